/*
 * Lets the user create or edit one scheduled cleaning plan, then sends it to the robot or deletes
 * it. onCreate waits 200 ms, loads the cached map list and runs initData. initData fills the
 * fields from the "PlanTimeInfo" extra when editing, or uses the current time when creating. The
 * screen's pickers update shared fields: the repeat dialog sets mWeeks, the weekday of
 * mOrderExtInfo and mDataList; the time picker sets mCurrentHour and mCurrentMinute; the room
 * picker returns its result through onActivityResult. savePlanTime copies mOrderExtInfo and these
 * fields into a new CleanOrder and sends it, and onPushMessage closes the screen when the robot's
 * reply arrives.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.dialog.PlanSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.CommPush;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.MemoryMap;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityPlanSettingThree extends BaseActivity {

    /**
     * Clean mode that initData gives a plan created from scratch.
     */
    private static final int CLEAN_MODE_AUTO = 0;
    private static final String TAG = "Robot/ActPlanSetting";

    /**
     * Request code for the room-selection screen; onActivityResult compares against the literal 1,
     * so the two must stay equal.
     */
    public static final int REQUEST_CODE = 1;

    private RelativeLayout mPlanSettingCleanMapLayout,mPlanMapCleanTimeThree,mPlanHomeStatusPlan;
    private ImageView mPlanSettingSaveText;
    private RelativeLayout mSettingDeleteLayout;

    private List<PlanTimeInfoThree> mDataList;
    private TextView mTvPlanTimeRepeat,mPlanTvTime;

    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;
    /**
     * -1 in both hour and minute means no time was picked; savePlanTime then falls back to
     * day_time. For a new plan, initData replaces both with the current clock time, so the -1 pair
     * only survives when editing a plan and the time is left unchanged.
     */
    private int mCurrentHour = -1;
    private int mCurrentMinute = -1;

    private int mMapId;
    private int mPlanId;
    /**
     * Repeat days as a bitmask, bit i standing for entry i of R.array.weeks; 127 (all seven bits)
     * is shown as daily and 0 as no repeat.
     */
    private int mWeeks;
    private int mCleanMode;
    private SubscribeTask6090.DataBean.CleanOrder mPlanTimeInfo;

    private List<MemoryMap> mMemoryMapListA2; //存 数据
    private int mPosition;
    private SubscribeTask6090.DataBean.CleanOrder info;
    /**
     * Set from the "MapSelectSize" extra or result; savePlanTime refuses to save while it is
     * false, and onBackPressed asks for confirmation while it is true.
     */
    private boolean isChoose;
    /**
     * Becomes true once the room screen has returned a result, and is passed back to that screen
     * on the next visit.
     */
    private boolean isSaveRoomData;
    private int mIsGloble;
    /**
     * Scheduled start in minutes after midnight, e.g. 08:30 is stored as 510.
     */
    private int day_time;
    private boolean isCustomize;
    private TextView tvPlanContent;

    private List<Integer> list_plan = new ArrayList<>();
    private int wallCount;
    /**
     * Room ids of the plan being edited, each narrowed to a byte with (byte), which keeps only the
     * low 8 bits, so the room screen can preselect them.
     */
    private ArrayList<Byte> selectRoomsId;
    private SubscribeTask6090.DataBean.CleanOrder saveCleanOrder;
    /**
     * 0 means no order id yet; savePlanTime then creates one from the current time in seconds.
     */
    private int orderId;
    private ArrayList<String> selectRoomsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both room lists are created before the delayed initData runs, because initData clears
        // them and adds to them.
        super.onCreate(savedInstanceState);
        selectRoomsId = new ArrayList<>();
        selectRoomsName = new ArrayList<>();
        try {
            // The Handler is built on the thread running onCreate, so initData runs there 200 ms
            // later and can touch views. The catch only covers posting the task; an exception
            // thrown inside run is not caught here.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMemoryMapListA2 = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(ActivityPlanSettingThree.this);
                    initData();
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.e(TAG, "initData Exception", e);
        }

    }

    private void initData() {
        // A fresh, empty list on every call; the repeat dialog later replaces it through its
        // map-select listener.
        mDataList = new ArrayList<>();
        Intent intent = getIntent();
        // Without an intent nothing is filled in, and the time text is not updated either.
        if (intent == null) return;
        isChoose = intent.getBooleanExtra("MapSelectSize", false);
        info = (SubscribeTask6090.DataBean.CleanOrder) intent.getSerializableExtra("PlanTimeInfo");
        // A null "PlanTimeInfo" extra means a new plan: the time defaults to now, the delete row
        // is hidden and the plan starts with no repeat.
        if (info == null) {
            //新增default
            Calendar calendar = Calendar.getInstance();
            mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
            mCurrentMinute = calendar.get(Calendar.MINUTE);

            // Uses views that initViews looked up, so this must run after initViews.
            mSettingDeleteLayout.setVisibility(View.GONE);

            mMapId = intent.getIntExtra("MapId", 0);
            mPlanId = intent.getIntExtra("PlanId", 0);
            mCleanMode = CLEAN_MODE_AUTO;
            mOrderExtInfo.setWeekday(0); //默认不重复
        } else {
            //更新
            mPlanTimeInfo = info;
            // Editing shows the delete row; the delete handler relies on info being non-null,
            // which holds only on this path.
            mSettingDeleteLayout.setVisibility(View.VISIBLE);
            mIsGloble = info.getIs_global();
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomsId = info.getRoomPer();
            orderId = info.getOrderid();
            day_time = info.getDay_time();
            selectRoomsId.clear();
            selectRoomsName.clear();
            // clean_type 1 is shown and saved as customized cleaning; any other value is normal
            // cleaning.
            isCustomize = info.getClean_type() == 1;
            for (int i = 0; i < roomsId.size(); i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer room = roomsId.get(i);
                selectRoomsId.add((byte) room.getRoom_id());
                selectRoomsName.add(room.getRoom_name());
            }
            // mWeeks is set from the stored weekday here, but setPlanTimeRepeat below resets it to
            // 0 when the plan's repeat flag is 0.
            mWeeks = info.getWeekday();
            setCheckBoxWeeks(info.getWeekday());
            setPlanTimeRepeat(info);
            tvPlanContent.setText(1 == info.getClean_type() ? getResources().getString(R.string.control_tab_customize_clean) : getResources().getString(R.string.control_tab_normal_clean));
        }
        // Runs on both paths: an edited plan shows day_time, a new plan shows the current hour and
        // minute.
        updateTimeText();
    }


    //根据 mDataList 的选中状态计算星期位
    private int getCheckBoxWeeks() {
        // Sets bit i for each checked entry i; checked entries 0 and 2 give 1 | 4 = 5.
        int newWeekDays = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).isChecked()) {
                newWeekDays |= 1 << i;
            }
        }
        LogUtils.i(TAG, "weekDays : " + newWeekDays);
        return newWeekDays;
    }

    //给 mDataList 赋值  出现频率和mDataList是否选中有关
    private void setCheckBoxWeeks(int weekDays) {
        for (int i = 0; i < mDataList.size(); i++) {
            PlanTimeInfoThree planInfo = mDataList.get(i);
            // Entry i is checked exactly when bit i of weekDays is set; with 5, entries 0 and 2
            // are checked and the rest unchecked.
            planInfo.setChecked((((1 << i) & weekDays) > 0) ? true : false);
        }
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_plan_setting_three);

        setTitleName(R.string.plan_title);
        mPlanSettingCleanMapLayout = findViewById(R.id.plan_setting_clean_map_layout);
        mPlanMapCleanTimeThree = findViewById(R.id.plan_map_clean_time_three);
        mPlanHomeStatusPlan = findViewById(R.id.plan_home_status_plan);
        mSettingDeleteLayout = findViewById(R.id.setting_delete_layout);
        mPlanSettingSaveText = findViewById(R.id.plan_setting_save_text);
        mTvPlanTimeRepeat = findViewById(R.id.tv_plan_time_repeat);
        mPlanTvTime = findViewById(R.id.plan_tv_time);
        tvPlanContent = findViewById(R.id.plan_content_text);
        // Builds the bottom time picker once; the time row's click handler reuses it.
        initTimePicker();
    }

    @Override
    public void onPushMessage(String topic, String message) {
        super.onPushMessage(topic, message);
        Log.e(TAG, "onPushMessege: --->>" + "tag ; " + topic + " , " + message);
        // Every topic is parsed as CommPush first, so baseRsp.getResult() is ready for the set
        // branch.
        CommPush baseRsp = new Gson().fromJson(message, CommPush.class);
        if (TextUtils.equals(topic, "get_plan_order")) {
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_GET_ORDER__" + message);
            dismissLoadingDialog();
            SubscribeTaskRsp6090 getOrder = new Gson().fromJson(message, SubscribeTaskRsp6090.class);
        } else if (TextUtils.equals(topic, "set_plan_order")) {
            dismissLoadingDialog();
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_SET_ORDER__" + message);
            // The screen stays open unless the robot reports result 0; the loading dialog has
            // already been dismissed above.
            if (baseRsp.getResult() == 0) {
                dismissLoadingDialog();
                finish();
            }
        } else if (TextUtils.equals(topic, "delete_plan_order")) {
            dismissLoadingDialog();
            // The toast and finish are posted to the UI thread, whatever thread delivered the
            // push.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityPlanSettingThree.this).show(getString(R.string.delete_success));

                    finish();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any resultCode is accepted here, as long as data is present.
        if (requestCode == 1 && data != null) {
            isChoose = data.getBooleanExtra("MapSelectSize", false);
            isCustomize = data.getBooleanExtra("CustomizePlan", false);
            mIsGloble = data.getIntExtra("isGloble", 0);
            orderId = data.getIntExtra("orderId", 0);
            tvPlanContent.setText(isCustomize ? getResources().getString(R.string.control_tab_customize_clean) : getResources().getString(R.string.control_tab_normal_clean));
            // Marks that room data now comes from the room screen, which this flag tells on the
            // next visit.
            isSaveRoomData = true;
        }

    }

    @Override
    protected void setListeners() {
        mPlanSettingCleanMapLayout.setOnClickListener(this);
        mPlanMapCleanTimeThree.setOnClickListener(this);
        mPlanHomeStatusPlan.setOnClickListener(this);
        mSettingDeleteLayout.setOnClickListener(this);
        mPlanSettingSaveText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // When a map selection exists, leaving needs confirmation; otherwise the screen closes at
        // once.
        if (isChoose) {
            new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.plan_back_pressed))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_home_status_plan:

                // The loading dialog stays up while the room screen opens; onStop dismisses it
                // when this screen is hidden.
                showLoadingDialog();
                //选择清扫区域
                Intent intent = new Intent(ActivityPlanSettingThree.this, ActivityPlanMapSelectThree.class);
                // The current room ids, order id and flags let the room screen restore the earlier
                // choice; CleanType is added only when editing.
                intent.putExtra("SelectRoomsId", selectRoomsId);
                intent.putExtra("MapId", mMapId);
                intent.putExtra("OrderId", orderId);
                intent.putExtra("isSaveRoomData", isSaveRoomData);
                intent.putExtra("isCustomize", isCustomize);
                if (info != null)
                    intent.putExtra("CleanType", info.getClean_type());
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.plan_map_clean_time_three:
                //设定清扫时间
                //日常预约时间选择器
                Calendar calendar = Utils.getCalendar(mPlanTvTime.getText().toString());
                pvTime.setDate(calendar);
                pvTime.show(v);

                break;
            case R.id.plan_setting_clean_map_layout:
                // The dialog is seeded with the current mWeeks bitmask so earlier days appear
                // checked.
                final PlanSetDialog dialog = new PlanSetDialog(this, mWeeks);
                dialog.show();
                //获取dialog的数据
                dialog.setOnMapSelectListener(data -> mDataList = data);
                dialog.setOnNegativeListener(dialog::dismiss);
                dialog.setOnPositiveListener(() -> {
                    // Turns the checked list into a bitmask and writes it to both mWeeks and
                    // mOrderExtInfo, so savePlanTime picks up the new repeat days.
                    int weeks = getWeeks(mDataList); //得到频率   根据 mDataList的数据来赋值
                    mWeeks = weeks;
                    mOrderExtInfo.setWeekday(mWeeks);
                    //给 CheckBoxState 赋值
                    setCheckBoxWeeks(mPosition);  //给每一个CheckBox在本地配置赋值(针对点击后 对话框数据像还原的话,需要给dialog里面设置数据)
                    // 127 shows as daily, an empty day string (mask 0) shows as none, anything
                    // else lists the day names, e.g. 5 shows entries 0 and 2 of R.array.weeks.
                    String weekString = (mWeeks == 127) ? getResources().getString(R.string.plan_daily) : getWeekString(
                            mWeeks).isEmpty() ? getString(R.string.none) : getWeekString(mWeeks);
                    mTvPlanTimeRepeat.setText(weekString.trim());
                    // The list is cleared after use, so it has to be filled again by the dialog
                    // listener before the next confirm.
                    mDataList.clear();
                    dialog.dismiss();
                });
                break;

            case R.id.plan_setting_save_text:  //点击保存

                savePlanTime();
                break;
            case R.id.setting_delete_layout://删除
                new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.Delete_appointment))
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTimeOutLoadingDialog();
                                // info is non-null here because the delete row is only visible
                                // when editing; the "delete_plan_order" push then shows a toast
                                // and closes the screen.
                                RobotApplication.getMasterRequest().deleteOrder(info.getOrderid(), "delete_plan_order");
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Prevents a loading dialog from staying on screen after this screen is hidden, for
        // example while the room screen is open.
        dismissLoadingDialog();
    }

    //根据 data 的选中状态得到对应的频率
    private int getWeeks(List<PlanTimeInfoThree> data) {
        // A null list means no days, so 0 is returned.
        if (data == null)   return 0;
        int weeks = 0;
        StringBuilder sb = new StringBuilder();
        String[] typeArray = mContext.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChecked() == true) {
                String weekType = typeArray[i];
                sb.append(" " + weekType);
                int mWeek = 1;
                // Same bit layout as getCheckBoxWeeks: entry i sets bit i, so Monday and Wednesday
                // at entries 1 and 3 give 2 | 8 = 10.
                weeks |= (mWeek << i);
            }
        }
        LogUtils.i(TAG, "weekDays : " + weeks);
        return weeks;
    }

    //保存时间
    private void savePlanTime() {  //点击保存时的信息
        Log.i(TAG, "savePlanTime: ---->>>   mOrderExtInfo ："+ mOrderExtInfo);
        Log.i(TAG, "savePlanTime: ---->>>   ActivityPlanListThree.planListSize ："+ ActivityPlanListThree.planListSize);

        // When a new plan is being created and ten or more plans already exist, saving stops
        // here. Saving an existing plan is not limited by this check.
        if (info == null && (ActivityPlanListThree.planListSize >= 10)){
            RobotToast.getInstance(ActivityPlanSettingThree.this).show(getString(R.string.schedules_Supported));
            return;   //预约个数已>=10 不能再新建预约
        }

        // mOrderExtInfo holds the rooms, areas, virtual walls, map id and weekday chosen so far;
        // savePlanTime only reads it.
        SubscribeTask6090.DataBean.CleanOrder orderInfo = mOrderExtInfo;
        int roomCount = orderInfo.getRoomPer().size();
        int virwallCount = orderInfo.getVirwallList().size();
        int areaCount = orderInfo.getArealist().size();

        // Saving needs at least one room and a map selection; otherwise a hint toast is shown and
        // nothing is sent.
        if (roomCount == 0 || !isChoose) {
            RobotToast.getInstance(this).show(getString(R.string.add_cleaning_plan));
        } else {
            showTimeOutLoadingDialog();
            // Each room is copied into a new RoomPer with its cleaning settings, so the outgoing
            // order does not share room objects with mOrderExtInfo.
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> rBean = new ArrayList<>();   //房间
            for (int i = 0; i < roomCount; i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomItemPer = (SubscribeTask6090.DataBean.CleanOrder.RoomPer) orderInfo.getRoomPer().get(i);
                SubscribeTask6090.DataBean.CleanOrder.RoomPer rBeanPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
                rBeanPer.setRoom_id(roomItemPer.getRoom_id());  //房间ID
                rBeanPer.setRoom_name(roomItemPer.getRoom_name());   //房间名字
                rBeanPer.setCleanmode(roomItemPer.getCleanmode());
                rBeanPer.setWindpower(roomItemPer.getWindpower());
                rBeanPer.setWaterlevel(roomItemPer.getWaterlevel());
                rBeanPer.setTwiceclean(roomItemPer.getTwiceclean());
                rBeanPer.setCarpet(roomItemPer.getCarpet());
                rBeanPer.setSweep_mode(roomItemPer.getSweep_mode());
                rBeanPer.setRoomTypeId(roomItemPer.getRoomTypeId());
                // The material id is always sent as 0, whatever the source room holds.
                rBeanPer.setMeterialId(0);
                rBeanPer.setChoose(roomItemPer.getChoose());
                rBean.add(rBeanPer);
            }
            List<SubscribeTask6090.DataBean.CleanOrder.Area> area = new ArrayList<>();
            for (int i = 0; i < areaCount; i++) {
                SubscribeTask6090.DataBean.CleanOrder.Area areaListItem = (SubscribeTask6090.DataBean.CleanOrder.Area) orderInfo.getArealist().get(i);
                SubscribeTask6090.DataBean.CleanOrder.Area areaListItemPer = new SubscribeTask6090.DataBean.CleanOrder.Area();
                int length = areaListItem.getPointList().size();
                areaListItemPer.setID(areaListItem.getID());
                // The center's x is half the x of the last point and its y is half the y of the
                // first point, e.g. last point (40, 10) and first point (12, 20) give a center of
                // (20, 10); the point list must not be empty.
                areaListItemPer.setCenter(new SubscribeTask6090.DataBean.CleanOrder.Area.Point(((SubscribeTask6090.DataBean.CleanOrder.Area.Point) areaListItem.getPointList().get(length - 1)).getPointXFloat() / 2f, ((SubscribeTask6090.DataBean.CleanOrder.Area.Point) areaListItem.getPointList().get(0)).getPointYFloat() / 2f));
                areaListItemPer.setName("");
                areaListItemPer.setPointList(areaListItem.getPointList());
                areaListItemPer.setType(areaListItem.getType());



                area.add(areaListItemPer);
            }
            List<SubscribeTask6090.DataBean.CleanOrder.Virwall> virwall = new ArrayList<>();
            for (int i = 0; i < virwallCount; i++) {

                SubscribeTask6090.DataBean.CleanOrder.Virwall virwallListItem = (SubscribeTask6090.DataBean.CleanOrder.Virwall) orderInfo.getVirwallList().get(i);
                SubscribeTask6090.DataBean.CleanOrder.Virwall virwallListItemPer = new SubscribeTask6090.DataBean.CleanOrder.Virwall();

                int length = virwallListItem.getPointList().size();
                virwallListItemPer.setID(virwallListItem.getID());
                // Virtual walls get their center the same way as areas: half the last point's x,
                // half the first point's y.
                virwallListItemPer.setCenter(new SubscribeTask6090.DataBean.CleanOrder.Virwall.Point(((SubscribeTask6090.DataBean.CleanOrder.Virwall.Point) virwallListItem.getPointList().get(length - 1)).getPointXFloat() / 2f, ((SubscribeTask6090.DataBean.CleanOrder.Virwall.Point) virwallListItem.getPointList().get(0)).getPointYFloat() / 2f));
                virwallListItemPer.setName("");
                virwallListItemPer.setPointList(virwallListItem.getPointList());
                virwallListItemPer.setType(virwallListItem.getType());

                virwall.add(virwallListItemPer);
            }

            saveCleanOrder = new SubscribeTask6090.DataBean.CleanOrder();

            saveCleanOrder.setRoomPer(rBean);
            saveCleanOrder.setArealist(area);
            saveCleanOrder.setVirwallList(virwall);

            saveCleanOrder.setMapid(orderInfo.getMapid());//地图ID

            // A new order gets an id equal to the current time in seconds; an existing one keeps
            // its id.
            if (orderId == 0){
                saveCleanOrder.setOrderid((int) (System.currentTimeMillis() / 1000));
            }else{
                saveCleanOrder.setOrderid(orderId);
            }

            saveCleanOrder.setEnable(1);
            // Both values still at -1 means the time was never changed, so the edited plan keeps
            // its stored minutes; otherwise the picked time is used, e.g. 14:05 gives 14 * 60 + 5
            // = 845.
            if (mCurrentHour == -1 && mCurrentMinute == -1) {//没更改时间，使用 day_time
                saveCleanOrder.setDay_time(day_time);
            } else {//改变时间先使用后更改的时间
                saveCleanOrder.setDay_time(mCurrentHour * 60 + mCurrentMinute);
            }


            // A zero weekday means a one-time plan: only today's bit is set (Wednesday gives 0x08)
            // and repeat is 0; any other mask is sent unchanged with repeat 1.
            if (orderInfo.getWeekday() == 0) {
                //星期
                Calendar calendar = Calendar.getInstance();
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                switch (week) {
                    case Calendar.SUNDAY:
                        saveCleanOrder.setWeekday(0x01);
                        break;
                    case Calendar.MONDAY:
                        saveCleanOrder.setWeekday(0x02);
                        break;
                    case Calendar.TUESDAY:
                        saveCleanOrder.setWeekday(0x04);
                        break;
                    case Calendar.WEDNESDAY:
                        saveCleanOrder.setWeekday(0x08);
                        break;
                    case Calendar.THURSDAY:
                        saveCleanOrder.setWeekday(0x10);
                        break;
                    case Calendar.FRIDAY:
                        saveCleanOrder.setWeekday(0x20);
                        break;
                    case Calendar.SATURDAY:
                        saveCleanOrder.setWeekday(0x40);
                        break;
                    default:
                        break;
                }
                saveCleanOrder.setRepeat(0);
            } else {
                saveCleanOrder.setWeekday(orderInfo.getWeekday());
                saveCleanOrder.setRepeat(1);
            }

            saveCleanOrder.setIs_global(mIsGloble);
            saveCleanOrder.setOrder_name("");
            // Matches the rule in initData: 1 for customized cleaning, 0 for normal cleaning.
            saveCleanOrder.setClean_type(isCustomize ? 1 : 0);

            LogUtils.v("yang", "savePlanTime1== " + saveCleanOrder);
            // The result comes back as a "set_plan_order" push, which closes the screen on result
            // 0.
            RobotApplication.getMasterRequest().setOrder6090(AppCache.did, saveCleanOrder, true);

        }
    }




    //设置日常的显示
    private void setPlanTimeRepeat(SubscribeTask6090.DataBean.CleanOrder info) {
        // The no-repeat text starts with a space, like the strings built by getWeekString.
        String weekString = " " + mContext.getString(R.string.settings_plan_no_repeat  );   //不重复
        if (info.getWeekday() > 0) {  //重复次数大于零
            if (info.getWeekday() == 0x7F) { //127
                weekString = mContext.getString(R.string.plan_daily);
            } else
                weekString = getWeekString(info.getWeekday());  //得到  “周几”
        }
        // A repeat flag of 0 overrides any weekday mask, so one-time plans always read as no
        // repeat and mWeeks becomes 0.
        if (info.getRepeat() == 0) {
            weekString = " " + mContext.getString(R.string.settings_plan_no_repeat);
            mWeeks = 0;  //从不重复 mWeeks = 0;
        }
        LogUtils.d(TAG, "TTT_INFO--->,,weekString-->" + weekString);
        mTvPlanTimeRepeat.setText(weekString);  //显示
    }

    //得到  “周几”
    private String getWeekString(int week) {
        StringBuilder sb = new StringBuilder();
        // 0 gives an empty string, which callers use to fall back to a none or no-repeat label.
        if (week == 0)   return sb.toString();

        String[] typeArray = mContext.getResources().getStringArray(R.array.weeks);

        for (int i = 0; i < 7; i++) {
            // Only bits 0 to 6 are read, each mapped to the same index in R.array.weeks and
            // preceded by a space; 0x7F would list all seven names.
            if (1 == ((week >> i) & 1)) {
                String weekType = typeArray[i];
                sb.append(" ");
                sb.append(weekType);
            }
        }

        return sb.toString();
    }

    private void showSetTimeDialog() {  //设置时间对话框
        // The dialog and its listeners are built only on the first call and then reused.
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this, R.style.MyDialog);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set_three);
            mSetTimeDialog.setCanceledOnTouchOutside(true);

            mTimePicker = mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(true);
            mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
            Window dialogWindow = mSetTimeDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//显示完全
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);

            // setHour and setMinute exist from API 23; older versions use the deprecated setters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(mCurrentHour);
                mTimePicker.setMinute(mCurrentMinute);
            } else {
                mTimePicker.setCurrentHour(mCurrentHour);
                mTimePicker.setCurrentMinute(mCurrentMinute);
            }
            mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int min) {
                    mCurrentHour = hour;
                    mCurrentMinute = min;
                }
            });
            Utils.setTimePickerDividerColor(mContext, mTimePicker);

            Button okButton = mSetTimeDialog.findViewById(R.id.dialog_ok_button);
            Button cancleButton = mSetTimeDialog.findViewById(R.id.dialog_cancle_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is not dismissed while the activity is finishing, but the label
                    // is still updated.
                    if (!isFinishing()) {
                        mSetTimeDialog.dismiss();
                    }
                    mPlanTvTime.setText(Utils.getFormatTime(ActivityPlanSettingThree.this, mCurrentHour, mCurrentMinute));
                }
            });
            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFinishing()) {
                        mSetTimeDialog.dismiss();
                    }
                }
            });
        }
        // Showing a dialog after the activity has started finishing can fail, so that case is
        // skipped, as is showing it twice.
        if (!mSetTimeDialog.isShowing() && !isFinishing())
            mSetTimeDialog.show();
    }

    private void updateTimeText() {
        if (info != null) {  //编辑(更新)
            // Editing shows the stored minutes; a new plan shows the current hour and minute set
            // in initData.
            mPlanTvTime.setText(getTimeText(day_time));
        } else {
            mPlanTvTime.setText(Utils.getFormatTime(this, mCurrentHour, mCurrentMinute)); //时:分
        }
    }

    private String getTimeText(int min) {
        // Splits minutes after midnight, e.g. 510 gives hour 8 and minute 30.
        int hour = min / 60;   //时
        int minute = min % 60; //分
        return Utils.getFormatTime(mContext, hour, minute);
    }

    private TimePickerView pvTime;
    private void initTimePicker() {

        // Only the hour and minute wheels are enabled (the fourth and fifth flags of setType). A
        // confirmed choice updates both the label and mCurrentHour and mCurrentMinute, which
        // savePlanTime reads.
        pvTime = new TimePickerBuilder(ActivityPlanSettingThree.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v,int index) { //选中事件回调
                String time = getTime(date);
                mPlanTvTime.setText(time);
                // Date.getHours and getMinutes read the local time of the picked date, matching
                // the HH:mm label.
                mCurrentHour = date.getHours();
                mCurrentMinute = date.getMinutes();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        // Scrolling alone does not update the stored time. Only a confirmed
                        // selection in onTimeSelect changes it.
                    }
                })
                .setTextBold(false)//设置是否显示为粗体字
                .setTitleText(getResources().getString(R.string.time_appointment))
                .setTypeface(Typeface.DEFAULT)//设置字体，参考 Typeface.MONOSPACE,Typeface.SANS_SERIF,Typeface.SERIF
                .setContentTextSize(18f)// 设置字体大小
                .setTitleSize(18)//头部标题大小
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setSubmitColor(getResources().getColor(R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.theme_black))//取消按钮文字颜色
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))//设置选中项文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//头部背景颜色
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)// 是否显示为对话框样式
                .setTextColorOut(getResources().getColor(R.color.text_error_gray))  //除选中项文字颜色
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build();

        // The container is stretched to full width at the bottom, and the dialog window slides in
        // from the bottom over a 40% dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//设置动画
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.4f);
            }
        }
    }

    private String getTime(Date date) {
        // A new formatter per call, HH:mm in 24-hour form, e.g. 07:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }
}
