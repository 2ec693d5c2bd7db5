package com.quadanex.map.bean

/**
 * Map information unit (m)
 */
data class MapInfo(var mapWidth: Int, var mapHeight: Int, var resolution: Float) {
}
