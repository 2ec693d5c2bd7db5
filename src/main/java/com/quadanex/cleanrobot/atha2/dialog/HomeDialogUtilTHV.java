/*
 * Builds and shows the home screen's dialogs for a cleaning robot: a bottom-anchored full-screen
 * dialog with suction and water seek bars, a grid of cleaning modes, firmware-upgrade prompts, and
 * confirmations for saving a wall or area and for returning to charge. Device state is pushed in
 * through updateCleanMode, updatePowerMode and updateWaterMode and kept in fields, so dialogs
 * built lazily later still show the latest values. The power and clean-mode dialogs are built on
 * first show and reused afterwards. User choices go out through the single ModeSetListener, and
 * every call site checks it for null.
 */
package com.quadanex.cleanrobot.atha2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SeekBar;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeDialogUtilTHV {

    private static final String TAG = "HomeDialogUtil";

    private Activity mContext;

    private Dialog mPowerModeDialog;
    private SeekBar mPowerSeekBar = null;
    private SeekBar mWaterSeekBar = null;
    private Dialog mCleanModeDialog;
    private ModeAdapter mCleanModeAdapter;


    /**
     * Rebuilt in place by updateCleanMode (cleared, then refilled), so a caller holding the list
     * from getCleanModeList sees each rebuild.
     */
    private List<ModeInfo> cleanModeList = new ArrayList<>();

    /**
     * Device water level. Seek-bar progress is level minus 10, so level 10 is progress 0 and level
     * 13 is progress 3.
     */
    private int waterLevel = 10;
    /**
     * Suction preference. Seek-bar progress is the value minus 1, so 2 is progress 1. The initial
     * 0 maps to progress -1, which the seek bar clamps to its minimum.
     */
    private int cleaPreference = 0;

    /**
     * The three arrays are parallel and indexed by grid position: updateCleanMode reads all three
     * with the same index up to imageDisableId.length. They must keep the same length and order,
     * and workModule values refer to these positions.
     */
    private static final int imageDisableId[] = {
            R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
            R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
            R.drawable.home_spiral, R.drawable.home_schedule, R.drawable.home_records
    };
    private static final int imageEnableId[] = {
            R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
            R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
            R.drawable.home_spiral_enabled, R.drawable.home_schedule, R.drawable.home_records
    };
    private static final int textId[] = {
            R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
            R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice,
            R.string.home_mode_spiral, R.string.home_mode_schedule, R.string.home_mode_records
    };

    /**
     * Set to false when a drag starts and back to true on dismiss. While false, incoming updates
     * are dropped rather than stored, so the cached value stays at what it was before the drag.
     */
    private boolean isUpdatePower = true;
    private boolean isUpdateWater = true;


    public List<ModeInfo> getCleanModeList() {
        return cleanModeList;
    }

    /**
     * Only seeds the mode list and cached levels; no view is built until a show method runs. An
     * Activity is required because setMatchParent calls getWindowManager and hideCleanModeDialog
     * calls isFinishing.
     */
    public HomeDialogUtilTHV(Activity mContext) {
        this.mContext = mContext;

        initCleanMode();
        initPowerMode();
        initWaterMode();
    }

    private void initCleanMode() {
        // workModule -1 skips the enable step, leaving every mode disabled.
        updateCleanMode(false, -1);
    }

    private void initPowerMode() {
        updatePowerMode(0);
    }

    private void initWaterMode() {
        updateWaterMode(10);
    }

    /**
     * 更新清扫模式
     *
     * @param isClean    是否清扫中
     * @param workModule 清扫模式
     */
    public void updateCleanMode(boolean isClean, int workModule) {
        // Each call builds fresh entries, all disabled, and then enables at most the one at
        // workModule. For example, isClean true with workModule 2 enables only the edge entry.
        cleanModeList.clear();
        for (int i = 0; i < imageDisableId.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(imageDisableId[i]);
            modeInfo.setEnableImageResId(imageEnableId[i]);
            modeInfo.setTextResId(textId[i]);
            modeInfo.setEnable(false);
            cleanModeList.add(modeInfo);
        }

        // workModule must be below 9, the array length; a larger value makes get throw
        // IndexOutOfBoundsException.
        if (workModule >= 0 && cleanModeList.size() > 0) {
            cleanModeList.get(workModule).setEnable(isClean);
        }

        // A new adapter is created on every update and is bound to the grid only when the
        // clean-mode dialog is first built.
        mCleanModeAdapter = new ModeAdapter(mContext, cleanModeList);
    }

    /**
     * 更新吸力模式
     *
     * @param preMode 吸力模式
     */
    public void updatePowerMode(int preMode) {
        // Before the dialog is first built the seek bar is null, so only cleaPreference is
        // stored, and showPowerModeDialog applies the stored value once the bar exists.
        if (isUpdatePower) {
            cleaPreference = preMode;
            if (null == mPowerSeekBar) return;
            // Example: preMode 3 sets progress 2; onStopTrackingTouch adds 1 back before
            // reporting.
            mPowerSeekBar.setProgress(preMode - 1);
        }
    }

    /**
     * 更新水量模式
     *
     * @param level 水量模式
     */
    public void updateWaterMode(int level) {
        if (isUpdateWater) {
            waterLevel = level;
            if (null == mWaterSeekBar) return;
            // Example: level 12 sets progress 2; the water listener adds 10 back before reporting.
            mWaterSeekBar.setProgress(level - 10);
        }
    }

    /**
     * 显示吸力和水量对话框
     */
    public void showPowerModeDialog() {
        // Views, listeners and the dialog are created only once; later calls skip this block and
        // only refresh values and show.
        if (mPowerModeDialog == null) {
            View powerModeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_power_mode, null);

            mPowerSeekBar = (SeekBar) powerModeView.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The dialog closes as soon as a drag ends, which also restores updates via
                    // the dismiss listener. Index 1 marks suction, and progress 0 is sent as value
                    // 1.
                    mPowerModeDialog.dismiss();
                    if (modeSetListener != null) {
                        modeSetListener.onSetCleanPreference(1, seekBar.getProgress() + 1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops device echoes from moving the suction bar under the user's finger.
                    isUpdatePower = false;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

            mWaterSeekBar = (SeekBar) powerModeView.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // While the water bar is dragged, water updates from the device are held back.
                    // The dismiss listener turns them back on, and every drag ends by dismissing
                    // the dialog.
                    isUpdateWater = false;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mPowerModeDialog.dismiss();
                    if (modeSetListener != null) {
                        // Index 2 marks water; progress 4 is sent as value 14.
                        modeSetListener.onSetCleanPreference(2, seekBar.getProgress() + 10);
                    }
                }
            });

            // Any touch that reaches the dialog's own onTouchEvent closes it. Because the window
            // fills the display, taps on empty space close it as well.
            mPowerModeDialog = new Dialog(mContext, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(powerModeView);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);

            // Called after setContentView so the window takes the full display size.
            setMatchParent(mPowerModeDialog);

            mPowerModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Restores both flags on every dismiss, including a tap-outside close with no
                    // drag, so later device updates reach the bars again.
                    isUpdatePower = true;
                    isUpdateWater = true;
                    if (null != modeSetListener) {
                        modeSetListener.powerModeDialog(false);
                    }
                }
            });
        }

        // Pushes the values cached while the dialog was hidden into the bars before it appears.
        updatePowerMode(cleaPreference);
        updateWaterMode(waterLevel);

        mPowerModeDialog.show();
        if (null != modeSetListener) {
            // Paired with powerModeDialog(false) in the dismiss listener, so the listener can
            // track whether the dialog is visible.
            modeSetListener.powerModeDialog(true);
        }
    }

    /**
     * 显示清洁模式对话框
     */
    public void showCleanModeDialog() {
        // Built once; the grid keeps the adapter that exists at this moment.
        if (mCleanModeDialog == null) {
            View cleanModeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_max, null);

            GridView mCleanModeGridView = (GridView) cleanModeView.findViewById(R.id.dialog_clean_mode_grid_view);
            mCleanModeGridView.setAdapter(mCleanModeAdapter);
            // Every click is logged through EventBus. The dialog is dismissed and the click
            // reported only when a listener is set; otherwise the dialog stays open.
            mCleanModeGridView.setOnItemClickListener((parent, view, position, id) -> {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + position));
                if (null != modeSetListener) {
                    mCleanModeDialog.dismiss();
                    // Passes the entry currently at that position, so its enable flag reflects the
                    // last updateCleanMode call.
                    modeSetListener.onClickCleanMode(position, cleanModeList.get(position));
                }
            });

            mCleanModeDialog = new Dialog(mContext, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(cleanModeView);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);

            setMatchParent(mCleanModeDialog);
        }

        mCleanModeAdapter.notifyDataSetChanged();
        // Guarded so that repeated calls refresh the grid without showing an already visible
        // dialog again.
        if(!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
    }
    /**
     * Held so a new upgrade prompt can dismiss the previous one first, leaving at most one open
     * from this method.
     */
    private RobotDialog deviceUpGradeRobotDialog;

    /**
     * With isForce true the prompt has no cancel button and cannot be cancelled, so OK is the only
     * way out. OK opens ActivityDeviceSetting with extra "update" set to true, using the passed
     * activity rather than mContext.
     */
    public void showDeviceUpGradeRobotDialog(Activity activity, boolean isForce) {
        if (deviceUpGradeRobotDialog != null)
            deviceUpGradeRobotDialog.dismiss();
        deviceUpGradeRobotDialog = new RobotDialog(activity)
                .builder();

        deviceUpGradeRobotDialog.setTitle(activity.getResources().getString(R.string.note))
                .setMessage(activity.getResources().getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(activity.getResources().getString(R.string.ok), view -> {
                    deviceUpGradeRobotDialog.dismiss();
                    Intent i=new Intent(activity, ActivityDeviceSetting.class);
                    i.putExtra("update",true);
                    activity.startActivity(i);
                })
                .setCancelable(!isForce);
        if (!isForce)
            deviceUpGradeRobotDialog.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
        deviceUpGradeRobotDialog.show();
    }

    /**
     * 显示保存当前墙迹或者计划区的提示信息
     */
    public void showSaveTipDialog(DeviceStatus status) {
        // For any status other than WALL_MODE or AREA_MODE the message stays empty, but the dialog
        // is still shown.
        String message = "";
        if (status == DeviceStatus.WALL_MODE) {
            message = mContext.getString(R.string.home_save_wall_tip);
        } else if (status == DeviceStatus.AREA_MODE) {
            message =  mContext.getString(R.string.home_save_area_tip);
        }

        // A new dialog is built on each call. Both buttons report the choice together with the
        // status that was passed in.
        RobotDialog robotDialog = new RobotDialog(mContext).builder();
        robotDialog.setTitle(mContext.getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    if (null != modeSetListener) {
                        modeSetListener.showSaveTip(true, status);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), view -> {
                    if (null != modeSetListener) {
                        modeSetListener.showSaveTip(false, status);
                    }
                })
                .show();
    }

    /**
     * 显示回充对话框
     */
    public void showBackChargeDialog(DeviceStatus currentStatus) {
        String message = "";
        int chargeStatus = 0;
        // If the robot is heading to or at the charger, the dialog offers to cancel (code 0);
        // otherwise it offers to start returning (code 1).
        if (currentStatus == DeviceStatus.CHARGE_STATUS_GOING || currentStatus == DeviceStatus.CHARGE_STATUS_GONE) {
            message = mContext.getString(R.string.home_dialog_charge_cancel);
            chargeStatus = 0;
        } else {
            message = mContext.getString(R.string.home_dialog_charge_ok);
            chargeStatus = 1;
        }

        RobotDialog robotDialog = new RobotDialog(mContext).builder();
        // A separate copy is needed because the lambda may only capture an effectively final
        // local.
        int finalChargeStatus = chargeStatus;
        robotDialog.setTitle(mContext.getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    if (null != modeSetListener) {
                        modeSetListener.backChargeDialogClickOk(finalChargeStatus);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
        // Attached after show. It reports currentStatus whenever the underlying dialog is
        // dismissed, independent of which button was used.
        robotDialog.getmDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != modeSetListener) {
                    modeSetListener.backChargeDialogDismiss(currentStatus);
                }
            }
        });
    }

    private RobotDialog robotDialog;

    /**
     * 显示设备升级对话框
     */
    public void showDeviceUpgradeDialog() {
        // Built once and reused. The forceupgrade value is read only here, so a later change to it
        // does not add or remove the cancel button.
        if (robotDialog == null) {
            robotDialog = new RobotDialog(mContext).builder();
            robotDialog.setTitle(mContext.getString(R.string.note))
                    .setCancelable(false)
                    .setMessage(mContext.getString(R.string.setting_firmware_upgrade_notice))
                    .setPositiveButton(mContext.getString(R.string.ok), view -> {
                        if (null != modeSetListener) {
                            modeSetListener.deviceUpgradeDialogClickOk();
                        }
                    });
            int forceUpgrade = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "forceupgrade", 0);
            // Cache value 0 adds a cancel button; any other value leaves OK as the only exit,
            // since the dialog is not cancelable.
            if (forceUpgrade == 0) {
                robotDialog.setNegativeButton(mContext.getString(R.string.cancel), null);
            }
        }

        // A visible prompt is dismissed and shown again rather than stacked.
        if (robotDialog.isShowing()) {
            robotDialog.dismiss();
        }

        robotDialog.show();
    }

    /**
     * 设置全屏
     */
    private void setMatchParent(Dialog dialog) {
        // The dialog window is sized to the full display and anchored to the bottom.
        Display d = mContext.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Point point = new Point();
        d.getSize(point);
        int width = point.x;
        int height = point.y;
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }

    private ModeSetListener modeSetListener;

    /**
     * Returns this so the call can be chained after the constructor. A null listener is allowed
     * because every callback site checks for it.
     */
    public HomeDialogUtilTHV setModeSetListener(ModeSetListener modeSetListener) {
        this.modeSetListener = modeSetListener;
        return this;
    }

    public void hideCleanModeDialog() {
        if (mCleanModeDialog != null) {
            // Skips dismissing while the activity is finishing.
            if (!mContext.isFinishing()) {
                mCleanModeDialog.dismiss();
            }
        }
    }

    /**
     * Callbacks for every user choice made in these dialogs. In onSetCleanPreference, index 1
     * carries suction and index 2 carries water level; backChargeDialogClickOk receives 1 to start
     * returning and 0 to cancel.
     */
    public interface ModeSetListener {
        void powerModeDialog(boolean isShow);

        void showSaveTip(boolean isOK, DeviceStatus currentStatus);

        void backChargeDialogClickOk(int backCharge);

        void backChargeDialogDismiss(DeviceStatus currentStatus);

        void deviceUpgradeDialogClickOk();

        void onClickCleanMode(int position, ModeInfo modeInfo);

        void onClickSettingMode(int position);

        void onSetCleanPreference(int index, int value);

    }
}
