/*
 * Draws a robot's grid map with OpenGL ES 2.0 in one of two ways: as one GL point per cell, or as
 * one bitmap on a textured rectangle. In the point path, updateData fills mPointList,
 * updatePointBuffer packs it and drawMap renders it with the program from createProgram. In the
 * bitmap path, updateDataBitmap builds mMapBitmap and sizes the rectangle, and drawMapGlobal
 * re-uploads and draws it. Cell coordinates become GL units through getGlPointX/Y, whose centre
 * and scale come from the MapInfo given to updateWidthAndHeight, so that call should come before
 * points are fed. Separate textured quads show the robot and the charging dock; updateRobotPose
 * and updateChargePos rewrite their buffers in place, and drawRobotMap and drawChargeMap draw them
 * once createTexture and createChargeTexture have uploaded the icons. The latest point list is
 * also kept for bounding-box queries that return a centre, width and height in GL units.
 */
package com.mivevo.crl200gd.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.mivevo.R;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.bean.MapInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridMap extends BaseMap {

    private static final String TAG = "Robot/GridMap";

    public static final int INT_TESTRED = 0xFFFF0000;

    public static final int INT_OBSTACLE = 0xFFF0FFF0;
    /**
     * Red, green and blue channels of INT_WALL (0xFF25C7AE) as separate bytes; the _BG and _COVER
     * groups below split INT_BG and INT_COVER the same way.
     */
    public static final int INT_R_WALL = 0x25;
    public static final int INT_G_WALL = 0xC7;
    public static final int INT_B_WALL = 0xAE;
    //空白区域
    public static final int INT_BG = 0xFFF9F9F9;
    public static final int INT_R_BG = 0xF9;
    public static final int INT_G_BG = 0xF9;
    public static final int INT_B_BG = 0xF9;
    public static final int INT_A_BG = 0xFF;
    //覆盖区域
    public static final int INT_COVER = 0xFFD5F0E8;
    public static final int INT_R_COVER = 0xD5;
    public static final int INT_G_COVER = 0xF0;
    public static final int INT_B_COVER = 0xE8;

    public static final int INT_WALL = 0xFF25C7AE;

    //点尺寸系数
    private static final float SIZE = 2.3f;
    //机器人
    private static final float ROBOTSIZE = 0.0028f;

    /**
     * Third vertex component written per cell type in the point path: blank cells and the robot's
     * cell get 1.0, covered cells 0.2 and walls 0.4. CURRENT_Z is only compared against, when
     * trimming the tail of mPointList.
     */
    private static final float NONE_Z = 1.0f;
    private static final float COVER_Z = 0.2f;
    private static final float WALL_Z = 0.4f;
    private static final float CURRENT_Z = 0.8f;
    private static final float CHARGE_SIZE = 0.0022f;

    private static final int POINT_VERTEX = R.raw.map_vertex;
    private static final int POINT_FRAGMENT = R.raw.position_fragment;

    /**
     * Texture coordinates for the four triangle-strip corners. Every quad built here (robot, dock,
     * map) lists its corners in one fixed order, so corner i takes coordinate i.
     */
    protected float[] mCoordinate = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /**
     * Eight zeros used only to size and seed the three quad buffers in the constructor; each quad
     * holds four x,y corners.
     */
    protected float[] mPosition = new float[8];
    protected Context mContext;
    protected FloatBuffer mPositionBuffer;
    protected FloatBuffer mChargePositionBuffer;
    protected FloatBuffer mMapPositionBuffer;
    protected FloatBuffer mCoordinateBuffer;
    protected float mResolution;

    private int mPointProgram;
    //是否重置地图
    protected boolean mResetMap;
    private int mPointPositionHandle;
    private int mPointSizeHandler;
    private int mPointMatrixHandler;
    private FloatBuffer mPointBuffer;
    private Bitmap mMapBitmap;
    //获取地图大小，判断地图缩放比例
    private MapInfo mMapInfo;

    private float[] mMVPMatrix = new float[16];
    /**
     * Side of the square cell box that the map quad spans, and the starting bound for area scans.
     * It is 512 when the map is 300 cells wide and 256 otherwise, and keeps its last value while
     * mMapInfo is null.
     */
    private int maxMapSize = 256;

    private PositionInfo mCurrentInfo;
    protected int mTextureId;
    private static final int RES_ID = R.drawable.map_position;
    private static final int RES_ID_CHARGE_POS = R.drawable.map_charge;

    /**
     * Latest list handed to updateData or updateDataBitmap, holding the same PositionInfo objects
     * as the caller's list. The area and dock-visibility checks read it.
     */
    List<PositionInfo> mPositionInfoList = new ArrayList<>();

    /**
     * Flat triples of (glX, glY, type z) stored as boxed Floats for the point renderer. updateData
     * appends to it, and only resetMap empties it.
     */
    private ArrayList mPointList = new ArrayList<>();
    private float[] mChargePointList;
    protected int mChargeTextureId;
    private Bitmap mChargeBitmap;

    /**
     * Decodes the robot and dock icons and allocates direct, native-order buffers of eight floats
     * for the robot, dock and map quads, plus the shared texture-coordinate buffer. position(0)
     * rewinds each buffer so GL reads from its first float.
     */
    public GridMap(Context context, float resolution) {
        super( context, resolution );
        mContext = context;
        mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
        mPositionBuffer = ByteBuffer.allocateDirect(mPosition.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);

        mChargeBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID_CHARGE_POS, null);
        mChargePositionBuffer = ByteBuffer.allocateDirect(mPosition.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mChargePositionBuffer.put(mPosition);
        mChargePositionBuffer.position(0);

        mMapPositionBuffer = ByteBuffer.allocateDirect(mPosition.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mMapPositionBuffer.put(mPosition);
        mMapPositionBuffer.position(0);

        mCoordinateBuffer = ByteBuffer.allocateDirect(mCoordinate.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCoordinateBuffer.put(mCoordinate);
        mCoordinateBuffer.position(0);

    }

    /**
     * Must run with a current GL context before drawMap, which uses this program and the three
     * handles looked up here by their shader names.
     */
    public void createProgram() {
        mPointProgram = ShaderUtils.createProgram(mContext.getResources(), POINT_VERTEX, POINT_FRAGMENT);
        mPointPositionHandle = GLES20.glGetAttribLocation(mPointProgram, "aPosition");
        mPointSizeHandler = GLES20.glGetUniformLocation(mPointProgram, "aPointSize");
        mPointMatrixHandler = GLES20.glGetUniformLocation(mPointProgram, "aMatrix");
    }

    /**
     * Empties the point triples and uploads an empty point buffer, so drawMap returns early. It
     * also hides the robot and dock until the next updateRobotPose. The dock buffer only gets an
     * empty write and a rewind.
     */
    @Override
    public void resetMap() {
        mPointList.clear();
        mResetMap = true;
        updatePointBuffer();
        float[] chargePos = new float[0];
        if (mChargePositionBuffer == null) {
            mChargePositionBuffer = ByteBuffer.allocateDirect(chargePos.length + 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        mChargePositionBuffer.put(chargePos);
        mChargePositionBuffer.position(0);
    }

    /**
     * Converts cells into GL-space triples and appends them to mPointList, then rebuilds the point
     * buffer and moves the robot quad. Example: with no map info, a wall at (188, 60) becomes
     * (0.5, 0.0, 0.4).
     */
    public void updateData(List<PositionInfo> points) {
        if (points == null) {
            return;
        }
        if (mPointList.size() > 0) {
            // The cast unboxes the z of the last triple; if it matches CURRENT_Z, the x, y and z
            // of that triple are all removed before new points are added.
            float type = (float) mPointList.get(mPointList.size() - 1);
            if (type == CURRENT_Z) {
                mPointList.remove(mPointList.size() - 1);
                mPointList.remove(mPointList.size() - 1);
                mPointList.remove(mPointList.size() -1);
            }
        }
        // This list is replaced, not appended to as mPointList is, so the area checks see only the
        // latest batch.
        mPositionInfoList.clear();
        mPositionInfoList.addAll(points);

        // Types outside 0 to 3 hit continue, which moves to the next point without adding a
        // triple. Type 3 is still drawn as a blank (NONE_Z) cell and also becomes the robot pose.
        for (PositionInfo info : points) {
            float type = NONE_Z;
            //0:空白 1:覆盖 2:墙 3:当前位置，其余类型不打点
            switch (info.getType()) {
                case 0:
                    break;
                case 1:
                    type = COVER_Z;
                    break;
                case 2:
                    type = WALL_Z;
                    break;
                case 3:
                    mCurrentInfo = info;
                    break;
                default:
                    continue;
            }
            mPointList.add(getGlPointX(info.getX()));
            mPointList.add(getGlPointY(info.getY()));
            mPointList.add(type);
        }

        updatePointBuffer();
        // mCurrentInfo survives between calls, so a batch without a type 3 point redraws the robot
        // at its last known cell.
        if (mCurrentInfo != null) {
            updateRobotPose(getGlPointX(mCurrentInfo.getX()), getGlPointY(mCurrentInfo.getY()));
        }
    }

    /**
     * 根据位置信息，更新地图的位图数据方式--
     *
     * @param points
     */
    public void updateDataBitmap(List<PositionInfo> points) {
        // Bitmap path. Null or empty input changes nothing; otherwise the method counts types for
        // the log, resizes the map quad and builds a new mMapBitmap, which drawMapGlobal uploads.
        if (points == null) {
            return;
        }
        if (points.size() == 0) {
            return;
        }
        //去掉末尾的当前位置点
        if (mPointList.size() > 0) {
            float type = (float) mPointList.get(mPointList.size() - 1);
            if (type == CURRENT_Z) {
                mPointList.remove(mPointList.size() - 1);
                mPointList.remove(mPointList.size() - 1);
                mPointList.remove(mPointList.size() -1);
            }
        }
        //用于追踪机器人实时位置
        mPositionInfoList.clear();
        // This list is filled before the loop below, so the type change made there to the robot's
        // cell is seen through this list too.
        mPositionInfoList.addAll(points);

        int currentNum = 0;
        int wallNum = 0;
        int coverNum = 0;
        int obstaclesNum = 0;
        Map<String, String> typeMap = new HashMap<>();
        for (PositionInfo info : points) {
            int type = info.getType();
            typeMap.put(String.valueOf(type), String.valueOf(type));
            switch (type) {
                case 0:
                    break;
                case 1:
                    coverNum++;
                    break;
                case 2:
                    wallNum++;
                    break;
                // The robot's PositionInfo is the caller's object and also sits in
                // mPositionInfoList. Setting its type to 1 makes getMapValidArea count that cell
                // as covered.
                case 3:
                    //备份机器人位置
                    currentNum++;
                    mCurrentInfo = info;
                    //机器人所在点按覆盖区显示
                    mCurrentInfo.setType(1);
                    break;
                // Types 4 and 5 are counted together as obstacles. Any other type falls through
                // the switch uncounted but still appears in typeMap.
                case 4:
                case 5:
                    obstaclesNum++;
                    break;
            }
        }
        Log.i(TAG, "---99-->展示地图中的数据:" + typeMap.keySet() + " 总个数:" + points.size() + " 墙个数:" + wallNum + " 覆盖个数:" + coverNum + " 障碍物个数:" + obstaclesNum + ",current:" + currentNum);
        if (mMapInfo != null) {
            // A 300-pixel-wide map uses a 512 box; any other width uses a 256 box.
            if (mMapInfo.getPixelWidth() == 300) {
                maxMapSize = 512;
            } else {
                maxMapSize = 256;
            }
        }
        // The map quad is rebuilt from cell (0,0) to (maxMapSize, maxMapSize) before the new
        // bitmap is made.
        updateMapPos(maxMapSize,maxMapSize);//刷新地图显示包围盒
        // The bitmap is built from the points and from the MapInfo returned by the static
        // getMapInfo, not from the mMapInfo field.
        mMapBitmap = MapProcessUtil.createBitmap2(points, MapInfo.getMapInfo());

        if (mCurrentInfo != null) {
            updateRobotPose(getGlPointX(mCurrentInfo.getX()), getGlPointY(mCurrentInfo.getY()));
        }
    }

    /**
     * Same as the one-argument version, but the robot pose comes from currentPosition, and no
     * point's type is changed. A null currentPosition leaves the robot quad where it was.
     */
    public void updateDataBitmap(List<PositionInfo> points, PositionInfo currentPosition) {
        if (points == null) {
            return;
        }
        if (points.size() == 0) {
            return;
        }
        //去掉末尾的当前位置点
        if (mPointList.size() > 0) {
            float type = (float) mPointList.get(mPointList.size() - 1);
            if (type == CURRENT_Z) {
                mPointList.remove(mPointList.size() - 1);
                mPointList.remove(mPointList.size() - 1);
                mPointList.remove(mPointList.size() -1);
            }
        }

        //机器人当前位置
        mCurrentInfo = currentPosition;

        //用于追踪机器人实时位置
        mPositionInfoList.clear();
        mPositionInfoList.addAll(points);

        int wallNum = 0;
        int coverNum = 0;
        int obstaclesNum = 0;
        Map<String, String> typeMap = new HashMap<>();
        for (PositionInfo info : points) {
            int type = info.getType();
            typeMap.put(String.valueOf(type), String.valueOf(type));
            // Only logs the type found under the robot's cell; a match needs equal x and equal y.
            if (mCurrentInfo != null) {
                if (info.getX() ==  mCurrentInfo.getX() && info.getY() ==  mCurrentInfo.getY()) {
                    Log.i(TAG, "---99-->展示全图中机器人的type值:" + info.getType());
                }
            }

            switch (type) {
                case 0:
                    break;
                case 1:
                    coverNum++;
                    break;
                case 2:
                    wallNum++;
                    break;
                case 3:
                    break;
                case 4:
                case 5:
                    obstaclesNum++;
                    break;
            }
        }
        Log.i(TAG, "---99-->展示地图中的数据1:" + typeMap.keySet() + " 总个数:" + points.size() + " 墙个数:" + wallNum + " 覆盖个数:" + coverNum + " 障碍物个数:" + obstaclesNum);
        if (mMapInfo != null) {
            if (mMapInfo.getPixelWidth() == 300) {
                maxMapSize = 512;
            } else {
                maxMapSize = 256;
            }
        }
        updateMapPos(maxMapSize,maxMapSize);//刷新地图显示包围盒
        recycleBitmap();
        mMapBitmap = MapProcessUtil.createBitmap2(points, MapInfo.getMapInfo());

        if (mCurrentInfo != null) {
            updateRobotPose(getGlPointX(mCurrentInfo.getX()), getGlPointY(mCurrentInfo.getY()));
        }
    }

    /**
     * Moves the robot quad to GL (-1000, -1000), far from where map cells land, instead of
     * stopping drawRobotMap. Going through updateRobotPose also clears mResetMap.
     */
    public void clearRobotPos() {
        mCurrentInfo = null;
        Log.e(TAG, "---99-->清除点当前地图中的实时位置点" );
        updateRobotPose(-1000,-1000);
    }

    //整图地图的绘制处理
    public void drawMapGlobal(int pointPosition, int pointCoordinate) {
        // Draws mMapBitmap on the map quad with whatever program the caller has in use.
        // pointPosition and pointCoordinate are that program's attribute locations, and a current
        // GL context is required.
        GLES20.glEnable(GLES20.GL_BLEND);//启用混合的方法
        // The source is added as is and the destination is scaled by one minus source alpha, which
        // suits colours already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);//设置混合函数

        GLES20.glEnableVertexAttribArray(pointPosition);
        GLES20.glEnableVertexAttribArray(pointCoordinate);

        // The previous texture is deleted and a new one uploaded on every call, so a bitmap
        // replaced by updateDataBitmap shows on the next frame. GL ignores the delete of name 0 on
        // the first call.
        int[] textures = {mTextureIdGlobal};
        GLES20.glDeleteTextures(1, textures, 0);

        // Gets 0 when there is no usable bitmap, which binds the default texture.
        mTextureIdGlobal = createTextureMap();
        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureIdGlobal);

        GLES20.glVertexAttribPointer(pointPosition, 2, GLES20.GL_FLOAT, false, 0, mMapPositionBuffer);
        GLES20.glVertexAttribPointer(pointCoordinate, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);

        // Four corners from mMapPositionBuffer, drawn as a strip, make the two triangles of the
        // map rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pointPosition);
        GLES20.glDisableVertexAttribArray(pointCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Texture name of the map bitmap. drawMapGlobal replaces it on each call; it is 0 until the
     * first call.
     */
    int mTextureIdGlobal;

    /**
     * Returns a new texture name holding mMapBitmap, or 0 when the bitmap is null or recycled.
     * drawMapGlobal deletes the name on its next call.
     */
    public int createTextureMap() {
        int[] textures = new int[1];
        Bitmap bmp = mMapBitmap;
        Log.i(TAG, "createTextureMap111:" + bmp + "<--->");
        if (bmp == null || bmp.isRecycled()) {
            return 0;
        }
        //生成纹理
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        //缩小过滤
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        //放大过滤
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        //超出部分(S、T方向)用纹理边缘的颜色值来绘制
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //超出部分(S、T方向)用纹理边缘的颜色值来绘制
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Uploads level 0 only, with no mipmaps, which the NEAREST filters above allow. NEAREST
        // also keeps each cell a sharp block when scaled.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        return textures[0];
    }

    /**
     * Maps a cell column to GL x: centre the column on the map's middle, then divide by the box
     * size. With a 300-wide map, x = 300 gives (300 - 150) / 512 ≈ 0.293. Without map info, the
     * centre is 60 and the box 256.
     */
    public float getGlPointX(int x) {
        float offset = 60.0f;
        float scale = 256.0f;//使用地图的箱子大小
        if (mMapInfo != null) {
            offset = mMapInfo.getPixelWidth()/2;
            //加载的地图箱子大小处理-----
            if (mMapInfo.getPixelWidth()  == 300) {
                scale = 512.0f;
            }
        }
        return (x - offset) / scale;
    }

    /**
     * Same mapping as getGlPointX, but both the centre and the 300 check use the pixel height.
     * With a 300-high map, y = 0 gives -150 / 512 ≈ -0.293.
     */
    public float getGlPointY(int y) {
        float offset = 60.0f;
        float scale = 256.0f;//使用地图的箱子大小
        if (mMapInfo != null) {
            offset = mMapInfo.getPixelHeight() / 2;
            //加载的地图箱子大小处理-----
            if (mMapInfo.getPixelHeight()  == 300) {
                scale = 512.0f;
            }
        }
        return (y - offset) / scale;
    }

    /**
     * Copies the boxed triples into a new direct, native-order buffer of 4 bytes per float,
     * replacing mPointBuffer. An empty list gives a zero-length buffer.
     */
    private void updatePointBuffer() {
        float[] mp = new float[mPointList.size()];
        for (int i = 0; i < mPointList.size(); i++) {
            mp[i] = (float) mPointList.get(i);
        }

        mPointBuffer = ByteBuffer.allocateDirect(mp.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPointBuffer.put(mp);
        mPointBuffer.position(0);
    }

    /**
     * 绘制点方式的地图
     *
     * @param mMatrix
     * @param resolution
     * @param mCamera
     */
    public void drawMap(float[] mMatrix, float resolution,float mCamera) {
        // Needs at least two triples, that is six floats, before it draws anything.
        if (mPointList.size() / 3 <= 1) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        System.arraycopy(mMatrix, 0, mMVPMatrix, 0, mMVPMatrix.length);

        GLES20.glUseProgram(mPointProgram);
        //编号，传输多少个，是否要进行转置矩阵，用于接收内存中接收的矩阵的信息
        GLES20.glUniformMatrix4fv(mPointMatrixHandler, 1, false, mMVPMatrix, 0);
        GLES20.glEnableVertexAttribArray(mPointPositionHandle);
        //将编号数据与顶点数据进行关联
        GLES20.glVertexAttribPointer(mPointPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mPointBuffer);
        //顶点的大小，编号，传多少个大小
        float pointSize = SIZE * resolution * mCamera;
        Log.i(TAG, "drawMapSIZE: " + pointSize + " , " + resolution + " , " + mCamera);
        GLES20.glUniform1f(mPointSizeHandler, pointSize);
        //绘制点（顶点的形状，起始顶点索引，要调用的顶点数据）
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mPointList.size() / 3);
        GLES20.glDisableVertexAttribArray(mPointPositionHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Returns true only once the latest list has at least 14400 entries; it returns false for a
     * null, cleared or shorter list.
     */
    public boolean isHasMapToShowCharge() {
        if (mPositionInfoList == null || mPositionInfoList.size() < 14400) {
            return false;
        }
        return true;
    }

    /**
     * 根据不同的地图视图，获取地图有效区域的中心点XY，以及边框的Width与Height
     * 计算不同状态下地图的显示---mode参数
     */
    public float[] getMapValidArea(int mode) {
        // Returns {centreX, centreY, width, height} in GL units, or null. Modes 1 and 2 frame the
        // covered cells only when the list holds at least 14400 entries and some cell has type 1.
        // Otherwise they return a zero-size box at cell (150,150) for a 300-wide map, (60,60) for
        // other widths, or (0,0) without map info. Other modes frame the covered cells.
        int leftX,rightX,topY,bottomY;
        if (mMapInfo != null) {
            //加载的地图箱子大小处理-----
            if (mMapInfo.getPixelWidth() == 300) {
                maxMapSize = 512;
            } else {
                maxMapSize = 256;
            }
        }
        if (mode == 1 || mode == 2) {
            // Type 1 cells form the covered area; this scan only asks whether any exists.
            if (mPositionInfoList != null && mPositionInfoList.size() >= 14400) {
                boolean isHas33600 = false;
                for (int i=0; i < mPositionInfoList.size(); i++) {
                    if (mPositionInfoList.get(i).getType() == 1) {
                        isHas33600 = true;
                        break;
                    }
                }
                if (isHas33600) {
                    // The bounds start inverted (left and top at the box size, right and bottom at
                    // 0), so the first covered cell sets all four.
                    leftX = maxMapSize;
                    rightX = 0;
                    topY = maxMapSize;
                    bottomY = 0;
                    List<PositionInfo> mPositionInfoListFindWall = new ArrayList<>();
                    for (int i = 0; i < mPositionInfoList.size(); i++) {
                        if (mPositionInfoList.get(i).getType() == 1) {
                            mPositionInfoListFindWall.add(mPositionInfoList.get(i));
                        }
                    }
                    if (!mPositionInfoListFindWall.isEmpty()) {
                        for (int i = 0; i < mPositionInfoListFindWall.size(); i++) {
                            int tempX = mPositionInfoListFindWall.get(i).getX();
                            int tempY = mPositionInfoListFindWall.get(i).getY();
                            if (tempX < leftX) {
                                leftX = tempX;
                            }
                            if (tempX > rightX) {
                                rightX = tempX;
                            }
                            if (tempY < topY) {
                                topY = tempY;
                            }
                            if (tempY > bottomY) {
                                bottomY = tempY;
                            }
                        }
                        // With two or more covered cells, a box with no width or no height gives
                        // null. A single cell passes and yields a zero-size box.
                        if (mPositionInfoListFindWall.size() > 1) {
                            if (leftX >= rightX || topY >= bottomY) {
                                return null;
                            }
                        }
                    } else {
                        return null;
                    }
                } else {
                    // 根据自适应的宽度得到范围
                    Log.i(TAG, "getMapValidAreadrawMapSIZE2: " );
                    if (null != mMapInfo) {
                        if (mMapInfo.getPixelWidth() == 300) {
                            leftX = 150;
                            topY = 150;
                            rightX = 150;
                            bottomY = 150;
                        } else {
                            leftX = 60;
                            topY = 60;
                            rightX = 60;
                            bottomY = 60;
                        }
                    } else {
                        leftX = topY = rightX = bottomY = 0;
                    }
                }
            } else {
                // 根据自适应的宽度得到范围
                if (null != mMapInfo) {
                    if (mMapInfo.getPixelWidth() == 300) {
                        leftX = 150;
                        topY = 150;
                        rightX = 150;
                        bottomY = 150;
                    } else {
                        leftX = 60;
                        topY = 60;
                        rightX = 60;
                        bottomY = 60;
                    }
                } else {
                    leftX = topY = rightX = bottomY = 0;
                }
            }
        } else {
            // 根据覆盖区域得到范围
            if (mPositionInfoList == null) return null;
            // The other modes need at least one covered cell, or they return null.
            leftX = maxMapSize;
            rightX = 0;
            topY = maxMapSize;
            bottomY = 0;
            List<PositionInfo> mPositionInfoListFindWall = new ArrayList<>();
            for (int i = 0; i < mPositionInfoList.size(); i++) {
                if (mPositionInfoList.get(i).getType() == 1) {
                    mPositionInfoListFindWall.add(mPositionInfoList.get(i));
                }
            }
            if (mPositionInfoListFindWall.isEmpty()) {
                return null;
            }
            for (int i = 0; i < mPositionInfoListFindWall.size(); i++) {
                int tempX = mPositionInfoListFindWall.get(i).getX();
                int tempY = mPositionInfoListFindWall.get(i).getY();
                if (tempX < leftX) {
                    leftX = tempX;
                }
                if (tempX > rightX) {
                    rightX = tempX;
                }
                if (tempY < topY) {
                    topY = tempY;
                }
                if (tempY > bottomY) {
                    bottomY = tempY;
                }
            }
            // Only an inverted box is rejected here, so a covered area one row or one column thick
            // still returns a box of zero height or width.
            if (mPositionInfoListFindWall.size() > 1) {
                if (leftX > rightX || topY > bottomY) {
                    return null;
                }
            }
        }

        //重新调整地图的box--
        float glLeft = getGlPointX(leftX);
        float glRight = getGlPointX(rightX);
        float glBottom = getGlPointY(bottomY);
        float glTop = getGlPointY(topY);

        // Example with a 300×300 map and covered cells x 100..200, y 120..180: glLeft ≈ -0.098 and
        // glRight ≈ 0.098 give centreX 0 and width ≈ 0.195; glTop ≈ -0.059 and glBottom ≈ 0.059
        // give centreY 0 and height ≈ 0.117.
        float centreX = (glLeft + glRight) / 2;
        float centreY = (glBottom + glTop) / 2;
        float width = glRight - glLeft;
        // bottomY is the largest cell y, so the height is never negative.
        float height = glBottom - glTop;
        LogUtils.i(TAG, "getValidArea -> centerX : " + centreX + ", centerY : " + centreY + ", top : " + width + ", height : " + height);

        return new float[] {centreX, centreY, width, height};
    }

    /**
     * 根据全部位置点，获取地图有效区域的中心点XY，以及边框的Width与Height
     */
    public float[] getValidArea() {
        // Frames every entry regardless of type. An empty list leaves left at the box size and
        // right at 0, and a single column or row gives equal bounds; the >= test returns null in
        // both cases.
        if (mPositionInfoList == null) return null;
        if (mMapInfo != null) {
            //加载的地图箱子大小处理-----
            if (mMapInfo.getPixelWidth() == 300) {
                maxMapSize = 512;
            } else {
                maxMapSize = 256;
            }
        }
        int leftX = maxMapSize;
        int rightX = 0;
        int topY = maxMapSize;
        int bottomY = 0;

        for (int i = 0; i < mPositionInfoList.size(); i++) {
            int tempX = mPositionInfoList.get(i).getX();
            int tempY = mPositionInfoList.get(i).getY();
            if (tempX < leftX) {
                leftX = tempX;
            }
            if (tempX > rightX) {
                rightX = tempX;
            }

            if (tempY < topY) {
                topY = tempY;
            }
            if (tempY > bottomY) {
                bottomY = tempY;
            }

        }
        if (leftX >= rightX || topY >= bottomY) {
            return null;
        }

        float glLeft = getGlPointX(leftX);
        float glRight = getGlPointX(rightX);
        float glBottom = getGlPointY(bottomY);
        float glTop = getGlPointY(topY);

        float centreX = (glLeft + glRight) / 2;
        float centreY = (glBottom + glTop) / 2;
        float width = glRight - glLeft;
        float height = glBottom - glTop;
        LogUtils.i(TAG, "getValidArea -> centerX : " + centreX + ", centerY : " + centreY + ", top : " + width + ", height : " + height);

        return new float[] {centreX, centreY, width, height};
    }

    /**
     * Builds the robot icon quad with half-size ROBOTSIZE around (glX, glY), shifted by
     * 0.0018666666 on both axes. The corners run (-r,+r), (-r,-r), (+r,+r), (+r,-r) to match
     * mCoordinate. Clearing mResetMap means any pose update turns robot and dock drawing back on.
     */
    public void updateRobotPose(float glX, float glY) {
        Log.i(TAG, "updateRobotPose: ---- x=" + glX + ",y=" + glY);
        mResetMap = false;
        float[] pos = new float[8];
        float r = ROBOTSIZE;
        //图标整体偏移量
        float offset = 0.0018666666f;
        pos[0] = glX - r + offset;
        pos[1] = glY + r + offset;
        pos[2] = glX - r + offset;
        pos[3] = glY - r + offset;
        pos[4] = glX + r + offset;
        pos[5] = glY + r + offset;
        pos[6] = glX + r + offset;
        pos[7] = glY - r + offset;

        if (mPositionBuffer == null) {
            mPositionBuffer = ByteBuffer.allocateDirect(pos.length + 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        // Overwrites the eight floats in place; the rewind lets the next draw read from the start.
        mPositionBuffer.put(pos);
        mPositionBuffer.position(0);
    }

    /**
     * Uploads bmp into a new texture with nearest filtering and repeat wrapping and returns its
     * name, or returns 0 for a null or recycled bitmap.
     */
    @Override
    protected int getTextureId(Bitmap bmp) {
        int[] textures = new int[1];
        if (bmp == null || bmp.isRecycled()) return 0;
        //生成纹理
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        //缩小过滤
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        //放大过滤
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        //超出部分(S、T方向)重复纹理
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        //超出部分(S、T方向)重复纹理
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        return textures[0];
    }

    /**
     * Uploads the robot icon, then recycles it. Only the first call with a current context gets a
     * real name; later calls find mBitmap null and set mTextureId to 0.
     */
    @Override
    public int createTexture() {
        mTextureId = getTextureId(mBitmap);
        recycleBitmap();
        return mTextureId;
    }

    public void drawRobotMap(int pointPosition, int pointCoordinate) {
        //在切换地图时，需要对地图进行不显示机器人地图点的逻辑处理
        if (mResetMap) return;

        // Like drawMapGlobal, relies on the caller's current program and attribute locations. It
        // reuses the texture from createTexture and the quad from updateRobotPose.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(pointPosition);
        GLES20.glEnableVertexAttribArray(pointCoordinate);

        GLES20.glVertexAttribPointer(pointPosition, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(pointCoordinate, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);

        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        //绘制纹理
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pointPosition);
        GLES20.glDisableVertexAttribArray(pointCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Releases only the robot icon bitmap; the dock and map bitmaps have their own recycle
     * methods.
     */
    @Override
    public void recycleBitmap() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        mBitmap.recycle();
        mBitmap = null;
    }

    //充电座的位置
    public void updateChargePos(int chargX0, int chargY0) {
        // Places the dock quad from a cell position with the same size, offset and corner order as
        // the robot quad. mChargePointList keeps the same eight floats.
        float x0 = getGlPointX(chargX0);
        float y0 = getGlPointY(chargY0);
        Log.i(TAG, "updateChargePos:x0: " + x0 + " , y0:" + y0);
        float[] mChargePos = new float[8];
        float r = ROBOTSIZE;
        //图标整体偏移量
        float offset = 0.0018666666f;
        mChargePos[0] = x0 - r + offset;
        mChargePos[1] = y0 + r + offset;
        mChargePos[2] = x0 - r + offset;
        mChargePos[3] = y0 - r + offset;
        mChargePos[4] = x0 + r + offset;
        mChargePos[5] = y0 + r + offset;
        mChargePos[6] = x0 + r + offset;
        mChargePos[7] = y0 - r + offset;
        mChargePointList = mChargePos;
        if (mChargePositionBuffer == null) {
            mChargePositionBuffer = ByteBuffer.allocateDirect(mChargePos.length + 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        mChargePositionBuffer.put(mChargePos);
        mChargePositionBuffer.position(0);
    }

    /**
     * Parks the dock quad at (-1000, -1000), far from the map, rather than hiding it through a
     * flag.
     */
    public void clearChargePos() {
        Log.e(TAG, "---99-->清除点当前地图中的充电座" );
        updateChargePos(-1000,-1000);
    }

    /**
     * Variant that shifts the dock quad left by 0.0058 and down by 0.002 instead of applying the
     * shared +0.0018666666 offset. Its log prints cell values, not GL ones.
     */
    public void updateChargePos2(int chargX0, int chargY0) {
        Log.i(TAG, "updateChargePos:x0: " + chargX0 + " , y0:" + chargY0);
        float x0 = getGlPointX(chargX0);
        float y0 = getGlPointY(chargY0);
            float[] mChargePos = new float[8];
            float xd = 0.0058f;//x轴位置向左移动修改值
            float yd = 0.002f;//y轴位置向下移动修改值
            float r = ROBOTSIZE;
            mChargePos[0] = x0 - r - xd;
            mChargePos[1] = y0 + r - yd;
            mChargePos[2] = x0 - r - xd;
            mChargePos[3] = y0 - r - yd;
            mChargePos[4] = x0 + r - xd;
            mChargePos[5] = y0 + r - yd;
            mChargePos[6] = x0 + r - xd;
            mChargePos[7] = y0 - r - yd;
            mChargePointList = mChargePos;
            if (mChargePositionBuffer == null) {
                mChargePositionBuffer = ByteBuffer.allocateDirect(mChargePos.length + 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            }
            mChargePositionBuffer.put(mChargePos);
            mChargePositionBuffer.position(0);
    }

    /**
     * 初始化地图的大小指定-----
     */
    public void updateMapPos(int w,int h) {
        // Spans cells (0,0) to (w,h) in GL space, with corners in mCoordinate's order, so texture
        // t = 0 falls at cell y 0. With a 300×300 map and w = h = 512, x runs from -150/512 ≈
        // -0.293 to 362/512 ≈ 0.707.
        float[] mMapPos = new float[8];
        mMapPos[0] = getGlPointX(0);
        mMapPos[1] = getGlPointY(0);
        mMapPos[2] = getGlPointX(0);
        mMapPos[3] = getGlPointY(h);
        mMapPos[4] = getGlPointX(w);
        mMapPos[5] = getGlPointY(0);
        mMapPos[6] = getGlPointX(w);
        mMapPos[7] = getGlPointY(h);
        Log.i(TAG, "updateMapPos: + + ++ " + Arrays.toString(mMapPos));
        if (mMapPositionBuffer == null) {
            mMapPositionBuffer = ByteBuffer.allocateDirect(mMapPos.length + 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        mMapPositionBuffer.put(mMapPos);
        mMapPositionBuffer.position(0);
    }

    /**
     * Same texture setup as getTextureId, used for the dock icon.
     */
    protected int getChargeTextureId(Bitmap bmp) {
        int[] textures = new int[1];
        if (bmp == null || bmp.isRecycled()) return 0;
        //生成纹理
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        //缩小过滤
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        //放大过滤
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        //超出部分(S、T方向)重复纹理
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        //超出部分(S、T方向)重复纹理
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        return textures[0];
    }

    /**
     * Like createTexture: uploads the dock bitmap, then recycles it, so repeat calls yield 0.
     */
    public int createChargeTexture() {
        mChargeTextureId = getChargeTextureId(mChargeBitmap);
        recycleChargeBitmap();
        return mChargeTextureId;
    }

    public void drawChargeMap(int pointPosition, int pointCoordinate) {
        //在切换地图时，需要对地图进行不显示充电座的逻辑处理
        if (mResetMap) return;

        // Draws the dock quad with its texture; like drawRobotMap, it is skipped while mResetMap
        // is set.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(pointPosition);
        GLES20.glEnableVertexAttribArray(pointCoordinate);

        GLES20.glVertexAttribPointer(pointPosition, 2, GLES20.GL_FLOAT, false, 0, mChargePositionBuffer);
        GLES20.glVertexAttribPointer(pointCoordinate, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);

        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mChargeTextureId);
        //绘制纹理
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(pointPosition);
        GLES20.glDisableVertexAttribArray(pointCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void recycleChargeBitmap() {
        if (mChargeBitmap == null || mChargeBitmap.isRecycled()) {
            return;
        }
        mChargeBitmap.recycle();
        mChargeBitmap = null;
    }

    /**
     * Releases the bitmap built by updateDataBitmap; createTextureMap then returns 0 until a new
     * one is built.
     */
    public void recycleMapBitmap() {
        if (mMapBitmap == null || mMapBitmap.isRecycled()) {
            return;
        }
        mMapBitmap.recycle();
        mMapBitmap = null;
    }

    /**
     * Frees all three bitmaps and deletes the robot and dock textures; the deletes need a current
     * GL context.
     */
    @Override
    public void onDestroy() {
        recycleBitmap();
        recycleChargeBitmap();
        recycleMapBitmap();
        GLES20.glDeleteTextures(1, new int[] {mTextureId}, 0);
        GLES20.glDeleteTextures(1, new int[] {mChargeTextureId}, 0);
    }

    /**
     * Empties only mPositionInfoList. The drawn points, quads and bitmap stay, but the area
     * methods and isHasMapToShowCharge now see no entries.
     */
    public void clearPointList() {
        if (mPositionInfoList != null) {
            mPositionInfoList.clear();
        }
    }

    /**
     * Stores the size info that getGlPointX/Y and the box-size choice read. Positions already
     * converted keep their old values, so set this before feeding points.
     */
    public void updateWidthAndHeight(MapInfo mMapInfo) {
        this.mMapInfo = mMapInfo;
    }
}
