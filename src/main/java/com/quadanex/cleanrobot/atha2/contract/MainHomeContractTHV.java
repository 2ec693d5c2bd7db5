/*
 * Declares the interfaces for the home screen of a cleaning robot app in a model, view and
 * presenter split, and holds no logic of its own. PVCommonContract extends SendCallBack and
 * BinaryCallBack. It is shared by View, Presenter and HomeModeListener, so each of them takes the
 * same toast, loading, dialog and layout calls along with the send and binary callbacks.
 * PMCommonContract is shared by Presenter and Model, so both expose one set of map, cleaning and
 * lifecycle operations. Model takes a HomeModeListener through setHomeModeListener, and that
 * listener's methods receive DeviceCurrentStatusMax values and the lock state.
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

/**
 * Serves only as a namespace, so callers refer to the nested interfaces as
 * MainHomeContractTHV.View, MainHomeContractTHV.Presenter and so on.
 */
public class MainHomeContractTHV {
    /**
     * A screen implementing View must also implement every PVCommonContract and BaseView method,
     * so it takes both the home-specific updates below and the shared feedback calls.
     */
    public interface View extends PVCommonContract,BaseView {
        void initMap();
        /**
         * The area, room and wall widget calls share one shape: a work mode plus a boolean that
         * states whether that widget should be shown.
         */
        void showAreaWidget(final int workMode, final boolean showAreaWidget);

        void showRoomWidget(final int workMode, final boolean showRoomWidget);

        void showWallWidget(final int workMode, final boolean showWallWidget);

        void updateDashboardStatusUI(final int energy, final int water,
                                     final int mode, final int netWorkStatus);

        void updatePreferenceSettingStatusUI(final int suctionLevel, final int mopLevel,
                                             final int netWorkStatus, final int clearNotice);

        void updateTitleModeText(final DeviceStatus currentMode);

        void updateDeviceFaultCode(final int faultCode, final int appStatus,final int workStatus);

        void updateDeviceMopType(final int mopType, final int device);

        /**
         * The four charge callbacks each take only the battery level; which of them is called, not
         * a parameter, tells the view which charging state applies.
         */
        void chargeStatusNotForUI(int battery);

        void chargeStatusGoingForUI(int battery);

        void chargeStatusDisEnableForUI(int battery);

        void chargeStatusGoneForUI(int battery);
        /**
         * 更新清扫模式按钮状态
         */
        void updateMoreButtonStatus(DeviceStatus mCurrentStatus);
        /**
         * 更新停止暂停按钮
         */
        void updatePlayButtonStatus(DeviceStatus mCurrentStatus);

        void updatePreferenceButtonStatus(DeviceStatus mCurrentStatus);

        void setButtonEnable(boolean b, float v);

        void showBackChargeDialog(DeviceStatus status);

        void onNetChange(int netStatus);

        void viewStatusByNewVersion(int isUpdateing);

    }

    /**
     * Extending SendCallBack and BinaryCallBack means every implementer must also provide the
     * SDK's send and binary-data callbacks on top of the UI feedback methods here.
     */
    public interface PVCommonContract extends SendCallBack, BinaryCallBack {
        void callBackCheckUpgradePacketInfo(UpgradePacketInfo info);
        /**
         * 显示消息
         *
         * @param msgId 消息ID
         */
        void showToast(@StringRes int msgId);

        /**
         * 无限时loading加载
         */
        void showLoading();

        /**
         * 限时无操作关闭loading加载
         *
         * @param delayTime
         */
        void showTimeOutLoading(int delayTime);


        /**
         * 关闭loading加载
         */
        void dismissLoading();




        /**
         * 显示提示对话框
         *
         * @param messageRes 添加消息
         */
        void showDialogNote(@StringRes int messageRes);


        /**
         * 前往手动清扫界面
         */
        void goToActivityManualControl();

        /**
         * 显示区域编辑界面
         *
         * @param mapId 当前地图id
         */
        void showWallEditLayout(int mapId);

        /**
         * 隐藏区域编辑界面
         *
         * @param mapId 当前地图id
         */
        void goneWallEditLayout(int mapId);

        /**
         * 显示区域勾边开始清扫界面
         *
         * @param mapId 当前地图id
         */
        void showToPointToCleanLayout(final int mapId);

        /**
         * 显示编辑操作界面
         *
         * @param mapId 当前地图id
         */
        void showPrecinctsEditLayout(final int mapId);

        /**
         * 隐藏编辑操作界面
         *
         * @param mapId 当前地图id
         */
        void gonePrecinctsLayout(final int mapId);

        void showBinaryLog(final String string);

        /**
         * Unlike showDialogNote, this variant also takes a long timeout along with the message
         * resource.
         */
        void showDialogTrip(@StringRes int messageRes,long timeOut);

        /**
         * It has the same parameters as View.showRoomWidget, but because it is declared here,
         * View, Presenter and HomeModeListener all have to implement it.
         */
        void showSelectRoomWidget(final int workMode, final boolean showRoomWidget);
    }

