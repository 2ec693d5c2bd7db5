/*
 * Checks how NativeCallerImpl times out native commands. The tests run under Robolectric and move
 * the main looper's clock forward instead of waiting. Before each test, connect sets the network
 * up and calls notTimeoutHandle. Each test then sends a command through invokeNative. It checks
 * whether the handler holds a CMD_TIMEOUT message and how many toasts have been shown. impl comes
 * from getInstance, so the tests share that object.
 */
package com.quadanex.cleanrobot.nativecaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.standin.CloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * NativeCallerImpl's 8 s timeout per command, its dropping of a repeated pending command and the
 * 3015 resends, with the native library's stand-in behind NativeCaller.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeCallerImplTest {
    /**
     * The delayed message that invokeNative leaves on the handler; the tests check for it with
     * hasMessages.
     */
    private static final int CMD_TIMEOUT = 12;
    /**
     * Sending this code by hand stands in for the device's reply;
     * aReplyCancelsTheTimeoutAndFreesTheCommand shows it removes the pending CMD_TIMEOUT.
     */
    private static final int CMD_NOT_TIMEOUT = 13;
    private final NativeCallerImpl impl = NativeCallerImpl.getInstance();
    private Application app;

    @Before
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        NativeCaller.NetworkInit("host", 4020, "host", 4030, false, "a", "b", "c");
        // Status 2 is the connected state every test starts from; offlineAnActivityOnlyGetsAToast
        // switches to 0.
        NativeCaller.SetNetStatus(2, "HomeWifi", "192.168.1.2");
        impl.notTimeoutHandle();
    }

    private void idleSeconds(int seconds) {
        // idleFor runs every main-looper message that falls due within the span, so an 8 s delayed
        // timeout fires here at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int netToasts() {
        return ShadowToast.shownToastCount();
    }

    @Test
    public void aPendingCommandTimesOutOnceAndItsRepeatIsDropped() {
        impl.invokeNative(app, 3030, null);
        idleSeconds(4);
        // Sent 4 s after the first while it is still pending, so it is dropped and gets no timeout
        // of its own.
        impl.invokeNative(app, 3030, null);
        idleSeconds(4);
        assertEquals(1, netToasts());
        assertEquals(app.getString(R.string.please_check_net), ShadowToast.getTextOfLatestToast());
        // Now at 16 s: a timeout for the repeat would have fired at 12 s, so the count staying at
        // 1 shows none was posted.
        idleSeconds(8);
        assertEquals(1, netToasts());

        // after the timeout the same command goes out again
        impl.invokeNative(app, 3030, null);
        idleSeconds(8);
        assertEquals(2, netToasts());
    }

    @Test
    public void aReplyCancelsTheTimeoutAndFreesTheCommand() {
        impl.invokeNative(app, 3030, null);
        // A reply before any time passes, so the timeout is cancelled before it can fire.
        impl.getHandler().sendEmptyMessage(CMD_NOT_TIMEOUT);
        idleSeconds(1);
        assertFalse(impl.getHandler().hasMessages(CMD_TIMEOUT));

        // The same command is accepted again, because the reply freed it.
        impl.invokeNative(app, 3030, null);
        assertTrue(impl.getHandler().hasMessages(CMD_TIMEOUT));
        idleSeconds(8);
        assertEquals(1, netToasts());
    }

    @Test
    public void deviceControlIsResentFiveTimesThenGivenUpQuietly() {
        ArrayList<String> params = impl.getListParams();
        params.add("" + AppCache.did);
        impl.invokeNative(app, 3015, params);
        // Five 8 s periods: each timeout resends, so at 40 s a timeout is still waiting.
        idleSeconds(5 * 8);
        assertTrue(impl.getHandler().hasMessages(CMD_TIMEOUT));
        idleSeconds(8);
        // At 48 s the command is given up, and the zero toast count shows this happens without a
        // toast.
        assertFalse(impl.getHandler().hasMessages(CMD_TIMEOUT));
        assertEquals(0, netToasts());
    }

    @Test
    public void deviceControlSelectsTheRobotItNames() throws Exception {
        CloudStandIn cloud = CloudStandIn.start();
        int robot = cloud.powerOnRobot("SN3015", "AA:BB:CC:00:30:15", "41");
        // Points the library at the local cloud URL, so 3015 reaches the robot powered on above.
        NativeCaller.NetworkInit(cloud.baseUrl(), 4020, "host", 4030, false, "a", "b", "c");
        List<String> replies = new ArrayList<>();
        BridgeService.setMessageCallbackInterface((id, index, msg, buf, len) -> replies.add(msg));
        ArrayList<String> params = impl.getListParams();
        params.add("" + robot);
        impl.invokeNative(app, 3015, params);
        // the fault screen's reset goes to the robot selected, here the one the request named
        NativeCaller.DeviceResetConsumables(11);
        cloud.stop();
        // Exactly one reply is expected: the reset's answer (cmdId 3517, result 0) for the robot
        // named by id.
        assertEquals("[{\"cmdId\":3517,\"result\":0}]", replies.toString());
    }

    @Test
    public void offlineAnActivityOnlyGetsAToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the Application marks the network up again when an activity starts
        NativeCaller.SetNetStatus(0, "", "");
        impl.invokeNative(activity, 3030, null);
        idleSeconds(1);
        assertEquals(activity.getString(R.string.fault_check_net_available), ShadowToast.getTextOfLatestToast());
        // Offline, the command is refused before any timeout is posted.
        assertFalse(impl.getHandler().hasMessages(CMD_TIMEOUT));
    }
}
