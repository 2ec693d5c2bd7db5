/*
 * Read-only model that Gson fills from the upgrade-check reply; callers go through getResult() to
 * the target URLs and the package list, where each entry gives version, forced flag, download URL
 * and size.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.List;

/**
 * The reply to an upgrade check: {"code":0,"result":{"targetUrls":[...],"packageList":[
 * {"version":n,"force":bool,"downloadUrl":"...","size":n}]}}.
 */
public class BaseUrlRsp implements Serializable {

    /**
     * Null if the reply lacks a result key, so callers must check it before reaching the lists.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private String[] targetUrls;
        private List<PackageInfoBean> packageList;

        public String[] getTargetUrls() {
            return targetUrls;
        }

        public List<PackageInfoBean> getPackageList() {
            return packageList;
        }

        public static class PackageInfoBean implements Serializable {
            /**
             * Primitive fields stay 0 or false when their key is missing from the reply.
             */
            private int version;
            private boolean force;
            private String downloadUrl;
            private int size;

            public int getVersion() {
                return version;
            }

            public boolean isForce() {
                return force;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public int getSize() {
                return size;
            }
        }
    }
}
