// Stand-in for DialogV3's InputDialog (com.kongzue.dialog; not served by any registry): a text field with OK and cancel buttons, shown as an androidx AlertDialog.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class InputDialog extends BaseDialog {

    private OnInputDialogButtonClickListener okListener;

    public static InputDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                   CharSequence okButton, CharSequence cancelButton) {
        InputDialog inputDialog = new InputDialog();
        EditText input = new EditText(context);
        inputDialog.dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(okButton, null)
                .setNegativeButton(cancelButton, null)
                .show();
        // The OK button hands on the text typed and closes the dialog unless its listener returns true.
        inputDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (inputDialog.okListener == null
                    || !inputDialog.okListener.onClick(inputDialog, v, input.getText().toString())) {
                inputDialog.dialog.dismiss();
            }
        });
        return inputDialog;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }
}
