/*
 * Holds shared string keys, server host names, endpoint settings and socket port numbers as static
 * members of one class. The final strings are fixed names. The non-final statics are runtime
 * settings that other code can reassign, so their values here are only starting ones.
 */
package com.quadanex.robotsdk.utils;

public class Constants {
    /**
     * ssid
     */
    public static final String ssid = "ssid";
    /**
     * 配网初始化设备id
     */
    public static final String CacheDevId = "cacheDevId";

    /**
     * 账号
     **/
    public static final String user_info = "user_info";

    public static final String user = "user";
    public static final String mobile = "mobile";
    public static final String mobilePsw = "mobilePsw";
    public static final String appConfigue = "appConfigue";
    public static final String newVersion = "newVersion";
    public static final String cleanRobot = "cleanRobot";
    public static final String systemVersion = "systemVersion";
    public static final String userId = "userId";
    public static final String token = "token";
    public static final String sessionid = "sessionid";
    public static final String memoryMap = "memoryMap";
    public static final String globalMap = "globalMap";
    public static final String MAP_DATA_PLAN_EDIT = "globalMapEdit";
    public static final String historyMapEnable = "historyMapEnable";
    public static final String planTimeFile = "planTimeFile";
    public static final String nickname = "nickname";
    public static final String forceupgrade = "forceupgrade";
    public static final String password = "password";
    public static final String dftDev = "dftDev";
    /**
     * Unlike the other keys, this one is not final and ends with an underscore.
     */
    public static String deviceList = "deviceList_";
    public static final String sLocalIp = "sLocalIp";
    /**
     * An ordered list of host names and one raw IPv4 address. The array elements stay writable
     * despite final, because final applies only to the reference.
     */
    public static final String[] HOSTS = new String[]{
            "api.vendor.example",
            "eu.api.vendor.example",
            "us.api.vendor.example",
            "au.api.vendor.example",
            "172.18.39.238",
    };

    public static final String app_language = "language";
    public static final String user_account = "acount";
    public static final String user_password = "user_password";
    public static final String user_rember_password = "rember_password";

    /**
     * 日志上传的信息
     */
    public static final String UP_LOAD_MESSAGE = "up_load_message";

    public static final String MAP_LOG_INFO = "map_log_info";

    public static final String RUN_LOG_INFO = "run_log_info";

    /**
     * These server addresses start empty and no code in this class assigns them.
     */
    public static String MQTT_HTTP_SERVER_URL = "";

    public static String MQTT_HTTP_SERVER_URL_ENCRYPT = "";

    public static String MQTT_SERVER_URL = "";

    public static String MQTT_SERVER_URL_ENCRYPT = "";

    public static String MQTT_WS = "";

    public static String MQTT_WS_ENCRYPT = "";

    public static String WS_SERVER_URL = "";

    public static String HTTP_SERVER_URL = "";

    /**
     * Mutable flags shared by every reader of this class, both false initially.
     */
    public static boolean IS_DEBUG = false;

    public static boolean isChineseVersion = false;

    public static String HTTP_URL_LOG_REPORT = "https://logs.vendor.example:8002";

    public static String HTTP_URL_UPGRADE = "https://ota.robot-vendor.example:8001";

    public static String MOBILE_ID = "";

    /**
     * PACKAGE_ID starts at 0 and LAST_UPLOAD_PACKAGE_ID at -1, so the two differ until one of them
     * is assigned.
     */
    public static long PACKAGE_ID = 0L;

    public static long LAST_UPLOAD_PACKAGE_ID = -1L;

    public static final String UPLOAD_LOGS = "upload_logs";

    public static final String RUN_LOG_MESSAGE = "run_log_message";

    public static final String MANUAL_UPLOAD_MESSAGE = "manual_upload_message";

    /**
     * Port numbers for two separate sockets, both compile-time constants.
     */
    public final static int CMD_PORT = 4020;
    public final static int MAP_PORT = 4030;


}
