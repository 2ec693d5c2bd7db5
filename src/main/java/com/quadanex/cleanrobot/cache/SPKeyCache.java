/*
 * Gathers shared constants: two int port numbers and many string keys, all read by other classes
 * through static fields. Code that uses a constant receives its string value, not the field name,
 * and several values differ from their names. For example, user_account holds "acount",
 * app_language holds "language" and app_is_force holds "is_force". All string values are distinct,
 * so no two constants collide.
 */
package com.quadanex.cleanrobot.cache;

public class SPKeyCache {
	/**
	 * These and the other static final literals are compile-time constants, copied into each using
	 * class when it compiles. A changed value therefore reaches a class only once that class is
	 * rebuilt.
	 */
	public static final int CMD_PORT = 4020;
	public static final int MAP_PORT = 4030;
	public static final String appConfigue = "appConfigue";
	public static final String user_info = "user_info";
	/**
	 * Unlike the rest, these three are not final, so any code may reassign them at run time. Every
	 * later reader then sees the new value, because reads go through the field rather than an
	 * inlined copy.
	 */
	public static String user_rember_password = "rember_password";
	public static String user_password = "user_password";
	public static String user_account = "acount";
	public static final String app_language = "language";
	public static final String configueFile = "configueFile";
	public static final String protocol = "protocol";
	public static final String localMap = "localMap";
	public static final String dftDev = "dftDev";
	public static final String globalMapChargePos = "globalMapChargePos";
	public static final String memoryMap = "memoryMap";
	public static final String historyMap = "historyMap";
	public static final String globalMap = "globalMap";
	public static final String planFile = "planFile";
	public static final String chargePositionMap = "chargePositionMap";
	public static final String ssid = "ssid";
	public static final String packageSize = "packageSize";
	public static final String repeatClean = "repeatClean";
	public static final String systemVersion = "systemVersion";
	public static final String deviceList = "deviceList";
	public static final String firstRecord = "firstRecord";
	public static final String uid = "uid";
	public static final String sessionid = "sessionid";
	public static final String mobile = "mobile";
	public static final String email = "email";
	public static final String nickname = "nickname";
	public static final String password = "password";
	public static final String token = "token";
	public static final String user = "user";
	public static final String weeks = "weeks";
	public static final String firstTrainRobot = "firstTrainRobot";
	public static final String wuraoStart = "wuraoStart";
	public static final String wuraoEnd = "wuraoEnd";
	public static final String ecoMode = "ecoMode";
	public static final String autoUpgrade = "autoUpgrade";
	public static final String cancelVersion = "cancelVersion";
	public static final String brokenEnable = "brokenEnable";
	public static final String carpetTurboEnable = "carpetTurboEnable";
	public static final String quietEnable = "quietEnable";
	public static final String historyMapEnable = "historyMapEnable";
	public static final String wifi_password = "wifi_password";
	public static final String serverUrl = "serverUrl";
	/**
	 * The field name starts upper case but the value begins lower case ("cacheDevId"); code
	 * comparing keys sees only the value.
	 */
	public static final String CacheDevId = "cacheDevId";
	public static final String sLocalIp = "sLocalIp";
	public static final String twiceEnable = "twiceEnable";
	public static final String versionCode = "versionCode";
	public static final String guideType = "guideType";
	public static final String volume = "volume";
	public static final String debugMode = "debugMode";
	public static final String autoInstall = "autoInstall";
	public static final String firstPlan = "firstPlan";
	public static final String firstAddSchedule = "firstAddSchedule";
	public static final String firstMapTip = "firstMapTip";
	public static final String firstClean = "firstClean";
	public static final String newVersion = "newVersion";
	public static final String voiceMode = "voiceMode";
	public static final String cleanRobot = "cleanRobot";
	public static final String remoteUrl = "remoteUrl";
	public static final String app_is_force = "is_force";
	public static final String otaPackageVersion = "otaPackageVersion";

	/**
	 * Separate from firstClean: "isFirstClean" and "firstClean" are different keys despite the
	 * similar field names.
	 */
	public static final String isFirstDevice = "isFirstDevice";
	public static final String isFirstClean = "isFirstClean";

}
