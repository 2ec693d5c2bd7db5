/*
 * Sets up and tears down the native networking layer behind one shared instance, and relays its
 * callbacks to Java listeners. Building the instance holds a partial wake lock and picks the
 * server URL, then passes that URL, the network status and the client info to NativeCaller. The
 * static MessageJniCallback and ApModeCallback forward to whichever listener the matching setter
 * stored last. onDestroy undoes the setup and clears the shared instance.
 */
package com.quadanex.cleanrobot;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;

public class BridgeService {
    private static final String TAG = "BridgeService";
    /**
     * Volatile so that the unsynchronised first null check in getInstance sees a fully built
     * instance published by another thread.
     */
    private static volatile BridgeService INSTANCE = null;
    private static Object INSTANCE_LOCK = new Object();
    /**
     * Static so the static callback methods can reach them; only one listener of each kind is
     * held, and each setter replaces the previous one.
     */
    private static MessageCallback sMessagePtr;
    private static ApConfigCallback sApConfigPtr;

    private Context mContext;
    private NetworkUtil mNetworkUtil;
    private PowerManager.WakeLock mWakeLock;

    public static ArrayList<Device> sDevices = new ArrayList<>();

    public BridgeService(Context context) {
        LogUtils.i(TAG, "init structure");
        mContext = context;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen is off; it is acquired once here
        // and held until onDestroy releases it.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, BridgeService.class.getName());
        mWakeLock.acquire();
        initData();
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance and ignore it.
     */
    public static BridgeService getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new BridgeService(context);
                }
            }
        }
        return INSTANCE;
    }

    private void initData() {
        String KEY = UrlInfo.HOSTS_JAVA[0];
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        // TextUtils.isEmpty is true for both null and an empty string, so a missing or blank
        // cached URL falls back to the first default host.
        if (TextUtils.isEmpty(serverUrl))
            serverUrl = UrlInfo.HOSTS_JAVA[0];
        LogUtils.i(TAG, "serverUrl : " + serverUrl);
        mNetworkUtil = new NetworkUtil(mContext);
        NativeCaller.SetCallbackContext(mContext);
        NativeCaller.NetworkInit(serverUrl, 4020, serverUrl, 4030, false, "app_cert.pem", "app_key.pem", "ca_cert.pem");
        NativeCaller.SetNetStatus(mNetworkUtil.getNetworkType(), mNetworkUtil.getSSID(), NetworkUtil.intToIp(mNetworkUtil.getIPAddress()));
        // Integer.parseInt throws NumberFormatException if factoryID is not a decimal integer,
        // which aborts construction after the native network has already been initialised.
        NativeCaller.SetClientInfo(Integer.parseInt(UrlInfo.factoryID), VersionUtil.getVersion(mContext));
    }

    public void onDestroy() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        setMessageCallbackInterface(null);
        NativeCaller.NetworkUnInit();
        synchronized (INSTANCE_LOCK) {
            // Clears the shared instance only when it is this object, so destroying some other
            // instance leaves getInstance's result in place.
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
        LogUtils.i(TAG, "onDestroy");
    }

    public interface MessageCallback {
        void NetMessage(int id, int index, String msg, byte[] buf, int len);
    }

    public static void setMessageCallbackInterface(MessageCallback e) {
        sMessagePtr = e;
    }

    public static void MessageJniCallback(int id, int index, String msg, byte[] buf, int len) {
        if (sMessagePtr != null) {
            sMessagePtr.NetMessage(id, index, msg, buf, len);
        }
    }

    public interface ApConfigCallback {
        void ApConfigMessage(int id, String msg);
    }

    public static void setApConfigCallbackInterface(ApConfigCallback e) {
        sApConfigPtr = e;
    }

    public static void ApModeCallback(int id, String msg) {
        //返回信息
        if (sApConfigPtr != null) {
            sApConfigPtr.ApConfigMessage(id, msg);
        }
    }
}
