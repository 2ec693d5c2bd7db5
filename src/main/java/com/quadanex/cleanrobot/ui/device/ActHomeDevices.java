/*
 * Shows the user's robots as swipeable cards, one device per page, and opens the matching control
 * screen for the chosen one. On launch it queues a token login. When that login succeeds, the weak
 * handler queues the device-list fetch, the app upgrade check, the share-invite check and a
 * 10-second polling loop. Every server reply comes back through onResponse, which routes it by
 * command type. The device list is filtered, cached per user and loaded into mDeviceList, which
 * onCreate hands to the page adapter; updateDevicesList then picks the default device and scrolls
 * to it. Polling runs only between onResume and onPause, and vpPosition, kept by the page
 * listener, decides which device Enter and delete act on.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.DevicesHomeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControl;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHG;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHV;
import com.quadanex.cleanrobot.bean.BaseUrlReq;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.RobotListActivity;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.cleanrobot.views.ViewPagerHelper;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 设备列表页面
 */
public class ActHomeDevices extends BaseActivity implements DevicesHomeAdapter.OnDelClickListener
{

    /**
     * Handler message codes; weakHandler's switch maps each one to a single action, and
     * MSG_HOME_APP_UPDATE is queued only after a successful login in getLoginRequest.
     */
    private static final int MSG_HOME_APP_UPDATE          = 1;    // app更新
    private static final int MSG_HOME_INIT_DATA           = 2;    // 初始化数据
    private static final int MSG_HOME_GET_SHARE_DEVICES_LIST = 3; // 检查共享设备状态
    private static final int MSG_HOME_DELETE = 4; // 删除设备
    /**
     * Self-reposting polling message: each delivery fetches the device list and queues itself
     * again 10 s later, until onPause or onDestroy removes the pending copy.
     */
    private static final int MSG_RECYCLE_GET_DEVICES_STATE = 5;
    private static final int MSG_HOME_CHECK_LOGIN = 6;

    private CustomViewPager viewPager;
    private CircleNavigator circleNavigator;
    private MagicIndicator magicIndicator;
    private CardView cvNone;
    private ConstraintLayout clDevices;
    private ImageView ivLeft, ivLeftNone, ivRight;
    private Button btnEnter, btnNone;
    private ConstraintLayout clTitle;
    private SwitchCompat switchMap;
    private DevicesHomeAdapter pageAdapter;
    /**
     * Set once the user drags the pager and cleared in onResume; while it is set,
     * updateDevicesList no longer snaps the pager back to the default device after each poll.
     */
    private boolean isManualScrolled;
    /**
     * Robot id that the last console launch from this screen was made for; -1 means none yet, so
     * the first Enter adds FirstStartDevice unless AppCache.did is itself -1.
     */
    private int mCurrentDid = -1;

    private Handler mHandler;
    /**
     * Starts at 0, the same default getIntExtra uses, so an Intent without robotID never counts as
     * a new device in initData.
     */
    private int robotID;    // 设备唯一标识,从启动Intent获取
    private RobotDialog updateAppDialog;    //app更新
    private RobotDialog newDeviceAddDialog;
    /**
     * Set only by getLoginRequest once a token is cached; onResume uses it to choose between
     * fetching data and queuing a login check.
     */
    private boolean isLogin;    // 是否登录
    /**
     * Index of the page last reported by onPageSelected; goDevicesConsole, onDeleteClick and the
     * delete dialog read mDeviceList at this index.
     */
    private int vpPosition;
    /**
     * Serial of the newly added device from the launch Intent; kept until the new-device dialog is
     * dismissed, so each list refresh can match it against the server list.
     */
    private String deviceSN;



