/*
 * Drives the robot vacuum's home screen. User taps on the mode, suction, water and control buttons
 * become device requests through RobotApplication.getMasterRequest(), and status pushes and binary
 * map packets redraw the buttons, status text and 3D map. Most shared state sits in two integers:
 * mCurrentMode, the clean mode chosen in the app, and mCurrentWorkStatus, the last work mode the
 * robot reported. refreshWorkMode rebuilds the controls from the status, while startClean,
 * pauseClean and stopClean pick the device command from the mode. On resume a self-repeating
 * handler message 5 asks for control of the device until a status push or a successful lock reply
 * removes it. Map data is polled every five seconds by a timer until a map packet arrives, and
 * parsed map and location data go to the presenter and the map view.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.presenter.HomePresenter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.map.VisualizationView;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.RobotLocationInfo;
import com.quadanex.cleanrobot.dialog.LinesThreeDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.map.bean.MapInfo;
import com.quadanex.map.layer.Layer;
import com.quadanex.robot.proto.MapData;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: click handling and the helpers that start, stop and configure
 * cleaning modes, gears, suction and mopping.
 */
/**
 * 扫地机首页类
 */
/**
 * Home screen: handles robot responses, AI object markers on the map, roll brush prompts
 * and robot state events.
 */
public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    private static final String TAG = "Robot/ActivityHome";

    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    /**
     * Matches the 6000 ms delay the code posts with handler message 0 (written as a literal) to
     * close a loading dialog that got no reply in time.
     */
    private static final int TIME_OUT = 6000;
    /**
     * Matches the 15 * 1000 ms delay that getMapDelay waits before handler message 1 asks for the
     * map again.
     */
    private static final int GET_MAP_TIME_OUT = 15000;

    /**
     * Mode numbers 7 and 8 open the plan list and the clean history in clickSettingMode and
     * clickCleanMode, and in initDeviceType they are the schedule and records entries of the mode
     * grid.
     */
    private static final int SETTING_SCHEDULE = 7;
    private static final int SETTING_RECORDS = 8;

    /**
     * Values of mSetMapNameType: showRenameMapDialog sets 1 and showFirstCleanDialog sets 2. Only
     * 2 makes a successful MapIdSetNameParams reply open the plan editor for the new map name.
     */
    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;

    //工作模式
    private final int WORK_MODE_DEFAULT = -1; //默认模式 //默认值(用于初始化)
    /**
     * These values match the workMode numbers carried by status pushes. refreshWorkMode,
     * isWorking, clickCleanButton and the other status checks compare mCurrentWorkStatus against
     * the same numbers written as literals, so changing one here changes nothing by itself.
     */
    private final int WORK_MODE_IDLE = 0; //待机模式 //连接状态（与服务器连接）
    private final int WORK_MODE_AUTO = 1; //自动模式
    private final int WORK_MODE_MANUAL = 2; //手动模式 //撞墙等故障模式
    private final int WORK_MODE_AUTO_PAUSE = 4; //自动模式 暂停 //自动暂停模式
    private final int WORK_MODE_GO_HOME = 5; //回基站 //开始回充模式
    private final int WORK_MODE_FIX_POINT = 6; //点清扫 //设置任务模式
    private final int WORK_MODE_NAVIGATION = 7; //目标导航 //开始导航模式
    private final int WORK_MODE_NAVIGATION_PAUSE = 9; //目标导航 暂停 //暂停导航模式
    private final int WORK_MODE_GLOBAL_GO_HOME = 10; //全局地图回基站 //全局回充模式
    private final int WORK_MODE_GLOBAL_BROKEN = 11; //全局地图故障 //全局清理故障模式
    private final int WORK_MODE_NAVIGATION_GO_HOME = 12; //目标导航回基站 //定点回充模式
    private final int WORK_MODE_FIX_POINT_GO_HOME = 13; //点清扫回基站 //定点返回中
    private final int WORK_MODE_NAVIGATION_IDLE = 14; //目标导航待机 //导航任务完成
    private final int WORK_MODE_SCREW_CLEAN = 20; //拧螺丝清扫 //螺旋清扫
    private final int WORK_MODE_SCREW_GO_HOME = 21; //拧螺丝回基站 //返回充电座
    private final int WORK_MODE_CORNERS_CLEAN = 25; //墙角清扫 //角落清扫
    private final int WORK_MODE_CORNERS_GO_HOME = 26; //墙角回基站 //返回充电座
    private final int WORK_MODE_CORNERS_PAUSE = 27; //墙角暂停 //角落清扫暂停
    private final int WORK_MODE_CORNERS_BROKEN = 28; //墙角故障 //角落清扫故障
    private final int WORK_MODE_AREA_CLEAN = 30; //区域清扫 //区域清扫清扫
    private final int WORK_MODE_AREA_PAUSE = 31; //区域暂停 //区域清扫暂停
    private final int WORK_MODE_AREA_GO_HOME = 32; //区域回基站 //区域清扫返回充电座
    private final int WORK_MODE_AREA_BROKEN = 33; //区域故障 //区域清扫故障
    private final int WORK_MODE_AREA_IDLE = 35; //区域待机 //区域清扫
    private final int WORK_MODE_MOPPING_CLEAN = 36; //延边/自由拖地 //擦地清扫清扫
    private final int WORK_MODE_MOPPING_PAUSE = 37; //延边/自由拖地暂停 //擦地清扫暂停
    private final int WORK_MODE_MOPPING_GO_HOME = 38; //延边/自由拖地回基站 //擦地清扫返回充电座
    private final int WORK_MODE_MOPPING_BROKEN = 39; //延边/自由拖地故障 //擦地清扫故障
    private final int WORK_MODE_EXPLORE = 45;  //探索模式 //快速探索清扫
    private final int WORK_MODE_EXPLORE_PAUSE = 46; //探索暂停模式 //快速探索暂停
    private final int WORK_MODE_EXPLORE_GO_HOME = 47; //探索回基站 //快速探索返回充电座
    private final int WORK_MODE_EXPLORE_BROKEN = 48; //探索故障 //快速探索故障
    private final int WORK_MODE_RANDOM_CLEAN = 50;//随机清扫模式 //地毯增强--随机清扫
    private final int WORK_MODE_RANDOM_PAUSE = 51;//随机清扫暂停模式 //地毯增强--随机暂停
    private final int WORK_MODE_RANDOM_GOHOME = 52;//随机清扫回充模式 //地毯增强--随机返回
    private final int WORK_MODE_RANDOM_IDLE = 55;//随机清扫待机模式 //地毯增强--随机空闲
    private final int WORK_MODE_GYRO_CLEAN = 56;//陀螺仪清扫 //地毯增强--陀螺仪清扫
    private final int WORK_MODE_GYRO_PAUSE = 57;//陀螺仪暂停模式 //地毯增强--陀螺仪暂停
    private final int WORK_MODE_GYRO_GOHOME = 58;//陀螺仪清扫回充模式 //地毯增强--陀螺仪返回
    private final int WORK_MODE_GYRO_BROKEN = 59;//陀螺仪故障模式 //地毯增强--陀螺仪故障
    private final int WORK_MODE_GYRO_IDLE = 60;//陀螺仪待机模式 //地毯增强--陀螺仪修正


    //APP状态
    //设备状态
    private final int STATUS_CONNECT = 0; //连接状态 //设备已经连接
    /**
     * setStatusView takes these values: 0, 1, 2 and 5 make the recharge layout clickable, and 3
     * and 4 make it not clickable.
     */
    private final int STATUS_ONLINE = 1; //待机 //已经开启在线
    private final int STATUS_WORKING = 2; //工作中
    private final int STATUS_CHARGING = 3; //充电中
    private final int STATUS_CHARGED = 4; //充电完成
    private final int STATUS_RECHARGE = 5; //回充中 //断电充电

    //本地设置充电状态
    //充电状态
    private final int CHARGE_RECHARGE = 0; //回充中 //返回充电状态
    private final int CHARGE_CANCEL = 1; //取消回冲 //取消充电
    private final int CHARGE_PAUSE = 2; //暂停回充 //暂停充电
    private final int CHARGE_CHARGING = 3; //充电中
    private final int CHARGE_IDLE = 4; //待机 //空闲状态

    //本地功能播放状态
    //语音播放状态
    private final int PLAY_STATUS_START = 0; //开始播放 //设备引导结束，设备已连接
    /**
     * setPlayButton uses 0, 1, 2 and 4 as the clean button label (start, stop, pause, continue)
     * and stores the value in mPlayTextStatus. clickCleanButton reads it back to choose the next
     * command when the status alone does not decide.
     */
    private final int PLAY_STATUS_STOP = 1; //停止播放 //服务器失效或者程序退到后台
    private final int PLAY_STATUS_PAUSE = 2; //暂停播放 //设备返回充电成功(回充完成)
    private final int PLAY_STATUS_CONTINUE = 4; //继续播放 //设备清扫完成

    /**
     * Message codes for mHandler; its callback switches on the same numbers written as literals,
     * and the senders use literals too.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;
    private static final int MSG_DEVICE_VOICE_TYPE = 21;

    // 当前工作模式
    private int mCurrentMode = 12; //记录当前设计的工作模式 //当前模式
    /**
     * mCurrentMode above starts at 12, the CLEAN_MODE_AUTO value, but onResume sets it to 11 (room
     * mode) on every resume, and the click handlers, refreshWorkMode and setAreaInfoResult then
     * move it among the CLEAN_MODE_* numbers. mPreviousMode is saved by clickWallCleanButton
     * before it switches to mode 13 and put back by onBackPressedWall, so the screen returns to
     * the mode it left.
     */
    private int mPreviousMode = 12;

    /**
     * Values of mCurrentMode, compared as literals throughout. Mode 11 is room cleaning; 16 and 17
     * are its scrubbing and edge variants, which clickCleanMode picks when room mode was active.
     */
    private final static int CLEAN_MODE_MANUAL = 0;  //手动遥控模式
    private final static int CLEAN_MODE_SCRUBBING = 1;//擦地模式
    private final static int CLEAN_MODE_EDGE = 2;//沿边模式
    private final static int CLEAN_MODE_SPOT = 3;//点清扫模式
    private final static int CLEAN_MODE_AREA = 4;//区域清扫模式
    private final static int CLEAN_MODE_TWICE = 5;//回充后二次清扫
    private final static int CLEAN_MODE_AI = 6;
    private final static int CLEAN_MODE_EXPLORE = 9;  //探索模式
    private final static int CLEAN_MODE_RANDOM = 10;  //随机模式
    private final static int CLEAN_MODE_ROOM = 11;  //全屋模式
    private final static int CLEAN_MODE_AUTO = 12;
    private final static int CLEAN_MODE_WALL = 13;  //墙角模式
    private final static int CLEAN_MODE_SPIRAL = 15;  //螺旋模式
    private final static int CLEAN_MODE_SCRUBBING_ROOM = 16;  //擦地全屋模式
    private final static int CLEAN_MODE_EDGE_ROOM = 17;  //沿边全屋模式
    /**
     * Has the same value as CLEAN_MODE_EXPLORE, so mCurrentMode 9 stands for both, and
     * refreshWorkMode sets 9 for the explore statuses 45 to 47 and the gyro statuses 56 to 60
     * alike.
     */
    private final static int CLEAN_MODE_GYRO = 9;//陀螺仪模式
    public final static int CLEAN_MODE_PLAN_SELECT = 26; //规划清扫模式

    /**
     * Drive-mode argument of setCleanModeJava and mode argument of setRoomClean: startClean sends
     * 1, stopClean 0, pauseClean 2 and pauseFakeClean 3.
     */
    private final static int MODE_CLEAN_START = 1;
    private final static int MODE_CLEAN_STOP = 0;
    private final static int MODE_CLEAN_PAUSE = 2;
    private final static int MODE_CLEAN_FAKE_PAUSE = 3;

    /**
     * Order of the power labels built in initPowerMode; entry 2 (normal) is enabled before any
     * status arrives.
     */
    private final static int POWER_MODE_CLOSE = 0;//关闭
    private final static int POWER_MODE_ECO = 1;//安静模式，经济模式
    private final static int POWER_MODE_NORMAL = 2;//正常模式
    private final static int POWER_MODE_TURBO = 3;//强力模式

    private final static int WATER_MODE_ONE = 0;//少量
    private final static int WATER_MODE_TWO = 1;//中量
    private final static int WATER_MODE_THREE = 2;//大量

    /**
     * Replaced by refreshPowerMode with the wind level from each status push.
     */
    private int mPowerPreference = 2;//吸力preference //默认下发标准模式
    private int mCleanPreference;//清扫偏好，1为吸力，2为清扫次数
    private final static int CLEAN_PREFERENCE_POWER = 1;
    private final static int CLEAN_PREFERENCE_TWICE = 2;

    private Switch switchRotate;
    /**
     * 是否是局部清扫
     */
    public static int mAreaCleanFlag = -1;//区域清扫标志
    /**
     * Static copy of the reported charge status, shared across instances. 1 counts as charging:
     * setChargeButton(4) then disables recharge, wall cleaning is refused, setWallVisibility
     * returns early, and the first option of the first-clean dialog is allowed.
     */
    public static int mChargeStatus = -1;

    /**
     * Checked when reply 4022 arrives: only then does the pager jump to the current map and the
     * map manage dialog open. dismissMapManageDialog clears it.
     */
    private boolean mClickMapManage = false; //点击地图管理按钮
    /**
     * Read from the launching intent; initData shows the upgrade dialog once when this is true and
     * a new version is cached, then clears it.
     */
    private boolean mFirstStartDevice;
    //地图创建成功
    private boolean mMapCreateSuccess;
    /**
     * mFaultCode holds the last code handled by showExceptionTip and is what startErrorActivity
     * passes to the error screen.
     */
    private int mFaultCode = -1, mPreFaultCode = -1;
    private int mPlayTextStatus = PLAY_STATUS_START;
    /**
     * Time of the last map request made from refreshStatus; 0 means no status push has been
     * handled yet, and the first push only records the time.
     */
    private long mRecTime = 0;
    //主动发起状态
    // 当前工作状态
    private int mCurrentWorkStatus = -1; //主动获取主控颜色状态
    /**
     * When true, a successful area or wall save result (setAreaInfoResult) and onBackPressedWall
     * call startClean again. It is set where the robot was running and is asked to fake-pause for
     * editing, and cleared where editing starts from a paused or idle robot.
     */
    private boolean mIsAutoStart = false;
    /**
     * Timer behind getGlobalMapData's 5 s polling; null when no poll is running.
     */
    private Timer mGetMapTimer;
    /**
     * Presenter built in initMap with this activity as its view; onBinaryData hands it completed
     * map and location packets, and it is asked to draw maps and robot locations.
     */
    private HomePresenter presenter;
    private VisualizationView robotMap;
    private FrameLayout mHomeMapLayout;
    private LinearLayout mControlLayout;
    private LinearLayout mRightControlLayout;
    private RelativeLayout mWallLayout;
    private RelativeLayout mSpotLayout;
    private RelativeLayout mSelectAreaLayout;
    private LinearLayout mEditLayout;
    private ImageView mWallImage;
    private ImageView mSpotImage;
    private ImageView mAreaImage;
    private ImageView mAreaEditImage;
    private LinearLayout mCleanLayout;
    //滚动条
    private LinearLayout mMapPointLayout;
    private ImageView mCleanImage;
    private ImageView mRechargeImage;
    private ImageView mLocationImage;
    private TextView mCleanText;
    private TextView mRechargeText;
    //地图管理 Dialog控件
    //弹出地图选项
    private RelativeLayout mMapDropLayout;
    //添加地图
    private ImageView mAddMapImage;
    //删除地图
    private ImageView mDelMapImage;
    private ImageView mBackImage;
    /**
     * Maps a mode number to its position in mCleanModeList; built in initDeviceType to match the
     * list initCleanMode builds for the device type.
     */
    private Map<Integer, Integer> mModeIndexMap;
    private BottomSheetBehavior mBottomSheetBehavior;
    //地图保存
    private RobotDialog mSaveMapDialog;
    /**
     * Set by state code 2108; setWallWidget clears it and redraws with refreshWorkMode on the next
     * no-fault report.
     */
    private boolean mReLocalitionMode;
    //新建地图
    private RelativeLayout mMapNoneLayout;
    //有地图
    private RelativeLayout mMapTitleLayout;
    private TextView mMapTextLayout;
    private LinearLayout mSaveLayout;
    private ImageView mAddImage;
    private LinearLayout mAddLayout;
    private RelativeLayout mAreaEditLayout;
    //名称隔段
    private ImageView mMapLineImage;
    private boolean isSelectRoom = false;
    /**
     * Room ids sent by room cleaning. updateGridMap fills it from a plan; clickRoomSelectButton,
     * handler message 1 and leaving room mode clear it.
     */
    private Set<Byte> mSelectRoomSet;
    /**
     * Rooms added each time a room clean starts; a pause or fake pause with an empty selection
     * resends these.
     */
    private Set<Byte> mSelectPauseRoomSet;
    /**
     * When true, the next completed map packet (reply 4015, push 4016 or a map binary packet)
     * opens the clean plan editor with that map data and clears the flag. Reply 3520 sets it after
     * an app-started map save.
     */
    private boolean mGoMapEdit = false;
    private AppBarLayout mCleanPlanBottomLayout;
    /**
     * 解析清扫记录，并为各地图请求历史轨迹图片
     */
    //地图相关设置
    //地图列表
    private List<CleanPlanInfo.MapInfo> mMapList = new ArrayList<>();
    //当前地图名称
    private String mMapName;
    /**
     * Backs the map manage pager and its dot indicator; mCurrentPosition indexes it together with
     * mMapList, so the two lists must stay the same length and order for deletions to hit the same
     * map.
     */
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    //当前地图ID
    private int mCurrentMapId;
    /**
     * Debug text; refreshStatus replaces it with a status summary that the scroll panel shows, and
     * offline pushes prepend a note.
     */
    private String mLogText = AppCache.devsn;
    private ImageLoader mImageLoader;
    /**
     * Set by showSaveMapDialog before asking the device to save its map; reply 3520 or the
     * setSaveMap push consumes it and then polls the new map.
     */
    private boolean mSaveMapFlag = false; //保存地图
    // region----------------------------------点击按钮事件------------------------------
    private LinearLayout llStatusClick;
    /**
     * Index of the map shown in the manage pager; updateView sets it and a map deletion removes
     * this index from both map lists.
     */
    private int mCurrentPosition = 0; //当前地图
    private TextView mSweepMopText;
    private LinearLayout mRechargeLayout;
    /**
     * Last status push JSON; the settings button does nothing until one has arrived and then
     * passes it to the settings screen.
     */
    private String onPushContent;
    private TextView mStatusText;
    private TextView mBatteryText;
    private TextView mClickCleanedText;
    private TextView mHomeAresaStatusText;
    private TextView mHomeTimeStatusext;
    private ImageView mErrorNextImage;
    private TextView mErrorTitleText, mErrorSummeryText, mCleanTimeText, mCleanAreaText,mAllCleanPlanText;
    private RelativeLayout mErrorLayout;
    /**
     * Set by initGoChargeStatus. While true, setSweepAble leaves the suction buttons in the state
     * initGoChargeStatus gave them, so returning to base keeps them disabled.
     */
    private boolean isGoCharge;
    private TextView mMapText;
    private LinearLayout llPowedButton;
    private LinearLayout llWaterButton, llTypeButton;

    //切换地图 Dialog
    //地图管理 Dialog
    //新建地图 Dialog
    private Dialog mMapManageDialog, mCleanModeDialog, mPowerModeDialog, mNewMapDialog,mMoreMapDialog;
    private ModeAdapter mCleanModeAdapter;
    private List<ModeInfo> mCleanModeList, mPowerModeList, mWaterModeList;
    private ImageView mSettingImage, mCaptureImage;
    private View mLlStatusCleaning;
    private LinearLayout mLlHomeModeNormal;
    /**
     * Reset to 0 whenever the map poll timer is cancelled.
     */
    private int mTimeCount = 0; //超时计数
    private RelativeLayout mRlHomeBc;
    //当前地图名称
    private TextView mMapNameText;

    private LinearLayout mLlSweepFloor, mLlSuctionStrong, mLlMopping, mLlSuctionQuiet;
    private LinearLayout mLlSingleDrag, mLlMidRange, mLFristGear, mLSecondGear, mLThirdGear;

    private ImageView mIvSweepMop, mIvSuctionStrong, mIvSuctionQuiet,mIvSweepDrag, mIvSweepMopping,  mIvSuctionRange, mIvSuctionNormal;
    private ImageView mIvFristGear, mIvSecondGear, mIvThirdGear;

    private TextView suction_normal_text, suction_range_text, sweep_mop_text;
    //吸力
    private TextView suction_quiet_text, suction_strong_text, sweep_Single_drag_text,tvSuctionMopping;
    private TextView frist_gear_text, second_gear_text, third_gear_text;
    private RobotDialog mFirstCleanDialog;
    private TextView tvMopShowStatus;
    //拖阻（水量调节）
    private TextView tvWaterStatus;

    private TcpController tcpController;
    private TimerTask mTask;

    final static int COUNTS = 3;
    final static long DURATION = 1 * 1000;
    /**
     * Times of the last three taps, shared by continuousClickPower and continuousClickWater, so
     * taps on the power label and on the water label count toward the same triple.
     */
    long[] mHits = new long[3];
    /**
     * Set true by state code 2105 (charging finished) and false by 2103 (charging).
     */
    private boolean mIsChargeFinished;
    /**
     * Task of the repeating stopClean timer started by stopCleanTimer; a success reply to 3010,
     * 3011, 3013 or 3041 cancels the timer and clears it.
     */
    private TimerTask mStopCleanTask;
    /**
     * 定时停止清理任务
     **/
    private Timer mStopCleanTimer;
    private Dialog mCleanPlanDialog;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    /**
     * Set true on resume and false when the plan list or history screen opens.
     */
    private boolean mCreatMap = true;
    /**
     * Roll brush type last shown by showRollBrush; a repeat of the same type shows nothing.
     */
    private int rollBrushType = 0;
    /**
     * Set by the AI entry of the mode grid. When the robot then reports status 2, refreshWorkMode
     * opens the training screen instead of manual control and clears the flag.
     */
    private boolean isGoAIView;
    /**
     * 0 lets state code 2103 call clickRoomSelectButton once; it then stays 1 until the clean
     * button sets it back to 0.
     */
    private int statusCharging = 0;
    /**
     * Disposables returned by the initMapImage subscriptions.
     */
    private List<Disposable> disposableList =  new ArrayList<>();
    /**
     * Debug buffers, created only when the communication log setting is on; onPause empties them.
     */
    private StringBuilder debugSb;
    private StringBuilder debugScrollSb;
    private TextView tvDebug,tvDebugScroll;
    /**
     * True for 10 s after fault 560 or 565; meanwhile handleWarn does not hide the error layout.
     */
    private boolean isShowErrorTip;
    private int areaEditor;
    /**
     * AreaEditor extra returned by the settings screen with result 1.
     */
    private int areaEditor1;
    private boolean mVoiceEnabled;
    /**
     * 0 lets showExceptionTip show the error layout. Tapping the next arrow sets 1 to keep it
     * hidden, and the clean and recharge buttons set 0 again.
     */
    private int errorConfig;
    /**
     * Wind and water levels from the last status push, copied into custom room plans.
     */
    private int windLevelMop = 0,waterLevelMop = 0;
    // Map
    private MapManagePagerAdapter mMapPagerAdapter;
    //地图列表
    private ViewPager mMapViewPager;
    //更多地图列表 Adapter
    private MapListAdapter mMapListAdapter;
    private FrameLayout mHomeMapLayoutHide;
    //立即使用
    private Button mMapCompleteButton;
    //编辑地图
    private Button mMapEditButton;

    private NetChangeBroadcast mNetChangeBroadcast;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;
    private AiObjectInfo mAiObjectInfo;
    /**
     * RestrictedArea extra returned by the settings screen with result 2.
     */
    private int RestrictedArea;
    /**
     * Cached carpetTurboEnable value, read on each resume and copied into custom room plans.
     */
    private int carPetMop = 0;
    /**
     * sweep_or_mopping from the last status push. 1 or 2 turns auto mode 12 into scrubbing mode 1
     * in startClean and sends room cleaning as custom plans.
     */
    private int cleaningMode = 0;
    /**
     * True after onCreate so that only the first onResume asks for the map at once; later resumes
     * rely on handler message 1.
     */
    private boolean config_map;
    /**
     * While true the clean button only shows the out-of-map toast.
     */
    private boolean isOutOfMap;
    /**
     * Set by clickAreaCleanButton. It keeps status 31 on the area editor (once, then cleared) and
     * keeps status 35 from replacing the editor; a successful area result also clears it.
     */
    private boolean mAreaEditMode = false;
    private int mMopType = 0;
    /**
     * Quiet hours in minutes after midnight, read from the cache in initData with defaults 1320
     * and 420.
     */
    private int mQuietEndTime;
    private int mQuietStartTime;
    private String mQuietTime;
    /**
     * Set by state code 2110; setWallWidget clears it and redraws with refreshWorkMode.
     */
    private boolean mSelfCheckMode;
    /**
     * Which dialog last asked for a map name: 1 rename, 2 first clean.
     */
    private int mSetMapNameType;
    /**
     * Set by state code 2109 and cleared by a no-fault report; clickTwiceButton asks for
     * confirmation before disabling twice cleaning while it is set.
     */
    private boolean mTwiceCleanMode;
    /**
     * Device id seen at the last resume; when AppCache.did differs, onResume resets the mode
     * highlight to auto.
     */
    private int mDeviceDid = -1;
    /**
     * ai_enable from the last getAIState push.
     */
    private int mAiEnable = 0;
    /**
     * This is final and set once, when the activity is built, so the callback below always posts
     * to and clears this same handler.
     */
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
            // Every case ends with return false, which by the Handler.Callback contract lets the
            // handler's own handleMessage run after this one.
            switch (msg.what) {
                case 0://超时消息
                    LogUtils.i("Robot/ActivityHome", "handleMessage : MSG_TIME_OUT");
                    // Drops other pending timeout copies before closing the loading dialog.
                    mHandler.removeMessages(0);
                    dismissLoadingDialog();
                    break;
                case 1://重新配置地图
                    // Asks for the full new-format map and registers this activity again as the
                    // binary listener so map packets reach onBinaryData, then empties the room
                    // selection.
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
                    RobotApplication.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew3D.this);
                    if (mSelectRoomSet != null) {
                        mSelectRoomSet.clear();
                    }
                    break;
                case 2://通知地图列表刷新
                    LogUtils.i("Robot/ActivityHome", "handleMessage : MSG_NOTIFY");
                    // Collapses repeated refresh requests into one before the pager adapter is
                    // notified.
                    mHandler.removeMessages(2);
                    if (null != mMapPagerAdapter) {
                        mMapPagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3://显示地图截图
                    if (null != mCaptureImage) {
                        // Shows the capture view on first use; msg.obj is the Bitmap decoded in
                        // onReceiveData.
                        if (!mCaptureImage.isShown()) {
                            mCaptureImage.setVisibility(View.VISIBLE);
                        }
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                case 5://每3秒重新请求设备控制权
                    // Asks for control of the selected device and re-arms itself 3 s later;
                    // removing first keeps a single pending copy. The loop ends when a status push
                    // or a successful lock reply removes message 5, or onDestroy clears the
                    // handler.
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(5)) {
                        mHandler.removeMessages(5);
                    }
                    mHandler.sendEmptyMessageDelayed(5, 3000);
                    break;
                case 6://发现物体，进入确认界面
                    // Opens the confirm screen for mAiObjectInfo, stored by parseObjectFindData 8
                    // s earlier.
                    startAiObjectFoundFragment(mAiObjectInfo);
                    break;
                case 7://生成地图图片
                    // msg.obj must be a MemoryMap; initMapImage renders it into the hidden map
                    // layout.
                    MemoryMap map = (MemoryMap) msg.obj;
                    initMapImage(mHomeMapLayoutHide, map);
                    break;
                case 21://同步设备语言和时间
                    // Sent by a lock_device push: sets the device voice language (1 for Chinese, 2
                    // otherwise, from getAppLanguage) and the device time for the selected device
                    // only.
                    List<Integer> voiceList = new ArrayList<>();
                    voiceList.add(AppCache.did);
                    int voice = getAppLanguage();
                    RobotApplication.getMasterRequest().setDeviceVoice(voiceList, voice, false);
                    RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    break;
            }
            return false;
        }
    });
    /**
     * Sweep choice (0 sweep, 1 sweep and mop, 2 single drag) remembered while showDialogCutWork
     * asks for confirmation.
     */
    private int config_mop_index = 2;
    private int AREA_CLEAN_MODE = 1;
    /**
     * The touch listeners in setListeners return these flags, so true swallows every touch and the
     * area edit or spot button stops reacting to clicks.
     */
    private boolean mIsAreaEdit = false; //是否正在划区清扫
    private boolean mIsSpot = false; //是否在指哪扫
    private boolean isFirstLoadMap = true;
    /**
     * These are boxed Booleans; both start as true, and unboxing one throws a NullPointerException
     * only if it is ever set to null.
     */
    private Boolean configWater = true; //false 0,true 1
    private Boolean configPower = true; //false 0,true 1
    private boolean isForPosition = false;
    /**
     * 2 while a map delete is outstanding; the selectMapPlan push then removes the current map
     * from both lists, and every such push resets it to 0.
     */
    int mCrlType = 0;
    /**
     * AI object markers shown on the home map, each bean holding its own marker and badge views.
     */
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    /**
     * Marker size in pixels; the badge below is 100 px and sits centred above the marker, as
     * updateImageViewPosition places it.
     */
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the cached memory map file on every creation.
        SerializUtil.deleteCacheFile(mContext, "memoryMap");
        initIntent();
        // initCleanMode must run before initDeviceType and before any setCleanModeFlag call, since
        // the index map points into the list it builds. initMopStatus sets view state, so it
        // relies on the view fields being bound by now.
        initCleanMode();
        initMopStatus();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        initMap();
        // Area, spot, wall and recharge controls stay disabled until refreshStatus enables them on
        // the first status push for this device.
        setButtonDisable();
        initNewMapDialog();
        initMoreMapDialog();
        initMapManageDialog();
        initCleanPlanDialog();
        // Type 9 code 1 shows the connecting status text.
        handleWarn(9, 1);
        LogUtils.i("Robot/ActivityHome", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);
        mDeviceDid = AppCache.did;
        // Lets the first onResume request the map immediately.
        config_map = true;
        AREA_CLEAN_MODE = 1;
        errorConfig = 0;
        // The room sets exist only from here on; anything that reads them must run after onCreate.
        mSelectRoomSet = new HashSet<>();
        mSelectPauseRoomSet = new HashSet<>();

        // With the cached communication log flag on, shows the debug panel, creates its buffers
        // and asks for device info, whose push showDebugText prints.
        if(SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)){
            ((LinearLayout)findViewById(R.id.ll_debug)).setVisibility(View.VISIBLE);
            tvDebug = (TextView) findViewById(R.id.tv_debug);
            tvDebugScroll = (TextView) findViewById(R.id.tv_debug_scroll);
            debugSb = new StringBuilder();
            debugScrollSb = new StringBuilder();
            RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
        }
    }

    /**
     * Appends one line to the fixed debug text; does nothing unless onCreate enabled the panel.
     * The view update goes through runOnUiThread, so push handlers on any thread can call it.
     */
    private void setDebugStr(final String debugStr){
        if(tvDebug == null){
            return;
        }
        debugSb.append(debugStr);
        debugSb.append("\n");
        runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
    }

    /**
     * Prepends an entry headed by the wall-clock time, so the newest entry is on top. Fields are
     * not zero padded: 9 h 5 min 3 s prints ----9:5:3.
     */
    private void setDebugScrollStr(final String debugStr){
        if(tvDebugScroll == null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        debugScrollSb.insert(0, "----" + h + ":" + m + ":" + s + "\n" + debugStr + "\n");
        runOnUiThread(() -> tvDebugScroll.setText(debugScrollSb.toString()));
    }

    private void initMopStatus(){
        // Restores the last sweep, suction and gear choices from the cache. Sweep 1 means sweep
        // only and 3 single drag; any other value, the default 0 included, gives sweep and mop.
        // Suction falls back to 2 (normal) and gear to 2 when the cached value is not one of the
        // listed ones.
        int sweep = SharedPreferenceUtil.getFromCache(this,"cleanRobot", "Sweep", 0);
        int suction = SharedPreferenceUtil.getFromCache(this,"cleanRobot", "Suction", 0);
        int gear  = SharedPreferenceUtil.getFromCache(this,"cleanRobot", "Gear", 0);
        if(sweep == 1) {
            setSweepAble();
        } else if (sweep == 3) {
            setDragAble();
        } else {
            setAllMopAble();
        }

        if (suction == 1) {
            setSuctionStatus(1);
        } else if (suction == 3) {
            setSuctionStatus(3);
        } else if (suction == 4) {
            setSuctionStatus(4);
        } else {
            setSuctionStatus(2);
        }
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
        // Starts the control-request loop at once (handler message 5).
        mHandler.sendEmptyMessage(5);
        // Paired with unregisterNetworkReceiver in onPause.
        registerNetworkReceiver();
        initData();
        getPreference();
        // Forgets the last status so the next push decides the controls.
        mCurrentWorkStatus = -1;
        mLogText = "请求控制权:"+ AppCache.did + "\n" + mLogText;

        carPetMop  = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        mCreatMap = true;
        // Another device was chosen since the last resume; only the mode highlight is reset here.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActivityHome","reselected DeviceId : " + mDeviceDid);
            setCleanModeFlag(12);
        }
        // Every resume starts in room mode 11; clickCleanButton falls back to 12 when no room is
        // selected.
        mCurrentMode = 11;
        if (config_map) {
            config_map = false;
            // Only the first resume asks at once, because onCreate set config_map.
            getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
        }
        // Type_edge为1时，延时10秒才发送监听数据
        int type = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if(type == 1) {
            // Message 1 requests the map and re-registers the binary listener after the delay.
            mHandler.sendEmptyMessageDelayed(1, 10000);
        } else{
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }



    private void getPreference() {
        // Asks for preference type 1; the get_preference push that answers it only closes the
        // loading dialog here.
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }

    private void initMapImage(FrameLayout layout, MemoryMap map) {
        // Does nothing without a map or a map header.
        if (map == null) {
            return;
        }
        if (map.getMapHeadInfo() == null) {
            return;
        }
        GlobalView mCameraMapView = new GlobalView(mContext);//初始化地图的控件
        // The view is added on the calling thread; the Observable below sets it up, draws the map
        // and plan and emits the view on an io thread, and the subscriber ignores what it emits.
        layout.addView(mCameraMapView);
        Log.i("Robot/ActivityHome", "initMapImage: addView"+map.getMapHeadInfo());
        Disposable disposable = Observable.create((ObservableOnSubscribe<GlobalView>) emitter -> {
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
            // When the view renders a bitmap, it is saved under the device id and this map's id; a
            // null bitmap is only logged.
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
        disposableList.add(disposable);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties the debug buffers, which exist only when the debug panel was enabled.
        if(debugSb != null && debugScrollSb != null) {
            debugSb.delete(0, debugSb.length());
            debugScrollSb.delete(0, debugScrollSb.length());
        }
        unregisterNetworkReceiver();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {
        // Binds the view fields that the rest of the class uses without null checks.
        setContentView(R.layout.activity_home_three_v_3d);
        robotMap = findViewById(R.id.home_map_3d);

        switchRotate = findViewById(R.id.switch_rotate);
        mRlHomeBc = findViewById(R.id.rl_home_bc);
        mBackImage = findViewById(R.id.title_back);
        mSettingImage = findViewById(R.id.home_setting_image);
        mStatusText = findViewById(R.id.home_title_text);
        mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        mHomeMapLayout = findViewById(R.id.home_map);
        mCleanTimeText = findViewById(R.id.home_tv_time);
        mBatteryText = findViewById(R.id.home_battery_text);
        mCleanAreaText = findViewById(R.id.home_area_num_text);
        mRechargeLayout = findViewById(R.id.home_charge_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);

        mRechargeImage = findViewById(R.id.home_charge_image);
        mCleanImage = findViewById(R.id.home_clean_image);
        mRechargeText = findViewById(R.id.home_charge_text);
        mCleanText = findViewById(R.id.home_clean_text);

        mMapText = findViewById(R.id.home_map_text);
        mClickCleanedText = findViewById(R.id.click_cleaned_text);

        mMapTextLayout = findViewById(R.id.home_map_text_layout);
        mCleanPlanBottomLayout = findViewById(R.id.clean_plan_bottom_layout);

        mRightControlLayout = findViewById(R.id.home_right_control_layout);
        mSelectAreaLayout = findViewById(R.id.home_area_layout);
        mSpotLayout = findViewById(R.id.home_spot_layout);
        mWallLayout = findViewById(R.id.home_wall_layout);
        mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        mLlStatusCleaning = findViewById(R.id.ll_status_cleaning);

        mAreaImage = findViewById(R.id.home_area_image);
        mSpotImage = findViewById(R.id.home_spot_image);
        mWallImage = findViewById(R.id.home_wall_image);
        mAreaEditImage = findViewById(R.id.home_area_edit_image);
        mLocationImage = findViewById(R.id.home_map_location_image);
        mCaptureImage = findViewById(R.id.home_iv_capture);

        mControlLayout = findViewById(R.id.home_control_layout);
        mEditLayout = findViewById(R.id.home_edit_layout);
        mSaveLayout = findViewById(R.id.home_save_layout);
        mAddLayout = findViewById(R.id.home_add_layout);
        mAddImage = findViewById(R.id.home_add_image);

        mErrorLayout = findViewById(R.id.home_error_layout);
        mErrorTitleText = findViewById(R.id.home_error_title_text);
        mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        mErrorNextImage = findViewById(R.id.home_error_next_image);

        mLlSweepFloor = findViewById(R.id.ll_sweep_floor);
        mLlMopping = findViewById(R.id.ll_mopping);
        mLlSingleDrag = findViewById(R.id.ll_single_drag);
        mLlSuctionQuiet = findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = findViewById(R.id.ll_mid_range);
        mLlSuctionStrong = findViewById(R.id.ll_suction_strong);
        mLFristGear = findViewById(R.id.ll_frist_gear);
        mLSecondGear = findViewById(R.id.ll_Second_gear);
        mLThirdGear = findViewById(R.id.ll_third_gear);
        mIvSweepMop = findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping = findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag = findViewById(R.id.iv_sweep_drag);
        mIvSuctionQuiet = findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal = findViewById(R.id.iv_suction_normal);
        mIvSuctionRange = findViewById(R.id.iv_suction_range);
        mIvSuctionStrong = findViewById(R.id.iv_suction_strong);
        mIvFristGear = findViewById(R.id.iv_frist_gear);
        mIvSecondGear = findViewById(R.id.iv_second_gear);
        mIvThirdGear = findViewById(R.id.iv_third_gear);
        llPowedButton = findViewById(R.id.ll_powed_button);
        llWaterButton = findViewById(R.id.ll_water_button);
        llStatusClick = findViewById(R.id.ll_status_click);
        llTypeButton = findViewById(R.id.ll_mopping_button);
        tvWaterStatus = findViewById(R.id.tv_water_status);
        tvSuctionMopping = findViewById(R.id.tv_suction_mopping);
        tvMopShowStatus = findViewById(R.id.tv_mop_show_status);
        mHomeAresaStatusText = findViewById(R.id.home_area_status_text);
        mHomeTimeStatusext = findViewById(R.id.home_time_status_text);
        mSweepMopText = findViewById(R.id.sweep_mop_text);
        sweep_mop_text = findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text = findViewById(R.id.sweep_drag_text);
        suction_quiet_text = findViewById(R.id.suction_quiet_text);
        suction_normal_text = findViewById(R.id.suction_normal_text);
        suction_range_text = findViewById(R.id.suction_range_text);
        suction_strong_text = findViewById(R.id.suction_strong_text);
        frist_gear_text = findViewById(R.id.frist_gear_text);
        second_gear_text = findViewById(R.id.second_gear_text);
        third_gear_text = findViewById(R.id.third_gear_text);
        // For every device type but 21 this sets the static RobotMapApi.MAP_DATA_ALL to 1, which
        // every later MAP_DATA_ALL map request then uses.
        if(AppCache.deviceType != 21) RobotMapApi.MAP_DATA_ALL = 1;
        mBottomSheetBehavior = BottomSheetBehavior.from(mCleanPlanBottomLayout);
        // The clean plan sheet starts collapsed; its callback does nothing.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The switch turns 3D rendering of the map view on or off.
        switchRotate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                robotMap.set3DEnable(isChecked);
            }
        });
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void setListeners() {
        // All these views route to onClick below; the map manage dialog registers its own buttons
        // with the same handler.
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mSaveLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mAreaImage.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mWallImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mLocationImage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mErrorNextImage.setOnClickListener(this);
        mLlSweepFloor.setOnClickListener(this);
        mLlMopping.setOnClickListener(this);
        mLlSingleDrag.setOnClickListener(this);
        mLlSuctionQuiet.setOnClickListener(this);
        mLlHomeModeNormal.setOnClickListener(this);
        mLlMidRange.setOnClickListener(this);
        mLlSuctionStrong.setOnClickListener(this);
        mLFristGear.setOnClickListener(this);
        mLSecondGear.setOnClickListener(this);
        mLThirdGear.setOnClickListener(this);
        findViewById(R.id.home_more_layout).setOnClickListener(this);
        //其他布局（非编辑布局）可点击，编辑区域时分区布局设置不可点击
        mAreaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so while mIsAreaEdit is set the click
                // listener never fires.
                return mIsAreaEdit;
            }
        });
        // Same for the spot button, gated by mIsSpot.
        mSpotImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsSpot;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without network every tap but back shows a toast and does nothing.
        if (!CheckNetWork.isNetwork(this) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(this).show(getString(R.string.network_exception));
            return;
        }
        LogUtils.d("Robot/ActivityHome", "TTT_onClick--->mCurrentMode : " + mCurrentMode + ",," + "mCurrentWorkStatus -- >" + mCurrentWorkStatus);
        switch (v.getId()) {
            case R.id.ll_sweep_floor:
                // While the robot works, the choice is stored and showDialogCutWork sends it after
                // confirmation.
                if (isWorking()) {
                    config_mop_index = 0;
                    showDialogCutWork();
                } else {
                    // Otherwise the choice is sent at once: the cache key Sweep gets 1, 2 or 3 and
                    // preference type 7 gets 0, 1 or 2 for sweep, sweep and mop, and single drag,
                    // and the panel switches to the cleaning view.
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u5730\u6a21\u5f0f\u6309\u94ae"));
                    showTimeOutLoadingDialog();
                    config_mop_index = 0;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                    setCleanPreference(7, 0);
                    setSweepStatus(1);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.ll_mopping:
                if (isWorking()) {
                    config_mop_index = 1;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u62d6\u6a21\u5f0f\u6309\u94ae"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 1);
                    config_mop_index = 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                    setSweepStatus(2);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_single_drag:
                if (isWorking()) {
                    config_mop_index = 2;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u5355\u62d6\u6a21\u5f0f\u6309\u94ae"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 2);
                    config_mop_index = 2;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                    setSweepStatus(3);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;
            // Suction buttons send preference type 1 with a value one below the cached Suction
            // code: strong is cache 4 and value 3, mid 3 and 2, normal 2 and 1, quiet 1 and 0.
            // refreshPowerMode adds the 1 back when the device reports its wind level.
            case R.id.ll_suction_strong: //强力
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68633\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(1, 3);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 4);
                setSuctionStatus(4);
                break;
            case R.id.ll_mid_range: //中等
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68632\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(1, 2);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 3);
                setSuctionStatus(3);
                break;
            case R.id.ll_suction_quiet: //安静
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68630\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(1, 0);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 1);
                setSuctionStatus(1);
                break;
            case R.id.ll_home_mode_normal: //正常
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u98ce\u68631\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(1, 1);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 2);
                setSuctionStatus(2);
                break;
            // Water buttons send preference type 2 with the cached Gear code plus 10: gear 3 sends
            // 13, gear 2 sends 12, gear 1 sends 11. refreshPowerMode subtracts 10 from the
            // reported level.
            case R.id.ll_third_gear:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6c34\u91cf3\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(2, 13);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 3);
                setGearStatus(3);
                break;
            case R.id.ll_Second_gear:  // 中等
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6c34\u91cf2\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(2, 12);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 2);
                setGearStatus(2);
                break;
            case R.id.ll_frist_gear: //静音
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6c34\u91cf1\u6309\u94ae"));
                showLoadingDialog();
                setCleanPreference(2, 11);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 1);
                setGearStatus(1);
                break;
            case R.id.home_error_layout:
                startErrorActivity();
                break;
            case R.id.home_error_next_image: //暂不处理
                // Hides the error layout and keeps it hidden (errorConfig 1) until the clean or
                // recharge button is tapped.
                errorConfig = 1;
                mErrorLayout.setVisibility(View.GONE);
                break;
            case R.id.home_map_location_image:
                showTimeOutLoadingDialog();
                // Device control 3 with a timed loading dialog.
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6e05\u626b\u6309\u94ae"));
                // Lets errors show again and re-arms the one-time room selection of state code
                // 2103.
                errorConfig = 0;
                statusCharging = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // With no map yet (area flag 0) and an idle robot, a three-option dialog replaces
                // the normal start.
                if (mAreaCleanFlag == 0 && devicesIdleState(mCurrentWorkStatus)) {
                    //尚未划区清扫，点击清扫时给出提示
                    LinesThreeDialog dialog = new LinesThreeDialog(this).builder();
                    dialog.setLineOneBtn(v1 -> {
                        // Option one sends clean mode 7 with start only while charging; otherwise
                        // it shows a toast.
                        if (ActivityHomeThreeHVNew3D.mChargeStatus == 1) {
                            showTimeOutLoadingDialog();
                            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_first_clean_3));
                        }
                    });

                    // Option two runs the normal start; option three only closes the dialog.
                    dialog.setLineTwoBtn(v1 -> clickCleanButton());

                    dialog.setLineThreeBtn(v1 -> {
                    });

                    dialog.show();
                } else {
                    clickCleanButton();
                }
                break;
            case R.id.home_save_layout:
                saveAreaMapJava();
                break;
            case R.id.home_add_layout:
                clickAddAreaButton();
                break;
            case R.id.home_area_edit_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u5212\u533a\u6e05\u626b\u6309\u94ae"));
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // Statuses 7, 30, 1 and 45 count as a running task here: stopping it is confirmed
                // first and area editing opens 2 s later.
                if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 1 || mCurrentWorkStatus == 45) {
                    showStopAreaClean();
                } else {
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                    // Already in area mode, the tap leaves it: spot button restored, map polling
                    // stopped and a stop command sent.
                    if (mCurrentMode == 4) {
                        mSpotLayout.setVisibility(View.VISIBLE);
                        mIsSpot = false;
                        mSpotImage.setAlpha(1.0f);
                        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                        cancelGetMapTimer();
                        stopClean(this);
                    } else {
                        clickAreaCleanButton();
                    }
                }
                break;
            case R.id.home_area_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u9009\u533a\u6e05\u626b\u6309\u94ae"));
                clickRoomSelectButton();
                break;
            case R.id.home_spot_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u6307\u54ea\u626b\u54ea\u6309\u94ae"));
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // Same running statuses as the area button: a confirmed stop, then spot cleaning 2
                // s later.
                if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 1 || mCurrentWorkStatus == 45) {
                    showStopSpotClean();
                } else {
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                    // In spot mode the tap leaves it: map polling and cleaning stop and the area
                    // edit button becomes usable again.
                    if (mCurrentMode == 3) {
                        cancelGetMapTimer();
                        stopClean(this);
                        if (mCurrentMode == 11) {
                            mCurrentWorkStatus = -1;
                            mCurrentMode = 12;
                            mSelectRoomSet.clear();
                        }
                        mSpotImage.setImageResource(R.drawable.home_spot_new);
                        mAreaEditLayout.setVisibility(View.VISIBLE);
                        mIsAreaEdit = false;
                        mAreaEditImage.setAlpha(1.0f);
                    } else {
                        clickSpotCleanButton();
                    }
                }
                break;
            case R.id.home_wall_image:
                clickWallCleanButton();
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u8fdb\u5165\u8bbe\u7f6e"));
                // Settings need the last status push, which is passed on; request code 1 comes
                // back in onActivityResult.
                if (TextUtils.isEmpty(onPushContent)) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                intent.putExtra("onPushContent", onPushContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_more_layout:
                showMoreDialog();
                break;
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u56de\u5145"));

                // Lets errors show again and clears Type_edge before the recharge dialog.
                errorConfig = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);

                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                showBackChargeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 定点清扫关闭
     */
    private void showStopSpotClean() {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the running task, then restarts the spot flow 2 s later on
                        // baseHandler.
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickSpotCleanButton();
                            }
                        }, 2000);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * 划区清扫关闭
     */
    private void showStopAreaClean() {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_zone_cleaning))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the running task, then restarts area editing 2 s later on
                        // baseHandler.
                        showLoadingDialog();
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();
                            }
                        }, 2000);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 运行时切换扫地/扫拖/单拖模式前的确认弹窗
     **/
    private void showDialogCutWork() {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the choice stored in config_mop_index with the same cache and
                        // preference values as the direct tap, but leaves the status panels as
                        // they are.
                        if (0 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u5730\u6a21\u5f0f\u6309\u94ae"));
                            showLoadingDialog();
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            setCleanPreference(7, 0);

                            setSweepStatus(1);
                        } else if (1 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u626b\u62d6\u6a21\u5f0f\u6309\u94ae"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);

                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);

                            setSweepStatus(2);
                        } else if (2 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$\u70b9\u51fb\u5355\u62d6\u6a21\u5f0f\u6309\u94ae"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);

                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                            setSweepStatus(3);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 设置扫地吸尘水量等状态
     */
    private void setCleanPreference1(int type) {
        // Sends clean preference 1 with the given type through the native caller as two string
        // parameters, and stores 1 in mCleanPreference.
        LogUtils.i("Robot/ActivityHome", "setCleanPreference -> type : " + type);
        mCleanPreference = 1;
        ArrayList mCmdList = NativeCallerImpl.getInstance().getListParams();
        mCmdList.add(mCleanPreference + "");
        mCmdList.add(type + "");
        NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.DeviceSetCleanPreference, mCmdList);
    }

    private boolean isWorking() {
        // Statuses treated as running, paused states included (4, 9, 27, 31 and 37 are pauses in
        // the work mode table).
        return mCurrentWorkStatus == 1 || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37
                || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 45;
    }

    private void setCleanPreference(int type, int value) {
        // Sends the preference without a loading dialog of its own; onClick shows one first.
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    private void setSweepStatus(int config) {
        // Greys all three sweep labels and icons, then highlights the chosen one and applies its
        // button rules; a value outside 1 to 3 leaves everything grey and the label unchanged.
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        switch (config) {
            case 1://扫地
                tvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
                mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepAble();
                break;
            case 2:
                tvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();
                break;
            case 3:
                tvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
                break;
        }

    }

    /**
     * Sweep only: water buttons dimmed to 20% and not clickable, suction usable unless the robot
     * is going home.
     */
    private void setSweepAble() {
        mIvSweepMop.setImageResource(R.drawable.mop);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        llWaterButton.setAlpha(1f / 5);
        if (!isGoCharge) {
            llPowedButton.setAlpha(1.0f);

        }
        mLFristGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);

        if (!isGoCharge) {
            mLlSuctionQuiet.setClickable(true);
        }
        if (!isGoCharge) {
            mLlHomeModeNormal.setClickable(true);
        }
        if (!isGoCharge) {
            mLlMidRange.setClickable(true);
        }
        if (!isGoCharge) {
            mLlSuctionStrong.setClickable(true);
        }
    }

    /**
     * Single drag: suction dimmed and not clickable, water gears usable.
     */
    private void setDragAble() {
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);

        llPowedButton.setAlpha(1.0f / 5);
        llWaterButton.setAlpha(1f);
        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);

        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Sweep and mop: suction and water both usable.
     */
    private void setAllMopAble() {
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.mopping);

        llPowedButton.setAlpha(1f);
        llWaterButton.setAlpha(1f);

        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);

        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }



    /**
     * Highlights one suction level: 1 quiet, 2 normal, 3 mid, 4 strong; other values leave all
     * grey and keep the label.
     */
    private void setSuctionStatus(int suction){
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSuctionQuiet.setImageResource(R.drawable.home_quiet_grey);
        mIvSuctionNormal.setImageResource(R.drawable.home_normal_grey);
        mIvSuctionRange.setImageResource(R.drawable.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.drawable.suction_strong_grey);
        switch (suction){
            case 1:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionQuiet.setImageResource(R.drawable.home_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionNormal.setImageResource(R.drawable.home_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionRange.setImageResource(R.drawable.mid_range);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 4:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionStrong.setImageResource(R.drawable.suction_strong);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
                break;
        }
    }

    /**
     * Highlights water gear 1, 2 or 3 and sets its label; other values leave all grey and keep the
     * label.
     */
    private void setGearStatus(int gear){
        frist_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvFristGear.setImageResource(R.drawable.first_gear_grey);
        mIvSecondGear.setImageResource(R.drawable.second_gear_grey);
        mIvThirdGear.setImageResource(R.drawable.third_gear_grey);
        switch (gear){
            case 1:
                frist_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));
                mIvFristGear.setImageResource(R.drawable.first_gear);
                break;
            case 2:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));
                mIvSecondGear.setImageResource(R.drawable.second_gear);
                break;
            case 3:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.drawable.third_gear);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the settings screen. Result 1 makes the area edit and spot buttons usable
        // and hides room select and wall; result 2 dims both to 30% and makes them ignore touches.
        // Both read extras without a null check, so the settings screen has to return them with
        // these result codes.
        if(requestCode==1)
        {
            if(resultCode==1){
                areaEditor1 = data.getExtras().getInt("AreaEditor");
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mAreaEditImage.setAlpha(1.0f);
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mSpotImage.setAlpha(1.0f);
                mSelectAreaLayout.setVisibility(View.GONE);
                mWallLayout.setVisibility(View.GONE);
            }
            else if(resultCode==2)
            {
                RestrictedArea = data.getExtras().getInt("RestrictedArea");
                mIsAreaEdit = true;
                mAreaEditImage.setAlpha(0.3f);
                mIsSpot = true;
                mSpotImage.setAlpha(0.3f);
                mSelectAreaLayout.setVisibility(View.GONE);
            }
        }
        Log.i("Robot/ActivityHome",areaEditor1+",RestrictedArea="+RestrictedArea+",requestCode="+requestCode+",resultCode==" +resultCode);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if(intent==null){
            return;
        }
        mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("Robot/ActivityHome", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        // Quiet hours are minutes after midnight; the defaults 1320 and 420 give mQuietTime
        // 22:00-7:00 (1320 / 60 = 22, 1320 % 60 = 0, 420 / 60 = 7). The hour is not padded, the
        // minute is.
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        int voiceEnabled = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        // Title shows the device alias from AppCache.
        mMapTextLayout.setText(AppCache.alia);
        mVoiceEnabled = voiceEnabled == 1;
        mQuietTime = String.valueOf(mQuietStartTime / 60) + ":" + String.format("%02d", mQuietStartTime % 60) + "-" + String.valueOf(mQuietEndTime / 60) + ":" + String.format("%02d", mQuietEndTime % 60);

        // Upgrade prompt only on the first start flagged by the intent and only when a new version
        // is cached.
        if (newVersion == 1 && mFirstStartDevice) {
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    private void initMap() {
        // Creates the presenter with this activity as its view and lets it set up the map view.
        presenter = new HomePresenter(this);
        presenter.initMapView();
    }

    private void initCleanMode() {
        // Three parallel arrays give the disabled icon, enabled icon and label for each grid
        // position; they must keep the same length, since the loop below indexes all three by the
        // first one's length. The default list has 8 entries: manual, scrubbing, edge, spot, area,
        // twice, schedule, records.
        mCleanModeList = new ArrayList<>();
        int[] disableModeImageArray = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
                R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] enableModeImageArray = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
                R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] modeTextArray = new int[]{
                R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
                R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice,
                R.string.home_mode_schedule, R.string.home_mode_records
        };

        // Device type 10 appends gyro and random at positions 8 and 9, giving 10 entries.
        if (AppCache.deviceType == 10) {
            disableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
                    R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro, R.drawable.home_mode_random
            };
            enableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
                    R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled,
                    R.drawable.home_schedule, R.drawable.home_records, R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected
            };
            modeTextArray = new int[]{
                    R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
                    R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice,
                    R.string.home_mode_schedule, R.string.home_mode_records, R.string.home_mode_gyro, R.string.home_mode_random
            };
        }
        // For deviceType 21 the AI entry is put at index 6, which moves schedule and records to 7
        // and 8; initDeviceType keys the modes to these positions.
        if (AppCache.deviceType == 21) {
            disableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing, R.drawable.home_edges,
                    R.drawable.home_spot_gray, R.drawable.home_area_gray, R.drawable.home_twice_disabled, R.drawable.home_ai_disabled,
                    R.drawable.home_schedule, R.drawable.home_records
            };
            enableModeImageArray = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing_enabled, R.drawable.home_edges_enabled,
                    R.drawable.home_spot, R.drawable.home_area, R.drawable.home_twice_enabled, R.drawable.home_ai_enabled,
                    R.drawable.home_schedule, R.drawable.home_records
            };
            modeTextArray = new int[]{
                    R.string.home_mode_manual, R.string.home_mode_scrubbing, R.string.home_mode_edge,
                    R.string.home_mode_spot, R.string.home_mode_area, R.string.home_mode_twice, R.string.home_mode_ai,
                    R.string.home_mode_schedule, R.string.home_mode_records
            };
        }
        for (int i = 0; i < disableModeImageArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableModeImageArray[i]);
            modeInfo.setEnableImageResId(enableModeImageArray[i]);
            modeInfo.setTextResId(modeTextArray[i]);
            // Every entry starts unhighlighted; setCleanModeFlag and refreshStatus turn entries
            // on.
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }
        mCleanModeAdapter = new ModeAdapter(this, mCleanModeList);
    }

    private void initPowerMode() {
        // Four suction labels; entry 2 (normal) starts selected, matching mPowerPreference 2.
        mPowerModeList = new ArrayList<>();
        int[] powerModeTextArray = new int[]{
                R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo
        };
        for (int i = 0; i < powerModeTextArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(powerModeTextArray[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        mPowerModeList.get(2).setEnable(true);
    }

    private void initWaterMode() {
        // Four water labels; entry 1 (low) starts selected.
        mWaterModeList = new ArrayList<>();
        int[] waterModeTextArray = new int[]{
                R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high
        };
        for (int i = 0; i < waterModeTextArray.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(waterModeTextArray[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        mWaterModeList.get(1).setEnable(true);
    }

    private void initDeviceType() {
        // Maps mode numbers, as clickCleanMode and setCleanModeFlag use them, to grid positions,
        // starting from the identity 0 to 10. Example on device type 0: mode 8 (records) maps to
        // 7. Keys 9 and 10 keep positions 9 and 10 on every type but 10, past the end of the list,
        // so setCleanModeFlag's size check skips them.
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(3, 3);
        mModeIndexMap.put(4, 4);
        mModeIndexMap.put(5, 5);
        mModeIndexMap.put(6, 6);
        mModeIndexMap.put(7, 7);
        mModeIndexMap.put(8, 8);
        mModeIndexMap.put(9, 9);
        mModeIndexMap.put(10, 10);
        // Each mode keyed to its position in initCleanMode's list: without the AI entry (every
        // type but 21), schedule (7) and records (8) sit at 6 and 7.
        if (AppCache.deviceType != 21) {
            mModeIndexMap.remove(6);
            mModeIndexMap.put(7, 6);
            mModeIndexMap.put(8, 7);
        }
        // Device type 10 appends gyro (9) and random (10) at positions 8 and 9.
        if (AppCache.deviceType == 10) {
            mModeIndexMap.put(9, 8);
            mModeIndexMap.put(10, 9);
        }

    }


    @Override
    public void NetJsonMessage(int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        // Nothing is handled when mResponse is null.
        if (mResponse == null) return;
        switch (cmd) {
            case 3003:
                // Robot Wi-Fi info: connect over TCP directly when on the same network
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    // When the robot and the phone report the same Wi-Fi SSID, a direct TCP
                    // connection to the robot's ipaddr and port is started.
                    String mRobotSsid = info.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(mRobotSsid)) {
                        String mCurrentSsid = new NetworkUtil(mContext).getSSID();
                        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        if (!TextUtils.isEmpty(mCurrentSsid)) {
                            if (mRobotSsid.equals(mCurrentSsid)) {
                                String robotAddress = info.get("ipaddr").getAsString();
                                int robotPort = info.get("port").getAsInt();
                                // The first time, the shared TcpController is created and this
                                // activity becomes its connection listener; later replies only
                                // update the address and start it again. onStop stops it.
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
                        // Clean records: parsed into task ids per map and cached as historyMap; a
                        // non-zero result asks for the records again, and parse errors are logged.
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
            // 3009 closes the loading dialog and drops its timeout.
            case 3009:
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                break;
            case 3010:
                // 3010, 3011 and 3013 stop the repeating stopClean timer once the device reports
                // success.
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
                // Device selected: fetch global info, work status, the map and Wi-Fi info; on
                // failure the device is selected again.
                if (mResponse.getResult() == 0) {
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
                // Control released: the cached connected flag is cleared.
                AppCache.isConnected = false;
                break;
            case 3022:
                // Reloads the cached settings on the UI thread.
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
                // Success also forgets the last status; failure shows a toast on the UI thread.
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
                syncDeviceStatus();
                break;
            case DeviceRsp.MapIdSetVirWallInfo:
                // Virtual wall and area replies close the loading dialog, redraw by the reported
                // status and parse the areas; parse errors are only logged.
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
                // After history maps are cleared, success starts polling map type 2048; failure
                // shows a toast.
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
            case DeviceRsp.MapIdSetPlanParams:
                // Drops the 6 s timeout either way; success closes the plan, map and manage
                // dialogs and polls map type 2048.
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
                mHandler.removeMessages(0);
                // Success closes the first clean dialog and polls the map; when the name came from
                // the first clean dialog (type 2), the plan editor opens for that name.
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Runs on the UI thread since it edits views and lists; failed replies
                        // leave the loading dialog closed and nothing else changed.
                        if (mResponse.getResult() == 0) {
                            mHandler.removeMessages(0);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissMapManageDialog();
                            try {
                                // ctrl_type 2: the current map was deleted
                                int ctrlType = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (ctrlType == 2) {
                                    // The deleted map is at mCurrentPosition in both lists; with
                                    // no map left the cached memory map file is removed.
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
                    // After a save asked by showSaveMapDialog, mGoMapEdit makes the next map
                    // packet open the plan editor, and the map name is cleared for it.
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
                    // 3522 success starts cleaning with the current mode.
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
                // Map reply: stops the 5 s poll and the pending message 1.
                cancelGetMapTimer();
                mHandler.removeMessages(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pending edit opens the plan editor with plan id 1 and these bytes and
                        // closes the manage dialog.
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
                // Pushed map: polling stops; the editor opens only when an edit is pending.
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
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The device asks to save its map; showSaveMapDialog sends the save at
                        // once without asking the user.
                        showSaveMapDialog();
                    }
                });

                break;
            case 4022:
                Log.e("Robot/ActivityHome", "onMemoryMapList: cmd=4022  :  " + mMemoryMapList.size() + " , " + mMemoryMapList);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only after the map manage button was tapped: moves the pager to the
                        // current map and shows the dialog.
                        if (mClickMapManage) {
                            if (mMemoryMapList.size() > 0) {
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
            // The JSON carries the clean task id and the bytes an image of that task's map; the
            // image is saved under the device and task id and message 2 refreshes the pager.
            // Missing fields or other failures are only logged.
            Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            long mapTaskId = response.getInfo().get("taskid").getAsInt();
            // BitmapFactory returns null for bytes it cannot decode.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i("Robot/ActivityHome", "NetJsonBinaryMessage -> taskId : " + mapTaskId + ", length : " + length);
            mImageLoader.saveBitmap(AppCache.did, mapTaskId, bitmap);
            mHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "get Map Exception", e);
        }
    }

    /**
     * The rooms with clean type 1 in the plan become the selected rooms that a room clean sends.
     */
    private void updateGridMap(CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        roomCleanPlan.getRoomCleanPlanId();
        List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomList = roomCleanPlan.getCleanRoomList();
        Set<Byte> mapAreas = mSelectRoomSet;
        // Clears first, so the set holds exactly the plan's rooms with clean type 1: rooms 3 (type
        // 1) and 4 (type 0) leave {3}.
        mapAreas.clear();
        for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo room : cleanRoomList) {
            if (room.getCleanType() == 0x01) {
                mapAreas.add(room.getRoomId());
            }
        }
    }

    private void updateCacheMapView() {
        // A device other than the cached one wipes the cleanRobot preferences and the cached plan
        // time, global and memory map files, then records the new id; the same device only logs
        // the cached global map size.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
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
        // Ignores failed replies. Every key but waterlevel is required: a missing one throws, is
        // logged, and handleWarn is skipped. Only areaCleanFlag is stored.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            int areaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            mAreaCleanFlag = areaCleanFlag;
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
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
            try {
                // waterlevel is optional; its absence is logged and the index stays 0.
                waterIndex = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActivityHome", "waterLevel Exception :", e);
            }

            handleWarn(type, fault);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "syncDeviceStatus", e);
        }
    }


    private void refreshStatus(final int time, final int power, final double area,int chargePower,
                               int state, int windLevel, int sweepTimes, int waterLevel,
                               int dust, int pumpStatus, int warnType, int warnCode, final int did,int sweep_or_mopping) {

        // Everything runs on the UI thread since it touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "refreshStatus:   "+did +" ,AppCache.did: " +AppCache.did );
                // Ignore status reports from a device other than the selected one
                if(did == AppCache.did) {
                    mChargeStatus = chargePower;
                    LogUtils.i("Robot/ActivityHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus
                            + ", workMode : " + state + ", mCurrentMode : " + mCurrentMode);
                    mMopType = pumpStatus;
                    cleaningMode = sweep_or_mopping;
                    waterLevelMop = waterLevel;
                    windLevelMop = windLevel;
                    mChargeStatus = chargePower;
                    // The new status is stored before handleWarn and refreshWorkMode, which both
                    // read mCurrentWorkStatus.
                    mCurrentWorkStatus = state;


                    LogUtils.i("Robot/ActivityHome", "refreshStatus workMode: " + state + " /type " + warnType + " /faultCode " + warnCode);

                    // Called from the UI thread, handleWarn's runOnUiThread runs at once, so its
                    // status text is set before refreshWorkMode may change it.
                    handleWarn(warnType, warnCode);

                    // Enables the controls first; refreshWorkMode then disables them again for
                    // return-to-base and fault statuses.
                    setButtonEnable();
                    refreshWorkMode(state);

                    mLogText = "设备ID:" + did + " ," + AppCache.ctrlVersion + "\n" +
                            "工作模式:" + state + ",错误码:" + warnCode + "\n" +
                            "电量:" + power + ",充电状态:" + chargePower + "\n" +
                            "风机:" + windLevel + ",水量:" + waterLevel + ",尘盒:" + dust + ",拖布:" + pumpStatus + "\n" +
                            "清扫模式:" + cleaningMode;
                    setDebugScrollStr(mLogText);

                    updateBatteryView(chargePower, power, state);
                    // Runs after refreshWorkMode, so the sweep mode's suction and water rules
                    // override the full enabling done by initGoChargeStatus(false).
                    refreshPowerMode(windLevel,waterLevel,sweep_or_mopping);
                    // The twice entry follows the reported repeat count: any count above 0
                    // highlights it.
                    mCleanModeList.get(mModeIndexMap.get(5)).setEnable(sweepTimes > 0);
                    // Throttled map polling: the first push only records the time; later pushes
                    // ask for the full map when the status is a cleaning one and more than 5 s
                    // have passed. Pushes at 0, 3 and 6 s request the map at 6 s only.
                    long difTime = System.currentTimeMillis() - mRecTime;
                    if(mRecTime==0){
                        mRecTime = System.currentTimeMillis();
                    }else {
                        Log.e("Robot/ActivityHome","getGlobalMapData-->>>> difTime : "+difTime +" ," +mRecTime);
                        if(isNeedGetGlobalMapData()) {
                            if (difTime > 5*1000) {
                                mRecTime = System.currentTimeMillis();
                                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                            }
                        }
                    }
                    // Minutes: 0 prints as 0, and 1 to 9 get a leading zero, 5 printing 05.
                    if (time == 0) {
                        mCleanTimeText.setText(" " + time);
                    } else {
                        mCleanTimeText.setText(" " + String.format("%02d", time));
                    }
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    // Area is scaled by 0.01 and cut to its integer part: 1234 gives 12.34,
                    // formatted 12.3, shown 12. Below 95 a leading 0 is added, since #.0 prints no
                    // integer digit for values under 1: 50 gives .5, then 0.5, shown 0.
                    String p = decimalFormat.format(area * 0.01);//format 返回的是字符串
                    if (area < 95) {
                        p = MessageFormat.format("0{0}", p);
                        if (p.contains(".")) {
                            p = p.substring(0, p.indexOf("."));
                        }
                        mCleanAreaText.setText(" " + p);
                    } else {
                        if (p.contains(".")) {
                            p = p.substring(0, p.indexOf("."));
                        }
                        mCleanAreaText.setText(" " + p);
                    }
                }
            }
        });
    }

    /**
     * Polling is wanted only in statuses 1, 7, 20, 25 and 36, and never while mPreFaultCode is
     * 2108 or 2110.
     */
    private boolean isNeedGetGlobalMapData(){
        boolean isNeed = false;
        if((mPreFaultCode == 2110 || mPreFaultCode == 2108))
            return false;
        if(mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7 ||
                mCurrentWorkStatus == 25 || mCurrentWorkStatus == 20
                || mCurrentWorkStatus == 36){
            isNeed = true;
        }
        return isNeed;
    }

    private void updateBatteryView(int chargePower, int power, int workMode) {
        // While charging (1) the recharge layout is not clickable.
        if (chargePower == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        // Two battery encodings: 100 and above carry the percentage plus 100 (175 shows 75); below
        // 100 the value counts quarters (3 shows 75).
        if (power >= 100) {
            mBatteryText.setText(" " + String.valueOf(power - 100));
        } else {
            mBatteryText.setText(" " + String.valueOf(power * 100 / 4));
        }
    }


    private void getMapDelay(int workMode) {
        // Idle and paused statuses get no follow-up; any other status asks for the map again 15 s
        // later through message 1.
        if (workMode == 0 || workMode == 2
                || workMode == 4 || workMode == 9
                || workMode == 31 || workMode == 37) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    private void refreshPowerMode(int cleanPreference, int waterLevel, int sweep_or_mopping) {
        // Device levels are offset from button codes: wind 0 to 3 maps to suction buttons 1 to 4,
        // sweep mode 0 to 2 to buttons 1 to 3, and water 11 to 13 to gears 1 to 3 (water 12
        // highlights gear 2).
        setSuctionStatus(cleanPreference + 1);
        setSweepStatus(sweep_or_mopping + 1);
        setGearStatus(waterLevel - 10);
        Log.d("Robot/ActivityHome","refreshPowerMode: ---cleanPreference  "+cleanPreference+" , sweep_or_mopping "+sweep_or_mopping+" , waterLevel "+waterLevel);
        mPowerPreference = cleanPreference;
        // Wind levels below 10 select power entry level - 1; for level 0 or levels past the list
        // the method returns here, before the water list is touched.
        if (cleanPreference < 10) {
            for (ModeInfo model : mPowerModeList) {
                model.setEnable(false);
            }
            if ((cleanPreference - 1) >= mPowerModeList.size() || (cleanPreference - 1) < 0) {
                return;
            }
            mPowerModeList.get(cleanPreference - 1).setEnable(true);
        }
        for (ModeInfo model : mWaterModeList) {
            model.setEnable(false);
        }
        // The water entry at waterLevel - 10 is enabled when waterLevel - 11 is a valid index:
        // water 12 passes the check with 1 and enables entry 2.
        if ((waterLevel - 10 - 1) < mWaterModeList.size() && (waterLevel - 10 - 1) >= 0) {
            mWaterModeList.get(waterLevel - 10).setEnable(true);
        }
    }

    private void refreshWorkMode(int workMode) {
        LogUtils.d("Robot/ActivityHome", "TTT_refreshWorkMode-->workMode : " + workMode+",,mCurrentMode ; "+mCurrentMode);
        // Clears any return-to-base dimming first; the return-to-base cases below apply it again.
        initGoChargeStatus(false);
        switch (workMode) {
            case 0:
                // Idle: room mode 11 is kept; any other mode returns to 12 with the default spot
                // and area icons and all widgets.
                if(mCurrentMode == 11) {
                    mCurrentMode = 11;
                }else {
                    mCurrentMode = 12;
                    mSpotImage.setImageResource(R.drawable.home_spot_new);
                    mAreaEditImage.setImageResource(R.drawable.home_edit_new);
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                // Charge button 4 picks disabled while charging and recharge otherwise.
                setChargeButton(4);
                break;

            case 1:
                // Cleaning: room mode keeps its title; any other mode becomes auto (12).
                if( mCurrentMode == 11 ) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            // Resets the status to 0 and opens manual control with view 2, or the training screen
            // once when the AI entry asked for it. The pending message 0 is dropped and the loading
            // dialog is closed first, so neither fires after the screen changes.
            case 2: {
                mCurrentMode = 12;
                mCurrentWorkStatus = 0;
                setCleanModeFlag(12);
                setPlayButton(0);
                setChargeButton(4);
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                if (isGoAIView) {
                    isGoAIView = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                    break;
                }
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW, 2);
                startActivity(intent);
                break;
            }

            // Paused: wall editing (13) keeps its editor, room mode keeps its title, others fall
            // back to 12; the clean button reads continue.
            case 4:
                setPlayButton(4);
                setChargeButton(0);
                if(mCurrentMode == 13) {
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if(mCurrentMode == 11) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 12;
                    setCleanModeFlag(12);
                    showAllWidget();
                }
                break;

            // Returning to base (5 and 12): buttons disabled, the charge button offers cancel,
            // edit widgets hidden and controls dimmed.
            case 5:
            case 12:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            // Fixed-point statuses 6 and 7 set spot mode 3 with a pause button and the cleaning
            // panel.
            case 6:
            case 7:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(2);
                setChargeButton(0);
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                showWallWidget();
                break;

            // Spot paused: wall editing keeps its editor; otherwise spot mode with continue text.
            case 9:
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 3;
                    setCleanModeFlag(3);
                    setPlayButton(0);
                    setChargeButton(0);
                    mStatusText.setText(getString(R.string.home_status_pause));
                    mCleanText.setText(getString(R.string.home_status_continue));
                }
                break;

            // Global return to base: the charge button reads pause and controls are dimmed.
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            // Global fault: setStatusView(5) keeps recharge clickable and the charge button reads
            // pause.
            case 11:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            // Spot task finished: spot widget with the cancel icon, which also blocks the area
            // edit button.
            case 14:
                mCurrentMode = 3;
                setCleanModeFlag(3);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;

            // Spiral statuses 20 and 21 set mode 15; 21 is its return to base.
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
                initGoChargeStatus(true);
                break;

            // Edge cleaning: room edge mode 17 is kept, otherwise mode 2; the highlight is edge
            // either way.
            case 25:
                if(mCurrentMode == 17) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                setCleanModeFlag(2);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            // Edge return to base: mode 2, buttons disabled and dimmed.
            case 26:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            // Edge paused: wall editing keeps its editor, room edge mode shows start, other modes
            // show continue.
            case 27:
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else if(mCurrentMode == 17) {
                    setCleanModeFlag(2);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(2);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;

            // Edge fault: mode 2 with a stop button.
            case 28:
                mCurrentMode = 2;
                setButtonDisable();
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;

            // Area statuses 30 to 35 all set area mode 4.
            case 30:
                mCurrentMode = 4;
                setCleanModeFlag(4);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;

            // Area paused: an edit started from clickAreaCleanButton opens the editor once and
            // clears mAreaEditMode.
            case 31:
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else if(mAreaEditMode) {
                    mAreaEditMode = false;
                    mCurrentMode = 4;
                    showEditLayout();
                } else {
                    mCurrentMode = 4;
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(4);
                setChargeButton(0);
                break;

            case 32:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            case 33:
                mCurrentMode = 4;
                setButtonDisable();
                setCleanModeFlag(4);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;

            // Area idle: the area widget is shown unless an edit is in progress.
            case 35:
                mCurrentMode = 4;
                if(!mAreaEditMode) {
                    showAreaWidget();
                }
                setCleanModeFlag(4);
                setPlayButton(0);
                setChargeButton(4);
                break;

            // Mopping: room scrubbing mode 16 is kept, otherwise mode 1.
            case 36:
                if(mCurrentMode == 16) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            // Mopping paused: the same split as the edge pause, with mode 1 and 16.
            case 37:
                if(mCurrentMode == 13) {
                    showEditLayout();
                } else if(mCurrentMode == 16) {
                    setCleanModeFlag(1);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 1;
                    setCleanModeFlag(1);
                    setPlayButton(4);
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
                initGoChargeStatus(true);
                break;

            case 39:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;

            // Explore statuses 45 to 47 use mode 9.
            case 45:
                mCurrentMode = 9;
                setCleanModeFlag(9);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            case 46:
                if( mCurrentMode == 13 ) {
                    showEditLayout();
                } else {
                    mCurrentMode = 9;
                    setCleanModeFlag(9);
                    setPlayButton(4);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;

            case 47:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(0);
                setChargeButton(1);
                showWallWidget();
                initGoChargeStatus(true);
                break;

            // Random statuses 50 to 55 use mode 10 and hide the map and the locate button.
            case 50:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;

            case 51:
            case 55:
                mCurrentMode = 10;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;

            case 52:
                mCurrentMode = 10;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                initGoChargeStatus(true);
                break;

            // Gyro statuses 56 to 60 also use mode 9 and keep the map visible.
            case 56:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;

            case 57:
                if( mCurrentMode == 13 ) {
                    showEditLayout();
                } else {
                    mCurrentMode = 9;
                    setCleanModeFlag(9);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;

            case 58:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;

            case 59:
                mCurrentMode = 9;
                setButtonDisable();
                setCleanModeFlag(9);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;

            case 60:
                mCurrentMode = 9;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(0);
                showWallWidget();
                break;

            // Unknown statuses change nothing after the dimming reset.
            default:
                break;
        }
    }

    private void handleWarn(final int type, final int faultCode) {
        // Runs on the UI thread; the area and time captions start from their last-task text and
        // only a working status switches them to the current ones.
        runOnUiThread(() -> {
            mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
            mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three_last));
            LogUtils.i("Robot/ActivityHome", "handleWarn -> type : " + type + ", faultCode : " + faultCode + ",mCurrentWorkStatus-->" + mCurrentWorkStatus);
            // The error layout is hidden on each report unless a 560 or 565 tip is being held.
            if (!isShowErrorTip) {
                mErrorLayout.setVisibility(View.GONE);
            }
            // While the edit layout is visible, only type 9 reports change the status text.
            if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
                return;
            }
            // Type 9 code 0 ends an edit tip: the status goes back to working.
            if (type == 9 && faultCode == 0) {
                if (TextUtils.equals(mStatusText.getText(), getString(R.string.home_area_edit_tip)) || TextUtils.equals(mStatusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                }
                return;
            }
            // Type 0 code 0 means no fault: the text follows the work status, twice mode is
            // cleared and pending self-check or relocation redraws run.
            if (type == 0 && faultCode == 0) {
                switch (mCurrentWorkStatus) {
                    case 0:
                        mStatusText.setText(getString(R.string.Standby));
                        break;
                    case 1:
                    case 30:
                    case 36:
                        mStatusText.setText(getString(R.string.home_status_working));
                        mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                        mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                        break;
                    case 25:
                    case 7:
                    case 45:
                        mStatusText.setText(getString(R.string.home_status_working));
                        break;
                    case 27:
                    case 46:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        mCleanText.setText(getString(R.string.home_status_continue));
                        break;
                    case 4:
                    case 31:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        break;
                    default:
                        mStatusText.setText(getString(R.string.home_status_pause));
                        mCleanText.setText(getString(R.string.home_status_continue));
                        break;
                }
                mTwiceCleanMode = false;
                setWallWidget();
                return;
            }
            // Types 0 and 1 are faults, 2 warnings, 3 state codes and 9 app-side tips; other types
            // are ignored.
            switch (type) {
                case 0:
                case 1:
                    showExceptionTip(faultCode);
                    break;
                case 2:
                    showWarningTip(faultCode);
                    break;
                case 3:
                    mRechargeLayout.setClickable(true);
                    showStatusTip(faultCode);
                    break;
                case 9:
                    showExtraTip(faultCode);
                    break;
            }
        });
    }


    private void setWallWidget() {
        // Consumes the self-check and relocation flags set by codes 2110 and 2108 and redraws the
        // controls once for each.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode(mCurrentWorkStatus);
        }
    }

    private void showExceptionTip(int faultCode) {
        // The code is stored and the layout made clickable before the switch, so unlisted codes
        // keep these changes and return without showing anything.
        mFaultCode = faultCode;
        mErrorLayout.setClickable(true);
        String faultTitle = "";
        String faultSummery = "";
        switch (faultCode) {
            case 100:
                faultTitle = getString(R.string.fault_title_100);
                faultSummery = getString(R.string.fault_summery_100);
                break;
            case 500:
                faultTitle = getString(R.string.fault_title_500);
                faultSummery = getString(R.string.fault_summery_500);
                break;
            case 501:
                faultTitle = getString(R.string.fault_title_501);
                faultSummery = getString(R.string.fault_summery_501);
                break;
            case 502:
                faultTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                faultTitle = getString(R.string.fault_title_503);
                faultSummery = getString(R.string.fault_summery_503);
                break;
            case 504:
                faultTitle = getString(R.string.fault_title_504);
                faultSummery = getString(R.string.fault_summery_504);
                break;
            case 505:
                faultTitle = getString(R.string.fault_title_505);
                faultSummery = getString(R.string.fault_summery_505);
                break;
            case 506:
                faultTitle = getString(R.string.fault_title_506);
                faultSummery = getString(R.string.fault_summery_506);
                break;
            case 507:
                // Codes 507, 511, 512, 517 and 2003 make the tip not clickable and hide the next
                // arrow.
                faultTitle = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                faultTitle = getString(R.string.fault_title_508);
                faultSummery = getString(R.string.fault_summery_508);
                break;
            case 509:
                faultTitle = getString(R.string.fault_title_509);
                faultSummery = getString(R.string.fault_summery_509);
                break;
            case 510:
                faultTitle = getString(R.string.fault_title_510);
                faultSummery = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                faultTitle = getString(R.string.fault_title_511_512);
                faultSummery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
            case 514:
                faultTitle = getString(R.string.fault_title_513_514);
                faultSummery = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                faultTitle = getString(R.string.fault_title_515);
                faultSummery = getString(R.string.fault_summery_515);
                break;
            case 516:
                break;
            case 517:
                faultTitle = getString(R.string.fault_title_517);
                faultSummery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 518:
                faultTitle = getString(R.string.fault_title_502_518);
                faultSummery = getString(R.string.fault_summery_502_518);
                // 518 also re-enables the buttons and disables recharge.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 519:
                faultTitle = getString(R.string.fault_title_519);
                faultSummery = getString(R.string.fault_summery_519);
                break;
            case 520:
                faultTitle = getString(R.string.fault_title_520);
                faultSummery = getString(R.string.fault_summery_520);
                break;
            case 521:
                // 521, 522, 523 and 530 also forget the work status.
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_521);
                faultSummery = getString(R.string.fault_summery_521);
                break;
            case 522:
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_522);
                faultSummery = getString(R.string.fault_summery_522);
                break;
            case 523:
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_523);
                faultSummery = getString(R.string.fault_summery_523);
                break;

            case 525:
                faultTitle = getString(R.string.fault_title_525);
                break;
            case 526:
                faultTitle = getString(R.string.fault_title_526);
                break;
            case 530:
                mCurrentWorkStatus = -1;
                faultTitle = getString(R.string.fault_title_521);
                faultSummery = getString(R.string.fault_summery_521);
                break;
            case 560:
                faultTitle = getString(R.string.fault_title_560);
                faultSummery = getString(R.string.fault_summery_560);
                // Holds the tip visible for 10 s against handleWarn's hiding.
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 565:
                faultTitle = getString(R.string.fault_title_565);
                faultSummery = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 2003:
                faultTitle = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            default:
                return;
        }
        // Code 516 sets no text and ends here.
        if (TextUtils.isEmpty(faultTitle) && TextUtils.isEmpty(faultSummery)) {
            return;
        }
        // Shown only while errorConfig is 0; the summary line is hidden when empty and the status
        // reads standby.
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(faultSummery)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        mStatusText.setText(getResources().getString(R.string.Standby));
        mErrorTitleText.setText(faultTitle);
        mErrorSummeryText.setText(faultSummery);

    }

    private void startErrorActivity() {
        // Opens the error screen with the last fault code.
        Intent errorViewIntent = new Intent(mContext, ActivityError.class);
        errorViewIntent.putExtra("faultCode", mFaultCode);
        startActivity(errorViewIntent);
    }

    private void showWarningTip(int faultCode) {
        // Warning codes only change the status text.
        switch (faultCode) {
            case 2000:
                mStatusText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mStatusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

    private void showStatusTip(int faultCode) {
        switch (faultCode) {
            // 2100 makes recharge available and disables the other controls.
            case 2100:
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                mStatusText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2102:
                mStatusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                mStatusText.setText(getResources().getString(R.string.home_status_charging));
                mRechargeLayout.setClickable(false);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mIsChargeFinished = false;
                // Charging: the first 2103 after a clean tap switches to room mode through
                // clickRoomSelectButton.
                if (statusCharging == 0) {
                    statusCharging = 1;
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                mStatusText.setText(getResources().getString(R.string.home_status_recharging));
                mHomeAresaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusext.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2105:
                mStatusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                setChargeButton(0);
                break;
            case 2106:
                mStatusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mStatusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // Relocation and self-check set a flag and redraw at once; the next no-fault
                // report redraws again and clears the flag.
                mReLocalitionMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mTwiceCleanMode = true;
                mStatusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_self_checking));
                break;
            case 2111:
                mStatusText.setText(getString(R.string.home_status_create_map));
                break;
            case 2112:
                mStatusText.setText(getString(R.string.home_mode_create_map));
                break;
        }
    }

    private void showExtraTip(int faultCode) {
        // App-side tips sent with type 9: 1 connecting (from onCreate), 2 area edit, 3 wall edit
        // (from showEditLayout).
        switch (faultCode) {
            case 1:
                mStatusText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mStatusText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_wall_edit_tip));
                break;
        }
    }

    public void getGlobalMapData(int mapType) {
        // Cancels any running poll first, so at most one timer exists; the new task asks at once
        // and then every 5000 ms on the timer thread until cancelGetMapTimer runs, as the map
        // packet handlers and onDestroy do.
        cancelGetMapTimer();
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
            mGetMapTimer.schedule(mTask, 0, 5000);
        }
    }


    public void cancelGetMapTimer() {
        // Timer.cancel stops future runs; clearing mTask lets the next getGlobalMapData build a
        // new task.
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
            mTimeCount = 0;
        }
        if (mTask != null) {
            mTask = null;
        }
    }

    private void parseRecordInfo(JsonObject data) {
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo : " + data);
        // Skips records with map id 0 and stops at the first malformed record, logging it; no
        // records means no change.
        List<HistoryInfo> recordInfos = new ArrayList<>();
        try {
            JsonArray cleantask = data.getAsJsonArray("cleantask");
            if (cleantask != null) {
                Iterator<JsonElement> task_it = cleantask.iterator();
                while (task_it.hasNext()) {
                    JsonElement task_next = task_it.next();
                    JsonObject taskObj = task_next.getAsJsonObject();
                    HistoryInfo historyInfo = new Gson().fromJson(taskObj, HistoryInfo.class);
                    // 跳过 mapId 为 0 的记录
                    if (historyInfo.getMapId() == 0) continue;
                    recordInfos.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "query device clean info Exception : ", e);
        }
        if (recordInfos.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActivityHome", "parseRecordInfo list : " + recordInfos);
        // Each map takes the task id of the first record with its map id: maps 5 and 7 with a
        // record for map 5 task 42 give map 5 task 42.
        for (CleanPlanInfo.MapInfo map : mMapList) {
            int mapId = map.getMapHeadId();
            LogUtils.i("Robot/ActivityHome", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo obj : recordInfos) {
                LogUtils.e("Robot/ActivityHome", "parseRecordInfo historyInfo : " + obj.getMapId());
                if (mapId == obj.getMapId()) {
                    map.setTaskId(obj.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHome", "parseRecordInfo mMapList : " + mMapList);

        if (null != mMapList && !mMapList.isEmpty()) {
            // Then the history image of each map's task is requested; replies arrive in
            // NetJsonBinaryMessage.
            for (CleanPlanInfo.MapInfo map : mMapList) {
                //获取历史轨迹图片
                int taskId = (int) map.getTaskId();
                LogUtils.d("Robot/ActivityHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }

        // The manage dialog is refreshed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    private void stopCleanTimer() {
        // Running statuses start a timer sending stopClean every second until a success reply
        // cancels it; other statuses cancel any running timer.
        switch (mCurrentWorkStatus) {
            case 1:
            case 4:
            case 6:
            case 30:
            case 31:
            case 7:
            case 9:
                if (mStopCleanTimer == null) {
                    mStopCleanTimer = new Timer();
                }
                if (mStopCleanTask == null) {
                    mStopCleanTask = new TimerTask() {
                        @Override
                        public void run() {
                            stopClean(ActivityHomeThreeHVNew3D.this);
                        }
                    };
                    mStopCleanTimer.schedule(mStopCleanTask, 0, 1000);
                }
                break;
            default:
                cancelStopCleanTimer();
                break;
        }
    }

    private void cancelStopCleanTimer() {
        if (mStopCleanTimer != null) {
            mStopCleanTimer.cancel();
            mStopCleanTimer = null;
        }
        if (mStopCleanTask != null) {
            mStopCleanTask = null;
        }
    }

    private void initGoChargeStatus(boolean isGoCharge) {
        // true dims settings, the edit buttons, the clean button and the mode, suction and water
        // groups to 20% and makes them not clickable. false restores every one of them whatever
        // the sweep mode, so the sweep rules have to be reapplied afterwards, as refreshStatus
        // does through refreshPowerMode.
        this.isGoCharge = isGoCharge;
        if (isGoCharge) {
            mSettingImage.setAlpha(0.2f);
            mAreaEditImage.setAlpha(0.2f);
            mSpotImage.setAlpha(0.2f);
            mWallImage.setAlpha(0.2f);
            mCleanImage.setAlpha(0.2f);
            mCleanText.setAlpha(0.2f);
            llTypeButton.setAlpha(0.2f);
            llPowedButton.setAlpha(0.2f);
            llWaterButton.setAlpha(0.2f);
            //设置不可操作
            mSettingImage.setClickable(false);
            mAreaEditImage.setClickable(false);
            mSpotImage.setClickable(false);
            mWallImage.setClickable(false);
            mCleanLayout.setClickable(false);
            mLFristGear.setClickable(false);
            mLSecondGear.setClickable(false);
            mLThirdGear.setClickable(false);
            //清扫模式按钮
            mLlSuctionQuiet.setClickable(false);
            mLlHomeModeNormal.setClickable(false);
            mLlMidRange.setClickable(false);
            mLlSuctionStrong.setClickable(false);
            mLlSweepFloor.setClickable(false);
            mLlMopping.setClickable(false);
            mLlSingleDrag.setClickable(false);

        } else {
            mSettingImage.setAlpha(1.0f);
            mAreaEditImage.setAlpha(1.0f);
            mSpotImage.setAlpha(1.0f);
            mWallImage.setAlpha(1.0f);
            mCleanImage.setAlpha(1.0f);
            mCleanText.setAlpha(1.0f);
            llTypeButton.setAlpha(1.0f);
            llPowedButton.setAlpha(1.0f);
            llWaterButton.setAlpha(1.0f);
            //设置可以操作
            mSettingImage.setClickable(true);
            mAreaEditImage.setClickable(true);
            mSpotImage.setClickable(true);
            mWallImage.setClickable(true);
            mCleanLayout.setClickable(true);
            mLFristGear.setClickable(true);
            mLSecondGear.setClickable(true);
            mLThirdGear.setClickable(true);
            //清扫模式按钮
            mLlSuctionQuiet.setClickable(true);
            mLlHomeModeNormal.setClickable(true);
            mLlMidRange.setClickable(true);
            mLlSuctionStrong.setClickable(true);
            mLlSweepFloor.setClickable(true);
            mLlMopping.setClickable(true);
            mLlSingleDrag.setClickable(true);
        }
    }

    /***
     * 设置可点击
     */
    private void setButtonEnable() {
        // Also shows the right control layout and restores full opacity of the clean and recharge
        // buttons.
        mRechargeLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mRechargeText.setAlpha(1.0f);
        mCleanText.setAlpha(1.0f);
        mRechargeImage.setAlpha(1.0f);
        mCleanImage.setAlpha(1.0f);

    }

    /***
     * 设置不可点击
     */
    private void setButtonDisable() {
        // Leaves the clean button alone, so start, pause and stop stay available.
        mRechargeLayout.setClickable(false);
        mAreaImage.setClickable(false);
        mSpotImage.setClickable(false);
        mWallImage.setClickable(false);
        mAreaEditImage.setClickable(false);
    }


    private void seekLocation() {
        // Native locate request with the device id.
        NativeCallerImpl nativeCaller = NativeCallerImpl.getInstance();
        ArrayList listParams = nativeCaller.getListParams();
        listParams.add(AppCache.did + "");
        nativeCaller.invokeNative(this, DeviceRsp.DeivceSeekLocaltion, listParams);
    }

    private void setPlayButton(int playTextStatus) {
        // Stored for clickCleanButton; 4 changes only the text and keeps the last icon.
        mPlayTextStatus = playTextStatus;
        switch (playTextStatus) {
            case 0://START
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                mCleanImage.setImageResource(R.drawable.home_start_three);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
            case 4:
                mCleanText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    private void setChargeButton(int status) {
        // 0 recharge, 1 cancel charge, 2 pause, 3 not clickable with the text kept, 4 picks 3
        // while charging and 0 otherwise.
        switch (status) {
            case 0:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_pause));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1f);
                mRechargeText.setAlpha(1f);
                break;
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge_three);
                mRechargeLayout.setClickable(false);
                break;
            case 4:
                if (mChargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;
        }
    }

    private void setChargeButton(boolean isEnable) {
        // true means charging, so the recharge layout is not clickable.
        if (isEnable) {
            mRechargeLayout.setClickable(false);
        } else {
            mRechargeLayout.setClickable(true);
        }
    }

    private void setStatusView(int status) {
        // Connected, online, working and status 5 allow recharge; charging and charged do not;
        // other values change nothing.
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
        }
    }

    /**
     * 回充状态
     */
    private void setButtonStatus(boolean isReCharging) {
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
     * 设置安静充电时间
     */
    private void setQuietEnable(boolean quietEnable) {
        // Native parameters in order: enable flag as 1 or 0, start minute, end minute.
        NativeCallerImpl nativeCaller = NativeCallerImpl.getInstance();
        List listParams = nativeCaller.getListParams();
        if (quietEnable) {
            listParams.add("1");
        } else {
            listParams.add("0");
        }
        listParams.add(mQuietStartTime + "");
        listParams.add(mQuietEndTime + "");
        nativeCaller.invokeNative(this, DeviceRsp.DeivceSetQuietHours, listParams);
    }

    private void showSetQuietDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_quiet_tip, mQuietTime))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        setQuietEnable(true);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 系统升级
     */
    private void update() {
        // With a cached new version the upgrade dialog opens; otherwise the cached version is
        // shown as the latest when one is known.
        int systemCache = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        if (systemCache == 1) {
            showDeviceUpgradeDialog();
        } else {
            String version = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(version)) {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_firmware_is_latest_version, version));
            }
        }
    }

    private void showDeviceUpgradeDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        Intent intent = new Intent(ActivityHomeThreeHVNew3D.this, ActivityDeviceThreeSetting.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void setMatchParent(Dialog dialog) {
        // Sizes the dialog window to the full display and anchors it at the bottom.
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        dialogWindow.setAttributes(lp);
    }

    private void showPowerModeDialog() {
        //弹窗显示
        if (mPowerModeDialog == null) {
            // The dialog is built once and reused; later calls only sync the seek bars before
            // showing it.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);
            mPowerSeekBar = view.findViewById(R.id.plan_setting_power_seek_bar);
            TextView tv = view.findViewById(R.id.dialog_power_tv);
            // Three quick taps on the power label toggle suction off and on.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (configPower) {
                        continuousClickPower(3, configPower);
                    } else {
                        continuousClickPower(3, configPower);
                    }
                }
            });
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seek positions 0 to 3 become suction values 1 to 4; moving the bar while
                    // suction is off turns it back on.
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);

                    if (!configPower) {
                        Toast.makeText(ActivityHomeThreeHVNew3D.this, getString(R.string.open_speed), Toast.LENGTH_SHORT).show();
                        configPower = true;
                    }
                }
            });
            mWaterSeekBar = view.findViewById(R.id.plan_setting_water_seek_bar);
            TextView textViewWater = view.findViewById(R.id.dialog_water_tv);
            textViewWater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (configWater) {
                        continuousClickWater(3, configWater);
                    } else {
                        continuousClickWater(3, configWater);
                    }
                }
            });
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Water positions become values from 11 up (position 1 sends 12); moving the
                    // bar while water is off turns it back on.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                    if (!configWater) {
                        Toast.makeText(ActivityHomeThreeHVNew3D.this, getString(R.string.open_water), Toast.LENGTH_SHORT).show();
                        configWater = true;
                    }
                }
            });
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                // Any touch on the dialog closes it.
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // 触摸屏幕时关闭
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(view);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }
        //选择吸力大小
        for (int i = 0; i < mPowerModeList.size(); i++) {
            // The power bar follows the first enabled power entry.
            ModeInfo modeInfo = mPowerModeList.get(i);
            if (modeInfo.isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        //选择水量大小
        Log.i("Robot/ActivityHome", "showPowerModeDialog: " + mWaterModeList.toString());
        // The water bar sits one below the enabled water entry, clamped at 0.
        for (int i = 0; i < mWaterModeList.size(); i++) {
            ModeInfo modeInfo = mWaterModeList.get(i);
            if (modeInfo.isEnable()) {
                if (i > 0) {
                    mWaterSeekBar.setProgress(i - 1);
                } else {
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }
        mPowerModeDialog.show();
    }

    private void continuousClickPower(int count, Boolean configPower) {
        // Shifts the tap history left and appends now; the triple fires when the oldest of the
        // three is within 1000 ms. Taps at 100, 400 and 900 ms fire; the array is then reset so
        // the next triple starts fresh. Off sends value 0, on sends 1.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - 1000) {
            mHits = new long[count];//重新初始化数组
            if (configPower) {
                setDevicePreferenceJava(1, 0);
                mPowerSeekBar.setProgress(0);
                Toast.makeText(this, getString(R.string.close_speed), Toast.LENGTH_SHORT).show();
                this.configPower = false;
            } else {
                Toast.makeText(this, getString(R.string.open_speed), Toast.LENGTH_SHORT).show();
                setDevicePreferenceJava(1, 1);
                mPowerSeekBar.setProgress(0);
                this.configPower = true;
            }
        }
    }

    private void continuousClickWater(int count, Boolean configWater) {
        // Same triple-tap check on the shared history; off sends 10, on sends 11.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= SystemClock.uptimeMillis() - 1000) {
            mHits = new long[count];//重新初始化数组
            if (configWater) {
                setDevicePreferenceJava(2, 10);
                mWaterSeekBar.setProgress(0);
                Toast.makeText(this, getString(R.string.close_water), Toast.LENGTH_SHORT).show();
                this.configWater = false;
            } else {
                setDevicePreferenceJava(2, 11);
                Toast.makeText(this, getString(R.string.open_water), Toast.LENGTH_SHORT).show();
                mWaterSeekBar.setProgress(0);
                this.configWater = true;
            }
        }
    }

    private void dismissPowerModeDialog() {
        if (null != mPowerModeDialog && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
    }

    /**
     * 弹出模式选择框
     */
    private void showMoreDialog() {
        // Built once; the grid is taller for device types 10 and 21, whose lists are longer, and a
        // tapped cell goes to clickCleanMode by position.
        if (mCleanModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);

            LinearLayout layout = view.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (AppCache.deviceType == 10) {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else if (AppCache.deviceType == 21) {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            layout.setLayoutParams(params);
            GridView gridView = (GridView) view.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(mCleanModeAdapter);
            gridView.setOnItemClickListener((parent, view1, position, id) -> clickCleanMode(position));
            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // 触摸屏幕时关闭
                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(view);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        // Refreshes the highlights before each show.
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }

    }

    /**
     * 关闭模式选择框
     */
    protected void dismissMoreDialog() {
        if (null != mCleanModeDialog && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
    }

    @SuppressLint("InflateParams")
    private void initCleanPlanDialog() {
        // Plan list dialog; edit mode toggles between the edit row and the control row.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);

        LinearLayout homeEdit = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout homeCtrl = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout homeAdd = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout homeDone = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);

        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // Delete closes this dialog and asks for confirmation.
        mCleanPlanListAdapter.setOnDeleteClickListener(position -> {
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();

            dismissCleanPlanDialog();
            showDeletePlanDialog(position);
        });
        listView.setAdapter(mCleanPlanListAdapter);

        // In edit mode the all-plans text opens the whole-map plan editor; otherwise it only shows
        // the loading dialog with a 6 s timeout.
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                homeEdit.setVisibility(View.VISIBLE);
                homeCtrl.setVisibility(View.GONE);

                startCleanPlanAllActivity(mMapText.getText().toString(), 2);

                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 6000);
            }
        });

        homeEdit.setOnClickListener(v -> {
            homeEdit.setVisibility(View.GONE);
            homeCtrl.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);

            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        homeAdd.setOnClickListener(v -> {
            // Adding needs the history map setting on, a finished map (area flag 1) and fewer than
            // 5 plans.
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }
            List<CleanPlanInfo.RoomCleanPlan> listPlans = mCleanPlanListAdapter.getList();
            if (listPlans != null && listPlans.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }
            mCleanPlanListAdapter.setEdit(false);
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);

            startCleanPlanActivity(mMapText.getText().toString(), null);

            dismissCleanPlanDialog();
        });

        homeDone.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        listView.setOnItemClickListener((parent, view12, position, id) -> {
            LogUtils.i("Robot/ActivityHome", "onItemClick : " + position);

            // In edit mode an item opens its plan in the editor; otherwise the loading dialog
            // shows with a 6 s timeout.
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                homeEdit.setVisibility(View.VISIBLE);
                homeCtrl.setVisibility(View.GONE);

                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), plan);

                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 6000);
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getList().get(position);
            }
        });
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(view);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancel leaves edit mode and resets the rows.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            homeEdit.setVisibility(View.VISIBLE);
            homeCtrl.setVisibility(View.GONE);

            dismissCleanPlanDialog();
        });
    }

    private void showCleanPlanDialog() {
        // Always opens out of edit mode.
        if (mCleanPlanListAdapter != null) {
            mCleanPlanListAdapter.setEdit(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }

        if (!mCleanPlanDialog.isShowing()) {
            mCleanPlanDialog.show();
        }
    }

    protected void dismissCleanPlanDialog() {
        // Posted to the UI thread so reply handlers on other threads can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mCleanPlanDialog && !isFinishing()) {
                    mCleanPlanDialog.dismiss();
                }
            }
        });
    }

    private void showDeletePlanDialog(final int position) {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 6000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    private void showSaveMapDialog() {
        // No dialog is shown: the flags are set and the device is asked to save its memory map,
        // and reply 3520 or the setSaveMap push finishes the flow.
        mMapCreateSuccess = true;
        mSaveMapFlag = true;
        //开启
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
        LogUtils.d("showSaveMapDialog : ",  "" +  mCurrentMode);
    }

    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭地图保存Dialog
                if (null != mSaveMapDialog) {
                    if (mSaveMapDialog.isShowing()) {
                        mSaveMapDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The int parameter shadows the field and is sent as the mode extra; callers pass 1 or 2. Plan
     * id 1 is used for the whole-map plan.
     */
    private void startCleanPlanAllActivity(String mapName, int mCurrentWorkStatus) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mCurrentWorkStatus);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        startActivity(intent);
    }

    private void startCleanPlanActivity2(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (null != roomCleanPlan) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    /**
     * A null plan sends an empty name and plan id -1.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (null != roomCleanPlan) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    /**
     * Same extras plus the raw map bytes as global_data.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalData) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (null != roomCleanPlan) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }

    /**
     * Shown when no map exists; tapping the row opens map creation.
     */
    private void initNewMapDialog() {
        //new Map
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout mapLinearLayout = dialogView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout cleanPlanFixLayout = (RelativeLayout)dialogView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout cleanPlanListLayout = (LinearLayout)dialogView.findViewById(R.id.dialog_clean_list_layout);
        cleanPlanFixLayout.setVisibility(View.VISIBLE);
        cleanPlanListLayout.setVisibility(View.GONE);
        int screenWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        mapLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,  ViewGroup.LayoutParams.WRAP_CONTENT));
        cleanPlanFixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMapDialog();
                //直接跳转到地图建立
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(dialogView);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private void initMoreMapDialog() {
        // Map list dialog: the add row allows at most 5 maps, and an item tap outside edit mode
        // selects that map with control type 1.
        mMapListAdapter = new MapListAdapter(this);   //地图列表
        //新建View.编辑Map
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mapListView = (ListView)dialogView.findViewById(R.id.dialog_clean_list);
        TextView allCleanPlanText = (TextView)dialogView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout mapLinearLayout = (LinearLayout )dialogView.findViewById(R.id.dialog_clean_layout);

        LinearLayout editLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout editCtrlLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_add_layout);
        LinearLayout editDoneLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_done_layout);
        allCleanPlanText.setVisibility(View.GONE);

        int screenWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        mapLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,  ViewGroup.LayoutParams.WRAP_CONTENT));

        mapListView.setAdapter(mMapListAdapter);
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                editLayout.setVisibility(View.VISIBLE);
                editCtrlLayout.setVisibility(View.GONE);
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
                editCtrlLayout.setVisibility(View.VISIBLE);

                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // Fewer than 5 maps: leaves edit mode and opens map creation; otherwise a limit
                // toast.
                if (null != list && list.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    editCtrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();

                    dismissMapDialog();
                    //直接跳转到地图建立
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }

            }
        });

        editDoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                editCtrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });

        mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissMapDialog();
                //切换地图
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // Positions past the list are only logged.
                if (null != list && position < list.size()) {
                    int mapId = list.get(position).getMapHeadId();
                    String mapName = list.get(position).getMapName();

                    if (mMapListAdapter.getIsEdit()) {
                        editLayout.setVisibility(View.VISIBLE);
                        editCtrlLayout.setVisibility(View.GONE);
                        mMapListAdapter.setEdit(false);
                        mMapListAdapter.notifyDataSetChanged();

                        startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                    } else {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                    }

                } else {
                    LogUtils.e("Robot/ActivityHome", "onItemClick SelectMap Error ! position : " + position);
                }
            }
        });

        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(dialogView);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editLayout.setVisibility(View.VISIBLE);
                editCtrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showMoreMapDialog() {

        // With maps the list dialog opens, without any the new-map dialog.
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHome", "showMoreMapDialog -> list : " + list);
        if (null != list && list.size() > 0) {
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            if (!mMoreMapDialog.isShowing()) {
                mMoreMapDialog.show();
            }
        } else {
            if (!mNewMapDialog.isShowing()) {
                mNewMapDialog.show();
            }
        }

    }

    private void dismissMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mNewMapDialog) {
                    if (mNewMapDialog.isShowing()) {
                        mNewMapDialog.dismiss();
                    }
                }
                if (null != mMoreMapDialog) {
                    if (mMoreMapDialog.isShowing()) {
                        mMoreMapDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     *  初始化"地图管理"的Dialog及点击事件
     */
    private void initMapManageDialog() {
        //View
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        //Layout
        mMapDropLayout = (RelativeLayout)dialogView.findViewById(R.id.map_manage_drop_layout);
        // The manage dialog covers the screen and its buttons route to onClick.
        mMapNoneLayout = (RelativeLayout)dialogView.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout)dialogView.findViewById(R.id.map_manage_title_layout);
        //TextView
        mMapNameText = (TextView)dialogView.findViewById(R.id.map_manage_map_name);
        //ImageView
        mMapLineImage = (ImageView)dialogView.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView)dialogView.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView)dialogView.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout)dialogView.findViewById(R.id.map_manage_point_layout);
        //ViewPager
        mMapViewPager = (ViewPager)dialogView.findViewById(R.id.map_manage_view_pager);
        //Button
        mMapCompleteButton = (Button)dialogView.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button)dialogView.findViewById(R.id.map_manage_edit_button);
        //Click
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        //AlertDialog
        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(dialogView);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        //setWindow Style
        WindowManager.LayoutParams lp = mMapManageDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });

        //View
        LogUtils.i("Robot/ActivityHome", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        // The adapter gets mMemoryMapList itself, so removals from that list followed by
        // notifyDataSetChanged update the pager.
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        //获取Pager当前显示所对应的MapId
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page records its map id and redraws the name and the dots for that
                // position.
                mCurrentMapId = mMapPagerAdapter.getMList().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateView();
    }

    private void dismissMapManageDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mMapManageDialog) {
                    if (mMapManageDialog.isShowing()) {
                        mMapManageDialog.dismiss();
                    }
                }

                // Also clears the pending map manage request.
                mClickMapManage = false;
            }
        });
    }

    private void updateView(Integer... params) {
        // An optional first argument becomes the current position.
        if (null != params && params.length > 0)
            mCurrentPosition = params[0];

        LogUtils.i("Robot/ActivityHome", "updateView mMapList : " + mMemoryMapList);
        // No maps: the new-map layout shows and the main button becomes new map.
        if (null == mMemoryMapList || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);               //新建地图
            mMapTitleLayout.setVisibility(View.GONE);                //有地图
            mMapEditButton.setVisibility(View.GONE);                  //编辑地图
            mMapCompleteButton.setText(R.string.home_new_map);    //新建地图
            mMapLineImage.setVisibility(View.GONE);                  //下划线
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);               //有地图
            mMapNoneLayout.setVisibility(View.GONE);                  //新建地图
            mMapEditButton.setVisibility(View.VISIBLE);                //编辑地图
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);  //立即使用
            mMapLineImage.setVisibility(View.VISIBLE);               //下划线

            int positionSize = mMemoryMapList.size();
            if (null != mMemoryMapList && positionSize > 0) {
                // The name is taken only for a valid position; an empty name shows the default map
                // name.
                if (mCurrentPosition < mMemoryMapList.size())
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();

                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }

        }

        updatePointLayout();
    }

    /**
     * 点的图片根据用户的页数进行变化
     */
    public void updatePointLayout() {
        //每次更新前将上次设置的图片都移除掉
        mMapPointLayout.removeAllViews();
        // Rebuilds one dot per map, the dot at mCurrentPosition selected.
        int position = mMemoryMapList.size();
        for(int i = 0; i < position; i ++){
            ImageView point = new ImageView(this);
            int ivSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int ivMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            if(i == mCurrentPosition) {
                point.setLayoutParams(new ViewGroup.LayoutParams(ivSize, ivSize));
                params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ivSize, ivSize));
                point.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                point.setLayoutParams(new ViewGroup.LayoutParams(ivSize, ivSize));
                params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ivSize, ivSize));
                point.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            params.leftMargin = ivMargin;
            params.rightMargin = ivMargin;
            mMapPointLayout.addView(point, params);
        }
    }

    //向底层请求历史信息
    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHome", "getHistoryInfo");
        // Native query for clean records, answered by reply 3005.
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceQueryCleanRecords, null);
    }

    /**
     * 点击add图标事件
     */
    private void clickMapManageAddImage() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        // Fewer than 5 maps: while cleaning, the stop is confirmed first; the manage dialog closes
        // either way.
        if (null != mMemoryMapList && mMemoryMapList.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
            dismissMapManageDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    /**
     * 是否切换地图 & 停止
     * @return boolean
     */
    private boolean isChangeMapAndStopRobot() {
        // Statuses 1, 7, 25, 30 and 36 count as cleaning.
        if (mCurrentWorkStatus == 1 ||
                mCurrentWorkStatus == 25 ||
                mCurrentWorkStatus == 36 ||
                mCurrentWorkStatus == 30 ||
                mCurrentWorkStatus == 7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换地图提示
     */
    private void showChangeMapDialog() {
        new RobotDialog(ActivityHomeThreeHVNew3D.this)
                .builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //停止清扫
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        // Stops cleaning and selects the map at mCurrentPosition from mMapList.
                        int mapHeadId = mMapList.get(mCurrentPosition).getMapHeadId();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    private void showChangeMapToHistoryDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        startActivity(new Intent(mContext, ActivityHistoryMap.class));
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null);
        robotDialog.show();
    }

    private void showDeleteMapDialog(final int mapId) {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mCrlType 2 marks the delete so the selectMapPlan push removes the
                        // current map; control type 2 asks the device to delete.
                        mCrlType = 2;
                        showLoadingDialog();
                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL , AppCache.did);
                        mHandler.sendEmptyMessageDelayed(0, 6000);
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did,mapId,0,2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 清理清扫模式标记位
     */
    private void clearCleanModeFlag() {
        // 排除二次清扫模式
        for (int i = 0; i < mCleanModeList.size(); i++) {
            // The twice entry is skipped, so its highlight stays bound to the reported repeat
            // count.
            if (i != mModeIndexMap.get(5)) {
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * 设置清扫模式标记位
     *
     * @param workMode 工作模式
     */
    private void setCleanModeFlag(int workMode) {
        clearCleanModeFlag();
        // Modes without a key (11, 12, 13, 15, 16, 17) or past the list only clear the highlights;
        // mode 4 highlights position 4.
        Integer index = mModeIndexMap.get(workMode);
        if (index != null && index < mCleanModeList.size()) {
            mCleanModeList.get(index).setEnable(true);
        }
    }

    // -----------------------------底盘模式点击-----------------------------

    /**
     * 点击底盘设置
     *
     * @param type 设置类型
     */
    private void clickSettingMode(int type) {

        dismissMoreDialog();

        // 8 opens clean history and 7 the plan list.
        switch (type) {
            case 8:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
            case 7:
                startActivity(new Intent(mContext, ActivityPlanListThree.class));
                break;
        }
    }

    /**
     * 显示清理历史地图dialog
     */
    private void showClearHistoryMap() {
        String message;
        // The message warns that the task stops unless the robot is idle.
        if (mCurrentWorkStatus == 0) {
            message = getString(R.string.home_reset_map);
        } else {
            message = getString(R.string.home_reset_map_and_stop_task);
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NativeCaller.DeviceMapIDClearHisttoryMap();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 点击清扫模式
     *
     * @param type 清扫类型
     */
    private void clickCleanMode(int type) {

        // 由列表位置换算为模式
        for (Integer key : mModeIndexMap.keySet()) {
            // Turns the tapped grid position back into a mode number by searching the index map; a
            // position with no key is used as it is. On a type 0 device position 6 becomes mode 7
            // (schedule).
            int mode = key;
            if (mModeIndexMap.get(mode) == type) {
                type = mode;
                break;
            }
        }

        switch (type) {
            case 6:
                // AI entry: stop, set manual mode 0x0a and mark that status 2 should open the
                // training screen.
                isGoAIView = true;
                stopClean(mContext);
                setCleanModeFlag(12);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 6000);
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did,0x0a);
                break;
            case 0:
                // Manual entry: the same request, opening manual control on status 2.
                isGoAIView = false;
                stopClean(mContext);
                setCleanModeFlag(12);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 6000);
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did,0x0a);
                break;
            case 1:
                // In room mode scrubbing becomes room scrubbing (16), otherwise plain scrubbing
                // (1); edge below follows the same rule with 17 and 2.
                if (mCurrentMode == 11) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 2:
                if (mCurrentMode == 11) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;
                }
                startClean(this);
                break;
            case 3:
                clickSpotCleanButton();
                break;
            case 7:
                startPlanListActivity();
                break;
            case 8:
                startHistoryActivity();
                break;
            case 4:
                clickAreaCleanButton();
                break;
            case 9: {
                // Explore is sent with mCurrentMode 9 for startClean and the previous mode is
                // restored right after; the map and locate button are hidden. Random does the same
                // with 10.
                int mode = mCurrentMode;
                mCurrentMode = 9;

                startClean(mContext);
                mSelectAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = mode;
                break;
            }
            case 10: {
                int mode = mCurrentMode;
                mCurrentMode = 10;

                startClean(mContext);
                mSelectAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                mCurrentMode = mode;
                break;
            }
            case 5:
                clickTwiceButton();
                break;

        }

        dismissMoreDialog();
    }


    private void startPlanListActivity() {

        // Drops a pending map image message and clears mCreatMap before leaving.
        if (mHandler != null && mHandler.hasMessages(7))
            mHandler.removeMessages(7);
        mCreatMap = false;
        startActivity(new Intent(mContext, ActivityPlanListThree.class));
    }


    private void startHistoryActivity() {

        mCreatMap = false;
        if (mHandler != null && mHandler.hasMessages(7))
            mHandler.removeMessages(7);
        startActivity(new Intent(mContext, ActivityHistory.class));
    }

    /**
     * 显示回充dialog
     */
    private void showBackChargeDialog() {
        LogUtils.d("Robot/ActivityHome", "backCharge--->" + mCurrentWorkStatus);
        // Silent while the last state code is a charging one (2101, 2103, 2105, 2106).
        switch (mPreFaultCode) {
            case 2103:
            case 2105:
            case 2101:
            case 2106:
                return;
        }
        // Fault statuses offer to pause instead of going home.
        switch (mCurrentWorkStatus) {
            case 47:
            case 11:
            case 28:
            case 39:
                RobotDialogThree pauseDialog = new RobotDialogThree(this).builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_dialog_charge_pause))
                        .setPositiveButton(getString(R.string.ok), view -> pauseClean())
                        .setNegativeButton(getString(R.string.cancel), null);
                pauseDialog.show();
                return;
        }


        String message;
        boolean backCharge;
        // Return-to-base statuses turn the dialog into cancel, others ask to go home; the flag
        // picks drive mode 1 (go) or 0 (cancel) in clickBackChargeJava.
        if (mCurrentWorkStatus == 10
                || mCurrentWorkStatus == 5
                || mCurrentWorkStatus == 12
                || mCurrentWorkStatus == 13
                || mCurrentWorkStatus == 21
                || mCurrentWorkStatus == 32
                || mCurrentWorkStatus == 38
                || mCurrentWorkStatus == 26) {
            message = getString(R.string.home_dialog_charge_cancel);
            backCharge = false;
        } else {
            message = getString(R.string.home_dialog_charge_ok);
            backCharge = true;
        }

        RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), view -> clickBackChargeJava(backCharge))
                .setNegativeButton(getString(R.string.cancel), null);
        robotDialogThree.show();
    }

    /**
     * 点击回充
     */
    private void clickBackCharge(boolean isChargeBehavior) {
        // Native variant: device id and flag as strings.
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add(isChargeBehavior + "");
        NativeCallerImpl.getInstance().invokeNative(this,
                DeviceRsp.DeviceBackCharge, list);
    }

    /**
     * 点击两次清扫模式切换
     */
    private void clickTwiceButton() {

        // Highlighted with the twice pass running: confirm, then stop; highlighted only: disable
        // at once; not highlighted: confirm enabling.
        boolean isEnable = mCleanModeList.get(mModeIndexMap.get(5)).isEnable();
        if (isEnable) {
            if (mTwiceCleanMode) {
                showTwiceTipDialog(false);
            } else {
                setTwiceEnable(false);
            }
        } else {
            showTwiceTipDialog(true);
        }
    }


    /**
     * 设置二次清扫模式
     *
     * @param enable 是否开启
     */
    private void setTwiceEnable(boolean enable) {
        mCleanPreference = 2;
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add("2");
        if (enable) {
            list.add("1");
        } else {
            list.add("0");
        }
        // Preference type 3 carries the twice flag as 1 or 0.
        setDevicePreferenceJava(3, enable ? 1 : 0);

    }


    private void showTwiceTipDialog(boolean enable) {
        String message;
        if (enable) {
            message = getString(R.string.home_dialog_enable_clean_twice);
        } else {
            message = getString(R.string.home_dialog_disable_clean_twice);
        }

        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (enable) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHomeThreeHVNew3D.this);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }


    // -----------------------------开始、暂停清扫点击-----------------------------

    /**
     * 点击清扫
     */
    private void clickCleanButton() {
        // Outside the map only a toast is shown.
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
            return;
        }

        int roomSize = mSelectRoomSet.size();

        // Room mode without a selected room falls back to auto mode 12.
        if (mCurrentMode == 11) {
            // 未选房间时切换模式
            if (roomSize < 1) {
                mCurrentMode = 12;
            }
        }

        LogUtils.d("Robot/ActivityHome", "TTT_mCurrentMode---->" + mCurrentMode + ",mCurrentWorkStatus--->" + mCurrentWorkStatus);
        switch (mCurrentMode) {

            case 12:
            case 13:
            case 3:
            case 1:
            case 2:
            case 4:
                // For these modes the status decides: idle, finished or paused statuses start,
                // status 6 stops and cleaning statuses pause; for other statuses the button label
                // decides. Mode 12 with status 1 pauses, with 0 starts.
                if (mCurrentWorkStatus == 0
                        || mCurrentWorkStatus == 14
                        || mCurrentWorkStatus == 35
                        || mCurrentWorkStatus == 4
                        || mCurrentWorkStatus == 37
                        || mCurrentWorkStatus == 9
                        || mCurrentWorkStatus == 27
                        || mCurrentWorkStatus == 31
                ) {
                    startClean(this);
                } else if (mCurrentWorkStatus == 6) {
                    stopClean(this);
                } else if (mCurrentWorkStatus == 1
                        || mCurrentWorkStatus == 7
                        || mCurrentWorkStatus == 36
                        || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 25) {
                    pauseClean();
                } else {
                    if (mPlayTextStatus == 0) {
                        startClean(this);
                    } else if (mPlayTextStatus == 2) {
                        pauseClean();
                    } else {
                        stopClean(this);
                    }
                }
                break;
            default:
                // Other modes follow the label: start or continue starts, pause pauses, stop
                // stops.
                if (mPlayTextStatus == 0) {
                    startClean(this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean();
                } else if (mPlayTextStatus == 4) {
                    startClean(this);
                } else {
                    stopClean(this);
                }
        }

    }

    /**
     * 点击区域清扫
     */
    private void clickAreaCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickAreaCleanButton--->" + "mCurrentWorkStatus==" + mCurrentWorkStatus);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        // Area cleaning needs a finished map.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        switch (mCurrentWorkStatus) {
            // Spot and return statuses are stopped first.
            case 14:
            case 7:
            case 9:
            case 12:
                stopClean(this);
                break;
        }
        // Enters area editing and shows the rectangle hint panel.
        mAreaEditMode = true;
        mCurrentMode = 4;
        llStatusClick.setVisibility(View.VISIBLE);
        mLlStatusCleaning.setVisibility(View.GONE);
        mClickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
        switch (mCurrentWorkStatus) {
            // While area cleaning runs, a confirmed fake pause keeps the task so it restarts after
            // editing.
            case 30:
                mIsAutoStart = true;
                RobotDialogThree robotDialogThree = new RobotDialogThree(this)
                        .builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_map_fake_pause_tip))
                        .setPositiveButton(getString(R.string.ok), view -> pauseFakeClean())
                        .setNegativeButton(getString(R.string.cancel), null);
                robotDialogThree.show();
                break;

            case 31:
            // Already paused or idle in area mode: the editor opens at once and nothing else runs.
            case 35:
                showEditLayout();
                mIsAutoStart = false;
                return;

            default:
                mIsAutoStart = false;
        }

        // Otherwise the status is forgotten, the area map (type 2) polled, the loading dialog
        // closed after 6 s and the editor shown after 3 s.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 6000);
        getGlobalMapData(2);

        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showEditLayout();
            }
        }, 3000);

    }

    private void clickRoomSelectButton(){
        LogUtils.i("Robot/ActivityHome", "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if(mCurrentMapId != 0){
            mSelectRoomSet.size();
        }
        // Switches to room mode and empties the room selection.
        mCurrentMode = 11;
        mSelectAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mSelectRoomSet.clear();
    }

    /**
     * 点击沿墙清扫
     */
    private void clickWallCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickWallCleanButton -> mCurrentMode : " + mCurrentMode
                + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // While charging, or when idle, only a toast.
        if (mChargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
            return;
        }
        switch (mCurrentWorkStatus) {
            case 0:
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_auto_clean_tip));
                break;
            // Running tasks are fake-paused after confirmation and the screen switches to wall
            // editing (13).
            case 1:
            case 25:
            case 36:
            case 30:
            case 7:
                mIsAutoStart = true;
                RobotDialogThree robotDialogThree = new RobotDialogThree(this)
                        .builder()
                        .setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.home_map_fake_pause_tip))
                        .setPositiveButton(getString(R.string.ok), view -> pauseFakeClean())
                        .setNegativeButton(getString(R.string.cancel), null);
                robotDialogThree.show();
                mPreviousMode = mCurrentMode;
                mCurrentMode = 13;
                setRobotPoseDetectListener();
                setChargeBaseDetectListener();
                setSpotDetectListener();
                break;
            // Paused tasks go straight to the wall editor.
            case 4:
            case 27:
            case 37:
            case 31:
            case 9:
                mIsAutoStart = false;
                mPreviousMode = mCurrentMode;
                mCurrentMode = 13;
                setCleanModeFlag(13);
                showEditLayout();
                setRobotPoseDetectListener();
                setChargeBaseDetectListener();
                setSpotDetectListener();
                break;
            default:
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_not_other_mode));
        }
    }

    /**
     * 点击局部清扫
     */
    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActivityHome", "clickSpotCleanButton");
        // Spot cleaning needs a finished map; a busy robot is stopped first, then spot mode 3
        // polls map type 3 with a 6 s dialog timeout.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        if (mCurrentWorkStatus != 0) {
            stopClean(mContext);
        }
        mLlStatusCleaning.setVisibility(View.GONE);
        llStatusClick.setVisibility(View.VISIBLE);
        mClickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        mCurrentMode = 3;
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0, 6000);
        getGlobalMapData(3);
        setSpotDetectListener();
    }

    /**
     * 添加区域
     */
    private void clickAddAreaButton() {
        LogUtils.i("Robot/ActivityHome", "clickAddAreaButton" + " mCurrentMode : " + mCurrentMode);
    }

    private void showEditLayout() {
        // Area mode: cancel icon on the edit button and the spot button dimmed and inert. Wall
        // mode: add icon and the wall edit tip through handleWarn(9, 3).
        if (mCurrentMode == 4) {
            setRectAreaPosListener();
            dismissLoadingDialog();
            mAreaEditImage.setImageResource(R.drawable.home_edit_cance);
            mIsSpot = true;
            mSpotImage.setAlpha(0.3f);
            mStatusText.setText(getString(R.string.home_title_area_edit));
        } else if (mCurrentMode == 13) {
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9, 3);
        }

    }

    private void showAreaWidget(){
        // Restores the spot and area edit icons and makes spot usable.
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1.0f);

        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }



    private void showRoomSelectWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * 显示墙辅助开关
     */
    private void showWallWidget() {
        // Shows the cleaning panel and makes the spot and area edit buttons usable.
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        mSpotImage.setImageResource(R.drawable.home_spot_new);
        mAreaImage.setImageResource(R.drawable.home_edit_new);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1.0f);

        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1.0f);

        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }


    /**
     * 显示局部开关
     */
    private void showSpotWidget() {
        // Spot cancel icon; the area edit button is dimmed and ignores touches.
        mSpotImage.setImageResource(R.drawable.home_spot_cancel);

        mIsAreaEdit = true;
        mAreaEditImage.setAlpha(0.3f);
        setWallVisibility();
        setTitleModeText(mCurrentMode);

        setSpotDetectListener();
    }

    /**
     * 隐藏
     */
    private void showNoneWidget() {
        // Hides the edit, room select and wall layouts and keeps the main controls.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);

        mSelectAreaLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
    }

    private void showAllWidget() {
        // Shows all controls with spot and area edit usable.
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1f);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mAreaEditImage.setAlpha(1f);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    private void setWallVisibility() {
        // Hides the wall layout in every case.
        mWallLayout.setVisibility(View.GONE);

        if (mChargeStatus == 1) { //正在充电
            return;
        }
        if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 14) {
            return;
        }

        if (mSelfCheckMode || !mReLocalitionMode) {
            return;
        }
    }

    private void startClean(Context context) {
        // A cached Type_edge of 1 picks room mode when rooms are selected and edge mode otherwise,
        // and is cleared.
        if (SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0) == 1) {
            if (mSelectRoomSet.size() > 0) {
                mCurrentMode = 11;
            } else {
                mCurrentMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }
        // In auto mode with mopping selected (sweep mode 1 or 2) the start becomes a scrubbing
        // start.
        if (mCurrentMode == 12 && (cleaningMode==2 || cleaningMode == 1)){
            mCurrentMode = 1;
        }

        LogUtils.i("Robot/ActivityHome", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List listArray = NativeCallerImpl.getInstance().getListParams();
        listArray.add(AppCache.did + "");
        listArray.add("1");
        // Mode to start command: 1 sends clean mode 2, 2 sends 1, 4 sends 6 2 s after the area
        // save, 11 a room clean, 15 sends 5, 9 sends 7, 12 and 13 send 0, and 16 and 17 a room
        // clean with command 1 or 2.
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 4: // 划区
                saveAreaMapJava();
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCleanModeJava(6, 1);
                    }
                }, 2000);
                break;
            case 11: // 分房间
                // Room mode with mopping builds custom plans; otherwise a plain room clean with
                // command 0.
                if (1 == cleaningMode || 2 == cleaningMode) {
                    setCustomRoomClean();
                } else {
                    setRoomClean(0, 1);
                }
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 9:
                RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 12:
            case 13:
                setCleanModeJava(0, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            default:
                break;
        }
    }

    private void setCustomRoomClean() {
        // Needs a room; each selected room gets a plan with the reported status, wind and water
        // levels, the cached carpet flag and the sweep mode.
        if (mSelectRoomSet.size() < 1) {
            RobotToast.getInstance(this).show(this.getString(R.string.home_room_at_least));
            return;
        }

         List planList = new ArrayList<RoomCleanCustomRsp.OrderCleanPlan>();
        for (Byte b : mSelectRoomSet){
            byte id = b;
            RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
            orderCleanPlan.setCleanmode(mCurrentWorkStatus);
            orderCleanPlan.setWindpower(windLevelMop);
            orderCleanPlan.setWaterlevel(waterLevelMop);
            orderCleanPlan.setMaterial_type(0);
            orderCleanPlan.setTwiceclean(0);
            orderCleanPlan.setRoom_name("");
            orderCleanPlan.setCarpet(carPetMop);
            orderCleanPlan.setRoom_type(0);
            orderCleanPlan.setRoom_id((byte) id);
            orderCleanPlan.setSweep_mode(cleaningMode);
            planList.add(orderCleanPlan);
        }
    }

    private void setRoomClean(int command, int mode) {
        Log.i("Robot/ActivityHome", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (mSelectRoomSet.size() < 1) {
            // pause and fake pause fall back to the rooms remembered when cleaning started
            if (3 == mode || 2 == mode) {
                // Copies the remembered rooms in before the array is built.
                mSelectRoomSet.addAll(mSelectPauseRoomSet);
            } else {
                RobotToast.getInstance(this).show(this.getString(R.string.home_room_at_least));
                return;
            }
        }
        // A start records the rooms so a later pause with an empty selection can resend them.
        if (1 == mode) {
            mSelectPauseRoomSet.addAll(mSelectRoomSet);
        }

        // Copies the set into a byte array in the set's iteration order, e.g. {2, 5} becomes [2,
        // 5].
        byte[] selectRooms = new byte[mSelectRoomSet.size()];
        int i = 0;
        Iterator<Byte> it = mSelectRoomSet.iterator();
        while (it.hasNext()) {
            selectRooms[i] = it.next();
            i++;
        }
        Log.e("Robot/ActivityHome", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, command, mode, selectRooms);
    }

    private void pauseFakeClean() {
        LogUtils.i("Robot/ActivityHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Fake pause (drive mode 3) uses the same mode-to-command table as pause; spot mode sends
        // nothing.
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                break;
            case 11: //分房间
                setRoomClean(0, 3);
                break;
            case 9:
                setCleanModeJava(7, 3);
                break;
            case 16:
                setRoomClean(1, 3);
                break;
            case 17:
                setRoomClean(2, 3);
                break;
            case 4://划区
                setCleanModeJava(6, 3);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }

    private void pauseClean() {
        LogUtils.i("Robot/ActivityHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Pause uses drive mode 2; unlisted modes pause with clean mode 0, except spot mode 3,
        // which sends nothing.
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 11: //分房间
                setRoomClean(0, 2);
                break;
            case 9:
                setCleanModeJava(7, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 4://划区
                setCleanModeJava(6, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            default:
                if (mCurrentMode != 3) {
                    setCleanModeJava(0, 2);
                }
                break;
        }
    }

    public void stopClean(final Context context) {
        LogUtils.i("Robot/ActivityHome", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List listArray = NativeCallerImpl.getInstance().getListParams();
        listArray.add(AppCache.did + "");
        listArray.add("0");
        // Stop uses drive mode 0; room mode and the other unlisted modes stop with clean mode 0.
        switch (mCurrentMode) {
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 4://划区
                setCleanModeJava(6, 0);
                break;
            default:
                // Mode 3 adds the fixed coordinates 1100, 1100; every mode here stops with command 0.
                if (mCurrentMode == 3) {
                    listArray.add("" + 1100);
                    listArray.add("" + 1100);
                }
                setCleanModeJava(0, 0);
                break;
        }
    }

    private void clickWarnButton() {
        LogUtils.i("Robot/ActivityHome", "clickWarnButton -> mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Return to base (5) is cancelled natively, global fault (11) asks before stopping,
        // anything else stops.
        switch (mCurrentWorkStatus) {
            case 5:
                NativeCaller.DeviceBackCharge(AppCache.did, false);
                break;
            case 11:
                showResetDialog();
                break;
            default:
                stopClean(this);
        }
    }

    private void showResetDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(this.getString(R.string.note))
                .setMessage(this.getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(this.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHVNew3D.this);
                    }
                })
                .setNegativeButton(this.getString(R.string.cancel), null)
                .show();
    }

    private void doParseAreaInfo(boolean isAreaTaskRequest) {

        LogUtils.i("Robot/ActivityHome", "doParseAreaInfo -> mCurrentMode : " + mCurrentMode);
        // Only area mode with a successful reply is parsed; a zero area count or an empty list
        // ends early.
        if (mCurrentMode != 4) {
            return;
        }

        int result = mResponse.getResult();
        if (result != 0) {
            return;
        }
        JsonObject object = mResponse.getInfo();
        int map_head_id = object.get("map_head_id").getAsInt();
        int planId = object.get("clean_plan_id").getAsInt();

        if (object.get("areacount").getAsInt() == 0) {
            return;
        }
        JsonArray areaList = object.get("AreaList").getAsJsonArray();
        if (areaList.size() == 0) {
            return;
        }
        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> points = new Vector<>();
        for (JsonElement element : areaList) {
            object = element.getAsJsonObject();
            int id = object.get("ID").getAsInt();
            int type = object.get("Type").getAsInt();
            int count = object.get("Count").getAsInt();
            // Areas with Count 0 are skipped; each point fills two slots, so Count 4 gives 8
            // floats as x, y pairs. More points than Count throw, which NetJsonMessage catches and
            // logs.
            if (count == 0) {
                continue;
            }
            JsonArray temp = object.get("PointList").getAsJsonArray();
            float[] pointList = new float[count * 2];
            int index = 0;
            for (JsonElement ele : temp) {
                object = ele.getAsJsonObject();
                pointList[index++] = object.get("PointX").getAsFloat();
                pointList[index++] = object.get("PointY").getAsFloat();
            }
            ids.add(id);
            types.add(type);
            points.add(pointList);
        }
    }

    public Bitmap ImageCrop(int[] location, Bitmap bitmap, boolean checkRecycle) {
        int cropBitmapWidth;
        int cropBitmapDistanceX;
        int cropBitmapDistanceY;
        if (bitmap == null) {
            return null;
        }
        int x = location[0];
        int y = location[1];
        int w = location[2];
        int h = location[3];
        Log.e("Robot/ActivityHome", "ImageCrop: " + x + " , " + y);
        // The square side is the longer of w and h divided by 0.618, capped at the bitmap width.
        // With w 100 and h 60 it is 161, the left edge x - 30 and the top y - 131.
        if (w > h) {
            cropBitmapWidth = (int) (w / 0.618);
            if (cropBitmapWidth > bitmap.getWidth()) {
                cropBitmapWidth = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHome", "ImageCrop:  ww " + x + " ,w " + w);
            cropBitmapDistanceX = x - ((cropBitmapWidth - w) / 2);
            cropBitmapDistanceY = y - (cropBitmapWidth - ((cropBitmapWidth - w) / 2));
        } else {
            cropBitmapWidth = (int) (h / 0.618);
            if (cropBitmapWidth > bitmap.getWidth()) {
                cropBitmapWidth = bitmap.getWidth();
            }
            Log.i("Robot/ActivityHome", "ImageCrop: ww " + cropBitmapWidth + " ,***** " + h);
            cropBitmapDistanceX = x - ((cropBitmapWidth - h) / 2);
            cropBitmapDistanceY = y - (cropBitmapWidth - ((cropBitmapWidth - h) / 2));
        }
        Log.i("Robot/ActivityHome", "ImageCrop: ```=== " + cropBitmapDistanceX + " , " + cropBitmapDistanceY);
        Bitmap resizeBmp = null;
        // A rectangle outside the bitmap throws; the exception is printed and null is returned.
        try {
            resizeBmp = Bitmap.createBitmap(bitmap, cropBitmapDistanceX, cropBitmapDistanceY, cropBitmapWidth, cropBitmapWidth, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With checkRecycle the source is recycled unless the result is that same bitmap, which
        // includes a failed crop returning null.
        if (checkRecycle && !bitmap.equals(resizeBmp)) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return resizeBmp;
    }

    private void setMapPlanSelectResponseJava(final String json) {
        // Runs on the UI thread; a delete (mCrlType 2) removes the current map from both lists,
        // and mCrlType is reset whatever the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject element = parser.parse(json).getAsJsonObject();
                    int result = element.get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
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

    private void setAreaInfoResult(final int command, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject object;
                try {
                    object = new JSONObject(json);
                    int result = (int) object.get("result");
                    int did = (int) object.get("did");
                    // Replies for another device are ignored.
                    if (did != AppCache.did) {
                        return;
                    }
                    if (result == 0) {
                        LogUtils.e("Robot/ActivityHome", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // The reported status decides the mode after saving: edge statuses 25 and
                        // 27 give 2, spot statuses 14, 7 and 9 give 3, area statuses 30, 31 and 35
                        // give 4 and end editing, mopping statuses 36 and 37 give 1, others 12. A
                        // task fake-paused for editing then restarts.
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
                            mCurrentMode = 12;
                            showAllWidget();
                        }
                        if (mIsAutoStart) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHVNew3D.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAreaInfoResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same rules for replies read from mResponse; failures change nothing.
                int result = mResponse.getResult();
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
                        mCurrentMode = 12;
                        showAllWidget();
                    }
                    if (mIsAutoStart) {
                        startClean(mContext);
                    }
                }
            }
        });
    }

    /**
     * show save tip dialog
     */
    private void showSaveTipDialog() {
        RobotDialog robotDialog = new RobotDialog(this).builder();

        String text;
        // The message and the cancel action follow the mode: area mode returns to the area widget,
        // others leave wall editing.
        if (mCurrentMode == 4) {
            text = getString(R.string.home_save_area_tip);
        } else {
            text = getString(R.string.home_save_wall_tip);
        }

        robotDialog.setTitle(getString(R.string.note))
                .setMessage(text)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         *  保存地图
                         */
                        saveAreaMapJava();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCurrentMode == 4) {
                            showAreaWidget();
                        } else {
                            onBackPressedWall();
                        }
                    }
                })
                .show();
    }

    private void showExitModeTipDialog() {
        int resId;
        // Only modes 1, 2, 3, 4, 11, 15, 16 and 17 act; any other mode returns without change. The
        // rest stops cleaning and finishes the activity.
        switch (mCurrentMode) {
            case 1:
            case 16:
                resId = R.string.home_dialog_exit_mode_scrubbing;
                break;
            case 2:
            case 17:
                resId = R.string.home_dialog_exit_mode_edge;
                break;
            case 3:
                resId = R.string.home_dialog_exit_mode_spot;
                break;
            case 4:
                resId = R.string.home_dialog_exit_mode_area;
                break;
            case 11:
                resId = R.string.home_dialog_exit_mode_room;
                break;
            case 15:
                resId = R.string.home_dialog_exit_mode_spiral;
                break;
            default:
                return;
        }
        // The message text is resolved but not shown
        getString(resId);

        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mSpotImage.setAlpha(1.0f);
        mAreaEditImage.setImageResource(R.drawable.home_edit_new);

        cancelGetMapTimer();
        stopClean(this);

        if (mCurrentMode == 11) {
            mCurrentWorkStatus = -1;
            mCurrentMode = 12;
            mSelectRoomSet.clear();
        }
        finish();
    }

    private void sleepCurrentThread(long time) {
        // Blocks the calling thread for the given milliseconds; an interrupt is printed.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void showRenameMapDialog(final int mapId, String mapName) {
        mSetMapNameType = 1;
        final RobotDialog renameDialog = new RobotDialog(this).builder();
        renameDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_rename))
                .setEditText(mapName)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = renameDialog.getEditText();
                        // Empty names are ignored and names over 32 bytes rejected; in UTF-8,
                        // eleven three-byte characters (33 bytes) are too long.
                        if (TextUtils.isEmpty(newName)) {
                            return;
                        }
                        if (newName.getBytes().length > 32) {
                            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                            return;
                        }
                        showTimeOutLoadingDialog();
                        LogUtils.i("Robot/ActivityHome", "mapId : " + mapId + ", mapName : " + newName);
                        NativeCaller.UserChangeNameParams(mapId, 0, newName);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showFirstCleanDialog() {
        // Built once; each show clears the text and marks the name as coming from the first clean
        // dialog (type 2).
        if (mFirstCleanDialog == null) {
            mFirstCleanDialog = new RobotDialog(this).builder();
            mFirstCleanDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_first_clean_tip))
                    .setEditTextHint(getString(R.string.home_new_map))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entered name becomes mMapName, later used to open the plan
                            // editor.
                            mMapName = mFirstCleanDialog.getEditText();
                            if (TextUtils.isEmpty(mMapName)) {
                                return;
                            }
                            if (mMapName.getBytes().length > 32) {
                                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                                return;
                            }
                            showLoadingDialog();
                            mHandler.sendEmptyMessageDelayed(0, 6000L);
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
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }

        // Receives CONNECTIVITY_CHANGE broadcasts while resumed.
        mNetChangeBroadcast.setNetEventListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setNetEventListener(null);

            // An IllegalArgumentException from a receiver that is not registered is only logged.
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActivityHome", "unregisterReceiver Exception", e);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> e) throws Exception {
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        // Stops the direct TCP link started by reply 3003.
        if (tcpController != null) {
            tcpController.stop();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHome", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);

        finish();
        super.onBackPressed();
    }

    /**
     * 退出墙贴清扫
     */
    private void onBackPressedWall() {
        // Restores the mode saved by clickWallCleanButton and its widget; a task fake-paused for
        // editing restarts.
        mCurrentMode = mPreviousMode;
        setTitleModeText(mPreviousMode);

        if (mCurrentMode == 4) {
            showAreaWidget();
        } else if (mCurrentMode == 3) {
            if (mCurrentWorkStatus != 9 && mCurrentWorkStatus != 14) {
                showWallWidget();
            } else {
                showSpotWidget();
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
        // Stops map polling and every pending handler message and runnable, which ends the control
        // loop.
        cancelGetMapTimer();
        mHandler.removeCallbacksAndMessages(null);

        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        mCurrentWorkStatus = -1;
        mHomeMapLayout.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onConnected() {
        LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] data, int datalen) {
        // The length argument selects the payload kind: 1002 is an image for message 3, 1003 text
        // for message 4; other values are ignored. Both decode the whole array.
        if (datalen == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (datalen == 1003) {
            String str = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHome", "GetDeviceSSIDIP->string:" + str);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = str;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int cmdType, int code, String content) {
        super.onResponse(cmdType, code, content);
        Log.i("Robot/ActivityHome", "onResponse: cmd: " + cmdType + " , code: " + code + " , " + content);
        // 101 with code 9 handles an expired account, 201 is the control-lock reply and 208 closes
        // the loading dialog.
        switch (cmdType) {
            // 账号多端登录了
            case 101:
                if (code == 9) {
                    accountExpiredJava();
                }
                break;
            case 201:
                lockAtDeviceResponseJava(code, content);
                break;
            case 208:
                dismissLoadingDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPushMessage(String function, final String pushContent) {
        super.onPushMessage(function, pushContent);

        // 设备状态回调统一处理
        try {
            // Pushes carrying another device's did are dropped; a push without a did, or one that
            // is not JSON, throws here, is logged and is still handled below.
            JsonObject object = new JsonParser().parse(pushContent).getAsJsonObject();
            int pushDid = object.get("did").getAsInt();
            if (pushDid != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }


        Log.e("Robot/ActivityHome", "onPushMessege: 11 --->>tag ; " + function + " , " + pushContent);

        if (TextUtils.equals(function, "status")) { // 设备状态回调
            DeviceCurrentStatus currentStatus = new Gson().fromJson(pushContent, DeviceCurrentStatus.class);
            if (currentStatus == null) {
                return;
            }

            // A status push ends the control request loop.
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            Log.e("Robot/ActivityHome", "onPushMessege: 设备状态回调" + ">>tag ; " + function + " , " + pushContent);
            onPushContent = pushContent;
            mAreaCleanFlag = currentStatus.getAreaCleanFlag();

            // 刷新设备状态
            dismissLoadingDialog();
            refreshStatus(
                    currentStatus.getCleanTime(), // 清扫时间（分钟）
                    currentStatus.getBattary(),   // 电池电量
                    currentStatus.getCleanSize(), // 清扫面积（平方米）
                    currentStatus.getChargeStatus(), // 充电状态
                    currentStatus.getWorkMode(), // 当前清扫模式
                    currentStatus.getCleanPerference(), // 吸力等级
                    currentStatus.getRepeatClean(), // 重复清扫
                    currentStatus.getWaterlevel(), // 水量等级
                    currentStatus.getDustBox_type(), // 尘盒类型
                    currentStatus.getMop_type(), // 拖布类型
                    currentStatus.getType(),   // 设备类型
                    currentStatus.getFaultCode(),     // 故障码
                    currentStatus.getDid(),            // 设备ID
                    currentStatus.getSweep_or_mopping()            // 拖扫
            );

        } else if (TextUtils.equals(function, "lock_device")) { // 获取控制权回调
            // Control granted: message 21 syncs voice language and time, then the lock result is
            // processed as a success code.
            mHandler.sendEmptyMessageDelayed(21, 0);
            Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 ");
            lockAtDeviceResponseJava(0, pushContent);
        } else if (TextUtils.equals(function, "sweeper-robot-center/off_line")) { // 设备下线回调
            offLineResponseJava(pushContent);
        } else if (TextUtils.equals(function, "sweeper-robot-center/on_line")) { // 设备上线回调
            onLineResponseJava(pushContent);
        } else if (TextUtils.equals(function, "set_mode")
                || TextUtils.equals(function, "set_navigation")) { // 模式切换成功返回
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> METHOD_SET_MODE "
                    + " METHOD_SET_NAVIGATION " + pushContent);
            dismissLoadingDialog();
        } else if (TextUtils.equals(function, "selectMapPlan")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(pushContent);
        } else if (TextUtils.equals(function, "noticeSaveMap")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSaveMapDialog();
                }
            });
        } else if (TextUtils.equals(function, "setSaveMap")) {
            Log.i("Robot/ActivityHome", "onPushMessege: ---->> 记忆地图保存    ");
            dismissSaveMapDialog();
            // After an app-started save, polling restarts and cleaning stops; otherwise only the
            // loading dialog closes.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW);
                stopClean(mContext);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(function, "set_preference")) {
            LogUtils.d("Robot/ActivityHome", "TTT_set_content" + pushContent);
            // 保存清扫偏好成功回调
            try {
                JsonObject object = new JsonParser().parse(pushContent).getAsJsonObject();
                // A saved preference is read back with getPreference.
                if (object.get("result").getAsInt() == 0) {
                    getPreference();
                }
            } catch (Exception e) {
                Log.e("Robot/ActivityHome", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
            }
        } else if (TextUtils.equals(function, "get_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(function, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(function, "set_area")) {  // 设置分区已完成。
            dismissLoadingDialog();
            setAreaInfoResult(0, pushContent);
        } else if (TextUtils.equals(function, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, pushContent);
        } else if (TextUtils.equals(function, "get_time")) {
            getDeviceTimeResponseJava(pushContent);
        } else if (TextUtils.equals(function, "upgrade_packet_info")) {  // 云端升级包体获取
            getUpgradePacketInfoResponseJava(pushContent);
        } else if (TextUtils.equals(function, "getAIState")) { // 获取ai识别开关状态
            getAiStateResponse(pushContent);
        } else if (TextUtils.equals(function, "setAIState")) { // 设置ai识别开关状态
            setAiStateResponse(pushContent);
        } else if (TextUtils.equals(function, "Find_object")) {
            parseObjectFindData(pushContent);
        } else if (TextUtils.equals(function, "get_device_info")) {
            showDebugText(pushContent);
        }
    }

    private void showDebugText(String pushContent) {
        // Shows the device IP in the debug panel; setDebugStr ignores it when the panel is off.
        JsonObject object = new JsonParser().parse(pushContent).getAsJsonObject();
        if (object.get("ipaddr") != null && object.get("ipaddr").getAsString() != null) {
            setDebugStr("ipAddress : " + object.get("ipaddr").getAsString());
        }

    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("Robot/ActivityHome", "onBinaryData: --->>" + binaryBean.toString());
        // Any packet stops the map poll, even one for another device, which is dropped next.
        cancelGetMapTimer();
        if (binaryBean.getDeviceID() != AppCache.did) return;
        BinaryDataType[] types = binaryBean.getBinaryDataTypes();
        // types[0] is the packet kind and types[1] the transfer state; only completed transfers
        // are parsed.
        switch (types[0]) {
            // 实时处理, 机器人位置信息
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  0" + "：机器人位置信息" + "type_1=" + types[1]);
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    presenter.parseMapData(binaryBean.getBinaryData(), BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA);
                }
                break;
            //地图数据
            case PACK_TYPE_MAP_DATA:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1" + "：地图数据" + "type_1=" + types[1]);
                // 地图分包传输完成
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1" + "：地图数据" + "  packNO" + " 0 " + "当前数据传输完成");
                    presenter.parseMapData(binaryBean.getBinaryData(), BinaryDataType.PACK_TYPE_MAP_DATA);
                    // A pending edit opens the plan editor with the map bytes and stops here.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, plan, binaryBean.getBinaryData());
                        return;
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:  packType  1" + "：地图数据" + "type_11=" + types[1]);
                // 地图分包传输完成
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("Robot/ActivityHome", "MainHomePresenter onBinaryCallBack== binary:   packType  1" + "：地图数据" + "  packNO" + " 0 " + "当前数据传输完成");
                    // Whole-plan map data is parsed as ordinary map data.
                    presenter.parseMapData(binaryBean.getBinaryData(), BinaryDataType.PACK_TYPE_MAP_DATA);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void offLineResponseJava(String jsonStr) {
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            // The value field holds the device id and only the selected device counts; offline
            // disables buttons and keeps recharge clickable.
            if (jsonObject.get("value").getAsInt() == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        mLogText = "设备下线了，请检查设备网络!!!" + "\n" + mLogText;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String jsonStr) {
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonStr).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        setButtonEnable();

                    }
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "offLineResponseJava: Exception: " + e);
        }

    }

    private void lockAtDeviceResponseJava(int code, String str) {
        // Result -1 is kept if parsing fails; the catch re-arms the loop after 1 s.
        int result = -1;
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(str).getAsJsonObject();
            result = obj.get("result").getAsInt();
            Log.v("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 " + result);

            // A success with result 0 cancels the loop, and for the selected device a status of 0
            // fetches status, time, upgrade and AI state; any other status retries after 1 s.
            if (code == 0 && result == 0) {
                if (mHandler.hasMessages(5)) {
                    mHandler.removeMessages(5);
                }

                JSONObject jsonObject = new JSONObject(str);
                int status = (int) jsonObject.get("result");
                // A reply for another device leaves the loop cancelled.
                int did = (int) jsonObject.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i("Robot/ActivityHome", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + status);
                if (status == 0) {
                    getDeviceStatusJava(AppCache.did);
                    RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    RobotApplication.getMasterRequest().getAiState(AppCache.did);
                } else {
                    mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
                }

            } else if (code == -1) {
                // Code -1 retries at once, 17 and any other code after 1 s.
                mHandler.sendEmptyMessage(5);
            } else if (code == 17) {
                mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "lockAtDeviceResponse: Exception: " + e.toString());
            mHandler.sendEmptyMessageDelayed(5, 1 * 1000);
        }

    }


    private void getGlobalMapDataJava(int type) {
        Log.i("Robot/ActivityHome", "getGlobalMapData: ------->>> " + type);
        RobotApplication.getMasterRequest().getGlobalMapData(type, AppCache.did);
    }


    private void getDeviceTimeResponseJava(String str) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(str).getAsJsonObject();
            int getDid = obj.get("did").getAsInt();
            if (getDid != AppCache.did) {
                return;
            }
            int deviceTime = obj.get("deviceTime").getAsInt();
            int deviceTimezone = obj.get("deviceTimezone").getAsInt();
            // Phone UTC offset in seconds, e.g. 28800 for UTC+8, compared with the reported device
            // time zone.
            int offset = (int) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sd = formatter.format(new Date(((long) deviceTime) * 1000L));
            Log.i("Robot/ActivityHome", "getDeviceTimeResponseJava: " + sd);
            if (deviceTimezone != offset) {
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceTimeResponseJava: Exception: " + e.toString());
        }
    }


    private void setCleanModeJava(int cleanMode, int driveMode) {
        // Every clean command shows the timed loading dialog first; drive mode 1 starts, 0 stops,
        // 2 pauses, 3 fake-pauses.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, cleanMode, driveMode);
    }

    private void setCleanNavigationModeJava(int cleanMode, int driveMode, float cleanPass, float area) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, cleanMode, driveMode, cleanPass, area);
    }


    private void clickBackChargeJava(boolean enableSpot) {
        showTimeOutLoadingDialog();
        // clean mode 3: return to the charging base
        if (enableSpot) {
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, 1);
        } else {
            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, 0);
        }
        // Then switches to room mode with an empty selection.
        clickRoomSelectButton();
    }


    private void setDevicePreferenceJava(int type, int devicePreference) {
        // Type 1 is suction, 2 water and 3 twice cleaning in this class.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, devicePreference);
    }

    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActivityHome", "saveAreaMap isAuto : ");
    }

    private void getUpgradePacketInfoResponseJava(String str) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(str).getAsJsonObject();
            int newVersion = obj.get("newVersion").getAsInt();
            int forceUpgrade = obj.get("forceUpgrade").getAsInt();
            String systemVersion = obj.get("systemVersion").getAsString();
            String otaPackageVersion = obj.get("otaPackageVersion").getAsString();
            // Keeps the controller version in AppCache for the debug status text.
            AppCache.ctrlVersion = obj.get("ctrlVersion").getAsString();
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


    private boolean addNavigationPose(List<String> naviData) {
        if (naviData == null) {
            return false;
        }
        return true;
    }


    private void initArea() {
    }


    public void addImageView(AIObjectBean aiObjectBean) {
        // Adds an animated 50 px marker at the object's cell position, then its badge, and stores
        // both views on the bean.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();

        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = OBJCECT_SIZE;
        layoutParams.height = OBJCECT_SIZE;
        imageView.setLayoutParams(layoutParams);
        int cellX = aiObjectBean.getX();
        int cellY = aiObjectBean.getY();
        updateImageViewPosition(imageView, cellX, cellY, false);
        // 保存图像
        aiObjectBean.setImageView(imageView);
        addImageViewPending(aiObjectBean);
        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() != aiObjectBean.getId()) {
                    mAiObjectList.add(aiObjectBean);
                    return;
                }
            }
        } else {
            mAiObjectList.add(aiObjectBean);
        }

    }

    public void addImageViewPending(AIObjectBean aiObjectBean) {
        ImageView imageViewPending = new ImageView(mContext);
        // Badge icon follows confirm: 0 question, 1 reviewed, 2 pending.
        if (aiObjectBean.getConfirm() == 0) {
            imageViewPending.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (aiObjectBean.getConfirm() == 1) {
            imageViewPending.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (aiObjectBean.getConfirm() == 2) {
            imageViewPending.setImageResource(R.drawable.ic_object_pending);
        }

        mHomeMapLayout.addView(imageViewPending);
        FrameLayout.LayoutParams layoutParamsPending = (FrameLayout.LayoutParams) imageViewPending.getLayoutParams();
        layoutParamsPending.width = OBJCECT_PENDING_SIZE;
        layoutParamsPending.height = OBJCECT_PENDING_SIZE;
        imageViewPending.setLayoutParams(layoutParamsPending);
        updateImageViewPosition(imageViewPending, aiObjectBean.getX(), aiObjectBean.getY(), true);

        aiObjectBean.setImageViewPending(imageViewPending);
        imageViewPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the badge copies a confirmed state from the listed bean with the same
                // id.
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("Robot/ActivityHome", "onClick: ---" + mAiObjectList.get(i));
                    if (mAiObjectList.get(i).getId() == aiObjectBean.getId() && mAiObjectList.get(i).getConfirm() == 1) {
                        aiObjectBean.setConfirm(1);
                    }
                }
            }
        });
    }

    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        // The badge is centred over the marker and drawn one badge height above its top: an object
        // at (200, 300) puts the badge at (175, 200).
        if (isPending) {
            imageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            imageView.setY(y - (OBJCECT_PENDING_SIZE));
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    private void showRollBrush(int type) {
        // Each roll brush type is shown once in a row; types other than 1, 2, 3 and 7 are ignored.
        if (rollBrushType == type) {
            return;
        }
        String name = "";
        switch (type) {
            case 2:
                name = getString(R.string.brush_hair);
                break;
            case 3:
                name = getString(R.string.brush_gluey);
                break;
            case 1:
                name = getString(R.string.brush_dyson);
                break;
            case 7:
                name = getString(R.string.brush_none);
                break;
            default:
                return;
        }

        rollBrushType = type;
        String msg = getResources().getString(R.string.detect) + name;
        // The dialog is built on the UI thread and closes with its own button.
        runOnUiThread(() -> {
            RobotDialog robotDialog = new RobotDialog(this).builder();
            robotDialog.setTitle(getString(R.string.note)).setMessage(msg).setPositiveButton(getString(R.string.dialog_ok), view -> robotDialog.dismiss()).setCancelable(false).show();
        });
    }

    private void setChargeBaseDetectListener() {
    }

    private void setQuietHours() {
    }

    private void setVoiceStatus() {
    }

    private void setSpotDetectListener() {
    }

    private void setRobotPoseDetectListener() {
    }

    private void setRectAreaPosListener() {
    }

    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo) {
        // Passes the found object to the confirm screen.
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", aiObjectInfo);
        this.startActivity(intent);
    }

    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        if (mAiObjectList == null) {
            return;
        }
        if (aiObjectBean == null) {
            return;
        }
        // Moves the first listed bean with the same id, its marker and its badge to the new
        // position.
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean aiObjectBean1 = mAiObjectList.get(i);
            if (aiObjectBean1.getId() == aiObjectBean.getId()) {
                aiObjectBean1.setX(aiObjectBean.getX());
                aiObjectBean1.setY(aiObjectBean.getY());
                aiObjectBean1.getImageView().setX(aiObjectBean.getX());
                aiObjectBean1.getImageView().setY(aiObjectBean.getY());
                aiObjectBean1.getImageViewPending().setX((aiObjectBean.getX()) - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
                aiObjectBean1.getImageViewPending().setY((aiObjectBean.getY()) - (OBJCECT_PENDING_SIZE));
                return;
            }
        }
    }


    private void getAiStateResponse(String pushContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(pushContent);
                    // ai_enable is stored on every reply. When AI is off, all markers are removed
                    // from the map layout through posts to it, the list is cleared and the full
                    // map requested; a failed reply asks for the state again.
                    int result = (int) jsonObject.get("result");
                    int aiEnable = (int) jsonObject.get("ai_enable");
                    mAiEnable = aiEnable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActivityHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + aiEnable + " , result: " + result);
                    if (result == 0) {
                        if (aiEnable != 1) {
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int indexOfChild = mHomeMapLayout.indexOfChild(aiObjectBean.getImageViewPending());
                                    if (indexOfChild > -1) {
                                        mHomeMapLayout.removeViewAt(indexOfChild);
                                    }
                                    indexOfChild = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (indexOfChild > -1) {
                                        mHomeMapLayout.removeViewAt(indexOfChild);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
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

    private void setAiStateResponse(String pushContent) {
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(pushContent);
            result = (int) jsonObject.get("result");
            Log.i("Robot/ActivityHome", "onMsgCallBack:  setAiStateResponse 开关状态  result: " + result);
            // Success reads the AI state back and asks for the new-format map.
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW, AppCache.did);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void parseObjectFindData(String data) {
        try {
            // Empty data is ignored; the info object becomes mAiObjectInfo marked unconfirmed, and
            // the 8 s message 6 restarts, so finds at 0 and 5 s open one confirm screen at 13 s
            // with the second object.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Gson gson = new Gson();
            Response response = gson.fromJson(data, Response.class);
            String info = response.getInfo().toString();
            mAiObjectInfo = gson.fromJson(info, AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            Log.e("Robot/ActivityHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8 * 1000);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "parseObjectFindData: ", e);
        }
    }

    private int getAppLanguage() {
        // Chinese gives 1; English and every other language give 2.
        String language = Locale.getDefault().getLanguage();
        int lang = 2;
        if (language.equals("zh")) {
            lang = 1;
        } else if (language.equals("en")) {
            lang = 2;
        } else {

        }
        return lang;
    }

    private void setTitleModeText(int cleanMode) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo eventDevsInfo) {
        // A fakePause event pauses any task not returning to base, room mode with clean mode 0;
        // during a return the robot is told to cancel going home unless the last state code is a
        // charging one.
        if ("fakePause".equals(eventDevsInfo.getTag())) {
            if (!(mCurrentWorkStatus == 5 ||
                    mCurrentWorkStatus == 12 ||
                    mCurrentWorkStatus == 13 ||
                    mCurrentWorkStatus == 21 ||
                    mCurrentWorkStatus == 32)) {
                if (mCurrentMode == 11) {
                    setCleanModeJava(0, 2);
                } else {
                    pauseClean();
                }
            } else {
                // these fault codes do not trigger a return to the charging base
                if (mPreFaultCode == 2103 || mPreFaultCode == 2105 ||
                        mPreFaultCode == 2101 || mPreFaultCode == 2106) {
                    return;
                }
                clickBackChargeJava(false);
            }
        }
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public void onNetChange(int i) {

    }

    @Override
    public void onMapParseFinish(MapData.RobotMap map) {
        Log.d("Robot/ActivityHome", "更新地图");
        // The map view gets the map size and resolution before the presenter draws the new map.
        robotMap.setMapInfo(new MapInfo(map.getMapHead().getSizeX(), map.getMapHead().getSizeY(), map.getMapHead().getResolution()));
        presenter.updateMap(map);
    }

    @Override
    public void onLocationParseFinish(RobotLocationInfo robotLocationInfo) {
        Log.d("Robot/ActivityHome", "更新机器人位置");
        // Location packets go to the presenter for the robot marker.
        presenter.updateLocation(robotLocationInfo);
    }

    @Override
    public void onMapInit(List<Layer> layers) {
        // The presenter's layers become the map view's layers.
        robotMap.onCreate(layers);
    }

    @Override
    public void onMapUpdateFinish() {
        Log.d("Robot/ActivityHome", "地图更新完成");
        // Re-renders the map view after an update.
        robotMap.requestRender();
    }
}
