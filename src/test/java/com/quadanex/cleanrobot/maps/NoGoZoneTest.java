/*
 * Opens the restricted-area editor from the type-21 settings once a map is saved. It adds one
 * no-go area and one virtual wall, saves both to the robot and opens the editor again to find
 * them. restrictArea() is used for both openings: it taps the settings row, waits for the editor's
 * get_map and then for the drawing buttons to take taps. shown() counts the shapes the map view
 * holds.
 */
package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivevo.common.RobotMapApi;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A no-go area and a virtual wall drawn, saved on the robot and shown again from its map. */
@RunWith(RobolectricTestRunner.class)
public class NoGoZoneTest extends MapsHost {

    private ActivityController<ActivityRestrictArea> restrictArea(ActivityController<ActivityDeviceThreeSetting> settings) {
        // Counted before the tap, so the get_map awaited is the one this editor sends and not one
        // sent earlier by the home.
        int before = sent();
        ActivityController<ActivityRestrictArea> screen = tapped(settings, R.id.setting_restricted_area_layout, ActivityRestrictArea.class);
        awaitControl("get_map", before);
        // the drawing buttons take taps once the map has been placed (the screen hands them on then)
        await("the drawing buttons ready", () -> screen.get().findViewById(R.id.ll_restricted_click).hasOnClickListeners());
        return screen;
    }

    private static int shown(ActivityController<ActivityRestrictArea> screen) throws Exception {
        RobotMapApi map = field(screen.get(), "mRobotMapApi");
        // The area and the wall are counted together here, so one of each gives 2.
        return map.getAreaData().size();
    }

    @Test
    public void aNoGoAreaAndAVirtualWallAreSavedAndComeBack() throws Exception {
        openHome("21");
        mappedAndSaved();
        click(R.id.home_setting_image);
        ActivityController<ActivityDeviceThreeSetting> settings = over(field(this, "homeScreen"), ActivityDeviceThreeSetting.class);
        idle(1000);
        ActivityController<ActivityRestrictArea> screen = restrictArea(settings);

        click(screen.get(), R.id.ll_restricted_click);
        click(screen.get(), R.id.ll_restricted_click_line);
        assertEquals(2, shown(screen));
        int before = sent();
        // Counted again just before saving, so set_virwall is matched only if the save tap sent
        // it.
        click(screen.get(), R.id.plan_restricted_area_save_iv);
        // Both shapes go out in one set_virwall control, under virwallList.
        JsonArray sent = awaitControl("set_virwall", before).getAsJsonArray("virwallList");
        assertEquals(2, sent.size());
        JsonObject area = sent.get(0).getAsJsonObject();
        // The area, first in that list, is sent as four points.
        assertEquals(4, area.getAsJsonArray("PointList").size());
        // The cloud holds the wall count as an int in currentMap.virtualWalls, so 2 confirms both
        // shapes were stored.
        await("saved on the robot", () -> cloud.robotState(robotId).getAsJsonObject("currentMap").get("virtualWalls").getAsInt() == 2);
        await("the success told", () -> screen.get().getString(R.string.set_success).equals(toast()));

        // Back closes the editor to settings; the editor opened afterwards is a new screen, so its
        // 2 shapes come from the robot's map.
        screen.get().onBackPressed();
        closed(screen, settings, false);
        assertEquals(2, shown(restrictArea(settings)));
    }
}
