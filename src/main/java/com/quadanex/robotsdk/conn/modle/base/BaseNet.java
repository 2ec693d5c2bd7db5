/*
 * Contract for a network module: sending packed data for a service, with or without a string map,
 * under a loading flag, plus loading events, service matching and teardown.
 */
package com.quadanex.robotsdk.conn.modle.base;

import com.quadanex.robotsdk.utils.MessageEvent;

import java.util.Map;

public interface BaseNet {
    int TIME_OUT = 10000;
    int MSG_TIME_OUT = 0;

    void sendPackData(String service, String setting, Map<String, String> map, boolean loading);

    void sendPackData(String service, String setting, boolean loading);

    void disLoadingEvent(boolean loading);

    MessageEvent.Event createLoadingEvent(boolean loading);

    boolean isContainService(String service, boolean loading);

    void destroy();

}
