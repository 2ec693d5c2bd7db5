package com.quadanex.cleanrobot;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadanex.tab";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10701;
  public static final String VERSION_NAME = "1.7.1";
  public static final int UploadLog = 1;
  public static final String ROBOT_TYPE = "sweeper";
  public static final String PROJECT_TYPE = "android-haier_robot";
  public static final String OTA_SUPPORT_VERSION = "5.0";
  public static final String SUPPORT_DEVICE_MODE_TYPE = "4,21,24,41";
  public static final String SERVER_URL_R_EU = "https://eu-ota.vendor.example:8001";
  public static final String SERVER_URL_R_US = "https://us-ota.vendor.example:8001";
  public static final String SERVER_URL_K = "http://172.18.39.251:8001";
  public static final String SERVER_URL_T = "https://test-web.vendor.example:8001";
  public static final String SERVER_URL_R = "https://ota.vendor.example:8001";
  public static final String PACKAGE_TYPE = "android";
  public static final String FACTORY_ID = "1001";
  public static final String SERVER_URL_R_ES = "https://es-ota.vendor.example:8001";
  public static final String WIFI_SSID_SUFFIX = "TAB-";
  public static final int COMPATIBLE_MAPS_CHOOSE = 0;
}
