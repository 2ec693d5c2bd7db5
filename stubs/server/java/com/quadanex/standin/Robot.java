// Stand-in (test side): one simulated cleaning robot, in place of a real robot behind the cloud.
// It answers each control the app sends through "sweeper-transmit/transmit/to_bind" with the
// push the app waits for, keeps the state the controls set (mode, preferences, quiet time, voice,
// time, consumables, plan orders, custom cleaning, virtual walls/areas, maps, AI objects), runs
// simulated cleaning that moves it along its map, and reports each finished run as a record.
// It also resets the part of a 525/526 fault that the native client asks for (resetForFault).
package com.quadanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

final class Robot {
    /** What the robot sends back, handed on by the cloud. */
    interface Link {
        void push(Robot robot, JsonObject content);

        void binary(Robot robot, byte[] frame);

        void runFinished(Robot robot, JsonObject record, byte[] image, byte[] map);

        /** The firmware the cloud offers this robot, or null. */
        JsonObject firmwareFor(Robot robot);
    }

    /** Preference control types (ServiceProtocol.CTRL_TYPE_* and the settings screens) to field names. */
    private static final Map<Integer, String> PREFERENCES = new LinkedHashMap<>();

    static {
        String[] names = {null, "cleanPerfer", "waterCtrl", "repeatClean", "brokenClean", "carpet_turbo",
                "memory_map", "water_mode", "clean_action", "carpet_avoid", "edge_infrared", "low_power"};
        for (int i = 1; i < names.length; i++) PREFERENCES.put(i, names[i]);
        PREFERENCES.put(15, "vibrating_mop");
        PREFERENCES.put(17, "tank_shake_switch");
        PREFERENCES.put(18, "carpet_show");
        PREFERENCES.put(19, "electrolysis");
        PREFERENCES.put(20, "quiet_pause_airdry");
    }

    /**
     * The work modes a model's home screen reads from the status's workMode: idle, docked, manual
     * (after set_direct 10), returning to the dock, and for each run its running and paused mode.
     * Runs are set_mode types (0 auto, 1 edge, 2 scrubbing, 5 spiral, 6 zone, 7 mapping), 4 a
     * set_navigation spot run, and the room runs of setRoomClean by clean_type: 11 (0, auto),
     * 16 (1, scrubbing), 17 (2, edge).
     */
    static final class WorkModes {
        final int idle, docked, manual, returning;
        private final Map<Integer, int[]> runs = new LinkedHashMap<>();

        WorkModes(int idle, int docked, int manual, int returning) {
            this.idle = idle;
            this.docked = docked;
            this.manual = manual;
            this.returning = returning;
        }

        WorkModes run(int run, int running, int paused) {
            runs.put(run, new int[]{running, paused});
            return this;
        }

        int running(int run) { return runs.getOrDefault(run, runs.get(0))[0]; }

        int paused(int run) { return runs.getOrDefault(run, runs.get(0))[1]; }
    }

    /** Work modes per modeType: the device type's number, CRL20GD2 by name (the app reads "17" as type 0). */
    static final Map<String, WorkModes> WORK_MODES = new LinkedHashMap<>();

    /** For a model without a row of its own: the first stand-in's modes. */
    static final WorkModes DEFAULT_MODES = new WorkModes(0, 14, 2, 5).run(0, 1, 4).run(1, 7, 9)
            .run(4, 36, 37).run(6, 30, 31).run(11, 25, 27).run(16, 25, 27).run(17, 25, 27);

    static {
        // ActivityHomeThreeHVNew3D.refreshWorkMode and clickCleanButton (device types 21, 24, 41)
        WorkModes threeD = new WorkModes(0, 0, 2, 5).run(0, 1, 4).run(1, 25, 27).run(2, 36, 37)
                .run(4, 7, 9).run(5, 20, 20).run(6, 30, 31).run(7, 1, 4)
                .run(11, 1, 4).run(16, 36, 37).run(17, 25, 27);
        for (String type : new String[]{"21", "24", "41"}) WORK_MODES.put(type, threeD);
        // ActivityHomeTHA.refreshWorkMode and clickCleanButton (device types 3, 4): docked is idle on the charger
        WORK_MODES.put("3", new WorkModes(0, 0, 2, 5).run(0, 1, 4).run(1, 25, 27).run(2, 36, 37).run(4, 7, 9)
                .run(5, 20, 20).run(6, 30, 31).run(7, 50, 51).run(11, 1, 4).run(16, 36, 37).run(17, 25, 27));
        WORK_MODES.put("4", WORK_MODES.get("3"));
        // the atha2 homes (device types 10, 11, 12): atha2.model.DeviceModes, whose *PauseArray are the
        // running modes (the button offers pause) and *StartArray the paused ones
        WorkModes atha2 = new WorkModes(0, 0, 2, 5).run(0, 1, 4).run(1, 25, 27).run(2, 36, 37).run(4, 7, 9)
                .run(5, 20, 24).run(6, 30, 31).run(11, 1, 4).run(16, 36, 37).run(17, 25, 27);
        for (String type : new String[]{"10", "11", "12"}) WORK_MODES.put(type, atha2);
        // ActivityHomeGD.refreshWorkMode and startClean (device types 13, 16, 17): docked is idle on the charger,
        // and its spot button starts set_mode 11, shown as FIX_POINT (6, paused 24)
        WorkModes gd = new WorkModes(0, 0, 2, 5).run(0, 1, 4).run(1, 25, 27).run(2, 36, 37).run(5, 20, 20)
                .run(6, 30, 31).run(11, 6, 24).run(16, 36, 37).run(17, 25, 27);
        for (String type : new String[]{"13", "16", "CRL20GD2"}) WORK_MODES.put(type, gd);
    }

