/*
 * Decodes the house-and-map record from a ByteBuffer: each House gets its id, name and the Map
 * entries that follow it, read in order from the buffer's current position. Names go through
 * CleanPlanInfo.readName, so each takes a fixed 32 bytes. The nested class Map hides java.util.Map
 * inside this file, so any use of the standard interface here needs its full name.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Houses and the maps each holds. Binary layout: map head id, house count (ints), per house {id
 * (int), 32-byte name, map count (int), that many {map id (int), 32-byte name}}, then a checksum
 * int that must be 0.
 */
public class HouseLinkInfo {

    int mMapHeadId;
    int mHouseCount;
    List<House> mHouseList = new ArrayList<>();
    int mCheckSum;

    public HouseLinkInfo() {
    }

    /**
     * Reads in the buffer's own byte order; counts of zero or below give empty lists, and a short
     * buffer throws BufferUnderflowException.
     */
    public HouseLinkInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mHouseCount = byteBuffer.getInt();
        for (int i = 0; i < mHouseCount; i++) {
            House house = new House();
            house.setId(byteBuffer.getInt());
            house.setHouseName(CleanPlanInfo.readName(byteBuffer));
            // The map count is stored on the house before the loop because the loop bound reads it
            // back from that field.
            house.setMapCount(byteBuffer.getInt());
            for (int j = 0; j < house.mMapCount; j++) {
                Map map = new Map();
                map.setMapId(byteBuffer.getInt());
                map.setMapName(CleanPlanInfo.readName(byteBuffer));
                house.mMapList.add(map);
            }
            mHouseList.add(house);
        }
        mCheckSum = byteBuffer.getInt();
    }

    public int getCheckSum() {
        return mCheckSum;
    }

    /**
     * Changes only the stored count; the house list is untouched, and toString prints the list,
     * not this count.
     */
    public void setHouseCount(int houseCount) {
        this.mHouseCount = houseCount;
    }

    public List<House> getHouseList() {
        return mHouseList;
    }

    public void setHouseList(List<House> houseList) {
        this.mHouseList = houseList;
    }

    @Override
    public String toString() {
        return "HouseLinkInfo{" + "mMapHeadId=" + mMapHeadId + ", mHouseList=" + mHouseList +
                ", mCheckSum=" + mCheckSum + '}';
    }

    /**
     * A house with its maps; the count field has no getter, so callers size a house by its map
     * list.
     */
    public static class House {
        int mId;
        String mHouseName;
        int mMapCount;
        List<Map> mMapList = new ArrayList<>();

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        public String getHouseName() {
            return mHouseName;
        }

        public void setHouseName(String houseName) {
            this.mHouseName = houseName;
        }

        /**
         * Sets only the count; the map list keeps its entries.
         */
        public void setMapCount(int mapCount) {
            this.mMapCount = mapCount;
        }

        public List<Map> getMapList() {
            return mMapList;
        }

        public void setMapList(List<Map> mapList) {
            this.mMapList = mapList;
        }

        @Override
        public String toString() {
            return "House{" + "mId=" + mId + ", mHouseName='" + mHouseName + '\'' + ", mMapList=" + mMapList + '}';
        }
    }

    public static class Map {
        int mMapId;
        String mMapName;

        public int getMapId() {
            return mMapId;
        }

        public void setMapId(int mapId) {
            this.mMapId = mapId;
        }

        public String getMapName() {
            return mMapName;
        }

        public void setMapName(String mapName) {
            this.mMapName = mapName;
        }

        @Override
        public String toString() {
            return "Map{" + "mMapId=" + mMapId + ", mMapName='" + mMapName + '\'' + '}';
        }
    }
}
