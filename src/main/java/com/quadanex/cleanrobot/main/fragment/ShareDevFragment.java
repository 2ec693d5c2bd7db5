/*
 * Lists the devices from BaseActivity.mDeviceList whose user id equals their owner id. The list is
 * refreshed on each resume and each time the fragment is unhidden. Taps come from ShareDevAdp to
 * this fragment and are passed on to itemClickListener when one is set. The adapter and its
 * backing list are made in initView, which LazyFragment calls from onCreateView, so onResume
 * relies on the view having been created first.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.adapter.ShareDevAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareDevFragment extends LazyFragment implements ShareDevAdp.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView mRecyclerView;
    private ShareDevAdp mAdapter;
    private List<DeviceInfo> mDataList;

    /**
     * Receives the tapped device and position forwarded by onItemClick. Nothing is sent while it
     * is null.
     */
    public OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Set in onAttach, which runs before onCreateView, so initView can use it for the layout
     * manager and adapter.
     */
    private Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public ShareDevFragment() {
        // Passes null to LazyFragment, so its onCreateView inflates with the framework's inflater.
        this(null);
    }

    public ShareDevFragment(Context context) {
        super(context);
    }

    /**
     * Instance method: the new fragment gets this fragment's attached context, which is null if
     * this one is not yet attached.
     */
    public ShareDevFragment newInstance(String param1, String param2) {
        ShareDevFragment fragment = new ShareDevFragment(context);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        mRecyclerView = rootView.findViewById(R.id.rv_share_dev_frag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mDataList = new ArrayList<>();
        mAdapter = new ShareDevAdp(context, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(DeviceInfo info, int pos) {

        if (itemClickListener != null) {
            itemClickListener.onItemClick(info, pos);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(DeviceInfo deviceInfo, int pos);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the rows only when the shared list has entries; an empty or null list leaves
        // the previous rows shown. Example: a device with user id 5 and owner 5 is kept, while one
        // with owner 7 is dropped.
        List<DeviceInfo> deviceList = BaseActivity.mDeviceList;
        if (deviceList != null && deviceList.size() > 0) {
            mDataList.clear();
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo.getUserId() == deviceInfo.getOwner())
                    mDataList.add(deviceInfo);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share_dev;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
