/*
 * Extends RobotDialog with control over its positive button. Each setter override calls the parent
 * and returns this typed as RobotDialogThree, so a chain such as
 * builder().setTitle(...).setPositiveButton(...) keeps access to the extra methods. The button is
 * looked up in the parent's dialog by id, so the extra methods work only after builder() has
 * created it.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.quadanex.cleanrobot.R;

/**
 * The RobotDialog of the third-generation screens, whose positive button can be coloured (red for
 * deleting) and shown before its text is set; its setters chain as RobotDialogThree.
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

    @Override
    public RobotDialogThree setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public RobotDialogThree setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public RobotDialogThree setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public RobotDialogThree setLengthFilter(int length) {
        super.setLengthFilter(length);
        return this;
    }

    @Override
    public RobotDialogThree setEditText(String message) {
        super.setEditText(message);
        return this;
    }

    @Override
    public RobotDialogThree setEditTextHint(String hint) {
        super.setEditTextHint(hint);
        return this;
    }

    @Override
    public RobotDialogThree setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public RobotDialogThree setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    /**
     * The colour is a packed ARGB value as TextView.setTextColor takes it, not a resource id;
     * resolve a colour resource first.
     */
    public void setPositiveButtonColor(int color) {
        getPositiveButton().setTextColor(color);
    }

    /**
     * Sets only the visibility; the label and the listener are left as they are.
     */
    public void showPositiveButton() {
        getPositiveButton().setVisibility(View.VISIBLE);
    }

    /**
     * Looked up on each call rather than kept in a field, so it reflects whatever dialog
     * getmDialog() returns at that moment.
     */
    private Button getPositiveButton() {
        return getmDialog().findViewById(R.id.dialog_positive_button);
    }
}
