/*
 * Checks the legacy device list that follows the legacy log-in. The first test powers on and binds
 * a robot, opens the legacy log-in so its WebSocket exists, then has the list enter the robot and
 * checks the intent for the home screen. The second gives the list an expired token and checks
 * that only one kick-out dialog is showing after a period of waiting. Both reset the static
 * RobotApplication.sFlag and bind the app's services before starting any screen.
 */
package com.quadanex.cleanrobot.legacy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quadanex.cleanrobot.AndroidHost;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The legacy device list, reached after the legacy log-in, opening the user's robot. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDeviceListTest extends AppHost {

    @Test
    public void enteringTheListedRobotOpensItsHomeScreen() throws Exception {
        // A static field, so it is reset at the start of every test rather than carried over from
        // an earlier one.
        RobotApplication.sFlag = 0;
        AndroidHost.bindServices(app);
        signedIn("cy@example.com", "secret3");
        // Powering on returns the robot's id, which the list is expected to pick up.
        int robotId = cloud.powerOnRobot("SN300V0001", "AA:BB:CC:00:00:01", "CRL300V");
        cloud.bindRobot("cy@example.com", "SN300V0001");
        start(ActivityLogin.class); // its WebSocket, which the list asks through

        ActivityDeviceList list = start(ActivityDeviceList.class);
        // The list stores the loaded robot's id in the static AppCache.did.
        await("the robot listed", () -> AppCache.did == robotId);
        click(list, R.id.device_list_enter_button);

        Intent home = nextIntent();
        assertEquals(ActivityHomeThreeHVNew3D.class.getName(), home.getComponent().getClassName());
        // The home screen is opened with FirstStartDevice set to true.
        assertEquals(true, home.getBooleanExtra("FirstStartDevice", false));
    }

    @Test
    public void aListRefusedForAnExpiredTokenIsNotAskedForAgainAndAgain() throws Exception {
        RobotApplication.sFlag = 0;
        AndroidHost.bindServices(app);
        // commit writes synchronously, so the expired token is in place before the list starts.
        prefs("user_info").edit().putString("token", "expired-token").commit();
        Constants.MQTT_HTTP_SERVER_URL = cloud.baseUrl(); // as the start's bootstrap sets it

        start(ActivityDeviceList.class);
        await("the kick-out note", () -> shownDialog(R.id.dialog_text_message) != null);
        // Twenty rounds of a 50 ms sleep and 50 ms of idle give repeated requests time to come
        // back and raise more dialogs.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Counts dialogs still showing that carry the message view; exactly one is expected.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.dialog_text_message) != null).count());
    }
}
