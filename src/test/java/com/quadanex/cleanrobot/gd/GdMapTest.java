package com.quadanex.cleanrobot.gd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mivevo.crl200gd.map.PositionInfo;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.robotsdk.utils.Constants;

/** The GD home's live map over MQTT (HomeBaseActivity.parseMapData), from the robot stand-in's packages. */
@RunWith(RobolectricTestRunner.class)
public class GdMapTest extends GdHost {
    /**
     * The robot cleans when the home opens: the home asks it to upload its map and draws the whole
     * map from the cloud, then each step of the robot is a live package that is drawn; when
     * packages are lost, the gap asks the robot for its buffered packages after the last one drawn.
     */
    @Test
    public void wholeMapThenPackagesAndAGapFilledFromTheRobotsBuffer() throws Exception {
        cloud.setAutoStep(false);
        int robot = connected("gd-map@example.com", "GD0002");
        // started before the home opens, as the home's start in its auto mode sends it
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), robot, 0, 1, 0);
        await("robot cleaning", () -> cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt() == 1);
        // Two steps before the home opens give a whole map of 2 covered cells, the last package
        // being 2.
        cloud.advance(robot, 2);
        ActivityHomeGD home = openHome();
        await("cleaning shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        await("the whole map drawn", () -> covered(home) == 2);
        assertEquals(2, Constants.PACKAGE_ID);
        // A live package: one more cell, package 3.
        cloud.advance(robot, 1);
        await("package 3 drawn", () -> covered(home) == 3);
        // Drops the next two packages, so of the three steps below, 4 and 5 are lost and only 6
        // arrives.
        cloud.loseMapPackages(robot, 2);
        cloud.advance(robot, 3);
        await("package 6 arrived", () -> Constants.PACKAGE_ID == 6);
        await("buffered packages asked for", () -> cloud.controlNames(robot).contains("get_buffer_map"));
        // The request starts after the last package drawn: 3 + 1 = 4.
        assertEquals(4, cloud.controlsReceived(robot).stream()
                .filter(c -> "get_buffer_map".equals(c.get("control").getAsString())).findFirst().get()
                .get("packageId").getAsInt());
        // 3 drawn before, 2 from the robot's buffer and 6 itself make 6 cells.
        await("the lost packages drawn", () -> covered(home) == 6);
    }

    /** The cells the robot has cleaned on the home's map. */
    private static long covered(ActivityHomeGD home) {
        // Only cleaned cells count, whatever else the map holds.
        return home.mMapApi.getAllMapList().stream().filter(p -> p.getType() == PositionInfo.TYPE_COVER).count();
    }
}
