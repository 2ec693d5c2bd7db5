package com.quadanex.map.bean

/**
 * A point of the map (m); layers rewrite x and y in place when they convert to OpenGL units.
 */
data class Point(var x: Float, var y: Float)
