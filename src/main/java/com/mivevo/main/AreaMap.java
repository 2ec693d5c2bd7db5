/*
 * Keeps one editable map shape (a wall, cleaning area, mop area or wall line) as a pose array and
 * mirrors it into a set of OpenGL helper objects. init creates a new shape at a touch point and
 * initFromServer loads a stored one, converting map units to pose units by mRate. Both send the
 * geometry through changeRectPose or changeLinePose, which feed fills, edges, icons and the outer
 * frame. Touch handling picks a handle with isInCircle or the body with detectPressPoint, then
 * dragCorner or dragAreaMap change mPose in place and call the same change methods again.
 * createTexture must run on the GL thread before drawing, onDestroy releases the helpers, and the
 * update methods move a wall out of the way of the robot, charge base or spot.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Poses use y growing upward: rectangle corners are stored top-left, bottom-left, bottom-right,
 * top-right, so the index pairs (0,1), (2,3), (4,5) and (6,7) match corner ids 0 to 3.
 */
public class AreaMap {
    private static final String TAG = "RobotM/AreaMap";
    /**
     * Values for the isWall argument of init and initFromServer.
     */
    public static final boolean TYPE_AREA = false;
    public static final boolean TYPE_WALL = true;
    // 类型 正方形/长方形
    public static final int TYPE_RECT = 1;
    // 类型 直线
    public static final int TYPE_LINE = 2;
    // 类型 拖布区域
    public static final int TYPE_MOP = 3;
    /**
     * Values held in mFlag; inside this class only FLAG_DEFAULT (on init) and FLAG_NONE (when a
     * delete handle is hit) are assigned, the others arrive through setFlag.
     */
    public static final int FLAG_NONE = -1;
    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_EDIT = 1;
    public static final int FLAG_EDITED = 2;
    /**
     * Corner ids index the pose pairs. Id 0 doubles as the delete-handle id, so in the rectangle
     * hit test slot 0 is the delete icon and the top-left corner is never selected there; for
     * lines the index-0 endpoint shares the same value.
     */
    final public static int CORNER_ID_DELETE = 0;
    final public static int CORNER_ID_DEFAULT = -1;
    final public static int CORNER_ID_TOP_LEFT = CORNER_ID_DELETE;
    final public static int CORNER_ID_BOTTOM_LEFT = 1;
    final public static int CORNER_ID_BOTTOM_RIGHT = 2;
    final public static int CORNER_ID_TOP_RIGHT = 3;
    final public static int CORNER_ID_LINE_LEFT = CORNER_ID_DELETE;
    final public static int CORNER_ID_LINE_RIGHT = CORNER_ID_BOTTOM_LEFT;
    // type 1
    final public static int TYPE_RECT_POSE_SIZE = 8;
    // type 2
    final public static int TYPE_LINE_POSE_SIZE = 4;
    /**
     * Marks a shape that has no id yet; init generates a random id only while mId still holds this
     * value.
     */
    final public static int ID_DEFAULT = -1;
    final public static int CLEAN_TYPE_NOT_CLEAN = 0;//未清扫
    final public static int CLEAN_TYPE_CLEANING = 1;//清扫中
    final public static int CLEAN_TYPE_CLEANED = 2;//清扫完成
    // WALL
    private static final float D_WALL_LINE_Z = 0.8f;
    /**
     * Minimum edge or segment length in map units; init multiplies it by mRate to get mMinSize in
     * pose units, e.g. 0.6 × 20 = 12 at a rate of 20.
     */
    private static final float WALL_MIN_SIZE = 0.6f;
    /**
     * Gap in map units kept between a wall and the robot, charge base or spot; converted as
     * mScreenResolution × 0.2 / mResolution, which equals 0.2 × mRate.
     */
    public static final float WALL_OFFSET = 0.2f;
    // MOP
    private static final float D_MOP_LINE_Z = 0.9f;
    private static final float AREA_MIN_SIZE = 1.00f;
    private static final float MAX_TOUCH = 0.05f;
    /**
     * Margin in map units between the shape and its outer frame; it is multiplied by
     * resolutionScale and by the scaled sin/cos, so mScreenResolution cancels out.
     */
    private static final float OUT_LINE_OFF_SIZE = 0.3f;
    // Draw
    private static final float DEFAULT_SIZE = 2.0f;
    private static final float LINE_SIZE = 0.6f;
    /**
     * Multiplier for the fallback delete-handle position, used only while mOutLineCords is still
     * null.
     */
    private static final int DELETE_SIZE = 8;
    /**
     * Hit radius compared directly with distances in pose units, not scaled by mRate; the
     * rectangle delete handle needs half of it.
     */
    private static final float TOUCH_SIZE = 0.05f;
    /**
     * Shape id: ID_DEFAULT until init draws a random one or initFromServer copies the stored id.
     */
    private int mId = ID_DEFAULT;
    private int mIndex;
    /**
     * Starts at -1 (FLAG_NONE) until init or initFromServer sets FLAG_DEFAULT.
     */
    private int mFlag = -1;
    /**
     * One of the CLEAN_TYPE values; init resets it to not cleaned, initFromServer copies the
     * stored value, where 6 also selects a mop area.
     */
    private int mCleanType;
    private boolean mIsChange;
    /**
     * isInCircle answers only while this is true; a hit on a delete handle clears it.
     */
    private boolean mIsEdit;
    private boolean mIsWall;
    /**
     * Set by initFromServer; while true, init keeps the existing mId instead of generating a
     * random one.
     */
    private boolean mIsFormServer;
    private float mMinSize;
    /**
     * Pose units per map unit, mScreenResolution / resolution; every pose value is a map value
     * times this rate.
     */
    private float mRate;
    private int mType;
    /**
     * Map resolution passed to init or initFromServer; its ratio to mScreenResolution drives every
     * unit conversion here.
     */
    private float mResolution;
    private Context mContext;
    private PointBottomRight mPointBottomRight;
    private PointBottomLeft mPointBottomLeft;
    private PointTopLeft mPointTopLeft;
    private PointTopRight mPointTopRight;
    private AreaBottomRight mAreaBottomRight;
    private AreaBottomLeft mAreaBottomLeft;
    private AreaTopLeft mAreaTopLeft;
    private AreaTopRight mAreaTopRight;
    private DeleteRect mDeleteRect;
    private DragRect mDragRect;
    private WallTexture mWallTexture;
    private MopAreaTexture mMopTexture;
    private AreaTexture mAreaTexture;
    private CleanedTexture mCleanedTexture;
    private WallLine mWallLine;
    /**
     * The single segment drawn for TYPE_LINE shapes.
     */
    private LineMap mLineMap;
    /**
     * Four edge lines of a rectangle, index k joining corner k to the next corner (3 wraps to 0);
     * filled once in the constructor and emptied by onDestroy.
     */
    private List<LineMap> mLineListMap;
    private WallOutLine mWallOutLine;
    private SizeTexture mSizeTexture;
    /**
     * Robot, spot and charge base positions in pose units, read by initPose and the update methods
     * to keep walls clear of them.
     */
    private float[] mRobotPose;
    /**
     * Live geometry: 8 floats for rectangles and mop areas, 4 for lines (two endpoints); getPose
     * hands out this same array, so the drag methods edit it in place.
     */
    private float[] mPose;
    /**
     * Copy of the pose as loaded by initFromServer; init leaves it untouched.
     */
    private float[] mPoseBak;
    /**
     * Outer frame corners in pose units from the last changeRectPose or changeLinePose; once set,
     * the hit tests read handle positions from it.
     */
    private float[] mOutLineCords;
    /**
     * Handle picked by the last hit test and read by dragCorner; -1 means no corner is selected.
     */
    private int mEditCornerId = -1;
    private float[] mSpotPose;
    private float[] mChargeBasePose;
    /**
     * Sine and cosine of the current shape angle multiplied by mScreenResolution, refreshed by
     * both change methods and reused by the line hit-test fallback.
     */
    private float mSinAngle;
    private float mCosAngle;

