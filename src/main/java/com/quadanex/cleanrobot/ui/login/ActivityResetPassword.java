/*
 * Lets a user set a new password at the end of a forgotten-password flow: the account and
 * verification code come from the launching Intent, two masked password fields are checked, and a
 * reset request goes out through the application's master request object. Replies come back on two
 * routes: NetMessage, which handles path 2006 and reads the result from the inherited mResponse,
 * and onResponse, which handles id 104 and gets an error code plus a JSON msg. On either route a
 * failure becomes a single red tip inside mErrorTipLayout. On success the cached "user_info"
 * preferences are cleared and LoginAct is opened, after a dialog on the first route and directly
 * on the second.
 */
package com.quadanex.cleanrobot.ui.login;

import android.content.Intent;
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
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.LogUtils;

/**
 * 忘记密码重置界面
 */
public class ActivityResetPassword extends BaseActivity {

    private static final String TAG = "ActivityChangePassword";

    private TextView mCompleteText;
    private EditText mPasswordEdit;
    private EditText mPasswordAgainEdit;
    private ImageView mPasswordEyeImage;
    private ImageView mPasswordAgainEyeImage;
    private RobotDialog mSuccessDialog;
    /**
     * True while the first field masks its text. It starts true to match the
     * PasswordTransformationMethod set in initViews, and clickPasswordEyeImage flips it on each
     * tap.
     */
    private boolean mIsHidden = true;
    private boolean mIsHiddenAgain = true;
    private RelativeLayout mErrorTipLayout;

