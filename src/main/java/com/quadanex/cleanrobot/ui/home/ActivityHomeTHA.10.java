package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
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
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"FieldCanBeLocal", "ResultOfMethodCallIgnored", "StatementWithEmptyBody", "DuplicateStringLiteralInspection", "SameParameterValue", "DuplicateStringLiteralInspection", "DuplicateStringLiteralInspection", "DuplicateStringLiteralInspection", "DuplicateStringLiteralInspection", "Convert2Lambda"})
public class ActivityHomeTHA extends BaseActivity
        implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener,
        RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private int mCurrentMode;
    private int mPreviousMode;
    @SuppressWarnings("FieldCanBeLocal")
    private int mAreaCleanFlag;
    private Set<Byte> mSelectRoomSet;
    private LinearLayout mControlLayout, mEditLayout;
    private RelativeLayout mAreaLayout, mWallLayout, mSpotLayout, mRightControlLayout;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAddImage;
    private TextView mStatusText;
    private Button mHomeWarnButton;
    private int mCurrentWorkStatus;
    private boolean mSelfCheckMode;
    private boolean mReLocalitionMode;
    private int mChargeStatus;
    private boolean mIsAutoStart;
    private int mCurrentMapId;
    private RobotMapApi mRobotMapApi;

    private WeakHandler mHandler;

    // Enters room select mode (10). It needs the history map option turned on (default 1) and
    // mAreaCleanFlag equal to 1.
    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActivityHome", "clickRoomSelectButton");
        if (0 == SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyMapEnable", 1)) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // With no map id or no selected room, it asks for the full map and shows a loading dialog
        // with a timeout, then goes on into room selection anyway.
        if (mCurrentMapId == 0 || mSelectRoomSet.size() < 1) {
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            showTimeOutLoadingDialog();
        }

        mCurrentMode = 10;
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);

        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        // Clears the selection after resetEnableRoom, so the map's room flags and this set both
        // start out empty.
        mSelectRoomSet.clear();
    }

    // Switches to wall edit mode (13). While charging, with no map, or with work status 0 it only
    // shows a toast.
    private void clickWallCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (1 == mChargeStatus) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }

        if (!mRobotMapApi.isMapInitialized()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }

        if (mCurrentWorkStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }

        // Robot is running: pause it and switch to wall editing
        if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 25 ||
                mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);

            // Saves the old mode before entering 13 so it can be brought back when editing ends.
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();

        } else if (mCurrentWorkStatus == 4 || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 37 || mCurrentWorkStatus == 31 ||
                mCurrentWorkStatus == 9) {
            mIsAutoStart = false;
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            setCleanModeFlag(13);
            showEditLayout();
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_not_other_mode));
        }
    }

    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void robotPoseDetect() {
                // Map callbacks may come in off the UI thread, so toasts are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point));
                    }
                });
            }
        });
    }

    private void setSpotDetectListener() {
        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void spotDetect() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
                    }
                });
            }

            @Override
            public void spotOutOfMap() {

            }
        });
    }


    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void chargeBaseDetect() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base));
                    }
                });
            }
        });
    }

    // Spot mode (3) stops any running task first. Work status is set to -1 so the next status
    // report counts as a change. A handler message 0 is queued after 10 s as a timeout for the map
    // request.
    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickSpotCleanButton");
        if (0 == SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyMapEnable", 1)) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }

        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 10000);
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    // Does nothing while the map has event mode 1. Mode 4 adds a clean area; any other mode adds a
    // wall.
    private void clickAddAreaButton() {
        LogUtils.i("Robot/ActivityHome", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);

        int result;
        if (mCurrentMode == 4) {
            result = mRobotMapApi.addCleanArea(false);
        } else {
            result = mRobotMapApi.addWallArea(true, 1);
        }

        // A result of 10 or more means the limit has been reached, and the toast names the area or
        // wall limit to match the mode.
        if (result >= 10) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    // Only modes 4 and 13 get their icon, title and warning set. Other modes just hide the
    // controls and open the edit layout.
    private void showEditLayout() {
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);

        if (mCurrentMode == 4) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (mCurrentMode == 13) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    // The area-mode layout shows the area edit panel. The wall button is hidden here and then
    // shown again by setWallVisibility.
    private void showAreaWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    private void showRoomSelectWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showWallWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);

    }

    private void showSpotWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        // Spot mode is the only view widget that leaves map editing on (true) so the spot can be
        // moved.
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);

        setSpotDetectListener();
    }

    private void showNoneWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    // The wall button starts hidden. It appears only when not charging, the status is not 0, 35 or
    // 14, and the robot is not self-checking or relocating.
    private void setWallVisibility() {
        mWallLayout.setVisibility(View.GONE);
        if (1 == mChargeStatus) {
            return;
        }
        if ((mCurrentWorkStatus != 0) && (mCurrentWorkStatus != 35) &&
                (mCurrentWorkStatus != 14)
                && !mSelfCheckMode && !mReLocalitionMode) {
            mWallLayout.setVisibility(View.VISIBLE);
        }
    }

    // Maps the current clean mode to the robot's clean mode with the start command (1)
    private void startClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("1");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 3:
                float[] index = mRobotMapApi.userGetSettingNavigationPose();
                if (index == null) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                // Mode 3 starts with the pose the user set on the map and the current map head id;
                // with no pose set it shows a toast and sends nothing.
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 1, index[0], index[1]);
                break;
            case 4:
                // Area mode needs at least one drawn area; otherwise no start command is sent.
                if (mRobotMapApi.getAreaNumber(false) == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }
                setCleanModeJava(6, 1);
                break;
            // Modes 10, 16 and 17 start room cleaning with room sub-modes 0, 1 and 2.
            case 10:
                setRoomClean(0, 1);
                break;
            case 11:
            case 13:
                setCleanModeJava(0, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }

    }

    // Copies the selected room ids into a byte array, in the set's iteration order, and sends them
    // with the given sub-mode and command. An empty selection shows a toast and sends nothing, so
    // room editing stays enabled.
    private void setRoomClean(int mode, int command) {
        int size = mSelectRoomSet.size();
        Log.i("Robot/ActivityHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (size < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        byte[] selectRooms = new byte[size];
        int index = 0;
        for (Byte b : mSelectRoomSet) {
            selectRooms[index] = b;
            index++;
        }
        Log.e("Robot/ActivityHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, mode, command, selectRooms);
        // Room editing is turned off only after the request is sent, so the selection cannot
        // change while the robot is working on it.
        mRobotMapApi.setRoomEnableEdit(false);
    }

    private static final String PAUSE_COMMAND = "3";

    // Pauses on the way into wall editing, using command 3 instead of the 2 used by pauseClean.
    // Mode 3 sends navigation command 2, the same as pauseClean. Modes with no case, such as 10,
    // 13, 16 and 17, go through native call 3010 with device id and "3".
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add(PAUSE_COMMAND);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                float[] index = mRobotMapApi.userGetSettingNavigationPose();
                // With no navigation pose there is nothing to pause, so nothing is sent.
                if (index == null) {
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, index[0], index[1]);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 11:
                setCleanModeJava(0, 3);
                break;
            default:
                NativeCallerImpl.getInstance().invokeNative(context, 3010, list);
                break;
        }
    }

    // Ordinary pause, command 2. Room modes resend the current room selection, so an empty
    // selection only shows a toast. Modes with no case fall back to robot mode 0.
    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("2");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3:
                float[] index = mRobotMapApi.userGetSettingNavigationPose();
                if (index == null) {
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, index[0], index[1]);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            case 11:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    // Stop, command 0. Mode 3 sends the fixed coordinates 1100, 1100 because stopping does not
    // need the user's pose. Modes with no case fall back to robot mode 0.
    public void stopClean(Context context) {
        LogUtils.i("Robot/ActivityHome", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("0");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3:
                list.add("1100");
                list.add("1100");
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100.0F, 1100.0F);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    private void clickWarnButton() {
        LogUtils.i("Robot/ActivityHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
        // The warn button doubles as the connection help link, chosen by comparing its label text.
        if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(ActivityHomeTHA.this,
                    ActivityConnectHelp.class));
            return;
        }
        // Status 5 sends the robot back to charge, and status 11 asks for confirmation before
        // stopping. Any other status stops at once.
        switch (mCurrentWorkStatus) {
            case 5:
                clickBackChargeJava(false);
                break;
            case 11:
                showResetDialog();
                break;
            default:
                stopClean(this);
                break;
        }
    }

    private void showResetDialog() {
        new RobotDialog(ActivityHomeTHA.this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopClean(ActivityHomeTHA.this);
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

}
