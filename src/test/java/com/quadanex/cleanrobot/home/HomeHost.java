/*
 * Base class for the home tests, bringing a test to a bound robot's home screen the way a user
 * reaches it. First comes robotBound, which creates the account and robot; then enterHome, which
 * goes through the app's start and the device list to the home. openHome runs both in that order
 * and then waits for the first status and the map. The activity controller is kept so that screens
 * opened from the home can push it to the back and bring it forward again. Errors from Rx chains
 * and from the map's GL thread are collected and fail the test once it ends.
 */
package com.quadanex.cleanrobot.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.map.VisualizationView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The way into a robot's home screen as a user takes it: an account holding its token, a robot
 * bound to it on the stand-in, the app's start (splash, device list), "enter" on the robot's card.
 * The robot's own clock is off: a test moves it with cloud.advance. The app's own Application runs
 * (RobotApplication, which the manifest is to name once it builds with the rest).
 */
@Config(application = RobotApplication.class)
public abstract class HomeHost extends AppHost {

    /**
     * Static, so it keeps counting across the tests of a run and every account, serial and MAC
     * stays distinct; users 1 gives SN1 and a MAC ending in 11.
     */
    private static int users;
    protected int robotId;
    protected ActivityHomeThreeHVNew3D home;
    /**
     * The home's lifecycle controller, driven by openedFromHome and backToHome as another screen
     * covers or uncovers it.
     */
    private ActivityController<ActivityHomeThreeHVNew3D> homeScreen;

    /**
     * Filled from the Rx error handler and from the GL thread in surfaceCreated; checked after
     * each test.
     */
    private final List<Throwable> appErrors = new ArrayList<>();

    /** Any error the app's Rx chains raise fails the test. */
    @Before
    public void appErrorsFailTheTest() {
        RxJavaPlugins.setErrorHandler(appErrors::add);
    }

    @After
    public void noAppErrors() {
        // The handler is reset before throwing so the next test starts clean. Only the first
        // collected error is given as the cause.
        RxJavaPlugins.reset();
        if (!appErrors.isEmpty()) {
            throw new AssertionError("the app failed", appErrors.get(0));
        }
    }

    /** A new account holding its token, with a new robot of this model bound to it on the stand-in. */
    protected void robotBound(String modeType) throws Exception {
        cloud.setAutoStep(false);
        String user = "home" + (++users) + "@example.com";
        // The agreement is accepted before signing in, so the signed-in account holds its token
        // when the app starts.
        agreementAccepted();
        signedIn(user, "secret12");
        robotId = cloud.powerOnRobot("SN" + users, "AA:BB:CC:00:00:" + (10 + users), modeType);
        cloud.bindRobot(user, "SN" + users);
    }

    /** The app's start, the device list, "enter" on the robot's card: the robot's home screen. */
    protected ActivityHomeThreeHVNew3D enterHome() throws Exception {
        launch();
        ActHomeDevices devices = next(ActHomeDevices.class);
        View enter = devices.findViewById(R.id.btn_home_devices);
        await("the robot's card", () -> enter.getVisibility() == View.VISIBLE);
        enter.performClick();
        // A one-element array lets the waiting lambda hand the intent it found back out of itself.
        Intent[] started = new Intent[1];
        await("the home screen started", () -> (started[0] = nextIntent()) != null);
        assertEquals(ActivityHomeThreeHVNew3D.class.getName(), started[0].getComponent().getClassName());
        // The home is built by hand from the intent the card's tap started, because Robolectric
        // only records that start; setup takes it through create, start and resume.
        homeScreen = Robolectric.buildActivity(ActivityHomeThreeHVNew3D.class, started[0]).setup();
        home = homeScreen.get();
        // The surface comes before any idling, so the presenter's map layers are initialised
        // before the home handles robot reports.
        surfaceCreated();
        idle(100);
        // the splash's further starts of the device list, which lies under this screen
        while (nextIntent() != null) {
            idle(10);
        }
        return home;
    }

