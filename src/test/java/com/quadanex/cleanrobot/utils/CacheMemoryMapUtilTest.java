/*
 * Checks the map thumbnails from CacheMemoryMapUtil and CacheMemoryMapUtilA2. memoryMap builds a
 * small grid with one filled block of rooms. parse passes it through one cache's
 * parseMemoryMapList. The tests then read the bitmap and head fields that parsing set on that same
 * map. Native graphics mode lets the tests read real pixel values.
 */
package com.quadanex.cleanrobot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.main.GridMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The saved-map thumbnails both caches draw: the grid cropped to a square around its rooms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CacheMemoryMapUtilTest {

    /** A size x size grid of 5 cm cells, room 12 (code 62) over columns [x0, x1] and rows [y0, y1]. */
    static MemoryMap memoryMap(int size, int x0, int x1, int y0, int y1, CleanPlanInfo.CleanRoom... rooms) {
        // Row-major grid, cell (x, y) at y * size + x; every cell outside the block stays 0.
        byte[] grid = new byte[size * size];
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                grid[y * size + x] = 62;
            }
        }
        MapHeadInfo head = new MapHeadInfo();
        head.setmSizeX(size);
        head.setmSizeY(size);
        // 0.05 m per cell, so a room coordinate of 0.775 m maps to cell 15.
        head.setmResolution(0.05f);
        head.setmMap(grid);
        CleanPlanInfo plan = new CleanPlanInfo();
        plan.setmCleanRoomList(Arrays.asList(rooms));
        MemoryMap map = new MemoryMap();
        map.setMapHeadInfo(head);
        map.setCleanPlanInfo(plan);
        return map;
    }

    /**
     * Wraps the one map in a single-element list, so the result should hold exactly that map.
     */
    static List<MemoryMap> parse(boolean a2, MemoryMap map) {
        List<MemoryMap> list = Collections.singletonList(map);
        return a2 ? CacheMemoryMapUtilA2.getInstance().parseMemoryMapList(RuntimeEnvironment.getApplication(), list, new RobotMapApi())
                : CacheMemoryMapUtil.getInstance().parseMemoryMapList(RuntimeEnvironment.getApplication(), list, new RobotMapApi());
    }

    @Test
    public void roomsAlongTheLeftEdgeStillGiveASquareThumbnail() {
        // the square around columns 0-3, rows 2-17 would start 6 columns left of the grid
        for (boolean a2 : new boolean[]{false, true}) {
            // A block 4 columns wide and 16 rows high touching column 0; width 15 and finalX 0
            // show the crop pinned at the grid's left edge.
            MemoryMap map = memoryMap(20, 0, 3, 2, 17);
            parse(a2, map);
            Bitmap bitmap = map.getBitmap();
            assertTrue("a2 " + a2, bitmap != null && !bitmap.isRecycled());
            assertEquals(15, bitmap.getWidth());
            assertEquals(0, map.getMapHeadInfo().finalX);
        }
    }

    @Test
    public void a2RoomNamesAreDrawnWhereTheRoomsAre() {
        CleanPlanInfo.CleanRoom room = new CleanPlanInfo.CleanRoom();
        room.setCleanName("Hall");
        // cell (15, 15); the thumbnail is upside down and cut from (5, 7), so the name sits at (10, 18)
        room.setmX(0.775f);
        room.setmY(0.775f);
        // The room block covers cells 5 to 34 of a 40-cell grid in both directions.
        MemoryMap map = memoryMap(40, 5, 34, 5, 34, room);
        parse(true, map);
        Bitmap bitmap = map.getBitmap();
        // Any pixel in the window that differs from the room fill is taken as part of the drawn
        // name.
        int roomColor = GridMap.ROOM_COLOR[2];
        int named = 0;
        // A window of rows 10–19 and columns 6–28 around the expected text point (10, 18).
        for (int y = 10; y <= 19; y++) {
            for (int x = 6; x < 29; x++) {
                named += bitmap.getPixel(x, y) != roomColor ? 1 : 0;
            }
        }
        assertTrue(named > 0);
    }

    @Test
    public void anA2MapOfNoSizeGetsNoThumbnail() {
        // With size 0 and x1, y1 of -1, no cell is filled and the grid is empty; the map is still
        // returned, but it gets no bitmap.
        MemoryMap map = memoryMap(0, 0, -1, 0, -1);
        assertEquals(1, parse(true, map).size());
        assertNull(map.getBitmap());
    }
}
