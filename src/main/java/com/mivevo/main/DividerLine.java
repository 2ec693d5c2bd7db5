package com.mivevo.main;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.mivevo.R;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*隔断墙*/
public class DividerLine extends BaseMap {

    private static final String TAG = "RobotM/DividerLine";

    private static final int POINT_VERTEX = R.raw.map_vertex;
    private static final int POINT_FRAGMENT = R.raw.map_fragment;
    /**
     * Base factor for the center dot size in drawMap: the outer dot uses 0.6 of it and the inner
     * dot 0.4, both also scaled by zoom.
     */
    private static final float WIDTH = 4.4f;
    private static final float D_POINT_Z = 0.2f;
    private static final float D_BLUE_POINT_Z = 0.4f;
    private static final float D_LINE_Z = 1f;
    private static final float D_BLUE_LINE_Z = 0.8f;
    //线段两端触摸尺寸
    private static final float MAX_TOUCH = 0.012f;
    //中心点触摸半径
    private static final float TOUCH_SIZE = 0.02f;

    private boolean mPreviousUpdate = false;
    /*
     * 隔断点列表 z为0.2f
     * 格式：x1, y1, z
     */
    private ArrayList mPointList = new ArrayList<>();
    /*
     * 外部隔断点列表 z为0.4f
     * 格式：x1, y1, z
     */
    private ArrayList mBluePointList = new ArrayList<>();
    /*
     * 位置信息列表
     * 位置信息格式: x1, y1, z
     */
    private ArrayList mPositionList = new ArrayList<>();
    /*
     * 外部蓝色位置信息列表
     * 位置信息格式: x1, y1, z
     */
    private ArrayList mBluePositionList = new ArrayList<>();

    /**
     * Direct, native-order copies of the four vertex lists, rebuilt whole by the update*Buffer
     * methods and passed to glVertexAttribPointer in drawMap; every vertex is three floats.
     */
    private FloatBuffer mPointBuffer;
    private FloatBuffer mBluePointBuffer;
    private FloatBuffer mPositionBuffer;
    private FloatBuffer mBluePositionBuffer;

    /**
     * Last point given to addPositionList; the next call measures its direction from here.
     * resetMap does not reset it.
     */
    private float mPointX;
    private float mPointY;
    /**
     * Last point given to addBluePositionList, used the same way for the segment strip.
     */
    private float mBluePointX;
    private float mBluePointY;
    /**
     * Written only by changeLinePose: sine and cosine of the segment angle, each already
     * multiplied by GlobalView.mScreenResolution.
     */
    private float mSinAngle;
    private float mCosAngle;
    /**
     * Zoom factor from the last drawMap call, used in the center dot sizes.
     */
    private float mScale;
    /**
     * Door ends and center in view coordinates, i.e. map units times GlobalView.mScreenResolution
     * / mResolution (see toGlobalPoinitX). Every edit method reads and rewrites them.
     */
    private float mDoorStartX;
    private float mDoorStartY;
    private float mDoorEndX;
    private float mDoorEndY;
    private float mDoorCenterX;
    private float mDoorCenterY;
    private int mDoorId;
    private boolean mIsDoor;
    private boolean mIsFromServer;
    private float[] mMVPMatrix = new float[16];
    /**
     * Snapped ends {startX, startY, endX, endY}, set only by the addDividerLine overloads that
     * take arguments; later drags and rotations leave it unchanged.
     */
    private float[] mCurrentDivider = new float[4];
    private int[] mCurrentLine = new int[4];
    /**
     * Set by the addDividerLine overloads with arguments; while true drawMap also draws the guide
     * line and the two center dots.
     */
    private boolean mIsEdit = false;
    /**
     * Grid cells found by findLinePoint: the end from the forward walk, the start from the
     * backward walk. A failed walk leaves the previous values in place.
     */
    private int target_start_point_x,target_start_point_y;  //目标发起点
    private int target_end_point_x,target_end_point_y;   //目标结束点
    /**
     * Grid cells of the proposed ends, truncated from view coordinates by setDividerRotate and the
     * finger-up methods before snapping.
     */
    int start_point_x, start_point_y;  //搜索起点（地图栅格坐标）
    int start_end_x, start_end_y;  //搜索终点（地图栅格坐标）
    private int mRoomValue;  //所在房间值
    /**
     * Set by setDividerRotate; setDividerUpPoint and setDividerUpPointBak clear it and then use
     * the rotated ends.
     */
    boolean mIsRotate = false;
    /**
     * Rotation in degrees about the door center, turned into radians with PI / 180 at each use.
     */
    private float mAngle;
    /**
     * Rotated start (mTempX, mTempY) and end (mTempX2, mTempY2) from the last setDividerRotate;
     * the mDoor* fields keep the unrotated ends until finger up.
     */
    private float mTempX,mTempY;
    private float mTempX2,mTempY2;
    /**
     * Map header from the last add or edit call, giving grid size, origin, cell size and cell
     * data. setDividerRotate, setDividerUpPoint and setDividerUpPointBak return early while it is
     * null.
     */
    private MapHeadInfo mMapHeadInfo;

    /**
     * Ends saved by setDividerDownPoint; resetDivider and the failure path of setDividerUpPointBak
     * write them back.
     */
    private float mDoorStartXbake,mDoorStartYbake;
    private float mDoorEndXbake,mDoorEndYbake;

    /**
     * Turns the stored view coordinate back to map units by undoing the
     * GlobalView.mScreenResolution / mResolution scale of toGlobalPoinitX; the grid origin stays
     * added.
     */
    public float getDoorStartX() {
        return mDoorStartX * mResolution / GlobalView.mScreenResolution;
    }

    /**
     * Raw view coordinate as stored by setDoorStartX; setDividerUpPoint uses these *2 getters to
     * test other lines for crossing.
     */
    public float getDoorStartX2() {
        return mDoorStartX;
    }

    public float getDoorCenterX() {
        return mDoorCenterX;
    }

    public float getDoorCenterY() {
        return mDoorCenterY;
    }

    /**
     * The setters store view coordinates as given and touch neither the center nor any vertex
     * list; addDividerLine() rebuilds the drawing from them.
     */
    public void setDoorStartX(float startX) {
        this.mDoorStartX = startX;
    }

    public float getDoorStartY() {
        return mDoorStartY * mResolution / GlobalView.mScreenResolution;
    }

    public float getDoorStartY2() {
        return mDoorStartY;
    }

    public void setDoorStartY(float startY) {
        this.mDoorStartY = startY;
    }

    public float getDoorEndX() {
        return mDoorEndX * mResolution / GlobalView.mScreenResolution;
    }

    public float getDoorEndX2() {
        return mDoorEndX;
    }

    public void setDoorEndX(float mDoorEndX) {
        this.mDoorEndX = mDoorEndX;
    }

    public float getDoorEndY() {
        return mDoorEndY * mResolution / GlobalView.mScreenResolution;
    }

    public float getDoorEndY2() {
        return mDoorEndY;
    }

    public void setDoorEndY(float doorEndY) {
        this.mDoorEndY = doorEndY;
    }

    public int getDoorId() {
        return mDoorId;
    }

    public void setDoorId(int doorId) {
        this.mDoorId = doorId;
    }

    public boolean isDoor() {
        return mIsDoor;
    }

    /**
     * Changes only the half-width of later segment strips: 0.704 instead of 0.88 times
     * GlobalView.mScreenResolution.
     */
    public void setIsDoor(boolean isDoor) {
        this.mIsDoor = isDoor;
    }

    public boolean isFromServer() {
        return mIsFromServer;
    }

    public void setIsFromServer(boolean isFromServer) {
        this.mIsFromServer = isFromServer;
    }

    @Override
    public String toString() {
        return "DividerLine{" +
                "mDoorStartX=" + mDoorStartX +
                ", mDoorStartY=" + mDoorStartY +
                ", mDoorEndX=" + mDoorEndX +
                ", mDoorEndY=" + mDoorEndY +
                ", mDoorId=" + mDoorId +
                '}';
    }

