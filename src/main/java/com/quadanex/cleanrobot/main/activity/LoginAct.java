/*
 * Runs the login screen: the user picks a server region, enters an account and either a password
 * or an SMS code, and the screen validates them and sends a login or auth-code request through the
 * application's MasterRequest. Replies come back through onResponse, which dispatches on the tag,
 * or through NetJsonMessage for event codes 2001 and 2002. On success, user data is stored and the
 * screen moves to the device list and finishes. The chosen server URL lives in the "appConfigue"
 * preferences under "serverUrlJava": onResume reads it to label the region and open the WebSocket,
 * and picking a different region clears cached user and device data and relaunches this screen.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.ErrorCode;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * 登录页面
 */
public class LoginAct extends BaseActivity {

    private TextView tvRegion;// 国家选择器
    private CheckBox loginCheckBox;// 同意协议checkBox
    private AppCompatEditText etAccount;// 账号
    private AppCompatEditText etPwd;// 密码
    private AppCompatEditText etCode;// 验证码
    private Button btnEnter;// 登录
    private TextView tvCode;// 获取验证码

    /**
     * Countdown bound to tvCode, created in initData with a 60000 ms total and 1000 ms ticks, and
     * started each time an auth code is requested.
     */
    private TimeCountUtil mTimeCount;
    /**
     * Built lazily by showSelectServerDialog and set back to null when dismissed, so the next
     * opening rebuilds it with the currently stored selection.
     */
    private AlertDialog mSelectServerDialog;
    private boolean isHidden = true;// 密码是否可见
    private TextView tvSwitchLogin;
    /**
     * True while the SMS-code panel is shown; updateButton and clickLoginButton use it to decide
     * whether to read etCode or etPwd.
     */
    private boolean isCodeLogin;
    /**
     * Set true in onResume when a server URL is stored and reset on every login tap; while it is
     * true, error code 9 shows no tip.
     */
    private boolean isInitWebSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_server);
        TextView tvRegister = findViewById(R.id.tv_register_login);
        ConstraintLayout clRegion = findViewById(R.id.cl_region_login);
        tvRegion = findViewById(R.id.tv_region_login);
        etAccount = findViewById(R.id.et_account_login);
        ImageView ivEmptyAccount = findViewById(R.id.iv_empty_account_login);
        etPwd = findViewById(R.id.et_pwd_login);
        etCode = findViewById(R.id.et_code_login);
        ImageView ivHidePwd = findViewById(R.id.iv_hide_pwd_login);
        TextView tvForget = findViewById(R.id.tv_forget_login);
        btnEnter = findViewById(R.id.btn_enter_login);
        TextView btnAbout = findViewById(R.id.btn_about_login);
        LinearLayout llBottom = findViewById(R.id.ll_bottom_login);
        ConstraintLayout clPwd = findViewById(R.id.cl_pwd_login);
        ConstraintLayout clCode = findViewById(R.id.cl_code_login);
        tvCode = findViewById(R.id.tv_code_login);
        tvSwitchLogin = findViewById(R.id.tv_switch_login);

        loginCheckBox = findViewById(R.id.cb_login);
        //注册页面
        tvRegister.setOnClickListener(v -> startActivity(new Intent(mContext, RegisterAct.class)));
        //选择国家
        clRegion.setOnClickListener(v -> showSelectServerDialog());
        //清空账号输入框
        ivEmptyAccount.setOnClickListener(v -> etAccount.setText(""));
        //可见/隐藏密码
        ivHidePwd.setOnClickListener(v -> {
            // The icon and transformation are swapped first, then isHidden is flipped, so the
            // first tap reveals the masked password.
            if (isHidden) {
                //设置EditText文本为可见的
                ivHidePwd.setImageResource(R.drawable.icon_show_psw);
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //设置EditText文本为隐藏的
                ivHidePwd.setImageResource(R.drawable.icon_hide_psw);
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the caret back to the end of the text after the transformation changes.
            etPwd.setSelection(etPwd.getText().length());
            isHidden = !isHidden;
        });
        //切换短信/密码登录
        tvSwitchLogin.setOnClickListener(v -> {
            // The visibility of the password panel is the source of truth for the current mode,
            // and the switch label always names the other mode.
            if (clPwd.getVisibility() == View.VISIBLE) {
                clPwd.setVisibility(View.GONE);
                clCode.setVisibility(View.VISIBLE);
                isCodeLogin = true;
                tvSwitchLogin.setText(getString(R.string.login_by_password));
            } else {
                clPwd.setVisibility(View.VISIBLE);
                clCode.setVisibility(View.GONE);
                isCodeLogin = false;
                tvSwitchLogin.setText(getString(R.string.login_by_sms));
            }
        });
        //获取验证码
        tvCode.setOnClickListener(v -> clickGetCode());
        //忘记密码
        tvForget.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ActivityFindPasswordCode.class);
            // The trimmed account is passed on so the recovery screen can prefill it;
            // requireNonNull throws if the field has no Editable.
            intent.putExtra("account", Objects.requireNonNull(etAccount.getText()).toString().trim());
            startActivity(intent);
        });
        //登录
        btnEnter.setOnClickListener(v -> clickLoginButton());
        //关于
        btnAbout.setOnClickListener(v -> startActivity(new Intent(mContext, ActivityAbout.class)));
        //协议
        llBottom.setOnClickListener(v -> startActivity(new Intent(mContext, ActivityProtocol.class)));

        // Only onTextChanged does work: every edit in any of the three fields re-runs
        // updateButton.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        loginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateButton();
            }
        });

        //Listen account and password
        etAccount.addTextChangedListener(watcher);
        etPwd.addTextChangedListener(watcher);
        etCode.addTextChangedListener(watcher);
        // Starts masked to match isHidden = true.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHidden = true;
        // Both regions start in password mode; only the Chinese branch sets the switch label, and
        // onResume decides whether the switch is visible at all.
        if (UrlInfo.isChineseVersion) {//中国地区
            etAccount.setHint(getString(R.string.login_account_hint));
            clPwd.setVisibility(View.VISIBLE);
            clCode.setVisibility(View.GONE);
            isCodeLogin = false;
            tvSwitchLogin.setText(getString(R.string.login_by_sms));
        } else {//海外
            etAccount.setHint(getString(R.string.login_account_hint_en));
            // 隐藏 短信登陆
            clPwd.setVisibility(View.VISIBLE);
            clCode.setVisibility(View.GONE);
            isCodeLogin = false;
        }
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so it stays false when no server URL is stored. With a stored
        // URL equal to HOSTS_JAVA[2], for example, the index is 2, the label becomes
        // server_name[2] and the SMS switch is hidden because only index 0 shows it. The WebSocket
        // is re-initialised on every resume.
        isInitWebSocket = false;
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(serverUrl)) {
            isInitWebSocket = true;
            int index = getServerIndex(serverUrl);
            String[] regionName = getResources().getStringArray(R.array.server_name);
            tvRegion.setText(regionName[index]);
            tvSwitchLogin.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            RobotApplication.getMasterRequest().initWebSocket(getApplication(), serverUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //关闭软键盘
        hideSoftInput(etPwd.getWindowToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissSelectServerDialog();
    }

    /**
     * On ACTION_DOWN, hides the keyboard if isShouldHideKeyBord approves for the focused view. The
     * event is always passed on to super, so normal touch handling still runs.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Prefills the account saved under "mobile", with the caret at the end. That key is written on
     * every login tap before validation, so the last typed account reappears even if it failed the
     * checks; a saved empty string means no prefill.
     */
    private void initData() {
        String userInfo = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        if (!TextUtils.isEmpty(userInfo)) {
            etAccount.setText(userInfo);
            etAccount.setSelection(userInfo.length());
        }
        mTimeCount = new TimeCountUtil(this, tvCode, 60000, 1000);
    }

    /**
     * 登录
     */
    private void clickLoginButton() {
        // Cleared so that a code-9 reply to this attempt shows its tip.
        isInitWebSocket = false;
        // The region label still shows the placeholder text only when onResume found no stored
        // server URL, so this blocks login until a region is chosen.
        if (TextUtils.equals(tvRegion.getText().toString(), getString(R.string.login_choose_region))) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_choose_region));
            return;
        }
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();

        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "mobile", account);
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
        } else {
            // Accounts that look like email are checked as email addresses; anything else must
            // pass the mobile-number check.
            if (CheckUtil.isEmail(account)) {
                if (!CheckUtil.isCorrectEmail(account)) {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                    return;
                }
            } else {
                if (!CheckUtil.checkMobile(account)) {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                    return;
                }
            }
            String pwdOrCode;
            if (isCodeLogin) {
                pwdOrCode = Objects.requireNonNull(etCode.getText()).toString().trim();
            } else {
                pwdOrCode = Objects.requireNonNull(etPwd.getText()).toString().trim();
            }
            // The value comes from whichever panel is active, and the request goes out with the
            // matching mode.
            loginJava(account, pwdOrCode, isCodeLogin);
        }
    }

    /**
     * Shows the timeout loading dialog and sends the request. The result arrives later in
     * onResponse with tag CMD_LOGIN and is handled by loginResponseJava.
     */
    private void loginJava(String account, String pwd, boolean isVerifyCode) {
        showTimeOutLoadingDialog();
        if (isVerifyCode) {
            RobotApplication.getMasterRequest().loginByCode(account, pwd);
        } else {
            RobotApplication.getMasterRequest().loginByPassword(account, pwd);
        }
    }

    /**
     * 根据条件匹配，变更登录按钮可点击状态
     */
    private void updateButton() {
        // The button starts disabled, and every early return below leaves it disabled. For
        // example, account "a" with password "12345" fails the length check (5 < 6). With "123456"
        // and the agreement box checked, the button is enabled. Values are trimmed first, so
        // surrounding spaces do not count.
        btnEnter.setEnabled(false);
        // 账号不为空
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (isCodeLogin) {
            // 验证码不为空
            String code = Objects.requireNonNull(etCode.getText()).toString().trim();
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // 验证码长度 >= 6
            if (code.length() < 6) {
                return;
            }
        } else {
            // 密码不为空
            String pwd = Objects.requireNonNull(etPwd.getText()).toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                return;
            }
            //密码长度 >= 6
            if (pwd.length() < 6) {
                return;
            }
        }
        //用户协议是否勾选
        if (loginCheckBox.isChecked()) {
            btnEnter.setEnabled(true);
        }
    }

    /**
     * 选择服务器地址弹窗
     */
    private void showSelectServerDialog() {
        // The dialog is built once. checkedItem is captured at build time, and -1 means no row is
        // preselected when no server is stored.
        if (mSelectServerDialog == null) {
            String[] items = getResources().getStringArray(R.array.server_name);
            int checkedItem;
            String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            if (TextUtils.isEmpty(serverUrl)) {
                checkedItem = -1;
            } else {
                checkedItem = getServerIndex(serverUrl);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.server_title));
            builder.setSingleChoiceItems(items, checkedItem, (dialog, which) -> {
                dismissSelectServerDialog();
                // Bounds the index against HOSTS_JAVA, since the names come from a separate
                // resource array.
                if (which < 0 || which >= UrlInfo.HOSTS_JAVA.length) {
                    return;
                }
                // Choosing the region that is already selected only closes the dialog; any other
                // choice switches the server and relaunches.
                if (which != checkedItem) {
                    //which=0是中国
                    String url = UrlInfo.HOSTS_JAVA[which];
                    UrlInfo.isChineseVersion = (which == 0);
                    //切换国家地区，则重启app
                    restartApp(url);
                }
            });
            builder.setNegativeButton(getText(R.string.cancel), (dialog, which) -> dismissSelectServerDialog());
            mSelectServerDialog = builder.create();
        }
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    /**
     * Stores the new URL under both server keys, clears the stored user, deletes the cached device
     * list and re-creates the WebSocket. It then clears the SDK's server URLs and token, so the
     * new session starts with no old credentials, and relaunches this screen.
     */
    private void restartApp(String url) {
        //保存服务器地址
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", url);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", url);
        //清除用户数据
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        //清除设备数据
        SerializUtil.deleteCacheFile(mContext, "deviceList");
        //重新创建 WebSocket 链接
        RobotApplication.getMasterRequest().initWebSocket(getApplication(), url);

        Constants.WS_SERVER_URL = "";
        Constants.HTTP_SERVER_URL = "";
        SharedPrefUtil.saveToCache(LoginAct.this, "user_info", "token", "");

        //应用重启，启动一个新的开始页面，关闭之前所有的 页面
        Intent intent = new Intent(mContext, LoginAct.class);
        // CLEAR_TOP removes activities above an existing LoginAct in the task, and finish closes
        // this instance so only the relaunched screen remains.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 隐藏地区选择弹窗
     */
    private void dismissSelectServerDialog() {
        // The reference is nulled only when the dialog was showing and the activity is not
        // finishing; otherwise the existing dialog object is kept.
        if (mSelectServerDialog != null && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    /**
     * Linear search of HOSTS_JAVA. An empty or unmatched URL maps to 0, so an unknown stored URL
     * is labelled and treated like the first region.
     */
    private int getServerIndex(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl))
            return 0;
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Code 0 is success: the JSON is parsed into LoginRsp, and the uid, token and user name are
     * read from its result. Any exception during parsing or from a null nested result is printed
     * and swallowed, so no tip is shown.
     */
    private void loginResponseJava(int code, String jsonObject) {
        try {
            if (code == 0) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                LoginRsp loginRsp = gson.fromJson(jsonObject, LoginRsp.class);
                if (loginRsp == null) return;
                int uid = loginRsp.getResult().getId();
                String token = loginRsp.getResult().getData().getAUTH();
                // An empty AUTH token counts as a failed login even though the server returned
                // code 0.
                if (TextUtils.isEmpty(token)) {
                    RobotToast.getInstance(this).show(getString(R.string.login_fail));
                    return;
                }
                String mobile = loginRsp.getResult().getData().getUSERNAME();
                // The uid from the previous login defaults to -1 when absent. Only a known,
                // different uid triggers clearing the cached device list and the in-memory
                // mDeviceList.
                int oldUid = (int) SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                if (oldUid != -1 && oldUid != uid) {//如果当前用户切换了
                    //清除原用户传输的数据
                    SerializUtil.deleteCacheFile(this, "deviceList");//清除本地缓存的设备列表
                    if (mDeviceList != null) mDeviceList.clear();
                }
                SharedPrefUtil.saveToCache(this, "user_info", "userId", uid);
                SharedPrefUtil.saveToCache(this, "user_info", "token", token);
                SharedPrefUtil.saveToCache(this, "user_info", "acount", mobile);
                // MQTT is connected with the stored account, uid and token before the device list
                // is requested and the home screen is opened.
                RobotApplication.getMasterCaller().mqttConnet(mobile, uid, token);
                //拉取设备列表
                getDeviceListJava();
                Intent intent = new Intent(mContext, ActHomeDevices.class);
                startActivity(intent);
                finish();
            } else {
                showErrorMessageJava(code, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success only the loading dialog is closed; the countdown already started in
     * getAuthCodeJava whatever the reply.
     */
    private void getCodeResponseJava(int code, String jsonObject) {
        try {
            if (code == 0) {
                dismissLoadingDialog();
            } else {
                showErrorMessageJava(code, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取登录验证码
     */
    private void clickGetCode() {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
        } else {
            if (CheckUtil.isEmail(account)) {
                if (CheckUtil.isCorrectEmail(account)) {
                    getAuthCodeJava(account, true);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                }
            } else {
                if (CheckUtil.checkMobile(account)) {
                    getAuthCodeJava(account, false);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                }
            }
        }
    }

    /**
     * Posts to NativeCallerImpl's handler, and every branch closes the loading dialog before
     * choosing a tip.
     */
    private void showErrorMessageJava(int code, String jsonObject) {
        NativeCallerImpl.getInstance().getHandler().post(() -> {
            switch (code) {
                case 12://参数错误
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 6://密码错误次数过多
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 22://用户已存在
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case 9://验证码错误
                    dismissLoadingDialog();
                    // While isInitWebSocket is true, a code-9 reply closes the loading dialog
                    // silently.
                    if (!isInitWebSocket) {//未初始化Socket时
                        showErrorTip(getString(R.string.login_error_code_input_again));
                    }
                    break;
                case 23: //用户不存在
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case 20://密码错误
                    dismissLoadingDialog();
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                default:
                    dismissLoadingDialog();
                    // Other codes are expected to carry JSON with a "msg" field; text that is not
                    // a JSON object, or a msg that is not a string, shows no tip.
                    try {
                        JsonObject obj = new JsonParser().parse(jsonObject).getAsJsonObject();
                        if (obj.get("msg") != null && obj.get("msg").getAsString() != null)
                            showErrorTip(obj.get("msg").getAsString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });
    }

    /**
     * 显示错误提示信息
     *
     * @param tipMsg
     */
    public void showErrorTip(final String tipMsg) {
        runOnUiThread(() -> RobotToast.getInstance(getApplicationContext()).show(tipMsg));
    }

    /**
     * 错误提示
     */
    private void showErrorMessage() {
        runOnUiThread(() -> {
            int result = mResponse.getResult();
            switch (result) {
                case ErrorCode.ERR_USER_NAME_OR_PASSWORD_INCORRECT:
                case ErrorCode.ERR_USER_PASSWORD_INCORRECT:
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case ErrorCode.ERR_INVALID_REQUEST_PARAMETER://参数错误
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case ErrorCode.ERR_USER_NOT_EXISTS:
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case ErrorCode.ERR_USER_AUTHCODE_WRONG_OR_EXPIRED://验证码错误
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                case ErrorCode.ERR_USER_AUTHCODE_WRONG_OR_NOT_EXISTS://没有获取验证码
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    break;
                case ErrorCode.ERR_USER_CANNOT_SEND_AUTHCODE_IN_MINUTE_AGAIN://1分钟内验证码请求次数超过上限。
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                case ErrorCode.ERR_USER_CANNOT_SEND_AUTHCODE_LIMIT://当天内验证码请求次数超过上限
                    showErrorTip(getString(R.string.login_get_code_limit));
                    break;
                case ErrorCode.ERR_USER_LOCKED_BY_TRY_MORE_TIMES://密码错误次数过多
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param account 账号
     * @param isEmail 是否是邮箱
     */
    private void getAuthCodeJava(String account, boolean isEmail) {
        // The same region guard as login: no auth-code request is sent until a server is chosen.
        if (TextUtils.equals(tvRegion.getText().toString(), getString(R.string.login_choose_region))) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_choose_region));
            return;
        }
        showTimeOutLoadingDialog();
        Locale locale;
        // From API 24 the first entry of the user's locale list is used; before that, the default
        // Locale. Language "zh" is sent as "zh-cn" and any other language as "en", so "fr" becomes
        // "en".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = LocaleList.getDefault();
            locale = locales.get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            language = "zh-cn";
        } else {
            language = "en";
        }

        RobotApplication.getMasterRequest().getAuthCode(account, language);
        // The countdown starts as soon as the request is sent, without waiting for the reply.
        mTimeCount.start();
    }

    /**
     * 存储用户信息
     */
    private void saveUser() {
        try {
            JsonObject userObj = mResponse.getInfo();
            UserStore.User user = new Gson().fromJson(userObj.toString(), UserStore.User.class);
            int uid = (int) SharedPreferenceUtil.getFromCache(mContext, "user_info", "uid", -1);
            if (uid != -1 && uid != user.getUid()) {//如果当前用户切换了
                //清除原用户传输的数据
                SerializUtil.deleteCacheFile(mContext, "deviceList");//清除本地缓存的设备列表
                BridgeService.sDevices.clear();
            }
            UserStore.getInstance().changeUser(user);
            UserStore.getInstance().saveUser(mContext, user);
            SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", userObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void NetJsonMessage(int what, String message) {
        super.NetJsonMessage(what, message);
        // Only replies for which mResponse is set are handled.
        if (mResponse == null) {
            return;
        }
        switch (what) {
            // Codes 2001 and 2002 share one path: a nonzero result shows a tip, and zero saves the
            // user, passes AppCache's uid and session id to the native layer, then opens the
            // device list.
            case 2001://登录回调
            case 2002://登录回调
                int result = mResponse.getResult();
                if (result != 0) {
                    showErrorMessage();
                    break;
                }
                //保存用户信息
                saveUser();
                NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
                Intent intent = new Intent(mContext, ActHomeDevices.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * After the base handling, only the login and auth-code tags are routed here; other tags are
     * ignored.
     */
    @Override
    public void onResponse(int tag, int code, String jsonObject) {
        super.onResponse(tag, code, jsonObject);
        switch (tag) {
            case MasterRequest.CMD_LOGIN: //登录
                loginResponseJava(code, jsonObject);
                break;
            case MasterRequest.CMD_GET_AUTH_CODE: //获取验证码
                getCodeResponseJava(code, jsonObject);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty: every click on this screen is handled by the listeners set in onCreate.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * After the default back handling, starts the launcher's home intent, so the app goes to the
     * background instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
