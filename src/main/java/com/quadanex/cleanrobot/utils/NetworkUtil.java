/*
 * Wraps the Android Wi-Fi and connectivity services to read the current connection (SSID, IP
 * address, network type), to scan, and to save, enable or remove legacy WifiConfiguration entries.
 * On Android Q and later it also requests a Wi-Fi network for a device access point. The two
 * request methods store a ConnectivityManager and a NetworkCallback in fields that the unregister
 * methods read later, so each request must come before its matching unregister call. getSSID and
 * getNetWorkId refresh the cached WifiInfo that getIPAddress reads. Two methods turn Wi-Fi off and
 * back on with a 1.5 second sleep on the calling thread.
 */
package com.quadanex.cleanrobot.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Message;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.quadanex.cleanrobot.callback.RConnectCallBack;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.utils.WeakHandler;

import java.util.List;

public class NetworkUtil {

    /**
     * Codes returned by getNetworkType and getDeviceNetType.
     */
    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;
    public static final int NETWORK_TYPE_WIFI = 2;
    private static final String TAG = "NetworkUtil";
    /**
     * Context given to the constructor; used for the location permission check and for
     * removeWifiConfig.
     */
    private final Context context;
    /**
     * Obtained from the constructor's context and used only for the queries in getNetworkType; the
     * request methods use the separate connectivityManager field instead.
     */
    private final ConnectivityManager mConnectivityManager;
    /**
     * Taken from the application context rather than from the given context.
     */
    private final WifiManager mWifiManager;
    private ConnectivityManager.NetworkCallback networkCallback;//连接网络，回调监听
    /**
     * Set by connectDeviceApAboveQ or setDeviceWifi from the context passed to them, read by both
     * unregister methods, and cleared only by unregisterConnectivityManager.
     */
    private ConnectivityManager connectivityManager;

    /**
     * 是否还需要断开并重连wifi，只执行一次
     */
    private boolean isDistCountWifi = true;
    private String mSSID;
    private WifiInfo mWifiInfo;
    private Context mContext;
    /**
     * Counts onAvailable calls for the current setDeviceWifi request.
     */
    private int time = 0;
    /**
     * Reset to true at the start of each request so that only the first onAvailable reports
     * success.
     */
    private boolean isGoToConnect = true;

    public NetworkUtil(Context context) {
        this.context = context;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 检查wifi是否已开启
     */
    public boolean isEnable() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * 获取网络的SSID
     */
    public String getSSID() {
        // Refreshes the cached WifiInfo, which getIPAddress reads later.
        mWifiInfo = mWifiManager.getConnectionInfo();
        int wifiState = mWifiManager.getWifiState();
        String str = "";
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            str = (mWifiInfo == null) ? "" : mWifiInfo.getSSID();
            // Quoted SSIDs are unwrapped, e.g. "\"Home\"" becomes Home; when the value holds any
            // quote, the first and last characters are dropped and spaces are trimmed.
            if (str.contains("\"")) {
                str = str.substring(1, str.length() - 1).trim();
            }
            // The platform placeholder for an unknown network is treated as no SSID, so callers
            // see an empty string.
            if (TextUtils.equals(str, "<unknown ssid>")) {
                str = "";
            }
        }
        return str;
    }

    /**
     * 获取Ip地址
     */
    public int getIPAddress() {
        // Reads the WifiInfo cached by the last getSSID or getNetWorkId call, so it returns 0
        // before either has run; the int has the layout that intToIp expects.
        return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
    }

