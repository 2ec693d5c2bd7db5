/*
 * Decodes a nested binary section of carpet outlines from a ByteBuffer into plain objects: each
 * MaterTexture holds MaterChain outlines, and each chain holds Pose points. The constructor is the
 * only reader. It walks the buffer forward from its current position and leaves it just past the
 * trailing int, so the caller can go on with the next section. The buffer's byte order is whatever
 * the caller set. The nested classes have no logic beyond accessors and toString.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Special floor areas (carpets, type 1550) as outlines. Binary layout: map head id, count (ints),
 * count textures {type id, chain count, that many chains {chain id, pose count, that many x, y
 * floats}}, then a checksum int that must be 0.
 */
public class MatericalSpInfo {

    int mMapHeadId;
    /**
     * Count as read from the buffer; it bounds the outer loop, so a zero or negative value gives
     * an empty list while the trailing int is still read.
     */
    int mCount;
    List<MaterTexture> mMatericalList = new ArrayList<>();
    int mCheckSum;

    public MatericalSpInfo() {
    }

    /**
     * Reads strictly in layout order and uses every count read as a loop bound. A count larger
     * than the bytes left ends in a BufferUnderflowException from getInt or getFloat, and a wrong
     * count shifts every later field, checksum included. Example: count 1, one texture with one
     * chain of two poses uses 8 + 8 + 8 + 16 + 4 = 44 bytes.
     */
    public MatericalSpInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mCount = byteBuffer.getInt();
        for (int i = 0; i < mCount; i++) {
            MaterTexture texture = new MaterTexture();
            texture.setTypeId(byteBuffer.getInt());
            texture.setChainCount(byteBuffer.getInt());
            // The bound is the field set just above, so setChainCount must run before this loop.
            for (int j = 0; j < texture.mChainCount; j++) {
                MaterChain chain = new MaterChain();
                chain.setChainId(byteBuffer.getInt());
                chain.setPoseCount(byteBuffer.getInt());
                for (int k = 0; k < chain.mPoseCount; k++) {
                    Pose pose = new Pose();
                    pose.setmX(byteBuffer.getFloat());
                    pose.setmY(byteBuffer.getFloat());
                    chain.mPoseList.add(pose);
                }
                texture.mChainList.add(chain);
            }
            mMatericalList.add(texture);
        }
        // Read after the last pose, so its position depends on every count above being right.
        mCheckSum = byteBuffer.getInt();
    }

    public int getCheckSum() {
        return mCheckSum;
    }

    /**
     * Returns the live list, not a copy, so the caller's changes show in later reads and in
     * toString.
     */
    public List<MaterTexture> getMatericalList() {
        return mMatericalList;
    }

    public void setMatericalList(List<MaterTexture> matericalList) {
        this.mMatericalList = matericalList;
    }

    @Override
    public String toString() {
        return "MatericalSpInfo{" + "mMapHeadId=" + mMapHeadId + ", mMatericalList=" + mMatericalList +
                ", mCheckSum=" + mCheckSum + '}';
    }

    /**
     * mChainCount is the count read from the buffer; mChainList holds the chains actually built,
     * and the two match only when that count was not negative.
     */
    public static class MaterTexture {
        int mTypeId;
        int mChainCount;
        List<MaterChain> mChainList = new ArrayList<>();

        public int getTypeId() {
            return mTypeId;
        }

        public void setTypeId(int typeId) {
            this.mTypeId = typeId;
        }

        public void setChainCount(int chainCount) {
            this.mChainCount = chainCount;
        }

        public List<MaterChain> getChainList() {
            return mChainList;
        }

        public void setChainList(List<MaterChain> chainList) {
            this.mChainList = chainList;
        }

        @Override
        public String toString() {
            return "MaterTexture{" + "mTypeId=" + mTypeId + ", mChainList=" + mChainList + '}';
        }
    }

    public static class MaterChain {
        int mChainId;
        int mPoseCount;
        List<Pose> mPoseList = new ArrayList<>();

        public int getChainId() {
            return mChainId;
        }

        public void setChainId(int chainId) {
            this.mChainId = chainId;
        }

        public void setPoseCount(int poseCount) {
            this.mPoseCount = poseCount;
        }

        public List<Pose> getPoseList() {
            return mPoseList;
        }

        public void setPoseList(List<Pose> poseList) {
            this.mPoseList = poseList;
        }

        @Override
        public String toString() {
            return "MaterChain{" + "mChainId=" + mChainId + ", mPoseList=" + mPoseList + '}';
        }
    }

    /**
     * A point as two floats in the units the section carries, with no conversion here;
     * MatericalSpecialInfo reuses it.
     */
    public static class Pose {
        float mX;
        float mY;

        public float getmX() {
            return mX;
        }

        public void setmX(float mX) {
            this.mX = mX;
        }

        public float getmY() {
            return mY;
        }

        public void setmY(float mY) {
            this.mY = mY;
        }

        @Override
        public String toString() {
            return "Pose{" + "mX=" + mX + ", mY=" + mY + '}';
        }
    }
}
