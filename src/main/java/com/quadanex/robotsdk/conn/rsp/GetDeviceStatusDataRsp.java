/*
 * Holds one device status reply as plain fields: a control string and fourteen int fields, each
 * with a getter and setter that store values without checks. toString turns the whole object into
 * JSON through Gson, so the field names, not the accessor names, become the keys. Unlike most of
 * the neighbouring reply types, it does not implement Serializable.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

public class GetDeviceStatusDataRsp {

    /**
     * This is the only reference-typed field, so it is the only one that can be null. It is read
     * and written through getController and setController, not through a getControl pair.
     */
    private String control;
    /**
     * Every int field here starts at 0, so a value that was never set cannot be told apart from a
     * real 0.
     */
    private int workMode;
    private int battary;
    private int chargeStatus;
    private int faultCode;
    private int type;
    private int cleanPerference;
    private int repeatClean;
    private int areaCleanFlag;
    private int cleanTime;
    private int cleanSize;
    private int waterlevel;
    private int mop_type;
    private int dustBox_type;
    private int map_head_id;

    @Override
    public String toString() {
        // A new Gson is built on each call. Gson leaves out null fields by default, so with
        // control unset the JSON has no "control" key at all, while each int key is always
        // present, for example "battary":0.
        return new Gson().toJson(this);
    }

    public int getMap_head_id() {
        return map_head_id;
    }

    public void setMap_head_id(int map_head_id) {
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

    /**
     * The accessor name differs from the field, so the JSON from toString uses the key "control"
     * while callers use getController.
     */
    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }
}
