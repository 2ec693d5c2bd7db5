/*
 * Process-wide static state shared by the app: login identifiers, the connected device's address,
 * info and versions, the product type, the map currently in use and every cached memory map. Other
 * code reads and writes these fields directly. The two reset methods clear different subsets.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存
 * (动态数据存储)
 */
public class AppCache {

    /**
     * 设备MAC
     */
    public static String mac = "";
    public static String devsn = "";
    /**
     * SESSIONID(登录系统分配标识用户的id)
     */
    public static String sessionId = "";
    /**
     * 用户Id
     * 如果用户未登录，为-1
     */
    public static int uid = -1;
    /**
     * 设备Did
     */
    public static int did = -1;

    public static String alia = "";
    public static int times = 0;
    /**
     * 设备ip
     */
    public static String ip = "";

    public static DeviceInfo deviceInfo;

    /**
     * 当前版本
     */
    public static String version = "";
    public static String ctrlVersion = "";
    public static String systemVersion = "";
    /**
     * 产品ID
     */
    public static int devId = 0;

    public static int deviceType = 0;
    public static ProductType produceType;

    public static boolean isConnected;
    public static int method_device_ctrl = 0;
    public static long mCurrentMapId;
    public static List<CleanPlanInfo.MapInfo> mGlobalManInfo = new ArrayList<>();
    /**
     * 所有的地图信息
     */
    public static ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();

    /**
     * 初始化账号相关信息
     */
    public static void init() {
        // Clears only the account and connection identifiers. mac, the version strings, devId,
        // deviceType, produceType, isConnected, method_device_ctrl, the current map id and both
        // map lists keep their values.
        uid = -1;
        sessionId = "";
        did = -1;
        alia = "";
        devsn = "";
        times = 0;
        ip = "";
        deviceInfo = null;
    }

    /**
     * 重置设备相关信息
     */
    public static void initDevice() {
        // Leaves login state alone and resets only the per-device control setting and device info.
        method_device_ctrl = 0;
        deviceInfo = null;
    }
}
