/*
 * Holds a reply with a control string, a did int, a list of TaskList entries and a list of MapInfo
 * entries. Each TaskList carries int settings and its own list of RoomInfo, while each MapInfo
 * pairs a map id and name with a list of Planinfo. Nothing in these classes links a TaskList's
 * mapid or planid to a MapInfo or Planinfo, so callers that want names must match the ids
 * themselves. Several accessors are named differently from their fields, such as getOrderId for
 * orderid and getDayTime with setDay_time.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.List;

public class OrderTaskRsp implements Serializable {

    /**
     * This field is reached through getController and setController, not through a getControl
     * pair.
     */
    private String control;
    private int did;
    /**
     * Either list is null until set, and no accessor replaces null with an empty list, so loops
     * over them need a null check.
     */
    private List<TaskList> taskList;
    private List<MapInfo> mapinfo;

    public String getController() {
        return control;
    }

    public void setController(String control) {
        this.control = control;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<TaskList> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskList> taskList) {
        this.taskList = taskList;
    }

    public List<MapInfo> getMapinfo() {
        return mapinfo;
    }

    public void setMapinfo(List<MapInfo> mapinfo) {
        this.mapinfo = mapinfo;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    /**
     * Every int field starts at 0 and the class imposes no range, so each holds whatever was last
     * set.
     */
    public static class TaskList implements Serializable {
        private int enable;
        private int repeat;
        private int orderid;
        /**
         * weekday is a plain int; the class neither splits it into parts nor checks its range.
         */
        private int weekday;
        private int day_time;
        private int mapid;
        private int planid;
        private int cleanmode;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        private List<RoomInfo> roominfo;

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

        /**
         * The setter keeps the underscore field name while the getter is getDayTime, so bean tools
         * that pair get and set by name treat them as two separate properties, dayTime and
         * day_time.
         */
        public void setDay_time(int day_time) {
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

        public List<RoomInfo> getRoomInfo() {
            return roominfo;
        }

        public void setRoomInfo(List<RoomInfo> roominfo) {
            this.roominfo = roominfo;
        }

        @Override
        public String toString() {
            // roominfo is printed through List.toString, and RoomInfo has no toString of its own.
            // Each entry therefore shows as
            // com.quadanex.robotsdk.conn.rsp.OrderTaskRsp$TaskList$RoomInfo@ followed by a hex
            // hash, and a null list prints roominfo=null.
            return "TaskList{" +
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
         * Holds roomid and roomname, which stay 0 and null when not set.
         */
        public static class RoomInfo implements Serializable {

            private int roomid;
            private String roomname;

            public int getRoomid() {
                return roomid;
            }

            public void setRoomid(int roomid) {
                this.roomid = roomid;
            }

            public String getRoomname() {
                return roomname;
            }

            public void setRoomname(String roomname) {
                this.roomname = roomname;
            }

        }
    }

    /**
     * This mapid is an int like TaskList's mapid, so the two can be compared directly with ==.
     */
    public static class MapInfo implements Serializable {

        private int mapid;
        private String mapname;
        private List<Planinfo> planinfo;

        public int getMapId() {
            return mapid;
        }

        public void setMapId(int mapid) {
            this.mapid = mapid;
        }

        public String getMapName() {
            return mapname;
        }

        public void setMapName(String mapname) {
            this.mapname = mapname;
        }

        /**
         * The getter is getPlanInfoList while the setter is setPlaninfo, so, as with day_time,
         * bean tools see two separate properties.
         */
        public List<Planinfo> getPlanInfoList() {
            return planinfo;
        }

        public void setPlaninfo(List<Planinfo> planinfo) {
            this.planinfo = planinfo;
        }

        @Override
        public String toString() {
            // Unlike RoomInfo, Planinfo has its own toString, so a map prints in full, e.g.
            // MapInfo{mapid=1, mapname='Home', planinfo=[Planinfo{planid=2, planname='Day'}]}.
            return "MapInfo{" +
                    "mapid=" + mapid +
                    ", mapname='" + mapname + '\'' +
                    ", planinfo=" + planinfo +
                    '}';
        }

        /**
         * This class is static nested, so it can be created on its own with new
         * MapInfo.Planinfo().
         */
        public static class Planinfo implements Serializable {

            private int planid;
            private String planname;

            public int getPlanId() {
                return planid;
            }

            public void setPlanId(int planid) {
                this.planid = planid;
            }

            public String getPlanName() {
                return planname;
            }

            public void setPlanName(String planname) {
                this.planname = planname;
            }

            @Override
            public String toString() {
                return "Planinfo{" +
                        "planid=" + planid +
                        ", planname='" + planname + '\'' +
                        '}';
            }
        }
    }
}
