/*
 * Tiles a repeating pattern over a quad given by four corner points instead of a robot pose.
 * processPose reorders the corners for a triangle strip and scales the texture coordinates so the
 * pattern repeats 16 times per 0.4 units of side. createTexture uploads a normal and an edit
 * bitmap as separate textures, and drawNormalMap or drawEditMap selects one by setting mTextureId
 * before drawMap. Both bitmaps come from the same drawable.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.R;

import java.nio.Buffer;

public class AreaTexture extends BaseMap {
    private static final int SIZE = 16;
    private static final int RES_ID = R.drawable.area_texture;
    private static final int RES_EDIT_ID = R.drawable.area_texture;
    protected Bitmap mNormalBitmap;
    protected Bitmap mEditBitmap;
    protected int mNormalTextureId;
    protected int mEditTextureId;

    public AreaTexture(Context context) {
        super(context);
        this.mNormalBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
        this.mEditBitmap = BitmapFactory.decodeResource(context.getResources(), RES_EDIT_ID, null);
    }

    @Override
    public int createTexture() {
        mNormalTextureId = getTextureId(mNormalBitmap);
        mEditTextureId = getTextureId(mEditBitmap);
        recycleBitmap();
        // Returns 0, not a texture id; mTextureId stays 0 until a draw method selects one.
        return 0;
    }

    @Override
    public void processPose(float[] pose) {
        mResetMap = false;
        // pose holds four (x,y) corners in order around the quad, so corners 0 and 2 are opposite
        // and give width and height; storing them as 0, 3, 1, 2 yields strip order. No resolution
        // check or scaling applies here.
        double width = Math.abs(pose[0] - pose[4]);
        double height = Math.abs(pose[1] - pose[5]);
        mPosition[0] = pose[0];
        mPosition[1] = pose[1];
        mPosition[2] = pose[6];
        mPosition[3] = pose[7];
        mPosition[4] = pose[2];
        mPosition[5] = pose[3];
        mPosition[6] = pose[4];
        mPosition[7] = pose[5];
        // Example: a width of 0.8 gives 0.8 / 0.4 * 16 = 32, so t runs from 0 to 32 and GL_REPEAT
        // tiles the pattern 32 times; height sets s the same way.
        mCoordinate[3] = (float) (width / 0.4) * SIZE;
        mCoordinate[4] = (float) (height / 0.4) * SIZE;
        mCoordinate[6] = mCoordinate[4];
        mCoordinate[7] = mCoordinate[3];
        mPositionBuffer.put(mPosition);
        ((Buffer) mPositionBuffer).position(0);
        mCoordinateBuffer.put(mCoordinate);
        ((Buffer) mCoordinateBuffer).position(0);
    }

    /**
     * 绘制普通模式地图
     */
    public void drawNormalMap(int aPositionLocation, int aTextureCoordLocation) {
        mTextureId = mNormalTextureId;
        drawMap(aPositionLocation, aTextureCoordLocation);
    }

    /**
     * 绘制编辑模式地图
     */
    public void drawEditMap(int aPositionLocation, int aTextureCoordLocation) {
        mTextureId = mEditTextureId;
        drawMap(aPositionLocation, aTextureCoordLocation);
    }

    @Override
    public void recycleBitmap() {
        if (mNormalBitmap != null && !mNormalBitmap.isRecycled()) {
            mNormalBitmap.recycle();
            mNormalBitmap = null;
        }
        if (mEditBitmap != null && !mEditBitmap.isRecycled()) {
            mEditBitmap.recycle();
            mEditBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmap();
        GLES20.glDeleteTextures(1, new int[]{mNormalTextureId}, 0);
        GLES20.glDeleteTextures(1, new int[]{mEditTextureId}, 0);
    }
}
