/*
 * Draws the grid map with OpenGL ES 2.0 from a GridMap it owns, under one matrix built from a
 * scale and a pan. The UI side changes scale and translation through the setters and then calls
 * computeMVP; the GL thread reads the matrix in onDrawFrame. One ReentrantLock is held around
 * matrix builds, GridMap updates and the surface and draw callbacks, so data changes and drawing
 * do not interleave. getGlPointX and glPointToViewPointExt convert between view pixels and GL map
 * units, each the inverse of the other.
 */
package com.mivevo.crl200gd.map;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.mivevo.R;
import com.mivevo.a2.utils.ShaderUtils;
import com.mivevo.bean.MapInfo;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the crl200gd grid map (MapView): the map bitmap, the charging station and the
 * robot of GridMap, under a scale-and-pan transform. Translation is kept in screen units and
 * turned into GL units with the screen resolution, as MapView's gestures and animations expect.
 */
public class MapRender implements GLSurfaceView.Renderer {
    private static final String TAG = "MapRender";
    private static final int VERTEX = R.raw.map_vertex;
    private static final int FRAGMENT = R.raw.map_fragment;
    private static final float SCALE_DEFAULT = MapView.MIN_SCALE;

    /** Size of the GL surface, set when it changes. */
    public static int mWidth;
    /**
     * Static, so every MapRender instance shares the last surface size; both stay 0 until
     * onSurfaceChanged runs.
     */
    public static int mHeight;

    private final Context mContext;
    private final float mScreenResolution;
    private final GridMap mGridMap;
    /**
     * Guards mMVPMatrix and mGridMap between the threads that call the update methods and the GL
     * thread.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    private final float[] mMVPMatrix = new float[16];
    private float mScale = SCALE_DEFAULT;
    /**
     * Pan in screen units; computeMVP multiplies it by mScreenResolution to get GL units.
     */
    private float mTranslateX;
    private float mTranslateY;
    private int mProgram;
    private int mPositionHandle;
    private int mCoordinateHandle;
    private int mMatrixHandle;

    public MapRender(Context context, float screenResolution) {
        mContext = context;
        mScreenResolution = screenResolution;
        mGridMap = new GridMap(context, screenResolution);
        computeMVP();
    }

    /**
     * Resets scale to MapView.MIN_SCALE and pan to zero, then rebuilds the matrix.
     */
    public void defaultTransform() {
        mScale = SCALE_DEFAULT;
        mTranslateX = 0;
        mTranslateY = 0;
        computeMVP();
    }

