package com.quadanex.cleanrobot.bean;

/**
 * A vibration-mop level (its label) offered in DustSettingsDialog, and whether it is chosen.
 */
public class VibrationInfo {
    /**
     * Matched to the current label with equals, so the localized text decides which level starts
     * checked.
     */
    private String status;
    private boolean isChecked;

    public VibrationInfo(String status, boolean isChecked) {
        this.status = status;
        this.isChecked = isChecked;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
