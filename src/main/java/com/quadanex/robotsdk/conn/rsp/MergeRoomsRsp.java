/*
 * Has the same shape as the single merge-room message, except that its data holds a list of byte
 * arrays for room ids instead of one array. The constructor and setters keep the references they
 * are given. toString renders the object as JSON through Gson, inherited BaseRsp fields included.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MergeRoomsRsp extends BaseRsp implements Serializable {

    private String clientType;
    private MergeRoomsData data;
    private int[] targets;

    @Override
    public String toString() {
        // Each list entry becomes its own JSON array, so a list holding {1, 2} and {5} prints as
        // "roomsId":[[1,2],[5]].
        return new Gson().toJson(this);
    }

    public MergeRoomsRsp(String clientType, int[] targets, MergeRoomsData data) {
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


    public MergeRoomsData getData() {
        return data;
    }

    public void setData(MergeRoomsData data) {
        this.data = data;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public static class MergeRoomsData implements Serializable {

        private String control;
        private long mapId;
        /**
         * Neither the list nor its arrays are copied, so adding to the list or changing an array
         * after construction changes what this object reports.
         */
        private List<byte[]> roomsId;

        /**
         * An empty list is accepted and prints as [], while a null list drops the roomsId key from
         * the JSON.
         */
        public MergeRoomsData(String control, long mapId,  List<byte[]> roomsId) {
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

        public List<byte[]> getRoomsId() {
            return roomsId;
        }

        public void setRoomsId(List<byte[]> roomsId) {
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
