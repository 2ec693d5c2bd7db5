package com.quadanex.cleanrobot.ui.home;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.ButtonUtil;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {
    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

    private TimerTask mFirstTask;

    private StringBuilder mLogPackageId;
    private TextView mTvPackageIdLog;
    private TextView mGloblePkIdTv;

    private TextView mRealGloblePkIdTv;
    private TextView mLocalPKIdTv;
    private TextView mBreakCountPKIdTv;
    private TextView mBreakMinPKIdTv;

    private TextView mTvLogInfo;
    private StringBuilder mLogText;
    boolean theFirstLoadGlobalMap;

    private boolean isOpenLog;

    private int mTaskId;

    private long mRecTime;

    //是否锁了设备
    private boolean canControlDevice;
    //锁 倒计时
    private int mLockTime;

    private int mAreaCleanFlag;

    private boolean firstLoadAllMap;

    private WeakHandler mHandler;
    private boolean mIsGetUpgradeVersion;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMQTTMessage(MQTTMessage message) {
        Log.i("Robot/ActivityHomeGD", "getMqttMessage11: ---->>>" + TOPIC_DEVICE_MAP_SYN + "<---->message.getTopic()==" + message.getTopic());
        Log.i("Robot/ActivityHomeGD", "getMqttMessage: ---->>>" + message.getMessage() + " topic=" + message.getTopic());
        try {
            // A message with content and no topic is one the app is sending, so it is only logged.
            // A message with a topic is a received message.
            if (!TextUtils.isEmpty(message.getMessage()) && TextUtils.isEmpty(message.getTopic())) {
                if (message.getMessage().contains("lock_device")) {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在发起控制设备..." + "\n"));
                } else {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT发送" + message.getMessage() + "\n"));
                }
            }
            if (!TextUtils.isEmpty(message.getMessage()) && !TextUtils.isEmpty(message.getTopic())) {
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT接收" + message.getMessage() + "\n"));
                dismissLoadingDialog();
            }
            // getTopic() is dereferenced without a null check here. A null topic throws, and the
            // outer catch drops the whole message.
            if (message.getTopic().contains(TOPIC_DEVICE_MAP_SYN)) {
                dismissLoadingDialog();
                //仅在有任务且处于自动清扫或自动暂停时解析实时地图
                if (mTaskId != 0 && (RobotStatus.getInstance().workMode == WorkMode.AUTO ||
                        RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE)) {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在解析实时地图,长度:" + message.getBinaryData().length + "字节" + "\n"));
                    parseMapData(message, RobotStatus.getInstance().chargeStatus, AppCache.produceType.getName(), mHandler);
                }
            }
            //说明是拉取全图
            if (TextUtils.equals(message.getTopic(), "get_map_bytes")) {
                final byte[] data = message.getBinaryData();
                if (data.length == 0) {
                    Log.e("Robot/ActivityHomeGD", "---100-->拉全图结果,全图长度------->>> ：" + data.length);
                }
                // An empty full map still counts as received, so the map API stops waiting. The
                // else branch at line 184 then cancels the first-load timer and returns.
                if (data.length == 0) {
                    mMapApi.mReviceAllMap = true;
                }
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在解析全图,长度:" + data.length + "字节" + "\n"));

                if (data.length > 0) {
                    final List<PositionInfo> positionInfos = MapProcessUtil.processMapData(data);
                    if (positionInfos != null && positionInfos.size() > 0) {
                        mGloblePkIdTv.setText("" + positionInfos.get(0).packId);
                    }
                    // Only the first full map cancels the 5 s first-load timer; after that the
                    // heartbeat restarts polling at 60 s. This ordering must hold or both timers
                    // would run.
                    if (firstLoadAllMap) {
                        firstLoadAllMap = false;
                        Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60s");
                        cancelFirstGetMapTimer();
                        updateAutoPauseMap(positionInfos);
                    }
                    mRecTime = System.currentTimeMillis();
                    mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
                    // get(0) throws on an empty list. The outer catch swallows the exception and
                    // the rest of the message is dropped.
                    Log.i("Robot/ActivityHomeGD", "---99-->packageID 全图:" + positionInfos.get(0).packId + " ,本地缓存: " + Constants.PACKAGE_ID + ",lastPackageId:" + lastPackageId);
                    if (isOpenLog)
                        mTvPackageIdLog.setText(mLogPackageId.insert(0, "解析全图packageId-->" + positionInfos.get(0).packId + "\n"));
                    // The loop only needs one type-1 point to continue. If the list is null or
                    // empty, the check is bypassed, while get(0) above would already have thrown
                    // on an empty list.
                    if (null != positionInfos && positionInfos.size() > 0) {
                        boolean mIsArea = false;
                        for (PositionInfo kv : positionInfos) {
                            if (kv.getType() == 1) {
                                mIsArea = true;
                                break;
                            }
                        }
                        // If the map has no point of type 1, the packageId checks below are
                        // skipped and the heartbeat tag parsing after this block never runs for
                        // this message.
                        if (!mIsArea) {
                            return;
                        }
                    }

                    //1、断点
                    if ((lastPackageId - positionInfos.get(0).packId > 10)
                            && positionInfos.get(0).packId != 0 && lastPackageId != 0) {
                        // isFastOneSecondClick throttles the message-9 request so that repeated
                        // full maps within the same second post it only once. The key is a fixed
                        // constant shared with the branch at line 169.
                        if (!ButtonUtil.getInstance().isFastOneSecondClick(1048576)) {
                            Message msg = mHandler.obtainMessage(9, false);
                            mHandler.sendMessage(msg);
                        }
                    } else if (lastPackageId <= Constants.PACKAGE_ID && lastPackageId != 0) {
                        if (RobotStatus.getInstance().chargeStatus == 0) {
                            lastPackageId = 0;
                            mMapApi.mReviceAllMap = true;
                            mMapApi.updateMapDataCache(positionInfos);
                        }
                    } else if (positionInfos.get(0).packId >= Constants.PACKAGE_ID) { // 2、正常循环
                        Constants.PACKAGE_ID = positionInfos.get(0).packId;
                        mMapApi.mReviceAllMap = true;
                        if (RobotStatus.getInstance().chargeStatus == 0) {
                            mMapApi.setStopUpDateMap(false);//恢复绘制
                            mMapApi.updateMapData(positionInfos);
                        }
                    } else if (mMapApi.getPointMinPackageId() - positionInfos.get(0).packId > 0
                            && positionInfos.get(0).packId != 0 && mMapApi.getPointMinPackageId() != 0) {
                        Log.e("Robot/ActivityHomeGD", "---99-->实时点累积最小packageID0:" + mMapApi.getPointMinPackageId() + ",全图packageId:" + positionInfos.get(0).packId);
                        if (!ButtonUtil.getInstance().isFastOneSecondClick(1048576)) {
                            Message msg = mHandler.obtainMessage(9, false);
                            mHandler.sendMessage(msg);
                        }
                    } else if (RobotStatus.getInstance().chargeStatus == 0) {
                        // The cast to int keeps only the low 32 bits of packId, so two ids that
                        // differ only above that range share a throttle key.
                        if (!ButtonUtil.getInstance().isFastOneSecondClick((int) positionInfos.get(0).packId)) {
                            Log.e("Robot/ActivityHomeGD", "---99-->实时点累积最小packageID1:" + mMapApi.getPointMinPackageId() + ",全图packageId:" + positionInfos.get(0).packId);
                            lastPackageId = 0;
                            mMapApi.mReviceAllMap = true;
                            mMapApi.updateMapDataCache(positionInfos);
                        }
                    }
                    // A single point at (0,0) carries an error text instead of map data, and that
                    // text is forwarded as a run log entry.
                    if (null != positionInfos && positionInfos.size() == 1 && positionInfos.get(0).getX() == 0 && positionInfos.get(0).getY() == 0) {
                        EventBus.getDefault().post(new LogMessage("run_log_message", positionInfos.get(0).getErrorText(), 1));
                    }
                } else {
                    cancelFirstGetMapTimer();
                    return;
                }
            }

            String tag = "";

            String content = message.getMessage();
            try {
                // Messages for another device id return early. A parse failure leaves the tag
                // empty, so no branch below matches.
                int did = new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt();
                if (did != AppCache.did) {
                    return;
                }
                JsonObject obj = new JsonParser().parse(content).getAsJsonObject();
                tag = obj.get("control").getAsString();
            } catch (Exception e) {
                //非JSON或缺少字段时按空tag继续处理
            }
            Log.e("Robot/ActivityHomeGD", "---99-->心跳tag ;" + tag + " ,content " + content);
            if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
                DeviceCurrentStatus deviceCurrentStatus;
                try {
                    deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
                } catch (Exception e) {
                    deviceCurrentStatus = null;
                }
                if (deviceCurrentStatus == null) return;

                if (TextUtils.equals(tag, "status")) {
                    //如果推送消息是返回status
                    mHandler.hasMessages(5);
                    //如果收到status则延时60s锁定设备过期
                    mLockTime = 60;
                    canControlDevice = true;
                }

                mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                refreshStatus(deviceCurrentStatus);

            } else if (TextUtils.equals(tag, "lock_device")) {

                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在获取设备控制权" + "\n"));
                lockAtDeviceResponseJava(0, content);

                // The first lock_device reply triggers a single full-map fetch. It is skipped if a
                // first-load timer task already exists.
                if (!theFirstLoadGlobalMap) {
                    theFirstLoadGlobalMap = true;
                    //第一次拉取全图
                    Log.i("Robot/ActivityHomeGD", "第一次拉取全图");
                    if (mFirstTask == null) {
                        getFirstGlobalMapData(true);
                    }
                }
            } else if (TextUtils.equals(tag, "sweeper-robot-center/off_line")) {
                offLineResponseJava(content);
            } else if (TextUtils.equals(tag, "get_buffer_map")) {
                parseBufferMapData(content);
            } else if (TextUtils.equals(tag, "sweeper-robot-center/on_line")) {
                onLineResponseJava(content);
            } else if (TextUtils.equals(tag, "set_mode") || TextUtils.equals(tag, "set_navigation")) {
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            } else if (TextUtils.equals(tag, "selectMapPlan")) {//选择当前方案
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> 选择当前方案  ");
                setMapPlanSelectResponseJava(content);
            } else if (TextUtils.equals(tag, "noticeSaveMap")) {//记忆地图保存   推送
                Log.i("Robot/ActivityHomeGD", "onPushMessege: ---->> 记忆地图保存  推送    ");
                showSaveMapDialog();
            } else if (TextUtils.equals(tag, "setSaveMap")) {//记忆地图保存设置返回

            } else if (TextUtils.equals(tag, "set_preference")) {
                // Preference values 4 and 5 do not trigger a re-read after set_preference; every
                // other value requests the preference again.
                if (Constant.GET_PREFRANCES_VALUE != 5 && Constant.GET_PREFRANCES_VALUE != 4) {
                    RobotApplication.getMasterCaller().GetDevicePreference(
                            AppCache.produceType.getName(), AppCache.did, Constant.GET_PREFRANCES_VALUE);
                }

            } else if (TextUtils.equals(tag, "get_preference")) {
                dismissLoadingDialog(0);
                getDevicePreferenceResponseJava(content);
            } else if (TextUtils.equals(tag, "device_ctrl")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_area")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "set_time")) {
                setDeviceTimeResponseJava(content);
            } else if (TextUtils.equals(tag, "set_virwall")) {
                dismissLoadingDialog();
            } else if (TextUtils.equals(tag, "get_time")) {
                //时间拉取
                getDeviceTimeResponseJava(content);
            } else if (TextUtils.equals(tag, "upgrade_packet_info")) {
                // The flag is cleared before the reply is handled so a later upgrade-version
                // request is not blocked.
                mIsGetUpgradeVersion = false;
                //升级版本 判断是否需要升级
                getUpgradePacketInfoResponseJava(content);
            } else if (TextUtils.equals(tag, "getAIState") || TextUtils.equals(tag, "setAIState") || TextUtils.equals(tag, "Find_object")) {
                //AI开关状态
            } else if (TextUtils.equals(tag, "getChargingPos")) {
                parseGetChargingPos(content);
            } else if (TextUtils.equals(tag, "getCurrenPos")) {
                parseGetRobotPos(content);
            } else if (TextUtils.equals(tag, "getMapAll")) {
                //拉全图
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在获取全图" + "\n"));
                parseGetMapAll(content);
            }
        } catch (Exception e) {
        }
    }

    private void updateAutoPauseMap(List<PositionInfo> positionInfos) {
        // Only in AUTO_PAUSE, and only when the first full map has at least 14400 points, a map
        // holding a type-1 point triggers a robot position request.
        if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && null != positionInfos && positionInfos.size() >= 14400) {
            boolean isRobPoint = false;
            for (int i = 0; i < positionInfos.size(); i++) {
                if (positionInfos.get(i).getType() == 1) {
                    isRobPoint = true;
                    break;
                }
            }
            // soCont1 is 1 exactly when a type-1 point was found, so the check below is the same
            // as isRobPoint.
            int soCont1 = isRobPoint ? 1 : 0;
            Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont1：" + soCont1);
            if (soCont1 > 0) {
                Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont2：" + soCont1);
                RobotApplication.getMasterCaller().GetRobotPosition(AppCache.produceType.getName(), AppCache.did);
            }
        }
    }

    /**
     * Parses the buffered map from a get_buffer_map reply. A result other than 0 requests message
     * 9 and marks the full map as not received. Any parse error is only logged.
     */
    private void parseBufferMapData(String content) {
        LogUtils.i("Robot/ActivityHomeGD", "缓存图数据:" + content);
        try {
            int result = new JsonParser().parse(content).getAsJsonObject().get("result").getAsInt();
            if (result == 0) {
                String json = new JsonParser().parse(content).getAsJsonObject().get("mapdata").toString();
                // The mapdata element is JSON-encoded, so its toString() is wrapped in outer
                // characters that are stripped here before it is parsed again as an array. For
                // example, a value [[7,1,2,0]] becomes the text "[[7,1,2,0]]" and is reduced to
                // [[7,1,2,0]].
                String result1 = json.substring(0, json.length() - 1);
                String result2 = result1.substring(1, result1.length());
                LogUtils.i("Robot/ActivityHomeGD", "缓存图数据11:" + result2);
                JsonArray jsonArray = new JsonParser().parse(result2).getAsJsonArray();
                List<PositionInfo> mapBeanList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement asJsonArray = jsonArray.get(i);
                    JsonArray asJsonArray1 = asJsonArray.getAsJsonArray();
                    // Each inner array is laid out as [packId, x, y, type, x, y, type, ...]. The
                    // size / 3 triples start at index 1. For a size of 7 this gives 2 points, read
                    // from indices 1–3 and 4–6. A size that is a multiple of 3, for example 6,
                    // gives 2 triples, and reading index 6 throws.
                    if (asJsonArray1.size() >= 4) {
                        for (int j = 0; j < asJsonArray1.size() / 3; j++) {
                            PositionInfo kv = new PositionInfo();
                            kv.setX(asJsonArray1.get(3 * j + 1).getAsInt());
                            kv.setY(asJsonArray1.get(3 * j + 2).getAsInt());
                            kv.setType(asJsonArray1.get(3 * j + 3).getAsInt());
                            kv.packId = asJsonArray1.get(0).getAsInt();
                            mapBeanList.add(kv);
                        }
                    }
                    // An array holding only a packId yields one placeholder point at (0,0) with
                    // type 3.
                    if (asJsonArray1.size() == 1) {
                        PositionInfo kv = new PositionInfo();
                        kv.setX(0);
                        kv.setY( 0 );
                        kv.setType( 3 );
                        kv.packId = asJsonArray1.get(0).getAsInt();
                        mapBeanList.add(kv);
                    }
                }
                mMapApi.setBufferList(mapBeanList);
                mMapApi.setStopUpDateMap(false);//恢复绘制--拉取缓存图之后，恢复绘制
            } else {
                Message msg = mHandler.obtainMessage(9, false);
                mHandler.sendMessage(msg);
                mMapApi.mReviceAllMap = false;
            }
        } catch (Exception e) {
            LogUtils.i("Robot/ActivityHomeGD", "缓存图异常 :" + e.getMessage());
        }
    }

    /**
     * The preference reply is applied on the UI thread. Value 1 updates the fan level and keeps
     * the water level; value 2 updates the water level and keeps the fan level. Any other value is
     * ignored.
     */
    private void getDevicePreferenceResponseJava(String content) {
        Log.i("info", "getDevicePreferenceResponseJava0==" + content);
        try {
            final PreferenceRsp preferenceRsp = new Gson().fromJson(content, PreferenceRsp.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Constant.GET_PREFRANCES_VALUE == 1) {
                        int finalLevel = preferenceRsp.getCleanPerfer();
                        showFanAndWaterPower(finalLevel, RobotStatus.getInstance().waterLevel);
                    } else if (Constant.GET_PREFRANCES_VALUE == 2) {
                        int finalLevel = preferenceRsp.getWaterCtrl();
                        showFanAndWaterPower(RobotStatus.getInstance().cleanPreference, finalLevel);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceCtrlResponseJava: Exception  " + e);
        }

    }

    @Override
    protected void setPackageIdLog(final String pkIdStr) {
        super.setPackageIdLog(pkIdStr);
        if (isOpenLog)
            mTvPackageIdLog.setText(mLogPackageId.insert(0, pkIdStr + "\n"));
    }

    @Override
    protected void showRealPointCountView(long realPackageId) {
        // Each real-time packageId is logged next to the stored PACKAGE_ID, so gaps between the
        // two can be compared.
        EventBus.getDefault().post(new LogMessage("run_log_message",
                Utils.getCurrentTime() + "实时点PackageId: " + realPackageId + ",缓存的PackageId"
                        + Constants.PACKAGE_ID + "\n", 2));
        mRealGloblePkIdTv.setText("" + realPackageId);
        mLocalPKIdTv.setText("" + Constants.PACKAGE_ID);
    }

    @Override
    protected void showBreakPointView(long minPackageId, long breakCount) {
        mBreakCountPKIdTv.setText("" + breakCount);
        mBreakMinPKIdTv.setText("" + minPackageId);
    }

    @Override
    public void setModeStatus(int mode) {

    }

    private void setChargeBaseDetectListener() {
    }

    private void setRobotPoseDetectListener() {
    }

    private void setSpotDetectListener() {
    }

    private void clickAddAreaButton() {

    }

    private void clickWallCleanButton() {
    }

    private void onBackPressedWall() {

    }

    private void clickWarnButton() {
    }

    private void clickAreaCleanButton() {

    }

    private void clickMapManageEdit() {

    }

    private void setWallVisibility() {

    }


    @Override
    public void clickRoomRect(int[] areaPoints, byte roomID, int position) {

    }
}
