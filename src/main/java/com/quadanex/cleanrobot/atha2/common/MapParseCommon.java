/*
 * Reassembles binary map and robot-position packets received for a device and hands each finished
 * payload to one registered listener. filterMessageToContent holds the write lock for the whole
 * parse. It first reads a one-byte prefix and its optional fields. parseBinaryHead then reads the
 * packet header and the payload, and mergerBinaryPack joins numbered packs by pack ID before it
 * delivers a BinaryBean. The pack counters and the partial buffer belong to the single instance
 * and carry over between calls, so the packs of one transfer must arrive in order through this
 * object.
 */
package com.quadanex.cleanrobot.atha2.common;

import android.util.Log;

import com.quadanex.cleanrobot.atha2.model.bean.BinaryBean;
import com.quadanex.cleanrobot.atha2.model.bean.BinaryDataType;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * 处理 接收到的 二进制数据流
 * */
public class MapParseCommon {

    private static final String TAG = "MapParseCommon";

    /**
     * Device ID from the latest filterMessageToContent call; parseBinaryHead drops a pack whose
     * header carries a different ID.
     */
    private int localDeviceID;

    /**
     * Number of the last pack appended to bytesContent; it starts at 0 and is set to -1 after each
     * final pack.
     */
    private int currentPackNO;

    /**
     * Pack ID of the transfer being collected; 0 means none is open, which lets a lone final pack
     * be taken as it is.
     */
    private int currentPackID;

    /**
     * Rebuilt around the caller's array on every call, so fields are read in ByteBuffer's default
     * big-endian order.
     */
    private ByteBuffer byteBuffer;

    private BinaryBean binaryBean;

    private ParseBinaryDataListener parseBinaryDataListener;

    /**
     * Payload collected so far for currentPackID; null when no transfer is open or after an
     * out-of-order pack dropped it.
     */
    private byte[] bytesContent;

    /**
     * Only the write lock is ever taken, so every parse, including the listener callback, runs on
     * one thread at a time.
     */
    private final ReadWriteLock readWriteLock;

    /**
     * The JVM creates the single instance when this holder class is initialized, which happens on
     * the first getInstance call.
     */
    private static final class ClassHolder {
        static final MapParseCommon MAP_PARSE_COMMON = new MapParseCommon();
    }

    private MapParseCommon() {
        readWriteLock = new ReentrantReadWriteLock();
    }

    public static MapParseCommon getInstance() {
        return ClassHolder.MAP_PARSE_COMMON;
    }

    /**
     * 处理二进制数据
     */
    public void filterMessageToContent(int deviceID, byte[] _byte) {
        // Taken before any field is touched and released in finally, so an underflow or an early
        // return never leaves it held.
        readWriteLock.writeLock().lock();
        try {
            localDeviceID = deviceID;
            byteBuffer = ByteBuffer.wrap(_byte);
            // Prefix byte: 0 and 1 carry extra fields before the header; any other value is
            // followed directly by the header.
            byte aBoolean = byteBuffer.get();
            if (aBoolean == 0) {
                int remaining;
                byteBuffer.getInt();
                String intervalTime;
                // Length-prefixed text: a signed 16-bit length, then that many UTF-8 bytes; a
                // length larger than the bytes left ends the parse.
                short copyLength = byteBuffer.getShort();
                if (copyLength > byteBuffer.remaining()) {
                    Log.e(TAG, "数据长度超出剩余内容长度：" + copyLength + " : " + byteBuffer.remaining());
                    return;
                }
                if (copyLength > 0) {
                    byte[] copy = new byte[copyLength];
                    byteBuffer.get(copy);
                    intervalTime = new String(copy, StandardCharsets.UTF_8);
                }
                // Skipped 8-byte field ahead of the second length-prefixed text.
                byteBuffer.getLong();
                short countDownLength = byteBuffer.getShort();
                if (countDownLength > byteBuffer.remaining()) {
                    Log.e(TAG, "数据长度超出剩余内容长度：" + countDownLength + " : " + byteBuffer.remaining());
                    return;
                }
                if (countDownLength > 0) {
                    byte[] countDownByte = new byte[countDownLength];
                    byteBuffer.get(countDownByte);
                    String countdown = new String(countDownByte, StandardCharsets.UTF_8);
                }
                remaining = byteBuffer.remaining();
                if (remaining > 0) {
                    byte[] remainingByte = new byte[remaining];
                    byteBuffer.get(remainingByte);
                }
            } else if (aBoolean == 1) {
                // The 16-bit name length must lie between 0 and the bytes left; for example,
                // length 5 with only 3 bytes left is rejected.
                short deviceNameLength = byteBuffer.getShort();
                if (deviceNameLength < 0 || deviceNameLength > byteBuffer.remaining()) {
                    Log.e(TAG, "数据长度超出剩余内容长度：" + deviceNameLength + " : " + byteBuffer.remaining());
                    return;
                }
                byte[] devicenameByte = new byte[deviceNameLength];
                byteBuffer.get(devicenameByte);
                // Decoded with the platform default charset, unlike the UTF-8 texts after prefix
                // 0.
                String deviceName = new String(devicenameByte);
            }

            parseBinaryHead(byteBuffer);
        } catch (BufferUnderflowException e) {
            Log.e(TAG, "二进制数据长度不足，不解析：" + e);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }


    //解析二进制数据头
    private void parseBinaryHead(ByteBuffer byteBuffer) {
        //packet_type
        byte packType = byteBuffer.get();
        //包序号
        byte packNO = byteBuffer.get();
        // Header layout: type byte, pack-number byte, 16-bit pack ID, 4 bytes that hold either a
        // device ID or two codes plus two skipped bytes, then a 32-bit payload length, for 12
        // bytes in all.
        short packID = byteBuffer.getShort();
        int ecode = 0, cod = 0, deviceID;
        boolean isVersion = false;
        // A result of -1 or 0 selects the device-ID layout, whose packs are also length-checked
        // below; the other layout reads ecode and cod as unsigned bytes instead.
        if (versionCompareTo("0", "5") == -1 || versionCompareTo("0", "5") == 0) {
            deviceID = byteBuffer.getInt();
            if (deviceID != localDeviceID) {
                Log.e(TAG, "当前包设备ID与当前账号控制的设备ID不一致 不解析绘制地图：" + localDeviceID + " : " + deviceID);
                return;
            }
            isVersion = true;
        } else {
            ecode = checkZipCode(byteBuffer.get());
            cod = checkZipCode(byteBuffer.get());
            byteBuffer.getShort();
        }

        // Declared payload length; it is compared with the bytes actually left only in the
        // device-ID layout and is otherwise passed on unchecked.
        int packLength = byteBuffer.getInt();
        // Slot 0 holds the content kind taken from packType and slot 1 the transfer state taken
        // from packNO; values that match nothing stay OTHER.
        BinaryDataType[] binaryDataTypes = new BinaryDataType[2];
        binaryDataTypes[0] = BinaryDataType.OTHER;
        binaryDataTypes[1] = BinaryDataType.OTHER;
        String binaryType = "";
        Log.e(TAG, "packType：" + packType + " : packNO： " + packNO);

        if (packType == 0x00) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA;
            binaryType = "机器人位置";
        }

        if (packType == 0x01) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA;
            binaryType = "全图";
        }

