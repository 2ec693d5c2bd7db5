/*
 * Drives GlobalRender, the map model behind the view, under Robolectric with no GL. setUp fixes
 * the shared screen resolution and loads a 10 by 10 grid split into two rooms. The tests then feed
 * in clean plans, a carpet buffer and wall areas. They read back the picked room, carpet outlines
 * and the area data to be sent to the robot. Every press point goes through display(), so all hit
 * tests depend on the resolution set in setUp.
 */
package com.mivevo.prender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MatericalSpInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.main.AreaMap;
import com.mivevo.main.AreaTexture;
import com.mivevo.main.BaseMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Vector;

/** The map model behind GlobalView (no GL): picking rooms and editing virtual walls. */
@RunWith(RobolectricTestRunner.class)
public class GlobalRenderTest {
    /**
     * Grid cell size in metres, also used by display(), so a grid point and a press point use the
     * same scale.
     */
    private static final float RESOLUTION = 0.05f;
    private GlobalRender render;

    /** Map metres to the display units the view hands the model. */
    static float[] display(float x, float y) {
        // Scales by mScreenResolution / RESOLUTION; with setUp's 1.8 / 400 = 0.0045 that factor is
        // 0.09, so 0.12 m becomes 0.0108 display units.
        return new float[]{x * GlobalView.mScreenResolution / RESOLUTION, y * GlobalView.mScreenResolution / RESOLUTION};
    }

    @Before
    public void setUp() {
        // A static field, so display() and every later test in the same JVM see this value; it is
        // set before any press point is computed.
        GlobalView.mScreenResolution = 1f / 400 * 1.8f;
        render = new GlobalRender(RuntimeEnvironment.getApplication());
        // 10 x 10 cells of 5 cm: room 12 (cell code 62) on the left half, room 13 on the right
        byte[] grid = new byte[100];
        for (int i = 0; i < grid.length; i++) {
            // i % 10 is the column, so columns 0 to 4 form the left half and 5 to 9 the right half
            // of every row.
            grid[i] = (byte) (i % 10 < 5 ? 62 : 63);
        }
        // Ten cells of RESOLUTION each way make the grid span 0.5 m, which is why a point at x 0.8
        // counts as outside it.
        render.updateGlobalMap(10, 10, 0.5f, 0.5f, 0f, 0f, RESOLUTION, grid);
    }

    /**
     * Builds a plan room whose label sits at x and at y 0.25, the grid's middle row; the id is
     * narrowed to a byte.
     */
    static CleanPlanInfo.CleanRoom room(int id, String name, float x) {
        CleanPlanInfo.CleanRoom room = new CleanPlanInfo.CleanRoom();
        room.setRoomId((byte) id);
        room.setCleanName(name);
        room.setmX(x);
        room.setmY(0.25f);
        return room;
    }

    @Test
    public void aTapPicksTheRoomUnderItAndTogglesItsSelection() {
        // Kitchen's label at x 0.1 lies in the left half, Hall's at 0.4 in the right half.
        render.updateCleanPlan(Arrays.asList(room(12, "Kitchen", 0.1f), room(13, "Hall", 0.4f)));

        // 0.12 / 0.05 = 2.4, column 2, which is in the left half, so room 12 is picked.
        assertEquals(12, render.selectRoomId(display(0.12f, 0.3f)));
        assertEquals(12, render.getRoomId());
        // Repeated calls alternate the selection: the first returns true, the second false.
        assertTrue(render.setSelectRoom());
        assertFalse(render.setSelectRoom());

        // 0.42 / 0.05 = 8.4, column 8, which is in the right half, so room 13.
        assertEquals(13, render.selectRoomId(display(0.42f, 0.3f)));
        assertEquals(13, render.getRoomId());
        // outside the grid no room is picked and none stays picked
        assertEquals(0, render.selectRoomId(display(0.8f, 0.3f)));
        assertEquals(0, render.getRoomId());
    }

    @Test
    public void aCarpetFromTheRobotKeepsItsOutline() {
        float[] outline = {0.1f, 0.1f, 0.3f, 0.1f, 0.3f, 0.2f, 0.1f, 0.2f};
        // Six ints (24 bytes), eight floats for the four corners (32 bytes) and a final int make
        // 60 bytes, within the 64 allocated.
        ByteBuffer b = ByteBuffer.allocate(64).putInt(7).putInt(1).putInt(1550).putInt(1).putInt(4).putInt(4);
        for (float v : outline) {
            b.putFloat(v);
        }
        // flip sets the limit to 60 and the position to 0, so the parser reads only the written
        // bytes from the start.
        b.putInt(0).flip();

        render.updateMatericalSpInfo(new MatericalSpInfo(b).getMatericalList());

        assertEquals(1, render.getCarpetMapList().size());
        assertEquals(4, render.getCarpetMapList().get(0).getId());
        // The corner floats come back unchanged as the logical pose, within 1e-5.
        assertArrayEquals(outline, render.getCarpetMapList().get(0).getLogicPose(), 1e-5f);
    }

