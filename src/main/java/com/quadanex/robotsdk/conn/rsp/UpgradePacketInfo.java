/*
 * Holds upgrade data for a device. It has a general version, a URL and a force value, followed by
 * two parallel groups of fields prefixed wifi_ and mcu_. Each group has a has-new value, a force
 * value, two integer version codes and a version string. Every field is a plain value behind a
 * getter and setter, and toString serialises the whole object to JSON with Gson. The field names,
 * underscores included, therefore become the JSON keys.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

public class UpgradePacketInfo {

    /**
     * newVersion is an int while systemVersion and otaPackageVersion are strings, so Gson writes
     * the first as a JSON number and the other two as JSON strings.
     */
    private int newVersion;
    private String systemVersion;
    private String otaPackageVersion;
    private String remoteUrl;
    private int forceUpgrade;
    private int did;

    /**
     * The JSON key is control, because Gson reads the field name, while the accessors are named
     * getController and setController. Renaming this field changes the key; renaming the accessors
     * does not.
     */
    private String control;
    /**
     * These values are ints rather than booleans, so JSON carries them as numbers.
     */
    private int wifi_has_new;
    private int wifi_force;
    private int wifi_newVersion_code;
    private int wifi_sysVersion_code;
    private String wifi_sysVersion;
    private int mcu_has_new;
    private int mcu_force;
    private int mcu_newVersion_code;
    private int mcu_sysVersion_code;
    private String mcu_sysVersion;

    public String getController() {
        return control;
    }

    public void setController(String controller) {
        this.control = controller;
    }

    public int getWifi_has_new() {
        return wifi_has_new;
    }

    public void setWifi_has_new(int wifi_has_new) {
        this.wifi_has_new = wifi_has_new;
    }

    public int getWifi_force() {
        return wifi_force;
    }

    public void setWifi_force(int wifi_force) {
        this.wifi_force = wifi_force;
    }

    public int getWifi_newVersion_code() {
        return wifi_newVersion_code;
    }

    public void setWifi_newVersion_code(int wifi_newVersion_code) {
        this.wifi_newVersion_code = wifi_newVersion_code;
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

    public int getMcu_has_new() {
        return mcu_has_new;
    }

    public void setMcu_has_new(int mcu_has_new) {
        this.mcu_has_new = mcu_has_new;
    }

    public int getMcu_force() {
        return mcu_force;
    }

    public void setMcu_force(int mcu_force) {
        this.mcu_force = mcu_force;
    }

    public int getMcu_newVersion_code() {
        return mcu_newVersion_code;
    }

    public void setMcu_newVersion_code(int mcu_newVersion_code) {
        this.mcu_newVersion_code = mcu_newVersion_code;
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

    /**
     * Builds a new Gson on each call. By default Gson skips fields left null, while unset ints
     * appear as 0.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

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

    public String getOtaPackageVersion() {
        return otaPackageVersion;
    }

    public void setOtaPackageVersion(String otaPackageVersion) {
        this.otaPackageVersion = otaPackageVersion;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

}
