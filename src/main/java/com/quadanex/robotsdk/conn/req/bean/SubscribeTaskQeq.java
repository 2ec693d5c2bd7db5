/*
 * Builds a cleaning-schedule request from a client tag, a list of target codes and a DataBean
 * payload. The payload's control string picks the schedule action, and its other fields describe
 * one plan. toString hands the whole tree to Gson, so field names, including the snake_case ones,
 * become JSON keys unchanged. There is no constructor with arguments: callers fill data and
 * targets through setters before toString, and any that stay null are left out of the JSON.
 */
package com.quadanex.robotsdk.conn.req.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SubscribeTaskQeq implements Serializable {

    /**
     * ROBOT代表机器人，APP代表app
     */
    private String clientType = "ROBOT";

    private DataBean data;

    /**
     * Unlike the int arrays used by other requests, this is a List. Gson still writes it as a JSON
     * array such as [1,2].
     */
    private List<Integer> targets;

    @Override
    public String toString() {
        // Gson writes every int in DataBean, even ones never set, as 0. An unset planid therefore
        // goes out as 0, which by DataBean's rule marks a new plan. An unset mapid goes out as 0
        // rather than the -1 meant for the current map. The null room lists are omitted.
        return new Gson().toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    /**
     * A static nested class, so it can be created without an enclosing request, unlike
     * PlanTimeInfo.RoomInfo. Every field is a primitive or a list, and each maps one-to-one to a
     * JSON key.
     */
    public static class DataBean implements Serializable {

        /**
         * 预约时钟开关控制：
         * 预约时钟获取：get_plan
         * 预约时钟设置：set_plan
         * 预约时钟配置：config_plan
         * 预约时钟新增：add_plan
         * 预约时钟删除：del_plan
         */
        private String control;

        /**
         * 预约时钟开关：0关闭预约开关，1打开开关;
         */
        private int enable;

        /**
         *重复周期：0全周期重复，1周1循环，2周2循环
         */
        private int repeat;

        /**
         * 同类计划不能重复,reset后，顺序编号，从1-N，任务执行优先级，默认从1扫描而下
         */
        private int orderid;

        /**
         * 当计划属性为按周计划时有效。0:周日 1:周一 2..3..4..5 6:周六
         */
        private int weekday;

        /**
         * 一个从0点到橙天到分钟数的数值
         */
        private int day_time;

        /**
         * 地图id号,为-1时代表：当前地图，N:地图号n
         */
        private int mapid;

        /**
         *  预约计划唯一id，规则同task id。 app新增任务时，传0代表新的任务，传>0的实际id表示修改已有任务
         */
        private int planid;

        /**
         * 任务模式 mode： 0：smartclean(全局清扫) 1：spot(定点清扫)
         */
        private int cleanmode;

        /**
         * 吸力强弱：4:strong 2:middle 3:close
         */
        private int windpower;

        /**
         * 1:low 2:middle 3:high
         */
        private int waterlevel;

        /**
         * 2次清扫:0 关闭 1 打开
         */
        private int twiceclean;

        /**
         * 当清扫模式为沿边清扫时，此字段标识是按房间顺序还是按id顺序。==1为按id顺序，==2为按房间顺序
         */
        private List<Byte> room_id_list;

        /**
         * 当清扫模式为沿边清扫时，此字段标识是按房间顺序还是按id顺序。房间名字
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

        /**
         * A minute count from midnight. For example, 18:45 is 18*60+45 = 1125, so a full day spans
         * 0 to 1439.
         */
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

        /**
         * Room ids are held as Byte, so each must fit in -128..127 and an id of 200 cannot be
         * stored. Gson writes them as plain numbers.
         */
        public List<Byte> getRoom_id_list() {
            return room_id_list;
        }

        public void setRoom_id_list(List<Byte> room_id_list) {
            this.room_id_list = room_id_list;
        }

        /**
         * Sent as a separate JSON string array. Nothing here ties its length or order to
         * room_id_list.
         */
        public List<String> getRoom_name_list() {
            return room_name_list;
        }

        public void setRoom_name_list(List<String> room_name_list) {
            this.room_name_list = room_name_list;
        }
    }
}
