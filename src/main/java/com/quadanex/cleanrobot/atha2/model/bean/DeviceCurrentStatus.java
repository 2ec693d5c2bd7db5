/*
 * Carries a device status reply as a serializable BaseRsp subclass with plain getters and setters.
 * ModeCheckCommon reads its work mode, charge status and fault code to decide which map controls
 * and edit dialogs to show. workMode starts at -1 rather than 0 until it is set, while the other
 * int fields default to 0. The control string is reached through getController and setController
 * rather than by its field name.
 */
package com.quadanex.cleanrobot.atha2.model.bean;

import com.quadanex.robotsdk.conn.rsp.BaseRsp;

import java.io.Serializable;

public class DeviceCurrentStatus extends BaseRsp implements Serializable {

    /***
     * 设备当前的模式
     */
    private int workMode = -1;
    /***
     * 设备当前的电量
     */
    private int battary;
    /***
     * 充电标志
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
    private int map_head_id;


    //节点设备信息
    private int areaCleanFlag;
    private int waterlevel;
    private int dustBox_type;
    private int mop_type;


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

    public int getType() {
        return type;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public void setBattary(int battary) {
        this.battary = battary;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFaultCode(int faultCode) {
        this.faultCode = faultCode;
    }

    public int getBattary() {
        return battary;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getFaultCode() {
        return faultCode;
    }

    /**
     * Returns -1 until setWorkMode is called, which the DeviceModes membership tests then see as
     * the mode.
     */
    public int getWorkMode() {
        return workMode;
    }
    public void setCleanPerference(int cleanPerference) {
        this.cleanPerference = cleanPerference;
    }
    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }
    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }
    public void setCleanSize(int cleanSize) {
        this.cleanSize = cleanSize;
    }
    public void setWaterlevel(int waterlevel) {
        this.waterlevel = waterlevel;
    }
    public void setDustBox_type(int dustBox_type) {
        this.dustBox_type = dustBox_type;
    }

    public void setMop_type(int mop_type) {
        this.mop_type = mop_type;
    }
    public int getCleanPerference() {
        return cleanPerference;
    }
    public int getRepeatClean() {
        return repeatClean;
    }
    public int getCleanTime() {
        return cleanTime;
    }
    public int getCleanSize() {
        return cleanSize;
    }
    public int getWaterlevel() {
        return waterlevel;
    }
    public int getDustBox_type() {
        return dustBox_type;
    }
    public int getMop_type() {
        return mop_type;
    }
    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }
}
