/*
 * Wraps a byte array of map data in a Serializable holder; the constructor stores the given array
 * and the getter returns that same reference.
 */
package com.quadanex.cleanrobot.atha2.model.bean;

import java.io.Serializable;

public class GlobalMapData implements Serializable {
    private byte[] globalMapData;// 二进制地图数据

    public GlobalMapData(byte[] globalMapData) {
        this.globalMapData = globalMapData;
    }

    public byte[] getGlobalMapData() {
        return globalMapData;
    }
}
