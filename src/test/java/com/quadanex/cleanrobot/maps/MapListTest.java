/*
 * Drives the map list reached from the type-21 settings, in two halves. The first half starts
 * mapping mode with the create button, tapped once and again after the guide pager is moved to its
 * last page; set_mode type 7 value 1 must go out and the home must be started again. The cloud is
 * then advanced until a new current map id is reported. The second half reopens the list, opens
 * the one saved map's details, renames it and makes it current, and checks each change in the
 * controls sent and in the robot's state on the cloud. The settings controller is kept in a field
 * so that mapList() can reopen the list from it both times.
 */
package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMapThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Mapping mode from the map list; a saved map renamed and applied. */
@RunWith(RobolectricTestRunner.class)
public class MapListTest extends MapsHost {

    /**
     * Set once the home's settings screen has opened; mapList() taps its map-list row, so it must
     * be set before the first call.
     */
    private ActivityController<ActivityDeviceThreeSetting> settings;

    private ActivityController<ActivityHistoryMapThree> mapList() {
        return tapped(settings, R.id.setting_map_list_layout, ActivityHistoryMapThree.class);
    }

    @Test
    public void aNewMapIsStartedFromTheMapListAndASavedOneRenamedAndMadeCurrent() throws Exception {
        openHome("21");
        mappedAndSaved();
        // The id of the map mappedAndSaved() stored, read from the first savedMaps entry. It is
        // the baseline for the new-map check and the map the rename and the apply must target.
        int first = cloud.robotState(robotId).getAsJsonArray("savedMaps").get(0).getAsJsonObject().get("id").getAsInt();
        click(R.id.home_setting_image);
        settings = over(field(this, "homeScreen"), ActivityDeviceThreeSetting.class);

        // mapping mode: the robot, on its dock, explores a new map; the app goes back to the home
        ActivityController<ActivityHistoryMapThree> list = mapList();
        // The dock state is read from the app's RobotStatus singleton, not from the cloud, so the
        // create taps find chargeStatus 1 already set.
        await("the robot's dock reported", () -> RobotStatus.getInstance().chargeStatus == 1);
        // the list's answer closes the loading hint, whose removeMessages(MSG_TIME_OUT), what 0, also
        // drops a runnable the screen has posted: the home's start that "create" posts
        ListView saved = list.get().findViewById(R.id.history_map_list_view);
        await("the saved map listed", () -> saved.getAdapter() != null && saved.getAdapter().getCount() == 1);
        // Count of controls sent so far. awaitControl below looks only at controls sent after this
        // point, so an earlier set_mode cannot satisfy it.
        int before = sent();
        // The first tap is not expected to send set_mode; only the tap after the pager is moved to
        // page 2 is checked.
        click(list.get(), R.id.history_map_create_button);
        ((ViewPager) list.get().findViewById(R.id.history_map_viewPage)).setCurrentItem(2); // the guide read to its last page
        click(list.get(), R.id.history_map_create_button);
        // awaitControl returns the JSON body of the matched control, whose type and value are then
        // checked.
        JsonObject mapping = awaitControl("set_mode", before);
        assertEquals(7, mapping.get("type").getAsInt());
        assertEquals(1, mapping.get("value").getAsInt());
        // A one-element array lets the lambda store the intent it polls for, since a captured
        // local must be effectively final.
        Intent[] started = new Intent[1];
        await("the home started again", () -> (started[0] = nextIntent()) != null);
        assertEquals(ActivityHomeThreeHVNew3D.class.getName(), started[0].getComponent().getClassName());
        // The list must have closed back to the settings controller before the map changes.
        closed(list, settings, false);
        // One step of the robot on the cloud; the app must then report a current map id that
        // differs from first.
        cloud.advance(robotId, 1);
        await("the new map reported", () -> AppCache.mCurrentMapId != first);

        // the saved map, renamed and made the current one again
        list = mapList();
        ListView maps = list.get().findViewById(R.id.history_map_list_view);
        await("the saved map listed", () -> maps.getAdapter() != null && maps.getAdapter().getCount() == 1);
        // The list holds exactly one row, the saved map, so index 0 opens its details.
        shadowOf(maps).performItemClick(0);
        ActivityMapListThreeDetails details = next(ActivityMapListThreeDetails.class);

        click(details, R.id.history_map_reName_text);
        ((EditText) dialogView(R.id.dialog_edit_text)).setText("Upstairs");
        confirm();
        JsonObject rename = awaitControl("setMapName");
        // The rename must carry the saved map's id, not the id of the map made in mapping mode.
        assertEquals(first, rename.get("mapid").getAsInt());
        await("the map renamed on the robot", () -> cloud.robotState(robotId).getAsJsonArray("savedMaps")
                .get(0).getAsJsonObject().get("name").getAsString().equals("Upstairs"));

        // Tapping this makes the renamed saved map the current one again.
        click(details, R.id.history_map_current_text);
        JsonObject apply = awaitControl("selectMapPlan");
        assertEquals(first, apply.get("mapid").getAsInt());
        await("the map current on the robot", () -> cloud.robotState(robotId).getAsJsonObject("currentMap")
                .get("id").getAsInt() == first);
        // Applying the map closes the details screen, after which set_success is shown.
        await("the details closed", details::isFinishing);
        String applied = details.getString(R.string.set_success);
        await("the change told", () -> applied.equals(toast()));
    }
}