    /**
     * Views and pager are set up first and mHandler is created last; the login check queued here
     * must reply before any device data is requested, because onResume does not fetch while
     * isLogin is false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.act_devices);
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入设备列表"));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initView();
        initListener();
        pageAdapter = new DevicesHomeAdapter(this, mDeviceList);
        pageAdapter.setOnDelClickListener(this);
        viewPager.setAdapter(pageAdapter);
        // Keeps up to three pages on each side alive, and the negative margin below pulls
        // neighbouring pages closer by that many pixels so they overlap.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));
        ViewPager.OnPageChangeListener mPageChangeListener
                = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Records the selected page for the Enter and delete actions; the indicator is
                // told only when there are devices to show.
                vpPosition = position;
                if (mDeviceList != null && mDeviceList.size() > 0) {
                    magicIndicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a finger drag marks the scroll as manual; setCurrentItem in
                // updateDevicesList does not set the flag.
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    isManualScrolled = true;
                }
                if (magicIndicator != null) {
                    magicIndicator.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (magicIndicator != null) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // Called by hand so that vpPosition starts at page 0 before any swipe, and so does the
        // indicator if devices are already loaded.
        mPageChangeListener.onPageSelected(0);

        //设置下方圆点图标
        circleNavigator = new CircleNavigator(this);
        // updateDevicesList sets the real dot count and visibility once a list with more than one
        // device arrives.
        circleNavigator.setCircleCount(mDeviceList.size());
        circleNavigator.setCircleSpacing(18);
        circleNavigator.setRadius(8);
        circleNavigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_color));
        circleNavigator.setUnselectCircleColor(ContextCompat.getColor(this, R.color.text_gray));
        magicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        //初始化发送消息
        mHandler = new weakHandler(this);
        mHandler.sendMessageDelayed(Message.obtain(), 60 * 1000);
        // The literal 6 is MSG_HOME_CHECK_LOGIN. It is sent right away, and onResume does not
        // queue the same check a second time while this one is still pending.
        mHandler.sendEmptyMessage(6);
        // The title bar reports to this activity's onClick, which counts taps to reveal the map
        // switch.
        clTitle.setOnClickListener(this);
    }

    /**
     * Runs after onCreate and on every return to the screen; AppCache.uid is refreshed first
     * because refreshShareDevicesData compares invite entries against it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AppCache.uid = SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "userId", -1);
        // Within this class, only the success branch of getDeviceList dismisses this dialog.
        showTimeOutLoadingDialog();
        isManualScrolled = false;
        if (isLogin)
        {      // 已登录 获取设备状态
            mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
            mHandler.sendEmptyMessage(MSG_HOME_GET_SHARE_DEVICES_LIST);
            // Restarts the 10 s polling loop that onPause removed.
            mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
        }
        else
        {    // 未登录 自动登录
            if (!mHandler.hasMessages(MSG_HOME_CHECK_LOGIN))
            {
                mHandler.sendEmptyMessage(MSG_HOME_CHECK_LOGIN);
            }
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops polling while the screen is not visible; other queued messages stay and still run.
        mHandler.removeMessages(MSG_RECYCLE_GET_DEVICES_STATE);
    }

    @Override
    protected void onDestroy()
    {
        // Clears every pending message before teardown, so no delayed poll or login retry runs
        // against the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so the
        // new-device dialog is closed here.
        if (newDeviceAddDialog != null && newDeviceAddDialog.isShowing())
        {
            newDeviceAddDialog.dismiss();
        }
    }


    /**
     * 读取启动Intent中新添加设备的信息，并请求设备列表
     */
    private void initData()
    {
        // Runs on every MSG_HOME_INIT_DATA: after login, on each logged-in resume and after a
        // delete. Only a robotID that differs from the stored one refreshes deviceSN. Example:
        // launched with robotID 57, the first run stores 57 and the serial, and later runs see 57
        // == 57 and skip, so a dismissed dialog is not re-armed.
        if (getIntent() != null)
        {
            Intent intent = getIntent();
            int rId = intent.getIntExtra("robotID", 0);
            if (robotID != rId)
            {
                robotID = rId;
                deviceSN = intent.getStringExtra("deviceSN");
                // The dialog is built once; its dismiss callback clears deviceSN, so later polls
                // stop matching the new device and the dialog does not return.
                if(newDeviceAddDialog == null) {
                    newDeviceAddDialog = new RobotDialog(this).builder();
                    newDeviceAddDialog.setPositiveButton(getString(R.string.ok), v -> {
                    });
                    newDeviceAddDialog.setDisOrShowListener(new RobotDialog.DisOrShowListener() {
                        @Override
                        public void dismiss() {
                            deviceSN = null;
                        }

                        @Override
                        public void showing() {

                        }
                    });
                }
            }

        }
        // 网络请求设备列表
        getDevicesListData();
    }