    public final int id;
    public final String sn, mac, modeType;
    final Link link;
    final WorkModes modes;
    String nickname = "";
    boolean online = true;
    int owner = -1;
    Integer lockedBy;
    String bindKey;
    String wifiSsid = "";

    final Map<String, Integer> status = new LinkedHashMap<>();
    final Map<String, Integer> preferences = new LinkedHashMap<>();
    final JsonObject quiet = new JsonObject(), voice = new JsonObject(), settings = new JsonObject();
    final int[] consumables = new int[4]; // side_brush, main_brush, filter, dishcloth: minutes used
    final List<JsonObject> orders = new ArrayList<>();
    final Map<Integer, JsonObject> customClean = new LinkedHashMap<>();
    final List<FloorMap> savedMaps = new ArrayList<>();
    FloorMap map;
    int nextMapId = 1, nextOrderId = 1, nextTaskId = 1, nextObjectId = 1;
    int timezone, firmwareVersion = 100, autoUpgrade;
    String firmwareName = "1.0.0";
    long clockOffset;
    int aiEnable;
    /** Objects lying on the floor that the robot has not seen yet: {typeId, x, y}. */
    final List<float[]> unseenObjects = new ArrayList<>();
    /** Every control this robot received, in order. */
    public final List<JsonObject> received = new ArrayList<>();

    private final float[] dock = {FloorMap.worldX(25), FloorMap.worldY(3)};
    private float[] pose = {dock[0], dock[1] + 0.1f, 0};
    private final List<float[]> history = new ArrayList<>();
    private List<float[]> path = new ArrayList<>();
    private List<Integer> selectedRooms = new ArrayList<>();
    private int pathIndex, poseId, runMode = -1;
    private long runBegin;
    private boolean returning;

    Robot(int id, String sn, String mac, String modeType, Link link) {
        this.id = id;
        this.sn = sn;
        this.mac = mac;
        this.modeType = modeType;
        this.link = link;
        this.modes = WORK_MODES.getOrDefault(modeType, DEFAULT_MODES);
        factoryReset();
    }

    private void factoryReset() {
        String[] keys = {"map_head_id", "areaCleanFlag", "workMode", "battary", "chargeStatus", "type", "faultCode",
                "cleanPerference", "repeatClean", "cleanTime", "cleanSize", "waterlevel", "dustBox_type", "mop_type",
                "taskId", "dust_action", "prefer_type", "charge_station_type", "clean_action", "sweep_or_mopping",
                "station_act", "back_to_wash"};
        for (String k : keys) status.put(k, 0);
        status.put("workMode", modes.docked);
        status.put("battary", 200); // 100 + percent
        status.put("chargeStatus", 1);
        status.put("cleanPerference", 1);
        status.put("waterlevel", 11);
        for (String name : PREFERENCES.values()) preferences.put(name, 0);
        preferences.put("cleanPerfer", 1);
        preferences.put("waterCtrl", 11);
        quiet.addProperty("is_open", 0);
        quiet.addProperty("begin_time", 22 * 60);
        quiet.addProperty("end_time", 8 * 60);
        voice.addProperty("voiceMode", 1);
        voice.addProperty("volume", 5);
        orders.clear();
        customClean.clear();
        savedMaps.clear();
        map = FloorMap.firstFloor(nextMapId++);
        status.put("map_head_id", map.id);
        history.clear();
        aiEnable = 0;
        autoUpgrade = 0;
    }

    public int workMode() { return status.get("workMode"); }

    public FloorMap currentMap() { return map; }

    public List<FloorMap> savedMaps() { return savedMaps; }

    // ------------------------------------------------------------------ controls

