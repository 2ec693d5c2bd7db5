/*
 * Base for request bodies that prefill factory, project and version fields from MasterRequest
 * constants and serialize the whole object to JSON through Gson in toString. The package-private
 * constructor seeds packageVersions with one entry built from the same constants, so every
 * instance starts with a single package entry.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;
import com.quadanex.robotsdk.conn.MasterRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseReq implements Serializable {
    /**
     * MasterRequest.FACTORY_ID is passed through Integer.valueOf and unboxed into this int field
     * when the object is created.
     */
    private int factoryId = Integer.valueOf(MasterRequest.FACTORY_ID);//工厂id
    private String projectType = MasterRequest.PROJECT_TYPE;
    private String versionName = MasterRequest.VERSION_NAME;
    private int versionCode = MasterRequest.VERSION_CODE;
    private List<PackageVersionsBean> packageVersions = new ArrayList<>();

    /**
     * Field initializers run before this body, so versionCode already holds
     * MasterRequest.VERSION_CODE when it is copied into the bean. A subclass constructor runs only
     * after this one, so it cannot change versionCode in time to affect the entry.
     */
    BaseReq() {
        PackageVersionsBean bean = new PackageVersionsBean();
        bean.setPackageType(MasterRequest.PACKAGE_TYPE);
        bean.setVersion(versionCode);
        packageVersions.add(bean);
    }

    @Override
    public String toString() {
        // Gson walks the fields of the runtime class, so a subclass's JSON also includes these
        // base fields.
        return new Gson().toJson(this) ;
    }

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

    public int getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(int factoryId) {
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
}
