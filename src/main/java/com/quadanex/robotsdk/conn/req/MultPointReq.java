/*
 * Builds a multi-point navigation request and turns it into JSON with Gson, placing the nested
 * setMultNavigationData under "data" beside clientType and targets. The nested type carries a
 * control word, a map id, a control value and a route given as a list of Point values. These are
 * set through its constructor or setters.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MultPointReq {
    private setMultNavigationData data;
    /**
     * Defaults to ROBOT, so a caller only needs to set data and targets before calling toString.
     */
    private String clientType = "ROBOT";
    private List<Integer> targets;

    @Override
    public String toString() {
        // Gson reads the fields directly, so the JSON keys are the field names data, clientType
        // and targets. Fields left null, such as targets before setTargets, are left out.
        return new Gson().toJson(this);
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public setMultNavigationData getData() {
        return data;
    }

    public void setData(setMultNavigationData data) {
        this.data = data;
    }

    public static class setMultNavigationData implements Serializable {
        private String control;
        private int mapid;
        private int ctrl_value;
        private List<Point> robotRoute;

        public setMultNavigationData(String control, int mapid, int ctrl_value, List<Point> robotRoute) {
            this.control = control;
            this.mapid = mapid;
            this.ctrl_value = ctrl_value;
            this.robotRoute = robotRoute;
        }

        @Override
        public String toString() {
            // This is debug text only; the outer Gson output does not use this method and writes
            // the fields instead.
            return "setMultNavigationData{" +
                    "control='" + control + '\'' +
                    ", mapid=" + mapid +
                    ", ctrl_value=" + ctrl_value +
                    ", robotRoute=" + robotRoute +
                    '}';
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getMapid() {
            return mapid;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public int getCtrl_value() {
            return ctrl_value;
        }

        public void setCtrl_value(int ctrl_value) {
            this.ctrl_value = ctrl_value;
        }

        public List<Point> getRobotRoute() {
            return robotRoute;
        }

        public void setRobotRoute(List<Point> robotRoute) {
            this.robotRoute = robotRoute;
        }
    }
}
