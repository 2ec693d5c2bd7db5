/*
 * Groups the home-screen contracts into view, presenter and model interfaces, plus two shared
 * sets. PVCommonContract also carries the SDK's SendCallBack and BinaryCallBack. View, Presenter
 * and HomeModeListener all extend it, so a presenter can pass those calls on to the view with the
 * same signatures. Presenter and Model share PMCommonContract, so the presenter exposes the
 * model's commands under the same names. A Model is handed a HomeModeListener through
 * setHomeModeListener, which adds device-status, lock, saved-memory-map and online callbacks to
 * the shared ones.
 */
package com.quadanex.cleanrobot.atha2.contract;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.quadanex.cleanrobot.atha2.iview.BaseView;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.callback.SendCallBack;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;

import java.util.ArrayList;
import java.util.List;

public class MainHomeContract {

    /**
     * Members shared by presenter and view; the SDK send and binary callbacks come in through the
     * two extended interfaces.
     */
    public interface PVCommonContract extends SendCallBack, BinaryCallBack {

        void showBinaryLog(String message);

        void callBackCheckUpgradePacketInfo(UpgradePacketInfo info);

        void showDialogNote(@StringRes int messageId);

        void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList);

        void onMemoryMapList(ArrayList<MemoryMap> mapList);

        void gonePrecinctsLayout(int modeId);

        void goneWallEditLayout(int modeId);

        void goToActivityManualControl();

        void showTimeOutLoading(int modeId);

        void showMemoryMapDialog();

        void dismissMapManageDialog();

        void showDialogTrip(@StringRes int messageId, long duration);

        void showLoading();

        void dismissLoading();

        void showToast(@StringRes int messageId);

        void showToPointToCleanLayout(int modeId);

        void showSelectRoomWidget(int area, boolean enable);

        void showPrecinctsEditLayout(int modeId);

