/*
 * Adds robot type and user name to the base request; toString emits them through Gson alongside
 * every inherited version field. With Gson's default settings, a field left null is omitted from
 * the JSON.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

public class BaseUrlReq extends BaseReq {

    private String robotType;
    private String username;

    @Override
    public String toString() {
        return new Gson().toJson(this) ;
    }

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    public String getUserName() {
        return username;
    }

    public void setusername(String username) {
        this.username = username;
    }


}
