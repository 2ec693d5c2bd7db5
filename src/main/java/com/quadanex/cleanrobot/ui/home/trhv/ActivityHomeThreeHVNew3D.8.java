package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    private TextView mStatusText, mErrorTitleText, mErrorSummeryText;
    private TextView mRechargeText, mCleanText, mHomeAresaStatusText, mHomeTimeStatusext;
    private ImageView mRechargeImage, mCleanImage, mAreaImage, mAreaEditImage, mWallImage, mSpotImage, mSettingImage, mErrorNextImage;
    private LinearLayout llTypeButton, llPowedButton, llWaterButton;
    private RelativeLayout mErrorLayout;
    private LinearLayout mRechargeLayout, mCleanLayout, mRightControlLayout, mEditLayout, mLFristGear, mLSecondGear, mLThirdGear, mLlHomeModeNormal, mLlMidRange, mLlSuctionStrong, mLlSweepFloor, mLlMopping, mLlSuctionQuiet, mLlSingleDrag;

    private Timer mGetMapTimer;
    private TimerTask mTask;

    private final WeakHandler mHandler;

    private int mTimeCount;
    private int mFaultCode;
    private boolean isShowErrorTip;
    private int errorConfig;

    private int statusCharging;

    private boolean mSelfCheckMode;
    private boolean mReLocalitionMode;
    private boolean mTwiceCleanMode;
    private boolean mIsChargeFinished;
    private boolean isGoCharge;

    private int mCurrentWorkStatus;

    /**
     * Applies a status report from the robot and always runs on the UI thread. The area and time
     * labels are first reset to their "last" wording, and later branches switch them back when the
     * robot is working. The error banner is hidden on every call unless a 560 or 565 fault set
     * isShowErrorTip within the last 10 seconds.
     */
    private void handleWarn(final int type, final int faultCode) {
        runOnUiThread(() -> {
            mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
            mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three_last));
            LogUtils.i("Robot/ActivityHome", "handleWarn -> type : " + type + ", faultCode : " + faultCode + ",mCurrentWorkStatus-->" + mCurrentWorkStatus);
            if (!isShowErrorTip) {
                mErrorLayout.setVisibility(View.GONE);
            }
            // While the edit layout is shown, only type 9 reports get through, so a fault arriving
            // mid-edit leaves the screen unchanged.
            if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
                return;
            }
            // Type 9 with code 0 ends an edit hint. The status becomes "working" only if the text
            // still shows the area or wall edit tip, so any other status the robot set meanwhile
            // is kept.
            if (type == 9 && faultCode == 0) {
                if (TextUtils.equals(mStatusText.getText(), getString(R.string.home_area_edit_tip)) || TextUtils.equals(mStatusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                }
                return;
            }
            // Type 0 with code 0 means no fault, and the status text is then derived from
            // mCurrentWorkStatus. Statuses 27, 46 and any unlisted value also relabel the clean
            // button to "continue", while 4 and 31 change only the status text.
            if (type == 0 && faultCode == 0) {
                switch (mCurrentWorkStatus) {
                    case 0:
                        mStatusText.setText(getString(R.string.Standby));
                        break;
                    case 1:
                    case 30:
                    case 36:
                        mStatusText.setText(getString(R.string.home_status_working));
                        mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                        mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                        break;
                    case 25:
                    case 7:
                    case 45:
                        mStatusText.setText(getString(R.string.home_status_working));
                        break;
                    case 27:
                    case 46:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        mCleanText.setText(getString(R.string.home_status_continue));
                        break;
                    case 4:
                    case 31:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        break;
                    default:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        mCleanText.setText(getString(R.string.home_status_continue));
                        break;
                }
                // A fault-free report ends repeat cleaning and clears the self-check and
                // relocalisation modes.
                mTwiceCleanMode = false;
                setWallWidget();
                return;
            }
            // Types 0 and 1 share the exception banner; an unlisted type is ignored.
            switch (type) {
                case 0:
                case 1:
                    showExceptionTip(faultCode);
                    break;
                case 2:
                    showWarningTip(faultCode);
                    break;
                case 3:
                    mRechargeLayout.setClickable(true);
                    showStatusTip(faultCode);
                    break;
                case 9:
                    showExtraTip(faultCode);
                    break;
            }
        });
    }


    /**
     * Each mode flag that is set is cleared before refreshWorkMode is called, so with both flags
     * set the mode is refreshed twice, once per flag.
     */
    private void setWallWidget() {
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    /**
     * Fills and shows the error banner for a fault code. An unlisted code returns before
     * mFaultCode is used, but mFaultCode and the banner's clickable state are already updated by
     * then. Code 516 leaves the title and summary empty and so stops at the emptiness check below.
     */
    private void showExceptionTip(int faultCode) {
        mFaultCode = faultCode;
        mErrorLayout.setClickable(true);
        String faultTitle = "";
        String faultSummery = "";
        switch (faultCode) {
            case 100:
                faultTitle = getString(R.string.fault_title_100);
                faultSummery = getString(R.string.fault_summery_100);
                break;
            case 500:
                faultTitle = getString(R.string.fault_title_500);
                faultSummery = getString(R.string.fault_summery_500);
                break;
            case 501:
                faultTitle = getString(R.string.fault_title_501);
                faultSummery = getString(R.string.fault_summery_501);
                break;
            case 502:
                faultTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                faultTitle = getString(R.string.fault_title_503);
                faultSummery = getString(R.string.fault_summery_503);
                break;
            case 504:
                faultTitle = getString(R.string.fault_title_504);
                faultSummery = getString(R.string.fault_summery_504);
                break;
            case 505:
                faultTitle = getString(R.string.fault_title_505);
                faultSummery = getString(R.string.fault_summery_505);
                break;
            case 506:
                faultTitle = getString(R.string.fault_title_506);
                faultSummery = getString(R.string.fault_summery_506);
                break;
            case 507:
                faultTitle = getString(R.string.fault_title_507);
                // For this code the banner cannot be tapped and the arrow is hidden, so
                // startErrorActivity is not offered.
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                faultTitle = getString(R.string.fault_title_508);
                faultSummery = getString(R.string.fault_summery_508);
                break;
            case 509:
                faultTitle = getString(R.string.fault_title_509);
                faultSummery = getString(R.string.fault_summery_509);
                break;
            case 510:
                faultTitle = getString(R.string.fault_title_510);
                faultSummery = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                faultTitle = getString(R.string.fault_title_511_512);
                faultSummery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
            case 514:
                faultTitle = getString(R.string.fault_title_513_514);
                faultSummery = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                faultTitle = getString(R.string.fault_title_515);
                faultSummery = getString(R.string.fault_summery_515);
                break;
            case 516:
                break;
            case 517:
                faultTitle = getString(R.string.fault_title_517);
                faultSummery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                faultTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);
                // Code 518 also re-enables the controls and resets the play and charge buttons,
                // the same way status 2101 does.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 519:
                faultTitle = getString(R.string.fault_title_519);
                faultSummery = getString(R.string.fault_summery_519);
                break;
            case 520:
                faultTitle = getString(R.string.fault_title_520);
                faultSummery = getString(R.string.fault_summery_520);
                break;
            case 521:
                // Setting the work status to -1 makes any later status switch take its default
                // branch until a new status arrives.
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_521);
                faultSummery = getString(R.string.fault_summery_521);
                break;
            case 522:
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_522);
                faultSummery = getString(R.string.fault_summery_522);
                break;
            case 523:
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_523);
                faultSummery = getString(R.string.fault_summery_523);
                break;

            case 525:
                faultTitle = getString(R.string.fault_title_525);
                break;
            case 526:
                faultTitle = getString(R.string.fault_title_526);
                break;
            case 530:
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_521);
                faultSummery = getString(R.string.fault_summery_521);
                break;
            case 560:
                faultTitle = getString(R.string.fault_title_560);
                faultSummery = getString(R.string.fault_summery_560);
                // Keeps the banner visible through handleWarn's hide step for 10000 ms. If the
                // activity is gone when the reset runs, the WeakHandler may drop it.
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 565:
                faultTitle = getString(R.string.fault_title_565);
                faultSummery = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 2003:
                faultTitle = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        // Only a title or a summary is needed to show the banner.
        if (TextUtils.isEmpty(faultTitle) && TextUtils.isEmpty(faultSummery)) {
            return;
        }
        // The banner is shown only when errorConfig is 0. Its texts are still updated otherwise,
        // so they are current if it is shown later.
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(faultSummery)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        // While any fault is displayed, the status line reads Standby.
        mStatusText.setText(getResources().getString(R.string.Standby));
        mErrorTitleText.setText(faultTitle);
        mErrorSummeryText.setText(faultSummery);

    }

    /**
     * Opens the error screen for the last code stored by showExceptionTip.
     */
    private void startErrorActivity() {
        Intent errorViewIntent = new Intent(mContext, ActivityError.class);
        errorViewIntent.putExtra("faultCode", mFaultCode);
        startActivity(errorViewIntent);
    }

    /**
     * Codes other than 2000 and 2003 leave the status text unchanged.
     */
    private void showWarningTip(int faultCode) {
        switch (faultCode) {
            case 2000:
                mStatusText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mStatusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

    /**
     * Handles type 3 reports; handleWarn has already made the recharge button clickable.
     */
    private void showStatusTip(int faultCode) {
        switch (faultCode) {
            case 2100:
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                mStatusText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2102:
                mStatusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                mStatusText.setText(getResources().getString(R.string.home_status_charging));
                mRechargeLayout.setClickable(false);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mIsChargeFinished = false;
                // statusCharging goes from 0 to 1 here, so clickRoomSelectButton runs only on the
                // first charging report, and nothing shown here resets it.
                if (statusCharging == 0) {
                    statusCharging = 1;
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                mStatusText.setText(getResources().getString(R.string.home_status_recharging));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2105:
                mStatusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                setChargeButton(0);
                break;
            case 2106:
                mStatusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mStatusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The flag is set before refreshWorkMode so the refresh sees relocalisation mode;
                // setWallWidget clears it again.
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mTwiceCleanMode = true;
                mStatusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                // The flag is set before the refresh so the refresh sees self-check mode; it is
                // cleared again by setWallWidget.
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_self_checking));
                break;
            case 2111:
                mStatusText.setText(getString(R.string.home_status_create_map));
                break;
            case 2112:
                mStatusText.setText(getString(R.string.home_mode_create_map));
                break;
        }
    }

    private void showExtraTip(int faultCode) {
        switch (faultCode) {
            case 1:
                mStatusText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mStatusText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_wall_edit_tip));
                break;
        }
    }

    /**
     * Polls the global map, first at once and then every 5000 ms, on the Timer's own thread, not
     * the UI thread. Any previous poll is cancelled first, so only the latest mapType is
     * requested.
     */
    public void getGlobalMapData(int mapType) {
        cancelGetMapTimer();
        // A cancelled Timer cannot be scheduled again, so a new one is always created after the
        // cancel above.
        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("Robot/ActivityHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            mGetMapTimer.schedule(mTask, 0, 5000);
        }
    }


    /**
     * mTimeCount is reset only when a timer existed. The task reference is dropped as well, so the
     * next getGlobalMapData schedules a fresh task.
     */
    public void cancelGetMapTimer() {
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            mTimeCount = 0;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * 解析清扫记录，并为各地图请求历史轨迹图片
     */
    private List<CleanPlanInfo.MapInfo> mMapList;

    /**
     * Builds the task list from the "cleantask" array and gives each entry of mMapList the task id
     * of the first record with the same map id. Then it requests a track image for every map and
     * refreshes the view on the UI thread.
     */
    private void parseRecordInfo(JsonObject data) {
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo : " + data);
        List<HistoryInfo> recordInfos = new ArrayList<>();
        // A parse failure is only logged. Records read before the failure are kept and still
        // matched.
        try {
            JsonArray cleantask = data.getAsJsonArray("cleantask");
            if (cleantask != null) {
                Iterator<JsonElement> task_it = cleantask.iterator();
                while (task_it.hasNext()) {
                    JsonElement task_next = task_it.next();
                    JsonObject taskObj = task_next.getAsJsonObject();
                    HistoryInfo historyInfo = new Gson().fromJson(taskObj, HistoryInfo.class);
                    // 跳过 mapId 为 0 的记录
                    if (historyInfo.getMapId() == 0) continue;
                    recordInfos.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "query device clean info Exception : ", e);
        }
        // With no usable records, mMapList is left as it was and no images are requested.
        if (recordInfos.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActivityHome", "parseRecordInfo list : " + recordInfos);
        for (CleanPlanInfo.MapInfo map : mMapList) {
            int mapId = map.getMapHeadId();
            LogUtils.i("Robot/ActivityHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo obj : recordInfos) {
                LogUtils.e("Robot/ActivityHome", "parseRecordInfo historyInfo : " + obj.getMapId());
                if (mapId == obj.getMapId()) {
                    map.setTaskId(obj.getTaskId());
                    // Only the first record for a map is used; later records with the same map id
                    // are ignored.
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo mMapList : " + mMapList);

        if (null != mMapList && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo map : mMapList) {
                //获取历史轨迹图片
                int taskId = (int) map.getTaskId();
                LogUtils.d("Robot/ActivityHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }


    /**
     * 定时停止清理任务
     **/
    private Timer mStopCleanTimer;
    private TimerTask mStopCleanTask;

    /**
     * For working or paused statuses, calls stopClean at once and then every 1000 ms on a Timer
     * thread until a call finds another status. Any other status cancels the repeating call.
     */
    private void stopCleanTimer() {
        switch (mCurrentWorkStatus) {
            case 1:
            case 4:
            case 6:
            case 30:
            case 31:
            case 7:
            case 9:
                // A running task is never scheduled twice, so repeated calls within the set do not
                // add extra stop requests.
                if (mStopCleanTimer == null) {
                    mStopCleanTimer = new Timer();
                }
                if (mStopCleanTask == null) {
                    mStopCleanTask = new TimerTask() {
                        @Override
                        public void run() {
                            stopClean(ActivityHomeThreeHVNew3D.this);
                        }
                    };
                    mStopCleanTimer.schedule(mStopCleanTask, 0, 1000);
                }
                break;
            default:
                cancelStopCleanTimer();
                break;
        }
    }

    private void cancelStopCleanTimer() {
        if (mStopCleanTimer != null) {
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }
        if (mStopCleanTask != null) {
            mStopCleanTask = null;
        }
    }

    /**
     * While heading to the charger, the listed controls are dimmed to 0.2 alpha and made
     * unclickable, and false restores them. The recharge controls are not touched, so returning to
     * charge stays available.
     */
    private void initGoChargeStatus(boolean isGoCharge) {
        this.isGoCharge = isGoCharge;
        if (isGoCharge) {
            mSettingImage.setAlpha(0.2f);
            mAreaEditImage.setAlpha(0.2f);
            mSpotImage.setAlpha(0.2f);
            mWallImage.setAlpha(0.2f);
            mCleanImage.setAlpha(0.2f);
            mCleanText.setAlpha(0.2f);
            llTypeButton.setAlpha(0.2f);
            llPowedButton.setAlpha(0.2f);
            llWaterButton.setAlpha(0.2f);
            //设置不可操作
            mSettingImage.setClickable(false);
            mAreaEditImage.setClickable(false);
            mSpotImage.setClickable(false);
            mWallImage.setClickable(false);
            mCleanLayout.setClickable(false);
            mLFristGear.setClickable(false);
            mLSecondGear.setClickable(false);
            mLThirdGear.setClickable(false);
            //清扫模式按钮
            mLlSuctionQuiet.setClickable(false);
            mLlHomeModeNormal.setClickable(false);
            mLlMidRange.setClickable(false);
            mLlSuctionStrong.setClickable(false);
            mLlSweepFloor.setClickable(false);
            mLlMopping.setClickable(false);
            mLlSingleDrag.setClickable(false);

        } else {
            mSettingImage.setAlpha(1.0f);
            mAreaEditImage.setAlpha(1.0f);
            mSpotImage.setAlpha(1.0f);
            mWallImage.setAlpha(1.0f);
            mCleanImage.setAlpha(1.0f);
            mCleanText.setAlpha(1.0f);
            llTypeButton.setAlpha(1.0f);
            llPowedButton.setAlpha(1.0f);
            llWaterButton.setAlpha(1.0f);
            //设置可以操作
            mSettingImage.setClickable(true);
            mAreaEditImage.setClickable(true);
            mSpotImage.setClickable(true);
            mWallImage.setClickable(true);
            mCleanLayout.setClickable(true);
            mLFristGear.setClickable(true);
            mLSecondGear.setClickable(true);
            mLThirdGear.setClickable(true);
            //清扫模式按钮
            mLlSuctionQuiet.setClickable(true);
            mLlHomeModeNormal.setClickable(true);
            mLlMidRange.setClickable(true);
            mLlSuctionStrong.setClickable(true);
            mLlSweepFloor.setClickable(true);
            mLlMopping.setClickable(true);
            mLlSingleDrag.setClickable(true);
        }
    }

    /***
     * 设置可点击
     */
    private void setButtonEnable() {
        // Restores clickability and full alpha and shows the right-hand controls. Settings and the
        // mode buttons are not affected.
        mRechargeLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mRechargeText.setAlpha(1.0f);
        mCleanText.setAlpha(1.0f);
        mRechargeImage.setAlpha(1.0f);
        mCleanImage.setAlpha(1.0f);

    }

    /***
     * 设置不可点击
     */
    private void setButtonDisable() {
        // Makes the controls unclickable without changing their alpha. The clean button and the
        // right-hand controls are left as they were, unlike setButtonEnable.
        mRechargeLayout.setClickable(false);
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);
    }
}
