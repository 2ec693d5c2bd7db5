/*
 * Adds a control string and an auto_upgrade integer to whatever BaseRsp holds, and renders itself
 * as JSON through Gson, using field names as keys.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

public class UpgradeConfigRsp extends BaseRsp implements Serializable {

    private String control;
    private int auto_upgrade;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getAuto_upgrade() {
        return auto_upgrade;
    }

    public void setAuto_upgrade(int auto_upgrade) {
        this.auto_upgrade = auto_upgrade;
    }
}
