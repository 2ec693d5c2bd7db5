/*
 * Holds a pushed status message as ten int fields, a control string and a float area, each with a
 * getter and setter. Its hand-written toString prints control and devid first and the rest in
 * field order. The class is Serializable.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class PushStatusData implements Serializable {

    private int result;
    /**
     * This field is accessed through getController and setController, so code and printed output
     * use different names for the same value.
     */
    private String control;
    private int voice;
    private int direct;
    private int mode;
    private int water;
    private int pref;
    private int fault;
    /**
     * battary has the same spelling as in the status reply and is also stored as a plain int with
     * no range check.
     */
    private int battary;
    private int devid;
    /**
     * time is an int the class never converts; it is returned exactly as set.
     */
    private int time;
    /**
     * area is the only float; Java prints it with at least one decimal, so an area of 3 appears as
     * area=3.0 and 12.5 as area=12.5.
     */
    private float area;

    @Override
    public String toString() {
        // A control that was never set prints as control='null', quotes included.
        return "PushStatusData{" +
                "control='" + control + '\'' +
                ", devid=" + devid +
                ", result=" + result +
                ", voice=" + voice +
                ", direct=" + direct +
                ", mode=" + mode +
                ", water=" + water +
                ", pref=" + pref +
                ", fault=" + fault +
                ", battary=" + battary +
                ", time=" + time +
                ", area=" + area +
                '}';
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public int getPref() {
        return pref;
    }

    public void setPref(int pref) {
        this.pref = pref;
    }

    public int getFault() {
        return fault;
    }

    public void setFault(int fault) {
        this.fault = fault;
    }

    public int getBattary() {
        return battary;
    }

    public void setBattary(int battary) {
        this.battary = battary;
    }

    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getArea() {
        return area;
    }

    public void setArea(float area) {
        this.area = area;
    }
}
