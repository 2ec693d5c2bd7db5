package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, job 2: rooms merged, one renamed with its type and given a floor material. */
@RunWith(RobolectricTestRunner.class)
public class RoomEditingTest extends MapsHost {

    private JsonArray rooms() {
        return cloud.robotState(robotId).getAsJsonObject("currentMap").getAsJsonArray("rooms");
    }

    /**
     * A tap on a room of the map. The map view's GL renderer, which finds the room under the
     * finger, does not run here, so the room is handed to the screen's room listener as the view
     * hands it on a tap.
     */
    private void tapRoom(ActivityCleanPlan screen, int roomId, boolean selected) throws Exception {
        GlobalView view = field(field(screen, "mRobotMapApi"), "mGlobalView");
        GlobalView.RoomListener listener = field(view, "mRoomListener");
        listener.setSelect((byte) roomId, selected);
        idle(50);
    }

    @Test
    public void twoRoomsAreMergedAndOneRenamedTypedAndGivenAFloor() throws Exception {
        openHome("21");
        mappedAndSaved();
        click(R.id.home_setting_image);
        ActivityController<ActivityDeviceThreeSetting> settings = over(field(this, "homeScreen"), ActivityDeviceThreeSetting.class);
        idle(1000);
        ActivityCleanPlan screen = tapped(settings, R.id.setting_Area_editor_layout, ActivityCleanPlan.class).get();
        awaitControl("get_map");
        idle(1500);

        // the living room: renamed by its type (bedroom, 2001) and given wooden floor (3)
        tapRoom(screen, 1, true);
        click(screen, R.id.ll_rename_area);
        Dialog names = ShadowDialog.getLatestDialog();
        ListView list = names.findViewById(R.id.dialog_set_voice_listView);
        list.performItemClick(null, 1, 1);
        names.findViewById(R.id.dialog_positive_button_plan).performClick();
        idle(100);
        await("the type on the robot", () -> rooms().get(0).getAsJsonObject().get("typeId").getAsInt() == 2001);
        assertEquals(screen.getString(R.string.clean_plan_bedroom), rooms().get(0).getAsJsonObject().get("name").getAsString());

        click(screen, R.id.ll_material_area);
        screen.onClickItem(2);
        click(screen, R.id.tv_confirm_area);
        await("the floor on the robot", () -> rooms().get(0).getAsJsonObject().get("materialId").getAsInt() == 3);

        // a room alone cannot be merged; the bedroom and the kitchen, which a door joins, can
        tapRoom(screen, 1, false);
        tapRoom(screen, 2, true);
        click(screen, R.id.ll_merge_area);
        assertEquals(screen.getString(R.string.clean_plan_merge_single), toast());
        tapRoom(screen, 3, true);
        int before = sent();
        click(screen, R.id.ll_merge_area);
        awaitControl("mergeRooms", before);
        await("two rooms left on the robot", () -> rooms().size() == 2);
        await("the merge told", () -> screen.getString(R.string.edit_map_merge_success).equals(toast()));
    }
}
