/*
 * Wraps a room clean request for JSON: the outer object holds targets, clientType "ROBOT" and a
 * SetRoomClean body whose constructor takes every body field. toString returns the Gson rendering
 * of the whole tree.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class RoomCleanRsp extends BaseRsp implements Serializable {
    /**
     * Null unless set; while null it is absent from the JSON.
     */
    private List<Integer> targets;
    private String clientType = "ROBOT";
    private SetRoomClean data;

    public RoomCleanRsp(SetRoomClean data) {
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
        // Builds a new default Gson each time, so null fields are skipped.
        return new Gson().toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public SetRoomClean getData() {
        return data;
    }

    public void setData(SetRoomClean data) {
        this.data = data;
    }

    public static class SetRoomClean implements Serializable {
        private String control;
        private int clean_type;
        private int ctrlValue;
        /**
         * Room ids are held as bytes, which Gson writes as a number array in the range -128 to
         * 127; an id of 200 cast to byte is emitted as -56. The array reference is stored as
         * given, so later changes to it show in the output.
         */
        private byte [] roomsID;

        public SetRoomClean(String control, int clean_type,int ctrlValue, byte [] roomsID) {
            this.control = control;
            this.clean_type = clean_type;
            this.ctrlValue = ctrlValue;
            this.roomsID = roomsID;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getClean_type() {
            return clean_type;
        }

        public void setClean_type(int clean_type) {
            this.clean_type = clean_type;
        }

        public int getCtrlValue() {
            return ctrlValue;
        }

        public void setCtrlValue(int ctrlValue) {
            this.ctrlValue = ctrlValue;
        }

        public byte[] getRoomsID() {
            return roomsID;
        }

        public void setRoomsID(byte[] roomsID) {
            this.roomsID = roomsID;
        }
    }
}
