/*
 * Builds a request that applies a stored map. It is made of a client tag, an optional list of
 * target codes, and a payload holding a control command plus map and task ids. toString renders
 * the whole tree as JSON through Gson. targets has no constructor argument, so it appears in the
 * JSON only if setTargets ran before toString.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class UseHistoryMapReq implements Serializable {

    /**
     * ROBOT代表机器人，APP代表app
     */
    private String clientType = "ROBOT";
    /**
     * 1 获取历史地图数据
     */
    private List<Integer> targets;
    private UseHistoryMap data;

    public UseHistoryMapReq(UseHistoryMap data) {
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
        // Gson omits null fields, so without setTargets the output holds only clientType and data.
        // An empty list is still written, as "targets":[].
        return new Gson().toJson(this);
    }

    public UseHistoryMap getData() {
        return data;
    }

    public void setData(UseHistoryMap data) {
        this.data = data;
    }

    public static class UseHistoryMap implements Serializable {
        /**
         * 历史地图控制命令：
         * 历史地图应用回复：apply_history
         */
        private String control;
        /**
         * 历史地图id号;
         */
        private long mapid;

        /**
         *  历史地图关联的任务号
         */
        private long taskid;

        /**
         * Both ids are longs and are written as JSON numbers without any range check here. A
         * caller passing 0 gets 0 on the wire, not an omitted field.
         */
        public UseHistoryMap(String control, long mapid, long taskid) {
            this.control = control;
            this.mapid = mapid;
            this.taskid = taskid;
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

        public void setMapid(long mapid) {
            this.mapid = mapid;
        }

        public long getTaskid() {
            return taskid;
        }

        public void setTaskid(long taskid) {
            this.taskid = taskid;
        }
    }
}
