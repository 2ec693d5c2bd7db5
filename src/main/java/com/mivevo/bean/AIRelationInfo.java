/*
 * Decodes one binary record from a ByteBuffer into room-type links and recognised objects, reading
 * every field in the stated order from the buffer's current position, which ends just past the
 * checksum. Each object record is handed to AIObject's constructor, which reads from that same
 * position. The room types must be read first because their count decides where the object count
 * starts. The no-argument constructor gives an empty instance for callers to fill through the
 * setters.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Room types and recognised objects of a map. Binary layout: map head id, room type count (ints),
 * that many {room id (byte), room type id (int)}, object count (int), that many AIObject records,
 * then a checksum int that must be 0.
 */
public class AIRelationInfo {

    int mMapHeadId;
    int mRoomTypeCount;
    List<RoomTypeRef> mRoomTypeRefList = new ArrayList<>();
    int mObjectCount;
    List<AIObject> mAIObjectList = new ArrayList<>();
    int mCheckSum;

    public AIRelationInfo() {
    }

    /**
     * Reads in the buffer's own byte order; a count of zero or below reads no entries, and a
     * buffer that ends early makes a getter throw BufferUnderflowException.
     */
    public AIRelationInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mRoomTypeCount = byteBuffer.getInt();
        for (int i = 0; i < mRoomTypeCount; i++) {
            RoomTypeRef ref = new RoomTypeRef();
            ref.setRoom_id(byteBuffer.get());
            ref.setRoom_type_id(byteBuffer.getInt());
            mRoomTypeRefList.add(ref);
        }
        mObjectCount = byteBuffer.getInt();
        for (int i = 0; i < mObjectCount; i++) {
            mAIObjectList.add(new AIObject(byteBuffer));
        }
        mCheckSum = byteBuffer.getInt();
    }

    public int getCheckSum() {
        return mCheckSum;
    }

    public int getObjectCount() {
        return mObjectCount;
    }

    public List<AIObject> getAIObjectList() {
        return mAIObjectList;
    }

    /**
     * Keeps the count in step with the list: a list of three objects sets it to 3, and null sets
     * it to 0.
     */
    public void setAIObjectList(List<AIObject> aiObjectList) {
        this.mAIObjectList = aiObjectList;
        this.mObjectCount = aiObjectList == null ? 0 : aiObjectList.size();
    }

    public List<RoomTypeRef> getmRoomTypeRefList() {
        return mRoomTypeRefList;
    }

    /**
     * Unlike setAIObjectList, this leaves mRoomTypeCount unchanged.
     */
    public void setmRoomTypeRefList(List<RoomTypeRef> mRoomTypeRefList) {
        this.mRoomTypeRefList = mRoomTypeRefList;
    }

    @Override
    public String toString() {
        return "AIRelationInfo{" + "mMapHeadId=" + mMapHeadId + ", mRoomTypeRefList=" + mRoomTypeRefList +
                ", mObjectCount=" + mObjectCount + ", mAIObjectList=" + mAIObjectList + ", mCheckSum=" + mCheckSum + '}';
    }

    public static class RoomTypeRef {
        byte room_id;
        int room_type_id;

        public byte getRoom_id() {
            return room_id;
        }

        public void setRoom_id(byte room_id) {
            this.room_id = room_id;
        }

        public int getRoom_type_id() {
            return room_type_id;
        }

        public void setRoom_type_id(int room_type_id) {
            this.room_type_id = room_type_id;
        }

        @Override
        public String toString() {
            return "RoomTypeRef{" + "room_id=" + room_id + ", room_type_id=" + room_type_id + '}';
        }
    }
}
