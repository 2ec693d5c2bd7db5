package com.quadanex.cleanrobot.gd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.cleanrobot.views.ControlView;

/** The GD robot's manual control over MQTT (its own JVM: the remote opens on the robot's status, which every earlier home still hears). */
@RunWith(RobolectricTestRunner.class)
public class GdRemoteTest extends GdHost {
    /** Manual control from the home's more dialog: the robot's manual mode opens the remote, a press drives it, leaving stops it. */
    @Test
    public void remoteControlDrivesTheRobot() throws Exception {
        ActivityHomeGD home = home("gd-remote@example.com", "GD0006");
        int robot = AppCache.did;
        // The more dialog is opened only once the home holds the robot's idle status, the state
        // the remote is opened from.
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        click(home, R.id.home_more_layout);
        ((GridView) dialogView(R.id.dialog_clean_mode_grid_view)).performItemClick(null, 0, 0);
        // Item 0 of the more dialog's grid leads to manual control; the remote opens on the
        // robot's status, so it is taken as the next screen.
        ActivityManualControl remote = next(ActivityManualControl.class);
        ControlView pad = remote.findViewById(R.id.control_view);
        // The pad is drawn once onto an offscreen bitmap before any touch, as a frame on screen
        // would draw it.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        // Centre across, a third of the height above centre: on a 300-high pad, y = 150 - 100 =
        // 50.
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f - pad.getHeight() / 3f; // forward
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        await("the robot driven forward", () -> cloud.controlsReceived(robot).stream()
                .anyMatch(c -> "set_direct".equals(c.get("control").getAsString()) && c.get("direction").getAsInt() == 1));
        // the pad repeats a held press and drops what follows the last sent one within 300 ms: release after that
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, x, y, 0));
        long released = System.currentTimeMillis();
        // Wall-clock time counts here, not the events' own times: 400 ms is waited, past the 300
        // ms filter.
        await("past the pad's 300 ms filter", () -> System.currentTimeMillis() - released > 400);
        // A second release after the filter is the one that gets through; its event time of 1000
        // keeps it after the first.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        click(remote, R.id.iv_manual_control_old);
        // Leaving goes through the robot, so the close is awaited rather than asserted at once.
        await("the remote closed once the robot left manual mode", remote::isFinishing);
    }
}
