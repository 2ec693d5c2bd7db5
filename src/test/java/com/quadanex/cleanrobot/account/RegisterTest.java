/*
 * Drives the registration screen end to end. registerScreen walks from launch through the log-in
 * screen to the register screen, fill rewrites all four fields at once, and toastShown waits until
 * a given string resource is the latest toast. The first test asks the cloud for a code, registers
 * with it and then proves the account can log in. The second tries values that keep the button
 * disabled, then values the screen answers with a toast on submit, ending on an account that is
 * already taken.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.main.activity.RegisterAct;

/** Register an account with the code the server sent; the checks the screen makes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppHost {

    private RegisterAct registerScreen() throws Exception {
        // Called before launch, so the app starts with the agreement already accepted and the
        // screen that next expects is the log-in screen.
        agreementAccepted();
        launch();
        LoginAct login = next(LoginAct.class);
        click(login, R.id.tv_register_login);
        return next(RegisterAct.class);
    }

    /**
     * Every call rewrites all four fields, so each attempt in the refusal test starts from a full,
     * known form instead of what the last attempt left behind.
     */
    private void fill(RegisterAct register, String account, String password, String again, String code) {
        type(register, R.id.et_account_register, account);
        type(register, R.id.et_pwd_register, password);
        type(register, R.id.et_pwd_again_register, again);
        type(register, R.id.et_code_register, code);
    }

    private void toastShown(int text) {
        // Only the latest toast counts, so each step must produce its own message; the description
        // names the expected text if the wait runs out.
        await("the toast " + app.getString(text), () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithTheCodeTheServerSent() throws Exception {
        RegisterAct register = registerScreen();
        type(register, R.id.et_account_register, "newbie@example.com");
        // The code is requested after the account field is filled, and the test then reads the
        // code the cloud recorded for that same address.
        click(register, R.id.tv_code_register);
        await("the code sent", () -> cloud.authCodeSentTo("newbie@example.com") != null);
        fill(register, "newbie@example.com", "secret1", "secret1", cloud.authCodeSentTo("newbie@example.com"));
        click(register, R.id.cb_register);
        click(register, R.id.btn_enter_register);
        toastShown(R.string.login_register_success);
        assertTrue(register.isFinishing());
        assertNotNull("the account logs in", cloud.login("newbie@example.com", "secret1"));
    }

    @Test
    public void registerRefusesShortOrDifferentPasswordsAndATakenAccount() throws Exception {
        cloud.register("taken@example.com", "secret1");
        RegisterAct register = registerScreen();
        // The box is ticked first, so that a disabled button below can only come from the field
        // values.
        click(register, R.id.cb_register);
        fill(register, "taken@example.com", "secret1", "secret1", "12345");
        // "12345" is five digits, one short of six; the next fill makes the code six digits but
        // the password five characters, so each disabled state is tied to a single field.
        assertFalse("a code under 6 digits is refused", register.findViewById(R.id.btn_enter_register).isEnabled());
        fill(register, "taken@example.com", "12345", "12345", "123456");
        assertFalse("a password under 6 characters is refused", register.findViewById(R.id.btn_enter_register).isEnabled());

        // With valid lengths the button is enabled and the rest is judged on submit: "12345" as
        // the account gets the invalid-phone toast, different passwords get the password error,
        // and the taken address gets the already-exists toast even though the cloud never sent
        // "123456".
        fill(register, "12345", "secret1", "secret1", "123456");
        click(register, R.id.btn_enter_register);
        toastShown(R.string.login_input_correct_phone);
        fill(register, "taken@example.com", "secret1", "secret2", "123456");
        click(register, R.id.btn_enter_register);
        toastShown(R.string.login_new_password_error);
        fill(register, "taken@example.com", "secret1", "secret1", "123456");
        click(register, R.id.btn_enter_register);
        toastShown(R.string.login_user_already_exists);
        // The screen stays open after every refusal, unlike the successful registration, which
        // finishes it.
        assertFalse(register.isFinishing());
    }
}
