package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

/**
 * The reply to a robot look-up while adding a robot: {"code":0,"result":DeviceInfo}.
 */
public class ConfigRobotInfo implements Serializable {

    /**
     * Read only by toString; there is no getter.
     */
    private int code;
    private DeviceInfo result;

    /**
     * Null when the reply has no result.
     */
    public DeviceInfo getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ConfigRobotInfo{" +
                "code=" + code +
                ", result=" + result +
                '}';
    }
}
