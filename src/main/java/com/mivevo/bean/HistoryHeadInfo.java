/*
 * Decodes the cleaned-path record from a ByteBuffer into a list of HistoryPoseInfo points in the
 * order read, leaving the buffer's position after the last point. Each point record is 9 bytes (1
 * + 4 + 4), so count records take 9 × count bytes after the 12-byte head.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The robot's cleaned path. Binary layout: map head id, pose id, count (ints), then count
 * records {update (byte), x, y (floats)}.
 */
public class HistoryHeadInfo {

    int mMapHeadId;
    int mPoseId;
    int mCount;
    List<HistoryPoseInfo> mHistoryPoseInfo = new ArrayList<>();

    public HistoryHeadInfo() {
    }

    public HistoryHeadInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mPoseId = byteBuffer.getInt();
        // The count has no getter; afterwards callers see the list's size, and setmHistoryPoseInfo
        // does not change this field.
        mCount = byteBuffer.getInt();
        for (int i = 0; i < mCount; i++) {
            HistoryPoseInfo info = new HistoryPoseInfo();
            info.setUpdate(byteBuffer.get());
            info.setPoseX(byteBuffer.getFloat());
            info.setPoseY(byteBuffer.getFloat());
            mHistoryPoseInfo.add(info);
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getPoseId() {
        return mPoseId;
    }

    public void setmPoseId(int mPoseId) {
        this.mPoseId = mPoseId;
    }

    public List<HistoryPoseInfo> getHistoryPoseInfo() {
        return mHistoryPoseInfo;
    }

    public void setmHistoryPoseInfo(List<HistoryPoseInfo> mHistoryPoseInfo) {
        this.mHistoryPoseInfo = mHistoryPoseInfo;
    }

    /**
     * Counts from the list rather than mCount, and copes with a null list set through the setter.
     */
    @Override
    public String toString() {
        return "HistoryHeadInfo{" + "mMapHeadId=" + mMapHeadId + ", mPoseId=" + mPoseId +
                ", count=" + (mHistoryPoseInfo == null ? 0 : mHistoryPoseInfo.size()) + '}';
    }
}
