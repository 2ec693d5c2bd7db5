/*
 * Sets up process-wide services at app start and holds state shared by the rest of the app.
 * onCreate installs the crash handler, HTTP client and BLE manager, and registers a bridge
 * callback that gives the networking layer the cached login data, server URLs and connectivity. On
 * first run it seeds default settings, then builds the static MasterRequest and MasterCaller from
 * them. A lifecycle callback counts started activities and pushes the network state to native code
 * whenever the app moves between foreground and background.
 */
package com.quadanex.cleanrobot.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.clj.fastble.BleManager;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.crash.CrashHandler;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.callback.ContextBridgeCallBack;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.NetworkUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;
import com.zhouyou.http.EasyHttp;

public class RobotApplication extends Application {
    private static final String TAG = "RobotApplication";
    /**
     * Last message passed to InsertLog, used to drop consecutive repeats.
     */
    private String lastLogMsg;
    public static MasterRequest masterRequest;
    private static MasterCaller masterCaller;
    /**
     * Number of activities currently started; 0 means the app is in the background.
     */
    private int mActivityCount = 0;
    public static int sFlag = -1;
    private NetworkUtil mNetworkUtil;
    private Context mContext;

    /**
     * Set at the end of onCreate, so getInstance returns null before then.
     */
    private static RobotApplication mAPP;

    public synchronized static MasterRequest getMasterRequest() {
        return masterRequest;
    }

    public synchronized static MasterCaller getMasterCaller() {
        return masterCaller;
    }

    public static RobotApplication getInstance() {
        return mAPP;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored first because the crash handler, the network helper,
        // the settings reads and both callbacks depend on it.
        mContext = getApplicationContext();
        CrashHandler.getInstance().initCrashHandler(mContext);
        //初始化网络请求工具
        EasyHttp.init(this);

        // Created before the bridge callback is registered, since getNetWorkAvailable calls into
        // it.
        mNetworkUtil = new NetworkUtil(mContext);
        RobotNetWork.getInstance().setContextBridgeCallBack(contextBridgeCallBack);

        //APP全局监听
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        BridgeService.getInstance(mContext);
        //蓝牙的初始化
        BleManager.getInstance().init(this);

        String factoryId = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF");
        // First run: with no factory id cached yet, the factory id, project type and wifi prefix
        // defaults are written together.
        if (factoryId.isEmpty()) {
            SharedPreferenceUtil
                .saveToCache(mContext, "cleanRobot", "factoryIdSF", "1001");
            SharedPreferenceUtil
                .saveToCache(mContext, "cleanRobot", "projectTypeSF", "android-haier_robot");
            SharedPreferenceUtil
                .saveToCache(mContext, "cleanRobot", "wifiPrefixSF", "TAB-");
        }

        // Built only once per process from the cached factory id and project type, with the same
        // defaults as fallback; later settings changes do not rebuild it.
        if (masterRequest == null) {
            masterRequest = new MasterRequest(mContext,
                SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1001"),
                10701, "1.7.1",
                SharedPreferenceUtil
                    .getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-haier_robot"),
                    "sweeper",
                "android");
        }
        if (masterCaller == null) {
            masterCaller = new MasterCaller(this,
                SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF", "1001"),
                10701, "1.7.1",
                SharedPreferenceUtil
                    .getFromCache(mContext, "cleanRobot", "projectTypeSF", "android-haier_robot"),
                    "sweeper",
                "android");
        }
        mAPP = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    /**
     * The first non-empty message is only remembered, and a message equal to the previous one is
     * skipped. For "a", "a", "b" only "b" is written: to the error map file if flag is 1,
     * otherwise to the run log. Empty or null messages leave lastLogMsg unchanged.
     */
    public void InsertLog(String msg, int flag) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(lastLogMsg) || lastLogMsg.equals(msg)) {
                lastLogMsg = msg;
                return;
            } else {
                if (flag == 1) {
                    MessageLogManager.getInstance(this).writeErrorMapFile(msg);
                } else {
                    MessageLogManager.getInstance(this).writeRunLogFile(msg);
                }
            }
            lastLogMsg = msg;
        }
    }

    /**
     * Supplies the networking layer with the cached user id (-1 when none is stored), the token,
     * the server URLs and connectivity.
     */
    ContextBridgeCallBack contextBridgeCallBack = new ContextBridgeCallBack() {
        @Override
        public int getLoginUID() {
            return SharedPrefUtil.getFromCache(mContext, "user_info", "userId", -1);
        }

        @Override
        public String getLoginToken() {
            return SharedPrefUtil.getFromCache(mContext, "user_info", "token");
        }

        @Override
        public void onBaseUrlResponse(String baseURL, String baseHttpURL) {
            // With no WebSocket URL in memory, both URLs are restored from the cache, and if the
            // cache has none either, the failure is logged and a toast is shown. Otherwise the
            // current URLs are saved so a later start can restore them.
            if (TextUtils.isEmpty(Constants.WS_SERVER_URL)) {
                Constants.WS_SERVER_URL = SharedPrefUtil
                        .getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeWS");
                Constants.HTTP_SERVER_URL = SharedPrefUtil
                        .getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeHTTP");
                if (TextUtils.isEmpty(Constants.WS_SERVER_URL)) {
                    Log.e(TAG, "initNet onSuccess: Constants.ws_server_url:" + Constants.WS_SERVER_URL
                            + " ,Constants.http_server_url: " + Constants.HTTP_SERVER_URL);
                    Toast.makeText(mContext,
                            getString(R.string.network_error),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                SharedPrefUtil
                        .saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeWS", Constants.WS_SERVER_URL);
                SharedPrefUtil
                        .saveToCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeHTTP", Constants.HTTP_SERVER_URL);
            }
        }

        @Override
        public boolean getNetWorkAvailable() {
            return mNetworkUtil.isNetConnect();
        }
    };

    Application.ActivityLifecycleCallbacks mLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                // Only the first started activity (count going from 0 to 1) sends the network
                // type, SSID and IP to native code; switching activities keeps the count above 1
                // and returns early.
                @Override
                public void onActivityStarted(Activity activity) {
                    mActivityCount++;
                    if (mActivityCount > 1) {
                        return;
                    }

                    LogUtils.w(TAG, "App is foreground !");
                    //主动方式设置网络状态
                    NativeCaller.SetNetStatus(mNetworkUtil.getNetworkType(), mNetworkUtil.getSSID(), NetworkUtil.intToIp(mNetworkUtil.getIPAddress()));
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // When the last started activity stops, native code receives an empty network
                    // state: type 0 with no SSID or IP.
                    mActivityCount--;
                    if (mActivityCount <= 0) {
                        LogUtils.w(TAG, "App is background !");
                        //主动方式设置网络状态
                        NativeCaller.SetNetStatus(0, "", "");
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
}
