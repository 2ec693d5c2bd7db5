/*
 * Runs the home screen for one cleaning robot. It takes control of the device chosen in
 * AppCache.did and turns status, map and object pushes into button states, mode titles, warning
 * banners and map overlays. Pushes arrive through onPushMessage, NetJsonMessage, NetBinaryMessage,
 * onBinaryData and the map API callbacks. Status pushes go through refreshStatus into
 * refreshWorkMode, which maps the work status onto mCurrentMode and the start, charge and layout
 * widgets. Taps go through onClick to handlers that choose a command from mCurrentMode and send it
 * with setCleanModeJava, setRoomClean or setCleanNavigationModeJava. Map data is requested by a
 * five-second Timer that getGlobalMapData starts and cancelGetMapTimer stops, and UI work from
 * other threads goes through runOnUiThread or mHandler.
 */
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
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.MapDataParseListener;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面 ActivityHome
 */
/**
 * des：首页
 */
/**
 * 名称：机器人控制主页面
 */
@SuppressWarnings({"FieldCanBeLocal", "ResultOfMethodCallIgnored", "StatementWithEmptyBody", "DuplicateStringLiteralInspection", "SameParameterValue", "DuplicateStringLiteralInspection", "DuplicateStringLiteralInspection", "DuplicateStringLiteralInspection", "DuplicateStringLiteralInspection", "Convert2Lambda"})
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    // Log tag for this screen. The handler below logs with it, while most other log calls pass the
    // same text as a literal.
    private final static String TAG = "Robot/ActivityHome";
    // 时间超时时长
    private static final int TIME_OUT =  10 * 1000;
    // Fifteen seconds in milliseconds, the same delay getMapDelay uses, as a literal, before it
    // posts the map fetch message.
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

    // Room selection mode. mCurrentMode takes this value while the user picks rooms, and
    // startClean then sends the chosen room ids through setRoomClean with room mode 0.
    private static final int CLEAN_MODE_ROOM = 10;
    // Default mode when the screen starts and for idle or plain cleaning statuses. startClean
    // sends device clean mode 0 for it, and onRoomEnableInfo may turn it into room mode 10.
    private static final int CLEAN_MODE_AUTO = 11;

    //沿墙清扫
    private static final int CLEAN_MODE_WALL = 13;
    //分块清扫
    private static final int CLEAN_MODE_SPIRAL = 15;

    // Room cleaning combined with mode 1. onRoomEnableInfo changes mode 1 into 16 when rooms are
    // known, and startClean then calls setRoomClean with room mode 1.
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
    // Last work status taken from a status push; -1 means none is known yet. Several actions reset
    // it to -1, and until the next push the click handlers fall back to mPlayTextStatus or do
    // nothing for it.
    private int mCurrentWorkStatus = -1;
    //充电状态
    private int mChargeStatus = -1;

    // 当前清扫模式
    private int mCurrentMode = CLEAN_MODE_AUTO;
    //上一个模式
    private int mPreviousMode = CLEAN_MODE_AUTO;
    // 当前位置，默认值0
    private int mCurrentPosition = 0;
    //是否有历史地图的标志
    //区域清扫码
    // 标识是在定点清扫还是区域清扫模式下
    private int mAreaCleanFlag = -1;
    // 上一次报警信息
    private int mPreFaultCode = -1;
    // 计数
    private int mTimeCount = 0;


    // 强，中，弱模式标识
    private static final int WATER_MODE_ONE = 0;
    // Water levels follow the order of mWaterModeList, built in initWaterMode.
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;

    //电源模式
    private static final int POWER_MODE_CLOSE = 0;
    // Fan levels follow the order of mPowerModeList. POWER_MODE_NORMAL is 2, the same index
    // initPowerMode marks as selected at start.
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

    // 1:重命名, 2:首次清扫命名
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
    // Only PLAY_STATUS_START's value, 0, appears as a literal in setPlayButton; the field itself
    // is set directly with literals.
    private final int PLAY_STATUS_STOP = 0x01;
    private final int PLAY_STATUS_PAUSE = 0x02;

    // 0 开始， 1 停止 ， 2 暂停
    //播报状态标志
    private int mPlayTextStatus = 0;

    // 界面控件
    // 拖地
    private RelativeLayout mWallLayout;
    //边刷清扫
    private RelativeLayout mSpotLayout;
    //手动清扫
    private RelativeLayout mAreaLayout;
    // 区域编辑模式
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
    // 充电与清扫控制按钮提示
    /**
     * 返回充电
     */
    private LinearLayout mRechargeLayout;
    // Icon and label of the charge button; setChargeButton swaps the drawable and text and dims
    // both to half alpha when not clickable.
    private ImageView mRechargeImage;
    private TextView mRechargeText;

    //模式列表
    // 清扫模式列表
    private List<ModeInfo> mCleanModeList;
    //模式列表Adapter
    private ModeAdapter mCleanModeAdapter;
    // Bottom dialog with the clean mode grid. showMoreDialog builds it once on first use and
    // reuses it afterwards.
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
    // Icon of the More entry; it switches to the selected drawable while the mode dialog is open
    // and back in dismissMoreDialog.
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
    // Image and button of the warning banner. showExceptionTip, showWarningTip and showStatusTip
    // style them, and clickWarnButton reads the button text.
    private ImageView mHomeWarnImage;
    private Button mHomeWarnButton;
    // ------------------控件--------------------------
    private RelativeLayout mHomeWarnLayout;

    // 通知提示
    private RelativeLayout mNotificationTipLayout;
    // Texts of the object-found banner; tapping the see text opens the confirm screen for
    // mAiObjectInfo.
    private TextView mNotificationTip;
    private TextView mNotificationSee;

    //状态栏控件
    private LinearLayout mControlLayout;
    // Views of the map manage dialog, bound in initMapManageDialog rather than in initViews.
    private RelativeLayout mMapDropLayout;
    private ImageView mAddImage;
    private ImageView mBackImage;
    private ImageView mSettingImage;
    private ImageView mLocationImage;
    private ImageView mMapLineImage;
    private RelativeLayout mMapTitleLayout;
    private RelativeLayout mMapTextLayout;
    private TextView mMapText;
    // Shows bitmaps decoded from TCP image data. The handler's MSG_UPDATE_IMG case makes it
    // visible the first time one arrives.
    private ImageView mCaptureImage;
    // 地图管理ViewPager
    private ViewPager mMapViewPager;
    // 地图编辑返回
    private Button mMapEditButton;

    // Badge shown by initData when the stored newVersion flag equals 1.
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
    //保存的地图名字
    private String mMapName;

    // Map tool buttons wired in setListeners; setButtonEnable and setButtonDisable toggle whether
    // they are clickable.
    private ImageView mSpotImage;
    //虚拟墙记号
    private ImageView mWallImage;
    private ImageView mAreaImage;

    //默认开关关闭
    private boolean mVoiceEnabled = false;

    // 错误信息控件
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
    //每张地图的信息
    //内存地图列表
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    //是否选中房间
    private boolean isSelectRoom = false;
    //是否充电完成
    private boolean mIsChargeFinished;//充电是完成
    // Quiet hours as text such as 22:00-7:00, built by initData and used in the quiet hours dialog
    // message.
    private String mQuietTime;
    // Quiet hours start and end in minutes since midnight. The defaults 1320 and 420 give 22:00
    // and 7:00.
    private int mQuietStartTime;
    private int mQuietEndTime;

    // Running diagnostic text. onResume and offLineResponseJava prepend a line to it, and
    // refreshStatus replaces it with a summary of the latest push.
    private String mLogText = AppCache.devsn;

    //二次清扫模式
    private boolean mTwiceCleanMode;
    //第一次启动
    //是否是第一次启动机器,不扫地。
    private boolean mFirstStartDevice;
    //建图成功
    private boolean mMapCreateSuccess;
    //需要改变mode索引map
    private Map<Integer, Integer> mModeIndexMap;
    //启动定时
    private TimerTask mTask;
    /**
     * 返回后是否自动开启清扫
     */
    //是否自动启动
    private boolean mIsAutoStart;
    //当前定位中
    private boolean mReLocalitionMode;
    //自检中
    //自检模式
    private boolean mSelfCheckMode;
    //清扫偏好值
    //清扫偏好
    private int mCleanPreference;
    //功率模式
    private int mPowerPreference = POWER_MODE_NORMAL;
    //风机Popwindow item列表
    //功率模式map
    private List<ModeInfo> mPowerModeList;
    //清扫面积定时器
    private Timer mGetMapTimer;
    // Saves record images by device and task id in NetJsonBinaryMessage.
    private ImageLoader mImageLoader;

    // Map API created in initMap during onCreate. Almost every handler reads it, so initMap must
    // run before any listener or click can fire.
    private RobotMapApi mRobotMapApi;

    //第一次清扫SD卡没有地图
    private RobotDialog mFirstCleanDialog;
    //保存地图图像没有保存成功
    private RobotDialog mSaveMapDialog;

    // Set when the map manage dialog was requested while no memory maps were cached. The 4022
    // binary message then shows the dialog and clears this flag.
    private boolean mClickMapManage = false;

    // Views of the map manage dialog: dots under the pager, the empty placeholder inside the
    // dialog, and the home screen placeholder shown for map-less modes.
    private LinearLayout mMapPointLayout;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mNoMapLayout;

    // Pager adapter built on mMemoryMapList itself, so edits to that list show after
    // notifyDataSetChanged.
    private MapManagePagerAdapter mMapPagerAdapter;
    // Device id this screen was last set up for. onResume compares it with AppCache.did and resets
    // the map when another device was chosen meanwhile.
    private int mDeviceDid = -1;

    // 网络变化广播
    private NetChangeBroadcast mNetChangeBroadcast;

    // Created on the first Wi-Fi info reply (3003) whose SSID equals the phone's. Later replies
    // only move it to the new address, and onStop stops it.
    private TcpController tcpController;

    //AI object imageView
    private ImageView mAiObjectImageView;
    //Ai object information
    private AiObjectInfo mAiObjectInfo;
    //temp Ai object List
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    // Side in pixels of the animated object marker. The confirmation badge is centred over it by
    // half the difference between the two sizes.
    private int OBJCECT_SIZE = 50;
    // Side in pixels of the confirmation badge drawn above each object marker.
    private int OBJCECT_PENDING_SIZE = 100;
    // Object detection switch as the last getAIState push reported it: 1 keeps markers, 0 makes
    // onObjectList remove them all.
    private int mAiEnable = 0;
    // Time of the last full map request or map arrival. refreshStatus uses it to ask for the map
    // at most once every five seconds, and 0 means no push has been seen yet.
    private long mRecTime = 0L;

    // Holds the subscriptions made by initMapImage.
    private List<Disposable> disposableList = new ArrayList<>();

    // Chooses the screen opened on work status 2: the training screen when true, otherwise manual
    // control. refreshWorkMode clears it after use.
    private boolean isGoAIView = false;

    // 数据
    //故障码
    private int mFaultCode = -1;

    // Makes showMapManageDialog look up the current map's pager position only on its first call;
    // later calls keep whatever position the pager reached.
    private boolean isForPosition = false;
    // True once the user agreed to save a new memory map. The save reply then clears it, fetches
    // the full map and opens the plan editor on arrival.
    private boolean mSaveMapFlag;
    // 2 while a map delete is pending, otherwise 0. setMapPlanSelectResponseJava removes the entry
    // at mCurrentPosition from both lists only when it reads 2, then resets it.
    int mCrlType = 0x00;
    //分区编号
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
    // Handler for delayed work and for work handed over from other threads. Some call sites post
    // the raw codes instead of the constants: 0 timeout, 1 map fetch, 2 pager refresh, 3 image, 5
    // lock, 6 banner hide, 7 offscreen map. Returning false marks each message as not consumed.
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Loading timeout. Long requests post this code with a ten-second delay and remove
                // it when their reply comes, so if it fires no reply came and only the spinner is
                // taken down.
                case MSG_TIME_OUT:
                    LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                    mHandler.removeMessages(MSG_TIME_OUT);
                    dismissLoadingDialog();
                    break;
                // Delayed map fetch posted by getMapDelay. It restarts the five-second polling
                // timer with the full map filter.
                case MSG_GET_MAP:
                    getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                    break;
                // Posted after NetJsonBinaryMessage stores a record image, so the map pager
                // redraws with it.
                case MSG_NOTIFY:
                    LogUtils.i(TAG, "handleMessage : MSG_NOTIFY");
                    mHandler.removeMessages(MSG_NOTIFY);
                    if(mMapPagerAdapter != null) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                // Bitmap decoded from TCP image data in onReceiveData.
                case MSG_UPDATE_IMG:
                    if (mCaptureImage != null) {
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                // Control lock keep-alive: it asks for the lock now and posts itself again in 3 s.
                // Lock replies and status pushes remove the pending message, which ends the loop
                // until something posts it again.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    // The removal just above leaves at most one pending retry at a time.
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3 * 1000);
                    break;
                // Hides the object-found banner; parseObjectFindData schedules this eight seconds
                // after an object push.
                case MSG_NOTIFICATION:
                    mNotificationTipLayout.setVisibility(View.GONE);
                    break;
                // Draws one memory map offscreen into the hidden layout so its bitmap is saved for
                // the manage pager; onMemoryMapList posts one such message per map.
                case MSG_CREATE_MEMORY_MAP:
                    initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must already be bound when super.onCreate returns, because initMap,
        // setButtonDisable and the dialog setup below use them.
        super.onCreate(savedInstanceState);

        // 删除本地缓存地图文件
        SerializUtil.deleteCacheFile(mContext, "memoryMap");

        // Must run before onResume calls initData, because mFirstStartDevice decides there whether
        // the upgrade prompt is shown.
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
        // Shows the connecting tip (app tip type 9, code 1) until a status push or another tip
        // replaces it.
        handleWarn(9, 1);
        LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);

        // Remembers the device this setup was done for, compared again in onResume.
        mDeviceDid = AppCache.did;

        // Room ids picked for room cleaning. onRoomEnableInfo and setSelect fill it, and
        // setRoomClean sends it.
        mSelectRoomSet = new HashSet<>();
        // Starts the control lock loop at once; see the MSG_LOCK_DEVICE case above.
        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 0);
        // Asks for all memory maps; the reply arrives through the onMemoryMapList callback.
        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);

    }


    // Allows onMemoryMapList to render maps offscreen. onResume sets it to true, and it turns
    // false when the plan list or history screen opens.
    private boolean mCreatMap = true;

    // Command value 3, which pauseFakeClean adds to its parameter list, the same value it sends
    // through setCleanModeJava.
    private static final String PAUSE_COMMAND = "3";

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so network changes only reach the screen while
        // it is in front.
        registerNetworkReceiver();
        // Cached settings are read again on each resume, so values changed in other screens show
        // on return.
        initData();
        // Forgets the last work status; the next status push sets it again.
        mCurrentWorkStatus = -1;
        mRobotMapApi.onResume();
        // Adds the device id being requested to the top of the diagnostic text.
        mLogText =  "请求控制权:" + AppCache.did + "\n" + mLogText;

        // Makes this screen the binary data listener of the shared master request again each time
        // it comes to the front.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        // Offscreen map rendering is allowed again after returning from the plan list or history
        // screens.
        mCreatMap = true;
        // Another device was chosen while away: the drawn map is cleared and the grid falls back
        // to auto mode. The lock loop reads AppCache.did on each run, so it already targets the
        // new device.
        if(mDeviceDid != AppCache.did){
            mDeviceDid = AppCache.did;
            LogUtils.i(TAG, "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(CLEAN_MODE_AUTO);
        }


        if (tcpController != null) {
        }

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }


    @Override
    public void onNetChange(int netType) {
        // netType 0 is handled as no network; any other value as a usable network.
        LogUtils.i("Robot/ActivityHome", "onNetChange netType : " + netType);
        if (netType != 0) { // 网络可用，需隐藏相关提示界面
            // Hides the banner only while it still shows the no-network text, so a fault or tip
            // shown meanwhile stays on screen.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) { // 网络可用
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            // Asks for control again once the network is back.
            lockAtDeviceJava(true, AppCache.did);
        } else {  // 网络不可用，需显示相关提示界面
            // No network: shows the warning banner with a connect button. clickWarnButton
            // recognises that button by its text and opens the connection help screen.
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            mHomeWarnButton.requestFocus();
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
        }
    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        // Stores whether a history map exists. The area, spot, room and add-plan actions require
        // this value to equal 1.
        mAreaCleanFlag = statusInfo.getHasHistoryMap();

    }

    @Override
    public void onFirstCleanListener() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {
        // Runs on the UI thread because the map API may call back from another thread. It stores
        // the list, titles the screen with the current map's name and refreshes both adapters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mMapList is the list that clickMapManageEnable and showChangeMapDialog index
                // with mCurrentPosition.
                mMapList = mapInfoList;

                int mapId = mRobotMapApi.getMapHeadId();
                // An empty or null list shows the default map name. A non-empty list with no entry
                // whose head id matches keeps the previous title.
                if (mapInfoList != null && mapInfoList.size() > 0) {
                    for (CleanPlanInfo.MapInfo map : mapInfoList) {
                        if (map.getMapHeadId() == mapId) {
                            mMapText.setText(map.getMapName());
                        }
                    }
                } else {
                    mMapText.setText(getString(R.string.home_map_name));
                }
                mMapListAdapter.setList(mapInfoList, mapId);
                mMapListAdapter.notifyDataSetChanged();
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateCleanPlanList(int currentPlanId, List<CleanPlanInfo.RoomCleanPlan> planList) {
        // Plan id 1 is the whole-map plan. It is left out of the list and shown by the separate
        // all-plans entry, which turns to the theme colour when it is the current plan.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> list = new ArrayList<>();
                // Example: plans 1, 3 and 4 leave 3 and 4 in the list, and with currentPlanId 1
                // the all-plans text is coloured.
                for (CleanPlanInfo.RoomCleanPlan plan : planList) { //排除掉"全部"的方案
                    if (plan.getRoomCleanPlanId() == 1) {
                        continue;
                    }
                    list.add(plan);
                }
                if (mAllCleanPlanText != null) {
                    if (currentPlanId == 1) {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                mCleanPlanListAdapter.setList(list, currentPlanId);
                mCleanPlanListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapList) {
        // A null list is ignored. Otherwise the maps are copied, each gets its name, offscreen
        // rendering is queued when allowed, and the named list is serialized for the manage
        // dialog.
        if (memoryMapList != null) {
            Log.e("Robot/ActivityHome", "onMemoryMapList: " + memoryMapList.size() + " , " + memoryMapList);

            // addAll copies references, so the names set below also show through mMemoryMapList
            // and the pager adapter that shares it.
            mMemoryMapList.clear();
            mMemoryMapList.addAll(memoryMapList);
            for (int i = 0; i < memoryMapList.size(); i++) {
                MemoryMap memoryMap = memoryMapList.get(i);
                CleanPlanInfo planInfo = memoryMap.getCleanPlanInfo();
                if (planInfo != null) {
                    List<CleanPlanInfo.MapInfo> mapList = planInfo.getMapList();
                    if (mapList != null) {
                        for (int j = 0; j < mapList.size(); j++) {
                            // The name comes from the first plan entry whose head id equals the
                            // memory map id; a map with no such entry keeps its own name.
                            if (mapList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(mapList.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }

                // Message code 7 is MSG_CREATE_MEMORY_MAP; one message per map, each handled
                // through mHandler.
                if (mCreatMap) {
                    Message message = new Message();
                    message.obj = memoryMap;
                    message.what = 7;
                    mHandler.sendMessage(message);
                }

            }
            // Written after the loop so the cache holds the names set above; showMapManageDialog
            // reads this file.
            SerializUtil.serializ(memoryMapList, ActivityHomeTHA.this, "memoryMap");
        }
    }

    // Adds a GlobalView to the hidden layout and feeds it the map header and clean plan on an io
    // thread. Once its bitmap is ready it is saved under the device id and map id for the manage
    // pager.
    private void initMapImage(FrameLayout parentMap, final MemoryMap memoryMap) {

        // A null map or one without a header returns before any view is added.
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }

        final GlobalView globalView = new GlobalView(mContext);
        parentMap.addView(globalView);

        Log.i("Robot/ActivityHome", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        // The setup runs on Schedulers.io and the emitted view is observed on the main thread; the
        // subscriber itself does nothing with it.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<GlobalView>() {
            @Override
            public void subscribe(ObservableEmitter<GlobalView> emitter) throws Exception {
                globalView.onDestroy();
                globalView.setZOrderOnTop(false);
                globalView.setCleanMode(20, false);
                Log.i("Robot/ActivityHome", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
                globalView.updateGlobalMap(memoryMap.getMapHeadInfo());
                globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
                globalView.requestRender();
                globalView.reLocationDefault();
                // This callback fires later, once the view has rendered. A null bitmap is only
                // logged and nothing is saved.
                globalView.setBitmapReadyCallbacks(bitmap -> {
                    Log.i("Robot/ActivityHome", "onBitmapReady: ----- " + bitmap);
                    if (bitmap != null) {
                        new ImageLoader(ActivityHomeTHA.this).saveMemoryBitmap(AppCache.devId, memoryMap.getmMapId(), bitmap);
                    } else {
                        Log.i("Robot/ActivityHome", "onBitmapReady: bitmap null----- " + bitmap);
                    }
                });
                emitter.onNext(globalView);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        // Each subscription is kept in disposableList.
        disposableList.add(disposable);

    }


    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "onRoomEnableInfo : size:" + roomCount + " mSelectRoomSet: " + mSelectRoomSet.size());
                // The selection is rebuilt from the incoming set, not merged, so rooms picked by
                // hand through setSelect are dropped on each update. With roomCount 0 the set stays
                // empty and the mode is left unchanged.
                mSelectRoomSet.clear();
                // The mode changes only when rooms are known: auto (11) becomes room mode (10)
                // unless a map was just created, mode 1 becomes 16 and mode 2 becomes 17. Any
                // other mode stays as it is.
                if (roomCount > 0) {
                    mSelectRoomSet.addAll(roomIdList);
                    // Example: in auto mode with mMapCreateSuccess false and three rooms reported,
                    // the mode becomes 10 and the title shows room selection.
                    if (mCurrentMode == 11 && !mMapCreateSuccess) {
                        mCurrentMode = 10;
                        setTitleModeText(mCurrentMode);
                    } else if (mCurrentMode == 1) {
                        mCurrentMode = 16;
                    } else if (mCurrentMode == 2) {
                        mCurrentMode = 17;
                    }
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                }
                // The flag set by showSaveMapDialog blocks only one switch to room mode; it is
                // cleared on every room update.
                mMapCreateSuccess = false;
            }
        });
    }

    @Override
    public void setSelect(byte room_id, boolean select) {
        // Map view callback for a room tap. Adding an id already present or removing one that is
        // absent leaves the set unchanged.
        if (select) {
            mSelectRoomSet.add(room_id);
        } else {
            mSelectRoomSet.remove(room_id);
        }
        Log.e("Robot/ActivityHome", "setSelect:   " + mSelectRoomSet);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerNetworkReceiver in onResume.
        unregisterNetworkReceiver();
        // Lets the map view pause its drawing while the screen is hidden.
        mRobotMapApi.onPause();
    }

    @Override
    protected void initViews() {
        // Binds every view field the rest of the screen uses, except the dialog views, which the
        // dialog init methods bind.
        setContentView(R.layout.activity_home);
        mBackImage = (ImageView) findViewById(R.id.title_back);
        mSettingImage = (ImageView) findViewById(R.id.home_setting_image);
        mMapTextLayout = (RelativeLayout) findViewById(R.id.home_map_text_layout);
        mMapText = (TextView) findViewById(R.id.home_map_text);
        mStatusText = (TextView) findViewById(R.id.home_title_text);
        mHomeMapLayoutHide = (FrameLayout) findViewById(R.id.home_map_hide);
        mHomeMapLayout = (FrameLayout) findViewById(R.id.home_map);
        mNoMapLayout = (RelativeLayout) findViewById(R.id.home_layout_no_map);
        mCleanTimeText = (TextView) findViewById(R.id.home_tv_time);
        mBatteryText = (TextView) findViewById(R.id.home_battery_text);
        mCleanAreaText = (TextView) findViewById(R.id.home_area_num_text);
        mRechargeLayout = (LinearLayout) findViewById(R.id.home_charge_layout);
        mPlanLayout = (LinearLayout) findViewById(R.id.home_plan_layout);
        mCleanLayout = (LinearLayout) findViewById(R.id.home_clean_layout);
        mPowerModeLayout = (LinearLayout) findViewById(R.id.home_power_mode_layout);
        mMoreLayout = (LinearLayout) findViewById(R.id.home_more_layout);
        mRechargeImage = (ImageView) findViewById(R.id.home_charge_image);
        mPlanImage = (ImageView) findViewById(R.id.home_plan_image);
        mCleanImage = (ImageView) findViewById(R.id.home_clean_image);
        mPowerModeImage = (ImageView) findViewById(R.id.home_power_mode_image);
        mMoreImage = (ImageView) findViewById(R.id.home_more_image);
        mRechargeText = (TextView) findViewById(R.id.home_charge_text);
        mPlanText = (TextView) findViewById(R.id.home_plan_text);
        mCleanText = (TextView) findViewById(R.id.home_clean_text);
        mPowerModeText = (TextView) findViewById(R.id.home_power_mode_text);
        mMoreText = (TextView) findViewById(R.id.home_more_text);
        mNewVersionImage = (ImageView) findViewById(R.id.home_new_version);
        mHomeWarnLayout = (RelativeLayout) findViewById(R.id.home_warn_layout);
        mHomeWarnImage = (ImageView) findViewById(R.id.home_img_warn);
        mHomeWarnText = (TextView) findViewById(R.id.home_tv_warn_tip);
        mHomeWarnButton = (Button) findViewById(R.id.home_warn_button);
        mRightControlLayout = (RelativeLayout) findViewById(R.id.home_right_control_layout);
        mAreaLayout = (RelativeLayout) findViewById(R.id.home_area_layout);
        mSpotLayout = (RelativeLayout) findViewById(R.id.home_spot_layout);
        mWallLayout = (RelativeLayout) findViewById(R.id.home_wall_layout);
        mAreaEditLayout = (RelativeLayout) findViewById(R.id.home_area_edit_layout);
        mAreaImage = (ImageView) findViewById(R.id.home_area_image);
        mSpotImage = (ImageView) findViewById(R.id.home_spot_image);
        mWallImage = (ImageView) findViewById(R.id.home_wall_image);
        mAreaEditImage = (ImageView) findViewById(R.id.home_area_edit_image);
        mLocationImage = (ImageView) findViewById(R.id.home_map_location_image);
        mCaptureImage = (ImageView) findViewById(R.id.home_iv_capture);
        mControlLayout = (LinearLayout) findViewById(R.id.home_control_layout);
        mEditLayout = (LinearLayout) findViewById(R.id.home_edit_layout);
        mSaveLayout = (LinearLayout) findViewById(R.id.home_save_layout);
        mAddLayout = (LinearLayout) findViewById(R.id.home_add_layout);
        mAddImage = (ImageView) findViewById(R.id.home_add_image);
        mErrorLayout = (RelativeLayout) findViewById(R.id.home_error_layout);
        mErrorTitleText = (TextView) findViewById(R.id.home_error_title_text);
        mErrorSummeryText = (TextView) findViewById(R.id.home_error_summery_text);
        mErrorNextImage = (ImageView) findViewById(R.id.home_error_next_image);
        mNotificationTipLayout = (RelativeLayout) findViewById(R.id.home_rl_object_notification);
        mNotificationTip = (TextView) findViewById(R.id.home_tv_notification_tip);
        mNotificationSee = (TextView) findViewById(R.id.home_tv_notification_see);
        mAiObjectImageView = (ImageView) findViewById(R.id.home_ai_object_show);
        // Both banner texts scroll as marquees when they do not fit on one line.
        setScrollText(mHomeWarnText);
        setScrollText(mHomeWarnButton);

        // Device type 21 is the only type that keeps the object detection toggle.
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }

        // Types 20 and above, 4 and 9 get the map manage entry and the room entry; every other
        // type hides both.
        if (AppCache.deviceType >= 20
                || AppCache.deviceType == 4 || AppCache.deviceType == 9) {
            mPlanLayout.setVisibility(View.VISIBLE);
            mAreaLayout.setVisibility(View.VISIBLE);
        } else {
            mPlanLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        }

        // Writes a shared static: for every type except 21 the map filter MAP_DATA_ALL becomes 1,
        // and every later full map request in the app reads that value.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }
    }


    private void setScrollText(TextView textView) {
        // A single-line marquee that repeats without limit (-1). It only scrolls while the view is
        // selected and focusable, hence the focus calls and setSelected(true).
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    @Override
    protected void setListeners() {
        // The map manage dialog's buttons are wired to this same listener in initMapManageDialog,
        // which is why onClick also handles their ids.
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mMapTextLayout.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mPowerModeLayout.setOnClickListener(this);
        mPlanLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mHomeWarnButton.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mNotificationSee.setOnClickListener(this);
        mAiObjectImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for the home buttons and the map manage dialog buttons, keyed by view id.
        switch (view.getId()) {
            case R.id.home_setting_image://设置
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // Event mode 1 blocks opening settings; saveAreaMapJava logs this mode as a drag
                // in progress.
                if (mRobotMapApi.getEventMode() == 1) return;
                Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
                startActivity(intent);
                break;
            case R.id.home_error_layout://报错
                startErrorActivity();
                break;
            case R.id.home_more_layout://更多功能
                showMoreDialog();
                break;
            case R.id.home_map_text_layout:
                showMoreMapDialog();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_area_edit_image:
                clickAreaCleanButton();
                break;
            case R.id.home_clean_layout://全局扫地
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                clickCleanButton();
                break;
            case R.id.home_area_image://选区
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击选区清扫"));
                clickRoomSelectButton();
                break;
            case R.id.home_wall_image://沿墙
                clickWallCleanButton();
                break;
            case R.id.home_spot_image://定点
                clickSpotCleanButton();
                break;
            case R.id.home_add_layout:
                clickAddAreaButton();
                break;
            case R.id.home_power_mode_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风机按钮"));
                showPowerModeDialog();
                break;
            case R.id.home_save_layout://保存
                saveAreaMapJava();
                break;
            case R.id.home_plan_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击地图管理"));
                showMapManageDialog();
                break;
            case R.id.map_manage_drop_layout:
                dismissMapManageDialog();
                break;
            case R.id.map_manage_edit_button:
                // mCrlType 0 makes the next selectMapPlan push not count as a delete.
                mCrlType = 0;
                clickMapManageEdit();
                break;
            case R.id.map_manage_enable_button:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击编辑记忆地图"));
                mCrlType = 0;
                clickMapManageEnable();
                break;
            case R.id.map_manage_add_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击添加记忆地图"));
                clickMapManageAddImage();
                break;
            case R.id.map_manage_delete_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击删除记忆地图"));
                clickMapManageDeleteImage();
                break;
            // Relocation: resets the robot pose on the view, shows a spinner with timeout and
            // sends device control 3, the same command as seekLocationJava.
            case R.id.home_map_location_image:
                mRobotMapApi.reLocation();
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.home_warn_button:
                clickWarnButton();
                break;
            case R.id.home_tv_notification_see:
                mNotificationTipLayout.setVisibility(View.GONE);
                if (null != mAiObjectInfo) {
                    Log.i("Robot/ActivityHome", "onClick:mAiObjectInfo  " + mAiObjectInfo);
                    startAiObjectFoundFragment(mAiObjectInfo);
                }
                break;
            case R.id.home_ai_object_show:
                // AI开关: 已打开则关闭, 否则打开
                if (mAiEnable == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(0, AppCache.did);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(1, AppCache.did);
                }
                break;
            case R.id.home_charge_layout://回充
                // Logs the tap through EventBus, then asks before sending or cancelling the return
                // to the dock.
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充按钮"));
                showBackChargeDialog();
                break;
            default:
                break;
        }

    }

    /**
     * 从intent中获取传递的数据
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        // Set when the screen opens right after device setup. initData uses it once to show the
        // upgrade prompt.
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHome", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // Minutes since midnight, defaulting to 1320 (22:00).
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        // Defaults to 420 minutes (7:00).
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int useVoice = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        // Voice is on only when the stored value equals 1, its default.
        mVoiceEnabled = useVoice == 1;
        if (newVersion == 1) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        // Example: start 1320 and end 420 give 22:00-7:00. Hours are not padded, minutes are
        // padded to two digits.
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" + String.format("%02d", mQuietStartTime % 60) +
                "-" + String.valueOf(mQuietEndTime / 60) + ":" + String.format("%02d", mQuietEndTime % 60);
        // The prompt shows once per first start: the flag is cleared before the dialog opens.
        if (newVersion == 1 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }


    private void initMap() {
        // Creates the map API, binds it to the visible map layout and registers this screen for
        // status, map, room and object callbacks before any map data is parsed.
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, mHomeMapLayout);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(this);
        mRobotMapApi.setOnAiObjectListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void isGetGlobalData(boolean isGlobalData) {
            }

            @Override
            public void callRefreshMap() {
            }

            @Override
            public void callGetLidarMap() {
                // The lidar map is a single request with filter 4; the polling timer is cancelled
                // first so it does not send full map requests as well.
                cancelGetMapTimer();
                RobotApplication.getMasterRequest().getGlobalMapData(4, AppCache.did);
            }
        });
        //加载缓存地图, 2秒后清除背景
        Observable.create(emitter -> {
            // Runs on an io thread: parses the cached map of the same device, waits two seconds,
            // then clears the placeholder background on the main thread.
            updateCacheMapView();
            sleepCurrentThread(2 * 1000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> mRobotMapApi.setBackground(null));
    }


    private void initCleanMode() {
        // Builds the More grid from three parallel arrays: item i takes the disabled icon, enabled
        // icon and label at index i, so the arrays must stay the same length and order.
        mCleanModeList = new ArrayList<ModeInfo>();
        //清扫模式
        int[] modeDisableImages = {R.drawable.home_manual, R.drawable.home_edges,
                R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records};
        int[] modeEnableImages = {R.drawable.home_manual, R.drawable.home_edges_enabled,
                R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records};

        int[] modes = {R.string.home_mode_manual, R.string.home_mode_edge, R.string.home_mode_spot,
                R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule
                , R.string.home_mode_records};


        // Device type 10 adds two items at the end, nine in total. mModeIndexMap entries for modes
        // 8 and 9 point at indexes 7 and 8, which exist only for this type.
        if (AppCache.deviceType == 10) {
            modeDisableImages = new int[]{R.drawable.home_manual, R.drawable.home_edges,
                    R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro,
                    R.drawable.home_mode_random};
            modeEnableImages = new int[]{R.drawable.home_manual, R.drawable.home_edges_enabled,
                    R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro_selected,
                    R.drawable.home_mode_random_selected};
            modes = new int[]{R.string.home_mode_manual, R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_schedule
                    , R.string.home_mode_records, R.string.home_mode_gyro,
                    R.string.home_mode_random};
        }

        for (int i = 0; i < modeDisableImages.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(modeDisableImages[i]);
            info.setEnableImageResId(modeEnableImages[i]);
            info.setTextResId(modes[i]);
            // Every item starts unselected; setCleanModeFlag and refreshStatus select items later.
            info.setEnable(false);
            mCleanModeList.add(info);
        }
        mCleanModeAdapter = new ModeAdapter(this, mCleanModeList);
    }

    private void initPowerMode() {
        // Four fan levels in the order close, eco, normal, turbo. refreshPowerMode later selects
        // index power - 1.
        mPowerModeList = new ArrayList<>();
        //风机模式
        int[] modes = {R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(modes[i]);
            info.setEnable(false);
            mPowerModeList.add(info);
        }
        // Index 2 starts selected, so the fan bar opens at progress 2 before any status arrives.
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        // Four water levels in the order close, low, medium, high. refreshPowerMode later selects
        // index water - 10.
        mWaterModeList = new ArrayList<>();
        //水量模式
        int[] modes = {R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < modes.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setTextResId(modes[i]);
            info.setEnable(false);
            mWaterModeList.add(info);
        }
        // Index 1 starts selected, which the water bar shows as progress 0.
        mWaterModeList.get(1).setEnable(true);
    }

    private void initDeviceType() {
        //设备清扫模式 -> 模式列表下标
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(2, 1);
        mModeIndexMap.put(3, 2);
        mModeIndexMap.put(4, 3);
        mModeIndexMap.put(5, 4);
        mModeIndexMap.put(6, 5);
        mModeIndexMap.put(7, 6);
        mModeIndexMap.put(8, 7);
        mModeIndexMap.put(9, 8);
    }

    @Override
    public void NetJsonMessage(int cmd, String data) {
        // mResponse is read after the base call, and a null response skips every case.
        super.NetJsonMessage(cmd, data);
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            case 3003:
                // Robot Wi-Fi info: connect over TCP when the phone is on the same network
                if (mResponse.getResult() == 0) {
                    // The reply's ssid is compared with the phone's; a TCP link is opened only
                    // when both are non-empty and equal.
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String currentSsid = info.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(currentSsid)) {
                        String phoneSsid = new NetworkUtil(mContext).getSSID();
                        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->mCurrentSsid:" + phoneSsid);
                        if (!TextUtils.isEmpty(phoneSsid)) {
                            if (currentSsid.equals(phoneSsid)) {
                                String ip = info.get("ipaddr").getAsString();
                                int port = info.get("port").getAsInt();

                                // The first match creates the shared controller, listens for its
                                // connection and starts it. Later matches only point it at the new
                                // address and start it again.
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
            // Clean records: a successful reply is parsed and cached under historyMap, and a
            // failed one asks for the records again.
            case 3005:
                try {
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
                // Code 0 is the loading timeout; removing it before dismissing keeps it from
                // firing after the reply.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                break;
            // Replies 3010, 3011 and 3013 cancel the once-a-second stop retries when the robot
            // accepts.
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
                // Device selected: loads global info, work status, the map and Wi-Fi info.
                // Otherwise the device is selected again, so this repeats until it is accepted.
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
                // Marks the app as no longer connected once control is released.
                AppCache.isConnected = false;
                break;
            case 3022:
                // Settings changed on the device: cached values are read again on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case 3027:
                if (mResponse.getResult() == 0) {
                    // The stored voiceMode is the opposite of the switch's current state, and the
                    // switch flips after a success. Example: a checked switch stores 0 and then
                    // becomes unchecked.
                    int voiceOpen = mVoiceSwitch.isChecked() ? 0 : 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceOpen);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVoiceSwitch.setChecked(!mVoiceSwitch.isChecked());
                        }
                    });
                }
                break;
            case 3035:
                mResponse.getResult();
                break;
            case 3041:
                // A successful reply also cancels the stop retries and forgets the work status; a
                // failure shows a toast.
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
            case DeviceRsp.MapIdPushWorkStatusInfo:
                // A pushed work status only updates mAreaCleanFlag and the warning banner.
                syncDeviceStatus();
                break;
            case DeviceRsp.MapIdSetVirWallInfo:
                // Virtual wall and area replies share the same follow-up; isRefresh is true only
                // for the wall reply.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseWallData", e);
                }
                break;
            case DeviceRsp.MapIdSetAreaCleanInfo:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseAreaInfo", e);
                }
                break;
            case DeviceRsp.MapIdSetNavigatePositionInfo:
                break;
            case DeviceRsp.MapIdSetClearHistoryMap:
                // A failed reset shows a toast and stops here; a success fetches the map again
                // with filter 2048.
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
            case DeviceRsp.MapIdSetPlanParams:
                // Plan saved: all plan and map dialogs close and the map is fetched again. Loading
                // is dismissed whatever the result.
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissMapManageDialog();
                }
                dismissLoadingDialog();
                break;
            case DeviceRsp.MapIdSetNameParams:
                // Name saved. For a first-clean name (type 2) the plan editor opens next for the
                // map just named.
                mHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    if (mSetMapNameType == 2) {
                        startCleanPlanActivity(mMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case DeviceRsp.MapIdSelectMapPlan:
                // On the UI thread. ctrl_type 2 is the delete action, matching the 2 that
                // showDeleteMapDialog sends, so the entry at mCurrentPosition leaves both lists
                // and the cache file goes once no maps remain.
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
                                // A reply without ctrl_type throws, is caught and logged, and then
                                // skips the map refresh below.
                                int ctrlType = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (ctrlType == 2) {
                                    mMapList.remove(mCurrentPosition);
                                    mMemoryMapList.remove(mCurrentPosition);
                                    mMapPagerAdapter.notifyDataSetChanged();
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
                    // The comment below covers the saved case. If the user declined saving, both
                    // the save dialog and loading are closed instead.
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
                // Reply 3522 success starts cleaning in whatever mode is current.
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
        // Every binary message is handed to the map parser first, whatever its code; the switch
        // then adds screen-specific follow-ups.
        mRobotMapApi.parseMapData(cmd, data, 0);
        switch (cmd) {
            // Full map arrived: stops polling and the delayed fetch. If a save was pending, the
            // plan editor opens with the raw map bytes.
            case 4015:
                cancelGetMapTimer();
                mHandler.removeMessages(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
            // Global map push: same editor hand-off as 4015, but the spinner is only closed when
            // mGoMapEdit was set.
            case 4016:
                Log.e("Robot/ActivityHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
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
            // The robot asks whether the newly built map should be saved.
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });
                break;
            // Memory maps parsed. If the user was waiting for the manage dialog, the pager jumps
            // to mCurrentPosition and the dialog opens.
            case 4022:
                Log.e("Robot/ActivityHome", "onMemoryMapList: cmd=4022  :  " + mMemoryMapList.size() + " , " + mMemoryMapList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mClickMapManage) {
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
            // Record image: the JSON carries the taskid and the bytes are the encoded image. It is
            // saved under device id and task id, then code 2 refreshes the pager; any parse
            // failure is logged and dropped.
            long taskId = new Gson().fromJson(json, Response.class).getInfo().get("taskid").getAsInt();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i("Robot/ActivityHome", "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
            mImageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            mHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "get Map Exception", e);
        }
    }

    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        // Passes the ids of the rooms whose clean type is 1 to the map view; other rooms are left
        // out.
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
        // Runs on an io thread from initMap. For a different device than last time, all cached
        // settings, plans and maps are deleted and the new id is stored. For the same device, the
        // cached map is replayed through the 4015 parser.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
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
                    mRobotMapApi.parseMapData(4015, cacheGlobal, 0);
                }
            }
        }
    }

    private void syncDeviceStatus() {
        // A failed reply is ignored. Only mAreaCleanFlag and the warning are applied from this
        // reply; the other fields are read and then dropped.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            JsonObject info = mResponse.getInfo();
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
            // A missing waterlevel key is tolerated by its own catch; any other missing key throws
            // before handleWarn runs.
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

    void refreshStatus(final int minute, final int battery, final double cleanedArea, final int chargeStatus, final int workStatus,
                               final int powerPreference, final int isMop, final int waterLevel, final int dustBoxLevel,
                               final int mopLevel, final int faultType, final int faultCode, final int did) {
        // Applies one status push on the UI thread, and pushes for another device are ignored. The
        // warning is handled before mCurrentWorkStatus changes, and buttons are enabled before
        // refreshWorkMode, which may disable them again for its status.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "refreshStatus:   " + did + " ,AppCache.did: " + AppCache.did
                );
                if (did != AppCache.did) {
                    return;
                }
                mChargeStatus = chargeStatus;
                LogUtils.i("Robot/ActivityHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + workStatus + ", mCurrentMode : " + mCurrentMode);
                mChargeStatus = chargeStatus;
                handleWarn(faultType, faultCode);
                mCurrentWorkStatus = workStatus;
                setButtonEnable();
                refreshWorkMode(workStatus);

                mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion+"\n" +
                        "工作模式:" + workStatus+",错误码:"+faultCode+"\n" +
                        "电量:" + battery+",充电状态:"+chargeStatus+"\n" +
                        "风机:" + powerPreference+",水量:"+waterLevel+"尘盒:"+dustBoxLevel+",拖布:"+mopLevel+"\n";

                updateBatteryView(chargeStatus, battery, workStatus);
                refreshPowerMode(powerPreference, waterLevel);
                // The twice-clean grid item is selected while isMop is above zero.
                mCleanModeList.get(mModeIndexMap.get(5)).setEnable(isMop > 0);
                // The first push only records the time. After that, a full map is requested at
                // most every five seconds while isNeedGetGlobalMapData allows it. Example: pushes
                // at 0, 3 and 6 s request a map only at 6 s.
                long difTime = System.currentTimeMillis() - mRecTime;
                if (mRecTime == 0) {
                    mRecTime = System.currentTimeMillis();
                } else {
                    Log.e("Robot/ActivityHome", "getGlobalMapData-->>>> difTime : " + difTime + " ," + mRecTime);
                    if (isNeedGetGlobalMapData() && difTime > 5000) {
                        mRecTime = System.currentTimeMillis();
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }

                // Minutes are padded to two digits: 5 shows as 05.
                mCleanTimeText.setText(String.format("%02d", minute));

                // The area value is scaled by 0.01 and given one decimal. The pattern #.0 drops a
                // zero before the point, which the branch below adds back. Example: 50 gives .5,
                // shown as 0.5, and 1234 gives 12.3.
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String areaText = decimalFormat.format(cleanedArea * 0.01);
                if (cleanedArea < 95.0) {
                    mCleanAreaText.setText(MessageFormat.format("0{0}", areaText));
                } else {
                    mCleanAreaText.setText(areaText);
                }
            }
        });
    }

    private boolean isNeedGetGlobalMapData() {
        // Last fault codes 0x083E and 0x083C block map polling. Otherwise work statuses 1, 7, 20,
        // 25 and 36 allow it, and every other status does not.
        boolean needGet = false;
        if (mPreFaultCode == 0x083E || mPreFaultCode == 0x083C) {
            needGet = false;
        } else if (mCurrentWorkStatus == 0x0001 || mCurrentWorkStatus == 0x0007
                || mCurrentWorkStatus == 0x0019 || mCurrentWorkStatus == 0x0014
                || mCurrentWorkStatus == 0x0024) {
            needGet = true;
        }

        return needGet;
    }

    private void updateBatteryView(int chargeStatus, int battery, int workStatus) {
        // Charge status 1 disables the charge button; any other value enables it.
        if (chargeStatus == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        // Values of 100 and above show battery - 100, lower values show battery * 100 / 4.
        // Example: 104 shows 4 and 3 shows 75.
        if (battery >= 100) {
            mBatteryText.setText(String.valueOf(battery - 100));
        } else {
            mBatteryText.setText(String.valueOf(battery * 100 / 4));
        }
    }

    private void getMapDelay(int workMode) {
        // Schedules a full map fetch fifteen seconds later for every work status except 0, 2, 4,
        // 9, 31 and 37.
        switch (workMode) {
            case 0:
            case 0x0002:
            case 0x0004:
            case 0x0009:
            case 0x001F:
            case 0x0025:
                break;
            default:
                mHandler.sendEmptyMessageDelayed(1, 15000);
                break;
        }
    }

    private void refreshPowerMode(final int power, final int water) {
        // Power below 10 selects fan item power - 1, while 10 and above leave the fan items alone.
        // Water w selects item w - 10 for w from 11 to 13, and other values leave every water item
        // off. Example: power 3 selects item 2 and water 12 selects item 2.
        mPowerPreference = power;
        if (power < 10) {
            for (ModeInfo mode : mPowerModeList) {
                mode.setEnable(false);
            }
            int i = power - 1;
            // An out-of-range power value, such as 0, clears all fan items and returns before the
            // water items are touched.
            if (i >= mPowerModeList.size() || i < 0) {
                return;
            }
            mPowerModeList.get(i).setEnable(true);
        }
        int i = water - 10 - 1;
        for (ModeInfo mode : mWaterModeList) {
            mode.setEnable(false);
        }

        if (i >= mWaterModeList.size() || i < 0) {
            return;
        }
        mWaterModeList.get(i + 1).setEnable(true);
    }

    private void refreshWorkMode(int workMode) {
        // Maps the device work status onto the UI. Each case sets mCurrentMode and the grid flag,
        // the start button (0 start, 1 stop, 2 pause) and the charge button, then picks a layout.
        // Modes 10, 13, 16 and 17 are kept where a case checks them, so a push does not drop the
        // user out of room picking or wall editing.
        mNoMapLayout.setVisibility(View.GONE);
        switch (workMode) {
            // Idle: auto mode unless rooms are being picked. Drawn areas and the navigation target
            // are cleared, and the charge button follows mChargeStatus.
            case 0:
                if (mCurrentMode == 10) {
                    mCurrentMode = 10;
                } else {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.clearAreaMap();
                mRobotMapApi.clearNavigationPose();
                break;
            // Status 1 keeps room mode, with room editing off, or falls back to auto, and offers
            // pause.
            case 1:
                if (mCurrentMode == 10) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    setTitleModeText(mCurrentMode);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Status 2 sets auto mode, closes the spinner and opens the training or manual control
            // screen, chosen by isGoAIView.
            case 2:
                mCurrentMode = 11;
                setCleanModeFlag(11);
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.clearAreaMap();
                mHandler.removeMessages(0);
                dismissLoadingDialog();

                if(isGoAIView){
                   isGoAIView=false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                }else {
                    Intent intent = new Intent(this, ActivityManualControl.class);
                    //复用栈顶的activity
                    intent.setFlags(536870912);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 4);
                    startActivity(intent);
                }
                break;
            // Status 4: wall editing shows the edit bar, room mode stays with editing off, and
            // anything else returns to auto with the full layout.
            case 4:
                setPlayButton(0);
                setChargeButton(0);
                if (mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                    showAllWidget();
                }
                break;
            // Statuses 5, 10, 11, 12 and 21 disable the main buttons and show no map tools; only
            // the charge button stays usable in its cancel or pause style.
            case 5:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Statuses 6 and 7 switch to spot mode (3) with a pause button.
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            // Status 9 keeps wall editing, otherwise shows the spot layout with a start button.
            case 9:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 3;
                    setCleanModeFlag(3);
                    setPlayButton(0);
                    setChargeButton(0);
                    showSpotWidget();
                }
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 11:
                setButtonDisable();
                // Status 11 sets no start button style; setStatusView(5) only makes the charge
                // button clickable before it is restyled.
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 14:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case 20:
                mCurrentMode = 15;
                setCleanModeFlag(15);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(15);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Status 25 keeps room edge mode 17, otherwise sets mode 2; the grid shows mode 2
            // either way.
            case 25:
                if (mCurrentMode != 17) {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 27:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            // Status 31: wall editing or a pending area edit shows the edit bar, otherwise the
            // area layout. mAreaEditMode is consumed so the edit bar opens once per request.
            case 31:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Status 35 mirrors 31 for area mode, with the charge button following mChargeStatus.
            case 35:
                mCurrentMode = 4;
                if (mAreaEditMode) {
                    mAreaEditMode = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;
            // Status 36 keeps room mode 16, otherwise sets mode 1; the grid shows mode 1 either
            // way.
            case 36:
                if (mCurrentMode != 16) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 37:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 38:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            // Status 46 only acts while wall editing; every other mode is left untouched.
            case 46:
                if (mCurrentMode == 13) {
                    showEditLayout();
                }
                break;
            // Statuses 50 to 55 run mode 9, which has no map here: the map view and location
            // button are hidden and the no-map placeholder shown.
            case 50:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 51:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 52:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 55:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                //隐藏地图
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            // Statuses 56 to 60 run mode 8 with the map left visible.
            case 56:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 8;
                    setCleanModeFlag(8);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case 58:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 59:
                mCurrentMode = 8;
                setButtonDisable();
                setCleanModeFlag(8);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 8;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;
            default:
                break;
        }
    }

    private void showErrorTip(int errorId) {
        // Error ids 100 to 200 inclusive set the give-back text; other ids show the banner with
        // whatever text it already held.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);
        if (errorId >= 100 && errorId <= 200) {
            mHomeWarnText.setText(getString(R.string.fault_give_back));
        }
    }

    private void handleWarn(final int type, final int faultCode) {
        // Runs on the UI thread. Type 9 is this screen's own tips, and with code 0 it clears only
        // the area or wall edit tip. While the edit bar is visible, device warnings are ignored so
        // they do not cover that tip.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActivityHome", "handleWarn -> type : " + type + ", faultCode : " + faultCode);
                mErrorLayout.setVisibility(View.GONE);
                if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) return;
                if (type == 9 && faultCode == 0) {
                    if (TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_area_edit_tip))
                            || TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_wall_edit_tip))) {
                        mHomeWarnText.setText("");
                        mHomeWarnLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // A device code of 0 clears the banner and the twice flag. If self check or
                // relocation had been shown, the layout is applied again through setWallWidget.
                if (faultCode == 0) {
                    mTwiceCleanMode = false;
                    setWallWidget();
                    mHomeWarnText.setText("");
                    mHomeWarnLayout.setVisibility(View.GONE);
                    return;
                }
                // Types 0 and 1 fill the error card, 2 is a warning, 3 a status tip and 9 an app
                // tip; unknown types change nothing else.
                switch (type) {
                    case 0x00:  //设备异常
                    case 0x01:  //设备异常
                        showExceptionTip(faultCode);
                        break;
                    case 0x02:  //警告
                        showWarningTip(faultCode);
                        break;
                    case 0x03:  //设备工作状态
                        showStatusTip(faultCode);
                        break;
                    case 0x09:  //应用层额外增加的错误，如编辑模式等
                        showExtraTip(faultCode);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setWallWidget() {
        // Leaving self check or relocation clears the flag and re-applies the layout for the
        // current status. setWallVisibility hides the wall button while either flag is set.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }

        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    private void showExceptionTip(int type) {

        // Stored for startErrorActivity, which passes it to the error screen.
        mFaultCode = type;
        // Clickable with an arrow by default; some codes below turn both off because they have no
        // detail page.
        mErrorLayout.setClickable(true);

        String fauleTitle = "";
        String faultSummery = "";

        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);

        switch (type) {
            case 500:

                fauleTitle = getString(R.string.fault_title_500);
                faultSummery = getString(R.string.fault_summery_500);
                break;

            case 501:

                fauleTitle = getString(R.string.fault_title_501);
                faultSummery = getString(R.string.fault_summery_501);
                break;

            case 502:

                fauleTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);
                break;

            case 503:

                fauleTitle = getString(R.string.fault_title_503);
                faultSummery = getString(R.string.fault_summery_503);
                break;

            case 504:

                fauleTitle = getString(R.string.fault_title_504);
                faultSummery = getString(R.string.fault_summery_504);
                break;

            case 505:

                fauleTitle = getString(R.string.fault_title_505);
                faultSummery = getString(R.string.fault_summery_505);
                break;

            case 506:

                fauleTitle = getString(R.string.fault_title_506);
                faultSummery = getString(R.string.fault_summery_506);
                break;

            case 507:

                fauleTitle = getString(R.string.fault_title_507);
                faultSummery = "";
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 508:

                fauleTitle = getString(R.string.fault_title_508);
                faultSummery = getString(R.string.fault_summery_508);
                break;

            case 509:

                fauleTitle = getString(R.string.fault_title_509);
                faultSummery = getString(R.string.fault_summery_509);
                break;

            case 510:

                fauleTitle = getString(R.string.fault_title_510);
                faultSummery = getString(R.string.fault_summery_510);
                break;

            case 511:

            case 512:// 左右轮

                fauleTitle = getString(R.string.fault_title_511_512);
                faultSummery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            case 513:

                fauleTitle = getString(R.string.fault_title_513_514);
                faultSummery = getString(R.string.fault_summery_513_514);
                break;

            case 514:

                fauleTitle = getString(R.string.fault_title_513_514);
                faultSummery = getString(R.string.fault_summery_513_514);
                break;

            case 515:

                fauleTitle = getString(R.string.fault_title_515);
                faultSummery = getString(R.string.fault_summery_515);
                break;

            // Code 516 has neither title nor summary, so the card is not shown.
            case 516:

                faultSummery = "";
                break;

            case 517:

                fauleTitle = getString(R.string.fault_title_517);
                faultSummery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;

            // Code 518 also re-enables the buttons and shows the charge button in its greyed
            // finished style (3).
            case 518:

                fauleTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);

                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;

            case 519:

                fauleTitle = getString(R.string.fault_title_519);
                faultSummery = getString(R.string.fault_summery_519);
                break;

            case 520:

                fauleTitle = getString(R.string.fault_title_520);
                faultSummery = getString(R.string.fault_summery_520);
                break;

            // Codes 521 to 523 forget the work status, so the click handlers fall back until the
            // next status push.
            case 521:

                mCurrentWorkStatus = -1;
                fauleTitle = getString(R.string.fault_title_521);
                faultSummery = getString(R.string.fault_summery_521);
                break;

            case 522:

                mCurrentWorkStatus = -1;
                fauleTitle = getString(R.string.fault_title_522);
                faultSummery = getString(R.string.fault_summery_522);
                break;

            case 523:

                mCurrentWorkStatus = -1;
                fauleTitle = getString(R.string.fault_title_523);
                faultSummery = getString(R.string.fault_summery_523);
                break;

            case 2003:

                mErrorNextImage.setVisibility(View.GONE);
                fauleTitle = getString(R.string.fault_title_2003);
                faultSummery = "";
                mErrorLayout.setClickable(false);
                break;

            case 525:

                fauleTitle = getString(R.string.fault_title_525);
                faultSummery = "";
                break;

            case 526:

                fauleTitle = getString(R.string.fault_title_526);
                faultSummery = "";
                break;

            case 100:

                fauleTitle = getString(R.string.fault_title_100);
                faultSummery = getString(R.string.fault_summery_100);
                break;

            // Unknown codes return with the card still hidden, since handleWarn hid it before
            // calling this.
            default://未找到故障码
                return;
        }

        // 展示故障信息
        if (!TextUtils.isEmpty(fauleTitle) || !TextUtils.isEmpty(faultSummery)) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setVisibility(View.GONE);
            // A card with only a title hides the summary line.
            if (TextUtils.isEmpty(faultSummery)) {
                mErrorSummeryText.setVisibility(View.GONE);
            } else {
                mErrorSummeryText.setVisibility(View.VISIBLE);
            }
            mErrorTitleText.setText(fauleTitle);
            mErrorSummeryText.setText(faultSummery);
        }
    }

    /**
     * 跳转错误页面
     */
    private void startErrorActivity() {
        // The error screen receives the code that showExceptionTip last stored.
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * 显示警告提示信息
     *
     * @param type （2000尘盒已满，2003低电量）
     */
    private void showWarningTip(int type) {

        // Orange warning style. Codes other than 2000 and 2003 show the banner with its previous
        // text.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        mHomeWarnImage.setImageResource(R.drawable.icon_warn);

        switch (type) {
            case 2000:

                mHomeWarnText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;

            case 2003:

                mHomeWarnText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            default:
                break;
        }
    }

    /**
     * 显示状态提示信息
     *
     * @param status
     */
    private void showStatusTip(int status) {
        // Green tip style. Code 2100 adds an end-task button; clickWarnButton then stops or
        // cancels depending on the work status.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);

        switch (status) {
            case 2100:
                // 退座异常
                mHomeWarnText.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();

                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;

            case 2101:
                // 充电失败
                mHomeWarnText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;

            case 2102:
                // 清扫完成回充
                mHomeWarnText.setText(getString(R.string.home_clean_ok_go_home));
                break;

            case 2103:
                // 充电中
                mHomeWarnText.setText(getResources().getString(R.string.home_status_charging));
                // 2103 and 2105 set mIsChargeFinished to false and true respectively.
                mIsChargeFinished = false;
                break;

            case 2104:
                // 回充
                mHomeWarnText.setText(getResources().getString(R.string.home_status_recharge));
                break;

            case 2105:
                // 充电完成
                mHomeWarnText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;

            case 2106:
                // 等待充电
                mHomeWarnText.setText(getString(R.string.fault_broken_charging_wait));
                break;

            case 2107:
                // 预约清扫
                setWallWidget();
                mHomeWarnText.setText(getString(R.string.fault_global_appoint_clean));
                break;

            case 2108:
                // 重定位
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;

            case 2109:
                // 二次清扫
                mTwiceCleanMode = true;
                mHomeWarnText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;

            case 2110:
                // Same ordering as 2108: set the self-check flag first, then apply the layout
                // without the wall button.
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mHomeWarnText.setText(getString(R.string.fault_robot_self_checking));
                break;
            default:
                break;
        }

    }

    /**
     * 额外的提示类型 1.正在连接 ，2.初始化编辑区域，3.虚拟墙模式
     */
    private void showExtraTip(int type) {

        // Type 1 is shown at start; 2 and 3 come from showEditLayout. handleWarn with type 9 and
        // code 0 clears only 2 and 3.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);

        switch (type) {
            case 1:
                mHomeWarnText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mHomeWarnText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mHomeWarnText.setText(getString(R.string.home_wall_edit_tip));
                break;
            default:
                break;
        }

    }

    /**
     * 5秒循环获取一次地图
     *
     * @param mapType
     */
    public void getGlobalMapData(final int mapType) {

        // Restarts polling: any running timer is cancelled, then getGlobalMapDataJava(mapType)
        // runs at once and every five seconds. It stops only through cancelGetMapTimer, which map
        // arrivals, the exit dialog and onDestroy call.
        cancelGetMapTimer();

        // After cancelGetMapTimer both fields are null, so a new timer and task are made on every
        // call.
        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }

        if (mTask == null) {

            mTask = new TimerTask() {

                @Override
                public void run() {
                    LogUtils.i("Robot/ActivityHome", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };

            // The task runs on the Timer's own thread, not the UI thread; it only sends a request.
            mGetMapTimer.schedule(mTask, 0L, 5000L);
        }
    }


    public void cancelGetMapTimer() {

        // A cancelled Timer cannot be scheduled again, so it is dropped and getGlobalMapData
        // builds a new one.
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            mTimeCount = 0;
        }

        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * 解析请求回来的数据
     */
    private void parseRecordInfo(JsonObject deviceCleanRecordInfo) {
        // Keeps the records with a nonzero map id, copies each map's matching task id into
        // mMapList, asks for a record image per map, then refreshes the pager view on the UI
        // thread.
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo : " + deviceCleanRecordInfo);
        List<HistoryInfo> list = new ArrayList<>();
        try {

            JsonArray cleantask = deviceCleanRecordInfo.getAsJsonArray("cleantask");
            if (cleantask != null) {

                for (JsonElement item : cleantask) {
                    JsonObject object = item.getAsJsonObject();

                    HistoryInfo historyInfo = new Gson().fromJson(object, HistoryInfo.class);
                    // Records with map id 0 are skipped.
                    if (historyInfo.getMapId() == 0) {
                        continue;
                    }

                    list.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "query device clean info Exception : ", e);
        }

        // No usable records: returns before touching mMapList.
        if (list.isEmpty()) {
            return;
        }

        LogUtils.e("Robot/ActivityHome", "parseRecordInfo list : " + list);

        // 更新清扫地图
        for (CleanPlanInfo.MapInfo itemMapInfo : mMapList) {

            int mapId = itemMapInfo.getMapHeadId();
            LogUtils.i("Robot/ActivityHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo historyInfo : list) {
                LogUtils.e("Robot/ActivityHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                if (mapId == historyInfo.getMapId()) {
                    itemMapInfo.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }

        LogUtils.i("Robot/ActivityHome", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo itemMapInfo : mMapList) {

                int taskId = (int) itemMapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHome", "get History Map -> taskId : " + taskId);
                // Images arrive later through NetJsonBinaryMessage, keyed by task id.
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                updateView();
            }
        });
    }

    /**
     * 启动停止定时器
     */
    private void stopCleanTimer() {

        // For work statuses 1, 4, 6, 7, 9, 30 and 31 it sends stopClean once a second until a
        // reply cancels the timer. Replies 3010, 3011, 3013 and 3041 do that. Any other status
        // cancels a running timer instead.
        if (mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 6
                || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9) {

            // A running timer and task are reused, so repeated calls never schedule a second task.
            if (mStopCleanTimer == null) {
                mStopCleanTimer = new Timer();
            }
            if (mStopCleanTask == null) {

                mStopCleanTask = new TimerTask() {

                    @Override
                    public void run() {
                        stopClean(ActivityHomeTHA.this);
                    }
                };

                mStopCleanTimer.schedule(mStopCleanTask, 0L, 1000L);
            }
        } else {
            cancelStopCleanTimer();
        }
    }


    /**
     * 取消计时器
     */
    private void cancelStopCleanTimer() {

        // Same pattern as cancelGetMapTimer: a cancelled Timer cannot be reused, so both
        // references are cleared.
        if (mStopCleanTimer != null) {
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }

        if (mStopCleanTask != null) {
            mStopCleanTask = null;
        }
    }

    /**
     * 设置按钮可用性
     */
    private void setButtonEnable() {

        // Makes the main bar and map tools clickable at full opacity and shows the right control
        // column.
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);

        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);

        mRightControlLayout.setVisibility(View.VISIBLE);

        mRechargeText.setAlpha(1);
        mPlanText.setAlpha(1);
        mCleanText.setAlpha(1);
        mPowerModeText.setAlpha(1);
        mMoreText.setAlpha(1);

        mRechargeImage.setAlpha(1f);
        mPlanImage.setAlpha(1f);
        mCleanImage.setAlpha(1f);
        mPowerModeImage.setAlpha(1f);
        mMoreImage.setAlpha(1f);
    }

    /**
     * 设置按钮不可用
     */
    private void setButtonDisable() {

        // Dims the main bar and map tools to half opacity, makes them unclickable and hides the
        // right control column. setChargeButton may later re-enable the charge button alone.
        mRechargeLayout.setClickable(false);
        mPlanLayout.setClickable(false);
        mCleanLayout.setClickable(false);
        mPowerModeLayout.setClickable(false);
        mMoreLayout.setClickable(false);

        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);

        mRightControlLayout.setVisibility(View.GONE);

        mRechargeText.setAlpha(0.5f);
        mPlanText.setAlpha(0.5f);
        mCleanText.setAlpha(0.5f);
        mPowerModeText.setAlpha(0.5f);
        mMoreText.setAlpha(0.5f);

        mRechargeImage.setAlpha(0.5f);
        mPlanImage.setAlpha(0.5f);
        mCleanImage.setAlpha(0.5f);
        mPowerModeImage.setAlpha(0.5f);
        mMoreImage.setAlpha(0.5f);
    }

    /**
     * 设置清扫按钮状态
     *
     * @param status
     */
    private void setPlayButton(int status) {

        // mPlayTextStatus records the action the button shows. clickCleanButton uses it when the
        // work status does not decide: 0 start, 2 pause, anything else stop.
        mPlayTextStatus = status;

        switch (status) {

            case 0:
                mCleanImage.setImageResource(R.drawable.home_start_gray);
                mCleanText.setText(getString(R.string.home_status_start));
                break;

            case 1:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;

            case 2:
                mCleanImage.setImageResource(R.drawable.home_stop);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;

            default:
                break;
        }
    }

    /**
     * 设置充电按钮是否可用（true 不可用）
     */
    private void setChargeButton(boolean isDisable) {
        // true dims and disables only the charge button; false restores it. Text and icon are left
        // as they are.
        if (isDisable) {
            mRechargeLayout.setClickable(false);

            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
        } else {
            mRechargeLayout.setClickable(true);

            mRechargeImage.setAlpha(1f);
            mRechargeText.setAlpha(1f);
        }
    }

    /**
     * 设置充电按钮状态
     * <p>
     * type 0默认状态
     * type 1充电中
     * type 2充电暂停
     * type 3充电完成
     * type 4前一次状态
     */
    private void setChargeButton(int type) {

        // Type 4 resolves through mChargeStatus: 1 gives the finished style (3) and any other
        // value the default (0).
        switch (type) {

            case 0://默认状态
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);

                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;

            case 1://充电中
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);

                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;

            case 2://充电暂停
                mRechargeImage.setImageResource(R.drawable.home_stop);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);

                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;

            case 3://充电已完成,不可点击
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);

                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;

            case 4://前一次状态
                if (mChargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置状态展示
     *
     * @param status
     */
    private void setStatusView(int status) {

        // Statuses 0, 1, 2 and 5 enable the charge button, 3 and 4 disable it, and other values
        // change nothing.
        switch (status) {

            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;

            case 3:
            case 4:
                setChargeButton(true);
                break;

            default:
                break;
        }
    }

    /**
     * 设置按钮状态
     *
     * @param isReCharging
     */
    private void setButtonStatus(boolean isReCharging) {
        // true disables every button, then re-enables only charging with the cancel text; false
        // enables all with the return text.
        LogUtils.i("Robot/ActivityHome", "setButtonStatus -> isReCharging : " + isReCharging);

        if (isReCharging) {

            setButtonDisable();

            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_cancel_charge));

        } else {

            setButtonEnable();
            setChargeButton(false);
            mRechargeText.setText(getString(R.string.home_status_recharge));
        }
    }

    /**
     * 设置清扫偏好
     *
     * @param type
     */
    private void setCleanPreference(int type) {
        // Sends preference slot 1 with the given value through the native command list.
        LogUtils.i("Robot/ActivityHome", "setCleanPreference -> type : " + type);
        mCleanPreference = 1;

        ArrayList<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add("" + mCleanPreference);
        list.add("" + type);
        NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.DeviceSetCleanPreference, list);
    }

    private void seekLocation() {
        // Native path with the device id as the only parameter.
        ArrayList params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        NativeCallerImpl.getInstance().invokeNative(ActivityHomeTHA.this, DeviceRsp.DeivceSeekLocaltion, params);
    }

    private void setQuietEnable(boolean enable) {
        // Parameters are the enable flag ("1" or "0"), then the start and end minutes.
        List params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add("" + mQuietStartTime);
        params.add("" + mQuietEndTime);
        NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.DeivceSetQuietHours, params);
    }

    private void showSetQuietDialog() {
        // OK closes the More dialog and enables quiet hours with the stored times.
        new RobotDialog(ActivityHomeTHA.this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        setQuietEnable(true);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void setVoiceStatus() {
        // Sends control item 3 with the opposite of the switch state: enable ^ 1 turns 1 into 0.
        // The 3027 reply then flips the switch and stores the new value.
        boolean checked = mVoiceSwitch.isChecked();
        int enable;
        if (checked) {
            enable = 1;
        } else {
            enable = 0;
        }
        List params = NativeCallerImpl.getInstance().getListParams();
        params.add("3"); // 表示声音开关
        params.add("" + (enable ^ 1));
        NativeCallerImpl.getInstance().invokeNative(ActivityHomeTHA.this, DeviceRsp.DeviceModifyCtrlInfo, params);
    }

    /**
     * 升级
     */
    private void update() {
        // A new version shows the upgrade prompt. Otherwise a known system version is shown as the
        // latest, and an empty one shows nothing.
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        final String osVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
        if (newVersion == 1) {
            showDeviceUpgradeDialog();
        } else if (!TextUtils.isEmpty(osVersion)) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, osVersion));
        }
    }

    private void showDeviceUpgradeDialog() {
        // OK opens device settings with update=true and closes the More dialog.
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHomeTHA.this, ActivityDeviceSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void setMatchParent(Dialog dialog) {
        // Sizes the dialog window to the full display and pins it to the bottom.
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);     //设置生效
    }


    private void showPowerModeDialog() {

        if (mPowerModeDialog == null) {
            View powerView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode_default, null);
            mPowerSeekBar = (SeekBar) powerView.findViewById(R.id.dialog_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }
            });
            mWaterSeekBar = (SeekBar) powerView.findViewById(R.id.dialog_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }
            });

            // Touches that no child view takes close the dialog.
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                @Override
                public boolean onTouchEvent(MotionEvent event) {

                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(powerView);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // The bars open at the selected items; the first selected item wins.
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        // Water items 0 and 1 both open the water bar at progress 0; item i above 0 opens at i -
        // 1.
        for (int i = 0; i < mWaterModeList.size(); i++) {
            if (mWaterModeList.get(i).isEnable()) {
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                } else {
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }
        mPowerModeDialog.show();

        // The entry icon stays selected while the dialog is open; dismissPowerModeDialog restores
        // it.
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    private void dismissPowerModeDialog() {
        // Skips dismiss while the activity is finishing but still restores the icon.
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    private void showMoreDialog() {
        // Built once. Grid taps go to clickCleanMode with the item's position.
        if (mCleanModeDialog == null) {
            View moreView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout modeLayout = (LinearLayout) moreView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = modeLayout.getLayoutParams();
            // Type 10 has nine items and gets the taller height.
            layoutParams.height = (AppCache.deviceType == 10) ? getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2) :
                    getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);

            modeLayout.setLayoutParams(layoutParams);
            GridView modeGrid = (GridView) moreView.findViewById(R.id.dialog_clean_mode_grid_view);

            modeGrid.setAdapter(mCleanModeAdapter);
            modeGrid.setOnItemClickListener((adapterView, view, position, l) -> {
                clickCleanMode(position);
            });

            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                @Override
                public boolean onTouchEvent(MotionEvent event) {

                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(moreView);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        // Redraws the grid so the selected items match the latest status.
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
        mMoreImage.setImageResource(R.drawable.home_more_select);

    }

    protected void dismissMoreDialog() {

        if (mCleanModeDialog != null && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
        mMoreImage.setImageResource(R.drawable.home_more);

    }


    private void initCleanPlanDialog() {
        // One dialog switches between browse and edit. In browse, tapping a plan starts it on the
        // current map; in edit, it opens the plan editor. cleanEdit and cleanCtrl swap to match,
        // and every exit resets to browse.
        View cleanPlanView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);

        ListView cleanPlanListView = (ListView) cleanPlanView.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) cleanPlanView.findViewById(R.id.dialog_clean_all_text);

        LinearLayout cleanLayout = (LinearLayout) cleanPlanView.findViewById(R.id.dialog_clean_layout);
        LinearLayout cleanEdit = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtrl = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout cleanAdd = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_add_layout);
        LinearLayout cleanDone = (LinearLayout) cleanPlanView.findViewById(R.id.home_clean_done_layout);


        int mWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);

        cleanLayout.setLayoutParams(new FrameLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // Delete tap: back to browse, close the list and ask for confirmation before sending.
        mCleanPlanListAdapter.setOnDeleteClickListener(planId -> {
            // delete plan
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(planId);
        });
        cleanPlanListView.setAdapter(mCleanPlanListAdapter);
        mAllCleanPlanText.setOnClickListener(v -> {
            // In edit mode the all-plans entry opens the editor for plan 1 with mode 2; otherwise
            // it starts plan 1 on the current map.
            if (mCleanPlanListAdapter.getIsEdit()) {
                // edit
                mCleanPlanListAdapter.setEdit(false);
                cleanEdit.setVisibility(View.VISIBLE);
                cleanCtrl.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                // 开始全局清扫
                showLoadingDialog();
                // Code 0 is the loading timeout; the selectMapPlan reply removes it.
                mHandler.sendEmptyMessageDelayed(0 ,10 * 1000);
                int mapId = mRobotMapApi.getMapHeadId();
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }
        });

        // 编辑
        cleanEdit.setOnClickListener(v -> {
            cleanEdit.setVisibility(View.GONE);
            cleanCtrl.setVisibility(View.VISIBLE);

            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        cleanAdd.setOnClickListener(v -> {
            // Adding a plan needs memory maps enabled, a history map (flag 1) and fewer than five
            // plans; each check that fails shows its own toast.
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }

            List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
            if (list != null && list.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }

            mCleanPlanListAdapter.setEdit(false);
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);

            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });

        // done
        cleanDone.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // Same browse and edit split as the all-plans entry, but for the tapped plan and its id.
        cleanPlanListView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("Robot/ActivityHome", "onItemClick : " + position);

            if (mCleanPlanListAdapter.getIsEdit()) {
                // edit
                mCleanPlanListAdapter.setEdit(false);
                cleanEdit.setVisibility(View.VISIBLE);
                cleanCtrl.setVisibility(View.GONE);
                CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                // 区域清扫
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0 ,10 * 1000);
                int mapId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan plan = (CleanPlanInfo.RoomCleanPlan) mCleanPlanListAdapter.getList().get(position);
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, plan.getRoomCleanPlanId(), 1);
            }

        });


        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(cleanPlanView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancelling by back or outside tap resets the dialog to browse mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });

    }

    private void showCleanPlanDialog() {
        // Needs plan info from the map and at least one room; otherwise it returns or shows a
        // toast.
        CleanPlanInfo info = mRobotMapApi.getCleanPlanInfo();
        if (info == null) {
            return;
        }

        if (info.getCleanRoomNumber() == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCleanPlanListAdapter != null) {
            mCleanPlanListAdapter.setEdit(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }
        // Opens in browse mode; showing an open dialog again is skipped.
        if (!mCleanPlanDialog.isShowing()) {
            mCleanPlanDialog.show();
        }
    }

    /**
     * 隐藏清扫计划对话框，使入口图标恢复未选中状态。
     * dismiss clean plan dialog and change entrance icon resource
     */
    protected void dismissCleanPlanDialog() {
        // Runs on the UI thread so callbacks from other threads can call it.
        runOnUiThread(new Runnable() {

                          @Override
                          public void run() {
                              if (mCleanPlanDialog != null && !isFinishing()) {
                                  mCleanPlanDialog.dismiss();
                              }
                              mPlanImage.setImageResource(R.drawable.home_map_gray);
                          }
                      }
        );
    }

    private void showDeletePlanDialog(int planId) {
        // OK sends the plan id with action 2, the same value that selectMapPlan replies report as
        // ctrl_type 2 for a delete.
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0 ,10 * 1000);
                        int mapId = mRobotMapApi.getMapHeadId();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showSaveMapDialog() {
        // Marks the map as just created, which stops the next onRoomEnableInfo from switching to
        // room mode. Both buttons send saveMemoryMap, and only OK sets mSaveMapFlag so the reply
        // opens the editor.
        mMapCreateSuccess = true;
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
        // The dialog is built once; later calls only reset its texts and buttons.
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(ActivityHomeTHA.this).builder();
        }

        mSaveMapDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did,true);
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSaveMapFlag = false;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did,false);
            }
        });
        // Not shown while finishing or when already open.
        if (!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {

                          @Override
                          public void run() {
                              if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
                                  mSaveMapDialog.dismiss();
                              }
                          }
                      }
        );
    }

    private void startCleanPlanAllActivity(String mapName ,int mode) {
        // Opens the editor for plan 1 with the cached map bytes; mode tells the editor which entry
        // opened it.
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    private void startCleanPlanActivity2(String mapName ,CleanPlanInfo.RoomCleanPlan plan) {
        // Opens the editor with the cached map bytes. A null plan opens a new plan with id -1 and
        // an empty name.
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName ,CleanPlanInfo.RoomCleanPlan plan) {
        // Same as startCleanPlanActivity2: cached map bytes, and id -1 with an empty name when
        // plan is null.
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName,CleanPlanInfo.RoomCleanPlan plan,byte[] data){
        // Variant that passes map bytes just received instead of the cached copy.
        LogUtils.i("Robot/ActivityHome","startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name",mapName);
        if(plan != null){
            intent.putExtra("plan_name",plan.getPlanName());
            intent.putExtra("plan_id",plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name","");
            intent.putExtra("plan_id",-1);
        }
        intent.putExtra("global_data",data);
        startActivity(intent);
    }

    private void initNewMapDialog() {
        // Reuses the plan list layout with only the new-map row shown; tapping it opens the
        // history map screen.
        final View view;
        final LinearLayout dialogLayout;
        final RelativeLayout mapNewLayout;
        final LinearLayout mapListLayout;
        view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        mapNewLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
        mapListLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
        mapNewLayout.setVisibility(View.VISIBLE);
        mapListLayout.setVisibility(View.GONE);
        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(param);

        mapNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMapDialog();
                startActivity(new Intent(mContext,ActivityHistoryMap.class));
            }
        });
        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private void initMoreMapDialog() {
        // Map list dialog. A tap selects the map, in edit mode it opens the all-plans editor, and
        // adding stops at five maps.
        mMapListAdapter = new MapListAdapter(this);
        final View view;
        view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mapListView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView mapCountText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        final LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        final LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        final LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        final LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        mapCountText.setVisibility(View.GONE);
        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(param);
        mapListView.setAdapter(mMapListAdapter);
        // Delete tap: back to browse, close, then confirm before sending.
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(position);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // A null or five-entry list shows the limit toast instead.
                if (list != null && list.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    startActivity(new Intent(mContext, ActivityHistoryMap.class));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // The position is checked against the list, and a stale one is only logged.
                if (list != null && position < list.size()) {
                    final int mapHeadId = list.get(position).getMapHeadId();
                    list.get(position).getMapName();
                    if (mMapListAdapter.getIsEdit()) {
                        editLayout.setVisibility(View.VISIBLE);
                        ctrlLayout.setVisibility(View.GONE);
                        mMapListAdapter.setEdit(false);
                        mMapListAdapter.notifyDataSetChanged();
                        startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                    } else {
                        showTimeOutLoadingDialog();
                        // Sends the map head id with plan 0 and action 1; showDeleteMapDialog
                        // sends action 2 for a delete.
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did,mapHeadId,0,1);
                    }
                } else {
                    LogUtils.e("Robot/ActivityHome", "onItemClick SelectMap Error ! position : " + position);
                }
            }
        });
        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showMoreMapDialog() {
        // A null or empty list shows the new-map dialog instead of the list.
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHome", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            if (!mMoreMapDialog.isShowing()) mMoreMapDialog.show();
        } else {
            if (!mNewMapDialog.isShowing()) mNewMapDialog.show();
        }
    }

    private void dismissMapDialog() {
        // Closes whichever of the two map dialogs is open, on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNewMapDialog != null && mNewMapDialog.isShowing()) mNewMapDialog.dismiss();
                if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) mMoreMapDialog.dismiss();
            }
        });
    }

    private void initMapManageDialog() {
        // Binds the dialog's views, wires its buttons to onClick, and sets up the pager over
        // mMemoryMapList.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = (RelativeLayout) view.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout) view.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout) view.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) view.findViewById(R.id.map_manage_map_name);
        mMapLineImage = (ImageView) view.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView) view.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView) view.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) view.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) view.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (Button) view.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button) view.findViewById(R.id.map_manage_edit_button);

        // 点击事件
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);
        // 创建Dialog
        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        // Requests a full-size window with no padding around the content.
        WindowManager.LayoutParams lp = mMapManageDialog.getWindow().getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissMapManageDialog();
            }
        });

        LogUtils.i("Robot/ActivityHome", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);

        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps mCurrentMapId in step with the visible page. The adapter list is read,
                // which is the same list object as mMemoryMapList.
                mCurrentMapId = ((MemoryMap) mMapPagerAdapter.getMList().get(i)).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Fills the dialog for the current list, possibly empty.
        updateView();
    }



    private void showMapManageDialog() {
        // Loads the list from the cache that onMemoryMapList writes, finds the current map's page
        // on the first call, and shows the dialog. While the robot runs, it asks to stop first.
        // With no cached maps it asks for them and waits up to 20 s, and the 4022 message then
        // opens the dialog.
        ArrayList<MemoryMap> cachedMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext,"memoryMap");
        mMemoryMapList.clear();
        if (cachedMapList != null) {
            mMemoryMapList.addAll(cachedMapList);
        }
        // Example: maps with ids 5, 7 and 9 with the current map head id 7 set mCurrentPosition to
        // 1.
        if(!isForPosition){
            isForPosition = true;
            if(mMemoryMapList!=null){
                for (int i = 0; i < mMemoryMapList.size(); i++) {
                    if(mMemoryMapList.get(i).getmMapId() == mRobotMapApi.getMapHeadId()){
                        mCurrentPosition = i;
                    }
                }
            }
        }
        Log.i("Robot/ActivityHome", "showMapManageDialog: "+mMapPagerAdapter.getMemoryMaplist());
        updateView();
        if (mMapPagerAdapter != null) mMapPagerAdapter.notifyDataSetChanged();
        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok)).setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    stopClean(ActivityHomeTHA.this);
                                    if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                                        mMapPagerAdapter.notifyDataSetChanged();
                                        if (mMapManageDialog != null && !mMapManageDialog.isShowing())
                                            mMapManageDialog.show();
                                    } else {
                                        mClickMapManage = true;
                                        mPlanImage.setImageResource(R.drawable.home_map);
                                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                                        showTimeOutLoadingDialog(20000);
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        } else {
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mMapPagerAdapter.notifyDataSetChanged();
                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                    mMapManageDialog.show();
                }
            } else {
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                showTimeOutLoadingDialog(20000);
            }
        }
    }


    private void dismissMapManageDialog() {
        // Also clears the pending-open flag so a late 4022 message does not reopen the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                    mMapManageDialog.dismiss();
                }
                mClickMapManage = false;
                mPlanImage.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    private void updateView(Integer... pos) {
        // An optional argument sets mCurrentPosition. An empty list shows the no-map view with a
        // New map button; otherwise the map at the position is named, or given the default name
        // when it has none.
        if (pos != null && pos.length > 0)
            mCurrentPosition = pos[0];
        LogUtils.i("Robot/ActivityHome", "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if(mMemoryMapList!=null && mMemoryMapList.size() > 0){
                // A position past the end keeps the previous mMapName.
                if(mCurrentPosition<mMemoryMapList.size()){
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                if(TextUtils.isEmpty(mMapName)){
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        updatePointLayout();
    }

    public void updatePointLayout() {
        // One dot per map, and the dot at mCurrentPosition uses the selected drawable. Example:
        // three maps at position 1 give unselected, selected, unselected.
        mMapPointLayout.removeAllViews();
        int listSize = mMemoryMapList == null ? 0 : mMemoryMapList.size();
        for (int index = 0; index < listSize; index++) {
            ImageView view = new ImageView(this);
            int sizePx = (int) getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int marginPx = (int) getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            if (index == mCurrentPosition) {
                view.setLayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                view.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                view.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            params.leftMargin = marginPx;
            params.rightMargin = marginPx;
            mMapPointLayout.addView(view, params);
        }
    }

    private void getHistoryInfo(){
        // Native request for clean records; the reply comes back as command 3005.
        LogUtils.i("Robot/ActivityHome","getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceQueryCleanRecords, null);
    }

    private void clickMapManageAddImage() {
        mMapListAdapter.getList();
        // Fewer than five maps opens the history map screen, after a stop prompt while the robot
        // runs; five or more shows the limit toast.
        if(mMemoryMapList != null && mMemoryMapList.size() < 5){
            if(isChangeMapAndStopRobot()){
                showChangeMapToHistoryDialog();
            }else {
                startActivity(new Intent(mContext,ActivityHistoryMap.class));
            }
            dismissMapManageDialog();
        }else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    private boolean isChangeMapAndStopRobot(){
        // True only for work statuses 1, 7, 25, 30 and 36. Map changes in those statuses go
        // through a stop prompt first.
        if(!((mCurrentWorkStatus == 1) || (mCurrentWorkStatus == 25)
                || (mCurrentWorkStatus == 36) || (mCurrentWorkStatus == 30) || (mCurrentWorkStatus == 7))){
            return false;
        }else {
            return true;
        }
    }

    private void clickMapManageDeleteImage() {
        // Reads the map list adapter at the pager position, so both lists must stay in the same
        // order.
        showDeleteMapDialog(((CleanPlanInfo.MapInfo) mMapListAdapter.getList().get(mCurrentPosition)).getMapHeadId());
    }

    private void clickMapManageEdit() {
        // mGoMapEdit makes the next full map arrival open the plan editor for this map. No maps
        // means nothing happens.
        if(mMemoryMapList.size() < 1){
            return;
        }
        mGoMapEdit = true;
        if(isChangeMapAndStopRobot()){
            showChangeMapDialog();
        }else{
            showTimeOutLoadingDialog(10000);
            int mapHeadId = mMemoryMapList.get(mCurrentPosition).getmMapId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    private void clickMapManageEnable() {
        // With no maps this acts as the add button. Otherwise it selects the map at the pager
        // position, after a stop prompt while the robot runs.
        Log.i("Robot/ActivityHome","clickMapManageEnable: 点击点击  "+ mMemoryMapList.size());

        if(mMemoryMapList.size() < 1){
            clickMapManageAddImage();
            return;
        }
        // 机器正在工作时先提示用户，确认后再切换地图
        if(isChangeMapAndStopRobot()){
            showChangeMapDialog();
        }else{
            showTimeOutLoadingDialog();
            // The id comes from mMapList, not mMemoryMapList; both are indexed by the pager
            // position.
            int mapHeadId = mMapList.get(mCurrentPosition).getMapHeadId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
        }
    }

    /**
     * 切换地图的弹框提示
     */
    private void showChangeMapDialog() {
        // OK stops cleaning, then selects the map at the pager position with a timeout spinner.
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换地图需要停止当前的清扫任务
                        stopClean(ActivityHomeTHA.this);
                        int mapHeadId = mMapList.get(mCurrentPosition).getMapHeadId();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    private void showChangeMapToHistoryDialog() {
        // OK stops cleaning and opens the history map screen.
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换地图需要停止当前的清扫任务
                        stopClean(ActivityHomeTHA.this);
                        startActivity(new Intent(mContext,ActivityHistoryMap.class));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * 删除地图弹框
     */
    private void showDeleteMapDialog(final int mapHeadId) {
        // mCrlType 2 marks the delete for the selectMapPlan push. The map list is requested again,
        // a ten-second timeout is posted, and the delete is sent as action 2.
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCrlType = 2;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        mHandler.sendEmptyMessageDelayed(0, 10000L);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void clearCleanModeFlag() {
        // Clears every grid item except the twice-clean item, whose state follows refreshStatus.
        for (int i = 0; i < mCleanModeList.size(); i++) {
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    private void setCleanModeFlag(int mode) {
        // Modes with no grid entry, such as 10, 11 and 13, only clear the other items.
        clearCleanModeFlag();
        Integer pos = mModeIndexMap.get(mode);
        if ((pos != null) && pos < mCleanModeList.size()) {
            mCleanModeList.get(pos).setEnable(true);
        }
    }

    private void clickSettingMode(int id) {
        // 6 opens the plan list and 7 the history; other ids only close the More dialog.
        dismissMoreDialog();
        switch (id) {
            case 6:
                startActivity(new Intent(mContext, ActivityPlanList.class));
                break;
            case 7:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
        }
    }

    private void showClearHistoryMap() {
        // Status 0 gets the plain reset text; any other status warns that the task will stop too.
        String message;
        if (mCurrentWorkStatus == 0) {
            message = getString(R.string.home_reset_map);
        } else {
            message = getString(R.string.home_reset_map_and_stop_task);
        }

        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(message).setPositiveButton(getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void clickCleanMode(int id) {
        // The grid position is turned back into a device mode by searching mModeIndexMap; a
        // position with no entry is used as is. Example: position 4 becomes mode 5, the
        // twice-clean toggle.
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击更多按钮" + id));
        // 把列表位置换算成模式编号
        for (Integer modeId : mModeIndexMap.keySet()) {
            if (mModeIndexMap.get(modeId) == id) {
                id = modeId;
                break;
            }
        }
        switch (id) {
            // Manual: stop, show the auto flag, then ask for manual mode with a ten-second
            // timeout.
            case 0:
                stopClean(mContext);
                setCleanModeFlag(11);
                mHandler.sendEmptyMessageDelayed(0, 10000);
                showLoadingDialog();
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                break;
            // Edge cleaning keeps the room variant 17 when rooms were being picked.
            case 2:
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 4://选择区域清扫
                clickAreaCleanButton();
                break;
            case 5:
                clickTwiceButton();
                break;
            case 6:
                startPlanListActivity();
                break;
            case 7:
                startHistoryActivity();
                break;
            // mCurrentMode is swapped to 8 only for the startClean call and restored afterwards;
            // the map, room entry and location button are hidden.
            case 8:
                int cMode = mCurrentMode;
                mCurrentMode = 8;
                startClean(mContext);
                mCurrentMode = cMode;
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case 9:
                int cModeH = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);
                mCurrentMode = cModeH;
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
        }
        dismissMoreDialog();
    }

    /**
     * 打开清扫计划列表
     */
    private void startPlanListActivity() {
        // Pending offscreen map renders (code 7) are removed and new ones are blocked before
        // leaving. The current map and plan ids are passed when plan info exists.
        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }
        mCreatMap = false;
        Intent intent = new Intent(mContext, ActivityPlanList.class);
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo != null) {
            int mapId = planInfo.getMapHeadId();
            int planId = planInfo.getCurrentCleanPlanId();
            intent.putExtra("MapId", mapId);
            intent.putExtra("PlanId", planId);
        }

        startActivity(intent);
    }

    /**
     * 打开历史记录
     */
    private void startHistoryActivity() {
        // Blocks offscreen map rendering and drops queued renders before opening the history
        // screen.
        mCreatMap = false;
        if (mHandler != null && mHandler.hasMessages(7)) {
            mHandler.removeMessages(7);
        }
        startActivity(new Intent(mContext, ActivityHistory.class));
    }

    /**
     * 根据清扫模式修改页面标题
     */
    private void setTitleModeText(int status) {
        // Modes 1 and 16, and 2 and 17, share titles; unlisted modes keep the current title.
        switch (status) {
            case 1:
            case 16:
                mStatusText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_mode_spot));
                break;
            case 2:
            case 17:
                mStatusText.setText(getString(R.string.home_mode_edge));
                break;
            case 4:
                mStatusText.setText(getString(R.string.home_mode_area));
                break;
            case 10:
                mStatusText.setText(getString(R.string.home_mode_room_select));
                break;
            case 13:
                mStatusText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 11:
                mStatusText.setText(getString(R.string.home_mode_auto));
                break;
            case 15:
                mStatusText.setText(getString(R.string.home_mode_spiral));
                break;
        }
    }

    /**
     * 点击回充按钮
     */
    private void showBackChargeDialog() {
        // Ignored while the last fault code is 2101, 2103, 2105 or 2106. For work statuses 10, 11,
        // 26, 28, 38 and 39, OK pauses. For 5, 12, 13, 21 and 32, OK cancels the return (mode 3
        // with 0); otherwise it starts it (mode 3 with 1).
        if (mPreFaultCode == 2103
                || mPreFaultCode == 2105
                || mPreFaultCode == 2101
                || mPreFaultCode == 2106) {
            return;
        }
        if (mCurrentWorkStatus == 10
                || mCurrentWorkStatus == 11
                || mCurrentWorkStatus == 26
                || mCurrentWorkStatus == 28
                || mCurrentWorkStatus == 38
                || mCurrentWorkStatus == 39) {
            String tip = getString(R.string.home_dialog_charge_pause);
            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                    .setMessage(tip).setPositiveButton(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pauseClean(ActivityHomeTHA.this);
                        }
                    }
            ).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            boolean enCharge = true;
            String tip = getString(R.string.home_dialog_charge_ok);
            if (mCurrentWorkStatus == 5
                    || mCurrentWorkStatus == 12
                    || mCurrentWorkStatus == 13
                    || mCurrentWorkStatus == 21
                    || mCurrentWorkStatus == 32) {
                enCharge = false;
                tip = getString(R.string.home_dialog_charge_cancel);
            }
            final boolean charge = enCharge;
            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                    .setMessage(tip).setPositiveButton(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11) {
                                pauseClean(ActivityHomeTHA.this);
                            } else {
                                clickBackChargeJava(charge);
                            }

                        }
                    }
            ).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    private void clickBackCharge(boolean isCharge) {
        // Native path sending the device id and the flag as text.
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(AppCache.did + "");
        params.add(isCharge + "");
        NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.DeviceBackCharge, params);
    }

    /**
     * 点击双次清扫按钮
     */
    private void clickTwiceButton() {
        // Item on and twice tip active: confirm before turning it off, which also stops cleaning.
        // Item on but tip inactive: turn off at once. Item off: confirm before turning on.
        boolean enable = mCleanModeList.get(mModeIndexMap.get(5)).isEnable();
        if (enable) {
            if (mTwiceCleanMode) { // 双次模式开启
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }

    private void setTwiceEnable(boolean enable) {
        // Sends preference 3 with 1 or 0 through setDevicePreferenceJava.
        mCleanPreference = 2;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(mCleanPreference + "");
        if(enable){
            params.add("1");
        }else {
            params.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void showTwiceTipDialog(final boolean enable) {
        // Turning off from the dialog also stops the current cleaning.
        String tip = "";
        if (enable) {
            tip = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            tip = getString(R.string.home_dialog_disable_clean_twice);
        }
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(tip).setPositiveButton(getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHomeTHA.this);
                        }
                    }
                }
        ).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 点击自动清扫按钮
     */
    private void clickCleanButton() {
        // For modes 11, 13, 3, 1, 2 and 4 the work status picks start, stop or pause. For other
        // modes, and for statuses not listed, the start button's shown action decides.
        if (mCurrentMode == 11
                || mCurrentMode == 13
                || mCurrentMode == 3
                || mCurrentMode == 1
                || mCurrentMode == 2
                || mCurrentMode == 4) {
            if (mCurrentWorkStatus == 0
                    || (mCurrentWorkStatus == 14)
                    || mCurrentWorkStatus == 35
                    || mCurrentWorkStatus == 4
                    || mCurrentWorkStatus == 9
                    || mCurrentWorkStatus == 27
                    || mCurrentWorkStatus == 31) {
                startClean(this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else if (mCurrentWorkStatus == 1
                    || (mCurrentWorkStatus == 7)
                    || (mCurrentWorkStatus == 36)
                    || (mCurrentWorkStatus == 30)
                    || (mCurrentWorkStatus == 25)) {
                pauseClean(this);
            } else {
                if (mPlayTextStatus == 0) { // 开始清扫
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean(this);
                } else {
                    stopClean(this);
                }
            }
        } else {
            if (mPlayTextStatus == 0) { // 开始清扫
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    /**
     * 设置区域清扫
     */
    private void clickAreaCleanButton() {
        // Needs memory maps enabled and a history map. Statuses 7, 9, 12 and 14 stop first; 30
        // pauses and restarts after editing; 31 and 35 open the edit bar at once. Otherwise map
        // filter 2 is requested and the next 31 or 35 status opens the edit bar.
        LogUtils.i("Robot/ActivityHome", "clickAreaCleanButton");
        int historyMapEnable = SharedPreferenceUtil.getFromCache(mContext,
                "cleanRobot", "historyMapEnable", 1);
        if (historyMapEnable == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if(mAreaCleanFlag != 1){
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7
                || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
            stopClean(this);
        }
        mAreaEditMode = true;
        mCurrentMode = 4;

        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            pauseFakeClean(mContext);
        } else if (mCurrentWorkStatus == 31 ||
                mCurrentWorkStatus == 35) {
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }

        setCleanModeFlag(4);
        mRobotMapApi.setCurrentCleanMode(4, false);
        // Forgotten so the next status push is applied fresh, together with mAreaEditMode.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 10000);
        getGlobalMapData(2);
    }

    private void clickRoomSelectButton() {
        // Enters room picking. The map is fetched again when no map id or rooms are known; then
        // mode 10 is set, room editing turned on and the selection emptied. onRoomEnableInfo or
        // taps refill it.
        LogUtils.i("Robot/ActivityHome", "clickRoomSelectButton");
        if (0 == SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyMapEnable", 1)) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentMapId == 0 || mSelectRoomSet.size() < 1) {
            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            showTimeOutLoadingDialog();
        }

        mCurrentMode = 10;
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);

        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        mSelectRoomSet.clear();
    }

    private void clickWallCleanButton() {
        // Blocked while charging, without a map or while idle. Running statuses pause with auto
        // restart and enter wall mode 13. Paused statuses enter it without restart and open the
        // edit bar at once; mPreviousMode is kept for onBackPressedWall.
        LogUtils.i("Robot/ActivityHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (1 == mChargeStatus) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }

        if (!mRobotMapApi.isMapInitialized()) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_no_map));
            return;
        }

        if (mCurrentWorkStatus == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }

        // Robot is running: pause it and switch to wall editing
        if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 25 ||
                mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 7) {
            // The edit bar opens once a paused status arrives: refreshWorkMode checks mode 13 in
            // those cases.
            mIsAutoStart = true;
            pauseFakeClean(mContext);

            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();

        } else if (mCurrentWorkStatus == 4 || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 37 || mCurrentWorkStatus == 31 ||
                mCurrentWorkStatus == 9) {
            mIsAutoStart = false;
            mPreviousMode = mCurrentMode;
            mCurrentMode = 13;
            setCleanModeFlag(13);
            showEditLayout();
            setRobotPoseDetectListener();
            setChargeBaseDetectListener();
            setSpotDetectListener();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_not_other_mode));
        }
    }

    private void setRobotPoseDetectListener() {
        // Shows the cover-point toast each time the map view reports a pose detection while walls
        // are edited.
        mRobotMapApi.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void robotPoseDetect() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point));
                    }
                });
            }
        });
    }

    private void setSpotDetectListener() {
        // Toast when the map view reports a spot detection; out-of-map reports are ignored.
        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void spotDetect() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot));
                    }
                });
            }

            @Override
            public void spotOutOfMap() {

            }
        });
    }


    private void setChargeBaseDetectListener() {
        // Toast when the map view reports the charge base detection.
        mRobotMapApi.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void chargeBaseDetect() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_wall_cover_charge_base));
                    }
                });
            }
        });
    }

    private void clickSpotCleanButton() {
        // Needs memory maps and a history map. Any non-idle status is stopped first; then map
        // filter 3 is fetched and the next status push shows the spot layout.
        LogUtils.i("Robot/ActivityHome", "clickSpotCleanButton");
        if (0 == SharedPreferenceUtil.getFromCache(mContext, "cleanRobot",
                "historyMapEnable", 1)) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }

        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 10000);
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    private void clickAddAreaButton() {
        // Adds one area in mode 4, otherwise one wall. A result of 10 or more shows the limit
        // toast; the map view is put in edit mode first.
        LogUtils.i("Robot/ActivityHome", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);

        int result;
        if (mCurrentMode == 4) {
            result = mRobotMapApi.addCleanArea(false);
        } else {
            result = mRobotMapApi.addWallArea(true, 1);
        }

        if (result >= 10) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    private void showEditLayout() {
        // Swaps the control bar for the edit bar and turns map editing on. Only modes 4 and 13
        // change the add icon, title and tip.
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);

        if (mCurrentMode == 4) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9, 2);
        } else if (mCurrentMode == 13) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }
    }

    private void showAreaWidget() {
        // Area layout: the area edit button is shown, the app tips cleared, and the wall button
        // left to setWallVisibility.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    private void showRoomSelectWidget() {
        // Like showAllWidget but with the room entry visible; app tips are left as they are.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void showWallWidget() {
        // The wall button is first made visible here, then setWallVisibility decides whether it
        // stays.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);

    }

    private void showSpotWidget() {
        // Unlike the wall layout, the map view is given edit true, and the spot listener is
        // attached again.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);

        setSpotDetectListener();
    }

    private void showNoneWidget() {
        // Hides every map tool, including the wall button, and clears app tips.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    private void showAllWidget() {
        // Full layout for auto mode; app tips are left as they are.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);

        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void setWallVisibility() {
        // Hidden while charging (1), idle (0), in statuses 35 and 14, or during self check or
        // relocation; shown otherwise. Example: status 1 with charge status 0 shows it.
        mWallLayout.setVisibility(View.GONE);
        if (1 == mChargeStatus) {
            return;
        }
        if ((mCurrentWorkStatus != 0) && (mCurrentWorkStatus != 35) &&
                (mCurrentWorkStatus != 14)
                && !mSelfCheckMode && !mReLocalitionMode) {
            mWallLayout.setVisibility(View.VISIBLE);
        }
    }

    // Maps the current clean mode to the robot's clean mode with the start command (1)
    private void startClean(Context context) {
        // Sends command 1 for the current mode. Modes with no case, such as 8 or 9, send nothing.
        LogUtils.i("Robot/ActivityHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("1");
        switch (mCurrentMode) {
            // Mode 1 sends device mode 2, and mode 2 sends device mode 1.
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            // Spot needs a target point on the map; without one a toast asks for it and nothing is
            // sent.
            case 3:
                float[] index = mRobotMapApi.userGetSettingNavigationPose();
                if (index == null) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 1, index[0], index[1]);
                break;
            // Area needs at least one drawn area; otherwise only a toast.
            case 4:
                if (mRobotMapApi.getAreaNumber(false) == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }
                setCleanModeJava(6, 1);
                break;
            case 10:
                setRoomClean(0, 1);
                break;
            case 11:
            // Wall edit mode 13 starts like auto, device mode 0.
            case 13:
                setCleanModeJava(0, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }

    }

    private void setRoomClean(int mode, int command) {
        // Copies the selection, in the set's iteration order, into a byte array and sends it; an
        // empty selection only shows a toast. Room editing is turned off after sending.
        int size = mSelectRoomSet.size();
        Log.i("Robot/ActivityHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (size < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        byte[] selectRooms = new byte[size];
        int index = 0;
        for (Byte b : mSelectRoomSet) {
            selectRooms[index] = b;
            index++;
        }
        Log.e("Robot/ActivityHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, mode, command, selectRooms);
        mRobotMapApi.setRoomEnableEdit(false);
    }

    private void pauseFakeClean(Context context) {
        // Sends command 3 for the current mode. Spot sends area id 2 with the target point, and a
        // mode with no case uses the native auto command with the device id and 3.
        LogUtils.i("Robot/ActivityHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add(PAUSE_COMMAND);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                float[] index = mRobotMapApi.userGetSettingNavigationPose();
                if (index == null) {
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, index[0], index[1]);
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 11:
                setCleanModeJava(0, 3);
                break;
            default:
                NativeCallerImpl.getInstance().invokeNative(context, DeviceRsp.DeviceCleanAuto, list);
                break;
        }
    }

    private void pauseClean(Context context) {
        // Command 2. Room modes send the selection again with command 2, so an empty selection
        // only shows a toast.
        LogUtils.i("Robot/ActivityHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("2");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3:
                float[] index = mRobotMapApi.userGetSettingNavigationPose();
                if (index == null) {
                    return;
                }
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, index[0], index[1]);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 10:
                setRoomClean(0, 2);
                break;
            case 11:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    public void stopClean(Context context) {
        // Command 0. Spot sends area id 0 with the point 1100, 1100, and modes with no case stop
        // as auto.
        LogUtils.i("Robot/ActivityHome", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("0");
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3:
                list.add("1100");
                list.add("1100");
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100.0F, 1100.0F);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 11:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    private void clickWarnButton() {
        // The connect text opens connection help. Otherwise status 5 cancels the return, 11 asks
        // before stopping, and anything else stops.
        LogUtils.i("Robot/ActivityHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (TextUtils.equals(mHomeWarnButton.getText().toString(), getString(R.string.home_warn_connect))) {
            startActivity(new Intent(ActivityHomeTHA.this,
                    ActivityConnectHelp.class));
            return;
        }
        switch (mCurrentWorkStatus) {
            case 5:
                clickBackChargeJava(false);
                break;
            case 11:
                showResetDialog();
                break;
            default:
                stopClean(this);
                break;
        }
    }

    private void showResetDialog() {
        // OK stops cleaning in the current mode.
        new RobotDialog(ActivityHomeTHA.this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopClean(ActivityHomeTHA.this);
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void doParseAreaInfo(boolean isRefresh) {
        // Only for area mode 4 and a successful reply. Each PointList becomes a flat x, y array of
        // Count * 2 floats, and areas with Count 0 are skipped. Example: Count 2 with points (1,
        // 2) and (3, 4) gives [1, 2, 3, 4].
        LogUtils.i("Robot/ActivityHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
        if (mCurrentMode != 4) {
            return;
        }

        if (mResponse.getResult() != 0) {
            return;
        }

        mResponse.getInfo().get("map_head_id").getAsInt();
        mResponse.getInfo().get("clean_plan_id").getAsInt();
        int areaNumber = mResponse.getInfo().get("areacount").getAsInt();
        // A count of 0 or an empty list passes nulls, and the map view receives no areas.
        if (areaNumber == 0) {
            mRobotMapApi.updateAreaData(isRefresh, areaNumber, null, null, null);
            return;
        }
        JsonArray infos = mResponse.getInfo().get("AreaList").getAsJsonArray();
        if (infos.size() == 0) {
            mRobotMapApi.updateAreaData(isRefresh, areaNumber, null, null, null);
            return;
        }

        Vector<Integer> arryIDs = new Vector<>();
        Vector<Integer> vectorTypes = new Vector<>();
        Vector<float[]> vectorAreas = new Vector<>();

        for (JsonElement info : infos) {
            JsonObject areaInfo = info.getAsJsonObject();
            int id = areaInfo.get("ID").getAsInt();
            int type = areaInfo.get("Type").getAsInt();
            int count = areaInfo.get("Count").getAsInt();
            if (count == 0) {    // 跳过错误区域
                continue;
            }
            JsonArray jsonArray = areaInfo.get("PointList").getAsJsonArray();
            float area[] = new float[count * 2];
            int index = 0;
            for (JsonElement jsonElement : jsonArray) {
                JsonObject po = jsonElement.getAsJsonObject();
                float x = po.get("PointX").getAsFloat();
                area[index++] = x;
                float y = po.get("PointY").getAsFloat();
                area[index++] = y;
            }
            arryIDs.add(id);
            vectorTypes.add(type);
            vectorAreas.add(area);
        }
        // areaNumber is the count the device reported, even when zero-point areas were skipped.
        mRobotMapApi.updateAreaData(isRefresh, areaNumber, arryIDs, vectorTypes, vectorAreas);
    }

    private void saveAreaMap() {
        // Flattens the map's areas for the native setters. Each float[] holds id, type, count,
        // then count x, y pairs. countTot sums the counts to size areaXY; example: counts 2 and 3
        // give 10 floats.
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }

        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }

        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            return;
        }

        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }

        LogUtils.w("Robot/ActivityHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            int[] id = new int[wallArray.size()];
            int[] type = new int[wallArray.size()];
            int[] countEachArea = new int[wallArray.size()];
            int countTot = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                countTot += (int) wallArray.get(i)[2];
            }
            float[] areaXY = new float[countTot * 2];
            int index = 0;
            for (int i = 0; i < wallArray.size(); i++) {
                id[i] = (int) wallArray.get(i)[0];
                type[i] = (int) wallArray.get(i)[1];
                countEachArea[i] = (int) wallArray.get(i)[2];
                for (int j = 0; j < countEachArea[i] * 2; j++) {
                    areaXY[index++] = wallArray.get(i)[j + 3];
                }
            }
            LogUtils.i("Robot/ActivityHome", "saveAreaMap -> Area type  =" + Arrays.toString(type));
            LogUtils.i("Robot/ActivityHome", "saveAreaMap -> Area data  =" + Arrays.toString(areaXY));

            showLoadingDialog();
            mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            // Area mode sends clean areas; any other mode sends virtual walls.
            if (mCurrentMode == 4) {
                NativeCaller.DeviceSetMapIDAreaCleanInfo(mRobotMapApi.getMapHeadId(), 0x01, type, id, countEachArea, areaXY, wallArray.size());
            } else {
                NativeCaller.DeviceSetMapIDVirwallListInfo(mRobotMapApi.getMapHeadId(), 0x00, type, id, countEachArea, areaXY, wallArray.size());
            }
        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_at_least));
            }
        }
    }

    public Bitmap ImageCrop(int[] data, Bitmap bitmap, boolean isRecycle) {
        // Crops a square around data = {x, y, w, h}. The side is the larger of w and h divided by
        // 0.618, capped at the bitmap width, and x is shifted left by half the extra. Example: w
        // 100 and h 50 give side 161 and x shifted by 30.
        if (bitmap == null) {
            return null;
        }
        int x = data[0];
        int y = data[1];
        int w = data[2];
        int h = data[3];
        Bitmap bmp = null;
        Log.e("Robot/ActivityHome", "ImageCrop: " + x + " , " + y);
        int ww;
        if (w > h) {
            ww = (int) (w / 0.618);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }

            Log.i("Robot/ActivityHome", "ImageCrop:  ww " + x + " ," + "w " + w);
            x = x - ((ww - w) / 2);
            y = y - ww + ((ww - w) / 2);

        } else {
            ww = (int) (h / 0.618);
            if (ww > bitmap.getWidth()) {
                ww = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHome", "ImageCrop: ww " + ww + " ," + "***** " + h);
            x = x - ((ww - h) / 2);
            y = y - ww + ((ww - h) / 2);
        }
        Log.i("Robot/ActivityHome", "ImageCrop: ```=== " + x + " , " + y);

        try {
            // A crop outside the bitmap throws, is caught, and null is returned.
            bmp = Bitmap.createBitmap(bitmap, x, y, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The source is recycled when asked, unless createBitmap returned the same bitmap.
        if (isRecycle && !bitmap.equals(bmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmp;
    }

    private void setMapPlanSelectResponseJava(String json) {
        // On the UI thread. Result 0 closes loading, and with a delete pending (mCrlType 2) the
        // entry at mCurrentPosition leaves both lists. mCrlType is reset after any reply that
        // parses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt() == 0) {
                        dismissLoadingDialog();
                        // 删除地图成功后同步本地列表
                        if (mCrlType == 2) {
                            mMapList.remove(mCurrentPosition);
                            mMemoryMapList.remove(mCurrentPosition);
                            mMapPagerAdapter.notifyDataSetChanged();
                            if (mMemoryMapList.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    mCrlType = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAreaInfoResult(int cmd, String json) {
        // Push version of setAreaInfoResult for set_area and set_virwall, and replies for other
        // devices are ignored. On success the mode follows the work status: 25/27 edge, 7/9/14
        // spot, 30/31/35 area, 36/37 mode 1, else auto. Cleaning restarts if an edit had paused
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = new JSONObject(json);
                    int result = (int) js.get("result");
                    int did = (int) js.get("did");
                    if (did != AppCache.did) {
                        return;
                    }
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                            mCurrentMode = 4;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {
                            mCurrentMode = 11;
                            showAllWidget();
                        }
                        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                        if (mIsAutoStart) { // 自动切换模式后启动清扫
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeTHA.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAreaInfoResult() {
        // Same mapping as the push version, for the native reply in mResponse; failures are silent
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResponse.getResult() == 0) {
                    LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                    if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                        mCurrentMode = 2;
                        showWallWidget();
                    } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                        mCurrentMode = 3;
                        showWallWidget();
                    } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {
                        mCurrentMode = 4;
                        mAreaEditMode = false;
                        showAreaWidget();
                    } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {
                        mCurrentMode = 1;
                        showWallWidget();
                    } else {
                        mCurrentMode = 11;
                        showAllWidget();
                    }
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                    if (mIsAutoStart) { // 自动切换模式后启动清扫
                        startClean(mContext);
                    }
                }
            }
        });
    }

    // 显示保存提示框
    private void showSaveTipDialog() {
        // OK saves the areas or walls. Cancel restores the walls as they were and leaves editing.
        RobotDialog robotDialog = new RobotDialog(this).builder();
        String content;
        if (mCurrentMode == 4) {
            content = getString(R.string.home_save_area_tip);
        } else {
            content = getString(R.string.home_save_wall_tip);
        }
        robotDialog.setTitle(getString(R.string.note)).setMessage(content)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAreaMapJava();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRobotMapApi.restoreWall();
                if (mCurrentMode == 4) {
                    showAreaWidget();
                } else {
                    onBackPressedWall();
                }
            }
        }).show();
    }

    // 显示退出模式对话框
    private void showExitModeTipDialog() {
        // Modes without a message, such as 11 and 13, return silently. OK stops polling and
        // cleaning; room mode also returns to auto and empties the selection.
        String message = null;
        switch (mCurrentMode) {
            case 1:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 2:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 3:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 4:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 10:
                message = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 15:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 16:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 17:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            default:
                break;
        }
        if (message == null) {
            return;
        }

        new RobotDialog(this).builder().setTitle(getString(R.string.note)).setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeTHA.this);
                        if (mCurrentMode == 10) {
                            mCurrentWorkStatus = -1;
                            mCurrentMode = 11;
                            mSelectRoomSet.clear();
                        }
                        mRobotMapApi.setIsSelectRoom(false);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void sleepCurrentThread(long millis) {
        // Blocks the calling thread; initMap calls it on an io thread.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导航多点数组
     */
    private boolean addNavigationPose(List<String> navigationInfo) {
        // Adds x and y of the target point. With no map view it adds 0, 0; with a view but no
        // point set it shows a toast and returns false.
        if (navigationInfo == null) {
            return false;
        }
        GlobalView globalView = mRobotMapApi.getGlobalView();
        if (globalView == null) {
            navigationInfo.add("0");
            navigationInfo.add("0");
        } else {
            float pos[] = mRobotMapApi.userGetSettingNavigationPose();
            if (pos == null) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                return false;
            }
            LogUtils.i("Robot/ActivityHome", "addNavigationPose -> x : " + pos[0] + ", y : " + pos[1]);
            navigationInfo.add(pos[0] + "");
            navigationInfo.add(pos[1] + "");
        }
        return true;
    }

    private void showRenameMapDialog(int mapId, String mapName) {
        // Names over 32 bytes in the default encoding are refused and empty names ignored.
        // Example: eleven three-byte characters give 33 bytes and are refused.
        mSetMapNameType = 1;
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_rename))
                .setEditText(mapName)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newMapName = robotDialog.getEditText();
                        if (TextUtils.isEmpty(newMapName)) {
                            return;
                        }
                        if (newMapName.getBytes().length > 32) {
                            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                            return;
                        }

                        showTimeOutLoadingDialog();
                        LogUtils.i("Robot/ActivityHome", "mapId : " + mapId + ", mapName : " + newMapName);
                        NativeCaller.UserChangeNameParams(mapId, 0, newMapName);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showFirstCleanDialog() {
        // Built once; each show clears the text. mSetMapNameType 2 makes the name reply open the
        // plan editor for this map.
        if (mFirstCleanDialog == null) {
            mFirstCleanDialog = new RobotDialog(this).builder();
            mFirstCleanDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_first_clean_tip))
                    .setEditTextHint(getString(R.string.home_new_map))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMapName = mFirstCleanDialog.getEditText();
                            if (TextUtils.isEmpty(mMapName)) {
                                return;
                            }
                            if (mMapName.getBytes().length > 32) {
                                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                                return;
                            }

                            showLoadingDialog();
                            mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                            int mapId = mRobotMapApi.getMapHeadId();
                            LogUtils.i("Robot/ActivityHome", "mapId : " + mapId + ", mMapName : " + mMapName);
                            NativeCaller.UserChangeNameParams(mapId, 0, mMapName);
                        }
                    }, false);
        }

        mSetMapNameType = 2;
        if (!mFirstCleanDialog.isShowing()) {
            mFirstCleanDialog.setEditText("");
            mFirstCleanDialog.show();
        }
    }

    private void dismissFirstCleanDialog() {
        // Closes the dialog on the UI thread once the name reply succeeds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFirstCleanDialog != null && mFirstCleanDialog.isShowing()) {
                    mFirstCleanDialog.dismiss();
                }
            }
        });
    }

    private void registerNetworkReceiver() {
        // The receiver is made once and reused across resumes.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        // The listener is detached before unregistering. Unregistering a receiver that was not
        // registered throws IllegalArgumentException, which is only logged.
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActivityHome", "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    public void onStop() {
        // Writes the current map bytes to the globalMap cache on an io thread so
        // updateCacheMapView can show them next time, then stops the TCP link.
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                byte[] bytes = mRobotMapApi.getCacheGlobal();
                if (bytes != null && bytes.length > 0) {
                    SerializUtil.serializ(bytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        if (tcpController != null) {
            tcpController.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only in auto or other plain modes, and it is ignored while event
        // mode is 1. Cleaning modes ask to exit; area and wall editing ask to save changed shapes
        // or return to their previous layout.
        LogUtils.i("Robot/ActivityHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        if (mCurrentMode == 1 || mCurrentMode == 2
                || mCurrentMode == 3 || mCurrentMode == 10) {
            showExitModeTipDialog();
        } else if (mCurrentMode == 4) {
            // In statuses 31 or 35, a visible area edit button means plain area mode, so exit is
            // offered; otherwise the edit bar is open.
            if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 31) {
                if (mRightControlLayout.getVisibility() == View.VISIBLE && mAreaEditLayout.getVisibility() == View.VISIBLE) {
                    showExitModeTipDialog();
                } else {
                    if (mRobotMapApi.isChangeArea()) { //区域清扫，地图是否有增加区域
                        showSaveTipDialog();
                    } else {
                        showAreaWidget();
                        if (mIsAutoStart) {
                            startClean(this);
                        }
                    }
                }
            } else {
                showExitModeTipDialog();
            }
        } else if (mCurrentMode == 13) {
            if (mRobotMapApi.isChangeArea()) { //地图是否有增加区域
               showSaveTipDialog();
            } else {
                onBackPressedWall();
            }
        } else if (mCurrentMode == 16 || mCurrentMode == 17
                || mCurrentMode == 15) {
            showExitModeTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void onBackPressedWall() {
        // Returns from wall editing to mPreviousMode and its layout, and restarts cleaning when
        // the wall edit had paused it.
        mCurrentMode = mPreviousMode;
        setTitleModeText(mCurrentMode);
        if (mCurrentMode == 4) {
            showAreaWidget();
        } else if (mCurrentMode == 3){
            if (mCurrentWorkStatus == 9 || mCurrentWorkStatus == 14) {
                showSpotWidget();
            } else {
                showWallWidget();
            }
        } else if (mCurrentMode == 2 || mCurrentMode == 1) {
            showWallWidget();
        } else {
            showAllWidget();
        }
        if (mIsAutoStart) {
            startClean(this);
        }
    }

    @Override
    public void onDestroy() {
        // Polling and every pending handler message are stopped first, so no timer or delayed
        // message touches views after teardown.
        cancelGetMapTimer();
        mHandler.removeCallbacksAndMessages(null);
        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        mCurrentWorkStatus = -1;
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }

    /**
     * 网络断开
     */
    @Override
    public void onDisconnected() {
        // Only logged; the TCP link is started again on the next Wi-Fi info reply.
        LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->onDisconnected");
    }

    /**
     * 网络链接
     */
    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onReceiveData(byte[] data, final int dataType) {
        // Data type 1002 is decoded as a bitmap and posted as message 3; 1003 is decoded as text
        // and posted as message 4. A bitmap that fails to decode is only logged.
        if (dataType == 1002) { // 图片数据
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message message = new Message();
                message.what = 3;
                message.obj = bitmap;
                mHandler.sendMessage(message);
            } else {
                LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (dataType == 1003) { // 字符串数据
            String result = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->string:" + result);
            Message message = new Message();
            message.what = 4;
            message.obj = result;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 请求响应
     */
    @Override
    public void onResponse(int method, int resultCode, String resultDes) {
        // Lock replies go to lockAtDeviceResponseJava, method 101 with code 9 runs
        // accountExpiredJava, and set clean mode replies only close loading.
        super.onResponse(method, resultCode, resultDes);

        Log.i("Robot/ActivityHome", "onResponse: cmd: " + method + " , code: " + resultCode + " , " + resultDes);

        switch (method) {
            case MasterRequest.CMD_LOCK_DEVICE:
                lockAtDeviceResponseJava(resultCode, resultDes);
                break;
            case 101:
                if (resultCode == 9) {
                    accountExpiredJava();
                }
                break;
            case MasterRequest.CMD_SET_CLEAN_MODE:
                dismissLoadingDialog();
                break;
            default:
                break;
        }

    }

    /**
     * 消息推送
     */
    @Override
    public void onPushMessage(String topic, String msg) {
        // Routes pushes by topic. A push whose did differs is dropped; a body without a did, or
        // that is not JSON, is logged and still routed.
        super.onPushMessage(topic, msg);
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }

        Log.e("Robot/ActivityHome", "onPushMessege: 11 --->>tag ; " + topic + " , " + msg);
        if (TextUtils.equals(topic, "status") || TextUtils.equals(topic, "get_status")) {
            DeviceCurrentStatus status = new Gson().fromJson(msg, DeviceCurrentStatus.class);
            if (status == null) {
                return;
            }
            // A status push also removes the pending lock retry (message 5).
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            mAreaCleanFlag = status.getAreaCleanFlag();
            RobotStatus.getInstance().update(status); // the plan list reads the map flag there
            refreshStatus(status.getCleanTime(), status.getBattary(), status.getCleanSize(),
                    status.getChargeStatus(), status.getWorkMode(), status.getCleanPerference(),
                    status.getRepeatClean(), status.getWaterlevel(), status.getDustBox_type(),
                    status.getMop_type(), status.getType(), status.getFaultCode(), status.getDid());
        } else if (TextUtils.equals(topic, "lock_device")) {
            lockAtDeviceResponseJava(0, msg);
        } else if (TextUtils.equals(topic, "sweeper-robot-center/off_line")) {
            //设备下线
            offLineResponseJava(msg);
        } else if (TextUtils.equals(topic, "sweeper-robot-center/on_line")) {
            //设备上线
            onLineResponseJava(msg);
        } else if (TextUtils.equals(topic, "set_mode")
                || TextUtils.equals(topic, "set_navigation")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION ");
            dismissLoadingDialog();
        }  else if (TextUtils.equals(topic, "selectMapPlan")) { //选择地图
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(msg);
        } else if (TextUtils.equals(topic, "noticeSaveMap")) {  //记忆地图保存推送
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(topic, "setSaveMap")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存    "  );
            dismissSaveMapDialog();
            // Saved. If OK was chosen, the map is fetched, the editor opens on arrival and
            // cleaning stops; otherwise loading closes.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                mGoMapEdit = true;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(topic, "set_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(topic, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(topic, "set_area")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(topic, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, msg);
        } else if (TextUtils.equals(topic, "get_time")) {
            getDeviceTimeResponseJava(msg);
        } else if (TextUtils.equals(topic, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(msg);
        } else if (TextUtils.equals(topic, "getAIState")) {
            getAiStateResponse(msg);
        } else if (TextUtils.equals(topic, "setAIState")) {
            setAiStateResponse(msg);
        } else if (TextUtils.equals(topic, "Find_object")) {
            parseObjectFindData(msg);
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("Robot/ActivityHome", "onBinaryData: --->>" + binaryBean.toString());
        // Polling is cancelled for any packet, even one for another device. Completed packets are
        // parsed by type: location as 4017, map as 4016 (opening the editor when pending), and the
        // plan bundle as 4022.
        cancelGetMapTimer();
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] binaryDataType = binaryBean.getBinaryDataTypes();
        switch (binaryDataType[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA: //0：机器人位置信息
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息");
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA: //1：地图数据
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                cancelGetMapTimer();
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 0);
                    // Marks the time so refreshStatus waits five seconds before asking again.
                    mRecTime = System.currentTimeMillis();
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, cleanPlan, binaryBean.getBinaryData());
                    }
                }
                break;
            case  PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 0);
                }
                break;
            default:
                break;
        }
    }

    private void offLineResponseJava(String msg) {
        // value holds the device id; going offline dims every button and enables the charge button
        // through setStatusView(0).
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int value = jsonObject.get("value").getAsInt();
            if (value != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonDisable();
                    setStatusView(0);
                    mLogText = "设备下线了，请检查设备网络!!!\n" + mLogText;
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String msg) {
        // Coming back online re-enables every button for the current device.
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int value = jsonObject.get("value").getAsInt();
            if (value != AppCache.did) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setButtonEnable();
                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void lockAtDeviceResponseJava(int resultCode, String resultDes) {
        //获取控制权回调
        try {
            if (resultCode == 0) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
                JSONObject jsonObject = new JSONObject(resultDes);
                int result = (Integer) jsonObject.get("result");
                int did = (Integer) jsonObject.get("did");

                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result);
                if (result == 0) {
                    getDeviceStatusJava(AppCache.did);
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    RobotApplication.getMasterRequest().getAiState(AppCache.did);
                } else {
                    lockAtDeviceJava(true, AppCache.did);
                }
            } else if (resultCode == -1) {
                lockAtDeviceJava(true, AppCache.did);
            } else if (resultCode == 17) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "lockAtDeviceResponse: Exception: " + e);
        }
    }

    private void getGlobalMapDataJava(int filter) {
        // Single map request with the given filter, unlike getGlobalMapData, which polls.
        Log.i("Robot/ActivityHome", "getGlobalMapData: ------->>> " + filter);
        RobotApplication.getMasterRequest().getGlobalMapData(filter, AppCache.did);
    }

    /**
     * 获取设备时间
     *
     * @param msg 包含当前时间
     */
    private void getDeviceTimeResponseJava(String msg) {
        // Compares the device zone offset in seconds with the phone's current offset, daylight
        // time included, and sets the device time when they differ. Example: a phone at UTC+8
        // gives 28800.
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(msg).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }

            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();

            TimeZone timeZone = TimeZone.getDefault();
            int timezone = timeZone.getOffset(System.currentTimeMillis()) / 1000;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.i("Robot/ActivityHome", "getDeviceTimeResponseJava: " + simpleDateFormat.format(new Date(1000L * deviceTime)));
            if (deviceTimezone == timezone) { //判断时区是否相等
                return;
            }
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * 设置机器人工作模式
     */
    private void setCleanModeJava(final int mode, final int value) {
        // Every mode command shows a loading dialog with timeout; the set_mode push or the
        // CMD_SET_CLEAN_MODE reply closes it.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, value);
    }

    /**
     * 指哪扫哪
     */
    private void setCleanNavigationModeJava(final int workMode, final int areaID, float x, float y) {
        // Sends the map head id, an area id and a target point; spot start, pause and stop all use
        // it.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, workMode, areaID, x, y);
    }

    /**
     * 回充
     */
    private void clickBackChargeJava(boolean autoAction) {
        // Return to dock is clean mode 3: value 1 when starting, 0 when cancelling.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, autoAction ? 1 : 0);
    }

    /**
     * 配置项
     */
    private void setDevicePreferenceJava(final int global, final int preference) {
        // Slot 1 is the fan, 2 the water level and 3 twice cleaning, as the callers here use them.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, global, preference);
    }

    /**
     * 设备寻路
     */
    private void seekLocationJava() {
        // Same device control 3 as the location button.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    /**
     * 设置区域
     */
    private void saveAreaMapJava() {
        // Turns each area (id, type, count, then count x, y pairs) into beans with string
        // coordinates and sends them; the flag is false for areas and true for walls. With none
        // drawn, area mode shows a toast and wall mode returns to the previous mode and restarts.
        LogUtils.i("Robot/ActivityHome", "saveAreaMap isAuto : ");
        if (mRobotMapApi.getGlobalView() == null) return;
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActivityHome", "getEventMode is EVENT_DRAG");
            return;
        }
        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) return;
        LogUtils.w("Robot/ActivityHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList = new ArrayList<>();
            for (float[] areaData : wallArray) {
                int j = 0;
                float id = areaData[j++];
                float type = areaData[j++];
                float count = areaData[j++];

                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaBean.setID((int) id);
                wallAndAreaBean.setType((int) type);
                wallAndAreaBean.setCount((int) count);

                float[] points = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Reads pairs from index 3 on. Example: count 2 reads indexes 3 to 6 and gives two
                // points.
                for (int i = 3; i < 3 + count * 2; ) {
                    points[0] = areaData[i++];
                    points[1] = areaData[i++];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean point = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    point.setPointX(String.valueOf(points[0]));
                    point.setPointY(String.valueOf(points[1]));
                    pointList.add(point);
                    if (i >= 3 + count * 2) break;
                }
                wallAndAreaBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaBean);
            }
            showLoadingDialog();
            mHandler.sendEmptyMessageDelayed(0, 10000L);
            if (mCurrentMode == 4) {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            } else {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            }
        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));

            } else if (mCurrentMode == 13 && mRobotMapApi.getAreaNumber(false) == 0) {
                mCurrentMode = mPreviousMode;
                startClean(mContext);
            }
        }
    }

    /**
     * 获取固件OTA升级包信息
     */
    private void getUpgradePacketInfoResponseJava(String upgradePacketInfoResponseString) {
        // Only ctrlVersion is kept, in AppCache, where refreshStatus puts it into the diagnostic
        // text.
        try {
            JsonParser parser = new JsonParser();
            final JsonObject object = parser.parse(upgradePacketInfoResponseString).getAsJsonObject();
            int newVersion = object.get("newVersion").getAsInt();
            int forceUpgrade = object.get("forceUpgrade").getAsInt();
            String systemVersion = object.get("systemVersion").getAsString();
            String otaPackageVersion = object.get("otaPackageVersion").getAsString();
            String ctrlVersion = object.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;
            Log.e("Robot/ActivityHome", "getUpgradePacketInfoResponseJava: ");

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }

            });

        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    public void addImageView(AIObjectBean objectBean) {
        // Adds an animated marker at the object's map position plus a confirmation badge above it,
        // and stores both views on the bean.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.height = OBJCECT_SIZE;
        params.width = OBJCECT_SIZE;
        imageView.setLayoutParams(params);
        int x = objectBean.getX();
        int y = objectBean.getY();
        updateImageViewPosition(imageView, x, y, false);
        objectBean.setImageView(imageView);
        addImageViewPending(objectBean);

        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() != objectBean.getId()) {
                    mAiObjectList.add(objectBean);
                    return;
                }
            }
        } else {
            mAiObjectList.add(objectBean);
        }
    }

    public void addImageViewPending(AIObjectBean objectBean) {
        // The badge drawable follows confirm 0, 1 or 2; other values leave it empty. A tap copies
        // confirm 1 from the tracked object with the same id, then opens the confirm screen.
        ImageView imageView = new ImageView(mContext);
        if (objectBean.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (objectBean.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (objectBean.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }

        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.height = OBJCECT_PENDING_SIZE;
        params.width = OBJCECT_PENDING_SIZE;
        imageView.setLayoutParams(params);
        int x = objectBean.getX();
        int y = objectBean.getY();
        updateImageViewPosition(imageView, x, y, true);
        objectBean.setImageViewPending(imageView);
        // 添加点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("Robot/ActivityHome", "onClick: ---" + mAiObjectList.get(i));
                    if (mAiObjectList.get(i).getId() == objectBean.getId()) {
                        if (mAiObjectList.get(i).getConfirm() == 1) {
                            objectBean.setConfirm(1);
                        }
                    }
                }
                onObjectClick(objectBean);
            }
        });
    }

    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean moveY) {
        // The badge is centred over the marker and sits its own height above it. Example: an
        // object at (200, 300) puts the badge at (175, 200).
        if (moveY) {
            // 设置ImageView的位置
            imageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int type) {
        // On the UI thread. With detection off, every marker is removed and the list cleared. With
        // it on, a null or shorter list clears all markers first; then each object updates its
        // tracked copy, is re-added when its type changed, or is added when new.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAiEnable == 0) {//开关未打开
                    for (AIObjectBean objectBean : mAiObjectList) {
                        mHomeMapLayout.post(() -> {
                            int pendingIndex = mHomeMapLayout.indexOfChild(objectBean.getImageViewPending());
                            if (pendingIndex > -1) {
                                mHomeMapLayout.removeViewAt(pendingIndex);
                            }
                            int objectIndex = mHomeMapLayout.indexOfChild(objectBean.getImageView());
                            if (objectIndex > -1) {
                                mHomeMapLayout.removeViewAt(objectIndex);
                            }
                            mHomeMapLayout.requestLayout();
                        });
                    }
                    mAiObjectList.clear();

                } else {
                    Log.i("Robot/ActivityHome", "onObjectList: list " + list);
                    Log.i("Robot/ActivityHome", "onObjectList: mAiObjectList " + mAiObjectList);

                    //物体数量变少，清除已有物体
                    if (mAiObjectList != null && (list == null || (mAiObjectList.size() > list.size()))) {
                        for (int i = 0; i < mAiObjectList.size(); i++) {
                            if (mNotificationTipLayout.getVisibility() == View.VISIBLE) {
                                if (mAiObjectInfo != null && mAiObjectInfo.getObject_id() == mAiObjectList.get(i).getId() &&
                                        mAiObjectInfo.getConfirm() == 0) {
                                    mNotificationTipLayout.setVisibility(View.GONE);
                                }
                            }
                            mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                            mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                        }
                        mAiObjectList.clear();
                    }

                    if (list != null) {
                        // Markers are added only once the map view is initialized.
                        if (!mRobotMapApi.isMapInitialized()) return;

                        for (int i = 0; i < list.size(); i++) {
                            boolean noExist = true;
                            boolean reload = false;
                            Log.i("Robot/ActivityHome", "onObjectList: " + list.get(i));
                            if (mAiObjectList != null) {
                                for (int j = 0; j < mAiObjectList.size(); j++) {
                                    if (list.get(i).getId() == mAiObjectList.get(j).getId()) {
                                        noExist = false;
                                        boolean typeChanged = list.get(i).getTypeId() != mAiObjectList.get(j).getTypeId();
                                        mAiObjectList.get(j).setConfirm(list.get(i).getConfirm());
                                        mAiObjectList.get(j).setId(list.get(i).getId());
                                        mAiObjectList.get(j).setImageUrl(list.get(i).getImageUrl());
                                        mAiObjectList.get(j).setTypeId(list.get(i).getTypeId());
                                        mAiObjectList.get(j).setCustom_name(list.get(i).getCustom_name());
                                        if (typeChanged) {//List中id相同 但是type不同 需要重新加载
                                            mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                            mHomeMapLayout.removeView(mAiObjectList.get(j).getImageViewPending());
                                            mAiObjectList.remove(j);
                                            reload = true;
                                        }
                                        break;
                                    }
                                }
                            }

                            if (noExist || reload) {
                                addImageView(list.get(i));
                            }
                        }

                        // Tracked objects with confirm 1 get the reviewed badge.
                        if (mAiObjectList != null) {
                            for (int i = 0; i < mAiObjectList.size(); i++) {
                                if (mAiObjectList.get(i).getConfirm() == 1) {
                                    mAiObjectList.get(i).getImageViewPending().setImageResource(R.drawable.ic_object_reviewed);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {
        // Copies the bean into an AiObjectInfo, using its coordinates both as position and point,
        // and opens the confirm screen.
        if (aiObjectBean == null) {
            return;
        }
        Log.i("Robot/ActivityHome", "onObjectClick: --->>> 点击物体 " + aiObjectBean);
        AiObjectInfo objectInfo = new AiObjectInfo();
        objectInfo.setObject_id(aiObjectBean.getId());
        objectInfo.setObject_type_id(aiObjectBean.getTypeId());
        objectInfo.setUrl(aiObjectBean.getImageUrl());
        objectInfo.setX(aiObjectBean.getX());
        objectInfo.setY(aiObjectBean.getY());
        objectInfo.setPoint_x(aiObjectBean.getX());
        objectInfo.setPoint_y(aiObjectBean.getY());
        objectInfo.setConfirm(aiObjectBean.getConfirm());
        objectInfo.setCustom_name(aiObjectBean.getCustom_name());
        Log.i("Robot/ActivityHome", "onObjectClick: --->>>   " + objectInfo);
        startAiObjectFoundFragment(objectInfo);
    }

    private void startAiObjectFoundFragment(AiObjectInfo objectInfo) {
        // The object travels to the confirm screen as an intent extra.
        Intent intent = new Intent(ActivityHomeTHA.this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", objectInfo);
        startActivity(intent);
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        // Moves each tracked marker and badge whose id appears in the list, on the UI thread.
        if (list == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    /**refresh ObjectPosition*/
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    //更新物体位置
    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        // Finds the tracked object by id, stores its new position and moves both views; the badge
        // keeps the offset used in updateImageViewPosition.
        if (mAiObjectList == null || aiObjectBean == null) return;
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean objectBean = mAiObjectList.get(i);
            if (objectBean.getId() == aiObjectBean.getId()) {
                objectBean.setX(aiObjectBean.getX());
                objectBean.setY(aiObjectBean.getY());
                objectBean.getImageView().setX(aiObjectBean.getX());
                objectBean.getImageView().setY(aiObjectBean.getY());
                objectBean.getImageViewPending().setX(aiObjectBean.getX() - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
                objectBean.getImageViewPending().setY(aiObjectBean.getY() - OBJCECT_PENDING_SIZE);
                break;
            }

        }
    }

    private void getAiStateResponse(final String msgCallBack) {
        // Stores the switch. On success, on shows the hide icon, and off removes the markers and
        // fetches the map again; a failed reply asks again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(msgCallBack);
                    int result = (int) jsonObject.get("result");
                    int ai_enable = (int) jsonObject.get("ai_enable");

                    mAiEnable = ai_enable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActivityHome", "onMsgCallBack:  getAiStateResponse 开关状态" +
                            " ai_enable: " + ai_enable + " , result: " + result);

                    if (result == 0) {
                        if (ai_enable == 1) {
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            for (AIObjectBean objectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int pendingIndex = mHomeMapLayout.indexOfChild(objectBean.getImageViewPending());
                                    if (pendingIndex > -1) {
                                        mHomeMapLayout.removeViewAt(pendingIndex);
                                    }
                                    int objectIndex = mHomeMapLayout.indexOfChild(objectBean.getImageView());
                                    if (objectIndex > -1) {
                                        mHomeMapLayout.removeViewAt(objectIndex);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_show);
                            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        }
                    } else {
                        RobotApplication.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setAiStateResponse(final String msgCallBack) {
        // Success asks for the switch again and fetches the map so the markers follow the new
        // state.
        try {
            JSONObject jsonObject = new JSONObject(msgCallBack);
            int result = (int) jsonObject.get("result");
            Log.i("Robot/ActivityHome", "onMsgCallBack:  setAiStateResponse 开关状态" +
                    "  result: " + result);
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseObjectFindData(String data) {
        try {
            // Empty data returns at once, and any parse failure is only logged.
            if (TextUtils.isEmpty(data)) return;
            Gson gson = new Gson();
            // The push carries the found object as a JSON object under info; it is parsed a second
            // time from its text.
            Response response = gson.fromJson(data, Response.class);
            String info = response.getInfo().toString();
            mAiObjectInfo = gson.fromJson(info, AiObjectInfo.class);
            // confirm 固定赋0
            mAiObjectInfo.setConfirm(0);
            Log.e("Robot/ActivityHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            // Only one pending hide exists; a new object push restarts the eight-second delay.
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8000);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "parseObjectFindData: ", e);
        }
    }

    /**
     * 设置勿扰时段
     */
    private void setQuietHours() {


    }

    @Override
    public void setModeStatus(int status) {
    }

    @Override
    public void clickRoomRect(int[] rect, byte type, int id) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }


}
