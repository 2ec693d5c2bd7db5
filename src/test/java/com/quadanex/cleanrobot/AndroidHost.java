package com.quadanex.cleanrobot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric leaves out: binding the declared services that the app binds
 * to, and ActivityManager's task list, whose top activity is the one being created or resumed
 * (RobotDialog shows a non-cancelable dialog only on top).
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    /** Android binds a declared service for bindService; the paho client's MqttService is one. */
    public static void bindServices(Application app) {
        MqttService service = Robolectric.setupService(MqttService.class);
        // Once the binder is registered, the app's bindService call for MqttService connects to
        // this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
    }

    public static void keepTopActivity(Application app) {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // Also called before onCreate, so that during onCreate the task list already names
                // the activity being created.
                onActivityResumed(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                // A single task whose top is replaced on each call, so the task list holds only
                // the most recent activity.
                shadowOf(activityManager).setTasks(Collections.singletonList(task));
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
