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

/** The GD home's live map over MQTT (HomeBaseActivity.parseMapData). */
@RunWith(RobolectricTestRunner.class)
public class GdMapTest extends GdHost {
    /**
     * Live map packages on the map topic (map bytes, previous id, package id, little-endian): the
     * next package is drawn, a gap of a few ids asks the robot for the buffered packages after the
     * last one drawn.
     */
    @Test
    public void mapPackageGapAsksForTheBufferedPackages() throws Exception {
        cloud.setAutoStep(false);
        home("gd-map@example.com", "GD0002");
        int robot = AppCache.did;
        await("the robot's status shown", () -> RobotStatus.getInstance().workMode == WorkMode.NAVIGATION_IDLE);
        await("home ready for control", () -> cloud.controlNames(robot).contains("get_status"));
        MqttClient robotSide = new MqttClient(broker, "gd-robot-map", new MemoryPersistence());
        robotSide.connect();
        JsonObject status = new JsonObject(); // the robot cleaning automatically, task 1
        status.addProperty("data", "{\"control\":\"status\",\"did\":" + robot + ",\"workMode\":1,\"taskId\":1}");
        robotSide.publish("200GD/event/status/" + robot + "/" + robot, status.toString().getBytes(), 0, false);
        await("cleaning shown", () -> RobotStatus.getInstance().workMode == WorkMode.AUTO);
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
