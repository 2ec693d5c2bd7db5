/*
 * Holds a marker whose image is decoded from a drawable at construction and whose screen quad
 * follows a pose of map x, y and angle. processPose either clears the marker for the 1100 pose or
 * writes four rotated, scaled corners into the inherited mPosition array. It then calls the
 * inherited two-argument processPose. drawMap2 renders whatever sits in the inherited position and
 * texture-coordinate buffers, so a pose must be processed before drawing, and nothing is drawn
 * while the inherited mResetMap flag is set.
 */
package com.mivevo.bean;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.mivevo.R;
import com.mivevo.glview.GlobalView;
import com.mivevo.main.BaseMap;

import java.util.Arrays;

public class PetProtectionMap extends BaseMap {

    private static final String TAG = "RobotMap";
    private static final int RES_ID = R.drawable.img_pet_protection;//图片资源id
    /**
     * Stays -1 until setObjectId is called; nothing in this class reads it.
     */
    private int objectId = -1;//AiObject Id
    private float mX;
    private float mY;

    private Context mContext;

    public PetProtectionMap(Context context) {
        super(context);
        mContext = context;
        mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public float getX() {
        return mX;
    }

    public void setX(float mX) {
        this.mX = mX;
    }

    public float getY() {
        return mY;
    }

    public void setY(float mY) {
        this.mY = mY;
    }

    @Override
    public String toString() {
        return "PetProtectionMap{" +
                "mX=" + mX +
                ", mY=" + mY +
                '}';
    }

    /**
     * 根据坐标计算 UI 坐标系的方法
     */
    @Override
    public void processPose(float[] pose) {
        if (pose[0] == 1100 && pose[1] == 1100) {
            resetMap();//AiObject 默认为1100,如果坐标为默认坐标，就删除此标记
        } else {
            // mod converts map units to screen units by dividing the screen resolution by the map
            // resolution, so the marker below is a square of side mod, one map unit wide, centred
            // on the origin before rotation and translation.
            float mod = GlobalView.mScreenResolution / mResolution;

            // Corners run top-left, bottom-left, top-right, bottom-right, the order
            // GL_TRIANGLE_STRIP needs for four vertices to form two triangles covering the square.
            float[] xy = new float[8];
            xy[0] = -0.5f * mod;
            xy[1] = 0.5f * mod;

            xy[2] = -0.5f * mod;
            xy[3] = -0.5f * mod;

            xy[4] = 0.5f * mod;
            xy[5] = 0.5f * mod;

            xy[6] = 0.5f * mod;
            xy[7] = -0.5f * mod;

            float[] roateMatrix = new float[4];//旋转矩阵,本身设备带有一定偏移,暂定-90度
            roateMatrix[0] = (float) Math.cos(pose[2] - 1.5707963267948966);
            roateMatrix[1] = -(float) Math.sin(pose[2] - 1.5707963267948966);

            roateMatrix[2] = (float) Math.sin(pose[2] - 1.5707963267948966);
            roateMatrix[3] = (float) Math.cos(pose[2] - 1.5707963267948966);

            // Each corner is rotated by the matrix and then moved to the pose scaled by mod; when
            // pose[2] equals the quarter-turn offset the matrix is the identity, so corner 0 lands
            // at (pose[0]*mod - 0.5*mod, pose[1]*mod + 0.5*mod).
            for (int i = 0; i < 4; i++) {
                mPosition[i * 2] = (xy[i * 2] * roateMatrix[0] + xy[i * 2 + 1] * roateMatrix[1] + pose[0] * mod);
                mPosition[i * 2 + 1] = (xy[i * 2] * roateMatrix[2] + xy[i * 2 + 1] * roateMatrix[3] + pose[1] * mod);
            }
            Log.i(TAG, "processPose: 直径  " + Arrays.toString(mPosition));

            // Corner 3 minus corner 0 in x is the full side mod only when no rotation is applied;
            // at other angles it is the projected width.
            Log.i(TAG, "processPose: 直径  " + (mPosition[6] - mPosition[0]));

            processPose(pose, 0.5f);
        }
    }

    /**
     * 与显示区域正常/反向显示无关,是纯粹画图的方法
     */
    public void drawMap2(int maHPosition, int maHCoord, int textureID) {
        if (mResetMap) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends premultiplied-alpha textures, so transparent
        // pixels of the marker let the map show through.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(maHPosition);
        GLES20.glEnableVertexAttribArray(maHCoord);
        GLES20.glVertexAttribPointer(maHPosition, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(maHCoord, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        // Four vertices of two tightly packed floats each are read from both buffers; blend and
        // both attribute arrays are switched off afterwards so later draws are not affected.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(maHPosition);
        GLES20.glDisableVertexAttribArray(maHCoord);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
