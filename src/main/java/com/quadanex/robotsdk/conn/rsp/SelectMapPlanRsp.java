/*
 * Holds a map and plan selection payload, a control string with map id, plan id and type, inside
 * an envelope with targets and clientType "ROBOT". toString turns the whole tree into JSON through
 * Gson.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SelectMapPlanRsp extends BaseRsp implements Serializable {
    private List<Integer> targets;
    /**
     * No accessor exists for this field, but Gson reads fields directly, so "ROBOT" is still
     * written.
     */
    private String clientType = "ROBOT";
    private SelectMapPlan data;
    public SelectMapPlanRsp(SelectMapPlan data) {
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
        // Uses default Gson settings, so targets is left out while null.
        return new Gson().toJson(this);
    }

    public SelectMapPlan getData() {
        return data;
    }

    public void setData(SelectMapPlan data) {
        this.data = data;
    }

    public static class SelectMapPlan implements Serializable {
        private String control;
        private long mapid;
        private int planid;
        private int type;   // 0清扫地图 1拖地地图 2清扫+拖地（双地图）

        public SelectMapPlan(String control, long mapid, int planid, int type) {
            this.control = control;
            this.mapid = mapid;
            this.planid = planid;
            this.type = type;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public long getMapid() {
            return mapid;
        }

        /**
         * Takes an int that is widened to long, so a map id outside int range can only come in
         * through the constructor.
         */
        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public int getPlanid() {
            return planid;
        }

        public void setPlanid(int planid) {
            this.planid = planid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