    void handle(JsonObject data) {
        received.add(data);
        String control = str(data, "control");
        JsonObject out = reply(control, 0);
        switch (control) {
            case "lock_device":
                lockedBy = num(data, "userid", -1);
                break;
            case "unlock_device":
                lockedBy = null;
                break;
            case "get_status":
                pushStatus();
                return;
            case "set_mode":
                out.addProperty("result", setMode(num(data, "type", 0), num(data, "value", 0)));
                break;
            case "set_navigation":
            case "set_mult_navigation": {
                float x = (float) dbl(data, "point_x", pose[0]), y = (float) dbl(data, "point_y", pose[1]);
                path = new ArrayList<>();
                path.add(new float[]{x, y});
                startRun(4, runningMode(4));
                break;
            }
            case "setRoomClean": // {clean_type, ctrlValue: 1 start, 2/3 pause, 0 stop, roomsID}
                if (num(data, "ctrlValue", 1) == 1) selectedRooms = ints(data.get("roomsID"));
                out.addProperty("result", selectedRooms.isEmpty() ? 1
                        : setMode(ROOM_RUNS[Math.floorMod(num(data, "clean_type", 0), 3)], num(data, "ctrlValue", 1)));
                break;
            case "set_direct":
                out.addProperty("result", manualMove(num(data, "direction", 0)));
                break;
            case "device_ctrl":
                out.addProperty("ctrltype", num(data, "ctrltype", 0));
                out.addProperty("operation", num(data, "operation", 0));
                if (num(data, "ctrltype", 0) == 2) { savedMaps.clear(); map = FloorMap.firstFloor(nextMapId++); }
                if (num(data, "ctrltype", 0) == 4) factoryReset();
                break;
            case "set_preference": {
                int type = num(data, "ctrltype", -1), value = num(data, "value", -1);
                String name = PREFERENCES.get(type);
                if (name == null) { out.addProperty("result", 1); break; }
                preferences.put(name, value);
                if (type == 1) status.put("cleanPerference", value);
                if (type == 2) status.put("waterlevel", value);
                if (type == 3) status.put("repeatClean", value);
                if (type == 7) status.put("sweep_or_mopping", value);
                if (type == 8) status.put("clean_action", value);
                if (type == 9) status.put("carpet_avoid", value);
                if (type == 10) status.put("edge_infrared", value);
                if (type == 17) status.put("tank_shake_switch", value);
                out.addProperty("ctrltype", type);
                out.addProperty("value", value);
                link.push(this, out);
                pushStatus(); // the status reports the new setting
                return;
            }
            case "get_preference":
            case "get_Allpreference":
                preferences.forEach(out::addProperty);
                out.addProperty("repeatClean", preferences.get("repeatClean"));
                out.addProperty("carpet_avoidance", preferences.get("carpet_avoid"));
                if (control.equals("get_Allpreference")) {
                    quiet.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                    addTime(out);
                    out.addProperty("autoUpgrade", autoUpgrade);
                }
                break;
            case "set_quiet_time":
                for (String k : new String[]{"is_open", "begin_time", "end_time"}) quiet.addProperty(k, num(data, k, 0));
                quiet.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                break;
            case "get_quiet_time":
                quiet.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                break;
            case "set_voice":
                voice.addProperty("voiceMode", num(data, "voiceMode", 1));
                voice.addProperty("volume", num(data, "volume", 5));
                voice.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                break;
            case "get_voice":
                voice.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                break;
            case "setVoiceType":
            case "set_custom_type":
            case "edit_furniture":
            case "setTakePhoto":
                settings.add(control, data);
                break;
            case "set_time":
                timezone = num(data, "timezone", 0);
                clockOffset = (long) dbl(data, "timesec", System.currentTimeMillis() / 1000.0) - System.currentTimeMillis() / 1000;
                addTime(out);
                break;
            case "get_time":
                addTime(out);
                break;
            case "get_device_info":
                out.addProperty("devid", id);
                out.addProperty("ipaddr", "127.0.0.1");
                out.addProperty("mask", "255.255.255.0");
                out.addProperty("wifi_mac", mac);
                out.addProperty("wifi_ssid", wifiSsid);
                out.addProperty("mcu_sysVersion", firmwareName);
                out.addProperty("wifi_sysVersion_code", String.valueOf(firmwareVersion));
                out.addProperty("auto_upgrade", autoUpgrade);
                break;
            case "upgrade_packet_info": {
                JsonObject fw = link.firmwareFor(this);
                boolean newer = fw != null && fw.get("version").getAsInt() > firmwareVersion;
                out.addProperty("newVersion", newer ? 1 : 0);
                out.addProperty("forceUpgrade", newer && fw.get("force").getAsBoolean() ? 1 : 0);
                out.addProperty("systemVersion", firmwareName);
                out.addProperty("otaPackageVersion", newer ? fw.get("versionName").getAsString() : firmwareName);
                out.addProperty("remoteUrl", newer ? fw.get("downloadUrl").getAsString() : "");
                out.addProperty("ctrlVersion", "5.0");
                break;
            }
            case "ctrlUpgrade": {
                JsonObject fw = link.firmwareFor(this);
                if (fw == null || fw.get("version").getAsInt() <= firmwareVersion) {
                    out.addProperty("result", 1);
                } else {
                    firmwareVersion = fw.get("version").getAsInt();
                    firmwareName = fw.get("versionName").getAsString();
                }
                break;
            }
            case "set_upgrade_config":
                autoUpgrade = num(data, "auto_upgrade", 0);
                // falls through: the reply carries the new setting
            case "get_upgrade_config":
                out.addProperty("auto_upgrade", autoUpgrade);
                out.addProperty("check_upgrade", autoUpgrade);
                break;
            case "get_consumables":
                addConsumables(out);
                break;
            case "set_consumables": {
                int t = num(data, "resetType", -1);
                // the M1S (41) numbers its parts as kept here; the others 1 main, 2 side, 3 filter, 4 mop
                if (!modeType.equals("41")) t = t >= 1 && t <= 4 ? new int[]{1, 0, 2, 3}[t - 1] : -1;
                if (t < 0 || t >= consumables.length) out.addProperty("result", 1); else consumables[t] = 0;
                addConsumables(out);
                break;
            }
            case "get_map":
                sendMap(1, mapById(num(data, "mapid", 0)));
                break;
            case "getMapAll": {
                JsonArray list = new JsonArray();
                List<Integer> ids = new ArrayList<>();
                if (data.get("maplist") != null && data.get("maplist").isJsonArray()) {
                    for (JsonElement e : data.getAsJsonArray("maplist")) ids.add(num(e.getAsJsonObject(), "map_id", 0));
                }
                for (FloorMap m : savedMaps.isEmpty() ? List.of(map) : savedMaps) {
                    if (!ids.isEmpty() && !ids.contains(m.id)) continue;
                    sendMap(3, m);
                    JsonObject o = new JsonObject();
                    o.addProperty("map_id", m.id);
                    o.addProperty("map_name", m.name);
                    list.add(o);
                }
                out.add("maplist", list);
                break;
            }
            case "get_map_list_info": {
                JsonArray list = new JsonArray();
                for (FloorMap m : savedMaps) {
                    JsonObject o = new JsonObject();
                    o.addProperty("map_id", m.id);
                    o.addProperty("map_name", m.name);
                    o.addProperty("cur_map", String.valueOf(m.id == map.id ? 1 : 0));
                    list.add(o);
                }
                out.add("map_info_list", list);
                break;
            }
            case "setSaveMap":
                if (num(data, "isSave", 0) == 1) {
                    FloorMap replaced = mapById(num(data, "replaceMapID", -1));
                    if (replaced != null && replaced != map) savedMaps.remove(replaced);
                    if (!savedMaps.contains(map)) savedMaps.add(map);
                    preferences.put("memory_map", 1);
                }
                status.put("areaCleanFlag", savedMaps.contains(map) ? 1 : 0); // a saved map takes zones and rooms
                pushStatus();
                out.addProperty("mapid", map.id);
                break;
            case "setMapName": {
                FloorMap m = mapById(num(data, "mapid", -1));
                if (m == null) out.addProperty("result", 1); else m.name = str(data, "name");
                break;
            }
            case "selectMapPlan": // type 1 makes the map current, 2 deletes it
            case "useHistoryMap": {
                FloorMap m = mapById(num(data, "mapid", -1));
                if (m == null || (m == map && !savedMaps.contains(m) && num(data, "type", 1) == 2)) {
                    out.addProperty("result", 1);
                    break;
                }
                if (control.equals("selectMapPlan") && num(data, "type", 1) == 2) {
                    savedMaps.remove(m);
                } else {
                    map = m;
                    status.put("map_head_id", m.id);
                }
                status.put("areaCleanFlag", savedMaps.contains(map) ? 1 : 0);
                pushStatus();
                out.addProperty("mapid", m.id);
                out.addProperty("planid", num(data, "planid", 0));
                break;
            }
            case "mergeRooms":
            case "mergeRoom": {
                boolean ok = true;
                JsonElement groups = data.has("roomsId") ? data.get("roomsId") : data.get("roomsID");
                if (groups != null && groups.isJsonArray() && groups.getAsJsonArray().size() > 0
                        && groups.getAsJsonArray().get(0).isJsonArray()) {
                    for (JsonElement g : groups.getAsJsonArray()) ok &= map.merge(toArray(ints(g)));
                } else {
                    ok = map.merge(toArray(ints(groups)));
                }
                out.addProperty("result", ok ? 0 : 111102);
                break;
            }
            case "splitRooms":
            case "splitRoom": {
                boolean ok = false;
                for (float[] line : lines(data)) ok |= map.split(line[0], line[1], line[2], line[3]);
                out.addProperty("result", ok ? 0 : 111101); // ActivityCleanPlan: room too small
                break;
            }
            case "setPlan":
            case "setPlanData6090":
                renameRooms(data);
                if (data.has("mapName")) map.name = str(data, "mapName");
                break;
            case "set_virwall":
            case "set_area": {
                List<FloorMap.Shape> shapes = shapes(data.getAsJsonArray("virwallList"));
                if (control.equals("set_virwall")) map.walls = shapes; else map.areas = shapes;
                out.addProperty("VirwallCount", shapes.size());
                break;
            }
            case "get_plan_order":
            case "get_order": {
                JsonArray list = new JsonArray();
                orders.forEach(list::add);
                out.add("orders", list);
                if (control.equals("get_order")) OrderList.addTo(out, orders, map, savedMaps); // the type-3 plan list
                break;
            }
            case "set_plan_order":
            case "set_order": {
                JsonObject order = data.has("order") ? data.getAsJsonObject("order").deepCopy() : data.deepCopy();
                order.remove("control");
                int orderId = num(order, "orderid", 0);
                orders.removeIf(o -> orderId > 0 && num(o, "orderid", -1) == orderId);
                if (orderId <= 0) order.addProperty("orderid", nextOrderId++);
                orders.add(order);
                out.addProperty("orderid", num(order, "orderid", 0));
                break;
            }
            case "delete_plan_order":
            case "delete_order": {
                int orderId = num(data, "orderid", -1);
                out.addProperty("result", orders.removeIf(o -> num(o, "orderid", -2) == orderId) ? 0 : 1);
                break;
            }
            case "set_custom_clean":
            case "delete_custom_clean":
            case "start_custom_clean": {
                JsonArray rooms = data.has("roomPer") && data.get("roomPer").isJsonArray() ? data.getAsJsonArray("roomPer") : new JsonArray();
                List<Integer> ids = new ArrayList<>();
                for (JsonElement e : rooms) {
                    int roomId = num(e.getAsJsonObject(), "room_id", 0);
                    ids.add(roomId);
                    if (control.equals("delete_custom_clean")) customClean.remove(roomId);
                    else if (control.equals("set_custom_clean")) customClean.put(roomId, e.getAsJsonObject());
                }
                if (control.equals("start_custom_clean")) { selectedRooms = ids; startRun(11, runningMode(11)); }
                break;
            }
            case "get_custom_clean": {
                JsonArray list = new JsonArray();
                customClean.values().forEach(list::add);
                out.add("roomPer", list);
                break;
            }
            case "set_station_action":
                status.put("station_act", num(data, "action", 0));
                break;
            case "set_dust_action":
                status.put("dust_action", num(data, "action", 0));
                break;
            case "getAIState":
                out.addProperty("ai_enable", aiEnable);
                break;
            case "setAIState":
                aiEnable = num(data, "ai_enable", 0);
                out.addProperty("ai_enable", aiEnable);
                break;
            case "setConfirmObject":
                out.addProperty("result", confirmObject(data) ? 0 : 1);
                break;
            default:
                out.addProperty("result", 1);
                break;
        }
        link.push(this, out);
        if (control.equals("set_mode") || control.equals("setRoomClean") || control.equals("set_navigation")
                || control.equals("start_custom_clean") || num(data, "direction", 0) == 10) pushStatus();
    }

