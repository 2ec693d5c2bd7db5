package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

/**
 * The envelope of every text frame from the server: a reply carries the request's service and
 * traceId with its code; a push carries pushTag and pushContent (a JSON string).
 */
public class CommonRsp implements Serializable {

    private String service;
    private String traceId;
    /**
     * Stays 0 when the frame has no code, so a push cannot be told from a reply by code alone;
     * check pushTag.
     */
    private int code;
    private String pushTag;
    private String pushContent;

    public String getService() {
        return service;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getCode() {
        return code;
    }

    public String getPushTag() {
        return pushTag;
    }

    public String getPushContent() {
        return pushContent;
    }

    /**
     * Written by hand so pushContent prints as raw text; a missing field prints as null.
     */
    @Override
    public String toString() {
        return "CommonRsp{" +
                "service='" + service + '\'' +
                ", traceId='" + traceId + '\'' +
                ", code=" + code +
                ", pushTag='" + pushTag + '\'' +
                ", pushContent='" + pushContent + '\'' +
                '}';
    }
}
