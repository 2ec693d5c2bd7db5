/*
 * Parses a list of cleaning areas from a ByteBuffer: an int map head id, an int clean plan id and
 * an int area count, followed by that many area records. Each area is an int id, an int type and
 * an int point count, then the point pairs padded out to ten pairs. Both classes implement
 * Serializable, and the no-argument constructors with setters allow building instances without a
 * buffer.
 */
package com.mivevo.bean;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AreaListInfo  implements Serializable {

    int mMapHeadId;
    int mCleanPlanId;
    int mAreaCount;
    List<AreaDataInfo> mAreaInfoList;

    public AreaListInfo(){}

    /**
     * A count of 0 or below gives an empty list. Any short read propagates as
     * BufferUnderflowException.
     */
    public AreaListInfo(ByteBuffer byteBuffer) {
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

    public void setAreaCount(int mAreaCount) {
        this.mAreaCount = mAreaCount;
    }

    public List<AreaDataInfo> getAreaInfoList() {
        return mAreaInfoList;
    }

    public void setAreaInfoList(List<AreaDataInfo> mAreaInfoList) {
        this.mAreaInfoList = mAreaInfoList;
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
     * A static nested class, so an AreaDataInfo can be created without an enclosing AreaListInfo.
     */
    public static class AreaDataInfo  implements Serializable{
        int mId;
        int mType;
        int mCount;
        float[] mX;
        float[] mY;

        public AreaDataInfo(){

        }

        /**
         * When the point count is 10 or less, a record always takes 12 + 10 × 8 = 92 bytes: 12
         * header bytes, the real pairs and then zero-filled slots skipped. For example, a count of
         * 3 reads 3 pairs and skips 7.
         */
        public AreaDataInfo(ByteBuffer byteBuffer){
            this.mId = byteBuffer.getInt();
            this.mType = byteBuffer.getInt();
            this.mCount = byteBuffer.getInt();
            if(mCount > 0 ){
                // Each pair is 8 bytes, so the count is checked against the remaining bytes before
                // the arrays are allocated. For example, with 100 bytes left at most 12 pairs fit,
                // and a count of 13 throws without allocating.
                if (mCount > byteBuffer.remaining() / 8) {
                    throw new BufferUnderflowException();
                }
                // Arrays are allocated only for a positive count; otherwise mX and mY stay null
                // and toString prints them as "null".
                mX = new float[mCount];
                mY = new float[mCount];
                for(int i = 0;i<this.mCount;i++){
                    mX[i] = byteBuffer.getFloat();
                    mY[i] = byteBuffer.getFloat();
                }
            }
            // Skips the unused slots of the ten-pair field. A count above 10 skips nothing, so the
            // record is then 12 + 8 × count bytes long.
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

        public void setmId(int mId) {
            this.mId = mId;
        }

        public void setmType(int mType) {
            this.mType = mType;
        }

        public void setmCount(int mCount) {
            this.mCount = mCount;
        }

        public void setmX(float[] mX) {
            this.mX = mX;
        }

        public void setmY(float[] mY) {
            this.mY = mY;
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
