package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;

public class ActivityHomeGD extends HomeBaseActivity
        implements
        NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener  {

    private WeakHandler mHandler;

    private ModeAdapter mCleanModeAdapter;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private TextView mAllCleanPlanText;

    private SeekBar mPowerSeekBar, mWaterSeekBar;
    private Dialog mPowerModeDialog;
    private Dialog mCleanModeDialog;
    private Dialog mCleanPlanDialog;
    private Dialog mNewMapDialog;
    private RobotDialog mSaveMapDialog;

    private int mCurrentMode;
    private int mMobProgress;
    private int mAreaCleanFlag;

    private boolean mMapCreateSuccess;

    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;

    private TextView mMapText;
    private ImageView mPowerModeImage;
    private ImageView mMoreImage;
    private ImageView mPlanImage;

    private boolean mSaveMapFlag;

    private void showPowerModeDialog() {

        // The dialog and both seek bars are built only once and reused. The bar positions below
        // are refreshed from the mode lists every time the dialog opens.
        if (mPowerModeDialog == null) {

            View powerModeView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);

            mPowerSeekBar = (SeekBar) powerModeView.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            dismissPowerModeDialog();
                            Constant.GET_PREFRANCES_VALUE = 1;
                            // Power levels are sent as progress + 1, so seek bar position 0 maps
                            // to level 1 and position 3 to level 4. GET_PREFRANCES_VALUE is set to
                            // 1 before the request to record which preference (power) is being
                            // changed.
                            setDevicePreferenceJava(1,seekBar.getProgress()+1);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {

                        }
                    });

            mWaterSeekBar = (SeekBar) powerModeView.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // With no mop attached (mop_type 0), releasing the water bar sends
                            // nothing and leaves the dialog open.
                            if(RobotStatus.getInstance().mop_type != 0 ) {
                                dismissPowerModeDialog();
                                Constant.GET_PREFRANCES_VALUE = 2;
                                // Water levels are offset by 11, so seek bar position 0 is sent as
                                // 11 and position 2 as 13. GET_PREFRANCES_VALUE is set to 2 before
                                // the request to mark this as a water change.
                                setDevicePreferenceJava(2, seekBar.getProgress()+11);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // With no mop, the current position is saved before the user drags.
                            // The prompt asks the user to confirm the mop is installed, and the
                            // saved position is used to undo the drag.
                            if(RobotStatus.getInstance().mop_type == 0){
                                mMobProgress = seekBar.getProgress();
                                RobotDialog dialog = new RobotDialog(ActivityHomeGD.this).builder();
                                dialog.setTitle(getString(R.string.note))
                                        .setMessage(getString(R.string.please_confirm_that_the_mop_is_installed))
                                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            }
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // The bar is forced back to the saved position while the user drags
                            // without a mop. The mMobProgress > 0 check means a saved position of
                            // 0 is never restored, so the bar can move freely from 0.
                            if(RobotStatus.getInstance().mop_type == 0 && mMobProgress >0){
                                seekBar.setProgress(mMobProgress);
                            }
                        }
                    });
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                // A touch that reaches the dialog itself, outside its content, closes it through
                // dismissPowerModeDialog. This also resets the toolbar icon, which a plain cancel
                // would not do. Returning false leaves the event unconsumed.
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(powerModeView);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // The bar is placed at the first enabled entry. If no entry is enabled, the bar keeps its
        // previous position.
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        for (int i = 0; i < mWaterModeList.size(); i++) {
            if (mWaterModeList.get(i).isEnable()) {
                mWaterSeekBar.setProgress(i);
                break;
            }
        }

        mPowerModeDialog.show();
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    private void dismissPowerModeDialog() {
        // Dismissing is skipped once the activity is finishing. The icon is reset in every case,
        // so mPowerModeImage must already be set even if the dialog was never built.
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            View moreView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout layout = (LinearLayout) moreView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Device type 10 uses a different height for the mode panel.
            if (AppCache.deviceType == 10){
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            layout.setLayoutParams(params);
            GridView gridView = (GridView) moreView.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(mCleanModeAdapter);
            gridView.setOnItemClickListener((parent, view, position, id) -> clickCleanMode(position));
            mCleanModeDialog = new Dialog(ActivityHomeGD.this,R.style.AlertDialogStyle) {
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
        // show() is called only when the dialog is not already showing, so calling this twice does
        // not stack it. The adapter is refreshed on every call anyway.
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
     * This builds the plan dialog once. The Edit layout (edit mode off) and the Ctrl layout (edit
     * mode on) are always switched together with the adapter's edit flag. Every exit path resets
     * all three so the next opening starts out of edit mode.
     */
    private void initCleanPlanDialog() {
        View planView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView cleanListView = (ListView) planView.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) planView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = (LinearLayout) planView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) planView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) planView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) planView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) planView.findViewById(R.id.home_clean_done_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT));
        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // Deleting a plan closes the list before the confirmation appears, so only one dialog is
        // on screen.
        mCleanPlanListAdapter.setOnDeleteClickListener(pos -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(pos);
        });
        cleanListView.setAdapter(mCleanPlanListAdapter);
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                // Outside edit mode, tapping "all" only shows a loading indicator. Message 0 is
                // posted to the handler after 10 seconds, 10 * 1000 ms, as a timeout.
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        addLayout.setOnClickListener(v -> {
            // Adding a plan is refused in three cases: when the history-map setting is 0 (the
            // default is 1, enabled), when mAreaCleanFlag is not 1, or when five or more plans
            // already exist. A null plan list counts as empty.
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }
            List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList = mCleanPlanListAdapter
                    .getList();
            if (roomCleanPlanList != null && roomCleanPlanList.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });
        doneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        cleanListView.setOnItemClickListener((parent, view, pos, id) -> {
            LogUtils.i("Robot/ActivityHomeGD", "onItemClick : " + pos);
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                // pos indexes the adapter's list directly, so the list must match what the
                // ListView shows.
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getList().get(pos);
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(planView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancelling by back or by an outside tap also leaves edit mode, so the next opening
        // starts in normal mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });
    }

    protected void dismissCleanPlanDialog() {
        if (mCleanPlanDialog != null && !isFinishing()) {
            mCleanPlanDialog.dismiss();
        }
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }

    private void showDeletePlanDialog(int position) {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        // Confirming only shows the loading indicator and arms the same 10-second
                        // timeout message 0. The position is not used here.
                        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showSaveMapDialog() {
        // The flag is set before the dialog is shown, even if the activity is finishing and
        // nothing appears.
        mMapCreateSuccess = true;
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
        if (mSaveMapDialog == null) {
            // The dialog is built once and reused. Its title, message and buttons are set again on
            // each call, and the listeners always replace the earlier ones.
            mSaveMapDialog = new RobotDialog(this).builder();
        }

        // Cancellation is turned off, so the user has to choose. Both choices send saveMemoryMap
        // with true or false and wait behind a timed loading dialog. mSaveMapFlag records which
        // choice was made.
        mSaveMapDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveMapFlag = false;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, false);
            }
        });
        // This guard stops a repeated map-created event from showing the dialog twice. It also
        // prevents showing it on a finishing activity.
        if (!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }
    }

    private void dismissSaveMapDialog() {
        if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
            mSaveMapDialog.dismiss();
        }
    }

    /**
     * 启动全部房间
     */
    private void startCleanPlanAllActivity(String mapName,int mode) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        startActivity(intent);
    }

    /**
     * 启动房间清扫设置
     */
    private void startCleanPlanActivity2(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            // A null plan means a new plan. It is sent with an empty name and plan id -1.
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }


    /**
     * 启动房间清扫设置
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        startActivity(intent);
    }

    /**
     * 启动房间清扫设置
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalMapData) {
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        // The raw map bytes travel in the intent alongside the plan fields.
        intent.putExtra("global_data", globalMapData);
        startActivity(intent);
    }

    private void initNewMapDialog() {
        // This reuses the plan-list layout but shows only its "new map" section and hides the
        // list.
        View planView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogLayout = (LinearLayout) planView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = (RelativeLayout) planView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) planView.findViewById(R.id.dialog_clean_list_layout);
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT));
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(planView);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);

    }

}
