/*
 * Holds a response with a control string plus four int counters, each read and written only
 * through its own getter and setter; did comes from BaseRsp and starts at -1.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;

public class ConsumablesRsp extends BaseRsp implements Serializable {

    private String control;
    /**
     * Counters default to 0, so an unset field reads the same as a reported 0.
     */
    private int main_brush;
    private int side_brush;
    private int filter;
    private int dishcloth;

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public int getMain_brush() {
        return main_brush;
    }

    public void setMain_brush(int main_brush) {
        this.main_brush = main_brush;
    }

    public int getSide_brush() {
        return side_brush;
    }

    public void setSide_brush(int side_brush) {
        this.side_brush = side_brush;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getDishcloth() {
        return dishcloth;
    }

    public void setDishcloth(int dishcloth) {
        this.dishcloth = dishcloth;
    }
}
