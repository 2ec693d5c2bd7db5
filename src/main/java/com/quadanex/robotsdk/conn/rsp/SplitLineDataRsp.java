/*
 * Builds the multi-line split command: the caller fills LineBean ends through setters, gathers the
 * lines with the map and clean ids in a SplitLineData, and passes it to the outer constructor;
 * toString serialises the tree with Gson.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Splits a room along drawn lines (splitRooms), in MergeRoomRsp's form:
 * {"clientType":"ROBOT","targets":[id],"data":{"control":"splitRooms","mapHeadId":..,"cleanId":..,
 * "lines":[{"startX":..,"startY":..,"endX":..,"endY":..}]}}.
 */
public class SplitLineDataRsp extends BaseRsp implements Serializable {

    private String clientType;
    private int[] targets;
    private SplitLineData data;

    public SplitLineDataRsp(String clientType, int[] targets, SplitLineData data) {
        this.clientType = clientType;
        this.targets = targets;
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class SplitLineData implements Serializable {
        private String control;
        private int mapHeadId;
        private int cleanId;
        /**
         * Held by reference; an empty list still goes out as [].
         */
        private List<LineBean> lines;

        public SplitLineData(String control, int mapHeadId, int cleanId, List<LineBean> lines) {
            this.control = control;
            this.mapHeadId = mapHeadId;
            this.cleanId = cleanId;
            this.lines = lines;
        }

        /**
         * No constructor sets the ends, so any end left unset goes out as 0.0: a line with only
         * setStartX(1.5f) is sent as startX 1.5 and the other three at 0.0.
         */
        public static class LineBean implements Serializable {
            private float startX;
            private float startY;
            private float endX;
            private float endY;

            public void setStartX(float startX) {
                this.startX = startX;
            }

            public void setStartY(float startY) {
                this.startY = startY;
            }

            public void setEndX(float endX) {
                this.endX = endX;
            }

            public void setEndY(float endY) {
                this.endY = endY;
            }
        }
    }
}
