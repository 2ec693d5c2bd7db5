package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.home.HomeHost;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMapThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12, job 1: the robot's saved maps, listed from the settings, renamed, applied; a new map made. */
@RunWith(RobolectricTestRunner.class)
public class MapListTest extends HomeHost {

    private ActivityHistoryMapThree mapList() {
        ActivityDeviceThreeSetting settings = openFromHome(R.id.home_setting_image, ActivityDeviceThreeSetting.class);
        idle(1000);
        click(settings, R.id.setting_map_list_layout);
        return next(ActivityHistoryMapThree.class);
    }

    @Test
    public void aSavedMapIsRenamedAndAnotherMadeTheCurrentOne() throws Exception {
        openHome("21");
        mappedAndSaved();
        mappedAndSaved();
        JsonArray saved = cloud.robotState(robotId).getAsJsonArray("savedMaps");
        int first = saved.get(0).getAsJsonObject().get("id").getAsInt();

        ActivityHistoryMapThree list = mapList();
        ListView maps = list.findViewById(R.id.history_map_list_view);
        await("both maps listed", () -> maps.getAdapter() != null && maps.getAdapter().getCount() == 2);
        shadowOf(maps).performItemClick(0);
        ActivityMapListThreeDetails details = next(ActivityMapListThreeDetails.class);

        click(details, R.id.history_map_reName_text);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).setText("Upstairs");
        confirm();
        JsonObject rename = awaitControl("setMapName");
        assertEquals(first, rename.get("mapid").getAsInt());
        await("the map renamed on the robot", () -> cloud.robotState(robotId).getAsJsonArray("savedMaps")
                .get(0).getAsJsonObject().get("name").getAsString().equals("Upstairs"));

        click(details, R.id.history_map_current_text);
        JsonObject apply = awaitControl("selectMapPlan");
        assertEquals(first, apply.get("mapid").getAsInt());
        await("the map current on the robot", () -> cloud.robotState(robotId).getAsJsonObject("currentMap")
                .get("id").getAsInt() == first);
        await("the details closed", details::isFinishing);
        assertEquals(details.getString(R.string.set_success), toast());
    }
}
