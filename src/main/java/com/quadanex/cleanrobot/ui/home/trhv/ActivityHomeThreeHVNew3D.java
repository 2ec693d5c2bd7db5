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
import com.quadanex.cleanrobot.utils.WeakHandler;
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

public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    private static final String TAG = "Robot/ActivityHome";

    /**
     * These two reset codes, 11 and 12, do not overlap the settings codes 7 and 8 or the map name
     * codes 1 and 2.
     */
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    private static final int TIME_OUT = 6000;
    /**
     * Fetching the map gets 15000, which is two and a half times the general TIME_OUT of 6000.
     */
    private static final int GET_MAP_TIME_OUT = 15000;

    private static final int SETTING_SCHEDULE = 7;
    private static final int SETTING_RECORDS = 8;

    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;

    //工作模式
    private final int WORK_MODE_DEFAULT; //默认模式
    private final int WORK_MODE_IDLE; //待机模式
    private final int WORK_MODE_AUTO; //自动模式
    private final int WORK_MODE_MANUAL; //手动模式
    private final int WORK_MODE_AUTO_PAUSE; //自动模式 暂停
    private final int WORK_MODE_GO_HOME; //回基站
    private final int WORK_MODE_FIX_POINT; //点清扫
    private final int WORK_MODE_NAVIGATION; //目标导航
    private final int WORK_MODE_NAVIGATION_PAUSE; //目标导航 暂停
    private final int WORK_MODE_GLOBAL_GO_HOME; //全局地图回基站
    private final int WORK_MODE_GLOBAL_BROKEN; //全局地图故障
    private final int WORK_MODE_NAVIGATION_GO_HOME; //目标导航回基站
    private final int WORK_MODE_FIX_POINT_GO_HOME; //点清扫回基站
    private final int WORK_MODE_NAVIGATION_IDLE; //目标导航待机
    private final int WORK_MODE_SCREW_CLEAN; //拧螺丝清扫
    private final int WORK_MODE_SCREW_GO_HOME; //拧螺丝回基站
    private final int WORK_MODE_CORNERS_CLEAN; //墙角清扫
    private final int WORK_MODE_CORNERS_GO_HOME; //墙角回基站
    private final int WORK_MODE_CORNERS_PAUSE; //墙角暂停
    private final int WORK_MODE_CORNERS_BROKEN; //墙角故障
    private final int WORK_MODE_AREA_CLEAN; //区域清扫
    private final int WORK_MODE_AREA_PAUSE; //区域暂停
    private final int WORK_MODE_AREA_GO_HOME; //区域回基站
    private final int WORK_MODE_AREA_BROKEN; //区域故障
    private final int WORK_MODE_AREA_IDLE; //区域待机
    private final int WORK_MODE_MOPPING_CLEAN; //延边/自由拖地
    private final int WORK_MODE_MOPPING_PAUSE; //延边/自由拖地暂停
    private final int WORK_MODE_MOPPING_GO_HOME; //延边/自由拖地回基站
    private final int WORK_MODE_MOPPING_BROKEN; //延边/自由拖地故障
    private final int WORK_MODE_EXPLORE;  //探索模式
    private final int WORK_MODE_EXPLORE_PAUSE; //探索暂停模式
    private final int WORK_MODE_EXPLORE_GO_HOME; //探索回基站
    private final int WORK_MODE_EXPLORE_BROKEN; //探索故障
    private final int WORK_MODE_RANDOM_CLEAN;//随机清扫模式
    private final int WORK_MODE_RANDOM_PAUSE;//随机清扫暂停模式
    private final int WORK_MODE_RANDOM_GOHOME;//随机清扫回充模式
    private final int WORK_MODE_RANDOM_IDLE;//随机清扫待机模式
    private final int WORK_MODE_GYRO_CLEAN;//陀螺仪清扫
    private final int WORK_MODE_GYRO_PAUSE;//陀螺仪暂停模式
    private final int WORK_MODE_GYRO_GOHOME;//陀螺仪清扫回充模式
    private final int WORK_MODE_GYRO_BROKEN;//陀螺仪故障模式
    private final int WORK_MODE_GYRO_IDLE;//陀螺仪待机模式


    //设备状态
    private final int STATUS_CONNECT; //连接状态
    private final int STATUS_ONLINE; //待机
    private final int STATUS_WORKING; //工作中
    private final int STATUS_CHARGING; //充电中
    private final int STATUS_CHARGED; //充电完成
    private final int STATUS_RECHARGE; //回充中

    //充电状态
    private final int CHARGE_RECHARGE; //回充中
    private final int CHARGE_CANCEL; //取消回冲
    private final int CHARGE_PAUSE; //暂停回充
    private final int CHARGE_CHARGING; //充电中
    private final int CHARGE_IDLE; //待机

    //语音播放状态
    private final int PLAY_STATUS_START; //开始播放
    private final int PLAY_STATUS_STOP; //停止播放
    private final int PLAY_STATUS_PAUSE; //暂停播放
    private final int PLAY_STATUS_CONTINUE; //继续播放

    /**
     * These handler message codes must stay distinct from one another, because a handler tells
     * messages apart only by this number.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;
    /**
     * This code stands apart from the run 0 to 7, so new codes can go into that run without
     * clashing with it.
     */
    private static final int MSG_DEVICE_VOICE_TYPE = 21;

    private int mCurrentMode;
    private int mPreviousMode;

    /**
     * Clean mode values are not continuous: 7, 8 and 14 are not used, and values run up to 17
     * before the plan mode at 26.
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
     * This has the same value, 9, as CLEAN_MODE_EXPLORE, so a switch on the mode cannot list both
     * as separate cases, and a value of 9 cannot tell the two modes apart.
     */
    private final static int CLEAN_MODE_GYRO = 9;//陀螺仪模式
    /**
     * This is the only public clean mode constant, so other classes can read it, and its value
     * must stay fixed for them.
     */
    public final static int CLEAN_MODE_PLAN_SELECT = 26; //规划清扫模式

    /**
     * The stop state is 0 and start is 1, so these values do not follow the order in which a clean
     * normally happens.
     */
    private final static int MODE_CLEAN_START = 1;
    private final static int MODE_CLEAN_STOP = 0;
    private final static int MODE_CLEAN_PAUSE = 2;
    private final static int MODE_CLEAN_FAKE_PAUSE = 3;

    /**
     * POWER_MODE_CLOSE is 0, so a power mode field that has not been set, which starts at 0 in
     * Java, reads as off.
     */
    private final static int POWER_MODE_CLOSE = 0;//关闭
    private final static int POWER_MODE_ECO = 1;//安静模式，经济模式
    private final static int POWER_MODE_NORMAL = 2;//正常模式
    private final static int POWER_MODE_TURBO = 3;//强力模式

    /**
     * Water levels start at 0, while power modes use 0 for off, so the same number means different
     * things in each group.
     */
    private final static int WATER_MODE_ONE = 0;//少量
    private final static int WATER_MODE_TWO = 1;//中量
    private final static int WATER_MODE_THREE = 2;//大量

    private int mPowerPreference;//吸力preference
    /**
     * Only CLEAN_PREFERENCE_POWER (1) and CLEAN_PREFERENCE_TWICE (2) are defined for this value,
     * so the starting value 0 matches neither.
     */
    private int mCleanPreference;//清扫偏好，1为吸力，2为清扫次数
    private final static int CLEAN_PREFERENCE_POWER = 1;
    private final static int CLEAN_PREFERENCE_TWICE = 2;

    private Switch switchRotate;
    /**
     * This is static, so all instances of this activity share one value, and it outlives any
     * single instance; -1 marks it as not yet set.
     */
    public static int mAreaCleanFlag = -1;//区域清扫标志
    /**
     * This is also static and starts at -1 until a charge status is stored.
     */
    public static int mChargeStatus = -1;

    private boolean mClickMapManage;
    private boolean mFirstStartDevice;
    private boolean mMapCreateSuccess;
    private int mFaultCode, mPreFaultCode;
    private int mPlayTextStatus;
    private long mRecTime;
    private int mCurrentWorkStatus;
    private boolean mIsAutoStart;
    private Timer mGetMapTimer;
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
    private LinearLayout mMapPointLayout;
    private ImageView mCleanImage;
    private ImageView mRechargeImage;
    private ImageView mLocationImage;
    private TextView mCleanText;
    private TextView mRechargeText;
    private RelativeLayout mMapDropLayout;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private ImageView mBackImage;
    private Map<Integer, Integer> mModeIndexMap;
    private BottomSheetBehavior mBottomSheetBehavior;
    private RobotDialog mSaveMapDialog;
    private boolean mReLocalitionMode;
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mMapTitleLayout;
    private TextView mMapTextLayout;
    private LinearLayout mSaveLayout;
    private ImageView mAddImage;
    private LinearLayout mAddLayout;
    private RelativeLayout mAreaEditLayout;
    private ImageView mMapLineImage;
    private boolean isSelectRoom;
    /**
     * A Set holds each room byte at most once, so selecting the same room twice does not add it
     * again.
     */
    private Set<Byte> mSelectRoomSet;
    /**
     * This is kept apart from mSelectRoomSet, so it can hold a different group of rooms.
     */
    private Set<Byte> mSelectPauseRoomSet;
    private boolean mGoMapEdit;
    private AppBarLayout mCleanPlanBottomLayout;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private String mMapName;
    private ArrayList<MemoryMap> mMemoryMapList;
    private int mCurrentMapId;
    private String mLogText;
    private ImageLoader mImageLoader;
    private boolean mSaveMapFlag;
    private LinearLayout llStatusClick;
    private int mCurrentPosition;
    private TextView mSweepMopText;
    private LinearLayout mRechargeLayout;
    private String onPushContent;
    private TextView mStatusText;
    private TextView mBatteryText;
    private TextView mClickCleanedText;
    private TextView mHomeAresaStatusText;
    private TextView mHomeTimeStatusext;
    private ImageView mErrorNextImage;
    private TextView mErrorTitleText, mErrorSummeryText, mCleanTimeText, mCleanAreaText,mAllCleanPlanText;
    private RelativeLayout mErrorLayout;
    private boolean isGoCharge;
    private TextView mMapText;
    private LinearLayout llPowedButton;
    private LinearLayout llWaterButton, llTypeButton;

    private Dialog mMapManageDialog, mCleanModeDialog, mPowerModeDialog, mNewMapDialog,mMoreMapDialog;
    private ModeAdapter mCleanModeAdapter;
    private List<ModeInfo> mCleanModeList, mPowerModeList, mWaterModeList;
    private ImageView mSettingImage, mCaptureImage;
    private View mLlStatusCleaning;
    private LinearLayout mLlHomeModeNormal;
    private int mTimeCount;
    private RelativeLayout mRlHomeBc;
    private TextView mMapNameText;

    private LinearLayout mLlSweepFloor, mLlSuctionStrong, mLlMopping, mLlSuctionQuiet;
    private LinearLayout mLlSingleDrag, mLlMidRange, mLFristGear, mLSecondGear, mLThirdGear;

    private ImageView mIvSweepMop, mIvSuctionStrong, mIvSuctionQuiet,mIvSweepDrag, mIvSweepMopping,  mIvSuctionRange, mIvSuctionNormal;
    private ImageView mIvFristGear, mIvSecondGear, mIvThirdGear;

    private TextView suction_normal_text, suction_range_text, sweep_mop_text;
    private TextView suction_quiet_text, suction_strong_text, sweep_Single_drag_text,tvSuctionMopping;
    private TextView frist_gear_text, second_gear_text, third_gear_text;
    private RobotDialog mFirstCleanDialog;
    private TextView tvMopShowStatus;
    private TextView tvWaterStatus;

    private TcpController tcpController;
    private TimerTask mTask;

    /**
     * COUNTS and DURATION are static and package-private, so every instance shares them; DURATION
     * is 1 * 1000, which is 1000.
     */
    final static int COUNTS = 3;
    final static long DURATION = 1 * 1000;
    long[] mHits;
    private boolean mIsChargeFinished;
    private TimerTask mStopCleanTask;
    private Timer mStopCleanTimer;
    private Dialog mCleanPlanDialog;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private boolean mCreatMap;
    private int rollBrushType;
    private boolean isGoAIView;
    private int statusCharging;
    private List<Disposable> disposableList;
    private StringBuilder debugSb;
    private StringBuilder debugScrollSb;
    private TextView tvDebug,tvDebugScroll;
    private boolean isShowErrorTip;
    private int areaEditor;
    private int areaEditor1;
    private boolean mVoiceEnabled;
    private int errorConfig;
    private int windLevelMop,waterLevelMop;
    // Map
    private MapManagePagerAdapter mMapPagerAdapter;
    private ViewPager mMapViewPager;
    private MapListAdapter mMapListAdapter;
    private FrameLayout mHomeMapLayoutHide;
    private Button mMapCompleteButton;
    private Button mMapEditButton;

    private NetChangeBroadcast mNetChangeBroadcast;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;
    private AiObjectInfo mAiObjectInfo;
    private int RestrictedArea;
    private int carPetMop;
    private int cleaningMode;
    private boolean config_map;
    private boolean isOutOfMap;
    private boolean mAreaEditMode;
    private int mMopType;
    private int mQuietEndTime;
    private int mQuietStartTime;
    private String mQuietTime;
    private boolean mSelfCheckMode;
    private int mSetMapNameType;
    private boolean mTwiceCleanMode;
    private int mDeviceDid;
    private int mAiEnable;
    /**
     * This is final with no initializer, so it must be assigned in every constructor before any
     * use.
     */
    private final WeakHandler mHandler;
    private int config_mop_index;
    private int AREA_CLEAN_MODE;
    private boolean mIsAreaEdit;
    private boolean mIsSpot;
    private boolean isFirstLoadMap;
    /**
     * These are boxed Booleans, so they start as null rather than false, and unboxing them before
     * they are set throws a NullPointerException.
     */
    private Boolean configWater;
    private Boolean configPower;
    private boolean isForPosition;
    int mCrlType;
    private List<AIObjectBean> mAiObjectList;
    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;
}
