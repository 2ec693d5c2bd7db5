// Stand-in (test side): the floor map a simulated robot holds, in place of the map a real robot
// builds with its sensors. It is a small grid (three rooms, walls, a dock) that the robot's map
// commands edit (merge/split rooms, room names, virtual walls and areas, AI objects) and that is
// sent as the app's own MapData.RobotMap protobuf, with each room's contour for the app's split line.
package com.quadanex.standin;

import com.google.protobuf.ByteString;
import com.quadanex.robot.proto.MapData;

import java.util.ArrayList;
import java.util.List;

final class FloorMap {
    static final int SIZE_X = 100, SIZE_Y = 80;
    static final float RESOLUTION = 0.05f, MIN_X = -2.5f, MIN_Y = -2.0f;
    static final byte WALL = -1;
    /** Room cells hold ROOM_BASE + room id, as the app's grid renderer reads them. */
    static final int ROOM_BASE = 10;

    static final class Room {
        int id, typeId, materialId;
        String name;

        Room(int id, String name) { this.id = id; this.name = name; }
    }

    /** A virtual wall, a no-go area or a found object; points are world coordinates (metres). */
    static final class Shape {
        int index, type;
        float[] points;
    }

    static final class Found {
        int objectId, typeId, confirm;
        String name, url;
        float x, y;
    }

    int id;
    String name;
    byte[] grid = new byte[SIZE_X * SIZE_Y];
    final List<Room> rooms = new ArrayList<>();
    List<Shape> walls = new ArrayList<>();
    List<Shape> areas = new ArrayList<>();
    final List<Found> objects = new ArrayList<>();

    /** The floor the robot finds on its first run: three rooms joined by doors. */
    static FloorMap firstFloor(int id) {
        FloorMap m = new FloorMap();
        m.id = id;
        m.name = "Map " + id;
        for (int row = 0; row < SIZE_Y; row++) {
            for (int col = 0; col < SIZE_X; col++) {
                int room;
                boolean border = row == 0 || col == 0 || row == SIZE_Y - 1 || col == SIZE_X - 1;
                boolean midWall = col == 50 && (row < 35 || row > 44);
                boolean crossWall = row == 40 && col > 50 && (col < 70 || col > 79);
                if (border || midWall || crossWall) {
                    room = -1;
                } else if (col <= 50) {
                    room = 1;
                } else {
                    room = row <= 40 ? 2 : 3;
                }
                m.grid[row * SIZE_X + col] = (byte) (room < 0 ? WALL : ROOM_BASE + room);
            }
        }
        m.rooms.add(new Room(1, "Living room"));
        m.rooms.add(new Room(2, "Bedroom"));
        m.rooms.add(new Room(3, "Kitchen"));
        return m;
    }

    static float worldX(int col) { return MIN_X + (col + 0.5f) * RESOLUTION; }

    static float worldY(int row) { return MIN_Y + (row + 0.5f) * RESOLUTION; }

    int roomAt(float x, float y) {
        int col = (int) ((x - MIN_X) / RESOLUTION), row = (int) ((y - MIN_Y) / RESOLUTION);
        if (col < 0 || row < 0 || col >= SIZE_X || row >= SIZE_Y) return 0;
        int v = grid[row * SIZE_X + col];
        return v >= ROOM_BASE ? v - ROOM_BASE : 0;
    }

    Room room(int roomId) {
        for (Room r : rooms) if (r.id == roomId) return r;
        return null;
    }

    /** Joins the given rooms into the first one; false when fewer than two of them exist. */
    boolean merge(int[] roomIds) {
        if (roomIds.length < 2 || room(roomIds[0]) == null) return false;
        for (int i = 1; i < roomIds.length; i++) {
            Room r = room(roomIds[i]);
            if (r == null || roomIds[i] == roomIds[0]) return false;
        }
        for (int i = 1; i < roomIds.length; i++) {
            for (int c = 0; c < grid.length; c++) {
                if (grid[c] == ROOM_BASE + roomIds[i]) grid[c] = (byte) (ROOM_BASE + roomIds[0]);
            }
            rooms.remove(room(roomIds[i]));
        }
        return true;
    }

    /**
     * Splits the room under the middle of the line (x1,y1)-(x2,y2) in two: the cells on the left
     * of the line get a new room id. False when the line leaves one side empty.
     */
    boolean split(float x1, float y1, float x2, float y2) {
        int roomId = roomAt((x1 + x2) / 2, (y1 + y2) / 2);
        if (roomId == 0) return false;
        int newId = 1;
        for (Room r : rooms) newId = Math.max(newId, r.id + 1);
        List<Integer> left = new ArrayList<>();
        int right = 0;
        for (int row = 0; row < SIZE_Y; row++) {
            for (int col = 0; col < SIZE_X; col++) {
                if (grid[row * SIZE_X + col] != ROOM_BASE + roomId) continue;
                float cross = (x2 - x1) * (worldY(row) - y1) - (y2 - y1) * (worldX(col) - x1);
                if (cross > 0) left.add(row * SIZE_X + col); else right++;
            }
        }
        if (left.isEmpty() || right == 0) return false;
        for (int c : left) grid[c] = (byte) (ROOM_BASE + newId);
        rooms.add(new Room(newId, room(roomId).name + " 2"));
        return true;
    }

    /** Which rooms touch (a door joins them): row i, column j of rooms.size() squared, in room order. */
    byte[] links() {
        int n = rooms.size();
        byte[] matrix = new byte[n * n];
        for (int c = 0; c < grid.length; c++) {
            for (int next : new int[]{c % SIZE_X < SIZE_X - 1 ? c + 1 : -1, c + SIZE_X < grid.length ? c + SIZE_X : -1}) {
                if (next < 0 || grid[c] < ROOM_BASE || grid[next] < ROOM_BASE || grid[c] == grid[next]) continue;
                int a = rooms.indexOf(room(grid[c] - ROOM_BASE)), b = rooms.indexOf(room(grid[next] - ROOM_BASE));
                matrix[a * n + b] = matrix[b * n + a] = 1;
            }
        }
        return matrix;
    }

