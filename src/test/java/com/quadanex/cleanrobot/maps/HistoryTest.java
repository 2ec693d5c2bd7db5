/*
 * Runs end-to-end tests of the cleaning-history screens through the HomeHost helpers: open a
 * type-21 robot's home, map and save, then read and change what the cloud object holds for the
 * robot. The first test opens the history from settings, opens a run's record with its map,
 * deletes it, then deletes all runs through the dialog's all choice. The second feeds a two-run
 * reply straight into onResponse to check the totals, then unbinds the robot and counts handled
 * replies from the ShadowLog lines the screen writes.
 */
package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.home.HomeHost;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryRecordThreeDetails;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.robotsdk.conn.MasterRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The records of the robot's runs, one opened with its map and deleted, then all deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends HomeHost {

    @Test
    public void aFinishedRunIsListedOpenedWithItsMapAndDeletedThenAllAre() throws Exception {
        openHome("21");
        mappedAndSaved();
        aRunSentBackToTheDock();
        // The cloud's first record, the one the opened list row must show the map of.
        JsonObject record = cloud.records(robotId).get(0);

        ActivityDeviceThreeSetting settings = openFromHome(R.id.home_setting_image, ActivityDeviceThreeSetting.class);
        click(settings, R.id.setting_Cleaning_record_layout);
        ActivityHistoryThree history = next(ActivityHistoryThree.class);
        ListView list = history.findViewById(R.id.history_list_view);
        // Two runs: the one the mapping leaves (the second test lists one after mapping alone) and
        // the one just sent back to the dock.
        await("the runs listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // Counts sent controls first, so awaitControl only matches a getMapAll sent after the row
        // tap.
        int before = sent();
        shadowOf(list).performItemClick(0);
        ActivityHistoryRecordThreeDetails details = next(ActivityHistoryRecordThreeDetails.class);
        JsonObject mapAll = awaitControl("getMapAll", before);
        // The map the details screen asks for is the record's own map.
        assertEquals(record.get("mapId").getAsInt(),
                mapAll.getAsJsonArray("maplist").get(0).getAsJsonObject().get("map_id").getAsInt());
        assertFalse(((TextView) details.findViewById(R.id.history_detail_time_text)).getText().toString().isEmpty());

        click(details, R.id.history_detail_delete_image);
        confirm();
        await("the record deleted", () -> cloud.records(robotId).size() == 1);
        await("the details closed", details::isFinishing);
        // The text is read from the details screen before it closes.
        String deleted = details.getString(R.string.delete_success);
        await("the deletion told", () -> deleted.equals(toast()));

        // "all" of the dialog's three choices: ticking it unticks "last 3 days"; the list empties, the screen stays
        backTo(history);
        // Back on the list after one deletion, so one of the two runs is left.
        await("one run left", () -> list.getAdapter().getCount() == 1);
        click(history, R.id.history_delete_image);
        Dialog dialog = dialogWith(R.id.dialog_checkbox_del_days);
        RadioButton days = dialog.findViewById(R.id.dialog_checkbox_del_days);
        days.performClick();
        ((RadioButton) dialog.findViewById(R.id.dialog_checkbox_del_all)).performClick();
        // The dialog's choices act as one group: ticking all unticks last 3 days.
        assertFalse(days.isChecked());
        confirm();
        await("every record deleted", () -> cloud.records(robotId).isEmpty());
        await("the empty history shown", () -> history.findViewById(R.id.history_none_layout).isShown() && !list.isShown());
        // Deleting everything shows the empty layout but keeps the history screen open.
        assertFalse(history.isFinishing());
    }

    /**
     * A reply of two runs (30 and 90 minutes, 15 and 25 m²), even one handled on the main thread,
     * shows their totals; once the owner has unbound the robot on another phone, the refused query
     * is asked once and the loading hint goes.
     */
    @Test
    public void theTotalsAreTheRunsListedAndARefusedQueryIsNotAskedAgain() throws Exception {
        openHome("21");
        mappedAndSaved();
        ActivityDeviceThreeSetting settings = openFromHome(R.id.home_setting_image, ActivityDeviceThreeSetting.class);
        click(settings, R.id.setting_Cleaning_record_layout);
        ActivityHistoryThree history = next(ActivityHistoryThree.class);
        ListView list = history.findViewById(R.id.history_list_view);
        await("the run listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Seconds, as the reply's beginTime uses; the runs began two hours and one hour ago.
        long now = System.currentTimeMillis() / 1000;
        // 30 + 90 = 120 minutes shows as "2.0" hours, and 1500 + 2500 = 4000 area units show as
        // "40.0" m², so area is divided by 100.
        history.onResponse(MasterRequest.CMD_GET_SWEEPING_INFO, 0, "{\"code\":0,\"msg\":\"success\",\"result\":{\"total\":2,\"data\":["
                + "{\"taskId\":1,\"beginTime\":" + (now - 7200) + ",\"cleanTime\":30,\"totalArea\":1500},"
                + "{\"taskId\":2,\"beginTime\":" + (now - 3600) + ",\"cleanTime\":90,\"totalArea\":2500}]}}");
        idle(100);
        assertEquals("2.0", ((TextView) history.findViewById(R.id.history_time_text)).getText().toString());
        assertEquals("40.0", ((TextView) history.findViewById(R.id.history_area_text)).getText().toString());

        // Replies handled so far; resuming after the unbind must add exactly one.
        long asked = historyReplies();
        cloud.unbindRobot(robotId);
        backTo(history);
        await("the refused query answered", () -> historyReplies() > asked && !loadingShown(history));
        // A further second with no new reply counted shows the refused query is not sent again.
        idle(1000);
        assertEquals(asked + 1, historyReplies());
    }

    /** The history replies the screen has handled. */
    private static long historyReplies() {
        // The trailing space keeps a longer command sharing this prefix from being counted.
        return ShadowLog.getLogsForTag("Robot/ActivityHistory").stream()
                .filter(l -> l.msg.startsWith("onResponse: cmd: " + MasterRequest.CMD_GET_SWEEPING_INFO + " ")).count();
    }

    /** A whole run from the dock, sent back to it: the robot keeps its record. */
    private void aRunSentBackToTheDock() {
        // Records before the run, so the wait below needs exactly one more.
        int records = cloud.records(robotId).size();
        click(R.id.home_clean_layout);
        // workMode 1 is the robot cleaning, after which it is sent back.
        await("the run", () -> status("workMode") == 1);
        sentBackToTheDock();
        await("the run's record", () -> cloud.records(robotId).size() == records + 1);
        // Waits for the home to show the robot on the dock, so the next step starts from a docked
        // robot.
        dockShown();
    }
}
