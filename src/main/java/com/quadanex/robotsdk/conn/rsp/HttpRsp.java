package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

/**
 * The reply to a file upload: code 0 and the stored file's path as result.
 */
public class HttpRsp implements Serializable {

    /**
     * Gson leaves this 0 when the key is absent, the same as success.
     */
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
