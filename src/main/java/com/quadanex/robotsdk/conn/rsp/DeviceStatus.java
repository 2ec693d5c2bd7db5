/*
 * Holds a device status report as plain fields with accessors, and nothing is computed. It extends
 * BaseRsp but hides the inherited did with its own transient field, which changes what getDid
 * returns and what survives serialization. The same status fields appear in
 * DeviceInfo.StatsInfo.MData, and DeviceInfo.Stats decodes its data into this class.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class DeviceStatus extends BaseRsp implements Serializable {

    /**
     * Reachable through both getControl/setControl and getController/setController; both pairs
     * read and write this one field.
     */
    private String control;
    /**
     * A String here, while MData stores map_head_id as a long, so copying between them needs a
     * conversion.
     */
    private String map_head_id;
    private int areaCleanFlag;
    /**
     * Starts at -1, so a status that never sets workMode reads -1, while every other int field
     * reads 0.
     */
    private int workMode = -1;
    private int battary;
    private int chargeStatus;
    private int type;
    private int faultCode;
    private int cleanPerference;
    private int repeatClean;
    private int cleanTime;
    private int cleanSize;
    private int waterlevel;
    private int dustBox_type;
    private int mop_type;

    /**
     * Hides BaseRsp's did. Because it is transient, Java serialization drops it, so it reads 0
     * after deserialization. Gson's default mapping also skips it, so a did in the JSON lands in
     * BaseRsp's private field instead.
     */
    private transient int did;


    public String getMap_head_id() {
        return map_head_id;
    }

    public void setMap_head_id(String map_head_id) {
        this.map_head_id = map_head_id;
    }

    public int getAreaCleanFlag() {
        return areaCleanFlag;
    }

    public void setAreaCleanFlag(int areaCleanFlag) {
        this.areaCleanFlag = areaCleanFlag;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getBattary() {
        return battary;
    }

    public void setBattary(int battary) {
        this.battary = battary;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(int faultCode) {
        this.faultCode = faultCode;
    }

    public int getCleanPerference() {
        return cleanPerference;
    }

    public void setCleanPerference(int cleanPerference) {
        this.cleanPerference = cleanPerference;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public int getCleanSize() {
        return cleanSize;
    }

    public void setCleanSize(int cleanSize) {
        this.cleanSize = cleanSize;
    }

    public int getWaterlevel() {
        return waterlevel;
    }

    public void setWaterlevel(int waterlevel) {
        this.waterlevel = waterlevel;
    }

    public int getDustBox_type() {
        return dustBox_type;
    }

    public void setDustBox_type(int dustBox_type) {
        this.dustBox_type = dustBox_type;
    }

    public int getMop_type() {
        return mop_type;
    }

    public void setMop_type(int mop_type) {
        this.mop_type = mop_type;
    }

    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }


    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    /**
     * These overrides read and write the transient field above, so a new object returns 0 here,
     * not the -1 that BaseRsp starts with.
     */
    @Override
    public int getDid() {
        return did;
    }
    @Override
    public void setDid(int did) {
        this.did = did;
    }
    @Override
    public String toString() {
        // Prints did from the transient field and quotes only control; map_head_id is printed
        // without quotes even though it is a String.
        return "DeviceStatus{" +
                "map_head_id=" + map_head_id +
                ", areaCleanFlag=" + areaCleanFlag +
                ", workMode=" + workMode +
                ", battary=" + battary +
                ", chargeStatus=" + chargeStatus +
                ", type=" + type +
                ", faultCode=" + faultCode +
                ", cleanPerference=" + cleanPerference +
                ", repeatClean=" + repeatClean +
                ", cleanTime=" + cleanTime +
                ", cleanSize=" + cleanSize +
                ", waterlevel=" + waterlevel +
                ", dustBox_type=" + dustBox_type +
                ", mop_type=" + mop_type +
                ", control='" + control + '\'' +
                ", did=" + did +
                '}';
    }
}
