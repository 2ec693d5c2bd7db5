/*
 * Shows the robot's cleaning schedule list and the quiet-time window, and opens
 * ActivityPlanSettingThree to add or edit an entry. initViews builds the adapter over
 * mPlanTimeList and asks for the quiet-mode settings, and onResume sends a "get_plan_order"
 * request. Pushes arriving in onPushMessage refill mPlanTimeList in place through parseOrderInfo,
 * and updateView then redraws it. "set_plan_order" and "delete_plan_order" pushes trigger a full
 * refetch, and "status" pushes update the fault code that onClick checks before letting the user
 * add a plan.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.PlanListAdapterThree;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Receives adapter row events through OnItemActionListener and map callbacks through
 * RobotMapApi.MapListener; server replies come in through the inherited onResponse and
 * onPushMessage overrides.
 */
public class ActivityPlanListThree extends BaseActivity implements PlanListAdapterThree.OnItemActionListener, RobotMapApi.MapListener {

    private static final String TAG = "ActivityPlanList";
    /**
     * Used for both the add and the edit launches; onActivityResult refreshes only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;

    private ImageView mPlanNewImage;
    private RelativeLayout mNonePlanLayout;
    private ListView mListView;

    /**
     * Row index recorded by onItemLongClick and consumed by removeData; it must still be in range
     * for mPlanTimeList when removeData runs.
     */
    private int mDeletePosition = 0;
    /**
     * This same list instance is handed to the adapter in initData, so parseOrderInfo clears and
     * refills it rather than replacing it.
     */
    private ArrayList<SubscribeTask6090.DataBean.CleanOrder> mPlanTimeList;

    private PlanListAdapterThree mPlanAdapter;
    /**
     * Static and written only in the non-empty branch of updateView, so it keeps its last value
     * when the list becomes empty.
     */
    public static int planListSize;
    private ArrayList<OrderTaskRsp.MapInfo> mMapInfoList;//地图信息
    private CleanPlanInfo mCleanPlanInfo;
    private RobotMapApi mRobotMapApi;
    /**
     * Set from each "status" push for the current device; onClick refuses to add a plan while it
     * is 2110 or 2112.
     */
    private int mFaultCode;//故障码
    private int mCurrentHour;
    private int mCurrentMinute;

