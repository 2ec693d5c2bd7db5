/*
 * Home screen of the cleaning robot: it turns taps and dialog callbacks into presenter calls or
 * screen launches, and it carries out the presenter's view callbacks by showing or hiding the map
 * overlays and the bottom action bar. Clicks go through onClick into mainHomePresenter, while
 * choices in the mode dialogs come back through the ModeSetListener methods. The presenter then
 * calls the show and gone methods here, which share one visibility state across mEditLayout,
 * bottomLayout, mWallLayout, mAreaEditLayout and mRoomLayout. Clean-plan editing needs an order:
 * startCleanPlan saves the map under "globalMapEdit" and starts the plan screen with request code
 * 2, and that code makes onActivityResult reload the global map.
 */
package com.quadanex.cleanrobot.atha2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.atha2.contract.MainHomeContract;
import com.quadanex.cleanrobot.atha2.dialog.HomeDialogUtil;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.bean.GlobalMapData;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivity;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityConnectHelp;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.mivevo.bean.CleanPlanInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页界面(上面一排功能，中间地图）
 */
public class ActivityMainHomeControl extends BaseHomeActivity implements MainHomeContract.View,
        HomeDialogUtil.ModeSetListener {

    /**
     * After the base setup, an upgrade request is sent for the current device only when deviceInfo
     * exists. View.post queues the request on the UI thread, so it runs after onCreate has
     * returned rather than inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (deviceInfo != null) {
            mErrorNextImage.post(() -> {
                RobotApplication.getMasterRequest().robotUpgrade(ActivityMainHomeControl.this, deviceInfo);
            });
        }
    }

    @Override
    public void showBinaryLog(String log) {

    }

    /**
     * Routes each clickable view by its id. Ids that are not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_error_layout:
                // Falls back to -1 when the error layout carries no tag. A tag that is not an
                // Integer would throw here.
                int faultCode = -1;
                Object tag = mErrorLayout.getTag();
                if (tag != null) {
                    faultCode = (Integer) tag;
                }
                Intent faultIntent = new Intent(mContext, ActivityError.class);
                faultIntent.putExtra("faultCode", faultCode);
                startActivity(faultIntent);
                break;
            case R.id.home_warn_button:
                // onNetChange(0) sets the button text to the connect string, so a match means the
                // phone is offline. In that case the tap opens the connection help screen instead
                // of asking the presenter.
                if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
                    startActivity(new Intent(this, ActivityConnectHelp.class));
                    break;
                }
                // The status from the presenter picks the action. A broken global task asks for
                // confirmation before stopping, back-charge status sends the robot back to charge,
                // and every other status stops cleaning at once.
                DeviceStatus deviceStatus = mainHomePresenter.clickWarnButton();
                switch (deviceStatus) {
                    case ROBOT_WORK_MODE_GLOBAL_BROKEN:
                        new RobotDialog(ActivityMainHomeControl.this).builder()
                                .setTitle(getString(R.string.note))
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
                break;
            case R.id.home_charge_layout:
                // Tap events are also posted on EventBus as LogMessage entries tagged
                // "run_log_message".
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
                mainHomePresenter.clickBackCharge();
                break;
            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                mainHomePresenter.clean();
                break;
            case R.id.home_power_mode_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风力按钮"));
                homeDialogUtil.showPowerModeDialog();
                break;
            case R.id.home_more_layout:
                homeDialogUtil.showCleanModeDialog();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // While the presenter's event mode is 1, the settings screen is not opened and the
                // return skips the rest of onClick.
                if (mainHomePresenter.getEventMode() == 1) return;
                Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
                startActivity(intent);
                break;
            case R.id.home_wall_image:
                mainHomePresenter.wallEdit();
                break;
            case R.id.home_area_image:
                mainHomePresenter.editRoomSelect();
                break;
            case R.id.home_area_edit_image:
                mainHomePresenter.precinctsEdit(this);
                break;
            case R.id.home_map_location_image:
                mainHomePresenter.reLocation();
                break;
            case R.id.home_add_layout:
                mainHomePresenter.addArea();
                break;
            case R.id.home_save_layout:
                mainHomePresenter.saveArea();
                break;
            case R.id.home_plan_layout:
                mainHomePresenter.operation(DeviceStatus.INTO_MAP_MANEGE, this);
                break;
        }
    }

    /**
     * Type codes 0 to 7 come from the clean-mode dialog. Only one branch can match a given type,
     * and any other value does nothing.
     */
    @Override
    public void onClickCleanMode(int type, ModeInfo info) {
        if (type == 0) {
            mainHomePresenter.stopClean(610);
        }

        if (type == 1) {//拖地
            mainHomePresenter.moppingClean();
        }

        if (type == 2) {//边刷
            mainHomePresenter.edgeClean();
        }

        if (type == 3) {//指哪扫哪
            mainHomePresenter.toPointToCleanEdit(this);
        }

        if (type == 4) {//自定义清扫
            mainHomePresenter.precinctsEdit(this);
        }

        if (type == 5) {//2次清扫
            // The dialog offers the opposite of the current state. If enabled is true, it shows
            // the disable message, and on OK it writes preference 3 as 0 and stops cleaning. If
            // enabled is false, it shows the enable message and writes 1 without stopping. info
            // must be non-null for type 5.
            boolean selected = info.isEnable();
            String dialogMessage = !selected ? getString(R.string.home_dialog_enable_clean_twice) : getString(R.string.home_dialog_disable_clean_twice);
            new RobotDialog(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(dialogMessage)
                    .setPositiveButton(getString(R.string.ok),v->{
                        mainHomePresenter.setPreference(3,!selected?1:0);
                        if (selected){
                            mainHomePresenter.stopClean();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }

        if (type == 6) {//定时清扫
            startPlanListActivity();
        }

        if (type == 7) {//清扫历史
            startHistoryActivity();
        }
    }

    @Override
    public void goToActivityManualControl(){
        Intent intent = new Intent(mContext, ActivityManualControl.class);
        // Opens manual control with CONTROL_VIEW set to 4.
        intent.putExtra(ActivityManualControl.CONTROL_VIEW, 4);
        startActivity(intent);
    }

    @Override
    public void onClickSettingMode(int type) {
        // Type 0 opens the plan list and type 1 opens history. Other values do nothing.
        if (type == 0) {
            Intent intent = new Intent(mContext, ActivityPlanList.class);
            startActivity(intent);
        }

        if (type == 1) {
            Intent intent = new Intent(mContext, ActivityHistory.class);
            startActivity(intent);
        }
    }

    @Override
    public void onSetCleanPreference(int type, int value) {
        mainHomePresenter.setPreference(type,value);
    }

    @Override
    public void deviceUpgradeDialogClickOk() {
        // The clean-mode dialog is closed first, then settings are opened with "update" set to
        // true.
        homeDialogUtil.hideCleanModeDialog();
        Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
        intent.putExtra("update", true);
        startActivity(intent);
    }

    @Override
    public void powerModeDialog(boolean hasPowerMode) {
        // The adjust icon shows the selected image only while a power mode is active.
        if (hasPowerMode) {
            mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
        } else {
            mPowerModeImage.setImageResource(R.drawable.home_adjust);
        }
    }

    @Override
    public void showSaveTip(boolean isAddToSave, DeviceStatus deviceStatus) {
        // Choosing save saves the area. Otherwise the edit is dropped for area or wall mode: the
        // clean mode resets to -1, the edit layout is hidden so the bottom bar returns, and the UI
        // refreshes. Other statuses change nothing.
        if (isAddToSave) {
            mainHomePresenter.saveArea();
        } else {
            if (deviceStatus == DeviceStatus.AREA_MODE) {
                mainHomePresenter.setRobotMapApiCurrentCleanMode(-1,false);
                mainHomePresenter.gonePrecinctsLayout(-1);
                mainHomePresenter.triggerRefreshUI();
            }
            if (deviceStatus == DeviceStatus.WALL_MODE) {
                mainHomePresenter.setRobotMapApiCurrentCleanMode(-1,false);
                mainHomePresenter.goneWallEditLayout(-1);
                mainHomePresenter.triggerRefreshUI();
            }

        }
    }

    @Override
    public void onNetChange(int type) {
        // Type 0 shows the offline banner with the connect button. Any other type hides the banner
        // only when its text is the offline message, so warnings about other problems stay
        // visible.
        if (type == 0) {//手机无网络
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            mHomeWarnButton.requestFocus();
        } else {//手机有网络
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE) {
                if (TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) {
                    mHomeWarnLayout.setVisibility(View.GONE);
                    mHomeWarnButton.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void viewStatusByNewVersion(int type) {
        // Type 1 shows the new-version badge. Type 11 falls into the else branch, so the badge is
        // hidden and then the upgrade dialog opens.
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
    public void showWallWidget(int faultCode, boolean showWall) {
        // Both values are read from the presenter's map API on every call.
        int cleanMode = mainHomePresenter.getRobotMapApi().getCleanMode();
        boolean isEdit = mainHomePresenter.getRobotMapApi().getIsEdit();
        if (showWall) {
            // The wall layout stays hidden while the edit bar is visible, the clean mode is 13 and
            // editing is on. Otherwise showWall alone decides.
            if (mEditLayout.getVisibility() == View.VISIBLE && cleanMode == 13 && isEdit) {
                mWallLayout.setVisibility(View.GONE);
            } else {
                mWallLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mWallLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWallEditLayout(int faultCode) {
        mAreaEditLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mAddImage.setImageResource(R.drawable.home_wall_add);
        mStatusText.setText(getString(R.string.home_title_wall_edit));
        // Passes the fault code on with the arguments 9 and 3. Precinct editing uses 9 and 2.
        super.updateDeviceFaultCode(faultCode,9,3);
    }

    @Override
    public void goneWallEditLayout(int faultCode) {
        bottomLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRoomWidget(int faultCode, boolean showRoom) {
        if (showRoom) {
            mRoomLayout.setVisibility(View.VISIBLE);
        } else {
            mRoomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSelectRoomWidget(int faultCode, boolean isSelect) {
        // Selecting a room uses the same visibility rule as showRoomWidget.
        showRoomWidget(faultCode,isSelect);
    }

    @Override
    public void showAreaWidget(int faultCode, boolean editArea) {
        if (editArea) {
            mAreaEditLayout.setVisibility(View.VISIBLE);
        } else {
            mAreaEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPrecinctsEditLayout(int faultCode) {
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mAddImage.setImageResource(R.drawable.home_wall_add);
        mStatusText.setText(getString(R.string.home_title_area_edit));
        super.updateDeviceFaultCode(faultCode,9,2);
    }

    @Override
    public void gonePrecinctsLayout(int faultCode) {
        bottomLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToPointToCleanLayout(int faultCode) {
        mEditLayout.setVisibility(View.GONE);
        mRoomLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSaveMapDialog(boolean show) {
        if (show) {
            homeMapManageDialogUtil.showSaveMapDialog();
        } else {
            homeMapManageDialogUtil.dismissSaveMapDialog();
        }
    }

    @Override
    public void isSaveMemoryMapClick(boolean isSave) {
        // Turns the user's choice into 1 to save or 0 to discard.
        if (isSave) {
            mainHomePresenter.waitingSaveMap(1);
        } else {
            mainHomePresenter.waitingSaveMap(0);
        }
    }

    @Override
    public void startCleanPlan(String mapName, CleanPlanInfo.RoomCleanPlan cleanPlanInfo, byte[] data) {
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        // Without a plan, the screen is started with an empty name and plan id -1.
        if (cleanPlanInfo != null) {
            intent.putExtra("plan_name", cleanPlanInfo.getPlanName());
            intent.putExtra("plan_id", cleanPlanInfo.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        // The map bytes are wrapped and serialized on the UI thread between showing and dismissing
        // the loading view. The 10 * 1000 ms timeout closes the loader if dismissal never happens.
        showTimeOutLoading(10 * 1000);
        GlobalMapData globalMapData = new GlobalMapData(data);
        SerializUtil.serializ(globalMapData, getApplicationContext(), "globalMapEdit");
        dismissLoading();
        // Request code 2 is the one onActivityResult checks to reload the map.
        startActivityForResult(intent, 2);
    }

    @Override
    public void UserSelectMapPlan(int mapDataLength, int globeMapLength, int globeMapWidth) {
        mainHomePresenter.userSelectMapPlan(mapDataLength, globeMapLength, globeMapWidth);
    }

    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo upgradePacketInfo) {
        // Nothing happens unless newVersion is 1. In that case the dialog is forced only when
        // getForceUpgrade returns 1.
        boolean forceUpgrade = false;
        int newVersion = upgradePacketInfo.getNewVersion();
        if (newVersion == 1) {//有新版本
            if (upgradePacketInfo.getForceUpgrade() == 1) {
                forceUpgrade = true;
            }
            homeDialogUtil.showDeviceUpGradeRobotDialog(this,forceUpgrade);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The global map is reloaded for request code 2 whatever the resultCode, so cancelled plan
        // edits also trigger a reload.
        if (requestCode == 2) {//从 ActivityCleanPlan 返回
            mainHomePresenter.getGlobeMapForMapDataAll();
        }
    }


}
