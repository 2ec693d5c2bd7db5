/*
 * Holds one detected object as a plain serializable bean: a confirm value, the object's id and
 * type id, its position as two floats, a url and a custom name, each read and written only through
 * its getter and setter.
 */
package com.quadanex.robotsdk.conn.req;

import java.io.Serializable;

public class FoundObject implements Serializable {
    /**
     * confirm : 2
     * object_id : 43
     * object_type_id : 1
     * point_x : -689
     * point_y : -654
     * custom_name:xxx
    */
    private int confirm;
    private int object_id;
    private int object_type_id;
    /**
     * Coordinates are floats, so a value such as -689 from the example above is held as -689.0.
     */
    private float point_x;
    private float point_y;
    /**
     * The example above lists no url, and nothing here gives it a value, so it stays null until
     * setUrl is called.
     */
    private String url;
    private String custom_name;

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getObject_type_id() {
        return object_type_id;
    }

    public void setObject_type_id(int object_type_id) {
        this.object_type_id = object_type_id;
    }

    public float getPoint_x() {
        return point_x;
    }

    public void setPoint_x(float point_x) {
        this.point_x = point_x;
    }

    public float getPoint_y() {
        return point_y;
    }

    public void setPoint_y(float point_y) {
        this.point_y = point_y;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }
}
