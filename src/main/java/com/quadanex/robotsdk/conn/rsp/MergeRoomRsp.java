/*
 * Carries a merge-room message: a clientType string, an int array of targets and a MergeRoomData.
 * The MergeRoomData holds a control string, a long map id and a byte array of room ids. Values are
 * set through the constructors and accessors, and toString renders the whole object as JSON with
 * Gson, including any fields inherited from BaseRsp.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

public class MergeRoomRsp extends BaseRsp implements Serializable {

    private String clientType;
    private MergeRoomData data;
    private int[] targets;

    @Override
    public String toString() {
        // Gson writes a byte array as a JSON array of numbers, so roomsId {1, 3} appears as
        // "roomsId":[1,3]. Null fields are left out.
        return new Gson().toJson(this);
    }

    /**
     * The arrays are stored as passed, not copied, so later changes to the caller's array show up
     * in this object and in toString.
     */
    public MergeRoomRsp(String clientType, int[] targets, MergeRoomData data) {
        this.clientType = clientType;
        this.data = data;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }


    public MergeRoomData getData() {
        return data;
    }

    public void setData(MergeRoomData data) {
        this.data = data;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public static class MergeRoomData implements Serializable {

        private String control;
        private long mapId;
        /**
         * Java bytes are signed, so an id above 127 is held as a negative value; for example, 200
         * becomes -56 and is printed that way.
         */
        private byte[] roomsId;

        public MergeRoomData(String control, long mapId, byte[] roomsId) {
            this.control = control;
            this.mapId = mapId;
            this.roomsId = roomsId;
        }

        public long getMapId() {
            return mapId;
        }

        public void setMapId(long mapId) {
            this.mapId = mapId;
        }

        public byte[] getRoomsId() {
            return roomsId;
        }

        public void setRoomsId(byte[] roomsId) {
            this.roomsId = roomsId;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

    }
}
