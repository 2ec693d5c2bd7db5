/*
 * Declares one check of whether a given service name is handled.
 */
package com.quadanex.robotsdk.conn.modle.base;

public interface Service {
    boolean isContainService(String service);
}
