/*
 * Carries a control string given at construction and an int result, with a toString for logging;
 * it is not Serializable.
 */
package com.quadanex.robotsdk.conn.rsp;

public class CommPush {

    private String control;
    /**
     * Stays -1 until setResult is called.
     */
    private int result = -1;

    public CommPush(String ctrl) {
        control = ctrl;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CommPush{" +
                "control='" + control + '\'' +
                "result='" + result + '\'' +
                '}';
    }

    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }
}
