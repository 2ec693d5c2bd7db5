/*
 * Receives either a response body string or a failure message string.
 */
package com.quadanex.robotsdk.conn.callback;

public interface OkHttpCallback {
    void onResponseBody(String responseBodyString);

    void onFailure(String failureError);
}
