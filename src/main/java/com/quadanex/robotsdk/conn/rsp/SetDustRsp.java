package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Sets the dust collection action (set_dust_action): {"clientType":"ROBOT","targets":[id],"data":{"control":"...","dust_action":value}}
 * (dust_action is the key the robot's status reports it under).
 */
public class SetDustRsp implements Serializable {

    private String clientType = "ROBOT";
    private List<Integer> targets;
    private Data data;

    public SetDustRsp(List<Integer> targets, String control, int action) {
        this.targets = targets;
        this.data = new Data(control, action);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class Data implements Serializable {
        private String control;
        private int dust_action;

        Data(String control, int action) {
            this.control = control;
            this.dust_action = action;
        }
    }
}
