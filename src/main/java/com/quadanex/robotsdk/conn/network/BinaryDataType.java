/*
 * Tags for a BinaryBean's two-slot type array: MapParseCommon puts one of the first four in slot 0
 * and one of the two transmission states in slot 1, with OTHER where nothing matches.
 */
package com.quadanex.robotsdk.conn.network;

public enum BinaryDataType {
    PACK_TYPE_ROBOT_LOCATION_DATA, /*设备位置数据：仅仅实时的坐标数据*/
    PACK_TYPE_MAP_DATA, /*地图实时数据：仅仅是地图数据，不加虚拟路径层**/
    PACK_TYPE_MAP_DATA_PLAN_EDIT, /*地图实时数据：加虚拟路径层和设备位置数据数据：**/
    PACK_TYPE_MAP_DATA_PLAN_ALL, /*地图实时数据：加虚拟路径层和设备位置数据数据：**/

    PACK_DATA_TRANSMISSION_ING, /*地图数据传输中：可能包含全部的地图数据，也可能是部分**/
    PACK_DATA_TRANSMISSION_COMPLETED, /* 地图数据传输完毕：可能包含全部的地图数据，也可能是部分，待续 **/

    PACK_DATA_BITMAP, /*媒体图片信息*/
    OTHER
}
