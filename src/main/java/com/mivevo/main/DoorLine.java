/*
 * Keeps a door's stored end points and value unchanged, plus a separate display segment that
 * equals those ends until updateDoorLine replaces it. getShownLine hands out that array itself.
 */
package com.mivevo.main;

/**
 * A door between two rooms, from the room outline chains: its two ends (grid cells) and the
 * segment shown for it, shortened around its centre to the display scale.
 */
public class DoorLine {
    private final float mDoorStartX;
    private final float mDoorStartY;
    private final float mDoorEndX;
    private final float mDoorEndY;
    private final int mDoorValue;
    private float[] mShownLine = new float[4];

    public DoorLine(float startX, float startY, float endX, float endY, int doorValue) {
        mDoorStartX = startX;
        mDoorStartY = startY;
        mDoorEndX = endX;
        mDoorEndY = endY;
        mDoorValue = doorValue;
        mShownLine = new float[]{startX, startY, endX, endY};
    }

    public float getDoorStartX2() {
        return mDoorStartX;
    }

    public float getDoorStartY2() {
        return mDoorStartY;
    }

    public float getDoorEndX2() {
        return mDoorEndX;
    }

    public float getDoorEndY2() {
        return mDoorEndY;
    }

    public int getDoorValue() {
        return mDoorValue;
    }

    public float[] getShownLine() {
        return mShownLine;
    }

    /**
     * Uses the ends passed in, not the stored ones, and moves each toward or away from their
     * midpoint by scale. For example, ends (0,0) and (10,0) at scale 0.5 give centre (5,0) and the
     * segment (2.5,0)-(7.5,0). Scale 1 keeps the ends, and 0 shrinks the segment to a point.
     */
    public void updateDoorLine(float startX, float startY, float endX, float endY, float scale) {
        float centerX = (startX + endX) / 2;
        float centerY = (startY + endY) / 2;
        // A fresh array each call, so a segment fetched earlier through getShownLine keeps its old
        // values.
        mShownLine = new float[]{
                centerX + (startX - centerX) * scale, centerY + (startY - centerY) * scale,
                centerX + (endX - centerX) * scale, centerY + (endY - centerY) * scale};
    }

    @Override
    public String toString() {
        return "DoorLine{" + "value=" + mDoorValue + ", start=(" + mDoorStartX + ", " + mDoorStartY +
                "), end=(" + mDoorEndX + ", " + mDoorEndY + ")}";
    }
}
