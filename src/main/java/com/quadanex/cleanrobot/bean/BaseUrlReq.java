/*
 * Adds robotType to the inherited request fields; toString serializes both the inherited fields
 * and robotType. robotType stays null until it is set, and Gson omits null fields by default.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.google.gson.Gson;

public class BaseUrlReq extends BaseReq {
    private String robotType;

    public BaseUrlReq(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }
}
