/*
 * Shows the robot's map in an OpenGL ES 2.0 surface drawn by one GlobalRender, and turns touch
 * into either view changes or map edits. onTouchEvent pans, pinch-zooms and rotates the render
 * transform. Depending on the clean mode and edit flag set through setCleanMode, it instead edits
 * carpets and areas, places spots or selects rooms, and reports results through the nested
 * listener interfaces. The update methods take compressed or native-order byte payloads or bean
 * objects, decode them and hand the values to the render; the surface only draws on request, so
 * most of them end with requestRender. reLocation and reLocationDefault fit the map's valid area
 * into view, and the AI object list is reprojected into view pixels after every move.
 */
package com.mivevo.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quadanex.robot.proto.MapData;
import com.mivevo.bean.AIObject;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.HistoryPoseInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.bean.MatericalSpInfo;
import com.mivevo.bean.MatericalSpecialInfo;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.bean.RobotPoseInfo;
import com.mivevo.bean.SpotInfo;
import com.mivevo.common.ViewDataCommon;
import com.mivevo.main.CarpetMap;
import com.mivevo.prender.BitmapReadyCallbacks;
import com.mivevo.prender.GlobalRender;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Holds one GlobalRender for its whole life. Every public method either forwards to it directly or
 * decodes its input first, and the methods that change what is drawn mostly call requestRender
 * afterwards.
 */
