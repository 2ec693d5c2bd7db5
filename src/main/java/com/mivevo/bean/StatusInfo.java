package com.mivevo.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Device status block, the first section of a binary map packet (MAP_STATUS bit): map head id,
 * then whether the robot holds a history map.
 */
public class StatusInfo implements Serializable {

    int mMapHeadId;
    int mHasHistoryMap;

    public StatusInfo() {
    }

    public StatusInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        // A 4-byte int flag, not a boolean, so the block takes 8 bytes.
        mHasHistoryMap = byteBuffer.getInt();
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getHasHistoryMap() {
        return mHasHistoryMap;
    }

    @Override
    public String toString() {
        return "StatusInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mHasHistoryMap=" + mHasHistoryMap +
                '}';
    }
}