    public static String intToIp(int i) {
        // The lowest byte becomes the first octet. Example: 0x0100A8C0 gives 0xC0=192, 0xA8=168,
        // 0x00=0 and 0x01=1, so the result is 192.168.0.1. Masking each shifted value with 0xFF
        // keeps every octet in 0–255 even when i is negative.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    /**
     * 获取当前手机的网络状态
     */
    @SuppressLint("MissingPermission")
    public int getNetworkType() {
        NetworkInfo networkInfo;
        // On Marshmallow and later the active Network is queried first, with a fallback to the
        // older active-info call when none is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = mConnectivityManager.getActiveNetwork();
            if (network != null) {
                LogUtils.i(TAG, "network : " + network.toString());
                networkInfo = mConnectivityManager.getNetworkInfo(network);
            } else {
                LogUtils.i(TAG, "network is null ! getActiveNetworkInfo");
                networkInfo = mConnectivityManager.getActiveNetworkInfo();
            }
        } else {
            networkInfo = mConnectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo == null) {
            LogUtils.i(TAG, "networkInfo is null !");
            return NETWORK_TYPE_NONE;
        }
        LogUtils.i(TAG, "networkInfo : " + networkInfo.toString());
        NetworkInfo.State state = networkInfo.getState();
        // Only a connected network yields a type; any other state, such as connecting, maps to
        // NETWORK_TYPE_NONE.
        if (networkInfo.isConnected()) {
            LogUtils.i(TAG, "networkInfo.getType() : " + networkInfo.getType());
            return getDeviceNetType(networkInfo.getType());
        }
        LogUtils.i(TAG, "Network state = " + state);
        return NETWORK_TYPE_NONE;
    }

