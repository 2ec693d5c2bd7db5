/*
 * Draws a robot map with OpenGL ES 2.0 and turns touches into edits of what is drawn. Update
 * methods convert incoming logical map values to display units (times GlobalView.mScreenResolution
 * / mResolution) and pass them to helper drawables, which onDrawFrame paints in a fixed layer
 * order through one shader program and sMVPMatrix. Touch methods run the other way: view pixels to
 * clip space, through the inverse of sMVPMatrix to display units, then to logical units. Areas,
 * virtual walls and spots live in pools of ten slots where flag -1 marks a free slot, and mLock
 * keeps most updates out of a running frame.
 */
package com.mivevo.prender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.quadanex.robot.proto.MapData;
import com.mivevo.R;
import com.mivevo.bean.AIObject;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.HistoryPoseInfo;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.bean.MatericalSpInfo;
import com.mivevo.bean.MatericalSpecialInfo;
import com.mivevo.bean.PetProtectionMap;
import com.mivevo.bean.PetsMap;
import com.mivevo.bean.PointBean;
import com.mivevo.glview.GlobalView;
import com.mivevo.main.AreaMap;
import com.mivevo.main.CarpetMap;
import com.mivevo.main.ChainMap;
import com.mivevo.main.ChargeBase;
import com.mivevo.main.DiscoveryTexture;
import com.mivevo.main.DoorLine;
import com.mivevo.main.GridMap;
import com.mivevo.main.PathMap;
import com.mivevo.main.PointMap;
import com.mivevo.main.RobotMap;
import com.mivevo.main.RoomTexture;
import com.mivevo.main.ShapeMap;
import com.mivevo.utils.DataUtils;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.a2.utils.ShaderUtils;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * mCleanMode decides which layers a frame shows: values below CLEAN_MODE_MAP_NAME show path, robot
 * and AI objects, and higher values hide them apart from the exceptions tested in onDrawFrame and
 * drawAreaOrWall.
 */
public class GlobalRender implements GLSurfaceView.Renderer {

    public static final String TAG = "Robot/GlobalRender";
    // 着色器
    private static final int VERTEX = R.raw.map_vertex;
    private static final int FRAGMENT = R.raw.map_fragment;
    private static final int POINT_VERTEX = R.raw.map_vertex;
    /**
     * Surface size from the last onSurfaceChanged. Being static, it is shared by every instance of
     * this renderer, and the view/clip conversions read it to undo the centring of the square
     * viewport.
     */
    public static int mWidth;
    public static int mHeight;
    public static final float RATIO_DEFAULT = 0.618f;
    public static final float SCALE_DEFAULT = 1.6f;
    public static final int CLEAN_MODE_SPOT = 3;
    public static final int CLEAN_MODE_AREA = 4;
    public static final int CLEAN_MODE_ROOM = 10;
    public static final int CLEAN_MODE_WALL = 13;
    public static final int CLEAN_MODE_ROOM_SCRUBBING = 16;
    public static final int CLEAN_MODE_MAP_NAME = 20;
    public static final int CLEAN_MODE_ROOM_MERGE = 22;
    public static final int CLEAN_MODE_ROOM_SPLIT = 23;
    public static final int CLEAN_MODE_ROOM_EDIT = 24;
    public static final int CLEAN_MODE_PLAN_NAME = 25;
    public static final int CLEAN_MODE_PLAN_SELECT = 26;
    public static final int CLEAN_MODE_PLAN_WALL = 27;
    public static final int CLEAN_MODE_MAP_SELECT = 28;
    public static final int CLEAN_MODE_ROOM_EDGE = 17;
    public static final int MAP_CARPET_EDIT = 30;
    public static final int MODE_ROOM_PLAN_CLEAN = 31;
    private static final float OFFSET_DEFAULT = 0.05f;
    /**
     * Both hold the longer surface side; mViewMaxOutLine is the side of the square viewport, so
     * the view-to-clip and clip-to-view conversions divide or multiply by it.
     */
    public int sViewMax;
    public int mViewMaxOutLine;
    /**
     * Scale-then-translate matrix built by computeMVP. Draw calls read it and the touch
     * conversions invert it, so setScale or setTranslateX/Y take effect only after computeMVP runs
     * again.
     */
    public float[] sMVPMatrix;
    private int mProgram;
    /**
     * uniform型变量id
     */
    private int mMatrixHandle;
    /**
     * attribute型变量id  属性变量  aPosition
     */
    private int mPositionHandle;
    /**
     * Attribute and uniform locations in mProgram, filled by createProgram and handed to the
     * drawables so they feed the shared program; they are only valid for the GL context in which
     * createProgram ran.
     */
    private int mCoordinateHandle;
    private int mColorHandle;
    private int mSizeHandle;
    /**
     * True while a carpet is selected for editing: drawMatericalSpecialShapeMap then draws its
     * outline, delete and drag icons, and updateMatericalSpecialInfo skips server data so the edit
     * is not overwritten.
     */
    private boolean mIsCarpetEdit = false;
    private Context mContext;
    /**
     * 地图参数
     */
    private float mScale = SCALE_DEFAULT;
    /**
     * Pan offset; computeMVP multiplies it by GlobalView.mScreenResolution, so it moves the map in
     * clip units regardless of zoom.
     */
    private float mTranslateX = 0;
    private float mTranslateY = 0;
    /**
     * Kept in (-180, 180] by setIncreaseAngle; computeMVP does not use it, so it does not rotate
     * the drawn map.
     */
    private float mAngle = 0;
    private PointF mCenterPoint = new PointF(0, 0);
    /**
     * Map resolution from the last updateGlobalMap, 0.05 before that. Logical-to-display
     * conversions multiply by GlobalView.mScreenResolution / mResolution and display-to-logical
     * ones use the inverse.
     */
    private float mResolution = 0.05f;
    /**
     * Read by drawAreaOrWall: with MODE_ROOM_PLAN_CLEAN and this flag set, walls, areas and spots
     * are not drawn.
     */
    private boolean mIsEdit = false;
    private boolean mIsAreaEdit = false; //用于多选中的编辑
    /**
     * Robot, spot and charge-base poses in display units, cached so addAreaRect and updateAreaData
     * can pass them to AreaMap.init and initFromServer; getRobotPose, getSpotPose and
     * getChargeBasePose return these arrays themselves.
     */
    private float[] mRobotPose = new float[2];
    private float[] mSpotPose = new float[2];
    private float[] mChargeBasePose = new float[3];
    /**
     * Copy of sMVPMatrix taken under mLock at the start of each frame; it is what the shared
     * program's matrix uniform gets for the rest of that frame.
     */
    private float[] mMVPMatrix = new float[16];
    /**
     * Single navigation marker; isSpotInSpot and isDeleteSpot can replace it with one of the
     * mSpotList slots, after which getSettingNavigationPose, clearNavigationPose and
     * coverNavigationPoint act on that slot.
     */
    private PointMap mPointMap;
    private RobotMap mRobot;
    private ChargeBase mChargeBase;
    private ChainMap mChainMap;
    private int mCleanMode;
    private int mPlanId;
    /**
     * 地图对象
     */
    private GridMap mGridMap;
    private PathMap mPathMap;
    private DiscoveryTexture mDiscoveryTexture;
    /**
     * Ten pre-built slots each, created in the constructor; getMapList chooses between the area
     * and wall pools, and a slot with flag -1 counts as free for addAreaRect and updateAreaData.
     */
    private List<AreaMap> mAreaMapList;
    private List<AreaMap> mWallMapList;
    /**
     * Rebuilt from server data rather than pooled; clearCarpetMapPosition calls onDestroy on each
     * entry before clearing the list.
     */
    private List<CarpetMap> mCarpetMapList;
    private List<RoomTexture> mRoomTextureList;
    private List<DoorLine> mDoorLineList;
    /**
     * Held by onSurfaceCreated and onDrawFrame, which GLSurfaceView calls on its render thread,
     * and by most update methods, so lists and poses do not change mid-frame. It is reentrant,
     * which lets addAreaRect call getValidArea, which locks again, without blocking itself.
     */
    private ReentrantLock mLock;
    /**
     * Area or wall picked by isInCircle or detectPressPoint; editAreaMap, setDeleteAreaMap and
     * isRectAreaOutOfMap act on it, and it stays set until another pick replaces it.
     */
    private AreaMap mEditAreaMap;
    /**
     * Carpet picked by isInCircle_Carpet or detectPressPointCarpet and moved by editCarpetMap;
     * null when a press hits no carpet or the picked carpet was deleted.
     */
    private CarpetMap mEditCarpetMap;

    /**
     * Stagger added to new areas by getOffsetPose so repeated additions at the same centre do not
     * sit exactly on top of each other; clearAreaMap resets it.
     */
    private float mOffSet = 0;
    private boolean mIsShowArea = false;
    private List<PetsMap> mPetsMapList = new ArrayList<>();
    private List<PetProtectionMap> mPetProtectionMapList = new ArrayList<>();
    /**
     * While set, onDrawFrame reads every finished frame back into a Bitmap and passes it here.
     */
    private BitmapReadyCallbacks bitmapReadyCallbacks;
    /**
     * Ten spot slots: flag -1 is free and flag 0 is in use. updateNavigationPointList also parks
     * freed slots at position 1100,1100, and getSpotListSize does not count slots at that
     * position.
     */
    private List<PointMap> mSpotList;
    /**
     * Valid-area values seen by the previous getOffsetPose call, compared with the current ones to
     * tell whether areas are being added at the same place.
     */
    private float[] mCenterPose = new float[2];
    /**
     * GL texture names made by createPetsTexture and createPetsProtectionTexture; a name is 0 when
     * its bitmap could not be decoded, and glDeleteTextures in onDestroy ignores 0.
     */
    private int mTextureId_Area_region;
    private int mTextureId_carpet;
    private int mTextureId_drag;
    private int mTextureId_delete;
    private int mPetProtectionTextureId;
    private int mPetTextureId_chair;
    private int mPetTextureId_shit;
    private int mPetTextureId_shoe;
    private int mPetTextureId_sock;
    private int mPetTextureId_wire;
    private int mPetTextureId_wuzi;
    private int mPetTextureId;
    private int mPetTextureId_other;
    private int mWeightScaleTextureId;
    private boolean isSelectRoom = false;