    public DividerLine(Context context) {
        super(context);
    }

    @Override
    public void processPose(float[] pose) {
    }

    @Override
    public void resetMap() {
        mPointList.clear();
        mBluePointList.clear();
        mPositionList.clear();
        mBluePositionList.clear();
        updatePointBuffer();
        updateBluePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
    }

    public boolean isEdit(){
        return mIsEdit;
    }

    //加线
    public void addDividerLine(MapHeadInfo mapHeadInfo, byte[] bakeMapData, int sizeX, int sizeY, int roomValue,
                               int x, int y, int x2, int y2) {

        // Snaps the grid points (x, y) and (x2, y2) to the room's boundary in bakeMapData and
        // enters edit mode. If snapping fails the lists stay empty from resetMap, so nothing is
        // drawn, though mIsEdit is already true.
        resetMap();

        mRoomValue = roomValue;
        mMapHeadInfo = mapHeadInfo;
        mIsEdit = true;
        // On success findContourLine has set target_start_point_* and target_end_point_*, the
        // boundary cells where the walks from the segment middle stopped.
        if (findContourLine(bakeMapData, sizeX, sizeY,
                roomValue, x, y, x2, y2)) {

            float resultX0 = toGlobalPoinitX(mapHeadInfo, target_start_point_x);
            float resultY0 = toGlobalPoinitY(mapHeadInfo, target_start_point_y);
            float resultX1 = toGlobalPoinitX(mapHeadInfo, target_end_point_x);
            float resultY1 = toGlobalPoinitY(mapHeadInfo, target_end_point_y);

            mDoorCenterX = (resultX0 + resultX1) / 2;
            mDoorCenterY = (resultY0 + resultY1) / 2;

            // The guide line runs through the raw tapped points, while the segment strip below
            // uses the snapped ends.
            float i = toGlobalPoinitX(mMapHeadInfo, x);
            float j = toGlobalPoinitY(mMapHeadInfo, y);
            float i1 = toGlobalPoinitX(mMapHeadInfo, x2);
            float j1 = toGlobalPoinitY(mMapHeadInfo, y2);

            mDoorStartX = resultX0;
            mDoorStartY = resultY0;
            mDoorEndX = resultX1;
            mDoorEndY = resultY1;
            mCurrentDivider = new float[]{resultX0, resultY0, resultX1, resultY1};
            addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
            addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
            addPositionList(i, j, D_LINE_Z);
            addPositionList(i1, j1, D_LINE_Z);
            addBluePositionList(resultX0, resultY0, D_BLUE_LINE_Z);
            addBluePositionList(resultX1, resultY1, D_BLUE_LINE_Z);
            //同步数据
            updateBluePointBuffer();
            // Every list's buffer is rebuilt after appending, because drawMap reads vertices from
            // the buffers but takes vertex counts from the list sizes.
            updatePointBuffer();
            updateLineBuffer();
            updateBlueLineBuffer();
        }else {
            Log.e(TAG, "addDividerLine: ----->>>>find line failed");
        }
    }

