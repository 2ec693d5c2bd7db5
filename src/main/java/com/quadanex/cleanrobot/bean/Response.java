/*
 * A model of a reply: a command id, an int result, an error string and a Gson JsonObject of extra
 * info, with a getter and setter for each.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.JsonObject;

public class Response {
    private int cmdId;
    private int result;
    private String errstr;
    /**
     * Kept as an untyped JsonObject, so this class fixes no structure for it. It is null when no
     * value has been set.
     */
    private JsonObject info;

    public int getCmdId() {
        return cmdId;
    }

    @Override
    public String toString() {
        return "Response{" +
                "cmdId=" + cmdId +
                ", result=" + result +
                ", errstr='" + errstr + '\'' +
                ", info=" + info +
                '}';
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrstr() {
        return errstr;
    }

    /**
     * The parameter is named errorStr but is stored in errstr, which is also the label toString
     * prints.
     */
    public void setErrstr(String errorStr) {
        this.errstr = errorStr;
    }

    public JsonObject getInfo() {
        return info;
    }

    public void setInfo(JsonObject json) {
        this.info = json;
    }
}
