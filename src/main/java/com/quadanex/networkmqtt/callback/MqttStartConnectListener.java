/*
 * Callback with no arguments, invoked to signal that connecting has started.
 */
package com.quadanex.networkmqtt.callback;

public interface MqttStartConnectListener {
    void onStartConnect();
}
