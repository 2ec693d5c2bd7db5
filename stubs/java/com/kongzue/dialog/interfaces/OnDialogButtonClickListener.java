// Stand-in for DialogV3's OnDialogButtonClickListener (com.kongzue.dialog; not served by any registry): told a dialog button was tapped; true keeps the dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {

    boolean onClick(BaseDialog baseDialog, View v);
}
