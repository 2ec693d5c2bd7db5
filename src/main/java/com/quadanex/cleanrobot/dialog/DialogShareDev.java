/*
 * Builds and shows the invitation dialog for a shared robot. builder() must run first: it inflates
 * the layout, keeps the logo, user-name and two button views in fields and creates the Dialog.
 * Every setter and show() then work on those fields, so calling them earlier would hit null.
 * Setters return this, so a caller can chain builder(), the content, the listeners and show().
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quadanex.cleanrobot.R;

/**
 * An invitation to a shared robot: the robot's picture, who shares it, accept and decline.
 */
public class DialogShareDev {
    private final Activity mActivity;
    private Dialog mDialog;
    private ImageView mLogo;
    private TextView mUserName;
    private View mPositiveButton;
    private View mNegativeButton;

    public DialogShareDev(Activity activity) {
        mActivity = activity;
    }

    public DialogShareDev builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_dev, null);
        mLogo = view.findViewById(R.id.dialog_share_dev_logo);
        mUserName = view.findViewById(R.id.dialog_share_dev_user);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mNegativeButton = view.findViewById(R.id.dialog_negative_button);
        // AlertDialogStyle is the same theme LinesThreeDialog and RobotWiFiDialog give their
        // dialogs.
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        return this;
    }

    public DialogShareDev setDevLogo(@DrawableRes int resId) {
        mLogo.setImageResource(resId);
        return this;
    }

    public DialogShareDev setUserName(String userName) {
        mUserName.setText(userName);
        return this;
    }

    /**
     * Accept; with dismiss the dialog closes first.
     */
    public DialogShareDev setPositiveButton(View.OnClickListener listener, boolean dismiss) {
        // The dismiss flag is captured when the listener is set; with false the dialog stays open
        // and the listener must close it if needed.
        mPositiveButton.setOnClickListener(v -> {
            if (dismiss) {
                mDialog.dismiss();
            }
            listener.onClick(v);
        });
        return this;
    }

    /**
     * Decline: the dialog closes, then the listener runs.
     */
    public DialogShareDev setNegativeButton(View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public void show() {
        // show() does nothing while the activity is finishing, so a late call after leaving the
        // screen is skipped.
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }
}
