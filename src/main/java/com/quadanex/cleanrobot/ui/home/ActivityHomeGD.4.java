package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    /**
     * 是否去AI界面
     */
    private boolean isGoAIView;

    /**
     * 当前模式
     */
    private int mCurrentMode;

    private Button mHomeWarnButton;
    private FrameLayout mHomeMapLayout;
    private ImageView mHomeWarnImage;
    private RelativeLayout mHomeWarnLayout;

    private TextView mTvStatusTip;
    private ImageView mLocationImage;
    private TextView mCleanTimeText;
    private TextView mCleanAreaText;

    private List<ModeInfo> mCleanModeList;
    private SparseIntArray mModeIndexMap;
    private int mFaultCode;

    private LinearLayout mEditLayout;
    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;

    private WeakHandler mHandler;
    private RelativeLayout mNoMapLayout;
    private boolean mAreaEditMode;
    private boolean mSelfCheckMode;
    private boolean isClickManualControl;
    private boolean mReLocalitionMode;
    private boolean mTwiceCleanMode;


    /**
     * Refreshes the repeat-clean entry, the elapsed clean time and the cleaned area from
     * RobotStatus. mModeIndexMap must hold key 55 and mCleanModeList must be filled first,
     * otherwise the lookup falls back to index 0 or fails.
     */
    private void refreshTimeArea() {
        // 刷新清扫时间、面积
        mCleanModeList.get(mModeIndexMap.get(55)).setEnable(RobotStatus
                .getInstance().repeatClean > 0);

        // 清扫时间
        StringBuilder cleanTime = new StringBuilder();
        // %02d pads a single-digit cleanTime with a leading zero, so 5 is shown as "05" and values
        // from 10 upward are left as they are.
        cleanTime.append(String.format("%02d", RobotStatus.getInstance().cleanTime));

        mCleanTimeText.setText(cleanTime);

        // 清扫面积
        DecimalFormat df = new DecimalFormat("#.0");
        double cleanArea = RobotStatus.getInstance().cleanSize;
        // Worked example: cleanSize 1234 gives 12.34, formatted as "12.3"; cleanSize 40 gives
        // ".4", which the next check turns into "0.4".
        String areaText = df.format(cleanArea * 0.01);
        // cleanSize is shown scaled by 0.01 with one decimal, and "#.0" drops the leading zero
        // below 1; adding "0" for values under 95 turns 50 into "0.5" instead of ".5". From 95 up
        // the rounded value is already at least 1.0.
        if (RobotStatus.getInstance().cleanSize < 95) {
            areaText = MessageFormat.format("0{0}", areaText);
        }
        mCleanAreaText.setText(areaText);
    }

    /**
     * Maps the robot's current workMode onto the mode flag, the play and charge buttons, the
     * widget set and the map or gif area. It starts by resetting to the map view, so each case
     * only has to hide or change what differs from that default.
     */
    private void refreshWorkMode() {
        mNoMapLayout.setVisibility(View.GONE);
        mLocationImage.setVisibility(View.VISIBLE);
        mMapApi.setBackgroundNull();
        mHomeMapLayout.setVisibility(View.VISIBLE);

        // mCurrentMode also holds UI sub-states that the robot does not report: 13 while the edit
        // toolbar is open, and 10, 16 and 17 as variants of some modes. Many cases below keep
        // those values rather than overwriting them, so reordering the checks changes which
        // sub-state survives a status update.
        switch (RobotStatus.getInstance().workMode) {
            case SCREW_CLEAN:
                mCurrentMode = 15;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();

                break;
            case SCREW_GO_HOME:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();

                break;
            case MOPPING_CLEAN:
                // A 16 set earlier is kept while mopping, but the flag is always shown as 111.
                if (mCurrentMode != 16) {
                    mCurrentMode = 111;
                }
                setCleanModeFlag(111);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case MOPPING_PAUSE:
                // Pausing while the edit toolbar is open (13) keeps the toolbar on screen instead
                // of resetting the mode.
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(111);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 111;
                    setCleanModeFlag(mCurrentMode);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case MOPPING_GO_HOME:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case MOPPING_BROKEN:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case CORNERS_CLEAN:
                // A 17 set earlier is kept during corner cleaning, and the flag still shows mode
                // 1.
                if (mCurrentMode != 17) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                // Corner cleaning shows the no-map layout with an animation in place of the map,
                // so the map and the location icon are hidden.
                mNoMapLayout.setVisibility(View.VISIBLE);
                startCleanGif("edge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case CORNERS_GO_HOME:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case CORNERS_BROKEN:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                startCleanGif("charge_gif");
                break;
            case CORNERS_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case CORNERS_IDLE:
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                break;
            case GLOBAL_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case GLOBAL_BROKEN:
                setButtonDisable();
                // Unlike the other broken states, the play button is left as it was and the status
                // view is set instead.
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case AREA_BROKEN:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case AREA_CLEAN:
                mCurrentMode = 44;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case AREA_PAUSE:
                if (mCurrentMode == 13) {
                    // 框划状态中暂停时，保持显示工具栏
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 44;
                    showEditLayout();
                } else {
                    mCurrentMode = 44;
                    showAreaWidget();
                }
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case AREA_GO_HOME:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case AREA_IDLE:
                mCurrentMode = 44;
                // An area edit requested before the robot became idle is handled here once and
                // then cleared.
                if (mAreaEditMode) {
                    mAreaEditMode = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case FIX_POINT_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case FIX_POINT_PAUSE:
                if (mCurrentMode == 13) {
                    // 框划状态中暂停时，保持显示工具栏
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case FIX_POINT:
            case NAVIGATION:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                startCleanGif("point_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case NAVIGATION_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case NAVIGATION_IDLE:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case NAVIGATION_PAUSE:
                // 框划状态中暂停时，保持显示工具栏
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(mCurrentMode);
                    setPlayButton(0);
                    setChargeButton(0);
                    showSpotWidget();
                }
                break;
            case AUTO:
                // Mode 10 is kept through auto cleaning; only its title text is refreshed, not the
                // mode flag.
                if (mCurrentMode == 10) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                cancleCleanGif();
                break;
            case IDLE:
                // Mode 10 is also kept while idle, and in that case the widget set is left
                // unchanged.
                if (mCurrentMode != 10) {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                cancleCleanGif();
                break;
            case MANUAL:
                Log.i("info", "isClickManualControl==" + isClickManualControl);

                // MANUAL status only leads to a screen change after the user has asked for manual
                // control. Without this guard, every MANUAL status report would open the control
                // screen again.
                if (!isClickManualControl) {
                    return;
                }
                isClickManualControl = false;
                mCurrentMode = 11;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                // Message 0 is removed and the loading dialog is dismissed because the robot has
                // now confirmed manual mode.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                // isGoAIView picks the training screen instead of manual control, and it is
                // cleared so that it applies to one switch only.
                if (isGoAIView) {
                    isGoAIView = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                } else {
                    Intent intent = new Intent(this, ActivityManualControl.class);
                    // SINGLE_TOP keeps repeated MANUAL updates from stacking more copies of the
                    // control screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 4);
                    startActivity(intent);
                }

                cancleCleanGif();
                break;
            case GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case AUTO_PAUSE:
                setPlayButton(0);
                setChargeButton(0);
                // 框划状态中暂停时，保持显示工具栏
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                    showAllWidget();
                }
                cancleCleanGif();
                break;
            default:
                break;
        }
    }

    /**
     * 状态层警告处理区域
     * @param type
     * @param code
     */
    private void handleWarn(int type, int code) {
        LogUtils.i("Robot/ActivityHomeGD", "handleWarn -> type : " + type + ",   : " + code);
        // The fault layout is hidden first, so only the branch that handles this event can show it
        // again.
        mErrorLayout.setVisibility(View.GONE);
        // While the edit toolbar is visible, only type 9 tips get through. Other events return
        // here and leave the toolbar as it is.
        if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
            return;
        }
        //0，则隐藏状态层
        if (type == 9 && code == 0) {
            // For type 9 the tip is cleared only when it still shows one of the edit prompts, so a
            // clear event does not wipe an unrelated tip.
            if (TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_area_edit_tip)) ||
                    TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_wall_edit_tip))) {
                mTvStatusTip.setText("");
                mHomeWarnLayout.setVisibility(View.GONE);
            }
            return;
        } else if (code == 0) {
            // Clearing a non-9 event also ends the twice-clean, self-check and relocation
            // sub-states. setWallWidget redraws the work mode if either of the last two was
            // active.
            mTwiceCleanMode = false;
            setWallWidget();
            mTvStatusTip.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            return;
        } else if (code == 2103 || code == 2105) {
            showStatusTip(code);
            return;
        }

        switch (type) {
            case 0:
                showExceptionTip(code);
                break;
            case 1:
                showExceptionTip(code);
                break;
            case 2:
                showWarningTip(code);
                break;
            case 3:
                showStatusTip(code);
                break;
            case 9:
                showExtraTip(code);
                break;
        }
    }

    /**
     * Each flag is cleared before refreshWorkMode runs, so this redraw is done only once per flag
     * that was set.
     */
    private void setWallWidget() {
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode();
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode();
        }
    }

    /**
     * 显示故障标题和说明，可点击时跳转到故障详情
     * @param code
     */
    private void showExceptionTip(int code) {
        mFaultCode = code;
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
        String title = "";
        String summery = "";
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                summery = getString(R.string.fault_summery_100);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                // Besides the text, this code re-enables the buttons and sets the charge button to
                // state 3.
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                summery = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summery = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summery = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summery = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summery = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summery = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summery = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summery = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summery = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
                title = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                break;
            case 514:
                title = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summery = getString(R.string.fault_summery_515);
                break;
            case 516:
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summery = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summery = getString(R.string.fault_summery_520);
                break;
            case 521:
                // These codes set the shared workMode to IDLE, so the next refreshWorkMode draws
                // the idle layout.
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 522:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_522);
                summery = getString(R.string.fault_summery_522);
                break;
            case 523:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_523);
                summery = getString(R.string.fault_summery_523);
                break;
            default:
                return;
        }
        // Code 516 sets no text, so this returns and no empty fault panel is shown.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summery)) {
            return;
        }
        // Showing the fault layout hides the warning layout, so only one of the two is visible at
        // a time.
        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summery)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summery);
    }

    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        // Passes the last fault shown by showExceptionTip, so the detail screen opens for that
        // code.
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    private void showWarningTip(int code) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        int warnBgColor = getResources().getColor(R.color.home_robot_warn);
        int warnImage = R.drawable.icon_warn;
        mHomeWarnLayout.setBackgroundColor(warnBgColor);
        mHomeWarnImage.setImageResource(warnImage);
        // Codes other than 2000 and 2003 still show the warning layout, but the previous tip text
        // stays in place.
        switch (code) {
            case 2000:
                mTvStatusTip.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mTvStatusTip.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

}
