/*
 * Sets up a titled name-entry dialog through chained calls. builder must run first, because it
 * inflates the layout, creates the Dialog and finds the views that setTitleText, setButton,
 * getEditText, show and dismiss use; until then those fields are null.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * atha2.dialog.CustomRoomDialog with a title: a name to type, cancel, and a confirm button whose
 * listener decides whether to close it.
 */
public class CustomNameDialog {
    private final Activity mActivity;
    private Dialog mDialog;
    private TextView mTitleText;
    private EditText mEditText;
    private View mPositiveButton;

    public CustomNameDialog(Activity activity) {
        mActivity = activity;
    }

    public CustomNameDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_custom_name, null);
        mTitleText = view.findViewById(R.id.dialog_custom_name_title);
        mEditText = view.findViewById(R.id.dialog_custom_name_edit);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        // Cancel only dismisses. The confirm button gets no listener here, so closing after
        // confirm is up to the listener passed to setButton.
        view.findViewById(R.id.dialog_negative_button).setOnClickListener(v -> dismiss());
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        // Width is the dialog_width dimension in pixels, and height wraps the content.
        view.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomNameDialog setTitleText(String title) {
        mTitleText.setText(title);
        return this;
    }

    public CustomNameDialog setButton(View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(listener);
        return this;
    }

    public String getEditText() {
        // Leading and trailing whitespace is dropped, so a name of only spaces comes back empty.
        return mEditText.getText().toString().trim();
    }

    public void show() {
        // Both show and dismiss do nothing when there is no activity or it is finishing, so
        // callers can call them late without checking first.
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }
}
