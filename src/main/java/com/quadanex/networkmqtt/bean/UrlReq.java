/*
 * Holds the fields of a sweeper request and renders them as JSON through Gson, so each field name
 * becomes a key in the output.
 */
package com.quadanex.networkmqtt.bean;

import com.google.gson.Gson;
import com.quadanex.robotsdk.conn.req.BaseReq;

import java.util.List;

public class UrlReq {
    private String robotType = "sweeper";
    private String username;
    private int factoryId;
    private String projectType;
    private String versionName;
    private int versionCode;
    private List<BaseReq.PackageVersionsBean> packageVersions;

    public UrlReq(int factoryId, String projectType, String versionName, int versionCode, List<BaseReq.PackageVersionsBean> packageVersions) {
        this.robotType = "sweeper";
        this.username = username;
        this.factoryId = factoryId;
        this.projectType = projectType;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageVersions = packageVersions;
    }

    @Override
    public String toString() {
        // Gson reads the fields by reflection, so renaming a field changes its JSON key; fields
        // that are null, such as an absent packageVersions list, are left out by default.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
