/*
 * Holds one cleaning-history record: task id, start and end times, area, rate, mode settings, and
 * map and plan names and ids. A flag field takes FLAG_INFO or FLAG_TITLE, and an instance can also
 * carry a list of further HistoryInfo objects. Plain getters and setters expose each field.
 * Parcelable support writes and reads thirteen fields in one fixed order. Java serialization
 * covers every field, including flag, the two time strings and the nested list.
 */
package com.quadanex.cleanrobot.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Summary information of historical cleaning data
 */
public class HistoryInfo implements Parcelable, Serializable {

    /**
     * The two values for flag. Nothing in this class checks that flag holds one of them.
     */
    public static final int FLAG_INFO = 0;
    public static final int FLAG_TITLE = 1;
    private long taskId;
    private long beginTime;
    private long endTime;
    private int totalArea;
    private int cleanRate;
    private int cleanType;
    /**
     * The capitalized field name is kept as is; getStatus and setStatus are its accessors.
     */
    private int Status;
    private int ecoMode;
    private int repeatClean;
    private int waterLevel;
    private String mapName;
    private int mapId;
    private String planName;
    /**
     * These two text fields are not parceled, so both are null on an instance built by
     * createFromParcel.
     */
    private String titleTime;
    private String dataTime;
    /**
     * Starts as FLAG_INFO. It is not written to a Parcel, so an unparceled instance is FLAG_INFO
     * again whatever the sender held.
     */
    private int flag = FLAG_INFO;
    /**
     * Nested records of the same type. It is null until setInfoList is called. It is not parceled,
     * so it is null after unparceling, though Java serialization keeps it.
     */
    private ArrayList<HistoryInfo> infoList;

    public HistoryInfo() {
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public int getCleanRate() {
        return cleanRate;
    }

    public void setCleanRate(int cleanRate) {
        this.cleanRate = cleanRate;
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getTotalArea() {
        return totalArea;
    }

    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }

    public int getEcoMode() {
        return ecoMode;
    }

    public void setEcoMode(int ecoMode) {
        this.ecoMode = ecoMode;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ArrayList<HistoryInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<HistoryInfo> infoList) {
        this.infoList = infoList;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    @Override
    public String toString() {
        // Prints only the parceled fields; titleTime, dataTime, flag and infoList do not appear.
        return "HistoryInfo{" +
                "taskId=" + taskId +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", totalArea=" + totalArea +
                ", cleanRate=" + cleanRate +
                ", cleanType=" + cleanType +
                ", Status=" + Status +
                ", ecoMode=" + ecoMode +
                ", repeatClean=" + repeatClean +
                ", waterLevel=" + waterLevel +
                ", mapId=" + mapId +
                ", mapName='" + mapName + '\'' +
                ", planName='" + planName + '\'' +
                '}';
    }

    /**
     * Rebuilds the record by reading fields in exactly the order writeToParcel writes them: three
     * longs, eight ints, then two strings. Parcel values carry no names, so reordering or adding a
     * field on one side without the other shifts every later read.
     */
    public HistoryInfo(Parcel in) {
        taskId = in.readLong();
        beginTime = in.readLong();
        endTime = in.readLong();
        totalArea = in.readInt();
        cleanRate = in.readInt();
        cleanType = in.readInt();
        Status = in.readInt();
        ecoMode = in.readInt();
        repeatClean = in.readInt();
        waterLevel = in.readInt();
        mapId = in.readInt();
        mapName = in.readString();
        planName = in.readString();
    }

    /**
     * The Android Parcelable contract looks up this factory by its exact public static name to
     * rebuild instances and arrays.
     */
    public static final Creator<HistoryInfo> CREATOR = new Creator<HistoryInfo>() {
        @Override
        public HistoryInfo createFromParcel(Parcel in) {
            return new HistoryInfo(in);
        }

        @Override
        public HistoryInfo[] newArray(int size) {
            return new HistoryInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same thirteen fields in the order the Parcel constructor reads them. Any change
     * here must be mirrored there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(totalArea);
        dest.writeInt(cleanRate);
        dest.writeInt(cleanType);
        dest.writeInt(Status);
        dest.writeInt(ecoMode);
        dest.writeInt(repeatClean);
        dest.writeInt(waterLevel);
        dest.writeInt(mapId);
        // writeString accepts null and readString gives null back, so an unset name comes through
        // the round trip as null.
        dest.writeString(mapName);
        dest.writeString(planName);
    }
}
