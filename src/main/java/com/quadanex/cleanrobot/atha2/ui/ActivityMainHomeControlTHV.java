/*
 * Home-screen activity that turns taps and presenter callbacks into robot commands and view
 * changes. Its presenter, dialog helper, deviceInfo and views are inherited from
 * BaseHomeActivityTHV, since none is declared here. onClick dispatches on view ids, and the
 * ModeSetListener methods turn dialog positions into presenter calls. Its clean-mode list has nine
 * entries, with position 3 opening point-to-clean editing, and has no random or gyro entries. The
 * edit-layout methods share one set of views: showing an editor hides the bottom bar, and the
 * matching gone method brings it back. Upgrade information arrives through
 * callBackCheckUpgradePacketInfo and viewStatusByNewVersion.
 */
package com.quadanex.cleanrobot.atha2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.atha2.contract.MainHomeContractTHV;
import com.quadanex.cleanrobot.atha2.dialog.HomeDialogUtilTHV;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivityTHV;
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
 * Acts as the presenter's view and as the dialog helper's listener, so both kinds of callback land
 * in this one activity.
 */
public class ActivityMainHomeControlTHV extends BaseHomeActivityTHV implements MainHomeContractTHV.View, HomeDialogUtilTHV.ModeSetListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upgrade request is skipped without deviceInfo. post defers it to the UI thread's
        // queue, so it runs after onCreate finishes.
        if (deviceInfo != null) {
            mErrorNextImage.post(()->RobotApplication.getMasterRequest().robotUpgrade(this, deviceInfo));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_clean_layout:
                // Posts a LogMessage tagged "run_log_message" on the default EventBus before the
                // presenter acts on the tap.
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$" + "点击清扫按钮"));
                mainHomePresenter.clean();
                break;
            case R.id.home_plan_layout:
                mainHomePresenter.operation(DeviceStatus.INTO_MAP_MANEGE, this);
                break;
            // The button's label decides its role. If onNetChange set it to home_warn_connect, the
            // tap opens connection help. Otherwise clickWarnButton returns a status that picks the
            // action.
            case R.id.home_warn_button:
                //点击告警按钮
                if (TextUtils.equals(mHomeWarnButton.getText().toString(),
                        getString(R.string.home_warn_connect))) {
                    startActivity(new Intent(this, ActivityConnectHelp.class));
                } else {
                    DeviceStatus status = mainHomePresenter.clickWarnButton();
                    // Global-broken asks for confirmation before stopping, and cancel does
                    // nothing. Back-charge repeats the charge request. Every other status stops
                    // cleaning without asking.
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
                // Event mode 1 blocks the settings screen. The tap has already been logged by this
                // point.
                if (mainHomePresenter.getEventMode() == 1) {
                    return;
                }
                startActivity(new Intent(mContext, ActivityDeviceSetting.class));
                break;
            case R.id.home_error_layout:
                // The fault code is taken from the error layout's tag. A missing tag sends -1 as
                // "faultCode".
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
        // The positions follow this activity's dialog order: 0 stops cleaning with code 610, 3
        // opens point-to-clean editing, 4 opens precinct editing, and 7 and 8 open the plan list
        // and history. Each if is separate, so any other position does nothing.
        if (position == 0) {
            mainHomePresenter.stopClean(610);
        }
        if (position == 1) {
            mainHomePresenter.moppingClean();
        }
        if (position == 2) {
            mainHomePresenter.edgeClean();
        }
        if (position == 3) {
            mainHomePresenter.toPointToCleanEdit(this);
        }
        if (position == 4) {
            //绘制分区
            mainHomePresenter.precinctsEdit(this);
        }
        if (position == 5) {
            mainHomePresenter.secondaryClean();
        }
        if (position == 6) {
            mainHomePresenter.spiralClean();
        }
        if (position == 7) {
            startPlanListActivity();
        }
        if (position == 8) {
            startHistoryActivity();
        }
    }

    @Override
    public void goToActivityManualControl() {
        Intent intent = new Intent(mContext, ActivityManualControl.class);
        // Starts manual control with the CONTROL_VIEW extra set to 4.
        intent.putExtra(ActivityManualControl.CONTROL_VIEW, 4);
        startActivity(intent);
    }

    @Override
    public void onClickSettingMode(int position) {
        // Position 0 opens the plan list and position 1 opens history. Other positions are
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
        // Forwards the chosen preference type and mode to the presenter as they are.
        mainHomePresenter.setPreference(type, mode);
    }


    /**
     * 后台校验版本，弹升级提示框之后，点击确定，需要跳转至设置界面进行操作
     */
    @Override
    public void deviceUpgradeDialogClickOk() {
        // Hides the clean-mode dialog first, then opens settings with the "update" extra set to
        // true.
        homeDialogUtil.hideCleanModeDialog();
        Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
        intent.putExtra("update", true);
        startActivity(intent);
    }

    /**
     * Binary log text is not shown on this screen.
     */
    @Override
    public void showBinaryLog(String info) {

    }

    @Override
    public void powerModeDialog(boolean show) {
        // Shows the selected icon while the power-mode dialog is open and the plain icon
        // otherwise.
        if (show) {
            mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
        } else {
            mPowerModeImage.setImageResource(R.drawable.home_adjust);
        }
    }


    @Override
    public void showSaveTip(boolean isSave, DeviceStatus status) {
        // When isSave is false and the status is AREA_MODE, the map API clean mode is set to 4
        // with false, map data is reloaded with argument 2, and the precincts layout is hidden, in
        // that order. WALL_MODE only hides the wall editor. Other statuses have no effect.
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
        // Only 0 is treated as a lost network. The banner, icon, message and connect button are
        // filled in together.
        if (connect == 0) {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            // Focus is put on the connect button so it is the first control reached.
            mHomeWarnButton.requestFocus();
        } else {
            // On reconnect the banner is hidden only while it still shows the network text, so a
            // different warning in the same banner stays visible.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE &&
                    TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void viewStatusByNewVersion(int type) {
        // The badge shows only for type 1. Type 11 leaves the badge hidden and opens the upgrade
        // dialog.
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
        // Both values come from the presenter's map API at call time, not from a stored copy.
        int clean_mode = mainHomePresenter.getRobotMapApi().getCleanMode();
        boolean isEdit = mainHomePresenter.getRobotMapApi().getIsEdit();
        if (show) {
            // The wall layout is held hidden when the edit layout is visible, the clean mode
            // equals 13 and editing is on, even though show is true.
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
        // Hides the area-edit, wall and bottom layouts and shows the shared edit layout.
        // goneWallEditLayout brings back only the bottom bar.
        mAreaEditLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mAddImage.setImageResource(R.drawable.home_wall_add);
        mStatusText.setText(getString(R.string.home_title_wall_edit));
        // Calls the base updateDeviceFaultCode with submode, 9 and 3. The precinct editor uses 2
        // as the last argument.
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
        // Reuses showRoomWidget, so selecting a room and showing rooms toggle the same layout.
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
        // Point-to-clean leaves just the wall layout visible and hides edit, room, spot and
        // area-edit.
        mEditLayout.setVisibility(View.GONE);
        mRoomLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo model) {
        // The dialog opens only when newVersion is 1, and force is true only when forceUpgrade is
        // 1. For example, 1 and 1 gives a forced dialog, while 1 and 0 gives an optional one.
        int newVersionExist = model.getNewVersion();
        if (newVersionExist == 1) {
            boolean force = model.getForceUpgrade() == 1;
            homeDialogUtil.showDeviceUpGradeRobotDialog(this, force);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 triggers a full map reload. The result code and returned data are
        // ignored.
        if (requestCode == 2) {
            mainHomePresenter.getGlobeMapForMapDataAll();
        }
    }

    /**
     * Starts the plan list screen, the same target as onClickSettingMode position 0.
     */
    protected void startPlanListActivity() {
        startActivity(new Intent(mContext, ActivityPlanList.class));
    }
}
