package com.quadanex.cleanrobot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.quadanex.standin.CloudStandIn;

/**
 * The start command (README): runs the app under Robolectric, its host here, as Android would:
 * the manifest's Application, then the launcher activity, then each activity the app itself
 * starts, with the server stand-in on loopback and the app's region setting
 * (SharedPreferences "appConfigue"/"serverUrlJava") pointed at it. It prints each screen it
 * reaches and saves a PNG of each under target/start/. The host's part only: it accepts the
 * agreement dialog of the first start, as a user would, and taps nothing else.
 * Not part of the test run (surefire's default includes do not match its name):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final int MAX_SCREENS = 10;
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIn cloud = CloudStandIn.start();
        String server = cloud.baseUrl();
        app.getSharedPreferences("appConfigue", 0).edit().putString("serverUrlJava", server).commit();
        com.quadanex.robotsdk.utils.Constants.HTTP_URL_LOG_REPORT = server;
        com.quadanex.robotsdk.utils.Constants.HTTP_URL_UPGRADE = server;
        System.out.println("server stand-in: " + server);

        AndroidHost.keepTopActivity(app);
        AndroidHost.bindServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // MAX_SCREENS stops the loop when activities keep starting one another. A null intent ends
        // it earlier.
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() creates, starts and resumes the activity. No controller is kept, so earlier
            // screens are not resumed again.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            System.out.println("screen: " + type.getName());
            save(activity.getWindow().getDecorView(), type.getSimpleName());
            // Only the latest dialog is checked.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), type.getSimpleName() + "-dialog");
                View accept = dialog.findViewById(R.id.dialog_positive_button);
                // Only a dialog that has a positive button is accepted. Any other dialog is saved
                // and left open.
                if (accept != null) {
                    System.out.println("agreement accepted");
                    accept.performClick();
                    settle();
                }
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        cloud.stop();
    }

    /** Lets the main looper run, with time for the stand-in's replies on OkHttp's threads. */
    private void settle() throws InterruptedException {
        // 20 rounds advance the looper by 2 s in total and let about 1 s of real time pass for the
        // replies.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void save(View view, String name) throws Exception {
        // A view with no size is skipped: Bitmap.createBitmap rejects a width or height of zero.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The counter prefix keeps the files in the order the screens were reached.
        File out = new File("target/start/" + (++shot) + "-" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("  saved " + out);
    }
}
