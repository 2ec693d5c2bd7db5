package com.quadanex.cleanrobot.atha2.model;

/**
 * UI state values; groups are separate, each with its own NOT value for no operation and enable or
 * disable pairs.
 */
public enum DeviceStatus {
    NORMAL, //正常状态

    PLAY_STATUS_START, //启动
    PLAY_STATUS_PAUSE, //暂停
    PLAY_STATUS_STOP, //停止
    PLAY_STATUS_NOT, //没有操作行为
    PLAY_STATUS_DIS_ENABLE, //Play不可用

    CHARGE_STATUS_GOING, //回充
    CHARGE_STATUS_GONE, //充电
    CHARGE_STATUS_NOT, //没有操作行为
    CHARGE_STATUS_DIS_ENABLE, //Docked不可用

    MAP_STATUS_ENABLE, //Map Manage使能
    MAP_STATUS_DIS_ENABLE, //Map Manage禁用
    MAP_STATUS_NOT, //没有状态

    PREFERENCE_STATUS_ENABLE, //设置使能
    PREFERENCE_STATUS_DIS_ENABLE, //设置禁用
    PREFERENCE_STATUS_NOT, //没有行为

    MORE_STATUS_ENABLE, //更多使能
    MORE_STATUS_DIS_ENABLE, //更多禁用
    MORE_STATUS_NOT, //没有操作行为

    /**
     * Clean type values used to select the active mode, not run states.
     */
    PARTIAL, //指哪扫哪
    AUTO,  //自动清扫
    MOPPING,   //拖地清扫
    RANDOM,   //随机清扫
    EDGE,    //沿边清扫
    TO_POINT_TO_CLEAN,  //跟随清扫
    AREA,    //区域清扫
    SECONDARY,   //双扫
    SPIRAL,    //螺旋清扫
    GYRO,      //陀螺清扫
    INTO_MAP_MANEGE,   //进入地图管理
    STOP_CURRENT_MODE,  //停止当前模式
    WALL_MODE,   //沿墙模式
    AREA_MODE,
    ROBOT_CLEAN_MODE_SCRUBBING_ROOM,  //清洁模式 清扫 房间
    ROBOT_CLEAN_MODE_EDGE_ROOM,    //架空模式 房间
    ROBOT_CLEAN_MODE_ROOM,    //清洁模式 房间
    ROBOT_WORK_MODE_GLOBAL_BROKEN,  //机器全局模式， 不可进入子模式
    ROBOT_WORK_MODE_DEVICE_BACK_CHARGE, //返回充电状态
}
