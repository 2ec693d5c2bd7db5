/*
 * Holds a message made of a client type, an array of target ids and a Data payload of a controller
 * name and a device id, with toString for logging. Data is an inner class, not a static nested
 * one, so each Data has to be created through an existing SyncTimeZone instance, as outer.new
 * Data(controller, devid).
 */
package com.quadanex.robotsdk.conn.rsp;

import java.util.Arrays;

public class SyncTimeZone {

    private String clientType;
    private Data data;
    private int[] targets;

    @Override
    public String toString() {
        // Arrays.toString prints the ids held in targets rather than the array identity, and
        // prints null when targets is unset.
        return "SyncTimeZone{" +
                "clientType='" + clientType + '\'' +
                ", data=" + data +
                ", targets=" + Arrays.toString(targets) +
                '}';
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        private String controller;
        private int devid;

        public Data(String controller,int devid) {
            this.controller = controller;
            this.devid = devid;

        }

        public String getController() {
            return controller;
        }

        public void setController(String controller) {
            this.controller = controller;
        }

        public int getDevid() {
            return devid;
        }

        public void setDevid(int devid) {
            this.devid = devid;
        }

        @Override
        public String toString() {
            return "{" +
                    "controller='" + controller + '\'' +
                    ", devid=" + devid +
                    '}';
        }
    }
}
