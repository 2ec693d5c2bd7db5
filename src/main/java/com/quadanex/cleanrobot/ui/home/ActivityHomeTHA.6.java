package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面 ActivityHome
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private Timer mStopCleanTimer;
    private TimerTask mStopCleanTask;
    private Timer mGetMapTimer;
    private TimerTask mTask;
    private int mCurrentWorkStatus;

    private List<CleanPlanInfo.MapInfo> mMapList;
    // ------------------控件--------------------------
    private RelativeLayout mHomeWarnLayout;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;
    private ImageView mHomeWarnImage;

    // 错误信息控件
    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;

    // 充电与清扫控制按钮提示
    private LinearLayout mRechargeLayout;
    private TextView mRechargeText;
    private ImageView mRechargeImage;
    private LinearLayout mCleanLayout;
    private TextView mCleanText;
    private ImageView mCleanImage;
    private LinearLayout mPlanLayout;
    private TextView mPlanText;
    private ImageView mPlanImage;
    private LinearLayout mPowerModeLayout;
    private TextView mPowerModeText;
    private ImageView mPowerModeImage;
    private LinearLayout mMoreLayout;
    private ImageView mAreaImage;
    private ImageView mSpotImage;
    private ImageView mWallImage;//虚拟墙记号
    private ImageView mAreaEditImage;
    private TextView mMoreText;
    private ImageView mMoreImage;

    private RelativeLayout mRightControlLayout;

    // 数据
    private int mFaultCode;//故障码
    private int mChargeStatus;//充电状态
    private int mPlayTextStatus;// 0 开始， 1 停止 ， 2 暂停
    private boolean mIsChargeFinished;//是否充电完成

    private int mCleanPreference;//清扫偏好值
    private int mTimeCount;
    private boolean mTwiceCleanMode;//二次清扫
    private boolean mReLocalitionMode;//当前定位中
    private boolean mSelfCheckMode;//自检中

    /**
     * Stores the fault code for startErrorActivity and fills the error banner from the code's
     * title and summary strings. An unknown code returns early and leaves every view and
     * mFaultCode as it was, apart from the arrow and clickability reset just below.
     */
    private void showExceptionTip(int type) {

        mFaultCode = type;
        // By default the banner is clickable and shows the right arrow; the cases that have no
        // detail page (507, 511, 512, 517, 2003) turn both off again.
        mErrorLayout.setClickable(true);

        String fauleTitle = "";
        String faultSummery = "";

        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);

        switch (type) {
            case 500:

                fauleTitle = getString(R.string.fault_title_500);
                faultSummery = getString(R.string.fault_summery_500);
                break;

            case 501:

                fauleTitle = getString(R.string.fault_title_501);
                faultSummery = getString(R.string.fault_summery_501);
                break;

            case 502:

                fauleTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);
                break;

            case 503:

                fauleTitle = getString(R.string.fault_title_503);
                faultSummery = getString(R.string.fault_summery_503);
                break;

            case 504:

                fauleTitle = getString(R.string.fault_title_504);
                faultSummery = getString(R.string.fault_summery_504);
                break;

            case 505:

                fauleTitle = getString(R.string.fault_title_505);
                faultSummery = getString(R.string.fault_summery_505);
                break;

            case 506:

                fauleTitle = getString(R.string.fault_title_506);
                faultSummery = getString(R.string.fault_summery_506);
                break;

            case 507:

                fauleTitle = getString(R.string.fault_title_507);
                faultSummery = "";
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 508:

                fauleTitle = getString(R.string.fault_title_508);
                faultSummery = getString(R.string.fault_summery_508);
                break;

            case 509:

                fauleTitle = getString(R.string.fault_title_509);
                faultSummery = getString(R.string.fault_summery_509);
                break;

            case 510:

                fauleTitle = getString(R.string.fault_title_510);
                faultSummery = getString(R.string.fault_summery_510);
                break;

            // 511 falls through to 512 and shares the wheel fault text.
            case 511:

            case 512:// 左右轮

                fauleTitle = getString(R.string.fault_title_511_512);
                faultSummery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 513:

                fauleTitle = getString(R.string.fault_title_513_514);
                faultSummery = getString(R.string.fault_summery_513_514);
                break;

            case 514:

                fauleTitle = getString(R.string.fault_title_513_514);
                faultSummery = getString(R.string.fault_summery_513_514);
                break;

            case 515:

                fauleTitle = getString(R.string.fault_title_515);
                faultSummery = getString(R.string.fault_summery_515);
                break;

            // 516 sets no title and an empty summary, so the display check below is skipped and
            // the error banner is not shown for it.
            case 516:

                faultSummery = "";
                break;

            case 517:

                fauleTitle = getString(R.string.fault_title_517);
                faultSummery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            // 518 uses the same text as 502 and also resets the controls: buttons enabled, play
            // shown as start, charge button greyed (type 3).
            case 518:

                fauleTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);

                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;

            case 519:

                fauleTitle = getString(R.string.fault_title_519);
                faultSummery = getString(R.string.fault_summery_519);
                break;

            case 520:

                fauleTitle = getString(R.string.fault_title_520);
                faultSummery = getString(R.string.fault_summery_520);
                break;

            // 521 to 523 set mCurrentWorkStatus to -1, which is outside the stop-timer status set,
            // so a later stopCleanTimer call cancels that timer.
            case 521:

                mCurrentWorkStatus = -1;
                fauleTitle = getString(R.string.fault_title_521);
                faultSummery = getString(R.string.fault_summery_521);
                break;

            case 522:

                mCurrentWorkStatus = -1;
                fauleTitle = getString(R.string.fault_title_522);
                faultSummery = getString(R.string.fault_summery_522);
                break;

            case 523:

                mCurrentWorkStatus = -1;
                fauleTitle = getString(R.string.fault_title_523);
                faultSummery = getString(R.string.fault_summery_523);
                break;

            // 2003 is handled here as a non-clickable fault and also by showWarningTip as a
            // low-battery warning; which view appears depends on which method the caller uses.
            case 2003:

                mErrorNextImage.setVisibility(View.GONE);
                fauleTitle = getString(R.string.fault_title_2003);
                faultSummery = "";
                mErrorLayout.setClickable(false);
                break;

            case 525:

                fauleTitle = getString(R.string.fault_title_525);
                faultSummery = "";
                break;

            case 526:

                fauleTitle = getString(R.string.fault_title_526);
                faultSummery = "";
                break;

            case 100:

                fauleTitle = getString(R.string.fault_title_100);
                faultSummery = getString(R.string.fault_summery_100);
                break;

            default://未找到故障码
                return;
        }

        // 展示故障信息
        if (!TextUtils.isEmpty(fauleTitle) || !TextUtils.isEmpty(faultSummery)) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(faultSummery)) {
                mErrorSummeryText.setVisibility(View.GONE);
            } else {
                mErrorSummeryText.setVisibility(View.VISIBLE);
            }
            mErrorTitleText.setText(fauleTitle);
            mErrorSummeryText.setText(faultSummery);
        }
    }

    /**
     * 跳转错误页面
     */
    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        // Passes the code saved by the last showExceptionTip call, not the one on screen if the
        // banner has since been hidden.
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * 显示警告提示信息
     *
     * @param type （2000尘盒已满，2003低电量）
     */
    private void showWarningTip(int type) {

        // The warning layout is reset each time: icon shown, button hidden, warning colour. An
        // unknown type still shows the banner with whatever text it had before.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);

        switch (type) {
            case 2000:

                mHomeWarnText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;

            case 2003:

                mHomeWarnText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            default:
                break;
        }
    }

    /**
     * 显示状态提示信息
     *
     * @param status
     */
    private void showStatusTip(int status) {
        // Each status tip starts with the button hidden; only 2100 shows it again, so the end-task
        // button disappears when any other status arrives.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);

        switch (status) {
            case 2100:
                // 退座异常
                mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();

                // The charge button is set to default first, then setButtonDisable greys it along
                // with the rest; the reverse order would leave recharge clickable.
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;

            case 2101:
                // 充电失败
                mHomeWarnText.setText(getString(R.string.fault_broken_charing));
                // Same control reset as fault 518: enabled, play at start, charge greyed.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;

            case 2102:
                // 清扫完成回充
                mHomeWarnText.setText(getString(R.string.home_clean_ok_go_home));
                break;

            case 2103:
                // 充电中
                mHomeWarnText.setText(getResources().getString(R.string.home_status_charging));
                mIsChargeFinished = false;
                break;

            case 2104:
                // 回充
                mHomeWarnText.setText(getResources().getString(R.string.home_status_recharge));
                break;

            case 2105:
                // 充电完成
                mHomeWarnText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;

            case 2106:
                // 等待充电
                mHomeWarnText.setText(getString(R.string.fault_broken_charging_wait));
                break;

            case 2107:
                // 预约清扫
                setWallWidget();
                mHomeWarnText.setText(getString(R.string.fault_global_appoint_clean));
                break;

            case 2108:
                // 重定位
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;

            case 2109:
                // 二次清扫
                mTwiceCleanMode = true;
                mHomeWarnText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;

            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_self_checking));
                break;
            default:
                break;
        }

    }

    /**
     * 额外的提示类型 1.正在连接 ，2.初始化编辑区域，3.虚拟墙模式
     */
    private void showExtraTip(int type) {

        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);

        switch (type) {
            case 1:
                mHomeWarnText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mHomeWarnText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mHomeWarnText.setText(getString(R.string.home_wall_edit_tip));
                break;
            default:
                break;
        }

    }

    /**
     * 5秒循环获取一次地图
     *
     * @param mapType
     */
    public void getGlobalMapData(final int mapType) {

        // Any running poll is cancelled first, so only one poll runs at a time and its mapType is
        // the one passed on the latest call.
        cancelGetMapTimer();

        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }

        // After cancelGetMapTimer mTask is always null here, so a new task is built on every call;
        // the guard only matters if the cancel step is removed.
        if (mTask == null) {

            mTask = new TimerTask() {

                @Override
                public void run() {
                    LogUtils.i("Robot/ActivityHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };

            // First run is immediate (delay 0), then every 5000 ms until cancelGetMapTimer cancels
            // the Timer, so a fresh map request goes out as soon as this is called.
            mGetMapTimer.schedule(mTask, 0L, 5000L);
        }
    }


    public void cancelGetMapTimer() {

        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            // mTimeCount is reset only when a timer really existed; cancelling with no timer
            // leaves the count as it was.
            mTimeCount = 0;
        }

        // TimerTask.cancel() is never called; the task stops only because its Timer was cancelled
        // above, so the two must be cleared together.
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * 解析请求回来的数据
     */
    private void parseRecordInfo(JsonObject deviceCleanRecordInfo) {
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo : " + deviceCleanRecordInfo);
        List<HistoryInfo> list = new ArrayList<>();
        try {

            // A missing "cleantask" array yields an empty list and an early return. A parse error
            // stops the loop but keeps the items already added.
            JsonArray cleantask = deviceCleanRecordInfo.getAsJsonArray("cleantask");
            if (cleantask != null) {

                for (JsonElement item : cleantask) {
                    JsonObject object = item.getAsJsonObject();

                    HistoryInfo historyInfo = new Gson().fromJson(object, HistoryInfo.class);
                    // Records with map id 0 are skipped, so they can never be matched to a map
                    // below.
                    if (historyInfo.getMapId() == 0) {
                        continue;
                    }

                    list.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "query device clean info Exception : ", e);
        }

        if (list.isEmpty()) {
            return;
        }

        LogUtils.e("Robot/ActivityHome", "parseRecordInfo list : " + list);

        // 更新清扫地图
        for (CleanPlanInfo.MapInfo itemMapInfo : mMapList) {

            int mapId = itemMapInfo.getMapHeadId();
            LogUtils.i("Robot/ActivityHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo historyInfo : list) {
                LogUtils.e("Robot/ActivityHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapId == historyInfo.getMapId()) {
                    itemMapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }

        LogUtils.i("Robot/ActivityHome", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo itemMapInfo : mMapList) {

                // The task id is cast to int; values above the int range would wrap before being
                // sent to the native image request.
                int taskId = (int) itemMapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }

        // The view is refreshed on the UI thread because this method may run on a network callback
        // thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                updateView();
            }
        });
    }

    /**
     * 启动停止定时器
     */
    private void stopCleanTimer() {

        // Only these work statuses (1, 4, 6, 7, 9, 30, 31) keep the stop timer alive; any other
        // value cancels it, so each status change must call this method again.
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 6
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9) {

            // The null checks make repeat calls while already in a listed status reuse the running
            // timer instead of stacking a second one.
            if (mStopCleanTimer == null) {
                mStopCleanTimer = new Timer();
            }
            if (mStopCleanTask == null) {

                mStopCleanTask = new TimerTask() {

                    @Override
                    public void run() {
                        stopClean(ActivityHomeTHA.this);
                    }
                };

                // Calls stopClean every 1000 ms, starting at once, for as long as the work status
                // stays in the listed set; it keeps firing until the status leaves the set and
                // this method runs again.
                mStopCleanTimer.schedule(mStopCleanTask, 0L, 1000L);
            }
        } else {
            cancelStopCleanTimer();
        }
    }


    /**
     * 取消计时器
     */
    private void cancelStopCleanTimer() {

        // The Timer is cancelled and dropped so the next stopCleanTimer call builds a new one; a
        // cancelled java.util.Timer cannot take new tasks.
        if (mStopCleanTimer != null) {
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }

        if (mStopCleanTask != null) {
            mStopCleanTask = null;
        }
    }

    /**
     * 设置按钮可用性
     */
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

        mRightControlLayout.setVisibility(View.VISIBLE);

        mRechargeText.setAlpha(1);
        mPlanText.setAlpha(1);
        mCleanText.setAlpha(1);
        mPowerModeText.setAlpha(1);
        mMoreText.setAlpha(1);

        mRechargeImage.setAlpha(1f);
        mPlanImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
        mPowerModeImage.setAlpha(1f);
        mMoreImage.setAlpha(1f);
    }

    /**
     * 设置按钮不可用
     */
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
     * 设置清扫按钮状态
     *
     * @param status
     */
    private void setPlayButton(int status) {

        // mPlayTextStatus is stored even for values outside 0 to 2, which change no view.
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
     * 设置充电按钮是否可用（true 不可用）
     */
    private void setChargeButton(boolean isDisable) {
        // true greys out and blocks recharge; false enables it. This changes only clickability and
        // alpha, not the icon or text.
        if (isDisable) {
            mRechargeLayout.setClickable(false);

            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else {
            mRechargeLayout.setClickable(true);

            mRechargeImage.setAlpha(1f);
            mRechargeText.setAlpha(1f);
        }
    }

    /**
     * 设置充电按钮状态
     * <p>
     * type 0默认状态
     * type 1充电中
     * type 2充电暂停
     * type 3充电完成
     * type 4前一次状态
     */
    private void setChargeButton(int type) {

        // Type 3 looks like the default but cannot be clicked, and type 4 picks 3 when
        // mChargeStatus is 1 and 0 otherwise.
        switch (type) {

            case 0://默认状态
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);

                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;

            case 1://充电中
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);

                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;

            case 2://充电暂停
                mRechargeImage.setImageResource(R.drawable.home_stop);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);

                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;

            case 3://充电已完成,不可点击
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);

                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;

            case 4://前一次状态
                if (mChargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置状态展示
     *
     * @param status
     */
    private void setStatusView(int status) {

        // Statuses 0, 1, 2 and 5 enable recharge and 3 and 4 disable it; other values leave it
        // unchanged.
        switch (status) {

            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;

            case 3:
            case 4:
                setChargeButton(true);
                break;

            default:
                break;
        }
    }

    /**
     * 设置按钮状态
     *
     * @param isReCharging
     */
    private void setButtonStatus(boolean isReCharging) {
        LogUtils.i("Robot/ActivityHome", "setButtonStatus -> isReCharging : " + isReCharging);

        // The recharge button stays usable in both branches; only its label changes, so a user can
        // cancel charging while the other controls are disabled.
        if (isReCharging) {

            setButtonDisable();

            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_cancel_charge));

        } else {

            setButtonEnable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_recharge));
        }
    }

    /**
     * 设置清扫偏好
     *
     * @param type
     */
    private void setCleanPreference(int type) {
        LogUtils.i("Robot/ActivityHome", "setCleanPreference -> type : " + type);
        // The first parameter is always 1 whatever the current preference; type goes second. Both
        // are sent as strings with native command 3044.
        mCleanPreference = 1;

        ArrayList<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + mCleanPreference);
        list.add("" + type);
        NativeCallerImpl.getInstance().invokeNative(this, 3044, list);
    }
}
