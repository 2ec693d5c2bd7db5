package com.quadanex.cleanrobot.bean;

/**
 * The reply of sweeper-robot-center/app/bind_confirm: {"code":0,"result":{"robotId":…,"sn":…}};
 * result stays null until the robot has been bound.
 */
public class BindDeviceResult {
    private ResultData result;

    /**
     * Null until the robot is bound, so check it before reading getRobotId.
     */
    public ResultData getResult() {
        return result;
    }

    public static class ResultData {
        /**
         * Stays 0 if the reply has no robotId.
         */
        private int robotId;

        public int getRobotId() {
            return robotId;
        }
    }
}
