/*
 * Lists the share entries for one robot by filtering getShareDevicesList on the robot ID from the
 * ShareListRobotId extra, and shows an empty-state layout instead of the list when nothing
 * matches. The share button opens a dialog that sends a share request for the typed account
 * together with AppCache.uid and this robot ID. onResponse shows the outcome of that request and
 * closes the screen, while a share-reply result only shows a toast.
 */
package com.quadanex.cleanrobot.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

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
import com.quadanex.robotsdk.conn.MasterRequest;

import java.util.ArrayList;
import java.util.List;

public class ShareDevListActivity extends BaseActivity implements ShareDevListAdp.OnItemClickListener{


    private List<ShareDevListBean.ResultBean> mDataList;
    private ShareDevListAdp mAdapter;
    private int robotId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dev_list);
        setStatusBarColor(getResources().getColor(R.color.white));
        RecyclerView recyclerView = findViewById(R.id.rv_share_dev_list);
        LinearLayout llNone = findViewById(R.id.ll_share_dev_list_none);

        findViewById(R.id.btn_share_dev_list).setOnClickListener(v -> {
            showShareDeviceDialog();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mDataList = new ArrayList<>();
        mAdapter = new ShareDevListAdp(getApplicationContext(), mDataList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // A missing extra defaults to 0, so only entries whose robot ID is 0 would be listed.
        robotId = getIntent().getIntExtra("ShareListRobotId",0);
        List<ShareDevListBean.ResultBean> allMyShareList = getShareDevicesList();
        // A null or empty list, or a list with no entry for this robot, shows the empty-state
        // layout in place of the RecyclerView.
        if (allMyShareList != null&&allMyShareList.size() > 0) {
            mDataList.clear();
            for (ShareDevListBean.ResultBean bean: allMyShareList) {
                int id = bean.getRobotId();
                if (robotId == id) {
                    mDataList.add(bean);
                }
            }
            mAdapter.notifyDataSetChanged();
            if (mDataList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                llNone.setVisibility(View.VISIBLE);
            } else {
                llNone.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            llNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean bean, int position) {
    }

    private void showShareDeviceDialog() {
        RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder();
        robotDialogThree.setTitle(getString(R.string.setting_share_device))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), v -> {
                // Empty input only shows a toast; a non-empty trimmed account is sent, and the
                // reply arrives in onResponse as CMD_USER_SHARE_DEVICE.
                String userAcount = robotDialogThree.getEditText().trim();
                if (TextUtils.isEmpty(userAcount)) {
                    RobotToast.getInstance(ShareDevListActivity.this).show(getString(R.string.setting_share_device_name_empty));
                } else {
                    // Input without '@' gets the prefix, e.g. user1 is sent as 86-user1, while
                    // input containing '@' is sent as typed.
                    if (!userAcount.contains("@")) {
                        userAcount = "86-" + userAcount; // 国家码拼接
                    }
                    RobotApplication.getMasterRequest().setShareDevice(AppCache.uid,robotId,userAcount);
                }
            }, true).setNegativeButton(getString(R.string.cancel), null).show();
    }

    @Override
    public void onResponse(int requestID, int result, String msg) {
        super.onResponse(requestID, result, msg);
        switch (requestID) {
            case MasterRequest.CMD_USER_SHARE_DEVICE:
                // The toast is posted to the UI thread while finish() is called right away on the
                // callback thread, for success and failure alike.
                runOnUiThread(() -> RobotToast.getInstance(getApplicationContext()).show(result == 0 ? getString(R.string.setting_share_devices_done) : getString(R.string.setting_share_devices_undone)));
                finish();
                break;
            case MasterRequest.CMD_SET_USER_REPLY_SHARE_DEVICE:
                // Unlike the share reply, this toast is shown directly on the callback thread and the screen
                // stays open.
                RobotToast.getInstance(getApplicationContext()).show(result == 0 ? getString(R.string.setting_share_devices_msg_y) : getString(R.string.setting_share_devices_msg_n));
                break;
            default:
                break;
        }
    }
}
