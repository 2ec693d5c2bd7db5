/*
 * Carries a client type, a data section and a list of integer targets, all fixed at construction;
 * it has no accessors or toString, so its fields are read only through reflection, such as by a
 * JSON serializer.
 */
package com.quadanex.robotsdk.conn.req;

import java.io.Serializable;
import java.util.List;

public class AiObjectInfoReq implements Serializable {
    private String clientType;
    private AiObjectInfoBean data;
    private List<Integer> targets;

    public AiObjectInfoReq(String clientType, AiObjectInfoBean data, List<Integer> targets){
        this.clientType = clientType;
        this.data = data;
        this.targets = targets;
    }

    public static class AiObjectInfoBean implements Serializable{
        private String control;
        private FoundObject foundObject;

        public AiObjectInfoBean(String control, FoundObject foundObject){
            this.control = control;
            this.foundObject = foundObject;
        }
    }
}
