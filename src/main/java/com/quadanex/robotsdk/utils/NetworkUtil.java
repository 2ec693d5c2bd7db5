/*
 * Wraps the system connectivity and Wi-Fi services to report whether the device is online and over
 * which link, to read the current SSID and IP, and to scan, add, enable and toggle Wi-Fi networks.
 * The three connectivity queries find the active network the same way: they prefer
 * getActiveNetwork on API 23+ and fall back to getActiveNetworkInfo. getNetworkType then folds the
 * platform type into the three NETWORK_TYPE constants through getDeviceNetType. mWifiInfo is
 * shared state: getSSID and getNetWorkId refresh it and getIPAddress only reads it, so one of
 * those must be called first.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class NetworkUtil {

    private final static String TAG = "NetworkUtil";

    //无网络
    public final static int NETWORK_TYPE_NONE = 0;
    //移动网络
    public final static int NETWORK_TYPE_MOBILE = 1;
    //无线网络
    public final static int NETWORK_TYPE_WIFI = 2;

    private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;

    /**
     * Last connection info fetched by getSSID or getNetWorkId; it stays null until one of them
     * runs.
     */
    private WifiInfo mWifiInfo;

    public NetworkUtil(Context context){
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled(){
        return mWifiManager.isWifiEnabled();
    }

    public String getSSID(){
        String ssid = "";
        // Refreshes the shared snapshot even when Wi-Fi is off, so a later getIPAddress sees this
        // call's result.
        mWifiInfo = mWifiManager.getConnectionInfo();
        // Any other Wi-Fi state, including enabling or disabling, yields an empty string.
        if(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // With no connection info, the literal NULL passes the checks below and is returned as
            // the SSID.
            String ssidStr = (mWifiInfo == null ? "NULL" : mWifiInfo.getSSID());
            // The system wraps names in double quotes, so "\"Office\"" becomes Office: the first
            // and last characters are dropped and the rest is trimmed.
            if(ssidStr.contains("\"")){
                ssidStr = ssidStr.substring(1, ssidStr.length() - 1).trim();
            }
            // The placeholder the system reports when no SSID is available maps to an empty
            // string.
            if(ssidStr != null && !TextUtils.equals(ssidStr, "<unknown ssid>")){
                ssid = ssidStr;
            }
        }
        return ssid;
    }

    /**
     * Reads the cached snapshot only, so it returns 0 until getSSID or getNetWorkId has run and
     * may be stale afterwards; the int packs the address low byte first for intToIp.
     */
    public int getIPAddress(){
        return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
    }

    public static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }

    /**
     * May return null when nothing is active; on API 23+ a null active Network still gets a second
     * try through getActiveNetworkInfo.
     */
    public NetworkInfo getNetworkInfo(){
        NetworkInfo networkInfo = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                Log.i(TAG, "network : " + network.toString());
                networkInfo = mConnectivityManager.getNetworkInfo(network);

            } else {
                LogUtils.i(TAG, "network is null ! getActiveNetworkInfo");
                networkInfo = mConnectivityManager.getActiveNetworkInfo();
            }
        }else{
            networkInfo = mConnectivityManager.getActiveNetworkInfo();
        }

        return networkInfo;
    }

    /**
     * Returns NETWORK_TYPE_NONE both when nothing is active and when the active network is not yet
     * connected, for example while connecting; only a connected network reaches getDeviceNetType.
     */
    public int getNetworkType(){
       NetworkInfo networkInfo = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                Log.i(TAG, "network : " + network.toString());
                networkInfo = mConnectivityManager.getNetworkInfo(network);

            } else {
                LogUtils.i(TAG, "network is null ! getActiveNetworkInfo");
                networkInfo = mConnectivityManager.getActiveNetworkInfo();
            }
        }else{
            networkInfo = mConnectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo == null) {
            Log.i(TAG, "networkInfo is null !");
            return NETWORK_TYPE_NONE;
        }
        Log.i(TAG, "networkInfo : " + networkInfo.toString());

        NetworkInfo.State state = networkInfo.getState();
        if (!networkInfo.isConnected()) {
            LogUtils.i(TAG, "Network state = " + state);
            return NETWORK_TYPE_NONE;
        }

        LogUtils.i(TAG, "networkInfo.getType() : " + networkInfo.getType());
        return getDeviceNetType(networkInfo.getType());
    }

    /**
     * A null info counts as offline; true needs both isConnected and a CONNECTED state.
     */
    public boolean isNetConnect(){
        NetworkInfo networkInfo;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                Log.i(TAG, "network : " + network.toString());
                networkInfo = mConnectivityManager.getNetworkInfo(network);

            } else {
                LogUtils.i(TAG, "network is null ! getActiveNetworkInfo");
                networkInfo = mConnectivityManager.getActiveNetworkInfo();
            }
        }else{
            networkInfo = mConnectivityManager.getActiveNetworkInfo();
        }


        if (networkInfo == null) {
            Log.e(TAG, "networkInfo is null !");
            return false;
        }

        Log.i(TAG, "networkInfo : " + networkInfo.toString());
        return networkInfo != null && networkInfo.isConnected() &&
                networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Maps a ConnectivityManager type to the local constants; any type not listed, such as
     * Ethernet or Bluetooth, counts as mobile.
     */
    private int getDeviceNetType(int wifyType) {
        int type;
        switch (wifyType) {
            // no network type
            case -1:
                type = NETWORK_TYPE_NONE;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                type = NETWORK_TYPE_MOBILE;
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = NETWORK_TYPE_WIFI;
                break;
            case ConnectivityManager.TYPE_VPN:
                // A VPN runs over another link, so a non-empty Wi-Fi SSID means Wi-Fi underneath
                // and anything else means mobile; this call also refreshes mWifiInfo.
                if (TextUtils.isEmpty(getSSID())) {
                    type = NETWORK_TYPE_MOBILE;
                } else {
                    type = NETWORK_TYPE_WIFI;
                }
                break;
            default:
                type = NETWORK_TYPE_MOBILE;
                break;
        }
        return type;
    }

    /**
     * Only requests a scan; getScanResults returns whatever list the system last stored.
     */
    public void startScan(){
        LogUtils.i(TAG, "startScan");
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults(){
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        LogUtils.i(TAG, "getScanResult : " + scanResults);
        return scanResults;
    }

    /**
     * Also refreshes mWifiInfo, and returns -1 when no connection info is available.
     */
    public int getNetWorkId(){
        mWifiInfo = mWifiManager.getConnectionInfo();
        return mWifiInfo == null ? -1 : mWifiInfo.getNetworkId();
    }

    /**
     * Adds the configuration, saves the system list and asks to connect; the result is only what
     * enableNetwork reports, and any exception yields false.
     */
    public boolean addNetwork(WifiConfiguration wifiConfiguration){
        boolean enable = false;
        try {
            int netWorkId = mWifiManager.addNetwork(wifiConfiguration);
            LogUtils.i(TAG, "addNetwork Id : " + netWorkId);
            // addNetwork returns -1 on failure, so an entry already saved under the same SSID is
            // looked up and reused instead.
            if(netWorkId == -1){
                netWorkId = getAddedNetWorkId(wifiConfiguration.SSID);
                LogUtils.i(TAG, "getAddedNetWorkId Id : " + netWorkId);
            }
            boolean save = mWifiManager.saveConfiguration();
            LogUtils.i(TAG, "saveConfiguration save : " + save);
            enable = mWifiManager.enableNetwork(netWorkId, true);
            LogUtils.i(TAG, "enableNetwork enable : " + enable);
        }catch (Exception e){
            LogUtils.e(TAG, "addNetwork Exception : ", e);
        }
        return enable;
    }

    /**
     * SSIDs are compared exactly, so the argument must carry the same surrounding quotes as the
     * stored entries; the first match wins, and -1 comes back for no match or a null or empty
     * list.
     */
    private int getAddedNetWorkId(String SSID){
        List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        if(configuredNetworks != null && !configuredNetworks.isEmpty()){
            for(WifiConfiguration configuration : configuredNetworks){
                if(TextUtils.equals(configuration.SSID, SSID)){
                    return configuration.networkId;
                }
            }
        }
        return -1;
    }

    public void enableNetworkId(int netWorkId){
        try {
            boolean enable = mWifiManager.enableNetwork(netWorkId, true);
            LogUtils.i(TAG, "enableNetwork enable : " + enable);
        }catch (Exception e){
            LogUtils.e(TAG, "enableNetworkId Exception:", e);
        }
    }

    /**
     * Builds an open-network configuration: every security bit set is emptied and only key
     * management NONE is allowed.
     */
    public WifiConfiguration createWifiConfiguration(String ssid){

        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The quoted form is what the platform expects for a text SSID, and it is also what
        // getAddedNetWorkId compares against.
        config.SSID = "\"" + ssid + "\"";
        //开放网络
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // empty WEP key on older API levels
        if(android.os.Build.VERSION.SDK_INT <= 25){
            config.wepKeys[0] = "\"\"";
            config.wepTxKeyIndex = 0;
        }
        return config;
    }


    /**
     * Calls the system only when the current state differs, so repeated requests trigger no extra
     * toggles.
     */
    public void setWifiEnabled(boolean enable){
        if(enable){
            if(!mWifiManager.isWifiEnabled()){
                LogUtils.i(TAG, "setWifiEnabled true");
                mWifiManager.setWifiEnabled(true);
            }
        }else{
            if(mWifiManager.isWifiEnabled()){
                LogUtils.i(TAG, "setWifiEnabled false");
                mWifiManager.setWifiEnabled(false);
            }
        }
    }
}
