/*
 * Hosts three fragment pages in one container: two pages under tabs (index 0 and 1) and a third
 * page (index 2) without tabs, reached by clicking an item on the first page. showFrag is the only
 * way pages change: it hides every cached page, then shows or creates the chosen one, and records
 * the index so that back on page 2 returns to page 0 instead of closing. Each resume requests the
 * shared-device list. onResponse sends that reply to the list setter and turns the share and
 * share-reply replies into toasts.
 */
package com.quadanex.cleanrobot.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.main.fragment.ShareDevFragment;
import com.quadanex.cleanrobot.main.fragment.ShareDevListFragment;
import com.quadanex.cleanrobot.main.fragment.ShareDevMsgFragment;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.lang.ref.WeakReference;

/**
 * 设备共享：分享设备，查看是否接受分享
 **/
public class ActShareDevices extends BaseActivity implements ShareDevFragment.OnItemClickListener {
    
    /**
     * The handler holds the activity weakly; a MSG_HOME_GET_SHARE_DEVICES_LIST message re-requests
     * the list and schedules itself again 2 seconds later.
     */
    private Handler mHandler;
    private static final int MSG_HOME_GET_SHARE_DEVICES_LIST = 0x001;
    
    private TextView tvTitle;
    private TabLayout tabLayout;
    
