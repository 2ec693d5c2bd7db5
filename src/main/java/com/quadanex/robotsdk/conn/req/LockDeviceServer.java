/*
 * Carries a robot lock command on top of BaseReq: a client type, the lock payload as a
 * DeviceLockReq object, a key string, a single target id and a value string, each exposed through
 * a getter and setter.
 */
package com.quadanex.robotsdk.conn.req;

public class LockDeviceServer extends BaseReq {

    /**
     * clientType : ROBOT
     * data : {"control":"robot_lock","controlledBy":2}
     * k : robot_lock
     * target : 10501
     * v : {"control":"robot_lock","controlledBy":2}
     */

    private String clientType;
    private DeviceLockReq data;
    private String k;
    private int target;
    /**
     * Unlike data, the example above shows this holding the payload as JSON text in a String
     * rather than as an object.
     */
    private String v;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public DeviceLockReq getData() {
        return data;
    }

    public void setData(DeviceLockReq data) {
        this.data = data;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
