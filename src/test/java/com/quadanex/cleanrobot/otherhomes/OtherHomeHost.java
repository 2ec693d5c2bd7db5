package com.quadanex.cleanrobot.otherhomes;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.AndroidHost;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A robot of a model the device list filters out (its homes are reached by device type in
 * ActHomeDevices.goDevicesConsole), bound on the stand-in, and its home started with the list's extras.
 */
abstract class OtherHomeHost extends AppHost {

    protected int robotId;
    /**
     * Static, so every sign-in gets a fresh user, serial and MAC across all tests in one run.
     */
    private static int robots;

    /** Signs in, binds a robot of the model type and opens the app until its device list is up (WebSocket logged in). */
    protected DeviceInfo boundRobot(String modeType) throws Exception {
        String user = "home" + (++robots) + "@example.com";
        String token = signedIn(user, "secret1");
        // The MAC ends in 10 plus the count: the first robot is AA:BB:CC:00:00:11.
        robotId = cloud.powerOnRobot("SN" + robots, "AA:BB:CC:00:00:" + (10 + robots), modeType);
        cloud.bindRobot(user, "SN" + robots);
        agreementAccepted();
        AndroidHost.keepTopActivity(app);
        AndroidHost.bindServices(app);
        launch();
        next(ActHomeDevices.class);
        // The homes rely on pushes, so the WebSocket login must finish first.
        await("logged in", () -> cloud.connectedUsers().contains(user));
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(cloud.baseUrl() + "/sweeper-robot-center/app/get_user_bind").header("authorization", token).build()).execute()) {
            // The new user has only the robot just bound, so it is the first result.
            DeviceInfo d = new Gson().fromJson(r.body().string(), DeviceInfoList.class).getResult().get(0);
            // as ActHomeDevices.getDeviceList, then setCurrentDeviceJava before goDevicesConsole
            d.parseVersion();
            d.parseDeviceStatus();
            AppCache.deviceInfo = d;
            AppCache.did = d.getRobotId();
            AppCache.deviceType = d.getDeviceType();
            AppCache.devsn = d.getSn();
            AppCache.ctrlVersion = d.getVersionsInfo().get(0).getCtrlVersion();
            return d;
        }
    }

    protected <T extends Activity> T home(Class<T> type, DeviceInfo d) {
        Intent intent = new Intent(app, type);
        intent.putExtra("deviceInfo", d);
        // The same extras the device list passes when it opens a home.
        intent.putExtra("FirstStartDevice", true);
        return start(type, intent);
    }

    protected com.google.gson.JsonObject lastControl() {
        java.util.List<com.google.gson.JsonObject> all = cloud.controlsReceived(robotId);
        // The last control of any name; this throws if the robot has received none.
        return all.get(all.size() - 1);
    }

    /** The last control of that name the robot received, or null. */
    protected com.google.gson.JsonObject lastControl(String name) {
        com.google.gson.JsonObject last = null;
        // Every control is scanned, so the latest match wins.
        for (com.google.gson.JsonObject c : cloud.controlsReceived(robotId)) if (name.equals(c.get("control").getAsString())) last = c;
        return last;
    }

    /** Taps OK on the latest dialog that shows one. */
    protected void ok() {
        dialogView(R.id.dialog_positive_button).performClick();
        // Lets the OK click's work run before the caller checks its effect.
        idle(100);
    }
}
