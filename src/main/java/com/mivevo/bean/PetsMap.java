/*
 * Places a pet icon on the map from a pose and a display angle and tests whether a touch point
 * hits it. processPosePets caches the pose, record flag and angle, then sends record mode to the
 * inherited processPose and other modes to processPose2. processPose2 fills mPosition and the
 * direct mPositionBuffer that drawMap2 reads. setDividerRotate reuses the cached pose to redo the
 * layout when only the angle changes, and isPetMapCircle reads the same mPosition corners, so it
 * reflects the last processed pose.
 */
package com.mivevo.bean;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.mivevo.R;
import com.mivevo.glview.GlobalView;
import com.mivevo.main.BaseMap;
import com.quadanex.robotsdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PetsMap extends BaseMap {

    private static final String TAG = "PetsMap";
    private static final int RES_ID = R.drawable.ic_object_pets;//图片资源id
    private int objectId = -1;//AiObject Id
    private int typeId = -1;//宠物类型
    private float mX;
    private float mY;
    private boolean mIsRecord;

    private final float TOUCH_SIZE = 0.03f;//识别范围

    private Context mContext;

    public PetsMap(Context context) {
        super(context);
        mContext = context;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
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
    public void setResolution(float resolution) {
        mResolution = resolution;
    }

    /**
     * 识别点是否在AiObject上
     */
    public boolean isPetMapCircle(float x, float y) {
        LogUtils.i(TAG, "isPetMapCircle isInAiObject  mPosition: " + Arrays.toString(mPosition));
        LogUtils.i(TAG, "isPetMapCircle isInAiObject  : " + x + " , " + y);
        LogUtils.i(TAG, "isPetMapCircle isInAiObject mx : " + mX + " , " + mY);

        // Centre taken from opposite corners 0 and 3 of the quad, valid for any rotation of the
        // quad.
        float xCenter = (mPosition[0] + mPosition[6]) / 2;
        float yCenter = (mPosition[1] + mPosition[7]) / 2;
        // Distance is measured in the same screen units as mPosition; a point strictly closer than
        // 0.013 is a hit, e.g. centre (0.1, 0.1) and touch (0.11, 0.1) give 0.01 and return true.
        double temDis = Math.sqrt(Math.pow(xCenter - x, 2) + Math.pow(yCenter - y, 2));
        LogUtils.i(TAG, "isPetMapCircle isInAiObject temDis : " + temDis);
        if (temDis < 0.013) {
            LogUtils.i(TAG, "isPetMapCircle isInAiObject 点在Ai 上 : " + temDis);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "PetProtectionMap{" +
                "mX=" + mX +
                ", mY=" + mY +
                '}';
    }

    /**
     * 设置角度
     */
    public void setDividerRotate(float angle) {
        mAngle = angle;
        Log.i(TAG, "setDividerRotate: qqqqqq  angle  " + angle + " , " + Arrays.toString(mCurrentPose));
        // Before any pose has been processed only the angle is stored, and the next
        // processPosePets call passes its own angle.
        if (mCurrentPose != null) {
            processPosePets(mCurrentPose, mIsRecord, mAngle);
        }
    }

    public void processPosePets(float[] pose, boolean isRecord, float mAngle) {
        // A null pose hides the icon rather than keeping the old position.
        if (pose == null) {
            resetMap();
        } else {
            mIsRecord = isRecord;
            mCurrentPose = pose;
            // The parameter shadows the field, so the field must be named through this for later
            // setDividerRotate calls to see the angle.
            this.mAngle = mAngle;
            // processPose2 treats 0.2 as the half-side, so in that mode the icon is 0.4*mod wide.
            if (isRecord) {//录制模式
                processPose(pose, 0.2f);
            } else {
                processPose2(pose, 0.2f);
            }

        }
    }

    /**
     * 根据坐标计算 UI 坐标系的方法
     */
    public void processPose2(float[] pose, float size) {
        // Returning here leaves mResetMap and the previous mPosition untouched, so the last drawn
        // state remains.
        if (mResolution == 0) {
            LogUtils.i(TAG, "processPose mResolution is 0 !");
            return;
        }
        // Clearing the flag lets drawMap2 draw again after an earlier reset.
        mResetMap = false;
        float mod = GlobalView.mScreenResolution / mResolution;

        /************start to rotate point*************/
        float angle = -mAngle;
        float dx = pose[0];
        float dy = pose[1] - 0;

        if (mAngle == -90) {
            angle = -mAngle - 180 - 90 + 180;
            dx = pose[0] - 0;
            dy = pose[1];
        }

        if (mAngle == 90) {
            angle = -mAngle - 180 - 90;
            dx = pose[0] + 0;
            dy = pose[1];
        }

        if (mAngle == -270) {
            angle = -mAngle - 180 + 90 + 180;
            dx = pose[0] + 0;
            dy = pose[1];
        }

        if (mAngle == 270) {
            angle = -mAngle - 180 + 90;
            dx = pose[0] - 0;
            dy = pose[1];
        }

        if (Math.abs(mAngle) == 180) {
            angle = -mAngle + 180;
            dx = pose[0];
            dy = pose[1] - 0;
        }

        if (Math.abs(mAngle) == 0) {
            dx = pose[0];
            dy = pose[1] + 0;
        }

        // Degrees become radians, then the point turns counter-clockwise about the origin; with
        // mAngle 45 the point (1, 0) moves to about (0.707, -0.707).
        double radian = angle * Math.PI / 180.0;
        double tempX = dx * Math.cos(radian) - dy * Math.sin(radian);
        double tempY = dy * Math.cos(radian) + dx * Math.sin(radian);
        dx = (float) tempX;
        dy = (float) tempY;
        /************end to rotate point*************/
        Log.i(TAG, "processPose2: mAngle " + mAngle);
        Log.i(TAG, "processPose2: " + Arrays.toString(pose));

        // Same top-left, bottom-left, top-right, bottom-right strip order, at half-side size*mod.
        float[] xy = new float[8];
        xy[0] = -size * mod;//缩小
        xy[1] = size * mod;

        xy[2] = -size * mod;
        xy[3] = -size * mod;

        xy[4] = size * mod;
        xy[5] = size * mod;

        xy[6] = size * mod;
        xy[7] = -size * mod;
        // 图标本身按 -mAngle 旋转
        radian = -mAngle * Math.PI / 180.0;
        for (int i = 0; i < 4; i++) {
            mPosition[i * 2] = (float) (xy[i * 2] * Math.cos(radian) - xy[i * 2 + 1] * Math.sin(radian) + dx * mod);
            mPosition[i * 2 + 1] = (float) (xy[i * 2 + 1] * Math.cos(radian) + xy[i * 2] * Math.sin(radian) + dy * mod);
        }
        // OpenGL vertex pointers need a direct, native-order buffer; it is created once with
        // Float.SIZE/8 = 4 bytes per float of mPosition and refilled on later calls.
        if (mPositionBuffer == null) {
            ByteBuffer positionBuffer = ByteBuffer.allocateDirect(mPosition.length * Float.SIZE / 8);
            positionBuffer.order(ByteOrder.nativeOrder());
            mPositionBuffer = positionBuffer.asFloatBuffer();
        }
        mPositionBuffer.put(mPosition);
        // Rewinding after put makes glVertexAttribPointer read from the first vertex and lets the
        // next put write from the start instead of overflowing.
        mPositionBuffer.position(0);
    }

    /**
     * 与显示区域正常/反向显示无关,是纯粹画图的方法
     */
    public void drawMap2(int maHPosition, int maHCoord, int textureID) {
        // Nothing is drawn after a reset until processPose2 clears this flag again.
        if (mResetMap) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending; blend and both attribute arrays are turned off after the
        // draw so other layers are not affected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(maHPosition);
        GLES20.glEnableVertexAttribArray(maHCoord);
        GLES20.glVertexAttribPointer(maHPosition, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(maHCoord, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(maHPosition);
        GLES20.glDisableVertexAttribArray(maHCoord);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
