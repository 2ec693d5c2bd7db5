/*
 * Walks the add-a-robot flow from an empty device list. handOffScreen picks the first model, ticks
 * the tips, checks the Wi-Fi form's password limits and reaches the hand-off screen. joinHotspot
 * replays leaving for the system Wi-Fi settings and coming back on the robot's hotspot. From there
 * the tests either let the robot join the cloud and check its listing and cloud state, or advance
 * the clock to the error screen at ninety seconds, or leave the screen first and see none. The
 * error screen's buttons lead back to the tips with connect mode 1 or 0, and the tips pass that
 * mode on to the Wi-Fi form.
 */
package com.quadanex.cleanrobot.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.RobotListActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.ui.device.ActivityConnectError;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceConnect;
import com.quadanex.cleanrobot.ui.device.ActivityWifiConfig;
import com.quadanex.cleanrobot.utils.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a robot through its hotspot, and the failure screen's retries. */
@RunWith(RobolectricTestRunner.class)
public class AddRobotTest extends DeviceFlows {

    @Test
    public void aRobotIsAddedThroughItsHotspotAndListed() throws Exception {
        String user = signedUpAs("add@example.com");
        ActivityDeviceConnect connect = handOffScreen(openList(), "HomeNet");
        // AppCache.devsn is remembered here and compared as text below, so the wait ends once the
        // hotspot exchange changes it; String.valueOf turns null into "null", so a null before and
        // a null after still compare equal.
        String before = AppCache.devsn;
        joinHotspot(connect);
        await("the robot's answer through the native library", () -> !String.valueOf(AppCache.devsn).equals(before));
        // The robot is powered on in the cloud with the serial and MAC the exchange left in
        // AppCache, and the returned id is the one the list must receive.
        int robot = cloud.powerOnRobot(AppCache.devsn, AppCache.mac, "41"); // it joins HomeNet and the cloud

        ActHomeDevices list = next(ActHomeDevices.class);
        assertEquals(robot, list.getIntent().getIntExtra("robotID", 0));
        await("the new robot listed", () -> pages(list) == 1);
        await("the new robot's notice", () -> shownDialog(R.id.dialog_text_message) != null);
        // "41" is the model picked in handOffScreen, and the new-robot notice names it.
        assertEquals(list.getString(R.string.device_new_add, "41"), dialogText(R.id.dialog_text_message));
        // The cloud must record the account signed up above as the owner, list the lock control,
        // and hold a memory_map preference of 1.
        assertEquals(cloud.userId(user), cloud.robotState(robot).get("owner").getAsInt());
        assertTrue(cloud.controlNames(robot).contains("lock_device"));
        assertEquals(1, cloud.robotState(robot).getAsJsonObject("preferences").get("memory_map").getAsInt());
    }

    @Test
    public void aRobotThatNeverReachesTheCloudEndsOnTheErrorScreenAfterNinetySeconds() throws Exception {
        signedUpAs("fail@example.com");
        ActivityDeviceConnect connect = handOffScreen(openList(), "FlatNet");
        long handOff = SystemClock.uptimeMillis();
        joinHotspot(connect);
        long shown = SystemClock.uptimeMillis();
        // Worked example: with handOff at 1,000 ms and the progress view shown at 1,500 ms, this
        // idles 88,500 ms to reach 90,000, which is 89 s after hand-off, and no screen may be open
        // yet; the next idle reaches 91,500, which is 90 s after the progress view, and the error
        // screen must be next.
        idle(handOff + 89_000 - shown);
        assertNull(nextIntent());
        idle(shown + 90_000 - SystemClock.uptimeMillis());
        ActivityConnectError error = next(ActivityConnectError.class);
        // Exactly one error screen is started; a second pending intent fails here.
        assertNull("a second error screen", nextIntent());
        assertEquals(1, error.getIntent().getIntExtra("connect_mode", -1));
        assertEquals(error.getString(R.string.device_connect_manually_again), text(error, R.id.device_config_wifi_try_button));

        click(error, R.id.device_config_wifi_try_button);
        Intent again = nextIntent();
        // Trying again returns to the tips with the same mode 1 and model 41, while the manual
        // link below sends mode 0.
        assertEquals(ActivityConfigTip.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("connect_mode", -1));
        assertEquals(41, again.getIntExtra("connect_device_type", 0));
        click(error, R.id.device_connect_manually_text);
        assertEquals(0, nextIntent().getIntExtra("connect_mode", -1));
    }

