/*
 * Holds a preferences response as plain fields, each set and read through its own getter and
 * setter, with did inherited from BaseRsp; nothing is computed here.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class AllPreferenceRsp extends BaseRsp implements Serializable {

    /**
     * control is a free string carried alongside the numeric fields, and no check is made on its
     * value.
     */
    private String control;
    private int is_open;
    private int begin_time;
    private int end_time;
    private int deviceTime;
    /**
     * deviceTimezone is the only long field; the other numeric fields are int and read 0 until
     * set.
     */
    private long deviceTimezone;
    private int autoUpgrade;
    /**
     * Keeps 0 until setResult is called, unlike CommPush, whose result starts at -1.
     */
    private int result;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(int deviceTime) {
        this.deviceTime = deviceTime;
    }

    public long getDeviceTimezone() {
        return deviceTimezone;
    }

    public void setDeviceTimezone(long deviceTimezone) {
        this.deviceTimezone = deviceTimezone;
    }

    public int getAutoUpgrade() {
        return autoUpgrade;
    }

    public void setAutoUpgrade(int autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
