package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.user.ActivityAbout;
import com.quadanex.cleanrobot.utils.UrlInfo;

/** Job 14: the about screen (from log-in) and its server switch. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppHost {

    private ActivityAbout aboutScreen() throws Exception {
        agreementAccepted();
        launch();
        LoginAct login = next(LoginAct.class);
        click(login, R.id.btn_about_login);
        return next(ActivityAbout.class);
    }

    @Test
    public void aboutShowsTheServerInUseAndSwitchesToAnother() throws Exception {
        ActivityAbout about = aboutScreen();
        prefs("user_info").edit().putString("token", "old").commit();
        assertEquals(app.getResources().getStringArray(R.array.server_name)[0],
                ((TextView) about.findViewById(R.id.tv_server)).getText().toString());
        click(about, R.id.about_select_server_layout);
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle(100);
        assertEquals(UrlInfo.HOSTS_JAVA[2], prefs("appConfigue").getString("serverUrlJava", ""));
        assertEquals("", prefs("user_info").getString("token", ""));
        next(LoginAct.class);
    }
}