    @Test
    public void leavingTheHandOffScreenOpensNoErrorScreenLater() throws Exception {
        signedUpAs("leave@example.com");
        ActivityDeviceConnect connect = handOffScreen(openList(), "FlatNet");
        joinHotspot(connect);
        // Back asks for confirmation first; the screen finishes only after the positive button.
        connect.onBackPressed();
        tapInDialog(R.id.dialog_positive_button);
        assertTrue(connect.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(connect);
        // 91 s is past the 90 s window of the previous test, so any timer left by the destroyed
        // screen would have fired by now.
        idle(91_000);
        assertNull(nextIntent());
    }

    @Test
    public void theTipsPassOnTheAutomaticModeChosenOnTheErrorScreen() throws Exception {
        signedUpAs("auto@example.com");
        // Starts the tips the way the error screen's manual link does, with mode 0 and model 41.
        Intent again = new Intent(app, ActivityConfigTip.class).putExtra("connect_mode", 0).putExtra("connect_device_type", 41);
        ActivityConfigTip tips = start(ActivityConfigTip.class, again);
        click(tips, R.id.config_check_layout);
        click(tips, R.id.config_next_button);
        Intent form = nextIntent();
        assertEquals(ActivityWifiConfig.class.getName(), form.getComponent().getClassName());
        assertEquals(0, form.getIntExtra("connect_mode", -1));
    }

    /** From the empty list: the model, the tips, the Wi-Fi form and its checks, up to the hand-off screen. */
    private ActivityDeviceConnect handOffScreen(ActHomeDevices home, String homeWifi) {
        assertTrue(emptyState(home));
        click(home, R.id.btn_home_devices_none);
        RobotListActivity models = next(RobotListActivity.class);
        RecyclerView offered = models.findViewById(R.id.rv_add_robot_list);
        // Two models are offered; the tips screen must receive type 41 from position 0.
        assertEquals(2, offered.getAdapter().getItemCount());
        offered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_item_robot_list).performClick();

        ActivityConfigTip tips = next(ActivityConfigTip.class);
        assertEquals(41, tips.getIntent().getIntExtra("connect_device_type", 0));
        // Next stays disabled until the check layout is tapped.
        assertFalse(tips.findViewById(R.id.config_next_button).isEnabled());
        click(tips, R.id.config_check_layout);
        assertTrue(tips.findViewById(R.id.config_next_button).isEnabled());
        click(tips, R.id.config_next_button);

        ActivityWifiConfig form = wifiFormOn(homeWifi);
        assertEquals(homeWifi, text(form, R.id.wifi_config_ssid_edit));
        assertEquals(form.getString(R.string.next), text(form, R.id.wifi_config_button));
        EditText password = form.findViewById(R.id.wifi_config_password_edit);
        // An empty password leaves the form in place with no screen started.
        password.setText("");
        click(form, R.id.wifi_config_button);
        assertNull(nextIntent());
        // This password is 33 characters and is refused with the length toast; "pass1234", 8
        // characters, passes below.
        password.setText("0123456789abcdef0123456789abcdefX");
        click(form, R.id.wifi_config_button);
        assertNull(nextIntent());
        assertEquals(form.getString(R.string.device_not_support_wifi_length), ShadowToast.getTextOfLatestToast());
        password.setText("pass1234");
        click(form, R.id.wifi_config_button);

        ActivityDeviceConnect connect = next(ActivityDeviceConnect.class);
        assertEquals(homeWifi, connect.getIntent().getStringExtra("ssid"));
        // The hand-off screen opens on its manual layout; the progress layout only appears after
        // joinHotspot.
        assertTrue(shown(connect, R.id.device_connect_manually_layout));
        return connect;
    }

    /** The user goes to the system's Wi-Fi settings, joins the robot's hotspot and comes back. */
    private void joinHotspot(ActivityDeviceConnect connect) {
        click(connect, R.id.device_connect_button);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextIntent().getAction());
        // Pause, the switch to the robot's hotspot and resume are replayed in the order a trip to
        // the settings would cause them, and the progress view is only awaited after resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(connect);
        onWifi("TAB-5A1C");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(connect);
        await("the progress view", () -> shown(connect, R.id.device_connect_auto_layout));
    }
}
