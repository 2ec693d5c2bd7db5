/*
 * Holds the shared constants for talking to the robot cloud and to the robot: integer codes for
 * cleaning modes, control types, control values and manual directions; relative REST paths for the
 * user, robot-center, report, map, transmit and upgrade services; and method names carried in
 * device messages. The only logic is contains, which tests a request path against the fixed prefix
 * list ABOUT_LOGIN. Callers can use it to treat login, registration, password, heartbeat and
 * upgrade paths apart from all other paths. Every member is static, so the class is used without
 * creating an instance.
 */
package com.quadanex.robotsdk.conn;

/**
 * Has no instance fields; everything is reached through the class name.
 */
public class ServiceProtocol {
    /**
     * Cleaning mode codes run from 0 to 11 without gaps, and each value is distinct.
     */
    public static final int MODE_TYPE_AUTO = 0;
    public static final int MODE_TYPE_EDGE = 1;
    public static final int MODE_TYPE_SCRUBBING = 2;
    public static final int MODE_TYPE_CHARGE = 3;
    public static final int MODE_TYPE_SPOT = 4;
    public static final int MODE_TYPE_SPIRAL = 5;
    public static final int MODE_TYPE_AREA = 6;
    public static final int MODE_TYPE_EXPLORE = 7;
    public static final int MODE_TYPE_RANDOM = 8;
    public static final int MODE_TYPE_GYRO = 9;
    public static final int MODE_TYPE_TWICE = 10;
    public static final int MODE_TYPE_POINT = 11;

    /**
     * Control type codes cover 1 to 11, but the declaration order is not numeric: CARPET_AVOID is
     * 9 although it is listed right after CARPET_TURBO (5). Check the values themselves, not their
     * positions, before adding a new type.
     */
    public static final int CTRL_TYPE_POWER = 1;
    public static final int CTRL_TYPE_WATER = 2;
    public static final int CTRL_TYPE_TWICE = 3;
    public static final int CTRL_TYPE_BROKEN = 4;
    public static final int CTRL_TYPE_CARPET_TURBO = 5;
    public static final int CTRL_TYPE_CARPET_AVOID = 9;
    public static final int CTRL_TYPE_MEMORY = 6;
    public static final int CTRL_TYPE_SWEEP_MOP = 7;
    public static final int CTRL_TYPE_CLEAN_ACTION = 8;
    public static final int CTRL_TYPE_PILE = 10;
    public static final int CTRL_TYPE_LOW_POWER = 11;

    /**
     * STOP is 0, the default for an int field, so an int that was never assigned reads as STOP.
     */
    public static final int CTRL_VALUE_STOP = 0;
    public static final int CTRL_VALUE_START = 1;
    public static final int CTRL_VALUE_PAUSE = 2;
    public static final int CTRL_VALUE_FAKE_PAUSE = 3;
    public static final int CTRL_VALUE_TO_IDLE_MODE = 4;

    /**
     * Direction codes are 1 to 5, then EXIT jumps to 10; no constant here uses 6 to 9.
     */
    public static final int MANUAL_FRONT = 1;
    public static final int MANUAL_LEFT  = 2;
    public static final int MANUAL_RIGHT = 3;
    public static final int MANUAL_DOWN  = 4;
    public static final int MANUAL_STOP  = 5;
    public static final int MANUAL_EXIT  = 10;

    /**
     * Each upgrade path below starts with the text of SERVICE_UPGRADE
     * ("service-publish/open/upgrade/try_upgrade"). Because of that shared prefix, contains also
     * returns true for every one of them, including the 2HTTP, WS, HTTP, 2MQTT and plain 2
     * variants.
     */
    public static final String SERVICE_UPGRADE_MQTT_HTTP_SERVER_URL = "service-publish/open/upgrade/try_upgrade2HTTP"; //MQTT升级并获得设备ＨＴＴＰ下载链接
    public static final String SERVICE_UPGRADE_WS_SERVER_URL = "service-publish/open/upgrade/try_upgradeWS"; //升级并获得设备ＷＳ下载链接
    public static final String SERVICE_UPGRADE_HTTP_SERVER_URL = "service-publish/open/upgrade/try_upgradeHTTP"; //HTTP升级

    /**
     * Besides naming an endpoint, this value is the first entry in ABOUT_LOGIN and acts as a
     * prefix for the other upgrade paths.
     */
    public static final String SERVICE_UPGRADE = "service-publish/open/upgrade/try_upgrade";

