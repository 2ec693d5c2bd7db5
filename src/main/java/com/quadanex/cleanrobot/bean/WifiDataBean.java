package com.quadanex.cleanrobot.bean;

/**
 * What the app writes to the robot over BLE as JSON: the Wi-Fi to join, the cloud host and port,
 * the user and the bind key. The field names are the keys the robot reads.
 */
public class WifiDataBean {
    /**
     * Gson uses the field names as the JSON keys, so renaming a field changes the key the robot
     * receives.
     */
    private String ssid;
    private String pwd;
    private String host;
    private long id;
    private int uid;
    private int port;
    /**
     * Only key has a getter; the other fields are just set and then serialized.
     */
    private String key;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
