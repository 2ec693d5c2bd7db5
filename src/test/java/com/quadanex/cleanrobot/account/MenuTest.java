/*
 * Checks the account menu end to end, from sign-in through each menu entry, using the helpers
 * inherited from AppHost. Every test reaches ActivityMenu through menu(), which accepts the
 * agreement, signs in, launches the app and taps the device list's menu button. Each test then
 * drives one feature and checks both the screens and the cloud server's own state. The password
 * test checks the new password by logging in again. The avatar test queries the server over HTTP
 * with the stored token.
 */
package com.quadanex.cleanrobot.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.quadanex.cleanrobot.AppHost;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.user.ActivityChangePassword;
import com.quadanex.cleanrobot.ui.user.ActivityHelp;
import com.quadanex.cleanrobot.ui.user.ActivityHelpDetail;
import com.quadanex.cleanrobot.ui.user.ActivityLanguage;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;

/** The menu: change password, log out, avatar, language, help. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHost {

    /** Signed in, the app started, the device list's menu button tapped. */
    private ActivityMenu menu(String username) throws Exception {
        // Agreement and credentials are set up before launch, so the start leads straight to the
        // device list that next() expects.
        agreementAccepted();
        signedIn(username, "secret1");
        launch();
        ActHomeDevices devices = next(ActHomeDevices.class);
        // The menu is opened only once the server lists this user as connected, so its actions run
        // against a signed-in session.
        await("logged in", () -> cloud.connectedUsers().contains(username));
        click(devices, R.id.iv_right_home_devices);
        return next(ActivityMenu.class);
    }

    /** The title the screen shows. */
    private String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_name)).getText().toString();
    }

    @Test
    public void changePasswordChecksTheNewOneAndTheOldOneThenLogsInWithIt() throws Exception {
        ActivityMenu menu = menu("changer@example.com");
        click(menu, R.id.menu_modify_password_layout);
        ActivityChangePassword change = next(ActivityChangePassword.class);
        // The original password is wrong and the new one has only 5 characters.
        type(change, R.id.change_password_original_password_edit, "wrong12");
        type(change, R.id.change_password_new_password_edit, "newpa");
        type(change, R.id.change_password_confirm_edit, "newpa");
        assertFalse("a new password under 6 characters is refused", change.findViewById(R.id.change_password_save_text).isEnabled());
        type(change, R.id.change_password_new_password_edit, "newpass1");
        // The two new passwords differ; the tip is read without waiting, so this check happens on
        // the screen before any server call.
        type(change, R.id.change_password_confirm_edit, "newpass2");
        tap(change, R.string.save);
        ViewGroup tips = change.findViewById(R.id.change_password_error_layout);
        assertEquals(app.getString(R.string.login_new_password_error), ((TextView) tips.getChildAt(0)).getText().toString());

        // Now the new passwords match but the original is still wrong, so the refusal comes from
        // the server and the tip is awaited.
        type(change, R.id.change_password_confirm_edit, "newpass1");
        tap(change, R.string.save);
        await("the wrong-password tip", () -> tips.getChildCount() > 0);
        assertEquals(app.getString(R.string.login_original_password_error), ((TextView) tips.getChildAt(0)).getText().toString());

        // With the right original password the change succeeds, the app returns to log-in and the
        // stored user_info is emptied.
        type(change, R.id.change_password_original_password_edit, "secret1");
        tap(change, R.string.save);
        LoginAct login = next(LoginAct.class);
        assertTrue(prefs("user_info").getAll().isEmpty());
        // Logging in with newpass1 and reaching the device list shows the server now holds the new
        // password.
        type(login, R.id.et_account_login, "changer@example.com");
        type(login, R.id.et_pwd_login, "newpass1");
        click(login, R.id.cb_login);
        click(login, R.id.btn_enter_login);
        next(ActHomeDevices.class);
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogIn() throws Exception {
        ActivityMenu menu = menu("leaver@example.com");
        click(menu, R.id.menu_logout_layout);
        // Logging out is confirmed in a dialog before it takes effect.
        dialogView(R.id.dialog_positive_button).performClick();
        next(LoginAct.class);
        // An empty string is both the default and what a cleared token reads as.
        assertEquals("", prefs("user_info").getString("token", ""));
        assertFalse(cloud.connectedUsers().contains("leaver@example.com"));
    }

    @Test
    public void chosenAvatarIsUploadedAndShownFromTheServer() throws Exception {
        ActivityMenu menu = menu("face@example.com");
        ShadowActivity shadow = shadowOf(menu);
        click(menu, R.id.menu_user_avatar_image);
        // The avatar tap starts an image pick for a result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // The picked image is 8 pixels square so it can be told apart from the 24-pixel crop
        // checked at the end.
        writeJpeg(picked, 8);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The pick result leads straight to a crop request, which is the next activity started for
        // a result.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the crop app reads the picked image and writes the crop only through URIs the intent grants it
        assertEquals("content", output.getScheme());
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, crop.getFlags() & grants);
        // the file behind it, in the cache root here (the provider's streams cannot close under this JDK's module rules)
        File cropped = new File(app.getCacheDir(), output.getLastPathSegment());
        writeJpeg(cropped, 24);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // the start's log upload stores files on the stand-in too
        await("the avatar stored and set", () -> !avatarOnServer().isEmpty() && cloud.storedPaths().contains(avatarOnServer()));

        // The local crop is removed, so the new screen can only show the image it gets from the
        // server.
        cropped.delete();
        // A fresh menu reloads the avatar.
        ActivityMenu again = start(ActivityMenu.class);
        ImageView avatar = again.findViewById(R.id.menu_user_avatar_image);
        await("the server's avatar shown", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 24);
    }

    /** The avatar address the server holds for the signed-in account. */
    private String avatarOnServer() {
        // Asks for the avatar URL with the session token from user_info as the authorization
        // header.
        Request request = new Request.Builder().url(cloud.baseUrl() + "/sweeper-app-user/app/user/get_avatar_url")
                .header("authorization", prefs("user_info").getString("token", "")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The answer is JSON whose result field holds the address as a string.
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("result").getAsString();
        } catch (IOException e) {
            // An I/O failure becomes an AssertionError, so the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }

    private static void writeJpeg(File file, int size) throws Exception {
        // A blank ARGB bitmap of the given size, written as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void languageSwitchShowsTheScreensInIt() throws Exception {
        ActivityMenu menu = menu("speaker@example.com");
        click(menu, R.id.menu_change_language_layout);
        ActivityLanguage language = next(ActivityLanguage.class);
        click(language, R.id.language_zh_layout);
        // The choice is stored under language in the appConfigue preferences.
        assertEquals("zh", prefs("appConfigue").getString("language", ""));
        // Choosing a language reopens the language screen, now showing the chosen language.
        ActivityLanguage chinese = next(ActivityLanguage.class);
        assertEquals("语言", title(chinese));
        ImageView check = chinese.findViewById(R.id.language_select_zh_image);
        // The check mark is the background; the test expects no foreground drawable on top of it.
        assertNotNull("the chosen language is checked", check.getBackground());
        assertNull("nothing covers the check", check.getDrawable());

        // A freshly started screen switches back to English, and its title follows.
        click(start(ActivityLanguage.class), R.id.language_en_layout);
        assertEquals("Language", title(next(ActivityLanguage.class)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void helpListsTheQuestionsOpensTheFirstAndDialsTheHotline() throws Exception {
        ActivityMenu menu = menu("curious@example.com");
        click(menu, R.id.menu_help_layout);
        ActivityHelp help = next(ActivityHelp.class);
        ListView questions = help.findViewById(R.id.help_list_view);
        // The help list shows four questions.
        assertEquals(4, questions.getAdapter().getCount());
        // Clicking position 0 through the adapter's own view opens the first question's detail.
        questions.performItemClick(questions.getAdapter().getView(0, null, questions), 0, 0);
        ActivityHelpDetail detail = next(ActivityHelpDetail.class);
        ListView answers = detail.findViewById(R.id.help_detail_list_view);
        assertEquals(app.getString(R.string.help_problem_title_1),
                ((TextView) answers.getAdapter().getView(0, null, answers).findViewById(R.id.item_help_header)).getText().toString());
        String[] pairs = app.getResources().getStringArray(R.array.help_problem_content_1);
        // With, say, 8 strings in the array there are 4 pairs, so the detail list has 1 + 4 = 5
        // rows.
        assertEquals("a row for each question and its answer below the header", 1 + pairs.length / 2, answers.getAdapter().getCount());
        View first = answers.getAdapter().getView(1, null, answers);
        assertEquals(pairs[0], ((TextView) first.findViewById(R.id.item_help_question)).getText().toString());
        assertEquals(pairs[1], ((TextView) first.findViewById(R.id.item_help_answer)).getText().toString());

        // The phone-sized screen from @Config lets this check that the whole last row fits inside
        // the list's height.
        View last = answers.getChildAt(answers.getChildCount() - 1);
        assertTrue("the hotline row shown within the list", answers.getLastVisiblePosition() == answers.getAdapter().getCount() - 1
                && last.getBottom() <= answers.getHeight());
        TextView hotline = answers.getAdapter().getView(answers.getAdapter().getCount() - 1, null, answers).findViewById(R.id.item_help_answer);
        // The hotline is the answer text of the last row, and exactly one clickable span is
        // expected on it.
        ClickableSpan[] number = ((Spanned) hotline.getText()).getSpans(0, hotline.length(), ClickableSpan.class);
        assertEquals("the hotline number can be tapped", 1, number.length);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        number[0].onClick(hotline);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the help number as a tel: URI.
        assertEquals("tel:" + app.getString(R.string.help_phone_number), dial.getDataString());
    }
}
