/*
 * Holds one robot pose record, read from a ByteBuffer or filled through setters: a map head id, a
 * pose id, an update byte, and x, y and phi floats.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class RobotPoseInfo{

    int mMapHeadId;
    int mPoseId;
    byte mUpdate;
    float mPoseX;
    float mPoseY;
    float mPosePhi;

    public void setmUpdate(byte mUpdate) {
        this.mUpdate = mUpdate;
    }

    public void setmPoseId(int mPoseId) {
        this.mPoseId = mPoseId;
    }

    public void setmPoseX(float mPoseX) {
        this.mPoseX = mPoseX;
    }

    public void setmPoseY(float mPoseY) {
        this.mPoseY = mPoseY;
    }

    public void setmPosePhi(float mPosePhi) {
        this.mPosePhi = mPosePhi;
    }

    /**
     * Reads 21 bytes in field order (4 + 4 + 1 + 4 + 4 + 4) in the buffer's byte order, so the
     * floats start right after the single update byte with no padding; a shorter buffer throws
     * BufferUnderflowException.
     */
    public RobotPoseInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mPoseId = byteBuffer.getInt();
        mUpdate = byteBuffer.get();
        mPoseX = byteBuffer.getFloat();
        mPoseY = byteBuffer.getFloat();
        mPosePhi = byteBuffer.getFloat();
    }

    /**
     * Leaves every field at zero for callers that fill the pose through setters; the map head id
     * has no setter, so it stays 0.
     */
    public RobotPoseInfo() {
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getPoseId() {
        return mPoseId;
    }

    public byte getUpdate() {
        return mUpdate;
    }

    public float getPoseX() {
        return mPoseX;
    }

    public float getPoseY() {
        return mPoseY;
    }

    public float getPosePhi() {
        return mPosePhi;
    }

    @Override
    public String toString() {
        return "RobotPoseInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mPoseId=" + mPoseId +
                ", mUpdate=" + mUpdate +
                ", mPoseX=" + mPoseX +
                ", mPoseY=" + mPoseY +
                ", mPosePhi=" + mPosePhi +
                '}';
    }
}
