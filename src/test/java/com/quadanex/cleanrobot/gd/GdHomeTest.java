package com.quadanex.cleanrobot.gd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
public class GdHomeTest extends AppHost {
    private static String broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = Broker.url();
        cloud.setMqttBroker(broker);
    }

    /** Logs in as LoginAct does (bootstrap, then the MQTT connect) and opens the GD home as ActHomeDevices does. */
    private ActivityHomeGD home(String user, String sn) throws Exception {
        agreementAccepted();
        String token = signedIn(user, "secret12");
        int uid = cloud.userId(user);
        int robot = cloud.powerOnRobot(sn, "aa:bb:cc:00:00:13", "13");
        cloud.bindRobot(user, sn);
        AndroidHost.bindServices(app);
        launch();
        await("bootstrap announced the broker", () -> broker.equals(Constants.MQTT_SERVER_URL));
        RobotApplication.getMasterCaller().mqttConnet(user, uid, token);
        await("MQTT connected", () -> MqttManager.getInstance().isAlreadyConnected());
        AppCache.did = robot;
        AppCache.devsn = sn;
        AppCache.deviceType = 13;
        AppCache.produceType = ProductType.fromDeviceType(13);
        Intent intent = new Intent(app, ActivityHomeGD.class).putExtra("FirstStartDevice", true);
        return start(ActivityHomeGD.class, intent);
    }

    /** Status over MQTT, then start and recharge from the home's buttons, each answered by the robot's status. */
    @Test
    public void statusStartAndRechargeOverMqtt() throws Exception {
        cloud.setAutoStep(false); // the robot stays where each control puts it
        ActivityHomeGD home = home("gd-home@example.com", "GD0001");
        int robot = AppCache.did;
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.NAVIGATION_IDLE);
        await("home ready for control", () -> cloud.controlNames(robot).contains("get_status"));
        home.findViewById(R.id.home_clean_layout).performClick();
        await("robot cleaning", () -> cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt() != 14);
        await("cleaning shown", () -> RobotStatus.getInstance().workMode != WorkMode.NAVIGATION_IDLE);
        home.findViewById(R.id.home_charge_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        await("returning shown", () -> RobotStatus.getInstance().workMode.isRecharging());
        assertEquals(5, cloud.robotState(robot).getAsJsonObject("status").get("workMode").getAsInt());
    }

    /**
     * Live map packages on the map topic (map bytes, previous id, package id, little-endian): the
     * next package is drawn, a gap of a few ids asks the robot for the buffered packages after the
     * last one drawn.
     */
    @Test
    public void mapPackageGapAsksForTheBufferedPackages() throws Exception {
        cloud.setAutoStep(false);
        ActivityHomeGD home = home("gd-map@example.com", "GD0002");
        int robot = AppCache.did;
        await("home ready for control", () -> cloud.controlNames(robot).contains("get_status"));
        home.findViewById(R.id.home_clean_layout).performClick();
        await("cleaning shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
        MqttClient robotSide = new MqttClient(broker, "gd-robot-map", new MemoryPersistence());
        robotSide.connect();
        String topic = "200GD/event/map/" + robot + "/" + robot;
        robotSide.publish(topic, mapPackage(4, 5), 0, false);
        await("package 5 drawn", () -> Constants.PACKAGE_ID == 5);
        robotSide.publish(topic, mapPackage(7, 8), 0, false);
        await("buffered packages asked for", () -> cloud.controlNames(robot).contains("get_buffer_map"));
        JsonObject ask = cloud.controlsReceived(robot).stream()
                .filter(c -> "get_buffer_map".equals(c.get("control").getAsString())).findFirst().get();
        assertEquals(6, ask.get("packageId").getAsInt());
        assertEquals(8, Constants.PACKAGE_ID);
        robotSide.disconnect();
        robotSide.close();
    }

    private static byte[] mapPackage(int previousId, int packageId) {
        return ByteBuffer.allocate(120 * 120 + 8).order(ByteOrder.LITTLE_ENDIAN)
                .position(120 * 120).putInt(previousId).putInt(packageId).array();
    }
}
