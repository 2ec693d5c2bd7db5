/*
 * Receives request responses by ID and code, plus pushed service data.
 */
package com.quadanex.robotsdk.conn.callback;

public interface SendCallBack {
    void onResponse(int requestID, int code, String message);

    void onPushMessage(String service, String data);
}
