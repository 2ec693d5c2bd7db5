/*
 * A password-change screen with three masked fields. A shared text watcher enables the save button
 * only while every trimmed entry is longer than five characters, and two eye icons toggle masking
 * on the new and confirm fields. Saving first checks that new and confirm match, then sends the
 * old and new passwords with the cached user id through the master request and shows a loading
 * dialog. Replies arrive through two paths, NetMessage (via the inherited mResponse) and
 * onResponse for command 105. Each path either shows an original-password error or, on success,
 * clears the cached "user_info" and opens the login screen, with view work posted through
 * runOnUiThread.
 */
package com.quadanex.cleanrobot.ui.user;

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

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;

/**
 * 修改密码
 */
public class ActivityChangePassword extends BaseActivity {
    private EditText mOriginalEdit;
    private EditText mNewEdit;
    private EditText mConfirmEdit;
    private ImageView mNewEyeImage;
    private ImageView mConfirmEyeImage;
    /**
     * Holds at most one red TextView tip; showErrorTip empties it before adding, and
     * removeErrorPswTip empties it on every edit.
     */
    private RelativeLayout mErrorTipLayout;
    private TextView mSaveText;

    // 是否隐藏密码
    private boolean mIsNewHidden = true;
    /**
     * Like mIsNewHidden, true while the confirm field shows dots; it starts true to match the
     * masking applied in initViews, and onClick flips it after each toggle.
     */
    private boolean mIsConfirmHidden = true;
    private static final String TAG = "ActivityChangePassword";
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_password);
        setTitleName(R.string.login_change_password);
        mOriginalEdit = (EditText) findViewById(R.id.change_password_original_password_edit);
        mNewEdit = (EditText) findViewById(R.id.change_password_new_password_edit);
        mConfirmEdit = (EditText) findViewById(R.id.change_password_confirm_edit);
        mNewEyeImage = (ImageView) findViewById(R.id.change_password_eye_image);
        mConfirmEyeImage = (ImageView) findViewById(R.id.change_password_confirm_eye_image);
        mErrorTipLayout = (RelativeLayout) findViewById(R.id.change_password_error_layout);
        mSaveText = (TextView) findViewById(R.id.change_password_save_text);

        // All three fields start masked, so both hidden flags begin in step with what is on
        // screen.
        mOriginalEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void setListeners() {
        mNewEyeImage.setOnClickListener(this);
        mConfirmEyeImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);

        // Save starts disabled and only updateButton re-enables it, once all three fields have
        // enough text.
        mSaveText.setEnabled(false);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for each edit in any of the three fields, so the button state and the
                // cleared error tip follow every keystroke.
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        mNewEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only a warning on losing focus: "abc  " trims to 3 characters and shows the
                // length toast, but nothing is blocked here.
                if (!b && mNewEdit.getText().toString().trim().length() < 6) {
                    RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_password_length));
                }
            }
        });
        mOriginalEdit.addTextChangedListener(watcher);
        mNewEdit.addTextChangedListener(watcher);
        mConfirmEdit.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 密码（新）明文切换
            case R.id.change_password_eye_image:
                // A false flag means the text is currently visible, so this branch masks it again;
                // the else branch reveals it, and the flag is flipped afterwards.
                if (!mIsNewHidden) {
                    mNewEyeImage.setImageResource(R.drawable.icon_hide_psw);
                    mNewEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mNewEyeImage.setImageResource(R.drawable.icon_show_psw);
                    mNewEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation swap.
                mNewEdit.setSelection(mNewEdit.getText().toString().length());
                mIsNewHidden = !mIsNewHidden;
                break;
            // 密码（确认）明文切换
            case R.id.change_password_confirm_eye_image:
                // Same toggle as the new-password field, driven by its own flag and icon.
                if (!mIsConfirmHidden) {
                    mConfirmEyeImage.setImageResource(R.drawable.icon_hide_psw);
                    mConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mConfirmEyeImage.setImageResource(R.drawable.icon_show_psw);
                    mConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mConfirmEdit.setSelection(mConfirmEdit.getText().toString().length());
                mIsConfirmHidden = !mIsConfirmHidden;
                break;
            case R.id.change_password_save_text:
                resetPassword();
                break;
            default:
                break;
        }
    }

    // 监听更新密码返回结果
    @Override
    public void NetMessage(int result, int type, String messageHead, byte[] packet, int packetSize) {
        super.NetMessage(result, type, messageHead, packet, packetSize);
        // mResponse is an inherited field; when it is null there is nothing to inspect, so the
        // message is ignored.
        if (mResponse == null) {
            return;
        }
        if (mResponse.getResult() != 0) {
            // 更新密码失败，提示原密码错误
            if (mResponse.getResult() == 10003) {
                // Only result 10003 shows the original-password error; any other non-zero result
                // returns with no feedback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showErrorTip(getString(R.string.login_original_password_error));
                    }
                });
            }
            return;
        }

        // 更新密码成功，返回登录界面
        if (result == 2005 && mResponse.getResult() == 0) {
            // Success here needs message result 2005 with a zero response result. The cached user
            // info is cleared and the native user info is reset before the login screen opens.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_update_password_success));
                    SharedPreferenceUtil.clearShareCache(ActivityChangePassword.this, "user_info");
                    NativeCaller.SetUserInfo(0, "");
                    Intent loginIntent = new Intent(ActivityChangePassword.this, LoginAct.class);
                    startActivity(loginIntent);
                }
            });
        }
    }

    /**
     * 判断确认密码是否符合条件
     */
    private void updateButton() {
        // Any edit clears a shown error tip before the lengths are re-checked.
        removeErrorPswTip();
        // "> 5" means at least six trimmed characters, matching the focus check: "12345" keeps
        // save disabled, while "123456" in all three fields enables it.
        if (mOriginalEdit.getText().toString().trim().length() > 5
                && mNewEdit.getText().toString().trim().length() > 5
                && mConfirmEdit.getText().toString().trim().length() > 5) {
            mSaveText.setEnabled(true);
            mSaveText.setTextColor(getResources().getColor(R.color.text_theme));
        } else {
            mSaveText.setEnabled(false);
            mSaveText.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

    /**
     * 更新密码
     */
    private void resetPassword() {
        // Trimmed confirm and new passwords must be equal. On a mismatch only the tip is shown and
        // no request is sent.
        if (!TextUtils.equals(mConfirmEdit.getText().toString().trim(), mNewEdit.getText().toString().trim())) {
            showErrorTip(getResources().getString(R.string.login_new_password_error));
        } else {
            // Appends the trimmed old and confirmed passwords to the list returned by
            // NativeCallerImpl.getInstance(); the request itself is made by changePasswordJava.
            ArrayList<String> listParams = NativeCallerImpl.getInstance().getListParams();
            listParams.add(mOriginalEdit.getText().toString().trim());
            listParams.add(mConfirmEdit.getText().toString().trim());
            // The confirm value is passed as the new password, which is equal to the new field
            // after the check above.
            changePasswordJava(mOriginalEdit.getText().toString().trim(), mConfirmEdit.getText().toString().trim());
        }
    }

    /**
     * 显示输入框密码错误提示
     */
    private void showErrorTip(String msg) {
        try {
            // Clearing first keeps a single message visible when errors repeat.
            if (mErrorTipLayout != null && mErrorTipLayout.getChildCount() > 0) {
                mErrorTipLayout.removeAllViews();
            }

            TextView textView = new TextView(this);
            textView.setText(msg);
            textView.setTextColor(getResources().getColor(android.R.color.holo_red_light));

            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Inserted at index 0 and full width; any failure in building the tip is logged rather
            // than thrown.
            mErrorTipLayout.addView(textView, 0, lParams);
        } catch (Exception e) {
            LogUtils.e(TAG, "showErrorTip Exception", e);
        }
    }

    /**
     * 隐藏输入框密码错误提示
     */
    private void removeErrorPswTip() {
        if (mErrorTipLayout != null && mErrorTipLayout.getChildCount() > 0) {
            mErrorTipLayout.removeAllViews();
        }
    }

    /**
     * Java调用修改密码接口
     */
    private void changePasswordJava(String OldUserPwd, String NewUserPwd) {
        // The dialog is dismissed in changePasswordResponseJava once the reply arrives.
        showTimeOutLoadingDialog();
        // The user id comes from the "user_info" cache under "userId", falling back to -1 when no
        // id is stored.
        RobotApplication.getMasterRequest().changePassword(OldUserPwd, NewUserPwd,
                SharedPrefUtil.getFromCache(ActivityChangePassword.this, "user_info", "userId", -1));
    }

    /**
     * Java 调用修改密码的响应函数
     */
    @Override
    public void onResponse(int cmdId, int type, String res) {
        Log.e("Robot/", "onResponse: cmd: "+cmdId+" , result: "+type+", "+res);
        switch (cmdId) {
            // Only command 105 is handled; every other command id is ignored.
            case 105:
                changePasswordResponseJava(type, res);
                break;
            default:
                break;
        }
    }
    /**
     * result_int is the type value from onResponse and is used as the result code.
     */
    private void changePasswordResponseJava(final int result_int, String res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed first so the dialog closes whatever the outcome.
                dismissLoadingDialog();
                LogUtils.i("Robot/", "changePasswordResponseJava");
                try {
                    // Code 0 means success: the session id is blanked and the whole "user_info"
                    // cache is cleared. Login then opens with CLEAR_TOP and this screen finishes.
                    if(0 == result_int){
                        RobotToast.getInstance(mContext).show(getResources().getString(R.string.login_update_password_success));
                        SharedPreferenceUtil.saveToCache(ActivityChangePassword.this, "user_info", "sessionid",  "");
                        SharedPreferenceUtil.clearShareCache(ActivityChangePassword.this, "user_info");
                        Intent loginIntent = new Intent(ActivityChangePassword.this, LoginAct.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                        finish();
                    }else if(20 == result_int){
                        // Code 20 shows the original-password error; other codes only close the
                        // dialog.
                        showErrorTip(getString(R.string.login_original_password_error));
                    }
                } catch (Exception e){
                    // Exceptions from the UI update are logged and not rethrown.
                    Log.e("Robot/", "changePasswordResponseJava: -->>Exception "+e);
                }
            }
        });
    }
}
