/*
 * Checks the settings of a type-21 home whose robot has no finished map. Both the room editor row
 * and the no-go zone row must be refused with the home_no_map toast, and neither may start another
 * screen.
 */
package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.home.HomeHost;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Room editing and no-go zones wait for a finished map (the app's own check). */
@RunWith(RobolectricTestRunner.class)
public class MapEditingTest extends HomeHost {

    @Test
    public void roomEditingAndNoGoZonesAreRefusedWithoutAFinishedMap() throws Exception {
        openHome("21");
        ActivityDeviceThreeSetting settings = openFromHome(R.id.home_setting_image, ActivityDeviceThreeSetting.class);
        idle(1000);
        click(settings, R.id.setting_Area_editor_layout);
        assertEquals(settings.getString(R.string.home_no_map), toast());
        // the settings let a tap within two seconds of the last one go: tapped until it is answered
        ShadowToast.reset();
        await("the no-go zones refused", () -> {
            settings.findViewById(R.id.setting_restricted_area_layout).performClick();
            return settings.getString(R.string.home_no_map).equals(toast());
        });
        // A null next intent means neither refusal started an editor screen.
        assertEquals(null, nextIntent());
    }
}
