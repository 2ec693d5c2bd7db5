/*
 * Describes an upgrade query: project type, robot type and user name, plus a list of
 * PackageVersionsBean entries that each pair a package type with an int version. All values go in
 * through setters, except that each entry is built with its two-argument constructor. No toString
 * or JSON handling is defined here.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.List;

public class RobotUpgradeInfoReq {

    private String projectType;
    private String robotType;
    private String username;
    /**
     * Null until setPackageVersions is called; nothing here creates an empty list.
     */
    private List<PackageVersionsBean> packageVersions;

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<PackageVersionsBean> getPackageVersions() {
        return packageVersions;
    }

    public void setPackageVersions(List<PackageVersionsBean> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public static class PackageVersionsBean {

        private String packageType;
        /**
         * A plain int with no range or format check applied here.
         */
        private int version;

        public PackageVersionsBean(String packageType, int version) {
            this.packageType = packageType;
            this.version = version;
        }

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
