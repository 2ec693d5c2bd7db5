/*
 * Drives the account registration screen, where the user enters an account (an email, or in the
 * Chinese version also a mobile number), a password typed twice and, in the Chinese version only,
 * a verification code. A single watcher on all four fields clears the error tip and re-runs
 * updateButton on every edit, so the complete button is enabled only while the basic length checks
 * pass. Pressing complete runs the full validation and then registerJava, and the get-code text
 * validates the account and then calls getAuthCodeJava, which also starts the countdown. Replies
 * reach onResponse, which sends them to registerResponseJava or showErrorMessageJava; these
 * dismiss the loading dialog and either finish with a success toast or show one tip in
 * mErrorTipLayout. A second path sends requests through NativeCallerImpl and reads its results
 * from mResponse in NetJsonMessage.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * setListeners dereferences the views that initViews looks up, so initViews has to run first.
 */
public class ActivityRegister extends BaseActivity {

    private static final String TAG = "ActivityRegister";

    private TextView mCompleteText = null;
    private EditText mAccountEdit = null;
    private EditText mPasswordEdit = null;
    private ImageView mPasswordEyeImage = null;
    private EditText mPasswordAgainEdit = null;
    private ImageView mPasswordAgainEyeImage = null;
    private TextView mProtocolText = null;
    private EditText mCodeEdit = null;
    private TextView mGetCodeText = null;
    /**
     * Holds at most one error TextView at a time, because showErrorTip clears the layout before
     * adding a new one.
     */
    private RelativeLayout mErrorTipLayout = null;

    /**
     * True while the first password is masked; it starts true to match the
     * PasswordTransformationMethod that initViews sets.
     */
    private boolean mIsHidden = true;
    /**
     * Same flag for the repeated password field, toggled independently by updatePasswordAgainEdit.
     */
    private boolean mIsHiddenAgain = true;

