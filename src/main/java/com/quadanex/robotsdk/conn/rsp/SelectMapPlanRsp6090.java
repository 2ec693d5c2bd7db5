/*
 * Describes a map selection payload with its room list and virtual walls, rendered as JSON by Gson
 * in toString. The envelope takes targets and the SelectMapPlan body in its constructor. The body
 * holds control, map id, map name, a RoomInfo list and a Virwall list, and each Virwall holds
 * Point entries whose coordinates are kept as strings. Keys come from field names, so PointList,
 * ID and Type keep their capitals in the JSON.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides BaseRsp's fields, Gson writes clientType and targets even though neither has an accessor
 * here. A null targets list is dropped.
 */
public class SelectMapPlanRsp6090 extends BaseRsp implements Serializable {
    private String clientType = "ROBOT";
    private List<Integer> targets;
    private SelectMapPlan data;

    /**
     * Both arguments are stored as given. There is no setter for targets, so this is the only
     * place it is filled.
     */
    public SelectMapPlanRsp6090(List<Integer> targets,SelectMapPlan data) {
        this.targets = targets;
        this.data = data;
    }

    @Override
    public String toString() {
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
        private String mapName;
        /**
         * The empty-list defaults are replaced by whatever the constructor receives. An empty list
         * is written as [], and a null one makes the key disappear.
         */
        private List<RoomInfo> roomInfo = new ArrayList<>();
        private List<Virwall> virwallList = new ArrayList<>();

        public SelectMapPlan(String control, long mapid, String mapName, List<RoomInfo> roomInfo, List<Virwall> virwallList) {
            this.control = control;
            this.mapid = mapid;
            this.mapName = mapName;
            this.roomInfo = roomInfo;
            this.virwallList = virwallList;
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
         * Takes an int that is widened to long; larger ids only come in through the constructor.
         */
        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public String getMapName() {
            return mapName;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public List<RoomInfo> getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(List<RoomInfo> roomInfo) {
            this.roomInfo = roomInfo;
        }

        public List<Virwall> getVirwallList() {
            return virwallList;
        }

        public void setVirwallList(List<Virwall> virwallList) {
            this.virwallList = virwallList;
        }

        /**
         * Built field by field: there is no constructor, so ints start at 0 and roomName at null.
         */
        public static class RoomInfo implements Serializable {
            private int roomID;
            private String roomName;
            private int cleanStatus;   // 1 选中 0 未选中；
            private int roomTypeId; //房间类型
            private int roomMaterialId; //房间材质

            public int getRoomID() {
                return roomID;
            }

            public void setRoomID(int roomID) {
                this.roomID = roomID;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

            public int getCleanStatus() {
                return cleanStatus;
            }

            public void setCleanStatus(int cleanStatus) {
                this.cleanStatus = cleanStatus;
            }

            public int getRoomTypeId() {
                return roomTypeId;
            }

            public void setRoomTypeId(int roomTypeId) {
                this.roomTypeId = roomTypeId;
            }

            public int getRoomMaterialId() {
                return roomMaterialId;
            }

            public void setRoomMaterialId(int roomMaterialId) {
                this.roomMaterialId = roomMaterialId;
            }
        }

        public static class Virwall implements Serializable {
            private List<Point> PointList;
            private Point center;
            private String name;
            private int count;
            /**
             * The field names ID and Type become the JSON keys as spelled, while count stays
             * lowercase.
             */
            private int ID;
            private int Type;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }

            public List<Point> getPointList() {
                return PointList;
            }

            public void setPointList(List<Point> pointList) {
                PointList = pointList;
            }

            public Point getCenter() {
                return center;
            }

            public void setCenter(Point center) {
                this.center = center;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Stores coordinates as text, so Gson writes them as JSON strings like "1.5", not as
             * numbers.
             */
            public static class Point {
                private String PointX;
                private String PointY;

                /**
                 * String.valueOf(1.5f) gives "1.5". Float's string form always carries enough
                 * digits for parseFloat to rebuild the same float.
                 */
                public Point(float pointX, float pointY) {
                    PointX = String.valueOf(pointX);
                    PointY = String.valueOf(pointY);
                }

                /**
                 * Parses PointX back. Text such as "abc" prints a stack trace and yields 0, so a
                 * result of 0 can mean either the origin or bad text. A null PointX raises
                 * NullPointerException, which this catch does not handle.
                 */
                public float getPointXFloat() {
                    float pointX = 0;
                    try {
                        pointX = Float.parseFloat(PointX);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return pointX;
                }

                public float getPointYFloat() {
                    float pointY = 0;
                    try {
                        pointY = Float.parseFloat(PointY);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return pointY;
                }

                public String getPointX() {
                    return PointX;
                }

                /**
                 * Accepts any text without checking it; a bad value only surfaces later as 0 from
                 * getPointXFloat.
                 */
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