public class GlobalView extends GLSurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "RobotM/GlobalView";
    /**
     * Gesture state. The first finger down sets DRAG and a second finger down sets ZOOM; lifting,
     * cancelling or any unmatched action sets NONE. ACTION_MOVE reads it to choose between pan or
     * edit and pinch.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_DRAG = 1;
    public static final int EVENT_ZOOM = 2;

    /**
     * Direction argument of RoomListener.clickRoomRect. ACTION_UP sends DOWN when the room
     * rectangle's corner at indices 2 and 3 maps into the top half of the view, and UP with the
     * corner at indices 0 and 1 otherwise.
     */
    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_UP = 1;

    /**
     * Bounds applied to the render scale by scaleView, and to the fitted scale in reLocation and
     * reLocationDefault before those divide it by 1.236.
     */
    public static final float MAX_SCALE = 5.5f;//最大缩放比例
    public static final float MIN_SCALE = 0.5f;//最小缩放比例

    public int mEventMode = EVENT_NONE;
    /**
     * Event time of ACTION_DOWN; ACTION_UP treats a press released within 300 ms as a tap. A pinch
     * sets it to 0, so a gesture that zoomed never passes the tap test. Both timers are zeroed at
     * every ACTION_UP.
     */
    private long mFirstPressTimer = 0;
    private long mSecondPressTimer = 0;

    /**
     * Mode number set by setCleanMode. onTouchEvent branches on its exact value to choose between
     * carpet editing, area editing, spot placing, room selection and plain panning.
     */
    private int mCleanMode;
    /**
     * Plan id from setCurrentCleanPlanId. updateCleanPlan applies a room plan only when this is
     * above 0 and equals that plan's id.
     */
    private int mPlanId;

    private boolean mIsEdit = false;
    private boolean mIsSpotMore = false;

    /**
     * Last non-null raw list given to setAiObjectList, kept so moveMapAndUpdateAiObjectList can
     * reproject the same objects after each pan, pinch or animation frame.
     */
    List<AIObject> mObjectList;
    /**
     * Becomes true once the first pointer is more than 20 px from its ACTION_DOWN point. ACTION_UP
     * then withholds room click and selection callbacks, so a drag is not read as a tap.
     */
    boolean onMoveDistance = false;
    float onMove_start_x = 0;
    float onMove_start_y = 0;

    private GlobalRender mRender;
    private RoomListener mRoomListener;
    private RobotPoseDetectListener mRobotPoseDetectListener;
    private SpotDetectListener mSpotDetectListener;
    private ChargeBaseDetectListener mChargeBaseDetectListener;
    private DeleteVWallRectListener mDeleteVWallRectListener;
    private MapDataParseListener mMapDataParseListener;
    private RectAreaPosListener rectAreaPosListener;

    private Animation.AnimationListener animationListener;

    /**
     * Set by drawPoint and cleared by setDrawPointFlag. While it is set, updateNavigationPoseList
     * ignores incoming points.
     */
    private boolean mIsDrawPoint = false;

    /**
     * Screen-space touch points allocated once and reused across events. The pre/cur pair tracks a
     * one-finger drag; the One/Two pairs track the pinch distance and angle.
     */
    private PointF mPrePoint, mCurPoint;
    private PointF mPreOnePoint, mPreTwoPoint, mCurOnePoint, mCurTwoPoint;
    private PointF mAngleOnePoint, mAngleTwoPoint;

    /**
     * Static, so the most recently constructed view sets it for every instance. It equals 1.8 /
     * xdpi and scales map positions for AI object overlays and for the fit targets in reLocation
     * and reLocationDefault.
     */
    public static float mScreenResolution;
    private int deviceType;

    /**
     * Static flag raised on every pinch move; nothing in this class clears it.
     */
    public static boolean mNewTouchEvent = false;

    /**
     * On-screen rectangle of the view, captured after each accepted global map payload.
     */
    private Rect mRect;

    /**
     * MD5 of the last compressed global and history payloads; a payload with the same hash is
     * skipped. resetMap and clearMd5 empty both, so the next payload is always processed.
     */
    private String mGlobalDataMd5 = "";
    private String mHistoryDataMd5 = "";

    /**
     * Set by setRoomEnableEdit. Together with deviceType it decides whether a tap in modes 11 and
     * 12 selects rooms, and it enables the room-enable toggle for modes below 20.
     */
    private boolean mRoomEnableEdit;

    private OnAiObjectListener mOnAiObjectListener;

    /**
     * Sets the shared dpi factor and allocates the touch points, then configures EGL.
     * GLSurfaceView requires the client version and config chooser before setRenderer, and
     * setRenderMode only after it, so these calls must keep this order.
     */
    public GlobalView(Context context) {
        super(context);
        // 背景色
        setBackgroundColor(Color.rgb(230, 234, 238));

        // Example: xdpi 320 gives 1 / 320 * 1.8 = 0.005625.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenResolution = 1.0f / dm.xdpi * 1.8f;
        LogUtils.i("CommonView", "dm.xdpi : " + dm.xdpi + ", mScreenResolution : " + mScreenResolution);

        mPrePoint = new PointF(0, 0);
        mCurPoint = new PointF(0, 0);
        mPreOnePoint = new PointF(0, 0);
        mPreTwoPoint = new PointF(0, 0);
        mCurOnePoint = new PointF(0, 0);
        mCurTwoPoint = new PointF(0, 0);
        mAngleOnePoint = new PointF(0, 0);
        mAngleTwoPoint = new PointF(0, 0);

        // 设置OpenGL ES的版本。这里设置为2.0
        setEGLContextClientVersion(2);
        // 创建一个_RGB颜色的 16位的深度缓冲区
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // SurfaceView背景透明
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        // 创建一个即将显示地图的渲染器
        mRender = new GlobalRender(context);

        setRenderer(mRender);
        // The map area starts hidden. A global map payload with a non-zero size, or an update
        // after which the render reports the map initialized, shows it.
        setShowArea(false);
        // 控制GLSurfaceView.Renderer.onDrawFrame（GL10）调用的时间。
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Gives the render its default transform before any touch or fit changes it.
        mRender.defaultTransform();
    }

    /**
     * Forwards without a redraw request, so the change appears on the next frame something else
     * requests.
     */
    public void updateMatericalForRoom(byte roomId, int matericalIdx) {
        mRender.updateMatericalForRoom(roomId, matericalIdx);
    }

    public void setMapRoomList(List<MapData.RoomDataInfo> roomList) {
        if (mRender != null)
            mRender.setMapRoomList(roomList);
    }

    public void setRectAreaPosListener(RectAreaPosListener rectAreaPosListener) {
        this.rectAreaPosListener = rectAreaPosListener;
    }

    /**
     * Same render check that ACTION_UP reports to RectAreaPosListener while editing in mode 4.
     */
    public boolean isRectAreaOutOfMap() {
        return mRender.isRectAreaOutOfMap();
    }

    public void setRobotPoseDetectListener(RobotPoseDetectListener listener) {
        this.mRobotPoseDetectListener = listener;
    }

    public void setSpotDetectListener(SpotDetectListener listener) {
        this.mSpotDetectListener = listener;
    }

    public void setChargeBaseDetectListener(ChargeBaseDetectListener listener) {
        this.mChargeBaseDetectListener = listener;
    }

    public void setDeleteVWallRectListener(DeleteVWallRectListener listener) {
        this.mDeleteVWallRectListener = listener;
    }

    public void setMapDataParseListener(MapDataParseListener listener) {
        this.mMapDataParseListener = listener;
    }

    public void setRoomListener(RoomListener listener) {
        this.mRoomListener = listener;
    }

    public boolean isMapInitialized() {
        return mRender.isMapInitialized();
    }

    public int getEventMode() {
        return mEventMode;
    }

    /**
     * Handles each event of a gesture. Down starts a drag and, when editing, hit-tests the press
     * against editable shapes. A second finger switches to zoom. Move pans, edits or pinches. Up
     * turns short or non-moving presses into spot placement, area checks or room selection. Every
     * event ends with a matrix recompute and a redraw, and returning true keeps the rest of the
     * gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is compared unmasked, so ACTION_POINTER_2_DOWN matches only the pointer with
        // index 1 going down. Any pointer-up, third pointer or cancel falls to default and sets
        // NONE, which stops panning until a fresh ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onMoveDistance = false;
                onMove_start_x = event.getX();
                onMove_start_y = event.getY();

                // 按下一个点
                mEventMode = EVENT_DRAG;
                mPrePoint.set(event.getX(), event.getY());

                mFirstPressTimer = event.getEventTime();
                LogUtils.i(TAG, "mIsEdit : " + mIsEdit);

                // Press point converted once into map coordinates for the hit tests below.
                float[] localCoord2 = mRender.convertPoint(event.getX(), event.getY());

                // Hit tests run only while editing with a single pointer. Their results set the
                // render's carpet or area edit flag, which later MOVE and UP events of this
                // gesture depend on.
                if (mIsEdit && event.getPointerCount() == 1) {
                    if (mCleanMode == 30) {
                        int iCarpetMap = mRender.isInCircle_Carpet(
                                localCoord2[0], localCoord2[1]);
                        LogUtils.i(TAG, "CLEAN_MODE_ROOM_EDIT iCarpetMap nInCircle : " + iCarpetMap);
                        // A hit on a carpet's control circle (index above -1) enables carpet
                        // editing. Otherwise a press inside a carpet polygon enables it, and any
                        // other press turns it off.
                        if (iCarpetMap > -1) {
                            mRender.setCarpetEdit(true);
                        } else {
                            if (detectPressPointCarpet(
                                    localCoord2[0], localCoord2[1])
                            ) {
                                Log.i(TAG, "onTouchEvent: CLEAN_MODE_ROOM_EDIT CarpetMap detectPressPoint 点在多边形内 ");
                                mRender.setCarpetEdit(true);
                            } else {
                                mRender.setCarpetEdit(false);
                            }
                        }
                    } else if (mCleanMode == 13 || mCleanMode == 4 || mCleanMode == 27) {
                        int nInCircle = mRender.isInCircle(
                                localCoord2[0], localCoord2[1]);
                        LogUtils.i(TAG, "inInCircle : " + nInCircle);
                        // Same order for areas: a handle circle first, then the area interior. The
                        // interior test's result becomes the edit flag directly.
                        if (nInCircle > -1) {
                            mRender.setAreaEdit(true);
                        } else {
                            mRender.setAreaEdit(detectPressPoint(
                                    localCoord2[0], localCoord2[1]));
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                // 两个点
                mEventMode = EVENT_ZOOM;
                mPreOnePoint.set(event.getX(0), event.getY(0));
                mPreTwoPoint.set(event.getX(1), event.getY(1));

                mAngleOnePoint.set(event.getX(0), event.getY(0));
                mAngleTwoPoint.set(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                float movedtempx = event.getX();
                float movedtempy = event.getY();
                // Measured from the ACTION_DOWN point rather than the previous move, so slow drags
                // still cross the threshold. Example: from (100, 100) to (112, 116) is sqrt(144 +
                // 256) = 20 px, which is not more than 20 and still counts as a tap.
                float movedistance = (float) Math.sqrt((movedtempx - onMove_start_x) * (movedtempx - onMove_start_x) +
                        (movedtempy - onMove_start_y) * (movedtempy - onMove_start_y));
                onMoveDistance = movedistance > 20;
                if (mEventMode == EVENT_DRAG) {
                    if (event.getPointerCount() == 1) {
                        // 后续点
                        mCurPoint.set(event.getX(), event.getY());

                        // In mode 30 while editing, every move goes to carpet editing as a
                        // previous/current pair in map coordinates, whether or not the press hit a
                        // carpet.
                        if (mCleanMode == 30 && mIsEdit) {
                            float[] globalPoint = mRender.convertPoint(mPrePoint.x, mPrePoint.y);
                            float[] globalPointCur = mRender.convertPoint(mCurPoint.x, mCurPoint.y);
                            mRender.editCarpetMap(globalPoint, globalPointCur);

                        } else if ((mCleanMode == 4 || mCleanMode == 13) && mIsEdit && mRender.getIsAreaEdit()) {
                            // 如果是虚拟墙或者禁区，移动圆点
                            float[] globalPoint = mRender.convertPoint(mPrePoint.x, mPrePoint.y);
                            float[] globalPointCur = mRender.convertPoint(mCurPoint.x, mCurPoint.y);
                            // Moves of 5 px or less are dropped. mPrePoint is still advanced
                            // below, so those small steps are lost rather than accumulated.
                            if (getPointDistance(mCurPoint, mPrePoint) > 5) {
                                mRender.editAreaMap(globalPoint, globalPointCur);
                            }
                        } else {
                            Log.i(TAG, "onTouchEvent:mCleanMode " + mCleanMode);
                            // Any move not consumed by editing pans the map; translateView divides
                            // by 3 and inverts Y.
                            translateView(mCurPoint.x - mPrePoint.x, mCurPoint.y
                                    - mPrePoint.y);
                        }

                        // Advancing the previous point on every move makes each step a delta
                        // rather than a total from the press.
                        mPrePoint.set(mCurPoint.x, mCurPoint.y);
                    }
                } else if (mEventMode == EVENT_ZOOM) {
                    if (event.getPointerCount() == 2) {
                        // Zeroing the press time makes this gesture's ACTION_UP fail the 300 ms
                        // tap test, so a pinch never places a spot.
                        mFirstPressTimer = 0;
                        mCurOnePoint.set(event.getX(0), event.getY(0));
                        mCurTwoPoint.set(event.getX(1), event.getY(1));

                        float preDist = getPointDistance(mPreOnePoint, mPreTwoPoint);
                        float curDist = getPointDistance(mCurOnePoint, mCurTwoPoint);
                        // Ratio of finger spacing between two moves. Example: 150 px growing to
                        // 165 px gives 1.1, which scaleView damps with a square root.
                        scaleView(curDist / preDist);

                        float ang = getPointAngle(mPreOnePoint, mPreTwoPoint);
                        float angnew = getPointAngle(mCurOnePoint, mCurTwoPoint);
                        // Rotation increment is the previous angle of the line between the fingers
                        // minus the current one, in degrees from getPointAngle.
                        mRender.setIncreaseAngle(ang - angnew);

                        mPreOnePoint.set(mCurOnePoint.x, mCurOnePoint.y);
                        mPreTwoPoint.set(mCurTwoPoint.x, mCurTwoPoint.y);
                        mNewTouchEvent = true;
                    }
                }
                // Runs on every move, even in NONE mode, so AI object overlays follow the map
                // while it is panned or zoomed.
                moveMapAndUpdateAiObjectList();
                break;

            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "TTT_mCleanMode" + mCleanMode + " / " + mRoomEnableEdit);
                mSecondPressTimer = event.getEventTime();
                // Spot placing counts only a single-pointer release within 300 ms of ACTION_DOWN.
                // drawPoint receives raw view coordinates; a result of 1 calls spotDetect, 2 calls
                // spotOutOfMap, and any other value calls neither.
                if (mCleanMode == 3 && mIsEdit) {
                    if ((mSecondPressTimer - mFirstPressTimer < 300 && event.getPointerCount() == 1)) {
                        int isDrawResult = drawPoint(event.getX(), event.getY());
                        if (mSpotDetectListener != null) {
                            if (isDrawResult == 1) {
                                mSpotDetectListener.spotDetect();
                            } else if (isDrawResult == 2) {
                                mSpotDetectListener.spotOutOfMap();
                            }
                        }
                    }
                } else if (mCleanMode == 13 && mIsEdit && mRender.getIsAreaEdit()) {
                    boolean isOutOfMap = mRender.updateRectPose(mRender.getRobotPose());
                    if (isOutOfMap && mRobotPoseDetectListener != null) {
                        mRobotPoseDetectListener.robotPoseDetect();
                    }
                    isOutOfMap = mRender.updateSpotRectPose(mRender.getSpotPose());
                    if (isOutOfMap && mSpotDetectListener != null) {
                        mSpotDetectListener.spotDetect();
                    }
                    isOutOfMap = mRender.updateChargeBaseRectPose(mRender.getChargeBasePose());
                    if (isOutOfMap && mChargeBaseDetectListener != null) {
                        mChargeBaseDetectListener.chargeBaseDetect();
                    }
                } else if (mCleanMode == 24 || mCleanMode == 23 || mCleanMode == 10 || mCleanMode == 26
                        || mCleanMode == 22 || mCleanMode == 28
                        || ((mCleanMode == 11) && ((deviceType == 21 || deviceType == 24 || deviceType == 41) && mRoomEnableEdit))
                        || ((mCleanMode == 12) && ((deviceType == 21 || deviceType == 24 || deviceType == 41) && mRoomEnableEdit))
                        ) {
                    // Room-tap branch: modes 24, 23, 10, 26, 22 and 28 always enter it, while 11
                    // and 12 enter only for device types 21, 24 or 41 with room editing on. On
                    // other devices, 11 and 12 fall through to the below-20 branch, so the order
                    // of these branches decides the behaviour.
                    Log.i(TAG, "onTouchEvent:  点击房间110 --->>> RoomId: ");
                    float[] localCoord = mRender.convertPoint(event.getX(), event.getY());
                    // The hit room's bounds come back as four floats; a null result skips the
                    // popup callback entirely.
                    float[] roundRect = mRender.isInRoom(localCoord[0], localCoord[1]);
                    if (roundRect != null) {
                        LogUtils.i(TAG, "isInRoom : " + Arrays.toString(roundRect));
                        int[] viewCoord = mRender.glPointToViewPoint(roundRect[2], roundRect[3]);
                        byte roomId = mRender.getRoomId();
                        if (mRoomListener != null) {
                            if (!onMoveDistance) {
                                // Picks the popup anchor against half of GlobalRender.mHeight.
                                // Example with a height of 1000: a corner at view y 300 is sent
                                // with DIRECTION_DOWN, while one at 700 makes the other corner be
                                // converted and sent with DIRECTION_UP.
                                if (viewCoord[1] <= GlobalRender.mHeight / 2) {
                                    mRoomListener.clickRoomRect(viewCoord, roomId, DIRECTION_DOWN);
                                } else {
                                    viewCoord = mRender.glPointToViewPoint(roundRect[0], roundRect[1]);
                                    mRoomListener.clickRoomRect(viewCoord, roomId, DIRECTION_UP);
                                }
                            }
                        }
                    }

                    // Selection also waits for a non-moving tap and converts the same event point
                    // again.
                    if (!onMoveDistance) {
                        float[] localCoord1 = mRender.convertPoint(event.getX(), event.getY());
                        int position = mRender.selectRoomId(localCoord1);
                        // Only these ids are selectable: 10 and above, or -109 to -60 inclusive.
                        // For example, 12 and -80 select a room, while 5 and -50 are ignored.
                        if (position >= 10 || (position >= -109 && position <= -60)) {
                            // The boolean returned here is what the listener and the grid map are
                            // updated with; without a listener, neither update nor the mode
                            // refresh happens.
                            boolean isSelected = mRender.setSelectRoom();
                            byte roomId = mRender.getRoomId();
                            if (mRoomListener != null) {
                                mRoomListener.setSelect(roomId, isSelected);
                                mRender.updateGridMap(roomId, isSelected);
                                mRender.setCleanMode(mCleanMode);
                            }
                        }
                    }
                } else if (mCleanMode == 4 && mIsEdit) {
                    // While editing in mode 4, every lift reports whether the edited rectangle is
                    // out of the map, however far the finger moved.
                    if (rectAreaPosListener != null) {
                        rectAreaPosListener.rectAreaOutOfMap(mRender.isRectAreaOutOfMap());
                    }
                } else if (mCleanMode < 20 && mRoomEnableEdit) {
                    float[] localCoord = mRender.convertPoint(event.getX(), event.getY());
                    if (mRender.isInRoom(localCoord[0], localCoord[1]) != null) {
                        boolean isEnabled = mRender.setEnableRoom();
                        byte roomId = mRender.getRoomId();
                        if (mRoomListener != null && !onMoveDistance) {
                            mRoomListener.setSelect(roomId, isEnabled);
                        }
                    }
                } else if (mCleanMode == 31) {
                    //自定义清扫多选区域
                    float[] localCoord = mRender.convertPoint(event.getX(), event.getY());
                    // Multi-room pick with the same id ranges as above. setSelectRoom and
                    // setCleanMode run even after a drag, while the listener and grid map updates
                    // wait for a non-moving tap.
                    int position = mRender.selectRoomId(localCoord);
                    if (position >= 10 || (position >= -109 && position <= -60)) {
                        boolean isSelected = mRender.setSelectRoom();
                        byte roomId = mRender.getRoomId();
                        if (mRoomListener != null) {
                            if (!onMoveDistance) {
                                mRoomListener.setSelect(roomId, isSelected);
                                mRender.updateGridMap(roomId, isSelected);
                            }
                            mRender.setCleanMode(mCleanMode);
                        }
                    }
                }

                // Cleared so the next gesture starts without a stale press time or mode.
                mFirstPressTimer = 0;
                mSecondPressTimer = 0;
                mEventMode = EVENT_NONE;
                break;

            default:
                mEventMode = EVENT_NONE;
                break;
        }
        // 重新计算矩阵并请求重绘
        mRender.computeMVP();
        requestRender();
        return true;
    }


    private boolean detectPressPoint(float x, float y) {
        return mRender.detectPressPoint(x, y);
    }


    /**
     * 1.更新全局地图
     */
    public void updateGlobalMap(MapHeadInfo mapHeadInfo) {
        // Header fields go to the render unchanged. The area is shown only if the render reports
        // the map initialized after this update, and no redraw is requested here.
        int size_x = mapHeadInfo.getSizeX();
        int size_y = mapHeadInfo.getSizeY();
        float max_x = mapHeadInfo.getMaxX();
        float max_y = mapHeadInfo.getMaxY();
        float min_x = mapHeadInfo.getMinX();
        float min_y = mapHeadInfo.getMinY();
        float resolution = mapHeadInfo.getResolution();
        byte[] mapData = mapHeadInfo.getMap();
        mRender.updateGlobalMap(size_x, size_y, max_x, max_y, min_x, min_y, resolution, mapData);
        if (isMapInitialized()) {
            setShowArea(true);
        }
    }

    public Bitmap getMemoryMapBitmap() {
        return mRender.getMemoryMapBitmap();
    }

    /**
     * 1.更新全局地图
     */
    public void updateGlobalMap(int size_x, int size_y, float max_x,
                                float max_y, float min_x, float min_y, float resolution,
                                byte[] mapData) {

        // Unlike the other overloads, this one neither shows the area nor requests a redraw.
        mRender.updateGlobalMap(size_x, size_y, max_x, max_y, min_x, min_y,
                resolution, mapData);
    }

    /**
     * 4.更新运动轨迹段
     */
    public void updateHistoryPath(List<HistoryPoseInfo> info) {
        // Forwards without a redraw request.
        mRender.updateHistoryPath(info);
    }

    /**
     * 1.更新全局地图
     */
    public void updateGlobalMap(final byte[] mapData) {
        // Hashes the still-compressed bytes, so an exact repeat returns before any decompression.
        // The hash is stored before decompressing; a payload that then hits OutOfMemoryError is
        // skipped when it arrives again, until clearMd5 or resetMap.
        String dataMd5 = ByteUtils.getMD5String(mapData);
        if (TextUtils.equals(dataMd5, mGlobalDataMd5)) {
            LogUtils.i(TAG, "updateGlobalMap has the same data Md5");
            return;
        }
        mGlobalDataMd5 = dataMd5;
        LogUtils.i(TAG, "updateGlobalMap mapData.length : " + mapData.length + ", mGlobalDataMd5 : "
                + mGlobalDataMd5);
        byte[] bytes = null;
        try {
            bytes = ViewDataCommon.uncompress(mapData);
            if (bytes != null) {
                LogUtils.i(TAG, "updateGlobalMap bytes.length =  " + bytes.length);
            }
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "updateGlobalMap mapData.length =  OutOfMemoryError");
            return;
        }

        // Parses the decompressed bytes into grid size, bounds, resolution and cell data.
        ViewDataCommon.MapHead mapHead = new ViewDataCommon.MapHead(bytes);
        LogUtils.i(TAG, "updateGlobalMap ******  bytes.length =  " + bytes.length
                + "  , mapHead.mapData.length= " + (mapHead.mapData != null ? mapHead.mapData.length : 0));

        if (mapHead.mapData != null) {
            mRender.updateGlobalMap(mapHead.size_x, mapHead.size_y,
                    mapHead.max_x, mapHead.max_y, mapHead.min_x,
                    mapHead.min_y, mapHead.resolution, mapHead.mapData);
            // A map with either dimension positive counts as received: the area becomes visible
            // and the listener hears true, while a zero-size map reports false. In both cases the
            // listener is then asked for the lidar map.
            if (mapHead.size_x > 0 || mapHead.size_y > 0) {
                setShowArea(true);
                if (mMapDataParseListener != null)
                    mMapDataParseListener.isGetGlobalData(true);
            } else {
                if (mMapDataParseListener != null)
                    mMapDataParseListener.isGetGlobalData(false);
            }
            if (mMapDataParseListener != null) {
                mMapDataParseListener.callGetLidarMap();
            }
        } else {
            // Without cell data nothing reaches the render, and the listener is asked to refresh
            // the map instead.
            LogUtils.i(TAG, "mapHead.mapData is null");
            if (mMapDataParseListener != null)
                mMapDataParseListener.callRefreshMap();
        }

        // Logs the first two compressed bytes, so this path needs a payload of at least two bytes.
        LogUtils.i(TAG, "Global Map Info: mapData[0] = " + mapData[0]
                + " mapData[1] = " + mapData[1]
                + " map size " + mapHead.size_x + " * " + mapHead.size_y
                + " map resolution " + mapHead.resolution
        );

        mRect = new Rect();
        getGlobalVisibleRect(mRect);
        // 请求重绘
        requestRender();
    }

    /**
     * 2.更新局部地图
     */
    public void updateLocalMap(final byte[] localData) {

        // Decompresses and hands the whole result to the render. On OutOfMemoryError the update is
        // dropped silently, with no redraw.
        byte[] bytes = null;
        try {
            bytes = ViewDataCommon.uncompress(localData);
        } catch (OutOfMemoryError e) {
            return;
        }
        mRender.updateLocalMap(bytes);
        // 请求重绘
        requestRender();
    }

    /**
     * 4.更新材质信息
     *
     * @param matericalList
     */
    public void updateMatericalInfo(List<MatericalInfo.Materical> matericalList) {
        // Forwards the material list and redraws.
        mRender.updateMatericalInfo(matericalList);
        // 请求重绘
        requestRender();
    }

    /**
     * 4.更新材质特殊区域信息
     */
    public void updateMatericalSpInfo(List<MatericalSpInfo.MaterTexture> matericalSpList) {
        //设置材质特殊区域对应区域Id
        mRender.updateMatericalSpInfo(matericalSpList);

        // 请求重绘
        requestRender();
    }

    /**
     * 4.更新材质特殊区域信息
     */
    public void updatemMatericalSpecialInfo(List<MatericalSpecialInfo> mMatericalSpecialInfos) {
        //设置材质特殊区域对应区域Id
        mRender.updateMatericalSpecialInfo(mMatericalSpecialInfos);

        // 请求重绘
        requestRender();
    }

    /**
     * 4.删除地毯区域
     */
    public void deleteCarpetById(int id){
        // Removes the carpet with this id in the render and redraws.
        mRender.deleteCarpetById(id);

        // 请求重绘
        requestRender();
    }

    public void setCleanSelectedMaterical(List<Byte> matericalList) {
        // Sets which materials are selected for cleaning and redraws.
        mRender.setCleanSelectedMaterical(matericalList);
        requestRender();
    }

    /**
     * 4.更新洁区地图
     */
    public void updateHisttoryCoverMap(final byte[] mapData) {

        // Same deduplication as updateGlobalMap, but with its own hash, so global and history
        // payloads never suppress each other.
        String dataMd5 = ByteUtils.getMD5String(mapData);
        if (TextUtils.equals(dataMd5, mHistoryDataMd5)) {
            LogUtils.i(TAG, "updateHisttoryCoverMap has the same data Md5");
            return;
        }
        mHistoryDataMd5 = dataMd5;
        LogUtils.i(TAG, "updateHisttoryCoverMap mapData.length =  " + mapData.length);
        byte[] bytes = null;
        try {
            bytes = ViewDataCommon.uncompress(mapData);
            if (bytes != null) {
                LogUtils.i(TAG, "updateHisttoryCoverMap bytes.length =  " + bytes.length);
            }
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "updateHisttoryCoverMap mapData.length =  OutOfMemoryError");
            return;
        }

        ViewDataCommon.CoverMapHead mapHead = new ViewDataCommon.CoverMapHead(bytes);

        // Cover data is pushed only when present. Unlike the global map, there are no listener
        // callbacks either way, and a redraw is still requested.
        if (mapHead.covermapData != null) {
            LogUtils.i(TAG, "updateHisttoryCoverMap is not null");
            mRender.updateHistoryCoverMap(mapHead.size_x, mapHead.size_y,
                    mapHead.max_x, mapHead.max_y, mapHead.min_x,
                    mapHead.min_y, mapHead.resolution, mapHead.covermapData);
        }
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // 请求重绘
        requestRender();
    }

    /**
     * 5.更新洁区打扫机器人位置信息
     *
     * @param pos_data
     */
    public void updateHistoryCoverPose(final byte[] pos_data) {
        // Forwards the decompressed bytes unparsed; OutOfMemoryError drops the update.
        byte[] bytes = null;
        try {
            bytes = ViewDataCommon.uncompress(pos_data);
        } catch (OutOfMemoryError e) {
            return;
        }
        mRender.updateHistoryCoverPose(bytes);
        // 请求重绘
        requestRender();
    }

    /**
     * 2_2.更新局部地图
     */
    public void updateLocalMapExt(final byte[] localData) {
        byte[] bytes = null;
        try {
            LogUtils.i(TAG, "updateLocalMapExt: localData = " + localData.length);
            bytes = ViewDataCommon.uncompress(localData);
        } catch (OutOfMemoryError e) {
            return;
        }
        // Unlike updateLocalMap, the payload is parsed first and only its local map section is
        // forwarded. A payload without one still triggers a redraw.
        ViewDataCommon.LocalMap localMap = new ViewDataCommon.LocalMap(bytes);
        if (localMap.maplocalData != null) {
            mRender.updateLocalMap(localMap.maplocalData);
        }

        // 请求重绘
        requestRender();
    }

    /**
     * 3.设置导航目标点（机器人位置）
     */
    public void updateNavigationPose(byte[] pose) {

        // Reads the first two floats in device byte order as x and y; the third slot stays 0. A
        // payload shorter than 8 bytes makes getFloat throw BufferUnderflowException.
        ByteBuffer basicByteBuffer = ByteBuffer.allocateDirect(pose.length).order(ByteOrder.nativeOrder());
        basicByteBuffer.put(pose).position(0);
        float[] navigationPoint = new float[3];
        navigationPoint[0] = basicByteBuffer.getFloat();
        navigationPoint[1] = basicByteBuffer.getFloat();
        mRender.updateNavigationPoint(navigationPoint);

        // 请求重绘
        requestRender();

    }

    /**
     * 3.设置导航目标点
     */
    public void updateNavigationPose(SpotInfo spotInfo) {
        // Same shape as the byte overload: x and y from the spot, third slot left at 0.
        float[] navigationPoint = new float[3];
        navigationPoint[0] = spotInfo.getPoseX();
        navigationPoint[1] = spotInfo.getPoseY();
        mRender.updateNavigationPoint(navigationPoint);
        // 请求重绘
        requestRender();
    }

    public void updateNavigationPoseList(List<PointBean> points) {
        // Null lists are ignored, and so is every list while a point is being placed by touch
        // (mIsDrawPoint).
        if (points != null && !mIsDrawPoint) {
            mRender.updateNavigationPointList(points);
            // 请求重绘
            requestRender();
        }
    }

    /**
     * 4.更新洁区地图
     */
    public void updateCoverMap(final byte[] mapData) {
        // Expects four native-order floats: min x, min y, max x, max y. Extra bytes are ignored,
        // and fewer than 16 throw.
        ByteBuffer basicByteBuffer = ByteBuffer.allocateDirect(mapData.length)
                .order(ByteOrder.nativeOrder());
        basicByteBuffer.put(mapData).position(0);

        float minx = basicByteBuffer.getFloat();
        float miny = basicByteBuffer.getFloat();
        float maxx = basicByteBuffer.getFloat();
        float maxy = basicByteBuffer.getFloat();
        float[] minXY = new float[]{minx, miny};
        float[] maxXY = new float[]{maxx, maxy};
        mRender.updateCoverMap(minXY, maxXY);

        // 请求重绘
        requestRender();
    }

    /**
     * 4_2.更新洁区地图
     */
    public void updateCoverMapExt(final byte[] mapData) {
        ByteBuffer basicByteBuffer = ByteBuffer.allocateDirect(mapData.length).order(ByteOrder.nativeOrder());
        basicByteBuffer.put(mapData).position(0);
        // Each record is 20 bytes: an int index followed by four floats. Example: 45 bytes give 2
        // records, and the last 5 bytes are never read.
        int length = mapData.length / 20;
        for (int i = 0; i < length; i++) {
            // 跳过序号
            basicByteBuffer.getInt();
            float minx = basicByteBuffer.getFloat();
            float miny = basicByteBuffer.getFloat();
            float maxx = basicByteBuffer.getFloat();
            float maxy = basicByteBuffer.getFloat();
            float[] minXY = new float[]{minx, miny};
            float[] maxXY = new float[]{maxx, maxy};
            // Each record goes to the render on its own, with a redraw request per record.
            mRender.updateCoverMapExt(minXY, maxXY);
            // 请求重绘
            requestRender();
        }
    }

    /**
     * 4_1.更新洁区路径
     */
    public void updateCoverPath(final byte[] mapData) {
        ByteBuffer basicByteBuffer = ByteBuffer.allocateDirect(mapData.length).order(ByteOrder.nativeOrder());
        basicByteBuffer.put(mapData).position(0);
        // Views the bytes as floats in the same byte order. The capacity is the byte count divided
        // by 4 and rounded down, so 26 bytes give 6 floats and the final 2 bytes are ignored.
        FloatBuffer floatBuffer = basicByteBuffer.asFloatBuffer();
        float[] out = new float[floatBuffer.capacity()];
        floatBuffer.get(out);
        mRender.UpdateCoverPath(out);

        // 请求重绘
        requestRender();
    }

    /**
     * 5.更新清洗打扫机器人位置信息
     * @param robotPoseInfo
     */
    public void updateRobot(RobotPoseInfo robotPoseInfo) {
        // Same as updateRobotPosition, plus a redraw.
        updateRobotPosition(robotPoseInfo);
        requestRender();
    }

    /**
     * 7.更新机器人位置信息
     *
     * @param robotPoseInfo
     */
    public void updateRobotPosition(RobotPoseInfo robotPoseInfo) {
        LogUtils.i(TAG, "updateRobotPosition -> RobotPoseInfo : " + robotPoseInfo);
        // One array serves two calls. It holds x, y and phi for the position update; then slot 2
        // is overwritten with getUpdate() for the path update, keeping x and y. No redraw is
        // requested here.
        float[] data = new float[3];
        data[0] = robotPoseInfo.getPoseX();
        data[1] = robotPoseInfo.getPoseY();
        data[2] = robotPoseInfo.getPosePhi();
        mRender.updateRobotPosition(data);
        data[2] = robotPoseInfo.getUpdate();
        mRender.updateRobotPath(data);
    }

    /**
     * 7.更新用户自定义分割线
     *
     */
    public void updateChain(final List<CleanRoomChain.ChainPoint> chainPointList) {
        mRender.updateChain(chainPointList);

        // 请求重绘
        requestRender();
    }

    /**
     * 8.更新充电桩位置信息
     *
     * @param pos_data
     */
    public void updateChargePosition(final byte[] pos_data) {
        // Wraps the bytes in a native-order buffer at position 0 for RobotChargeInfo to read. The
        // overload below does the render update.
        ByteBuffer basicByteBuffer = ByteBuffer.allocateDirect(pos_data.length).order(ByteOrder.nativeOrder());
        basicByteBuffer.put(pos_data).position(0);
        RobotChargeInfo pos = new RobotChargeInfo(basicByteBuffer);
        updateChargePosition(pos);

        // 请求重绘
        requestRender();
    }

    /**
     * 8.更新充电桩信息
     *
     * @param robotChargeInfo
     */
    public void updateChargePosition(RobotChargeInfo robotChargeInfo) {
        LogUtils.i(TAG, "updateChargePosition -> RobotChargeInfo : " + robotChargeInfo);
        // Null info is logged and ignored. This overload requests no redraw itself.
        if (robotChargeInfo == null) {
            return;
        }
        float[] data = new float[3];
        data[0] = robotChargeInfo.getPoseX();
        data[1] = robotChargeInfo.getPoseY();
        data[2] = robotChargeInfo.getPosePhi();
        mRender.updateChargePosition(data);
    }


    /**
     * 9.更新清扫顺序数据
     *
     * @param planInfo
     */
    public void updateCleanPlan(CleanPlanInfo planInfo) {
        // Rooms are sent to the render before the plan id is checked, so they update even with no
        // current plan.
        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();
        LogUtils.i(TAG, "updateCleanPlan :  ,mPlanId= " + mPlanId + " ,roomList = " + roomList);
        if (roomList == null) {
            return;
        }
        mRender.updateCleanPlan(roomList);
        // With a plan id set, only the first room plan whose id matches is applied. Its room list
        // becomes the render's plan selection, and for modes 20 and 26 its wall list is drawn as
        // visible areas through updateAreaData.
        if (mPlanId > 0) {
            if (planInfo == null) {
                return;
            }
            List<CleanPlanInfo.RoomCleanPlan> roomCleanPlans = planInfo.getRoomCleanPlanList();
            if (roomCleanPlans == null || roomCleanPlans.isEmpty()) return;

            for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : roomCleanPlans) {
                if(mPlanId != roomCleanPlan.getRoomCleanPlanId()) continue;

                mRender.updateCleanPlanSelect(roomCleanPlan.getCleanRoomList());

                updateInfoSelect(roomList,roomCleanPlan.getCleanRoomList());

                if(mCleanMode == 20||mCleanMode == 26){
                    //用户自定义虚拟墙数据
                    AreaListInfo userWallListInfo = roomCleanPlan.getWallListInfo();

                    updateAreaData(true, userWallListInfo);
                }
                break;
            }
        }
    }

    private void updateInfoSelect(List<CleanPlanInfo.CleanRoom> mRoomList, List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomList) {
        for (CleanPlanInfo.CleanRoom roomInfo : mRoomList) {
            for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cRoomInfo : cleanRoomList) {
                roomInfo.getRoomId();
                cRoomInfo.getRoomId();
            }
        }
    }

    /**
     * Forwards the id list without a redraw request.
     */
    public void updateGridMap(List<Byte> idList) {
        mRender.updateGridMap(idList);
    }

    /**
     * 重置地图
     */
    public void resetMap() {
        // Clears area shapes before the map reset, and empties both hashes so the next map and
        // history payloads are applied even if unchanged.
        LogUtils.i(TAG, "resetMap");
        mRender.clearAreaMap();
        mRender.resetMap();
        mGlobalDataMd5 = "";
        mHistoryDataMd5 = "";
        // 请求重绘
        requestRender();
    }

    /**
     * Forwards without a redraw request.
     */
    public void resetPath() {
        mRender.resetPath();
    }

    /**
     * 重置房间分割线
     */
    public void resetChainMap() {
        mRender.resetChainMap();
        // 请求重绘
        requestRender();
    }

    /**
     * Forgets the hashes without touching the render, so the same payload sent again is decoded
     * and drawn again.
     */
    public void clearMd5() {
        LogUtils.i(TAG, "clearMd5");
        mGlobalDataMd5 = "";
        mHistoryDataMd5 = "";
    }

    /**
     * 10.更新房间信息
     */
    public void updateRoomSelect2(List<Integer> idList) {
        LogUtils.i(TAG, "updateRoomSelect2: " + idList);
        mRender.updateRoomSelect(idList);
        // 请求重绘
        requestRender();
    }

    /**
     * 11.设置机器清扫状态
     */
    public void setCleanMode(int cleanMode) {
        // Changes only the mode; the edit flag keeps its previous value.
        mCleanMode = cleanMode;
        mRender.setCleanMode(cleanMode);
        requestRender();
    }

    /**
     * Also clears the render's area-edit flag, so a handle grabbed under the old mode does not
     * stay active.
     */
    public void setCleanMode(int cleanMode, boolean isEdit) {
        LogUtils.i(TAG, "setCleanMode : " + cleanMode + ", isEdit : " + isEdit);
        mCleanMode = cleanMode;
        mIsEdit = isEdit;
        mRender.setCleanMode(mCleanMode);
        mRender.setEdit(mIsEdit);
        mRender.setAreaEdit(false);
        requestRender();
    }

    public void setCarpetEdit(boolean isCarpetEdit) {
        mRender.setCarpetEdit(isCarpetEdit);
        requestRender();
    }

    /**
     * Read only at ACTION_UP, where types 21, 24 and 41 let modes 11 and 12 select rooms.
     */
    public void setDeviceType(int mDeviceType) {
        this.deviceType = mDeviceType;
    }

    /**
     * 12.多选区域相关
     */
    public void setIsSelectRoom(boolean bool) {
        mRender.setIsSelectRoom(bool);
    }

    //获取CleanMode
    public int getCleanMode() {
        return mCleanMode;
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }

    public boolean isSpotMore() {
        return mIsSpotMore;
    }

    public void setIsSpotMore(boolean isSpotMore) {
        this.mIsSpotMore = isSpotMore;
    }

    public boolean isChangeArea() {
        return mRender.isChangeArea();
    }

    /**
     * Hands area restoration to the render and redraws.
     */
    public void restoreArea() {
        mRender.restoreArea();
        requestRender();
    }

    public void setAreaEdit(boolean isChangeArea) {
        mRender.setAreaEdit(isChangeArea);
        requestRender();
    }

    public void setShowArea(boolean bool) {
        mRender.setShowArea(bool);
    }

    public boolean isShowArea() {
        return mRender.isShowArea();
    }

    /**
     * Has side effects: the render's edit state is cleared and a redraw queued before the area
     * data is returned.
     */
    public Vector<float[]> getAreaData() {
        mRender.clearAreaMapEdit();
        requestRender();
        return mRender.getAreaData();
    }

    public List<AreaByteInfo> getAreaByteInfo() {
        return mRender.getAreaByteInfo();
    }

    public List<CarpetMap> getCarpetInfo() {
        return mRender.getCarpetMapList();
    }

    public void setVWallResult(boolean isAdd) {
        mRender.setVWallResult(isAdd);
        requestRender();
    }

    public void clearAreaMap() {
        mRender.clearAreaMap();
        requestRender();
    }

    /**
     * Clears both the single navigation point and the spot list in the render.
     */
    public void clearNavigationPose() {
        mRender.clearNavigationPose();
        mRender.clearSpotList();
        requestRender();
    }

    public int getAreaNumber(boolean isEdit) {
        return mRender.getAreaNumber(isEdit);
    }

    //获取设置导航点
    public float[] getSettingNavigationPose() {
        return mRender.getSettingNavigationPose();
    }

    /**
     * Called from ACTION_UP with view coordinates. It marks a point as being placed, which blocks
     * updateNavigationPoseList until setDrawPointFlag. onTouchEvent maps the result codes 1 and 2
     * to listener calls.
     */
    protected int drawPoint(float px, float py) {
        mIsDrawPoint = true;
        int isDrawResult = mRender.coverNavigationPointNew(px, py, mIsSpotMore);
        requestRender();
        return isDrawResult;
    }

    //坐标超出地图
    protected boolean drawPointOutOfMap(float px, float py) {
        // Asks the render whether this view point lands outside the map, and redraws.
        boolean isOutOfMap = mRender.coverNavigationPointOutOfMap(px, py);
        requestRender();
        return isOutOfMap;
    }

    public void addAreaRect(boolean isEdit, int clean_mode) {
        mRender.addAreaRect(isEdit, clean_mode);
        requestRender();
    }

    public void setRoomText(String strRoomFloor) {
        mRender.setRoomText(strRoomFloor);
        requestRender();
    }

    // set the room sweep preference
    public void setRoomCleanPerference(int roomId, int clean_suction, int clean_water_box, boolean clean_double, boolean clean_loop) {

        mRender.setRoomCleanPerference(roomId, clean_suction, clean_water_box, clean_double, clean_loop);
        requestRender();
    }

    public void setRoomCleanPerference(List<CustomCleanBean.RoomPerBean> list, int cleanMode) {
        mRender.setRoomCleanPerference(list, cleanMode);
        requestRender();
    }

    public void updateAreaData(boolean isVisible, AreaListInfo areaInfo) {
        // Flattens each area into an interleaved x,y array of getCount() points; for example, X
        // {1, 2, 3} and Y {4, 5, 6} become {1, 4, 2, 5, 3, 6}. The count passed on is
        // getAreaCount(), not the list size.
        int areaCount = areaInfo.getAreaCount();
        List<AreaListInfo.AreaDataInfo> areaInfoList = areaInfo.getAreaInfoList();
        Vector<Integer> areaId = new Vector<Integer>();
        Vector<Integer> areaKind = new Vector<Integer>();
        Vector<float[]> areaPoints = new Vector<float[]>();
        for (AreaListInfo.AreaDataInfo areaDataInfo : areaInfoList) {
            int id = areaDataInfo.getId();
            int type = areaDataInfo.getType();
            int pointCount = areaDataInfo.getCount();
            float[] pointsX = areaDataInfo.getX();
            float[] pointsY = areaDataInfo.getY();
            float[] points = new float[pointCount * 2];
            for (int i = 0; i < pointCount; i++) {
                points[i * 2] = pointsX[i];
                points[i * 2 + 1] = pointsY[i];
            }
            areaId.add(id);
            areaKind.add(type);
            areaPoints.add(points);
        }
        updateAreaData(isVisible, areaCount, areaId, areaKind,
                areaPoints);
    }

    public void updateAreaData(boolean isVisible, int nRect_count,
                               Vector<Integer> id, Vector<Integer> type, Vector<float[]> points) {

        // Forwards the parallel id, kind and point vectors, whose entries share an index, and
        // redraws.
        mRender.updateAreaData(isVisible, nRect_count, id, type, points);
        requestRender();
    }

    //获取两个点之间的距离
    protected float getPointDistance(PointF one, PointF two) {
        // Euclidean distance in pixels; for example, (0, 0) and (3, 4) give 5.
        float distance = (float) Math.sqrt(Math.pow(one.x - two.x, 2) + Math.pow(one.y - two.y, 2));
        return distance;
    }

    //获取两个点的角度
    protected float getPointAngle(PointF one, PointF two) {
        // Direction from two to one in degrees: atan(dy / dx) when dx > 0, plus 180 when dx < 0,
        // and 90, -90 or 0 when dx is 0. Results lie in [-90, 270). Example: one (0, 0), two (1,
        // 1) gives dx = -1, dy = -1, atan(1) = 45, and so 225.
        float length = one.x - two.x;
        float height = one.y - two.y;
        double angle = 0;
        if (length == 0) {
            if (height > 0) {
                angle = 90;
            } else if (height < 0) {
                angle = -90;
            } else {
                angle = 0;
            }
        } else {
            if (length > 0) {
                angle = Math.atan(height / length) * 180 / Math.PI;
            } else {
                angle = Math.atan(height / length) * 180 / Math.PI + 180;
            }
        }
        return (float) angle;
    }

    protected PointF getCenterPoint(PointF one, PointF two) {
        // Gives half of each coordinate difference, one minus two.
        PointF center = new PointF((one.x - two.x) / 2, (one.y - two.y) / 2);
        return center;
    }

    public void setCurrentCleanPlanId(int id) {
        LogUtils.i(TAG, "setCurrentCleanPlanId : " + id);
        // Stored for updateCleanPlan's plan match and also passed to the render.
        mPlanId = id;
        mRender.setCurrentCleanPlanId(id);
    }

    public void setRoomEnableEdit(boolean canEdit) {
        mRoomEnableEdit = canEdit;
    }

    public void resetEnableRoom(){
        mRender.resetEnableRoom();
        requestRender();
    }

    private void updateRoomEnable(){
    }

    /**
     * Fits the render's valid area into view with an animation. pose[2] and pose[3] give the scale
     * as the smaller of 1.236 divided by each, clamped to 0.5..5.5. pose[0] and pose[1] give the
     * offset, scaled by that fit and divided by mScreenResolution. Without a valid area it targets
     * the origin at 1.6.
     */
    public void reLocation() {
        LogUtils.i(TAG, "reLocation start");
        float finalScreenResolution;
        float[] pose = mRender.getValidArea();
        if (pose == null) {
            pose = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
            finalScreenResolution = 1.6f;
        } else {
            LogUtils.i(TAG, "reLocation -> pose : " + Arrays.toString(pose));
            float scaleX = 1.236f / pose[2];
            float scaleY = 1.236f / pose[3];
            LogUtils.i("RobotM/GlobalViewtest", "widthScale : " + scaleX + ", heightScale : " + scaleY);
            // Example: pose {2, 1, 0.5, 0.4} gives 2.472 and 3.09, so 2.472 is kept, which is
            // inside the bounds.
            finalScreenResolution = scaleX < scaleY ? scaleX : scaleY;
            finalScreenResolution = finalScreenResolution > MAX_SCALE ? MAX_SCALE : finalScreenResolution;
            finalScreenResolution = finalScreenResolution < MIN_SCALE ? MIN_SCALE : finalScreenResolution;
        }
        // Continuing the example with mScreenResolution 0.005: targetX = 2 * 2.472 / 0.005 =
        // 988.8, sent negated; translateAnimation later divides it by 1.236.
        float targetX = pose[0] * finalScreenResolution / mScreenResolution;
        float targetY = pose[1] * finalScreenResolution / mScreenResolution;
        LogUtils.i(TAG, "targetX : " + targetX + ", targetY : " + targetY);
        translateAnimation(-targetX, -targetY, finalScreenResolution);
    }

    /**
     * Scale from the current scale and the area size. When pose[0] or pose[1] is 0 it returns 1.6.
     * Otherwise it compares pose[2] against the view width with pose[3] against the height left
     * over.
     */
    private float getSuitableRatio(float[] pose) {
        float finalRatio;
        float scale = mRender.getScale();
        if (pose[0] == 0 || pose[1] == 0) {
            finalRatio = 1.6f;
        } else {
            Log.i(TAG, "getSuitableRatio: " + Arrays.toString(pose));
            float widthScale = pose[2] / GlobalRender.mWidth;
            float heightScale = pose[3] / (GlobalRender.mHeight - pose[3]);
            Log.i(TAG, "getSuitableRatio:GlobalRender.mWidth  " + GlobalRender.mWidth + " ,GlobalRender.mHeight " + GlobalRender.mHeight);
            Log.i(TAG, "getSuitableRatio:widthFirst  " + widthScale + " ,heightFirst " + heightScale);

            //如果宽的比例大于高的比例 那么宽就先达到最大值
            if (widthScale > heightScale) {
                //路径点宽的比例
                Log.i(TAG, "getSuitableRatio: 宽先达到最大值 ");
                // Width case: measures, in map coordinates, a vertical view span of 0.618 of the
                // width from the view origin. It then scales the current scale by the square root
                // of that span over pose[2].
                float pathCWidth = GlobalRender.mWidth * 0.618f;// 黄金分割
                float[] viewCoord1 = mRender.getViewToGlobalPoint(0, 0);//image[0] = x, image[1] = y;
                float[] viewCoord2 = mRender.getViewToGlobalPoint(0, pathCWidth);//image[0] = x, image[1] = y;
                PointF pointOne = new PointF(viewCoord1[0], viewCoord1[1]);
                PointF pointTwo = new PointF(viewCoord2[0], viewCoord2[1]);
                float distance = getPointDistance(pointOne, pointTwo);
                float ratio1 = distance / pose[2];
                Log.i(TAG, "getSuitableRatio: 比例 " + ratio1 + " , " + distance + " , " + pose[2]);
                finalRatio = scale * (float) (Math.sqrt(ratio1));
            } else {
                Log.i(TAG, "getSuitableRatio: 高先达到最大值 ");
                // Height case: the span is 0.618 of the height left after pose[3] and 200 px. The
                // current scale is multiplied by span over pose[3], without a square root.
                float pathCHeight = (GlobalRender.mHeight - pose[3] - 200) * 0.618f;// 黄金分割
                float[] viewCoord1 = mRender.getViewToGlobalPoint(0, 0);//image[0] = x, image[1] = y;
                float[] viewCoord2 = mRender.getViewToGlobalPoint(0, pathCHeight);//image[0] = x, image[1] = y;
                PointF pointOne = new PointF(viewCoord1[0], viewCoord1[1]);
                PointF pointTwo = new PointF(viewCoord2[0], viewCoord2[1]);
                float distance = getPointDistance(pointOne, pointTwo);
                float ratio = distance / pose[3];
                finalRatio = scale * ratio;
            }
        }
        return finalRatio;
    }

    /**
     * Fits the map as reLocation does, but at once: the view takes the state reLocation's
     * animation ends in (thumbnails drawn off screen get no animation frames).
     */
    public void reLocationDefault() {
        // Example with pose {2, 1, 0.5, 0.4} and mScreenResolution 0.005: the scale becomes 2.472
        // / 1.236 = 2.0, and translateX = -2 * 2.472 / 0.005 / 1.236 = -800.
        float[] pose = mRender.getValidArea();
        float finalScreenResolution = 1.6f;
        if (pose == null) {
            pose = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        } else {
            finalScreenResolution = Math.min(1.236f / pose[2], 1.236f / pose[3]);
            finalScreenResolution = Math.max(MIN_SCALE, Math.min(MAX_SCALE, finalScreenResolution));
        }
        mRender.setTranslateX(-pose[0] * finalScreenResolution / mScreenResolution / 1.236f);
        mRender.setTranslateY(-pose[1] * finalScreenResolution / mScreenResolution / 1.236f);
        mRender.setScale(finalScreenResolution / 1.236f);
        mRender.setAngle(0);
        mRender.computeMVP();
        requestRender();
    }

    /**
     * Animates the render from its current translate, scale and angle to the given targets over
     * 350 ms. Each frame also reprojects the AI objects and recomputes the matrix.
     */
    public void translateAnimation(float dx, float dy, float finalScreenResolution) {
        final float x = mRender.getTranslateX();
        final float y = mRender.getTranslateY();
        final float scaleX = mRender.getScale();
        final float angle = mRender.getAngle();
        LogUtils.i(TAG, "reLocation -> X : " + x + ", Y : " + y);
        // Returns early only when the current render values equal dx, dy and the target scale
        // exactly and the angle is 0.
        if (x == dx && y == dy && scaleX == finalScreenResolution && angle == 0.0f) {
            return;
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At time t each value is target + (start - target) * (1 - t), divided by 1.236;
                // the angle decays from start toward 0 the same way. At t = 1 the render holds dx
                // / 1.236 and finalScreenResolution / 1.236, so a fit scale of 2.472 ends as 2.0.
                mRender.setTranslateX((dx + (x - dx) * (1 - interpolatedTime)) / 1.236f);
                mRender.setTranslateY((dy + (y - dy) * (1 - interpolatedTime)) / 1.236f);
                mRender.setScale((finalScreenResolution + (scaleX - finalScreenResolution) * (1 - interpolatedTime)) / 1.236f);
                mRender.setAngle(angle * (1 - interpolatedTime) / 1.236f);
                moveMapAndUpdateAiObjectList();
                mRender.computeMVP();
                requestRender();
            }
        };
        // The accelerate-decelerate curve eases both ends, and fillAfter keeps the final
        // transformation after the animation ends.
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(350);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        startAnimation(animation);
    }


    /**
     * The square root damps pinch zoom: finger spacing doubling (change 2) multiplies the scale by
     * about 1.414. A change of 0 leaves the scale alone, and the result is always clamped to
     * MIN_SCALE..MAX_SCALE.
     */
    protected void scaleView(float change) {
        if (0.0f != change) {
            mRender.setScale(mRender.getScale() * (float) Math.sqrt(change));
        }
        if (mRender.getScale() > MAX_SCALE) {
            mRender.setScale(MAX_SCALE);
        }
        if (mRender.getScale() < MIN_SCALE) {
            mRender.setScale(MIN_SCALE);
        }
    }

    /**
     * Finger movement is divided by 3, and Y is negated because screen y grows downward. Example:
     * a drag of 30 px right and 60 px down adds 10 to translateX and -20 to translateY.
     */
    protected void translateView(float dx, float dy) {
        mRender.setTranslateX(mRender.getTranslateX() + dx / 3);
        mRender.setTranslateY(mRender.getTranslateY() - dy / 3);
    }

    public void setDeleteAreaMap() {
        mRender.setDeleteAreaMap();
        requestRender();
    }

    public float[] convertDrawPoint(float x, float y) {
        return mRender.convertDrawPoint(x, y);
    }

    public float[] mapPointToViewPointExt(float x, float y) {
        return mRender.glPointToViewPointExt(x, y);
    }

    public void resetSelectRoom(boolean isSelected) {
        mRender.resetSelectRoom(isSelected);
        requestRender();
    }

    /**
     * Deselects every room.
     */
    public void resetSelectRoom() {
        resetSelectRoom(false);
    }

    public void setMapSelectRoom(Set<Byte> idSet) {
        mRender.setMapSelectRoom(idSet);
        requestRender();
    }

    /**
     * Only with a render: nulls the map-data, robot-pose, spot, VWall, room and rect-area
     * listeners, then lets the render release its resources.
     */
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (mRender != null) {
            setMapDataParseListener(null);
            setRobotPoseDetectListener(null);
            setSpotDetectListener(null);
            setDeleteVWallRectListener(null);
            setRoomListener(null);
            setRectAreaPosListener(null);
            mRender.onDestroy();
        }
    }


    /**
     * Null lists are ignored. Each entry's room type is set in the render, followed by one redraw
     * for the whole list.
     */
    public void setRoomTypeList(List<AIRelationInfo.RoomTypeRef> list) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            AIRelationInfo.RoomTypeRef roomTypeRef = list.get(i);
            byte room_id = roomTypeRef.getRoom_id();
            int room_type_id = roomTypeRef.getRoom_type_id();
            mRender.setRoomType(room_type_id, room_id);
        }
        requestRender();
    }

    public void updatePetProtectonData(List<AIObject> list, boolean hasConfirms, float mRealRobotWidth) {
        mRender.updatePetProtectonData(list, hasConfirms, mRealRobotWidth);
        // 请求重绘
        requestRender();
    }

    /**
     * Stores the raw list for later reprojection and reports projected beans for this page. When
     * the list is null, the listener receives null and the previously stored objects stay.
     */
    public void setAiObjectList(List<AIObject> list, int page) {
        List<AIObjectBean> mAIObjectList = null;
        if (list != null) {
            mAIObjectList = new ArrayList<>();
            mObjectList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                AIObject object = list.get(i);
                mObjectList.add(object);
                Log.i(TAG, "setAiObjectList:  物体object= " + object.getId() + ",, 原始坐标 x " + object.getmX() + " ,Y " + object.getmY() + " , " + object);

                double x = object.getmX() * mScreenResolution;
                double y = object.getmY() * mScreenResolution;

                // Object coordinates become GL units as value * mScreenResolution / 0.05, then
                // view pixels. Example: mX 100 with 0.005 gives 0.5 / 0.05 = 10.
                int[] xy = mRender.glPointToViewPoint((float) ((x / 0.05)), (float) (y / 0.05));

                // Objects with id 0, or with no view position, are left out of the reported list.
                if (xy != null && object.getId() != 0) {
                    AIObjectBean bean = new AIObjectBean();
                    bean.setId(object.getId());
                    bean.setTypeId(object.getType_id());
                    bean.setConfirm(object.getConfirm());
                    bean.setX(xy[0]);
                    bean.setY(xy[1]);
                    bean.setCustom_name(object.getCustom_name());
                    bean.setImageUrl(object.getImageUrl());
                    mAIObjectList.add(bean);
                }
            }
        }

        if (mOnAiObjectListener != null) {
            mOnAiObjectListener.onObjectList(mAIObjectList, page);
        }
    }

    /**
     * Receives the projected objects: onObjectList from setAiObjectList, and onMoveUpdate after
     * each map move or animation frame.
     */
    public interface OnAiObjectListener {

        void onObjectList(List<AIObjectBean> list, int page);

        //页面移动更新位置
        void onMoveUpdate(List<AIObjectBean> list);

        void onObjectClick(AIObjectBean bean);
    }

    /**
     * Reprojects the stored objects with the current transform and reports them. The filter is the
     * same as in setAiObjectList, but these beans carry no custom name. It does nothing until
     * setAiObjectList has received a non-null list.
     */
    private void moveMapAndUpdateAiObjectList() {
        if (mObjectList == null) return;
        List<AIObjectBean> mAIObjectList = new ArrayList<>();
        for (int i = 0; i < mObjectList.size(); i++) {
            AIObject object = mObjectList.get(i);
            double x = object.getmX() * mScreenResolution;
            double y = object.getmY() * mScreenResolution;

            int[] xy = mRender.glPointToViewPoint((float) ((x / 0.05)), (float) (y / 0.05));

            if (xy != null && object.getId() != 0) {
                AIObjectBean bean = new AIObjectBean();
                bean.setId(object.getId());
                bean.setTypeId(object.getType_id());
                bean.setConfirm(object.getConfirm());
                bean.setX(xy[0]);
                bean.setY(xy[1]);
                bean.setImageUrl(object.getImageUrl());
                mAIObjectList.add(bean);
            }
        }

        if (mOnAiObjectListener != null) {
            mOnAiObjectListener.onMoveUpdate(mAIObjectList);
        }
    }

    public int[] glPointToViewPoint(float x, float y) {
        return mRender.glPointToViewPoint(x, y);
    }

    /**
     * spotOutOfMap has an empty default, so implementers only need spotDetect.
     */
    public interface SpotDetectListener {
        void spotDetect();

        default void spotOutOfMap() {
        }
    }

    public interface RobotPoseDetectListener {
        void robotPoseDetect();
    }

    public interface ChargeBaseDetectListener {
        void chargeBaseDetect();
    }

    public interface DeleteVWallRectListener {
        void deleteVWallRect(int isVWall);
    }

    /**
     * clickRoomRect gets a view-pixel corner and a DIRECTION_ value; setSelect gets the room id
     * and its new state.
     */
    public interface RoomListener {
        void clickRoomRect(int[] viewCoord, byte roomId, int direction);

        void setSelect(byte roomId, boolean isSelected);

        void setModeStatus(int mode);
    }

    public interface RectAreaPosListener {
        void rectAreaOutOfMap(boolean outOfMap);
    }

    public void setRoomType(int roomType, byte roomId) {
        mRender.setRoomType(roomType, roomId);
        requestRender();
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    public void setBitmapReadyCallbacks(BitmapReadyCallbacks callbacks) {
        mRender.setBitmapReadyCallbacks(callbacks);
    }

    /**
     * Hit-tests a map point against carpet polygons and requests a redraw as a side effect.
     */
    private boolean detectPressPointCarpet(float x, float y) {
        boolean b = mRender.detectPressPointCarpet(x, y);
        Log.i(TAG, "detectPressPointCarpet: "+ mRender.getCarpetMapList());
        requestRender();
        return b;
    }

    public List<PointBean> getSettingNavigationPoseMult() {
        return mRender.getSettingNavigationPoseNult();
    }

    /**
     * Re-enables updateNavigationPoseList and resets spot editing in the render after a placement.
     */
    public void setDrawPointFlag() {
        mIsDrawPoint = false;
        mRender.resetSoptEdit();
    }

    //AI物体监听器
    public void setOnAiObjectListener(OnAiObjectListener listener) {
        mOnAiObjectListener = listener;
    }

}
