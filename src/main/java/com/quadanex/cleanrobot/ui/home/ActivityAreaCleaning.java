/*
 * Loads the robot's map into a RobotMapApi view and lets the user edit its rooms: merging selected
 * rooms, or splitting one room along a line drawn on an overlay. Map data arrives asynchronously
 * in onBinaryData, which hands completed map packets for the current device to RobotMapApi for
 * parsing. The room listener records the tapped room in mRoomId, which both the split-line search
 * and splitRoom use. A drag on the overlay is snapped to wall cells of the grid map by
 * findContourLine, and the result is stored as world coordinates in the map_* fields that
 * splitRoom later sends. mergeRoom checks adjacency through the room link map, folds the selection
 * into accumulated room groups and sends every group, while mMode decides which view state is
 * shown.
 */
package com.quadanex.cleanrobot.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.AreaEditAdapter;
import com.quadanex.cleanrobot.adapter.interfaceAdapter.onSwipeListener;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.bean.PlanRoomInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Besides onClick, only onBinaryData and onClickItem among the implemented callbacks act on their
 * input; the rest are empty or only log.
 */
public class ActivityAreaCleaning extends BaseActivity implements RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.OnAiObjectListener, OnBinaryDataListener, onSwipeListener {
    private static final String TAG = "ActivityRestrictArea";

    private int mCurrentPosition = 0;

    /**
     * 模式选择
     */
    // 选择区域模式
    private static final int CLEAN_MODE_PLAN_SELECT = 28;

    private FrameLayout mPlanMapLayout;
    private FrameLayout planCleaningAreaMap;
    private ImageView mRestrictedAreaIv;
    private TextView mAddRestrictedAreaTv;

    private TextView mMapNameText;
    private ImageView mMapSaveText;

    private LinearLayout llFunction;
    private LinearLayout llMerge,llSplit;

    private RobotMapApi mRobotMapApi;

    private InputMethodManager mInputMethodManager;

    private List<PlanRoomInfo> mRoomInfoList;
    /**
     * Groups of room ids merged on this screen; mergeRoom grows and fuses these sets and sends
     * every group, so they persist across merges for the life of the activity.
     */
    private List<HashSet<Byte>> mRoomList;
    /**
     * 选择需要修改封条,切割，颜色等区域数据
     */
    private List<Byte> mRoomSelectList;
    /**
     * 划线
     */

    private byte[] mGlobalData;
    /**
     * Grid cell coordinates of the wall points found by findLinePoint; drawSplitLine's release
     * handler reads them back only when the search returned true.
     */
    int target_end_point_y;
    int target_end_point_x;
    int target_start_point_y;
    int target_start_point_x;
    /**
     * mCanvas draws into mBaseBitmap, which mDrawImage displays; both stay null until
     * drawSplitLine creates them, which is why the clear helpers check mCanvas first.
     */
    private Canvas mCanvas;
    private Paint mPaint;
    private ImageView mDrawImage;// 涂鸦层
    private Bitmap mBaseBitmap;
    /**
     * View coordinates of the current drag's first touch and its release point; only these two
     * points, not the path between them, are used to find the split line.
     */
    float split_start_x, split_start_y, split_end_x, split_end_y;

    /**
     * 当前模式
     */
    private int mMode = 20;

    /**
     * 清扫计划信息
     */
    private int mPlanId = -1;
    private String mPlanName = "new plan";

    /**
     * 房间信息
     */
    private String mMapName;
    /**
     * Id of the last room reported by the room listener; it is the room searched for the split
     * line and the room sent to splitRooms, and it stays 0 until a room is tapped.
     */
    private byte mRoomId = 0;
    private byte selectRoomId;

    private ArrayList<Integer> mSelectRoomList;

    private List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer;

    private int panelHeight;

    private View mMaterialLL;
    private List<AreaEdit> list;
    private AreaEditAdapter mAreaEditAdapter;

