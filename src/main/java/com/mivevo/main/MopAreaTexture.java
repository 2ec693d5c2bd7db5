/*
 * Draws a textured quad from four corner points. The constructor decodes the drawable into a
 * bitmap, createTexture uploads it and frees the bitmap, processPose turns a pose array into
 * vertex and texture-coordinate buffers, and drawNormalMap selects the uploaded texture and hands
 * off to BaseMap.drawMap. createTexture must run on the GL thread before drawing, and onDestroy
 * deletes the texture.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MopAreaTexture extends BaseMap {
    private static final int RES_ID = R.drawable.img_mop_texture;
    /**
     * Texture-coordinate units per 0.4 units of pose distance, as used in processPose.
     */
    private static final int SIZE = 16;
    protected Bitmap mNormalBitmap;
    protected int mNormalTextureId;
    protected Bitmap mEditBitmap;
    protected int mEditTextureId;


    public MopAreaTexture(Context context) {
        super(context);
        mNormalBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    @Override
    public int createTexture(){
        mNormalTextureId = getTextureId(mNormalBitmap);
        recycleBitmap();
        return 0;
    }

    @Override
    public void processPose(float[] data) {
        double mDistance = Math.abs(data[0] - data[4]);
        double mDistance2 = Math.abs(data[1] - data[5]);

        mPosition[0] = data[0];
        mPosition[1] = data[1];

        mPosition[2] = data[6];
        mPosition[3] = data[7];


        mPosition[4] = data[2];
        mPosition[5] = data[3];

        mPosition[6] = data[4];
        mPosition[7] = data[5];

        mCoordinate[3] =( (float) (mDistance / 0.4) ) * SIZE;
        mCoordinate[4] = ((float) (mDistance2 / 0.4) ) * SIZE;
        mCoordinate[6] = mCoordinate[4];
        mCoordinate[7] = mCoordinate[3];

        ByteBuffer vbb = ByteBuffer.allocateDirect(mPosition.length * 4);
        vbb.order(ByteOrder.nativeOrder());       //nativeOrder指明缓冲区采用本机字节顺序
        mPositionBuffer = vbb.asFloatBuffer();
        mPositionBuffer.put(mPosition);     //将数组数据放置到缓冲buffer里面
        mPositionBuffer.position(0);          //每次读取buffer前调用position(0)；

        ByteBuffer vbb1 = ByteBuffer.allocateDirect(mCoordinate.length * 4);
        vbb1.order(ByteOrder.nativeOrder());
        mCoordinateBuffer = vbb1.asFloatBuffer();
        mCoordinateBuffer.put(mCoordinate);         //将数组数据放置到缓冲buffer里面
        mCoordinateBuffer.position(0);//每次读取buffer前调用position(0)；
    }

    public void clearPositionBuffer() {
        mPositionBuffer.rewind();

        // Placing all four corners at the origin gives zero-area geometry, so later draws show
        // nothing until processPose runs again.
        float[] position = new float[] {
                0f, 0f,
                0f, 0f,
                0f, 0f,
                0f, 0f
        };

        ByteBuffer vbb = ByteBuffer.allocateDirect(position.length * 4);
        vbb.order(ByteOrder.nativeOrder());       //nativeOrder指明缓冲区采用本机字节顺序
        mPositionBuffer = vbb.asFloatBuffer();
        mPositionBuffer.put(position);     //将数组数据放置到缓冲buffer里面
        mPositionBuffer.position(0);          //每次读取buffer前调用position(0)；
    }

    public void drawNormalMap(int positionHandle, int textureHandle ) {
        // mTextureId is shared base-class state, so this selection stays in effect until the next
        // assignment.
        mTextureId = mNormalTextureId;
        drawMap(positionHandle,textureHandle);
    }

    @Override
    public void recycleBitmap(){
        if(mNormalBitmap!=null && !mNormalBitmap.isRecycled()){
            mNormalBitmap.recycle();
            mNormalBitmap = null;
        }
    }

    @Override
    public void onDestroy(){
        recycleBitmap();
        // If createTexture never ran, the id is 0, which glDeleteTextures ignores.
        int[] Textures = new int[1];
        Textures[0] = mNormalTextureId;
        GLES20.glDeleteTextures(1,Textures,0);
    }
}
