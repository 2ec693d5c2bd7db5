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
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.crl200gd.map.PositionInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {
    private static final int TIME_OUT = 10000;//加载超时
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
    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;
    /**
     * The trailing # is the MQTT multi-level wildcard, so the subscription covers every topic
     * under map_syn. The field is public, static and not final, so any code can replace it.
     */
    public static String TOPIC_DEVICE_MAP_SYN = "sweeper/server/map_syn/#";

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
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;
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
    private final int CHARGE_RECHARGE = 0;
    private final int CHARGE_CANCEL = 1;
    private final int CHARGE_PAUSE = 2;
    private final int CHARGE_CHARGING = 3;
    private final int CHARGE_IDLE = 4;
    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_PAUSE = 2;
    int[] mChargePos;
    private AiObjectInfo mAiObjectInfo;
    private LinearLayout mControlLayout;
    private boolean canControlDevice;
    private TextView mTvStatusTip;
    private TextView mTvDevStateLog;
    private Button mTvLogClear;
    private Timer mGetFirstMapTimer;
    private Timer mGetMapTimer;
    private TimerTask mFirstTask;
    private TimerTask mTask;
    private TimerTask mStopCleanTask;
    private Timer mStopCleanTimer;
    boolean theFirstLoadGlobalMap;
    private boolean mClickMapManage;
    private boolean mFirstStartDevice;
    private boolean mAreaEditMode;
    private boolean mReLocalitionMode;
    private boolean mCreatMap = true;
    private boolean mIsAutoStart; //是否自启动
    private boolean mIsChargeFinished;
    private TextView mBreakMinPKIdTv;
    private TextView mBreakCountPKIdTv;
    private TextView mGloblePkIdTv;
    private TextView mRealGloblePkIdTv;
    private TextView mRealTimePKIdTv;
    private TextView mLocalPKIdTv;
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
    private RelativeLayout mMapNoneLayout;
    private MapManagePagerAdapter mMapPagerAdapter;
    private LinearLayout mMapPointLayout;
    private Switch mMapSwitch;
    private TextView mMapText;
    private RelativeLayout mMapTextLayout;
    private RelativeLayout mMapTitleLayout;
    private ViewPager mMapViewPager;
    private SparseIntArray mModeIndexMap;
    private ImageView mMoreImage;
    private LinearLayout mMoreLayout;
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
    private RelativeLayout mRightControlLayout;
    private LinearLayout mSaveLayout;
    private RobotDialog mSaveMapDialog;
    private Set<Byte> mSelectRoomSet;
    private ImageView mSettingImage;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;
    private TextView mStatusText;
    private boolean mTwiceCleanMode;
    private boolean mVoiceEnabled;
    private ImageView mWallImage;
    private RelativeLayout mWallLayout;
    private List<ModeInfo> mWaterModeList;
    private SeekBar mWaterSeekBar;
    private String preAssetName;

    //变量
    private int mCurrentMode = 11;
    private int mPreviousMode = 11;
    private int mCurrentPosition = 0;
    private int mAreaCleanFlag = -1;
    private int mPreFaultCode = -1;
    private int mTimeCount = 0;
    /**
     * Starts at 2, the same value as POWER_MODE_NORMAL.
     */
    private int mPowerPreference = 2;
    private int mDeviceDid = -1;
    private int mPlayTextStatus = PLAY_STATUS_START;
    private int mFaultCode = -1;
    private long robotTaskId;
    private boolean mSelfCheckMode;
    private int[] mRobotPos;
    private int[] mMapPosBytes;
    private boolean mMapCreateSuccess;
    private int mCurrentMapId;
    private String mMapName;
    private boolean mGoMapEdit;
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    private boolean isSelectRoom;
    /**
     * This is read from AppCache once, when the activity is constructed. Later changes to devsn
     * are not picked up.
     */
    private String mLovText = AppCache.devsn;
    private boolean mSaveMapFlag;
    private boolean isGoAIView;
    private StringBuilder mLogText = new StringBuilder();
    private StringBuilder mLogPackageId = new StringBuilder();
    private int mAiEnable = 0;
    private long mRecTime = 0;
    private List<SweepRecord> recordList = new ArrayList<>();
    private List<Disposable> disposableList = new ArrayList<>();
    private String mToken = "";
    private int mTaskId = 0;
    private String serviceTopic = "servive";
    private String responseTopic = "response";
    private String eventTopic = "event";
    private String eventTopicStatus = "eventStatus";
    private String mapTopic = "";


    private int mLockTime = 1;

    private List<PositionInfo> historyCachedata;
    private long lastAutoPauseTime;
    private boolean isOpenLog = false;
    private boolean isFirstLoadCacheMap = true;
    /**
     * Stays true until the first map load in the idle state, so that load is told apart from later
     * ones.
     */
    private boolean isFirstIdelGetMap = true;//第一次在空闲加载地图
    private boolean isClickManualControl ;
    private boolean firstLoadAllMap = true;
    private int getAllMapCount = 0;
    private int lockDeviceCount = 0;
    private String[] mTopics;
    private RobotDialog mFirstCleanDialog;
    private int mSetMapNameType;
    private boolean mIsConfing;
    private String wifiVersion;
    /**
     * -1 means no progress has been received yet.
     */
    private int mMobProgress = -1;
    private WeakHandler mHandler;
    int mCrlType = 0;
    private boolean mIsStetTime = true;
    private boolean mIsGetUpgradeVersion = true;

    public ActivityHomeGD() {
        // The handler is built in the constructor, so it exists before any lifecycle callback
        // posts to it.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Every message returns false, so none counts as consumed and the WeakHandler gets
                // no signal that a case handled it.
                switch (msg.what) {
                    case MSG_TIME_OUT:                      //加载超时
                        LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_TIME_OUT");
                        // Drops any other queued timeout so the loading dialog is dismissed only
                        // once.
                        mHandler.removeMessages(MSG_TIME_OUT);
                        dismissLoadingDialog();
                        break;
                    case MSG_GET_MAP:
                        break;
                    case MSG_UPDATE_IMG:
                        if (mCaptureImage != null) {
                            if (!mCaptureImage.isShown()) {
                                mCaptureImage.setVisibility(View.VISIBLE);
                            }
                            // msg.obj must be a Bitmap. The image view is shown first if it is
                            // hidden, so the picture is never set on an invisible view.
                            mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                        }
                        break;
                    case MSG_UPDATE_STRING:
                        break;
                    case MSG_NOTIFY:
                        LogUtils.i("Robot/ActivityHomeGD", "handleMessage : MSG_NOTIFY");
                        // Queued duplicates are removed first, so a burst of notify messages leads
                        // to a single adapter refresh.
                        mHandler.removeMessages(MSG_NOTIFY);
                        if (mMapPagerAdapter != null) {
                            mMapPagerAdapter.notifyDataSetChanged();
                        }
                        break;
                    case MSG_LOCK_DEVICE:
                        // The lock is sent for the device in AppCache.did, and the attempt is
                        // counted before the timeout check runs.
                        lockAtDeviceJava(true, AppCache.did);
                        lockDeviceCount++;
                        dealLockDeviceTimeOut();
                        // Clears any queued lock message before queuing the next one. This keeps
                        // exactly one pending, so the lock repeats every mLockTime seconds instead
                        // of piling up.
                        if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                            mHandler.removeMessages(MSG_LOCK_DEVICE);
                        }
                        // mLockTime is in seconds; with the default of 1 the lock is re-sent every
                        // 1000 ms until the message is removed.
                        mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, mLockTime * 1000);
                        break;
                    case MSG_NOTIFICATION:
                        // This assumes the tip layout has already been found; the handler does no
                        // null check here, unlike the capture image case.
                        mNotificationTipLayout.setVisibility(View.GONE);
                        break;
                    case MSG_CREATE_MEMORY_MAP:
                        //依次加载历史地图
                        initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
                        break;
                    case MSG_HISTORY_MAP:
                        break;
                    case RESET_WATER_TRUNK:
                        // The map request waits 2 seconds and reads PACKAGE_ID when the delay
                        // ends, not when the message arrives. If an upload has moved the id off 0
                        // in the meantime, nothing is sent.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Constants.PACKAGE_ID == 0) {
                                    // Passes true as the first-load flag, unlike case 9, which
                                    // takes the flag from msg.obj.
                                    RobotApplication.getMasterCaller().getMapAll(AppCache.produceType.getName(), AppCache.uid, AppCache.did, true, Constants.PACKAGE_ID);
                                }
                            }
                        }, 2000);
                        break;
                    case 9: // 设备上传全图
                        //可是是在空闲page_id=0，手动page_id=0，自动PAUSE page_id！=0 手动pause page_id=0
                        if (RobotStatus.getInstance().workMode == WorkMode.AUTO
                                || RobotStatus.getInstance().workMode == WorkMode.DEFAULT
                                || RobotStatus.getInstance().workMode == WorkMode.AREA_PAUSE) {
                            // The upload counter is bumped before the package-id checks below, so
                            // uploads that are later skipped still count toward the fifth-upload
                            // server load.
                            deviceUploadCountOut();
                            // Skips the request when the package id has moved by ten or less since
                            // the last recorded upload. For example, with the last id at 20, an id
                            // of 28 is skipped and 31 goes through. A smaller id also gives a
                            // difference of ten or less, so it is skipped too. The test applies
                            // only once a non-zero id has been recorded.
                            if ((Constants.PACKAGE_ID - Constants.LAST_UPLOAD_PACKAGE_ID <= 10 && Constants.LAST_UPLOAD_PACKAGE_ID > 0)) {
                                return false;
                            } else if (Constants.LAST_UPLOAD_PACKAGE_ID == 0 && Constants.PACKAGE_ID == 0) {
                                return false;
                            }
                            // msg.obj must be a Boolean here. A null or a different type throws
                            // while unboxing or casting.
                            boolean isFirstLoad = (boolean) msg.obj;
                            if (isOpenLog) {
                                mTvPackageIdLog.setText(mLogPackageId.insert(0, "设备上传全图packageId-->" + Constants.PACKAGE_ID + "\n"));
                            }
                            // The id is recorded before the mode check below. In AREA_PAUSE it is
                            // stored as the last upload even though no map request is sent, so it
                            // still counts for the next throttle test.
                            Constants.LAST_UPLOAD_PACKAGE_ID = Constants.PACKAGE_ID;
                            if (RobotStatus.getInstance().workMode == WorkMode.AUTO || RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE || RobotStatus.getInstance().workMode == WorkMode.DEFAULT) {
                                if (RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE && Constants.PACKAGE_ID == 0) {
                                    // A second upload with package id 0 within 2 seconds of the
                                    // last one is dropped. The timestamp is then reset to 0, so a
                                    // third upload right after it is not dropped.
                                    if (System.currentTimeMillis() - lastAutoPauseTime < 2000) {
                                        lastAutoPauseTime = 0;
                                        return false;
                                    }
                                    lastAutoPauseTime = System.currentTimeMillis();
                                }
                                LogUtils.i("Robot/ActivityHomeGD", "---100-->设备开始上传全图packageId==" + Constants.PACKAGE_ID + ",fistLoad" + isFirstLoad);
                                // Passes the same package id that was just stored in
                                // LAST_UPLOAD_PACKAGE_ID, so the throttle and the request agree on
                                // the id.
                                RobotApplication.getMasterCaller().getMapAll(AppCache.produceType.getName(), AppCache.uid, AppCache.did, isFirstLoad, Constants.PACKAGE_ID);
                            }
                        }
                        return false;
                    case FIRST_LOAD_ALL_MAP:
                        // Sets the flag on mMapApi so the map code knows the full map has been
                        // received.
                        mMapApi.mReviceAllMap = true;
                        break;
                }
                return false;
            }
        });
    }

    private void deviceUploadCountOut() {
        getAllMapCount++;
        // The test is for equality, so the server map is loaded once, when the count reaches 5,
        // and not on later uploads.
        if (getAllMapCount == 5) {
            // The argument 2 is passed through as given.
            getGlobalMapDataJava(2);//第5次时加载服务器地图
        }
    }


}