    /**
     * Created only in the Chinese version, bound to the get-code text; onDestroy cancels it and
     * sets it to null.
     */
    private TimeCountUtil mTimeCount;

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_register);

        setTitleName(R.string.login_register);

        mCompleteText = (TextView) findViewById(R.id.register_complete_text);
        mAccountEdit = (EditText) findViewById(R.id.register_account_edit);
        mPasswordEdit = (EditText) findViewById(R.id.register_password_edit);
        mPasswordEyeImage = (ImageView) findViewById(R.id.register_password_eye_image);
        mPasswordAgainEdit = (EditText) findViewById(R.id.register_password_again_edit);
        mPasswordAgainEyeImage = (ImageView) findViewById(R.id.register_login_psw_img_eye_again);
        mProtocolText = (TextView) findViewById(R.id.register_protocol_text);
        mCodeEdit = (EditText) findViewById(R.id.register_code_edit);
        mGetCodeText = (TextView) findViewById(R.id.register_get_code_text);
        mErrorTipLayout = (RelativeLayout) findViewById(R.id.register_error_tip_layout);

        // Both password fields start masked, which is the state the two hidden flags assume.
        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        if (UrlInfo.isChineseVersion) {
            // A countdown of 120000 ms ticking every 1000 ms, which gives 120 one-second ticks.
            mTimeCount = new TimeCountUtil(ActivityRegister.this, mGetCodeText, 120000L, 1000L);
        } else {
            // Outside the Chinese version the code row and its divider are hidden, and
            // updateButton skips the code check under the same flag.
            RelativeLayout registerCodeLayout = (RelativeLayout) findViewById(R.id.register_code_layout);
            View codeLine = findViewById(R.id.register_code_line);
            registerCodeLayout.setVisibility(View.GONE);
            codeLine.setVisibility(View.GONE);
            mAccountEdit.setHint(R.string.login_account_hint_en);
        }
    }

    @Override
    protected void setListeners() {

        mPasswordEyeImage.setOnClickListener(this);
        mPasswordAgainEyeImage.setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);
        mCompleteText.setOnClickListener(this);
        mProtocolText.setOnClickListener(this);

        // The button starts disabled, and only updateButton turns it back on.
        mCompleteText.setEnabled(false);

        // One watcher shared by all four edits, so any keystroke removes a stale tip and
        // re-evaluates the button.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                removeErrorTip();
                updateButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mAccountEdit.addTextChangedListener(textWatcher);
        mPasswordEdit.addTextChangedListener(textWatcher);
        mPasswordAgainEdit.addTextChangedListener(textWatcher);
        mCodeEdit.addTextChangedListener(textWatcher);

        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On blur the trimmed account must be 6 to 64 characters long. For example, "abc"
                // (3) shows the minimum tip and a 65-character account shows the maximum tip; the
                // two conditions never hold together.
                if (!hasFocus &&
                        mAccountEdit.getText().toString().trim().length() < 6) {
                    showErrorTip(getString(R.string.login_account_length));
                }
                if (!hasFocus &&
                        64 < mAccountEdit.getText().toString().trim().length()) {
                    showErrorTip(getString(R.string.login_account_length_max));
                }
            }
        });

        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus &&
                        mPasswordEdit.getText().toString().trim().length() < 6) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });
        mPasswordAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the length is checked here; clickRegisterButton checks that the two
                // passwords match.
                if (!hasFocus &&
                        mPasswordAgainEdit.getText().toString().trim().length() < 6) {
                    showErrorTip(getString(R.string.login_password_length));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden on pause; the account field's token works because every field
        // shares one window.
        hideSoftInput(mAccountEdit.getWindowToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_complete_text:
                clickRegisterButton();
                break;
            case R.id.register_password_eye_image:
                updatePasswordEdit();
                break;
            case R.id.register_get_code_text:
                clickGetCodeText();
                break;
            case R.id.register_login_psw_img_eye_again:
                updatePasswordAgainEdit();
                break;
            case R.id.register_protocol_text:
                // Opens the protocol page on top of this one without leaving registration.
                Intent intent = new Intent(mContext, ActivityProtocol.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonMessage(int ret, String jsonStr) {
        // mResponse is read only after the super call; if it is null there is nothing to handle.
        super.NetJsonMessage(ret, jsonStr);
        if (mResponse == null) {
            return;
        }

        // A nonzero result always becomes an error tip; with result 0, only ret 2011 shows the
        // success toast and closes the screen.
        if (mResponse.getResult() != 0) {
            showErrorMessage();
        } else {
            switch (ret) {
                case 2011: {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.login_register_success));
                            finish();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Maps nonzero results of the native path to local messages. The result is read from mResponse
     * when the runnable runs on the UI thread, and a code not listed leaves the current tip
     * unchanged.
     */
    private void showErrorMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mResponse.getResult()) {
                    case 13002:
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    case 10002:
                        showErrorTip(getString(R.string.login_password_error));
                        break;
                    case 10008:
                        showErrorTip(getString(R.string.login_user_not_exists));
                        break;
                    case 10004:
                        showErrorTip(getString(R.string.login_user_already_exists));
                        break;
                    case 10010:
                        showErrorTip(getString(R.string.login_password_error_limit));
                        break;
                    case 10017:
                        showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                        break;
                    case 10011:
                        showErrorTip(getString(R.string.login_error_code_input_again));
                        break;
                    case 10012:
                        showErrorTip(getString(R.string.login_error_code_not_exist));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The button is reset to disabled and gray first, and each failed check returns early, so it
     * ends up enabled only when every check passes. For example, passwords "123456" and "12345"
     * stop at the second length check (5 < 6). The account only has to be non-empty here; its
     * 6-character minimum is enforced only on blur.
     */
    private void updateButton() {
        mCompleteText.setEnabled(false);
        mCompleteText.setTextColor(getResources().getColor(R.color.text_gray));

        String account = mAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return;
        }
        String passwordAgain = mPasswordAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordAgain) || passwordAgain.length() < 6) {
            return;
        }
        // The code must be at least 6 characters, but only in the Chinese version, where its row
        // is visible.
        if (UrlInfo.isChineseVersion) {
            String code = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                return;
            }
        }
        mCompleteText.setEnabled(true);
        mCompleteText.setTextColor(getResources().getColor(R.color.text_theme));
    }

    /**
     * Full validation on submit, in order: account format, password length, then password match.
     * Each failure shows one tip and stops.
     */
    private void clickRegisterButton() {
        hideSoftInput(mCompleteText.getWindowToken());

        String account = mAccountEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();
        String passwordAgain = mPasswordAgainEdit.getText().toString().trim();
        String code = mCodeEdit.getText().toString().trim();
        // An account is checked as an email when isEmail says so. Any other account is rejected
        // outside the Chinese version with the email tip, and in the Chinese version it must pass
        // checkMobile.
        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        } else {
            if (!UrlInfo.isChineseVersion) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            } else {
                if (!CheckUtil.checkMobile(account)) {
                    showErrorTip(getString(R.string.login_input_correct_phone));
                    return;
                }
            }
        }
        // Repeats updateButton's length rule, since this method does not depend on the button's
        // state.
        if (password.length() < 6 || passwordAgain.length() < 6) {
            showErrorTip(getString(R.string.login_password_length));
            return;
        }
        // Compares the trimmed values, so "abc123 " and "abc123" count as equal.
        if (!TextUtils.equals(password, passwordAgain)) {
            showErrorTip(getString(R.string.login_new_password_error));
            return;
        }
        // The code is passed even when empty, which happens outside the Chinese version because
        // its field is hidden there.
        registerJava(CheckUtil.isEmail(account), account, password, code);
    }

    /**
     * Native variant: appends account, password, code, factory ID and language type to the list
     * from getListParams in that positional order, then invokes UserRegister with this activity as
     * the callback.
     */
    private void clickRegisterButton(String account, String password, String code) {
        ArrayList<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add(account);
        params.add(password);
        params.add(code);
        params.add(UrlInfo.factoryID + "");
        params.add(LanguageUtil.getLanguageType(mContext) + "");
        NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.UserRegister, params);
    }

    private void clickGetCodeText() {
        hideSoftInput(mGetCodeText.getWindowToken());
        String account = mAccountEdit.getText().toString().trim();
        // Problems are reported here as toasts rather than as tips in mErrorTipLayout.
        if (TextUtils.isEmpty(account)) {
            RobotToast.getInstance(mContext).show(getString(R.string.login_account_not_null));
        } else {
            if (CheckUtil.isEmail(account)) {
                if (CheckUtil.isCorrectEmail(account)) {
                    LogUtils.i(TAG, "_login;;;   login_tv_codes---------- 2 username = " + account);
                    getAuthCodeJava(account, true);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                }
            } else {
                if (CheckUtil.checkMobile(account)) {
                    LogUtils.i(TAG, "_login;;;   login_tv_codes----------");
                    getAuthCodeJava(account, false);
                } else {
                    LogUtils.i(TAG, "_login;;;  手机号码错误");
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                }
            }
        }
    }

    /**
     * Checks the network before doing anything. If it is connected, it sends account, type,
     * factory ID and language type, starts the countdown and clears the tip. If not, it shows only
     * a toast and the countdown does not start.
     */
    private void getAuthCode(int type) {
        if (NativeCaller.NetConnctStatus()) {
            List<String> params = new ArrayList<>();
            params.add(mAccountEdit.getText().toString().trim());
            params.add(type + "");
            params.add(UrlInfo.factoryID);
            params.add(LanguageUtil.getLanguageType(mContext) + "");
            NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.UserRegisterAuthCode, params);

            mTimeCount.start();

            removeErrorTip();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
        }
    }

    private void updatePasswordEdit() {
        // mIsHidden true means the text is currently masked, so the else branch reveals it with
        // HideReturnsTransformationMethod.
        if (!mIsHidden) {
            mPasswordEyeImage.setImageResource(R.drawable.icon_hide_psw);
            mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPasswordEyeImage.setImageResource(R.drawable.icon_show_psw);
            mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // After the switch the cursor is placed back at the end of the text.
        mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
        // The flag is flipped last so that it describes the state just applied.
        mIsHidden = !mIsHidden;
    }

    private void updatePasswordAgainEdit() {
        if (!mIsHiddenAgain) {
            mPasswordAgainEyeImage.setImageResource(R.drawable.icon_hide_psw);
            mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPasswordAgainEyeImage.setImageResource(R.drawable.icon_show_psw);
            mPasswordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        mPasswordAgainEdit.setSelection(mPasswordAgainEdit.getText().toString().length());
        mIsHiddenAgain = !mIsHiddenAgain;
    }

    /**
     * Removes any previous tip first, so only the newest message shows. The tip is added at index
     * 0 at full width, and any exception is logged instead of being rethrown.
     */
    private void showErrorTip(String error) {
        try {
            removeErrorTip();
            TextView textView = new TextView(this);
            textView.setText(error);
            textView.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mErrorTipLayout.addView(textView, 0, params);
        } catch (Exception e) {
            LogUtils.e(TAG, "showErrorTip Exception", e);
        }
    }

    /**
     * The null check and the child count mean that calling this with no layout or no tip does
     * nothing.
     */
    private void removeErrorTip() {
        if (mErrorTipLayout != null) {
            if (mErrorTipLayout.getChildCount() > 0) {
                mErrorTipLayout.removeAllViews();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer update the get-code text after destruction; the
        // null check covers the non-Chinese version, where no countdown exists.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int messageType, int responseCode, String responseJsonBody) {
        Log.e(TAG, "onResponse: cmd: " + messageType + " , result: " + responseCode + ", " + responseJsonBody);

        switch (messageType) {
            case 100: {
                registerResponseJava(responseCode, responseJsonBody);
                break;
            }
            case 103: {
                showErrorMessageJava(responseCode, responseJsonBody);
                break;
            }
        }
    }

    /**
     * Shows the loading dialog before sending. registerResponseJava or showErrorMessageJava
     * dismisses it when onResponse delivers the reply.
     */
    private void registerJava(boolean isEmail, String username, String password, String verCode) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().register(username, password, verCode);
    }

    private void getAuthCodeJava(String username, boolean isEmail) {
        // Request a verification code in the device language
        showTimeOutLoadingDialog();

        // On API 24 and later the first entry of the default LocaleList is used; older versions
        // fall back to Locale.getDefault.
        Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        String language = locale.getLanguage();
        String lang;

        // Only the language part is compared: a zh-TW device still sends "zh-cn", and a French
        // device sends "en".
        if ("zh".equals(language)) {
            lang = "zh-cn";
        } else {
            lang = "en";
        }

        RobotApplication.getMasterRequest().getAuthCode(username, lang);

        // The countdown starts as soon as the request is sent, without waiting for the reply;
        // mTimeCount exists only after the Chinese-version branch of initViews.
        mTimeCount.start();
        removeErrorTip();
    }

    /**
     * Result 0 shows the success toast and closes the screen; any other value is passed with its
     * JSON body to showErrorMessageJava.
     */
    private void registerResponseJava(int error, String json) {
        dismissLoadingDialog();

        // The try covers only posting the runnable, not exceptions thrown later while it runs.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (error) {
                        case 0: {
                            RobotToast.getInstance(ActivityRegister.this).show(getString(R.string.login_register_success));
                            finish();
                            break;
                        }
                        default: {
                            showErrorMessageJava(error, json);
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("ActivityRegister", "loginResponse: -->>Exception " + e);
        }
    }

    private void showErrorMessageJava(int error, String json) {
        // Also dismisses the dialog, because onResponse can call this directly for message type
        // 103.
        dismissLoadingDialog();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 12, 22, 24 and 9 map to local strings; any other code falls back to the
                // server's own message.
                switch (error) {
                    case 12: {
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    }
                    case 22: {
                        showErrorTip(getString(R.string.login_user_already_exists));
                        break;
                    }
                    case 24: {
                        showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                        break;
                    }
                    case 9: {
                        showErrorTip(getString(R.string.login_error_code_not_exist));
                        break;
                    }
                    default: {
                        try {
                            JsonParser parser = new JsonParser();  //创建json解析器
                            // If the body is malformed or not a JSON object, the exception is
                            // logged and no tip appears. Otherwise the "msg" value is trimmed, so
                            // {"msg":" Busy "} shows "Busy".
                            JsonObject jsonObject = parser.parse(json).getAsJsonObject();

                            if (jsonObject.get("msg") != null && jsonObject.get("msg").getAsString() != null) {
                                String msg = jsonObject.get("msg").getAsString().trim();
                                showErrorTip(msg);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "showErrorMessageJava Exception", e);
                        }
                        break;
                    }
                }
            }
        });
    }
}
