package com.quadanex.cleanrobot.ui.home.trhv;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {
    private final int WORK_MODE_DEFAULT = -1;    //默认值(用于初始化)
    private final int WORK_MODE_IDLE = 0;        //连接状态（与服务器连接）
    private final int WORK_MODE_AUTO = 1;        //自动模式
    private final int WORK_MODE_MANUAL = 2;        //撞墙等故障模式
    private final int WORK_MODE_AUTO_PAUSE = 4;    //自动暂停模式
    private final int WORK_MODE_GO_HOME = 5;        //开始回充模式
    private final int WORK_MODE_FIX_POINT = 6;    //设置任务模式
    private final int WORK_MODE_NAVIGATION = 7;            //开始导航模式
    private final int WORK_MODE_NAVIGATION_PAUSE = 9;        //暂停导航模式
    private final int WORK_MODE_GLOBAL_GO_HOME = 10;        //全局回充模式
    private final int WORK_MODE_GLOBAL_BROKEN = 11;        //全局清理故障模式
    private final int WORK_MODE_NAVIGATION_GO_HOME = 12;    //定点回充模式
    private final int WORK_MODE_FIX_POINT_GO_HOME = 13;    //定点返回中
    private final int WORK_MODE_NAVIGATION_IDLE = 14;        //导航任务完成
    private final int WORK_MODE_SCREW_CLEAN = 20;            //螺旋清扫
    private final int WORK_MODE_SCREW_GO_HOME = 21;            //返回充电座
    private final int WORK_MODE_CORNERS_CLEAN = 25;            //角落清扫
    private final int WORK_MODE_CORNERS_GO_HOME = 26;        //返回充电座
    private final int WORK_MODE_CORNERS_PAUSE = 27;            //角落清扫暂停
    private final int WORK_MODE_CORNERS_BROKEN = 28;        //角落清扫故障
    private final int WORK_MODE_AREA_CLEAN = 30;            //区域清扫清扫
    private final int WORK_MODE_AREA_PAUSE = 31;            //区域清扫暂停
    private final int WORK_MODE_AREA_GO_HOME = 32;            //区域清扫返回充电座
    private final int WORK_MODE_AREA_BROKEN = 33;            //区域清扫故障
    private final int WORK_MODE_AREA_IDLE = 35;                //区域清扫
    private final int WORK_MODE_MOPPING_CLEAN = 36;            //擦地清扫清扫
    private final int WORK_MODE_MOPPING_PAUSE = 37;            //擦地清扫暂停
    private final int WORK_MODE_MOPPING_GO_HOME = 38;        //擦地清扫返回充电座
    private final int WORK_MODE_MOPPING_BROKEN = 39;        //擦地清扫故障
    private final int WORK_MODE_EXPLORE = 45;            //快速探索清扫
    private final int WORK_MODE_EXPLORE_PAUSE = 46;        //快速探索暂停
    private final int WORK_MODE_EXPLORE_GO_HOME = 47;    //快速探索返回充电座
    private final int WORK_MODE_EXPLORE_BROKEN = 48;    //快速探索故障
    private final int WORK_MODE_RANDOM_CLEAN = 50;            //地毯增强--随机清扫
    private final int WORK_MODE_RANDOM_PAUSE = 51;            //地毯增强--随机暂停
    private final int WORK_MODE_RANDOM_GOHOME = 52;            //地毯增强--随机返回
    private final int WORK_MODE_RANDOM_IDLE = 55;            //地毯增强--随机空闲
    private final int WORK_MODE_GYRO_CLEAN = 56;            //地毯增强--陀螺仪清扫
    private final int WORK_MODE_GYRO_PAUSE = 57;            //地毯增强--陀螺仪暂停
    private final int WORK_MODE_GYRO_GOHOME = 58;            //地毯增强--陀螺仪返回
    private final int WORK_MODE_GYRO_BROKEN = 59;            //地毯增强--陀螺仪故障
    private final int WORK_MODE_GYRO_IDLE = 60;                //地毯增强--陀螺仪修正

    //APP状态
    private final int STATUS_CONNECT = 0;            //设备已经连接
    private final int STATUS_ONLINE = 1;                //已经开启在线
    private final int STATUS_WORKING = 2;            //工作中
    private final int STATUS_CHARGING = 3;            //充电中
    private final int STATUS_CHARGED = 4;            //充电完成
    private final int STATUS_RECHARGE = 5;            //断电充电

    //本地设置充电状态
    private final int CHARGE_RECHARGE = 0;            //返回充电状态
    private final int CHARGE_CANCEL = 1;            //取消充电
    private final int CHARGE_PAUSE = 2;                //暂停充电
    private final int CHARGE_CHARGING = 3;            //充电中
    private final int CHARGE_IDLE = 4;                //空闲状态

    //本地功能播放状态
    private final int PLAY_STATUS_START = 0;        //设备引导结束，设备已连接
    private final int PLAY_STATUS_STOP = 1;            //服务器失效或者程序退到后台
    private final int PLAY_STATUS_PAUSE = 2;        //设备返回充电成功(回充完成)
    private final int PLAY_STATUS_CONTINUE = 4;        //设备清扫完成

    //主动发起状态
    private int mCurrentWorkStatus = -1;            //主动获取主控颜色状态
    private int mCurrentMode = 12;//记录当前设计的工作模式
    private int mPreviousMode = 12;
    long[] mHits = new long[3];
    private int mCurrentPosition = 0;
    private int mPreFaultCode = -1;
    private int mTimeCount = 0;                //超时计数
    private int mPowerPreference = 2;                //默认下发标准模式
    private int mDeviceDid = -1;
    private int mPlayTextStatus = PLAY_STATUS_START;
    private int mFaultCode = -1;
    private int errorConfig;
    private boolean mClickMapManage = false;
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    private boolean config_map;
    private boolean isSelectRoom = false;
    private int carPetMop;
    private FrameLayout mHomeMapLayoutHide;
    private ImageView mCaptureImage;
    private MapManagePagerAdapter mMapPagerAdapter;
    private Set<Byte> mSelectPauseRoomSet;
    private Set<Byte> mSelectRoomSet;
    private String mLogText = AppCache.devsn;
    private StringBuilder debugSb;
    private StringBuilder debugScrollSb;
    private int mAiEnable = 0;
    private long mRecTime = 0;
    private TextView tvDebug;
    private TextView tvDebugScroll;
    private boolean mCreatMap = true;
    private int rollBrushType = 0;

    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {

        /**
         * Callback interface you can use when instantiating a Handler to avoid
         * having to implement your own subclass of Handler.
         *
         * @param msg A {@link Message Message} object
         * @return True if no further handling is desired
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://超时消息
                    LogUtils.i("Robot/ActivityHome", "handleMessage : MSG_TIME_OUT");
                    // Any further pending timeouts are removed, so one timeout closes the loading
                    // dialog once.
                    mHandler.removeMessages(0);
                    dismissLoadingDialog();
                    break;
                case 1://重新配置地图
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
                    // The binary-data listener is set only here, after the full-map request. The
                    // selected rooms are cleared because the reloaded map may have a different set
                    // of rooms.
                    RobotApplication.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew3D.this);
                    if (mSelectRoomSet != null) {
                        mSelectRoomSet.clear();
                    }
                    break;
                case 2://通知地图列表刷新
                    LogUtils.i("Robot/ActivityHome", "handleMessage : MSG_NOTIFY");
                    // Queued duplicates of this refresh are removed, so several notify requests
                    // collapse into one adapter refresh.
                    mHandler.removeMessages(2);
                    if (null != mMapPagerAdapter) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3://显示地图截图
                    if (null != mCaptureImage) {
                        // The capture view is made visible on first use. msg.obj must be a Bitmap,
                        // or the cast throws.
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                case 5://每3秒重新请求设备控制权
                    lockAtDeviceJava(true, AppCache.did);
                    // Message 5 re-posts itself every 3 seconds, so the control request keeps
                    // repeating for as long as the activity lives. Any pending copy is removed
                    // first so that repeated triggers, such as each onResume sending 5 again,
                    // never stack into several parallel 3-second loops.
                    if (mHandler.hasMessages(5)) {
                        mHandler.removeMessages(5);
                    }
                    mHandler.sendEmptyMessageDelayed(5, 3000);
                    break;
                case 7://生成地图图片
                    MemoryMap map = (MemoryMap) msg.obj;
                    initMapImage(mHomeMapLayoutHide, map);
                    break;
                case 21://同步设备语言和时间
                    List<Integer> voiceList = new ArrayList<>();
                    voiceList.add(AppCache.did);
                    int voice = getAppLanguage();
                    RobotApplication.getMasterRequest().setDeviceVoice(voiceList, voice, false);
                    RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    break;
            }
            // Returning false lets the wrapped Handler run its own handleMessage after this
            // callback.
            return false;
        }
    });

    private int config_mop_index = 2;
    private int AREA_CLEAN_MODE = 1;
    private boolean mIsAreaEdit = false;
    private boolean mIsSpot = false;
    private boolean isFirstLoadMap = true;
    private int statusCharging = 0;
    private Boolean configWater = true;
    private Boolean configPower = true;
    private boolean isForPosition = false;
    int mCrlType = 0;
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any cached "memoryMap" file is deleted before the init calls, so this screen never
        // starts from map data saved by an earlier session.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        initIntent();
        initCleanMode();
        initMopStatus();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        initMap();
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initMapManageDialog();
        initCleanPlanDialog();
        handleWarn(9, 1);
        LogUtils.i("Robot/ActivityHome", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        mDeviceDid = AppCache.did;
        config_map = true;
        AREA_CLEAN_MODE = 1;
        errorConfig = 0;
        mSelectRoomSet = new HashSet<>();
        mSelectPauseRoomSet = new HashSet<>();

        // The debug panel and both string builders exist only when the "robot_communication_log"
        // preference is true. Otherwise tvDebug stays null, and both setDebug methods return
        // early.
        if(SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)){
            ((LinearLayout)findViewById(R.id.ll_debug)).setVisibility(View.VISIBLE);
            tvDebug = (TextView) findViewById(R.id.tv_debug);
            tvDebugScroll = (TextView) findViewById(R.id.tv_debug_scroll);
            debugSb = new StringBuilder();
            debugScrollSb = new StringBuilder();
            RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
        }
    }

    private void setDebugStr(final String debugStr){
        if(tvDebug == null){
            return;
        }
        debugSb.append(debugStr);
        debugSb.append("\n");
        // Text is appended on the calling thread, and only setText is posted to the UI thread. The
        // builder itself has no synchronization.
        runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
    }

    private void setDebugScrollStr(final String debugStr){
        if(tvDebugScroll == null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        // New entries are inserted at index 0, so the newest one shows first. Time fields are not
        // zero-padded; for example, 9:05:03 prints as "9:5:3".
        debugScrollSb.insert(0, "----" + h + ":" + m + ":" + s + "\n" + debugStr + "\n");
        runOnUiThread(() -> tvDebugScroll.setText(debugScrollSb.toString()));
    }

    private void initMopStatus(){
        int sweep = SharedPreferenceUtil.getFromCache(this,"cleanRobot", "Sweep", 0);
        int suction = SharedPreferenceUtil.getFromCache(this,"cleanRobot", "Suction", 0);
        int gear  = SharedPreferenceUtil.getFromCache(this,"cleanRobot", "Gear", 0);
        // Stored values other than 1 and 3 fall back to setAllMopAble. Missing preferences read as
        // 0, so they also take that fallback.
        if(sweep == 1) {
            setSweepAble();
        } else if (sweep == 3) {
            setDragAble();
        } else {
            setAllMopAble();
        }

        // Suction accepts 1, 3 and 4. Any other value, including the default 0, maps to 2.
        if (suction == 1) {
            setSuctionStatus(1);
        } else if (suction == 3) {
            setSuctionStatus(3);
        } else if (suction == 4) {
            setSuctionStatus(4);
        } else {
            setSuctionStatus(2);
        }
        // Gear accepts 1 and 3. Any other value, including the default 0, maps to 2.
        if (gear == 1) {
            setGearStatus(1);
        } else if (gear == 3) {
            setGearStatus(3);
        } else {
            setGearStatus(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This starts the control-request loop. Nothing shown here removes message 5 in onPause,
        // so the loop keeps running until the handler or the activity goes away.
        mHandler.sendEmptyMessage(5);
        registerNetworkReceiver();
        initData();
        getPreference();
        mCurrentWorkStatus = -1;
        // Each resume prepends a line to mLogText, and nothing shown trims it, so it keeps
        // growing.
        mLogText = "请求控制权:"+ AppCache.did + "\n" + mLogText;

        carPetMop  = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        mCreatMap = true;
        // This detects a device switch made while the activity was in the background. The stored
        // did is updated first, so the reset only runs once for each change.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActivityHome","reselected DeviceId : " + mDeviceDid);
            setCleanModeFlag(12);
        }
        // The mode is forced to 11 on every resume, whatever value setCleanModeFlag(12) may have
        // set just above for a newly selected device.
        mCurrentMode = 11;
        // config_map is true only after onCreate, so the full map is fetched directly on the first
        // resume only. Later resumes rely on the delayed message 1, which also requests the full
        // map.
        if (config_map) {
            config_map = false;
            getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
        }
        // Type_edge为1时，延时10秒才发送监听数据
        int type = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if(type == 1) {
            mHandler.sendEmptyMessageDelayed(1, 10000);
        } else{
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }



    private void getPreference() {
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }

    private List<Disposable> disposableList =  new ArrayList<>();
    private void initMapImage(FrameLayout layout, MemoryMap map) {
        // A missing map or a missing map header makes this return before any view is added, so
        // layout is left untouched.
        if (map == null) {
            return;
        }
        if (map.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 mCameraMapView = new GlobalView2(mContext);//初始化地图的控件
        layout.addView(mCameraMapView);
        Log.i("Robot/ActivityHome", "initMapImage: addView"+map.getMapHeadInfo());
        // All map setup runs on an io thread inside the emitter. The view is added to the layout
        // beforehand on the calling thread. The subscription has no consumer, so the emitted view
        // is dropped, and only the bitmap callback stores anything.
        Disposable disposable = Observable.create((ObservableOnSubscribe<GlobalView2>) emitter -> {
            mCameraMapView.onDestroy();
            mCameraMapView.setZOrderOnTop(false);
            mCameraMapView.setCleanMode(20, false);
            //建图
            Log.i("Robot/ActivityHome", "initMapImage: " + map.getMapHeadInfo()
                    + " , " + map.getCleanPlanInfo());
            mCameraMapView.updateGlobalMap(map.getMapHeadInfo());
            mCameraMapView.updateCleanPlan(map.getCleanPlanInfo());
            mCameraMapView.requestRender();
            mCameraMapView.reLocationDefault();
            // A non-null bitmap is cached under the device id and the map id. A null bitmap is
            // only logged, so the cached image for that map stays as it was.
            mCameraMapView.setBitmapReadyCallbacks(bitmap -> {
                        Log.i("Robot/ActivityHome", "onBitmapReady: ----- " + bitmap);
                        if (bitmap != null) {
                            new ImageLoader(this).saveMemoryBitmap(AppCache.devId, map.getmMapId(), bitmap);
                        } else {
                            Log.i("Robot/ActivityHome", "onBitmapReady: bitmap null----- " + bitmap);
                        }
            });
            emitter.onNext(mCameraMapView);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        // Each call adds one subscription to the list, and nothing shown disposes of them or
        // removes them, so the list grows with every generated map image.
        disposableList.add(disposable);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both buffers are emptied on pause, so the debug text covers only the current foreground
        // session. They are null when debug logging is off.
        if(debugSb != null && debugScrollSb != null) {
            debugSb.delete(0, debugSb.length());
            debugScrollSb.delete(0, debugScrollSb.length());
        }
        unregisterNetworkReceiver();
    }
}
