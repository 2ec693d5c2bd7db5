/*
 * Lets the user draw virtual walls, virtual lines and no-mop zones on the robot's map and send
 * them to the device. Setup builds a RobotMapApi view, asks the robot for its global map and also
 * replays a cached memory map whose id matches the order's map id. Map packets arriving through
 * onBinaryData are parsed into the same view, and the first complete one triggers a delayed
 * reLocation. The drawing buttons only get click listeners after a 1 s background wait plus a 1.2
 * s main-thread delay. Saving flattens the drawn areas into beans and sends them, and the
 * set_virwall push then closes the loading dialog and reports success or failure.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.quadanex.robotsdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 功能：限制区
 */
public class ActivityRestrictArea extends BaseActivity implements RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.OnAiObjectListener, OnBinaryDataListener {

    private static final String TAG = "ActivityRestrictArea";
    // 重点的清扫
    private static final int CLEAN_MODE_EDGE = 2;
    private static final int CLEAN_MODE_SPOT = 3;
    // 局部
    private static final int CLEAN_MODE_AREA = 4;
    // 自定义巡航
    private static final int CLEAN_MODE_EXPLORE = 9;
    // 指定分区清扫
    private static final int CLEAN_MODE_ROOM = 11;

    private static final int CLEAN_MODE_AUTO = 12;

    //连选分区
    private static final int CLEAN_MODE_PLAN_SELECT = 28;


    private static final int CLEAN_MODE_PLAN_WALL = 13;
    private static final int MODE_CLEAN_FAKE_PAUSE = 0x03;
    private static final int CLEAN_MODE_EDGE_ROOM = 0x11;

    private static final int MODE_CLEAN_STOP = 0x00;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 0x10;

    /**
     * CLEAN_MODE_SCRUBBING, like AUTO, EDGE, SPOT and AREA, has its own branch in stopClean; any
     * other value of mCurrentMode falls to the default stop request.
     */
    private static final int CLEAN_MODE_SCRUBBING = 1;
    private FrameLayout planRestrictedAreaMap;
    private TimerTask mTask;
    private ImageView mMapSaveText;
    private TextView mMapNameText;
    private RobotMapApi mRobotMapApi;
    private String mMapName;
    private LinearLayout mLineLayout;
    private LinearLayout mAreaLayout;
    private LinearLayout mMopLayout;

