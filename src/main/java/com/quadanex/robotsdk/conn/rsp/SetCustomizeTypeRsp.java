/*
 * Builds the custom-type command with clientType fixed to ROBOT: the constructor puts the control
 * name and type into a private Data, and toString serialises it all with Gson.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Sets the customised cleaning type (set_custom_type): {"clientType":"ROBOT","targets":[id],"data":{"control":"...","prefer_type":value}}
 * (prefer_type is the key the robot's status reports it under).
 */
public class SetCustomizeTypeRsp implements Serializable {

    private String clientType = "ROBOT";
    private List<Integer> targets;
    private Data data;

    public SetCustomizeTypeRsp(List<Integer> targets, String control, int customType) {
        this.targets = targets;
        this.data = new Data(control, customType);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class Data implements Serializable {
        private String control;
        /**
         * Named with an underscore so Gson writes exactly prefer_type; renaming the field changes
         * the key sent.
         */
        private int prefer_type;

        Data(String control, int customType) {
            this.control = control;
            this.prefer_type = customType;
        }
    }
}
