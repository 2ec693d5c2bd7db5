package com.quadanex.cleanrobot;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.quadanex.robot.proto.MapData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Proves the pipeline: aapt's resource table, the generated map schema and Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void appResourcesAndMapSchemaAreBuilt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Clean Robot", context.getString(R.string.app_name));
        byte[] bytes = MapData.RobotMap.newBuilder()
                .setMapHead(MapData.MapHeadInfo.newBuilder().setSizeX(4).setSizeY(3)).build().toByteArray();
        assertEquals(4, MapData.RobotMap.parseFrom(bytes).getMapHead().getSizeX());
    }
}
