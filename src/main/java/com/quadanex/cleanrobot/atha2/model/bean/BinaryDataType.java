/*
 * Tags what a binary packet carries and is read through BinaryBean's type array; OTHER covers any
 * packet not otherwise listed.
 */
package com.quadanex.cleanrobot.atha2.model.bean;

public enum BinaryDataType {
    /** 机器位置信息*/
    PACK_TYPE_ROBOT_LOCATION_DATA,
    /**当前地图数据**/
    PACK_TYPE_MAP_DATA,


    /**规划路径--编辑界面用**/
    PACK_TYPE_MAP_DATA_PLAN_EDIT,
    /**规划路径--全部**/
    PACK_TYPE_MAP_DATA_PLAN_ALL,

    PACK_DATA_TRANSMISSION_ING,
    PACK_DATA_TRANSMISSION_COMPLETED,
    PACK_DATA_BITMAP,


    /**其它的二进制数据**/
    OTHER
}