    /**
     * Scale is applied to a vertex first, then the pan: p maps to p * mScale + translate *
     * mScreenResolution, the formula that getGlPointX and glPointToViewPointExt also use. The
     * setters below do not call this, so a new scale or pan reaches the screen only after
     * computeMVP.
     */
    public void computeMVP() {
        mLock.lock();
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.translateM(mMVPMatrix, 0, mTranslateX * mScreenResolution, mTranslateY * mScreenResolution, 0);
        Matrix.scaleM(mMVPMatrix, 0, mScale, mScale, 1);
        mLock.unlock();
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Only stores the value; computeMVP must follow for it to show.
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public void setTranslateX(float translateX) {
        mTranslateX = translateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public void setTranslateY(float translateY) {
        mTranslateY = translateY;
    }

    /**
     * A view point (pixels) in GL map units under the current transform.
     */
    public float[] getGlPointX(int x, int y) {
        // The viewport is a square on the longer side, so both axes divide by it. Returns null
        // before the first onSurfaceChanged, while size is 0.
        int size = Math.max(mWidth, mHeight);
        if (size == 0) {
            return null;
        }
        // Example on a 1080 x 1920 view: x = 1080 gives 2 * 540 / 1920 = 0.5625, and y = 0 gives
        // 1.0, with the sign flipped because view y grows down and GL y grows up. With scale 2 and
        // no pan the map point is (0.28125, 0.5).
        float clipX = 2f * (x - mWidth / 2f) / size;
        float clipY = -2f * (y - mHeight / 2f) / size;
        return new float[]{(clipX - mTranslateX * mScreenResolution) / mScale,
                (clipY - mTranslateY * mScreenResolution) / mScale};
    }

    /**
     * A GL map point in view pixels under the current transform.
     */
    public float[] glPointToViewPointExt(float x, float y) {
        int size = Math.max(mWidth, mHeight);
        float clipX = x * mScale + mTranslateX * mScreenResolution;
        float clipY = y * mScale + mTranslateY * mScreenResolution;
        // Undoes getGlPointX: on the same 1080 x 1920 view with scale 2 and no pan, (0.28125, 0.5)
        // comes back as (1080, 0).
        return new float[]{mWidth / 2f + clipX * size / 2f, mHeight / 2f - clipY * size / 2f};
    }

    /**
     * Centre x, y, width and height (GL units) of the part of the map to show; mode 0 the whole
     * map, 1 and 2 the covered part.
     */
    public float[] getValidArea(int mode) {
        // Uses try/finally because the result is returned from inside the locked block.
        mLock.lock();
        try {
            // Mode 0 asks GridMap for the whole map; any other mode is passed on to
            // getMapValidArea.
            return mode == 0 ? mGridMap.getValidArea() : mGridMap.getMapValidArea(mode);
        } finally {
            mLock.unlock();
        }
    }

    public void updateData(List<PositionInfo> points, PositionInfo current) {
        mLock.lock();
        // With no current position, the one-argument update is used.
        if (current == null) {
            mGridMap.updateDataBitmap(points);
        } else {
            mGridMap.updateDataBitmap(points, current);
        }
        mLock.unlock();
    }

    public void updateRobotPos(int x, int y) {
        mLock.lock();
        // x and y go through GridMap's getGlPointX and getGlPointY before the pose is stored,
        // while updateChargePos passes its x and y to GridMap unchanged.
        mGridMap.updateRobotPose(mGridMap.getGlPointX(x), mGridMap.getGlPointY(y));
        mLock.unlock();
    }

    public void updateChargePos(int x, int y) {
        mLock.lock();
        mGridMap.updateChargePos(x, y);
        mLock.unlock();
    }

    public void clearRobotPos() {
        mLock.lock();
        mGridMap.clearRobotPos();
        mLock.unlock();
    }

    public void clearChargeBase() {
        mLock.lock();
        mGridMap.clearChargePos();
        mLock.unlock();
    }

    public void clearGridMapPointList() {
        mLock.lock();
        mGridMap.clearPointList();
        mLock.unlock();
    }

    public void updateWidthAndHeight(MapInfo mapInfo) {
        mLock.lock();
        mGridMap.updateWidthAndHeight(mapInfo);
        mLock.unlock();
    }

    public void resetMap() {
        mLock.lock();
        mGridMap.resetMap();
        mLock.unlock();
    }

    public void onDestroy() {
        mGridMap.onDestroy();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mLock.lock();
        // Background of 249/255 on each colour channel, fully opaque.
        GLES20.glClearColor(249 / 255f, 249 / 255f, 249 / 255f, 1f);
        // Programs and textures belong to the current GL context, so they are made here on the GL
        // thread, and again each time the surface is created.
        mProgram = ShaderUtils.createProgram(mContext.getResources(), VERTEX, FRAGMENT);
        // These names must match the attribute and uniform names in the raw shader resources.
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "aCoordinate");
        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "aMatrix");
        mGridMap.createProgram();
        mGridMap.createTexture();
        mGridMap.createChargeTexture();
        mLock.unlock();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        LogUtils.i(TAG, "onSurfaceChanged width : " + width + ", height : " + height);
        // square viewport on the longer side, centred, so map units are not stretched
        int size = Math.max(width, height);
        // Example: 1080 x 1920 gives size 1920 and a viewport at (-420, 0), so 420 pixels of the
        // square fall outside the view on the left and on the right.
        GLES20.glViewport((width - size) / 2, (height - size) / 2, size, size);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mLock.lock();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Program and matrix for the global map pass.
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        mGridMap.drawMapGlobal(mPositionHandle, mCoordinateHandle);
        mGridMap.drawMap(mMVPMatrix, mScreenResolution, mScale);
        // Selected again and the matrix sent again, so the charge station and robot are drawn with
        // this renderer's program whatever drawMap left in use.
        GLES20.glUseProgram(mProgram);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMVPMatrix, 0);
        mGridMap.drawChargeMap(mPositionHandle, mCoordinateHandle);
        mGridMap.drawRobotMap(mPositionHandle, mCoordinateHandle);
        mLock.unlock();
    }
}
