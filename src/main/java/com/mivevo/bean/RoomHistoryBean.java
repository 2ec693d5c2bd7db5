/*
 * Carries one room's id and name together with four integer clean settings. It is a plain holder
 * with no constructor, so every int starts at 0 and the name at null until set; nothing here
 * checks the values.
 */
package com.mivevo.bean;

/**
 * A room of a history map with the clean preferences it was cleaned with.
 */
public class RoomHistoryBean {

    int roomId;
    String roomName;
    int cleanMode;
    int waterLevel;
    int windPower;
    int twiceClean;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getCleanMode() {
        return cleanMode;
    }

    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }

    public int getWindPower() {
        return windPower;
    }

    public void setWindPower(int windPower) {
        this.windPower = windPower;
    }

    public int getTwiceClean() {
        return twiceClean;
    }

    public void setTwiceClean(int twiceClean) {
        this.twiceClean = twiceClean;
    }
}
