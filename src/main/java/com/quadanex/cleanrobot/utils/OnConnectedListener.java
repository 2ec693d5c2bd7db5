/*
 * Callbacks for a device link's connect, disconnect and received-data events.
 */
package com.quadanex.cleanrobot.utils;

public interface OnConnectedListener {
    /**
     * 已经与设备建立连接
     */
    void onConnected();

    /**
     * 已经与设备连接断开
     */
    void onDisconnected();

    /**
     * 接收到设备上传的数据
     */
    void onReceiveData(byte[] buf, int len);
}
