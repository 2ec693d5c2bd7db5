/*
 * Creates or edits one scheduled cleaning order for the current robot. onCreate loads the cached
 * room maps, then initData reads the intent: a missing "PlanTimeInfo" extra starts a new order at
 * the current clock time, and a present one fills the time, switches, seek bars, weekday boxes,
 * rooms and mode label from it. The map and plan pickers are built from the "MapInfoList" extra,
 * the mode and time pickers are dialogs, and rooms come back from a separate picker activity.
 * savePlanTime sends the order as a "set_order" request and shows a loading dialog. A push message
 * or MQTT event carrying "set_order", or either of two native command IDs, later closes the screen
 * with RESULT_OK when its result is 0.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanMapListAdapter;
import com.quadanex.cleanrobot.adapter.CleanModeAdapter;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dialogs, the room picker result and both save paths all read and write the same mutable
 * fields below (map, plan, mode, time, selected rooms), so the last writer before save decides
 * what is sent.
 */
public class ActivityPlanSettingGD extends BaseActivity {

    private static final String TAG = "Robot/ActiPlanSetting";

    /**
     * The raw mode values are written straight into the order. The list position a user taps is
     * turned into one of these values through mModeHashMap.
     */
    private static final int CLEAN_MODE_AUTO = 0x00;
    private static final int CLEAN_MODE_EDGE = 0x01;
    /**
     * CLEAN_MODE_AREA and CLEAN_MODE_SCRUBBING share the value 2, so a comparison against either
     * one matches both.
     */
    private static final int CLEAN_MODE_AREA = 0x02;
    private static final int CLEAN_MODE_DEEP = 0x0a;
    private static final int CLEAN_MODE_GO_HOME = 0x05;
    private static final int CLEAN_MODE_SCRUBBING = 0x02;//拖地
    private static final int CLEAN_MODE_SPIRAL = 0x06;//螺旋

    /**
     * Maps passed in through the "MapInfoList" extra. doMapInfo reads them to label the current
     * map and to find its plan list.
     */
    private ArrayList<OrderTaskRsp.MapInfo> mMapInfoList;
    /**
     * Number of rooms taken from the selection, set in onActivityResult and savePlanTime_brake and
     * logged by savePlanTime.
     */
    private int mRoomCount;
    /**
     * Chosen hour, 0 to 23. It is combined with mCurrentMinute into dayTime = hour * 60 + minute
     * when saving.
     */
    private int mCurrentHour;
    /**
     * Non-null only when editing an existing order. The save paths then reuse its order ID instead
     * of creating a new one.
     */
    private OrderTaskRsp.TaskList mPlanTimeInfo;

    /**
     * The map and plan IDs of the order. A plan ID of 0 is sent as 1, the plan labelled as
     * cleaning everything.
     */
    private int mMapId;
    private int mPlanId;
    /**
     * Raw mode value that is sent, not a list position.
     */
    private int mCleanMode;

    private RelativeLayout mCleanTimeLayout;
    private TextView mCleanTimeText;
    private Switch mTwiceSwitch;
    private Switch mRepeatSwitch;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;

    /**
     * Seven weekday boxes with Sunday first. Index i stands for bit 1 << i in the weekday mask.
     */
    private List<CheckBox> mCheckBoxList;

    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;

    private Dialog mCleanMapDialog;
    private Dialog mCleanPlanDialog;
    private Dialog mCleanModeDialog;
    private TextView mSaveText;

    private TextView mMapText;
    private TextView mPlanText;

    /**
     * Only one of these two lists is loaded, chosen in onCreate by AppCache.deviceType.
     */
    private List<MemoryMap> mMemoryMapList;
    private List<com.mivevo.bean.MemoryMap> mMemoryMapListA2;

    private List<String> mModeList;

    private CleanMapListAdapter mCleanMapListAdapter;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private CleanModeAdapter mCleanModeAdapter;

    private CleanPlanInfo mCleanPlanInfo;//清扫地图信息

    /**
     * IDs and names of the rooms picked in the room picker or read from the edited order. The two
     * lists are filled together.
     */
    private ArrayList<Byte> selectRoomsId;//选择了清扫的房间ID 列表
    private ArrayList<String> selectRoomsName;//选择了清扫的房间名字 列表
    /**
     * Request code for the room picker, checked in onActivityResult.
     */
    public static final int REQUEST_CODE = 1; //请求码
    private int mRoomNameLength;
    private byte mRoomName;

    private List<Byte> room_id_list = new ArrayList<>();
    private List<String> room_name_list = new ArrayList<>();
    /**
     * Mode values indexed by list position. initViews replaces this with two entries, and
     * initCleanModeDialog copies it into mModeHashMap.
     */
    private int[] modeList = {0, 1, 2};
    private String[] modeArray;
    /**
     * Maps a list position in the mode dialog to the mode value sent with the order.
     */
    private HashMap<Integer, Integer> mModeHashMap;

