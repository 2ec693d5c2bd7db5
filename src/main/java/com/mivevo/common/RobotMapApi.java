/*
 * Turns robot map packets into drawing state for a GlobalView and into listener callbacks, and
 * also renders a stored map grid into a Bitmap. Packets enter through parseMapData, which queues
 * parseCMDMsg on the view's event queue. The command id and control version then pick one of two
 * formats: a bit-masked binary stream read section by section, or a compressed protobuf RobotMap.
 * Each parse step stores its result in a field (map head, clean plan with its room list, walls,
 * areas, pose, room links, door chain) and pushes it to the view, and later steps read what
 * earlier ones stored, so the call order inside each parser must be kept. Saved-map lists become
 * MemoryMap records handed to MapListener.onMemoryMapList, and many of the remaining public
 * methods forward UI edits and listeners to the view, returning quietly while no view exists.
 */
package com.mivevo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.quadanex.robot.proto.MapData;
import com.mivevo.R;
import com.mivevo.bean.AIDiscernInfo;
import com.mivevo.bean.AIObject;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.HistoryHeadInfo;
import com.mivevo.bean.HistoryPoseInfo;
import com.mivevo.bean.HouseLinkInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.bean.MatericalSpInfo;
import com.mivevo.bean.MatericalSpecialInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.PetsInfo;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.bean.RobotPoseInfo;
import com.mivevo.bean.RoomEnableInfo;
import com.mivevo.bean.RoomHistoryBean;
import com.mivevo.bean.SpotInfo;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.main.CarpetMap;
import com.mivevo.main.GridMap;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds one shared GlobalView plus the last parsed copy of each map section; parse methods
 * overwrite these fields wholesale, and the getters hand out the live objects rather than copies.
 */
public class RobotMapApi {

    private final static String TAG = "RobotMapApi";
    /**
     * Non-final static seed for MAP_DATA_ALL; MAP_DATA_IDLE_WALL is computed from MAP_DATA_ALL
     * once at class load, so reassigning either field afterwards leaves MAP_DATA_IDLE_WALL
     * unchanged.
     */
    public static int MAP_DATA_ALL_TEMP = 32667899;

    /**
     * Bits of the section mask that opens each binary global-info packet; a set bit means that
     * section is present, and parseGlobalInfo reads the present sections in increasing bit order,
     * each directly after the previous one with no length prefix.
     */
    public static final int MAP_STATUS = 1;
    public static final int MAP_DATA_AREA = 2;
    public static final int MAP_DATA_SPOT = 3;
    public static final int MAP_HISTORY = 4;
    /**
     * Same value as MAP_DATA_AREA; parseMapHead, updateMap and the cache check in parseGlobalInfo
     * test this bit for the map head and grid.
     */
    public static final int MAP_DATA = 2;
    public static int MAP_DATA_ALL = MAP_DATA_ALL_TEMP;
    public static int MAP_DATA_ALL_NEW = 1;
    public static final int MAP_DATA_IDLE_WALL = MAP_DATA_ALL | (1 << 10);
    public static final int MAP_CHARGE = 8;
    public static final int MAP_WALL = 0x10;
    public static final int MAP_AREA = 0x20;
    public static final int MAP_SPOT = 0x40;
    public static final int MAP_ROBOT = 0x80;
    public static final int MAP_SPOT_MEMORY = 0x200;
    public static final int MAP_AREA_MEMORY = 0x100;
    public static final int MAP_IDLE_WALL = 1024;
    public static final int MAP_CLEAN_PLAN = 0x800;
    public static final int MAP_ROOM_LINK = 0x1000;
    public static final int MAP_ROOM_ENABLE = 0x2000;
    public static final int MAP_CHAIN = 0x4000;

    public static final int MAP_AI_PETS = 0x20000;
    public static final int MAP_AI_DISCERN = 0x100000;
    public static final int MAP_AI_RELATION = 0x200000;
    public static final int MAP_HOUSE_LINK = 0x400000;
    public static final int MAP_MATERICAL_INFO = 0x800000;
    public static final int MAP_MATERICAL_SP_INFO = 0x1000000;
    public static final int MAP_SPOT_LIST = 0x2000000;

    /**
     * Cap that addCleanArea and addWallArea check before letting the user add another rectangle.
     */
    public static final int MAX_AREA_NUM = 10;
    public static final int MAP_ROOM_HISTORY_INFO = 0x4000000;

    /**
     * Command ids that parseCMDMsg switches on; MAP_GET_GLOBAL_INFO shares the global-info branch
     * with MAP_PUSH_GLOBAL_INFO after clearing the pause flag.
     */
    public static final int MAP_GET_GLOBAL_INFO = 0x0FAF;
    /**
     * 地图信息的主动上报;
     */
    public static final int MAP_PUSH_GLOBAL_INFO = 0x0FB0;
    public static final int MAP_PUSH_POSITION_INFO = 0x0FB1;
    public static final int MAP_PUSH_COVER_INFO = 0x0FB2;
    public static final int MAP_PUSH_CHARGE_POSITION_INFO = 0x0FB3;

    public static final int DEVICE_MAP_GLOBAL_DATA = 0x0FA1;
    public static final int DEVICE_MAP_LIDAR_DATA = 0x0FA2;
    public static final int DEVICE_MAP_POSITION_DATA = 0x0FA3;
    public static final int DEVICE_MAP_PATH_DATA = 0x0FA4;
    public static final int DEVICE_MAP_NAVIGATE_DATA = 0x0FA5;
    public static final int DEVICE_MAP_ROBOT_HISTORY = 0x0FA6;
    public static final int DEVICE_MAP_RESET = 0x0FA7;
    public static final int DEVICE_COVER_PATH = 0x0FA8;
    public static final int DEVICE_ROBOT_HISTORY_EXT = 0x0FA9;
    public static final int DEVICE_LOCAL_DATA_EXT = 0x0FAA;
    public static final int DEVICE_COVER_PATH_EXT = 0x0FAB;
    public static final int DEVICE_MAP_CHARGE_POSITION = 0x0FAC;
    public static final int DEVICE_MAP_NAVIGATION_POSE = 0x0FAD;
    public static final int DEVICE_MAP_ROBOT_HISTORY_POSE = 0x0FAE;
    public static final int DEVICE_DELETE_HISTORY_MAP = 0x0FB4;

    public static final int MAP_ID_PUSH_HAS_WAITING_BE_SAVED_INFO = 0x0FB5;
    /**
     * Selects parseAllGlobaInfo or parseAllGlobaInfo2 by control version, while
     * MAP_GET_MEMORY_BY_ID below selects parseAllGlobalInfo3, which handles one map per packet.
     */
    public static final int MAP_ID_PUSH_ALL_GLOBAL_MAP_INFO = 0x0FB6;
    public static final int MAP_GET_MEMORY_BY_ID = 0x0FB7;
    /**
     * Created once by initMapView and reused by every later call; many forwarding methods return
     * quietly while it is null, so calls made before initMapView are dropped.
     */
    private GlobalView mGlobalView;
    private MapHeadInfo mMapHeadInfo;
    private HistoryHeadInfo mHistoryHeadInfo;
    private RobotChargeInfo mRobotChargeInfo;
    private AreaListInfo mWallListInfo;
    private AreaListInfo mAreaListInfo;
    private SpotInfo mSpotInfo;
    private RobotPoseInfo mRobotPoseInfo;
    private CleanPlanInfo mCleanPlanInfo;
    /**
     * Id of the current map; -1 until a binary map head, a binary clean plan or a protobuf map
     * head sets it, and in the binary path parseCleanPlan runs after parseMapHead, so the plan's
     * id wins when both are present.
     */
    private int mMapHeadId = -1;
    private MapListener mMapListener;
    /**
     * Pose id of the last history path pushed to the view, copied from HistoryHeadInfo in both
     * parse paths.
     */
    private int mPoseId;
    /**
     * Set by onPause and cleared when a MAP_GET_GLOBAL_INFO packet is handled.
     */
    private boolean mIsOnPause;
    public boolean add_new_plan = false;

    private StatusInfo mStatusInfo;

    private StatusListener mStatusListener;
    /**
     * Decides the binary layout: types 3 and 10 to 14 carry a two-byte mask and no room link, room
     * enable or chain sections, and type 21 carries six extra checksummed sections after the
     * chain.
     */
    private int deviceType;

    private PetsInfo mPetsInfo;
    private PetsListener mPetsListener;
    private AIDiscernInfo mAIDiscernInfo;
    private AIRelationInfo mAIRelationInfo;
    private HouseLinkInfo mHouseLinkInfo;
    private HouseListener mHouseListener;
    private int mCtrlVersionCompare = -1;
    private MapInfoListener mMapInfoListener;
    private CleanRoomChain mCleanRoomChain;
    private RoomEnableInfo mRoomEnableInfo;

    /**
     * Room id to ids of rooms linked to it, rebuilt by parseRoomLink or parseDeviceRoomMatrix; in
     * the binary path each value list is the same object the matching CleanRoom holds.
     */
    private Map<Byte, List<Byte>> mRoomLinkMap;

    private MatericalInfo mMatericalInfo;

    private MatericalSpInfo mMatericalSpInfo;

    private MatericalSpecialInfo mMatericalSpecialInfo;

    private Map<Byte, List<Byte>> mDoorMap;

    /**
     * Filled by parseChain only: for each distinct door value in a room, that room's first door
     * point and the value's last point.
     */
    private List<CleanRoomChain.ChainPoint> mRoomPointList;

    /**
     * Door points after run collapsing and sorting; recreated on every chain parse and handed to
     * GlobalView.updateChain.
     */
    private List<CleanRoomChain.ChainPoint> mDoorList;
    private OnParseMapListener onParseMapListener;
    /**
     * Last global-info payload worth keeping: the still-compressed packet in the binary path, and
     * only when it has both map and clean-plan sections, but the decompressed protobuf bytes in
     * parseGlobalInfo2.
     */
    private byte[] mCacheGlobal;
    /**
     * Saved maps gathered by parseAllGlobalInfo3 across calls, one entry per map id; entries are
     * added or updated but never removed here.
     */
    private ArrayList<MemoryMap> bitmapMapList = new ArrayList<>();
    private String mGlobalMd5;

    /**
     * Task begin date from the ext info of the last RobotMap parsed by any protobuf parser in this
     * class; 0 before the first one.
     */
    public int getTaskBeginDate() {
        return taskBeginDate;
    }

    private int taskBeginDate;
    private OnRoomHistoryInfoListener onRoomHistoryInfoListener;

    public void upRoomMaterial(byte roomId, int materialId) {
        mGlobalView.updateMatericalForRoom(roomId, materialId);
    }

    public void updateMatericalInfo(List<MatericalInfo.Materical> matericalList) {
        mGlobalView.updateMatericalInfo(matericalList);
    }

    /**
     * Returns the live map, or null before any link data was parsed; both link parsers clear and
     * refill this same map, so a held reference sees later rebuilds.
     */
    public Map getRoomLinkMap() {
        return mRoomLinkMap;
    }

    /**
     * 宠物保护开关的接口
     */
    public interface PetsListener {
        /**
         * Called from parsePetsInfo on the device type 21 binary path with PetsInfo's values, only
         * after its checksum came back zero.
         */
        void isHasPets(List<Integer> mRoomIndex);
    }

    public void setPetsListener(PetsListener petsListener) {
        mPetsListener = petsListener;
    }

    /**
     * 设备状态监听接口
     */
    public interface StatusListener {
        void onStatusListener(StatusInfo mStatusInfo);
    }

    /**
     * 设备信息监听接口
     */
    public interface MapListener {
        /**
         * Fired by parseCleanPlan only when the parsed plan has at least one room, before the map
         * list and plan list callbacks.
         */
        void onFirstCleanListener();

        /**
         * Fired by parseCleanPlan with the plan's current plan id and its per-room plans, after
         * onUpdateMapList.
         */
        void onUpdateCleanPlanList(int currentCleanPlanId, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList);

        /**
         * Fired by parseCleanPlan in the binary path and by parseAllMapInfo after the protobuf map
         * list replaced mCleanPlanInfo.
         */
        void onUpdateMapList(List<CleanPlanInfo.MapInfo> mMapList);

        /**
         * Fired by parseRoomEnable when the enabled-room set is empty; onRoomEnableInfo still
         * follows it with that empty set.
         */
        void onRoomEnableNotInfo();

        /**
         * The binary path passes RoomEnableInfo's map id and size; the protobuf path passes
         * mMapHeadId, the total room count and the ids whose roomClean is 1.
         */
        void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList);