    @Test
    public void wallsFromTheRobotComeBackMovedAddedOrDeleted() {
        render.setCleanMode(GlobalRender.CLEAN_MODE_WALL);
        // Corners span x 0.1 to 0.2 and y 0.1 to 0.4: a rectangle 10 cm wide and 30 cm tall.
        float[] wall = {0.1f, 0.4f, 0.1f, 0.1f, 0.2f, 0.1f, 0.2f, 0.4f};
        // One area with id 5 and type 3, given with its eight coordinates.
        render.updateAreaData(true, 1, new Vector<>(Arrays.asList(5)), new Vector<>(Arrays.asList(3)),
                new Vector<>(Arrays.asList(wall)));
        assertEquals(1, render.getAreaNumber(true));
        // Sent layout as checked here: index 0 the id, index 2 the point count, indices 3 to 10
        // the x, y pairs; index 1 is not checked.
        float[] sent = render.getAreaData().get(0);
        assertEquals(5, (int) sent[0]);
        assertEquals(4, (int) sent[2]);
        assertArrayEquals(wall, Arrays.copyOfRange(sent, 3, 11), 1e-5f);
        // Walls just loaded from the robot do not count as a change.
        assertFalse(render.isChangeArea());

        // press inside the wall and drag it 5 cm to the right
        render.setAreaEdit(true);
        float[] from = display(0.15f, 0.25f);
        // (0.15, 0.25) lies inside the rectangle, so the press lands on the wall and makes it the
        // one being edited.
        assertTrue(render.detectPressPoint(from[0], from[1]));
        render.editAreaMap(from, display(0.2f, 0.25f));
        assertTrue(render.isChangeArea());
        // The first corner's x moves by the 5 cm drag: 0.1 + 0.05 = 0.15.
        assertEquals(0.15f, render.getAreaData().get(0)[3], 1e-5f);

        // Adds a second rectangle wall, so the count goes from 1 to 2.
        render.addAreaRect(true, AreaMap.TYPE_RECT);
        assertEquals(2, render.getAreaNumber(true));

        // the pressed wall is deleted; a wall from the robot is still sent, with no points, so
        // the robot drops it
        render.setDeleteAreaMap();
        // Only the pressed wall goes; the added one stays, leaving a count of 1.
        assertEquals(1, render.getAreaNumber(true));
        float[] deleted = render.getAreaData().get(0);
        assertEquals(5, (int) deleted[0]);
        // The point count at index 2 is now 0, while the id is kept so the robot can tell which
        // wall to drop.
        assertEquals(0, (int) deleted[2]);
    }

    @Test
    public void aLineWallFromTheRobotKeepsItsLoadedPlaceAsBackupWhenDragged() {
        render.setCleanMode(GlobalRender.CLEAN_MODE_WALL);
        // a line wall comes as four points, each end twice
        render.updateAreaData(true, 1, new Vector<>(Arrays.asList(5)), new Vector<>(Arrays.asList(2)),
                new Vector<>(Arrays.asList(new float[]{0.1f, 0.25f, 0.1f, 0.25f, 0.4f, 0.25f, 0.4f, 0.25f})));

        render.setAreaEdit(true);
        float[] from = display(0.25f, 0.25f);
        // The press is at the line's middle, x 0.25, which the test expects to hit the line.
        assertTrue(render.detectPressPoint(from[0], from[1]));
        render.editAreaMap(from, display(0.25f, 0.3f));
        // Index 4 is the first point's y: 0.25 plus the 5 cm drag gives 0.3.
        assertEquals(0.3f, render.getAreaData().get(0)[4], 1e-5f);

        float[] start = display(0.1f, 0.25f), end = display(0.4f, 0.25f);
        // The backup holds the two loaded ends in display units, four values, rather than the
        // dragged position.
        assertArrayEquals(new float[]{start[0], start[1], end[0], end[1]}, render.getEditAreaMap().getPoseBak(), 1e-5f);
    }

    @Test
    public void anAreaTextureResetIsDrawnAgainOnceGivenANewPose() throws Exception {
        // Built with only the application context; no GL surface is needed for processPose.
        AreaTexture texture = new AreaTexture(RuntimeEnvironment.getApplication());
        texture.resetMap();
        texture.processPose(new float[]{0f, 1f, 0f, 0f, 1f, 0f, 1f, 1f});
        // The flag is private to BaseMap, the superclass, so it is read by reflection on that
        // class.
        Field reset = BaseMap.class.getDeclaredField("mResetMap");
        reset.setAccessible(true);
        // drawMap draws nothing while the reset flag stands
        assertFalse(reset.getBoolean(texture));
    }
}
