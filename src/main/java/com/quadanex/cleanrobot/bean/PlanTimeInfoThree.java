/*
 * Holds a time value, a checked state and two int mop fields, with accessors and a toString.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class PlanTimeInfoThree implements Comparable, Serializable {
    private int time;
    /**
     * False by default. isChecked and setChecked follow the JavaBean boolean naming.
     */
    private boolean isChecked;
    private int mop;
    private int mopText;

    public int getMopText() {
        return mopText;
    }

    public void setMopText(int mopText) {
        this.mopText = mopText;
    }

    public int getMop() {
        return mop;
    }

    public void setMop(int mop) {
        this.mop = mop;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "PlanTimeInfoThree{" +
                "time=" + time +
                ", isChecked=" + isChecked +
                ", mop=" + mop +
                ", mopText=" + mopText +
                '}';
    }

    /**
     * Always returns 0, so every pair counts as equal. A stable sort such as Collections.sort
     * leaves the list in its original order.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
