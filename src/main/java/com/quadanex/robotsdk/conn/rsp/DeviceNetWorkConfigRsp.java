/*
 * Holds a device's serial string, MAC string and int type, set through the constructor or the
 * setters. toString renders the object as JSON through Gson, so its output uses devsn, mac and
 * devType as keys.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

public class DeviceNetWorkConfigRsp implements Serializable {
    private String devsn;
    private String mac;
    private int devType;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * The only constructor, so all three values must be supplied.
     */
    public DeviceNetWorkConfigRsp(String devsn, String mac, int devType) {
        this.devsn = devsn;
        this.mac = mac;
        this.devType = devType;
    }

    public String getDevsn() {
        return devsn;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
