/*
 * Builds the upgrade command body: the caller wraps control and value in CtrlUpgradeInfo, and
 * toString turns the whole object into JSON through Gson, field names as keys.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Tells the robot to upgrade its firmware: {"clientType":"ROBOT","data":{"control":"ctrlUpgrade","value":2}}
 * (the same payload MasterCaller.UpgradeDevice publishes over MQTT).
 */
public class CtrlUpgradeInfoReq implements Serializable {

    private String clientType = "ROBOT";
    /**
     * Gson by default leaves out null fields, so a null data drops the data key.
     */
    private CtrlUpgradeInfo data;

    public CtrlUpgradeInfoReq(CtrlUpgradeInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class CtrlUpgradeInfo implements Serializable {
        private String control;
        private int value;

        public CtrlUpgradeInfo(String control, int value) {
            this.control = control;
            this.value = value;
        }
    }
}
