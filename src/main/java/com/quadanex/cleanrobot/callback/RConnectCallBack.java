package com.quadanex.cleanrobot.callback;

/**
 * Result of joining the robot's hotspot (NetworkUtil.connectDeviceApAboveQ).
 */
public interface RConnectCallBack {
    /**
     * false means joining the hotspot failed.
     */
    void doConnect(boolean success);
}
