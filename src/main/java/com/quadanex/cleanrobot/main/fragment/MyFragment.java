/*
 * Shows the "mobile" value cached under "appConfigue" as the account, and opens ActivityMenu when
 * the menu text is tapped.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

/**
 * MainActivity's "my" tab: the signed-in account and the way into the settings menu.
 */
public class MyFragment extends LazyFragment {

    public MyFragment() {
        this(null);
    }

    public MyFragment(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        TextView account = rootView.findViewById(R.id.my_account);
        // Read once when the view is built, so a later change to the cached value is not shown
        // until the view is built again.
        account.setText(SharedPreferenceUtil.getFromCache(rootView.getContext(), "appConfigue", "mobile"));
        TextView menu = rootView.findViewById(R.id.my_menu);
        menu.setText(R.string.setting_title);
        // The Intent uses the tapped view's context.
        menu.setOnClickListener(
                v -> startActivity(new Intent(v.getContext(), ActivityMenu.class)));
    }
}
