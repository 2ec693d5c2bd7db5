package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.RobotLocationInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.presenter.HomePresenter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.map.VisualizationView;
import com.quadanex.map.bean.MapInfo;
import com.quadanex.map.layer.Layer;
import com.quadanex.robot.proto.MapData;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: handles robot responses, AI object markers on the map, roll brush prompts
 * and robot state events.
 */
public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent,
        OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    private HomePresenter presenter;
    private VisualizationView robotMap;
    private FrameLayout mHomeMapLayout;
    private final WeakHandler mHandler;
    private List<AIObjectBean> mAiObjectList;
    private int OBJCECT_SIZE, OBJCECT_PENDING_SIZE;
    private AiObjectInfo mAiObjectInfo;
    private int rollBrushType;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mPreFaultCode;
    private int mAiEnable;

    /**
     * Handles the reply to a control-lock request. Message 5 on mHandler is the retry signal. It
     * is sent at once when the code is -1, after one second for any other failure or exception,
     * and it is cancelled only on success for the current device.
     */
    private void lockAtDeviceResponseJava(int code, String str) {
        int result = -1;
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(str).getAsJsonObject();
            result = obj.get("result").getAsInt();
            Log.v("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 " + result);

            if (code == 0 && result == 0) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }

                // The JSON is parsed a second time here to read did. A reply for a device other
                // than AppCache.did is dropped without scheduling a retry.
                JSONObject jsonObject = new JSONObject(str);
                int status = (int) jsonObject.get("result");
                int did = (int) jsonObject.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + status);
                // status is the same "result" value that was already checked to be 0 above. After
                // a successful lock, the device status, time, upgrade info and AI state are
                // requested in that order.
                if (status == 0) {
                    getDeviceStatusJava(AppCache.did);
                    RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    RobotApplication.getMasterRequest().getAiState(AppCache.did);
                } else {
                    mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
                }

            } else if (code == -1) {
                mHandler.sendEmptyMessage(5);
            } else if (code == 17) {
                mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "lockAtDeviceResponse: Exception: " + e.toString());
            mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
        }

    }


    private void getGlobalMapDataJava(int type) {
        Log.i("Robot/ActivityHome", "getGlobalMapData: ------->>> " + type);
        RobotApplication.getMasterRequest().getGlobalMapData(type, AppCache.did);
    }


    /**
     * Replies for a device other than AppCache.did are ignored. deviceTime is in seconds, so it is
     * multiplied by 1000 before Date, and the long cast stops that product from overflowing an
     * int. The phone offset is also converted to seconds so it can be compared with
     * deviceTimezone.
     */
    private void getDeviceTimeResponseJava(String str) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(str).getAsJsonObject();
            int getDid = obj.get("did").getAsInt();
            if (getDid != AppCache.did) {
                return;
            }
            int deviceTime = obj.get("deviceTime").getAsInt();
            int deviceTimezone = obj.get("deviceTimezone").getAsInt();
            int offset = (int) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sd = formatter.format(new Date(((long) deviceTime) * 1000L));
            Log.i("Robot/ActivityHome", "getDeviceTimeResponseJava: " + sd);
            if (deviceTimezone != offset) {
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceTimeResponseJava: Exception: " + e.toString());
        }
    }


    private void setCleanModeJava(int cleanMode, int driveMode) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, cleanMode, driveMode);
    }

    private void setCleanNavigationModeJava(int cleanMode, int driveMode, float cleanPass, float area) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, cleanMode, driveMode, cleanPass, area);
    }


    /**
     * enableSpot only picks the second argument, 1 or 0, sent with clean mode 3.
     */
    private void clickBackChargeJava(boolean enableSpot) {
        showTimeOutLoadingDialog();
        // clean mode 3: return to the charging base
        if (enableSpot) {
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, 1);
        } else {
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, 0);
        }
        clickRoomSelectButton();
    }


    private void setDevicePreferenceJava(int type, int devicePreference) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, devicePreference);
    }

    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActivityHome", "saveAreaMap isAuto : ");
    }

    /**
     * The field reads run in order, so a missing field throws before AppCache.ctrlVersion is set
     * and before the UI runnable is posted. Any parse failure is only logged.
     */
    private void getUpgradePacketInfoResponseJava(String str) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(str).getAsJsonObject();
            int newVersion = obj.get("newVersion").getAsInt();
            int forceUpgrade = obj.get("forceUpgrade").getAsInt();
            String systemVersion = obj.get("systemVersion").getAsString();
            String otaPackageVersion = obj.get("otaPackageVersion").getAsString();
            AppCache.ctrlVersion = obj.get("ctrlVersion").getAsString();
            Log.e("Robot/ActivityHome", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceInfoResponseJava: --  " + e);
        }
    }


    private boolean addNavigationPose(List<String> naviData) {
        if (naviData == null) {
            return false;
        }
        return true;
    }


    private void initArea() {
    }


    /**
     * The animated marker is sized to OBJCECT_SIZE and placed at the bean's x and y. The clickable
     * status badge is attached next, and the bean keeps references to both views so they can be
     * moved or removed later.
     */
    public void addImageView(AIObjectBean aiObjectBean) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();

        // The view is added before its layout params are read, because addView is what gives it
        // FrameLayout.LayoutParams to cast and resize.
        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = OBJCECT_SIZE;
        layoutParams.height = OBJCECT_SIZE;
        imageView.setLayoutParams(layoutParams);
        int cellX = aiObjectBean.getX();
        int cellY = aiObjectBean.getY();
        updateImageViewPosition(imageView, cellX, cellY, false);
        // 保存图像
        aiObjectBean.setImageView(imageView);
        addImageViewPending(aiObjectBean);
        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() != aiObjectBean.getId()) {
                    mAiObjectList.add(aiObjectBean);
                    return;
                }
            }
        } else {
            mAiObjectList.add(aiObjectBean);
        }

    }

    /**
     * confirm 0, 1 and 2 each pick a badge icon. Any other value leaves the badge without an
     * image, but it is still added and can be clicked.
     */
    public void addImageViewPending(AIObjectBean aiObjectBean) {
        ImageView imageViewPending = new ImageView(mContext);
        if (aiObjectBean.getConfirm() == 0) {
            imageViewPending.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (aiObjectBean.getConfirm() == 1) {
            imageViewPending.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (aiObjectBean.getConfirm() == 2) {
            imageViewPending.setImageResource(R.drawable.ic_object_pending);
        }

        mHomeMapLayout.addView(imageViewPending);
        FrameLayout.LayoutParams layoutParamsPending = (FrameLayout.LayoutParams) imageViewPending.getLayoutParams();
        layoutParamsPending.width = OBJCECT_PENDING_SIZE;
        layoutParamsPending.height = OBJCECT_PENDING_SIZE;
        imageViewPending.setLayoutParams(layoutParamsPending);
        updateImageViewPosition(imageViewPending, aiObjectBean.getX(), aiObjectBean.getY(), true);

        aiObjectBean.setImageViewPending(imageViewPending);
        imageViewPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("Robot/ActivityHome", "onClick: ---" + mAiObjectList.get(i));
                    // The clicked bean is marked confirmed only if an entry in mAiObjectList with
                    // the same id already has confirm 1.
                    if (mAiObjectList.get(i).getId() == aiObjectBean.getId() && mAiObjectList.get(i).getConfirm() == 1) {
                        aiObjectBean.setConfirm(1);
                    }
                }
            }
        });
    }

    /**
     * The badge sits centred horizontally over the marker, with its bottom edge at the marker's
     * top. For example, with a marker size of 40, a badge size of 60 and x = 100, y = 200, the
     * badge goes to (90, 140).
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        if (isPending) {
            imageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            imageView.setY(y - (OBJCECT_PENDING_SIZE));
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * The dialog is shown only when the brush type changes. Unknown types return before
     * rollBrushType is recorded, so they never show a dialog and never suppress a later one.
     */
    private void showRollBrush(int type) {
        if (rollBrushType == type) {
            return;
        }
        String name = "";
        switch (type) {
            case 2:
                name = getString(R.string.brush_hair);
                break;
            case 3:
                name = getString(R.string.brush_gluey);
                break;
            case 1:
                name = getString(R.string.brush_dyson);
                break;
            case 7:
                name = getString(R.string.brush_none);
                break;
            default:
                return;
        }

        rollBrushType = type;
        String msg = getResources().getString(R.string.detect) + name;
        // The dialog is built on the UI thread because this may be called from a network callback.
        runOnUiThread(() -> {
            RobotDialog robotDialog = new RobotDialog(this).builder();
            robotDialog.setTitle(getString(R.string.note)).setMessage(msg).setPositiveButton(getString(R.string.dialog_ok), view -> robotDialog.dismiss()).setCancelable(false).show();
        });
    }

    private void setChargeBaseDetectListener() {
    }

    private void setQuietHours() {
    }

    private void setVoiceStatus() {
    }

    private void setSpotDetectListener() {
    }

    private void setRobotPoseDetectListener() {
    }

    private void setRectAreaPosListener() {
    }

    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", aiObjectInfo);
        this.startActivity(intent);
    }

    /**
     * Moves the stored bean that has the same id to the new coordinates. It uses the same offsets
     * as the overload above, so the badge stays on the marker. Only the first match is updated.
     */
    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        if (mAiObjectList == null) {
            return;
        }
        if (aiObjectBean == null) {
            return;
        }
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean aiObjectBean1 = mAiObjectList.get(i);
            if (aiObjectBean1.getId() == aiObjectBean.getId()) {
                aiObjectBean1.setX(aiObjectBean.getX());
                aiObjectBean1.setY(aiObjectBean.getY());
                aiObjectBean1.getImageView().setX(aiObjectBean.getX());
                aiObjectBean1.getImageView().setY(aiObjectBean.getY());
                aiObjectBean1.getImageViewPending().setX((aiObjectBean.getX()) - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
                aiObjectBean1.getImageViewPending().setY((aiObjectBean.getY()) - (OBJCECT_PENDING_SIZE));
                return;
            }
        }
    }


    /**
     * Parsing and all view changes run on the UI thread, so the list walk and the map layout edits
     * happen on one thread. When the response reports success with ai_enable other than 1, every
     * marker view is removed, the list is cleared and the full map is requested again; a non-zero
     * result asks for the AI state again.
     */
    private void getAiStateResponse(String pushContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(pushContent);
                    int result = (int) jsonObject.get("result");
                    int aiEnable = (int) jsonObject.get("ai_enable");
                    mAiEnable = aiEnable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActivityHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + aiEnable + " , result: " + result);
                    if (result == 0) {
                        if (aiEnable != 1) {
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                // Each removal is posted, so it runs after this loop and after the
                                // clear below. The lambda keeps its own reference to each bean, so
                                // clearing the list does not stop the views from being removed.
                                mHomeMapLayout.post(() -> {
                                    // The pending badge and the animated marker are looked up
                                    // separately; indexOfChild returns -1 when a view is not
                                    // attached, and that case is skipped.
                                    int indexOfChild = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                                    if (indexOfChild > -1) {
                                        mHomeMapLayout.removeViewAt(indexOfChild);
                                    }
                                    indexOfChild = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (indexOfChild > -1) {
                                        mHomeMapLayout.removeViewAt(indexOfChild);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        }
                    } else {
                        RobotApplication.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A successful set is followed by a fresh AI state query and a full map refresh. That query's
     * response is what clears the markers when AI is turned off.
     */
    private void setAiStateResponse(String pushContent) {
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(pushContent);
            result = (int) jsonObject.get("result");
            Log.i("Robot/ActivityHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW, AppCache.did);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The payload wraps an AiObjectInfo JSON string inside Response.info. Each new detection
     * resets confirm to 0 and restarts the eight-second message 6, so only the last detection
     * within that window reaches it.
     */
    private void parseObjectFindData(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Gson gson = new Gson();
            Response response = gson.fromJson(data, Response.class);
            String info = response.getInfo();
            mAiObjectInfo = gson.fromJson(info, AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            Log.e("Robot/ActivityHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8 * 1000);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "parseObjectFindData: ", e);
        }
    }

    /**
     * Anything other than Chinese falls back to 2, the same value used for English.
     */
    private int getAppLanguage() {
        String language = Locale.getDefault().getLanguage();
        int lang = 2;
        if (language.equals("zh")) {
            lang = 1;
        } else if (language.equals("en")) {
            lang = 2;
        } else {

        }
        return lang;
    }

    private void setTitleModeText(int cleanMode) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo eventDevsInfo) {
        if ("fakePause".equals(eventDevsInfo.getTag())) {
            // In any work status outside this list, a "fakePause" event pauses. In mode 11 it
            // sends clean mode 0 with drive mode 2 instead of calling pauseClean.
            if (!(mCurrentWorkStatus == 5 ||
                    mCurrentWorkStatus == 12 ||
                    mCurrentWorkStatus == 13 ||
                    mCurrentWorkStatus == 21 ||
                    mCurrentWorkStatus == 32)) {
                if (mCurrentMode == 11) {
                    setCleanModeJava(0, 2);
                } else {
                    pauseClean();
                }
            } else {
                // these fault codes do not trigger a return to the charging base
                if (mPreFaultCode == 2103 || mPreFaultCode == 2105 ||
                        mPreFaultCode == 2101 || mPreFaultCode == 2106) {
                    return;
                }
                clickBackChargeJava(false);
            }
        }
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onNetChange(int i) {

    }

    @Override
    public void onMapParseFinish(MapData.RobotMap map) {
        Log.d("Robot/ActivityHome", "更新地图");
        // The map view's size and resolution are set from the map header before the presenter
        // updates the layers, so the new data is drawn on the right grid.
        robotMap.setMapInfo(new MapInfo(map.getMapHead().getSizeX(), map.getMapHead().getSizeY(), map.getMapHead().getResolution()));
        presenter.updateMap(map);
    }

    @Override
    public void onLocationParseFinish(RobotLocationInfo robotLocationInfo) {
        Log.d("Robot/ActivityHome", "更新机器人位置");
        presenter.updateLocation(robotLocationInfo);
    }

    @Override
    public void onMapInit(List<Layer> layers) {
        robotMap.onCreate(layers);
    }

    @Override
    public void onMapUpdateFinish() {
        Log.d("Robot/ActivityHome", "地图更新完成");
        robotMap.requestRender();
    }
}
