/*
 * Checks how the app starts from its launcher screen. On a first start it shows the agreement
 * dialog and can open the agreement page. Accepting the agreement opens log-in and stores the
 * first-start flag as false, while declining closes the app and leaves the flag unset. With the
 * agreement already accepted and a token stored, the launcher goes straight to the device list.
 */
package com.quadanex.cleanrobot.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;
import com.quadanex.cleanrobot.ui.splash.ActivitySplash;

/** The program's start: the Application, then the launcher (its agreement and the agreement page) and the screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void firstStartAsksForTheAgreementOnceThenOpensLogIn() throws Exception {
        Activity splash = launch();
        assertEquals(ActivitySplash.class, splash.getClass());
        Dialog agreement = dialogWith(R.id.dialog_text_title);
        assertTrue("the agreement is shown on the first start", agreement.isShowing());
        assertEquals(app.getString(R.string.user_agreement),
                ((TextView) agreement.findViewById(R.id.dialog_text_title)).getText().toString());
        // Tapping the message opens the agreement page while the dialog stays up, so its OK button
        // is still tapped afterwards.
        agreement.findViewById(R.id.dialog_text_message).performClick();
        ViewGroup page = next(ActivityProtocol.class).findViewById(android.R.id.content);
        // The agreement text is the first child of the page layout's first group.
        assertTrue("the agreement page shows its text", ((TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(0))
                .getText().toString().contains(app.getString(R.string.user_agreement_content2)));
        agreement.findViewById(R.id.dialog_positive_button).performClick();
        next(LoginAct.class);
        assertFalse(prefs("first_start_app").getBoolean("first_start_app", true));

        launch();
        // The shown-dialog count still includes the first launch's agreement, so a count of 1
        // means the second launch showed no new dialog.
        assertEquals("no agreement on the next start", 1, ShadowDialog.getShownDialogs().size());
        next(LoginAct.class);
    }

    @Test
    public void decliningTheAgreementLeavesAndAsksAgainNextTime() throws Exception {
        Activity splash = launch();
        dialogView(R.id.dialog_negative_button).performClick();
        // Runs two seconds of queued work before checking that the launcher is finishing.
        idle(2000);
        assertTrue(splash.isFinishing());
        assertNull("nothing is opened", nextIntent());
        // The flag still reads its default of true, so the next start shows the agreement again.
        assertTrue(prefs("first_start_app").getBoolean("first_start_app", true));
    }

    @Test
    public void storedTokenLogsInAgainAndOpensTheDeviceList() throws Exception {
        // With the agreement accepted and a token saved, the launcher skips both the dialog and
        // log-in.
        agreementAccepted();
        signedIn("starter@example.com", "secret1");
        launch();
        next(ActHomeDevices.class);
        await("the app's socket logged in with the stored token",
                () -> cloud.connectedUsers().contains("starter@example.com"));
    }
}
