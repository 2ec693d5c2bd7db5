package com.quadanex.cleanrobot.bean;

/**
 * A volume (10..100) offered in the voice dialog, and whether it is the chosen one.
 */
public class SoundBean {
    /**
     * Nothing checks the 10..100 range; the setter stores any value it is given.
     */
    private int sound;
    private boolean isChecked;

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
