package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    int mCrlType;
    private RelativeLayout mAreaLayout;
    private FrameLayout mHomeMapLayout;
    private RelativeLayout mNoMapLayout;
    private TextView mStatusText;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mCurrentPosition;
    private int mPlayTextStatus;
    private int mCleanPreference;
    private int mPreFaultCode;
    private boolean mTwiceCleanMode;
    private boolean mAreaEditMode;
    private boolean mCreatMap;
    private boolean mIsAutoStart;
    private Map<Integer, Integer> mModeIndexMap;
    private RobotMapApi mRobotMapApi;
    private MapListAdapter mMapListAdapter;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private ArrayList<MemoryMap> mMemoryMapList;
    private ImageView mLocationImage;
    private WeakHandler mHandler;
    private List<ModeInfo> mCleanModeList;

    private void clickMapManageAddImage() {
        // The list returned here is not used.
        mMapListAdapter.getList();
        // Up to 5 stored maps are allowed. A null list is treated like a full one and shows the
        // size-limit toast.
        if(mMemoryMapList != null && mMemoryMapList.size() < 5){
            if(isChangeMapAndStopRobot()){
                showChangeMapToHistoryDialog();
            }else {
                startActivity(new Intent(mContext,ActivityHistoryMap.class));
            }
            dismissMapManageDialog();
        }else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    /**
     * Returns true for the working statuses 1, 7, 25, 30 and 36. These are the same statuses in
     * which clickCleanButton pauses instead of starting.
     */
    private boolean isChangeMapAndStopRobot(){
        if(!((mCurrentWorkStatus == 1) || (mCurrentWorkStatus == 25)
                || (mCurrentWorkStatus == 36) || (mCurrentWorkStatus == 30) || (mCurrentWorkStatus == 7))){
            return false;
        }else {
            return true;
        }
    }

    private boolean mGoMapEdit;
    private void clickMapManageDeleteImage() {
        showDeleteMapDialog(((CleanPlanInfo.MapInfo) mMapListAdapter.getList().get(mCurrentPosition)).getMapHeadId());
    }

    private void clickMapManageEdit() {
        // Returns when there are no stored maps; mCurrentPosition must be a valid index into
        // mMemoryMapList.
        if(mMemoryMapList.size() < 1){
            return;
        }
        mGoMapEdit = true;
        if(isChangeMapAndStopRobot()){
            showChangeMapDialog();
        }else{
            // Selects the map with the last argument 1, then requests the full global map data;
            // the 10000 ms value is the loading dialog timeout.
            showTimeOutLoadingDialog(10000);
            int mapHeadId = mMemoryMapList.get(mCurrentPosition).getmMapId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    private void clickMapManageEnable() {
        Log.i("Robot/ActivityHome","clickMapManageEnable: 点击点击  "+ mMemoryMapList.size());

        // With no stored maps, enabling a map falls through to the add-map flow.
        if(mMemoryMapList.size() < 1){
            clickMapManageAddImage();
            return;
        }
        // 机器正在工作时先提示用户，确认后再切换地图
        if(isChangeMapAndStopRobot()){
            showChangeMapDialog();
        }else{
            showTimeOutLoadingDialog();
            // Uses mMapList here, whereas the edit path indexes mMemoryMapList; both must stay
            // aligned at mCurrentPosition.
            int mapHeadId = mMapList.get(mCurrentPosition).getMapHeadId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
        }
    }

    /**
     * 切换地图的弹框提示
     */
    private void showChangeMapDialog() {
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换地图需要停止当前的清扫任务
                        stopClean(ActivityHomeTHA.this);
                        // The map id is read after stopClean, so mCurrentPosition must still point
                        // at the chosen map when OK is pressed.
                        int mapHeadId = mMapList.get(mCurrentPosition).getMapHeadId();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    private void showChangeMapToHistoryDialog() {
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换地图需要停止当前的清扫任务
                        stopClean(ActivityHomeTHA.this);
                        startActivity(new Intent(mContext,ActivityHistoryMap.class));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * 删除地图弹框
     */
    private void showDeleteMapDialog(final int mapHeadId) {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mCrlType 2 marks a delete in progress. The memory-map list is requested
                        // before the select call with the last argument 2, with message 0 queued
                        // as a 10-second fallback.
                        mCrlType = 2;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        mHandler.sendEmptyMessageDelayed(0, 10000L);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void clearCleanModeFlag() {
        for (int i = 0; i < mCleanModeList.size(); i++) {
            // The entry for mode 5 (twice clean) is kept as is, so its on/off state survives any
            // mode change. mModeIndexMap must contain key 5, or unboxing null throws.
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    private void setCleanModeFlag(int mode) {
        clearCleanModeFlag();
        Integer pos = mModeIndexMap.get(mode);
        // Modes with no list position, or with a stale index past the end, only clear the flags
        // and enable nothing.
        if ((pos != null) && pos < mCleanModeList.size()) {
            mCleanModeList.get(pos).setEnable(true);
        }
    }

    private void clickSettingMode(int id) {
        dismissMoreDialog();
        switch (id) {
            case 6:
                startActivity(new Intent(mContext, ActivityPlanList.class));
                break;
            case 7:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
        }
    }

    private void showClearHistoryMap() {
        String message;
        // Status 0 means idle, so the message warns that the task will be stopped only when the
        // robot is doing something.
        if (mCurrentWorkStatus == 0) {
            message = getString(R.string.home_reset_map);
        } else {
            message = getString(R.string.home_reset_map_and_stop_task);
        }

        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(message).setPositiveButton(getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void clickCleanMode(int id) {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + id));
        // 把列表位置换算成模式编号
        for (Integer modeId : mModeIndexMap.keySet()) {
            // Maps a list position back to its mode key by searching the values; if no entry
            // matches, id keeps the position and is treated as a mode number below. The ==
            // compares Integer objects, so it is reliable only while values stay in the small
            // boxed cache range.
            if (mModeIndexMap.get(modeId) == id) {
                id = modeId;
                break;
            }
        }
        switch (id) {
            case 0:
                stopClean(mContext);
                setCleanModeFlag(11);
                mHandler.sendEmptyMessageDelayed(0, 10000);
                showLoadingDialog();
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            case 2:
                // When the current mode is 10, edge cleaning is sent as 17 instead of 2;
                // setTitleModeText shows both as edge mode.
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 4://选择区域清扫
                clickAreaCleanButton();
                break;
            case 5:
                clickTwiceButton();
                break;
            case 6:
                startPlanListActivity();
                break;
            case 7:
                startHistoryActivity();
                break;
            case 8:
                // Mode 8 is set only for the duration of startClean so that call sends it, then
                // the previous mode is restored so later taps still see the mode the user picked.
                int cMode = mCurrentMode;
                mCurrentMode = 8;
                startClean(mContext);
                mCurrentMode = cMode;
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 9:
                // Same pattern as case 8: mode 9 is used only for this startClean call and the
                // earlier mode is put back right after.
                int cModeH = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);
                mCurrentMode = cModeH;
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
        }
        dismissMoreDialog();
    }

    /**
     * 打开清扫计划列表
     */
    private void startPlanListActivity() {
        // Pending message 7 is dropped before leaving the page so it does not fire while the plan
        // list is open.
        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }
        mCreatMap = false;
        Intent intent = new Intent(mContext, ActivityPlanList.class);
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        // Map and plan ids are passed only when plan info exists; otherwise the plan list opens
        // without extras.
        if (planInfo != null) {
            int mapId = planInfo.getMapHeadId();
            int planId = planInfo.getCurrentCleanPlanId();
            intent.putExtra("MapId", mapId);
            intent.putExtra("PlanId", planId);
        }

        startActivity(intent);
    }

    /**
     * 打开历史记录
     */
    private void startHistoryActivity() {
        mCreatMap = false;
        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }
        startActivity(new Intent(mContext, ActivityHistory.class));
    }

    /**
     * 根据清扫模式修改页面标题
     */
    private void setTitleModeText(int status) {
        switch (status) {
            case 1:
            case 16:
                mStatusText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_mode_spot));
                break;
            case 2:
            case 17:
                mStatusText.setText(getString(R.string.home_mode_edge));
                break;
            case 4:
                mStatusText.setText(getString(R.string.home_mode_area));
                break;
            case 10:
                mStatusText.setText(getString(R.string.home_mode_room_select));
                break;
            case 13:
                mStatusText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 11:
                mStatusText.setText(getString(R.string.home_mode_auto));
                break;
            case 15:
                mStatusText.setText(getString(R.string.home_mode_spiral));
                break;
        }
    }

    /**
     * 点击回充按钮
     */
    private void showBackChargeDialog() {
        // With these fault codes the recharge button does nothing and shows no dialog.
        if (mPreFaultCode == 2103
                || mPreFaultCode == 2105
                || mPreFaultCode == 2101
                || mPreFaultCode == 2106) {
            return;
        }
        // In these statuses the dialog only offers to pause; the recharge request itself is never
        // sent from this branch.
        if (mCurrentWorkStatus == 10
                || mCurrentWorkStatus == 11
                || mCurrentWorkStatus == 26
                || mCurrentWorkStatus == 28
                || mCurrentWorkStatus == 38
                || mCurrentWorkStatus == 39) {
            String tip = getString(R.string.home_dialog_charge_pause);
            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                    .setMessage(tip).setPositiveButton(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pauseClean(ActivityHomeTHA.this);
                        }
                    }
            ).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            boolean enCharge = true;
            String tip = getString(R.string.home_dialog_charge_ok);
            // In these statuses the same OK button cancels the recharge, sending false instead of
            // true.
            if (mCurrentWorkStatus == 5
                    || mCurrentWorkStatus == 12
                    || mCurrentWorkStatus == 13
                    || mCurrentWorkStatus == 21
                    || mCurrentWorkStatus == 32) {
                enCharge = false;
                tip = getString(R.string.home_dialog_charge_cancel);
            }
            final boolean charge = enCharge;
            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                    .setMessage(tip).setPositiveButton(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The status is read again when OK is pressed, since it may have
                            // changed while the dialog was open.
                            if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11) {
                                pauseClean(ActivityHomeTHA.this);
                            } else {
                                clickBackChargeJava(charge);
                            }

                        }
                    }
            ).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    private void clickBackCharge(boolean isCharge) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(AppCache.did + "");
        params.add(isCharge + "");
        NativeCallerImpl.getInstance().invokeNative(this, 3008, params);
    }

    /**
     * 点击双次清扫按钮
     */
    private void clickTwiceButton() {
        // Needs key 5 in mModeIndexMap; a missing key throws while unboxing.
        boolean enable = mCleanModeList.get(mModeIndexMap.get(5)).isEnable();
        if (enable) {
            // With the flag already enabled, the user is asked before turning twice-clean off only
            // while mTwiceCleanMode is set; otherwise it is turned off without a prompt.
            if (mTwiceCleanMode) { // 双次模式开启
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }

    private void setTwiceEnable(boolean enable) {
        // Preference type 2 and the 1/0 flag are added to the native params list, but the request
        // itself is sent through setDevicePreferenceJava(3, ...).
        mCleanPreference = 2;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(mCleanPreference + "");
        if(enable){
            params.add("1");
        }else {
            params.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void showTwiceTipDialog(final boolean enable) {
        String tip = "";
        if (enable) {
            tip = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            tip = getString(R.string.home_dialog_disable_clean_twice);
        }
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(tip).setPositiveButton(getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            // Turning twice-clean off from the dialog also stops the current task.
                            setTwiceEnable(false);
                            stopClean(ActivityHomeTHA.this);
                        }
                    }
                }
        ).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 点击自动清扫按钮
     */
    private void clickCleanButton() {
        // For these modes the action follows the work status; unknown statuses and all other modes
        // fall back to mPlayTextStatus, where 0 starts, 2 pauses and anything else stops.
        if (mCurrentMode == 11
                || mCurrentMode == 13
                || mCurrentMode == 3
                || mCurrentMode == 1
                || mCurrentMode == 2
                || mCurrentMode == 4) {
            if (mCurrentWorkStatus == 0
                    || (mCurrentWorkStatus == 14)
                    || mCurrentWorkStatus == 35
                    || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 9
                    || mCurrentWorkStatus == 27
                    || mCurrentWorkStatus == 31) {
                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else if (mCurrentWorkStatus == 1
                    || (mCurrentWorkStatus == 7)
                    || (mCurrentWorkStatus == 36)
                    || (mCurrentWorkStatus == 30)
                    || (mCurrentWorkStatus == 25)) {
                pauseClean(this);
            } else {
                if (mPlayTextStatus == 0) { // 开始清扫
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean(this);
                } else {
                    stopClean(this);
                }
            }
        } else {
            if (mPlayTextStatus == 0) { // 开始清扫
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    private int mAreaCleanFlag;

    /**
     * 设置区域清扫
     */
    private void clickAreaCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickAreaCleanButton");
        // A missing cached value defaults to 1, so area cleaning is blocked only when the
        // memory-map setting was explicitly stored as 0.
        int historyMapEnable = SharedPreferenceUtil.getFromCache(mContext,
                "cleanRobot", "historyMapEnable", 1);
        if (historyMapEnable == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        // Area clean is allowed only when mAreaCleanFlag is exactly 1; any other value, including
        // the default 0, shows the finish-cleaning toast.
        if(mAreaCleanFlag != 1){
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = 4;

        // Status 30 pauses with the fake-clean call and marks the area clean to auto-start;
        // statuses 31 and 35 go straight to the edit layout and return, skipping the map reload
        // below.
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
        } else if (mCurrentWorkStatus == 31 ||
                mCurrentWorkStatus == 35) {
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }

        setCleanModeFlag(4);
        mRobotMapApi.setCurrentCleanMode(4, false);
        // Resetting the status to -1 makes every status check fail until the device reports again,
        // so repeated taps cannot re-trigger stop or pause logic meanwhile.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        // Message 0 is posted with a 10000 ms delay as a fallback for the loading dialog shown
        // just above, in case no map data arrives.
        mHandler.sendEmptyMessageDelayed(0, 10000);
        getGlobalMapData(2);
    }
}
