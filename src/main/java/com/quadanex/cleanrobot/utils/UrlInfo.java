/*
 * Holds constants and a few mutable static settings with no methods, so it only supplies values
 * that other classes read by name.
 */
package com.quadanex.cleanrobot.utils;

public class UrlInfo {
    /**
     * Most constants in this block hold a value equal to their own name; editing a value changes
     * the text every user gets, while renaming a field does not.
     */
    public static final String cleanRobot = "cleanRobot";
    public static final String user = "user";
    public static final String mLocalIp = "mLocalIp";
    public static final String sLocalIp = "sLocalIp";
    public static final String serverUrl = "serverUrl";
    public static final String serverUrlJava = "serverUrlJava";
    public static final String javaServerUrl = "javaServerUrl";
    public static final String uid = "uid";
    public static final String sessionid = "sessionid";
    public static final String nickname = "nickname";
    public static final String mobile = "mobile";
    public static final String email = "email";
    public static final String password = "password";
    public static final String repeatClean = "repeatClean";
    public static final String memoryMap = "memoryMap";
    public static final String globalMap = "globalMap";
    public static final String planFile = "planFile";
    public static final String planTimeFile = "planTimeFile";
    public static final String deviceTimeZone = "deviceTimeZone";
    /**
     * Its value differs from its name and is close to, but separate from, globalMap above.
     */
    public static final String MAP_DATA_PLAN_EDIT = "globalMapEdit";
    public static final String historyMap = "historyMap";
    public static final String isFirstClean = "isFirstClean";
    public static final String firstPlan = "firstPlan";
    public static final String isFirstDevice = "isFirstDevice";
    public static final String otaPackageVersion = "otaPackageVersion";
    public static final String chargePositionMap = "chargePositionMap";
    public static final String deviceList = "deviceList";
    public static final String dftDev = "dftDev";
    public static final String appConfigue = "appConfigue";
    /**
     * These two drop the app_ prefix in their values.
     */
    public static final String app_language = "language";
    public static final String app_is_force = "is_force";
    public static final String systemVersion = "systemVersion";
    public static final String systemAllVersion = "systemAllVersion";
    public static final String wifiVersion = "wifiVersion";
    public static final String targetVersion = "targetVersion";
    public static final String ssid = "ssid";
    public static final String remoteUrl = "remoteUrl";
    /**
     * The value starts in lower case, unlike the field name; string comparisons are case
     * sensitive.
     */
    public static final String CacheDevId = "cacheDevId";
    public static final String autoUpgrade = "autoUpgrade";
    public static final String newVersion = "newVersion";
    public static final String packageSize = "packageSize";
    public static final String ecoMode = "ecoMode";
    public static final String versionCode = "versionCode";
    public static final String user_info = "user_info";
    public static final String forceupgrade = "forceupgrade";
    public static final String voiceMode = "voiceMode";
    public static final String historyMapEnable = "historyMapEnable";
    public static final String userImage = "userImage";
    public static final String historyTwiceEnable = "historyTwiceEnable";
    public static final String brokenEnable = "brokenEnable";
    public static final String quietEnable = "quietEnable";
    public static final String lowPowerEnable = "lowPowerEnable";
    public static final String twiceEnable = "twiceEnable";
    public static final String memoryMapA2 = "memoryMapA2";
    public static final String carpetTurboEnable = "carpetTurboEnable";
    public static final String Gear = "Gear";
    public static final String Suction = "Suction";
    public static final String Sweep = "Sweep";
    /**
     * The value is capitalized, while type_twice below keeps lower case.
     */
    public static final String type_edge = "Type_edge";
    public static final String QR_code = "QR_code";
    public static final String type_twice = "type_twice";
    public static final String wifiPrefixSF = "wifiPrefixSF";
    public static final String projectTypeSF = "projectTypeSF";
    public static final String factoryIdSF = "factoryIdSF";
    public static final String volume = "volume";
    public static final String quietStart = "quietStart";
    public static final String quietEnd = "quietEnd";
    public static final String weeks = "weeks";
    public static final String breakPointCleanEnable = "breakPointCleanEnable";
    /**
     * A compile-time constant, so other classes build in its value when compiled; changing it
     * means rebuilding them.
     */
    public static final boolean fiveGSupport = false;
    public static final String protocol = "protocol";

    /**
     * Also the first entry of HOSTS, so that array follows this constant.
     */
    public static final String CMD_HOST = "fas.cleanhub.example";
    /**
     * The last HOSTS entry repeats this value as its own literal; editing one does not change the
     * other.
     */
    public static final String HOST_LOCAL = "172.18.39.238";

    /**
     * Final int constants, built into callers at compile time like fiveGSupport.
     */
    public static final int CMD_PORT = 4020;
    public static final int MAP_PORT = 4030;
    public static final int LOCAL_PORT = 8111;

    public static final int PORT_SSL = 5020;
    public static final int PORT_SSL_MAP = 5030;

    public static final String PACKAGE_TYPE = "android";
    public static final String PROJECT_TYPE = "android-com.robotix.crl200s";
    public static final String ROBOT_TYPE = "sweeper";

    /**
     * Fields without final from here on are shared mutable globals: any class can reassign them at
     * run time and every reader sees the change.
     */
    public static String user_account = "";

    /**
     * Held as a string, while deviceType is an int.
     */
    public static String factoryID = "0";    // 厂商id
    public static int deviceType = 0;        // 产品类型

    public static boolean isChineseVersion = true;

    /**
     * A path beginning with a slash and no host, so it is only usable joined to a base address.
     */
    public static final String SERVICE_UPGRADE = "/service-publish/open/upgrade/try_upgrade";
    public static final String RELEASE_UPGRADE_URL = "https://ota.sweepota.example:8001";
    public static final String TEST_UPGRADE_URL = "https://test-web.sweepota.example:8001";
    /**
     * The array reference is final but its elements are not, so code can replace an entry in
     * place.
     */
    public static final String[] HOSTS = {CMD_HOST,
            "eu.fas.cleanhub.example",//欧洲
            "us.fas.cleanhub.example",//美国
            "au.fas.cleanhub.example",
            "172.18.39.238"};
    /**
     * Starts with RELEASE_UPGRADE_URL; TEST_UPGRADE_URL is not in this list.
     */
    public static final String[] HOSTS_JAVA = {RELEASE_UPGRADE_URL,
            "https://us-ota.sweepota.example:8001",//美国
            "https://eu-ota.sweepota.example:8001",//欧洲
    };

    /**
     * Not final, so its value can be changed at run time.
     */
    public static String SUPPORT_VERSION = "3.0";

    public static String HTTP_URL_LOG_REPORT = "https://log.cleanhub.example:4401/logreport/applog";
    /**
     * The trailing "?" expects query parameters to be appended.
     */
    public static String HTTP_URL_DEVICE_UPDATE = "https://ota.cleanhub.example:5000/device_update?";
    /**
     * Not final, like the two fields above it.
     */
    public static String HTTP_URL_APP_UPDATE = "https://www.pgyer.com/IMEq";

    /**
     * Final, so callers get its value at compile time.
     */
    public static final String DEVICE_WHITE = "SCLDS2";
}
