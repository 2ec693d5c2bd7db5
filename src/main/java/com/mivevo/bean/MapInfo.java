/*
 * Holds the size and placement values of one grid map, plus a static slot that keeps a single
 * shared instance reachable without passing a reference. Nothing here parses the header; values
 * arrive through the setters.
 */
package com.mivevo.bean;

/**
 * Size and placement of a grid map from the robot's map file header ("width,height,minX,minY,
 * radio,compress"); the last one read is kept as the current one.
 */
public class MapInfo {

    private static MapInfo sMapInfo;

    int width;
    int height;
    /**
     * Placement is kept in whole numbers here, not floats.
     */
    int minX;
    int minY;
    float radio;
    int compressIndex;
    int pixelWidth;
    int pixelHeight;

    /**
     * Returns null until setMapInfo has been called.
     */
    public static MapInfo getMapInfo() {
        return sMapInfo;
    }

    public static void setMapInfo(MapInfo mapInfo) {
        sMapInfo = mapInfo;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMinX() {
        return minX;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public int getMinY() {
        return minY;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public float getRadio() {
        return radio;
    }

    /**
     * Accepts a double but stores a float, so precision beyond float is dropped.
     */
    public void setRadio(double radio) {
        this.radio = (float) radio;
    }

    public int getCompressIndex() {
        return compressIndex;
    }

    public void setCompressIndex(int compressIndex) {
        this.compressIndex = compressIndex;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }
}
