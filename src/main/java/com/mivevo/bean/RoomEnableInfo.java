/*
 * Reads a room selection from a ByteBuffer into a set of room ids and keeps the count as sent
 * beside it.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * Rooms enabled for cleaning. Binary layout: map head id, size (ints), then size room ids (bytes).
 */
public class RoomEnableInfo {

    int mMapHeadId;
    int mSize;
    /**
     * A set, so repeated ids collapse: size 3 with ids 2, 2, 5 keeps mSize 3 but two entries.
     * Bytes are signed, so an id of 200 is stored as -56.
     */
    HashSet<Byte> mRoomId = new HashSet<>();

    public RoomEnableInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mSize = byteBuffer.getInt();
        // A zero or negative size reads no ids.
        for (int i = 0; i < mSize; i++) {
            mRoomId.add(byteBuffer.get());
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getSize() {
        return mSize;
    }

    public HashSet<Byte> getRoomId() {
        return mRoomId;
    }

    @Override
    public String toString() {
        return "RoomEnableInfo{" + "mMapHeadId=" + mMapHeadId + ", mSize=" + mSize + ", mRoomId=" + mRoomId + '}';
    }
}
