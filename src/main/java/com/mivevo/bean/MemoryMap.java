/*
 * Bundles one stored map for the app: its id and byte length, the raw map bytes, user-facing
 * names, objects decoded from those bytes (map head, clean plan, area list, room set) and a drawn
 * thumbnail. It only holds values. Nothing here parses mMapData or keeps the decoded parts in step
 * with it, so whoever sets the bytes must also set the parsed fields. It is Serializable so lists
 * of maps can be written out as Java objects.
 */
package com.mivevo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Set;

/**
 * One map kept in the robot's memory: its id, the raw packet and what was parsed from it.
 */
public class MemoryMap implements Serializable {

    int mMapId;
    /**
     * Given with the id in the two-argument constructor; it is not checked against
     * mMapData.length.
     */
    int mMapLength;
    /**
     * The getter and setter pass the same array reference, so changes to its contents are shared.
     */
    byte[] mMapData;
    String mapName;
    String houseName;
    /**
     * Java serialization writes this field and the three below, so each non-null one must be
     * Serializable at runtime, or writing throws NotSerializableException.
     */
    MapHeadInfo mapHeadInfo;
    CleanPlanInfo cleanPlanInfo;
    AreaListInfo areaListInfo;
    /**
     * Room ids as signed bytes, so an id above 127 appears negative.
     */
    Set<Byte> mRoomSet;
    // drawn thumbnail; lists of maps are Java-serialized, a Bitmap is not
    transient Bitmap bitmap;

    public MemoryMap() {
    }

    /**
     * Leaves data, names and parsed parts null until their setters run.
     */
    public MemoryMap(int mapId, int mapLength) {
        this.mMapId = mapId;
        this.mMapLength = mapLength;
    }

    public int getmMapId() {
        return mMapId;
    }

    public void setmMapId(int mMapId) {
        this.mMapId = mMapId;
    }

    public int getmMapLength() {
        return mMapLength;
    }

    public void setmMapLength(int mMapLength) {
        this.mMapLength = mMapLength;
    }

    public byte[] getmMapData() {
        return mMapData;
    }

    public void setmMapData(byte[] mMapData) {
        this.mMapData = mMapData;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mapHeadInfo;
    }

    public void setMapHeadInfo(MapHeadInfo mapHeadInfo) {
        this.mapHeadInfo = mapHeadInfo;
    }

    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    public void setCleanPlanInfo(CleanPlanInfo cleanPlanInfo) {
        this.cleanPlanInfo = cleanPlanInfo;
    }

    public AreaListInfo getAreaListInfo() {
        return areaListInfo;
    }

    public void setAreaListInfo(AreaListInfo areaListInfo) {
        this.areaListInfo = areaListInfo;
    }

    public Set<Byte> getmRoomSet() {
        return mRoomSet;
    }

    public void setmRoomSet(Set<Byte> mRoomSet) {
        this.mRoomSet = mRoomSet;
    }

    /**
     * Null after deserialization because the field is transient, so the thumbnail has to be drawn
     * again.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "MemoryMap{" +
                "mMapId=" + mMapId +
                ", mMapLength=" + mMapLength +
                ", mapName='" + mapName + '\'' +
                ", houseName='" + houseName + '\'' +
                ", mapHeadInfo=" + mapHeadInfo +
                ", cleanPlanInfo=" + cleanPlanInfo +
                ", areaListInfo=" + areaListInfo +
                ", mRoomSet=" + mRoomSet +
                '}';
    }
}
