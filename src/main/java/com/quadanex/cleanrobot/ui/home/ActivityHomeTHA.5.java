package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private TextView mBatteryText;
    private TextView mCleanAreaText;
    private TextView mCleanTimeText;

    private FrameLayout mHomeMapLayout;
    private RelativeLayout mNoMapLayout;
    private RelativeLayout mErrorLayout;
    private LinearLayout mEditLayout;

    private RelativeLayout mHomeWarnLayout;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;
    private ImageView mHomeWarnImage;

    private ImageView mLocationImage;

    private RobotMapApi mRobotMapApi;

    private List<ModeInfo> mCleanModeList, mPowerModeList, mWaterModeList;
    private boolean mSelfCheckMode;
    private boolean mReLocalitionMode;
    private Map<Integer, Integer> mModeIndexMap;

    private int mCurrentMode;
    private int mCurrentWorkStatus;
    private int mPowerPreference;
    private boolean mTwiceCleanMode;
    private boolean mAreaEditMode;
    private long mRecTime;
    private String mLogText;

    private WeakHandler mHandler;
    private int mPreFaultCode;
    private int mChargeStatus;
    private boolean isGoAIView;

    /**
     * Applies one status report from the robot on the UI thread, so callers may be on any thread.
     */
    private void refreshStatus(final int minute, final int battery, final double cleanedArea, final int chargeStatus, final int workStatus,
                               final int powerPreference, final int isMop, final int waterLevel, final int dustBoxLevel,
                               final int mopLevel, final int faultType, final int faultCode, final int did) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "refreshStatus:   " + did + " ,AppCache.did: " + AppCache.did
                );
                // Reports for a device other than the selected one are dropped, so a shared
                // listener cannot show another robot's state.
                if (did != AppCache.did) {
                    return;
                }
                mChargeStatus = chargeStatus;
                LogUtils.i("Robot/ActivityHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + workStatus + ", mCurrentMode : " + mCurrentMode);
                mChargeStatus = chargeStatus;
                // Runs before mCurrentWorkStatus is updated, so the warning logic and the
                // setWallWidget() it may call still see the previous work status.
                handleWarn(faultType, faultCode);
                mCurrentWorkStatus = workStatus;
                setButtonEnable();
                refreshWorkMode(workStatus);

                mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion+"\n" +
                        "工作模式:" + workStatus+",错误码:"+faultCode+"\n" +
                        "电量:" + battery+",充电状态:"+chargeStatus+"\n" +
                        "风机:" + powerPreference+",水量:"+waterLevel+"尘盒:"+dustBoxLevel+",拖布:"+mopLevel+"\n";

                updateBatteryView(chargeStatus, battery, workStatus);
                refreshPowerMode(powerPreference, waterLevel);
                // mModeIndexMap maps a mode id to its position in mCleanModeList. Mode id 5 is
                // enabled only when isMop is positive. A missing key 5 would throw when the value
                // is unboxed.
                mCleanModeList.get(mModeIndexMap.get(5)).setEnable(isMop > 0);
                long difTime = System.currentTimeMillis() - mRecTime;
                // The first report only records the time. After that, a full map is requested at
                // most once every 5000 ms, and only while isNeedGetGlobalMapData() allows it. For
                // example, reports 3 s and 6 s after the stamp fetch only on the second one.
                if (mRecTime == 0) {
                    mRecTime = System.currentTimeMillis();
                } else {
                    Log.e("Robot/ActivityHome", "getGlobalMapData-->>>> difTime : " + difTime + " ," + mRecTime);
                    if (isNeedGetGlobalMapData() && difTime > 5000) {
                        mRecTime = System.currentTimeMillis();
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }

                // Minutes are padded to two digits, so 7 shows as "07".
                mCleanTimeText.setText(String.format("%02d", minute));

                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String areaText = decimalFormat.format(cleanedArea * 0.01);
                // Area arrives in hundredths. Below 95 the scaled value is under 1, and the "#.0"
                // pattern drops the leading zero, so 50 formats to ".5" and is shown as "0.5".
                if (cleanedArea < 95.0) {
                    mCleanAreaText.setText(MessageFormat.format("0{0}", areaText));
                } else {
                    mCleanAreaText.setText(areaText);
                }
            }
        });
    }

    /**
     * The two fault codes checked first block map fetching whatever the work status. Otherwise
     * only the listed work statuses ask for the map.
     */
    private boolean isNeedGetGlobalMapData() {
        boolean needGet = false;
        if (mPreFaultCode == 0x083E || mPreFaultCode == 0x083C) {
            needGet = false;
        } else if (mCurrentWorkStatus == 0x0001 || mCurrentWorkStatus == 0x0007
                || mCurrentWorkStatus == 0x0019 || mCurrentWorkStatus == 0x0014
                || mCurrentWorkStatus == 0x0024) {
            needGet = true;
        }

        return needGet;
    }

    /**
     * Only chargeStatus 1 counts as charging. workStatus is not used here.
     */
    private void updateBatteryView(int chargeStatus, int battery, int workStatus) {
        if (chargeStatus == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        // Values of 100 and above carry the percentage offset by 100, so 175 shows 75. Smaller
        // values are treated as quarter steps, so 3 shows 3 * 100 / 4 = 75.
        if (battery >= 100) {
            mBatteryText.setText(String.valueOf(battery - 100));
        } else {
            mBatteryText.setText(String.valueOf(battery * 100 / 4));
        }
    }

    /**
     * The listed work modes never schedule anything. Every other mode posts message 1 to mHandler
     * after 15000 ms.
     */
    private void getMapDelay(int workMode) {
        switch (workMode) {
            case 0:
            case 0x0002:
            case 0x0004:
            case 0x0009:
            case 0x001F:
            case 0x0025:
                break;
            default:
                mHandler.sendEmptyMessageDelayed(1, 15000);
                break;
        }
    }

    /**
     * power and water are stored in one status code range. Values under 10 are power levels, and
     * water uses the range above 10.
     */
    private void refreshPowerMode(final int power, final int water) {
        mPowerPreference = power;
        // A power level selects list item power - 1, so level 2 enables item 1. If that index is
        // out of range, the method returns early and the water selection is left unchanged.
        if (power < 10) {
            for (ModeInfo mode : mPowerModeList) {
                mode.setEnable(false);
            }
            int i = power - 1;
            if (i >= mPowerModeList.size() || i < 0) {
                return;
            }
            mPowerModeList.get(i).setEnable(true);
        }
        // Every water option is cleared first. The enabled item is water - 10, so water 12 gives i
        // = 1 and enables item 2.
        int i = water - 10 - 1;
        for (ModeInfo mode : mWaterModeList) {
            mode.setEnable(false);
        }

        if (i >= mWaterModeList.size() || i < 0) {
            return;
        }
        mWaterModeList.get(i + 1).setEnable(true);
    }

    /**
     * Maps a robot work status to the selected clean mode, the buttons and the visible widgets.
     * Some cases keep mCurrentMode when it already holds a mode the status cannot tell apart, such
     * as 10, 13, 16 or 17.
     */
    private void refreshWorkMode(int workMode) {
        // The no-map layout is hidden on every call, and only the statuses from 50 to 55 show it
        // again. Statuses not listed leave the rest of the screen unchanged.
        mNoMapLayout.setVisibility(View.GONE);
        switch (workMode) {
            case 0:
                // Mode 10 survives an idle status. Any other mode falls back to 11 and restores
                // the full widget set.
                if (mCurrentMode == 10) {
                    mCurrentMode = 10;
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.clearAreaMap();
                mRobotMapApi.clearNavigationPose();
                break;
            case 1:
                if (mCurrentMode == 10) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 2:
                mCurrentMode = 11;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.clearAreaMap();
                mHandler.removeMessages(0);
                dismissLoadingDialog();

                // isGoAIView is a one-shot request. It is cleared before it is used, so only the
                // next status 2 opens the training screen.
                if(isGoAIView){
                   isGoAIView=false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                }else {
                    Intent intent = new Intent(this, ActivityManualControl.class);
                    //复用栈顶的activity
                    intent.setFlags(536870912);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 4);
                    startActivity(intent);
                }
                break;
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                // Mode 13 keeps the edit layout open across this status instead of being replaced
                // by another mode.
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                    showAllWidget();
                }
                break;
            case 5:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 9:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 3;
                    setCleanModeFlag(3);
                    setPlayButton(0);
                    setChargeButton(0);
                    showSpotWidget();
                }
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case 20:
                mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 25:
                if (mCurrentMode != 17) {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 27:
                if (mCurrentMode == 13) {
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
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                mCurrentMode = 4;
                if (mAreaEditMode) {
                    mAreaEditMode = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case 36:
                if (mCurrentMode != 16) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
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
                break;
            case 38:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            case 50:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 56:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 8;
                    setCleanModeFlag(8);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 58:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }

    /**
     * The background and icon are always switched to the warning style. The text is set only for
     * ids from 100 to 200 inclusive, so other ids keep whatever text was shown before.
     */
    private void showErrorTip(int errorId) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        if (errorId >= 100 && errorId <= 200) {
            mHomeWarnText.setText(getString(R.string.fault_give_back));
        }
    }

    private void handleWarn(final int type, final int faultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActivityHome", "handleWarn -> type : " + type + ", faultCode : " + faultCode);
                mErrorLayout.setVisibility(View.GONE);
                // While the edit layout is visible, only application-level warnings (type 9) get
                // through, so robot faults cannot cover the edit screen.
                if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) return;
                // A cleared type 9 warning hides the banner only when it is showing one of the two
                // edit tips. Any other warning text stays.
                if (type == 9 && faultCode == 0) {
                    if (TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_wall_edit_tip))) {
                        mHomeWarnText.setText("");
                        mHomeWarnLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // A zero fault code from the robot clears the banner and ends the two-pass clean.
                // It also leaves the self-check and relocalization views through setWallWidget().
                if (faultCode == 0) {
                    mTwiceCleanMode = false;
                    setWallWidget();
                    mHomeWarnText.setText("");
                    mHomeWarnLayout.setVisibility(View.GONE);
                    return;
                }
                switch (type) {
                    case 0x00:  //设备异常
                    case 0x01:  //设备异常
                        showExceptionTip(faultCode);
                        break;
                    case 0x02:  //警告
                        showWarningTip(faultCode);
                        break;
                    case 0x03:  //设备工作状态
                        showStatusTip(faultCode);
                        break;
                    case 0x09:  //应用层额外增加的错误，如编辑模式等
                        showExtraTip(faultCode);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each flag is cleared before the view is rebuilt from the last work status. Each flag is
     * consumed at most once per call.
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
}
