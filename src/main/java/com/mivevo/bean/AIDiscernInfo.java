/*
 * Parses one AI recognition record from a ByteBuffer, advancing its position in the buffer's
 * current byte order. The layout is an int map head id, then an int count followed by that many
 * object-type entries, then an int count followed by that many room-type entries, then an int
 * checksum. Each entry is an int id plus a fixed 32-byte name. The constructor also derives the
 * record's byte length, and getCheckSum reports that length against the stored checksum.
 */
package com.mivevo.bean;

import com.mivevo.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AIDiscernInfo {
    private static final String TAG = "AIDiscernInfo";
    private int mMapHeadId;
    private int mObejectTypeCount;
    private List<ObejectType> mObejectTypeList;
    private int mRoomTypeCount;
    private List<RoomType> mRoomTypeList;
    private int mCheckSum;
    private int mLengthSum;
    /**
     * Fields must be read in exactly this order, because each read moves the buffer position. A
     * count of 0 or below leaves the matching list null rather than empty. A buffer that is too
     * short throws BufferUnderflowException partway through.
     */
    public AIDiscernInfo(ByteBuffer byteBuffer) {
        this.mMapHeadId = byteBuffer.getInt();
        this.mObejectTypeCount = byteBuffer.getInt();
        if(mObejectTypeCount>0){
            mObejectTypeList = new ArrayList<>();
            for (int i = 0; i < mObejectTypeCount; i++) {
                ObejectType obejectType = new ObejectType(byteBuffer);
                mObejectTypeList.add(obejectType);
            }
        }
        this.mRoomTypeCount = byteBuffer.getInt();
        if(mRoomTypeCount>0){
            mRoomTypeList = new ArrayList<>();
            for (int i = 0; i < mRoomTypeCount; i++) {
                RoomType roomType = new RoomType(byteBuffer);
                mRoomTypeList.add(roomType);
            }
        }
        this.mCheckSum = byteBuffer.getInt();
        // Byte length of the record: 8 for the head id and the object count, 36 per object entry,
        // 4 for the room count, 36 per room entry and 4 for the checksum. For example, 2 objects
        // and 1 room give 8 + 72 + 4 + 36 + 4 = 124.
        mLengthSum = 4*2+(4+32)*mObejectTypeCount+4+(4+32)*mRoomTypeCount+4;
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public void setMapHeadId(int mMapHeadId) {
        this.mMapHeadId = mMapHeadId;
    }

    public int getObejectTypeCount() {
        return mObejectTypeCount;
    }

    public void setObejectTypeCount(int mObejectTypeCount) {
        this.mObejectTypeCount = mObejectTypeCount;
    }

    public List<ObejectType> getObejectTypeList() {
        return mObejectTypeList;
    }

    public void setObejectTypeList(List<ObejectType> mObejectTypeList) {
        this.mObejectTypeList = mObejectTypeList;
    }

    public int getRoomTypeCount() {
        return mRoomTypeCount;
    }

    public void setRoomTypeCount(int mRoomTypeCount) {
        this.mRoomTypeCount = mRoomTypeCount;
    }

    public List<RoomType> getRoomTypeList() {
        return mRoomTypeList;
    }

    public void setRoomTypeList(List<RoomType> mRoomTypeList) {
        this.mRoomTypeList = mRoomTypeList;
    }

    public int getCheckSum() {
        // Returns the derived length minus the stored checksum rather than the stored value. For
        // example, a length of 124 and a stored 124 give 0.
        return mLengthSum-mCheckSum;
    }

    public void setCheckSum(int mCheckSum) {
        this.mCheckSum = mCheckSum;
    }

    @Override
    public String toString() {
        return "AIDiscernInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mObejectTypeCount=" + mObejectTypeCount +
                ", mObejectTypeList=" + mObejectTypeList +
                ", mRoomTypeCount=" + mRoomTypeCount +
                ", mRoomTypeList=" + mRoomTypeList +
                ", mCheckSum=" + mCheckSum +
                ", mLengthSum=" + mLengthSum +
                '}';
    }

    /**
     * One 36-byte object entry. As an inner, non-static class, each instance belongs to an
     * enclosing AIDiscernInfo and is built here from the outer constructor.
     */
    public class ObejectType{
       private int id;
       private String obejectName;
       public ObejectType(ByteBuffer byteBuffer){
          this.id = byteBuffer.getInt();
          // All 32 name bytes are consumed whatever the name's length, so the buffer stays aligned
          // on the next entry.
          byte [] object = new byte[32];
          byteBuffer.get(object,0,object.length);
          this.obejectName = ByteUtils.byteToStr(object);
       }

        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", obejectName='" + obejectName + '\'' +
                    '}';
        }
    }
    /**
     * Same 36-byte layout as ObejectType: an int id followed by a 32-byte name.
     */
    public class RoomType{
        private int roomId;
        private String roomName;
        public RoomType(ByteBuffer byteBuffer){
            this.roomId = byteBuffer.getInt();
            byte [] room = new byte[32];
            byteBuffer.get(room,0,room.length);
            this.roomName = ByteUtils.byteToStr(room);
        }

        @Override
        public String toString() {
            return "{" +
                    "id=" + roomId +
                    ", roomName='" + roomName + '\'' +
                    '}';
        }
    }
}
