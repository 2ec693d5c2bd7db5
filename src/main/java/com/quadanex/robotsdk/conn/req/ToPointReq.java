/*
 * Builds a request that sends the robot to one point and serializes it with Gson into clientType,
 * a NavigationData under "data", and a targets list. NavigationData holds the control word, the
 * map id, a control value and the point's x and y. The constructor sets only data, so targets must
 * be supplied with setTargets before toString, or the key is left out.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/*-------客户端请求连续直接导航-------*/
// {"control":"navigation_set","mapid":0,"ctrl_value":1,"point_x":250,"point_y":-50}\00\n
    /*{
        "targets":[21032],
        "clientType":"ROBOT",
        "data":{
                "control":"navigation_set",
                "point_x":250,
                "point_y":-50,
                "mapid":0,
                "ctrl_value":1
        }
    }*/
    /*-------设置连续直接导航返回------*/
    /*{
        "clientType":"SERVER",
                "data":{
                    "control":"navigation_ack",
            "ctrl_status":1,
                    "mapid":0,
                    "point_x":0,
                    "point_y":0
        },
        "targets":[
        20869
        ]
    }*/
/**
 * data : {"control":"navigation_set","mapid":0,"ctrl_value":1,"point_x":250,"point_y":-50}
 * targets : [21032]
 */

public class ToPointReq  {
    private String clientType = "ROBOT";
    private NavigationData data;
    /**
     * Null until setTargets runs; Gson leaves null fields out, so an unset list means no targets
     * key at all.
     */
    private List<Integer> targets;

    public ToPointReq(NavigationData data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return this.targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Gson writes the float coordinates with a decimal part. NavigationData("navigation_set",
        // 0, 1, 250f, -50f) with targets [21032] gives
        // {"clientType":"ROBOT","data":{"control":"navigation_set","mapid":0,"ctrl_value":1,"point_x":250.0,"point_y":-50.0},"targets":[21032]}.
        return new Gson().toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public NavigationData getData() {
        return data;
    }

    public void setData(NavigationData data) {
        this.data = data;
    }

    public static class NavigationData implements Serializable{

        /**
         * control : navigation_set
         * mapid : 0
         * ctrl_value : 1
         * point_x : 250
         * point_y : -50
         */
        private String control;//navigation_set
        private int mapid;
        private int ctrl_value;
        private float point_x;
        private float point_y;

        /**
         * The two int arguments and the two float arguments sit next to each other, so swapping
         * mapid with ctrl_value, or x with y, compiles silently. Keep the order shown.
         */
        public NavigationData(String control, int mapid, int ctrl_value,float point_x, float point_y) {
            this.control = control;
            this.mapid = mapid;
            this.ctrl_value = ctrl_value;
            this.point_x = point_x;
            this.point_y=point_y;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getMapid() {
            return this.mapid;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public int getCtrl_value() {
            return this.ctrl_value;
        }

        public void setCtrl_value(int ctrl_value) {
            this.ctrl_value = ctrl_value;
        }

        public float getPoint_x() {
            return point_x;
        }

        public void setPoint_x(float point_x) {
            this.point_x = point_x;
        }

        public float getPoint_y() {
            return point_y;
        }

        public void setPoint_y(float point_y) {
            this.point_y = point_y;
        }
    }
}
