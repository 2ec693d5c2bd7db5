/*
 * Builds the setPlan command body as a tree: RobotRouteData points go into RobotAreaDataInfo
 * areas, those go with MapRoomInfo rooms into a SetPlanData, and that goes with the client type
 * and target ids into the outer constructor. toString then turns the whole tree into JSON through
 * Gson, field names as keys; nothing is checked or copied on the way.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Saves a cleaning plan (setPlan) of a map: its rooms with their clean flags and its areas with
 * their outlines, in MergeRoomRsp's form.
 */
public class SaveCleaPlanRsp extends BaseRsp implements Serializable {

    private String clientType;
    private int[] targets;
    private SetPlanData data;

    /**
     * Nothing is fixed here, unlike the single-value commands: the caller supplies clientType, and
     * targets and data are held by reference.
     */
    public SaveCleaPlanRsp(String clientType, int[] targets, SetPlanData data) {
        this.clientType = clientType;
        this.targets = targets;
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class SetPlanData implements Serializable {
        private String control;
        private int mapHeadId;
        private int cleanId;
        private String planName;
        private String planUrl;
        private List<MapRoomInfo> roomInfo;
        private List<RobotAreaDataInfo> areaInfo;

        public SetPlanData(String control, int mapHeadId, int cleanId, String planName, String planUrl,
                           List<MapRoomInfo> roomInfo, List<RobotAreaDataInfo> areaInfo) {
            this.control = control;
            this.mapHeadId = mapHeadId;
            this.cleanId = cleanId;
            this.planName = planName;
            this.planUrl = planUrl;
            this.roomInfo = roomInfo;
            this.areaInfo = areaInfo;
        }

        public static class MapRoomInfo implements Serializable {
            /**
             * A Java byte is signed, so ids go out in the range -128 to 127; an id of 200 cast to
             * byte is sent as -56.
             */
            private byte roomId;
            private String roomName;
            private byte flag;

            public MapRoomInfo(byte roomId, String roomName, byte flag) {
                this.roomId = roomId;
                this.roomName = roomName;
                this.flag = flag;
            }
        }

        public static class RobotAreaDataInfo implements Serializable {
            private int areaId;
            private int type;
            /**
             * Sent as given and not derived from points.size(), so the caller sets both.
             */
            private int count;
            private List<RobotRouteData> points;

            public RobotAreaDataInfo(int areaId, int type, int count, List<RobotRouteData> points) {
                this.areaId = areaId;
                this.type = type;
                this.count = count;
                this.points = points;
            }

            public static class RobotRouteData implements Serializable {
                private float x;
                private float y;

                public RobotRouteData(float x, float y) {
                    this.x = x;
                    this.y = y;
                }
            }
        }
    }
}
