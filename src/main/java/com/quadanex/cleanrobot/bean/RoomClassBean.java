package com.quadanex.cleanrobot.bean;

import androidx.annotation.DrawableRes;

/**
 * A room type offered in RoomClassDialog: its name, its icon and whether it is chosen.
 */
public class RoomClassBean {
    private final String name;
    private final int resId;
    /**
     * The only mutable field; the name and icon are fixed at construction.
     */
    private boolean slect;

    public RoomClassBean(String name, @DrawableRes int resId, boolean slect) {
        this.name = name;
        this.resId = resId;
        this.slect = slect;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public boolean isSlect() {
        return slect;
    }

    public void setSlect(boolean slect) {
        this.slect = slect;
    }
}
