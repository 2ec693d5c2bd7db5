/*
 * Shows the shares of one robot and lets the user share it with someone else. onResume filters
 * BaseActivity.getShareDevicesList() down to entries whose robot id matches robotId, then toggles
 * between the list and an empty-state layout. The button in the layout opens a dialog; the account
 * entered there is sent through the master request together with AppCache.uid and robotId. robotId
 * has to be set through setRobotIdClick before the fragment resumes, because it defaults to 0.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.ShareDevListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

public class ShareDevListFragment extends LazyFragment implements ShareDevListAdp.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView mRecyclerView;
    private ShareDevListAdp mAdapter;
    private List<ShareDevListBean.ResultBean> mDataList;

    private int robotId;

    /**
     * Stores the robot whose shares are listed and shared. A later change takes effect on the next
     * onResume.
     */
    public void setRobotIdClick(int robotId) {
        this.robotId = robotId;
    }

    /**
     * Given by the constructor or, failing that, taken in onAttach, which runs before initView
     * needs it.
     */
    private Activity activity;

    public ShareDevListFragment() {
        // Passes null on, so activity stays null until onAttach fills it in.
        this(null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (activity == null) {
            // The cast throws ClassCastException if the fragment is attached to a context that is
            // not an Activity.
            activity = (Activity) context;
        }
    }

    public ShareDevListFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Instance method that hands this fragment's activity, possibly still null, to the new
     * fragment.
     */
    public ShareDevListFragment newInstance(String param1, String param2) {
        ShareDevListFragment fragment = new ShareDevListFragment(activity);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private LinearLayout llNone;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView = rootView.findViewById(R.id.recycler_share_dev_list);
        llNone = rootView.findViewById(R.id.ll_share_dev_list_none);
        rootView.findViewById(R.id.btn_share_dev_list_frag).setOnClickListener(view -> showShareDeviceDialog());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mDataList = new ArrayList<>();
        mAdapter = new ShareDevListAdp(activity.getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean resultBean, int pos) {

    }

    @Override
    public void onResume() {
        super.onResume();
        List<ShareDevListBean.ResultBean> shareDevicesList = BaseActivity.getShareDevicesList();
        // The empty state follows the shared list, not the filtered one. A non-empty list with no
        // entry for robotId shows an empty RecyclerView and hides llNone. A null or empty list
        // keeps the old rows in mDataList but hides them.
        if (null != shareDevicesList && shareDevicesList.size() > 0) {
            mDataList.clear();

            for (ShareDevListBean.ResultBean info : shareDevicesList) {
                if (robotId == info.getRobotId()) {
                    mDataList.add(info);
                }

            }

            mAdapter.notifyDataSetChanged();
            llNone.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            llNone.setVisibility(View.VISIBLE);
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

    /**
     * Builds and shows the share dialog. On OK, empty or whitespace-only input only shows a toast,
     * and nothing is sent.
     */
    private void showShareDeviceDialog() {
        RobotDialogThree dialogThree = new RobotDialogThree(activity).builder();
        dialogThree.setTitle(getString(R.string.setting_share_device))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), view -> {
                    String editText = dialogThree.getEditText().trim();
                    if (TextUtils.isEmpty(editText)) {
                        RobotToast.getInstance(activity).show(getString(R.string.setting_share_device_name_empty));
                    } else {
                        // Phone numbers get the country prefix, e-mail addresses are sent as typed
                        if (!editText.contains("@")) {
                            editText = "86-" + editText;
                        }
                        // No reply is handled here; the rows change only when onResume runs again.
                        RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, robotId, editText);
                    }
                }, true)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share_dev_list;
    }
}