    private JsonObject reply(String control, int result) {
        JsonObject o = new JsonObject();
        o.addProperty("control", control);
        o.addProperty("did", id);
        o.addProperty("result", result);
        return o;
    }

    void pushStatus() {
        JsonObject o = reply("status", 0);
        o.remove("result");
        status.forEach(o::addProperty);
        link.push(this, o);
    }

    private void addTime(JsonObject out) {
        out.addProperty("deviceTime", System.currentTimeMillis() / 1000 + clockOffset);
        out.addProperty("deviceTimezone", timezone);
        out.addProperty("timezone", timezone);
    }

    private void addConsumables(JsonObject out) {
        String[] names = {"side_brush", "main_brush", "filter", "dishcloth"};
        for (int i = 0; i < names.length; i++) out.addProperty(names[i], consumables[i]);
    }

    private FloorMap mapById(int mapId) {
        if (mapId == map.id || mapId <= 0) return map;
        for (FloorMap m : savedMaps) if (m.id == mapId) return m;
        return null;
    }

    // ------------------------------------------------------------------ cleaning

    /** setRoomClean's clean_type (0 auto, 1 scrubbing, 2 edge) to its run. */
    private static final int[] ROOM_RUNS = {11, 16, 17};

    /**
     * set_mode: type 0 auto, 1 edge, 2 scrubbing, 3 dock, 4 spot, 5 spiral, 6 area, 7 explore,
     * 11/16/17 rooms (setRoomClean); value 1 start, 2/3 pause, 0/4 stop. The work modes reported
     * are the model's (WORK_MODES).
     */
    private int setMode(int type, int value) {
        if (value == 1) {
            if (status.get("type") == 1) return 1; // a fault stops the robot until it is cleared
            if (type == 3) { goHome(); return 0; }
            if (runMode >= 0 && (type == runMode || type == 0) && status.get("workMode") == pausedMode(runMode)) {
                status.put("workMode", runningMode(runMode)); // resume
                return 0;
            }
            if (type == 7) { // mapping run: the robot explores and builds a new map
                map = FloorMap.firstFloor(nextMapId++);
                status.put("map_head_id", map.id);
            }
            path = map.sweepPath(type == 11 || type == 16 || type == 17 ? selectedRooms : new ArrayList<>());
            if (type == 1) path = edgePath();
            startRun(type, runningMode(type));
            return 0;
        }
        if (value == 2 || value == 3) {
            if (runMode < 0) return 1;
            status.put("workMode", pausedMode(runMode));
            return 0;
        }
        if (value == 0 || value == 4) {
            if (runMode >= 0) finishRun();
            status.put("workMode", modes.idle);
            return 0;
        }
        return 1;
    }

