/*
 * Builds a custom per-room clean payload and turns it into JSON through Gson in toString. The
 * outer object carries targets, a clientType that starts as "ROBOT" and a SetCustomClean body. The
 * body carries control, a map id, clean settings and a roomPer list of OrderCleanPlan entries, one
 * per room. Callers build the body with one of its two constructors, wrap it, optionally set
 * targets, then call toString. Gson writes fields under their declared names, so the keys read
 * clean_type, roomPer and is_global whatever the getters are called, and fields left null are left
 * out.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Gson also walks superclass fields, so whatever BaseRsp declares is written next to targets,
 * clientType and data.
 */
public class RoomCleanCustomRsp extends BaseRsp implements Serializable {
    /**
     * Null until setTargets is called; while null, Gson drops the targets key instead of writing
     * an empty array.
     */
    private List<Integer> targets;
    private String clientType = "ROBOT";
    private SetCustomClean data;

    /**
     * Only data is set here; targets stays null and clientType keeps "ROBOT".
     */
    public RoomCleanCustomRsp(SetCustomClean data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // A fresh Gson with default settings on each call skips null fields but always writes
        // primitives. A body with only control set therefore still emits mapId, clean_type,
        // ctrlValue, cleanType and is_global as 0.
        return new Gson().toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public SetCustomClean getData() {
        return data;
    }

    public void setData(SetCustomClean data) {
        this.data = data;
    }

    public static class SetCustomClean implements Serializable {
        private String control;
        private List<OrderCleanPlan> roomPer;
        private long mapId;
        private int clean_type;
        private int ctrlValue;
        /**
         * This is a separate key from clean_type, and both are written. Neither constructor fills
         * this one, so it stays 0 unless setCleanType is called.
         */
        private int cleanType;
        private int is_global;//给所有房间剩余模式
        /**
         * Leaves mapId and is_global at 0.
         */
        public SetCustomClean(List<OrderCleanPlan> roomPer, String control, int ctrlValue,int clean_type) {
            this.control = control;
            this.roomPer = roomPer;
            this.clean_type = clean_type;
            this.ctrlValue = ctrlValue;
        }
        /**
         * Leaves ctrlValue and cleanType at 0.
         */
        public SetCustomClean(int is_global,long mapId, List<OrderCleanPlan> roomPer, String control,int clean_type) {
            this.control = control;
            this.roomPer = roomPer;
            this.mapId = mapId;
            this.clean_type = clean_type;
            this.is_global = is_global;
        }

        public int getCtrlValue() {
            return ctrlValue;
        }

        public void setCtrlValue(int ctrlValue) {
            this.ctrlValue = ctrlValue;
        }

        public int getCleanType() {
            return cleanType;
        }

        public void setCleanType(int cleanType) {
            this.cleanType = cleanType;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        /**
         * The accessor name differs from the field, but the JSON key stays roomPer.
         */
        public List<OrderCleanPlan> getRoomsInfoList() {
            return roomPer;
        }

        public void setRoomsInfoList(List<OrderCleanPlan> roomPer) {
            this.roomPer = roomPer;
        }

        public long getMapId() {
            return mapId;
        }

        public void setMapId(long mapId) {
            this.mapId = mapId;
        }

        public int getClean_type() {
            return clean_type;
        }

        public void setClean_type(int clean_type) {
            this.clean_type = clean_type;
        }

        /**
         * Reads is_global; the JSON key is is_global, not isGlobal.
         */
        public int getIsGlobal() {
            return is_global;
        }

        public void setIsGlobal(int is_global) {
            this.is_global = is_global;
        }
    }

    /**
     * There is no constructor, so every int starts at 0 and room_name at null until the setters
     * fill them; Gson omits room_name while it is null.
     */
    public static class OrderCleanPlan implements Serializable {
        private int choose;
        private int cleanmode;
        private int windpower;
        private int waterlevel;
        private int material_type;
        private int twiceclean;
        private String room_name;//房间图层的名字 自定义名称显示
        private int carpet;
        private int room_type;
        private int room_id;
        private int sweep_mode; // 用于开启扫地模拟拖地

        public int getChoose() {
            return choose;
        }

        public void setChoose(int choose) {
            this.choose = choose;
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

        public int getMaterial_type() {
            return material_type;
        }

        public void setMaterial_type(int material_type) {
            this.material_type = material_type;
        }

        public int getTwiceclean() {
            return twiceclean;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public int getCarpet() {
            return carpet;
        }

        public void setCarpet(int carpet) {
            this.carpet = carpet;
        }

        public int getRoom_type() {
            return room_type;
        }

        public void setRoom_type(int room_type) {
            this.room_type = room_type;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public int getSweep_mode() {
            return sweep_mode;
        }

        public void setSweep_mode(int sweep_mode) {
            this.sweep_mode = sweep_mode;
        }

        @Override
        public String toString() {
            // Builds plain readable text, not JSON. choose is not printed, so two plans that
            // differ only in choose print alike.
            return "OrderCleanPlan{" +
                    "cleanmode=" + cleanmode +
                    ", windpower=" + windpower +
                    ", waterlevel=" + waterlevel +
                    ", material_type=" + material_type +
                    ", twiceclean=" + twiceclean +
                    ", room_name='" + room_name + '\'' +
                    ", carpet=" + carpet +
                    ", room_type=" + room_type +
                    ", room_id=" + room_id +
                    ", sweep_mode=" + sweep_mode +
                    '}';
        }
    }
}