    /**
     * Builds every drawable helper up front; none holds GL resources until createTexture runs, and
     * the four edge lines are added in the fixed order that changeRectPose indexes 0 to 3.
     */
    public AreaMap(Context context) {
        mLineListMap = new ArrayList<>();
        mContext = context;
        mPointBottomRight = new PointBottomRight(mContext);
        mPointBottomLeft = new PointBottomLeft(mContext);
        mPointTopLeft = new PointTopLeft(mContext);
        mPointTopRight = new PointTopRight(mContext);
        mAreaBottomRight = new AreaBottomRight(mContext);
        mAreaBottomLeft = new AreaBottomLeft(mContext);
        mAreaTopLeft = new AreaTopLeft(mContext);
        mAreaTopRight = new AreaTopRight(mContext);
        mDeleteRect = new DeleteRect(mContext);
        mDragRect = new DragRect(mContext);
        mWallTexture = new WallTexture(mContext);
        mMopTexture = new MopAreaTexture(mContext);
        mAreaTexture = new AreaTexture(mContext);
        mCleanedTexture = new CleanedTexture(mContext);
        mWallLine = new WallLine(mContext);
        mLineMap = new LineMap(mContext);
        mLineListMap.add(new LineMap(mContext));
        mLineListMap.add(new LineMap(mContext));
        mLineListMap.add(new LineMap(mContext));
        mLineListMap.add(new LineMap(mContext));
        mWallOutLine = new WallOutLine(mContext);
        mSizeTexture = new SizeTexture(mContext);
    }

    /**
     * Pushes the map resolution to the corner widgets, the delete and drag icons and the size
     * label; the fills and lines receive poses only.
     */
    private void setWidgetResolution(float resolution){
        mPointBottomRight.setResolution(resolution);
        mPointBottomLeft.setResolution(resolution);
        mPointTopLeft.setResolution(resolution);
        mPointTopRight.setResolution(resolution);
        mAreaBottomRight.setResolution(resolution);
        mAreaBottomLeft.setResolution(resolution);
        mAreaTopLeft.setResolution(resolution);
        mAreaTopRight.setResolution(resolution);
        mDeleteRect.setResolution(resolution);
        mDragRect.setResolution(resolution);
        //下属组件的分辨率更新
        mSizeTexture.setResolution(resolution);
    }

    /**
     * Sets up a new shape at the touch point pose[0..1]. mIsWall, mResolution, the three reference
     * poses and mRate are assigned before the pose is built because initPose reads them, so this
     * order must stay. Example at a rate of 20: a rectangle starts 40 wide and 40 tall, going
     * right and down from the point; a line runs from x − 0.1 to x − 70.1 at the same y.
     */
    public void init(boolean isWall, int type, float resolution, float[] pose, float[] robotPose, float[] spotPose, float[] chargeBasePose) {
        // Only a shape that never had an id gets a random one; running init again on a server
        // shape or an already numbered one keeps mId.
        if (!mIsFormServer && mId == ID_DEFAULT) {
            mId = MapUtils.getRandomId();
            mIsFormServer = false;
        }
        mFlag = FLAG_DEFAULT;
        mIsWall = isWall;
        mType = type;
        mCleanType = CLEAN_TYPE_NOT_CLEAN;
        //更新渲染工具的分辨率
        mResolution = resolution;
        //更新位姿
        mRobotPose = robotPose;
        mChargeBasePose = chargeBasePose;
        mSpotPose = spotPose;
        mRate = GlobalView.mScreenResolution / resolution;
        if (mIsWall) {
            mMinSize = WALL_MIN_SIZE * mRate;
        } else {
            mMinSize = AREA_MIN_SIZE * mRate;
        }
        mSizeTexture.setPaintColor(isWall);
        setWidgetResolution(resolution);
        if (mType == TYPE_LINE) {
            initLinePose(pose[0] - 0.1f, pose[1], pose[0] - 3.5f * mRate - 0.1f, pose[1]);
        } else {
            initPose(pose[0], pose[1], pose[0] + DEFAULT_SIZE * mRate, pose[1] - DEFAULT_SIZE * mRate);
        }
        LogUtils.w(TAG, "init mId : " + mId);
    }

    /**
     * Loads a stored shape whose walls array holds at least 8 map-unit values (four corners). Each
     * value is divided by resolution and multiplied by mScreenResolution, landing in pose units,
     * and mPoseBak gets the same numbers. mIsChange is cleared and mIsFormServer set, so a later
     * init keeps mapId.
     */
    public void initFromServer(boolean isWall, int mapId, int cleanType, float[] walls, float resolution, float[] robotPose, float[] chargeBasePose) {
        mId = mapId;
        mIsWall = isWall;
        mResolution = resolution;
        mFlag = FLAG_DEFAULT;
        mCleanType = cleanType;
        mIsFormServer = true;
        mIsChange = false;
        //更新位姿
        mRobotPose = robotPose;
        mChargeBasePose = chargeBasePose;
        mPose = new float[walls.length];
        mPoseBak = new float[walls.length];
        //更新渲染工具的分辨率
        mRate = GlobalView.mScreenResolution / mResolution;
        mSizeTexture.setPaintColor(isWall);
        setWidgetResolution(resolution);
        for (int i = 0;i < walls.length;i++){
            mPose[i] = walls[i] / resolution * GlobalView.mScreenResolution;
            mPoseBak[i] = mPose[i];
        }
        Log.i(TAG, "initFromServer: cleanType  " + cleanType);
        // A line travels as a degenerate rectangle: corners 0 and 1 coincide and corners 2 and 3
        // coincide, so the shape collapses to the two distinct points (0,1) and (4,5).
        if (mPose[0] == mPose[2] && mPose[1] == mPose[3] && mPose[4] == mPose[6] && mPose[5] == mPose[7]) {
            mType = TYPE_LINE;
            float[] pose = new float[4];
            pose[0] = mPose[0];
            pose[1] = mPose[1];
            pose[2] = mPose[4];
            pose[3] = mPose[5];
            //更新数据并绘制
            mPose = new float[pose.length];
            mPoseBak = new float[pose.length];
            // mPoseBak keeps its own copy, so later in-place edits through getPose leave the
            // backup as loaded.
            mPose = pose;
            System.arraycopy(pose, 0, mPoseBak, 0, pose.length);
            changeLinePose(pose);
        } else if (mPose.length == TYPE_RECT_POSE_SIZE) {
            // Clean type 6 marks a mop area; any other value gives a plain rectangle. An array
            // that is neither a line nor 8 long leaves mType as it was and pushes nothing to the
            // renderers.
            mType = cleanType == 6 ? TYPE_MOP : TYPE_RECT;
            changeRectPose(mPose);
        }
        // mMinSize can be set after the pose because the change methods do not read it; only the
        // drag methods do.
        if (mIsWall) {
            mMinSize = WALL_MIN_SIZE * mRate;
        } else {
            mMinSize = AREA_MIN_SIZE * mRate;
        }
        LogUtils.i(TAG, "initFromServer - > mId : " + mId + ", mIsWall : " + mIsWall + ", mCleanType : " + mCleanType + ", mPose : " + Arrays.toString(mPose));
    }