    private int runningMode(int type) {
        return modes.running(type);
    }

    private int pausedMode(int type) {
        return modes.paused(type);
    }

    private List<float[]> edgePath() {
        List<float[]> p = new ArrayList<>();
        for (int col = 3; col < FloorMap.SIZE_X - 3; col += 5) p.add(new float[]{FloorMap.worldX(col), FloorMap.worldY(3)});
        for (int row = 3; row < FloorMap.SIZE_Y - 3; row += 5) p.add(new float[]{FloorMap.worldX(FloorMap.SIZE_X - 4), FloorMap.worldY(row)});
        return p;
    }

    private void startRun(int type, int workMode) {
        runMode = type;
        returning = false;
        pathIndex = 0;
        history.clear();
        runBegin = System.currentTimeMillis();
        status.put("workMode", workMode);
        status.put("chargeStatus", 0);
        status.put("cleanTime", 0);
        status.put("cleanSize", 0);
        status.put("taskId", nextTaskId);
    }

    private void goHome() {
        if (runMode < 0) runMode = 3;
        returning = true;
        status.put("workMode", modes.returning);
    }

    /**
     * set_direct (ActivityManualControl): 10 enters manual mode; then 1 forward, 2 left, 3 right,
     * 4 back, each a step or a quarter turn. set_mode 0 leaves manual mode.
     */
    private int manualMove(int direction) {
        if (direction == 10) {
            if (runMode >= 0) finishRun();
            status.put("workMode", modes.manual);
            status.put("chargeStatus", 0);
            return 0;
        }
        if (status.get("workMode") != modes.manual || direction < 1 || direction > 4) return 1;
        float step = direction == 1 ? 0.1f : direction == 4 ? -0.1f : 0;
        pose[2] += direction == 2 ? Math.PI / 2 : direction == 3 ? -Math.PI / 2 : 0;
        float x = pose[0] + step * (float) Math.cos(pose[2]), y = pose[1] + step * (float) Math.sin(pose[2]);
        if (map.roomAt(x, y) != 0) { pose[0] = x; pose[1] = y; }
        poseId++;
        sendLocation();
        return 0;
    }

