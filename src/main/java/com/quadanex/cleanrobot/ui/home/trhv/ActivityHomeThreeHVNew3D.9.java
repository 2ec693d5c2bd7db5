package com.quadanex.cleanrobot.ui.home.trhv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent,
        OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    /**
     * Static, so these values are shared by every instance of this screen and survive it being
     * recreated. -1 means no value received yet.
     */
    public static int mAreaCleanFlag = -1;
    public static int mChargeStatus = -1;

    private final WeakHandler mHandler;
    private Dialog mCleanPlanDialog, mCleanModeDialog;
    private TextView mMapText, mCleanText, mRechargeText, mAllCleanPlanText;
    private ImageView mCleanImage, mRechargeImage;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private ModeAdapter mCleanModeAdapter;
    private LinearLayout mRechargeLayout;

    private int mPlayTextStatus, mQuietStartTime, mQuietEndTime;
    /**
     * Holds tap timestamps for the triple-tap toggles. It is replaced by a new array after each
     * trigger.
     */
    long[] mHits;

    private Dialog mPowerModeDialog;
    private List<ModeInfo> mPowerModeList;
    private SeekBar mPowerSeekBar, mWaterSeekBar;
    private String mQuietTime;
    private List<ModeInfo> mWaterModeList;
    private Boolean configPower; //false 0,true 1
    private Boolean configWater; //false 0,true 1


    private void seekLocation() {
        NativeCallerImpl nativeCaller = NativeCallerImpl.getInstance();
        ArrayList listParams = nativeCaller.getListParams();
        // The device id is appended as text. The native call reads its parameters from this shared
        // list.
        listParams.add(AppCache.did + "");
        nativeCaller.invokeNative(this, 3040, listParams);
    }

    private void setPlayButton(int playTextStatus) {
        mPlayTextStatus = playTextStatus;
        switch (playTextStatus) {
            case 0://START
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
            // Status 4 changes only the text and keeps the current image. Values not listed leave
            // the button untouched, but mPlayTextStatus still records them.
            case 4:
                mCleanText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    private void setChargeButton(int status) {
        switch (status) {
            case 0:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            // State 3 changes only the image and clickability. Text and alpha keep whatever an
            // earlier state set.
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeLayout.setClickable(false);
                break;
            case 4:
                // Case 4 resolves to another case from the static mChargeStatus: 1 shows the
                // non-clickable state 3, and anything else shows the plain recharge state 0.
                if (mChargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;
        }
    }

    /**
     * The flag is inverted: true makes the recharge button not clickable and false makes it
     * clickable.
     */
    private void setChargeButton(boolean isEnable) {
        if (isEnable) {
            mRechargeLayout.setClickable(false);
        } else {
            mRechargeLayout.setClickable(true);
        }
    }

    /**
     * Statuses 3 and 4 lock the recharge button. 0, 1, 2 and 5 unlock it, and other values leave
     * it as it is.
     */
    private void setStatusView(int status) {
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
        }
    }

    /**
     * 回充状态
     */
    private void setButtonStatus(boolean isReCharging) {
        LogUtils.i("Robot/ActivityHome", "setButtonStatus -> isReCharging : " + isReCharging);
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
     * 设置安静充电时间
     */
    private void setQuietEnable(boolean quietEnable) {
        NativeCallerImpl nativeCaller = NativeCallerImpl.getInstance();
        List listParams = nativeCaller.getListParams();
        if (quietEnable) {
            listParams.add("1");
        } else {
            listParams.add("0");
        }
        listParams.add(mQuietStartTime + "");
        listParams.add(mQuietEndTime + "");
        nativeCaller.invokeNative(this, 3035, listParams);
    }

    private void showSetQuietDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        setQuietEnable(true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 系统升级
     */
    private void update() {
        // A cached newVersion of 1 offers the upgrade. Otherwise the cached version is shown as
        // current, and nothing is shown when no version is cached.
        int systemCache = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        if (systemCache == 1) {
            showDeviceUpgradeDialog();
        } else {
            String version = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(version)) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, version));
            }
        }
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHomeThreeHVNew3D.this, ActivityDeviceThreeSetting.class);
                        // The "update" extra asks the settings screen to go to the upgrade flow.
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Sizes the dialog window to the full display and anchors it to the bottom. It must run after
     * setContentView so the window attributes apply to the built dialog.
     */
    private void setMatchParent(Dialog dialog) {
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        dialogWindow.setAttributes(lp);
    }

    private void showPowerModeDialog() {
        //弹窗显示
        if (mPowerModeDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);
            mPowerSeekBar = view.findViewById(R.id.plan_setting_power_seek_bar);
            TextView tv = view.findViewById(R.id.dialog_power_tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // configPower and configWater are Boolean objects, so they must be assigned
                    // before these labels are clicked or unboxing throws. Both branches pass the
                    // current flag, and the handler decides which way to toggle.
                    if (configPower) {
                        continuousClickPower(3, configPower);
                    } else {
                        continuousClickPower(3, configPower);
                    }
                }
            });
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Slider progress is zero-based while power levels start at 1, so progress 0
                    // sends 1 and progress 2 sends 3. Any slider move also turns suction on if it
                    // was off.
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);

                    if (!configPower) {
                        Toast.makeText(ActivityHomeThreeHVNew3D.this, getString(R.string.open_speed), Toast.LENGTH_SHORT).show();
                        configPower = true;
                    }
                }
            });
            mWaterSeekBar = view.findViewById(R.id.plan_setting_water_seek_bar);
            TextView textViewWater = view.findViewById(R.id.dialog_water_tv);
            textViewWater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (configWater) {
                        continuousClickWater(3, configWater);
                    } else {
                        continuousClickWater(3, configWater);
                    }
                }
            });
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Water levels are progress + 1 + 10, so progress 0 sends 11 and progress 2
                    // sends 13. The value 10 is reserved for off.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                    if (!configWater) {
                        Toast.makeText(ActivityHomeThreeHVNew3D.this, getString(R.string.open_water), Toast.LENGTH_SHORT).show();
                        configWater = true;
                    }
                }
            });
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                // Any touch that reaches the dialog itself closes it. Returning false leaves the
                // event unconsumed.
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // 触摸屏幕时关闭
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(view);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }
        //选择吸力大小
        for (int i = 0; i < mPowerModeList.size(); i++) {
            ModeInfo modeInfo = mPowerModeList.get(i);
            if (modeInfo.isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        //选择水量大小
        Log.i("Robot/ActivityHome", "showPowerModeDialog: " + mWaterModeList.toString());
        // The water list has one more entry than the slider has steps: list index i shows as
        // progress i - 1. Index 0 and index 1 both show as progress 0.
        for (int i = 0; i < mWaterModeList.size(); i++) {
            ModeInfo modeInfo = mWaterModeList.get(i);
            if (modeInfo.isEnable()) {
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                } else {
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }
        mPowerModeDialog.show();
    }

    /**
     * Registers one tap and fires once three taps fall within one second: mHits acts as a sliding
     * window of the last mHits.length tap times, oldest first. With taps at 0, 400 and 800 ms,
     * mHits[0] is 0, which is at least 800 - 1000, so it fires. mHits must be non-null with at
     * least one slot before the first tap.
     */
    private void continuousClickPower(int count, Boolean configPower) {
        // Shifts every stored time one slot left, dropping the oldest, so the newest time can go
        // in the last slot.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Only the oldest stored tap is compared, so the window spans exactly mHits.length taps. A
        // still-zero slot never passes once uptime exceeds one second.
        if (mHits[0] >= SystemClock.uptimeMillis() - 1000) {
            // A fresh zeroed array means the next trigger needs a full new run of taps, not just
            // one more. The count argument becomes the new window size.
            mHits = new long[count];//重新初始化数组
            // The flag passed in is a snapshot taken at click time. The field is what gets
            // flipped, so the next triple tap toggles the other way.
            if (configPower) {
                // Power value 0 turns suction off. The slider is reset to its first step either
                // way.
                setDevicePreferenceJava(1, 0);
                mPowerSeekBar.setProgress(0);
                Toast.makeText(this, getString(R.string.close_speed), Toast.LENGTH_SHORT).show();
                this.configPower = false;
            } else {
                Toast.makeText(this, getString(R.string.open_speed), Toast.LENGTH_SHORT).show();
                // Turning suction back on always sends the lowest level, 1, matching slider
                // progress 0.
                setDevicePreferenceJava(1, 1);
                mPowerSeekBar.setProgress(0);
                this.configPower = true;
            }
        }
    }

    /**
     * Same triple-tap window as the power handler, and it shares the same mHits array. Taps on the
     * power and water labels therefore count toward one combined window.
     */
    private void continuousClickWater(int count, Boolean configWater) {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - 1000) {
            mHits = new long[count];//重新初始化数组
            if (configWater) {
                // Water values are offset by 10: 10 turns water off and 11 is the lowest on level,
                // matching slider progress 0.
                setDevicePreferenceJava(2, 10);
                mWaterSeekBar.setProgress(0);
                Toast.makeText(this, getString(R.string.close_water), Toast.LENGTH_SHORT).show();
                this.configWater = false;
            } else {
                setDevicePreferenceJava(2, 11);
                Toast.makeText(this, getString(R.string.open_water), Toast.LENGTH_SHORT).show();
                mWaterSeekBar.setProgress(0);
                this.configWater = true;
            }
        }
    }

    private void dismissPowerModeDialog() {
        // Skipped while the activity is finishing, to avoid dismissing a window that is being torn
        // down.
        if (null != mPowerModeDialog && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
    }

    /**
     * 弹出模式选择框
     */
    private void showMoreDialog() {
        // Built once. The adapter is refreshed on every show so mode changes appear without
        // rebuilding the dialog.
        if (mCleanModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);

            LinearLayout layout = view.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Device types 10 and 21 use the alternate panel height. Every other type uses the
            // default height.
            if (AppCache.deviceType == 10) {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else if (AppCache.deviceType == 21) {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            layout.setLayoutParams(params);
            GridView gridView = (GridView) view.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(mCleanModeAdapter);
            gridView.setOnItemClickListener((parent, view1, position, id) -> clickCleanMode(position));
            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // 触摸屏幕时关闭
                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(view);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }

    }

    /**
     * 关闭模式选择框
     */
    protected void dismissMoreDialog() {
        if (null != mCleanModeDialog && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
    }

    /**
     * Must run before showCleanPlanDialog, which reads mCleanPlanDialog without a null check.
     */
    @SuppressLint("InflateParams")
    private void initCleanPlanDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);

        LinearLayout homeEdit = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout homeCtrl = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout homeAdd = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout homeDone = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        mCleanPlanListAdapter.setOnDeleteClickListener(position -> {
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();

            // The list dialog is closed before the confirmation so the two dialogs don't stack.
            dismissCleanPlanDialog();
            showDeletePlanDialog(position);
        });
        listView.setAdapter(mCleanPlanListAdapter);

        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                homeEdit.setVisibility(View.VISIBLE);
                homeCtrl.setVisibility(View.GONE);

                startCleanPlanAllActivity(mMapText.getText().toString(), 2);

                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                // Message 0 is posted 6 seconds later so the loading state ends even if no reply
                // arrives.
                mHandler.sendEmptyMessageDelayed(0, 6000);
            }
        });

        homeEdit.setOnClickListener(v -> {
            homeEdit.setVisibility(View.GONE);
            homeCtrl.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);

            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        homeAdd.setOnClickListener(v -> {
            // The checks run in order: memory map enabled, then the area clean flag equal to 1,
            // then fewer than 5 plans. The first one that fails shows its message and stops.
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }
            List<CleanPlanInfo.RoomCleanPlan> listPlans = mCleanPlanListAdapter.getList();
            if (listPlans != null && listPlans.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }
            mCleanPlanListAdapter.setEdit(false);
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);

            startCleanPlanActivity(mMapText.getText().toString(), null);

            dismissCleanPlanDialog();
        });

        homeDone.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        listView.setOnItemClickListener((parent, view12, position, id) -> {
            LogUtils.i("Robot/ActivityHome", "onItemClick : " + position);

            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                homeEdit.setVisibility(View.VISIBLE);
                homeCtrl.setVisibility(View.GONE);

                // Position indexes the adapter list directly. The list must match what the
                // ListView shows.
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), plan);

                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 6000);
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getList().get(position);
            }
        });
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(view);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancelling by back or an outside tap also leaves edit mode, so the next open starts in
        // view mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);

            dismissCleanPlanDialog();
        });
    }

    private void showCleanPlanDialog() {
        // Each show starts outside edit mode, whatever state the dialog was left in.
        if (mCleanPlanListAdapter != null) {
            mCleanPlanListAdapter.setEdit(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }

        if (!mCleanPlanDialog.isShowing()) {
            mCleanPlanDialog.show();
        }
    }

    protected void dismissCleanPlanDialog() {
        // Posted to the UI thread so this can be called from callbacks on other threads. The
        // finishing check skips dismissing a window whose activity is going away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mCleanPlanDialog && !isFinishing()) {
                    mCleanPlanDialog.dismiss();
                }
            }
        });
    }

    private void showDeletePlanDialog(final int position) {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 6000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