    /**
     * Combining both common contracts means a presenter offers the map and cleaning operations and
     * also implements the UI feedback and SDK callback methods; the methods below add the home
     * screen actions.
     */
    public interface Presenter extends PMCommonContract, PVCommonContract {
        void clickBackCharge();

        void operation(DeviceStatus status, Context mContext);

        void backCharge(int point_charge);

        void setPreference(int action, int value);

        void locationRobot();

        boolean checkCurrentModeIsIsIdle();

        int[] getPowerAndWater();

        DeviceStatus getDeviceCurrentMode();
    }

    /**
     * The lifecycle methods at the end take a Context as a parameter, so implementers get one on
     * each call rather than having to store it.
     */
    public interface PMCommonContract {

        RobotMapApi getRobotMapApi();

        void updateCacheMapView(Context mContext);

        void mapViewUpdateStatus();

        void reLocation();

        DeviceStatus clickWarnButton();

        void initMap(Context mContext, FrameLayout flCache);

        void getUpgradePacketInfo();

        void clean();

        void moppingClean();

        void edgeClean();

        void spiralClean();

        void areaClean();

        void autoClean();

        void stopClean();

        /**
         * Overloads stopClean with an int argument, and the no-argument form stays available.
         */
        void stopClean(int values);

        void pauseClean();

        void pauseFakeClean();

        /**
         * Map requests are keyed by a map type, a long map head id and a command id, plus the
         * MessageEvent.Event to pair with the result; getGlobalMapData instead takes the head id
         * as an int.
         */
        void getGlobeMapForMapType(int mapType, long mapHeadId, int cmdId, MessageEvent.Event eventValue);

        void getGlobalMapData(int mapHeadId);

        void getGlobeMapForMapDataAll();

        int getEventMode();

        byte[] getCacheGlobal();

        void robotMapApiSetMapBinaryData(byte[] binaryData);

        /**
         * setWorkMode and setRobotMapApiCurrentCleanMode each pair a work mode with a boolean that
         * controls saving.
         */
        void robotMapApiSetWorkMode(int workMode, boolean bLocalSaveWallData);

        void robotMapApiCurrentCleanModeReset();

        void setRobotMapApiCurrentCleanMode(int workMode, boolean bWaitingSave);

        void addArea();

        void saveArea();

        void waitingSaveMap(final int cleanMode);

        void randomClean();

        void secondaryClean();

        void precinctsEdit(Context mContext);

        void addPrecinctsArea();

        void savePrecinctsAreaMap();

        void toPointToClean();

        void toPointToCleanEdit(Context mContext);

        /**
         * These hooks mirror the Android Activity lifecycle callbacks, so the owning screen can
         * forward each of them together with its Context.
         */
        void onRestart(Context mContext);

        void onPause(Context mContext);

        void onResume(Context mContext);

        void onDestroy(Context mContext);
    }

    /**
     * Because this extends PVCommonContract, whatever implements it must also provide the toast,
     * loading, dialog and SDK callback methods.
     */
    public interface HomeModeListener extends PVCommonContract{
        /**
         * @param status m 当前清扫模式，id 当前地图id，c 当前电池信息
         */
        void deviceStatus(DeviceCurrentStatusMax status);

        /**
         * @param mDevicecurrentstatusmax
         */
        void deviceGetStatus(DeviceCurrentStatusMax mDevicecurrentstatusmax);

        /**
         * 锁定设备
         *
         * @param isShow 是否占线
         */
        void lockDevice(boolean isShow);


        boolean isOnline(boolean isShow);
    }

    /**
     * Model inherits every PMCommonContract operation and adds device access on top: online
     * checks, status queries, locking and listener registration.
     */
    public interface Model extends PMCommonContract {
        boolean getMemoryStatus(Context context, boolean isWall);

        void setPreference(int type, int workMode);

        void init();

        void setHomeModeListener(HomeModeListener listener);

        void unLockAtDevice();

        void lockAtDevice();

        void getIsRobotOnline();

        void getDevice_Status();
        /**
         * 定位功能
         */
        void locationRobot();

        /**
         * 返回充电功能
         */
        void backCharge(int isTimeTrip);

        /**
         * 【调度设备任务】
         */
        void clean(int... values);

        /**
         * Unlike getDevice_Status, which returns nothing, this returns a DeviceCurrentStatusMax
         * directly.
         */
        DeviceCurrentStatusMax getDeviceCurrentStatus();

        void initDeviceType();

        void getCurrentGlobeMap(int globeType,long mapHeadID,int globeIndex);

        /**
         * The varargs form accepts zero or more status values to test in a single call.
         */
        boolean isOnCleanModes(DeviceCurrentStatusMax... status);

        boolean showAreaCheck();

        @Override
        void toPointToClean();

        /**
         * Also matches the PMCommonContract signature; interface methods are implicitly public, so
         * the modifier changes nothing.
         */
        @Override
        public void getGlobeMapForMapType(int mapType, long mapHeadId, int cmdId, MessageEvent.Event eventValue);
    }
}
