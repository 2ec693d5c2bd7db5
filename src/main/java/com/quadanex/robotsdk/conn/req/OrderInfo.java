/*
 * Holds one scheduled order's settings as eight int fields: enable, repeat, order id, weekday, day
 * time, mode, water and pref. The single constructor takes all eight in that order. toString gives
 * a readable debug line rather than JSON.
 */
package com.quadanex.robotsdk.conn.req;

/**
 * "orderInfo":{
 "enable":1,
 "repeat":0,
 "orderid":14972,
 "weekday":2,
 "day_time":31499,
 "mode":1,
 "water":2,
 "pref":2
 }
 */

public class OrderInfo {
    private int enable;
    private int repeat;
    private int orderid;
    private int weekday;
    private int day_time;
    private int mode;
    private int water;
    private int pref;

    /**
     * The argument order matches the field order. All eight are ints, so swapping two arguments
     * compiles without error; callers must keep the sequence enable, repeat, orderid, weekday,
     * day_time, mode, water, pref.
     */
    public OrderInfo(int enable, int repeat, int orderid, int weekday, int day_time, int mode, int water, int pref) {
        this.enable = enable;
        this.repeat = repeat;
        this.orderid = orderid;
        this.weekday = weekday;
        this.day_time = day_time;
        this.mode = mode;
        this.water = water;
        this.pref = pref;
    }

    @Override
    public String toString() {
        // For the values in the example above this prints OrderInfo{enable=1, repeat=0,
        // orderid=14972, weekday=2, day_time=31499, mode=1, water=2, pref=2}.
        return "OrderInfo{" +
                "enable=" + enable +
                ", repeat=" + repeat +
                ", orderid=" + orderid +
                ", weekday=" + weekday +
                ", day_time=" + day_time +
                ", mode=" + mode +
                ", water=" + water +
                ", pref=" + pref +
                '}';
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getDay_time() {
        return day_time;
    }

    public void setDay_time(int day_time) {
        this.day_time = day_time;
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
}
