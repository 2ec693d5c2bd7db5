package com.quadanex.cleanrobot.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityWifiConfig;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The steps the device and provisioning tests share: the program's start up to the device list, dialogs and Wi-Fi. */
public abstract class DeviceFlows extends AppHost {

    /**
     * Used for every account in these tests, including those other tests register directly.
     */
    static final String PASSWORD = "secret12";

    /** A new account whose token the app stores, as after an earlier log-in. */
    protected String signedUpAs(String user) {
        agreementAccepted();
        signedIn(user, PASSWORD);
        return user;
    }

    /**
     * Starts the program (splash, token log-in) and returns the device list it opens once loaded.
     * Any further start of the list from the splash (CLEAR_TOP) brings the same list to the top.
     */
    ActHomeDevices openList() throws Exception {
        launch();
        ActHomeDevices home = next(ActHomeDevices.class);
        // Before the reply both buttons show; once exactly one shows, the list has loaded.
        await("the list loaded", () -> shown(home, R.id.btn_home_devices) != shown(home, R.id.btn_home_devices_none));
        // Lets the splash finish any further starts of the list before they are drained.
        idle(1000);
        // Drains the queued starts of the list, so a test's next nextIntent() or next() sees the
        // start its own action causes. The loop stops at the first start of any other activity and
        // leaves it queued.
        for (Intent again = shadowOf(app).peekNextStartedActivity();
                again != null && ActHomeDevices.class.getName().equals(again.getComponent().getClassName());
                again = shadowOf(app).peekNextStartedActivity()) {
            nextIntent();
        }
        return home;
    }

    ActHomeDevices openDeviceList(String user) throws Exception {
        signedUpAs(user);
        return openList();
    }

    /** A robot that was given Wi-Fi and then bound to the user; returns its id. */
    int robotOf(String user, String sn, String modeType) throws InterruptedException {
        // The MAC ends in the serial's last two characters, so "SN-OPEN-01" gives
        // "02:00:00:00:01:01". The serial needs at least two characters.
        int id = cloud.powerOnRobot(sn, "02:00:00:00:" + sn.substring(sn.length() - 2) + ":01", modeType);
        cloud.bindRobot(user, sn);
        return id;
    }

    static int pages(ActHomeDevices home) {
        // One page per robot the list shows.
        return ((ViewPager) home.findViewById(R.id.vp_home_devices)).getAdapter().getCount();
    }

    /** Whether the list holds the robot as the default one. */
    static boolean listedAsDefault(int robotId) {
        // The first entry with the id decides. A robot not on the list counts as not default.
        for (DeviceInfo d : BaseActivity.mDeviceList) if (d.getRobotId() == robotId) return d.isDefault();
        return false;
    }

    /** The list's empty state: the add button in place of the enter button (both show until a reply). */
    static boolean emptyState(ActHomeDevices home) {
        return shown(home, R.id.btn_home_devices_none) && shown(home, R.id.cl_home_devices_none)
                && !shown(home, R.id.btn_home_devices);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dialog on top, or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    void tapInDialog(int id) {
        dialogView(id).performClick();
        // Lets the work the click posted run before the caller checks its result.
        idle(100);
    }

    /** The phone is on the given Wi-Fi network (the system reports its SSID in quotes). */
    protected void onWifi(String ssid) {
        // The connectivity service and the Wi-Fi service are both set, so either way the app reads
        // the network finds Wi-Fi. Callers pass the SSID with its quotes.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** After the tips' "next": the phone on the home Wi-Fi, the form's permissions and location given; the form once it read the network. */
    protected ActivityWifiConfig wifiFormOn(String homeWifi) {
        onWifi(homeWifi);
        // Granted before the form starts, so it finds nothing to ask for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location must be on as well as permitted.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityWifiConfig form = next(ActivityWifiConfig.class);
        // Makes the form read the network set above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        return form;
    }
}
