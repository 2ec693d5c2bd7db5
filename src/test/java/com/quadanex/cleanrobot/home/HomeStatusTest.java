/*
 * Tests for what the home screen takes from the robot: its status, its map with the layers drawn
 * on it, an offline robot, and a command that gets no answer. The tests go through HomeHost
 * helpers against a simulated cloud. The cloud's online switch is flipped in the middle of a test
 * to check how the screen behaves while the robot is away and after it returns. Map and layer
 * state is read by reflection from the screen's presenter.
 */
package com.quadanex.cleanrobot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.map.VisualizationView;
import com.quadanex.robot.proto.MapData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock and time-out paths: what the home screen learns from the robot. */
@RunWith(RobolectricTestRunner.class)
public class HomeStatusTest extends HomeHost {

    @Test
    public void theRobotsStatusAndMapReachTheScreenAndTheMapModel() throws Exception {
        openHome("21");
        // Opening the home screen must send each of these controls to the robot.
        assertTrue(cloud.controlNames(robotId).containsAll(
                List.of("lock_device", "get_status", "set_time", "upgrade_packet_info", "getAIState", "get_map")));
        // For example, a reported 104 shows as " 4", and a reported 3 shows as " 75".
        int battery = status("battary");
        // the robot's two battery scales: 100 and above is 100 + percent, below it quarters
        assertEquals(" " + (battery >= 100 ? battery - 100 : battery * 25), text(R.id.home_battery_text));
        assertEquals(" 0", text(R.id.home_tv_time));
        assertEquals(" 0", text(R.id.home_area_num_text));

        VisualizationView view = home.findViewById(R.id.home_map_3d);
        // The map frame is parsed asynchronously, so its info is null until then.
        await("the map frame parsed", () -> view.getMapInfo() != null);
        assertEquals(100, view.getMapInfo().getMapWidth());
        assertEquals(80, view.getMapInfo().getMapHeight());
        assertEquals(0.05f, view.getMapInfo().getResolution(), 1e-6);
        // `mapData` is the presenter's parsed map, read by reflection.
        MapData.RobotMap map = field(field(home, "presenter"), "mapData");
        assertEquals(3, map.getRoomDataInfoCount());
        assertEquals("Kitchen", map.getRoomDataInfo(2).getRoomName());
        // The robot starts on its dock, so its pose x matches the charge station's.
        assertEquals(map.getCurrentPose().getX(), map.getChargeStation().getX(), 1e-6);

        // the rest of the map update: the dock and the robot reach their layers, in GL units
        // (half the map's width or height is 1)
        float halfWidth = 100 * 0.05f / 2, halfHeight = 80 * 0.05f / 2;
        Object presenter = field(home, "presenter");
        // `halfWidth` is 2.5 and `halfHeight` is 2.0 map units, so a dock at x 1.0 lands at GL x
        // 0.4. `Arrays.equals` compares the floats exactly, so the presenter must compute the same
        // quotient.
        float[] dock = {map.getChargeStation().getX() / halfWidth, map.getChargeStation().getY() / halfHeight};
        await("the dock on its layer", () -> Arrays.equals(dock, position(presenter, "chargeBaseLayer")));
        float[] pose = {map.getCurrentPose().getX() / halfWidth, map.getCurrentPose().getY() / halfHeight};
        await("the robot on its layer", () -> Arrays.equals(pose, position(presenter, "robotPositionLayer")));
    }

    /** Where the presenter's layer of this name puts its shape, in GL units. */
    private static float[] position(Object presenter, String layer) {
        // The reflection errors are wrapped in an unchecked `AssertionError` so that the `await`
        // lambdas can call this helper.
        try {
            Object found = field(presenter, layer);
            return new float[]{field(found, "glx"), field(found, "gly")};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anOfflineRobotIsAskedForControlAgainUntilItAnswers() throws Exception {
        robotBound("24");
        int bound = sent();
        // The robot goes offline after it is bound but before the home screen opens.
        cloud.setRobotOnline(robotId, false);
        enterHome();
        idle(5000);
        // After five idle seconds the sent count is unchanged, so no control reached the cloud's
        // log while the robot was offline.
        assertEquals(bound, sent());
        // With no status received, the dock button stays off and the battery text stays empty.
        assertFalse(home.findViewById(R.id.home_charge_layout).isClickable());
        assertTrue(text(R.id.home_battery_text).isEmpty());

        cloud.setRobotOnline(robotId, true);
        // Once the robot is back online, `get_status` goes out after the bound count, showing that
        // the control was asked for again.
        awaitControl("get_status", bound);
        awaitText("the status once locked", R.id.home_battery_text);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_right_control_layout).getVisibility());
    }

    @Test
    public void aCommandLeftUnansweredEndsInTheNetworkHint() throws Exception {
        openHome("41");
        View zone = home.findViewById(R.id.home_area_edit_image);
        cloud.setRobotOnline(robotId, false);
        // The map buttons turn off asynchronously once the cloud reports the robot offline.
        await("the map buttons off while the robot is offline", () -> !zone.isClickable());
        home.findViewById(R.id.home_map_location_image).performClick();
        Dialog loading = field(home, "mLoadingDialog");
        // The locate command shows the loading dialog while it waits for an answer that will not
        // come.
        assertTrue(loading.isShowing());
        // After 10.5 idle seconds, the dialog has closed and the network hint toast has been
        // shown.
        idle(10_500);
        assertFalse(loading.isShowing());
        assertEquals(home.getString(R.string.please_check_net), toast());

        cloud.setRobotOnline(robotId, true);
        await("the map buttons back once it is online", zone::isClickable);
    }
}
