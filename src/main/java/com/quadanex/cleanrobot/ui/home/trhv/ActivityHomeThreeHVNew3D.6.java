package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    public static int mAreaCleanFlag = -1;
    private TcpController tcpController;
    private boolean mClickMapManage = false;
    private boolean mSaveMapFlag = false;
    private boolean mGoMapEdit = false;
    private ViewPager mMapViewPager;
    private Dialog mMapManageDialog;
    private ImageLoader mImageLoader;
    private int mCurrentPosition;
    private ArrayList<MemoryMap> mMemoryMapList;
    private MapManagePagerAdapter mMapPagerAdapter;
    private int mCurrentWorkStatus;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private String mMapName;
    private int mSetMapNameType;
    private final WeakHandler mHandler;


    @Override
    public void NetJsonMessage(int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        if (mResponse == null) return;
        switch (cmd) {
            case 3003:
                // Robot Wi-Fi info: connect over TCP directly when on the same network
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    // Throws if "ssid", "ipaddr" or "port" is missing, and nothing in this case
                    // catches it.
                    String mRobotSsid = info.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(mRobotSsid)) {
                        String mCurrentSsid = new NetworkUtil(mContext).getSSID();
                        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        if (!TextUtils.isEmpty(mCurrentSsid)) {
                            // A direct TCP link is tried only when the phone's current SSID equals
                            // the robot's reported SSID; an empty SSID on either side skips it.
                            if (mRobotSsid.equals(mCurrentSsid)) {
                                String robotAddress = info.get("ipaddr").getAsString();
                                int robotPort = info.get("port").getAsInt();
                                // The first match initialises the shared TcpController and
                                // registers this activity as its listener; later matches only
                                // update the address and port and start again.
                                if (tcpController == null) {
                                    TcpController.init(this, robotAddress, robotPort);
                                    tcpController = TcpController.getInstance();
                                    tcpController.setOnConnectedListener(this);
                                    tcpController.start();
                                } else {
                                    tcpController.setAddress(info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                                    tcpController.start();
                                }
                                LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                            }
                        }
                    }
                }
                break;
            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject info = mResponse.getInfo();
                        parseRecordInfo(info);
                        // The raw info is cached under "historyMap" only after parseRecordInfo
                        // succeeds; a parse exception skips the caching step.
                        SerializUtil.serializ(info.toString(), mContext, "historyMap");
                    } else {
                        // A non-zero result asks for the history again.
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "clean info Exception : ", e);
                }
                break;
            case 3008:
                break;
            case 3009:
                // Message 0 on mHandler is removed wherever a loading dialog is dismissed, so that
                // pending message does not act on a request that already got its reply.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                break;
            case 3010:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3011:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3013:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3015:
                if (mResponse.getResult() == 0) {
                    // After the device is selected, global info, work status, the full map and the
                    // Wi-Fi info are all requested; on failure the selection is sent again.
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i("Robot/ActivityHome", "SelectedDeviceId AppCache.did : " + AppCache.did);
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;
            case 3016:
                LogUtils.i("Robot/ActivityHome", "DEVICE_CONTROL_UNLOCK");
                // Marks the app as disconnected; this message does not close the TCP link.
                AppCache.isConnected = false;
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case 3027:
                break;
            case 3035:
                mResponse.getResult();
                break;
            case 3041:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    mCurrentWorkStatus = -1;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                }
                break;
            case 3044:
                mResponse.getResult();
                break;
            case 3500:
                syncDeviceStatus();
                break;
            case 3501:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseWallData", e);
                }
                break;
            case 3502:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseAreaInfo", e);
                }
                break;
            case 3503:
                break;
            case 3504:
                if (mResponse.getResult() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });

                } else {
                    getGlobalMapData(2048);
                }
                break;
            case 3505:
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissMapManageDialog();
                }
                dismissLoadingDialog();
                break;
            case 3506:
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    // Type 2 naming goes on to open the clean plan for the new map name.
                    if (mSetMapNameType == 2) {
                        startCleanPlanActivity(mMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case 3508:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so mResponse is read when the Runnable executes
                        // rather than when 3508 arrived; a later message replacing mResponse would
                        // change what is checked here.
                        dismissLoadingDialog();
                        if (mResponse.getResult() == 0) {
                            mHandler.removeMessages(0);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissMapManageDialog();
                            try {
                                // ctrl_type 2: the current map was deleted
                                int ctrlType = mResponse.getInfo().get("ctrl_type").getAsInt();
                                // The same index is removed from both mMapList and mMemoryMapList,
                                // so the two lists must stay in step and mCurrentPosition must
                                // still point at the deleted map; a stale index throws here and
                                // the catch below skips the map refresh.
                                if (ctrlType == 2) {
                                    mMapList.remove(mCurrentPosition);
                                    mMemoryMapList.remove(mCurrentPosition);
                                    mMapPagerAdapter.notifyDataSetChanged();
                                    // Once the last map is gone, the cached memory map file is
                                    // deleted so a stale map is not loaded later.
                                    if (mMapList.size() < 1) {
                                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                    }
                                }
                                getGlobalMapData(2048);
                                dismissLoadingDialog();
                            } catch (Exception e) {
                                Log.e("Robot/ActivityHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                            }
                        }
                    }
                });
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            case 3520:
                if (mResponse.getResult() == 0) {
                    // mSaveMapFlag marks a save that should continue into map editing: it is
                    // cleared, mGoMapEdit is set, and a full map request follows so that the 4015
                    // or 4016 reply opens the editor.
                    if (mSaveMapFlag) {
                        mSaveMapFlag = false;
                        mMapName = "";
                        mGoMapEdit = true;
                        getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                        dismissSaveMapDialog();
                    } else {
                        dismissSaveMapDialog();
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;
            case 3521:
                dismissLoadingDialog();
                break;
            case 3522:
                if (mResponse.getResult() == 0) {
                    startClean(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void NetBinaryMessage(int cmd, final byte[] data, int length) {
        super.NetBinaryMessage(cmd, data, length);
        LogUtils.w("Robot/ActivityHome", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        switch (cmd) {
            case 4015:
                cancelGetMapTimer();
                // Message 1 is removed once map data arrives.
                mHandler.removeMessages(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoMapEdit) {
                            mGoMapEdit = false;
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(mMapName, plan, data);
                            // Both 4015 and 4016 can open the clean plan editor with the received
                            // map bytes; mGoMapEdit is cleared before launching, so only the first
                            // map reply after a save opens the editor.
                            dismissMapManageDialog();
                        }
                        mHandler.removeMessages(0);
                        dismissLoadingDialog();
                    }
                });
                break;
            case 4016:
                Log.e("Robot/ActivityHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                // Unlike 4015, this branch reads and clears mGoMapEdit on the network callback
                // thread and only the launch runs on the UI thread, so a following 4015 sees the
                // flag already false.
                if (mGoMapEdit) {
                    dismissLoadingDialog();
                    mGoMapEdit = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(mMapName, plan, data);
                            dismissMapManageDialog();
                            dismissLoadingDialog();
                        }
                    });
                }
                break;
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });

                break;
            case 4022:
                // Fails if mMemoryMapList is null, because size() is read before any check.
                Log.e("Robot/ActivityHome", "onMemoryMapList: cmd=4022  :  " + mMemoryMapList.size() + " , " + mMemoryMapList);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The map manage dialog is shown only when the list was requested by a map
                        // manage click; the flag is reset so later 4022 pushes do not reopen it.
                        if (mClickMapManage) {
                            if (mMemoryMapList.size() > 0) {
                                // The pager jumps to mCurrentPosition only when there are maps and
                                // the pager exists.
                                if (mMapViewPager != null)
                                    mMapViewPager.setCurrentItem(mCurrentPosition);
                            }
                            mClickMapManage = false;
                            if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                                mMapManageDialog.show();
                            }
                            dismissLoadingDialog();
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonBinaryMessage(int cmd, String json, byte[] data, int length) {
        super.NetJsonBinaryMessage(cmd, json, data, length);
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            // The taskid is read as int and widened to long, so ids above the int range are not
            // kept. It keys the saved bitmap together with the device id.
            long mapTaskId = response.getInfo().get("taskid").getAsInt();
            // decodeByteArray returns null for undecodable bytes; that null is passed on to
            // saveBitmap.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i("Robot/ActivityHome", "NetJsonBinaryMessage -> taskId : " + mapTaskId + ", length : " + length);
            mImageLoader.saveBitmap(AppCache.did, mapTaskId, bitmap);
            // Message 2 tells the handler a map image has been stored.
            mHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "get Map Exception", e);
        }
    }

    /**
     * Collects the ids of rooms with clean type 1, but the list is not used after the loop.
     */
    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        roomCleanPlan.getRoomCleanPlanId();
        List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomList = roomCleanPlan.getCleanRoomList();
        List<Byte> mapAreas = new ArrayList<>();
        for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo room : cleanRoomList) {
            if (room.getCleanType() == 0x01) {
                mapAreas.add(room.getRoomId());
            }
        }
    }

    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // When the selected device differs from the cached one, per-device caches (prefs, plan
        // times, global map, memory map) are cleared first and then the new id is stored; the
        // default -1 makes the first run count as a switch.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(mContext, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                LogUtils.i("Robot/ActivityHome", "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
            }
        }
    }

    private void syncDeviceStatus() {
        // Status is ignored unless the result is 0.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            // mAreaCleanFlag is static, so every instance of this activity shares the last
            // reported value.
            int areaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            mAreaCleanFlag = areaCleanFlag;
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            // The key names "battary" and "cleanPerference" must stay as the device sends them.
            int battery = mResponse.getInfo().get("battary").getAsInt();
            int cleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int workMode = mResponse.getInfo().get("workMode").getAsInt();
            int cleanPreference = mResponse.getInfo().get("cleanPerference").getAsInt();
            int repeatClean = mResponse.getInfo().get("repeatClean").getAsInt();
            int mapHeadId = mResponse.getInfo().get("map_head_id").getAsInt();
            int waterIndex = 0;
            int type = mResponse.getInfo().get("type").getAsInt();
            int fault = mResponse.getInfo().get("faultCode").getAsInt();
            // "waterlevel" may be absent, so it has its own try and stays 0; any other missing key
            // ends the outer try and handleWarn is skipped.
            try {
                waterIndex = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActivityHome", "waterLevel Exception :", e);
            }

            // Of the fields read, only type and fault code are used here.
            handleWarn(type, fault);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "syncDeviceStatus", e);
        }
    }
}
