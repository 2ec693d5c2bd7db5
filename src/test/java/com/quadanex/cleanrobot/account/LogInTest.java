/*
 * Exercises the log-in screen end to end against the server held in cloud. Accounts are registered
 * there first, then fields are typed into. Results are read from toasts, button enabled states,
 * saved preferences and the server's list of connected users. Checks cover the field rules, log-in
 * with the code the server sent, and region switching, which stores a host and restarts log-in.
 * They also cover the forgotten-password flow through the code and reset screens.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityFindPasswordCode;
import com.quadanex.cleanrobot.ui.login.ActivityResetPassword;
import com.quadanex.cleanrobot.utils.UrlInfo;

/** Region, log in with a password or a code, forgotten password; and their checks. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest extends AppHost {

    private LoginAct logInScreen() throws Exception {
        agreementAccepted();
        launch();
        return next(LoginAct.class);
    }

    /**
     * Polls, because the toast can follow a server round trip. Only the latest toast's text is
     * compared.
     */
    private void toastShown(int text) {
        await("the toast " + app.getString(text), () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInWithPasswordOpensTheDeviceListAndAWrongOneIsTold() throws Exception {
        cloud.register("pat@example.com", "secret1");
        LoginAct login = logInScreen();
        type(login, R.id.et_account_login, "pat@example.com");
        type(login, R.id.et_pwd_login, "wrong12");
        // Ticking cb_login accepts the agreement, which the enter button needs.
        click(login, R.id.cb_login);
        click(login, R.id.btn_enter_login);
        toastShown(R.string.login_password_error);

        // The same screen is reused after the failure; the device list opens only for the right
        // password.
        type(login, R.id.et_pwd_login, "secret1");
        click(login, R.id.btn_enter_login);
        next(ActHomeDevices.class);
        assertFalse(prefs("user_info").getString("token", "").isEmpty());
        assertTrue(cloud.connectedUsers().contains("pat@example.com"));
    }

    @Test
    public void logInChecksFieldsAgreementAndAccountFormat() throws Exception {
        LoginAct login = logInScreen();
        View enter = login.findViewById(R.id.btn_enter_login);
        // The password and agreement are set first, so an empty account is the only thing keeping
        // the button disabled.
        type(login, R.id.et_pwd_login, "secret1");
        click(login, R.id.cb_login);
        assertFalse("an empty account is refused", enter.isEnabled());
        type(login, R.id.et_account_login, "pat@example.com");
        type(login, R.id.et_pwd_login, "12345");
        assertFalse("a password under 6 characters is refused", enter.isEnabled());
        type(login, R.id.et_pwd_login, "123456");
        assertTrue(enter.isEnabled());
        // Two clicks untick and then re-tick the agreement.
        click(login, R.id.cb_login);
        assertFalse("the agreement must be ticked", enter.isEnabled());
        click(login, R.id.cb_login);

        // An account of digits only gets the phone-format message. One with an @ but no dot after
        // it gets the e-mail message.
        type(login, R.id.et_account_login, "12345");
        click(login, R.id.btn_enter_login);
        toastShown(R.string.login_input_correct_phone);
        type(login, R.id.et_account_login, "pat@example");
        click(login, R.id.btn_enter_login);
        toastShown(R.string.login_input_correct_email);

        // Switching to code mode keeps the account rule, which is typed again, and adds a
        // six-digit code rule.
        click(login, R.id.tv_switch_login);
        type(login, R.id.et_account_login, "pat@example.com");
        type(login, R.id.et_code_login, "12345");
        assertFalse("a code under 6 digits is refused", enter.isEnabled());
    }

    @Test
    public void logInWithTheCodeTheServerSent() throws Exception {
        cloud.register("coder@example.com", "secret1");
        LoginAct login = logInScreen();
        assertFalse("no code field in password mode", login.findViewById(R.id.et_code_login).isShown());
        click(login, R.id.tv_switch_login);
        assertTrue(login.findViewById(R.id.et_code_login).isShown());
        assertFalse("no password field in code mode", login.findViewById(R.id.et_pwd_login).isShown());
        type(login, R.id.et_account_login, "coder@example.com");
        click(login, R.id.tv_code_login);
        // The code is read from cloud only once it has been recorded as sent.
        await("the code sent", () -> cloud.authCodeSentTo("coder@example.com") != null);
        type(login, R.id.et_code_login, cloud.authCodeSentTo("coder@example.com"));
        click(login, R.id.cb_login);
        click(login, R.id.btn_enter_login);
        next(ActHomeDevices.class);
        assertTrue(cloud.connectedUsers().contains("coder@example.com"));
    }

    @Test
    public void choosingARegionStoresItsServerAndStartsLogInAfresh() throws Exception {
        // A token saved before the switch must be gone afterwards.
        prefs("user_info").edit().putString("token", "old").commit();
        LoginAct login = logInScreen();
        assertEquals(app.getResources().getStringArray(R.array.server_name)[0],
                ((TextView) login.findViewById(R.id.tv_region_login)).getText().toString());
        click(login, R.id.cl_region_login);
        Dialog regions = dialogWith(androidx.appcompat.R.id.select_dialog_listview);
        ListView list = ((androidx.appcompat.app.AlertDialog) regions).getListView();
        // Picks the second region; idle(100) lets the choice be stored before the checks.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(100);

        assertEquals(UrlInfo.HOSTS_JAVA[1], prefs("appConfigue").getString("serverUrlJava", ""));
        assertEquals("", prefs("user_info").getString("token", ""));
        // The old log-in screen finishes and a new one shows the second region's name.
        assertTrue(login.isFinishing());
        LoginAct again = next(LoginAct.class);
        assertEquals(app.getResources().getStringArray(R.array.server_name)[1],
                ((TextView) again.findViewById(R.id.tv_region_login)).getText().toString());
        // Code log-in is hidden for any region other than the first.
        assertEquals("no code log-in outside the first region", View.GONE,
                again.findViewById(R.id.tv_switch_login).getVisibility());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeThenLogsIn() throws Exception {
        cloud.register("forgot@example.com", "secret1");
        LoginAct login = logInScreen();
        type(login, R.id.et_account_login, "forgot@example.com");
        click(login, R.id.tv_forget_login);
        ActivityFindPasswordCode find = next(ActivityFindPasswordCode.class);
        assertEquals("forgot@example.com",
                ((TextView) find.findViewById(R.id.find_password_account_edit)).getText().toString());
        click(find, R.id.find_password_get_code_text);
        await("the code sent", () -> cloud.authCodeSentTo("forgot@example.com") != null);
        type(find, R.id.find_password_code_edit, "12345");
        assertFalse("a code under 6 digits is refused", find.findViewById(R.id.find_password_next_text).isEnabled());
        String code = cloud.authCodeSentTo("forgot@example.com");
        // Types a six-digit code that surely differs from the one sent: if the real code is all
        // zeros, all ones is used.
        type(find, R.id.find_password_code_edit, code.equals("000000") ? "111111" : "000000");
        tap(find, R.string.next);
        // The reset screen opens even for a wrong code; the server refuses it only on completion,
        // so the tip is awaited.
        ActivityResetPassword wrongCode = next(ActivityResetPassword.class);
        type(wrongCode, R.id.reset_password_edit, "newpass1");
        type(wrongCode, R.id.reset_password_again_edit, "newpass1");
        tap(wrongCode, R.string.complete);
        await("the server's refusal of a wrong code told",
                () -> app.getString(R.string.login_error_code_not_exist).equals(resetTip(wrongCode)));

        // The code screen is still open beneath, so the right code is typed there and the flow
        // continues.
        type(find, R.id.find_password_code_edit, code);
        tap(find, R.string.next);
        ActivityResetPassword reset = next(ActivityResetPassword.class);
        TextView done = reset.findViewById(R.id.reset_complete_text);
        // Done stays disabled and gray until both password fields are filled.
        assertFalse("Done waits for both passwords", done.isEnabled());
        assertEquals(app.getColor(R.color.text_gray), done.getCurrentTextColor());
        type(reset, R.id.reset_password_edit, "newpass1");
        type(reset, R.id.reset_password_again_edit, "newpass2");
        tap(reset, R.string.complete);
        // A mismatch is caught on the screen itself, so the tip is read at once without awaiting.
        assertEquals("different passwords are refused", app.getString(R.string.login_new_password_error), resetTip(reset));
        type(reset, R.id.reset_password_again_edit, "newpass1");
        tap(reset, R.string.complete);
        // The reset returns to log-in, where only the new password is used.
        LoginAct again = next(LoginAct.class);
        type(again, R.id.et_account_login, "forgot@example.com");
        type(again, R.id.et_pwd_login, "newpass1");
        click(again, R.id.cb_login);
        click(again, R.id.btn_enter_login);
        next(ActHomeDevices.class);
    }

    /** The error tip the reset screen shows, or null. */
    private static String resetTip(ActivityResetPassword reset) {
        // The tip is the first child of the tip layout; an empty layout gives null.
        TextView tip = (TextView) ((android.view.ViewGroup) reset.findViewById(R.id.reset_error_tip_layout)).getChildAt(0);
        return tip == null ? null : tip.getText().toString();
    }
}
