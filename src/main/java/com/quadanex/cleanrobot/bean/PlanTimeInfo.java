/*
 * A serializable model of one timed cleaning plan. It holds enable and repeat values, an order id,
 * a weekday, a time of day, map and plan ids, cleaning settings, and the rooms to clean as
 * RoomInfo entries. compareTo orders plans by day_time alone, so sorting a list of them puts
 * smaller day_time values first. RoomInfo is an inner class, so each room object is tied to a
 * PlanTimeInfo instance.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Raw Comparable, so compareTo takes an Object. See compareTo for how other types are handled.
 */
public class PlanTimeInfo implements Comparable, Serializable {
    private int enable;
    private int repeat;
    private int orderid;
    private int weekday;
    /**
     * The only sort key compareTo uses; its unit is not defined here.
     */
    private int day_time;
    private int mapid;//地图的唯一ID
    private int planid;//方案的唯一ID
    private int cleanmode;
    private int windpower;
    private int waterlevel;
    private int twiceclean;
    /**
     * Null until setRoominfo is called. getRoominfo returns this same list.
     */
    private ArrayList<RoomInfo> roominfo;

    @Override
    public String toString() {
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

    public int getDayTime() {
        return day_time;
    }

    public void setDayTime(int day_time) {
        this.day_time = day_time;
    }

    public int getMapId() {
        return mapid;
    }

    public void setMapId(int mapid) {
        this.mapid = mapid;
    }

    public int getPlanId() {
        return planid;
    }

    public void setPlanId(int planid) {
        this.planid = planid;
    }

    public int getCleanMode() {
        return cleanmode;
    }

    public void setCleanMode(int cleanmode) {
        this.cleanmode = cleanmode;
    }

    public int getWindPower() {
        return windpower;
    }

    public void setWindPower(int windpower) {
        this.windpower = windpower;
    }

    public int getWaterLevel() {
        return waterlevel;
    }

    public void setWaterLevel(int waterlevel) {
        this.waterlevel = waterlevel;
    }

    public int getTwiceClean() {
        return twiceclean;
    }

    public void setTwiceClean(int twiceclean) {
        this.twiceclean = twiceclean;
    }

    public ArrayList<RoomInfo> getRoominfo() {
        return roominfo;
    }

    public void setRoominfo(ArrayList<RoomInfo> roominfoList) {
        this.roominfo = roominfoList;
    }

    /**
     * Compares only day_time, using explicit comparisons rather than subtraction, so large values
     * cannot overflow. For example, 480 against 720 gives -1 and 720 against 480 gives 1. Equal
     * values give 0 even when every other field differs. Because Collections.sort is stable, plans
     * with the same day_time keep their input order.
     */
    @Override
    public int compareTo(Object o) {
        PlanTimeInfo timeInfo = null;
        // instanceof is false for null and for other types. Such an argument skips the cast and
        // reaches the final return 0 instead of throwing.
        if (o instanceof PlanTimeInfo) {
            timeInfo = (PlanTimeInfo) o;
        }
        if (timeInfo != null) {
            if (this.day_time > timeInfo.day_time) {
                return 1;
            } else if (this.day_time == timeInfo.day_time) {
                return 0;
            } else {
                return -1;
            }
        }
        return 0;
    }

    /**
     * An inner class, not a static one. Built as plan.new RoomInfo(id, name), it holds a reference
     * to its PlanTimeInfo, which Java serialization writes with it.
     */
    public class RoomInfo implements Serializable {
        private int room_id;//房间ID
        private String room_name;//房间名字

        /**
         * The only constructor, so every RoomInfo starts with both an id and a name.
         */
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
            // Prints only braces and the two fields, with no class name. Each room in
            // PlanTimeInfo.toString appears in this form.
            return "{" +
                    "room_id=" + room_id +
                    ", room_name='" + room_name + '\'' +
                    '}';
        }
    }
}
