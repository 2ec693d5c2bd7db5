/*
 * Holds a device upgrade command: sender type, controller, control type, operation and target
 * device codes. toString assembles it into a JSON string by hand rather than through a library.
 * The fields are filled either through the full constructor or through setters after the
 * no-argument constructor.
 */
package com.quadanex.robotsdk.conn.req.bean;

import java.util.Arrays;

public class DeviceUpgardeReq {

    /**
     * ROBOT代表机器人，APP代表app
     */
    private String clientType;

    private String controller;

    /**
     * 控制类型,  0-数量控制   1-文件控制
     */
    private int ctrltype;

    /**
     * 操作   0-查询  1-下载更新文件  2-安装
     */
    private int operation;

    /**
     * 目标设备，3-boot, 4-kernel, 5-recovery, 6-system, 7-audio ,
     * 8-app_control, 9-app_general, 10-mcu_speed, 11-mcu_brush, 12-mcu_custom
     */
    private int[] targets;

    public DeviceUpgardeReq() { }

    public DeviceUpgardeReq(String clientType, String controller, int ctrltype, int operation, int[] targets) {
        this.clientType = clientType;
        this.controller = controller;
        this.ctrltype = ctrltype;
        this.operation = operation;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public int getCtrltype() {
        return ctrltype;
    }

    public void setCtrltype(int ctrltype) {
        this.ctrltype = ctrltype;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // controller, ctrltype and operation are nested under "data", while clientType and targets
        // stay at the top level. Strings are wrapped in quotes as they are, so a null clientType
        // becomes the text "null" in quotes, while a null targets array prints as bare null. For
        // example, "APP", "c", 1, 2 and {3,6} give
        // {"clientType":"APP","data":{"controller":"c","ctrltype":1,"operation":2},"targets":[3,
        // 6]}.
        return "{\"clientType\":\"" + clientType + "\"," +
                "\"data\":{\"controller\":\"" + controller + "\",\"ctrltype\":" + ctrltype + ",\"operation\":" + operation + "}," +
                "\"targets\":" + Arrays.toString(targets) + "}";
    }
}
