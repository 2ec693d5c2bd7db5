/*
 * Builds, shows and updates the home screen's dialogs: a grid of cleaning modes, a bottom sheet
 * with power and water seek bars, and several confirmation prompts, and reports each user choice
 * through ModeSetListener. The mode list and its adapter are rebuilt by updateCleanMode. The power
 * and water values are cached in fields until the seek bars exist. Two flags stop outside updates
 * from moving a seek bar while the user drags it. The clean-mode, power and upgrade dialogs are
 * built on first use and reused, while the other prompts are built fresh on each call.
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
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/************************************************
 * <p>
 * 描述 弹框的统一管理 and setting listener
 ************************************************/
public class HomeDialogUtil {
    private static final String TAG = HomeDialogUtil.class.getSimpleName();
    /**
     * This must be an Activity, not just a Context, because setMatchParent needs its window
     * manager and hideCleanModeDialog checks isFinishing.
     */
    private Activity mContext;

    /**
     * Arrays in the same variant are read by the same index in updateCleanMode, so they must stay
     * equal in length and aligned entry for entry. The plain set has eight entries and the A set
     * has seven, with no scrubbing entry.
     */
    private static final int[] imageDisableId = {R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
            R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_schedule,
            R.drawable.home_records};
    private static final int[] imageDisableIdA = {R.drawable.home_manual, R.drawable.home_edges,
            R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,R.drawable.home_schedule,
            R.drawable.home_records};

    private static final int[] imageEnableId = {R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
            R.drawable.home_spot, R.drawable.home_area,R.drawable.home_twice_enabled, R.drawable.home_schedule,
            R.drawable.home_records};
    private static final int[] imageEnableIdA = {R.drawable.home_manual, R.drawable.home_edges_enabled,
            R.drawable.home_spot,  R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_schedule,
            R.drawable.home_records};

    private static final int[] textId = {R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
            R.string.home_mode_spot, R.string.home_mode_area,R.string.home_mode_twice, R.string.home_mode_schedule,
            R.string.home_mode_records};
    private static final int[] textIdA = {R.string.home_mode_manual, R.string.home_mode_edge, R.string.home_mode_spot,
            R.string.home_mode_area, R.string.home_mode_twice,R.string.home_mode_schedule, R.string.home_mode_records};

    /**
     * Replaced with a new instance on every updateCleanMode call.
     */
    private ModeAdapter mCleanModeAdapter;

    private Dialog mCleanModeDialog;
    private Dialog mPowerModeDialog;
    private SeekBar mPowerSeekBar = null;
    private SeekBar mWaterSeekBar = null;

    /**
     * Cleared and refilled by updateCleanMode rather than reassigned, so this same list object is
     * kept for the lifetime of the instance.
     */
    private List<ModeInfo> cleanModeList = new ArrayList<>();

    private ModeSetListener modeSetListener;

    /**
     * Cached water level, shown on the seek bar as progress waterLevel - 10.
     */
    private int waterLevel = 10;
    /**
     * Cached power preference, shown on the seek bar as progress cleaPreference - 1.
     */
    private int cleaPreference = 0;

    private RobotDialog deviceUpGradeRobotDialog;
    private RobotDialog robotDialog;

    // false while a seek bar is being dragged
    private boolean isUpdatePower = true;
    private boolean isUpdateWater = true;

    public List<ModeInfo> getCleanModeList() {
        return cleanModeList;
    }

    /**
     * Position -1 leaves every mode entry disabled, and the power and water defaults are stored
     * before any dialog exists.
     */
    public HomeDialogUtil(Activity context) {
        mContext = context;
        initCleanMode();
        initPowerMode();
        initWaterMode();
    }

    //init clean mode
    private void initCleanMode() {
        updateCleanMode(false,-1,false);
    }

    private void initPowerMode() {
        // The seek bars are only created in showPowerModeDialog, so this only stores the default
        // cleaPreference of 0 until a real value arrives.
        updatePowerMode(0);
    }

