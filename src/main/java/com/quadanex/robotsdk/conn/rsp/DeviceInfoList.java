package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.List;

/**
 * The reply to the user's robot list: {"code":0,"result":[DeviceInfo,...]}.
 */
public class DeviceInfoList implements Serializable {

    /**
     * Null, not empty, when the reply has no result key.
     */
    private List<DeviceInfo> result;

    public List<DeviceInfo> getResult() {
        return result;
    }
}
