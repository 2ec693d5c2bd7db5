/*
 * Builds a carpet area request and serializes it with Gson: clientType, a targets list, and a
 * DataBean under "data". The DataBean holds the control word, the map id, a carpet count and the
 * list of CarpetBean shapes. Each CarpetBean carries an id, a type, a list of CarpetPoint corners
 * and a count, and each point holds its two coordinates as strings. The outer constructor builds
 * the DataBean from its own arguments, so callers first assemble CarpetBean and CarpetPoint
 * objects through their setters and then pass them in.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 设置地毯区域
 * {
 * "targets":[21113],
 * "clientType":"ROBOT",
 * data:{
 * control:"carpet_ctrl",//地毯控制字
 * map_head_id:123//地图id
 * carpet_count:2,//地毯个数
 * Carpet_list:[
 * {
 * ID:11,//地毯id，当地毯个数为0时可不发
 * Type:1,//1为四边形，2为自由区域
 * PointList:[{PointX:-2,PointY:0},{PointX:-3,PointY:-2},{PointX:-3,PointY:2},{PointX:-5,PointY:0}],
 * Count:4//
 * <p>
 * },{
 * ID:11,//地毯id，当地毯个数为0时可不发
 * Type:1,//1为四边形，2为自由区域
 * PointList:[{PointX:-10,PointY:-5},{PointX:-11,PointY:-10},{PointX:-13,PointY:6},{PointX:-15,PointY:-7}],
 * Count:4
 * }]
 * }
 * }
 */
public class SetCarpetReq implements Serializable {
    private String clientType = "ROBOT";
    private List<Integer> targets;
    private SetCarpetReq.DataBean data;

    public SetCarpetReq(List<Integer> targets, String control, int map_head_id, int carpet_count, List<CarpetBean> carpet_list) {
        this.targets = targets;
        // carpet_count is stored as given and is not taken from carpet_list.size(), so a caller
        // passing two carpets must also pass 2.
        data = new DataBean(control, map_head_id, carpet_count, carpet_list);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public SetCarpetReq.DataBean getData() {
        return data;
    }

    public void setData(SetCarpetReq.DataBean data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class CarpetPoint {

        /**
         * PointX : -2
         * PointY : 0
         */

        String PointX;
        /**
         * Both coordinates are Strings, so Gson writes them quoted: setPointX("-2") becomes
         * "PointX":"-2" rather than the bare -2 shown in the example above.
         */
        String PointY;

        public CarpetPoint() {

        }

        public String getPointX() {
            return PointX;
        }

        public void setPointX(String pointX) {
            PointX = pointX;
        }

        public String getPointY() {
            return PointY;
        }

        public void setPointY(String pointY) {
            PointY = pointY;
        }

        @Override
        public String toString() {
            return "CarpetPoint{" +
                    "PointX='" + PointX + '\'' +
                    ", PointY='" + PointY + '\'' +
                    '}';
        }
    }

    public static class CarpetBean {
        /**
         * Gson uses field names as keys, so these capitalized names become the keys ID, Type,
         * PointList and Count, even though the accessors are called getId and getPoints. Renaming
         * a field changes its key.
         */
        private long ID;
        private int Type;
        private List<CarpetPoint> PointList;
        /**
         * Set by hand and not counted from PointList, so four corners also need setCount(4).
         */
        private int Count;

        public CarpetBean() {

        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public long getId() {
            return ID;
        }

        public void setId(long id) {
            this.ID = id;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public List<CarpetPoint> getPoints() {
            return PointList;
        }

        public void setPoints(List<CarpetPoint> points) {
            this.PointList = points;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int count) {
            this.Count = count;
        }
    }

    public static class DataBean implements Serializable {
        /**
         * control : carpet_ctrl
         * map_head_id : 123
         * carpet_count : 2
         * Carpet_list : [{"ID":11,"Type":1,"PointList":[{"PointX":-2,"PointY":0},{"PointX":-3,"PointY":-2},{"PointX":-3,"PointY":2},{"PointX":-5,"PointY":0}],"Count":4},{"ID":11,"Type":1,"PointList":[{"PointX":-10,"PointY":-5},{"PointX":-11,"PointY":-10},{"PointX":-13,"PointY":6},{"PointX":-15,"PointY":-7}],"Count":4}]
         */

        private String control;
        private int map_head_id;
        private int carpet_count;
        /**
         * The capital C makes the JSON key Carpet_list, not carpet_list.
         */
        private List<CarpetBean> Carpet_list;

        public DataBean(String control, int map_head_id, int carpet_count, List<CarpetBean> carpet_list) {
            this.control = control;
            this.map_head_id = map_head_id;
            this.carpet_count = carpet_count;
            this.Carpet_list = carpet_list;
        }

        /**
         * Leaves map_head_id and carpet_count at 0 and Carpet_list null. Gson omits the null list,
         * so the data object carries only control and the two zeros.
         */
        public DataBean(String control) {
            this.control = control;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }
    }
}
