// Stand-in for DialogV3's BottomMenu (com.kongzue.dialog; not served by any registry): a list of items at the bottom of the screen, shown as an androidx AlertDialog.
package com.kongzue.dialog.v3;

import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class BottomMenu extends BaseDialog {

    public static BottomMenu show(AppCompatActivity context, String[] menuList, OnMenuItemClickListener listener) {
        BottomMenu bottomMenu = new BottomMenu();
        bottomMenu.dialog = new AlertDialog.Builder(context)
                .setItems(menuList, (dialog, which) -> listener.onClick(menuList[which], which))
                .create();
        bottomMenu.dialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomMenu.dialog.show();
        return bottomMenu;
    }
}