    /**
     * 读取userId下的设备列表缓存
     */
    private void loadCacheList()
    {
        // Reads the list that getDeviceList serialized under Constants.deviceList plus the userId;
        // with no stored user (-1) nothing is read, and an empty or missing cache leaves
        // mDeviceList unchanged instead of clearing it.
        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
        List<DeviceInfo> devsCache = null;
        if (userId != -1)
        {
            devsCache = SerializFileUtil.derializs(mContext, Constants.deviceList + userId);
        }

        if (devsCache != null && devsCache.size() > 0)
        {
            mDeviceList.clear();
            mDeviceList.addAll(devsCache);
            pageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新设备列表，指定默认设备
     *
     * @param devList 设备列表
     */
    private void updateDevicesList(List<DeviceInfo> devList)
    {
        // getDeviceList passes mDeviceList itself, so the loops below walk the same list. Each
        // device flagged default goes to setCurrentDeviceJava in list order, so if several are
        // flagged the last one is applied. If none is flagged, the first device is marked and
        // applied.
        if (devList != null && devList.size() > 0)
        {
            boolean hasDefault = false;
            for (DeviceInfo dev : mDeviceList)
            {
                // Shows the new-device dialog when both the serial (ignoring case) and the robot
                // id from the launch Intent match a listed device; showDeviceAddNewDialog ignores
                // the call while the dialog is open, so polling does not stack copies.
                if (!TextUtils.isEmpty(deviceSN) && robotID > 0) {
                    if (dev.getSn().equalsIgnoreCase(deviceSN) && robotID == dev.getRobotId()) {
                        showDeviceAddNewDialog(dev.getDeviceTypeStr());
                    }
                }

                if (dev.isDefault())
                {
                    setCurrentDeviceJava(dev);
                    hasDefault = true;
                }
            }

            if (!hasDefault)
            {       // 未指定默认设备，取第一个设备为默认设备
                DeviceInfo devInfo = mDeviceList.get(0);
                devInfo.setDefault(true);
                setCurrentDeviceJava(devInfo);
            }
            // The dots are hidden for a single device and shown with the real count for two or
            // more; the navigator is then set and bound to the pager again.
            if(mDeviceList.size() > 1) {
                circleNavigator.setCircleCount(mDeviceList.size());
                circleNavigator.setVisibility(View.VISIBLE);
            } else {
                circleNavigator.setVisibility(View.INVISIBLE);
            }
            magicIndicator.setNavigator(circleNavigator);
            ViewPagerHelper.bind(magicIndicator,viewPager);
        }
        // Jumps without animation to the first default device unless the user has dragged since
        // the last onResume. Example: with three devices and the second flagged default, this
        // calls setCurrentItem(1, false). An empty list skips both blocks.
        for (int i = 0; i < mDeviceList.size(); i++)
        {
            if (mDeviceList.get(i).isDefault())
            {
                if (!isManualScrolled)
                {
                    viewPager.setCurrentItem(i, false);
                }
                break;
            }
        }
    }

    /**
     * 获取设备列表
     */
    private void getDevicesListData()
    {
        // Sends the fetch with the cached token; the reply returns through onResponse as
        // CMD_GET_DEVICE_LIST and is handled in getDeviceList.
        RobotApplication.getMasterCaller()
                .GetDeviceList(SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "token"));
    }

    /**
     * 设备列表请求结果
     */
    public void getDeviceList(final int ret, final String result)
    {
        // All parsing and view changes run inside runOnUiThread, so views are touched on the main
        // thread whatever thread delivers the reply. On success the server list replaces
        // mDeviceList after filtering, is cached per user, and updateDevicesList picks the
        // default. A non-zero ret only switches to the empty layout and leaves mDeviceList as it
        // was.
        Log.d("HomeDevices", "getDeviceList: " + ret + "\n" + "/result->" + result);
        EventBus.getDefault().post(new LogMessage("run_log_message", "\n$$$$设备列表页面获取的数据-->code " + ret + "\n" + "result-->"+ result));
        runOnUiThread(() -> {
            if (ret == 0)
            {
                dismissLoadingDialog();
                Gson gson = new Gson();
                DeviceInfoList deviceInfo = gson.fromJson(result, DeviceInfoList.class);
                List<DeviceInfo> list = deviceInfo.getResult();
                if (mDeviceList != null)
                {
                    mDeviceList.clear();
                }
                // An empty server list shows the add-device layout and deletes the per-user cache
                // file, so stale devices are not read back from it.
                if (list == null || list.size() < 1)
                {
                    ivLeftNone.setVisibility(View.VISIBLE);
                    cvNone.setVisibility(View.VISIBLE);
                    btnNone.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.GONE);
                    btnEnter.setVisibility(View.GONE);
                    clDevices.setVisibility(View.GONE);
                    int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                    if (userId != -1)
                    {
                        SerializUtil.deleteCacheFile(mContext, Constants.deviceList + userId);
                    }
                    return;
                }
                else
                {
                    ivLeftNone.setVisibility(View.GONE);
                    cvNone.setVisibility(View.GONE);
                    btnNone.setVisibility(View.GONE);
                    ivLeft.setVisibility(View.VISIBLE);
                    btnEnter.setVisibility(View.VISIBLE);
                    clDevices.setVisibility(View.VISIBLE);
                }
                // A device is dropped when its robot id is not positive, when its first version
                // entry reports an old OTA controller, or when its mode type is not in the
                // supported set; parseVersion runs before the OTA check reads getVersionsInfo.
                for (DeviceInfo dev : list)
                {
                    if (dev.getRobotId() <= 0)
                    {       // 跳过robotId无效的设备
                        continue;
                    }
                    dev.parseVersion();
                    dev.parseDeviceStatus();
                    if (dev.getVersionsInfo() != null && dev.getVersionsInfo().size() > 0 &&
                            VersionUtil.isOldOTAVersion(dev.getVersionsInfo().get(0).getCtrlVersion()))
                    {
                        // 旧ota
                        continue;
                    }
                    if (!VersionUtil.containSupportVersion(dev.getModeType()))
                    {
                        continue;
                    }
                    mDeviceList.add(dev);
                }
                // Filtering can remove every device even when the server returned some; the empty
                // layout is then shown, and the empty list is still cached and passed on below.
                if (mDeviceList.size() == 0)
                {
                    ivLeftNone.setVisibility(View.VISIBLE);
                    cvNone.setVisibility(View.VISIBLE);
                    btnNone.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.GONE);
                    btnEnter.setVisibility(View.GONE);
                    clDevices.setVisibility(View.GONE);
                }
                int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                if (userId != -1)
                {       // 更新缓存
                    // Writes the filtered list under the same key that loadCacheList reads.
                    SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                }
                pageAdapter.notifyDataSetChanged();
                updateDevicesList(mDeviceList);
            }
            else
            {
                ivLeftNone.setVisibility(View.VISIBLE);
                cvNone.setVisibility(View.VISIBLE);
                btnNone.setVisibility(View.VISIBLE);
                ivLeft.setVisibility(View.GONE);
                btnEnter.setVisibility(View.GONE);
                clDevices.setVisibility(View.GONE);
            }

        });
    }



    /**
     * 新设备添加
     *
     * @param info 新设备的机型
     */
    private void showDeviceAddNewDialog(String info)
    {
        // Returns quietly when the model is empty, when initData has not built the dialog, or when
        // the dialog is already open. The listed model codes are compared ignoring case and shown
        // as H9+, so "crl300v" becomes "H9+"; any other value goes into the message unchanged.
        if(TextUtils.isEmpty(info)) {
            return;
        }
        if(newDeviceAddDialog == null) {
            return;
        }
        // 将这些机型显示成H9+
        if("CRL350".equalsIgnoreCase(info) ||
                "CRL35".equalsIgnoreCase(info) || "24".equalsIgnoreCase(info) || "CRL300V".equalsIgnoreCase(info) ||
                "CRL30V".equalsIgnoreCase(info) || "21".equalsIgnoreCase(info)) {
            info = "H9+";
        }
        if(newDeviceAddDialog.isShowing()) {
            return;
        }
        newDeviceAddDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_new_add, info))
                .setCancelable(true)
                .show();
    }

    /**
     * 添加监听事件
     */
    private void initListener()
    {
        // Three views lead to the same add flow; the help icon opens ActivityConfigHelp with
        // connect_device_type 24, gated by ButtonUtil under the help id.
        ivLeft.setOnClickListener(v -> addDevices());
        btnNone.setOnClickListener(v -> addDevices());
        cvNone.setOnClickListener(v -> addDevices());
        ivLeftNone.setOnClickListener(v ->
        {
            if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_help))
            {
                Intent i = new Intent(ActHomeDevices.this, ActivityConfigHelp.class);
                i.putExtra("connect_device_type", 24);
                startActivity(i);
            }
        });
        ivRight.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ActivityMenu.class)));
        btnEnter.setOnClickListener(v -> goDevicesConsole());
    }

    /**
     * 进入扫地机添加流程
     */
    private void addDevices()
    {
        // Starts RobotListActivity only when ButtonUtil does not report a fast repeat click for
        // the add-button id.
        if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_add_button))
        {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$添加设备"));
            startActivity(new Intent(getApplicationContext(), RobotListActivity.class));
        }
    }


    /**
     * 进入设备控制页面
     */
    private void goDevicesConsole()
    {
        // Acts on the device at vpPosition, so mDeviceList must hold that index; btnEnter is set
        // GONE on each getDeviceList path that leaves the list empty. The server is told the new
        // default before the console opens, and the device serial is saved under device_sn.
        setCurrentDeviceJava(mDeviceList.get(vpPosition));
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入主界面"+AppCache.deviceInfo));
        RobotApplication.getMasterRequest().setDeviceDefault(AppCache.did);
        Log.i("TAG", "goDevicesConsole: "+AppCache.deviceType+" / "+ AppCache.devsn);
        SharedPreferenceUtil.saveToCache(this, "device_sn", "device_sn", AppCache.devsn);

        EventBus.getDefault().post(new LogMessage("up_load_message", 2));
        Intent intent = new Intent(mContext, ActivityHomeTHA.class);
        // Device types are checked one after another. The last matching block sets the Intent, and
        // unlisted types open ActivityHomeTHA.
        if (AppCache.deviceType == 3)
        {
            intent = new Intent(mContext, ActivityHomeTHA.class);
            intent.putExtra("deviceInfo",AppCache.deviceInfo);
        }

        if (AppCache.deviceType == 12)
        {
            intent = new Intent(mContext, ActivityMainHomeControl.class);
            intent.putExtra("deviceInfo",AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 11)
        {
            intent = new Intent(mContext, ActivityMainHomeControlTHV.class);
            intent.putExtra("deviceInfo",AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 10)
        {
            intent = new Intent(mContext, ActivityMainHomeControlTHG.class);
            intent.putExtra("deviceInfo",AppCache.deviceInfo);
        }

        // For these four types both switch states open ActivityHomeThreeHVNew3D; only the
        // unchecked state adds an extra, and only for one exact project type. These Intents carry
        // no deviceInfo extra.
        if (AppCache.deviceType == 21 || AppCache.deviceType == 24 || AppCache.deviceType == 30 || AppCache.deviceType == 41){
            if(switchMap.isChecked()){
                intent = new Intent(mContext, ActivityHomeThreeHVNew3D.class);
            } else {
                intent = new Intent(mContext, ActivityHomeThreeHVNew3D.class);
                if(AppCache.deviceInfo.getProjectType().equals("HAIERCRL260S-1003")){
                    intent.putExtra("HAIERCRL260S","HAIERCRL260S-1003");
                }
            }
        }

        // These types always get FirstStartDevice set to true, even when the device has not
        // changed.
        if (AppCache.deviceType == 13 || AppCache.deviceType == 16 || AppCache.deviceType == 17)
        {
            intent = new Intent(mContext, ActivityHomeGD.class);
            intent.putExtra("FirstStartDevice",true);
        }

        // Switching to a different robot since the last launch from this screen also marks a first
        // start. Example: mCurrentDid 101 and AppCache.did 205 add the flag and remember 205.
        if (mCurrentDid != AppCache.did)
        {   // 设备id变更（切换设备）
            mCurrentDid = AppCache.did;
            intent.putExtra("FirstStartDevice",true);
        }
        // Only the launch is gated here; the default-device request and the mCurrentDid update
        // above have already run.
        if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_enter_button))
        {
            startActivity(intent);
        }
    }

    /**
     * 检查app升级
     */
    private void checkAppUpdate()
    {
        // Posts the BaseUrlReq body, tagged with robot type sweeper, to the upgrade endpoint
        // through OkHttp's asynchronous call; network failures are ignored. The reply can update
        // the saved server URL and, when the first package's version is above 10701, shows the
        // update dialog on the UI thread.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        BaseUrlReq req = new BaseUrlReq(getApplicationContext());
        req.setRobotType("sweeper");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, req.toString());
        final Request request = new Request.Builder()
                .url(Constants.HTTP_URL_UPGRADE + "/service-publish/open/upgrade/try_upgrade")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException
            {
                if (response.body() == null)
                {
                    return;
                }
                // string() reads the body once; the callback runs off the main thread, which is
                // why the dialog below goes through runOnUiThread.
                String body = response.body().string();
                Gson gson = new Gson();
                BaseUrlRsp baseUrlRsp = gson.fromJson(body, BaseUrlRsp.class);
                if (baseUrlRsp == null || null == baseUrlRsp.getResult())
                {
                    return;
                }
                BaseUrlRsp.ResultBean resultBean = baseUrlRsp.getResult();
                String[] array;
                if (resultBean != null)
                {
                    array = resultBean.getTargetUrls() != null ? resultBean.getTargetUrls() : new String[0];
                    // Each http/https entry overwrites the saved server URL, so the last valid
                    // entry in the array wins.
                    for (String javaServer : array)
                    {
                        if (!TextUtils.isEmpty(javaServer))
                        {
                            if (javaServer.toLowerCase().startsWith("http://") || javaServer.toLowerCase().startsWith("https://"))
                            {
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "javaServerUrl", javaServer);
                            }
                        }
                    }
                    List<BaseUrlRsp.ResultBean.PackageInfoBean> packageList = resultBean.getPackageList();
                    if (packageList != null && packageList.size() > 0)
                    {
                        // Only the first package is checked; later entries are not examined.
                        final BaseUrlRsp.ResultBean.PackageInfoBean packageInfoBean = packageList.get(0);
                        if (packageInfoBean.getVersion() > 10701)
                        {
                            runOnUiThread(() -> showDialogUpdateApp(packageInfoBean.isForce(), packageInfoBean.getDownloadUrl(), packageInfoBean.getSize()));
                        }
                    }
                }
            }
        });
    }

    /**
     * app更新对话框
     *
     * @param isForce 是否强制更新
     * @param url     下载链接
     * @param size    包大小
     */
    protected void showDialogUpdateApp(boolean isForce, final String url, int size)
    {
        // The dialog is built on the first call only, so that call's force flag and url stay in
        // effect and later calls just show it again if hidden. A forced update makes it
        // non-cancelable and leaves out Cancel. OK opens the url through ACTION_VIEW and does
        // nothing when the url is empty.
        if (updateAppDialog == null)
        {
            updateAppDialog = new RobotDialog(this).builder();
            updateAppDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_has_new_version))
                    .setCancelable(!isForce);
            updateAppDialog.setPositiveButton(getString(R.string.ok), v ->
            {
                if (TextUtils.isEmpty(url))
                {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            });
            if (!isForce)
            {
                updateAppDialog.setNegativeButton(getString(R.string.cancel), v -> updateAppDialog.dismiss());
            }
        }
        if (!updateAppDialog.isShowing())
        {
            updateAppDialog.show();
        }
    }

    /**
     * 删除设备确认弹窗
     */
    private void showDeleteDeviceDialog()
    {
        // Builds a new dialog for each request. OK records the robot id as a string in
        // NativeCallerImpl's parameter list, shows the loading dialog and sends the delete,
        // reading the device at vpPosition when OK is pressed. The result arrives in onResponse as
        // CMD_DELETE_DEVICE.
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_delete_tip))
                .setPositiveButton(getString(R.string.ok), v_in ->
                {
                    NativeCallerImpl.getInstance().getListParams().add(mDeviceList.get(vpPosition).getRobotId() + "");
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().deleteDevice(mDeviceList.get(vpPosition).getRobotId());
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * 更新共享设备列表信息
     *
     * @param ret    结果码
     * @param result 结果（Gson）
     */
    private void refreshShareDevicesData(int ret, String result)
    {
        // Non-zero results are ignored. The whole share list goes to setShareDevicesList, then at
        // most one prompt is shown per reply: the first entry whose inviter is not the current
        // user and whose status is 0 opens a dialog leading to ActShareDevices with DefaultFrag 1.
        // The share request runs on each logged-in resume, so the prompt can reappear each time.
        if (ret == 0)
        {
            Gson gson = new Gson();
            ShareDevListBean shareDevListBean = gson.fromJson(result, ShareDevListBean.class);
            if (shareDevListBean.getResult() != null)
            {
                List<ShareDevListBean.ResultBean> shareList = shareDevListBean.getResult();
                setShareDevicesList(shareList);
                for (ShareDevListBean.ResultBean devId : shareList)
                {
                    if (AppCache.uid != devId.getInviterId()
                            && devId.getStatus() == 0)
                    {
                        runOnUiThread(() -> {
                            new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                                    .setMessage(getString(R.string.setting_share_devices_msg_todo))
                                    .setPositiveButton(getString(R.string.ok), v ->
                                    {
                                        Intent intent = new Intent(getApplicationContext(), ActShareDevices.class);
                                        intent.putExtra("DefaultFrag", 1);
                                        startActivity(intent);
                                    })
                                    .setNegativeButton(getString(R.string.cancel), null)
                                    .show();
                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置默认设备
     *
     * @param ret    结果码
     * @param result 结果（json）
     */
    private void setDefaultDevices(int ret, String result)
    {
        // Non-zero results and a false result leave the flags untouched. On success each device's
        // default flag is set from whether its robot id equals AppCache.did, so only devices with
        // that id end up default; the loop runs on the UI thread like the other list changes.
        if (ret == 0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(result);
                boolean isSetDefault = (Boolean) jsonObject.get("result");
                if (isSetDefault)
                {
                    runOnUiThread(() -> {
                        for (int i = 0; i < mDeviceList.size(); i++)
                        {
                            DeviceInfo device = mDeviceList.get(i);
                            device.setDefault(AppCache.did == device.getRobotId());

                        }
                    });
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查登录信息
     */
    private void checkLogin()
    {
        // Token and userId come from the cache; onResponse routes the answer as CMD_LOGIN to
        // getLoginRequest.
        RobotApplication.getMasterCaller()
                .LoginByToken(SharedPrefUtil.getFromCache(this, "user_info", "token"), SharedPrefUtil.getFromCache(this, "user_info", "userId", -1));
    }

    /**
     * 自动登录请求
     *
     * @param ret    结果码
     * @param result 结果（json）
     */
    private void getLoginRequest(int ret, String result)
    {
        // A success reply stores the returned userId and, if present, the new token; login then
        // counts as done whenever any token is cached, even one kept from before. That sets
        // isLogin and queues the list fetch, upgrade check, share check and 10 s poll. A non-zero
        // ret or no cached token opens the login screen, and any exception while parsing retries
        // the check after 10 s.
        try
        {
            if (ret == 0)
            {
                Gson gson = new Gson();
                LoginRsp loginRsp = gson.fromJson(result, LoginRsp.class);
                if (loginRsp == null)
                {
                    return;
                }
                int userId = loginRsp.getResult().getId();
                String token = loginRsp.getResult().getData().getAUTH();
                SharedPrefUtil.saveToCache(this, "user_info", "userId", userId);
                if (!TextUtils.isEmpty(token))
                {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", token);
                }
                if (!TextUtils.isEmpty(SharedPrefUtil.getFromCache(this, "user_info", "token")))
                {
                    isLogin = true;
                    mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
                    mHandler.sendEmptyMessage(MSG_HOME_APP_UPDATE);
                    mHandler.sendEmptyMessage(MSG_HOME_GET_SHARE_DEVICES_LIST);
                    mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
                }
                else
                {
                    startLoginActivity();
                }
            }
            else
            {
                startLoginActivity();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mHandler.sendEmptyMessageDelayed(MSG_HOME_CHECK_LOGIN, 10 * 1000);
        }
    }

    /**
     * Entry point for each master reply this screen receives; BaseActivity's handling runs first,
     * then the command type picks the handler, and types not listed are ignored here.
     */
    @Override
    public void onResponse(int type, int ret, String result)
    {
        super.onResponse(type, ret, result);
        switch (type)
        {
            case MasterRequest.CMD_LOGIN:
                getLoginRequest(ret, result);
                break;
            case MasterRequest.CMD_GET_DEVICE_LIST:
                getDeviceList(ret, result);
                break;
            case MasterRequest.CMD_SET_DEVICE_DEAUFLT:
                setDefaultDevices(ret, result);
                break;
            case MasterRequest.CMD_DELETE_DEVICE://删除设备
                // A successful delete reruns initData, which re-fetches the list; the device
                // disappears when the new list arrives.
                if (ret == 0)
                {
                    mHandler.sendEmptyMessage(MSG_HOME_INIT_DATA);
                }
                else
                {
                    RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
                }
                break;
            case MasterRequest.CMD_GET_USER_SHARE_DEVICE://获取共享设备列表 , 更新用户信息共享字段
                refreshShareDevicesData(ret, result);
                break;
        }
    }


    /**
     * Only the delete icon on the currently selected page acts, so taps on neighbouring pages kept
     * alive by the pager are ignored; the dialog is opened through the handler.
     */
    @Override
    public void onDeleteClick(int pos)
    {
        if (pos == vpPosition)
        {
            mHandler.sendEmptyMessage(MSG_HOME_DELETE);
        }
    }

    /**
     * Counts title taps within 2 s of the first one. A tap after the window restarts it with the
     * count at 0, and each tap inside it adds one. At 5 the map switch appears, which takes six
     * taps in total. Counted taps do not move startTime, so the window is fixed from the first
     * tap.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.cl_title_home_devices)
        {
            if (System.currentTimeMillis() - startTime > 2000)
            {
                startTime = System.currentTimeMillis();
                clickTime = 0;
            }
            else
            {
                clickTime++;
                if (clickTime >= 5)
                {
                    switchMap.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Static with a weak reference, so delayed messages such as the 10 s poll and the login retry
     * do not keep the activity reachable; once the activity is collected, every message is
     * dropped.
     */
    private static class weakHandler extends Handler
    {

        private final WeakReference<ActHomeDevices> weakAct;

        weakHandler(ActHomeDevices act)
        {
            weakAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            if (weakAct.get() == null)
            {
                return;
            }
            switch (msg.what)
            {
                //app更新
                case MSG_HOME_APP_UPDATE:
                    weakAct.get().checkAppUpdate();
                    break;
                case MSG_HOME_INIT_DATA:
                    weakAct.get().initData();
                    break;
                case MSG_HOME_GET_SHARE_DEVICES_LIST:
                    RobotApplication.getMasterRequest().getShareDevice();
                    break;
                case MSG_HOME_DELETE:
                    weakAct.get().showDeleteDeviceDialog();
                    break;
                // Re-posting from inside the handler keeps the loop going until onPause or
                // onDestroy removes the pending message.
                case MSG_RECYCLE_GET_DEVICES_STATE:
                    weakAct.get().getDevicesListData();
                    weakAct.get().mHandler.sendEmptyMessageDelayed(MSG_RECYCLE_GET_DEVICES_STATE, 10000);
                    break;
                case MSG_HOME_CHECK_LOGIN:
                    weakAct.get().checkLogin();
                    break;
            }
        }
    }

    /**
     * Tap-counter state for onClick: the time the current 2 s window opened and the taps counted
     * inside it.
     */
    long startTime = 0;
    int clickTime = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Binds the two view groups that getDeviceList toggles together: the empty state (cvNone,
     * btnNone, ivLeftNone) and the device state (clDevices, ivLeft, btnEnter).
     */
    private void initView()
    {
        viewPager = findViewById(R.id.vp_home_devices);
        magicIndicator = findViewById(R.id.mi_home_devices);
        cvNone = findViewById(R.id.cl_home_devices_none);
        clDevices = findViewById(R.id.cl_home_devices);
        ivLeft = findViewById(R.id.iv_left_home_devices);
        ivLeftNone = findViewById(R.id.iv_left_home_devices_none);
        ivRight = findViewById(R.id.iv_right_home_devices);
        btnEnter = findViewById(R.id.btn_home_devices);
        btnNone = findViewById(R.id.btn_home_devices_none);
        switchMap = findViewById(R.id.switch_map);
        clTitle = findViewById(R.id.cl_title_home_devices);
    }


}
