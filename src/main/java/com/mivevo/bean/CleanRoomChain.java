/*
 * Decodes the room outline record from a ByteBuffer, building for each room a OneRoomChain that
 * holds that room's points in the order read. Each point is stamped with its room's id during
 * parsing, so points pooled from several rooms can still be told apart. ChainPoint's ordering
 * relies on that id to pair the two sides of a door.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Outline chains of the rooms; a point whose value is not -1 lies on a door to the room of that
 * value. Binary layout: room count (int), then per room {room id (byte), point count (int), that
 * many {x, y (shorts), value (byte)}}.
 */
public class CleanRoomChain {

    int mRoomCount;
    List<OneRoomChain> mChainList = new ArrayList<>();

    public CleanRoomChain() {
    }

    /**
     * Reads in the buffer's own byte order; a room or point count of zero or below reads nothing
     * for it, and an early end of the buffer throws BufferUnderflowException.
     */
    public CleanRoomChain(ByteBuffer byteBuffer) {
        mRoomCount = byteBuffer.getInt();
        for (int i = 0; i < mRoomCount; i++) {
            OneRoomChain chain = new OneRoomChain();
            byte roomId = byteBuffer.get();
            chain.setmRoomId(roomId);
            int count = byteBuffer.getInt();
            for (int j = 0; j < count; j++) {
                ChainPoint point = new ChainPoint();
                point.setX(byteBuffer.getShort());
                point.setY(byteBuffer.getShort());
                point.setValue(byteBuffer.get());
                // Copies the room id into every point, so the point still carries its room when
                // taken out of the chain.
                point.setmRoomId(roomId);
                chain.mPointList.add(point);
            }
            mChainList.add(chain);
        }
    }

    public List<OneRoomChain> getmChainList() {
        return mChainList;
    }

    public void setmChainList(List<OneRoomChain> mChainList) {
        this.mChainList = mChainList;
    }

    public void setmRoomCount(int mRoomCount) {
        this.mRoomCount = mRoomCount;
    }

    @Override
    public String toString() {
        return "CleanRoomChain{" + "mRoomCount=" + mRoomCount + ", mChainList=" + mChainList + '}';
    }

    public static class OneRoomChain {
        /**
         * Held as int; the byte id read from the buffer is sign-extended when stored.
         */
        int mRoomId;
        List<ChainPoint> mPointList = new ArrayList<>();

        public int getmRoomId() {
            return mRoomId;
        }

        public void setmRoomId(int mRoomId) {
            this.mRoomId = mRoomId;
        }

        public List<ChainPoint> getmPointList() {
            return mPointList;
        }

        public void setmPointList(List<ChainPoint> mPointList) {
            this.mPointList = mPointList;
        }

        @Override
        public String toString() {
            return "OneRoomChain{" + "mRoomId=" + mRoomId + ", mPointList=" + mPointList + '}';
        }
    }

    /**
     * Ordered by door value, then by room, so that the two sides of one door stand together.
     */
    public static class ChainPoint implements Comparable<ChainPoint> {
        short x;
        short y;
        byte value;
        byte mRoomId;

        /**
         * Widens the stored short, so coordinates keep their sign: a raw 0xFFFF returns -1.
         */
        public int getX() {
            return x;
        }

        public void setX(short x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(short y) {
            this.y = y;
        }

        public byte getValue() {
            return value;
        }

        public void setValue(byte value) {
            this.value = value;
        }

        public int getmRoomId() {
            return mRoomId;
        }

        public void setmRoomId(byte mRoomId) {
            this.mRoomId = mRoomId;
        }

        /**
         * Compares the signed door values first, then the room ids. Example: (value 3, room 2),
         * (value -1, room 1) and (value 3, room 1) sort to (-1, 1), (3, 1), (3, 2), so value -1
         * comes before any door value of 0 or more and a door's two rooms end up side by side.
         */
        @Override
        public int compareTo(ChainPoint o) {
            if (value != o.value) {
                return Integer.compare(value, o.value);
            }
            return Integer.compare(mRoomId, o.mRoomId);
        }

        @Override
        public String toString() {
            return "ChainPoint{" + "x=" + x + ", y=" + y + ", value=" + value + ", mRoomId=" + mRoomId + '}';
        }
    }
}
