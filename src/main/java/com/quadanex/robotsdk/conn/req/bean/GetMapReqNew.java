/*
 * Builds a map-data request from a control string, an array of target codes and an optional list
 * of map ids, and writes it as JSON by hand. clientType is fixed at "ROBOT" unless a setter
 * changes it. Each Map entry renders itself through Gson, so the list's own toString joins those
 * objects into a JSON-style array.
 */
package com.quadanex.robotsdk.conn.req.bean;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class GetMapReqNew {

    /**
     * ROBOT代表机器人，APP代表app
     */
    private String clientType = "ROBOT";

    /**
     * 返回地图数据，类型-json
     */
    private String control;
    /**
     * 获取地图原始数据；
     * 1 获取当前内存中的多楼层tmp地图数据
     * 2 获取保存地址中的children的多楼层地图数据
     */
    private int[] targets;

    private List<Map> maplist;

    /**
     * @param mapType 地图类型，3扫描构建地图，4使用历史地图，5智能搜索地图
     * @param mapIndex :0当前楼层，N返回楼层N
     */
    public GetMapReqNew(String control, int mapType, int mapFlag, int mapIndex, int[] targets) {
        this.control = control;
        this.targets = targets;
    }

    public GetMapReqNew(String control, int mapType, int[] targets) {
        this.control = control;
        this.targets = targets;
    }

    public GetMapReqNew(String control, List<Map> maplist, int[] targets) {
        this.control = control;
        this.maplist = maplist;
        this.targets = targets;
    }

    @Override
    public String toString() {
        // maplist is appended through List.toString, which calls each Map's toString. For example,
        // ids 5 and 7 give [{"map_id":5}, {"map_id":7}]. With either of the first two constructors
        // maplist is null and the text becomes "maplist":null. control is quoted as is, and
        // targets goes through Arrays.toString.
        return "{\"clientType\":\"" + clientType + "\"," +
                "\"data\":{" +
                "\"control\":" + "\"" + control + "\"" +
                ",\"maplist\":" + maplist + "}," +
                "\"targets\":" + Arrays.toString(targets) + "}";
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    /**
     * One entry of the map list. Gson writes it as {"map_id":N}, with the long id as a plain
     * number.
     */
    public static class Map {
        private long map_id;

        public Map(long map_id) {
            this.map_id = map_id;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
