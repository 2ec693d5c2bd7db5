/*
 * Tests a room's own cleaning settings inside a schedule, going from the plan list through plan
 * settings and room selection to the customize screen. Each screen is opened with `over()` on top
 * of the one before it and returned from with `closed()`, so the screen stack matches the one a
 * user would build. The final plan order sent to the robot is searched for the kitchen's entry,
 * and that entry's four settings are checked.
 */
package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanMapSelectThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSettingThree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A room's own cleaning (twice, sweep and mop, strongest suction, most water) in a schedule. */
@RunWith(RobolectricTestRunner.class)
public class CustomCleaningTest extends MapsHost {

    @Test
    public void aRoomsOwnCleaningIsSetAndScheduled() throws Exception {
        openHome("21");
        mappedAndSaved();
        // Opens the plan list from the mode list.
        moreItem(7);
        ActivityController<ActivityPlanListThree> list = over(field(this, "homeScreen"), ActivityPlanListThree.class);
        click(list.get(), R.id.plan_new_image);
        ActivityController<ActivityPlanSettingThree> setting = over(list, ActivityPlanSettingThree.class);
        // A short idle lets the new settings screen finish setting up before it is tapped.
        idle(300);
        click(setting.get(), R.id.plan_home_status_plan);
        ActivityController<ActivityPlanMapSelectThree> rooms = over(setting, ActivityPlanMapSelectThree.class);
        cloud.clearFault(robotId); // the robot reports its status: the screen asks for its map
        // Called with no count, this matches any `getMapAll` sent so far.
        awaitControl("getMapAll");
        RobotMapApi map = field(rooms.get(), "mRobotMapApi");
        await("the map shown", () -> map.getCleanPlanInfo() != null);
        TabLayout tabs = field(rooms.get(), "tabControlMode");
        // The second tab is selected before the room is tapped.
        tabs.getTabAt(1).select();
        idle(100);

        // the kitchen tapped on the map (the GL renderer that finds it does not run here, so the
        // room goes to the screen's room listener as the map view hands it on)
        GlobalView.RoomListener room = field(field(map, "mGlobalView"), "mRoomListener");
        // (a tap on a room the list holds as chosen unchooses it; the next tap opens its settings)
        ActivityController<CustomizeAct> custom = tapped(rooms, () -> room.setSelect((byte) 3, true), CustomizeAct.class);
        // These clicks choose cleaning twice, sweep and mop, strongest suction and most water,
        // then save.
        click(custom.get(), R.id.iv_twice_customize);
        click(custom.get(), R.id.iv_mop_sweep_customize);
        click(custom.get(), R.id.iv_speed_high_customize);
        click(custom.get(), R.id.iv_water_c_customize);
        click(custom.get(), R.id.iv_save_customize);
        // Saving closes the customize screen and returns to room selection.
        closed(custom, rooms, true);

        click(rooms.get(), R.id.plan_map_save_iv);
        // Saving the room map returns to the plan settings screen.
        closed(rooms, setting, true);
        int before = sent();
        click(setting.get(), R.id.plan_setting_save_text);
        // The plan order sent with `set_plan_order` holds the clean type and a `roomPer` entry for
        // each room.
        JsonObject order = awaitControl("set_plan_order", before).getAsJsonObject("order");
        assertEquals(1, order.get("clean_type").getAsInt());
        // `kitchen` stays null if no entry has room id 3, and the assertions below then fail with
        // an exception.
        JsonObject kitchen = null;
        for (com.google.gson.JsonElement e : order.getAsJsonArray("roomPer")) {
            if (e.getAsJsonObject().get("room_id").getAsInt() == 3) kitchen = e.getAsJsonObject();
        }
        assertEquals(1, kitchen.get("twiceclean").getAsInt());
        assertEquals(1, kitchen.get("sweep_mode").getAsInt());
        // The strongest suction goes out as 3, and the most water as 13.
        assertEquals(3, kitchen.get("windpower").getAsInt());
        assertEquals(13, kitchen.get("waterlevel").getAsInt());
        // The robot's state must then hold exactly one order.
        await("the schedule on the robot", () -> cloud.robotState(robotId).getAsJsonArray("orders").size() == 1);
    }
}
