/*
 * Lists the nickname of each entry in the static BaseActivity.mDeviceList. initData relies on
 * initView having already set mListView.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's home tab: the names of the user's robots as last loaded into
 * BaseActivity.mDeviceList.
 */
public class HomeFragment extends LazyFragment {

    private ListView mListView;

    /**
     * Android re-creates fragments through a public no-argument constructor; this one passes a
     * null context.
     */
    public HomeFragment() {
        this(null);
    }

    public HomeFragment(Context context) {
        super(context);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(android.view.View rootView) {
        super.initView(rootView);
        mListView = rootView.findViewById(R.id.home_device_list);
    }

    @Override
    protected void initData() {
        // The names are copied into a new list, so the adapter shows a snapshot taken when
        // initData runs.
        List<String> names = new ArrayList<>();
        for (DeviceInfo deviceInfo : BaseActivity.mDeviceList) {
            names.add(deviceInfo.getNickname());
        }
        mListView.setAdapter(new ArrayAdapter<>(mListView.getContext(), android.R.layout.simple_list_item_1, names));
    }
}