    /**
     * What the robot reports in the status's type and faultCode: type 1 a fault (codes 100, 5xx),
     * which stops it where it is, 2 a warning (20xx: bin full, low power), 3 a state (21xx:
     * charging, relocating...); type 0 with code 0 is none.
     */
    void fault(int code) {
        int type = code == 0 ? 0 : code >= 2100 ? 3 : code >= 2000 ? 2 : 1;
        status.put("type", type);
        status.put("faultCode", code);
        if (type == 1 && runMode >= 0) status.put("workMode", pausedMode(runMode));
        pushStatus();
    }

    void clearFault() {
        fault(0);
    }

    /**
     * The native client's DeviceResetConsumables (the fault screen's OK): part 11 the water tank of
     * fault 525, 12 the mop cloth of fault 526, whose wear is reset; that fault is then cleared.
     * Returns the robot's reply, result 1 for another part.
     */
    JsonObject resetForFault(int part) {
        int fault = part == 11 ? 525 : part == 12 ? 526 : 0;
        if (part == 12) consumables[3] = 0;
        if (fault != 0 && status.get("faultCode") == fault) clearFault();
        JsonObject out = reply("reset_consumables", fault == 0 ? 1 : 0);
        addConsumables(out);
        return out;
    }

    /** One simulated minute: moves one step along the path, wears parts, reports where it is. */
    void tick() {
        int mode = status.get("workMode");
        boolean moving = runMode >= 0 && (mode == runningMode(runMode) || mode == modes.returning);
        if (!moving) {
            if (runMode < 0 && status.get("chargeStatus") == 1 && status.get("battary") < 200) {
                status.put("battary", Math.min(200, status.get("battary") + 5));
            }
            return;
        }
        if (returning || pathIndex >= path.size()) {
            if (!returning) goHome();
            pose = new float[]{dock[0], dock[1] + 0.1f, 0};
            // a cleaning run (not a mapping run) done: zones and spots may be cleaned now
            if (runMode != 7) status.put("areaCleanFlag", 1);
            finishRun();
            status.put("workMode", modes.docked);
            status.put("chargeStatus", 1);
        } else {
            float[] next = path.get(pathIndex++);
            pose = new float[]{next[0], next[1], (float) Math.atan2(next[1] - pose[1], next[0] - pose[0])};
            history.add(next);
            poseId++;
            status.put("cleanTime", status.get("cleanTime") + 1);
            status.put("cleanSize", history.size() / 4);
            if (status.get("cleanTime") % 3 == 0) status.put("battary", Math.max(105, status.get("battary") - 1));
            for (int i = 0; i < consumables.length; i++) consumables[i]++;
            seeObjects();
        }
        sendLocation();
        pushStatus();
    }