    /**
     * Starting page taken from the "DefaultFrag" extra, 0 if absent; it also picks which tab
     * starts selected.
     */
    private int dfFrag;
    /**
     * Index of the page now shown, which onBackPressed reads.
     */
    private int tabsFrag;
    /**
     * The three pages are created only when first shown and kept, so switching pages hides and
     * shows them instead of creating them again.
     */
    private ShareDevFragment devFragment;
    private ShareDevMsgFragment msgFragment;
    private ShareDevListFragment listFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_share_devices);
        setStatusBarColor(getResources().getColor(R.color.white));
        
        mHandler = new weakHandler(this);
        mHandler.sendMessageDelayed(Message.obtain(), 60000L);
        
        dfFrag = getIntent().getIntExtra("DefaultFrag", 0);
        initView();
        // Called directly because the tabs are added before the listener is registered, so
        // selecting a tab at startup does not reach showFrag.
        showFrag(dfFrag);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested again on every resume; the reply comes back through onResponse.
        RobotApplication.getMasterRequest().getShareDevice();
    }
    
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    private void initView() {
        findViewById(R.id.iv_back_share_devices).setOnClickListener(view -> onBackPressed());
        
        tvTitle = (TextView) findViewById(R.id.tv_title_share_devices);
        tabLayout = (TabLayout) findViewById(R.id.tab_share_devices);
        
        //初始化TabLayout上显示的title
        String[] titles = new String[] {
                getResources().getString(R.string.setting_share_devices),
                getResources().getString(R.string.setting_share_devices_accept)
        };
        // Only the tab whose index equals dfFrag is added as selected.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]), dfFrag == 0);
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]), dfFrag == 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 and 1 match page indexes directly; page 2 has no tab.
                showFrag(tab.getPosition());
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            
            }
        });
    }
    
    public void showFrag(int position) {
        tabsFrag = position;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After a re-creation the pages are restored under their tags; they are taken up again
        // rather than added a second time.
        if (devFragment == null) {
            devFragment = (ShareDevFragment) fm.findFragmentByTag(ShareDevFragment.class.getName());
            if (devFragment != null) devFragment.setItemClickListener(this);
        }
        if (msgFragment == null) {
            msgFragment = (ShareDevMsgFragment) fm.findFragmentByTag(ShareDevMsgFragment.class.getName());
        }
        if (listFragment == null) {
            listFragment = (ShareDevListFragment) fm.findFragmentByTag(ShareDevListFragment.class.getName());
        }
        
        // Hides all cached pages in the same transaction, so only the chosen page stays visible
        // after commit.
        hideFrag(transaction);
        // Any index other than 1 or 2 falls through to the device page, so an unexpected
        // "DefaultFrag" value shows page 0.
        switch (position) {
            case 1:
                tabLayout.setVisibility(View.VISIBLE);
                if (msgFragment == null) {
                    msgFragment = new ShareDevMsgFragment(this);
                    transaction.add(R.id.frag_share_devices, msgFragment, msgFragment.getClass().getName());
                } else {
                    transaction.show(msgFragment);
                }
                break;
            case 2:
                tvTitle.setText(getResources().getString(R.string.setting_share_devices_list));
                // The list page hides the tabs; going back to page 0 shows them again.
                tabLayout.setVisibility(View.GONE);
                if (listFragment == null) {
                    listFragment = new ShareDevListFragment(this);
                    transaction.add(R.id.frag_share_devices, listFragment, listFragment.getClass().getName());
                } else {
                    transaction.show(listFragment);
                }
                break;
            case 0:
            default:
                tvTitle.setText(getResources().getString(R.string.device_list));
                tabLayout.setSelectedTabIndicator(0);
                tabLayout.setVisibility(View.VISIBLE);
                if (devFragment == null) {
                    devFragment = new ShareDevFragment(getApplicationContext());
                    devFragment.setItemClickListener(this);
                    transaction.add(R.id.frag_share_devices, devFragment, devFragment.getClass().getName());
                } else {
                    transaction.show(devFragment);
                }
                break;
        }
        // The hides, show or add all take effect together in this single commit.
        transaction.commit();
    }
    
    private void hideFrag(FragmentTransaction transaction) {
        if (devFragment != null)
            transaction.hide(devFragment);
        
        if (msgFragment != null)
            transaction.hide(msgFragment);
        
        if (listFragment != null)
            transaction.hide(listFragment);
    }
    
    @Override
    public void onItemClick(DeviceInfo device, int position) {
        // showFrag runs first so that listFragment exists, being created here on the first visit,
        // before the robot id is passed to it.
        showFrag(2);
        if (listFragment != null) {
            listFragment.setRobotIdClick(device.getRobotId());
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back on page 2 returns to the device page; on pages 0 and 1 it leaves the activity.
        if (2 == tabsFrag) {
            showFrag(0);
        } else {
            super.onBackPressed();
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
    }
    
    private void refreshShareDevicesData(int result, String response) {
        if (result == 0) {
            // A nonzero result or a reply with no result list leaves the current list unchanged.
            ShareDevListBean rsp = new Gson().fromJson(response, ShareDevListBean.class);
            if (rsp.getResult() != null) {
                setShareDevicesList(rsp.getResult());
            }
        }
    }
    
    @Override
    public void onResponse(int type, int result, String response) {
        super.onResponse(type, result, response);
        
        switch (type) {
            // The shared-device list reply refreshes the list. The share and share-reply replies only
            // show a success or failure toast, chosen by whether result is 0.
            case MasterRequest.CMD_GET_USER_SHARE_DEVICE:
                refreshShareDevicesData(result, response);
                break;
            
            case MasterRequest.CMD_SET_USER_REPLY_SHARE_DEVICE:
                // runOnUiThread puts the toast on the UI thread whatever thread delivers the
                // response; result 0 picks the success text.
                runOnUiThread(() -> RobotToast.getInstance(getApplicationContext())
                        .show((result == 0) ?
                                getString(R.string.setting_share_devices_msg_y) :
                                getString(R.string.setting_share_devices_msg_n)));
                break;
            case MasterRequest.CMD_USER_SHARE_DEVICE:
                runOnUiThread(() -> RobotToast.getInstance(getApplicationContext())
                        .show((result == 0) ?
                                getString(R.string.setting_share_devices_done) :
                                getString(R.string.setting_share_devices_undone)));
                break;
        }
    }
    
    private static class weakHandler extends Handler {
        private final WeakReference<ActShareDevices> weakAct;
        
        weakHandler(ActShareDevices act) {
            weakAct = new WeakReference<>(act);
        }
        
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (weakAct.get() == null) return;
            
            // Any other message code, including the delayed one queued in onCreate, does nothing
            // here.
            if (msg.what == MSG_HOME_GET_SHARE_DEVICES_LIST) {
                RobotApplication.getMasterRequest().getShareDevice();
                weakAct.get().mHandler.sendEmptyMessageDelayed(MSG_HOME_GET_SHARE_DEVICES_LIST, 2000);
            }
        }
    }
}
