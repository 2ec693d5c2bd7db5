package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.home.HomeHost;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryRecordThreeDetails;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12, jobs 7 and 8: the records of the robot's runs, one opened with its map and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends HomeHost {

    @Test
    public void aFinishedRunIsListedOpenedWithItsMapAndDeleted() throws Exception {
        openHome("21");
        mappedAndSaved();
        JsonObject record = cloud.records(robotId).get(0);

        ActivityDeviceThreeSetting settings = openFromHome(R.id.home_setting_image, ActivityDeviceThreeSetting.class);
        click(settings, R.id.setting_Cleaning_record_layout);
        ActivityHistoryThree history = next(ActivityHistoryThree.class);
        ListView list = history.findViewById(R.id.history_list_view);
        await("the run listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        int before = sent();
        shadowOf(list).performItemClick(0);
        ActivityHistoryRecordThreeDetails details = next(ActivityHistoryRecordThreeDetails.class);
        JsonObject mapAll = awaitControl("getMapAll", before);
        assertEquals(record.get("mapId").getAsInt(),
                mapAll.getAsJsonArray("maplist").get(0).getAsJsonObject().get("map_id").getAsInt());
        assertFalse(((TextView) details.findViewById(R.id.history_detail_time_text)).getText().toString().isEmpty());

        click(details, R.id.history_detail_delete_image);
        confirm();
        await("the record deleted", () -> cloud.records(robotId).isEmpty());
        await("the details closed", details::isFinishing);
        String deleted = details.getString(R.string.delete_success);
        await("the deletion told", () -> deleted.equals(toast()));
    }
}
