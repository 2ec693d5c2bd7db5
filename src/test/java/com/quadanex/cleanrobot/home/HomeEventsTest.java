/*
 * Robolectric tests of what the robot reports without being asked, namely a saved map and an
 * object it has found, and of how the user answers it. Each runs through HomeHost's home and then
 * checks the controls the robot received, found by index from a count taken earlier, and the
 * robot's map state.
 */
package com.quadanex.cleanrobot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the robot reports by itself (a found object, a new map) and what the user does with it. */
@RunWith(RobolectricTestRunner.class)
public class HomeEventsTest extends HomeHost {

    @Test
    public void aMappingRunThatEndsIsSavedAsTheRobotsMapAndShownAgain() throws Exception {
        openHome("21");
        int before = sent();
        mappedAndSaved();
        // indexOf gives -1 when setSaveMap is missing from the new controls, which puts save at
        // before - 1. The assertion below catches exactly that case.
        int save = cloud.controlNames(robotId).subList(before, sent()).indexOf("setSaveMap") + before;
        assertTrue(save >= before);
        assertEquals(1, cloud.controlsReceived(robotId).get(save).get("isSave").getAsInt());
        // The map is fetched again only after the save, since the search starts from the control
        // just after setSaveMap.
        awaitControl("get_map", save + 1);
    }

    /** A wire on the floor that a run with recognition on finds: the screen the home opens for it. */
    private ActivityAiObjectConfirm objectFound() throws Exception {
        // Objects found by the robot appear only on this model's home, once recognition has been
        // switched on for the robot below.
        openHome("41");
        // recognition switched on as the AI-capable homes do
        RobotApplication.getMasterRequest().setAiState(1, robotId);
        await("AI on", () -> cloud.robotState(robotId).get("aiEnable").getAsInt() == 1);
        // An object of type 1003 is placed on the floor at these map coordinates; the confirmation
        // later has to carry this type back.
        cloud.placeObject(robotId, 1003, -2.325f, -1.875f);
        // Option 1 starts a mapping run, and one step of it finds the object.
        runStarted(1); // a mapping run
        cloud.advance(robotId, 1);
        await("the object found", () -> objects().size() == 1);
        // Time passes on the main looper before next takes the confirmation screen, because next
        // finds only a screen that has already been started.
        idle(8_500);
        return next(ActivityAiObjectConfirm.class);
    }

    /**
     * The objects of the robot's current map, read from the robot's state on each call so that
     * every wait sees fresh values.
     */
    private JsonArray objects() {
        return cloud.robotState(robotId).getAsJsonObject("currentMap").getAsJsonArray("objects");
    }

    @Test
    public void anObjectTheRobotFindsIsReviewedAndConfirmed() throws Exception {
        ActivityAiObjectConfirm confirm = objectFound();
        int before = sent();
        click(confirm, R.id.object_true_layout);
        JsonObject sentObject = awaitControl("setConfirmObject", before).getAsJsonObject("aiObjectInfo");
        // The first object the robot found carries id 1, and its type 1003 is sent back unchanged.
        assertEquals(1, sentObject.get("object_id").getAsInt());
        assertEquals(1003, sentObject.get("object_type_id").getAsInt());
        View shown = confirm.findViewById(R.id.object_show_layout);
        await("the confirmed object shown", () -> shown.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWronglyNamedObjectIsGivenItsRightType() throws Exception {
        ActivityAiObjectConfirm confirm = objectFound();
        click(confirm, R.id.object_false_layout);
        ListView types = confirm.findViewById(R.id.object_type_list);
        int before = sent();
        // Position 0 of the type list corresponds to type 1001.
        shadowOf(types).performItemClick(0); // socks
        JsonObject sentObject = awaitControl("setConfirmObject", before).getAsJsonObject("aiObjectInfo");
        assertEquals(1001, sentObject.get("object_type_id").getAsInt());
        // The robot's stored object changes from type 1003 to 1001.
        await("the object's type on the robot", () -> objects().get(0).getAsJsonObject().get("typeId").getAsInt() == 1001);
    }
}
