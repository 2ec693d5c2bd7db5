/*
 * Host bridge that takes back a named base URL and supplies the login UID, token and network
 * state.
 */
package com.quadanex.robotsdk.conn.callback;

public interface ContextBridgeCallBack {
    void onBaseUrlResponse(String name, String baseUrl);

    int getLoginUID();

    String getLoginToken();

    boolean getNetWorkAvailable();
}
