// Stand-in (test side): the app's cloud service and its robots on loopback, in place of the
// vendor's servers (the UrlInfo.HOSTS_JAVA bootstrap host, its WebSocket, HTTP and upload hosts)
// and of the robots behind them. One okhttp MockWebServer on 127.0.0.1 (free port) serves the
// bootstrap POST, the WebSocket (requests, replies, pushes, binary map frames) and the HTTP
// endpoints; Cloud holds the accounts, devices and records, Robot simulates each robot. The
// native library's stand-in (stubs/jni) posts the fault screen's consumable reset to
// /native/device/reset_consumables?robotId=&part=, which the robot answers.
// Point the app at it with SharedPreferences "appConfigue" key "serverUrlJava" = baseUrl().
package com.quadanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public final class CloudStandIn {
    private final MockWebServer server = new MockWebServer();
    private final Cloud cloud = new Cloud();

    private CloudStandIn() {
    }

    /** Starts the cloud on a free loopback port. */
    public static CloudStandIn start() throws IOException {
        CloudStandIn c = new CloudStandIn();
        c.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return c.dispatch(request);
            }
        });
        c.server.start(InetAddress.getByName("127.0.0.1"), 0);
        c.cloud.httpUrl = c.baseUrl();
        c.cloud.wsUrl = "ws://127.0.0.1:" + c.server.getPort() + "/websocket";
        return c;
    }

    public void stop() throws IOException {
        if (cloud.mqtt != null) cloud.mqtt.close();
        cloud.clock.shutdownNow();
        server.shutdown();
    }

    /** The bootstrap host: the value for SharedPreferences appConfigue/serverUrlJava. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Announces an MQTT broker (mqtt_tcp in the bootstrap reply), where the robots then also answer; none by default. */
    public void setMqttBroker(String tcpUrl) throws org.eclipse.paho.client.mqttv3.MqttException {
        MqttRobots robots = new MqttRobots(cloud, tcpUrl);
        synchronized (cloud) {
            cloud.mqttUrl = tcpUrl;
            cloud.mqtt = robots;
        }
    }

    // ------------------------------------------------------------------ setup through the real flows

    /** The code the last obtain_authcode sent to this account (its SMS or mail inbox), or null. */
    public String authCodeSentTo(String username) {
        synchronized (cloud) { return cloud.authCodes.get(username); }
    }

    /** Registers an account as RegisterAct does: asks for a code, then registers with it. Returns its id. */
    public int register(String username, String password) {
        Cloud.Session s = new Cloud.Session(t -> { }, b -> { });
        JsonObject c = new JsonObject();
        c.addProperty("username", username);
        call(s, "sweeper-app-user/auth/obtain_authcode", c);
        c.addProperty("password", password);
        c.addProperty("authcode", authCodeSentTo(username));
        return result(call(s, "sweeper-app-user/auth/register", c)).get("id").getAsInt();
    }

    /** Logs in with a password (as another phone would) and returns the new token. */
    public String login(String username, String password) {
        JsonObject c = new JsonObject();
        c.addProperty("username", username);
        c.addProperty("password", password);
        JsonObject r = call(new Cloud.Session(t -> { }, b -> { }), "sweeper-app-user/auth/login", c);
        return result(r).getAsJsonObject("data").get("AUTH").getAsString();
    }

    public int userId(String username) {
        synchronized (cloud) { return cloud.userByName(username).id; }
    }

    /** A robot that was given Wi-Fi and has joined the cloud, bound to nobody yet. Returns its robot id. */
    public int powerOnRobot(String sn, String mac, String modeType) {
        synchronized (cloud) { return cloud.addRobot(sn, mac, modeType).id; }
    }

    /** A robot that joins with a bind key (SmartLink/BLE provisioning), confirmed by app/bind_confirm. */
    public int powerOnRobotWithBindKey(String sn, String mac, String modeType, String bindKey) {
        synchronized (cloud) {
            Robot r = cloud.addRobot(sn, mac, modeType);
            r.bindKey = bindKey;
            return r.id;
        }
    }

    /** Binds a powered-on robot to a user as ActivityDeviceConnect does: lock, then bind. */
    public void bindRobot(String username, String sn) throws InterruptedException {
        Cloud.Session s = new Cloud.Session(t -> { }, b -> { });
        Robot r;
        synchronized (cloud) {
            s.user = cloud.userByName(username);
            r = cloud.robotBySn(sn);
        }
        JsonObject lock = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("control", "lock_device");
        lock.add("data", data);
        lock.addProperty("target", r.id);
        call(s, "sweeper-transmit/transmit/lock", lock);
        for (int i = 0; i < 100 && !lockedBy(r, s.user.id); i++) Thread.sleep(20);
        JsonObject bind = new JsonObject();
        bind.addProperty("sn", sn);
        bind.addProperty("mac", r.mac);
        bind.addProperty("nickname", "");
        result(call(s, "sweeper-robot-center/app/bind", bind));
    }

    private boolean lockedBy(Robot r, int userId) {
        synchronized (cloud) { return Integer.valueOf(userId).equals(r.lockedBy); }
    }

    private static JsonObject result(JsonObject reply) {
        if (reply.get("code").getAsInt() != Cloud.OK) throw new IllegalStateException(reply.toString());
        return reply.has("result") && reply.get("result").isJsonObject() ? reply.getAsJsonObject("result") : new JsonObject();
    }

    /** The owner invites another account to share a robot, as ActShareDevices does. */
    public void shareRobot(String owner, int robotId, String invitee) {
        Cloud.Session s = new Cloud.Session(t -> { }, b -> { });
        synchronized (cloud) { s.user = cloud.userByName(owner); }
        call(s, "sweeper-robot-center/app/share_robot?robotId=" + robotId + "&beInvited=" + invitee, null);
    }

    /** The owner unbinds the robot (from another phone), as ActivityDeviceThreeSetting does. */
    public void unbindRobot(int robotId) {
        Cloud.Session s = new Cloud.Session(t -> { }, b -> { });
        synchronized (cloud) { s.user = cloud.users.get(cloud.robots.get(robotId).owner); }
        result(call(s, "sweeper-robot-center/app/unbind?robotId=" + robotId, null));
    }

    /** The robot drops off (or comes back on) the network; the app gets off_line/on_line. */
    public void setRobotOnline(int robotId, boolean online) {
        synchronized (cloud) { cloud.setOnline(cloud.robots.get(robotId), online); }
    }

    /** The robot joins the Wi-Fi network ssid and serves its AI camera there; close the peer when done. */
    public AiCameraPeer joinWifi(int robotId, String ssid) throws IOException {
        synchronized (cloud) { cloud.robots.get(robotId).wifiSsid = ssid; }
        return new AiCameraPeer("127.0.0.1"); // the ipaddr the robot reports in get_device_info
    }

    /** The robot stops with a fault code (stuck wheel, bin full...), as its status then reports. */
    public void raiseFault(int robotId, int faultCode) {
        synchronized (cloud) { cloud.robots.get(robotId).fault(faultCode); }
    }

    public void clearFault(int robotId) {
        synchronized (cloud) { cloud.robots.get(robotId).clearFault(); }
    }

    /** The robot's battery at this percent (the status reports 100 + percent), as its status then reports. */
    public void setBattery(int robotId, int percent) {
        synchronized (cloud) {
            Robot r = cloud.robots.get(robotId);
            r.status.put("battary", 100 + percent);
            r.pushStatus();
        }
    }

    /** Puts an object on the floor; a run with AI on finds it when passing by (push Find_object). */
    public void placeObject(int robotId, int objectTypeId, float x, float y) {
        synchronized (cloud) { cloud.robots.get(robotId).unseenObjects.add(new float[]{objectTypeId, x, y}); }
    }

    /** Whether robots step once a second by themselves (default); off, only advance() moves them. */
    public void setAutoStep(boolean on) {
        synchronized (cloud) { cloud.autoStep = on; }
    }

    /** Runs the robot's simulation n steps now (one step is a simulated minute of cleaning). */
    public void advance(int robotId, int steps) {
        synchronized (cloud) {
            for (int i = 0; i < steps; i++) cloud.robots.get(robotId).tick();
        }
    }

    /** The network loses the robot's next n live map packages over MQTT (they stay in its buffer). */
    public void loseMapPackages(int robotId, int n) {
        synchronized (cloud) { cloud.mqtt.lose.put(robotId, n); }
    }

    /** Publishes robot firmware: upgrade_packet_info, get_robot_upgrade and ctrlUpgrade then offer it. */
    public void publishFirmware(int version, String versionName, boolean force) {
        synchronized (cloud) { cloud.firmware = upgrade(version, versionName, force, "/firmware/" + versionName + ".bin"); }
    }

    /** Publishes an app version that try_upgrade then offers. */
    public void publishAppUpdate(int version, String versionName, String downloadUrl, boolean force) {
        synchronized (cloud) { cloud.appUpdate = upgrade(version, versionName, force, downloadUrl); }
    }

    private static JsonObject upgrade(int version, String versionName, boolean force, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("version", version);
        o.addProperty("versionName", versionName);
        o.addProperty("force", force);
        o.addProperty("downloadUrl", url);
        o.addProperty("size", 1024);
        return o;
    }

    // ------------------------------------------------------------------ inspection

    /** Every control the robot received, in order (each the request's data object). */
    public List<JsonObject> controlsReceived(int robotId) {
        synchronized (cloud) { return new ArrayList<>(cloud.robots.get(robotId).received); }
    }

    public List<String> controlNames(int robotId) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : controlsReceived(robotId)) out.add(Robot.str(o, "control"));
        return out;
    }

    /** A snapshot of the robot: status, preferences, quiet time, voice, consumables, orders, maps, AI. */
    public JsonObject robotState(int robotId) {
        synchronized (cloud) {
            Robot r = cloud.robots.get(robotId);
            JsonObject o = new JsonObject();
            o.addProperty("owner", r.owner);
            o.addProperty("nickname", r.nickname);
            o.addProperty("online", r.online);
            o.addProperty("lockedBy", r.lockedBy);
            JsonObject st = new JsonObject();
            r.status.forEach(st::addProperty);
            o.add("status", st);
            JsonObject pref = new JsonObject();
            r.preferences.forEach(pref::addProperty);
            o.add("preferences", pref);
            o.add("quiet", r.quiet.deepCopy());
            o.add("voice", r.voice.deepCopy());
            JsonArray cons = new JsonArray();
            for (int v : r.consumables) cons.add(v);
            o.add("consumables", cons);
            JsonArray orders = new JsonArray();
            r.orders.forEach(orders::add);
            o.add("orders", orders);
            JsonObject custom = new JsonObject();
            r.customClean.forEach((k, v) -> custom.add(String.valueOf(k), v));
            o.add("customClean", custom);
            o.add("currentMap", mapState(r.map));
            JsonArray saved = new JsonArray();
            for (FloorMap m : r.savedMaps) saved.add(mapState(m));
            o.add("savedMaps", saved);
            o.addProperty("aiEnable", r.aiEnable);
            o.addProperty("firmwareVersion", r.firmwareVersion);
            o.addProperty("autoUpgrade", r.autoUpgrade);
            return o;
        }
    }

    private static JsonObject mapState(FloorMap m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        JsonArray rooms = new JsonArray();
        for (FloorMap.Room r : m.rooms) {
            JsonObject x = new JsonObject();
            x.addProperty("id", r.id);
            x.addProperty("name", r.name);
            x.addProperty("typeId", r.typeId);
            x.addProperty("materialId", r.materialId);
            rooms.add(x);
        }
        o.add("rooms", rooms);
        o.addProperty("virtualWalls", m.walls.size());
        o.addProperty("areas", m.areas.size());
        JsonArray objects = new JsonArray();
        for (FloorMap.Found f : m.objects) {
            JsonObject x = new JsonObject();
            x.addProperty("objectId", f.objectId);
            x.addProperty("typeId", f.typeId);
            x.addProperty("confirm", f.confirm);
            objects.add(x);
        }
        o.add("objects", objects);
        return o;
    }

    /** Cleaning records the robot's finished runs produced (newest last). */
    public List<JsonObject> records(int robotId) {
        synchronized (cloud) { return new ArrayList<>(cloud.records.getOrDefault(robotId, List.of())); }
    }

    /** Bytes stored under a path (uploads, record images), or null. */
    public byte[] file(String path) {
        synchronized (cloud) { return cloud.files.get(path); }
    }

    public List<String> storedPaths() {
        synchronized (cloud) { return new ArrayList<>(cloud.files.keySet()); }
    }

    /** Log reports the app sent (sweeper-report/app/log bodies). */
    public List<String> logs() {
        synchronized (cloud) { return new ArrayList<>(cloud.logs); }
    }

    /** Accounts currently logged in over a WebSocket. */
    public List<String> connectedUsers() {
        synchronized (cloud) {
            List<String> out = new ArrayList<>();
            for (Cloud.Session s : cloud.sessions) if (s.user != null) out.add(s.user.username);
            return out;
        }
    }

    private JsonObject call(Cloud.Session s, String service, JsonObject content) {
        return cloud.request(s, "POST", service, content == null ? "" : content.toString());
    }

    // ------------------------------------------------------------------ transports

    private MockResponse dispatch(RecordedRequest req) {
        if ("websocket".equalsIgnoreCase(req.getHeader("Upgrade"))) return new MockResponse().withWebSocketUpgrade(new Socket());
        String full = req.getPath().replaceAll("^/+", "/");
        String path = full.contains("?") ? full.substring(0, full.indexOf('?')) : full;
        byte[] body = req.getBody().readByteArray();
        synchronized (cloud) {
            byte[] stored = cloud.files.get(path);
            if (stored != null && "GET".equals(req.getMethod())) return new MockResponse().setBody(new Buffer().write(stored));
            java.util.Map<String, String> q = Cloud.query(full.contains("?") ? full.substring(full.indexOf('?') + 1) : "");
            Cloud.User user = cloud.userByToken(req.getHeader("authorization"));
            switch (path) {
                case "/service-publish/open/upgrade/try_upgrade2":
                case "/service-publish/open/upgrade/try_upgrade":
                case "/service-publish/app/get_robot_upgrade":
                    return json(upgradeReply(path, Cloud.parse(new String(body, StandardCharsets.UTF_8))));
                case "/shared-platform/fdfs/upload":
                    return json(Cloud.ok(new com.google.gson.JsonPrimitive(cloud.store(q.getOrDefault("bucket", "files"),
                            q.getOrDefault("group", "app"), q.getOrDefault("name", "upload"), body))));
                case "/iot-broker/mqtt/token": {
                    if (user == null) return json(Cloud.error(Cloud.TOKEN_INVALID, "token invalid"));
                    JsonObject r = new JsonObject();
                    r.addProperty("token", "mqtt-" + user.token);
                    r.addProperty("clientId", "app" + user.id);
                    return json(Cloud.ok(r));
                }
                case "/iot-broker/iot/object/get": {
                    byte[] map = user == null ? null : cloud.recordMap(q.getOrDefault("topic", ""));
                    return map == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(map));
                }
                case "/sweeper-robot-center/app/bind_confirm":
                    return json(bindConfirm(user, q.getOrDefault("bindKey", "")));
                case "/native/device/reset_consumables": { // the native client's (stubs/jni), answered with the robot's reply
                    Robot r = cloud.robots.get(Integer.valueOf(q.getOrDefault("robotId", "-1")));
                    return json(r == null || !r.online ? Cloud.error(Cloud.OFFLINE, "robot offline")
                            : r.resetForFault(Integer.parseInt(q.getOrDefault("part", "0"))));
                }
                default:
                    break;
            }
            Cloud.Session s = new Cloud.Session(t -> { }, b -> { });
            s.user = user;
            JsonObject reply = cloud.request(s, req.getMethod(), full.substring(1), new String(body, StandardCharsets.UTF_8));
            if (Robot.str(reply, "msg").startsWith("unknown service")) return new MockResponse().setResponseCode(404).setBody(reply.toString());
            return json(reply);
        }
    }

    /** Bootstrap addresses, app update and robot firmware: offered only when newer than what the caller has. */
    private JsonObject upgradeReply(String path, JsonObject req) {
        JsonObject result = new JsonObject();
        if (path.endsWith("try_upgrade2")) { // NewBaseUrlRsp: the addresses by kind
            JsonObject urls = new JsonObject();
            urls.addProperty("websocket", cloud.wsUrl);
            urls.addProperty("web", cloud.httpUrl);
            urls.addProperty("webs", cloud.httpUrl);
            if (cloud.mqttUrl != null) urls.addProperty("mqtt_tcp", cloud.mqttUrl);
            result.add("targetUrls", urls);
        } else { // BaseUrlRsp: a list of server addresses
            JsonArray urls = new JsonArray();
            urls.add(cloud.httpUrl);
            result.add("targetUrls", urls);
        }
        JsonObject offer = path.endsWith("get_robot_upgrade") ? cloud.firmware : path.endsWith("try_upgrade") ? cloud.appUpdate : null;
        int have = 0;
        JsonElement pv = req.get("packageVersions");
        if (pv != null && pv.isJsonArray() && pv.getAsJsonArray().size() > 0) have = Robot.num(pv.getAsJsonArray().get(0).getAsJsonObject(), "version", 0);
        JsonArray packages = new JsonArray();
        if (offer != null && offer.get("version").getAsInt() > have) packages.add(offer);
        result.add("packageList", packages);
        return Cloud.ok(result);
    }

    private JsonObject bindConfirm(Cloud.User user, String bindKey) {
        if (user == null) return Cloud.error(Cloud.TOKEN_INVALID, "token invalid");
        for (Robot r : cloud.robots.values()) {
            if (r.online && bindKey.equals(r.bindKey)) {
                r.lockedBy = user.id;
                JsonObject c = new JsonObject();
                c.addProperty("sn", r.sn);
                return cloud.bind(user, c, false);
            }
        }
        return Cloud.error(Cloud.OFFLINE, "no robot with this bind key yet");
    }

    private static MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    /** One app WebSocket: frames {traceId,method,service,content} in, {traceId,service,code,result,msg} out. */
    private final class Socket extends WebSocketListener {
        private Cloud.Session session;

        @Override
        public void onOpen(WebSocket ws, Response response) {
            session = new Cloud.Session(ws::send, b -> ws.send(ByteString.of(b)));
            synchronized (cloud) { cloud.sessions.add(session); }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            JsonObject req = Cloud.parse(text);
            String service = Robot.str(req, "service");
            JsonElement c = req.get("content");
            String content = c == null || c.isJsonNull() ? "" : c.isJsonPrimitive() ? c.getAsString() : c.toString();
            synchronized (cloud) {
                JsonObject reply = cloud.request(session, Robot.str(req, "method"), service, content);
                JsonObject out = new JsonObject();
                out.add("traceId", req.get("traceId"));
                out.addProperty("service", service);
                reply.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                ws.send(out.toString());
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            closed();
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            closed();
        }

        private void closed() {
            synchronized (cloud) { cloud.sessions.remove(session); }
        }
    }
}
