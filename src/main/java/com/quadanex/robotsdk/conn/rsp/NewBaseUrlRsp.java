/*
 * Holds a reply with an int code and a NewResultBean whose only field is a Gson JsonObject of
 * target urls, kept as a raw tree rather than mapped to typed fields. Each level builds its own
 * toString, and the outer one embeds the inner.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class NewBaseUrlRsp implements Serializable {
    private int code;
    private NewResultBean result;

    @Override
    public String toString() {
        // The label reads BaseUrlRsp, not the class name; a full object prints like
        // BaseUrlRsp{code=0, result={targetUrls={"key":"value"}}}.
        return "BaseUrlRsp{" +
                "code=" + code +
                ", result=" + result +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NewResultBean getResult() {
        return result;
    }

    public void setResult(NewResultBean result) {
        this.result = result;
    }

    public static class NewResultBean implements Serializable {

        /**
         * Lookups into this object must go through JsonObject methods, and a missing key gives
         * null rather than an error.
         */
        private JsonObject targetUrls;

        @Override
        public String toString() {
            return "{" +
                    "targetUrls=" + targetUrls +
                    '}';
        }

        public JsonObject getTargetUrls() {
            return targetUrls;
        }

        public void setTargetUrls(JsonObject targetUrls) {
            this.targetUrls = targetUrls;
        }
    }

}
