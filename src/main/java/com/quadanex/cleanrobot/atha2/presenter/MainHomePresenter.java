/*
 * Connects the main home screen's view to a MainHomeModel built from one DeviceInfo. User commands
 * go down to the model, and device state comes back up to the view. The constructor attaches the
 * view, creates the model and runs init. Init registers this presenter as the model's
 * HomeModeListener, so status reports, dialogs and map events come back through the callback
 * methods here. Each status report goes to deviceCurrentStatusFunList, which turns work mode and
 * charge status into button, title, dashboard and fault updates. The editWall and editArea flags,
 * set by the edit-layout callbacks, suppress button updates and take priority over the work mode
 * in getDeviceCurrentMode.
 */
package com.quadanex.cleanrobot.atha2.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quadanex.cleanrobot.atha2.contract.MainHomeContract;
import com.quadanex.cleanrobot.atha2.model.DeviceModes;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.MainHomeModel;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;

import java.util.ArrayList;
import java.util.List;

public class MainHomePresenter extends BasePresenter<MainHomeContract.View> implements MainHomeContract.Presenter, NetChangeBroadcast.NetEvent, MainHomeContract.HomeModeListener {

    private final static String TAG = "MainHomePresenter";
    /**
     * Created lazily on the first onResume and then reused. onDestroy detaches this presenter as
     * its listener and unregisters the receiver only when one was ever created.
     */
    private NetChangeBroadcast mNetChangeBroadcast;
    /**
     * Built once in the constructor from the DeviceInfo. Every command and query in this class is
     * delegated to it, so it must exist before init runs.
     */
    private MainHomeContract.Model model;

    /**
     *原房间模式
     */
    private static final int ROBOT_CLEAN_MODE_ROOM = 10 ;
    /**
     * 新拖扫模式
     */
    private static final int ROBOT_CLEAN_MODE_SCRUBBING_ROOM = 16 ;
    /**
     * 变线拖扫
     */
    private static final int ROBOT_CLEAN_MODE_EDGE_ROOM = 17 ;

    /**
     * 当前编辑墙体模式
     */
    private boolean editWall ;
    /**
     * 当前区域编辑模式
     */
    private boolean editArea ;

    @SuppressWarnings("unused")
    private MainHomePresenter() {
        super();
    }

    /**
     * The view is attached before the model is created and initialised, so any callback raised
     * while init runs already finds a view attached.
     */
    public MainHomePresenter (@NonNull MainHomeContract.View view, @NonNull DeviceInfo deviceInfo) {
        attachView(view);
        model = new MainHomeModel(deviceInfo);
        init();
    }

    public void init() {

        // The listener is set first because the calls below ask the model for device type and
        // online state. Anything the model reports back through the listener can only arrive once
        // it is registered.
        model.setHomeModeListener(this);

        // 初始化大厅频道
        model.initDeviceType();
        
        // 初始化设备状态
        model.getIsRobotOnline();

        model.init();

    }

