package com.mivevo.bean;

/**
 * One edited area as it is sent to the robot: id, type, point count and up to ten x, y pairs
 * (3 ints + 20 floats = 92 bytes a record).
 */
public class AreaByteInfo {

    int id;
    int type;
    int count;
    // filled in place by the renderer
    float[] point = new float[20];

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the array itself, not a copy, so writes through it change this record. It always has
     * 20 slots, whatever count says.
     */
    public float[] getPoint() {
        return point;
    }
}
