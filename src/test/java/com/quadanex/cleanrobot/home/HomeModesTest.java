/*
 * Tests for manual remote control, the AI entry and zone cleaning, run on the home screen through
 * HomeHost helpers and a simulated cloud. Each action first records `sent()`, then calls
 * `awaitControl(name, before)`, so the assertion reads only the control message that action
 * produced and not an earlier one of the same name. `status("workMode")` reads the mode the robot
 * reports, which is checked after each command. Before any press, the remote pad is drawn once
 * onto an off-screen bitmap, because Robolectric renders no frame on its own.
 */
package com.quadanex.cleanrobot.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.train.ActivityTrainRobot;
import com.quadanex.cleanrobot.views.RemoteControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Zone cleaning and manual remote control, with the work modes the robot reports for them. */
@RunWith(RobolectricTestRunner.class)
public class HomeModesTest extends HomeHost {

    /** A press on the remote pad at this offset from its centre, then its release. */
    private void press(RemoteControlView pad, float dx, float dy) {
        // The press point is the pad's centre moved by the offset. For example, a `dy` of minus a
        // third of the height puts it a third of the way up from the centre.
        float x = pad.getWidth() / 2f + dx, y = pad.getHeight() / 2f + dy;
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 10 ms after the down, at the same point, so the pad sees a tap with no
        // drag.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idle time lets posted work finish before the caller takes the next `sent()` count.
        idle(100);
    }

    @Test
    public void theRemoteControlDrivesTheRobotAndLeavingStopsIt() throws Exception {
        openHome("21");
        moreItem(0); // the mode list's manual entry; the robot's manual mode opens the remote
        ActivityManualControl remote = openedFromHome(ActivityManualControl.class);
        // Opening the remote from the mode list leaves the robot reporting work mode 2.
        assertEquals(2, status("workMode"));

        RemoteControlView pad = remote.findViewById(R.id.remote_control_view);
        // The pad is drawn before it is pressed so that it has been through a draw, as it would be
        // on a device.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        int before = sent();
        // A press a third of the height above the centre must come out as direction 1.
        press(pad, 0, -pad.getHeight() / 3f);
        assertEquals(1, awaitControl("set_direct", before).get("direction").getAsInt());
        before = sent();
        // A press a third of the height to the right (and one pixel down) must come out as
        // direction 3.
        press(pad, pad.getHeight() / 3f, 1);
        assertEquals(3, awaitControl("set_direct", before).get("direction").getAsInt());

        before = sent();
        // Tapping the manual icon a second time asks the robot to leave manual mode, with
        // `set_mode` type 0 and value 0.
        click(remote, R.id.iv_manual_control);
        JsonObject stop = awaitControl("set_mode", before);
        assertEquals(0, stop.get("type").getAsInt());
        assertEquals(0, stop.get("value").getAsInt());
        // The screen closes only after the robot's mode changes, so this waits rather than
        // asserting at once.
        await("the remote closed once the robot left manual mode", remote::isFinishing);
        assertEquals(0, status("workMode"));
    }

    /** A press the pad loses to its parent (a cancel, not a release) ends like a release: back then leaves manual mode. */
    @Test
    public void aCancelledPressOnTheRemoteStopsAndBackLeaves() throws Exception {
        openHome("21");
        moreItem(0);
        ActivityManualControl remote = openedFromHome(ActivityManualControl.class);
        RemoteControlView pad = remote.findViewById(R.id.remote_control_view);
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        // The press point is a third of the height above the centre, the same up-press as in the
        // previous test.
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f - pad.getHeight() / 3f;
        int before = sent();
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only the down has been sent so far, so this `set_direct` shows that a held press already
        // drives the robot.
        awaitControl("set_direct", before);
        // A cancel, not an up, ends the press, as happens when a parent view takes the gesture
        // over.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, x, y, 0));
        idle(100);

        before = sent();
        click(remote, R.id.iv_manual_control);
        // After the cancelled press, the mode change still goes out with value 0.
        assertEquals(0, awaitControl("set_mode", before).get("value").getAsInt());
        await("the remote closed once the robot left manual mode", remote::isFinishing);
    }

    @Test
    public void theAiEntryOpensTheTrainingScreenOnceInManualMode() throws Exception {
        openHome("21");
        moreItem(6);
        // Counting from 0 matches any `set_direct` sent since start-up; the AI entry's one must
        // carry direction 10.
        assertEquals(10, awaitControl("set_direct", 0).get("direction").getAsInt());
        // The activity start is queued asynchronously, so the test waits for it before reading the
        // intent.
        await("the home opened a screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ActivityTrainRobot.class.getName(), nextIntent().getComponent().getClassName());
        // The AI entry leaves the robot in the same work mode 2 as the manual entry.
        assertEquals(2, status("workMode"));
    }

    @Test
    public void aZoneIsCleanedOnceAWholeRunIsDone() throws Exception {
        openHome("24");
        click(R.id.home_area_edit_image);
        // Before any whole run, the zone button does not open zone editing; it only shows this
        // toast.
        assertEquals(home.getString(R.string.home_complete_clean), toast());

        wholeRunBackToTheDock(2); // the first-clean prompt's "clean now"
        // The private work status must reach 0, with the robot back on its dock, before zone
        // editing is allowed.
        await("the robot on its dock", () -> this.<Integer>privateField("mCurrentWorkStatus") == 0);

        int asked = sent();
        click(R.id.home_area_edit_image);
        // The second tap first asks the robot for its map.
        awaitControl("get_map", asked);
        // Three seconds of idle time let the map arrive and the title switch to area editing.
        idle(3000);
        assertEquals(home.getString(R.string.home_title_area_edit), text(R.id.home_title_text));
        int before = sent();
        // The clean button on the area-edit screen starts the zone run, which goes out as
        // `set_mode` type 6 and value 1.
        click(R.id.home_clean_layout);
        idle(2000);
        JsonObject zone = awaitControl("set_mode", before);
        assertEquals(6, zone.get("type").getAsInt());
        assertEquals(1, zone.get("value").getAsInt());
        await("the zone run shown", () -> text(R.id.home_clean_text).equals(home.getString(R.string.home_status_pause)));
        // During the zone run the robot reports work mode 30, and the clean button shows the pause
        // label.
        assertEquals(30, status("workMode"));
    }
}