    /**
     * Index of the single selected floor-type item in mAreaEditAdapter, or -1 before any item has
     * been clicked.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Views and the adapter are bound before initEvent, because initEvent registers click
     * listeners on them; mPlanMapLayout must be found before initMap passes it to initMapView.
     */
    @Override
    protected void initViews() {

        setContentView(R.layout.activity_map_cleaning_area);

        // 蓝图导航
        mMapNameText = (TextView) findViewById(R.id.restricted_area_text);
        mMapSaveText = (ImageView) findViewById(R.id.plan_restricted_area_save_iv);
        // 蓝图地图区域
        planCleaningAreaMap = (FrameLayout) findViewById(R.id.plan_restricted_area_map);
        // 添加限制区域
        mRestrictedAreaIv = (ImageView) findViewById(R.id.restricted_area_iv);
        // 创建房间名称
        mAddRestrictedAreaTv = (TextView) findViewById(R.id.add_restricted_area_tv);
        mMaterialLL = findViewById(R.id.ll_material);

        llFunction = (LinearLayout) findViewById(R.id.ll_map_function_area);
        llMerge = (LinearLayout) findViewById(R.id.ll_area_merge);
        llSplit = (LinearLayout) findViewById(R.id.ll_area_split);

        list = AreaEdit.getFlooorType(this);
        mAreaEditAdapter = new AreaEditAdapter(this);
        mAreaEditAdapter.setDataList(list);
        // 地图信息的BitmapView
        mPlanMapLayout = (FrameLayout) findViewById(R.id.clean_plan_map_area);
        // 绘图的涂鸦图层
        mDrawImage = (ImageView) findViewById(R.id.clean_plan_iv_draw_area);

        initData();
        initEvent();

        initMap();
    }

    /**
     * The lists are created before the intent check, so they exist even when there is no intent;
     * missing extras fall back to mode 20 and to string resources for an empty plan name or map
     * name.
     */
    private void initData() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRoomList = new ArrayList<>();
        mRoomSelectList = new ArrayList<>();

