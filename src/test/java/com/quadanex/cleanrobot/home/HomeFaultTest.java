/*
 * Robolectric tests of how the home screen shows the robot's faults, warnings and states. The
 * cloud object raises or clears a code, and the tests then check three things: the home's banner
 * and title texts, whether the banner opens ActivityError, and what the robot's status shows. The
 * order within a test matters, because a later code acts on what the earlier one left behind.
 */
package com.quadanex.cleanrobot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.home.ActivityError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's handleWarn branches: what the home screen makes of the robot's faults, warnings and states. */
@RunWith(RobolectricTestRunner.class)
public class HomeFaultTest extends HomeHost {

    /**
     * The banner is the home's error layout; whether it is shown is what most waits in these tests
     * look at.
     */
    private View banner() {
        return home.findViewById(R.id.home_error_layout);
    }

    /**
     * Reads text from the fault screen, alongside HomeHost's text, which reads only from the home.
     */
    private static String text(ActivityError screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aFaultStopsTheRunAndItsBannerOpensTheFaultScreen() throws Exception {
        openHome("21");
        // The run is started first, so the fault below interrupts a running robot, which then
        // reports workMode 4.
        runStarted(1);

        cloud.raiseFault(robotId, 500);
        await("the fault banner", () -> banner().isShown());
        assertEquals(home.getString(R.string.fault_title_500), text(R.id.home_error_title_text));
        assertEquals(home.getString(R.string.fault_summery_500), text(R.id.home_error_summery_text));
        assertEquals(home.getString(R.string.Standby), text(R.id.home_title_text));
        assertEquals(4, status("workMode"));

        ActivityError error = openFromHome(R.id.home_error_layout, ActivityError.class);
        assertEquals(home.getString(R.string.fault_title_500), text(error, R.id.error_title_text));
        assertEquals(home.getString(R.string.fault_detailed_500), text(error, R.id.error_detailed_text));
        click(error, R.id.error_ok_button);
        // The OK button finishes the fault screen at once, which is why this is checked without a
        // wait.
        assertTrue(error.isFinishing());
        backToHome(error);

        // the robot goes on only once the fault is cleared
        cloud.clearFault(robotId);
        // Only the banner's title going out of view is waited for; after that, a clean tap starts
        // the robot again.
        await("the banner and its title gone", () -> !home.findViewById(R.id.home_error_title_text).isShown());
        int before = sent();
        click(R.id.home_clean_layout);
        awaitControl("set_mode", before);
        await("running again", () -> status("workMode") == 1);
    }

    @Test
    public void aConsumableFaultAsksTheRobotToResetIt() throws Exception {
        openHome("24");
        cloud.raiseFault(robotId, 526);
        await("the fault banner", () -> banner().isShown());
        assertEquals(home.getString(R.string.fault_title_526), text(R.id.home_error_title_text));
        // Fault 526's banner has a title but no summary line, unlike fault 500's.
        assertFalse(home.findViewById(R.id.home_error_summery_text).isShown());

        ActivityError error = openFromHome(R.id.home_error_layout, ActivityError.class);
        assertEquals(home.getString(R.string.fault_detailed_526), text(error, R.id.error_detailed_text));
        // the Application gave the native library its host before the test set the region to the
        // stand-in (the start sets it first): the app's own call points it there
        NativeCaller.SetServerHost(cloud.baseUrl(), cloud.baseUrl());
        click(error, R.id.error_ok_button);
        // the native library carries the reset to the robot, whose reply (3517) closes the screen
        await("the screen closed", error::isFinishing);
        // Both the status type and the fault code drop to 0 once the robot has handled the reset.
        assertEquals(0, status("type"));
        assertEquals(0, status("faultCode"));
        backToHome(error);
        await("the banner gone", () -> !banner().isShown());
    }

    @Test
    public void warningsAndStatesChangeTheStatusLineAndSomeFaultsOfferNoScreen() throws Exception {
        openHome("41");
        cloud.raiseFault(robotId, 507);
        await("the fault banner", () -> banner().isShown());
        assertEquals(home.getString(R.string.fault_title_507), text(R.id.home_error_title_text));
        // Fault 507's banner takes no taps and its arrow is hidden, so it has no fault screen.
        assertFalse("507 has no fault screen", banner().isClickable());
        assertEquals(View.GONE, home.findViewById(R.id.home_error_next_image).getVisibility());

        cloud.raiseFault(robotId, 2000);
        await("the bin warning", () -> text(R.id.home_title_text).equals(home.getString(R.string.fault_handppen_dust_box_full)));
        // Warning 2000 moves to the title line and hides the fault banner left over from 507.
        assertFalse("a warning hides the fault banner", banner().isShown());

        cloud.raiseFault(robotId, 2103);
        await("the charging state", () -> text(R.id.home_title_text).equals(home.getString(R.string.home_status_charging)));

        cloud.clearFault(robotId);
        // Only once everything is cleared does the title go back to standby.
        await("standby once all is clear", () -> text(R.id.home_title_text).equals(home.getString(R.string.Standby)));

        // a lost robot (560) keeps its banner through the next fault-free reports for ten seconds
        cloud.raiseFault(robotId, 560);
        await("the fault banner", () -> banner().isShown());
        cloud.clearFault(robotId);
        idle(1000);
        // One second after the clear, the banner is still there.
        assertTrue(banner().isShown());
        idle(10_000);
        // A second clear is sent after 11 seconds in all, past the ten-second hold; the banner
        // leaves only on a report that comes after the hold.
        cloud.clearFault(robotId);
        await("the banner gone", () -> !banner().isShown());
    }
}
