/*
 * Wraps a plain Dialog built from dialog_robot in a fluent builder for alert-style prompts with a
 * title, message, optional text field and two buttons. builder() must run first: it inflates the
 * layout, finds every view, creates mDialog and forwards its show and dismiss events to
 * DisOrShowListener. Every setter afterwards dereferences those fields, so calling one earlier
 * throws NullPointerException. Setters return this for chaining. show(), dismiss() and the
 * dismissing button handlers check that the activity is present and not finishing before touching
 * the dialog.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.utils.CheckUtil;

public class RobotDialog {
    private Activity mActivity;

    private TextView mTitleTextView;

    private TextView mMessageTextView;

    private Button mNegativeButton;

    private Button mPositiveButton;

    private LinearLayout mLinearLayout;

    private LinearLayout mMessageLayout;

    private EditText mEditText;

    private Dialog mDialog;

    /**
     * Mirrors the value last passed to setCancelable; show() reads it to decide whether the
     * top-activity check applies.
     */
    private boolean mIsCancelable = true;

    public RobotDialog(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns null until builder() has run.
     */
    public Dialog getmDialog() {
        return mDialog;
    }

    public RobotDialog builder() {

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_robot, null);

        // 获取自定义Dialog布局中的控件
        mLinearLayout = view.findViewById(R.id.layout_bg);
        mTitleTextView = (TextView) view.findViewById(R.id.dialog_text_title);
        mMessageLayout =  view.findViewById(R.id.dialog_text_message_layout);
        mMessageTextView = (TextView) view.findViewById(R.id.dialog_text_message);
        mNegativeButton = (Button) view.findViewById(R.id.dialog_negative_button);
        mPositiveButton = (Button) view.findViewById(R.id.dialog_positive_button);
        mEditText = view.findViewById(R.id.dialog_edit_text);

        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // The callbacks read disOrShowListener when the event fires, so a listener set after
        // builder() is still notified; with none set, both events are ignored.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (disOrShowListener != null) {
                    disOrShowListener.dismiss();
                }
            }
        });

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (disOrShowListener != null) {
                    disOrShowListener.showing();
                }
            }
        });

        // 定义Dialog布局和参数
        int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        // Only the root layout_bg is sized: its width is the dialog_width dimension in pixels and
        // its height follows its content.
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    private DisOrShowListener disOrShowListener;

    public void setDisOrShowListener(DisOrShowListener listener) {
        this.disOrShowListener = listener;
    }

    /**
     * Must follow builder(), since it calls mDialog directly; the flag is also stored for show().
     */
    public RobotDialog setCancelable(boolean cancelable) {
        this.mIsCancelable = cancelable;
        mDialog.setCancelable(cancelable);
        return this;
    }

    public RobotDialog setTitle(String title) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
        return this;
    }

    public RobotDialog setMessage(String message) {
        mMessageLayout.setVisibility(View.VISIBLE);
        mMessageTextView.setText(message);
        return this;
    }

    /**
     * Leading and trailing whitespace is removed, so input made only of spaces returns an empty
     * string.
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * Replaces any filters already on the field with a single length limit; a length of 0 admits
     * no characters.
     */
    public RobotDialog setLengthFilter(int length) {
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        mEditText.setFilters(filters);
        return this;
    }

    public RobotDialog setEditText(String message) {
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setText(message);
        // Cursor and focus are requested only for non-empty text; null and an empty string both
        // skip them.
        if (!TextUtils.isEmpty(message)) {
            mEditText.setCursorVisible(true);
            mEditText.requestFocus();
        }
        return this;
    }

    public RobotDialog setEditTextHint(String hint) {
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setHint(hint);
        return this;
    }

    public RobotDialog setPositiveButton(String text,
                                         final View.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    /**
     * With isNeedDismiss false the dialog stays open after the click and only the listener runs.
     */
    public RobotDialog setPositiveButton(String text,
                                         final View.OnClickListener listener, final boolean isNeedDismiss) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, and only while the activity is
                // alive; if the activity is finishing, the listener still runs but no dismiss is
                // attempted.
                if (isNeedDismiss && mActivity != null && !mActivity.isFinishing()) {
                    mDialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public RobotDialog setNegativeButton(String text,
                                         final View.OnClickListener listener) {
        // Calling this makes the negative button visible, and its click always goes through
        // dismiss(), which skips finishing activities, before running the listener.
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing()) return;
        // On API 28 and later, a non-cancelable dialog is shown only when CheckUtil.isTopActivity,
        // given the activity's simple class name, returns true; otherwise the call returns without
        // showing. Cancelable dialogs, and any dialog below API 28, are shown directly.
        if (!mIsCancelable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (CheckUtil.isTopActivity(mActivity.getClass().getSimpleName(), mActivity)) {
                mDialog.show();
            }
            return;
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Skips the call when the activity is null or finishing, leaving the dialog in its current
     * state.
     */
    public void dismiss() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置件协议提示框内容
     */
    public RobotDialog setSpanMessage() {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(mActivity.getString(R.string.user_agreement_content1));
        span.append(mActivity.getString(R.string.user_agreement_content2));
        span.append(mActivity.getString(R.string.user_agreement_content3));
        SpannableString span1=new SpannableString(mActivity.getString(R.string.user_agreement_content2));
        // The colored range is counted back from the end: with content lengths 10, 4 and 6 the
        // total is 20, so the span runs from 20 - 4 - 6 = 10 to 20 - 6 = 14, exactly the content2
        // part. EXCLUSIVE_INCLUSIVE makes text inserted at the range's end take the color.
        span.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.text_theme)),span.length()-span1.length()-mActivity.getString(R.string.user_agreement_content3).length(),
                span.length()-mActivity.getString(R.string.user_agreement_content3).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mMessageLayout.setVisibility(View.VISIBLE);
        mMessageTextView.setText(span);
        // The click listener is on the whole TextView, so a tap anywhere on the message, not only
        // on the colored part, opens ActivityProtocol.
        mMessageTextView.setOnClickListener(v -> mActivity.startActivity(new Intent(mActivity, ActivityProtocol.class)));
        return this;
    }

    /**
     * dismiss() and showing() are invoked from the dialog's own dismiss and show callbacks
     * registered in builder().
     */
    public interface DisOrShowListener {
        void dismiss();

        void showing();
    }
}
