package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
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
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扫地机首页类
 */
public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    public static int mAreaCleanFlag = -1;

    public static int mChargeStatus = -1;

    private List<ModeInfo> mCleanModeList;
    private Map<Integer, Integer> mModeIndexMap;
    int mCrlType;
    private int mCurrentMode;

    private int mPlayTextStatus;

    private boolean isGoAIView;

    private boolean mIsAreaEdit;

    private Set<Byte> mSelectRoomSet;
    private int mPreFaultCode;

    private boolean mIsSpot;
    private boolean mCreatMap;
    private int mCleanPreference;
    private boolean mTwiceCleanMode;

    private int mPreviousMode;

    private boolean isOutOfMap;

    private int mCurrentWorkStatus;

    private boolean mIsAutoStart = false;

    private boolean mAreaEditMode;

    private int mCurrentMapId;

    private TextView mStatusText;

    private final WeakHandler mHandler;

    private void showChangeMapToHistoryDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null);
        robotDialog.show();
    }
    private void showDeleteMapDialog(final int mapId) {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCrlType = 2;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL , AppCache.did);
                        mHandler.sendEmptyMessageDelayed(0, 6000);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did,mapId,0,2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }
    /**
     * 清理清扫模式标记位
     */
    private void clearCleanModeFlag() {
        // 排除二次清扫模式
        for (int i = 0; i < mCleanModeList.size(); i++) {
            // Index 5 of the mode index map is the twice-clean entry; it is skipped so clearing
            // the mode flags never switches twice-clean off. If no entry for 5 exists, unboxing
            // the null throws on the first pass.
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * 设置清扫模式标记位
     *
     * @param workMode 工作模式
     */
    private void setCleanModeFlag(int workMode) {
        clearCleanModeFlag();
        // Work modes that have no list entry (missing key) or map beyond the list are ignored, so
        // the call then only clears the other flags.
        Integer index = mModeIndexMap.get(workMode);
        if (index != null && index < mCleanModeList.size()) {
            mCleanModeList.get(index).setEnable(true);
        }
    }

    // -----------------------------底盘模式点击-----------------------------

    /**
     * 点击底盘设置
     *
     * @param type 设置类型
     */
    private void clickSettingMode(int type) {

        dismissMoreDialog();

        switch (type) {
            case 8:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
            case 7:
                startActivity(new Intent(mContext, ActivityPlanListThree.class));
                break;
        }
    }

    /**
     * 显示清理历史地图dialog
     */
    private void showClearHistoryMap() {
        String message;
        if (mCurrentWorkStatus == 0) {
            message = getString(R.string.home_reset_map);
        } else {
            message = getString(R.string.home_reset_map_and_stop_task);
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 点击清扫模式
     *
     * @param type 清扫类型
     */
    private void clickCleanMode(int type) {

        // 由列表位置换算为模式
        for (Integer key : mModeIndexMap.keySet()) {
            int mode = key;
            // Reverses the mode-to-position map: the clicked list position is turned back into its
            // mode key. If no entry matches, the position itself is used as the mode in the switch
            // below.
            if (mModeIndexMap.get(mode) == type) {
                type = mode;
                break;
            }
        }

        switch (type) {
            // Modes 6 and 0 send the same manual-mode request (0x0a) and differ only in
            // isGoAIView, which tells the later response which screen to open.
            case 6:
                isGoAIView = true;
                stopClean(mContext);
                setCleanModeFlag(12);
                showLoadingDialog();
                // Message 0 fires after 6000 ms as a fallback in case no reply arrives to close
                // the loading dialog.
                mHandler.sendEmptyMessageDelayed(0, 6000);
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did,0x0a);
                break;
            case 0:
                isGoAIView = false;
                stopClean(mContext);
                setCleanModeFlag(12);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 6000);
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did,0x0a);
                break;
            case 1:
                // While room mode 11 is active, modes 1 and 2 become 16 and 17, so the start
                // request carries the room-based variant.
                if (mCurrentMode == 11) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 2:
                if (mCurrentMode == 11) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 7:
                startPlanListActivity();
                break;
            case 8:
                startHistoryActivity();
                break;
            case 4:
                clickAreaCleanButton();
                break;
            case 9: {
                // Modes 9 and 10 are only swapped in for the startClean call; the earlier mode is
                // restored afterwards, so the home screen keeps its mode selection.
                int mode = mCurrentMode;
                mCurrentMode = 9;

                startClean(mContext);
                mSelectAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = mode;
                break;
            }
            case 10: {
                int mode = mCurrentMode;
                mCurrentMode = 10;

                startClean(mContext);
                mSelectAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = mode;
                break;
            }
            case 5:
                clickTwiceButton();
                break;

        }

        // Runs for every type, including positions that map to no case.
        dismissMoreDialog();
    }


    private void startPlanListActivity() {

        // Message 7 is dropped before leaving, along with mCreatMap, so that pending work does not
        // fire while the plan list is open.
        if (mHandler != null && mHandler.hasMessages(7))
            mHandler.removeMessages(7);
        mCreatMap = false;
        startActivity(new Intent(mContext, ActivityPlanListThree.class));
    }


    private void startHistoryActivity() {

        mCreatMap = false;
        if (mHandler != null && mHandler.hasMessages(7))
            mHandler.removeMessages(7);
        startActivity(new Intent(mContext, ActivityHistory.class));
    }

    /**
     * 显示回充dialog
     */
    private void showBackChargeDialog() {
        LogUtils.d("Robot/ActivityHome", "backCharge--->" + mCurrentWorkStatus);
        // For these fault codes the dock dialog is not shown at all.
        switch (mPreFaultCode) {
            case 2103:
            case 2105:
            case 2101:
            case 2106:
                return;
        }
        switch (mCurrentWorkStatus) {
            // In these work states the robot is asked to pause rather than return to the dock.
            case 47:
            case 11:
            case 28:
            case 39:
                RobotDialogThree pauseDialog = new RobotDialogThree(this).builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_dialog_charge_pause))
                        .setPositiveButton(getString(R.string.ok), view -> pauseClean())
                        .setNegativeButton(getString(R.string.cancel), null);
                pauseDialog.show();
                return;
        }


        String message;
        boolean backCharge;
        // In these states the dialog offers to cancel docking (backCharge false); in all others it
        // offers to start docking.
        if (mCurrentWorkStatus == 10
                || mCurrentWorkStatus == 5
                || mCurrentWorkStatus == 12
                || mCurrentWorkStatus == 13
                || mCurrentWorkStatus == 21
                || mCurrentWorkStatus == 32
                || mCurrentWorkStatus == 38
                || mCurrentWorkStatus == 26) {
            message = getString(R.string.home_dialog_charge_cancel);
            backCharge = false;
        } else {
            message = getString(R.string.home_dialog_charge_ok);
            backCharge = true;
        }

        RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), view -> clickBackChargeJava(backCharge))
                .setNegativeButton(getString(R.string.cancel), null);
        robotDialogThree.show();
    }

    /**
     * 点击回充
     */
    private void clickBackCharge(boolean isChargeBehavior) {
        // Parameters for native command 3008 are the device id and the charge flag, both sent as
        // strings in this order.
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add(isChargeBehavior + "");
        NativeCallerImpl.getInstance().invokeNative(this,
                3008, list);
    }

    /**
     * 点击两次清扫模式切换
     */
    private void clickTwiceButton() {

        // Relies on mode 5 having an entry in mModeIndexMap, as clearCleanModeFlag does.
        boolean isEnable = mCleanModeList.get(mModeIndexMap.get(5)).isEnable();
        if (isEnable) {
            // When twice-clean is on and mTwiceCleanMode is set, turning it off goes through a
            // confirmation dialog; otherwise it is turned off right away. Turning it on always
            // asks first.
            if (mTwiceCleanMode) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }


    /**
     * 设置二次清扫模式
     *
     * @param enable 是否开启
     */
    private void setTwiceEnable(boolean enable) {
        mCleanPreference = 2;
        // This list is filled but never passed on; the setting is actually sent by
        // setDevicePreferenceJava(3, 0 or 1).
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("2");
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);

    }


    private void showTwiceTipDialog(boolean enable) {
        String message;
        if (enable) {
            message = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            message = getString(R.string.home_dialog_disable_clean_twice);
        }

        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            // Turning twice-clean off from the dialog also stops the running task.
                            setTwiceEnable(false);
                            stopClean(ActivityHomeThreeHVNew3D.this);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }


    // -----------------------------开始、暂停清扫点击-----------------------------

    /**
     * 点击清扫
     */
    private void clickCleanButton() {
        // While the robot is outside the map, the start button only shows a toast.
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }

        int roomSize = mSelectRoomSet.size();

        // Room mode 11 with no rooms selected falls back to mode 12, so a start with nothing
        // selected still cleans.
        if (mCurrentMode == 11) {
            // 未选房间时切换模式
            if (roomSize < 1) {
                mCurrentMode = 12;
            }
        }

        LogUtils.d("Robot/ActivityHome", "TTT_mCurrentMode---->" + mCurrentMode + ",mCurrentWorkStatus--->" + mCurrentWorkStatus);
        switch (mCurrentMode) {

            case 12:
            case 13:
            case 3:
            case 1:
            case 2:
            case 4:
                // Idle or paused states start cleaning, state 6 stops it, and the running states
                // listed next pause it. Any other state is handled by mPlayTextStatus.
                if (mCurrentWorkStatus == 0
                        || mCurrentWorkStatus == 14
                        || mCurrentWorkStatus == 35
                        || mCurrentWorkStatus == 4
                        || mCurrentWorkStatus == 37
                        || mCurrentWorkStatus == 9
                        || mCurrentWorkStatus == 27
                        || mCurrentWorkStatus == 31
                ) {
                    startClean(this);
                } else if (mCurrentWorkStatus == 6) {
                    stopClean(this);
                } else if (mCurrentWorkStatus == 1
                        || mCurrentWorkStatus == 7
                        || mCurrentWorkStatus == 36
                        || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 25) {
                    pauseClean();
                } else {
                    if (mPlayTextStatus == 0) {
                        startClean(this);
                    } else if (mPlayTextStatus == 2) {
                        pauseClean();
                    } else {
                        stopClean(this);
                    }
                }
                break;
            default:
                // mPlayTextStatus 0 or 4 starts cleaning, 2 pauses, and anything else stops.
                if (mPlayTextStatus == 0) {
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean();
                } else if (mPlayTextStatus == 4) {
                    startClean(this);
                } else {
                    stopClean(this);
                }
        }

    }


    // region----------------------------------点击按钮事件------------------------------

    private LinearLayout llStatusClick;

    private View mLlStatusCleaning;
    private TextView mClickCleanedText;

    private ImageView mSpotImage;
    private ImageView mAreaImage;
    private ImageView mAreaEditImage;
    private ImageView mAddImage;
    private ImageView mLocationImage;
    private FrameLayout mHomeMapLayout;
    private LinearLayout mEditLayout;
    private LinearLayout mControlLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSelectAreaLayout;
    private RelativeLayout mWallLayout;
    private LinearLayout mRightControlLayout;

    /**
     * 点击区域清扫
     */
    private void clickAreaCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickAreaCleanButton--->" + "mCurrentWorkStatus==" + mCurrentWorkStatus);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        // Area and spot cleaning are only allowed once mAreaCleanFlag is 1; otherwise the user is
        // asked to finish a full clean first.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // These states stop the current task before area editing begins.
        switch (mCurrentWorkStatus) {
            case 14:
            case 7:
            case 9:
            case 12:
                stopClean(this);
                break;
        }
        mAreaEditMode = true;
        mCurrentMode = 4;
        llStatusClick.setVisibility(View.VISIBLE);
        mLlStatusCleaning.setVisibility(View.GONE);
        mClickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
        switch (mCurrentWorkStatus) {
            // State 30 first asks to pause the task. mIsAutoStart marks that the task should
            // resume afterwards.
            case 30:
                mIsAutoStart = true;
                RobotDialogThree robotDialogThree = new RobotDialogThree(this)
                        .builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_map_fake_pause_tip))
                        .setPositiveButton(getString(R.string.ok), view -> pauseFakeClean())
                        .setNegativeButton(getString(R.string.cancel), null);
                robotDialogThree.show();
                break;

            case 31:
            case 35:
                // States 31 and 35 skip the map reload and open the editor right away.
                showEditLayout();
                mIsAutoStart = false;
                return;

            default:
                mIsAutoStart = false;
        }

        // Setting the status to -1 marks it unknown until the robot reports again, so stale values
        // do not steer the next click.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 6000);
        getGlobalMapData(2);

        // The editor opens after a fixed 3000 ms, whether or not the map data from
        // getGlobalMapData(2) has arrived.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showEditLayout();
            }
        }, 3000);

    }

    private void clickRoomSelectButton(){
        LogUtils.i("Robot/ActivityHome", "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        // The result of size() is discarded, so this branch has no effect.
        if(mCurrentMapId != 0){
            mSelectRoomSet.size();
        }
        mCurrentMode = 11;
        mSelectAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        // Entering room mode always starts with no rooms selected, so clickCleanButton falls back
        // to mode 12 until a room is picked.
        mSelectRoomSet.clear();
    }

    /**
     * 点击沿墙清扫
     */
    private void clickWallCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode
                + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Edge cleaning is refused while charging (mChargeStatus 1) and in state 0.
        if (mChargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }
        switch (mCurrentWorkStatus) {
            case 0:
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
                break;
            case 1:
            case 25:
            case 36:
            case 30:
            case 7:
                mIsAutoStart = true;
                RobotDialogThree robotDialogThree = new RobotDialogThree(this)
                        .builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_map_fake_pause_tip))
                        .setPositiveButton(getString(R.string.ok), view -> pauseFakeClean())
                        .setNegativeButton(getString(R.string.cancel), null);
                robotDialogThree.show();
                // mPreviousMode holds the mode before edge editing so it can be brought back
                // later. In running states the pause is only requested, and the mode flag is not
                // set yet.
                mPreviousMode = mCurrentMode;
                mCurrentMode = 13;
                setRobotPoseDetectListener();
                setChargeBaseDetectListener();
                setSpotDetectListener();
                break;
            case 4:
            case 27:
            case 37:
            case 31:
            case 9:
                mIsAutoStart = false;
                mPreviousMode = mCurrentMode;
                mCurrentMode = 13;
                setCleanModeFlag(13);
                showEditLayout();
                setRobotPoseDetectListener();
                setChargeBaseDetectListener();
                setSpotDetectListener();
                break;
            default:
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_not_other_mode));
        }
    }

    /**
     * 点击局部清扫
     */
    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickSpotCleanButton");
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // Any non-idle task is stopped before a spot is chosen.
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }
        mLlStatusCleaning.setVisibility(View.GONE);
        llStatusClick.setVisibility(View.VISIBLE);
        mClickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 6000);
        // The argument 3 matches spot mode here, just as 2 is passed for area mode above.
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    /**
     * 添加区域
     */
    private void clickAddAreaButton() {
        LogUtils.i("Robot/ActivityHome", "clickAddAreaButton" + " mCurrentMode : " + mCurrentMode);
    }

    private void showEditLayout() {
        // Only modes 4 (area) and 13 (edge) have an editor; other modes leave the layout
        // unchanged.
        if (mCurrentMode == 4) {
            setRectAreaPosListener();
            dismissLoadingDialog();
            mAreaEditImage.setImageResource(R.drawable.home_edit_cance);
            mIsSpot = true;
            // While area editing is active, the spot button is dimmed to 0.3 alpha and marked by
            // mIsSpot.
            mSpotImage.setAlpha(0.3f);
            mStatusText.setText(getString(R.string.home_title_area_edit));
        } else if (mCurrentMode == 13) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }

    }
    private void showAreaWidget(){
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1.0f);

        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }



    private void showRoomSelectWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * 显示墙辅助开关
     */
    private void showWallWidget() {
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaImage.setImageResource(R.drawable.home_edit_new);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1.0f);

        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1.0f);

        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }


    /**
     * 显示局部开关
     */
    private void showSpotWidget() {
        mSpotImage.setImageResource(R.drawable.home_spot_cancel);

        mIsAreaEdit = true;
        mAreaEditImage.setAlpha(0.3f);
        setWallVisibility();
        setTitleModeText(mCurrentMode);

        setSpotDetectListener();
    }

    /**
     * 隐藏
     */
    private void showNoneWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);

        mSelectAreaLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
    }
}
