// Stand-in (test side): a robot's schedules as the type-3 plan screens read them (get_order:
// ActivityPlanList's OrderTaskRsp taskList with each order's rooms as roominfo, and mapinfo),
// made from the orders the robot keeps from set_order.
package com.quadanex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrderList {
    private OrderList() {
    }

    static void addTo(JsonObject out, List<JsonObject> orders, FloorMap current, List<FloorMap> saved) {
        JsonArray tasks = new JsonArray();
        for (JsonObject order : orders) {
            JsonObject task = order.deepCopy();
            JsonArray rooms = new JsonArray();
            JsonArray ids = order.has("room_id_list") ? order.getAsJsonArray("room_id_list") : new JsonArray();
            JsonArray names = order.has("room_name_list") ? order.getAsJsonArray("room_name_list") : new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                JsonObject room = new JsonObject();
                room.addProperty("roomid", ids.get(i).getAsInt());
                if (i < names.size()) room.add("roomname", names.get(i));
                rooms.add(room);
            }
            task.add("roominfo", rooms);
            tasks.add(task);
        }
        out.add("taskList", tasks);
        List<FloorMap> maps = new ArrayList<>(saved);
        if (!maps.contains(current)) maps.add(current);
        JsonArray mapInfo = new JsonArray();
        for (FloorMap m : maps) {
            JsonObject o = new JsonObject();
            o.addProperty("mapid", m.id);
            o.addProperty("mapname", m.name);
            o.add("planinfo", new JsonArray());
            mapInfo.add(o);
        }
        out.add("mapinfo", mapInfo);
    }
}
