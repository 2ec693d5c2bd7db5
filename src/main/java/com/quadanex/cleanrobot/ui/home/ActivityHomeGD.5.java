package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent,GlobalView.RoomListener, OnConnectedListener {

    private TextView mTvStatusTip;

    /**
     * 右侧栏默认按钮布局
     */
    private RelativeLayout mRightControlLayout;
    private LinearLayout mRechargeLayout, mPlanLayout, mCleanLayout, mPowerModeLayout, mMoreLayout;
    private ImageView mRechargeImage, mPlanImage, mCleanImage, mPowerModeImage, mMoreImage;
    private TextView mRechargeText, mPlanText, mCleanText, mPowerModeText, mMoreText;
    private ImageView mAreaImage, mSpotImage, mWallImage, mAreaEditImage;

    private int mPlayTextStatus;
    private int mTimeCount;

    private boolean mSelfCheckMode;
    private boolean mTwiceCleanMode;
    private boolean mReLocalitionMode;
    private boolean mIsChargeFinished;

    private List<CleanPlanInfo.MapInfo> mMapList;

    private Timer mGetMapTimer;
    private TimerTask mTask;
    private boolean firstLoadAllMap;
    private Timer mGetFirstMapTimer;
    private TimerTask mFirstTask;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;

    private LottieAnimationView mIoConnect;

    private Button mHomeWarnButton;
    private int mQuietStartTime;
    private int mQuietEndTime;

    private WeakHandler mHandler;

    //状态提示
    private void showStatusTip(int currStatus) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        mIoConnect.setVisibility(View.GONE);
        mIoConnect.cancelAnimation();
        switch (currStatus) {
            case 2104:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_recharge));
                break;
            case 2103:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_charging));
                mIsChargeFinished = false;
                break;
            case 2102:
                mTvStatusTip.setText(getString(R.string.home_clean_ok_go_home));
                break;
            case 2105:
                mTvStatusTip.setText(getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            // Status 2101 re-enables the controls but leaves the start button idle and recharge
            // greyed out.
            case 2101:
                mTvStatusTip.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2106:
                mTvStatusTip.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mTvStatusTip.setText(getString(R.string.fault_global_appoint_clean));

                break;
            case 2108:
                //重定位中
                mReLocalitionMode = true;
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                //二次清扫中
                mTwiceCleanMode = true;
                mTvStatusTip.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                //自检中
                mSelfCheckMode = true;
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_self_checking));
                break;
            // Status 2100 is the only case that shows the end-task button, and it disables every
            // control and resets the start and recharge buttons.
            case 2100:
                mTvStatusTip.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
        }
    }

    //提示
    private void showExtraTip(int type) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        switch (type) {
            case 1:
                mTvStatusTip.setText(getString(R.string.home_status_connecting));
                mIoConnect.setVisibility(View.VISIBLE);
                mIoConnect.playAnimation();
                break;
            case 2:
                mTvStatusTip.setText(getString(R.string.home_area_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            case 3:
                mTvStatusTip.setText(getString(R.string.home_wall_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            default:
                break;
        }
    }


    /**
     * 每180秒循环拉取全局地图
     */
    public  void getGlobalMapData(int mapId, boolean isAutoRefresh) {
        // Cancels any earlier timer first, so repeated calls leave only one periodic pull running
        // and mapId is not used by the task.
        cancelGetMapTimer();
        mGetMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD", "---99-->getGlobalMapData 开始循环，间隔：" + 180000);

        mTask = new TimerTask() {
            @Override
            public void run() {
                // While firstLoadAllMap is set, the task stops itself unless the robot is in AUTO
                // or DEFAULT mode; this check runs on every tick, not only the first.
                if(firstLoadAllMap){
                    if((RobotStatus.getInstance().workMode!=WorkMode.AUTO)&&(RobotStatus.getInstance().workMode!=WorkMode.DEFAULT)){
                        LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图"+RobotStatus.getInstance().workMode);
                        cancelGetMapTimer();
                        return;
                    }
                }
                // The task runs on the Timer's background thread, so the refresh is posted to
                // mHandler as message 9 and handled on its thread; isAutoRefresh is passed as the
                // message object.
                Message msg = mHandler.obtainMessage(9,isAutoRefresh);
                mHandler.sendMessage(msg);
            }
        };
        // First run is immediate (delay 0), then every 180000 ms, which is 180 seconds or 3
        // minutes.
        mGetMapTimer.schedule(mTask, 0, 180000);
    }

    /**
     * 每10秒循环拉取全局地图
     */

    public  void getFirstGlobalMapData(boolean isAutoRefresh) {
        // No earlier mGetFirstMapTimer is cancelled here, so calling this twice leaves the first
        // timer running with no reference to cancel it.
        mGetFirstMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD", "---99-->getGlobalMapData 开始循环，间隔：" + 10000);
        mFirstTask = new TimerTask() {
            @Override
            public void run() {
                if(firstLoadAllMap){
                    // Unlike the 180 second timer, this one also keeps pulling in AUTO_PAUSE mode.
                    if((RobotStatus.getInstance().workMode!=WorkMode.AUTO)&&(RobotStatus.getInstance().workMode!=WorkMode.AUTO_PAUSE)&&(RobotStatus.getInstance().workMode!=WorkMode.DEFAULT)){
                        LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图"+RobotStatus.getInstance().workMode);
                        cancelFirstGetMapTimer();
                        return;
                    }

                }
                Message msg = mHandler.obtainMessage(9,isAutoRefresh);
                mHandler.sendMessage(msg);
            }
        };
        // First run is immediate, then every 10000 ms, which is 10 seconds.
        mGetFirstMapTimer.schedule(mFirstTask, 0, 10000);
    }

    /**
     * Leaves queued message 9 in the handler, unlike cancelGetMapTimer; call that one as well to
     * drop pending refreshes.
     */
    public  void cancelFirstGetMapTimer() {
        Log.i("Robot/ActivityHomeGD", "---99-->取消拉图定时器");
        if (mGetFirstMapTimer != null) {
            mGetFirstMapTimer.cancel();
            mGetFirstMapTimer = null;
        }
        if (mFirstTask != null) {
            mFirstTask = null;
        }
    }

    public  void cancelGetMapTimer() {
        Log.i("Robot/ActivityHomeGD", "---99-->取消拉图定时器");
        // Message 9 is what both map timers post, so removing queued ones here stops a refresh
        // that was already scheduled before the timer was cancelled.
        if (mHandler.hasMessages(9)) {
            mHandler.removeMessages(9);
        }
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            // mTimeCount is reset only when a timer existed, so it keeps its value if no timer was
            // running.
            mTimeCount = 0;
        }
        if (mTask != null) {
            mTask = null;
        }
    }


    /**
     * Collects clean records from the "cleantask" array and copies each record's task id onto the
     * map in mMapList with the same map head id, then requests a record image for every map.
     */
    private void parseRecordInfo(JsonObject resultObject) {
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo : " + resultObject);
        List<HistoryInfo> list = new ArrayList<>();
        // Any parse error stops the loop but keeps the records read so far; a missing or empty
        // array returns before touching mMapList.
        try {
            JsonArray cleanTask = resultObject.getAsJsonArray("cleantask");
            if (cleanTask != null) {
                for (JsonElement jsonElement : cleanTask) {
                    JsonObject object = jsonElement.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo historyInfo = gson.fromJson(object, HistoryInfo.class);
                    // Records with map id 0 are skipped and never matched to a map.
                    if (historyInfo.getMapId() == 0) {
                        continue;
                    }
                    list.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeGD", "query device clean info Exception : ", e);
        }
        if (list.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo list : " + list);

        // If several records share a map id, the first one in the array wins because of the break.
        for (CleanPlanInfo.MapInfo map : mMapList) {
            int mapId = map.getMapHeadId();
            LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo historyInfo : list) {
                LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapId == historyInfo.getMapId()) {
                    map.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                // Maps with no matching record keep whatever task id they already had, and that
                // value is still requested; the long task id is narrowed to int.
                int id = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHomeGD", "get History Map -> taskId : " + id);
                NativeCaller.GetdeviceCleanRecordImage(id);
            }
        }
        updateView();
    }

    private void setButtonEnable() {
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);
        mRightControlLayout.setVisibility(View.GONE);
        mRechargeText.setAlpha(1.0f);
        mPlanText.setAlpha(1.0f);
        mCleanText.setAlpha(1.0f);
        mPowerModeText.setAlpha(1.0f);
        mMoreText.setAlpha(1.0f);
        mRechargeImage.setAlpha(1.0f);
        mPlanImage.setAlpha(1.0f);
        mCleanImage.setAlpha(1.0f);
        mPowerModeImage.setAlpha(1.0f);
        mMoreImage.setAlpha(1.0f);
    }

    private void setButtonDisable() {
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        mMoreLayout.setClickable(false);
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);
        mRightControlLayout.setVisibility(View.GONE);
        mRechargeText.setAlpha(0.5f);
        mPlanText.setAlpha(0.5f);
        mCleanText.setAlpha(0.5f);
        mPowerModeText.setAlpha(0.5f);
        mMoreText.setAlpha(0.5f);
        mRechargeImage.setAlpha(0.5f);
        mPlanImage.setAlpha(0.5f);
        mCleanImage.setAlpha(0.5f);
        mPowerModeImage.setAlpha(0.5f);
        mMoreImage.setAlpha(0.5f);
    }

    /**
     * Status 0 shows start, 1 stop and 2 pause; any other value is stored in mPlayTextStatus
     * without changing the view.
     */
    private void setPlayButton(int status) {
        mPlayTextStatus = status;
        switch (status) {
            case 0:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
            default:
                break;
        }
    }

    /**
     * A greyed recharge button is also made unclickable; fault code 517 forces this state even
     * when disable is false.
     */
    private void setChargeButton(boolean disable) {
        //置灰不可点击
        if (disable) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
            return;
        }
        //故障码517时不可回充
        if (RobotStatus.getInstance().faultCode == 517) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
            return;
        }

        mRechargeLayout.setClickable(true);
        mRechargeImage.setAlpha(1.0f);
        mRechargeText.setAlpha(1.0f);
    }

    /**
     * Status 0 is recharge when allowed, 1 and 2 cancel charge, 3 greyed recharge, and 4 picks
     * between 0 and 3 from chargeStatus.
     */
    private void setChargeButton(int status) {
        switch (status) {
            case 0:
                //故障码517时不可回充
                if (RobotStatus.getInstance().faultCode == 517) {
                    mRechargeImage.setImageResource(R.drawable.home_charge);
                    mRechargeText.setText(getString(R.string.home_status_recharge));
                    mRechargeLayout.setClickable(false);
                    mRechargeImage.setAlpha(0.5f);
                    mRechargeText.setAlpha(0.5f);
                    return;
                }
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            case 4:
                //按充电状态选择
                if (RobotStatus.getInstance().chargeStatus != 1 && RobotStatus.getInstance().chargeStatus != 2) {
                    setChargeButton(0);
                } else {
                    setChargeButton(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Statuses 0, 1, 2 and 5 allow recharge, 3 and 4 grey it out; any other status leaves the
     * button unchanged.
     */
    private void setStatusView(int status) {
        switch (status) {
            case 5:
            case 0:
            case 1:
            case 2:
                setChargeButton(false);
                break;
            case 4:
            case 3:
                setChargeButton(true);
                break;
        }

    }


    /**
     * Sends command 3035 with three string params in this order: enable flag as "1" or "0", quiet
     * start time, quiet end time.
     */
    private void setQuietEnable(boolean enable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add(mQuietStartTime + "");
        params.add(mQuietEndTime + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3035, params);
    }


    private void showDeviceUpgradeDialog() {
        LogUtils.i("Robot/ActivityHomeGD", "---99--> showDeviceUpgradeDialog");
        new RobotDialog(ActivityHomeGD.this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        // The dialog is dismissed first, so with fault code 517 the user just
                        // closes it without opening settings.
                        if (RobotStatus.getInstance().faultCode == 517) {
                            return;
                        }
                        Intent intent = new Intent(ActivityHomeGD.this, ActivityDeviceSettingGD.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * 设置dialog充满屏幕
     */
    private void setMatchParent(Dialog dialog) {
        Display d = this.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);// 设置靠近屏幕底部
        // Width and height are the full display size, so the dialog covers the screen and the
        // bottom gravity only matters if the window is smaller.
        params.width = d.getWidth();
        params.height = d.getHeight();
        window.setAttributes(params);
    }

}
