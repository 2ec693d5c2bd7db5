package com.mivevo.bean;

import java.nio.ByteBuffer;

/**
 * Spot-clean target (MAP_SPOT bit). Binary layout: map head id (int), then x and y (floats).
 */
public class SpotInfo {

    int mMapHeadId;
    float mPoseX;
    float mPoseY;

    /**
     * Takes 12 bytes: the id and two floats, in the buffer's byte order.
     */
    public SpotInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mPoseX = byteBuffer.getFloat();
        mPoseY = byteBuffer.getFloat();
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public float getPoseX() {
        return mPoseX;
    }

    public float getPoseY() {
        return mPoseY;
    }

    @Override
    public String toString() {
        return "SpotInfo{" + "mMapHeadId=" + mMapHeadId + ", mPoseX=" + mPoseX + ", mPoseY=" + mPoseY + '}';
    }
}
