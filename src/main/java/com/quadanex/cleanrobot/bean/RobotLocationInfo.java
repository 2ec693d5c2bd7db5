/*
 * Holds one robot pose: a map header id, a pose id, an update value, x and y coordinates and an
 * angle. Every value can be changed after construction.
 */
package com.quadanex.cleanrobot.bean;

public class RobotLocationInfo {

    private int mapHeadId;
    private int poseId;
    private int update;
    /**
     * Plain floats; no unit or range is fixed here.
     */
    private float x;
    private float y;
    private float posePhi;//角度

    /**
     * The only constructor, so every instance is built with all six values. Code that creates
     * objects through a no-argument constructor cannot build one.
     */
    public RobotLocationInfo(int mapHeadId, int poseId, int update, float x, float y, float posePhi) {
        this.mapHeadId = mapHeadId;
        this.poseId = poseId;
        this.update = update;
        this.x = x;
        this.y = y;
        this.posePhi = posePhi;
    }

    public int getMapHeadId() {
        return mapHeadId;
    }

    public void setMapHeadId(int mapHeadId) {
        this.mapHeadId = mapHeadId;
    }

    public int getPoseId() {
        return poseId;
    }

    public void setPoseId(int poseId) {
        this.poseId = poseId;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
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

    public float getPosePhi() {
        return posePhi;
    }

    public void setPosePhi(float posePhi) {
        this.posePhi = posePhi;
    }
}
