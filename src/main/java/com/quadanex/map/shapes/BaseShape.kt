/*
 * Shared shape state: a footprint size, an extrusion height and an RGBA color, plus an abstract
 * draw that takes a model matrix.
 */
package com.quadanex.map.shapes

import com.quadanex.map.VisualizationView

abstract class BaseShape(val view: VisualizationView) {
    var size = 0.00125f
    var height = 0.025f

    /**
     * rgba颜色设置(Float),范围0-1.0
     */
    var colorArray = floatArrayOf(1f, 1f, 1f, 1f)
    abstract fun draw(modelMatrix: FloatArray)
}
