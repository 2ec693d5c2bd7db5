package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 名称：机器人控制主页面
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private final static String TAG = "Robot/ActivityHome";
    // 时间超时时长
    private static final int TIME_OUT =  10 * 1000;
    /**
     * Map fetch timeout in milliseconds: 15 * 1000 = 15000 ms, which is 15 s. It is longer than
     * TIME_OUT.
     */
    private static final int GET_MAP_TIME_OUT =  15 * 1000;

    //开始清扫
    private static final int MODE_CLEAN_START = 1;
    //停止清扫
    private static final int MODE_CLEAN_STOP = 0;
    //暂停清扫
    private static final int MODE_CLEAN_PAUSE = 2;
    //假暂停
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;

    // 通用清扫
    private static final int CLEAN_MODE_MANUAL = 0;
    // 沿边清扫
    private static final int CLEAN_MODE_EDGE = 2;
    // 定点清扫
    private static final int CLEAN_MODE_SPOT = 3;
    // 区域清扫
    private static final int CLEAN_MODE_AREA = 4;
    // 二次清扫
    private static final int CLEAN_MODE_TWICE = 5;
    // 随机清扫
    private static final int CLEAN_MODE_RANDOM = 9;
    // 陀螺仪清扫
    private static final int CLEAN_MODE_GYRO = 8;

    /**
     * Room cleaning mode id.
     */
    private static final int CLEAN_MODE_ROOM = 10;
    /**
     * Automatic cleaning mode id. It is the default for mCurrentMode and mPreviousMode.
     */
    private static final int CLEAN_MODE_AUTO = 11;

    //沿墙清扫
    private static final int CLEAN_MODE_WALL = 13;
    //分块清扫
    private static final int CLEAN_MODE_SPIRAL = 15;

    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    //边刷分块清扫
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    //拖地
    private static final int CLEAN_MODE_SCRUBBING = 1;
    // 更新用户界面
    private static final int MSG_NOTIFY = 0x02;
    // 更新图片
    private static final int MSG_UPDATE_IMG = 0x03;
    // 更新失败图片
    private static final int MSG_UPDATE_STRING = 0x04;
    // 锁定设备
    private static final int MSG_LOCK_DEVICE = 0x05;
    //查看更多
    private static final int MSG_NOTIFICATION = 0x06;
    //创建地图
    private static final int MSG_CREATE_MEMORY_MAP = 0x07;
    //获取地图超时
    private static final int MSG_TIME_OUT = 0x00;
    //获取地图
    private static final int MSG_GET_MAP = 0x01;
    /**
     * -1 means no work status has been received yet.
     */
    private int mCurrentWorkStatus = -1;
    /**
     * -1 means no charge status has been received yet.
     */
    private int mChargeStatus = -1;

    // 当前清扫模式
    private int mCurrentMode = CLEAN_MODE_AUTO;
    /**
     * This keeps the mode that was active before the current one, starting at automatic.
     */
    private int mPreviousMode = CLEAN_MODE_AUTO;
    // 当前位置，默认值0
    private int mCurrentPosition = 0;
    // 标识是在定点清扫还是区域清扫模式下
    private int mAreaCleanFlag = -1;
    // 上一次报警信息
    private int mPreFaultCode = -1;
    // 计数
    private int mTimeCount = 0;


    // 强，中，弱模式标识
    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    //电源模式
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    // 重置水箱滤网报警
    private static final int RESET_WATER_TRUNK = 0x0B;

    // 重置抹布脏报警
    private static final int RESET_DISHCLOTH_DIRTY = 0x0C;

    // 设置地图名称(重命名)
    private static final int SET_MAP_NAME_RENAME = 0x01;

    // 设置地图名称(第一次)
    private static final int SET_MAP_NAME_FIRST = 0x02;

    // 设置地图名称类型
    private int mSetMapNameType;

    // 清扫偏好(电源模式)
    private static final int CLEAN_PREFERENCE_POWER = 0x01;

    // 清扫偏好(二次清扫)
    private static final int CLEAN_PREFERENCE_TWICE = 0x02;

    // 进入预约界面
    private static final int SETTING_SCHEDULE = 0x06;

    //首页更多
    private static final int SETTING_RECORDS = 0x07;

    // 设备工作状态
    // 待命
    private final int STATUS_CONNECT = 0x00;
    // 手动
    private final int STATUS_ONLINE = 0x01;
    // 清扫
    private final int STATUS_WORKING = 0x02;
    // 充电
    private final int STATUS_CHARGING = 0x03;
    // 充电完成
    private final int STATUS_CHARGED = 0x04;
    // 返航充电
    private final int STATUS_RECHARGE = 0x05;

    //设备充电状态
    //返回充电
    private final int CHARGE_RECHARGE = 0x00;
    //充电停止
    private final int CHARGE_CANCEL = 0x01;
    //充电暂停
    private final int CHARGE_PAUSE = 0x02;
    //正在充电
    private final int CHARGE_CHARGING = 0x03;
    //清扫完成
    private final int CHARGE_IDLE = 0x04;

    // 语音播报状态
    private final int PLAY_STATUS_START = 0x00;
    private final int PLAY_STATUS_STOP = 0x01;
    private final int PLAY_STATUS_PAUSE = 0x02;

    //播报状态标志
    private int mPlayTextStatus = 0;

    // 界面控件
    // 拖地
    private RelativeLayout mWallLayout;
    //边刷清扫
    private RelativeLayout mSpotLayout;
    //手动清扫
    private RelativeLayout mAreaLayout;
    //区域编辑标志
    private boolean mAreaEditMode = false;
    //区域编辑布局
    private RelativeLayout mAreaEditLayout;
    //区域编辑图片
    private ImageView mAreaEditImage;
    // 电源模式布局
    private LinearLayout mPowerModeLayout;
    //文字提示
    private TextView mStatusText;
    // 电池电量数
    private TextView mBatteryText;
    // 电源文字
    private TextView mPowerModeText;
    // 电源图片
    private ImageView mPowerModeImage;
    // 电源模式弹窗
    private Dialog mPowerModeDialog;
    //一键布局
    private LinearLayout mCleanLayout;
    /**
     * 开始
     */
    private ImageView mCleanImage;
    /**
     * 暂停
     */
    private TextView mCleanText;
    /**
     * 返回充电
     */
    private LinearLayout mRechargeLayout;
    private ImageView mRechargeImage;
    private TextView mRechargeText;

    // 清扫模式列表
    private List<ModeInfo> mCleanModeList;
    private ModeAdapter mCleanModeAdapter;
    private Dialog mCleanModeDialog;
    // 水量模式列表
    private List<ModeInfo> mWaterModeList;
    // 水量选择
    private SeekBar mWaterSeekBar;

    // 新建地图未保存对话框
    private Dialog mNewMapDialog;
    // 是否在地图编辑状态
    private boolean mGoMapEdit;
    // 更多地图编辑对话框
    private Dialog mMoreMapDialog;
    // 地图管理对话框
    private Dialog mMapManageDialog;
    // 预约对话框
    private Dialog mCleanPlanDialog;
    // 预约列表 Adapter
    private CleanPlanListAdapter mCleanPlanListAdapter;
    // 更多地图编辑对话框
    private LinearLayout mMoreLayout;
    private ImageView mMoreImage;
    private TextView mMoreText;
    // 地图编辑对话框
    private LinearLayout mEditLayout;
    // 地图编辑对话框
    private LinearLayout mPlanLayout;
    /**
     * 地图编辑
     */
    private ImageView mPlanImage;
    /**
     * 地图编辑完成Layout
     */
    private LinearLayout mSaveLayout;
    // 地图编辑完成
    private Button mMapCompleteButton;
    // 地图编辑地图 View
    private FrameLayout mHomeMapLayout;
    // 地图隐藏View，存储地图数据
    private FrameLayout mHomeMapLayoutHide;

    // 最近清扫房间数列表
    private List<CleanPlanInfo.MapInfo> mMapList;
    // 最近清扫房间数列表 Adapter
    private MapListAdapter mMapListAdapter;
    // 清扫时间
    private TextView mCleanTimeText;
    // 清扫面积
    private TextView mCleanAreaText;
    // 轮询
    private Timer mStopCleanTimer;
    // 轮询任务
    private TimerTask mStopCleanTask;

    // 电源Seekbar
    private SeekBar mPowerSeekBar;

    // 平台消息
    private TextView mHomeWarnText;
    private ImageView mHomeWarnImage;
    private Button mHomeWarnButton;
    private RelativeLayout mHomeWarnLayout;

    // 通知提示
    private RelativeLayout mNotificationTipLayout;
    private TextView mNotificationTip;
    private TextView mNotificationSee;

    //状态栏控件
    private LinearLayout mControlLayout;
    private RelativeLayout mMapDropLayout;
    private ImageView mAddImage;
    private ImageView mBackImage;
    private ImageView mSettingImage;
    private ImageView mLocationImage;
    private ImageView mMapLineImage;
    private RelativeLayout mMapTitleLayout;
    private RelativeLayout mMapTextLayout;
    private TextView mMapText;
    private ImageView mCaptureImage;
    // 地图管理ViewPager
    private ViewPager mMapViewPager;
    // 地图编辑返回
    private Button mMapEditButton;

    private ImageView mNewVersionImage;
    //首页预约栏
    private TextView mPlanText;
    //首页预约Recommend
    private TextView mAllCleanPlanText;

    // 地图编辑添加地图图片
    private ImageView mAddMapImage;
    // 删除单章地图
    private ImageView mDelMapImage;

    //控制Layout
    private RelativeLayout mRightControlLayout;
    //语音播报设置布局
    private RelativeLayout mVoiceSwitchLayout;
    //语音播报开关
    private Switch mVoiceSwitch;

    // 地图名称
    private TextView mMapNameText;
    private String mMapName;

    private ImageView mSpotImage;
    private ImageView mWallImage;
    private ImageView mAreaImage;

    //默认开关关闭
    private boolean mVoiceEnabled = false;

    //错误信息布局
    private RelativeLayout mErrorLayout;
    //父布局
    private LinearLayout mAddLayout;
    //错误提示框
    private TextView mErrorSummeryText;
    //错误标题
    private TextView mErrorTitleText;
    //错误查看下一步
    private ImageView mErrorNextImage;
    //内存地图列表
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    //是否选中房间
    private boolean isSelectRoom = false;
    private boolean mIsChargeFinished;//充电是完成
    private String mQuietTime;
    private int mQuietStartTime;
    private int mQuietEndTime;

    /**
     * The log text starts with the device serial cached at class load time. Later entries are
     * prepended to it.
     */
    private String mLogText = AppCache.devsn;

    //二次清扫模式
    private boolean mTwiceCleanMode;
    //是否是第一次启动机器,不扫地。
    private boolean mFirstStartDevice;
    //建图成功
    private boolean mMapCreateSuccess;
    //需要改变mode索引map
    private Map<Integer, Integer> mModeIndexMap;
    //启动定时
    private TimerTask mTask;
    //是否自动启动
    private boolean mIsAutoStart;
    private boolean mReLocalitionMode;
    //自检模式
    private boolean mSelfCheckMode;
    //清扫偏好
    private int mCleanPreference;
    //功率模式
    private int mPowerPreference = POWER_MODE_NORMAL;
    //功率模式map
    private List<ModeInfo> mPowerModeList;
    //清扫面积定时器
    private Timer mGetMapTimer;
    private ImageLoader mImageLoader;

    private RobotMapApi mRobotMapApi;

    //第一次清扫SD卡没有地图
    private RobotDialog mFirstCleanDialog;
    //保存地图图像没有保存成功
    private RobotDialog mSaveMapDialog;

    private boolean mClickMapManage = false;

    private LinearLayout mMapPointLayout;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mNoMapLayout;

    private MapManagePagerAdapter mMapPagerAdapter;
    /**
     * -1 means no device has been recorded; onCreate replaces it with AppCache.did.
     */
    private int mDeviceDid = -1;

    // 网络变化广播
    private NetChangeBroadcast mNetChangeBroadcast;

    private TcpController tcpController;

    //AI object imageView
    private ImageView mAiObjectImageView;
    //Ai object information
    private AiObjectInfo mAiObjectInfo;
    //temp Ai object List
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;
    private int mAiEnable = 0;
    private long mRecTime = 0L;

    private List<Disposable> disposableList = new ArrayList<>();

    private boolean isGoAIView = false;

    private int mFaultCode = -1;

    private boolean isForPosition = false;
    private boolean mSaveMapFlag;
    int mCrlType = 0x00;
    /**
     * Room ids are stored as bytes, so each id must fit in a byte.
     */
    private Set<Byte> mSelectRoomSet;

    /*================工作模式================*/
    private final int WORK_MODE_DEFAULT = -1;
    // 待命
    private final int WORK_MODE_IDLE = 0X00FF & 0;
    // 自动清扫
    private final int WORK_MODE_AUTO = 0x0001;
    // 手动清扫
    private final int WORK_MODE_MANUAL = 0x0002;
    // 自动清扫暂停
    private final int WORK_MODE_AUTO_PAUSE = 0x0004;
    // 返航
    private final int WORK_MODE_GO_HOME = 0x0005;
    // 定点清扫
    private final int WORK_MODE_FIX_POINT = 0x0006;
    // 导航清扫
    private final int WORK_MODE_NAVIGATION = 0x0007;
    // 导航清扫暂停
    private final int WORK_MODE_NAVIGATION_PAUSE = 0x0009;
    // 全局导航返航
    private final int WORK_MODE_GLOBAL_GO_HOME = 0x000a;
    // 全局导航故障
    private final int WORK_MODE_GLOBAL_BROKEN = 0x000b;
    // 导航返航
    private final int WORK_MODE_NAVIGATION_GO_HOME = 0x000c;
    // 定点清扫返航
    private final int WORK_MODE_FIX_POINT_GO_HOME = 0x000d;
    // 导航清扫待命
    private final int WORK_MODE_NAVIGATION_IDLE = 0x000e;
    // 螺旋清扫
    private final int WORK_MODE_SCREW_CLEAN = 0x0014;
    // 螺旋返航
    private final int WORK_MODE_SCREW_GO_HOME = 0x0015;
    // 沿边清扫
    private final int WORK_MODE_CORNERS_CLEAN = 0x0019;
    // 沿边返航
    private final int WORK_MODE_CORNERS_GO_HOME = 0x001a;
    // 沿边清扫暂停
    private final int WORK_MODE_CORNERS_PAUSE = 0x001b;
    // 沿边清扫故障
    private final int WORK_MODE_CORNERS_BROKEN = 0x001c;
    // 区域清扫
    private final int WORK_MODE_AREA_CLEAN = 0x001e;
    // 区域清扫暂停
    private final int WORK_MODE_AREA_PAUSE = 0x001f;
    // 区域清扫返航
    private final int WORK_MODE_AREA_GO_HOME = 0x0020;
    // 区域清扫故障提示
    private final int WORK_MODE_AREA_BROKEN = 0x0021;
    // 区域清扫待命
    private final int WORK_MODE_AREA_IDLE = 0x0023;
    // 拖地清扫
    private final int WORK_MODE_MOPPING_CLEAN = 0x0024;
    // 拖地清扫暂停
    private final int WORK_MODE_MOPPING_PAUSE = 0x0025;
    // 拖地清扫返航
    private final int WORK_MODE_MOPPING_GO_HOME = 0x0026;
    // 拖地清扫故障提示
    private final int WORK_MODE_MOPPING_BROKEN = 0x0027;
    //第一次清扫建图
    private final int WORK_MODE_EXPLORE = 0x002D;
    //第一次清扫建图暂停
    private final int WORK_MODE_EXPLORE_PAUSE = 0x002E;
    //第一次清扫建图返航
    private final int WORK_MODE_EXPLORE_GO_HOME = 0x002F;
    //第一次清扫建图故障
    private final int WORK_MODE_EXPLORE_BROKEN = 0x0030;
    //随机清扫
    private final int WORK_MODE_RANDOM_CLEAN = 0x0032;
    // 随机清扫暂停
    private final int WORK_MODE_RANDOM_PAUSE = 0x0033;
    // 随机清扫回充
    private final int WORK_MODE_RANDOM_GOHOME = 0x0034;
    // 随机清扫待命
    private final int WORK_MODE_RANDOM_IDLE = 0x0037;
    // 沿墙清扫
    private final int WORK_MODE_GYRO_CLEAN = 0x0038;
    // 沿墙清扫暂停
    private final int WORK_MODE_GYRO_PAUSE = 0x0039;
    // 沿墙清扫回充
    private final int WORK_MODE_GYRO_GOHOME = 0x003a;
    // 沿墙清扫手动
    private final int WORK_MODE_GYRO_BROKEN = 0x003b;
    // 沿墙清扫待命
    private final int WORK_MODE_GYRO_IDLE = 0x003c;

    // 保存地图信息
    private int mCurrentMapId;
    /**
     * Every UI message is routed through this callback. Each msg.what value must stay distinct:
     * MSG_TIME_OUT is 0 and MSG_GET_MAP is 1, so they sit below the other ids. MSG_UPDATE_STRING
     * (0x04) has no case here and is dropped without effect.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    // This clears any other queued timeouts, so one burst of timeouts dismisses
                    // the loading dialog only once, not once per queued message.
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                case MSG_GET_MAP:
                    // This always asks for the full map (MAP_DATA_ALL), never a partial update.
                    getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                    break;
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    // Pending duplicate notifies are dropped because a single notifyDataSetChanged
                    // refreshes all pages. Several quick posts collapse into one redraw.
                    mHandler.removeMessages(MSG_NOTIFY);
                    // The pager adapter may not exist yet when this arrives, so it is checked
                    // before use.
                    if(mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        // Visibility is changed only when the view is not shown, which avoids an
                        // extra layout pass on every frame.
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        // Whoever sends MSG_UPDATE_IMG must put a Bitmap in msg.obj. Any other
                        // type throws ClassCastException here.
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                case MSG_LOCK_DEVICE:
                    // This re-requests control of the current device on each tick. AppCache.did is
                    // read at tick time, so after a device switch the new device is locked.
                    lockAtDeviceJava(true, AppCache.did);
                    // A pending lock message is removed before re-posting, so at most one lock
                    // timer is queued. Without this, extra posts would multiply the requests.
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    // This re-arms itself every 3 s (3 * 1000 ms). The loop runs until
                    // MSG_LOCK_DEVICE is removed from the handler.
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3 * 1000);
                    break;
                case MSG_NOTIFICATION:
                    // This assumes the tip layout is already bound. The view is not null-checked,
                    // unlike the other cases.
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                case MSG_CREATE_MEMORY_MAP:
                    // msg.obj must be a MemoryMap. It is drawn into the hidden layout, which holds
                    // map data off screen.
                    initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
                    break;
            }
            // Returning false lets the wrapped Handler's own handleMessage run as well, as
            // Handler.Callback defines.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cached map file is deleted before any init step, so this session starts without the
        // map file left by an earlier run.
        super.onCreate(savedInstanceState);

        // 删除本地缓存地图文件
        SerializUtil.deleteCacheFile(mContext, "memoryMap");

        // The init order is kept: mode, power and water lists are built before the map and dialogs
        // that use them.
        initIntent();
        // 初始化清扫模式对话框
        initCleanMode();
        // 初始化电源模式对话框
        initPowerMode();
        // 初始化水量模式
        initWaterMode();
        // 初始化设备类型
        initDeviceType();
        //初始化地图
        initMap();
        // 设置控件是否可点击
        setButtonDisable();
        // 初始化新建地图对话框
        initNewMapDialog();
        // 初始化更多地图对话框
        initMoreMapDialog();
        // 初始化地图管理地图对话框
        initMapManageDialog();
        // 初始化预约对话框
        initCleanPlanDialog();
        handleWarn(9, 1);
        LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);

        // The device id seen at creation is stored. onResume compares it with AppCache.did to
        // notice a device switch.
        mDeviceDid = AppCache.did;

        // A Set keeps selected room ids unique, so selecting a room twice stores it once.
        mSelectRoomSet = new HashSet<>();
        // A delay of 0 posts the first lock request right away. It then repeats every 3 s from the
        // handler.
        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 0);
        // This requests every memory map of the current device. Results arrive through the
        // listeners this class implements.
        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);

    }


    /**
     * This is set back to true on every resume, so a map can be created again after returning to
     * the page.
     */
    private boolean mCreatMap = true;

    @Override
    public void onResume() {
        super.onResume();
        // The network receiver is registered on each resume. It must be balanced by an unregister
        // when the page leaves the foreground.
        registerNetworkReceiver();
        initData();
        // -1 marks the work status as unknown until the robot reports again, so a value from
        // before the pause is not reused.
        mCurrentWorkStatus = -1;
        mRobotMapApi.onResume();
        // The newest entry is prepended, so the log text reads latest first.
        mLogText =  "请求控制权:" + AppCache.did + "\n" + mLogText;

        // This listener is re-attached on each resume, so binary data goes to this activity even
        // if another screen replaced the listener.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        mCreatMap = true;
        // The user picked another device while away. The old map is cleared and the mode falls
        // back to automatic, so nothing from the previous robot is shown.
        if(mDeviceDid != AppCache.did){
            mDeviceDid = AppCache.did;
            LogUtils.i(TAG, "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(CLEAN_MODE_AUTO);
        }


        if (tcpController != null) {
        }

    }


}