    private int mCurrentPosition = 0;
    /**
     * Work mode from the latest status push; written on the UI thread by getDeviceStatus and read
     * by stopClean. It stays 0 until a status arrives, and 0 matches no case, so stopClean then
     * takes its default branch.
     */
    private int mCurrentMode;
    private ArrayList<Integer> mSelectRoomList;
    /**
     * Cleared after the first completely transmitted map packet, so only that packet schedules a
     * reLocation; later packets just re-parse the map.
     */
    private boolean isFirstLoadMap = true;
    private int mapId;
    private int workMode;
    /**
     * Room list taken from the order's extended info; initMapData copies each room's type id into
     * it from the parsed map's AI relation info.
     */
    private List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until a status push reaches getDeviceStatus or a set_virwall push is
        // parsed, as both dismiss it.
        showLoadingDialog();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_map_restric_area);
        mMapNameText = (TextView) findViewById(R.id.restricted_area_text);
        mMapSaveText = (ImageView) findViewById(R.id.plan_restricted_area_save_iv);
        mLineLayout = (LinearLayout) findViewById(R.id.ll_restricted_click_line);
        mAreaLayout = (LinearLayout) findViewById(R.id.ll_restricted_click);
        mMopLayout = (LinearLayout) findViewById(R.id.ll_restricted_mop_click);
        planRestrictedAreaMap = (FrameLayout) findViewById(R.id.plan_restricted_area_map);
        // initMap needs planRestrictedAreaMap already found, because the map view is created
        // inside that frame, and it registers this activity as the binary data listener before the
        // map request below is sent.
        initMap();
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW,AppCache.did);
        mSelectRoomList = new ArrayList<>();
        // Device type 24 gets no no-mop button, so only walls and lines can be drawn on it.
        if (AppCache.deviceType == 24) {
            mMopLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Sends the stop request that fits mCurrentMode. Auto, edge, scrubbing and area use
     * setCleanMode with ctrl 0 and mode codes 0, 1, 2 and 6. Spot cleaning stops through a
     * navigation request at point 1100,1100 on the current map head id. Any other mode, including
     * the initial 0, sends mode 0 with ctrl 3.
     */
    public void stopClean(Context context) {
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " );
        List<String> paramList = NativeCallerImpl.getInstance().getListParams();
        paramList.add(AppCache.did + "");
        paramList.add("0");

        switch (mCurrentMode) {
            case CLEAN_MODE_AUTO:
                setCleanModeJava(0, 0);
                break;


            case CLEAN_MODE_EDGE:
                // 重点的清扫
                setCleanModeJava(1, 0);
                break;

            case CLEAN_MODE_SPOT:
                // 局部清扫
                paramList.add(1100 + "");
                paramList.add(1100 + "");
                // Only this branch shows the time-out loading dialog, through
                // setCleanNavigationModeJava.
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
                break;

            case CLEAN_MODE_AREA:
                // 区域清扫
                setCleanModeJava(6, 0);
                break;


            case CLEAN_MODE_SCRUBBING:
                setCleanModeJava(2, 0);
                break;

            default:
                // 全局清扫
                setCleanModeJava(0, 3);
                break;
        }

    }

    private void setCleanModeJava(int mode, int ctrl) {
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did,mode,ctrl);
    }

    /**
     * Shows the time-out loading dialog first, then sends the navigation request for the current
     * device id with the given map id, control code and point.
     */
    private void setCleanNavigationModeJava(int mapId, int ctrl, float x, float y) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did,mapId,ctrl,x,y);
    }

    @Override
    public void onPushMessage(String tag, String value) {
        super.onPushMessage(tag,value);
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + value);

        // The two tags are checked independently. A set_virwall value is a JSON object whose
        // result field decides between the success and failure toast.
        if (TextUtils.equals(tag, "set_virwall")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + value);
            setVirWall(value);
        }
        if (TextUtils.equals(tag,"status")) {
            DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(value, DeviceCurrentStatus.class);
            // Gson returns null for an empty value, and such a push is ignored.
            if(deviceCurrentStatus == null) return;
            getDeviceStatus(deviceCurrentStatus);
        }

    }

    private void getDeviceStatus(DeviceCurrentStatus deviceCurrentStatus) {
        // Posted with runOnUiThread so that the dialog is touched and mCurrentMode is written on
        // the UI thread, whatever thread delivered the push.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               dismissLoadingDialog();
                Log.e(TAG, "METHOD_DEVICE_STATUS:restrict --->>tag ;  , " + deviceCurrentStatus.toString());

                mCurrentMode = deviceCurrentStatus.getWorkMode();
            }
        });
    }

    /**
     * 设置虚拟墙
     */
    private void setVirWall(String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any parse failure, such as a missing result field or a value that is not an
                // object, is only logged, and the loading dialog then stays up.
                try {
                    JsonElement result = new JsonParser().parse(value).getAsJsonObject().get("result");
                    int code = result.getAsInt();
                    dismissLoadingDialog();
                    if (code == 0) {
                        RobotToast.getInstance(ActivityRestrictArea.this).show(mContext.getString(R.string.set_success));
                        // Hiding the save icon marks the drawn areas as stored; the next tap on a
                        // wall, line or no-mop button shows it again.
                        mMapSaveText.setVisibility(View.GONE);
                    } else {
                        RobotToast.getInstance(ActivityRestrictArea.this).show(getString(R.string.set_failed));
                    }

                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e );
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        // Only the save icon is wired here; the three drawing buttons are wired later, in
        // initMap's delayed task.
        mMapSaveText.setOnClickListener(this);
    }

    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, planRestrictedAreaMap);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte roomId, boolean b) {
                Log.e(TAG, "setSelect: " + roomId + " , " + b);
            }

            @Override
            public void clickRoomRect(int[] ints, byte b, int i) {

            }

            @Override
            public void setModeStatus(int i) {

            }
        });
        mRobotMapApi.setOnAiObjectListener(this);

        // Registers this activity for every binary packet; onBinaryData drops packets that come
        // from other device ids.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void callGetLidarMap() {
             // When the map view asks for the lidar map, map data type 4 is requested for the
             // current device.
             RobotApplication.getMasterRequest().getGlobalMapData(4,AppCache.did);
            }

            @Override
            public void callRefreshMap() {


            }

            @Override
            public void isGetGlobalData(boolean isGetGlobalData) {

            }
        });


        // Waits one second on an io thread, then continues on the main thread. The Handler below
        // is created there, so its delayed task also runs on the main thread.
        Observable.create(e -> {
            sleepCurrentThread(1000);
            e.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        mRobotMapApi.setBackground(null);
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(() -> {
                            mRobotMapApi.reLocation();
                            // The drawing buttons become clickable only here, about 2.2 s after
                            // initMap, right after reLocation has run.
                            mAreaLayout.setOnClickListener(this);
                            mLineLayout.setOnClickListener(this);
                            mMopLayout.setOnClickListener(this);
                        }, 1200);
                    } catch (Exception e) {
                        Log.e(TAG, "accept: Exception ---> " + e );
                    }
                });

        // Sets clean mode 13, the same value as CLEAN_MODE_PLAN_WALL, with true, before the cached
        // map is parsed.
        mRobotMapApi.setCurrentCleanMode(13,true);

        initMapData();
    }

    /**
     * Replays the cached map that has the order's map id. The list saved under memoryMap is read
     * back, and each entry with a matching id is parsed as command 4016. Each room in roomPer
     * whose room_id appears in the map's room type list then takes that entry's room type id. With
     * no cache the method returns at once, and with no match nothing changes.
     */
    private void initMapData() {
        long mapid1 = mOrderExtInfo.getMapid();
        List<MemoryMap> memoryMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext,"memoryMap");
        if (memoryMapList == null) return;
        for (int i = 0; i < memoryMapList.size(); i++) {
            MemoryMap map = memoryMapList.get(i);
            long mapid2 = map.getmMapId();
            if (mapid1 == mapid2) {
                Log.i(TAG, "initMapData:  memoryMap.getmMapData()  length " + map.getmMapData().length);
                mRobotMapApi.parseCMDMsg(4016, map.getmMapData(), null, 1);
                AIRelationInfo tmpAIRelationInfo = mRobotMapApi.getAIRelationInfo();
                roomPer = mOrderExtInfo.getRoomPer();

                if (tmpAIRelationInfo != null) {
                    // Rooms with no matching room_id keep their current type id, and the inner
                    // break means only the first matching reference is used.
                    for (int k = 0; k < roomPer.size(); k++) {
                        List<AIRelationInfo.RoomTypeRef> array = tmpAIRelationInfo.getmRoomTypeRefList();
                        // A map without room type references leaves every room unchanged.
                        if (array == null) {
                            continue;
                        }
                        for (AIRelationInfo.RoomTypeRef item : array) {
                            if (roomPer.get(k).getRoom_id() == item.getRoom_id()) {
                                LogUtils.d("TTT_getRoomTypeId", "" + item.getRoom_type_id());
                                roomPer.get(k).setRoomTypeId(item.getRoom_type_id());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 线程睡眠
     *
     * @param time 单位:毫秒
     */
    private void sleepCurrentThread(long time) {
        // This runs on the io scheduler, so the main thread is not blocked; an interrupt ends the
        // wait early and is only printed.
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryData: --->>" + binaryBean.toString());
        // Packets for other device ids are ignored before any state changes.
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // Cleared for every accepted packet, before the packet type is checked.
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();
        // Element 0 holds the packet type and element 1 the transmission state; only a completed
        // transmission is parsed.
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA://0：机器人位置信息type_1
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + binaryDataTypes[1]);
                break;

            case PACK_TYPE_MAP_DATA:// 1：地图数据type_1
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {

                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成,," + mRobotMapApi.getMapHeadId());
                    // Plain map data is parsed as command 4016 and full plan data below as 4022.
                    // Whichever of the two completes first schedules the single reLocation, since
                    // they share isFirstLoadMap.
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                    if (isFirstLoadMap) {
                        // mHandler here is the field this class inherits, not the local Handler
                        // created in initMap.
                        mHandler.postDelayed(() -> {
                            mRobotMapApi.reLocation();
                        }, 1200);
                        isFirstLoadMap = false;
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成" + mRobotMapApi.getMapHeadId());
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 1);
                    if (isFirstLoadMap) {
                        mHandler.postDelayed(() -> {
                            mRobotMapApi.reLocation();
                        }, 1200);
                        isFirstLoadMap = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonBinaryMessage(int sn, String json, byte[] bytes, int size) {
        super.NetJsonBinaryMessage(sn, json, bytes, size);
        try {
            Gson gson = new Gson();
            Response res = gson.fromJson(json, Response.class);

            // A response without an info taskid field throws here and falls to the catch, which
            // only logs it.
            int taskid = res.getInfo().get("taskid").getAsInt();

            BitmapFactory.decodeByteArray(bytes, 0, size);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskid + ", length : " + size);
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.title_back) {
            onBackPressed();
        } else if (id == R.id.plan_restricted_area_save_iv) {
            // clearAreaMap runs after the save call even when clickSaveRestricted returns early,
            // so the drawn areas leave the view in every case.
            clickSaveRestricted();
            mRobotMapApi.clearAreaMap();
        } else if (id == R.id.ll_restricted_click_line) {
            // Each drawing button shows the save icon before it adds its area.
            mMapSaveText.setVisibility(View.VISIBLE);
            clickLineButton();
        } else if (id == R.id.ll_restricted_click) {
            mMapSaveText.setVisibility(View.VISIBLE);
            clickWallButton();
        } else if (id == R.id.ll_restricted_mop_click) {
            mMapSaveText.setVisibility(View.VISIBLE);
            clickMopBtn();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * 保存限制区域信息
     */
    private void clickSaveRestricted() {
        LogUtils.i(TAG, "saveAreaMap isAuto : " );
        // Without a map view, or in drag event mode, nothing is sent and no dialog is shown.
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }
        // 1: drag event mode
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i(TAG, "getEventMode is EVENT_DRAG" );
            return;
        }

        // Each float[] is laid out as id, type and point count, followed by count x/y pairs.
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w(TAG, "wallArray.size() : " + wallArray.size());

        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list = new ArrayList<>();
        for (float[] value : wallArray) {

            int index = 0;
            float areId = value[index++];
            float areType = value[index++];
            float count = value[index++];
            WallAndAreaRsp.DataBean.WallAndAreaListBean listBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();

            listBean.setID((int) areId);
            listBean.setType(((int) areType));
            listBean.setCount((int) count);

            float[] inPutWallPoint = new float[2];
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointlist = new ArrayList<>();
            // The body advances i once and the header advances it again, so each pass reads one
            // x/y pair. With count 2 the passes start at i = 3 and i = 5, read value[3] to
            // value[6], and the loop stops at 7.
            for (int i = 3; i < count * 2 + 3; i++) {
                inPutWallPoint[0] = value[i++];
                inPutWallPoint[1] = value[i];
                WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                pointListBean.setPointX(String.valueOf(inPutWallPoint[0]));
                pointListBean.setPointY(String.valueOf(inPutWallPoint[1]));
                pointlist.add(pointListBean);
            }
            listBean.setPointList(pointlist);
            list.add(listBean);
        }

        showLoadingDialog();
        // Message 0 is queued on the inherited handler 10 s after the loading dialog is shown.
        mHandler.sendEmptyMessageDelayed(0, 10000);
        // All areas of the current map head id go to the device in a single request.
        RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did,true, mRobotMapApi.getMapHeadId(),0,list);
    }
    /**
     * 点击墙面事件
     */
    private void clickWallButton() {
        LogUtils.i(TAG, "clickAddWallButton");
        // addWallArea receives type 1 here, 2 for lines and 3 for no-mop zones. When its result is
        // 10 or more, the limit toast is shown.
        if (mRobotMapApi.addWallArea(true, 1) >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }
    /**
     * 点击虚拟线事件
     */
    private void clickLineButton() {
        LogUtils.i(TAG, "clickLineButton");
        // Same limit check as the wall button, for virtual lines of type 2.
        if (mRobotMapApi.addWallArea(true, 2) >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * 点击禁止拖地事件
     */
    private void clickMopBtn() {

        // Same limit check again, for no-mop zones of type 3.
        if (mRobotMapApi.addWallArea(true, 3) >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * The map, status and AI-object callbacks from here to the end are required by the implemented
     * interfaces and do nothing in this activity.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
    }

    @Override
    public void onFirstCleanListener() {
    }

    @Override
    public void onStatusListener(StatusInfo info) {
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {
    }

    @Override
    public void onUpdateCleanPlanList(int id, List<CleanPlanInfo.RoomCleanPlan> list) {
    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {

    }

    @Override
    public void onRoomEnableNotInfo() {
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {

    }

    @Override
    public void onObjectClick(AIObjectBean value) {
    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int type) {
    }
}
