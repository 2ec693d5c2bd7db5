/*
 * Help screen for connecting: initViews sets its layout and title, and clicks on it do nothing.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConnectHelp extends BaseActivity {


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_connect_help);
        setTitleName(R.string.connect_help_title);
    }

    @Override
    public void onClick(View v) {

    }
}
