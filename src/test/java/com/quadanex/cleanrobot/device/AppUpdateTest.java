/*
 * Checks the app-update flow that the device list runs after its token log-in, and the APK
 * download helper. Before each test a second cloud server is started and the static
 * Constants.HTTP_URL_UPGRADE is pointed at it; after each test it is stopped. The first test
 * checks that no dialog appears until a newer version is published, then that the offer opens the
 * download link. The others run DownloadUtils.downloadApk against MockWebServer hosts. One test
 * covers three failure cases, checking the failure text is set on the main thread; the last covers
 * a finished download opening the installer.
 */
package com.quadanex.cleanrobot.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.DownloadUtils;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.standin.CloudStandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device list asks the cloud for a newer app after its token log-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends DeviceFlows {

    private CloudStandIn updateHost;

    /** The update host is a cloud of its own, so only a check sent to Constants.HTTP_URL_UPGRADE is answered. */
    @Before
    public void pointUpdateCheckAtItsOwnHost() throws Exception {
        updateHost = CloudStandIn.start();
        // The field is static, so it must be set before the device list is opened; it keeps this
        // value until the next test's @Before overwrites it.
        Constants.HTTP_URL_UPGRADE = updateHost.baseUrl();
    }

    @After
    public void stopUpdateHost() throws Exception {
        updateHost.stop();
    }

    @Test
    public void noDialogWithoutANewerAppThenAnOfferThatOpensItsDownload() throws Exception {
        openDeviceList("update@example.com");
        // The javaServerUrl preference appears once the check is answered, and it holds the update
        // host's address.
        await("the upgrade check's answer", () -> prefs("cleanRobot").getString("javaServerUrl", null) != null);
        assertEquals(updateHost.baseUrl(), prefs("cleanRobot").getString("javaServerUrl", null));
        // One second of idle time gives a late dialog the chance to show before asserting that
        // there is none.
        idle(1000);
        assertNull(dialog());

        // Publishes version code 99999 with a download link; the list's next check sees it as
        // newer.
        updateHost.publishAppUpdate(99_999, "9.9.9", "http://127.0.0.1/app-9.9.9.apk", false);
        // The device list is started again so it checks for an update once more.
        ActHomeDevices again = start(ActHomeDevices.class);
        await("the update offer", () -> shownDialog(R.id.dialog_text_message) != null);
        assertEquals(again.getString(R.string.setting_has_new_version), dialogText(R.id.dialog_text_message));
        tapInDialog(R.id.dialog_positive_button);
        Intent download = nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app-9.9.9.apk", download.getDataString());
    }

    @Test
    public void aDownloadThatFailsOrBreaksOffSaysSoInItsDialogFromTheMainThread() throws Exception {
        MockWebServer breaksOff = new MockWebServer();
        // A 64 KiB body whose connection is dropped partway through sending it.
        breaksOff.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        breaksOff.start();
        MockWebServer notFound = new MockWebServer();
        notFound.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        notFound.start();
        try {
            ActHomeDevices list = openDeviceList("download@example.com");
            String failed = list.getString(R.string.download_fail);
            // nothing listens on port 1; the second host drops the connection halfway through the file; the third has no such file
            for (String apk : new String[] {"http://127.0.0.1:1/app.apk", breaksOff.url("/app.apk").toString(), notFound.url("/app.apk").toString()}) {
                // The expected size passed here is 64 KiB; the dialog is read right after the
                // call, so downloadApk has already shown it.
                new DownloadUtils().downloadApk(list, apk, 64 * 1024);
                TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
                // A thread-safe list, because the watcher may be called from any thread while the
                // test reads it.
                List<Thread> changedOn = new CopyOnWriteArrayList<>();
                message.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    @Override public void afterTextChanged(Editable s) { changedOn.add(Thread.currentThread()); }
                });
                // Waits for the dialog's message to become the download_fail text.
                await("the failure in the download dialog", () -> failed.contentEquals(message.getText()));
                // The list must hold exactly one entry, the test's own main thread, so the text
                // changed once and only there.
                assertEquals(List.of(Thread.currentThread()), changedOn); // Android allows views to change on the main thread only
            }
        } finally {
            breaksOff.shutdown();
            notFound.shutdown();
        }
    }

    @Test
    public void aFinishedDownloadOpensTheInstallerOnIt() throws Exception {
        MockWebServer host = new MockWebServer();
        // The body is 3 bytes, matching the size passed to downloadApk.
        host.enqueue(new MockResponse().setBody("apk"));
        host.start();
        try {
            ActHomeDevices list = openDeviceList("install@example.com");
            new DownloadUtils().downloadApk(list, host.url("/app.apk").toString(), 3);
            Intent[] install = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled; the wait ends once
            // nextIntent returns one.
            await("the installer opened", () -> (install[0] = nextIntent()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The saved file is named after the app name plus .apk.
            assertEquals(list.getString(R.string.app_name) + ".apk", install[0].getData().getLastPathSegment());
        } finally {
            host.shutdown();
        }
    }
}
