/*
 * Serializable holder for one consumable's display data: a resource id, a type, usage, remaining
 * and total times, a percentage, and name, description and note text. The class computes nothing;
 * every value, including the percentage, is set by the caller.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class ConsumablesInfo implements Serializable {
    private int mResId;
    private int mType;
    private int mUsageTime;
    private int mRemainingTime;
    /**
     * Stored independently of the time fields, and nothing here keeps it consistent with
     * mUsageTime or mTotalTime.
     */
    private int mPercentage;
    private int mTotalTime;

    private String mName;
    private String mDescription;
    private String mNote;

    @Override
    public String toString() {
        // The debug text leaves out mType and mTotalTime.
        return "ConsumablesInfo{" +
                "mResId=" + mResId +
                ", mUsageTime=" + mUsageTime +
                ", mRemainingTime=" + mRemainingTime +
                ", mPercentage=" + mPercentage +
                ", mName='" + mName + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mNote='" + mNote + '\'' +
                '}';
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    public int getUsageTime() {
        return mUsageTime;
    }

    public void setUsageTime(int usageTime) {
        mUsageTime = usageTime;
    }

    public int getRemainingTime() {
        return mRemainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        mRemainingTime = remainingTime;
    }

    public int getPercentage() {
        return mPercentage;
    }

    public void setPercentage(int percentage) {
        mPercentage = percentage;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }
}