        if (packType == 0x02) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_EDIT;
        }

        if (packType == 0x03) {
            binaryDataTypes[0] = BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL;
            binaryType = "获取多张使用地图";
        }

        // packNO is a signed byte, so 0x80 to 0xFF read as negative and leave slot 1 as OTHER;
        // mergerBinaryPack has no branch for them, so such a pack changes nothing.
        if (packNO == 0x00) {
            binaryDataTypes[1] = BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED;
        }

        if (packNO > 0x00) {
            binaryDataTypes[1] = BinaryDataType.PACK_DATA_TRANSMISSION_ING;
        }
        Log.e(TAG, "数据类型：" + binaryType);

        byte[] remainingByte = new byte[byteBuffer.remaining()];

        byteBuffer.get(remainingByte);
        // A length mismatch drops the pack before it can reach the merge state.
        if (isVersion && remainingByte.length != packLength) {
            Log.e(TAG, "当前包剩余内容长度与实际剩余内容长度不一致：" + remainingByte.length + " : " + packLength);
            return;
        }
        mergerBinaryPack(isVersion, binaryDataTypes, packNO, packID, remainingByte, ecode, cod, packLength);

    }


    /**
     * 验证
     * @param code
     * @param remainingByte
     * @return
     */
    private boolean codeResultForMapError(int code, byte[] remainingByte) {
        // XOR of every payload byte, each taken as unsigned, so the result stays within 0 to 255;
        // for example, bytes 0x01 and 0x03 give 0x02, and an empty payload gives 0.
        short c = 0;
        for (byte b : remainingByte) {
            c ^= b & 0xFF;
        }
        Log.e("binaryMapError10", " 解压前： code=：" + code + "   自己算的code=：" + c + "  剩余长度=：" + remainingByte.length);
        if (code != c) {
            Log.e("binaryMapError10", " 错误解压前： code：" + code +"  自己算的code：" + c  + "  剩余长度=：" + remainingByte.length);
        }
        // True means a mismatch; the caller then marks the bean with error -1.
        return code != c;
    }

    /**
     * 合并数据
     **/
    private void mergerBinaryPack(boolean isVersion, BinaryDataType[] packType, int packNO, int packID, byte[] remainingByte, int ecode, int cod, int packLength) {
        // Pack 1 opens a transfer and replaces any unfinished one, whatever its pack ID.
        if (packNO == 1) {
            currentPackNO = packNO;
            currentPackID = packID;
            bytesContent = remainingByte;
        } else if (packNO > 1) {
            // After a reset, bytesContent is null, so later packs of that transfer are not merged.
            if (bytesContent != null && packNO - currentPackNO == 1 && currentPackID == packID) {
                currentPackNO = packNO;
                // Each append copies every byte collected so far into a new array.
                bytesContent = byteMerger(bytesContent, remainingByte);

            } else {
                // Dropping the buffer keeps currentPackNO and currentPackID. For example, after
                // packs 1 and then 3 of ID 7, a final pack 0 of ID 7 finds no buffer while
                // currentPackNO is still 1, and is refused as incomplete.
                bytesContent = null;
            }
        } else if (packNO == 0) {
            if (currentPackID != 0 && currentPackID != packID) {
                // A final pack with another packID ends the unfinished sequence and stands alone.
                bytesContent = null;
                currentPackNO = -1;
            }
            // Incomplete means a transfer with this ID was started but its buffer was dropped; a
            // lone pack 0 meets currentPackNO 0 or -1 and passes.
            boolean incomplete = bytesContent == null && currentPackNO > 0;
            // The counters are reset before the possible return, so the next pack 1 or lone pack 0
            // starts fresh.
            currentPackNO = -1;
            currentPackID = 0;
            if (incomplete) {
                Log.e(TAG, "分包数据不完整，不解析：" + packID);
                return;
            }
            if (bytesContent == null) {
                // A lone pack is delivered as it is; otherwise it is appended as the last part, so
                // packs 1, 2 and 0 give payload1 + payload2 + payload0.
                bytesContent = remainingByte;
            } else {
                bytesContent = byteMerger(bytesContent, remainingByte);
            }
            // packID and packLength come from this final pack, so for a multi-pack transfer
            // packLength describes only the last part.
            binaryBean = new BinaryBean(isVersion, packType, packID, ecode, cod, packLength, bytesContent);
            // The XOR check covers only finished non-location data, and only when
            // binaryBean.isDeviceIdVersion() is false; it compares against the ecode of the final
            // pack.
            if(packType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED
                    && packType[0] != BinaryDataType.PACK_TYPE_ROBOT_LOCATION_DATA
                    && !binaryBean.isDeviceIdVersion()){
                if(codeResultForMapError(ecode, bytesContent)){
                    binaryBean.setError(-1);
                }
            }
            // Runs while the write lock is still held, on the thread that called
            // filterMessageToContent.
            if (parseBinaryDataListener != null) {
                parseBinaryDataListener.onBinaryTransmissionCompleted(binaryBean);
            }
            // Cleared after delivery so the next transfer starts empty.
            bytesContent = null;
        }
    }
    //二进制数据合并
    private byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        // Builds a new array with byte_1 first and byte_2 after it; lengths 3 and 2 give 5 bytes.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Set outside the lock; with no listener, finished payloads are built and then discarded.
     */
    public void setParseBinaryDataListener(ParseBinaryDataListener parseBinaryDataListener) {
        this.parseBinaryDataListener = parseBinaryDataListener;
    }

    /**
     * Compares dotted numeric versions and returns 1 when the first is greater, -1 when it is
     * smaller and 0 when they are equal.
     */
    private int versionCompareTo(String versionStr, String versionStrMax){
        versionStr = versionStr == null ? "" : versionStr;
        // Removes every character except digits and dots, so "v1.2a" becomes "1.2".
        versionStr = versionStr.replaceAll("[^\\d.]+", "");

        versionStrMax = versionStrMax == null ? "" : versionStrMax;
        versionStrMax = versionStrMax.replaceAll("[^\\d.]+", "");

        // An empty version, or one with an empty part such as "1..2", passes an empty string to
        // Integer.parseInt, which throws NumberFormatException.
        String[] versionCompareVersion = versionStr.split("\\.");
        String[] versionMaxVersion = versionStrMax.split("\\.");

        List<Integer> versionCompareVersionList = new ArrayList<>();
        List<Integer> versionMaxVersionList = new ArrayList<>();

        for(String compareItem : versionCompareVersion){
            versionCompareVersionList.add(Integer.parseInt(compareItem));
        }
        for(String maxItem : versionMaxVersion){
            versionMaxVersionList.add(Integer.parseInt(maxItem));
        }
        // The shorter list is padded with zeros, so "1.2" compares equal to "1.2.0".
        int maxLength = versionCompareVersionList.size()>versionMaxVersionList.size()
                ? versionCompareVersionList.size():versionMaxVersionList.size();
        while(versionCompareVersionList.size()<maxLength){
            versionCompareVersionList.add(0);
        }
        while(versionMaxVersionList.size()<maxLength){
            versionMaxVersionList.add(0);
        }
        // The first differing part decides; "1.10" against "1.9" compares 10 with 9 and returns 1.
        for(int i=0;i<maxLength;i++){
            if(versionCompareVersionList.get(i)>versionMaxVersionList.get(i)){
                return 1;
            } else if(versionCompareVersionList.get(i)<versionMaxVersionList.get(i)){
                return -1;
            }
        }
        return 0;
    }

    /**
     * Reads a signed byte as 0 to 255; for example, (byte) 0xF0, which is -16, becomes 240.
     */
    private int checkZipCode(byte bByte){
        return bByte & 0xff;
    }

}
