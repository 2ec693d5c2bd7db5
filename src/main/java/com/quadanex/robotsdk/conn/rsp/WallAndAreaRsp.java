/*
 * Models a message that sets virtual walls and areas on a map. The outer envelope holds a client
 * type and target ids, plus a DataBean that names the control command, the map and plan ids and a
 * list of shapes. Each shape holds an id, a type, a count and a list of points. toString
 * serialises the whole tree with Gson, so the field names, capitals included, become the JSON
 * keys. Every nested class is static and Serializable, so each can be built on its own and the
 * full tree can pass through Java serialization.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class WallAndAreaRsp implements Serializable {

    /**
     * Every new envelope starts as ROBOT and keeps it unless setClientType changes it.
     */
    private String clientType="ROBOT";
    private DataBean data;
    private List<Integer> targets;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public static class DataBean implements Serializable{

        /**
         * Defaults to set_virwall, so a new DataBean already names its command. The JSON key is
         * control even though the accessors say Controller.
         */
        private String control="set_virwall";
        private int map_head_id;
        private int clean_plan_id;
        /**
         * Set on its own rather than derived from virwallList, so nothing here keeps it equal to
         * the list size.
         */
        private int VirwallCount;
        private List<WallAndAreaListBean> virwallList;

        public String getController() {
            return control;
        }

        public void setController(String controller) {
            this.control = controller;
        }

        public int getMap_head_id() {
            return map_head_id;
        }

        public void setMap_head_id(int map_head_id) {
            this.map_head_id = map_head_id;
        }

        public int getClean_plan_id() {
            return clean_plan_id;
        }

        public void setClean_plan_id(int clean_plan_id) {
            this.clean_plan_id = clean_plan_id;
        }

        public int getVirwallCount() {
            return VirwallCount;
        }

        public void setVirwallCount(int virwallCount) {
            VirwallCount = virwallCount;
        }

        public List<WallAndAreaListBean> getVirwallList() {
            return virwallList;
        }

        public void setVirwallList(List<WallAndAreaListBean> virwallList) {
            this.virwallList = virwallList;
        }

        public static class WallAndAreaListBean implements Serializable{

            private int ID;
            private int Type;
            /**
             * Like VirwallCount, this is independent of the size of PointList.
             */
            private int Count;
            private List<PointListBean> PointList;

            public int getID() {
                return ID;
            }

            public void setID(int id) {
                ID = id;
            }

            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }

            public int getCount() {
                return Count;
            }

            public void setCount(int count) {
                Count = count;
            }

            public List<PointListBean> getPointList() {
                return PointList;
            }

            public void setPointList(List<PointListBean> pointList) {
                PointList = pointList;
            }

            public static class PointListBean implements Serializable{
                /**
                 * "PointX":"-1.279320",
                 "PointY":"-1.559771"
                 */

                private String PointX;
                /**
                 * Coordinates are kept as strings, so Gson emits them as JSON strings and callers
                 * have to parse them before doing arithmetic.
                 */
                private String PointY;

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
            }
        }
    }
}
