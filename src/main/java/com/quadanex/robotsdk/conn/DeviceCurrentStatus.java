/*
 * Holds one snapshot of the robot's reported state as plain fields, and can be printed through
 * toString for logging. Each field has a getter and setter that store and return the value
 * unchanged. It extends BaseRsp and is Serializable, so it can be passed where either type is
 * expected. No method checks ranges or combines fields; the meaning of each code comes from the
 * note beside its field.
 */
package com.quadanex.robotsdk.conn;

import com.quadanex.robotsdk.conn.rsp.BaseRsp;

import java.io.Serializable;

public class DeviceCurrentStatus extends BaseRsp implements Serializable {
    private int map_head_id;

    //是否区域清扫中,1:清扫中，其他:未清扫
    private int areaCleanFlag;

    //工作模式,0:待机模式,1:清扫模式,2:休眠模式,默认为-1
    private int workMode = -1;

    //当前电量 0~100
    private int battary;

    //充电状态，0：正常，1: 充电中，2:充电完成
    private int chargeStatus;

    //调试模式下 小车启动方式
    private int type;

    //故障码
    private int faultCode;

    //推荐类型 1小方 2大方 3小圆 4大圆 5左弓 6右弓 0 无清扫
    private int cleanPerference;

    //0 单次 1循环（连续）
    private int repeatClean;

    //预设清扫时间 单位：分钟
    private int cleanTime;

    //预设清扫面积 单位：平方米
    private int cleanSize;

    //水位
    private int waterlevel;

    //集尘盒状态
    private int dustBox_type;

    //拖布状态
    private int mop_type;

    //用于判断控制方式
    private String control;

    private int taskId;

    private int dust_action;

    private int prefer_type;

    private int charge_station_type;

    private int clean_action;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    private int sweep_or_mopping;

    private int station_act;

    private int back_to_wash;

    @Override
    public String toString() {
        // Prints every field declared in this class, with control in single quotes. The last three
        // appear in a different order from their declarations, and no BaseRsp state is included.
        return "DeviceCurrentStatus{" +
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
                ", taskId=" + taskId +
                ", dust_action=" + dust_action +
                ", prefer_type=" + prefer_type +
                ", charge_station_type=" + charge_station_type +
                ", clean_action=" + clean_action +
                ", station_act=" + station_act +
                ", back_to_wash=" + back_to_wash +
                ", sweep_or_mopping=" + sweep_or_mopping +
                '}';
    }

    public int getBack_to_wash() {
        return back_to_wash;
    }

    public void setBack_to_wash(int back_to_wash) {
        this.back_to_wash = back_to_wash;
    }

    public int getStation_act() {
        return station_act;
    }

    public void setStation_act(int station_act) {
        this.station_act = station_act;
    }

    public int getClean_action() {
        return clean_action;
    }

    public void setClean_action(int clean_action) {
        this.clean_action = clean_action;
    }

    public int getCharge_station_type() {
        return charge_station_type;
    }

    public void setCharge_station_type(int charge_station_type) {
        this.charge_station_type = charge_station_type;
    }

    public int getPrefer_type() {
        return prefer_type;
    }

    public void setPrefer_type(int prefer_type) {
        this.prefer_type = prefer_type;
    }

    public int getDust_action() {
        return dust_action;
    }

    public void setDust_action(int dust_action) {
        this.dust_action = dust_action;
    }

    public int getSweep_or_mopping() {
        return sweep_or_mopping;
    }

    public void setSweep_or_mopping(int sweep_or_mopping) {
        this.sweep_or_mopping = sweep_or_mopping;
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

    /**
     * Returns -1 until setWorkMode is called, so a new object is not mistaken for standby mode 0.
     * Every other int field here starts at 0, which for several of them is also a valid reported
     * code.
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

    /**
     * Stores the value as given; the 0 to 100 range is kept only by whoever supplies the data.
     */
    public void setBattary(int battary) {
        this.battary = battary;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    /**
     * A new object reads 0, the normal state, before any status has been set.
     */
    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    /**
     * 调试模式下 小车启动方式
     * 0 ：正常，默认
     * 1: 通过按键启动
     * 2：通过APP唤醒启动
     */
    public int getType() {
        return type;
    }

    /**
     * Expects 0, 1 or 2 as listed on getType; 0 is both the normal start and the default of a new
     * object.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 故障码
     */
    public int getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(int faultCode) {
        this.faultCode = faultCode;
    }

    public int getCleanPerference() {
        return cleanPerference;
    }

    /**
     * Uses the shape codes 1 to 6 noted at the field; 0 means no cleaning, which is also what a
     * new object holds.
     */
    public void setCleanPerference(int cleanPerference) {
        this.cleanPerference = cleanPerference;
    }

    public int getRepeatClean() {
        return repeatClean;
    }

    /**
     * 0 is a single run and 1 a continuous loop, so a new object defaults to a single run.
     */
    public void setRepeatClean(int repeatClean) {
        this.repeatClean = repeatClean;
    }

    public int getCleanTime() {
        return cleanTime;
    }

    /**
     * Minutes, so 90 means an hour and a half.
     */
    public void setCleanTime(int cleanTime) {
        this.cleanTime = cleanTime;
    }

    public int getCleanSize() {
        return cleanSize;
    }

    /**
     * Square metres, stored as a whole number.
     */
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
     * These accessors are named Controller, while the field and the toString label are both
     * control.
     */
    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }
}
