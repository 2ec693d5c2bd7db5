/*
 * Holds a device info response as plain fields with accessors, with did inherited from BaseRsp. It
 * covers much the same ground as DeviceBaseInfo, but adds devid and mask, leaves out
 * wifi_sysVersion and mcu_sysVersion_code, and stores wifi_sysVersion_code as a String rather than
 * an int.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class GetDeviceInfo extends BaseRsp implements Serializable {


    private String control;
    /**
     * devid is an int separate from the inherited did; setting one leaves the other unchanged, and
     * devid starts at 0 while did starts at -1.
     */
    private int devid;
    private String wifi_mac;
    private int auto_upgrade;
    private String ipaddr;
    private String mask;
    private String wifi_ssid;
    private String mcu_sysVersion;
    /**
     * Kept as text, so the caller must parse it before any numeric comparison.
     */
    private String wifi_sysVersion_code;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public int getAuto_upgrade() {
        return auto_upgrade;
    }

    public void setAuto_upgrade(int auto_upgrade) {
        this.auto_upgrade = auto_upgrade;
    }

    public String getIpaddr() {
        return ipaddr;
    }

    public void setIpaddr(String ipaddr) {
        this.ipaddr = ipaddr;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public String getMcu_sysVersion() {
        return mcu_sysVersion;
    }

    public void setMcu_sysVersion(String mcu_sysVersion) {
        this.mcu_sysVersion = mcu_sysVersion;
    }

    public String getWifi_sysVersion_code() {
        return wifi_sysVersion_code;
    }

    public void setWifi_sysVersion_code(String wifi_sysVersion_code) {
        this.wifi_sysVersion_code = wifi_sysVersion_code;
    }
}
