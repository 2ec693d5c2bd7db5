// Stand-in (test side): the cloud services the app calls, in place of the vendor's cloud
// (sweeper-app-user accounts, sweeper-robot-center devices and shares, sweeper-transmit to the
// robots, sweeper-report cleaning records, shared-platform files, service-publish upgrades).
// State is kept in memory; every reply is computed from the requests before it. The WebSocket
// and HTTP transports in CloudStandIn both call request().
package com.quadanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

final class Cloud implements Robot.Link {
    // Reply codes the app handles (LoginAct.showErrorMessageJava, BaseActivity.onResponse,
    // ActivityHomeThreeHVNew3D.14 lock handling).
    static final int OK = 0, NO_SESSION = 3, WRONG_CODE = 9, TOKEN_INVALID = 9, BAD_PARAMETER = 12,
            OFFLINE = 17, WRONG_PASSWORD = 20, USER_EXISTS = 22, UNKNOWN_USER = 23, NOT_ALLOWED = 24;

    static final class User {
        int id;
        String username, password, token, avatar = "";
        int defaultRobot = -1;
    }

    /** One client connection (a WebSocket, or one HTTP request with its token). */
    static final class Session {
        final Consumer<String> text;
        final Consumer<byte[]> binary;
        User user;
        Integer lockedRobot;

        Session(Consumer<String> text, Consumer<byte[]> binary) {
            this.text = text;
            this.binary = binary;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> authCodes = new LinkedHashMap<>();
    final Map<Integer, Robot> robots = new LinkedHashMap<>();
    final Map<Integer, Set<Integer>> sharedWith = new LinkedHashMap<>();
    final List<JsonObject> shares = new ArrayList<>();
    final Map<Integer, List<JsonObject>> records = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<String> logs = new ArrayList<>();
    final List<Session> sessions = new ArrayList<>();
    final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloud-stand-in");
        t.setDaemon(true);
        return t;
    });
    JsonObject firmware, appUpdate;
    String wsUrl, httpUrl, mqttUrl;
    MqttRobots mqtt;
    boolean autoStep = true;
    private int nextUserId = 1001, nextRobotId = 5001, nextShareId = 1, nextFile = 1, nextToken = 1;

