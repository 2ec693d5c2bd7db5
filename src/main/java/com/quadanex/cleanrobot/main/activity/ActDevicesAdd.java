/*
 * Finds nearby Bluetooth LE devices for adding a robot. On resume it runs a one-time setup chain.
 * Bluetooth must be on, or a dialog asks to enable it and waits for the adapter broadcast. Runtime
 * permissions are checked next, then GPS. Once fine location is granted and GPS is on, nearby
 * Wi-Fi SSIDs are collected, the scan rule is set, and a scan fills a horizontal device list, and
 * tapping a device opens a Wi-Fi dialog with those SSIDs. A connected device is kept in
 * mBleDevice, and a weakly referencing handler runs indicate, write and read calls on it when it
 * receives matching message codes.
 */
package com.quadanex.cleanrobot.main.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.RobotThemeDialog;
import com.quadanex.cleanrobot.dialog.RobotWiFiDialog;
import com.quadanex.cleanrobot.main.adapter.ScanDevicesAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ActDevicesAdd extends BaseActivity implements ScanDevicesAdp.OnItemClickListener {

    private RecyclerView rvScan;
    private ScanDevicesAdp scanAdapter;
    private ImageView ivScan;
    private TextView tvScan;

    /**
     * Backing list of the adapter; startScan clears it together with the adapter's own data.
     */
    private List<BleDevice> scanBleList;
    /**
     * SSIDs offered in the Wi-Fi dialog, filled by getWiFiList.
     */
    private List<String> wifiList;
    /**
     * Set only in onConnectSuccess; onResume uses it to choose between a fresh scan and a
     * reconnect.
     */
    private BleDevice mBleDevice;

    private String uuIdService;//蓝牙service的uuid
    private String uuIdChara;//蓝牙Characteristic的uuid
    private String wifiSSId; //手机WiFi SSID
    private String wifiPsd;
    private boolean isPermissionChecked;//权限检查已开始
    private BroadcastReceiver bleOnReceiver;//等待蓝牙打开

    /**
     * A weakHandler instance; any messages still queued on it are removed in onDestroy.
     */
    private Handler mHandler;

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    /**
     * Message codes handled by weakHandler, each mapped to one BLE operation on mBleDevice.
     */
    private static final int BLE_INDICATE = 1;
    private static final int BLE_INDICATE_STOP = 2;
    private static final int BLE_WRITE = 3;
    private static final int BLE_READ = 4;

    private static final String UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR = "00010203-0405-0607-0809-0A0B0C0D2B10";
    private static final String UUID_CLIENT_SERVICE_CONFIG_DESCRIPTOR = "00010203-0405-0607-0809-0A0B0C0D1910";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_add);

        ImageView ivBack = findViewById(R.id.iv_back_act_add);
        ivScan = findViewById(R.id.iv_loading_act_add);
        tvScan = findViewById(R.id.tv_scan_loading);
        // The spinner starts before any scan; onScanStarted restarts it and onScanFinished stops
        // it.
        startRotateAnimation(ivScan);
        rvScan = findViewById(R.id.rv_scan_devices);

        ivBack.setOnClickListener(v -> onBackPressed());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.HORIZONTAL, false);
        rvScan.setLayoutManager(layoutManager);

        scanBleList = new ArrayList<>();
        wifiList = new ArrayList<>();
        scanAdapter = new ScanDevicesAdp(getApplicationContext(), scanBleList);
        rvScan.setAdapter(scanAdapter);
        scanAdapter.setOnItemClickListener(this);

        mHandler = new weakHandler(this);
        // The delay is 6000 * 10 = 60000 ms, one minute.
        mHandler.sendMessageDelayed(Message.obtain(), 6000 * 10);
        //蓝牙相关配置修改
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When started with "isBleCont", the saved Wi-Fi credentials are loaded. With no device
        // connected yet, the permission and scan flow runs as without the flag; otherwise a
        // connection is attempted only if mBleDevice is not already connected.
        if (getIntent().getBooleanExtra("isBleCont", false)) {
            wifiSSId = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "ssid");
            wifiPsd = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "password");
            if (mBleDevice == null) {
                checkPermissions();
            } else if (!BleManager.getInstance().isConnected(mBleDevice)) {
                BleManager.getInstance().cancelScan();
                connectBle(mBleDevice);
            }
        } else {
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending handler messages so none of them run against a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        // Set only while waiting for Bluetooth to turn on. The receiver unregisters itself and
        // clears the field on STATE_ON, so this covers leaving the screen before that happens.
        if (bleOnReceiver != null)
            unregisterReceiver(bleOnReceiver);
        super.onDestroy();
        // Disconnects every device before releasing BleManager; onCreate calls init again the next
        // time this screen opens.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Static, and holding only a weak reference, so queued messages do not keep a finished
     * activity alive; once the activity is collected, messages are ignored.
     */
    private static class weakHandler extends Handler {
        private final WeakReference<ActDevicesAdd> weakAct;

        weakHandler(ActDevicesAdd activity) {
            weakAct = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (weakAct.get() == null) {
                return;
            }
            switch (msg.what) {
                case BLE_INDICATE:
                    weakAct.get().getBleIndicate();
                    break;
                case BLE_INDICATE_STOP:
                    // Stops indications on the same service and characteristic that getBleIndicate
                    // subscribed to.
                    BleManager.getInstance().stopIndicate(weakAct.get().mBleDevice,
                            weakAct.get().uuIdService, weakAct.get().uuIdChara);
                    break;
                case BLE_WRITE:
                    weakAct.get().setBleWrite();
                    break;
                case BLE_READ:
                    weakAct.get().getBleRead();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    //开始扫描
    private void startScan() {
        // Both the backing list and the adapter's data are cleared, so a rescan starts from an
        // empty row.
        scanBleList.clear();
        scanAdapter.delAllData();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                startRotateAnimation(ivScan);
                tvScan.setText(getString(R.string.scan_devices_auto));
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Devices that advertise no name are left out. Each new device goes in at position
                // 0, and the row scrolls back to the start so the newest one stays visible.
                if (bleDevice.getName() != null) {
                    scanAdapter.addData(0, bleDevice);
                    rvScan.scrollToPosition(0);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // Ends the endless spin; with the rule from setScanRule, the scan finishes after
                // 10000 ms.
                ivScan.clearAnimation();
                tvScan.setText(getString(R.string.scan_devices_done));
            }
        });
    }

    //连接蓝牙
    private void connectBle(BleDevice bleDevice) {
        // Called only from onResume, when the screen was opened with "isBleCont" and mBleDevice is
        // not connected.
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Replaces mBleDevice with the device reported by the library; later handler
                // operations use it.
                mBleDevice = bleDevice;
                for (BluetoothGattService service : gatt.getServices()) {
                    service.getUuid();
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        characteristic.getUuid();
                    }
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
    }

    //连接wifi设置弹窗
    @Override
    public void onItemClick(BleDevice bleDevice, int position) {
        // The dialog lists the SSIDs gathered so far, and wifiList stays empty until the location
        // and GPS checks have passed.
        RobotWiFiDialog robotWiFiDialog = new RobotWiFiDialog(ActDevicesAdd.this,
                wifiList).builder();
        robotWiFiDialog.setOnItemClickListener((ssid, psd) -> {

        });
        robotWiFiDialog.show();
    }

    private void getWiFiList() {
        NetworkUtil networkUtil = new NetworkUtil(mContext);
        List<ScanResult> scanResultList = networkUtil.getScanResults();
        // SSIDs are appended without clearing wifiList, so each call adds the current results
        // again, for example once at scan start and again after a return from location settings.
        // Networks with an empty SSID are skipped.
        for (ScanResult result : scanResultList) {
            if (!TextUtils.isEmpty(result.SSID))
                wifiList.add(result.SSID);
        }
    }

    //检查权限
    private void checkPermissions() {
        // Runs once: returning from the permission dialog or the location settings resumes the
        // screen, and the flow goes on in onRequestPermissionsResult or onActivityResult instead.
        if (isPermissionChecked)
            return;
        // Set before any dialog is shown, so resumes caused by the dialogs below do not restart
        // the chain.
        isPermissionChecked = true;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If Bluetooth is off, the user must enable it or the screen closes. The adapter turns on
        // asynchronously, so the permission check continues once it reports STATE_ON.
        if (!mBluetoothAdapter.isEnabled()) {
            // Declining closes the screen, because the scan cannot run without Bluetooth.
            RobotThemeDialog openBleDialog = new RobotThemeDialog(ActDevicesAdd.this,
                    true).builder();
            openBleDialog.setTitle(getString(R.string.note));
            openBleDialog.setMessage("请打开蓝牙");
            openBleDialog.setNegativeButton("",
                    v -> finish());
            openBleDialog.setPositiveButton("",
                    v -> {
                        bleOnReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Other states, such as STATE_TURNING_ON, are ignored. On the
                                // first STATE_ON the receiver removes itself, so the chain goes on
                                // only once.
                                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                                    unregisterReceiver(this);
                                    bleOnReceiver = null;
                                    checkGPSPermissions();
                                }
                            }
                        };
                        registerReceiver(bleOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                        // The outcome arrives through the broadcast registered above, not from
                        // this call.
                        BleManager.getInstance().enableBluetooth();
                    });
            openBleDialog.show();
        } else {
            checkGPSPermissions();
        }
    }

    private void checkGPSPermissions() {
        // Each permission already granted goes straight to onPermissionGranted. The missing ones
        // are requested in one dialog, whose answers arrive in onRequestPermissionsResult. For
        // example, if only the two storage permissions are missing, fine location is handled here
        // at once and the dialog asks for the other two.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.KILL_BACKGROUND_PROCESSES};
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    private void onPermissionGranted(String permission) {
        // Only ACCESS_FINE_LOCATION starts anything; every other name falls through with no
        // action.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // From API 23 on, the GPS provider must be on before Wi-Fi collection and scanning
                // start here; below API 23 the check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()) {
                    RobotThemeDialog openGPSDialog = new RobotThemeDialog(ActDevicesAdd.this,
                            true).builder();
                    openGPSDialog.setTitle(getString(R.string.note));
                    openGPSDialog.setMessage(getString(R.string.device_enable_gps));
                    openGPSDialog.setNegativeButton("",
                            v -> finish());
                    // The settings screen returns through onActivityResult with
                    // REQUEST_CODE_OPEN_GPS.
                    openGPSDialog.setPositiveButton("",
                            v -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_OPEN_GPS))
                            .show();
                } else {
                    // The Wi-Fi list comes first, then the rule, then the scan, so the rule is in
                    // place before scanning begins.
                    getWiFiList();
                    setScanRule();
                    startScan();
                }
                break;
        }
    }

    private void setScanRule() {
        String[] uuids;
        String str_uuid = "";
        UUID[] serviceUuids = null;
        // A comma-separated list becomes service UUIDs, and any entry without exactly five
        // dash-separated parts is stored as null. When the string is empty, serviceUuids stays
        // null.
        if (!TextUtils.isEmpty(str_uuid)) {
            uuids = str_uuid.split(",");
            serviceUuids = new UUID[uuids.length];
            for (int i = 0; i < uuids.length; i++) {
                String name = uuids[i];
                String[] components = name.split("-");
                if (components.length != 5) {
                    serviceUuids[i] = null;
                } else {
                    serviceUuids[i] = UUID.fromString(uuids[i]);
                }
            }
        }

        String[] names = null;
        String str_name = "";

        if (!TextUtils.isEmpty(str_name)) {
            names = str_name.split(",");
        }

        String mac = "";

        // TextUtils.isEmpty("") is true, so autoConnect is passed as true.
        boolean isAutoConnect = TextUtils.isEmpty("");

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备
                .setDeviceName(true, names)   // 只扫描指定广播名的设备
                .setDeviceMac(mac)                  // 只扫描指定mac的设备
                .setAutoConnect(isAutoConnect)      // 连接时的autoConnect参数
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off, so the enable-GPS dialog is shown.
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request returns empty arrays and is ignored. Denied entries are skipped with
        // no new prompt, so denying fine location leaves the screen without a scan.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from location settings, the Wi-Fi list is collected and the scan starts
        // only if GPS is now on; with GPS still off, the location prompt shows again.
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            if (checkGPSIsOpen()) {
                getWiFiList();
                setScanRule();
                startScan();
            } else {
                onPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    private void startRotateAnimation(ImageView ivScan) {
        // One full turn about the view's own centre every 2000 ms at constant speed, repeating
        // until clearAnimation is called.
        Animation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        ivScan.startAnimation(rotateAnimation);
    }

    private void getBleRSsi() {
        BleManager.getInstance().readRssi(mBleDevice, new BleRssiCallback() {

            @Override
            public void onRssiFailure(BleException exception) {
            }

            @Override
            public void onRssiSuccess(int rssi) {
            }
        });
    }

    /**
     * Run by the handler on BLE_INDICATE and undone on BLE_INDICATE_STOP, both on uuIdService and
     * uuIdChara of mBleDevice.
     */
    private void getBleIndicate() {
        BleManager.getInstance().indicate(mBleDevice,
                uuIdService,
                uuIdChara,
                new BleIndicateCallback() {
                    @Override
                    public void onIndicateSuccess() {
                    }

                    @Override
                    public void onIndicateFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                    }
                });
    }

    /**
     * Run by the handler on BLE_WRITE, against the same device, service and characteristic.
     */
    private void setBleWrite() {
        byte[] data = new byte[1024];

        BleManager.getInstance().write(
                mBleDevice,
                uuIdService,
                uuIdChara,
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
    }

    /**
     * Run by the handler on BLE_READ.
     */
    private void getBleRead() {
        BleManager.getInstance().read(
                mBleDevice,
                uuIdService,
                uuIdChara,
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                    }
                });
    }
}
