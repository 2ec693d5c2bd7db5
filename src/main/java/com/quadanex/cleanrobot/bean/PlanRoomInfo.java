/*
 * A plain holder for one room in a plan: a byte id, a name, an int type, a byte clean state and a
 * material id. Two sets of accessors, such as getRoomId and getmRoomId, read and write the same
 * fields, so either set can be used.
 */
package com.quadanex.cleanrobot.bean;

public class PlanRoomInfo {
    /**
     * Held as a byte, so the id range is -128 to 127. An int cast down to fit wraps; for example,
     * 200 becomes -56.
     */
    private byte mRoomId;
    private String mRoomName;
    private int mRoomType;
    /**
     * Also a byte, with no check on which values are allowed.
     */
    private byte mCleanState;

    private int mRoomMaterialId;

    public byte getRoomId() {
        return mRoomId;
    }

    public void setRoomId(byte roomId) {
        mRoomId = roomId;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public void setRoomName(String roomName) {
        mRoomName = roomName;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    /**
     * Reads the same field as getRoomId. Both accessor pairs stay in step because they share
     * storage.
     */
    public byte getmRoomId() {
        return mRoomId;
    }

    public void setmRoomId(byte mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getmRoomName() {
        return mRoomName;
    }

    public void setmRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public int getmRoomType() {
        return mRoomType;
    }

    public void setmRoomType(int mRoomType) {
        this.mRoomType = mRoomType;
    }

    public byte getCleanState() {
        return mCleanState;
    }

    public void setCleanState(byte cleanState) {
        mCleanState = cleanState;
    }

    public int getRoomMaterialId() {
        return mRoomMaterialId;
    }

    public void setRoomMaterialId(int roomMaterialId) {
        mRoomMaterialId = roomMaterialId;
    }

    @Override
    public String toString() {
        // Each field after the first starts on a new line, so the text spans five lines.
        return "PlanRoomInfo{" +
                "mRoomId=" +  mRoomId +
                ", \nmRoomName='" + mRoomName + '\'' +
                ", \nmRoomType=" + mRoomType +
                ", \nmCleanState=" +  mCleanState +
                ", \nmRoomMaterialId=" + mRoomMaterialId +
                '}';
    }
}
