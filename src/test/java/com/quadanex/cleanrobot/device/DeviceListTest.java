/*
 * Exercises the device list against accounts and robots created in the cloud. An empty list must
 * pick up robots bound later on its own refresh, but only for models it drives, and the version
 * rules behind that are checked directly. Other tests open a robot, checking AppCache, the
 * device_sn preferences and the cloud's default flag, unbind one, and reach the help pages from
 * the empty state.
 */
package com.quadanex.cleanrobot.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.device.ActivityConfigHelp;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device list, opening and unbinding a robot, the help pages. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends DeviceFlows {

    @Test
    public void listShowsTheEmptyStateThenTheRobotsBoundMeanwhileOfTheModelsItDrives() throws Exception {
        ActHomeDevices home = openDeviceList("list@example.com");
        assertTrue(emptyState(home));

        robotOf("list@example.com", "SN-LIST-41", "41");
        robotOf("list@example.com", "SN-LIST-12", "12"); // a model this list does not drive
        idle(10_000); // the list's own refresh
        await("the robot on the list", () -> pages(home) == 1);
        assertFalse(emptyState(home));
        // Only the model-41 robot is kept, so it becomes the current serial in AppCache.
        assertEquals("SN-LIST-41", AppCache.devsn);
    }

    @Test
    public void controlVersionsBelowFiveAreTheOldOnesTheListLeavesOut() {
        // "4.9.9" and an empty string count as old, while "5.0" and "V5.12" do not, so a leading
        // "V" is accepted.
        assertTrue(VersionUtil.isOldOTAVersion("4.9.9"));
        assertTrue(VersionUtil.isOldOTAVersion(""));
        assertFalse(VersionUtil.isOldOTAVersion("5.0"));
        assertFalse(VersionUtil.isOldOTAVersion("V5.12"));
        // Of the two model codes, "24" is supported and "12" is not, which matches the robot left
        // off the list above.
        assertFalse(VersionUtil.containSupportVersion("12"));
        assertTrue(VersionUtil.containSupportVersion("24"));
    }

    @Test
    public void openingARobotMakesItTheDefaultAndStartsItsHome() throws Exception {
        robotOf(signedUpAs("open@example.com"), "SN-OPEN-01", "41");
        int second = robotOf("open@example.com", "SN-OPEN-02", "24");
        ActHomeDevices home = openList();
        await("both robots listed", () -> pages(home) == 2);
        ((ViewPager) home.findViewById(R.id.vp_home_devices)).setCurrentItem(1, false);
        idle(100);

        click(home, R.id.btn_home_devices);
        Intent started = nextIntent();
        assertEquals(ActivityHomeThreeHVNew3D.class.getName(), started.getComponent().getClassName());
        // Opening marks a first start, sets AppCache.did to the robot's id and stores its serial
        // locally, before the cloud confirms the robot as default.
        assertTrue(started.getBooleanExtra("FirstStartDevice", false));
        assertEquals(second, AppCache.did);
        assertEquals("SN-OPEN-02", prefs("device_sn").getString("device_sn", null));
        await("the cloud's answer to set_default", () -> listedAsDefault(second));
    }

    @Test
    public void unbindingARobotAfterConfirmingLeavesTheListEmpty() throws Exception {
        int robot = robotOf(signedUpAs("unbind@example.com"), "SN-UNBIND-1", "41");
        ActHomeDevices home = openList();
        await("the robot listed", () -> pages(home) == 1);

        click(home, R.id.iv_del_item_devices_home);
        // Unbinding asks first; after the positive button the cloud shows owner -1 and the list
        // returns to its empty state.
        assertEquals(home.getString(R.string.device_delete_tip), dialogText(R.id.dialog_text_message));
        tapInDialog(R.id.dialog_positive_button);
        await("the empty state", () -> emptyState(home));
        assertEquals(-1, cloud.robotState(robot).get("owner").getAsInt());
    }

    @Test
    public void helpPagesOpenFromTheEmptyList() throws Exception {
        ActHomeDevices home = openDeviceList("help@example.com");
        assertTrue(emptyState(home));
        click(home, R.id.iv_left_home_devices_none);
        ActivityConfigHelp help = next(ActivityConfigHelp.class);
        // The help page opens for model 24, and the list shows no dialog.
        assertEquals(24, help.getIntent().getIntExtra("connect_device_type", 0));
        assertNull(dialog());
    }
}