    /**
     * 创建纹理，需要在opengGl上下文中执行
     */
    public void createTexture() {
        // Every helper allocates its GL resources here, so this must run on the GL thread after
        // construction and before any draw method.
        mWallTexture.createTexture();
        mMopTexture.createTexture();
        mAreaTexture.createTexture();
        mCleanedTexture.createTexture();
        mWallLine.createTexture();
        mLineMap.createTexture();
        for (LineMap l : mLineListMap) {
            l.createTexture();
        }
        mWallOutLine.createTexture();
        mDeleteRect.createTexture();
        mDragRect.createTexture();
        mPointBottomRight.createTexture();
        mPointBottomLeft.createTexture();
        mPointTopLeft.createTexture();
        mPointTopRight.createTexture();
        mAreaBottomRight.createTexture();
        mAreaBottomLeft.createTexture();
        mAreaTopLeft.createTexture();
        mAreaTopRight.createTexture();
    }

    /**
     * Builds an axis-aligned rectangle from the opposite corners (x0,y0) and (x1,y1) in top-left,
     * bottom-left, bottom-right, top-right order. For walls it then moves the box so the robot,
     * the charge base and the spot each end up outside it, which requires those three poses to be
     * non-null.
     */
    private void initPose(float x0, float y0, float x1, float y1) {
        float[] pose = new float[TYPE_RECT_POSE_SIZE];
        // 从左上开始的4个角点
        pose[0] = x0;
        pose[1] = y0;
        pose[2] = x0;
        pose[3] = y1;
        pose[4] = x1;
        pose[5] = y1;
        pose[6] = x1;
        pose[7] = y0;
        LogUtils.i(TAG, "initPose: " + Arrays.toString(pose));
        if (mIsWall) {
            // off equals 0.2 × mRate, e.g. 4 pose units at a rate of 20; w and h are taken before
            // any move, so each shift keeps the size.
            float off = GlobalView.mScreenResolution * WALL_OFFSET / mResolution;
            float w = Math.abs(pose[4] - pose[0]);
            float h = Math.abs(pose[1] - pose[5]);
            // Robot nearest a left corner (1 or 2): the left edge is placed off to the right of
            // the robot; nearest a right corner (3 or 4): the right edge is placed off to its
            // left. Only x values change.
            int direction = detectRobotPose(pose, mRobotPose);
            switch (direction) {
                case 1:
                case 2:
                    pose[0] = mRobotPose[0] + off;
                    pose[2] = mRobotPose[0] + off;
                    pose[4] = mRobotPose[0] + off + w;
                    pose[6] = mRobotPose[0] + off + w;
                    break;
                case 3:
                case 4:
                    pose[0] = mRobotPose[0] - off - w;
                    pose[2] = mRobotPose[0] - off - w;
                    pose[4] = mRobotPose[0] - off;
                    pose[6] = mRobotPose[0] - off;
                    break;
                default:
                    break;
            }

            // The charge-base test runs on the already shifted box, so it may move the box
            // horizontally again by the same rules.
            direction = detectRobotPose(pose, mChargeBasePose);
            switch (direction) {
                case 1:
                case 2:
                    pose[0] = mChargeBasePose[0] + off;
                    pose[2] = mChargeBasePose[0] + off;
                    pose[4] = mChargeBasePose[0] + off + w;
                    pose[6] = mChargeBasePose[0] + off + w;
                    break;
                case 3:
                case 4:
                    pose[0] = mChargeBasePose[0] - off - w;
                    pose[2] = mChargeBasePose[0] - off - w;
                    pose[4] = mChargeBasePose[0] - off;
                    pose[6] = mChargeBasePose[0] - off;
                    break;
                default:
                    break;
            }
            // The spot pushes vertically: nearest a top corner (1 or 4) the top edge goes off
            // below the spot, nearest a bottom corner (2 or 3) the bottom edge goes off above it,
            // keeping height h.
            direction = detectRobotPose(pose, mSpotPose);
            switch (direction) {
                case 1:
                case 4:
                    pose[1] = mSpotPose[1] - off;
                    pose[7] = mSpotPose[1] - off;
                    pose[3] = mSpotPose[1] - off - h;
                    pose[5] = mSpotPose[1] - off - h;
                    break;
                case 2:
                case 3:
                    pose[1] = mSpotPose[1] + off + h;
                    pose[7] = mSpotPose[1] + off + h;
                    pose[3] = mSpotPose[1] + off;
                    pose[5] = mSpotPose[1] + off;
                    break;
                default:
                    break;
            }
        }
        mPose = pose;
        changeRectPose(pose);
        mFlag = FLAG_DEFAULT;
    }

    /**
     * Stores the two endpoints as the line pose; unlike rectangles, no robot or charge-base
     * avoidance is applied at creation.
     */
    private void initLinePose(float x0, float y0, float x1, float y1) {
        float[] pose = new float[4];
        // 左 右
        pose[0] = x0;
        pose[1] = y0;
        pose[2] = x1;
        pose[3] = y1;
        mPose = pose;
        changeLinePose(pose);
        mFlag = FLAG_DEFAULT;
    }

    /**
     * Returns 0 when the point lies outside the box grown by off on every side, reading area[0] as
     * left, area[1] as top, area[4] as right and area[5] as bottom. Otherwise it returns 1 to 4
     * for the nearest corner (top-left, bottom-left, bottom-right, top-right), with ties going to
     * the lower number.
     */
    private int detectRobotPose(float[] area, float[] robotPose) {
        int direction = 0;
        float off = GlobalView.mScreenResolution * WALL_OFFSET / mResolution;
        float robotX = robotPose[0];
        float robotY = robotPose[1];
        if (robotX >= (area[0] - off) && robotY <= (area[1] + off) && robotX <= (area[4] + off) && robotY >= area[5] - off) {
            //到各角点距离的平方，取最近的角点
            double len01 = Math.pow(robotX - area[0], 2) + Math.pow(area[1] - robotY, 2);
            double len12 = Math.pow(robotX - area[2], 2) + Math.pow(robotY - area[3], 2);
            double len23 = Math.pow(area[4] - robotX, 2) + Math.pow(robotY - area[5], 2);
            double len30 = Math.pow(area[6] - robotX, 2) + Math.pow(area[7] - robotY, 2);
            // Example: box from (0,40) to (40,0), off 4, point (5,35): it is inside, the squared
            // distances are 50 to top-left, 1250 to bottom-left, 2450 to bottom-right and 1250 to
            // top-right, so the result is 1.
            double min = Math.min(Math.min(Math.min(len01, len12), len23), len30);
            if (min == len01) {
                direction = 1;
            } else if (min == len12) {
                direction = 2;
            } else if (min == len23) {
                direction = 3;
            } else if (min == len30) {
                direction = 4;
            }
        }
        return direction;
    }

