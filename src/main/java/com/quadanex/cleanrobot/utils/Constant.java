/*
 * Shared string keys and fixed numbers for device pairing, naming and app-state values, kept as
 * static members.
 */
package com.quadanex.cleanrobot.utils;

public class Constant {

    // 是否配网
    public static final String IS_CONFIG = "IsConfing";
    public static final String CONNECT_DEVICE_TYPE = "connect_device_type";
    // 设备 bind_key
    public static final String BIND_KEY = "bind_key";

    public static final String CONNECT_MODE = "connect_mode";
    /**
     * The two int codes for the connect mode: 0 for automatic, 1 for manual.
     */
    public static final int CONNECT_AUTO = 0;
    public static final int CONNECT_MANUALLY = 1;
    // 设备sn
    public static final String DEVICE_SN = "device_sn";

    // 美化地图key
    public static final String BEAU_MAP = "beau_map";
    public static final String MAP_HISTORY_DETAIL = "map_history_detail";
    // 配网失败类型，忘记ssid
    public static final String CONFIG_ERROR_FORGET_SSID = "config_error_forget_ssid";
    // 配网失败类型
    public static final String CONFIG_ERROR_TYPE = "config_error_type";

    // 首次打开APP
    public static final String CREATE_APP = "first_start_app";

    // 机器人设备名称
    public static final String ROBOT_DEVICE_NAME = "robot_device_name";

    public static final String ROBOT_DEVICE_LIST = "robot_device_list";

    // 机器人与app交互日志
    public static final String ROBOT_COMMUNICATION_LOG = "robot_communication_log";

    // 设备名称最大字符长度，一个中文算3个字节
    public static final int NAME_MAX_SIZE = 32;


    /**
     * Unlike the other members this is not final, so it can be reassigned at run time.
     */
    public static int GET_PREFRANCES_VALUE = 1;
}
