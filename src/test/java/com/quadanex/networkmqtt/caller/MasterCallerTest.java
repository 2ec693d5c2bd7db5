/*
 * Checks two MasterCaller behaviours: the three MQTT topic filters it builds for a user and a
 * robot, and that an avatar upload whose HTTP host refuses the connection ends in a failed
 * onResponse. The upload test swaps the static Constants.MQTT_HTTP_SERVER_URL and puts it back in
 * a finally block, because later tests read the same field.
 */
package com.quadanex.networkmqtt.caller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.utils.Constants;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MQTT topics the app subscribes to for a robot; the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class MasterCallerTest {

    @Test
    public void topicsArePrefixedWithTheProductName() {
        MasterCaller caller = new MasterCaller();
        assertArrayEquals(new String[]{"200GD/response/transmit/7/12/#", "200GD/event/status/7/#", "200GD/event/map/7/#"},
                caller.getMqttTopics(7, ProductType.fromDeviceType(16), 12));
        // The first argument appears in all three filters and the third only in the
        // transmit-response one; with no product type each topic becomes an empty string rather
        // than null.
        assertArrayEquals(new String[]{"", "", ""}, caller.getMqttTopics(7, null, 12));
    }

    @Test
    public void anAvatarUploadThatCannotReachTheServerIsReportedAsFailed() throws Exception {
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        MasterCaller caller = new MasterCaller();
        caller.setOnConnListener(new OnConnListener() {
            public void onResponse(int requestID, int result, String errString) {
                replies.add(requestID + " " + result);
            }

            public void onPushMessage(String service, String data) {
            }
        });
        String server = Constants.MQTT_HTTP_SERVER_URL;
        Constants.MQTT_HTTP_SERVER_URL = "http://127.0.0.1:1"; // nothing listens on port 1
        try {
            caller.SetUserIcon(File.createTempFile("avatar", ".jpg"), "a.jpg", 7, "token-7");
            // Expects request id 110 with result -1; poll returns null after ten seconds if no
            // reply comes, so the assert fails instead of hanging.
            assertEquals("110 -1", replies.poll(10, TimeUnit.SECONDS));
        } finally {
            Constants.MQTT_HTTP_SERVER_URL = server;
        }
    }
}
