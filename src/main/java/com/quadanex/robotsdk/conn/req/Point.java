package com.quadanex.robotsdk.conn.req;

import java.io.Serializable;

/**
 * A point of a multi-point route, with ToPointReq's key names.
 */
public class Point implements Serializable {
    /**
     * The underscores are the wire keys, since Gson writes fields by name.
     */
    private float point_x;
    private float point_y;
}
