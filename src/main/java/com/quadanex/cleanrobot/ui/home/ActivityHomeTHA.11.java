package com.quadanex.cleanrobot.ui.home;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeTHA extends BaseActivity
        implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    int mCrlType;
    private RobotDialog mFirstCleanDialog;
    private RobotMapApi mRobotMapApi;
    private MapManagePagerAdapter mMapPagerAdapter;
    private String mMapName;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mCurrentPosition;
    private boolean mAreaEditMode;   // 区域编辑模式
    private ArrayList<MemoryMap> mMemoryMapList;
    private int mSetMapNameType; // 1:重命名, 2:首次清扫命名
    private WeakHandler mHandler;

    private List<CleanPlanInfo.MapInfo> mMapList;

    private Set<Byte> mSelectRoomSet;
    private boolean mIsAutoStart;

    private void doParseAreaInfo(boolean isRefresh) {
        LogUtils.i("Robot/ActivityHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
        // Area data is only applied while in mode 4; in any other mode the response is ignored.
        if (mCurrentMode != 4) {
            return;
        }

        if (mResponse.getResult() != 0) {
            return;
        }

        // These reads keep no value, but they still throw if either key is missing, which aborts
        // parsing before any area is applied.
        mResponse.getInfo().get("map_head_id").getAsInt();
        mResponse.getInfo().get("clean_plan_id").getAsInt();
        int areaNumber = mResponse.getInfo().get("areacount").getAsInt();
        // Both an areacount of 0 and an empty AreaList clear the drawn areas by passing null lists
        // instead of empty ones.
        if (areaNumber == 0) {
            mRobotMapApi.updateAreaData(isRefresh, areaNumber, null, null, null);
            return;
        }
        JsonArray infos = mResponse.getInfo().get("AreaList").getAsJsonArray();
        if (infos.size() == 0) {
            mRobotMapApi.updateAreaData(isRefresh, areaNumber, null, null, null);
            return;
        }

        Vector<Integer> arryIDs = new Vector<>();
        Vector<Integer> vectorTypes = new Vector<>();
        Vector<float[]> vectorAreas = new Vector<>();

        for (JsonElement info : infos) {
            JsonObject areaInfo = info.getAsJsonObject();
            int id = areaInfo.get("ID").getAsInt();
            int type = areaInfo.get("Type").getAsInt();
            int count = areaInfo.get("Count").getAsInt();
            // Areas with Count 0 are dropped, so the lists passed on can be shorter than
            // areacount, which is still passed through unchanged.
            if (count == 0) {    // 跳过错误区域
                continue;
            }
            JsonArray jsonArray = areaInfo.get("PointList").getAsJsonArray();
            // Each point fills two slots (x then y), so the buffer holds Count points; a PointList
            // longer than Count overflows it with an exception, and a shorter one leaves trailing
            // zeros.
            float area[] = new float[count * 2];
            int index = 0;
            for (JsonElement jsonElement : jsonArray) {
                JsonObject po = jsonElement.getAsJsonObject();
                float x = po.get("PointX").getAsFloat();
                area[index++] = x;
                float y = po.get("PointY").getAsFloat();
                area[index++] = y;
            }
            arryIDs.add(id);
            vectorTypes.add(type);
            vectorAreas.add(area);
        }
        mRobotMapApi.updateAreaData(isRefresh, areaNumber, arryIDs, vectorTypes, vectorAreas);
    }

    private void saveAreaMap() {
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }

        // Nothing is saved while the event mode is 1.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }

        // In mode 4 at least one area must exist before saving; the later empty-list branch
        // repeats the same toast for the case where getAreaData returns an empty vector.
        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            return;
        }

        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }

        LogUtils.w("Robot/ActivityHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            int[] id = new int[wallArray.size()];
            int[] type = new int[wallArray.size()];
            int[] countEachArea = new int[wallArray.size()];
            int countTot = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                // Each entry from getAreaData is laid out as [id, type, pointCount, x0, y0, x1,
                // y1, ...], so the total coordinate count is the sum of the third slots times two.
                countTot += (int) wallArray.get(i)[2];
            }
            // Example: two areas with 4 and 3 points give countTot 7 and a flat array of 14
            // floats, filled area by area in the same order as id and type.
            float[] areaXY = new float[countTot * 2];
            int index = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                id[i] = (int) wallArray.get(i)[0];
                type[i] = (int) wallArray.get(i)[1];
                countEachArea[i] = (int) wallArray.get(i)[2];
                // Reads indices 3 through 3 + 2*count - 1 of the entry; an entry shorter than its
                // stated count throws here.
                for (int j = 0; j < countEachArea[i] * 2; j++) {
                    areaXY[index++] = wallArray.get(i)[j + 3];
                }
            }
            LogUtils.i("Robot/ActivityHome", "saveAreaMap -> Area type  =" + Arrays.toString(type));
            LogUtils.i("Robot/ActivityHome", "saveAreaMap -> Area data  =" + Arrays.toString(areaXY));

            showLoadingDialog();
            // Message 0 after 10 seconds acts as the timeout for the loading dialog if the device
            // never answers.
            mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // The same flattened arrays go to the area call with flag 0x01 in mode 4 and to the
            // virtual wall call with flag 0x00 otherwise.
            if (mCurrentMode == 4) {
                NativeCaller.DeviceSetMapIDAreaCleanInfo(mRobotMapApi.getMapHeadId(), 0x01, type, id, countEachArea, areaXY, wallArray.size());
            } else {
                NativeCaller.DeviceSetMapIDVirwallListInfo(mRobotMapApi.getMapHeadId(), 0x00, type, id, countEachArea, areaXY, wallArray.size());
            }
        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_at_least));
            }
        }
    }

    /**
     * data holds x, y, w, h. The crop is a square whose side is the larger of w and h divided by
     * 0.618, capped at the bitmap width.
     */
    public Bitmap ImageCrop(int[] data, Bitmap bitmap, boolean isRecycle) {
        if (bitmap == null) {
            return null;
        }
        int x = data[0];
        int y = data[1];
        int w = data[2];
        int h = data[3];
        Bitmap bmp = null;
        Log.e("Robot/ActivityHome", "ImageCrop: " + x + " , " + y);
        int ww;
        if (w > h) {
            // Example: w 100, h 60 gives ww 161; x moves left by 30 to center the box, and y
            // becomes y - 161 + 30, so the square ends above the given y.
            ww = (int) (w / 0.618);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }

            Log.i("Robot/ActivityHome", "ImageCrop:  ww " + x + " ," + "w " + w);
            x = x - ((ww - w) / 2);
            y = y - ww + ((ww - w) / 2);

        } else {
            ww = (int) (h / 0.618);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHome", "ImageCrop: ww " + ww + " ," + "***** " + h);
            x = x - ((ww - h) / 2);
            y = y - ww + ((ww - h) / 2);
        }
        Log.i("Robot/ActivityHome", "ImageCrop: ```=== " + x + " , " + y);

        // A square that falls outside the bitmap makes createBitmap throw; the exception is only
        // logged and null is returned.
        try {
            bmp = Bitmap.createBitmap(bitmap, x, y, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // createBitmap can hand back the source itself, so the source is only recycled when a
        // different bitmap came back; when the crop failed, bmp is null and the source is still
        // recycled.
        if (isRecycle && !bitmap.equals(bmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmp;
    }

    /**
     * A result of 0 with mCrlType 2 means a map was deleted, so the entry at mCurrentPosition is
     * removed from both lists to keep them aligned with the pager.
     */
    private void setMapPlanSelectResponseJava(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt() == 0) {
                        dismissLoadingDialog();
                        // 删除地图成功后同步本地列表
                        if (mCrlType == 2) {
                            mMapList.remove(mCurrentPosition);
                            mMemoryMapList.remove(mCurrentPosition);
                            mMapPagerAdapter.notifyDataSetChanged();
                            // When the last memory map is gone, the cached "memoryMap" file is
                            // deleted as well.
                            if (mMemoryMapList.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    // mCrlType is reset on any result that parses, success or not, so one reply
                    // only applies to one request.
                    mCrlType = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies for a device other than AppCache.did are ignored. The cmd argument is not used.
     */
    private void setAreaInfoResult(int cmd, String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject(json);
                    int result = (int) js.get("result");
                    int did = (int) js.get("did");
                    if (did != AppCache.did) {
                        return;
                    }
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // Maps the current work status to a clean mode and the matching widget
                        // set; any unlisted status falls back to mode 11 with all widgets.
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
                            mCurrentMode = 11;
                            showAllWidget();
                        }
                        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                        // When auto start is set, cleaning starts right after the mode switch
                        // succeeds.
                        if (mIsAutoStart) { // 自动切换模式后启动清扫
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same mode mapping as the JSON variant, but it reads mResponse and shows nothing on failure.
     */
    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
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
                        mCurrentMode = 11;
                        showAllWidget();
                    }
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    if (mIsAutoStart) { // 自动切换模式后启动清扫
                        startClean(mContext);
                    }
                }
            }
        });
    }

    // 显示保存提示框
    private void showSaveTipDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        String content;
        if (mCurrentMode == 4) {
            content = getString(R.string.home_save_area_tip);
        } else {
            content = getString(R.string.home_save_wall_tip);
        }
        robotDialog.setTitle(getString(R.string.note)).setMessage(content)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAreaMapJava();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the unsaved edits before leaving the edit view.
                mRobotMapApi.restoreWall();
                if (mCurrentMode == 4) {
                    showAreaWidget();
                } else {
                    onBackPressedWall();
                }
            }
        }).show();
    }

    // 显示退出模式对话框
    private void showExitModeTipDialog() {
        String message = null;
        // Modes 16 and 17 reuse the scrubbing and edge messages; any other mode shows no dialog.
        switch (mCurrentMode) {
            case 1:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 2:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 3:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 4:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 10:
                message = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 15:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 16:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 17:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            default:
                break;
        }
        if (message == null) {
            return;
        }

        new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeTHA.this);
                        // Leaving room mode also resets the work status to -1, returns to mode 11
                        // and clears the chosen rooms.
                        if (mCurrentMode == 10) {
                            mCurrentWorkStatus = -1;
                            mCurrentMode = 11;
                            mSelectRoomSet.clear();
                        }
                        mRobotMapApi.setIsSelectRoom(false);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导航多点数组
     */
    private boolean addNavigationPose(List<String> navigationInfo) {
        // Appends the target as two string entries, x then y. Without a map view it adds "0", "0";
        // with a map but no point set it shows a toast and returns false.
        if (navigationInfo == null) {
            return false;
        }
        GlobalView globalView = mRobotMapApi.getGlobalView();
        if (globalView == null) {
            navigationInfo.add("0");
            navigationInfo.add("0");
        } else {
            float pos[] = mRobotMapApi.userGetSettingNavigationPose();
            if (pos == null) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                return false;
            }
            LogUtils.i("Robot/ActivityHome", "addNavigationPose -> x : " + pos[0] + ", y : " + pos[1]);
            navigationInfo.add(pos[0] + "");
            navigationInfo.add(pos[1] + "");
        }
        return true;
    }

    private void showRenameMapDialog(int mapId, String mapName) {
        mSetMapNameType = 1;
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_rename))
                .setEditText(mapName)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newMapName = robotDialog.getEditText();
                        if (TextUtils.isEmpty(newMapName)) {
                            return;
                        }
                        // The 32 limit is on bytes in the platform default charset, not on
                        // characters, so multibyte names reach it sooner.
                        if (newMapName.getBytes().length > 32) {
                            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                            return;
                        }

                        // Renaming sets mSetMapNameType to 1 so the name reply can tell it apart
                        // from first-clean naming, which sets 2.
                        showTimeOutLoadingDialog();
                        LogUtils.i("Robot/ActivityHome", "mapId : " + mapId + ", mapName : " + newMapName);
                        NativeCaller.UserChangeNameParams(mapId, 0, newMapName);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showFirstCleanDialog() {
        // The dialog is built once and reused; its text field is cleared each time before it is
        // shown.
        if (mFirstCleanDialog == null) {
            mFirstCleanDialog = new RobotDialog(this).builder();
            mFirstCleanDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_first_clean_tip))
                    .setEditTextHint(getString(R.string.home_new_map))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMapName = mFirstCleanDialog.getEditText();
                            if (TextUtils.isEmpty(mMapName)) {
                                return;
                            }
                            if (mMapName.getBytes().length > 32) {
                                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                                return;
                            }

                            showLoadingDialog();
                            mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                            int mapId = mRobotMapApi.getMapHeadId();
                            LogUtils.i("Robot/ActivityHome", "mapId : " + mapId + ", mMapName : " + mMapName);
                            NativeCaller.UserChangeNameParams(mapId, 0, mMapName);
                        }
                    }, false);
        }

        // This type is set before the dialog is shown so a later name reply is handled as
        // first-clean naming.
        mSetMapNameType = 2;
        if (!mFirstCleanDialog.isShowing()) {
            mFirstCleanDialog.setEditText("");
            mFirstCleanDialog.show();
        }
    }
}
