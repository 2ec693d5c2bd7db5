package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.quadanex.cleanrobot.R;

/**
 * The RobotDialog of the third-generation screens, whose positive button can be coloured (red for
 * deleting) and shown before its text is set.
 */
public class RobotDialogThree extends RobotDialog {

    public RobotDialogThree(Activity activity) {
        super(activity);
    }

    @Override
    public RobotDialogThree builder() {
        super.builder();
        return this;
    }

    public void setPositiveButtonColor(int color) {
        getPositiveButton().setTextColor(color);
    }

    public void showPositiveButton() {
        getPositiveButton().setVisibility(View.VISIBLE);
    }

    private Button getPositiveButton() {
        return getmDialog().findViewById(R.id.dialog_positive_button);
    }
}
