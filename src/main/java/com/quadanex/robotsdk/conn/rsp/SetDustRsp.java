/*
 * Builds the dust-collection command: the constructor wraps control and action in a private Data,
 * and toString serialises the object with Gson, field names as keys.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Sets the dust collection action (set_dust_action): {"clientType":"ROBOT","targets":[id],"data":{"control":"...","action":value}}.
 */
public class SetDustRsp implements Serializable {

    private String clientType = "ROBOT";
    private List<Integer> targets;
    private Data data;

    /**
     * action is sent as a plain int; no range is checked here.
     */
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
        private int action;

        Data(String control, int action) {
            this.control = control;
            this.action = action;
        }
    }
}
