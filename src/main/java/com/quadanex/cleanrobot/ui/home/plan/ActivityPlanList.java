/*
 * Shows the robot's scheduled cleaning plans in a list and keeps that list in step with the device
 * through a request-and-push cycle. On start and on each resume it sends a "get_order" request,
 * and the matching "get_order" push is parsed into the shared map-info and plan lists, which the
 * adapter renders and updateView switches against an empty-state layout. Editing an item in place
 * sends set_order, and a confirmed long press sends delete_order; their success replies, pushes
 * and the OK result from the plan editor all lead back to fetching the list again.
 * ActivityPlanSetting is opened for a result both to add a plan and to edit one.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.PlanListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp.MapInfo;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp.TaskList;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp.TaskList.RoomInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApiOlder;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Receives item actions from the plan adapter and callbacks from the map API; the map callbacks
 * are left empty because this screen takes its map list from the get_order reply.
 */
public class ActivityPlanList extends BaseActivity implements PlanListAdapter.OnItemActionListener, RobotMapApiOlder.MapListener {
    private static final String TAG = "ActivityPlanList";
    /**
     * The same request code is used for both adding and editing, so onActivityResult refreshes the
     * list the same way after either one.
     */
    private static final int REQUEST_CODE = 1;//新增时间计划序列号

    /**
     * mapId and planId come from the launching intent and default to 0; they are forwarded only
     * when a new plan is created.
     */
    private int mapId = 0;
    private int planId = 0;


    private RelativeLayout mNonePlanLayout;
    private RelativeLayout mAddLayout;
    private ListView mListView;

    /**
     * Replaced as a whole on every get_order reply, then handed to the adapter and to the setting
     * screen.
     */
    private ArrayList<MapInfo> mMapInfoList;//全部房间信息(分区)
    /**
     * This one instance is given to the adapter when it is built, so it is only ever changed in
     * place (clear, addAll, remove) and never reassigned; replacing it would leave the adapter
     * showing a stale list.
     */
    private ArrayList<TaskList> mPlanList;
    private PlanListAdapter mPlanAdapter;

    /**
     * Set on long press and read again by removeItem and removeData, so it must still point at the
     * same row when the delete is confirmed and when the reply arrives.
     */
    private int mDeletePosition = 0;//删除item 的position