    Cloud() {
        clock.scheduleAtFixedRate(() -> {
            synchronized (this) {
                if (autoStep) for (Robot r : robots.values()) if (r.online) r.tick();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    // ------------------------------------------------------------------ dispatch

    /** One request, by method and service ("path?query") with its JSON content; returns {code,result,msg}. */
    synchronized JsonObject request(Session s, String method, String service, String content) {
        String path = service, query = "";
        int q = service.indexOf('?');
        if (q >= 0) { path = service.substring(0, q); query = service.substring(q + 1); }
        path = path.replaceAll("^/+", "");
        Map<String, String> p = query(query);
        JsonObject c = parse(content);
        switch (path) {
            case "heart-beat": return ok(null);
            case "sweeper-app-user/auth/obtain_authcode": return obtainAuthCode(c);
            case "sweeper-app-user/auth/register": return register(c);
            case "sweeper-app-user/auth/login": return login(s, c, false);
            case "sweeper-app-user/auth/login_authcode": return login(s, c, true);
            case "sweeper-app-user/auth/login_token": return loginToken(s, c);
            case "sweeper-app-user/auth/reset_password": return resetPassword(c);
            case "sweeper-report/app/log":
            case "sweeper-log-controller/app/log":
                logs.add(content == null ? "" : content);
                return ok(null);
            default:
                break;
        }
        if (s.user == null) return error(NO_SESSION, "not logged in");
        User u = s.user;
        switch (path) {
            case "sweeper-app-user/auth/change_password":
                if (!u.password.equals(Robot.str(c, "oldPassword"))) return error(WRONG_PASSWORD, "wrong password");
                u.password = Robot.str(c, "newPassword");
                return ok(null);
            case "sweeper-app-user/auth/logout":
                u.token = null;
                s.user = null;
                return ok(null);
            case "sweeper-app-user/app/user/get_avatar_url": return ok(new JsonPrimitive(u.avatar));
            case "sweeper-app-user/app/user/update_avatar_url":
                if (!files.containsKey(p.getOrDefault("url", ""))) return error(BAD_PARAMETER, "no such file");
                u.avatar = p.get("url");
                return ok(new JsonPrimitive(u.avatar));
            case "sweeper-robot-center/app/get_user_bind": {
                JsonArray list = new JsonArray();
                for (Robot r : robots.values()) if (canUse(u, r)) list.add(deviceInfo(u, r));
                return ok(list);
            }
            case "sweeper-robot-center/app/get_robot_info": {
                for (Robot r : robots.values()) {
                    if (r.online && (r.sn.equals(p.get("sn")) || r.mac.equalsIgnoreCase(p.getOrDefault("mac", "")))) {
                        return ok(deviceInfo(u, r));
                    }
                }
                return ok(null);
            }
            case "sweeper-robot-center/app/bind":
            case "sweeper-robot-center/app/bind_override": return bind(u, c, path.endsWith("override"));
            case "sweeper-robot-center/app/unbind": return unbind(u, robot(p));
            case "sweeper-robot-center/app/set_default": {
                Robot r = robot(p);
                if (r == null || !canUse(u, r)) return error(NOT_ALLOWED, "not your robot");
                u.defaultRobot = r.id;
                return ok(new JsonPrimitive(true));
            }
            case "sweeper-robot-center/app/modify_nickname": {
                Robot r = robot(p);
                if (r == null || !canUse(u, r)) return error(NOT_ALLOWED, "not your robot");
                r.nickname = p.getOrDefault("nickname", "");
                return ok(new JsonPrimitive(true));
            }
            case "sweeper-robot-center/app/is_robot_online": {
                Robot r = robot(p);
                return r == null ? error(BAD_PARAMETER, "no such robot") : ok(new JsonPrimitive(r.online));
            }
            case "sweeper-robot-center/app/share_robot": return share(u, robot(p), p.getOrDefault("beInvited", ""));
            case "sweeper-robot-center/app/get_shared_robot": {
                JsonArray list = new JsonArray();
                for (JsonObject sh : shares) {
                    if (Robot.num(sh, "inviterId", 0) == u.id) list.add(sh);
                    if (Robot.num(sh, "beInvitedId", 0) != u.id) continue;
                    JsonObject seen = sh.deepCopy(); // "other" is the other party: the invitee sees the owner
                    seen.addProperty("other", users.get(Robot.num(sh, "inviterId", 0)).username);
                    list.add(seen);
                }
                return ok(list);
            }
            case "sweeper-robot-center/app/shared_robot_reply": return shareReply(u, p);
            case "sweeper-robot-center/app/trigger_upgrade": {
                Robot r = robot(p);
                if (r == null || !canUse(u, r)) return error(NOT_ALLOWED, "not your robot");
                JsonObject data = new JsonObject();
                data.addProperty("control", "ctrlUpgrade");
                data.addProperty("value", 2);
                toRobot(r, data);
                return ok(null);
            }
            case "sweeper-transmit/transmit/to_bind":
            case "sweeper-transmit/transmit/lock": return transmit(s, c, path.endsWith("lock"));
            case "sweeper-report/app/sweeping_info": return sweepingInfo(u, p);
            case "sweeper-report/app/deleteSweepHist": return deleteRecords(u, p);
            default: return error(BAD_PARAMETER, "unknown service " + path);
        }
    }

    // ------------------------------------------------------------------ accounts

    private static String account(JsonObject c) {
        return Robot.str(c, "username");
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equals(name) || u.username.equals("86-" + name) || String.valueOf(u.id).equals(name)) return u;
        }
        return null;
    }

    private JsonObject obtainAuthCode(JsonObject c) {
        String name = account(c);
        if (name.isEmpty()) return error(BAD_PARAMETER, "username missing");
        String code = String.format("%06d", (Math.abs(name.hashCode()) + authCodes.size() * 7919) % 1000000);
        authCodes.put(name, code);
        return ok(null);
    }

    private boolean takeCode(String name, String code) {
        if (code.isEmpty() || !code.equals(authCodes.get(name))) return false;
        authCodes.remove(name);
        return true;
    }

    private JsonObject register(JsonObject c) {
        String name = account(c);
        if (name.isEmpty() || Robot.str(c, "password").isEmpty()) return error(BAD_PARAMETER, "username or password missing");
        if (userByName(name) != null) return error(USER_EXISTS, "user exists");
        if (!takeCode(name, Robot.str(c, "authcode"))) return error(WRONG_CODE, "wrong code");
        User u = new User();
        u.id = nextUserId++;
        u.username = name;
        u.password = Robot.str(c, "password");
        users.put(u.id, u);
        JsonObject r = new JsonObject();
        r.addProperty("id", u.id);
        return ok(r);
    }

    private JsonObject resetPassword(JsonObject c) {
        User u = userByName(account(c));
        if (u == null) return error(UNKNOWN_USER, "user not found");
        if (!takeCode(u.username, Robot.str(c, "authcode"))) return error(WRONG_CODE, "wrong code");
        u.password = Robot.str(c, "password");
        u.token = null;
        return ok(null);
    }

    private JsonObject login(Session s, JsonObject c, boolean byCode) {
        User u = userByName(account(c));
        if (u == null) return error(UNKNOWN_USER, "user not found");
        if (byCode) {
            String code = c.has("authcode") ? Robot.str(c, "authcode") : Robot.str(c, "code");
            if (!takeCode(u.username, code)) return error(WRONG_CODE, "wrong code");
        } else if (!u.password.equals(Robot.str(c, "password"))) {
            return error(WRONG_PASSWORD, "wrong password");
        }
        u.token = "tk" + u.id + "-" + nextToken++;
        // The account is now used here: other connections of it are replaced (kick_out 5) and
        // their token no longer logs in.
        for (Session other : sessions) {
            if (other != s && other.user == u) {
                other.user = null;
                JsonObject push = new JsonObject();
                push.addProperty("pushTag", "kick_out");
                push.addProperty("pushContent", "5");
                other.text.accept(push.toString());
            }
        }
        s.user = u;
        return ok(loginResult(u));
    }

    private JsonObject loginToken(Session s, JsonObject c) {
        String token = Robot.str(c, "token");
        User u = users.get(Robot.num(c, "userId", -1));
        if (u == null || u.token == null || !u.token.equals(token)) return error(TOKEN_INVALID, "token invalid");
        s.user = u;
        return ok(loginResult(u));
    }

    private JsonObject loginResult(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("AUTH", u.token);
        data.addProperty("USERNAME", u.username);
        data.addProperty("FACTORY_ID", "1");
        data.addProperty("CONNECTION_TYPE", "APP");
        data.addProperty("ROBOT_TYPE", "sweeper");
        JsonArray bound = new JsonArray();
        for (Robot r : robots.values()) if (canUse(u, r)) bound.add(r.id);
        data.addProperty("BIND_LIST", bound.toString());
        JsonObject r = new JsonObject();
        r.addProperty("clientType", "APP");
        r.addProperty("id", u.id);
        r.add("data", data);
        return r;
    }

    User userByToken(String token) {
        if (token == null) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    // ------------------------------------------------------------------ robot centre

    boolean canUse(User u, Robot r) {
        return r.owner == u.id || sharedWith.getOrDefault(r.id, Set.of()).contains(u.id);
    }

    private Robot robot(Map<String, String> p) {
        try {
            return robots.get(Integer.parseInt(p.getOrDefault("robotId", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Robot robotBySn(String sn) {
        for (Robot r : robots.values()) if (r.sn.equals(sn)) return r;
        return null;
    }

    Robot addRobot(String sn, String mac, String modeType) {
        Robot r = new Robot(nextRobotId++, sn, mac, modeType, this);
        robots.put(r.id, r);
        return r;
    }

    JsonObject deviceInfo(User u, Robot r) {
        JsonObject o = new JsonObject();
        o.addProperty("robotId", String.valueOf(r.id));
        o.addProperty("userId", String.valueOf(u.id));
        o.addProperty("sn", r.sn);
        o.addProperty("mac", r.mac);
        o.addProperty("nickname", r.nickname);
        o.addProperty("projectType", "sweeper");
        o.addProperty("modeType", r.modeType);
        o.addProperty("owner", String.valueOf(r.owner));
        JsonObject v = new JsonObject();
        v.addProperty("packageType", "robot");
        v.addProperty("version", r.firmwareVersion);
        v.addProperty("versionName", r.firmwareName);
        v.addProperty("ctrlVersion", "5.0");
        JsonArray versions = new JsonArray();
        versions.add(v);
        o.addProperty("versions", versions.toString());
        JsonObject stats = new JsonObject();
        stats.addProperty("clientType", "ROBOT");
        JsonObject st = new JsonObject();
        r.status.forEach(st::addProperty);
        st.addProperty("did", r.id);
        stats.add("data", st);
        o.addProperty("stats", stats.toString());
        o.addProperty("status", r.online ? 1 : 0);
        o.addProperty("isDefault", u.defaultRobot == r.id);
        o.addProperty("ctrVersion", "5.0");
        o.addProperty("softVersion", r.firmwareName);
        o.addProperty("bindTime", String.valueOf(r.owner >= 0 ? System.currentTimeMillis() : 0));
        return o;
    }

    JsonObject bind(User u, JsonObject c, boolean override) {
        Robot r = robotBySn(Robot.str(c, "sn"));
        if (r == null || !r.online) return error(OFFLINE, "robot offline");
        if (r.lockedBy == null || r.lockedBy != u.id) return error(NOT_ALLOWED, "robot not locked by this user");
        if (r.owner >= 0 && r.owner != u.id && !override) return error(NOT_ALLOWED, "robot bound to another user");
        if (r.owner != u.id) {
            sharedWith.remove(r.id);
            shares.removeIf(sh -> Robot.num(sh, "robotId", 0) == r.id);
        }
        r.owner = u.id;
        String nick = Robot.str(c, "nickname");
        if (!nick.isEmpty() || r.nickname.isEmpty()) r.nickname = nick.isEmpty() ? "Robot " + r.sn : nick;
        if (u.defaultRobot < 0) u.defaultRobot = r.id;
        JsonObject res = new JsonObject();
        res.addProperty("robotId", r.id);
        res.addProperty("sn", r.sn);
        return ok(res);
    }

    private JsonObject unbind(User u, Robot r) {
        if (r == null || !canUse(u, r)) return error(NOT_ALLOWED, "not your robot");
        if (r.owner == u.id) {
            r.owner = -1;
            r.lockedBy = null;
            sharedWith.remove(r.id);
            shares.removeIf(sh -> Robot.num(sh, "robotId", 0) == r.id);
        } else {
            sharedWith.get(r.id).remove(u.id);
        }
        if (u.defaultRobot == r.id) u.defaultRobot = -1;
        return ok(null);
    }

    private JsonObject share(User u, Robot r, String invitee) {
        if (r == null || r.owner != u.id) return error(NOT_ALLOWED, "only the owner shares");
        User to = userByName(invitee.trim());
        if (to == null) return error(UNKNOWN_USER, "user not found");
        if (to == u) return error(BAD_PARAMETER, "cannot share with yourself");
        JsonObject sh = new JsonObject();
        sh.addProperty("shareId", nextShareId++);
        sh.addProperty("inviterId", u.id);
        sh.addProperty("beInvitedId", to.id);
        sh.addProperty("other", to.username);
        sh.addProperty("robotId", r.id);
        sh.addProperty("robotNickName", r.nickname);
        sh.addProperty("modeType", r.modeType);
        sh.addProperty("projectType", "sweeper");
        sh.addProperty("inviteTime", String.valueOf(System.currentTimeMillis()));
        sh.addProperty("status", 0);
        sh.addProperty("removed", 0);
        shares.add(sh);
        return ok(null);
    }

    private JsonObject shareReply(User u, Map<String, String> p) {
        int inviter = parseInt(p.get("inviterId")), robotId = parseInt(p.get("robotId")), deal = parseInt(p.get("dealType"));
        for (JsonObject sh : shares) {
            if (Robot.num(sh, "beInvitedId", 0) == u.id && Robot.num(sh, "inviterId", 0) == inviter
                    && Robot.num(sh, "robotId", 0) == robotId && Robot.num(sh, "status", -1) == 0) {
                sh.addProperty("status", deal == 1 ? 1 : 2);
                if (deal == 1) sharedWith.computeIfAbsent(robotId, k -> new LinkedHashSet<>()).add(u.id);
                return ok(null);
            }
        }
        return error(BAD_PARAMETER, "no such invitation");
    }

    // ------------------------------------------------------------------ robots

    /** to_bind / lock: content {clientType, data:{control,...}, targets:[id]} (some controls carry no data). */
    private JsonObject transmit(Session s, JsonObject c, boolean serverLock) {
        // transmit/lock wraps a whole lock request: {data:{targets, data:{control,userid}}, k, v, target}
        JsonObject data = c;
        JsonElement targets = null;
        while (true) {
            if (targets == null && data.get("targets") != null && data.get("targets").isJsonArray()) targets = data.get("targets");
            if (data.has("control") || !data.has("data") || !data.get("data").isJsonObject()) break;
            data = data.getAsJsonObject("data");
        }
        int target = -1;
        if (targets != null && targets.getAsJsonArray().size() > 0) target = targets.getAsJsonArray().get(0).getAsInt();
        else if (c.has("target")) target = Robot.num(c, "target", -1);
        else if (s.lockedRobot != null) target = s.lockedRobot;
        Robot r = robots.get(target);
        if (r == null || !r.online) return error(OFFLINE, "robot offline");
        String control = Robot.str(data, "control");
        boolean locking = control.equals("lock_device");
        // A robot nobody owns may be locked by anyone; the server lock also accepts the robot's own
        // sn and mac (k, v), which the app read from the robot during provisioning.
        boolean atRobot = serverLock && r.sn.equals(Robot.str(c, "k")) && r.mac.equalsIgnoreCase(Robot.str(c, "v"));
        if (!canUse(s.user, r) && !(locking && (r.owner < 0 || atRobot))) return error(NOT_ALLOWED, "not your robot");
        JsonObject copy = data.deepCopy();
        if (locking) {
            s.lockedRobot = r.id;
            copy.addProperty("userid", s.user.id); // the cloud stamps the authenticated sender
        }
        clock.schedule(() -> toRobot(r, copy), 50, TimeUnit.MILLISECONDS);
        return ok(null);
    }

    synchronized void toRobot(Robot r, JsonObject data) {
        if (r.online) r.handle(data);
    }

    @Override
    public void push(Robot r, JsonObject content) {
        if (mqtt != null) mqtt.push(r, content); // first: it adds what the MQTT robots' replies carry
        JsonObject push = new JsonObject();
        push.addProperty("pushTag", "sweeper-transmit/to_bind");
        push.addProperty("content", content.toString());
        push.addProperty("pushContent", content.toString());
        for (Session s : watchers(r)) s.text.accept(push.toString());
    }

    @Override
    public void binary(Robot r, byte[] frame) {
        for (Session s : watchers(r)) s.binary.accept(frame);
        if (mqtt != null) mqtt.binary(r, frame);
    }

    private List<Session> watchers(Robot r) {
        List<Session> out = new ArrayList<>();
        for (Session s : sessions) {
            if (s.user != null && (canUse(s.user, r) || Integer.valueOf(r.id).equals(s.lockedRobot))) out.add(s);
        }
        return out;
    }

    @Override
    public void runFinished(Robot r, JsonObject record, byte[] image, byte[] map) {
        if (mqtt != null && MqttRobots.plays(r)) map = mqtt.gdMap(r); // the GD robots' map format
        String base = "/sweeper-report/record/" + r.id + "-" + Robot.num(record, "taskId", 0);
        files.put(base + ".png", image);
        files.put(base + ".map", map);
        record.addProperty("sweepImgUrl", base + ".png");
        record.addProperty("sweepMapUrl", base + ".map");
        records.computeIfAbsent(r.id, k -> new ArrayList<>()).add(record);
    }

    @Override
    public JsonObject firmwareFor(Robot r) {
        return firmware;
    }

    void setOnline(Robot r, boolean online) {
        r.online = online;
        JsonObject o = new JsonObject();
        o.addProperty("control", online ? "sweeper-robot-center/on_line" : "sweeper-robot-center/off_line");
        o.addProperty("did", r.id);
        o.addProperty("value", r.id);
        push(r, o);
    }

    // ------------------------------------------------------------------ report

    private JsonObject sweepingInfo(User u, Map<String, String> p) {
        Robot r = robot(p);
        if (r == null || !canUse(u, r)) return error(NOT_ALLOWED, "not your robot");
        long begin = parseLong(p.get("beginTime"), 0), end = parseLong(p.get("endTime"), Long.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rec : records.getOrDefault(r.id, List.of())) {
            long t = Robot.num(rec, "beginTime", 0) * 1000L;
            if (t >= begin - 1000 && t <= end) found.add(0, rec);
        }
        int page = Math.max(1, parseInt(p.getOrDefault("page", "1"))), size = Math.max(1, parseInt(p.getOrDefault("pageSize", "1000")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) data.add(found.get(i));
        JsonObject res = new JsonObject();
        res.addProperty("total", found.size());
        res.add("data", data);
        return ok(res);
    }

    private JsonObject deleteRecords(User u, Map<String, String> p) {
        Robot r = robot(p);
        if (r == null || !canUse(u, r)) return error(NOT_ALLOWED, "not your robot");
        int taskId = parseInt(p.getOrDefault("taskId", "0"));
        long begin = parseLong(p.get("beginTime"), 0), end = parseLong(p.get("endTime"), 0);
        List<JsonObject> list = records.getOrDefault(r.id, new ArrayList<>());
        int before = list.size();
        list.removeIf(rec -> taskId > 0 ? Robot.num(rec, "taskId", 0) == taskId
                : Robot.num(rec, "beginTime", 0) * 1000L >= begin - 1000 && Robot.num(rec, "beginTime", 0) * 1000L <= end);
        return before == list.size() ? error(BAD_PARAMETER, "no such record") : ok(new JsonPrimitive(before - list.size()));
    }

    /** Raw bytes of a run's map: topic <product>/event/map/<robotId>/<taskId>. */
    byte[] recordMap(String topic) {
        String[] parts = topic.split("/");
        if (parts.length < 2) return null;
        return files.get("/sweeper-report/record/" + parts[parts.length - 2] + "-" + parts[parts.length - 1] + ".map");
    }

    String store(String bucket, String group, String name, byte[] bytes) {
        String path = "/" + bucket + "/" + group + "/" + (nextFile++) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return path;
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        o.addProperty("msg", "success");
        return o;
    }

    static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject parse(String content) {
        try {
            JsonElement e = content == null || content.isEmpty() ? null : JsonParser.parseString(content);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static Map<String, String> query(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            out.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return s.trim(); // the app puts nicknames into queries unencoded
        }
    }

    private static int parseInt(String s) {
        return (int) parseLong(s, 0);
    }

    private static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
