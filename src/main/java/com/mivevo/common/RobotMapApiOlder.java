/*
 * Parses robot map payloads into model objects and pushes them into a GlobalView for drawing. Raw
 * messages enter through parseMapData, which queues parseCMDMsg on the view. parseCMDMsg routes by
 * command id and typeId to one of two readers. One is a mask-driven reader that, for each set bit,
 * reads the matching block from a single shared ByteBuffer in a fixed order. The other reads a
 * protobuf RobotMap and fills the same fields section by section. Parsed state (map head, clean
 * plan, room links, chains, AI and material info) stays in fields that later parsers read, so the
 * clean plan has to be parsed before room links, room enables, room matrices and house names.
 * Separate all-maps parsers build MemoryMap lists for the MapListener, and bitmap helpers turn an
 * occupancy grid into a coloured, vertically flipped Bitmap with room labels.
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
import com.mivevo.bean.HistoryHeadInfo;
import com.mivevo.bean.HistoryPoseInfo;
import com.mivevo.bean.HouseLinkInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.bean.MatericalSpInfo;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 地图处理类
 *
 */
@SuppressWarnings("ALL")
public class RobotMapApiOlder {
    private static final String TAG = "RobotMapApi";

    /**
     * 最大划分房间个数
     */
    public static final int MAX_AREA_NUM = 10;

    /**
     * 全局信息
     */
    public static final int MAP_STATUS = 0x0001;// 状态

    /**
     * Bit flags tested against the mask word at the head of a legacy global-info payload. For each
     * set bit, parseGlobalInfo reads the matching block from the shared buffer in the order its
     * parsers are called.
     */
    public static final int MAP_DATA = 0x0002;// 地图数据
    public static final int MAP_DATA_SPOT = 0x0003;
    /**
     * Shares the value 0x0002 with MAP_DATA, so a mask test against either constant is the same
     * test.
     */
    public static final int MAP_DATA_AREA = 0x0002;// region
    public static final int MAP_HISTORY = 0x0004;// 历史路径
    public static final int MAP_CHARGE = 0x0008;// 回坞位置
    public static final int MAP_WALL = 0x0010;// 虚拟墙
    public static final int MAP_AREA = 0x0020;// 禁区
    public static final int MAP_SPOT = 0x0040;// 导航点
    public static final int MAP_ROBOT = 0x0080;// 机器人位置
    public static final int MAP_AREA_MEMORY = 0x0100;//房间记忆
    public static final int MAP_SPOT_MEMORY = 0x0200; //目标点记忆
    public static final int MAP_IDLE_WALL = 0x0400; //空闲时虚拟墙
    public static final int MAP_CLEAN_PLAN = 0x0800; //清扫计划
    public static final int MAP_ROOM_LINK = 0x1000; //房间连通性
    public static final int MAP_ROOM_ENABLE = 0x2000; //房间开启关闭
    /**
     * Tested by parseChain, which parseGlobalInfo calls only for device types other than 3 and 10
     * to 14.
     */
    public static final int MAP_CHAIN = 0x4000;//门槛
    /**
     * This flag and the five below it, through MAP_MATERICAL_SP_INFO, are read only when
     * deviceType is 21. Each block's parsed checksum must be 0, or the rest of the payload is
     * abandoned.
     */
    public static final int MAP_AI_PETS = 0x020000; //宠物保护
    public static final int MAP_AI_DISCERN= 0x100000; //AI对象
    public static final int MAP_AI_RELATION = 0x200000; //AI对象与类型 绑定信息
    public static final int MAP_HOUSE_LINK = 0x400000; //家绑定地图
    public static final int MAP_MATERICAL_INFO = 0x800000; //地板材质信息
    public static final int MAP_MATERICAL_SP_INFO = 0x1000000; //地板材质信息
    public static final int MAP_SPOT_LIST = 0x2000000;
    public static final int MAP_ROOM_HISTORY_INFO = 0x04000000; //房间配置信息修改


    /**
     * Mutable, not final. MAP_DATA_ALL copies this value once during class initialisation, so
     * reassigning this field later does not change MAP_DATA_ALL.
     */
    public static int MAP_DATA_ALL_TEMP = 32667899;
    /**
     * Also mutable. MAP_DATA_IDLE_WALL is final and computed from this value during class
     * initialisation, so reassigning MAP_DATA_ALL afterwards leaves MAP_DATA_IDLE_WALL as it was.
     */
    public static int MAP_DATA_ALL = MAP_DATA_ALL_TEMP;

    public static int MAP_DATA_ALL_NEW = 1;
    /**
     * ORs the MAP_IDLE_WALL bit onto the initial MAP_DATA_ALL value.
     */
    public static final int MAP_DATA_IDLE_WALL = MAP_DATA_ALL | MAP_IDLE_WALL; //空闲时包含 虚拟墙

    /**
     * Command id that parseCMDMsg routes to parseAllGlobalInfo3 when typeId is 1 and to
     * parseAllGlobaInfo for any other typeId.
     */
    public static final int  MAP_ID_PUSH_ALL_GLOBAL_MAP_INFO = 0x0FB6 ;

    /**
     * Device command ids. None of 0x0FA1 to 0x0FAE is handled by parseCMDMsg, which switches only
     * on 0x0FAF, 0x0FB0, 0x0FB1, 0x0FB3 and 0x0FB6.
     */
    public static final int DEVICE_MAP_GLOBAL_DATA = 0x0FA1;// 地图数据
    public static final int DEVICE_MAP_LIDAR_DATA = 0x0FA2;// 激光雷达数据
    public static final int DEVICE_MAP_POSITION_DATA = 0x0FA3;// 定位数据
    public static final int DEVICE_MAP_PATH_DATA = 0x0FA4;// 腹贴地图数据
    public static final int DEVICE_MAP_NAVIGATE_DATA = 0x0FA5;// nv存储 多点记忆数据
    public static final int DEVICE_MAP_ROBOT_HISTORY = 0x0FA6;// 历史轨迹
    public static final int DEVICE_MAP_RESET = 0x0FA7;// 重置
    public static final int DEVICE_COVER_PATH = 0x0FA8;// 清扫轨迹
    public static final int DEVICE_ROBOT_HISTORY_EXT = 0x0FA9;// 历史轨迹
    public static final int DEVICE_LOCAL_DATA_EXT = 0x0FAA;// 实时定位数据
    public static final int DEVICE_COVER_PATH_EXT = 0x0FAB;// 清扫轨迹
    public static final int DEVICE_MAP_CHARGE_POSITION = 0x0FAC;//充电坐标信息上报下发
    public static final int DEVICE_MAP_NAVIGATION_POSE = 0x0FAD;// 多点设置信息
    public static final int DEVICE_MAP_ROBOT_HISTORY_POSE = 0x0FAE; //历史轨迹信息 用在记忆模式

    /**
     * Requesting global info and pushing it share one parse path in parseCMDMsg. The request id
     * also clears mIsOnPause first.
     */
    public static final int MAP_GET_GLOBAL_INFO = 0x0FAF;
    public static final int MAP_PUSH_GLOBAL_INFO = 0x0FB0;
    /**
     * Position pushes carry a raw pose buffer. It is decoded into RobotPoseInfo only once the view
     * reports an initialised map; earlier pushes are dropped.
     */
    public static final int MAP_PUSH_POSITION_INFO = 0x0FB1;

    public static final int DEVICE_DELETE_HISTORY_MAP = 0x0FB4;// 删除历史地图

    public static final int MAP_ID_PUSH_HAS_WAITING_BE_SAVED_INFO  = 0x0FB5 ;

    public static final int MAP_PUSH_COVER_INFO = 0x0FB2; //实时清扫轨迹

    /**
     * Charge-position pushes hand the raw bytes straight to the view, again only after the map is
     * initialised.
     */
    public static final int MAP_PUSH_CHARGE_POSITION_INFO = 0x0FB3; //充电坐标信息上报下发


    /**
     * Rendering surface that parse results are pushed into. It is created lazily by initMapView
     * and is null until then, which is why most wrappers below check it before use.
     */
    private GlobalView mGlobalView;
    /**
     * Selects the legacy layout. Types 3 and 10 to 14 read a 2-byte mask and skip the room link,
     * room enable and chain parsers. Type 21 also reads the six AI and material blocks. In the
     * protobuf path, type 21 additionally feeds the room matrix to parseRoomLink.
     */
    private int deviceType;

    /**
     * Pose id of the last history path sent to the view. It is copied from HistoryHeadInfo by
     * updateMap and by parseDeviceHistoryPoseInfo.
     */
    private int mPoseId;
    /**
     * Maps each room id to the ids of the rooms it connects to. It is built from an N×N byte
     * matrix, where N is the room count of mCleanPlanInfo, and is cleared and refilled in place by
     * parseRoomLink or parseDeviceRoomMatrix.
     */
    private Map<Byte, List<Byte>> mRoomLinkMap;
    private Map<Byte, List<Byte>> mDoorMap;
    /**
     * Threshold chains per room. Replaced by parseChain in the legacy path and by
     * parseDeviceRoomChainDataInfo in the protobuf path.
     */
    private CleanRoomChain mCleanRoomChain;
    /**
     * One chain point per detected door, derived from the room chains, sorted and then passed to
     * the view's updateChain.
     */
    private List<CleanRoomChain.ChainPoint> mDoorList;
    private List<CleanRoomChain.ChainPoint> mRoomPointList;
    /**
     * Set by onPause and cleared when a MAP_GET_GLOBAL_INFO command arrives.
     */
    private boolean mIsOnPause;

    // 按顺序排列如下
    private StatusInfo mStatusInfo;
    /**
     * Map header plus occupancy grid; its id is mirrored in mMapHeadId when it is parsed.
     */
    private MapHeadInfo mMapHeadInfo;
    private HistoryHeadInfo mHistoryHeadInfo;
    private RobotChargeInfo mRobotChargeInfo;
    private AreaListInfo mWallListInfo;
    private AreaListInfo mAreaListInfo;
    private SpotInfo mSpotInfo;
    private RobotPoseInfo mRobotPoseInfo;
    /**
     * Central room and map list. parseRoomLink, parseRoomEnable, parseChain and
     * parseDeviceRoomMatrix read it, and parsHouseInfo reads its map list, so it must be filled
     * before them. In the protobuf path, parseAllMapInfo creates it and parseRoomData then adds
     * the rooms.
     */
    private CleanPlanInfo mCleanPlanInfo;
    private RoomEnableInfo mRoomEnableInfo;

    /**
     * Blocks read only for deviceType 21 in the legacy path. mAIRelationInfo, mHouseLinkInfo,
     * mMatericalInfo and mMatericalSpInfo are also rebuilt by the protobuf parsers.
     */
    private PetsInfo mPetsInfo;
    private AIDiscernInfo mAIDiscernInfo;
    private AIRelationInfo mAIRelationInfo;
    private HouseLinkInfo mHouseLinkInfo;
    private MatericalInfo mMatericalInfo;
    private MatericalSpInfo mMatericalSpInfo;

    private HouseListener mHouseListener;

    /**
     * Last global payload, returned by getCacheGlobal. The legacy path stores the compressed
     * input, and only when both the MAP_DATA and MAP_CLEAN_PLAN bits are set. parseGlobalInfo2
     * stores the uncompressed protobuf bytes instead.
     */
    private byte[] mCacheGlobal = null;

    private MapListener mMapListener;
    private MapInfoListener mMapInfoListener;
    private PetsListener mPetsListener;
    private StatusListener mStatusListener;

    public boolean add_new_plan = false;
    private String mGlobalMd5;
    /**
     * Id of the current map, -1 until a header or clean plan is parsed. In a legacy payload,
     * parseCleanPlan overwrites the value that parseMapHead set earlier.
     */
    private int mMapHeadId = -1;

    private OnParseMapListener onParseMapListener;

    private int mCtrlVersionCompare = -1;

    private OnRoomHistoryInfoListener onRoomHistoryInfoListener;


    /**
     * Does nothing. The view is attached later through initMapView, and the view-dependent methods
     * need that to have happened.
     */
    public RobotMapApiOlder() {
    }

    /**
     * Forwards to the view without a null check, so it must be called after initMapView; the same
     * holds for updateMatericalInfo below.
     */
    public void upRoomMaterial(byte roomId, int matericalId) {
        mGlobalView.updateMatericalForRoom(roomId, matericalId);
    }

    public void updateMatericalInfo(List<MatericalInfo.Materical> matericalList) {
        mGlobalView.updateMatericalInfo(matericalList);
    }

    /**
     * Returns the live map, not a copy. It is null until a room link or room matrix block has been
     * parsed, and later parses clear and refill the same instance the caller holds.
     */
    public Map getRoomLinkMap(){
        return mRoomLinkMap;
    }

