/*
 * Receives request results by ID with an error string, and service push messages.
 */
package com.quadanex.robotsdk.conn.listener;

public interface OnConnListener {
    void onResponse(int requestID, int result, String errString);

    void onPushMessage(String service, String data);

}
