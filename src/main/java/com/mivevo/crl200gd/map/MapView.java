/*
 * Shows a robot's grid map on an OpenGL ES 2 surface and lets the user pan and pinch-zoom it.
 * Touch handling and the update methods write translation, scale or cell data into the MapRender
 * instance and then ask for a new frame, because the surface redraws only on request. Grid updates
 * arrive as lists of PositionInfo cells. Full grids of 120×120 or 300×300 cells may first pass
 * through native filtering in getBeauteMap. The first update that holds covered cells calls
 * resetLocation, which animates translation and scale so the valid area fits on screen. Two static
 * helpers test whether a point lies inside a polygon or inside its bounding box.
 */
package com.mivevo.crl200gd.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.mivevo.bean.MapInfo;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class MapView extends GLSurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MapView";
    private MapRender mRender;
    private float translateAfterX, translateAfterY, afterScale;
    /**
     * Finger positions for single-finger drags. The previous point moves forward after each move,
     * so every pan step uses only the delta since the last event.
     */
    private PointF mCurPoint;
    private PointF mPrePoint;

    public static final int EVENT_NONE = 0;
    public static final int EVENT_DRAG = 1;
    public static final int EVENT_ZOOM = 2;
    /**
     * Gesture state: ACTION_DOWN sets drag, a second finger sets zoom, and lifting a finger clears
     * it. ACTION_MOVE acts only on the current state.
     */
    public int mEventMode = EVENT_NONE;
    /**
     * Static, so every MapView shares the value set by the most recent constructor. It also scales
     * the translation targets in resetLocation.
     */
    public static float mScreenResolution;
    /**
     * Both finger positions for pinch zoom, with the previous pair refreshed after each zoom step.
     */
    private PointF mCurOnePoint, mCurTwoPoint, mPreOnePoint, mPreTwoPoint;
    private float touchScale;
    /**
     * Set to true after each pinch-zoom step.
     */
    public static boolean mNewTouchEvent;
    private ReentrantLock dataArrayLock = new ReentrantLock();
    /**
     * One-shot flag: updateData clears it after the first automatic centering, and
     * setFirstShowMapCenter can arm it again.
     */
    private boolean isFirstShowMapCenter = true;
    public final static float RATIO_DEFAULT = 0.0618f;
    private boolean mIsCharging;
    /**
     * Scale bounds applied by scaleView after each pinch step and by resetLocation to its fitted
     * scale.
     */
    public static final float MAX_SCALE = 20.0f;
    public static final float MIN_SCALE = 4.0f;
    private int mapPixelWidth;
    private int mapPixelHeight;
    private boolean isOpenBeautMap;
    private Rect mRect;
    private MapInfo mMapInfo;
    /**
     * Recomputed on every map update. When resetLocation is called with a nonzero count and this
     * is true, it uses a fixed scale of 12.
     */
    private boolean hasNoCoverCells = true;
    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(249, 249, 249));
        DisplayMetrics dm  = getResources().getDisplayMetrics();
        // Roughly 1.8 divided by the horizontal pixel density; for example, xdpi 400 gives 1/400 ×
        // 1.8 = 0.0045.
        mScreenResolution = 1 / dm.xdpi * 1.8f;
        mPrePoint = new PointF(0, 0);
        mCurPoint = new PointF(0, 0);

        mPreOnePoint = new PointF(0, 0);
        mPreTwoPoint = new PointF(0, 0);
        mCurOnePoint = new PointF(0, 0);
        mCurTwoPoint = new PointF(0, 0);
        setEGLContextClientVersion(2);
        // Requests 8 bits for each RGBA channel, a 16-bit depth buffer and no stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(Color.rgb(249, 249, 249));

        // Places the GL surface above the window's other content.
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        mRender = new MapRender(context, mScreenResolution);
        setRenderer(mRender);
        // Frames are drawn only after requestRender, so every change to renderer state below is
        // followed by that call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mRender.defaultTransform();
        // Passes the screen size in pixels to the renderer after the default transform is in
        // place.
        mRender.getGlPointX(dm.widthPixels, dm.heightPixels);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is compared without masking out the pointer index.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mEventMode = EVENT_DRAG;
                mPrePoint.set(event.getX(), event.getY());
                break;
            // Stores both starting finger positions so the first zoom move has a distance to
            // compare against.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                mEventMode = EVENT_ZOOM;
                mPreOnePoint.set(event.getX(0), event.getY(0));
                mPreTwoPoint.set(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                mEventMode = EVENT_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag acts only while one pointer is down, so a stray second pointer during
                // drag mode is ignored.
                if (mEventMode == EVENT_DRAG) {
                    if (event.getPointerCount() == 1){
                        mCurPoint.set(event.getX(), event.getY());
                        translateView(mCurPoint.x - mPrePoint.x, mCurPoint.y - mPrePoint.y);
                        mPrePoint.set(mCurPoint.x, mCurPoint.y);
                    }
                } else if (mEventMode == EVENT_ZOOM) {
                    // Zoom steps compound: each move scales by the ratio of the current to the
                    // previous finger distance. Spreading from 100 px to 120 px gives a ratio of
                    // 1.2.
                    if (event.getPointerCount() == 2){
                        mCurOnePoint.set(event.getX(0), event.getY(0));
                        mCurTwoPoint.set(event.getX(1), event.getY(1));
                        float mPreDistance = getPointDistance(mPreOnePoint, mPreTwoPoint);
                        float mCurDistance = getPointDistance(mCurOnePoint, mCurTwoPoint);
                        touchScale = mCurDistance / mPreDistance;
                        scaleView(touchScale);
                        mPreOnePoint.set(mCurOnePoint.x, mCurOnePoint.y);
                        mPreTwoPoint.set(mCurTwoPoint.x, mCurTwoPoint.y);
                        mNewTouchEvent = true;
                    }
                }
                break;
            default:
                mEventMode = EVENT_NONE;
                break;
        }
        // The matrices are rebuilt and a frame is requested after every event, including ones that
        // changed nothing. Returning true keeps the later move and up events coming to this view.
        mRender.computeMVP();
        requestRender();
        return true;
    }

    /**
     * Euclidean distance; for example, (0,0) and (3,4) give 5.
     */
    protected float getPointDistance(PointF start, PointF end) {
        return (float) Math.sqrt(Math.pow(start.x - end.x, 2) + Math.pow(start.y - end.y, 2));
    }
    /**
     * The pinch ratio is damped by its square root before it multiplies the current scale, and the
     * result is clamped to 4–20. A ratio of 0 (both fingers at one point) leaves the scale
     * unchanged before clamping.
     */
    public void scaleView(float scale) {
        if (scale != 0) {
            // Example: a scale of 8 with a ratio of 4 becomes 8 × 2 = 16. With a ratio of 9 it
            // would be 24, which is then clamped to 20.
            mRender.setScale(((mRender.getScale()) * (float) Math.sqrt(scale)));
        }
        if (mRender.getScale() > MAX_SCALE) {
            mRender.setScale(MAX_SCALE);
        }
        if (mRender.getScale() < MIN_SCALE) {
            mRender.setScale(MIN_SCALE);
        }
    }
    protected void translateView(float x, float y){
        // The pan moves one third of the finger distance. Screen Y grows downward, so Y is
        // subtracted. A drag of +30 px, +15 px adds 10 to translateX and −5 to translateY.
        mRender.setTranslateX(mRender.getTranslateX() + (x / 3.0f));
        mRender.setTranslateY(mRender.getTranslateY() - (y / 3.0f));
    }
    /**
     * Counts cells by type, records whether any cover cells exist, pushes either the filtered or
     * the raw grid to the renderer, and centers the map once on the first update that has
     * coverage. Any other type value, including TYPE_NONE, is counted as background.
     */
    protected void updateData(List<PositionInfo> mapInfos, PositionInfo mPoint) {
        // Lists above 90000 cells (300×300) are dropped before anything is counted or drawn.
        if (mapInfos.size() > 300 * 300) {
            return;
        }
        int size = mapInfos.size();
        int countWall = 0;
        int countCover = 0;
        int countCurrent = 0;
        int countObstacle = 0;
        int countBlock = 0;
        int countBg = 0;
        for (int i = 0; i < size; i++) {
            PositionInfo info = mapInfos.get(i);
            if (info.getType() == PositionInfo.TYPE_COVER) {
                countCover++;
            } else if (info.getType() == PositionInfo.TYPE_WALL) {
                countWall++;
            }else if (info.getType() == PositionInfo.TYPE_CURRENT) {
                countCurrent++;
            }else if (info.getType() == PositionInfo.TYPE_OBSTACLE) {
                countObstacle++;
            }else if (info.getType() == PositionInfo.TYPE_BLOCK) {
                countBlock++;
            }else {
                countBg++;
            }
        }
        if (countCover > 0){
            hasNoCoverCells = false;
        } else {
            hasNoCoverCells = true;
        }
        System.out.println("---99-->全图中的值个数 覆盖:" +countCover + " 墙:"+countWall + " 当前:"+countCurrent + " 覆盖:"+countObstacle
                + " 覆盖2:"+countBlock + " 背景:" + countBg);
        try {
            //使用JNI 美化全图
            if (mapInfos.size() == 120 * 120 || mapInfos.size() == 300 * 300) {
                List<PositionInfo> beautyMapInfos = getBeauteMap(mapInfos, isOpenBeautMap);
                System.out.println("---99-->美化后全图点数：" + beautyMapInfos.size());
                mRender.updateData(beautyMapInfos, mPoint);
                requestRender();
            } else {
                if (mapInfos.size() > 0) {
                    mRender.updateData(mapInfos, mPoint);
                    requestRender();
                }
            }
        } catch (Exception e) {
        }
        // A single covered cell centers at the fixed first-show scale of 12. More cells let
        // resetLocation fit the area.
        if(isFirstShowMapCenter && countCover > 0){
            if(countCover == 1){
                resetLocation(0, true);
            }else{
                resetLocation(0, false);
            }
            isFirstShowMapCenter = false;
        }
    }
    /**
     * Variant of updateData that redraws without a robot position. It passes only full 120×120 or
     * 300×300 grids to the renderer, and silently ignores other sizes.
     */
    protected void updateBeautyMapData(List<PositionInfo> mapInfos) {
        if (mapInfos.size() > 300 * 300) {
            return;
        }
        int countCover = 0;
        // Stops at the first cover cell, because only its presence matters here.
        for (int i = 0, size = mapInfos.size(); i < size; i++) {
            PositionInfo info = mapInfos.get(i);
            if (info.getType() == PositionInfo.TYPE_COVER) {
                countCover = 1;
                break;
            }
        }
        if (countCover > 0){
            hasNoCoverCells = false;
        } else {
            hasNoCoverCells = true;
        }
        System.out.println("---99-->updateBeautyMapData, isOpenBeautMap:" +isOpenBeautMap);
        //使用JNI 美化全图
        if (mapInfos.size() == 120 * 120 || mapInfos.size() == 300 * 300) {
            List<PositionInfo> beautyMapInfos = getBeauteMap(mapInfos, isOpenBeautMap);
            mRender.updateData(beautyMapInfos, null);
            requestRender();
        }
    }
    /**
     * This and the following position and reset methods forward to the renderer and then request a
     * frame. Without that request the change would stay invisible until the next touch.
     */
    public void updateChargePos(int x, int y) {
        mRender.updateChargePos(x, y);
        requestRender();
    }
    public void updateRobotPos(int x, int y) {
        mRender.updateRobotPos(x, y);
        requestRender();
    }
    public void clearRobotPos() {
        mRender.clearRobotPos();
        requestRender();
    }
    public void clearChargePos() {
        mRender.clearChargeBase();
        requestRender();
    }
    public void resetMap(){
        mRender.resetMap();
        requestRender();
    }
    /**
     * Fits the renderer's valid area on screen: it derives a scale from the area's size and the
     * view size, clamps it, may replace it with 12, and animates to a translation that centers the
     * area.
     */
    public void resetLocation(int count, boolean isFirstShowMapLocation){
        LogUtils.i(TAG, "reLocation start");
        // Index 0 and 1 of pose act as the area's offset and index 2 and 3 as its extent. A null
        // result leaves the view unchanged.
        float[] pose = mRender.getValidArea(count);
        if (pose == null)
            return;
        LogUtils.i(TAG, "reLocation -> pose : " + Arrays.toString(pose));
        int mapPixelWidth = 60;
        int mapPixelHeight = 60;
        float scale = 256.0f;
        // Without MapInfo the defaults are 60 pixels per half-side and a divisor of 256. A
        // 300-pixel-wide map uses half its pixel size and a divisor of 512.
        if (mMapInfo != null){
            mapPixelWidth = mMapInfo.getPixelWidth() / 2;
            mapPixelHeight = mMapInfo.getPixelHeight() / 2;
            if (mMapInfo.getPixelWidth() == 300){
                scale = 512.0f;
            }
        }
        LogUtils.i(TAG, "reLocation -> pose 屏幕转世界坐标11=="+ scale +" , "+mapPixelWidth);
        // Example with a 300×300 map: mapPixelWidth is 150 and the divisor 512. A renderer width
        // of 1174 gives x = (1174 − 150) / 512 = 2.
        float x = (float) (MapRender.mWidth - mapPixelWidth) / scale;
        float y = (float) (MapRender.mHeight - mapPixelHeight) / scale;
        mRender.glPointToViewPointExt(pose[2], pose[3]);
        LogUtils.i(TAG, "reLocation -> pose 屏幕转世界坐标: glx"+x+" , "+y);
        float widthMaxScale = 0.2472f;
        if (scale == 512.0f){
            widthMaxScale = 0.618f;
        }
        // Continuing the example: with fill factor 0.618 and pose[2] = 0.1, wScale = 2 × 0.618 /
        // 0.1 ≈ 12.36. The smaller of wScale and hScale is kept, so the longer side decides the
        // fit.
        float wScale = x * widthMaxScale / pose[2];
        float hScale = y * widthMaxScale / pose[3];
        LogUtils.i(TAG, "reLocation -> widthScale :" + wScale + " , heightScale： "+hScale);
        float targetScale = wScale > hScale ? hScale : wScale;
        LogUtils.i(TAG, "reLocation -> targetScale :" + targetScale);
        if (targetScale > MAX_SCALE) {
            targetScale = MAX_SCALE;
        }
        if (targetScale < MIN_SCALE) {
            targetScale = MIN_SCALE;
        }
        // A fixed scale of 12 replaces the fitted one when count is nonzero and no cover cells
        // exist, or when count is zero and this is the first-show call.
        if ( (count != 0 || isFirstShowMapLocation)) {
            if (count != 0){
                if (hasNoCoverCells){
                    targetScale = 12.0f;
                }
            } else {
                if (isFirstShowMapLocation){
                    targetScale = 12.0f;
                }
            }
        }
        // Both offsets are multiplied by the scale and divided by mScreenResolution (X in the call
        // below). They are negated, so the area's offset moves to the view center.
        float target1X = pose[0] * targetScale;
        float target1Y = pose[1] * targetScale / mScreenResolution;
        LogUtils.i(TAG, "target11X : " + pose[0] + ", targetY : " + pose[1] + ",targetScale:"+targetScale);
        this.translateAnimation(-(target1X / mScreenResolution), -target1Y, targetScale);
    }
    /**
     * Animates the renderer from its current translation and scale to the targets over 350 ms with
     * ease-in/ease-out. The view's animation system drives applyTransformation each frame.
     */
    public void translateAnimation(final float targetX, final float targetY, final float targetScale) {
        final float translateX = mRender.getTranslateX();
        final float translateY = mRender.getTranslateY();
        final float scale = mRender.getScale();
        LogUtils.i(TAG, "reLocation -> X : " + translateX + ", Y : " + translateY);
        // Returns without animating when the view is already at the exact target.
        if (translateX == targetX && translateY == targetY && scale == targetScale) return;
        Animation mAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear blend from start to target. At interpolatedTime 0.5 a start X of 0 and a
                // target of −100 give −50. At 1.0 the values equal the targets, which stay in the
                // renderer after the animation ends.
                translateAfterX = targetX + (translateX - targetX) * (1 - interpolatedTime);
                translateAfterY = targetY + (translateY - targetY) * (1 - interpolatedTime);
                afterScale = targetScale + (scale - targetScale) * (1 - interpolatedTime);
                mRender.setTranslateX(translateAfterX);
                mRender.setTranslateY(translateAfterY);
                mRender.setScale(afterScale);
                mRender.computeMVP();
                requestRender();
            }
        };
        Interpolator interposition = new AccelerateDecelerateInterpolator();
        mAnim.setInterpolator(interposition);
        mAnim.setDuration(350);
        mAnim.setRepeatCount(0);
        mAnim.setFillAfter(false);
        this.startAnimation(mAnim);
    }
    public void resetMapScale() {
    }
    public void onDestroy() {
        if (mRender != null) mRender.onDestroy();
    }

    /**
     * 美化地图 加滤波
     */
    public static List<PositionInfo> getBeauteMap(List<PositionInfo> mapInfos, boolean openBeautMap) {
        // With filtering off, the input list itself is returned. Otherwise a new list of copies
        // with the same x and y is built, and each copy's type comes from the native result.
        if (!openBeautMap) return mapInfos;
        try {
            List<PositionInfo> mBeautyMapList = new ArrayList<>();
            // Encodes each cell as one byte for the native call: walls −1, cover, obstacle and
            // block cells 1, and everything else 0.
            byte[] data2D = new byte[mapInfos.size()];
            for (int i = 0; i < mapInfos.size(); i++) {
                mBeautyMapList.add(new PositionInfo());
                mBeautyMapList.get(i).setX(mapInfos.get(i).getX());
                mBeautyMapList.get(i).setY(mapInfos.get(i).getY());
                if (mapInfos.get(i).getType() == PositionInfo.TYPE_WALL) data2D[i] = -1;
                else if (mapInfos.get(i).getType() == PositionInfo.TYPE_COVER || mapInfos.get(i).getType() == PositionInfo.TYPE_OBSTACLE || mapInfos.get(i).getType() == PositionInfo.TYPE_BLOCK){
                    data2D[i] = 1;
                } else data2D[i] = 0;
            }

            float radio = 0.1f;
            // Defaults used when no MapInfo singleton exists. Otherwise its ratio and pixel size
            // are passed instead.
            int w = 300, h = 300;
            MapInfo mapInfo = MapInfo.getMapInfo();
            if (mapInfo != null){
                radio =  (float) MapInfo.getMapInfo().getRadio();
                w = MapInfo.getMapInfo().getPixelWidth();
                h = MapInfo.getMapInfo().getPixelHeight();
            }
            byte[] data2DNew = null;
            // Full 300×300 grids use one native routine; any other size, such as 120×120, uses
            // GetMap2DForGD.
            if (mapInfos.size() == 300 * 300){
                if (openBeautMap) {
                    data2DNew = NativeCaller.GetMapDeep2D(data2D, radio, w, h);
                } else {
                    data2DNew = NativeCaller.GetMapNormal2D(data2D, radio, w, h);
                }
            } else {
                data2DNew = NativeCaller.GetMap2DForGD(data2D, radio, w, h);
            }
            // Native output values are mapped to TYPE_NONE, TYPE_COVER or TYPE_OBSTACLE. Any other
            // value leaves the copy at the default TYPE_NONE.
            for (int j = 0; j < mBeautyMapList.size(); j++) {
                if (data2DNew[j] == -49) mBeautyMapList.get(j).setType(0);
                else if (data2DNew[j] == 101) mBeautyMapList.get(j).setType(1);
                else if (data2DNew[j] == 51) mBeautyMapList.get(j).setType(4);
            }
            return mBeautyMapList;
        } catch (Exception e) {
            // On any failure, such as a null or short native array, the unfiltered input is
            // returned.
            return mapInfos;
        }
    }
    public void clearGridMapPointList(){
        mRender.clearGridMapPointList();
    }
    /**
     * The stored MapInfo decides the pixel size and divisor that resetLocation uses.
     */
    public void updateWidthAndHeight(MapInfo mMapInfo) {
        this.mMapInfo = mMapInfo;
        mRender.updateWidthAndHeight(mMapInfo);
    }
    public void setCharging(boolean isCharging){
        mIsCharging = isCharging;
    }
    public void setOpenBeautyMap(boolean isOpenBeautyMap){
        this.isOpenBeautMap = isOpenBeautyMap;
    }

    public void setFirstShowMapCenter(boolean isFirstShowMapCenter){
        this.isFirstShowMapCenter = isFirstShowMapCenter;
    }

    /**
     * Ray-crossing test: it counts edges that a ray from the point toward larger Y crosses, and an
     * odd total means inside. Points on an edge or matching a vertex return true. Example: square
     * (0,0),(10,0),(10,10),(0,10) with point (5,5). Only the top edge (10,10)–(0,10) lies above
     * the point, so the count is 1 and the result is true.
     */
    public static boolean IsPtInPoly(PositionInfo point, List<PositionInfo> vertices) {
        int iSum, iCount, iIndex;
        int dLon1 = 0, dLon2 = 0, dLat1 = 0, dLat2 = 0;
        double dLon;
        iSum = 0;
        iCount = vertices.size();
        // An empty vertex list makes this call throw IndexOutOfBoundsException.
        vertices.get(0);
        for (iIndex = 0; iIndex < iCount; iIndex++) {
            // The last vertex pairs with the first, which closes the polygon.
            if (iIndex == iCount - 1) {
                dLon1 = vertices.get(iIndex).getX();
                dLat1 = vertices.get(iIndex).getY();
                dLon2 = vertices.get(0).getX();
                dLat2 = vertices.get(0).getY();
            } else {
                dLon1 = vertices.get(iIndex).getX();
                dLat1 = vertices.get(iIndex).getY();
                dLon2 = vertices.get(iIndex + 1).getX();
                dLat2 = vertices.get(iIndex + 1).getY();
            }
            // PositionInfo does not override equals, so this matches only when the same object is
            // in the vertex list.
            if (point.equals(vertices.get(iIndex))) {
                return true;
            }
            if ((point.getX() >= Math.min(dLon1, dLon2))
                    && point.getX() <= Math.max(dLon1, dLon2)) {
                // The point's X lies strictly inside the edge's X range, so the ray can cross the
                // edge's interior.
                if (point.getX() > (Math.min(dLon1, dLon2))
                        && point.getX() < Math.max(dLon1, dLon2)) {
                    if (point.getY() <= Math.max(dLat1, dLat2)) {
                        if (dLon1 == dLon2 && point.getY() >= Math.min(dLat1, dLat2)) {
                            return true;
                        }
                        // Horizontal edge: lying on it means inside; otherwise the edge is above
                        // the point and counts once.
                        if (dLat1 == dLat2) {
                            if (dLat1 == point.getY()) {
                                return true;
                            }
                            ++iSum;
                        } else {
                            // Y of the edge at the point's X, by linear interpolation between the
                            // endpoints.
                            dLon = (point.getX() - dLon1) * (dLat2 - dLat1)
                                    / (dLon2 - dLon1) + dLat1;
                            double onePoint = point.getY();
                            // A point within 2e-10 of the edge is treated as on the boundary.
                            if (Math.abs( onePoint - dLon) < 2 * 1e-10) {
                                return true;
                            }
                            if (point.getY() < dLon) {
                                ++iSum;
                            }
                        }
                    }
                } else {
                    // The ray passes exactly through the edge's end vertex. When the vertices
                    // before and after it lie on the same X side, 2 is added and parity is kept.
                    // Otherwise the boundary really crosses and 1 is added.
                    if (point.getX() == dLon2 && point.getY() <= dLat2) {
                        PositionInfo end = vertices.get((iIndex + 2) % iCount);
                        if (point.getX() < Math.min(dLon1, end.getX())
                                || point.getX() > Math.max(dLon1, end.getX())) {
                            iSum += 2;
                        } else {
                            ++iSum;
                        }
                    }
                }
            }
        }
        // An odd number of crossings means the point is inside.
        if (iSum % 2 == 0) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Bounding-box test only. The box spans the smallest to the largest vertex coordinate on
     * each axis.
     */
    public static boolean IsPtInPolys(PositionInfo point, List<PositionInfo> vertices) {
        // The box starts inverted, so an empty vertex list leaves left greater than right and the
        // result is false.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < vertices.size(); i++) {
            int x = vertices.get(i).getX();
            int y = vertices.get(i).getY();
            LogUtils.i(TAG, "getValidArea -> x1111 : " + x + ", y : " + y);
            if (x < left) {
                left = x;
            }
            if (x > right) {
                right = x;
            }
            if (y < top) {
                top = y;
            }
            if (y > bottom) {
                bottom = y;
            }
        }
        LogUtils.i(TAG, "getValidArea -> left : " + left + ", right : " + right
                + ", top : " + top + ", bottom : " + bottom);
        // Edges are inclusive, so a point on the box boundary counts as inside.
        if (point.getX() >= left
                && point.getX() <= right
                && point.getY() >= top
                && point.getY() <= bottom) {
            return true;
        } else {
            return false;
        }
    }
}
