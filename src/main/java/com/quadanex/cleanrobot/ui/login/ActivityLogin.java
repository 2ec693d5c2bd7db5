/*
 * Login screen that checks an account (email or mobile number), signs the user in by password or
 * by a one-time code, stores the session and opens the device list. Input flows from the edit
 * fields through clickLoginButton to loginJava, which shows a loading dialog and hands the request
 * to the application's master request object. Replies come back through onResponse: method 101
 * goes to loginResponseJava and 103 to getCodeResponseJava. mType is the shared state that chooses
 * the visible input layout, the field updateButton checks and the request that is sent. A long
 * press on the logo picks a server; the chosen URL is saved and the screen relaunches with cached
 * session data cleared.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.UserStore;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityLogin extends BaseActivity {

    private static final String TAG = "ActivityLogin";
    //type
    public static final int PASSWORD_TYPE = 0;
    public static final int CODE_TYPE = 1;


    private TextView mAboutText;
    private EditText mAccountEdit;
    /**
     * Clear button for the account field, wired in initViews.
     */
    private ConstraintLayout clDelName;
    private EditText mPasswordEdit;
    private EditText mCodeEdit;
    /**
     * Holds at most one error TextView, because showErrorTip removes all children before it adds
     * one.
     */
    private RelativeLayout mErrorLayout;
    private TextView mGetCodeText;
    private ImageView mEyeImage;
    private Button mLoginButton;
    private TextView mForgetText, mRegisterText, mSwitchText;
    private int mType;
    /**
     * Countdown on the get-code text, built in initData as 120000 ms at 1000 ms ticks (120 ticks)
     * and started after each code request.
     */
    private TimeCountUtil mTimeCount;
    private LinearLayout mPasswordLayout;
    private RelativeLayout mCodeLayout;
    /**
     * True while the password is masked, matching the PasswordTransformationMethod set in
     * initViews; updatePasswordView flips it.
     */
    private boolean mIsHidden = true;
    private ImageView mLogoImage;


    private View mAllView;
    private View mRlHead;
    private TextView mProtocolText;
    private ScrollView mScrollView;

    /**
     * Pixel offset from R.dimen.scroll_height that the global layout listener scrolls to.
     */
    private int mScrollHeight;
    /**
     * Built lazily by showSelectServerDialog and set back to null on dismiss, so the next long
     * press builds it again with the current saved server preselected.
     */
    private AlertDialog mSelectServerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //WebSocket
        String serverJava = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if(!TextUtils.isEmpty(serverJava)){
            RobotApplication.getMasterRequest().initWebSocket(getApplication(),serverJava);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);

        mLogoImage = findViewById(R.id.login_logo_image);
        mAboutText = findViewById(R.id.login_about_text);
        mPasswordLayout = findViewById(R.id.reset_password_layout);
        mCodeLayout = findViewById(R.id.login_code_layout);
        mErrorLayout = findViewById(R.id.login_error_code_layout);
        mAccountEdit = findViewById(R.id.login_account_edit);
        mPasswordEdit = findViewById(R.id.login_password_edit);
        mCodeEdit = findViewById(R.id.login_code_edt_code);
        mGetCodeText = findViewById(R.id.login_code_txt_get_code);
        mEyeImage = findViewById(R.id.login_eye_image);
        mLoginButton = findViewById(R.id.login_button);
        mForgetText = findViewById(R.id.login_forget_text);
        mRegisterText = findViewById(R.id.login_register_text);
        mSwitchText = findViewById(R.id.login_switch_text);
        mProtocolText = findViewById(R.id.login_protocol_text);
        mScrollView = findViewById(R.id.login_scroll_view);
        mAllView = findViewById(R.id.rl_all);
        mRlHead = findViewById(R.id.rl_head);
        clDelName = findViewById(R.id.cl_login_del_name);
        // Clearing the text also fires the shared TextWatcher, which removes the error tip and
        // disables the login button.
        clDelName.setOnClickListener(view -> mAccountEdit.setText(""));

        // Starts masked so the field agrees with mIsHidden being true.
        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mAboutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAboutText.getPaint().setAntiAlias(true);

        // isChineseVersion was derived from the saved server URL in initData and only picks the
        // account hint here.
        if (UrlInfo.isChineseVersion) {
            mAccountEdit.setHint(getString(R.string.login_account_hint));
        }else {
            mAccountEdit.setHint(getString(R.string.login_account_hint_en));
        }

        //上次账号
        String mobile = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "mobile");
        // The account is saved by clickLoginButton on every attempt, even an invalid one; the
        // cursor is put after the restored text.
        if(!TextUtils.isEmpty(mobile)){
            mAccountEdit.setText(mobile);
            mAccountEdit.setSelection(mobile.length());
        }

        // mType is still PASSWORD_TYPE at this point, so the password layout is shown and the code
        // layout hidden.
        updateLoginModeView();

        // Returning false leaves the long press unconsumed, so the click listener may also fire,
        // but onClick has no branch for the logo id.
        mLogoImage.setOnLongClickListener(view -> {
            showSelectServerDialog();
            return false;
        });
    }



    @Override
    protected void setListeners() {
        // Every registered view is dispatched by id in onClick; views with no matching branch do
        // nothing.
        mLogoImage.setOnClickListener(this);
        mAboutText.setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);
        mEyeImage.setOnClickListener(this);
        mForgetText.setOnClickListener(this);
        mRegisterText.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mSwitchText.setOnClickListener(this);
        mProtocolText.setOnClickListener(this);
        mRlHead.setOnClickListener(this);
        mAllView.setOnClickListener(this);

        // One watcher is shared by the account, password and code fields, so any keystroke in any
        // of them clears the error tip and recomputes whether login is allowed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                removeErrorTip();
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        mAccountEdit.addTextChangedListener(textWatcher);
        mPasswordEdit.addTextChangedListener(textWatcher);
        mCodeEdit.addTextChangedListener(textWatcher);
        setOnGlobalLayoutListener();
    }

    private void initData() {
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        // An empty saved URL or one equal to any of the first three HOSTS_JAVA entries counts as
        // the Chinese version; for example HOSTS_JAVA[1] gives true, while a fourth host gives
        // false.
        UrlInfo.isChineseVersion = TextUtils.isEmpty(serverUrl) || TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[0])
                || TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[1]) || TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[2]);

        mTimeCount = new TimeCountUtil(this, mGetCodeText, 120000, 1000);
        mScrollHeight = getResources().getDimensionPixelSize(R.dimen.scroll_height);
    }

    /**
     * 布局变化时自动上滑一定距离，避免键盘遮挡布局
     */
    private void setOnGlobalLayoutListener() {
        // 监听根布局的视图变化
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            LogUtils.i(TAG, "onGlobalLayout");
            // Runs on every layout pass of the decor view, including keyboard show and hide;
            // scrollTo is clamped to the scroll range, so a short content height scrolls less.
            mScrollView.scrollTo(0, mScrollHeight);
        });
    }

    @Override
    public void NetJsonMessage(int msgid, String netmsg) {
        // The base class handles the message first; mResponse is then checked, and a null value
        // ends handling.
        super.NetJsonMessage(msgid, netmsg);
        if (mResponse == null) {
            return;
        }
        // Both ids are treated as a login result; a non-zero result shows the mapped error and
        // stays on this screen.
        if (msgid == 2001 || msgid == 2002) {
            if (mResponse.getResult() != 0) {
                showErrorMessage();
                return;
            }
            LogUtils.i(TAG, "Login success !");
            // saveUser runs before AppCache.uid and sessionId are handed to NativeCaller.
            saveUser();

            NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);

            Intent intent = new Intent(mContext, ActivityDeviceList.class);
            startActivity(intent);
            // Finishing removes the login screen, so Back from the device list does not return
            // here.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.login_about_text == id) {
            startActivity(new Intent(mContext, ActivityAbout.class));
        } else if (R.id.rl_all == id || R.id.rl_head == id) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (R.id.login_eye_image == id) {
            updatePasswordView();
        } else if (R.id.login_code_txt_get_code == id) {
            clickGetCode();
        } else if (R.id.login_button == id) {
            clickLoginButton();
        } else if (R.id.login_forget_text == id) {
            Intent intent = new Intent(mContext, ActivityFindPasswordCode.class);
            // The trimmed account goes along as the "account" extra so the recovery screen can be
            // prefilled.
            intent.putExtra("account", mAccountEdit.getText().toString().trim());
            startActivity(intent);
        } else if (R.id.login_register_text == id) {
            startActivity(new Intent(mContext, ActivityRegister.class));
        } else if (R.id.login_switch_text == id) {
            switchLoginMode();
        } else if (R.id.login_protocol_text == id) {
            startActivity(new Intent(mContext, ActivityProtocol.class));
        }
    }

    private void switchLoginMode() {
        // The switch label always names the other mode, the one a tap would switch to next.
        if (mType == PASSWORD_TYPE) {
            mType = CODE_TYPE;
            mSwitchText.setText(getString(R.string.login_by_password));
        } else {
            mType = PASSWORD_TYPE;
            mSwitchText.setText(getString(R.string.login_by_sms));
        }
        updateLoginModeView();
        // The required field changes with the mode; a six-character password with an empty code
        // field disables the button after switching to code mode.
        updateButton();
    }

    private void updateLoginModeView() {
        if (mType == PASSWORD_TYPE) {
            mPasswordLayout.setVisibility(View.VISIBLE);
            mCodeLayout.setVisibility(View.GONE);
        } else {
            mPasswordLayout.setVisibility(View.GONE);
            mCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorMessage() {
        // Adds the tip on the UI thread, since it creates and inserts views; result codes not
        // listed show nothing.
        runOnUiThread(() -> {
            switch (mResponse.getResult()) {
                case 10012://验证码不存在
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    break;
                case 10011://验证码错误
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                case 10010://密码错误次数超限
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case 10003://密码错误
                // 10003 and 10002 share the wrong-password text.
                case 10002:
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case 10008://用户不存在
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case 10017://1分钟内获取验证码次数超限
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                case 10020://获取验证码次数超限
                    showErrorTip(getString(R.string.login_get_code_limit));
                    break;
                case 13002://请求参数错误
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
            }
        });

    }

    //保存登录用户
    private void saveUser() {
        try {
            // Parses the info object into UserStore.User; a null info or malformed JSON throws and
            // is only logged, while the caller still goes on to the device list.
            JsonObject result = mResponse.getInfo();
            LogUtils.i(TAG, "saveUser : " + result.toString());
            Gson gson = new Gson();
            UserStore.User user = gson.fromJson(result.toString(), UserStore.User.class);

            int oldUid = SharedPreferenceUtil.getFromCache(mContext, "user_info", "uid", -1);
            // -1 means no user was cached before; a different uid clears the cached device list
            // file and BridgeService.sDevices so the previous account's devices are not shown.
            if (oldUid != -1 && oldUid != user.getUid()) {
                SerializUtil.deleteCacheFile(mContext, "deviceList");
                BridgeService.sDevices.clear();
            }
            UserStore.getInstance().changeUser(user);
            UserStore.getInstance().saveUser(mContext, user);
            // The raw JSON is also kept under "user", the same key restartApp blanks when the
            // server changes.
            SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", result.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "saveUser Exception", e);
        }
    }

    //修改密码显示状态
    private void updatePasswordView() {
        // The branch reads the flag before it is flipped at the end: when hidden is true the text
        // is revealed with the show icon, otherwise it is masked again.
        if (!mIsHidden) {
            mEyeImage.setImageResource(R.drawable.icon_hide_psw);
            mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mEyeImage.setImageResource(R.drawable.icon_show_psw);
            mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        //切换后将EditText光标置于末尾
        CharSequence charSequence = mPasswordEdit.getText();
        mPasswordEdit.setSelection(charSequence.length());

        // Flipped last so the next tap takes the opposite branch.
        mIsHidden = !mIsHidden;
    }

    private void clickGetCode() {
        String account = mAccountEdit.getText().toString().trim();

        // Empty accounts get a toast and no request.
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }
        // The account's shape picks the channel: email-like input must pass the email check,
        // anything else must pass the mobile check, and a failure only shows a toast.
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

    private void clickLoginButton() {
        String account = mAccountEdit.getText().toString().trim();
        // Saved before any validation, so even an empty or malformed account is remembered and
        // restored by initViews next time.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "mobile", account);

        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
            return;
        }

        // Same email or mobile check as clickGetCode; the secret itself is not checked here beyond
        // what updateButton required to enable the button.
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

        if (mType == PASSWORD_TYPE) {
            String password = mPasswordEdit.getText().toString().trim();
            // The last argument true selects password login; the code branch below passes false.
            loginJava(CheckUtil.isEmail(account), account, password,true);
        } else {
            String code = mCodeEdit.getText().toString().trim();
            loginJava(CheckUtil.isEmail(account),account, code,false);
        }
    }

    private void getAuthCodeJava(String account, boolean isEmail) {
        // The loading dialog is dismissed by getCodeResponseJava on success or by
        // showErrorMessageJava for its listed codes.
        showTimeOutLoadingDialog();

        String language;
        // LocaleList needs API 24; older devices fall back to the default Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();
        }else {
            language = Locale.getDefault().getLanguage();
        }

        // Only "zh" maps to "zh-cn"; any other language, for example "fr", is sent as "en".
        if("zh".equals(language)) {
            language = "zh-cn";
        } else {
            language = "en";
        }
        RobotApplication.getMasterRequest().getAuthCode(account, language);
        // The countdown starts right after sending, before any reply arrives.
        mTimeCount.start();
        removeErrorTip();
    }

    private void login(String account, String pwdOrCode) {
        // Sends only when NativeCaller reports a connection; otherwise a toast asks the user to
        // check the network.
        if (NativeCaller.NetConnctStatus()) {
            ArrayList<String> params = NativeCallerImpl.getInstance().getListParams();
            params.add(account);
            params.add(pwdOrCode);
            // Parameters go in a fixed order: account, password or code, "true" or "false" for
            // password mode, then the factory id.
            params.add((mType == PASSWORD_TYPE) + "");
            params.add(UrlInfo.factoryID);
            NativeCallerImpl.getInstance().invokeNative(mContext, DeviceRsp.UserLogin, params);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
        }
    }


    /**
     * 显示接口返回错误信息
     *
     * @param error
     */
    public void showErrorTip(String error) {
        LogUtils.d(TAG, "showErrorTip : " + error);
        try {
            removeErrorTip();
            TextView textView = new TextView(this);
            textView.setText(error);
            textView.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mErrorLayout.addView(textView, 0, layoutParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "showErrorTip Exception : " + e);
        }
    }

    /**
     * 清除接口返回错误信息
     */
    private void removeErrorTip() {
        // Null check covers calls made before initViews has assigned the layout.
        if (mErrorLayout != null && mErrorLayout.getChildCount() > 0) {
            mErrorLayout.removeAllViews();
        }
    }

    //更新登录按钮状态
    private void updateButton() {
        // Starts disabled and is enabled only if every check passes; for example account "abc"
        // with password "12345" stays disabled, while "123456" enables it.
        mLoginButton.setEnabled(false);
        String account = mAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (mType == PASSWORD_TYPE) {
            String password = mPasswordEdit.getText().toString().trim();
            // The length is taken after trimming, so "  12345 " counts as 5 and keeps the button
            // disabled.
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                return;
            }
        } else {
            String code = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                return;
            }
        }
        mLoginButton.setEnabled(true);
    }

    //显示服务器地址选择对话框
    private void showSelectServerDialog() {
        if (mSelectServerDialog == null) {
            String[] items = getResources().getStringArray(R.array.server_name);
            String oldServerUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            LogUtils.i(TAG, "showSelectServerDialog : " + oldServerUrl);
            // An empty or unknown saved URL preselects index 0.
            final int oldServerIndex = getServerIndex(oldServerUrl);

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLogin.this);
            builder.setTitle(getString(R.string.server_title));
            // The picked index into the server_name items is used directly as an index into
            // HOSTS_JAVA, so the two arrays are matched by position.
            builder.setSingleChoiceItems(items, oldServerIndex, (dialog, which) -> {
                LogUtils.i(TAG, "ServerIndex : " + which);
                dismissSelectServerDialog();
                // The dialog closes first; an index outside HOSTS_JAVA or equal to the current
                // server leaves everything unchanged.
                if (which < 0 || which >= UrlInfo.HOSTS_JAVA.length || which == oldServerIndex) {
                    return;
                }

                restartApp(UrlInfo.HOSTS_JAVA[which]);
            });

            builder.setNegativeButton(getText(R.string.cancel), (dialog, which) -> dismissSelectServerDialog());
            mSelectServerDialog = builder.create();
        }
        // Avoids showing the same dialog twice when the logo is long-pressed again.
        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    private void dismissSelectServerDialog() {
        // Skipped while the activity is finishing; clearing the field makes the next
        // showSelectServerDialog rebuild the dialog.
        if (mSelectServerDialog != null && mSelectServerDialog.isShowing() && !isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    private int getServerIndex(String url) {
        // Returns the position of an exact match in HOSTS_JAVA, or 0 when the URL is empty or
        // matches none; a URL equal to HOSTS_JAVA[2] gives 2.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(url, UrlInfo.HOSTS_JAVA[i])) {
                return i;
            }
        }

        return 0;
    }

    private void restartApp(String url) {
        // 保存新地址并重启应用程序
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", url);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", url);
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        SerializUtil.deleteCacheFile(mContext, "deviceList");

        // The socket is pointed at the new URL, the SDK's server constants are blanked and the
        // token is cleared before relaunch.
        RobotApplication.getMasterRequest().initWebSocket(getApplication(),url);
        Constants.WS_SERVER_URL ="";
        Constants.HTTP_SERVER_URL = "";
        SharedPrefUtil.saveToCache(this,"user_info","token","");

        Intent intent = new Intent(mContext, ActivityLogin.class);
        // CLEAR_TOP relaunches this screen on top of a cleared stack, and finish drops the current
        // instance; initData then recomputes isChineseVersion from the new URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of closing; super is not called, so this
        // activity stays alive, and a missing home activity is only logged.
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } catch (Exception e) {
            LogUtils.e(TAG, "startActivity CATEGORY_HOME", e);
        }
    }



    @Override
    public void onResponse(int method,int msgid,String msg) {
        super.onResponse(method,msgid,msg);
        Log.e(TAG, "onResponse: cmd: "+method+" , result: "+msgid);
        switch (method){
            case 103://获取验证码
                getCodeResponseJava(msgid, msg);
                break;

            case 101://登录
                loginResponseJava(msgid, msg);
                break;
        }

    }

    private void loginJava(boolean isEmial,String account, String pwdOrCode ,boolean type) {

        // type alone chooses the endpoint: true calls loginByPassword, false calls loginByCode.
        showTimeOutLoadingDialog();

        if(type){
            RobotApplication.getMasterRequest().loginByPassword(account, pwdOrCode);
        } else{
            RobotApplication.getMasterRequest().loginByCode(account, pwdOrCode);
        }

    }

    private void loginResponseJava(int code, String msg){
        try {
            if (code == 0) {//success
                // The dialog is dismissed before parsing, so a failed parse or an empty token
                // leaves the user on this screen with no dialog.
                dismissLoadingDialog();
                Gson gson = new Gson();
                LoginRsp rsp = gson.fromJson(msg, LoginRsp.class);
                if (rsp == null) return;

                int uid = rsp.getResult().getId();
                String token = rsp.getResult().getData().getAUTH();
                // Without a token the login is treated as failed and nothing is stored.
                if(TextUtils.isEmpty(token)){
                    RobotToast.getInstance(this).show(getString(R.string.login_fail));
                    return;
                }
                String account = rsp.getResult().getData().getUSERNAME();

                Log.e(TAG, "loginResponseJava: --->>>uid: "+uid);
                int cacheUid = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                // -1 means no earlier user id; a different id drops the cached device list file
                // and any device list held by the activity.
                if (cacheUid != -1 && cacheUid != uid) {
                    SerializUtil.deleteCacheFile(this, "deviceList");
                    if (mDeviceList != null){
                        mDeviceList.clear();
                    }
                }

                // The uid, token and account are stored before the MQTT connection and device list
                // fetch that follow.
                SharedPrefUtil.saveToCache(this, "user_info", "userId", uid);
                SharedPrefUtil.saveToCache(this, "user_info", "token", token);
                SharedPrefUtil.saveToCache(this, "user_info", "acount", account);

                RobotApplication.getMasterCaller().mqttConnet(account, uid, token);
                getDeviceListJava();


                Intent intent = new Intent(mContext, ActivityDeviceList.class);
                startActivity(intent);
                finish();
            } else {
                // Non-zero codes go to showErrorMessageJava; any exception, such as a null result
                // in the reply, is only logged.
                showErrorMessageJava(code);
            }
        } catch (Exception e) {
            Log.e(TAG, "loginResponse: -->>Exception "+e);
        }
    }

    private void getCodeResponseJava(int result, String msg) {
            try {
                // A successful code request only dismisses the dialog, because the countdown was
                // already started by getAuthCodeJava.
                if (result == 0) {
                    dismissLoadingDialog();
                }
                else {
                    showErrorMessageJava(result);
                }
            } catch (Exception e) {
                Log.e(TAG, "loginResponse: -->>Exception "+e);
            }

    }

    private void showErrorMessageJava(int code) {
        // Posted to the native caller's handler; each listed code shows its tip and dismisses the
        // loading dialog, while other codes do neither.
        NativeCallerImpl.getInstance().getHandler().post(() -> {
            switch (code) {
                case 6:
                    showErrorTip(getString(R.string.login_password_error_limit));
                    dismissLoadingDialog();
                    break;
                case 9:
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    dismissLoadingDialog();
                    break;
                case 12:
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    dismissLoadingDialog();
                    break;
                case 20:
                    showErrorTip(getString(R.string.login_password_error));
                    dismissLoadingDialog();
                    break;
                // Maps to the account-exists text shared with registration.
                case 22://帐号已存在
                    showErrorTip(getString(R.string.login_user_already_exists));
                    dismissLoadingDialog();
                    break;
                case 23://用户不存在
                    showErrorTip(getString(R.string.login_user_not_exists));
                    dismissLoadingDialog();
                    break;

            }
        });

    }

}
