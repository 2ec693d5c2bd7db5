package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.prender.GlobalRender;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.robotsdk.conn.network.MapParseCommon;
import com.quadanex.robotsdk.conn.network.RobotNetWork;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A room split along a line; rooms merged, one renamed with its type and given a floor material. */
@RunWith(RobolectricTestRunner.class)
public class RoomEditingTest extends MapsHost {

    /** Map packets the app's socket has handed to the map parser since the room editor was tapped. */
    private final AtomicInteger maps = new AtomicInteger();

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
        // the home asks for the saved map every 5 s until a map comes: it is left once one came
        awaitControl("get_map", cloud.controlNames(robotId).lastIndexOf("setSaveMap"));
        await("the home's map after the save", () -> privateField("mGetMapTimer") == null);
        click(R.id.home_setting_image);
        ActivityController<ActivityDeviceThreeSetting> settings = over(field(this, "homeScreen"), ActivityDeviceThreeSetting.class);
        // with the home paused the socket hands map packets to the parser itself, as here (counted)
        RobotNetWork.getInstance().setOnBinaryCallBack(packet -> {
            MapParseCommon.getInstance().filterMessageToContent(packet);
            maps.incrementAndGet();
        });
        ActivityCleanPlan screen = tapped(settings, R.id.setting_Area_editor_layout, ActivityCleanPlan.class).get();
        // the editor asks for the map as it is created and again as it resumes
        mapsParsed(screen, 2);
        return screen;
    }

    /**
     * Waits until the editor has had this many map packets: each one drops its room selection and
     * is parsed on the map view's GL thread, after which an event queued there runs.
     */
    private void mapsParsed(ActivityCleanPlan screen, int count) throws Exception {
        await(count + " map packets", () -> maps.get() == count);
        GlobalView view = field(field(screen, "mRobotMapApi"), "mGlobalView");
        CountDownLatch parsed = new CountDownLatch(1);
        view.queueEvent(parsed::countDown);
        assertTrue("the maps parsed", parsed.await(15, TimeUnit.SECONDS));
        idle(50);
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
        // the editor asks for the map and the saved maps (one) again
        mapsParsed(screen, 4);
        RobotMapApi shown = field(screen, "mRobotMapApi");
        assertEquals(4, shown.getCleanPlanInfo().getCleanRoomList().size());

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
        Dialog names = dialogWith(R.id.dialog_set_voice_listView);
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
        // the floor's "saved" may still come after it
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.clean_plan_merge_single)));
        tapRoom(screen, 3, true);
        int before = sent();
        click(screen, R.id.ll_merge_area);
        awaitControl("mergeRooms", before);
        await("two rooms left on the robot", () -> rooms().size() == 2);
        await("the merge told", () -> screen.getString(R.string.edit_map_merge_success).equals(toast()));
    }

    @Test
    public void aRenameSendsEveryOtherRoomUnderItsOwnIdAndName() throws Exception {
        ActivityCleanPlan screen = roomEditor();
        // the names the robot holds; the living room (1) is renamed as a bedroom
        Map<Integer, String> names = new HashMap<>();
        for (JsonElement room : rooms()) names.put(room.getAsJsonObject().get("id").getAsInt(), room.getAsJsonObject().get("name").getAsString());
        names.put(1, screen.getString(R.string.clean_plan_bedroom));
        tapRoom(screen, 1, true);
        click(screen, R.id.ll_rename_area);
        Dialog dialog = dialogWith(R.id.dialog_set_voice_listView);
        ((ListView) dialog.findViewById(R.id.dialog_set_voice_listView)).performItemClick(null, 1, 1);
        int before = sent();
        dialog.findViewById(R.id.dialog_positive_button_plan).performClick();
        Map<Integer, String> sentNames = new HashMap<>();
        for (JsonElement room : awaitControl("setPlanData6090", before).getAsJsonArray("roomInfo")) {
            sentNames.put(room.getAsJsonObject().get("roomID").getAsInt(), room.getAsJsonObject().get("roomName").getAsString());
        }
        assertEquals(names, sentNames);
    }
}
