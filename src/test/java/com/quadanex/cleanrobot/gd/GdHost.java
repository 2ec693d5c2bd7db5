package com.quadanex.cleanrobot.gd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quadanex.cleanrobot.AndroidHost;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.quadanex.cleanrobot.ui.home.ActivityHomeGD;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.networkmqtt.client.MqttManager;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.Constants;

/** The GD tests' host: a broker announced by the stand-in, the MQTT log-in and the GD home as the app opens them. */
public abstract class GdHost extends AppHost {
    protected static String broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        // Runs once per test class; Broker keeps one URL per JVM.
        broker = Broker.url();
        // The bootstrap answer then announces this broker, which the app stores in
        // Constants.MQTT_SERVER_URL.
        cloud.setMqttBroker(broker);
    }

    /** Logs in as LoginAct does (bootstrap, then the MQTT connect) and opens the GD home as ActHomeDevices does. */
    protected ActivityHomeGD home(String user, String sn) throws Exception {
        connected(user, sn);
        return openHome();
    }

    /** Logs in as LoginAct does (bootstrap, then the MQTT connect) with a bound GD robot chosen; returns its id. */
    protected int connected(String user, String sn) throws Exception {
        agreementAccepted();
        String token = signedIn(user, "secret12");
        int uid = cloud.userId(user);
        // Type 13 is a GD model; the MAC is the same for every GD robot.
        int robot = cloud.powerOnRobot(sn, "aa:bb:cc:00:00:13", "13");
        cloud.bindRobot(user, sn);
        // Bound before launch, as the app's MQTT client runs through an Android service.
        AndroidHost.bindServices(app);
        launch();
        await("bootstrap announced the broker", () -> broker.equals(Constants.MQTT_SERVER_URL));
        // The app's statics outlive each test's app: an earlier test's MQTT client may still be up, and
        // its connect within the last two seconds would make MqttManager drop this log-in's (ButtonUtil).
        field(ButtonUtil.class, "mInstance").set(null, null);
        // Called directly, with the token and id from the sign-in, as LoginAct would.
        RobotApplication.getMasterCaller().mqttConnet(user, uid, token);
        await("MQTT connected as " + user, () -> connectedAs(uid));
        // Consumes started intents until the list's start, so it does not open over the GD home.
        await("the splash went on to the device list", () -> { // its GD home is opened here instead
            Intent next = nextIntent();
            return next != null && next.getComponent().getClassName().endsWith(".ActHomeDevices");
        });
        AppCache.uid = uid; // as ActHomeDevices sets them
        AppCache.did = robot;
        AppCache.devsn = sn;
        AppCache.deviceType = 13;
        AppCache.produceType = ProductType.fromDeviceType(13);
        return robot;
    }

    /** The GD home as ActHomeDevices opens it. */
    protected ActivityHomeGD openHome() {
        RobotStatus.sInstance = null; // as in a new app process: no status until the robot's arrives
        Intent intent = new Intent(app, ActivityHomeGD.class).putExtra("FirstStartDevice", true);
        return start(ActivityHomeGD.class, intent);
    }

    /** Whether the app's MQTT client is this user's (the cloud names user n's client "app" + n) and connected. */
    private static boolean connectedAs(int uid) {
        try {
            MqttAndroidClient client = (MqttAndroidClient) field(MqttManager.class, "mMqttClient").get(null);
            // Matching on "app" + uid + "_" keeps uid 7 from matching the client of uid 71.
            return client != null && client.isConnected() && client.getClientId().startsWith("app" + uid + "_");
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test rather than reading as not connected.
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        // Only fields declared on the given class itself are found, not inherited ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
