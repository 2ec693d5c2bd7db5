package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The app's configuration log for sweeper-report/app/log, with the keys BaseActivity.uploadConfig
 * posts to the same service.
 */
public class AppConfigLogReq implements Serializable {
    private String systemVers;
    private String sn;
    private String time;
    private String type;
    private String content;
    private String username;
    private String projectType;
    private String phoneMode;
    private String appVers;

    /**
     * Gson writes each field under its own name and leaves out null fields, so renaming a field
     * changes the posted key.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
