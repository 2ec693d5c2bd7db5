/*
 * Tests the area-cleaning screen: it is started over the home screen on the robot's saved map, one
 * room is selected, and a split request for that room is checked. A room selection is injected
 * through the map view's room listener, read by reflection, because the GL renderer does not run
 * under Robolectric.
 */
package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityAreaCleaning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The area-cleaning screen opens on a robot's saved map and splits one of its rooms. */
@RunWith(RobolectricTestRunner.class)
public class AreaCleaningTest extends MapsHost {

    @Test
    public void aRoomOfTheSavedMapIsSentForSplitting() throws Exception {
        openHome("21");
        // After this step, the robot's state holds a saved map whose name and id are read below.
        mappedAndSaved();
        JsonObject saved = cloud.robotState(robotId).getAsJsonObject("currentMap");
        // nothing in the app starts this screen: it is started with the extras it reads, as for a new plan
        Intent intent = new Intent(app, ActivityAreaCleaning.class).putExtra("mode", 20)
                .putExtra("map_name", saved.get("name").getAsString()).putExtra("plan_name", "").putExtra("plan_id", -1);
        ActivityController<?> below = field(this, "homeScreen");
        // The home screen is paused before the new screen is built and stopped after it, in the
        // same order Android uses for an activity started on top.
        below.pause();
        int before = sent();
        ActivityAreaCleaning screen = Robolectric.buildActivity(ActivityAreaCleaning.class, intent).setup().get();
        below.stop();
        // Opening the screen makes it ask the robot for the map.
        awaitControl("get_map", before);
        RobotMapApi map = field(screen, "mRobotMapApi");
        // The clean plan info stays null until the map has been loaded into `mRobotMapApi`.
        await("the map shown", () -> map.getCleanPlanInfo() != null);

        // the living room tapped (the GL renderer that finds it does not run here, so the room goes
        // to the screen's room listener as the map view hands it on), then split
        GlobalView.RoomListener room = field(field(map, "mGlobalView"), "mRoomListener");
        // Selects room 1, the living room.
        room.setSelect((byte) 1, true);
        before = sent();
        click(screen, R.id.ll_area_split);
        JsonObject split = awaitControl("splitRooms", before);
        // The split request must name the saved map's id and the selected room's id.
        assertEquals(saved.get("id").getAsInt(), split.get("mapHeadId").getAsInt());
        assertEquals(1, split.get("cleanId").getAsInt());
    }
}
