/*
 * Request with client type fixed to ROBOT, a data section and integer targets, serialized by Gson
 * in toString.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ConfirmObjectReq implements Serializable {
    private String clientType = "ROBOT";
    private ConfirmObjectData data;
    private List<Integer> targets;

    public ConfirmObjectReq(ConfirmObjectData data, List<Integer> targets){
        this.data = data;
        this.targets = targets;
    }

    public static class ConfirmObjectData implements Serializable {
        private String control;
        /**
         * Gson uses field names as keys, so the found object appears under aiObjectInfo inside
         * data, not under foundObject; renaming this field changes the JSON.
         */
        private FoundObject aiObjectInfo;

        /**
         * The foundObject argument is stored in the aiObjectInfo field.
         */
        public ConfirmObjectData(String control, FoundObject foundObject){
            this.control = control;
            this.aiObjectInfo = foundObject;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }


        public FoundObject getAiObjectInfo() {
            return aiObjectInfo;
        }

        public void setAiObjectInfo(FoundObject aiObjectInfo) {
            this.aiObjectInfo = aiObjectInfo;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this) ;
    }
}
