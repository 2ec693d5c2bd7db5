/*
 * Reads a fixed 16-byte record from a ByteBuffer into a map head id and a pose. Setters let the
 * pose be changed afterwards, while the map head id keeps the value read.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

/**
 * Charging station pose. Binary layout: map head id (int), then x, y and heading (floats).
 */
public class RobotChargeInfo {

    int mMapHeadId;
    float mPoseX;
    float mPoseY;
    float mPosePhi;

    /**
     * Leaves every field at 0 until the setters run.
     */
    public RobotChargeInfo() {
    }

    /**
     * Uses exactly 16 bytes from the buffer's current position, in the buffer's own byte order;
     * fewer left throws BufferUnderflowException.
     */
    public RobotChargeInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mPoseX = byteBuffer.getFloat();
        mPoseY = byteBuffer.getFloat();
        mPosePhi = byteBuffer.getFloat();
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public float getPoseX() {
        return mPoseX;
    }

    public void setmPoseX(float mPoseX) {
        this.mPoseX = mPoseX;
    }

    public float getPoseY() {
        return mPoseY;
    }

    public void setmPoseY(float mPoseY) {
        this.mPoseY = mPoseY;
    }

    public float getPosePhi() {
        return mPosePhi;
    }

    public void setmPosePhi(float mPosePhi) {
        this.mPosePhi = mPosePhi;
    }

    @Override
    public String toString() {
        return "RobotChargeInfo{" + "mMapHeadId=" + mMapHeadId + ", mPoseX=" + mPoseX +
                ", mPoseY=" + mPoseY + ", mPosePhi=" + mPosePhi + '}';
    }
}
