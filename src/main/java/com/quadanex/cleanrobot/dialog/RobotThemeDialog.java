package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;

/**
 * A RobotDialog whose buttons keep their OK/Cancel labels when given no text. A prompt (Bluetooth,
 * GPS) must be answered with a button: it does not close on back or outside touches.
 */
public class RobotThemeDialog extends RobotDialog {
    private final Activity mActivity;
    private final boolean mIsPrompt;

    public RobotThemeDialog(Activity activity, boolean isPrompt) {
        super(activity);
        mActivity = activity;
        mIsPrompt = isPrompt;
    }

    @Override
    public RobotThemeDialog builder() {
        super.builder();
        // Only prompts are made non-cancelable; other dialogs keep whatever RobotDialog sets.
        if (mIsPrompt) {
            setCancelable(false);
        }
        return this;
    }

    /**
     * Null or empty text becomes the localised OK label. The return type stays RobotDialog, so
     * calls chained after this one lose this class's type.
     */
    @Override
    public RobotDialog setPositiveButton(String text, View.OnClickListener listener) {
        return super.setPositiveButton(TextUtils.isEmpty(text) ? mActivity.getString(R.string.ok) : text, listener);
    }

    @Override
    public RobotDialog setNegativeButton(String text, View.OnClickListener listener) {
        return super.setNegativeButton(TextUtils.isEmpty(text) ? mActivity.getString(R.string.cancel) : text, listener);
    }
}
