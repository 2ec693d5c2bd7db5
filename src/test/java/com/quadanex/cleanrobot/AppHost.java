package com.quadanex.cleanrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.quadanex.standin.CloudStandIn;

/**
 * The host's part for tests that run the app from its start: a server stand-in per test class
 * (surefire forks a JVM per class), the region setting pointed at it, AndroidHost's part (task
 * list, bound services), activities started as Android would start them, and the main looper
 * run with time while the app's network answers on real threads.
 */
public abstract class AppHost {

    protected static CloudStandIn cloud;
    protected Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void pointAppAtCloud() {
        app = RuntimeEnvironment.getApplication();
        AndroidHost.keepTopActivity(app);
        try {
            AndroidHost.bindServices(app);
        } catch (NullPointerException e) {
            // the previous test's paho client got its binding while the service was not declared
            AndroidHost.bindServices(app);
        }
        // commit() writes synchronously, so the value is stored before the app reads it.
        prefs("appConfigue").edit().putString("serverUrlJava", cloud.baseUrl()).commit();
        // the log and app-update server addresses are constants in the code: point them at the stand-in too
        com.quadanex.robotsdk.utils.Constants.HTTP_URL_LOG_REPORT = cloud.baseUrl();
        com.quadanex.robotsdk.utils.Constants.HTTP_URL_UPGRADE = cloud.baseUrl();
    }

    protected SharedPreferences prefs(String file) {
        return app.getSharedPreferences(file, 0);
    }

    /** The agreement of the first start was accepted before (the splash then goes straight on). */
    protected void agreementAccepted() {
        prefs("first_start_app").edit().putBoolean("first_start_app", false).commit();
    }

    /** An account on the stand-in whose token the app holds, as after a log-in. Returns the token. */
    protected String signedIn(String username, String password) {
        cloud.register(username, password);
        String token = cloud.login(username, password);
        prefs("user_info").edit().putString("token", token)
                .putInt("userId", cloud.userId(username)).putString("acount", username).commit();
        return token;
    }

    /** Creates, starts and resumes an activity, then lets the main looper run briefly. */
    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The controller is kept so that backTo can pause and resume this activity later.
        controllers.put(controller.get(), controller);
        idle(100);
        return controller.get();
    }

    private final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

    /** The screen on top closed: Android brings the given one (started here) back to the front. */
    protected void backTo(Activity below) {
        // Resuming fires onActivityResumed, which makes this activity the top of the task list
        // again.
        controllers.get(below).pause().resume();
        idle(100);
    }

    /** The launcher activity, as Android starts the app (the Application is already created). */
    protected Activity launch() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        // asSubclass throws ClassCastException when the launcher class is not an Activity.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Waits for the app to start the next activity, checks its class and starts it as Android would,
     * with the app's own intent. Fails after 15 s.
     */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent[] started = new Intent[1];
        await("an activity started after " + expected.getSimpleName() + " was expected",
                () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return start(expected, started[0]);
    }

    /** The next started activity's intent, without starting it, or null when none is pending. */
    protected Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Types into a text field of the screen, as the user would. */
    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /** Runs the main looper for the given time of the app's clock. */
    /** A plan setting screen's time row tapped, the time set on its dialog's picker and confirmed. */
    protected void planTimeChosen(Activity setting, int hour, int minute) {
        click(setting, R.id.plan_setting_clean_time_layout);
        Dialog dialog = dialogWith(R.id.set_time_picker);
        TimePicker picker = dialog.findViewById(R.id.set_time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.dialog_ok_button).performClick();
    }

    /**
     * The latest dialog that is showing and holds this view, or null: the one a step opened, even
     * when a screen's loading hint (BaseActivity's) showed after it.
     */
    public static Dialog shownDialog(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog backwards, so a loading hint shown later does not hide
        // the dialog the step opened.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** That view, in the latest dialog that shows it. */
    public static <T extends View> T dialogView(int viewId) {
        return dialogWith(viewId).findViewById(viewId);
    }

    /** As shownDialog, failing when no dialog that holds the view shows. */
    public static Dialog dialogWith(int viewId) {
        Dialog dialog = shownDialog(viewId);
        assertNotNull("no dialog holding " + RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(viewId) + " is shown", dialog);
        return dialog;
    }

    /** Taps the one view that shows the word, as the user finds the button. */
    protected void tap(Activity screen, int word) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, app.getString(word), View.FIND_VIEWS_WITH_TEXT);
        // Fails on none or on several, so a tap never hits an ambiguous view.
        assertEquals("one view shows " + app.getString(word), 1, found.size());
        found.get(0).performClick();
        idle(50);
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper and lets real time pass (the stand-in answers on other threads) until the
     * condition holds; fails after 15 s of real time.
     */
    protected void await(String what, BooleanSupplier condition) {
        // The 15 s limit is measured by the wall clock, not by the looper's clock.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for: " + what);
            }
        }
        // Runs the looper once more so that work posted by the change that met the condition is
        // handled.
        idle(50);
    }
}
