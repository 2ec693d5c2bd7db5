/*
 * Parses one pets record from a ByteBuffer in the buffer's current byte order: a head id int, a
 * count int, that many int values, then a checksum int. getCheckSum reports the stored checksum
 * less the record's byte length worked out at construction.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PetsInfo {

    private int mMapHeadId;
    private int mCount;
    private List<Integer> mValues;
    private int mCheckSum;
    private int mLengthSum;

    public PetsInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mCount = byteBuffer.getInt();
        // With a count of zero or below no values are read and mValues stays null, so getValues
        // returns null.
        if(mCount > 0){
            mValues = new ArrayList<>();
            for (int i = 0; i <mCount ; i++) {
                int value = byteBuffer.getInt();
                mValues.add(value);
            }
        }
        mCheckSum = byteBuffer.getInt();
        // Byte length of the record including the checksum: two header ints, one checksum int and
        // four bytes per value; a count of 3 gives 8 + 4 + 12 = 24.
        mLengthSum = (2*4)+4+4*mCount;
    }


    @Override
    public String toString() {
        return "PetsInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mCount=" + mCount +
                ", mValues=" + mValues +
                ", mCheckSum=" + mCheckSum +
                ", mLengthSum=" + mLengthSum +
                '}';
    }

    public int getmMapHeadId() {
        return mMapHeadId;
    }

    public void setmMapHeadId(int mMapHeadId) {
        this.mMapHeadId = mMapHeadId;
    }

    public int getmCount() {
        return mCount;
    }

    /**
     * Changing the count here does not recompute mLengthSum, which getCheckSum keeps using.
     */
    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public List<Integer> getValues() {
        return mValues;
    }

    public void setValues(List<Integer> mValues) {
        this.mValues = mValues;
    }

    public int getCheckSum() {
        return mCheckSum - mLengthSum;
    }

    public void setCheckSum(int mCheckSum) {
        this.mCheckSum = mCheckSum;
    }

}
