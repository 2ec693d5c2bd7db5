/*
 * Holds a mode reply as four fields, ctrltype, control, result and did, with plain getters and
 * setters. There is no toString, so printing it gives the default class-name-and-hash form.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class ModeRsp implements Serializable {

    private int ctrltype;
    private String control;
    /**
     * result is an int here, whereas ResultTransmit keeps its result as a boolean.
     */
    private int result;
    private int did;

    public int getCtrltype() {
        return ctrltype;
    }

    public void setCtrltype(int ctrltype) {
        this.ctrltype = ctrltype;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

}
