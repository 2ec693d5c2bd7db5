/*
 * Decodes a grid map record from a ByteBuffer into a header and a flat byte array with one byte
 * per cell, and carries extra display fields set later from outside. The header bounds and
 * resolution are floats kept as read; nothing here converts between grid cells and world
 * coordinates. Fields are read strictly in layout order, so the grid always starts 32 bytes after
 * the record's start.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Grid map head and cells. Binary layout: id, sizeX, sizeY (ints), minX, minY, maxX, maxY,
 * resolution (floats), then sizeX * sizeY grid bytes in row-major order.
 */
public class MapHeadInfo implements Serializable {

    int mMapHeadId;
    int mSizeX;
    int mSizeY;
    float mMinX;
    float mMinY;
    float mMaxX;
    float mMaxY;
    float mResolution;
    byte[] mMap;

    // thumbnail size and centre, set by the views that draw the map small
    int mWidth;
    int mHeight;
    /**
     * Public fields with no accessors; the parser leaves them at 0.
     */
    public int center_x;
    public int center_y;
    public int finalX;
    public int finalY;

    public MapHeadInfo() {
    }

    public MapHeadInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mSizeX = byteBuffer.getInt();
        mSizeY = byteBuffer.getInt();
        mMinX = byteBuffer.getFloat();
        mMinY = byteBuffer.getFloat();
        mMaxX = byteBuffer.getFloat();
        mMaxY = byteBuffer.getFloat();
        mResolution = byteBuffer.getFloat();
        // The cell count is sizeX × sizeY, e.g. 200 × 150 gives 30000 bytes; a product below zero
        // becomes an empty array instead of a negative-size error.
        mMap = new byte[Math.max(0, mSizeX * mSizeY)];
        // ByteBuffer.get throws BufferUnderflowException if fewer bytes remain than the array
        // holds, copying none of them.
        byteBuffer.get(mMap, 0, mMap.length);
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public void setmMapHeadId(int mMapHeadId) {
        this.mMapHeadId = mMapHeadId;
    }

    public int getSizeX() {
        return mSizeX;
    }

    public void setmSizeX(int mSizeX) {
        this.mSizeX = mSizeX;
    }

    public int getSizeY() {
        return mSizeY;
    }

    public void setmSizeY(int mSizeY) {
        this.mSizeY = mSizeY;
    }

    public float getMinX() {
        return mMinX;
    }

    public void setmMinX(float mMinX) {
        this.mMinX = mMinX;
    }

    public float getMinY() {
        return mMinY;
    }

    public void setmMinY(float mMinY) {
        this.mMinY = mMinY;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public void setmMaxX(float mMaxX) {
        this.mMaxX = mMaxX;
    }

    public float getMaxY() {
        return mMaxY;
    }

    public void setmMaxY(float mMaxY) {
        this.mMaxY = mMaxY;
    }

    public float getResolution() {
        return mResolution;
    }

    public void setmResolution(float mResolution) {
        this.mResolution = mResolution;
    }

    /**
     * Returns the array itself, so writes through it change this map's cells.
     */
    public byte[] getMap() {
        return mMap;
    }

    public void setmMap(byte[] mMap) {
        this.mMap = mMap;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeght(int height) {
        this.mHeight = height;
    }

    /**
     * Prints the cell count rather than the cells.
     */
    @Override
    public String toString() {
        return "MapHeadInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mSizeX=" + mSizeX +
                ", mSizeY=" + mSizeY +
                ", mMinX=" + mMinX +
                ", mMinY=" + mMinY +
                ", mMaxX=" + mMaxX +
                ", mMaxY=" + mMaxY +
                ", mResolution=" + mResolution +
                ", mMap.length=" + (mMap == null ? 0 : mMap.length) +
                '}';
    }
}
