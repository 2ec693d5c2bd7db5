/*
 * Receives a raw byte array through one callback method.
 */
package com.quadanex.robotsdk.conn.callback;

public interface BinaryCallBack {
    void onBinaryCallBack(byte[] bytes);
}
