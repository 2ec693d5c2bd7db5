package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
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
import android.widget.Switch;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private Dialog mPowerModeDialog;
    private Dialog mCleanModeDialog;

    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;

    private Switch mVoiceSwitch;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;

    private ImageView mPowerModeImage;
    private ImageView mMoreImage;
    private ModeAdapter mCleanModeAdapter;

    private RobotMapApi mRobotMapApi;

    private int mCurrentMode;

    private Dialog mCleanPlanDialog;

    private CleanPlanListAdapter mCleanPlanListAdapter;
    private RobotDialog mSaveMapDialog;
    private TextView mAllCleanPlanText;


    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;

    private WeakHandler mHandler;
    private boolean mSaveMapFlag;
    private boolean mMapCreateSuccess;

    private int mAreaCleanFlag;
    private ImageView mPlanImage;
    private TextView mMapText;

    private void seekLocation() {
        ArrayList params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        NativeCallerImpl.getInstance().invokeNative(ActivityHomeTHA.this, 3040, params);
    }

    private void setQuietEnable(boolean enable) {
        List params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        // The current quiet start and end times are sent along with the enable flag.
        params.add("" + mQuietStartTime);
        params.add("" + mQuietEndTime);
        NativeCallerImpl.getInstance().invokeNative(this, 3035, params);
    }

    private void showSetQuietDialog() {
        new RobotDialog(ActivityHomeTHA.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        setQuietEnable(true);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void setVoiceStatus() {
        boolean checked = mVoiceSwitch.isChecked();
        int enable;
        if (checked) {
            enable = 1;
        } else {
            enable = 0;
        }
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("3"); // 表示声音开关
        // The switch state is inverted before sending: checked sends "0", unchecked sends "1", so
        // the device value reads opposite to the switch.
        params.add("" + (enable ^ 1));
        NativeCallerImpl.getInstance().invokeNative(ActivityHomeTHA.this, 3027, params);
    }

    /**
     * 升级
     */
    private void update() {
        // A stored newVersion of 1 means an upgrade is offered; otherwise the current version is
        // shown only if one is stored.
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        final String osVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
        if (newVersion == 1) {
            showDeviceUpgradeDialog();
        } else if (!TextUtils.isEmpty(osVersion)) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, osVersion));
        }
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHomeTHA.this, ActivityDeviceSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Stretches the dialog window to the full display size, anchored at the bottom.
     */
    private void setMatchParent(Dialog dialog) {
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);     //设置生效
    }


    private void showPowerModeDialog() {

        // The dialog and its seek bars are built once and reused; later calls only refresh the bar
        // positions from the mode lists.
        if (mPowerModeDialog == null) {
            View powerView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode_default, null);
            mPowerSeekBar = (SeekBar) powerView.findViewById(R.id.dialog_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // Power levels are one-based on the device: progress 0 sends 1, progress 3
                    // sends 4.
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }
            });
            mWaterSeekBar = (SeekBar) powerView.findViewById(R.id.dialog_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // Water levels are sent offset by 11 from the bar position: progress 0 sends
                    // 11, progress 2 sends 13, keeping them apart from power levels, which are
                    // progress plus 1.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }
            });

            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                // Any touch that reaches the dialog itself, outside its content, closes it and
                // resets the entry icon, which a plain cancel would not do.
                @Override
                public boolean onTouchEvent(MotionEvent event) {

                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(powerView);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // The bar moves to the first enabled entry only; if none is enabled the bar keeps its last
        // position.
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        // The water bar starts one entry into the list: list index 2 maps to progress 1, and both
        // index 0 and index 1 map to progress 0.
        for (int i = 0; i < mWaterModeList.size(); i++) {
            if (mWaterModeList.get(i).isEnable()) {
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                } else {
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }
        mPowerModeDialog.show();

        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    /**
     * The isFinishing check avoids dismissing a window whose activity is already going away; the
     * icon is reset either way.
     */
    private void dismissPowerModeDialog() {
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            View moreView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout modeLayout = (LinearLayout) moreView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = modeLayout.getLayoutParams();
            // Device type 10 gets a different height for the mode grid area.
            layoutParams.height = (AppCache.deviceType == 10) ? getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2) :
                    getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);

            modeLayout.setLayoutParams(layoutParams);
            GridView modeGrid = (GridView) moreView.findViewById(R.id.dialog_clean_mode_grid_view);

            modeGrid.setAdapter(mCleanModeAdapter);
            modeGrid.setOnItemClickListener((adapterView, view, position, l) -> {
                clickCleanMode(position);
            });

            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                @Override
                public boolean onTouchEvent(MotionEvent event) {

                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(moreView);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        mCleanModeAdapter.notifyDataSetChanged();
        // The show guard keeps a repeated tap from showing the already visible dialog again, while
        // the adapter is still refreshed.
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
        mMoreImage.setImageResource(R.drawable.home_more_select);

    }

    protected void dismissMoreDialog() {

        if (mCleanModeDialog != null && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
        mMoreImage.setImageResource(R.drawable.home_more);

    }


    /**
     * Builds the clean plan dialog once; showCleanPlanDialog relies on mCleanPlanDialog being set
     * here first.
     */
    private void initCleanPlanDialog() {
        View cleanPlanView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);

        ListView cleanPlanListView = (ListView) cleanPlanView.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) cleanPlanView.findViewById(R.id.dialog_clean_all_text);

        LinearLayout cleanLayout = (LinearLayout) cleanPlanView.findViewById(R.id.dialog_clean_layout);
        LinearLayout cleanEdit = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtrl = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout cleanAdd = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_add_layout);
        LinearLayout cleanDone = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_done_layout);


        int mWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);

        cleanLayout.setLayoutParams(new FrameLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // Deleting a plan closes the list and asks for confirmation; the list itself is left in
        // edit mode.
        mCleanPlanListAdapter.setOnDeleteClickListener(planId -> {
            // delete plan
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(planId);
        });
        cleanPlanListView.setAdapter(mCleanPlanListAdapter);
        mAllCleanPlanText.setOnClickListener(v -> {
            // In edit mode this text opens the whole-map plan editor; otherwise it starts a
            // whole-map clean with plan id 1.
            if (mCleanPlanListAdapter.getIsEdit()) {
                // edit
                mCleanPlanListAdapter.setEdit(false);
                cleanEdit.setVisibility(View.VISIBLE);
                cleanCtrl.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                // 开始全局清扫
                showLoadingDialog();
                // Message 0 is queued 10 seconds out on every request, acting as a timeout for the
                // loading dialog.
                mHandler.sendEmptyMessageDelayed(0 ,10 * 1000);
                int mapId = mRobotMapApi.getMapHeadId();
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }
        });

        // 编辑
        cleanEdit.setOnClickListener(v -> {
            cleanEdit.setVisibility(View.GONE);
            cleanCtrl.setVisibility(View.VISIBLE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        cleanAdd.setOnClickListener(v -> {
            // History map enable defaults to 1 when never stored, so adding is allowed unless it
            // was turned off.
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            // Adding a plan is allowed only when mAreaCleanFlag is exactly 1.
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
            // At most 5 plans; a null list counts as empty and allows adding.
            if (list != null && list.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);

            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });

        // done
        cleanDone.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        cleanPlanListView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("Robot/ActivityHome", "onItemClick : " + position);

            // The same tap edits the plan in edit mode, and starts an area clean of that plan
            // otherwise.
            if (mCleanPlanListAdapter.getIsEdit()) {
                // edit
                mCleanPlanListAdapter.setEdit(false);
                cleanEdit.setVisibility(View.VISIBLE);
                cleanCtrl.setVisibility(View.GONE);
                CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                // 区域清扫
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0 ,10 * 1000);
                int mapId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) mCleanPlanListAdapter.getList().get(position);
                // The last argument 1 selects the plan to clean; showDeletePlanDialog passes 2
                // with the same call to delete one.
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, plan.getRoomCleanPlanId(), 1);
            }

        });


        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(cleanPlanView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancelling by back or outside touch resets edit mode and the button rows so the next
        // opening starts in view mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });

    }

    /**
     * Nothing is shown when the map has no plan info; with zero rooms a hint is shown instead.
     */
    private void showCleanPlanDialog() {
        CleanPlanInfo info = mRobotMapApi.getCleanPlanInfo();
        if (info == null) {
            return;
        }

        if (info.getCleanRoomNumber() == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCleanPlanListAdapter != null) {
            mCleanPlanListAdapter.setEdit(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }
        if (!mCleanPlanDialog.isShowing()) {
            mCleanPlanDialog.show();
        }
    }

    /**
     * 隐藏清扫计划对话框，使入口图标恢复未选中状态。
     * dismiss clean plan dialog and change entrance icon resource
     */
    protected void dismissCleanPlanDialog() {
        // Posted to the UI thread so this can be called from non-UI callbacks.
        runOnUiThread(new Runnable() {

                          @Override
                          public void run() {
                              if (mCleanPlanDialog != null && !isFinishing()) {
                                  mCleanPlanDialog.dismiss();
                              }
                              mPlanImage.setImageResource(R.drawable.home_map_gray);
                          }
                      }
        );
    }

    private void showDeletePlanDialog(int planId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0 ,10 * 1000);
                        int mapId = mRobotMapApi.getMapHeadId();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Reaching this dialog marks the map as created; the choice made is kept in mSaveMapFlag
     * before the save request is sent.
     */
    private void showSaveMapDialog() {
        mMapCreateSuccess = true;
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
        // The dialog builder is reused across calls; title, message and buttons are set again each
        // time.
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(ActivityHomeTHA.this).builder();
        }

        mSaveMapDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did,true);
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSaveMapFlag = false;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did,false);
            }
        });
        // Shows only while the activity lives and the dialog is not already up.
        if (!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {

                          @Override
                          public void run() {
                              if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
                                  mSaveMapDialog.dismiss();
                              }
                          }
                      }
        );
    }

    /**
     * Passes plan id 1 for the whole-map plan together with the given mode and the cached global
     * map data.
     */
    private void startCleanPlanAllActivity(String mapName ,int mode) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }
    private void startCleanPlanActivity2(String mapName ,CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    /**
     * A null plan means a new one: an empty name and plan id -1 are passed.
     */
    private void startCleanPlanActivity(String mapName ,CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }


}