    public static final String SERVICE_UPGRADE_MQTT_SERVER_URL = "service-publish/open/upgrade/try_upgrade2MQTT"; //直接MQTT升级
    public static final String SERVICE_UPGRADE2 = "service-publish/open/upgrade/try_upgrade2";

    /**
     * Paths here have no leading slash and no host, so they are meant to be appended to a base
     * URL.
     */
    public static final String SERVICE_FILE_UPLOAD = "shared-platform/fdfs/upload"; //文件上传接口
    public static final String LOGIN_AUTHCODE = "sweeper-app-user/auth/login_authcode"; //登录_验证码
    public static final String LOGIN = "sweeper-app-user/auth/login"; //登录_
    public static final String LOGIN_TOKEN = "sweeper-app-user/auth/login_token"; //登录_token值
    public static final String USER_OBTAIN_AUTHCODE = "sweeper-app-user/auth/obtain_authcode"; //获取验证码
    public static final String USER_SHARE_DEVICE = "sweeper-robot-center/app/share_robot";  //分享账号设备
    public static final String USER_GET_SHARE_DEVICE = "sweeper-robot-center/app/get_shared_robot";//查询分享设备列表
    public static final String USER_SET_REPLY_SHARE_DEVICE = "sweeper-robot-center/app/shared_robot_reply";//设置对分享设备回复
    public static final String GET_TRIGGER_UPGRADE = "sweeper-robot-center/app/trigger_upgrade";//触发升级
    public static final String SET_DEVICE_DEFAULT = "sweeper-robot-center/app/set_default"; //设置默认机器人
    public static final String GET_ROBOT_INFO = "sweeper-robot-center/app/get_robot_info";//获取机器人信息
    public static final String USER_ROBOT_BIND = "sweeper-robot-center/app/bind";//机器人绑定账号
    public static final String IS_ROBOT_ONLINE = "sweeper-robot-center/app/is_robot_online";
    public static final String ON_LINE_PUSH = "sweeper-robot-center/on_line"; //在线
    public static final String OFF_LINE_PUSH = "sweeper-robot-center/off_line"; //离线
    public static final String GET_TOKEN = "sweeper-app-user/auth/get_token";
    public static final String USER_MODIFY_ROBOT_NICKNAME = "sweeper-robot-center/app/modify_nickname";
    /**
     * The same text appears as the second entry of ABOUT_LOGIN, so contains("heart-beat") returns
     * true.
     */
    public static final String HEART_BEAT = "heart-beat"; //用于服务器socket心跳
    /**
     * ABOUT_LOGIN lists "heart-kick_out", not this value. As a result, contains("kick_out")
     * returns false, because "kick_out" does not start with any listed prefix.
     */
    public static final String KICK_OUT = "kick_out";
    /**
     * Ends with "?bindKey=", so the key value is concatenated directly after it to form the query
     * string.
     */
    public static final String BIND_CONFIRM = "sweeper-robot-center/app/bind_confirm?bindKey=";
    public static final String TAG_GET_UNBIND = "sweeper-robot-center/unbind";
    public static final String TRANSMIT = "sweeper-transmit/transmit/to_bind";
    public static final String TRANSMIT_PUSH = "sweeper-transmit/to_bind";
    /**
     * This is the only path constant named in mixed case; use the name exactly as it stands.
     */
    public static final String Bind_Devices_Override = "sweeper-robot-center/app/bind_override";
    public static final String USER_UNBIND_ROBOT = "sweeper-robot-center/app/unbind";    //机器人解绑账号
    public static final String USER_GET_BIND_ROBOT = "sweeper-robot-center/app/get_user_bind";  //获取已绑定用户记录

    public static final String LOGOUT = "sweeper-app-user/auth/logout";

    public static final String GET_ROBOT_UPGRADE = "service-publish/app/get_robot_upgrade"; //获取升级版本信息

