package com.quadanex.cleanrobot.nativecaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The native library (its stand-in, stubs/jni) reached through NativeCaller and BridgeService.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeCallerTest {

    @Test
    public void bridgeServiceStartsTheNetworkAndStatusFollowsTheNetwork() {
        BridgeService.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(NativeCaller.NetConnctStatus());
        assertFalse(NativeCaller.NetOnlinetStatus());

        NativeCaller.SetUserInfo(7, "token");
        assertTrue(NativeCaller.NetOnlinetStatus());
        // RobotApplication reports a lost network this way
        NativeCaller.SetNetStatus(0, "", "");
        assertFalse(NativeCaller.NetConnctStatus());
        assertFalse(NativeCaller.NetOnlinetStatus());
    }

    @Test
    public void apModeConnectAnswersThroughApModeCallbackWithTheRobotsIds() {
        List<String> answers = new ArrayList<>();
        BridgeService.setApConfigCallbackInterface((id, msg) -> answers.add(msg));

        NativeCaller.ApModeConnect("HomeWifi", "secret", 7, "", "host");
        NativeCaller.ApModeConnect("HomeWifi", "secret", 7, "", "host");
        NativeCaller.ApModeConnect("OtherWifi", "secret", 7, "", "host");
        NativeCaller.ApModeConnect("", "secret", 7, "", "host");

        assertEquals(3, answers.size());
        JsonObject first = JsonParser.parseString(answers.get(0)).getAsJsonObject();
        assertTrue(first.get("devsn").getAsString().startsWith("SN"));
        assertTrue(first.get("mac").getAsString().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals(answers.get(0), answers.get(1));
        assertNotEquals(first.get("devsn"), JsonParser.parseString(answers.get(2)).getAsJsonObject().get("devsn"));
    }
}
