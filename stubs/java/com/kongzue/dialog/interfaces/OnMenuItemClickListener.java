// Stand-in for DialogV3's OnMenuItemClickListener (com.kongzue.dialog; not served by any registry): told which menu item was tapped.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {

    void onClick(String text, int index);
}
