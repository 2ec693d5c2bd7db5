/*
 * Installs the app's crash handler over a recording default handler and subscribes to the default
 * EventBus for LogMessage posts, then hands the current default handler a throwable directly. A
 * crash must become one "run_log_message" post that carries the exception and its cause. In both
 * tests the recorder must still be called exactly once, which shows the crash is passed on to the
 * handler that was in place before.
 */
package com.quadanex.cleanrobot.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final List<LogMessage> posted = new ArrayList<>();
    private final List<Throwable> passedOn = new ArrayList<>();
    private Thread.UncaughtExceptionHandler original;

    @Subscribe
    public void onLogMessage(LogMessage message) {
        posted.add(message);
    }

    @Before
    public void install() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Set before initCrashHandler, so this recorder is the handler the crash handler takes
        // over from and forwards to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        CrashHandler.getInstance().initCrashHandler(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void uninstall() {
        EventBus.getDefault().unregister(this);
        // Restored after unregistering, so later tests get neither this subscriber nor the crash
        // handler as the default.
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void aCrashIsReportedWithItsTraceAndCausesAsARunLogMessage() {
        // The default handler is now the crash handler, so this calls it the way an uncaught
        // exception on this thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("outer", new IllegalArgumentException("inner")));

        assertEquals(1, posted.size());
        assertEquals("run_log_message", posted.get(0).getTag());
        String report = posted.get(0).getMessage();
        assertTrue(report, report.contains("IllegalStateException: outer"));
        assertTrue(report, report.contains("IllegalArgumentException: inner"));
        assertEquals(1, passedOn.size());
    }

    @Test
    public void withoutAThrowableThePreviousHandlerTakesOver() {
        // A null throwable posts nothing and goes straight to the previous handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), null);

        assertTrue(posted.isEmpty());
        assertEquals(1, passedOn.size());
    }
}
