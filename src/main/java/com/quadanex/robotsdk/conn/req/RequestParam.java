package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

/**
 * One request frame on the WebSocket: traceId (matches the reply), method (GET, POST, PUT,
 * DELETE), service (the server path) and content (the body, a JSON string or empty).
 * RobotNetWork writes requests to JSON by hand and sends the heartbeat as toString().
 */
public class RequestParam {

    /**
     * The reply brings this traceId back in CommonRsp, so no two pending requests should share
     * one.
     */
    private String traceId;
    private String method;
    private String service;
    private String content;

    /**
     * Used when the fields are filled through setters.
     */
    public RequestParam() {
    }

    /**
     * method and content stay null, and Gson leaves them out of toString().
     */
    public RequestParam(String traceId, String service) {
        this.traceId = traceId;
        this.service = service;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
