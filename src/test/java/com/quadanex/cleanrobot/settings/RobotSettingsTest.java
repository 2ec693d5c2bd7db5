/*
 * Exercises the robot settings screen against the simulated cloud. Each case opens a robot's home
 * for a model type (41 unless it says otherwise), taps the settings icon, and then drives dialogs,
 * switches and sub-screens the way a user would. Results are checked in three places: on the
 * cloud's view of the robot (its top-level state, preferences, quiet hours and consumables), in
 * the controls awaitControl returns, and in the texts the screens show. Many steps sleep two
 * seconds before a tap because the screen takes one tap per two seconds. When the same control
 * name is sent twice, the value of sent() taken between the taps is handed to awaitControl so the
 * second message is told apart from the first. The settings field, set by settingsFromHome, is the
 * state the helpers share.
 */
package com.quadanex.cleanrobot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.home.HomeHost;
import com.quadanex.cleanrobot.main.activity.ActConsumable;
import com.quadanex.cleanrobot.main.activity.ActSettingsDevices;
import com.quadanex.cleanrobot.main.activity.CarpetSettingActivity;
import com.quadanex.cleanrobot.main.activity.EditAct;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.ActivityCheckFirmwareUpdates;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityNotDisturb;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumablesDetail;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The robot's settings screen, opened from its 3D home. */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingsTest extends HomeHost {

    /**
     * Replaced each time settingsFromHome runs. settingText and every tap on the screen read it,
     * so settings must be opened before they are used.
     */
    private ActivityDeviceThreeSetting settings;

    /** From the program's start through the robot's home to its settings. */
    private void openSettings() throws Exception {
        // Model type 41 is the default; cases for other models call the overload with their own
        // type.
        openSettings("41");
    }

    private void openSettings(String modeType) throws Exception {
        openHome(modeType);
        settingsFromHome();
    }

    private void settingsFromHome() {
        click(R.id.home_setting_image);
        settings = next(ActivityDeviceThreeSetting.class);
        // Waiting for get_voice makes sure the screen has sent its opening request before a case
        // taps anything.
        awaitControl("get_voice");
    }

    private String settingText(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void renamingRefusesAnEmptyNameThenRenamesTheRobot() throws Exception {
        openSettings();
        click(settings, R.id.setting_nick_name_layout);
        EditText name = dialogView(R.id.dialog_edit_text);
        // The empty name is refused with a toast while the dialog stays open, which is why the
        // same EditText is filled again for the second try.
        name.setText("");
        confirm();
        assertEquals(settings.getString(R.string.setting_nick_name_not_null), toast());
        name.setText("Kitchen");
        confirm();
        await("the new name shown", () -> settingText(R.id.setting_nick_name_text).equals("Kitchen"));
        // The nickname stored on the cloud shows the rename reached the robot, not only the
        // screen.
        assertEquals("Kitchen", cloud.robotState(robotId).get("nickname").getAsString());
    }

    @Test
    public void syncingTheTimeShowsAndSendsThePhonesZone() throws Exception {
        TimeZone phone = TimeZone.getDefault();
        // Swaps the default zone for one with a half-hour offset. finally restores the phone's
        // zone even if an assertion fails, so later tests don't run in GMT-03:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        try {
            openSettings();
            click(settings, R.id.setting_time_zone_layout);
            assertEquals(settings.getString(R.string.setting_sync_time_current, "GMT-03:30"), dialogMessage());
            confirm();
            // The offset is sent in seconds: -(3 * 3600 + 30 * 60) = -12600.
            assertEquals(-12600, awaitControl("set_time").get("timezone").getAsInt());
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void resetsAskFirstAndCalibrationWaitsForTheRobotOffItsDock() throws Exception {
        openSettings();
        click(settings, R.id.setting_reset_map_layout);
        confirm();
        // The map reset sends device_ctrl with ctrltype 2; the full reset below sends ctrltype 4.
        assertEquals(2, awaitControl("device_ctrl").get("ctrltype").getAsInt());
        // Taken before the second reset. Its device_ctrl goes out under the same name, so it is
        // awaited only past this point and can't be matched to the first message.
        int before = sent();
        click(settings, R.id.setting_reset_layout);
        confirm();
        assertEquals(4, awaitControl("device_ctrl", before).get("ctrltype").getAsInt());
        // Once the robot reports being on its dock, calibration is refused with a toast and no
        // control is awaited.
        reportsOnDock();
        click(settings, R.id.setting_zero_layout);
        assertEquals(settings.getString(R.string.setting_zero_calibration_no_host), toast());
    }

    @Test
    public void calibrationOffTheDockIsConfirmedAndTheAppGoesBackToTheDeviceList() throws Exception {
        openHome("41");
        click(R.id.home_clean_layout);
        firstCleanChoice(1); // a mapping run takes the robot off its dock
        // Calibration is refused on the dock, so the home's last push, read from a private field,
        // must report chargeStatus 0 before settings open.
        await("the home told the robot is off its dock", () -> this.<String>privateField("onPushContent").contains("\"chargeStatus\":0"));
        settingsFromHome();
        click(settings, R.id.setting_zero_layout);
        confirm();
        // Confirming the calibration sends device_ctrl with ctrltype 1.
        assertEquals(1, awaitControl("device_ctrl").get("ctrltype").getAsInt());
        await("the restart note", () -> shownDialog(R.id.dialog_text_message) != null // none between the prompt and the note
                && dialogMessage().equals(settings.getString(R.string.setting_restart_device)));
        confirm();
        // Confirming the restart note leaves the robot's screens and returns to the device list.
        next(ActHomeDevices.class);
    }

    @Test
    public void theDockAirDriesAndWashesTheMop() throws Exception {
        openSettings();
        reportsOnDock();
        click(settings, R.id.setting_air_dry_mop_layout);
        confirm();
        // Air drying sends set_station_action with action 2, and washing the mop sends action 1.
        // The value of before keeps the second message apart from the first.
        assertEquals(2, awaitControl("set_station_action").get("action").getAsInt());
        int before = sent();
        Thread.sleep(2000); // the screen takes one tap per two seconds
        click(settings, R.id.setting_clean_mop_layout);
        confirm();
        assertEquals(1, awaitControl("set_station_action", before).get("action").getAsInt());
    }

    @Test
    public void volumeVoiceMemoryMapAutoUpgradeMopShakingAndElectrolysisReachTheRobot() throws Exception {
        openSettings();
        click(settings, R.id.setting_Sound_switch_layout);
        pickRow(R.id.dialog_set_voice_listView, 2); // the third step: 30
        click(dialogWith(R.id.dialog_positive_button_plan), R.id.dialog_positive_button_plan);
        // Row 2 of the voice list becomes volume 3 on the robot and is shown as 30% on the screen.
        await("volume 3", () -> cloud.robotState(robotId).getAsJsonObject("voice").get("volume").getAsInt() == 3);
        await("30% shown", () -> settingText(R.id.setting_Sound_switch_text).equals(settings.getString(R.string.home_Volume_adjustment_text, "30%")));
        Thread.sleep(2000); // the screen takes one tap per two seconds
        click(settings, R.id.setting_voice_switch_layout);
        await("the voice off", () -> cloud.robotState(robotId).getAsJsonObject("voice").get("voiceMode").getAsInt() == 0);
        click(settings, R.id.setting_memory_map_switch_layout);
        // The memory map, mop shaking and electrolysis are read from the robot's preferences
        // object; auto-upgrade is read from the top level of its state.
        await("the memory map on", () -> preference("memory_map") == 1);
        click(settings, R.id.setting_auto_upgrade_switch_layout);
        await("auto-upgrade on", () -> cloud.robotState(robotId).get("autoUpgrade").getAsInt() == 1);
        Thread.sleep(2000);
        click(settings, R.id.rl_vibrating_mop_switch);
        await("the mop shaking", () -> preference("tank_shake_switch") == 1);
        // The switch is awaited on its own because the cloud's preference and the screen's redraw
        // don't change at the same moment.
        await("its switch on", () -> ((Switch) settings.findViewById(R.id.sc_vibrating_mop)).isChecked());
        Thread.sleep(2000);
        click(settings, R.id.setting_electrolyte_switch_layout);
        await("electrolysis on", () -> preference("electrolysis") == 1
                && ((Switch) settings.findViewById(R.id.setting_electrolyte_switch)).isChecked());
    }

    @Test
    public void cleanTwiceMoppingPatternAndMopVibrationAreSet() throws Exception {
        openSettings("21");
        Switch twice = settings.findViewById(R.id.setting_clean_twice_switch);
        click(settings, R.id.setting_clean_twice_switch_layout);
        // The cloud preference and the Switch must both agree before the case moves on.
        await("clean twice on", () -> preference("repeatClean") == 1 && twice.isChecked());

        Thread.sleep(2000);
        click(settings, R.id.setting_mode_scrubbing_layout); // the docked robot is idle: no stop first
        pickRow(R.id.dialog_set_mopping_listView, 1); // the Y pattern
        click(dialogWith(R.id.dialog_positive_button_plan), R.id.dialog_positive_button_plan);
        // Row 1 of the mopping list is stored as clean_action 1 and named by the Y_shaped_pattern
        // string.
        await("the Y pattern", () -> preference("clean_action") == 1
                && settingText(R.id.setting_mode_scrubbing_text).equals(settings.getString(R.string.Y_shaped_pattern)));

        Thread.sleep(2000);
        click(settings, R.id.setting_vibration_mop_layout);
        pickRow(R.id.dialog_set_mopping_listView, 1); // powerful
        click(dialogWith(R.id.dialog_positive_button_plan), R.id.dialog_positive_button_plan);
        // The same list id is used here, but row 1 is stored as vibrating_mop 3, not 1. The two
        // dialogs share the view id while storing different values.
        await("powerful vibration", () -> preference("vibrating_mop") == 3
                && settingText(R.id.setting_vibration_mop_text).equals(settings.getString(R.string.home_vibration_mop_powerful)));
    }

    @Test
    public void consumablesShowTheirLifeLeftAndOneIsReset() throws Exception {
        openSettings();
        click(settings, R.id.setting_consumables_layout);
        ActConsumable list = next(ActConsumable.class);
        RecyclerView rows = list.findViewById(R.id.rv_consumable);
        // Both the adapter count and the laid-out children are awaited, because
        // findViewHolderForAdapterPosition gives null for rows not yet laid out.
        await("the four parts shown as rows", () -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() == 4);
        int sideBrushUsed = cloud.robotState(robotId).getAsJsonArray("consumables").get(0).getAsInt();
        TextView percent = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_cons_percent);
        // Life left is rounded against 180 for the side brush. For example, with 30 used, (180 -
        // 30) / 180 * 100 = 83.3, which is shown as 83%.
        assertEquals(Math.round((180 - sideBrushUsed) / 180f * 100) + "%", percent.getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_consumable).performClick();
        ActivityConsumablesDetail detail = next(ActivityConsumablesDetail.class);
        click(detail, R.id.consumables_reset_button);
        confirm();
        // resetType 0 resets the first consumable, and its used count on the cloud drops to 0.
        assertEquals(0, awaitControl("set_consumables").get("resetType").getAsInt());
        assertEquals(0, cloud.robotState(robotId).getAsJsonArray("consumables").get(0).getAsInt());
    }

    @Test
    public void otherModelsListTheirPartsWornByARunAndResetTheOneTapped() throws Exception {
        openHome("21");
        runStarted(1);
        cloud.advance(robotId, 6); // six minutes of wear on each part
        settingsFromHome();
        click(settings, R.id.setting_consumables_layout);
        ActivityConsumables list = next(ActivityConsumables.class);
        ListView rows = list.findViewById(R.id.consumables_list_view);
        // main brush 294 of 300 minutes left, side brush 194 of 200, filter 144 of 150, mop 94 of 100
        String[] percent = {"98%", "97%", "96%", "94%"};
        // Each row is polled through the adapter's getView, which builds a fresh view, so the
        // check doesn't depend on what the ListView has laid out.
        for (int i = 0; i < 4; i++) {
            // A final copy of i for the lambda.
            int row = i;
            await("row " + row, () -> ((TextView) rows.getAdapter().getView(row, null, rows)
                    .findViewById(R.id.item_consumables_percentage_text)).getText().toString().equals(percent[row]));
        }
        // Position 1 on this screen is the side brush, which the cloud keeps at consumables index
        // 0.
        rows.performItemClick(null, 1, 1); // the side brush
        ActivityConsumablesDetail detail = next(ActivityConsumablesDetail.class);
        click(detail, R.id.consumables_reset_button);
        confirm();
        await("the side brush new", () -> cloud.robotState(robotId).getAsJsonArray("consumables").get(0).getAsInt() == 0);
        // Only the tapped part is reset: index 2 keeps its six minutes of wear.
        assertEquals(6, cloud.robotState(robotId).getAsJsonArray("consumables").get(2).getAsInt());
    }

    @Test
    public void unbindingFromSettingsGoesBackToTheEmptyList() throws Exception {
        openSettings();
        click(settings, R.id.rl_share_setting);
        // Sharing opens ActShareDevices, and only its intent is checked. The following sleep keeps
        // the next tap from being ignored.
        assertEquals(ActShareDevices.class.getName(), nextIntent().getComponent().getClassName());
        Thread.sleep(2000);
        click(settings, R.id.setting_delete_layout);
        confirm();
        ActHomeDevices list = next(ActHomeDevices.class);
        // Once unbound, the cloud's owner becomes -1, and the device list then hides
        // btn_home_devices.
        assertEquals(-1, cloud.robotState(robotId).get("owner").getAsInt());
        await("the empty list", () -> !list.findViewById(R.id.btn_home_devices).isShown());
    }

    @Test
    public void quietHoursAreSwitchedOnSetWithinEighteenHoursAndShownOnReopening() throws Exception {
        openSettings();
        // the switch sends the hours the screen holds: the robot's, which the settings read and keep
        // (the quiet screen asks for none, so an answer that reaches the settings after it opened isn't shown)
        int end = quietTime("end_time");
        // quietEnd in the cleanRobot preferences must equal the robot's end_time, in minutes of
        // the day.
        await("the robot's hours read", () -> prefs("cleanRobot").getInt("quietEnd", -1) == end);
        click(settings, R.id.setting_quiet_layout);
        ActivityNotDisturb quiet = next(ActivityNotDisturb.class);
        TextView endText = quiet.findViewById(R.id.setting_quiet_time_end_text);
        // end is in minutes since midnight; for example, 480 splits into 480 / 60 = 8 hours and
        // 480 % 60 = 0 minutes.
        await("the robot's hours", () -> endText.getText().toString().endsWith(Utils.getFormatTime(quiet, end / 60, end % 60)));
        click(quiet, R.id.setting_quiet_switch_layout);
        await("quiet hours on", () -> quietTime("is_open") == 1);
        await("the hours shown", () -> quiet.findViewById(R.id.setting_quiet_time_layout).isShown());

        pickStart(quiet, 8, 0); // the end's time
        // A start equal to the end is refused with its own toast.
        assertEquals(quiet.getString(R.string.Start_end_time_same), toast());
        pickStart(quiet, 13, 0); // 19 hours to the 08:00 end
        // The span over the limit gets a different toast from the equal-times case.
        assertEquals(quiet.getString(R.string.start_end_time_18), toast());
        pickStart(quiet, 23, 30);
        // 23:30 to 08:00 is 8.5 hours, inside the limit, and the robot stores 23 * 60 + 30 = 1410.
        await("the new start", () -> quietTime("begin_time") == 23 * 60 + 30);
        String shown = ((TextView) quiet.findViewById(R.id.setting_quiet_time_start_text)).getText().toString();

        Thread.sleep(2000);
        click(settings, R.id.setting_quiet_layout);
        ActivityNotDisturb again = next(ActivityNotDisturb.class);
        TextView start = again.findViewById(R.id.setting_quiet_time_start_text);
        // Reopening must show the same start text; trim ignores any padding around it.
        await("the hours after reopening", () -> start.getText().toString().trim().equals(shown.trim()));
    }

    @Test
    public void firmwareShowsTheVersionsAndTheRobotUpgradesOnItsDock() throws Exception {
        cloud.publishFirmware(200, "2.0.0", false);
        openSettings();
        reportsOnDock(); // fully charged
        click(settings, R.id.setting_upgrade_layout);
        ActivityCheckFirmwareUpdates firmware = next(ActivityCheckFirmwareUpdates.class);
        assertEquals(firmware.getString(R.string.Current_version, "1.0.0"),
                ((TextView) firmware.findViewById(R.id.tv_firmware_version)).getText().toString());
        assertEquals(firmware.getString(R.string.new_version, "2.0.0"),
                ((TextView) firmware.findViewById(R.id.tv_new_version)).getText().toString());
        click(firmware, R.id.btn_upgrade_immediately);
        // The confirm dialog's positive button must read ok before it is tapped.
        assertEquals(firmware.getString(R.string.ok), ((TextView) dialogView(R.id.dialog_positive_button)).getText().toString());
        confirm();
        awaitControl("ctrlUpgrade");
        await("the robot let go while it restarts", () -> cloud.controlNames(robotId).contains("unlock_device"));
        idle(45_000); // the app gives it 45 s before it takes the robot again
        await("the upgrade done", () -> firmware.getString(R.string.setting_upgrade_success).equals(toast()));
        // The cloud now holds firmwareVersion 200, and the current version shown on the screen
        // becomes 2.0.0.
        assertEquals(200, cloud.robotState(robotId).get("firmwareVersion").getAsInt());
        assertEquals(firmware.getString(R.string.new_version, "2.0.0"),
                ((TextView) firmware.findViewById(R.id.tv_firmware_version)).getText().toString());
    }

    @Test
    public void carpetBoostAvoidanceAndTheCarpetEditorOnTheSavedMap() throws Exception {
        openHome("21"); // the model whose settings offer them
        mappedAndSaved(); // the editor edits a saved map
        settingsFromHome();
        click(settings, R.id.setting_carpet_turbo_layout);
        ActSettingsDevices carpet = next(ActSettingsDevices.class);
        // The carpet row opens ActSettingsDevices in its carpet view, as the HandsIntent extra
        // selects.
        assertEquals(ActSettingsDevices.SHOW_CARPET, carpet.getIntent().getStringExtra("HandsIntent"));
        click(carpet, R.id.setting_carpet_turbo_layout);
        click(carpet, R.id.setting_carpet_avoid_layout);
        await("boost and avoidance on", () -> preference("carpet_turbo") == 1 && preference("carpet_avoid") == 1);

        Thread.sleep(2000);
        click(settings, R.id.setting_carpet_editor_layout);
        EditAct editor = next(EditAct.class);
        // The editor's buttons are found by position: the content root's first child holds them,
        // with add first and save second.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick(); // add: a square metre at the map's origin
        buttons.getChildAt(1).performClick(); // save
        JsonObject sent = awaitControl("edit_furniture");
        // The edit names the saved map's head id from status and carries one carpet of four
        // points.
        assertEquals(status("map_head_id"), sent.get("map_head_id").getAsInt());
        assertEquals(1, sent.getAsJsonArray("Carpet_list").size());
        assertEquals(4, sent.getAsJsonArray("Carpet_list").get(0).getAsJsonObject().getAsJsonArray("PointList").size());
    }

    @Test
    public void theM1sCarpetScreenSwitchesBoostAvoidanceAndDisplayOnTheSavedMap() throws Exception {
        openHome("41");
        mappedAndSaved();
        settingsFromHome();
        click(settings, R.id.setting_carpet_clean_layout);
        CarpetSettingActivity carpet = next(CarpetSettingActivity.class);
        Switch avoid = carpet.findViewById(R.id.sw_avoid_carpet_setting);
        click(carpet, R.id.sw_turbo_carpet_setting);
        click(carpet, R.id.sw_avoid_carpet_setting);
        click(carpet, R.id.sw_display_carpet_setting);
        await("boost, avoidance and display on", () -> preference("carpet_turbo") == 1
                && preference("carpet_avoid") == 1 && preference("carpet_show") == 1);
        // Avoidance must be both checked and enabled on screen, not only set on the cloud.
        await("avoidance shown on", () -> avoid.isChecked() && avoid.isEnabled());
        idle(3000); // the next refresh
        click(carpet, R.id.sw_avoid_carpet_setting);
        // A second tap turns avoidance back to 0 on the robot.
        await("avoidance off again", () -> preference("carpet_avoid") == 0);
    }

    /** A tap on a row of the list in the dialog on top. */
    private void pickRow(int listId, int row) {
        ListView list = dialogView(listId);
        // Passes the row's view, its position, and the same number as the id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The 100 ms idle lets the work posted by the tap run.
        idle(100);
    }

    private void click(Dialog dialog, int id) {
        // The id is looked up in the dialog's own window, not the activity's.
        dialog.findViewById(id).performClick();
        idle(100);
    }

    private int preference(String name) {
        // Reads one int from the preferences object in the cloud's state of the robot. A name that
        // isn't there makes get return null, so getAsInt throws.
        return cloud.robotState(robotId).getAsJsonObject("preferences").get(name).getAsInt();
    }

    private int quietTime(String field) {
        // Reads is_open, begin_time or end_time from the cloud's quiet object; the times are
        // minutes of the day.
        return cloud.robotState(robotId).getAsJsonObject("quiet").get(field).getAsInt();
    }

    /** Turns the start picker's hour and minute wheels as the user would, then taps its OK. */
    private void pickStart(ActivityNotDisturb quiet, int hour, int minute) throws Exception {
        Thread.sleep(2000); // the screen takes one tap per two seconds
        click(quiet, R.id.setting_quiet_time_start_layout);
        // The picker is read from the private pvStartTime field, and its dialog's content holds
        // both the wheels and the buttons.
        ViewGroup picker = (ViewGroup) ((TimePickerView) field(quiet, "pvStartTime")).getDialog().findViewById(android.R.id.content);
        List<NumberPicker> wheels = new ArrayList<>();
        List<TextView> buttons = new ArrayList<>();
        collect(picker, wheels, buttons);
        // The first wheel collect finds is the hour and the second the minute, in the order of the
        // view tree.
        turn(wheels.get(0), hour);
        turn(wheels.get(1), minute);
        buttons.get(buttons.size() - 1).performClick(); // OK, after Cancel and the title
        idle(100);
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // setValue alone doesn't fire the listener, so it is called by hand with the old and new
        // values, as a scroll would.
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /**
     * Depth-first, in child order. A NumberPicker or a clickable TextView is collected and not
     * descended into; any other ViewGroup is walked.
     */
    private static void collect(View v, List<NumberPicker> wheels, List<TextView> buttons) {
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof TextView && v.hasOnClickListeners()) {
            buttons.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), wheels, buttons);
            }
        }
    }

    /** The robot's next status report (it sits on its dock) reaches the screen. */
    private void reportsOnDock() throws InterruptedException {
        Thread.sleep(2000); // the screen takes one tap per two seconds
        // One minute of simulated time brings a status report. RobotStatus, where the screen keeps
        // the charge state, is then polled until chargeStatus reads 1.
        cloud.advance(robotId, 1);
        await("the robot's status", () -> RobotStatus.getInstance().chargeStatus == 1);
    }

    private static String dialogMessage() {
        // Text of the message in the dialog now on top.
        return ((TextView) dialogView(R.id.dialog_text_message)).getText().toString();
    }
}
