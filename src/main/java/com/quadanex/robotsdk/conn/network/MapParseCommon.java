/*
 * Parses incoming binary messages and joins numbered packs into one BinaryBean for the registered
 * listener. filterMessageToContent takes the write lock, reads a leading type byte and any
 * length-prefixed fields that follow it, then parseBinaryHead reads a 12-byte pack header and
 * hands the body to mergerBinaryPack. mergerBinaryPack keeps the partial content, pack number and
 * pack ID between calls, and it delivers a bean only when the final pack, number 0, arrives. That
 * shared state is changed only on the path that holds the write lock, and the listener is called
 * while the lock is still held.
 */
package com.quadanex.robotsdk.conn.network;

import android.util.Log;

import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MapParseCommon {

    private static final String TAG = "RobotN/MapParseCommon";
    /*互斥锁*/
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private int localDeviceID;

    private MapParseCommon() {
    }

    /**
     * The single instance is created once, when getInstance first loads this holder class.
     */
    private static final class ClassHolder {
        static final MapParseCommon MAP_PARSE_COMMON = new MapParseCommon();
    }

    public static MapParseCommon getInstance() {
        return MapParseCommon.ClassHolder.MAP_PARSE_COMMON;
    }

    private ByteBuffer byteBuffer;
    /**
     * Pack ID of the sequence being joined; 0 means no sequence is open, and it is reset to 0
     * after each final pack.
     */
    private int currentPackID;
    /**
     * Number of the last pack appended; after a reset it is -1, so no pack above 1 can follow it.
     */
    private int currentPackNO;
    private BinaryBean binaryBean;
    /**
     * Content joined so far for the open sequence; null when nothing is held or after a break.
     */
    private byte[] bytesContent;
    /*二进制数据的活动状态 包括监听*/
    private OnBinaryDataListener mBinaryDataListener;

    /**
     * Entry point for one raw message. Type 1 reads a 2-byte reserved length and that many bytes,
     * type 0 reads a longer run of skipped and length-prefixed fields, and any other value reads
     * nothing more before parseBinaryHead.
     */
    public void filterMessageToContent(byte[] bytes) {

        // Every early return, and any BufferUnderflowException from a short message, still
        // releases the lock in the finally block.
        readWriteLock.writeLock().lock();
        try {
            // A wrapped ByteBuffer reads big-endian by default, so getShort on bytes 00 05 gives
            // 5.
            byteBuffer = ByteBuffer.wrap(bytes);

            /*判断摘要header是文本还是二进制数据*/
            final byte zipType = byteBuffer.get();

            /*zip为0 文字数据*/
            if (zipType == 0) {
                // skipped header field
                byteBuffer.getInt();
                short afterLength = byteBuffer.getShort();
                // A length above what is left would make get(byte[]) throw, so the message is
                // logged and dropped; a negative length passes this check, but the > 0 test below
                // then skips the read.
                if (afterLength > byteBuffer.remaining()) {
                    Log.e(TAG, "filterMessageToContent: invalid length " + afterLength);
                    return;
                }
                if (afterLength > 0) {
                    byte[] zipAfterBytes = new byte[afterLength];
                    byteBuffer.get(zipAfterBytes);
                    String afterString = new String(zipAfterBytes, StandardCharsets.UTF_8);
                }
                // skipped header field
                byteBuffer.getLong();
                short beforeLength = byteBuffer.getShort();
                if (beforeLength > byteBuffer.remaining()) {
                    Log.e(TAG, "filterMessageToContent: invalid length " + beforeLength);
                    return;
                }
                if (beforeLength > 0) {
                    byte[] zipBeforeBytes = new byte[beforeLength];
                    byteBuffer.get(zipBeforeBytes);
                    String beforeString = new String(zipBeforeBytes, StandardCharsets.UTF_8);
                }

                int contentLength = byteBuffer.remaining();
                if (contentLength > 0) {
                    byte[] contentBytes = new byte[contentLength];
                    byteBuffer.get(contentBytes);
                }
            } else if (zipType == 1) {
                /*二进制：
                 *  保留字段长度（2byte）+   保留字段内容（变长）+内容数据（变长）     */
                short reservedLength = byteBuffer.getShort();
                // Here a negative length is also rejected, because new byte[negative] would throw.
                // For example, bytes 01 00 03 x y z leave the pack header starting at the seventh
                // byte.
                if (reservedLength < 0 || reservedLength > byteBuffer.remaining()) {
                    Log.e(TAG, "filterMessageToContent: invalid length " + reservedLength);
                    return;
                }
                byte[] jsonBytes = new byte[reservedLength];
                byteBuffer.get(jsonBytes);

                String reservedString = new String(jsonBytes);
            }

            /*检查是否是各种地图数据，否则属于默认类型*/
            parseBinaryHead(byteBuffer);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /*检查是否是各种地图数据，否则属于默认类型*/
    private void parseBinaryHead(ByteBuffer byteBuffer) {
        // The header is 12 bytes: type 1, pack number 1, pack ID 2, device ID 4, body length 4. A
        // shorter remainder is logged and dropped.
        if (byteBuffer.remaining() < 12) {
            Log.e(TAG, "parseBinaryHead: header too short " + byteBuffer.remaining());
            return;
        }
        byte binaryType = byteBuffer.get();
        // packNO is a signed byte: 0 marks the last pack, 1 to 127 earlier packs, and wire values
        // above 127 read as negative.
        byte packNO = byteBuffer.get();
        // Also signed, so 0xFFFF arrives as -1, and mergerBinaryPack compares that same value.
        short packID = byteBuffer.getShort();
        int deviceID = byteBuffer.getInt();
        Log.i(TAG, "当前地图包设备ID：" + deviceID);
        int packLength = byteBuffer.getInt();

        // Either slot stays OTHER when nothing matches, for example type 9 or a negative packNO.
        BinaryDataType[] binaryDataTypes = {BinaryDataType.OTHER, BinaryDataType.OTHER};
        Log.i(TAG, "packType：" + binaryType + " : packNO： " + packNO);
        if (binaryType == 0) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA;
        }
        if (binaryType == 1) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA;
        }
        if (binaryType == 2) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
        }
        if (binaryType == 3) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL;
        }
        if (packNO == 0) {
            binaryDataTypes[1] = BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED;
        }
        if (packNO > 0) {
            binaryDataTypes[1] = BinaryDataType.PACK_DATA_TRANSMISSION_ING;
        }

        /*数据*/
        byte[] contentBytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(contentBytes);

        // The body must be exactly packLength bytes; for example, packLength 100 with 98 bytes
        // left is logged and dropped.
        if (contentBytes.length != packLength) {
            Log.e(TAG, "当前包剩余内容长度与实际剩余内容长度不一致：" + contentBytes.length + " : " + packLength);
        } else {
            // Passes isDeviceIdVersion true, both checksums as 0 and packLength as the total
            // length.
            mergerBinaryPack(true, binaryDataTypes, packNO, packID, contentBytes, 0, 0, packLength, deviceID);
        }
    }

    /**
     * 检查当前解压的结果包正确性
     */
    private boolean codeResultForMapError(int zipBefore, byte[] unZipTotalBytes) {
        // XOR of all bytes taken as 0 to 255, so the result stays in 0 to 255; bytes 01 03 give 2,
        // and an empty array gives 0.
        short shArray = 0;
        for (byte unZipTotalByte : unZipTotalBytes) {
            shArray ^= unZipTotalByte & 0xff;
        }
        Log.i("binaryMapError10", " 解压前： code=：" + zipBefore + "   自己算的code=：" + (shArray) + "  剩余长度=：" + unZipTotalBytes.length);

        if (zipBefore != (shArray)) {
            Log.e("binaryMapError10", " 错误解压前： code：" + zipBefore + "  自己算的code：" + shArray + "  剩余长度=：" + unZipTotalBytes.length);
        }
        // True means a mismatch, that is, the content failed the check.
        return zipBefore != (shArray);
    }

    /**
     * @param isDeviceIdVersion 是否是新的运行覆盖地图包
     * @param binaryDataTypes   当前数据类型
     * @param packNO            当前的包编号
     * @param unZipBytes        当前的内容
     */
    private void mergerBinaryPack(boolean isDeviceIdVersion, BinaryDataType[] binaryDataTypes, int packNO, int packID, byte[] unZipBytes, int zipBefore, int zipAfter, int unZipTotalLength, int deviceID) {

        // Pack 1 always opens a new sequence and replaces any partial content left from an earlier
        // one.
        if (packNO == 1) {
            //优先判断是第一包
            currentPackNO = packNO;
            currentPackID = packID;
            bytesContent = unZipBytes;
        } else if (packNO > 1) {
            //具备之前包才可以接着合并
            if (packNO - currentPackNO == 1 && currentPackID == packID) {
                // currentPackNO equals packNO - 1, which is at least 1, only after pack 1 or an
                // earlier append has set bytesContent, so it is non-null for this merge.
                currentPackNO = packNO;
                bytesContent = byteMerger(bytesContent, unZipBytes);
            } else {
                // A gap or a changed packID throws away the partial content; the final pack 0 of
                // that packID is then dropped too.
                bytesContent = null;
                currentPackNO = -1;
                currentPackID = packID;
            }
        } else if (packNO == 0) {
            //合并包的最后一包
            if (currentPackID != 0 && currentPackID != packID) {
                // A final pack with another packID ends the unfinished sequence and stands alone.
                bytesContent = null;
            } else if (currentPackID != 0 && bytesContent == null) {
                // The final pack of a broken sequence is dropped.
                currentPackID = 0;
                return;
            }
            // Reset before delivery so the next pack starts fresh. For example, (1, ID 7, a), (2,
            // ID 7, b), (0, ID 7, c) deliver a+b+c with packID 7, and a lone (0, ID 5, d) delivers
            // d.
            currentPackID = 0;
            currentPackNO = -1;
            if (bytesContent == null) {
                //只有一包数据
                bytesContent = unZipBytes;
            } else {
                bytesContent = byteMerger(bytesContent, unZipBytes);
            }
            // The bean holds the same array as bytesContent; later packs get new arrays from
            // byteMerger instead of writing into this one.
            binaryBean = new BinaryBean(isDeviceIdVersion, binaryDataTypes, packID, zipBefore, zipAfter, unZipTotalLength, bytesContent, deviceID);

            //开始检验当前的内容是否正确
            if (binaryBean.getBinaryDataTypes()[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED && binaryBean.getBinaryDataTypes()[0] != BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA && !binaryBean.isDeviceIdVersion()) {
                //非实时坐标内容 完成的性质包
                if (codeResultForMapError(zipBefore, bytesContent)) {

                    // Error -1 also sets msg and makes dataUnAvailable true, so this bean is not
                    // delivered.
                    binaryBean.setError(-1);
                }
            }
            // Null or empty types or content, or any non-zero error, stop delivery here.
            if (binaryBean.dataUnAvailable()) {
                Log.e(TAG, "mergerBinaryPack: --->>没有可用数据");
                return;
            }
            if (mBinaryDataListener != null) {
                // Runs while filterMessageToContent still holds the write lock, so other threads
                // parsing messages wait until it returns.
                mBinaryDataListener.onBinaryData(binaryBean);
            }
            bytesContent = null;
        }
    }

    /**
     * Returns a new array of bt1 followed by bt2, so lengths 3 and 2 give length 5; neither input
     * may be null.
     */
    private byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /*版本对比 1  v1的版本是新的*/
    private int versionCompareTo(String v1, String v2) {
        int i;
        if (v1 == null) {
            v1 = "";
        }
        if (v2 == null) {
            v2 = "";
        }

        v1 = v1.replaceAll("[^\\d.]+", "");
        v2 = v2.replaceAll("[^\\d.]+", "");

        String[] arrV1 = v1.split("\\.");
        String[] arrV2 = v2.split("\\.");
        List<Integer> listV1 = new ArrayList<>();
        List<Integer> listV2 = new ArrayList<>();
        for (String s : arrV1) {
            listV1.add(Integer.parseInt(s));
        }
        for (String s : arrV2) {
            listV2.add(Integer.parseInt(s));
        }

        if (listV1.size() > listV2.size()) {
            i = listV1.size();
        } else {
            i = listV2.size();
        }
        for (int j = listV1.size(); j < i; j++) {
            listV1.add(0);
        }
        for (int j = listV2.size(); j < i; j++) {
            listV2.add(0);
        }
        for (int j = 0; j < i; j++) {
            if (listV1.get(j) > listV2.get(j)) {
                return 1;
            } else if (listV1.get(j) < listV2.get(j)) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * @param onBinaryDataListener 监听图片真实的解压后的数据
     */
    public void setOnBinaryDataListener(OnBinaryDataListener onBinaryDataListener) {
        // Replaces any earlier listener; null stops delivery, because mergerBinaryPack skips a
        // null listener.
        this.mBinaryDataListener = onBinaryDataListener;
    }


    private int checkZipCode(byte bt) {
        return ((int) bt) & 0xff;
    }

}