        /**
         * Receives a fresh list from parseAllGlobaInfo and parseAllGlobaInfo2, but the same
         * accumulating bitmapMapList object from parseAllGlobalInfo3 on every call.
         */
        void onMemoryMapList(ArrayList<MemoryMap> memoryMapList);
    }

    /**
     * 设备信息监听接口
     */
    public interface MapInfoListener {
        /**
         * Fired by parseAllMapInfo with every map id and name in the protobuf map list, just
         * before MapListener.onUpdateMapList.
         */
        void onMapInfoListenerList(List<CleanPlanInfo.MapInfo> mMapList);
    }

    /**
     * 家庭图表监听
     */
    public interface HouseListener {
        /**
         * Fired by parsHouseInfo in the protobuf path and by parseHouseLink in the binary path
         * after a zero checksum.
         */
        void onUpdateHouseList(List<HouseLinkInfo.House> houseList);
    }

    public void setStatusListener(StatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void setMapListener(MapListener mapListener) {
        mMapListener = mapListener;
    }

    /**
     * This and the following listener setters reach only an existing view; a listener set before
     * initMapView is dropped, so register after creating the view.
     */
    public void setRectAreaPosListener(GlobalView.RectAreaPosListener areaPosListener) {
        if (mGlobalView != null) {
            mGlobalView.setRectAreaPosListener(areaPosListener);
        }
    }

    public boolean isRectAreaOutOfMap() {
        if (mGlobalView != null) {
            return mGlobalView.isRectAreaOutOfMap();
        }
        return false;
    }

    public void setRobotPoseDetectListener(GlobalView.RobotPoseDetectListener robotPoseDetectListener) {
        if (mGlobalView != null) {
            mGlobalView.setRobotPoseDetectListener(robotPoseDetectListener);
        }
    }

    public void setSpotDetectListener(GlobalView.SpotDetectListener spotDetectListener) {
        if (mGlobalView != null) {
            mGlobalView.setSpotDetectListener(spotDetectListener);
        }
    }

    public void setChargeBaseDetectListener(GlobalView.ChargeBaseDetectListener chargeBaseDetectListener) {
        if (mGlobalView != null) {
            mGlobalView.setChargeBaseDetectListener(chargeBaseDetectListener);
        }
    }

    public void setDeleteVWallRectListener(GlobalView.DeleteVWallRectListener deleteVWallRectListener) {
        if (mGlobalView != null) {
            mGlobalView.setDeleteVWallRectListener(deleteVWallRectListener);
        }
    }

    public void setMapDataParseListener(MapDataParseListener mapDataParseListener) {
        if (mGlobalView != null) {
            mGlobalView.setMapDataParseListener(mapDataParseListener);
        }
    }

    public void setRoomListener(GlobalView.RoomListener roomListener) {
        if (mGlobalView != null) {
            mGlobalView.setRoomListener(roomListener);
        }
    }

    public void setHouseListener(HouseListener houseListener) {
        mHouseListener = houseListener;
    }

    public void updateRoomSelect2(List<Integer> list) {
        if (mGlobalView != null) {
            mGlobalView.updateRoomSelect2(list);
        }

    }

    /**
     * 初始化GlobalView
     *
     * @param context
     * @param surfaceView
     */
    public void initMapView(Context context, FrameLayout surfaceView) {
        // Reuses the existing view instead of building a new one, and empties the container first
        // so it ends up holding only this GlobalView.
        if (mGlobalView == null) {
            mGlobalView = new GlobalView(context);
        }
        if (surfaceView.getChildCount() != 0) {
            surfaceView.removeAllViews();
        }
        surfaceView.addView(mGlobalView);
    }

    /**
     * Creates the view without attaching it, so parsing and drawing state can be built before a
     * container exists.
     */
    public void initMapView(Context context) {
        if (mGlobalView == null) {
            mGlobalView = new GlobalView(context);
        }
    }

    /**
     * Shows a saved map in a throwaway GlobalView that is not stored in mGlobalView, so no setter
     * or parser of this class reaches it afterwards; it gets just this one map head and one render
     * request.
     */
    public void initMemoryMapView(Context context, FrameLayout surfaceView, MapHeadInfo mapHeadInfo) {
        GlobalView mGlobalView = new GlobalView(context);
        if (surfaceView.getChildCount() != 0) {
            surfaceView.removeAllViews();
        }
        surfaceView.addView(mGlobalView);
        mGlobalView.updateGlobalMap(mapHeadInfo);
        mGlobalView.requestRender();
    }

    public GlobalView getGlobalView() {
        return mGlobalView;
    }

    /**
     * Must be set before binary packets arrive, because parseGlobalInfo reads deviceType to choose
     * the mask width and which sections follow the clean plan.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        if (this.mGlobalView != null) {
            this.mGlobalView.setDeviceType(deviceType);
        }
    }

    /**
     * 重置当前轨迹
     */
    public void resetPath() {
        if (this.mGlobalView != null) {
            this.mGlobalView.resetPath();
        }
    }

    /**
     * 重置地图
     */
    public void resetMap() {
        LogUtils.i(TAG, "resetMap");
        if (this.mGlobalView != null) {
            this.mGlobalView.resetMap();
        }
    }

    /**
     * Clears the drawn door chain; both chain parsers call this before rebuilding the door list.
     */
    public void resetChainMap() {
        if (this.mGlobalView != null) {
            this.mGlobalView.resetChainMap();
        }
    }

    public void clearMd5() {
        LogUtils.i(TAG, "clearMd5");
        if (this.mGlobalView != null) {
            this.mGlobalView.clearMd5();
        }
    }

    /**
     * 设置地图信息，在GL线程中解析
     */
    public void parseMapData(final int rs_cmd, final byte[] buf) {
        // Delegates with control version 0, so global info takes the binary mask path and
        // saved-map lists go to parseAllGlobaInfo.
        parseMapData(rs_cmd, buf, 0);
    }

    /**
     * The compressed and uncompressed lengths of the packet are not needed to inflate it.
     */
    public void parseMapData(final int rs_cmd, final byte[] buf, final int zipAfter, final int unZipLen) {
        // Both lengths are ignored and control version 0 is passed, so the packet is handled
        // exactly like the two-argument call.
        parseMapData(rs_cmd, buf, 0);
    }

    /**
     * The third argument is the control version read by parseCMDMsg. Parsing is queued on the
     * view's event queue, so it and every listener callback run there rather than on the caller's
     * thread, and nothing happens while no view exists. The array is captured by reference, so the
     * caller should not refill it before the event runs.
     */
    public void parseMapData(final int rs_cmd, final byte[] buf, final int i) {
        if (mGlobalView == null) {
            return;
        }
        mGlobalView.queueEvent(new Runnable() {
            @Override
            public void run() {
                parseCMDMsg(rs_cmd, buf, mGlobalView, i);
            }
        });

    }

    /**
     * The grid update and the render request run in one queued event, so the render is requested
     * only after the new grid is set.
     */
    public void updateGridMap(List<Byte> list) {
        mGlobalView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlobalView.updateGridMap(list);
                mGlobalView.requestRender();
            }
        });

    }

    public void setBackground(Drawable background) {
        if (mGlobalView != null) {
            mGlobalView.setBackground(background);
        }
    }

    public void setCurrentCleanMode(int mode, boolean isEdit) {
        if (mGlobalView != null) {
            mGlobalView.setCleanMode(mode, isEdit);
        }
    }

    public void setCarpetEdit(boolean isEdit) {
        if (mGlobalView != null) {
            mGlobalView.setCarpetEdit(isEdit);
        }
    }

    public void setIsSelectRoom(boolean isSelectRoom) {
        if (mGlobalView != null) {
            mGlobalView.setIsSelectRoom(isSelectRoom);
        }
    }

    public void setIsSpotMore(boolean isSpotMore) {
        if (mGlobalView != null) {
            mGlobalView.setIsSpotMore(isSpotMore);
        }
    }

    public void resetEnableRoom() {
        if (mGlobalView != null) {
            mGlobalView.resetEnableRoom();
        }
    }

    public int getCleanMode() {
        return mGlobalView.getCleanMode();
    }

    public boolean getIsEdit() {
        return mGlobalView.getIsEdit();
    }

    public void setEdit(boolean isEdit) {
        if (mGlobalView != null) {
            mGlobalView.setAreaEdit(isEdit);
        }
    }

    //获取指定类型点数量
    public int getAreaNumber(boolean isVirtualWall) {
        if (mGlobalView != null) {
            return mGlobalView.getAreaNumber(isVirtualWall);
        }
        return 0;
    }

    //清除地图上面绘制的区域
    public void clearAreaMap() {
        if (mGlobalView != null) {
            mGlobalView.clearAreaMap();
        }
    }

    //地图区域选择
    public void createRectMap(boolean isVirtualWall, int type) {
        if (mGlobalView != null) {
            mGlobalView.addAreaRect(isVirtualWall, type);
        }

    }

    public void updateAreaData(boolean isVirtualWall, int type, Vector<Integer> idList, Vector<Integer> typeList, Vector<float[]> data) {
        if (mGlobalView != null) {
            mGlobalView.updateAreaData(isVirtualWall, type, idList, typeList, data);
        }
    }

    public void setShowArea() {
    }

    //设置是否需要显示区域或虚拟墙
    public void setShowArea(boolean showArea) {
        if (mGlobalView != null) {
            mGlobalView.setShowArea(showArea);
        }
    }

    //是否点绘制界面修改过虚拟墙或禁区
    public boolean isChangeArea() {
        if (mGlobalView != null) {
            return mGlobalView.isChangeArea();
        }
        return false;
    }

    //还原自定义的虚拟墙
    public void restoreWall() {
        if (mGlobalView != null) {
            mGlobalView.restoreArea();
        }
    }

    public boolean isMapInitialized() {
        if (mGlobalView != null) {
            return mGlobalView.isMapInitialized();
        }
        return false;
    }

    //清除地图上面绘制的点
    public void clearNavigationPose() {
        if (mGlobalView != null) {
            mGlobalView.clearNavigationPose();
        }
    }

    //添加禁区or区域
    //返回界面上一共有多少禁区或者多少区域
    public int addCleanArea(boolean isVirtualWall) {
        // Returns the count before adding: with 9 areas a rectangle of type 1 is added and 9 comes
        // back, with 10 nothing is added and 10 comes back, so a result equal to MAX_AREA_NUM
        // means the limit was hit.
        if (mGlobalView == null) {
            return 0;
        }
        int areaSize = mGlobalView.getAreaNumber(isVirtualWall);
        if (areaSize < MAX_AREA_NUM) {
            createRectMap(isVirtualWall, 1);
            setEdit(true);
        }
        return areaSize;
    }

    /**
     * Same limit rule and return value as addCleanArea, with the rectangle type taken from the
     * caller instead of fixed at 1.
     */
    public int addWallArea(boolean isVirtualWall, int type) {
        if (mGlobalView == null) {
            return 0;
        }
        int areaSize = mGlobalView.getAreaNumber(isVirtualWall);
        if (areaSize < MAX_AREA_NUM) {
            createRectMap(isVirtualWall, type);
            setEdit(true);
        }
        return areaSize;
    }

    //获取用户设置的导航点坐标
    public float[] userGetSettingNavigationPose() {
        return mGlobalView.getSettingNavigationPose();
    }

    //获取用户设置的禁区的坐标
    public Vector<float[]> getAreaData() {
        return mGlobalView.getAreaData();
    }

    public List<AreaByteInfo> getAreaByteInfo() {
        return mGlobalView.getAreaByteInfo();
    }

    public List<CarpetMap> getCarpetInfo() {
        return mGlobalView.getCarpetInfo();
    }

    //虚拟墙改确切坐标，重新定位
    public void reLocation() {
        mGlobalView.reLocation();
    }

    //点绘制当前事件模式
    public int getEventMode() {
        return mGlobalView.getEventMode();
    }

    public void setRoomText(String text) {
        mGlobalView.setRoomText(text);
    }

    public void setRoomCleanPerference(int roomId, int cleanMode, int wind, boolean clean, boolean wash) {
        mGlobalView.setRoomCleanPerference(roomId, cleanMode, wind, clean,wash);

    }

    public void setRoomCleanPerference(List<CustomCleanBean.RoomPerBean> rooms, int size) {
        mGlobalView.setRoomCleanPerference(rooms, size);
    }

    /**
     * Live plan object; each clean-plan or map-list parse replaces it with a new one instead of
     * updating it, so a held reference goes stale.
     */
    public CleanPlanInfo getCleanPlanInfo() {
        return mCleanPlanInfo;
    }

    /**
     * After a chain parse the point lists inside are in rotated order, with a -1 point first where
     * one exists.
     */
    public CleanRoomChain getCleanRoomChain() {
        return mCleanRoomChain;
    }

    public void setCurrentCleanPlanId(final int cleanId) {
        if (mGlobalView != null) {
            mGlobalView.setCurrentCleanPlanId(cleanId);
        }
    }

    public void setRoomEnableEdit(boolean isEdit) {
        if (mGlobalView != null) {
            mGlobalView.setRoomEnableEdit(isEdit);
        }
    }


    /**
     * Dispatches one command id: control version 1 or 2 means protobuf global info and any other
     * value the binary mask format, while for the saved-map list only 1 selects the protobuf
     * reader. Unknown ids and MAP_ID_PUSH_HAS_WAITING_BE_SAVED_INFO are ignored.
     */
    public void parseCMDMsg(int cmd, byte[] bytes, GlobalView globalView, int ctrlVersion) {
        switch (cmd) {
            case MAP_GET_GLOBAL_INFO:
                // Falls through into the push branch after clearing the pause flag, so requested
                // and pushed global info are parsed the same way.
                mIsOnPause = false;
            case MAP_PUSH_GLOBAL_INFO:
                try {
                    if (ctrlVersion == 1 || ctrlVersion == 2) {
                        parseGlobalInfo2(bytes, ctrlVersion);
                    } else {
                        parseGlobalInfo(bytes);
                    }
                } catch (OutOfMemoryError e) {
                    LogUtils.e(TAG, "parseGlobalInfo : " + e);
                }
                break;
            case MAP_PUSH_POSITION_INFO:
                // Pose packets arriving before the first map is initialized are dropped; the bytes
                // are copied into a native-order direct buffer for RobotPoseInfo to read.
                if (globalView.isMapInitialized()) {
                    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
                    buffer.put(bytes).position(0);
                    globalView.updateRobot(new RobotPoseInfo(buffer));
                }
                break;
            case MAP_PUSH_CHARGE_POSITION_INFO:
                // Same rule as for poses: charge position bytes are ignored until a map is
                // initialized.
                if (globalView.isMapInitialized()) {
                    globalView.updateChargePosition(bytes);
                }
                break;
            case MAP_ID_PUSH_HAS_WAITING_BE_SAVED_INFO:
                break;
            case MAP_ID_PUSH_ALL_GLOBAL_MAP_INFO:
                if (ctrlVersion == 1) {
                    parseAllGlobaInfo2(bytes);
                } else {
                    parseAllGlobaInfo(bytes);
                }
                break;
            case MAP_GET_MEMORY_BY_ID:
                parseAllGlobalInfo3(bytes);
                break;
            default:
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    /**
     * Format of the returned bytes depends on which parser stored them, compressed from the binary
     * path or decompressed from the protobuf path.
     */
    public byte[] getCacheGlobal() {
        return mCacheGlobal;
    }

    /**
     * Binary global info: the decompressed payload starts with a section mask, then each present
     * section in increasing bit order, every section parser reading its own bytes from one shared
     * buffer. Sections carry no length prefix, so a parser that reads the wrong amount shifts
     * every later section.
     */
    public void parseGlobalInfo(byte[] bytes) {
        ByteUtils.getMD5String(bytes);
        byte[] uncompress = null;
        try {
            uncompress = ViewDataCommon.uncompress(bytes);
        } catch (OutOfMemoryError error) {
            LogUtils.e(TAG, "parseGlobalInfo OutOfMemoryError", error);
        }
        // A null result or an out-of-memory failure in decompression ends here with no render
        // request and no callbacks.
        if (uncompress == null) {
            return;
        }
        LogUtils.i(TAG, "parseGlobalInfo bytes.length = " + uncompress.length + ",bytes=" + Arrays.toString(uncompress));
        // Direct buffer in native byte order; the section constructors read their multi-byte
        // fields in that order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(uncompress.length).order(ByteOrder.nativeOrder());
        buffer.put(uncompress).position(0);
        // Example: a four-byte mask of 0x0812 means the stream holds the map head, then the wall
        // list, then the clean plan; for the listed device types the mask is read as a short
        // instead of an int.
        int mask;
        // 这些设备类型的掩码只有两个字节
        if (deviceType == 3 || deviceType == 10 || deviceType == 11
                || deviceType == 12 || deviceType == 13 || deviceType == 14) {
            mask = buffer.getShort();
        } else {
            mask = buffer.getInt();
        }
        // Caches the still-compressed packet, and only a full map with a clean plan, so a
        // pose-only or plan-only push never replaces the cache.
        if ((mask & MAP_DATA) > 0 && (mask & MAP_CLEAN_PLAN) > 0) {
            mCacheGlobal = bytes;
        }
        LogUtils.w(TAG, "parseGlobalInfo mask : " + mask + " -> " + Integer.toBinaryString(mask));
        LogUtils.w(TAG, "parseGlobalInfo buffer : " + buffer.toString());
        try {

            // Stream order is also a dependency order: parseRoomLink, parseRoomEnable and
            // parseChain read the room list that parseCleanPlan stores, and parseRoomLink reads
            // N*N bytes where N is that room count.
            parseStatus(mask, buffer);
            parseMapHead(mask, buffer);
            parseHistoryHead(mask, buffer);
            parseRobotCharge(mask, buffer);
            parseWallList(mask, buffer);

            parseAreaList(mask, buffer);
            parseSpot(mask, buffer);
            parseRobotPose(mask, buffer);
            parseCleanPlan(mask, buffer);
            // These device types carry no room link, room enable or chain sections, so those
            // parsers are not run for them.
            if (deviceType != 3 && deviceType != 10 && deviceType != 11
                    && deviceType != 12 && deviceType != 13 && deviceType != 14) {
                parseRoomLink(mask, buffer);
                parseRoomEnable(mask, buffer);
                parseChain(mask, buffer);
            }

            // Each of these returns false only on a nonzero checksum; the method then returns at
            // once, skipping onParseFinish, updateMap, the MemoryMap callback and the final render
            // request.
            if (deviceType == 21) {
                if (!parsePetsInfo(mask, buffer)) return;
                if (!parseAIDiscern(mask, buffer)) return;
                if (!parseAIRelation(mask, buffer)) return;
                if (!parseHouseLink(mask, buffer)) return;
                if (!parseMatericalInfo(mask, buffer)) return;
                if (!parseMatericalSpInfo(mask, buffer)) return;
            }

            // onParseFinish fires before updateMap has pushed the parsed sections to the view.
            if (onParseMapListener != null) {
                onParseMapListener.onParseFinish();
            }
            // Pushes only sections whose bit is set in this packet, so fields kept from earlier
            // packets are not redrawn.
            updateMap(mask);
            if (onParseMapListener != null) {
                // The MemoryMap carries the compressed packet and its length plus the current
                // head, plan and wall list, which may come from earlier packets when this one
                // lacked those sections.
                MemoryMap memoryMap = new MemoryMap(mMapHeadId, bytes.length);
                memoryMap.setmMapData(bytes);
                memoryMap.setMapHeadInfo(mMapHeadInfo);
                memoryMap.setCleanPlanInfo(mCleanPlanInfo);
                memoryMap.setAreaListInfo(mWallListInfo);
                onParseMapListener.updateMapFinish(memoryMap);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo Exception", e);
        } catch (OutOfMemoryError error) {
            LogUtils.e(TAG, "parseGlobalInfo --->OutOfMemoryError", error);
        }
        // Reached after success and after caught exceptions, so a partly parsed packet still
        // renders whatever sections were already stored.
        mGlobalView.requestRender();
        if (onParseMapListener != null) {
            onParseMapListener.onRequestRender();
        }
    }

    /**
     * Protobuf global info: decompresses, parses one RobotMap and runs the section parsers in a
     * fixed order, with control version 2 leaving the charge station and robot pose untouched. Any
     * exception aborts the remaining sections while keeping what the earlier ones already stored
     * and sent.
     */
    public void parseGlobalInfo2(byte[] data, int ctrlVersion) {
        if (data == null || data.length < 1) {
            return;
        }
        LogUtils.i(TAG, "parseGlobalInfo data.length = " + data.length);
        byte[] uncompress;
        try {
            uncompress = ViewDataCommon.uncompress(data);
        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }

        if (uncompress == null || uncompress.length < 1) {
            return;
        }
        LogUtils.i(TAG, "parseGlobalInfo bytes.length = " + uncompress.length);
        try {
            // The cache is replaced before parsing, so even a payload that later fails to parse
            // becomes the cached copy.
            mCacheGlobal = uncompress;
            MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(uncompress);
            taskBeginDate = robotMap.getMapExtInfo().getTaskBeginDate();
            if (mGlobalView != null) {
                mGlobalView.setMapRoomList(robotMap.getRoomDataInfoList());
            }
            Log.e(TAG, "parseGlobalInfo:  MapType= " + robotMap.getMapType());
            Log.e(TAG, "parseGlobalInfo: " + "    angle= " + robotMap.getMapExtInfo().getAngle() + " / " + robotMap.getMapExtInfo().getTaskBeginDate());
            // Order matters: parseAllMapInfo creates the new mCleanPlanInfo that parseRoomData
            // fills, parseDeviceRoomMatrix needs that room list, parseObjectDataInfo reuses the
            // AIRelationInfo parseRoomData created, and parsHouseInfo names maps from the map
            // list.
            parseMapHead2(robotMap);
            parseAllMapInfo(robotMap);
            parseDeviceHistoryPoseInfo(robotMap);

            if (ctrlVersion != 2) {
                parseChargePoseInfo(robotMap);
                parseRobotPoseInfo(robotMap);
            }
            parseWallDataInfo(robotMap);
            parseAreaDataInfo(robotMap);
            parseDeviceNavigationPointDataInfo(robotMap);
            parseRoomData(robotMap);
            parseDeviceRoomMatrix(robotMap);
            parseDeviceRoomChainDataInfo(robotMap);
            parseObjectDataInfo(robotMap, false);
            parsFurnitureDataInfo(robotMap);
            parsHouseInfo(robotMap);
            if (mGlobalView != null) {
                mGlobalView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseGlobalInfo:    " + e);
        }


    }

    /**
     * 解析记录中的地图数据
     *
     * @param data
     */
    public void parseGlobalInfoRecord(byte[] data) {
        // Same section order as parseGlobalInfo2 with charge and pose always parsed, but
        // mCacheGlobal is not replaced and house info is not read.
        if (data == null) {
            return;
        }
        byte[] uncompress;
        try {
            uncompress = ViewDataCommon.uncompress(data);
        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }
        if (uncompress == null) {
            return;
        }
        LogUtils.i(TAG, "parseGlobalInfoRecord bytes.length = " + uncompress.length);

        try {
            MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(uncompress);
            taskBeginDate = robotMap.getMapExtInfo().getTaskBeginDate();
            if (mGlobalView != null) {
                mGlobalView.setMapRoomList(robotMap.getRoomDataInfoList());
            }
            LogUtils.i(TAG, "parseGlobalInfoRecord " + " angle = " + robotMap.getMapExtInfo().getAngle());
            parseMapHead2(robotMap);
            parseAllMapInfo(robotMap);
            parseDeviceHistoryPoseInfo(robotMap);
            parseChargePoseInfo(robotMap);
            parseRobotPoseInfo(robotMap);
            parseWallDataInfo(robotMap);
            parseAreaDataInfo(robotMap);
            parseDeviceNavigationPointDataInfo(robotMap);
            parseRoomData(robotMap);
            parseDeviceRoomMatrix(robotMap);
            parseDeviceRoomChainDataInfo(robotMap);
            parseObjectDataInfo(robotMap, false);
            parsFurnitureDataInfo(robotMap);

            if (mGlobalView != null) {
                mGlobalView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseGlobalInfo:    " + e);
        }
    }


    /**
     * Builds a new MapHeadInfo from the protobuf head and sends it to the view; a head without
     * grid bytes leaves the grid unset, and a map with no head changes nothing, so mMapHeadId
     * keeps its previous value.
     */
    private void parseMapHead2(MapData.RobotMap robotMap) {
        if (robotMap.hasMapHead()) {
            MapData.MapHeadInfo mapHead = robotMap.getMapHead();
            mMapHeadInfo = new MapHeadInfo();
            int mapHeadId = mapHead.getMapHeadId();
            mMapHeadId = mapHeadId;
            mMapHeadInfo.setmMapHeadId(mapHeadId);
            int mSizeX = mapHead.getSizeX();
            mMapHeadInfo.setmSizeX(mSizeX);
            int mSizeY = mapHead.getSizeY();
            mMapHeadInfo.setmSizeY(mSizeY);
            float mMinX = mapHead.getMinX();
            mMapHeadInfo.setmMinX(mMinX);
            float mMinY = mapHead.getMinY();
            mMapHeadInfo.setmMinY(mMinY);
            float mMaxX = mapHead.getMaxX();
            mMapHeadInfo.setmMaxX(mMaxX);
            float mMaxY = mapHead.getMaxY();
            mMapHeadInfo.setmMaxY(mMaxY);
            float mResolution = mapHead.getResolution();
            mMapHeadInfo.setmResolution(mResolution);
            MapData.MapDataInfo mapData = robotMap.getMapData();
            if (mapData.hasMapData()) {
                byte[] toByteArray = mapData.getMapData().toByteArray();
                mMapHeadInfo.setmMap(toByteArray);
            }
            if (mMapHeadInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseMapHead: --> " + mMapHeadInfo.toString());
                mGlobalView.updateGlobalMap(mMapHeadInfo);
            }
        }
    }

    /**
     * Protobuf list getters return an empty list rather than null, so each call replaces
     * mCleanPlanInfo with a new plan holding the map list, sends it to the view and then notifies
     * MapInfoListener before MapListener.
     */
    private void parseAllMapInfo(MapData.RobotMap robotMap) {
        List<MapData.AllMapInfo> mapInfoList = robotMap.getMapInfoList();
        LogUtils.d(TAG, "TTT_list33--->" + mapInfoList.toString());

        if (mapInfoList != null) {
            mCleanPlanInfo = new CleanPlanInfo();
            List<CleanPlanInfo.MapInfo> mapList = new ArrayList<>();
            for (MapData.AllMapInfo mapInfo : mapInfoList) {
                CleanPlanInfo.MapInfo mapInfo1 = new CleanPlanInfo.MapInfo();
                int mapHeadId = mapInfo.getMapHeadId();
                mapInfo1.setmMapHeadId(mapHeadId);
                mapInfo1.setMapName(mapInfo.getMapName());
                mapList.add(mapInfo1);
            }
            mCleanPlanInfo.setmMapList(mapList);

            if (mCleanPlanInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseAllMapInfo: --> " + mCleanPlanInfo.toString());
                mGlobalView.updateCleanPlan(mCleanPlanInfo);
            }
            Log.i("RobotMapApi", "parseAllMapInfo: --> " + mCleanPlanInfo.toString());
            if (mCleanPlanInfo != null) {
                if (mMapInfoListener != null) {
                    mMapInfoListener.onMapInfoListenerList(mCleanPlanInfo.getMapList());
                }
                if (mMapListener != null) {
                    mMapListener.onUpdateMapList(mCleanPlanInfo.getMapList());
                }
            }
        }
    }

    public void setMapInfoListener(MapInfoListener mapInfoListener) {
        mMapInfoListener = mapInfoListener;
    }

    /**
     * Rebuilds the history path only when the map has one; each point's update field is narrowed
     * to a byte, and the view receives the whole path in one call.
     */
    private void parseDeviceHistoryPoseInfo(MapData.RobotMap robotMap) {
        if (robotMap.hasHistoryPose()) {
            mHistoryHeadInfo = new HistoryHeadInfo();
            int poseId = robotMap.getHistoryPose().getPoseId();
            mHistoryHeadInfo.setmPoseId(poseId);
            List<MapData.DeviceCoverPointDataInfo> pointsList = robotMap.getHistoryPose().getPointsList();
            if (pointsList != null) {
                List<HistoryPoseInfo> historyPoseInfoList = new ArrayList<>();
                for (MapData.DeviceCoverPointDataInfo point : pointsList) {
                    HistoryPoseInfo historyPoseInfo = new HistoryPoseInfo();
                    historyPoseInfo.setPoseX(point.getX());
                    historyPoseInfo.setPoseY(point.getY());
                    historyPoseInfo.setUpdate((byte) point.getUpdate());
                    historyPoseInfoList.add(historyPoseInfo);
                }
                mHistoryHeadInfo.setmHistoryPoseInfo(historyPoseInfoList);
            }
            if (mHistoryHeadInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseDeviceHistoryPoseInfo: --> " + mHistoryHeadInfo.toString());
                List<HistoryPoseInfo> poseInfoList = mHistoryHeadInfo.getHistoryPoseInfo();
                mGlobalView.updateHistoryPath(poseInfoList);
                mPoseId = mHistoryHeadInfo.getPoseId();
            }
        }
    }

    /**
     * Runs only when the map has a charge station; otherwise the previous charge position stays in
     * the field and in the view.
     */
    private void parseChargePoseInfo(MapData.RobotMap robotMap) {
        if (robotMap.hasChargeStation()) {
            MapData.DevicePoseDataInfo chargeStation = robotMap.getChargeStation();
            mRobotChargeInfo = new RobotChargeInfo();
            float x = chargeStation.getX();
            mRobotChargeInfo.setmPoseX(x);
            float y = chargeStation.getY();
            mRobotChargeInfo.setmPoseY(y);
            float phi = chargeStation.getPhi();
            mRobotChargeInfo.setmPosePhi(phi);

            if (mRobotChargeInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseChargePoseInfo: --> " + mRobotChargeInfo.toString());
                mGlobalView.updateChargePosition(mRobotChargeInfo);
            }
        }
    }

    /**
     * The update field is narrowed to a byte; a map without a current pose leaves the previous
     * robot pose in the field and the view.
     */
    private void parseRobotPoseInfo(MapData.RobotMap robotMap) {
        if (robotMap.hasCurrentPose()) {
            MapData.DeviceCurrentPoseInfo currentPose = robotMap.getCurrentPose();
            Log.i("RobotMapApi", "parseRobotPoseInfo: " + currentPose);
            mRobotPoseInfo = new RobotPoseInfo();
            float x = currentPose.getX();
            mRobotPoseInfo.setmPoseX(x);
            float y = currentPose.getY();
            mRobotPoseInfo.setmPoseY(y);
            float phi = currentPose.getPhi();
            mRobotPoseInfo.setmPosePhi(phi);
            int poseId = currentPose.getPoseId();
            mRobotPoseInfo.setmPoseId(poseId);
            byte update = (byte) currentPose.getUpdate();
            mRobotPoseInfo.setmUpdate(update);
            if (mRobotPoseInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseRobotPoseInfo --> " + mRobotPoseInfo.toString());
                mGlobalView.updateRobotPosition(mRobotPoseInfo);
            }
        }
    }

    /**
     * Flattens each wall's points into parallel x and y arrays: points (1,2) and (3,4) give x
     * {1,3}, y {2,4} and count 2. An empty list still replaces the field and sends an empty wall
     * list to the view.
     */
    private void parseWallDataInfo(MapData.RobotMap robotMap) {
        List<MapData.DeviceAreaDataInfo> virtualWalls = robotMap.getVirtualWallsList();
        if (virtualWalls != null) {
            mWallListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> infoList = new ArrayList<>();
            for (MapData.DeviceAreaDataInfo areaData : virtualWalls) {
                AreaListInfo.AreaDataInfo info = new AreaListInfo.AreaDataInfo();
                int areaIndex = areaData.getAreaIndex();
                info.setmId(areaIndex);
                int type = areaData.getType();
                info.setmType(type);
                int pointsCount = areaData.getPointsCount();
                float[] x = new float[pointsCount];
                for (int i = 0; i < pointsCount; i++) {
                    x[i] = areaData.getPoints(i).getX();
                }
                float[] y = new float[pointsCount];
                for (int i = 0; i < pointsCount; i++) {
                    y[i] = areaData.getPoints(i).getY();
                }
                info.setmX(x);
                info.setmY(y);
                info.setmCount(pointsCount);
                infoList.add(info);
            }
            mWallListInfo.setAreaCount(infoList.size());
            mWallListInfo.setAreaInfoList(infoList);
            if (mWallListInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseWallDataInfo --> " + mWallListInfo.toString());
                mGlobalView.updateAreaData(true, mWallListInfo);
            }
        }
    }

    /**
     * Same conversion as parseWallDataInfo, stored as areas and sent to the view with the wall
     * flag false.
     */
    private void parseAreaDataInfo(MapData.RobotMap robotMap) {
        List<MapData.DeviceAreaDataInfo> areaInfo = robotMap.getAreasInfoList();
        if (areaInfo != null) {
            mAreaListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> infoList = new ArrayList<>();
            for (MapData.DeviceAreaDataInfo areaData : areaInfo) {
                AreaListInfo.AreaDataInfo info = new AreaListInfo.AreaDataInfo();
                int areaIndex = areaData.getAreaIndex();
                info.setmId(areaIndex);
                int type = areaData.getType();
                info.setmType(type);
                int pointsCount = areaData.getPointsCount();
                float[] x = new float[pointsCount];
                for (int i = 0; i < pointsCount; i++) {
                    x[i] = areaData.getPoints(i).getX();
                }
                float[] y = new float[pointsCount];
                for (int i = 0; i < pointsCount; i++) {
                    y[i] = areaData.getPoints(i).getY();
                }
                info.setmX(x);
                info.setmY(y);
                info.setmCount(pointsCount);
                infoList.add(info);
            }
            mAreaListInfo.setAreaCount(infoList.size());
            mAreaListInfo.setAreaInfoList(infoList);
            if (mAreaListInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseAreaDataInfo --> " + mAreaListInfo.toString());
                mGlobalView.updateAreaData(false, mAreaListInfo);
            }
        }
    }

    /**
     * Only a non-empty list reaches the view, so a map with no navigation points does not call
     * updateNavigationPoseList at all.
     */
    private void parseDeviceNavigationPointDataInfo(MapData.RobotMap robotMap) {
        List<MapData.DeviceNavigationPointDataInfo> navigationPoints = robotMap.getNavigationPointsList();
        if (navigationPoints != null) {
            int navigationPointsCount = robotMap.getNavigationPointsCount();
            if (navigationPointsCount > 0) {
                Log.i("RobotMapApi", "parseDeviceNavigationPointDataInfo: " + navigationPoints);
                List<PointBean> pointBeans = new ArrayList<>();
                for (int i = 0; i < navigationPoints.size(); i++) {
                    MapData.DeviceNavigationPointDataInfo deviceNavigationPointDataInfo = navigationPoints.get(i);

                    PointBean pointBean = new PointBean();
                    pointBean.setX(deviceNavigationPointDataInfo.getX());
                    pointBean.setY(deviceNavigationPointDataInfo.getY());
                    pointBean.setPhi(deviceNavigationPointDataInfo.getPhi());
                    pointBean.setPoint_id(deviceNavigationPointDataInfo.getPointId());
                    pointBean.setPoint_type(deviceNavigationPointDataInfo.getPointType());
                    pointBean.setStatus(deviceNavigationPointDataInfo.getStatus());
                    pointBeans.add(pointBean);
                }
                if (mGlobalView != null) {
                    Log.i("RobotMapApi", "parseDeviceNavigationPointDataInfo --> " + pointBeans.toString());
                    mGlobalView.updateNavigationPoseList(pointBeans);
                }
            }
        }
    }

    /**
     * Walks the rooms once and builds four parallel outputs: CleanRoom entries for mCleanPlanInfo,
     * room-to-material pairs, room-to-type pairs and per-room history preferences. A room counts
     * as enabled when roomClean is 1; rooms 1, 2, 3 with roomClean 1, 0, 1 report count 3 and set
     * {1, 3}. It must run after parseAllMapInfo, since it writes into mCleanPlanInfo without
     * creating it.
     */
    private void parseRoomData(MapData.RobotMap robotMap) {
        List<MapData.RoomDataInfo> roomDataInfoList = robotMap.getRoomDataInfoList();
        if (roomDataInfoList != null) {
            mMatericalInfo = new MatericalInfo();
            mAIRelationInfo = new AIRelationInfo();
            List<AIRelationInfo.RoomTypeRef> roomTypeRefs = new ArrayList<>();
            List<MatericalInfo.Materical> matericalList = new ArrayList<>();
            List<CleanPlanInfo.CleanRoom> roomList = new ArrayList<>();
            List<RoomHistoryBean> mRoomHistoryBeanList = new ArrayList<>();
            HashSet<Byte> roomIdList = new HashSet<>();
            for (MapData.RoomDataInfo roomDataInfo : roomDataInfoList) {
                Log.e(TAG, "parseRoomData: ---" + roomDataInfo);
                CleanPlanInfo.CleanRoom cleanRoom = new CleanPlanInfo.CleanRoom();

                // Room ids are narrowed to byte here and in the link and chain code, so rooms are
                // matched by the low 8 bits of their id throughout.
                cleanRoom.setRoomId((byte) roomDataInfo.getRoomId());
                cleanRoom.setCleanName(roomDataInfo.getRoomName());
                cleanRoom.setCleanState((byte) roomDataInfo.getCleanState());
                cleanRoom.setmX(roomDataInfo.getRoomNamePost().getX());
                cleanRoom.setmY(roomDataInfo.getRoomNamePost().getY());
                cleanRoom.setMaterialId(roomDataInfo.getMeterialId());
                cleanRoom.setEnable(roomDataInfo.getRoomClean() == 1);
                roomList.add(cleanRoom);
                if (roomDataInfo.getRoomClean() == 1) {
                    roomIdList.add(cleanRoom.getRoomId());
                }

                //房间材质信息
                MatericalInfo.Materical materical = new MatericalInfo.Materical();
                materical.setMatericalId((byte) roomDataInfo.getMeterialId());
                materical.setRoomId((byte) roomDataInfo.getRoomId());
                matericalList.add(materical);
                // 房间AI类型数据
                AIRelationInfo.RoomTypeRef roomTypeRef = new AIRelationInfo.RoomTypeRef();
                roomTypeRef.setRoom_id((byte) roomDataInfo.getRoomId());
                roomTypeRef.setRoom_type_id(roomDataInfo.getRoomTypeId());
                roomTypeRefs.add(roomTypeRef);

                RoomHistoryBean roomHistory = new RoomHistoryBean();
                roomHistory.setRoomId(roomDataInfo.getRoomId());
                roomHistory.setRoomName(roomDataInfo.getRoomName());
                roomHistory.setCleanMode(roomDataInfo.getCleanPerfer().getCleanMode());
                roomHistory.setWaterLevel(roomDataInfo.getCleanPerfer().getWaterLevel());
                roomHistory.setWindPower(roomDataInfo.getCleanPerfer().getWindPower());
                roomHistory.setTwiceClean(roomDataInfo.getCleanPerfer().getTwiceClean());
                mRoomHistoryBeanList.add(roomHistory);
            }
            // Replaces the room list of the plan parseAllMapInfo just created, then pushes the
            // whole plan to the view a second time.
            mCleanPlanInfo.setmCleanRoomNumber(roomList.size());
            mCleanPlanInfo.setmCleanRoomList(roomList);
            if (mCleanPlanInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseRoomData: --> " + mCleanPlanInfo.toString());
                mGlobalView.updateCleanPlan(mCleanPlanInfo);
            }

            mMatericalInfo.setMatericalList(matericalList);
            if (mMatericalInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseRoomData: --> " + mMatericalInfo.toString());
                mGlobalView.updateMatericalInfo(mMatericalInfo.getMatericalList());
            }

            mAIRelationInfo.setmRoomTypeRefList(roomTypeRefs);
            if (mAIRelationInfo != null && mGlobalView != null) {
                Log.i("RobotMapApi", "parseRoomData: --> " + mAIRelationInfo.toString());
                mGlobalView.setRoomTypeList(mAIRelationInfo.getmRoomTypeRefList());
            }

            if (mMapListener != null) {
                mMapListener.onRoomEnableInfo(getMapHeadId(), roomDataInfoList.size(), roomIdList);
            }

            // Room history is reported only while a view exists, even though building it does not
            // use the view.
            if (onRoomHistoryInfoListener != null && mGlobalView != null) {
                onRoomHistoryInfoListener.onRoomHistory(mRoomHistoryBeanList);
            }
        }
    }


    /**
     * Protobuf counterpart of parseRoomLink: the matrix is row-major N by N over the current room
     * list, and a nonzero byte at row i, column j links room j to room i. With rooms 5 and 7 and
     * matrix {0,1,1,0}, 5 maps to [7] and 7 to [5]. A matrix shorter than N*N throws out to the
     * caller's catch, which skips the remaining sections.
     */
    private void parseDeviceRoomMatrix(MapData.RobotMap robotMap) {
        MapData.DeviceRoomMatrix deviceRoomMatrix = robotMap.getRoomMatrix();
        if (deviceRoomMatrix.hasMatrix()) {
            byte[] matrix = deviceRoomMatrix.getMatrix().toByteArray();
            Log.i("RobotMapApi", "parseDeviceRoomMatrix: " + Arrays.toString(matrix));
            if (mCleanPlanInfo == null || matrix == null || matrix.length < 1) {
                return;
            }
            List<CleanPlanInfo.CleanRoom> roomList = mCleanPlanInfo.getCleanRoomList();
            if (roomList == null || roomList.isEmpty()) {
                LogUtils.i(TAG, "parseRoomLink roomList : null");
                return;
            }
            int size = roomList.size();
            if (mRoomLinkMap == null) {
                mRoomLinkMap = new HashMap<>();
            }
            // Cleared in place rather than replaced, so references obtained from getRoomLinkMap
            // see the new links.
            mRoomLinkMap.clear();
            Set<Byte> set = new HashSet<>();
            int displacement = 0; //匹配数据List的位移
            for (int i = 0; i < size; i++) {
                CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
                List<Byte> linkRoomList = new ArrayList<>();
                for (int j = 0; j < size; j++) {
                    byte flag = matrix[displacement];
                    set.add(flag);
                    if (flag != 0) {
                        linkRoomList.add(roomList.get(j).getRoomId());
                    }
                    displacement++;
                }
                mRoomLinkMap.put(cleanRoom.getRoomId(), linkRoomList);
                LogUtils.i(TAG, "parseDeviceRoomMatrix roomId : " + cleanRoom.getRoomId() + " -> " + linkRoomList.toString());
            }
        }
    }

    /**
     * Rebuilds the door list from protobuf room chains: points are copied with their room id, each
     * chain is rotated so a run of door points wrapping past the list end becomes contiguous,
     * points whose value is -1 are dropped, runs collapse to their first point, and the result is
     * sorted.
     */
    private void parseDeviceRoomChainDataInfo(MapData.RobotMap robotMap) {
        List<MapData.DeviceRoomChainDataInfo> roomChainList = robotMap.getRoomChainList();
        if (roomChainList == null) {
            return;
        }
        // Clears the drawn chain before rebuilding; an empty chain list still ends with
        // updateChain on an empty door list.
        resetChainMap();
        mCleanRoomChain = new CleanRoomChain();
        List<CleanRoomChain.OneRoomChain> mChainList = new ArrayList<>();
        for (MapData.DeviceRoomChainDataInfo roomChain : roomChainList) {
            List<MapData.DeviceChainPointDataInfo> chainDataInfoList = roomChain.getPointsList();
            CleanRoomChain.OneRoomChain oneRoomChain = new CleanRoomChain.OneRoomChain();
            List<CleanRoomChain.ChainPoint> mPointList = new ArrayList<>();
            for (int i = 0; i < chainDataInfoList.size(); i++) {
                CleanRoomChain.ChainPoint chainPoint = new CleanRoomChain.ChainPoint();
                MapData.DeviceChainPointDataInfo dataInfo = roomChain.getPoints(i);
                chainPoint.setX((short) dataInfo.getX());
                chainPoint.setY((short) dataInfo.getY());
                chainPoint.setValue((byte) dataInfo.getValue());
                chainPoint.setmRoomId((byte) roomChain.getRoomId());
                mPointList.add(chainPoint);
            }
            oneRoomChain.setmRoomId(roomChain.getRoomId());
            oneRoomChain.setmPointList(mPointList);
            mChainList.add(oneRoomChain);
        }
        mCleanRoomChain.setmRoomCount(mChainList.size());
        mCleanRoomChain.setmChainList(mChainList);

        if (mCleanRoomChain != null) {

            mDoorList = new ArrayList<>();
            mDoorList.clear();

            List<CleanRoomChain.ChainPoint> doorList = new ArrayList<>();
            for (int i = 0; i < mChainList.size(); i++) {
                CleanRoomChain.OneRoomChain oneRoomChain = mChainList.get(i);
                List<CleanRoomChain.ChainPoint> points = oneRoomChain.getmPointList();

                // Rotation example: values [3,3,-1,-1,3] become [-1,-1,3,3,3] after two moves, so
                // the three 3s are collected in the order last, first, second. A chain with no -1
                // point is rotated a full turn back to its starting order. The rotation changes
                // the point list stored in mCleanRoomChain itself.
                int mLen = points.size();
                // 旋转点列表，直到首点的值为 -1
                for (int j = 0; j < mLen && points.get(0).getValue() != -1; j++) {
                    CleanRoomChain.ChainPoint chinPoint = points.get(0);
                    points.remove(0);
                    points.add(mLen - 1, chinPoint);
                }

                for (int k = 0; k < mLen; k++) {
                    if (points.get(k).getValue() != -1) {
                        doorList.add(points.get(k));
                    }
                }
            }
            int length = doorList.size();
            if (length > 1) {
                Set<Byte> set = new HashSet<>();

                for (CleanRoomChain.ChainPoint chain : doorList) {
                    set.add(chain.getValue());
                }
                Log.i(TAG, "updateChain: --->> set: " + set);
                Iterator<Byte> iterator = set.iterator();
                while (iterator.hasNext()) {
                    int index = iterator.next();
                    ArrayList<CleanRoomChain.ChainPoint> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        if (index == doorList.get(i).getValue()) {
                            list.add(doorList.get(i));
                        }
                    }
                }
            }
            // Keeps a point only when its value or room differs from the last kept one: points
            // (3,r1), (3,r1), (4,r1), (3,r2) keep the first, third and fourth. The state is not
            // reset between rooms.
            int flag = -1;
            int mRoomId = -1;
            for (int i = 0; i < doorList.size(); i++) {
                CleanRoomChain.ChainPoint chain = doorList.get(i);
                if (flag != chain.getValue() || (flag == chain.getValue() && mRoomId != chain.getmRoomId())) {
                    mDoorList.add(chain);
                    flag = chain.getValue();
                    mRoomId = chain.getmRoomId();
                }
            }
            // Sorted by ChainPoint's own ordering before it goes to the view.
            Collections.sort(mDoorList);
            Log.e(TAG, "parseDeviceRoomChainDataInfo: ---<< mDoorList " + mDoorList.toString());

        }
        if (mGlobalView != null) {
            mGlobalView.updateChain(mDoorList);
        }
    }

    /**
     * Both lists hold the same AIObject instances; one goes to the view's AI object layer with the
     * object count, the other to the pet protection update along with isAllHouseMap and 0.0f. An
     * existing AIRelationInfo is kept, so the room type refs set by parseRoomData survive.
     */
    private void parseObjectDataInfo(MapData.RobotMap robotMap, boolean isAllHouseMap) {
        List<MapData.ObjectDataInfo> objectsList = robotMap.getObjectsList();
        if (objectsList != null) {
            if (mAIRelationInfo == null) {
                mAIRelationInfo = new AIRelationInfo();
            }
            List<AIObject> aiObjectList1 = new ArrayList<>();
            List<AIObject> aiObjectList = new ArrayList<>();
            for (MapData.ObjectDataInfo objectDataInfo : objectsList) {
                AIObject aiObject = new AIObject();
                aiObject.setId(objectDataInfo.getObjectId());
                aiObject.setType_id(objectDataInfo.getObjectTypeId());
                aiObject.setCustom_name(objectDataInfo.getObjectName());
                aiObject.setConfirm((byte) objectDataInfo.getConfirm());
                aiObject.setmX(objectDataInfo.getX());
                aiObject.setmY(objectDataInfo.getY());
                aiObject.setImageUrl(objectDataInfo.getUrl());
                aiObjectList1.add(aiObject);

                aiObjectList.add(aiObject);
            }
            mAIRelationInfo.setAIObjectList(aiObjectList);
            Log.i(TAG, "parseObjectDataInfo: " + aiObjectList);
            if (mGlobalView != null) {
                mGlobalView.setAiObjectList(mAIRelationInfo.getAIObjectList(), mAIRelationInfo.getObjectCount());
                mGlobalView.updatePetProtectonData(aiObjectList1, isAllHouseMap, 0.0f);
            }
        }
    }

    /**
     * Converts each furniture entry into a MatericalSpecialInfo with its outline points and sends
     * the list to the view; mMatericalSpecialInfo itself is reset to a new instance and does not
     * receive the list.
     */
    private void parsFurnitureDataInfo(MapData.RobotMap robotMap) {
        List<MapData.FurnitureDataInfo> furnitureDataInfos = robotMap.getFurnitureInfoList();
        if (furnitureDataInfos != null) {
            LogUtils.i(TAG, "parsFurnitureDataInfo: " + furnitureDataInfos.toString());
            mMatericalSpecialInfo = new MatericalSpecialInfo();
            List<MatericalSpecialInfo> matericalSpecialInfos = new ArrayList<>();
            for (MapData.FurnitureDataInfo furnitureDataInfo : furnitureDataInfos
            ) {
                MatericalSpecialInfo matericalSpecialInfo = new MatericalSpecialInfo();
                matericalSpecialInfo.setId(furnitureDataInfo.getId());
                matericalSpecialInfo.setTypeId(furnitureDataInfo.getTypeId());
                List<MapData.DevicePointInfo> pointsList = furnitureDataInfo.getPointsList();
                List<MatericalSpInfo.Pose> poseList = new ArrayList<>();
                for (int i = 0; i < pointsList.size(); i++) {
                    MapData.DevicePointInfo devicePointInfo = furnitureDataInfo.getPoints(i);
                    MatericalSpInfo.Pose pose = new MatericalSpInfo.Pose();
                    pose.setmX(devicePointInfo.getX());
                    pose.setmY(devicePointInfo.getY());
                    poseList.add(pose);
                }
                matericalSpecialInfo.setmPoseList(poseList);
                matericalSpecialInfos.add(matericalSpecialInfo);
                int type = matericalSpecialInfo.getTypeId();

            }
            LogUtils.i(TAG, "parsFurnitureDataInfo:--- " + matericalSpecialInfos.toString());
            if (mGlobalView != null) {
                mGlobalView.updatemMatericalSpecialInfo(matericalSpecialInfos);
            }
        }
    }

    /**
     * Builds the house list, filling a map name that arrives empty from the entry with the same
     * map id in mCleanPlanInfo's map list: a house map with id 4 and no name takes the name listed
     * for id 4, and stays empty when no entry matches.
     */
    private void parsHouseInfo(MapData.RobotMap robotMap) {
        List<MapData.HouseInfo> houses = robotMap.getHouseInfosList();
        if (houses != null) {
            mHouseLinkInfo = new HouseLinkInfo();
            List<HouseLinkInfo.House> houseList = new ArrayList<>();
            for (MapData.HouseInfo houseInfo : houses) {
                HouseLinkInfo.House house = new HouseLinkInfo.House();
                house.setId(houseInfo.getId());
                house.setHouseName(houseInfo.getName());
                house.setMapCount(houseInfo.getCurMapCount());
                List<HouseLinkInfo.Map> mapList = new ArrayList<>();
                for (int i = 0; i < houseInfo.getMapsCount(); i++) {
                    HouseLinkInfo.Map map = new HouseLinkInfo.Map();
                    int mmapId = houseInfo.getMaps(i).getMapHeadId();
                    map.setMapId(mmapId);
                    String mmapName = houseInfo.getMaps(i).getMapName();
                    if (mCleanPlanInfo != null && TextUtils.isEmpty(mmapName)) {
                        List<CleanPlanInfo.MapInfo> mapInfoList = mCleanPlanInfo.getMapList();
                        for (int j = 0; j < mapInfoList.size(); j++) {
                            if (mmapId == mapInfoList.get(j).getMapHeadId()) {
                                mmapName = mapInfoList.get(j).getMapName();
                                break;
                            }
                        }
                    }
                    map.setMapName(mmapName);
                    mapList.add(map);
                }
                house.setMapList(mapList);
                houseList.add(house);
            }
            if (mHouseLinkInfo != null) {
                mHouseLinkInfo.setHouseCount(houseList.size());
                mHouseLinkInfo.setHouseList(houseList);
                Log.i(TAG, "parsHouseInfo: " + mHouseLinkInfo.toString());
                if (mHouseListener != null) {
                    mHouseListener.onUpdateHouseList(mHouseLinkInfo.getHouseList());
                }
            }
        }
    }

    /**
     * 解析设备状态信息
     *
     * @param mask
     * @param buffer
     */
    private void parseStatus(int mask, ByteBuffer buffer) {
        // Each binary section parser reads only when its mask bit is set, and the section
        // constructors advance the shared buffer, so these must run in stream order.
        if ((mask & MAP_STATUS) > 0) {
            mStatusInfo = new StatusInfo(buffer);
            LogUtils.i(TAG, "StatusInfo -> " + mStatusInfo);
        }
    }

    /**
     * 地图信息
     *
     * @param mask
     * @param buffer
     */
    private void parseMapHead(int mask, ByteBuffer buffer) {
        // Also records the map id, which parseCleanPlan may overwrite later in the same packet.
        if ((mask & MAP_DATA) > 0) {
            mMapHeadInfo = new MapHeadInfo(buffer);
            LogUtils.i(TAG, "MapHeadInfo -> " + mMapHeadInfo);
            mMapHeadId = mMapHeadInfo.getMapHeadId();
        }
    }

    /**
     * 轨迹信息
     *
     * @param mask
     * @param buffer
     */
    private void parseHistoryHead(int mask, ByteBuffer buffer) {
        // The history is only stored here; updateMap later sends it to the view and copies its
        // pose id.
        if ((mask & MAP_HISTORY) > 0) {
            mHistoryHeadInfo = new HistoryHeadInfo(buffer);
            LogUtils.i(TAG, "HistoryHeadInfo -> " + mHistoryHeadInfo);
        }
    }

    /**
     * 充电点信息
     *
     * @param mask
     * @param buffer
     */
    private void parseRobotCharge(int mask, ByteBuffer buffer) {
        if ((mask & MAP_CHARGE) > 0) {
            mRobotChargeInfo = new RobotChargeInfo(buffer);
            LogUtils.i(TAG, "RobotChargeInfo -> " + mRobotChargeInfo);
        }
    }

    /**
     * 虚拟墙的信息解析
     *
     * @param mask
     * @param buffer
     */
    private void parseWallList(int mask, ByteBuffer buffer) {
        if ((mask & MAP_WALL) > 0) {
            mWallListInfo = new AreaListInfo(buffer);
            LogUtils.i(TAG, "WallListInfo -> " + mWallListInfo);
        }
    }

    /**
     * 禁区的信息解析
     *
     * @param mask
     * @param buffer
     */
    private void parseAreaList(int mask, ByteBuffer buffer) {
        if ((mask & MAP_AREA) > 0) {
            mAreaListInfo = new AreaListInfo(buffer);
            LogUtils.i(TAG, "AreaListInfo -> " + mAreaListInfo);
        }
    }

    /**
     * 定点的解析
     *
     * @param mask
     * @param buffer
     */
    private void parseSpot(int mask, ByteBuffer buffer) {
        if ((mask & MAP_SPOT) > 0) {
            mSpotInfo = new SpotInfo(buffer);
            LogUtils.i(TAG, "SpotInfo -> " + mSpotInfo);
        }
    }

    /**
     * 当前设备的位置信息
     *
     * @param mask
     * @param buffer
     */
    private void parseRobotPose(int mask, ByteBuffer buffer) {
        // Unlike the other sections, the pose is sent to the view right away and sent again by
        // updateMap.
        if ((mask & MAP_ROBOT) > 0) {
            mRobotPoseInfo = new RobotPoseInfo(buffer);
            LogUtils.i(TAG, "RobotPoseInfo -> " + mRobotPoseInfo);
            mGlobalView.updateRobotPosition(mRobotPoseInfo);
        }
    }

    /**
     * 清扫规划信息
     *
     * @param mask
     * @param buffer
     */
    private void parseCleanPlan(int mask, ByteBuffer buffer) {
        // An empty remainder means the bit was set without plan bytes: the old plan is kept and no
        // callbacks fire. Without a MapListener the plan and its map id are still stored, only the
        // callbacks are skipped.
        if ((mask & MAP_CLEAN_PLAN) > 0) {
            try {
                if (buffer.remaining() == 0) {
                    LogUtils.i(TAG, "parseCleanPlan -> null");
                    return;
                }
                mCleanPlanInfo = new CleanPlanInfo(buffer);
                LogUtils.i(TAG, "CleanPlanInfo -> " + mCleanPlanInfo);
                // The plan's own map id becomes the current id, overriding the one taken from the
                // map head.
                mMapHeadId = mCleanPlanInfo.getMapHeadId();
                if (mMapListener == null) {
                    return;
                }

                if (mCleanPlanInfo.getCleanRoomList() != null && mCleanPlanInfo.getCleanRoomList().size() > 0) {
                    mMapListener.onFirstCleanListener();
                }

                mMapListener.onUpdateMapList(mCleanPlanInfo.getMapList());

                int cleanPlanId = mCleanPlanInfo.getCurrentCleanPlanId();
                List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList = mCleanPlanInfo.getRoomCleanPlanList();
                mMapListener.onUpdateCleanPlanList(cleanPlanId, roomCleanPlanList);
            } catch (Exception e) {
                Log.e(TAG, "parseCleanPlan: Exception--> " + e);
            }

        }
    }

    /**
     * 解析房间链接信息。房间链接解析要放在房间数据parse后面
     *
     * @param mask
     * @param buffer
     */
    private void parseRoomLink(int mask, ByteBuffer buffer) {
        // Reads N*N bytes row by row, N being the clean plan's room count: byte j of row i links
        // room j to room i. With no rooms, no clean plan or fewer than N*N bytes left, nothing is
        // consumed and the old links stay. Each room's own link list is cleared and refilled, and
        // that same list object goes into mRoomLinkMap.
        if ((mask & MAP_ROOM_LINK) > 0) {
            try {
                List<CleanPlanInfo.CleanRoom> roomList = mCleanPlanInfo.getCleanRoomList();
                if (roomList == null || roomList.isEmpty()) {
                    LogUtils.i(TAG, "parseRoomLink roomList : " + roomList);
                    return;
                }
                int size = roomList.size();
                int length = buffer.remaining();
                if (length < size * size) {
                    LogUtils.e(TAG, "parseRoomLink error -> size : " + size + ", length : " + length);
                    return;
                }
                if (mRoomLinkMap == null) {
                    mRoomLinkMap = new HashMap<>();
                }
                mRoomLinkMap.clear();
                for (int i = 0; i < size; i++) {
                    CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
                    List<Byte> linkRoomList = cleanRoom.getLinkRoomList();
                    linkRoomList.clear();
                    for (int j = 0; j < size; j++) {
                        byte flag = buffer.get();
                        if (flag != 0) {
                            linkRoomList.add(roomList.get(j).getRoomId());
                        }
                    }
                    mRoomLinkMap.put(cleanRoom.getRoomId(), linkRoomList);
                    LogUtils.i(TAG, "parseRoomLink roomId : " + cleanRoom.getRoomId() + " -> " + linkRoomList.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "parseRoomLink: Exception--->" + e);
            }
        }
    }

    /**
     * 解析可清扫房间信息，并同步房间的启用状态
     */
    private void parseRoomEnable(int mask, ByteBuffer buffer) {
        // Reads the enabled-room set, reports it, then marks each clean-plan room enabled exactly
        // when its id is in the set. If the constructor throws, the previous RoomEnableInfo stays
        // in the field and is applied again; with no clean plan nothing is reported.
        if ((mask & MAP_ROOM_ENABLE) > 0) {
            try {
                mRoomEnableInfo = new RoomEnableInfo(buffer);
            } catch (Exception e) {
                LogUtils.e(TAG, "parseRoomEnable Exception : ", e);
            }
            LogUtils.i(TAG, "RoomEnableInfo -> " + mRoomEnableInfo);
            if (mRoomEnableInfo == null) {
                return;
            }
            HashSet<Byte> roomIdList = mRoomEnableInfo.getRoomId();
            if (roomIdList != null) {
                if (mCleanPlanInfo == null) {
                    return;
                }
                // An empty set fires onRoomEnableNotInfo and then onRoomEnableInfo as well, and
                // every room of the plan ends up disabled.
                if (roomIdList.size() <= 0) {
                    if (mMapListener != null) {
                        mMapListener.onRoomEnableNotInfo();
                    }
                }
                if (mMapListener != null) {
                    mMapListener.onRoomEnableInfo(mRoomEnableInfo.getMapHeadId(), mRoomEnableInfo.getSize(), roomIdList);
                }
                List<CleanPlanInfo.CleanRoom> cleanRoomList = mCleanPlanInfo.getCleanRoomList();
                if (cleanRoomList != null && !cleanRoomList.isEmpty()) {
                    for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
                        cleanRoom.setEnable(roomIdList.contains(cleanRoom.getRoomId()));
                    }
                }
            }
        }
    }

    /**
     * Binary counterpart of the door extraction in parseDeviceRoomChainDataInfo. It also collects
     * the first point and the last point of each value group into mRoomPointList.
     */
    private void parseChain(int mask, ByteBuffer buffer) {
        // Without a clean plan the chain bytes are left unread. Rotation, filtering and run
        // collapsing follow parseDeviceRoomChainDataInfo, applied to each room's own tempList.
        if ((mask & MAP_CHAIN) > 0) {
            try {
                if (mCleanPlanInfo == null) {
                    return;
                }
                Log.i(TAG, "parseChain: mCleanPlanInfo +++ ");
                resetChainMap();
                mCleanRoomChain = new CleanRoomChain(buffer);
                List<CleanRoomChain.OneRoomChain> mList = mCleanRoomChain.getmChainList();

                mRoomPointList = new ArrayList<>();
                if (mDoorMap == null) {
                    mDoorMap = new HashMap<>();
                }
                mDoorMap.clear();

                mDoorList = new ArrayList<>();
                mDoorList.clear();
                mRoomPointList.clear();
                int flag = -1;
                int mRoomId = -1;
                for (int i = 0; i < mList.size(); i++) {
                    List<CleanRoomChain.ChainPoint> points = mList.get(i).getmPointList();
                    List<CleanRoomChain.ChainPoint> tempList = new ArrayList<>();
                    // Same rotation as the protobuf path: the head point moves to the end until a
                    // -1 point leads, at most mLen times.
                    int mLen = points.size();
                    // 旋转点列表，直到首点的值为 -1
                    for (int j = 0; j < mLen && points.get(0).getValue() != -1; j++) {

                        CleanRoomChain.ChainPoint chinPoint = points.get(0);
                        points.remove(0);
                        points.add(mLen - 1, chinPoint);
                    }

                    for (int k = 0; k < mLen; k++) {
                        if (points.get(k).getValue() != -1) {
                            tempList.add(points.get(k));
                        }
                    }
                    // For a room with two or more door points, each distinct value adds the room's
                    // first door point and that value's last point: tempList values [3,3,4] add
                    // (first, second 3) for 3 and (first, the 4) for 4, in HashSet order.
                    int length = tempList.size();
                    if (length > 1) {

                        byte flag_ = tempList.get(0).getValue();
                        Set<Byte> set = new HashSet<>();

                        for (CleanRoomChain.ChainPoint chain : tempList) {
                            set.add(chain.getValue());
                        }
                        Iterator<Byte> iterator = set.iterator();
                        while (iterator.hasNext()) {
                            int index = iterator.next();
                            ArrayList<CleanRoomChain.ChainPoint> list = new ArrayList<>();
                            for (int m = 0; m < length; m++) {
                                if (index == tempList.get(m).getValue()) {

                                    list.add(tempList.get(m));
                                }
                            }
                            Log.i(TAG, "updateChain: --->> list: " + list);
                            mRoomPointList.add(tempList.get(0));
                            mRoomPointList.add(list.get(list.size() - 1));

                        }
                    }
                    Log.i(TAG, "parseChain: ---<< tempList " + tempList.toString());
                    // flag and mRoomId are declared outside the room loop, so run collapsing
                    // carries across rooms as in the protobuf path.
                    for (int j = 0; j < tempList.size(); j++) {
                        CleanRoomChain.ChainPoint chain = tempList.get(j);
                        if (flag != chain.getValue() || (flag == chain.getValue() && mRoomId != chain.getmRoomId())) {
                            mDoorList.add(chain);
                            flag = chain.getValue();
                            mRoomId = chain.getmRoomId();
                        }
                    }
                }
                Collections.sort(mDoorList);
                Log.e(TAG, "parseChain: ---<< mList " + mDoorList.toString());
                if (mGlobalView != null) {
                    mGlobalView.updateChain(mDoorList);
                }
            } catch (Exception e) {
                Log.e(TAG, "parseChain: --->>> " + e);
            }
        }


    }

    /**
     * Returns false only for a nonzero checksum, which makes parseGlobalInfo stop; an empty
     * remainder counts as absent and returns true without reading.
     */
    private boolean parsePetsInfo(int mask, ByteBuffer buffer) {
        if ((mask & MAP_AI_PETS) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(TAG, "parsePetsInfo -> null");
                return true;
            }
            mPetsInfo = new PetsInfo(buffer);
            if (mPetsInfo == null) {
                LogUtils.i(TAG, "parsePetsInfo ->mPetsInfo  null");
                return true;
            }
            Log.i(TAG, "parsePetsInfo: --->>> " + mPetsInfo);
            if (mPetsInfo.getCheckSum() != 0) {
                LogUtils.e(TAG, "parsePetsInfo ->  CheckSum  error !!!! 数据出错了  CheckSum: " + mPetsInfo.getCheckSum());
                return false;
            }
            if (mPetsListener != null) {
                mPetsListener.isHasPets(mPetsInfo.getValues());
            }
        }
        return true;
    }

    /**
     * Stores the discern data and checks its checksum; no listener or view is updated from it.
     */
    private boolean parseAIDiscern(int mask, ByteBuffer buffer) {
        if ((mask & MAP_AI_DISCERN) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(TAG, "parseAIDiscern -> null");
                return true;
            }
            mAIDiscernInfo = new AIDiscernInfo(buffer);
            if (mAIDiscernInfo == null) {
                LogUtils.i(TAG, "parseAIDiscern ->mAIDiscernInfo  null");
                return true;
            }
            Log.i(TAG, "parseAIDiscern: --->>> " + mAIDiscernInfo);
            if (mAIDiscernInfo.getCheckSum() != 0) {
                LogUtils.e(TAG, "parseAIDiscern ->  CheckSum  error !!!! 数据出错了  CheckSum: " + mAIDiscernInfo.getCheckSum());
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the whole AIRelationInfo, including any object list set elsewhere, then pushes room
     * types and AI objects to the view after a zero checksum.
     */
    private boolean parseAIRelation(int mask, ByteBuffer buffer) {
        if ((mask & MAP_AI_RELATION) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(TAG, "parseAIRelation -> null");
                return true;
            }
            mAIRelationInfo = new AIRelationInfo(buffer);
            Log.i(TAG, "parseAIRelation: --->>> " + mAIRelationInfo);
            if (mAIRelationInfo == null) {
                Log.i(TAG, "parseAIRelation: --->>>mAIRelationInfo null  ");
                return true;
            }
            if (mAIRelationInfo.getCheckSum() != 0) {
                LogUtils.e(TAG, "parseAIRelation ->  CheckSum  error !!!! 数据出错了" + "CheckSum: " + mAIRelationInfo.getCheckSum());
                return false;
            }

            if (mGlobalView != null) {
                mGlobalView.setRoomTypeList(mAIRelationInfo.getmRoomTypeRefList());
                mGlobalView.setAiObjectList(mAIRelationInfo.getAIObjectList(), mAIRelationInfo.getObjectCount());
            }
        }
        return true;
    }

    /**
     * Same checksum rule; a good house list goes to HouseListener.
     */
    private boolean parseHouseLink(int mask, ByteBuffer buffer) {
        if ((mask & MAP_HOUSE_LINK) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(TAG, "parseHouseLink -> null");
                return true;
            }
            mHouseLinkInfo = new HouseLinkInfo(buffer);
            Log.i(TAG, "parseHouseLink: --->>> " + mHouseLinkInfo);
            if (mHouseLinkInfo == null) {
                Log.i(TAG, "parseHouseLink: --->>>mHouseLinkInfo null  ");
                return true;
            }
            if (mHouseLinkInfo.getCheckSum() != 0) {
                LogUtils.e(TAG, "parseHouseLink ->  CheckSum  error !!!! 数据出错了 CheckSum: " + mHouseLinkInfo.getCheckSum());
                return false;
            }
            if (mHouseListener != null) {
                mHouseListener.onUpdateHouseList(mHouseLinkInfo.getHouseList());
            }
        }
        return true;
    }

    /**
     * Same checksum rule; a good material list goes to the view through updateMatericalInfo.
     */
    private boolean parseMatericalInfo(int mask, ByteBuffer buffer) {
        if ((mask & MAP_MATERICAL_INFO) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(TAG, "parseMatericalInfo -> null");
                return true;
            }
            mMatericalInfo = new MatericalInfo(buffer);
            Log.i(TAG, "parseMatericalInfo: --->>> " + mMatericalInfo);
            if (mMatericalInfo == null) {
                Log.i(TAG, "parseMatericalInfo: --->>>parseMatericalInfo null  ");
                return true;
            }
            if (mMatericalInfo.getCheckSum() != 0) {
                LogUtils.e(TAG, "parseMatericalInfo ->  CheckSum  error !!!! 数据出错了 CheckSum: " + mMatericalInfo.getCheckSum());
                return false;
            }
            if (mGlobalView != null) {
                mGlobalView.updateMatericalInfo(mMatericalInfo.getMatericalList());
            }
        }
        return true;
    }

    /**
     * Set by parseRoomData in the protobuf path or parseMatericalInfo in the binary path.
     */
    public MatericalInfo getMatericalInfo() {
        return mMatericalInfo;
    }

    /**
     * Same checksum rule; a good list goes to the view through updateMatericalSpInfo.
     */
    private boolean parseMatericalSpInfo(int mask, ByteBuffer buffer) {
        if ((mask & MAP_MATERICAL_SP_INFO) > 0) {
            if (buffer.remaining() == 0) {
                LogUtils.i(TAG, "parseMatericalSpInfo -> null");
                return true;
            }
            mMatericalSpInfo = new MatericalSpInfo(buffer);
            Log.i(TAG, "parseMatericalSpInfo: --->>> " + mMatericalSpInfo);
            if (mMatericalSpInfo == null) {
                Log.i(TAG, "parseMatericalSpInfo: --->>>parseMatericalInfo null  ");
                return true;
            }
            if (mMatericalSpInfo.getCheckSum() != 0) {
                LogUtils.e(TAG, "parseMatericalSpInfo ->  CheckSum  error !!!! 数据出错了 CheckSum: " + mMatericalSpInfo.getCheckSum());
                return false;
            }
            if (mGlobalView != null) {
                mGlobalView.updateMatericalSpInfo(mMatericalSpInfo.getMatericalList());
            }
        }
        return true;
    }

    public MapHeadInfo getMapInfo() {
        return mMapHeadInfo;
    }

    /**
     * 更新地图界面
     */
    public void updateMap(int mask) {
        // Pushes stored sections to the view for each set bit, skipping a set bit whose field is
        // null. It uses mGlobalView without a null check, so it needs an existing view.
        if ((mask & MAP_DATA) > 0) {
            if (mMapHeadInfo != null) {
                mGlobalView.updateGlobalMap(mMapHeadInfo);
            }
        }
        if ((mask & MAP_CLEAN_PLAN) > 0) {
            if (mCleanPlanInfo != null) {
                mGlobalView.updateCleanPlan(mCleanPlanInfo);
            }
        }
        if ((mask & MAP_HISTORY) > 0) {
            if (mHistoryHeadInfo != null) {
                List<HistoryPoseInfo> poseInfoList = mHistoryHeadInfo.getHistoryPoseInfo();
                mGlobalView.updateHistoryPath(poseInfoList);
                mPoseId = mHistoryHeadInfo.getPoseId();
            }
        }
        if ((mask & MAP_CHARGE) > 0) {
            if (mRobotChargeInfo != null) {
                mGlobalView.updateChargePosition(mRobotChargeInfo);
            }
        }
        if ((mask & MAP_WALL) > 0) {
            if (mWallListInfo != null) {
                mGlobalView.updateAreaData(true, mWallListInfo);
            }
        }
        if ((mask & MAP_AREA) > 0) {
            if (mAreaListInfo != null) {
                mGlobalView.updateAreaData(false, mAreaListInfo);
            }
        }
        if ((mask & MAP_SPOT) > 0) {
            if (mSpotInfo != null) {
                mGlobalView.updateNavigationPose(mSpotInfo);
            }
        }
        if ((mask & MAP_ROBOT) > 0) {
            if (mRobotPoseInfo != null) {
                mGlobalView.updateRobotPosition(mRobotPoseInfo);
            }
        }
    }

    /**
     * Re-sends the stored plan, which is null before any plan was parsed.
     */
    public void updateCleanPlan() {
        if (mGlobalView != null) {
            mGlobalView.updateCleanPlan(mCleanPlanInfo);
        }
    }

    public void onResume() {
    }

    public void onPause() {
        mIsOnPause = true;
    }

    public float[] coverDrawPoint(float x, float y) {
        if (mGlobalView != null) {
            return mGlobalView.convertDrawPoint(x, y);
        }
        return null;
    }

    public float[] coverDrawViewPoint(float x, float y) {
        if (mGlobalView != null) {
            return mGlobalView.mapPointToViewPointExt(x, y);
        }
        return null;
    }

    public void resetSelectRoom(boolean b) {
        if (mGlobalView != null) {
            mGlobalView.resetSelectRoom(b);
        }
    }

    /**
     * Acts on the view passed in rather than on mGlobalView.
     */
    public void resetSelectRoom(GlobalView globalView) {
        if (globalView != null) {
            Log.e(TAG, "clearRoomList: ----11----------");
            globalView.resetSelectRoom(false);
        }

    }

    public void setMapSelectRoom(GlobalView globalView,Set<Byte> set) {
        if (globalView != null) {

            globalView.setMapSelectRoom(set);
        }

    }


    /**
     * Exceptions from the view's teardown are logged instead of thrown, and the view reference is
     * kept.
     */
    public void onDestroy() {
        try {
            if (mGlobalView != null) {
                mGlobalView.onDestroy();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "onDestroy  " + e);
        }


    }

    public void setCtrlVersionCompare(int ctrlVersionCompare) {
        mCtrlVersionCompare = ctrlVersionCompare;
    }

    /**
     * Binary saved-map list: after decompression comes an int map count, then count pairs of int
     * id and int length, then count blobs of those lengths back to back. Each blob starts with a
     * section mask, and when the clean-plan bit is set a MapHeadInfo and then a CleanPlanInfo are
     * read from it. An invalid count or length, or an empty blob, returns without calling the
     * listener.
     */
    public void parseAllGlobaInfo(byte[] data) {
        byte[] uncompress = null;
        try {
            uncompress = ViewDataCommon.uncompress(data);
        } catch (OutOfMemoryError error) {
            LogUtils.e(TAG, "parseGlobalInfo OutOfMemoryError", error);
        }
        if (uncompress == null) {
            return;
        }
        ArrayList<MemoryMap> memoryMapList = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.allocateDirect(uncompress.length).order(ByteOrder.nativeOrder());
        buffer.put(uncompress).position(0);
        if (buffer.remaining() <= 0) {
            return;
        }
        int mapCount = buffer.getInt();
        // Each table entry is 8 bytes, so the count may not exceed remaining/8: with 100 bytes
        // left at most 12 maps pass.
        if (mapCount < 0 || mapCount > buffer.remaining() / 8) {
            LogUtils.e(TAG, "parseAllGlobaInfo invalid mapCount : " + mapCount);
            return;
        }
        int[] mapIdList = new int[mapCount];
        int[] mapLengthList = new int[mapCount];
        for (int i = 0; i < mapCount; i++) {
            int mapId = buffer.getInt();
            mapIdList[i] = mapId;
            int mapLength = buffer.getInt();
            mapLengthList[i] = mapLength;

            MemoryMap memoryMap = new MemoryMap(mapId, mapLength);
            memoryMapList.add(memoryMap);
        }
        for (int j = 0; j < memoryMapList.size(); j++) {
            MemoryMap memoryMap = memoryMapList.get(j);
            int mapLength = memoryMap.getmMapLength();
            if (mapLength < 0 || mapLength > buffer.remaining()) {
                LogUtils.e(TAG, "parseAllGlobaInfo invalid mapLength : " + mapLength);
                return;
            }
            byte[] data1 = new byte[mapLength];
            buffer.get(data1, 0, data1.length);
            // Each blob gets its own buffer, so a section that reads fewer bytes than its blob
            // cannot shift the next map.
            ByteBuffer buffers = ByteBuffer.allocateDirect(data1.length).order(ByteOrder.nativeOrder());
            buffers.put(data1).position(0);
            if (buffers.remaining() <= 0) {
                return;
            }
            int mask = buffers.getInt();

            // Both head and plan are gated on the clean-plan bit, not on MAP_DATA, so a blob
            // without it yields a MemoryMap with only the id and length given here.
            int flag = mask & MAP_CLEAN_PLAN;
            if (flag > 0) {
                MapHeadInfo mapHeadInfo = new MapHeadInfo(buffers);
                memoryMap.setMapHeadInfo(mapHeadInfo);
            }
            if (flag > 0) {
                if (buffers.remaining() == 0) {
                    LogUtils.i(TAG, "CleanPlanInfo -> null");
                    return;
                }
                CleanPlanInfo cleanPlanInfo = new CleanPlanInfo(buffers);
                memoryMap.setCleanPlanInfo(cleanPlanInfo);
            }
        }

        Log.e(TAG, "parseAllGlobaInfo: " + Arrays.toString(mapIdList) + " , " + Arrays.toString(mapLengthList));
        if (mMapListener != null) {
            mMapListener.onMemoryMapList(memoryMapList);
        }


    }

    /**
     * Protobuf saved-map list, not decompressed as a whole: an int count, then for each map an int
     * id, an int length and that many bytes of one compressed RobotMap. Each MemoryMap keeps the
     * compressed blob, the head, a plan with map list and rooms, the wall list and a name. Any
     * exception, including from a map without a head, abandons the whole list without calling the
     * listener.
     */
    public void parseAllGlobaInfo2(byte[] data) {
        try {
            if (data == null || data.length <= 0) {
                return;
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            buffer.put(data).position(0);

            int mapCount = buffer.getInt();

            Log.i(TAG, "parseAllGlobaInfo_AllMemory: --------->>>>>  data.length:   " + data.length + ", mapCount: " + mapCount);
            ArrayList<MemoryMap> memoryMapList = new ArrayList<>();

            for (int j = 0; j < mapCount; j++) {

                MemoryMap memoryMap = new MemoryMap();
                int mapId = buffer.getInt();
                int mapLength = buffer.getInt();

                Log.i(TAG, "parseAllGlobaInfo_AllMemory: mapId  " + mapId + " , mapLength " + mapLength);

                if (mapLength < 0 || mapLength > buffer.remaining()) {
                    LogUtils.e(TAG, "parseAllGlobaInfo_AllMemory invalid mapLength : " + mapLength);
                    return;
                }
                byte[] data1 = new byte[mapLength];
                buffer.get(data1, 0, data1.length);

                memoryMap.setmMapData(data1);

                byte[] uncompress = ViewDataCommon.uncompress(data1);

                Log.i(TAG, "parseAllGlobaInfo_AllMemory: uncompress bytes  " + uncompress.length);

                MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(uncompress);
                taskBeginDate=robotMap.getMapExtInfo().getTaskBeginDate();
                if (mGlobalView != null) {
                    mGlobalView.setMapRoomList(robotMap.getRoomDataInfoList());
                }
                Log.e(TAG, "parseAllGlobaInfo: " + "    angle= " + robotMap.getMapExtInfo().getAngle());

                // The _AllMemory helpers touch neither the current-map fields nor the view; per
                // map only taskBeginDate and the view's room list change.
                MapHeadInfo mapHeadInfo = parseMapData_AllMemory(robotMap);
                CleanPlanInfo cleanPlanInfo = parseAllMapInfo_AllMemory(robotMap);
                cleanPlanInfo = parseRoomData_AllMemory(robotMap, cleanPlanInfo);

                Log.i(TAG, "parseAllGlobaInfo_AllMemory: mapHeadInfo  " + mapHeadInfo.toString());

                if (cleanPlanInfo != null) {
                    Log.i(TAG, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " + cleanPlanInfo.toString());
                    // Name from the map-list entry with this id; the house lookup below replaces
                    // it whenever a house lists the id, even with an empty name.
                    List<CleanPlanInfo.MapInfo> mapList = cleanPlanInfo.getMapList();
                    for (CleanPlanInfo.MapInfo mapInfo : mapList) {
                        int mapHeadId = mapInfo.getMapHeadId();
                        if (mapHeadId == mapId) {
                            memoryMap.setMapName(mapInfo.getMapName());
                            break;
                        }
                    }
                }

                memoryMap.setmMapId(mapId);
                memoryMap = parsHouseInfo_AllMemory_getHouseMap(robotMap, memoryMap);

                AreaListInfo areaListInfo = parseWallDataInfo_AllMemory(robotMap);

                Log.i(TAG, "parseWallDataInfo_AllMemory  : areaListInfo  " + areaListInfo.toString());

                memoryMap.setmMapLength(mapLength);
                memoryMap.setMapHeadInfo(mapHeadInfo);
                memoryMap.setCleanPlanInfo(cleanPlanInfo);
                Log.i(TAG, "parseWallDataInfo_AllMemory  : cleanPlanInfo  " + cleanPlanInfo.toString());
                memoryMap.setAreaListInfo(areaListInfo);
                memoryMapList.add(memoryMap);
                Log.i(TAG, "parseWallDataInfo_AllMemory22  : memoryMap  " + memoryMap.toString());
            }

            if (mMapListener != null) {
                mMapListener.onMemoryMapList(memoryMapList);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
        }


    }

    /**
     * Linear search of bitmapMapList by map id; returns the first match or null.
     */
    public MemoryMap isDataHasMemoryMap(int mapHeadId) {
        for (int i = 0; i < bitmapMapList.size(); i++) {
            if (mapHeadId == bitmapMapList.get(i).getmMapId()) {
                return bitmapMapList.get(i);
            }
        }
        return null;
    }


    /**
     * Parses one map and merges it into bitmapMapList: an entry with the same id is updated,
     * otherwise a new one is appended, and the listener always gets the whole accumulated list.
     * Calls for ids 3, 5 and 3 again leave two entries, the first updated in place. The map is
     * recorded only when its head id appears in its own map list.
     */
    public void parseAllGlobalInfo3(byte[] data) {
        try {
            // Starts from the raw bytes, so if decompression runs out of memory those bytes are
            // parsed as they are; a null decompression result stops here.
            byte[] uncompress = data;
            try {
                uncompress = ViewDataCommon.uncompress(data);
            } catch (OutOfMemoryError error) {
                LogUtils.e(TAG, "parseGlobalInfo OutOfMemoryError", error);
            }
            if (uncompress == null) {
                return;
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(uncompress.length).order(ByteOrder.nativeOrder());
            buffer.put(uncompress).position(0);

            int mapCount = 1;

            Log.i(TAG, "parseAllGlobaInfo_AllMemory: --------->>>>>  data.length:   " + uncompress.length + ", mapCount: " + mapCount);

            Log.i(TAG, "parseAllGlobaInfo_AllMemory: uncompress bytes  " + uncompress.length);

            MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(uncompress);
            taskBeginDate=robotMap.getMapExtInfo().getTaskBeginDate();
            if (mGlobalView != null) {
                mGlobalView.setMapRoomList(robotMap.getRoomDataInfoList());
            }
            Log.e(TAG, "parseAllGlobaInfo: " + "    angle= " + robotMap.getMapExtInfo().getAngle());

            MapHeadInfo mapHeadInfo = parseMapData_AllMemory(robotMap);
            CleanPlanInfo cleanPlanInfo = parseAllMapInfo_AllMemory(robotMap);
            cleanPlanInfo = parseRoomData_AllMemory(robotMap, cleanPlanInfo);

            Log.i(TAG, "parseAllGlobaInfo_AllMemory: mapHeadInfo  " + mapHeadInfo.toString());

            if (cleanPlanInfo != null) {
                Log.i(TAG, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " + cleanPlanInfo.toString());
                List<CleanPlanInfo.MapInfo> mapList = cleanPlanInfo.getMapList();
                for (CleanPlanInfo.MapInfo mapInfo : mapList) {
                    int mapHeadId = mapInfo.getMapHeadId();
                    if (mapHeadId == mapHeadInfo.getMapHeadId()) {
                        MemoryMap memoryMap;
                        if (isDataHasMemoryMap(mapHeadInfo.getMapHeadId()) != null) {
                            memoryMap = isDataHasMemoryMap(mapHeadInfo.getMapHeadId());
                        } else {
                            memoryMap = new MemoryMap();
                            bitmapMapList.add(memoryMap);
                        }
                        memoryMap.setmMapId(mapHeadInfo.getMapHeadId());
                        memoryMap.setCleanPlanInfo(cleanPlanInfo);
                        memoryMap.setMapName(mapInfo.getMapName());
                        memoryMap.setMapHeadInfo(mapHeadInfo);

                        memoryMap = parsHouseInfo_AllMemory_getHouseMap(robotMap, memoryMap);

                        AreaListInfo areaListInfo = parseWallDataInfo_AllMemory(robotMap);

                        Log.i(TAG, "parseWallDataInfo_AllMemory33  : areaListInfo  " + areaListInfo.toString());
                        Log.i(TAG, "parseWallDataInfo_AllMemor333   : cleanPlanInfo  " + cleanPlanInfo.toString());
                        memoryMap.setAreaListInfo(areaListInfo);
                        break;
                    }
                }
            }

            if (mMapListener != null) {
                mMapListener.onMemoryMapList(bitmapMapList);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
        }


    }

    /**
     * Same wall conversion as parseWallDataInfo, but the result is returned without being stored
     * or sent to the view.
     */
    private AreaListInfo parseWallDataInfo_AllMemory(MapData.RobotMap robotMap) {
        List<MapData.DeviceAreaDataInfo> virtualWalls = robotMap.getVirtualWallsList();
        if (virtualWalls != null) {
            AreaListInfo wallListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> infoList = new ArrayList<>();
            for (MapData.DeviceAreaDataInfo areaData : virtualWalls) {
                AreaListInfo.AreaDataInfo info = new AreaListInfo.AreaDataInfo();
                int areaIndex = areaData.getAreaIndex();
                info.setmId(areaIndex);
                int type = areaData.getType();
                info.setmType(type);
                int pointsCount = areaData.getPointsCount();
                float[] x = new float[pointsCount];
                for (int i = 0; i < pointsCount; i++) {
                    x[i] = areaData.getPoints(i).getX();
                }
                float[] y = new float[pointsCount];
                for (int i = 0; i < pointsCount; i++) {
                    y[i] = areaData.getPoints(i).getY();
                }
                info.setmX(x);
                info.setmY(y);
                info.setmCount(pointsCount);
                infoList.add(info);
            }
            wallListInfo.setAreaCount(infoList.size());
            wallListInfo.setAreaInfoList(infoList);
            return wallListInfo;
        }
        return null;
    }

    /**
     * Fills and returns the plan passed in, adding each room's type id but not its enabled flag;
     * the plan must be non-null.
     */
    private CleanPlanInfo parseRoomData_AllMemory(MapData.RobotMap map, CleanPlanInfo cleanPlanInfo) {
        List<MapData.RoomDataInfo> roomDataInfoList = map.getRoomDataInfoList();
        if (roomDataInfoList != null) {

            List<CleanPlanInfo.CleanRoom> roomList = new ArrayList<>();
            for (MapData.RoomDataInfo roomDataInfo : roomDataInfoList) {
                CleanPlanInfo.CleanRoom cleanRoom = new CleanPlanInfo.CleanRoom();

                cleanRoom.setRoomId((byte) roomDataInfo.getRoomId());
                cleanRoom.setCleanName(roomDataInfo.getRoomName());
                cleanRoom.setCleanState((byte) roomDataInfo.getCleanState());
                cleanRoom.setMaterialId(roomDataInfo.getMeterialId());
                cleanRoom.setRoomTypeId(roomDataInfo.getRoomTypeId());
                cleanRoom.setmX(roomDataInfo.getRoomNamePost().getX());
                cleanRoom.setmY(roomDataInfo.getRoomNamePost().getY());

                roomList.add(cleanRoom);
            }
            cleanPlanInfo.setmCleanRoomNumber(roomList.size());
            cleanPlanInfo.setmCleanRoomList(roomList);
        } else {
            return null;
        }

        return cleanPlanInfo;
    }

    /**
     * Scans every house; the break leaves only the inner loop, so the last house listing the id
     * sets both the house name and the map name.
     */
    private MemoryMap parsHouseInfo_AllMemory_getHouseMap(MapData.RobotMap robotMap, MemoryMap memoryMap) {
        List<MapData.HouseInfo> houses = robotMap.getHouseInfosList();
        if (houses != null) {
            for (MapData.HouseInfo houseInfo : houses) {
                for (int i = 0; i < houseInfo.getMapsCount(); i++) {
                    int mmapId = houseInfo.getMaps(i).getMapHeadId();
                    if (mmapId == memoryMap.getmMapId()) {
                        memoryMap.setHouseName(houseInfo.getName());
                        memoryMap.setMapName(houseInfo.getMaps(i).getMapName());
                        break;
                    }
                }
            }
        }
        return memoryMap;
    }

    /**
     * Same fields as parseMapHead2, returned instead of stored; null when the map has no head.
     */
    private MapHeadInfo parseMapData_AllMemory(MapData.RobotMap robotMap) {

        if (robotMap.hasMapHead()) {
            MapData.MapHeadInfo mapHead = robotMap.getMapHead();
            MapHeadInfo mapHeadInfo = new MapHeadInfo();

            int mapHeadId = mapHead.getMapHeadId();
            mapHeadInfo.setmMapHeadId(mapHeadId);
            int mSizeX = mapHead.getSizeX();
            mapHeadInfo.setmSizeX(mSizeX);
            int mSizeY = mapHead.getSizeY();
            mapHeadInfo.setmSizeY(mSizeY);
            float mMinX = mapHead.getMinX();
            mapHeadInfo.setmMinX(mMinX);
            float mMinY = mapHead.getMinY();
            mapHeadInfo.setmMinY(mMinY);
            float mMaxX = mapHead.getMaxX();
            mapHeadInfo.setmMaxX(mMaxX);
            float mMaxY = mapHead.getMaxY();
            mapHeadInfo.setmMaxY(mMaxY);
            float mResolution = mapHead.getResolution();
            mapHeadInfo.setmResolution(mResolution);

            MapData.MapDataInfo mapData = robotMap.getMapData();
            if (mapData.hasMapData()) {
                byte[] toByteArray = mapData.getMapData().toByteArray();
                mapHeadInfo.setmMap(toByteArray);
            }

            return mapHeadInfo;
        } else {
            return null;
        }

    }

    /**
     * The map count is narrowed to a byte, so 128 maps would be recorded as -128.
     */
    private CleanPlanInfo parseAllMapInfo_AllMemory(MapData.RobotMap robotMap) {
        List<MapData.AllMapInfo> mapInfoList = robotMap.getMapInfoList();
        if (mapInfoList != null) {
            CleanPlanInfo cleanPlanInfo1 = new CleanPlanInfo();
            List<CleanPlanInfo.MapInfo> mapList = new ArrayList<>();
            for (MapData.AllMapInfo mapInfo : mapInfoList) {
                CleanPlanInfo.MapInfo mapInfo1 = new CleanPlanInfo.MapInfo();
                int mapHeadId = mapInfo.getMapHeadId();
                mapInfo1.setmMapHeadId(mapHeadId);
                mapInfo1.setMapName(mapInfo.getMapName());
                mapList.add(mapInfo1);
            }
            byte size = (byte) mapList.size();
            cleanPlanInfo1.setmCleanMapNumber(size);
            cleanPlanInfo1.setmMapList(mapList);

            Log.i(TAG, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " + cleanPlanInfo1.toString());

            return cleanPlanInfo1;
        } else {
            return null;
        }

    }

    /**
     * Colors a grid of one byte per cell: values 60 and up take room palette entry (v-60) mod
     * palette size, 10 to 59 take (v-10) mod size, 1 and 2 share a fixed color, 0 and -1 each get
     * their own, and every other value stays fully transparent. Values 63 and 13 both pick entry
     * 3. Bytes are signed, so raw values above 127 arrive negative and only -1 among them is
     * colored.
     */
    public Bitmap createBitmap(MapHeadInfo mapHeadInfo) {
        byte[] mcuMap = mapHeadInfo.getMap();
        // 每个栅格 4 字节颜色数据
        byte[] colorData = new byte[mcuMap.length * 4];
        for (int i = 0; i < mcuMap.length; i++) {
            if (mcuMap[i] >= 60) {
                setColorData(colorData, i, GridMap.ROOM_COLOR[(mcuMap[i] - 60) % GridMap.ROOM_COLOR.length]);
            } else if (mcuMap[i] >= 10) {
                int roomIndex = mcuMap[i] - 10;
                if (mcuMap[i] >= 60) {
                    roomIndex = mcuMap[i] - 60;
                }
                setColorData(colorData, i, GridMap.ROOM_COLOR[roomIndex % GridMap.ROOM_COLOR.length]);
            } else if (mcuMap[i] != 1 && mcuMap[i] != 2) {
                if (mcuMap[i] == 0) {
                    setColorData(colorData, i, 0xFFE6EAEE);
                } else if (mcuMap[i] == -1) {
                    setColorData(colorData, i, 0xFF4F6680);
                }
            } else {
                setColorData(colorData, i, 0xFFCED2D5);
            }
        }
        return updateBitmap(mapHeadInfo.getSizeX(), mapHeadInfo.getSizeY(), colorData);
    }

    // 按 r, g, b, a 的顺序写入颜色
    private void setColorData(byte[] colorData, int index, int color) {
        // Splits an ARGB int into bytes in r, g, b, a order: for 0xAARRGGBB the cell's four bytes
        // become RR, GG, BB, AA, each cast keeping the low 8 bits of its shift.
        int offset = index * 4;
        colorData[offset] = (byte) (color >> 16);
        colorData[offset + 1] = (byte) (color >> 8);
        colorData[offset + 2] = (byte) color;
        colorData[offset + 3] = (byte) (color >> 24);
    }

    /**
     * Reassembles each cell's four bytes into an ARGB pixel; pixel i is column i mod sizeX of row
     * i / sizeX, row 0 at the bitmap's top. colorData must hold at least sizeX*sizeY*4 bytes, and
     * a zero size in either direction gives null.
     */
    private Bitmap updateBitmap(int sizeX, int sizeY, byte[] colorData) {
        if (sizeX != 0 && sizeY != 0) {
            LogUtils.i(TAG, "createBitmap  sx: " + sizeX + " , sy: " + sizeY);
            Bitmap bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
            int[] pixels = new int[sizeX * sizeY];
            for (int i = 0; i < pixels.length; i++) {
                int offset = i * 4;
                int r = colorData[offset] & 0xff;
                int g = colorData[offset + 1] & 0xff;
                int b = colorData[offset + 2] & 0xff;
                pixels[i] = (colorData[offset + 3] & 0xff) << 24 | r << 16 | g << 8 | b;
            }
            if (!bitmap.isRecycled()) {
                bitmap.setPixels(pixels, 0, sizeX, 0, 0, sizeX, sizeY);
            }
            return bitmap;
        }
        LogUtils.i(TAG, "sx == 0 or sy == 0");
        return null;
    }

    /**
     * Returns a vertically flipped copy, putting grid row 0 at the bottom; the source bitmap is
     * not recycled.
     */
    public Bitmap mirrorConvert(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Y轴反转
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The source is recycled unless createBitmap returned that same object, which keeps the
     * returned bitmap usable.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (resizeBmp.equals(bitmap)) {
            return resizeBmp;
        }
        bitmap.recycle();
        return resizeBmp;
    }

    /**
     * Center-crops to the cropWidth:cropHeight aspect ratio with integer math. A 400 by 300 image
     * at 1:1 gets nh 400, larger than h, so a 300 by 300 square at x 50 is cut; 200 by 400 at 1:1
     * gives a 200 by 200 square at y 100. A zero crop size throws ArithmeticException from the
     * division.
     */
    public static Bitmap ImageCrop(Bitmap bitmap, int cropWidth, int cropHeight, boolean isReCycled) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int retX;
        int retY;
        int nw;
        int nh;
        if (w > h) {
            nh = w * cropHeight / cropWidth;
            if (h > nh) {
                retY = (h - nh) / 2;
                retX = 0;
                nw = w;
            } else {
                nw = cropWidth * h / cropHeight;
                retX = (w - nw) / 2;
                nh = h;
                retY = 0;
            }
        } else {
            int scaled = h * cropWidth / cropHeight;
            if (w <= scaled) {
                nh = cropHeight * w / cropWidth;
                retY = (h - nh) / 2;
                retX = 0;
                nw = w;
            } else {
                retX = (w - scaled) / 2;
                nh = h;
                nw = scaled;
                retY = 0;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(bitmap, retX, retY, nw, nh, null, false);
        // Recycles the source only when asked and when the crop is a different object.
        if (isReCycled && bitmap != null && !bitmap.equals(bmp) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmp;
    }


    /**
     * Stretches to exactly w by h with separate factors: 100 by 50 scaled to 200 by 200 uses 2 for
     * x and 4 for y. The source is recycled afterwards.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null)
            return null;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // 计算缩放比例
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    /**
     * Finds the bounding box of nonzero cells, scanning row-major with index y*sizeX+x, and
     * returns center x, center y, width and height, where width and height are right-left and
     * bottom-top without adding 1. Cells at (2,1) and (6,5) give {4, 3, 4, 4}. A single column or
     * row, one cell or an all-zero grid gives null.
     */
    public int[] getValidArea(MapHeadInfo mapHeadInfo) {
        int left;
        int right;
        int top;
        int bottom;
        int sizeX = mapHeadInfo.getSizeX();
        int sizeY = mapHeadInfo.getSizeY();
        byte[] map = mapHeadInfo.getMap();

        left = sizeX;
        right = 0;
        top = sizeY;
        bottom = 0;
        for (int i = 0; i < sizeY; i++) {
            for (int j = 0; j < sizeX; j++) {
                byte f = map[i * sizeX + j];
                if (f != 0) {
                    if (j < left) {
                        left = j;
                    }
                    if (j > right) {
                        right = j;
                    }
                    if (i < top) {
                        top = i;
                    }
                    if (i > bottom) {
                        bottom = i;
                    }
                }
            }
        }
        LogUtils.i(TAG, "getValidArea -> left : " + left + ", right : " + right + ", top : " + top + ", bottom : " + bottom);
        if (left < right && top < bottom) {
            //取整
            int rx = (int) (((float) (left + right)) / 2);
            int ry = (int) (((float) (top + bottom)) / 2);
            return new int[]{rx, ry, (right - left), (bottom - top)};
        }
        return null;
    }

    /**
     * Maps a grid column to a map coordinate, then scales by GlobalView.mScreenResolution over the
     * map resolution: with minX -5, maxX 5 and sizeX 100, column 50 maps to 0 before scaling.
     */
    private float getGlX(int x, MapHeadInfo mapHeadInfo) {
        return (x * (mapHeadInfo.getMaxX() - mapHeadInfo.getMinX()) / mapHeadInfo.getSizeX() + mapHeadInfo.getMinX()) * GlobalView.mScreenResolution / mapHeadInfo.getResolution();
    }

    /**
     * Same conversion for rows using the y bounds and sizeY.
     */
    private float getGlY(int y, MapHeadInfo mapHeadInfo) {
        return (y * (mapHeadInfo.getMaxY() - mapHeadInfo.getMinY()) / mapHeadInfo.getSizeY() + mapHeadInfo.getMinY()) * GlobalView.mScreenResolution / mapHeadInfo.getResolution();
    }

    /**
     * Draws each room name onto the given bitmap at a pixel derived from the room's label
     * position: x is (roomX - startX) / ratio and y is (realHeight - roomY) / ratio, flipping y.
     * With ratio 0.5, startX 1, roomX 3, realHeight 10 and roomY 4 the text goes at (4, 12).
     */
    public void createRoomTexture(CleanPlanInfo cleanPlanInfo, Context context, Bitmap bitmap, float ratio, float startX, float realWidth, float realHeight) {
        if (cleanPlanInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        if (roomList == null) {
            return;
        }
        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom room = roomList.get(i);
            String cleanName = room.getCleanName();
            float roomX = room.getX();
            int drawX = (int) ((roomX - startX) / ratio);
            float roomY = room.getY();
            int drawY = (int) ((realHeight - roomY) / ratio);
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + cleanName);
            createRoomBitmap(context, bitmap, cleanName, drawX, drawY);
        }
    }

    /**
     * Text size is 12% of the item height dimension, and the text's x is shifted left by half of
     * startY, which is half the padding dimension. With padding 40 and text width 100, width is
     * 140, startY 20 and the text starts at drawX - 10 with drawY as baseline. Canvas needs a
     * mutable bitmap.
     */
    private void createRoomBitmap(Context context, Bitmap drawBitmap, String name, int drawX, int drawY) {
        float temp_dash = context.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        float line_width = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        final int tempTextSize = (int) (0.12f * temp_dash);

        Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        text_paint.setTextSize(tempTextSize);
        text_paint.setColor(0xFF514E4E);//颜色
        int text_width = Math.round(text_paint.measureText(name));

        int width = (int) (line_width + text_width);
        int height = (int) temp_dash;

        Canvas canvas = new Canvas(drawBitmap);

        int startY = (width - text_width) / 2;
        int startX = (height - tempTextSize) / 2;

        if (!TextUtils.isEmpty(name)) {
            canvas.drawText(name, (float) (drawX - startY / 2), (float) (drawY), text_paint);
        }
        canvas.save();
        canvas.restore();
    }

    /**
     * 获取多个的设置点坐标
     */
    public List<PointBean> userGetSettingNavigationPoseMult() {
        // Returns null while no view exists.
        if (null == mGlobalView) {
            return null;
        }
        return mGlobalView.getSettingNavigationPoseMult();
    }

    /**
     * 重置绘制点标志位
     */
    public void resetDrawPointFlag() {
        if (mGlobalView == null) {
            return;
        }
        mGlobalView.setDrawPointFlag();
    }

    /**
     * Set by parseRoomData, parseObjectDataInfo or parseAIRelation; the binary parser replaces it
     * entirely.
     */
    public AIRelationInfo getAIRelationInfo() {
        return mAIRelationInfo;
    }

    public void setRoomType(int mRoomIndex, byte roomTypeId) {
        mGlobalView.setRoomType(mRoomIndex, roomTypeId);
    }

    public void setOnAiObjectListener(GlobalView.OnAiObjectListener onAiObjectListener) {
        if (mGlobalView != null) {
            mGlobalView.setOnAiObjectListener(onAiObjectListener);
        }
    }

    /**
     * Only the binary parseGlobalInfo calls these: onParseFinish once all sections are read,
     * updateMapFinish after the view got them, onRequestRender after the view's render request,
     * and none of them when a checksum fails.
     */
    public interface OnParseMapListener {
        void onParseFinish();

        void updateMapFinish(MemoryMap memoryMap);

        void onRequestRender();
    }

    public void setOnParseMapListener(OnParseMapListener onParseMapListener) {
        this.onParseMapListener = onParseMapListener;
    }

    /**
     * 房间历史信息的监听接口。
     */
    public interface OnRoomHistoryInfoListener {
        /**
         * Called from parseRoomData with one entry per protobuf room, and only while a view
         * exists.
         */
        void onRoomHistory(List<RoomHistoryBean> mRoomHistoryBeanList);
    }

    /**
     * 设置房间历史信息的监听。
     */
    public void setOnRoomHistoryInfoListener(OnRoomHistoryInfoListener onRoomHistoryInfoListener) {
        this.onRoomHistoryInfoListener = onRoomHistoryInfoListener;
    }

}
