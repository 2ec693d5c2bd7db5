package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * Takes (lock_device) or gives back (unlock_device) the control of robots for a user:
 * {"clientType":"ROBOT","targets":[id],"data":{"control":"lock_device","userid":uid}}.
 */
public class DeviceLockReq {

    private String clientType = "ROBOT";
    private int[] targets;
    private LockData data;

    public DeviceLockReq(String control, int userid, int[] targets) {
        this.targets = targets;
        this.data = new LockData(control, userid);
    }

    public String getClientType() {
        return clientType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class LockData {
        private String control;
        private int userid;

        LockData(String control, int userid) {
            this.control = control;
            this.userid = userid;
        }
    }
}
