/*
 * Builds the voice-language command: the constructor puts the control name and language value into
 * a private Data, and toString serialises the object with Gson, clientType fixed to ROBOT.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Sets the robot's voice language (setVoiceType): {"clientType":"ROBOT","targets":[id],"data":{"control":"...","voiceType":value}}
 * (voiceType: the control name's own word).
 */
public class SetDeviceVoiceType implements Serializable {

    private String clientType = "ROBOT";
    private List<Integer> targets;
    private Data data;

    public SetDeviceVoiceType(List<Integer> targets, String control, int voiceType) {
        this.targets = targets;
        this.data = new Data(control, voiceType);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    private static class Data implements Serializable {
        private String control;
        /**
         * The field name is the JSON key, so renaming it changes what the robot receives.
         */
        private int voiceType;

        Data(String control, int voiceType) {
            this.control = control;
            this.voiceType = voiceType;
        }
    }
}
