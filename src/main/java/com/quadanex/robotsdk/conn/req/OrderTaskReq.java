/*
 * Builds a scheduled cleaning order request and serializes it with Gson into the JSON shape shown
 * above: clientType, a DataBean under "data", and a targets list. DataBean holds the control word,
 * the schedule values, the map and plan ids, the cleaning settings and two room lists. Neither
 * class declares a constructor, so everything is set through setters. Callers fill a DataBean,
 * attach it with setData, set targets, and then call toString to get the JSON text.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * {"clientType":"ROBOT","data":{"control":"orders_control","enable":1,"repeat":0,"orderid":0,"weekday":0,"day_time":0,"mapid":0,"planid":0,"cleanmode":0,"windpower":0,"waterlevel":0,"twiceclean":0,"room_id_list":[0,0,0],"room_name_list":["","",""]},"targets":[20912]}
 */

public class OrderTaskReq implements Serializable {

    @Override
    public String toString() {
        // Gson walks the fields, so the JSON keys are the field names exactly as spelled here;
        // renaming a field such as day_time changes its key in the output. Fields left null, such
        // as targets before setTargets, are left out of the output.
        return new Gson().toJson(this);
    }

    /**
     * clientType : ROBOT
     * data : {"control":"orders_control","enable":1,"repeat":0,"orderid":0,"weekday":0,"day_time":0,"mapid":0,"planid":0,"cleanmode":0,"windpower":0,"waterlevel":0,"twiceclean":0,"room_id_list":[0,0,0],"room_name_list":["","",""]}
     * targets : [20912]
     */

    private String clientType = "ROBOT";
    /**
     * Null until setData is called; until then Gson omits the data key entirely.
     */
    private OrderTaskReq.DataBean data;
    private List<Integer> targets;

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public OrderTaskReq.DataBean getData() {
        return data;
    }

    public void setData(OrderTaskReq.DataBean data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    /**
     * Serializable like its outer class, so an OrderTaskReq holding one can be written with Java
     * serialization. The List fields rely on their runtime list type also being serializable.
     */
    public static class DataBean implements Serializable {
        /**
         * control : orders_control
         * enable : 1
         * repeat : 0
         * orderid : 0
         * weekday : 0
         * day_time : 0
         * mapid : 0
         * planid : 0
         * cleanmode : 0
         * windpower : 0
         * waterlevel : 0
         * twiceclean : 0
         * room_id_list : [0,0,0]
         * room_name_list : ["","",""]
         */

        private String control;
        /**
         * Like the other int settings below, this defaults to 0 when no setter runs. Gson still
         * writes the 0, because it omits only null values and a primitive field is never null.
         */
        private int enable;
        private int repeat;
        private int orderid;
        private int weekday;
        private int day_time;
        private int mapid;
        private int planid;
        private int cleanmode;
        private int windpower;
        private int waterlevel;
        private int twiceclean;
        /**
         * Held as Byte values, so each room id must fit in -128 to 127. Gson writes them as plain
         * numbers, for example [0,0,0].
         */
        private List<Byte> room_id_list;
        /**
         * Nothing here keeps this list the same length as room_id_list; the example pairs them by
         * position, three ids with three names.
         */
        private List<String> room_name_list;

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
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

        public List<Byte> getRoom_id_list() {
            return room_id_list;
        }

        public void setRoom_id_list(List<Byte> room_id_list) {
            this.room_id_list = room_id_list;
        }

        public List<String> getRoom_name_list() {
            return room_name_list;
        }

        public void setRoom_name_list(List<String> room_name_list) {
            this.room_name_list = room_name_list;
        }

        @Override
        public String toString() {
            // Readable debug text only; the outer toString uses Gson on the fields and never calls
            // this method.
            return "DataBean{" +
                    "control='" + control + '\'' +
                    ", enable=" + enable +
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
                    ", room_id_list=" + room_id_list +
                    ", room_name_list=" + room_name_list +
                    '}';
        }
    }
}
