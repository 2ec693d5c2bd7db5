/*
 * Holds one outline as an id, a type id and a list of points, reusing MatericalSpInfo.Pose so
 * points from either source can be handled the same way; it does no parsing itself.
 */
package com.mivevo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A furniture or carpet outline from the protobuf map.
 */
public class MatericalSpecialInfo {

    int mId;
    int mTypeId;
    /**
     * Starts empty rather than null; setmPoseList stores the caller's list itself, so that
     * caller's later changes show here.
     */
    List<MatericalSpInfo.Pose> mPoseList = new ArrayList<>();

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public void setTypeId(int typeId) {
        this.mTypeId = typeId;
    }

    public List<MatericalSpInfo.Pose> getmPoseList() {
        return mPoseList;
    }

    public void setmPoseList(List<MatericalSpInfo.Pose> mPoseList) {
        this.mPoseList = mPoseList;
    }

    @Override
    public String toString() {
        return "MatericalSpecialInfo{" + "mId=" + mId + ", mTypeId=" + mTypeId + ", mPoseList=" + mPoseList + '}';
    }
}
