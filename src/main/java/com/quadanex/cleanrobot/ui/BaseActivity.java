/*
 * Base class for the app's screens. In onCreate it sets a white status bar with dark icons, locks
 * the screen to portrait and registers the activity as connection listener and EventBus
 * subscriber. It then runs the initViews, initBackButton and setListeners hooks in that order.
 * Socket replies arrive through NetMessage and HTTP-style replies through onResponse and
 * onPushMessage; together they drive logout, kick-out, the device-control dialog, device settings
 * caching and the static device lists shared by all screens. A loading dialog is paired with a
 * delayed MSG_TIME_OUT on mHandler that dismissLoadingDialog cancels, and log files are uploaded
 * in two HTTP steps when log events reach the right screens.
 */
package com.quadanex.cleanrobot.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.device.ActivityConnectError;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.device.ActivityWifiConfig;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.login.ActivityRegister;
import com.quadanex.cleanrobot.ui.login.ActivityResetPassword;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileU;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.MyContextWrapper;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.HttpRsp;
import com.quadanex.robotsdk.conn.rsp.LoginTokenUserInfo;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.cleanrobot.utils.ByteUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements BridgeService.MessageCallback, View.OnClickListener, OnConnListener {

    /**
     * Delay in milliseconds: 10 * 1000 = 10000 ms. showTimeOutLoadingDialog() and
     * showTimeOutLoadingDialogs(int) wait this long before mHandler fires MSG_TIME_OUT.
     */
    protected static final int TIME_OUT = 10 * 1000;
    /**
     * Message code 0. Both baseHandler and mHandler react to it, and dismissLoadingDialog removes
     * it from mHandler.
     */
    protected static final int MSG_TIME_OUT = 0;
    /**
     * Static, so one clean-order object is shared by every screen instance for the life of the
     * process.
     */
    public static SubscribeTask6090.DataBean.CleanOrder mOrderExtInfo = new SubscribeTask6090.DataBean.CleanOrder();
    /**
     * Static device list shared by all screens. getDeviceListResponseJava clears and refills it on
     * the main thread. onResponse clears it when the stored user id differs from AppCache.uid.
     * setCurrentDeviceJava() reads it.
     */
    public static List<DeviceInfo> mDeviceList = new LinkedList();
    /**
     * Static share list. setShareDevicesList replaces the whole reference, and getShareDevicesList
     * returns the live list.
     */
    public static List<ShareDevListBean.ResultBean> mShareDevicesList = new ArrayList();
    public final int CMD_TIMEOUT = 12;
    /**
     * Sent to NativeCallerImpl's handler on most JSON replies, on every binary reply and on every
     * onPause.
     */
    public final int CMD_NOT_TIMEOUT = 13;
    /**
     * Runs on the main looper. On MSG_TIME_OUT it only posts a DIS_LOADING event carrying
     * NETWORK_TIME_OUT, so EventBus subscribers decide what to close. Returning false leaves the
     * message unmarked as handled.
     */
    public WeakHandler baseHandler = new WeakHandler(Looper.getMainLooper(), message -> {
        if (message.what == MSG_TIME_OUT) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING).setCode(MessageEvent.Event.NETWORK_TIME_OUT));
        }
        return false;
    });
    /**
     * Fires when a loading dialog started by a showTimeOutLoadingDialog variant outlives its
     * delay. mType is reset to 0 before dismissLoadingDialog runs; without that, a nonzero type
     * would make the dismiss do nothing and the dialog would stay up. The order is: drop further
     * timeouts, call the dealTimeOut hook, toast, then dismiss.
     */
    protected WeakHandler mHandler = new WeakHandler(msg -> {
        if (msg.what == MSG_TIME_OUT) {
            BaseActivity.this.mHandler.removeMessages(MSG_TIME_OUT);
            mType = 0;
            dealTimeOut();
            RobotToast.getInstance(BaseActivity.this).show(getString(R.string.please_check_net));
            dismissLoadingDialog();
        }
        return false;
    });
    /**
     * Holds the last JSON reply parsed by NetJsonMessage. A reply that fails to parse leaves the
     * previous value in place. The sn 2004 runnable reads this field when it runs, not when it is
     * posted.
     */
    public Response mResponse;
    /**
     * Application context set in onCreate. It is used for preferences, the loading animation and
     * intents built from callbacks.
     */
    protected Context mContext;
    protected String mBindKey;
    /**
     * Time of the last click that isFastClick accepted, in milliseconds. It starts at 0, so the
     * first click is always accepted.
     */
    protected long mLastClickTime;
    private final String TAG = getClass().getSimpleName();
    /**
     * Screens on which showUserKickOutDialog shows nothing. isNormal matches by exact class name,
     * so a subclass of one of these screens is not exempt.
     */
    private Class[] NORMAL_ACTIVITY = {
            ActivityLogin.class,
            ActivityRegister.class,
            ActivityResetPassword.class,
            ActivityFindPasswordCode.class,
            ActivityProtocol.class,
            ActivityAbout.class,
            LoginAct.class
    };
    /**
     * Built lazily by showLoadingDialog and set back to null when dismissed or when building
     * fails, so the next show creates a fresh dialog.
     */
    protected Dialog mLoadingDialog;
    /**
     * Created once per activity by showDeviceCtrlDialog and reused after that.
     */
    private RobotDialog mDeviceCtrlDialog;
    /**
     * 0 lets dismissLoadingDialog() close the dialog and cancel the timeout. Any other value makes
     * that call do nothing. It is set by showTimeOutLoadingDialogs and dismissLoadingDialog(int),
     * and reset to 0 by the timeout.
     */
    private int mType;
    /**
     * Number of files found by the latest upLoadAllLog, empty ones included. Upload callbacks
     * treat position allLogSize - 1 as the last file.
     */
    private int allLogSize;
    /**
     * Data type from the latest upload event. Value 1 turns on the loading-dialog and toast
     * feedback in the upload callbacks.
     */
    private int upLoadLogType;
    /**
     * Interrupted and set to null in onDestroy when it is still alive.
     */
    private Thread mThread;


    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the window is styled before any content is attached. Both
        // helpers only act on API 23 and above.
        setStatusBarColor(getResources().getColor(R.color.white));
        setStatusBarTextColor(true);
        super.onCreate(savedInstanceState);

        // The application context outlives this activity, so callbacks that finish later can still
        // use it.
        mContext = getApplicationContext();
        // Replies to the requests a screen sends while it is created come to it, not to the one below.
        RobotApplication.getMasterRequest().setOnConnListener(this);
        RobotApplication.getMasterCaller().setOnConnListener(this);
        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registered only here. EventBus throws when the same subscriber registers twice, and
        // onPause or onDestroy unregister it again.
        EventBus.getDefault().register(this);
        // initBackButton and setTitleName look up title_back and title_name in the current layout,
        // so a subclass must have set its content view by the time these run, for example in
        // initViews.
        initViews();
        initBackButton();
        setListeners();

        if (RobotApplication.sFlag == -1) {  // 被回收
            // protectApp runs after the hooks above, so the subclass views are already built when
            // the process is ended.
            protectApp();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Builds a Locale from the stored language code and sets it on the base context's
        // configuration. The context returned by createConfigurationContext is not kept; the
        // activity gets its context from MyContextWrapper.wrapper.
        String appLanguage = LanguageUtil.getAppLanguage(newBase);
        Locale locale = new Locale(appLanguage);
        Configuration configuration = newBase.getResources().getConfiguration();
        configuration.setLocale(locale);
        newBase.createConfigurationContext(configuration);
        super.attachBaseContext(MyContextWrapper.wrapper(newBase));
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
    }

    /**
     * 设置点击和触摸事件
     */
    protected void setListeners() {
    }

    /**
     * 设置返回按钮
     */
    protected void initBackButton() {
        // Returns quietly when the layout has no title_back view, so screens without a title bar
        // need no override.
        ImageView backView = findViewById(R.id.title_back);
        if (backView == null) {
            return;
        }
        // The back arrow behaves exactly like the system back key, including any onBackPressed
        // override in the subclass.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public static List<ShareDevListBean.ResultBean> getShareDevicesList() {
        // Returns the shared list itself, so a caller's changes are visible to every screen.
        return mShareDevicesList;
    }

    public void setShareDevicesList(List<ShareDevListBean.ResultBean> shareDevicesList) {
        // Replaces the static reference, so every screen sees the new list, not only this
        // instance.
        mShareDevicesList = shareDevicesList;
    }

    /**
     * 设置标题名称
     */
    protected void setTitleName(int resId) {
        // Resolves the string resource and delegates to the String overload.
        setTitleName(getString(resId));
    }

    /**
     * 设置标题名称
     */
    protected void setTitleName(String title) {
        TextView titleName = findViewById(R.id.title_name);
        // Does nothing when the layout has no title_name view.
        if (titleName == null) {
            return;
        }
        titleName.setText(title);
    }

    /**
     * app被回收后从启动页重新启动
     */
    protected void protectApp() {
        // CLEAR_TOP removes screens above an existing splash. finish() and killProcess then end
        // this process right after the launch request for the splash has been handed to the
        // system.
        Intent intent = new Intent(this, ActivitySplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(int color) {
        // API 23 gate. Clearing FLAG_TRANSLUCENT_STATUS and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 设置状态栏字体颜色
     */
    protected void setStatusBarTextColor(boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, hence the check. Only that one bit
        // changes: light=true ORs it in for dark icons, and false masks it out. All other
        // visibility flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView == null) {
                return;
            }

            int vis = decorView.getSystemUiVisibility();
            if (light) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * 为6.0以上的手机设置沉浸式状态栏(整个背景白色)
     */
    protected void setStatusBarWhite() {
        // Same styling onCreate applies: white background with dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor(Color.WHITE);
            setStatusBarTextColor(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves six AppCache session and device fields into the bundle under the keys shown.
        outState.putInt("uid", AppCache.uid);
        outState.putInt("devId", AppCache.devId);
        outState.putInt("did", AppCache.did);
        outState.putString("alia", AppCache.alia);
        outState.putString("sessionId", AppCache.sessionId);
        outState.putString("devsn", AppCache.devsn);
    }

    public void switchLanguage(String language) {
        //设置语言类型
        Resources resources = getResources();

        Configuration configuration = resources.getConfiguration();

        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Only "en" and "zh" change the configuration; any other code leaves it untouched. A null
        // language throws NullPointerException, since a switch on String dereferences it.
        switch (language) {
            case "en":

                configuration.locale = Locale.ENGLISH;
                resources.updateConfiguration(configuration, metrics);

                break;

            case "zh":

                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                resources.updateConfiguration(configuration, metrics);

                break;
        }
    }

    @Override
    public void NetMessage(int sn, int msg, String json1, byte byteArr[], int size) {//处理socket返回的数据
        // Message kind 0 is JSON, 1 is binary and 2 is both. Any other kind is ignored.
        switch (msg) {
            case 0://json
                NetJsonMessage(sn, json1);
                break;
            case 1://binary
                NetBinaryMessage(sn, byteArr, size);
                break;
            case 2://json+binary
                NetJsonBinaryMessage(sn, json1, byteArr, size);
                break;
        }
    }

    /**
     * json
     *
     * @param sn    sn
     * @param json1 json
     */
    public void NetJsonMessage(int sn, String json1) {
        // Gson returns null for a null or empty string, which the check below catches. A parse
        // exception is only printed, and mResponse keeps its last value.
        Gson gson = new Gson();
        try {
            mResponse = gson.fromJson(json1, Response.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mResponse == null)
            return;

        // On sn 1, result 11001 makes the native layer get the cached uid and session id again.
        if (sn == 1 && mResponse.getResult() == 11001) {
            NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
        }
        // On sn 1, result 12006 for request_cmd 4401 or 4217 ends handling here. Nothing below
        // runs, not even the CMD_NOT_TIMEOUT signal.
        if (sn == 1 && mResponse.getResult() == 12006) {
            if (mResponse.getInfo().get("request_cmd").getAsInt() == 4401) {
                return;
            }
        }
        if (sn == 1 && mResponse.getResult() == 12006) {
            if (mResponse.getInfo().get("request_cmd").getAsInt() == 4217) {
                return;
            }
        }

        //未登录
        if (sn == 1 && mResponse.getResult() == 10015) {
            // Clears the cached user, the native device info and the native user (uid 0, empty
            // session). Login screens stop here. On other screens userKickout runs, and handling
            // then continues below because there is no return after it.
            SharedPreferenceUtil.saveToCache(this, "user_info", "user", "");
            NativeCaller.ClearupDeviceInfo();
            NativeCaller.SetUserInfo(0, "");
            if (this instanceof ActivityLogin || this instanceof LoginAct) {
                return;
            }
            userKickout();
        }

        // Result 1 stops before the CMD_NOT_TIMEOUT signal and the sn switch.
        if (mResponse.getResult() == 1) {
            return;
        }

        // Every other reply that gets this far, except sn 3002, tells the native handler a reply
        // came in.
        if (sn != 3002) {
            NativeCallerImpl.getInstance().getHandler().sendEmptyMessage(CMD_NOT_TIMEOUT);
        }
        if (mResponse.getResult() != 0 && mResponse.getResult() != 10007 && mResponse.getResult() != 10019) {
            int result = mResponse.getResult();
        }

        // Four sn codes are handled: 3022, 3990, 2018 and 2004. Other codes end after the signal
        // above.
        switch (sn) {

            case 3022:
                // Only a successful 3022 reply (result 0) updates the cached device settings.
                if (mResponse.getResult() == 0) {
                    getGlobalInfo(mResponse);
                }
                break;

            case 3990:
                // The native device info is cleared on every screen. The listed login and
                // device-setup screens stop there; any other screen shows the device-control
                // dialog on the UI thread unless it is finishing.
                NativeCaller.ClearupDeviceInfo();
                if (this instanceof ActivityLogin
                        || this instanceof ActivityDeviceList
                        || this instanceof ActivityDeviceConnect
                        || this instanceof ActivityWifiConfig
                        || this instanceof ActivityConfigTip
                        || this instanceof LoginAct
                        || this instanceof ActHomeDevices
                ) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showDeviceCtrlDialog();
                        }
                    }
                });
                break;

            case 2018: // 用户被踢走
                // Same cleanup as the 10015 path. userKickout itself skips the login screens.
                SharedPreferenceUtil.saveToCache(this, "user_info", "user", "");
                NativeCaller.ClearupDeviceInfo();
                NativeCaller.SetUserInfo(0, "");
                userKickout();
                break;

            case 2004://用户注销
                // Runs on NativeCallerImpl's handler. Result 0 sends the user to the login screen;
                // any other result toasts a failure.
                NativeCallerImpl.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {//成功
                            startLoginActivity();
                        } else {
                            RobotToast.getInstance(BaseActivity.this).show(getResources().getString(R.string.login_user_logout_failed));
                        }
                    }
                });

                break;
        }

    }

    /**
     * 二进制消息
     *
     * @param sn      sn
     * @param byteArr byte数组
     * @param size    大小
     */
    public void NetBinaryMessage(int sn, byte byteArr[], int size) {
        // Binary replies only signal the native handler here. A subclass can override this to read
        // the bytes.
        NativeCallerImpl.getInstance().getHandler().sendEmptyMessage(CMD_NOT_TIMEOUT);
    }

    /**
     * 处理json格式数据和二进制数据
     *
     * @param sn      sn
     * @param json1   json数据
     * @param byteArr byte数组
     * @param size    大小
     */
    public void NetJsonBinaryMessage(int sn, String json1, byte byteArr[], int size) {

    }

    protected void userKickout() {
        // On the login screens a kick-out changes nothing. Elsewhere the whole user_info cache is
        // cleared before the dialog is queued on the UI thread.
        if (this instanceof ActivityLogin || this instanceof LoginAct) {
            return;
        }
        SharedPreferenceUtil.clearShareCache(mContext, "user_info");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showUserKickOutDialog();
                }
            }
        });
    }

    public void startLoginActivity() {
        // The "user" key is blanked even on login screens, because this write comes before the
        // check. Other screens also blank sessionid and token, then open LoginAct with CLEAR_TOP
        // and finish.
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        if (this instanceof ActivityLogin || this instanceof LoginAct) {
            return;
        }
        SharedPreferenceUtil.saveToCache(this, "user_info", "sessionid", "");
        SharedPrefUtil.saveToCache(this, "user_info", "token", "");
        Intent intent = new Intent(mContext, LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 登录信息过期处理
     */
    public void accountExpired() {
        // Resets AppCache before leaving for login. The toast is posted to NativeCallerImpl's
        // handler, so it runs after this screen has asked to finish.
        AppCache.init();
        startLoginActivity();
        NativeCallerImpl.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                RobotToast.getInstance(BaseActivity.this).show(getResources().getString(R.string.login_user_expired));
            }
        });
    }

    /**
     * Walks the devinfo array and writes each element's settings to the cleanRobot preferences
     * under fixed keys. With several elements, later ones overwrite earlier ones: volumes 3 then 7
     * leave 7. A missing info entry or an empty array writes nothing.
     */
    private void getGlobalInfo(Response rsp) {
        String devinfoStr = "devinfo";
        if (rsp.getInfo().get(devinfoStr) == null) return;

        if (rsp.getInfo().get(devinfoStr) == null) return;
        JsonArray infoArray = rsp.getInfo().get(devinfoStr).getAsJsonArray();
        if (infoArray.size() <= 0) return;
        try {
            for (JsonElement jItem : infoArray) {
                JsonObject jObj = jItem.getAsJsonObject();

                // voiceMode, volume, ecoMode, repeatClean, newVersion, packageSize,
                // otaPackageVersion, systemVersion and remoteUrl are required. If one is missing,
                // the outer catch ends the loop and keeps the writes already done.
                int fVoiceMode = jObj.get("voiceMode").getAsInt();
                // brokenEnable and is_open default to 1 when absent, so their keys are always
                // written.
                int fBrokenEnable = 1;
                if (jObj.get("brokenEnable") != null) {
                    fBrokenEnable = jObj.get("brokenEnable").getAsInt();
                }
                int fQuietEnable = 1;
                if (jObj.get("is_open") != null) {
                    fQuietEnable = jObj.get("is_open").getAsInt();
                }
                String fSystemVersion = null, fRemoteUrl = null;
                int fVolume, fEcoMode, fRepeatClean, fNewVersion;
                String fPackageSize, fOtaPackageVersion;
                fVolume = jObj.get("volume").getAsInt();
                fEcoMode = jObj.get("ecoMode").getAsInt();
                fRepeatClean = jObj.get("repeatClean").getAsInt();               // 重复清扫
                fNewVersion = jObj.get("newVersion").getAsInt();
                fPackageSize = jObj.get("packageSize").getAsString();
                fOtaPackageVersion = jObj.get("otaPackageVersion").getAsString();
                fSystemVersion = jObj.get("systemVersion").getAsString();
                fRemoteUrl = jObj.get("remoteUrl").getAsString();
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", fNewVersion);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", fVoiceMode);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "brokenEnable", fBrokenEnable);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", fQuietEnable);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", fVolume);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "ecoMode", fEcoMode);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "repeatClean", fRepeatClean);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "packageSize", fPackageSize);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "otaPackageVersion", fOtaPackageVersion);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "systemVersion", fSystemVersion);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "remoteUrl", fRemoteUrl);
                String vv = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
                try {
                    // CarpetTurbo and historymap_enable are read before either is saved. If
                    // CarpetTurbo is missing, neither key is written, even when historymap_enable
                    // is present.
                    int fCarpetTurboEnable = jObj.get("CarpetTurbo").getAsInt();
                    int fHistoryMapEnable = jObj.get("historymap_enable").getAsInt();
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", fCarpetTurboEnable);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", fHistoryMapEnable);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                try {
                    // Same pairing for the quiet hours. Both begin_time and end_time must parse
                    // before quietStart and quietEnd are saved, and a failure here does not affect
                    // the other keys.
                    int fQuietStart = jObj.get("begin_time").getAsInt();
                    int fQuietEnd = jObj.get("end_time").getAsInt();
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", fQuietStart);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", fQuietEnd);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUserKickOutDialog() {
        // The splash screen and every NORMAL_ACTIVITY class show no dialog. Elsewhere a new
        // non-cancelable dialog is built on each call, and only its OK button leads on to
        // startLoginActivity.
        if (this instanceof ActivitySplash) {
            return;
        }
        if (isNormal(NORMAL_ACTIVITY, this.getClass())) {
            return;
        }
        // Posted with runOnUiThread because callers such as onResponse may be on a network thread.
        runOnUiThread(() -> {
            new RobotDialog(BaseActivity.this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.login_kick_out))
                    .setPositiveButton(getString(R.string.dialog_ok), v -> {
                        startLoginActivity();
                    })
                    .setCancelable(false)
                    .show();
        });
    }

    private void showDeviceCtrlDialog() {
        // Built once and reused. The isShowing check keeps repeated 3990 replies from stacking the
        // same dialog. The dialog cannot be cancelled, so OK is the only way out.
        if (mDeviceCtrlDialog == null) {
            mDeviceCtrlDialog = new RobotDialog(this).builder();
            mDeviceCtrlDialog.setCancelable(false);
            mDeviceCtrlDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.device_ctrl))
                    .setPositiveButton(getString(R.string.ok), v -> {
                        Intent intent = new Intent(mContext, ActHomeDevices.class);
                        // CLEAR_TASK together with NEW_TASK, so the old screens are removed from
                        // the back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    });
        }

        if (!mDeviceCtrlDialog.isShowing()) {
            mDeviceCtrlDialog.show();
        }
    }

    protected void startUpdateAppActivity() {
        // This action string is the standard view action. The system picks an app, usually a
        // browser, to open the update URL.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(UrlInfo.HTTP_URL_APP_UPDATE));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taking the listener again on resume gives replies back to this screen after a screen it
        // opened took them in its own onCreate.
        RobotApplication.getMasterRequest().setOnConnListener(this);
        RobotApplication.getMasterCaller().setOnConnListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity unregisters here; one destroyed without finishing unregisters in
        // onDestroy. A paused but live activity keeps receiving MAIN-thread events.
        if (isFinishing()) {
            EventBus.getDefault().unregister(this);
        }
        // Pausing signals the native handler the same way a received reply does.
        NativeCallerImpl.getInstance().getHandler().sendEmptyMessage(CMD_NOT_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        // Interrupts a running worker thread. The isRegistered check covers screens already
        // unregistered in onPause. dismissLoadingDialog removes a pending MSG_TIME_OUT when mType
        // is 0, so the timeout toast does not fire after destroy.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        dismissLoadingDialog();
    }

    /**
     * 请求超时处理
     */
    protected void showTimeOutLoadingDialog() {
        // Each call queues another MSG_TIME_OUT without removing earlier ones. When the first one
        // fires, mHandler removes the rest, and a dismiss with mType 0 removes them all.
        mType = 0;
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        showLoadingDialog();
    }

    protected void showTimeOutLoadingDialogs(int type) {
        // A nonzero type keeps plain dismissLoadingDialog() calls from closing this dialog. For
        // example, with type 1 a reply calling dismissLoadingDialog() leaves it up;
        // dismissLoadingDialog(0) or the 10 s timeout closes it.
        mType = type;
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        showLoadingDialog();
    }

    /**
     * 请求超时处理
     */
    protected void showTimeOutLoadingDialog(int time) {
        mType = 0;
        // Same as the no-argument version but with a caller-chosen delay in milliseconds; 5000
        // waits five seconds.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, time);
        showLoadingDialog();
    }

    /**
     * Empty in this class. mHandler calls it on timeout before the toast and the dismiss, so a
     * subclass can reset its own state there.
     */
    protected void dealTimeOut() {

    }

    /**
     * Every reply is first posted as a run_log_message event, which onEvent stores through
     * InsertLog. rcode 3 and rcode 20 count as session loss. login_token replies refresh the
     * stored user and request the device list. Any parse exception is only printed.
     */
    @Override
    public void onResponse(int origId, int rcode, String source) {

        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$收到onResponse数据" + "\n" + "cmd" + origId + "\n" + "code" + rcode + "\n" + "String" + source));
        Gson gson = new Gson();
        CommonRsp commonRsp;
        try {
            commonRsp = gson.fromJson(source, CommonRsp.class);
            // rcode 3 always reaches the kick-out dialog. rcode 20 reaches it for every service
            // except reset_password.
            if (rcode == 3 || rcode == 20) {
                if (rcode == 20 && !TextUtils.isEmpty(commonRsp.getService()) && Objects.equals(commonRsp.getService(), "sweeper-app-user/auth/reset_password")) {
                    // 重置密码时不弹出踢出提示
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showUserKickOutDialog();
                            }
                        }
                    });
                }
            } else if (!TextUtils.isEmpty(commonRsp.getService()) && commonRsp.getService().equals("sweeper-app-user/auth/login_token")) {
                try {
                    LoginTokenUserInfo loginTokenUserInfo = gson.fromJson(source, LoginTokenUserInfo.class);
                    if (loginTokenUserInfo.getResult() != null && !TextUtils.isEmpty(loginTokenUserInfo.getResult().getId())) {
                        // Integer.parseInt throws on a non-numeric id. The inner catch then skips
                        // the saves below but still reaches the code 9 check.
                        int getUserId = Integer.parseInt(loginTokenUserInfo.getResult().getId());
                        String userName = loginTokenUserInfo.getResult().getData().getUSERNAME();
                        int tempUserId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                        // Compares the stored id with AppCache.uid, not with the id just received.
                        // For example, stored 5 and AppCache.uid 8 delete the cached device file
                        // and clear the shared list.
                        if (tempUserId != -1 && tempUserId != AppCache.uid) {
                            SerializUtil.deleteCacheFile(this, "deviceList");
                            if (mDeviceList != null) {
                                mDeviceList.clear();
                            }
                        }
                        SharedPrefUtil.saveToCache(this, "user_info", "userId", getUserId);
                        SharedPrefUtil.saveToCache(this, "user_info", "acount", userName);
                        // Empty in this class, so the device list is only re-requested where a
                        // subclass overrides it.
                        getDeviceListJava();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after token handling even when it succeeded. Code 9 or a non-positive
                // AppCache.uid brings up the kick-out dialog.
                if (commonRsp.getCode() == 9 || AppCache.uid <= 0) {
                    showUserKickOutDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushMessage(String tag, String value) {

        EventBus.getDefault().post(new LogMessage("run_log_message", "\n$$$$收到onPush数据" + "\n" + "tag" + tag + "\n" + "content" + value));

        // Only kick_out pushes act; other tags are just logged. With a cached server URL, MQTT and
        // WebSocket reconnect to it and the user stays logged in. Only an empty URL logs the user
        // out.
        if (TextUtils.equals(tag, "kick_out")) {
            String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            if (!TextUtils.isEmpty(serverUrl)) {
                RobotApplication.getMasterCaller().initMqttNetwork(getApplication(), serverUrl);
                RobotApplication.getMasterRequest().initWebSocket(getApplication(), serverUrl);
            } else {
                accountExpiredJava();
            }
        }
    }

    /**
     * Empty in this class. A subclass can send the device list request here; it is called after
     * login_token replies and after failed list replies.
     */
    public void getDeviceListJava() {

    }

    public void getDeviceListResponseJava(int rcode, String source) {
        Gson gson = new Gson();

        try {
            // Any rcode other than 0 calls getDeviceListJava again, so a subclass that requests
            // there retries once per failed reply.
            if (rcode == 0) {

                // Parsing, filling a local list and writing the cache happen on an io thread. The
                // shared static mDeviceList is replaced on the main thread.
                Observable.create((ObservableOnSubscribe<List<DeviceInfo>>) emitter -> {
                    DeviceInfoList deviceInfoList = gson.fromJson(source, DeviceInfoList.class);
                    List<DeviceInfo> devices = new LinkedList<>();
                    for (DeviceInfo deviceInfo : deviceInfoList.getResult()) {
                        // Entries with robotId 0 or below are dropped. Ids 12, 0, 7 give a list of
                        // 12 and 7.
                        if (deviceInfo.getRobotId() <= 0) {
                            continue;
                        }
                        LogUtils.i(TAG, "getDeviceListResponseJava--->> " + deviceInfo);
                        deviceInfo.parseVersion();
                        devices.add(deviceInfo);
                    }
                    // The list is emitted before the cache file is written, so the main thread may
                    // refresh mDeviceList before the file exists. No onComplete is sent.
                    emitter.onNext(devices);
                    // 按本地保存的userId缓存设备列表
                    int tempUserId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    // The cache file name is Constants.deviceList followed by the stored user id,
                    // so user 42 gets its own file. Without a stored id nothing is written.
                    if (tempUserId != -1) {
                        SerializFileUtil.serializ(devices, mContext, Constants.deviceList + tempUserId);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((List<DeviceInfo> deviceInfoList) -> {
                            mDeviceList.clear();
                            mDeviceList.addAll(deviceInfoList);
                            // An empty result does nothing more on the main thread. The cleared
                            // list stays empty.
                            if (deviceInfoList == null || deviceInfoList.size() == 0)
                                return;
                            Log.i(TAG, "getDeviceListResponseJava-->>: " + mDeviceList.toString());
                            // For each device, takes its control version from ctrlVersion, or from
                            // the first versions entry when that is null.
                            for (int i = 0; i < mDeviceList.size(); i++) {
                                DeviceInfo d = mDeviceList.get(i);
                                String version;
                                Log.i(TAG, "startCheckDevicesjava: ---" + d.toString());
                                if (d.getCtrlVersion() == null) {
                                    version = ((DeviceInfo.Versions) d.getVersionsInfo().get(0)).getCtrlVersion();
                                } else {
                                    version = d.getCtrlVersion();
                                }
                            }
                            LogUtils.i(TAG, "update sDevices : " + deviceInfoList.size());
                        }, throwable -> Log.e(TAG, "getDeviceListResponseJava: Exception--->>>>>>> " + throwable));
            } else {
                getDeviceListJava();
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceListResponseJava: Exception--->>>>>>> " + e);
            e.printStackTrace();
        }
    }

    /*账号过期本地保存退出登录*/
    public void accountExpiredJava() {
        // Login screens ignore expiry. Elsewhere, on the UI thread, the user_info cache is
        // cleared, AppCache is reset, a toast is shown and the login screen opens. The log line
        // below can run before that runnable.
        if (this instanceof ActivityLogin || this instanceof LoginAct) {
            return;
        }
        runOnUiThread(() -> {
            SharedPrefUtil.clearShareCache(this, "user_info");
            AppCache.init();
            RobotToast.getInstance(this).show(getResources().getString(R.string.login_user_expired));
            startLoginActivity();
        });
        LogUtils.i(TAG, "accountExpired:   versionCode" + VersionUtil.getVersionCode(this));
    }

    public void lockAtDeviceJava(int did, int defaultDevice, boolean lockAtDevice) {
        // Forwards the three values unchanged to the request object.
        RobotApplication.getMasterRequest().lockAtDevice(did, defaultDevice, lockAtDevice);
    }

    public void lockAtDeviceJava(boolean lockAtDevice, int currentDeviceId) {
        // Fills the first argument with the stored user id, or -1 when none is stored.
        RobotApplication.getMasterRequest().lockAtDevice(
                SharedPrefUtil.getFromCache(this, "user_info", "userId", -1),
                currentDeviceId,
                lockAtDevice);
    }


    public void setDefaultDeviceJava(int did) {
        // The 10 s loading dialog goes up before the request is sent, and
        // setDeviceDefaultResponseJava takes it down.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceDefault(did);
    }

    public void setDeviceDefaultResponseJava(int rcode, String source) {
        try {
            if (rcode == 0) {
                // With rcode 0 and "result": false the method returns and the dialog stays until
                // the timeout toast. Any other rcode, or true, dismisses it. A missing or
                // non-Boolean result throws, is logged, and also leaves the dialog up.
                JSONObject jsonObject = new JSONObject(source);
                Boolean b = (Boolean) jsonObject.get("result");
                if (!b) return;
            }
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "setDeviceDefaultResponseJava:--->>. " + e);
        }
    }

    public void setCurrentDeviceJava() {
        // Uses the first device marked default. With none, or an empty list, AppCache is left
        // unchanged.
        for (DeviceInfo d : mDeviceList) {
            if (d.isDefault()) {
                setCurrentDeviceJava(d);
                break;
            }
        }
    }

    public void setCurrentDeviceJava(DeviceInfo deviceInfo) {
        // A null device changes nothing.
        if (deviceInfo == null) {
            return;
        }

        LogUtils.i(TAG, "setCurrentDeviceJava device = " + deviceInfo.toString());
        AppCache.deviceInfo = deviceInfo;                           //设备信息
        AppCache.did = deviceInfo.getRobotId();                     //设备ID
        AppCache.alia = deviceInfo.getNickname();                   //设备别名
        AppCache.deviceType = deviceInfo.getDeviceType();           //设备类型
        AppCache.produceType = ProductType.fromDeviceType(deviceInfo.getDeviceType());
        // softVersion and ctrlVersion fall back to the first entry of the versions list when the
        // device field is null.
        AppCache.version = deviceInfo.getSoftVersion() != null ? deviceInfo.getSoftVersion() : ((DeviceInfo.Versions) deviceInfo.getVersionsInfo().get(0)).getVersionName();
        AppCache.devsn = deviceInfo.getSn();                         //设备SN
        AppCache.ctrlVersion = deviceInfo.getCtrlVersion() == null ? ((DeviceInfo.Versions) deviceInfo.getVersionsInfo().get(0)).getCtrlVersion() : deviceInfo.getCtrlVersion();    //control soft version 控制版本
    }

    public void getDeviceStatusJava(int did) {
        // Forwards the device id to the request object; the reply comes back through the
        // connection listener.
        RobotApplication.getMasterRequest().getDeviceStatus(did);
    }

    /**
     * 判断设备是否处于空闲状态
     *
     * @param state 状态
     */
    public boolean devicesIdleState(int state) {
        // Returns true for exactly thirteen state codes. Any other value, negatives included,
        // gives false.
        if (state == 0 ||
                14 == state ||
                22 == state ||
                23 == state ||
                25 == state ||
                29 == state ||
                35 == state ||
                40 == state ||
                49 == state ||
                55 == state ||
                60 == state ||
                65 == state ||
                85 == state) {
            return true;
        }
        return false;
    }

    /**
     * 判断页面是否在给定的页面列表中
     *
     * @param saveActivities 页面列表
     * @param activity       需要判断的页面
     */
    public static boolean isNormal(Class[] saveActivities, Class activity) {
        // Compares class names, so only the exact class matches. An empty array gives false. The
        // loop stops at the first match, and the else branch only keeps found false until then.
        boolean found = false;
        for (Class saveActivity : saveActivities) {
            if (saveActivity.getName().equals(activity.getName())) {
                found = true;
                break;
            } else {
                found = false;
            }
        }
        return found;
    }

    /**
     * Delivered on the main thread. Event id 1 calls the onTimeout hook, and other ids are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg event) {
        if (event.getEventId() == 1) {
            onTimeout();
        }
    }

    /**
     * Empty in this class; onEventMsg calls it for event id 1.
     */
    protected void onTimeout() {

    }

    //-----------------------------------------------------------------------显示菊花↓-----------------------------------------------------------------------------------------↓

    /**
     * 显示加载中动画
     */
    protected void showLoadingDialog() {
        // Posted to the UI thread so network callbacks can call it. A finishing screen shows
        // nothing. The dialog is 240 x 240 px and cannot be cancelled, so back does not close it.
        // If building or showing throws, the field is set to null so the next call rebuilds it.
        runOnUiThread(() -> {
            try {
                if (isFinishing()) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new Dialog(this, R.style.CustomProgressDialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
                    ImageView loadingImg = view.findViewById(R.id.loading_image);
                    loadingImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_anim));
                    mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(240, 240));
                    mLoadingDialog.setCancelable(false);
                }
                mLoadingDialog.show();
            } catch (Exception e) {
                mLoadingDialog = null;
                e.printStackTrace();
            }
        });

    }

    /**
     * 隐藏加载中动画
     */
    protected void dismissLoadingDialog() {
        runOnUiThread(() -> {
            // Only mType 0 dismisses. The pending timeout is removed before the isFinishing check,
            // so a finishing screen still drops it. Setting the field to null makes the next show
            // inflate a fresh view and restart the animation.
            if (mType == 0) {
                mHandler.removeMessages(MSG_TIME_OUT);
                if (isFinishing()) {
                    return;
                }
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        });

    }

    protected void dismissLoadingDialog(int type) {
        // Sets mType first. Passing 0 forces the close. A nonzero value keeps the dialog and also
        // makes later plain dismissLoadingDialog() calls do nothing.
        mType = type;
        dismissLoadingDialog();
    }

    /**
     * 判断是否是快速点击
     */
    protected boolean isFastClick() {
        // Counts from the last accepted click, not the last click. With clicks at t, t+1500 and
        // t+2500 ms, the second is fast and the third is accepted. A difference of zero or less,
        // such as a clock set back, counts as not fast and resets the time.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - mLastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        } else {
            mLastClickTime = currentTime;
            return false;
        }
    }

    /**
     * 判断点击空白位置隐藏键盘（ 按下的如果是EditText）
     */
    protected boolean isShouldHideKeyBord(View v, MotionEvent event) {
        // True only for an EditText touched outside its window bounds. The comparisons are strict,
        // so with left 100 and width 200 a touch at x 100 or x 300 counts as outside.
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    /**
     * 隐藏软键盘(可用于所有的Activity)
     */
    protected void hideSoftInput(IBinder token) {
        // A null token is ignored.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * 显示软键盘
     */
    protected void showSoftInput(View view) {
        if (view != null) {
            // SHOW_FORCED asks the input method to show even when the user has not interacted with
            // the view.
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogMessage logMessage) {
        try {
            // The upload tags act only on the screen classes listed, so other registered screens
            // ignore them. run_log_message is handled by every registered screen, each calling
            // InsertLog. A null tag throws in the switch and is caught below.
            switch (logMessage.getTag()) {
                case "up_load_message":  //手动上传所有本地log
                    if (this instanceof ActivitySplash || this instanceof ActHomeDevices) {
                        upLoadLogType = logMessage.getDataType();
                        upLoadAllLog();
                    }
                    break;
                case "manual_upload_message": //手动上传用户反馈信息/app log日志(网络错误)
                    if (this instanceof ActivityAbout
                            || this instanceof ActivityConnectError
                            || this instanceof ActivityDeviceConnect
                    ) {
                        upLoadLogType = logMessage.getDataType();
                        upLoadAllLog();
                    }
                    break;
                case "run_log_message": //记录运行日志
                    String getLogMessage = logMessage.getMessage();
                    int logType = logMessage.getDataType();
                    RobotApplication.getInstance().InsertLog(getLogMessage, logType);
                    break;
                case "upload_logs": //手动上传用户反馈信息/WiFi信息
                    if (this instanceof ActivityDeviceConnect) {
                        uploadConfig(logMessage.getMessage(), logMessage.getSn());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upLoadAllLog() {
        // Reads every file in the app-private uploadLog directory. For example, with sizes 10, 0
        // and 5 and type 2, files 0 and 2 are uploaded with positions 0 and 2. File 1 is deleted
        // unless it is the current run log.
        String path = getDir("uploadLog", Context.MODE_PRIVATE).getAbsolutePath();
        List<File> allLogFiles = FileU.getFiles(path);
        Log.i(TAG, "getLogMessage8: ---->>>" + allLogFiles.size());
        allLogSize = allLogFiles.size();
        if (allLogFiles.size() > 0) {
            for (int i = 0; i < allLogFiles.size(); i++) {
                File allLogFile = allLogFiles.get(i);
                if (allLogFile.length() > 0) {
                    upLoadLog(allLogFile, allLogFile.getName(), upLoadLogType, SharedPrefUtil.getFromCache(this, "user_info", "token"), i);
                } else {
                    // With type 1, a single empty file toasts that there is nothing to upload.
                    // With several files, empty ones are just deleted.
                    if (upLoadLogType == 1) {
                        if (allLogFiles.size() == 1) {
                            dismissLoadingDialog();
                            RobotToast.getInstance(this).show(getString(R.string.no_upload_log));
                        } else {
                            deleteLogFile(allLogFile.getPath());
                        }
                    } else {
                        if (!TextUtils.isEmpty(MessageLogManager.runLogName)) {
                            if (!allLogFile.getName().equals(MessageLogManager.runLogName)) {
                                deleteLogFile(allLogFile.getPath());
                            }
                        } else {
                            deleteLogFile(allLogFile.getPath());
                        }
                    }
                }
            }
        } else {
            // No files at all: only type 1 gives feedback; other types return quietly.
            if (upLoadLogType == 1) {
                dismissLoadingDialog();
                RobotToast.getInstance(this).show(getString(R.string.no_upload_log));
            }
        }
    }


    /**
     * First of two upload steps. The raw file is posted to the fdfs upload path with the file name
     * in the query and the cached token as authorization. A code 0 reply passes the returned path
     * on to upload(). A failure or nonzero code calls showUploadLogFailed.
     */
    public void upLoadLog(File allLogFile, String name, int logType, String token, int position) {
        /*
         *   上传log日志
         */
        OkHttpClient client = new OkHttpClient();
        if (allLogFile != null) {
            // A null media type means the request carries no Content-Type header.
            RequestBody fileBody = RequestBody.create(null, allLogFile);
            String tmpUrl = Constants.HTTP_URL_LOG_REPORT + "/shared-platform/fdfs/upload" + "?bucket=app-android&group=sweeper&name=" + name;
            Log.d("onResponse", "upLoadLog" + "url=" + tmpUrl);
            Request request = new Request.Builder()
                    .url(tmpUrl)
                    .addHeader("authorization", token)
                    .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                    .post(fileBody).build();
            LogUtils.i(TAG, "setUserIcon: url: " + request.url());
            // The read timeout is 20 s. Callbacks run on an OkHttp worker thread, not the UI
            // thread.
            client.newBuilder().readTimeout(20 * 1000, TimeUnit.MILLISECONDS).build()
                    .newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("info", "upLoadLog" + "onResponse" + "onFailure==" + e.getMessage());
                    e.printStackTrace();
                    showUploadLogFailed(position);
                }

                @Override
                public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                    String failedMsg = response.body().string();
                    try {
                        Log.d("upLoadLog" + "onResponse", failedMsg);
                        if (!TextUtils.isEmpty(failedMsg)) {
                            Gson gson = new Gson();
                            HttpRsp httpRsp = gson.fromJson(failedMsg, HttpRsp.class);
                            if (httpRsp.getCode() == 0) {
                                String url = Constants.HTTP_URL_LOG_REPORT + httpRsp.getResult();
                                upload(url, allLogFile.getPath(), logType, position);
                            } else {
                                showUploadLogFailed(position);
                            }

                        } else {
                            showUploadLogFailed(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Second step: posts JSON metadata pointing at the uploaded file. sn is AppCache.devsn, or the
     * cached device_sn when that is empty. The authorization header is "#KEY#" followed by the MD5
     * string of a fixed prefix, "#" and the stored mobile value.
     */
    private void upload(String url, String path, int type, int position) {
        //上传http服务器，上传没有usersession， 有user
        String value = SharedPreferenceUtil.getFromCache(mContext, "device_sn", "device_sn");
        LogUtils.i(TAG, "uploadonResponseDATA -> code : " + url + " /sn " + value);
        String userName = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        //手机号登录上传保存的手机号，邮箱登录上传账号
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder okBuilder = client.newBuilder();
        okBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okBuilder.writeTimeout(20, TimeUnit.SECONDS);
        okBuilder.readTimeout(20, TimeUnit.SECONDS);
        okBuilder.build();

        MediaType JSONMediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("systemVers", Build.VERSION.RELEASE);//系统版本号码
            jsonObject.put("sn", AppCache.devsn.isEmpty() ? value : AppCache.devsn);//设备号
            // Milliseconds divided by 1000 with integer division, so 12345 ms becomes 12 s.
            jsonObject.put("time", System.currentTimeMillis() / 1000);//秒数
            jsonObject.put("type", type);//类型
            jsonObject.put("content", url);
            jsonObject.put("username", userName);
            jsonObject.put("projectType", "android-haier_robot");//项目名
            jsonObject.put("phoneMode", "Android_" + android.os.Build.MODEL); //手机类型
            jsonObject.put("appVers", "1.7.1"); //app版本号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSONMediaType, String.valueOf(jsonObject));
        //对手机号（邮箱）加密
        String usernameStr = "YOUR_LOG_KEY" + "#" + userName;
        String md5Str = ByteUtils.getMD5String(usernameStr.getBytes());
        Request request = new Request.Builder()
                .url(Constants.HTTP_URL_LOG_REPORT + "/sweeper-report/app/log")
                .addHeader("factoryId", SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1001"))
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .addHeader("authorization", "#KEY#" + md5Str)
                .addHeader("username", "" + userName)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "uploadonFailure -> values : " + e.getMessage());
                // After a failure the local file is kept. When this was the last position, a new
                // log file of the current type is started. For example, with 3 files only position
                // 2 does this.
                showUploadLogFailed(position);
                if (position == allLogSize - 1) {
                    MessageLogManager.creatLogFile(BaseActivity.this, upLoadLogType);
                }
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                int code = response.code();
                String result = response.body().string();
                LogUtils.i(TAG, "uploadonResponse -> code : " + code + ", " + result);
                // The local file is deleted for any HTTP response, error codes included. Only with
                // type 1 does the last position recreate the log file, show success and call
                // showLogText.
                deleteLogFile(path);
                if (upLoadLogType == 1) {
                    if (position == allLogSize - 1) {
                        MessageLogManager.creatLogFile(BaseActivity.this, upLoadLogType);
                        manualUploadLogSuccess();
                        showLogText();
                    }
                }
            }
        });

    }

    /**
     * Same endpoint and headers as upload, but type is always 4 and sn and content come from the
     * event. The result is only logged, and failures are not retried.
     */
    private void uploadConfig(String url, String sn) {
        //上传http服务器，上传没有usersession， 有user
        String userName = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        //手机号登录上传保存的手机号，邮箱登录上传账号
        OkHttpClient client = new OkHttpClient();

        OkHttpClient.Builder okBuilder = client.newBuilder();
        okBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okBuilder.writeTimeout(20, TimeUnit.SECONDS);
        okBuilder.readTimeout(20, TimeUnit.SECONDS);
        okBuilder.build();
        MediaType JSONMediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("systemVers", Build.VERSION.RELEASE);//系统版本号码
            jsonObject.put("sn", sn);//设备号
            jsonObject.put("time", System.currentTimeMillis() / 1000);//秒数
            jsonObject.put("type", 4);//类型
            jsonObject.put("content", url);
            jsonObject.put("username", userName);
            jsonObject.put("projectType", "android-haier_robot");//项目名
            jsonObject.put("phoneMode", "Android_" + android.os.Build.MODEL); //手机类型
            jsonObject.put("appVers", "1.7.1"); //app版本号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSONMediaType, String.valueOf(jsonObject));
        //对手机号（邮箱）加密
        String usernameStr = "YOUR_LOG_KEY" + "#" + userName;
        String md5Str = ByteUtils.getMD5String(usernameStr.getBytes());
        Request request = new Request.Builder()
                .url(Constants.HTTP_URL_LOG_REPORT + "/sweeper-report/app/log")
                .addHeader("factoryId", SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1001"))
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .addHeader("authorization", "#KEY#" + md5Str)
                .addHeader("username", "" + userName)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "uploadonFailure -> values : " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                int code = response.code();
                String result = Objects.requireNonNull(response.body()).string();
                LogUtils.i(TAG, "uploadonResponse -> code : " + code + ", " + result);
            }
        });

    }

    protected void manualUploadLogSuccess() {
        // OkHttp callbacks call this off the UI thread, so the dismiss and the toast are posted
        // back to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                RobotToast.getInstance(BaseActivity.this).show(getString(R.string.log_upload_success));
            }
        });
    }

    /**
     * Empty in this class; called after the last file of a type 1 upload succeeds.
     */
    protected void showLogText() {

    }

    protected void showUploadLogFailed(int position) {
        // Feedback only for type 1 and only for the last position, so a failure on an earlier file
        // shows nothing.
        if (upLoadLogType == 1) {
            if (position == allLogSize - 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        RobotToast.getInstance(BaseActivity.this).show(getString(R.string.log_upload_failed));
                    }
                });
            }
        }
    }

    /**
     * Synchronized because OkHttp callback threads and upLoadAllLog on the main thread can delete
     * files at the same time. An empty path or a file that is already gone is skipped.
     */
    private synchronized void deleteLogFile(String logPath) {
        if (!TextUtils.isEmpty(logPath)) {
            File file = new File(logPath);
            if (file.exists()) {
                boolean result = file.delete();
            }
        }
    }
}
