package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanMapSelect;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanMapSelectThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanSettingThree;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Schedules from the home's "more" panel, made, switched, edited, listed side by side, deleted;
 * also on a type-41 robot, whose panel has no AI entry before Schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends MapsHost {

    private JsonArray orders() {
        return cloud.robotState(robotId).getAsJsonArray("orders");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void schedulesAreMadeSwitchedOffEditedAndDeleted() throws Exception {
        schedules("21", 7);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAType41RobotTooWhereScheduleIsTheSeventhEntry() throws Exception {
        schedules("41", 6);
    }

    @Test
    public void aPickerTimeNotInHourMinuteFormOpensAtTheCurrentTime() {
        long before = System.currentTimeMillis();
        assertTrue(Utils.getCalendar("").getTimeInMillis() >= before);
    }

    @Test
    public void aRoomsScheduleKeepsItsWaterLevelWhenItsRoomsAreSavedAgain() throws Exception {
        openHome("21");
        mappedAndSaved();
        moreItem(7);
        ActivityController<ActivityPlanListThree> list = over(field(this, "homeScreen"), ActivityPlanListThree.class);
        awaitControl("get_plan_order");
        click(list.get(), R.id.plan_new_image);
        ActivityController<ActivityPlanSettingThree> setting = over(list, ActivityPlanSettingThree.class);
        idle(300);
        roomsSaved(setting, 1); // the living room, first water gear
        click(setting.get(), R.id.plan_setting_save_text);
        closed(setting, list, true);
        await("the schedule on the robot", () -> orders().size() == 1);
        assertEquals(11, orders().get(0).getAsJsonObject().getAsJsonArray("roomPer").get(0).getAsJsonObject().get("waterlevel").getAsInt());

        // edited: its rooms saved again as they were
        ListView plans = list.get().findViewById(R.id.plan_list_view);
        await("the schedule listed", () -> plans.getAdapter().getCount() == 1);
        shadowOf(plans).populateItems();
        plans.getChildAt(0).findViewById(R.id.plan_item_layout).performClick();
        setting = over(list, ActivityPlanSettingThree.class);
        idle(300);
        roomsSaved(setting);
        int before = sent();
        click(setting.get(), R.id.plan_setting_save_text);
        JsonObject room = awaitControl("set_plan_order", before).getAsJsonObject("order").getAsJsonArray("roomPer").get(0).getAsJsonObject();
        assertEquals(1, room.get("room_id").getAsInt());
        assertEquals(11, room.get("waterlevel").getAsInt());
        BaseActivity.mOrderExtInfo = new SubscribeTask6090.DataBean.CleanOrder(); // the app keeps the last opened schedule's rooms for the next new one
    }

    /** A schedule's rooms screen (ActivityPlanMapSelect, as a GD schedule opens it) with no saved map: it asks for a clean first and closes. */
    @Test
    public void aSchedulesRoomsScreenWithNoSavedMapAsksForACleanFirst() throws Exception {
        AppCache.deviceType = 13;
        AppCache.mMemoryMapList.clear();
        Intent intent = new Intent(app, ActivityPlanMapSelect.class);
        intent.putExtra("SelectRoomsId", new ArrayList<Byte>());
        intent.putExtra("MapId", 0);
        ActivityPlanMapSelect screen = start(ActivityPlanMapSelect.class, intent);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.home_complete_clean), toast());
    }

    /** On a schedule's screen: its rooms screen opened, these rooms tapped on the map, saved. */
    private void roomsSaved(ActivityController<ActivityPlanSettingThree> setting, int... rooms) throws Exception {
        int before = sent();
        click(setting.get(), R.id.plan_home_status_plan);
        ActivityController<ActivityPlanMapSelectThree> screen = over(setting, ActivityPlanMapSelectThree.class);
        cloud.clearFault(robotId); // the robot reports its status: the screen asks for its map
        awaitControl("getMapAll", before);
        RobotMapApi map = field(screen.get(), "mRobotMapApi");
        await("the map's rooms shown", () -> map.getCleanPlanInfo() != null && map.getCleanPlanInfo().getCleanRoomList() != null
                && !map.getCleanPlanInfo().getCleanRoomList().isEmpty()); // a tap before them is dropped
        idle(1500); // the map's rooms shown as the schedule has them
        GlobalView.RoomListener tap = field(field(map, "mGlobalView"), "mRoomListener");
        for (int room : rooms) tap.setSelect((byte) room, true);
        click(screen.get(), R.id.plan_map_save_iv);
        closed(screen, setting, true);
    }

    /** The jobs on a robot of this model, whose panel has Schedule at this position. */
    private void schedules(String type, int position) throws Exception {
        openHome(type);
        mappedAndSaved();
        ActivityController<ActivityHomeThreeHVNew3D> home = field(this, "homeScreen");
        click(R.id.home_more_layout); // the panel shows all its entries at once, the last within the grid
        GridView grid = dialogView(R.id.dialog_clean_mode_grid_view);
        assertEquals(grid.getCount() - 1, grid.getLastVisiblePosition());
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());
        moreItem(position);
        ActivityController<ActivityPlanListThree> list = over(home, ActivityPlanListThree.class);
        awaitControl("get_plan_order");
        assertFalse("manual mode sent", cloud.controlNames(robotId).contains("set_direct"));

        // a new schedule: refused while no room is chosen, then Monday and Wednesday, the whole home
        click(list.get(), R.id.plan_new_image);
        ActivityController<ActivityPlanSettingThree> setting = over(list, ActivityPlanSettingThree.class);
        idle(300);
        click(setting.get(), R.id.plan_setting_save_text);
        assertEquals(setting.get().getString(R.string.add_cleaning_plan), toast());
        JsonObject saved = scheduled(setting, list, 1, 3);
        await("the schedule on the robot", () -> orders().size() == 1);
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(0b1010, order.get("weekday").getAsInt());
        assertEquals(1, order.get("repeat").getAsInt());
        assertEquals(0, order.getAsJsonArray("roomPer").get(0).getAsJsonObject().get("room_id").getAsInt());

        // listed, switched off
        ListView plans = list.get().findViewById(R.id.plan_list_view);
        await("the schedule listed", () -> plans.getAdapter().getCount() == 1);
        shadowOf(plans).populateItems();
        plans.getChildAt(0).findViewById(R.id.plan_item_switch_layout).performClick();
        await("the schedule off on the robot", () -> orders().get(0).getAsJsonObject().get("enable").getAsInt() == 0);

        // edited: every day
        shadowOf(plans).populateItems();
        plans.getChildAt(0).findViewById(R.id.plan_item_layout).performClick();
        setting = over(list, ActivityPlanSettingThree.class);
        idle(300);
        click(setting.get(), R.id.plan_setting_clean_map_layout);
        ListView days = dialogView(R.id.dialog_house_map_listview);
        for (int day : new int[]{0, 2, 4, 5, 6}) days.performItemClick(null, day, day);
        dialogView(R.id.dialog_positive_button_plan).performClick();
        click(setting.get(), R.id.plan_setting_save_text);
        closed(setting, list, true);
        await("the schedule daily on the robot", () -> orders().size() == 1
                && orders().get(0).getAsJsonObject().get("weekday").getAsInt() == 0x7F);
        assertEquals(saved.getAsJsonObject("order").get("orderid"), orders().get(0).getAsJsonObject().get("orderid"));

        // a second schedule, on Fridays (a new order's id is the second it is made in): both shown as rows
        int first = orders().get(0).getAsJsonObject().get("orderid").getAsInt();
        await("a new order id", () -> System.currentTimeMillis() / 1000 > first);
        scheduled(tapped(list, R.id.plan_new_image, ActivityPlanSettingThree.class), list, 5); // one tap per two seconds
        await("both schedules shown as rows", () -> orders().size() == 2 && plans.getChildCount() == 2);

        // deleted, one after the other
        for (int left = 1; left >= 0; left--) {
            int remaining = left;
            await("the schedules listed", () -> plans.getAdapter().getCount() == remaining + 1);
            shadowOf(plans).populateItems();
            plans.getChildAt(0).findViewById(R.id.plan_item_layout).performClick();
            setting = over(list, ActivityPlanSettingThree.class);
            idle(300);
            click(setting.get(), R.id.setting_delete_layout);
            confirm();
            await("a schedule deleted on the robot", () -> orders().size() == remaining);
            String deleted = setting.get().getString(R.string.delete_success);
            await("the deletion told", () -> deleted.equals(toast()));
            closed(setting, list, true);
        }
        await("the list empty", () -> list.get().findViewById(R.id.plan_none_layout).isShown());
    }

    /** On a new schedule's screen: these days, the whole home, saved; the order the robot was sent. */
    private JsonObject scheduled(ActivityController<ActivityPlanSettingThree> setting,
                                 ActivityController<ActivityPlanListThree> list, int... weekdays) throws Exception {
        idle(300);
        click(setting.get(), R.id.plan_setting_clean_map_layout);
        ListView days = dialogView(R.id.dialog_house_map_listview);
        for (int day : weekdays) days.performItemClick(null, day, day);
        dialogView(R.id.dialog_positive_button_plan).performClick();

        int before = sent();
        click(setting.get(), R.id.plan_home_status_plan);
        ActivityController<ActivityPlanMapSelectThree> rooms = over(setting, ActivityPlanMapSelectThree.class);
        cloud.clearFault(robotId); // the robot reports its status: the screen asks for its map
        awaitControl("getMapAll", before);
        RobotMapApi map = field(rooms.get(), "mRobotMapApi");
        await("the map shown", () -> map.getCleanPlanInfo() != null);
        click(rooms.get(), R.id.plan_map_save_iv);
        confirm(); // no room tapped: the whole home
        closed(rooms, setting, true);
        before = sent();
        click(setting.get(), R.id.plan_setting_save_text);
        JsonObject saved = awaitControl("set_plan_order", before);
        closed(setting, list, true);
        return saved;
    }
}
