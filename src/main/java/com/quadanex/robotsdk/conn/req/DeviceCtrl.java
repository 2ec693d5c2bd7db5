/*
 * Builds a control request whose data section is a DataBean, chosen first by which constructor the
 * caller picks and then by the control string inside DataBean. Each DeviceCtrl constructor stores
 * the targets and forwards its remaining arguments to the DataBean constructor with the same
 * parameter shape. DataBean copies arguments into its fields only when the control string matches
 * a branch; all other fields keep their defaults. toString serializes the whole object through
 * Gson, so every DataBean field reaches the JSON, defaults included, except name, which Gson skips
 * while it is null.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class DeviceCtrl implements Serializable {
    private String clientType = "ROBOT";
    private List<Integer> targets;

    private DataBean data;

    public DeviceCtrl(List<Integer> targets, String control, int isSave) {
        this.targets = targets;
        data = new DataBean(control, isSave);
    }

    public DeviceCtrl(List<Integer> targets, String control, long mapid, String name) {
        this.targets = targets;
        data = new DataBean(control, mapid, name);
    }

    public DeviceCtrl(List<Integer> targets, String control, int isSave, long replaceMapID) {
        this.targets = targets;
        data = new DataBean(control, isSave, replaceMapID);
    }

    /**
     * Overload choice matters here: passing two int values picks this constructor, while passing a
     * long as the fourth argument, such as 5L, picks the isSave and replaceMapID form instead.
     */
    public DeviceCtrl(List<Integer> targets, String control, int type, int value) {
        this.targets = targets;
        data = new DataBean(control, type, value);
    }

    public DeviceCtrl(List<Integer> targets, String control, int type, int value, long mapid) {
        this.targets = targets;
        data = new DataBean(control, type, value, mapid);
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

    @Override
    public String toString() {
        return new Gson().toJson(this) ;
    }

    /**
     * Any field that the chosen branch does not write keeps its default in the JSON: most are -1,
     * begin_time and end_time are 1, operation, mapid and is_global are 0, and name is null.
     */
    public static class DataBean implements Serializable {
        private String control;
        private long replaceMapID = -1;
        private int type = -1;
        private int operation;
        private long mapid;
        private int result = -1;
        private int ctrltype = -1;
        private int value = -1;
        private int is_open = -1;
        private int begin_time = 1;
        private long end_time = 1;
        private int voiceMode = -1;
        private int volume = -1;
        private String name = null;
        private int isSave = -1;
        private int is_global = 0;

        /**
         * control.equals throws NullPointerException on a null control. Only setSaveMap stores
         * isSave, so any other control keeps isSave at -1.
         */
        public DataBean(String control, int isSave) {
            this.control = control;
            if (control.equals("setSaveMap")) {
                this.isSave = isSave;
            }
        }

        /**
         * Each control string maps the two ints onto different fields; the checks are separate
         * ifs, but only one can match a given string. Example: get_custom_clean with 3 and 1
         * widens 3 into mapid and sets is_global to 1, while an unlisted control stores nothing
         * but control.
         */
        public DataBean(String control, int type, int value) {
            this.control = control;
            if (control.equals("set_mode")) {
                this.type = type;
                this.value = value;
            }
            // For device_ctrl the second value goes to operation, not value, so value stays -1.
            if (control.equals("device_ctrl")) {
                this.ctrltype = type;
                this.operation = value;
            }
            if (control.equals("set_preference")) {
                this.ctrltype = type;
                this.value = value;
            }
            if (control.equals("get_preference")) {
                this.ctrltype = type;
                this.value = value;
            }
            if (control.equals("set_voice")) {
                this.voiceMode = type;
                this.volume = value;
            }
            if (control.equals("get_custom_clean")) {
                this.mapid = type;
                this.is_global = value;
            }
        }

        public DataBean(String control, long mapid, String name) {
            this.control = control;
            if (control.equals("setMapName")) {
                this.mapid = mapid;
                this.name = name;//當前修改地圖名稱
            }
        }

        /**
         * Only set_mode takes the first branch; every other control, whatever its text, fills
         * is_open, begin_time and end_time instead. Example: control "x" with 1, 480 and 1020
         * gives is_open 1, begin_time 480 and end_time 1020.
         */
        public DataBean(String control, int type, int value, long mapid) {
            this.control = control;
            if (control.equals("set_mode")) {
                this.type = type;
                this.value = value;
                this.mapid = mapid;
            } else {
                this.is_open = type;
                this.begin_time = value;
                this.end_time = mapid;
            }
        }

        /**
         * Works like the two-argument form but also stores replaceMapID for setSaveMap; any other
         * control keeps replaceMapID at -1.
         */
        public DataBean(String control, int isSave, long replaceMapID) {
            this.control = control;
            if (control.equals("setSaveMap")) {
                this.isSave = isSave;
                this.replaceMapID = replaceMapID;
            }
        }

        /**
         * Returns the same field as getControl; Gson reads fields directly, so accessor names do
         * not affect the JSON.
         */
        public String getController() {
            return control;
        }

        public void setController(String control) {
            this.control = control;
        }

        public long getMapid() {
            return mapid;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getCtrltype() {
            return ctrltype;
        }

        public void setCtrltype(int ctrltype) {
            this.ctrltype = ctrltype;
        }

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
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

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public int getVoiceMode() {
            return voiceMode;
        }

        public void setVoiceMode(int voiceMode) {
            this.voiceMode = voiceMode;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getIsSave() {
            return isSave;
        }

        public void setIsSave(int isSave) {
            this.isSave = isSave;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