    /**
     * Builds the drawables but no GL objects, since programs and textures need a current context
     * and are made in onSurfaceCreated. computeMVP runs first so sMVPMatrix exists before any
     * conversion or frame.
     */
    public GlobalRender(Context context) {
        mContext = context;
        computeMVP();
        mGridMap = new GridMap(context);
        mPathMap = new PathMap(context);
        mChainMap = new ChainMap(context);
        mRobot = new RobotMap(context);
        mChargeBase = new ChargeBase(context);
        mPointMap = new PointMap(context);
        mDiscoveryTexture = new DiscoveryTexture(context);
        mAreaMapList = new ArrayList<>();
        // Ten area slots, indexed by position; addAreaRect and updateAreaData only fill existing
        // free slots, so the list never grows beyond these ten.
        for (int i = 0; i < 10; i++) {
            AreaMap areaMap = new AreaMap(context);
            areaMap.setIndex(i);
            mAreaMapList.add(areaMap);
        }
        mCarpetMapList = new ArrayList<>();
        mWallMapList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AreaMap wallMap = new AreaMap(context);
            wallMap.setIndex(i);
            mWallMapList.add(wallMap);
        }
        mSpotList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            PointMap pointMap = new PointMap(context);
            pointMap.setIndex(i);
            // Spot slots start free so drawAreaOrWall and getSettingNavigationPoseNult skip them
            // until a point is placed.
            pointMap.setFlag(-1);
            mSpotList.add(pointMap);
        }

        mRoomTextureList = new ArrayList<RoomTexture>();
        mDoorLineList = new ArrayList<>();

        mLock = new ReentrantLock();
    }

    /**
     * Passes room data straight to the grid without taking mLock, unlike most other updates.
     */
    public void setMapRoomList(List<MapData.RoomDataInfo> roomDataInfoList) {
        if (mGridMap != null) {
            mGridMap.setMapRoomList(roomDataInfoList);
        }
    }

    /**
     * 创建着色器程序
     */
    private void createProgram() {
        // Needs a current GL context, which is why onSurfaceCreated calls it. The stored handles
        // belong to this program only; PathMap builds its own program, so onDrawFrame has to bind
        // mProgram again after drawing the path.
        mProgram = ShaderUtils.createProgram(mContext.getResources(), VERTEX, FRAGMENT);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "aCoordinate");
        mColorHandle = GLES20.glGetAttribLocation(mProgram, "aColor");
        mSizeHandle = GLES20.glGetUniformLocation(mProgram, "aPointSize");
        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "aMatrix");
    }


    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    /**
     * Setters for pan, zoom and angle store the value only; computeMVP must run before the drawn
     * map or the touch conversions reflect it.
     */
    public void setTranslateX(float mTranslateX) {
        this.mTranslateX = mTranslateX;
    }

    public void setTranslateY(float mTranslateY) {
        this.mTranslateY = mTranslateY;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float mScale) {
        this.mScale = mScale;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float mAngle) {
        this.mAngle = mAngle;
    }

    /**
     * Adds the step, shifts by 360 and wraps. Example: 170 + 20 gives 550 % 360 = 190, which
     * becomes -170; -170 - 30 gives 160. Java's % keeps the sign of the left side, so a step below
     * -360 relative to the angle can still leave a negative value.
     */
    public void setIncreaseAngle(float angleIncrease) {
        mAngle = (mAngle + angleIncrease + 360) % 360;
        // 角度保持在 (-180, 180] 范围内
        if (mAngle > 180) {
            mAngle = mAngle - 360;
        }
    }
    /**
     * Resets zoom to SCALE_DEFAULT and pan to zero and rebuilds the matrix; mAngle is left as it
     * is.
     */
    public void defaultTransform() {
        mScale = SCALE_DEFAULT;
        mTranslateX = 0;
        mTranslateY = 0;
        computeMVP();
    }

    /**
     * Reuses the same 16-float array, so anything holding sMVPMatrix sees the new values. A
     * display point x ends at clip x = mScale * x + mTranslateX * GlobalView.mScreenResolution;
     * with mScale 1.6 and no pan, x = 0.25 lands at 0.4.
     */
    public void computeMVP() {
        if (sMVPMatrix == null) {
            sMVPMatrix = new float[16];
        }
        // 对模型视图矩阵的初始化
        Matrix.setIdentityM(sMVPMatrix, 0);
        // 对模型视图矩阵应用缩放
        Matrix.scaleM(sMVPMatrix, 0, mScale, mScale, 1);
        // translateM multiplies on the right, so its offset is scaled by mScale; dividing by
        // mScale here cancels that, keeping pan speed independent of zoom.
        Matrix.translateM(sMVPMatrix, 0, mTranslateX * GlobalView.mScreenResolution / mScale, mTranslateY * GlobalView.mScreenResolution / mScale, 0);
    }

    /**
     * GLSurfaceView calls this whenever it creates a context, including after the old one is lost,
     * so the program and textures are rebuilt here. Holding mLock keeps update calls from changing
     * the slot lists while the loops walk them.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mLock.lock();
        LogUtils.i(TAG, "onSurfaceCreated");
        GLES20.glClearColor(0.9019608f, 0.91764706f, 0.93333334f, 1f);//地图的背景颜色
        createProgram();
        mPathMap.createProgram();
        mRobot.createTexture();
        mChargeBase.createTexture();
        mPointMap.createTexture();
        mDiscoveryTexture.createTexture();
        for (AreaMap areaMap : mAreaMapList) {
            areaMap.createTexture();
        }
        for (AreaMap wallMap : mWallMapList) {
            wallMap.createTexture();
        }
        for (CarpetMap carpetMap : mCarpetMapList) {
            carpetMap.createTexture();
        }
        for (PointMap pointMap : mSpotList) {
            pointMap.createTexture();
        }

        createPetsProtectionTexture();
        createPetsTexture();
        mLock.unlock();
    }

    /**
     * Returns 0 for a null or recycled bitmap so callers can store the result without checks;
     * otherwise the new texture stays bound. texImage2D copies the pixels into GL, so the caller
     * may recycle the bitmap afterwards.
     */
    protected int getTextureId(Bitmap bitmap) {
        int[] textureIds = new int[1];
        if (bitmap != null && !bitmap.isRecycled()) {
            //生成一个新的纹理
            GLES20.glGenTextures(1, textureIds, 0);
            //绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            //对线形滤波来说，设置GL_LINEAR可以得到更为光滑的边缘，而设置GL_NEAREST可以得到像素化的边缘。 当缩小和放大的时候都像如此
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

            //对于S(横向的纹理坐标)方向和T(竖向的纹理坐标)方向，纹理坐标超出0~1之间时的采样方式，这里使用GL_REPEAT，表示重复填充。
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            //根据以上指定的参数，生成一个2D纹理
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            return textureIds[0];
        }
        return 0;
    }

    /**
     * Decodes the protection icon, uploads it and frees the Java-side bitmap, which GL no longer
     * needs after the upload.
     */
    public void createPetsProtectionTexture() {
        // 加载图片
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_pet_protection, null);
        mPetProtectionTextureId = getTextureId(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the object, area, carpet, drag and delete icons and uploads each as a texture.
     * drawAiObject picks among the object textures by type id, the area and delete ones go to spot
     * drawing, and the carpet, drag and delete ones go to carpet drawing.
     */
    public void createPetsTexture() {
        // 加载图片
        Bitmap bitmap_pet = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_pets, null);
        Bitmap bitmap_chair = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_chair, null);
        Bitmap bitmap_shit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_shit, null);
        Bitmap bitmap_shoe = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_shoe, null);
        Bitmap bitmap_sock = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_sock, null);
        Bitmap bitmap_wire = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_wire, null);
        Bitmap bitmap_wuzi = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_wuzi, null);
        Bitmap bitmap_area = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.map_area_region, null);
        Bitmap bitmap_other = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_object_identify_other, null);
        Bitmap bitmap_weight = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_ai_weight_scale, null);
        Bitmap bitmap_carpet = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_carpet_texture, null);
        Bitmap bitmap_drag = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.map_area_scale, null);
        Bitmap bitmap_delete = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.map_delete, null);

        mPetTextureId = getTextureId(bitmap_pet);
        mPetTextureId_chair = getTextureId(bitmap_chair);
        mPetTextureId_shit = getTextureId(bitmap_shit);
        mPetTextureId_shoe = getTextureId(bitmap_shoe);
        mPetTextureId_sock = getTextureId(bitmap_sock);
        mPetTextureId_wire = getTextureId(bitmap_wire);
        mPetTextureId_wuzi = getTextureId(bitmap_wuzi);
        mTextureId_Area_region = getTextureId(bitmap_area);
        mPetTextureId_other = getTextureId(bitmap_other);
        mWeightScaleTextureId = getTextureId(bitmap_weight);

        mTextureId_carpet = getTextureId(bitmap_carpet);
        mTextureId_drag = getTextureId(bitmap_drag);
        mTextureId_delete = getTextureId(bitmap_delete);

        // Recycled once uploaded, since texImage2D has already copied the pixels into GL.
        if (bitmap_pet != null && !bitmap_pet.isRecycled()) {
            bitmap_pet.recycle();
        }
        if (bitmap_chair != null && !bitmap_chair.isRecycled()) {
            bitmap_chair.recycle();
        }
        if (bitmap_shit != null && !bitmap_shit.isRecycled()) {
            bitmap_shit.recycle();
        }
        if (bitmap_shoe != null && !bitmap_shoe.isRecycled()) {
            bitmap_shoe.recycle();
        }
        if (bitmap_sock != null && !bitmap_sock.isRecycled()) {
            bitmap_sock.recycle();
        }
        if (bitmap_wire != null && !bitmap_wire.isRecycled()) {
            bitmap_wire.recycle();
        }
        if (bitmap_wuzi != null && !bitmap_wuzi.isRecycled()) {
            bitmap_wuzi.recycle();
        }
        if (bitmap_area != null && !bitmap_area.isRecycled()) {
            bitmap_area.recycle();
        }
        if (bitmap_other != null && !bitmap_other.isRecycled()) {
            bitmap_other.recycle();
        }
        if (bitmap_carpet != null && !bitmap_carpet.isRecycled()) {
            bitmap_carpet.recycle();
        }
        if (bitmap_drag != null && !bitmap_drag.isRecycled()) {
            bitmap_drag.recycle();
        }
        if (bitmap_delete != null && !bitmap_delete.isRecycled()) {
            bitmap_delete.recycle();
        }
    }

    /**
     * Records the surface size, then sets a square viewport whose side is the longer surface side,
     * centred on the shorter one. The conversions in getViewToGlobalPoint and glPointToViewPoint
     * assume exactly this layout.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        Log.e("CommonView", "CommonRenderer  onSurfaceChanged:  mWidth " + mWidth + "   ,mHeight  " + mHeight);
        if (mWidth >= mHeight) {
            sViewMax = mWidth;
            mViewMaxOutLine = mWidth;
        } else {
            sViewMax = mHeight;
            mViewMaxOutLine = mHeight;
        }
        LogUtils.i(TAG, "onSurfaceChanged width : " + width + ", height : " + height);
        // 以较长边为边长的正方形视口，居中显示
        int x = 0;
        int y = 0;
        if (width < height) {
            x = (width - height) / 2;
            width = height;
        } else {
            y = (height - width) / 2;
        }
        // Both size arguments are width because, after the swap above, it holds the longer side in
        // either branch.
        GLES20.glViewport(x, y, width, width);

    }

    /**
     * Draws one frame under mLock. Layers go from bottom to top: grid, carpets, path, charge base,
     * robot, AI objects, room labels, then areas, walls and spots, so editing handles end up above
     * everything else.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        mLock.lock();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Copied once per frame so the program's matrix uniform stays the same across the layers
        // drawn with it.
        System.arraycopy(sMVPMatrix, 0, mMVPMatrix, 0, mMVPMatrix.length);
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);

        mGridMap.drawMap(mPositionHandle, mCoordinateHandle);

        drawMatericalSpecialShapeMap();

        // The path is hidden on screens with a mode from CLEAN_MODE_MAP_NAME upward, except
        // MODE_ROOM_PLAN_CLEAN.
        if (mCleanMode < CLEAN_MODE_MAP_NAME || mCleanMode == MODE_ROOM_PLAN_CLEAN) {
            mPathMap.drawMap(sMVPMatrix, mPositionHandle, mSizeHandle, mScale);
        }

        // PathMap drew with its own program, so mProgram and its matrix are bound again before the
        // remaining layers use the shared handles.
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        mChargeBase.drawMap(mPositionHandle, mCoordinateHandle);
        // The robot shows on modes below CLEAN_MODE_MAP_NAME and also on CLEAN_MODE_PLAN_SELECT
        // and MODE_ROOM_PLAN_CLEAN.
        if (mCleanMode < CLEAN_MODE_MAP_NAME || mCleanMode == CLEAN_MODE_PLAN_SELECT || mCleanMode == MODE_ROOM_PLAN_CLEAN) {
            mRobot.drawMap(mPositionHandle, mCoordinateHandle);
        }

        drawAiObject();
        //绘制房间
        drawRoomTexture();
        //例行清扫
        drawAreaOrWall();

        // Reads back the area from (0,0) of mWidth by mHeight after everything is drawn, so the
        // bitmap holds the whole frame; this costs a full pixel read on every frame while a
        // callback is set.
        if (bitmapReadyCallbacks != null) {
            Bitmap bitmap = createBitmapFromGLSurface(0, 0, mWidth, mHeight, gl);
            bitmapReadyCallbacks.onBitmapReady(bitmap);
        }
        mLock.unlock();
    }

    /**
     * Chooses which editable overlays to draw from mCleanMode: walls on modes below
     * CLEAN_MODE_MAP_NAME or above CLEAN_MODE_PLAN_WALL, areas on CLEAN_MODE_AREA and
     * CLEAN_MODE_WALL, and spots on CLEAN_MODE_SPOT and CLEAN_MODE_WALL.
     */
    private void drawAreaOrWall() {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        if (mCleanMode < CLEAN_MODE_MAP_NAME || mCleanMode > CLEAN_MODE_PLAN_WALL) {
            // The early return hides walls on the map-select and carpet-edit screens and while a
            // room plan is being edited; areas and spots are not drawn in those modes either, so
            // nothing else is lost.
            if (mCleanMode == CLEAN_MODE_MAP_SELECT || mCleanMode == MAP_CARPET_EDIT || (mCleanMode == MODE_ROOM_PLAN_CLEAN && mIsEdit)) {
                return;
            }
            //绘制虚拟墙
            drawArea(mWallMapList, true);
        }

        if (mCleanMode == CLEAN_MODE_AREA || mCleanMode == CLEAN_MODE_WALL) {
            drawArea(mAreaMapList, false);
        }

        // Used spot slots are drawn with the area texture and the delete icon; free slots (flag
        // -1) are skipped.
        if ((mCleanMode == CLEAN_MODE_SPOT || mCleanMode == CLEAN_MODE_WALL)) {
            GLES20.glUseProgram(mProgram);
            GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
            for (int i = 0; i < mSpotList.size(); i++) {
                PointMap pointMap = mSpotList.get(i);
                if (pointMap.getFlag() != -1) {
                    pointMap.drawMap(mPositionHandle, mCoordinateHandle, mColorHandle, mSizeHandle, mScale, mTextureId_Area_region, mTextureId_delete);
                }
            }
        }
    }

    /**
     * Does nothing unless mIsShowArea is set. Free slots are skipped; areas get a plain outline
     * and walls a line drawn with sMVPMatrix and mProgram passed in. Handles appear only when area
     * editing is on and this slot is the one in edit, and only walls get the rotate handle.
     */
    private void drawArea(List<AreaMap> areaMapList, boolean isWall) {
        if (mIsShowArea) {
            for (AreaMap areaMap : areaMapList) {
                if (areaMap.getFlag() == -1) {
                    continue;
                }
                areaMap.drawArea(mPositionHandle, mCoordinateHandle);
                if (!isWall) {
                    areaMap.drawAreaLine(mPositionHandle, mColorHandle, mSizeHandle, mScale);
                } else {
                    areaMap.drawWallLine2(sMVPMatrix, mProgram, mMatrixHandle, mPositionHandle, mSizeHandle, mScale);
                }
                if (mIsAreaEdit && areaMap.isEdit()) {
                    areaMap.drawEdit(mPositionHandle, mCoordinateHandle);
                    areaMap.drawWallLine(mPositionHandle, mColorHandle, mSizeHandle, mScale);
                    areaMap.drawDelete(mPositionHandle, mCoordinateHandle);
                    if (isWall) {
                        areaMap.drawRoateRect(mPositionHandle, mCoordinateHandle);
                    }
                    areaMap.drawDragRect(mPositionHandle, mCoordinateHandle);
                }
            }
        }

    }

    /**
     * 绘制地毯文理区域
     */
    private void drawMatericalSpecialShapeMap() {
        // Drawn right after the grid, so the path and markers appear above carpet regions. Edit
        // outline, delete and drag icons show only for the carpet in edit while carpet editing is
        // on.
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        for (CarpetMap areaMap : mCarpetMapList) {
            areaMap.drawArea(mPositionHandle, mCoordinateHandle, mTextureId_carpet);
            if (mIsCarpetEdit && areaMap.isEdit()) {
                areaMap.drawWallLine(mPositionHandle, mColorHandle, mSizeHandle, mScale);
                areaMap.drawDelete(mPositionHandle, mCoordinateHandle, mTextureId_delete);
                areaMap.drawDragRect(mPositionHandle, mCoordinateHandle, mTextureId_drag);
            }
        }
    }

    /**
     * Draws labels for used slots after giving them the current zoom so their size follows mScale.
     */
    private void drawAreaTextSize(List<AreaMap> areaMapList) {
        for (AreaMap areaMap : areaMapList) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            areaMap.setScale(mScale);
            areaMap.drawText(mPositionHandle, mCoordinateHandle);
        }
    }

    /**
     * Each label gets the current zoom and the mode, so RoomTexture decides what to show per
     * screen.
     */
    private void drawRoomTexture() {
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        for (RoomTexture roomTexture : mRoomTextureList) {
            roomTexture.setScale(mScale);
            roomTexture.drawMap(mPositionHandle, mCoordinateHandle, mCleanMode);
        }
    }

    /*** 对外部提供获取地图建成标识 */
    public boolean isMapInitialized() {
        return mGridMap.isMapInitialized();
    }

    /**
     * Passes the new grid to GridMap and the new resolution to the path, robot, charge base,
     * navigation marker, area and wall drawables; spots and carpets get theirs later, when
     * updated. mResolution is set last, after the other updates have run.
     */
    public void updateGlobalMap(int mapWidth, int mapHeight, float x, float y, float uvX, float uvY, float resolution, byte[] data) {
        mLock.lock();
        float ratio = GlobalView.mScreenResolution / resolution;
        // The four corners (uvX,uvY), (uvX,y), (x,y), (x,uvY) are scaled by ratio to display
        // units; with ratio 4, uvX 2.5 becomes 10.
        mDiscoveryTexture.processPose(new float[]{uvX * ratio, uvY * ratio, uvX * ratio, y * ratio, x * ratio, y * ratio, x * ratio, uvY * ratio});
        mGridMap.setCurrentMode(mCleanMode);
        mGridMap.updateGlobalMap(mapWidth, mapHeight, x, y, uvX, uvY, resolution, data);

        mPathMap.setResolution(resolution);
        mRobot.setResolution(resolution);
        mChargeBase.setResolution(resolution);
        mPointMap.setResolution(resolution);

        for (AreaMap areaMap : mAreaMapList) {
            areaMap.setResolution(resolution);
        }
        for (AreaMap areaMap : mWallMapList) {
            areaMap.setResolution(resolution);
        }

        mResolution = resolution;
        mLock.unlock();
    }

    //server 多选情况
    public void updateRoomSelect(List<Integer> mRoomIdList) {
        // Marks each room whose id is in the list as selected and colours it on the grid; rooms
        // not in the list keep their current selection, unlike setMapSelectRoom, which clears them
        // first.
        mLock.lock();
        for (RoomTexture roomTexture : mRoomTextureList) {
            for (Integer roomId : mRoomIdList) {
                if (roomTexture.getRoomId() == roomId) {
                    roomTexture.setSelect(true);
                    updateGridMap(roomId, true);
                    break;
                }
            }
        }
        mLock.unlock();
    }

    /*** 对外部提供获取地图信息 */
    public Bitmap getMemoryMapBitmap() {
        Bitmap bitmap = null;
        mLock.lock();
        bitmap = mGridMap.getMemoryMapBitmap();
        mLock.unlock();
        return bitmap;
    }

    public void updateHistoryPath(List<HistoryPoseInfo> historyPoseInfoList) {
        mLock.lock();
        mPathMap.updateHistoryPath(historyPoseInfoList);
        mLock.unlock();
    }

    public void updateLocalMap(byte[] data) {
        mLock.lock();
        mGridMap.updateLocalMap(data);
        mLock.unlock();
    }

    public void updateMatericalInfo(List<MatericalInfo.Materical> matericalList) {
        mLock.lock();
        mGridMap.updateMatericalInfo(matericalList);
        mLock.unlock();
    }

    public void setCleanSelectedMaterical(List<Byte> materialGroupId) {
        mLock.lock();
        mGridMap.setCleanSelectedMaterical(materialGroupId);
        mLock.unlock();
    }

    /**
     * 更新地毯材质数据：
     * list为空时清除地毯列表，否则按类型 1550 的链重新生成地毯列表
     */
    public void updateMatericalSpInfo(List<MatericalSpInfo.MaterTexture> matericalList) {
        // The carpet list is emptied first in every branch. Inside the loop it is emptied again
        // for each texture of type 1550, so the last such texture in the list decides which
        // carpets remain.
        mLock.lock();
        Log.i(TAG, "updateMatericalSpInfo: matericalList " + matericalList);
        if (matericalList == null || matericalList.size() == 0) {
            clearCarpetMapPosition();
        } else {
            clearCarpetMapPosition();
            for (MatericalSpInfo.MaterTexture materTexture : matericalList) {
                if (materTexture.getTypeId() == 1550) {
                    List<MatericalSpInfo.MaterChain> chainList = materTexture.getChainList();
                    if (chainList != null) {
                        clearCarpetMapPosition();
                        for (int i = 0; i < chainList.size(); i++) {
                            CarpetMap carpetMap = new CarpetMap(mContext);
                            MatericalSpInfo.MaterChain materChain = chainList.get(i);
                            carpetMap.setId(materChain.getChainId());
                            carpetMap.setType(materTexture.getTypeId());
                            List<MatericalSpInfo.Pose> oldPose = materChain.getPoseList();
                            // Server poses are flattened to x0, y0, x1, y1 and so on; three poses
                            // give a six-float array in logical units.
                            float[] poseList = new float[oldPose.size() * 2];
                            for (int j = 0; j < oldPose.size(); j++) {
                                poseList[j * 2] = oldPose.get(j).getmX();
                                poseList[j * 2 + 1] = oldPose.get(j).getmY();
                            }
                            // Added to the list before initFromServer, so the list holds the
                            // carpet even if initialisation does not complete.
                            mCarpetMapList.add(carpetMap);
                            carpetMap.initFromServer(carpetMap.getId(), poseList, mResolution);
                            Log.i(TAG, "updateMatericalSpInfo: " + Arrays.toString(poseList));
                        }
                    } else {
                        clearCarpetMapPosition();
                    }
                }
            }
            Log.i(TAG, "updateMatericalSpInfo: " + mCarpetMapList);
        }
        mLock.unlock();
    }

    /**
     * 更新特殊区域数据：
     * 注意：编辑地毯时不更新数据
     *
     * @param matericalList
     */
    public void updateMatericalSpecialInfo(List<MatericalSpecialInfo> matericalList) {
        // Rebuilds carpets from server data, one CarpetMap per type-1550 entry with a non-empty
        // pose list. An empty or null list clears carpets even while one is being edited, while a
        // non-empty list is ignored during editing.
        mLock.lock();
        Log.i(TAG, "updateMatericalSpInfo:CarpetMap matericalList " + matericalList);
        if (matericalList == null || matericalList.size() == 0) {
            clearCarpetMapPosition();
        } else {
            if (mIsCarpetEdit) {
                //编辑的目前不更新数据
            } else {
                //更新数据
                clearCarpetMapPosition();
                for (MatericalSpecialInfo carpetMapTibean : matericalList) {
                    if (carpetMapTibean.getTypeId() == 1550) {
                        List<MatericalSpInfo.Pose> poseList = carpetMapTibean.getmPoseList();
                        if (poseList != null) {
                            CarpetMap carpetMap = new CarpetMap(mContext);
                            carpetMap.setId(carpetMapTibean.getId());
                            carpetMap.setType(carpetMapTibean.getTypeId());
                            if (poseList.size() > 0) {
                                float[] nposeList = new float[poseList.size() * 2];
                                Log.i(TAG, "updateMatericalSpInfo: poseList " + poseList.size());
                                for (int j = 0; j < poseList.size(); j++) {
                                    nposeList[j * 2] = (poseList.get(j).getmX());
                                    nposeList[j * 2 + 1] = (poseList.get(j).getmY());
                                }
                                mCarpetMapList.add(carpetMap);
                                carpetMap.initFromServer(carpetMap.getId(), nposeList, mResolution);
                                Log.i(TAG, "updateMatericalSpInfo: " + Arrays.toString(nposeList));
                            }

                        }

                    }
                }
            }
            Log.i(TAG, "updateMatericalSpInfo:mCarpetMapList " + mCarpetMapList);
        }
        mLock.unlock();
    }


    /**
     * Takes no lock itself; the shown callers already hold mLock.
     */
    public void clearCarpetMapPosition() {
        if (mCarpetMapList != null) {
            for (CarpetMap carpetMap : mCarpetMapList) {
                carpetMap.onDestroy();
            }
            mCarpetMapList.clear();
        }
    }

    /**
     * Removes carpets with the given id under mLock, which isInCircle_Carpet relies on since it
     * calls this without holding the lock. The removed CarpetMap is not given onDestroy here.
     */
    public void deleteCarpetById(int matericalId) {
        mLock.lock();
        try {
            for (int i = 0; i < mCarpetMapList.size(); i++) {
                CarpetMap carpetMap = mCarpetMapList.get(i);
                int carpetMapId = carpetMap.getId();
                if (carpetMapId == matericalId) {
                    //找到并移除对应ID的CarpetMap对象
                    mCarpetMapList.remove(i);

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteCarpetById:  Exception " + e);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Turns a logical pose list into a shape: the points scaled by 13.0 / ratio go to
     * createShapeBitmap, and the region from DataUtils.getRegion, converted to display units,
     * becomes the shape's position.
     */
    private void updateMaterical(List<MatericalSpInfo.Pose> oldPose, ShapeMap shapeMap) {
        //本地数据
        float[] poseList = new float[oldPose.size() * 2];
        for (int j = 0; j < oldPose.size(); j++) {
            poseList[j * 2] = (oldPose.get(j).getmX());
            poseList[j * 2 + 1] = (oldPose.get(j).getmY());
        }

        Log.e(TAG, "updateMatericalSpInfo: " + Arrays.toString(poseList));
        float ratio = GlobalView.mScreenResolution / mResolution;
        float[] scalePose = DataUtils.scale(poseList, 13.0f / ratio);

        shapeMap.createShapeBitmap(scalePose);

        float[] pose = DataUtils.getRegion(poseList);
        //本地数据 乘以 显示分辨率   转换为显示数据
        float[] newPose = new float[pose.length];
        for (int i = 0; i < pose.length; i++) {
            newPose[i] = (float) ((pose[i] * (GlobalView.mScreenResolution) / mResolution));
        }
        shapeMap.setResolution(mResolution);
        shapeMap.processPose(newPose);

    }

    /**
     * Rebuilds room chains under mLock and resizes every door line returned by ChainMap;
     * mDoorLineList then refers to the list ChainMap returns.
     */
    public void updateChain(List<CleanRoomChain.ChainPoint> chainPointList) {
        mLock.lock();
        mChainMap.setMode(mCleanMode);
        mChainMap.setResolution(mResolution);
        mChainMap.updateChain(chainPointList);
        mDoorLineList = mChainMap.getDoorLineList();
        Log.i(TAG, "updateChain: mDoorLineList   " + mDoorLineList.toString());
        // Door lines use scale 0.6 on modes below CLEAN_MODE_MAP_NAME and 0.8 from that mode
        // upward.
        float targetScale = 0.6f;
        // 门显示的大小
        if (mCleanMode >= CLEAN_MODE_MAP_NAME) {
            targetScale = 0.8f;
        }
        for (DoorLine doorLine : mDoorLineList) {
            doorLine.updateDoorLine(doorLine.getDoorStartX2(), doorLine.getDoorStartY2(), doorLine.getDoorEndX2(), doorLine.getDoorEndY2(), targetScale);
        }
        mLock.unlock();
    }

    /**
     * Makes the same GridMap call as updateCoverMapExt.
     */
    public void updateCoverMap(float[] cover, float[] unreachable) {
        mLock.lock();
        mGridMap.updateCoverMapExt(cover, unreachable);
        mLock.unlock();
    }


    public void clearNavigationPose() {
        mLock.lock();
        mPointMap.clearPose();
        mLock.unlock();
    }

    public void UpdateCoverPath(float[] coverSetPathArray) {
        mLock.lock();
        mGridMap.updateCoverPath(coverSetPathArray);
        mLock.unlock();
    }

    public void updateHistoryCoverMap(int mapWidth, int mapHeight, float x, float y, float uvX, float uvY, float resolution, byte[] data) {
        mLock.lock();
        mGridMap.updateCoverHistoryMap(mapWidth, mapHeight, x, y, uvX, uvY, resolution, data);
        mLock.unlock();
    }

    public void updateHistoryCoverPose(byte[] coverPointBytes) {
        mLock.lock();
        mPathMap.updateHistoryCoverPose(coverPointBytes);
        mLock.unlock();
    }

    public void updateCoverMapExt(float[] cover, float[] unreachable) {
        mLock.lock();
        mGridMap.updateCoverMapExt(cover, unreachable);
        mLock.unlock();
    }

    public void updateRobotPath(float[] poseArray) {
        mLock.lock();
        mPathMap.processPose(poseArray);
        mLock.unlock();
    }

    /**
     * Keeps the pose in display units for area placement and hands the raw logical pose to the
     * robot drawable. Example with ratio 4: logical (1.5, 2) is stored as (6, 8).
     */
    public void updateRobotPosition(float[] poseArray) {
        mLock.lock();
        mRobotPose[0] = (float) ((poseArray[0] * (GlobalView.mScreenResolution) / mResolution));
        mRobotPose[1] = (float) ((poseArray[1] * (GlobalView.mScreenResolution) / mResolution));
        mRobot.processPose(poseArray);
        mLock.unlock();
    }


    /**
     * Stores the first three values in display units in mChargeBasePose for wall and area
     * placement, and passes the logical pose to the charge-base drawable.
     */
    public void updateChargePosition(float[] poseArray) {
        mLock.lock();
        mChargeBasePose[0] = (float) ((poseArray[0] * (GlobalView.mScreenResolution) / mResolution));
        mChargeBasePose[1] = (float) ((poseArray[1] * (GlobalView.mScreenResolution) / mResolution));
        mChargeBasePose[2] = (float) ((poseArray[2] * (GlobalView.mScreenResolution) / mResolution));
        mChargeBase.processPose(poseArray);
        mLock.unlock();
    }

    /**
     * Reads the current marker without mLock; after a spot pick it is the picked spot slot.
     */
    public float[] getSettingNavigationPose() {
        return mPointMap.getPoseArray();
    }

    public void setCleanMode(int mode) {
        mCleanMode = mode;
    }

    public void setIsSelectRoom(boolean mode) {
        isSelectRoom = mode;
    }


    /**
     * 定点清扫绘制
     */
    public void updateNavigationPoint(float[] navigationPoseArray) {
        // Stores the spot in display units and draws the marker with a fixed heading of π/2.
        mLock.lock();
        mSpotPose[0] = (float) ((navigationPoseArray[0] * (GlobalView.mScreenResolution) / mResolution));
        mSpotPose[1] = (float) ((navigationPoseArray[1] * (GlobalView.mScreenResolution) / mResolution));

        // Overwrites element 2 of the caller's array, so the caller sees the π/2 heading
        // afterwards.
        navigationPoseArray[2] = (float) (Math.PI / 2);
        mPointMap.processPose(navigationPoseArray);

        LogUtils.i(TAG, "updateNavigationPoint -> pose : " + Arrays.toString(navigationPoseArray));
        mLock.unlock();
    }

    /**
     * Frees used slots and parks them at 1100,1100, then gives each incoming point the next free
     * slot in list order. With ten slots, points after the tenth find no free slot and are
     * dropped.
     */
    public void updateNavigationPointList(List<PointBean> navigationPoseArrayList) {
        mLock.lock();
        for (PointMap pointMap : mSpotList) {
            if (pointMap.getFlag() != -1) {
                pointMap.setFlag(-1);
                pointMap.setPosX(1100);
                pointMap.setPosY(1100);
            }

        }
        for (int i = 0; i < navigationPoseArrayList.size(); i++) {
            PointBean navigationPoseArray = navigationPoseArrayList.get(i);
            for (PointMap pointMap : mSpotList) {
                if (pointMap.getFlag() == -1) {
                    pointMap.setFlag(0);
                    pointMap.setResolution(mResolution);
                    pointMap.processPose(new float[]{navigationPoseArray.getX(), navigationPoseArray.getY(), (float) (Math.PI / 2)});
                    break;
                }
            }
        }
        Log.i(TAG, "updateNavigationPointList: " + mSpotList);
        mLock.unlock();
    }

    public void setCurrentCleanPlanId(int planId) {
        mPlanId = planId;
    }

    /**
     * 更新房间名称
     *
     * @param cleanRoomList
     */
    public void updateCleanPlan(List<CleanPlanInfo.CleanRoom> cleanRoomList) {

        // Replaces the room labels with one RoomTexture per room, placed at the room point
        // converted from logical to display units and carrying the room id and enabled state.
        // Selection and edit flags of the old labels are not carried over.
        mLock.lock();
        int roomCount = cleanRoomList.size();
        mRoomTextureList.clear();
        for (int i = 0; i < roomCount; i++) {
            RoomTexture roomTexture = new RoomTexture(mContext);
            roomTexture.setResolution(mResolution);
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            float[] in = new float[2];
            //逻辑坐标转换为显示坐标
            in[0] = cleanRoom.getX() * GlobalView.mScreenResolution / mResolution;
            in[1] = cleanRoom.getY() * GlobalView.mScreenResolution / mResolution;
            String nameText = cleanRoom.getCleanName();
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + nameText + ", point : " + Arrays.toString(in) + " ,isSelectRoom++ =" + isSelectRoom + " / " + (int) cleanRoom.getRoomId());
            roomTexture.setRoomId(cleanRoom.getRoomId());
            roomTexture.setEnable(cleanRoom.getEnable());
            roomTexture.processPose(in, nameText);
            mRoomTextureList.add(roomTexture);
        }
        mLock.unlock();
    }

    public void updateCleanPlanSelect(List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanStrategyList) {
        mLock.lock();
        LogUtils.i(TAG, "updateCleanPlanSelect");
        for (RoomTexture roomTexture : mRoomTextureList) {
            for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoom : cleanStrategyList) {
                if (roomTexture.getRoomId() == cleanRoom.getRoomId()) {
                    LogUtils.i(TAG, "cleanRoom.getCleanType : " + cleanRoom.getCleanType());
                    break;
                }
            }
        }
        mLock.unlock();
    }

    public void updateGridMap(List<Byte> mRoomList) {
        mGridMap.updateGridMap(mRoomList);
    }

    /**
     * Colours the grid for every label with this id; an id with no label changes nothing, and a
     * duplicate id is coloured once per label. Exceptions are logged rather than passed on.
     */
    public void updateGridMap(int roomId, boolean isSelect) {
        mGridMap.setCurrentMode(mCleanMode);
        try {
            int count = mRoomTextureList.size();
            for (int i = 0; i < count; i++) {
                RoomTexture roomTexture = mRoomTextureList.get(i);
                if (roomId == roomTexture.getRoomId()) {
                    mGridMap.updateGridMap(roomTexture.getRoomId(), isSelect);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "updateGridMap:---->>> " + e);
        }
    }


    /**
     * 点击定点清扫的绘制
     */
    public int coverNavigationPoint(float x, float y) {
        // Returns 1 when the tap is on a virtual wall and 2 when it is off the grid, both checked
        // before mLock is taken; otherwise it places the single marker at the tap, heading π/2,
        // and returns 0.
        float[] point = getViewToGlobalPoint(x, y);
        LogUtils.i(TAG, "coverNavigationPoint===========: " + Arrays.toString(point));
        if (isSpotInWall(point[0], point[1])) {
            return 1;
        } else if (isSpotOutOfMap(point[0], point[1])) {
            return 2;
        }
        mLock.lock();
        mSpotPose[0] = point[0];
        mSpotPose[1] = point[1];

        float[] in = new float[3];
        //点击的坐标转化为逻辑分辨率
        in[0] = point[0] * mResolution / GlobalView.mScreenResolution;
        in[1] = point[1] * mResolution / GlobalView.mScreenResolution;
        in[2] = (float) (Math.PI / 2);
        mPointMap.processPose(in);
        mLock.unlock();
        return 0;
    }

    /**
     * 点击定点清扫绘制的多个点
     *
     * @param x
     * @param y
     * @return
     */
    public int coverNavigationPointNew(float x, float y, boolean mIsMultiSpotClean) {
        // Handles a tap for spot cleaning. The order matters: a tap on a spot's delete icon
        // removes that spot first, then wall and map checks can refuse the tap with 1 or 2, and
        // only then is a new spot placed. A deletion and a placement both return 0.
        float[] point = getViewToGlobalPoint(x, y);
        if (point == null) {
            return 2;
        }
        if (isDeleteSpot(point[0], point[1])) {
            Log.e(TAG, "coverNavigationPointNew: 点在了点上");
            //点在了点上
            return 0;
        }
        if (isSpotInWall(point[0], point[1])) {
            return 1;
        }
        // The tap becomes a logical pose with heading π/2, and getSpotRectPose builds a square
        // around it. The tap is refused with 2 only if all four corners and the centre are off the
        // grid, so a spot partly over the map is accepted.
        float[] in = new float[3];
        //点击的位置计算成逻辑分辨率 *  mResolution / GlobalView.mScreenResolution
        in[0] = point[0] * mResolution / GlobalView.mScreenResolution;
        in[1] = point[1] * mResolution / GlobalView.mScreenResolution;
        in[2] = (float) (Math.PI / 2);
        //矩形区域是否在地图有效区域数据
        float[] rectPose = getSpotRectPose(in);
        //判断矩形区域是否在地图内
        if (isSpotOutOfMap(rectPose[0], rectPose[1])
                && isSpotOutOfMap(rectPose[2], rectPose[3])
                && isSpotOutOfMap(rectPose[4], rectPose[5])
                && isSpotOutOfMap(rectPose[6], rectPose[7])
                && isSpotOutOfMap((rectPose[0] + rectPose[4]) / 2, (rectPose[1] + rectPose[3]) / 2)
        ) {
            Log.i(TAG, "coverNavigationPointNew: 地图外面");
            return 2;
        }
        // The logical pose converted back to display units equals the tapped point, up to float
        // rounding.
        mSpotPose[0] = (float) ((in[0] * GlobalView.mScreenResolution / mResolution));
        mSpotPose[1] = (float) ((in[1] * GlobalView.mScreenResolution / mResolution));
        //点击定点清扫抬手后绘制点
        Log.e(TAG, "coverNavigationPointNew: 点在了点  外面" + getSpotListSize());
        // In multi-spot mode the first free slot takes the point and becomes the one in edit; used
        // slots before it lose edit state, and slots after it are not touched.
        if (mIsMultiSpotClean) {
            //定点清扫的点已经达到最大数量 不画
            if (getSpotListSize() > 11) {
                return 0;
            } else {
                for (PointMap pointMap : mSpotList) {
                    Log.e(TAG, "coverNavigationPointNew:  pointMap " + pointMap);
                    //可以画点点击的位置画点
                    if (pointMap.getFlag() == -1) {
                        pointMap.setFlag(0);
                        pointMap.setEdit(true);
                        pointMap.setResolution(mResolution);
                        pointMap.processPose(new float[]{(point[0] * mResolution / GlobalView.mScreenResolution),
                                (point[1] * mResolution / GlobalView.mScreenResolution),
                                (float) (Math.PI / 2)});
                        return 0;
                    } else {
                        pointMap.setEdit(false);
                    }
                }
            }
        } else {
            // Single-spot mode reuses the slot with index 0, overwriting any earlier point; slots
            // before it in the list lose edit state.
            for (PointMap pointMap : mSpotList) {
                if (pointMap.getIndex() == 0) {
                    pointMap.setFlag(0);
                    pointMap.setEdit(true);
                    pointMap.setResolution(mResolution);
                    pointMap.processPose(new float[]{(point[0] * mResolution / GlobalView.mScreenResolution),
                            (point[1] * mResolution / GlobalView.mScreenResolution),
                            (float) (Math.PI / 2)});
                    break;
                } else {
                    pointMap.setEdit(false);
                }
            }
        }

        return 0;
    }

    /**
     * Counts slots that are in use and not parked at 1100,1100.
     */
    public int getSpotListSize() {
        int newPointNum = 0;
        for (PointMap pointMap : mSpotList) {
            if (pointMap.getFlag() == 0 && (pointMap.getPosX() != 1100 || pointMap.getPosY() != 1100)) {
                newPointNum = newPointNum + 1;
            }
        }
        return newPointNum;
    }

    /**
     * Returns the four corners, in display units, of a square two logical units wide centred on
     * the spot and rotated by heading minus π/2. Example with ratio 5 and spot (2, 3) at heading
     * π/2: no rotation, centre (10, 15), corners (5, 20), (5, 10), (15, 10), (15, 20).
     */
    private float[] getSpotRectPose(float[] spotPose) {
        float rX1;
        float rY1;
        float rX2;
        float rY2;
        float rX3;
        float rY3;
        float rX4;
        float rY4;
        float[] spotRectPose = new float[8];
        float[][] localRect = new float[4][2];
        //把逻辑坐标大小转换为显示坐标大小
        float resolutionValid = GlobalView.mScreenResolution / mResolution;
        //相对于点的  逻辑坐标
        float[] localRectPose = new float[]{
                -resolutionValid, 1 * resolutionValid,
                -resolutionValid, -resolutionValid,
                1 * resolutionValid, -resolutionValid,
                1 * resolutionValid, 1 * resolutionValid
        };

        //旋转矩阵
        float[] sAngle = new float[]{
                (float) Math.cos(spotPose[2] - Math.PI / 2), -(float) Math.sin(spotPose[2] - Math.PI / 2),
                (float) Math.sin(spotPose[2] - Math.PI / 2), (float) Math.cos(spotPose[2] - Math.PI / 2)
        };
        //给出矩形区域的边界 角度计算
        for (int i = 0; i < 4; i++) {
            rX1 = localRectPose[i * 2];
            rY1 = localRectPose[i * 2 + 1];
            rX2 = sAngle[0];
            rY2 = sAngle[1];
            rX3 = sAngle[2];
            rY3 = sAngle[3];
            rX4 = spotPose[0] * resolutionValid;
            rY4 = spotPose[1] * resolutionValid;
            // Rotates each corner offset by the matrix in sAngle and then adds the spot centre in
            // display units.
            localRect[i][0] = rX1 * rX2 + rY1 * rY2 + rX4;
            localRect[i][1] = rX1 * rX3 + rY1 * rY3 + rY4;
            spotRectPose[i * 2] = localRect[i][0];
            spotRectPose[i * 2 + 1] = localRect[i][1];
        }

        return spotRectPose;
    }

    /**
     * 确认点是否与其他点点到一起了
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isSpotInSpot(float x, float y) {
        // Compares the tap, in logical units, with used spots; within 1.5 units it clears edit
        // state on all spots, makes that spot mPointMap and, if it was not already in edit, marks
        // it as in edit and returns true.
        float mapx = (x * mResolution / GlobalView.mScreenResolution);
        float mapy = (y * mResolution / GlobalView.mScreenResolution);
        Log.e(TAG, "isSpotInSpot: ---x " + x + " ,y: " + y);
        Log.e(TAG, "isSpotInSpot: ---x " + (mResolution / GlobalView.mScreenResolution));
        Log.i(TAG, "isSpotInSpot: --   " + mSpotList);
        for (PointMap pointMap : mSpotList) {
            Log.i(TAG, "isSpotInSpot: " + pointMap.toString());
            if (pointMap.getFlag() == -1) {
                continue;

            } else {
                pointMap.getPoseArray();
                float posx = pointMap.getPosX();
                float posy = pointMap.getPosY();
                Log.i(TAG, "coverNavigationPointNew: isSpotInSpot  poseX " + posx + ",  " + posy);
                double distance = Math.sqrt(Math.pow((posx - mapx), 2) + Math.pow((posy - mapy), 2));
                if (distance < 1.5) {
                    Log.i(TAG, "isSpotInSpot: --->>点击旗帜 getIsEdit=" + pointMap.getIsEdit());
                    for (PointMap pointMapReset : mSpotList) {
                        pointMapReset.setEdit(false);
                    }
                    mPointMap = pointMap;
                    if (!pointMap.getIsEdit()) {
                        pointMap.setFlag(0);
                        pointMap.setEdit(true);
                        return true;
                    }
                }
                pointMap.setEdit(false);

            }
        }
        return false;
    }

    /**
     * 确认点是否与其他点点到一起了   删除的判断
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isDeleteSpot(float x, float y) {
        // Compares the tap, in logical units, with each used spot's delete-icon position; within
        // 0.3 units it clears edit state on all spots, makes that slot mPointMap and frees it, so
        // the caller treats the tap as a deletion.
        float mapx = (x * mResolution / GlobalView.mScreenResolution);
        float mapy = (y * mResolution / GlobalView.mScreenResolution);
        Log.e(TAG, "isSpotInSpot: ---x " + x + " ,y: " + y);
        Log.e(TAG, "isSpotInSpot: ---x " + (mResolution / GlobalView.mScreenResolution));
        Log.i(TAG, "isSpotInSpot: --   " + mSpotList);
        for (PointMap pointMap : mSpotList) {
            Log.i(TAG, "isSpotInSpot: " + pointMap.toString());
            if (pointMap.getFlag() == -1) {
                continue;

            } else {
                float[] poseArray = pointMap.getDeletePose();
                float posx = poseArray[0];
                float posy = poseArray[1];
                Log.i(TAG, "coverNavigationPointNew: isDeleteSpot  poseX " + posx + ",  " + posy);
                double distance = Math.sqrt(Math.pow((posx - mapx), 2) + Math.pow((posy - mapy), 2));
                if (distance < 0.3) {
                    Log.i(TAG, "isDeleteSpot: --->>点击旗帜 getIsEdit=" + pointMap.getIsEdit());
                    for (PointMap pointMapReset : mSpotList) {
                        pointMapReset.setEdit(false);
                    }
                    mPointMap = pointMap;
                    if (pointMap.getFlag() == 0) {
                        pointMap.setFlag(-1);
                        pointMap.setEdit(false);
                        return true;
                    }
                }
                pointMap.setEdit(false);

            }
        }
        return false;
    }

    /**
     * Returns true and changes nothing when the tap is off the grid; otherwise it moves the single
     * marker to the tap and returns false.
     */
    public boolean coverNavigationPointOutOfMap(float x, float y) {
        float[] point = getViewToGlobalPoint(x, y);
        LogUtils.i(TAG, "coverNavigationPoint===========: " + Arrays.toString(point));
        if (isSpotOutOfMap(point[0], point[1])) {
            return true;
        }
        mLock.lock();
        mSpotPose[0] = point[0];
        mSpotPose[1] = point[1];

        float[] in = new float[3];
        //点击的位置计算成逻辑分辨率 *  mResolution / GlobalView.mScreenResolution
        in[0] = point[0] * mResolution / GlobalView.mScreenResolution;
        in[1] = point[1] * mResolution / GlobalView.mScreenResolution;
        in[2] = (float) (Math.PI / 2);
        mPointMap.processPose(in);
        mLock.unlock();

        return false;
    }

    /**
     * 转换
     *
     * @param currentX
     * @param currentY
     * @return
     */
    public float[] convertDrawPoint(float currentX, float currentY) {
        // Turns a view pixel into logical map units by way of display units.
        float[] point = getViewToGlobalPoint(currentX, currentY);
        float[] in = new float[2];
        //点击的位置计算成逻辑分辨率 *  mResolution / GlobalView.mScreenResolution
        in[0] = point[0] * mResolution / GlobalView.mScreenResolution;
        in[1] = point[1] * mResolution / GlobalView.mScreenResolution;
        return in;
    }

    /**
     * 逻辑坐标转窗口View坐标   屏幕窗口坐标形式固定：x向右，y向下
     *
     * @param glPointX
     * @param glPointY
     * @return
     */
    public float[] glPointToViewPointExt(float glPointX, float glPointY) {
        //转换为显示分辨率的数据
        float glPointXold2 = glPointX * (GlobalView.mScreenResolution) / mResolution;
        float glPointYold2 = glPointY * (GlobalView.mScreenResolution) / mResolution;


        // Converts a logical point to display units, applies sMVPMatrix to get clip x and y, then
        // maps clip [-1, 1] onto the square viewport and removes the off-screen margin. Example on
        // a 1080 x 1920 surface: clip x 0.5625 gives 1.5625 * 960 - 420 = 1080.
        float[] matrix = new float[16];
        System.arraycopy(sMVPMatrix, 0, matrix, 0, 16);
        float coverX = matrix[0] * glPointXold2 + matrix[4] * glPointYold2 + matrix[8] * 0 + matrix[12] * 1;
        float coverY = matrix[1] * glPointXold2 + matrix[5] * glPointYold2 + matrix[9] * 0 + matrix[13] * 1;
        LogUtils.i(TAG, "glPointToViewPoint -> coverX : " + coverX + ", coverY : " + coverY);

        //裁剪空间在-1 和1 之间，映射到view中的位置
        float coverX4 = (1 + coverX) * mViewMaxOutLine / 2.0f - (mViewMaxOutLine - mWidth) / 2.0f;
        float coverY4 = (1 - coverY) * mViewMaxOutLine / 2.0f - (mViewMaxOutLine - mHeight) / 2.0f;

        return new float[]{coverX4, coverY4};
    }

    /**
     * Reports true if the display point touches a used wall slot. Type 2 is tested as the bounding
     * box of its two end points; other types are tested as a box between corner 0 (upper left) and
     * corner 2 (lower right).
     */
    private boolean isSpotInWall(float x, float y) {
        for (AreaMap wallMap : mWallMapList) {
            boolean editwall = false;
            if (wallMap.getFlag() == -1) {
                continue;
            } else {
                // off is 0.2 logical units in display units and offline is a hundredth of that;
                // with ratio 4 they are 0.8 and 0.008.
                float off = GlobalView.mScreenResolution * 0.2f / mResolution;
                float offline = GlobalView.mScreenResolution * 0.2f / mResolution * 0.01f;
                float[] poseArray = wallMap.getPose();
                Log.i(TAG, "isSpotInWall: areaMap.getType()" + wallMap.getType() + Arrays.toString(poseArray));

                // The four branches pick the box for each order of the end points; end points that
                // share an x or a y value match none of them, so such a line is not reported here.
                if (wallMap.getType() == 2) {
                    Log.i(TAG, "isSpotInWall: off  " + offline);
                    //TYPE_LINE
                    if (poseArray[0] > poseArray[2] && poseArray[1] > poseArray[3]) {
                        boolean nearWall = x >= poseArray[2] - offline && x <= poseArray[0] + offline && y >= poseArray[3] - offline && y <= poseArray[1] + offline;
                        if (nearWall) {
                            Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                            return true;
                        }
                    } else if (poseArray[0] > poseArray[2] && poseArray[1] < poseArray[3]) {
                        boolean nearWall = x >= poseArray[2] - offline && x <= poseArray[0] + offline && y >= poseArray[1] - offline && y <= poseArray[3] + offline;
                        if (nearWall) {
                            Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                            return true;
                        }
                    } else if (poseArray[0] < poseArray[2] && poseArray[1] > poseArray[3]) {
                        boolean nearWall = x >= poseArray[0] - offline && x <= poseArray[2] + offline && y >= poseArray[3] - offline && y <= poseArray[1] + offline;
                        if (nearWall) {
                            Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                            return true;
                        }
                    } else if (poseArray[0] < poseArray[2] && poseArray[1] < poseArray[3]) {
                        boolean nearWall = x >= poseArray[0] - offline && x <= poseArray[2] + offline && y >= poseArray[1] - offline && y <= poseArray[3] + offline;
                        if (nearWall) {
                            Log.i(TAG, "isSpotInWall: TYPE_LINE true true  ");
                            return true;
                        }
                    }
                    Log.i(TAG, "isSpotInWall: TYPE_LINE false  ");
                } else {
                    editwall = x >= poseArray[0] - off && x <= poseArray[4] + off && y <= poseArray[1] + off && y >= poseArray[5] - off;
                    if (editwall) {
                        return true;
                    }
                }


            }
        }
        return false;
    }

    /**
     * Takes display units, as produced by getViewToGlobalPoint and getSpotRectPose.
     */
    private boolean isSpotOutOfMap(float x, float y) {
        //判断点是否再地图栅格范围内
        return mGridMap.isSpotOutOfMap(x, y);
    }

    /**
     * Uses the first two values of the valid area as a base. When the base is unchanged from the
     * last call, the offset grows by 0.05 and drops back to 0 once it passes 0.5; a new base
     * resets it to 0.
     */
    private float[] getOffsetPose() {
        float[] centerPose = getValidArea();
        if (centerPose[0] == mCenterPose[0] && centerPose[1] == mCenterPose[1]) {
            mOffSet += OFFSET_DEFAULT;
            if (mOffSet > 0.5) {
                mOffSet = 0;
            }
        } else {
            mOffSet = 0;
        }
        float[] offsetPose = new float[]{centerPose[0] + mOffSet, centerPose[1] + mOffSet};
        mCenterPose = centerPose;
        return offsetPose;
    }

    /**
     * true selects the wall pool, false the area pool.
     */
    private List<AreaMap> getMapList(boolean isWall) {
        return isWall ? mWallMapList : mAreaMapList;
    }

    /**
     * Picks by mCleanMode: the area pool on CLEAN_MODE_AREA, the wall pool on any other mode.
     */
    private List<AreaMap> getMapList(int mode) {
        return mCleanMode == CLEAN_MODE_AREA ? mAreaMapList : mWallMapList;
    }

    /**
     * Takes edit state from every used slot, then puts a new shape of the given kind into the
     * first free slot, in edit and marked as changed. When all ten slots are used nothing is
     * added.
     */
    public void addAreaRect(boolean isWall, int shape) {
        LogUtils.i(TAG, "addAreaRect -> mResolution : " + mResolution + ", mRobotPose : " + Arrays.toString(mRobotPose));
        mLock.lock();
        for (AreaMap areaMap : getMapList(isWall)) {
            if (areaMap.getFlag() != -1) {
                areaMap.setEdit(false);
            }
        }
        LogUtils.d(TAG, "mTranslate : " + mTranslateX + ", " + mTranslateY);
        for (AreaMap areaMap : getMapList(isWall)) {
            if (areaMap.getFlag() == -1) {
                areaMap.init(isWall, shape, mResolution, getOffsetPose(), mRobotPose, mSpotPose, mChargeBasePose);
                areaMap.setEdit(true);
                areaMap.setChange(true);
                break;
            }
        }
        mLock.unlock();
    }

    /**
     * isWall:false 区域
     * isWall:true 虚拟墙
     *
     * @param isWall
     * @param typeSize
     * @param index
     * @param data
     */
    public void updateAreaData(boolean isWall, int typeSize, Vector<Integer> index, Vector<Integer> type, Vector<float[]> data) {
        // Rebuilds the area or wall pool from server vectors; it returns early while area editing
        // is on so local edits survive. The pool is emptied before the checks below, so a size
        // mismatch between index and data leaves it empty.
        if (getIsAreaEdit()) {
            LogUtils.i(TAG, "updateAreaData isAreaEdit, return !");
            return;
        }
        List<AreaMap> mapList = getMapList(isWall);
        clearAreaMap(mapList);
        if (typeSize > 0 && index != null && data != null) {
            if (index.size() != data.size()) {
                return;
            }

            for (int i = 0; i < index.size(); i++) {
                //区域
                int areaId = index.get(i);
                //数据的类型
                int areaType = type.get(i);
                float[] pose = data.get(i);
                LogUtils.i(TAG, "updateAreaData -> areaType : " + areaType);
                LogUtils.i(TAG, "updateAreaData -> pose : " + Arrays.toString(pose));

                // Each entry takes the next free slot; entries beyond the ten slots are dropped.
                for (AreaMap areaMap : mapList) {
                    if (areaMap.getFlag() == -1) {
                        areaMap.initFromServer(isWall, areaId, areaType, pose, mResolution, mRobotPose, mChargeBasePose);
                        break;
                    }
                }
            }
        }
    }

    public void setShowArea(boolean isShowArea) {
        mIsShowArea = isShowArea;
    }

    public boolean isShowArea() {
        return mIsShowArea;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public void setAreaEdit(boolean isEdit) {
        mIsAreaEdit = isEdit;
    }

    public boolean getIsAreaEdit() {
        return mIsAreaEdit;
    }

    /**
     * Builds one record per area for the current mode: [id, type, count, then count corner pairs
     * in logical units]. A server area deleted locally still gets a record with count 0, so the
     * deletion reaches the server. Example: a used rectangle gives 11 floats with type 1.
     */
    public Vector<float[]> getAreaData() {
        Vector<float[]> data = new Vector<>();
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            if (areaMap.getFlag() == -1 && !areaMap.isFormServer()) {
                continue;
            }
            // Server areas deleted locally (flag -1) send no corners; any other included area
            // sends four.
            int poseLength = areaMap.getFlag() == -1 && areaMap.isFormServer() ? 0 : 4;
            float[] tempF = new float[poseLength * 2 + 3];
            int type = areaMap.getType();
            float[] pose;
            // A line has two end points; each is repeated to fill the four corners, so (a,b),(c,d)
            // becomes a,b,a,b,c,d,c,d.
            if (type == 2) {
                pose = new float[8];
                float[] oldPose = areaMap.getPose();
                pose[0] = oldPose[0];
                pose[1] = oldPose[1];
                pose[2] = oldPose[0];
                pose[3] = oldPose[1];

                pose[4] = oldPose[2];
                pose[5] = oldPose[3];
                pose[6] = oldPose[2];
                pose[7] = oldPose[3];
                type = 2;
                Log.i(TAG, "getAreaData: " + Arrays.toString(pose));
            } else if (areaMap.getType() == 3) {
                pose = areaMap.getPose();
                type = 6;
            } else {
                pose = areaMap.getPose();
                type = 1;
            }

            tempF[0] = areaMap.getId();
            tempF[1] = type;
            tempF[2] = poseLength;

            // Display units go back to logical units by multiplying with mResolution /
            // GlobalView.mScreenResolution.
            for (int i = 0, j = 3; i < poseLength * 2; i++, j++) {
                tempF[j] = pose[i] * mResolution / GlobalView.mScreenResolution;
            }
            LogUtils.i(TAG, "tempF : " + Arrays.toString(tempF));
            data.add(tempF);
        }
        return data;
    }

    /**
     * Like getAreaData but into AreaByteInfo objects: the count is 2 for lines and 4 for other
     * shapes, 0 for server areas deleted locally, and the clean type from AreaMap is used as the
     * type.
     */
    public List<AreaByteInfo> getAreaByteInfo() {
        List<AreaByteInfo> datalist = new ArrayList<>();
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            if (areaMap.getFlag() == -1 && !areaMap.isFormServer()) {
                continue;
            }
            int poseLength = areaMap.getFlag() == -1 && areaMap.isFormServer() ? 0 : (areaMap.getType() == 2 ? 2 : 4);
            AreaByteInfo areaByteInfo = new AreaByteInfo();
            areaByteInfo.setId(areaMap.getId());
            areaByteInfo.setType(areaMap.getCleanType());
            areaByteInfo.setCount(poseLength);
            float[] tempF = areaByteInfo.getPoint();
            float[] pose = areaMap.getPose();
            for (int i = 0, j = 0; i < pose.length; i++, j++) {
                tempF[j] = pose[i] * mResolution / GlobalView.mScreenResolution;
            }

            datalist.add(areaByteInfo);
        }
        return datalist;
    }

    /**
     * Counts used slots, that is those with a flag other than -1.
     */
    public int getAreaNumber(boolean isWall) {
        int number = 0;
        for (AreaMap areaMap : getMapList(isWall)) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            number++;
        }
        return number;
    }

    /**
     * Looks at used slots and server slots deleted locally, and returns true if any of them is
     * marked as changed.
     */
    public boolean isChangeArea() {
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            if (areaMap.getFlag() == -1 && !areaMap.isFormServer()) {
                continue;
            }
            if (areaMap.isChange()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts back the server's shapes: server areas that have a backup are reused with a copy of it,
     * and every other slot is freed, dropping areas made locally.
     */
    public void restoreArea() {
        LogUtils.i(TAG, "restoreArea");
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            areaMap.setEdit(false);
            if (areaMap.isFormServer() && areaMap.getPoseBak() != null) {
                areaMap.setFlag(0);
                float[] pose = new float[areaMap.getPoseBak().length];
                System.arraycopy(areaMap.getPoseBak(), 0, pose, 0, areaMap.getPoseBak().length);
                areaMap.setPose(pose);
                areaMap.changeRectPose(pose);
            } else {
                areaMap.setFlag(-1);
            }
        }
    }

    /**
     * Only frees the slot; the area's id, server mark and backup stay until clearAreaMap.
     */
    public void setDeleteAreaMap() {
        if (mEditAreaMap == null) {
            return;
        }
        mEditAreaMap.setFlag(-1);
    }

    public void clearAreaMapEdit() {
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            if (areaMap.getFlag() != -1) {
                areaMap.setEdit(false);
            }
        }
    }

    /**
     * Clears the grid, path, chains, robot and charge base under mLock; areas, walls, spots,
     * carpets and room labels are left as they are.
     */
    public void resetMap() {
        LogUtils.i(TAG, "resetMap");
        mLock.lock();
        mGridMap.resetMap();
        mPathMap.resetMap();
        mChainMap.resetMap();
        mRobot.resetMap();
        mChargeBase.resetMap();
        mLock.unlock();
    }

    /**
     * Unlike resetChainMap, this does not take mLock.
     */
    public void resetPath() {
        mPathMap.resetMap();
    }

    public void resetChainMap() {
        mLock.lock();
        mChainMap.resetMap();
        mLock.unlock();
    }

    /**
     * Empties the area pool only; walls are cleared through the list overload.
     */
    public void clearAreaMap() {
        clearAreaMap(mAreaMapList);
    }

    /**
     * Frees each slot and drops its id, server mark and backup, so restoreArea can no longer bring
     * them back; the getOffsetPose stagger starts again at 0.
     */
    public void clearAreaMap(List<AreaMap> mapList) {
        mLock.lock();
        for (AreaMap areaMap : mapList) {
            areaMap.setFlag(-1);
            areaMap.setId(-1);
            areaMap.setFormServer(false);
            areaMap.setPoseBak(null);
        }
        mOffSet = 0;
        mLock.unlock();
    }

    /**
     * 判断指定的点是否在以矩形中心的一个圆形中
     *
     * @param x
     * @param y
     * @return
     */
    public int isInCircle(float x, float y) {
        // Asks each used slot whether the point hits one of its handles; the first non-negative
        // answer becomes mEditAreaMap, is marked changed and is returned, and -1 means no hit.
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            int isInCircle = areaMap.isInCircle(x, y);
            if (isInCircle >= 0) {
                mEditAreaMap = areaMap;
                mEditAreaMap.setChange(true);
                return isInCircle;
            }
        }
        return -1;
    }

    /**
     * 判断指定的点是否按在区域上
     *
     * @param x
     * @param y
     * @return
     */
    public boolean detectPressPoint(float x, float y) {
        // A press on the area already in edit keeps it and sets the corner to -1 so editAreaMap
        // moves the whole shape. Otherwise edit state is cleared on every used slot and the first
        // slot hit becomes the one in edit.
        boolean isPressPoint = false;
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            if (areaMap.getFlag() == -1) {
                continue;
            }
            if (areaMap.isEdit() && areaMap.detectPressPoint(x, y)) {
                areaMap.setEditCornerId(-1);
                mEditAreaMap = areaMap;
                return true;
            }
        }
        for (AreaMap areaMap : getMapList(mCleanMode)) {
            if (areaMap.getFlag() == -1) {
                continue;

            }
            areaMap.setEditCornerId(-1);
            areaMap.setEdit(false);
            // In CLEAN_MODE_AREA, areas whose clean type is not 0 cannot be selected by a press.
            if (isPressPoint || (mCleanMode == CLEAN_MODE_AREA && areaMap.getCleanType() != 0)) {
                continue;
            }
            if (areaMap.detectPressPoint(x, y)) {
                areaMap.setEdit(true);
                mEditAreaMap = areaMap;
                isPressPoint = true;
            }
            LogUtils.i(TAG, "detectPressPoint index : " + areaMap.getIndex() + ", isPressPoint : " + isPressPoint + ", mIsEdit : " + areaMap.isEdit());
        }
        return isPressPoint;
    }

    public AreaMap getEditAreaMap() {
        return mEditAreaMap;
    }

    public float[] getRobotPose() {
        return mRobotPose;
    }

    public float[] getSpotPose() {
        return mSpotPose;
    }

    public float[] getChargeBasePose() {
        return mChargeBasePose;
    }


    /**
     * Routes a drag to the edit target by its corner id: 3 rotates, other values from 0 move one
     * corner, and a negative value moves the whole shape.
     */
    public void editAreaMap(float[] currentPoint, float[] firstPoint) {
        if (mEditAreaMap == null) {
            return;
        }
        mEditAreaMap.setChange(true);
        if (mEditAreaMap.getEditCornerId() == 3) {
            mEditAreaMap.dragCornerRoate(currentPoint, firstPoint);
        } else if (mEditAreaMap.getEditCornerId() >= 0) {
            mEditAreaMap.dragCorner(currentPoint, firstPoint);
        } else {
            mEditAreaMap.dragAreaMap(currentPoint, firstPoint);
        }
    }

    /**
     * 更新正在编辑的虚拟墙位置
     *
     * @param currentPoint
     * @return
     */
    public boolean updateRectPose(float[] currentPoint) {
        // The first used wall in edit decides: rectangles (types 1 and 3) are moved by the point,
        // and lines (type 2) are moved using the charge-base line update.
        for (AreaMap areaMap : mWallMapList) {
            if (areaMap.getFlag() == -1) {
                continue;
            } else {
                if (areaMap.isEdit() && (areaMap.getType() == 1 || areaMap.getType() == 3)) {
                    return areaMap.updateRectPose(currentPoint);
                } else if (areaMap.isEdit() && areaMap.getType() == 2) {
                    return areaMap.updateChargeBasePoseLinePose(currentPoint);
                }
            }

        }
        return false;
    }

    /**
     * 按定点位置更新正在编辑的矩形
     *
     * @param currentPoint
     * @return
     */
    public boolean updateSpotRectPose(float[] currentPoint) {
        // Only a rectangle of type 1 in edit reacts; returns false when none is in edit.
        for (AreaMap areaMap : mWallMapList) {
            if (areaMap.getFlag() == -1) {
                continue;
            } else {
                if (areaMap.isEdit() && areaMap.getType() == 1) {
                    return areaMap.updateSpotRectPose(currentPoint);
                }
            }
        }
        return false;
    }

    /**
     * 按基座位置更新正在编辑的虚拟墙
     *
     * @param currentPoint
     * @return
     */
    public boolean updateChargeBaseRectPose(float[] currentPoint) {
        // Same choice as updateRectPose, but rectangles are placed by the charge-base rectangle
        // update.
        for (AreaMap areaMap : mWallMapList) {
            if (areaMap.getFlag() == -1) {
                continue;

            } else {
                if (areaMap.isEdit() && (areaMap.getType() == 1 || areaMap.getType() == 3)) {
                    return areaMap.updateChargeBasePoseRectPose(currentPoint);
                } else if (areaMap.isEdit() && areaMap.getType() == 2) {
                    return areaMap.updateChargeBasePoseLinePose(currentPoint);
                }
            }

        }
        return false;
    }

    /**
     * Clears edit state on every label, then marks the first label whose isInRoom answers non-null
     * and returns that answer; getRoomId, setSelectRoom, setEnableRoom and setRoomText then act on
     * that label.
     */
    public float[] isInRoom(float x, float y) {
        for (RoomTexture roomTexture : mRoomTextureList) {
            roomTexture.setEdit(false);
        }
        for (RoomTexture roomTexture : mRoomTextureList) {
            float[] result = roomTexture.isInRoom(x, y);
            if (result != null) {
                roomTexture.setEdit(true);
                return result;
            }
        }
        return null;
    }

    /**
     * Returns 0 when no label is in edit.
     */
    public byte getRoomId() {
        for (RoomTexture roomTexture : mRoomTextureList) {
            if (roomTexture.getEdit()) {
                return roomTexture.getRoomId();
            }
        }
        return 0;
    }

    /**
     * Flips the selection of the label in edit and returns the new state; false when none is in
     * edit.
     */
    public boolean setSelectRoom() {
        for (RoomTexture roomTexture : mRoomTextureList) {
            if (roomTexture.getEdit()) {
                roomTexture.setSelect(!roomTexture.getSelect());
                return roomTexture.getSelect();
            }
        }
        return false;
    }

    /**
     * Maps the grid's value to a room id and marks the matching label for editing. Values of 60
     * and up lose 50 (62 gives 12), values from -109 to -60 become -(value + 50) (-62 gives 12),
     * and others pass through.
     */
    public int selectRoomId(float[] point) {
        for (RoomTexture roomTexture : mRoomTextureList) {
            roomTexture.setEdit(false);
        }
        //返回的房间的类型
        int roomRet = mGridMap.selectRoomId(point);
        int roomId;
        if (roomRet >= 60) {
            roomId = roomRet - 50;
        } else if (roomRet >= -109 && roomRet <= -60) {
            roomId = -(roomRet + 50);
        } else {
            roomId = roomRet;
        }
        for (RoomTexture roomTexture : mRoomTextureList) {
            if (roomTexture.getRoomId() == roomId) {
                roomTexture.setEdit(true);
                break;
            }
        }
        return roomId;
    }


    /**
     * Clears the selection on every label and colours each room on the grid with the given value.
     */
    public void resetSelectRoom(boolean select) {
        mLock.lock();
        Log.e(TAG, "resetSelectRoom: ---- " + mRoomTextureList.size());
        mGridMap.setCurrentMode(mCleanMode);
        for (RoomTexture roomTexture : mRoomTextureList) {
            roomTexture.setSelect(false);
            mGridMap.updateGridMap(roomTexture.getRoomId(), select);
        }
        mLock.unlock();
    }

    /**
     * 多房间清扫
     *
     * @param mRoomSet
     */
    public void setMapSelectRoom(Set<Byte> mRoomSet) {
        // Makes the labels' selection match the set exactly; unlike resetSelectRoom it does not
        // change the grid colouring.
        mLock.lock();
        if (mRoomSet == null) {
            mLock.unlock();
            return;
        }
        Log.e(TAG, "setMapSelectRoom: ---- " + mRoomTextureList.size());
        Log.e(TAG, "resetSelectRoom: ---- mRoomSet " + mRoomSet);

        for (RoomTexture roomTexture : mRoomTextureList) {
            roomTexture.setSelect(false);
            Iterator<Byte> iterator = mRoomSet.iterator();
            while (iterator.hasNext()) {
                Byte mRoomSt = iterator.next();
                if (roomTexture.getRoomId() == mRoomSt) {
                    roomTexture.setSelect(true);
                    break;
                }
            }
        }
        mLock.unlock();
    }

    /**
     * Flips the enabled state of the label in edit; returns true when no label is in edit.
     */
    public boolean setEnableRoom() {
        for (RoomTexture roomTexture : mRoomTextureList) {
            if (roomTexture.getEdit()) {
                roomTexture.setEnable(!roomTexture.getEnable());
                return roomTexture.getEnable();
            }
        }
        return true;
    }

    public void resetEnableRoom() {
        for (RoomTexture roomTexture : mRoomTextureList) {
            roomTexture.setEnable(false);
        }
    }

    /**
     * Renames only the label in edit; nothing changes when none is.
     */
    public void setRoomText(String text) {
        for (RoomTexture roomTexture : mRoomTextureList) {
            if (roomTexture.getEdit()) {
                roomTexture.setNameText(text);
                break;
            }
        }
    }

    /**
     * Copies per-room cleaning settings onto the matching labels. The mop flag comes from the
     * single waterLevel argument, while the scrubbing level comes from each room's own value; if a
     * room appears twice, the later entry wins.
     */
    public void setRoomCleanPerference(List<CustomCleanBean.RoomPerBean> mRoom_settings, int waterLevel) {
        for (RoomTexture roomTexture : mRoomTextureList) {
            for (CustomCleanBean.RoomPerBean roomPerBean : mRoom_settings) {
                if (roomTexture.getRoomId() == roomPerBean.getRoom_id()) {
                    int sweepMode = roomPerBean.getSweep_mode();
                    int windpower = roomPerBean.getWindpower();
                    int scrubbing = roomPerBean.getWaterlevel();
                    boolean isMop = waterLevel == 1 ? true : false;
                    boolean isCleanTwice = roomPerBean.getTwiceclean() == 1 ? true : false;
                    roomTexture.setRoomCleanPerference(sweepMode, windpower, scrubbing, isMop, isCleanTwice);
                    boolean choose = roomPerBean.getChoose() == 1 ? true : false;
                    roomTexture.setmIsCustomizeChoose(choose);

                }
            }
        }
    }

    /**
     * 更新宠物数据和绘制点
     */
    public void updatePetProtectonData(List<AIObject> petObjects, boolean petProtectionData, float zoomRatio) {
        // Replaces the object markers with one PetsMap per AIObject and positions them with the
        // current resolution; an empty or null list just clears them.
        mLock.lock();
        Log.i(TAG, "updatePetProtectonData: petObjects " + petObjects);
        if (petObjects == null || petObjects.size() == 0) {
            clearPetPosition();
        } else {
            clearPetPosition();
            for (AIObject petProtectionBean : petObjects) {
                PetsMap petsMap = new PetsMap(mContext);
                petsMap.setObjectId(petProtectionBean.getId());
                petsMap.setTypeId(petProtectionBean.getType_id());
                petsMap.setX(petProtectionBean.getmX());
                petsMap.setY(petProtectionBean.getmY());
                mPetsMapList.add(petsMap);
            }
            Log.i(TAG, "updatePetProtectonData: " + mPetsMapList);
            updatePetPosition(petProtectionData, zoomRatio);
        }
        mLock.unlock();
    }

    /**
     * Positions each marker from its stored logical x and y with heading π/2, using the current
     * mResolution and the given zoom ratio.
     */
    public void updatePetPosition(boolean petProtectionData, float zoomRatio) {
        for (PetsMap petsMap : mPetsMapList) {
            petsMap.setResolution(mResolution);
            petsMap.processPosePets(new float[]{petsMap.getX(), petsMap.getY(), (float) (Math.PI / 2)}, petProtectionData, zoomRatio);
        }
    }

    /**
     * Calls onDestroy on each marker before clearing the list; takes no lock itself.
     */
    public void clearPetPosition() {
        if (mPetsMapList != null) {
            Iterator<PetsMap> iterator = mPetsMapList.iterator();
            while (iterator.hasNext()) {
                PetsMap petsMap = iterator.next();
                petsMap.onDestroy();
            }
            mPetsMapList.clear();
        }
    }

    /**
     * Undoes the centring of the square viewport to get clip x and y, then applies the inverse of
     * sMVPMatrix to get display units. Example on 1080 x 1920 at mScale 1.6 with no pan: view
     * (1080, 0) gives clip (0.5625, 1) and display (0.3515625, 0.625).
     */
    public float[] getViewToGlobalPoint(float viewX, float viewY) {
        float x = 1f * (viewX + 1f * (mViewMaxOutLine - mWidth) / 2) / mViewMaxOutLine * 2 - 1;
        float y = 1 - 1f * ((viewY + 1f * (mViewMaxOutLine - mHeight) / 2)) / mViewMaxOutLine * 2;
        float[] newMatrix = new float[16];
        Matrix.invertM(newMatrix, 0, sMVPMatrix, 0);
        float coverX = newMatrix[0] * x + newMatrix[4] * y + newMatrix[8] * 0 + newMatrix[12] * 1;
        float coverY = newMatrix[1] * x + newMatrix[5] * y + newMatrix[9] * 0 + newMatrix[13] * 1;

        return new float[]{coverX, coverY};
    }

    /**
     * Same computation as getViewToGlobalPoint, returning display units.
     */
    public float[] convertPoint(float viewX, float viewY) {
        float x = 1f * (viewX + 1f * (mViewMaxOutLine - mWidth) / 2) / mViewMaxOutLine * 2 - 1;
        float y = 1 - 1f * ((viewY + 1f * (mViewMaxOutLine - mHeight) / 2)) / mViewMaxOutLine * 2;
        float[] newMatrix = new float[16];
        Matrix.invertM(newMatrix, 0, sMVPMatrix, 0);
        float coverX = newMatrix[0] * x + newMatrix[4] * y + newMatrix[8] * 0 + newMatrix[12] * 1;
        float coverY = newMatrix[1] * x + newMatrix[5] * y + newMatrix[9] * 0 + newMatrix[13] * 1;
        return new float[]{coverX, coverY};
    }


    public float[] convertPoint2(float viewX, float viewY) {
        float x = 1f * (viewX + 1f * (mViewMaxOutLine - mWidth) / 2) / mViewMaxOutLine * 2 - 1;
        float y = 1 - 1f * ((viewY + 1f * (mViewMaxOutLine - mHeight) / 2)) / mViewMaxOutLine * 2;
        float[] newMatrix = new float[16];
        Matrix.invertM(newMatrix, 0, sMVPMatrix, 0);
        float coverX = newMatrix[0] * x + newMatrix[4] * y + newMatrix[8] * 0 + newMatrix[12] * 1;
        float coverY = newMatrix[1] * x + newMatrix[5] * y + newMatrix[9] * 0 + newMatrix[13] * 1;
        return new float[]{coverX, coverY};
    }

    /**
     * Gives split points in display units by delegating to convertPoint.
     */
    public float[] SplitPointToMapPoint(float viewX, float viewY) {
        return convertPoint(viewX, viewY);
    }

    /**
     * 显示坐标转窗口View坐标   屏幕窗口坐标形式固定：x向右，y向下
     *
     * @param glPointX
     * @param glPointY
     * @return
     */
    public int[] glPointToViewPoint(float glPointX, float glPointY) {
        // Like glPointToViewPointExt but takes display units and cuts the view position to int,
        // dropping the fraction.
        float[] matrix = new float[16];

        System.arraycopy(sMVPMatrix, 0, matrix, 0, 16);

        float coverX = matrix[0] * glPointX + matrix[4] * glPointY + matrix[8] * 0 + matrix[12] * 1;
        float coverY = matrix[1] * glPointX + matrix[5] * glPointY + matrix[9] * 0 + matrix[13] * 1;
        LogUtils.i(TAG, "glPointToViewPoint -> coverX : " + coverX + ", coverY : " + coverY);

        int coverX4 = (int) ((1 + coverX) * mViewMaxOutLine / 2.0f - (mViewMaxOutLine - mWidth) / 2.0f);
        int coverY4 = (int) ((1 - coverY) * mViewMaxOutLine / 2.0f - (mViewMaxOutLine - mHeight) / 2.0f);

        int[] coverPose = new int[2];
        coverPose[0] = coverX4;
        coverPose[1] = coverY4;
        return coverPose;
    }

    /*** 获取地图有效区域 */
    public float[] getValidArea() {
        // Reads the grid's valid area under mLock; addAreaRect reaches this while it already holds
        // the lock, which the reentrant lock allows.
        mLock.lock();
        float[] area = mGridMap.getValidArea();
        mLock.unlock();
        return area;
    }

    /**
     * Releases drawables and the shared textures. glDeleteTextures only works with the GL context
     * current, and a texture name of 0 is ignored.
     */
    public void onDestroy() {
        if (mGridMap != null) {
            mGridMap.onDestroy();
        }

        if (mRobot != null) {
            mRobot.onDestroy();
        }

        if (mChargeBase != null) {
            mChargeBase.onDestroy();
        }

        if (mAreaMapList != null) {
            for (AreaMap areaMap : mAreaMapList) {
                if (areaMap != null) {
                    areaMap.onDestroy();
                }
            }
        }

        if (mWallMapList != null) {
            for (AreaMap wallMap : mWallMapList) {
                if (wallMap != null) {
                    wallMap.onDestroy();
                }
            }
        }

        if (mCarpetMapList != null) {
            for (CarpetMap carpetMap : mCarpetMapList) {
                if (carpetMap != null) {
                    carpetMap.onDestroy();
                }
            }
        }


        int[] petProtectionTextureId = new int[]{mPetProtectionTextureId};
        GLES20.glDeleteTextures(petProtectionTextureId.length, petProtectionTextureId, 0);

        int[] petTextureId = new int[]{mPetTextureId};
        GLES20.glDeleteTextures(petTextureId.length, petTextureId, 0);

        int[] petTextureId1 = new int[]{mPetTextureId_chair};
        GLES20.glDeleteTextures(petTextureId1.length, petTextureId1, 0);

        int[] petTextureId2 = new int[]{mPetTextureId_shit};
        GLES20.glDeleteTextures(petTextureId2.length, petTextureId2, 0);

        int[] petTextureId3 = new int[]{mPetTextureId_shoe};
        GLES20.glDeleteTextures(petTextureId3.length, petTextureId3, 0);

        int[] petTextureId4 = new int[]{mPetTextureId_sock};
        GLES20.glDeleteTextures(petTextureId4.length, petTextureId4, 0);

        int[] petTextureId5 = new int[]{mPetTextureId_wire};
        GLES20.glDeleteTextures(petTextureId5.length, petTextureId5, 0);

        int[] petTextureId6 = new int[]{mPetTextureId_wuzi};
        GLES20.glDeleteTextures(petTextureId6.length, petTextureId6, 0);

        int[] textureId = new int[]{mTextureId_Area_region};
        GLES20.glDeleteTextures(textureId.length, textureId, 0);

        int[] textureId1 = new int[]{mPetTextureId_other};
        GLES20.glDeleteTextures(textureId1.length, textureId1, 0);

        int[] textureId2 = new int[]{mWeightScaleTextureId};
        GLES20.glDeleteTextures(textureId2.length, textureId2, 0);

        int[] mTextureId = new int[]{mTextureId_carpet};
        GLES20.glDeleteTextures(mTextureId.length, mTextureId, 0);

        int[] textureId4 = new int[]{mTextureId_drag};
        GLES20.glDeleteTextures(textureId4.length, textureId4, 0);

        int[] textureId5 = new int[]{mTextureId_delete};
        GLES20.glDeleteTextures(textureId5.length, textureId5, 0);
    }

    /**
     * Sets the type on the first label with this id; later labels with the same id are left alone.
     */
    public void setRoomType(int type, byte roomId) {
        if (mRoomTextureList == null) {
            return;
        }
        Iterator<RoomTexture> iterator = mRoomTextureList.iterator();
        while (iterator.hasNext()) {
            RoomTexture next = iterator.next();
            if (next != null && next.getRoomId() == roomId) {
                next.setRoomType(type);
                break;
            }
        }
    }

    /**
     * Draws object markers only on modes below CLEAN_MODE_MAP_NAME, choosing a texture from each
     * marker's type id; a type id not listed gets texture 0.
     */
    private void drawAiObject() {
        if (mCleanMode < CLEAN_MODE_MAP_NAME) {
            if (mPetsMapList != null) {
                Iterator<PetsMap> iterator = mPetsMapList.iterator();
                while (iterator.hasNext()) {
                    PetsMap petsMap = iterator.next();
                    int petTypeId = 0;
                    if (petsMap.getTypeId() == 1011) {
                        petTypeId = mPetTextureId_shit;
                    } else if (petsMap.getTypeId() == 1004) {
                        petTypeId = mPetTextureId_chair;
                    } else if (petsMap.getTypeId() == 1001) {
                        petTypeId = mPetTextureId_sock;
                    } else if (petsMap.getTypeId() == 1002 || petsMap.getTypeId() == 1012) {
                        petTypeId = mPetTextureId_shoe;
                    } else if (petsMap.getTypeId() == 1003) {
                        petTypeId = mPetTextureId_wire;
                    } else if (petsMap.getTypeId() == 1006 || petsMap.getTypeId() == 1007) {
                        petTypeId = mPetTextureId;
                    } else if (petsMap.getTypeId() == 1000) {
                        petTypeId = mPetTextureId_other;
                    } else if (petsMap.getTypeId() == 1017) {
                        petTypeId = mWeightScaleTextureId;
                    }
                    petsMap.drawMap2(mPositionHandle, mCoordinateHandle, petTypeId);
                }
            }
        }
    }

    /**
     * Copies a w by h block of the frame into an ARGB_8888 Bitmap. Each row i is written to row
     * h-1-i because GL rows start at the bottom, and a GLException yields null.
     */
    private Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl)
            throws OutOfMemoryError {
        // 读取当前GLSurfaceView的像素数据
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        try {
            gl.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

            // 转化RGB颜色，并上下翻转
            int offset1, offset2;
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int pixel = bitmapBuffer[offset1 + j];
                    // Swaps the lowest byte with the third while keeping alpha and green;
                    // 0xFF332211 becomes 0xFF112233, the order Bitmap.createBitmap reads.
                    int red = (pixel << 16) & 0x00ff0000;
                    int grn = (pixel) & 0x0000ff00;
                    int blu = (pixel >> 16) & 0x000000ff;
                    bitmapSource[offset2 + j] = (pixel & 0xff000000) | red | grn | blu;
                }

            }

            // 创建Bitmap
            return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            return null;
        }
    }

    /**
     * Passing null stops the per-frame readback in onDrawFrame.
     */
    public void setBitmapReadyCallbacks(BitmapReadyCallbacks bitmapReadyCallbacks) {
        this.bitmapReadyCallbacks = bitmapReadyCallbacks;
    }

    /**
     * 智慧建材区域染色～APP区域涂鸦
     * 服务 更新 染色覆盖
     */
    public void updateMatericalForRoom(byte roomId, int materialKeep) {
        // Colours the room's material on the grid with true; materialKeep is not passed on.
        mGridMap.updateGridMapOfMaterial(roomId, true);
    }

    /*
     * 判断Rect是否完全在地图外面
     * */
    public boolean isRectAreaOutOfMap() {
        // True only when all four corners of the edit target are off the grid; false when there is
        // no target or its pose is null.
        if (mEditAreaMap != null && mEditAreaMap.getPose() != null) {
            float[] RectPose = mEditAreaMap.getPose();
            if (isSpotOutOfMap(RectPose[0], RectPose[1])
                    && isSpotOutOfMap(RectPose[2], RectPose[3])
                    && isSpotOutOfMap(RectPose[4], RectPose[5])
                    && isSpotOutOfMap(RectPose[6], RectPose[7])) {
                return true;
            }
        }
        return false;
    }

    /*    编辑Carpet模式*/
    public void setCarpetEdit(boolean isCarpetEdit) {
        // Toggles carpet edit handles and whether updateMatericalSpecialInfo skips server data.
        mIsCarpetEdit = isCarpetEdit;
    }

    /**
     * A positive result is a resize/drag handle and starts editing. A result of 0 is the delete
     * icon and removes that carpet at once. The hit test is done without mLock, unlike editCarpetMap.
     */
    public int isInCircle_Carpet(float x, float y) {
        // Returns -1 when no carpet is hit; the first carpet with a non-negative answer stops the
        // search.
        for (CarpetMap carpetMap : mCarpetMapList) {
            int isInCircle = carpetMap.isInCircle(x, y);
            if (isInCircle > 0) {
                mEditCarpetMap = carpetMap;
                mEditCarpetMap.setChange(true);
                return isInCircle;
            }
            if (isInCircle == 0) {
                deleteCarpetById(carpetMap.getId());
                mEditCarpetMap = null;
                return isInCircle;
            }
        }
        return -1;
    }

    /**
     * Does nothing outside MAP_CARPET_EDIT except clear the carpet edit target. Otherwise it takes
     * edit state from all carpets, then marks the first one hit and turns carpet editing on; a
     * press on empty floor leaves carpet editing off.
     */
    public boolean detectPressPointCarpet(float x, float y) {
        mEditCarpetMap = null;
        mIsCarpetEdit = false;
        if (mCleanMode == MAP_CARPET_EDIT) {
            Log.i(TAG, "detectPressPointCarpet: " + mCarpetMapList);
            for (CarpetMap carpetMap : mCarpetMapList) {
                Log.i(TAG, "detectPressPoint:CarpetMap ------>>>> id " + carpetMap.getId() + " , " + carpetMap.isEdit());
                carpetMap.setEditCornerId(-1);
                carpetMap.setEdit(false);
            }

            for (CarpetMap carpetMap : mCarpetMapList) {
                boolean isPressPoint = carpetMap.detectPressPoint(x, y);
                if (isPressPoint) {
                    carpetMap.setEditCornerId(-1);
                    carpetMap.setEdit(true);
                    mIsCarpetEdit = true;
                    mEditCarpetMap = carpetMap;
                    Log.i(TAG, "detectPressPoint: CarpetMap------>>>> 点击了  " + carpetMap.getId());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs under mLock; a non-negative corner id resizes the carpet, and otherwise the whole
     * carpet moves.
     */
    public void editCarpetMap(float[] currentPoint, float[] firstPoint) {
        mLock.lock();
        if (mEditCarpetMap == null) {
            mLock.unlock();
            return;
        }
        mEditCarpetMap.setChange(true);
        if (mEditCarpetMap.getEditCornerId() >= 0) {
            mEditCarpetMap.dragCorner(currentPoint, firstPoint);
        } else {
            mEditCarpetMap.dragAreaMap(currentPoint, firstPoint);
        }
        mLock.unlock();

    }

    /**
     * Returns the list this class itself keeps and changes, not a copy.
     */
    public List<CarpetMap> getCarpetMapList() {
        return mCarpetMapList;
    }

    /**
     * Frees used spots that are in edit, keeping their last position.
     */
    public void deletSpotPose() {
        mLock.lock();
        for (PointMap pointMapReset : mSpotList) {
            if (pointMapReset.getFlag() == 0 && pointMapReset.getIsEdit()) {
                pointMapReset.setFlag(-1);
                pointMapReset.setEdit(false);
            }
        }
        mLock.unlock();
    }

    /**
     * Lists the positions of used spots in slot order, as stored by PointMap.
     */
    public List<PointBean> getSettingNavigationPoseNult() {
        List<PointBean> pointPoseList = new ArrayList<>();
        for (PointMap pointMap : mSpotList) {
            if (pointMap.getFlag() == 0) {
                pointPoseList.add(new PointBean(pointMap.getPosX(), pointMap.getPosY()));
            }
        }
        return pointPoseList;
    }

    /**
     * Clears edit state on used spots without freeing them.
     */
    public void resetSoptEdit() {
        for (PointMap pointMapReset : mSpotList) {
            if (pointMapReset.getFlag() == 0) {
                pointMapReset.setEdit(false);
            }
        }
    }

    /**
     * Frees every spot slot without moving it to the 1100,1100 position.
     */
    public void clearSpotList() {
        for (PointMap pointMapReset : mSpotList) {
            pointMapReset.setFlag(-1);
            pointMapReset.setEdit(false);
        }
    }

    //空方法
    public void setVWallResult(boolean result) {

    }

    //空方法
    public void setRoomCleanPerference(int sweepMode, int windowPower, int iceCream, boolean suction, boolean isCleanTwice) {

    }
}
