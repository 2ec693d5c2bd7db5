/*
 * Runs Robolectric tests against screens started directly: the BLE device-add screen under
 * different Bluetooth, location and permission states, the main activity's tabs and recreation,
 * the crash screen, and the Wi-Fi screen. Each test first sets the system services through
 * Robolectric shadows, then starts the screen, advances the main looper with idle and checks
 * views, dialogs, shared preferences, the clipboard or the next started intent. The BLE tests vary
 * one condition at a time from a common setup of Bluetooth on, GPS on and fine location granted.
 * The Wi-Fi test ends on the same isBleCont extra the second BLE test starts with.
 */
package com.quadanex.cleanrobot.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.crash.CommonConstant;
import com.quadanex.cleanrobot.crash.CrashInfoActivity;
import com.quadanex.cleanrobot.main.activity.ActDevicesAdd;
import com.quadanex.cleanrobot.main.activity.MainActivity;
import com.quadanex.cleanrobot.main.activity.WifiActivity;
import com.quadanex.cleanrobot.main.fragment.HomeFragment;
import com.quadanex.cleanrobot.main.fragment.MyFragment;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** The legacy screens nothing in the app starts, started as Android starts a declared activity. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest extends AppHost {

    @Before
    public void pastTheSplash() {
        // The flag is static, so it can carry over from an earlier test; each test starts from 0.
        RobotApplication.sFlag = 0;
    }

    @Test
    public void theBleScanFindsNoDeviceAndSaysItIsDone() {
        // Bluetooth on, GPS on and fine location granted lets the screen go straight to scanning;
        // the later BLE tests each drop one of these to reach a dialog or a permission request
        // instead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Android lists no Wi-Fi networks as an empty list (Robolectric's default is null).
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());

        // Started without extras, unlike the next test, which passes isBleCont.
        ActDevicesAdd add = start(ActDevicesAdd.class);
        TextView status = add.findViewById(R.id.tv_scan_loading);
        // Right after start the status already reads the auto-scan text, so the scan begins during
        // creation with no user action.
        assertEquals(add.getString(R.string.scan_devices_auto), status.getText().toString());
        // Ten seconds of looper time is enough for the scan to end here, as the next assertion
        // shows.
        idle(10_000);
        assertEquals(add.getString(R.string.scan_devices_done), status.getText().toString());
        // No BLE device is reported, so the list ends empty rather than never being filled.
        assertEquals(0, ((RecyclerView) add.findViewById(R.id.rv_scan_devices)).getAdapter().getItemCount());
    }

    @Test
    public void theBleScreenAfterTheWifiScreenScansWhenNoRobotIsConnectedYet() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());

        // The extra WifiActivity sets when it moves on to this screen; with no robot connected yet
        // the scan must still run to the end.
        ActDevicesAdd add = start(ActDevicesAdd.class, new Intent(app, ActDevicesAdd.class).putExtra("isBleCont", true));
        idle(10_000);
        assertEquals(add.getString(R.string.scan_devices_done), ((TextView) add.findViewById(R.id.tv_scan_loading)).getText().toString());
    }

    @Test
    public void theBleScreenAsksOnceAndListsTheWifiOnceAfterTheUserAnswersThePermissionDialog() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // One network, so the Wi-Fi dialog later must show exactly one row, not the same network
        // twice.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[ESS]", -40, 2412)));

        ActDevicesAdd add = start(ActDevicesAdd.class);
        // Fine location is not granted before start, so the screen asks at creation; this request
        // is kept to answer it below.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        // the user grants location, denies the rest and is back on the screen
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Every requested permission denied except fine location, e.g. three asked with fine
        // location second gives {DENIED, GRANTED, DENIED}; if it is not asked, indexOf is -1 and
        // the test fails.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        results[Arrays.asList(asked.requestedPermissions).indexOf(Manifest.permission.ACCESS_FINE_LOCATION)] = PackageManager.PERMISSION_GRANTED;
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        backTo(add);
        // Same request object after returning: resuming does not ask again.
        assertSame(asked, shadowOf(add).getLastRequestedPermission());
        // Opens the Wi-Fi list dialog for the first item.
        add.onItemClick(null, 0);
        // One row for the one scanned network, listed once even after the permission answer and
        // the resume.
        assertEquals(1, ((RecyclerView) dialogWith(R.id.dialog_robot_wifi_list).findViewById(R.id.dialog_robot_wifi_list)).getAdapter().getItemCount());
    }

    @Test
    public void theBleScreenAsksForLocationAgainWhenTheUserComesBackWithItStillOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Location switched off as a whole, so the screen shows its location dialog on start.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());

        ActDevicesAdd add = start(ActDevicesAdd.class);
        dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button).performClick();
        // The dialog's positive button opened another screen for a result; it comes back
        // cancelled, as when the user returns without turning location on.
        Intent settings = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(settings, Activity.RESULT_CANCELED, null);
        backTo(add);
        // The location dialog is shown again after the return.
        assertTrue(shownDialog(R.id.dialog_positive_button) != null);
    }

    @Test
    public void theBleScreenScansOnlyOnceBluetoothHasTurnedOn() {
        // Bluetooth is left off here, so the first dialog is the one that turns it on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());

        ActDevicesAdd add = start(ActDevicesAdd.class);
        TextView status = add.findViewById(R.id.tv_scan_loading);
        dialogWith(R.id.dialog_positive_button).findViewById(R.id.dialog_positive_button).performClick();
        // the adapter (left off by the stand-in) takes longer than 200 ms to turn on; FastBle fails a scan started before it is on
        idle(1_000);
        // Still empty a second after confirming: no scan, and no scan text, before the adapter
        // reports on.
        assertEquals("", status.getText().toString());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The state broadcast is what lets the scan start; enabling the shadow alone is not
        // announced to the app.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Slightly over ten seconds, covering a scan started when the broadcast is handled.
        idle(10_100);
        assertEquals(add.getString(R.string.scan_devices_done), status.getText().toString());
    }

    @Test
    public void mainActivityShowsTheDevicesThenTheAccountTab() {
        // The account the My tab shows, stored in the appConfigue preferences.
        prefs("appConfigue").edit().putString("mobile", "dee@example.com").commit();
        DeviceInfo robot = new DeviceInfo();
        robot.setNickname("Kitchen robot");
        // mDeviceList is static, so the robot is there before MainActivity starts and its home
        // list shows it by nickname.
        BaseActivity.mDeviceList.add(robot);

        MainActivity main = start(MainActivity.class);
        View home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getView();
        ListView devices = home.findViewById(R.id.home_device_list);
        // The adapter's item is the nickname string itself.
        assertEquals("Kitchen robot", devices.getAdapter().getItem(0));

        ((BottomNavigationView) main.findViewById(R.id.bnv_act_main)).setSelectedItemId(R.id.menu_main_my);
        // Gives the fragment switch time to run on the looper before visibility is read.
        idle(50);
        View my = main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).getView();
        assertTrue(my.isShown());
        // The home fragment is hidden, not just covered: isShown is false for it.
        assertFalse(home.isShown());
        assertEquals("dee@example.com", ((TextView) my.findViewById(R.id.my_account)).getText().toString());
        my.findViewById(R.id.my_menu).performClick();
        // The menu button starts ActivityMenu.
        assertEquals(ActivityMenu.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void mainActivityRecreatedKeepsItsOneHomeTab() {
        // setup runs create, start and resume; recreate then destroys the activity and builds it
        // again from saved state.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        idle(50);
        // One fragment after recreation: the restored home fragment is not joined by a second one.
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theCrashScreenShowsThePassedTraceOnRequest() {
        // A multi-line trace with a tab, so the detail view must show the text unchanged, not just
        // its first line.
        String trace = "java.lang.IllegalStateException: boom\n\tat com.quadanex.cleanrobot.X.run(X.java:1)";
        CrashInfoActivity crash = start(CrashInfoActivity.class,
                new Intent(app, CrashInfoActivity.class).putExtra(CommonConstant.EXCEPTION_MESSAGE, trace));
        View details = crash.findViewById(R.id.btn_show_exception_info);
        // The details button is visible before it is pressed.
        assertEquals(View.VISIBLE, details.getVisibility());

        details.performClick();
        assertEquals(trace, ((TextView) crash.findViewById(R.id.tv_crash_detail)).getText().toString());
        // Showing the detail hides the error layout.
        assertEquals(View.GONE, crash.findViewById(R.id.ll_crash_error).getVisibility());
        crash.findViewById(R.id.btn_crash_clipboard).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the whole trace on the clipboard as the first clip item.
        assertEquals(trace, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theWifiScreenKeepsThePasswordAndGoesOnToTheBleConnection() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        // The connected network the Wi-Fi screen reads its name from.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        WifiActivity screen = start(WifiActivity.class);
        assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.tv_current_wifi_name)).getText().toString());
        // Tapping the current network opens the password dialog.
        click(screen, R.id.cl_wifi_current);
        Dialog dialog = dialogWith(R.id.dialog_edit_text);
        ((TextView) dialog.findViewById(R.id.dialog_edit_text)).setText("wifi-pass");
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // Confirming stores both SSID and password in the appConfigue preferences before moving
        // on.
        assertEquals("HomeNet", prefs("appConfigue").getString("ssid", null));
        assertEquals("wifi-pass", prefs("appConfigue").getString("password", null));

        click(screen, R.id.btn_wifi_next);
        Intent next = nextIntent();
        assertEquals(ActDevicesAdd.class.getName(), next.getComponent().getClassName());
        // The next screen is the BLE add screen with isBleCont true.
        assertTrue(next.getBooleanExtra("isBleCont", false));
    }
}
