/*
 * Matches a queried service name against the one given at construction; a null or empty query
 * never matches.
 */
package com.quadanex.robotsdk.conn.modle.base;

import android.text.TextUtils;

public class NetService implements Service {
    private String service;

    public NetService(String service) {
        this.service = service;
    }

    @Override
    public boolean isContainService(String service) {
        return !TextUtils.isEmpty(service) && service.equals(this.service);
    }
}
