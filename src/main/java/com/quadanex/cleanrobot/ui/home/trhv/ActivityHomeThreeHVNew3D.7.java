package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener,
        OnBinaryDataListener , HomeViewImp {

    private TextView mBatteryText;
    private TextView mCleanTimeText;
    private TextView mCleanAreaText;
    private ImageView mLocationImage;
    private FrameLayout mHomeMapLayout;
    private TextView mCleanText;
    private TextView mStatusText;
    /**
     * Static, so the last charge status reported to any instance of this screen is shared by all
     * of them.
     */
    public static int mChargeStatus = -1;

    private boolean mAreaEditMode = false;
    private ImageView mSpotImage;
    private ImageView mAreaEditImage;
    private View mLlStatusCleaning;
    private LinearLayout llStatusClick;

    private int mMopType = 0;
    private String mLogText;
    private List<ModeInfo> mCleanModeList;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private Map<Integer,Integer> mModeIndexMap;
    private int mCurrentMode;
    private int mPowerPreference;
    private long mRecTime=0;

    private int mPreFaultCode;

    private int mCurrentWorkStatus;

    private int cleaningMode;
    private int waterLevelMop;
    private int windLevelMop;
    private final WeakHandler mHandler;


    private void refreshStatus(final int time, final int power, final double area,int chargePower,
                               int state, int windLevel, int sweepTimes, int waterLevel,
                               int dust, int pumpStatus, int warnType, int warnCode, final int did,int sweep_or_mopping) {

        // Runs on the UI thread because every step below touches views, and the mode fields are
        // only written there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "refreshStatus:   "+did +" ,AppCache.did: " +AppCache.did );
                // Ignore status reports from a device other than the selected one
                if(did == AppCache.did) {
                    mChargeStatus = chargePower;
                    LogUtils.i("Robot/ActivityHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus
                            + ", workMode : " + state + ", mCurrentMode : " + mCurrentMode);
                    mMopType = pumpStatus;
                    cleaningMode = sweep_or_mopping;
                    waterLevelMop = waterLevel;
                    windLevelMop = windLevel;
                    mChargeStatus = chargePower;
                    mCurrentWorkStatus = state;


                    LogUtils.i("Robot/ActivityHome", "refreshStatus workMode: " + state + " /type " + warnType + " /faultCode " + warnCode);

                    // Warnings are handled before the buttons and work mode are refreshed, so
                    // those steps run after any fault state is updated.
                    handleWarn(warnType, warnCode);

                    setButtonEnable();
                    refreshWorkMode(state);

                    mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n" +
                            "工作模式:" + state + ",错误码:" + warnCode + "\n" +
                            "电量:" + power + ",充电状态:" + chargePower + "\n" +
                            "风机:" + windLevel + ",水量:" + waterLevel + ",尘盒:" + dust + ",拖布:" + pumpStatus + "\n" +
                            "清扫模式:" + cleaningMode;
                    setDebugScrollStr(mLogText);

                    updateBatteryView(chargePower, power, state);
                    refreshPowerMode(windLevel,waterLevel,sweep_or_mopping);
                    // Requires mModeIndexMap to hold key 5. A missing key unboxes null and throws.
                    // The entry is enabled only while sweepTimes is positive.
                    mCleanModeList.get(mModeIndexMap.get(5)).setEnable(sweepTimes > 0);
                    // difTime is taken before mRecTime is stamped. On the first report mRecTime is
                    // 0, so that difTime is not used.
                    long difTime = System.currentTimeMillis() - mRecTime;
                    // The first report after start only stamps the clock and does not fetch the
                    // map. Later reports fetch at most once every 5 s, and only while
                    // isNeedGetGlobalMapData() holds. The clock is restarted only when a fetch is
                    // sent.
                    if(mRecTime==0){
                        mRecTime = System.currentTimeMillis();
                    }else {
                        Log.e("Robot/ActivityHome","getGlobalMapData-->>>> difTime : "+difTime +" ," +mRecTime);
                        if(isNeedGetGlobalMapData()) {
                            if (difTime > 5*1000) {
                                mRecTime = System.currentTimeMillis();
                                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                            }
                        }
                    }
                    // A zero time shows as "0". Other values are padded to two digits, so 5 shows
                    // "05".
                    if (time == 0) {
                        mCleanTimeText.setText(" " + time);
                    } else {
                        mCleanTimeText.setText(" " + String.format("%02d", time));
                    }
                    // Area arrives in hundredths. For example, 1234 * 0.01 gives "12.3", which is
                    // cut at the dot and shown as "12". The "#.0" pattern rounds to one decimal
                    // before the cut, so 1299 shows "13", not "12".
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    String p = decimalFormat.format(area * 0.01);//format 返回的是字符串
                    // Below 95 the pattern prints no integer digit (50 gives ".5"). The "0" prefix
                    // makes it "0.5", which is then cut to "0".
                    if (area < 95) {
                        p = MessageFormat.format("0{0}", p);
                        if (p.contains(".")) {
                            p = p.substring(0, p.indexOf("."));
                        }
                        mCleanAreaText.setText(" " + p);
                    } else {
                        if (p.contains(".")) {
                            p = p.substring(0, p.indexOf("."));
                        }
                        mCleanAreaText.setText(" " + p);
                    }
                }
            }
        });
    }
    /**
     * Faults 2110 and 2108 suppress map fetches whatever the status. Otherwise fetches happen only
     * for work statuses 1, 7, 20, 25 and 36.
     */
    private boolean isNeedGetGlobalMapData(){
        boolean isNeed = false;
        if((mPreFaultCode == 2110 || mPreFaultCode == 2108))
            return false;
        if(mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7 ||
                mCurrentWorkStatus == 25 || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36){
            isNeed = true;
        }
        return isNeed;
    }

    private void updateBatteryView(int chargePower, int power, int workMode) {
        if (chargePower == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        // Two battery scales are read from one field. Values of 100 and above carry a percentage
        // offset by 100, so 185 shows 85. Smaller values are steps of a quarter, so 3 shows 75.
        if (power >= 100) {
            mBatteryText.setText(" " + String.valueOf(power - 100));
        } else {
            mBatteryText.setText(" " + String.valueOf(power * 100 / 4));
        }
    }


    /**
     * No delayed map request is posted for the modes listed here. For any other mode, message 1 is
     * posted after 15 s, and repeated calls queue repeated messages.
     */
    private void getMapDelay(int workMode) {
        if (workMode == 0 || workMode == 2
                || workMode == 4 || workMode == 9
                || workMode == 31 || workMode == 37) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    private void refreshPowerMode(int cleanPreference, int waterLevel, int sweep_or_mopping) {
        // The UI status setters take shifted values: suction and sweep are 1-based, and water
        // level is offset by 10.
        setSuctionStatus(cleanPreference + 1);
        setSweepStatus(sweep_or_mopping + 1);
        setGearStatus(waterLevel - 10);
        Log.d("Robot/ActivityHome","refreshPowerMode: ---cleanPreference  "+cleanPreference+" , sweep_or_mopping "+sweep_or_mopping+" , waterLevel "+waterLevel);
        mPowerPreference = cleanPreference;
        // Preferences of 10 and above leave the power list's enable flags untouched.
        if (cleanPreference < 10) {
            for (ModeInfo model : mPowerModeList) {
                model.setEnable(false);
            }
            // An out-of-range preference returns here after clearing the power list. The water
            // list below is then left as it was for this report.
            if ((cleanPreference - 1) >= mPowerModeList.size() || (cleanPreference - 1) < 0) {
                return;
            }
            mPowerModeList.get(cleanPreference - 1).setEnable(true);
        }
        for (ModeInfo model : mWaterModeList) {
            model.setEnable(false);
        }
        if ((waterLevel - 10 - 1) < mWaterModeList.size() && (waterLevel - 10 - 1) >= 0) {
            mWaterModeList.get(waterLevel - 10).setEnable(true);
        }
    }

    private void refreshWorkMode(int workMode) {
        LogUtils.d("Robot/ActivityHome", "TTT_refreshWorkMode-->workMode : " + workMode+",,mCurrentMode ; "+mCurrentMode);
        // Go-charge status is cleared before every switch. Only the cases that call
        // initGoChargeStatus(true) turn it back on, and an unknown work mode leaves it off.
        initGoChargeStatus(false);
        switch (workMode) {
            case 0:
                // Mode 11 survives an idle report. Any other mode falls back to 12, and the spot,
                // edit and room widgets are redrawn.
                if(mCurrentMode == 11) {
                    mCurrentMode = 11;
                }else {
                    mCurrentMode = 12;
                    mSpotImage.setImageResource(R.drawable.home_spot_new);
                    mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                break;

            case 1:
                // Mode 11 is kept and only its title is refreshed. Any other mode becomes 12.
                if( mCurrentMode == 11 ) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            // Resets the status to 0 and opens manual control with view 2. The pending message 0
            // is dropped and the loading dialog is closed first, so neither fires after the screen
            // changes.
            case 2: {
                mCurrentMode = 12;
                mCurrentWorkStatus = 0;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW, 2);
                startActivity(intent);
                break;
            }

            case 4:
                setPlayButton(4);
                setChargeButton(0);
                // Modes 13 and 11 are kept on pause. Only other modes are forced to 12.
                if(mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if(mCurrentMode == 11) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;

            case 5:
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                showWallWidget();
                break;

            case 9:
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // While mode 13 is active, only the edit layout is shown. The mode and buttons are
                // left as they are.
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 3;
                    setCleanModeFlag(3);
                    setPlayButton(0);
                    setChargeButton(0);
                    mStatusText.setText(getString(R.string.home_status_pause));
                    mCleanText.setText(getString(R.string.home_status_continue));
                }
                break;

            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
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
                initGoChargeStatus(true);
                break;

            case 25:
                // Mode 17 is kept as a variant of mode 2. The flag is still set to 2 either way.
                if(mCurrentMode == 17) {
                    mCurrentMode = 17;
                } else {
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
                initGoChargeStatus(true);
                break;

            case 27:
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else if(mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(4);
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
                // The area edit flag is consumed here: one report returns to the edit layout, and
                // later reports show the area widget.
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else if(mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(4);
                setChargeButton(0);
                break;

            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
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
                // The area widget is not pushed over an edit in progress.
                if(!mAreaEditMode) {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;

            case 36:
                // Mode 16 is kept as a variant of mode 1, and the flag is still 1.
                if(mCurrentMode == 16) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            case 37:
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else if(mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(4);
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
                initGoChargeStatus(true);
                break;

            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;

            case 45:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            case 46:
                if( mCurrentMode == 13 ) {
                    showEditLayout();
                } else {
                    mCurrentMode = 9;
                    setCleanModeFlag(9);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;

            case 47:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                initGoChargeStatus(true);
                break;

            case 50:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                // These modes hide the map and the location image. Other cases never make them
                // visible again.
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;

            case 51:
            case 55:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;

            case 52:
                mCurrentMode = 10;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                initGoChargeStatus(true);
                break;

            case 56:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            case 57:
                if( mCurrentMode == 13 ) {
                    showEditLayout();
                } else {
                    mCurrentMode = 9;
                    setCleanModeFlag(9);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;

            case 58:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            case 59:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;

            case 60:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;

            default:
                break;
        }
    }
}