    private void initWaterMode() {
        // The same applies here, so waterLevel keeps its initial 10 until a real value arrives.
        updateWaterMode(10);
    }

    /**
     * Entries are created disabled, then at most one entry at position gets enableScrub. The twice
     * entry is then set from twice, at index 4 for device type 3 and index 5 otherwise. The caller
     * must keep position below the list size, 7 or 8. For example, type 3 with position 2 and true
     * enables the spot entry.
     */
    public void updateCleanMode(boolean enableScrub,int position,boolean twice) {
        cleanModeList.clear();
        if(AppCache.deviceType == 3){
            for (int i = 0; i < imageDisableIdA.length; i++) {
                ModeInfo modeInfo = new ModeInfo();
                modeInfo.setDisableImageResId(imageDisableIdA[i]);
                modeInfo.setEnableImageResId(imageEnableIdA[i]);
                modeInfo.setTextResId(textIdA[i]);
                modeInfo.setEnable(false);
                cleanModeList.add(modeInfo);
            }
            if (position>=0 && cleanModeList.size() > 0)
                cleanModeList.get(position).setEnable(enableScrub);
            cleanModeList.get(4).setEnable(twice);
        }else{
            for (int i = 0; i < imageDisableId.length; i++) {
                ModeInfo modeInfo = new ModeInfo();
                modeInfo.setDisableImageResId(imageDisableId[i]);
                modeInfo.setEnableImageResId(imageEnableId[i]);
                modeInfo.setTextResId(textId[i]);
                modeInfo.setEnable(false);
                cleanModeList.add(modeInfo);
            }
            if (position>=0 && cleanModeList.size() > 0)
                cleanModeList.get(position).setEnable(enableScrub);
            cleanModeList.get(5).setEnable(twice);
        }

        mCleanModeAdapter = new ModeAdapter(mContext, cleanModeList);
    }

    /**
     * While the power seek bar is being dragged, isUpdatePower is false and incoming values are
     * dropped entirely, not cached. For example, a preference of 3 sets progress 2.
     */
    public void updatePowerMode(int cleaPreference) {
        if (isUpdatePower){
            this.cleaPreference = cleaPreference;
            // Before the dialog is built only the value is kept; showPowerModeDialog applies it.
            if (mPowerSeekBar == null) return;
            mPowerSeekBar.setProgress(this.cleaPreference - 1);
        }
    }

    /**
     * Works like updatePowerMode: a level of 10 maps to progress 0, and values arriving during a
     * drag are discarded.
     */
    public void updateWaterMode(int waterLevel) {
        if(isUpdateWater){
            this.waterLevel = waterLevel;
            if (mWaterSeekBar == null) return;
            mWaterSeekBar.setProgress(this.waterLevel - 10);
        }
    }

