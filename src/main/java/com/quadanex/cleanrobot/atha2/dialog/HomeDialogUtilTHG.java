/*
 * Builds and shows the home screen's dialogs for a cleaning robot: a grid of clean modes, a bottom
 * sheet with power and water seek bars, firmware upgrade prompts, a save-area tip and a
 * return-to-charge confirmation. User choices are not acted on here; each is passed to the single
 * ModeSetListener registered through setModeSetListener, and when none is set most clicks only
 * close the dialog. The mode grid and the seek-bar sheet are built once on first show and reused,
 * while the tip, charge and forced-upgrade dialogs are rebuilt on each call. Status updates from
 * outside flow through updateCleanMode, updatePowerMode and updateWaterMode, which write shared
 * fields that the dialogs read when they are shown.
 */
package com.quadanex.cleanrobot.atha2.dialog;

import android.app.Activity;
import android.app.Dialog;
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

public class HomeDialogUtilTHG {
    private static final String TAG = "HomeDialogUtil";
    private Dialog mCleanModeDialog, mPowerModeDialog;
    private ModeAdapter mCleanModeAdapter;
    private SeekBar mPowerSeekBar = null, mWaterSeekBar = null;
    private Activity mContext;
    private List<ModeInfo> cleanModeList = new ArrayList<>();
    /**
     * Mode icons when not selected; index i in this table, imageEnableId and textId describes the
     * same mode, so all three must keep the same length and order.
     */
    private static final int[] imageDisableId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_mode_random,
            R.drawable.home_edges, R.drawable.home_mode_gyro, R.drawable.home_area_gray,
            R.drawable.home_twice_disabled,
            R.drawable.home_spiral,
            R.drawable.home_schedule,
            R.drawable.home_records
    };
    /**
     * Icons for the selected state, read at the same index as imageDisableId.
     */
    private static final int[] imageEnableId = new int[]{R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_mode_random_selected,
            R.drawable.home_edges_enabled, R.drawable.home_mode_gyro_selected, R.drawable.home_area,
            R.drawable.home_twice_enabled,
            R.drawable.home_spiral_enabled,
            R.drawable.home_schedule,
            R.drawable.home_records};
    private static final int[] textId = new int[]{R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_random,
            R.string.home_mode_edge, R.string.home_mode_gyro, R.string.home_mode_area,
            R.string.home_mode_twice,
            R.string.home_mode_spiral,
            R.string.home_mode_schedule,
            R.string.home_mode_records};
    private RobotDialog robotDialog;

    private ModeSetListener modeSetListener;
    private RobotDialog deviceUpGradeRobotDialog;

    /**
     * Field initializers, including those declared further down such as the update flags at 211,
     * run before this body, so the init calls below see isUpdatePower and isUpdateWater as true.
     */
    public HomeDialogUtilTHG(Activity context) {
        this.mContext = context;
        initCleanMode();
        initPowerMode();
        initWaterMode();
    }

    public List<ModeInfo> getCleanModeList() {
        return cleanModeList;
    }

    private void initCleanMode() {
        updateCleanMode(false, -1);
    }

    /**
     * Runs before the seek bars exist, so these init calls only store the field defaults (0 and
     * 10).
     */
    private void initPowerMode() {
        updatePowerMode(0);
    }

    private void initWaterMode() {
        updateWaterMode(10);
    }

    /**
     * @param index  设置哪种模式的状态
     */
    public void updateCleanMode(boolean enable, int index) {
        // Rebuilds the whole list on every call, so at most one mode is enabled afterwards and any
        // earlier selection is cleared; for example updateCleanMode(true, 3) leaves only the edge
        // entry enabled.
        cleanModeList.clear();
        for (int i = 0; i < imageDisableId.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(imageDisableId[i]);
            modeInfo.setEnableImageResId(imageEnableId[i]);
            modeInfo.setTextResId(textId[i]);
            modeInfo.setEnable(false);
            cleanModeList.add(modeInfo);
        }
        // Passing -1, as initCleanMode does, leaves every mode disabled; index must be below the
        // table length of 10.
        if (index >= 0 && cleanModeList.size() > 0) {
            cleanModeList.get(index).setEnable(enable);
        }
        // A fresh adapter is built over the same list object each time.
        mCleanModeAdapter = new ModeAdapter(mContext, cleanModeList);
    }

    /**
     * Last known suction and water values, kept so the sheet can show them when it opens; water
     * starts at 10, the value that maps to seek-bar position 0.
     */
    private int cleaPreference = 0, waterLevel = 10;

    /**
     * @param power 更新吸力模式选择
     */
    public void updatePowerMode(int power) {
        // Updates are skipped while the flag is false, so a status push cannot move the bar under
        // the user's finger. The stored preference is also left unchanged then. Before the dialog
        // has been built only the preference is stored.
        if (isUpdatePower) {
            cleaPreference = power;
            if (mPowerSeekBar == null) return;
            // The seek bar is zero-based while the device power value starts at 1, so power 3 is
            // shown at progress 2.
            mPowerSeekBar.setProgress(power - 1);
        }
    }

    /**
     * @param water 更新水量模式选择
     */
    public void updateWaterMode(int water) {
        // Same gating as power: while isUpdateWater is false the incoming value is dropped rather
        // than stored.
        if (isUpdateWater) {
            waterLevel = water;
            if (mWaterSeekBar == null) return;
            // Water values are offset by 10, so a level of 12 is shown at progress 2 and reported
            // back as 2 + 10 = 12.
            mWaterSeekBar.setProgress(water - 10);
        }
    }

    public void showPowerModeDialog() {
        if (mPowerModeDialog == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_power_mode, null);
            mPowerSeekBar = v.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the thumb closes the sheet and commits the value; type 1 marks a
                    // suction change and the progress is shifted back up by one.
                    mPowerModeDialog.dismiss();
                    if (modeSetListener != null) {
                        modeSetListener.onSetCleanPreference(1, seekBar.getProgress() + 1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Blocks status pushes from resetting the bar while it is dragged; the flag is
                    // restored only by the dismiss listener.
                    isUpdatePower = false;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            mWaterSeekBar = v.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Water updates stay blocked until the dialog is dismissed.
                    isUpdateWater = false;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mPowerModeDialog.dismiss();
                    if (modeSetListener != null) {
                        // Type 2 marks a water change, reported with the 10 offset added back.
                        modeSetListener.onSetCleanPreference(2, seekBar.getProgress() + 10);
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
            // Any touch that reaches the dialog itself, i.e. not consumed by the seek bars, closes
            // it, which covers taps on the empty part of the full-screen window.
            mPowerModeDialog = new Dialog(mContext, R.style.AlertDialogStyle) {

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(v);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            // Sizing happens after setContentView so the window already exists when its attributes
            // are changed.
            setMatchParent(mPowerModeDialog);
            mPowerModeDialog.setOnDismissListener(dialog -> {
                // Re-enables power and water updates after any dismissal, including the one from
                // onStopTrackingTouch, which runs before the listener is notified.
                isUpdatePower = true;
                isUpdateWater = true;
                if (modeSetListener != null) {
                    modeSetListener.powerModeDialog(false);
                }
            });
        }
        // Re-applies the last stored values each time the dialog opens. On the first call the seek
        // bars only exist from here on, so the values stored before are shown now.
        updatePowerMode(cleaPreference);
        updateWaterMode(waterLevel);
        mPowerModeDialog.show();
        if (modeSetListener != null) {
            // Tells the listener the sheet is visible; the matching false call comes from the
            // dismiss listener.
            modeSetListener.powerModeDialog(true);
        }
    }

    /**
     * Both flags start true so status updates apply until the user begins dragging a seek bar.
     */
    private boolean isUpdatePower = true, isUpdateWater = true;

    public void showCleanModeDialog() {
        // The grid is bound only to the adapter present when the dialog is first built.
        if (mCleanModeDialog == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_max, null);
            GridView gridView = v.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(mCleanModeAdapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                // The log event is posted on every tap, even when no listener is set and the
                // dialog stays open.
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + position));
                if (modeSetListener != null) {
                    mCleanModeDialog.dismiss();
                    // The ModeInfo passed is taken from cleanModeList at the tapped position, so
                    // it reflects the latest updateCleanMode call.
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
            mCleanModeDialog.setContentView(v);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        // Refreshes the grid so enabled states changed since the last show are redrawn.
        mCleanModeAdapter.notifyDataSetChanged();
        // Avoids calling show again on a dialog already on screen.
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
    }

    /**
     * 显示升级弹框
     */
    public void showDeviceUpGradeRobotDialog(Activity activity, boolean isForce) {
        // Closes any earlier prompt first so repeated calls leave only one upgrade dialog open.
        if (deviceUpGradeRobotDialog != null) {
            deviceUpGradeRobotDialog.dismiss();
        }
        deviceUpGradeRobotDialog = new RobotDialog(activity).builder();
        deviceUpGradeRobotDialog.setTitle(activity.getResources().getString(R.string.note))
                .setMessage(activity.getResources().getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(activity.getResources().getString(R.string.ok), v -> {
                    deviceUpGradeRobotDialog.dismiss();
                    Intent intent = new Intent(activity, ActivityDeviceSetting.class);
                    intent.putExtra("update", true);
                    activity.startActivity(intent);
                })
                .setCancelable(!isForce);
        // A forced upgrade has neither a cancel button nor back-key cancel, leaving OK as the only
        // way out.
        if (!isForce) {
            deviceUpGradeRobotDialog.setNegativeButton(activity.getResources().getString(R.string.cancel), null);
        }
        deviceUpGradeRobotDialog.show();
    }

    public void showSaveTipDialog(DeviceStatus type) {
        RobotDialog robotDialog = new RobotDialog(mContext).builder();
        // Statuses other than wall and area mode leave the message empty while the dialog is still
        // shown.
        String msg = "";
        if (type == DeviceStatus.WALL_MODE) {
            msg = mContext.getString(R.string.home_save_wall_tip);
        } else if (type == DeviceStatus.AREA_MODE) {
            msg = mContext.getString(R.string.home_save_area_tip);
        }
        robotDialog.setTitle(mContext.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(mContext.getString(R.string.ok), v -> {
                    if (modeSetListener != null) {
                        modeSetListener.showSaveTip(true, type);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), v -> {
            if (modeSetListener != null) {
                modeSetListener.showSaveTip(false, type);
            }
        }).show();
    }


    public void showBackChargeDialog(DeviceStatus state) {
        String txt;
        int stateValue;
        // While charging or fully charged the dialog offers to cancel charging and sends 0 on OK;
        // in any other state it offers to go charging and sends 1.
        if (state == DeviceStatus.CHARGE_STATUS_GOING || state == DeviceStatus.CHARGE_STATUS_GONE) {
            //正在充电、充电完毕
            txt = mContext.getString(R.string.home_dialog_charge_cancel);
            stateValue = 0;
        } else {
            txt = mContext.getString(R.string.home_dialog_charge_ok);
            stateValue = 1;
        }
        RobotDialog robotDialog = new RobotDialog(mContext).builder();
        robotDialog.setTitle(mContext.getString(R.string.note))
                .setMessage(txt)
                .setPositiveButton(mContext.getString(R.string.ok), v -> {
                    if (modeSetListener != null) {
                        modeSetListener.backChargeDialogClickOk(stateValue);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
        // Attached after show on the underlying Dialog, so the listener receives the status that
        // opened the dialog whenever it closes.
        robotDialog.getmDialog().setOnDismissListener(d -> {
            if (modeSetListener != null) {
                modeSetListener.backChargeDialogDismiss(state);
            }
        });
    }

    /**
     * Stretches the dialog window to the full display size and pins its content to the bottom
     * edge.
     */
    private void setMatchParent(Dialog dialog) {
        Display d = mContext.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Point point = new Point();
        d.getSize(point);
        lp.width = point.x;
        lp.height = point.y;
        window.setAttributes(lp);
    }

    /**
     * 升级弹框
     */
    public void showDeviceUpgradeDialog() {
        // Built only once, so the force-upgrade setting is read on first call; later changes to
        // that cached value do not add or remove the cancel button.
        if (robotDialog == null) {
            robotDialog = new RobotDialog(mContext).builder();
            robotDialog.setTitle(mContext.getString(R.string.note))
                    .setCancelable(false)
                    .setMessage(mContext.getString(R.string.setting_firmware_upgrade_notice))
                    .setPositiveButton(mContext.getString(R.string.ok), v -> {
                        if (modeSetListener != null) {
                            modeSetListener.deviceUpgradeDialogClickOk();
                        }
                    });
            // Reads the force flag from the cleanRobot preference cache, defaulting to 0 when
            // absent.
            int isForceUpdate = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "forceupgrade", 0);
            //为0 不强制更新 可取消
            if (isForceUpdate == 0) {
                robotDialog.setNegativeButton(mContext.getString(R.string.cancel), null);
            }
        }
        // Dismissing before showing again keeps a repeated call from stacking a second show on the
        // same instance.
        if (robotDialog.isShowing()) {
            robotDialog.dismiss();
        }
        robotDialog.show();
    }

    public void hideCleanModeDialog() {
        // Skips dismissal while the activity is finishing, when its windows are being torn down.
        if (mCleanModeDialog != null && !mContext.isFinishing()) {
            mCleanModeDialog.dismiss();
        }
    }

    /**
     * Returns this so the listener can be set in the same expression as the constructor.
     */
    public HomeDialogUtilTHG setModeSetListener(ModeSetListener modeSetListener) {
        this.modeSetListener = modeSetListener;
        return this;
    }

    public interface ModeSetListener {
        void onClickSettingMode(int index);

        void onClickCleanMode(int index, ModeInfo modeInfo);

        /**
         * Type is 1 for suction and 2 for water, with preference already converted from seek-bar
         * progress to device values.
         */
        void onSetCleanPreference(int type, int preference);

        void powerModeDialog(boolean isShow);

        void backChargeDialogClickOk(int state);

        void backChargeDialogDismiss(DeviceStatus state);

        void showSaveTip(boolean isSave, DeviceStatus type);

        void deviceUpgradeDialogClickOk();
    }
}
