/*
 * Wraps an Android Dialog that shows a text field with a cancel button and a confirm button.
 * builder() must run first, because it inflates the layout and creates the Dialog; setButton,
 * getEditText, show, isShowing and dismiss all use the views and the Dialog it stores. show and
 * dismiss do nothing once the owning Activity is null or finishing.
 */
package com.quadanex.cleanrobot.atha2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

public class CustomRoomDialog {
    private Dialog mDialog;
    private boolean mIsCancelable = true;
    private RelativeLayout mRelativeLayout;
    private Button mNegativeButton;
    private EditText mEditText;
    private Button mPositiveButton;
    private Activity mActivity;

    public CustomRoomDialog(Activity activity) {
        mActivity = activity;
    }

    public CustomRoomDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_custom_room, null);
        mRelativeLayout = view.findViewById(R.id.dialog_custom_layout);
        mNegativeButton = view.findViewById(R.id.dialog_negative_button);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mEditText = view.findViewById(R.id.dialog_custom_rename_edit);

        // 定义Dialog布局和参数
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // The cancel button only dismisses the dialog, and the confirm button has no handler until
        // setButton is called.
        mNegativeButton.setOnClickListener(v -> dismiss());

        // 调整dialog背景大小
        int dimensionPixelOffset = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        // Fixes the card width to the dialog_width dimension and lets the height follow the
        // content.
        mRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(dimensionPixelOffset, ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * A null listener leaves the confirm button clickable but doing nothing; the dialog is not
     * dismissed here, so the listener must call dismiss itself if the dialog should close.
     */
    public CustomRoomDialog setButton(final View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Leading and trailing whitespace is trimmed, so input made only of spaces yields an empty
     * string.
     */
    public String getEditText() {
        return mEditText.getText().toString().trim();
    }

    public void show() {
        // Showing a dialog on a finishing Activity can fail to attach its window, so that case
        // returns early.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        //当app处于后台的时候禁止弹出dialog
        if(!mIsCancelable && Build.VERSION.SDK_INT >= 28 &&!CheckUtil.isTopActivity(mActivity.getClass().getSimpleName(),mActivity)){
            // On API 28 and later, a dialog whose mIsCancelable is false is shown only while this
            // Activity is the top one.
            return;
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }


    public void dismiss() {
        // Uses the same guard as show, so a dialog that is open when the Activity finishes is not
        // dismissed by this call.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mDialog.dismiss();
    }

}
