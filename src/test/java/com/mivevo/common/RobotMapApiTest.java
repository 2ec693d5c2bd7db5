/*
 * Tests drive RobotMapApi with synthetic map packets and check what reaches its getters and a
 * recording listener. robotMap builds a protobuf RobotMap for a 10 x 10 grid and zlib deflates its
 * bytes. parseGlobalInfo2 takes one deflated protobuf map. parseAllGlobaInfo2 takes several
 * deflated maps framed by memoryPacket. parseGlobalInfo takes a binary layout packed section by
 * section into a ByteBuffer. The listener is set before parsing, so its fields hold what each
 * callback delivered. The current-map tests also call initMapView with the Robolectric application
 * before parsing; the memory-map tests do not.
 */
package com.mivevo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.quadanex.robot.proto.MapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/** RobotMapApi turning the robot's MapData packets into the current map and the memory maps. */
@RunWith(RobolectricTestRunner.class)
public class RobotMapApiTest {

    /** A 10 x 10 map: room 12 on the left half, room 13 on the right, one wall, one area. */
    static MapData.RobotMap robotMap(int mapId) {
        // Taking i % 10 as the column, columns 0 to 4 get cell code 62 and columns 5 to 9 get 63,
        // which the tests read as rooms 12 and 13; for example i = 27 is column 7, so code 63.
        byte[] grid = new byte[100];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = (byte) (i % 10 < 5 ? 62 : 63);
        }
        // Ten cells at a resolution of 0.05 span 0.5, matching maxX and maxY. Both map info
        // entries, 7 and 8, are added whatever mapId is passed, so every built map can name either
        // map. Kitchen has room clean 1 and Hall 0, which is why only room 12 is expected as
        // enabled.
        return MapData.RobotMap.newBuilder()
                .setMapHead(MapData.MapHeadInfo.newBuilder().setMapHeadId(mapId).setSizeX(10).setSizeY(10)
                        .setMinX(0f).setMinY(0f).setMaxX(0.5f).setMaxY(0.5f).setResolution(0.05f))
                .setMapData(MapData.MapDataInfo.newBuilder().setMapData(ByteString.copyFrom(grid)))
                .addMapInfo(MapData.AllMapInfo.newBuilder().setMapHeadId(7).setMapName("Home"))
                .addMapInfo(MapData.AllMapInfo.newBuilder().setMapHeadId(8).setMapName("Upstairs"))
                .addRoomDataInfo(room(12, "Kitchen", 1, 0.1f))
                .addRoomDataInfo(room(13, "Hall", 0, 0.4f))
                // a line wall goes as four points, each end twice; an area as its four corners
                .addVirtualWalls(area(1, 3, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.4f, 0.1f, 0.4f))
                .addAreasInfo(area(2, 1, 0.2f, 0.3f, 0.2f, 0.2f, 0.3f, 0.2f, 0.3f, 0.3f))
                .setChargeStation(MapData.DevicePoseDataInfo.newBuilder().setX(0.45f).setY(0.05f).setPhi(1.5f))
                .setHistoryPose(MapData.DeviceHistoryPoseInfo.newBuilder().setPoseId(3)
                        .addPoints(MapData.DeviceCoverPointDataInfo.newBuilder().setX(0.1f).setY(0.1f))
                        .addPoints(MapData.DeviceCoverPointDataInfo.newBuilder().setX(0.2f).setY(0.1f)))
                .build();
    }

    /**
     * Places the room's name point at (x, 0.25), the vertical middle of the 0.5 high map.
     */
    static MapData.RoomDataInfo.Builder room(int id, String name, int clean, float x) {
        return MapData.RoomDataInfo.newBuilder().setRoomId(id).setRoomName(name).setRoomClean(clean)
                .setRoomNamePost(MapData.DevicePointInfo.newBuilder().setX(x).setY(0.25f));
    }

    /**
     * Consumes the coordinates in x, y pairs; an odd count would make xy[i + 1] throw
     * ArrayIndexOutOfBoundsException. It returns the builder so callers can pass it straight to
     * addVirtualWalls or addAreasInfo.
     */
    static MapData.DeviceAreaDataInfo.Builder area(int index, int type, float... xy) {
        MapData.DeviceAreaDataInfo.Builder area = MapData.DeviceAreaDataInfo.newBuilder().setAreaIndex(index).setType(type);
        for (int i = 0; i < xy.length; i += 2) {
            area.addPoints(MapData.DevicePointInfo.newBuilder().setX(xy[i]).setY(xy[i + 1]));
        }
        return area;
    }

    /**
     * Closing the DeflaterOutputStream in try-with-resources finishes the compressed stream.
     * Reading out before the close would miss the final bytes. The default Deflater writes the
     * zlib wrapper, not raw deflate.
     */
    static byte[] zlib(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }

    /** Records what the UI is told. */
    static class Listener implements RobotMapApi.MapListener {
        /**
         * All fields stay null until their callback fires; the truncated-packet test relies on
         * memoryMaps staying null.
         */
        List<CleanPlanInfo.MapInfo> mapList;
        List<CleanPlanInfo.RoomCleanPlan> plans;
        HashSet<Byte> enabledRooms;
        ArrayList<MemoryMap> memoryMaps;

        public void onFirstCleanListener() {
        }

        public void onUpdateCleanPlanList(int currentCleanPlanId, List<CleanPlanInfo.RoomCleanPlan> list) {
            plans = list;
        }

        public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {
            mapList = list;
        }

        public void onRoomEnableNotInfo() {
        }

        /**
         * Keeps only the set of room ids; the map id and count are not checked.
         */
        public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {
            enabledRooms = roomIdList;
        }

        public void onMemoryMapList(ArrayList<MemoryMap> list) {
            memoryMaps = list;
        }
    }

    @Test
    public void theCurrentMapGivesTheMapsAndRoomsTheUiLists() throws Exception {
        RobotMapApi api = new RobotMapApi();
        api.initMapView(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        api.setMapListener(listener);

        api.parseGlobalInfo2(zlib(robotMap(7).toByteArray()), 0);

        assertEquals(7, api.getMapHeadId());
        assertEquals(10, api.getMapInfo().getSizeX());
        assertEquals(100, api.getMapInfo().getMap().length);
        // Index 1 is the second addMapInfo entry, so the order of the map list follows the packet.
        assertEquals("Upstairs", listener.mapList.get(1).getMapName());
        List<CleanPlanInfo.CleanRoom> rooms = api.getCleanPlanInfo().getCleanRoomList();
        assertEquals(2, rooms.size());
        assertEquals(12, rooms.get(0).getRoomId());
        assertEquals("Hall", rooms.get(1).getCleanName());
        // A room's x comes from its room name point, 0.4 for Hall.
        assertEquals(0.4f, rooms.get(1).getX(), 1e-6);
        // only rooms marked for cleaning are reported as enabled
        assertEquals(1, listener.enabledRooms.size());
        assertTrue(listener.enabledRooms.contains((byte) 12));
        assertTrue(rooms.get(0).getEnable());
        // the wall and the area reach the map view
        assertEquals(1, api.getAreaNumber(true));
        assertEquals(1, api.getAreaNumber(false));
        // The area data is read only after setCurrentCleanMode(13, true) has been called.
        api.setCurrentCleanMode(13, true);
        float[] wall = api.getAreaData().get(0);
        // Slot 0 carries the index given to area(1, 3, ...). Slots 3 to 10 carry the four points
        // as x, y pairs in the order they were added.
        assertEquals(1, (int) wall[0]);
        assertArrayEquals(new float[]{0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.4f, 0.1f, 0.4f}, Arrays.copyOfRange(wall, 3, 11), 1e-5f);
    }

    @Test
    public void aType21RobotsRoomLinksComeFromTheRoomMatrix() throws Exception {
        RobotMapApi api = new RobotMapApi();
        api.initMapView(RuntimeEnvironment.getApplication());
        // The device type is set before parsing, and the room links are checked only for type 21.
        api.setDeviceType(21);
        // The 2 x 2 matrix follows the room order 12, 13. Entry 1 (row 0, column 1) links 12 to
        // 13, and entry 2 (row 1, column 0) links 13 back to 12. The zero diagonal means no room
        // links to itself.
        MapData.RobotMap map = robotMap(7).toBuilder()
                .setRoomMatrix(MapData.DeviceRoomMatrix.newBuilder().setMatrix(ByteString.copyFrom(new byte[]{0, 1, 1, 0})))
                .build();

        api.parseGlobalInfo2(zlib(map.toByteArray()), 0);

        assertEquals(Arrays.asList((byte) 13), api.getRoomLinkMap().get((byte) 12));
        assertEquals(Arrays.asList((byte) 12), api.getRoomLinkMap().get((byte) 13));
    }

    /**
     * Frames the maps as a count, then for each map an id (7, 8, ...), a byte length and the
     * bytes, all in native byte order. The size is 4 plus 8 + length per map; two maps of 300 and
     * 310 bytes give 4 + 308 + 318 = 630.
     */
    static byte[] memoryPacket(byte[]... maps) {
        int length = 4;
        for (byte[] map : maps) {
            length += 8 + map.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.nativeOrder());
        buffer.putInt(maps.length);
        for (int i = 0; i < maps.length; i++) {
            buffer.putInt(7 + i).putInt(maps[i].length).put(maps[i]);
        }
        return buffer.array();
    }

    @Test
    public void eachStoredMapBecomesAMemoryMapWithItsHeadRoomsAndWalls() throws Exception {
        RobotMapApi api = new RobotMapApi();
        Listener listener = new Listener();
        api.setMapListener(listener);

        api.parseAllGlobaInfo2(memoryPacket(zlib(robotMap(7).toByteArray()), zlib(robotMap(8).toByteArray())));

        assertEquals(2, listener.memoryMaps.size());
        MemoryMap second = listener.memoryMaps.get(1);
        // The second map has id 8, and its name matches the map info entry with head id 8.
        assertEquals(8, second.getmMapId());
        assertEquals("Upstairs", second.getMapName());
        assertEquals(0.05f, second.getMapHeadInfo().getResolution(), 1e-6);
        assertEquals(2, second.getCleanPlanInfo().getCleanRoomList().size());
        // A stored map keeps its wall as separate x and y arrays, not the interleaved pairs of the
        // packet.
        AreaListInfo walls = second.getAreaListInfo();
        assertEquals(1, walls.getAreaCount());
        AreaListInfo.AreaDataInfo wall = walls.getAreaInfoList().get(0);
        assertArrayEquals(new float[]{0.1f, 0.1f, 0.1f, 0.1f}, wall.getX(), 1e-6f);
        assertArrayEquals(new float[]{0.1f, 0.1f, 0.4f, 0.4f}, wall.getY(), 1e-6f);
    }

    @Test
    public void aMapLongerThanThePacketReportsNoList() throws Exception {
        RobotMapApi api = new RobotMapApi();
        Listener listener = new Listener();
        api.setMapListener(listener);
        byte[] packet = memoryPacket(zlib(robotMap(7).toByteArray()));
        // Dropping the last byte leaves the declared map length one byte longer than what remains,
        // so no memory map list is reported at all.
        byte[] cut = new byte[packet.length - 1];
        System.arraycopy(packet, 0, cut, 0, cut.length);

        api.parseAllGlobaInfo2(cut);

        assertNull(listener.memoryMaps);
    }

    /**
     * Writes a fixed 32-byte name field. Arrays.copyOf pads short names with zero bytes and
     * truncates longer UTF-8 encodings at 32 bytes.
     */
    static ByteBuffer name(ByteBuffer buffer, String name) {
        return buffer.put(Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 32));
    }

    @Test
    public void aBinaryPacketFillsTheBeansSectionBySection() throws Exception {
        RobotMapApi api = new RobotMapApi();
        api.initMapView(RuntimeEnvironment.getApplication());
        Listener listener = new Listener();
        api.setMapListener(listener);
        // The 4096 bytes are only a working buffer; the packet is cut at the written position
        // before it is compressed.
        ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.nativeOrder());
        // The OR of the section flags declares which sections follow. The sections are then
        // written in the same order in which this test expects them to be read.
        b.putInt(RobotMapApi.MAP_DATA | RobotMapApi.MAP_HISTORY | RobotMapApi.MAP_CHARGE | RobotMapApi.MAP_WALL
                | RobotMapApi.MAP_CLEAN_PLAN | RobotMapApi.MAP_ROOM_ENABLE | RobotMapApi.MAP_CHAIN);
        // map head and grid
        b.putInt(7).putInt(10).putInt(10).putFloat(0f).putFloat(0f).putFloat(0.5f).putFloat(0.5f).putFloat(0.05f);
        for (int i = 0; i < 100; i++) {
            b.put((byte) (i % 10 < 5 ? 62 : 63));
        }
        // path, charging station
        b.putInt(7).putInt(3).putInt(2).put((byte) 1).putFloat(0.1f).putFloat(0.1f).put((byte) 1).putFloat(0.2f).putFloat(0.1f);
        b.putInt(7).putFloat(0.45f).putFloat(0.05f).putFloat(1.5f);
        // one wall: id, type, point count, ten x, y slots
        b.putInt(7).putInt(0).putInt(1).putInt(1).putInt(3).putInt(4);
        float[] wall = {0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.4f, 0.1f, 0.4f};
        // Twenty floats are always written. The first eight are the wall's four points and the
        // rest are zero.
        for (int i = 0; i < 20; i++) {
            b.putFloat(i < wall.length ? wall[i] : 0f);
        }
        // clean plan: maps, rooms, plans (each with its own walls)
        name(b.putInt(7).putInt(2).put((byte) 1).putInt(7), "Home");
        b.putInt(2);
        // Each room takes 42 bytes: an id byte, the 32-byte name, a byte, then the x and y floats.
        name(b.put((byte) 12), "Kitchen").put((byte) 0).putFloat(0.1f).putFloat(0.25f);
        name(b.put((byte) 13), "Hall").put((byte) 0).putFloat(0.4f).putFloat(0.25f);
        // One plan, "Daily", with a single room 12 whose following byte, 1, is what getCleanType
        // returns in the assertions.
        name(b.putInt(1).putInt(2), "Daily").putInt(1).put((byte) 12).put((byte) 1).putInt(7).putInt(2).putInt(0);
        // enabled rooms, then the room outlines (13 is next to 12 at x 4..5)
        b.putInt(7).putInt(1).put((byte) 12);
        b.putInt(2);
        // Each outline is a room id, a point count, then points of two shorts and a byte. Room 12
        // has three points and room 13 two, which the chain assertions count.
        b.put((byte) 12).putInt(3).putShort((short) 4).putShort((short) 2).put((byte) -1)
                .putShort((short) 4).putShort((short) 3).put((byte) 13).putShort((short) 4).putShort((short) 4).put((byte) 13);
        b.put((byte) 13).putInt(2).putShort((short) 5).putShort((short) 4).put((byte) 12)
                .putShort((short) 5).putShort((short) 3).put((byte) 12);
        // Cutting at position() keeps the unused zero tail of the buffer out of the compressed
        // packet.
        byte[] packet = Arrays.copyOf(b.array(), b.position());

        api.parseGlobalInfo(zlib(packet));

        assertEquals(7, api.getMapHeadId());
        assertEquals("Home", listener.mapList.get(0).getMapName());
        CleanPlanInfo.RoomCleanPlan plan = listener.plans.get(0);
        assertEquals("Daily", plan.getPlanName());
        assertEquals(12, plan.getCleanRoomList().get(0).getRoomId());
        assertEquals(1, plan.getCleanRoomList().get(0).getCleanType());
        List<CleanPlanInfo.CleanRoom> rooms = api.getCleanPlanInfo().getCleanRoomList();
        assertEquals("Hall", rooms.get(1).getCleanName());
        assertTrue(rooms.get(0).getEnable());
        assertEquals(false, rooms.get(1).getEnable());
        assertTrue(listener.enabledRooms.contains((byte) 12));
        // One chain entry per outline; the second, room 13, holds its two points.
        assertEquals(2, api.getCleanRoomChain().getmChainList().size());
        assertEquals(2, api.getCleanRoomChain().getmChainList().get(1).getmPointList().size());
        assertEquals(1, api.getAreaNumber(true));
    }
}
