/*
 * Builds a bottom-anchored dialog of three stacked choices. builder() must run first, since it
 * inflates mView and creates mDialog, which the setters and show() use. Each setter binds one
 * row's view and returns this for chaining. show() is skipped while the activity is finishing.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.quadanex.cleanrobot.R;

/**
 * Three choices one above the other (quick mapping, clean now, cancel), shown at the bottom; a
 * choice closes the dialog, then runs its listener.
 */
public class LinesThreeDialog {
    private final Activity mActivity;
    private Dialog mDialog;
    private View mView;

    public LinesThreeDialog(Activity activity) {
        mActivity = activity;
    }

    public LinesThreeDialog builder() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_lines_three, null);
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(mView);
        // Gravity is set on the dialog's own window, so the content sits at the bottom edge of the
        // screen.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public LinesThreeDialog setLineOneBtn(View.OnClickListener listener) {
        return setLine(R.id.dialog_line_one, listener);
    }

    public LinesThreeDialog setLineTwoBtn(View.OnClickListener listener) {
        return setLine(R.id.dialog_line_two, listener);
    }

    public LinesThreeDialog setLineThreeBtn(View.OnClickListener listener) {
        return setLine(R.id.dialog_line_three, listener);
    }

    private LinesThreeDialog setLine(int id, View.OnClickListener listener) {
        // Dismissing before the listener runs means a listener that opens another dialog or screen
        // does so with this one already closed.
        mView.findViewById(id).setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public void show() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.show();
        }
    }
}
