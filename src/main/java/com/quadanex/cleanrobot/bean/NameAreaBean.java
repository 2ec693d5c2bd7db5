package com.quadanex.cleanrobot.bean;

/**
 * A room name offered in the rename dialog, and whether it is the chosen one.
 */
public class NameAreaBean {
    private String nameArea;
    /**
     * False until it is set. Keeping the other names unchecked is up to the caller.
     */
    private boolean isChecked;

    public String getNameArea() {
        return nameArea;
    }

    public void setNameArea(String nameArea) {
        this.nameArea = nameArea;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
