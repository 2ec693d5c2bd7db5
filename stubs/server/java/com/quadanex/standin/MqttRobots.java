// Stand-in (test side): the cloud's robots as the MQTT robots (ActivityHomeGD, types 13/16/17)
// see them, through a real broker (Debian's mosquitto on loopback). One paho client subscribes to
// the app->robot topics <prod>/service/transmit/<robotId>/<uid>/<traceId>, hands each
// {"content":{"data":{control,...}}} to the same Robot the WebSocket path drives, and publishes
// what the robot sends back as {"data":"<JSON text>"}: status on <prod>/event/status/<robotId>/<robotId>,
// replies on <prod>/response/transmit/<robotId>/<uid>/<traceId>. Full maps go over HTTP
// (iot-broker/iot/object/get, CloudStandIn).
package com.quadanex.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

final class MqttRobots implements MqttCallback {
    private final Cloud cloud;
    private final MqttClient client;
    /** Per robot: the product name and user of the last control, and its trace id. */
    private final Map<Integer, String[]> lastCaller = new HashMap<>();

    MqttRobots(Cloud cloud, String brokerUrl) throws MqttException {
        this.cloud = cloud;
        client = new MqttClient(brokerUrl, "robots-" + System.nanoTime(), new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        client.connect(options);
        client.subscribe("+/service/transmit/#", 0);
    }

    void close() {
        try {
            client.disconnect();
            client.close();
        } catch (MqttException ignored) {
        }
    }

    @Override
    public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
        String[] t = topic.split("/");
        if (t.length < 6) return;
        JsonObject data = Cloud.parse(new String(message.getPayload(), StandardCharsets.UTF_8))
                .getAsJsonObject("content").getAsJsonObject("data");
        synchronized (cloud) {
            Robot r = cloud.robots.get(Integer.parseInt(t[3]));
            if (r == null || !r.online) return;
            lastCaller.put(r.id, new String[]{t[0], t[4], t[5]});
            r.handle(data);
        }
    }

    /** What the robot sends back (called by Cloud.push with the cloud locked). */
    void push(Robot r, JsonObject content) {
        String[] caller = lastCaller.get(r.id);
        if (caller == null) caller = new String[]{"200GD", String.valueOf(r.lockedBy), "0"}; // a control sent over the cloud
        String control = Robot.str(content, "control");
        String topic = "status".equals(control) ? caller[0] + "/event/status/" + r.id + "/" + r.id
                : caller[0] + "/response/transmit/" + r.id + "/" + caller[1] + "/" + caller[2];
        JsonObject data = content.deepCopy();
        if (!data.has("traceId")) data.addProperty("traceId", caller[2]);
        JsonObject out = new JsonObject();
        out.addProperty("data", data.toString());
        cloud.clock.execute(() -> {
            try {
                client.publish(topic, out.toString().getBytes(StandardCharsets.UTF_8), 0, false);
            } catch (MqttException ignored) {
            }
        });
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
