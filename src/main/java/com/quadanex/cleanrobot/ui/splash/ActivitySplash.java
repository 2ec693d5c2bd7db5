/*
 * Launch screen that decides where the app goes first. On a first start it shows the user
 * agreement and continues only once the user accepts. After that it connects the WebSocket and
 * MQTT clients to the saved server address and posts a start message to its own handler. That
 * message runs the login check: with no cached token the login screen opens after one second. With
 * a token, a token login is sent and the device list opens after one second, or sooner when a
 * successful reply to command 101 arrives through onResponse.
 */
package com.quadanex.cleanrobot.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class ActivitySplash extends BaseActivity {

    private static final String TAG = "ActivitySplash";

    /**
     * What code of the only message splashHandler handles; removeHandler and onStop remove the
     * same code, so a queued start does not run twice or after the screen has stopped.
     */
    private static final int GO_ON_WHAT = 0x44e;

    /**
     * Null until built; dismissSelectServerDialog sets it back to null after dismissing, and
     * onDestroy calls that so the dialog is not left showing once the activity is gone.
     */
    private AlertDialog mSelectServerDialog;

    /**
     * Handles the start message posted by initData. It first clears any further queued copies, so
     * several queued starts lead to a single login check.
     */
    private WeakHandler splashHandler = new WeakHandler(msg -> {
        if (msg.what == GO_ON_WHAT) {
            removeHandler();
            startCheckLogin();
        }
        return false;
    });

    private void removeHandler() {
        if (splashHandler.hasMessages(GO_ON_WHAT)) {
            splashHandler.removeMessages(GO_ON_WHAT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of the flag during the base class setup already
        // sees 0.
        RobotApplication.sFlag = 0;
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, such as when it is launched again into a
        // task that already has screens, it closes at once and skips the whole start flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        EventBus.getDefault().post(new LogMessage("up_load_message", 2));
        setContentView(R.layout.activity_splash);
        // Defaults to true, so an install that has never stored the flag counts as a first start
        // and gets the agreement dialog.
        boolean status = SharedPreferenceUtil.getFromCache(getApplicationContext(),
                "first_start_app", "first_start_app", true);
        if (status) {
            RobotDialog robotDialog = new RobotDialog(this);
            // The dialog cannot be cancelled, so the user must choose. Accepting runs initData and
            // stores false so the dialog is not shown again. Declining goes back and leaves the
            // flag true, so the question comes back on the next launch.
            robotDialog.builder().setTitle(getString(R.string.user_agreement)).setSpanMessage()
                    .setPositiveButton(getString(R.string.user_agreement_yes), v -> {
                        initData();
                        SharedPreferenceUtil.saveToCache(getApplicationContext(),
                                "first_start_app", "first_start_app", false);
                    }).setNegativeButton(getString(R.string.user_agreement_no), v -> {
                        //不同意
                        onBackPressed();
                    }).setCancelable(false).show();
        } else {
            initData();
        }
    }

    private void initData() {
        // Server address saved earlier under "serverUrlJava". When it is empty, no network clients
        // are set up here, but the login check still runs.
        String host = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i(TAG, "serverUrl : " + host);
        if (!TextUtils.isEmpty(host)) {
            RobotApplication.getMasterRequest().initWebSocket(getApplication(), host);
            RobotApplication.getMasterCaller().initMqttNetwork(getApplication(), host);
        }
        // Sent with no delay, so the login check runs on a later pass of the main loop rather than
        // inside onCreate or the dialog click.
        splashHandler.sendEmptyMessage(GO_ON_WHAT);
    }

    private void showSelectServerDialog() {
        if (mSelectServerDialog == null) {
            String[] serverName = getResources().getStringArray(R.array.server_name);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setCancelable(false);
            builder.setSingleChoiceItems(serverName, 0, (dialog, which) -> {
                LogUtils.i(TAG, "ServerIndex : " + which);
                dismissSelectServerDialog();
                if (which >= 0 && which < UrlInfo.HOSTS_JAVA.length) {
                    UrlInfo.isChineseVersion = (which == 0) || (which == 1) || (which == 2);
                    String mInnerIp = UrlInfo.HOSTS_JAVA[which];
                    EventBus.getDefault().post(new LogMessage("run_log_message",
                            Utils.getCurrentTime() + "用户选择服务器 " + mInnerIp + "\n", 2));
                    SharedPreferenceUtil.saveToCache(mContext,
                            "appConfigue", "serverUrl", mInnerIp);
                    SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", mInnerIp);
                    initData();
                }
            });
            mSelectServerDialog = builder.create();
        }
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog exists, is showing and the activity is not finishing;
     * otherwise the field is left as it is.
     */
    private void dismissSelectServerDialog() {
        if (mSelectServerDialog != null && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    private void startActivityDeviceList() {
        // The token replies and the timed start all lead here; only the first one opens the list.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(mContext, ActHomeDevices.class);
        // CLEAR_TOP removes any screens above an existing device list in the task instead of
        // stacking a second one, and finishing the splash keeps back from returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a start message that has not been handled yet, so the login check does not run
        // while the screen is stopped.
        if (splashHandler != null) {
            if (splashHandler.hasMessages(GO_ON_WHAT)) {
                splashHandler.removeMessages(GO_ON_WHAT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        dismissSelectServerDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onResponse(int method, int what, String result) {
        Log.e(TAG, "onResponse: cmd: " + method + " , result: " + what + ", length "
                + (result == null ? 0 : result.length()));
        // Only command 101 goes on to loginResponseJava; every other response is just logged.
        if (method == 101) {
            loginResponseJava(what, result);
        }
    }

    private void startCheckLogin() {
        try {
            // Token and account come from the app's "user_info" cache, and only the token decides
            // the route.
            String token = SharedPreferenceUtil.getFromCache(this, "user_info",
                    "token");
            String userAccount = SharedPreferenceUtil.getFromCache(mContext,
                    "user_info", "user");
            LogUtils.i(TAG, "startCheckLogin"
                    + "  token： " + (TextUtils.isEmpty(token) ? "empty" : "present"));
            // Both routes wait one second on the base class handler, so the splash stays visible
            // at least that long. The token path sends its login request first, so a quick reply
            // can open the device list before the timer does.
            if (TextUtils.isEmpty(token)) {
                mHandler.postDelayed(this::startLoginActivity, 1000);
            } else {
                loginByTokenJava();
                mHandler.postDelayed(this::startActivityDeviceList, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "startCheckLogin: Exception--->>>" + e);
            // Any failure while reading the cache opens the login screen at once, without the
            // one-second wait.
            startLoginActivity();
        }
    }

    private void loginByTokenJava() {
        // Sends the cached token and user id; the id defaults to -1 when none was stored. The
        // reply comes back through onResponse as command 101.
        RobotApplication.getMasterCaller().LoginByToken(SharedPrefUtil.getFromCache(this,
                "user_info", "token"),
                SharedPrefUtil.getFromCache(this,
                        "user_info", "userId", -1));
    }

    private void loginResponseJava(int what, String result) {
        Log.e(TAG, "loginResponseJava: -->>response length " + (result == null ? 0 : result.length()));

        try {
            // what 0 marks a successful request; any other code sends the user to the login
            // screen.
            if (what == 0) {
                LoginRsp loginRsp = new Gson().fromJson(result, LoginRsp.class);
                if (loginRsp == null) return;
                // A reply missing its result or data object throws inside these getter chains. The
                // catch below only logs it, so neither screen is opened from this method.
                int id = loginRsp.getResult().getId();
                String token = loginRsp.getResult().getData().getAUTH();
                String userName = loginRsp.getResult().getData().getUSERNAME();
                // The id is always saved, but the token only when the reply carries one, so an
                // empty token in the reply keeps the token already cached.
                SharedPrefUtil.saveToCache(this,
                        "user_info", "userId", id);
                if (!TextUtils.isEmpty(token)) {
                    SharedPrefUtil.saveToCache(this,
                            "user_info", "token", token);
                }

                // Checks the cache rather than the reply, so a success reply without a new token
                // still opens the device list when an older token is stored.
                if (!TextUtils.isEmpty(SharedPrefUtil.getFromCache(this,
                        "user_info", "token"))) {
                    startActivityDeviceList();
                } else {
                    // Clears any queued splash start message before sending the user to log in.
                    removeHandler();
                    startLoginActivity();
                }
            } else {
                startLoginActivity();
            }
        } catch (Exception e) {
            Log.e(TAG, "loginResponse: -->>Exception " + e);
        }
    }

    private void startCheckDevicesjava() {
        Object object = SerializFileUtil.derializObject(mContext, "deviceList");
        Log.i(TAG, "startCheckDevicesjava: " + "--------");

        if (object == null) return;
        try {
            LinkedList<DeviceInfo> mSaveDeviceList = (LinkedList<DeviceInfo>) object;

            mDeviceList.clear();
            mDeviceList.addAll(mSaveDeviceList);

            if (mDeviceList.size() > 0) {
                for (int i = 0; i < mDeviceList.size(); i++) {
                    DeviceInfo deviceItem = mDeviceList.get(i);
                    Log.i(TAG, "startCheckDevicesjava: " + "---" + deviceItem.toString());
                    String ctrlVersion;
                    if (deviceItem.getCtrlVersion() == null) {
                        ctrlVersion = ((DeviceInfo.Versions) deviceItem.getVersionsInfo().get(0)).getCtrlVersion();
                    } else {
                        ctrlVersion = deviceItem.getCtrlVersion();
                    }

                    if (deviceItem.isDefault()) {
                        setCurrentDeviceJava();
                        startActivityDeviceList();
                        break;
                    }
                }
            } else {
                startActivityDeviceList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