        mRoomInfoList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mMode = intent.getIntExtra("mode", 20);
        mMapName = intent.getStringExtra("map_name");
        mPlanName = intent.getStringExtra("plan_name");
        mPlanId = intent.getIntExtra("plan_id", -1);
        mGlobalData = intent.getByteArrayExtra("global_data");
        if (TextUtils.isEmpty(mPlanName)) mPlanName = getString(R.string.clean_plan_new_plan);
        // A plan id of 0 or less, including the -1 default for a missing extra, is replaced by
        // MapUtils.getRandomId().
        if (mPlanId <= 0) mPlanId = MapUtils.getRandomId();
        if (TextUtils.isEmpty(mMapName)) mMapName = getString(R.string.home_new_map);
    }

    private void initEvent() {
        mMaterialLL.setOnClickListener(this);
        mAreaEditAdapter.setOnClicksListener(this);
        llMerge.setOnClickListener(this);
        llSplit.setOnClickListener(this);
    }

    /**
     * Only the save button is wired here; the merge, split, material and adapter clicks are
     * registered in initEvent.
     */
    @Override
    protected void setListeners() {
        mMapSaveText.setOnClickListener(this);
    }

    /**
     * Creates the map view, registers the listeners, requests all global map data and schedules
     * one delayed UI step; the map starts in mode 23 with false, the same call clearDrawLineView
     * makes.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, mPlanMapLayout);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setCurrentCleanMode(23, false);
        // A room tap updates mRoomId and selectRoomId before setRoomSelect runs; mode changes
        // reported by the map view go through toModeView, so mMode stays in step with the view.
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte roomId, boolean select) {

                mRoomId = roomId;
                selectRoomId = roomId;
                //点击房间后，设置此房间的属性
                setRoomSelect(roomId, select);
            }

            @Override
            public void setModeStatus(int mode) {
                toModeView(mode);
            }

            @Override
            public void clickRoomRect(int[] point, byte roomId, int type) {

            }
        });
        mRobotMapApi.setOnAiObjectListener(this);
        // This activity becomes the binary-data listener before all map data for AppCache.did is
        // requested; the replies arrive in onBinaryData.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        // Waits one second on an io thread, then calls setBackground and reLocation on the main
        // thread through observeOn; any exception they throw is logged and the screen carries on.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                sleepCurrentThread(1000);
                emitter.onNext("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                try {
                    // 设置底图
                    mRobotMapApi.setBackground(null);
                    mRobotMapApi.reLocation();
                } catch (Exception e) {
                    Log.e(TAG, "accept: Exception ---> " + e);
                }
            }
        });
    }

    /**
     * Blocks the calling thread; an interrupt ends the wait early and is only printed.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packets for other devices are dropped before any state changes. For the current device
     * add_new_plan is cleared on every packet; types[0] then selects the packet kind and types[1]
     * its transfer state, so the array needs at least two entries. Map packets are parsed only
     * once types[1] reports the transfer complete, with 4016 for PACK_TYPE_MAP_DATA and 4022 for
     * PACK_TYPE_MAP_DATA_PLAN_ALL; location packets are only logged.
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryData: --->>" + binaryBean.toString());
        // 判定 是否是 当前 正在操作的设备，如果不是则不进行处理
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;
        BinaryDataType types[] = binaryBean.getBinaryDataTypes();

        switch (types[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:// 0：机器人位置信息
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + types[1]);
                break;
            case PACK_TYPE_MAP_DATA:// 1：地图数据

                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + types[1]);

                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {

                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成,," + mRobotMapApi.getMapHeadId());
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 2);
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11=" + types[1]);
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {

                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成" + mRobotMapApi.getMapHeadId());
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the base handling first, then reads the integer taskid from the JSON info object for a
     * log line; malformed JSON or a missing info or taskid entry throws, and the exception is only
     * logged.
     */
    @Override
    public void NetJsonBinaryMessage(int flag, String jsonStr, byte[] bytes, int length) {
        super.NetJsonBinaryMessage(flag, jsonStr, bytes, length);
        long taskId = -1;
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(jsonStr, Response.class);
            taskId = response.getInfo().get("taskid").getAsInt();
            Bitmap mapBitmap = BitmapFactory.decodeByteArray(bytes, 0, length);

            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    /**
     * Hides the keyboard, then treats back as leaving the current edit mode: modes 22, 23, 24 and
     * 26 all return to mode 20 and stay on screen. The activity closes only from any other mode,
     * including 20.
     */
    @Override
    public void onBackPressed() {
        mInputMethodManager.hideSoftInputFromWindow(llFunction.getWindowToken(), 0);

        if (mMode == 24 || mMode == 26) {
            mMode = 20;
            toModeView(mMode);
        } else if (mMode == 23 || mMode == 22) {
            mMode = 20;
            toModeView(mMode);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches by view id to saving, finishing, merging or splitting; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plan_restricted_area_save_iv) {// 右上角的按钮，主要处理各种模式
            clickAddRestrictedArea();
        } else if (id == R.id.title_back) {
            finish();
        }else if (id == R.id.ll_area_merge){//合并房间

            mergeRoom();
        }else if (id == R.id.ll_area_split){//分割

            splitRoom();
        }

    }

    /**
     * 点击按钮的模式切换
     */
    private void toModeView(int mode) {
        // The mode is stored before dispatching. 20 opens the save-plan view, 22 and 23 open room
        // selection, and 24 and 26 open naming; any other value only updates mMode.
        this.mMode = mode;
        switch (mode) {
            case 20:
                toMapNameView();
                break;
            case 22:
                toSelectRoomView(mMode);
                break;
            case 23:
                toSelectRoomView(mMode);// 进入选取房间模式
                break;
            case 24:
            case 26:
                toRoomNameView();
                break;
            default:
                break;
        }
    }

    /**
     * 只给了RoomId，没给用户名称，靠getCleanName转换为String名称
     *
     * @param id
     * @return
     */
    private String getRoomName(byte id) {
        // Linear search of the plan's room list, where the first room with a matching id wins; an
        // empty string is returned when there is no plan, no rooms or no match.
        CleanPlanInfo info = mRobotMapApi.getCleanPlanInfo();
        if (info == null) return "";
        List<CleanPlanInfo.CleanRoom> mRoomList = info.getCleanRoomList();
        if (mRoomList != null && !mRoomList.isEmpty()) {
            for (CleanPlanInfo.CleanRoom mCleanRoom : mRoomList) {
                if (mCleanRoom.getRoomId() == id) return mCleanRoom.getCleanName();
            }
        }
        return "";
    }

    /**
     * Creates a drawing layer the size of mPlanMapLayout and lets one drag define a split line.
     * The layout must already have a non-zero size, because Bitmap.createBitmap rejects a zero
     * width or height. On release, the drag's endpoints are snapped to walls of room mRoomId, and
     * on success the freehand strokes are replaced by a single straight line.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void drawSplitLine(int mode) {
        mPaint = new Paint();
        mPaint.setStrokeWidth(5);
        mPaint.setColor(Color.RED);
        mBaseBitmap = Bitmap.createBitmap(mPlanMapLayout.getWidth(), mPlanMapLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBaseBitmap);
        mCanvas.drawColor(getResources().getColor(R.color.white_a));
        // 将mPaint的内容显示到DrawView上
        mDrawImage.setVisibility(View.VISIBLE);
        mDrawImage.setOnTouchListener(new View.OnTouchListener() {
            float startx = 0;
            float starty = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    // The down point is kept twice: startx and starty move along with the stroke,
                    // while split_start_x and split_start_y keep the first point for the snap.
                    case MotionEvent.ACTION_DOWN:
                        startx = event.getX();
                        split_start_x = startx;
                        starty = event.getY();
                        split_start_y = starty;
                        break;
                    // Each move draws a segment from the previous position and then advances it,
                    // so the segments join into a freehand path on mBaseBitmap.
                    case MotionEvent.ACTION_MOVE:
                        float stopx = event.getX();
                        float stopy = event.getY();
                        // 画线，这里涂鸦画图是在Canvas上，如果在onDraw中，会不显示
                        mCanvas.drawLine(startx, starty, stopx, stopy, mPaint);
                        // 这里的起点是上一次的结束位置
                        startx = event.getX();
                        starty = event.getY();
                        // 更新绘制
                        mDrawImage.setImageBitmap(mBaseBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        split_end_x = event.getX();
                        split_end_y = event.getY();
                        //start 自动吸边
                        float[] process_start = mRobotMapApi.coverDrawPoint(split_start_x, split_start_y);
                        float[] process_end = mRobotMapApi.coverDrawPoint(split_end_x, split_end_y);
                        if (process_start == null || process_end == null) {
                            return true;
                        }
                        if (mRobotMapApi == null)
                            return true;
                        MapHeadInfo map_head_info = mRobotMapApi.getMapInfo();
                        if (map_head_info == null)
                            return true;
                        // World to grid: cell = (coordinate - min) / resolution, cast to int. For
                        // example, with minX -10, resolution 0.5 and x -7.5, the cell is 2.5 / 0.5
                        // = 5.
                        int start_map_x = (int) ((process_start[0] - map_head_info.getMinX()) / map_head_info.getResolution());
                        int start_map_y = (int) ((process_start[1] - map_head_info.getMinY()) / map_head_info.getResolution());
                        int end_map_x = (int) ((process_end[0] - map_head_info.getMinX()) / map_head_info.getResolution());
                        int end_map_y = (int) ((process_end[1] - map_head_info.getMinY()) / map_head_info.getResolution());
                        byte[] map = map_head_info.getMap();//地图数据
                        //find contour line
                        boolean status = findContourLine(map, map_head_info.getSizeX(), map_head_info.getSizeY(), mRoomId, start_map_x, start_map_y, end_map_x, end_map_y);
                        if (status) {
                            //coordinate inverse transformation
                            map_start_x = target_start_point_x * map_head_info.getResolution() + map_head_info.getMinX();
                            map_start_y = target_start_point_y * map_head_info.getResolution() + map_head_info.getMinY();
                            map_end_x = target_end_point_x * map_head_info.getResolution() + map_head_info.getMinX();
                            map_end_y = target_end_point_y * map_head_info.getResolution() + map_head_info.getMinY();
                            //get view coordinate
                            float[] start = mRobotMapApi.coverDrawViewPoint(map_start_x, map_start_y);
                            float[] end = mRobotMapApi.coverDrawViewPoint(map_end_x, map_end_y);
                            //clear canvas
                            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            // 划线
                            mCanvas.drawLine(start[0], start[1], end[0], end[1], mPaint);
                            // 更新绘制
                            mDrawImage.setImageBitmap(mBaseBitmap);
                        } else {//clear canvas
                            // On failure the freehand stroke is erased, but map_* keep the values
                            // from the last successful snap.
                            clearDrawLine();
                        }
                        break;
                }
                //返回true才会生效
                return true;
            }
        });
    }



    /**
     * Rebuilds mRoomInfoList from the current plan's rooms, copying each room's id, name and clean
     * state. When AI relation data exists, it also copies the room type of the first reference
     * with the same room id; nothing changes when there is no plan.
     */
    private void initRoomInfo() {
        if (mRobotMapApi.getCleanPlanInfo() == null) {
            return;
        }
        mRoomInfoList.clear();
        List<CleanPlanInfo.CleanRoom> roomInfoList = mRobotMapApi.getCleanPlanInfo().getCleanRoomList();
        for (CleanPlanInfo.CleanRoom room : roomInfoList) {
            PlanRoomInfo roomInfo = new PlanRoomInfo();
            roomInfo.setRoomId(room.getRoomId());
            roomInfo.setRoomName(room.getCleanName());
            roomInfo.setCleanState(room.getCleanState());
            if (mRobotMapApi.getAIRelationInfo() != null) {
                List<AIRelationInfo.RoomTypeRef> list = mRobotMapApi.getAIRelationInfo().getmRoomTypeRefList();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (room.getRoomId() == list.get(i).getRoom_id()) {
                            roomInfo.setmRoomType(list.get(i).getRoom_type_id());
                            break;
                        }
                    }
                }
            }
            mRoomInfoList.add(roomInfo);
        }
    }

    /**
     * 进入保存计划模式
     */
    private void toMapNameView() {

        // Clears any split line and selection first, which also sets mode 23 with false; mMode is
        // then applied with true, and the drawing layer is hidden.
        clearDrawLineView();

        mRobotMapApi.setCurrentCleanMode(mMode, true);

        mDrawImage.setVisibility(View.GONE);
    }

    /**
     * Undoes split editing: erases the canvas if drawSplitLine has created one, resets the room
     * selection and split coordinates, switches the map back to mode 23 and hides the overlay.
     */
    private void clearDrawLineView() {
        if (mCanvas != null) {
            clearDrawLine();
        }
        resetRoomSelect();

        mRobotMapApi.setCurrentCleanMode(23, false);

        mDrawImage.setVisibility(View.GONE);
    }

    /**
     * PorterDuff CLEAR makes every pixel transparent rather than painting over them; setting the
     * bitmap again makes the ImageView show the result. Before drawSplitLine has run, this does
     * nothing.
     */
    private void clearDrawLine() {
        if (mCanvas != null) {
            // 清空画布
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 更新绘制
            mDrawImage.setImageBitmap(mBaseBitmap);
        }
    }

    /**
     * 重置选择
     */
    private void resetRoomSelect() {
        // Sets every plan room's clean state to 0, clears the map view's selection and
        // mRoomSelectList, and zeroes the map_* coordinates, so a split sent right after a reset
        // carries a zero-length line at the origin.
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        List<CleanPlanInfo.CleanRoom> planRoomInfos = cleanPlanInfo == null ? null : cleanPlanInfo.getCleanRoomList();
        for (int i = 0; planRoomInfos != null && i < planRoomInfos.size(); i++) {
            planRoomInfos.get(i).setCleanState((byte) 0);
        }
        mRobotMapApi.resetSelectRoom(false);

        mRoomSelectList.clear();
        map_start_x = 0;
        map_start_y = 0;
        map_end_x = 0;
        map_end_y = 0;
    }

    /**
     * 进入命名模式
     */
    private void toRoomNameView() {

        // Only switches the map view to mode 24 with false; toModeView has already stored mMode,
        // even when the requested mode was 26.
        mRobotMapApi.setCurrentCleanMode(24, false);
    }

    /**
     * The status, memory-map and plan-list callbacks ignore their data, except onUpdateMapList,
     * which only logs it.
     */
    @Override
    public void onStatusListener(StatusInfo statusInfo) {

    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {

    }

    @Override
    public void onUpdateCleanPlanList(int type, List<CleanPlanInfo.RoomCleanPlan> planList) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {

        LogUtils.i("info", "mPlanList1221 :" + mapList);

    }

    /**
     * AI object events take no action on this screen.
     */
    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {

    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> aiObjectBeans) {

    }

    @Override
    public void onObjectList(List<AIObjectBean> aiObjectBeans, int i) {

    }

    /**
     * Keeps exactly one floor-type item selected: the clicked position is flagged, every other
     * item is unflagged, and the whole list is redrawn. A position outside the list clears every
     * flag but is still stored in selectPosition.
     */
    @Override
    public void onClickItem(int position) {

        for (int i = 0;i < mAreaEditAdapter.getDataList().size();i++){
            if (i == position){
                mAreaEditAdapter.getDataList().get(i).setSelect(true);
            }else mAreaEditAdapter.getDataList().get(i).setSelect(false);
        }
        mAreaEditAdapter.notifyDataSetChanged();
        selectPosition = position;
    }

    /**
     * The delete, order and room-enable callbacks take no action here.
     */
    @Override
    public void onDelete(int position, SuperViewHolder holder) {

    }

    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onItemChange(OrderTaskRsp.TaskList taskList) {

    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    private void clickAddRestrictedArea() {

    }

    private void setRoomSelect(byte roomId, boolean select) {

    }

    private void showRoomClassDialog() {

    }

    private void toSelectRoomView(int mode) {

    }

    /**
     * Sends one split line for room mRoomId on the current map head. The line is the map_* world
     * coordinates from the last successful snap, or zeros after resetRoomSelect or before any
     * snap; the loading dialog with a 20000 timeout is shown before the request goes out.
     */
    private void splitRoom(){

        int mapHeadId = mRobotMapApi.getMapHeadId();
        List<SplitLineDataRsp.SplitLineData.LineBean> line_msg = new ArrayList<>();
        SplitLineDataRsp.SplitLineData.LineBean line_bean = new SplitLineDataRsp.SplitLineData.LineBean();
        line_bean.setStartX(map_start_x);
        line_bean.setStartY(map_start_y);
        line_bean.setEndX(map_end_x);
        line_bean.setEndY(map_end_y);
        line_msg.add(line_bean);
        showTimeOutLoadingDialog(20000);
        RobotApplication.getMasterRequest().splitRooms(AppCache.did, mapHeadId, mRoomId, line_msg);

    }

    /**
     * Validates the selection, folds it into the groups in mRoomList and sends every group to the
     * robot. Nothing is sent when plan info or its room list is missing, when the plan has fewer
     * than two rooms, when fewer than two distinct rooms are selected, or when a selected room has
     * no selected neighbour.
     */
    private void mergeRoom(){
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null) {
            return;
        }
        if (mRoomSelectList == null) {
            return;
        }
        HashSet<Byte> merageSet = null;
        if (mRoomSelectList.size() > 0) {
            // 去重并排序
            merageSet = new HashSet<>(mRoomSelectList);
            mRoomSelectList.clear();
            mRoomSelectList.addAll(merageSet);
            Collections.sort(mRoomSelectList);
        }
        if (cleanRoomList.size() < 2 || mRoomSelectList.size() < 2) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_single));
            return;
        }
        //规则：合并时存在某个选择的房间没有和其他房间有重合部分，则不允许合并
        List<Byte> ergodicList = new ArrayList<>();//遍历过的列表
        // Each selected room not yet paired collects the selected rooms in its link list. For
        // example, with the selection [2, 3, 5] and links 2→[3] and 5→[7], room 2 pairs with 3,
        // room 3 is skipped, and room 5 finds no selected neighbour, so the loop breaks with
        // break_flag false. The rule is per room, so [2, 3, 5, 6] with only 2–3 and 5–6 linked
        // passes.
        boolean break_flag = false;
        Map<Byte, List<Byte>> roomLinkMap = mRobotMapApi.getRoomLinkMap();
        for (Byte index : mRoomSelectList) {
            //判断是否在遍历过的里面
            if (ergodicList.size() > 0) {
                if (ergodicList.contains(index)) continue;
            }
            //未遍历
            List<Byte> roomLinkList = roomLinkMap.get(index);
            List<Byte> synbleMergeList = new ArrayList<>();//存放可以合并的因子
            for (Byte index_check : mRoomSelectList) {
                if (index == index_check) continue;//同一个跳过
                if (roomLinkList.contains(index_check)) {
                    //同一个筛选出来的房间id
                    synbleMergeList.add(index_check);
                    if (!synbleMergeList.contains(index)) {
                        synbleMergeList.add(index);
                    }
                    ergodicList.add(index);
                    ergodicList.add(index_check);
                }
            }
            if (synbleMergeList.size() > 1) {
                break_flag = true;
            } else {
                //存在有一个房间不能和其他的进行合并，所以进行break
                break_flag = false;
                break;
            }
        }
        if (!break_flag) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_error));
            return;
        }

        boolean merage_flag = false;
        // Every existing group that shares an id with the selection absorbs all of it; if none
        // does, the selection becomes a new group. With mRoomList [{1, 2}] and the selection {2,
        // 4}, the group becomes {1, 2, 4}.
        for (HashSet<Byte> item_set : mRoomList) {
            for (Byte index : merageSet) {
                if (item_set.contains(index)) {
                    item_set.addAll(merageSet);
                    merage_flag = true;
                }
            }
        }
        if (!merage_flag) {
            mRoomList.add(merageSet);
        }
        // Drops a later group equal to an earlier one; for each i, at most one such duplicate is
        // removed.
        for (int i = 0; i < mRoomList.size(); i++) {
            for (int j = i + 1; j < mRoomList.size(); j++) {
                if (mRoomList.get(i).equals(mRoomList.get(j))) {
                    //相同则移除后一个
                    mRoomList.remove(j);
                    break;
                }
            }
        }
        // The sets are copied into lists so mergeRoomData can fuse groups that still overlap,
        // since two groups can each absorb the selection without becoming equal.
        List<List<Byte>> roomList = new ArrayList<>();
        for (HashSet<Byte> set : mRoomList) {
            List<Byte> valList = new ArrayList<>();
            for (Byte index : set) {
                valList.add(index);
            }
            roomList.add(valList);
        }
        List<List<Byte>> roomMergeList = mergeRoomData(roomList);//住岛数据的融合
        //提交合并的数据给到机器人
        int roomSize = roomMergeList.size();
        // Each group becomes a byte array in list order; all groups, not just the current
        // selection, go to mergeRooms with the current map head id.
        List<byte[]> byteList = new ArrayList<>();
        for (int i = 0; i < roomSize; i++) {
            List<Byte> byteRoomList = roomMergeList.get(i);
            int size = byteRoomList.size();
            byte[] room = new byte[size];
            for (int j = 0; j < size; j++) {
                int roomId = byteRoomList.get(j);
                room[j] = (byte) roomId;
            }
            byteList.add(room);
        }

        showTimeOutLoadingDialog(20000);
        RobotApplication.getMasterRequest().mergeRooms(AppCache.did, mRobotMapApi.getMapHeadId() , byteList);
    }

    /**
     * Fuses lists that share a value. Each value of list i is looked up in the later lists, and
     * lastK ends as the match for the last value that has one; list i and that list are then
     * replaced by their union at the front. For example, [[1, 2], [3], [2, 5]] becomes [[1, 2, 5],
     * [3]]. The input list is changed in place and also returned.
     */
    public List<List<Byte>> mergeRoomData(List<List<Byte>> mList) {
        for (int i = 0; i < mList.size(); i++) {
            List<Byte> user = mList.get(i);
            int lastK = -1;
            for (int j = 0; j < user.size(); j++) {
                int val = user.get(j);
                for (int k = i + 1; k < mList.size(); k++) {
                    if (hasVal(val, mList.get(k))) {
                        lastK = k;
                        break;
                    }
                }
            }
            if (lastK >= 0) {
                //有相同的number项
                List<Byte> no = heBing(user, mList.get(lastK));
                // lastK lies after i, so removing it first leaves user's position unchanged;
                // remove(user) then drops the first list equal to user.
                mList.remove(lastK);
                mList.remove(user);
                mList.add(0, no);
            }
        }
        return mList;
    }

    /**
     * Union that returns a new list in mList's order, followed by the kList values missing from
     * mList; for example, [1, 2] and [2, 5] give [1, 2, 5]. A value repeated in kList but absent
     * from mList is appended each time it occurs.
     */
    public List<Byte> heBing(List<Byte> mList, List<Byte> kList) {
        List<Byte> addList = new ArrayList<>(mList);
        for (int i = 0; i < kList.size(); i++) {
            if (!hasVal(kList.get(i), mList)) {
                addList.add(kList.get(i));
            }
        }
        return addList;
    }

    /**
     * Linear membership test; each Byte is unboxed and compared with val as an int, so values
     * match by number.
     */
    public boolean hasVal(int val, List<Byte> mList) {
        for (int i = 0; i < mList.size(); i++) {
            if (val == mList.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * World coordinates of the last snapped split line: set in drawSplitLine, zeroed by
     * resetRoomSelect and sent by splitRoom.
     */
    float map_start_x = 0, map_start_y = 0, map_end_x = 0, map_end_y = 0;

    /**
     * Two-stage check: the drag's midpoint must lie in room room_id, and then a wall cell must be
     * found in both directions along the line through that midpoint. Only the second stage writes
     * the target_* fields.
     */
    private boolean findContourLine(byte[] map, int sizeX, int sizeY, int room_id,
                                    int p_start_x, int p_start_y, int p_end_x, int p_end_y) {

        boolean status = false;
        //filter the wall line
        status = drawLineFindRoom(map, sizeX, sizeY, p_start_x, p_start_y, p_end_x, p_end_y, room_id);
        if (status == false) return false;
        status = findLinePoint(map, sizeX, sizeY, p_start_x, p_start_y, p_end_x, p_end_y, room_id);
        if (status) {
            return true;
        }
        return false;
    }

    /**
     * Checks the grid cell at the integer midpoint of the two endpoints, indexed as y * sizeX + x;
     * for example, (10, 20) and (31, 40) give cell (20, 30). A midpoint off the grid returns false
     * before any indexing.
     */
    private boolean drawLineFindRoom(byte[] map, int sizeX, int sizeY, int p_start_x, int p_start_y, int p_end_x, int p_end_y, int room_id) {
        //find center coordinate point
        int center_point_x = (p_start_x + p_end_x) / 2;
        int center_point_y = (p_start_y + p_end_y) / 2;
        if (center_point_x < 0 || center_point_x >= sizeX || center_point_y < 0 || center_point_y >= sizeY) {
            return false;
        }
        //Determine that this point is in the room message
        int point_value = map[center_point_y * sizeX + center_point_x];

        // Cell values of 60 or more are reduced by 50 before the comparison, so 65 counts as room
        // 15; the map is read as signed bytes, so a raw value never exceeds 127.
        if (point_value >= 60) {
            point_value = point_value - 50;
        }
        if (point_value == room_id) {
            Log.i(TAG, "find the middle value");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks from the midpoint along the drag's slope in both directions, one cell per step along
     * the axis that changes most. After the 60/50 adjustment, a cell of 0 or 1 ends that direction
     * with a hit. Cells of room_id and other values below 10 are walked through, and any other
     * room ends that direction without a hit.
     */
    private boolean findLinePoint(byte[] map, int sizeX, int sizeY, int p_start_x, int p_start_y, int p_end_x, int p_end_y, int room_id) {
        boolean end_point_find_flag = false;
        boolean start_point_find_flag = false;
        int point_value;
        //find center coordinate point
        int center_point_x = (p_start_x + p_end_x) / 2;
        int center_point_y = (p_start_y + p_end_y) / 2;
        //calculate split line slope
        double k = 1.0 * (p_end_y - p_start_y) / (p_end_x - p_start_x);

        // A shallow line steps x by one and y by k, rounding y to a row. For example, from (100,
        // 40) with k 0.5 the next cell checked is (101, 41), since Math.round(40.5) is 41.
        if (Math.abs(k) <= 1) {//Slope k <= 1 ,set x Monotonically
            //search the end point in the increasing x direction
            double temp_y_end = center_point_y;
            for (int i = center_point_x; i < sizeX; i++) {
                //round double to int ,Four rounding five
                int point_index_y = (int) (Math.round(temp_y_end));
                // A row past the grid ends the walk without a hit, and the <= 0 test means row 0
                // is never inspected either.
                if (point_index_y >= sizeY || point_index_y <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                }
                int map_index = point_index_y * sizeX + i;
                point_value = map[map_index];

                if (point_value >= 60) {
                    point_value = point_value - 50;
                }
                if (point_value == room_id || point_value < 10) {
                    if (point_value == 0 || point_value == 1) {
                        end_point_find_flag = true;
                        //leave the loop when finding the wall
                        target_end_point_x = i;
                        target_end_point_y = point_index_y;
                        break;
                    }
                } else {
                    //another room reached before a wall
                    break;
                }
                temp_y_end += k;
            }
            //search the start point in the decreasing x direction
            double temp_y_start = center_point_y;
            // The start search mirrors the end search, stepping x down and subtracting k at each
            // step.
            for (int i = center_point_x; i >= 0; i--) {
                //round double to int ,Four rounding five, use index to calu map value
                int point_index_y = (int) (Math.round(temp_y_start));
                if (point_index_y >= sizeY || point_index_y <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                }
                int map_index_2 = point_index_y * sizeX + i;

                point_value = map[map_index_2];
                if (point_value >= 60) {
                    point_value = point_value - 50;
                }
                if (point_value == room_id || point_value < 10) {
                    if (point_value == 0 || point_value == 1) {
                        start_point_find_flag = true;
                        //leave the loop when finding the wall
                        target_start_point_x = i;
                        target_start_point_y = point_index_y;
                        break;
                    }
                } else {
                    //another room reached before a wall
                    break;
                }
                temp_y_start -= k;
            }
        } else if (Math.abs(k) > 1) {//slope k > 1 set y Monotonically
            double revers_k = 1.0 * (p_end_x - p_start_x) / (p_end_y - p_start_y);
            //search the end point in the increasing y direction
            double temp_x_end = center_point_x;
            for (int i = center_point_y; i < sizeY; i++) {
                //round double to int ,Four rounding five, use index to calu map value
                int point_index_x = (int) (Math.round(temp_x_end));
                // Column 0 and columns past the grid stop the walk, mirroring the row check in the
                // shallow branch.
                if (point_index_x >= sizeX || point_index_x <= 0) {
                    break;
                }
                int map_index = i * sizeX + point_index_x;

                point_value = map[map_index];
                if (point_value >= 60) {
                    point_value = point_value - 50;
                }
                if (point_value == room_id || point_value < 10) {
                    if (point_value == 0 || point_value == 1) {
                        end_point_find_flag = true;
                        //leave the loop when finding the wall
                        target_end_point_x = point_index_x;
                        target_end_point_y = i;
                        break;
                    }
                } else {
                    //another room reached before a wall
                    break;
                }
                temp_x_end += revers_k;
            }
            //search the start point in the decreasing y direction
            double temp_x_start = center_point_x;
            // Mirrors the increasing-y search, stepping y down and subtracting the inverse slope.
            for (int i = center_point_y; i >= 0; i--) {
                //round double to int ,Four rounding five, use index to calu map value
                int point_index_x = (int) (Math.round(temp_x_start));
                if (point_index_x >= sizeX || point_index_x <= 0) {
                    break;
                }
                int map_index_2 = i * sizeX + point_index_x;
                point_value = map[map_index_2];
                if (point_value >= 60) {
                    point_value = point_value - 50;
                }
                if (point_value == room_id || point_value < 10) {
                    if (point_value == 0 || point_value == 1) {
                        start_point_find_flag = true;
                        //leave the loop when finding the wall
                        target_start_point_x = point_index_x;
                        target_start_point_y = i;
                        break;
                    }
                } else {
                    //another room reached before a wall
                    break;
                }
                temp_x_start -= revers_k;
            }
        }

        // A true result requires hits on both sides. When false is returned, one side's target_*
        // fields may already hold new values, but callers read them only after true.
        if (start_point_find_flag && end_point_find_flag) {
            return true;
        } else {
            return false;
        }
    }
}