    @Override
    public void onResume(Context context) {

        // The same receiver instance is reused across resumes. The listener is set again each time
        // because onDestroy clears it to null.
        if (null == mNetChangeBroadcast)
            mNetChangeBroadcast = new NetChangeBroadcast();
        mNetChangeBroadcast.setNetEventListener(this);
        // 注册接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens only for the connectivity-change broadcast. Network changes then reach
        // onNetChange, which forwards the net type to the view.
        context.registerReceiver(mNetChangeBroadcast, filter);

        // The model's own resume handling runs after the receiver is in place.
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

    @Override
    public void onDestroy(Context context) {

        // Guarded because onResume may never have run, in which case there is no receiver to
        // unregister. The listener is cleared before unregistering so the receiver no longer
        // refers back to this presenter.
        if (null != mNetChangeBroadcast) {
            mNetChangeBroadcast.setNetEventListener(null);
            context.unregisterReceiver(mNetChangeBroadcast);
        }

        // The model is torn down last, after the network receiver has been removed.
        model.onDestroy(context);

    }

    /**
     * This and most map and command methods below forward to the model with their arguments
     * unchanged, adding no logic of their own.
     */
    @Override
    public void initMap(Context context, FrameLayout frameLayout) {
        model.initMap(context,frameLayout);
    }

    @Override
    public void robotMapApiSetMapBinaryData(byte[] bytes) {
        model.robotMapApiSetMapBinaryData(bytes);
    }

    @Override
    public void robotMapApiSetWorkMode(int eventMode, boolean executingOperation) {
        model.robotMapApiSetWorkMode(eventMode, executingOperation);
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

    @Override
    public CleanPlanInfo getCleanPlanInfo() {
        return model.getCleanPlanInfo();
    }

    /**
     * 网络状态变化
     * @param netType   0 断开链接 ， 1在线
     */
    @Override
    public void onNetChange(int netType) {
        LogUtils.i(TAG, "onNetChange netType : " + netType);
        // The view may already be detached when a broadcast arrives, so the net type is only
        // forwarded while it is attached. The log line is written either way.
        if (isViewAttached()) {
            mView.onNetChange(netType);
        }
    }

    @Override
    public void backCharge(int type) {
        model.backCharge(type);
    }



    /**
     * 获取当前机器工作模式
     * @return DeviceStatus
     */
    @Override
    public DeviceStatus getDeviceCurrentMode(){

        // 当前机器工作状态
        DeviceCurrentStatus currentStatus = model.getDeviceCurrentStatus();
        // No status has been received yet, so no mode can be derived.
        if (null == currentStatus) {
            return null;
        }

        // 获取工作模式
        int workMode = currentStatus.getWorkMode();
        // 清扫模式
        DeviceStatus deviceMode = null;
        // 设备自动清扫
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            // The checks below are independent ifs, not else-ifs. When a work mode appears in
            // several arrays, the last matching check wins, so later blocks have priority over
            // earlier ones.
            deviceMode = DeviceStatus.AUTO;
        }
        // 局部清扫
        if (DeviceModes.contains(DeviceModes.partialArray, workMode)) {
            deviceMode = DeviceStatus.PARTIAL;
        }

        // 拖扫模式
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.MOPPING;
        }
        // 边刷模式
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.EDGE;
        }
        // 去点清扫
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        // 划区清扫
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.AREA;
        }
        // 编辑墙体模式
        if (editWall) {
            // The edit flags override any mode taken from the work mode. With workMode in
            // autoArrayWorkMode and editWall true, the result becomes WALL_MODE; editArea in turn
            // overrides editWall when both are set.
            deviceMode = DeviceStatus.WALL_MODE ;
        }

        // 编辑区域模式
        if (editArea) {
            deviceMode = DeviceStatus.AREA_MODE ;
        }

        // The map API's clean mode is checked last and overrides everything above, including the
        // edit flags. For example, editArea true with getCleanMode() returning 16 yields
        // ROBOT_CLEAN_MODE_SCRUBBING_ROOM. This relies on the model returning a map API here.
        int cleanMode = model.getRobotMapApi().getCleanMode();
        // 指哪扫哪清扫（原）
        if (cleanMode == ROBOT_CLEAN_MODE_ROOM) {
            deviceMode = DeviceStatus.ROBOT_CLEAN_MODE_ROOM ;
        }

        // 指哪扫哪（拖扫模式）
        if (cleanMode == ROBOT_CLEAN_MODE_SCRUBBING_ROOM) {
            deviceMode = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM ;
        }

        // 指哪扫哪（变线拖扫模式）
        if (cleanMode == ROBOT_CLEAN_MODE_EDGE_ROOM) {
            deviceMode = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM ;
        }

        // Null results when no work-mode array matched, no edit flag is set and the clean mode is
        // none of 10, 16 or 17.
        if (deviceMode == null) {
            return null;
        }

        return deviceMode;

    }

    @Override
    public int[] getPowerAndWater() {
        // Index 0 carries the clean preference and index 1 the water level. Both stay 0 when there
        // is no status.
        int[] ints = new int[2];
        // Like getDeviceCurrentMode, nothing is read while the model has no status yet.
        DeviceCurrentStatus currentStatus = model.getDeviceCurrentStatus();
        if (null == currentStatus) {
            return ints;
        }
        ints[0] = currentStatus.getCleanPerference();
        ints[1] = currentStatus.getWaterlevel();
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

    @Override
    public void stopClean(int type) {
        model.stopClean(type);
    }

    @Override
    public void autoClean() {
        model.autoClean();
    }

    /**
     * Each of these shortcuts passes its own fixed code to model.clean(int): 1 here, 2 for
     * moppingClean, 4 for toPointToClean, 5 for spiralClean and 6 for areaClean. The no-argument
     * clean() is a separate model call.
     */
    @Override
    public void edgeClean() {
        model.clean(1);
    }

    @Override
    public void moppingClean() {
        model.clean(2);
    }

    @Override
    public void toPointToClean() {
        model.clean(4);
    }

    @Override
    public void showToPointToCleanLayout(int durationTime) {

    }

    @Override
    public void editRoomSelect() {
        model.editRoomSelect();
    }

    @Override
    public void spiralClean() {
        model.clean(5);
    }

    @Override
    public void areaClean() {
        model.clean(6);
    }

    @Override
    public void locationRobot() {
        model.locationRobot();
    }

    @Override
    public void setPreference(int cleanPreference, int waterLevel) {
        model.setPreference(cleanPreference, waterLevel);
    }

    /**
     * Only the view can show the room selector, so the request is dropped while no view is
     * attached.
     */
    @Override
    public void showSelectRoomWidget(int durationTime, boolean pageSwitching) {
        if (isViewAttached())
            mView.showSelectRoomWidget(durationTime, pageSwitching);
    }

    @Override
    public void toPointToCleanEdit(Context context) {
        model.toPointToCleanEdit(context);
    }

    @Override
    public void addArea() {
        model.addArea();
    }

    @Override
    public void saveArea() {
        model.saveArea();
    }

    @Override
    public void wallEdit() {
        model.wallEdit();
    }

    @Override
    public void showWallEditLayout(int time) {
        // editWall is set only when a view is attached, so a call with no view leaves the flag
        // unchanged. While it is true, deviceCurrentStatusFunList skips the button updates and
        // getDeviceCurrentMode reports WALL_MODE unless editArea or the clean mode overrides it.
        if (isViewAttached()) {
            editWall = true ;
            mView.showWallEditLayout(time);
        }
    }

    @Override
    public void goneWallEditLayout(int time) {
        // Clearing editWall lets the next status report refresh the buttons again, provided
        // editArea is not also set.
        if (isViewAttached()) {
            editWall = false ;
            mView.goneWallEditLayout(time);
        }
    }

    @Override
    public void addWallArea() {
        model.addWallArea();
    }

    @Override
    public void saveWallAreaMap() {
        model.saveWallAreaMap();
    }

    @Override
    public void precinctsEdit(Context context) {
        model.precinctsEdit(context);
    }

    @Override
    public void showPrecinctsEditLayout(int time) {
        // editArea works like editWall: it is only set with a view attached and it suppresses
        // button updates. It also makes getDeviceCurrentMode prefer AREA_MODE over WALL_MODE.
        if (isViewAttached()) {
            editArea = true ;
            mView.showPrecinctsEditLayout(time);
        }
    }

    @Override
    public void gonePrecinctsLayout(int time) {
        // Cleared only with a view attached. Once both edit flags are false, button updates resume
        // on the next status report.
        if (isViewAttached()) {
            editArea = false ;
            mView.gonePrecinctsLayout(time);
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

    @Override
    public void waitingSaveMap(int mapId) {
        model.waitingSaveMap(mapId);
    }

    @Override
    public void userSelectMapPlan(int mapId, int planId, int selectedMode) {
        model.userSelectMapPlan(mapId, planId, selectedMode);
    }

    /**
     * Chooses one of three charge UI calls from the charge status. Status 0 with a work mode in
     * chargeOnModeList selects the going state; 0 with any other mode selects the not state; 1
     * selects the gone state. Any other charge status leaves the charge UI unchanged.
     */
    private void updateChargeStatus(DeviceCurrentStatus currentStatus) {
        // 获取工作模式
        int workMode =currentStatus.getWorkMode();
        // 获取充电状态
        int chargeStatus = currentStatus.getChargeStatus();
        //没有充电 0 ；充电中 1
        if (chargeStatus == 0){
            if (DeviceModes.contains(DeviceModes.chargeOnModeList,workMode)){
                if (isViewAttached()) {
                    mView.chargeStatusGoingForUI(workMode);
                }
            } else {
                if (isViewAttached()) {
                    mView.chargeStatusNotForUI(workMode);
                }
            }
        }else if (chargeStatus == 1){
            mView.chargeStatusGoneForUI(workMode);
        }
    }

    /**
     * 更新开始按钮状态
     * @param currentStatus DeviceCurrentStatus
     */
    private void updatePlayButtonStatus(DeviceCurrentStatus currentStatus) {
        // 获取当前工作状态
        int workMode = currentStatus.getWorkMode();
        // 获取充电状态
        int chargeStatus = currentStatus.getChargeStatus();
        // 更新开始按钮状态
        DeviceStatus playBtnStatus = null ;
        // 0 无效状态
        if (workMode == DeviceModes.otherArrayMode[1]){
            // otherArrayMode is indexed directly at 1 and 2, so it must hold at least three
            // entries. Each of those two entries is compared against the work mode as a single
            // value.
            playBtnStatus = DeviceStatus.PLAY_STATUS_NOT;
        }
        // 1 不能操作状态（充电座 。 充电中）
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0 ){
            // For the work mode at otherArrayMode[2], the charge status decides: 0 disables the
            // play button and 1 sets PLAY_STATUS_NOT. Any other charge value leaves the result to
            // later checks.
            playBtnStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1 ){
            playBtnStatus = DeviceStatus.PLAY_STATUS_NOT;
        }
        // 2 开始按钮状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            // As in getDeviceCurrentMode, these are sequential ifs, so a work mode found in
            // several arrays takes the status of the last match. Each mode family maps its start
            // array to START, its pause array to PAUSE and its stop array to DIS_ENABLE.
            playBtnStatus = DeviceStatus.PLAY_STATUS_START;
        }

        // 3 暂停按钮状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        // 4 停止按钮状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        // 5 开始按钮状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_START;
        }
        // 6 暂停按钮状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        // 7 停止按钮状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        // 8 开始按钮状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_START;
        }
        // 9 暂停按钮状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        // 10 停止按钮状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        // 11 开始按钮状态（去点清扫）
        if (DeviceModes.contains(DeviceModes.pointStartArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_START;
        }
        // 12 暂停按钮状态（去点清扫）
        if (DeviceModes.contains(DeviceModes.pointPauseArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        // 13 停止按钮状态（去点清扫）
        if (DeviceModes.contains(DeviceModes.pointStopArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        // 14 开始按钮状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_START;
        }
        // 15 暂停按钮状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        // 16 停止按钮状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) {
            playBtnStatus = DeviceStatus.PLAY_STATUS_DIS_ENABLE ;
        }

        // 17 待机按钮状态（包含空闲，回充电座充电完成，设备故障）
        if (DeviceModes.currentModeIsIdle(workMode)){
            // The idle check comes last and overrides every result above. For example, a work mode
            // that is both in autoStartArray and idle ends as PLAY_STATUS_NOT.
            playBtnStatus = DeviceStatus.PLAY_STATUS_NOT;
        }

        // Unlike the other buttons, the play button starts with no status. A work mode that
        // matches nothing therefore sends no update, and the view keeps its previous play state.
        if (null != playBtnStatus) {
            mView.updatePlayButtonStatus(playBtnStatus);
        }

    }

    /**
     * 更新清扫设置按钮状态
     * @param currentStatus DeviceCurrentStatus
     */
    private void updatePreferenceButtonStatus (DeviceCurrentStatus currentStatus) {
        // 获取当前工作状态
        int workMode =currentStatus.getWorkMode();
        // 获取充电状态
        int chargeStatus = currentStatus.getChargeStatus();
        // 更新清扫设置按钮状态
        DeviceStatus preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_NOT ;
        //1 不能操作状态（充电座 。 充电中）
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0 ){
            // At the otherArrayMode[2] work mode, charge status 0 disables the preference button
            // and 1 returns it to the NOT default.
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE ;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1 ){
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_NOT ;
        }

        // 2 不能操作状态（断点工作模式）
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode,workMode)){
            // Work modes in breakPointWorkMode disable the button. A later start or pause match
            // for the same work mode would still re-enable it, because the last matching check
            // wins.
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE ;
        }

        // 3 可以操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            // Start and pause arrays enable the button in each mode family, and stop arrays
            // disable it. The point-cleaning arrays are not consulted here, so those work modes
            // keep whatever an earlier check or the default chose.
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 4 可以操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 5 不可操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        // 6 可以操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 7 可以操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 8 不可操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        // 9 可以操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 10 可以操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 11 不可操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        // 12 可以操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 13 可以操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        // 14 不可操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) {
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        // 15 可以操作状态（包含空闲，回充电座充电完成，设备故障）
        if (DeviceModes.currentModeIsIdle(workMode)){
            // Idle modes are checked last and enable the button regardless of any earlier match.
            preferenceBtnStatus = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        // Always called, so a work mode matching no rule resets the button to
        // PREFERENCE_STATUS_NOT rather than leaving its previous state.
        mView.updatePreferenceButtonStatus(preferenceBtnStatus);

    }

    /**
     * 更新更多按钮状态
     * @param currentStatus DeviceCurrentStatus
     */

    private void updateMoreButtonStatus(DeviceCurrentStatus currentStatus) {
        // 获取当前工作状态
         int workMode = currentStatus.getWorkMode();
        // 获取充电状态
         int chargeStatus = currentStatus.getChargeStatus();
        // 更新 更多按钮状态
        DeviceStatus moreBtnStatus = DeviceStatus.MORE_STATUS_NOT ;
        //1 不能操作状态（充电座 。 充电中）
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0 ){
            // Applies the preference button's rule set to the more button: charge-related and
            // break-point modes disable it, start and pause enable it, stop disables it, and idle
            // enables it last.
            moreBtnStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE ;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1 ){
            moreBtnStatus = DeviceStatus.MORE_STATUS_NOT ;
        }

        //2 不能操作状态（断点工作模式）
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode,workMode)){
            moreBtnStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE ;
        }

        // 3 可以操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 4 可以操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 5 不可操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        // 6 可以操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 7 可以操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 8 不可操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        // 9 可以操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 10 可以操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 11 不可操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        // 12 可以操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 13 可以操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }
        // 14 不可操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) {
            moreBtnStatus = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        // 15 可以操作状态（包含空闲，回充电座充电完成，设备故障）
        if (DeviceModes.currentModeIsIdle(workMode)){
            moreBtnStatus = DeviceStatus.MORE_STATUS_ENABLE;
        }

        // Sent on every status report, defaulting to MORE_STATUS_NOT when nothing matched.
        mView.updateMoreButtonStatus(moreBtnStatus);

    }

    /**
     * 更新地图按钮状态
     * @param currentStatus DeviceCurrentStatus
     */

    private void updateMapButtonStatus(DeviceCurrentStatus currentStatus) {
        // 获取当前工作状态
        int workMode = currentStatus.getWorkMode();
        // 获取充电状态
        int chargeStatus = currentStatus.getChargeStatus();
        // 更新地图按钮状态
        DeviceStatus mapBtnStatus = DeviceStatus.MAP_STATUS_NOT ;
        //1 不能操作状态（充电座 。 充电中）
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0 ){
            // The map button follows the same rule order. As there, point-cleaning arrays are not
            // consulted, and the idle check at the end wins over any earlier match.
            mapBtnStatus = DeviceStatus.MAP_STATUS_DIS_ENABLE ;
        }
        if (workMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1 ){
            mapBtnStatus = DeviceStatus.MAP_STATUS_NOT ;
        }

        //2 不能操作状态（断点工作模式）
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode,workMode)){
            mapBtnStatus = DeviceStatus.MAP_STATUS_DIS_ENABLE ;
        }

        // 3 可以操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStartArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 4 可以操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoPauseArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 5 不可操作状态（自动清扫）
        if (DeviceModes.contains(DeviceModes.autoStopArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }

        // 6 可以操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStartArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 7 可以操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 8 不可操作状态（拖扫模式）
        if (DeviceModes.contains(DeviceModes.moppingStopArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }

        // 9 可以操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStartArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 10 可以操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgePauseArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 11 不可操作状态（变线拖扫）
        if (DeviceModes.contains(DeviceModes.edgeStopArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }

        // 12 可以操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStartArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 13 可以操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaPauseArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }
        // 14 不可操作状态（划区清扫）
        if (DeviceModes.contains(DeviceModes.areaStopArray, workMode)) {
            mapBtnStatus = DeviceStatus.MAP_STATUS_DIS_ENABLE;
        }

        // 15 可以操作状态（包含空闲，回充电座充电完成，设备故障）
        if (DeviceModes.currentModeIsIdle(workMode)){
            mapBtnStatus = DeviceStatus.MAP_STATUS_ENABLE;
        }

        // Always sent, with MAP_STATUS_NOT for an unmatched work mode.
        mView.updateMapButtonStatus(mapBtnStatus);

    }



    /**
     * 更新扫地机器人清扫模式Title模式文字
     */
    private void updateTitleModeText(DeviceCurrentStatus currentStatus) {

        // 获取工作模式
        int workMode = currentStatus.getWorkMode();
        // 清扫模式
        DeviceStatus deviceMode = null;
        // 设备自动清扫
        if (DeviceModes.contains(DeviceModes.otherArrayMode, workMode)) {
            // Unlike getDeviceCurrentMode, work modes in otherArrayMode count as AUTO here,
            // partial cleaning is not checked and the edit flags play no part. The title can
            // therefore differ from the mode that method reports.
            deviceMode = DeviceStatus.AUTO;
        }
        // 设备自动清扫
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.AUTO;
        }
        // 拖扫模式
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.MOPPING;
        }
        // 边刷模式
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.EDGE;
        }

        // 去点清扫
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        // 划区清扫
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, workMode)) {
            deviceMode = DeviceStatus.AREA;
        }

        // Only clean modes 16 and 17 override the title. Clean mode 10, which getDeviceCurrentMode
        // maps to ROBOT_CLEAN_MODE_ROOM, leaves the work-mode result in place.
        int cleanMode = model.getRobotMapApi().getCleanMode();

        // 指哪扫哪（拖扫模式）
        if (cleanMode == ROBOT_CLEAN_MODE_SCRUBBING_ROOM) {
            deviceMode = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM ;
        }

        // 指哪扫哪（变线拖扫模式）
        if (cleanMode == ROBOT_CLEAN_MODE_EDGE_ROOM) {
            deviceMode = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM ;
        }

        // With no match the title is not updated, so it keeps its previous text.
        if (deviceMode == null) {
            return ;
        }

        mView.updateTitleModeText(deviceMode);

    }

    /**
     * 更新仪表板状态UI
     */
    private void updateDashboardStatusUI(DeviceCurrentStatus currentStatus) {

        // 工作状态
        int workMode = currentStatus.getWorkMode();
        // 电量
        int battary = currentStatus.getBattary();
        // 清扫时长
        int cleanTime = currentStatus.getCleanTime();
        // 扫地面积
        int cleanSize = currentStatus.getCleanSize();

        // The view receives clean size before battery and clean time, an order that differs from
        // the order the values are read above.
        mView.updateDashboardStatusUI(workMode, cleanSize, battary, cleanTime);

    }

    /**
     * 更新清扫设置状态UI
     */
    private void updatePreferenceSettingStatusUI(DeviceCurrentStatus currentStatus) {

        // 工作状态
        int workMode = currentStatus.getWorkMode();
        // 吸力等级
        int cleanPerference = currentStatus.getCleanPerference();
        // 水量等级
        int waterlevel = currentStatus.getWaterlevel();
        // 重复清扫次数
        int repeatClean = currentStatus.getRepeatClean();
        // Sent on every status report, even while a wall or area edit is in progress.
        mView.updatePreferenceSettingStatusUI(workMode, cleanPerference, waterlevel, repeatClean);

    }

    /**
     * 更新右侧布局
     * @param currentStatus DeviceCurrentStatus
     */
    private void updateRightLayoutUI(DeviceCurrentStatus currentStatus) {

        // 工作状态
        int workMode = currentStatus.getWorkMode();

        // 墙体编辑
        mView.showWallWidget(workMode, model.showWallCheck()) ;

        // 指哪扫哪（只能在空闲，划区，去点，指哪扫哪清扫中显示）
        mView.showRoomWidget(workMode, model.showRoomCheck()) ;

        // 区域编辑（空闲模式完成回充模式）
        mView.showAreaWidget(workMode, model.showAreaCheck()) ;

    }

    /**
     * 更新设备故障代码
     */
    private void updateDeviceFaultCode(DeviceCurrentStatus currentStatus) {

        // 工作状态
        int workMode = currentStatus.getWorkMode();
        // 模式类型
        int type = currentStatus.getType();
        // 故障代码
        int faultCode = currentStatus.getFaultCode();

        // Passes the three values unchanged. isOnline also calls this view method with fixed
        // values to show its offline state.
        mView.updateDeviceFaultCode(workMode, type, faultCode);

    }


    /**
     * 是否弹出保存地图劝告界面
     */
    @Override
    public void noteSaveMemoryMap(boolean pointTo) {
        // The pointTo flag is passed to the dialog unchanged, and nothing happens without a view.
        if (isViewAttached()) {
            mView.showSaveMapDialog(pointTo);
        }
    }

    @Override
    public void loadSaveMemoryMap(String mapPath, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] finalRooms) {
        // Hands the saved map path, room plan and room bytes to the view's startCleanPlan. The
        // call is dropped while no view is attached.
        if (isViewAttached()) {
            mView.startCleanPlan(mapPath, roomCleanPlan, finalRooms);
        }
    }

    /**
     * The varargs reach the model as one array, unchanged.
     */
    @Override
    public void triggerRefreshUI(DeviceStatus... deviceStatus) {
        model.triggerRefreshUI(deviceStatus);
    }

    /**
     * Chooses which back-charge dialog the view shows from the latest status, using the same
     * charge and work-mode rules as updateChargeStatus.
     */
    @Override
    public void clickBackCharge() {
        if (isViewAttached()) {
            // 当前机器工作状态
            DeviceCurrentStatus currentStatus = model.getDeviceCurrentStatus();
            // Without a status there is nothing to decide, so no dialog appears.
            if (currentStatus == null) {
                return;
            }
            //充电状态 充电中 1  未充电 0 充电完成 2
            int chargeStatus = currentStatus.getChargeStatus();
            // 获取工作模式
            int workMode = currentStatus.getWorkMode();
            DeviceStatus obj = null ;
            // Charge status 0 selects CHARGE_STATUS_GOING for work modes in chargeOnModeList and
            // CHARGE_STATUS_NOT for any other mode.
            if (chargeStatus == 0) {
                // 当空闲工作模式，机器没有回充电桩时，可以执行回充
                if (DeviceModes.contains(DeviceModes.chargeOnModeList, workMode)) {
                    obj = DeviceStatus.CHARGE_STATUS_GOING;
                } else {
                    obj = DeviceStatus.CHARGE_STATUS_NOT;
                }
            }
            // Charge status 1 selects CHARGE_STATUS_GONE whatever the work mode.
            if (chargeStatus == 1) {
                obj = DeviceStatus.CHARGE_STATUS_GONE;
            }

            // Any other charge status, such as the 2 listed in the comment above, leaves obj null
            // and shows no dialog.
            if (null == obj) {
                return;
            }
            mView.showBackChargeDialog(obj);
        }
    }


    /**
     * Returns true when the online state was applied to a view. It returns false when none is
     * attached, in which case the model is not asked for status either.
     */
    @Override
    public boolean isOnline(boolean online) {
        if (isViewAttached()) {
            LogUtils.d("isOnline  " , online + "");
            // Online restores the buttons to enabled at full alpha. Offline disables them at half
            // alpha and shows a fault through updateDeviceFaultCode with fixed values. Both
            // branches then request the device status.
            if (online) {
                mView.setButtonEnable(true,1);
                model.getDevice_Status();
            } else {
                //加载提示
                mView.setButtonEnable(false,0.5f);
                // 代理显示Wifi链接不稳定
                mView.updateDeviceFaultCode(-1, 9, -5);
                //获取设备状态
                model.getDevice_Status();
            }
            return true;
        }

        return false;
    }

    /**
     * Both status callbacks run the same UI update list, and both drop the report while no view is
     * attached.
     */
    @Override
    public void deviceStatus(DeviceCurrentStatus currentStatus) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(currentStatus);
        }
    }

    @Override
    public void deviceGetStatus(DeviceCurrentStatus currentStatus) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(currentStatus);
        }
    }

    /**
     * The flag argument is not used; the call only triggers a new status request.
     */
    @Override
    public void lockDevice(boolean b) {
        model.getDevice_Status();
    }

    /**
     * 接受二进制数据
     */
    @Override
    public void onBinaryCallBack(byte[] data) {
        // The data is not read here. Its arrival only prompts the model to update the map view,
        // and only while a view is attached.
        if (isViewAttached()) {
            model.mapViewUpdateStatus();
        }
    }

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

    @Override
    public void getGlobeMapForMapType(int mapId, int flag, int globalMap, MessageEvent.Event taskType) {
        model.getGlobeMapForMapType(mapId, flag, globalMap, taskType);
    }

    @Override
    public void getAllMap() {
        model.getAllMap();
    }

    @Override
    public RobotMapApi getRobotMapApi() {
        return model.getRobotMapApi();
    }

    @Override
    public void robotMapApiCurrentCleanModeReset() {
        model.robotMapApiCurrentCleanModeReset();
    }

    @Override
    public void setRobotMapApiCurrentCleanMode(int currentRoomMode, boolean cleanPlan) {
        model.setRobotMapApiCurrentCleanMode(currentRoomMode, cleanPlan);
    }

    @Override
    public void selectRoomSetClear() {
        model.selectRoomSetClear();
    }

    /**
     * This and the view forwarders below it pass model events to the view only while one is
     * attached, and drop them otherwise.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {
        if (isViewAttached()) {
            mView.onMemoryMapList(memoryMaps);
        }
    }

    @Override
    public void showMemoryMapDialog() {
        if (isViewAttached()) {
            mView.showMemoryMapDialog();
        }
    }

    @Override
    public void goToActivityManualControl() {
        if (isViewAttached()) {
            mView.goToActivityManualControl();
        }
    }

    @Override
    public void showBinaryLog(String boolBinary) {
        if (isViewAttached()) {
            mView.showBinaryLog(boolBinary);
        }
    }

    @Override
    public int getEventMode() {
        return model.getEventMode();
    }

    /**
     * Reports false both when no status has arrived and when the work mode is not idle, so callers
     * cannot tell those two cases apart.
     */
    @Override
    public boolean checkCurrentModeIsIsIdle() {
        // 当前机器工作状态
        DeviceCurrentStatus currentStatus = model.getDeviceCurrentStatus();
        if (currentStatus == null) {
            return false ;
        }
        // 工作模式
        int workMode = currentStatus.getWorkMode();
        return DeviceModes.currentModeIsIdle(workMode);

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> maps) {
        if (isViewAttached()) {
            mView.onUpdateMapList(maps);
        }
    }

    @Override
    public void setGoMapEdit(boolean goMapEdit) {
        model.setGoMapEdit(goMapEdit);
    }

    /**
     * The warning status is produced by the model and returned unchanged.
     */
    @Override
    public DeviceStatus clickWarnButton() {
        return model.clickWarnButton();
    }

    @Override
    public void getUpgradePacketInfo() {
        model.getUpgradePacketInfo();
    }

    @Override
    public void dismissMapManageDialog() {
        if (isViewAttached()) {
            mView.dismissMapManageDialog();
        }
    }

    @Override
    public void operation(DeviceStatus deviceStatus, Context context) {

        // Only INTO_MAP_MANEGE is handled; any other status passed in does nothing.
        if (deviceStatus == DeviceStatus.INTO_MAP_MANEGE) {

            // 设备有没有存入过地图
            if (!model.getMemoryStatus(context, false)) {
                // When the model's memory check returns false, the request ends here without any
                // dialog from this method.
                return ;
            }

            // 当前机器工作状态
            DeviceCurrentStatus currentStatus = model.getDeviceCurrentStatus();
            // A missing status also ends the request without a dialog.
            if (currentStatus == null) {
                return ;
            }

            // 工作模式
            int workMode = currentStatus.getWorkMode();
            // 当前工作模式处于待机状态，并且本地没有存地图
            if (DeviceModes.currentModeIsIdle(workMode) && !model.isLocalMapContainsMode()) {

                // Entering map management is confirmed directly only when the robot is idle and
                // the model reports no local map. In every other case the view is asked to confirm
                // STOP_CURRENT_MODE instead.
                if (isViewAttached()) {
                    mView.showDialogConfirm(DeviceStatus.INTO_MAP_MANEGE);
                }

            } else {

                if (isViewAttached()) {
                    mView.showDialogConfirm(DeviceStatus.STOP_CURRENT_MODE);
                }

            }

        }

    }

    @Override
    public void showLoading() {
        if (isViewAttached()) {
            mView.showLoading();
        }
    }

    @Override
    public void showTimeOutLoading(int time) {
        if (isViewAttached()) {
            mView.showTimeOutLoading(time);
        }
    }

    @Override
    public void dismissLoading() {
        if (isViewAttached()) {
            mView.dismissLoading();
        }
    }

    @Override
    public void showToast(int resId) {
        if (isViewAttached()) {
            mView.showToast(resId);
        }
    }

    @Override
    public void showDialogTrip(int type, long expiryTime) {
        if (isViewAttached()) {
            mView.showDialogTrip(type, expiryTime);
        }
    }

    @Override
    public void showDialogNote(int type) {
        if (isViewAttached()) {
            mView.showDialogNote(type);
        }
    }

    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo upgradePacketInfo) {
        if (isViewAttached()) {
            mView.callBackCheckUpgradePacketInfo(upgradePacketInfo);
        }
    }

    @Override
    public void onResponse(int tag, int code, String message) {
        if (isViewAttached()) {
            mView.onResponse(tag, code, message);
        }
    }

    @Override
    public void onPushMessage(String payload, String json) {
        if (isViewAttached()) {
            mView.onPushMessage(payload, json);
        }
    }

    /**
     * Runs for every status report from deviceStatus and deviceGetStatus. The charge, title,
     * button and side-widget updates are skipped while editWall or editArea is true. Dashboard,
     * preference-setting and fault updates always run.
     */
    private void deviceCurrentStatusFunList(DeviceCurrentStatus currentStatus) {

        // 当用户编辑墙体模式或者用户编辑区域的时候将会隐藏开始停止编辑等按钮
        boolean editMode = (editWall || editArea) ;
        // Each update reads the same status object and none uses another's result, so their order
        // only sets the sequence of view calls.
        if (!editMode) {
            // ------------------------更新充电按钮状态 --------------------------
            updateChargeStatus(currentStatus);
            // ------------------------更新Title模式文字--------------------------
            updateTitleModeText(currentStatus);
            // ------------------------更新地图按钮状态 --------------------------
            updateMapButtonStatus(currentStatus);
            // ------------------------更新开始按钮状态 ---------------------------
            updatePlayButtonStatus(currentStatus);
            // ------------------------更新清扫设置按钮状态 -----------------------
            updatePreferenceButtonStatus(currentStatus);
            // ------------------------更新更多按钮状态 ---------------------------
            updateMoreButtonStatus(currentStatus);
            // ------------------------更新右侧布局 -------------------------------
            updateRightLayoutUI(currentStatus) ;
        }
        // ------------------------更新仪表板状态UI -------------------------
        updateDashboardStatusUI(currentStatus);
        // ------------------------更新清扫设置状态UI ------------------------
        updatePreferenceSettingStatusUI(currentStatus);
        // ------------------------更新设备故障代码 -----------------------------
        updateDeviceFaultCode(currentStatus) ;

    }
}
