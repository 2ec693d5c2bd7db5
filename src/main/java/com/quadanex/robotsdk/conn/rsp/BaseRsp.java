/*
 * Shared base giving each response class a did field.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class BaseRsp implements Serializable {
    /**
     * Starts at -1, so a response that never receives a did keeps -1.
     */
    private int did = -1;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }
}
