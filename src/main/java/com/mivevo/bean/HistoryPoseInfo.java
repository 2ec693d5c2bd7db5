/*
 * A serialisable holder for one path point, filled by HistoryHeadInfo's parser through the
 * setters; it does no conversion, so x and y stay in the units the record sent.
 */
package com.mivevo.bean;

import java.io.Serializable;

/**
 * One point of the robot's cleaned path: position and the update flag it came with.
 */
public class HistoryPoseInfo implements Serializable {

    byte mUpdate;
    float mPoseX;
    float mPoseY;

    public byte getUpdate() {
        return mUpdate;
    }

    public void setUpdate(byte update) {
        this.mUpdate = update;
    }

    public float getPoseX() {
        return mPoseX;
    }

    public void setPoseX(float poseX) {
        this.mPoseX = poseX;
    }

    public float getPoseY() {
        return mPoseY;
    }

    public void setPoseY(float poseY) {
        this.mPoseY = poseY;
    }

    @Override
    public String toString() {
        return "HistoryPoseInfo{" + "mUpdate=" + mUpdate + ", mPoseX=" + mPoseX + ", mPoseY=" + mPoseY + '}';
    }
}
