package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen for the robot. The start, pause, fake-pause and stop paths below send the same
 * command ids with different action values: 1 starts, 2 pauses, 3 fake-pauses and 0 stops.
 */
public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    private int cleaningMode = 0;
    private int carPetMop = 0;
    private int windLevelMop = 0;
    private int waterLevelMop = 0;

    private LinearLayout mControlLayout, mRightControlLayout;
    private LinearLayout mEditLayout;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;
    private boolean mIsSpot;
    private RelativeLayout mAreaEditLayout;
    private boolean mAreaEditMode;
    private boolean mReLocalitionMode;
    private RelativeLayout mWallLayout;
    private ImageView mAreaEditImage;
    private boolean mSelfCheckMode;

    // 当前工作模式
    private int mCurrentMode;
    // 当前工作状态
    private int mCurrentWorkStatus;
    /**
     * Static, so the value is shared by every instance and outlives this activity. 1 means
     * charging and -1 means not yet known.
     */
    public static int mChargeStatus = -1;

    private boolean mIsAreaEdit;
    private boolean mIsAutoStart;

    private Set<Byte> mSelectRoomSet;
    private Set<Byte> mSelectPauseRoomSet;

    private ArrayList<MemoryMap> mMemoryMapList;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapManagePagerAdapter mMapPagerAdapter;
    private int mCurrentPosition;
    int mCrlType;

    /**
     * Resets spot and area-edit selections as well as visibility. The title is set last, from the
     * current mode.
     */
    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1f);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void setWallVisibility() {
        // The wall layout is hidden first, so each early return leaves it hidden.
        mWallLayout.setVisibility(View.GONE);

        if (mChargeStatus == 1) { //正在充电
            return;
        }
        if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 14) {
            return;
        }

        if (mSelfCheckMode || !mReLocalitionMode) {
            return;
        }
    }

    private void startClean(Context context) {
        // The Type_edge flag is one-shot: it forces room mode 11 when rooms are selected,
        // otherwise mode 2, and is cleared right away so the next start uses mCurrentMode as it
        // stands.
        if (SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0) == 1) {
            if (mSelectRoomSet.size() > 0) {
                mCurrentMode = 11;
            } else {
                mCurrentMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }
        // This runs after the edge override, so a mode 11 or 2 chosen there is left alone. Only
        // mode 12 with cleaningMode 1 or 2 is sent as mode 1.
        if (mCurrentMode == 12 && (cleaningMode==2 || cleaningMode == 1)){
            mCurrentMode = 1;
        }

        LogUtils.i("Robot/ActivityHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List listArray = NativeCallerImpl.getInstance().getListParams();
        listArray.add(AppCache.did + "");
        listArray.add("1");
        switch (mCurrentMode) {
            // Mode-to-command mapping used in all four paths: mode 1 sends 2, mode 2 sends 1, mode
            // 4 sends 6, mode 9 sends 7, mode 15 sends 5, and modes 12 and 13 send 0.
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 4: // 划区
                saveAreaMapJava();
                // The area map is saved first, and the start command for id 6 follows 2000 ms
                // later on baseHandler. Sending both together would start before the save is
                // handled.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCleanModeJava(6, 1);
                    }
                }, 2000);
                break;
            case 11: // 分房间
                // With cleaningMode 1 or 2, rooms go through the per-room custom plan. Any other
                // cleaningMode starts a plain room clean with command 0.
                if (1 == cleaningMode || 2 == cleaningMode) {
                    setCustomRoomClean();
                } else {
                    setRoomClean(0, 1);
                }
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 9:
                // Mode 9 goes straight to the master request with command 7 instead of through
                // setCleanModeJava.
                RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 12:
            case 13:
                setCleanModeJava(0, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            default:
                break;
        }
    }

    private void setCustomRoomClean() {
        // At least one room must be selected; otherwise only a toast is shown.
        if (mSelectRoomSet.size() < 1) {
            RobotToast.getInstance(this).show(this.getString(R.string.home_room_at_least));
            return;
        }

         List planList = new ArrayList<RoomCleanCustomRsp.OrderCleanPlan>();
        for (Byte b : mSelectRoomSet){
            // This unboxes the Byte, so a null entry in the set would throw here.
            byte id = b;
            RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
            // Every room gets the same settings from the current fields, with room type, material
            // and twice-clean all 0 and an empty name.
            orderCleanPlan.setCleanmode(mCurrentWorkStatus);
            orderCleanPlan.setWindpower(windLevelMop);
            orderCleanPlan.setWaterlevel(waterLevelMop);
            orderCleanPlan.setMaterial_type(0);
            orderCleanPlan.setTwiceclean(0);
            orderCleanPlan.setRoom_name("");
            orderCleanPlan.setCarpet(carPetMop);
            orderCleanPlan.setRoom_type(0);
            orderCleanPlan.setRoom_id((byte) id);
            orderCleanPlan.setSweep_mode(cleaningMode);
            planList.add(orderCleanPlan);
        }
    }

    private void setRoomClean(int command, int mode) {
        Log.i("Robot/ActivityHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (mSelectRoomSet.size() < 1) {
            // pause and fake pause fall back to the rooms remembered when cleaning started
            if (3 == mode || 2 == mode) {
                mSelectRoomSet.addAll(mSelectPauseRoomSet);
            } else {
                RobotToast.getInstance(this).show(this.getString(R.string.home_room_at_least));
                return;
            }
        }
        // Starting a room clean (mode 1) copies the selection into mSelectPauseRoomSet. A later
        // pause or fake pause with an empty selection can then resend the same rooms through the
        // fallback above.
        if (1 == mode) {
            mSelectPauseRoomSet.addAll(mSelectRoomSet);
        }

        // The array is sized from the set after the fallback, so it holds the pause rooms when the
        // selection was empty. Room order follows the set's iteration order.
        byte[] selectRooms = new byte[mSelectRoomSet.size()];
        int i = 0;
        Iterator<Byte> it = mSelectRoomSet.iterator();
        while (it.hasNext()) {
            selectRooms[i] = it.next();
            i++;
        }
        Log.e("Robot/ActivityHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, command, mode, selectRooms);
    }

    private void pauseFakeClean() {
        LogUtils.i("Robot/ActivityHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                break;
            case 11: //分房间
                setRoomClean(0, 3);
                break;
            case 9:
                setCleanModeJava(7, 3);
                break;
            case 16:
                setRoomClean(1, 3);
                break;
            case 17:
                setRoomClean(2, 3);
                break;
            case 4://划区
                setCleanModeJava(6, 3);
                break;
            // Mode 3 is matched above and sends nothing; every other unlisted mode fake-pauses
            // with command 0.
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }

    private void pauseClean() {
        LogUtils.i("Robot/ActivityHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 11: //分房间
                setRoomClean(0, 2);
                break;
            case 9:
                setCleanModeJava(7, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 4://划区
                setCleanModeJava(6, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            default:
                // Mode 3 sends no pause at all. Every other unlisted mode pauses with command 0.
                if (mCurrentMode != 3) {
                    setCleanModeJava(0, 2);
                }
                break;
        }
    }

    public void stopClean(final Context context) {
        LogUtils.i("Robot/ActivityHome", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List listArray = NativeCallerImpl.getInstance().getListParams();
        listArray.add(AppCache.did + "");
        listArray.add("0");
        switch (mCurrentMode) {
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 4://划区
                setCleanModeJava(6, 0);
                break;
            default:
                // Mode 3 sends no stop command.
                if (mCurrentMode == 3) {
                    listArray.add("" + 1100);
                    listArray.add("" + 1100);
                } else {
                    setCleanModeJava(0, 0);
                }
                break;
        }
    }

    private void clickWarnButton() {
        LogUtils.i("Robot/ActivityHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Status 5 sends back-charge with false, status 11 asks for confirmation before stopping,
        // and any other status stops at once.
        switch (mCurrentWorkStatus) {
            case 5:
                NativeCaller.DeviceBackCharge(AppCache.did, false);
                break;
            case 11:
                showResetDialog();
                break;
            default:
                stopClean(this);
        }
    }

    private void showResetDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(this.getString(R.string.note))
                .setMessage(this.getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(this.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHVNew3D.this);
                    }
                })
                .setNegativeButton(this.getString(R.string.cancel), null)
                .show();
    }

    private void doParseAreaInfo(boolean isAreaTaskRequest) {

        LogUtils.i("Robot/ActivityHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
        // Area info is only parsed while in area mode 4, and only when the response result is 0.
        if (mCurrentMode != 4) {
            return;
        }

        int result = mResponse.getResult();
        if (result != 0) {
            return;
        }
        JsonObject object = mResponse.getInfo();
        int map_head_id = object.get("map_head_id").getAsInt();
        int planId = object.get("clean_plan_id").getAsInt();

        // A zero areacount or an empty AreaList ends parsing with nothing collected.
        if (object.get("areacount").getAsInt() == 0) {
            return;
        }
        JsonArray areaList = object.get("AreaList").getAsJsonArray();
        if (areaList.size() == 0) {
            return;
        }
        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> points = new Vector<>();
        for (JsonElement element : areaList) {
            object = element.getAsJsonObject();
            int id = object.get("ID").getAsInt();
            int type = object.get("Type").getAsInt();
            int count = object.get("Count").getAsInt();
            // Areas with Count 0 are skipped, so ids, types and points stay aligned by index. The
            // same index in all three refers to the same area.
            if (count == 0) {
                continue;
            }
            JsonArray temp = object.get("PointList").getAsJsonArray();
            // The array holds Count x,y pairs. PointList must not hold more than Count points or
            // the index runs past the end; fewer points leave trailing zeros.
            float[] pointList = new float[count * 2];
            int index = 0;
            for (JsonElement ele : temp) {
                object = ele.getAsJsonObject();
                pointList[index++] = object.get("PointX").getAsFloat();
                pointList[index++] = object.get("PointY").getAsFloat();
            }
            ids.add(id);
            types.add(type);
            points.add(pointList);
        }
    }

    /**
     * location is read as x, y, w, h. The crop is a square whose side is the longer of w and h
     * divided by 0.618, capped at the bitmap width.
     */
    public Bitmap ImageCrop(int[] location, Bitmap bitmap, boolean checkRecycle) {
        int cropBitmapWidth;
        int cropBitmapDistanceX;
        int cropBitmapDistanceY;
        if (bitmap == null) {
            return null;
        }
        int x = location[0];
        int y = location[1];
        int w = location[2];
        int h = location[3];
        Log.e("Robot/ActivityHome", "ImageCrop: " + x + " , " + y);
        if (w > h) {
            // Example: w = 100, h = 60 gives a side of 161, and X starts 30 left of x so the
            // region is centred horizontally.
            cropBitmapWidth = (int) (w / 0.618);
            if (cropBitmapWidth > bitmap.getWidth()) {
                cropBitmapWidth = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHome", "ImageCrop:  ww " + x + " ,w " + w);
            cropBitmapDistanceX = x - ((cropBitmapWidth - w) / 2);
            cropBitmapDistanceY = y - (cropBitmapWidth - ((cropBitmapWidth - w) / 2));
        } else {
            cropBitmapWidth = (int) (h / 0.618);
            if (cropBitmapWidth > bitmap.getWidth()) {
                cropBitmapWidth = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHome", "ImageCrop: ww " + cropBitmapWidth + " ,***** " + h);
            cropBitmapDistanceX = x - ((cropBitmapWidth - h) / 2);
            cropBitmapDistanceY = y - (cropBitmapWidth - ((cropBitmapWidth - h) / 2));
        }
        Log.i("Robot/ActivityHome", "ImageCrop: ```=== " + cropBitmapDistanceX + " , " + cropBitmapDistanceY);
        Bitmap resizeBmp = null;
        try {
            // If the region falls outside the bitmap, createBitmap throws and resizeBmp stays
            // null.
            resizeBmp = Bitmap.createBitmap(bitmap, cropBitmapDistanceX, cropBitmapDistanceY, cropBitmapWidth, cropBitmapWidth, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // createBitmap can return the source itself, and the equals check keeps that case from
        // recycling the result. When the crop failed, resizeBmp is null, so with checkRecycle the
        // source is still recycled and null is returned.
        if (checkRecycle && !bitmap.equals(resizeBmp)) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return resizeBmp;
    }

    private void setMapPlanSelectResponseJava(final String json) {
        // Parsing and list changes run on the UI thread because the adapter and dialog are touched
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject element = parser.parse(json).getAsJsonObject();
                    int result = element.get("result").getAsInt();
                    if (result == 0) {
                        // The loading dialog is dismissed only on result 0.
                        dismissLoadingDialog();
                        // mCrlType 2 removes the map at mCurrentPosition from both mMapList and
                        // mMemoryMapList, which must stay parallel for the pager. Once no maps
                        // remain, the cached memoryMap file is deleted too.
                        if (mCrlType == 2) {
                            mMapList.remove(mCurrentPosition);
                            mMemoryMapList.remove(mCurrentPosition);
                            mMapPagerAdapter.notifyDataSetChanged();
                            if (mMemoryMapList.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    // mCrlType is cleared whatever the result, so each response applies to one
                    // request only.
                    mCrlType = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAreaInfoResult(final int command, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject object;
                try {
                    object = new JSONObject(json);
                    // These casts need integer JSON values; any other type throws
                    // ClassCastException, which is not caught here.
                    int result = (int) object.get("result");
                    int did = (int) object.get("did");
                    // Results for another device are ignored.
                    if (did != AppCache.did) {
                        return;
                    }
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // The mode is derived from the work status. 25 and 27 give mode 2, 14, 7
                        // and 9 give mode 3, 35, 30 and 31 give area mode 4, 36 and 37 give mode
                        // 1, and anything else gives mode 12 with all widgets shown.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = 4;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 12;
                            showAllWidget();
                        }
                        // Auto start runs after the mode is set, so startClean sends the command
                        // for the derived mode.
                        if (mIsAutoStart) {
                            startClean(mContext);
                        }
                    } else {
                        // A failed save only shows a toast, and auto start is skipped.
                        RobotToast.getInstance(ActivityHomeThreeHVNew3D.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same status-to-mode mapping as above, but read from mResponse with no device check. A
     * non-zero result does nothing.
     */
    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int result = mResponse.getResult();
                if (result == 0) {
                    LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                    if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                        mCurrentMode = 2;
                        showWallWidget();
                    } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                        mCurrentMode = 3;
                        showWallWidget();
                    } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                        mCurrentMode = 4;
                        mAreaEditMode = false;
                        showAreaWidget();
                    } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                        mCurrentMode = 1;
                        showWallWidget();
                    } else {
                        mCurrentMode = 12;
                        showAllWidget();
                    }
                    if (mIsAutoStart) {
                        startClean(mContext);
                    }
                }
            }
        });
    }

}
