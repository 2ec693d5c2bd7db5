// Stand-in (test side): the cloud's robots as the MQTT robots (ActivityHomeGD, types 13/16/17)
// see them, through a real broker (Debian's mosquitto on loopback). One paho client subscribes to
// the app->robot topics <prod>/service/transmit/<robotId>/<uid>/<traceId>, hands each
// {"content":{"data":{control,...}}} to the same Robot the WebSocket path drives, and publishes
// what the robot sends back as {"data":"<JSON text>"}: status on <prod>/event/status/<robotId>/<robotId>,
// replies on <prod>/response/transmit/<robotId>/<uid>/<traceId>. Each move of a robot becomes a
// live map package on <prod>/event/map/<robotId>/<robotId> (cell triples x,y,type, then the previous
// and this package id, little-endian); get_buffer_map answers the kept packages from the asked id on.
// Full maps go over HTTP (iot-broker/iot/object/get, CloudStandIn): getMapAll uploads the run's map
// there in the GD file format, which is also the format of a GD robot's record map. get_order
// replies carry the plans as the GD plan list reads them.
package com.quadanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    /** Per robot: the product name and user (its topic's, the app's MasterCaller.mUid) of the last control, and its trace id. */
    private final Map<Integer, String[]> lastCaller = new HashMap<>();
    /** Per robot: the live map packages sent so far, each {packageId, x, y, type, x, y, type}. */
    private final Map<Integer, List<int[]>> packages = new HashMap<>();
    /** Per robot: the run (task id) its kept packages belong to. */
    private final Map<Integer, Integer> runs = new HashMap<>();
    /** Per robot: how many of the next map packages the network loses. */
    final Map<Integer, Integer> lose = new HashMap<>();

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
            if ("getMapAll".equals(Robot.str(data, "control"))) { // the upload takes the robot a moment
                cloud.clock.schedule(() -> {
                    synchronized (cloud) {
                        cloud.files.put("/sweeper-report/record/" + r.id + "-" + r.status.get("taskId") + ".map", gdMap(r));
                        r.handle(data);
                    }
                }, 200, java.util.concurrent.TimeUnit.MILLISECONDS);
            } else if ("get_buffer_map".equals(Robot.str(data, "control"))) {
                r.received.add(data);
                push(r, bufferMap(r.id, Robot.num(data, "packageId", 0)));
            } else {
                r.handle(data);
            }
        }
    }

    /** What the robot sends back (called by Cloud.push with the cloud locked; a GD robot's get_order gets its plans added). */
    void push(Robot r, JsonObject content) {
        String[] caller = lastCallerOf(r);
        if (r.lockedBy != null) caller = new String[]{caller[0], String.valueOf(r.lockedBy), caller[2]}; // answers the user who holds the lock
        String control = Robot.str(content, "control");
        String topic = "status".equals(control) ? caller[0] + "/event/status/" + r.id + "/" + r.id
                : caller[0] + "/response/transmit/" + r.id + "/" + caller[1] + "/" + caller[2];
        if ("get_order".equals(control) && plays(r)) addOrders(r, content);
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

    /** The robot's kept packages from the given id on, as the reply's mapdata text [[id,x,y,type,...],...]. */
    private JsonObject bufferMap(int robotId, int fromId) {
        StringBuilder text = new StringBuilder("[");
        for (int[] p : packages.getOrDefault(robotId, new ArrayList<>())) {
            if (p[0] < fromId) continue;
            if (text.length() > 1) text.append(',');
            text.append(java.util.Arrays.toString(p).replace(" ", ""));
        }
        JsonObject out = new JsonObject();
        out.addProperty("control", "get_buffer_map");
        out.addProperty("did", robotId);
        out.addProperty("result", text.length() > 1 ? 0 : 1);
        out.addProperty("mapdata", text.append(']').toString());
        return out;
    }

    /** A location frame of the robot (called by Cloud.binary with the cloud locked): the cell it stands on is cleaned. */
    void binary(Robot r, byte[] frame) {
        if (frame.length != 15 + 21 || frame[3] != 0) return;
        ByteBuffer b = ByteBuffer.wrap(frame, 15 + 9, 8).order(ByteOrder.LITTLE_ENDIAN);
        int x = (int) ((b.getFloat() - FloorMap.MIN_X) / FloorMap.RESOLUTION), y = (int) ((b.getFloat() - FloorMap.MIN_Y) / FloorMap.RESOLUTION);
        List<int[]> sent = packages.computeIfAbsent(r.id, k -> new ArrayList<>());
        int lastId = sent.isEmpty() ? 0 : sent.get(sent.size() - 1)[0];
        if (!r.status.get("taskId").equals(runs.put(r.id, r.status.get("taskId")))) sent.clear(); // a new run: a new map
        int[] p = {lastId + 1, x, y, 1, x, y, 3};
        sent.add(p);
        if (lose.getOrDefault(r.id, 0) > 0) {
            lose.merge(r.id, -1, Integer::sum);
            return;
        }
        ByteBuffer out = ByteBuffer.allocate(6 + 8).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 1; i < p.length; i++) out.put((byte) p[i]);
        out.putInt(p[0] - 1).putInt(p[0]);
        String topic = lastCallerOf(r)[0] + "/event/map/" + r.id + "/" + r.id;
        cloud.clock.execute(() -> {
            try {
                client.publish(topic, out.array(), 0, false);
            } catch (MqttException ignored) {
            }
        });
    }

    /** get_order as the GD plan list reads it (OrderTaskRsp): taskList, each with roominfo, and mapinfo with the maps' plans. */
    private static void addOrders(Robot r, JsonObject out) {
        JsonArray tasks = new JsonArray(), maps = new JsonArray();
        for (JsonObject order : r.orders) {
            JsonObject task = order.deepCopy();
            JsonArray rooms = new JsonArray();
            JsonArray ids = order.has("room_id_list") ? order.getAsJsonArray("room_id_list") : new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                JsonObject room = new JsonObject();
                room.add("roomid", ids.get(i));
                room.add("roomname", order.getAsJsonArray("room_name_list").get(i));
                rooms.add(room);
            }
            task.add("roominfo", rooms);
            tasks.add(task);
        }
        for (FloorMap m : r.savedMaps.isEmpty() ? List.of(r.map) : r.savedMaps) {
            JsonObject map = new JsonObject(), plan = new JsonObject();
            map.addProperty("mapid", m.id);
            map.addProperty("mapname", m.name);
            plan.addProperty("planid", 1);
            plan.addProperty("planname", m.name);
            JsonArray plans = new JsonArray();
            plans.add(plan);
            map.add("planinfo", plans);
            maps.add(map);
        }
        out.add("taskList", tasks);
        out.add("mapinfo", maps);
    }

    /** Whether the robot is one of the MQTT robots (types 13/16/17). */
    static boolean plays(Robot r) {
        return r.modeType.matches("1[36]|CRL20GD2");
    }

    /**
     * The robot's map as the GD map file (MapProcessUtil.processMapData, ActivityHistoryDetailGD):
     * a 4-byte head whose bytes 2..3 give the header's length, three texts each after a 2-byte
     * little-endian length (time, last package id, "width,height,minX,minY,ratio,3"), then the
     * 120x120 grid at 2 bits a cell, 2x2 cells a byte (1 cleaned, 2 wall).
     */
    byte[] gdMap(Robot r) {
        byte[] grid = new byte[3600];
        for (int c = 0; c < r.map.grid.length; c++) {
            if (r.map.grid[c] == FloorMap.WALL) set(grid, c % FloorMap.SIZE_X, c / FloorMap.SIZE_X, 2);
        }
        List<int[]> sent = packages.getOrDefault(r.id, new ArrayList<>());
        for (int[] p : sent) set(grid, p[1], p[2], 1);
        String[] texts = {String.valueOf(System.currentTimeMillis() / 1000),
                String.valueOf(sent.isEmpty() ? 0 : sent.get(sent.size() - 1)[0]), "600,600,0,0,5.0,3"};
        int head = 0;
        for (String t : texts) head += 2 + t.length();
        ByteBuffer b = ByteBuffer.allocate(4 + head + grid.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0).putShort((short) head);
        for (String t : texts) b.putShort((short) t.length()).put(t.getBytes(StandardCharsets.US_ASCII));
        return b.put(grid).array();
    }

    private static void set(byte[] grid, int x, int y, int type) {
        int shift = 6 - 2 * (y % 2 + x % 2 * 2);
        grid[y / 2 * 60 + x / 2] |= (byte) (type << shift);
    }

    private String[] lastCallerOf(Robot r) {
        String[] caller = lastCaller.get(r.id);
        return caller != null ? caller : new String[]{"200GD", String.valueOf(r.lockedBy), "0"}; // a control sent over the cloud
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
