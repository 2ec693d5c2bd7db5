/*
 * A serializable model of one map: an integer id, a name, and the list of plans that belong to it.
 * Each plan is a PlanInfo with its own id and name. The accessors use camel-case names while the
 * fields stay lower case.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MapInfo implements Serializable {
    private int mapid;//地图的唯一ID
    private String mapname;//地图名字
    /**
     * Null until setPlanInfoList is called. getPlanInfoList hands back this same list, so edits
     * made through it change this MapInfo.
     */
    private ArrayList<PlanInfo> planinfo;

    @Override
    public String toString() {
        // The plan list is printed through ArrayList.toString, which calls PlanInfo.toString for
        // each entry, and the result is wrapped in quotes.
        return "MapInfo{" +
                "mapid=" + mapid +
                ", mapname='" + mapname + '\'' +
                ", planinfo='" + planinfo + '\'' +
                '}';
    }

    public int getMapId() {
        return mapid;
    }

    public void setMapId(int mapid) {
        this.mapid = mapid;
    }

    public String getMapName() {
        return mapname;
    }

    public void setMapName(String mapname) {
        this.mapname = mapname;
    }

    public ArrayList<PlanInfo> getPlanInfoList() {
        return planinfo;
    }

    public void setPlanInfoList(ArrayList<PlanInfo> planinfo) {
        this.planinfo = planinfo;
    }

    /**
     * An inner class, not a static one. A PlanInfo is created as mapInfo.new PlanInfo() and keeps
     * a hidden reference to that MapInfo, which Java serialization writes along with it.
     */
    public class PlanInfo implements Serializable {
        private int planid;//方案的唯一ID
        private String planname;//方案名字

        @Override
        public String toString() {
            return "PlanInfo{" +
                    "planid=" + planid +
                    ", planname='" + planname + '\'' +
                    '}';
        }

        public int getPlanId() {
            return planid;
        }

        public void setPlanId(int planid) {
            this.planid = planid;
        }

        public String getPlanName() {
            return planname;
        }

        public void setPlanName(String planname) {
            this.planname = planname;
        }
    }
}
