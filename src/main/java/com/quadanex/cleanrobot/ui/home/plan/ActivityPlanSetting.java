/*
 * Lets the user create or edit a scheduled cleaning order for the robot: start time, weekdays,
 * map, room plan, clean mode, suction and water levels, and the repeat and twice-clean flags.
 * onCreate waits 200 ms, loads the cached memory maps for the current device type and runs
 * initData. initData builds the mode dialog first, then fills the form either from the
 * "PlanTimeInfo" extra or from the current clock. The map, plan, mode and time dialogs and the
 * room-picker activity write the user's choices into shared fields such as mMapId, mPlanId,
 * mCleanMode, selectRoomsId and the hour/minute pair. Saving packs those fields into a set_order
 * request, and a reply with result 0 closes the screen with an OK result.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.gson.JsonObject;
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
import com.quadanex.cleanrobot.utils.Utils;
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

public class ActivityPlanSetting extends BaseActivity {
    private static final String TAG = "Robot/ActiPlanSetting";

    /**
     * Request code passed to ActivityPlanMapSelect; onActivityResult acts only on results carrying
     * this code.
     */
    public static final int REQUEST_CODE = 1;
    RelativeLayout mMapLayout;
    RelativeLayout mPlanLayout;
    RelativeLayout mModeLayout;
    private TextView mSaveText;
    private TextView mMapText;
    private TextView mPlanText;
    private TextView mModeText;
    private TextView mCleanTimeText;
    private Switch mTwiceSwitch;
    private Switch mRepeatSwitch;

    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;
    private RelativeLayout mPowerLayout;
    private View mPowerLayouttv;
    private View water_layout;
    private View water_layout_text;

    private RelativeLayout mCleanTimeLayout;
    private TimePicker mTimePicker;
    private Dialog mSetTimeDialog;
    private Dialog mCleanMapDialog;
    private CleanMapListAdapter mCleanMapListAdapter;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private CleanModeAdapter mCleanModeAdapter;
    private Dialog mCleanPlanDialog;
    private Dialog mCleanModeDialog;
    private List<CheckBox> mCheckBoxList;

    /**
     * Plan id of the chosen room plan. 0 becomes 1 when saving, and id 1 is shown with the "all"
     * plan label in the plan dialog.
     */
    private int mPlanId;
    private int mMapId;
    private int mCleanMode;
    /**
     * Start time split into hour and minute. initData derives them from the stored minute-of-day,
     * and both save paths join them back with hour * 60 + minute.
     */
    private int mCurrentHour;
    private int mCurrentMinute;
    private View waterTripLayout;
    private View planSettingCleanMapLayout;
    private View planSettingTwiceLayout;

    /**
     * Maps a list position in the mode dialog to the mode value sent to the robot. It is built
     * from modeList in initCleanModeDialog and read in both directions: position to value on
     * click, and value to position when an existing order is loaded.
     */
    private HashMap<Integer, Integer> mModeHashMap;
    /**
     * Null when a new order is being created. When non-null, its order id is reused so saving
     * updates that order instead of adding one.
     */
    private OrderTaskRsp.TaskList mPlanTimeInfo;
    private ArrayList<OrderTaskRsp.MapInfo> mMapInfoList;
    private List<OrderTaskRsp.MapInfo.Planinfo> mPlanInfoList;
    private List<MemoryMap> mMemoryMapList;
    private List<com.mivevo.bean.MemoryMap> mMemoryMapListA2;
    private CleanPlanInfo mCleanPlanInfo;
    /**
     * Parallel lists in which index j of each describes the same room. Both are sent as the room
     * id and room name lists of the order.
     */
    private ArrayList<Byte> selectRoomsId;
    private ArrayList<String> selectRoomsName;
    private int mRoomCount;
    /**
     * Default mode values. initViews replaces them per device type together with modeArray, which
     * holds the matching labels in the same order.
     */
    private int[] modeList = {CLEAN_MODE_AUTO, CLEAN_MODE_EDGE, CLEAN_MODE_SCRUBBING};
    private String[] modeArray;

    private byte mRoomId;
    private byte mRoomName;
    private int mRoomNameLength;
    private List<String> mModeList;

    /**
     * CLEAN_MODE_AREA and CLEAN_MODE_SCRUBBING share the value 2. The lists built in initViews use
     * CLEAN_MODE_AREA for the scrubbing label, so choosing scrubbing sends 2 and also triggers the
     * power-dimming branch in the mode dialog.
     */
    private static final int CLEAN_MODE_AUTO = 0; // 自动模式
    private static final int CLEAN_MODE_EDGE = 1; // 边刷模式
    private static final int CLEAN_MODE_AREA = 2; // 区域清扫
    private static final int CLEAN_MODE_SCRUBBING = 2; // 清洗模式
    private static final int CLEAN_MODE_GO_HOME = 5; // 回冲
    private static final int CLEAN_MODE_SPIRAL = 6; // 螺旋
    private static final int CLEAN_MODE_DEEP = 10; // 二次清扫

    private final List<Byte> room_id_list = new ArrayList<>();
    private final List<String> room_name_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            selectRoomsId = new ArrayList<>();
            selectRoomsName = new ArrayList<>();
            // The map loading and initData run 200 ms after onCreate on the main looper. The
            // surrounding try only covers scheduling the Runnable, not exceptions thrown later
            // inside run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Device type 12 reads its maps from the local cache into mMemoryMapListA2;
                    // every other type shares AppCache.mMemoryMapList. onClick and
                    // onActivityResult check both lists and use whichever is filled.
                    if (AppCache.deviceType != 12) {
                        mMemoryMapList = AppCache.mMemoryMapList;
                    } else {
                        mMemoryMapListA2 = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(getApplicationContext());
                    }
                    initData();
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.e(TAG, "initData Exception",e);
        }

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_setting);
        setTitleName(R.string.plan_title);

        mMapLayout = findViewById(R.id.plan_setting_clean_map_layout);
        mPlanLayout = findViewById(R.id.plan_setting_clean_plan_layout);
        mModeLayout = findViewById(R.id.plan_setting_clean_mode_layout);
        mSaveText = findViewById(R.id.plan_setting_save_text);
        mMapText = findViewById(R.id.plan_setting_clean_map_text);
        mPlanText = findViewById(R.id.plan_setting_clean_plan_text);
        mModeText = findViewById(R.id.plan_setting_clean_mode_text);
        mCleanTimeLayout = findViewById(R.id.plan_setting_clean_time_layout);
        mCleanTimeText = findViewById(R.id.plan_setting_clean_time_text);
        mTwiceSwitch = findViewById(R.id.plan_setting_twice_switch);
        mRepeatSwitch = findViewById(R.id.plan_setting_repeat_switch);

        mPowerSeekBar = findViewById(R.id.plan_setting_power_seek_bar);
        mWaterSeekBar = findViewById(R.id.plan_setting_water_seek_bar);
        mPowerLayout = findViewById(R.id.plan_setting_power_layout);
        mPowerLayouttv = findViewById(R.id.plan_setting_power_tv);
        water_layout = findViewById(R.id.water_layout);
        water_layout_text = findViewById(R.id.water_layout_text);
        waterTripLayout = findViewById(R.id.water_trip_layout);
        planSettingTwiceLayout = findViewById(R.id.plan_setting_twice_layout);
        // Types 3 and 12 offer only auto and edge modes and hide all water controls; the map row
        // is visible only for 12. Types 10 and 11 show the water controls, hide the map and
        // twice-clean rows, and add the scrubbing (2) and secondary (10) modes. All other types
        // show water and offer auto, edge and scrubbing.
        if(AppCache.deviceType == 3
                || AppCache.deviceType == 12){
            if(AppCache.deviceType == 12){
                mMapLayout.setVisibility(View.VISIBLE);
            }else{
                mMapLayout.setVisibility(View.GONE);
            }
            water_layout.setVisibility(View.GONE);
            water_layout_text.setVisibility(View.GONE);
            waterTripLayout.setVisibility(View.GONE);
            modeList = new int[]{CLEAN_MODE_AUTO, CLEAN_MODE_EDGE};
            modeArray = new String[]{getString(R.string.home_mode_auto),getString(R.string.home_mode_edge)};
        }else{
            if(AppCache.deviceType == 10 ||
                    AppCache.deviceType == 11){
                water_layout.setVisibility(View.VISIBLE);
                water_layout_text.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
                planSettingTwiceLayout.setVisibility(View.GONE);
                modeList = new int[]{CLEAN_MODE_AUTO, CLEAN_MODE_EDGE,CLEAN_MODE_AREA,CLEAN_MODE_DEEP};
                modeArray = new String[]{getString(R.string.home_mode_auto),getString(R.string.home_mode_edge),
                        getString(R.string.home_mode_scrubbing), getString(R.string.home_mode_secondary)};
            }else{
                water_layout.setVisibility(View.VISIBLE);
                water_layout_text.setVisibility(View.VISIBLE);
                modeList = new int[]{CLEAN_MODE_AUTO, CLEAN_MODE_EDGE,CLEAN_MODE_AREA};
                modeArray = new String[]{getString(R.string.home_mode_auto),getString(R.string.home_mode_edge),
                        getString(R.string.home_mode_scrubbing)};
            }

        }

        CheckBox sunCheckBox = findViewById(R.id.plan_setting_sun_checkbox);
        CheckBox monCheckBox = findViewById(R.id.plan_setting_mon_checkbox);
        CheckBox tueCheckBox = findViewById(R.id.plan_setting_tue_checkbox);
        CheckBox wedCheckBox = findViewById(R.id.plan_setting_wed_checkbox);
        CheckBox thuCheckBox = findViewById(R.id.plan_setting_thu_checkbox);
        CheckBox friCheckBox = findViewById(R.id.plan_setting_fri_checkbox);
        CheckBox satCheckBox = findViewById(R.id.plan_setting_sat_checkbox);

        // Insertion order is Sunday to Saturday. Checkbox index i stands for bit 1 << i in
        // getCheckBoxWeeks and setCheckBoxWeeks, so Sunday is 1, Monday 2 and Saturday 64.
        mCheckBoxList = new ArrayList<>();
        mCheckBoxList.add(sunCheckBox);
        mCheckBoxList.add(monCheckBox);
        mCheckBoxList.add(tueCheckBox);
        mCheckBoxList.add(wedCheckBox);
        mCheckBoxList.add(thuCheckBox);
        mCheckBoxList.add(friCheckBox);
        mCheckBoxList.add(satCheckBox);
    }

    @Override
    protected void setListeners() {
        // Every clickable row routes to this activity's onClick, which switches on the view id.
        mSaveText.setOnClickListener(this);
        mCleanTimeLayout.setOnClickListener(this);
        mMapLayout.setOnClickListener(this);
        mPlanLayout.setOnClickListener(this);
        mModeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_setting_save_text:
                savePlanTime();
                break;
            case R.id.plan_setting_clean_time_layout:
                showSetTimeDialog();
                break;
            case R.id.plan_setting_clean_map_layout:
                if (AppCache.deviceType != 10 &&
                        AppCache.deviceType != 11) {
                    if ((mMemoryMapList != null && mMemoryMapList.size() > 0) ||
                            (mMemoryMapListA2 != null && mMemoryMapListA2.size() > 0)) {
                        Intent intent = new Intent(ActivityPlanSetting.this, ActivityPlanMapSelect.class);
                        intent.putExtra("SelectRoomsId", selectRoomsId);
                        intent.putExtra("MapId", mMapId);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                    }
                }
                break;
            case R.id.plan_setting_clean_plan_layout:
                showCleanPlanDialog();
                break;
            case R.id.plan_setting_clean_mode_layout:
                showCleanModeDialog();
                break;
        }
    }

    @Override
    public void NetJsonMessage(int msgType, String json) {
        // The parent fills mResponse; with no parsed response there is nothing to check. Messages
        // 3018 and 3525 both finish with result -1, the value of RESULT_OK, when the result is 0.
        // Only 3525 dismisses the loading dialog, and it does so before switching to the UI
        // thread.
        super.NetJsonMessage(msgType, json);
        if (mResponse == null) {
            return;
        }

        switch (msgType) {
            case 3018:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {
                            setResult(-1);
                            finish();
                        }
                    }
                });
                break;
            case 3525:
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {
                            setResult(-1);
                            finish();
                        }
                    }
                });
                break;
            default:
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
            // Both old lists are emptied before selectRoomsId is replaced by the returned list and
            // selectRoomsName is refilled below.
            selectRoomsId.clear();
            selectRoomsName.clear();

            selectRoomsId = (ArrayList<Byte>) data.getExtras().get("SelectRoom");
            int position = (int) data.getExtras().get("Position");
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mCleanPlanInfo = mMemoryMapList.get(position).getCleanPlanInfo();
                mMapId = mMemoryMapList.get(position).getmMapId();
                String name = mMemoryMapList.get(position).getMapName();
                updateMapText(TextUtils.isEmpty(name) ? getResources().getString(R.string.home_map_name) : name);
                mRoomCount = selectRoomsId.size();

                Log.e(TAG, "onActivityResult: ---->>>> Position:" + position + " , " + selectRoomsId);
                Log.e(TAG, "onActivityResult: ---->>>> mCleanPlanInfo :" + mCleanPlanInfo);
                List<CleanPlanInfo.CleanRoom> cleanName = mCleanPlanInfo.getCleanRoomList();
                for (int i = 0; i < cleanName.size(); i++) {
                    CleanPlanInfo.CleanRoom cleanRoom = cleanName.get(i);
                    for (int j = 0; j < selectRoomsId.size(); j++) {
                        // getRoomId yields a primitive byte, so the Byte from the list is unboxed
                        // and the ids are compared by value.
                        if (selectRoomsId.get(j) == cleanRoom.getRoomId()) {
                            selectRoomsName.add(cleanRoom.getCleanName());
                        }
                    }
                }
            } else {
                com.mivevo.bean.CleanPlanInfo cleanPlanInfo = mMemoryMapListA2.get(position).getCleanPlanInfo();
                mMapId = mMemoryMapListA2.get(position).getmMapId();
                // On the A2 path the name shown is taken from the first entry of the plan info's
                // map list.
                String name = mMemoryMapListA2.get(position).getCleanPlanInfo().getMapList().
                        get(0).getMapName();
                updateMapText(TextUtils.isEmpty(name) ? getResources().getString(R.string.home_map_name) : name);
                mRoomCount = selectRoomsId.size();

                Log.e(TAG, "onActivityResult: ---->>>> Position:" + position + " , " + selectRoomsId);
                Log.e(TAG, "onActivityResult: ---->>>> mCleanPlanInfo :" + cleanPlanInfo);
                List<com.mivevo.bean.CleanPlanInfo.CleanRoom> cleanName = cleanPlanInfo.getCleanRoomList();
                for (int i = 0; i < cleanName.size(); i++) {
                    com.mivevo.bean.CleanPlanInfo.CleanRoom cleanRoom = cleanName.get(i);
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
     * The mode dialog is built first because the edit branch below reads mModeHashMap, mModeList
     * and mCleanModeAdapter. Either branch ends with the map info handling and a refresh of the
     * time label.
     */
    private void initData() {
        initCleanModeDialog();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        OrderTaskRsp.TaskList planTimeInfo = (OrderTaskRsp.TaskList) intent.getSerializableExtra("PlanTimeInfo");
        mMapInfoList = (ArrayList) intent.getExtras().get("MapInfoList");

        // New order: start at the current time in auto mode. MapId and PlanId come from the extras
        // and default to 0.
        if (planTimeInfo == null) {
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
            // The stored day time counts minutes since midnight, so 510 gives 8 hours and 30
            // minutes.
            mCurrentHour = dayTime / 60;
            mCurrentMinute = dayTime % 60;
            mRepeatSwitch.setChecked(planTimeInfo.getRepeat() == 1);
            mTwiceSwitch.setChecked(planTimeInfo.getTwiceClean() == 1);
            // Wind power is stored starting at 1 and the seek bar starts at 0, so a stored power
            // of 3 shows as progress 2. Both save paths add the 1 back.
            mPowerSeekBar.setProgress(planTimeInfo.getWindPower() - 1);
            // Water level is stored with an offset of 11 from the seek bar, so a stored 12 shows
            // as progress 1. Saving computes progress + 1 + 10.
            int waterLevel = planTimeInfo.getWaterLevel() - 10 - 1;
            mWaterSeekBar.setProgress(waterLevel);
            setCheckBoxWeeks(planTimeInfo.getWeekday());

            List<OrderTaskRsp.TaskList.RoomInfo> roomInfos = planTimeInfo.getRoomInfo();
            selectRoomsId.clear();
            selectRoomsName.clear();
            // The order's rooms are copied into the parallel id and name lists, so saving without
            // visiting the picker keeps the same rooms.
            for (int i = 0; i < roomInfos.size(); i++) {
                OrderTaskRsp.TaskList.RoomInfo roomInfo = roomInfos.get(i);
                selectRoomsId.add((byte) (roomInfo.getRoomid()));
                selectRoomsName.add(roomInfo.getRoomname());
            }
            Log.e(TAG, "initData: selectRoomsId: " + selectRoomsId);
            // Update the clean mode
            for (Map.Entry<Integer, Integer> entry : mModeHashMap.entrySet()) {
                // Reverse lookup from mode value to list position. If the stored mode is not
                // offered for this device type, neither the label nor the adapter position is
                // changed.
                if (mCleanMode == entry.getValue()) {
                    mModeText.setText(mModeList.get(entry.getKey()));
                    mCleanModeAdapter.setCurrentPosition(entry.getKey());
                }
            }
        }
        LogUtils.i(TAG, "mPlanTimeInfo : " + mPlanTimeInfo);
        LogUtils.i(TAG, "mMapInfoList : " + mMapInfoList);
        if (mMapInfoList != null) {
            doMapInfo();
        }
        updateTimeText();
    }

    /**
     * Finds the entry whose id equals mMapId, shows its name (or the default map name when empty)
     * and takes its plan list. With no match, the label and mPlanInfoList stay as they were. The
     * map dialog lists every map, but the plan dialog is built only when the plan list has
     * entries.
     */
    private void doMapInfo() {
        if (mMapInfoList.size() == 0) {
            return;
        }
        Log.e(TAG, "doMapInfo: " + mMapInfoList + " , " + mMapId);
        for (OrderTaskRsp.MapInfo mapInfo : mMapInfoList) {
            if (mapInfo.getMapId() == mMapId) {
                String mapName = mapInfo.getMapName();
                if (TextUtils.isEmpty(mapName)) {
                    mapName = getString(R.string.home_map_name);
                }
                mMapText.setText(mapName);
                mPlanInfoList = mapInfo.getPlanInfoList();
            }
        }
        initCleanMapDialog(mMapInfoList);
        if (mPlanInfoList != null && mPlanInfoList.size() != 0) {
            initCleanPlanDialog(mPlanInfoList);
        }
    }

    /**
     * Picking a map switches mMapId, resets the plan to 1 with the "all" label, and rebuilds the
     * plan dialog from that map's plans, so the plan choice always belongs to the selected map.
     */
    private void initCleanMapDialog(final List<OrderTaskRsp.MapInfo> mapInfoList) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);
        ListView listView = view.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        mCleanMapListAdapter = new CleanMapListAdapter(this);
        mCleanMapListAdapter.setList(mapInfoList);
        mCleanMapListAdapter.setCurrentMapId(mMapId);
        listView.setAdapter(mCleanMapListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
                LogUtils.i(TAG, "onItemClick : " + i);
                dismissCleanMapDialog();
                OrderTaskRsp.MapInfo mapInfo = mapInfoList.get(i);
                if (mapInfo != null) {
                    mMapId = mapInfo.getMapId();
                    mPlanId = 1;
                    mPlanInfoList = mapInfo.getPlanInfoList();
                    mMapText.setText(mapInfo.getMapName());
                    mPlanText.setText(getString(R.string.home_clean_plan_all));
                    mCleanMapListAdapter.setCurrentMapId(mMapId);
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
     * Refreshes the adapter before showing so the highlighted row follows the latest mMapId.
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
     * Skips dismissal while the activity is finishing. The same guard is used for the plan and
     * mode dialogs.
     */
    protected void dismissCleanMapDialog() {
        if (mCleanMapDialog != null && !isFinishing()) {
            mCleanMapDialog.dismiss();
        }
    }

    /**
     * Plan id 1 is held back and appended last with an empty name, so the all-rooms entry is
     * always at the bottom. If no plan has id 1, a null entry is appended, and the click handler
     * passes over it through its null check.
     */
    private void initCleanPlanDialog(final List<OrderTaskRsp.MapInfo.Planinfo> planInfoList) {
        final List<CleanPlanInfo.RoomCleanPlan> planList = new ArrayList<>();
        CleanPlanInfo.RoomCleanPlan roomCleanPlan = null;
        int id;
        String name;
        for (OrderTaskRsp.MapInfo.Planinfo planinfo : planInfoList) {
            if (planinfo.getPlanId() == 1) {
                roomCleanPlan = new CleanPlanInfo.RoomCleanPlan(planinfo.getPlanId(), "");
                continue;
            }
            id = planinfo.getPlanId();
            name = planinfo.getPlanName();
            planList.add(new CleanPlanInfo.RoomCleanPlan(id, name));
        }
        planList.add(roomCleanPlan);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);
        ListView listView = view.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        mCleanPlanListAdapter.setEdit(false);
        // Edit mode is off so the list only selects, and mPlanId marks the current plan in the
        // list.
        mCleanPlanListAdapter.setList(planList, mPlanId);
        listView.setAdapter(mCleanPlanListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i(TAG, "onItemClick : " + i);
                dismissCleanPlanDialog();

                CleanPlanInfo.RoomCleanPlan roomCleanPlan = planList.get(i);
                if (roomCleanPlan != null) {
                    mPlanId = roomCleanPlan.getRoomCleanPlanId();
                    String planName = roomCleanPlan.getPlanName();
                    // Plan 1 was stored with an empty name, so its label is replaced by the "all"
                    // plan string.
                    if(mPlanId==1){
                        planName = mContext.getString(R.string.home_clean_plan_all);
                    }
                    mPlanText.setText(planName);
                    mCleanPlanListAdapter.setCurrentPlanId(mPlanId);
                }
            }
        });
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
     * Position i of the dialog list maps to modeList[i] and to the label modeArray[i]. Both arrays
     * come from the per-device-type choice in initViews. The adapter starts on position 0, the
     * auto mode, until initData or a click moves it.
     */
    private void initCleanModeDialog() {
        mModeHashMap = new HashMap<>();
        for (int i = 0; i < modeList.length; i++) {
            mModeHashMap.put(i, modeList[i]);
        }
        mModeList = new ArrayList<>();
        Collections.addAll(mModeList, modeArray);

        mCleanModeAdapter = new CleanModeAdapter(this, mModeList);
        mCleanModeAdapter.setCurrentPosition(0);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_plan_schedule, null);
        ListView listView = view.findViewById(R.id.dialog_clean_list);
        LinearLayout layout = view.findViewById(R.id.dialog_clean_layout);
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        listView.setAdapter(mCleanModeAdapter);

        listView.setOnItemClickListener((adapterView, v, i, l) -> {
            LogUtils.i(TAG, "onItemClick : " + i);
            dismissCleanModeDialog();
            mCleanModeAdapter.setCurrentPosition(i);
            mCleanMode = mModeHashMap.get(i);
            String modeName = mModeList.get(i);
            mModeText.setText(modeName);
            // Mode value 2 dims the power row and its label to 13% opacity and disables the seek
            // bar; any other mode restores them. This runs only on a dialog click, not when an
            // existing order is loaded.
            if(mCleanMode == CLEAN_MODE_AREA){
                mPowerLayout.setAlpha(13/100f);
                mPowerLayouttv.setAlpha(13/100f);
                mPowerSeekBar.setEnabled(false);
            }else {
                mPowerLayout.setAlpha(1);
                mPowerLayouttv.setAlpha(1);
                mPowerSeekBar.setEnabled(true);
            }

        });
        mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanModeDialog.setContentView(view);
        mCleanModeDialog.setCanceledOnTouchOutside(true);
        mCleanModeDialog.setCancelable(true);
    }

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
     * The dialog is created once. Its picker is seeded from the hour/minute fields only at that
     * point, and afterwards the change listener writes every change straight into the fields.
     * Closing the dialog by tapping outside therefore still keeps the new time, but the label is
     * refreshed only by the OK button.
     */
    private void showSetTimeDialog() {
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);

            mTimePicker = mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(true);
            // Blocking focus on the picker's children keeps its number fields from taking focus,
            // so the time is changed by scrolling rather than typing.
            mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
            // setHour and setMinute exist from API 23; older releases use the setCurrentHour and
            // setCurrentMinute pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(mCurrentHour);
                mTimePicker.setMinute(mCurrentMinute);
            } else {
                mTimePicker.setCurrentHour(mCurrentHour);
                mTimePicker.setCurrentMinute(mCurrentMinute);
            }
            mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    mCurrentHour = hour;
                    mCurrentMinute = minute;
                }
            });
            Utils.setTimePickerDividerColor(mContext, mTimePicker);

            Button okBtn = mSetTimeDialog.findViewById(R.id.dialog_ok_button);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFinishing()) {
                        mSetTimeDialog.dismiss();
                    }
                    updateTimeText();
                }
            });
        }
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }
    }

    /**
     * Shows mCurrentHour and mCurrentMinute through the shared time formatter. It is called after
     * initData and after the OK button.
     */
    private void updateTimeText() {
        String time = Utils.getFormatTime(this, mCurrentHour, mCurrentMinute);
        mCleanTimeText.setText(time);
    }

    /**
     * Posts the label change to the UI thread. It is used from onActivityResult.
     */
    private void updateMapText(final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMapText.setText(name);
            }
        });
    }

    /**
     * Builds a 30-byte header plus room id and room name arrays and hands them to NativeCaller.
     * Bytes 0 to 15 hold four 4-byte values, bytes 16 to 21 hold six single-byte settings, and
     * bytes 22 to 29 hold the room count and the name-area length. The copies with a fixed length
     * of 4 assume ByteUtils.getByteArray returns at least four bytes.
     */
    private void savePlanTime_brake() {
        Log.e(TAG, "savePlanTime");
        int weekDays = getCheckBoxWeeks();
        // This path requires at least one checked weekday and stops with a toast otherwise.
        if (weekDays < 1) {
            int tipRes = R.string.plan_check_one_tip;
            RobotToast.getInstance(mContext).show(getResources().getString(tipRes));
            return;
        }
        final int orderId;
        if (mPlanTimeInfo == null) {
            // A new order takes the current epoch time in seconds as its id; an edited order keeps
            // its own id.
            orderId = (int) (System.currentTimeMillis() / 1000); // 时间戳
        } else {
            orderId = mPlanTimeInfo.getOrderId();
        }
        int time = mCurrentHour * 60 + mCurrentMinute;
        int enable = 1;
        int repeat = mRepeatSwitch.isChecked() ? 1 : 0;
        int twice = mTwiceSwitch.isChecked() ? 1 : 0;
        int windPower = mPowerSeekBar.getProgress() + 1;
        int waterLevel = mWaterSeekBar.getProgress() + 1 + 10;
        if (mPlanId == 0) {
            mPlanId = 1;
        }
        // Header: map id, order id, time, weekdays, then one byte per setting
        int Len = 12;
        byte[] data = new byte[4 * 7 + 2];
        System.arraycopy(ByteUtils.getByteArray(mMapId), 0, data, Len - 12, 4);
        System.arraycopy(ByteUtils.getByteArray(orderId), 0, data, Len - 8, 4);
        System.arraycopy(ByteUtils.getByteArray(time), 0, data, Len - 4, 4);
        System.arraycopy(ByteUtils.getByteArray(weekDays), 0, data, Len, 4);
        data[Len + 4] = (byte) mCleanMode;
        data[Len + 5] = (byte) windPower;
        data[Len + 6] = (byte) waterLevel;
        data[Len + 7] = (byte) twice;
        data[Len + 8] = (byte) enable;
        data[Len + 9] = (byte) repeat;

        mRoomCount = selectRoomsId.size();
        // With no room selected, every room of the map whose id equals mMapId in mMemoryMapList is
        // taken, filling both parallel lists.
        if (selectRoomsId.size() == 0 && mMemoryMapList != null) {
            Log.i(TAG, "savePlanTime: mMemoryMapList " + mMemoryMapList.size());
            for (int i = 0; i < mMemoryMapList.size(); i++) {
                MemoryMap memoryMap = mMemoryMapList.get(i);
                if (memoryMap.getmMapId() == mMapId) {
                    CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                    List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
                    mRoomCount = cleanRoomList.size();
                    selectRoomsId.clear();
                    selectRoomsName.clear();
                    for (int j = 0; j < cleanRoomList.size(); j++) {
                        byte mRoomId = cleanRoomList.get(j).getRoomId();
                        String roomName = cleanRoomList.get(j).getCleanName();
                        selectRoomsId.add(mRoomId);
                        selectRoomsName.add(roomName);
                    }
                }
            }
        }
        byte Roomcout[] = ByteUtils.getByteArray(mRoomCount);
        System.arraycopy(Roomcout, 0, data, Len + 10, Roomcout.length);
        // Each room name gets a fixed 32-byte slot, so 3 rooms give a name area of 96 bytes.
        int mRoomNameLength = mRoomCount * 32;
        byte RoomNameLens[] = ByteUtils.getByteArray(mRoomNameLength);
        System.arraycopy(RoomNameLens, 0, data, Len + 14, RoomNameLens.length);

        Log.e(TAG, "savePlanTime: selectRoomsId- " + selectRoomsId);
        Log.e(TAG, "savePlanTime: selectRoomsName-- " + selectRoomsName);

        byte[] roomid = new byte[mRoomCount];
        for (int j = 0; j < mRoomCount; j++) {
            roomid[j] = selectRoomsId.get(j);
            Log.e(TAG, "savePlanTime: selectRoomsId--》》" + roomid[j] + " , " + selectRoomsId);
        }

        byte[] roomname = new byte[mRoomCount * 32];
        for (int j = 0; j < mRoomCount; j++) {
            String name = selectRoomsName.get(j);
            byte[] bytes = name.getBytes();
            Log.e(TAG, "savePlanTime: selectRoomsName--》》" + selectRoomsName.get(j));
            // The name is encoded with the platform default charset and copied to the start of its
            // slot; the unused bytes of the slot stay zero from the array's creation.
            System.arraycopy(bytes, 0, roomname, j * 32, bytes.length);
        }

        LogUtils.i(TAG, "savePlanTime -> mMapId : " + mMapId + ", mPlanId : "
                + mPlanId + ", orderId : " + orderId + ", time : " + time
                + ", weekday : " + weekDays + ", mCleanMode : " + mCleanMode
                + ", windPower : " + windPower + ", waterLevel : " + waterLevel
                + ", twice : " + twice + ", enable : " + enable + ", repeat : "
                + repeat + ", mRoomCount : " + mRoomCount);
        showTimeOutLoadingDialog();
        NativeCaller.DeviceMapIDAddOrderCleanRoomsTask(roomid, roomname, data);

    }

    /**
     * ORs one bit per checked box, with Sunday as bit 0. Monday plus Friday gives 2 | 32 = 34; no
     * box checked gives 0.
     */
    private int getCheckBoxWeeks() {
        int result = 0;
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            if (mCheckBoxList.get(i).isChecked()) {
                result |= 1 << i;
            }
        }
        LogUtils.i(TAG, "weekDays : " + result);
        return result;
    }

    /**
     * Inverse of getCheckBoxWeeks: box i is checked when bit i of the mask is set, and bits above
     * 6 are ignored.
     */
    private void setCheckBoxWeeks(int weeks) {
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            boolean checked = ((1 << i) & weeks) > 0;
            mCheckBoxList.get(i).setChecked(checked);
        }
    }

    @Override
    public void onPushMessage(final String method, String msg) {
        super.onPushMessage(method, msg);
        Log.e(TAG, "onPushMessege: --->>tag ; " + method + " , " + msg);
        if (TextUtils.equals(method, "set_order")) {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(msg).getAsJsonObject();
            final int result = jsonObject.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    if (result == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityPlanSetting.this).show(mContext.getString(R.string.please_check_net));
                    }
                }
            });
        }
    }


    /**
     * Sends the order through the master request as a JSON-style bean rather than raw bytes.
     * Unlike savePlanTime_brake, it has no weekday requirement, because an empty selection becomes
     * today's bit. It also sends the room lists exactly as selected, so they may be empty. The
     * loading dialog is shown first and is closed by the reply handlers.
     */
    private void savePlanTime() {
        showTimeOutLoadingDialog();
        // Weekday bits indexed by Calendar.DAY_OF_WEEK, Saturday wrapped to index 0
        List<Integer> weeks = new ArrayList<Integer>();
        // With this table, weeks.get(d) for DAY_OF_WEEK d from 1 (Sunday) to 6 equals 1 << (d -
        // 1), which is the checkbox bit of that day.
        weeks.add(64);
        weeks.add(1);
        weeks.add(2);
        weeks.add(4);
        weeks.add(8);
        weeks.add(16);
        weeks.add(32);

        Log.e(TAG, "savePlanTime");
        int weekDays = getCheckBoxWeeks();
        final int orderId;
        if (mPlanTimeInfo == null) {
            orderId = (int) (System.currentTimeMillis() / 1000); // 时间戳
        } else {
            orderId = mPlanTimeInfo.getOrderId();
        }
        int time = mCurrentHour * 60 + mCurrentMinute;
        int enable = 1;
        int repeat = mRepeatSwitch.isChecked() ? 1 : 0;
        int twice = mTwiceSwitch.isChecked() ? 1 : 0;
        int windPower = mPowerSeekBar.getProgress() + 1;
        int waterLevel = mWaterSeekBar.getProgress() + 1 + 10;
        if (mPlanId == 0) {
            mPlanId = 1;
        }

        Calendar cal = Calendar.getInstance();
        int week_ = 0;
        week_ = cal.get(Calendar.DAY_OF_WEEK);//今天星期
        cal.setTime(new Date());
        int weekIndex = week_;
        // Saturday (7) maps to index 0, so weeks.get(weekIndex) stays within the seven entries.
        if (weekIndex >= 7){
            weekIndex = 0;
        }
        // No day checked means a one-off run today, e.g. on a Wednesday, weekIndex 4 gives bit 8.
        if(weekDays < 1){
            weekDays = weeks.get(weekIndex);
        }
        // The current time of day is compared in minutes with the plan's time. An equal minute
        // counts as not yet passed.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int currentMinutes = hour * 60 + minute;
        // Time already passed today for a one-off plan: move the plan to the next day
        if(repeat == 0 && currentMinutes > time && weeks.get(weekIndex) == weekDays){
            // Moves to the next day's bit, wrapping index 7 to 0. On a Wednesday at 14:00 (840
            // minutes), a one-off plan at 09:00 (540) with mask 8 is found at index 4 and becomes
            // 16, Thursday. A Saturday mask of 64 at index 0 becomes 1, Sunday.
            for (int i = 0 ;i < weeks.size();i++){
                if(weeks.get(i) == weekDays){
                    weekDays = weeks.get((i+1) >= 7?0:(i+1));
                    break;
                }
            }
        }

        LogUtils.i(TAG, "savePlanTime -> mMapId : " + mMapId + ", mPlanId : "
                + mPlanId + ", orderId : " + orderId + ", time : " + time
                + ", weekday : " + weekDays + ", mCleanMode : " + mCleanMode
                + ", windPower : " + windPower + ", waterLevel : " + waterLevel
                + ", twice : " + twice + ", enable : " + enable + ", repeat : "
                + repeat + ", mRoomCount : " + mRoomCount);

        // Same values as the byte layout in savePlanTime_brake, including power + 1 and water +
        // 11, plus the plan id, which the byte layout does not carry.
        OrderTaskReq.DataBean dataBean = new OrderTaskReq.DataBean();
        dataBean.setControl("set_order");
        dataBean.setEnable(enable);
        dataBean.setRepeat(repeat);
        dataBean.setOrderid(orderId);
        dataBean.setWeekday(weekDays);
        dataBean.setDay_time(time);
        dataBean.setMapid(mMapId);
        dataBean.setPlanid(mPlanId);
        dataBean.setCleanmode(mCleanMode);
        dataBean.setWindpower(windPower);
        dataBean.setWaterlevel(waterLevel);
        dataBean.setTwiceclean(twice);

        dataBean.setRoom_id_list(selectRoomsId);
        dataBean.setRoom_name_list(selectRoomsName);
        // Sends the order for the device in AppCache.did. The screen closes when a set_order push
        // or one of the handled network messages reports result 0.
        RobotApplication.getMasterRequest().setOrder(AppCache.did, dataBean);

    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog still shown, for example after finish on a successful save,
        // so it is closed together with the activity.
        super.onDestroy();
        dismissLoadingDialog();
    }
}
