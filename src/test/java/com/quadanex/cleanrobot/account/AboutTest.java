/*
 * Drives the about screen reached from the log-in screen through AppHost helpers: next returns the
 * activity just started and await polls until its condition holds. One test checks the version
 * text, the website intent, and the server switch, which stores the chosen host and clears the
 * saved token. The other writes a run log into the app's uploadLog directory. It then waits for
 * cloud to receive the log file and for the file to be removed.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.UrlInfo;

/** The about screen (from log-in): version, website, server in use, the server switch and the log upload. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppHost {

    private ActivityAbout aboutScreen() throws Exception {
        // The agreement is accepted before launch, so the first screen next picks up is LoginAct.
        agreementAccepted();
        launch();
        LoginAct login = next(LoginAct.class);
        click(login, R.id.btn_about_login);
        return next(ActivityAbout.class);
    }

    @Test
    public void aboutShowsTheVersionOpensTheWebsiteAndSwitchesTheServer() throws Exception {
        ActivityAbout about = aboutScreen();
        assertEquals("1.7.1", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
        click(about, R.id.about_website_layout);
        Intent website = nextIntent();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // Only the scheme, a host and a path are required, so the test does not depend on one
        // exact site address.
        assertTrue(website.getDataString(), website.getDataString().matches("https?://[^/]+/.*"));
        // The old token is stored before the switch, so the later empty token shows that the
        // switch cleared it.
        prefs("user_info").edit().putString("token", "old").commit();
        assertEquals(app.getResources().getStringArray(R.array.server_name)[0],
                ((TextView) about.findViewById(R.id.tv_server)).getText().toString());
        click(about, R.id.about_select_server_layout);
        ListView list = ((androidx.appcompat.app.AlertDialog) dialogWith(androidx.appcompat.R.id.select_dialog_listview)).getListView();
        // Picks the third server in the dialog list; idle(100) lets the selection's work run
        // before the preferences are read.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle(100);
        assertEquals(UrlInfo.HOSTS_JAVA[2], prefs("appConfigue").getString("serverUrlJava", ""));
        assertEquals("", prefs("user_info").getString("token", ""));
        // After the switch a fresh log-in screen is started.
        next(LoginAct.class);
    }

    @Test
    public void uploadLogSendsTheLogFilesToTheServerAndDeletesThem() throws Exception {
        ActivityAbout about = aboutScreen();
        // The file is created in the app's private uploadLog directory, where the upload is
        // expected to find it.
        File log = new File(app.getDir("uploadLog", 0), "run_0_kept.log");
        try (FileWriter out = new FileWriter(log)) {
            out.write("the user's run log\n");
        }
        click(about, R.id.upload_log_layout);
        // Each log report is JSON. Removing the base URL from its content address gives the path
        // under which cloud stored the file. The report matches when its type is 1 and the stored
        // bytes contain the written line.
        await("the log file stored and reported as a manual upload", () -> cloud.logs().stream().anyMatch(report -> {
            JsonObject body = new JsonParser().parse(report).getAsJsonObject();
            byte[] stored = cloud.file(body.get("content").getAsString().replace(cloud.baseUrl(), ""));
            return body.get("type").getAsInt() == 1 && stored != null
                    && new String(stored, StandardCharsets.UTF_8).contains("the user's run log");
        }));
        // Deletion is awaited on its own because it can happen after the report arrives.
        await("the uploaded file deleted", () -> !log.exists());
    }
}
