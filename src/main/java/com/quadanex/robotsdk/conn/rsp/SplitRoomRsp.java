/*
 * Builds the single-line split command: SplitRoomData holds the map and clean ids and the line's
 * two ends, and toString turns it with the client type and targets into JSON through Gson.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Splits a room along a line (splitRoom), in MergeRoomRsp's form:
 * {"clientType":"ROBOT","targets":[id],"data":{"control":"splitRoom","mapHeadId":..,"cleanId":..,
 * "splitStartX":..,"splitStartY":..,"splitEndX":..,"splitEndY":..}}: the line's two ends.
 */
public class SplitRoomRsp extends BaseRsp implements Serializable {

    private String clientType;
    private int[] targets;
    private SplitRoomData data;

    /**
     * clientType is not fixed here; the caller passes it in.
     */
    public SplitRoomRsp(String clientType, int[] targets, SplitRoomData data) {
        this.clientType = clientType;
        this.targets = targets;
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class SplitRoomData implements Serializable {
        private String control;
        private int mapHeadId;
        private int cleanId;
        private float splitStartX;
        private float splitStartY;
        private float splitEndX;
        private float splitEndY;

        /**
         * The ends come in the order startX, startY, endX, endY, all floats, so a swapped pair
         * still compiles and moves the line.
         */
        public SplitRoomData(String control, int mapHeadId, int cleanId, float splitStartX, float splitStartY, float splitEndX, float splitEndY) {
            this.control = control;
            this.mapHeadId = mapHeadId;
            this.cleanId = cleanId;
            this.splitStartX = splitStartX;
            this.splitStartY = splitStartY;
            this.splitEndX = splitEndX;
            this.splitEndY = splitEndY;
        }
    }
}
