package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryDetail;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The records from the home's "more" panel, a day's record opened with its map;
 * also on a type-41 robot, whose panel has no AI entry before Records.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHistoryTest extends MapsHost {

    @Test
    public void theRecordsOpenFromTheHomeAndADayShowsItsRun() throws Exception {
        records("21", 8);
    }

    @Test
    public void onAType41RobotTooWhereRecordsIsTheEighthEntry() throws Exception {
        records("41", 7);
    }

    /** Once the owner has unbound the robot on another phone, the refused query is asked once and the loading hint goes. */
    @Test
    public void aRefusedQueryIsNotAskedAgain() throws Exception {
        openHome("21");
        mappedAndSaved();
        moreItem(8);
        ActivityController<ActivityHistory> history = over(field(this, "homeScreen"), ActivityHistory.class);
        List<SweepRecord> rows = field(history.get(), "mInfoList");
        await("the run listed", () -> rows.size() >= 2);

        long asked = historyReplies();
        cloud.unbindRobot(robotId);
        history.pause().resume();
        await("the refused query answered", () -> historyReplies() > asked && !loadingShown(history.get()));
        idle(1000);
        assertEquals(asked + 1, historyReplies());
    }

    /** The history replies the screen has handled. */
    private static long historyReplies() {
        return ShadowLog.getLogsForTag("Robot/ActivityHistory").stream()
                .filter(l -> l.msg.startsWith("onResponse: cmd: " + MasterRequest.CMD_GET_SWEEPING_INFO + " ")).count();
    }

    /** The jobs on a robot of this model, whose panel has Records at this position. */
    private void records(String type, int position) throws Exception {
        openHome(type);
        mappedAndSaved();
        moreItem(position);
        ActivityController<ActivityHistory> history = over(field(this, "homeScreen"), ActivityHistory.class);
        List<SweepRecord> rows = field(history.get(), "mInfoList");
        await("the run listed", () -> rows.size() >= 2);
        int day = rows.get(0).getFlag() == 1 ? 1 : 0;
        ListView list = history.get().findViewById(R.id.history_list_view);
        list.performItemClick(null, day, day);
        ActivityController<ActivityHistoryDetail> detail = over(history, ActivityHistoryDetail.class);
        TextView time = detail.get().findViewById(R.id.history_detail_time_text);
        await("the run's time shown", () -> time.getText().length() > 0);
        assertFalse(((TextView) detail.get().findViewById(R.id.history_detail_area_text)).getText().toString().isEmpty());
    }
}
