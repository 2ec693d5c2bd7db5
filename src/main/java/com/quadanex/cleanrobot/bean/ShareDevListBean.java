/*
 * Carries a response made of a status code, a message and a list of ResultBean entries. Every
 * field starts at its Java default (0 or null) until its setter runs. Both classes are
 * Serializable so an instance can be passed whole, and the nested class is static so it needs no
 * outer instance. ResultBean stores modeType as a string but returns it from its getter as an int
 * through DeviceType.
 */
package com.quadanex.cleanrobot.bean;

import com.quadanex.robotsdk.utils.DeviceType;

import java.io.Serializable;
import java.util.List;

public class ShareDevListBean implements Serializable {

    private int code;
    private String msg;
    /**
     * May stay null if never set, and toString then prints "null" rather than failing.
     */
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ShareDevListBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * One list entry. Only getModeType transforms data; every other accessor reads or writes its
     * field unchanged.
     */
    public static class ResultBean implements Serializable {

        private String inviteTime;
        private int inviterId;
        /**
         * Kept as the raw string. The getter never returns it, so only toString shows the original
         * text.
         */
        private String modeType;
        private String other;
        private String projectType;
        private int removed;
        private int robotId;
        private String robotNickName;
        private int shareId;
        private int status;

        public String getInviteTime() {
            return inviteTime;
        }

        public void setInviteTime(String inviteTime) {
            this.inviteTime = inviteTime;
        }

        public int getInviterId() {
            return inviterId;
        }

        public void setInviterId(int inviterId) {
            this.inviterId = inviterId;
        }

        // 将 modeType 字符串转换为设备类型
        public int getModeType() {
            // The getter and setter types differ: setModeType takes a String, but this returns the
            // int that DeviceType.modeTypeToDeviceType maps it to. The mapping runs again on each
            // call with whatever modeType holds, null included.
            return DeviceType.modeTypeToDeviceType(this.modeType);
        }

        public void setModeType(String modeType) {
            this.modeType = modeType;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getProjectType() {
            return projectType;
        }

        public void setProjectType(String projectType) {
            this.projectType = projectType;
        }

        public int getRemoved() {
            return removed;
        }

        public void setRemoved(int removed) {
            this.removed = removed;
        }

        public int getRobotId() {
            return robotId;
        }

        public void setRobotId(int robotId) {
            this.robotId = robotId;
        }

        public String getRobotNickName() {
            return robotNickName;
        }

        public void setRobotNickName(String robotNickName) {
            this.robotNickName = robotNickName;
        }

        public int getShareId() {
            return shareId;
        }

        public void setShareId(int shareId) {
            this.shareId = shareId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Prints the stored modeType string, not the converted int that getModeType returns.
            return "ResultBean{" +
                    "inviteTime='" + inviteTime + '\'' +
                    ", inviterId=" + inviterId +
                    ", modeType='" + modeType + '\'' +
                    ", other='" + other + '\'' +
                    ", projectType='" + projectType + '\'' +
                    ", removed=" + removed +
                    ", robotId=" + robotId +
                    ", robotNickName='" + robotNickName + '\'' +
                    ", shareId=" + shareId +
                    ", status=" + status +
                    '}';
        }
    }
}
