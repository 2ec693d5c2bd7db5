/*
 * Decodes the current map's clean-plan record from a ByteBuffer into lists of maps, rooms and
 * per-plan room choices, and holds them for callers, who read the lists through the getters and
 * fill the room fields the record lacks through setters. Parsing is strictly sequential: each
 * count is read just before its entries, so a read of the wrong width shifts every later field.
 * The shared readName helper fixes each name at 32 bytes and is also used by HouseLinkInfo. Every
 * class here implements Serializable, so an instance can be serialised as long as each object it
 * holds can be too.
 */
package com.mivevo.bean;

import com.mivevo.utils.ByteUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps, rooms and room clean plans of the current map. Binary layout (native order): map head
 * id, current plan id (ints); map count (byte) and that many {map head id, 32-byte name}; room
 * count (int) and that many {room id (byte), 32-byte name, clean state (byte), x, y (floats)};
 * plan count (int) and that many {plan id, 32-byte name, room count, that many {room id, clean
 * type} (bytes), then the plan's virtual walls as an AreaListInfo}. Names are NUL-padded UTF-8.
 */
public class CleanPlanInfo implements Serializable {

    /**
     * Width in bytes of every name field; readName always consumes this many bytes.
     */
    static final int NAME_LENGTH = 32;

    int mMapHeadId;
    int mCurrentCleanPlanId;
    /**
     * Kept as the signed byte read from the buffer, so the map loop below runs only for counts 0
     * to 127.
     */
    byte mCleanMapNumber;
    List<MapInfo> mMapList = new ArrayList<>();
    int mCleanRoomNumber;
    List<CleanRoom> mCleanRoomList = new ArrayList<>();
    int mRoomCleanPlanNumber;
    List<RoomCleanPlan> mRoomCleanPlanList = new ArrayList<>();

    public CleanPlanInfo() {
    }

    /**
     * Reads in whatever byte order the caller set on the buffer, leaving its position just after
     * the last plan's wall list. A count of zero or below skips its loop, and a buffer that ends
     * early throws BufferUnderflowException partway through, so no instance is produced.
     */
    public CleanPlanInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mCurrentCleanPlanId = byteBuffer.getInt();
        mCleanMapNumber = byteBuffer.get();
        for (int i = 0; i < mCleanMapNumber; i++) {
            MapInfo mapInfo = new MapInfo();
            mapInfo.mMapHeadId = byteBuffer.getInt();
            mapInfo.mMapName = readName(byteBuffer);
            mMapList.add(mapInfo);
        }
        mCleanRoomNumber = byteBuffer.getInt();
        for (int i = 0; i < mCleanRoomNumber; i++) {
            CleanRoom room = new CleanRoom();
            room.mRoomId = byteBuffer.get();
            room.mCleanName = readName(byteBuffer);
            room.mCleanState = byteBuffer.get();
            room.mX = byteBuffer.getFloat();
            room.mY = byteBuffer.getFloat();
            mCleanRoomList.add(room);
        }
        mRoomCleanPlanNumber = byteBuffer.getInt();
        for (int i = 0; i < mRoomCleanPlanNumber; i++) {
            // Java evaluates arguments left to right, so the plan id is read before its 32-byte
            // name, matching the layout.
            RoomCleanPlan plan = new RoomCleanPlan(byteBuffer.getInt(), readName(byteBuffer));
            // This room count is local: the plan keeps only the list, whose size equals the count
            // once the loop ends.
            int roomCount = byteBuffer.getInt();
            for (int j = 0; j < roomCount; j++) {
                RoomCleanPlan.CleanRoomInfo info = new RoomCleanPlan.CleanRoomInfo();
                info.mRoomId = byteBuffer.get();
                info.mCleanType = byteBuffer.get();
                plan.mCleanRoomList.add(info);
            }
            // The wall list follows each plan's rooms directly; AreaListInfo reads from the
            // current position, so the next plan starts wherever it stops.
            plan.mWallListInfo = new AreaListInfo(byteBuffer);
            mRoomCleanPlanList.add(plan);
        }
    }

    /**
     * Takes exactly NAME_LENGTH bytes whatever the text length, so the field after a name stays
     * aligned; turning those bytes into a String is left to ByteUtils.byteToStr. Package-private
     * and static so other parsers in this package can share it.
     */
    static String readName(ByteBuffer byteBuffer) {
        byte[] name = new byte[NAME_LENGTH];
        byteBuffer.get(name, 0, name.length);
        return ByteUtils.byteToStr(name);
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getCurrentCleanPlanId() {
        return mCurrentCleanPlanId;
    }

    public void setmCleanMapNumber(byte mCleanMapNumber) {
        this.mCleanMapNumber = mCleanMapNumber;
    }

    public List<MapInfo> getMapList() {
        return mMapList;
    }

    public void setmMapList(List<MapInfo> mMapList) {
        this.mMapList = mMapList;
    }

    public int getCleanRoomNumber() {
        return mCleanRoomNumber;
    }

    public void setmCleanRoomNumber(int mCleanRoomNumber) {
        this.mCleanRoomNumber = mCleanRoomNumber;
    }

    public List<CleanRoom> getCleanRoomList() {
        return mCleanRoomList;
    }

    public void setmCleanRoomList(List<CleanRoom> mCleanRoomList) {
        this.mCleanRoomList = mCleanRoomList;
    }

    public List<RoomCleanPlan> getRoomCleanPlanList() {
        return mRoomCleanPlanList;
    }

    @Override
    public String toString() {
        return "CleanPlanInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mCurrentCleanPlanId=" + mCurrentCleanPlanId +
                ", mMapList=" + mMapList +
                ", mCleanRoomList=" + mCleanRoomList +
                ", mRoomCleanPlanList=" + mRoomCleanPlanList +
                '}';
    }

    /**
     * A map's head id and name come from the record; mTaskId is not part of it and is only set
     * through setTaskId.
     */
    public static class MapInfo implements Serializable {
        int mMapHeadId;
        String mMapName;
        long mTaskId;

        public int getMapHeadId() {
            return mMapHeadId;
        }

        public void setmMapHeadId(int mMapHeadId) {
            this.mMapHeadId = mMapHeadId;
        }

        public String getMapName() {
            return mMapName;
        }

        public void setMapName(String mapName) {
            this.mMapName = mapName;
        }

        /**
         * Narrows the stored long to int, keeping only its low 32 bits: a task id of 4294967297
         * comes back as 1.
         */
        public int getTaskId() {
            return (int) mTaskId;
        }

        public void setTaskId(long taskId) {
            this.mTaskId = taskId;
        }

        @Override
        public String toString() {
            return "MapInfo{" + "mMapHeadId=" + mMapHeadId + ", mMapName='" + mMapName + '\'' + '}';
        }
    }

    /**
     * mRoomId, mCleanName, mCleanState, mX and mY come from the record; mEnable, mMaterialId,
     * mRoomTypeId and the link list start as false, 0, 0 and empty, and change only through their
     * setters or by editing the returned list.
     */
    public static class CleanRoom implements Serializable {
        byte mRoomId;
        String mCleanName;
        byte mCleanState;
        boolean mEnable;
        int mMaterialId;
        int mRoomTypeId;
        float mX;
        float mY;
        // rooms this one links to (room link section / room matrix), refilled in place
        List<Byte> mLinkRoomList = new ArrayList<>();

        public byte getRoomId() {
            return mRoomId;
        }

        public void setRoomId(byte roomId) {
            this.mRoomId = roomId;
        }

        public String getCleanName() {
            return mCleanName;
        }

        public void setCleanName(String cleanName) {
            this.mCleanName = cleanName;
        }

        public byte getCleanState() {
            return mCleanState;
        }

        public void setCleanState(byte cleanState) {
            this.mCleanState = cleanState;
        }

        public boolean getEnable() {
            return mEnable;
        }

        public void setEnable(boolean enable) {
            this.mEnable = enable;
        }

        /**
         * Returns the list itself, not a copy, so callers add and clear link room ids directly on
         * this room.
         */
        public List<Byte> getLinkRoomList() {
            return mLinkRoomList;
        }

        public int getMaterialId() {
            return mMaterialId;
        }

        public void setMaterialId(int materialId) {
            this.mMaterialId = materialId;
        }

        public int getRoomTypeId() {
            return mRoomTypeId;
        }

        public void setRoomTypeId(int roomTypeId) {
            this.mRoomTypeId = roomTypeId;
        }

        public float getX() {
            return mX;
        }

        public void setmX(float mX) {
            this.mX = mX;
        }

        public float getY() {
            return mY;
        }

        public void setmY(float mY) {
            this.mY = mY;
        }

        @Override
        public String toString() {
            return "CleanRoom{" + "mRoomId=" + mRoomId + ", mCleanName='" + mCleanName + '\'' +
                    ", mCleanState=" + mCleanState + ", mEnable=" + mEnable + ", mX=" + mX + ", mY=" + mY + '}';
        }
    }

    /**
     * One saved plan: the rooms it cleans, each with a clean type, and its own virtual walls. The
     * public constructor leaves mWallListInfo null; the parser assigns it after reading the rooms.
     */
    public static class RoomCleanPlan implements Serializable {
        int mRoomCleanPlanId;
        String mPlanName;
        List<CleanRoomInfo> mCleanRoomList = new ArrayList<>();
        AreaListInfo mWallListInfo;

        public RoomCleanPlan(int roomCleanPlanId, String planName) {
            this.mRoomCleanPlanId = roomCleanPlanId;
            this.mPlanName = planName;
        }

        public int getRoomCleanPlanId() {
            return mRoomCleanPlanId;
        }

        public String getPlanName() {
            return mPlanName;
        }

        public List<CleanRoomInfo> getCleanRoomList() {
            return mCleanRoomList;
        }

        public AreaListInfo getWallListInfo() {
            return mWallListInfo;
        }

        /**
         * Leaves the wall list out of the text.
         */
        @Override
        public String toString() {
            return "RoomCleanPlan{" + "mRoomCleanPlanId=" + mRoomCleanPlanId + ", mPlanName='" + mPlanName + '\'' +
                    ", mCleanRoomList=" + mCleanRoomList + '}';
        }

        public static class CleanRoomInfo implements Serializable {
            byte mRoomId;
            byte mCleanType;

            public byte getRoomId() {
                return mRoomId;
            }

            /**
             * Widens the stored signed byte, so a raw 0xFF clean type returns -1.
             */
            public int getCleanType() {
                return mCleanType;
            }

            @Override
            public String toString() {
                return "CleanRoomInfo{" + "mRoomId=" + mRoomId + ", mCleanType=" + mCleanType + '}';
            }
        }
    }
}
