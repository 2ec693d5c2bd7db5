/*
 * Home-screen activity that turns taps and presenter callbacks into robot commands and view
 * changes. The fields it uses, such as mainHomePresenter, homeDialogUtil, deviceInfo and the
 * layout views, are not declared here, so they come from BaseHomeActivityTHG. onClick dispatches
 * on view ids, and the dialog listener methods map item positions to presenter calls. The show and
 * hide methods toggle one shared set of layouts: each edit layout hides the bottom bar while it is
 * shown, and the matching gone method brings the bar back. Upgrade checks start from onCreate, and
 * upgrade results arrive through callBackCheckUpgradePacketInfo and viewStatusByNewVersion.
 */
package com.quadanex.cleanrobot.atha2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.atha2.contract.MainHomeContractTHG;
import com.quadanex.cleanrobot.atha2.dialog.HomeDialogUtilTHG;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivityTHG;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.ActivityConnectHelp;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as both the presenter's view, receiving display updates, and the dialog helper's
 * ModeSetListener, receiving clean-mode, setting and preference picks.
 */
public class ActivityMainHomeControlTHG extends BaseHomeActivityTHG implements MainHomeContractTHG.View, HomeDialogUtilTHG.ModeSetListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upgrade check runs only when the base class has supplied deviceInfo. View.post
        // queues the request on the UI thread, so it runs after onCreate has returned rather than
        // inside it.
        if (deviceInfo != null) {
            mErrorNextImage.post(() -> RobotApplication.getMasterRequest().robotUpgrade(this, deviceInfo));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_clean_layout:
                // Each logged tap posts a LogMessage tagged "run_log_message" to the default
                // EventBus before the presenter is called, so the log entry comes first.
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$" + "点击清扫按钮"));
                mainHomePresenter.clean();
                break;
            case R.id.home_plan_layout:
                mainHomePresenter.operation(DeviceStatus.INTO_MAP_MANEGE, this);
                break;
            // The warn button does two jobs. When onNetChange has set its label to
            // home_warn_connect, comparing that text sends the user to the connection-help screen.
            // With any other label, the presenter decides the action.
            case R.id.home_warn_button:
                //点击告警按钮
                if (TextUtils.equals(mHomeWarnButton.getText().toString(),
                        getString(R.string.home_warn_connect))) {
                    startActivity(new Intent(this, ActivityConnectHelp.class));
                } else {
                    DeviceStatus status = mainHomePresenter.clickWarnButton();
                    // A status of global-broken asks for confirmation before calling stopClean,
                    // and the negative button has no action. A status of back-charge repeats the
                    // back-charge request. Any other status stops cleaning at once, with no
                    // prompt.
                    switch (status) {
                        case ROBOT_WORK_MODE_GLOBAL_BROKEN:
                            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                                    .setMessage(getString(R.string.home_warn_sure_stop_task))
                                    .setPositiveButton(getString(R.string.ok), v1 -> mainHomePresenter.stopClean())
                                    .setNegativeButton(getString(R.string.cancel), null)
                                    .show();
                            break;
                        case ROBOT_WORK_MODE_DEVICE_BACK_CHARGE:
                            mainHomePresenter.clickBackCharge();
                            break;
                        default:
                            mainHomePresenter.stopClean();
                            break;
                    }
                }
                break;
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$" + "点击回充"));
                mainHomePresenter.clickBackCharge();
                break;
            case R.id.home_more_layout:
                //更多模式
                homeDialogUtil.showCleanModeDialog();
                break;
            case R.id.home_power_mode_layout:
                //清扫设置
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$" + "点击风力按钮"));
                homeDialogUtil.showPowerModeDialog();
                break;
            case R.id.home_map_location_image:
                //重新定位
                mainHomePresenter.reLocation();
                break;
            case R.id.home_save_layout:
                //保存
                mainHomePresenter.saveArea();
                break;
            case R.id.home_area_edit_image:
                //分区编辑
                mainHomePresenter.precinctsEdit(this);
                break;
            case R.id.home_add_layout:
                //分区添加
                mainHomePresenter.addArea();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$" + "点击进入设置"));
                // When the presenter reports event mode 1, the settings screen is not opened. The
                // log message above has still been posted.
                if (mainHomePresenter.getEventMode() == 1) {
                    return;
                }
                startActivity(new Intent(mContext, ActivityDeviceSetting.class));
                break;
            case R.id.home_error_layout:
                // The error layout's tag is read as an int fault code. With no tag, -1 is sent as
                // the "faultCode" extra.
                Object t = mErrorLayout.getTag();
                int code = t != null ? (int) t : -1;
                Intent errorIntent = new Intent(mContext, ActivityError.class);
                errorIntent.putExtra("faultCode", code);
                startActivity(errorIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickCleanMode(int position, ModeInfo modeInfo) {
        // Each position is tested in its own if, so only the matching branch runs, and positions
        // outside 0 to 9 do nothing. Position 0 stops cleaning with the fixed code 610. Positions
        // 8 and 9 open the plan list and history screens, and startHistoryActivity is inherited
        // because it is not defined here.
        if (position == 0) {
            mainHomePresenter.stopClean(610);
        }
        if (position == 1) {
            mainHomePresenter.moppingClean();
        }
        if (position == 2) {
            mainHomePresenter.randomClean();
        }
        if (position == 3) {
            mainHomePresenter.edgeClean();
        }
        if (position == 4) {
            mainHomePresenter.gyroClean();
        }
        if (position == 5) {
            //绘制分区
            mainHomePresenter.precinctsEdit(this);
        }
        if (position == 6) {
            mainHomePresenter.secondaryClean();
        }
        if (position == 7) {
            mainHomePresenter.spiralClean();
        }
        if (position == 8) {
            startPlanListActivity();
        }
        if (position == 9) {
            startHistoryActivity();
        }
    }

    @Override
    public void goToActivityManualControl() {
        Intent intent = new Intent(mContext, ActivityManualControl.class);
        // Opens manual control with the CONTROL_VIEW extra set to 4.
        intent.putExtra(ActivityManualControl.CONTROL_VIEW, 4);
        startActivity(intent);
    }

    @Override
    public void onClickSettingMode(int position) {
        // Only positions 0 and 1 start a screen, the plan list and history. Any other position is
        // ignored.
        switch (position) {
            case 0:
                startActivity(new Intent(mContext, ActivityPlanList.class));
                break;
            case 1:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetCleanPreference(int type, int mode) {
        // Passes the type and mode from the dialog to the presenter unchanged.
        mainHomePresenter.setPreference(type, mode);
    }


    /**
     * 后台校验版本，弹升级提示框之后，点击确定，需要跳转至设置界面进行操作
     */
    @Override
    public void deviceUpgradeDialogClickOk() {
        // Closes the clean-mode dialog before starting settings, so it is not left open on return.
        // The intent carries "update" set to true.
        homeDialogUtil.hideCleanModeDialog();
        Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
        intent.putExtra("update", true);
        startActivity(intent);
    }

    /**
     * The binary log text is dropped on this screen.
     */
    @Override
    public void showBinaryLog(String info) {

    }

    @Override
    public void powerModeDialog(boolean show) {
        // Swaps the power-mode icon between its selected and plain drawables as the dialog opens
        // or closes.
        if (show) {
            mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
        } else {
            mPowerModeImage.setImageResource(R.drawable.home_adjust);
        }
    }


    @Override
    public void showSaveTip(boolean isSave, DeviceStatus status) {
        // When isSave is false, AREA_MODE does three things in order: it sets the map API clean
        // mode to 4 with false, reloads global map data with argument 2, and hides the precincts
        // layout. WALL_MODE only hides the wall edit layout. Any other status does nothing.
        if (isSave) {
            //保存
            mainHomePresenter.saveArea();
        } else {
            if (status == DeviceStatus.AREA_MODE) {
                mainHomePresenter.setRobotMapApiCurrentCleanMode(4, false);
                mainHomePresenter.getGlobalMapData(2);
            }
            if (status == DeviceStatus.AREA_MODE) {
                mainHomePresenter.gonePrecinctsLayout(-1);
            }
            if (status == DeviceStatus.WALL_MODE) {
                mainHomePresenter.goneWallEditLayout(-1);
            }
        }
    }

    @Override
    public void onNetChange(int connect) {
        // A value of 0 counts as disconnected, and any other value counts as connected.
        if (connect == 0) {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            // Focus moves to the connect button so it can be reached at once, for example by a
            // remote or keyboard.
            mHomeWarnButton.requestFocus();
        } else {
            // The banner is hidden only if it still shows the network message. A fault warning
            // shown in the same banner is left in place.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE &&
                    TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void viewStatusByNewVersion(int type) {
        // Only type 1 shows the new-version badge. Type 11 hides the badge and also opens the
        // upgrade dialog.
        if (type == 1) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        if (type == 11) {
            homeDialogUtil.showDeviceUpgradeDialog();
        }
    }

    @Override
    public void showWallWidget(int type, boolean show) {
        // The clean mode and edit flag are read fresh from the presenter's map API on every call.
        int clean_mode = mainHomePresenter.getRobotMapApi().getCleanMode();
        boolean isEdit = mainHomePresenter.getRobotMapApi().getIsEdit();
        if (show) {
            // Even when asked to show, the wall layout stays hidden while the edit layout is
            // visible, the clean mode is 13 and editing is on. All three must hold at once.
            if (mEditLayout.getVisibility() == View.VISIBLE &&
                    clean_mode == 13 && isEdit) {
                mWallLayout.setVisibility(View.GONE);
            } else {
                mWallLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mWallLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWallEditLayout(int submode) {
        // Entering wall edit hides the area-edit, wall and bottom layouts. goneWallEditLayout
        // later restores only the bottom bar and hides the edit layout, so the wall and area
        // layouts stay hidden until their own show methods run.
        mAreaEditLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mAddImage.setImageResource(R.drawable.home_wall_add);
        mStatusText.setText(getString(R.string.home_title_wall_edit));
        // The base updateDeviceFaultCode receives the submode with 9 and 3.
        // showPrecinctsEditLayout passes 2 in place of 3, and apart from its title that is the
        // only difference between the two.
        super.updateDeviceFaultCode(submode, 9, 3);
    }

    @Override
    public void goneWallEditLayout(int submode) {
        bottomLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRoomWidget(int type, boolean show) {
        if (show) {
            mRoomLayout.setVisibility(View.VISIBLE);
        } else {
            mRoomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSelectRoomWidget(int type, boolean show) {
        // Selecting a room uses the same room layout as showRoomWidget. The type is passed
        // through, and neither method reads it.
        showRoomWidget(type, show);
    }

    @Override
    public void showAreaWidget(int type, boolean show) {
        if (show) {
            mAreaEditLayout.setVisibility(View.VISIBLE);
        } else {
            mAreaEditLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showPrecinctsEditLayout(int submode) {
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mAddImage.setImageResource(R.drawable.home_wall_add);
        mStatusText.setText(getString(R.string.home_title_area_edit));
        super.updateDeviceFaultCode(submode, 9, 2);
    }

    @Override
    public void gonePrecinctsLayout(int submode) {
        bottomLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToPointToCleanLayout(int submode) {
        // Leaves only the wall layout visible among the map overlays, hiding edit, room, spot and
        // area-edit.
        mEditLayout.setVisibility(View.GONE);
        mRoomLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo model) {
        // A dialog appears only when getNewVersion returns 1. forceUpgrade 1 makes it forced and
        // any other value makes it optional; for example, newVersion 1 with forceUpgrade 0 shows
        // the dialog with force false.
        int newVersionExist = model.getNewVersion();
        if (newVersionExist == 1) {
            boolean force = model.getForceUpgrade() == 1;
            homeDialogUtil.showDeviceUpGradeRobotDialog(this, force);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 reloads the full global map. The result code and data are not read.
        if (requestCode == 2) {
            mainHomePresenter.getGlobeMapForMapDataAll();
        }
    }

    /**
     * Opens the plan list, the same screen that onClickSettingMode opens for position 0.
     */
    protected void startPlanListActivity() {
        startActivity(new Intent(mContext, ActivityPlanList.class));
    }
}