    /** Cleaning path: a back-and-forth sweep over the cells of the given rooms (all if empty). */
    List<float[]> sweepPath(List<Integer> roomIds) {
        List<float[]> path = new ArrayList<>();
        for (int col = 3, pass = 0; col < SIZE_X; col += 8, pass++) {
            for (int k = 0; k < SIZE_Y; k += 8) {
                int row = pass % 2 == 0 ? k + 2 : SIZE_Y - 3 - k;
                int v = grid[row * SIZE_X + col];
                if (v >= ROOM_BASE && (roomIds.isEmpty() || roomIds.contains(v - ROOM_BASE))) {
                    path.add(new float[]{worldX(col), worldY(row)});
                }
            }
        }
        return path;
    }

    private static MapData.DeviceAreaDataInfo shape(Shape s) {
        MapData.DeviceAreaDataInfo.Builder b = MapData.DeviceAreaDataInfo.newBuilder()
                .setAreaIndex(s.index).setType(s.type);
        for (int i = 0; i + 1 < s.points.length; i += 2) {
            b.addPoints(MapData.DevicePointInfo.newBuilder().setX(s.points[i]).setY(s.points[i + 1]));
        }
        return b.build();
    }

    /** The map as the robot sends it; pose, path and dock come from the robot. */
    MapData.RobotMap toProto(List<FloorMap> saved, float[] dock, float[] pose, List<float[]> history,
                             int poseId, int taskBegin) {
        MapData.RobotMap.Builder b = MapData.RobotMap.newBuilder()
                .setMapType(0)
                .setMapExtInfo(MapData.MapExtInfo.newBuilder().setTaskBeginDate(taskBegin).setAngle(0))
                .setMapHead(MapData.MapHeadInfo.newBuilder().setMapHeadId(id).setSizeX(SIZE_X).setSizeY(SIZE_Y)
                        .setMinX(MIN_X).setMinY(MIN_Y).setMaxX(MIN_X + SIZE_X * RESOLUTION)
                        .setMaxY(MIN_Y + SIZE_Y * RESOLUTION).setResolution(RESOLUTION))
                .setMapData(MapData.MapDataInfo.newBuilder().setMapData(ByteString.copyFrom(grid)))
                .setChargeStation(MapData.DevicePoseDataInfo.newBuilder().setX(dock[0]).setY(dock[1]).setPhi(0))
                .setCurrentPose(MapData.DeviceCurrentPoseInfo.newBuilder().setPoseId(poseId).setUpdate(1)
                        .setX(pose[0]).setY(pose[1]).setPhi(pose[2]));
        for (FloorMap m : saved) {
            b.addMapInfo(MapData.AllMapInfo.newBuilder().setMapHeadId(m.id).setMapName(m.name));
        }
        MapData.DeviceHistoryPoseInfo.Builder h = MapData.DeviceHistoryPoseInfo.newBuilder().setPoseId(poseId);
        for (float[] p : history) {
            h.addPoints(MapData.DeviceCoverPointDataInfo.newBuilder().setUpdate(1).setX(p[0]).setY(p[1]));
        }
        b.setHistoryPose(h);
        for (Shape s : walls) b.addVirtualWalls(shape(s));
        for (Shape s : areas) b.addAreasInfo(shape(s));
        for (Room r : rooms) {
            float sx = 0, sy = 0;
            int n = 0;
            for (int c = 0; c < grid.length; c++) {
                if (grid[c] == ROOM_BASE + r.id) { sx += worldX(c % SIZE_X); sy += worldY(c / SIZE_X); n++; }
            }
            b.addRoomDataInfo(MapData.RoomDataInfo.newBuilder().setRoomId(r.id).setRoomName(r.name)
                    .setRoomTypeId(r.typeId).setMeterialId(r.materialId)
                    .setRoomNamePost(MapData.DevicePointInfo.newBuilder().setX(n > 0 ? sx / n : 0).setY(n > 0 ? sy / n : 0)));
        }
        b.setRoomMatrix(MapData.DeviceRoomMatrix.newBuilder().setMatrix(ByteString.copyFrom(links())));
        for (Room r : rooms) { // contour: the cells just outside the room, -1 or the room a door leads to
            MapData.DeviceRoomChainDataInfo.Builder chain = MapData.DeviceRoomChainDataInfo.newBuilder().setRoomId(r.id);
            byte in = (byte) (ROOM_BASE + r.id);
            for (int c = 0; c < grid.length; c++) {
                int col = c % SIZE_X, row = c / SIZE_X;
                if (grid[c] != in && (col > 0 && grid[c - 1] == in || col < SIZE_X - 1 && grid[c + 1] == in
                        || row > 0 && grid[c - SIZE_X] == in || row < SIZE_Y - 1 && grid[c + SIZE_X] == in)) {
                    chain.addPoints(MapData.DeviceChainPointDataInfo.newBuilder().setX(col).setY(row)
                            .setValue(grid[c] >= ROOM_BASE ? grid[c] - ROOM_BASE : -1));
                }
            }
            b.addRoomChain(chain);
        }
        for (Found o : objects) {
            b.addObjects(MapData.ObjectDataInfo.newBuilder().setObjectId(o.objectId).setObjectTypeId(o.typeId)
                    .setObjectName(o.name == null ? "" : o.name).setConfirm(o.confirm).setX(o.x).setY(o.y)
                    .setUrl(o.url == null ? "" : o.url));
        }
        return b.build();
    }
}
