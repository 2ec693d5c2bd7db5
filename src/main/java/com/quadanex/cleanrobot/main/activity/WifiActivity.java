/*
 * Shows the name of the Wi-Fi network the phone is on, lets the user type a password for it, and
 * hands off to the device-adding screen. Each onResume calls getWifiName, which writes the name
 * into tvWiFiName. That TextView is the shared state: the password dialog and connectDevice both
 * read the network name back from its text. Network name and password are stored under the keys
 * "ssid" and "password" of the "appConfigue" cache.
 */
package com.quadanex.cleanrobot.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.dialog.RobotThemeDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

import java.util.List;

public class WifiActivity extends BaseActivity {

    /**
     * Holds the current network name; other code reads the name back from this view's text rather
     * than from a separate field.
     */
    private TextView tvWiFiName;
    private String psdStr;

    private String sLocalIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);

        tvWiFiName = findViewById(R.id.tv_current_wifi_name);

        ConstraintLayout clWifiCurrent = findViewById(R.id.cl_wifi_current);
        // Tapping the current-network row opens a dialog that the user cannot dismiss by tapping
        // outside it. It is titled with the shown name and pre-filled with AppCache.alia. The
        // positive button saves the shown name and the typed text as "ssid" and "password".
        clWifiCurrent.setOnClickListener(v -> {
            RobotThemeDialog dialog = new RobotThemeDialog(this, false).builder();
            dialog.setTitle(tvWiFiName.getText().toString()).setEditText(AppCache.alia).setEditTextHint(getString(R.string.login_password_hint))
                    .setPositiveButton("", v12 -> {
                        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "ssid", tvWiFiName.getText().toString());
                        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "password", dialog.getEditText());
                    })
                    .setNegativeButton("", null);
            dialog.setCancelable(false);
            dialog.show();
        });

        findViewById(R.id.btn_wifi_next).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ActDevicesAdd.class);
            intent.putExtra("isBleCont", true);
            startActivity(intent);
            // Finishing removes this screen, so pressing back on the device-adding screen does not
            // return here.
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name is read again on every resume, so a network change made while the screen was
        // hidden, for example in system settings, shows up on return.
        getWifiName();
    }

    private void connectDevice(int deviceType) {
        String sSsid = tvWiFiName.getText().toString();
        // An empty network name stops here, before anything is saved.
        if (TextUtils.isEmpty(sSsid)) {
            return;
        }
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "ssid", sSsid);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "password", psdStr);
        Intent intent = new Intent(this, ActivityDeviceConnect.class);
        intent.putExtra("ssid", sSsid);
        intent.putExtra("password", psdStr);
        intent.putExtra("sLocalIp", sLocalIp);
        intent.putExtra("connect_device_type", deviceType);
        // The intent carries the network name, password, local IP, the device type passed in and a
        // fixed connect_mode of 0.
        intent.putExtra("connect_mode", 0);
    }

    private void getWifiName() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        String currentWiFiName;
        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
            String SSID;
            // getSSID returns the name wrapped in double quotes when it is readable text, so the
            // quotes are stripped; "\"Home\"" becomes Home.
            SSID = info.getSSID().replace("\"", "");
            int networkId = info.getNetworkId();

            // Without fine location permission the method returns before setText, so the row keeps
            // whatever name it showed before.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Look up the SSID from the configured network matching the current network id
            List<WifiConfiguration> configuredNetWorks = wm.getConfiguredNetworks();
            // If no configured network has the current network id, or the list is null, the
            // quote-stripped name from the connection info is kept.
            if (configuredNetWorks != null) {
                for (WifiConfiguration wifi : configuredNetWorks) {
                    if (wifi.networkId == networkId) {
                        SSID = wifi.SSID.replace("\"", "");
                        break;
                    }
                }
            }
            currentWiFiName = SSID;
        } else {
            String ssid = info.getSSID();
            currentWiFiName = ssid.replace("\"", "");
        }
        tvWiFiName.setText(currentWiFiName);
    }

    @Override
    public void onClick(View v) {

    }

    private boolean isWifiOpen() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when there is an active network and it is Wi-Fi; no active network gives
        // false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
