/*
 * Shows the signed-in user's robots as swipeable ViewPager pages, or an "add device" screen when
 * there are none, and opens a control screen chosen by the current device's type. On resume the
 * list is first filled from a per-user serialized cache, then requested from the server. The
 * server's answer arrives in onResponse, is filtered, written back to the cache and passed to
 * updateDeviceListJava, which picks a default device and moves the pager to it. mDeviceList is the
 * shared state: it is handed to the adapter and read by the dot indicator, and AppCache carries
 * the current device for jumpHomeView. onResume also starts an app update check over HTTP and
 * fetches shared devices, which may prompt the user about a pending invitation.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.DevicePageAdapter;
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
import com.quadanex.cleanrobot.main.activity.ActDevicesAdd;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DownloadUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ActivityDeviceList extends BaseActivity {

    private static final String TAG = "ActivityDeviceList";

    private ImageView mAddImage;
    private ImageView mHelpImage;
    private ImageView mUserImage;
    private Button mAddButton;
    private Button mEnterButton;
    private ViewPager mDeviceViewPage;
    private DevicePageAdapter mDevicePageAdapter;
    private TextView mRefreshText;
    private View mAddLayout;
    private TextView mTitleText;
    private RelativeLayout mListLayout;
    private RelativeLayout mNoneLayout;
    private LinearLayout mPointLayout;
    /**
     * Set to true when the last server answer held no usable device; loadCacheDeviceList then
     * shows a loading dialog while waiting for the next answer.
     */
    private boolean isNoDevice;
    /**
     * Serial number of a just-added robot, taken from the launching intent; matched in
     * updateDeviceListJava to show the "new device added" note, and reset to null when that note
     * is dismissed so it is not shown again.
     */
    private String deviceSN;
    /**
     * Robot id from the launching intent; 0 means none, and updateDeviceListJava only matches a
     * newly added device when this is above zero.
     */
    private int robotID;
    private RobotDialog newDeviceAddDialog;
    private static final int MSG_APP_UPDATE = 1;
    private static final int MSG_TIME_OUT = 3;

    /**
     * Id of the device last opened through jumpHomeView; -1 means none yet, so the first open
     * always adds FirstStartDevice.
     */
    private int mCurrentDid = -1;

    private static final int MSG_INIT_DATA = 2;

    /**
     * Runs every deferred step on the main thread: the initial load, the loading-dialog timeout,
     * and an update prompt whose arg1 == 1 selects the non-cancelable form.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    initData();
                    break;
                case MSG_TIME_OUT:
                    dismissLoadingDialog();
                    break;
                case MSG_APP_UPDATE:
                    if (msg.arg1 == 1) {
                        showDialogUpdateAppForce();
                    } else {
                        showDialogUpdateApp();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$设备列表"));
        // Caches the user id in AppCache before any load; refreshShareDevicesData compares it with
        // each invitation's inviter id.
        AppCache.uid = SharedPrefUtil.getFromCache(this, "user_info", "userId", -1);
        // Queued rather than called directly; onResume, which runs next on the same thread,
        // normally still finds it pending and so does not queue a second load.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    /**
     * 加载缓存数据
     */
    private void loadCacheDeviceList() {
        // The cache file name is Constants.deviceList plus the user id, so each account keeps its
        // own list; with no stored user (-1) the cache is skipped.
        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
        List<DeviceInfo> list = null;
        if (userId != -1) {
            list = (List<DeviceInfo>) SerializFileUtil.derializs(mContext, Constants.deviceList + userId);
        }
        LogUtils.i("info", "cache -> mDeviceLists:" + mDeviceList.size()+",robotID="+robotID+",sn="+deviceSN);
        // A non-empty cache replaces the list and goes through the same default-device and
        // page-selection steps as a server answer.
        if (list != null && list.size() > 0) {
            mDeviceList.clear();
            mDeviceList.addAll(list);
            mDevicePageAdapter.notifyDataSetChanged();
            updateDeviceListJava(list);
        } else {
            if (isNoDevice) {
                // Shows a loading dialog only when the server last reported no devices;
                // MSG_TIME_OUT closes it after 10 * 1000 = 10,000 ms unless an empty server answer
                // closes it sooner.
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 10 * 1000);
                showLoadingDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued initial load so initData does not run after the activity is destroyed.
        mHandler.removeMessages(MSG_INIT_DATA);
        // Closes the "new device added" note so its window is not left attached to a destroyed
        // activity.
        if (newDeviceAddDialog != null && newDeviceAddDialog.isShowing()) {
            newDeviceAddDialog.dismiss();
        }
    }

    /**
     * Does nothing when the name is empty or the dialog was never built in onResume, and returns
     * early while the note is already showing, so repeated list updates do not stack it.
     */
    private void showDeviceAddNewDialog(String deviceName) {
        if (!TextUtils.isEmpty(deviceName) && newDeviceAddDialog != null) {
            // The model name "CRL20S" is shown to the user as "CRL200S"; other names are shown as
            // they are.
            if ("CRL20S".equals(deviceName)) {
                deviceName = "CRL200S";
            }

            if (newDeviceAddDialog.isShowing()) {
                return;
            }

            newDeviceAddDialog
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.device_new_add, deviceName))
                    .setCancelable(true)
                    .show();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_list);
        mNoneLayout = findViewById(R.id.device_list_none_layout);
        mAddLayout = findViewById(R.id.device_list_image_layout);
        mListLayout = findViewById(R.id.device_list_layout);
        mPointLayout = findViewById(R.id.device_list_point_layout);
        mTitleText = findViewById(R.id.device_list_name);
        mUserImage = findViewById(R.id.device_list_user);
        mAddImage = findViewById(R.id.device_list_add);
        mHelpImage = findViewById(R.id.device_list_help);
        mAddButton = findViewById(R.id.device_list_add_button);
        mEnterButton = findViewById(R.id.device_list_enter_button);
        mDeviceViewPage = findViewById(R.id.device_list_view_pager);
        mRefreshText = findViewById(R.id.device_list_refresh_text);
        // The adapter is built over mDeviceList; later changes to the list reach the pages through
        // notifyDataSetChanged or updateViewList.
        mDevicePageAdapter = new DevicePageAdapter(this, mDeviceList);
        mDevicePageAdapter.setOnDeleteClickListener(new DevicePageAdapter.OnDeleteClickListener() {
            @Override
            public void onClickItem() {
            }

            @Override
            public void onDeleteClick() {
                // Deletion always acts on the current device in AppCache.did, not on a device
                // passed in by the adapter.
                showDeleteDeviceDialog();
            }
        });
        // Keeps up to three pages alive on each side of the visible one so swiping does not
        // rebuild them.
        mDeviceViewPage.setOffscreenPageLimit(3);
        // A negative page margin pulls the neighbouring pages in, so they overlap the edges of the
        // current page.
        mDeviceViewPage.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));
        mRefreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRefreshText.getPaint().setAntiAlias(true);
        // Sets the starting state; the list is usually still empty here, so the add screen shows
        // until data arrives.
        updateView();
    }

    private void jumpHomeView() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入主界面" + AppCache.deviceInfo));
        // Tells the server the chosen device is now the default; the answer returns through
        // onResponse as CMD_SET_DEVICE_DEAUFLT. This request is sent even when the tap is
        // throttled below.
        RobotApplication.getMasterRequest().setDeviceDefault(AppCache.did);
        Intent mIntent = new Intent(mContext, ActivityHomeTHA.class);
        // The checks run in sequence and none of them overlap. For example, type 12 opens
        // ActivityMainHomeControl with deviceInfo, and any type not listed keeps ActivityHomeTHA.
        if (AppCache.deviceType == 3) {
            mIntent = new Intent(mContext, ActivityHomeTHA.class);
            mIntent.putExtra("deviceInfo", AppCache.deviceInfo);
        }

        if (AppCache.deviceType == 12) {
            mIntent = new Intent(mContext, ActivityMainHomeControl.class);
            mIntent.putExtra("deviceInfo", AppCache.deviceInfo);
        }

        if (AppCache.deviceType == 11) {
            mIntent = new Intent(mContext, ActivityMainHomeControlTHV.class);
            mIntent.putExtra("deviceInfo", AppCache.deviceInfo);
        }

        if (AppCache.deviceType == 10) {
            mIntent = new Intent(mContext, ActivityMainHomeControlTHG.class);
            mIntent.putExtra("deviceInfo", AppCache.deviceInfo);
        }

        // These two types open the 3D home screen without a deviceInfo extra.
        if (AppCache.deviceType == 21 || AppCache.deviceType == 30) {
            mIntent = new Intent(mContext, ActivityHomeThreeHVNew3D.class);
        }

        if (AppCache.deviceType == 13 || AppCache.deviceType == 16) {
            mIntent = new Intent(mContext, ActivityHomeGD.class);
            // For these types FirstStartDevice is set on every open, not only the first time the
            // device is opened.
            mIntent.putExtra("FirstStartDevice", true);
        }

        // Adds FirstStartDevice only when the device differs from the one last opened. For
        // example, opening did 5 sets it, and opening did 5 again right after does not, unless its
        // type is 13 or 16.
        if (mCurrentDid != AppCache.did) {
            mCurrentDid = AppCache.did;
            mIntent.putExtra("FirstStartDevice", true);
        }

        // Throttles quick repeated taps under the enter button's id, so a double tap starts one
        // home screen.
        if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_enter_button)) {
            startActivity(mIntent);
        }
    }

    private void initData() {
        // The device list is requested first; the update check runs alongside it and its answer
        // comes back on its own.
        getDeviceList(mContext);
        checkAppUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 从缓存加载数据  */
        loadCacheDeviceList();
        if (getIntent() != null) {
            // Compared with the stored robotID so the dialog setup below runs once for each new id
            // the intent carries.
            int id = getIntent().getIntExtra("robotID", 0);
            if (robotID != id) {
                robotID = id;
                deviceSN = getIntent().getStringExtra("deviceSN");
                if (newDeviceAddDialog == null) {
                    newDeviceAddDialog = new RobotDialog(this)
                            .builder();
                    newDeviceAddDialog.setPositiveButton(getString(R.string.ok), view -> {
                    });
                    newDeviceAddDialog.setDisOrShowListener(new RobotDialog.DisOrShowListener() {
                        @Override
                        public void showing() {
                        }

                        @Override
                        public void dismiss() {
                            // Clearing the serial stops later list updates from matching the same
                            // device and showing the note again.
                            deviceSN = null;
                        }
                    });
                }
            }
        }
        AppCache.isConnected = false;
        // A stored is_force value of 1 shows the non-cancelable update prompt on every resume.
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "is_force", 0) == 1) {
            showDialogUpdateAppForce();
        }
        if (!mHandler.hasMessages(MSG_INIT_DATA)) {
            mHandler.sendEmptyMessage(MSG_INIT_DATA);
        }
        /* 获取分享设备列表 */
        requestShareDevicesList();
    }

    @Override
    protected void setListeners() {
        mUserImage.setOnClickListener(this);
        mAddImage.setOnClickListener(this);
        mHelpImage.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        mEnterButton.setOnClickListener(this);
        mRefreshText.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mDeviceViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Guards against an index beyond the list, since pages can be reported while the
                // list is being rebuilt.
                if (i < mDeviceList.size()) {
                    setCurrentDeviceJava(mDeviceList.get(i));
                    updateView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Passes the scroll state to the adapter and redraws the pages so they can reflect
                // whether a swipe is in progress.
                mDevicePageAdapter.setState(i);
                mDevicePageAdapter.notifyDataSetChanged();
            }
        });
        // A long press on the add icon opens the direct add screen instead of the help list.
        mAddImage.setOnLongClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), ActDevicesAdd.class));
            return true;
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.device_list_user == id) {
            // Request code 1; onActivityResult recreates this screen on RESULT_OK and logs out on
            // result code 1.
            startActivityForResult(new Intent(mContext, ActivityMenu.class), 1);
        } else if (R.id.device_list_add == id || R.id.device_list_add_button == id
                || R.id.device_list_image_layout == id) {
            // All three add entries share one throttle key, so taps spread across them are limited
            // together.
            if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_add_button)) {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$添加设备"));
                Intent mIntent = new Intent(mContext, ActivityConfigHelpList.class);
                // type_key 1 opens the help list in add-device mode; the help icon below passes 2.
                mIntent.putExtra("type_key", 1);
                startActivity(mIntent);
            }
        } else if (R.id.device_list_help == id) {
            if (!ButtonUtil.getInstance().isFastMoreClick(R.id.device_list_help)) {
                Intent mIntent = new Intent(mContext, ActivityConfigHelpList.class);
                mIntent.putExtra("type_key", 2);
                startActivity(mIntent);
            }
        } else if (R.id.device_list_enter_button == id) {
            jumpHomeView();
        } else if (R.id.device_list_refresh_text == id) {
            // Asks the server again directly, without repeating the update check.
            getDeviceListJava();
        }
    }

    /**
     * 检查app的升级
     */
    private void checkAppUpdate() {
        // A new client is built for each check; the body is the JSON text from BaseUrlReq.toString
        // with robot type "sweeper".
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();
        BaseUrlReq urlReq = new BaseUrlReq(getApplicationContext());
        urlReq.setRobotType("sweeper");
        final String url = "https://ota.example:8001/service-publish/open/upgrade/try_upgrade";
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        //json为String类型的json数据
        RequestBody requestBody = RequestBody.create(mediaType, urlReq.toString());
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request asynchronously, and OkHttp calls back on a worker thread, so
        // any UI work below is posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed check is only logged; the user sees nothing.
                LogUtils.i("ActivityDeviceList", "onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body can be read only once, so it is kept in data for logging and
                    // parsing.
                    String data = response.body().string();
                    LogUtils.i("ActivityDeviceList", "onResponse:" + data);
                    Gson gson = new Gson();
                    BaseUrlRsp baseUrlRsp = gson.fromJson(data, BaseUrlRsp.class);
                    if (baseUrlRsp != null && baseUrlRsp.getResult() != null) {
                        BaseUrlRsp.ResultBean result = baseUrlRsp.getResult();
                        if (result != null) {
                            // A missing URL array becomes empty. Each http or https address
                            // overwrites javaServerUrl, so the last one wins: for an https, a ws
                            // and an http address in that order, the http one is stored.
                            String[] easylinkUrls = result.getTargetUrls() != null ? result.getTargetUrls() : new String[0];
                            for (String urlStr : easylinkUrls) {
                                if (!TextUtils.isEmpty(urlStr)) {
                                    if (urlStr.toLowerCase().startsWith("ws://") || urlStr.toLowerCase().startsWith("wss://")) {
                                        // WebSocket 地址不保存
                                    } else if (urlStr.toLowerCase().startsWith("http://") || urlStr.toLowerCase().startsWith("https://")) {
                                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "javaServerUrl", urlStr);

                                    }
                                }
                            }
                            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageList = result.getPackageList();
                            if (packageList != null && packageList.size() > 0) {
                                //升级包信息列表
                                BaseUrlRsp.ResultBean.PackageInfoBean packageInfoBean = packageList.get(0);
                                // A version number above the fixed value 10701 counts as newer and
                                // shows the prompt with that package's force flag, download
                                // address and size.
                                if (packageInfoBean.getVersion() > 10701) {
                                    //有新版本
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialogUpdateApp(packageInfoBean.isForce(), packageInfoBean.getDownloadUrl(), packageInfoBean.getSize());
                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * The dialog is built once and then reused, so its message, buttons and cancelable state come
     * from the first call's isForce and downloadUrl.
     */
    protected void showDialogUpdateApp(boolean isForce, final String downloadUrl, final int fileLength) {
        if (updateAppDialog == null) {
            updateAppDialog = new RobotDialog(this)
                    .builder();
            updateAppDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_has_new_version))
                    .setCancelable(!isForce);
            updateAppDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no download address the OK button does nothing and the dialog stays
                    // open.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        return;
                    }
                    new DownloadUtils().downloadApk(ActivityDeviceList.this, downloadUrl, fileLength);
                }
            });
            // A forced update gets no cancel button and cannot be cancelled, so the only way out
            // is the download.
            if (!isForce) {
                updateAppDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAppDialog.dismiss();
                    }
                });
            }

        }
        // Prevents showing the same dialog twice when several checks answer.
        if (!updateAppDialog.isShowing()) {
            updateAppDialog.show();
        }
    }

    /**
     * Built lazily by showDialogUpdateApp and reused for the life of the activity.
     */
    private RobotDialog updateAppDialog;

    /**
     * 显示删除设备吗dialog
     */
    private void showDeleteDeviceDialog() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_delete_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the id being deleted in the list kept by NativeCallerImpl before
                        // the request is sent.
                        NativeCallerImpl.getInstance().getListParams().add("" + AppCache.did);
                        // The loading dialog stays up until onResponse receives CMD_DELETE_DEVICE.
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().deleteDevice(AppCache.did);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showUpgradeAppDialog() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_upgrade_app))
                .setPositiveButton(getString(R.string.ok), view -> {
                    startUpdateAppActivity();
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showUpgradeRobotDialog() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_upgrade_robot))
                .setPositiveButton(getString(R.string.ok), view -> {
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 获取设备列表
     */
    private void getDeviceList(Context context) {
        LogUtils.i(TAG, "getDeviceList");
        getDeviceListJava();
    }

    /**
     * Picks the picture for each page from the device type; several types share a drawable, such
     * as 4 and 9 or 3 and 12, and any unlisted type gets the default picture.
     */
    private void setDeviceImage(DeviceInfo deviceInfo) {
        switch (deviceInfo.getDeviceType()) {
            case 11: //THV
                deviceInfo.setImageRes(R.drawable.device_200v);
                break;
            case 13://thg
                deviceInfo.setImageRes(R.drawable.device_200gd);
                break;
            case 16: //GD vi
                deviceInfo.setImageRes(R.drawable.device_200vd);
                break;
            case 17: // gd02
                deviceInfo.setImageRes(R.drawable.device_200gd2);
                break;
            case 15://TBP
                deviceInfo.setImageRes(R.drawable.device_260);
                break;
            case 4: //THT
                deviceInfo.setImageRes(R.drawable.device_200s);
                break;
            case 10: //THG
                deviceInfo.setImageRes(R.drawable.device_200g);
                break;
            case 9: //THA
                deviceInfo.setImageRes(R.drawable.device_200s);
                break;
            case 3: //THA2
            case 12:
                deviceInfo.setImageRes(R.drawable.device_200a);
                break;
            case 21: //THVPlus
                deviceInfo.setImageRes(R.drawable.device_300v);
                break;
            case 23: //THU Plus
                deviceInfo.setImageRes(R.drawable.device_300s);
                break;
            case 20: //THT Plus
                deviceInfo.setImageRes(R.drawable.device_300);
                break;
            case 24: //THHV_LDS
                deviceInfo.setImageRes(R.drawable.device_350);
                break;
            case 30: //THHV_VSLAM
                deviceInfo.setImageRes(R.drawable.device_400);
                break;
            default:
                deviceInfo.setImageRes(R.drawable.device_list_default);
                break;
        }

    }

    /**
     * An empty list shows the add screen with the help icon; otherwise the pager, the add icon and
     * the page dots are shown and the pages redrawn.
     */
    private void updateView() {
        if (mDeviceList.size() <= 0) {
            mTitleText.setText(getString(R.string.device_add));
            mNoneLayout.setVisibility(View.VISIBLE);
            mHelpImage.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.GONE);
            mAddImage.setVisibility(View.GONE);
        } else {
            mTitleText.setText(getString(R.string.device_list));
            mNoneLayout.setVisibility(View.GONE);
            mHelpImage.setVisibility(View.GONE);
            mListLayout.setVisibility(View.VISIBLE);
            mAddImage.setVisibility(View.VISIBLE);
            updatePointLayout();
            mDevicePageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新底部点的个数与当前设备对应点的位置
     */
    public void updatePointLayout() {
        // The dots are rebuilt from scratch on each call, and with fewer than two devices the row
        // stays empty.
        mPointLayout.removeAllViews();
        int num = mDeviceList.size();

        if (num < 2) {
            return;
        }

        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(this);
            int dimenSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int marginSize = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams imageParams;
            // The dot whose device id equals AppCache.did is drawn selected. For example, with
            // three devices and did equal to the second one's id, the middle dot is highlighted.
            if (AppCache.did == mDeviceList.get(i).getRobotId()) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(dimenSize, dimenSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_selected);
                imageParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dimenSize, dimenSize));
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(dimenSize, dimenSize));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
                imageParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dimenSize, dimenSize));
            }
            imageParams.leftMargin = marginSize;
            imageParams.rightMargin = marginSize;
            // The LinearLayout keeps the params passed here, not the ones set on the view above;
            // these add the same margin on both sides of each dot.
            mPointLayout.addView(imageView, imageParams);
        }
    }

    /**
     * Builds a fresh cancelable prompt on each call; it is used for the update message whose arg1
     * is not 1.
     */
    private void showDialogUpdateApp() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_has_new_version))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startUpdateAppActivity();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Non-cancelable prompt with no cancel button; it is shown on resume while the stored is_force
     * value is 1.
     */
    private void showDialogUpdateAppForce() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_has_new_version))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startUpdateAppActivity();
                    }
                }, false)
                .show();
    }

    @Override
    public void startLoginActivity() {
        // Clears the stored user and the native user info before going to login, so the next start
        // does not sign in again.
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        NativeCaller.SetUserInfo(0, "");
        Intent mIntent = new Intent(mContext, LoginAct.class);
        // CLEAR_TOP together with finish keeps the user from coming back to this list after
        // logging out.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the launcher instead of closing the activity, so this list stays the app's
        // root.
        try {
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(mHomeIntent);
        } catch (Exception e) {
            // A device with no home activity would throw here; the error is only logged.
            LogUtils.e(TAG, "startActivity CATEGORY_HOME", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.i(TAG, "onActivityResult -> requestCode : " + requestCode + ", resultCode : " + resultCode);
        // RESULT_OK from the menu rebuilds the whole screen; result code 1 logs the user out.
        if (resultCode == RESULT_OK) {
            this.recreate();
        } else if (resultCode == 1) {
            startLoginActivity();
        }
    }

    @Override
    public void onResponse(int reqId, int ret, String response) {
        super.onResponse(reqId, ret, response);
        switch (reqId) {
            case MasterRequest.CMD_GET_DEVICE_LIST:
                getDeviceListResponseJava(ret, response);
                break;

            // Close the loading dialog first; on success the list is fetched again so the deleted
            // device disappears, otherwise a toast reports the failure.
            case MasterRequest.CMD_DELETE_DEVICE: {
                dismissLoadingDialog();
                runOnUiThread(() -> {
                    if (ret == 0) {
                        getDeviceList(this);
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
                    }
                });
            }
            break;

            case MasterRequest.CMD_SET_DEVICE_DEAUFLT:
                // Marks the chosen device as default in the list once the server confirms it.
                setDeviceDefaultResponseJava(ret, response);
                break;
            case MasterRequest.CMD_GET_USER_SHARE_DEVICE:
                // Shared-device results may trigger an invitation prompt.
                refreshShareDevicesData(ret, response);
                break;
            default:
                break;

        }
    }

    @Override
    public void onPushMessage(String type, String msg) {
        super.onPushMessage(type, msg);
    }

    @Override
    public void getDeviceListJava() {
        // Uses the stored login token; the answer arrives in onResponse as CMD_GET_DEVICE_LIST.
        String token = SharedPrefUtil.getFromCache(this, "user_info", "token");
        RobotApplication.getMasterCaller().GetDeviceList(token);
    }

    @Override
    public void getDeviceListResponseJava(int ret, String response) {
        // All list changes run on the UI thread because mDeviceList is also read by the adapter
        // and the page listener there.
        runOnUiThread(() -> {
            if (ret == 0) {
                Gson gson = new Gson();
                DeviceInfoList deviceInfos = gson.fromJson(response, DeviceInfoList.class);
                List<DeviceInfo> infoList = deviceInfos.getResult();
                mDeviceList.clear();
                for (DeviceInfo deviceInfo : infoList) {
                    // Entries without a positive robot id are skipped.
                    if (deviceInfo.getRobotId() <= 0)
                        continue;

                    // Version and status are parsed before filtering because the filter reads the
                    // parsed version info.
                    deviceInfo.parseVersion();
                    deviceInfo.parseDeviceStatus();
                    // A device is kept only if it has version info, its first controller version
                    // is not an old OTA version, and its mode type is supported; all others are
                    // left out of the list and the cache.
                    if (deviceInfo.getVersionsInfo() != null && deviceInfo.getVersionsInfo().size() > 0) {
                        boolean isOldOTAVersion = VersionUtil.isOldOTAVersion(deviceInfo.getVersionsInfo().get(0).getCtrlVersion());
                        if (!isOldOTAVersion && VersionUtil.containSupportVersion(deviceInfo.getModeType())) {
                            mDeviceList.add(deviceInfo);
                        }
                    }
                }
                // The filtered list is written to the per-user cache even when empty, so the next
                // loadCacheDeviceList takes its no-device branch.
                int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                if (userId != -1) {
                    SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + userId);
                }
                /** 设备列表为空 */
                if (mDeviceList == null || mDeviceList.size() == 0) {
                    mDevicePageAdapter.notifyDataSetChanged();
                    updateView();
                    // With no devices, updateDeviceListJava is not called; a pending timeout means
                    // loadCacheDeviceList opened a loading dialog, which is closed here early.
                    isNoDevice = true;
                    if (mHandler.hasMessages(MSG_TIME_OUT)) {
                        dismissLoadingDialog();
                        mHandler.removeMessages(MSG_TIME_OUT);
                    }
                    return;
                }
                isNoDevice = false;
                updateDeviceListJava(mDeviceList);
                dismissLoadingDialog();
            } else {
                // A nonzero ret (e.g. an expired token, which BaseActivity answers with the
                // kick-out note) closes the loading dialog; the refresh text asks again.
                dismissLoadingDialog();
            }
        });

    }

    private void updateDeviceListJava(List<DeviceInfo> deviceList) {
        String newType = null;
        /** 是否已有默认设备 */
        int index = 0;
        if (deviceList != null && deviceList.size() > 0) {
            // Loops over mDeviceList, which is the list passed in on both call paths.
            for (DeviceInfo deviceInfo : mDeviceList) {
                // A new-device note needs both the serial (case-insensitive) and the robot id from
                // the intent to match; if several devices match, the last one's type is used.
                if (!TextUtils.isEmpty(deviceSN) && robotID > 0 && deviceInfo.getSn().equalsIgnoreCase(deviceSN) && robotID == deviceInfo.getRobotId()) {
                    newType = deviceInfo.getDeviceTypeStr();
                }
                setDeviceImage(deviceInfo);
                /** 设置默认设备 */
                if (deviceInfo.isDefault()) {
                    /** 当前默认设备信息赋值 */
                    setCurrentDeviceJava(deviceInfo);
                    // Any default device sets the flag; if several are marked default,
                    // setCurrentDeviceJava ends with the last of them.
                    index = 1;
                }
            }

            /** 没有默认设备，则将第一个作为默认设备 */
            if (index == 0) {
                // With no default from the server, the first device is marked default here and
                // made current; this is not sent to the server at this point.
                DeviceInfo deviceInfo = mDeviceList.get(0);
                deviceInfo.setDefault(true);
                setCurrentDeviceJava(deviceInfo);
            }
        }

        updateView();
        mDevicePageAdapter.updateViewList();
        // Setting the adapter again rebuilds every page; the loop below then jumps, without
        // animation, to the first default device.
        mDeviceViewPage.setAdapter(mDevicePageAdapter);
        for (int i = 0; i < mDeviceList.size(); i++) {
            /* 设置到默认设备选中状态 */
            DeviceInfo deviceInfo = mDeviceList.get(i);
            if (deviceInfo.isDefault()) {
                mDeviceViewPage.setCurrentItem(i, false);
                break;
            }
        }
        if (!TextUtils.isEmpty(newType)) {
            // The note is shown after the pager is ready so it appears over the final list.
            showDeviceAddNewDialog(newType);
        }
    }

    @Override
    public void setDeviceDefaultResponseJava(int ret, String response) {
        Log.i(TAG, "setDeviceDefaultResponseJava: code :" + ret + " , " + response);
        try {
            if (ret == 0) {
                JSONObject mJsonObject = new JSONObject(response);
                // The cast fails if "result" is not a Boolean; the exception is caught and logged
                // below.
                boolean isSetDfult = (Boolean) mJsonObject.get("result");
                if (isSetDfult) {
                    updateDefaultDevice();
                } else {
                    // A false result returns before the dismiss below, so a loading dialog, if one
                    // is showing, stays up.
                    return;
                }
            }

            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "setDeviceDefaultResponseJava:--->>. " + e);
        }
    }

    /**
     * 更新默认设备，并刷新界面
     */
    private void updateDefaultDevice() {
        // Every device whose id equals AppCache.did becomes default and all others are cleared;
        // this runs on the UI thread because the answer may arrive on another thread.
        runOnUiThread(() -> {
            for (int i = 0; i < mDeviceList.size(); i++) {
                DeviceInfo deviceInfo = mDeviceList.get(i);
                if (AppCache.did == deviceInfo.getRobotId()) {
                    deviceInfo.setDefault(true);
                } else {
                    deviceInfo.setDefault(false);
                }
            }
            mDevicePageAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 请求分享设备列表
     */
    private void requestShareDevicesList() {
        // The share request is started on a new thread so it does not run on the main thread; its
        // answer arrives in onResponse as CMD_GET_USER_SHARE_DEVICE.
        new Thread(() -> {
            RobotApplication.getMasterRequest().getShareDevice();
        }).start();

    }

    /**
     * 处理分享设备列表数据
     */
    private void refreshShareDevicesData(int ret, String response) {
        if (ret == 0) {
            Gson gson = new Gson();
            ShareDevListBean bean = gson.fromJson(response, ShareDevListBean.class);
            if (bean.getResult() == null) {
                return;
            }
            List<ShareDevListBean.ResultBean> result = bean.getResult();
            // The whole list is stored before any prompt is decided.
            setShareDevicesList(result);
            for (ShareDevListBean.ResultBean item : result) {
                // Only the first pending invitation (status 0) from someone other than this user
                // prompts, so at most one dialog opens. For example, if the user's own entry comes
                // first and another user's pending entry second, the second one triggers it.
                if ((AppCache.uid != item.getInviterId()) && (item.getStatus() == 0)) {
                    runOnUiThread(() -> new RobotDialogThree(this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.setting_share_devices_msg_todo))
                            .setPositiveButton(getString(R.string.ok), view -> {
                                Intent mIntent = new Intent(getApplicationContext(), ActShareDevices.class);
                                // DefaultFrag 1 opens the share screen on the page given by that
                                // index.
                                mIntent.putExtra("DefaultFrag", 1);
                                startActivity(mIntent);
                            })
                            .setNegativeButton(getString(R.string.cancel), null).show());
                    break;
                }
            }
        }
    }
}
