/*
 * Shows the robot's scheduled cleaning orders in a pull-to-refresh list and lets the user add,
 * edit, toggle and delete them. Each change goes out through the master caller (GetOrderList,
 * SetOrder, DeleteOrder), and the activity then waits for a reply. The reply can arrive as a push
 * in onPushMessage, an MQTT event in onEvent or a NetJsonMessage command, and many replies just
 * fetch the list again. A "get_order" reply is parsed into mMapInfoList and the adapter, and
 * updateView then picks between the list and the empty layout. Deletion takes two steps: onDelete
 * records the row and holder, the dialog's OK sends the request, and the confirming push removes
 * the row by its saved order id.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanAdapter;
import com.quadanex.cleanrobot.adapter.interfaceAdapter.onSwipeListener;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.cleanrobot.views.SwipeMenuView;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MapListener only to receive RobotMapApi callbacks, which are all empty here. It
 * implements onSwipeListener to receive the adapter's row click, delete and change events.
 */
public class ActivityPlanListGD extends BaseActivity implements RobotMapApi.MapListener, onSwipeListener {
    private static final String TAG = "Robot/" + ActivityPlanListGD.class.getSimpleName();
    private View mAddPlanView;
    private RelativeLayout mNonePlanLayout;
    private RelativeLayout mAddLayout;
    private LRecyclerView mRvPlan;
    private RecyclerView recyclerView;
    private CleanPlanAdapter mCleanPlanAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CleanPlanInfo mCleanPlanInfo;
    private RobotMapApi mRobotMapApi;
    /**
     * Adapter index of the row picked for deletion. onDelete sets it and removeServerItem reads
     * it. removeItem later resets it to the index found by order id, because the list may have
     * been reloaded in between.
     */
    private int mDeletePosition = 0;
    /**
     * Order id of the delete request in flight, or null when there is none. removeItem matches on
     * it and then clears it, so a repeated confirmation finds nothing to remove.
     */
    private Integer mDeleteOrderId;
    /**
     * Request code for ActivityPlanSettingGD; a RESULT_OK reply with this code reloads the list.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Holder of the swiped row, whose swipe menu removeItem closes once the delete is confirmed.
     */
    private SuperViewHolder mItemHolder;
    /**
     * Map info from the latest order-list reply, handed to the adapter in updateView and to
     * ActivityPlanSettingGD as the MapInfoList extra.
     */
    private ArrayList<OrderTaskRsp.MapInfo> mMapInfoList;
    /**
     * Passed to refreshComplete to end the refresh animation of mRvPlan.
     */
    private int pageSize = 10;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_lists);
        setTitleName(R.string.plan_title);
        // Registers this activity as the bridge's message callback before the first request is
        // sent at the end of this method.
        BridgeService.setMessageCallbackInterface(this);
        initView();
        initEvent();
        initData();
        // Initial fetch; the list fills only when a get_order reply arrives.
        getOrderListJava();
    }

    private void initView() {
        mNonePlanLayout = findViewById(R.id.plan_none_layout);
        mAddLayout = findViewById(R.id.plan_add_layout);
        mAddPlanView = findViewById(R.id.plan_new_schedule_layout);
        mRvPlan = (LRecyclerView) findViewById(R.id.list_plan);
        recyclerView = findViewById(R.id.recyclerView);
        mRvPlan.setHeaderViewColor(R.color.white, R.color.text_black, R.color.text_black,
                1);
        mRvPlan.setFooterViewColor(R.color.white, R.color.text_black, R.color.text_black,
                1);

        mCleanPlanAdapter = new CleanPlanAdapter(ActivityPlanListGD.this);
        // LRecyclerView needs its own wrapper adapter around CleanPlanAdapter, while the row data
        // stays in CleanPlanAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCleanPlanAdapter);
        mRvPlan.setAdapter(mLRecyclerViewAdapter);
        mRvPlan.setLayoutManager(new LinearLayoutManager(this));
        mRvPlan.setRefreshProgressStyle(22);
        mRvPlan.refreshComplete(pageSize);
    }

    private void initEvent() {
        // The adapter reports row taps, delete swipes and in-row changes back to this activity
        // through onSwipeListener.
        mCleanPlanAdapter.setOnClicksListener(this);
        mAddPlanView.setOnClickListener(this);
        mRvPlan.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 3000 ms before asking for the list; the spinner stops only when the
                // get_order reply posts refreshComplete.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        getOrderListJava();
                    }

                }, 3000);
            }
        });
    }

    private void initData() {
        mMapInfoList = new ArrayList<>();
        mRobotMapApi = new RobotMapApi();
        // Results parsed by this instance in NetBinaryMessage are delivered to the MapListener
        // methods below.
        mRobotMapApi.setMapListener(this);
        String json = (String) SerializUtil.derializObject(mContext, "planFile");
        Gson gson = new Gson();
        JsonObject jsonElement = gson.fromJson(json, JsonObject.class);
        // Without a launching intent mCleanPlanInfo stays null, and onClickItem forwards it as
        // null.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mCleanPlanInfo = (CleanPlanInfo) intent.getSerializableExtra("CleanPlanInfo");
    }

    @Override
    protected void setListeners() {
        mAddPlanView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.plan_new_schedule_layout) {//添加计划
            // Caps the schedule at five orders. With five rows already loaded, the toast appears
            // and no screen opens.
            if (mCleanPlanAdapter.getDataList().size() >= 5) {
                RobotToast.getInstance(mContext).show(getResources().getString(R.string.plan_limit));
                return;
            }
            Intent intent = new Intent(ActivityPlanListGD.this, ActivityPlanSettingGD.class);
            Intent intent1 = getIntent();
            if (intent1 != null) {
                // MapId and PlanId are copied from the intent that opened this screen, and default
                // to 0 when absent.
                int mapId = intent1.getIntExtra("MapId", 0);
                int planId = intent1.getIntExtra("PlanId", 0);
                intent.putExtra("MapId", mapId);
                intent.putExtra("PlanId", planId);
            }
            intent.putExtra("MapInfoList", mMapInfoList);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String info) {
        super.NetJsonMessage(cmd, info);
        // The base class's NetJsonMessage fills mResponse; if it is null, the command is ignored.
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            // For 3513 and 3525 a result of 0 starts a new list fetch, whose reply closes the
            // loading dialog; any other result closes the dialog at once.
            case 3513:
                if (mResponse.getResult() == 0) {
                    removeData();
                    getOrderListJava();
                } else {
                    dismissLoadingDialog();
                }
                break;
            case 3525:
                if (mResponse.getResult() == 0) {
                    getOrderListJava();
                } else {
                    dismissLoadingDialog();
                }
                break;
            case 3524:
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    JsonObject jsonObject = mResponse.getInfo();
                    parseTaskData(jsonObject);
                    // Stores the reply under planFile, the same key initData reads on start.
                    SerializUtil.serializ(jsonObject.toString(), mContext, "planFile");
                }
                break;
        }
    }

    @Override
    public void NetBinaryMessage(int cmd, byte[] info, int length) {
        super.NetBinaryMessage(cmd, info, length);
        LogUtils.w(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        switch (cmd) {
            case 4022:
                // Binary command 4022 is handed whole to RobotMapApi, which reports through this
                // activity's MapListener methods.
                mRobotMapApi.parseAllGlobaInfo(info);
                break;
        }
    }

    private void updateView() {
        // Posted to the UI thread because reply handlers and dealTimeOut call it. An empty adapter
        // shows the empty layout; otherwise the list is shown and given the current mMapInfoList
        // before redrawing. mAddLayout stays visible and the plain RecyclerView stays hidden in
        // both cases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCleanPlanAdapter.getDataList().isEmpty()) {
                    mNonePlanLayout.setVisibility(View.VISIBLE);
                    mAddLayout.setVisibility(View.VISIBLE);
                    mRvPlan.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    mRvPlan.setVisibility(View.VISIBLE);
                    mNonePlanLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    mAddLayout.setVisibility(View.VISIBLE);
                    mCleanPlanAdapter.setMapList(mMapInfoList);
                    mCleanPlanAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void removeData() {
        LogUtils.i(TAG, "onItemDelete position = " + mDeletePosition);
        // Saves the adapter's current rows under planTimeFile before redrawing.
        SerializUtil.serializ(mCleanPlanAdapter.getDataList(), mContext, "planTimeFile");
        updateView();
    }

    private void showDeleteDialog(int position, SuperViewHolder holder) {
        // Not cancelable, so one of the two buttons settles the swiped row: OK sends the delete,
        // and Cancel only closes that row's swipe menu.
        new RobotDialog(ActivityPlanListGD.this).builder().setTitle(getResources().getString(R.string.note)).
                setCancelable(false).setMessage(getResources().getString(R.string.plan_sure_delete_plan)).
                setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeServerItem();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((SwipeMenuView) holder.itemView).smoothClose();
                            }
                        }
                ).show();
    }

    public void removeServerItem() {
        // The loading dialog stays up until a reply arrives or dealTimeOut runs.
        showTimeOutLoadingDialog();
        //上传到服务器
        int dayPosition = mDeletePosition;
        OrderTaskRsp.TaskList dayInfo = mCleanPlanAdapter.getDataList().get(dayPosition);
        // Keeps the order id so removeItem can find the row by id rather than by position.
        mDeleteOrderId = dayInfo.getOrderId();

        RobotApplication.getMasterCaller().DeleteOrder(AppCache.produceType.getName(), AppCache.did, dayInfo.getOrderId());
    }


    /**
     * Runs on a "delete_order" push once the server confirms a delete. It removes the row whose
     * order id was captured in removeServerItem and closes the swipe menu of mItemHolder. A push
     * with no matching pending delete is ignored.
     */
    private void removeItem() {
        int position = -1;
        // Finds the row holding the pending order id. With rows of ids 7, 9 and 12 and 9 pending,
        // position becomes 1; with nothing pending the loop does not run.
        for (int i = 0; mDeleteOrderId != null && i < mCleanPlanAdapter.getDataList().size(); i++) {
            if (mCleanPlanAdapter.getDataList().get(i).getOrderId() == mDeleteOrderId) {
                position = i;
                break;
            }
        }
        mDeleteOrderId = null;
        if (position < 0) {
            return;
        }
        mDeletePosition = position;
        if (mItemHolder != null) {
            ((SwipeMenuView) mItemHolder.itemView).smoothClose();
        }
        mCleanPlanAdapter.getDataList().remove(mDeletePosition);
        mCleanPlanAdapter.notifyItemRemoved(mDeletePosition);
        //删除后不是最后一个的时候，后面的数据会补充上来，所以需要刷新对应位置后面的数据
        if (mDeletePosition != mCleanPlanAdapter.getDataList().size()) {
            // Example: with rows 7, 9 and 12, removing 9 leaves two rows, so one row starting at
            // index 1 is rebound. Removing the last row makes the position equal the size, and
            // this step is skipped.
            mCleanPlanAdapter.notifyItemRangeChanged(mDeletePosition, mCleanPlanAdapter.getDataList().size() - mDeletePosition);
        }

        // Unlike updateView, this leaves mAddLayout as it is.
        if (mCleanPlanAdapter.getDataList().size() == 0) {
            mNonePlanLayout.setVisibility(View.VISIBLE);
            mRvPlan.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the settings screen reloads; a cancel leaves the list
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getOrderListJava();
        }
    }

    /**
     * The MapListener callbacks are left empty, so this screen takes no action on them.
     */
    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> mapList) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {

    }

    @Override
    public void onUpdateCleanPlanList(int mapId, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {

    }

    @Override
    public void onResponse(int method, int errcode, String message) {
        super.onResponse(method, errcode, message);
        Log.i(TAG, "onResponse: cmd: " + method + " , code: " + errcode + " , " + message);
        // A nonzero error code for method 211 reloads the list; success needs nothing here.
        if (method == 211) {
            if (errcode != 0) {
                getOrderListJava();
            }
        }

    }

    @Override
    public void onPushMessage(String method, String message) {
        super.onPushMessage(method, message);
        Log.e(TAG, "onPushMessege: --->>tag ; " + method + " , " + message);
        // A get_order push carries the list itself, so it is parsed directly and the refresh
        // spinner is stopped 300 ms later.
        if (TextUtils.equals(method, "get_order")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_GET_ORDER");
            dismissLoadingDialog();
            getOrderListResponseJava(message);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mRvPlan.refreshComplete(pageSize);
                }

            }, 300);
        } else if (TextUtils.equals(method, "set_order")) {
            getOrderListJava();
        } else if (TextUtils.equals(method, "delete_order")) {
            dismissLoadingDialog();
            removeItem();
        }
    }

    //拉取任务单列表
    private void getOrderListJava() {
        // Each fetch shows a timed loading dialog that the get_order reply dismisses. If no reply
        // comes, dealTimeOut redraws from the rows already held.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().GetOrderList(AppCache.produceType.getName(), AppCache.did);
    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    //拉取任务单列表 数据解析
    private void getOrderListResponseJava(String messageRsp) {
        try {
            Log.e(TAG, "getOrderListResponseJava: " + messageRsp);
            OrderTaskRsp orderTaskRsp = new Gson().fromJson(messageRsp, OrderTaskRsp.class);
            // Both lists are cleared first. The task list is set only when mapinfo is present, so
            // a reply without mapinfo shows as an empty schedule.
            mMapInfoList.clear();
            mCleanPlanAdapter.clear();
            if (orderTaskRsp.getMapinfo() != null) {
                mMapInfoList.addAll(orderTaskRsp.getMapinfo());
                mCleanPlanAdapter.setDataList(orderTaskRsp.getTaskList());
            }
            updateView();
        } catch (Exception e) {
            Log.e(TAG, "getOrderListResponseJava:---->>>  " + e);
        }
    }


    //设置任务单
    private void setOrderJava(OrderTaskRsp.TaskList itemInfo) {
        if (itemInfo == null) {
            return;
        }
        int mapId = itemInfo.getMapId();
        int planId = itemInfo.getPlanId();
        int orderId = itemInfo.getOrderId();
        int dayTime = itemInfo.getDayTime();
        int weekday = itemInfo.getWeekday();
        int cleanMode = itemInfo.getCleanMode();
        int windPower = itemInfo.getWindPower();
        int waterLevel = itemInfo.getWaterLevel();
        int twiceClean = itemInfo.getTwiceClean();
        int enable = itemInfo.getEnable();
        int repeat = itemInfo.getRepeat();
        List<OrderTaskRsp.TaskList.RoomInfo> roomInfoList = itemInfo.getRoomInfo();
        // Room ids and names go into two parallel lists in the same order; the byte cast keeps
        // only the low eight bits of each id.
        ArrayList<Byte> room_id_list = new ArrayList<>();
        ArrayList<String> room_name_list = new ArrayList<>();
        if (roomInfoList != null) {
            int size = roomInfoList.size();
            for (int index = 0; index < size; index++) {
                OrderTaskRsp.TaskList.RoomInfo roomInfo = roomInfoList.get(index);
                room_id_list.add((byte) roomInfo.getRoomid());
                room_name_list.add(roomInfo.getRoomname());
            }
        }

        // The request repeats every field of the row, changed or not, so SetOrder receives the
        // whole order.
        OrderTaskReq.DataBean dataBean = new OrderTaskReq.DataBean();
        dataBean.setEnable(enable);
        dataBean.setRepeat(repeat);
        dataBean.setOrderid(orderId);
        dataBean.setWeekday(weekday);
        dataBean.setDay_time(dayTime);
        dataBean.setMapid(mapId);
        dataBean.setPlanid(planId);
        dataBean.setCleanmode(cleanMode);
        dataBean.setWindpower(windPower);
        dataBean.setWaterlevel(waterLevel);
        dataBean.setTwiceclean(twiceClean);
        dataBean.setRoom_id_list(room_id_list);
        dataBean.setRoom_name_list(room_name_list);
        // The set_order reply that follows triggers a fresh fetch.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterCaller().SetOrder(AppCache.produceType.getName(), AppCache.did, dataBean);
    }

    //mqtt 监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage mMessage) {
        String message = mMessage.getMessage();
        String tag = "";
        try {
            // Messages for another device are dropped; did is checked before control is read.
            int did = new JsonParser().parse(message).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            tag = new JsonParser().parse(message).getAsJsonObject().get("control").getAsString();
        } catch (Exception e) {
            Log.e(TAG, "getMqttMessage: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: ev--->>tag ; " + tag + " , " + message);
        if (TextUtils.equals(tag, "get_order")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_GET_ORDER  ");
            dismissLoadingDialog();
            getOrderListResponseJava(message);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mRvPlan.refreshComplete(pageSize);
                }

            }, 300);
        } else if (TextUtils.equals(tag, "set_order")) {
            getOrderListJava();
        } else if (TextUtils.equals(tag, "delete_order")) {
            getOrderListJava();
        }
    }

    @Override
    public void onClickItem(int position) {
        // Opens the settings screen for the tapped row with the row, the launching CleanPlanInfo
        // and the map list; a RESULT_OK return reloads.
        OrderTaskRsp.TaskList data = mCleanPlanAdapter.getDataList().get(position);
        Intent intent = new Intent(mContext, ActivityPlanSettingGD.class);
        intent.putExtra("PlanTimeInfo", data);
        intent.putExtra("CleanPlanInfo", mCleanPlanInfo);
        intent.putExtra("MapInfoList", mMapInfoList);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onDelete(int position, SuperViewHolder holder) {
        LogUtils.i(TAG, "onItemLongClick position : " + position);
        // Only records the row and its holder; nothing is sent until OK is pressed in the dialog.
        mDeletePosition = position;
        mItemHolder = holder;
        showDeleteDialog(position, holder);
    }

    @Override
    public void onItemChange(OrderTaskRsp.TaskList data) {
        // Row edits made in the list, passed up by the adapter, are sent at once through
        // setOrderJava.
        setOrderJava(data);
    }

    @Override
    protected void dealTimeOut() {
        super.dealTimeOut();
        // After a request times out, the view is redrawn from the rows already held.
        updateView();
    }

    private void parseTaskData(JsonObject jsonObject) {
    }
}
