package com.quadanex.cleanrobot.ui.home;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.MapView;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONObject;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    private String mToken;
    private int mTaskId;
    private int getAllMapCount;
    private int lockDeviceCount;
    private TextView mTvLogInfo;
    private int mLockTime;
    private boolean mIsConfing;
    private boolean mIsGetUpgradeVersion;
    private StringBuilder mLogText;
    private WeakHandler mHandler;
    private List<SweepRecord> recordList;
    private boolean isOpenLog;
    private boolean mIsStetTime;
    private List<PositionInfo> historyCachedata;
    private long robotTaskId;


    /**
     * Handles the reply to a control-lock request. Replies for a did other than AppCache.did are
     * ignored. A failed reply (respCode -1, or result not 0) sends the lock request again and
     * counts one more attempt. A success resets the counter and starts the per-device queries.
     */
    private void lockAtDeviceResponseJava(int respCode, String json) {

        try {
            if (respCode == 0) {

                mHandler.hasMessages(5);
                JSONObject object = new JSONObject(json);
                int result = (int) object.get("result");
                int did = (int) object.get("did");
                if (did != AppCache.did) return;
                if (isOpenLog) {
                    mLogText.insert(0, Utils.getLogTime() + "控制权响应result: " + result + "\n");
                    mTvLogInfo.setText(mLogText);
                }
                Log.i("Robot/ActivityHomeGD", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result);
                if (result == 0) {
                    // Success resets the retry count, so the timeout in dealLockDeviceTimeOut
                    // counts only consecutive failures.
                    lockDeviceCount = 0;
                    mLockTime = 60;
                    getDeviceStatusJava(AppCache.did);
                    // The time sync is repeated on each successful lock until
                    // setDeviceTimeResponseJava sees result 0 and clears mIsStetTime.
                    if (mIsStetTime) {
                        RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
                    }
                    if (mIsGetUpgradeVersion) {
                        LogUtils.i("Robot/ActivityHomeGD", "---99--> GetUpgradePacketInfo 3");
                        RobotApplication.getMasterCaller().GetUpgradePacketInfo(AppCache.produceType.getName(), AppCache.did);
                    }
                    // Pending message 5 is dropped only after a successful lock. A failed reply
                    // leaves it queued.
                    if (mHandler.hasMessages(5)) {
                        mHandler.removeMessages(5);
                    }
                } else {
                    lockAtDeviceJava(true, AppCache.did);
                    lockDeviceCount++;
                    dealLockDeviceTimeOut();
                }
            } else if (respCode == -1) {
                lockAtDeviceJava(true, AppCache.did);
                lockDeviceCount++;
                dealLockDeviceTimeOut();
            } else if (respCode == 17) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
            }

        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "lockAtDeviceResponse: Exception: " + e);
        }
    }

    /**
     * Gives up after more than 30 consecutive failed lock attempts, which is the 31st. While
     * configuring, the user is sent back to the device list. Otherwise this screen just closes.
     */
    private void dealLockDeviceTimeOut() {
        if (lockDeviceCount > 30) {
            RobotToast.getInstance(this).show(getString(R.string.lock_device_time_out));
            if (mIsConfing) {
                Intent intentHome = new Intent(ActivityHomeGD.this, ActHomeDevices.class);
                startActivity(intentHome);
                finish();
            } else {
                finish();
            }

        }
    }

    /**
     * 获取全局地图
     */
    private void getGlobalMapDataJava(int dataType) {
        // Each pull of the whole map starts getAllMapCount from zero.
        getAllMapCount = 0;
        RobotApplication.getMasterCaller().GetGlobalMapData(mTaskId, AppCache.produceType.getName(), AppCache.did, mToken);
        Log.e("Robot/ActivityHomeGD", "---100-->开始拉全图taskIdId ------->>> ：" + mTaskId);

    }

    private void getDeviceTimeResponseJava(String json) {

        try {
            JsonObject responseDataJson = new JsonParser().parse(json).getAsJsonObject();
            int did = responseDataJson.get("did").getAsInt();
            if (did != AppCache.did) return;
            int deviceTime = responseDataJson.get("deviceTime").getAsInt();
            int deviceTimezone = responseDataJson.get("deviceTimezone").getAsInt();
            // getOffset returns milliseconds, so this is the app's offset in seconds. For example,
            // UTC+8 gives 28800. The device must report its timezone in the same unit for the
            // comparison to hold.
            int appTimeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

            // deviceTime is in seconds. Multiplying by 1000L makes the product a long, so large
            // timestamps do not overflow int.
            Log.i("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L)));
            if (deviceTimezone != appTimeZone) {
                RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
                // The cached value is the timezone the device reported before the resync, not the
                // app's own.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "deviceTimeZone", deviceTimezone);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void setDeviceTimeResponseJava(String json) {

        try {
            JsonObject responseDataJson = new JsonParser().parse(json).getAsJsonObject();
            int did = responseDataJson.get("did").getAsInt();
            if (did != AppCache.did) return;
            int result = responseDataJson.get("result").getAsInt();
            if (result == 0) {
                // Only a successful set stops further SetDeviceTime calls after a lock succeeds.
                mIsStetTime = false;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void setCleanModeJava(int mCleanMode, int mWorkMode) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, mCleanMode, mWorkMode, 0);
    }

    private void setCleanNavigationModeJava(int mCleanMode, int mWorkMode, float ratio, float angle) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanNavigationMode(AppCache.produceType.getName(), AppCache.did, mCleanMode, mWorkMode, ratio, angle);
    }

    private void clickBackChargeJava(boolean isBak) {
        showTimeOutLoadingDialog();
        // Return-to-charge uses clean mode 3. Its work mode is 1 when isBak is true and 0
        // otherwise.
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, 3, isBak ? 1 : 0, 0);
    }

    private void setDevicePreferenceJava(int mAutoVoice, int mRecoverStudy) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, mAutoVoice, mRecoverStudy);
    }

    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    /**
     * 获取当前MCU版本
     */
    private void getUpgradePacketInfoResponseJava(String json) {
        Log.e("Robot/ActivityHomeGD", "---99-->当前MCU0:" + json);
        try {
            Gson gson = new Gson();
            DeviceUpgradeInfo deviceUpgradeInfo = gson.fromJson(json, DeviceUpgradeInfo.class);
            // Encodes which updates are offered: 0 none, 1 MCU only, 2 Wi-Fi only, 3 both.
            int newVersion = 0;
            if (!TextUtils.isEmpty(deviceUpgradeInfo.getOtaMcuVersion()) && !TextUtils.isEmpty(deviceUpgradeInfo.getOtaWifiVersion())) {
                newVersion = 3;
            } else if (!TextUtils.isEmpty(deviceUpgradeInfo.getOtaMcuVersion())) {
                newVersion = 1;
            } else if (!TextUtils.isEmpty(deviceUpgradeInfo.getOtaWifiVersion())) {
                newVersion = 2;
            }
            AppCache.ctrlVersion = deviceUpgradeInfo.getCtrlVersion();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "forceupgrade", deviceUpgradeInfo.getForceUpgrade());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", deviceUpgradeInfo.getSystemMcuVersion());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemAllVersion", deviceUpgradeInfo.getSystemVersion());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiVersion", deviceUpgradeInfo.getSystemWifiVersion());
            if (deviceUpgradeInfo.getNewVersion() == 1) {
                // When both updates are offered (3), the Wi-Fi version is saved as the target.
                String targetVersion = (newVersion == 1) ? deviceUpgradeInfo.getOtaMcuVersion() : deviceUpgradeInfo.getOtaWifiVersion();
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "targetVersion", targetVersion);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: --  " + e.getMessage());
        }
    }

    private void parseGetChargingPos(String itemStr) {


        try {
            JsonObject options = new JsonParser().parse(itemStr).getAsJsonObject();
            int posX = options.get("x").getAsInt();
            int posY = options.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "充电座:X:" + posX + ",y:" + posY + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetChargingPos002: --  " + RobotStatus.getInstance().chargeStatus + " ,x=" + posX + " ,y=" + posY);
            // The reported charger position is applied first. While charging (1) or full (2), it
            // is then replaced by a fixed position, which is 60,60 on deviceType 13.
            mMapApi.updateChargePos(posX, posY);
            if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
                if (AppCache.deviceType == 13) {
                    mMapApi.updateChargePos(60, 60);
                } else {
                    // 如果充电中或充满 修正位置
                    mMapApi.updateChargePos(147, 149);
                }
                // Runs only in the charging or full states, after the fixed position has been set.
                mMapApi.checkPoseToChargeBase();
            }

        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: -- " + e);
        }
    }

    private void parseGetRobotPos(String itemStr) {

        try {
            JsonObject options = new JsonParser().parse(itemStr).getAsJsonObject();
            int posX = options.get("x").getAsInt();
            int posY = options.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "机器人位置:X:" + posX + ",y:" + posY + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetRobotPos机器人状态：" + RobotStatus.getInstance().chargeStatus + " ,机器人x：" + posX + " ,机器人y：" + posY);
            // While the robot is idle and not charging, the position is shown only after a history
            // map has been loaded. In auto-pause it is always shown.
            if (historyCachedata != null) {
                if (RobotStatus.getInstance().workMode == WorkMode.IDLE && RobotStatus.getInstance().chargeStatus == 0) {
                    mMapApi.updateRobotPos(posX, posY);
                }
            }
            if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && RobotStatus.getInstance().chargeStatus == 0) {
                mMapApi.updateRobotPos(posX, posY);
            }


        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava:-- " + e);
        }
    }

    /**
     * Moves the robot marker only when the point lies inside a cleanable (type 1) area. If the map
     * has no such area, the marker is not moved.
     */
    private void updateRobotPosition(int posX, int posY) {
        List<PositionInfo> allMapList = mMapApi.getAllMapList();
        List<PositionInfo> mapList = new ArrayList<>();
        //可清扫区域
        for (int i = 0; i < allMapList.size(); i++) {
            if (allMapList.get(i).getType() == 1) {
                mapList.add(allMapList.get(i));
            }
        }
        if (mapList.size() > 0) {
            // 判断机器人当前位置 是否在地图数据内
            boolean pt = MapView.IsPtInPolys(new PositionInfo(posX, posY), mapList);
            Log.e("Robot/ActivityHomeGD", "parseGetRobotPos机器人Position:" + pt);
            if (pt) {
                mMapApi.updateRobotPos(posX, posY);
            }
        }
    }

    private void parseGetMapAll(String itemStr) {
        Log.e("Robot/ActivityHomeGD", "---100-->设备上传地图结果：" + itemStr);
        try {
            JsonObject responseDataJson = new JsonParser().parse(itemStr).getAsJsonObject();

            int result = responseDataJson.get("result").getAsInt();

            if (result == 0) {  // 成功
                Log.e("Robot/ActivityHomeGD", "---99-->3设备上传地图成功，APP从服务器拉图");
                getGlobalMapDataJava(2);
            } else if (result == 2) {
                // Result 2 still pulls from the server, because the map there may have been
                // refreshed by another user's request.
                Log.e("Robot/ActivityHomeGD", "---99-->2 拉图太频繁，仍然从服务器拉一次，因为可能是其他用户从设备拉取了");
                getGlobalMapDataJava(2);
            } else if (result == 1) {
                // An upload error (result 1) triggers no pull and no retry.
                Log.e("Robot/ActivityHomeGD", "---99-->1 设备上传错误");
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "parseGetMapAll: --  " + e);
        }
    }


    private void getHistoryInfoResponseJava(int respCode, String json){
        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava1011: "+json );

        if (respCode == 0) {

            // Parsing and the record walk run on an io thread, so recordList and mTaskId are read
            // and written off the main thread. A null response or a null result ends the
            // subscription quietly, and the previous recordList is kept.
            Observable.create(new ObservableOnSubscribe<ArrayList>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                    SweepInfoRsp sweepInfoRsp = new Gson().fromJson(json, SweepInfoRsp.class);
                    if (sweepInfoRsp == null) {
                        return;
                    }
                    if (sweepInfoRsp.getResult() == null) {
                        return;
                    }
                    // recordList is replaced as a whole. getHistoryMapUrl below reads this new
                    // list, starting from the first record.
                    recordList = sweepInfoRsp.getResult().getData();
                    try {
                        //获取地图，从服务器读取
                        getHistoryMapUrl(0);
                        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava:------?>>> "+mTaskId );

                        // This walk only counts records up to the first one whose taskId matches a
                        // non-zero mTaskId, and logs near the end of the list. It changes no
                        // state.
                        int i = 0;
                        for (int i1 = 0; i1 < recordList.size(); i1++) {
                            i++;
                            if (mTaskId != 0 && recordList.get(i1).getTaskId() == mTaskId) {
                                break;
                            }
                            if (i==recordList.size()-1){
                                Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava:------对比>>> "+mTaskId+" , "+recordList.get(i1).getTaskId() );
                            }
                        }

                    } catch (Exception e) {
                        LogUtils.e("Robot/ActivityHomeGD", "query device clean info Exception : ", e);
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }


    /**
     * Finds the first record at or after position with a non-empty sweep map URL and downloads it.
     * Records with empty URLs are skipped by recursing with position+1. A position past the end
     * stops the search, so an all-empty list ends with no download. The for loop always returns on
     * its first pass, so the recursion does the advancing.
     */
    private void getHistoryMapUrl(int position) {
        if (recordList!=null&&recordList.size()>0){
            if (position>recordList.size()-1){
                return;
            }
            for (int i = 0; i < recordList.size(); i++) {
                String sweepMapUrl = recordList.get(position).getSweepMapUrl();
                long taskId = recordList.get(position).getTaskId();
                if (!TextUtils.isEmpty(sweepMapUrl)){
                    //获取底图流
                    getImageBitmap(sweepMapUrl,position,taskId);
                    return;
                }else {
                    //地图地址为空获取下一张
                    getHistoryMapUrl(position+1);
                    return;
                }
            }

        }

    }


    private void getImageBitmap(String url, final int position,long  taskId) {
        EasyHttp.downLoad(url)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Progress is a whole percent. For example, 512 of 2048 bytes gives 25.
                        // The multiply is done in long before the cast.
                        int val = (int) (bytesRead * 100 / contentLength);
                        HttpLog.e(val+"% ");

                        if (done){
                            HttpLog.e(val+"% "+"下载完成");
                        }


                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String path) {
                        try{
                            Log.i("Robot/ActivityHomeGD", "requestImageMap: ---- " + path);
                            byte[] mapStreamBytes = FileIOUtils.readFile2BytesByChannel(path);

                            if (mapStreamBytes.length<=0){return;}

                            Log.e("Robot/ActivityHomeGD", "onComplete: "+mapStreamBytes.length );
                            if (mapStreamBytes.length > 0) {
                                historyCachedata = MapProcessUtil.processMapData(mapStreamBytes);
                                if (historyCachedata !=null&&historyCachedata.size()>0) {
                                    if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
                                        if (AppCache.deviceType == 13) {
                                            // 如果存在可清扫路径 去请求一次最新位置
                                            int count = 0;
                                            for (int i = 0; i < historyCachedata.size(); i++) {
                                                // 可清扫区域
                                                PositionInfo positionInfo = historyCachedata.get(i);
                                                if (positionInfo.getType() == 1) {
                                                    count++;
                                                }
                                            }

                                            // On deviceType 13 a history map counts only if it has
                                            // at least one cleanable (type 1) entry. Otherwise the
                                            // next record's map is tried, so a map with only walls
                                            // or paths is never shown.
                                            if (count > 0) {
                                                mMapApi.updateMapData(historyCachedata);
                                                // Remembers which task the shown map came from. The
                                                // position request that follows is then placed on
                                                // that map.
                                                robotTaskId = taskId;
                                                Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont3：" + count);
                                                RobotApplication.getMasterCaller().GetRobotPosition(AppCache.produceType.getName(), AppCache.did);
                                            }else {
                                                getHistoryMapUrl(position+1);
                                            }
                                        } else {
                                            mMapApi.updateMapData(historyCachedata);
                                        }

                                    }
                                }
                            }
                            // Any completed download cancels pending message 8. This happens even
                            // when the map was empty or not applied.
                            if (mHandler.hasMessages(8)) {
                                mHandler.removeMessages(8);
                            }
                        }catch (Exception e){
                            LogUtils.e("Robot/ActivityHomeGD", "bitmap decodeByteArray ", e);
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }



}