    /**
     * Pushes a rectangle pose to every renderer and derives the outer frame; resolutionScale is 1
     * / mRate and turns pose units back into map units for the icons.
     */
    public void changeRectPose(float[] pose) {
        float resolutionScale = mResolution / GlobalView.mScreenResolution;
        // Mop areas fill with the mop texture and draw their edges at depth D_MOP_LINE_Z; other
        // rectangles use the wall texture and D_WALL_LINE_Z.
        if (TYPE_MOP == mType) {
            mMopTexture.processPose(pose);
            mLineListMap.get(0).updateLineData(pose[0], pose[1], pose[2], pose[3], D_MOP_LINE_Z);
            mLineListMap.get(1).updateLineData(pose[2], pose[3], pose[4], pose[5], D_MOP_LINE_Z);
            mLineListMap.get(2).updateLineData(pose[4], pose[5], pose[6], pose[7], D_MOP_LINE_Z);
            mLineListMap.get(3).updateLineData(pose[6], pose[7], pose[0], pose[1], D_MOP_LINE_Z);
        } else {
            mWallTexture.processPose(pose);
            mLineListMap.get(0).updateLineData(pose[0], pose[1], pose[2], pose[3], D_WALL_LINE_Z);
            mLineListMap.get(1).updateLineData(pose[2], pose[3], pose[4], pose[5], D_WALL_LINE_Z);
            mLineListMap.get(2).updateLineData(pose[4], pose[5], pose[6], pose[7], D_WALL_LINE_Z);
            mLineListMap.get(3).updateLineData(pose[6], pose[7], pose[0], pose[1], D_WALL_LINE_Z);
        }
        mAreaTexture.processPose(pose);
        mCleanedTexture.processPose(pose);
        // The inner outline helper only receives cleaning areas; for walls mWallLine keeps
        // whatever data it had.
        if (mIsWall) {
            // 墙
        } else {
            // 清扫区域
            mWallLine.processPose(pose);
        }
        // The angle is atan(height / width) of the box (top-left y minus bottom-left y over right
        // x minus left x), so a square gives 45°; zero width keeps 0 instead of dividing by zero.
        float angle = 0;
        if (pose[4] - pose[0] != 0) {
            angle = (float) Math.atan((pose[1] - pose[3]) / (pose[4] - pose[0]));
        }
        mSinAngle = GlobalView.mScreenResolution * (float) Math.sin(angle);
        mCosAngle = GlobalView.mScreenResolution * (float) Math.cos(angle);
        // For positive width and height each frame corner moves outward by (cos + sin) × 0.3 ×
        // resolution on both axes, since mScreenResolution cancels: top-left goes left and up,
        // bottom-left left and down, bottom-right right and down, top-right right and up. For a
        // square at resolution 0.05 that is about 0.021 per axis.
        float[] outLinePose = new float[8];
        //外框4点
        outLinePose[0] = (pose[0] - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        outLinePose[1] = (pose[1] + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        outLinePose[2] = (pose[2] - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        outLinePose[3] = (pose[3] - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        outLinePose[4] = (pose[4] + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        outLinePose[5] = (pose[5] - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        outLinePose[6] = (pose[6] + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        outLinePose[7] = (pose[7] + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale);
        Log.i(TAG, "changeRectPose:rect  " + Arrays.toString(pose));
        Log.i(TAG, "changeRectPose: " + Arrays.toString(outLinePose));
        mWallOutLine.processPose(outLinePose);
        // Only walls place a delete icon, at the frame's top-left corner; the drag icon sits at
        // the bottom-right corner turned by π/2. Both icon positions are scaled to map units,
        // while mOutLineCords keeps pose units for the hit tests.
        if (mIsWall) {
            mDeleteRect.processPose(new float[]{outLinePose[0] * resolutionScale, outLinePose[1] * resolutionScale, 0f});
        }
        mDragRect.processPose(new float[]{outLinePose[4] * resolutionScale, outLinePose[5] * resolutionScale, (float) Math.PI / 2});
        mOutLineCords = outLinePose;
    }

    /**
     * 角度校准
     * @param pose
     */
    private void changeLinePose(float[] pose) {
        // The angle is the slope atan(dy/dx) in (−90°, 90°), kept at 0 for a vertical segment; sin
        // and cos are scaled by mScreenResolution as in changeRectPose.
        float resolutionScale = mResolution / GlobalView.mScreenResolution;
        float angle = 0;
        if (pose[0] - pose[2] != 0) {
            angle = (float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]));
        }
        mSinAngle = GlobalView.mScreenResolution * (float) Math.sin(angle);
        mCosAngle = GlobalView.mScreenResolution * (float) Math.cos(angle);
        float[] linePose = new float[8];
        linePose[0] = pose[0] - mSinAngle * LINE_SIZE;
        linePose[1] = pose[1] + mCosAngle * LINE_SIZE;

        linePose[2] = pose[0] + mSinAngle * LINE_SIZE;
        linePose[3] = pose[1] - mCosAngle * LINE_SIZE;

        linePose[4] = pose[2] + mSinAngle * LINE_SIZE;
        linePose[5] = pose[3] - mCosAngle * LINE_SIZE;

        linePose[6] = pose[2] - mSinAngle * LINE_SIZE;
        linePose[7] = pose[3] + mCosAngle * LINE_SIZE;
        Log.i(TAG, "changeLinePose: " + resolutionScale + " , " + (resolutionScale * OUT_LINE_OFF_SIZE));
        float[] outLinePose = new float[8];
        // a0,b0 and a1,b1 extend each endpoint outward along the segment by 0.3 × resolution; the
        // sign depends on whether pose[0..1] is the left or the right end.
        float a0 = pose[0] + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        float b0 = pose[1] + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        float a1 = pose[2] - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        float b1 = pose[3] - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        if (pose[0] < pose[2]) {
            a0 = pose[0] - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;
            b0 = pose[1] - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
            a1 = pose[2] + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;
            b1 = pose[3] + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        }
        //逆时针旋转90度得到向量 (x,y)90 = (x*cos90 - y*sin90 ,y*cos90 + x*sin90)
        outLinePose[0] = a0 - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        outLinePose[1] = b0 + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        outLinePose[2] = a0 + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        outLinePose[3] = b0 - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;

        outLinePose[4] = a1 + mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        outLinePose[5] = b1 - mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        outLinePose[6] = a1 - mSinAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        outLinePose[7] = b1 + mCosAngle * OUT_LINE_OFF_SIZE * resolutionScale;
        Log.i(TAG, "changeLinePose: " + mResolution + " , " + Arrays.toString(outLinePose));
        // Clearing the fill buffers keeps a line from showing any rectangle fill those textures
        // held before.
        mWallTexture.clearPositionBuffer();
        mMopTexture.clearPositionBuffer();
        mWallOutLine.processPose(outLinePose);
        mLineMap.updateLineData(pose[0], pose[1], pose[2], pose[3], D_WALL_LINE_Z);
        //删除图标和拖动图标的位置更新
        mDeleteRect.processPose(new float[]{outLinePose[6] * resolutionScale, outLinePose[7] * resolutionScale, 0.0f});
        mDragRect.processPose(new float[]{outLinePose[2] * resolutionScale, outLinePose[3] * resolutionScale, (float) Math.PI / 2});
        mOutLineCords = outLinePose;
    }

    /**
     * 绘制四角点
     *
     * @param width
     * @param height
     */
    public void drawEdit(int width, int height) {
        // Corner markers are drawn only for TYPE_RECT: point markers for walls, area markers for
        // cleaning areas; lines and mop areas get none.
        if (mType == TYPE_RECT) {
            if (mIsWall) {
                mPointTopLeft.drawMap(width, height);
                mPointBottomLeft.drawMap(width, height);
                mPointBottomRight.drawMap(width, height);
                mPointTopRight.drawMap(width, height);
            } else {
                mAreaTopLeft.drawMap(width, height);
                mAreaBottomLeft.drawMap(width, height);
                mAreaBottomRight.drawMap(width, height);
                mAreaTopRight.drawMap(width, height);
            }
        }
    }

    /**
     * 删除叉图标绘制
     * @param width
     * @param height
     */
    public void drawDelete(int width, int height) {
        mDeleteRect.drawMap(width, height);
    }

    public void drawDragRect(int width, int height) {
        mDragRect.drawMap(width, height);
    }

    public void drawRoateRect(int width, int height) {
    }

    public void drawText(int width, int height){
        mSizeTexture.drawMap(width, height);
    }

    public void setScale(float scale){
        mSizeTexture.setScale(scale);
    }

    /**
     * 检测 凸出的四个点是否处于圆形内
     *
     * @param x
     * @param y
     * @return
     */
    public int isInCircle(float x, float y) {
        // Returns -1 while the shape is not in edit mode, so setEdit(true) must come before handle
        // hit tests.
        if (!mIsEdit) {
            return -1;
        }
        if (mType == TYPE_LINE) {
            return isInLineCircle(x, y);
        } else {
            return isInRectCircle(x, y);
        }
    }

    /**
     * 直线按钮触摸检测
     * @param initX
     * @param initY
     * @return
     */
    private int isInLineCircle(float initX, float initY) {
        // Slots 0 and 1 (the endpoints) are checked before slot 2 (delete), so when a touch is
        // near both, the drag handle wins.
        for (int i = CORNER_ID_LINE_LEFT; i < 3; i++) {
            if (i == 2){
                // Delete handle: the frame point at indices 6,7, or before any frame exists the
                // midpoint pushed sideways by the scaled sin/cos times DELETE_SIZE. A hit leaves
                // edit mode, marks the shape FLAG_NONE and resets the line renderer.
                float x = (mPose[0] + mPose[2]) / 2 - mSinAngle * DELETE_SIZE ;
                float y = (mPose[1] + mPose[3]) / 2 + mCosAngle * DELETE_SIZE ;
                if (mOutLineCords != null){
                    x = mOutLineCords[6];
                    y = mOutLineCords[7];
                }
                double dis = Math.sqrt(Math.pow(x - initX, 2) + Math.pow(y - initY, 2));
                if (dis < TOUCH_SIZE){
                    mIsEdit = false;
                    mFlag = FLAG_NONE;
                    mLineMap.resetMap();
                    LogUtils.i(TAG, "isInLineCircle delete");
                    return CORNER_ID_DELETE;
                }
            }else {
                //先找到初始坐标
                float x = mPose[i * 2];
                float y = mPose[i * 2 + 1];
                // Once the frame exists, both slots read indices 2,3 (the drag icon), so a hit
                // there always ends in slot 0 and returns 0; a delete hit also returns 0 and
                // differs only by the cleared edit state and FLAG_NONE.
                if (mOutLineCords != null) {
                    x = mOutLineCords[2];
                    y = mOutLineCords[3];
                }
                double dis = Math.sqrt(Math.pow(x - initX, 2) + Math.pow(y - initY, 2));
                if (dis < TOUCH_SIZE) {
                    mEditCornerId = i;
                    LogUtils.i(TAG, "isInLineCircle mEditLineCornerId : " + mEditCornerId);
                    return mEditCornerId;
                }
            }
        }
        return -1;
    }

    /**
     * 长方形按钮角点触碰检测
     * @param x0
     * @param y0
     * @return
     */
    private int isInRectCircle(float x0, float y0) {
        // Finds the nearest of four handles: slot 0 is the delete icon, slots 1 to 3 the
        // bottom-left, bottom-right and top-right frame corners, falling back to the raw pose
        // corners before the first frame exists.
        double minDis = Double.MAX_VALUE;
        int editCornerId = -1;
        for (int i = CORNER_ID_TOP_LEFT; i < 4; i++) {
            float x = 0;
            float y = 0;
            if (i == 0){
                //删除按钮位置：顶边中点向上偏移，有外框时取外框左上角
                x = ((mPose[4] + mPose[0])/2);
                // The fallback delete spot lies above the middle of the top edge by
                // mScreenResolution × DELETE_SIZE.
                y = (mPose[1] + GlobalView.mScreenResolution * DELETE_SIZE);
                if (mOutLineCords != null){
                    x = mOutLineCords[0];
                    y = mOutLineCords[1];
                }
            }else {
                x = mPose[i * 2];
                y = mPose[i * 2 + 1];
                if (mOutLineCords != null) {
                    x = mOutLineCords[i * 2];
                    y = mOutLineCords[i * 2 + 1];
                }
            }
            double dis = Math.sqrt(Math.pow(x - x0, 2) + Math.pow(y - y0, 2));
            if (minDis > dis) {
                minDis = dis;
                editCornerId = i;
            }
        }
        LogUtils.i(TAG, "isInRectCircle editCornerId : " + editCornerId);
        // The previous selection is dropped before deciding, so a miss leaves mEditCornerId at -1.
        mEditCornerId = CORNER_ID_DEFAULT;
        if (minDis < TOUCH_SIZE) {
            // Walls can resize from the bottom-right or top-right corner, cleaning areas only from
            // bottom-right; a touch nearest the bottom-left corner returns -1 and selects nothing.
            if (editCornerId != CORNER_ID_DELETE) {
                if (mIsWall) {//墙
                    if (editCornerId == CORNER_ID_TOP_RIGHT) {
                        mEditCornerId = CORNER_ID_TOP_RIGHT;
                    }
                    if (editCornerId == CORNER_ID_BOTTOM_RIGHT) {
                        mEditCornerId = CORNER_ID_BOTTOM_RIGHT;
                    }
                } else {//区域是下右角触碰点
                    if (editCornerId == CORNER_ID_BOTTOM_RIGHT) {
                        mEditCornerId = CORNER_ID_BOTTOM_RIGHT;
                    }
                }
                LogUtils.i(TAG, "isInRectCircle mEditCornerId : " + mEditCornerId);
                return mEditCornerId;
            } else {
                // Deleting needs a closer touch, under TOUCH_SIZE / 2: a touch 0.03 from the
                // delete icon is nearest to it but returns -1 without deleting.
                if (minDis < (TOUCH_SIZE / 2)) {
                    mIsEdit = false;
                    mFlag = FLAG_NONE;
                    LogUtils.w(TAG, "isInRectCircle delete : " + mId);
                    return CORNER_ID_DELETE;
                }
            }
        }
        return -1;
    }

    /**
     * 检测是否选中墙/区域
     *
     * @param x
     * @param y
     * @return boolean
     */
    public boolean detectPressPoint(float x, float y) {
        // Lines use a distance test against the segment; rectangles and mop areas use the
        // cross-product test on the four stored corners, so a touch anywhere on the body counts,
        // not only on a handle.
        if (mType == TYPE_LINE) {
            return detectLinePressPoint(x, y);
        } else {
            PointF A = new PointF(mPose[0], mPose[1]);
            PointF B = new PointF(mPose[2], mPose[3]);
            PointF C = new PointF(mPose[4], mPose[5]);
            PointF D = new PointF(mPose[6], mPose[7]);
            PointF P = new PointF(x, y);
            return isInRect(A, B, C, D, P);
        }
    }

    /**
     * 通过向量叉积判断点是否在矩形内
     * ABCD为矩形的四个顶点坐标点（按顺时针或逆时针），剩下的点为测试点
     *
     * @param pA
     * @param pB
     * @param pC
     * @param pD
     * @param pM
     * @return boolean
     */
    private boolean isInRect(PointF pA, PointF pB, PointF pC, PointF pD, PointF pM) {
        // M is inside when it lies on the same side of AB as of CD and on the same side of BC as
        // of DA; zero products count, so points on an edge are inside. Example: A (0,40), B (0,0),
        // C (40,0), D (40,40), M (10,10) gives crosses 400 and 1200 for both pairs, so M is
        // inside.
        boolean inside = true;
        if (GetCross(pA, pB, pM) * GetCross(pC, pD, pM) >= 0 && GetCross(pB, pC, pM)
                * GetCross(pD, pA, pM) >= 0) {
            inside= true;
        } else {
            inside= false;
        }
        return inside;
    }

    /**
     * 叉积计算
     *
     * @param p1
     * @param p2
     * @param p3
     * @return float
     */
    private float GetCross(PointF p1, PointF p2, PointF p3) {
        // z component of (p2 − p1) × (p3 − p1): positive when p3 lies left of the direction p1→p2,
        // negative when it lies right, zero on the line.
        return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
    }

    /**
     * 判断点是否在直线上
     * 先通过点A，B计算出直线的一般式，然后通过直线的一般式计算该点到直线AB的距离，
     * 如果该距离在一个误差范围内，则说明该点在这条直线上，也就完成了点在直线上的判断，
     * 然后再通过距离公式计算A与该点之间的距离d1，B与该点之间的距离d2，如果d=d1+d2，则说明该点在该点在AB两个点之间
     *
     * @param x
     * @param y
     * @return boolean
     */
    private boolean detectLinePressPoint(float x, float y) {
        //先计算直线的一般式,假设方程为Ax+By+C=0，则有y=(-Ax-C)/B=-(A/B)*x-(C/B)
        //根据A(X1,Y1),B(X2,Y2)，可得A/B=(Y2-Y1)/(X1-X2),C/B=(X2Y1-X1Y2)/(X1-X2)。
        float a = (mPose[3] - mPose[1]);
        float b = (mPose[0] - mPose[2]);
        float c = (mPose[2] * mPose[1] - mPose[0] * mPose[3]);
        //点此距离
        double distance = (Math.abs((a * x + b * y + c)) / Math.sqrt((a * a + b * b)));
        if (distance < TOUCH_SIZE) {
            float factor = 2;//平方指数
            float distance2 = (float) Math.sqrt(Math.pow((mPose[2] - mPose[0]), factor) + Math.pow((mPose[3] - mPose[1]), factor));
            //判断两个点之间的距离
            float distance3 = (float) Math.sqrt(Math.pow((x - mPose[0]), factor) + Math.pow((y - mPose[1]), factor))
                    + (float) Math.sqrt(Math.pow((x - mPose[2]), factor) + Math.pow((y - mPose[3]), factor));
            // The endpoint distances must sum to less than sqrt(L² + T²) + T, which lets a touch
            // run slightly past either end: for L = 1 and T = 0.05 the bound is about 1.051.
            if (distance3 < Math.sqrt(distance2 * distance2 + TOUCH_SIZE * TOUCH_SIZE) + TOUCH_SIZE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拖动所有点
     *
     * @param coordinateBefore tp按下的点
     * @param coordinateAfter  tp移动的点
     */
    public void dragAreaMap(float[] coordinateBefore, float[] coordinateAfter) {
        // getPose returns mPose itself, so the additions below change the stored pose before the
        // renderers are updated.
        float[] pose = getPose();
        if (mType == TYPE_LINE) {
            pose[0] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[1] += (coordinateAfter[1]- coordinateBefore[1]);
            pose[2] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[3] += (coordinateAfter[1]- coordinateBefore[1]);
            changeLinePose(pose);
        } else {
            // Only the top-left and bottom-right corners are shifted; the other two are rebuilt
            // from them, keeping the rectangle axis-aligned.
            float off_x = coordinateAfter[0] - coordinateBefore[0];
            float off_y = coordinateAfter[1] - coordinateBefore[1];
            Log.i(TAG, "dragAreaMap: ---》》 off_x  " + off_x + " ,off_y  " + off_y);
            if (pose[4] - pose[0] != 0) {
                double angle = Math.atan((pose[1] - pose[3]) / (pose[4] - pose[0]));
            }
            pose[0] += off_x;
            pose[1] += off_y;
            pose[4] += off_x;
            pose[5] += off_y;
            pose[2] = pose[0];
            pose[3] = pose[5];
            pose[6] = pose[4];
            pose[7] = pose[1];
            changeRectPose(pose);
        }
    }

    /**
     * 更改按下的角
     *
     * @param coordinateBefore
     * @param coordinateAfter
     */
    public void dragCorner(float[] coordinateBefore, float[] coordinateAfter) {
        // Moves the handle chosen by the last hit test; with mEditCornerId at -1 no coordinate
        // changes, but the renderers are refreshed anyway.
        float[] pose = getPose();
        if (mType == TYPE_LINE) {
            dragLineCorner(pose, coordinateBefore, coordinateAfter);
            changeLinePose(pose);
        } else {
            dragRectCorner(pose, coordinateBefore, coordinateAfter);
            changeRectPose(pose);
        }
    }

    public void dragCornerRoate(float[] coordinateBefore, float[] coordinateAfter) {
        getPose();
    }

    /**
     * Moves the selected corner by the touch delta, clamps so width and height stay at least
     * mMinSize, and copies the new x and y into the two neighbouring corners. Example: left x 0,
     * right x 40, mMinSize 20, bottom-right dragged 30 to the left: 10 is not more than 20 past
     * the left side, so x becomes 20.
     */
    private void dragRectCorner(float[] pose, float[] coordinateBefore, float[] coordinateAfter) {
        // isInRectCircle never selects the top-left or bottom-left corner; those branches serve
        // ids set through setEditCornerId.
        if (mEditCornerId == CORNER_ID_TOP_LEFT) {
            pose[0] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[0] = (pose[4] - pose[0]) > mMinSize ? pose[0] : (pose[4] - mMinSize);
            pose[1] += (coordinateAfter[1] - coordinateBefore[1]);
            pose[1] = (pose[1] - pose[5]) > mMinSize ? pose[1] : (pose[5] + mMinSize);
            pose[2] = pose[0];
            pose[7] = pose[1];
        } else if (mEditCornerId == CORNER_ID_BOTTOM_LEFT) {
            pose[2] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[2] = (pose[6] - pose[2]) > mMinSize ? pose[2] : (pose[6] - mMinSize);
            pose[3] += (coordinateAfter[1] - coordinateBefore[1]);
            pose[3] = (pose[7] - pose[3]) > mMinSize ? pose[3] : (pose[7] - mMinSize);
            pose[0] = pose[2];
            pose[5] = pose[3];
        } else if (mEditCornerId == CORNER_ID_BOTTOM_RIGHT) {
            pose[4] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[4] = (pose[4] - pose[0]) > mMinSize ? pose[4] : (pose[0] + mMinSize);
            pose[5] += (coordinateAfter[1] - coordinateBefore[1]);
            pose[5] = (pose[1] - pose[5]) > mMinSize ? pose[5] : (pose[1] - mMinSize);
            pose[3] = pose[5];
            pose[6] = pose[4];
        } else if (mEditCornerId == CORNER_ID_TOP_RIGHT) {
            pose[6] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[6] = (pose[6] - pose[2]) > mMinSize ? pose[6] : (pose[2] + mMinSize);
            pose[7] += (coordinateAfter[1] - coordinateBefore[1]);
            pose[7] = (pose[7] - pose[3]) > mMinSize ? pose[7] : (pose[3] + mMinSize);
            pose[4] = pose[6];
            pose[1] = pose[7];
        }
    }

    /**
     * Moves the selected endpoint (id 0 for pose[0..1], id 1 for pose[2..3]). If the segment
     * becomes shorter than mMinSize, the moved end is placed exactly mMinSize from the fixed end
     * along the segment direction, on the same side. Example: fixed end (0,0), moved end at
     * (10,0), mMinSize 20: the angle is 0 and the end lands at (20,0).
     */
    private void dragLineCorner(float[] pose, float[] coordinateBefore, float[] coordinateAfter) {
        if (mEditCornerId == CORNER_ID_LINE_LEFT) {
            pose[0] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[1] += (coordinateAfter[1] - coordinateBefore[1]);
            double dis = Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            if (dis < mMinSize) {
                float angle = (float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]));
                if (pose[0] > pose[2]) {
                    pose[0] = pose[2] + mMinSize * (float) Math.cos(angle);
                    pose[1] = pose[3] + mMinSize * (float) Math.sin(angle);
                } else {
                    pose[0] = pose[2] - mMinSize * (float) Math.cos(angle);
                    pose[1] = pose[3] - mMinSize * (float) Math.sin(angle);
                }

            }
        } else if (mEditCornerId == CORNER_ID_LINE_RIGHT) {
            pose[2] += (coordinateAfter[0] - coordinateBefore[0]);
            pose[3] += (coordinateAfter[1] - coordinateBefore[1]);
            double dis = Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            if (dis < mMinSize) {
                float angle = (float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]));
                if (pose[2] > pose[0]) {
                    pose[2] = pose[0] + mMinSize * (float) Math.cos(angle);
                    pose[3] = pose[1] + mMinSize * (float) Math.sin(angle);
                } else {
                    pose[2] = pose[0] - mMinSize * (float) Math.cos(angle);
                    pose[3] = pose[1] - mMinSize * (float) Math.sin(angle);
                }
            }
        }
    }

    /**
     * Takes an angle from the two touch points around the box centre via getRotate, stores its
     * unscaled sine and cosine in mSinAngle and mCosAngle, and maps each corner through
     * getRoatePoint.
     */
    private void dragRectCornerRoate(float[] pose, float[] coordinateBefore, float[] coordinateAfter) {
        Log.i(TAG, "dragRectCornerRoate: " + Arrays.toString(pose));
        float width = (pose[4] - pose[0] + 1) / 2;
        float height =  (pose[3] - pose[1] + 1) / 2;
        float centerX = width + pose[0];
        float centerY = height + pose[1];
        double angle = getRotate(coordinateBefore[0], coordinateBefore[1], coordinateAfter[0], coordinateAfter[1], centerX, centerY);
        Log.e(TAG, "dragRectCornerRoate: angle   " + angle);
        mSinAngle = (float) Math.sin(angle);
        mCosAngle = (float) Math.cos(angle);

        pose[0] = getRoatePoint(centerX, centerY, pose[0], pose[1], mSinAngle, mCosAngle).x;
        pose[1] = getRoatePoint(centerX, centerY, pose[0], pose[1], mSinAngle, mCosAngle).y;
        pose[2] = getRoatePoint(centerX, centerY, pose[2], pose[3], mSinAngle, mCosAngle).x;
        pose[3] = getRoatePoint(centerX, centerY, pose[2], pose[3], mSinAngle, mCosAngle).y;
        pose[4] = getRoatePoint(centerX, centerY, pose[4], pose[5], mSinAngle, mCosAngle).x;
        pose[5] = getRoatePoint(centerX, centerY, pose[4], pose[5], mSinAngle, mCosAngle).y;
        pose[6] = getRoatePoint(centerX, centerY, pose[6], pose[7], mSinAngle, mCosAngle).x;
        pose[7] = getRoatePoint(centerX, centerY, pose[6], pose[7], mSinAngle, mCosAngle).y;

        Log.i(TAG, "dragRectCornerRoate: " + Arrays.toString(pose));
    }

    /**
     * Returns the centre plus (dx·cos − dy·sin, dx·sin − dy·cos), where dx and dy are the offsets
     * of (x_o, y_o) from the centre.
     */
    private PointF getRoatePoint(float centerX, float centerY, float x_o, float y_o, float sin, float cos) {
        PointF p = new PointF((x_o - centerX) * cos - (y_o - centerY) * sin + centerX,
                (x_o - centerX) * sin - (y_o - centerY) * cos + centerY);
        return p;
    }

    /** *
     * 根据余弦定理求以(x3,y3)为顶点、两点之间的夹角（角度）
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @return
     */
    private double getRotate(float x1, float y1, float x2, float y2, float x3, float y3) {
        // c and b are the distances from the vertex (x3,y3) to the first and second point, a the
        // distance between those points; the law of cosines gives the angle at the vertex in
        // degrees. cos is capped at 1 so rounding above 1 cannot make acos return NaN. Example:
        // vertex (0,0), points (1,0) and (0,1): a = √2, cos = 0, result 90.
        double cos =0;
        double c = Math.hypot(x3 - x1, y3 - y1);
        Log.e("TAG", "c == "+c);
        double b = Math.hypot(x3 - x2, y3 - y2);
        Log.e("TAG", "b == "+b);
        double a = Math.hypot(x2 - x1, y2 - y1);
        Log.e("TAG", "a == "+a);
        cos =(c*c+b*b-a*a)/(2*b*c);
        Log.e("TAG", "cos == "+cos);
        if (cos >= 1) cos = 1.0;
        return Math.toDegrees(Math.acos(cos));
    }

    /**
     * Shifts a rectangle horizontally so the robot ends up off outside it, keeping the width, and
     * records the robot pose. It returns true only when the robot was inside the grown box and the
     * pose moved. Example: off 4, box spanning x 0 to 40, robot at x 5 nearest top-left: the box
     * moves to span 9 to 49.
     */
    public boolean updateRectPose(float[] robotPose) {
        float[] pose = getPose();
        float w = Math.abs(pose[4] - pose[0]);
        mRobotPose = robotPose;
        float off = GlobalView.mScreenResolution * WALL_OFFSET / mResolution;
        int direction = detectRobotPose(pose, robotPose);
        switch (direction) {
            case 1:
            case 2:
                pose[0] = mRobotPose[0] + off;
                pose[2] = mRobotPose[0] + off;
                pose[4] = mRobotPose[0] + off + w;
                pose[6] = mRobotPose[0] + off + w;
                setPose(pose);
                changeRectPose(pose);
                return true;
            case 3:
            case 4:
                pose[0] = mRobotPose[0] - off - w;
                pose[2] = mRobotPose[0] - off - w ;
                pose[4] = mRobotPose[0] - off;
                pose[6] = mRobotPose[0] - off;
                setPose(pose);
                changeRectPose(pose);
                return true;
            default:
                return false;
        }
    }

    /**
     * Vertical counterpart for the charge base: top corners push the box below it, bottom corners
     * above it, keeping height h. The gap is 0.2 × mRate plus 0.05 pose units, slightly wider than
     * the gap initPose uses.
     */
    public boolean updateChargeBasePoseRectPose(float[] robotPose) {
        float[] pose = getPose();
        float h = Math.abs(pose[1] - pose[5]);
        mChargeBasePose = robotPose;
        float off = GlobalView.mScreenResolution * WALL_OFFSET / mResolution + .05f;
        int direction = detectRobotPose(pose, robotPose);
        switch (direction) {
            case 1:
            case 4:
                pose[1] = mChargeBasePose[1] - off;
                pose[7] = mChargeBasePose[1] - off;
                pose[3] = mChargeBasePose[1] - off - h;
                pose[5] = mChargeBasePose[1] - off - h;
                setPose(pose);
                changeRectPose(pose);
                return true;
            case 2:
            case 3:
                pose[1] = mChargeBasePose[1] + off + h;
                pose[7] = mChargeBasePose[1] + off + h;
                pose[3] = mChargeBasePose[1] + off;
                pose[5] = mChargeBasePose[1] + off;
                setPose(pose);
                changeRectPose(pose);
                return true;
            default:
                return false;
        }
    }

    /**
     * When the charge base lies on the segment, both endpoints move up by 0.7 × mRate
     * (mScreenResolution × 0.7 / mResolution) and the line is re-rendered; the return value says
     * whether that happened.
     */
    public boolean updateChargeBasePoseLinePose(float[] robotPose) {
        float[] pose = getPose();
        mChargeBasePose = robotPose;
        float off = GlobalView.mScreenResolution * 0.7f / mResolution;
        boolean direction = detectRobotPoseWallLine(pose, robotPose);
        if (direction) {
            pose[1] += off;
            pose[3] += off;
            setPose(pose);
            changeLinePose(pose);
        }
        return direction;
    }

    /**
     * Same on-segment test as detectLinePressPoint with a tighter 0.02 tolerance; 0.0004 is 0.02
     * squared.
     */
    private boolean detectRobotPoseWallLine(float[] walls, float[] robotPose) {
        //先计算直线的一般式,假设方程为Ax+By+C=0，则有y=(-Ax-C)/B=-(A/B)*x-(C/B)
        //根据A(X1,Y1),B(X2,Y2)，可得A/B=(Y2-Y1)/(X1-X2),C/B=(X2Y1-X1Y2)/(X1-X2)。
        float a = (walls[3] - walls[1]);
        float b = (walls[0] - walls[2]);
        float c = (walls[2] * walls[1] - walls[0] * walls[3]);
        double dis = (Math.abs((a * robotPose[0] + b * robotPose[1] + c)) / Math.sqrt((a * a + b * b)));
        if (dis < 0.02f) {
            float wallLen = (float) Math.sqrt(Math.pow((walls[2] - walls[0]), 2) + Math.pow((walls[3] - walls[1]), 2));
            //判断两个点之间的距离
            double disFps01 = (float) Math.sqrt(Math.pow((robotPose[0] - walls[0]), 2) + Math.pow((robotPose[1] - walls[1]), 2))
                    + (float) Math.sqrt(Math.pow((robotPose[0] - walls[2]), 2) + Math.pow((robotPose[1] - walls[3]), 2));
            if (disFps01 < Math.sqrt(wallLen * wallLen + 0.0004f) + 0.02f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same vertical push as the charge-base version, but with a gap of exactly 0.2 × mRate and
     * without storing the spot pose in a field.
     */
    public boolean updateSpotRectPose(float[] robotPose) {
        float[] pose = getPose();
        float h = Math.abs(pose[1] - pose[5]);
        float off = GlobalView.mScreenResolution * 0.2f / mResolution;
        int direction = detectRobotPose(pose, robotPose);
        switch (direction) {
            case 1:
            case 4:
                pose[1] = robotPose[1] - off;
                pose[7] = robotPose[1] - off;
                pose[3] = robotPose[1] - off - h;
                pose[5] = robotPose[1] - off - h;
                setPose(pose);
                changeRectPose(pose);
                return true;
            case 2:
            case 3:
                pose[1] = robotPose[1] + off + h;
                pose[7] = robotPose[1] + off + h;
                pose[3] = robotPose[1] + off;
                pose[5] = robotPose[1] + off;
                setPose(pose);
                changeRectPose(pose);
                return true;
            default:
                return false;
        }
    }

    /**
     * Releases the helpers' GL resources and empties mLineListMap, after which changeRectPose
     * fails on its get(0) call, so no rectangle update may follow.
     */
    public void onDestroy() {
        mPointBottomRight.onDestroy();
        mPointBottomLeft.onDestroy();
        mPointTopLeft.onDestroy();
        mPointTopRight.onDestroy();
        mAreaBottomRight.onDestroy();
        mAreaBottomLeft.onDestroy();
        mAreaTopLeft.onDestroy();
        mAreaTopRight.onDestroy();
        mDeleteRect.onDestroy();
        mDragRect.onDestroy();
        mWallTexture.onDestroy();
        mMopTexture.onDestroy();
        mAreaTexture.onDestroy();
        mCleanedTexture.onDestroy();
        mWallLine.onDestroy();
        mLineMap.onDestroy();
        for (LineMap l : mLineListMap){
            l.onDestroy();
        }
        mLineListMap.clear();
        mWallOutLine.onDestroy();
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getCleanType() {
        return mCleanType;
    }

    public int getEditCornerId() {
        return mEditCornerId;
    }

    public void setEditCornerId(int editCornerId) {
        this.mEditCornerId = editCornerId;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    public void setEdit(boolean edit) {
        this.mIsEdit = edit;
    }

    public boolean isChange() {
        return mIsChange;
    }

    public void setChange(boolean change) {
        this.mIsChange = change;
    }

    public boolean isFormServer() {
        return mIsFormServer;
    }

    public void setFormServer(boolean formServer) {
        this.mIsFormServer = formServer;
    }

    public boolean isWall() {
        return mIsWall;
    }

    public void setWall(boolean wall) {
        this.mIsWall = wall;
    }

    /**
     * Returns the live array, not a copy: a caller that changes it alters this shape's geometry,
     * though the renderers see it only after changeRectPose or changeLinePose.
     */
    public float[] getPose() {
        return mPose;
    }

    /**
     * Replaces the array without touching any renderer or mOutLineCords.
     */
    public void setPose(float[] pose) {
        mPose = pose;
    }

    public float[] getPoseBak() {
        return mPoseBak;
    }

    public void setPoseBak(float[] poseBak) {
        this.mPoseBak = poseBak;
    }

    /**
     * Updates only mResolution; mRate, mMinSize and the widgets keep the values from the last
     * init.
     */
    public void setResolution(float resolution) {
        this.mResolution = resolution;
    }

    public void setRobotPose(float[] robotPose) {
        mRobotPose = robotPose;
    }

    /**
     * Draws the single segment used by line shapes.
     */
    public void drawWallLine2(float[] coordinateBefore, int resX0, int resY0, int resX1, int resY1, float resolution) {
        mLineMap.drawMap(coordinateBefore, resX0, resY0, resX1, resY1, resolution);
    }

    /**
     * Walls draw only the outer frame; cleaning areas draw the inner outline plus the frame in its
     * area style.
     */
    public void drawWallLine(int resX, int resY, int resX1, float resolution) {
        if (mIsWall) {
            mWallOutLine.drawNormalMap(resX, resY, resX1, resolution);
        } else {
            mWallLine.drawNormalMap(resX, resY, resX1, resolution);
            mWallOutLine.drawAreaMap(resX, resY, resX1, resolution);
        }
    }

    public void drawAreaLine(int resX, int resY, int resX1, float resolution) {
        if (mIsWall) {
            mWallLine.drawNormalMap(resX, resY, resX1, resolution);
        } else {
            mWallLine.drawNormalMap(resX, resY, resX1, resolution);
        }
    }

    /**
     * Walls fill with the mop or wall texture depending on type; cleaning areas draw the
     * cleaned-area fill.
     */
    public void drawArea(int resX, int resY) {
        if (mIsWall) {
            if (TYPE_MOP == mType) {
                mMopTexture.drawNormalMap(resX, resY);
            } else {
                mWallTexture.drawNormalMap(resX, resY);
            }
        } else {
            mCleanedTexture.drawNormalMap(resX, resY);
        }
    }
}
