/*
 * Holds one sweep record (times, ids, map name, area, water and sweep-or-mop settings, and two
 * image URLs) and moves it between Android components as a Parcel or through Java serialization.
 * The same type also serves as a list row: flag selects an info row or a title row, and a record
 * can carry further records in infoList. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order, because a Parcel stores no field names. CREATOR is the entry
 * point Android uses to rebuild a record.
 */
package com.quadanex.robotsdk.conn.rsp;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class SweepRecord implements Serializable, Parcelable {

    private int beginTime;

    private int cleanPerfer;

    private int cleanType;
    private long createTime;
    private int endTime;

    private int id;

    private int repeatClean;

    private int robotId;

    private int taskId;

    private int mapId;

    private String mapName;//地图名

    private String planName;

    private int totalArea;

    private int waterCtrl;

    private int sweepOrMopping;

    private int sweepSize;
    /**
     * The field initializer runs in both constructors. Since flag is not written to the Parcel, a
     * record rebuilt from one always starts as FLAG_INFO.
     */
    private int flag = FLAG_INFO;//界面绘制标志，0：普通信息，1：标题
    public static final int FLAG_INFO = 0;
    public static final int FLAG_TITLE = 1;
    private int cleanRate;
    private String weekDay;

    private int cleanTime;//打扫时间

    private String titleTime;

    private String dataTime;
    /**
     * Nested records of this same type. Java serialization includes them, but writeToParcel does
     * not write them, so they are absent after a Parcel round trip.
     */
    private ArrayList<SweepRecord> infoList;

    private String sweepMapUrl;

    private String sweepImgUrl;

    public int getSweepOrMopping() {
        return sweepOrMopping;
    }

    public void setSweepOrMopping(int sweepOrMopping) {
        this.sweepOrMopping = sweepOrMopping;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getCleanPerfer() {
        return cleanPerfer;
    }

    public void setCleanPerfer(int cleanPerfer) {
        this.cleanPerfer = cleanPerfer;
    }

    public int getCleanType() {
        // A value above 50 is lowered by 50 and the result is stored back into the field. A raw 53
        // becomes 3, and later calls and writeToParcel then see 3. Values of 50 or less pass
        // through unchanged.
        if(cleanType>50){
            cleanType -= 50;
        }
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getRobotId() {
        return robotId;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public int getCleanRate() {
        return cleanRate;
    }

    public void setCleanRate(int cleanRate) {
        this.cleanRate = cleanRate;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public int getTotalArea() {
        return totalArea;
    }

    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }

    public int getWaterCtrl() {
        return waterCtrl;
    }

    public void setWaterCtrl(int waterCtrl) {
        this.waterCtrl = waterCtrl;
    }

    public int getSweepSize() {
        return sweepSize;
    }

    public void setSweepSize(int sweepSize) {
        this.sweepSize = sweepSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ArrayList<SweepRecord> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<SweepRecord> infoList) {
        this.infoList = infoList;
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

    public String getSweepMapUrl() {
        return sweepMapUrl;
    }

    public void setSweepMapUrl(String sweepMapUrl) {
        this.sweepMapUrl = sweepMapUrl;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public String getSweepImgUrl() {
        return sweepImgUrl;
    }

    public void setSweepImgUrl(String sweepImgUrl) {
        this.sweepImgUrl = sweepImgUrl;
    }

    /**
     * Leaves every field at its default, apart from flag, which starts at FLAG_INFO.
     */
    public SweepRecord() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: 13 ints, one long and four
     * strings, interleaved as listed there. Any reorder or added field must be mirrored on both
     * sides, or later values are read from the wrong positions. planName, flag, cleanRate,
     * cleanTime, titleTime, dataTime and infoList are not read and keep their defaults.
     */
    public SweepRecord(Parcel in) {
        beginTime = in.readInt();
        cleanPerfer = in.readInt();
        cleanType = in.readInt();
        // createTime is the only long. This readLong must pair with the writeLong in
        // writeToParcel, or every later field shifts.
        createTime = in.readLong();
        endTime = in.readInt();
        id = in.readInt();
        repeatClean = in.readInt();
        robotId = in.readInt();
        taskId = in.readInt();
        mapId = in.readInt();
        mapName = in.readString();
        totalArea = in.readInt();
        waterCtrl = in.readInt();
        sweepSize = in.readInt();
        sweepMapUrl = in.readString();
        sweepImgUrl = in.readString();
        weekDay = in.readString();
        sweepOrMopping = in.readInt();
    }

    /**
     * Covers only some fields: cleanRate, cleanTime, weekDay, dataTime and infoList are not
     * printed. It reads cleanType directly rather than through getCleanType, so it shows the
     * stored value.
     */
    @Override
    public String toString() {
        return "{" +
                "flag=" + flag +
                "titleTime="+titleTime+
                "beginTime=" + beginTime +
                ", cleanPerfer=" + cleanPerfer +
                ", cleanType=" + cleanType +
                ", createTime='" + createTime + '\'' +
                ", endTime=" + endTime +
                ", id=" + id +
                ", repeatClean=" + repeatClean +
                ", robotId=" + robotId +
                ", mapId=" + mapId +
                ", mapName=" + mapName +
                ", planName=" + planName +
                ", taskId=" + taskId +
                ", totalArea=" + totalArea +
                ", waterCtrl=" + waterCtrl +
                ", sweepOrMopping=" + sweepOrMopping +
                ", sweepSize='" + sweepSize + '\'' +
                ", sweepMapUrl='" + sweepMapUrl + '\'' +
                ", sweepImgUrl='" + sweepImgUrl + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, the only case that calls for the
     * CONTENTS_FILE_DESCRIPTOR bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags goes unused because no field is itself Parcelable. cleanType is written as stored, so
     * a value above 50 stays above 50 unless getCleanType ran first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(beginTime);
        dest.writeInt(cleanPerfer);
        dest.writeInt(cleanType);
        dest.writeLong(createTime);
        dest.writeInt(endTime);
        dest.writeInt(id);
        dest.writeInt(repeatClean);
        dest.writeInt(robotId);
        dest.writeInt(taskId);
        dest.writeInt(mapId);
        dest.writeString(mapName);
        dest.writeInt(totalArea);
        dest.writeInt(waterCtrl);
        dest.writeInt(sweepSize);
        dest.writeString(sweepMapUrl);
        dest.writeString(sweepImgUrl);
        dest.writeString(weekDay);
        dest.writeInt(sweepOrMopping);
    }

    /**
     * Android finds this public static field by name to rebuild records from a Parcel. newArray
     * lets typed arrays of records be unparcelled.
     */
    public static final Parcelable.Creator<SweepRecord> CREATOR = new Parcelable.Creator<SweepRecord>() {
        @Override
        public SweepRecord createFromParcel(Parcel source) {
            return new SweepRecord(source);
        }

        @Override
        public SweepRecord[] newArray(int size) {
            return new SweepRecord[size];
        }
    };
}