    /**
     * The GL thread's part once the map view's surface exists, as GLSurfaceView's GLThread does it,
     * after the layers the presenter gave the view (VisualizationView.onCreate): the renderer's
     * onSurfaceCreated (no GL10 or EGLConfig, as it reads neither), then onSurfaceChanged. No
     * drawing follows. No GL call needs a stand-in: Robolectric's ShadowGLES20 answers the shader
     * and program calls the layers' shapes make (ids, compiled, linked), and the other GLES20
     * natives do nothing under Robolectric.
     */
    private void surfaceCreated() throws Exception {
        VisualizationView view = home.findViewById(R.id.home_map_3d);
        GLSurfaceView.Renderer renderer = field(view, "renderer");
        CountDownLatch created = new CountDownLatch(1);
        // Runs on the map view's GL thread; any error is collected instead of thrown, and the
        // latch is released either way so the wait below cannot hang.
        view.queueEvent(() -> {
            try {
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, 720, 600);
            } catch (Throwable e) {
                appErrors.add(e);
            }
            created.countDown();
        });
        // Fails the test if the GL thread has not run the event within 15 seconds.
        assertTrue("the map's surface created", created.await(15, TimeUnit.SECONDS));
    }

    /** A tap on the home screen that opens another screen: the home goes to the back, as on Android. */
    protected <T extends Activity> T openFromHome(int viewId, Class<T> screen) {
        click(viewId);
        return openedFromHome(screen);
    }

    /** The home's "more" panel (modes, schedules, records): its item at this position tapped. */
    protected void moreItem(int position) {
        click(R.id.home_more_layout);
        AdapterView<?> grid = dialogView(R.id.dialog_clean_mode_grid_view);
        // A null view is passed because the grid's item listener needs only the position.
        grid.performItemClick(null, position, position);
        idle(100);
    }

    /** A screen the home opened by itself: the home goes to the back, as on Android. */
    protected <T extends Activity> T openedFromHome(Class<T> screen) {
        // Pausing the home before the new screen is taken and stopping it afterwards follows
        // Android's order when one screen covers another.
        homeScreen.pause();
        T opened = next(screen);
        homeScreen.stop();
        return opened;
    }

    /** Back from a screen opened from the home: the home comes to the front again. */
    protected void backToHome(Activity screen) {
        screen.onBackPressed();
        // The home's restart, start and resume run its resume-time requests again, such as the
        // get_status that tests wait for after coming back.
        homeScreen.restart().start().resume();
        idle(100);
    }

    /**
     * From the app's start to the home screen of a freshly bound robot of this model, locked and
     * reporting, its map shown (the robot's positions are placed on it).
     */
    protected ActivityHomeThreeHVNew3D openHome(String modeType) throws Exception {
        robotBound(modeType);
        enterHome();
        // Starting from control 0, so any get_status since the robot powered on counts.
        awaitControl("get_status");
        awaitText("the first status", R.id.home_battery_text);
        VisualizationView map = home.findViewById(R.id.home_map_3d);
        // The map info being set shows the robot's map has reached the 3D view, which the robot's
        // positions are placed on.
        await("the robot's map", () -> map.getMapInfo() != null);
        return home;
    }

    /** Waits until the robot has received this control since the count given. */
    protected JsonObject awaitControl(String control, int after) {
        JsonObject[] found = new JsonObject[1];
        await("the robot to receive " + control, () -> {
            List<JsonObject> all = cloud.controlsReceived(robotId);
            // Scans from the given index onward and keeps the first match; if none ever arrives,
            // the wait fails with the control's name in its message.
            for (int i = after; i < all.size(); i++) {
                if (control.equals(all.get(i).get("control").getAsString())) {
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected JsonObject awaitControl(String control) {
        return awaitControl(control, 0);
    }

    protected int sent() {
        // The number of controls so far, taken before a tap so that awaitControl looks only at
        // what comes after it.
        return cloud.controlsReceived(robotId).size();
    }

    protected int status(String field) {
        return cloud.robotState(robotId).getAsJsonObject("status").get(field).getAsInt();
    }

    /** A tap on a view the screen shows and lets the user tap. */
    protected void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        String name = activity.getResources().getResourceEntryName(id);
        // A hidden or disabled view fails the test here, since performClick alone would run its
        // listener anyway.
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " takes no taps", v.isClickable());
        v.performClick();
        // 100 ms on the looper lets the tap's posted work run before the next step.
        idle(100);
    }

    protected void click(int id) {
        click(home, id);
    }

    /** The latest dialog showing a button with this id: that button tapped. */
    protected void dialogButton(int id) {
        dialogView(id).performClick();
        idle(100);
    }

    /** The home's first-clean prompt (map now, clean now, cancel): its line-th option tapped. */
    protected void firstCleanChoice(int line) {
        Dialog dialog = dialogWith(R.id.dialog_lines_three_layout);
        List<View> options = new ArrayList<>();
        // Collects the clickable views in tree order; option line is then found at index line - 1,
        // so 1 is the first.
        tappable(dialog.getWindow().getDecorView(), options);
        options.get(line - 1).performClick();
        idle(100);
    }

    private static void tappable(View v, List<View> out) {
        // A view with a listener is taken whole and its children are not searched, so nested
        // clickables are not counted twice.
        if (v.hasOnClickListeners()) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tappable(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A run from the dock by the first-clean prompt's line-th option (1 map now, 2 clean now). */
    protected void runStarted(int line) {
        click(R.id.home_clean_layout);
        firstCleanChoice(line);
        // The run counts as started when the robot reports workMode 1, not when the screen
        // changes.
        await("the run", () -> status("workMode") == 1);
    }

    /** A whole run from the dock by the first-clean prompt's line-th option, sent back to the dock and reaching it. */
    protected void wholeRunBackToTheDock(int line) {
        runStarted(line);
        sentBackToTheDock();
    }

    /** A mapping run from the dock, the robot back on its dock, and the new map saved as the app asks. */
    protected void mappedAndSaved() {
        int maps = savedMaps();
        wholeRunBackToTheDock(1);
        // Waits for one saved map more than before the run.
        await("the new map saved", () -> savedMaps() == maps + 1);
        await("the robot on its dock", () -> status("chargeStatus") == 1);
        dockShown();
        // The home's static area-clean flag is 1 once it knows the saved map; the wait for it
        // follows the dock check.
        await("the saved map known to the home", () -> ActivityHomeThreeHVNew3D.mAreaCleanFlag == 1);
        idle(1000);
    }

    /** Waits for the home to show the robot on its dock (no recharge button then): its status has reached the app. */
    protected void dockShown() {
        await("the robot shown on its dock", () -> !home.findViewById(R.id.home_charge_layout).isClickable());
    }

    /** The run under way shown on the home, then the robot sent back to its dock and reaching it. */
    protected void sentBackToTheDock() {
        // Two steps of running make the recharge button clickable, since a robot on its dock has
        // none.
        cloud.advance(robotId, 2);
        await("the run shown", () -> home.findViewById(R.id.home_charge_layout).isClickable());
        click(R.id.home_charge_layout);
        confirm();
        // workMode 5 is the robot heading home; one more step brings it onto the dock.
        await("the robot returning", () -> status("workMode") == 5);
        cloud.advance(robotId, 1);
    }

    protected int savedMaps() {
        return cloud.robotState(robotId).getAsJsonArray("savedMaps").size();
    }

    protected void confirm() {
        dialogButton(R.id.dialog_positive_button);
    }

    protected String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    protected void awaitText(String what, int id) {
        await(what, () -> !text(id).trim().isEmpty());
    }

    /** Whether the screen's loading hint (BaseActivity's) is up. */
    protected static boolean loadingShown(Activity screen) {
        try {
            // Read by reflection through the class chain, so the hint is found in the BaseActivity
            // the comment names.
            Dialog loading = field(screen, "mLoadingDialog");
            return loading != null && loading.isShowing();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A field of the home screen's own, read while waiting. */
    protected <T> T privateField(String name) {
        try {
            return field(home, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A field the screen keeps to itself (the model handed to the GL view, the presenter's layers). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // Walks from the object's own class up through its superclasses and returns the first
        // field of that name it finds; NoSuchFieldException is thrown only when no class in the
        // chain declares it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
