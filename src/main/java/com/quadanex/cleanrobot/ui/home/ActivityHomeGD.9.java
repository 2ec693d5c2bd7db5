package com.quadanex.cleanrobot.ui.home;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    private List<CleanPlanInfo.MapInfo> mMapList;
    private FrameLayout mHomeMapLayout;
    private MapManagePagerAdapter mMapPagerAdapter;
    private boolean mIsConfing;
    private String[] mTopics;
    private NetChangeBroadcast mNetChangeBroadcast;
    private RobotDialog mFirstCleanDialog;

    int mCrlType;
    private int mCurrentPosition;
    private Set<Byte> mSelectRoomSet;
    private ArrayList<MemoryMap> mMemoryMapList;
    private StringBuilder mLogText;
    private boolean isOpenLog = false;
    private TextView mTvLogInfo;

    private WeakHandler mHandler;

    /**
     * 停止清扫
     */
    public void stopClean(Context context) {
        if (isOpenLog) {
            mLogText = mLogText.insert(0, Utils.getLogTime() + "\u505c\u6b62\u6e05\u626b\n");
            mTvLogInfo.setText(mLogText);
        }

        LogUtils.i("Robot/ActivityHomeGD", "stopClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);

        // The device id and state are added to the shared native parameter list, but every branch
        // below goes through setCleanModeJava, which does not receive this list.
        List<Object> objects = NativeCallerImpl.getInstance().getListParams();
        objects.add("" + AppCache.did);
        objects.add("0");
        // Maps the screen's current mode to the clean mode sent with state 0; modes not listed,
        // including 11, send clean mode 0.
        switch (mCurrentMode) {
            case 1://沿边清扫
                setCleanModeJava(1, 0);
                break;
            case 2://指哪扫哪/定点
                setCleanModeJava(11, 0);
                break;
            case 9:
                setCleanModeJava(8, 0);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 15://螺旋
                setCleanModeJava(5, 0);
                break;
            case 44:
                setCleanModeJava(6, 0);
                break;
            case 111:
                setCleanModeJava(2, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    //暂停清扫
    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActivityHomeGD", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List<Object> objects = NativeCallerImpl.getInstance().getListParams();
        objects.add("" + AppCache.did);
        objects.add("3");
        // Only the default branch sends the prepared parameter list, through native command 3010
        // with state 3; the listed modes go through setCleanModeJava with state 3 instead.
        switch (mCurrentMode) {
            case 1://沿边清扫
                setCleanModeJava(1, 3);
                break;
            case 2://指哪扫哪/定点
                setCleanModeJava(11, 3);
                break;
            case 11:
                setCleanModeJava(0, 3);
                break;
            case 44:
                setCleanModeJava(6, 3);
                break;
            case 111:
                setCleanModeJava(2, 3);
                break;
            default:
                NativeCallerImpl.getInstance().invokeNative(context, 3010, objects);
                break;
        }
    }

    /**
     * 暂停清扫
     */
    private void pauseClean(Context context) {

        if (isOpenLog) {
            mLogText = mLogText.insert(0, Utils.getLogTime() + "\u6682\u505c\u6e05\u626b\n");
            mTvLogInfo.setText(mLogText);
        }

        LogUtils.i("Robot/ActivityHomeGD", "pauseClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        List<Object> objects = NativeCallerImpl.getInstance().getListParams();
        objects.add("" + AppCache.did);
        objects.add("2");
        // Modes 10, 16 and 17 pause through setRoomClean with room-clean types 0, 1 and 2; the
        // other modes pause through setCleanModeJava with state 2.
        switch (mCurrentMode) {
            case 1://沿边清扫
                setCleanModeJava(1, 2);
                break;
            case 2://指哪扫哪/定点
                setCleanModeJava(11, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 44:
                setCleanModeJava(6, 2);
                break;
            case 111:
                setCleanModeJava(2, 2);
                break;
            case 9:
                setCleanModeJava(8, 2);
                break;
            case 10://房间清扫
                setRoomClean(0, 2);
                break;
            case 11: {
                // Mode 11 also posts message 9 carrying false to the handler before sending the
                // pause.
                Message msg = mHandler.obtainMessage(9, false);
                mHandler.sendMessage(msg);
                setCleanModeJava(0, 2);
                break;
            }
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * 重置提示，停止清扫
     */
    private void showResetDialog() {
        RobotDialog mStopDialog = new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), v -> stopClean(ActivityHomeGD.this))
                .setNegativeButton(getString(R.string.cancel), null);
        mStopDialog.show();
    }

    /**
     * 图片裁剪
     *
     * @param crop     x, y, w, h
     * @param source   原位图
     * @param isRecycl 是否需要回收
     */
    public Bitmap ImageCrop(int[] crop, Bitmap source, boolean isRecycl) {
        // A null source returns null before crop is read; crop must hold at least four values or
        // indexing throws.
        if (source == null) {
            return null;
        }
        Bitmap bitmap = null;
        int x = crop[0];
        int y = crop[1];
        int w = crop[2];
        int h = crop[3];
        Log.e("Robot/ActivityHomeGD", "ImageCrop: " + x + " , " + y);
        int ww = 0;
        int offsetX = 0;
        int offsetY = 0;
        if (w > h) {
            // The side of the square crop is the longer edge divided by 0.618, e.g. w=100 gives
            // ww=161, then capped at the source width so createBitmap is not asked for a wider
            // region than exists.
            ww = (int) (w / 0.618);
            if (ww > source.getWidth())
                ww = source.getWidth();
            Log.i("Robot/ActivityHomeGD", "ImageCrop:  ww " + x + " ,w " + w);

            offsetX = (ww - w) / 2;
            // In the landscape branch the upward shift is ww minus half the padding, not half the
            // padding. Example: w=100, h=50 gives ww=161 (capped at source width), offsetX=30,
            // offsetY=131, so the square starts 30 left and 131 above the given point.
            offsetY = ww - (ww - w) / 2;
            x = x - offsetX;
            y = y - offsetY;
        } else {
            ww = (int) (h / 0.618);
            if (ww > source.getWidth())
                ww = source.getWidth();
            Log.i("Robot/ActivityHomeGD", "ImageCrop: ww " + ww + " ,***** " + h);
            offsetX = (ww - h) / 2;
            offsetY = ww - (ww - h) / 2;

            x = x - offsetX;
            y = y - offsetY;
        }
        Log.i("Robot/ActivityHomeGD", "ImageCrop: ```=== " + x + " , " + y);

        // x or y may go negative or the square may pass the source edge; createBitmap then throws,
        // the exception is only logged, and null is returned.
        try {
            bitmap = Bitmap.createBitmap(source, x, y, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With recycling requested, the source is freed only when createBitmap returned a
        // different object; a null result also counts as different, so the source is recycled even
        // when cropping failed.
        if (isRecycl && !source.equals(bitmap) && !source.isRecycled()) {
            source.recycle();
        }
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHomeGD", "onBackPressed -> mCurrentMode : " + mCurrentMode + "," + "mCurrentMode:" + mCurrentMode +
                ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        // While mIsConfing is set, back always leaves for the device list and finishes this
        // screen, whatever mode is active.
        if (mIsConfing) {
            startActivity(new Intent(this, ActHomeDevices.class));
            finish();
            return;
        }

        // These modes ask for confirmation before leaving, 44 and 13 swallow back entirely, and
        // any other mode leaves normally.
        switch (mCurrentMode) {
            case 1:
            case 2:
            case 10:
            case 111:
            case 15:
            case 16:
            case 17:
                //退出提示
                showExitModeTipDialog();
                break;
            //设置不能返回
            case 44:
            case 13:
                break;
            default:
                super.onBackPressed();
                break;
        }
    }


    private void showExitModeTipDialog() {
        String msg = "";
        switch (mCurrentMode) {
            case 10://房间清扫
                msg = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 1:
            case 17:
                msg = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 2://指哪扫哪/定点
                msg = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 15://螺旋
                msg = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 16:
            case 111:
                msg = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 44://区域清扫
                msg = getString(R.string.home_dialog_exit_mode_area);
                break;
            default:
                // Modes without an exit message show no dialog, so back does nothing for them.
                return;
        }
        RobotDialog mStopDialog = new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), v -> {
                    stopClean(ActivityHomeGD.this);
                    // Only room cleaning also resets the local state to idle, mode 11 and an empty
                    // room selection after the stop is sent.
                    if (mCurrentMode == 10) {
                        RobotStatus.getInstance().workMode = WorkMode.IDLE;
                        mCurrentMode = 11;
                        mSelectRoomSet.clear();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        mStopDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveCacheMap();

    }

    /**
     * synchronized guards only the thread launch; the save runs on a new thread that may outlive
     * the activity and reads mMapApi and AppCache at run time.
     */
    private synchronized void saveCacheMap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Maps are kept only while auto cleaning is running or paused; any other work mode
                // clears both cached entries by saving null.
                if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE) {

                    if (mMapApi == null) {
                        return;
                    }
                    List<PositionInfo> allMapList = mMapApi.getAllMapList();

                    PositionInfo robotPos = mMapApi.getmRobotPos();
                    int index = 0;
                    // The loop stops at the first map of type 1, so index is at most 1 and acts as
                    // a found flag.
                    for (int i = 0; i < allMapList.size(); i++) {
                        if (allMapList.get(i).getType() == 1) {
                            ++index;
                            break;
                        }
                    }
                    //有类型为1的地图数据时才保存
                    if (index > 0) {
                        SharedPreferenceUtil.saveObject(ActivityHomeGD.this, AppCache.produceType.getName(), AppCache.devsn, allMapList);
                        SharedPreferenceUtil.saveObject(ActivityHomeGD.this, "cleanRobot", AppCache.devsn, robotPos);
                    }
                } else {
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, AppCache.produceType.getName(), AppCache.devsn, null);
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, "cleanRobot", AppCache.devsn, null);
                }
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        // The explicit removal of messages 8 and 5 is also covered by
        // removeCallbacksAndMessages(null) below.
        if (mHandler.hasMessages(8)) {
            mHandler.removeMessages(8);
        }

        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }


        MapInfo.setMapInfo(null);
        // Unsubscribes before the handler is cleared, then resets the shared work mode and package
        // counters so the next home screen starts from defaults.
        RobotApplication.getMasterCaller().unsubscribe(mTopics);

        mHandler.removeCallbacksAndMessages(null);

        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        RobotStatus.getInstance().workMode = WorkMode.DEFAULT;
        mHomeMapLayout.removeAllViews();
        cancelGetMapTimer();
        cancelFirstGetMapTimer();
        Constants.PACKAGE_ID = 0;
        Constants.LAST_UPLOAD_PACKAGE_ID = -1;
        Constant.GET_PREFRANCES_VALUE = 1;
        super.onDestroy();

    }


    private void dismissFirstCleanDialog() {
        if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
            mFirstCleanDialog.dismiss();
        }
    }

    private void registerNetworkReceiver() {
        // The receiver object is reused across registrations; the listener is set again each time
        // because unregistering clears it.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播
        this.registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setNetEventListener(null);
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so a second call only logs it.
            try {
                this.unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActivityHomeGD", "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHomeGD", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte data[], int dataType) {
        // Type 1002 is decoded as an image and posted as message 3; type 1003 is read as a path
        // string and posted as message 4. Other types are ignored.
        if (dataType == 1002) {
            // decodeByteArray returns null for undecodable bytes, which are logged and dropped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (dataType == 1003) {
            // Uses the platform default charset to build the path string.
            String ota_path = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->string:" + ota_path);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = ota_path;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    //reqId事件id, errCode错误码, message消息体
    public void onResponse(int reqId, int errCode, String message) {
        super.onResponse(reqId, errCode, message);
        Log.i("Robot/ActivityHomeGD", "onResponse: cmd: " + reqId + " , code: " + errCode + " , " + message);
        switch (reqId) {
            case 200://拿设备信息
                getDeviceListResponseJava(errCode, message);
                break;
            case 201:
                lockAtDeviceResponseJava(errCode, message);
                break;
            case 208:
                dismissLoadingDialog();
                break;
            case 101:
                if (errCode == 9) {
                    accountExpiredJava();
                }
                break;
            case 207:
                System.out.println(">> xc set default device");
                break;
            case 214:
                //获取历史信息
                getHistoryInfoResponseJava(errCode, message);
                break;
        }
    }


    /**
     * @param cmd 错误码，0 为成功
     * @param msg 接口返回数据
     */
    @Override
    public void getDeviceListResponseJava(int cmd, String msg) {
        // Parsing and list updates run on the UI thread because mDeviceList is shown by views.
        ActivityHomeGD.this.runOnUiThread(() -> {
            if (cmd == 0) {
                Gson gson = new Gson();
                DeviceInfoList deviceInfoList = gson.fromJson(msg, DeviceInfoList.class);
                List<DeviceInfo> result = deviceInfoList.getResult();
                // The list is cleared before the result is read; if the result is null the loop
                // throws and the list stays empty.
                mDeviceList.clear();
                for (DeviceInfo info : result) {
                    // Devices are skipped when the robot id is not positive, when no version info
                    // exists, or when the first controller version counts as old OTA.
                    if (info.getRobotId() <= 0) {
                        continue;
                    }
                    info.parseVersion();
                    info.parseDeviceStatus();
                    if (info.getVersionsInfo() == null || info.getVersionsInfo().size() <= 0) {
                        continue;
                    }
                    if (VersionUtil.isOldOTAVersion(info.getVersionsInfo().get(0).getCtrlVersion())) {
                        continue;
                    }
                    //只保留支持的型号
                    if (VersionUtil.containSupportVersion(info.getModeType())) {
                        mDeviceList.add(info);
                    }
                    // The list is serialized and the default device matched inside the per-device
                    // loop, so both repeat once for each device that passes the checks.
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (userId != -1) {
                        SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                    }

                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        for (DeviceInfo deviceInfo : mDeviceList) {
                            // A device becomes default only when both the cached serial (ignoring
                            // case) and the positive cached id match.
                            if (!TextUtils.isEmpty(AppCache.devsn) && AppCache.did > 0 && deviceInfo.getSn().equalsIgnoreCase(AppCache.devsn) && AppCache.did == deviceInfo.getRobotId()) {
                                deviceInfo.setDefault(true);
                                setCurrentDeviceJava(deviceInfo);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 设备下线
     *
     * @param msg
     */
    private void offLineResponseJava(String msg) {
        try {
            JsonParser parer = new JsonParser();
            JsonObject json = (JsonObject) parer.parse(msg);
            // A missing "value" field or non-object JSON throws and is only logged.
            int did = json.get("value").getAsInt();
            if (did == AppCache.did) {
                setButtonDisable();
                setStatusView(0);
                if (isOpenLog) {
                    // The offline note is written into the on-screen log only when logging is
                    // open.
                    mLogText.insert(0, Utils.getLogTime() + "\u8bbe\u5907\u4e0b\u7ebf\u4e86\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u7f51\u7edc!!!" + "\n");
                    mTvLogInfo.setText(mLogText);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "offLineResponseJava: Exception: " + e);
        }

    }

    /**
     * 设备在线
     *
     * @param msg
     */
    private void onLineResponseJava(String msg) {
        try {
            JsonParser parer = new JsonParser();
            JsonObject json = (JsonObject) parer.parse(msg);
            int did = json.get("value").getAsInt();
            if (did == AppCache.did) {
                setButtonEnable();
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "offLineResponseJava: Exception: " + e);
        }

    }

    /**
     * 设置任务结果返回
     *
     * @param msg 数据
     **/
    private void setMapPlanSelectResponseJava(String msg) {
        try {
            JsonParser parer = new JsonParser();
            JsonObject json = (JsonObject) parer.parse(msg);
            int result = json.get("result").getAsInt();
            if (result == 0) {
                dismissLoadingDialog();
                // Only when the pending operation type is 2 is the current page removed from both
                // lists, which must stay index-aligned.
                if (mCrlType == 2) {
                    mMapList.remove(mCurrentPosition);
                    mMemoryMapList.remove(mCurrentPosition);
                    mMapPagerAdapter.notifyDataSetChanged();
                    // Once no maps remain, the cached memory map file is deleted.
                    if (mMemoryMapList.size() < 1) {
                        //删除缓存的memoryMapList
                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                    }
                }
            }
            // The operation type is reset whether or not the result succeeded, unless parsing
            // threw.
            mCrlType = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int mCurrentMode;

}
