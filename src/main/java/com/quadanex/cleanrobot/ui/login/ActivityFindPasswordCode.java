/*
 * Lets the user request a password-reset verification code for an email or mobile account, then
 * pass the account and entered code on to ActivityResetPassword. initViews fills the account from
 * the "account" intent extra. setListeners wires the clicks and a text watcher that keeps the Next
 * button and error tip in step with the two fields. A get-code click is validated, then sent
 * through RobotApplication's master request, and its reply comes back through onResponse as
 * command 103. Failures from that path or from NetMessage (command 2003) are shown as a single red
 * tip inside mErrorTipLayout.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.quadanex.cleanrobot.utils.ErrorCode;
import com.quadanex.cleanrobot.utils.LanguageUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.TimeCountUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityFindPasswordCode extends BaseActivity {

    private EditText mAccountEdit;
    private EditText mCodeEdit;
    private TextView mGetCodeText;
    private TextView mNextText;
    private RelativeLayout mErrorTipLayout;
    /**
     * Countdown tied to the get-code text view; built in initViews and started on every code
     * request, so it must exist before any click.
     */
    private TimeCountUtil mTimeCount;

    /**
     * Last trimmed account, taken from the intent or from the most recent get-code click.
     */
    private String mAccount;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_find_password_send_code);
        setTitleName(R.string.login_find_password);

        mAccountEdit = findViewById(R.id.find_password_account_edit);
        mCodeEdit = findViewById(R.id.find_password_code_edit);
        mGetCodeText = findViewById(R.id.find_password_get_code_text);
        mNextText = findViewById(R.id.find_password_next_text);
        mErrorTipLayout = findViewById(R.id.find_password_error_tip_layout);

        // The extra may be absent; when present the field is filled and the cursor put after the
        // last character.
        mAccount = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(mAccount)) {
            mAccountEdit.setText(mAccount);
            mAccountEdit.setSelection(mAccount.length());
        }

        // Built with a 60000 ms total and a 1000 ms step.
        mTimeCount = new TimeCountUtil(this, mGetCodeText, 60000L, 1000L);
    }

    @Override
    protected void setListeners() {
        mGetCodeText.setOnClickListener(this);
        mNextText.setOnClickListener(this);
        // Next starts disabled; only updateButton turns it on once both fields qualify.
        mNextText.setEnabled(false);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in either field clears the shown error and re-evaluates the Next
                // button.
                removeErrorTip();
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        mAccountEdit.addTextChangedListener(watcher);
        mCodeEdit.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.find_password_get_code_text) {
            // The trimmed text is stored in mAccount before validation, so it changes even when
            // the input is rejected.
            mAccount = mAccountEdit.getText().toString().trim();
            // isEmail picks the branch and isCorrectEmail checks the form; any other input must
            // pass checkMobile, otherwise only a toast appears and no request is sent.
            if (CheckUtil.isEmail(mAccount)) {
                if (CheckUtil.isCorrectEmail(mAccount)) {
                    getAuthCodeJava(mAccount, true);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_email));
                }
            } else {
                if (CheckUtil.checkMobile(mAccount)) {
                    getAuthCodeJava(mAccount, false);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.login_input_correct_phone));
                }
            }
        } else if (id == R.id.find_password_next_text) {
            clickNextButton();
        }
    }

    @Override
    public void NetMessage(int cmd, int result, String ssid, byte[] response, int length) {
        super.NetMessage(cmd, result, ssid, response, length);

        // mResponse is a base-class field read after the super call; nothing happens while it is
        // null.
        if (null == mResponse) {
            return;
        }

        // Only command 2003 is handled, and only a non-zero result shows an error.
        if (cmd == 2003) {
            if (mResponse.getResult() != 0) {
                showErrorMessage();
            }
        }
    }

    private void showErrorMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Result codes not listed below fall through the switch and show no tip.
                int mResult = mResponse.getResult();

                switch (mResult) {
                    case ErrorCode.ERR_USER_NAME_OR_PASSWORD_INCORRECT:
                        showErrorTip(getResources().getString(R.string.login_password_error));
                        break;
                    case ErrorCode.ERR_USER_NOT_EXISTS:
                        showErrorTip(getResources().getString(R.string.login_user_not_exists));
                        break;
                    case ErrorCode.ERR_USER_LOCKED_BY_TRY_MORE_TIMES:
                        showErrorTip(getResources().getString(R.string.login_password_error_limit));
                        break;
                    case ErrorCode.ERR_INVALID_REQUEST_PARAMETER:
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    case ErrorCode.ERR_USER_CANNOT_SEND_AUTHCODE_IN_MINUTE_AGAIN:
                        showErrorTip(getResources().getString(R.string.login_get_code_limit_in_minute));
                        break;
                    case ErrorCode.ERR_USER_AUTHCODE_WRONG_OR_EXPIRED:
                        showErrorTip(getResources().getString(R.string.login_error_code_input_again));
                        break;
                    case ErrorCode.ERR_USER_AUTHCODE_WRONG_OR_NOT_EXISTS:
                        showErrorTip(getResources().getString(R.string.login_error_code_not_exist));
                        break;
                }
            }
        });
    }

    private void updateButton() {
        // The button is reset to disabled and gray first, and each early return leaves it that
        // way. For example, code "12345" keeps it off, while "123456" with a non-empty account
        // turns it on.
        mNextText.setEnabled(false);
        mNextText.setTextColor(getResources().getColor(R.color.text_gray));

        if (TextUtils.isEmpty(mAccountEdit.getText().toString().trim())) {
            return;
        }

        String code = mCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) || (code.length() < 6)) {
            return;
        }

        mNextText.setEnabled(true);
        mNextText.setTextColor(getResources().getColor(R.color.text_theme));
    }

    /**
     * The code is checked only for length by updateButton; the server-side check happens on the
     * next screen.
     */
    private void clickNextButton() {
        String account = mAccountEdit.getText().toString().trim();
        String verificationCode = mCodeEdit.getText().toString().trim();

        if (CheckUtil.isEmail(account)) {
            if (!CheckUtil.isCorrectEmail(account)) {
                showErrorTip(getString(R.string.login_input_correct_email));
                return;
            }
        } else if (!UrlInfo.isChineseVersion) {
            showErrorTip(getString(R.string.login_input_correct_email));
            return;
        } else {
            if (!CheckUtil.checkMobile(account)) {
                showErrorTip(getString(R.string.login_input_correct_phone));
                return;
            }
        }

        // The trimmed account and code travel as the "account" and "code" extras.
        Intent intent = new Intent(mContext, ActivityResetPassword.class);
        intent.putExtra("account", account);
        intent.putExtra("code", verificationCode);
        startActivity(intent);
    }

    private void getAuthCode(int type) {
        if (NativeCaller.NetConnctStatus()) {
            List<String> args = new ArrayList<String>();
            args.add(mAccount);
            args.add(type + "");
            args.add(UrlInfo.factoryID);
            args.add(LanguageUtil.getLanguageType(mContext) + "");
            NativeCallerImpl.getInstance().invokeNative(this, DeviceRsp.UserResetPwdAuthCode, args);
            mTimeCount.start();
            removeErrorTip();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
        }
    }

    private void removeErrorTip() {
        // Guards against a missing layout and skips the call when no tip is shown.
        if (mErrorTipLayout != null && mErrorTipLayout.getChildCount() > 0) {
            mErrorTipLayout.removeAllViews();
        }
    }

    private void showErrorTip(String content) {
        // Clearing first keeps at most one tip in the layout.
        removeErrorTip();

        TextView textView = new TextView(this);
        textView.setText(content);
        textView.setTextColor(getResources().getColor(android.R.color.holo_red_light));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserted at index 0 and stretched to the layout's width.
        mErrorTipLayout.addView(textView, 0, layoutParams);
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled and dropped before super.onDestroy so it cannot keep running
        // against a destroyed screen.
        if (null != mTimeCount) {
            mTimeCount.cancel();
            mTimeCount = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResponse(final int cmd, final int result, final String message) {
        Log.e("FindPsw", "onResponse: cmd: " + cmd + " , result: " + result + ", " + message);
        // Only command 103, the auth-code reply, is acted on; the loading dialog opened in
        // getAuthCodeJava is dismissed here.
        switch (cmd) {
            case 103:
                dismissLoadingDialog();
                getAuthCodeJavaResponse(result, message);
                break;
        }
    }

    private void getAuthCodeJava(String account, boolean isEmail) {
        showTimeOutLoadingDialog();
        // On API 24 and above the first entry of the locale list is used, otherwise the default
        // locale.
        String language = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0)
                .getLanguage() : Locale.getDefault().getLanguage();
        // Every Chinese locale maps to "zh-cn" and every other language to "en". For example, "zh"
        // from zh-TW gives "zh-cn" and "fr" gives "en".
        if ("zh".equals(language)) {
            language = "zh-cn";
        } else {
            language = "en";
        }
        // The countdown starts and the tip is cleared as soon as the request is issued, without
        // waiting for the reply.
        RobotApplication.getMasterRequest().getAuthCode(account, language);
        mTimeCount.start();
        removeErrorTip();
    }

    private void getAuthCodeJavaResponse(int result, String message) {
        dismissLoadingDialog();
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result of 0 counts as success and shows nothing; any other value goes to
                    // showErrorMessageJava.
                    if (result != 0) {
                        showErrorMessageJava(result, message);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private void showErrorMessageJava(final int result, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 22, 24 and 12 map to fixed strings; any other non-zero code falls back to
                // the server's message text.
                switch (result) {
                    case 22:     //The mailbox is registered
                        showErrorTip(getString(R.string.login_user_already_exists));
                        break;
                    case 24:     //Request too frequently
                        showErrorTip(getString(R.string.login_get_code_limit_in_minute));
                        break;
                    case 12:   //illegal parameter
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    default:
                        try {
                            JsonParser parser = new JsonParser();
                            // msg must be a JSON object. For example, {"msg":" Code expired "}
                            // shows "Code expired". A parse failure or a missing "msg" member
                            // shows no tip.
                            JsonObject data = parser.parse(msg).getAsJsonObject();
                            if (data.get("msg") != null && data.get("msg").getAsString() != null) {
                                String errorMsg = data.get("msg").getAsString().trim();
                                showErrorTip(errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }
}
