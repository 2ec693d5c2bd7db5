/*
 * Runs the robot home screen as a go-between for a view and a MainHomeModelTHG. User actions such
 * as starting, pausing, returning to charge or editing the map go to the model, and the model
 * reports back through the listener methods this class implements. The constructor attaches the
 * view, builds the model from the DeviceInfo and runs init, so the model exists before any other
 * method is called. deviceCurrentStatusFunList turns each status report into separate view updates
 * for charge state, title, bottom buttons, dashboard, preferences and fault code, each chosen by
 * testing the work mode against the DeviceModes arrays. The editWall and editArea flags are set
 * while the wall and precinct edit layouts show; they freeze the button refresh and change what
 * getDeviceCurrentMode reports.
 */
package com.quadanex.cleanrobot.atha2.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quadanex.cleanrobot.atha2.contract.MainHomeContractTHG;
import com.quadanex.cleanrobot.atha2.model.DeviceModes;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.MainHomeModelTHG;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.UpgradePacketInfo;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.mivevo.common.RobotMapApi;

/**
 * Every public method that reaches mView checks isViewAttached() first. The private update helpers
 * call mView directly, but they run only from deviceCurrentStatusFunList, which is reached only
 * from deviceStatus and deviceGetStatus after that same check.
 */
public class MainHomePresenterTHG extends BasePresenter<MainHomeContractTHG.View> implements MainHomeContractTHG.Presenter, NetChangeBroadcast.NetEvent, MainHomeContractTHG.HomeModeListener {


    private static final String TAG = "MainHomePresenter";

    /**
     * Created on the first onResume and reused on later ones. onDestroy tests it for null so a
     * screen destroyed without ever resuming does not fail there.
     */
    private NetChangeBroadcast mNetChangeBroadcast;

    /**
     * Built once in the public constructor from the DeviceInfo. Most public methods only delegate
     * to it, and it calls back into this presenter once init has registered it as the home mode
     * listener.
     */
    private MainHomeContractTHG.Model model;
    /**
     * editWall and editArea are true only while the wall or precinct edit layout is showing.
     * Either one skips the charge, title, button and right-side refresh in
     * deviceCurrentStatusFunList. It also makes getDeviceCurrentMode report WALL_MODE or AREA_MODE
     * unless a room clean mode from the map overrides it.
     */
    private boolean editWall;
    private boolean editArea;

    //擦拭房
    private static final int ROBOT_CLEAN_MODE_ROOM = 10;
    //擦拭边房
    private static final int ROBOT_CLEAN_MODE_SCRUBBING_ROOM = 16;
    //沿房区域
    private static final int ROBOT_CLEAN_MODE_EDGE_ROOM = 17;

    /**
     * Private so that no presenter exists without a view and a model; every other method assumes
     * model is non-null.
     */
    private MainHomePresenterTHG() {
    }

    /**
     * The view is attached before init runs, so a callback the model makes during init passes the
     * isViewAttached checks instead of being dropped.
     */
    public MainHomePresenterTHG(@NonNull MainHomeContractTHG.View view, @NonNull DeviceInfo deviceInfo) {
        attachView(view);
        this.model = new MainHomeModelTHG(deviceInfo);
        init();
    }

    public void init() {

        // The listener is registered before the device type, online state and model setup steps
        // run, so the model already has a target for any reports those steps produce.
        model.setHomeModeListener(this);

        model.initDeviceType();

        model.getIsRobotOnline();

        model.init();
    }

