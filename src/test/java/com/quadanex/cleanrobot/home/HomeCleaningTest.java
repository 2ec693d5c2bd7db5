/*
 * Checks the home screen's cleaning controls against a robot run by the cloud server, using
 * HomeHost's helpers. Most checks follow one pattern: sent() records how many commands have gone
 * out, a tap follows, and awaitControl(name, before) waits for a later command of that name.
 * Earlier commands of the same name therefore cannot satisfy the check. The robot's reported
 * fields are read through status(). The home's private fields are read by reflection, so the tests
 * can wait for the home to know the robot's state before tapping.
 */
package com.quadanex.cleanrobot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.map.layer.PathLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cleaning, the dock, locating the robot, suction, water and mop modes. */
@RunWith(RobolectricTestRunner.class)
public class HomeCleaningTest extends HomeHost {

    /** Starts the first run from the dock as a new user does: the first-clean prompt's "map now". */
    private void startFirstRun() {
        click(R.id.home_clean_layout);
        firstCleanChoice(1);
        JsonObject mode = awaitControl("set_mode");
        assertEquals(7, mode.get("type").getAsInt());
        assertEquals(1, mode.get("value").getAsInt());
        // The button's label turning to pause shows the home has taken in the running state.
        await("the running status", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_pause)));
    }

    @Test
    public void aRunStartsPausesResumesAndStopsAndTheScreenFollowsTheRobot() throws Exception {
        openHome("21");
        startFirstRun();
        assertEquals(1, status("workMode"));

        // The path layer is reached by reflection through the home's presenter.
        PathLayer path = field(field(home, "presenter"), "pathLayer");
        // a step at a time, as the robot reports them: the home adds each point on a pool thread,
        // so two points sent at once could be added at once to the layer's unsynchronised list
        cloud.advance(robotId, 1);
        await("a located point on the path", () -> path.getPathSize() >= 3);
        cloud.advance(robotId, 1);
        // The clean time is shown with a leading space.
        await("the clean time", () -> text(R.id.home_tv_time).equals(" 02"));
        await("two located points on the path", () -> path.getPathSize() >= 6);

        // Commands sent so far, so the pause check only matches a command sent after this tap.
        int before = sent();
        click(R.id.home_clean_layout);
        JsonObject pause = awaitControl("set_mode", before);
        assertEquals(0, pause.get("type").getAsInt());
        assertEquals(2, pause.get("value").getAsInt());
        await("the paused status", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_continue)));

        before = sent();
        click(R.id.home_clean_layout);
        // Tapping again resumes, sending set_mode with value 1.
        assertEquals(1, awaitControl("set_mode", before).get("value").getAsInt());
        await("running again", () -> status("workMode") == 1);
        await("the pause button", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_pause)));

        // switching to zone cleaning stops the run; zones need the map the run was making
        before = sent();
        click(R.id.home_area_edit_image);
        confirm();
        idle(2500); // zone editing reopens 2 s after the stop, before the run's map is saved
        // The completion toast is expected after the 2.5 s idle.
        assertEquals(home.getString(R.string.home_complete_clean), toast());
        JsonObject stop = awaitControl("set_mode", before);
        assertEquals(0, stop.get("value").getAsInt());
        await("the robot idle", () -> status("workMode") == 0);
        // The stopped run leaves exactly one clean record on the server.
        assertEquals(1, cloud.records(robotId).size());
    }

    /** A paused spot run (started elsewhere): the spot button turns it off on the robot too. */
    @Test
    public void theSpotButtonStopsAPausedSpotRun() throws Exception {
        openHome("21");
        // The spot run is started through the master request, not the screen, so the home only
        // learns of it from the robot's reports.
        com.quadanex.cleanrobot.application.RobotApplication.getMasterRequest().setCleanNavigationMode(robotId, 1, 1, 0f, 0f);
        await("the spot run", () -> status("workMode") == 7);
        // Pauses the spot run on the robot.
        com.quadanex.cleanrobot.application.RobotApplication.getMasterRequest().setCleanMode(robotId, 0, 2);
        // Waits until the home's private status and mode fields hold 9 and 3 before tapping.
        await("the paused spot run shown", () -> this.<Integer>privateField("mCurrentWorkStatus") == 9
                && this.<Integer>privateField("mCurrentMode") == 3);
        int before = sent();
        click(R.id.home_spot_image);
        assertEquals(0, awaitControl("set_mode", before).get("value").getAsInt());
        await("the robot idle", () -> status("workMode") == 0);
    }

    @Test
    public void theSettingsEdgeSwitchMakesTheNextRunAnEdgeRun() throws Exception {
        openHome("24");
        ActivityDeviceThreeSetting settings = openFromHome(R.id.home_setting_image, ActivityDeviceThreeSetting.class);
        // Gives the settings screen a second to load before the switch is tapped.
        idle(1000);
        // the robot is idle on its dock: the switch turns without a confirmation
        click(settings, R.id.setting_mode_edge_switch_layout);
        backToHome(settings);
        // Recorded before returning home, so the status query sent on return can be matched.
        int before = sent();
        awaitControl("get_status", before);
        // The clean tap waits until the home has taken in the idle status.
        await("the idle robot known", () -> this.<Integer>privateField("mCurrentWorkStatus") == 0);
        click(R.id.home_clean_layout);
        // Choice 2 on the first-clean prompt; set_mode then carries type 1 and value 1.
        firstCleanChoice(2);
        JsonObject edge = awaitControl("set_mode", before);
        assertEquals(1, edge.get("type").getAsInt());
        assertEquals(1, edge.get("value").getAsInt());
        await("the running status", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_pause)));
        // The robot then reports workMode 25.
        assertEquals(25, status("workMode"));
    }

    @Test
    public void theDockButtonSendsTheRobotHomeAndCancelsAgain() throws Exception {
        openHome("21");
        // The dock button is not clickable while the robot is docked.
        assertFalse("no recharge while docked", home.findViewById(R.id.home_charge_layout).isClickable());
        startFirstRun();

        int before = sent();
        click(R.id.home_charge_layout);
        confirm();
        JsonObject dock = awaitControl("set_mode", before);
        assertEquals(3, dock.get("type").getAsInt());
        assertEquals(1, dock.get("value").getAsInt());
        await("the cancel-recharge button", () -> ((android.widget.TextView) home.findViewById(R.id.home_charge_text))
                .getText().toString().equals(home.getString(R.string.home_status_cancel_charge)));
        // While the robot returns, the clean button is disabled.
        assertFalse("no cleaning while returning", home.findViewById(R.id.home_clean_layout).isClickable());

        before = sent();
        click(R.id.home_charge_layout);
        confirm();
        JsonObject cancel = awaitControl("set_mode", before);
        assertEquals(3, cancel.get("type").getAsInt());
        assertEquals(0, cancel.get("value").getAsInt());
        await("the robot stopped", () -> status("workMode") == 0);
    }

    @Test
    public void theLocateButtonMakesTheRobotCallOut() throws Exception {
        openHome("24");
        click(R.id.home_map_location_image);
        // The locate tap sends device_ctrl with ctrltype 3.
        JsonObject ctrl = awaitControl("device_ctrl");
        assertEquals(3, ctrl.get("ctrltype").getAsInt());
        // The loading hint stays up until the robot's answer closes it.
        await("the loading hint closed by the robot's answer", () -> !loadingShown(home));
    }

    @Test
    public void suctionWaterAndMopModeReachTheRobotAndAModeChangeMidRunIsConfirmed() throws Exception {
        openHome("41");
        // Water level cannot be chosen while only sweeping.
        assertFalse("no water level while only sweeping", home.findViewById(R.id.ll_third_gear).isClickable());
        click(R.id.ll_mopping);
        click(R.id.ll_suction_strong);
        click(R.id.ll_third_gear);
        // Polls the robot's own fields until all three settings have arrived.
        await("the robot's preferences", () -> status("cleanPerference") == 3 && status("waterlevel") == 13
                && status("sweep_or_mopping") == 1);
        awaitControl("get_preference");
        // The app stores its own values, which differ from the robot's numbers: 4 against 3, 3
        // against 13, 2 against 1.
        assertEquals(4, prefs("cleanRobot").getInt("Suction", 0));
        assertEquals(3, prefs("cleanRobot").getInt("Gear", 0));
        assertEquals(2, prefs("cleanRobot").getInt("Sweep", 0));

        startFirstRun();
        int before = sent();
        click(R.id.ll_single_drag);
        // During a run the mop change sends nothing until it is confirmed.
        assertEquals(before, sent());
        confirm();
        JsonObject pref = awaitControl("set_preference", before);
        assertEquals(7, pref.get("ctrltype").getAsInt());
        assertEquals(2, pref.get("value").getAsInt());
        await("single mop on the robot", () -> status("sweep_or_mopping") == 2);
        // The mode change leaves the run going.
        assertTrue(status("workMode") == 1);
    }
}
