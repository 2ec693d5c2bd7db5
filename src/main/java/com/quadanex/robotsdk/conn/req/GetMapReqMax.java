/*
 * Builds the same get_map style request as a hand-written JSON string, but holds the map id as a
 * long and carries no map list. One constructor sets mask, mapid and type, and the other sets only
 * mask. The start and end indices and the task id stay 0 until their setters are called. toString
 * nests every value except clientType and targets under "data".
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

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
public class GetMapReqMax {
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
    /**
     * A long, so ids above the int range fit; the value is written into the JSON as digits with no
     * quotes.
     */
    private long mapid;
    private int type;

    private int[] targets;

    public GetMapReqMax(String control, int mask, long mapid, int type, int[] targets) {
        this.control = control;
        this.mask = mask;
        this.mapid = mapid;
        this.type = type;
        this.targets = targets;
    }

    public GetMapReqMax(String control, int mask, int[] targets) {
        this.control = control;
        this.mask = mask;
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Arrays.toString writes the targets as [20881], or as [1, 2] for several; both are valid
        // JSON arrays. A null array is written as null.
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

    public long getMapid() {
        return mapid;
    }

    /**
     * Takes an int, which Java widens to the long field, so ids beyond the int range can be set
     * only through the five-argument constructor.
     */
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

}