    private int mCurrentMinute;
    private TextView mModeText;
    RelativeLayout mMapLayout;
    RelativeLayout mModeLayout;
    private RelativeLayout mPowerLayout;
    RelativeLayout mPlanLayout;
    private View water_layout_text;
    private View waterTripLayout;
    private View mPowerLayouttv;
    private View planSettingTwiceLayout;
    private byte mRoomId;
    private View planSettingCleanMapLayout;
    private View water_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while loading the cache or the intent is only logged, so the screen still
        // opens with its layout defaults.
        super.onCreate(savedInstanceState);
        try {
            // 获取内存中的房间信息
            if (AppCache.deviceType == 12) {
                // Device type 12 reads its maps from the local cache helper into the A2 list and
                // leaves mMemoryMapList null.
                List<com.mivevo.bean.MemoryMap> memoryMaps = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(this);
                mMemoryMapListA2 = memoryMaps;
            } else {
                // The deserialized object is cast to ArrayList. A missing or differently typed
                // value throws, and the catch below then skips initData.
                mMemoryMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
            }
            // The lists are created before initData, because its edit branch clears and refills
            // them.
            selectRoomsId = new ArrayList<>();
            selectRoomsName = new ArrayList<>();
            initData();
        } catch (Exception e) {
            LogUtils.e(TAG, "initData Exception", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initViews() {
        // Inflates the layout and looks up every view that the rest of the activity writes to.
        setContentView(R.layout.activity_plan_setting);
        setTitleName(R.string.plan_title);

        mMapLayout = (RelativeLayout) findViewById(R.id.plan_setting_clean_map_layout);
        mPlanLayout = (RelativeLayout) findViewById(R.id.plan_setting_clean_plan_layout);
        mModeLayout = (RelativeLayout) findViewById(R.id.plan_setting_clean_mode_layout);
        mSaveText = (TextView) findViewById(R.id.plan_setting_save_text);
        mMapText = (TextView) findViewById(R.id.plan_setting_clean_map_text);
        mPlanText = (TextView) findViewById(R.id.plan_setting_clean_plan_text);
        mModeText = (TextView) findViewById(R.id.plan_setting_clean_mode_text);

        mCleanTimeLayout = (RelativeLayout) findViewById(R.id.plan_setting_clean_time_layout);
        mCleanTimeText = (TextView) findViewById(R.id.plan_setting_clean_time_text);
        mTwiceSwitch = (Switch) findViewById(R.id.plan_setting_twice_switch);
        mRepeatSwitch = (Switch) findViewById(R.id.plan_setting_repeat_switch);
        mPowerSeekBar = (SeekBar) findViewById(R.id.plan_setting_power_seek_bar);
        mWaterSeekBar = (SeekBar) findViewById(R.id.plan_setting_water_seek_bar);
        mPowerLayout = (RelativeLayout) findViewById(R.id.plan_setting_power_layout);
        mPowerLayouttv = findViewById(R.id.plan_setting_power_tv);
        water_layout = findViewById(R.id.water_layout);
        water_layout_text = findViewById(R.id.water_layout_text);
        waterTripLayout = findViewById(R.id.water_trip_layout);
        planSettingTwiceLayout = findViewById(R.id.plan_setting_twice_layout);


        // The map row and the twice-clean row are hidden. Views that are GONE take no space and
        // get no taps.
        mMapLayout.setVisibility(View.GONE);
        planSettingTwiceLayout.setVisibility(View.GONE);

        // The mode choices are narrowed to two. Position 0 shows modeArray[0] and saves
        // CLEAN_MODE_AUTO, and position 1 shows modeArray[1] and saves CLEAN_MODE_EDGE, so the two
        // arrays must keep the same order.
        modeList = new int[]{CLEAN_MODE_AUTO, CLEAN_MODE_EDGE};
        modeArray = new String[]{getString(R.string.home_mode_auto), getString(R.string.home_mode_edge)};


        CheckBox sun_checkbox = (CheckBox) findViewById(R.id.plan_setting_sun_checkbox);
        CheckBox mon_checkbox = (CheckBox) findViewById(R.id.plan_setting_mon_checkbox);
        CheckBox tue_checkbox = (CheckBox) findViewById(R.id.plan_setting_tue_checkbox);
        CheckBox wed_checkbox = (CheckBox) findViewById(R.id.plan_setting_wed_checkbox);
        CheckBox thu_checkbox = (CheckBox) findViewById(R.id.plan_setting_thu_checkbox);
        CheckBox fri_checkbox = (CheckBox) findViewById(R.id.plan_setting_fri_checkbox);
        CheckBox sat_checkbox = (CheckBox) findViewById(R.id.plan_setting_sat_checkbox);

        // Order matters because getCheckBoxWeeks and setCheckBoxWeeks use the list index as the
        // bit position: Sunday is 1, Monday 2, up to Saturday 64.
        mCheckBoxList = new ArrayList<>();
        mCheckBoxList.add(sun_checkbox);
        mCheckBoxList.add(mon_checkbox);
        mCheckBoxList.add(tue_checkbox);
        mCheckBoxList.add(wed_checkbox);
        mCheckBoxList.add(thu_checkbox);
        mCheckBoxList.add(fri_checkbox);
        mCheckBoxList.add(sat_checkbox);

    }

    @Override
    protected void setListeners() {
        // The activity itself is the click listener. onClick tells the rows apart by view ID.
        mSaveText.setOnClickListener(this);
        mCleanTimeLayout.setOnClickListener(this);
        mMapLayout.setOnClickListener(this);
        mPlanLayout.setOnClickListener(this);
        mModeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each row opens its picker. The save row sends the order.
        switch (view.getId()) {
            case R.id.plan_setting_clean_map_layout:
                // Room selection is opened only when deviceType is neither 10 nor 11.
                // mMemoryMapList is loaded only when deviceType is not 12, so for type 12 this
                // branch shows the toast instead.
                if (AppCache.deviceType != 10 && AppCache.deviceType != 11) {
                    if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                        Intent intent = new Intent(this, ActivityPlanMapSelect.class);
                        // Passes the current selection and map so the picker can preselect them.
                        // The answer arrives in onActivityResult under REQUEST_CODE.
                        intent.putExtra("SelectRoomsId", selectRoomsId);
                        intent.putExtra("MapId", mMapId);
                        startActivityForResult(intent, REQUEST_CODE);
                        break;
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                        break;
                    }
                }
                break;
            case R.id.plan_setting_clean_mode_layout:
                showCleanModeDialog();
                break;
            case R.id.plan_setting_clean_time_layout:
                showSetTimeDialog();
                break;
            case R.id.plan_setting_clean_plan_layout:
                showCleanPlanDialog();
                break;
            case R.id.plan_setting_save_text:
                // Sends through savePlanTime. savePlanTime_brake is not reached from this switch.
                savePlanTime();
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonMessage(int cmdID, String message) {
        super.NetJsonMessage(cmdID, message);

        if (mResponse == null) {
            return;
        }
        switch (cmdID) {
            case 3018:
                // setResult and finish go through runOnUiThread so they run on the main thread,
                // whichever thread delivers the message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero result keeps the screen open and shows no message.
                        if (mResponse.getResult() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
                break;
            case 3525:
                // Only this command ID dismisses the loading dialog before checking the result.
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            // Both lists are emptied first. The ID list is then replaced by the returned list, and
            // the names are rebuilt below.
            selectRoomsId.clear();
            selectRoomsName.clear();
            selectRoomsId = (ArrayList<Byte>) data.getExtras().get("SelectRoom");//获取被选择的房间ID号
            // Position indexes whichever memory map list onCreate loaded.
            int position = (int) data.getExtras().get("Position");
            // The A2 branch below is taken whenever mMemoryMapList is null or empty. The A2 list
            // is loaded only for deviceType 12.
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mCleanPlanInfo = mMemoryMapList.get(position).getCleanPlanInfo();
                mMapId = mMemoryMapList.get(position).getmMapId();
                String mapName = mMemoryMapList.get(position).getMapName();
                mapName = TextUtils.isEmpty(mapName) ? getResources().getString(R.string.home_map_name) : mapName;
                updateMapText(mapName);
                mRoomCount = selectRoomsId.size();
                Log.e(TAG, "onActivityResult: ---->>>> Position:" + position + " , " + selectRoomsId);
                Log.e(TAG, "onActivityResult: ---->>>> mCleanPlanInfo :" + mCleanPlanInfo);
                List<CleanPlanInfo.CleanRoom> roomList = mCleanPlanInfo.getCleanRoomList();
                // Names are collected in the order of the map's room list, not the selection
                // order. For map rooms [1, 2, 3] and selected [3, 1], the IDs stay [3, 1] while
                // the names follow rooms 1 then 3.
                for (int i = 0; i < roomList.size(); i++) {
                    CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
                    for (int j = 0; j < selectRoomsId.size(); j++) {
                        if (selectRoomsId.get(j) == cleanRoom.getRoomId()) {
                            selectRoomsName.add(cleanRoom.getCleanName());
                        }
                    }
                }
            } else {
                com.mivevo.bean.CleanPlanInfo cleanPlanInfo = mMemoryMapListA2.get(position).getCleanPlanInfo();
                mMapId = mMemoryMapListA2.get(position).getmMapId();
                // The A2 map name comes from the first entry of the plan info's map list, so that
                // list must hold at least one entry.
                String mapName = ((com.mivevo.bean.CleanPlanInfo.MapInfo) mMemoryMapListA2.get(position)
                        .getCleanPlanInfo().getMapList().get(0)).getMapName();
                mapName = TextUtils.isEmpty(mapName) ? getResources().getString(R.string.home_map_name) : mapName;
                updateMapText(mapName);
                mRoomCount = selectRoomsId.size();
                Log.e(TAG, "onActivityResult: ---->>>> Position:" + position + " , " + selectRoomsId);
                Log.e(TAG, "onActivityResult: ---->>>> mCleanPlanInfo :" + cleanPlanInfo);
                List<com.mivevo.bean.CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
                for (int i = 0; i < roomList.size(); i++) {
                    com.mivevo.bean.CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
                    for (int j = 0; j < selectRoomsId.size(); j++) {
                        if (selectRoomsId.get(j) == cleanRoom.getRoomId()) {
                            selectRoomsName.add(cleanRoom.getCleanName());
                        }
                    }
                }
            }
        }

    }

    /**
     * The mode dialog is built first because the edit branch below reads mModeHashMap and
     * mCleanModeAdapter.
     */
    private void initData() {

        initCleanModeDialog();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A present "PlanTimeInfo" means an existing order is being edited, and its absence means
        // a new one.
        OrderTaskRsp.TaskList planTimeInfo = (OrderTaskRsp.TaskList) intent.getSerializableExtra("PlanTimeInfo");
        // getExtras() must be non-null here. A null throws, and the exception is caught in
        // onCreate.
        mMapInfoList = (ArrayList<OrderTaskRsp.MapInfo>) intent.getExtras().get("MapInfoList");
        if (planTimeInfo == null) {
            // A new order defaults to the current clock time and auto mode. Map and plan IDs come
            // from extras, defaulting to 0.
            Calendar calendar = Calendar.getInstance();
            mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
            mCurrentMinute = calendar.get(Calendar.MINUTE);
            mModeText.setText(getString(R.string.home_mode_auto));
            mMapId = intent.getIntExtra("MapId", 0);
            mPlanId = intent.getIntExtra("PlanId", 0);
            mCleanMode = CLEAN_MODE_AUTO;
            Log.e(TAG, "initData: 1111");

        } else {
            Log.i(TAG, "initData: --->>>" + planTimeInfo.toString());
            mPlanTimeInfo = planTimeInfo;
            int dayTime = planTimeInfo.getDayTime();
            mMapId = planTimeInfo.getMapId();
            mPlanId = planTimeInfo.getPlanId();
            mCleanMode = planTimeInfo.getCleanMode();

            // dayTime is minutes since midnight. For example, 570 gives hour 9 and minute 30.
            mCurrentHour = dayTime / 60;
            mCurrentMinute = dayTime % 60;
            mRepeatSwitch.setChecked(planTimeInfo.getRepeat() == 1);
            mTwiceSwitch.setChecked(planTimeInfo.getTwiceClean() == 1);
            // Wind power is stored starting at 1, while the seek bar starts at 0. A stored 3
            // becomes progress 2, and saving adds 1 back. Values below 1 clamp to 0.
            int progress = planTimeInfo.getWindPower() - 1;
            progress = progress < 0 ? 0 : progress;
            mPowerSeekBar.setProgress(progress);
            // Water level is stored with an offset of 11. A stored 13 becomes progress 2, and
            // savePlanTime sends progress + 1 + 0x0a, giving 13 again. Values below 11 clamp to 0.
            int progressWatar = planTimeInfo.getWaterLevel() - 11;
            progressWatar = progressWatar < 0 ? 0 : progressWatar;
            mWaterSeekBar.setProgress(progressWatar);
            // Ticks the weekday boxes from the stored bit mask.
            setCheckBoxWeeks(planTimeInfo.getWeekday());

            // The saved order's rooms replace the selection. Each ID is narrowed to a byte by the
            // cast, so an ID of 200 becomes -56.
            List<OrderTaskRsp.TaskList.RoomInfo> roomInfoList = planTimeInfo.getRoomInfo();
            if (roomInfoList != null) {
                selectRoomsId.clear();
                selectRoomsName.clear();
                for (int i = 0; i < roomInfoList.size(); i++) {
                    OrderTaskRsp.TaskList.RoomInfo roomInfo = roomInfoList.get(i);
                    selectRoomsId.add((byte) roomInfo.getRoomid());
                    selectRoomsName.add(roomInfo.getRoomname());
                }
                Log.e(TAG, "initData: selectRoomsId: " + selectRoomsId);

            }

            // Reverse lookup from the saved mode value to its list position, which sets the label
            // and the dialog highlight. If no position holds that value (for example 10), both
            // stay unchanged.
            for (Map.Entry<Integer, Integer> entry : mModeHashMap.entrySet()) {
                if (mCleanMode == entry.getValue()) {
                    mModeText.setText(mModeList.get(entry.getKey()));
                    mCleanModeAdapter.setCurrentPosition(entry.getKey());
                }
            }
        }

        LogUtils.i(TAG, "mPlanTimeInfo : " + mPlanTimeInfo);
        LogUtils.i(TAG, "mMapInfoList : " + mMapInfoList);

        // Without map info, the map and plan dialogs are never built, and their show methods then
        // do nothing.
        if (mMapInfoList != null) {
            doMapInfo();
        }

        // Runs on both branches so the time row shows either the current clock or the stored time.
        updateTimeText();

    }

    /**
     * Labels the current map and builds the map and plan dialogs. An empty list returns before any
     * dialog is built.
     */
    private void doMapInfo() {
        if (mMapInfoList.size() == 0) {
            return;
        }
        Log.e(TAG, "doMapInfo: " + mMapInfoList + " , " + mMapId);
        // There is no break, so if several entries share mMapId the last one sets the name and
        // plan list. With no match, the label and mPlanInfoList keep their previous values.
        for (OrderTaskRsp.MapInfo mapInfo : mMapInfoList) {
            if (mapInfo.getMapId() == mMapId) {
                String mapName = mapInfo.getMapName();
                mapName = TextUtils.isEmpty(mapName) ? getString(R.string.home_map_name) : mapName;

                mMapText.setText(mapName);

                mPlanInfoList = mapInfo.getPlanInfoList();
            }
        }
        initCleanMapDialog(mMapInfoList);

        // The plan dialog is built only when the current map has plans. Otherwise
        // showCleanPlanDialog finds a null dialog and does nothing.
        if (mPlanInfoList != null && mPlanInfoList.size() != 0) {
            initCleanPlanDialog(mPlanInfoList);
        }

    }


    /**
     * Plans of the currently chosen map. doMapInfo and the map dialog's click handler set it, and
     * it feeds initCleanPlanDialog.
     */
    private List<OrderTaskRsp.MapInfo.Planinfo> mPlanInfoList;

    /**
     * Builds the map picker once from the given list. Picking a map switches mMapId, resets the
     * plan to 1 and rebuilds the plan dialog for that map.
     */
    private void initCleanMapDialog(final List<OrderTaskRsp.MapInfo> mapInfoList) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);

        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        // Gives the list a fixed width from dimens with wrapping height. The plan and mode dialogs
        // repeat the same inflate-and-size steps.
        listLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        mCleanMapListAdapter = new CleanMapListAdapter(this);
        mCleanMapListAdapter.setList(mapInfoList);
        mCleanMapListAdapter.setCurrentMapId(mMapId);
        listView.setAdapter(mCleanMapListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i(TAG, "onItemClick : " + i);
                // The dialog is dismissed before the entry is checked, so it closes even when the
                // tapped entry is null.
                dismissCleanMapDialog();

                final OrderTaskRsp.MapInfo mapInfo = mapInfoList.get(i);
                if (mapInfo == null) {
                    return;
                } else {
                    mMapId = mapInfo.getMapId();
                    // A new map always starts on plan 1, and the label shows the all-rooms text to
                    // match.
                    mPlanId = 1;
                    mPlanInfoList = mapInfo.getPlanInfoList();
                    mMapText.setText(mapInfo.getMapName());
                    mPlanText.setText(getString(R.string.home_clean_plan_all));
                    mCleanMapListAdapter.setCurrentMapId(mMapId);
                    // Replaces the plan dialog and its adapter with ones built from the new map's
                    // plans.
                    initCleanPlanDialog(mPlanInfoList);
                }

            }
        });

        mCleanMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanMapDialog.setContentView(view);
        mCleanMapDialog.setCanceledOnTouchOutside(true);
        mCleanMapDialog.setCancelable(true);
    }

    /**
     * Refreshes the adapter so the highlight follows mMapId, then shows the dialog only if it is
     * built and not already showing.
     */
    private void showCleanMapDialog() {
        if (mCleanMapListAdapter != null) {
            mCleanMapListAdapter.notifyDataSetChanged();
        }
        if (mCleanMapDialog != null && !mCleanMapDialog.isShowing()) {
            mCleanMapDialog.show();
        }
    }

    /**
     * Skips the dismiss while the activity is finishing.
     */
    protected void dismissCleanMapDialog() {
        if (mCleanMapDialog != null && !isFinishing()) {
            mCleanMapDialog.dismiss();
        }
    }

    /**
     * Plan 1 is moved to the end with an empty name, and the other plans keep their order. For
     * plans [1, 3, 5] the list becomes [3, 5, 1]. If no plan 1 exists, a null entry is appended,
     * and tapping it returns early at the null check below.
     */
    private void initCleanPlanDialog(final List<OrderTaskRsp.MapInfo.Planinfo> planList) {
        final List<CleanPlanInfo.RoomCleanPlan> roomList = new ArrayList<>();

        //初始化清扫计划数据
        CleanPlanInfo.RoomCleanPlan roomCleanPlan1 = null;
        for (OrderTaskRsp.MapInfo.Planinfo planInfo:planList) {
            if (planInfo.getPlanId()==1){
                roomCleanPlan1 = new CleanPlanInfo.RoomCleanPlan(planInfo.getPlanId() , "");
            }else {
                roomList.add(new CleanPlanInfo.RoomCleanPlan(planInfo.getPlanId() , planInfo.getPlanName()));
            }
        }
        roomList.add(roomCleanPlan1);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);

        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        listLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        mCleanPlanListAdapter.setEdit(false);
        // The current mPlanId is passed so the adapter can highlight the active plan.
        mCleanPlanListAdapter.setList(roomList, mPlanId);
        listView.setAdapter(mCleanPlanListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i(TAG, "onItemClick : " + i);
                dismissCleanPlanDialog();
                final CleanPlanInfo.RoomCleanPlan roomCleanPlan = roomList.get(i);
                if (roomCleanPlan == null) {
                    return;
                } else {
                    mPlanId = roomCleanPlan.getRoomCleanPlanId();
                    String str = roomCleanPlan.getPlanName();
                    // Plan 1 is always labelled with the all-rooms string, whatever its stored
                    // name.
                    str = mPlanId == 1 ? mContext.getString(R.string.home_clean_plan_all) : str;
                    mPlanText.setText(str);
                    mCleanPlanListAdapter.setCurrentPlanId(mPlanId);
                }
            }
        });

        // Every call creates a fresh dialog and replaces the field, so the next show uses the
        // latest plan list.
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(view);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);

    }

    private void showCleanPlanDialog() {
        if (mCleanPlanListAdapter != null) {
            mCleanPlanListAdapter.setEdit(false);
            mCleanPlanListAdapter.notifyDataSetChanged();
        }
        if (mCleanPlanDialog != null && !mCleanPlanDialog.isShowing()) {
            mCleanPlanDialog.show();
        }
    }

    protected void dismissCleanPlanDialog() {
        if (mCleanPlanDialog != null && !isFinishing()) {
            mCleanPlanDialog.dismiss();
        }
    }

    /**
     * Builds the mode picker from modeList and modeArray. Both must be set and equally long,
     * because positions index both the value map and the label list.
     */
    private void initCleanModeDialog() {

        mModeHashMap = new HashMap<>();
        for (int i = 0; i < modeList.length; i++) {
            mModeHashMap.put(i, modeList[i]);
        }

        mModeList = new ArrayList<>();
        Collections.addAll(mModeList, modeArray);
        mCleanModeAdapter = new CleanModeAdapter(this, mModeList);
        // The highlight defaults to position 0. initData moves it when an edited order has a
        // matching mode.
        mCleanModeAdapter.setCurrentPosition(0);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);

        ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        listLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

        listView.setAdapter(mCleanModeAdapter);
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            LogUtils.i(TAG, "onItemClick : " + i);

            dismissCleanModeDialog();
            mCleanModeAdapter.setCurrentPosition(i);

            // Converts the tapped position into the raw mode value that savePlanTime sends.
            mCleanMode = mModeHashMap.get(i);
            String str = mModeList.get(i);
            mModeText.setText(str);
            // For mode 2 the power row is dimmed to 13 percent opacity and the seek bar is
            // disabled. The seek bar's progress is still read on save, so a wind power value is
            // sent either way.
            if (mCleanMode == CLEAN_MODE_AREA) {
                mPowerLayout.setAlpha(0.13f);
                mPowerLayouttv.setAlpha(0.13f);
                mPowerSeekBar.setEnabled(false);

            } else {
                mPowerLayout.setAlpha(1.0f);
                mPowerLayouttv.setAlpha(1.0f);
                mPowerSeekBar.setEnabled(true);

            }
        });

        mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanModeDialog.setContentView(view);
        mCleanModeDialog.setCanceledOnTouchOutside(true);
        mCleanModeDialog.setCancelable(true);

    }

    /**
     * Shows the prebuilt mode dialog unless it is already showing.
     */
    private void showCleanModeDialog() {

        if (mCleanModeDialog != null && !mCleanModeDialog.isShowing()) {
            mCleanModeDialog.show();
        }
    }

    protected void dismissCleanModeDialog() {
        if (mCleanModeDialog != null && !isFinishing()) {
            mCleanModeDialog.dismiss();
        }
    }

    /**
     * Builds the time dialog on first use only. The picker is seeded from mCurrentHour and
     * mCurrentMinute at that moment, and later openings keep the picker's own last values, which
     * the listener keeps equal to those fields.
     */
    private void showSetTimeDialog() {

        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = (TimePicker) mSetTimeDialog.findViewById(R.id.set_time_picker);

            mTimePicker.setIs24HourView(true);
            // setHour and setMinute exist from API 23. Older versions use the earlier setters.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(mCurrentHour);
                mTimePicker.setMinute(mCurrentMinute);
            } else {
                mTimePicker.setCurrentHour(mCurrentHour);
                mTimePicker.setCurrentMinute(mCurrentMinute);
            }

            // Every wheel change writes the fields at once, even if the dialog is then closed by
            // tapping outside. Only the time text waits for the OK button.
            mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    mCurrentHour = hour;
                    mCurrentMinute = minute;
                }
            });


            // Recolours the picker's dividers through the shared utility.
            Utils.setTimePickerDividerColor(mContext, mTimePicker);

            Button okBtn = (Button) mSetTimeDialog.findViewById(R.id.dialog_ok_button);

            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Dismisses only while the activity is not finishing, but the time text is
                    // refreshed in either case.
                    if (!isFinishing()) {
                        mSetTimeDialog.dismiss();
                    }
                    updateTimeText();
                }
            });
        }


        // Shows the dialog unless it is already visible or the activity is finishing.
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();

        }
    }

    private void updateTimeText() {
        // Formats the chosen hour and minute through the shared time formatter.
        String timeStr = Utils.getFormatTime(this, mCurrentHour, mCurrentMinute);
        mCleanTimeText.setText(timeStr);

    }

    private void updateMapText(final String str) {
        // Posts the text change to the main thread so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMapText.setText(str);
            }
        });
    }

    /**
     * Alternative save path that packs the order into a 30-byte header plus room ID and name
     * arrays and sends them through NativeCaller. The header holds map ID, order ID, dayTime and
     * weekday mask as 4-byte fields at offsets 0, 4, 8 and 12, then single bytes for mode, wind,
     * water, twice, enable and repeat at 16 to 21, then room count at 22 and total name length at
     * 26.
     */
    private void savePlanTime_brake() {
        Log.e(TAG, "savePlanTime");
        // 判断是否选择了日期
        int daysOfWeek = getCheckBoxWeeks();
        // With no weekday ticked, this path shows a hint and sends nothing.
        if (daysOfWeek < 1) {
            RobotToast.getInstance(mContext)
                    .show(getResources().getString(R.string.plan_check_one_tip));
            return;
        }
        // A new order gets the current Unix time in seconds, cast to int, as its ID. An edited
        // order keeps its stored ID.
        int orederId = 0;
        if (mPlanTimeInfo == null) {
            long l = System.currentTimeMillis() / 1000;
            orederId = (int) l;
        } else {
            orederId = mPlanTimeInfo.getOrderId();
        }
        final int dayTime = mCurrentHour * 60 + mCurrentMinute;
        final int repeat = mRepeatSwitch.isChecked() ? 1 : 0;
        final int twice = mTwiceSwitch.isChecked() ? 1 : 0;

        final int windPower = mPowerSeekBar.getProgress() + 1;
        final int waterLevel = mWaterSeekBar.getProgress() + 1 + 0x0a;

        // A plan ID of 0 is sent as 1.
        if (mPlanId == 0) {
            mPlanId = 1;
        }


        byte[] orderData = new byte[30];
        System.arraycopy(ByteUtils.getByteArray(mMapId), 0, orderData, 0, 4);
        System.arraycopy(ByteUtils.getByteArray(orederId), 0, orderData, 4, 4);
        System.arraycopy(ByteUtils.getByteArray(dayTime), 0, orderData, 8, 4);
        System.arraycopy(ByteUtils.getByteArray(daysOfWeek), 0, orderData, 12, 4);
        orderData[16] = (byte) mCleanMode;
        orderData[17] = (byte) windPower;
        orderData[18] = (byte) waterLevel;
        orderData[19] = (byte) twice;
        orderData[20] = (byte) 1;
        orderData[21] = (byte) repeat;//循环标识符，1代表循环，0代表单次

        mRoomCount = selectRoomsId.size();
        // With no rooms picked, every room of the map matching mMapId in mMemoryMapList is
        // selected, refilling both ID and name lists.
        if (selectRoomsId.size() == 0) {
            if (mMemoryMapList != null) {//说明有房间信息数据在本地
                Log.i(TAG, "savePlanTime: mMemoryMapList " + mMemoryMapList.size());
                for (int i = 0; i < mMemoryMapList.size(); i++) {
                    MemoryMap memoryMap = mMemoryMapList.get(i);
                    if (memoryMap.getmMapId() == mMapId) {
                        List<CleanPlanInfo.CleanRoom> roomList = memoryMap.getCleanPlanInfo().getCleanRoomList();
                        mRoomCount = roomList.size();
                        selectRoomsId.clear();
                        selectRoomsName.clear();
                        for (int j = 0; j < roomList.size(); j++) {
                            byte roomID = roomList.get(j).getRoomId();
                            String name = roomList.get(j).getCleanName();
                            selectRoomsId.add(roomID);
                            selectRoomsName.add(name);
                        }
                    }
                }
            }
        }

        // Each 4-byte field copies the full array from ByteUtils.getByteArray, so that array must
        // fit the 4 bytes left before the next field.
        System.arraycopy(ByteUtils.getByteArray(mRoomCount), 0, orderData, 22, ByteUtils.getByteArray(mRoomCount).length);

        // Each name takes a fixed 32-byte slot. For example, 3 rooms give 96.
        int mRoomNameLength = mRoomCount * 32;//房间名字的长度，通过扫描房间数量*32个字节得到
        System.arraycopy(ByteUtils.getByteArray(mRoomNameLength), 0, orderData, 26, ByteUtils.getByteArray(mRoomNameLength).length);

        Log.e(TAG, "savePlanTime: selectRoomsId- " + selectRoomsId);
        Log.e(TAG, "savePlanTime: selectRoomsName-- " + selectRoomsName);

        //存储房间号和房间名字的字节数组
        byte[] mRoomIdByte = new byte[mRoomCount];
        //每个房间名称长度32 * 房间数量
        byte[] mRoomNameByte = new byte[mRoomCount * 32];

        // 把房间ID存到mRoomIdByte 字节数组中
        for (int i = 0; i < mRoomCount; i++) {
            // Both loops run to mRoomCount, so both selection lists must hold at least that many
            // entries.
            mRoomIdByte[i] = selectRoomsId.get(i);
            Log.e(TAG, "savePlanTime: selectRoomsId--" + "》》" + mRoomIdByte[i] + " , " + selectRoomsId);
        }
        //把房间名称转换成字节数组
        for (int i = 0; i < mRoomCount; i++) {
            // Each name's default-charset bytes go into its own 32-byte slot. A name must encode
            // to at most 32 bytes, or arraycopy throws, and shorter names leave the rest of the
            // slot zero.
            byte[] bytes1 = selectRoomsName.get(i).getBytes();
            Log.e(TAG, "savePlanTime: selectRoomsName--" + "》》" + selectRoomsName.get(i));
            //复制到mRoomNameByte 中
            System.arraycopy(bytes1, 0, mRoomNameByte, i * 32, bytes1.length);
        }

        LogUtils.i(TAG, "savePlanTime -> mMapId : " + mMapId + ", " +
                "mPlanId : " + mPlanId + ", " +
                "orderId : " + orederId + ", " +
                "time : " + dayTime + ", " +
                "weekday : " + daysOfWeek + ", " +
                "mCleanMode : " + mCleanMode + ", " +
                "windPower : " + windPower + ", " +
                "waterLevel : " + waterLevel + ", " +
                "twice : " + twice + ", enable : 1, " +
                "repeat : " + repeat + ", " +
                "mRoomCount : " + mRoomCount);

        // The loading dialog is shown before the native call. NetJsonMessage dismisses it on
        // command 3525.
        showTimeOutLoadingDialog();
        NativeCaller.DeviceMapIDAddOrderCleanRoomsTask(mRoomIdByte, mRoomNameByte, orderData);

    }

    /**
     * Builds the weekday mask from the ticked boxes. Monday and Wednesday give 2 | 8 = 10, and no
     * boxes give 0.
     */
    private int getCheckBoxWeeks() {
        int weekDays = 0;
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            if (mCheckBoxList.get(i).isChecked()) {
                weekDays = weekDays | (1 << i);
            }
        }
        LogUtils.i(TAG, "weekDays : " + weekDays);
        return weekDays;
    }

    /**
     * Reverse of getCheckBoxWeeks. A mask of 65 ticks Sunday (1) and Saturday (64).
     */
    private void setCheckBoxWeeks(int weekDays) {
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            mCheckBoxList.get(i).setChecked((weekDays & (1 << i)) > 0);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPushMessage(String cmd, String content) {
        super.onPushMessage(cmd, content);
        Log.e(TAG, "onPushMessege: --->>tag ; " + cmd + " , " + content);
        if (TextUtils.equals(cmd, "set_order")){
            JsonElement jsonObject = new JsonParser().parse(content).getAsJsonObject().get("result");
            final int result = jsonObject.getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    // Result 0 closes the screen with RESULT_OK. Any other value keeps it open and
                    // shows the check-network hint.
                    if (result == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityPlanSettingGD.this).show(mContext.getString(R.string.please_check_net));
                    }
                }
            });
        }
    }

    private void savePlanTime() {
        // 星期位值，下标与 Calendar.DAY_OF_WEEK 对应（取模 7）
        List<Integer> selectWeek = new ArrayList<>();
        // The list index is the Calendar.DAY_OF_WEEK value (Sunday 1 to Friday 6), and the entry
        // is that day's checkbox bit. Saturday, value 7, is folded to index 0, which holds 64. For
        // Wednesday, value 4 gives 8, the same bit that checkbox index 3 sets.
        selectWeek.add(64);
        selectWeek.add(1);
        selectWeek.add(2);
        selectWeek.add(4);
        selectWeek.add(8);
        selectWeek.add(16);
        selectWeek.add(32);

        Log.e(TAG, "savePlanTime");

        // A new order gets the current Unix time in seconds, cast to int, as its ID. An edited
        // order resends its stored ID.
        int orederId = 0;
        if (mPlanTimeInfo == null) {
            long l = System.currentTimeMillis() / 1000;
            orederId = (int) l;
        } else {
            orederId = mPlanTimeInfo.getOrderId();
        }
        final int dayTime = mCurrentHour * 60 + mCurrentMinute;
        final int repeat = mRepeatSwitch.isChecked() ? 1 : 0;
        final int twice = mTwiceSwitch.isChecked() ? 1 : 0;

        // Converts seek bar progress back to stored values: power is progress + 1, and water is
        // progress + 11, so water progress 0 is sent as 11.
        final int windPower = mPowerSeekBar.getProgress() + 1;
        final int waterLevel = mWaterSeekBar.getProgress() + 1 + 0x0a;

        int selectWeekInt = getCheckBoxWeeks();

        Calendar calendar = Calendar.getInstance();
        // Despite its name, this holds the day of the week, 1 for Sunday to 7 for Saturday.
        int hour_of_day = calendar.get(Calendar.DAY_OF_WEEK);//星期的序号
        Date currentTime = new Date();
        // Resets the calendar to the current moment, so the hour and minute read below are the
        // current time.
        calendar.setTime(currentTime);

        // Today's bit in the weekday mask.
        int i = selectWeek.get(hour_of_day > 6 ? 0 : hour_of_day).intValue();
        // With no box ticked, the order defaults to today only instead of being refused.
        if (selectWeekInt < 1) {
            selectWeekInt = i;
        }
        // 单次计划只选了今天且时间已过，则顺延到下一天
        if (repeat == 0 && calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) > dayTime && i == selectWeekInt) {
            for (int j = 0; j < selectWeek.size(); j++) {
                if (selectWeek.get(j).intValue() == selectWeekInt) {
                    int mothday_position = j + 1 >= 7 ? 0 : j + 1;
                    selectWeekInt = selectWeek.get(mothday_position);
                    break;
                }
            }
        }

        // A plan ID of 0 is sent as 1.
        if (mPlanId == 0) mPlanId = 1;

        LogUtils.i(TAG, "savePlanTime -> mMapId : " + mMapId + ", " +
                "mPlanId : " + mPlanId + ", " +
                "orderId : " + orederId + ", " +
                "time : " + dayTime + ", " +
                "weekday : " + selectWeekInt + ", " +
                "mCleanMode : " + mCleanMode + ", " +
                "windPower : " + windPower + ", " +
                "waterLevel : " + waterLevel + ", " +
                "twice : " + twice + ", enable : 1, " +
                "repeat : " + repeat + ", " +
                "mRoomCount : " + mRoomCount);
        // The request carries every field as an int, with enable always 1.
        OrderTaskReq.DataBean dataBean = new OrderTaskReq.DataBean();
        dataBean.setControl("set_order");
        dataBean.setEnable(1);
        dataBean.setRepeat(repeat);
        dataBean.setOrderid(orederId);
        dataBean.setWeekday(selectWeekInt);
        dataBean.setDay_time(dayTime);
        dataBean.setMapid(mMapId);
        dataBean.setPlanid(mPlanId);
        dataBean.setCleanmode(mCleanMode);
        dataBean.setWindpower(windPower);
        dataBean.setWaterlevel(waterLevel);
        dataBean.setTwiceclean(twice);
        // The room lists sent are room_id_list and room_name_list, not the selectRoomsId and
        // selectRoomsName selection.
        dataBean.setRoom_id_list(room_id_list);
        dataBean.setRoom_name_list(room_name_list);

        // The loading dialog stays up until a "set_order" reply arrives through onPushMessage or
        // onEvent.
        showTimeOutLoadingDialog();
        // Addressed by the product type name and device ID held in AppCache.
        RobotApplication.getMasterCaller().SetOrder(AppCache.produceType.getName(), AppCache.did, dataBean);

        LogUtils.i(TAG, "setOrderJava ->  dataBean : " + dataBean.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage message) {
        Log.i(TAG, "getMqttMessage: ---->>>" + message.getMessage());
        String content = message.getMessage();
        String cmd = "";
        try {
            JsonElement jsonElement = new JsonParser().parse(content).getAsJsonObject().get("did");
            int did = jsonElement.getAsInt();
            // Only replies for the device held in AppCache.did are handled.
            if (did != AppCache.did){
                return;
            }
            JsonElement control = new JsonParser().parse(content).getAsJsonObject().get("control");
            cmd = control.getAsString();
        }catch (Exception e){
            Log.e(TAG, "getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "getMqttMessage: 11 --->>tag ; " + cmd + " ,content " + content);
        // Parsing "result" is outside the try block, so a "set_order" message without an integer
        // result throws here.
        if (TextUtils.equals(cmd, "set_order")){
            JsonElement jsonObject = new JsonParser().parse(content).getAsJsonObject().get("result");
            final int result=jsonObject.getAsInt();
            // The event is already on the main thread, where runOnUiThread runs the block
            // immediately. Result 0 closes with RESULT_OK, and any other value shows the
            // check-network hint.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    if (result == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityPlanSettingGD.this).show(mContext.getString(R.string.please_check_net));
                    }
                }
            });
        }
    }
}
