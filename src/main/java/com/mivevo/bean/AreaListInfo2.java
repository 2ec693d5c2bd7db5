/*
 * Same wire layout as AreaListInfo (map head id, clean plan id, area count, then area records
 * padded to ten point pairs), parsed into a read-only form with no setters. Each AreaDataInfo here
 * is an inner class created by the outer constructor. toString uses the label "AreaListInfo", so
 * log output does not distinguish the two classes.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AreaListInfo2  implements Serializable {

    int mMapHeadId;
    int mCleanPlanId;
    int mAreaCount;
    List<AreaDataInfo> mAreaInfoList;

    public AreaListInfo2(ByteBuffer byteBuffer) {
        this.mMapHeadId = byteBuffer.getInt();
        this.mCleanPlanId = byteBuffer.getInt();
        this.mAreaCount = byteBuffer.getInt();
        mAreaInfoList = new ArrayList<>();
        for (int i = 0; i < mAreaCount; i++) {
            AreaDataInfo info = new AreaDataInfo(byteBuffer);
            mAreaInfoList.add(info);
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getCleanPlanId() {
        return mCleanPlanId;
    }

    public int getAreaCount() {
        return mAreaCount;
    }

    public List<AreaDataInfo> getAreaInfoList() {
        return mAreaInfoList;
    }

    @Override
    public String toString() {
        return "AreaListInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mCleanPlanId=" + mCleanPlanId +
                ", mAreaCount=" + mAreaCount +
                ", mAreaInfoList=" + mAreaInfoList +
                '}';
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing AreaListInfo2.
     */
    public class AreaDataInfo  implements Serializable{
        int mId;
        int mType;
        int mCount;
        float[] mX;
        float[] mY;

        public AreaDataInfo(ByteBuffer byteBuffer){
            this.mId = byteBuffer.getInt();
            this.mType = byteBuffer.getInt();
            this.mCount = byteBuffer.getInt();
            // The size check and allocation run even for a count of 0, which yields empty arrays
            // instead of null. A negative count passes this check, and the array allocation then
            // throws NegativeArraySizeException.
            if (mCount > byteBuffer.remaining() / 8) {
                throw new BufferUnderflowException();
            }
            mX = new float[mCount];
            mY = new float[mCount];
            for(int i = 0;i<this.mCount;i++){
                mX[i] = byteBuffer.getFloat();
                mY[i] = byteBuffer.getFloat();
            }
            // Skips the padding so that each record with 10 or fewer points spans 92 bytes. For
            // example, a count of 0 skips 10 pairs, or 80 bytes.
            for (int i = 0;i<10-this.mCount;i++){
                byteBuffer.getFloat();
                byteBuffer.getFloat();
            }
        }

        public int getId() {
            return mId;
        }

        public int getType() {
            return mType;
        }

        public int getCount() {
            return mCount;
        }

        public float[] getX() {
            return mX;
        }

        public float[] getY() {
            return mY;
        }

        @Override
        public String toString() {
            return "AreaDataInfo{" +
                    "mId=" + mId +
                    ", mType=" + mType +
                    ", mCount=" + mCount +
                    ", mX=" + Arrays.toString(mX) +
                    ", mY=" + Arrays.toString(mY) +
                    '}';
        }
    }
}
