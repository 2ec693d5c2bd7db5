/*
 * Holds one parsed binary packet: its data type list, content bytes and decompression bookkeeping
 * such as pack id and lengths before and after decompression. The two public constructors fill
 * either the service-based or the pack-based set of fields. Everything else keeps its default
 * (messageType and result -1, error 0) until set through a setter. dataUnAvailable reports the
 * packet unusable unless it has at least one data type, non-empty content and error 0.
 */
package com.quadanex.cleanrobot.atha2.model.bean;

import java.nio.ByteBuffer;

public class BinaryBean {
    /**
     * A null or empty array makes dataUnAvailable return true.
     */
    private BinaryDataType[] binaryDataTypes;

    // 原始数据
    private byte[] originalData;
    // ByteBuffer 对象
    private ByteBuffer byteBuffer;
    // 二进制数据类型
    private int messageType = -1;

    // 包 ID
    private int packID;
    // 解压缩前的地图数据长度
    private int zipBefore;
    // 解压缩后的地图数据长度
    private int zipAfter;
    // 解压缩后的数据长度
    private int unZipDataLength;
    // 返回的内容信息
    private byte[] content;
    // 解析错误信息
    private int error;
    // 错误日志
    private String msg;

    /**
     * Set only by the service-based constructor or setService; the pack-based constructor leaves
     * it null.
     */
    private String service;
    // 二进制解析结果
    private int result = -1;

    /**
     * Set only by the pack-based constructor; otherwise it stays false.
     */
    private boolean isDeviceIdVersion;

    /**
         *
         * @param service 服务名
         * @param binaryDataTypes 二进制数据类型
         * @param content 返回的内容信息
         */
    public BinaryBean(String service, BinaryDataType[] binaryDataTypes, byte[] content) {
        this.service = service;
        this.binaryDataTypes = binaryDataTypes;
        this.content = content;
    }

    /**
     * @param isDeviceIdVersion    是否是对应的版本
     * @param binaryDataTypes              二进制数据类型
     * @param packID               多少包
     * @param zipBefore            解压缩前的数据长度
     * @param zipAfter             解压缩后的数据长度
     * @param unZipDataLength      解压后的数据长度
     * @param content              返回的内容信息
     */

    public BinaryBean(boolean isDeviceIdVersion , BinaryDataType[] binaryDataTypes, int packID, int zipBefore, int zipAfter, int unZipDataLength, byte[] content) {
        this.isDeviceIdVersion = isDeviceIdVersion;
        this.binaryDataTypes = binaryDataTypes;
        this.packID = packID;
        this.zipBefore = zipBefore;
        this.zipAfter = zipAfter;
        this.unZipDataLength = unZipDataLength;
        this.content = content;
    }

    /**
     * With this private, instances can only come from the two public constructors.
     */
    private BinaryBean() {
    }

    enum ErrorStatus {
        zipBeforeError
    }


    /**
     * Negation of inverted(). For example, valid types with zero-length content still return true.
     */
    public boolean dataUnAvailable() {
        return !inverted();
    }


    /**
     * All four conditions must hold; a non-zero error alone makes the packet unavailable.
     */
    private boolean inverted() {
        return getBinaryDataTypes() != null && getBinaryDataTypes().length > 0 && getContent() != null && getContent().length > 0 && getError() == 0;
    }

    public BinaryDataType[] getBinaryDataTypes() {
        return binaryDataTypes;
    }

    public int getPackID() {
        return packID;
    }

    public byte[] getContent() {
        return content;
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


    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
        // Error -1 also sets msg to a fixed text saying the pre-decompression data from the device
        // did not match verification. Other codes leave msg unchanged.
        if (error == -1) {
            msg = "设备解压前的数据跟验证的不一致，请定位检查设别数据传输";
        }
    }


    public boolean isDeviceIdVersion() {
        return isDeviceIdVersion;
    }

}