    private CleanPlanInfo mCleanPlanInfo;
    private RobotMapApiOlder mRobotMapApi;
    /**
     * Allows exactly one automatic repeat of a failed get_order request, and is cleared again once
     * a request succeeds.
     */
    private boolean mOrderRetried = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_list);
        setTitleName(R.string.plan_title);
        BridgeService.setMessageCallbackInterface(this);

        mNonePlanLayout = (RelativeLayout) this.findViewById(R.id.plan_none_layout);
        mAddLayout = (RelativeLayout) this.findViewById(R.id.plan_new_schedule_layout);
        mListView = (ListView) this.findViewById(R.id.plan_list_view);

        //初始化数据
        initData();
        // The plan list is still empty here, so this first call shows the empty-state layout until
        // the reply arrives.
        updateView();
        // Closed when the get_order push arrives, or on the failure paths in NetJsonMessage.
        showTimeOutLoadingDialog();
    }

    @Override
    protected void setListeners() {
        mAddLayout.setOnClickListener(this);
    }

    /**初始化数据*/
    private void initData(){
        mMapInfoList = new ArrayList<MapInfo>();
        mPlanList = new ArrayList<TaskList>();

        mPlanAdapter = new PlanListAdapter(this,mPlanList);
        mPlanAdapter.setOnItemActionListener(this);
        mListView.setAdapter(mPlanAdapter);

        mRobotMapApi = new RobotMapApiOlder();
        mRobotMapApi.setMapListener(this);

        // Reads the JSON text cached under "planFile", the key the 3524 branch of NetJsonMessage
        // writes.
        String tmp = (String)SerializUtil.derializObject(mContext, "planFile");
        JsonObject jsonObject = new Gson().fromJson(tmp, JsonObject.class);

        LogUtils.i(TAG, "mPlanList : " + mPlanList.size());

        // If the extras are missing, the ids stay 0 and mCleanPlanInfo becomes null.
        Intent intent = getIntent();
        if (null != intent){
            mapId = intent.getIntExtra("MapId",0);//地图ID
            planId = intent.getIntExtra("PlanId",0);//当前计划ID
            mCleanPlanInfo = (CleanPlanInfo) intent.getSerializableExtra("CleanPlanInfo");//指定区域清扫信息
        }
    }

    /**
     * Kept as a single entry point so that every refresh goes through getOrderListJava.
     */
    private void getPlans()
    {
        getOrderListJava();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume also refreshes the list after returning from any other screen.
        getOrderListJava();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.plan_new_schedule_layout:
                // A new plan can be added only while areaCleanFlag equals 1; otherwise a toast is
                // shown and nothing opens.
                if(1 != RobotStatus.getInstance().areaCleanFlag){
                    RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                    return;
                }

                // Caps the schedule at 16 plans, counted from the adapter, which shows mPlanList.
                if (mPlanAdapter.getCount() >= 16){
                    RobotToast.getInstance(mContext).show(getResources().getString(R.string.plan_limit));
                }else{
                    Intent intent = new Intent(ActivityPlanList.this, ActivityPlanSetting.class);
                    intent.putExtra("MapId",mapId);//地图ID
                    intent.putExtra("PlanId",planId);//当前计划ID
                    intent.putExtra("MapInfoList",mMapInfoList);//地图信息列表
                    startActivityForResult(intent,REQUEST_CODE);
                }
                break;
        }
    }


    @Override
    public void onItemChange(TaskList info) {
        // Any change reported by the adapter sends the whole plan to the device at once through
        // setOrderJava.
        setOrderJava(info);
    }

    @Override
    public void onItemClick(int position) {
        // The adapter's position indexes mPlanList directly because both share the same list.
        TaskList info = mPlanList.get(position);

        Intent intent = new Intent(mContext, ActivityPlanSetting.class);
        // Unlike adding, editing passes the existing plan under "PlanTimeInfo" and no MapId or
        // PlanId extras.
        intent.putExtra("PlanTimeInfo",info);
        intent.putExtra("CleanPlanInfo",mCleanPlanInfo);
        intent.putExtra("MapInfoList",mMapInfoList);
        startActivityForResult(intent,REQUEST_CODE);
    }

    @Override
    public void onItemLongClick(int position) {
        LogUtils.i(TAG, "onItemLongClick position : " + position);
        mDeletePosition = position;
        showDeleteDialog();
    }

    @Override
    public void NetJsonMessage(int cmd, final String json) {
      super.NetJsonMessage(cmd,json);
      // mResponse is read after the superclass call; if it is null, the message is ignored.
      if(mResponse == null) return;
        switch (cmd){
            // On a successful delete, the row at mDeletePosition is removed right away and the
            // list is then fetched again; on failure, only the loading dialog is closed.
            case 3513://删除计划任务
                if (mResponse.getResult() == 0){
                    removeData();
                    getPlans();//数据删除成功后,重新获取最新的计划
                }else {//失败
                    dismissLoadingDialog();
                }
                break;
            case 3524://获取当前的计划数据列表
                // The dialog is closed whatever the result; on success the info object is parsed
                // and cached under "planFile".
                dismissLoadingDialog();
                if (mResponse.getResult() == 0){
                    JsonObject jsonObject = mResponse.getInfo();
                    parseTaskData(jsonObject);
                    SerializUtil.serializ(jsonObject.toString(), mContext, "planFile");
                }
                break;
            case 3525://设置任务
                // On success the dialog stays open until the fetched list arrives.
                if (mResponse.getResult() == 0){
                    getPlans();//数据设置成功后,重新获取最新的计划
                }else {//失败
                    dismissLoadingDialog();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void NetBinaryMessage(int cmd, byte[] binary_msg, int len) {
        super.NetBinaryMessage(cmd,binary_msg, len);
        LogUtils.w(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + len);
        switch (cmd) {
            case 4022://所有地图列表
                // The binary map list goes to the map API, whose callbacks in this class do
                // nothing.
                mRobotMapApi.parseAllGlobaInfo(binary_msg);
                break;
            default:
                break;
        }

    }

    /** 储存计划信息 */
    private void savePlanTime(TaskList info){
        // Packs a plan into a fixed 30-byte header plus one byte per room id and 32 bytes per room
        // name, then hands all three arrays to the native layer; a null plan sends nothing.
        Log.e(TAG,"savePlanTime : " + info);
        if(info == null)
            return;
        //解析参数
        int mapId = info.getMapId();
        int planId = info.getPlanId();
        int orderId = info.getOrderId();
        int time = info.getDayTime();
        int weekday = info.getWeekday();
        int cleanMode = info.getCleanMode();
        int windPower = info.getWindPower();
        int waterLevel = info.getWaterLevel();
        int twice = info.getTwiceClean();
        int enable = info.getEnable();
        int repeat = info.getRepeat();

        List<RoomInfo> roomInfoList = info.getRoomInfo();

        ArrayList<Byte> roomId_list = new ArrayList<Byte>();
        ArrayList<String> roomName_list = new ArrayList<String>();
        int cleanCount = roomInfoList.size();
        for(int i = 0;i < cleanCount;i ++)
        {
            RoomInfo roomInfo = roomInfoList.get(i);
            // The cast keeps only the low 8 bits, so an id above 127 becomes a negative byte and
            // one above 255 wraps around.
            roomId_list.add((byte)roomInfo.getRoomid());
            roomName_list.add(roomInfo.getRoomname());
        }

        MapInfo mapInfo = null;
        Iterator<MapInfo> it = mMapInfoList.iterator();
        while(it.hasNext()){
            MapInfo tmp = it.next();
            if(tmp.getMapId() == info.getMapId()){
                mapInfo = tmp;
                break;
            }
        }

        //构建基础包头
        byte[] baseBytes = new byte[30];
        // Header layout: bytes 0-3 hold mapId, 4-7 orderId, 8-11 day time, 12-15 weekday, 16-21
        // one byte each from cleanMode to repeat, 22-25 the room count and 26-29 the total name
        // length.
        System.arraycopy(ByteUtils.getByteArray(mapId),0,baseBytes,0,4);
        System.arraycopy(ByteUtils.getByteArray(orderId),0,baseBytes,4,4);//播放时段ID
        System.arraycopy(ByteUtils.getByteArray(time),0,baseBytes,8,4);
        System.arraycopy(ByteUtils.getByteArray(weekday),0,baseBytes,12,4);
        // Each of these narrowing casts keeps the low 8 bits; for example, 300 would be stored as
        // 44.
        baseBytes[16] = (byte)cleanMode;
        baseBytes[17] = (byte)windPower;
        baseBytes[18] = (byte)waterLevel;
        baseBytes[19] = (byte)twice;
        baseBytes[20] = (byte)enable;
        baseBytes[21] = (byte)repeat;
        byte[] roomSizeByte = ByteUtils.getByteArray(cleanCount);
        System.arraycopy(roomSizeByte,0,baseBytes,22,roomSizeByte.length);

        //每个房间名称占32字节
        int roomListLength = cleanCount * 32;
        // The total name length is room count times 32; for example, three rooms give 96 bytes.
        byte[] tmpTotalNameLenByte = ByteUtils.getByteArray(roomListLength);
        System.arraycopy(tmpTotalNameLenByte,0,baseBytes,26,tmpTotalNameLenByte.length);

        byte[] roomIDBytes = new byte[cleanCount];
        for(int i = 0;i < cleanCount;i ++){
            roomIDBytes[i] = roomId_list.get(i);
        }
        byte[] roomNameBytes = new byte[roomListLength];
        for(int i = 0;i < cleanCount;i ++){
            // Names are encoded in the platform's default charset, and anything past 32 bytes is
            // cut off, possibly in the middle of a multibyte character; shorter names keep the
            // zero bytes the new array starts with.
            byte[] tmpNameBytes = roomName_list.get(i).getBytes();
            System.arraycopy(tmpNameBytes,0,roomNameBytes,i*32,Math.min(tmpNameBytes.length,32));
        }

        showTimeOutLoadingDialog();
        // The native call takes the room ids, then the names, then the header.
        NativeCaller.DeviceMapIDAddOrderCleanRoomsTask(roomIDBytes,roomNameBytes,baseBytes);

        LogUtils.i(TAG, "savePlanTime -> mapId : " + mapId + ", planId : " + planId + ", orderId : " + orderId
                + ", time : " + time + ", weekday : " + weekday + ", cleanMode : " + cleanMode
                + ", windPower : " + windPower + ", waterLevel : " + waterLevel + ", twice : " + twice
                + ", enable : " + enable + ", repeat : " + repeat);
    }

    /** 更新当前界面UI */
    private void updateView(){
        // Posted to the UI thread because it is called from network and push callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlanList.isEmpty()){
                    mNonePlanLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }else {
                    mNonePlanLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // The adapter is refreshed only when the list has entries; when it is empty,
                    // the list view is hidden instead.
                    mPlanAdapter.setMapList(mMapInfoList);
                    mPlanAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** 删除数据 */
    private void removeData(){
        LogUtils.i(TAG, "onItemDelete position = " + mDeletePosition);
        // remove(int) shifts the later rows up one place, and it throws if the index is no longer
        // in range.
        mPlanList.remove(mDeletePosition);

        //保存到本地，并刷新view
        SerializUtil.serializ(mPlanList, mContext, "planTimeFile");
        updateView();
    }

    /** 删除item dialog */
    private void showDeleteDialog(){
        // The dialog cannot be dismissed by touching outside it, so only OK, which deletes, or
        // Cancel, which just closes it, ends it.
        new RobotDialog(this).builder()
                .setTitle(getResources().getString(R.string.note))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.plan_sure_delete_plan))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }


    /** 删除列表选择item */
    public void removeItem(){
        // Deletes by the plan's orderId; the "delete_order" tag matches the push action handled in
        // onPushMessage.
        showTimeOutLoadingDialog();
        TaskList list = mPlanList.get(mDeletePosition);
        RobotApplication.getMasterRequest().deleteOrder(list.getOrderId(), "delete_order");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of -1 is Activity.RESULT_OK, so a cancelled editor does not cause a
        // refresh.
        if (requestCode == REQUEST_CODE && resultCode == -1){
            showTimeOutLoadingDialog();
            getPlans();
        }
    }

    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> arrayList) {

    }

    @Override
    public void onUpdateCleanPlanList(int mapId, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {

    }

    @Override
    public void onResponse(int requestCode, int resultCode, String data) {
        super.onResponse(requestCode, resultCode, data);
        //请求失败时重新获取计划列表
        if (requestCode == MasterRequest.CMD_GET_ORDER_LIST) {
            if (resultCode != 0 && !mOrderRetried) {
                mOrderRetried = true;
                getOrderListJava();
            } else if (resultCode == 0) {
                mOrderRetried = false;
            }
        }
    }

    @Override
    public void onPushMessage(String action, String data) {
        super.onPushMessage(action, data);
        // Only the get_order push carries list data; the set_order and delete_order pushes just
        // start a new fetch and leave the loading dialog open until that data arrives.
        if (TextUtils.equals(action, "get_order")) {
            dismissLoadingDialog();
            getOrderListResponseJava(data);
        } else if (TextUtils.equals(action, "set_order")) {
            getOrderListJava();
        } else if (TextUtils.equals(action, "delete_order")) {
            getOrderListJava();
        }
    }



    private void getOrderListJava() {
        // The request targets only the device whose id is cached in AppCache.did.
        List<Integer> didList = new ArrayList<>();
        didList.add(AppCache.did);
        DeviceCtrl request = new DeviceCtrl(didList, "get_order", -1, -1);

        String data = request.toString();

        // The request body is the string form of the DeviceCtrl object.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", data, 211);
    }

    private void getOrderListResponseJava(String data) {
        // Any parse error is only logged and leaves the UI unchanged; if the reply has no map
        // list, addAll throws after the map list has been cleared, so the maps end up empty while
        // the plans keep their old values.
        try {
            Gson gson = new Gson();
            OrderTaskRsp response = gson.fromJson(data, OrderTaskRsp.class);

            mMapInfoList.clear();
            mMapInfoList.addAll(response.getMapinfo());

            mPlanList.clear();
            mPlanList.addAll(response.getTaskList());
            updateView();
        } catch (Exception e) {
            Log.e("ActivityPlanList","getOrderListResponseJava:---->>>  " + e);
        }
    }




    private void setOrderJava(TaskList info) {
        // Takes the same fields as savePlanTime but sends them as a request bean with whole id and
        // name lists, so no 32-byte name limit applies here; a null plan sends nothing.
        if(info == null)
            return;
        //解析参数
        int mapId = info.getMapId();
        int planId = info.getPlanId();
        int orderId = info.getOrderId();
        int time = info.getDayTime();
        int weekday = info.getWeekday();
        int cleanMode = info.getCleanMode();
        int windPower = info.getWindPower();
        int waterLevel = info.getWaterLevel();
        int twice = info.getTwiceClean();
        int enable = info.getEnable();
        int repeat = info.getRepeat();

        List<RoomInfo> roomInfoList = info.getRoomInfo();

        ArrayList<Byte> roomId_list = new ArrayList<Byte>();
        ArrayList<String> roomName_list = new ArrayList<String>();
        int cleanCount = roomInfoList.size();
        for(int i = 0;i < cleanCount;i ++)
        {
            RoomInfo roomInfo = roomInfoList.get(i);
            // Room ids are narrowed to bytes exactly as in savePlanTime, keeping the low 8 bits.
            roomId_list.add((byte) roomInfo.getRoomid());
            roomName_list.add(roomInfo.getRoomname());
        }

        OrderTaskReq.DataBean bean = new OrderTaskReq.DataBean();
        bean.setEnable(enable);
        bean.setRepeat(repeat);
        bean.setOrderid(orderId);//任务计划ID
        bean.setWeekday(weekday);
        bean.setDay_time(time);
        bean.setMapid(mapId);//地图ID
        bean.setPlanid(planId);//任务ID
        bean.setCleanmode(cleanMode);
        bean.setWindpower(windPower);
        bean.setWaterlevel(waterLevel);
        bean.setTwiceclean(twice);
        bean.setRoom_id_list(roomId_list);
        bean.setRoom_name_list(roomName_list);

        // The dialog stays open until the set_order reply or push leads to a fresh get_order
        // result.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setOrder(AppCache.did,bean);
    }

    private void parseMapData(JsonArray mapListDatas) {
    }

    private void parseTaskData(JsonObject object) {
    }



    /**
     * Orders plans by day time, ascending; for example, 480 against 600 returns -120, so the 480
     * plan sorts first.
     */
    public class PlanTimeOrder implements Comparator<TaskList> {

        @Override
        public int compare(TaskList info1, TaskList info2) {
            return info1.getDayTime() - info2.getDayTime();
        }
    }
}
