/*
 * Describes one installable package: where to download it, its type, MD5 checksum, version, size,
 * and two flags for silent background download and forced install.
 */
package com.quadanex.robotsdk.conn.req.bean;

public class PackageInfo {

    /**
     * 下载链接
     */
    private String downloadUrl;

    /**
     * 安装包类型
     */
    private String packageType;

    /**
     * 安装包的MD5值
     */
    private String md5;

    /**
     * 安装包的版本信息
     */
    private int version;

    /**
     * 安装包大小
     */
    private int size;

    /**
     * 设备后台下载更新的时候要做到全程静默，用户无感知
     */
    private boolean silence;

    /**
     * 设备后台下载更新的时候要做到全程静默，用户无感知,force为true静默安装更新，app端不提示进行更新
     * force为false提示用户更新，由用户选择何时进行升级
     */
    private boolean force;
}
