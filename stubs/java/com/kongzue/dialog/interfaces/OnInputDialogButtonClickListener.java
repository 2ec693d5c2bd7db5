// Stand-in for DialogV3's OnInputDialogButtonClickListener (com.kongzue.dialog; not served by any registry): told a button was tapped, with the text typed; true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {

    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
