package com.quadanex.map.layer;

import static org.junit.Assert.assertEquals;

import com.quadanex.map.VisualizationView;
import com.quadanex.map.bean.AreaInfo;
import com.quadanex.map.bean.MapInfo;
import com.quadanex.map.bean.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Wall3DLayerTest {

    /** A grid 5 wide and 3 high, its rows one after another: one cube per wall cell, on that cell. */
    @Test
    public void oneCubePerWallCellOfANonSquareGrid() throws Exception {
        VisualizationView view = new VisualizationView(RuntimeEnvironment.getApplication());
        view.setMapInfo(new MapInfo(5, 3, 0.05f));
        Wall3DLayer layer = new Wall3DLayer();
        layer.onSurfaceCreated(view);
        byte[] grid = new byte[15];
        for (int cell : new int[]{1, 9, 10, 13}) {
            grid[cell] = -1;
        }
        layer.update(grid);

        Field f = Wall3DLayer.class.getDeclaredField("cubeList");
        f.setAccessible(true);
        List<Float> cubes = (List<Float>) f.get(layer);
        // 216 floats a cube; the middle of its first and third corners, from -1..1 back to the cell
        StringBuilder cells = new StringBuilder();
        for (int c = 0; c < cubes.size(); c += 216) {
            float x = (cubes.get(c) + cubes.get(c + 12)) / 2, y = (cubes.get(c + 1) + cubes.get(c + 13)) / 2;
            cells.append(Math.round((x + 1) / 2 * 5)).append(',').append(Math.round((y + 1) / 2 * 3)).append(' ');
        }
        // the layer goes from the last row to the first: cells 10, 13, 9, 1 as column,row
        assertEquals("0,2 3,2 4,1 1,0 ", cells.toString());
    }

    /** On a map 5 wide and 3 high, an area's y is taken against the height, as the walls' are. */
    @Test
    public void anAreaOnANonSquareMapIsPlacedByTheMapHeight() {
        VisualizationView view = new VisualizationView(RuntimeEnvironment.getApplication());
        view.setMapInfo(new MapInfo(5, 3, 0.05f));
        FunctionAreaLayer layer = new FunctionAreaLayer();
        layer.onSurfaceCreated(view);
        Point corner = new Point(0.05f, 0.03f);
        layer.update(Collections.singletonList(new AreaInfo(1, 1, 1,
                Arrays.asList(corner, new Point(0.05f, 0f), new Point(0.1f, 0f), new Point(0.1f, 0.03f)))));
        layer.draw(view);
        // x against half the map's 0.25 m width, y against half its 0.15 m height; the shape adds 0.00125
        assertEquals(0.05f / 0.125f + 0.00125f, corner.getX(), 1e-5f);
        assertEquals(0.03f / 0.075f + 0.00125f, corner.getY(), 1e-5f);
    }
}
