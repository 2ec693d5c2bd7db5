package com.quadanex.map.bean

/**
 * 区域标注点列表
 * ** Note: All units of total length are m ** all units of resolution are (meters / pixel) **/

data class AreaInfo(
    val id: Int, // Function area ID * *
    val type: Int, // Type:1 Area corridor 2 Forbidden area 3 Virtual Wall
    val shapeType: Int, // 1 rectangle
    val pointList: List<Point>
)
