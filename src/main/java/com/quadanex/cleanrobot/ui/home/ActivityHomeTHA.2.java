package com.quadanex.cleanrobot.ui.home;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityHomeTHA extends BaseActivity implements OnBinaryDataListener, OnConnectedListener,
        RobotMapApi.StatusListener, GlobalView.RoomListener, GlobalView.OnAiObjectListener, NetChangeBroadcast.NetEvent,
        RobotMapApi.MapListener {

    private RobotMapApi mRobotMapApi;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private int mCurrentMode;

    private boolean mMapCreateSuccess;

    private FrameLayout mHomeMapLayout, mHomeMapLayoutHide;
    private RelativeLayout mNoMapLayout;
    private TextView mMapText;
    private RelativeLayout mMapTextLayout;
    private ImageView mSettingImage;
    private ImageView mBackImage;
    private TextView mStatusText;
    private RelativeLayout mRightControlLayout;
    private RelativeLayout mAreaEditLayout, mAreaLayout, mWallLayout, mSpotLayout;
    private ImageView mAreaEditImage, mAreaImage, mSpotImage, mWallImage;
    private ImageView mLocationImage;
    private ImageView mCaptureImage;
    private TextView mCleanTimeText;
    private TextView mBatteryText;
    private TextView mCleanAreaText;
    private LinearLayout mRechargeLayout, mPowerModeLayout, mMoreLayout, mPlanLayout, mCleanLayout;
    private ImageView mRechargeImage, mPowerModeImage, mMoreImage, mPlanImage, mCleanImage;
    private TextView mRechargeText, mPowerModeText, mMoreText, mPlanText, mCleanText;
    private ImageView mNewVersionImage;
    private RelativeLayout mHomeWarnLayout;
    private ImageView mHomeWarnImage;
    private TextView mHomeWarnText;
    private Button mHomeWarnButton;
    private LinearLayout mControlLayout, mEditLayout, mAddLayout;
    private LinearLayout mSaveLayout;
    private ImageView mAddImage;

    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private ImageView mErrorNextImage;
    private RelativeLayout mNotificationTipLayout;
    private TextView mNotificationTip;
    private TextView mNotificationSee;
    private ImageView mAiObjectImageView;

    private TextView mAllCleanPlanText;
    private ArrayList<MemoryMap> mMemoryMapList; //每张地图的信息

    private boolean mCreatMap;
    private List<Disposable> disposableList;
    private int mAreaCleanFlag; //是否有历史地图的标志
    private WeakHandler mHandler;
    private Set<Byte> mSelectRoomSet; //分区编号

    private MapListAdapter mMapListAdapter;
    private MapManagePagerAdapter mMapPagerAdapter;
    private CleanPlanListAdapter mCleanPlanListAdapter;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }


    @Override
    public void onNetChange(int netType) {
        LogUtils.i("Robot/ActivityHome", "onNetChange netType : " + netType);
        if (netType != 0) { // 网络可用，需隐藏相关提示界面
            // The warning is hidden only if it is showing the network message, so a different
            // warning already on screen survives the network coming back.
            if (mHomeWarnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), mHomeWarnText.getText().toString())) { // 网络可用
                mHomeWarnLayout.setVisibility(View.GONE);
                mHomeWarnButton.setVisibility(View.GONE);
            }
            // Called on every change to an available network, not just on the first one after a
            // loss.
            lockAtDeviceJava(true, AppCache.did);
        } else {  // 网络不可用，需显示相关提示界面
            // Any network type of 0 counts as no network; the warning then always shows the
            // network text, replacing whatever warning was on screen.
            mHomeWarnLayout.setVisibility(View.VISIBLE);
            mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            mHomeWarnImage.setImageResource(R.drawable.icon_warn);
            mHomeWarnImage.setVisibility(View.VISIBLE);
            mHomeWarnButton.setVisibility(View.VISIBLE);
            mHomeWarnButton.setText(getString(R.string.home_warn_connect));
            // The button takes focus so its marquee text set up in setScrollText keeps scrolling.
            mHomeWarnButton.requestFocus();
            mHomeWarnText.setText(getString(R.string.fault_check_net_available));
        }
    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        // Kept for later use as the history-map flag; this listener does not touch the UI.
        mAreaCleanFlag = statusInfo.getHasHistoryMap();

    }

    @Override
    public void onFirstCleanListener() {
        // Posts an empty task to the UI thread, so this callback has no visible effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The raw list is stored as given, null included; the name lookup below only runs
                // on a non-empty list.
                mMapList = mapInfoList;

                int mapId = mRobotMapApi.getMapHeadId();
                if (mapInfoList != null && mapInfoList.size() > 0) {
                    // If several entries share the current head id, the last one decides the
                    // title. If none matches, the previous title stays.
                    for (CleanPlanInfo.MapInfo map : mapInfoList) {
                        if (map.getMapHeadId() == mapId) {
                            mMapText.setText(map.getMapName());
                        }
                    }
                } else {
                    mMapText.setText(getString(R.string.home_map_name));
                }
                // The adapter gets the current map id so it can mark the active map; both adapters
                // are refreshed even when the list is empty.
                mMapListAdapter.setList(mapInfoList, mapId);
                mMapListAdapter.notifyDataSetChanged();
                mMapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateCleanPlanList(int currentPlanId, List<CleanPlanInfo.RoomCleanPlan> planList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> list = new ArrayList<>();
                // Plan id 1 is the "all" plan; it is left out of the adapter list and shown
                // through mAllCleanPlanText, which is highlighted only while it is the current
                // plan.
                for (CleanPlanInfo.RoomCleanPlan plan : planList) { //排除掉"全部"的方案
                    if (plan.getRoomCleanPlanId() == 1) {
                        continue;
                    }
                    list.add(plan);
                }
                // The text view may not exist yet when the callback arrives, so colouring is
                // skipped while it is null.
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
        if (memoryMapList != null) {
            Log.e("Robot/ActivityHome", "onMemoryMapList: " + memoryMapList.size() + " , " + memoryMapList);

            // The cached list is replaced, not appended to, so it always mirrors the latest
            // callback. A null list leaves both the cache and the stored file untouched.
            mMemoryMapList.clear();
            mMemoryMapList.addAll(memoryMapList);
            for (int i = 0; i < memoryMapList.size(); i++) {
                MemoryMap memoryMap = memoryMapList.get(i);
                CleanPlanInfo planInfo = memoryMap.getCleanPlanInfo();
                if (planInfo != null) {
                    List<CleanPlanInfo.MapInfo> mapList = planInfo.getMapList();
                    if (mapList != null) {
                        // A map gets the name of the first entry in its own plan whose head id
                        // matches its map id; with no match, its name is left as it was.
                        for (int j = 0; j < mapList.size(); j++) {
                            if (mapList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(mapList.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }

                // While a map is being created, each memory map is also posted to the handler as
                // message 7, one message per map, in list order and after its name has been filled
                // in.
                if (mCreatMap) {
                    Message message = new Message();
                    message.obj = memoryMap;
                    message.what = 7;
                    mHandler.sendMessage(message);
                }

            }
            // The whole list, names included, is written under the key "memoryMap" after every
            // non-null update, an empty list too.
            SerializUtil.serializ(memoryMapList, ActivityHomeTHA.this, "memoryMap");
        }
    }

    private void initMapImage(FrameLayout parentMap, final MemoryMap memoryMap) {

        // Without a map head there is nothing to draw, so no view is added to parentMap in that
        // case.
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }

        final GlobalView2 globalView = new GlobalView2(mContext);
        parentMap.addView(globalView);

        Log.i("Robot/ActivityHome", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        // Map drawing for this preview runs on the io scheduler and only the resulting view is
        // emitted to the main thread; the subscriber ignores it. The Disposable is kept in
        // disposableList so the work can be cancelled with the activity.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<GlobalView2>() {
            @Override
            public void subscribe(ObservableEmitter<GlobalView2> emitter) throws Exception {
                // The view is reset before new map data is loaded, so each call starts from a
                // blank state.
                globalView.onDestroy();
                globalView.setZOrderOnTop(false);
                globalView.setCleanMode(20, false);
                Log.i("Robot/ActivityHome", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
                globalView.updateGlobalMap(memoryMap.getMapHeadInfo());
                globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
                globalView.requestRender();
                globalView.reLocationDefault();
                // Only a non-null bitmap is saved, keyed by device id and map id, so a later load
                // for the same map reads the latest render.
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
        disposableList.add(disposable);

    }


    @Override
    public void onRoomEnableInfo(int cleanType, int roomNum, HashSet<Byte> roomIdSet) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Robot/ActivityHome", "onRoomEnableInfo : size:" + roomNum + " mSelectRoomSet: " + mSelectRoomSet.size());
                // The selection is rebuilt from the incoming set, not merged, so rooms picked by
                // hand through setSelect are dropped on each update. With roomNum 0 the set stays
                // empty and the mode is left unchanged.
                mSelectRoomSet.clear();
                if (roomNum > 0) {
                    mSelectRoomSet.addAll(roomIdSet);
                    // When a room list arrives, modes are switched to their room-selection
                    // counterparts: 11 becomes 10 only while mMapCreateSuccess is false, 1 becomes
                    // 16 and 2 becomes 17; any other mode is kept and re-sent as is. Example: mode
                    // 1 with three rooms becomes 16, and 16 goes to setCurrentCleanMode.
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
                // Reset on every callback, with or without rooms, so the flag covers only the next
                // room-info event after it was set.
                mMapCreateSuccess = false;
            }
        });
    }

    @Override
    public void setSelect(byte room_id, boolean select) {
        // Selecting a room twice adds it once, since this is a set; removing a room that is not
        // selected has no effect.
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
        // The receiver is dropped on pause so network events are not handled while the screen is
        // in the background.
        unregisterNetworkReceiver();
        mRobotMapApi.onPause();
    }

    @Override
    protected void initViews() {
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
        setScrollText(mHomeWarnText);
        setScrollText(mHomeWarnButton);

        // The AI object button is shown only for device type 21.
        if (AppCache.deviceType != 21) {
            mAiObjectImageView.setVisibility(View.GONE);
        }

        // Plan and area controls are shown for device types 4, 9 and any type of 20 or higher, and
        // hidden for all others.
        if (AppCache.deviceType >= 20
                || AppCache.deviceType == 4 || AppCache.deviceType == 9) {
            mPlanLayout.setVisibility(View.VISIBLE);
            mAreaLayout.setVisibility(View.VISIBLE);
        } else {
            mPlanLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
        }

        // MAP_DATA_ALL is a static flag on RobotMapApi, so setting it here affects every user of
        // the API, not just this screen. It is only set to 1 and never reset here.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }
    }


    /**
     * A marquee scrolls only in a single-line, selected and focusable view; a repeat limit of -1
     * keeps it scrolling without end.
     */
    private void setScrollText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }

    /**
     * Every control routes its clicks to this activity's shared click handler, so each id listed
     * here must be handled there.
     */
    @Override
    protected void setListeners() {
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
}