    //加点 —— 绘制门
    public void addDividerLine(float x1, float y1) {
        // Places a short horizontal door, 0.2 wide, centered on (x1, y1); the local startY holds
        // the end x, x1 + 0.1. Example: x1 = 1, y1 = 2 give ends (0.9, 2) and (1.1, 2).
        resetMap();
        mIsEdit = true;
        //以该点为中心生成一段水平的门
        float startX = (float) (x1 - 0.1);
        float startY = (float) (x1 + 0.1);
        mDoorCenterX = x1;
        mDoorCenterY = y1;
        float maxX = 5f;
        float maxY = 5f;
        float minX = -5f;
        float minY = -5f;

        if (startX == startY) {
            maxX = startX;
            minX = startX;
        } else {
            // Here y is y1 - y1 = 0 and b works out to y1, so minY = maxY = y1 and the guide runs
            // flat from (-5, y1) to (5, y1).
            float y = y1 - y1;
            float x = startX - startY;
            float b = (startX * y1 - startY * y1) / x;
            minY = y * minX / x + b;
            maxY = y * maxX / x + b;
        }

        mDoorStartX = startX;
        mDoorStartY = y1;
        mDoorEndX = startY;
        mDoorEndY = y1;
        mCurrentDivider = new float[]{startX, y1, startY, y1};
        addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
        addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
        addPositionList(minX, minY, D_LINE_Z);
        addPositionList(maxX, maxY, D_LINE_Z);
        addBluePositionList(startX, y1, D_BLUE_LINE_Z);
        addBluePositionList(startY, y1, D_BLUE_LINE_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
    }

    public void addDividerLine() {
        // Rebuilds the drawing from the stored ends without calling resetMap, so the lists must
        // already be empty, as on a fresh instance; otherwise the new vertices are appended after
        // the old ones. The center is reset to the midpoint.
        float startX = mDoorStartX;
        float startY = mDoorStartY;
        float endX = mDoorEndX;
        float endY = mDoorEndY;
        mDoorCenterX = (startX + endX) / 2;
        mDoorCenterY = (startY + endY) / 2;
        float maxX = 5f;
        float maxY = 5f;
        float minX = -5f;
        float minY = -5f;

        // Extends the segment into a guide line over x from -5 to 5 with y = (dy / dx) x + b and b
        // = (x1*y2 - x2*y1) / (x1 - x2); a vertical segment spans y from -5 to 5 at its own x
        // instead. Example: ends (0, 1) and (2, 3) give slope 1 and b = 1, so the guide runs from
        // (-5, -4) to (5, 6).
        if (startX == endX) {
            maxX = startX;
            minX = startX;
        } else {
            float y = startY - endY;
            float x = startX - endX;
            float b = (startX * endY - endX * startY) / x;
            minY = y * minX / x + b;
            maxY = y * maxX / x + b;
        }

        addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
        addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
        addPositionList(minX, minY, D_LINE_Z);
        addPositionList(maxX, maxY, D_LINE_Z);
        addBluePositionList(startX, startY, D_BLUE_LINE_Z);
        addBluePositionList(endX, endY, D_BLUE_LINE_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
    }

    //编辑移动 —— 绘制门
    public void editDividerLine(MapHeadInfo mapHeadInfo, int roomValue, float[] downPoint, float[] movePoint) {
        // Moves the whole door by the drag delta movePoint - downPoint, both in view coordinates.
        // The delta is added to the current ends on every call, so repeated calls with the same
        // downPoint add up. Only the center dots and guide line are rebuilt; the segment lists
        // stay empty, so drawMap shows no segment strip until a later call refills them.
        resetMap();
        mRoomValue = roomValue;
        mMapHeadInfo = mapHeadInfo;
        Log.e(TAG, "editDividerLine: "+mResolution / GlobalView.mScreenResolution );
        float dx = movePoint[0] - downPoint[0];
        float dy = movePoint[1] - downPoint[1];
        Log.e(TAG, "editDividerLine: dx: " + dx + " , dy: " + dy);

        mDoorStartX = mDoorStartX + dx;
        mDoorStartY = mDoorStartY + dy;
        mDoorEndX = mDoorEndX + dx;
        mDoorEndY = mDoorEndY + dy;
        mDoorCenterX += dx;
        mDoorCenterY += dy;
        //中心点限制在线段两端点的x，y范围内
        if (mDoorStartX < mDoorEndX) {
            if (mDoorCenterX > mDoorEndX) {
                mDoorCenterX = mDoorEndX;
            } else if (mDoorCenterX < mDoorStartX) {
                mDoorCenterX = mDoorStartX;
            }
        } else {
            if (mDoorCenterX > mDoorStartX) {
                mDoorCenterX = mDoorStartX;
            } else if (mDoorCenterX < mDoorEndX) {
                mDoorCenterX = mDoorEndX;
            }
        }

        // Same clamp along y.
        if (mDoorStartY < mDoorEndY) {
            if (mDoorCenterY > mDoorEndY) {
                mDoorCenterY = mDoorEndY;
            } else if (mDoorCenterY < mDoorStartY) {
                mDoorCenterY = mDoorStartY;
            }
        } else {
            if (mDoorCenterY > mDoorStartY) {
                mDoorCenterY = mDoorStartY;
            } else if (mDoorCenterY < mDoorEndY) {
                mDoorCenterY = mDoorEndY;
            }
        }

        float maxX = 5f;
        float maxY = 5f;
        float minX = -5f;
        float minY = -5f;

        // Guide line through the moved ends, built as in addDividerLine().
        if (mDoorStartX == mDoorEndX) {
            maxX = mDoorStartX;
            minX = mDoorStartX;
        } else {
            float y = mDoorStartY - mDoorEndY;
            float x = mDoorStartX - mDoorEndX;
            float b = (mDoorStartX * mDoorEndY - mDoorEndX * mDoorStartY) / x;
            minY = y * minX / x + b;
            maxY = y * maxX / x + b;
        }

        LogUtils.i(TAG, "updateDivider -> list.size() : ");
        addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
        addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
        addPositionList(minX, minY, D_BLUE_LINE_Z);
        addPositionList(maxX, maxY, D_BLUE_LINE_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
    }
    
    //门长按旋转显示
    public void setDividerRotate(float angle) {
        if(mMapHeadInfo == null){
            return;
        }
        mIsRotate = true;
        mAngle = angle;
        float mDoorCenterX = this.mDoorCenterX;
        float mDoorCenterY = this.mDoorCenterY;

        // Rotation about (cx, cy): x' = cx + dx cosθ - dy sinθ and y' = cy + dx sinθ + dy cosθ,
        // with dx, dy measured from the center. Example: center (0, 0), start (1, 0) and 90
        // degrees give (0, 1) up to float rounding.
        Log.i(TAG, "rexDebug   setDividerRotate: "+mAngle);
        //开始
        float newDoorStartX = (float) (mDoorCenterX + (mDoorStartX - mDoorCenterX) * Math.cos(mAngle * Math.PI/180) - (mDoorStartY - mDoorCenterY) * Math.sin(mAngle * Math.PI/180));
        float newDoorStartY = (float) (mDoorCenterY + (mDoorStartX - mDoorCenterX) * Math.sin(mAngle * Math.PI/180) + (mDoorStartY - mDoorCenterY) * Math.cos(mAngle * Math.PI/180));

        //结束
        float newDoorEndX = (float) (mDoorCenterX + (mDoorEndX - mDoorCenterX) * Math.cos(mAngle * Math.PI/180) - (mDoorEndY - mDoorCenterY) * Math.sin(mAngle * Math.PI/180));
        float newDoorEndY = (float) (mDoorCenterY + (mDoorEndX - mDoorCenterX) * Math.sin(mAngle * Math.PI/180) + (mDoorEndY - mDoorCenterY) * Math.cos(mAngle * Math.PI/180));

        Log.i(TAG, "rexDebug   setDividerRotate: ------ "+newDoorStartX+" ,"+newDoorStartY+" ,"+newDoorEndX+" ," +newDoorEndY);
        // Inverse of toGlobalPoinitX: back to map units, subtract the grid origin and divide by
        // cell size; the int cast truncates toward zero. Example: 0.05 per cell and minX = -10
        // turn a map x of -9.93 into 0.07 / 0.05 = 1.4, so cell 1.
        start_point_x = (int) (((mResolution*newDoorStartX / GlobalView.mScreenResolution) - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
        start_point_y = (int) (((mResolution*newDoorStartY / GlobalView.mScreenResolution) - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());
        start_end_x = (int) (((mResolution*newDoorEndX / GlobalView.mScreenResolution) - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
        start_end_y = (int) (((mResolution*newDoorEndY / GlobalView.mScreenResolution) - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());

        Log.e(TAG, "setDividerRotate: ----->>>>  " +
                ",start_point_x ="+start_point_x+
                " ,start_point_y="+start_point_y+
                " ,start_end_x="+start_end_x+
                " ,start_end_y="+start_end_y);
        // Kept for setDividerUpPoint, which uses these ends when mIsRotate is set.
        mTempX = newDoorStartX;
        mTempY = newDoorStartY;

        mTempX2 = newDoorEndX;
        mTempY2 = newDoorEndY;

        float[] newPoints = {newDoorStartX, newDoorStartY,
                            newDoorEndX, newDoorEndY};
        rotateDividerLine(newPoints);
    } 

    public void rotateDividerLine(float[] newPoints){
        // Draws only the center dots and the guide line through newPoints; the center stays at
        // mDoorCenterX/Y and no stored end changes. The segment lists stay empty.
        resetMap();
        float startX = newPoints[0];
        float startY = newPoints[1];
        float endX = newPoints[2];
        float endY = newPoints[3];
        float centerX = mDoorCenterX;
        float centerY = mDoorCenterY;


        float maxX = 5f;
        float maxY = 5f;
        float minX = -5f;
        float minY = -5f;

        if (startX == endX) {
            maxX = startX;
            minX = startX;
        } else {
            float y = startY - endY;
            float x = startX - endX;
            float b = (startX * endY - endX * startY) / x;
            minY = y * minX / x + b;
            maxY = y * maxX / x + b;
        }

        LogUtils.i(TAG, "updateDivider -> list.size() : ");
        addPointList(centerX, centerY, D_POINT_Z);
        addBluePointList(centerX, centerY, D_BLUE_POINT_Z);
        addPositionList(minX, minY, D_BLUE_LINE_Z);
        addPositionList(maxX, maxY, D_BLUE_LINE_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
    }

    //手指按下
    public void setDividerDownPoint(int roomValue) {
        // Call at finger down before a drag or rotation: it copies the ends into the *bake backup
        // that resetDivider restores, then redraws center, guide and segment from the current
        // state.
        resetMap();
        mRoomValue = roomValue;

        float x1 = mDoorStartX;
        float y1 = mDoorStartY;
        float x2 = mDoorEndX;
        float y2 = mDoorEndY;

        Log.i(TAG, "setDividerRotatePoint: --- >>>>x1： "+x1 +" ,y1: "+y1+",x2: "+x2+" ,y2: "+y2);

        mDoorStartXbake = mDoorStartX;
        mDoorStartYbake = mDoorStartY;
        mDoorEndXbake = mDoorEndX;
        mDoorEndYbake = mDoorEndY;

        float maxX = 5f;
        float maxY = 5f;
        float minX = -5f;
        float minY = -5f;

        if (x1 == x2) {
            maxX = x1;
            minX = x1;
        } else {
            float y = y1 - y2;
            float x = x1 - x2;
            float b = (x1 * y2 - x2 * y1) / x;
            minY = y * minX / x + b;
            maxY = y * maxX / x + b;
        }

        LogUtils.i(TAG, "updateDivider -> list.size() : ");
        addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
        addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
        addPositionList(minX, minY, D_BLUE_LINE_Z);
        addPositionList(maxX, maxY, D_BLUE_LINE_Z);
        addBluePositionList(x1, y1, D_BLUE_LINE_Z);
        addBluePositionList(x2, y2, D_BLUE_LINE_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
    }

    //手指抬起
    public void setDividerUpPoint(int roomValue, List<DividerLine> listOut) {
        // Commits a drag or rotation. It takes the rotated ends if a rotation was previewed, else
        // the current ones, and snaps them to the room boundary in the mMapHeadInfo map. The
        // result is refused if both snapped ends fall on one cell or if it crosses any line in
        // listOut; a refusal restores the finger-down backup through resetDivider.
        Log.i(TAG, "setDividerUpPoint: --- >>>>手指抬起 ");

        resetMap();
        mRoomValue = roomValue;
        // With no map header the lists stay empty from resetMap, so nothing is drawn.
        if(mMapHeadInfo == null){
            return;
        }

        Log.e(TAG, "setDividerRotate: ----->>>>  " +
        ",mTempX  "+ mTempX + " , "+ mTempY+
        " ,mTempX "+ mTempX2 + " , "+ mTempY2);

        Log.i(TAG, "rexDebug   setDividerRotate:mDoorStartX  "+mAngle+" , "+mDoorStartX+" ,"+mDoorStartY+" ,"+mDoorEndX+" ," +mDoorEndY);

        float newDoorStartX = mDoorStartX;
        float newDoorStartY = mDoorStartY;
        float newDoorEndX = mDoorEndX;
        float newDoorEndY = mDoorEndY;

        // Uses the rotation preview once; clearing the flag here makes a later plain drag use
        // mDoor* again.
        if(mIsRotate){//旋转了
            mIsRotate = false;
            newDoorStartX = mTempX;
            newDoorStartY = mTempY;
            newDoorEndX = mTempX2;
            newDoorEndY = mTempY2;
        }
        start_point_x = (int) (((newDoorStartX*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
        start_point_y = (int) (((newDoorStartY*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());
        start_end_x = (int) (((newDoorEndX*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
        start_end_y = (int) (((newDoorEndY*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());

        Log.e(TAG, "setDividerUpPoint: ----->>>>  " +
                ",start_point_x ="+start_point_x+
                " ,start_point_y="+start_point_y+
                " ,start_end_x="+start_end_x+
                " ,start_end_y="+start_end_y);

        // Snapping walks from a room cell near the middle of the proposed cells along their slope
        // to the first boundary cell each way; two ends on the same cell are refused.
        if (findContourLine(mMapHeadInfo.getMap(), mMapHeadInfo.getSizeX(), mMapHeadInfo.getSizeY(),
                mRoomValue, start_point_x, start_point_y, start_end_x, start_end_y)
                && (target_start_point_x != target_end_point_x || target_start_point_y != target_end_point_y)) {//找到线段且起终点不相等

            float resultX0 = toGlobalPoinitX(mMapHeadInfo, target_start_point_x);
            float resultY0 = toGlobalPoinitY(mMapHeadInfo, target_start_point_y);
            float resultX1 = toGlobalPoinitX(mMapHeadInfo, target_end_point_x);
            float resultY1 = toGlobalPoinitY(mMapHeadInfo, target_end_point_y);

            mDoorStartX = toGlobalPoinitX(mMapHeadInfo, target_start_point_x);
            mDoorStartY = toGlobalPoinitY(mMapHeadInfo, target_start_point_y);
            mDoorEndX = toGlobalPoinitX(mMapHeadInfo, target_end_point_x);
            mDoorEndY = toGlobalPoinitY(mMapHeadInfo, target_end_point_y);
            mDoorCenterX = (mDoorStartX + mDoorEndX) / 2;
            mDoorCenterY = (mDoorStartY + mDoorEndY) / 2;

            Log.e(TAG, "rexDebug   setDividerRotate:最终点   , "+
                mDoorStartX+" ,"+mDoorStartY+" ,"+mDoorEndX+" ," +mDoorEndY);

            // The crossing test runs in view coordinates, so the other lines are read through the
            // *2 getters, which return the stored, unscaled values.
            PointF startPoint = new PointF(mDoorStartX, mDoorStartY);
            PointF endPoint = new PointF(mDoorEndX, mDoorEndY);

            // The first crossing aborts and restores the backup. If listOut holds this same
            // object, its stored segment equals the snapped one, and intersect3 treats that
            // parallel pair as not crossing.
            for (int i = 0; i < listOut.size(); i++) {
                DividerLine designDoor = listOut.get(i);
                if(intersect3(startPoint, endPoint,
                    new PointF(designDoor.getDoorStartX2(), designDoor.getDoorStartY2()),
                    new PointF(designDoor.getDoorEndX2(), designDoor.getDoorEndY2()))) {
                    Log.e(TAG, "setDividerUpPoint: 线段相交了");
                    resetDivider();
                    return;
                }
            }

            // Guide line through the snapped ends, built as in addDividerLine().
            float maxX = 5f;
            float maxY = 5f;
            float minX = -5f;
            float minY = -5f;

            if (resultX0 == resultX1) {
                maxX = resultX0;
                minX = resultX0;
            } else {
                float y = resultY0 - resultY1;
                float x = resultX0 - resultX1;
                float b = (resultX0 * resultY1 - resultX1 * resultY0) / x;
                minY = y * minX / x + b;
                maxY = y * maxX / x + b;
            }

            LogUtils.i(TAG, "updateDivider -> list.size() : ");
            addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
            addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
            addPositionList(minX, minY, D_LINE_Z);
            addPositionList(maxX, maxY, D_LINE_Z);
            addBluePositionList(resultX0, resultY0, D_BLUE_LINE_Z);
            addBluePositionList(resultX1, resultY1, D_BLUE_LINE_Z);
            //同步数据
            updateBluePointBuffer();
            updatePointBuffer();
            updateLineBuffer();
            updateBlueLineBuffer();

            return;
        }
        Log.e(TAG, "setDividerUpPoint: ----->>>>find line failed");
        // Failed snap: restore the backup. The lists were emptied by resetMap above, which
        // resetDivider needs because it only appends.
        resetDivider();
    }

    /**
     * Redraws the door from the finger-down backup, then writes the backup back into the ends and
     * sets the center to their midpoint. It does not clear the lists, so the caller must call
     * resetMap first.
     */
    public void resetDivider(){
        float x1 = mDoorStartXbake;
        float y1 = mDoorStartYbake;
        float x2 = mDoorEndXbake;
        float y2 = mDoorEndYbake;
        float centerX = (x1 + x2) / 2;
        float centerY = (y1 + y2) / 2;
        float maxX = 5f;
        float maxY = 5f;
        float minX = -5f;
        float minY = -5f;

        if (x1 == x2) {
            maxX = x1;
            minX = x1;
        } else {
            float y = y1 - y2;
            float x = x1 - x2;
            float b = (x1 * y2 - x2 * y1) / x;
            minY = y * minX / x + b;
            maxY = y * maxX / x + b;
        }

        addPointList(centerX, centerY, D_POINT_Z);
        addBluePointList(centerX, centerY, D_BLUE_POINT_Z);
        addPositionList(minX, minY, D_LINE_Z);
        addPositionList(maxX, maxY, D_LINE_Z);
        addBluePositionList(x1, y1, D_BLUE_LINE_Z);
        addBluePositionList(x2, y2, D_BLUE_LINE_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
        //恢复为按下时备份的端点
        mDoorStartX = mDoorStartXbake;
        mDoorStartY = mDoorStartYbake;
        mDoorEndX = mDoorEndXbake;
        mDoorEndY = mDoorEndYbake;
        mDoorCenterX = (mDoorStartX + mDoorEndX) / 2;
        mDoorCenterY = (mDoorStartY + mDoorEndY) / 2;
    }
        
    /**
     * Other commit path: it applies the stored rotation straight to mDoor*, then snaps to the room
     * boundary like setDividerUpPoint but without checking other lines. On failure it restores the
     * backup inline.
     */
    public void setDividerUpPointBak() {
        Log.i(TAG, "setDividerRotatePoint: --- >>>> ");

        resetMap();

        if(mMapHeadInfo == null){
            return;
        }

        //按旋转角度更新端点
        if(mIsRotate){//旋转了
            // Each rotated x is held in a local until the new y is computed, because the y formula
            // needs the unrotated x; the end is done in the same order.
            float centerX = mDoorCenterX;
            float centerY = mDoorCenterY;
            //开始
            float rotatedStartX = (float) (centerX + (mDoorStartX - centerX) * Math.cos(mAngle * Math.PI/180) - (mDoorStartY - centerY) * Math.sin(mAngle * Math.PI/180));
            mDoorStartY = (float) (centerY + (mDoorStartX - centerX) * Math.sin(mAngle * Math.PI/180) + (mDoorStartY - centerY) * Math.cos(mAngle * Math.PI/180)); 

            mDoorStartX = rotatedStartX;
            //结束
            float rotatedEndX = (float) (centerX + (mDoorEndX - centerX) * Math.cos(mAngle * Math.PI/180) - (mDoorEndY - centerY) * Math.sin(mAngle * Math.PI/180));
            mDoorEndY = (float) (centerY + (mDoorEndX - centerX) * Math.sin(mAngle * Math.PI/180) + (mDoorEndY - centerY) * Math.cos(mAngle * Math.PI/180)); 

            mDoorEndX = rotatedEndX;
            mIsRotate = false;
        }

        float x1 = mDoorStartX;
        float y1 = mDoorStartY;
        float x2 = mDoorEndX;
        float y2 = mDoorEndY;


        // Same view-to-grid conversion as in setDividerRotate, truncating toward zero.
        start_point_x = (int) (((x1*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
        start_point_y = (int) (((y1*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());
        start_end_x = (int) (((x2*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
        start_end_y = (int) (((y2*mResolution / GlobalView.mScreenResolution) - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());

        if (findContourLine(mMapHeadInfo.getMap(), mMapHeadInfo.getSizeX(), mMapHeadInfo.getSizeY(),
                mRoomValue, start_point_x, start_point_y, start_end_x, start_end_y)
                && (target_start_point_x != target_end_point_x || target_start_point_y != target_end_point_y)) {//找到线段且起终点不相等

            float resultX0 = toGlobalPoinitX(mMapHeadInfo, target_start_point_x);
            float resultY0 = toGlobalPoinitY(mMapHeadInfo, target_start_point_y);
            float resultX1 = toGlobalPoinitX(mMapHeadInfo, target_end_point_x);
            float resultY1 = toGlobalPoinitY(mMapHeadInfo, target_end_point_y);

            mDoorStartX = toGlobalPoinitX(mMapHeadInfo, target_start_point_x);
            mDoorStartY = toGlobalPoinitY(mMapHeadInfo, target_start_point_y);
            mDoorEndX = toGlobalPoinitX(mMapHeadInfo, target_end_point_x);
            mDoorEndY = toGlobalPoinitY(mMapHeadInfo, target_end_point_y);
            mDoorCenterX = (mDoorStartX + mDoorEndX) / 2;
            mDoorCenterY = (mDoorStartY + mDoorEndY) / 2;

            float maxX = 5f;
            float maxY = 5f;
            float minX = -5f;
            float minY = -5f;

            if (resultX0 == resultX1) {
                maxX = resultX0;
                minX = resultX0;
            } else {
                float y = resultY0 - resultY1;
                float x = resultX0 - resultX1;
                float b = (resultX0 * resultY1 - resultX1 * resultY0) / x;
                minY = y * minX / x + b;
                maxY = y * maxX / x + b;
            }

            LogUtils.i(TAG, "updateDivider -> list.size() : ");
            addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
            addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
            addPositionList(minX, minY, D_LINE_Z);
            addPositionList(maxX, maxY, D_LINE_Z);
            addBluePositionList(resultX0, resultY0, D_BLUE_LINE_Z);
            addBluePositionList(resultX1, resultY1, D_BLUE_LINE_Z);
            //同步数据
            updateBluePointBuffer();
            updatePointBuffer();
            updateLineBuffer();
            updateBlueLineBuffer();

            return;
        }
        Log.e(TAG, "editDividerLine: ----->>>>find line failed");

        // Same restore as resetDivider, except the ends are written back before the vertices are
        // built.
        float x10 = mDoorStartXbake;
        float y10 = mDoorStartYbake;
        float x20 = mDoorEndXbake;
        float y20 = mDoorEndYbake;
        mDoorStartX = x10;
        mDoorStartY = y10;
        mDoorEndX = x20;
        mDoorEndY = y20;
        mDoorCenterX = (mDoorStartX + mDoorEndX) / 2;
        mDoorCenterY = (mDoorStartY + mDoorEndY) / 2;
        float maxX0 = 5f;
        float maxY0 = 5f;
        float minX0 = -5f;
        float minY0 = -5f;

        if (x10 == x20) {
            maxX0 = x10;
            minX0 = x10;
        } else {
            float y = y10 - y20;
            float x = x10 - x20;
            float b = (x10 * y20 - x20 * y10) / x;
            minY0 = y * minX0 / x + b;
            maxY0 = y * maxX0 / x + b;
        }

        addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
        addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
        addPositionList(minX0, minY0, D_LINE_Z);
        addPositionList(maxX0, maxY0, D_LINE_Z);
        addBluePositionList(x10, y10, D_BLUE_LINE_Z);
        addBluePositionList(x20, y20, D_BLUE_LINE_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
        updateLineBuffer();
        updateBlueLineBuffer();
    }

    /**
     * Sets the ends from the cells of the most recent findLinePoint walk and redraws only the two
     * center dots; the guide and segment buffers keep what they held. mMapHeadInfo must already be
     * set, since toGlobalPoinitX calls its getters.
     */
    public void setDividerUpPoint2() {
        Log.i(TAG, "setDividerRotatePoint: --- >>>> ");

        mDoorStartX = toGlobalPoinitX(mMapHeadInfo, target_start_point_x);
        mDoorStartY = toGlobalPoinitY(mMapHeadInfo, target_start_point_y);
        mDoorEndX = toGlobalPoinitX(mMapHeadInfo, target_end_point_x);
        mDoorEndY = toGlobalPoinitY(mMapHeadInfo, target_end_point_y);
        mDoorCenterX = (mDoorStartX + mDoorEndX) / 2;
        mDoorCenterY = (mDoorStartY + mDoorEndY) / 2;

        mPointList.clear();
        mBluePointList.clear();
        addPointList(mDoorCenterX, mDoorCenterY, D_POINT_Z);
        addBluePointList(mDoorCenterX, mDoorCenterY, D_BLUE_POINT_Z);
        //同步数据
        updateBluePointBuffer();
        updatePointBuffer();
    }

    /**
     * Tests whether segment aa-bb crosses segment cc-dd by solving aa + λ(bb - aa) = cc + μ(dd -
     * cc) with Cramer's rule; delta is the determinant of the two direction vectors.
     */
    boolean intersect3(PointF aa, PointF bb, PointF cc, PointF dd) {
        double delta = determinant(bb.x - aa.x, cc.x - dd.x, bb.y - aa.y, cc.y - dd.y);
        // Parallel or collinear pairs count as not crossing, even when they overlap.
        if (delta <= (1e-6) && delta >= -(1e-6)) // delta=0，表示两线段重合或平行
        {
            return false;
        }
        // λ in [0, 1] puts the meeting point on aa-bb and μ in [0, 1] puts it on cc-dd, so
        // touching at an end counts as crossing. Example: aa (0, 0), bb (2, 0), cc (1, -1), dd (1,
        // 1) give delta -4, λ = -2 / -4 = 0.5 and μ = 0.5, meeting at (1, 0).
        double namenda = determinant(cc.x - aa.x, cc.x - dd.x, cc.y - aa.y, cc.y - dd.y) / delta;
        if (namenda > 1 || namenda < 0) {
            return false;
        }
        double miu = determinant(bb.x - aa.x, cc.x - aa.x, bb.y - aa.y, cc.y - aa.y) / delta;
        if (miu > 1 || miu < 0) {
            return false;
        }
        return true;
    }

    /**
     * Grid cell to view coordinate: cell index times cell size plus the grid origin gives map
     * units, then the inherited mResolution and GlobalView.mScreenResolution scale them. Example:
     * cell 20, 0.05 per cell and minX = -10 give -9 map units before scaling.
     */
    private float toGlobalPoinitX(MapHeadInfo mapHeadInfo, int point_x){
        return ((point_x * mapHeadInfo.getResolution()) + mapHeadInfo.getMinX()) * GlobalView.mScreenResolution / mResolution;
    }
    private float toGlobalPoinitY(MapHeadInfo mapHeadInfo, int point_y) {
        return ((point_y * mapHeadInfo.getResolution()) + mapHeadInfo.getMinY()) * GlobalView.mScreenResolution / mResolution;
    }

    /**
     * Walks outward from the seed cell middle_value along the slope of (x0, y0)-(x1, y1) to find
     * the door ends. The forward walk sets target_end_point_* and the backward walk
     * target_start_point_*. It returns true only when both walks reach a cell of 0 or 1 before
     * leaving the grid or touching another room.
     */
    private boolean findLinePoint(byte[] map, int sizeX, int sizeY,
                                  int x0, int y0, int x1, int y1, int room_value, int[] middle_value) {
        LogUtils.i(TAG, "findLinePoint: ");
        boolean find_start = false;
        boolean find_end = false;
        double k;
        int middle_x = middle_value[0], middle_y = middle_value[1];
        // A vertical pair gets a huge k and so takes the y-stepping branch, where k is recomputed
        // as dx / dy = 0.
        if (x1 == x0) {
            k = Integer.MAX_VALUE;
        } else {
            k = ((y1 - (y0 * 1.0)) / (x1 - (x0 * 1.0)));
        }

        /*从中间点向两侧搜索端点，遇到其他房间即失败*/
        if (Math.abs(k) <= 1) {//x方向没有阶跃，线性增长
            // For |k| <= 1, x steps one cell at a time and y by k, rounded to the nearest row, so
            // each column is visited once; steeper lines step y instead. Example: k = 0.2 from
            // middle (20, 22) visits rows 22, 22, 22, 23, 23 for x = 20 to 24.
            double l = middle_y;
            for (int i = middle_x; i < sizeX; i++, l += k) {
                int real_y = (int) Math.round(l);
                // Row 0 and rows at or past sizeY end the walk without a result, before any index
                // is formed.
                if (real_y >= sizeY || real_y <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    break;
                }
                int cur_index = real_y * sizeX + i;
                int cur_value = map[cur_index];
                // Values of 60 or more are lowered by 50 before comparing, so for room_value 12 a
                // cell of 62 counts as the room.
                if (cur_value >= 60) {
                    cur_value -= 50;
                }

                // A cell of any other room (a differing value of 10 or more) fails this direction,
                // and a cell of 0 or 1 ends it with a found point. Other values below 10 are
                // walked over, including negative ones from bytes above 127.
                if (cur_value != room_value && cur_value >= 10) {
                    break;
                }
                if (cur_value == 0 || cur_value == 1) {
                    LogUtils.i(TAG, "find the target end point");
                    find_end = true;
                    target_end_point_x = i;
                    target_end_point_y = real_y;
                    LogUtils.i(TAG, "find target_end_point_x :   " + target_end_point_x + "   target_end_point_y :  " + target_end_point_y);
                    break;
                }
            }

            // Backward walk from the same seed gives the start point.
            l = middle_y;
            for (int i = middle_x; i >= 0; i--, l -= k) {
                int real_y = (int) Math.round(l);

                if (real_y >= sizeY || real_y <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    break;
                }
                int cur_index = real_y * sizeX + i;
                int cur_value = map[cur_index];
                if (cur_value >= 60) {
                    cur_value -= 50;
                }
                if (cur_value != room_value && cur_value >= 10) {
                    break;
                }
                if (cur_value == 0 || cur_value == 1) {
                    LogUtils.i(TAG, "find the target start point");
                    find_start = true;
                    target_start_point_x = i;
                    target_start_point_y = real_y;
                    LogUtils.i(TAG, "find target_start_point_x :   " + target_start_point_x + "   target_start_point_y :  " + target_start_point_y);
                    break;
                }
            }


        } else if (Math.abs(k) > 1) {
            // Steep branch: k becomes dx / dy, so x moves by k for each row.
            k = ((x1 - (x0 * 1.0)) / (y1 - (y0 * 1.0)));
            double l = middle_x;
            for (int i = middle_y; i < sizeY; i++, l += k) {
                int real_x = (int) Math.round(l);
                if (real_x >= sizeX || real_x <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    break;
                }
                int cur_index = i * sizeX + real_x;
                int cur_value = map[cur_index];
                if (cur_value >= 60) {
                    cur_value -= 50;
                }
                if (cur_value != room_value && cur_value >= 10) {
                    break;
                }
                if (cur_value == 0 || cur_value == 1) {
                    LogUtils.i(TAG, "find the target end point");
                    find_end = true;
                    target_end_point_x = real_x;
                    target_end_point_y = i;
                    LogUtils.i(TAG, "find target_end_point_x :   " + target_end_point_x + "   target_end_point_y :  " + target_end_point_y);
                    break;
                }
            }

            l = middle_x;
            for (int i = middle_y; i >= 0; i--, l -= k) {
                int real_x = (int) Math.round(l);

                if (real_x >= sizeX || real_x <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    break;
                }
                int cur_index = i * sizeX + real_x;
                int cur_value = map[cur_index];
                if (cur_value >= 60) {
                    cur_value -= 50;
                }
                if (cur_value != room_value && cur_value >= 10) {
                    break;
                }
                if (cur_value == 0 || cur_value == 1) {
                    LogUtils.i(TAG, "find the target start point");
                    find_start = true;
                    target_start_point_x = real_x;
                    target_start_point_y = i;
                    LogUtils.i(TAG, "find target_start_point_x :   " + target_start_point_x + "   target_start_point_y :  " + target_start_point_y);
                    break;
                }
            }
        }
        // If only one walk succeeds, one target pair holds new cells and the other keeps its
        // earlier values.
        return (find_start && find_end);
    }

    /**
     * Looks along the segment between the two grid points for a cell whose value, after the same
     * 60/50 lowering, equals room_value. It searches from the midpoint toward the larger end, then
     * from the midpoint toward the smaller end. It returns {x, y} of the first match or null.
     */
    private int[] drawLineFindRoom(byte[] bakeMapData, int sizeX, int sizeY,
                                   int x0, int y0, int x1, int y1, int room_value) {
        int[] middle_value = new int[2];
        int middle_x, middle_y;
        middle_x = (x0 + x1) / 2;
        middle_y = (y0 + y1) / 2;
        int middle_index = (middle_y * sizeX) + middle_x;
        LogUtils.i(TAG, " 2222 the middle value -->>middle_x:" + middle_x + " ,middle_y: " + middle_y + " , "+middle_index+", cols: "+ sizeX +",rows: "+sizeY+", Matrix is " + (middle_index >= 0 && middle_index < bakeMapData.length ? bakeMapData[middle_index] : "out of range") +" ,room_value :"+ room_value);
        double k;
        if (x1 == x0) {
            k = Integer.MAX_VALUE;
        } else {
            k = ((y1 - (y0 * 1.0)) / (x1 - (x0 * 1.0)));
        }
        if (Math.abs(k) <= 1) {
            double l = middle_y;
            // The forward search stops before the larger end, while the backward search below
            // includes the smaller end.
            for (int i = middle_x; i < Math.max(x0, x1); i++, l += k) {
                int real_y = (int) Math.round(l);
                if (real_y >= sizeY || real_y <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    break;
                }
                int cur_index = (real_y * sizeX) + i;
                int cur_value = bakeMapData[cur_index];
                if (cur_value >= 60) {
                    cur_value -= 50;
                }

                // Only a match of room_value is sought here; cells of other rooms and boundary
                // cells are passed over, unlike in findLinePoint.
                if (cur_value == room_value) {
                    LogUtils.i(TAG, "find the middle value");
                    middle_value[0] = i;
                    middle_value[1] = real_y;
                    return middle_value;
                }
            }
            l = middle_y;
            for (int i = middle_x; i >= Math.min(x0, x1); i--, l -= k) {
                int k_y = (int) Math.round(l);

                if (k_y >= sizeY || k_y <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    middle_value = null;
                    break;
                }
                int index = (k_y * sizeX) + i;
                int value = bakeMapData[index];
                if (value >= 60) {
                    value -= 50;
                }
                if (value == room_value) {
                    LogUtils.i(TAG, "find the middle value");
                    middle_value[0] = i;
                    middle_value[1] = k_y;
                    return middle_value;
                }

            }
        } else if (Math.abs(k) > 1) {
            // Steep branch, stepping y and moving x by dx / dy.
            k = ((x1 - (x0 * 1.0)) / (y1 - (y0 * 1.0)));
            double l = middle_x;
            for (int i = middle_y; i < Math.max(y0, y1); i++, l += k) {
                int max_x = (int) Math.round(l);

                if (max_x >= sizeX || max_x <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    break;
                }
                int index = (i * sizeX) + max_x;
                int value = bakeMapData[index];
                if (value >= 60) {
                    value -= 50;
                }

                if (value == room_value) {
                    LogUtils.i(TAG, "find the middle value");
                    middle_value[0] = max_x;
                    middle_value[1] = i;
                    return middle_value;
                }
            }

            l = middle_x;
            for (int i = middle_y; i >= Math.min(y0, y1); i--, l -= k) {
                int min_x = (int) Math.round(l);
                if (min_x >= sizeX || min_x <= 0) {
                    LogUtils.i(TAG, "error, beyond");
                    middle_value = null;
                    break;
                }
                int index = (i * sizeX) + min_x;
                int value = bakeMapData[index];
                if (value >= 60) {
                    value -= 50;
                }
                if (value == room_value) {
                    LogUtils.i(TAG, "find the middle value");
                    middle_value[0] = min_x;
                    middle_value[1] = i;
                    return middle_value;
                }
            }
        }
        // No cell of room_value lies on the searched part of the segment.
        return null;
    }

    /**
     * Snaps a segment to its room in two steps: drawLineFindRoom picks a seed cell of room_value
     * on the segment, then findLinePoint walks outward from that seed to fill the target cells. It
     * returns true only when both ends are found.
     */
    private boolean findContourLine(byte[] bakeMapData, int sizeX, int sizeY, int room_value,
                                 int x0, int y0, int x1, int y1) {
        int[] middle_point;

        middle_point = drawLineFindRoom(bakeMapData, sizeX, sizeY, x0, y0, x1, y1, room_value);
        if (middle_point != null) {
            LogUtils.i(TAG, "find the room");
            return findLinePoint(bakeMapData, sizeX, sizeY, x0, y0, x1, y1, room_value, middle_point);
        } else {
            LogUtils.i(TAG, "error, can not find the room");
        }
        return false;
    }

    /**
     * Builds the four corners of a band around line = {x1, y1, x2, y2} by moving each end by
     * ±(-sin, cos) of the segment angle, scaled by GlobalView.mScreenResolution, and stores the
     * scaled sin and cos. A vertical segment gives atan(±infinity) = ±90 degrees.
     */
    private void changeLinePose(float[] line) {

        float angle = (float) Math.atan((line[1] - line[3]) / (line[0] - line[2]));
        mSinAngle = GlobalView.mScreenResolution * (float) Math.sin(angle);
        mCosAngle = GlobalView.mScreenResolution * (float) Math.cos(angle);
        float[] lineCords = new float[8];

        lineCords[0] = line[0] - 1 * mSinAngle;
        lineCords[1] = line[1] + 1 * mCosAngle;

        lineCords[2] = line[0] + 1 * mSinAngle;
        lineCords[3] = line[1] - 1 * mCosAngle;

        lineCords[4] = line[2] + 1 * mSinAngle;
        lineCords[5] = line[3] - 1 * mCosAngle;

        lineCords[6] = line[2] - 1 * mSinAngle;
        lineCords[7] = line[3] + 1 * mCosAngle;

        Log.e(TAG, "changeLinePose: line " + Arrays.toString(line));
        Log.e(TAG, "changeLinePose: lineCords " + Arrays.toString(lineCords));
    }

    /**
     * Returns the field itself, so changes made by the caller show up here.
     */
    public float[] getCurrentDivider() {
        return mCurrentDivider;
    }

    /**
     * Hit test in view coordinates: true when the press is within MAX_TOUCH of the segment or
     * within TOUCH_SIZE of its midpoint.
     */
    public boolean isInDivideLine(float pressX, float pressY) {
        boolean isNearLine = detectLinePressPoint(pressX, pressY);
        boolean isNearCenter = detectLineCenterPoint(pressX, pressY);
        return isNearLine || isNearCenter;
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    /**
     * First measures the distance to the infinite line through both ends as |Ax + By + C| /
     * sqrt(A² + B²). A zero-length door makes that 0 / 0 = NaN, which fails the comparison, so
     * only the center test can match it.
     */
    private boolean detectLinePressPoint(float pressX, float pressY) {
        //计算点到直线的距离
        float A = (mDoorEndY - mDoorStartY);
        float B = (mDoorStartX - mDoorEndX);
        float C = (mDoorEndX * mDoorStartY) - (mDoorStartX * mDoorEndY);
        double distance = Math.abs(A * pressX + B * pressY + C);
        distance /= Math.sqrt(A * A + B * B);

        if (distance < MAX_TOUCH) {
            //如果在线段垂直区域内
            float length = (float) Math.sqrt(Math.pow(mDoorEndX - mDoorStartX, 2) + Math.pow(mDoorEndY - mDoorStartY, 2));
            // Limits the hit to the segment's extent: the press must lie inside an ellipse with
            // its foci at the two ends, since dis1 + dis2 equals the length on the segment and
            // grows beyond its ends. 0.000144f equals MAX_TOUCH squared. Example: length 0.1
            // allows a sum below 0.012 + 0.1007, about 0.1127.
            float dis1 = (float) Math.sqrt(Math.pow(pressX - mDoorStartX, 2) + Math.pow(pressY - mDoorStartY, 2));
            float dis2 = (float) Math.sqrt(Math.pow(pressX - mDoorEndX, 2) + Math.pow(pressY - mDoorEndY, 2));
            if (dis1 + dis2 < MAX_TOUCH + Math.sqrt(length * length + 0.000144f))
                return true;
        }
        return false;
    }

    /**
     * Uses the midpoint of the stored ends, which can differ from mDoorCenterX/Y after
     * editDividerLine clamps the center.
     */
    private boolean detectLineCenterPoint(float pressX, float pressY) {
        float centerX = (mDoorStartX + mDoorEndX) / 2;
        float centerY = (mDoorStartY + mDoorEndY) / 2;
        Log.e(TAG, "detectLineCenterPoint: " + mResolution / GlobalView.mScreenResolution * mScale * WIDTH * 0.6f);
        return Math.sqrt(Math.pow(centerX - pressX, 2) + Math.pow(centerY - pressY, 2)) < TOUCH_SIZE;
    }

    /**
     * Appends one x, y, z vertex; drawMap draws this list as GL_POINTS.
     */
    private void addPointList(float x, float y, float z) {
        mPointList.add(x);
        mPointList.add(y);
        mPointList.add(z);
    }

    private void addBluePointList(float x, float y, float z) {
        mBluePointList.add(x);
        mBluePointList.add(y);
        mBluePointList.add(z);
    }

    /**
     * Copies the boxed Float list into a direct, native-order buffer, 4 bytes per float, as
     * glVertexAttribPointer on Android reads Java buffers only when they are direct. Rewinding to
     * 0 makes drawing start at the first vertex. An empty list gives an empty buffer.
     */
    private void updatePointBuffer() {
        float[] f = new float[mPointList.size()];
        for (int i = 0; i < mPointList.size(); i++) {
            // Every element was added as a float by addPointList, so the cast unboxes a Float.
            f[i] = (float) mPointList.get(i);
        }

        ByteBuffer buffer = ByteBuffer.allocateDirect(f.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mPointBuffer = buffer.asFloatBuffer();
        mPointBuffer.put(f);
        ((Buffer) mPointBuffer).position(0);
    }

    /**
     * Same copy for the outer center dot list.
     */
    private void updateBluePointBuffer() {
        float[] f = new float[mBluePointList.size()];
        for (int i = 0; i < mBluePointList.size(); i++) {
            f[i] = (float) mBluePointList.get(i);
        }

        ByteBuffer buffer = ByteBuffer.allocateDirect(f.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mBluePointBuffer = buffer.asFloatBuffer();
        mBluePointBuffer.put(f);
        ((Buffer) mBluePointBuffer).position(0);
    }

    /**
     * Appends one piece of a thick triangle-strip line from the previous point (mPointX, mPointY)
     * to (x, y), with the half-width len measured along the piece's normal.
     */
    private void addPositionList(float x, float y, float z) {
        float x0 = 0f, y0 = 0f;
        float tempX, tempY, tempPointX;
        // A repeated point has no direction, so both offsets stay 0 and its side vertices collapse
        // onto the point instead of dividing by zero.
        if (x == this.mPointX && y == this.mPointY) {

        } else {
            // Unit direction (x0, y0) from the previous point to the new one.
            tempPointX = (float) Math.sqrt(Math.pow(x - this.mPointX, 2) + Math.pow(y - this.mPointY, 2));
            tempX = (x - this.mPointX) / tempPointX;
            tempY = (y - this.mPointY) / tempPointX;
            x0 = tempX;
            y0 = tempY;
        }
        // 绘制矩形线段的半宽
        float len = GlobalView.mScreenResolution * 0.88000005f;
        // After the first point, the previous point's two side vertices are written again using
        // the new direction, so the strip's last four vertices form a rectangle 2 * len wide
        // around the new piece. Two calls give 2 + 4 = 6 vertices, or 18 floats.
        if (mPositionList.size() > 0) {
            //上一点两侧的顶点，与新线段相连
            mPositionList.add(this.mPointX - len * y0);
            mPositionList.add(this.mPointY + len * x0);
            mPositionList.add(z);

            mPositionList.add(this.mPointX + len * y0);
            mPositionList.add(this.mPointY - len * x0);
            mPositionList.add(z);
        }
        // (-y0, x0) is the left normal; the two vertices sit len to either side of the point.
        mPositionList.add(x - len * y0);
        mPositionList.add(y + len * x0);
        mPositionList.add(z);

        mPositionList.add(x + len * y0);
        mPositionList.add(y - len * x0);
        mPositionList.add(z);
        // Becomes the start of the next piece.
        mPointX = x;
        mPointY = y;
    }

    /**
     * Same strip construction as addPositionList for the segment, tracked through
     * mBluePointX/mBluePointY, with a thinner half-width when mIsDoor is set.
     */
    private void addBluePositionList(float x, float y, float z) {
        float x0 = 0f, y0 = 0f;
        float tempX, tempY, tempPointX;
        if (x == this.mBluePointX && y == this.mBluePointY) {

        } else {
            tempPointX = (float) Math.sqrt(Math.pow(x - this.mBluePointX, 2) + Math.pow(y - this.mBluePointY, 2));
            tempX = (x - this.mBluePointX) / tempPointX;
            tempY = (y - this.mBluePointY) / tempPointX;
            x0 = tempX;
            y0 = tempY;
        }
        // 绘制矩形线段的半宽，门更细
        float len = 0f;
        if(mIsDoor){
            len = GlobalView.mScreenResolution * 0.704f;
        }else {
            len = GlobalView.mScreenResolution * 0.88000005f;
        }
        if (mBluePositionList.size() > 0) {
            //上一点两侧的顶点，与新线段相连
            mBluePositionList.add(this.mBluePointX - len * y0);
            mBluePositionList.add(this.mBluePointY + len * x0);
            mBluePositionList.add(z);

            mBluePositionList.add(this.mBluePointX + len * y0);
            mBluePositionList.add(this.mBluePointY - len * x0);
            mBluePositionList.add(z);
        }
        mBluePositionList.add(x - len * y0);
        mBluePositionList.add(y + len * x0);
        mBluePositionList.add(z);

        mBluePositionList.add(x + len * y0);
        mBluePositionList.add(y - len * x0);
        mBluePositionList.add(z);
        mBluePointX = x;
        mBluePointY = y;
    }

    /**
     * Same copy as updatePointBuffer, for the guide strip.
     */
    public void updateLineBuffer() {
        float[] f = new float[mPositionList.size()];
        for (int i = 0; i < mPositionList.size(); i++) {
            f[i] = (float) mPositionList.get(i);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(f.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mPositionBuffer = buffer.asFloatBuffer();
        mPositionBuffer.put(f);
        ((Buffer) mPositionBuffer).position(0);
    }

    /**
     * Same copy as updatePointBuffer, for the segment strip.
     */
    public void updateBlueLineBuffer() {
        float[] f = new float[mBluePositionList.size()];
        for (int i = 0; i < mBluePositionList.size(); i++) {
            f[i] = (float) mBluePositionList.get(i);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(f.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        mBluePositionBuffer = buffer.asFloatBuffer();
        mBluePositionBuffer.put(f);
        ((Buffer) mBluePositionBuffer).position(0);
    }

    /**
     * Draws with the caller's program and MVP matrix in a fixed order: guide strip while editing,
     * then the segment strip, then while editing the outer and inner center dots, each later item
     * over the earlier ones. Vertex counts are list sizes divided by three floats per vertex, so
     * each list must match its buffer through the update methods.
     */
    public void drawMap(float[] mMVPMatrix, int mProgram, int muMVPMatrix,
                        int maPositionHandle, int uPointSize, float scale) {
        mScale = scale;
        // Adds the source colour to the destination scaled by 1 - source alpha; blending is turned
        // off again at the end of the method.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        //请求GLSL程序对象
        GLES20.glUseProgram(mProgram);
        //将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(muMVPMatrix, 1, false, mMVPMatrix, 0);

        if(mIsEdit){
            //绘制细前景
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            //准备坐标数据
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mPositionList.size() / 3);
            GLES20.glDisableVertexAttribArray(maPositionHandle);
        }

        if(isFromServer()){
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mBluePositionBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mBluePositionList.size() / 3);
            GLES20.glDisableVertexAttribArray(maPositionHandle);
        }else {
            //绘制粗蓝边
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mBluePositionBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mBluePositionList.size() / 3);
            GLES20.glDisableVertexAttribArray(maPositionHandle);
        }

        if(mIsEdit){
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mBluePointBuffer);
            // The point size uniform grows with zoom: mResolution / GlobalView.mScreenResolution *
            // scale * 4.4 * 0.6 for the outer dot, and 0.4 instead of 0.6 for the inner dot drawn
            // over it.
            GLES20.glUniform1f(uPointSize, mResolution / GlobalView.mScreenResolution * mScale * WIDTH * 0.6f);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mBluePointList.size() / 3);
            GLES20.glDisableVertexAttribArray(maPositionHandle);

            GLES20.glEnableVertexAttribArray(maPositionHandle);
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mPointBuffer);
            GLES20.glUniform1f(uPointSize, mResolution / GlobalView.mScreenResolution * mScale * WIDTH * 0.4f);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mPointList.size() / 3);
            GLES20.glDisableVertexAttribArray(maPositionHandle);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Determinant of the 2x2 matrix with rows (v1, v2) and (v3, v4); called as determinant(a.x,
     * b.x, a.y, b.y) it gives the cross product of vectors a and b.
     */
    double determinant(double v1, double v2, double v3, double v4)  // 行列式
    {
        return (v1 * v4 - v2 * v3);
    }
}
