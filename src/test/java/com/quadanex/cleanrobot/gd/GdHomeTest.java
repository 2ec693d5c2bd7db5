package com.quadanex.cleanrobot.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quadanex.cleanrobot.AndroidHost;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.utils.Constants;

/** The GD home (types 13/16/17) over MQTT, through a real broker and the robot stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GdHomeTest extends GdHost {
    /** Status over MQTT, then start and recharge from the home's buttons, each answered by the robot's status. */
    @Test
    public void statusStartAndRechargeOverMqtt() throws Exception {
        cloud.setAutoStep(false); // the robot stays where each control puts it
        ActivityHomeGD home = home("gd-home@example.com", "GD0001");
        int robot = AppCache.did;
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        // The home's get_status marks it ready; a click before that could go unanswered.
        await("home ready for control", () -> cloud.controlNames(robot).contains("get_status"));
        home.findViewById(R.id.home_clean_layout).performClick();
        // The robot's own state is checked first, and then what the app shows.
        await("robot on a whole run", () -> cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt() == 1);
        await("cleaning shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        home.findViewById(R.id.home_charge_layout).performClick();
        // Recharge asks for confirmation first.
        dialogView(R.id.dialog_positive_button).performClick();
        await("returning shown", () -> RobotStatus.getInstance().workMode.isRecharging());
        // The robot's state after the recharge prompt was confirmed.
        assertEquals(5, cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt());
    }

    /** An automatic run paused and resumed from the home's clean button. */
    @Test
    public void autoRunPausedAndResumed() throws Exception {
        cloud.setAutoStep(false);
        int robot = connected("gd-pause@example.com", "GD0007");
        // started before the home opens, as the home's start in its auto mode sends it
        RobotApplication.getMasterCaller().SetCleanMode(AppCache.produceType.getName(), robot, 0, 1, 0);
        ActivityHomeGD home = openHome();
        await("cleaning shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        // In an automatic run the clean button pauses; the robot then reports 4.
        home.findViewById(R.id.home_clean_layout).performClick();
        await("pause shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO_PAUSE);
        assertEquals(4, cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt());
        // Pressing it again resumes, and the robot reports 1 as for a whole run.
        home.findViewById(R.id.home_clean_layout).performClick();
        await("cleaning again", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        assertEquals(1, cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt());
    }

    /** A whole run started from the docked robot with the clean button, then stopped from the map button's stop prompt. */
    @Test
    public void wholeRunStartedFromDockAndStopped() throws Exception {
        cloud.setAutoStep(false);
        ActivityHomeGD home = home("gd-stop@example.com", "GD0010");
        int robot = AppCache.did;
        await("docked shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        await("home ready for control", () -> cloud.controlNames(robot).contains("get_status"));
        home.findViewById(R.id.home_clean_layout).performClick();
        await("whole run shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        // While running, the map button brings up the stop prompt.
        home.findViewById(R.id.home_plan_layout).performClick();
        dialogView(R.id.dialog_positive_button).performClick();
        await("idle shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);
        // Stopped: the robot reports 0, as when docked and idle.
        assertEquals(0, cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt());
    }

    /** A fault the robot has when the home opens shows in the fault band in place of the connecting band, and goes when the robot clears it. */
    @Test
    public void faultShownAndCleared() throws Exception {
        cloud.setAutoStep(false);
        int robot = connected("gd-fault@example.com", "GD0011");
        // Raised before the home opens, so the fault is in the first status the home gets.
        cloud.raiseFault(robot, 500);
        ActivityHomeGD home = openHome();
        await("the fault band", home.findViewById(R.id.home_error_layout)::isShown);
        TextView title = home.findViewById(R.id.home_error_title_text);
        assertEquals(home.getString(R.string.fault_title_500), title.getText().toString());
        // The connecting band must not show alongside the fault band.
        assertFalse(home.findViewById(R.id.home_warn_layout).isShown());
        cloud.clearFault(robot);
        // isShown is false once the band holding the title is hidden, so the title covers both.
        await("the band and its title gone", () -> !title.isShown());
    }
}
