/*
 * Builds a get_map style request and writes it as JSON text by hand in toString. Control, index,
 * task, mask, map and maplist values are nested under "data", beside clientType and targets. The
 * three constructors fill different subsets: one sets mask, mapid and type, one sets only mask,
 * and one sets only a maplist. Every other field keeps its default of 0 or null until a setter
 * runs. The nested Map type turns each map id into a small JSON object through Gson, and the outer
 * toString picks that up when it prints the list.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * {
"targets": [20881],
 "clientType":"ROBOT",
 "data":{
"control":"get_map",
 "start_index":0,
 "end_index":14000,
 "taskid":1210,
 "mask":2,
 "type":1,
 "mapid":0,
 }
 }
 */
public class GetMapReq {
    /**
     * "clientType": "ROBOT",
     * "data":{
     * "control":"get_map",
     * "start_index":0,
     * "end_index":14000,
     * "taskid":0,
     * "mask":2,
     * "type":1,
     * "mapid":0,
     * }
     * ,
     * "targets": []
     */

    private String clientType = "ROBOT";
    private String control;
    private int start_index;
    private int end_index;
    private int taskid;
    private int mask;
    private int mapid;
    private int type;
    /**
     * Only the third constructor sets this, and it has no getter or setter. When it is null,
     * toString writes the literal null.
     */
    private List<Map> maplist;
    private int[] targets;

    public GetMapReq(String control, int mask, int mapid, int type, int[] targets) {
        this.control = control;
        this.mask = mask;
        this.mapid = mapid;
        this.type = type;
        this.targets = targets;
    }

    public GetMapReq(String control, int mask, int[] targets) {
        this.control = control;
        this.mask = mask;
        this.targets = targets;
    }

    public GetMapReq(String control, List<Map> maplist, int[] targets) {
        this.control = control;
        this.maplist = maplist;
        this.targets = targets;
    }

    @Override
    public String toString() {
        // For new GetMapReq("get_map", 2, 0, 1, new int[]{20881}) this gives
        // {"clientType":"ROBOT","data":{"control":"get_map","start_index":0,"end_index":0,"taskid":0,"mask":2,"mapid":0,"type":1,"maplist":null},"targets":[20881]}.
        // List.toString calls each Map.toString, so a list holding map id 7 prints as
        // [{"map_id":7}].
        return "{" +
                "\"clientType\":\"" + clientType + "\"" +
                ",\"data\":{" +
                "\"control\":\"" + control + "\"" +
                ",\"start_index\":" + start_index +
                ",\"end_index\":" + end_index +
                ",\"taskid\":" + taskid +
                ",\"mask\":" + mask +
                ",\"mapid\":" + mapid +
                ",\"type\":" + type +
                ",\"maplist\":" + maplist +
                "}" +
                ",\"targets\":" + Arrays.toString(targets) +
                "}";

    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getMapid() {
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

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public static class Map{
        private long map_id;

        public Map(long map_id) {
            this.map_id = map_id;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