    /**
     * VPN counts as Wi-Fi only when a Wi-Fi SSID can be read and as mobile otherwise, -1 means
     * none, and any other type, such as ethernet, falls into the default branch and is reported as
     * mobile.
     */
    private int getDeviceNetType(int netType) {
        switch (netType) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_VPN:
                String ssid = getSSID();
                return TextUtils.isEmpty(ssid) ? NETWORK_TYPE_MOBILE : NETWORK_TYPE_WIFI;
            case -1://无网络类型
                return NETWORK_TYPE_NONE;
            default:
                return NETWORK_TYPE_MOBILE;
        }
    }

    /**
     * 开始扫描周围的无线网络
     */
    public void startScan() {
        LogUtils.i(TAG, "startScan");
        // Results arrive asynchronously and are read later through getScanResults.
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        LogUtils.i(TAG, "getScanResult : " + scanResults);
        return scanResults;
    }

    /**
     * 获取当前连接的网络Id
     */
    public int getNetWorkId() {
        // Also refreshes the cached WifiInfo; -1 means no connection info is available.
        mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null) {
            return -1;
        }
        return mWifiInfo.getNetworkId();
    }

    /**
     * 添加网络到WifiManager
     */
    public boolean addNetwork(WifiConfiguration wifiConfig) {
        boolean result = false;
        try {
            int wcgID = mWifiManager.addNetwork(wifiConfig);
            LogUtils.i(TAG, "addNetwork Id : " + wcgID);
            // When addNetwork rejects the configuration, the id of a saved entry with the same
            // SSID is used instead; if that lookup also fails, -1 is passed to enableNetwork.
            if (wcgID == -1) {//尝试获取对应SSID的networkId
                wcgID = getAddedNetWorkId(wifiConfig.SSID);
                LogUtils.i(TAG, "getAddedNetWorkId Id : " + wcgID);
            }
            boolean saveConfiguration = mWifiManager.saveConfiguration();
            LogUtils.i(TAG, "saveConfiguration save : " + saveConfiguration);
            // Passing true disables the other saved networks so the device tries to join this one;
            // this result is returned, and any exception makes the method return false.
            boolean flag = mWifiManager.enableNetwork(wcgID, true);
            LogUtils.i(TAG, "enableNetwork enable : " + flag);
            result = flag;
        } catch (Exception e) {
            LogUtils.e(TAG, "addNetwork Exception : ", e);
        }
        return result;
    }

    /**
     * 获取添加过的网络networkId
     */
    @SuppressLint("MissingPermission")
    private int getAddedNetWorkId(String SSID) {
        // Without fine location permission the lookup is skipped and -1 is returned.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        List<WifiConfiguration> wifiConfigurations = mWifiManager.getConfiguredNetworks();
        if (wifiConfigurations == null || wifiConfigurations.isEmpty()) {
            return -1;
        }
        for (WifiConfiguration wifiConfig : wifiConfigurations) {
            String ssid = wifiConfig.SSID;
            // The raw strings are compared exactly, so the argument must be in the quoted form
            // that the configuration stores, as createWifiConfiguration produces.
            if (TextUtils.equals(ssid, SSID)) {
                return wifiConfig.networkId;
            }
        }
        return -1;
    }

    /**
     * 启动指定要连接的网络
     */
    public void enableNetworkId(int id) {
        boolean flag = false;
        try {
            flag = mWifiManager.enableNetwork(id, true);
            LogUtils.i(TAG, "enableNetwork enable : " + flag);
        } catch (Exception e) {
            LogUtils.e(TAG, "enableNetworkId Exception:", e);
        }
    }

    /**
     * Builds an open-network configuration: every security bitset is cleared, key management is
     * NONE, and the SSID is wrapped in double quotes, e.g. Robot becomes "Robot".
     */
    public WifiConfiguration createWifiConfiguration(String SSID) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.SSID = "\"" + SSID + "\"";
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // On Android 7.1 and earlier, an empty quoted WEP key is also set at index 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            configuration.wepKeys[0] = "\"\"";
            configuration.wepTxKeyIndex = 0;
        }
        return configuration;
    }

    /**
     * 启动关闭wifi
     */
    public void setWifiEnabled(boolean enable) {
        // WifiManager is called only when the current state differs from the requested one.
        if (enable && !mWifiManager.isWifiEnabled()) {
            LogUtils.i(TAG, "setWifiEnabled true");
            mWifiManager.setWifiEnabled(true);
        } else if (!enable && mWifiManager.isWifiEnabled()) {
            LogUtils.i(TAG, "setWifiEnabled false");
            mWifiManager.setWifiEnabled(false);
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public void connectDeviceApAboveQ(Context context, String ssid, String password, RConnectCallBack callBack) {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        // Checked again because the enable request may not take effect; the user is then sent to
        // the system connectivity panel, and the network request below is still issued.
        if (!mWifiManager.isWifiEnabled()) {
            Log.i(TAG, "用户需要打开wifi开关");
            Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            context.startActivity(panelIntent);
        }
        // Prefix matching accepts any SSID that starts with the given text, e.g. Robot matches
        // Robot_01; the password is used as a WPA2 passphrase.
        WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))//设置要连接的wifi
                .setWpa2Passphrase(password)//设置密码
                .build();
        // Removing the internet capability lets an access point with no internet access satisfy
        // the request; the other removals drop further conditions that the network would otherwise
        // have to meet.
        NetworkRequest request = new NetworkRequest.Builder()
                //指定了wifi传输方式
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        //判断无论设置了多少次，这里只需要跳转连接一次
        isGoToConnect = true;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onAvailable(Network network) {
                //在此回调中调用bindProcessToNetwork，应用流量才会进入到该网络
                Log.e(TAG, "onAvailable success");
                Log.e(TAG, "network : " + network.toString());
                if (isGoToConnect) {
                    // Binding sends the app's traffic through this network. The flag means only
                    // the first onAvailable binds and reports success, while onUnavailable reports
                    // false each time it fires.
                    connectivityManager.bindProcessToNetwork(network);
                    callBack.doConnect(true);
                    isGoToConnect = false;
                }
            }

            @Override
            public void onUnavailable() {
                //当系统的连接尝试可能超时或因某种原因而失败时，将调用此回调
                Log.e(TAG, "onUnavailable fail");
                callBack.doConnect(false);
            }
        };
        // Both fields stay set after this call so that an unregister method can release the
        // request.
        if (connectivityManager != null) {
            connectivityManager.requestNetwork(request, networkCallback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void unregisterNetworkCallback() {
        // Unbinds the process and releases the callback but leaves both fields set, unlike
        // unregisterConnectivityManager.
        if (connectivityManager != null) {
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    @SuppressLint("NewApi")
    public void setDeviceWifi(Context context, final String ssid, String pwd, final WeakHandler handler, int dialogId, String macAddress) {
        this.mContext = context;
        this.mSSID = ssid;
        // Same request as connectDeviceApAboveQ but also pinned to one BSSID;
        // MacAddress.fromString throws IllegalArgumentException when macAddress is not a valid MAC
        // string.
        WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))//设置要连接的wifi
                .setBssid(MacAddress.fromString(macAddress))
                .setWpa2Passphrase(pwd)//设置密码
                .build();
        NetworkRequest request = new NetworkRequest.Builder()
                //指定了wifi传输方式
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        /**重置默认状态*/
        isGoToConnect = true;
        time = 0;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onAvailable(Network network) {
                // Clears any pending message with what 0 before reporting.
                handler.removeMessages(0);
                connectivityManager.bindProcessToNetwork(network);
                // Sends what 2 with the SSID once per request, while binding happens on every
                // call. Trace: the first onAvailable sends 2 and makes time 1, the second makes it
                // 2, and the third makes it 3, unregisters the callback and sends what 3.
                if (network != null && isGoToConnect) {
                    Message msg = new Message();
                    msg.obj = ssid;
                    msg.what = 2;
                    handler.sendMessage(msg);
                    isGoToConnect = false;
                }
                // time is reset here, after the third call unregisters the callback and sends
                // what 3, and at the start of each setDeviceWifi.
                time++;
                if (time > 2) {//多次回调onAvailable后注销监听并通知
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    handler.sendEmptyMessage(3);
                    time = 0;
                }
            }

            @Override
            public void onUnavailable() {
                // Reports what 3, the same code that is sent after the third onAvailable.
                handler.sendEmptyMessage(3);
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
    }

    //网络连接回调需要进行监听，网络连接使用完后也需要进行释放
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void unregisterConnectivityManager() {
        // Does nothing when no request is active or when this method has already run, since both
        // fields are nulled below.
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.bindProcessToNetwork(null);
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                LogUtils.i(TAG, "unregisterNetworkCallback Exception : " + e);
            }
            connectivityManager = null;
            networkCallback = null;
            // Turns Wi-Fi off and then on, with a 1.5 second pause that blocks the calling thread.
            mWifiManager.setWifiEnabled(false);
            sleepCurrentThread(1500);
            mWifiManager.setWifiEnabled(true);
        }
    }

    public boolean removeWifiConfig(String ssid) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        if (mWifiConfiguration == null) {
            return false;
        }
        // Saved configurations store the SSID in double quotes, so the argument is wrapped to
        // match. Only the first matching entry is removed before the configuration is saved; the
        // result is false when the list is null, nothing matches, or removal fails.
        ssid = '"' + ssid + '"';
        Log.i("info", "removeWifiConfig  SSID:" + ssid);
        for (WifiConfiguration configuration : mWifiConfiguration) {
            Log.i("info", "removeWifiConfig  config.SSID:" + configuration.SSID);
            if (ssid.equals(configuration.SSID)) {
                boolean result = wifiManager.removeNetwork(configuration.networkId);
                Log.i("info", "removeWifiConfig  result:" + result);
                wifiManager.saveConfiguration();
                return result;
            }
        }
        return false;
    }

    /**
     * wifi断开并重连
     */
    public void setDiscountAnfConectWifi() {
        // The flag is cleared and never set back, so the off-on cycle runs at most once per
        // NetworkUtil instance and blocks for about 1.5 seconds.
        if (isDistCountWifi) {
            isDistCountWifi = false;
            mWifiManager.setWifiEnabled(false);
            sleepCurrentThread(1500);
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 线程等待休眠
     */
    private void sleepCurrentThread(int time) {
        try {
            // An interruption cuts the sleep short and is only logged, so the caller resumes
            // early.
            Thread.sleep(time);
        } catch (Exception e) {
            LogUtils.i(TAG, "Thread.sleep Exception : " + e);
        }
    }
}
