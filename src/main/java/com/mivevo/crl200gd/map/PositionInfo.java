/*
 * Holds one map grid cell: integer x and y coordinates, a type code and an error text, plus public
 * packet id and timestamp fields. MapView counts cells by type, rebuilds them after native
 * filtering and uses them as polygon vertices.
 */
package com.mivevo.crl200gd.map;

import java.io.Serializable;

/**
 * 点坐标信息
 */
public class PositionInfo implements Serializable {
    /**
     * Type codes checked by MapView. Any value outside these, such as a raw native result, is
     * treated there as background.
     */
    public static final int TYPE_COVER = 1;
    public static final int TYPE_WALL = 2;
    public static final int TYPE_CURRENT = 3;
    public static final int TYPE_OBSTACLE = 4;
    public static final int TYPE_BLOCK = 5;
    public static final int TYPE_NONE = 0;

    private int mX;
    private int mY;
    /**
     * New cells default to TYPE_NONE unless the three-argument constructor sets a type.
     */
    private int mType = TYPE_NONE;
    private String errorText;
    public long packId;
    public long timestamp;
    public static final int TYPE_TEST = 9;

    public PositionInfo(){
    }
    public PositionInfo(int x, int y) {
        mX = x;
        mY = y;
    }
    public PositionInfo(int x, int y, int mType) {
        mX = x;
        mY = y;
        this.mType = mType;
    }
    public int getX() {
        return mX;
    }
    public void setX(int x) {
        this.mX = x;
    }
    public int getY() {
        return mY;
    }
    public void setY(int y) {
        this.mY = y;
    }
    public int getType() {
        return mType;
    }
    public void setType(int type) {
        this.mType = type;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
    @Override
    public String toString() {
        // Shows only the coordinates and the type. The error text, packet id and timestamp are
        // left out.
        return "PointInfo{ mX=" + mX +
                ", mY=" + mY +
                ", mType=" + mType + "}";
    }
}