    /**
     * The view and its listeners are built only once. On every call the cached power and water
     * values are pushed into the seek bars before the dialog is shown, so the dialog opens on the
     * latest device state.
     */
    public void showPowerModeDialog() {
        if (mPowerModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_power_mode_default, null);
            mPowerSeekBar = view.findViewById(R.id.dialog_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isUpdatePower = false;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isUpdatePower = true;
                    if (modeSetListener != null) {
                        modeSetListener.onSetCleanPreference(1, seekBar.getProgress() + 1);
                    }
                }
            });
            mWaterSeekBar = view.findViewById(R.id.dialog_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isUpdateWater = false;
                }

                // Dismissing first lets the dismiss listener set isUpdateWater back to true, since
                // nothing else here restores it. The level is then reported as type 2 with
                // progress + 10.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mPowerModeDialog.dismiss();
                    if (modeSetListener != null) {
                        modeSetListener.onSetCleanPreference(2, seekBar.getProgress() + 10);
                    }
                }
            });
            // Any touch that reaches the dialog itself, rather than being handled by its content,
            // closes it.
            mPowerModeDialog = new Dialog(mContext, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(view);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
            // Dismissal, by any route, re-enables power and water updates and tells the listener
            // the dialog is gone. This pairs with the powerModeDialog(true) call after show().
            mPowerModeDialog.setOnDismissListener(dialog -> {
                isUpdatePower = true;
                isUpdateWater = true;
                if(modeSetListener != null){
                    modeSetListener.powerModeDialog(false);
                }
            });
        }
        // These calls only take effect when no drag is in progress; otherwise the seek bars keep
        // what the user set.
        updatePowerMode(this.cleaPreference);
        updateWaterMode(this.waterLevel);
        mPowerModeDialog.show();
        if(modeSetListener != null){
            modeSetListener.powerModeDialog(true);
        }
    }


    /**
     * The grid is bound to the adapter that exists when the dialog is first built. Later calls
     * only notify the current adapter and show the dialog if it is not already visible.
     */
    public void showCleanModeDialog() {
        if (mCleanModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            GridView gridView = view.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(mCleanModeAdapter);
            // Every tap posts a log message with the tapped position. With no listener set, the
            // tap does nothing else and the dialog stays open.
            gridView.setOnItemClickListener((parent, view1, position, id) -> {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + position));
                if (modeSetListener != null){
                    mCleanModeDialog.dismiss();
                    modeSetListener.onClickCleanMode(position, cleanModeList.get(position));
                }
            });
            mCleanModeDialog = new Dialog(mContext,R.style.AlertDialogStyle){
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismiss();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(view);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        mCleanModeAdapter.notifyDataSetChanged();
        if(!mCleanModeDialog.isShowing()){
            mCleanModeDialog.show();
        }
    }

    /**
     * Any earlier instance is closed before a new one is built. When isForce is true, the dialog
     * cannot be cancelled and has no cancel button, so the user can only confirm. Confirming opens
     * the device settings screen with the update extra set to true.
     */
    public void showDeviceUpGradeRobotDialog(final Activity context, boolean isForce) {
        if (deviceUpGradeRobotDialog != null) {
            deviceUpGradeRobotDialog.dismiss();
        }
        deviceUpGradeRobotDialog = new RobotDialog(context).builder();
        deviceUpGradeRobotDialog.setTitle(context.getResources().getString(R.string.note))
                .setMessage(context.getResources().getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(context.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceUpGradeRobotDialog.dismiss();
                        Intent intent = new Intent(context, ActivityDeviceSetting.class);
                        intent.putExtra("update", true);
                        context.startActivity(intent);
                    }
                }).setCancelable(!isForce);
        if (!isForce) {
            deviceUpGradeRobotDialog.setNegativeButton(context.getResources().getString(R.string.cancel), null);
        }
        deviceUpGradeRobotDialog.show();
    }

    /**
     * Callbacks through which the dialogs report user actions. Every call site in this class
     * checks for a null listener, so choices are silently dropped until setModeSetListener has
     * been called.
     */
    public interface ModeSetListener {
        void onClickSettingMode(int type);

        void onSetCleanPreference(int type, int progress);

        void onClickCleanMode(int type, ModeInfo modeInfo);

        void clickStopCurrentMode(boolean isOk);

        void backChargeDialogClickOk(int type);

        void backChargeDialogDismiss(DeviceStatus deviceStatus);

        void deviceUpgradeDialogClickOk();

        void showSaveTip(boolean isOk,DeviceStatus deviceStatus);

        void powerModeDialog(boolean isShow);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HomeDialogUtil setModeSetListener(ModeSetListener modeSetListener) {
        this.modeSetListener = modeSetListener;
        return this;
    }

    /**
     * Only WALL_MODE and AREA_MODE get a tip text; any other status shows an empty message. Both
     * buttons report the choice together with the same status.
     */
    public void showSaveTipDialog(DeviceStatus deviceStatus){
        RobotDialog mSaveTipRobotDialog = new RobotDialog(mContext).builder();
        String msg = "";
        if(deviceStatus == DeviceStatus.WALL_MODE) msg = mContext.getString(R.string.home_save_wall_tip);
        else if(deviceStatus == DeviceStatus.AREA_MODE)msg = mContext.getString(R.string.home_save_area_tip);
        mSaveTipRobotDialog.setTitle(mContext.getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    if(modeSetListener != null){
                        modeSetListener.showSaveTip(true,deviceStatus);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel),view->{
                    if(modeSetListener != null){
                        modeSetListener.showSaveTip(false,deviceStatus);
                    }
                }).show();
    }


    /**
     * When charging is already going or gone, the prompt offers cancellation and reports type 0.
     * Any other status offers to start returning and reports type 1.
     */
    public void showBackChargeDialog(DeviceStatus deviceStatus) {
        String message;
        int type;
        if (deviceStatus == DeviceStatus.CHARGE_STATUS_GOING || deviceStatus == DeviceStatus.CHARGE_STATUS_GONE) {
            message = mContext.getString(R.string.home_dialog_charge_cancel);
            type = 0;
        } else {
            message = mContext.getString(R.string.home_dialog_charge_ok);
            type = 1;
        }
        RobotDialog backChargeDialog = new RobotDialog(mContext).builder();
        backChargeDialog.setTitle(mContext.getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    if (modeSetListener != null) {
                        modeSetListener.backChargeDialogClickOk(type);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
        // This is attached to the underlying dialog after show(), so the status is reported on
        // each later dismissal, whatever caused it.
        backChargeDialog.getmDialog().setOnDismissListener(dialog -> {
            if (modeSetListener != null) {
                modeSetListener.backChargeDialogDismiss(deviceStatus);
            }
        });
    }

    /**
     * Sizes the dialog window to the full display in pixels and anchors it to the bottom.
     * setMatchParent must run after setContentView, on a dialog that has a window.
     */
    private void setMatchParent(Dialog dialog) {
        Display defaultDisplay = mContext.getWindowManager().getDefaultDisplay();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Point point = new Point();
        defaultDisplay.getSize(point);
        attributes.width = point.x;
        attributes.height = point.y;
        window.setAttributes(attributes);
    }


    /**
     * Asks whether to stop the current mode and reports true for OK and false for cancel.
     */
    public void showMapManagerDialogConfirm() {
        new RobotDialog(mContext).builder()
                .setTitle(mContext.getResources().getString(R.string.note))
                .setMessage(mContext.getResources().getString(R.string.home_dialog_stop_current_ok))
                .setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modeSetListener != null) {
                            modeSetListener.clickStopCurrentMode(true);
                        }
                    }
                }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modeSetListener != null) {
                    modeSetListener.clickStopCurrentMode(false);
                }
            }
        }).show();
    }

    /**
     * The dialog is built only once, so the forceupgrade flag in shared preferences is read only
     * on the first call. Any later change to the flag does not add or remove the cancel button. A
     * value of 0, which is also the default, means the cancel button is added.
     */
    public void showDeviceUpgradeDialog() {
        if (robotDialog == null) {
            robotDialog = new RobotDialog(mContext)
                    .builder();
            robotDialog.setTitle(mContext.getString(R.string.note))
                    .setCancelable(false)
                    .setMessage(mContext.getString(R.string.setting_firmware_upgrade_notice))
                    .setPositiveButton(mContext.getString(R.string.ok), view -> {
                        if(modeSetListener != null){
                            modeSetListener.deviceUpgradeDialogClickOk();
                        }
                    });
            int force = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "forceupgrade", 0);
            if(force == 0){
                robotDialog.setNegativeButton(mContext.getString(R.string.cancel),null);
            }
        }
        // A visible instance is dismissed before show() is called again.
        if(robotDialog.isShowing()){
            robotDialog.dismiss();
        }
        robotDialog.show();
    }

    public void hideCleanModeDialog() {
        // The dismiss is skipped while the activity is finishing, and also when the dialog was
        // never built.
        if(mCleanModeDialog != null && !mContext.isFinishing()){
            mCleanModeDialog.dismiss();
        }
    }
}
