/*
 * Holds a device's network and version details as plain fields; it does not extend BaseRsp, so it
 * carries no did. Version data comes in pairs, an int code and a string name for each of the wifi
 * and mcu sides, and toString prints all nine fields for logs.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class DeviceBaseInfo implements Serializable {

    /**
     * The accessors for this field are named getController and setController, not getControl.
     */
    private String control;
    private String wifi_mac;
    private String ipaddr;//ip地址
    private String wifi_ssid;//SSID
    /**
     * An int with no range check; reads 0 until set.
     */
    private int auto_upgrade;
    /**
     * The codes are int here, while GetDeviceInfo holds wifi_sysVersion_code as a String, so
     * values moved between the two classes need a conversion.
     */
    private int wifi_sysVersion_code;
    private String wifi_sysVersion;
    private int mcu_sysVersion_code;
    private String mcu_sysVersion;

    @Override
    public String toString() {
        // String fields are wrapped in quotes and int fields are not, so a null string prints as
        // 'null' inside quotes.
        return "DeviceBaseInfo{" +
                "control='" + control + '\'' +
                ", wifi_mac='" + wifi_mac + '\'' +
                ", ipaddr='" + ipaddr + '\'' +
                ", wifi_ssid='" + wifi_ssid + '\'' +
                ", auto_upgrade=" + auto_upgrade +
                ", wifi_sysVersion_code=" + wifi_sysVersion_code +
                ", wifi_sysVersion='" + wifi_sysVersion + '\'' +
                ", mcu_sysVersion_code=" + mcu_sysVersion_code +
                ", mcu_sysVersion='" + mcu_sysVersion + '\'' +
                '}';
    }

    public String getController() {
        return control;
    }

    /**
     * Replaces control as given, with no check on the value.
     */
    public void setController(String controller) {
        this.control = controller;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public int getAuto_upgrade() {
        return auto_upgrade;
    }

    public void setAuto_upgrade(int auto_upgrade) {
        this.auto_upgrade = auto_upgrade;
    }

    public int getWifi_sysVersion_code() {
        return wifi_sysVersion_code;
    }

    public void setWifi_sysVersion_code(int wifi_sysVersion_code) {
        this.wifi_sysVersion_code = wifi_sysVersion_code;
    }

    public String getWifi_sysVersion() {
        return wifi_sysVersion;
    }

    public void setWifi_sysVersion(String wifi_sysVersion) {
        this.wifi_sysVersion = wifi_sysVersion;
    }

    public int getMcu_sysVersion_code() {
        return mcu_sysVersion_code;
    }

    public void setMcu_sysVersion_code(int mcu_sysVersion_code) {
        this.mcu_sysVersion_code = mcu_sysVersion_code;
    }

    public String getMcu_sysVersion() {
        return mcu_sysVersion;
    }

    public void setMcu_sysVersion(String mcu_sysVersion) {
        this.mcu_sysVersion = mcu_sysVersion;
    }
}
