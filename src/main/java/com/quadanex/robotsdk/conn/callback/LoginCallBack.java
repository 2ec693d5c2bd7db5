/*
 * Reports a login result as an integer code with an untyped payload.
 */
package com.quadanex.robotsdk.conn.callback;

public interface LoginCallBack {
    void onResponse(int code, Object obj);
}
