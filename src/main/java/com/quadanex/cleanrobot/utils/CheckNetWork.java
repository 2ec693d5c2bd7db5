package com.quadanex.cleanrobot.utils;

import android.content.Context;

/**
 * Static shortcuts to NetworkUtil for status lines and logs.
 */
public class CheckNetWork {

    public static boolean isNetwork(Context context) {
        // Only the network type is checked, not whether the network reaches the internet.
        return new NetworkUtil(context).getNetworkType() != NetworkUtil.NETWORK_TYPE_NONE;
    }

    /**
     * The Wi-Fi address as text, "0.0.0.0" without Wi-Fi.
     */
    public static String getIPAddress(Context context) {
        NetworkUtil networkUtil = new NetworkUtil(context);
        // getSSID refreshes the connection info that getIPAddress reads
        networkUtil.getSSID();
        return NetworkUtil.intToIp(networkUtil.getIPAddress());
    }
}
