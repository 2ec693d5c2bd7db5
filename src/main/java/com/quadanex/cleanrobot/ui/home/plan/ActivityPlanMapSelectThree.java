/*
 * Lets the user choose rooms and cleaning settings on a robot map for a scheduled cleaning order,
 * in a normal mode (one shared set of suction, water level, passes and sweep mode for every
 * selected room) or a customize mode (per-room settings kept in listCustomize). Map data comes
 * either from the serialized memory-map cache in initMapData or from the
 * PACK_TYPE_MAP_DATA_PLAN_ALL binary packet in onBinaryData, which then refreshes whichever tab is
 * active. The existing order is read from the shared BaseActivity.mOrderExtInfo and from the
 * get_plan_order push reply stored in mSubscribeTaskRsp6090. Map room taps are routed by
 * mTapSelectPosition to setRoomSelect or sheetClick. Saving writes the chosen rooms back into
 * mOrderExtInfo, returns result code 1 with the order id and an isGloble flag, and finishes.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPlanMapSelectThree extends BaseActivity implements RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.OnAiObjectListener, OnBinaryDataListener,CustomizeCleanAdp.OnItemClickListener {
    private static final String TAG = "ActivityPlanMapSelect";

    /**
     * Clean mode value passed to RobotMapApi.setCurrentCleanMode while the normal tab is active;
     * the customize paths pass 31 instead.
     */
    private static final int CLEAN_MODE_PLAN_SELECT = 28;

    private AppBarLayout appBarLayout;
    private TextView mMapNameText;
    private String mMapName;
    private ImageView mMapSaveText;
    private FrameLayout mMapLayout;
    private RobotMapApi mRobotMapApi;
    /**
     * Room ids picked in normal mode. Created in initViews; filled by setRoomSelect, initStatus,
     * refreshNormal, fillRoomsFromPlan and saveCustomize; read by clickSelectRoomDone and
     * bookingMap, where an empty list leads to a whole-house entry with room id 0.
     */
    private ArrayList<Integer> mSelectRoomList;
    private LinearLayout mLlSuctionQuiet,mLlHomeModeNormal,mLlMidRange,mLlSuctionStrong,
            mLFristGear, mLSecondGear, mLThirdGear;
    private TextView suction_quiet_text, suction_normal_text, suction_range_text, suction_strong_text;
    private TextView frist_gear_text, second_gear_text, third_gear_text;
    private ImageView mIvSweepMop,mIvSweepMopping,mIvSweepDrag,mIvSuctionQuiet,mIvSuctionNormal,
            mIvSuctionRange,mIvSuctionStrong,mIvFristGear,
            mIvSecondGear,mIvThirdGear,mIvlCleanNum1,
            mIvlCleanNum2;
    private LinearLayout mLlCleanNum1,mLlCleanNum2,mLlSweepFloor,mLlMopping,mLlSingleDrag,
            llPowedButton,llWaterButton;
    private TextView mSweepOneTime,mSweepTwoTime,mSweepMopText,sweep_mop_text,sweep_Single_drag_text,mTvMopShowStatus;

    /**
     * Set in initMapData to the same list object that mOrderExtInfo.getRoomPer() returns, so room
     * type ids written there are visible through both references.
     */
    private List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer;
    private TextView tvWaterStatus,tvSuctionMopping,tvCleanNumText; //底部菜单状态显示
    private int twiceClean = 0;//默认0 ：清扫一遍， 1：清扫2遍
    private int sweepClean = 0; //默认0 ：扫地， 1：扫拖， 2：单独拖地
    private int suctionStatus = 1;//默认1 ：吸力档位
    /**
     * Holds the raw water level 11, 12 or 13, while setGearStatus takes an index 0 to 2;
     * subtracting 11 converts one to the other, for example 13 gives index 2.
     */
    private int gearStatus = 11;//默认11 ：第一档
    private ImageView ivSweep,ivSweepMop,ivMop,ivSpeed0,ivSpeed1,ivSpeed2,ivSpeed3,ivWater1,ivWater2,ivWater3,ivOnce,ivTwice;//底部菜单
    private TextView tvSweep,tvSweepMop,tvMop,tvSpeed0,tvSpeed1,tvSpeed2,tvSpeed3,tvWater1,tvWater2,tvWater3,tvOnce,tvTwice,tvTitle;//底部菜单
    private TabLayout tabControlMode;//切换器
    private LinearLayout llNormal;
    private ConstraintLayout clCustomize;
    private RecyclerView rvCustomize;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Per-room settings for the customize tab. The adapter is built on this same list instance, so
     * every change must be followed by notifyDataSetChanged; the list is also sent to the map
     * through setRoomCleanPerference and to CustomizeAct as a Serializable. An entry with choose 1
     * is a room included in the order.
     */
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private CustomizeCleanAdp adpCustomize;
    private int orderId; //主订单id
    /**
     * Parsed from the get_plan_order push. It stays null until that reply arrives, and while it is
     * null refreshNormal and refreshCustomize take nothing from the server order.
     */
    private SubscribeTaskRsp6090 mSubscribeTaskRsp6090;
    /**
     * Result flag: 1 when the order covers every map room (or, in normal mode, no room was
     * picked), otherwise 0.
     */
    private int isGloble;
    /**
     * Becomes true once a status push reports a map_head_id above 0; after that further status
     * pushes are ignored, so the memory-map request is sent only until a real map id has been
     * seen.
     */
    private boolean cutMapId;
    private TimerTask mTask;
    private int mapHeadId;
    private int mapId;

    /**
     * 0 for the normal tab, 1 for the customize tab; decides how map taps, packet refreshes and
     * the save button behave.
     */
    private int mTapSelectPosition;
    private boolean isSaveRoomData; //所选房间是否来自plan数据
    private List<CleanPlanInfo.CleanRoom> roomInfoList; //plan房间数据
    private int customizeRoomId; //底部菜单传递房间id
    private boolean isCustomize; //所选页面定制化， true为页面定制化
    /**
     * Working values of the customize bottom sheet: times (0 or 1), mode (0 to 2), speed (0 to 3)
     * and water (11 to 13). setCustomizeData resets them to defaults and saveCustomize copies them
     * into a new room entry.
     */
    private int times,mode,speed,water;
    /**
     * Room count of the map's clean plan, set after the plan map packet is parsed;
     * bookingCustomize compares the number of chosen rooms against it to set isGloble.
     */
    private int roomCount;
    /**
     * Marks that normal-mode settings were touched or loaded from an order. bookingMap reads it
     * when no room is selected: if false and the order already lists rooms, those rooms are kept
     * unchanged.
     */
    private boolean isChanged;


    /**
     * Reads the map id, order id and flags from the intent, preselects rooms passed in
     * SelectRoomsId, loads the current order into the controls, then builds the two tabs and
     * decides which mode is active.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mapId = intent.getIntExtra("MapId", 0);
        orderId = intent.getIntExtra("OrderId", 0);
        isSaveRoomData = intent.getBooleanExtra("isSaveRoomData",false);
        isCustomize = intent.getBooleanExtra("isCustomize",false);
        int position = intent.getIntExtra("CleanType", 0);
        // A list of room ids as bytes; each one goes through setRoomSelect, which records a room
        // only when the map's clean plan already contains it.
        List<Byte> mRoomsSelected = (List<Byte>) intent.getSerializableExtra("SelectRoomsId");
        Log.i(TAG, "onCreate:MapId " + mapId + " /orderId " + orderId + " , SelectRoomsId: " + mRoomsSelected);

        List<Integer> list = new ArrayList<>();
        // This local set is not the field mSelectRoomList; the rooms from the intent reach the
        // field only through setRoomSelect.
        Set<Byte> selectedRooms = new HashSet<>();
        if (mRoomsSelected != null) {
            LogUtils.d(TAG,"TTT_Rooms--->" + list);
            try {
                Thread.sleep(1000);
                dismissLoadingDialog();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Every incoming id is marked selected; list and selectedRooms keep a copy but are not
            // read afterwards in this method.
            for (int i = 0; i < mRoomsSelected.size(); i++) {
                selectedRooms.add(mRoomsSelected.get(i));
                list.add((int) mRoomsSelected.get(i));
                setRoomSelect(mRoomsSelected.get(i), true);
            }
        }
        // initStatus fills the field mSelectRoomList (created in initViews), not the local set
        // selectedRooms above.
        initStatus();
        //设置已保存数据
        if(isSaveRoomData){
            // With saved room data, only the customize flag switches to tab 1; otherwise
            // mTapSelectPosition keeps its default 0. Without saved data the CleanType extra picks
            // the mode directly.
            if(isCustomize){
                mTapSelectPosition = 1;
            }
        }else {
            mTapSelectPosition = position;
        }
        String[] tabTitle = {getResources().getString(R.string.control_tab_normal_clean),
                getResources().getString(R.string.control_tab_customize_clean)};
        // The second argument selects the tab as it is added, so CleanType decides which tab
        // starts highlighted. The listener is attached after both tabs exist, so this initial
        // selection does not trigger onTabSelected.
        tabControlMode.addTab(tabControlMode.newTab().setText(tabTitle[0]), position == 0);
        tabControlMode.addTab(tabControlMode.newTab().setText(tabTitle[1]), 1 == position);
        tabControlMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs clears the map's room highlighting before the new mode redraws
                // its own selection.
                mRobotMapApi.resetSelectRoom(false);
                mTapSelectPosition = tab.getPosition();
                // Tab 1 shows the customize panel and rebuilds listCustomize; tab 0 shows the
                // normal controls and puts the map back into plan-select mode.
                if (1 == tab.getPosition()) {
                    clCustomize.setVisibility(View.VISIBLE);
                    llNormal.setVisibility(View.GONE);

                    //定制清扫
                    refreshCustomize();

                } else {
                    clCustomize.setVisibility(View.GONE);
                    llNormal.setVisibility(View.VISIBLE);
                    //普通清扫
                    mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_SELECT, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
    //初始话底部菜单
    private void initStatus() {
        // Loads the order held in BaseActivity.mOrderExtInfo into the controls. getRoomPer() is
        // used without a null check, and the method relies on mSelectRoomList and listCustomize,
        // which initViews creates.
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = BaseActivity.mOrderExtInfo.getRoomPer();
        LogUtils.d(TAG,"TTT_Rooms--->1111=="+roomPer);
        if(roomPer.size() > 0 ){
            if(!isCustomize){
                // In normal mode a first room id of 0 means a whole-house order, so nothing is
                // preselected here. For a room list, each room overwrites the shared settings, so
                // the values of the last room are the ones shown.
                if(roomPer.get(0).getRoom_id() > 0){
                mSelectRoomList.clear();
                    for (SubscribeTask6090.DataBean.CleanOrder.RoomPer RoomPer : roomPer){
                        isChanged = true;
                        twiceClean = RoomPer.getTwiceclean();
                        setCleanNum(twiceClean);
                        sweepClean = RoomPer.getSweep_mode();
                        setSweepStatus(sweepClean);
                        suctionStatus = RoomPer.getWindpower();
                        setSuctionStatus(suctionStatus);
                        gearStatus = RoomPer.getWaterlevel();
                        // Water levels of 11 or more become an index by subtracting 11 (12 gives
                        // 1); anything below 11 shows the first gear.
                        setGearStatus(gearStatus >= 11 ? gearStatus - 11 : 0);
                        mSelectRoomList.add(RoomPer.getRoom_id());
                    }
                }
            }else{
                // In customize mode every order room becomes a RoomPerBean with its own settings
                // and choose flag; select is reset to 0 for each one.
                for (SubscribeTask6090.DataBean.CleanOrder.RoomPer RoomPer : roomPer){
                    CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
                    roomPerBean.setRoom_id(RoomPer.getRoom_id());
                    roomPerBean.setRoom_name(RoomPer.getRoom_name());
                    roomPerBean.setWindpower(RoomPer.getWindpower());
                    roomPerBean.setWaterlevel(RoomPer.getWaterlevel());
                    roomPerBean.setTwiceclean(RoomPer.getTwiceclean());
                    roomPerBean.setSweep_mode(RoomPer.getSweep_mode());
                    roomPerBean.setChoose(RoomPer.getChoose());
                    roomPerBean.setSelect(0);
                    listCustomize.add(roomPerBean);
                }

            }
        }
    }

    @Override
    protected void initViews() {
        // Binds all views, creates the lists and the adapter, starts the map, and schedules the
        // plan-order request.
        setContentView(R.layout.activity_plan_map_select_three);
        appBarLayout = findViewById(R.id.ab_customize_plan);
        mMapNameText = findViewById(R.id.map_select_name_text);
        mMapSaveText = findViewById(R.id.plan_map_save_iv);
        mMapLayout = findViewById(R.id.plan_select_room_map);
        mLlSuctionQuiet=  findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = findViewById(R.id.ll_mid_range);
        mLlSuctionStrong=  findViewById(R.id.ll_suction_strong);
        mLFristGear= findViewById(R.id.ll_frist_gear);
        mLSecondGear = findViewById(R.id.ll_Second_gear);
        mLThirdGear= findViewById(R.id.ll_third_gear);
        mIvSweepMop= findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping= findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag= findViewById(R.id.iv_sweep_drag);
        mIvSuctionQuiet= findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal= findViewById(R.id.iv_suction_normal);
        mIvSuctionRange= findViewById(R.id.iv_suction_range);
        mIvSuctionStrong= findViewById(R.id.iv_suction_strong);
        mIvFristGear= findViewById(R.id.iv_frist_gear);
        mIvSecondGear= findViewById(R.id.iv_second_gear);
        mIvThirdGear= findViewById(R.id.iv_third_gear);
        llPowedButton= findViewById(R.id.ll_powed_button);
        llWaterButton= findViewById(R.id.ll_water_button);
        tvWaterStatus= findViewById(R.id.tv_water_status);
        tvSuctionMopping= findViewById(R.id.tv_suction_mopping);
        tvCleanNumText= findViewById(R.id.tv_clean_num_text);
        mTvMopShowStatus= findViewById(R.id.tv_mop_show_status);
        mLlCleanNum1= findViewById(R.id.ll_clean_num1);
        mLlCleanNum2= findViewById(R.id.ll_clean_num2);
        mIvlCleanNum1= findViewById(R.id.iv_clean_num1);
        mIvlCleanNum2= findViewById(R.id.iv_clean_num2);
        mLlSweepFloor= findViewById(R.id.ll_sweep_floor);
        mLlMopping= findViewById(R.id.ll_mopping);
        mLlSingleDrag= findViewById(R.id.ll_single_drag);
        mSweepOneTime= findViewById(R.id.sweep_one_time);
        mSweepTwoTime= findViewById(R.id.sweep_two_time);
        mSweepMopText= findViewById(R.id.sweep_mop_text);
        sweep_mop_text= findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text= findViewById(R.id.sweep_Single_drag_text);
        suction_quiet_text= findViewById(R.id.suction_quiet_text);
        suction_normal_text= findViewById(R.id.suction_normal_text);
        suction_range_text= findViewById(R.id.suction_range_text);
        suction_strong_text= findViewById(R.id.suction_strong_text);
        frist_gear_text= findViewById(R.id.frist_gear_text);
        second_gear_text= findViewById(R.id.second_gear_text);
        third_gear_text= findViewById(R.id.third_gear_text);
        // Puts the normal controls into the sweep-only state, which matches the default sweepClean
        // of 0.
        setSweepAble();//根据按钮设置底部各个模块状态
        ConstraintLayout consTabPlan = findViewById(R.id.cl_tab_plan);
        // For device type 41 the tab bar is shown and the water-level controls are hidden.
        if (AppCache.deviceType == 41) {
            consTabPlan.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_water_clean).setVisibility(View.GONE);
            llWaterButton.setVisibility(View.GONE);
        }
        clCustomize = findViewById(R.id.cl_control_custom_plan);
        llNormal = findViewById(R.id.ll_plan_control);
        rvCustomize = findViewById(R.id.rv_clean_room_plan);
        tabControlMode = findViewById(R.id.tab_control_plan);
        listCustomize = new ArrayList<>();
        // The adapter and listCustomize share one list, which is why later code changes
        // listCustomize in place instead of replacing it.
        adpCustomize = new CustomizeCleanAdp(getApplicationContext(),listCustomize);
        // 设置布局管理器
        rvCustomize.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        rvCustomize.setAdapter(adpCustomize);
        adpCustomize.setOnItemClickListener(this);
        // Created before initMap so that room taps reported by the map have a list to write into.
        mSelectRoomList = new ArrayList<>();
        initMap();
        // The bottom sheet behavior must exist before initViewID, whose back, save and delete
        // buttons collapse it.
        mBottomSheetBehavior = BottomSheetBehavior.from(appBarLayout);
        initViewID();
        // This dialog is dismissed once the plan map packet is handled in onBinaryData, or when a
        // set_plan_order push arrives.
        showTimeOutLoadingDialog();

        // Requests the device's plan orders after 500 ms; the reply arrives as a get_plan_order
        // push in onPushMessage.
        rvCustomize.postDelayed(this::getPlanOrderList,500);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {
        // Every control reports to onClick, which dispatches on the view id.
        mMapSaveText.setOnClickListener(this);
        mLlSuctionQuiet.setOnClickListener(this);
        mLlHomeModeNormal.setOnClickListener(this);
        mLlMidRange.setOnClickListener(this);
        mLlSuctionStrong.setOnClickListener(this);
        mLFristGear.setOnClickListener(this);
        mLSecondGear.setOnClickListener(this);
        mLThirdGear.setOnClickListener(this);
        mLlCleanNum1.setOnClickListener(this);
        mLlCleanNum2.setOnClickListener(this);
        mLlSweepFloor.setOnClickListener(this);
        mLlMopping.setOnClickListener(this);
        mLlSingleDrag.setOnClickListener(this);
    }

    /**
     * Creates the map view for the current device type, registers this activity for status, map,
     * AI object and binary data callbacks, and routes room taps by the active tab.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType); //设置设备类型
        mRobotMapApi.initMapView(mContext, mMapLayout);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {//地图房间点击监听,用于设置房间状态,根据房间状态完成选择操作！
            @Override
            public void setSelect(byte obstacle, boolean b) {
                Log.e(TAG, "setSelect: " + obstacle + " , " + b +" / " + tabControlMode.getSelectedTabPosition());
                // In customize mode a tap opens or toggles that room's custom settings; in normal
                // mode it adds or removes the room from the shared selection.
                if(1 == mTapSelectPosition){ //定制化
                    sheetClick(obstacle);
                }else {
                    setRoomSelect(obstacle, b);
                }
            }

            @Override
            public void clickRoomRect(int[] ints, byte b, int i) {

            }

            @Override
            public void setModeStatus(int i) {

            }
        });
        mRobotMapApi.setOnAiObjectListener(this);
        // Registers for binary packets so that map data sent by the robot reaches onBinaryData.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void callRefreshMap() {

            }

            @Override
            public void callGetLidarMap() {

            }

            @Override
            public void isGetGlobalData(boolean globalData) {

            }
        });

        //延时刷新
        Observable.create((ObservableEmitter<String> emitter) -> {
            sleepCurrentThread(1000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            try {
                mRobotMapApi.setBackground(null);
                mRobotMapApi.reLocation();
            } catch (Exception e) {
                Log.e(TAG, "accept: Exception ---> "+e );
            }

        });
        // The map starts in plan-select mode, and initMapData then draws any cached map for the
        // order's map id.
        mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_SELECT, true);
        initMapData();
    }

    /**
     * An interrupt ends the sleep early; the exception is only printed and not passed on.
     */
    private void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the order's map id in the serialized "memoryMap" list and, for a match, parses its
     * bytes into the map view. It then copies room type ids from the map's AI relation info onto
     * the order rooms by room id, stopping at the first match per room; with no cached list
     * nothing happens.
     */
    private void initMapData() {
        long orderMapId = BaseActivity.mOrderExtInfo.getMapid();
        ArrayList<MemoryMap> memoryMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        if(memoryMaps == null)
            return;

        for(int i = 0; i < memoryMaps.size(); i++){
            if (orderMapId == memoryMaps.get(i).getmMapId()) {
                MemoryMap memoryMap = memoryMaps.get(i);
                Log.i(TAG, "initMapData:  memoryMap.getmMapData()  length " + memoryMap.getmMapData().length);
                mRobotMapApi.parseCMDMsg(4016,memoryMap.getmMapData(),null,1);
                AIRelationInfo aiRelationInfo = mRobotMapApi.getAIRelationInfo();
                List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> subscribeTaskRoomPerList = roomPer = BaseActivity.mOrderExtInfo.getRoomPer();

                if (aiRelationInfo != null) {
                    for (int j = 0; j < subscribeTaskRoomPerList.size(); j++) {
                        List<AIRelationInfo.RoomTypeRef> roomTypeRefList = aiRelationInfo.getmRoomTypeRefList();
                        if (roomTypeRefList != null) {
                            for (AIRelationInfo.RoomTypeRef roomTypeRef : roomTypeRefList) {
                                if (subscribeTaskRoomPerList.get(j).getRoom_id() == roomTypeRef.getRoom_id()) {
                                    LogUtils.d("TTT_getRoomTypeId", roomTypeRef.getRoom_type_id() + "");
                                    subscribeTaskRoomPerList.get(j).setRoomTypeId(roomTypeRef.getRoom_type_id());
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }

    }
    /**
     * Stores the map's head id into the shared order and highlights the order's room ids on the
     * map; any exception is caught and only logged.
     */
    private void updateRoomSelect() {
        try {
            int mapHeadId = mRobotMapApi.getMapHeadId();
            BaseActivity.mOrderExtInfo.setMapid(mapHeadId);
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPerList = BaseActivity.mOrderExtInfo.getRoomPer();
            List<Integer> selectedRoomIdList = new ArrayList<>();
            for (int j = 0; j < roomPerList.size(); j++) {
                selectedRoomIdList.add(roomPerList.get(j).getRoom_id());
            }
            Log.i(TAG, "updateRoomSelect: " + selectedRoomIdList.toString());
            mRobotMapApi.updateRoomSelect2(selectedRoomIdList);
        } catch (Exception e) {
            Log.e(TAG, "updateRoomSelect: "+e );
        }

    }

    @Override
    public void onBinaryData(BinaryBean mBinaryContentBean) {
        Log.i(TAG, "onBinaryData: --->>" + mBinaryContentBean.toString());
        // Packets from any device other than AppCache.did are ignored before any state is touched.
        if (mBinaryContentBean.getDeviceID() != AppCache.did) {//不是当前设备发回的数据
            return;
        }
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] binaryDataTypes = mBinaryContentBean.getBinaryDataTypes();
        switch (binaryDataTypes[0]) {//packType
            case PACK_TYPE_ROBOT_LOCATION_DATA:// *******0：机器人位置信息数据包*******
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息" + "type_1=" + binaryDataTypes[1]); //机器人位置移动信息
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {

                }

                break;
            case PACK_TYPE_MAP_DATA://*******1：地图数据包****** type1==0  地图数据
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) { //当前数据传输完成
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据" + "  packNO" + " " + 0 + " " + "当前数据传输完成,," + mRobotMapApi.getMapHeadId());

                }


                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL: //地图数据 head_map_id>0 ****** 地图数据(规划) ******
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_11=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) { //当前数据传输完成
                    Log.i(TAG, "MainHomePresenter PACK_TYPE_MAP_DATA_PLAN_ALL== binary:   packType  1：地图数据" + "  packNO" + " " + 0 + " " + "当前数据传输完成" + mRobotMapApi.getMapHeadId());
                    byte[] bytes = mBinaryContentBean.getBinaryData();
                    // Parses the complete packet into the map, then after one second relocates,
                    // dismisses the loading dialog and redraws the active tab's selection.
                    mRobotMapApi.parseMapData(4016,bytes,1);//地图数据
                    mHandler.postDelayed(() -> {
                        // Returns early when ButtonUtil.isFastSecondClick reports a repeat for
                        // this key, so close-together packets do not redraw twice.
                        if (ButtonUtil.getInstance().isFastSecondClick(353415)){
                            return;
                        }
                        mRobotMapApi.reLocation(); //重新定位

                        dismissLoadingDialog();
                        if(mTapSelectPosition == 0){
                            refreshNormal();
                        }
                        if(1 == mTapSelectPosition){
                            clCustomize.setVisibility(View.VISIBLE);
                            llNormal.setVisibility(View.GONE);
                            refreshCustomize();
                        }
                        // roomCount is refreshed from the parsed plan and later used by
                        // bookingCustomize to decide whether every room is chosen.
                        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
                        if(cleanPlanInfo != null){
                            roomCount = cleanPlanInfo.getCleanRoomList().size();
                        }

                    }, 1000);
                }

                break;

            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.plan_map_save_iv:
                clickSelectRoomDone();
                break;
            case R.id.ll_suction_quiet:
                isChanged = true;
                suctionStatus = 0;
                setSuctionStatus(suctionStatus);
                break;
            case R.id.ll_home_mode_normal:
                isChanged = true;
                suctionStatus = 1;
                setSuctionStatus(suctionStatus);
                break;
            case R.id.ll_mid_range:
                isChanged = true;
                suctionStatus = 2;
                setSuctionStatus(suctionStatus);
                break;
            case R.id.ll_suction_strong:
                isChanged = true;
                suctionStatus = 3;
                setSuctionStatus(suctionStatus);
                break;
            case R.id.ll_frist_gear:
                isChanged = true;
                gearStatus = 11;
                setGearStatus(0);
                break;
            case R.id.ll_Second_gear:
                isChanged = true;
                gearStatus = 12;
                setGearStatus(1);
                break;
            case R.id.ll_third_gear:
                isChanged = true;
                gearStatus = 13;
                setGearStatus(2);
                break;

            // These two cases repeat what setCleanNum does for 0 and 1, after storing twiceClean.
            case R.id.ll_clean_num1:
                isChanged = true;
                twiceClean = 0;
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num1));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2_gray);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.theme_blue));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case R.id.ll_clean_num2:
                isChanged = true;
                twiceClean = 1;
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num2));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1_gray);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.text_gray));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case R.id.ll_sweep_floor:
                isChanged = true;
                sweepClean = 0;
                setSweepStatus(sweepClean);
                break;
            case R.id.ll_mopping:
                isChanged = true;
                sweepClean = 1;
                setSweepStatus(sweepClean);
                break;
            case R.id.ll_single_drag:
                isChanged = true;
                sweepClean = 2;
                setSweepStatus(sweepClean);
                break;
        }
    }

    /**
     * Any value other than 1 falls to the default branch and shows a single pass, so 0 and
     * unexpected values look the same.
     */
    private void setCleanNum(int tapType){ //默认清扫一遍 value = 0，清扫两遍 value = 1
        switch (tapType){
            default: //默认清扫一遍 value = 0
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num1));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2_gray);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.theme_blue));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 1: //清扫两遍 value = 1
                tvCleanNumText.setText(getResources().getString(R.string.Cleaning_times_num2));
                mIvlCleanNum1.setImageResource(R.drawable.clean_num1_gray);
                mIvlCleanNum2.setImageResource(R.drawable.clean_num2);
                mSweepOneTime.setTextColor(getResources().getColor(R.color.text_gray));
                mSweepTwoTime.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
        }
    }
    /**
     * Resets all three mode icons and labels to grey, then highlights the chosen one and enables
     * the matching suction and water controls. A value outside 0 to 2 leaves everything grey and
     * keeps the previous enabled state.
     */
    private void setSweepStatus(int tapType){//默认扫地 value = 0,扫拖 value：= 1,单独拖地 value = 2
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);

        mSweepOneTime.setTextColor(getResources().getColor(R.color.text_gray));
        switch (tapType){
            case 0: //默认扫地 value = 0
            mTvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
            mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
            setSweepAble();

            break;
            case 1: //扫拖 value = 1
                mTvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();

            break;
            case 2: //单独拖地 value = 2
                mTvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
            break;
        }
    }
    /**
     * Sweep-only state: suction buttons stay usable while the water-level panel is dimmed to 0.2
     * and its gear buttons are made unclickable.
     */
    private void setSweepAble(){//模式的清扫色化
        mIvSweepMop.setImageResource(R.drawable.mop);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);

        llWaterButton.setAlpha(0.2f);
        llPowedButton.setAlpha(1.0f);

        mLFristGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);
        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
    }
    /**
     * Mop-only state: the reverse of setSweepAble, with suction dimmed and disabled and water
     * levels enabled.
     */
    private void setDragAble(){//模式的清扫色化
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag);
        mIvSweepMopping.setImageResource(R.drawable.moping_grey);

        llPowedButton.setAlpha(0.2f);
        llWaterButton.setAlpha(1.0f);

        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }
    /**
     * Sweep-and-mop state: both suction and water-level buttons are fully visible and clickable.
     */
    private void setAllMopAble(){//模式的清扫色化
        mIvSweepMop.setImageResource(R.drawable.mop_grey);
        mIvSweepDrag.setImageResource(R.drawable.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.drawable.mopping);

        llPowedButton.setAlpha(1.0f);
        llWaterButton.setAlpha(1.0f);

        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
        mLFristGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }
    /**
     * Greys all four suction options, then highlights index 0 to 3 and writes its name into the
     * summary line; other values leave every option grey and the summary unchanged.
     */
    private void setSuctionStatus(int tapType){
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvSuctionQuiet.setImageResource(R.drawable.home_quiet_grey);
        mIvSuctionNormal.setImageResource(R.drawable.home_normal_grey);
        mIvSuctionRange.setImageResource(R.drawable.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.drawable.suction_strong_grey);
        switch (tapType){
            case 0:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionQuiet.setImageResource(R.drawable.home_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 1:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionNormal.setImageResource(R.drawable.home_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));

                break;
            case 2:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionRange.setImageResource(R.drawable.mid_range);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 3:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));
                mIvSuctionStrong.setImageResource(R.drawable.suction_strong);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));

                break;
        }
    }
    /**
     * Takes a water index 0 to 2, not the raw level 11 to 13; greys all three gears, then
     * highlights the chosen one and updates the water summary text.
     */
    private void setGearStatus(int tapType){
        frist_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        mIvFristGear.setImageResource(R.drawable.first_gear_grey);
        mIvSecondGear.setImageResource(R.drawable.second_gear_grey);
        mIvThirdGear.setImageResource(R.drawable.third_gear_grey);
        switch (tapType){
            case 0:
                frist_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));
                mIvFristGear.setImageResource(R.drawable.first_gear);
                break;
            case 1:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));
                mIvSecondGear.setImageResource(R.drawable.second_gear);
                break;
            case 2:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.drawable.third_gear);
                break;
        }
    }

    /**
     * Sends one device preference of the given type and value to the current device through the
     * master request.
     */
    private void setCleanPreference(int type, int value) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }


    @Override
    public void onStatusListener(StatusInfo statusInfo) {
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {
        for (MemoryMap memoryMap : memoryMaps) {
            int mapHeadId = memoryMap.getMapHeadInfo().getMapHeadId();
            int mCurrentMapHeadId = this.mapHeadId;
        }
    }
    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {

    }

    @Override
    public void onUpdateCleanPlanList(int action, List<CleanPlanInfo.RoomCleanPlan> cleanPlanList) {

    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> aiObjectList) {

    }

    @Override
    public void onObjectList(List<AIObjectBean> objectList, int mapHeadId) {

    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {

    }

    /**
     * Marks a map room as cleaned or not in the map's clean plan and keeps mSelectRoomList in
     * step. Nothing is recorded when the plan is missing or has no rooms, or when room_id is not
     * one of the plan's rooms.
     */
    private void setRoomSelect(byte room_id, boolean isSelect) {
        LogUtils.i(TAG, "setRoomSelect roomId : " + room_id + ", select : " + isSelect);
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }

        for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
            if (cleanRoom.getRoomId() == room_id) {
                cleanRoom.setCleanState((byte) (isSelect ? 1 : 0));
                if (isSelect) {
                    // Adds skip ids already in the list, so at most one entry can match during
                    // removal.
                    if (!mSelectRoomList.contains((int)room_id)) {
                        mSelectRoomList.add((int)room_id);
                    }
                } else {
                    for (int i = 0; i < mSelectRoomList.size(); i++) {
                        if (mSelectRoomList.get(i) == room_id) {
                            mSelectRoomList.remove(i);
                        }
                    }
                }
            }
        }
        LogUtils.i(TAG, "setRoomSelect mRoomSelectList : " + mSelectRoomList);


    }

    /**
     * Normal mode with no room picked asks for confirmation first; confirming sets isChanged, so
     * bookingMap builds a whole-house entry instead of reusing the order's old rooms.
     */
    private void clickSelectRoomDone() {
        if (mSelectRoomList == null) {
            return;
        }
        Log.i(TAG, "onClick: clickSelectRoomDone---->>> " + mSelectRoomList);
        if (mSelectRoomList.size() == 0 && mTapSelectPosition == 0) {
            RobotDialogThree roomToast_dialog = new RobotDialogThree(ActivityPlanMapSelectThree.this);
            roomToast_dialog.builder()
                    .setTitle(getString(R.string.note))  //title
                    .setMessage(getString(R.string.msg_booking_no_room))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mTapSelectPosition == 0){
                                isChanged = true;
                                bookingMap();
                            }else{
                                bookingCustomize();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel),null).show();
        } else {
            // The active tab decides whether the shared settings or the per-room customize list
            // becomes the order.
            if(mTapSelectPosition == 0){
                bookingMap();
            }else{
                bookingCustomize();
            }
        }
    }

    /**
     * Builds the order's room list from the normal-mode selection, stores it in mOrderExtInfo,
     * sets isGloble and returns the result to the caller. It returns silently when the map has no
     * clean plan.
     */
    private void bookingMap() {
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        Log.i(TAG, "clickSelectRoomDone: --->>> " + cleanRoomList);
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempList = new ArrayList<>(); //选择的房间信息
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPers = BaseActivity.mOrderExtInfo.getRoomPer();
        Log.e(TAG, "clickSelectRoomDone: tempList--<<" + roomPers);
        if (mSelectRoomList.size() > 0) {
            AIRelationInfo aiRelationInfo = mRobotMapApi.getAIRelationInfo();
            Log.i(TAG, "clickSelectRoomDone:aiRelationInfo  " + aiRelationInfo);
            List<AIRelationInfo.RoomTypeRef> roomTypeRefList = aiRelationInfo != null ? aiRelationInfo.getmRoomTypeRefList() : null;
            // Map rooms are matched against the selection, and each match gets the shared suction,
            // water, pass and sweep values plus its room type id. Inserting at index 0 reverses
            // the map order: with map rooms 1, 2, 3 and rooms 1 and 3 selected, the list becomes
            // [3, 1].
            for (int i = 0; i < cleanRoomList.size(); i++) {
                for (int j = 0; j < mSelectRoomList.size(); j++) {
                    if (cleanRoomList.get(i).getRoomId() == mSelectRoomList.get(j)) {
                        SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                        roomPer.setRoom_id(cleanRoomList.get(i).getRoomId());
                        roomPer.setRoom_name(cleanRoomList.get(i).getCleanName());
                        roomPer.setWindpower(suctionStatus);
                        roomPer.setWaterlevel(gearStatus);
                        roomPer.setTwiceclean(twiceClean);
                        roomPer.setSweep_mode(sweepClean);
                        LogUtils.d(TAG,"ttt_sweepClean--->"+sweepClean);
                        if(roomTypeRefList != null){
                            for(AIRelationInfo.RoomTypeRef roomTypeRef : roomTypeRefList){
                                if(mSelectRoomList.get(j) == roomTypeRef.getRoom_id()){
                                    roomPer.setRoomTypeId(roomTypeRef.getRoom_type_id());
                                    break;
                                }
                            }
                        }
                        tempList.add(0, roomPer);
                    }
                }
            }
            // isGloble is 1 only when the selection count equals the map's room count, for example
            // 3 of 3 rooms, and 0 for 2 of 3.
            if(mSelectRoomList.size() == cleanRoomList.size()){
                isGloble =1;
            }else{
                isGloble = 0;
            }
            BaseActivity.mOrderExtInfo.setRoomPer(tempList);
        } else {
            // With nothing selected and no setting changed, an order that already lists rooms is
            // kept as it was, with isGloble taken from whether it covers every map room.
            if(!isChanged && roomPers.size() != 0){
                if(roomPers.size() == cleanRoomList.size()){
                    isGloble =1;
                }else{
                    isGloble = 0;
                }
                BaseActivity.mOrderExtInfo.setRoomPer(roomPers);
            }else{
                // Otherwise a single entry with room id 0 and an empty name carries the current
                // settings as a whole-house order, and isGloble is 1.
                isGloble =1;
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                roomPer.setRoom_id(0);
                roomPer.setRoom_name("");
                roomPer.setWindpower(suctionStatus);
                roomPer.setWaterlevel(gearStatus);
                roomPer.setTwiceclean(twiceClean);
                roomPer.setSweep_mode(sweepClean);
                roomPer.setRoomTypeId(0);
                tempList.add(0, roomPer);
                BaseActivity.mOrderExtInfo.setRoomPer(tempList);
            }


        }
        Log.e(TAG, "clickSelectRoomDone: --<<" + BaseActivity.mOrderExtInfo.getRoomPer());
        SubscribeTask6090.DataBean.CleanOrder mOrderExtInfo = new SubscribeTask6090.DataBean.CleanOrder();
        mOrderExtInfo.setRoomPer(tempList);
        Intent intent = new Intent();
        intent.putExtra("MapSelectSize", true);
        intent.putExtra("CustomizePlan", false);
        intent.putExtra("isGloble", isGloble);
        intent.putExtra("orderId", orderId);
        // Result code 1 with CustomizePlan false tells the caller that the normal-mode list in
        // mOrderExtInfo is the one to use.
        setResult(1, intent);
        finish();
    }

    /**
     * Asks the transmit service for the current device's plan orders; the reply comes back through
     * onPushMessage under the subject get_plan_order.
     */
    private void getPlanOrderList() {
        List<Integer> dids = new ArrayList<Integer>();
        dids.add(AppCache.did);
        DeviceCtrl ctrl = new DeviceCtrl(dids, "get_plan_order", -1, -1);

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", ctrl.toString(), 211);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Bundle bundle = data.getExtras();
            List<CustomCleanBean.RoomPerBean> listCustomize1 = (List<CustomCleanBean.RoomPerBean>) bundle.getSerializable("CustomizeCleanA");
            Log.i(TAG, "onCreate:MapId112==" + listCustomize1);
            listCustomize.clear();
            listCustomize.addAll(listCustomize1);
            adpCustomize.notifyDataSetChanged();
            mRobotMapApi.setRoomCleanPerference(listCustomize,0);
            mRobotMapApi.setCurrentCleanMode(31,true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushMessage(String subject, String message) {
        super.onPushMessage(subject, message);
        try {
            // If the message cannot be parsed for a did, the exception is only printed and
            // handling continues below.
            int did =  new JsonParser().parse(message).getAsJsonObject().get("did").getAsInt();
            if(did != AppCache.did){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (TextUtils.equals(subject, "status")) {
                // Status pushes are handled only until a map_head_id above 0 is seen; each handled
                // push requests all memory maps for that id.
                if (!cutMapId) {
                    JSONObject jAll = new JSONObject(message);
                    int did_j = (int) jAll.get("did");
                    if (did_j != AppCache.did) {
                        return;
                    }
                    mapHeadId = jAll.optInt("map_head_id");
                    RobotApplication.getMasterRequest().getAllMemoryMapByID(mapHeadId, AppCache.did);
                    if (mapHeadId > 0) {
                        cutMapId = true;
                    }
                    Gson gson = new Gson();
                    DeviceCurrentStatus deviceCurrentStatus = gson.fromJson(message, DeviceCurrentStatus.class);
                    if (deviceCurrentStatus == null) {
                        return;
                    }
                }
            }
            else if (TextUtils.equals(subject, "get_plan_order")) {
                Gson gson = new Gson();
                mSubscribeTaskRsp6090 = gson.fromJson(message, SubscribeTaskRsp6090.class);
                // Only the customize tab is rebuilt here; the normal tab picks up the stored
                // orders when the plan map packet arrives.
                if(1 == mTapSelectPosition){ //定制化
                    refreshCustomize();
                }
            }
            else if (TextUtils.equals(subject, "set_plan_order")) {
                dismissLoadingDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Redraws the normal-mode selection. With saved room data it reuses mSelectRoomList, filling
     * it from the map for a whole-house order first; otherwise it takes rooms and settings from
     * the server order whose id matches and whose clean_type is 0.
     */
    private void refreshNormal() {
        if(isSaveRoomData){
            if(mSelectRoomList.size() == 0){
                // A true result means the map has no room data yet, so nothing is drawn until a
                // later call.
                if(fillRoomsFromPlan()) return;
            }
            mRobotMapApi.updateRoomSelect2(mSelectRoomList);
            return;
        }
        if(mSubscribeTaskRsp6090 != null){
            List<SubscribeTask6090.DataBean.CleanOrder> orders = mSubscribeTaskRsp6090.getOrders();
        if (orders != null && orders.size() > 0) {
            List<Integer> selectedRoomIdList = new ArrayList<>();
            for (int i = 0; i < orders.size(); i++) {
                // Only the first order with this id and clean_type 0 is used, thanks to the break
                // after it.
                if (orderId == orders.get(i).getOrderid() && orders.get(i).getClean_type() == 0) {
                    mSelectRoomList.clear();
                    List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPerList1 = orders.get(i).getRoomPer();
                    // A room list whose first id is above 0 is copied into the selection; each
                    // room overwrites the shared settings, so the last room's values stay on
                    // screen.
                    if (roomPerList1 != null && roomPerList1.size() > 0 && roomPerList1.get(0).getRoom_id() > 0) {
                        for (int j = 0; j < roomPerList1.size(); j++) {
                            selectedRoomIdList.add(roomPerList1.get(j).getRoom_id());
                            isChanged = true;
                            twiceClean = roomPerList1.get(j).getTwiceclean();
                            sweepClean = roomPerList1.get(j).getSweep_mode();
                            setSweepStatus(sweepClean);
                            suctionStatus = roomPerList1.get(j).getWindpower();
                            setSuctionStatus(suctionStatus);
                            gearStatus = roomPerList1.get(j).getWaterlevel();
                            // Unlike initStatus, a water value below 11 is used unchanged as the
                            // index, so 12 gives index 1 while 2 also gives index 2.
                            setGearStatus(gearStatus >= 11 ? gearStatus - 11 : gearStatus);
                            mSelectRoomList.add(roomPerList1.get(j).getRoom_id());
                        }
                    } else if (roomPerList1 != null && roomPerList1.size() == 1 && roomPerList1.get(0).getRoom_id() == 0) {

                        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
                        if (cleanPlanInfo == null) {
                            return;
                        }
                        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
                        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
                            return;
                        }
                        water = 12;
                        for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
                            selectedRoomIdList.add((int) cleanRoom.getRoomId());
                            twiceClean = 0;
                            sweepClean = 1;
                            setSweepStatus(sweepClean);
                            suctionStatus = 1;
                            setSuctionStatus(suctionStatus);
                            // water is fixed at 12 here, so gearStatus holds 12 and index 1 (second
                            // gear) is shown for a whole-house order.
                            gearStatus = water;
                            setGearStatus(water >= 11 ? water - 11 : water);
                            mSelectRoomList.add((int) cleanRoom.getRoomId());
                        }
                    }
                    break;
                }
            }
            // The map is updated only when at least one room id was collected.
            if (selectedRoomIdList.size() > 0) {
                mRobotMapApi.updateRoomSelect2(selectedRoomIdList);
            }
        }
        }
    }

    //全屋预约时用地图中的全部房间填充选择，地图房间数据不可用时返回true
    private boolean fillRoomsFromPlan() {
        // Acts only when the order's first room has id 0; for any other order it returns false
        // without touching the selection. getRoomPer() is used without a null check.
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = BaseActivity.mOrderExtInfo.getRoomPer();
        LogUtils.d(TAG,"TTT_Rooms--->1112=="+roomPer);
        if (roomPer.size() > 0) {
            if (roomPer.get(0).getRoom_id() == 0) {
                CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
                if (cleanPlanInfo == null) {
                    return true;
                }
                List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
                if (cleanRoomList == null || cleanRoomList.isEmpty()) {
                    return true;
                }
                mSelectRoomList.clear();
                water = 12;
                LogUtils.d(TAG,"TTT_Rooms--->1113=="+cleanRoomList);
                // Every map room is selected, and the defaults (one pass, sweep and mop, normal
                // suction, water level 12) are written again for each room with the same result.
                for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
                    twiceClean = 0;
                    sweepClean = 1;
                    setSweepStatus(sweepClean);
                    suctionStatus = 1;
                    setSuctionStatus(suctionStatus);
                    gearStatus = water;
                    setGearStatus(water >= 11 ? water - 11 : water);
                    mSelectRoomList.add((int) cleanRoom.getRoomId());
                }
            }
        }
        return false;
    }
    //刷新定制化预约数据
    private void refreshCustomize(){
        // Saved customize data that is not empty is used as is: the map is redrawn when the
        // customize tab is active and the adapter is refreshed.
        if(isSaveRoomData){
            if(listCustomize.size() >0){
                if(1 == mTapSelectPosition){ //定制化
                    mRobotMapApi.setRoomCleanPerference(listCustomize,0);
                    mRobotMapApi.setCurrentCleanMode(31,true);
                }
                adpCustomize.notifyDataSetChanged();
                return;
            }
        }
        // Without saved data, once the get_plan_order reply is stored, the order with this id and
        // clean_type 1 is copied into listCustomize with select reset to 0. The list is cleared
        // only when such an order is found.
        if(mSubscribeTaskRsp6090 != null  && !isSaveRoomData){
            List<SubscribeTask6090.DataBean.CleanOrder> orders = mSubscribeTaskRsp6090.getOrders();
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                if (orderId == orders.get(i).getOrderid() && 1 == orders.get(i).getClean_type()) {
                    listCustomize.clear();
                    List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPerList1 = orders.get(i).getRoomPer();
                    if (roomPerList1 != null && roomPerList1.size() > 0 ) {
                        for (int j = 0; j < roomPerList1.size(); j++) {
                            CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
                            roomPerBean.setRoom_id(roomPerList1.get(j).getRoom_id());
                            roomPerBean.setRoom_name(roomPerList1.get(j).getRoom_name());
                            roomPerBean.setWindpower(roomPerList1.get(j).getWindpower());
                            roomPerBean.setWaterlevel(roomPerList1.get(j).getWaterlevel());
                            roomPerBean.setTwiceclean(roomPerList1.get(j).getTwiceclean());
                            roomPerBean.setSweep_mode(roomPerList1.get(j).getSweep_mode());
                            roomPerBean.setChoose(roomPerList1.get(j).getChoose());
                            roomPerBean.setSelect(0);
                            listCustomize.add(roomPerBean);
                        }

                    }
                    break;
                }
            }
            // The map's per-room preferences are redrawn only while the customize tab is active;
            // the adapter is refreshed in either case.
            if(1 == mTapSelectPosition){ //定制化
                mRobotMapApi.setRoomCleanPerference(listCustomize,0);
                mRobotMapApi.setCurrentCleanMode(31,true);
            }
            adpCustomize.notifyDataSetChanged();
            }else {

            if(isSaveRoomData){
                CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
                if (cleanPlanInfo == null) {
                    return;
                }
                List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
                if (cleanRoomList == null || cleanRoomList.isEmpty()) {
                    return;
                }
                setCustomizeData(cleanRoomList);
            }

            }

        }
    }

    /**
     * Fills listCustomize with one unchosen entry per map room using defaults (one pass, sweep and
     * mop mode 1, suction 1, water 12) and resets the sheet fields to the same defaults. For a map
     * with 3 rooms the list ends up with 3 entries, all with choose 0.
     */
    private void setCustomizeData(List<CleanPlanInfo.CleanRoom> cleanRoomList) {
        listCustomize.clear();
        times = 0;
        mode = 1;
        speed= 1;
        water= 12;
        if(cleanRoomList != null && cleanRoomList.size() > 0){
            for (CleanPlanInfo.CleanRoom cleanRoom:cleanRoomList){
                CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
                roomPerBean.setRoom_id(cleanRoom.getRoomId());
                roomPerBean.setRoom_name(cleanRoom.getCleanName());
                roomPerBean.setWindpower(speed);
                roomPerBean.setWaterlevel(water);
                roomPerBean.setTwiceclean(times);
                roomPerBean.setSweep_mode(mode);
                roomPerBean.setChoose(0);
                roomPerBean.setSelect(0);
                listCustomize.add(roomPerBean);
            }
        }
    }

    /**
     * Wires the bottom sheet: back collapses it, save and delete edit listCustomize for
     * customizeRoomId, and each option button stores its value through initTimes, initMode,
     * initSpeed or initWater.
     */
    private void initViewID() {
        findViewById(R.id.iv_back_customize).setOnClickListener(view -> mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));

        findViewById(R.id.iv_save_customize).setOnClickListener(view -> {
            saveCustomize();
        });
        findViewById(R.id.tv_del_customize).setOnClickListener(view -> {
            delCustomize();
        });
        tvTitle = findViewById(R.id.tv_title_customize);
        tvOnce = findViewById(R.id.tv_once_customize);
        tvTwice = findViewById(R.id.tv_twice_customize);
        tvSweep = findViewById(R.id.tv_sweep_customize);
        tvSweepMop = findViewById(R.id.tv_mop_sweep_customize);
        tvMop = findViewById(R.id.tv_mop_customize);
        tvSpeed0 = findViewById(R.id.tv_speed_quiet_customize);
        tvSpeed1 = findViewById(R.id.tv_speed_normal_customize);
        tvSpeed2 = findViewById(R.id.tv_speed_mid_customize);
        tvSpeed3 = findViewById(R.id.tv_speed_high_customize);
        tvWater1 = findViewById(R.id.tv_water_a_customize);
        tvWater2 = findViewById(R.id.tv_water_b_customize);
        tvWater3 = findViewById(R.id.tv_water_c_customize);


        ivOnce = findViewById(R.id.iv_once_customize);
        ivTwice = findViewById(R.id.iv_twice_customize);
        ivSweep = findViewById(R.id.iv_sweep_customize);
        ivSweepMop = findViewById(R.id.iv_mop_sweep_customize);
        ivMop = findViewById(R.id.iv_mop_customize);
        ivSpeed0 = findViewById(R.id.iv_speed_quiet_customize);
        ivSpeed1 = findViewById(R.id.iv_speed_normal_customize);
        ivSpeed2 = findViewById(R.id.iv_speed_mid_customize);
        ivSpeed3 = findViewById(R.id.iv_speed_high_customize);
        ivWater1 = findViewById(R.id.iv_water_a_customize);
        ivWater2 = findViewById(R.id.iv_water_b_customize);
        ivWater3 = findViewById(R.id.iv_water_c_customize);

        ivOnce.setOnClickListener(view -> initTimes(0));
        ivTwice.setOnClickListener(view -> initTimes(1));
        ivSweep.setOnClickListener(view -> initMode(0));
        ivSweepMop.setOnClickListener(view -> initMode(1));
        ivMop.setOnClickListener(view -> initMode(2));
        ivSpeed0.setOnClickListener(view -> initSpeed(0));
        ivSpeed1.setOnClickListener(view -> initSpeed(1));
        ivSpeed2.setOnClickListener(view -> initSpeed(2));
        ivSpeed3.setOnClickListener(view -> initSpeed(3));
        // The water buttons pass the raw levels 11, 12 and 13, the same values stored in
        // waterlevel.
        ivWater1.setOnClickListener(view -> initWater(11));
        ivWater2.setOnClickListener(view -> initWater(12));
        ivWater3.setOnClickListener(view -> initWater(13));
        // The water options start dimmed as in the sweep-only layout of initMode(0).
        // setClickable(false) comes after the listeners because View.setOnClickListener makes a
        // view clickable.
        ivWater1.setAlpha(0.2f);
        ivWater2.setAlpha(0.2f);
        ivWater3.setAlpha(0.2f);
        ivWater1.setClickable(false);
        ivWater2.setClickable(false);
        ivWater3.setClickable(false);
        tvWater1.setAlpha(0.2f);
        tvWater2.setAlpha(0.2f);
        tvWater3.setAlpha(0.2f);
    }

    /**
     * Stores the raw water level and highlights its option; a value outside 11 to 13 is stored but
     * changes nothing on screen.
     */
    private void initWater(int selection) { //11 12 13 水量
        water = selection;
        switch (selection) {
            case 11:
                tvWater1.setTextColor(getResources().getColor(R.color.text_gray));
                tvWater2.setTextColor(getResources().getColor(R.color.text_gray));
                tvWater3.setTextColor(getResources().getColor(R.color.text_gray));
                ivWater1.setImageResource(R.mipmap.img_home_water_1);
                ivWater2.setImageResource(R.drawable.second_gear_grey);
                ivWater3.setImageResource(R.drawable.third_gear_grey);
                tvWater1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 12:
                tvWater1.setTextColor(getResources().getColor(R.color.text_gray));
                tvWater2.setTextColor(getResources().getColor(R.color.text_gray));
                tvWater3.setTextColor(getResources().getColor(R.color.text_gray));
                ivWater1.setImageResource(R.drawable.first_gear_grey);
                ivWater2.setImageResource(R.mipmap.img_home_water_2);
                ivWater3.setImageResource(R.drawable.third_gear_grey);
                tvWater2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 13:
                tvWater1.setTextColor(getResources().getColor(R.color.text_gray));
                tvWater2.setTextColor(getResources().getColor(R.color.text_gray));
                tvWater3.setTextColor(getResources().getColor(R.color.text_gray));
                ivWater1.setImageResource(R.drawable.first_gear_grey);
                ivWater2.setImageResource(R.drawable.second_gear_grey);
                ivWater3.setImageResource(R.mipmap.img_home_water_3);
                tvWater3.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }

    }

    /**
     * Stores suction 0 to 3 and highlights that option; all labels are greyed first, so a value
     * outside the range leaves none highlighted.
     */
    private void initSpeed(int selection) {//0 1 2 3 档位
        speed = selection;
        tvSpeed0.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed1.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed2.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed3.setTextColor(getResources().getColor(R.color.text_gray));
        switch (selection) {
            case 0:
                ivSpeed0.setImageResource(R.mipmap.img_home_wind_quiet);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed0.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.mipmap.img_home_wind_normal);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.mipmap.img_home_wind_mid);
                ivSpeed3.setImageResource(R.drawable.suction_strong_grey);
                tvSpeed2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                ivSpeed0.setImageResource(R.drawable.sution_quiet_grey);
                ivSpeed1.setImageResource(R.drawable.home_normal_grey);
                ivSpeed2.setImageResource(R.drawable.mid_range_grey);
                ivSpeed3.setImageResource(R.mipmap.img_home_wind_high);
                tvSpeed3.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }

    }


    /**
     * Stores the mode and sets which groups are usable: 0 dims and disables the water buttons and
     * enables suction, 1 enables both, 2 enables water and dims and disables suction. Only the
     * image buttons change clickability; the labels change alpha only.
     */
    private void initMode(int selection){//0：扫地，1：扫拖，2：单独拖地；扫拖时吸力可调节，单独拖地时吸力不能调节
        mode = selection;
        tvSweep.setTextColor(getResources().getColor(R.color.text_gray));
        tvSweepMop.setTextColor(getResources().getColor(R.color.text_gray));
        tvMop.setTextColor(getResources().getColor(R.color.text_gray));
        switch (selection) {
            case 0:
                ivSweep.setImageResource(R.mipmap.img_home_sweep);
                ivSweepMop.setImageResource(R.drawable.moping_grey);
                ivMop.setImageResource(R.drawable.simple_drag_grey);
                tvSweep.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(0.2f);
                ivWater2.setAlpha(0.2f);
                ivWater3.setAlpha(0.2f);
                tvWater1.setAlpha(0.2f);
                tvWater2.setAlpha(0.2f);
                tvWater3.setAlpha(0.2f);
                ivWater1.setClickable(false);
                ivWater2.setClickable(false);
                ivWater3.setClickable(false);
                ivSpeed0.setAlpha(1.0f);
                ivSpeed1.setAlpha(1.0f);
                ivSpeed2.setAlpha(1.0f);
                ivSpeed3.setAlpha(1.0f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvSpeed0.setAlpha(1.0f);
                tvSpeed1.setAlpha(1.0f);
                tvSpeed2.setAlpha(1.0f);
                tvSpeed3.setAlpha(1.0f);
                break; //扫地模式时
            case 1:
                ivSweep.setImageResource(R.drawable.mop_grey);
                ivSweepMop.setImageResource(R.mipmap.img_home_sweep_mop);
                ivMop.setImageResource(R.drawable.simple_drag_grey);
                tvSweepMop.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(1.0f);
                ivWater2.setAlpha(1.0f);
                ivWater3.setAlpha(1.0f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);
                ivSpeed0.setAlpha(1.0f);
                ivSpeed1.setAlpha(1.0f);
                ivSpeed2.setAlpha(1.0f);
                ivSpeed3.setAlpha(1.0f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvWater1.setAlpha(1.0f);
                tvWater2.setAlpha(1.0f);
                tvWater3.setAlpha(1.0f);
                tvSpeed0.setAlpha(1.0f);
                tvSpeed1.setAlpha(1.0f);
                tvSpeed2.setAlpha(1.0f);
                tvSpeed3.setAlpha(1.0f);
                break;//扫拖模式时
            case 2:
                ivSweep.setImageResource(R.drawable.mop_grey);
                ivSweepMop.setImageResource(R.drawable.moping_grey);
                ivMop.setImageResource(R.mipmap.img_home_mop);
                tvMop.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(1.0f);
                ivWater2.setAlpha(1.0f);
                ivWater3.setAlpha(1.0f);
                tvWater1.setAlpha(1.0f);
                tvWater2.setAlpha(1.0f);
                tvWater3.setAlpha(1.0f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);
                ivSpeed0.setAlpha(0.2f);
                ivSpeed1.setAlpha(0.2f);
                ivSpeed2.setAlpha(0.2f);
                ivSpeed3.setAlpha(0.2f);
                ivSpeed0.setClickable(false);
                ivSpeed1.setClickable(false);
                ivSpeed2.setClickable(false);
                ivSpeed3.setClickable(false);
                tvSpeed0.setAlpha(0.2f);
                tvSpeed1.setAlpha(0.2f);
                tvSpeed2.setAlpha(0.2f);
                tvSpeed3.setAlpha(0.2f);
                break;   //单独拖地模式时
        }

    }

    /**
     * Stores 0 for one pass or 1 for two and swaps the blue and grey icons to match.
     */
    private void initTimes(int selection) { //0：一次，1：两遍
        times = selection;
        tvOnce.setTextColor(getResources().getColor(R.color.text_gray));
        tvTwice.setTextColor(getResources().getColor(R.color.text_gray));
        switch (selection) {
            case 0:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_blue);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_gray);
                tvOnce.setTextColor(getResources().getColor(R.color.theme_color));

                break;
            case 1:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_gray);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_blue);
                tvTwice.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }

    }
    //底部菜单
    private void sheetClick(int obstacle){
        customizeRoomId = obstacle;
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }
        // When no customize data exists yet, every map room gets a default unchosen entry so the
        // editor has a full list to work on.
        if(listCustomize != null && listCustomize.size() == 0){
            setCustomizeData(cleanRoomList); //设置默认数据
        }
        int index = 0;
        if(listCustomize != null   &&listCustomize.size()>0){
            index = 0;
            // index counts entries before a matching chosen room. With 3 entries and the tapped
            // room chosen at position 1, index stops at 1 and that room is unchosen; if the room
            // is missing or unchosen, index reaches 3, the list size.
            for(int i=0;i<listCustomize.size();i++){
               if(listCustomize.get(i).getRoom_id() == obstacle){
                   if(listCustomize.get(i).getChoose() == 1){
                       listCustomize.get(i).setChoose(0);
                       break;
                   }
               }
                index++;
            }
        }

        // index differs from the size only when a chosen room was just unchosen, so that case
        // redraws the map and skips the editor.
        if(listCustomize.size() != index){//已勾选的房间被取消勾选，只刷新地图；否则进入定制页面
            mRobotMapApi.setRoomCleanPerference(listCustomize,0);
            mRobotMapApi.setCurrentCleanMode(31,true);
            return;
        }
        Log.e(TAG, "setSelect112:   " + listCustomize);
        Log.e(TAG, "setSelect111:   " + obstacle);
        Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
        intent.setAction("PLAN_ROOM_SELECT");
        Bundle bundle = new Bundle();
        bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
        bundle.putInt("CustomizeRoomId", obstacle);
        // The current list goes to the editor under "CustomizeCleanA", the same key
        // onActivityResult reads back.
        if(listCustomize != null && listCustomize.size()>0){
            bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Replaces the entry for customizeRoomId with one built from the sheet's times, mode, speed
     * and water, marked chosen (choose 1, select -1), and adds the room to mSelectRoomList. The
     * new entry goes to the end of the list; if the room is not on the map, the old entry is
     * removed and nothing replaces it.
     */
    private  void saveCustomize(){//保存定制化数据
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        roomInfoList = cleanPlanInfo != null ? cleanPlanInfo.getCleanRoomList() : null;
        if(listCustomize != null   &&listCustomize.size()>0){
            for(int i=0;i<listCustomize.size();i++){
                if(customizeRoomId == listCustomize.get(i).getRoom_id()){
                    listCustomize.remove(i);
                    break;
                }
            }
        }

        if(roomInfoList != null&&roomInfoList.size()>0){
            for(int i=0;i<roomInfoList.size();i++){
                if(customizeRoomId == roomInfoList.get(i).getRoomId()){
                    if (!mSelectRoomList.contains((int)roomInfoList.get(i).getRoomId())) {
                        mSelectRoomList.add((int)roomInfoList.get(i).getRoomId());
                    }
                    CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
                    roomPerBean.setRoom_id(roomInfoList.get(i).getRoomId());
                    roomPerBean.setRoom_name(roomInfoList.get(i).getCleanName());
                    roomPerBean.setWindpower(speed);
                    roomPerBean.setWaterlevel(water);
                    roomPerBean.setTwiceclean(times);
                    roomPerBean.setSweep_mode(mode);
                    roomPerBean.setChoose(1);
                    roomPerBean.setSelect(-1);
                    listCustomize.add(roomPerBean);
                }
            }
        }
        mRobotMapApi.setRoomCleanPerference(listCustomize,0);
        mRobotMapApi.setCurrentCleanMode(31,true);
        adpCustomize.notifyDataSetChanged();
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
    /**
     * Removes the first entry whose room id equals customizeRoomId, refreshes the list and
     * collapses the sheet.
     */
    private  void delCustomize(){//删除定制化数据
        if(listCustomize != null   &&listCustomize.size()>0){
            for(int i=0;i<listCustomize.size();i++){
                if(customizeRoomId == listCustomize.get(i).getRoom_id()){
                    listCustomize.remove(i);
                    break;
                }
            }
        }
        adpCustomize.notifyDataSetChanged();
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }    //定制化页面中任务跳转

    /**
     * Turns listCustomize into the order's room list, keeping unchosen rooms with their choose
     * flag, and returns result code 1 with CustomizePlan true. An empty list or one with no chosen
     * room shows a toast and stays on screen.
     */
    private void bookingCustomize(){
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> tempList = new ArrayList<>(); //选择的房间信息
        if(listCustomize  ==null || listCustomize .size() < 1){
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_room_at_least));
            return;
        }
        if(listCustomize  != null && listCustomize .size()>0){
            if (mRobotMapApi.getAIRelationInfo() != null) {
                mRobotMapApi.getAIRelationInfo().getmRoomTypeRefList();
            }
            int checkNumber = 0; //判断当前勾选房间
            for (int i = 0; i < listCustomize.size(); i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                roomPer.setRoom_id(listCustomize.get(i).getRoom_id());
                roomPer.setRoom_name(listCustomize.get(i).getRoom_name());
                roomPer.setWindpower(listCustomize.get(i).getWindpower());
                roomPer.setWaterlevel(listCustomize.get(i).getWaterlevel());
                roomPer.setTwiceclean(listCustomize.get(i).getTwiceclean());
                roomPer.setSweep_mode(listCustomize.get(i).getSweep_mode());
                roomPer.setChoose(listCustomize.get(i).getChoose());
                if(roomPer.getChoose() == 1){
                    checkNumber ++;
                }
                tempList.add(roomPer);
            }
            if(checkNumber == 0){
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.custom_at_least_select_a_room));
                return;
            }
            // isGloble is 1 when the chosen count equals roomCount, for example 4 of 4 rooms, and
            // 0 for 3 of 4.
            if(checkNumber == roomCount){
                isGloble = 1;
            }else{
                isGloble = 0;
            }
            BaseActivity.mOrderExtInfo.setRoomPer(tempList);
        }
        Intent intent = new Intent();
        intent.putExtra("MapSelectSize", true);
        intent.putExtra("isGloble", isGloble);
        intent.putExtra("CustomizePlan", true);
        intent.putExtra("orderId", orderId);
        setResult(1, intent);
        finish();
    }


    //底部点击菜单设置单个房间底部菜单参数
    private  void setCustomizeClean(CustomCleanBean.RoomPerBean roomPerBean){
        if(listCustomize == null || listCustomize.size() <= 0 ){
            return;
        }
        List<RoomCleanCustomRsp.OrderCleanPlan> roomPer = new ArrayList<>();
        for(int i=0;i<listCustomize.size();i++)
        {
            RoomCleanCustomRsp.OrderCleanPlan roomPerBean1 = new RoomCleanCustomRsp.OrderCleanPlan();
            roomPerBean1.setRoom_id(listCustomize.get(i).getRoom_id());
            roomPerBean1.setRoom_name(listCustomize.get(i).getRoom_name());
            roomPerBean1.setWindpower(listCustomize.get(i).getWindpower());
            roomPerBean1.setWaterlevel(listCustomize.get(i).getWaterlevel());
            roomPerBean1.setTwiceclean(listCustomize.get(i).getTwiceclean());
            roomPerBean1.setSweep_mode(listCustomize.get(i).getSweep_mode());

            if(roomPerBean.getRoom_id() == listCustomize.get(i).getRoom_id()){
                roomPerBean1.setChoose(listCustomize.get(i).getChoose() ==1?0:1);
                listCustomize.get(i).setChoose(listCustomize.get(i).getChoose() ==1?0:1);
            }else{
                roomPerBean1.setChoose(listCustomize.get(i).getChoose());
            }
            roomPer.add(roomPerBean1);
        }
        mRobotMapApi.setRoomCleanPerference(listCustomize,0);
        mRobotMapApi.setCurrentCleanMode(31,true);
        adpCustomize.notifyDataSetChanged();
    }
    //定制化页面中返回页面点击
    @Override
    public void onItemClick(CustomCleanBean.RoomPerBean value, int position, int type) {
        if(R.id.cl_item_check_customize_adp == type){//手动点击打钩
            setCustomizeClean(value);
        } else if(R.id.cl_item_customize_adp == type){//弹出菜单栏
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            intent.setAction("PLAN_ROOM_SELECT");
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putInt("CustomizeRoomId", value.getRoom_id());
            if(listCustomize != null && listCustomize.size()>0){
                bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);

        }
    }
}
