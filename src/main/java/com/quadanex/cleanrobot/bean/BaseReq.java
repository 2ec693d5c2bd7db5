/*
 * Common request body whose fields are filled from cached preferences and fixed version numbers,
 * then serialized to JSON by Gson in toString. The constructor is package-private, so only classes
 * in this package, such as BaseUrlReq, can build one, each through super(context). Because Gson
 * walks the runtime class, fields that subclasses add appear in the same JSON object.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseReq implements Serializable {

    private String factoryId;
    private String projectType;
    private String versionName;
    private int versionCode;
    private String username;
    private List<PackageVersionsBean> packageVersions;

    /**
     * The Context is handed to SharedPreferenceUtil for every cache read.
     */
    BaseReq(Context context) {
        this.factoryId = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "factoryIdSF", "1001");
        this.projectType = SharedPreferenceUtil.getFromCache(context, "cleanRobot", "projectTypeSF", "android-haier_robot");
        // Both version values are literals and are not read from the build.
        this.versionName = "1.7.1";
        this.versionCode = 10701;
        // The username lookup passes no fourth argument, unlike the factory id and project type
        // reads above.
        this.username = SharedPreferenceUtil.getFromCache(context, "appConfigue", "mobile");

        packageVersions = new ArrayList<>();
        PackageVersionsBean bean = new PackageVersionsBean();
        bean.setPackageType("android");
        // Reads the versionCode field, so the line assigning it must run first. A later
        // setVersionCode call does not update this list entry.
        bean.setVersion(versionCode);
        packageVersions.add(bean);
    }

    @Override
    public String toString() {
        // A new Gson instance is built on each call and serializes fields by reflection, including
        // packageVersions as a JSON array of objects.
        return new Gson().toJson(this);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public List<PackageVersionsBean> getPackageVersions() {
        return packageVersions;
    }

    public void setPackageVersions(List<PackageVersionsBean> packageVersions) {
        this.packageVersions = packageVersions;
    }

    /**
     * A single list entry, serialized as an object with packageType and version.
     */
    public static class PackageVersionsBean {

        private String packageType;
        private int version;

        public String getPackageType() {
            return packageType;
        }

        public void setPackageType(String packageType) {
            this.packageType = packageType;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
