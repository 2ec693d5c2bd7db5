/*
 * Holds one map point as x, y and phi floats plus id, type and status ints. It does no conversion
 * or checking of its own.
 */
package com.mivevo.bean;

/**
 * A navigation point on the map.
 */
public class PointBean {

    float x;
    float y;
    float phi;
    int point_id;
    int point_type;
    int status;

    public PointBean() {
    }

    /**
     * For points that only need a position; phi, id, type and status stay at 0.
     */
    public PointBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getPhi() {
        return phi;
    }

    public void setPhi(float phi) {
        this.phi = phi;
    }

    public int getPoint_id() {
        return point_id;
    }

    public void setPoint_id(int point_id) {
        this.point_id = point_id;
    }

    public int getPoint_type() {
        return point_type;
    }

    public void setPoint_type(int point_type) {
        this.point_type = point_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PointBean{" + "x=" + x + ", y=" + y + ", phi=" + phi + ", point_id=" + point_id +
                ", point_type=" + point_type + ", status=" + status + '}';
    }
}