    /**
     * Method names mix snake_case and camelCase, and a value often differs from its constant name;
     * for example, METHOD_GET_AREA_DATA is "get_area". Always use the constant rather than
     * rebuilding the text from the name.
     */
    public static final String METHOD_DEVICE_CTRL = "device_ctrl";
    public static final String METHOD_CHECK_UPDATE = "checkUpdate";
    public static final String METHOD_CTRL_UPGRADE = "ctrlUpgrade";
    public static final String METHOD_CONTROL_DIRECTION = "set_direct";
    public static final String METHOD_SET_MODE = "set_mode";
    public static final String METHOD_UPGRADE = "upgrade";
    public static final String METHOD_SYNC_TIME = "sync_time";
    public static final String METHOD_SYNC_TIMEZONE = "sync_timezone";
    public static final String METHOD_GET_MAP = "get_map";
    public static final String METHOD_GET_MAP_ALL = "getMapAll";
    public static final String METHOD_GET_MAP_LIST = "get_map_list_info";
    public static final String METHOD_DELETE_ORDER = "delete_order";
    public static final String METHOD_GET_ORDER = "get_order";
    public static final String METHOD_SET_ORDER = "set_order";
    public static final String METHOD_GET_DEVICE_INFO = "get_device_info";
    public static final String METHOD_GET_CONSUMABLES = "get_consumables";
    public static final String METHOD_SET_CONSUMABLES = "set_consumables";
    public static final String METHOD_GET_PREFERENCE = "get_preference";
    public static final String METHOD_SET_PREFERENCE = "set_preference";
    public static final String METHOD_SET_PREF = "set_pref";
    public static final String METHOD_SET_VIRWALL = "set_virwall";
    public static final String METHOD_SET_NAVIGATION = "set_navigation";
    public static final String METHOD_SET_MULT_NAVIGATION = "set_mult_navigation";
    public static final String METHOD_GET_AREA_DATA = "get_area";
    public static final String METHOD_SET_AREA = "set_area";
    public static final String METHOD_SET_VOICE = "set_voice";
    public static final String METHOD_GET_VOICE = "get_voice";
    public static final String METHOD_GET_TIME = "get_time";
    public static final String METHOD_SET_TIME = "set_time";
    public static final String METHOD_GET_ALL_PREFERENCE = "get_Allpreference";
    public static final String METHOD_DEVICE_SET_QUIET_TIME = "set_quiet_time";
    public static final String METHOD_DEVICE_GET_QUIET_TIME = "get_quiet_time";
    public static final String METHOD_SET_CUSTOM_ROOM_CLEAN = "set_custom_clean";
    public static final String METHOD_SET_CUSTOMIZE_TYPE = "set_custom_type";
    public static final String METHOD_GET_CUSTOMIZE_CLEAN = "get_custom_clean";
    public static final String METHOD_DEVICE_SET_MAP_NAME = "setMapName";
    public static final String METHOD_GET_BUFFER_MAP = "get_buffer_map";
    public static final String METHOD_SET_SAVE_MAP = "setSaveMap";
    public static final String METHOD_SELECT_MAP_PLAN = "selectMapPlan";
    public static final String METHOD_SET_MAP_PLAN_6090 = "setPlanData6090";
    public static final String METHOD_DELETE_ORDER_THREE = "delete_plan_order";
    public static final String METHOD_GET_ORDER_THREE = "get_plan_order";
    public static final String METHOD_SET_ORDER_THREE = "set_plan_order";
    public static final String METHOD_EDIT_FURNITURE = "edit_furniture";
    public static final String METHOD_SPLIT_ROOM = "splitRoom";
    public static final String METHOD_SPLIT_ROOMS = "splitRooms";
    public static final String METHOD_MERGE_ROOM = "mergeRoom";
    public static final String METHOD_MERGE_ROOMS = "mergeRooms";
    public static final String METHOD_SET_PLAN = "setPlan";
    public static final String METHOD_DEVICE_STATUS = "status";
    public static final String METHOD_DEBUG_OTA = "debugOta";
    public static final String METHOD_USE_HISTORY_MAP = "useHistoryMap";
    public static final String METHOD_LOCK_DEVICE = "lock_device";
    public static final String METHOD_UNLOCK_DEVICE = "unlock_device";
    public static final String METHOD_SET_ROOM_CLEAN = "setRoomClean";
    public static final String METHOD_UPGRADE_PACKET_INFO = "upgrade_packet_info";
    public static final String METHOD_SET_CUSTOM_ROOM_CLEAN_START = "start_custom_clean";
    public static final String METHOD_DEVICE_GET_STATUS = "get_status";

    public static final String METHOD_SET_AI_SET_TAKE_PHOTO = "setTakePhoto";
    public static final String METHOD_SET_AI_CONFIRM_OBJECT = "setConfirmObject";


    public static final String METHOD_GET_UPGRADE_CONFIG = "get_upgrade_config";
    public static final String METHOD_SET_UPGRADE_CONFIG = "set_upgrade_config";
    public static final String WS_SERVER_URL = "ws_server_url";
    public static final String LOCK_DEVICE_SERVER = "sweeper-transmit/transmit/lock";
    public static final String METHOD_USE_HISTORY_MAP_RES = "useHistoryMapRes";

