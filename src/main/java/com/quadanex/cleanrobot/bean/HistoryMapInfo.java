/*
 * A serializable holder for a map header id, a task id, a map name and a separately stored name
 * length, each reached through getm and setm accessors.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

public class HistoryMapInfo implements Serializable {

    private long mMapHeadId;
    private int mTaskId;
    /**
     * Stored apart from mMapName. No code here keeps it equal to the name's actual length.
     */
    private int mMapNameLength;
    private String mMapName;

    public long getmMapHeadId() {
        return mMapHeadId;
    }

    public void setmMapHeadId(long mMapHeadId) {
        this.mMapHeadId = mMapHeadId;
    }

    public int getmMapNameLength() {
        return mMapNameLength;
    }

    public void setmMapNameLength(int mMapNameLength) {
        this.mMapNameLength = mMapNameLength;
    }

    public int getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(int mTaskId) {
        this.mTaskId = mTaskId;
    }

    public String getmMapName() {
        return mMapName;
    }

    public void setmMapName(String mMapName) {
        this.mMapName = mMapName;
    }
}
