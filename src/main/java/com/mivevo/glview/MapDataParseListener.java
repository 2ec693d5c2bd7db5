package com.mivevo.glview;

/**
 * Told by the map view about the global map it has decoded.
 */
public interface MapDataParseListener {

    /**
     * isGet reports whether global map data was obtained.
     */
    void isGetGlobalData(boolean isGet);

    void callRefreshMap();

    void callGetLidarMap();
}
