/*
 * Mirrors MainHomeContract's view, presenter and model split, using DeviceCurrentStatusMax for
 * status and long values for map offsets and data lengths. PVCommonContract carries the SDK's
 * SendCallBack and BinaryCallBack and is extended by View, Presenter and HomeModeListener.
 * Presenter and Model share PMCommonContract. Compared with MainHomeContract, it adds gyro,
 * secondary and random clean commands and leaves out the map-list, memory-map and clean-plan
 * members. Both classes nest interfaces with the same simple names, so code that uses both must
 * qualify them with the outer class.
 */
package com.quadanex.cleanrobot.atha2.contract;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.quadanex.cleanrobot.atha2.iview.BaseView;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.SendCallBack;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.common.RobotMapApi;

public class MainHomeContractTHG {

    /**
     * Same as MainHomeContract.PVCommonContract, minus the map-list, memory-map and map-manage
     * calls.
     */
    public interface PVCommonContract extends SendCallBack, BinaryCallBack {

        void showBinaryLog(String message);

        void callBackCheckUpgradePacketInfo(UpgradePacketInfo info);

        void showDialogNote(@StringRes int messageId);

        void goneWallEditLayout(int modeId);

        void goToActivityManualControl();

        void showTimeOutLoading(int modeId);

        void showDialogTrip(@StringRes int messageId, long duration);

        void showLoading();

        void dismissLoading();

        void showToast(@StringRes int messageId);

        void showToPointToCleanLayout(int modeId);

        void showSelectRoomWidget(int area, boolean enable);

        void gonePrecinctsLayout(int modeId);

        void showPrecinctsEditLayout(int modeId);

        void showWallEditLayout(int modeId);

    }

    /**
     * Handed to a Model through setHomeModeListener; its status callbacks carry
     * DeviceCurrentStatusMax.
     */
    public interface HomeModeListener extends PVCommonContract {

        void deviceStatus(DeviceCurrentStatusMax deviceCurrentStatusMax);

        void deviceGetStatus(DeviceCurrentStatusMax deviceCurrentStatusMax);

        void lockDevice(boolean b);

        boolean isOnline(boolean online);

    }

    /**
     * Also extends BaseView; compared with MainHomeContract.View, it has no confirm dialog, map
     * button, clean-plan or save-map calls.
     */
    public interface View extends BaseView, PVCommonContract {

        void initMap();

        void updateDashboardStatusUI(int batteryLevel, int waterLevel, int chargeMode, int workMode);

        void showBackChargeDialog(DeviceStatus deviceStatus);

        void updateTitleModeText(DeviceStatus deviceStatus);

        void updateMoreButtonStatus(DeviceStatus deviceStatus);

        void updatePreferenceButtonStatus(DeviceStatus deviceStatus);

        void updatePlayButtonStatus(DeviceStatus deviceStatus);

        void updateDeviceFaultCode(int faultCode, int isIssue, int isVoice);

        void updateDeviceMopType(int mopType, int waterLevel);

        void updatePreferenceSettingStatusUI(int workType, int powerPress, int waterPress, int washMode);

        void setButtonEnable(boolean enableCleaning, float alpha);

        void chargeStatusGoingForUI(int modelId);

        void chargeStatusGoneForUI(int modelId);

        void chargeStatusDisEnableForUI(int modelId);

        void chargeStatusNotForUI(int modelId);

        void showRoomWidget(int modeId, boolean status);

        void showWallWidget(int modeId, boolean status);

        void showAreaWidget(int modeId, boolean status);

        void onNetChange(int netWorkState);

        void viewStatusByNewVersion(int status);

    }

    /**
     * Commands shared by Presenter and Model, so the presenter can forward each one to the model
     * unchanged.
     */
    public interface PMCommonContract {

        void initMap(Context context, FrameLayout mapView);

        /**
         * A call to model.clean() with no arguments resolves here rather than to Model's
         * clean(int...), because Java tries non-varargs methods first.
         */
        void clean();

        void autoClean();

        void spiralClean();

        void edgeClean();

        /**
         * gyroClean, secondaryClean and randomClean appear only in this contract, next to the
         * shared auto, spiral, edge and mopping commands.
         */
        void gyroClean();

        void secondaryClean();

        void moppingClean();

        void randomClean();

        void pauseClean();

        void pauseFakeClean();

        DeviceStatus clickWarnButton();

        void stopClean(int modeId);

        void stopClean();

        void toPointToClean();

        void toPointToCleanEdit(Context context);

        void precinctsEdit(Context context);

        void addArea();

        void addPrecinctsArea();

        void saveArea();

        void savePrecinctsAreaMap();

        void getGlobeMapForMapDataAll();

        /**
         * The offset is a long here while MainHomeContract uses an int, so a class implementing
         * both contracts needs both overloads.
         */
        void getGlobeMapForMapType(int dataType, long offset, int date, MessageEvent.Event faultCode);

        void robotMapApiSetWorkMode(int clean_mode, boolean start);

        void robotMapApiCurrentCleanModeReset();

        void setRobotMapApiCurrentCleanMode(int clean_mode, boolean started);

        void updateCacheMapView(Context context);

        void waitingSaveMap(int intervalTime);

        RobotMapApi getRobotMapApi();

        void robotMapApiSetMapBinaryData(byte[] cacheGlobal);

        int getEventMode();

        byte[] getCacheGlobal();

        void getUpgradePacketInfo();

        void onRestart(Context context);

        void onResume(Context context);

        void onPause(Context context);

        void onDestroy(Context context);

        void reLocation();

        void getGlobalMapData(int type);

        void mapViewUpdateStatus();

        void areaClean();

    }

    /**
     * Joins the view-facing and model-facing sets; its own methods match those of
     * MainHomeContract.Presenter.
     */
    public interface Presenter extends PVCommonContract, PMCommonContract {

        DeviceStatus getDeviceCurrentMode();

        void operation(DeviceStatus mode, Context context);

        void backCharge(int isImperative);

        void clickBackCharge();

        void locationRobot();

        void setPreference(int cmd, int value);

        boolean checkCurrentModeIsIsIdle();

        int[] getPowerAndWater();
    }

    /**
     * Of MainHomeContract.Model's room, wall and area checks, only showAreaCheck remains, and
     * there is no local-map query.
     */
    public interface Model extends PMCommonContract {

        void init();

        void clean(int... deviceModeStatus);

        void getDevice_Status();

        void backCharge(int isImperative);

        void setPreference(int cmd, int value);

        boolean showAreaCheck();

        DeviceCurrentStatusMax getDeviceCurrentStatus();

        /**
         * Varargs: takes zero or more statuses to test.
         */
        boolean isOnCleanModes(DeviceCurrentStatusMax... deviceCurrentStatus);

        void initDeviceType();

        void setHomeModeListener(HomeModeListener homeModeListener);

        void lockAtDevice();

        void unLockAtDevice();

        void getIsRobotOnline();

        /**
         * dataLength is a long, matching the long offset of getGlobeMapForMapType.
         */
        void getCurrentGlobeMap(int mapType, long dataLength, int mapVersion);

        @Override
        void getGlobeMapForMapType(int dataType, long offset, int date, MessageEvent.Event faultCode);

        @Override
        void toPointToClean();

        void locationRobot();

        boolean getMemoryStatus(Context context, boolean chekLocalMap);

    }

}
