package com.quadanex.networkmqtt.bean;

/**
 * A published command waiting for its reply: its traceId and when it was sent (ms).
 */
public class TraceIdData {

    private final String traceId;
    /**
     * Both fields are fixed at construction.
     */
    private final long time;

    public TraceIdData(String traceId, long time) {
        this.traceId = traceId;
        this.time = time;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getTime() {
        return time;
    }
}
