/*
 * Holds a command result as a control string, a boolean result and two ints, ctrltype and did,
 * with plain accessors.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

// 指令对应返回的状态
public class ResultTransmit implements Serializable {

    private String control;
    /**
     * A boolean that defaults to false, so an unset result reads as false.
     */
    private boolean result;
    private int ctrltype;
    private int did;

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Returns the same field as getResult; because both exist, bean tools see both an is-style and
     * a get-style reader for result.
     */
    public boolean isResult() {
        return result;
    }

    public int getCtrltype() {
        return ctrltype;
    }

    public void setCtrltype(int ctrltype) {
        this.ctrltype = ctrltype;
    }

    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

}