    /**
     * The "account" and "code" Intent extras are passed to resetPassword unchanged. Each is null
     * if its extra was not supplied.
     */
    private String mAccount;
    private String mCode;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_reset_password);
        setTitleName(R.string.login_reset_password);
        mCompleteText = findViewById(R.id.reset_complete_text);
        mPasswordEdit = findViewById(R.id.reset_password_edit);
        mPasswordAgainEdit = findViewById(R.id.reset_password_again_edit);
        mPasswordEyeImage = findViewById(R.id.reset_password_eye_image);
        mPasswordAgainEyeImage = findViewById(R.id.reset_password_again_eye_image);
        mErrorTipLayout = findViewById(R.id.reset_error_tip_layout);

        // Both fields start masked, which is the state that mIsHidden and mIsHiddenAgain being
        // true describes.
        mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mAccount = getIntent().getStringExtra("account");
        mCode = getIntent().getStringExtra("code");
    }

    @Override
    protected void setListeners() {
        mCompleteText.setOnClickListener(this);
        mPasswordEyeImage.setOnClickListener(this);
        mPasswordAgainEyeImage.setOnClickListener(this);
        // One watcher serves both fields, so editing either one clears any tip and re-checks the
        // button against both fields.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                removeErrorTip();
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mPasswordEdit.addTextChangedListener(textWatcher);
        mPasswordAgainEdit.addTextChangedListener(textWatcher);
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when the field loses focus, and it counts trimmed text. For example, "
                // 12345 " trims to length 5, so the length tip appears.
                if (!hasFocus && mPasswordEdit.getText().toString().trim().length() < 6) {
                    showErrorTip(getResources().getString(R.string.login_password_length));
                }
            }
        });
        mPasswordAgainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && mPasswordAgainEdit.getText().toString().trim().length() < 6) {
                    showErrorTip(getResources().getString(R.string.login_password_length));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_complete_text:
                clickResetButton();
                break;
            case R.id.reset_password_eye_image:
                clickPasswordEyeImage();
                break;
            case R.id.reset_password_again_eye_image:
                clickPasswordAgainEyeImage();
                break;
        }
    }

    @Override
    public void NetMessage(int callPATH, int from, String json, byte[] data, int data_len) {
        super.NetMessage(callPATH, from, json, data, data_len);
        if (mResponse == null) {
            return;
        }
        if (mResponse.getResult() != 0) {
            showErrorMassage();
            return;
        }
        switch (callPATH) {
            // 重置密码
            case 2006:
                // The toast, the preference clearing and the dialog all run through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RobotToast.getInstance(mContext).show(getString(R.string.login_reset_password_success));
                        SharedPreferenceUtil.clearShareCache(ActivityResetPassword.this, "user_info");
                        NativeCaller.SetUserInfo(0, "");
                        showResetSuccessDialog();
                    }
                });
                break;
        }
    }

    /**
     * Only checks that the two trimmed strings are equal. The minimum length is enforced earlier,
     * because updateButton enables this button only when both fields have at least 6 characters. A
     * mismatch shows a tip and sends no request.
     */
    private void clickResetButton() {
        String passwordStr = mPasswordEdit.getText().toString().trim();
        String passwordStrAgain = mPasswordAgainEdit.getText().toString().trim();
        if (!passwordStr.equals(passwordStrAgain)) {
            showErrorTip(getResources().getString(R.string.login_new_password_error));
            return;
        }
        RobotApplication.getMasterRequest().resetPassword(mAccount, passwordStr, mCode );
    }

    /**
     * Swaps between the masked and plain transformations and the matching eye icon, then puts the
     * cursor back at the end of the text.
     */
    private void clickPasswordEyeImage() {
        if (!mIsHidden) {
            mPasswordEyeImage.setImageResource(R.drawable.icon_hide_psw);
            mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPasswordEyeImage.setImageResource(R.drawable.icon_show_psw);
            mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        mPasswordEdit.setSelection(mPasswordEdit.getText().toString().length());
        mIsHidden = !mIsHidden;
    }

    /**
     * Same toggle as clickPasswordEyeImage, applied to the confirmation field and its own flag.
     */
    private void clickPasswordAgainEyeImage() {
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
     * Posts to the NativeCallerImpl handler, so mResponse is read when the runnable runs, not when
     * it is posted. For example, result 10011 shows login_error_code_input_again. Codes not listed
     * here show no tip.
     */
    private void showErrorMassage() {
        NativeCallerImpl.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (mResponse.getResult()) {
                    case 10012:
                        showErrorTip(getResources().getString(R.string.login_error_code_not_exist));
                        break;
                    case 10011:
                        showErrorTip(getResources().getString(R.string.login_error_code_input_again));
                        break;
                    case 10010:
                        showErrorTip(getResources().getString(R.string.login_password_error_limit));
                        break;
                    case 10008:
                        showErrorTip(getResources().getString(R.string.login_user_not_exists));
                        break;
                }
            }
        });
    }

    /**
     * Starts disabled and gray, then re-enables with the theme color only if both trimmed fields
     * reach 6 characters. For example, "123456" with "12345" stays disabled. Whether the two
     * fields match is checked later, in clickResetButton.
     */
    private void updateButton() {
        mCompleteText.setEnabled(false);
        mCompleteText.setTextColor(getResources().getColor(R.color.text_gray));
        String passwordStr = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordStr) || passwordStr.length() < 6) {
            return;
        }
        String passwordStrAgain = mPasswordAgainEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordStrAgain) || passwordStrAgain.length() < 6) {
            return;
        }
        mCompleteText.setEnabled(true);
        mCompleteText.setTextColor(getResources().getColor(R.color.text_theme));
    }

    /**
     * Any existing tip is removed first, so the layout holds at most one tip. Any exception is
     * logged and swallowed, so a failed tip never stops the caller.
     */
    private void showErrorTip(String msg) {
        try {
            removeErrorTip();
            TextView errorTipText = new TextView(this);
            errorTipText.setText(msg);
            errorTipText.setTextColor(getResources().getColor(R.color.text_red));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mErrorTipLayout.addView(errorTipText, 0, params);
        } catch (Exception e) {
            LogUtils.e(TAG, "showErrorTip Exception", e);
        }
    }

    /**
     * Runs on every keystroke and before each new tip is added. It returns early when the layout
     * field is null.
     */
    private void removeErrorTip() {
        if (mErrorTipLayout == null) {
            return;
        }
        int childCount = mErrorTipLayout.getChildCount();
        if (childCount > 0) {
            mErrorTipLayout.removeAllViews();
        }
    }

    /**
     * The dialog is built once and reused, and the isShowing check stops a second show while it is
     * already on screen. Its OK button starts LoginAct with no extra flags.
     */
    private void showResetSuccessDialog() {
        if (mSuccessDialog == null) {
            mSuccessDialog = new RobotDialog(this).builder();
            mSuccessDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.login_reset_psw_success))
                    .setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentMain = new Intent(mContext, LoginAct.class);
                                    startActivity(intentMain);
                                }
                            });
        }
        if (!mSuccessDialog.isShowing()) {
            mSuccessDialog.show();
        }
    }

    /**
     * The dialog is dismissed and the field nulled before super.onDestroy, so the dialog does not
     * outlive this activity.
     */
    @Override
    protected void onDestroy() {
        if (mSuccessDialog != null) {
            mSuccessDialog.dismiss();
            mSuccessDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Only id 104 is acted on. Every other id is just logged.
     */
    @Override
    public void onResponse(int responseId, int errorCode, String msg) {
        Log.e(TAG, "onResponse: cmd: " + responseId + " , result: " + errorCode + ", " + msg);
        switch (responseId) {
            //重置密码
            case 104:
                resetPasswordResponseJava(errorCode, msg);
                break;
        }
    }

    /**
     * Shows the timed loading dialog before it sends the same request as clickResetButton.
     */
    private void resetPasswordJava(String account, String password, String code) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().resetPassword(account, password, code);
    }

    /**
     * An errorCode of 0 means success. LoginAct is then started with FLAG_ACTIVITY_CLEAR_TOP, so
     * if a LoginAct already exists in the task, the activities above it are finished.
     */
    private void resetPasswordResponseJava(int errorCode, String msg) {
        if (errorCode == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityResetPassword.this).show(getString(R.string.login_reset_psw_success));
                    SharedPreferenceUtil.clearShareCache(ActivityResetPassword.this, "user_info");
                    Intent intentMain = new Intent(ActivityResetPassword.this, LoginAct.class);
                    intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentMain);
                }
            });
        } else {
            showErrorMessageJava(errorCode, msg);
        }
    }

    /**
     * Known codes map to fixed strings. For example, 20 shows login_password_error.
     */
    private void showErrorMessageJava(int errorCode, String msg) {
        NativeCallerImpl.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 6:
                        showErrorTip(getString(R.string.login_password_error_limit));
                        break;
                    case 9:
                        showErrorTip(getString(R.string.login_error_code_not_exist));
                        break;
                    case 12:
                        showErrorTip(getString(R.string.login_invalid_request_parameter));
                        break;
                    case 20:
                        showErrorTip(getString(R.string.login_password_error));
                        break;
                    case 23:
                        showErrorTip(getString(R.string.login_user_not_exists));
                        break;
                    // For example, errorCode 5 with msg {"msg":" expired "} shows the tip
                    // "expired", since the text is trimmed.
                    default:
                        // other errors: show the server's "msg" text
                        try {
                            JsonParser parser = new JsonParser();
                            // Text that is not a JSON object, or a msg that is not a string,
                            // shows no tip.
                            JsonObject json = parser.parse(msg).getAsJsonObject();
                            // get returns null when the object has no "msg" key, and that case
                            // shows no tip.
                            if (json.get("msg") != null && json.get("msg").getAsString() != null) {
                                String responseText = json.get("msg").getAsString().trim();
                                showErrorTip(responseText);
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "showErrorMessageJava Exception", e);
                        }
                        break;
                }
            }
        });
    }
}