    private void seeObjects() {
        if (aiEnable != 1) return;
        for (float[] o : new ArrayList<>(unseenObjects)) {
            if (Math.hypot(o[1] - pose[0], o[2] - pose[1]) > 0.4) continue;
            unseenObjects.remove(o);
            FloorMap.Found f = new FloorMap.Found();
            f.objectId = nextObjectId++;
            f.typeId = (int) o[0];
            f.x = o[1];
            f.y = o[2];
            map.objects.add(f);
            JsonObject info = new JsonObject();
            info.addProperty("object_id", f.objectId);
            info.addProperty("object_type_id", f.typeId);
            info.addProperty("point_x", f.x);
            info.addProperty("point_y", f.y);
            info.addProperty("confirm", 0);
            info.addProperty("url", "");
            JsonObject push = reply("Find_object", 0);
            push.addProperty("cmdId", 0);
            info.addProperty("x", f.x);
            info.addProperty("y", f.y);
            push.add("info", info);
            link.push(this, push);
        }
    }

    private boolean confirmObject(JsonObject data) {
        JsonObject o = findWith(data, "object_id");
        if (o == null) return false;
        for (FloorMap.Found f : map.objects) {
            if (f.objectId != num(o, "object_id", -1)) continue;
            f.confirm = num(o, "confirm", 1);
            f.typeId = num(o, "object_type_id", f.typeId);
            if (o.has("custom_name")) f.name = str(o, "custom_name");
            return true;
        }
        return false;
    }

    private void finishRun() {
        int taskId = nextTaskId++;
        long end = runBegin + status.get("cleanTime") * 60_000L; // each step is a simulated minute
        JsonObject r = new JsonObject();
        r.addProperty("id", taskId);
        r.addProperty("taskId", taskId);
        r.addProperty("robotId", id);
        r.addProperty("beginTime", (int) (runBegin / 1000));
        r.addProperty("endTime", (int) (end / 1000));
        r.addProperty("createTime", end);
        r.addProperty("cleanTime", status.get("cleanTime"));
        r.addProperty("totalArea", status.get("cleanSize"));
        r.addProperty("sweepSize", status.get("cleanSize"));
        r.addProperty("cleanType", runMode);
        r.addProperty("cleanPerfer", preferences.get("cleanPerfer"));
        r.addProperty("waterCtrl", preferences.get("waterCtrl"));
        r.addProperty("repeatClean", preferences.get("repeatClean"));
        r.addProperty("sweepOrMopping", status.get("sweep_or_mopping"));
        r.addProperty("mapId", map.id);
        r.addProperty("mapName", map.name);
        r.addProperty("planName", "");
        byte[] mapBytes = zlib(map.toProto(savedMaps, dock, pose, history, poseId, (int) (runBegin / 1000)).toByteArray());
        boolean mapped = runMode == 7;
        runMode = -1;
        returning = false;
        link.runFinished(this, r, image(), mapBytes);
        if (mapped && !savedMaps.contains(map)) { // asks the app whether to keep the new map
            JsonObject notice = reply("noticeSaveMap", 0);
            notice.addProperty("mapid", map.id);
            link.push(this, notice);
        }
    }

