/*
 * Draws a marker bitmap as a textured quad at a robot pose with GLES20. The constructor decodes
 * the drawable and fills direct float buffers for four corner positions and their texture
 * coordinates. processPose rewrites the corners from a pose and a size, and createTexture uploads
 * the bitmap once and frees it. drawMap then feeds both buffers to the caller's attribute
 * locations and draws a four-vertex strip; resetMap hides the quad until the next accepted pose.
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

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RobotMap extends BaseMap {
    private static final String TAG = "RobotMap";
    private static final int RES_ID = R.drawable.map_position;
    protected Bitmap mBitmap;
    protected float[] mPosition = new float[8];
    protected float mResolution;
    private final float mScreenResolution;
    /**
     * Texture coordinates per corner, in the same order as mPosition, so one copy of the bitmap
     * spans the quad.
     */
    protected float[] mCoordinate = {
            0f, 0f, 0f, 1f,
            1f, 0f, 1f, 1f};
    protected FloatBuffer mPositionBuffer;
    protected FloatBuffer mCoordinateBuffer;

    protected Context mContext;
    protected int mTextureId;
    protected boolean mResetMap;

    public RobotMap(Context context, float screenResolution) {
        super(context, screenResolution);
        this.mScreenResolution = screenResolution;
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
        this.mContext = context;

        // 初始化坐标矩阵
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mPosition.length * 4);
        // GL reads the raw bytes of this direct buffer, so it must use native byte order; it holds
        // zeros until the first processPose, and the position is rewound after each put so GL
        // reads from the first float.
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

    @Override
    public void processPose(float[] pose) {

    }

    @Override
    public void processPose(float[] pose, float size) {
        // A zero resolution would make the scale below divide by zero, so the pose is dropped and
        // the previous quad and reset flag stay as they were.
        if (mResolution == 0.0f) {
            LogUtils.i(TAG, "processPose mResolution is 0 !");
            return;
        }

        mResetMap = false;
        // Example: mScreenResolution 2 and mResolution 0.5 give 4, so a size of 0.4 becomes a
        // half-side of 1.6 drawing units.
        float resolution = mScreenResolution / mResolution;
        float[] pointM = new float[8];

        // Square corners of half-side size*resolution around the origin, in strip order (-s,s),
        // (-s,-s), (s,s), (s,-s), matching mCoordinate.
        pointM[0] = -size * resolution;
        pointM[1] = size * resolution;
        pointM[2] = -size * resolution;
        pointM[3] = -size * resolution;
        pointM[4] = size * resolution;
        pointM[5] = size * resolution;
        pointM[6] = size * resolution;
        pointM[7] = -size * resolution;


        float[] tformFw = new float[4];
        // Rotation by pose[2] minus π/2; a heading of π/2 gives the identity matrix, so the bitmap
        // is drawn unrotated then.
        tformFw[0] = (float) Math.cos(pose[2] - Math.PI / 2);
        tformFw[1] = -(float) Math.sin(pose[2] - Math.PI / 2);
        tformFw[2] = (float) Math.sin(pose[2] - Math.PI / 2);
        tformFw[3] = (float) Math.cos(pose[2] - Math.PI / 2);

        // Each corner is rotated, then shifted by the scaled pose position; with scale 1, size 0.4
        // and pose (2, 3, π/2) the corners become (1.6,3.4), (1.6,2.6), (2.4,3.4), (2.4,2.6).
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

        mPositionBuffer.put(mPosition);
        ((Buffer) mPositionBuffer).position(0);
    }

    @Override
    public void resetMap() {
        mResetMap = true;
    }

    /**
     * Returns 0 for a null or recycled bitmap without any GL call; otherwise creates a texture
     * with nearest filtering and repeat wrapping, left bound to GL_TEXTURE_2D.
     */
    @Override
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

    @Override
    public int createTexture() {
        // The bitmap is freed right after upload, so this must run once with a current GL context
        // before drawMap; a second call finds no bitmap and sets mTextureId to 0.
        mTextureId = getTextureId(mBitmap);
        //创建完纹理之后，回收bitmap
        recycleBitmap();
        return mTextureId;
    }

    /**
     * 这里我们绘制的是平面纹理，所以坐标纬度为2
     */
    @Override
    public void drawMap(int aPositionLocation, int aTextureCoordLocation) {
        if (mResetMap) {
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        // The texture colour is added unscaled and the background kept by one minus its alpha,
        // which suits premultiplied-alpha bitmaps.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //将变量与顶点数据相关联
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glEnableVertexAttribArray(aTextureCoordLocation);
        // Two floats per vertex, tightly packed; the four vertices are drawn as a strip of
        // triangles (0,1,2) and (1,2,3).
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);
        Log.e(TAG, "drawMap:" + mTextureId + " , " + mPositionBuffer.get(0));
        //绑定纹理对象
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        //真正开始绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        //绘制结束以后，再将顶点数据解绑
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTextureCoordLocation);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmap();
        // GL ignores texture name 0, so this is harmless when no texture was created.
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
    }
}
