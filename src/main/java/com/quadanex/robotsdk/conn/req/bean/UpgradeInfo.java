/*
 * Groups an array of package descriptions with an array of target URLs. It has plain accessors and
 * a toString for display.
 */
package com.quadanex.robotsdk.conn.req.bean;

import java.util.Arrays;

public class UpgradeInfo {

    private PackageInfo[] packageList;

    private String[] targetUrls;

    public UpgradeInfo() { }

    public PackageInfo[] getPackageList() {
        return packageList;
    }

    public void setPackageList(PackageInfo[] packageList) {
        this.packageList = packageList;
    }

    public String[] getTargetUrls() {
        return targetUrls;
    }

    public void setTargetUrls(String[] targetUrls) {
        this.targetUrls = targetUrls;
    }

    @Override
    public String toString() {
        // PackageInfo defines no toString, so Arrays.toString prints each element as its class
        // name plus hash code. A null array prints as "null" and an empty one as "[]".
        return "{packageList=" + Arrays.toString(packageList) + ", " +
                "targetUrls=" + Arrays.toString(targetUrls) + "}";
    }
}
