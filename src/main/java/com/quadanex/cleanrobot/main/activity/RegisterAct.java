/*
 * Registration screen that collects an account, a password typed twice and a verification code,
 * and sends code and register requests through the shared MasterRequest. A checkbox change or an
 * edit in any field re-runs updateButton, so the register button is enabled only while every field
 * meets its minimum and the agreement box is checked. Region selection picks a host from
 * UrlInfo.HOSTS_JAVA, saves it and resets cached login state and the websocket; a code or register
 * request is refused while the region label still shows the choose-region prompt. Replies come
 * back through onResponse, keyed by request ID, and through NetJsonMessage via inherited
 * mResponse, and a successful registration finishes the activity.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.ErrorCode;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.util.Locale;
import java.util.Objects;

public class RegisterAct extends BaseActivity {

    private AppCompatEditText etAccount;
    private AppCompatEditText etPwd;
    private AppCompatEditText etPwdAgain;
    private AppCompatEditText etCode;
    private CheckBox registerCheckBox;
    private TextView tvCode;
    private TextView tvRegion;
    private Button btnEnter;
    /**
     * Built lazily by showSelectServerDialog and set back to null when dismissed, so the next
     * opening rebuilds it with the currently saved server checked.
     */
    private AlertDialog mSelectServerDialog;
    /**
     * A new countdown is created by each code request that passes the region check; onDestroy
     * cancels it and drops the reference.
     */
    private TimeCountUtil mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_server);
        ConstraintLayout clRegion = findViewById(R.id.cl_region_register);
        tvRegion = findViewById(R.id.tv_region_register);
        ImageView ivBack = findViewById(R.id.iv_back_register);
        etAccount = findViewById(R.id.et_account_register);
        etPwd = findViewById(R.id.et_pwd_register);
        etPwdAgain = findViewById(R.id.et_pwd_again_register);
        etCode = findViewById(R.id.et_code_register);
        tvCode = findViewById(R.id.tv_code_register);
        btnEnter = findViewById(R.id.btn_enter_register);
        LinearLayout llBottom = findViewById(R.id.ll_bottom_register);
        registerCheckBox = findViewById(R.id.cb_register);
        // Checking or unchecking the agreement box re-runs the same enable check as typing, since
        // the button also depends on it.
        registerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateButton();
            }
        });
        clRegion.setOnClickListener(v -> showSelectServerDialog());
        ivBack.setOnClickListener(v -> onBackPressed());
        tvCode.setOnClickListener(v -> clickGetCodeText());
        btnEnter.setOnClickListener(v -> clickRegisterButton());
        llBottom.setOnClickListener(v -> startActivity(new Intent(mContext, ActivityProtocol.class)));
        // One watcher is shared by all four fields, and only onTextChanged acts, calling
        // updateButton on every keystroke.
        TextWatcher mTextWatcher = new TextWatcher() {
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
        etAccount.addTextChangedListener(mTextWatcher);
        etPwd.addTextChangedListener(mTextWatcher);
        etPwdAgain.addTextChangedListener(mTextWatcher);
        etCode.addTextChangedListener(mTextWatcher);
        // These checks run only when focus leaves the field and only show a tip without blocking
        // input; trimmed text under 6 characters and over 64 characters give separate messages,
        // e.g. 70 characters shows the maximum-length tip.
        etAccount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && Objects.requireNonNull(etAccount.getText()).toString().trim().length() < 6) {
                showErrorTip(getString(R.string.login_account_length));
            }
            if (!hasFocus && 64 < etAccount.getText().toString().trim().length()) {
                showErrorTip(getString(R.string.login_account_length_max));
            }
        });
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && Objects.requireNonNull(etPwd.getText()).toString().trim().length() < 6) {
                showErrorTip(getString(R.string.login_password_length));
            }
        });
        etPwdAgain.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && Objects.requireNonNull(etPwdAgain.getText()).toString().trim().length() < 6) {
                showErrorTip(getString(R.string.login_password_length));
            }
        });
        if (UrlInfo.isChineseVersion) {
            etAccount.setHint(getString(R.string.login_account_hint));
        } else {
            etAccount.setHint(getString(R.string.login_account_hint_en));
        }
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput(etAccount.getWindowToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mTimeCount) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN the keyboard is hidden when isShouldHideKeyBord accepts the focused
        // view and the touch; the event is always passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initData() {
        // With no saved URL the label is left unchanged; an unlisted URL resolves to index 0 and
        // shows the first server name, so R.array.server_name needs an entry for every HOSTS_JAVA
        // index.
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        if (!TextUtils.isEmpty(serverUrl)){
           int serverId =  getServerIndex(serverUrl);
            String[] titles = getResources().getStringArray(R.array.server_name);
            tvRegion.setText(titles[serverId]);
        }
    }

    private void showSelectServerDialog(){
        if (mSelectServerDialog == null) {
            String[] titles = getResources().getStringArray(R.array.server_name);
            // curPos stays -1 when no server is saved, which leaves every choice unchecked.
            int curPos = -1;
            String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
            if(!TextUtils.isEmpty(serverUrl)) {
                curPos = getServerIndex(serverUrl);
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.server_title));
            int finalCurPos = curPos;
            // Picking an entry always closes the dialog first; an out-of-range index or the entry
            // that was already selected ends there with nothing saved.
            dialog.setSingleChoiceItems(titles, curPos, (dialog12, which) -> {
                dismissSelectServerDialog();
                if(which < 0 || which >= UrlInfo.HOSTS_JAVA.length || which == finalCurPos) return;
                String url = UrlInfo.HOSTS_JAVA[which];
                tvRegion.setText(titles[which]);
                // The new host is saved under both preference keys, then the cached user, the
                // deviceList cache file and the token are cleared, the websocket is reinitialised
                // with the new URL and the SDK URL constants are emptied, so the previous server's
                // session data is dropped.
                SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrlJava", url);
                SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "serverUrl", url);
                SharedPreferenceUtil.saveToCache(mContext, "user_info", "user","");
                SerializUtil.deleteCacheFile(mContext,"deviceList");
                RobotApplication.getMasterRequest().initWebSocket(getApplication(), url);
                Constants.WS_SERVER_URL = "";
                Constants.HTTP_SERVER_URL = "";
                SharedPrefUtil.saveToCache(this, "user_info", "token", "");
            });
            dialog.setNegativeButton(getText(R.string.cancel), (dialog1, which) -> {
                dismissSelectServerDialog();
            });
            mSelectServerDialog = dialog.create();
        }

        if (!mSelectServerDialog.isShowing()) {
            mSelectServerDialog.show();
        }
    }

    private void dismissSelectServerDialog() {
        // Only a showing dialog of an activity that isn't finishing is dismissed; clearing the
        // field makes showSelectServerDialog rebuild it next time.
        if (mSelectServerDialog != null
                && mSelectServerDialog.isShowing()
                && !this.isFinishing()) {
            mSelectServerDialog.dismiss();
            mSelectServerDialog = null;
        }
    }

    private int getServerIndex(String serverUrl){
        // Returns the URL's position in HOSTS_JAVA; an empty or unlisted URL falls back to 0, the
        // same index as the first host.
        if (TextUtils.isEmpty(serverUrl)) return 0;
        for (int i = 0; i < UrlInfo.HOSTS_JAVA.length; i++) {
            if (TextUtils.equals(serverUrl, UrlInfo.HOSTS_JAVA[i])){
                return i;
            }
        }
        return 0;
    }

    private void registerJava(String username, String password, String code) {
        // The loading dialog opened here is closed by registerResponseJava when onResponse
        // receives CMD_REGISTER.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().register(username,password,code);
    }


    private void updateButton() {
        // The button is disabled first and re-enabled only when every check passes: a non-empty
        // account, both passwords and the code at least 6 trimmed characters, and the box checked.
        // E.g. a 5-character code returns early and the button stays disabled.
        btnEnter.setEnabled(false);
        if (TextUtils.isEmpty(Objects.requireNonNull(etAccount.getText()).toString().trim())) {
            return;
        }
        String password = Objects.requireNonNull(etPwd.getText()).toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return;
        }
        String passwordAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        if (TextUtils.isEmpty(passwordAgain) || passwordAgain.length() < 6) {
            return;
        }
        String code = Objects.requireNonNull(etCode.getText()).toString().trim();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return;
        }
        if (registerCheckBox.isChecked()) {
            btnEnter.setEnabled(true);
        }
    }

    /**
     * 点击注册按钮
     */
    private void clickRegisterButton() {
        // If the region label still shows the choose-region prompt, no server was picked, so
        // registration is refused and the prompt is shown as a toast.
        if (TextUtils.equals(tvRegion.getText().toString(),getString(R.string.login_choose_region))) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_choose_region));
            return;
        }
        hideSoftInput(btnEnter.getWindowToken());
        String username = Objects.requireNonNull(etAccount.getText()).toString().trim();
        String password = Objects.requireNonNull(etPwd.getText()).toString().trim();
        String passwordAgain = Objects.requireNonNull(etPwdAgain.getText()).toString().trim();
        String code = Objects.requireNonNull(etCode.getText()).toString().trim();
        // Text that CheckUtil treats as an email must also pass the correct-email check, and
        // anything else must pass the mobile check.
        if (CheckUtil.isEmail(username)) {
            if (!CheckUtil.isCorrectEmail(username)) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (!CheckUtil.checkMobile(username)) {
                showErrorTip(getString(R.string.login_input_correct_phone));
                return;
            }
        }
        // Lengths and equality are checked on trimmed text, and the trimmed password is what gets
        // sent; the code is not re-checked here because updateButton only enables the button once
        // it has 6 characters.
        if (password.length() < 6 || passwordAgain.length() < 6) {
            showErrorTip(getString(R.string.login_password_length));
            return;
        }
        if (!TextUtils.equals(password, passwordAgain)) {
            showErrorTip(getString(R.string.login_new_password_error));
            return;
        }
        registerJava(username,password,code);
    }

    private void clickGetCodeText() {
        hideSoftInput(etCode.getWindowToken());
        String account = Objects.requireNonNull(etAccount.getText()).toString().trim();
        // An empty account gets its own toast; otherwise the same email and mobile rules as
        // registration decide whether a code is requested.
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
        } else {
            if (CheckUtil.isEmail(account))  {
                if (CheckUtil.isCorrectEmail(account)) {
                    getAuthCodeJava(account);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                }
            } else if (CheckUtil.checkMobile(account)) {
                getAuthCodeJava(account);
            }else {
                RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
            }
        }
    }

    private void showErrorTip(String tip) {
        RobotToast.getInstance(getApplicationContext()).show(tip);
    }

    /**
     * 获取验证码(Java版本)
     */
    private void getAuthCodeJava(String username) {
        if (TextUtils.equals(tvRegion.getText().toString(),getString(R.string.login_choose_region))) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_choose_region));
            return;
        }
        // The countdown is bound to tvCode with a 60000 ms total and 1000 ms steps, and it starts
        // before the request goes out.
        mTimeCount = new TimeCountUtil(this, tvCode, 60000, 1000);
        mTimeCount.start();
        showTimeOutLoadingDialog();

        Locale locale;
        String language;
        // The language sent comes from the first user locale on API 24 and later, otherwise the
        // default locale; any locale whose language is "zh" (e.g. zh-TW) maps to zh-cn, and all
        // others map to en.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        if("zh".equals(locale.getLanguage())){
            language = "zh-cn";
        }else{
            language = "en";
        }
        RobotApplication.getMasterRequest().getAuthCode(username, language);
    }

    private void showErrorMessage() {
        // mResponse is read when the runnable runs on the UI thread; result codes not listed here
        // show nothing.
        runOnUiThread(() -> {
            switch (mResponse.getResult()) {
                case ErrorCode.ERR_USER_NAME_OR_PASSWORD_INCORRECT:
                    showErrorTip(getString(R.string.login_password_error));
                    break;
                case ErrorCode.ERR_USER_LOCKED_BY_TRY_MORE_TIMES:
                    showErrorTip(getString(R.string.login_password_error_limit));
                    break;
                case ErrorCode.ERR_USER_AUTHCODE_WRONG_OR_NOT_EXISTS:
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    break;
                case ErrorCode.ERR_USER_AUTHCODE_WRONG_OR_EXPIRED:
                    showErrorTip(getString(R.string.login_error_code_input_again));
                    break;
                case ErrorCode.ERR_USER_CANNOT_SEND_AUTHCODE_IN_MINUTE_AGAIN:
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                case ErrorCode.ERR_USER_NAME_EXISTS:
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case ErrorCode.ERR_USER_NOT_EXISTS:
                    showErrorTip(getString(R.string.login_user_not_exists));
                    break;
                case ErrorCode.ERR_INVALID_REQUEST_PARAMETER:
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * @param result 返回结果 0成功， 非0 失败
     * @param msg    失败返回错误信息
     */
    private void registerResponseJava(final int result, final String msg) {
        // The loading dialog is closed before switching threads; result 0 shows the success toast
        // and finishes, and any other result goes to showErrorMessageJava.
        dismissLoadingDialog();
        try {
            runOnUiThread(() -> {
                if (result == 0) {
                    RobotToast.getInstance(RegisterAct.this).show(getString(R.string.login_register_success));
                    finish();
                }else {
                    showErrorMessageJava(result,msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorMessageJava(final int result, final String msg) {
        dismissLoadingDialog();
        runOnUiThread(() -> {
            // Raw results 9, 12, 22 and 24 map to fixed messages. Any other result, including 0
            // from a code request, parses msg as JSON and shows its trimmed msg field; a missing
            // field shows nothing and unparsable text is only logged.
            switch (result) {
                case 9:
                    showErrorTip(getString(R.string.login_error_code_not_exist));
                    break;
                case 12:
                    showErrorTip(getString(R.string.login_invalid_request_parameter));
                    break;
                case 22:
                    showErrorTip(getString(R.string.login_user_already_exists));
                    break;
                case 24:
                    showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                    break;
                default:
                    try {
                        JsonObject jsonObject = new JsonParser().parse(msg).getAsJsonObject();
                        if (jsonObject.get("msg") != null&&jsonObject.get("msg").getAsString()!= null) {
                            String message = jsonObject.get("msg").getAsString().trim();
                            showErrorTip(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });
    }

    @Override
    public void onResponse(int requestID, int result, String msg) {
        super.onResponse(requestID, result, msg);
        // Both the register and the code request replies arrive here, and every CMD_GET_AUTH_CODE
        // reply goes through showErrorMessageJava whatever its result.
        switch (requestID) {
            case MasterRequest.CMD_REGISTER:
                registerResponseJava(result, msg);
                break;
            case MasterRequest.CMD_GET_AUTH_CODE:
                showErrorMessageJava(result, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonMessage(int type, String msg) {
        super.NetJsonMessage(type, msg);
        // mResponse is read after super.NetJsonMessage runs: null ends handling, a non-zero result
        // shows the mapped error, and only type 2011 with result 0 shows the success toast and
        // closes the screen.
        if (mResponse == null) return;
        if (mResponse.getResult() != 0) {
            showErrorMessage();
            return;
        }
        switch (type) {
            case 2011:
                runOnUiThread(() -> {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_register_success));
                    finish();

                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
