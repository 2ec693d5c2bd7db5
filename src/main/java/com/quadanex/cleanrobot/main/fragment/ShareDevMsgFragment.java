/*
 * Shows share invitations sent to the current user and lets the user accept or refuse each one.
 * refreshData runs on every resume and whenever the fragment is unhidden. It takes the entries of
 * BaseActivity.getShareDevicesList() whose inviter is not AppCache.uid and puts pending ones
 * (status 0) first. Tapping a row opens a dialog with the device picture from getResId and the
 * other user's name. The choice is sent through the master request, and an accepted row is marked
 * status 1 locally one second later.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.DialogShareDev;
import com.quadanex.cleanrobot.main.adapter.ShareMsgAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

import java.util.ArrayList;
import java.util.List;

public class ShareDevMsgFragment extends LazyFragment implements ShareMsgAdp.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView mRecyclerView;
    private ShareMsgAdp mAdapter;
    /**
     * Filled only by refreshData and changed in place by the accept callback; the adapter reads
     * this same list.
     */
    private List<ShareDevListBean.ResultBean> mDataList;


    private Activity activity;

    public ShareDevMsgFragment() {
        this(null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (activity == null) {
            // Keeps an activity passed to the constructor. Otherwise it casts the attach context,
            // which throws ClassCastException for a context that is not an Activity.
            activity = (Activity) context;
        }
    }

    public ShareDevMsgFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Instance method that hands this fragment's activity, possibly still null, to the new
     * fragment.
     */
    public ShareDevMsgFragment newInstance(String param1, String param2) {
        ShareDevMsgFragment fragment = new ShareDevMsgFragment(activity);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView = rootView.findViewById(R.id.rv_share_msg_frag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mDataList = new ArrayList<>();
        mAdapter = new ShareMsgAdp(activity.getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean resultBean, int position) {
        DialogShareDev dialog = new DialogShareDev(activity).builder();
        dialog.setDevLogo(getResId(resultBean.getModeType()))
                .setUserName(resultBean.getOther())
                .setPositiveButton(v -> {
                    // 1 = accept the share
                    replyMSG(1, resultBean.getInviterId(), resultBean.getRobotId());
                    // The Handler binds to the looper of the thread running the click callback, so
                    // the update runs on that thread. position is the adapter index from the tap.
                    // After one second, the row at that index in mDataList is marked 1, whatever
                    // entry it holds by then.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        mDataList.get(position).setStatus(1);
                        mAdapter.notifyDataSetChanged();
                    }, 1000);
                }, true)
                .setNegativeButton(view -> {
                    // 2 = refuse the share
                    replyMSG(2, resultBean.getInviterId(), resultBean.getRobotId());

                }).show();
    }

    /**
     * Sends the reply and returns at once. operation is 1 for accept and 2 for refuse, as used by
     * onItemClick.
     */
    private void replyMSG(int operation, int inviterId, int robotId) {
        RobotApplication.getMasterRequest().setReplyShareDevices(operation, inviterId, robotId);

    }

    /**
     * Picks the picture by model type, and several types share one picture: for example, 4 and 9
     * both give device_200s. Any type not listed, such as 5, falls back to img_device_default.
     */
    private int getResId(int modeType) {
        if (3 == modeType || 12 == modeType) {
            return R.drawable.device_200a;
        } else if (4 == modeType || 9 == modeType) {
            return R.drawable.device_200s;
        } else if (10 == modeType) {
            return R.drawable.device_200g;
        } else if (11 == modeType) {
            return R.drawable.device_200v;
        } else if (13 == modeType) {
            return R.drawable.device_200gd;
        } else if (17 == modeType) {
            return R.drawable.device_200gd2;
        } else if (15 == modeType) {
            return R.drawable.device_260;
        } else if (16 == modeType) {
            return R.drawable.device_200vd;
        } else if (20 == modeType) {
            return R.drawable.device_300;
        } else if (21 == modeType) {
            return R.drawable.device_300v;
        } else if (23 == modeType) {
            return R.drawable.device_300s;
        } else if (24 == modeType) {
            return R.drawable.device_350;
        } else if (30 == modeType) {
            return R.drawable.device_400;

        } else if (41 == modeType) {    // 260S
            return R.mipmap.img_robot_260s;
        } else {
            return R.mipmap.img_device_default;
        }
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
        refreshData();
    }

    /**
     * An empty or null shared list leaves the old rows untouched. Each pending entry is inserted
     * at index 0, so pending entries end up in reverse order ahead of the rest: [A(0), B(1), C(0)]
     * becomes [C, A, B].
     */
    private void refreshData() {
        List<ShareDevListBean.ResultBean> shareDevicesList = BaseActivity.getShareDevicesList();
        if (null != shareDevicesList && shareDevicesList.size() > 0) {
            mDataList.clear();
            for (ShareDevListBean.ResultBean resultBean : shareDevicesList) {
                if (AppCache.uid != resultBean.getInviterId()) {
                    if (resultBean.getStatus() == 0) {
                        mDataList.add(0, resultBean);
                    } else {
                        mDataList.add(resultBean);
                    }
                }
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
        return R.layout.fragment_share_dev_msg;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
