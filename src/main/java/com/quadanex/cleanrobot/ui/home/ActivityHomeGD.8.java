package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ActivityHomeGD extends HomeBaseActivity implements  NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    private List<ModeInfo> mCleanModeList;

    private RelativeLayout mNoMapLayout;

    private ImageView mLocationImage;
    private int mCurrentMode;
    private int mAreaCleanFlag;
    private int mPlayTextStatus;

    private boolean isOpenLog;
    private boolean mCreatMap;

    private int mPreFaultCode;

    private boolean mTwiceCleanMode;

    private Set<Byte> mSelectRoomSet;
    private TextView mTvLogInfo;
    private StringBuilder mLogText;


    private TextView mStatusText;
    private LinearLayout mControlLayout;
    private RelativeLayout mRightControlLayout;
    private LinearLayout mEditLayout;
    private ImageView mAddImage;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mWallLayout;
    private FrameLayout mHomeMapLayout;


    private int mCleanPreference;


    int mCrlType;


    private WeakHandler mHandler;
    private SparseIntArray mModeIndexMap;
    private int mCurrentMapId;

    private boolean isClickManualControl;


    /**
     * show dialog that stops the current task and opens the history maps
     */
    private void showChangeMapToHistoryDialog() {
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stop is sent before the history-map screen opens, so the robot
                                // does not keep cleaning while another map is picked.
                                stopClean(ActivityHomeGD.this);
                                startActivity(new Intent(mContext, ActivityHistoryMap.class));
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel),
                null).show();
    }

    /**
     * show delete map dialog
     *
     * @param mapId map id
     */
    private void showDeleteMapDialog(final int mapId) {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // mCrlType 2 marks that the next map-list reply belongs to a
                                // delete request; the full memory-map list is requested before
                                // userSelectMapPlan is sent.
                                mCrlType = 2;
                                showLoadingDialog();
                                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                                // Message 0 is posted after 10 s (10*1000 ms), so the loading
                                // dialog does not stay up forever when the robot sends no reply.
                                mHandler.sendEmptyMessageDelayed(0,10*1000);
                                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }


    private void clearCleanModeFlag(){
        for(int i = 0;i < mCleanModeList.size();i++){
            // The entry at the index mapped from 55 keeps its flag, so clearing the other modes
            // never resets the twice-clean toggle; mModeIndexMap.get(55) gives 0 when 55 was never
            // put, which protects entry 0 instead.
            if(i != mModeIndexMap.get(55)){
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    private void setCleanModeFlag(int mode){
        clearCleanModeFlag();
        // SparseIntArray.get returns a primitive int that is autoboxed here, so index is never
        // null and an absent mode yields index 0; that case enables list entry 0, and the size
        // check only guards indexes past the end.
        Integer index = mModeIndexMap.get(mode);
        if(index != null && index < mCleanModeList.size()){
            mCleanModeList.get(index).setEnable(true);
        }

    }


    private void clickSettingMode(int position) {
        dismissMoreDialog();
        switch (position) {
            case 3:
                startActivity(new Intent(mContext, ActivityPlanListGD.class));
                break;
            case 4:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
        }
    }




    /**
     * show clear history map dialog
     */
    private void showClearHistoryMap() {
        String msg = RobotStatus.getInstance().workMode
                == WorkMode.IDLE
                ? getString(R.string.home_reset_map)
                : getString(R.string.home_reset_map_and_stop_task);
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NativeCaller.DeviceMapIDClearHisttoryMap();
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }

    private void clickCleanMode(int position) {
        // translate the selected value into its key in the mode index map
        for (int i = 0; i < mModeIndexMap.size(); i++) {
            // SparseIntArray.get(i) returns 0 for a key i that was never put, so a missing key
            // reads as value 0 and only matches when position is 0; the loop walks keys 0..size-1,
            // which assumes the map's keys are contiguous from 0.
            int mode =  mModeIndexMap.get(i);
            if(mode == position){
                // After this step, position holds the map key rather than the raw value, and the
                // switch below is keyed on those translated numbers; when no value matches,
                // position is left unchanged and still falls into the same switch.
                position = i;
                break;
            }
        }
        switch (position) {
            case 0:
                isClickManualControl = true;
                if (RobotStatus.getInstance().workMode != WorkMode.DEFAULT)
                    stopClean(mContext);
                setCleanModeFlag(11);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0,10*1000);
                RobotApplication.getMasterCaller().SetManualControl(AppCache.produceType.getName(),AppCache.did,10,0);

                break;
            case 1:
                // When room-select mode (10) is active, edge cleaning turns into room edge
                // cleaning (17), which startClean sends through setRoomClean with room mode 2 and
                // the selected rooms rather than as a whole-map mode.
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 55:
                clickTwiceButton();
                break;
            case 2:
                clickSpotCleanButton();
                break;
            case 111:
                // When room-select mode (10) is active, scrubbing turns into room scrubbing (16),
                // which is sent through setRoomClean with room mode 1.
                if (mCurrentMode == 10) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 111;
                }
                startClean(this);
                break;
            case 3:
                startPlanListActivity();
                break;
            case 4:
                startHistoryActivity();
                break;

            case 8:
                // start this mode once, then keep the previous mode as current
                int cacheCleanMode = mCurrentMode;
                mCurrentMode = 8;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                mCurrentMode = cacheCleanMode;
                break;
            case 9:
                cacheCleanMode = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                mCurrentMode = cacheCleanMode;
                break;
            case 44:
                clickAreaCleanButton();
                break;
            default:
        }
        dismissMoreDialog();
    }

    private void startPlanListActivity() {
        if (mHandler != null) {
            // The pending message 7 is removed before leaving this screen, so it cannot fire while
            // the plan list is in front.
            if (mHandler.hasMessages(7)) {
                mHandler.removeMessages(7);
            }
        }
        mCreatMap = false;
        startActivity(new Intent(mContext, ActivityPlanListGD.class));
    }

    private void startHistoryActivity() {
        mCreatMap = false;
        if (mHandler != null) {
            if (mHandler.hasMessages(7)) {
                mHandler.removeMessages(7);
            }
        }
        startActivity(new Intent(mContext, ActivityHistory.class));
    }


    private void setTitleModeText(int mode) {
        switch (mode) {
            case 11:
                mStatusText.setText(getString(R.string.home_mode_auto));
                break;
            case 13:
                mStatusText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 1:
            case 17:
                mStatusText.setText(getString(R.string.home_mode_edge));
                break;
            case 15:
                mStatusText.setText(getString(R.string.home_mode_spiral));
                break;
            case 2:
                mStatusText.setText(getString(R.string.home_mode_spot));
                break;
            case 111:
            case 16:
                mStatusText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 10:
                mStatusText.setText(getString(R.string.home_mode_room_select));
                break;
            case 44:
                mStatusText.setText(getString(R.string.home_mode_area));
                break;

        }
    }

    /**
     * show dialog to start or cancel going back to the charger
     */
    private void showBackChargeDialog() {
        // Nothing is shown for previous fault codes 2101, 2103, 2105 and 2106, so a press of the
        // charge button in those states does nothing.
        if (mPreFaultCode == 2103 || mPreFaultCode == 2105 || mPreFaultCode == 2101 || mPreFaultCode == 2106) {
            return;
        }
        String msg;
        final boolean enCharge;
        // The dialog offers to start going home only when the robot is neither broken nor already
        // recharging; otherwise it offers to cancel, and enCharge is fixed at the moment the
        // dialog is built.
        if (!RobotStatus.getInstance().workMode.isBroken() && !RobotStatus.getInstance().workMode.isRecharging()) {
            msg = getString(R.string.home_dialog_charge_ok);
            enCharge = true;
        } else {
            msg = getString(R.string.home_dialog_charge_cancel);
            enCharge = false;
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The work mode is read again when OK is pressed, because it may
                                // have changed while the dialog was open.
                                if (RobotStatus.getInstance().workMode != WorkMode.GLOBAL_GO_HOME
                                        && RobotStatus.getInstance().workMode != WorkMode.GLOBAL_BROKEN) {
                                    clickBackChargeJava(enCharge);
                                } else {
                                    pauseClean(ActivityHomeGD.this);
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }

    private void clickBackCharge(boolean enable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("" + enable);
        NativeCallerImpl.getInstance().invokeNative(this, 3008, params);
    }

    private void clickTwiceButton() {
        // The enable flag on the entry mapped from 55 records whether twice-clean is currently on;
        // a list with no entry at that index throws IndexOutOfBoundsException.
        if (mCleanModeList.get(mModeIndexMap.get(55)).isEnable()) {
            // With twice-clean on and mTwiceCleanMode set, turning it off first goes through the
            // confirmation dialog, which also stops the current task; otherwise it is switched off
            // directly with no dialog.
            if (mTwiceCleanMode) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }

    private void setTwiceEnable(boolean enable) {
        mCleanPreference = 2;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("2");
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        // The params list built above is never passed on; only setDevicePreferenceJava(3, 0 or 1)
        // sends the change to the robot.
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void showTwiceTipDialog(final boolean enable) {
        String msg = enable
                ? getString(R.string.home_dialog_enable_clean_twice)
                : getString(R.string.home_dialog_disable_clean_twice);
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (enable) {
                                    setTwiceEnable(true);
                                } else {
                                    setTwiceEnable(false);
                                    stopClean(ActivityHomeGD.this);
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }

    private void clickCleanButton() {
        // Modes outside this list, such as room modes 10, 16 and 17, are driven only by the play
        // button state: 0 starts, 2 pauses, and any other value stops.
        if (mCurrentMode != 11 && mCurrentMode != 13 && mCurrentMode != 2 && mCurrentMode != 111
                && mCurrentMode != 1 && mCurrentMode != 44) {
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        } else if (RobotStatus.getInstance().workMode.showStart()) {
            startClean(this);
        } else if (RobotStatus.getInstance().workMode.hasNoPause()) {
            stopClean(this);
        } else if (RobotStatus.getInstance().workMode.isCleaning()) {
            pauseClean(this);
        } else {
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickRoomSelectButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // With no current map (id 0) or no rooms known yet, a timed loading dialog is shown while
        // room data is awaited; the mode still switches to room select.
        if (mCurrentMapId == 0 || mSelectRoomSet.size() < 1) {
            showTimeOutLoadingDialog();
        }
        mCurrentMode = 10;
        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        // The selection is cleared on entry, so every room-select session starts empty and
        // setRoomClean refuses to start until a room is picked.
        mSelectRoomSet.clear();
    }

    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickSpotCleanButton");
        if (RobotStatus.getInstance().workMode != WorkMode.IDLE) {
            stopClean(mContext);
        }
        mCurrentMode = 2;
        startClean(this);
        // The local work mode is set to IDLE right after the start request, before the robot
        // reports its own state; the loading dialog then stays up until a response arrives or the
        // 10 s message fires.
        RobotStatus.getInstance().workMode = WorkMode.IDLE;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0,10*1000);
        setSpotDetectListener();
    }

    private void showEditLayout(){
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        if(mCurrentMode == 44){
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            // handleWarn(9, n) picks a warning for the current edit: 2 for area editing, 3 for
            // wall editing, and 0 when leaving edit mode in the show*Widget methods.
            handleWarn(9,2);
        }else if(mCurrentMode == 13){
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9,3);
        }
    }

    private void showAreaWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);
    }

    private void showRoomSelectWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showWallWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);
    }

    private void showSpotWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);

        setSpotDetectListener();
    }

    private void showNoneWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);
    }

    private void showAllWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * work clean-------------------------------------------------------------------------------
     */
    private void startClean(Context context) {
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "开始清扫\n"));
        }

        LogUtils.i("Robot/ActivityHomeGD", "startClean -> mCurrentMode = " + mCurrentMode + ", RobotStatus.getInstance().workMode =" + RobotStatus.getInstance().workMode);

        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(AppCache.did + "");
        params.add("1");
        // Each screen mode is turned into a device clean mode before sending, for example 111 to
        // 2, 2 to 11 and 44 to 6; room modes 10, 16 and 17 go through setRoomClean instead, and
        // modes without a case send nothing.
        switch (mCurrentMode) {
            case 11:
            case 13:
                setCleanModeJava(0, 1);
                // The map's location is reset from the charge status only for auto and wall modes,
                // and only when PACKAGE_ID is positive.
                if(Constants.PACKAGE_ID > 0){
                    mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                }
                break;
            case 1:
                setCleanModeJava(1, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 2:
                setCleanModeJava(11, 1);
                break;
            case 111:
                setCleanModeJava(2, 1);
                break;
            case 9:
                setCleanModeJava(8, 1);
                break;
            case 10:
                setRoomClean(0, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 44:
                setCleanModeJava(6, 1);
                break;
        }

    }

    /**
     * Set specific room cleaning
     *
     * @param mode   room clean mode: 0 auto, 1 scrubbing, 2 edge
     */
    private void setRoomClean(int mode, int actionType) {
        int roomCount = mSelectRoomSet.size();
        Log.i("Robot/ActivityHomeGD", "startClean:mSelectRoomSet " + mSelectRoomSet);
        // With an empty selection, a toast is shown and no request is sent.
        if (roomCount < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        byte[] selectRooms = new byte[roomCount];
        int i = 0;
        // Room ids are copied in the set's iteration order; a Set cannot hold duplicates, so the
        // array length always equals roomCount.
        for (Byte roomId : mSelectRoomSet) {
            selectRooms[i] = roomId;
            i++;
        }
        Log.e("Robot/ActivityHomeGD", "startClean: CLEAN_MODE_ROOM  selectRooms "+Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, mode, actionType, selectRooms);
    }

}
