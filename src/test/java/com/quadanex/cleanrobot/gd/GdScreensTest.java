package com.quadanex.cleanrobot.gd;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSettingGD;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumablesDetailGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WorkMode;

/** The GD home's other screens over MQTT: consumables, manual control, plans, history. */
@RunWith(RobolectricTestRunner.class)
public class GdScreensTest extends GdHost {
    /** Settings, consumables, a consumable's detail read from the robot, and its reset on the robot. */
    @Test
    public void consumableShownAndReset() throws Exception {
        cloud.setAutoStep(false);
        int robot = connected("gd-parts@example.com", "GD0004");
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), robot, 0, 1, 0);
        await("robot cleaning", () -> cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt() == 1);
        cloud.advance(robot, 5); // the brushes wear
        ActivityHomeGD home = openHome();
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        click(home, R.id.home_setting_image);
        click(next(ActivityDeviceSettingGD.class), R.id.setting_consumables_layout);
        ActivityConsumables list = next(ActivityConsumables.class);
        await("consumables read", () -> cloud.controlNames(robot).contains("get_consumables"));
        ListView items = list.findViewById(R.id.consumables_list_view);
        await("main brush's wear shown", () -> !"100%".equals(((TextView) items.getAdapter().getView(0, null, items)
                .findViewById(R.id.item_consumables_percentage_text)).getText().toString()));
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ActivityConsumablesDetailGD detail = next(ActivityConsumablesDetailGD.class);
        assertEquals("5h", ((TextView) detail.findViewById(R.id.consumables_worked_text)).getText().toString());
        click(detail, R.id.consumables_reset_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        await("reset shown", () -> "0h".equals(((TextView) detail.findViewById(R.id.consumables_worked_text)).getText().toString()));
        assertEquals(0, cloud.robotState(robot).getAsJsonArray("consumables").get(1).getAsInt()); // main_brush
    }
}
