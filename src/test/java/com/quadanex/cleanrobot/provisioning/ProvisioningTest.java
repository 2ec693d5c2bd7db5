/*
 * Drives the device-adding screens end to end under Robolectric. Each case starts from a signed-in
 * launch and ends by checking that a NewRobot on the shared cloud fixture holds the home Wi-Fi and
 * the user's id, and that the app opened the GD home. A case either walks the model list, tips and
 * Wi-Fi form through wifiForm, or starts a connect screen directly with the extras that screen is
 * given. Cases that need it set the robot.address property before the screen starts. robotOff runs
 * after every test, closing the robot and clearing the property so the next case begins without
 * either.
 */
package com.quadanex.cleanrobot.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Collections;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.device.DeviceFlows;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityConfigHelpList;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.device.ActivityConnectError;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect200GD;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect200GD2;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect200VD;
import com.quadanex.cleanrobot.ui.device.ActivityWifiConfig;
import com.quadanex.cleanrobot.ui.device.QRCodeConnectActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.standin.NewRobot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Adding the MQTT robots (types 13, 16, 17) by QR code, by SmartLink, by BLE and by the
 * GD hotspot, after the program's start. The new robot listens on loopback (NewRobot), where the
 * system property "robot.address" points the app's SmartLink encoder and the native hand-off.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest extends DeviceFlows {

    /**
     * Set only by cases that need a robot to answer. It stays null in the BLE and unread-QR cases,
     * which is why robotOff checks it before closing.
     */
    private NewRobot robot;

    @After
    public void robotOff() {
        if (robot != null) robot.close();
        // A system property outlives the test instance. Without this line, a later case that never
        // sets it would still see a closed robot's address.
        System.clearProperty("robot.address");
    }

    @Test
    public void aRobotReadsTheQrCodeAndIsBound() throws Exception {
        String user = started("qr@example.com");
        robot = new NewRobot(cloud, "SN200VD0001", "aa:bb:cc:00:16:01", "16");
        // The 200 VD row on the model list must lead the form to ActivityDeviceConnect200VD. The
        // manual layout checked next is what that screen shows when started by the form.
        Intent connect = wifiForm(R.id.help_200_vd_layout);
        assertEquals(ActivityDeviceConnect200VD.class.getName(), connect.getComponent().getClassName());
        ActivityDeviceConnect200VD vd = start(ActivityDeviceConnect200VD.class, connect);
        assertEquals(View.VISIBLE, vd.findViewById(R.id.device_connect_manually_layout).getVisibility());
        // Tapping the QR option hands over to QRCodeConnectActivity and finishes this screen, so
        // it is no longer on the back stack.
        click(vd, R.id.qr_config_nets);
        assertTrue(vd.isFinishing());

        QRCodeConnectActivity qr = next(QRCodeConnectActivity.class);
        // The code is read back from the ImageView's drawable as a bitmap and flattened into one
        // int per pixel, row by row, with the stride equal to the width. scanQrCode receives that
        // array together with the size.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // For example, a 300 by 300 code needs 90,000 entries.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        robot.scanQrCode(pixels, code.getWidth(), code.getHeight());

        click(qr, R.id.tv_start_scanning); // the robot's light and sound said it got the code
        assertBoundAndHome(user);
    }

    @Test
    public void aRobotHearsTheSmartLinkAndIsBound() throws Exception {
        String user = started("smart@example.com");
        robot = new NewRobot(cloud, "SN200VD0002", "aa:bb:cc:00:16:02", "16");
        System.setProperty("robot.address", robot.address());
        // the automatic mode, as ActivityWifiConfig starts it with connect_mode 0
        Intent intent = new Intent(app, ActivityDeviceConnect200VD.class).putExtra("ssid", "HomeNet")
                .putExtra("password", "pass1234").putExtra("connect_mode", 0).putExtra("connect_device_type", 16);
        ActivityDeviceConnect200VD vd = start(ActivityDeviceConnect200VD.class, intent);
        assertEquals(View.VISIBLE, vd.findViewById(R.id.device_connect_auto_layout).getVisibility());

        // robotId() turning non-zero is the sign this case waits for. await polls it so that the
        // app's asynchronous send has time to arrive.
        await("the robot heard the SmartLink", () -> robot.robotId() != 0);
        assertBoundAndHome(user);
    }

    @Test
    public void aBleScanThatFindsNoRobotClosesTheScreen() throws Exception {
        started("ble@example.com");
        Intent connect = wifiForm(R.id.help_200_gd2_layout);
        assertEquals(ActivityDeviceConnect200GD2.class.getName(), connect.getComponent().getClassName());
        ActivityDeviceConnect200GD2 ble = start(ActivityDeviceConnect200GD2.class, connect);
        // 4.5 s of idle time leaves the screen open, and another 0.6 s closes it. The BLE scan
        // therefore gives up between 4.5 and 5.1 s when no robot is in range.
        idle(4_500);
        assertFalse(ble.isFinishing());
        idle(600);
        assertTrue(ble.isFinishing());
        // Giving up only finishes the screen: no other activity, not even the error screen, is
        // started.
        assertNull(nextIntent());
    }

    @Test
    public void aGdRobotGetsTheWifiThroughItsHotspotAndIsBound() throws Exception {
        String user = started("gd@example.com");
        robot = new NewRobot(cloud, "SN200GD0001", "aa:bb:cc:00:13:01", "13");
        System.setProperty("robot.address", robot.address());
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The robot's hotspot is the only scan result: TAB-5A1C, at -40 dBm on 2412 MHz. The
        // automatic mode therefore has a single candidate to choose.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("TAB-5A1C", "02:00:00:00:13:01", "[ESS]", -40, 2412)));
        Intent connect = wifiForm(R.id.help_200_gd_layout);
        assertEquals(ActivityDeviceConnect200GD.class.getName(), connect.getComponent().getClassName());
        // the form always asks for the manual mode, which on API 29+ only retries a hotspot an automatic scan chose
        start(ActivityDeviceConnect200GD.class, connect.putExtra("connect_mode", 0));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The callback loop below needs something to call, so the case first waits until the app
        // has registered at least one NetworkCallback.
        await("the app asks Android for the robot's hotspot", () -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // The phone joins first, so it is already on the hotspot when onAvailable reports it.
        onWifi("TAB-5A1C");
        // A copy keeps the loop valid if a callback registers or unregisters another while it
        // runs.
        for (ConnectivityManager.NetworkCallback c : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            c.onAvailable(ShadowNetwork.newInstance(13));
        }
        await("the robot got the Wi-Fi over its hotspot", () -> robot.robotId() != 0);
        shadowOf(wifi).setScanResults(new ArrayList<>()); // it leaves its hotspot for the home Wi-Fi
        assertBoundAndHome(user);
    }

    @Test
    public void aGdRobotWhoseHotspotTheUserJoinsByHandIsBound() throws Exception {
        String user = started("gdhand@example.com");
        robot = new NewRobot(cloud, "SN200GD0002", "aa:bb:cc:00:13:02", "13");
        System.setProperty("robot.address", robot.address());
        WifiManager wifi = app.getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("TAB-5A1C", "02:00:00:00:13:02", "[ESS]", -40, 2412)));
        Intent connect = wifiForm(R.id.help_200_gd_layout);
        ActivityDeviceConnect200GD gd = start(ActivityDeviceConnect200GD.class, connect);
        assertEquals(View.VISIBLE, gd.findViewById(R.id.device_connect_manually_layout).getVisibility());
        // The manual path sends the user to the system Wi-Fi settings. Only the intent is checked,
        // because Robolectric doesn't start it.
        click(gd, R.id.device_connect_button);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextIntent().getAction());
        // Pausing, joining the hotspot, then resuming mirrors a user who leaves for Settings and
        // comes back. The resume is the point at which the screen can see it is now on TAB-5A1C.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(gd);
        onWifi("TAB-5A1C");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(gd);
        await("the robot got the Wi-Fi over its hotspot", () -> robot.robotId() != 0);
        shadowOf(wifi).setScanResults(new ArrayList<>()); // it leaves its hotspot for the home Wi-Fi
        assertBoundAndHome(user);
    }

    @Test
    public void aQrCodeNoRobotReadsEndsOnTheErrorScreenAfterAMinuteOfPolling() throws Exception {
        started("noqr@example.com");
        // as ActivityDeviceConnect200VD starts it
        Intent intent = new Intent(app, QRCodeConnectActivity.class).putExtra("ssid", "HomeNet")
                .putExtra("password", "pass1234").putExtra("connect_device_type", 16);
        // Started directly, with the extras the VD screen passes, and with no robot created, so
        // none of the screen's polls get an answer.
        QRCodeConnectActivity qr = start(QRCodeConnectActivity.class, intent);
        click(qr, R.id.tv_start_scanning);
        long tapped = SystemClock.uptimeMillis();
        Intent error = null;
        // Each pass advances the looper clock by one second and then checks for a started
        // activity. The 20 s limit is real time and only bounds the loop; the 20 ms sleep lets
        // background work run between passes.
        for (long end = System.currentTimeMillis() + 20_000; error == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(1000); // each unanswered poll waits a second before the next
            error = nextIntent();
        }
        assertEquals(ActivityConnectError.class.getName(), error.getComponent().getClassName());
        // The gap is measured on the uptime clock that idle advances. At least 60 one-second
        // passes must therefore have gone by before the error screen started.
        assertTrue("gave up after " + (SystemClock.uptimeMillis() - tapped) + " ms", SystemClock.uptimeMillis() - tapped >= 60_000);
        // The model type, 16, must pass through to the error screen unchanged.
        assertEquals(16, error.getIntExtra("connect_device_type", 0));
        assertTrue(qr.isFinishing());
    }

    /** The program's start with a stored log-in, up to its (empty) device list. */
    private String started(String user) throws Exception {
        // signedUpAs stores the log-in, launch opens the app, and next waits for the device list.
        // The name is returned so callers can later look up its id on the cloud.
        signedUpAs(user);
        launch();
        next(ActHomeDevices.class);
        return user;
    }

    /** The model list (nothing in the main shell starts it), the tips and the Wi-Fi form: the intent it starts. */
    private Intent wifiForm(int model) {
        // The model list is started directly. The id passed in is the row to tap, and the tip
        // screen's check box is ticked before Next, as a user must do.
        ActivityConfigHelpList models = start(ActivityConfigHelpList.class);
        click(models, model);
        ActivityConfigTip tips = next(ActivityConfigTip.class);
        click(tips, R.id.config_check_layout);
        click(tips, R.id.config_next_button);
        ActivityWifiConfig form = wifiFormOn("HomeNet");
        type(form, R.id.wifi_config_password_edit, "pass1234");
        click(form, R.id.wifi_config_button);
        Intent connect;
        // Skips any ActHomeDevices intents started along the way and returns the first other one,
        // the connect screen. It returns null if nothing else was started.
        while ((connect = nextIntent()) != null && ActHomeDevices.class.getName().equals(connect.getComponent().getClassName())) { }
        return connect;
    }

    /** The robot got the home Wi-Fi and the user's id, is the user's, and the app opens its GD home with the bind key it was given. */
    private void assertBoundAndHome(String user) {
        // The robot must hold exactly what was typed in the form. The uid it got must be the
        // cloud's id for this user, as a string.
        assertEquals("HomeNet", robot.ssid);
        assertEquals("pass1234", robot.password);
        assertEquals(String.valueOf(cloud.userId(user)), robot.uid);
        Intent home = null;
        // Started activities are drained one at a time until the GD home appears, for up to 15 s
        // of real time. Any others started before it are skipped. If nothing is started, await
        // fails first.
        for (long end = System.currentTimeMillis() + 15_000; home == null && System.currentTimeMillis() < end; ) {
            await("an activity started", () -> shadowOf(app).peekNextStartedActivity() != null);
            Intent i = nextIntent();
            if (ActivityHomeGD.class.getName().equals(i.getComponent().getClassName())) home = i;
        }
        assertNotNull("the GD home opened", home);
        // The bind key the app passes to the home must equal the one the robot holds, and
        // IsConfing must be true on this path.
        assertEquals(robot.bindKey, home.getStringExtra("bind_key"));
        assertTrue(home.getBooleanExtra("IsConfing", false));
        // Ownership is checked on the cloud's side as well, not only in what the app shows.
        assertEquals(cloud.userId(user), cloud.robotState(robot.robotId()).get("owner").getAsInt());
    }
}
