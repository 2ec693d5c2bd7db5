package com.quadanex.networkmqtt.caller;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The MQTT topics the app subscribes to for a robot. */
public class MasterCallerTest {

    @Test
    public void topicsArePrefixedWithTheProductName() {
        MasterCaller caller = new MasterCaller();
        assertArrayEquals(new String[]{"200GD/response/transmit/7/12/#", "200GD/event/status/7/#", "200GD/event/map/7/#"},
                caller.getMqttTopics(7, ProductType.fromDeviceType(16), 12));
        // Without a product type all three topics are empty strings rather than an exception.
        assertArrayEquals(new String[]{"", "", ""}, caller.getMqttTopics(7, null, 12));
    }
}
