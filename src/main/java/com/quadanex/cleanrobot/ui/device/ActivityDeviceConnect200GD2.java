/*
 * Connects a 200GD2 robot over Bluetooth LE and binds it to the user's account in two on-screen
 * steps. onCreate builds a WifiDataBean from the ssid and password extras plus host, id, uid, port
 * and a random key, and onResume starts a scan through DeviceConnectPresenter. The presenter
 * reports back through the DeviceConnectViewImp callbacks. One device found is connected directly,
 * several open a picker, and a connected device is sent the bean as JSON. When the device replies,
 * the screen moves to step 2 and asks the server for the bind result by key; on success it makes
 * the robot the default device and opens ActivityHomeGD.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.BindDeviceResult;
import com.quadanex.cleanrobot.bean.WifiDataBean;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.presenter.DeviceConnectPresenter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.DeviceConnectViewImp;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityDeviceConnect200GD2 extends BaseActivity implements DeviceConnectViewImp {

    private ImageView imStep1;
    private TextView txtStep1;
    private ProgressBar pbStep1;
    private ImageView imStep2;
    private TextView txtStep2;
    private ProgressBar pbStep2;
    private ImageView imDeviceConnect;
    private WifiListDialog mWifiListDialog;
    private WifiDataBean wifiDataBean;

    private DeviceConnectPresenter presenter;

    @Override
    public void onClick(View v) {

    }

    /**
     * 1 while scanning and connecting over BLE, 2 once the device has replied; onResume restarts
     * scanning only in step 1.
     */
    private int currentStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect200_g_d2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        imStep1 = findViewById(R.id.im_step1);
        txtStep1 = findViewById(R.id.txt_step1);
        pbStep1 = findViewById(R.id.pb_in_step1);
        imStep2 = findViewById(R.id.im_step2);
        txtStep2 = findViewById(R.id.txt_step2);
        pbStep2 = findViewById(R.id.pb_in_step2);

        imDeviceConnect = findViewById(R.id.im_device_connect);
        // The cached server URL is used only to work out the host sent to the device, while HTTP
        // is set up against Constants.HTTP_SERVER_URL.
        String url = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        HttpMgr.getInstance().initHttp(Constants.HTTP_SERVER_URL);
        presenter = new DeviceConnectPresenter(this);
        // BLE is set up here so that the startScan call in onResume can run.
        presenter.initBle();

        String ssid = getIntent().getStringExtra("ssid");
        String pwd = getIntent().getStringExtra("password");
        wifiDataBean = new WifiDataBean();
        wifiDataBean.setSsid(ssid);
        wifiDataBean.setPwd(pwd);

        // Falls back to the raw cached value if it is not a valid URL
        String host = url;
        try {
            // getHost drops scheme, port and path and keeps only the host name.
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d("GD2Connect",host);
        wifiDataBean.setHost(host);
        // The id is the current Unix time in seconds.
        wifiDataBean.setId(System.currentTimeMillis() / 1000);
        wifiDataBean.setUid(AppCache.uid);
        wifiDataBean.setPort(8005);

        // The same 4-character key is sent to the device, used to look up the bind result and
        // handed to the home screen as bind_key, so it must not change during the flow.
        wifiDataBean.setKey(presenter.getStringRandom(4));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Avoids starting a second scan on return to the screen, and any rescan once step 2 has
        // begun.
        if (!presenter.isScanning() && currentStep == 1) {
            presenter.startScan();
        }
    }

    @Override
    protected void onDestroy() {
        // Presenter teardown runs before the base class teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    private void showWifiListDialog() {
        // The dialog is built once and reused; later calls only refresh its list and show it if it
        // is hidden.
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, presenter.getDeviceNameList()).builder();
            mWifiListDialog.setPositiveButton((View v) -> {
                        presenter.startScan();

                    }).setNegativeButton(v -> {
                        finish();
                    }).setOnItemClickListener((parent, view, position, id) -> {
                        // The tapped position indexes presenter.getDeviceList(), so that list must
                        // keep the same order as the names given to the dialog.
                        presenter.connectDevice((BleDevice) presenter.getDeviceList().get(position));
                    });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }

    @Override
    public void onScanResult(List<BleDevice> deviceList) {
        // No device found closes the screen, exactly one is connected without asking, and more
        // than one opens the picker.
        if (deviceList.size() == 0) {
            finish();
        } else if (deviceList.size() == 1) {
            presenter.connectDevice(deviceList.get(0));
        } else {
            showWifiListDialog();
        }
    }

    @Override
    public void onMessageReceive(String message) {
        // The message content is not read, so any reply moves the flow to step 2.
        runOnUiThread(() -> {
            currentStep = 2;
            imStep1.setImageResource(R.drawable.connect_success);
            imStep1.setVisibility(View.VISIBLE);
            pbStep1.setVisibility(View.GONE);
            txtStep1.setTextColor(ContextCompat.getColor(this, R.color.text_black));

            imStep2.setVisibility(View.GONE);
            pbStep2.setVisibility(View.VISIBLE);
            txtStep2.setTextColor(ContextCompat.getColor(this, R.color.theme_color));

            imDeviceConnect.setImageResource(R.drawable.connect_step3);

            String token = SharedPrefUtil.getFromCache(ActivityDeviceConnect200GD2.this, "user_info", "token");
            // factoryId falls back to "1001" when nothing is cached.
            String factoryId = SharedPreferenceUtil.getFromCache(ActivityDeviceConnect200GD2.this, "cleanRobot", "factoryIdSF", "1001");
            presenter.getBindResult(token, factoryId, AppCache.uid, wifiDataBean.getKey());

            // BLE is dropped once the bind request has been started; the flow then waits for
            // bindSuccess or bindError.
            presenter.disconnectDevice();
        });
    }

    @Override
    public void onDeviceConnect() {
        // The whole bean is serialised with Gson, including the Wi-Fi password, and sent once the
        // BLE link is up.
        presenter.sendMessage(new Gson().toJson(wifiDataBean));
    }

    @Override
    public void onConnectFail() {
        finish();
    }

    @Override
    public void bindSuccess(BindDeviceResult.ResultData data) {
        // AppCache.did is set here and then read as the argument to SetDeviceDefault.
        AppCache.did = data.getRobotId();

        RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(ActivityDeviceConnect200GD2.this, "user_info", "token"));
        runOnUiThread(() -> {
            // The device type is fixed to DEVICE_TYPE_200GD2, and the product type is derived from
            // it before the home screen opens.
            AppCache.deviceType=ActivityConfigHelp.DEVICE_TYPE_200GD2;
            AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);

            Intent intent = new Intent(mContext, ActivityHomeGD.class);
            // CLEAR_TASK together with NEW_TASK clears the current task, so back does not return
            // to the setup screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            EventBus.getDefault().post(new LogMessage("up_load_message", 0));
            intent.putExtra("IsConfing", true);
            // Passes on the same key that was sent to the device and used for the bind lookup.
            intent.putExtra("bind_key", wifiDataBean.getKey());
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void bindError(String message) {
        // Shows the server's message, then closes the screen.
        RobotToast.getInstance(mContext).show(message);
        finish();
    }
}
