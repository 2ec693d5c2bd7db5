/*
 * Builds an upgrade-control request made of a client tag and a nested payload. The payload names a
 * control command and, when a configuration change is sent, carries an auto-upgrade flag. toString
 * serializes the whole object tree to JSON with Gson, so the declared field names become the JSON
 * keys.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;

public class UpgradeConfigReq implements Serializable {

    /**
     * ROBOT代表机器人，APP代表app
     */
    private String clientType = "ROBOT";
    private UpgradeConfig data;

    public UpgradeConfigReq(UpgradeConfig data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Gson reads the declared fields, so renaming clientType, data, control or auto_upgrade
        // changes the keys on the wire. Gson skips a null field by default, so a null data or
        // control is left out of the output.
        return new Gson().toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public UpgradeConfig getData() {
        return data;
    }

    public void setData(UpgradeConfig data) {
        this.data = data;
    }

    public static class UpgradeConfig implements Serializable {

        /**
         * 下载安装包  download
         * 安装更新包   install
         * 更新配置     set_config    参照 auto_upgrade
         */
        private String control;
        /**
         * 0:关闭自动更新
         * 1:开启自动更新
         */
        private int auto_upgrade;

        /**
         * With this constructor auto_upgrade keeps its int default of 0. Gson still writes
         * primitives, so the payload always carries "auto_upgrade":0.
         */
        public UpgradeConfig(String control) {
            this.control = control;
        }

        public UpgradeConfig(String control, int auto_upgrade) {
            this.control = control;
            this.auto_upgrade = auto_upgrade;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getAuto_upgrade() {
            return auto_upgrade;
        }

        public void setAuto_upgrade(int auto_upgrade) {
            this.auto_upgrade = auto_upgrade;
        }
    }
}
