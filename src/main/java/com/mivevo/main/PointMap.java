/*
 * Draws a spot flag through BaseMap's vertex buffers, plus a smaller delete icon beside it while
 * editing. processPose fills the shared vertex array twice: first for the delete icon, which is
 * copied into its own buffer, then for the flag, so the base buffers end up holding the flag.
 * drawMap draws nothing while mResetMap is set, which the constructor sets, and otherwise swaps
 * the delete buffer in for a second draw.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mivevo.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A spot-clean flag (one of a pool of slots, or the single navigation marker). The pose is in
 * logical map units; while the flag is edited a delete icon is shown at its upper right.
 * Flag -1 marks a free slot, 0 a placed one; (1100, 1100) is the "no position" marker.
 */
public class PointMap extends BaseMap {
    private static final int RES_ID = R.drawable.map_area_region;
    /**
     * Sizes handed to BaseMap.processPose(pose, size); the delete icon is half the flag's size.
     */
    private static final float FLAG_SIZE = 0.4f;
    private static final float DELETE_SIZE = 0.2f;
    /**
     * Added to both x and y of the flag position to place the delete icon.
     */
    private static final float DELETE_OFFSET = 0.5f;

    private int mIndex;
    private int mFlag = -1;
    private boolean mIsEdit;
    private float mPosX = INVALID;
    private float mPosY = INVALID;
    private float[] mPose;
    private final FloatBuffer mDeleteBuffer;

    public PointMap(Context context) {
        super(context);
        this.mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
        // Holds as many floats as mPosition at 4 bytes each, in native byte order as OpenGL
        // buffers need.
        mDeleteBuffer = ByteBuffer.allocateDirect(mPosition.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mResetMap = true;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public float getPosX() {
        return mPosX;
    }

    public void setPosX(int posX) {
        mPosX = posX;
    }

    public float getPosY() {
        return mPosY;
    }

    public void setPosY(int posY) {
        mPosY = posY;
    }

    /**
     * pose: x, y and heading in logical map units.
     */
    @Override
    public void processPose(float[] pose) {
        // With no resolution set, the pose is ignored and the previous one is kept.
        if (mResolution == 0.0f) {
            return;
        }
        // Only the first three values are kept, so pose needs at least three.
        mPose = new float[]{pose[0], pose[1], pose[2]};
        mPosX = pose[0];
        mPosY = pose[1];
        float[] delete = getDeletePose();
        // The delete icon goes first because both calls write mPosition; its vertices are copied
        // out before the flag call overwrites them.
        processPose(new float[]{delete[0], delete[1], pose[2]}, DELETE_SIZE);
        // put starts at position 0 because the buffer is rewound after each fill.
        mDeleteBuffer.put(mPosition);
        ((Buffer) mDeleteBuffer).position(0);
        processPose(pose, FLAG_SIZE);
    }

    /**
     * The set pose (x, y, heading), or null while none is set.
     */
    public float[] getPoseArray() {
        // A clone, so callers cannot change the stored pose.
        return mPose == null ? null : mPose.clone();
    }

    /**
     * Where the delete icon stands, in logical map units.
     */
    public float[] getDeletePose() {
        // A flag at (10, 20) gives (10.5, 20.5); with no pose set, the result is offset from
        // INVALID.
        return new float[]{mPosX + DELETE_OFFSET, mPosY + DELETE_OFFSET};
    }

    public void clearPose() {
        mPose = null;
        mPosX = INVALID;
        mPosY = INVALID;
        resetMap();
    }

    public void drawMap(int aPositionLocation, int aTextureCoordLocation, int aColorLocation, int aSizeLocation,
                        float scale, int flagTextureId, int deleteTextureId) {
        // The flag texture is set on every call, since the delete draw below leaves mTextureId
        // pointing at the delete texture.
        if (mResetMap) {
            return;
        }
        mTextureId = flagTextureId;
        drawMap(aPositionLocation, aTextureCoordLocation);
        if (mIsEdit) {
            // The flag buffer is put back afterwards, so later draws and processPose use it.
            FloatBuffer savedPositionBuffer = mPositionBuffer;
            mPositionBuffer = mDeleteBuffer;
            mTextureId = deleteTextureId;
            drawMap(aPositionLocation, aTextureCoordLocation);
            mPositionBuffer = savedPositionBuffer;
        }
    }

    @Override
    public String toString() {
        return "PointMap{" + "mIndex=" + mIndex + ", mFlag=" + mFlag + ", mIsEdit=" + mIsEdit +
                ", mPosX=" + mPosX + ", mPosY=" + mPosY + '}';
    }
}