    @Override
    public void onResume(Context context) {
        // The listener is set again on every resume because onDestroy clears it to null. The
        // filter listens for the connectivity action, which makes onNetChange run when the network
        // changes.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }

        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Pairs with the unregisterReceiver call in onDestroy; onPause only notifies the model.
        context.registerReceiver(mNetChangeBroadcast, filter);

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
        // The listener is cleared before the receiver is unregistered so the receiver no longer
        // points at this presenter. The null test covers a screen that never reached onResume.
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setNetEventListener(null);
            context.unregisterReceiver(mNetChangeBroadcast);
        }
        model.onDestroy(context);
    }


    /**
     * The map methods keep no state here; each passes its arguments to the model unchanged.
     */
    @Override
    public void initMap(Context context, FrameLayout layout) {
        model.initMap(context, layout);
    }

    @Override
    public void robotMapApiSetMapBinaryData(byte[] bytes) {
        model.robotMapApiSetMapBinaryData(bytes);
    }

    @Override
    public void robotMapApiSetWorkMode(int workMode, boolean checked) {
        model.robotMapApiSetWorkMode(workMode, checked);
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
    public void onNetChange(int netType) {
        // Logs the raw network type and passes it unchanged to the view. What the number means is
        // decided by NetChangeBroadcast.
        LogUtils.i(TAG, "onNetChange netType : " + netType);
        if (isViewAttached()) {
            mView.onNetChange(netType);
        }
    }

    @Override
    public void backCharge(int perference) {
        model.backCharge(perference);
    }

    /**
     * Returns null when the model has no cached status or when no test matches, so callers must
     * handle null. The tests run in sequence and each match overwrites the last, so later tests
     * win: work-mode groups first, then editWall, then editArea, then the map clean mode. Example:
     * a work mode in autoArrayWorkMode, editWall true and getCleanMode() returning 16 ends as
     * ROBOT_CLEAN_MODE_SCRUBBING_ROOM.
     */
    @Override
    public DeviceStatus getDeviceCurrentMode() {
        DeviceCurrentStatusMax deviceCurrentStatusMax = model.getDeviceCurrentStatus();
        if (deviceCurrentStatusMax == null) return null;
        int currentWorkMode = deviceCurrentStatusMax.getWorkMode();
        DeviceStatus status = null;
        // If a work mode sits in more than one array, the last matching array decides.
        // partialArray is tested here and gyroArrayWorkMode is not, the reverse of
        // updateTitleModeText.
        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.partialArray, currentWorkMode)) {
            status = DeviceStatus.PARTIAL;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.MOPPING;
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.RANDOM;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.EDGE;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.AREA;
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.SECONDARY;
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.SPIRAL;
        }
        //软墙编辑
        if (editWall) {
            status = DeviceStatus.WALL_MODE;
        }

        //划分分区
        if (editArea) {
            status = DeviceStatus.AREA_MODE;
        }

        //ROBOT_CLEAN_MODE_ROOM  10 擦拭房
        //ROBOT_CLEAN_MODE_SCRUBBING_ROOM  16 擦拭边房
        //ROBOT_CLEAN_MODE_EDGE_ROOM  17 沿房清扫
        int cleanModeValue = model.getRobotMapApi().getCleanMode();

        // Compared against RobotMapApi.getCleanMode(), not against the device work mode. A value
        // of 10, 16 or 17 replaces whatever was chosen above, the edit-mode states included; any
        // other value leaves status as it was.
        if (cleanModeValue == ROBOT_CLEAN_MODE_ROOM) {
            status = DeviceStatus.ROBOT_CLEAN_MODE_ROOM;
        }
        if (cleanModeValue == ROBOT_CLEAN_MODE_SCRUBBING_ROOM) {
            status = DeviceStatus.ROBOT_CLEAN_MODE_SCRUBBING_ROOM;
        }
        if (cleanModeValue == ROBOT_CLEAN_MODE_EDGE_ROOM) {
            status = DeviceStatus.ROBOT_CLEAN_MODE_EDGE_ROOM;
        }

        if (status == null) return null;
        return status;
    }

    @Override
    public int[] getPowerAndWater() {
        // Index 0 holds the suction preference and index 1 the water level. When the model has no
        // status, the array comes back as {0, 0} rather than null, so a missing status reads as
        // zero for both.
        int[] powerAndWater = new int[2];
        DeviceCurrentStatusMax deviceCurrentStatusMax = model.getDeviceCurrentStatus();
        if (deviceCurrentStatusMax == null) return powerAndWater;

        powerAndWater[0] = deviceCurrentStatusMax.getCleanPerference();//当前吸力
        powerAndWater[1] = deviceCurrentStatusMax.getWaterlevel();//当前水量

        return powerAndWater;
    }

    @Override
    public void clean() {
        // The no-argument clean passes no mode code, unlike the mode methods below that hand a
        // fixed code to model.clean(int).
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
    public void stopClean(int cleanMode) {
        model.stopClean(cleanMode);
    }

    @Override
    public void autoClean() {

        model.autoClean();
    }

    /**
     * Each mode method passes a fixed code to model.clean(int): edge 1, mopping 2, point 4, spiral
     * 5, area 6, random 8, gyro 9, secondary 10. These codes go to the model and never meet the
     * ROBOT_CLEAN_MODE_* comparisons in getDeviceCurrentMode, even where the numbers match.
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
    public void randomClean() {
        model.clean(8);
    }

    @Override
    public void secondaryClean() {
        model.clean(10);
    }

    @Override
    public void toPointToClean() {
        model.clean(4);
    }

    @Override
    public void gyroClean() {
        model.clean(9);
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
    public void setPreference(int perference, int moppingWithRotary) {
        model.setPreference(perference, moppingWithRotary);
    }


    /**
     * Only forwards to the view; unlike the wall and precinct layouts, it sets no flag.
     */
    @Override
    public void showSelectRoomWidget(int viewResId, boolean visibility) {
        if (isViewAttached())
            mView.showSelectRoomWidget(viewResId, visibility);
    }

    @Override
    public void showToPointToCleanLayout(int viewResId) {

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

    //软墙编辑模式
    @Override
    public void showWallEditLayout(int viewResId) {
        // The flag is set only when a view is attached. A call with no view leaves editWall false,
        // and status refreshes keep running.
        if (isViewAttached()) {
            editWall = true;
            mView.showWallEditLayout(viewResId);
        }
    }

    @Override
    public void goneWallEditLayout(int viewResId) {
        // Clearing editWall lets the next status report refresh the buttons again. If the view is
        // detached at this point, the flag stays true and the refresh stays suppressed.
        if (isViewAttached()) {
            editWall = false;
            mView.goneWallEditLayout(viewResId);
        }
    }

    //分区编辑
    @Override
    public void precinctsEdit(Context context) {
        model.precinctsEdit(context);
    }

    @Override
    public void showPrecinctsEditLayout(int viewResId) {
        // As with the wall layout, editArea is set only when a view is attached.
        if (isViewAttached()) {
            editArea = true;
            mView.showPrecinctsEditLayout(viewResId);
        }
    }

    @Override
    public void gonePrecinctsLayout(int viewResId) {
        // Clearing editArea resumes the button refresh. A detached view leaves the flag true.
        if (isViewAttached()) {
            editArea = false;
            mView.gonePrecinctsLayout(viewResId);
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



    //等待存储地图
    @Override
    public void waitingSaveMap(int showMapType) {
        model.waitingSaveMap(showMapType);
    }

    /**
     * A chargeStatus of 0 chooses between the going and not-going charge UI by whether the work
     * mode is in chargeOnModeList. A value of 1 shows the gone state, and any other value changes
     * nothing. Example: chargeStatus 0 with a mode outside chargeOnModeList calls
     * chargeStatusNotForUI.
     */
    private void updateChargeStatus(DeviceCurrentStatusMax deviceCurrentStatus) {

        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        if (chargeStatus == 0) {
            if (DeviceModes.contains(DeviceModes.chargeOnModeList, currentWorkMode)) {
                if (isViewAttached()) {
                    mView.chargeStatusGoingForUI(currentWorkMode);
                }
            } else {
                if (isViewAttached()) {
                    mView.chargeStatusNotForUI(currentWorkMode);
                }
            }
        }
        if (chargeStatus == 1) {
            mView.chargeStatusGoneForUI(currentWorkMode);
        }

    }

    /**
     * Each test overwrites status, so the last match wins, and the idle test at the end takes
     * precedence over every array above it. For the mode equal to otherArrayMode[2], chargeStatus
     * 0 gives DIS_ENABLE, 1 gives NOT, and other values leave the earlier result. Unlike the
     * preference and more buttons, the point arrays are tested here and breakPointWorkMode is not.
     * When nothing matches, the view is not called and keeps its previous button state.
     */
    private void updatePlayButtonStatus(DeviceCurrentStatusMax deviceCurrentStatus) {
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();

        DeviceStatus status = null;
        if (currentWorkMode == DeviceModes.otherArrayMode[1]) {
            status = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (currentWorkMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (currentWorkMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) {
            status = DeviceStatus.PLAY_STATUS_NOT;
        }
        if (DeviceModes.contains(DeviceModes.autoStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.autoPauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.autoStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }


        if (DeviceModes.contains(DeviceModes.randomStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.randomPauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.randomStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgeStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.edgePauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.pointStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.pointPauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.pointStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.areaPauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.areaStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.twicePauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.spiralPauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.gyroStartArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_START;
        }
        if (DeviceModes.contains(DeviceModes.gyroPauseArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_PAUSE;
        }
        if (DeviceModes.contains(DeviceModes.gyroStopArray, currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_DIS_ENABLE;
        }

        //当前设备是空闲模式 展示暂无任务
        if (DeviceModes.currentModeIsIdle(currentWorkMode)) {
            status = DeviceStatus.PLAY_STATUS_NOT;
        }

        if (status == null) return;
        mView.updatePlayButtonStatus(status);
    }

    /**
     * Starts from PREFERENCE_STATUS_NOT, so the view is always updated, even when no array
     * matches. Start and pause arrays enable the button, stop arrays and breakPointWorkMode
     * disable it, and the idle test, run last, enables it. The point arrays are not tested, so a
     * point-cleaning mode keeps the default unless another tested array also holds it.
     */
    private void updatePreferenceButtonStatus(DeviceCurrentStatusMax deviceCurrentStatus) {
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        DeviceStatus status = DeviceStatus.PREFERENCE_STATUS_NOT;

        if (currentWorkMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (currentWorkMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) {
            status = DeviceStatus.PREFERENCE_STATUS_NOT;
        }
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoPauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomPauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgePauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaPauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twicePauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralPauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.gyroStartArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.gyroPauseArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.gyroStopArray, currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_DIS_ENABLE;
        }

        //当前设备是空闲模式 启用
        if (DeviceModes.currentModeIsIdle(currentWorkMode)) {
            status = DeviceStatus.PREFERENCE_STATUS_ENABLE;
        }

        mView.updatePreferenceButtonStatus(status);
    }

    /**
     * Uses the same rule table as updatePreferenceButtonStatus, case by case, only with
     * MORE_STATUS_* values; keeping the two buttons in step means editing both tables together.
     */
    private void updateMoreButtonStatus(DeviceCurrentStatusMax deviceCurrentStatus) {
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int chargeStatus = deviceCurrentStatus.getChargeStatus();
        DeviceStatus status = DeviceStatus.MORE_STATUS_NOT;

        if (currentWorkMode == DeviceModes.otherArrayMode[2] && chargeStatus == 0) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (currentWorkMode == DeviceModes.otherArrayMode[2] && chargeStatus == 1) {
            status = DeviceStatus.MORE_STATUS_NOT;
        }
        if (DeviceModes.contains(DeviceModes.breakPointWorkMode, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoPauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.autoStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingPauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.moppingStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomPauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.randomStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }

        if (DeviceModes.contains(DeviceModes.edgePauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.edgeStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaPauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.areaStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twicePauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.twiceStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralPauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.spiralStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.gyroStartArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.gyroPauseArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        if (DeviceModes.contains(DeviceModes.gyroStopArray, currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_DIS_ENABLE;
        }

        //当前设备是空闲模式 启用
        if (DeviceModes.currentModeIsIdle(currentWorkMode)) {
            status = DeviceStatus.MORE_STATUS_ENABLE;
        }
        mView.updateMoreButtonStatus(status);
    }

    /**
     * Modes in otherArrayMode show as AUTO unless a later matching group overwrites them.
     * gyroArrayWorkMode is included here and partialArray is not. When nothing matches, the title
     * is left as it was.
     */
    private void updateTitleModeText(DeviceCurrentStatusMax deviceCurrentStatus) {
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        DeviceStatus status = null;
        if (DeviceModes.contains(DeviceModes.otherArrayMode, currentWorkMode)) {
            status = DeviceStatus.AUTO;
        }

        if (DeviceModes.contains(DeviceModes.autoArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.AUTO;
        }
        if (DeviceModes.contains(DeviceModes.moppingArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.MOPPING;
        }
        if (DeviceModes.contains(DeviceModes.randomArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.RANDOM;
        }
        if (DeviceModes.contains(DeviceModes.edgeArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.EDGE;
        }
        if (DeviceModes.contains(DeviceModes.pointArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.TO_POINT_TO_CLEAN;
        }
        if (DeviceModes.contains(DeviceModes.areaArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.AREA;
        }
        if (DeviceModes.contains(DeviceModes.twiceArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.SECONDARY;
        }
        if (DeviceModes.contains(DeviceModes.spiralArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.SPIRAL;
        }
        if (DeviceModes.contains(DeviceModes.gyroArrayWorkMode, currentWorkMode)) {
            status = DeviceStatus.GYRO;
        }
        if (status == null) return;

        mView.updateTitleModeText(status);
    }

    private void updateDashboardStatusUI(DeviceCurrentStatusMax deviceCurrentStatus) {
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int currentBattary = deviceCurrentStatus.getBattary();
        int currentCleanTime = deviceCurrentStatus.getCleanTime();
        int currentCleanSize = deviceCurrentStatus.getCleanSize();

        // The view takes work mode, clean size, battery and clean time in that order, which
        // differs from the order of the getters above. All four are int, so a swapped argument
        // still compiles.
        mView.updateDashboardStatusUI(currentWorkMode,
                currentCleanSize, currentBattary, currentCleanTime);

    }

    private void updatePreferenceSettingStatusUI(DeviceCurrentStatusMax deviceCurrentStatus) {
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int currentperference = deviceCurrentStatus.getCleanPerference();
        int currentWaterlevel = deviceCurrentStatus.getWaterlevel();
        int currentrepeatClean = deviceCurrentStatus.getRepeatClean();

        // Passed by position as work mode, suction preference, water level and repeat-clean, all
        // int, so the order must match the view method.
        mView.updatePreferenceSettingStatusUI(currentWorkMode,
                currentperference, currentWaterlevel, currentrepeatClean);
    }

    private void updateRightLayoutUI(DeviceCurrentStatusMax deviceCurrentStatus) {
        //右侧图标
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        // Whether the area widget shows comes from the model's own check, not from this report;
        // only the work mode is taken from the report.
        boolean showAreaWidget = model.showAreaCheck();
        mView.showAreaWidget(currentWorkMode, showAreaWidget);
    }

    private void updateDeviceFaultCode(DeviceCurrentStatusMax deviceCurrentStatus) {

        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        int msgType = deviceCurrentStatus.getType();
        int faultCode = deviceCurrentStatus.getFaultCode();

        // Message type and fault code go to the view as reported. isOnline calls the same view
        // method with fixed values when the device is offline.
        mView.updateDeviceFaultCode(currentWorkMode, msgType, faultCode);

    }

    /**
     * Uses the same charge-status rule as updateChargeStatus but opens a dialog instead of
     * updating the layout, and it reads the model's cached status rather than a pushed report. No
     * dialog appears when nothing is cached or when chargeStatus is neither 0 nor 1.
     */
    @Override
    public void clickBackCharge() {
        if (isViewAttached()) {
            DeviceCurrentStatusMax deviceCurrentStatus = model.getDeviceCurrentStatus();
            if (deviceCurrentStatus == null) return;

            int chargeStatus = deviceCurrentStatus.getChargeStatus();
            int currentWorkMode = deviceCurrentStatus.getWorkMode();
            DeviceStatus status = null;

            if (chargeStatus == 0) {
                if (DeviceModes.contains(DeviceModes.chargeOnModeList, currentWorkMode)) {
                    status = DeviceStatus.CHARGE_STATUS_GOING;
                } else {
                    status = DeviceStatus.CHARGE_STATUS_NOT;
                }
            }
            if (chargeStatus == 1) {
                status = DeviceStatus.CHARGE_STATUS_GONE;
            }

            if (status == null) return;
            mView.showBackChargeDialog(status);
        }
    }


    /**
     * Returns true whenever a view is attached, whatever onlineStatus is, and false only when it
     * is not. Both branches ask the model for fresh status. The offline branch also disables the
     * buttons at half alpha and pushes a fixed work mode, type and fault code to the view.
     */
    @Override
    public boolean isOnline(boolean onlineStatus) {
        if (isViewAttached()) {
            LogUtils.d("isOnline  ", onlineStatus + "");
            if (onlineStatus) {
                mView.setButtonEnable(true, 1f);
                model.getDevice_Status();
                return true;
            } else {
                mView.setButtonEnable(false, 0.5f);
                mView.updateDeviceFaultCode(-1, 9, -5);
                model.getDevice_Status();
                return true;
            }
        }
        return false;
    }

    /**
     * deviceStatus and deviceGetStatus feed the same refresh, so a report from either path updates
     * the screen the same way.
     */
    @Override
    public void deviceStatus(DeviceCurrentStatusMax deviceCurrentStatus) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(deviceCurrentStatus);
        }
    }

    @Override
    public void deviceGetStatus(DeviceCurrentStatusMax deviceCurrentStatus) {
        if (isViewAttached()) {
            deviceCurrentStatusFunList(deviceCurrentStatus);
        }
    }

    /**
     * The lock flag is not read; any lock change only triggers a status request to the model.
     */
    @Override
    public void lockDevice(boolean lock) {
        model.getDevice_Status();
    }

    /**
     * The received bytes are not used here. The callback only asks the model to refresh the map
     * view, and only while a view is attached.
     */
    @Override
    public void onBinaryCallBack(byte[] data) {
        if (isViewAttached()) {
            model.mapViewUpdateStatus();
        }
    }

    @Override
    public void operation(DeviceStatus status, Context context) {
    }

    /**
     * While either edit flag is set, the charge, title, bottom button and right-side updates are
     * skipped. The dashboard, preference settings and fault code still update on every report.
     */
    private void deviceCurrentStatusFunList(DeviceCurrentStatusMax deviceCurrentStatus) {
        //编辑模式下不刷新
        boolean isEditing = editWall || editArea;

        if (!isEditing) {
            //充电状态
            updateChargeStatus(deviceCurrentStatus);
            //当前模式名称
            updateTitleModeText(deviceCurrentStatus);
            //底部开始按钮
            updatePlayButtonStatus(deviceCurrentStatus);
            //底部偏好按钮
            updatePreferenceButtonStatus(deviceCurrentStatus);
            //底部更多按钮
            updateMoreButtonStatus(deviceCurrentStatus);
            //更新右侧图标
            updateRightLayoutUI(deviceCurrentStatus);
        }
        //更新仪表盘
        updateDashboardStatusUI(deviceCurrentStatus);
        //更新偏好设置显示UI
        updatePreferenceSettingStatusUI(deviceCurrentStatus);
        //更新故障码
        updateDeviceFaultCode(deviceCurrentStatus);

    }

    @Override
    public byte[] getCacheGlobal() {
        return model.getCacheGlobal();
    }

    @Override
    public void getGlobalMapData(int partIndex) {
        model.getGlobalMapData(partIndex);
    }

    @Override
    public void getGlobeMapForMapDataAll() {
        model.getGlobeMapForMapDataAll();
    }

    @Override
    public void getGlobeMapForMapType(int mapType, long timeStp, int partIndex, MessageEvent.Event event) {

    }

    /**
     * getDeviceCurrentMode reads the clean mode through this same model accessor.
     */
    @Override
    public RobotMapApi getRobotMapApi() {
        return model.getRobotMapApi();
    }

    @Override
    public void robotMapApiCurrentCleanModeReset() {
        model.robotMapApiCurrentCleanModeReset();
    }

    @Override
    public void setRobotMapApiCurrentCleanMode(int cleanMode, boolean b) {
        model.setRobotMapApiCurrentCleanMode(cleanMode, b);
    }

    @Override
    public void goToActivityManualControl() {
        if (isViewAttached()) {
            mView.goToActivityManualControl();
        }
    }

    @Override
    public void showBinaryLog(String logFilePath) {
        if (isViewAttached()) {
            mView.showBinaryLog(logFilePath);
        }
    }

    @Override
    public int getEventMode() {
        return model.getEventMode();
    }

    /**
     * Returns false when the model has no cached status, so an unknown state is treated as not
     * idle.
     */
    @Override
    public boolean checkCurrentModeIsIsIdle() {
        DeviceCurrentStatusMax deviceCurrentStatus = model.getDeviceCurrentStatus();
        if (deviceCurrentStatus == null) {
            return false;
        }
        int currentWorkMode = deviceCurrentStatus.getWorkMode();
        return DeviceModes.currentModeIsIdle(currentWorkMode);
    }

    @Override
    public DeviceStatus clickWarnButton() {
        return model.clickWarnButton();
    }

    @Override
    public void getUpgradePacketInfo() {
        model.getUpgradePacketInfo();
    }

    /**
     * This and the view relays below drop the call when no view is attached, so calls that arrive
     * after the view detaches have no effect.
     */
    @Override
    public void showLoading() {
        if (isViewAttached()) {
            mView.showLoading();
        }
    }

    @Override
    public void showTimeOutLoading(int pro) {
        if (isViewAttached()) {
            mView.showTimeOutLoading(pro);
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
    public void showDialogTrip(int reqId, long time) {
        if (isViewAttached()) {
            mView.showDialogTrip(reqId, time);
        }
    }

    @Override
    public void showDialogNote(int resId) {
        if (isViewAttached()) {
            mView.showDialogNote(resId);
        }
    }

    @Override
    public void callBackCheckUpgradePacketInfo(UpgradePacketInfo upgradePacketInfo) {
        if (isViewAttached()) {
            mView.callBackCheckUpgradePacketInfo(upgradePacketInfo);
        }
    }

    /**
     * The request id, result and content reach the view unchanged; this presenter does not
     * interpret them.
     */
    @Override
    public void onResponse(int requestId, int result, String content) {
        if (isViewAttached()) {
            mView.onResponse(requestId, result, content);
        }
    }

    @Override
    public void onPushMessage(String title, String content) {
        if (isViewAttached()) {
            mView.onPushMessage(title, content);
        }
    }


}
