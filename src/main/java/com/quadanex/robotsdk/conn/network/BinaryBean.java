/*
 * Holds one binary message: its two-slot type array, pack ID, checksums, device ID, joined content
 * bytes and an error code. MapParseCommon builds one through the eight-argument constructor for
 * each completed pack sequence; the other fields are filled through setters. dataUnAvailable
 * reports the bean unusable when the types or content are missing or empty, or when an error has
 * been set. setError(-1) also fills msg with a fixed text.
 */
package com.quadanex.robotsdk.conn.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BinaryBean {

    /**
     * Content bytes checked by dataUnAvailable; for joined packs these are all pack bodies in
     * arrival order.
     */
    private byte[] binaryData;


    /*设备解压前的数据跟验证的不一致*/
    enum ErrorStatus {
        /*压缩前校验*/
        zipBeforeError
    }

    /*业务服务名字*/
    private String service;
    /*数据类型*/
    private BinaryDataType[] binaryDataTypes;
    /*是否是新的运行覆盖地图包*/
    private boolean isDeviceIdVersion;
    /*当前地图包ID*/
    private int packID;
    /*压缩后检验码*/
    private int zipAfter;
    /*压缩前检验码*/
    private int zipBefore;
    /*当前解压之后使用的数据长度*/
    private int unZipDataLength;
    /*原始消息内容的字节*/
    private byte[] originalData;
    /*当前消息内容字节缓冲区*/
    private ByteBuffer byteBuffer;
    /*当前返回的消息类型：ws*/
    private int messageType = -1;
    /*当前内容包状态：0：成功*/
    private int result = -1;
    /*当前返回的运行设备的ID：每次设备重新启动的ID*/
    private int deviceID;
    /*失败的附带信息*/
    private String msg;

    /*返回错误状态*/
    private int error;

    /**
     * Kept private, so code outside the class builds beans through the two public constructors.
     */
    private BinaryBean() {
    }

    /**
     * Builds a bean from a service name; the checksums, pack ID and device ID stay 0, and
     * messageType and result stay -1.
     */
    public BinaryBean(String service, BinaryDataType[] binaryDataTypes, byte[] binaryData) {
        this.service = service;
        this.binaryDataTypes = binaryDataTypes;
        this.binaryData = binaryData;
    }

    /**
     * MapParseCommon calls this when a final pack arrives; service stays null and error starts at
     * 0, so the bean is usable if its types and data are non-empty.
     */
    public BinaryBean(boolean isDeviceIdVersion, BinaryDataType[] binaryDataTypes, int packID, int zipBefore, int zipAfter, int unZipDataLength, byte[] binaryData, int deviceID) {
        this.isDeviceIdVersion = isDeviceIdVersion;
        this.binaryDataTypes = binaryDataTypes;
        this.packID = packID;
        this.zipBefore = zipBefore;
        this.zipAfter = zipAfter;
        this.unZipDataLength = unZipDataLength;
        this.binaryData = binaryData;
        this.deviceID = deviceID;
    }


    /**
     * True when the bean must not be delivered; MapParseCommon drops such beans before calling its
     * listener.
     */
    public boolean dataUnAvailable() {
        return !inverted();
    }

    /**
     * Every condition must hold: a non-null, non-empty type array, non-null, non-empty data and
     * error 0. For example, data of length 0 makes this false and the bean unavailable.
     */
    private boolean inverted() {
        return getBinaryDataTypes() != null && getBinaryDataTypes().length > 0
                && getBinaryData() != null && getBinaryData().length > 0 && getError() == 0;
    }


    public BinaryDataType[] getBinaryDataTypes() {
        return binaryDataTypes;
    }

    public int getPackID() {
        return packID;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    public byte[] getOriginalData() {
        return originalData;
    }

    public void setOriginalData(byte[] originalData) {
        this.originalData = originalData;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getZipBefore() {
        return zipBefore;
    }

    public void setZipBefore(int zipBefore) {
        this.zipBefore = zipBefore;
    }

    public int getZipAfter() {
        return zipAfter;
    }

    public void setZipAfter(int zipAfter) {
        this.zipAfter = zipAfter;
    }

    public int getUnZipDataLength() {
        return unZipDataLength;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getError() {
        return error;
    }

    /**
     * Only -1 also sets msg, to a fixed text saying the data did not match its check before
     * decompression; other codes leave msg as it was.
     */
    public void setError(int error) {
        this.error = error;
        if (error == -1) {
            this.msg = "设备解压前的数据跟验证的不一致，请定位检查设别数据传输";
        }
    }

    public boolean isDeviceIdVersion() {
        return isDeviceIdVersion;
    }

    @Override
    public String toString() {
        // Prints originalData in full through Arrays.toString but leaves binaryData out.
        return "BinaryBean{ " +
                "binaryDataTypes=" + Arrays.toString(binaryDataTypes) +
                ", zipBefore=" + zipBefore +
                ", zipAfter=" + zipAfter +
                ", packID=" + packID +
                ", unZipDataLength=" + unZipDataLength +
                ", error=" + error +
                ",isDeviceIdVersion=" + isDeviceIdVersion +
                ", originalData=" + Arrays.toString(originalData) +
                ", byteBuffer=" + byteBuffer +
                ", messageType=" + messageType +
                ", msg='" + msg + '\'' +
                ", service='" + service + '\'' +
                ", result=" + result +
                ", deviceID=" + deviceID +
                '}';
    }
}
