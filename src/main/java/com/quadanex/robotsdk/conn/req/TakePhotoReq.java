/*
 * Builds a take-photo request and serializes it with Gson. A TakePhoto holding the control word,
 * an object type id and a custom type name is nested under "data", beside clientType and targets.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * {
 "clientType":"ROBOT",
 "data": {
 "control": "objectfind_take",
 "object_type_id": 0,
 "custom_type_name": ""
 },
 "targets": [20909]
 }
 */
public class TakePhotoReq  {

    private String clientType = "ROBOT";
    /**
     * Has no getter or setter, so only the constructor sets it; Gson still writes it because it
     * reads fields directly.
     */
    private TakePhotoReq.TakePhoto data;
    /**
     * An int array, which Gson writes as a JSON array such as [20909].
     */
    private int[] targets;

    public TakePhotoReq(TakePhoto data, int[] targets) {
        this.data = data;
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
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

    public static class TakePhoto implements Serializable{

        private String control;
        private int object_type_id;
        private String custom_type_name;

        public TakePhoto(String control, int object_type_id, String custom_type_name) {
            this.control = control;
            this.object_type_id = object_type_id;
            this.custom_type_name = custom_type_name;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

    }
}
