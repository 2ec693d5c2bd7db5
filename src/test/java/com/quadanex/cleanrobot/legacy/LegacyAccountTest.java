package com.quadanex.cleanrobot.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quadanex.cleanrobot.AndroidHost;
import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.device.ActivityDeviceList;
import com.quadanex.cleanrobot.ui.login.ActivityLogin;
import com.quadanex.cleanrobot.ui.login.ActivityRegister;
import com.quadanex.cleanrobot.utils.UrlInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy account screens: log-in and register, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountTest extends AppHost {

    @Before
    public void pastTheSplash() {
        RobotApplication.sFlag = 0;
        AndroidHost.bindServices(app);
    }

    @Test
    public void logInOpensTheDeviceListAndKeepsTheAccount() {
        cloud.register("ann@example.com", "secret1");
        ActivityLogin login = start(ActivityLogin.class);
        type(login, R.id.login_account_edit, "ann@example.com");
        type(login, R.id.login_password_edit, "secret1");
        click(login, R.id.login_button);

        next(ActivityDeviceList.class);
        // A default of -1 makes the assertion fail if the id was never saved; "acount" is the key
        // as the app writes it.
        assertEquals(cloud.userId("ann@example.com"), prefs("user_info").getInt("userId", -1));
        assertEquals("ann@example.com", prefs("user_info").getString("acount", null));
    }

    @Test
    public void registerWithTheMailedCodeCreatesTheAccountAndCloses() {
        start(ActivityLogin.class).findViewById(R.id.login_register_text).performClick();
        // Set after the click but before next builds the register screen, so the screen is created
        // with this region.
        UrlInfo.isChineseVersion = true; // the app's default region, whose accounts get a code
        ActivityRegister register = next(ActivityRegister.class);
        type(register, R.id.register_account_edit, "bo@example.com");
        click(register, R.id.register_get_code_text);
        await("the code sent", () -> cloud.authCodeSentTo("bo@example.com") != null);

        type(register, R.id.register_code_edit, cloud.authCodeSentTo("bo@example.com"));
        type(register, R.id.register_password_edit, "secret2");
        type(register, R.id.register_password_again_edit, "secret2");
        click(register, R.id.register_complete_text);
        await("the register screen closes", register::isFinishing);
        // A non-null login proves the account was created with the chosen password.
        assertNotNull(cloud.login("bo@example.com", "secret2"));
    }
}
