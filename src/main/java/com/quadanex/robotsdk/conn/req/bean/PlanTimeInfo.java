/*
 * Holds one scheduled cleaning plan: enable flag, repeat, order, weekday, minute of day, map, plan
 * id, modes, suction, water and room settings. Some fields have two accessor pairs under different
 * names that read and write the same field. Plans order by minute of the day, so a sorted list
 * runs from earliest to latest. RoomInfo is an inner class tied to an enclosing plan.
 */
package com.quadanex.robotsdk.conn.req.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comparable is used raw, so compareTo accepts any Object and must check the type itself.
 */
public class PlanTimeInfo implements Comparable, Serializable {

    private int enable;
    private int repeat;
    private int orderid;
    private int weekday;

    /**
     * 一个从0点到橙天到分钟数的数值
     */
    private int day_time;

    //地图id号,为-1时代表：当前地图，N:地图号n
    private int mapid;

    //预约计划唯一id，规则同task id。 app新增任务时，传0代表新的任务，传>0的实际id表示修改已有任务
    private int planid;

    //任务模式 mode： 0：smartclean 1：wallclean 2:spot
    private int cleanmode;

    private int mode;

    //吸力强弱：4:strong 2:middle 3:close
    private int windpower;

    //1:low 2:middle 3:high
    private int waterlevel;

    //0     2次清扫:0 关闭 1 打开
    private int twiceclean;

    //当清扫模式为沿边清扫时，此字段标识是按房间顺序还是按id顺序。==1为按id顺序，==2为按房间顺序
    private ArrayList<RoomInfo> roominfo;

    //智能优先还是区域优先，当清扫模式为 1全局清扫时生效，=1智能优先，=2区域优先
    private int pref;

    //湿度
    private int water;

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

    /**
     * getOrderId and getOrderid, and likewise setOrderId and setOrderid, all act on the same
     * orderid field.
     */
    public int getOrderId() {
        return orderid;
    }

    public void setOrderId(int orderid) {
        this.orderid = orderid;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    /**
     * getDayTime/setDayTime and getDay_time/setDay_time share the single day_time field. For 08:30
     * the value is 8*60+30 = 510.
     */
    public int getDayTime() {
        return day_time;
    }

    public void setDayTime(int day_time) {
        this.day_time = day_time;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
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

    public int getOrderid() {
        return orderid;
    }

    public int getDay_time() {
        return day_time;
    }

    public void setDay_time(int day_time) {
        this.day_time = day_time;
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public int getPlanid() {
        return planid;
    }

    public void setPlanid(int planid) {
        this.planid = planid;
    }

    public int getCleanmode() {
        return cleanmode;
    }

    public void setCleanmode(int cleanmode) {
        this.cleanmode = cleanmode;
    }

    public int getWindpower() {
        return windpower;
    }

    public void setWindpower(int windpower) {
        this.windpower = windpower;
    }

    public int getWaterlevel() {
        return waterlevel;
    }

    public void setWaterlevel(int waterlevel) {
        this.waterlevel = waterlevel;
    }

    public int getTwiceclean() {
        return twiceclean;
    }

    public void setTwiceclean(int twiceclean) {
        this.twiceclean = twiceclean;
    }

    public ArrayList<RoomInfo> getRoominfo() {
        return roominfo;
    }

    public void setRoominfo(ArrayList<RoomInfo> roominfo) {
        this.roominfo = roominfo;
    }

    @Override
    public int compareTo(Object o) {
        // Only day_time takes part in the comparison. Weekday, repeat and orderid are ignored, so
        // a Monday 08:00 plan and a Friday 08:00 plan compare as equal.
        PlanTimeInfo planTimeInfo = null;
        if (o instanceof PlanTimeInfo) {
            planTimeInfo = (PlanTimeInfo) o;
        }
        // A null argument or one of another type falls through to 0, so it counts as equal instead
        // of throwing. For example, this plan at 480 against one at 600 returns -1, against 480
        // returns 0, and against 300 returns 1. Because equal times return 0, a stable sort such
        // as Collections.sort keeps such plans in their original order.
        if (planTimeInfo != null) {
            if (day_time > planTimeInfo.day_time) {
                return 1;
            } else if (day_time == planTimeInfo.day_time) {
                return 0;
            }
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        // Lists every field except mode, pref and water in key=value form, not JSON. roominfo is
        // printed through each RoomInfo's toString.
        return "PlanTimeInfo{" +
                "enable=" + enable +
                ", repeat=" + repeat +
                ", orderid=" + orderid +
                ", weekday=" + weekday +
                ", day_time=" + day_time +
                ", mapid=" + mapid +
                ", planid=" + planid +
                ", cleanmode=" + cleanmode +
                ", windpower=" + windpower +
                ", waterlevel=" + waterlevel +
                ", twiceclean=" + twiceclean +
                ", roominfo=" + roominfo +
                '}';
    }

    /**
     * Pairs a room id with its name. As a non-static inner class it must be created from an
     * existing plan, as plan.new RoomInfo(id, name). Java serialization of it also carries that
     * enclosing plan.
     */
    public class RoomInfo implements Serializable {
        private int room_id;
        private String room_name;

        public RoomInfo(int room_id, String room_name) {
            this.room_id = room_id;
            this.room_name = room_name;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        @Override
        public String toString() {
            // Produces text like {room_id=2, room_name='Kitchen'}. A null name prints as 'null'.
            return "{" +
                    "room_id=" + room_id +
                    ", room_name='" + room_name + '\'' +
                    '}';
        }
    }
}