    public static final String METHOD_NOTICE_MAP_SAVE = "noticeSaveMap";
    public static final String METHOD_SET_STATION_ACTION = "set_station_action";
    public static final String METHOD_SET_AI_FIND_OBJECT = "Find_object";
    public static final String METHOD_SET_AI_STATE = "setAIState";
    public static final String METHOD_GET_AI_STATE = "getAIState";
    public static final String METHOD_SET_DUST_ACTION = "set_dust_action";
    public static final String METHOD_GET_ROBOT_POSITION = "getCurrenPos";
    public static final String METHOD_GET_CHARGING_POSITION = "getChargingPos"; //获取充电桩位置

    public static final String METHOD_SET_DEL_CUSTOM_ROOM_CLEAN = "delete_custom_clean";

    /**
     * REGISTER, USER_RESET_PASSWORD and USER_CHANGE_PASSWORD are in ABOUT_LOGIN. The other account
     * paths here, such as MODIFY_EMAIL_ACCOUNT and DELETE_ACCOUNT, are not, so contains returns
     * false for them.
     */
    public static final String REGISTER = "sweeper-app-user/auth/register"; //注册
    public static final String USER_RESET_PASSWORD = "sweeper-app-user/auth/reset_password"; //重置密码
    public static final String MODIFY_EMAIL_ACCOUNT = "sweeper-app-user/app/user/modify_email"; //修改邮箱
    public static final String DELETE_ACCOUNT = "sweeper-app-user/app/user"; //删除账号
    public static final String USER_CHANGE_PASSWORD = "sweeper-app-user/auth/change_password"; //修改密码
    public static final String USER_GET_SWEEPING_INFO = "sweeper-report/app/sweeping_info"; //查询打扫情况
    public static final String USER_GET_SWEEPING_MAP = "sweeper-report/app/sweeping_map"; //查询打扫轨迹
    public static final String GET_USER_IMAGE = "sweeper-app-user/app/user/get_avatar_url"; //查询用户头像
    public static final String EDIT_USER_IMAGE = "sweeper-app-user/app/user/update_avatar_url"; //修改用户头像
    public static final String USER_DELETE_SWEEPING_INFO = "sweeper-report/app/deleteSweepHist"; //删除打扫情况

    public static final String APP_LOG = "sweeper-report/app/log";//上传app端log

    public static final String MAP_GET_ALL_MAP = "sweeper-map/app/map/get_map"; //获取地图
    public static final String MAP_CLEAR_MAP = "sweeper-map/map/robot/clear_map"; //清除地图

    /**
     * The value equals the simple name of this class.
     */
    public static final String SERVICE_PROTOCOL = "ServiceProtocol";
    /**
     * Unlike the other paths, this one begins with a slash, so joining it to a base URL that
     * already ends in a slash produces two slashes.
     */
    public static final String UPLOAD_CONFIG_NETWORK_LOG = "/sweeper-log-controller/app/log"; //日志上传
    public static final String SET_DEVICE_VOICE_TYPE = "setVoiceType";
    // 以这些前缀开头的接口与登录相关
    private final static String ABOUT_LOGIN[] = {
            SERVICE_UPGRADE,
            "heart-beat",
            "heart-kick_out",
            LOGIN,
            LOGIN_TOKEN,
            USER_OBTAIN_AUTHCODE,
            LOGIN_AUTHCODE,
            LOGOUT,
            USER_CHANGE_PASSWORD,
            USER_RESET_PASSWORD,
            REGISTER,
            GET_ROBOT_UPGRADE,
    };
    /**
     * Returns true when s begins with any entry of ABOUT_LOGIN. Matching is by prefix and
     * case-sensitive, so any suffix still matches: "sweeper-app-user/auth/login?lang=en" starts
     * with LOGIN and returns true. LOGIN is itself a prefix of LOGIN_TOKEN and LOGIN_AUTHCODE, so
     * those paths would match even without their own entries. A null s makes startsWith throw
     * NullPointerException. An empty s returns false, because none of the listed prefixes is
     * empty.
     */
    public static boolean contains(String s) {
        // Starts as false, so a path that matches no prefix falls through the loop and returns
        // false.
        boolean containFlag = false;
        for(String login: ABOUT_LOGIN){
            // Example: "sweeper-app-user/auth/logout" does not start with LOGIN, because "logout"
            // and "login" differ at the fourth letter; it matches the later LOGOUT entry instead.
            if(s.startsWith(login)){
                containFlag = true;
                // Stops at the first match. The result does not depend on which entry matched, so
                // the order of the array does not change the answer.
                break;
            }
        }
        // A single return at the end keeps one exit point; returning true inside the loop would
        // give the same result.
        return containFlag;
    }
}
