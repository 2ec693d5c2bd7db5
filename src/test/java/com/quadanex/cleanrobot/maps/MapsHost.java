package com.quadanex.cleanrobot.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.home.HomeHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The home's way in, plus screens opened one over another as Android keeps them: the one below
 * pauses while the next is up and gets the next one's result and the front again when it closes
 * (each screen takes the robot's pushes while it is in front).
 */
public abstract class MapsHost extends HomeHost {

    /**
     * The intent each open screen was started with, handed back with its result as the request it
     * answers.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /** Waits for the screen the app starts, starts it with the app's intent and keeps it driveable. */
    protected <T extends Activity> ActivityController<T> opened(Class<T> expected) {
        Intent[] started = new Intent[1];
        await(expected.getSimpleName() + " started", () -> (started[0] = nextIntent()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // The copy is used, not the app's own intent, so the new screen cannot share extras
        // objects with the screen that started it.
        ActivityController<T> screen = Robolectric.buildActivity(expected, parceled(started[0])).setup();
        requests.put(screen.get(), started[0]);
        idle(100);
        return screen;
    }

    /** An intent as Android hands it to another screen: written out and read back, extras copied. */
    private static Intent parceled(Intent intent) {
        // A screen that set no result intent gives null, which is handed on as is.
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewound so the copy is read from the start of what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Returned to Parcel's pool, since the copy no longer needs it.
        parcel.recycle();
        return copy;
    }

    /**
     * A tap on a view of the screen below that opens the next screen over it. The settings let a
     * tap within two seconds of their last one go, so the view is tapped until the screen opens.
     */
    protected <T extends Activity> ActivityController<T> tapped(ActivityController<?> below, int id, Class<T> expected) {
        return tapped(below, () -> below.get().findViewById(id).performClick(), expected);
    }

    protected <T extends Activity> ActivityController<T> tapped(ActivityController<?> below, Runnable tap, Class<T> expected) {
        Intent[] started = new Intent[1];
        await(expected.getSimpleName() + " opened", () -> {
            tap.run();
            // Lets the tap's work run before the next intent is looked for.
            idle(50);
            return (started[0] = nextIntent()) != null;
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        // This is the order Android uses: the screen below pauses, the new one is created and
        // resumed, then the one below stops.
        below.pause();
        ActivityController<T> screen = Robolectric.buildActivity(expected, parceled(started[0])).setup();
        requests.put(screen.get(), started[0]);
        below.stop();
        idle(100);
        return screen;
    }

    /** The next screen, started over this one, which pauses. */
    protected <T extends Activity> ActivityController<T> over(ActivityController<?> below, Class<T> expected) {
        below.pause();
        ActivityController<T> screen = opened(expected);
        below.stop();
        return screen;
    }

    /** The screen on top has finished: the one below gets its result (if it asked) and the front. */
    protected void closed(ActivityController<?> top, ActivityController<?> below, boolean forResult) {
        Activity done = top.get();
        await(done.getClass().getSimpleName() + " closed", done::isFinishing);
        if (forResult) {
            // The result comes before the screen below is restarted and resumed, as Android
            // delivers it.
            shadowOf(below.get()).receiveResult(requests.get(done), shadowOf(done).getResultCode(), parceled(shadowOf(done).getResultIntent()));
        }
        // The top is torn down first, so only the screen below is in front to take the robot's
        // pushes.
        top.pause().stop().destroy();
        below.restart().start().resume();
        idle(100);
    }
}