    /** The record image: the map's rooms, walls and the path the run took. */
    private byte[] image() {
        BufferedImage img = new BufferedImage(FloorMap.SIZE_X, FloorMap.SIZE_Y, BufferedImage.TYPE_INT_RGB);
        for (int c = 0; c < map.grid.length; c++) {
            int v = map.grid[c];
            img.setRGB(c % FloorMap.SIZE_X, FloorMap.SIZE_Y - 1 - c / FloorMap.SIZE_X,
                    v == FloorMap.WALL ? 0x4F6680 : v >= FloorMap.ROOM_BASE ? 0xCED2D5 : 0xE6EAEE);
        }
        for (float[] p : history) {
            int col = (int) ((p[0] - FloorMap.MIN_X) / FloorMap.RESOLUTION), row = (int) ((p[1] - FloorMap.MIN_Y) / FloorMap.RESOLUTION);
            img.setRGB(col, FloorMap.SIZE_Y - 1 - row, 0x2E7D32);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ binary frames

    private void sendMap(int type, FloorMap m) {
        byte[] content = zlib(m.toProto(savedMaps, dock, pose, history, poseId, (int) (runBegin / 1000)).toByteArray());
        link.binary(this, frame(type, content));
    }

    private void sendLocation() {
        ByteBuffer b = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(map.id).putInt(poseId).put((byte) 1).putFloat(pose[0]).putFloat(pose[1]).putFloat(pose[2]);
        link.binary(this, frame(0, b.array()));
    }

    /** zipType 1, no reserved bytes, then the 12-byte head MapParseCommon reads (big-endian). */
    private byte[] frame(int type, byte[] content) {
        ByteBuffer b = ByteBuffer.allocate(3 + 12 + content.length);
        b.put((byte) 1).putShort((short) 0);
        b.put((byte) type).put((byte) 0).putShort((short) 0).putInt(id).putInt(content.length).put(content);
        return b.array();
    }

    static byte[] zlib(byte[] data) {
        Deflater d = new Deflater();
        d.setInput(data);
        d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ request parsing

    private void renameRooms(JsonObject data) {
        for (String key : new String[]{"roomInfo", "mapRoomInfoList", "roomInfoList"}) {
            if (!data.has(key) || !data.get(key).isJsonArray()) continue;
            for (JsonElement e : data.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                FloorMap.Room r = map.room(num(o, "roomID", num(o, "roomId", num(o, "room_id", -1))));
                if (r == null) continue;
                if (o.has("roomName")) r.name = str(o, "roomName");
                // the app sends every room under the renamed room's id, the type only on one of them
                if (num(o, "roomTypeId", 0) > 0) r.typeId = num(o, "roomTypeId", 0);
                if (num(o, "roomMaterialId", 0) > 0) r.materialId = num(o, "roomMaterialId", 0);
            }
        }
    }

    private static List<FloorMap.Shape> shapes(JsonArray list) {
        List<FloorMap.Shape> out = new ArrayList<>();
        if (list == null) return out;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            FloorMap.Shape s = new FloorMap.Shape();
            s.index = num(o, "ID", out.size());
            s.type = num(o, "Type", 0);
            JsonArray pts = o.has("PointList") && o.get("PointList").isJsonArray() ? o.getAsJsonArray("PointList") : new JsonArray();
            s.points = new float[pts.size() * 2];
            for (int i = 0; i < pts.size(); i++) {
                s.points[2 * i] = (float) dbl(pts.get(i).getAsJsonObject(), "PointX", 0);
                s.points[2 * i + 1] = (float) dbl(pts.get(i).getAsJsonObject(), "PointY", 0);
            }
            out.add(s);
        }
        return out;
    }

    /** Split lines: any objects with start/end x/y numbers (splitRooms lists them, splitRoom holds one). */
    private static List<float[]> lines(JsonObject data) {
        List<float[]> out = new ArrayList<>();
        List<JsonObject> candidates = new ArrayList<>();
        candidates.add(data);
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) if (x.isJsonObject()) candidates.add(x.getAsJsonObject());
            }
        }
        for (JsonObject o : candidates) {
            Double sx = null, sy = null, ex = null, ey = null;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                String k = e.getKey().toLowerCase();
                if (!e.getValue().isJsonPrimitive() || !e.getValue().getAsJsonPrimitive().isNumber()) continue;
                double v = e.getValue().getAsDouble();
                boolean start = k.contains("start"), end = k.contains("end");
                if (start && k.endsWith("x")) sx = v;
                if (start && k.endsWith("y")) sy = v;
                if (end && k.endsWith("x")) ex = v;
                if (end && k.endsWith("y")) ey = v;
            }
            if (sx != null && sy != null && ex != null && ey != null) {
                out.add(new float[]{sx.floatValue(), sy.floatValue(), ex.floatValue(), ey.floatValue()});
            }
        }
        return out;
    }

    static JsonObject findWith(JsonObject o, String key) {
        if (o.has(key)) return o;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) {
                JsonObject f = findWith(e.getValue().getAsJsonObject(), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) if (x.isJsonPrimitive()) out.add(x.getAsInt());
        return out;
    }

    private static int[] toArray(List<Integer> l) {
        return l.stream().mapToInt(Integer::intValue).toArray();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return def;
        try {
            return (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static double dbl(JsonObject o, String k, double def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
