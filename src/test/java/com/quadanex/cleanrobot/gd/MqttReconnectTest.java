package com.quadanex.cleanrobot.gd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quadanex.cleanrobot.AndroidHost;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.utils.Constants;

/** MqttManager after the broker restarts: it connects again and subscribes the home's topics again. */
@RunWith(RobolectricTestRunner.class)
public class MqttReconnectTest extends AppHost {
    private static int port;
    private static Process broker;

    @BeforeClass
    public static void startOwnBroker() throws Exception {
        // The port is kept in a field because the restart reuses it, so the client's stored broker
        // URL still points at the new broker.
        port = Broker.freePort();
        broker = Broker.start(port);
        cloud.setMqttBroker("tcp://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopOwnBroker() {
        broker.destroy();
    }

    @Test
    public void reconnectsAndResubscribesAfterTheBrokerRestarts() throws Exception {
        agreementAccepted();
        String token = signedIn("gd-reconnect@example.com", "secret12");
        int robot = cloud.powerOnRobot("GD0003", "aa:bb:cc:00:00:33", "13");
        cloud.bindRobot("gd-reconnect@example.com", "GD0003");
        AndroidHost.bindServices(app);
        launch();
        // Connecting before the bootstrap has delivered this port's URL would reach some other
        // broker, or none.
        await("bootstrap announced the broker", () -> Constants.MQTT_SERVER_URL != null && Constants.MQTT_SERVER_URL.endsWith(":" + port));
        RobotApplication.getMasterCaller().mqttConnet("gd-reconnect@example.com", cloud.userId("gd-reconnect@example.com"), token);
        await("MQTT connected", () -> MqttManager.getInstance().isAlreadyConnected());
        // The home reads the robot and its type from AppCache, so these must be set before it
        // starts.
        AppCache.did = robot;
        AppCache.deviceType = 13;
        AppCache.produceType = ProductType.fromDeviceType(13);
        start(ActivityHomeGD.class, new Intent(app, ActivityHomeGD.class));
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.IDLE);

        broker.destroy();
        // Waiting for the process to exit frees the port before the disconnect check and the
        // restart.
        broker.waitFor();
        await("connection lost", () -> !MqttManager.getInstance().isAlreadyConnected());
        broker = Broker.start(port);
        await("connected again", () -> MqttManager.getInstance().isAlreadyConnected());

        MqttClient robotSide = new MqttClient("tcp://127.0.0.1:" + port, "gd-robot-status", new MemoryPersistence());
        robotSide.connect();
        JsonObject status = new JsonObject(); // what the robot publishes: {"data":"<status JSON>"}
        status.addProperty("data", "{\"control\":\"status\",\"did\":" + robot + ",\"workMode\":4,\"taskId\":1}");
        long end = System.currentTimeMillis() + 15_000;
        // Published repeatedly for up to 15 s: after the reconnect the subscription may not be
        // back yet, and a QoS 0, non-retained message sent before it is dropped.
        while (RobotStatus.getInstance().workMode != WorkMode.AUTO_PAUSE && System.currentTimeMillis() < end) {
            robotSide.publish("200GD/event/status/" + robot + "/" + robot,
                    status.toString().getBytes(), 0, false);
            // Runs the main looper so the home can apply a status that has arrived before the next
            // check.
            idle(200);
            Thread.sleep(300);
        }
        assertEquals(WorkMode.AUTO_PAUSE, RobotStatus.getInstance().workMode);
        robotSide.disconnect();
        robotSide.close();
    }
}
