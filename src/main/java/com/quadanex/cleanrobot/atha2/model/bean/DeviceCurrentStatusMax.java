/*
 * Carries a device status reply for ModeCheckCommonMax as a serializable BaseRsp subclass with
 * plain getters and setters. Its fields mirror DeviceCurrentStatus, but map_head_id is a long.
 * workMode starts at -1 until it is set, while the other int fields default to 0.
 * ModeCheckCommonMax reads the work mode, charge status and fault code in isShowWallCheck and the
 * work mode alone in its area and room checks.
 */
package com.quadanex.cleanrobot.atha2.model.bean;

import com.quadanex.robotsdk.conn.rsp.BaseRsp;

import java.io.Serializable;

public class DeviceCurrentStatusMax extends BaseRsp implements Serializable {
    /***
     * workMode
     */
    private int workMode = -1;

    /***
     * battary
     */
    private int battary;
    /***
     * chargeStatus
     */
    private int chargeStatus;//1正在充电

    private int type;
    //故障代码
    private int faultCode;
    //清扫偏好
    private int cleanPerference;
    //重复次数
    private int repeatClean;
    //清扫时间
    private int cleanTime;
    //清扫面积
    private int cleanSize;

    /**
     * Accessed only as getController and setController.
     */
    private String control;

    //当前地图使用的机器
    private long map_head_id;


    //节点设备信息
    private int areaCleanFlag;
    private int waterlevel;
    private int dustBox_type;
    private int mop_type;


    public long getMap_head_id() {
        return map_head_id;
    }

    public void setMap_head_id(long map_head_id) {
        this.map_head_id = map_head_id;
    }

    public int getAreaCleanFlag() {
        return areaCleanFlag;
    }

    public void setAreaCleanFlag(int areaCleanFlag) {
        this.areaCleanFlag = areaCleanFlag;
    }

    /**
     * Returns -1 until setWorkMode is called.
     */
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

    public void setController(String control) {
        this.control = control;
    }
}
