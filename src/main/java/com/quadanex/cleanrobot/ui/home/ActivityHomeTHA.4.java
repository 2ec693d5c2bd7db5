package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Switch;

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
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private ImageLoader mImageLoader;
    private RobotMapApi mRobotMapApi;


    private int mCurrentWorkStatus;

    private int mAreaCleanFlag;

    private String mMapName;
    private TcpController tcpController;

    private List<CleanPlanInfo.MapInfo> mMapList;
    private Dialog mMapManageDialog;

    private ViewPager mMapViewPager;

    private MapManagePagerAdapter mMapPagerAdapter;
    private ArrayList<MemoryMap> mMemoryMapList;

    private boolean mClickMapManage;
    private int mCurrentPosition;
    private int mSetMapNameType;
    private boolean mSaveMapFlag;
    private boolean mGoMapEdit;
    private Switch mVoiceSwitch;
    private WeakHandler mHandler;

    @Override
    public void NetJsonMessage(int cmd, String data) {
        // Every case reads mResponse, so nothing is handled when it is null.
        super.NetJsonMessage(cmd, data);
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            case 3003:
                // Robot Wi-Fi info: connect over TCP when the phone is on the same network
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String currentSsid = info.get("ssid").getAsString();
                    // The TCP link is tried only when both SSIDs are non-empty and equal.
                    // Otherwise the robot stays on the existing channel.
                    if (!TextUtils.isEmpty(currentSsid)) {
                        String phoneSsid = new NetworkUtil(mContext).getSSID();
                        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->mCurrentSsid:" + phoneSsid);
                        if (!TextUtils.isEmpty(phoneSsid)) {
                            if (currentSsid.equals(phoneSsid)) {
                                String ip = info.get("ipaddr").getAsString();
                                int port = info.get("port").getAsInt();

                                // The controller is created and given this listener only once.
                                // Later Wi-Fi info just points the existing instance at the new
                                // address and restarts it.
                                if (tcpController == null) {
                                    TcpController.init(this, ip, port);
                                    tcpController = TcpController.getInstance();
                                    tcpController.setOnConnectedListener(this);
                                    tcpController.start();
                                } else {
                                    tcpController.setAddress(info.get("ipaddr").getAsString(),
                                            info.get("port").getAsInt());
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
                    // On success the info is parsed and cached as "historyMap". Any other result
                    // asks for the history again through getHistoryInfo.
                    if (mResponse.getResult() == 0) {
                        JsonObject info = mResponse.getInfo();
                        parseRecordInfo(info);
                        SerializUtil.serializ(info.toString(), mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "clean info Exception : ", e);

                }
                break;
            case 3008:
                break;
            case 3009:
                // Removing pending message 0 on mHandler before closing the loading dialog keeps a
                // queued message 0 from acting on a request that has already been answered.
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
                // On success the device state, work status, full map and Wi-Fi info are all
                // requested. On failure the same device id is selected again, so this case repeats
                // until a selection succeeds.
                if (mResponse.getResult() == 0) {//  查看应答结果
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
                if (mResponse.getResult() == 0) {
                    // The switch still shows the old state here. The stored value is for the state
                    // after the toggle below: a checked switch is stored as 0 and becomes
                    // unchecked.
                    int voiceOpen = mVoiceSwitch.isChecked() ? 0 : 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceOpen);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The switch is flipped only after the robot accepts the change, so
                            // the UI never shows a voice mode the robot rejected.
                            mVoiceSwitch.setChecked(!mVoiceSwitch.isChecked());
                        }
                    });
                }
                break;
            case 3035:
                mResponse.getResult();
                break;
            case 3041:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    // The work status is set to -1 so the next status push is not compared against
                    // the stale value.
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
                // On failure only a toast is shown and the map is not reloaded.
                if (mResponse.getResult() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                    break;
                }
                getGlobalMapData(2048);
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
                    // mSetMapNameType 2 means the name was set as part of going on to the clean
                    // plan screen, so that screen opens once the name is accepted.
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
                        dismissLoadingDialog();
                        if (mResponse.getResult() == 0) {
                            mHandler.removeMessages(0);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissMapManageDialog();
                            try {
                                int ctrlType = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (ctrlType == 2) {
                                    // Both lists are indexed by mCurrentPosition and must lose the
                                    // same entry, or the pager adapter would pair names and maps
                                    // wrongly.
                                    mMapList.remove(mCurrentPosition);
                                    mMemoryMapList.remove(mCurrentPosition);
                                    mMapPagerAdapter.notifyDataSetChanged();
                                    // Once the last map is deleted, the cached "memoryMap" file is
                                    // removed so it is not loaded again.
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
                    // mSaveMapFlag is cleared before the request goes out, so only one editor
                    // launch follows a save. The editor itself opens from the binary map reply
                    // when mGoMapEdit is set.
                    if (mSaveMapFlag) {
                        // Map saved: fetch the full map and open the editor once it arrives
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
    public void NetBinaryMessage(int cmd, byte[] data, int length) {
        super.NetBinaryMessage(cmd, data, length);
        LogUtils.w("Robot/ActivityHome", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        // Every binary command goes to the map parser first, before the cases below react, so the
        // map state is already updated when dialogs open.
        mRobotMapApi.parseMapData(cmd, data, 0);
        switch (cmd) {
            case 4015:
                cancelGetMapTimer();
                mHandler.removeMessages(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mGoMapEdit is cleared before the editor starts, so a second map push
                        // cannot open it twice.
                        if (mGoMapEdit) {
                            mGoMapEdit = false;
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(mMapName, plan, data);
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
                // This is the same editor hand-off as 4015. Here the flag is cleared on the
                // network thread and only the launch runs on the UI thread.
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
                Log.e("Robot/ActivityHome", "onMemoryMapList: cmd=4022  :  " + mMemoryMapList.size() + " , " + mMemoryMapList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog opens only when the list arrives after a map-manage click.
                        // Unrequested pushes of the list change nothing on screen.
                        if (mClickMapManage) {
                            // An empty list or a missing pager is skipped so setCurrentItem is
                            // never called on them.
                            if (mMemoryMapList.size() > 0 && mMapViewPager != null) {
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
            // The task id is read as an int and widened. A bad JSON body or a missing "taskid"
            // ends in the catch below, and no image is saved.
            long taskId = new Gson().fromJson(json, Response.class).getInfo().get("taskid").getAsInt();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i("Robot/ActivityHome", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
            mImageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            // Message 2 is sent only after the bitmap is stored, so its handler can read the saved
            // image.
            mHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "get Map Exception", e);
        }
    }

    /**
     * Only rooms with clean type 1 are passed to the grid map. An empty plan sends an empty list.
     */
    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        roomCleanPlan.getRoomCleanPlanId();
        List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomList = roomCleanPlan.getCleanRoomList();
        List<Byte> byteList = new ArrayList<>();
        for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoomInfo : cleanRoomList) {
            if (cleanRoomInfo.getCleanType() == 1) {
                byteList.add(cleanRoomInfo.getRoomId());
            }
        }
        mRobotMapApi.updateGridMap(byteList);
    }

    private void updateCacheMapView() {
        // -1 is the default when no device was cached yet, so the first run always takes the
        // clearing branch unless the device id is itself -1.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // When the selected device changes, the "cleanRobot" preferences and the plan, global and
        // memory map files are wiped. The new id is then stored so the next launch reuses its
        // cache.
        if (AppCache.did != cacheDid) {
            // Another device: drop the cached data of the previous one
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(mContext, "globalMap");
            if (cacheGlobal != null) {
                if (cacheGlobal.length > 0) {
                    LogUtils.i("Robot/ActivityHome", "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                    // The cached global map is replayed as a 4015 packet so the view shows the
                    // last map before the robot answers. A null or empty cache is skipped.
                    mRobotMapApi.parseMapData(4015, cacheGlobal, 0);
                }
            }
        }
    }

    private void syncDeviceStatus() {
        // Status pushes that report a non-zero result are ignored, and no field is read.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            JsonObject info = mResponse.getInfo();
            // Each field is read with get(...).getAsInt(). Any absent field throws, ends the outer
            // try and skips handleWarn, except "waterlevel".
            mAreaCleanFlag = info.get("areaCleanFlag").getAsInt();
            int cleanTime = info.get("cleanTime").getAsInt();
            int battery = info.get("battary").getAsInt();
            int cleanSize = info.get("cleanSize").getAsInt();
            int chargeStatus = info.get("chargeStatus").getAsInt();
            int workMode = info.get("workMode").getAsInt();
            int cleanPerference = info.get("cleanPerference").getAsInt();
            int repeatClean = info.get("repeatClean").getAsInt();
            int dockposid = info.get("map_head_id").getAsInt();
            int warnType = info.get("type").getAsInt();
            int faultCode = info.get("faultCode").getAsInt();
            // "waterlevel" has its own try so a status without it still reaches handleWarn.
            try {
                int waterLevel = info.get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActivityHome", "waterLevel Exception :", e);
            }
            handleWarn(warnType, faultCode);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "syncDeviceStatus", e);
        }
    }


}
