/*
 * Response carrying did from BaseRsp and a beginTime that has no accessors.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class DeleteMapRsp extends BaseRsp implements Serializable {
    private long beginTime;
}
