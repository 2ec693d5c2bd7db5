/*
 * Click listener that dismisses the RobotDialogThree passed to its constructor when the view is
 * tapped; it also holds an ActivityHomeThreeHVNew3D reference.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import android.view.View;

import com.quadanex.cleanrobot.dialog.RobotDialogThree;

class DismissDialogClickListener implements android.view.View.OnClickListener {
    final ActivityHomeThreeHVNew3D activity;
    final RobotDialogThree dialogNote;

    DismissDialogClickListener(ActivityHomeThreeHVNew3D activity, RobotDialogThree dialogNote) {
        this.activity = activity;
        this.dialogNote = dialogNote;
    }

    @Override
    public void onClick(View v) {
        this.dialogNote.dismiss();
    }
}