        void showWallEditLayout(int modeId);

    }

    /**
     * The listener a Model receives through setHomeModeListener; it also includes every
     * PVCommonContract method.
     */
    public interface HomeModeListener extends PVCommonContract {

        void deviceStatus(DeviceCurrentStatus deviceStatus);

        void deviceGetStatus(DeviceCurrentStatus deviceStatus);

        void lockDevice(boolean b);

        /**
         * Delivers a saved memory map as a file path, a room clean plan and the raw map bytes
         * together.
         */
        void loadSaveMemoryMap(String filePath, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] mapByte);

        void noteSaveMemoryMap(boolean b);

        boolean isOnline(boolean online);

    }

    /**
     * View also extends BaseView, so implementors provide those members alongside the screen
     * updates below.
     */
    public interface View extends BaseView, PVCommonContract {

        void initMap();

        /**
         * Dashboard values arrive as four plain ints in a fixed order: battery, water, charge
         * mode, work mode.
         */
        void updateDashboardStatusUI(int batteryLevel, int waterLevel, int chargeMode, int workMode);

        void showDialogConfirm(DeviceStatus deviceStatus);

        void showBackChargeDialog(DeviceStatus deviceStatus);

        void updateTitleModeText(DeviceStatus deviceStatus);

        void updateMapButtonStatus(DeviceStatus deviceStatus);

        void updateMoreButtonStatus(DeviceStatus deviceStatus);

        void updatePreferenceButtonStatus(DeviceStatus deviceStatus);

        void updatePlayButtonStatus(DeviceStatus deviceStatus);

        void updateDeviceFaultCode(int faultCode, int isIssue, int isVoice);

        void updateDeviceMopType(int mopType, int waterLevel);

        void updatePreferenceSettingStatusUI(int workType, int powerPress, int waterPress, int washMode);

        /**
         * One call sets both the enabled flag and the view alpha value for cleaning.
         */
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

        /**
         * Starts a clean plan from a map name, its room plan and the map bytes.
         */
        void startCleanPlan(String mapName,CleanPlanInfo.RoomCleanPlan roomCleanPlan,byte[] mapData);

        void showSaveMapDialog(boolean mapHas);

    }

    /**
     * Commands that both Presenter and Model declare, so the presenter can forward each one to the
     * model under the same name.
     */
    public interface PMCommonContract {

        void initMap(Context context, FrameLayout mapView);

        /**
         * Model also declares clean(int...); a call to model.clean() with no arguments picks this
         * non-varargs method, because Java tries non-varargs methods first.
         */
        void clean();

        void autoClean();

        void spiralClean();

        void edgeClean();

        void pauseClean();

        void pauseFakeClean();

        DeviceStatus clickWarnButton();

        /**
         * Overloaded: one form takes a mode ID and the other takes none.
         */
        void stopClean(int modeId);

        void stopClean();

        void toPointToClean();

        void toPointToCleanEdit(Context context);

        void precinctsEdit(Context context);

        void addArea();

        void addPrecinctsArea();

        void addWallArea();

        void saveArea();

        void wallEdit();

        void savePrecinctsAreaMap();

        void saveWallAreaMap();

        void getGlobeMapForMapDataAll();

        /**
         * The offset here is an int; MainHomeContractTHG's version of this method takes a long.
         */
        void getGlobeMapForMapType(int dataType, int offset, int date, MessageEvent.Event faultCode);

        void robotMapApiSetWorkMode(int clean_mode, boolean start);

        void setGoMapEdit(boolean state);

        void robotMapApiCurrentCleanModeReset();

        void setRobotMapApiCurrentCleanMode(int clean_mode, boolean started);

        void editRoomSelect();

        void selectRoomSetClear();

        void updateCacheMapView(Context context);

        void getAllMap();

        void userSelectMapPlan(int tabPosition, int groupId, int mapId);

        void waitingSaveMap(int intervalTime);

        /**
         * Varargs, so it accepts no statuses, one, or several.
         */
        void triggerRefreshUI(DeviceStatus... deviceStatus);

        RobotMapApi getRobotMapApi();

        void robotMapApiSetMapBinaryData(byte[] cacheGlobal);

        int getEventMode();

        byte[] getCacheGlobal();

        CleanPlanInfo getCleanPlanInfo();

        void getUpgradePacketInfo();

        void moppingClean();

        /**
         * The four lifecycle-named methods each take the Context.
         */
        void onRestart(Context context);

        void onResume(Context context);

        void onPause(Context context);

        void onDestroy(Context context);

        void reLocation();

        void mapViewUpdateStatus();

        void getGlobalMapData(int type);

        void areaClean();

    }

    /**
     * Combines the view-facing callbacks and the model commands with the presenter-only methods
     * below.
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
     * Carries the PMCommonContract commands plus device state, locking and map queries.
     */
    public interface Model extends PMCommonContract {

        void init();

        /**
         * Varargs overload of clean(); a call with no arguments still resolves to the plain
         * clean().
         */
        void clean(int... deviceModeStatus);

        void getDevice_Status();

        void backCharge(int isImperative);

        void setPreference(int cmd, int value);

        boolean showRoomCheck();

        boolean showWallCheck();

        boolean showAreaCheck();

        DeviceCurrentStatus getDeviceCurrentStatus();

        boolean isLocalMapContainsMode();

        /**
         * Varargs: takes zero or more statuses to test.
         */
        boolean isOnCleanModes(DeviceCurrentStatus... deviceCurrentStatus);

        void initDeviceType();

        /**
         * Registers the HomeModeListener; the listener is stored by the implementing class.
         */
        void setHomeModeListener(HomeModeListener homeModeListener);

        void lockAtDevice();

        void unLockAtDevice();

        void getIsRobotOnline();

        void getCurrentGlobeMap(int mapType, int dataLength, int mapVersion);

        @Override
        void getGlobeMapForMapType(int dataType, int offset, int date, MessageEvent.Event faultCode);

        @Override
        void toPointToClean();

        void locationRobot();

        boolean getMemoryStatus(Context context, boolean chekLocalMap);

    }

}
