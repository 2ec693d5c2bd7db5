/*
 * Callback that receives a connection URL as a single string.
 */
package com.quadanex.networkmqtt.callback;

public interface GetConnectUrlListener {
    void getConnectUrl(String url);
}