    private TextView mDisturbEnabledText;
    /**
     * Quiet window split into hours and minutes from the minutes-of-day values in the
     * "get_quiet_time" push.
     */
    private int mStartHour, mStartMinute, mEndHour, mEndMinute;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_list_three);
        setTitleName(R.string.home_mode_schedule_three);
        // Passes this activity to BridgeService as its message callback before any request below
        // is sent.
        BridgeService.setMessageCallbackInterface(this);
        mNonePlanLayout = (RelativeLayout) findViewById(R.id.plan_none_layout);
        mPlanNewImage = (ImageView) findViewById(R.id.plan_new_image);
        mListView = (ListView) findViewById(R.id.plan_list_view);
        mDisturbEnabledText = (TextView) findViewById(R.id.disturb_enabled_text);

        // initData must run before updateView, which reads mPlanTimeList, mPlanAdapter and the
        // views found above.
        initData();
        updateView();
        showTimeOutLoadingDialog();
        getPlans();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        mMapInfoList = new ArrayList<OrderTaskRsp.MapInfo>();
        mPlanTimeList = new ArrayList<SubscribeTask6090.DataBean.CleanOrder>();
        mPlanAdapter = new PlanListAdapterThree(ActivityPlanListThree.this, mPlanTimeList);
        mPlanAdapter.setOnItemActionListener(this);
        mListView.setAdapter(mPlanAdapter);
        Calendar calendar = Calendar.getInstance();
        mCurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
        mCurrentMinute = calendar.get(Calendar.MINUTE);
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setMapListener(this);
        // Reads the raw response text that getOrderListResponseJava caches under the same
        // "planFile" key.
        String planTimeFile = (String) SerializUtil.derializObject(mContext, "planFile");
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(planTimeFile, JsonObject.class);
        LogUtils.i(TAG, "mPlanList : " + mPlanTimeList.size());
        Intent intent = getIntent();
        // With no launch intent, mCleanPlanInfo stays null and is forwarded as null by
        // onItemClick.
        if (intent == null) {
            return;
        }
        mCleanPlanInfo = (CleanPlanInfo) intent.getSerializableExtra("CleanPlanInfo");

    }

    private void getPlans() {
        // Asks only for the quiet-mode settings of AppCache.did; the plan list itself is requested
        // by getOrderListJava.
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the foreground, which also covers coming back from the
        // settings screen.
        getOrderListJava();
    }

    @Override
    protected void setListeners() {
        mPlanNewImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_new_image:
                if (isFastClick()) {
                    return;
                }
                if (mFaultCode == 2110 || mFaultCode == 2112) {
                    RobotToast.getInstance(this).show(getString(R.string.create_map_no_plan));
                    return;
                }
                // A plan can be created only when the home screen's mAreaCleanFlag is 1; otherwise
                // a toast is shown, and its text depends on whether deviceType is 41.
                if (1 == ActivityHomeThreeHVNew3D.mAreaCleanFlag) {
                    // Caps creation at 16 adapter rows; separately, updateView disables the button
                    // once the list holds 10 or more.
                    if (mPlanAdapter.getCount() >= 16) {
                        RobotToast.getInstance(mContext).show(getResources().getString(R.string.plan_limit));
                        return;
                    }
                    Intent intent = new Intent(ActivityPlanListThree.this, ActivityPlanSettingThree.class);
                    Intent data = getIntent();
                    if (data != null) {
                        // Forwards MapId and PlanId from this screen's own launch intent, using 0
                        // when either is absent.
                        intent.putExtra("MapId", data.getIntExtra("MapId", 0));
                        intent.putExtra("PlanId", data.getIntExtra("PlanId", 0));
                    }
                    intent.putExtra("MapInfoList", mMapInfoList);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    if (AppCache.deviceType == 41) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map_m1s));
                    } else {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map_to_plan));
                    }
                }
                break;
        }
    }

    @Override
    public void onItemChange(SubscribeTask6090.DataBean.CleanOrder planTime) {
        Log.i("ActivityPlanList", "savePlanTime: ---->>>   mOrderExtInfo ：" + mOrderExtInfo);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setOrder6090(AppCache.did, planTime, true);
    }

    /**
     * Sorts tasks by getDayTime in ascending order: for example, 120 against 300 gives -180, so
     * the 120 entry comes first.
     */
    public class PlanTimeOrder implements Comparator<OrderTaskRsp.TaskList> {
        @Override
        public int compare(OrderTaskRsp.TaskList o1, OrderTaskRsp.TaskList o2) {
            return o1.getDayTime() - o2.getDayTime();
        }
    }

    @Override
    public void onItemClick(int position) {
        SubscribeTask6090.DataBean.CleanOrder orderTask = mPlanTimeList.get(position);
        mOrderExtInfo = orderTask;
        Intent intent = new Intent(mContext, ActivityPlanSettingThree.class);
        intent.putExtra("PlanTimeInfo", orderTask);
        intent.putExtra("CleanPlanInfo", mCleanPlanInfo);
        intent.putExtra("MapInfoList", mMapInfoList);
        intent.putExtra("MapSelectSize", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onItemLongClick(int position) {
        // The position is stored in mDeletePosition rather than passed to the dialog, because
        // removeData reads that field.
        LogUtils.i(TAG, "onItemLongClick position : " + position);
        mDeletePosition = position;
        showDeleteDialog();
    }

    private void updateView() {
        // Posted to the UI thread because it is also called from push and response handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In the empty branch the add button keeps whatever enabled state it had before.
                if (mPlanTimeList.isEmpty()) {
                    mNonePlanLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mNonePlanLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mPlanAdapter.setList(mPlanTimeList);
                    planListSize = mPlanTimeList.size();
                    mPlanAdapter.notifyDataSetChanged();
                    // With 10 or more plans the button is greyed out and disabled; a later refetch
                    // that returns 9 enables it again.
                    if (planListSize >= 10) {
                        mPlanNewImage.setImageResource(R.mipmap.plan_new_three_gray);
                        mPlanNewImage.setEnabled(false);
                    } else {
                        mPlanNewImage.setImageResource(R.drawable.plan_new_three);
                        mPlanNewImage.setEnabled(true);
                    }
                }
            }
        });
    }

    private void removeData() {
        LogUtils.i(TAG, "onItemDelete position = " + mDeletePosition);
        // Throws IndexOutOfBoundsException if the list shrank after the long press and the stored
        // index is now past its end.
        mPlanTimeList.remove(mDeletePosition);
        // Writes the trimmed list under "planTimeFile", which is a different key from the
        // "planFile" cache read in initData.
        SerializUtil.serializ(mPlanTimeList, mContext, "planTimeFile");
        updateView();
    }

    private void showDeleteDialog() {
        // Builds a confirmation dialog that cannot be dismissed by back or an outside tap; the
        // cancel button passes a null listener.
        new RobotDialog(ActivityPlanListThree.this)
                .builder()
                .setTitle(getResources().getString(R.string.note))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.plan_sure_delete_plan))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only the quiet-mode settings here; the list is refetched by onResume, which
        // Android calls after onActivityResult.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showTimeOutLoadingDialog();
            getPlans();
        }
    }

    @Override
    public void onResponse(int messageType, int resultCode, String info) {
        super.onResponse(messageType, resultCode, info);
        Log.i(TAG, "onResponse: cmd: " + messageType + " , code: " + resultCode + " , " + info);
        switch (messageType) {
            // 211 is the tag getOrderListJava attaches to its request; a non-zero result resends
            // the request, with no retry limit or delay here.
            case 211:
                if (resultCode != 0) {
                    getOrderListJava();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPushMessage(String methodName, String json) {
        super.onPushMessage(methodName, json);
        Log.e(TAG, "onPushMessege: --->>tag ; " + methodName + " , " + json);
        if (TextUtils.equals(methodName, "status")) {
            try {
                // A status push without "did" makes get() return null, so getAsInt throws; the
                // catch below swallows that error.
                JsonObject jsonRoot = new JsonParser().parse(json).getAsJsonObject();
                Integer did = jsonRoot.get("did").getAsInt();
                if (did != AppCache.did) {
                    return;
                }
                Gson gson = new Gson();
                DeviceCurrentStatus currentStatus = gson.fromJson(json, DeviceCurrentStatus.class);
                if (currentStatus == null) {
                    return;
                }
                // Any valid status push for this device hides the loading dialog, including one
                // started by onItemChange.
                dismissLoadingDialog();
                mFaultCode = currentStatus.getFaultCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(methodName, "get_plan_order")) {
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_GET_ORDER__" + json);
            Gson gson = new Gson();
            // Gson returns null for empty input, and parseOrderInfo exits early in that case.
            SubscribeTaskRsp6090 orderTaskRsp = gson.fromJson(json, SubscribeTaskRsp6090.class);
            parseOrderInfo(orderTaskRsp);
        } else if (TextUtils.equals(methodName, "set_plan_order")) {
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_SET_ORDER__" + json);
            // The device's acknowledgement is not applied to the local list; the whole list is
            // fetched again instead.
            getOrderListJava();
        } else if (TextUtils.equals(methodName, "delete_plan_order")) {
            getOrderListJava();
        } else if (TextUtils.equals(methodName, "get_quiet_time")) {
            getQuietTimeResponseJava(json);
        }
    }

    private void getOrderListJava() {
        List<Integer> dids = new ArrayList<>();
        dids.add(AppCache.did);
        // Builds a request for just the current device, with method "get_plan_order" and both
        // numeric arguments set to -1.
        String getOrderListRequest = new DeviceCtrl(dids, "get_plan_order", -1, -1).toString();
        // The 211 tag is what onResponse matches to retry a failed fetch.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", getOrderListRequest,
                211);
        LogUtils.d(TAG, "获取预约列表300V ： " + getOrderListRequest);
    }

    /**
     * 获取勿扰时长
     */
    private void getQuietTimeResponseJava(String json) {
        try {
            DeviceCtrl.DataBean deviceCtrl = new Gson().fromJson(json, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + deviceCtrl.getBegin_time() + "===" + deviceCtrl.getEnd_time());
            // Stores is_open in the "cleanRobot" preferences before any UI work, so it is saved
            // even if formatting fails later.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                    "quietEnable", deviceCtrl.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Begin and end times are minutes from midnight: 1350 gives 22:30, and 480
                    // gives 08:00.
                    mStartHour = (int) (deviceCtrl.getBegin_time() / 60);
                    mStartMinute = deviceCtrl.getBegin_time() % 60;
                    mEndHour = (int) (deviceCtrl.getEnd_time() / 60);
                    mEndMinute = (int) (deviceCtrl.getEnd_time() % 60);
                    String startTime = Utils.getFormatTime(ActivityPlanListThree.this, mStartHour, mStartMinute);
                    String endTime = Utils.getFormatTime(ActivityPlanListThree.this, mEndHour, mEndMinute);
                    // The quiet label is shown only when is_open is 1 and the formatted time is
                    // non-empty.
                    if (deviceCtrl.getIs_open() == 1 && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(startTime)) {
                        mDisturbEnabledText.setVisibility(View.VISIBLE);
                    } else {
                        mDisturbEnabledText.setVisibility(View.GONE);
                    }
                    boolean judgesize = JudgeSize(mStartHour, mStartMinute, mEndHour, mEndMinute);
                    LogUtils.d(TAG, "TTT_judgesize--->" + judgesize);
                    // For 22:30~08:00, JudgeSize returns false, so the "next day" string is placed
                    // before the end time.
                    if (judgesize) {
                        mDisturbEnabledText.setText(mContext.getString(R.string.disturb_enabled, startTime + "~" + endTime));
                    } else {
                        mDisturbEnabledText.setText(mContext.getString(R.string.disturb_enabled, startTime + "~" + getResources().getString(R.string.nextDay) + endTime));
                    }

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown before the runnable is posted are caught here, such as a null
            // deviceCtrl from empty JSON.
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }


    /**
     * Returns true only when the end time is strictly later than the start on the same day:
     * 09:00–17:30 gives true, while 10:15–10:15 and 23:00–07:00 both give false.
     */
    private boolean JudgeSize(int startHour, int startMinute, int endHour, int endMinute) {
        LogUtils.d(TAG, "TTT_judgesize-22-->" + startHour + ",," + "mStartMinute--" + startMinute + ",," + "mEndHour-->" + endHour + "." + ",," + "mEndMinute-->" + endMinute);
        if ((startHour - endHour) > 0) {
            return false;
        }
        if ((startHour - endHour) == 0) {
            if ((startMinute - endMinute) >= 0) {
                return false;
            } else {
                return true;
            }

        }
        return true;
    }

    /**
     * 获取预约列表
     */
    private void getOrderListResponseJava(String json) {
        try {
            // Hides the loading dialog before parsing, so a malformed reply still clears it.
            dismissLoadingDialog();
            Gson gson = new Gson();
            SubscribeTaskRsp6090 orderTaskRsp = gson.fromJson(json, SubscribeTaskRsp6090.class);
            parseOrderInfo(orderTaskRsp);
            // The raw JSON is cached only after parseOrderInfo returns; a Gson parse failure skips
            // both the cache write and updateView.
            SerializUtil.serializ(json, mContext, "planFile");
            updateView();
        } catch (Exception e) {
            Log.e(TAG, "getOrderListResponseJava:---->>>  " + e);
        }
    }

    private void parseOrderInfo(SubscribeTaskRsp6090 orderTaskRsp) {
        // A null response leaves the current list and view untouched.
        if (orderTaskRsp == null) {
            return;
        }
        try {
            LogUtils.i(TAG, "parseOrderInfo : " + orderTaskRsp);
            List<SubscribeTask6090.DataBean.CleanOrder> clearAreaOrder = orderTaskRsp.getOrders();
            // A null or empty order list, or any exception, clears mPlanTimeList; every path past
            // the null check redraws through updateView.
            if (clearAreaOrder != null && clearAreaOrder.size() > 0) {
                mPlanTimeList.clear();
                mPlanTimeList.addAll(clearAreaOrder);
                updateView();
            } else {
                mPlanTimeList.clear();
                updateView();
                return;
            }
            Log.i(TAG, "parseOrderInfo: " + mPlanTimeList.toString());
        } catch (Exception e) {
            Log.e(TAG, "parseOrderInfo: Exception " + e);
            mPlanTimeList.clear();
            updateView();
        }
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapList) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {

    }

    @Override
    public void onUpdateCleanPlanList(int cleanType, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {

    }

    @Override
    public void onFirstCleanListener() {

    }
}
