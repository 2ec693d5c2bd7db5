/*
 * Drives a signed-in app through each way a session can end and checks where each one lands: back
 * on LoginAct with the stored token or user prefs emptied, or with the kick-out note shown. The
 * triggers are a log-in on another phone, a server reply with code 3 or an invalid-token code 9,
 * native message 2018, and a kick_out push. Helpers from AppHost set up the signed-in state, start
 * activities and wait. kickOutNote finds the note among Robolectric's recorded dialogs by its
 * message text.
 */
package com.quadanex.cleanrobot.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.user.ActivityHelp;

/** BaseActivity's kick-out handling: which replies and pushes end the session, and where. */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest extends AppHost {

    /**
     * A reply carrying code 3 and "not logged in". onResponse treats it as a lost session, and it
     * is also sent to LoginAct to show that screen ignores it.
     */
    private static final String NO_SESSION = "{\"code\":3,\"service\":\"sweeper-robot-center/app/get_user_bind\",\"msg\":\"not logged in\"}";

    /** The kick-out note on screen, or null. */
    private Dialog kickOutNote() {
        // getShownDialogs also keeps dismissed dialogs, so isShowing filters those out. Only a
        // dialog whose message view holds the login_kick_out text matches, and dialogs without
        // that view are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.dialog_text_message);
            if (d.isShowing() && message != null
                    && app.getString(R.string.login_kick_out).equals(message.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    private boolean kickOutNoteShown() {
        return kickOutNote() != null;
    }

    /** The account logs in on another phone; the server drops this one, whose token no longer logs in. */
    @Test
    public void logInElsewhereSendsThisPhoneBackToLogIn() throws Exception {
        agreementAccepted();
        signedIn("kicked@example.com", "secret1");
        launch();
        next(ActHomeDevices.class);
        await("logged in", () -> cloud.connectedUsers().contains("kicked@example.com"));

        // Drains every queued start intent so that next(LoginAct.class) sees only the one caused
        // by the second log-in.
        while (nextIntent() != null) { } // the splash's token reply and its timer may both have opened the list
        // Logging the same account in again through the fake cloud is what ends this phone's
        // session, after which the stored token must be blank.
        cloud.login("kicked@example.com", "secret1");
        next(LoginAct.class);
        assertEquals("", prefs("user_info").getString("token", ""));
    }

    @Test
    public void lostSessionOrInvalidTokenShowTheNoteOnUserScreensOnly() {
        signedIn("lost@example.com", "secret1");
        ActivityHelp help = start(ActivityHelp.class);
        help.onResponse(200, 3, NO_SESSION);
        await("the kick-out note for a lost session", this::kickOutNoteShown);
        // Dismissed so that the following await cannot pass on this same dialog.
        kickOutNote().dismiss();

        help.onResponse(101, 9, "{\"code\":9,\"service\":\"sweeper-app-user/auth/login_token\"}");
        await("the kick-out note for an invalid token", this::kickOutNoteShown);
        kickOutNote().dismiss();

        // Counts the shown dialogs before the two negative cases. Code 20 for reset_password and
        // code 3 on LoginAct must add none within the 500 ms idle.
        int shown = ShadowDialog.getShownDialogs().size();
        help.onResponse(104, 20, "{\"code\":20,\"service\":\"sweeper-app-user/auth/reset_password\"}");
        start(LoginAct.class).onResponse(200, 3, NO_SESSION);
        idle(500);
        assertEquals("no note for a reset password or on the log-in screen", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nativeKickOutClearsTheUserAndShowsTheNote() {
        signedIn("native@example.com", "secret1");
        ActivityHelp help = start(ActivityHelp.class);
        // Message 2018 with result 0 must show the note and also empty the whole user_info store,
        // not only the token.
        help.NetMessage(2018, 0, "{\"result\":0}", null, 0);
        await("the kick-out note", this::kickOutNoteShown);
        assertTrue(prefs("user_info").getAll().isEmpty());
    }

    @Test
    public void kickOutPushWithoutAServerExpiresTheAccount() {
        signedIn("expired@example.com", "secret1");
        // With serverUrlJava removed, the kick_out push must lead to LoginAct, a blank token and
        // the user_expired toast.
        prefs("appConfigue").edit().remove("serverUrlJava").commit();
        ActivityHelp help = start(ActivityHelp.class);
        help.onPushMessage("kick_out", "1");
        next(LoginAct.class);
        assertTrue(prefs("user_info").getString("token", "").isEmpty());
        assertEquals(app.getString(R.string.login_user_expired), ShadowToast.getTextOfLatestToast());
    }
}
