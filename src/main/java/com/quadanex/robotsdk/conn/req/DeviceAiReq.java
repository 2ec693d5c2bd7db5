/*
 * Builds its JSON by hand rather than through a library, with control and ai_enable nested under
 * data and the int array written by Arrays.toString. There are two output forms: toString includes
 * ai_enable and toStringGet leaves it out.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceAiReq {
    private String clientType = "ROBOT";
    private String control;
    private int ai_enable;
    private int[] targets;

    public DeviceAiReq(String control, int ai_enable, int[] targets) {
        this.control = control;
        this.ai_enable = ai_enable;
        this.targets = targets;
    }

    /**
     * ai_enable stays at its default of 0, which toString would write as 0 while toStringGet omits
     * it.
     */
    public DeviceAiReq(String control, int[] targets) {
        this.control = control;
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Example: control "x", ai_enable 1 and targets {5, 6} give
        // {"clientType":"ROBOT","data":{"control":"x","ai_enable":1},"targets":[5, 6]}. A null
        // array prints as null, and a null control prints as the quoted text null.
        return "{" +
                "\"clientType\":\"" + clientType + "\"" +
                ",\"data\":{" +
                "\"control\":\"" + control + "\"" +
                ",\"ai_enable\":" + ai_enable +
                "}" +
                ",\"targets\":" + Arrays.toString(targets) +
                "}";
    }

    public String toStringGet() {
        return "{" +
                "\"clientType\":\"" + clientType + "\"" +
                ",\"data\":{" +
                "\"control\":\"" + control + "\""  +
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

    public int getAi_enable() {
        return ai_enable;
    }

    public void setAi_enable(int ai_enable) {
        this.ai_enable = ai_enable;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }
}
