/*
 * Receives one string of message data through a single callback.
 */
package com.quadanex.robotsdk.conn.callback;

public interface ICallBack {
    void MessageCallBack(String data);
}
