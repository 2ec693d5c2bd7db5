/*
 * Models a clean order payload: an outer object with clientType "ROBOT", a DataBean and targets.
 * The DataBean carries a control string plus a single CleanOrder and a list of them. Each
 * CleanOrder holds enable, repeat, orderid, order_name, weekday and day_time, a map id and three
 * lists: RoomPer settings per room, Virwall entries and Area entries. Virwall and Area entries are
 * made of Point values whose coordinates are stored as strings. Only the outer toString produces
 * JSON, through Gson reading fields by name; the nested toString methods build readable text that
 * Gson does not use.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other payloads, this class does not extend BaseRsp and has no constructor. A fresh
 * instance with nothing set serializes to just {"clientType":"ROBOT"}.
 */
public class SubscribeTask6090 implements Serializable {
    /**
     * Starts as "ROBOT" and can be replaced through setClientType.
     */
    private String clientType = "ROBOT";
    private DataBean data;
    /**
     * Null until setTargets is called; while null it is absent from the JSON.
     */
    private List<Integer> targets;

    @Override
    public String toString() {
        // Gson reads the fields directly, so keys match field spellings such as order_name,
        // roomPer and arealist, and null fields are omitted.
        return new Gson().toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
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

    /**
     * Nothing ties order to orders: either, both or neither may be set, and Gson writes whichever
     * are non-null.
     */
    public static class DataBean implements Serializable {
        private String control;
        /**
         * Serialized as a nested object under the key order; when null, the key is omitted.
         */
        private CleanOrder order;
        /**
         * Gson writes each element in full. A null list is dropped, and an empty one becomes [].
         */
        private List<CleanOrder> orders;

        @Override
        public String toString() {
            // Builds readable text, not JSON; nested values print through their own toString
            // methods.
            return "DataBean{" +
                    "control='" + control + '\'' +
                    ", order=" + order +
                    ", orders=" + orders +
                    '}';
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public CleanOrder getOrder() {
            return order;
        }

        public void setOrder(CleanOrder order) {
            // Replaces the single order; orders is left untouched.
            this.order = order;
        }

        public List<CleanOrder> getOrders() {
            return orders;
        }

        /**
         * Stores the list reference as given, so later additions to that list appear in the next
         * output.
         */
        public void setOrders(List<CleanOrder> orders) {
            this.orders = orders;
        }

        /**
         * There is no constructor: ints and mapid start at 0, order_name at null and the three
         * lists empty. Gson writes the empty lists as [] unless a setter replaces them with null.
         */
        public static class CleanOrder implements Serializable {
            /**
             * The code applies no range to enable or repeat, so any int passes through to the
             * JSON.
             */
            private int enable;
            private int repeat;
            private int orderid;
            private String order_name;
            private int weekday;
            private int day_time;
            private long mapid;
            private int is_global; // 是否给所有房间设置剩余清扫模式 0 不是 1 是
            private int clean_type;
            /**
             * Pre-filled with empty lists so callers can add through getRoomPer(),
             * getVirwallList() or getArealist() without setting them first. Each setter swaps the
             * list reference rather than copying it.
             */
            private List<RoomPer> roomPer = new ArrayList<>();
            private List<Virwall> virwallList = new ArrayList<>();
            private List<Area> arealist = new ArrayList<>();

            @Override
            public String toString() {
                // Leaves out is_global and clean_type. order_name is printed unquoted and shows as
                // null when unset. Area has no toString of its own, so arealist entries print in
                // Object's class-name-and-hash form.
                return "CleanOrder{" +
                        "enable=" + enable +
                        ", repeat=" + repeat +
                        ", orderid=" + orderid +
                        ", order_name=" + order_name +
                        ", weekday=" + weekday +
                        ", day_time=" + day_time +
                        ", mapid=" + mapid +
                        ", roomPer=" + roomPer +
                        ", virwallList=" + virwallList +
                        ", arealist=" + arealist +
                        '}';
            }

            public int getIs_global() {
                return is_global;
            }

            public void setIs_global(int is_global) {
                this.is_global = is_global;
            }

            public int getClean_type() {
                return clean_type;
            }

            public void setClean_type(int clean_type) {
                this.clean_type = clean_type;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public int getRepeat() {
                return repeat;
            }

            public void setRepeat(int repeat) {
                this.repeat = repeat;
            }

            public int getOrderid() {
                return orderid;
            }

            public void setOrderid(int orderid) {
                this.orderid = orderid;
            }

            public int getWeekday() {
                return weekday;
            }

            public String getOrder_name() {
                return order_name;
            }

            public void setOrder_name(String order_name) {
                this.order_name = order_name;
            }

            public void setWeekday(int weekday) {
                this.weekday = weekday;
            }

            public int getDay_time() {
                return day_time;
            }

            public void setDay_time(int day_time) {
                this.day_time = day_time;
            }

            public long getMapid() {
                return mapid;
            }

            /**
             * Takes a long, so the full id range can be set here.
             */
            public void setMapid(long mapid) {
                this.mapid = mapid;
            }

            public List<RoomPer> getRoomPer() {
                return roomPer;
            }

            public void setRoomPer(List<RoomPer> roomPer) {
                this.roomPer = roomPer;
            }

            public List<Virwall> getVirwallList() {
                return virwallList;
            }

            public void setVirwallList(List<Virwall> virwallList) {
                this.virwallList = virwallList;
            }

            public List<Area> getArealist() {
                return arealist;
            }

            public void setArealist(List<Area> arealist) {
                this.arealist = arealist;
            }

            /**
             * Clean area inside an order; field names are the JSON keys as declared, with
             * capitals. It implements Serializable, so a CleanOrder whose arealist holds entries
             * can be Java-serialized.
             */
            public static class Area implements Serializable {
                /**
                 * count is lowercase here, unlike Virwall below, where the same value goes under
                 * Count: setCount(4) yields "count":4 here and "Count":4 there.
                 */
                private List<Point> PointList;
                private Point center;
                private String name;
                private int count;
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
                 * Keeps coordinates as strings, which Gson writes as JSON strings; for example, 2f
                 * is written as "PointX":"2.0".
                 */
                public static class Point implements Serializable {
                    private String PointX;
                    private String PointY;

                    @Override
                    public String toString() {
                        // Quotes both values, for example Point{PointX='2.0', PointY='3.5'}.
                        return "Point{" +
                                "PointX='" + PointX + '\'' +
                                ", PointY='" + PointY + '\'' +
                                '}';
                    }

                    /**
                     * Float's string form holds enough digits for Float.parseFloat to give back
                     * the same float. The getters below therefore return exactly the value passed
                     * in, as long as no setter has changed it.
                     */
                    public Point(float pointX, float pointY) {
                        PointX = String.valueOf(pointX);
                        PointY = String.valueOf(pointY);
                    }

                    public String getPointX() {
                        return PointX;
                    }

                    public String getPointY() {
                        return PointY;
                    }

                    /**
                     * Returns 0 after printing a stack trace when PointX is not a number, so a bad
                     * value reads the same as 0. A null PointX throws NullPointerException, which
                     * is not caught here.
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

                    /**
                     * Falls back on its own axis, so a point holding "1.5" and "abc" reads back as
                     * (1.5, 0).
                     */
                    public float getPointYFloat() {
                        float pointY = 0;
                        try {
                            pointY = Float.parseFloat(PointY);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return pointY;
                    }

                    /**
                     * Stores any text without checking it; a non-numeric value only shows later as
                     * 0 from getPointXFloat.
                     */
                    public void setPointX(String pointX) {
                        PointX = pointX;
                    }

                    public void setPointY(String pointY) {
                        PointY = pointY;
                    }
                }
            }

            /**
             * Same shape as Area, but the count field is spelled Count, so its JSON key is Count.
             */
            public static class Virwall implements Serializable {
                private List<Point> PointList;
                private Point center;
                private String name;
                private int Count;
                private int ID;
                private int Type;

                @Override
                public String toString() {
                    // Builds readable text, not JSON. A null PointList prints as null, and each
                    // point prints through Point.toString.
                    return "Virwall{" +
                            "PointList=" + (PointList == null
                            ? null
                            : PointList.toString()) +
                            ", center=" + center +
                            ", name='" + name + '\'' +
                            ", count=" + Count +
                            "，id=" + ID +
                            ", type=" + Type +
                            '}';
                }

                /**
                 * getCount and setCount read and write Count, so code using the accessors sees no
                 * difference from Area's count; only the JSON key differs.
                 */
                public int getCount() {
                    return Count;
                }

                public void setCount(int Count) {
                    this.Count = Count;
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
                    // Stores the list by reference, so toString and Gson both read whatever it
                    // holds at call time.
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
                 * Implements Serializable, so a Virwall holding points can be Java-serialized;
                 * Gson is not affected.
                 */
                public static class Point implements Serializable {
                    /**
                     * Same storage rules as Area.Point: coordinates are kept as text, and Gson
                     * writes them as strings.
                     */
                    private String PointX;
                    private String PointY;

                    /**
                     * Uses the same text format as Area.Point.
                     */
                    @Override
                    public String toString() {
                        return "Point{" +
                                "PointX='" + PointX + '\'' +
                                ", PointY='" + PointY + '\'' +
                                '}';
                    }

                    /**
                     * For example, new Point(0.5f, -1f) stores "0.5" and "-1.0".
                     */
                    public Point(float pointX, float pointY) {
                        PointX = String.valueOf(pointX);
                        PointY = String.valueOf(pointY);
                    }

                    /**
                     * Falls back to 0 after printing a stack trace on non-numeric text; null text
                     * raises NullPointerException, which is not caught.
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

                    /**
                     * Mirrors getPointXFloat for PointY; each axis falls back to 0 independently.
                     */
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
                     * The text is not checked here; getPointXFloat is where a bad value turns into
                     * 0.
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

            /**
             * There is no constructor: ints start at 0, room_name at null and the flags at false.
             * Gson writes every non-null field, so a bare RoomPer still emits all its int settings
             * and three false flags.
             */
            public static class RoomPer implements Serializable {

                private int room_id;
                /**
                 * Backs two accessor pairs, getRoom_type/setRoom_type and
                 * getRoomTypeId/setRoomTypeId. setRoomTypeId(3) makes getRoom_type() return 3, and
                 * the JSON carries the value once, as room_type.
                 */
                private int room_type; // id
                private String room_name;
                private int cleanmode;
                private int sweep_mode; // 用于开启扫地模拟拖地
                private int windpower;
                private int waterlevel;
                /**
                 * material_type and meterialId are separate fields with separate accessors. Both
                 * are written to JSON, and setting one leaves the other unchanged.
                 */
                private int material_type;
                private int meterialId; // 材质id
                private int twiceclean;
                private int carpet;
                private int choose;
                /**
                 * These are plain fields, so they appear in the JSON as isDone, isExist and
                 * isExpland, even though their accessors are named isDone(), setDone and the like.
                 */
                private boolean isDone;
                private boolean isExist;
                private boolean isExpland;

                @Override
                public String toString() {
                    // Leaves out material_type and meterialId, so two rooms that differ only in
                    // material print alike.
                    return "RoomPer{" +
                            "room_id=" + room_id +
                            ", room_type=" + room_type +
                            ", room_name='" + room_name + '\'' +
                            ", cleanmode=" + cleanmode +
                            ", sweep_mode=" + sweep_mode +
                            ", windpower=" + windpower +
                            ", waterlevel=" + waterlevel +
                            ", twiceclean=" + twiceclean +
                            ", choose=" + choose +
                            ", carpet=" + carpet +
                            ", isDone=" + isDone +
                            ", isExist=" + isExist +
                            ", isExpland=" + isExpland +
                            '}';
                }

                public int getChoose() {
                    return choose;
                }

                public void setChoose(int choose) {
                    this.choose = choose;
                }

                public int getRoom_type() {
                    return room_type;
                }

                public void setRoom_type(int room_type) {
                    this.room_type = room_type;
                }

                public int getMaterial_type() {
                    return material_type;
                }

                public void setMaterial_type(int material_type) {
                    this.material_type = material_type;
                }

                public int getSweep_mode() {
                    return sweep_mode;
                }

                public void setSweep_mode(int sweep_mode) {
                    this.sweep_mode = sweep_mode;
                }

                public boolean isDone() {
                    return isDone;
                }

                public void setDone(boolean done) {
                    isDone = done;
                }

                public boolean isExpland() {
                    return isExpland;
                }

                public void setExpland(boolean expland) {
                    isExpland = expland;
                }

                public int getRoom_id() {
                    return room_id;
                }

                public void setRoom_id(int room_id) {
                    this.room_id = room_id;
                }

                public int getMeterialId() {
                    return meterialId;
                }

                public void setMeterialId(int meterialId) {
                    this.meterialId = meterialId;
                }

                public int getRoomTypeId() {
                    return room_type;
                }

                public void setRoomTypeId(int room_type) {
                    this.room_type = room_type;
                }

                public String getRoom_name() {
                    return room_name;
                }

                public void setRoom_name(String room_name) {
                    this.room_name = room_name;
                }

                public int getCleanmode() {
                    return cleanmode;
                }

                public void setCleanmode(int cleanmode) {
                    this.cleanmode = cleanmode;
                }

                public int getWindpower() {
                    return windpower;
                }

                public void setWindpower(int windpower) {
                    this.windpower = windpower;
                }

                public int getWaterlevel() {
                    return waterlevel;
                }

                public void setWaterlevel(int waterlevel) {
                    this.waterlevel = waterlevel;
                }

                public int getTwiceclean() {
                    return twiceclean;
                }

                public void setTwiceclean(int twiceclean) {
                    this.twiceclean = twiceclean;
                }

                public int getCarpet() {
                    return carpet;
                }

                public void setCarpet(int carpet) {
                    this.carpet = carpet;
                }

                public boolean isExist() {
                    return isExist;
                }

                public void setExist(boolean exist) {
                    isExist = exist;
                }
            }
        }
    }
}
