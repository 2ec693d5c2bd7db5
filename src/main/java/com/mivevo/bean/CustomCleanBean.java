/*
 * A plain Serializable holder with no parsing of its own: a list of per-room settings, each filled
 * and read through getters and setters. The integer settings have no range check, so any int is
 * stored unchanged.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Per-room clean preferences (customised clean): the rooms with their mode, water level, suction
 * and twice-clean setting.
 */
public class CustomCleanBean implements Serializable {

    /**
     * Null until setRoom_settings is called; the getter returns the list itself, not a copy.
     */
    List<RoomPerBean> room_settings;

    public List<RoomPerBean> getRoom_settings() {
        return room_settings;
    }

    public void setRoom_settings(List<RoomPerBean> room_settings) {
        this.room_settings = room_settings;
    }

    /**
     * Settings for one room, identified by room_id; the name is stored beside the id, not looked
     * up from it.
     */
    public static class RoomPerBean implements Serializable {
        int room_id;
        String room_name;
        int choose;
        int select;
        int sweep_mode;
        int waterlevel;
        int windpower;
        int twiceclean;
        int material_type;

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

        public int getChoose() {
            return choose;
        }

        public void setChoose(int choose) {
            this.choose = choose;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }

        public int getSweep_mode() {
            return sweep_mode;
        }

        public void setSweep_mode(int sweep_mode) {
            this.sweep_mode = sweep_mode;
        }

        public int getWaterlevel() {
            return waterlevel;
        }

        public void setWaterlevel(int waterlevel) {
            this.waterlevel = waterlevel;
        }

        public int getWindpower() {
            return windpower;
        }

        public void setWindpower(int windpower) {
            this.windpower = windpower;
        }

        public int getTwiceclean() {
            return twiceclean;
        }

        public void setTwiceclean(int twiceclean) {
            this.twiceclean = twiceclean;
        }

        /**
         * material_type has a getter but no setter; a new instance holds 0.
         */
        public int getMaterial_type() {
            return material_type;
        }
    }
}
