package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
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

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.adapter.ModeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ErrorDevice;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.bean.MapInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.crl200gd.map.MapApi;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.MapView;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListGD;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.utils.Constant;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;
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
import java.util.HashSet;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主界面
 */
public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {
    private static final int TIME_OUT = 10000;//加载超时
    /**
     * Message "what" codes handled by mHandler. Several call sites send the bare numbers instead
     * of these names (0 for the loading timeout, 5 for the lock loop, 7, 8, 9 and 11), so any
     * renumbering here has to be matched at those sites.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_GET_MAP = 1;
    private static final int MSG_NOTIFY = 2;
    private static final int MSG_UPDATE_IMG = 3;
    private static final int MSG_UPDATE_STRING = 4;
    private static final int MSG_LOCK_DEVICE = 5;
    private static final int MSG_NOTIFICATION = 6;
    private static final int MSG_CREATE_MEMORY_MAP = 7;
    private static final int MSG_HISTORY_MAP = 8;
    private static final int FIRST_LOAD_ALL_MAP = 10;
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;
    /**
     * The same numbers are passed as the second (action) argument of setCleanModeJava: startClean
     * sends 1, stopClean 0, pauseClean 2 and pauseFakeClean 3.
     */
    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;
    /**
     * onCreate overwrites this with the third subscribed topic after removing its "#" wildcard.
     * onMQTTMessage tests incoming topics with contains(), so the value must be a part of every
     * real-time map topic the device publishes.
     */
    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

    /**
     * mCurrentMode holds these values, although other code writes them as literals: 44 area, 10
     * room selection, 13 virtual-wall editing, and 16 and 17 the room-based forms of scrubbing and
     * edge cleaning. startClean, stopClean and pauseClean translate them into the device's
     * clean-mode codes.
     */
    private static final int CLEAN_MODE_MANUAL = 0;
    private static final int CLEAN_MODE_EDGE = 1;
    private static final int CLEAN_MODE_SPOT = 2;
    private static final int CLEAN_MODE_WALL = 13;
    private static final int CLEAN_MODE_ROOM = 10;
    private static final int CLEAN_MODE_AREA = 44;
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    private static final int CLEAN_MODE_RANDOM = 9;
    private static final int CLEAN_MODE_AUTO = 11;
    private static final int CLEAN_MODE_GYRO = 8;
    private static final int CLEAN_MODE_SCRUBBING = 111;
    private static final int CLEAN_MODE_UPDATE = 21;
    private static final int CLEAN_MODE_SPIRAL = 15;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    private static final int CLEAN_MODE_TWICE = 55;
    private static final int CLEAN_MODE_LOCATION = 20;
    private static final int CLEAN_PREFERENCE_POWER = 1;
    private static final int CLEAN_PREFERENCE_TWICE = 2;
    /**
     * These names line up with the four entries of mPowerModeList built in initPowerMode, where
     * index 2 (normal) starts enabled.
     */
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;
    /**
     * mWaterModeList has four entries (close, low, medium, high), one more than these names, and
     * starts with index 1 enabled.
     */
    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;
    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;
    private final int STATUS_CONNECT = 0;
    private final int STATUS_ONLINE = 1;
    private final int STATUS_WORKING = 2;
    private final int STATUS_CHARGING = 3;
    private final int STATUS_CHARGED = 4;
    private final int STATUS_RECHARGE = 5;
    private static final int SETTING_SCHEDULE = 3;
    private static final int SETTING_RECORDS = 4;
    /**
     * The same values that setChargeButton(int) accepts: 0 shows the recharge action, 1 and 2 show
     * the cancel action, 3 shows a greyed-out recharge action, and 4 picks 0 or 3 from the charge
     * status.
     */
    private final int CHARGE_RECHARGE = 0;
    private final int CHARGE_CANCEL = 1;
    private final int CHARGE_PAUSE = 2;
    private final int CHARGE_CHARGING = 3;
    private final int CHARGE_IDLE = 4;
    /**
     * The same values that setPlayButton stores in mPlayTextStatus: 0 shows start, 1 shows stop
     * and 2 shows pause. clickCleanButton reads the value back to decide which command a tap
     * sends.
     */
    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;
    /**
     * onPause serializes this to the "globalMapChargePos" cache when it is non-empty. onCreate
     * deletes that cache file when the selected device has changed.
     */
    int[] mChargePos;
    private AiObjectInfo mAiObjectInfo;
    private LinearLayout mControlLayout;
    //是否锁了设备
    private boolean canControlDevice;
    private TextView mTvStatusTip;
    private TextView mTvDevStateLog;
    private Button mTvLogClear;
    /**
     * Timer for the ten-second loop that starts on the first lock_device reply and runs until the
     * first non-empty full map arrives (see getFirstGlobalMapData).
     */
    private Timer mGetFirstMapTimer;
    /**
     * Timer for the 180-second loop that posts full-map upload requests while auto cleaning.
     * getGlobalMapData replaces it and cancelGetMapTimer clears it.
     */
    private Timer mGetMapTimer;
    /**
     * Stays null until the first-map loop is started; onMQTTMessage starts the loop only while
     * this is null.
     */
    private TimerTask mFirstTask;
    /**
     * Also serves as the "loop running" flag: refreshStatus starts a new 180-second loop on
     * entering AUTO only when this is null.
     */
    private TimerTask mTask;
    private TimerTask mStopCleanTask;
    private Timer mStopCleanTimer;
    /**
     * Makes sure only the first lock_device reply starts the ten-second first-map loop.
     */
    boolean theFirstLoadGlobalMap;
    /**
     * Set when the map manage button had to ask the device for its memory maps;
     * dismissMapManageDialog clears it.
     */
    private boolean mClickMapManage;
    /**
     * Read from the launching intent. initData consumes it once to offer the upgrade dialog when a
     * newer firmware is cached.
     */
    private boolean mFirstStartDevice;
    /**
     * When true, the next AREA_PAUSE or AREA_IDLE refresh shows the edit toolbar once and then
     * clears this flag.
     */
    private boolean mAreaEditMode;
    /**
     * Set by status tip 2108. setWallWidget clears it and redraws the layout when the status
     * clears.
     */
    private boolean mReLocalitionMode;
    /**
     * Reset to true on each resume and set to false when leaving for the plan list or the history
     * screen.
     */
    private boolean mCreatMap = true;
    private boolean mIsAutoStart; //是否自启动
    private boolean mIsChargeFinished;
    private TextView mBreakMinPKIdTv;
    private TextView mBreakCountPKIdTv;
    private TextView mGloblePkIdTv;
    private TextView mRealGloblePkIdTv;
    private TextView mRealTimePKIdTv;
    private TextView mLocalPKIdTv;
    /**
     * Set the first time showMapManageDialog runs.
     */
    private boolean isForPosition;// 是否切换地图，在地图上行走
    private TextView mTvLogInfo;
    private TextView mTvPackageIdLog;
    private View rlDebugView;

    private ImageView mAddImage;
    private LinearLayout mAddLayout;
    private ImageView mAddMapImage;
    private ImageView mAiObjectImageView;
    private TextView mAllCleanPlanText;
    private ImageView mAreaEditImage;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaImage;
    private RelativeLayout mAreaLayout;
    private ImageView mBackImage;
    private TextView mBatteryText;
    private ImageView mCaptureImage;
    private LottieAnimationView mChargeGifView;
    private TextView mCleanAreaText;
    private ImageView mCleanImage;
    private LinearLayout mCleanLayout;
    private ModeAdapter mCleanModeAdapter;
    private Dialog mCleanModeDialog;
    private List<ModeInfo> mCleanModeList;
    private Dialog mCleanPlanDialog;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private int mCleanPreference;
    private TextView mCleanText;
    private TextView mCleanTimeText;
    private ImageView mDelMapImage;
    private LinearLayout mEditLayout;
    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private TextView mErrorSummeryText;
    private TextView mErrorTitleText;
    private FrameLayout mHomeMapLayout;
    private FrameLayout mHomeMapLayoutHide;
    private Button mHomeWarnButton;
    private ImageView mHomeWarnImage;
    private RelativeLayout mHomeWarnLayout;
    private ImageLoader mImageLoader;
    private LottieAnimationView mIoConnect;
    private ImageView mLocationImage;
    private Button mMapCompleteButton;
    private RelativeLayout mMapDropLayout;
    private Button mMapEditButton;
    private ImageView mMapLineImage;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private Dialog mMapManageDialog;
    private TextView mMapNameText;
    //For MapManage
    private RelativeLayout mMapNoneLayout;
    //MapPagerAdapter
    private MapManagePagerAdapter mMapPagerAdapter;
    private LinearLayout mMapPointLayout;
    private Switch mMapSwitch;
    private TextView mMapText;
    private RelativeLayout mMapTextLayout;
    private RelativeLayout mMapTitleLayout;
    private ViewPager mMapViewPager;
    /**
     * Maps a mode key to its index in mCleanModeList. initDeviceType puts keys 0, 1, 2, 20 and 21,
     * and SparseIntArray.get returns 0 for any other key, so looking up 55 or 11 yields index 0.
     */
    private SparseIntArray mModeIndexMap;
    private ImageView mMoreImage;
    private LinearLayout mMoreLayout;
    //For MapList
    private Dialog mMoreMapDialog;
    private TextView mMoreText;
    private NetChangeBroadcast mNetChangeBroadcast;
    private Dialog mNewMapDialog;
    private ImageView mNewVersionImage;
    private RelativeLayout mNoMapLayout;
    private TextView mNotificationSee;
    private TextView mNotificationTip;
    private RelativeLayout mNotificationTipLayout;
    private ImageView mPlanImage;
    private LinearLayout mPlanLayout;
    private TextView mPlanText;
    private Dialog mPowerModeDialog;
    private ImageView mPowerModeImage;
    private LinearLayout mPowerModeLayout;
    private List<ModeInfo> mPowerModeList;
    private TextView mPowerModeText;
    private SeekBar mPowerSeekBar;
    private int mQuietEndTime;
    private int mQuietStartTime;
    private String mQuietTime;
    private ImageView mRechargeImage;
    private LinearLayout mRechargeLayout;
    private TextView mRechargeText;
    /**
     * 右侧栏默认按钮布局
     */
    private RelativeLayout mRightControlLayout;
    private LinearLayout mSaveLayout;
    private RobotDialog mSaveMapDialog;
    /**
     * Room ids toggled through the GlobalView setSelect callback. setRoomClean copies them into a
     * byte array; they are cleared on entering room selection and when the room mode is left from
     * the exit dialog.
     */
    private Set<Byte> mSelectRoomSet;
    private ImageView mSettingImage;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;
    private TextView mStatusText;
    /**
     * True while status tip 2109 (repeat cleaning) is shown. handleWarn clears it on any
     * non-type-9 code 0, and clickTwiceButton reads it to choose which dialog to show.
     */
    private boolean mTwiceCleanMode;
    private boolean mVoiceEnabled;
    private ImageView mWallImage;
    private RelativeLayout mWallLayout;
    private List<ModeInfo> mWaterModeList;
    private SeekBar mWaterSeekBar;
    private String preAssetName;

    /**
     * 当前模式
     */
    //变量
    private int mCurrentMode = 11;
    private int mPreviousMode = 11;
    //CurrentPosition
    private int mCurrentPosition = 0;
    /**
     * Copied from each status report. Room selection and adding a clean plan both require the
     * value 1.
     */
    private int mAreaCleanFlag = -1;
    /**
     * Starts at -1. isNeedGetGlobalMapData and showBackChargeDialog compare it with status codes.
     */
    private int mPreFaultCode = -1;
    private int mTimeCount = 0;
    private int mPowerPreference = 2;
    private int mDeviceDid = -1;
    /**
     * Last value given to setPlayButton; clickCleanButton uses it for modes outside its main list.
     */
    private int mPlayTextStatus = PLAY_STATUS_START;
    /**
     * Last code shown by showExceptionTip, passed to the error screen as "faultCode".
     */
    private int mFaultCode = -1;
    private long robotTaskId;
    private boolean mSelfCheckMode;
    private int[] mRobotPos;
    /**
     * Serialized to the "globalMap" cache in onPause when non-empty.
     */
    private int[] mMapPosBytes;
    private boolean mMapCreateSuccess;
    /**
     * Set from the selected pager page. A value of 0 makes clickRoomSelectButton show a loading
     * dialog.
     */
    private int mCurrentMapId;
    private String mMapName;
    private boolean mGoMapEdit;
    /**
     * The same list instance is handed to MapManagePagerAdapter, so it is cleared and refilled in
     * place rather than replaced; assigning a new list here would leave the adapter on the old
     * one.
     */
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    private boolean isSelectRoom;
    /**
     * Starts as the device serial from AppCache at construction; when the log view is open,
     * refreshStatus replaces it with the status description.
     */
    private String mLovText = AppCache.devsn;
    private boolean mSaveMapFlag;
    /**
     * 是否去AI界面
     */
    private boolean isGoAIView;
    /**
     * Debug log text with the newest line first, because each entry is inserted at index 0.
     */
    private StringBuilder mLogText = new StringBuilder();
    private StringBuilder mLogPackageId = new StringBuilder();
    private int mAiEnable = 0;
    private long mRecTime = 0;
    private List<SweepRecord> recordList = new ArrayList<>();
    /**
     * Holds the subscriptions created by initMapImage.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    private String mToken = "";
    private int mTaskId = 0;
    private String serviceTopic = "servive";
    private String responseTopic = "response";
    private String eventTopic = "event";
    private String eventTopicStatus = "eventStatus";
    private String mapTopic = "";


    //锁 倒计时
    private int mLockTime = 1;

    /**
     * Points decoded from the latest downloaded history map. Once it is set, parseGetRobotPos also
     * moves the robot marker while idle and off the charger.
     */
    private List<PositionInfo> historyCachedata;
    /**
     * Time of the last accepted AUTO_PAUSE upload request with package id 0; a second one within 2
     * s resets this to 0 and is skipped.
     */
    private long lastAutoPauseTime;
    /**
     * Read from preferences in initViews; it gates every write to the on-screen debug views.
     */
    private boolean isOpenLog = false;
    /**
     * Only the first status report after creation restores the map cached by saveCacheMap.
     */
    private boolean isFirstLoadCacheMap = true;
    private boolean isFirstIdelGetMap = true;//第一次在空闲加载地图
    /**
     * Set when the user picks manual control. refreshWorkMode ignores a MANUAL state unless this
     * is set, and clears it when it opens the manual screen.
     */
    private boolean isClickManualControl ;
    /**
     * True until the first non-empty full map arrives. While it is true, both map timers stop
     * themselves in work modes that do not need a full map.
     */
    private boolean firstLoadAllMap = true;
    /**
     * Counts message-9 runs. On the fifth, deviceUploadCountOut pulls the map from the server, and
     * getGlobalMapDataJava resets the count to 0.
     */
    private int getAllMapCount = 0;
    /**
     * Counts lock attempts without success. dealLockDeviceTimeOut closes the screen above 30, and
     * a successful lock reply resets the count to 0.
     */
    private int lockDeviceCount = 0;
    /**
     * Topics returned by the master caller for this device, product type and user. They are
     * subscribed in onCreate and unsubscribed in onDestroy.
     */
    private String[] mTopics;
    private RobotDialog mFirstCleanDialog;
    /**
     * Holds one of the SET_MAP_NAME_* values.
     */
    private int mSetMapNameType;
    /**
     * Read from the launching intent. When true, onCreate re-fetches the device list and back
     * navigation or a lock timeout returns to the device list screen.
     */
    private boolean mIsConfing;
    private String wifiVersion;
    /**
     * -1 until the user touches the water bar while no mop is installed. It then holds the
     * progress to snap back to.
     */
    private int mMobProgress = -1;
    /**
     * Built in the constructor, so it exists before onCreate runs. Every timed or cross-thread UI
     * step in this screen is posted through it.
     */
    private WeakHandler mHandler;
    /**
     * 2 marks a pending map deletion, so the next selectMapPlan reply removes the current map from
     * the lists. The edit and enable buttons set it back to 0.
     */
    int mCrlType = 0;
    /**
     * Cleared once the device confirms set_time, so later lock successes stop re-sending the
     * phone's time.
     */
    private boolean mIsStetTime = true;
    /**
     * Cleared when upgrade_packet_info arrives, so lock successes stop asking for upgrade info.
     */
    private boolean mIsGetUpgradeVersion = true;

    /**
     * The constructor only builds the handler callback. The cases reference views and mMapApi, so
     * messages must not arrive before onCreate has bound them.
     */
    public ActivityHomeGD() {
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Fallback for loading dialogs: commands post message 0 after 10 s, and a
                    // reply that arrives first dismisses the dialog earlier.
                    case MSG_TIME_OUT:                      //加载超时
                        LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_TIME_OUT");
                        mHandler.removeMessages(MSG_TIME_OUT);
                        dismissLoadingDialog();
                        break;
                    case MSG_GET_MAP:
                        break;
                    // Posted by onReceiveData for data type 1002; the capture image is made
                    // visible on the first frame.
                    case MSG_UPDATE_IMG:
                        if (mCaptureImage != null) {
                            if (!mCaptureImage.isShown()) {
                                mCaptureImage.setVisibility(View.VISIBLE);
                            }
                            mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                        }
                        break;
                    // Posted by onReceiveData for data type 1003; this case does nothing with the
                    // string.
                    case MSG_UPDATE_STRING:
                        break;
                    // Refreshes the map manage pager after its list has changed.
                    case MSG_NOTIFY:
                        LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_NOTIFY");
                        mHandler.removeMessages(MSG_NOTIFY);
                        if (mMapPagerAdapter != null) {
                            mMapPagerAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Lock loop: sends a lock request, counts it, may close the screen, then
                    // re-posts itself after mLockTime seconds (1 at first, 3 after onResume, 60
                    // after a successful reply). Example: with mLockTime 3 and no replies, attempt
                    // 31 goes out about 90 s after the first, and dealLockDeviceTimeOut then
                    // finishes the activity.
                    case MSG_LOCK_DEVICE:
                        lockAtDeviceJava(true, AppCache.did);
                        lockDeviceCount++;
                        dealLockDeviceTimeOut();
                        // Removes any queued copy first so that only one lock loop runs at a time.
                        if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                            mHandler.removeMessages(MSG_LOCK_DEVICE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, mLockTime * 1000);
                        break;
                    case MSG_NOTIFICATION:
                        mNotificationTipLayout.setVisibility(View.GONE);
                        break;
                    // Draws one stored memory map into a GlobalView in the hidden layout so its
                    // preview bitmap can be cached.
                    case MSG_CREATE_MEMORY_MAP:
                        //依次加载历史地图
                        initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
                        break;
                    case MSG_HISTORY_MAP:
                        break;
                    // Posted by refreshStatus when the state moves from DEFAULT to AUTO_PAUSE.
                    // After 2 s it asks the device to upload its whole map, but only if no package
                    // id has been received yet.
                    case RESET_WATER_TRUNK:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Constants.PACKAGE_ID == 0) {
                                    RobotApplication.getMasterCaller().getMapAll(AppCache.produceType.getName(), AppCache.uid, AppCache.did, true, Constants.PACKAGE_ID);
                                }
                            }
                        }, 2000);
                        break;
                    // Full-map upload request, posted by both timers, by pauseClean and by the
                    // packet-gap checks; msg.obj carries the isFirstLoad boolean passed on to
                    // getMapAll.
                    case 9: // 设备上传全图
                        //可是是在空闲page_id=0，手动page_id=0，自动PAUSE page_id！=0 手动pause page_id=0
                        if (RobotStatus.getInstance().workMode == WorkMode.AUTO
                                || RobotStatus.getInstance().workMode == WorkMode.DEFAULT
                                || RobotStatus.getInstance().workMode == WorkMode.AREA_PAUSE) {
                            // Every run is counted, including runs skipped below, so a fifth run
                            // still pulls the map from the server.
                            deviceUploadCountOut();
                            // Throttle: skip when the device is 10 or fewer packages past the last
                            // upload. Example: last 40 and current 45 gives 5, which is skipped;
                            // current 60 gives 20, which goes through. onDestroy sets
                            // LAST_UPLOAD_PACKAGE_ID to -1 so the first request after reopening is
                            // not blocked.
                            if ((Constants.PACKAGE_ID - Constants.LAST_UPLOAD_PACKAGE_ID <= 10 && Constants.LAST_UPLOAD_PACKAGE_ID > 0)) {
                                return false;
                            } else if (Constants.LAST_UPLOAD_PACKAGE_ID == 0 && Constants.PACKAGE_ID == 0) {
                                return false;
                            }
                            boolean isFirstLoad = (boolean) msg.obj;
                            if (isOpenLog) {
                                mTvPackageIdLog.setText(mLogPackageId.insert(0, "设备上传全图packageId-->" + Constants.PACKAGE_ID + "\n"));
                            }
                            // Recorded before the request so the next throttle check measures from
                            // here. This also happens in AREA_PAUSE, where the inner mode test
                            // below sends no request.
                            Constants.LAST_UPLOAD_PACKAGE_ID = Constants.PACKAGE_ID;
                            if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE || RobotStatus.getInstance().workMode == WorkMode.DEFAULT) {
                                if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && Constants.PACKAGE_ID == 0) {
                                    if (System.currentTimeMillis() - lastAutoPauseTime < 2000) {
                                        lastAutoPauseTime = 0;
                                        return false;
                                    }
                                    lastAutoPauseTime = System.currentTimeMillis();
                                }
                                // Reached only in AUTO or DEFAULT here, since AREA_PAUSE fails the
                                // inner mode test.
                                LogUtils.i("Robot/ActivityHomeGD", "---100-->设备开始上传全图packageId==" + Constants.PACKAGE_ID + ",fistLoad" + isFirstLoad);
                                RobotApplication.getMasterCaller().getMapAll(AppCache.produceType.getName(), AppCache.uid, AppCache.did, isFirstLoad, Constants.PACKAGE_ID);
                            }
                        }
                        return false;
                    // Marks the map layer as having received a full map.
                    case FIRST_LOAD_ALL_MAP:
                        mMapApi.mReviceAllMap = true;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Counts upload requests and pulls the global map from the server on the fifth. Example:
     * counts 1 to 4 do nothing; count 5 calls getGlobalMapDataJava, which resets the count to 0.
     */
    private void deviceUploadCountOut() {
        getAllMapCount++;
        if (getAllMapCount == 5) {
            getGlobalMapDataJava(2);//第5次时加载服务器地图
        }
    }

    /**
     * Sets up the device session: drops caches left by another device, starts the lock loop,
     * subscribes to the device topics, and builds the mode lists, the map view and the dialogs.
     * initMap adds its MapView to mHomeMapLayout and the dialogs use the bound views, so the
     * layout fields must already be bound when these steps run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtils.i("Robot/ActivityHomeGD", "SelectedDeviceId AppCache.did : " + AppCache.did + " , " + AppCache.deviceType);

        // Remembered so that onResume can tell whether another device was selected while this
        // screen was hidden.
        mDeviceDid = AppCache.did;
        mToken = SharedPrefUtil.getFromCache(this, "user_info", "token");

        // The cache holds the id of the device whose plans and maps are stored. When it differs
        // from the selected device, that data is deleted and the new id is saved; the default -1
        // on first run also triggers the clear.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHomeGD", " AppCache.devId : " + AppCache.did + ", cacheDid : " + cacheDid);
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "globalMapChargePos");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
        // What 5 is MSG_LOCK_DEVICE, so this starts the lock loop at once.
        mHandler.sendEmptyMessageDelayed(5, 0);
        // Type 9 code 1 shows the connecting tip with its animation until a status report replaces
        // it.
        handleWarn(9, 1);

        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);

        // Index 2 of the returned topics is the real-time map topic that TOPIC_DEVICE_MAP_SYN is
        // derived from.
        mTopics = RobotApplication.getMasterCaller().getMqttTopics(mDeviceDid, AppCache.produceType, userId);
          TOPIC_DEVICE_MAP_SYN = mTopics[2].replace("#","");
        Log.i("info","handleWarn111=="+TOPIC_DEVICE_MAP_SYN);
        // Subscribes now and again after 1 s; the int array holds one value for each of the three
        // topics.
        RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RobotApplication.getMasterCaller().subscribe(mTopics, new int[]{0, 0, 0});
            }
        }, 1000);
        // initDeviceType builds mModeIndexMap, which setCleanModeFlag needs, so it has to run
        // before onResume can call setCleanModeFlag.
        initIntent();
        initCleanMode();
        initPowerMode();
        initWaterMode();
        initDeviceType();
        setButtonDisable();
        // Created before the map views exist, because GlobalView room callbacks write into it.
        mSelectRoomSet = new HashSet<>();
        // Creates mMapApi, which the handler, the MQTT parsers and refreshStatus all use.
        initMap();
        initNewMapDialog();
        initMoreMapDialog();
        initMapManageDialog();
        initCleanPlanDialog();
        // Cached Wi-Fi firmware version, which getUpgradePacketInfoResponseJava saves.
        wifiVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "wifiVersion", "0");

    }

    /**
     * Re-registers the network receiver, reloads cached preferences and shortens the lock interval
     * to 3 s. When the device is idle it also asks for the sweeping history so the last map can be
     * drawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterNetworkReceiver in onPause.
        registerNetworkReceiver();
        initData();
        if (isOpenLog) {
            mLogText.insert(0, Utils.getLogTimes() + "请求控制权:" + AppCache.did + "\n");
            mTvLogClear.setVisibility(View.VISIBLE);
            mTvLogInfo.setText(mLogText);
        }

        mCreatMap = true;
        // The device changed while this screen was paused: highlight auto mode for the new device.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActivityHomeGD", "reselected DeviceId : " + mDeviceDid);
            setCleanModeFlag(11);
        }
        // Lock retries every 3 s until a successful reply raises the interval to 60 s.
        mLockTime = 3;
        // In idle mode the map is loaded from the sweep history (getHistoryInfoResponseJava, then
        // the image download) rather than from live packets.
        if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
            RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
        }
    }


    /**
     * Network changes from the receiver. netType 0 is treated as no network and shows the connect
     * warning; any other value hides that warning if it is still shown and asks for the lock
     * again.
     */
    @Override
    public void onNetChange(int netType) {
        LogUtils.i("Robot/ActivityHomeGD", "onNetChange netType : " + netType);
        // The warning bar is hidden only when it still shows the network text, so a device warning
        // that arrived meanwhile stays on screen.
        if (netType != 0) {
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), mTvStatusTip.getText().toString())) {
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            // Sends one lock request and counts it toward the 30-attempt limit, like the handler
            // loop does.
            lockAtDeviceJava(true, AppCache.did);
            lockDeviceCount++;
            dealLockDeviceTimeOut();

        } else {
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            mHomeWarnButton.requestFocus();
            mTvStatusTip.setText(getString(R.string.fault_check_net_available));
            mIoConnect.setVisibility(View.GONE);
            mIoConnect.cancelAnimation();
        }
    }



    /**
     * Renders one stored memory map off screen. The GlobalView is added to the given layout,
     * configured and rendered, and its bitmap callback stores the image in the cache under the
     * device id and map id. Maps with no header are skipped.
     */
    private void initMapImage(FrameLayout mHomeMapLayout, final MemoryMap map) {
        if (map == null) {
            return;
        }
        if (map.getMapHeadInfo() == null) {
            return;
        }
        // A new view is created for every map; nothing here removes it from the layout afterwards.
        GlobalView view = new GlobalView(mContext);
        mHomeMapLayout.addView(view);

        Log.i("Robot/ActivityHomeGD", "initMapImage: addView" + map.getMapHeadInfo());
        // The setup runs on the io scheduler. The emitted view has no consumer, because
        // subscribe() is called without an observer.
        Disposable disposable = Observable.create(emitter -> {
            view.onDestroy();
            view.setZOrderOnTop(false);
            view.setCleanMode(20, false);
            Log.i("Robot/ActivityHomeGD", "initMapImage: " + map.getMapHeadInfo() + " , " + map.getCleanPlanInfo());

            view.updateGlobalMap(map.getMapHeadInfo());
            view.updateCleanPlan(map.getCleanPlanInfo());
            view.requestRender();
            view.reLocationDefault();
            // Only a non-null bitmap is stored; a null one is just logged.
            view.setBitmapReadyCallbacks(bitmap -> {
                Log.i("Robot/ActivityHomeGD", "onBitmapReady: ----- " + bitmap);
                if (bitmap != null) {
                    ImageLoader imageLoader = new ImageLoader(ActivityHomeGD.this);
                    imageLoader.saveMemoryBitmap(AppCache.devId, map.getmMapId(), bitmap);
                } else {
                    Log.i("Robot/ActivityHomeGD", "onBitmapReady: bitmap null-----" + " " + bitmap);
                }
            });
            emitter.onNext(view);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

        // Kept so the subscription can be disposed.
        disposableList.add(disposable);
    }


    /**
     * GlobalView room listener: change true adds the room id, false removes it. Since the
     * collection is a set, selecting a room twice keeps one entry.
     */
    @Override
    public void setSelect(byte roomId, boolean change) {
        //if change = true 选中，else 取消选中
        if (change) {
            mSelectRoomSet.add(roomId);
        } else {
            mSelectRoomSet.remove(roomId);
        }
        Log.e("Robot/ActivityHomeGD", "setSelect:   " + mSelectRoomSet);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Stops network callbacks and, on the io scheduler, writes the map and charger position arrays
     * to their cache files when they are non-empty.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
        Observable.create((ObservableOnSubscribe<ArrayList>) emitter -> {
            if (mMapPosBytes != null && mMapPosBytes.length > 0) {
                SerializUtil.serializ(mMapPosBytes, mContext, "globalMap");
                LogUtils.i("Robot/ActivityHomeGD", "save globalMap");
            }
            if (mChargePos != null && mChargePos.length > 0) {
                SerializUtil.serializ(mChargePos, mContext, "globalMapChargePos");
                LogUtils.i("Robot/ActivityHomeGD", "save chargePos");
            }

        }).subscribeOn(Schedulers.io()).subscribe();
    }


    /**
     * 视图全部集中一个布局,根据状态来显示隐藏
     */
    @Override
    protected void initViews() {
        // Every view the screen uses is bound here once; the rest of the class assumes these
        // fields are non-null.
        setContentView(R.layout.activity_home_gd);
        this.mBackImage = findViewById(R.id.title_back);
        this.mSettingImage = findViewById(R.id.home_setting_image);
        this.mMapTextLayout = findViewById(R.id.home_map_text_layout);
        this.mMapText = findViewById(R.id.home_map_text);
        this.mStatusText = findViewById(R.id.home_title_text);

        // Hidden layout that hosts the GlobalViews which initMapImage renders for previews.
        this.mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        this.mHomeMapLayout = findViewById(R.id.home_map);
        this.mNoMapLayout = findViewById(R.id.home_layout_no_map);
        this.mCleanTimeText = findViewById(R.id.home_tv_time);
        this.mBatteryText = findViewById(R.id.home_battery_text);
        this.mCleanAreaText = findViewById(R.id.home_area_num_text);
        this.mRechargeLayout = findViewById(R.id.home_charge_layout);
        this.mPlanLayout = findViewById(R.id.home_plan_layout);
        this.mCleanLayout = findViewById(R.id.home_clean_layout);
        this.mPowerModeLayout = findViewById(R.id.home_power_mode_layout);
        this.mMoreLayout = findViewById(R.id.home_more_layout);
        this.mRechargeImage = findViewById(R.id.home_charge_image);
        this.mPlanImage = findViewById(R.id.home_plan_image);
        this.mCleanImage = findViewById(R.id.home_clean_image);
        this.mPowerModeImage = findViewById(R.id.home_power_mode_image);
        this.mMoreImage = findViewById(R.id.home_more_image);
        this.mRechargeText = findViewById(R.id.home_charge_text);
        this.mPlanText = findViewById(R.id.home_plan_text);
        this.mCleanText = findViewById(R.id.home_clean_text);
        this.mPowerModeText = findViewById(R.id.home_power_mode_text);
        this.mMoreText = findViewById(R.id.home_more_text);
        this.mNewVersionImage = findViewById(R.id.home_new_version);

        this.mHomeWarnLayout = findViewById(R.id.home_warn_layout);
        this.mHomeWarnImage = findViewById(R.id.home_img_warn);
        this.mTvStatusTip = findViewById(R.id.home_tv_warn_tip);
        this.mIoConnect = findViewById(R.id.io_connect);
        this.mHomeWarnButton = findViewById(R.id.home_warn_button);

        this.mRightControlLayout = findViewById(R.id.home_right_control_layout);
        this.mAreaLayout = findViewById(R.id.home_area_layout);
        this.mSpotLayout = findViewById(R.id.home_spot_layout);
        this.mWallLayout = findViewById(R.id.home_wall_layout);
        this.mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        this.mAreaImage = findViewById(R.id.home_area_image);
        this.mSpotImage = findViewById(R.id.home_spot_image);
        this.mWallImage = findViewById(R.id.home_wall_image);
        this.mAreaEditImage = findViewById(R.id.home_area_edit_image);
        this.mLocationImage = findViewById(R.id.home_map_location_image);

        this.mCaptureImage = findViewById(R.id.home_iv_capture);
        this.mControlLayout = findViewById(R.id.home_control_layout);
        this.mEditLayout = findViewById(R.id.home_edit_layout);
        this.mSaveLayout = findViewById(R.id.home_save_layout);
        this.mAddLayout = findViewById(R.id.home_add_layout);
        this.mAddImage = findViewById(R.id.home_add_image);

        this.mErrorLayout = findViewById(R.id.home_error_layout);
        this.mErrorTitleText = findViewById(R.id.home_error_title_text);
        this.mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        this.mErrorNextImage = findViewById(R.id.home_error_next_image);


        this.mNotificationTipLayout = findViewById(R.id.home_rl_object_notification);
        this.mNotificationTip = findViewById(R.id.home_tv_notification_tip);
        this.mNotificationSee = findViewById(R.id.home_tv_notification_see);


        this.mAiObjectImageView = findViewById(R.id.home_ai_object_show);

        this.mErrorTitleText = findViewById(R.id.home_error_title_text);
        this.mErrorSummeryText = findViewById(R.id.home_error_summery_text);

        mTvDevStateLog = (TextView) findViewById(R.id.tv_device_state_info);
        mTvPackageIdLog = (TextView) findViewById(R.id.tv_log_packageId);
        mTvLogInfo = (TextView) findViewById(R.id.tv_log_info);
        rlDebugView = findViewById(R.id.rl_debug_log_view);
        mTvLogClear = (Button) findViewById(R.id.tv_clear_log);
        mMapSwitch = findViewById(R.id.setting_map_beauty_switch);
        mGloblePkIdTv = (TextView) findViewById(R.id.tv_loacal_globle_id);
        mRealGloblePkIdTv = (TextView) findViewById(R.id.tv_globle_real_packageId);
        mRealTimePKIdTv = (TextView) findViewById(R.id.tv_real_time_package_id);
        mLocalPKIdTv = (TextView) findViewById(R.id.tv_loacal_package_id);
        mBreakMinPKIdTv = (TextView) findViewById(R.id.tv_min_package_id_break);
        mBreakCountPKIdTv = (TextView) findViewById(R.id.tv_package_id_break_count);
        // The clear button empties the debug log buffer and its view.
        mTvLogClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogText.delete(0, mLogText.length());
                mTvLogInfo.setText("");
            }
        });

        mChargeGifView = (LottieAnimationView) findViewById(R.id.charge_gif_view);
        // Status tip and warn button scroll long text as a marquee.
        setScrollText(mTvStatusTip);
        setScrollText(mHomeWarnButton);
        // The AI object button is only shown for deviceType 21.
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }

        // Plan and room-selection buttons show for deviceType 20 and above, or for 4 or 9.
        // Example: 12 hides them, while 4 and 21 show them.
        if (AppCache.deviceType < 20 && AppCache.deviceType != 4 && AppCache.deviceType != 9) {
            mPlanLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        } else {
            mPlanLayout.setVisibility(View.VISIBLE);
            mAreaLayout.setVisibility(View.VISIBLE);
        }
        // Sets the static RobotMapApi.MAP_DATA_ALL to 1 for every type except 21; it is passed
        // later to getAllMemoryMap.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }
        // Debug panel visibility comes from the communication-log preference.
        isOpenLog = SharedPreferenceUtil.getFromCache(this, "robot_communication_log", "robot_communication_log", false);
        if (isOpenLog) {
            rlDebugView.setVisibility(View.VISIBLE);
        } else {
            rlDebugView.setVisibility(View.GONE);
        }

        // The beautified-map switch starts from the same preference (default true) that initMap
        // reads.
        if (SharedPreferenceUtil.getFromCache(this, "beau_map", "beau_map", true)) {
            mMapSwitch.setChecked(true);
        } else {
            mMapSwitch.setChecked(false);
        }
    }

    /**
     * A marquee only runs on a single-line, focusable, selected TextView; a repeat limit of -1
     * makes it scroll indefinitely.
     */
    private void setScrollText(TextView mTvStatusTip) {
        mTvStatusTip.setSingleLine(true);
        mTvStatusTip.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTvStatusTip.setFocusable(true);
        mTvStatusTip.setMarqueeRepeatLimit(-1);
        mTvStatusTip.setFocusableInTouchMode(true);
        mTvStatusTip.setSelected(true);
    }

    /**
     * The listeners add to the views which need
     */
    @Override
    protected void setListeners() {
        // Each click goes to onClick, which switches on the view id.
        this.mBackImage.setOnClickListener(this);
        this.mSettingImage.setOnClickListener(this);
        this.mMapTextLayout.setOnClickListener(this);
        this.mRechargeLayout.setOnClickListener(this);
        this.mPowerModeLayout.setOnClickListener(this);
        this.mPlanLayout.setOnClickListener(this);
        this.mCleanLayout.setOnClickListener(this);
        this.mMoreLayout.setOnClickListener(this);
        this.mSaveLayout.setOnClickListener(this);
        this.mAddLayout.setOnClickListener(this);
        this.mAreaImage.setOnClickListener(this);
        this.mSpotImage.setOnClickListener(this);
        this.mWallImage.setOnClickListener(this);
        this.mAreaEditImage.setOnClickListener(this);
        this.mLocationImage.setOnClickListener(this);
        this.mHomeWarnButton.setOnClickListener(this);
        this.mErrorLayout.setOnClickListener(this);
        mNotificationSee.setOnClickListener(this);
        mAiObjectImageView.setOnClickListener(this);
        // Stores the beautified-map choice and applies it to the map at once.
        mMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "beau_map", "beau_map", true);
                    mMapApi.updateBeautyMap(true);
                } else {
                    SharedPreferenceUtil.saveToCache(ActivityHomeGD.this, "beau_map", "beau_map", false);
                    mMapApi.updateBeautyMap(false);
                }
            }
        });
    }

    /**
     * Routes taps by view id. The map manage dialog's buttons are also registered here in
     * initMapManageDialog, so their ids appear in this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                onBackPressed();
                break;
            }
            case R.id.home_warn_button: {
                clickWarnButton();
                break;
            }
            case R.id.home_clean_layout: {
                clickCleanButton();
                break;
            }
            case R.id.home_spot_image: {
                clickSpotCleanButton();
                break;
            }
            case R.id.home_wall_image: {
                clickWallCleanButton();
                break;
            }
            case R.id.home_area_image: {
                clickRoomSelectButton();
                break;
            }
            case R.id.home_add_layout: {
                clickAddAreaButton();
                break;
            }
            case R.id.home_area_edit_image: {
                clickAreaCleanButton();
                break;
            }
            case R.id.home_map_text_layout: {
                showMoreMapDialog();
                break;
            }
            case R.id.home_plan_layout: {
                showMapManageDialog();
                break;
            }
            case R.id.home_tv_notification_see: {
                mNotificationTipLayout.setVisibility(View.GONE);
                if (mAiObjectInfo != null) {
                    Log.i("Robot/ActivityHomeGD", "onClick:mAiObjectInfo  " + mAiObjectInfo);
                }
                break;
            }
            case R.id.home_more_layout: {
                showMoreDialog();

                break;
            }
            // The relocate button does nothing while the connecting tip is shown; otherwise it
            // resets the drawn location and sends device control command 3.
            case R.id.home_map_location_image: {
                String warn = mTvStatusTip.getText().toString();
                // The check compares the visible tip text with the connecting string, so it
                // depends on showExtraTip having set exactly that text.
                if (!TextUtils.isEmpty(warn) && warn.equals(getString(R.string.home_status_connecting)) && mHomeWarnLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                RobotApplication.getMasterCaller().SetDeviceCtrl(AppCache.produceType.getName(), AppCache.did, 3);
                break;
            }
            case R.id.home_power_mode_layout: {
                showPowerModeDialog();
                break;
            }
            case R.id.home_setting_image: {
                startActivity(new Intent(mContext, ActivityDeviceSettingGD.class));
                break;
            }
            case R.id.home_error_layout: {
                startErrorActivity();
                break;
            }
            case R.id.home_charge_layout: {
                showBackChargeDialog();
                break;
            }
            // Sends the opposite of mAiEnable as the new AI state and waits behind a loading
            // dialog with a timeout.
            case R.id.home_ai_object_show: {
                if (mAiEnable == 1) {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(0, AppCache.did);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setAiState(1, AppCache.did);
                }
                break;
            }
            case R.id.map_manage_drop_layout: {
                dismissMapManageDialog();
                break;
            }
            // Edit and enable reset mCrlType so that a later selectMapPlan reply is not treated as
            // a deletion.
            case R.id.map_manage_edit_button: {//编辑
                mCrlType = 0;
                clickMapManageEdit();
                break;
            }
            case R.id.map_manage_enable_button: {
                mCrlType = 0;
                clickMapManageEnable();
                break;
            }
            case R.id.map_manage_add_image: {
                clickMapManageAddImage();
                break;
            }
            case R.id.map_manage_delete_image: {
                clickMapManageDeleteImage();
                break;
            }
        }
    }

    /**
     * Reads the launch flags. When the screen is opened during device setup, the device list is
     * fetched again.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.mFirstStartDevice = intent.getBooleanExtra("FirstStartDevice", false);
        this.mIsConfing = intent.getBooleanExtra("IsConfing", false);
        LogUtils.i("Robot/ActivityHomeGD", "initIntent -> mFirstStartDevice : " + mIsConfing);
        mBindKey = intent.getStringExtra("bind_key");
        if (mIsConfing) {
            RobotApplication.getMasterCaller().GetDeviceList(SharedPrefUtil.getFromCache(this, "user_info", "token"));
        }
    }

    /**
     * Reloads the quiet hours, voice setting and the cached "newVersion" flag; a value above 0
     * shows the new-version badge.
     */
    private void initData() {
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int enable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newSoft = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        mVoiceEnabled = enable == 1;
        if (newSoft > 0) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);

        }
        // Minutes are formatted as hour:minute. Example: defaults 1320 and 420 give "22:00-7:00".
        mQuietTime = mQuietStartTime / 60 + ":" + String.format("%02d", mQuietStartTime % 60) + "-" + mQuietEndTime / 60 + ":" + String.format("%02d", mQuietEndTime % 60);

        // The upgrade prompt appears only on the first start flagged by the intent, and only when
        // a newer firmware is cached.
        if (newSoft > 0) {
            if (mFirstStartDevice) {
                mFirstStartDevice = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    /**
     * Creates the MapView and its MapApi, wires the debug callback and sets the static map size
     * before the size is applied.
     */
    private void initMap() {

        MapView mapView = new MapView(this);
        mHomeMapLayout.addView(mapView);
        // Same preference key as the beautified-map switch; it decides the initial drawing style.
        boolean fistInit = SharedPreferenceUtil.getFromCache(this, "beau_map", "beau_map", true);
        mMapApi = new MapApi(mapView, fistInit);
        mMapApi.setBackgroundNull();
        // Writes the highest real-time point package id into the debug view.
        mMapApi.setAllMapListener(new MapApi.AllMapListener() {
            @Override
            public void onGetMaxPointPKID(long maxPointPKID) {
                mRealTimePKIdTv.setText("" + maxPointPKID);
            }
        });
        MapInfo mapInfo = new MapInfo();
        // deviceType 13 uses a 120 by 120 grid at ratio 0.25, every other type 300 by 300 at 0.1.
        // The charger coordinates in refreshStatus and parseGetChargingPos differ by the same
        // device test.
        if (AppCache.deviceType == 13) {
            mapInfo.setPixelWidth(120);
            mapInfo.setPixelHeight(120);
            mapInfo.setRadio(0.25);
        } else {
            mapInfo.setPixelWidth(300);
            mapInfo.setPixelHeight(300);
            mapInfo.setRadio(0.1f);

        }
        // Stored in the static MapInfo that onMQTTMessage re-applies for full maps; onDestroy sets
        // it to null.
        MapInfo.setMapInfo(mapInfo);
        mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
    }

    /**
     * Shows a looping Lottie animation in place of the map and clears the drawn map. A different
     * asset cancels the running one first so the new asset can load.
     */
    private void startCleanGif(String assetName) {
        if (!TextUtils.equals(preAssetName, assetName)) {
            mChargeGifView.cancelAnimation();
        }
        // The map is reset on every call, even when the same animation keeps playing.
        mMapApi.resetMap();

        mNoMapLayout.setVisibility(View.VISIBLE);
        // a running animation keeps playing
        if (!mChargeGifView.isAnimating()) {
            // The asset is loaded only when nothing is animating, so repeated calls with the same
            // name do not restart it.
            preAssetName = assetName;
            mChargeGifView.setImageAssetsFolder("images/");
            mChargeGifView.setAnimation(assetName + ".json");
            mChargeGifView.loop(true);
            mChargeGifView.playAnimation();
            mChargeGifView.setVisibility(View.VISIBLE);

        }


    }

    private void cancleCleanGif() {
        mChargeGifView.cancelAnimation();
        mChargeGifView.setVisibility(View.GONE);

    }


    /**
     * Builds the five grid entries (manual, edge, spot, schedule, records), all disabled. The
     * enabled flag picks the highlighted icon, and the indexes match the values in mModeIndexMap.
     */
    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        int[] disableImageResIds = {R.drawable.home_manual, R.drawable.home_edges, R.drawable.home_spot_gray, R.drawable.home_schedule, R.drawable.home_records};
        int[] enableImageResIds = {R.drawable.home_manual, R.drawable.home_edges_enabled, R.drawable.home_spot, R.drawable.home_schedule, R.drawable.home_records};
        int[] textResIds = {R.string.home_mode_manual, R.string.home_mode_edge, R.string.home_mode_spot, R.string.home_mode_schedule, R.string.home_mode_records};

        for (int i = 0; i < disableImageResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setDisableImageResId(disableImageResIds[i]);
            modeInfo.setEnableImageResId(enableImageResIds[i]);
            modeInfo.setTextResId(textResIds[i]);
            modeInfo.setEnable(false);
            mCleanModeList.add(modeInfo);
        }
        // The adapter shares mCleanModeList, so setCleanModeFlag changes appear after
        // notifyDataSetChanged.
        mCleanModeAdapter = new ModeAdapter(ActivityHomeGD.this, mCleanModeList);
    }

    /**
     * Four fan levels; normal (index 2) starts enabled until showFanAndWaterPower resyncs the list
     * from a status report.
     */
    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] textResIds = {R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < textResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(textResIds[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * Four water levels with index 1 enabled at first.
     */
    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] textResIds = {R.string.home_mode_water_close, R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < textResIds.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(textResIds[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        mWaterModeList.get(1).setEnable(true);

    }

    /**
     * Keys 0, 1 and 2 are clean-mode ids mapped to the same index; 20 and 21 map to the schedule
     * and records entries (indexes 3 and 4).
     */
    private void initDeviceType() {
        mModeIndexMap = new SparseIntArray();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(20, 3);
        mModeIndexMap.put(21, 4);
    }

    /**
     * Applies one status report for the selected device. It compares the previous
     * RobotStatus.workMode with the new mode to start or stop map loops, clear the map and fetch
     * history or charger data, then updates RobotStatus and redraws warnings, buttons, battery,
     * power levels and time and area. Every comparison has to stay above RobotStatus.update, which
     * overwrites the previous state.
     */
    private void refreshStatus(DeviceCurrentStatus info) {
        Log.i("Robot/ActivityHomeGD", "refreshStatus:   " + info.getDid()  + " ,AppCache.did: " + AppCache.did);
        // Reports for any other device are ignored.
        if (info.getDid() != AppCache.did) {
            return;
        }
        mMapApi.getIsReset();
        WorkMode workmode = WorkMode.valueOf(info.getWorkMode());

        Log.i("Robot/ActivityHomeGD", "refreshStatusOfRobot====" +RobotStatus.getInstance().workMode +"<----->" +workmode);
        // A new task id resets the debug package-id counters to 0.
        if (mTaskId != info.getTaskId() && isOpenLog) {
            mGloblePkIdTv.setText("0");
            mRealGloblePkIdTv.setText("0");
            mRealTimePKIdTv.setText("0");
            mLocalPKIdTv.setText("0");
            mBreakMinPKIdTv.setText("0");
            mBreakCountPKIdTv.setText("0");
        }
        LogUtils.i("Robot/ActivityHomeGD", "---99-->refreshStatus -> workMode : " + RobotStatus.getInstance().workMode + "->" + workmode + ", mCurrentMode : " + mCurrentMode);
        // Entering or staying in IDLE may need the history map, which is how the idle map is
        // drawn.
        if (workmode == WorkMode.IDLE) {
            // A task just ended (the id went from non-zero to 0). After a go-home mode the fetch
            // waits 3 s; otherwise it runs at once.
            if (mTaskId != 0 && info.getTaskId() == 0) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示01" + mTaskId);
                if (RobotStatus.getInstance().workMode == WorkMode.GLOBAL_GO_HOME || RobotStatus.getInstance().workMode == WorkMode.MOPPING_GO_HOME) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (workmode == WorkMode.IDLE) {
                                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(ActivityHomeGD.this, "user_info", "token"));
                            }
                        }
                    }, 3000);
                } else {
                    RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(ActivityHomeGD.this, "user_info", "token"));
                }
            }
            // The mode changed into IDLE with no task running, which also needs the history map.
            if ((RobotStatus.getInstance().workMode != workmode)
                    && (mTaskId == 0)) {
                Log.i("Robot/ActivityHomeGD", "---99-->空闲获取地图显示02" + mTaskId);
                RobotApplication.getMasterCaller().GetSweepingInfoMap(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
            }
        }
        // Map loop control runs on every mode change, and also whenever no 180-second loop exists.
        if (RobotStatus.getInstance().workMode != workmode || mGetMapTimer == null) {
            if (workmode == WorkMode.AUTO) {
                // Going from IDLE into AUTO starts a fresh map centred on the robot.
                if (RobotStatus.getInstance().workMode == WorkMode.IDLE) {
                    Log.i("Robot/ActivityHomeGD", "---99-->空闲切全局，清图");
                    mMapApi.resetMapData();
                    mMapApi.setFirstShowMapCenter();
                }
                // A loop starts only when none is running, so repeated AUTO reports do not stack
                // timers.
                if (mTask == null) {
                    Log.i("Robot/ActivityHomeGD", "---99-->开始定时去获取全图");
                    getGlobalMapData(2, false);
                }
            } else if (workmode == WorkMode.AUTO_PAUSE && RobotStatus.getInstance().workMode == WorkMode.DEFAULT) {
                // What 11 is RESET_WATER_TRUNK: moving from DEFAULT into AUTO_PAUSE asks for one
                // upload 2 s later.
                Message msg = mHandler.obtainMessage(11, false);
                mHandler.sendMessage(msg);
            } else {
                // Any other mode stops the 180-second loop and drops queued upload requests.
                cancelGetMapTimer();
            }
        }

        // Switching into edge, fixed-point or manual mode clears the map and recentres it, because
        // those modes show an animation instead.
        if (RobotStatus.getInstance().workMode != workmode) {
            if (workmode == WorkMode.CORNERS_CLEAN || workmode == WorkMode.FIX_POINT || workmode == WorkMode.MANUAL) {
                //当模式切换到定点 沿边或者MANUAL
                mMapApi.setFirstShowMapCenter();
                mMapApi.clearMap();
            }
        }
        // Leaving auto cleaning for a go-home mode clears the drawn map.
        if ((RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode
                == WorkMode.AUTO_PAUSE) && (workmode == WorkMode.GLOBAL_GO_HOME || workmode == WorkMode.CORNERS_GO_HOME
                || workmode == WorkMode.GO_HOME)) {
            Log.i("Robot/ActivityHomeGD", "---99-->模式切换到延边、定点、主动回充，触发清图，播放gif");
            mMapApi.clearMap();
            mMapApi.setFirstShowMapCenter();

        }
        // The robot left the charger (charge status 1 to 0) outside auto cleaning: remove the
        // robot and charger markers.
        if (RobotStatus.getInstance().chargeStatus == 1 && info.getChargeStatus() == 0 && RobotStatus.getInstance().workMode
                != WorkMode.AUTO && RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE) {
            mMapApi.clearRobotAndChargePos();
        }

        // Entering AUTO, AUTO_PAUSE or IDLE asks for the charger position, which
        // parseGetChargingPos applies.
        if (RobotStatus.getInstance().workMode != workmode && (workmode == WorkMode.AUTO || workmode == WorkMode.AUTO_PAUSE || workmode
                == WorkMode.IDLE)) {
            RobotApplication.getMasterCaller().GetChargingPosition(AppCache.produceType.getName(), AppCache.did);
        }
        // Updated only after the task comparisons above, which need the old id.
        mTaskId = info.getTaskId();
        // From here on, RobotStatus holds the new report and the code below reads the new state.
        RobotStatus.getInstance().update(info);
        // Only the first report after creation restores the map that saveCacheMap wrote, keyed by
        // product name and device serial, and only for AUTO or AUTO_PAUSE.
        if (isFirstLoadCacheMap) {
            Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态0:" + RobotStatus.getInstance().workMode);
            if ((RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE)) {
                List<byte[]> fullMap = (List<byte[]>) SharedPreferenceUtil.readObject(this, AppCache.produceType.getName(), AppCache.devsn);
                PositionInfo realposi = (PositionInfo) SharedPreferenceUtil.readObject(this, "cleanRobot", AppCache.devsn);
                Log.e("Robot/ActivityHomeGD", "获取地图缓存工作状态1:" + fullMap);
                mMapApi.updateMapData(fullMap, realposi);
            }
            isFirstLoadCacheMap = false;
        }
        // While charging (1) or charged (2), the charger and robot are drawn at constant
        // coordinates chosen by the same device-type test as initMap.
        if (info.getChargeStatus() == 1 || info.getChargeStatus() == 2) {
            if (AppCache.deviceType == 13) {
                mMapApi.updateChargePos(60, 60);
            } else {
                mMapApi.updateChargePos(147, 149);
            }
            mMapApi.checkPoseToChargeBase();
            mMapApi.robotIsCharging(true);
        } else {
            mMapApi.robotIsCharging(false);

        }
        // Shows the warning for the new type and faultCode.
        handleWarn(RobotStatus.getInstance().type, RobotStatus.getInstance().faultCode);
        // For code 0x0205 the buttons keep their current clickable state.
        if (info.getFaultCode() != 0x0205) {
            setButtonEnable();
        }
        // Order of the redraw: mode layout first, then battery, power and water levels, then time
        // and area.
        refreshWorkMode();
        updateBatteryView();
        showFanAndWaterPower(RobotStatus.getInstance().cleanPreference, RobotStatus.getInstance().waterLevel);
        refreshTimeArea();
        if (isOpenLog) {
            mLovText = RobotStatus.getInstance().description();
            mTvDevStateLog.setText(mLovText);
        }
    }

    /**
     * Returns false while mPreFaultCode holds the self-check or relocalization code; otherwise the
     * current work mode decides.
     */
    private boolean isNeedGetGlobalMapData() {
        if (mPreFaultCode == ErrorDevice.FAULT_ROBOT_SELF_CHECK_ING || mPreFaultCode == ErrorDevice.FAULT_ROBOT_RELOCALITION_ING) {
            return false;

        } else if (RobotStatus.getInstance().workMode.isNeedGetGlobalMapData()) {
            return true;

        } else {
            return false;

        }
    }

    /**
     * Greys out the recharge button while charging or charged, then shows the battery value.
     */
    private void updateBatteryView() {
        if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
            setChargeButton(true);
        } else {
            setChargeButton(false);

        }
        Log.i("info", "mBatterySize=="+RobotStatus.getInstance().battery);
        // Values of 100 and above are shifted down by 100; smaller values are scaled by 100 / 4.
        // Example: 150 shows 50, and 3 shows 75.
        if (RobotStatus.getInstance().battery >= 100) {
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battery - 100));
        } else {
            mBatteryText.setText(String.valueOf(RobotStatus.getInstance().battery * 100 / 4));

        }

    }

    /**
     * Turns the reported fan and water levels into the single enabled entry of each list, which
     * showPowerModeDialog then uses to place the seek bars.
     */
    private void showFanAndWaterPower(int cleanPreference, int waterLevel) {
        // With the dust box type 1 and mop type 1 flags, the level may carry 128 on top. Example:
        // fan 131 becomes 3.
        if (RobotStatus.getInstance().dustBox_type == 1 && cleanPreference > 128) {
            cleanPreference = (cleanPreference - 128);
        }
        if (RobotStatus.getInstance().mop_type == 1 && waterLevel > 128) {
            waterLevel = (waterLevel - 128);
        }
        // Fan levels start at 1. Example: 3 selects index 2 (normal); anything outside 0 to 3
        // selects index 0.
        int fanIndex = cleanPreference - 1;
        if (fanIndex < 0 || fanIndex > mPowerModeList.size() - 1) {
            fanIndex = 0;
        }

        // Water levels start at 11. Example: 13 selects index 2; 5 or 20 fall back to index 0.
        int waterIndex = waterLevel - 11;
        if (waterIndex < 0 || waterIndex > mWaterModeList.size() - 1) {
            waterIndex = 0;
        }

        // All entries are cleared first, so exactly one entry of each list is enabled afterwards.
        for (ModeInfo modeInfo : mPowerModeList) {
            modeInfo.setEnable(false);
        }
        mPowerModeList.get(fanIndex).setEnable(true);

        for (ModeInfo modeInfo : mWaterModeList) {
            modeInfo.setEnable(false);
        }

        mWaterModeList.get(waterIndex).setEnable(true);
    }


    /**
     * Key 55 is not in mModeIndexMap, so get(55) returns 0 and repeatClean toggles the first grid
     * entry. Time is printed with at least two digits, and area is cleanSize divided by 100 with
     * one decimal.
     */
    private void refreshTimeArea() {
        // 刷新清扫时间、面积
        mCleanModeList.get(mModeIndexMap.get(55)).setEnable(RobotStatus
                .getInstance().repeatClean > 0);

        // 清扫时间
        StringBuilder cleanTime = new StringBuilder();
        // Example: 7 shows "07", while 125 shows "125".
        cleanTime.append(String.format("%02d", RobotStatus.getInstance().cleanTime));

        mCleanTimeText.setText(cleanTime);

        // 清扫面积
        DecimalFormat df = new DecimalFormat("#.0");
        double cleanArea = RobotStatus.getInstance().cleanSize;
        // Example: 250 shows "2.5".
        String areaText = df.format(cleanArea * 0.01);
        // Below 95, the "#.0" pattern drops the leading zero, so it is added back. Example: 50
        // formats as ".5" and shows "0.5".
        if (RobotStatus.getInstance().cleanSize < 95) {
            areaText = MessageFormat.format("0{0}", areaText);
        }
        mCleanAreaText.setText(areaText);
    }

    /**
     * Redraws the buttons, title, side widgets and animations from RobotStatus.workMode, starting
     * from the map shown. mCurrentMode keeps sub-modes such as room selection or wall editing that
     * the device mode does not distinguish, and several cases overwrite it only when it is not one
     * of those.
     */
    private void refreshWorkMode() {
        // Defaults for a map view; the animation cases below hide the map again.
        mNoMapLayout.setVisibility(View.GONE);
        mLocationImage.setVisibility(View.VISIBLE);
        mMapApi.setBackgroundNull();
        mHomeMapLayout.setVisibility(View.VISIBLE);

        switch (RobotStatus.getInstance().workMode) {
            // The play button value 1 shows "stop", since this mode has no pause.
            case SCREW_CLEAN:
                mCurrentMode = 15;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();

                break;
            case SCREW_GO_HOME:
                mCurrentMode = 15;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();

                break;
            case MOPPING_CLEAN:
                // Keeps 16 (scrubbing by room) while scrubbing; otherwise the mode becomes plain
                // scrubbing (111).
                if (mCurrentMode != 16) {
                    mCurrentMode = 111;
                }
                setCleanModeFlag(111);
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                break;
            case MOPPING_PAUSE:
                // A pause during wall editing keeps the edit toolbar.
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 16) {
                    setCleanModeFlag(111);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                } else {
                    mCurrentMode = 111;
                    setCleanModeFlag(mCurrentMode);
                    setPlayButton(0);
                    setChargeButton(0);
                    showWallWidget();
                }
                break;
            case MOPPING_GO_HOME:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showWallWidget();
                break;
            case MOPPING_BROKEN:
                mCurrentMode = 111;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                break;
            // Edge cleaning keeps 17 (edge by room) if set. The map is replaced by the edge
            // animation.
            case CORNERS_CLEAN:
                if (mCurrentMode != 17) {
                    mCurrentMode = 1;
                }
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                startCleanGif("edge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case CORNERS_GO_HOME:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case CORNERS_BROKEN:
                mCurrentMode = 1;
                setButtonDisable();
                setCleanModeFlag(1);
                setPlayButton(1);
                setChargeButton(2);
                showNoneWidget();
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                startCleanGif("charge_gif");
                break;
            // Paused edge cleaning shows the pause animation whatever the sub-mode.
            case CORNERS_PAUSE:
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else if (mCurrentMode == 17) {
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
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case CORNERS_IDLE:
                mNoMapLayout.setVisibility(View.VISIBLE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                break;
            // Going home shows the charge animation and disables every control except cancelling
            // the charge.
            case GLOBAL_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case GLOBAL_BROKEN:
                setButtonDisable();
                setStatusView(5);
                setChargeButton(2);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case AREA_BROKEN:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case AREA_CLEAN:
                mCurrentMode = 44;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(2);
                setChargeButton(0);
                showAreaWidget();
                break;
            case AREA_PAUSE:
                // A pause during virtual-wall drawing keeps the toolbar; otherwise the area edit
                // flag is used once.
                if (mCurrentMode == 13) {
                    // 框划状态中暂停时，保持显示工具栏
                    showEditLayout();
                } else if (mAreaEditMode) {
                    // Shows the edit toolbar once and clears the flag, so the next pause shows the
                    // area widgets.
                    mAreaEditMode = false;
                    mCurrentMode = 44;
                    showEditLayout();
                } else {
                    mCurrentMode = 44;
                    showAreaWidget();
                }
                setCleanModeFlag(44);
                setPlayButton(0);
                setChargeButton(0);
                break;
            case AREA_GO_HOME:
                mCurrentMode = 44;
                setButtonDisable();
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                break;
            case AREA_IDLE:
                mCurrentMode = 44;
                // Same one-shot edit flag as AREA_PAUSE.
                if (mAreaEditMode) {
                    mAreaEditMode = false;
                    showEditLayout();
                } else {
                    showAreaWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                break;
            case FIX_POINT_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case FIX_POINT_PAUSE:
                if (mCurrentMode == 13) {
                    // 框划状态中暂停时，保持显示工具栏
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
                startCleanGif("pause_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            // Fixed-point and navigation share the spot animation and a stop button.
            case FIX_POINT:
            case NAVIGATION:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(1);
                setChargeButton(0);
                showWallWidget();
                startCleanGif("point_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case NAVIGATION_GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case NAVIGATION_IDLE:
                mCurrentMode = 2;
                setCleanModeFlag(2);
                setPlayButton(0);
                setChargeButton(4);
                showSpotWidget();
                break;
            case NAVIGATION_PAUSE:
                // 框划状态中暂停时，保持显示工具栏
                if (mCurrentMode == 13) {
                    showEditLayout();
                } else {
                    mCurrentMode = 2;
                    setCleanModeFlag(mCurrentMode);
                    setPlayButton(0);
                    setChargeButton(0);
                    showSpotWidget();
                }
                break;
            case AUTO:
                // During room cleaning (10) the title keeps the room text; any other auto run
                // becomes plain auto (11).
                if (mCurrentMode == 10) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                }
                setPlayButton(2);
                setChargeButton(0);
                showWallWidget();
                cancleCleanGif();
                break;
            case IDLE:
                // In IDLE the room mode (10) is kept while the user picks rooms; otherwise the
                // screen goes back to auto with the room button shown.
                if (mCurrentMode != 10) {
                    mCurrentMode = 11;
                    showAllWidget();
                    showRoomSelectWidget();
                }
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                cancleCleanGif();
                break;
            // Manual control opens another screen, so it is only acted on when this screen asked
            // for it.
            case MANUAL:
                Log.i("info", "isClickManualControl==" + isClickManualControl);

                // A MANUAL state the user did not ask for here leaves the layout as the defaults
                // above set it.
                if (!isClickManualControl) {
                    return;
                }
                // Cleared first so that later MANUAL reports do not open the screen again.
                isClickManualControl = false;
                mCurrentMode = 11;
                setCleanModeFlag(mCurrentMode);
                setPlayButton(0);
                setChargeButton(4);
                // Removes the loading timeout (message 0), since the requested state has arrived.
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                // The AI flag chooses the training screen once instead of the manual control
                // screen.
                if (isGoAIView) {
                    isGoAIView = false;
                    startActivity(new Intent(this, ActivityTrainRobot.class));
                } else {
                    Intent intent = new Intent(this, ActivityManualControl.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(ActivityManualControl.CONTROL_VIEW, 4);
                    startActivity(intent);
                }

                cancleCleanGif();
                break;
            case GO_HOME:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(1);
                showNoneWidget();
                startCleanGif("charge_gif");
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.GONE);
                break;
            case AUTO_PAUSE:
                setPlayButton(0);
                setChargeButton(0);
                // 框划状态中暂停时，保持显示工具栏
                if (mCurrentMode == 13) {
                    // Paused while drawing walls: the wall highlight and toolbar stay.
                    setCleanModeFlag(13);
                    showEditLayout();
                } else if (mCurrentMode == 10) {
                    setTitleModeText(mCurrentMode);
                } else {
                    mCurrentMode = 11;
                    setCleanModeFlag(11);
                    showAllWidget();
                }
                cancleCleanGif();
                break;
            // Modes not listed keep the defaults set at the top.
            default:
                break;
        }
    }

    /**
     * 状态层警告处理区域
     * @param type
     * @param code
     */
    private void handleWarn(int type, int code) {
        // Shows the warning bar or error panel for one report. Type 9 carries local prompts
        // (connecting, area or wall editing), code 0 clears warnings, and codes 2103 and 2105
        // always go to the status tip. The error panel is hidden first and only showExceptionTip
        // shows it again.
        LogUtils.i("Robot/ActivityHomeGD", "handleWarn -> type : " + type + ",   : " + code);
        mErrorLayout.setVisibility(View.GONE);
        // While the edit toolbar is visible only type 9 prompts get through, so device warnings do
        // not cover the editing prompt.
        if (mEditLayout.getVisibility() == View.VISIBLE && type != 9) {
            return;
        }
        //0，则隐藏状态层
        if (type == 9 && code == 0) {
            // Type 9 with code 0 clears only the two editing prompts, leaving a connection or
            // device message in place.
            if (TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_area_edit_tip)) ||
                    TextUtils.equals(mTvStatusTip.getText(), getString(R.string.home_wall_edit_tip))) {
                mTvStatusTip.setText("");
                mHomeWarnLayout.setVisibility(View.GONE);
            }
            return;
        } else if (code == 0) {
            // Any other code 0 clears the bar, ends the repeat-cleaning state and redraws if
            // self-check or relocalization had been shown.
            mTwiceCleanMode = false;
            setWallWidget();
            mTvStatusTip.setText("");
            mHomeWarnLayout.setVisibility(View.GONE);
            return;
        } else if (code == 2103 || code == 2105) {
            // Charging (2103) and fully charged (2105) are shown as status tips whatever the type
            // is.
            showStatusTip(code);
            return;
        }

        // Types 0 and 1 are exceptions, 2 warnings, 3 status tips and 9 local prompts; any other
        // type shows nothing.
        switch (type) {
            case 0:
                showExceptionTip(code);
                break;
            case 1:
                showExceptionTip(code);
                break;
            case 2:
                showWarningTip(code);
                break;
            case 3:
                showStatusTip(code);
                break;
            case 9:
                showExtraTip(code);
                break;
        }
    }

    /**
     * Redraws the layout once after a self-check or relocalization tip ends. Each flag is cleared
     * before refreshWorkMode runs, and the widget methods call handleWarn(9, 0), which returns
     * before reaching here, so the two methods do not call each other in a loop.
     */
    private void setWallWidget() {
        if (mSelfCheckMode) {
            mSelfCheckMode = false;
            refreshWorkMode();
        }
        if (mReLocalitionMode) {
            mReLocalitionMode = false;
            refreshWorkMode();
        }
    }

    /**
     * 显示故障标题和说明，可点击时跳转到故障详情
     * @param code
     */
    private void showExceptionTip(int code) {
        // Stores the code for the error screen and resets the panel to clickable with an arrow;
        // some codes below remove the arrow and make the panel inert.
        mFaultCode = code;
        mErrorLayout.setClickable(true);
        mErrorNextImage.setImageResource(R.drawable.right_arrow);
        mErrorNextImage.setVisibility(View.VISIBLE);
        String title = "";
        String summery = "";
        switch (code) {
            case 100:
                title = getString(R.string.fault_title_100);
                summery = getString(R.string.fault_summery_100);
                break;
            // Code 2003 has a title only and no detail screen.
            case 2003:
                title = getString(R.string.fault_title_2003);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                summery = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                summery = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                summery = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                summery = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                summery = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                summery = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                summery = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                summery = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                summery = getString(R.string.fault_summery_510);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                summery = getString(R.string.fault_summery_511_512);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            case 513:
                title = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                break;
            case 514:
                title = getString(R.string.fault_title_513_514);
                summery = getString(R.string.fault_summery_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                summery = getString(R.string.fault_summery_515);
                break;
            // Code 516 sets no text, so it ends at the empty-text check below.
            case 516:
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                summery = getString(R.string.fault_summery_517);
                mErrorLayout.setClickable(false);
                mErrorNextImage.setVisibility(View.GONE);
                break;
            // Code 518 re-enables the controls but keeps recharge greyed out.
            case 518:
                title = getString(R.string.fault_title_502_518);
                summery = getString(R.string.fault_summery_502_518);
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                summery = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                summery = getString(R.string.fault_summery_520);
                break;
            // Codes 521 to 523 force the local work mode to IDLE, so the next report's comparison
            // in refreshStatus starts from IDLE.
            case 521:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_521);
                summery = getString(R.string.fault_summery_521);
                break;
            case 522:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_522);
                summery = getString(R.string.fault_summery_522);
                break;
            case 523:
                RobotStatus.getInstance().workMode = WorkMode.IDLE;
                title = getString(R.string.fault_title_523);
                summery = getString(R.string.fault_summery_523);
                break;
            // Unlisted codes return here, leaving the error panel hidden as handleWarn left it.
            default:
                return;
        }
        // Shown only when the code has a title or a summary.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summery)) {
            return;
        }
        // The error panel replaces the warning bar; the summary line is hidden when the code has
        // none.
        mErrorLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(summery)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(summery);
    }

    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * Warning bar with the warn icon and no button. Only codes 2000 and 2003 set text; other codes
     * keep whatever text was there.
     */
    private void showWarningTip(int code) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        int warnBgColor = getResources().getColor(R.color.home_robot_warn);
        int warnImage = R.drawable.icon_warn;
        mHomeWarnLayout.setBackgroundColor(warnBgColor);
        mHomeWarnImage.setImageResource(warnImage);
        switch (code) {
            case 2000:
                mTvStatusTip.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003:
                mTvStatusTip.setText(getString(R.string.fault_low_power_plan_dis));
                break;
        }
    }

    //状态提示
    private void showStatusTip(int currStatus) {
        // Status bar with the success icon. The connecting animation is stopped because a status
        // reply means the device is answering.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnImage.setVisibility(View.VISIBLE);
        mHomeWarnButton.setVisibility(View.GONE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setImageResource(R.drawable.icon_success);
        mIoConnect.setVisibility(View.GONE);
        mIoConnect.cancelAnimation();
        // Codes 2100 to 2110 each set their own text; unlisted codes keep the previous text.
        switch (currStatus) {
            case 2104:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_recharge));
                break;
            // Charging (2103) clears mIsChargeFinished and charged (2105) sets it.
            case 2103:
                mTvStatusTip.setText(getResources().getString(R.string.home_status_charging));
                mIsChargeFinished = false;
                break;
            case 2102:
                mTvStatusTip.setText(getString(R.string.home_clean_ok_go_home));
                break;
            case 2105:
                mTvStatusTip.setText(getString(R.string.fault_robot_chaging_finish));
                mIsChargeFinished = true;
                break;
            // Code 2101 enables the controls but greys out recharge.
            case 2101:
                mTvStatusTip.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;
            case 2106:
                mTvStatusTip.setText(getString(R.string.fault_broken_charging_wait));
                break;
            // Code 2107 first redraws if a self-check or relocalization flag was set.
            case 2107:
                setWallWidget();
                mTvStatusTip.setText(getString(R.string.fault_global_appoint_clean));

                break;
            case 2108:
                //重定位中
                mReLocalitionMode = true;
                // Sets the relocalization flag before the redraw; setWallWidget clears it when a
                // later code 0 arrives.
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                //二次清扫中
                mTwiceCleanMode = true;
                mTvStatusTip.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                //自检中
                mSelfCheckMode = true;
                // Same pattern as 2108, for the self-check flag.
                refreshWorkMode();
                mTvStatusTip.setText(getString(R.string.fault_robot_self_checking));
                break;
            // Code 2100 offers an end-task button and disables every other control.
            case 2100:
                mTvStatusTip.setText(getString(R.string.fault_broken_go_home));
                mHomeWarnButton.setVisibility(View.VISIBLE);
                mHomeWarnButton.setText(getString(R.string.home_warn_end_task));
                mHomeWarnButton.requestFocus();
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;
        }
    }

    //提示
    private void showExtraTip(int type) {
        // Local prompts with no icon: 1 is connecting (with animation), 2 area editing, 3 wall
        // editing. Other values only show the bar.
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        switch (type) {
            case 1:
                mTvStatusTip.setText(getString(R.string.home_status_connecting));
                mIoConnect.setVisibility(View.VISIBLE);
                mIoConnect.playAnimation();
                break;
            case 2:
                mTvStatusTip.setText(getString(R.string.home_area_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            case 3:
                mTvStatusTip.setText(getString(R.string.home_wall_edit_tip));
                mIoConnect.setVisibility(View.GONE);
                mIoConnect.cancelAnimation();
                break;
            default:
                break;
        }
    }


    /**
     * 每180秒循环拉取全局地图
     */
    public  void getGlobalMapData(int mapId, boolean isAutoRefresh) {
        // Starts the 180-second full-map loop, first run immediately. Any earlier loop is
        // cancelled first so only one exists; the mapId argument is not read.
        cancelGetMapTimer();
        mGetMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD", "---99-->getGlobalMapData 开始循环，间隔：" + 180000);

        mTask = new TimerTask() {
            @Override
            public void run() {
                // Until the first full map has arrived, the loop stops itself unless the device is
                // in AUTO or DEFAULT.
                if(firstLoadAllMap){
                    if((RobotStatus.getInstance().workMode!=WorkMode.AUTO)&&(RobotStatus.getInstance().workMode!=WorkMode.DEFAULT)){
                        LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图"+RobotStatus.getInstance().workMode);
                        cancelGetMapTimer();
                        return;
                    }
                }
                // The TimerTask runs on the timer's thread, so the request is posted to mHandler
                // as message 9.
                Message msg = mHandler.obtainMessage(9,isAutoRefresh);
                mHandler.sendMessage(msg);
            }
        };
        // Delay 0, then every 180000 ms (3 minutes).
        mGetMapTimer.schedule(mTask, 0, 180000);
    }

    /**
     * 每10秒循环拉取全局地图
     */

    public  void getFirstGlobalMapData(boolean isAutoRefresh) {
        // Does not cancel an older timer. onMQTTMessage only calls it while mFirstTask is null.
        mGetFirstMapTimer = new Timer();
        LogUtils.i("Robot/ActivityHomeGD", "---99-->getGlobalMapData 开始循环，间隔：" + 10000);
        mFirstTask = new TimerTask() {
            @Override
            public void run() {
                // Unlike the 180-second loop, this check also allows AUTO_PAUSE.
                if(firstLoadAllMap){
                    if((RobotStatus.getInstance().workMode!=WorkMode.AUTO)&&(RobotStatus.getInstance().workMode!=WorkMode.AUTO_PAUSE)&&(RobotStatus.getInstance().workMode!=WorkMode.DEFAULT)){
                        LogUtils.i("Robot/ActivityHomeGD","---99-->第一次当前模式不用拉图"+RobotStatus.getInstance().workMode);
                        cancelFirstGetMapTimer();
                        return;
                    }

                }
                Message msg = mHandler.obtainMessage(9,isAutoRefresh);
                mHandler.sendMessage(msg);
            }
        };
        // Delay 0, then every 10000 ms until cancelFirstGetMapTimer runs.
        mGetFirstMapTimer.schedule(mFirstTask, 0, 10000);
    }

    /**
     * Stops the first-map loop; onMQTTMessage calls it on the first non-empty or empty full map.
     */
    public  void cancelFirstGetMapTimer() {
        Log.i("Robot/ActivityHomeGD", "---99-->取消拉图定时器");
        if (mGetFirstMapTimer != null) {
            mGetFirstMapTimer.cancel();
            mGetFirstMapTimer = null;
        }
        if (mFirstTask != null) {
            mFirstTask = null;
        }
    }

    /**
     * Also drops queued message-9 requests, so a stopped loop sends nothing more.
     */
    public  void cancelGetMapTimer() {
        Log.i("Robot/ActivityHomeGD", "---99-->取消拉图定时器");
        if (mHandler.hasMessages(9)) {
            mHandler.removeMessages(9);
        }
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
     * Reads the "cleantask" array into HistoryInfo records, skipping records with map id 0. Each
     * entry of mMapList takes the task id of the first record with the same map id, then a record
     * image is requested for every map. Parse errors are logged and leave the list empty, which
     * returns early.
     */
    private void parseRecordInfo(JsonObject resultObject) {
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo : " + resultObject);
        List<HistoryInfo> list = new ArrayList<>();
        try {
            JsonArray cleanTask = resultObject.getAsJsonArray("cleantask");
            if (cleanTask != null) {
                for (JsonElement jsonElement : cleanTask) {
                    JsonObject object = jsonElement.getAsJsonObject();
                    Gson gson = new Gson();
                    HistoryInfo historyInfo = gson.fromJson(object, HistoryInfo.class);
                    if (historyInfo.getMapId() == 0) {
                        continue;
                    }
                    list.add(historyInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHomeGD", "query device clean info Exception : ", e);
        }
        if (list.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo list : " + list);

        for (CleanPlanInfo.MapInfo map : mMapList) {
            int mapId = map.getMapHeadId();
            LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mapId : " + mapId);
            for (HistoryInfo historyInfo : list) {
                LogUtils.e("Robot/ActivityHomeGD", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                // Only the first matching record sets the task id.
                if (mapId == historyInfo.getMapId()) {
                    map.setTaskId(historyInfo.getTaskId());
                    break;
                }
            }
        }
        LogUtils.i("Robot/ActivityHomeGD", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                int id = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActivityHomeGD", "get History Map -> taskId : " + id);
                // The task id is narrowed to int for the native call.
                NativeCaller.GetdeviceCleanRecordImage(id);
            }
        }
        updateView();
    }

    /**
     * Makes the bottom buttons and side tools clickable at full opacity and hides the right
     * control layout.
     */
    private void setButtonEnable() {
        mRechargeLayout.setClickable(true);
        mPlanLayout.setClickable(true);
        mCleanLayout.setClickable(true);
        mPowerModeLayout.setClickable(true);
        mMoreLayout.setClickable(true);
        mAreaImage.setClickable(true);
        mSpotImage.setClickable(true);
        mWallImage.setClickable(true);
        mAreaEditImage.setClickable(true);
        mRightControlLayout.setVisibility(View.GONE);
        mRechargeText.setAlpha(1.0f);
        mPlanText.setAlpha(1.0f);
        mCleanText.setAlpha(1.0f);
        mPowerModeText.setAlpha(1.0f);
        mMoreText.setAlpha(1.0f);
        mRechargeImage.setAlpha(1.0f);
        mPlanImage.setAlpha(1.0f);
        mCleanImage.setAlpha(1.0f);
        mPowerModeImage.setAlpha(1.0f);
        mMoreImage.setAlpha(1.0f);
    }

    /**
     * The same views as setButtonEnable, made inert and drawn at half opacity.
     */
    private void setButtonDisable() {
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
     * 0 shows start, 1 shows stop and 2 shows pause; other values only update mPlayTextStatus.
     */
    private void setPlayButton(int status) {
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
     * true greys out recharge. false enables it unless the device reports the system-upgrade
     * faultCode.
     */
    private void setChargeButton(boolean disable) {
        //置灰不可点击
        if (disable) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
            return;
        }
        //故障码517时不可回充
        if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
            mRechargeLayout.setClickable(false);
            mRechargeImage.setAlpha(0.5f);
            mRechargeText.setAlpha(0.5f);
            return;
        }

        mRechargeLayout.setClickable(true);
        mRechargeImage.setAlpha(1.0f);
        mRechargeText.setAlpha(1.0f);
    }

    /**
     * Sets the recharge button's icon, text and clickability. The 0 and 3 variants show
     * "recharge"; 1 and 2 both show "cancel charge".
     */
    private void setChargeButton(int status) {
        switch (status) {
            // Same upgrade rule as the boolean overload: recharge cannot be started during a
            // system upgrade.
            case 0:
                //故障码517时不可回充
                if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                    mRechargeImage.setImageResource(R.drawable.home_charge);
                    mRechargeText.setText(getString(R.string.home_status_recharge));
                    mRechargeLayout.setClickable(false);
                    mRechargeImage.setAlpha(0.5f);
                    mRechargeText.setAlpha(0.5f);
                    return;
                }
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 1:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            case 2:
                mRechargeImage.setImageResource(R.drawable.ic_home_charge_enable);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0f);
                mRechargeText.setAlpha(1.0f);
                break;
            // Used while charging, and by codes 518 and 2101: recharge is shown but cannot be
            // tapped.
            case 3:
                mRechargeImage.setImageResource(R.drawable.home_charge);
                mRechargeText.setText(getString(R.string.home_status_recharge));
                mRechargeLayout.setClickable(false);
                mRechargeImage.setAlpha(0.5f);
                mRechargeText.setAlpha(0.5f);
                break;
            case 4:
                //按充电状态选择
                if (RobotStatus.getInstance().chargeStatus != 1 && RobotStatus.getInstance().chargeStatus != 2) {
                    // Off the charger the action is recharge; on it (status 1 or 2) recharge is
                    // greyed out.
                    setChargeButton(0);
                } else {
                    setChargeButton(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 0, 1, 2 and 5 enable the recharge button; 3 and 4 disable it; other values do nothing.
     */
    private void setStatusView(int status) {
        switch (status) {
            case 5:
            case 0:
            case 1:
            case 2:
                setChargeButton(false);
                break;
            case 4:
            case 3:
                setChargeButton(true);
                break;
        }

    }


    /**
     * Parameters are the enable flag followed by start and end times in minutes from midnight.
     * Example: "1", "1320", "420".
     */
    private void setQuietEnable(boolean enable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        params.add(mQuietStartTime + "");
        params.add(mQuietEndTime + "");
        NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.DeivceSetQuietHours, params);
    }


    /**
     * The OK button opens the settings screen in upgrade mode, unless an upgrade is already
     * running.
     */
    private void showDeviceUpgradeDialog() {
        LogUtils.i("Robot/ActivityHomeGD", "---99--> showDeviceUpgradeDialog");
        new RobotDialog(ActivityHomeGD.this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMoreDialog();
                        // During a system upgrade the dialog only closes.
                        if (RobotStatus.getInstance().faultCode == ErrorDevice.FAULT_SYSTEM_UPGRADE) {
                            return;
                        }
                        Intent intent = new Intent(ActivityHomeGD.this, ActivityDeviceSettingGD.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * 设置dialog充满屏幕
     */
    private void setMatchParent(Dialog dialog) {
        // Sizes the dialog window to the full display, anchored to the bottom, so its own layout
        // can place the panel.
        Display d = this.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);// 设置靠近屏幕底部
        params.width = d.getWidth();
        params.height = d.getHeight();
        window.setAttributes(params);
    }

    /**
     * Fan and water dialog, built once and then only resynced. Releasing a seek bar closes the
     * dialog and sends that preference; the water bar is locked when no mop is installed.
     */
    private void showPowerModeDialog() {

        if (mPowerModeDialog == null) {

            View powerModeView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode, null);

            mPowerSeekBar = (SeekBar) powerModeView.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            dismissPowerModeDialog();
                            // Marks which preference was set so the "set_preference" echo in
                            // onMQTTMessage fetches the fan value back.
                            Constant.GET_PREFRANCES_VALUE = 1;
                            // Progress 0 to 3 becomes level 1 to 4, the inverse of
                            // showFanAndWaterPower. Example: progress 2 sends 3.
                            setDevicePreferenceJava(1,seekBar.getProgress()+1);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {

                        }
                    });

            mWaterSeekBar = (SeekBar) powerModeView.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Without a mop (mop_type 0) nothing is sent.
                            if(RobotStatus.getInstance().mop_type != 0 ) {
                                dismissPowerModeDialog();
                                Constant.GET_PREFRANCES_VALUE = 2;
                                // Progress is offset by 11. Example: progress 1 sends 12, which
                                // showFanAndWaterPower maps back to index 1.
                                setDevicePreferenceJava(2, seekBar.getProgress()+11);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Without a mop, touching the bar shows a reminder and remembers where
                            // the bar was.
                            if(RobotStatus.getInstance().mop_type == 0){
                                mMobProgress = seekBar.getProgress();
                                RobotDialog dialog = new RobotDialog(ActivityHomeGD.this).builder();
                                dialog.setTitle(getString(R.string.note))
                                        .setMessage(getString(R.string.please_confirm_that_the_mop_is_installed))
                                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            }
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Snaps the bar back while no mop is installed. A remembered progress
                            // of 0 is not restored, because of the "> 0" test.
                            if(RobotStatus.getInstance().mop_type == 0 && mMobProgress >0){
                                seekBar.setProgress(mMobProgress);
                            }
                        }
                    });
            // Any touch that reaches the dialog itself closes it.
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(powerModeView);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }

        // Places each bar on its list's one enabled entry.
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }

        for (int i = 0; i < mWaterModeList.size(); i++) {
            if (mWaterModeList.get(i).isEnable()) {
                mWaterSeekBar.setProgress(i);
                break;
            }
        }

        mPowerModeDialog.show();
        // The icon shows the selected state while the dialog is open; dismissPowerModeDialog
        // restores it.
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    private void dismissPowerModeDialog() {
        if (mPowerModeDialog != null && !isFinishing()) {
            mPowerModeDialog.dismiss();
        }
        mPowerModeImage.setImageResource(R.drawable.home_adjust);
    }

    /**
     * Clean-mode grid dialog, built once. Grid taps go to clickCleanMode, and deviceType 10 uses a
     * different panel height.
     */
    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            View moreView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout layout = (LinearLayout) moreView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (AppCache.deviceType == 10){
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            } else {
                params.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            layout.setLayoutParams(params);
            GridView gridView = (GridView) moreView.findViewById(R.id.dialog_clean_mode_grid_view);
            gridView.setAdapter(mCleanModeAdapter);
            // The grid position is passed through as-is.
            gridView.setOnItemClickListener((parent, view, position, id) -> clickCleanMode(position));
            mCleanModeDialog = new Dialog(ActivityHomeGD.this,R.style.AlertDialogStyle) {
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
        // Refreshes the highlight from mCleanModeList each time the dialog opens.
        mCleanModeAdapter.notifyDataSetChanged();
        // Avoids stacking a second show on a visible dialog.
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

    /**
     * Builds the clean plan list dialog. The edit toggle, add and done rows switch between the
     * edit and control bars, and in edit mode taps open the plan editor. Outside edit mode a tap
     * only shows a loading dialog with a 10 s timeout.
     */
    private void initCleanPlanDialog() {
        View planView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView cleanListView = (ListView) planView.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) planView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = (LinearLayout) planView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) planView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) planView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) planView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) planView.findViewById(R.id.home_clean_done_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT));
        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // Deleting leaves edit mode, closes the list and asks for confirmation.
        mCleanPlanListAdapter.setOnDeleteClickListener(pos -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(pos);
        });
        cleanListView.setAdapter(mCleanPlanListAdapter);
        // In edit mode "all" opens the all-rooms plan with mode 2.
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        addLayout.setOnClickListener(v -> {
            // Adding requires history maps to be enabled in settings (cached "historyMapEnable",
            // default 1).
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            // Also requires the device's area clean flag to be 1.
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }
            List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList = mCleanPlanListAdapter
                    .getList();
            // At most five plans; the fifth blocks any more.
            if (roomCleanPlanList != null && roomCleanPlanList.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });
        doneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        // An edit-mode tap opens the editor for that plan.
        cleanListView.setOnItemClickListener((parent, view, pos, id) -> {
            LogUtils.i("Robot/ActivityHomeGD", "onItemClick : " + pos);
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getList().get(pos);
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(planView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancelling restores the non-edit state so the next opening starts clean.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });
    }

    /**
     * Closes the plan dialog and restores the grey plan icon.
     */
    protected void dismissCleanPlanDialog() {
        if (mCleanPlanDialog != null && !isFinishing()) {
            mCleanPlanDialog.dismiss();
        }
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }

    /**
     * Confirming only shows a loading dialog with a 10 s timeout.
     */
    private void showDeletePlanDialog(int position) {
        RobotDialog robotDialog = new RobotDialog(this).builder();
        robotDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Answer to the device's "noticeSaveMap" push. The dialog cannot be cancelled, so the user
     * must choose to keep the map or drop it.
     */
    private void showSaveMapDialog() {
        // Marks that a map was created in this session.
        mMapCreateSuccess = true;
        LogUtils.d("showSaveMapDialog : ", "" + mCurrentMode);
        // A single dialog instance is reused across pushes.
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(this).builder();
        }

        mSaveMapDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is sent as the boolean argument of saveMemoryMap.
                        mSaveMapFlag = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveMapFlag = false;
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, false);
            }
        });
        // Showing is skipped while finishing or while the dialog is already visible.
        if (!isFinishing() && !mSaveMapDialog.isShowing()) {
            mSaveMapDialog.show();
        }
    }

    /**
     * Used in onDestroy so a visible dialog does not outlive the activity.
     */
    private void dismissSaveMapDialog() {
        if (mSaveMapDialog != null && mSaveMapDialog.isShowing()) {
            mSaveMapDialog.dismiss();
        }
    }

    /**
     * 启动全部房间
     */
    private void startCleanPlanAllActivity(String mapName,int mode) {
        // Opens the plan editor for all rooms: plan id 1 with the "all" plan name, plus the
        // caller's mode.
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        startActivity(intent);
    }

    /**
     * 启动房间清扫设置
     */
    private void startCleanPlanActivity2(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        // A null plan opens the editor for a new plan, with an empty name and id -1.
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }


    /**
     * 启动房间清扫设置
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        // Same extras as startCleanPlanActivity2; a null plan means a new plan (empty name, id
        // -1).
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        startActivity(intent);
    }

    /**
     * 启动房间清扫设置
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalMapData) {
        // Adds the map bytes to the same extras.
        LogUtils.i("Robot/ActivityHomeGD", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (roomCleanPlan != null) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", globalMapData);
        startActivity(intent);
    }

    /**
     * Reuses the plan list layout but shows only the "new map" row, which opens the history map
     * screen.
     */
    private void initNewMapDialog() {
        View planView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout dialogLayout = (LinearLayout) planView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = (RelativeLayout) planView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = (LinearLayout) planView.findViewById(R.id.dialog_clean_list_layout);
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT));
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(planView);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);

    }

    /**
     * Map list dialog sharing the plan list layout. In edit mode taps open the all-rooms plan;
     * otherwise a tap selects that map on the device. Adding is limited to five maps.
     */
    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        final ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView allText = (TextView) view.findViewById(R.id.dialog_clean_all_text);

        final LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        final LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        // The "all" row is not used for maps.
        allText.setVisibility(View.GONE);

        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams paramsDialog = new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(paramsDialog);

        listView.setAdapter(mMapListAdapter);
        //delete list
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            // Leaves edit mode, closes the list and asks for confirmation with that map id.
            @Override
            public void onDeleteClick(int mapId) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(mapId);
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
        // A null list, or five or more maps, shows the limit toast.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the position is checked.
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // Guards against a stale position after the list changed.
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActivityHomeGD", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = list.get(position).getMapHeadId();
                String mapName = list.get(position).getMapName();
                // In edit mode the all-rooms plan opens with mode 1.
                if (mMapListAdapter.getIsEdit()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    // Selects the map with action 1; the "selectMapPlan" reply dismisses the
                    // loading dialog.
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }

        });
        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        // Cancelling leaves edit mode so the next opening shows the normal list.
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the map list when it has entries; otherwise shows the new-map dialog.
     */
    private void showMoreMapDialog() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHomeGD", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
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

    /**
     * Closes whichever map dialog is visible.
     */
    private void dismissMapDialog() {
        if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
            mNewMapDialog.dismiss();
        }
        if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
            mMoreMapDialog.dismiss();
        }
    }


    /**-----  对MapManage事件操作  -----*/
    private void initMapManageDialog() {
        // Map manage dialog with a pager of memory maps. Its buttons are routed to onClick, and
        // the point row and title follow the selected page.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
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

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);

        WindowManager.LayoutParams lp = mMapManageDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Removes the window's default padding so the content can fill it.
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });

        LogUtils.i("Robot/ActivityHomeGD", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        // The adapter shares mMemoryMapList; see that field.
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //获取当前点击地图位置信息
                mCurrentMapId = ((MemoryMap) mMapPagerAdapter.getMList().get(position)).getmMapId();
                // Selecting a page stores its map id and position, then redraws the title and
                // dots.
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateView();
    }

    /**
     * 显示 Map Manage Dialog
     */

    private void showMapManageDialog() {
        // Reloads the memory maps from the cache file on every opening.
        ArrayList<MemoryMap> cachedMemoryMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        // Filled in place to keep the adapter's list reference.
        mMemoryMapList.clear();
        if (cachedMemoryMaps != null) {
            mMemoryMapList.addAll(cachedMemoryMaps);
        }
        if (!isForPosition) {
            isForPosition = true;
            if (mMemoryMapList != null) {
                for (int i = 0; i < mMemoryMapList.size(); i++) {
                    MemoryMap memoryMap = mMemoryMapList.get(i);
                }
            }
        }
        Log.i("Robot/ActivityHomeGD", "showMapManageDialog: " + mMapPagerAdapter.getMemoryMaplist());
        updateView();
        if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
        }

        // While the robot is cleaning, the user must agree to stop it first.
        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After stopping, the dialog opens when maps are cached; otherwise the
                            // maps are requested from the device.
                            stopClean(ActivityHomeGD.this);
                            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                                mMapPagerAdapter.notifyDataSetChanged();
                                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                                    mMapManageDialog.show();
                                }
                                return;
                            }
                            // With no cached maps, the maps are requested from the device behind a
                            // 20 s loading dialog.
                            mClickMapManage = true;
                            mPlanImage.setImageResource(R.drawable.home_map);
                            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                            showTimeOutLoadingDialog(20000);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

        } else {
            // Same path as after confirmation, without stopping the robot.
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mMapPagerAdapter.notifyDataSetChanged();
                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                    mMapManageDialog.show();
                }
                return;
            }
            mClickMapManage = true;
            mPlanImage.setImageResource(R.drawable.home_map);
            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            showTimeOutLoadingDialog(20000);
        }

    }

    /**
     * Closes the dialog, clears the request flag and restores the grey plan icon.
     */
    private void dismissMapManageDialog() {
        if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
            mMapManageDialog.dismiss();
        }
        mClickMapManage = false;
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }

    /**
     * An optional argument sets the current page. With no maps the title is hidden and the main
     * button becomes "new map"; otherwise the current map's name is shown.
     */
    private void updateView(Integer... args) {
        if (args != null && args.length > 0) {
            mCurrentPosition = args[0];
        }
        LogUtils.i("Robot/ActivityHomeGD", "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            //无地图,隐藏title栏
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        }else {
            //有地图显示title栏
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                // mMapName keeps its previous value if the position is past the end.
                if (mCurrentPosition < mMemoryMapList.size()) {
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                // An unnamed map shows the default map name.
                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        /**有无地图,底部点更新*/
        updatePointLayout();
    }

    /**
     * Rebuilds one dot per memory map. Every dot has the same size; only the dot at
     * mCurrentPosition uses the selected background.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int size = mMemoryMapList == null ? 0 : mMemoryMapList.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            int selectedPx = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int deviceMarginPx = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams marginParam;
            if (i == mCurrentPosition) {
                //选中状态
                imageView.setLayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                marginParam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                //未选中状态
                imageView.setLayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                marginParam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            // Both dots get the same side margins from the device list dimension.
            marginParam.leftMargin = deviceMarginPx;
            marginParam.rightMargin = deviceMarginPx;

            //把小圆点的视图添加到容器中
            mMapPointLayout.addView(imageView, marginParam);
        }
    }

    /**-----  点击有无地图事件操作  -----*/

    private void getHistoryInfo() {
        // Asks the native layer for the clean records with no parameters.
        LogUtils.i("Robot/ActivityHomeGD", "getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.DeviceQueryCleanRecords, null);
    }

    /**
     * Opens the history map screen while fewer than five memory maps exist; if cleaning, the user
     * must stop the task first.
     */
    private void clickMapManageAddImage() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        if (mMemoryMapList != null && mMemoryMapList.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
            dismissMapManageDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    //切换地图时设备有状态的话提示用户停止
    private boolean isChangeMapAndStopRobot() {
        // True for the five actively cleaning modes; paused and go-home modes do not count.
        return (RobotStatus.getInstance().workMode == WorkMode.AUTO
                || RobotStatus.getInstance().workMode == WorkMode.CORNERS_CLEAN
                || RobotStatus.getInstance().workMode == WorkMode.MOPPING_CLEAN
                || RobotStatus.getInstance().workMode == WorkMode.AREA_CLEAN
                || RobotStatus.getInstance().workMode == WorkMode.NAVIGATION);
    }

    /**
     * Reads the map id from the map list adapter at the pager's current position.
     */
    private void clickMapManageDeleteImage() {
        int currentId = ((CleanPlanInfo.MapInfo) mMapListAdapter.getList().get(mCurrentPosition)).getMapHeadId();
        showDeleteMapDialog(currentId);
    }

    //点击启用地图
    private void clickMapManageEnable() {
        // Enables the map on the current page, first offering the add flow when no map exists.
        Log.i("Robot/ActivityHomeGD", "clickMapManageEnable: 点击点击  "+ mMemoryMapList.size());
        // With no maps, enabling behaves like adding one.
        if (mMemoryMapList.size()< 1) {
            clickMapManageAddImage();
            return;
        }
        // While cleaning, the switch needs confirmation to stop the current task.
        if (isChangeMapAndStopRobot()) {
            //提示当前状态,用户是否确定切换
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            int mapId = mMemoryMapList.get(mCurrentPosition).getmMapId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
        }
    }

    /**
     * Stops the running task, then selects the current page's map with action 1.
     */
    private void showChangeMapDialog() {
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeGD.this);
                        int mapId = mMemoryMapList.get(mCurrentPosition).getmMapId();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }


    /**
     * show dialog that stops the current task and opens the history maps
     */
    private void showChangeMapToHistoryDialog() {
        // Stops the running task, then opens the history map screen.
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stopClean(ActivityHomeGD.this);
                                startActivity(new Intent(mContext, ActivityHistoryMap.class));
                            }
                        }).setNegativeButton(mContext.getString(R.string.cancel),
                null).show();
    }

    /**
     * show delete map dialog
     *
     * @param mapId map id
     */
    private void showDeleteMapDialog(final int mapId) {
        // After confirmation it marks the pending deletion, refreshes the map list and sends
        // action 2 for the map; the selectMapPlan reply with mCrlType 2 removes the entry at
        // mCurrentPosition.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mCrlType = 2;
                                showLoadingDialog();
                                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                                mHandler.sendEmptyMessageDelayed(0,10*1000);
                                // Action 2 of userSelectMapPlan is used for deletion, action 1 for
                                // selection.
                                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }


    /**
     * Disables every grid entry except the one at mModeIndexMap.get(55), which refreshTimeArea
     * drives from repeatClean.
     */
    private void clearCleanModeFlag(){
        for(int i = 0;i < mCleanModeList.size();i++){
            if(i != mModeIndexMap.get(55)){
                mCleanModeList.get(i).setEnable(false);
            }
        }
    }

    /**
     * Highlights the entry for a mode. get returns a primitive int, so index is never null, and a
     * missing key gives 0. Example: setCleanModeFlag(11) highlights index 0.
     */
    private void setCleanModeFlag(int mode){
        clearCleanModeFlag();
        Integer index = mModeIndexMap.get(mode);
        if(index != null && index < mCleanModeList.size()){
            mCleanModeList.get(index).setEnable(true);
        }

    }


    /**
     * Positions 3 and 4 open the plan list and the clean history; others only close the dialog.
     */
    private void clickSettingMode(int position) {
        dismissMoreDialog();
        switch (position) {
            case 3:
                startActivity(new Intent(mContext, ActivityPlanListGD.class));
                break;
            case 4:
                startActivity(new Intent(mContext, ActivityHistory.class));
                break;
        }
    }




    /**
     * show clear history map dialog
     */
    private void showClearHistoryMap() {
        // The prompt warns that the task will stop unless the robot is idle; OK asks the native
        // layer to clear the history map.
        String msg = RobotStatus.getInstance().workMode
                == WorkMode.IDLE
                ? getString(R.string.home_reset_map)
                : getString(R.string.home_reset_map_and_stop_task);
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NativeCaller.DeviceMapIDClearHisttoryMap();
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }

    /**
     * Handles a tap in the clean-mode grid. With the keys from initDeviceType, positions 0 to 4
     * come out of the loop unchanged: get(0..2) returns 0..2, while keys 3 and 4 are missing and
     * return 0, so no other key matches.
     */
    private void clickCleanMode(int position) {
        // translate the selected value into its key in the mode index map
        for (int i = 0; i < mModeIndexMap.size(); i++) {
            int mode =  mModeIndexMap.get(i);
            if(mode == position){
                position = i;
                break;
            }
        }
        switch (position) {
            case 0:
                // Marks the manual request so refreshWorkMode acts on the MANUAL state when it
                // arrives.
                isClickManualControl = true;
                // Stops the current task first unless the state is still DEFAULT.
                if (RobotStatus.getInstance().workMode != WorkMode.DEFAULT)
                    stopClean(mContext);
                setCleanModeFlag(11);
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0,10*1000);
                // Manual control request with arguments 10 and 0; the loading dialog times out
                // after 10 s.
                RobotApplication.getMasterCaller().SetManualControl(AppCache.produceType.getName(),AppCache.did,10,0);

                break;
            // Edge cleaning during room selection becomes edge by room (17).
            case 1:
                if (mCurrentMode == 10) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 1;
                }
                startClean(this);
                break;
            case 55:
                clickTwiceButton();
                break;
            case 2:
                clickSpotCleanButton();
                break;
            // Scrubbing during room selection becomes scrubbing by room (16).
            case 111:
                if (mCurrentMode == 10) {
                    mCurrentMode = 16;
                } else {
                    mCurrentMode = 111;
                }
                startClean(this);
                break;
            case 3:
                startPlanListActivity();
                break;
            case 4:
                startHistoryActivity();
                break;

            // startClean reads mCurrentMode, so the mode is swapped in for that one call and then
            // restored, keeping the earlier mode as current.
            case 8:
                // start this mode once, then keep the previous mode as current
                int cacheCleanMode = mCurrentMode;
                mCurrentMode = 8;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                // Restored so later stop and pause calls still use the previous mode.
                mCurrentMode = cacheCleanMode;
                break;
            case 9:
                cacheCleanMode = mCurrentMode;
                mCurrentMode = 9;
                startClean(mContext);
                mNoMapLayout.setVisibility(View.VISIBLE);
                mAreaLayout.setVisibility(View.GONE);
                mHomeMapLayout.setVisibility(View.GONE);
                mLocationImage.setVisibility(View.VISIBLE);
                mCurrentMode = cacheCleanMode;
                break;
            case 44:
                clickAreaCleanButton();
                break;
            default:
        }
        // The grid dialog closes whatever was tapped.
        dismissMoreDialog();
    }

    /**
     * Drops queued map-preview messages (what 7) so previews stop loading while another screen is
     * open.
     */
    private void startPlanListActivity() {
        if (mHandler != null) {
            if (mHandler.hasMessages(7)) {
                mHandler.removeMessages(7);
            }
        }
        mCreatMap = false;
        startActivity(new Intent(mContext, ActivityPlanListGD.class));
    }

    /**
     * Same cleanup as startPlanListActivity before opening the history screen.
     */
    private void startHistoryActivity() {
        mCreatMap = false;
        if (mHandler != null) {
            if (mHandler.hasMessages(7)) {
                mHandler.removeMessages(7);
            }
        }
        startActivity(new Intent(mContext, ActivityHistory.class));
    }


    /**
     * Sets the title from a mode value; values not listed keep the current title.
     */
    private void setTitleModeText(int mode) {
        switch (mode) {
            case 11:
                mStatusText.setText(getString(R.string.home_mode_auto));
                break;
            case 13:
                mStatusText.setText(getString(R.string.home_mode_virtual_wall));
                break;
            case 1:
            case 17:
                mStatusText.setText(getString(R.string.home_mode_edge));
                break;
            case 15:
                mStatusText.setText(getString(R.string.home_mode_spiral));
                break;
            case 2:
                mStatusText.setText(getString(R.string.home_mode_spot));
                break;
            case 111:
            case 16:
                mStatusText.setText(getString(R.string.home_mode_scrubbing));
                break;
            case 10:
                mStatusText.setText(getString(R.string.home_mode_room_select));
                break;
            case 44:
                mStatusText.setText(getString(R.string.home_mode_area));
                break;

        }
    }

    /**
     * show dialog to start or cancel going back to the charger
     */
    private void showBackChargeDialog() {
        // No dialog while mPreFaultCode is one of the charging status codes 2101, 2103, 2105 or
        // 2106.
        if (mPreFaultCode == 2103 || mPreFaultCode == 2105 || mPreFaultCode == 2101 || mPreFaultCode == 2106) {
            return;
        }
        String msg;
        final boolean enCharge;
        // When neither broken nor already returning, the dialog offers to start recharging;
        // otherwise it offers to cancel.
        if (!RobotStatus.getInstance().workMode.isBroken() && !RobotStatus.getInstance().workMode.isRecharging()) {
            msg = getString(R.string.home_dialog_charge_ok);
            enCharge = true;
        } else {
            msg = getString(R.string.home_dialog_charge_cancel);
            enCharge = false;
        }
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // In the global go-home or global broken modes, confirming pauses
                                // the task instead of sending the charge command.
                                if (RobotStatus.getInstance().workMode != WorkMode.GLOBAL_GO_HOME
                                        && RobotStatus.getInstance().workMode != WorkMode.GLOBAL_BROKEN) {
                                    clickBackChargeJava(enCharge);
                                } else {
                                    pauseClean(ActivityHomeGD.this);
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }

    /**
     * Native recharge call with the device id and the enable flag as text.
     */
    private void clickBackCharge(boolean enable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + AppCache.did);
        params.add("" + enable);
        NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.DeviceBackCharge, params);
    }

    /**
     * Uses the grid entry at mModeIndexMap.get(55). If it is enabled, an active repeat pass needs
     * confirmation to stop, otherwise it is turned off at once; if it is disabled, turning it on
     * needs confirmation.
     */
    private void clickTwiceButton() {
        if (mCleanModeList.get(mModeIndexMap.get(55)).isEnable()) {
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
     * Sends preference 3 with 1 or 0 through setDevicePreferenceJava.
     */
    private void setTwiceEnable(boolean enable) {
        mCleanPreference = 2;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("2");
        if (enable) {
            params.add("1");
        } else {
            params.add("0");
        }
        setDevicePreferenceJava(3, enable ? 1 : 0);
    }

    private void showTwiceTipDialog(final boolean enable) {
        String msg = enable
                ? getString(R.string.home_dialog_enable_clean_twice)
                : getString(R.string.home_dialog_disable_clean_twice);
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (enable) {
                                    setTwiceEnable(true);
                                } else {
                                    // Turning repeat cleaning off from this dialog also stops the
                                    // task.
                                    setTwiceEnable(false);
                                    stopClean(ActivityHomeGD.this);
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                null).show();
    }

    /**
     * Decides what one tap of the main button does. For the six main modes the device state
     * decides (start, then stop for modes without pause, then pause while cleaning); any other
     * mode, or a state none of these tests match, follows the label in mPlayTextStatus.
     */
    private void clickCleanButton() {
        if (mCurrentMode != 11 && mCurrentMode != 13 && mCurrentMode != 2 && mCurrentMode != 111
                && mCurrentMode != 1 && mCurrentMode != 44) {
            // Label 0 starts, 2 pauses, and 1 stops.
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        } else if (RobotStatus.getInstance().workMode.showStart()) {
            startClean(this);
        } else if (RobotStatus.getInstance().workMode.hasNoPause()) {
            stopClean(this);
        } else if (RobotStatus.getInstance().workMode.isCleaning()) {
            pauseClean(this);
        } else {
            if (mPlayTextStatus == 0) {
                startClean(this);
            } else if (mPlayTextStatus == 2) {
                pauseClean(this);
            } else {
                stopClean(this);
            }
        }
    }

    /**
     * Enters room selection when history maps are on and the area flag is 1. The mode becomes 10
     * and the room set is cleared so the GlobalView callbacks start from none.
     */
    private void clickRoomSelectButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickRoomSelectButton");
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        // Area clean flag 1 is required, as for adding plans.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }
        // With no map chosen yet or no rooms picked, a loading dialog with a timeout covers the
        // wait.
        if (mCurrentMapId == 0 || mSelectRoomSet.size() < 1) {
            showTimeOutLoadingDialog();
        }
        mCurrentMode = 10;
        mAreaLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        mSelectRoomSet.clear();
    }

    /**
     * Stops any running task, then starts spot cleaning behind a 10 s loading dialog.
     */
    private void clickSpotCleanButton() {
        LogUtils.i("Robot/ActivityHomeGD", "clickSpotCleanButton");
        if (RobotStatus.getInstance().workMode != WorkMode.IDLE) {
            stopClean(mContext);
        }
        mCurrentMode = 2;
        startClean(this);
        // Forces IDLE locally, so the next status report's comparison in refreshStatus sees a
        // change.
        RobotStatus.getInstance().workMode = WorkMode.IDLE;
        showLoadingDialog();
        mHandler.sendEmptyMessageDelayed(0,10*1000);
        setSpotDetectListener();
    }

    /**
     * Shows the edit toolbar in place of the controls. Area (44) and wall (13) each set their own
     * title and type 9 prompt.
     */
    private void showEditLayout(){
        mControlLayout.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        if(mCurrentMode == 44){
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_area_edit));
            handleWarn(9,2);
        }else if(mCurrentMode == 13){
            mAddImage.setImageResource(R.drawable.home_wall_add);
            mStatusText.setText(getString(R.string.home_title_wall_edit));
            handleWarn(9,3);
        }
    }

    /**
     * Control bar with the area edit tool only; handleWarn(9, 0) removes any leftover editing
     * prompt.
     */
    private void showAreaWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.VISIBLE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);
    }

    /**
     * Control bar with the room and wall tools; the prompt is left as it is.
     */
    private void showRoomSelectWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * Control bar with the wall tool only, clearing editing prompts.
     */
    private void showWallWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);
    }

    /**
     * Same layout as showWallWidget.
     */
    private void showSpotWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);

        setSpotDetectListener();
    }

    /**
     * Control bar with no side tools, clearing editing prompts.
     */
    private void showNoneWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.GONE);
        mAreaEditLayout.setVisibility(View.GONE);
        setTitleModeText(mCurrentMode);
        handleWarn(9,0);
    }

    /**
     * Same tools as showWallWidget but leaves the prompt as it is.
     */
    private void showAllWidget(){
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

    /**
     * work clean-------------------------------------------------------------------------------
     */
    private void startClean(Context context) {
        if (isOpenLog) {
            mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "开始清扫\n"));
        }

        LogUtils.i("Robot/ActivityHomeGD", "startClean -> mCurrentMode = " + mCurrentMode + ", RobotStatus.getInstance().workMode =" + RobotStatus.getInstance().workMode);

        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(AppCache.did + "");
        params.add("1");
        // Maps mCurrentMode to a device clean-mode code with action 1 (start): 11 and 13 to 0, 1
        // to 1, 15 to 5, 2 to 11, 111 to 2, 9 to 8, 44 to 6. The room modes 10, 17 and 16 go
        // through setRoomClean with room modes 0, 2 and 1. Other values send nothing.
        switch (mCurrentMode) {
            case 11:
            case 13:
                setCleanModeJava(0, 1);
                // A positive package id means a map has already been received, so the drawn robot
                // position is reset before a new auto run.
                if(Constants.PACKAGE_ID > 0){
                    mMapApi.resetLocation(RobotStatus.getInstance().chargeStatus);
                }
                break;
            case 1:
                setCleanModeJava(1, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 2:
                setCleanModeJava(11, 1);
                break;
            case 111:
                setCleanModeJava(2, 1);
                break;
            case 9:
                setCleanModeJava(8, 1);
                break;
            case 10:
                setRoomClean(0, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 44:
                setCleanModeJava(6, 1);
                break;
        }

    }

    /**
     * Set specific room cleaning
     *
     * @param mode   room clean mode: 0 auto, 1 scrubbing, 2 edge
     */
    private void setRoomClean(int mode, int actionType) {
        // Sends the selected rooms with the given room mode and action. With no room selected,
        // only a toast appears and nothing is sent.
        int roomCount = mSelectRoomSet.size();
        Log.i("Robot/ActivityHomeGD", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (roomCount < 1) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        // Byte order follows the set's iteration order, not the order of selection.
        byte[] selectRooms = new byte[roomCount];
        int i = 0;
        for (Byte roomId : mSelectRoomSet) {
            selectRooms[i] = roomId;
            i++;
        }
        Log.e("Robot/ActivityHomeGD", "startClean: CLEAN_MODE_ROOM  selectRooms "+Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, mode, actionType, selectRooms);
    }

    /**
     * 停止清扫
     */
    public void stopClean(Context context) {
        if (isOpenLog) {
            mLogText = mLogText.insert(0, Utils.getLogTime() + "\u505c\u6b62\u6e05\u626b\n");
            mTvLogInfo.setText(mLogText);
        }

        LogUtils.i("Robot/ActivityHomeGD", "stopClean -> mCurrentMode : " + mCurrentMode + ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);

        List<String> objects = NativeCallerImpl.getInstance().getListParams();
        objects.add("" + AppCache.did);
        objects.add("0");
        // Action 0 (stop) for the same mode mapping as startClean. The room modes and any other
        // value fall through to the auto code 0.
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
        List<String> objects = NativeCallerImpl.getInstance().getListParams();
        objects.add("" + AppCache.did);
        objects.add("3");
        // Action 3 for the main modes; any other mode goes to the native auto-clean call with the
        // device id and "3".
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
                NativeCallerImpl.getInstance().invokeNative(context, DeviceRsp.DeviceCleanAuto, objects);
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
        List<String> objects = NativeCallerImpl.getInstance().getListParams();
        objects.add("" + AppCache.did);
        objects.add("2");
        // Action 2 (pause). Room modes pause through setRoomClean with the same room mode codes
        // used to start them.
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
            // Pausing auto also posts an upload request (message 9), so the paused map is
            // complete.
            case 11: {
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
        // Confirmation that stops the current task.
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
        // Crops a square around the rectangle crop = {x, y, w, h}. The side is the longer of w and
        // h divided by 0.618, clamped to the source width. Example: w 100 and h 60 give side 161,
        // offsetX (161 - 100) / 2 = 30 and offsetY 161 - 30 = 131, so the crop starts at (x - 30,
        // y - 131).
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
            ww = (int) (w / 0.618);
            if (ww > source.getWidth())
                ww = source.getWidth();
            Log.i("Robot/ActivityHomeGD", "ImageCrop:  ww " + x + " ,w " + w);

            offsetX = (ww - w) / 2;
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

        // createBitmap throws when the square leaves the source; the exception is printed and the
        // method returns null.
        try {
            bitmap = Bitmap.createBitmap(source, x, y, ww, ww, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The source is recycled when asked and not the same object as the result, which includes
        // the null result after a failed crop.
        if (isRecycl && !source.equals(bitmap) && !source.isRecycled()) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * During device setup, back returns to the device list. The modes listed first ask before
     * leaving, area and wall editing swallow the key, and all other modes leave normally.
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("Robot/ActivityHomeGD", "onBackPressed -> mCurrentMode : " + mCurrentMode + "," + "mCurrentMode:" + mCurrentMode +
                ", RobotStatus.getInstance().workMode : " + RobotStatus.getInstance().workMode);
        if (mIsConfing) {
            startActivity(new Intent(this, ActHomeDevices.class));
            finish();
            return;
        }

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
            // Area (44) and wall (13) editing consume the back key.
            case 13:
                break;
            default:
                super.onBackPressed();
                break;
        }
    }


    /**
     * Confirmation to leave a special mode by stopping it. Unlisted modes return without a dialog.
     */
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
                return;
        }
        RobotDialog mStopDialog = new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), v -> {
                    stopClean(ActivityHomeGD.this);
                    // Leaving room mode also resets the local state to IDLE and auto, and clears
                    // the selected rooms.
                    if (mCurrentMode == 10) {
                        RobotStatus.getInstance().workMode = WorkMode.IDLE;
                        mCurrentMode = 11;
                        mSelectRoomSet.clear();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        mStopDialog.show();
    }

    /**
     * The map cache is written on every stop, not only when finishing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        saveCacheMap();

    }

    /**
     * On a new thread: in AUTO or AUTO_PAUSE, the map points and robot position are saved under
     * the product name and device serial when at least one type-1 point exists; in other modes
     * both entries are cleared. refreshStatus reads them on the first report.
     */
    private synchronized void saveCacheMap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE) {

                    if (mMapApi == null) {
                        return;
                    }
                    List<PositionInfo> allMapList = mMapApi.getAllMapList();

                    PositionInfo robotPos = mMapApi.getmRobotPos();
                    int index = 0;
                    // Stops at the first type-1 point; without one the previous cache stays as it
                    // was.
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
                    // Any other mode stores null so an old map is not restored later.
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, AppCache.produceType.getName(), AppCache.devsn, null);
                    SharedPreferenceUtil.saveObject(ActivityHomeGD.this, "cleanRobot", AppCache.devsn, null);
                }
            }
        }).start();
    }


    /**
     * Removes queued messages, unsubscribes the topics, closes dialogs and stops both map timers.
     * It also resets the shared static state (RobotStatus mode, package ids, preference marker,
     * MapInfo) before super.onDestroy, so the next home screen starts from defaults.
     */
    @Override
    public void onDestroy() {
        if (mHandler.hasMessages(8)) {
            mHandler.removeMessages(8);
        }

        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }


        // Cleared so the static map size is set again by the next initMap.
        MapInfo.setMapInfo(null);
        RobotApplication.getMasterCaller().unsubscribe(mTopics);

        // Drops every remaining message and callback, including the lock loop.
        mHandler.removeCallbacksAndMessages(null);

        dismissSaveMapDialog();
        dismissMoreDialog();
        dismissLoadingDialog();
        dismissMapManageDialog();
        RobotStatus.getInstance().workMode = WorkMode.DEFAULT;
        mHomeMapLayout.removeAllViews();
        cancelGetMapTimer();
        cancelFirstGetMapTimer();
        // Restores the throttle values that message 9 checks: PACKAGE_ID 0 and
        // LAST_UPLOAD_PACKAGE_ID -1.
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

    /**
     * Listens for connectivity broadcasts with this screen as the listener.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播
        this.registerReceiver(mNetChangeBroadcast, filter);
    }

    /**
     * Detaches the listener before unregistering; an IllegalArgumentException when the receiver
     * was not registered is logged and ignored.
     */
    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            mNetChangeBroadcast.setNetEventListener(null);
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

    /**
     * Type 1002 carries an image that is decoded and posted as message 3; type 1003 carries text
     * posted as message 4. Other types are ignored.
     */
    @Override
    public void onReceiveData(byte data[], int dataType) {
        if (dataType == 1002) {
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
            // The bytes are decoded with the platform default charset.
            String ota_path = new String(data, 0, data.length);
            LogUtils.e("Robot/ActivityHomeGD", "GetDeviceSSIDIP->string:" + ota_path);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = ota_path;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Responses to master requests: device list, lock, clean mode (closes the loading dialog),
     * account expiry for request 101 with code 9, and sweeping info.
     */
    @Override
    //reqId事件id, errCode错误码, message消息体
    public void onResponse(int reqId, int errCode, String message) {
        super.onResponse(reqId, errCode, message);
        Log.i("Robot/ActivityHomeGD", "onResponse: cmd: " + reqId + " , code: " + errCode + " , " + message);
        switch (reqId) {
            case MasterRequest.CMD_GET_DEVICE_LIST://拿设备信息
                getDeviceListResponseJava(errCode, message);
                break;
            case MasterRequest.CMD_LOCK_DEVICE:
                lockAtDeviceResponseJava(errCode, message);
                break;
            case MasterRequest.CMD_SET_CLEAN_MODE:
                dismissLoadingDialog();
                break;
            case 101:
                if (errCode == 9) {
                    accountExpiredJava();
                }
                break;
            case MasterRequest.CMD_SET_DEVICE_DEAUFLT:
                System.out.println(">> xc set default device");
                break;
            // Sweeping info leads to the history map download used for the idle map.
            case MasterRequest.CMD_GET_SWEEPING_INFO:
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
        // Runs on the UI thread. Devices are kept if they have a positive robot id, version info,
        // a non-old OTA version and a supported model; the list is saved per user, and the entry
        // matching the selected serial and id is marked default.
        ActivityHomeGD.this.runOnUiThread(() -> {
            if (cmd == 0) {
                Gson gson = new Gson();
                DeviceInfoList deviceInfoList = gson.fromJson(msg, DeviceInfoList.class);
                List<DeviceInfo> result = deviceInfoList.getResult();
                mDeviceList.clear();
                for (DeviceInfo info : result) {
                    // Entries without a robot id are skipped.
                    if (info.getRobotId() <= 0) {
                        continue;
                    }
                    info.parseVersion();
                    info.parseDeviceStatus();
                    if (info.getVersionsInfo() == null || info.getVersionsInfo().size() <= 0) {
                        continue;
                    }
                    // Devices whose first version entry reports an old OTA control version are
                    // skipped.
                    if (VersionUtil.isOldOTAVersion(info.getVersionsInfo().get(0).getCtrlVersion())) {
                        continue;
                    }
                    //只保留支持的型号
                    if (VersionUtil.containSupportVersion(info.getModeType())) {
                        mDeviceList.add(info);
                    }
                    // Saved inside the loop, so the file is rewritten for each device that passes
                    // the version checks.
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (userId != -1) {
                        SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                    }

                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        for (DeviceInfo deviceInfo : mDeviceList) {
                            // Both the serial (ignoring case) and the id must match the selected
                            // device.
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
        // The JSON "value" field carries the device id; an offline notice for the selected device
        // disables the controls. Parse errors are logged.
        try {
            JsonParser parer = new JsonParser();
            JsonObject json = (JsonObject) parer.parse(msg);
            int did = json.get("value").getAsInt();
            if (did == AppCache.did) {
                setButtonDisable();
                setStatusView(0);
                if (isOpenLog) {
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
        // An online notice for the selected device enables the controls again.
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
        // On result 0 the loading dialog closes, and a pending deletion (mCrlType 2) removes the
        // current entry from both lists; when no memory map remains, the cached file is deleted
        // too. mCrlType is reset to 0 after any reply that parses.
        try {
            JsonParser parer = new JsonParser();
            JsonObject json = (JsonObject) parer.parse(msg);
            int result = json.get("result").getAsInt();
            if (result == 0) {
                dismissLoadingDialog();
                if (mCrlType == 2) {
                    mMapList.remove(mCurrentPosition);
                    mMemoryMapList.remove(mCurrentPosition);
                    mMapPagerAdapter.notifyDataSetChanged();
                    if (mMemoryMapList.size() < 1) {
                        //删除缓存的memoryMapList
                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                    }
                }
            }
            mCrlType = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles a lock reply. Success stops the retry loop, raises the interval to 60 s and asks for
     * status, time and upgrade info; failure or code -1 retries at once and counts the attempt;
     * code 17 stops the loop.
     */
    private void lockAtDeviceResponseJava(int respCode, String json) {

        try {
            if (respCode == 0) {

                mHandler.hasMessages(5);
                JSONObject object = new JSONObject(json);
                int result = (int) object.get("result");
                int did = (int) object.get("did");
                // Replies for another device are ignored.
                if (did != AppCache.did) return;
                if (isOpenLog) {
                    mLogText.insert(0, Utils.getLogTime() + "控制权响应result: " + result + "\n");
                    mTvLogInfo.setText(mLogText);
                }
                Log.i("Robot/ActivityHomeGD", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result);
                if (result == 0) {
                    // Success resets the attempt count that dealLockDeviceTimeOut checks.
                    lockDeviceCount = 0;
                    mLockTime = 60;
                    getDeviceStatusJava(AppCache.did);
                    // Time and upgrade info are requested only until the device has answered them
                    // once (see mIsStetTime and mIsGetUpgradeVersion).
                    if (mIsStetTime) {
                        RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
                    }
                    if (mIsGetUpgradeVersion) {
                        LogUtils.i("Robot/ActivityHomeGD", "---99--> GetUpgradePacketInfo 3");
                        RobotApplication.getMasterCaller().GetUpgradePacketInfo(AppCache.produceType.getName(), AppCache.did);
                    }
                    // Removing message 5 ends the handler's lock loop.
                    if (mHandler.hasMessages(5)) {
                        mHandler.removeMessages(5);
                    }
                } else {
                    // A refused lock retries right away as well as on the next loop tick.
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
     * Above 30 attempts a toast is shown and the screen closes, going back to the device list
     * during setup. Example: the 31st counted attempt triggers it.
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
        // Resets the upload counter and asks the server for the global map of the current task.
        getAllMapCount = 0;
        RobotApplication.getMasterCaller().GetGlobalMapData(mTaskId, AppCache.produceType.getName(), AppCache.did, mToken);
        Log.e("Robot/ActivityHomeGD", "---100-->开始拉全图taskIdId ------->>> ：" + mTaskId);

    }

    /**
     * When the device's timezone offset (in seconds) differs from the phone's, the phone time is
     * sent and the device offset is cached. Example: a phone at UTC+8 has offset 28800.
     */
    private void getDeviceTimeResponseJava(String json) {

        try {
            JsonObject responseDataJson = new JsonParser().parse(json).getAsJsonObject();
            int did = responseDataJson.get("did").getAsInt();
            if (did != AppCache.did) return;
            int deviceTime = responseDataJson.get("deviceTime").getAsInt();
            int deviceTimezone = responseDataJson.get("deviceTimezone").getAsInt();
            // TimeZone.getOffset returns milliseconds, including daylight saving, so dividing by
            // 1000 gives seconds like the device field.
            int appTimeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;

            Log.i("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L)));
            if (deviceTimezone != appTimeZone) {
                RobotApplication.getMasterCaller().SetDeviceTime(AppCache.produceType.getName(), AppCache.did);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "deviceTimeZone", deviceTimezone);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Result 0 confirms set_time, so later lock successes skip it.
     */
    private void setDeviceTimeResponseJava(String json) {

        try {
            JsonObject responseDataJson = new JsonParser().parse(json).getAsJsonObject();
            int did = responseDataJson.get("did").getAsInt();
            if (did != AppCache.did) return;
            int result = responseDataJson.get("result").getAsInt();
            if (result == 0) {
                mIsStetTime = false;
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Every command shows a loading dialog with a timeout; the CMD_SET_CLEAN_MODE response or an
     * MQTT reply closes it.
     */
    private void setCleanModeJava(int mCleanMode, int mWorkMode) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, mCleanMode, mWorkMode, 0);
    }

    private void setCleanNavigationModeJava(int mCleanMode, int mWorkMode, float ratio, float angle) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanNavigationMode(AppCache.produceType.getName(), AppCache.did, mCleanMode, mWorkMode, ratio, angle);
    }

    /**
     * Clean mode 3 with action 1 starts recharging and 0 cancels it.
     */
    private void clickBackChargeJava(boolean isBak) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), AppCache.did, 3, isBak ? 1 : 0, 0);
    }

    /**
     * The first argument picks the preference (1 fan, 2 water and 3 repeat cleaning in this class)
     * and the second is its value.
     */
    private void setDevicePreferenceJava(int mAutoVoice, int mRecoverStudy) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetDevicePreference(AppCache.produceType.getName(), AppCache.did, mAutoVoice, mRecoverStudy);
    }

    /**
     * Device control command 3, the same one the relocate button sends through the caller.
     */
    private void seekLocationJava() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
    }

    /**
     * 获取当前MCU版本
     */
    private void getUpgradePacketInfoResponseJava(String json) {
        // Caches upgrade info. "newVersion" becomes 3 when both MCU and Wi-Fi updates exist, 1 for
        // MCU only, 2 for Wi-Fi only and 0 otherwise; initData shows the badge when it is above 0.
        Log.e("Robot/ActivityHomeGD", "---99-->当前MCU0:" + json);
        try {
            Gson gson = new Gson();
            DeviceUpgradeInfo deviceUpgradeInfo = gson.fromJson(json, DeviceUpgradeInfo.class);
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
            // The target is the MCU version when only MCU has an update; otherwise it is the Wi-Fi
            // version.
            if (deviceUpgradeInfo.getNewVersion() == 1) {
                String targetVersion = (newVersion == 1) ? deviceUpgradeInfo.getOtaMcuVersion() : deviceUpgradeInfo.getOtaWifiVersion();
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "targetVersion", targetVersion);
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: --  " + e.getMessage());
        }
    }

    /**
     * Draws the charger at the reported x and y. While charging or charged, it is redrawn at the
     * same constant coordinates refreshStatus uses.
     */
    private void parseGetChargingPos(String itemStr) {


        try {
            JsonObject options = new JsonParser().parse(itemStr).getAsJsonObject();
            int posX = options.get("x").getAsInt();
            int posY = options.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "充电座:X:" + posX + ",y:" + posY + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetChargingPos002: --  " + RobotStatus.getInstance().chargeStatus + " ,x=" + posX + " ,y=" + posY);
            mMapApi.updateChargePos(posX, posY);
            if (RobotStatus.getInstance().chargeStatus == 1 || RobotStatus.getInstance().chargeStatus == 2) {
                if (AppCache.deviceType == 13) {
                    mMapApi.updateChargePos(60, 60);
                } else {
                    // 如果充电中或充满 修正位置
                    mMapApi.updateChargePos(147, 149);
                }
                mMapApi.checkPoseToChargeBase();
            }

        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "getDeviceInfoResponseJava: -- " + e);
        }
    }

    /**
     * Moves the robot marker only when off the charger and either idle with a history map loaded
     * or in AUTO_PAUSE; other states keep the marker from live packets.
     */
    private void parseGetRobotPos(String itemStr) {

        try {
            JsonObject options = new JsonParser().parse(itemStr).getAsJsonObject();
            int posX = options.get("x").getAsInt();
            int posY = options.get("y").getAsInt();
            if (isOpenLog) {
                mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "机器人位置:X:" + posX + ",y:" + posY + "\n"));
            }
            Log.e("Robot/ActivityHomeGD", "parseGetRobotPos机器人状态：" + RobotStatus.getInstance().chargeStatus + " ,机器人x：" + posX + " ,机器人y：" + posY);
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
     * Moves the robot only when the point lies inside the polygons made by the type-1 (cleanable)
     * points; with no such points nothing changes.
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

    /**
     * getMapAll results: 0 (uploaded) and 2 (too frequent) both pull the map from the server; 1
     * only logs.
     */
    private void parseGetMapAll(String itemStr) {
        Log.e("Robot/ActivityHomeGD", "---100-->设备上传地图结果：" + itemStr);
        try {
            JsonObject responseDataJson = new JsonParser().parse(itemStr).getAsJsonObject();

            int result = responseDataJson.get("result").getAsInt();

            if (result == 0) {  // 成功
                Log.e("Robot/ActivityHomeGD", "---99-->3设备上传地图成功，APP从服务器拉图");
                getGlobalMapDataJava(2);
            } else if (result == 2) {
                Log.e("Robot/ActivityHomeGD", "---99-->2 拉图太频繁，仍然从服务器拉一次，因为可能是其他用户从设备拉取了");
                getGlobalMapDataJava(2);
            } else if (result == 1) {
                Log.e("Robot/ActivityHomeGD", "---99-->1 设备上传错误");
            }
        } catch (Exception e) {
            Log.e("Robot/ActivityHomeGD", "parseGetMapAll: --  " + e);
        }
    }


    /**
     * On success, parses the history on the io scheduler, stores the records and downloads the
     * first one with a map address.
     */
    private void getHistoryInfoResponseJava(int respCode, String json){
        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava1011: "+json );

        if (respCode == 0) {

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
                    recordList = sweepInfoRsp.getResult().getData();
                    try {
                        //获取地图，从服务器读取
                        getHistoryMapUrl(0);
                        Log.e("Robot/ActivityHomeGD", "getHistoryInfoResponseJava:------?>>> "+mTaskId );

                        // This loop only logs; it does not change recordList or the task id.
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
     * Walks the records from position until it finds a non-empty map address, then downloads that
     * one. Example: if record 0 has no address and record 1 does, record 1 is downloaded. The loop
     * body always returns on its first pass.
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


    /**
     * Downloads one history map file, decodes its points and, when the device is idle, draws them.
     * For deviceType 13 the record must contain type-1 points, otherwise the next record is tried,
     * and a usable one also triggers a robot position request.
     */
    private void getImageBitmap(String url, final int position,long  taskId) {
        EasyHttp.downLoad(url)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // The percentage is bytes read times 100 over the total. Example: 512 of
                        // 2048 bytes gives 25.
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
                            // Reads the whole downloaded file; an empty file stops here.
                            byte[] mapStreamBytes = FileIOUtils.readFile2BytesByChannel(path);

                            if (mapStreamBytes.length<=0){return;}

                            Log.e("Robot/ActivityHomeGD", "onComplete: "+mapStreamBytes.length );
                            if (mapStreamBytes.length > 0) {
                                historyCachedata = MapProcessUtil.processMapData(mapStreamBytes);
                                if (historyCachedata !=null&&historyCachedata.size()>0) {
                                    // Only an idle device draws the history map; in other modes
                                    // the points are stored but not drawn.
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

                                            if (count > 0) {
                                                mMapApi.updateMapData(historyCachedata);
                                                // The task id of the drawn record is kept in
                                                // robotTaskId.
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
                            // Drops queued message 8 once a download has finished.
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

    /**
     * Handles every MQTT event on the main thread. An empty topic is an outgoing message and is
     * only logged. The real-time map topic and "get_map_bytes" carry binary map data; everything
     * else is JSON routed by its "control" tag. Exceptions are swallowed, so a bad message does
     * not stop later ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMQTTMessage(MQTTMessage message) {
        Log.i("Robot/ActivityHomeGD", "getMqttMessage11: ---->>>" + TOPIC_DEVICE_MAP_SYN + "<---->message.getTopic()==" + message.getTopic());
        Log.i("Robot/ActivityHomeGD", "getMqttMessage: ---->>>" + message.getMessage() + " topic=" + message.getTopic());
        try {
            // Messages without a topic are this app's own outgoing messages, logged when the debug
            // view is on.
            if (!TextUtils.isEmpty(message.getMessage()) && TextUtils.isEmpty(message.getTopic())) {
                if (message.getMessage().contains("lock_device")) {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在发起控制设备..." + "\n"));
                } else {
                    if (isOpenLog)
                        mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT发送" + message.getMessage() + "\n"));
                }
            }
            // Any incoming message closes a loading dialog.
            if (!TextUtils.isEmpty(message.getMessage()) && !TextUtils.isEmpty(message.getTopic())) {
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTimes() + "MQTT接收" + message.getMessage() + "\n"));
                dismissLoadingDialog();
            }
            // Real-time packets are drawn only while a task runs in AUTO or AUTO_PAUSE.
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
                // A full map reply. An empty body marks the full map as received and stops the
                // first-map loop.
                final byte[] data = message.getBinaryData();
                if (data.length == 0) {
                    Log.e("Robot/ActivityHomeGD", "---100-->拉全图结果,全图长度------->>> ：" + data.length);
                }
                if (data.length == 0) {
                    mMapApi.mReviceAllMap = true;
                }
                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在解析全图,长度:" + data.length + "字节" + "\n"));

                if (data.length > 0) {
                    // The first point's packId is the package id of the whole map.
                    final List<PositionInfo> positionInfos = MapProcessUtil.processMapData(data);
                    if (positionInfos != null && positionInfos.size() > 0) {
                        mGloblePkIdTv.setText("" + positionInfos.get(0).packId);
                    }
                    // The first non-empty full map ends the ten-second loop and, in AUTO_PAUSE,
                    // may ask for the robot position.
                    if (firstLoadAllMap) {
                        firstLoadAllMap = false;
                        Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60s");
                        cancelFirstGetMapTimer();
                        updateAutoPauseMap(positionInfos);
                    }
                    mRecTime = System.currentTimeMillis();
                    mMapApi.setMapWidthAndHeight(MapInfo.getMapInfo());
                    Log.i("Robot/ActivityHomeGD", "---99-->packageID 全图:" + positionInfos.get(0).packId + " ,本地缓存: " + Constants.PACKAGE_ID + ",lastPackageId:" + lastPackageId);
                    if (isOpenLog)
                        mTvPackageIdLog.setText(mLogPackageId.insert(0, "解析全图packageId-->" + positionInfos.get(0).packId + "\n"));
                    // A map with no type-1 (cleanable) point is dropped before the package-id
                    // checks.
                    if (null != positionInfos && positionInfos.size() > 0) {
                        boolean mIsArea = false;
                        for (PositionInfo kv : positionInfos) {
                            if (kv.getType() == 1) {
                                mIsArea = true;
                                break;
                            }
                        }
                        if (!mIsArea) {
                            return;
                        }
                    }

                    //1、断点
                    if ((lastPackageId - positionInfos.get(0).packId > 10)
                            && positionInfos.get(0).packId != 0 && lastPackageId != 0) {
                        // isFastOneSecondUpLoad throttles the message-9 request so that repeated
                        // full maps within the same second post it only once. The key is a fixed
                        // constant shared with the branch at line 169.
                        if (!ButtonUtil.getInstance().isFastOneSecondUpLoad(1048576)) {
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
                        if (!ButtonUtil.getInstance().isFastOneSecondUpLoad(1048576)) {
                            Message msg = mHandler.obtainMessage(9, false);
                            mHandler.sendMessage(msg);
                        }
                    } else if (RobotStatus.getInstance().chargeStatus == 0) {
                        if (!ButtonUtil.getInstance().isFastOneSecondUpLoad((int) positionInfos.get(0).packId)) {
                            Log.e("Robot/ActivityHomeGD", "---99-->实时点累积最小packageID1:" + mMapApi.getPointMinPackageId() + ",全图packageId:" + positionInfos.get(0).packId);
                            lastPackageId = 0;
                            mMapApi.mReviceAllMap = true;
                            mMapApi.updateMapDataCache(positionInfos);
                        }
                    }
                    // A single point at (0, 0) carries an error text, which is posted as a log
                    // message.
                    if (null != positionInfos && positionInfos.size() == 1 && positionInfos.get(0).getX() == 0 && positionInfos.get(0).getY() == 0) {
                        EventBus.getDefault().post(new LogMessage("run_log_message", positionInfos.get(0).getErrorText(), 1));
                    }
                } else {
                    cancelFirstGetMapTimer();
                    return;
                }
            }

            // The "control" field of the JSON body picks the handler; a non-JSON body or a missing
            // field leaves the tag empty, so nothing below matches.
            String tag = "";

            String content = message.getMessage();
            try {
                // Messages for any other device id stop here.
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
            // "status" is a push and "get_status" a reply; both update the screen through
            // refreshStatus.
            if (TextUtils.equals(tag, "status") || TextUtils.equals(tag, "get_status")) {
                DeviceCurrentStatus deviceCurrentStatus;
                try {
                    deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
                } catch (Exception e) {
                    deviceCurrentStatus = null;
                }
                if (deviceCurrentStatus == null) return;

                // A pushed status also sets the lock interval to 60 s and marks the device as
                // controllable.
                if (TextUtils.equals(tag, "status")) {
                    //如果推送消息是返回status
                    mHandler.hasMessages(5);
                    //如果收到status则延时60s锁定设备过期
                    mLockTime = 60;
                    canControlDevice = true;
                }

                // Stored before refreshStatus, so room and plan buttons use the newest flag.
                mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
                refreshStatus(deviceCurrentStatus);

            } else if (TextUtils.equals(tag, "lock_device")) {

                if (isOpenLog)
                    mTvLogInfo.setText(mLogText.insert(0, Utils.getLogTime() + "正在获取设备控制权" + "\n"));
                // A lock_device push is handled like a successful lock response.
                lockAtDeviceResponseJava(0, content);

                // The first lock reply starts the ten-second first-map loop.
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
                // After a set, the echoed preference is fetched back unless the marker is 4 or 5.
                if (Constant.GET_PREFRANCES_VALUE != 5 && Constant.GET_PREFRANCES_VALUE != 4) {
                    RobotApplication.getMasterCaller().GetDevicePreference(
                            AppCache.produceType.getName(), AppCache.did, Constant.GET_PREFRANCES_VALUE);
                }

            } else if (TextUtils.equals(tag, "get_preference")) {
                // The reply updates the fan or water level chosen by the marker set when the seek
                // bar was released.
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
                // Cleared before parsing so the request is not repeated even if parsing fails.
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

    /**
     * In AUTO_PAUSE, a full map of at least 14400 points that contains a type-1 point triggers a
     * robot position request.
     */
    private void updateAutoPauseMap(List<PositionInfo> positionInfos) {
        if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && null != positionInfos && positionInfos.size() >= 14400) {
            boolean isRobPoint = false;
            for (int i = 0; i < positionInfos.size(); i++) {
                if (positionInfos.get(i).getType() == 1) {
                    isRobPoint = true;
                    break;
                }
            }
            int soCont1 = isRobPoint ? 1 : 0;
            Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont1：" + soCont1);
            if (soCont1 > 0) {
                Log.e("Robot/ActivityHomeGD", "---99-->清除掉5s的定时循环,心跳中会自动开启60soCont2：" + soCont1);
                RobotApplication.getMasterCaller().GetRobotPosition(AppCache.produceType.getName(), AppCache.did);
            }
        }
    }

    /**
     * Rebuilds buffered map points from JSON. "mapdata" is a JSON string holding an array of rows,
     * each a packId followed by x, y, type triples. Example: [7, 10, 20, 1, 11, 20, 1] gives two
     * points with packId 7, and [8] gives a placeholder at (0, 0) with type 3.
     */
    private void parseBufferMapData(String content) {
        LogUtils.i("Robot/ActivityHomeGD", "缓存图数据:" + content);
        try {
            int result = new JsonParser().parse(content).getAsJsonObject().get("result").getAsInt();
            if (result == 0) {
                String json = new JsonParser().parse(content).getAsJsonObject().get("mapdata").toString();
                // toString() on a string element keeps its quotes, so the first and last
                // characters are removed before parsing the inner array.
                String withoutLast = json.substring(0, json.length() - 1);
                String mapDataText = withoutLast.substring(1, withoutLast.length());
                LogUtils.i("Robot/ActivityHomeGD", "缓存图数据11:" + mapDataText);
                JsonArray jsonArray = new JsonParser().parse(mapDataText).getAsJsonArray();
                List<PositionInfo> mapBeanList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement asJsonArray = jsonArray.get(i);
                    JsonArray asJsonArray1 = asJsonArray.getAsJsonArray();
                    // Rows with two or three values produce no point.
                    if (asJsonArray1.size() >= 4) {
                        // Only complete triples are read. Example: a row of 8 values gives 7 / 3 =
                        // 2 points, and the last value is ignored.
                        for (int j = 0; j < asJsonArray1.size() / 3; j++) {
                            PositionInfo kv = new PositionInfo();
                            kv.setX(asJsonArray1.get(3 * j + 1).getAsInt());
                            kv.setY(asJsonArray1.get(3 * j + 2).getAsInt());
                            kv.setType(asJsonArray1.get(3 * j + 3).getAsInt());
                            kv.packId = asJsonArray1.get(0).getAsInt();
                            mapBeanList.add(kv);
                        }
                    }
                    if (asJsonArray1.size() == 1) {
                        PositionInfo kv = new PositionInfo();
                        kv.setX(0);
                        kv.setY( 0 );
                        kv.setType( 3 );
                        kv.packId = asJsonArray1.get(0).getAsInt();
                        mapBeanList.add(kv);
                    }
                }
                // Buffered points are applied and drawing resumes.
                mMapApi.setBufferList(mapBeanList);
                mMapApi.setStopUpDateMap(false);//恢复绘制--拉取缓存图之后，恢复绘制
            } else {
                // A non-zero result asks for a full upload and marks the full map as not received.
                Message msg = mHandler.obtainMessage(9, false);
                mHandler.sendMessage(msg);
                mMapApi.mReviceAllMap = false;
            }
        } catch (Exception e) {
            LogUtils.i("Robot/ActivityHomeGD", "缓存图异常 :" + e.getMessage());
        }
    }

    /**
     * Parses the reply, then on the UI thread applies the fan level when the marker is 1 or the
     * water level when it is 2, keeping the other level from RobotStatus.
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

    /**
     * Also writes the package-id line to the debug view when logging is on.
     */
    @Override
    protected void setPackageIdLog(final String pkIdStr) {
        super.setPackageIdLog(pkIdStr);
        if (isOpenLog)
            mTvPackageIdLog.setText(mLogPackageId.insert(0, pkIdStr + "\n"));
    }

    /**
     * Posts the real-time and cached package ids to the log and the debug views.
     */
    @Override
    protected void showRealPointCountView(long realPackageId) {
        EventBus.getDefault().post(new LogMessage("run_log_message",
                Utils.getCurrentTime() + "实时点PackageId: " + realPackageId + ",缓存的PackageId"
                        + Constants.PACKAGE_ID + "\n", 2));
        mRealGloblePkIdTv.setText("" + realPackageId);
        mLocalPKIdTv.setText("" + Constants.PACKAGE_ID);
    }

    /**
     * Shows the smallest package id and the count reported for breaks between packets.
     */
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
