/*
 * Collects the phone's current Wi-Fi name and a password and passes them, with the phone's IP and
 * the mode and type it was started with, to a device-connect screen. Start-up requests storage and
 * location permissions and registers a connectivity receiver. Each resume checks Bluetooth (for
 * type 17) and location services, then fills in the SSID. Network changes switch the screen
 * between its connected and disconnected layouts and change the main button's label, and onClick
 * reads that label to decide whether to open Wi-Fi settings or call connectDevice. A denied
 * permission leads to the app-details settings screen, and returning from it repeats the
 * permission request.
 */
package com.quadanex.cleanrobot.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Receives network-type changes through the NetEvent callback, which is attached in setListeners
 * and detached in onDestroy.
 */
public class ActivityWifiConfig extends BaseActivity implements NetChangeBroadcast.NetEvent {

    private static final String TAG = "ActivityWifiConfig";
    /**
     * Always requested as a whole array. Index 0 is checked first in requestLocationPermission and
     * is the only entry whose denial onRequestPermissionsResult reacts to.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Used both for the runtime permission request and for launching the app-details settings
     * screen, so onRequestPermissionsResult and onActivityResult both match on it.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private TextView mSsidText;
    private EditText mPasswordEdit;
    private RelativeLayout mConnectLayout;
    private RelativeLayout mDisconnectLayout;
    private TextView mMoreText;
    private Button mButton;
    private NetChangeBroadcast mNetChangeBroadcast;
    private View fiveGSupport;
    /**
     * Raw int address from WifiInfo; sLocalIp is its dotted form and is passed on as the
     * "sLocalIp" extra, staying null if updateWifiInfo never got past its connection check.
     */
    private int mLocalIp;
    private String sLocalIp;
    /**
     * The three dialogs are kept in fields so repeated resumes reuse one instance, and their
     * isShowing checks stop the same prompt from stacking.
     */
    private RobotDialog gpsDialog;
    private RobotDialog dialogSSidError;
    private RobotDialog bleDialog;
    /**
     * Copied from the incoming intent and passed unchanged to the next screen; 0 when the extra is
     * absent.
     */
    private int mConnectMode = 0;
    /**
     * Decides whether Bluetooth must be on (type 17) and which connect screen connectDevice opens.
     */
    private int mDeviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_wifi_config);
        setTitleName(R.string.device_config_network);
        mConnectLayout = (RelativeLayout) findViewById(R.id.wifi_config_connect_layout);
        mDisconnectLayout = (RelativeLayout) findViewById(R.id.wifi_config_disconnect_layout);
        mSsidText = (TextView) findViewById(R.id.wifi_config_ssid_edit);
        mPasswordEdit = (EditText) findViewById(R.id.wifi_config_password_edit);
        mMoreText = (TextView) findViewById(R.id.wifi_config_more_text);
        fiveGSupport = findViewById(R.id.wifi_config_not_support_layout);
        mButton = (Button) findViewById(R.id.wifi_config_button);
        // INVISIBLE rather than GONE, so this notice keeps its space in the layout while hidden.
        fiveGSupport.setVisibility(View.INVISIBLE);

        requestLocationPermission();

        final Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 0);
            mDeviceType = intent.getIntExtra("connect_device_type", 0);
        }
    }

    /**
     * Only runs on API 23 and later. If write-storage is denied the whole array is requested;
     * otherwise the array is requested again when fine location is not granted, so a single
     * missing location grant also re-asks for every entry.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
                }
            }
        }
    }


    /**
     * The button label doubles as state: onClick compares it with the "next" string, so on any
     * non-Wi-Fi type it becomes the settings label and a tap opens Wi-Fi settings instead of
     * connecting.
     */
    @Override
    public void onNetChange(int netType) {
        LogUtils.i(TAG, "onNetChange netType : " + netType);
        if (netType != NetworkUtil.NETWORK_TYPE_WIFI) {
            mConnectLayout.setVisibility(View.INVISIBLE);
            mDisconnectLayout.setVisibility(View.VISIBLE);
            mButton.setText(getString(R.string.device_wifi_settings));
        } else {
            mConnectLayout.setVisibility(View.VISIBLE);
            mDisconnectLayout.setVisibility(View.GONE);
            mButton.setText(getString(R.string.next));
            updateWifiInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openGPSSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next activity.
        hideSoftInput(mPasswordEdit.getWindowToken());
    }

    @Override
    protected void setListeners() {
        // The receiver is registered here and removed only in onDestroy, so it lives for the whole
        // activity rather than just while it is in the foreground.
        mButton.setOnClickListener(this);
        mMoreText.setOnClickListener(this);
        registerNetworkReceiver();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; the event is always passed to super afterwards, so the
        // tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
                /*如果不是落在EditText区域，则需要关闭输入法*/
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_config_more_text:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.wifi_config_button:
                // For a password ending in a space, the positive button carries the cancel text
                // and returns focus to the field, while the negative one carries the confirm text
                // and connects anyway. Only a trailing space is checked.
                if(TextUtils.equals(getString(R.string.next), mButton.getText().toString())){
                    if(String.valueOf(mPasswordEdit.getText()).endsWith(" ")){
                        RobotDialog dialog = new RobotDialog(this).builder();
                        dialog.setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.config_network_spaces))
                                .setPositiveButton(getString(R.string.config_network_cancel), view -> {
                                    dialog.dismiss();
                                    // The 100 ms delay lets the dialog finish dismissing before
                                    // focus and the keyboard go back to the password field.
                                    new Handler().postDelayed(() -> {
                                        mPasswordEdit.setFocusableInTouchMode(true);
                                        mPasswordEdit.setFocusable(true);
                                        mPasswordEdit.requestFocus();
                                        showSoftInput(mPasswordEdit);
                                    }, 100);
                                })
                                .setNegativeButton(getString(R.string.config_network_confirm), view -> connectDevice(mDeviceType))
                                .show();
                    }else{
                        connectDevice(mDeviceType);
                    }
                }else{
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
        }
    }

    /**
     * The Bluetooth and location checks are independent, so both dialogs can appear together. The
     * SSID is read only when a location provider is on, because newer Android versions hide the
     * SSID from apps while location is off.
     */
    private void openGPSSettings() {
        if (mDeviceType == 17 && !checkBleEnable()) {
            showEnableBleDialog();
        }
        if (checkGPSEnabled()) {
            updateWifiInfo();
        } else {
            showEnableGPSDialog();
        }
    }

    /**
     * True when either the GPS or the network location provider is on; one is enough.
     */
    private boolean checkGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private boolean checkBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter.isEnabled();
    }

    /**
     * Not cancelable. "Go to set" opens location settings and cancel finishes the activity; if
     * location is still off on return, onResume shows this dialog again.
     */
    private void showEnableGPSDialog() {
        if (gpsDialog == null) {
            gpsDialog = new RobotDialog(this).builder();
        }
        if (gpsDialog.isShowing()) {
            return;
        }
        gpsDialog
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.device_go_to_set), view -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(getString(R.string.cancel), view -> finish())
                .show();
    }

    /**
     * OK asks BleManager to switch Bluetooth on; cancel finishes the activity.
     */
    private void showEnableBleDialog() {
        if (bleDialog == null) {
            bleDialog = new RobotDialog(this).builder();
        }
        if (bleDialog.isShowing()) {
            return;
        }
        bleDialog
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_ble))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), view -> BleManager.getInstance().enableBluetooth())
                .setNegativeButton(getString(R.string.cancel), view -> finish())
                .show();
    }

    /**
     * Any exception is logged and swallowed, leaving the SSID text and password field as they
     * were.
     */
    private void updateWifiInfo() {
        try {
            ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo netInfo = conManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Returns early when Wi-Fi is not connected, so the IP and SSID are only taken from an
            // active connection.
            if (!netInfo.isConnected()) {
                return;
            }
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            NetworkUtil networkUtil = new NetworkUtil(mContext);
            mLocalIp = info.getIpAddress();
            sLocalIp = networkUtil.intToIp(mLocalIp);
            // getSSID wraps the network name in double quotes, which are stripped here before
            // display and comparison.
            String ssid = info.getSSID().replace("\"", "");
            LogUtils.i(TAG, "config ssid = " + ssid
                    + " sLocalIp = " + sLocalIp);
            // The robot's own access point starts with this prefix; warn if the phone is connected to it
            String dfSsid = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "TAB-");
            LogUtils.i(TAG, "config dfSSid = " + dfSsid);
            // contains, not startsWith, so the prefix matches anywhere in the name; an empty
            // cached prefix disables the warning.
            if (!dfSsid.isEmpty()) {
                if (ssid.contains(dfSsid)) {
                    showSSidErrorTip();
                }
            }
            mSsidText.setText(ssid);
            String oraginalSSID = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "ssid");
            String oraginalPass = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "password");
            // The saved password is restored only when the saved SSID equals the current one, with
            // the cursor placed at its end; a different network clears the field.
            if (oraginalSSID == null || !oraginalSSID.equals(ssid)) {
                mPasswordEdit.setText("");
            } else {
                mPasswordEdit.setText(oraginalPass);
                mPasswordEdit.setSelection(oraginalPass.length());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "updateWifiInfo : ", e);
        }
    }

    /**
     * Returns silently on an empty SSID or password, and shows a toast when
     * CheckUtil.lengthInByte(1, 32, password) rejects it. Credentials are cached before leaving,
     * which lets updateWifiInfo restore the password later for the same SSID.
     */
    private void connectDevice(final int type) {
        String ssid = mSsidText.getText().toString();
        String password = mPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) return;
        if (!CheckUtil.lengthInByte(1, 32, password)) {
            RobotToast.getInstance(this).show(getString(R.string.device_not_support_wifi_length));
            return;
        }
        Intent intent;
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "ssid", ssid);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "password", password);
        // Types 17, 16 and 13 each have their own connect screen; every other type uses the common one.
        if (mDeviceType == 17) {
            // The target screen is chosen from mDeviceType while the extra below uses the
            // parameter; onClick always passes mDeviceType, so the two agree.
            intent = new Intent(this, ActivityDeviceConnect200GD2.class);
        } else if (mDeviceType == 13) {
            intent = new Intent(this, ActivityDeviceConnect200GD.class);
        } else if (mDeviceType == 16) {
            intent = new Intent(this, ActivityDeviceConnect200VD.class);
        } else {
            intent = new Intent(this, ActivityDeviceConnect.class);
        }
        // These extra keys are the contract with the connect screens, which read them by name.
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("sLocalIp", sLocalIp);
        intent.putExtra("connect_device_type", type);
        intent.putExtra("connect_mode", mConnectMode);
        startActivity(intent);
    }

    /**
     * Returns true when any run of characters in the pattern's Unicode range appears anywhere in
     * the string; an empty string returns false without compiling the pattern.
     */
    public static boolean isContainChina(String str) {
        if (str.isEmpty()) return false;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
        java.util.regex.Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * A new dialog is built on each call. OK opens this app's settings page and cancel finishes
     * the activity.
     */
    private void showPermissionDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_location_permission))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPermissionsActivity();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Shown when the phone is on a network whose name contains the robot's prefix; OK only
     * dismisses it, and the SSID is still filled in.
     */
    private void showSSidErrorTip() {
        if (dialogSSidError == null) {
            dialogSSidError = new RobotDialog(this).builder();
        }
        if (dialogSSidError.isShowing()) {
            return;
        }
        dialogSSidError
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.please_connect_router_wlan))
                .setPositiveButton(getString(R.string.dialog_ok), view -> dialogSSidError.dismiss())
                .show();
    }


    /**
     * Opens this app's details page via a "package" URI; the result arrives in onActivityResult
     * under the same request code, which then asks for the permissions again.
     */
    private void startPermissionsActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            LogUtils.e(TAG, "startPermissionsActivity Exception : " + e);
        }
    }

    /**
     * Reuses the existing receiver instance and re-attaches this activity as its listener before
     * registering for connectivity changes.
     */
    private void registerNetworkReceiver() {
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is cleared before unregistering, so a broadcast already in flight does
            // not reach the views.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; any return from the settings screen re-runs
        // requestLocationPermission.
        switch(requestCode){
            case PERMISSION_REQUEST_CODE://权限
                requestLocationPermission();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i(TAG, "onRequest -> requestCode : " + requestCode
                + ", permissions : " + Arrays.toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is examined, and only a denial of write-storage leads to
                // the settings dialog; a denied location grant alone shows nothing here.
                if (TextUtils.equals(permissions[0], PERMISSIONS[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        showPermissionDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver does not outlive the activity's
        // context.
        unregisterNetworkReceiver();
        super.onDestroy();
    }
}
