/*
 * Builds a valueless control command: the constructor wraps the control name in a private
 * ControlData, and toString serialises the object with Gson, field names as keys.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A control with no value, such as get_map_list_info:
 * {"clientType":"ROBOT","targets":[id],"data":{"control":"..."}}.
 */
public class DfControlResp implements Serializable {

    private String clientType = "ROBOT";
    /**
     * Kept by reference, so later changes to the list show in toString.
     */
    private List<Integer> targets;
    private ControlData data;

    public DfControlResp(List<Integer> targets, String control) {
        this.targets = targets;
        this.data = new ControlData(control);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class ControlData implements Serializable {
        private String control;

        ControlData(String control) {
            this.control = control;
        }
    }
}
