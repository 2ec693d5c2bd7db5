/*
 * Serializable holder for the answer to a device upgrade query. It carries a force flag, a result
 * code and a new-version value, the control and system version strings (including the Wi-Fi and
 * MCU variants), the OTA Wi-Fi and MCU versions, a remote download URL, a control string and a
 * device id. The class only stores values. The meanings of the int fields are not interpreted here
 * and are left to callers.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class DeviceUpgradeInfo implements Serializable {

    /**
     * forceUpgrade, result and newVersion are ints rather than booleans, so a caller must decide
     * which values count as set.
     */
    private int forceUpgrade;
    private String ctrlVersion;
    private String systemVersion;
    private String systemWifiVersion;
    private String systemMcuVersion;
    private String otaWifiVersion;
    private String otaMcuVersion;
    private String remoteUrl;
    private int result;
    private int newVersion;

    private String control;

    /**
     * A long, unlike the int devid in Device, so comparing the two needs a widening conversion.
     */
    private long did;

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSystemWifiVersion() {
        return systemWifiVersion;
    }

    public void setSystemWifiVersion(String systemWifiVersion) {
        this.systemWifiVersion = systemWifiVersion;
    }

    public String getSystemMcuVersion() {
        return systemMcuVersion;
    }

    public void setSystemMcuVersion(String systemMcuVersion) {
        this.systemMcuVersion = systemMcuVersion;
    }

    public String getOtaWifiVersion() {
        return otaWifiVersion;
    }

    public void setOtaWifiVersion(String otaWifiVersion) {
        this.otaWifiVersion = otaWifiVersion;
    }

    public String getOtaMcuVersion() {
        return otaMcuVersion;
    }

    public void setOtaMcuVersion(String otaMcuVersion) {
        this.otaMcuVersion = otaMcuVersion;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String rmoteUrl) {
        this.remoteUrl = rmoteUrl;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getCtrlVersion() {
        return ctrlVersion;
    }

    public void setCtrlVersion(String ctrlVersion) {
        this.ctrlVersion = ctrlVersion;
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

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }
}
