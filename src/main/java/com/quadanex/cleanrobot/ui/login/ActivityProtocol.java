package com.quadanex.cleanrobot.ui.login;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * The user agreement page that the login, register and about screens and the agreement dialog
 * open: the agreement title and the same three agreement texts the dialog shows.
 */
public class ActivityProtocol extends BaseActivity {

    @Override
    protected void initViews() {
        setTitle(R.string.user_agreement);
        TextView textView = new TextView(this);
        // 16 dp in pixels, e.g. 48 px at density 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The three parts are joined with no separator, so any spacing between them must be inside
        // the strings.
        textView.setText(getString(R.string.user_agreement_content1) + getString(R.string.user_agreement_content2)
                + getString(R.string.user_agreement_content3));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    @Override
    public void onClick(View view) {
    }
}
