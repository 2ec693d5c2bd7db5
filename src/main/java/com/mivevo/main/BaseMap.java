/*
 * Base for textured sprites drawn with GLES20: each instance keeps four 2D corners and matching
 * texture coordinates in direct float buffers, one texture id and a reset flag. Callers set the
 * resolution, update the quad from a robot pose with processPose, and call createTexture once on
 * the GL thread to upload mBitmap and free it. drawMap then runs each frame with the program's
 * position and texture attribute locations. resetMap hides the sprite until the next accepted
 * pose.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BaseMap {
    private final String TAG = getClass().getSimpleName();

    public static final float INVALID = 1100.0f;
    protected Bitmap mBitmap;
    protected float[] mPosition = new float[8];
    protected float mResolution;
    protected float[] mCurrentPose;
    protected float[] mCoordinate = { 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f };
    protected FloatBuffer mPositionBuffer;
    protected FloatBuffer mCoordinateBuffer;

    protected Context mContext;
    protected int mTextureId;
    protected boolean mResetMap;
    protected float mAngle = 0;
    public float mMinX;
    public float mMinY;

    /**
     * Subclass constructors assign mBitmap after this returns; both buffers start as zeros and
     * mResetMap as false, so a draw before the first processPose submits a zero-area quad.
     */
    protected BaseMap(Context context) {
        this.mContext = context;

        // 初始化坐标矩阵
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mPosition.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        mPositionBuffer = byteBuffer.asFloatBuffer();
        mPositionBuffer.put(mPosition);
        ((Buffer) mPositionBuffer).position(0);


        ByteBuffer tex = ByteBuffer.allocateDirect(mCoordinate.length * 4);
        tex.order(ByteOrder.nativeOrder());
        mCoordinateBuffer = tex.asFloatBuffer();
        mCoordinateBuffer.put(mCoordinate);
        ((Buffer) mCoordinateBuffer).position(0);
    }

    public void setResolution(float resolution) {
        this.mResolution = resolution;
    }

    public void setMinX(float minX) {
        this.mMinX = minX;
    }

    public void setMinY(float minY) {
        this.mMinY = minY;
    }

    /**
     * Default half-side of 0.4 map units; the corner sprites pass 0.2 instead.
     */
    public void processPose(float[] pose) {
        this.processPose(pose, 0.4f);
    }

    public void processPose(float[] pose, float size) {
        // A zero resolution would make the scale divide by zero, so the pose is dropped and the
        // previous quad and reset flag remain.
        if (mResolution == 0.0f) {
            LogUtils.i(TAG, "processPose mResolution is 0 !");
            return;
        }

        mResetMap = false;
        // The shared GlobalView.mScreenResolution is read on every call; for example 2 over an
        // mResolution of 0.5 gives 4, so a size of 0.4 becomes a half-side of 1.6.
        float resolution = GlobalView.mScreenResolution / mResolution;
        float[] pointM = new float[8];

        // Square corners around the origin in strip order (-s,s), (-s,-s), (s,s), (s,-s), matching
        // mCoordinate.
        pointM[0] = -size * resolution;
        pointM[1] = size * resolution;
        pointM[2] = -size * resolution;
        pointM[3] = -size * resolution;
        pointM[4] = size * resolution;
        pointM[5] = size * resolution;
        pointM[6] = size * resolution;
        pointM[7] = -size * resolution;


        float[] tformFw = new float[4];
        // Rotation by pose[2] minus π/2, so a heading of π/2 leaves the sprite unrotated.
        tformFw[0] = (float) Math.cos(pose[2] - Math.PI / 2);
        tformFw[1] = -(float) Math.sin(pose[2] - Math.PI / 2);
        tformFw[2] = (float) Math.sin(pose[2] - Math.PI / 2);
        tformFw[3] = (float) Math.cos(pose[2] - Math.PI / 2);

        // With scale 1, size 0.4 and pose (2, 3, π/2), the corners come out as (1.6,3.4),
        // (1.6,2.6), (2.4,3.4), (2.4,2.6).
        for (int i = 0; i < 4; i++) {
            mPosition[i * 2] = pointM[i * 2] * tformFw[0] + pointM[i * 2 + 1] * tformFw[1] + pose[0] * resolution;
            mPosition[i * 2 + 1] = pointM[i * 2] * tformFw[2] + pointM[i * 2 + 1] * tformFw[3] + pose[1] * resolution;
        }


        if (mPositionBuffer == null) {
            // 初始化坐标矩阵
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mPosition.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            mPositionBuffer = byteBuffer.asFloatBuffer();
        }

        // put writes from position 0, kept there by the rewind, so each call overwrites all eight
        // floats and GL reads from the start.
        mPositionBuffer.put(mPosition);
        ((Buffer) mPositionBuffer).position(0);
    }

    public void resetMap() {
        mResetMap = true;
    }

    /**
     * Returns 0 for a null or recycled bitmap without GL calls; otherwise a nearest-filtered,
     * repeat-wrapped texture left bound to GL_TEXTURE_2D.
     */
    protected int getTextureId(Bitmap bitmap) {
        int[] textureIds = new int[1];
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }

        //生成纹理
        GLES20.glGenTextures(1, textureIds, 0);
        //绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        //设置放大过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        //设置环绕方向S为重复
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        //设置环绕方向T为重复
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        //根据以上指定的参数，生成一个2D纹理
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureIds[0];
    }

    public int createTexture() {
        // The bitmap is freed after upload, so a second call finds none and sets mTextureId to 0.
        mTextureId = getTextureId(mBitmap);
        //创建完纹理之后，回收bitmap
        recycleBitmap();
        return mTextureId;
    }

    /**
     * 这里我们绘制的是平面纹理，所以坐标纬度为2
     */
    public void drawMap(int aPositionLocation, int aTextureCoordLocation) {
        if (mResetMap) {
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // Adds the texture colour unscaled and keeps the background by one minus its alpha,
        // suiting premultiplied-alpha bitmaps.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //将变量与顶点数据相关联
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glEnableVertexAttribArray(aTextureCoordLocation);
        // Two floats per vertex, tightly packed, drawn as a four-vertex strip of triangles (0,1,2)
        // and (1,2,3).
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);
        //绑定纹理对象
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        //真正开始绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        //绘制结束以后，再将顶点数据解绑
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTextureCoordLocation);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void onDestroy() {
        recycleBitmap();
        // GL ignores texture name 0, so this is harmless when no texture exists.
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
    }
}
