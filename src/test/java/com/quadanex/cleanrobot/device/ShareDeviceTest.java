/*
 * Covers sharing from both sides. The owner reaches the share screen through the list's menu,
 * selects a robot row and enters a friend's account in a dialog. The guest opening the list gets a
 * pop-up for pending invitations that leads to the share screen's message tab, where each row's
 * status opens an accept-or-decline dialog. row scrolls a list to a position, waits until that row
 * is bound, taps one of its views and idles, and every row tap goes through it. A last test
 * recreates the share screen after all three tabs have been shown.
 */
package com.quadanex.cleanrobot.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Sharing a robot with another account, and answering invitations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn; on the class, as the native stand-in takes one sandbox
public class ShareDeviceTest extends DeviceFlows {

    @Test
    public void theOwnerSharesARobotByAccountNameAndAnEmptyNameIsRefused() throws Exception {
        cloud.register("friend@example.com", PASSWORD);
        robotOf(signedUpAs("owner@example.com"), "SN-SHARE-01", "41");
        ActHomeDevices home = openList();
        await("the robot listed", () -> pages(home) == 1);
        click(home, R.id.iv_right_home_devices);
        click(next(ActivityMenu.class), R.id.rl_menu_share_devices);
        ActShareDevices share = next(ActShareDevices.class);
        // Selecting row 0 picks the one robot before the share button is pressed.
        row(share, R.id.rv_share_dev_frag, 0, R.id.cl_item_share_dev);

        click(share, R.id.btn_share_dev_list_frag);
        tapInDialog(R.id.dialog_positive_button);
        // Confirming with no name gives the empty-name toast; the second dialog is filled in
        // before its positive button is tapped.
        assertEquals(share.getString(R.string.setting_share_device_name_empty), ShadowToast.getTextOfLatestToast());
        click(share, R.id.btn_share_dev_list_frag);
        ((EditText) dialogView(R.id.dialog_edit_text)).setText("friend@example.com");
        tapInDialog(R.id.dialog_positive_button);
        await("the cloud's answer", () -> share.getString(R.string.setting_share_devices_done).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen
    public void invitationsAreAcceptedOrDeclinedFromTheListsPopUp() throws Exception {
        cloud.register("sharer@example.com", PASSWORD);
        int declined = robotOf("sharer@example.com", "SN-SHARE-02", "41");
        int accepted = robotOf("sharer@example.com", "SN-SHARE-03", "24");
        signedUpAs("guest@example.com");
        // The accepted robot is shared last, so as the newest invitation it is row 0.
        cloud.shareRobot("sharer@example.com", declined, "guest@example.com");
        cloud.shareRobot("sharer@example.com", accepted, "guest@example.com");
        ActHomeDevices home = openList();
        await("the invitation pop-up", () -> shownDialog(R.id.dialog_text_message) != null);
        assertEquals(home.getString(R.string.setting_share_devices_msg_todo), dialogText(R.id.dialog_text_message));
        tapInDialog(R.id.dialog_positive_button);

        ActShareDevices share = next(ActShareDevices.class);
        // The pop-up opens the share screen on tab 1, its invitation list.
        assertEquals(1, share.getIntent().getIntExtra("DefaultFrag", 0));
        RecyclerView invitations = share.findViewById(R.id.rv_share_msg_frag);
        await("both invitations shown as rows", () -> invitations.getChildCount() == 2);
        row(share, R.id.rv_share_msg_frag, 0, R.id.tv_status_share_msg); // the newest first
        assertEquals("sharer@example.com", dialogText(R.id.dialog_share_dev_user)); // the invitee sees who shares
        View window = dialogWith(R.id.dialog_share_dev_user).getWindow().getDecorView();
        // Each button's position and size must fall inside the dialog's window, and its height
        // must reach its minimum, on the 360 by 640 dp screen set for this test.
        for (int id : new int[] {R.id.dialog_positive_button, R.id.dialog_negative_button}) {
            View button = window.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue("accept and decline shown whole", button.getHeight() >= button.getMinimumHeight() && at[0] >= 0
                    && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
        }
        tapInDialog(R.id.dialog_positive_button);
        await("the reply's answer", () -> share.getString(R.string.setting_share_devices_msg_y).equals(ShadowToast.getTextOfLatestToast()));
        // The idle lets the list settle after the reply before row 1, the declined robot, is
        // tapped.
        idle(1000);
        row(share, R.id.rv_share_msg_frag, 1, R.id.tv_status_share_msg);
        tapInDialog(R.id.dialog_negative_button);
        idle(1000);

        ActHomeDevices list = start(ActHomeDevices.class);
        await("the shared robot listed", () -> pages(list) == 1);
        // Only the accepted robot reaches the guest's list.
        assertEquals(accepted, BaseActivity.mDeviceList.get(0).getRobotId());
    }

    @Test
    public void theShareScreenIsRecreatedWithItsDeviceList() {
        RobotApplication.sFlag = 0; // the app went through its splash, as before a rotation
        ActivityController<ActShareDevices> share = Robolectric.buildActivity(ActShareDevices.class).setup();
        // Shows tabs 1, 2 and 0 so that all three fragments exist and tab 0, the device list, is
        // the visible one when recreate runs.
        share.get().showFrag(1);
        share.get().showFrag(2);
        share.get().showFrag(0);
        idle(100);
        share.recreate();
        idle(100);
        assertTrue(share.get().findViewById(R.id.rv_share_dev_frag).isShown());
        // The count stays at three, not six, so the restored fragments are not added a second
        // time.
        assertEquals(3, share.get().getSupportFragmentManager().getFragments().size());
    }

    /** Taps a view of a row of a list once the list has it. */
    private void row(Activity a, int list, int position, int view) {
        RecyclerView rows = a.findViewById(list);
        rows.scrollToPosition(position);
        // The adapter's item count is put in the description, so a wait that runs out reports how
        // many rows the list had.
        await("row " + position + " of " + rows.getAdapter().getItemCount(), () -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        // The short idle after the tap lets the screen react before the caller looks for a dialog
        // or a toast.
        idle(100);
    }
}
