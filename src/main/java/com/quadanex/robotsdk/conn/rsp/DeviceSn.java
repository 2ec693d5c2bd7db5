/*
 * Wraps one serial string, given at construction and changeable through setDevSN; toString prints
 * it in quotes.
 */
package com.quadanex.robotsdk.conn.rsp;

public class DeviceSn {

    private String devSN;

    public DeviceSn(String devSN) {
        this.devSN = devSN;
    }

    public String getDevSN() {
        return devSN;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    @Override
    public String toString() {
        return "DeviceSn{" +
                "devSN='" + devSN + '\'' +
                '}';
    }
}
