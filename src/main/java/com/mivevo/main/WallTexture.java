/*
 * Loads a wall bitmap and uploads it once as a GL texture, then maps that texture over a rectangle
 * taken from four corner points. The texture coordinates grow with the rectangle's size so the
 * image repeats rather than stretches. createTexture must run before drawNormalMap, and onDestroy
 * frees both the bitmap and the texture.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 描述： 地图墙体纹理
 */
public class WallTexture extends BaseMap {

    /**
     * Texture-coordinate units added per 0.4 map units of rectangle size.
     */
    private static final int SIZE = 16;

    private static final int RES_ID = R.drawable.map_wall_region;

    protected Bitmap mNormalBitmap;
    protected Bitmap mEditBitmap;

    protected int mNormalTextureId;
    protected int mEditTextureId;

    public WallTexture(Context context) {
        super(context);

        mNormalBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    @Override
    public int createTexture() {
        // The bitmap is recycled right after the upload, so the texture can be created only once
        // per constructed instance.
        mNormalTextureId = getTextureId(mNormalBitmap);

        recycleBitmap();

        return 0;
    }

    @Override
    public void processPose(float[] pos) {

        // 顶点坐标
        double w = Math.abs(pos[0] - pos[4]);
        // pos is read as four x,y corners; w and h come from corners 0 and 2, which are taken as
        // opposite corners.
        double h = Math.abs(pos[1] - pos[5]);
        mPosition[0] = pos[0];
        mPosition[1] = pos[1];
        // Vertices are stored in the order corner 0, corner 3, corner 1, corner 2.
        mPosition[2] = pos[6];
        mPosition[3] = pos[7];

        mPosition[4] = pos[2];
        mPosition[5] = pos[3];
        mPosition[6] = pos[4];
        mPosition[7] = pos[5];

        // 纹理坐标
        mCoordinate[3] = (float) (w / 0.4) * SIZE;
        // Example: w = 0.8 and h = 0.4 give 32 at indices 3 and 7 and 16 at indices 4 and 6; other
        // entries keep their BaseMap values.
        mCoordinate[4] = (float) (h / 0.4) * SIZE;
        mCoordinate[6] = (float) (h / 0.4) * SIZE;
        mCoordinate[7] = (float) (w / 0.4) * SIZE;

        ByteBuffer bb = ByteBuffer.allocateDirect(mPosition.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mPositionBuffer = bb.asFloatBuffer();
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);

        ByteBuffer bb2 = ByteBuffer.allocateDirect(mCoordinate.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        mCoordinateBuffer = bb2.asFloatBuffer();
        mCoordinateBuffer.put(mCoordinate);
        mCoordinateBuffer.position(0);
    }

    public void clearPositionBuffer() {
        mPositionBuffer.rewind();
        float[] emptyPosition = new float[]{
                // 顶点坐标
                0, 0, 0, 0,
                0, 0, 0, 0
        };

        ByteBuffer bb = ByteBuffer.allocateDirect(emptyPosition.length * 4);
        bb.order(ByteOrder.nativeOrder());
        // Replaces the position buffer with eight zeros, so every vertex collapses to the origin.
        mPositionBuffer = bb.asFloatBuffer();
        mPositionBuffer.put(emptyPosition);
        mPositionBuffer.position(0);
    }

    public void drawNormalMap(int mPositionHandle, int mCoordinateHandle) {

        // Selects the normal texture in the inherited mTextureId before drawMap uses it.
        mTextureId = mNormalTextureId;

        drawMap(mPositionHandle, mCoordinateHandle);
    }

    @Override
    public void recycleBitmap() {
        // The null check and the recycled check mean a second call does nothing.
        if (null != mNormalBitmap && !mNormalBitmap.isRecycled()) {

            mNormalBitmap.recycle();

            mNormalBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmap();

        int[] textures = new int[]{mNormalTextureId};

        // GL texture deletion needs the GL context, so this must run on the thread that owns it.
        GLES20.glDeleteTextures(1, textures, 0);
    }
}
