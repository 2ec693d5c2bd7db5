package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.prender.GlobalRender;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, job 2: a room split along a line; rooms merged, one renamed with its type and given a floor material. */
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

    private ActivityCleanPlan roomEditor() throws Exception {
        openHome("21");
        mappedAndSaved();
        click(R.id.home_setting_image);
        ActivityController<ActivityDeviceThreeSetting> settings = over(field(this, "homeScreen"), ActivityDeviceThreeSetting.class);
        idle(1000);
        ActivityCleanPlan screen = tapped(settings, R.id.setting_Area_editor_layout, ActivityCleanPlan.class).get();
        awaitControl("get_map");
        RobotMapApi map = field(screen, "mRobotMapApi");
        await("the map's rooms and their outlines", () -> map.getCleanPlanInfo() != null && map.getCleanRoomChain() != null);
        idle(1500);
        return screen;
    }

    /** A finger drawn on the split canvas from one map point (metres) to another, placed by the renderer. */
    private void drawLine(ActivityCleanPlan screen, float x1, float y1, float x2, float y2) throws Exception {
        View canvas = screen.findViewById(R.id.clean_plan_iv_draw);
        GlobalRender render = field(field(field(screen, "mRobotMapApi"), "mGlobalView"), "mRender");
        render.onSurfaceChanged(null, canvas.getWidth(), canvas.getHeight()); // as GL sizes the surface
        float[] from = render.glPointToViewPointExt(x1, y1), to = render.glPointToViewPointExt(x2, y2);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    @Test
    public void aRoomIsSplitAlongALine() throws Exception {
        ActivityCleanPlan screen = roomEditor();
        tapRoom(screen, 1, true);
        click(screen, R.id.ll_split_area);
        // across the living room (x -2.45..-0.05), from wall to wall
        drawLine(screen, -2.6f, -1.0f, 0.1f, -1.0f);
        int before = sent();
        click(screen, R.id.iv_split_ok);
        JsonObject line = awaitControl("splitRooms", before).getAsJsonArray("lines").get(0).getAsJsonObject();
        assertEquals(-2.5f, line.get("startX").getAsFloat(), 0.01f); // snapped to the room's walls
        assertEquals(0f, line.get("endX").getAsFloat(), 0.01f);
        await("four rooms on the robot", () -> rooms().size() == 4);
        await("the split told", () -> screen.getString(R.string.edit_map_split_success).equals(toast()));
        RobotMapApi shown = field(screen, "mRobotMapApi");
        await("four rooms shown", () -> shown.getCleanPlanInfo().getCleanRoomList().size() == 4);

        // confirmed with no line drawn: the robot finds nothing to split and the app says so
        tapRoom(screen, 1, true);
        click(screen, R.id.ll_split_area);
        click(screen, R.id.iv_split_ok);
        await("the refusal told", () -> screen.getString(R.string.setting_split_room_small).equals(toast()));
        assertEquals(4, rooms().size());
    }

    @Test
    public void twoRoomsAreMergedAndOneRenamedTypedAndGivenAFloor() throws Exception {
        ActivityCleanPlan screen = roomEditor();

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
