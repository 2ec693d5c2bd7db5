// Stand-in for DialogV3's BaseDialog (com.kongzue.dialog; not served by any registry): the AlertDialog behind each DialogV3 dialog.
package com.kongzue.dialog.util;

import androidx.appcompat.app.AlertDialog;

public abstract class BaseDialog {

    protected AlertDialog dialog;
}
