package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.LinesThreeDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen: click handling and the helpers that start, stop and configure
 * cleaning modes, gears, suction and mopping.
 */
public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {
    public static int mChargeStatus = -1;
    private ImageView mAreaEditImage;
    private ImageView mSpotImage;
    private boolean mIsAreaEdit;//是否正在划区清扫
    private boolean mIsSpot;//是否在指哪扫
    public static int mAreaCleanFlag = -1;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSpotLayout;

    private LinearLayout llStatusClick;
    private View mLlStatusCleaning;
    private int mCleanPreference;
    private Set<Byte> mSelectRoomSet;
    private int mCurrentMode;
    private String onPushContent;

    private TextView mSweepMopText;
    private TextView sweep_mop_text;
    private TextView sweep_Single_drag_text;
    private RelativeLayout mErrorLayout;

    private LinearLayout mLSecondGear;
    private LinearLayout mLThirdGear;
    private LinearLayout mLFristGear;

    private LinearLayout mLlMidRange;
    private LinearLayout mLlHomeModeNormal;
    private LinearLayout mLlSuctionStrong;
    private LinearLayout mLlSuctionQuiet;
    private LinearLayout llPowedButton;
    private LinearLayout llWaterButton;

    private ImageView mIvSweepMop;
    private ImageView mIvSweepDrag;
    private ImageView mIvSweepMopping;

    private TextView tvMopShowStatus;
    private int config_mop_index;
    private int mCurrentWorkStatus;
    private boolean isGoCharge;

    private int statusCharging;
    private int errorConfig;

    @Override
    public void onClick(View v) {
        // Without a network every button is blocked except title_back, so the user can still leave
        // the screen.
        if (!CheckNetWork.isNetwork(this) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(this).show(getString(R.string.network_exception));
            return;
        }
        LogUtils.d("Robot/ActivityHome", "TTT_onClick--->mCurrentMode : " + mCurrentMode + ",," + "mCurrentWorkStatus -- >" + mCurrentWorkStatus);
        switch (v.getId()) {
            case R.id.ll_sweep_floor:
                // While isWorking() is true, a mode tap only records config_mop_index and asks for
                // confirmation. showDialogCutWork later reads that index to pick the mode.
                if (isWorking()) {
                    // The index mapping is 0 for sweep, 1 for sweep plus mop and 2 for single
                    // drag. It matches the preference value sent with type 7 and is one less than
                    // the "Sweep" cache value and setSweepStatus argument.
                    config_mop_index = 0;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u5730\u6a21\u5f0f\u6309\u94ae"));
                    showTimeOutLoadingDialog();
                    config_mop_index = 0;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                    // Preference type 7 selects the sweep or mop mode. Its value runs 0 to 2,
                    // while the cached "Sweep" value for the same mode runs 1 to 3.
                    setCleanPreference(7, 0);
                    setSweepStatus(1);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ll_mopping:
                if (isWorking()) {
                    config_mop_index = 1;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u62d6\u6a21\u5f0f\u6309\u94ae"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 1);
                    config_mop_index = 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                    setSweepStatus(2);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_single_drag:
                if (isWorking()) {
                    config_mop_index = 2;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u5355\u62d6\u6a21\u5f0f\u6309\u94ae"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 2);
                    config_mop_index = 2;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                    setSweepStatus(3);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_suction_strong: //强力
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68633\u6309\u94ae"));
                showLoadingDialog();
                // Preference type 1 is suction. The sent values are quiet 0, normal 1, mid 2 and
                // strong 3, and the cached "Suction" value is always one higher.
                setCleanPreference(1, 3);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 4);
                setSuctionStatus(4);
                break;
            case R.id.ll_mid_range: //中等
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68632\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(1, 2);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 3);
                setSuctionStatus(3);
                break;
            case R.id.ll_suction_quiet: //安静
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68630\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(1, 0);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 1);
                setSuctionStatus(1);
                break;
            case R.id.ll_home_mode_normal: //正常
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68631\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(1, 1);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 2);
                setSuctionStatus(2);
                break;
            case R.id.ll_third_gear:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6c34\u91cf3\u6309\u94ae"));
                showLoadingDialog();
                // Preference type 2 is the water gear. The sent values are 11 to 13, while the
                // cached "Gear" value and setGearStatus argument are 1 to 3, so 13 maps to 3.
                setCleanPreference(2, 13);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 3);
                setGearStatus(3);
                break;
            case R.id.ll_Second_gear:  // 中等
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6c34\u91cf2\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(2, 12);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 2);
                setGearStatus(2);
                break;
            case R.id.ll_frist_gear: //静音
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6c34\u91cf1\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(2, 11);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 1);
                setGearStatus(1);
                break;
            case R.id.home_error_next_image: //暂不处理
                // An errorConfig of 1 records that the user dismissed the current error. The clean
                // and charge buttons reset it to 0.
                errorConfig = 1;
                mErrorLayout.setVisibility(View.GONE);
                break;
            case R.id.home_map_location_image:
                showTimeOutLoadingDialog();
                // Device control 3 is sent for the map location button, and the timeout loading
                // dialog covers the wait for a reply.
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6e05\u626b\u6309\u94ae"));
                errorConfig = 0;
                statusCharging = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // The prompt appears only when mAreaCleanFlag is 0 and the device is idle. Every
                // other case starts cleaning directly through clickCleanButton.
                if (mAreaCleanFlag == 0 && devicesIdleState(mCurrentWorkStatus)) {
                    //尚未划区清扫，点击清扫时给出提示
                    LinesThreeDialog dialog = new LinesThreeDialog(this).builder();
                    dialog.setLineOneBtn(v1 -> {
                        // The first dialog option sends setCleanMode(did, 7, 1) only while the
                        // static mChargeStatus is 1. Otherwise it shows a toast and sends nothing.
                        if (ActivityHomeThreeHVNew3D.mChargeStatus == 1) {
                            showTimeOutLoadingDialog();
                            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_first_clean_3));
                        }
                    });

                    dialog.setLineTwoBtn(v1 -> clickCleanButton());

                    // The third option is an empty listener, so it only dismisses the dialog.
                    dialog.setLineThreeBtn(v1 -> {
                    });

                    dialog.show();
                } else {
                    clickCleanButton();
                }
                break;
            case R.id.home_save_layout:
                saveAreaMapJava();
                break;
            case R.id.home_add_layout:
                clickAddAreaButton();
                break;
            case R.id.home_area_edit_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u5212\u533a\u6e05\u626b\u6309\u94ae"));
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // Work statuses 7, 30, 1 and 45 need a confirmation that stops the current job
                // before zone editing can start. Spot cleaning below uses the same four values.
                if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 1 || mCurrentWorkStatus == 45) {
                    showStopAreaClean();
                } else {
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                    // When mCurrentMode is 4, tapping the zone button acts as a toggle off. It
                    // restores the spot button, resets the zone icon and stops cleaning.
                    if (mCurrentMode == 4) {
                        mSpotLayout.setVisibility(View.VISIBLE);
                        mIsSpot = false;
                        mSpotImage.setAlpha(1.0f);
                        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                        cancelGetMapTimer();
                        stopClean(this);
                    } else {
                        clickAreaCleanButton();
                    }
                }
                break;
            case R.id.home_area_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u9009\u533a\u6e05\u626b\u6309\u94ae"));
                clickRoomSelectButton();
                break;
            case R.id.home_spot_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6307\u54ea\u626b\u54ea\u6309\u94ae"));
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 1 || mCurrentWorkStatus == 45) {
                    showStopSpotClean();
                } else {
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                    // When mCurrentMode is 3, tapping the spot button toggles spot cleaning off
                    // and re-enables the zone-edit controls.
                    if (mCurrentMode == 3) {
                        cancelGetMapTimer();
                        stopClean(this);
                        // This check runs only inside the branch where mCurrentMode was 3, so it
                        // reaches the reset only if stopClean changed mCurrentMode while it ran.
                        if (mCurrentMode == 11) {
                            mCurrentWorkStatus = -1;
                            mCurrentMode = 12;
                            mSelectRoomSet.clear();
                        }
                        mSpotImage.setImageResource(R.drawable.home_spot_new);
                        mAreaEditLayout.setVisibility(View.VISIBLE);
                        mIsAreaEdit = false;
                        mAreaEditImage.setAlpha(1.0f);
                    } else {
                        clickSpotCleanButton();
                    }
                }
                break;
            case R.id.home_wall_image:
                clickWallCleanButton();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8fdb\u5165\u8bbe\u7f6e"));
                // The settings screen is opened only once onPushContent holds text, because that
                // content is passed on as its extra. An empty or null value makes the click do
                // nothing.
                if (TextUtils.isEmpty(onPushContent)) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                intent.putExtra("onPushContent", onPushContent);
                // Request code 1 is the code the result callback for the settings screen will
                // receive.
                startActivityForResult(intent, 1);
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u56de\u5145"));

                errorConfig = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);

                // Starting a recharge resets the cached "Type_edge" to 0, as starting zone or spot
                // cleaning also does.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                showBackChargeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 定点清扫关闭
     */
    private void showStopSpotClean() {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        // Spot cleaning restarts 2000 ms after the stop request rather than right
                        // after it. Any mode-change work the stop triggers lands before the new
                        // spot request.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickSpotCleanButton();
                            }
                        }, 2000);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * 划区清扫关闭
     */
    private void showStopAreaClean() {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_zone_cleaning))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        // As with spot cleaning, zone editing reopens 2000 ms after stopClean. The
                        // loading dialog shown first covers that gap.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();
                            }
                        }, 2000);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 运行时切换扫地/扫拖/单拖模式前的确认弹窗
     **/
    private void showDialogCutWork() {
        // The positive button re-applies the mode chosen before the dialog opened, using
        // config_mop_index. Cancel leaves the current job and the saved mode unchanged.
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (0 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u5730\u6a21\u5f0f\u6309\u94ae"));
                            // This uses the plain loading dialog, not the timeout one used when
                            // the device is idle.
                            showLoadingDialog();
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            setCleanPreference(7, 0);

                            setSweepStatus(1);
                        } else if (1 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u62d6\u6a21\u5f0f\u6309\u94ae"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);

                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);

                            setSweepStatus(2);
                        } else if (2 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u5355\u62d6\u6a21\u5f0f\u6309\u94ae"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);

                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                            setSweepStatus(3);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 设置扫地吸尘水量等状态
     */
    private void setCleanPreference1(int type) {
        LogUtils.i("Robot/ActivityHome", "setCleanPreference -> type : " + type);
        mCleanPreference = 1;
        ArrayList mCmdList = NativeCallerImpl.getInstance().getListParams();
        mCmdList.add(mCleanPreference + "");
        mCmdList.add(type + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3044, mCmdList);
    }

    /**
     * These work statuses count as running a job. A mode switch during any of them needs
     * confirmation first.
     */
    private boolean isWorking() {
        return mCurrentWorkStatus == 1 || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37
                || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 45;
    }

    /**
     * Every preference change goes through the master request for the current AppCache.did as a
     * (type, value) pair.
     */
    private void setCleanPreference(int type, int value) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    /**
     * setSweepStatus first resets all three mode labels and icons to grey, then highlights only
     * the chosen one. A config outside 1 to 3 leaves everything grey.
     */
    private void setSweepStatus(int config) {
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        switch (config) {
            case 1://扫地
                tvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
                mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepAble();
                break;
            case 2:
                tvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();
                break;
            case 3:
                tvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
                break;
        }

    }

    /**
     * Sweep-only mode dims the water panel to 1/5 alpha and locks the gear buttons. Suction stays
     * usable unless isGoCharge is set, in which case it keeps its previous state.
     */
    private void setSweepAble() {
        mIvSweepMop.setImageResource(R.drawable.mop);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        llWaterButton.setAlpha(1f / 5);
        if (!isGoCharge) {
            llPowedButton.setAlpha(1.0f);

        }
        mLFristGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);

        if (!isGoCharge) {
            mLlSuctionQuiet.setClickable(true);
        }
        if (!isGoCharge) {
            mLlHomeModeNormal.setClickable(true);
        }
        if (!isGoCharge) {
            mLlMidRange.setClickable(true);
        }
        if (!isGoCharge) {
            mLlSuctionStrong.setClickable(true);
        }
    }

    /**
     * Single-drag mode is the reverse of sweep-only: suction is dimmed and locked, and the water
     * gears are enabled.
     */
    private void setDragAble() {
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);

        llPowedButton.setAlpha(1.0f / 5);
        llWaterButton.setAlpha(1f);
        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);

        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Sweep plus mop enables both suction and water controls, and it ignores isGoCharge.
     */
    private void setAllMopAble() {
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.mopping);

        llPowedButton.setAlpha(1f);
        llWaterButton.setAlpha(1f);

        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);

        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

}