    public void setPetsListener(PetsListener listener) {
        mPetsListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    public void setMapListener(MapListener listener) {
        mMapListener = listener;
    }

    /**
     * This setter and the similar ones below forward the listener only if the view exists. A
     * listener set before initMapView is dropped and is not applied later.
     */
    public void setRectAreaPosListener(GlobalView.RectAreaPosListener listener) {
        if(mGlobalView != null){
            mGlobalView.setRectAreaPosListener(listener);
        }
    }

    public void setRobotPoseDetectListener(GlobalView.RobotPoseDetectListener listener) {
        if(mGlobalView != null){
            mGlobalView.setRobotPoseDetectListener(listener);
        }
    }

    public void setSpotDetectListener(GlobalView.SpotDetectListener listener){
        if(mGlobalView != null){
            mGlobalView.setSpotDetectListener(listener);
        }
    }

    public void setChargeBaseDetectListener(GlobalView.ChargeBaseDetectListener listener){
        if(mGlobalView != null){
            mGlobalView.setChargeBaseDetectListener(listener);
        }
    }

    public void setDeleteVWallRectListener(GlobalView.DeleteVWallRectListener listener){
        if(mGlobalView != null){
            mGlobalView.setDeleteVWallRectListener(listener);
        }
    }

    public void setMapDataParseListener(MapDataParseListener listener){
        if(mGlobalView != null){
            mGlobalView.setMapDataParseListener(listener);
        }
    }

    public void setRoomListener(GlobalView.RoomListener listener) {
        if(mGlobalView != null){
            mGlobalView.setRoomListener(listener);
        }
    }

    public void setHouseListener(HouseListener listener) {
        mHouseListener = listener;
    }

    public void updateRoomSelect2(List<Integer> planIdList){
        if(mGlobalView!= null){
            mGlobalView.updateRoomSelect2(planIdList);
        }
    }

    /**
     * Creates the view only once; later calls reuse the same instance and add it to the given
     * layout after removing the layout's current children. addView requires the view to have no
     * parent, so it must not still be attached to another layout.
     */
    public void initMapView(Context context, FrameLayout frameLayout) {
        if(mGlobalView == null){
            mGlobalView = new GlobalView(context);
        }
        if(frameLayout.getChildCount() != 0){
            frameLayout.removeAllViews();
        }
        frameLayout.addView(mGlobalView);
    }

    /**
     * Creates the view without attaching it to any layout; does nothing if a view already exists.
     */
    public void initMapView(Context context){
        if(mGlobalView == null){
            mGlobalView = new GlobalView(context);
        }
    }

    /**
     * Builds a separate view for one saved map. It is not stored in mGlobalView, so none of the
     * parse or listener methods here reach it.
     */
    public void initMemoryMapView(Context context, FrameLayout frameLayout, MapHeadInfo info){
        GlobalView memoryView = new GlobalView(context);
        if(frameLayout.getChildCount() != 0){
            frameLayout.removeAllViews();
        }
        frameLayout.addView(memoryView);
        memoryView.updateGlobalMap(info);
        memoryView.requestRender();
    }

    public GlobalView getGlobalView() {
        return mGlobalView;
    }

    /**
     * Stored even when there is no view, because parseGlobalInfo reads deviceType directly. The
     * view receives the type only if it already exists, so a view created later does not get it
     * from here.
     */
    public void setDeviceType(int type) {
        deviceType = type;
        if(mGlobalView != null){
            mGlobalView.setDeviceType(type);
        }
    }

    public void resetMap() {
        LogUtils.i(TAG, "resetMap");
        if (mGlobalView != null) {
            mGlobalView.resetMap();
        }
    }

    public void resetChainMap(){
        if (mGlobalView != null) {
            mGlobalView.resetChainMap();
        }
    }

    public void clearMd5() {
        LogUtils.i(TAG, "clearMd5");
        if (mGlobalView != null) {
            mGlobalView.clearMd5();
        }
    }

    /**
     * Entry point for raw device messages. With no view the message is dropped. Otherwise
     * parseCMDMsg runs later inside a Runnable handed to the view's queueEvent. buf is captured by
     * reference, so the caller must not overwrite it before that Runnable runs.
     */
    public void parseMapData(final int rs_cmd, final byte[] buf, final int type) {
        if (mGlobalView == null) {
            return;
        }

        mGlobalView.queueEvent(new Runnable() {
            @Override
            public void run() {
                parseCMDMsg(rs_cmd, buf, mGlobalView, type);
            }
        });
    }

    /**
     * Unlike parseMapData, this does not check mGlobalView, so initMapView must have run. The
     * render request follows the grid update inside the same queued Runnable.
     */
    public void updateGridMap(final List<Byte> planIdList){
        mGlobalView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlobalView.updateGridMap(planIdList);
                mGlobalView.requestRender();
            }
        });
    }

    public void setBackground(Drawable drawable) {
        if(mGlobalView != null){
            mGlobalView.setBackground(drawable);
        }
    }

    public void setCurrentCleanMode(int cleanMod, boolean isStartClean) {
        if(mGlobalView != null){
            mGlobalView.setCleanMode(cleanMod, isStartClean);
        }
    }

    public void setIsSelectRoom(boolean isSelectRoom) {
        if(mGlobalView != null){
            mGlobalView.setIsSelectRoom(isSelectRoom);
        }
    }

    public void resetEnableRoom() {
        if(mGlobalView != null){
            mGlobalView.resetEnableRoom();
        }
    }

    /**
     * No null check here, nor in getIsEdit, userGetSettingNavigationPose, getAreaData,
     * getAreaByteInfo, reLocation, getEventMode, setRoomText or setRoomType; all of them require a
     * created view.
     */
    public int getCleanMode() {
        return mGlobalView.getCleanMode();
    }

    public boolean getIsEdit() {
        return mGlobalView.getIsEdit();
    }

    public void setEdit(boolean edit){
        if(mGlobalView != null){
            mGlobalView.setAreaEdit(edit);
        }
    }

    public int getAreaNumber(boolean isWall) {
        if(mGlobalView != null){
            return mGlobalView.getAreaNumber(isWall);
        }else{
            return 0;
        }
    }

    public void clearAreaMap(){
        if(mGlobalView != null){
            mGlobalView.clearAreaMap();
        }
    }

    /**
     * addType is passed straight through. addCleanArea always passes 1, while addWallArea passes
     * the caller's type.
     */
    public void createRectMap(boolean isWall, int addType){
        if(mGlobalView != null){
            mGlobalView.addAreaRect(isWall, addType);
        }
    }

    public void updateAreaData(boolean isWall, int cnt, Vector<Integer> areaIds,
            Vector<Integer> types, Vector<float[]> areaPoints){
        if(mGlobalView != null){
            mGlobalView.updateAreaData(isWall, cnt, areaIds, types, areaPoints);
        }
    }

    public void setShowArea(boolean isWirtualWall) {
        if(mGlobalView != null){
            mGlobalView.setShowArea(isWirtualWall);
        }
    }

    public boolean isChangeArea() {
        if(mGlobalView != null){
            return mGlobalView.isChangeArea();
        }
        return false;
    }

    public void restoreWall() {
        if(mGlobalView != null){
            mGlobalView.restoreArea();
        }
    }

    public boolean isMapInitialized(){
        if(mGlobalView != null){
            return mGlobalView.isMapInitialized();
        }else{
            return false;
        }
    }

    public void clearNavigationPose(){
        if(mGlobalView != null){
            mGlobalView.clearNavigationPose();
        }
    }

    /**
     * Returns the area count seen before adding, not after. With 3 existing areas it adds a
     * fourth, turns on edit mode and returns 3; with 10 it adds nothing and returns 10. A missing
     * view also returns 0, which looks the same as an empty map.
     */
    public int addCleanArea(boolean isWirlWall) {
        if(mGlobalView == null){
            return 0;
        }
        int maxCount = mGlobalView.getAreaNumber(isWirlWall);

        if (maxCount < MAX_AREA_NUM) {
            createRectMap(isWirlWall, 1);
            setEdit(true);
        }

        return maxCount;
    }

    /**
     * Same cap and return rule as addCleanArea, but the new rectangle's type comes from areaType.
     */
    public int addWallArea(boolean isWirlWall, int areaType) {
        if(mGlobalView == null){
            return 0;
        }
        int maxCount = mGlobalView.getAreaNumber(isWirlWall);

        if (maxCount < MAX_AREA_NUM) {
            createRectMap(isWirlWall, areaType);
            setEdit(true);
        }
        return maxCount;
    }

    public float[] userGetSettingNavigationPose(){
        return mGlobalView.getSettingNavigationPose();
    }

    public Vector<float[]> getAreaData(){
        return mGlobalView.getAreaData();
    }

    public List<AreaByteInfo> getAreaByteInfo(){
        return mGlobalView.getAreaByteInfo();
    }

    public void reLocation() {
        mGlobalView.reLocation();
    }

    public int getEventMode() {
        return mGlobalView.getEventMode();
    }

    public void setRoomText(String text) {
        mGlobalView.setRoomText(text);
    }

    /**
     * Returns the shared instance, which parseRoomEnable and parseRoomLink change in place (room
     * enable flags and link lists). It is null before the first plan is parsed.
     */
    public CleanPlanInfo getCleanPlanInfo() {
        return mCleanPlanInfo;
    }

    public CleanRoomChain getCleanRoomChain(){
        return mCleanRoomChain;
    }

    public void setCurrentCleanPlanId(int currentPlanId) {
        if(mGlobalView != null){
            mGlobalView.setCurrentCleanPlanId(currentPlanId);
        }
    }

    public void setRoomEnableEdit(boolean isEdit) {
        if(mGlobalView != null){
            mGlobalView.setRoomEnableEdit(isEdit);
        }
    }

    /**
     * Dispatches one message by command id and ignores unknown ids. For global info, typeId 1 or 2
     * selects the protobuf parser and any other value the mask-driven byte layout. For the
     * all-maps id, typeId 1 selects parseAllGlobalInfo3.
     */
    public void parseCMDMsg(int cmd, byte[] data, GlobalView surface, int typeId) {
        switch (cmd) {

            // No break here: a request clears the pause flag and then falls through to the same
            // parse as a push.
            case MAP_GET_GLOBAL_INFO:
                mIsOnPause = false;
            case MAP_PUSH_GLOBAL_INFO:

                // Only OutOfMemoryError is caught at this level.
                try {
                    if ((typeId == 1) || (typeId == 2)) {
                        parseGlobalInfo2(data, typeId);
                    }else{
                        parseGlobalInfo(data);
                    }
                } catch (OutOfMemoryError e) {
                    LogUtils.e(TAG, "parseGlobalInfo : " + e);
                }

                break;
            case MAP_PUSH_POSITION_INFO:
                if(surface.isMapInitialized()){
                    // Copies the data into a direct buffer in native byte order, so RobotPoseInfo
                    // reads multi-byte fields in this host's order, the same convention as the
                    // other byte parsers here.
                    ByteBuffer localBuffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
                    localBuffer.put(data).position(0);
                    surface.updateRobot(new RobotPoseInfo(localBuffer));
                }
                break;
            case MAP_PUSH_CHARGE_POSITION_INFO:
                if(surface.isMapInitialized()){
                    surface.updateChargePosition(data);
                }
                break;
            case MAP_ID_PUSH_ALL_GLOBAL_MAP_INFO:
                if(typeId == 1){
                    parseAllGlobalInfo3(data);
                }else {
                    parseAllGlobaInfo(data);
                }
                break;

            default:
                break;

        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public byte[] getCacheGlobal(){
        return mCacheGlobal;
    }

    /**
     * Decodes the legacy payload: uncompress it, read the leading mask, then let each block parser
     * read its block from the shared buffer when its bit is set. Each block is read from where the
     * previous one stopped, so the call order below must match the payload's block order.
     */
    public void parseGlobalInfo(byte[] data) {
        ByteUtils.getMD5String(data);
        byte[] bytes = null;
        try {
            // An OutOfMemoryError here leaves bytes null, and the parse ends without touching any
            // field.
            bytes = ViewDataCommon.uncompress(data);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "parseGlobalInfo OutOfMemoryError", e);
        }
        if (bytes == null) {
            return;
        }

        LogUtils.i(TAG, "parseGlobalInfo bytes.length = " + bytes.length + ",bytes=" + Arrays.toString(bytes));

        int mask;

        ByteBuffer localBuffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        localBuffer.put(bytes).position(0);
        // Device types 3 and 10 to 14 read a 2-byte mask, all other types a 4-byte one. getShort
        // sign-extends, but the flags tested for those types are all below 0x8000, so the masking
        // results are unaffected.
        if (deviceType == 3 || deviceType == 10
                || deviceType == 11 || deviceType == 12
                || deviceType == 13 || deviceType == 14) {
            mask = localBuffer.getShort();
        } else {
            mask = localBuffer.getInt();
        }

        // Caches the compressed input only when both the map and clean-plan bits are set. For
        // example, mask 0x0802 qualifies but 0x0002 alone does not.
        if ((mask & MAP_DATA) > 0 && (mask & RobotMapApiOlder.MAP_CLEAN_PLAN) > 0){
            mCacheGlobal = data;
        }
        LogUtils.w(TAG, "parseGlobalInfo mask : " + mask+" -> "+ Integer.toBinaryString(mask));
        LogUtils.w(TAG, "parseGlobalInfo buffer : " + localBuffer.toString());
        // Each parser reads its block only when its bit is set. For example, mask 0x0083 reads the
        // status, map head and robot pose blocks back to back and skips every other parser.
        try {
            parseStatus(mask, localBuffer);
            parseMapHead(mask, localBuffer);
            parseHistoryHead(mask, localBuffer);
            parseRobotCharge(mask, localBuffer);
            parseWallList(mask, localBuffer);
            parseAreaList(mask, localBuffer);
            parseSpot(mask, localBuffer);
            parseRobotPose(mask, localBuffer);
            parseCleanPlan(mask, localBuffer);
            // For device types 3 and 10 to 14 the room link, enable and chain parsers are not
            // called, so the buffer is not advanced for those blocks even if their bits are set.
            if (deviceType != 3 && deviceType != 10
                        && deviceType != 11 && deviceType != 12
                        && deviceType != 13 && deviceType != 14) {
                    parseRoomLink(mask, localBuffer);
                    parseRoomEnable(mask, localBuffer);
                    parseChain(mask, localBuffer);
                }
            // Only type 21 reads the AI and material blocks. A non-zero checksum in any of them
            // returns at once, which skips onParseFinish, updateMap, updateMapFinish and the final
            // render request for this payload.
            if(deviceType == 21){
                if(!parsePetsInfo(mask, localBuffer)){
                    return ;
                }

                if(!parseAIDiscern(mask, localBuffer)){
                    return ;
                }

                if(!parseAIRelation(mask, localBuffer)){
                    return ;
                }

                if(!parseHouseLink(mask, localBuffer)){
                    return ;
                }
                if(!parseMatericalInfo(mask, localBuffer)){
                    return ;
                }
                if(!parseMatericalSpInfo(mask, localBuffer)){
                    return ;
                }

            }
            // onParseFinish fires before updateMap pushes the fields to the view and
            // updateMapFinish fires after it, so a listener can act on either side of the view
            // update.
            if(onParseMapListener != null){
                onParseMapListener.onParseFinish();
            }
            updateMap(mask);
            if(onParseMapListener != null){
                onParseMapListener.updateMapFinish();
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo Exception", e);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "parseGlobalInfo --->OutOfMemoryError", e);
        }
        // Also reached after an exception in a block parser, so the view redraws whatever was
        // applied before the failure.
        mGlobalView.requestRender();
        if(onParseMapListener != null){
            onParseMapListener.onRequestRender();
        }
    }




    /**
     * protobuf 地图协议
     * @param data
     * @param typeId
     */
    public void parseGlobalInfo2(byte[] data, int typeId) {

        // Decodes a compressed protobuf RobotMap and applies each section. Order matters where one
        // step reads state another sets: parseAllMapInfo must create mCleanPlanInfo before
        // parseRoomData adds rooms to it, and parseRoomData must run before parseDeviceRoomMatrix
        // reads the room list. parsHouseInfo also reads the map list that parseAllMapInfo built.
        if(data == null || data.length < 1) return;

        LogUtils.i(TAG, "parseGlobalInfo data.length = " + data.length);
        byte[] bytes = null;
        try {
            // Any Exception during uncompression ends the parse. An OutOfMemoryError is not an
            // Exception, so it propagates to the catch in parseCMDMsg.
            bytes = ViewDataCommon.uncompress(data);
        }catch (Exception e){
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }

        if (bytes == null || bytes.length < 1) {
            return;
        }

        LogUtils.i(TAG, "parseGlobalInfo bytes.length = " + bytes.length);
        try {

            // Cached before parsing, so getCacheGlobal returns these bytes even if parseFrom then
            // fails.
            mCacheGlobal = bytes;
            MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(bytes);
            Log.e(TAG, "parseGlobalInfo:  MapType= " + robotMap.getMapType());
            Log.e(TAG, "parseGlobalInfo:     angle= " + robotMap.getMapExtInfo().getAngle());

            parseMapHead2(robotMap);
            parseAllMapInfo(robotMap);
            parseDeviceHistoryPoseInfo(robotMap);
            // typeId 2 skips the charge station and robot pose, so neither those fields nor the
            // view's positions are changed by this payload; typeId 1 applies both.
            if(typeId != 2){
                parseChargePoseInfo(robotMap);
                parseRobotPoseInfo(robotMap);
            }
            parseWallDataInfo(robotMap);
            parseAreaDataInfo(robotMap);
            parseDeviceNavigationPointDataInfo(robotMap);
            parseRoomData(robotMap);
            parseDeviceRoomMatrix(robotMap);
            parseDeviceRoomChainDataInfo(robotMap);
            // false is passed on as the pet-protect flag to the view's updatePetProtectonData.
            parseObjectDataInfo(robotMap, false);
            parsFurnitureDataInfo(robotMap);
            parsHouseInfo(robotMap);
            // For device type 21 the room matrix bytes also go to parseRoomLink, which fills each
            // room's own link list as well.
            if(deviceType == 21 && robotMap.getRoomMatrix().hasMatrix()){
                byte[] matrix = robotMap.getRoomMatrix().getMatrix().toByteArray();
                ByteBuffer localBuffer = ByteBuffer.allocateDirect(matrix.length).order(ByteOrder.nativeOrder());
                localBuffer.put(matrix).position(0);
                // A mask with only the room-link bit lets the legacy parser run on the raw matrix
                // bytes. It needs at least N×N bytes for N rooms; with fewer it logs and returns
                // without changing the links.
                int mask = MAP_ROOM_LINK;
                parseRoomLink(mask,localBuffer);
            }

            if (mGlobalView != null){
                mGlobalView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseGlobalInfo:    " + e);
        }

    }

    /**
     * Runs the same section sequence as parseGlobalInfo2 with typeId 1, except that house info is
     * not parsed. It also leaves mCacheGlobal unchanged and skips the type-21 room-link step.
     */
    public void parseGlobalInfoRecord(byte[] data) {
        if(data == null ){
            return;
        }

        byte[] bytes = null;
        try {
            bytes = ViewDataCommon.uncompress(data);
        }catch (Exception e){
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
            return ;
        }
        if(bytes == null ){
            return;
        }
        LogUtils.i(TAG, "parseGlobalInfoRecord bytes.length = " + bytes.length);
        try {
            MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(bytes);
            LogUtils.i(TAG, "parseGlobalInfoRecord  angle = " + robotMap.getMapExtInfo().getAngle());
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
            if (mGlobalView != null ){
                mGlobalView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "parseGlobalInfo:    " + e);
        }

    }

    /**
     * Replaces mMapHeadInfo and mMapHeadId only when the message has a map head. The grid bytes
     * are copied only if map data is present; otherwise setmMap is never called on the new header.
     */
    private void parseMapHead2(MapData.RobotMap robotMap){

        if(robotMap.hasMapHead()){
            MapData.MapHeadInfo mapHead = robotMap.getMapHead();
            mMapHeadInfo = new MapHeadInfo();
            mMapHeadId = mapHead.getMapHeadId();
            mMapHeadInfo.setmMapHeadId(mapHead.getMapHeadId());
            mMapHeadInfo.setmSizeX(mapHead.getSizeX());
            mMapHeadInfo.setmSizeY(mapHead.getSizeY());
            mMapHeadInfo.setmMinX(mapHead.getMinX());
            mMapHeadInfo.setmMinY(mapHead.getMinY());
            mMapHeadInfo.setmMaxX(mapHead.getMaxX());
            mMapHeadInfo.setmMaxY(mapHead.getMaxY());
            mMapHeadInfo.setmResolution(mapHead.getResolution());
            //设置网格地图
            MapData.MapDataInfo mapData = robotMap.getMapData();
            if(mapData.hasMapData()) {
                mMapHeadInfo.setmMap(mapData.getMapData().toByteArray());
            }

            if(mMapHeadInfo != null && mGlobalView != null){
                Log.i(TAG, "parseMapHead: --> " + mMapHeadInfo.toString());
                mGlobalView.updateGlobalMap(mMapHeadInfo);
            }

        }

    }


    private void parseAllMapInfo(MapData.RobotMap robotMap) {

        List<MapData.AllMapInfo> mapInfoList = robotMap.getMapInfoList();

        LogUtils.d(TAG, "TTT_list33--->" + mapInfoList.toString());

        // Protobuf list getters return an empty list rather than null, so this branch always runs.
        // mCleanPlanInfo is replaced by a fresh plan holding only the map list, which drops rooms
        // from any earlier parse until parseRoomData adds this payload's rooms.
        if(mapInfoList != null){

            mCleanPlanInfo = new CleanPlanInfo();
            List<CleanPlanInfo.MapInfo> mapList = new ArrayList<>();
            for (MapData.AllMapInfo allMapInfo : mapInfoList){
                CleanPlanInfo.MapInfo mapInfo = new CleanPlanInfo.MapInfo();
                mapInfo.setmMapHeadId(allMapInfo.getMapHeadId());
                mapInfo.setMapName(allMapInfo.getMapName());
                mapList.add(mapInfo);
            }

            mCleanPlanInfo.setmMapList(mapList);

            if(mCleanPlanInfo != null && mGlobalView != null){
                Log.i(TAG, "parseAllMapInfo: --> " + mCleanPlanInfo.toString());
                    mGlobalView.updateCleanPlan(mCleanPlanInfo);
            }

            Log.i(TAG, "parseAllMapInfo: --> " + mCleanPlanInfo.toString());
            if (mCleanPlanInfo != null){
                // Both the map-info listener and the map listener receive the same map list.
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
        this.mMapInfoListener = mapInfoListener;
    }

    /**
     * Runs only when the message has a history pose. Points are copied one for one with the update
     * flag narrowed to a byte, then the list goes to the view's updateHistoryPath and mPoseId is
     * taken from the head.
     */
    private void parseDeviceHistoryPoseInfo(MapData.RobotMap robotMap) {

        if(robotMap.hasHistoryPose()){

            mHistoryHeadInfo = new HistoryHeadInfo();

            mHistoryHeadInfo.setmPoseId(robotMap.getHistoryPose().getPoseId());

            List<MapData.DeviceCoverPointDataInfo> pointsList = robotMap.getHistoryPose().getPointsList();

            if(pointsList != null){

                List<HistoryPoseInfo> historyPoseInfoList = new ArrayList<>();

                for (MapData.DeviceCoverPointDataInfo deviceCoverPointDataInfo : pointsList){

                    HistoryPoseInfo historyPoseInfo = new HistoryPoseInfo();
                    historyPoseInfo.setPoseX(deviceCoverPointDataInfo.getX());
                    historyPoseInfo.setPoseY(deviceCoverPointDataInfo.getY());
                    // The cast keeps only the low 8 bits; for example, 300 becomes 44.
                    historyPoseInfo.setUpdate((byte) deviceCoverPointDataInfo.getUpdate());

                    historyPoseInfoList.add(historyPoseInfo);
                }

                mHistoryHeadInfo.setmHistoryPoseInfo(historyPoseInfoList);
            }

            if(mHistoryHeadInfo != null && mGlobalView != null){

                Log.i(TAG, "parseDeviceHistoryPoseInfo: --> " + mHistoryHeadInfo.toString());
                    List<HistoryPoseInfo> historyPoseInfoList = mHistoryHeadInfo.getHistoryPoseInfo();
                    mGlobalView.updateHistoryPath(historyPoseInfoList);
                    mPoseId = mHistoryHeadInfo.getPoseId();
            }

        }

    }

    /**
     * Runs only when the charge station is present; otherwise mRobotChargeInfo and the view keep
     * the previous charge position.
     */
    private void parseChargePoseInfo(MapData.RobotMap robotMap) {

        if(robotMap.hasChargeStation()){

            MapData.DevicePoseDataInfo devicePoseDataInfo = robotMap.getChargeStation();
            mRobotChargeInfo = new RobotChargeInfo();
            mRobotChargeInfo.setmPoseX(devicePoseDataInfo.getX());
            mRobotChargeInfo.setmPoseY(devicePoseDataInfo.getY());
            mRobotChargeInfo.setmPosePhi(devicePoseDataInfo.getPhi());

            if(mRobotChargeInfo != null && mGlobalView != null){
                Log.i(TAG, "parseChargePoseInfo: --> " + mRobotChargeInfo.toString());
                mGlobalView.updateChargePosition(mRobotChargeInfo);
            }

        }

    }

    /**
     * Runs only when a current pose is present. The update field is narrowed to a byte, as for the
     * history points.
     */
    private void parseRobotPoseInfo(MapData.RobotMap robotMap) {

        if(robotMap.hasCurrentPose()){

            MapData.DeviceCurrentPoseInfo deviceCurrentPoseInfo = robotMap.getCurrentPose();

            Log.i(TAG, "parseRobotPoseInfo: " + deviceCurrentPoseInfo);

            mRobotPoseInfo = new RobotPoseInfo();
            mRobotPoseInfo.setmPoseX(deviceCurrentPoseInfo.getX());
            mRobotPoseInfo.setmPoseY(deviceCurrentPoseInfo.getY());
            mRobotPoseInfo.setmPosePhi(deviceCurrentPoseInfo.getPhi());
            mRobotPoseInfo.setmPoseId(deviceCurrentPoseInfo.getPoseId());
            mRobotPoseInfo.setmUpdate((byte) deviceCurrentPoseInfo.getUpdate());

            if(mRobotPoseInfo != null && mGlobalView != null){
                Log.i(TAG, "parseRobotPoseInfo --> " + mRobotPoseInfo.toString());
                mGlobalView.updateRobotPosition(mRobotPoseInfo);
            }

        }

    }

    /**
     * Virtual walls become an AreaListInfo with parallel x and y arrays per area, both of length
     * getPointsCount, where index i in each comes from point i. A payload with no walls still
     * replaces mWallListInfo and sends a zero-count list to the view.
     */
    private void parseWallDataInfo(MapData.RobotMap robotMap) {

        List<MapData.DeviceAreaDataInfo> deviceAreaDataInfoList = robotMap.getVirtualWallsList();

        if(deviceAreaDataInfoList != null){

            mWallListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> areaInfoList = new ArrayList<>();
            for (MapData.DeviceAreaDataInfo deviceAreaDataInfo : deviceAreaDataInfoList){

                AreaListInfo.AreaDataInfo areaInfo = new AreaListInfo.AreaDataInfo();
                areaInfo.setmId(deviceAreaDataInfo.getAreaIndex());
                areaInfo.setmType(deviceAreaDataInfo.getType());
                int count = deviceAreaDataInfo.getPointsCount();

                float[] xs = new float[count];
                for (int i = 0; i < count; i++) {
                    xs[i] = deviceAreaDataInfo.getPoints(i).getX();
                }

                float[] ys = new float[count];
                for (int i = 0; i < count; i++){
                    ys[i] = deviceAreaDataInfo.getPoints(i).getY();
                }
                areaInfo.setmX(xs);
                areaInfo.setmY(ys);
                areaInfo.setmCount(count);
                areaInfoList.add(areaInfo);
            }
            mWallListInfo.setAreaCount(areaInfoList.size());
            mWallListInfo.setAreaInfoList(areaInfoList);

            if(mWallListInfo != null && mGlobalView != null){
                Log.i(TAG, "parseWallDataInfo --> " + mWallListInfo.toString());
                    mGlobalView.updateAreaData(true, mWallListInfo);
            }
        }

    }

    /**
     * Same conversion as parseWallDataInfo, for restricted areas, which are sent to the view with
     * isWall false.
     */
    private void parseAreaDataInfo(MapData.RobotMap robotMap) {

        List<MapData.DeviceAreaDataInfo> deviceAreaDataInfoList = robotMap.getAreasInfoList();

        if(deviceAreaDataInfoList != null){

            mAreaListInfo = new AreaListInfo();

            List<AreaListInfo.AreaDataInfo> areaInfoList = new ArrayList<>();


            for (MapData.DeviceAreaDataInfo deviceAreaDataInfo : deviceAreaDataInfoList){

                AreaListInfo.AreaDataInfo areaInfo = new AreaListInfo.AreaDataInfo();
                areaInfo.setmId(deviceAreaDataInfo.getAreaIndex());
                areaInfo.setmType(deviceAreaDataInfo.getType());
                int count = deviceAreaDataInfo.getPointsCount();

                float[] xs = new float[count];
                for (int i = 0; i < count; i++){
                    xs[i] = deviceAreaDataInfo.getPoints(i).getX();
                }

                float[] ys = new float[count];
                for (int i = 0; i < count; i++){
                    ys[i] = deviceAreaDataInfo.getPoints(i).getY();
                }
                areaInfo.setmX(xs);
                areaInfo.setmY(ys);
                areaInfo.setmCount(count);
                areaInfoList.add(areaInfo);
            }
            mAreaListInfo.setAreaCount(areaInfoList.size());
            mAreaListInfo.setAreaInfoList(areaInfoList);


            if(mAreaListInfo != null && mGlobalView != null){
                Log.i(TAG, "parseAreaDataInfo --> " + mAreaListInfo.toString());
                    mGlobalView.updateAreaData(false, mAreaListInfo);
            }


        }

    }

    /**
     * Unlike walls and areas, an empty navigation list is not forwarded, so the view keeps its
     * previous points when the message has none.
     */
    private void parseDeviceNavigationPointDataInfo(MapData.RobotMap robotMap) {

        List<MapData.DeviceNavigationPointDataInfo> deviceNavigationPointDataInfoList = robotMap.getNavigationPointsList();

        if(deviceNavigationPointDataInfoList != null && robotMap.getNavigationPointsCount() > 0){

            Log.i(TAG, "parseDeviceNavigationPointDataInfo: " + deviceNavigationPointDataInfoList);
            List<PointBean> pointBeanList = new ArrayList<>();

            for (int i = 0; i < deviceNavigationPointDataInfoList.size(); i++) {

                MapData.DeviceNavigationPointDataInfo navigationPointDataInfo = deviceNavigationPointDataInfoList.get(i);

                PointBean pointBean = new PointBean();
                pointBean.setX(navigationPointDataInfo.getX());
                pointBean.setY(navigationPointDataInfo.getY());
                pointBean.setPhi(navigationPointDataInfo.getPhi());
                pointBean.setPoint_id(navigationPointDataInfo.getPointId());
                pointBean.setPoint_type(navigationPointDataInfo.getPointType());
                pointBean.setStatus(navigationPointDataInfo.getStatus());

                pointBeanList.add(pointBean);

            }

            if(mGlobalView != null ){
                Log.i(TAG, "parseDeviceNavigationPointDataInfo --> " + pointBeanList.toString());
                    mGlobalView.updateNavigationPoseList(pointBeanList);
            }


        }

    }

    /**
     * One pass over the rooms fills four parallel lists: clean rooms for mCleanPlanInfo, floor
     * materials, room-type bindings, and per-room cleaning preferences for the history listener.
     * Room and material ids are narrowed to bytes. mCleanPlanInfo must already exist; both callers
     * run parseAllMapInfo first.
     */
    private void parseRoomData(MapData.RobotMap robotMap) {

        List<MapData.RoomDataInfo> roomDataInfoList = robotMap.getRoomDataInfoList();

        if(roomDataInfoList != null){

            mMatericalInfo = new MatericalInfo();
            mAIRelationInfo = new AIRelationInfo();

            List<AIRelationInfo.RoomTypeRef> roomTypeRefList = new ArrayList<>();
            List<MatericalInfo.Materical> matericalList = new ArrayList<>();
            List<CleanPlanInfo.CleanRoom> cleanRoomList = new ArrayList<>();
            List<RoomHistoryBean> roomHistoryBeanList = new ArrayList<>();

            for (MapData.RoomDataInfo roomDataInfo : roomDataInfoList){

                Log.e(TAG, "parseRoomData: ---" + roomDataInfo );
                CleanPlanInfo.CleanRoom cleanRoom = new CleanPlanInfo.CleanRoom();
                cleanRoom.setRoomId((byte) roomDataInfo.getRoomId());
                cleanRoom.setCleanName(roomDataInfo.getRoomName());
                cleanRoom.setCleanState((byte) roomDataInfo.getCleanState());
                cleanRoom.setmX(roomDataInfo.getRoomNamePost().getX());
                cleanRoom.setmY(roomDataInfo.getRoomNamePost().getY());
                cleanRoom.setMaterialId(roomDataInfo.getMeterialId());
                cleanRoomList.add(cleanRoom);

                MatericalInfo.Materical materical = new MatericalInfo.Materical();
                materical.setMatericalId((byte) roomDataInfo.getMeterialId());
                materical.setRoomId((byte) roomDataInfo.getRoomId());
                matericalList.add(materical);

                AIRelationInfo.RoomTypeRef roomTypeRef = new AIRelationInfo.RoomTypeRef();
                roomTypeRef.setRoom_id((byte) roomDataInfo.getRoomId());
                roomTypeRef.setRoom_type_id(roomDataInfo.getRoomTypeId());
                roomTypeRefList.add(roomTypeRef);

                RoomHistoryBean roomHistoryBean = new RoomHistoryBean();
                roomHistoryBean.setRoomId(roomDataInfo.getRoomId());
                roomHistoryBean.setRoomName(roomDataInfo.getRoomName());
                roomHistoryBean.setCleanMode(roomDataInfo.getCleanPerfer().getCleanMode());
                roomHistoryBean.setWaterLevel(roomDataInfo.getCleanPerfer().getWaterLevel());
                roomHistoryBean.setWindPower(roomDataInfo.getCleanPerfer().getWindPower());
                roomHistoryBean.setTwiceClean(roomDataInfo.getCleanPerfer().getTwiceClean());
                roomHistoryBeanList.add(roomHistoryBean);

            }

            // Adds the rooms to the plan parseAllMapInfo created. The plan is then pushed to the
            // view a second time, now with rooms.
            mCleanPlanInfo.setmCleanRoomNumber(cleanRoomList.size());
            mCleanPlanInfo.setmCleanRoomList(cleanRoomList);

            if(mCleanPlanInfo != null && mGlobalView != null){
                Log.i(TAG, "parseRoomData: --> " + mCleanPlanInfo.toString());
                    mGlobalView.updateCleanPlan(mCleanPlanInfo);
            }

            mMatericalInfo.setMatericalList(matericalList);

            if(mMatericalInfo != null && mGlobalView != null){
                Log.i(TAG, "parseRoomData: --> " + mMatericalInfo.toString());
                    mGlobalView.updateMatericalInfo(mMatericalInfo.getMatericalList());
            }

            mAIRelationInfo.setmRoomTypeRefList(roomTypeRefList);

            if(mAIRelationInfo != null && mGlobalView != null){
                Log.i(TAG, "parseRoomData: --> " + mAIRelationInfo.toString());
                    mGlobalView.setRoomTypeList(mAIRelationInfo.getmRoomTypeRefList());
            }
            // The history listener is called only while a view exists, even though the view is not
            // used for it.
            if (onRoomHistoryInfoListener != null && mGlobalView != null){
                onRoomHistoryInfoListener.onRoomHistory(roomHistoryBeanList);
            }

        }

    }

    /**
     * Reads the matrix row by row as N×N bytes for the N rooms of mCleanPlanInfo, in list order;
     * byte i*N+j being non-zero means room i links to room j. For rooms A, B, C and bytes 1 1 0 /
     * 1 1 1 / 0 1 1 the result is A→[A,B], B→[A,B,C] and C→[B,C]. Fewer than N×N bytes throws an
     * index exception, which the callers' catch blocks log.
     */
    private void parseDeviceRoomMatrix(MapData.RobotMap robotMap) {

        MapData.DeviceRoomMatrix deviceRoomMatrix = robotMap.getRoomMatrix();

        if(deviceRoomMatrix.hasMatrix()){
            byte[] contentData = deviceRoomMatrix.getMatrix().toByteArray();

            Log.i(TAG, "parseDeviceRoomMatrix: " + Arrays.toString(contentData));

            if (mCleanPlanInfo == null ) {
                return;
            }
            if (contentData == null || contentData.length < 1) {
                return;
            }

            List<CleanPlanInfo.CleanRoom> roomList = mCleanPlanInfo.getCleanRoomList();

            if(roomList == null || roomList.isEmpty()){
                // mCleanPlanInfo 中没数据会进入此处
                LogUtils.i(TAG, "parseRoomLink roomList : null");
                return;
            }

            int size = roomList.size();
            if(mRoomLinkMap==null){
                mRoomLinkMap = new HashMap<>();
            }
            mRoomLinkMap.clear();

            Set<Byte> roomSet = new HashSet<>();

            CleanPlanInfo.CleanRoom room;
            List<Byte> linkRoomList;
            int byteIndex = 0;
            byte roomValue = 0;
            for(int i=0; i<size; i++){
                room = roomList.get(i);
                // A fresh list for each room, so each CleanRoom's own link list is left untouched,
                // unlike in parseRoomLink.
                linkRoomList = new ArrayList<>();
                for(int j=0; j<size; j++){
                    roomValue = contentData[byteIndex++];
                    roomSet.add(roomValue);
                    if(roomValue == 0){
                        continue;
                    }
                    linkRoomList.add(roomList.get(j).getRoomId());
                }
                mRoomLinkMap.put(room.getRoomId(), linkRoomList);
                LogUtils.i(TAG, "parseDeviceRoomMatrix roomId : " + room.getRoomId() + " -> " + linkRoomList.toString());
            }

        }

    }

    /**
     * Resets the view's chain map, then rebuilds mCleanRoomChain from every room chain, tagging
     * each point with its room id and narrowing x, y and value to short and byte, and finally
     * derives the door list from it.
     */
    private void parseDeviceRoomChainDataInfo(MapData.RobotMap robotMap) {

        List<MapData.DeviceRoomChainDataInfo> deviceRoomChainDataInfoList = robotMap.getRoomChainList();

        if(deviceRoomChainDataInfoList != null){
            resetChainMap();
            mCleanRoomChain = new CleanRoomChain();
            List<CleanRoomChain.OneRoomChain> chainList = new ArrayList<>();

            for(MapData.DeviceRoomChainDataInfo deviceRoomChainDataInfo : deviceRoomChainDataInfoList){
                List<MapData.DeviceChainPointDataInfo> deviceChainPointDataInfoList =
                        deviceRoomChainDataInfo.getPointsList();
                CleanRoomChain.OneRoomChain oneRoomChain = new CleanRoomChain.OneRoomChain();

                List<CleanRoomChain.ChainPoint> chainPointList = new ArrayList<>();

                for (int i = 0; i < deviceChainPointDataInfoList.size(); i++) {
                    CleanRoomChain.ChainPoint chainPoint = new CleanRoomChain.ChainPoint();
                    MapData.DeviceChainPointDataInfo chainPointDataInfo = deviceRoomChainDataInfo.getPoints(i);

                    chainPoint.setX((short) chainPointDataInfo.getX());
                    chainPoint.setY((short) chainPointDataInfo.getY());
                    chainPoint.setValue((byte) chainPointDataInfo.getValue());
                    chainPoint.setmRoomId((byte) deviceRoomChainDataInfo.getRoomId());
                    chainPointList.add(chainPoint);

                }
                oneRoomChain.setmRoomId(deviceRoomChainDataInfo.getRoomId());
                oneRoomChain.setmPointList(chainPointList);
                chainList.add(oneRoomChain);

            }
            mCleanRoomChain.setmRoomCount(chainList.size());
            mCleanRoomChain.setmChainList(chainList);

            updateChainDoors(chainList);

        }

    }


    /**
     * Turns per-room chain points into one door entry per run of equal values. Each room's list is
     * rotated in place until it starts with a -1 point, so a door whose points wrap past the end
     * stays one run; then only the points whose value is not -1 are kept. A list with no -1 point
     * is rotated fully and ends in its original order.
     */
    private  void updateChainDoors(List<CleanRoomChain.OneRoomChain> oneRoomChains){

        if(mCleanRoomChain != null){

            mDoorList=new ArrayList<>();
            mDoorList.clear();

            List<CleanRoomChain.ChainPoint> tempList = new ArrayList<>();
            for(int i=0; i<oneRoomChains.size(); i++){

                List<CleanRoomChain.ChainPoint> chainList = oneRoomChains.get(i).getmPointList();

                int chainListSize = chainList.size();
                for(int j=0; j<chainListSize; j++){
                    //把Value!=-1的点移到链表后面，直到链表以-1开头
                    if(chainList.get(0).getValue() != -1){
                        CleanRoomChain.ChainPoint chainPoint = chainList.get(0);
                        chainList.remove(0);
                        // After the removal the list holds chainListSize-1 items, so inserting at
                        // that index appends the point.
                        chainList.add(chainListSize-1,chainPoint);
                    } else{
                        break;
                    }
                }

                for(int j=0; j<chainListSize; j++) {
                    //只保留Value!=-1的点
                    if(chainList.get(j).getValue() != -1){
                        tempList.add(chainList.get(j));
                    }
                }
            }

            int listSize = tempList.size();
            if(listSize>1){
                Set<Byte> set = new HashSet<>();

                for(CleanRoomChain.ChainPoint chainPoint:tempList){
                    set.add(chainPoint.getValue());
                }
                Log.i(TAG, "updateChain: --->> set: "+set);
                for(byte value:set){ //遍历相同id的门
                    List<CleanRoomChain.ChainPoint>list=new ArrayList<>();
                    for(int i=0;i<listSize;i++) { //遍历门坎列表寻找相同的门
                        if(value==tempList.get(i).getValue()){ //Find the same door
                            list.add(tempList.get(i));
                        }
                    }
                }
            }
            // A point is recorded unless both its value and its room match the last recorded
            // point. Starting from -1 guarantees the first kept point is recorded, because all -1
            // points were filtered out.
            CleanRoomChain.ChainPoint currPoint=null;
            byte pointValue = -1;
            int pointRoomId = -1;
            for(int i=0;i<tempList.size();i++){ //遍历每一个点
                currPoint=tempList.get(i);
                if(pointValue!=currPoint.getValue()
                        ||(pointValue==currPoint.getValue()&&currPoint.getmRoomId()!= pointRoomId)) {//是否已经找到
                    mDoorList.add(currPoint);//记录门坎坐标
                    pointValue = currPoint.getValue();
                    pointRoomId = currPoint.getmRoomId();
                }
            }

            //排序
            Collections.sort(mDoorList);

            Log.e(TAG, "parseDeviceRoomChainDataInfo: ---<< mDoorList " + mDoorList.toString());
            if(mGlobalView != null){
                mGlobalView.updateChain(mDoorList);
            }

        }
    }

    /**
     * Rebuilds the AI object list in mAIRelationInfo, creating that object only if parseRoomData
     * has not. The same AIObject instances go to both setAiObjectList and the pet-protection
     * update.
     */
    private void parseObjectDataInfo(MapData.RobotMap robotMap, boolean isPetProtect) {

        List<MapData.ObjectDataInfo> objectDataInfoList = robotMap.getObjectsList();

        if(objectDataInfoList != null){

            if(mAIRelationInfo == null){
                mAIRelationInfo = new AIRelationInfo();
            }

            List<AIObject> aiObjectList = new ArrayList<>();
            List<AIObject> aiObjectList2 = new ArrayList<>();

            for (MapData.ObjectDataInfo dataInfo : objectDataInfoList){

                AIObject aiObject = new AIObject();
                aiObject.setId(dataInfo.getObjectId());
                aiObject.setType_id(dataInfo.getObjectTypeId());
                aiObject.setCustom_name(dataInfo.getObjectName());
                aiObject.setConfirm((byte) dataInfo.getConfirm());
                aiObject.setmX(dataInfo.getX());
                aiObject.setmY(dataInfo.getY());
                aiObject.setImageUrl(dataInfo.getUrl());

                aiObjectList2.add(aiObject);  //宠物保护
                aiObjectList.add(aiObject);

            }

            mAIRelationInfo.setAIObjectList(aiObjectList);

            Log.i(TAG, "parseObjectDataInfo: " + aiObjectList);
            if(mGlobalView != null){
                mGlobalView.setAiObjectList(mAIRelationInfo.getAIObjectList(), mAIRelationInfo.getObjectCount());
                mGlobalView.updatePetProtectonData(aiObjectList2, isPetProtect, 0);
            }

        }

    }

    /**
     * Converts each furniture entry into a texture record keyed by its type id, with chains built
     * from the entry's own points, stores the list in mMatericalSpInfo and hands it to the view.
     */
    private void parsFurnitureDataInfo(MapData.RobotMap robotMap) {
        List<MapData.FurnitureDataInfo> furnitureDataInfoList = robotMap.getFurnitureInfoList();

        if(furnitureDataInfoList != null) {
            mMatericalSpInfo = new MatericalSpInfo();

            List<MatericalSpInfo.MaterTexture> materTextureList = new ArrayList<>();
            for (MapData.FurnitureDataInfo furnitureDataInfo : furnitureDataInfoList) {
                MatericalSpInfo.MaterTexture materTexture = new MatericalSpInfo.MaterTexture();
                materTexture.setTypeId(furnitureDataInfo.getTypeId());
                materTexture.setChainCount(1);

                List<MatericalSpInfo.MaterChain> chainList = new ArrayList<>();
                for (int i = 0; i < furnitureDataInfoList.size(); i++) {
                    MatericalSpInfo.MaterChain materChain = new MatericalSpInfo.MaterChain();

                    materChain.setChainId(furnitureDataInfo.getId());
                    List<MapData.DevicePointInfo> pointDataInfoList = furnitureDataInfo.getPointsList();
                    materChain.setPoseCount(pointDataInfoList.size());
                    List<MatericalSpInfo.Pose> poseList = new ArrayList<>();
                    for (int j = 0; j < pointDataInfoList.size(); j++) {
                        MapData.DevicePointInfo devicePointInfo = furnitureDataInfo.getPoints(j);
                        MatericalSpInfo.Pose pose = new MatericalSpInfo.Pose();
                        pose.setmX(devicePointInfo.getX());
                        pose.setmY(devicePointInfo.getY());
                        poseList.add(pose);
                    }
                    materChain.setPoseList(poseList);
                    chainList.add(materChain);
                }
                materTexture.setChainList(chainList);
                materTextureList.add(materTexture);
            }
            mMatericalSpInfo.setMatericalList(materTextureList);
            Log.i(TAG, "parsFurnitureDataInfo: " + materTextureList.toString());
            if (mGlobalView != null) {
                mGlobalView.updateMatericalSpInfo(mMatericalSpInfo.getMatericalList());
            }
        }
    }


    /**
     * Builds houses with their map lists. A map with an empty name borrows the name from
     * mCleanPlanInfo's map list by matching head id; for example, map id 7 takes the plan's name
     * for id 7. The name stays empty when no id matches or there is no plan. Only the house
     * listener is notified.
     */
    private void parsHouseInfo(MapData.RobotMap robotMap) {

        List<MapData.HouseInfo> houseInfoList = robotMap.getHouseInfosList();

        if(houseInfoList != null){

            mHouseLinkInfo = new HouseLinkInfo();

            List<HouseLinkInfo.House> houseList = new ArrayList<>();

            for (MapData.HouseInfo houseInfo : houseInfoList){

                HouseLinkInfo.House house = new HouseLinkInfo.House();
                house.setId(houseInfo.getId());
                house.setHouseName(houseInfo.getName());
                house.setMapCount(houseInfo.getCurMapCount());

                List<HouseLinkInfo.Map> mapList = new ArrayList<>();
                for ( int i = 0 ; i < houseInfo.getMapsCount();i++){

                    HouseLinkInfo.Map map = new HouseLinkInfo.Map();
                    int mapHeadId = houseInfo.getMaps(i).getMapHeadId();
                    map.setMapId(mapHeadId);
                    String mapName = houseInfo.getMaps(i).getMapName();
                    if(mCleanPlanInfo != null) {

                        if (TextUtils.isEmpty(mapName)) {
                            List<CleanPlanInfo.MapInfo> mapInfoList = mCleanPlanInfo.getMapList();
                            for (int j = 0; j < mapInfoList.size(); j++) {
                                if (mapHeadId == mapInfoList.get(j).getMapHeadId()) {
                                    mapName = mapInfoList.get(j).getMapName();
                                    break;
                                }
                            }
                        }
                    }
                        map.setMapName(mapName);
                    mapList.add(map);
                }
                house.setMapList(mapList);

                houseList.add(house);
            }

            if(mHouseLinkInfo != null){
                mHouseLinkInfo.setHouseCount(houseList.size());
                mHouseLinkInfo.setHouseList(houseList);
                Log.i(TAG, "parsHouseInfo: " + mHouseLinkInfo.toString());
                if(mHouseListener != null){
                    mHouseListener.onUpdateHouseList(mHouseLinkInfo.getHouseList());
                }
            }

        }
    }

    /**
     * Legacy block parsers. Each constructs its model from the shared buffer only when its mask
     * bit is set, and the next parser continues from wherever that constructor left the buffer
     * position.
     */
    private void parseStatus(int mask, ByteBuffer buffer) {
        if ((mask & MAP_STATUS) > 0) {
            mStatusInfo = new StatusInfo(buffer);
            LogUtils.i(TAG, "StatusInfo -> " + mStatusInfo);
        }
    }

    /**
     * Also records the map head id, which parseCleanPlan may overwrite later in the same payload.
     */
    private void parseMapHead(int mask, ByteBuffer buffer) {
        if ((mask & MAP_DATA) > 0) {
            mMapHeadInfo = new MapHeadInfo(buffer);
            LogUtils.i(TAG, "MapHeadInfo -> " + mMapHeadInfo);
            mMapHeadId = mMapHeadInfo.getMapHeadId();
        }
    }

    private void parseHistoryHead(int mask, ByteBuffer buffer) {
        if ((mask & MAP_HISTORY) > 0) {
            mHistoryHeadInfo = new HistoryHeadInfo(buffer);
            LogUtils.i(TAG, "HistoryHeadInfo -> " + mHistoryHeadInfo);
        }
    }

    private void parseRobotCharge(int mask, ByteBuffer buffer) {
        if ((mask & MAP_CHARGE) > 0) {
            mRobotChargeInfo = new RobotChargeInfo(buffer);
            LogUtils.i(TAG, "RobotChargeInfo -> " + mRobotChargeInfo);
        }
    }

    private void parseWallList(int mask, ByteBuffer buffer) {
        if ((mask & MAP_WALL) > 0) {
            mWallListInfo = new AreaListInfo(buffer);
            LogUtils.i(TAG, "WallListInfo -> " + mWallListInfo);
        }
    }

    private void parseAreaList(int mask, ByteBuffer buffer) {
        if ((mask & MAP_AREA) > 0) {
            mAreaListInfo = new AreaListInfo(buffer);
            LogUtils.i(TAG, "AreaListInfo -> " + mAreaListInfo);
        }
    }

    private void parseSpot(int mask, ByteBuffer buffer) {
        if ((mask & MAP_SPOT) > 0) {
            mSpotInfo = new SpotInfo(buffer);
            LogUtils.i(TAG, "SpotInfo -> " + mSpotInfo);
        }
    }

    /**
     * Pushes the pose to the view immediately and without a null check; updateMap pushes the same
     * pose again later.
     */
    private void parseRobotPose(int mask, ByteBuffer buffer) {
        if ((mask & MAP_ROBOT) > 0) {
            mRobotPoseInfo = new RobotPoseInfo(buffer);
            LogUtils.i(TAG, "RobotPoseInfo -> " + mRobotPoseInfo);
            mGlobalView.updateRobotPosition(mRobotPoseInfo);
        }
    }

    /**
     * An exhausted buffer leaves the previous plan in place. Otherwise mCleanPlanInfo and
     * mMapHeadId are replaced. If a MapListener exists, it is told of a first clean when the plan
     * has rooms, then receives the map list and the current plan's room plans. Exceptions are
     * caught here, so later blocks still run from wherever the buffer stopped.
     */
    private void parseCleanPlan(int mask, ByteBuffer buffer) {
        if ((mask & MAP_CLEAN_PLAN) > 0) {
            try {

                if (buffer.remaining() == 0) {
                    LogUtils.i(TAG, "parseCleanPlan -> null");
                    return;
                }

                mCleanPlanInfo = new CleanPlanInfo(buffer);
                LogUtils.i(TAG, "CleanPlanInfo -> " + mCleanPlanInfo);
                mMapHeadId = mCleanPlanInfo.getMapHeadId();

                if (mMapListener == null) {
                    return;
                }

                if (mCleanPlanInfo.getCleanRoomList() != null && mCleanPlanInfo.getCleanRoomList().size() > 0) {
                    mMapListener.onFirstCleanListener();
                }
                mMapListener.onUpdateMapList(mCleanPlanInfo.getMapList());
                int currentPlanId = mCleanPlanInfo.getCurrentCleanPlanId();
                List<CleanPlanInfo.RoomCleanPlan> cleanPlanList = mCleanPlanInfo.getRoomCleanPlanList();
                mMapListener.onUpdateCleanPlanList(currentPlanId, cleanPlanList);
            } catch (Exception e) {
                Log.e(TAG, "parseCleanPlan: Exception--> " + e);
            }
        }
    }
    /**
     * Reads an N×N byte matrix for the N rooms of mCleanPlanInfo, writing each row both into that
     * room's own link list and into mRoomLinkMap. For rooms A and B with bytes 0 1 1 0, A links to
     * B and B links to A. A buffer shorter than N×N is rejected before anything is cleared.
     */
    private void parseRoomLink(int mask, ByteBuffer buffer){
        if ((mask & MAP_ROOM_LINK) > 0) {
            try{
                List<CleanPlanInfo.CleanRoom> roomList = mCleanPlanInfo.getCleanRoomList();
                if(roomList == null || roomList.isEmpty()){
                    // mCleanPlanInfo 中没数据会进入此处
                    LogUtils.i(TAG, "parseRoomLink roomList : "  + roomList);
                    return;
                }
                int size = roomList.size();
                int length = buffer.remaining();
                if(length < size * size) {
                    LogUtils.e(TAG, "parseRoomLink error -> size : " + size + ", length : " + length);
                    return;
                }

                if(mRoomLinkMap==null){
                    mRoomLinkMap = new HashMap<>();
                }
                mRoomLinkMap.clear();

                CleanPlanInfo.CleanRoom room;
                List<Byte> linkRoomList;
                for(int i=0; i<size; i++){
                    room = roomList.get(i);
                    // The room's own list is cleared and reused, so mRoomLinkMap and the CleanRoom
                    // share the same list instance.
                    linkRoomList = room.getLinkRoomList();
                    linkRoomList.clear();
                    for(int j=0; j<size; j++){
                        if(buffer.get() == 0){
                            continue;
                        }
                        linkRoomList.add(roomList.get(j).getRoomId());
                    }
                    mRoomLinkMap.put(room.getRoomId(), linkRoomList);
                    LogUtils.i(TAG, "parseRoomLink roomId : " + room.getRoomId() + " -> " + linkRoomList.toString());
                }
            }catch (Exception e){
                Log.e(TAG, "parseRoomLink: Exception--->" + e);
            }
        }
    }

    /**
     * Reads the enabled room ids and marks each room of mCleanPlanInfo enabled exactly when its id
     * is in that set. An empty set fires onRoomEnableNotInfo and then onRoomEnableInfo as well,
     * and every room ends up disabled.
     */
    private void parseRoomEnable(int mask, ByteBuffer buffer){
        if ((mask & MAP_ROOM_ENABLE) > 0) {
            try {
                mRoomEnableInfo = new RoomEnableInfo(buffer);
            }catch (Exception e){
                LogUtils.e(TAG, "parseRoomEnable Exception : ", e);
            }
            LogUtils.i(TAG, "RoomEnableInfo -> " + mRoomEnableInfo);
            if(mRoomEnableInfo == null){
                return ;
            }
            HashSet<Byte> enabledRoomIds =  mRoomEnableInfo.getRoomId();
            if(enabledRoomIds == null || mCleanPlanInfo == null){
                return ;
            }
            if(enabledRoomIds.size() <= 0){
                if (mMapListener != null) {
                    mMapListener.onRoomEnableNotInfo();
                }
            }
            if (mMapListener != null) {
                mMapListener.onRoomEnableInfo(mRoomEnableInfo.getMapHeadId(), mRoomEnableInfo.getSize(), enabledRoomIds);
            }
            List<CleanPlanInfo.CleanRoom> roomList = mCleanPlanInfo.getCleanRoomList();
            if (roomList == null || roomList.isEmpty()) {
                return;
            }
            for (CleanPlanInfo.CleanRoom cleanRoom: roomList) {
                cleanRoom.setEnable(enabledRoomIds.contains(cleanRoom.getRoomId()));
            }
        }
    }

    /**
     * Legacy counterpart of updateChainDoors. It rebuilds mCleanRoomChain from the buffer, rotates
     * each room's points to start at a -1 point, keeps the other points and records a door
     * whenever the value or room changes. mCleanPlanInfo is only checked for presence here.
     */
    private void parseChain(int mask, ByteBuffer buffer) {
        if ((mask & MAP_CHAIN) > 0) {
            try {

                if(mCleanPlanInfo == null){
                    return;
                }
                Log.i(TAG, "parseChain: mCleanPlanInfo +++ ");
                resetChainMap();
                mCleanRoomChain = new CleanRoomChain(buffer);
                List<CleanRoomChain.OneRoomChain> chainList = mCleanRoomChain.getmChainList();
                mRoomPointList=new ArrayList<>();
                if(mDoorMap==null){
                    mDoorMap = new HashMap<>();
                }
                mDoorMap.clear();
                mDoorList=new ArrayList<>();
                mDoorList.clear();
                mRoomPointList.clear();
                List<CleanRoomChain.ChainPoint> tempList ;

                // Declared outside the room loop, so the last recorded value and room carry over
                // from one room to the next.
                byte pointValue = -1;
                int pointRoomId = -1;

                for(int i=0; i<chainList.size(); i++){
                    List<CleanRoomChain.ChainPoint> chainList2 = chainList.get(i).getmPointList();
                    tempList = new ArrayList<>();

                    int chainListSize = chainList2.size();
                    for(int j=0; j<chainListSize; j++){
                        //把Value!=-1的点移到链表后面，直到链表以-1开头
                        if(chainList2.get(0).getValue() != -1){
                            CleanRoomChain.ChainPoint chainPoint = chainList2.get(0);
                            chainList2.remove(0);
                            chainList2.add(chainListSize-1,chainPoint);
                        } else{
                            break;
                        }
                    }

                    for(int j=0; j<chainListSize; j++){
                        //只保留Value!=-1的点
                        if(chainList2.get(j).getValue() != -1){
                            tempList.add(chainList2.get(j));
                        }
                    }
                    int listSize = tempList.size();
                    if(listSize>1){
                        byte firstValue=tempList.get(0).getValue();
                        Set<Byte> set = new HashSet<>();

                        for(CleanRoomChain.ChainPoint chainPoint:tempList){
                            set.add(chainPoint.getValue());
                        }
                        for(byte value:set){ //遍历相同id的门
                            List<CleanRoomChain.ChainPoint>list=new ArrayList<>();
                            for(int i1=0;i1<listSize;i1++) { //遍历门坎列表寻找相同的门
                                if(value==tempList.get(i1).getValue()){ //Find the same door
                                    list.add(tempList.get(i1));
                                }
                            }
                            Log.i(TAG, "updateChain: --->> list: "+list);
                            mRoomPointList.add(tempList.get(0));
                            mRoomPointList.add(list.get(list.size()-1));
                        }
                    }
                    Log.i(TAG, "parseChain: ---<< tempList " + tempList.toString());

                    CleanRoomChain.ChainPoint point;

                    for(int j=0; j<tempList.size(); j++){
                        point = tempList.get(j);
                        if(pointValue != point.getValue()
                                ||(pointValue == point.getValue()
                                &&point.getmRoomId() != pointRoomId)) {//是否已经找到
                            mDoorList.add(point);//记录门坎坐标

                            pointValue = point.getValue();
                            pointRoomId = point.getmRoomId();

                        }
                    }
                }

                //排序
                Collections.sort(mDoorList);

                Log.e(TAG, "parseChain: ---<< mList " + mDoorList.toString());
                if(mGlobalView != null){
                    mGlobalView.updateChain(mDoorList);
                }
            }catch (Exception e){
                Log.e(TAG, "parseChain: --->>> " + e);
            }
        }
    }

    /**
     * Returns false only for a non-zero checksum, which makes parseGlobalInfo abandon the rest of
     * the payload. An exhausted buffer counts as success and leaves mPetsInfo as it was.
     */
    private boolean parsePetsInfo(int mask, ByteBuffer buffer){
        if((mask & MAP_AI_PETS) > 0){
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

            if(mPetsInfo.getCheckSum() != 0){
                LogUtils.e(TAG, "parsePetsInfo ->  CheckSum  error !!!! 数据出错了  CheckSum: " + mPetsInfo.getCheckSum());
                return false;
            }

            if(mPetsListener != null){
                mPetsListener.isHasPets(mPetsInfo.getValues());
            }
        }
        return true;
    }

    /**
     * Same contract as parsePetsInfo. A valid block is stored in mAIDiscernInfo without any
     * listener or view call.
     */
    private boolean parseAIDiscern(int mask, ByteBuffer buffer){
        if((mask & MAP_AI_DISCERN) > 0){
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

            if(mAIDiscernInfo.getCheckSum() != 0){
                LogUtils.e(TAG, "parseAIDiscern ->  CheckSum  error !!!! 数据出错了  CheckSum: " + mAIDiscernInfo.getCheckSum());
                return false;
            }

        }
        return true;
    }

    /**
     * Replaces the relation info built by earlier parsers and, after a valid checksum, forwards
     * both its room-type list and its AI object list to the view.
     */
    private boolean parseAIRelation(int mask, ByteBuffer buffer){
        if((mask & MAP_AI_RELATION) > 0){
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

            if(mAIRelationInfo.getCheckSum() != 0){
                LogUtils.e(TAG, "parseAIRelation ->  CheckSum  error !!!! 数据出错了CheckSum: " + mAIRelationInfo.getCheckSum());
                return false;
            }

            if(mGlobalView != null){
                mGlobalView.setRoomTypeList(mAIRelationInfo.getmRoomTypeRefList());
                mGlobalView.setAiObjectList(mAIRelationInfo.getAIObjectList(), mAIRelationInfo.getObjectCount());
            }

        }
        return true;
    }

    /**
     * After a valid checksum it notifies the house listener; the view is not told.
     */
    private  boolean parseHouseLink(int mask, ByteBuffer buffer){
        if((mask & MAP_HOUSE_LINK) > 0){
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

            if(mHouseLinkInfo.getCheckSum() != 0){
                LogUtils.e(TAG, "parseHouseLink ->  CheckSum  error !!!! 数据出错了 CheckSum: " + mHouseLinkInfo.getCheckSum());
                return false;
            }

            if(mHouseListener != null){
                mHouseListener.onUpdateHouseList(mHouseLinkInfo.getHouseList());
            }
        }
        return true;
    }


    /**
     * After a valid checksum it forwards the per-room material list to the view.
     */
    private boolean parseMatericalInfo(int mask, ByteBuffer buffer){
        if((mask & MAP_MATERICAL_INFO) > 0){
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

            if(mMatericalInfo.getCheckSum() != 0){
                LogUtils.e(TAG, "parseMatericalInfo ->  CheckSum  error !!!! 数据出错了 CheckSum: " + mMatericalInfo.getCheckSum());
                return false;
            }

            if(mGlobalView != null){
                mGlobalView.updateMatericalInfo(mMatericalInfo.getMatericalList());
            }
        }
        return true;
    }

    public MatericalInfo getMatericalInfo(){
        return mMatericalInfo;
    }

    /**
     * After a valid checksum it forwards the special-material list to the view.
     */
    private boolean parseMatericalSpInfo(int mask, ByteBuffer localBuffer) {
        if((mask & MAP_MATERICAL_SP_INFO) > 0){
            if (localBuffer.remaining() == 0) {
                LogUtils.i(TAG, "parseMatericalSpInfo -> null");
            return true;
        }

            mMatericalSpInfo = new MatericalSpInfo(localBuffer);
            Log.i(TAG, "parseMatericalSpInfo: --->>> " + mMatericalSpInfo);

            if (mMatericalSpInfo == null) {
                Log.i(TAG, "parseMatericalSpInfo: --->>>parseMatericalInfo null  ");
                return true;
            }

            if(mMatericalSpInfo.getCheckSum() != 0){
                LogUtils.e(TAG, "parseMatericalSpInfo ->  CheckSum  error !!!! 数据出错了 CheckSum: " + mMatericalSpInfo.getCheckSum());
                return false;
            }

            if(mGlobalView != null){
                mGlobalView.updateMatericalSpInfo(mMatericalSpInfo.getMatericalList());
            }
        }
        return true;
    }

    public MapHeadInfo getMapInfo() {
        return mMapHeadInfo;
    }

    /**
     * Pushes the fields selected by the mask to the view in a fixed order: map grid, plan,
     * history, charge, walls, areas, spots, robot. A set bit whose field is still null is skipped.
     * A set bit whose block was absent re-sends the previous value. Room link, enable, chain and
     * the type-21 blocks are not handled here.
     */
    public void updateMap(int mask) {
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
                List<HistoryPoseInfo> historyPoseInfoList = mHistoryHeadInfo.getHistoryPoseInfo();
                mGlobalView.updateHistoryPath(historyPoseInfoList);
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

    public void updateCleanPlan() {
        if (mGlobalView != null) {
            mGlobalView.updateCleanPlan(mCleanPlanInfo);
        }
    }

    public void setShowArea() {
    }

    public void onResume() {
    }

    public void onPause() {
        mIsOnPause = true;
    }

    /**
     * Returns null when there is no view, and so does coverDrawViewPoint below.
     */
    public float[] coverDrawPoint(float bx, float by) {
        if (mGlobalView != null) {
            return mGlobalView.convertDrawPoint(bx, by);
        }
        return null;
    }

    public float[] coverDrawViewPoint(float bx, float by) {
        if (mGlobalView != null) {
            return mGlobalView.mapPointToViewPointExt(bx, by);
        }
        return null;
    }

    public void resetSelectRoom(boolean islightMap) {
        if (mGlobalView != null) {
            mGlobalView.resetSelectRoom(islightMap);
        }
    }
    public void resetSelectRoom(GlobalView surface) {
        if (surface != null) {
           Log.e(TAG, "clearRoomList: ----11----------" );
            surface.resetSelectRoom(false);
        }
    }
    public void setMapSelectRoom(GlobalView surface,Set<Byte> chooseList) {
        if (surface != null) {
            surface.setMapSelectRoom(chooseList);
        }
    }
    /**
     * Exceptions from the view's teardown are logged and not rethrown; mGlobalView still refers to
     * the view afterwards.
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

    public void setCtrlVersionCompare(int width) {
        mCtrlVersionCompare = width;
    }


    /**
     * Legacy multi-map payload. After decompression it holds a count, then a table of (id, length)
     * int pairs, then each map's bytes in table order; for example, count 2 with (4,100),(9,80)
     * means 100 bytes for map 4 followed by 80 bytes for map 9. Only the clean-plan bit of each
     * body's mask is kept. When it is set, a MapHeadInfo and then a CleanPlanInfo are read from
     * the body.
     */
    public void parseAllGlobaInfo(byte[] data) {

        byte[] bytes = null;
        try {
            bytes = ViewDataCommon.uncompress(data);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "parseGlobalInfo OutOfMemoryError", e);
        }
        if (bytes == null) {
            return;
        }

        ArrayList<MemoryMap> allmemoryMapList = new ArrayList<>();

        ByteBuffer allmemoryByteBuffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        allmemoryByteBuffer.put(bytes).position(0);

        if(allmemoryByteBuffer.remaining() <= 0){
            return;
        }



        int mapCount = allmemoryByteBuffer.getInt();
        // Each table entry takes 8 bytes, so the count cannot exceed remaining/8; for example, 20
        // bytes left after the count allow at most 2 maps.
        if (mapCount < 0 || mapCount > allmemoryByteBuffer.remaining() / 8) {
            LogUtils.e(TAG, "parseAllGlobaInfo mapCount error : " + mapCount);
            return;
        }
        int[] mapId = new int[mapCount];
        int[] mapLenght = new int[mapCount];

        for (int i = 0; i < mapCount; i++) {
            mapId[i] = allmemoryByteBuffer.getInt();
            mapLenght[i] = allmemoryByteBuffer.getInt();
            allmemoryMapList.add(new MemoryMap(mapId[i], mapLenght[i]));
        }


        for (int i = 0; i < allmemoryMapList.size(); i++) {

            MemoryMap memoryMap =  allmemoryMapList.get(i);

            int mapLength = memoryMap.getmMapLength();
            // A length beyond the remaining bytes stops the whole parse, and the listener is not
            // notified for any map.
            if (mapLength < 0 || mapLength > allmemoryByteBuffer.remaining()) {
                LogUtils.e(TAG, "parseAllGlobaInfo mapLength error : " + mapLength);
                return;
            }
            byte[] mapData = new byte[mapLength];
            allmemoryByteBuffer.get(mapData, 0, mapData.length);

            ByteBuffer localBuffer = ByteBuffer.allocateDirect(mapLength).order(ByteOrder.nativeOrder());
            localBuffer.put(mapData).position(0);

            // A zero-length body also ends the whole parse without notifying the listener.
            if(localBuffer.remaining() <= 0){
                return;
            }

            int mask = localBuffer.getInt();
            mask = mask & MAP_CLEAN_PLAN;

            if((mask) > 0){
                MapHeadInfo mapHeadInfo = new MapHeadInfo(localBuffer);
                memoryMap.setMapHeadInfo(mapHeadInfo);
            }
            if((mask) > 0){

                // A body that ends right after its header ends the whole parse as well, again
                // without calling the listener.
                if (localBuffer.remaining() == 0) {
                    LogUtils.i(TAG, "CleanPlanInfo -> null");
                    return;
                }
                CleanPlanInfo cleanPlanInfo = new CleanPlanInfo(localBuffer);
                memoryMap.setCleanPlanInfo(cleanPlanInfo);
            }
        }

        Log.e(TAG, "parseAllGlobaInfo: " + Arrays.toString(mapId)+" , "+ Arrays.toString(mapLenght));

        // The listener receives every map, including those whose mask lacked the plan bit and so
        // carry only an id and a length.
        if (mMapListener != null) {
            mMapListener.onMemoryMapList(allmemoryMapList);
        }

    }

    /**
     * Protobuf multi-map payload. The outer buffer is not compressed but each map body is, and
     * each body is parsed on its own into a MemoryMap with header, rooms, names and wall areas.
     * Any exception, even from a single map, abandons all maps and skips the listener.
     */
    public  void parseAllGlobaInfo2(byte[] data) {

        try {

            if(data == null || data.length <= 0){
                return;
            }
            ByteBuffer localBuffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            localBuffer.put(data).position(0);

            int mapCount = localBuffer.getInt();

            Log.i(TAG, "parseAllGlobaInfo_AllMemory: --------->>>>>  data.length:   " + data.length + ", mapCount: " + mapCount);
            // Same 8-bytes-per-entry bound as parseAllGlobaInfo, though here each id and length
            // come directly before that map's bytes rather than in a table up front.
            if (mapCount < 0 || mapCount > localBuffer.remaining() / 8) {
                LogUtils.e(TAG, "parseAllGlobaInfo_AllMemory mapCount error : " + mapCount);
                return;
            }

            ArrayList<MemoryMap> memoryMapList = new ArrayList<>();
            for ( int i  = 0 ;  i < mapCount ; i++ ){
                MemoryMap memoryMap = new MemoryMap();
                int mapId = localBuffer.getInt();
                int mapLength = localBuffer.getInt();
                Log.i(TAG, "parseAllGlobaInfo_AllMemory: mapId  " +  mapId + " , mapLength " + mapLength);
                if (mapLength < 0 || mapLength > localBuffer.remaining()) {
                    LogUtils.e(TAG, "parseAllGlobaInfo_AllMemory mapLength error : " + mapLength);
                    return;
                }
                byte[] mapData = new byte[mapLength];
                localBuffer.get(mapData, 0 , mapLength);
                memoryMap.setmMapData(mapData);
                byte[] uncompress = ViewDataCommon.uncompress(mapData);
                Log.i(TAG, "parseAllGlobaInfo_AllMemory: uncompress bytes  " + uncompress.length);
                MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(uncompress);
                Log.e(TAG, "parseAllGlobaInfo:     angle= " + robotMap.getMapExtInfo().getAngle());
                MapHeadInfo mapHeadInfo = parseMapData_AllMemory(robotMap);
                // parseAllMapInfo_AllMemory builds a fresh plan from the map list, and
                // parseRoomData_AllMemory then fills it with rooms. Neither touches the fields
                // used for the live map.
                CleanPlanInfo cleanPlanInfo = parseRoomData_AllMemory(robotMap,parseAllMapInfo_AllMemory(robotMap));
                Log.i(TAG, "parseAllGlobaInfo_AllMemory: mapHeadInfo  " +  mapHeadInfo.toString());
                if(cleanPlanInfo != null){
                    Log.i(TAG, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " +  cleanPlanInfo.toString());

                    List<CleanPlanInfo.MapInfo> mapInfoList = cleanPlanInfo.getMapList();
                    for (CleanPlanInfo.MapInfo mapInfo : mapInfoList){
                        // The display name comes from the plan entry whose head id matches this
                        // map's id.
                        if(mapInfo.getMapHeadId() == mapId){
                            memoryMap.setMapName(mapInfo.getMapName());
                            break;
                        }
                    }
                }
                // The id must be set before the house lookup that follows, which matches on it and
                // may replace the map name with the house's own entry for this id.
                memoryMap.setmMapId(mapId);
                //家绑定
                MemoryMap memoryMap1 = parsHouseInfo_AllMemory_getHouseMap(robotMap, memoryMap);
                //区域
                AreaListInfo areaListInfo = parseWallDataInfo_AllMemory(robotMap);
                Log.i(TAG, "parseWallDataInfo_AllMemory  : areaListInfo  " +  areaListInfo.toString());
                memoryMap.setmMapLength(mapLength);
                memoryMap.setMapHeadInfo(mapHeadInfo);
                memoryMap.setCleanPlanInfo(cleanPlanInfo);
                Log.i(TAG, "parseWallDataInfo_AllMemory  : cleanPlanInfo  " +  cleanPlanInfo.toString());
                memoryMap.setAreaListInfo(areaListInfo);
                memoryMapList.add(memoryMap);
                Log.i(TAG, "parseWallDataInfo_AllMemory22  : memoryMap  " +  memoryMap.toString());
            }
            if (mMapListener != null){
                mMapListener.onMemoryMapList(memoryMapList);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }


    }

    /**
     * Accumulates maps across parseAllGlobalInfo3 calls, one entry per head id. Entries are
     * updated in place and nothing here removes them.
     */
    private ArrayList<MemoryMap> bitmapMapList = new ArrayList<>();

    /**
     * Linear search by head id; returns the stored entry itself, or null if none matches.
     */
    public MemoryMap isDataHasMemoryMap(int mapHeadId) {

        for(int i = 0; i < bitmapMapList.size() ; i ++){
            if(mapHeadId == bitmapMapList.get(i).getmMapId()){
                return bitmapMapList.get(i);
            }
        }

        return null;
    }

    /**
     * Single-map protobuf push. It merges one map into bitmapMapList, keyed by head id, and
     * reports the whole accumulated list. The map is stored only if the payload's map list has an
     * entry whose id equals the header's id; otherwise the list is reported unchanged.
     */
    public  void parseAllGlobalInfo3(byte[] data) {

        try {
            byte[] bytes = data;
            try {
                bytes = ViewDataCommon.uncompress(data);
            } catch (OutOfMemoryError e) {
                LogUtils.e(TAG, "parseGlobalInfo OutOfMemoryError", e);
            }
            if (bytes == null) {
                return;
            }

            ByteBuffer allmemoryByteBuffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            allmemoryByteBuffer.put(bytes).position(0);

            Log.i(TAG, "parseAllGlobaInfo_AllMemory: --------->>>>>  data.length:   " + bytes.length + ", mapCount: " + 1);
            Log.i(TAG, "parseAllGlobaInfo_AllMemory: uncompress bytes  " + bytes.length);
            MapData.RobotMap robotMap = MapData.RobotMap.parseFrom(bytes);
            Log.e(TAG, "parseAllGlobaInfo:     angle= " + robotMap.getMapExtInfo().getAngle());
            MapHeadInfo mapHeadInfo = parseMapData_AllMemory(robotMap);
            CleanPlanInfo cleanPlanInfo = parseRoomData_AllMemory(robotMap,parseAllMapInfo_AllMemory(robotMap));
            Log.i(TAG, "parseAllGlobaInfo_AllMemory: mapHeadInfo  " +  mapHeadInfo.toString());
            if(cleanPlanInfo != null){
                Log.i(TAG, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " +  cleanPlanInfo.toString());

                List<CleanPlanInfo.MapInfo> mapInfoList = cleanPlanInfo.getMapList();
                for (CleanPlanInfo.MapInfo mapInfo : mapInfoList){

                    if (mapInfo.getMapHeadId() == mapHeadInfo.getMapHeadId()){
                        MemoryMap memoryMap = null;

                        // A new MemoryMap is appended before it is filled, so it stays in the list
                        // even if a later step throws.
                        if (isDataHasMemoryMap(mapInfo.getMapHeadId()) != null){
                            memoryMap = isDataHasMemoryMap(mapInfo.getMapHeadId());
                        }else {
                            memoryMap = new MemoryMap();
                            bitmapMapList.add(memoryMap);
                        }
                        memoryMap.setmMapId(mapInfo.getMapHeadId());
                        memoryMap.setCleanPlanInfo(cleanPlanInfo);
                        memoryMap.setMapName(mapInfo.getMapName());
                        memoryMap.setMapHeadInfo(mapHeadInfo);
                        MemoryMap memoryMap1 = parsHouseInfo_AllMemory_getHouseMap(robotMap,memoryMap);
                        AreaListInfo areaListInfo = parseWallDataInfo_AllMemory(robotMap);
                        Log.i(TAG, "parseWallDataInfo_AllMemory33  : areaListInfo  " +  areaListInfo.toString());
                        Log.i(TAG, "parseWallDataInfo_AllMemor333   : cleanPlanInfo  " +  cleanPlanInfo.toString());
                        memoryMap.setAreaListInfo(areaListInfo);
                        break;
                    }

                }
            }
            if (mMapListener != null){
                mMapListener.onMemoryMapList(bitmapMapList);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }


    }

    // 墙
    private AreaListInfo parseWallDataInfo_AllMemory(MapData.RobotMap robotMap) {

        // Same conversion as parseWallDataInfo, but the list is returned instead of being stored
        // or sent to the view.
        List<MapData.DeviceAreaDataInfo> deviceAreaDataInfoList = robotMap.getVirtualWallsList();
        if(deviceAreaDataInfoList != null){
            AreaListInfo areaListInfo = new AreaListInfo();
            List<AreaListInfo.AreaDataInfo> areaInfoList = new ArrayList<>();
            for (MapData.DeviceAreaDataInfo deviceAreaDataInfo : deviceAreaDataInfoList){

                AreaListInfo.AreaDataInfo areaInfo = new AreaListInfo.AreaDataInfo();
                areaInfo.setmId(deviceAreaDataInfo.getAreaIndex());
                areaInfo.setmType(deviceAreaDataInfo.getType());
                int count = deviceAreaDataInfo.getPointsCount();

                float[] xs = new float[count];
                for (int i = 0; i < count; i++) {
                    xs[i] = deviceAreaDataInfo.getPoints(i).getX();
                }

                float[] ys = new float[count];
                for (int i = 0; i < count; i++){
                    ys[i] = deviceAreaDataInfo.getPoints(i).getY();
                }
                areaInfo.setmX(xs);
                areaInfo.setmY(ys);
                areaInfo.setmCount(count);
                areaInfoList.add(areaInfo);
            }
            areaListInfo.setAreaCount(areaInfoList.size());
            areaListInfo.setAreaInfoList(areaInfoList);
            return areaListInfo;
        }
        return null;
    }

    /**
     * Fills the plan passed in, which callers get from parseAllMapInfo_AllMemory. It also records
     * each room's type id, which parseRoomData does not set on CleanRoom.
     */
    private CleanPlanInfo parseRoomData_AllMemory(MapData.RobotMap robotMap,CleanPlanInfo cleanPlanInfo) {

        List<MapData.RoomDataInfo> roomDataInfoList = robotMap.getRoomDataInfoList();
        if(roomDataInfoList != null){

            List<CleanPlanInfo.CleanRoom> cleanRoomList = new ArrayList<>();
            for (MapData.RoomDataInfo roomDataInfo : roomDataInfoList){
                CleanPlanInfo.CleanRoom cleanRoom = new CleanPlanInfo.CleanRoom();
                cleanRoom.setRoomId((byte) roomDataInfo.getRoomId());
                cleanRoom.setCleanName(roomDataInfo.getRoomName());
                cleanRoom.setCleanState((byte) roomDataInfo.getCleanState());
                cleanRoom.setMaterialId(roomDataInfo.getMeterialId());
                cleanRoom.setRoomTypeId(roomDataInfo.getRoomTypeId());
                cleanRoom.setmX(roomDataInfo.getRoomNamePost().getX());
                cleanRoom.setmY(roomDataInfo.getRoomNamePost().getY());
                cleanRoomList.add(cleanRoom);
            }

            cleanPlanInfo.setmCleanRoomNumber(cleanRoomList.size());
            cleanPlanInfo.setmCleanRoomList(cleanRoomList);
            return cleanPlanInfo;
        }
        return null;
    }

    /**
     * Copies the house name and that map entry's name from the first matching entry in each house.
     * The break only leaves the inner loop, so a later house listing the same id overwrites both
     * values. Returns the same instance it was given.
     */
    private  MemoryMap parsHouseInfo_AllMemory_getHouseMap(MapData.RobotMap robotMap,MemoryMap memoryMap) {

        List<MapData.HouseInfo> houseInfoList = robotMap.getHouseInfosList();
        if(houseInfoList != null) {

            for (MapData.HouseInfo houseInfo : houseInfoList) {
                for ( int i = 0; i < houseInfo.getMapsCount(); i++ ){
                    if (houseInfo.getMaps(i).getMapHeadId() == memoryMap.getmMapId()){
                        memoryMap.setHouseName(houseInfo.getName());
                        memoryMap.setMapName(houseInfo.getMaps(i).getMapName());
                        break;
                    }
                }

            }
        }
        return  memoryMap;
    }

    /**
     * Stateless version of parseMapHead2 for saved maps; returns null when the message has no map
     * head.
     */
    private MapHeadInfo parseMapData_AllMemory(MapData.RobotMap robotMap) {

        if(robotMap.hasMapHead()) {
            MapData.MapHeadInfo mapHead = robotMap.getMapHead();
            MapHeadInfo mapHeadInfo = new MapHeadInfo();
            mapHeadInfo.setmMapHeadId(mapHead.getMapHeadId());
            mapHeadInfo.setmSizeX(mapHead.getSizeX());
            mapHeadInfo.setmSizeY(mapHead.getSizeY());
            mapHeadInfo.setmMinX(mapHead.getMinX());
            mapHeadInfo.setmMinY(mapHead.getMinY());
            mapHeadInfo.setmMaxX(mapHead.getMaxX());
            mapHeadInfo.setmMaxY(mapHead.getMaxY());
            mapHeadInfo.setmResolution(mapHead.getResolution());
            //设置网格地图
            MapData.MapDataInfo mapData = robotMap.getMapData();
            if(mapData.hasMapData()) {
                mapHeadInfo.setmMap(mapData.getMapData().toByteArray());
            }

            return mapHeadInfo;
        } else {
            return null;
        }

    }

    /**
     * Builds a plan holding only the map list and its count, which is narrowed to a byte.
     */
    private CleanPlanInfo parseAllMapInfo_AllMemory(MapData.RobotMap robotMap) {

        List<MapData.AllMapInfo> mapInfoList = robotMap.getMapInfoList();
        if(mapInfoList != null){

            CleanPlanInfo cleanPlanInfo = new CleanPlanInfo();
            List<CleanPlanInfo.MapInfo> mapList = new ArrayList<>();
            for (MapData.AllMapInfo allMapInfo : mapInfoList){
                CleanPlanInfo.MapInfo mapInfo = new CleanPlanInfo.MapInfo();
                mapInfo.setmMapHeadId(allMapInfo.getMapHeadId());
                mapInfo.setMapName(allMapInfo.getMapName());
                mapList.add(mapInfo);
            }

            cleanPlanInfo.setmCleanMapNumber((byte) mapList.size());
            cleanPlanInfo.setmMapList(mapList);
            Log.i(TAG, "parseAllGlobaInfo_AllMemory: cleanPlanInfo  " +  cleanPlanInfo.toString());
            return cleanPlanInfo;
        }
        return null;
    }

    /**
     * Only cells inside the valid area's bounding box are written, so n runs over exactly
     * width×height cells, where width = right-left+1. For example, left 10 and right 19 give 10
     * columns. The loops walk the whole sx×sy grid.
     */
    public  Bitmap createBitmap(byte[] data, int sx, int sy) {
        // getValidArea returns null for a blank grid, a single-row or single-column grid, or a
        // size mismatch. Reading from that null array throws, and the catch then returns null.
        try {
            float[] validArea = getValidArea(data, sx, sy);
            Log.d("Quinn", "gridData size:" + data.length);
            int mBianjieLeft = (int) validArea[2];
            int mAbnormalTop = (int) validArea[3];
            int mAbnormalRight = (int) validArea[4];
            int mAbnormalBottom = (int) validArea[5];

            int width = (int) validArea[6] + 1;
            int height = (int) validArea[7] + 1;
            byte[] bytes = new byte[width * height * 4];
            int n = 0;
            int mWidth = sx;
            int mHeigth = sy;
            for (int i = 0; i < mHeigth; i++) {
                for (int j = 0; j < mWidth; j++) {
                    int index = i * mWidth + j;

                    if (j < mBianjieLeft || j > mAbnormalRight || i < mAbnormalTop || i > mAbnormalBottom) {
                        continue;
                    }
                    // Cells are classified by signed byte value: -108 to -60 is white; 60 and
                    // above uses a room colour indexed by value minus 60; 10 to 59 uses the same
                    // palette indexed by value minus 10, so 63 and 13 share an entry; 1 or 2 is
                    // grey; 0 is fully transparent; -1 is the obstacle colour.
                    if (data[index] >= -108 && data[index] <= -60) {//虚拟墙
                        setColorData(bytes, n, 0xffffffff);
                    } else if (data[index] >= 60) {//房间
                        int color = GridMap.ROOM_COLOR[(data[index] - 60) % GridMap.ROOM_COLOR.length];
                        setColorData(bytes, n, color);
                    } else if (data[index] >= 10) {//房间分割线，
                        int color = GridMap.ROOM_COLOR[(data[index] - 10) % GridMap.ROOM_COLOR.length];
                        setColorData(bytes, n, color);
                    } else if (data[index] == 1 || data[index] == 2) { //空白区域
                        setColorData(bytes, n, 0xffced2d5);
                    } else if (data[index] == 0) {//未清扫区域
                        setColorData(bytes, n, 0x00ffffff);
                    } else if (data[index] == -1) {//障碍物
                        setColorData(bytes, n, 0xff4f6680);
                    }
                    // n advances for every cell inside the box, including values no branch
                    // matches. Those cells keep all-zero bytes, which is transparent black, and n
                    // stays in step with the pixel grid.
                    n++;
                }
            }
            return updateBitmap(width, height, bytes);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Extracts material-to-room pairs from the room list in the same way as parseRoomData.
     */
    private List<MatericalInfo.Materical> getMatericalList(MapData.RobotMap robotMap){

        List<MapData.RoomDataInfo> roomDataInfoList = robotMap.getRoomDataInfoList();
        if(roomDataInfoList != null){

            List<MatericalInfo.Materical> matericalList = new ArrayList<>();
            for (MapData.RoomDataInfo roomDataInfo : roomDataInfoList){

                Log.e(TAG, "parseRoomData: ---" + roomDataInfo );
                MatericalInfo.Materical materical = new MatericalInfo.Materical();
                materical.setMatericalId((byte) roomDataInfo.getMeterialId());
                materical.setRoomId((byte) roomDataInfo.getRoomId());
                matericalList.add(materical);
            }
            return matericalList;
        }
        return null;
    }

    /**
     * Tile and plank sizes, in cells, used by getColorMatral.
     */
    private int width_t = 12;
    private int height_t = 12;
    private int width_w = 30;
    private int height_w = 8;
    /**
     * Maps a room type to a floor style; getColorMatral treats 2 as tile, 3 as wood, and any other
     * value or a missing entry as plain colour.
     */
    private Map<Integer,Integer> materiaMap = new HashMap<>();

    /**
     * Tile style draws split-colour grid lines every 12 cells in x or y. Wood style draws a seam
     * on every row where y%8 is 0, plus vertical seams at x multiples of 30 in even 8-row bands
     * and at x = 15, 45, … in odd bands. For example, (30,3) is a seam, (15,11) is a seam and
     * (30,11) is plain.
     */
    private int getColorMatral(int x, int y, int type){
        // 默认单色
        int color = GridMap.ROOM_COLOR[(type) % GridMap.ROOM_COLOR.length];
        if (materiaMap.get(type) != null) {
            switch (materiaMap.get(type)){
                case 2: //瓷砖分割
                    if (y % height_t == 0 || x % width_t== 0) {
                        color = GridMap.ROOM_COLOR_SPLIT[(type) % GridMap.ROOM_COLOR.length];
                    } else {
                        color = GridMap.ROOM_COLOR[(type) % GridMap.ROOM_COLOR.length];
                    }
                    break;
                case 3: //木地板
                    if (y % height_w != 0 && (y / height_w % 2 != 0 || (x) % width_w != 0)) {
                        if (y / height_w % 2 == 0) {
                            color = GridMap.ROOM_COLOR[(type) % GridMap.ROOM_COLOR.length];
                        } else if ((x - width_w / 2) % width_w != 0) {
                            color = GridMap.ROOM_COLOR[(type) % GridMap.ROOM_COLOR.length];
                        } else {
                            color = GridMap.ROOM_COLOR_SPLIT[(type) % GridMap.ROOM_COLOR.length];
                        }
                    } else {
                        color = GridMap.ROOM_COLOR_SPLIT[(type) % GridMap.ROOM_COLOR.length];
                    }
                    break;
            }
        }

        return color;
    }

    /**
     * Writes the same R,G,B,A byte order as setColorData. Masking before the shift gives identical
     * bytes, since the byte cast keeps only the low 8 bits either way.
     */
    private void setFloorColor(byte[] bytes, int offset, int color) {
        offset = offset * 4;
        bytes[offset + 0] = (byte) ((color & 0x00FF0000) >> 16);
        bytes[offset + 1] = (byte) ((color & 0x0000FF00) >> 8);
        bytes[offset + 2] = (byte) ((color & 0x000000FF));
        bytes[offset + 3] = (byte) ((color & 0xFF000000) >> 24);
    }

    /**
     * Writes one pixel as R,G,B,A at byte index 4×offset from an ARGB int; for example, 0xff4f6680
     * is stored as 4f 66 80 ff. updateBitmap reads the same order back.
     */
    private void setColorData(byte[] bytes, int offset, int color) {
        offset = offset * 4;
        bytes[offset + 0] = (byte) (color >> 16);
        bytes[offset + 1] = (byte) (color >> 8);
        bytes[offset + 2] = (byte) (color);
        bytes[offset + 3] = (byte) (color >> 24);
    }

    /**
     * Repacks the RGBA bytes into ARGB ints for setPixels, so bytes 4f 66 80 ff become 0xff4f6680.
     * colors must hold at least 4×sx×sy bytes. A zero dimension returns null without creating a
     * bitmap, and the result otherwise is the flipped copy from mirrorConvert.
     */
    private Bitmap updateBitmap(int sx, int sy, byte[] colors) {
        Bitmap bitmap = null;
        if(sx != 0 && sy != 0){
            LogUtils.i(TAG,"createBitmap  sx: "+sx + " , sy: "+sy);
            bitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
            int[] tmp = new int[sx * sy];
            int n = 0;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = 0; i < tmp.length; i++) {
                r = colors[n++] & 0xff;
                g = colors[n++] & 0xff;
                b = colors[n++] & 0xff;
                a = colors[n++] & 0xff;

                tmp[i] = (a << 24) | (r << 16) | (g << 8) | b;
            }
            if (!bitmap.isRecycled()) {
                bitmap.setPixels(tmp, 0, sx, 0, 0, sx, sy);
            }
            return mirrorConvert(bitmap);
        } else {
            LogUtils.i(TAG,"sx == 0 or sy == 0");
        }
        return bitmap;
    }

    /**
     * Scaling by (1, -1) flips rows top to bottom, so grid row 0 becomes the bottom row of the
     * returned bitmap. The source bitmap is not recycled.
     */
    public Bitmap mirrorConvert(Bitmap source) {
        Matrix matrixMirror = new Matrix();
        matrixMirror.setScale(1f, -1f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrixMirror, true);
    }

    /**
     * Recycles the original unless Bitmap.createBitmap returned that same object, which it may do
     * when the matrix changes nothing.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();

        return newBM;
    }

    /**
     * Centre-crops to the w:h aspect ratio using integer arithmetic. For 400×200 at 1:1, the
     * computed height 400 is at least 200, so the height stays 200, the width becomes 200 and
     * startX is 100. For 200×400 at 1:1, cropWidth is 400, so the height becomes 200 and startY is
     * 100.
     */
    public static Bitmap ImageCrop(Bitmap bitmap, int w, int h, boolean isRecycled) {
        if (bitmap == null) {
            return null;
        }
        int wi = bitmap.getWidth();
        int hi = bitmap.getHeight();
        int newWidth = wi;
        int newHeight = hi;
        int startX = 0, startY = 0;
        if (newWidth > newHeight) { //width > height
            newHeight = newWidth * h / w;
            if(newHeight >= hi){ // 如果计算出的新的裁剪高度不小于图片原有高度, 则以图片原有高度为主, 再次计算裁剪宽度
                newHeight = hi;
                newWidth = newHeight * w /h;
                startX = (wi - newWidth)/2;
            }else{
                startY = (hi - newHeight) / 2;
            }

        } else {
            int cropWidth = hi * w / h;
            if (wi <= cropWidth) {
                newHeight = h * wi / w;
                startY = (hi - newHeight) / 2;
            } else {
                newWidth = cropWidth;
                startX = (wi - newWidth) / 2;
            }
        }
        Bitmap cropBM = Bitmap.createBitmap(bitmap, startX, startY, newWidth, newHeight, null, false);
        // The source is recycled only on request, only if the crop produced a different object,
        // and only if the source is not already recycled.
        if (isRecycled && (bitmap != null)
                && (!bitmap.equals(cropBM)) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        return cropBM;
    }

    /**
     * Stretches to exactly ex×ey, scaling x and y separately, and recycles the input, so the
     * caller must not use it afterwards.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int ex, int ey) {
        if (bitmap == null) {
            return null;
        }
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        Matrix matrix = new Matrix();
        matrix.postScale((float) ex / w, (float) ey / h);
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBM;
    }

    /**
     * Finds the bounding box of non-zero cells in a row-major sx×sy grid and returns [centreX,
     * centreY, left, top, right, bottom, right-left, bottom-top]. Cells spanning columns 10 to 19
     * and rows 4 to 7 give centre (14.5, 5.5) and spans 9 and 3. Returns null for null data, a
     * zero size, a length other than sx*sy, or a box one column or one row wide.
     */
    public  float[] getValidArea(byte[] data, int sx, int sy) {
        if (data == null || sx == 0 || sy == 0) {
            return null;
        }

        if ((sx * sy) != data.length) {
            return null;
        }

        int pixel;
        int left = sx;
        int right = 0;
        int top = sy;
        int bottom = 0;
        for (int i = 0; i < sy; i++) {
            for (int j = 0; j < sx; j++) {
                pixel = data[sx * i + j];
                if (pixel != 0) {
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
        // An all-zero grid also lands here, because left stays sx and right stays 0.
        if (left >= right || top >= bottom) {
            return null;
        }
        float[] area = new float[8];
        area[0] = (left + right) / 2f;
        area[1] = (top + bottom) / 2f;
        area[2] = left;
        area[3] = top;
        area[4] = right;
        area[5] = bottom;
        area[6] = right - left;
        area[7] = bottom - top;

        return area;
    }

    /**
     * Linear map from grid column to map units: column 0 gives minX and column sizeX gives maxX.
     * The result is then scaled by GlobalView.mScreenResolution divided by the map resolution.
     */
    private float getGlX(int bigmapx, MapHeadInfo mapHead) {
        return (bigmapx * (mapHead.getMaxX() - mapHead.getMinX()) / mapHead.getSizeX() + mapHead.getMinX()) *
                GlobalView.mScreenResolution / mapHead.getResolution();
    }

    // 整形转为单位化值
    private float getGlY(int bigmapy, MapHeadInfo mapHead) {
        // Same mapping as getGlX, applied to rows along the y range.
        return (bigmapy * (mapHead.getMaxY() - mapHead.getMinY()) / mapHead.getSizeY() + mapHead.getMinY()) *
                GlobalView.mScreenResolution / mapHead.getResolution();
    }

    /**
     * 创建房间文字信息
     * @param bitmap
     */
    public void createRoomTexture(CleanPlanInfo planInfo, Context context, Bitmap bitmap, float resolution, float minx, float miny, float maxy) {

        // Converts each room's label position from map units to bitmap pixels: x is measured
        // rightward from minx and y downward from maxy. With minx -5, maxy 5 and resolution 0.05,
        // a label at (0, 0) lands at pixel (100, 100). The bitmap is drawn on in place, so it must
        // be mutable.
        if (planInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return ;
        }
        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();

        LogUtils.i(TAG, "createRoomTexture" + " :  ,roomList = " + roomList);

        if (roomList == null) {
            return ;
        }

        String name;
        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
            name = cleanRoom.getCleanName();
            int x = (int) ((cleanRoom.getX() - minx) / resolution);
            int y = (int) ((maxy - cleanRoom.getY()) / resolution);

            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + name);
            createRoomBitmap(context, bitmap, name, x, y);
        }

    }

    /**
     * Draws the name in place on the bitmap, with a text size of 12% of the item-height dimension
     * and posy as the text baseline; an empty name draws nothing.
     */
    private void createRoomBitmap(Context context, Bitmap bitmap, String name, int posx, int posy) {
        int height = context.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        int mNameTextSize = (int) (height * 0.12f);
        Paint mNameTag = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mNameTag.setTextSize(mNameTextSize);
        mNameTag.setColor(0xff514e4e);
        int mTipWidth = Math.round(mNameTag.measureText(name));
        Canvas canvas = new Canvas(bitmap);
        int x = (padding + mTipWidth - mTipWidth) / 2;
        int y = (height - mNameTextSize) / 2;
        //绘制文字信息
        if (!TextUtils.isEmpty(name)) {
            canvas.drawText(name, posx - x / 2, posy, mNameTag);
        }
        canvas.save();
        canvas.restore();
    }

    public AIRelationInfo getAIRelationInfo() {
        return mAIRelationInfo;
    }

    public void setRoomType(int id, byte roomType){
        mGlobalView.setRoomType(id, roomType);
    }

    public void setOnAiObjectListener(GlobalView.OnAiObjectListener listener){
        if(mGlobalView != null){
            mGlobalView.setOnAiObjectListener(listener);
        }
    }



    /**
     * Called only from the legacy parseGlobalInfo: onParseFinish after all blocks, updateMapFinish
     * after updateMap, then onRequestRender. An exception in a block parser skips the first two
     * but not onRequestRender, and a checksum failure skips all three.
     */
    public interface OnParseMapListener{
        void onParseFinish();
        void updateMapFinish();
        void onRequestRender();
    }

    public void setOnParseMapListener(OnParseMapListener onParseMapListener) {
        this.onParseMapListener = onParseMapListener;
    }

    public void setOnRoomHistoryInfoListener(OnRoomHistoryInfoListener onRoomHistoryInfoListener) {
        this.onRoomHistoryInfoListener = onRoomHistoryInfoListener;
    }

        /**
         * Returns null when there is no view.
         */
        public List<PointBean> userGetSettingNavigationPoseMult(){
            if(mGlobalView == null){
                return null;
            }else {
                return mGlobalView.getSettingNavigationPoseMult();
            }

        }

        /**
         * Receives per-room cleaning preferences from parseRoomData, and only while a view exists.
         */
        public interface OnRoomHistoryInfoListener{
            void onRoomHistory(List<RoomHistoryBean> roomHistoryList);
        }

    public interface StatusListener{
        void onStatusListener(StatusInfo statusInfo);
    }

    /**
     * Receives map lists and plan updates from parseCleanPlan, the protobuf map list from
     * parseAllMapInfo, room-enable results from parseRoomEnable, and saved-map lists from the
     * three all-maps parsers.
     */
    public interface MapListener {
        void onUpdateMapList(List<CleanPlanInfo.MapInfo> list);

        void onFirstCleanListener();

        void onUpdateCleanPlanList(int currentPlanId, List<CleanPlanInfo.RoomCleanPlan> list);

        void onRoomEnableNotInfo();

        void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList);

        void onMemoryMapList(ArrayList<MemoryMap> allmemoryMapList);

    }

    /**
     * Called from parseHouseLink in the legacy path and from parsHouseInfo in the protobuf path.
     */
    public interface HouseListener{
        void onUpdateHouseList(List<HouseLinkInfo.House> list);
    }

    /**
     * Receives the pet values from parsePetsInfo once that block's checksum has passed.
     */
    public interface PetsListener {

        void isHasPets(List<Integer> getValues);
    }

    /**
     * Receives only the protobuf map list, from parseAllMapInfo.
     */
    public interface MapInfoListener {

        void onMapInfoListenerList(List<CleanPlanInfo.MapInfo> mapList);
    }
}
