/*
 * Callbacks for connection, disconnection, and received bytes tagged with an integer command.
 */
package com.quadanex.cleanrobot.ui.train.socket;

public interface OnAiConnectedListener {
    void onConnected();

    void onDisconnected();

    void onReceiveData(byte[] data, int cmd);
}
