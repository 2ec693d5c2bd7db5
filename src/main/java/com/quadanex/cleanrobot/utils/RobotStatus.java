/*
 * Keeps one lazily created shared snapshot of the robot's reported state. update copies the values
 * from a DeviceCurrentStatus into that shared instance, and description formats part of them as
 * multi-line text for display.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.robotsdk.conn.DeviceCurrentStatus;

public class RobotStatus {

    /**
     * Created on the first getInstance call; it is public, so any code can read or replace it.
     */
    public static RobotStatus sInstance;
    /**
     * Raw mode code kept alongside the enum converted from it.
     */
    private int workModeT = -1;
    public int did;
    public int map_head_id;
    public int battery;
    public int preferType;
    public int chargeStatus;
    public int type;
    public int faultCode;
    public int cleanPreference;
    public int station_act;
    public int back_to_wash;
    public int repeatClean;
    public int cleanTime;
    public int cleanSize;
    public int waterLevel;
    public int dustBox_type;
    public int mop_type;
    public String control;
    public int sweep_or_mopping;
    public int areaCleanFlag;
    public int taskId;
    /**
     * Holds WorkMode.DEFAULT until the first update.
     */
    public WorkMode workMode = WorkMode.DEFAULT;
    public String systemVersion;

    public static RobotStatus getInstance() {
        if (sInstance == null) {
            sInstance = new RobotStatus();
        }
        return sInstance;
    }

    /**
     * Writes go to the instance returned by getInstance, not to the receiver, so calling update on
     * any RobotStatus object changes the shared one. systemVersion is not set here and keeps its
     * previous value.
     */
    public void update(DeviceCurrentStatus deviceCurrent) {
        getInstance().did = deviceCurrent.getDid();
        getInstance().map_head_id = deviceCurrent.getMap_head_id();
        getInstance().areaCleanFlag = deviceCurrent.getAreaCleanFlag();
        getInstance().workModeT = deviceCurrent.getWorkMode();
        getInstance().workMode = WorkMode.valueOf(deviceCurrent.getWorkMode());
        getInstance().battery = deviceCurrent.getBattary();
        getInstance().preferType = deviceCurrent.getPrefer_type();
        getInstance().chargeStatus = deviceCurrent.getChargeStatus();
        getInstance().type = deviceCurrent.getType();
        getInstance().faultCode = deviceCurrent.getFaultCode();
        getInstance().cleanPreference = deviceCurrent.getCleanPerference();
        getInstance().station_act = deviceCurrent.getStation_act();
        getInstance().back_to_wash = deviceCurrent.getBack_to_wash();
        getInstance().repeatClean = deviceCurrent.getRepeatClean();
        getInstance().cleanTime = deviceCurrent.getCleanTime();
        getInstance().cleanSize = deviceCurrent.getCleanSize();
        getInstance().waterLevel = deviceCurrent.getWaterlevel();
        getInstance().dustBox_type = deviceCurrent.getDustBox_type();
        getInstance().mop_type = deviceCurrent.getMop_type();
        getInstance().control = deviceCurrent.getController();
        getInstance().taskId = deviceCurrent.getTaskId();
        getInstance().sweep_or_mopping = deviceCurrent.getSweep_or_mopping();
    }

    public String description() {
        // Requires AppCache.deviceInfo to be set. Only the nickname, ids, mode, fault, battery,
        // charge, fan, water, dust box and mop values are included.
        String status = AppCache.deviceInfo.getNickname()
                + "\n设备ID:" + did
                + " , mapID" + map_head_id
                + " , taskId" + taskId
                + "\n工作模式:" + workMode + ",错误码:" + faultCode;
        status += "\n电量:" + battery
                + " 充电状态:" + chargeStatus;
        status += "\n 风机:" + cleanPreference + " 水量:" + waterLevel
                + " 尘盒:" + dustBox_type + " 拖布:" + mop_type + "\n";
        return status;
    }
}
