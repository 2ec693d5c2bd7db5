/*
 * Decodes the floor-material record from a ByteBuffer into a list of room and material id pairs,
 * read in order from the buffer's current position, which ends just past the checksum. Each pair
 * takes two bytes, so count pairs take 2 × count bytes between the 8-byte head and the checksum.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Floor material of each room. Binary layout: map head id, count (ints), count records {room id,
 * material id (bytes)}, then a checksum int that must be 0.
 */
public class MatericalInfo {

    int mMapHeadId;
    int mCount;
    List<Materical> mMatericalList = new ArrayList<>();
    int mCheckSum;

    public MatericalInfo() {
    }

    /**
     * A count of zero or below gives an empty list; a short buffer throws
     * BufferUnderflowException.
     */
    public MatericalInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mCount = byteBuffer.getInt();
        for (int i = 0; i < mCount; i++) {
            Materical materical = new Materical();
            materical.setRoomId(byteBuffer.get());
            materical.setMatericalId(byteBuffer.get());
            mMatericalList.add(materical);
        }
        mCheckSum = byteBuffer.getInt();
    }

    public int getCheckSum() {
        return mCheckSum;
    }

    public List<Materical> getMatericalList() {
        return mMatericalList;
    }

    public void setMatericalList(List<Materical> matericalList) {
        this.mMatericalList = matericalList;
    }

    @Override
    public String toString() {
        return "MatericalInfo{" + "mMapHeadId=" + mMapHeadId + ", mMatericalList=" + mMatericalList +
                ", mCheckSum=" + mCheckSum + '}';
    }

    public static class Materical {
        byte mRoomId;
        byte mMatericalId;

        /**
         * Ids are signed bytes widened to int, so a raw 0x80 room id returns -128.
         */
        public int getRoomId() {
            return mRoomId;
        }

        public void setRoomId(byte roomId) {
            this.mRoomId = roomId;
        }

        public int getMatericalId() {
            return mMatericalId;
        }

        public void setMatericalId(byte matericalId) {
            this.mMatericalId = matericalId;
        }

        @Override
        public String toString() {
            return "Materical{" + "mRoomId=" + mRoomId + ", mMatericalId=" + mMatericalId + '}';
        }
    }
}
