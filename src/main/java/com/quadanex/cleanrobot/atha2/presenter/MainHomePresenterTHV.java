/*
 * Presenter for a cleaning robot's home screen. It forwards user actions such as cleaning
 * commands, recharge, relocation, map and zone editing and upgrade checks to a MainHomeModelTHV
 * built from the given DeviceInfo. It turns the device status snapshots the model reports back
 * into view updates. The model calls back through the HomeModeListener methods, which init
 * registers on it, and each callback that touches the view first checks isViewAttached. The
 * editWall and editArea flags are shared state: while set, they freeze the control buttons and
 * title and override the mode that getDeviceCurrentMode reports. A network-change receiver is
 * registered in onResume and unregistered in onDestroy.
 */
package com.quadanex.cleanrobot.atha2.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quadanex.cleanrobot.atha2.contract.MainHomeContractTHV;
import com.quadanex.cleanrobot.atha2.model.DeviceModes;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.MainHomeModelTHV;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.common.RobotMapApi;

/**
 * Plays three roles at once: the contract's Presenter, called by the view; NetEvent, called by the
 * network receiver; and HomeModeListener, called by the model. mView comes from BasePresenter
 * through attachView.
 */
public class MainHomePresenterTHV extends BasePresenter<MainHomeContractTHV.View> implements
        MainHomeContractTHV.Presenter, NetChangeBroadcast.NetEvent, MainHomeContractTHV.HomeModeListener {
    /**
     * Log tag; onNetChange is its only user in this class.
     */
    private static final String TAG = "MainHomePresenter";
    /**
     * Assigned once in the public constructor and never reassigned; every forwarding method
     * dereferences it.
     */
    private MainHomeContractTHV.Model model;
    /**
     * Created lazily on the first onResume and then reused, so the same receiver instance is
     * registered on each resume and unregistered in onDestroy.
     */
    private NetChangeBroadcast mNetChangeBroadcast;
    /**
     * These values are compared with RobotMapApi.getCleanMode(). When the map's clean mode equals
     * one of them, that room-based status wins over any mode derived from the device's workMode.
     */
    private static final int ROBOT_CLEAN_MODE_ROOM = 10;
    private static final int ROBOT_CLEAN_MODE_SCRUBBING_ROOM = 16;
    private static final int ROBOT_CLEAN_MODE_EDGE_ROOM = 17;
    /**
     * True while the wall or zone edit layout is shown. Only the show/gone layout methods set or
     * clear them, and only when a view is attached.
     */
    private boolean editWall,editArea;

    private MainHomePresenterTHV() {
        super();
    }

    /**
     * The view is attached before the model is built and init runs, so any callback that arrives
     * during init already finds a view attached.
     */
    public MainHomePresenterTHV(@NonNull MainHomeContractTHV.View view, @NonNull DeviceInfo deviceInfo) {
        this.attachView(view);
        model = new MainHomeModelTHV(deviceInfo);
        init();
    }

    /**
     * The listener is registered before the other model calls, so callbacks those calls trigger
     * can reach this presenter. The device type is set up ahead of the online query and the
     * model's own init.
     */
    public void init() {
        model.setHomeModeListener(this);
        model.initDeviceType();
        model.getIsRobotOnline();
        model.init();
    }

    /**
     * Map work is delegated entirely to the model, whose RobotMapApi accessor is also read by
     * getDeviceCurrentMode and updateTitleModeText.
     */
    @Override
    public void initMap(Context context, FrameLayout frameLayout) {
        model.initMap(context, frameLayout);
    }

    @Override
    public void robotMapApiSetMapBinaryData(byte[] data) {
        model.robotMapApiSetMapBinaryData(data);
    }

    @Override
    public void robotMapApiSetWorkMode(int workMode, boolean isCleaning) {
        model.robotMapApiSetWorkMode(workMode,isCleaning);
    }

    @Override
    public void updateCacheMapView(Context context) {
        model.updateCacheMapView(context);
    }

    @Override
    public void reLocation() {
        model.reLocation();
    }

    @Override
    public void mapViewUpdateStatus() {
        model.mapViewUpdateStatus();
    }

    /**
     * A fresh CONNECTIVITY_ACTION filter is built on each call. The listener is set again every
     * time because onDestroy clears it. The model gets its own resume afterwards.
     */
    @Override
    public void onResume(Context context) {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter mNetIntentFilter = new IntentFilter();
        mNetIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetChangeBroadcast, mNetIntentFilter);
        model.onResume(context);
    }

    @Override
    public void onRestart(Context context) {
        model.onRestart(context);
    }

    @Override
    public void onPause(Context context) {
        model.onPause(context);
    }

    /**
     * The listener is cleared before unregistering, so a broadcast arriving in between no longer
     * reaches this presenter. If onResume never ran, the receiver is null and only the model is
     * torn down.
     */
    @Override
    public void onDestroy(Context context) {
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setNetEventListener(null);
            context.unregisterReceiver(mNetChangeBroadcast);
        }
        model.onDestroy(context);
    }

    /**
     * Called by the receiver with the network type it computed. The value is logged, then passed
     * to the view unchanged, or dropped if the view is gone.
     */
    @Override
    public void onNetChange(int netMobile) {
        LogUtils.i(TAG, "onNetChange netType : " + netMobile);
        if (isViewAttached()) {
            mView.onNetChange(netMobile);
        }
    }

    /**
     * islock goes to the model unchanged; the presenter adds no logic of its own here.
     */
    @Override
    public void backCharge(int islock) {
        model.backCharge(islock);
    }

    /**
     * Derives the screen's current mode from the model's cached snapshot and returns null when
     * there is none. The checks are independent ifs, so the last match wins, and their order is a
     * priority list from lowest to highest: workMode sets, then the edit flags, then the map's
     * clean mode. For example, a workMode in autoArrayWorkMode with editArea true and
     * getCleanMode() returning 17 yields ROBOT_CLEAN_MODE_EDGE_ROOM.
     */
    @Override
    public DeviceStatus getDeviceCurrentMode() {
        DeviceCurrentStatusMax max = model.getDeviceCurrentStatus();
        if (max == null) return null;
        int workMode = max.getWorkMode();
        DeviceStatus deviceStatus = null;
        // When a workMode sits in several sets, the later set decides. One found in both
        // autoArrayWorkMode and partialArray ends as PARTIAL, and one also in spiralArrayWorkMode
        // ends as SPIRAL.
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) { // 自动档模式集合
            deviceStatus = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            deviceStatus = DeviceStatus.PARTIAL;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) { // 拖扫一体模式集合
            deviceStatus = DeviceStatus.MOPPING;
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) { // 随机模式集合
            deviceStatus = DeviceStatus.RANDOM;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) { // 沿边模式集合
            deviceStatus = DeviceStatus.EDGE;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) { // 定点模式集合
            deviceStatus = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) { // 分区模式集合
            deviceStatus = DeviceStatus.AREA;
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) { // 二次模式集合
            deviceStatus = DeviceStatus.SECONDARY;
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) { // 螺旋模式集合
            deviceStatus = DeviceStatus.SPIRAL;
        }
        // The edit flags override any workMode match. editArea is checked after editWall, so
        // AREA_MODE wins when both are true.
        if (editWall) {
            deviceStatus = DeviceStatus.WALL_MODE;
        }
        if (editArea) {
            deviceStatus = DeviceStatus.AREA_MODE;
        }
        // Read from the map API rather than from the device snapshot. A value of 10, 16 or 17
        // overrides everything above; any other value leaves the earlier result in place.
        int appCleanMode = model.getRobotMapApi().getCleanMode();
        if (appCleanMode == ROBOT_CLEAN_MODE_ROOM) {
            deviceStatus = DeviceStatus.ROBOT_CLEAN_MODE_ROOM;
        }
        if (appCleanMode == ROBOT_CLEAN_MODE_SCRUBBING_ROOM) {
            deviceStatus = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM;
        }
        if (appCleanMode == ROBOT_CLEAN_MODE_EDGE_ROOM) {
            deviceStatus = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM;
        }
        // Null here means no set, flag or map clean mode matched the current state.
        if (deviceStatus == null) {
            return null;
        }
        return deviceStatus;
    }

    /**
     * Index 0 holds the clean preference and index 1 the water level, both taken from the cached
     * snapshot. With no snapshot, both stay at Java's default 0, so the caller receives {0, 0}.
     */
    @Override
    public int[] getPowerAndWater() {
        int[] ints = new int[2];
        DeviceCurrentStatusMax max = model.getDeviceCurrentStatus();
        if (max == null) return ints;
        ints[0] = max.getCleanPerference();
        ints[1] = max.getWaterlevel();
        return ints;
    }

    @Override
    public void clean() {
        model.clean();
    }

    @Override
    public void pauseClean() {
        model.pauseClean();
    }

    @Override
    public void pauseFakeClean() {
        model.pauseFakeClean();
    }

    @Override
    public void stopClean() {
        model.stopClean();
    }

    /**
     * This overload hands its type to the model. The no-argument stopClean leaves the choice to
     * the model.
     */
    @Override
    public void stopClean(int type) {
        model.stopClean(type);
    }

    /**
     * Auto cleaning has a dedicated model method. The other cleaning kinds below all go through
     * model.clean(int).
     */
    @Override
    public void autoClean() { //开始自动清扫
        model.autoClean();
    }

    /**
     * Each cleaning kind maps to a fixed code passed to model.clean(int). These literals are the
     * only link between a button and the cleaning the model is asked to start, so changing one
     * changes which cleaning begins.
     */
    @Override
    public void edgeClean() { //开始沿边清扫
        model.clean(1);
    }

    @Override
    public void moppingClean() { //开始拖扫一体
        model.clean(2);
    }

    @Override
    public void randomClean() { //开始随机清扫
        model.clean(8);
    }

    @Override
    public void secondaryClean() { //开始二次清扫
        model.clean(10);
    }

    @Override
    public void toPointToClean() { //开始定点清扫
        model.clean(4);
    }

    @Override
    public void spiralClean() { //开始螺旋清扫
        model.clean(5);
    }

    @Override
    public void areaClean() { //开始分区清扫
        model.clean(6);
    }

    @Override
    public void locationRobot() {
        model.locationRobot();
    }

    /**
     * Both values go to the model together. getPowerAndWater later reads them back from the status
     * snapshot, not from anything stored here.
     */
    @Override
    public void setPreference(int preference, int waterLevel) {
        model.setPreference(preference, waterLevel);
    }

    /**
     * Invoked on the model side; it only relays to the view and is dropped if the view is gone.
     */
    @Override
    public void showSelectRoomWidget(int visibility, boolean isShow) {
        if (isViewAttached()) {
            mView.showSelectRoomWidget(visibility, isShow);
        }
    }

    @Override
    public void toPointToCleanEdit(Context context) {
        model.toPointToCleanEdit(context);
    }

    @Override
    public void showToPointToCleanLayout(int visibility) {

    }

    @Override
    public void operation(DeviceStatus mode, Context context) {

    }

    @Override
    public void addArea() {
        model.addArea();
    }

    @Override
    public void saveArea() {
        model.saveArea();
    }

    /**
     * Setting editWall makes deviceCurrentStatusFunList skip the control-state refresh and makes
     * getDeviceCurrentMode report WALL_MODE until goneWallEditLayout clears it. With no view
     * attached, the flag stays unchanged.
     */
    @Override
    public void showWallEditLayout(int visibility) {
        if (isViewAttached()) {
            editWall = true;
            mView.showWallEditLayout(visibility);
        }
    }

    /**
     * Clearing the flag lets the next status snapshot refresh the buttons, title and charge UI
     * again.
     */
    @Override
    public void goneWallEditLayout(int visibility) {
        if (isViewAttached()) {
            editWall = false;
            mView.goneWallEditLayout(visibility);
        }
    }

    @Override
    public void precinctsEdit(Context context) {
        model.precinctsEdit(context);
    }

    /**
     * Follows the same pattern as the wall editor, using editArea. AREA_MODE outranks WALL_MODE in
     * getDeviceCurrentMode when both flags are set.
     */
    @Override
    public void showPrecinctsEditLayout(int visibility) {
        if (isViewAttached()) {
            editArea = true;
            mView.showPrecinctsEditLayout(visibility);
        }
    }

    /**
     * Clearing editArea resumes the full status-driven refresh unless editWall is still set.
     */
    @Override
    public void gonePrecinctsLayout(int visibility) {
        if (isViewAttached()) {
            editArea = false;
            mView.gonePrecinctsLayout(visibility);
        }
    }

    @Override
    public void addPrecinctsArea() {
        model.addPrecinctsArea();
    }

    @Override
    public void savePrecinctsAreaMap() {
        model.savePrecinctsAreaMap();
    }

    /**
     * The visibility goes to the model, not the view; the model decides what to do with it.
     */
    @Override
    public void waitingSaveMap(int visibility) {
        model.waitingSaveMap(visibility);
    }

    /**
     * Picks one of three charge UI calls from chargeStatus. A value of 0 splits on whether
     * workMode is in chargeOnModeList (going or not), 1 means gone, and any other value leaves the
     * charge UI untouched. It runs only from deviceCurrentStatusFunList, whose callers have
     * already checked that the view is attached.
     */
    private void updateChargeStatus(DeviceCurrentStatusMax max) {
        int workMode = max.getWorkMode();
        int chargeStatus = max.getChargeStatus();
        if (chargeStatus == 0) {
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) { // 机器上基模式集合
                if (isViewAttached()) {
                    mView.chargeStatusGoingForUI(workMode);
                }
            } else {
                if (isViewAttached()) {
                    mView.chargeStatusNotForUI(workMode);
                }
            }
        }
        if (chargeStatus == 1) {
            mView.chargeStatusGoneForUI(workMode);
        }
    }

    /**
     * 更新播放按钮状态
     *
     * @param max
     */
    private void updatePlayButtonStatus(DeviceCurrentStatusMax max) {
        // Chains independent ifs, so the last matching check decides the play button state.
        // otherArrayMode[1] gives NOT, and otherArrayMode[2] gives DIS_ENABLE while chargeStatus
        // is 0 and NOT when it is 1. Each mode's start, pause and stop sets then give START, PAUSE
        // and DIS_ENABLE. When nothing matches, deviceStatus stays null and the view is not
        // called, so the button keeps its previous state.
        int workMode = max.getWorkMode();
        int chargeStatus = max.getChargeStatus();
        DeviceStatus deviceStatus = null;
        if (workMode == DeviceModes.otherArrayMode[1]) { // 暂停档
            deviceStatus = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) { // 充电中
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) { // 充电完成
            deviceStatus = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) { // 自动档开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) { // 自动档暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) { // 自动档停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) { // 拖扫一体开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) { // 拖扫一体暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) { // 拖扫一体停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStartArray, workMode)) { // 随机开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.randomPauseArray, workMode)) { // 随机暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.randomStopArray, workMode)) { // 随机停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) { // 边刷开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) { // 边刷暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) { // 边刷停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.pointStartArray, workMode)) { // 定点开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.pointPauseArray, workMode)) { // 定点暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.pointStopArray, workMode)) { // 定点停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) { // 分区开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) { // 分区暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) { // 分区停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStartArray, workMode)) { // 二次开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.twicePauseArray, workMode)) { // 二次暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStopArray, workMode)) { // 二次停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStartArray, workMode)) { // 螺旋开始跑档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.spiralPauseArray, workMode)) { // 螺旋暂停档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStopArray, workMode)) { // 螺旋停止档模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        // Checked last, so an idle workMode gives NOT even if it also sits in a start, pause or
        // stop set.
        if (DeviceModes.currentModeIsIdle(workMode)) {  //休眠模式集合
            deviceStatus = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (deviceStatus != null) {
            mView.updatePlayButtonStatus(deviceStatus);
        }
    }

    /**
     * 更新偏好设置按钮状态
     *
     * @param max
     */
    private void updatePreferenceButtonStatus(DeviceCurrentStatusMax max) {
        // Unlike the play button, this starts from PREFERENCE_STATUS_NOT, so the view is called on
        // every snapshot outside edit mode. A workMode in breakPointWorkMode disables the button
        // unless it also belongs to a later start or pause set, which re-enables it. The
        // point-mode sets are not consulted, so a point workMode keeps the result of the charge
        // and break-point checks, or NOT.
        int workMode = max.getWorkMode();
        int chargeStatus = max.getChargeStatus();
        DeviceStatus deviceStatus = DeviceStatus.PREFERENCE_STATUS_NOT;
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) { // 充电中
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) { // 充电完成
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_NOT;
        }
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode, workMode)) { // 断点续扫不能设置
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) { // 自动档开始跑档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) { // 自动档暂停档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) { // 自动档停止档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) { // 拖扫一体开始跑档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) { // 拖扫一体暂停档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) { // 拖扫一体停止档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStartArray, workMode)) { // 随机开始跑档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomPauseArray, workMode)) { // 随机暂停档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStopArray, workMode)) { // 随机停止档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) { // 边刷开始跑档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) { // 边刷暂停档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) { // 边刷停止档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) { // 分区开始跑档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) { // 分区暂停档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) { // 分区停止档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStartArray, workMode)) { // 二次开始跑档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twicePauseArray, workMode)) { // 二次暂停档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStopArray, workMode)) { // 二次停止档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStartArray, workMode)) { // 螺旋开始跑档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralPauseArray, workMode)) { // 螺旋暂停档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStopArray, workMode)) { // 螺旋停止档模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        // Idle overrides to ENABLE here, the opposite of the play button, where idle gives NOT.
        if (DeviceModes.currentModeIsIdle(workMode)){  //休眠模式集合
            deviceStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        mView.updatePreferenceButtonStatus(deviceStatus);
    }

    /**
     * 更多按钮状态
     *
     * @param max
     */
    private void updateMoreButtonStatus(DeviceCurrentStatusMax max) {
        // Mirrors the preference button rule for rule with MORE_* values: the default is NOT,
        // charging and break-point disable, start and pause sets enable, stop sets disable, and
        // idle enables. A change to one method's rules is not carried over to the other.
        int workMode = max.getWorkMode();
        int chargeStatus = max.getChargeStatus();
        DeviceStatus deviceStatus = DeviceStatus.MORE_STATUS_NOT;
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) { // 充电中
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) { // 充电完成
            deviceStatus = DeviceStatus.MORE_STATUS_NOT;
        }
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode, workMode)) { // 断点续扫不能设置
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) { // 自动档开始跑档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) { // 自动档暂停档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) { // 自动档停止档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) { // 拖扫一体开始跑档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) { // 拖扫一体暂停档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) { // 拖扫一体停止档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStartArray, workMode)) { // 随机开始跑档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomPauseArray, workMode)) { // 随机暂停档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStopArray, workMode)) { // 随机停止档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) { // 边刷开始跑档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) { // 边刷暂停档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) { // 边刷停止档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) { // 分区开始跑档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) { // 分区暂停档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) { // 分区停止档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStartArray, workMode)) { // 二次开始跑档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twicePauseArray, workMode)) { // 二次暂停档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStopArray, workMode)) { // 二次停止档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStartArray, workMode)) { // 螺旋开始跑档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralPauseArray, workMode)) { // 螺旋暂停档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStopArray, workMode)) { // 螺旋停止档模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.currentModeIsIdle(workMode)){  //休眠模式集合
            deviceStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        mView.updateMoreButtonStatus(deviceStatus);
    }

    /**
     * TitleBarLayout的Mode
     *
     * @param max
     */
    private void updateTitleModeText(DeviceCurrentStatusMax max) {
        // Uses the same priority scheme as getDeviceCurrentMode, with three differences.
        // otherArrayMode maps to AUTO as the lowest-priority match, partialArray is not checked,
        // and the edit flags are ignored because this method only runs outside edit mode. A null
        // result skips the view call and leaves the previous title.
        int workMode = max.getWorkMode();
        DeviceStatus deviceStatus = null;
        if (DeviceModes.contains(DeviceModes.otherArrayMode, workMode)) { // 其他模式集合
            deviceStatus = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) { // 自动档模式集合
            deviceStatus = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) { // 拖扫一体模式集合
            deviceStatus = DeviceStatus.MOPPING;
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, workMode)) { // 随机模式集合
            deviceStatus = DeviceStatus.RANDOM;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) { // 沿边模式集合
            deviceStatus = DeviceStatus.EDGE;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) { // 定点模式集合
            deviceStatus = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) { // 分区模式集合
            deviceStatus = DeviceStatus.AREA;
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, workMode)) { // 二次模式集合
            deviceStatus = DeviceStatus.SECONDARY;
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, workMode)) { // 螺旋模式集合
            deviceStatus = DeviceStatus.SPIRAL;
        }
        // The map's clean mode again takes top priority. For example, getCleanMode() returning 10
        // shows ROBOT_CLEAN_MODE_ROOM whatever the workMode is.
        int appCleanMode = model.getRobotMapApi().getCleanMode();
        if (appCleanMode == ROBOT_CLEAN_MODE_ROOM) {
            deviceStatus = DeviceStatus.ROBOT_CLEAN_MODE_ROOM;
        }
        if (appCleanMode == ROBOT_CLEAN_MODE_SCRUBBING_ROOM) {
            deviceStatus = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM;
        }
        if (appCleanMode == ROBOT_CLEAN_MODE_EDGE_ROOM) {
            deviceStatus = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM;
        }
        if (deviceStatus == null) {
            return;
        }
        mView.updateTitleModeText(deviceStatus);
    }

    /**
     * 仪表盘状态（workMode cleanSize battery cleanTime）
     *
     * @param max 状态数据
     */
    private void updateDashboardStatusUI(DeviceCurrentStatusMax max) {
        // The view receives cleansize before battary, which is not the order the values are read
        // in. Keep that argument order when editing.
        int workMode = max.getWorkMode();
        int battary = max.getBattary();
        int cleantime = max.getCleanTime();
        int cleansize = max.getCleanSize();
        mView.updateDashboardStatusUI(workMode, cleansize, battary, cleantime);
    }
    /**
     * 偏好设置查询（perference waterlevel repeat）
     *
     * @param max 状态数据
     */
    private void updatePreferenceSettingStatusUI(DeviceCurrentStatusMax max) {
        // Runs even while editing, because deviceCurrentStatusFunList calls it unconditionally.
        int workMode = max.getWorkMode();
        int perference = max.getCleanPerference();
        int waterlevel = max.getWaterlevel();
        int repeatClean = max.getRepeatClean();
        mView.updatePreferenceSettingStatusUI(workMode, perference, waterlevel, repeatClean);
    }

    /**
     * 右侧分区控件的UI状态
     *
     * @param max 状态数据
     */
    private void updateRightLayoutUI(DeviceCurrentStatusMax max) {
        // model.showAreaCheck() is evaluated on every snapshot outside edit mode and passed to the
        // view along with the workMode.
        int workMode = max.getWorkMode();
        mView.showAreaWidget(workMode, model.showAreaCheck());
    }

    /**
     * 把 type 和 error_code 转换界面上的提示警告。
     *
     * @param max 状态数据
     */
    private void updateDeviceFaultCode(DeviceCurrentStatusMax max) {
        // The raw type and fault code go straight to the view, which does the translation.
        // isOnline feeds the same view method with fixed values when the robot goes offline.
        int workMode = max.getWorkMode();
        int type = max.getType();
        int faultCode = max.getFaultCode();
        mView.updateDeviceFaultCode(workMode, type, faultCode);
    }

    /**
     * Reads the cached snapshot rather than issuing a new query. It maps the snapshot to a dialog
     * state with the same rules as updateChargeStatus: chargeStatus 0 gives GOING or NOT depending
     * on chargeOnModeList, and 1 gives GONE. No snapshot, a detached view or any other
     * chargeStatus shows no dialog.
     */
    @Override
    public void clickBackCharge() {
        if (isViewAttached()) {
            DeviceCurrentStatusMax max = model.getDeviceCurrentStatus();
            if (max == null) return;
            int chargeStatus = max.getChargeStatus();
            int workMode = max.getWorkMode();
            DeviceStatus deviceStatus = null;
            if (chargeStatus == 0) {
                if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) { // 机器上基模式集合
                    deviceStatus = DeviceStatus.CHARGE_STATUS_GOING;
                } else {
                    deviceStatus = DeviceStatus.CHARGE_STATUS_NOT;
                }
            }
            if (chargeStatus == 1) {
                deviceStatus = DeviceStatus.CHARGE_STATUS_GONE;
            }
            if (deviceStatus == null) return;
            mView.showBackChargeDialog(deviceStatus);
        }
    }

    /**
     * Returns whether the view was attached, not the online state passed in. Online enables the
     * buttons with 1 as the second argument; offline disables them with 0.5F and pushes a fixed
     * fault entry to the view. Both branches then ask the model for device status, so the UI is
     * refreshed from the next snapshot either way.
     */
    @Override
    public boolean isOnline(boolean isOnline) {   //WiFi在线状态
        if (isViewAttached()) {
            LogUtils.d("isOnline  ", isOnline + "");
            if (isOnline) {
                mView.setButtonEnable(true, 1);
                model.getDevice_Status();
            } else {
                mView.setButtonEnable(false, 0.5F);
                // 离线时显示设备断开的故障提示
                mView.updateDeviceFaultCode(-1, 9, -5);
                model.getDevice_Status();
            }
            return true;
        }
        return false;
    }

    /**
     * Pushed status and queried status take the identical path into deviceCurrentStatusFunList,
     * guarded by the same attach check.
     */
    @Override
    public void deviceStatus(DeviceCurrentStatusMax max) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(max);
        }
    }

    @Override
    public void deviceGetStatus(DeviceCurrentStatusMax max) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(max);
        }
    }

    /**
     * isLock is not read. Any lock result just triggers a fresh status request, and the resulting
     * snapshot refreshes the UI.
     */
    @Override
    public void lockDevice(boolean isLock) {
        model.getDevice_Status();
    }

    /**
     * The bytes are not used here; the callback only asks the model to refresh the map view's
     * status.
     */
    @Override
    public void onBinaryCallBack(byte[] bytes) {
        if (isViewAttached()) {
            model.mapViewUpdateStatus();
        }
    }

    /**
     * Every status snapshot fans out from here. While either edit flag is set, the charge, title,
     * play, preference, more and right-layout updates are skipped so the editing screen keeps its
     * state. Dashboard figures, preference values and the fault code are refreshed every time. Its
     * callers check isViewAttached first, which the helpers rely on because several of them call
     * mView directly.
     */
    private void deviceCurrentStatusFunList(DeviceCurrentStatusMax max) {
        boolean isUpdateUI = false;
        if (editWall || editArea) {
            isUpdateUI = true;
        }
        if (!isUpdateUI) {
            updateChargeStatus(max);
            updateTitleModeText(max);
            updatePlayButtonStatus(max);
            updatePreferenceButtonStatus(max);
            updateMoreButtonStatus(max);
            updateRightLayoutUI(max);
        }
        updateDashboardStatusUI(max);
        updatePreferenceSettingStatusUI(max);
        updateDeviceFaultCode(max);
    }

    @Override
    public void getGlobeMapForMapType(int mapId, long mapVersion, int state, MessageEvent.Event event) {

    }

    /**
     * Returns whatever the model holds in its cache; the presenter keeps no copy of the map bytes.
     */
    @Override
    public byte[] getCacheGlobal() {
        return model.getCacheGlobal();
    }

    @Override
    public void getGlobalMapData(int mapId) {
        model.getGlobalMapData(mapId);
    }

    @Override
    public void getGlobeMapForMapDataAll() {
        model.getGlobeMapForMapDataAll();
    }

    /**
     * Goes through the same model accessor the mode methods use to read getCleanMode.
     */
    @Override
    public RobotMapApi getRobotMapApi() {
        return model.getRobotMapApi();
    }

    @Override
    public void robotMapApiCurrentCleanModeReset() {
        model.robotMapApiCurrentCleanModeReset();
    }

    /**
     * If getCleanMode later reports a mode set here as 10, 16 or 17, it takes top priority in
     * getDeviceCurrentMode and the title text.
     */
    @Override
    public void setRobotMapApiCurrentCleanMode(int appCleanMode, boolean isCleaning) {
        model.setRobotMapApiCurrentCleanMode(appCleanMode, isCleaning);
    }

    @Override
    public void goToActivityManualControl() {
        if(isViewAttached()) {
            mView.goToActivityManualControl();
        }
    }

    @Override
    public void showBinaryLog(String binrays) {
        if(isViewAttached()) {
            mView.showBinaryLog(binrays);
        }
    }

    /**
     * Forwarded unchanged; the model owns the event mode.
     */
    @Override
    public int getEventMode() {
        return model.getEventMode();
    }

    /**
     * Returns false when no snapshot exists, so an unknown state counts as not idle.
     */
    @Override
    public boolean checkCurrentModeIsIsIdle() {
        DeviceCurrentStatusMax max = model.getDeviceCurrentStatus();
        if(max == null) return false;
        return DeviceModes.currentModeIsIdle(max.getWorkMode());
    }

    /**
     * The model decides the warning state; the presenter only returns it.
     */
    @Override
    public DeviceStatus clickWarnButton() {
        return model.clickWarnButton();
    }

    /**
     * Forwards the request. callBackCheckUpgradePacketInfo below is the method that hands an
     * UpgradePacketInfo to the view.
     */
    @Override
    public void getUpgradePacketInfo() {
        model.getUpgradePacketInfo();
    }

    /**
     * These relay methods reach the view only while it is attached. Calls made after detaching are
     * dropped without error.
     */
    @Override
    public void showLoading() {
        if(isViewAttached()) {
            mView.showLoading();
        }
    }

    @Override
    public void showTimeOutLoading(int resId) {
        if(isViewAttached()) {
            mView.showTimeOutLoading(resId);
        }
    }

    @Override
    public void dismissLoading() {
        if(isViewAttached()) {
            mView.dismissLoading();
        }
    }

    @Override
    public void showToast(int res) {
        if(isViewAttached()) {
            mView.showToast(res);
        }
    }

    /**
     * The long type is passed through unchanged alongside the resource id.
     */
    @Override
    public void showDialogTrip(int res, long type) {
        if(isViewAttached()) {
            mView.showDialogTrip(res, type);
        }
    }

    @Override
    public void showDialogNote(int res) {
        if(isViewAttached()) {
            mView.showDialogNote(res);
        }
    }

    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo info) {
        if(isViewAttached()) {
            mView.callBackCheckUpgradePacketInfo(info);
        }
    }

    /**
     * The error module, error code and raw package data go to the view untouched.
     */
    @Override
    public void onResponse(int errormod, int errorcode, String packageData) {
        if(isViewAttached()) {
            mView.onResponse(errormod, errorcode, packageData);
        }
    }

    /**
     * The destination package and binary string are passed through as received.
     */
    @Override
    public void onPushMessage(String dstPkg, String strBinaryData) {
        if(isViewAttached()) {
            mView.onPushMessage(dstPkg, strBinaryData);
        }
    }
}
