/*
 * Draws functional areas as coloured cubes. update stores the area list, clears the built shapes
 * and sets isReady. The next draw converts each area's points from metres to OpenGL units and
 * builds one ColorCubeShape per area. Every frame then draws all the shapes.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.bean.AreaInfo
import com.quadanex.map.shapes.BaseShape
import com.quadanex.map.shapes.ColorCubeShape
import com.quadanex.map.utils.logd

/**
 * Functional area layer
 */
class FunctionAreaLayer : DefaultLayer() {

    private val shapeList = mutableListOf<BaseShape>()

    private var areaInfoList: List<AreaInfo>? = null


    override fun draw(view: VisualizationView) {
        super.draw(view)
        // Shapes are built only after update has emptied shapeList, so frames with no new data
        // reuse the existing shapes.
        if (shapeList.isEmpty() && isReady) {
            isReady = false
            areaInfoList?.forEach { areaInfo ->
                areaInfo.pointList.forEach {
                    // The conversion overwrites the point in place, so the caller's AreaInfo
                    // objects hold OpenGL units afterwards.
                    it.x = getOpenGLSize(it.x)
                    // y passes false so it is scaled by map height, as ChargeBaseLayer does.
                    it.y = getOpenGLSize(it.y, false)
                }

                // mapView is set only by onSurfaceCreated or onSurfaceChanged, so building before
                // either throws.
                val cubeShape = ColorCubeShape(mapView!!, areaInfo)
                cubeShape.colorArray = getColor(areaInfo.type)
                // Edge size 0.25 m and height 1 m are both scaled by map width.
                cubeShape.size = getOpenGLSize(0.25f)
                cubeShape.height = getOpenGLSize(1f)
                cubeShape.setUpData()
                shapeList.add(cubeShape)
            }
        }
        // With polygon offset enabled, -1 pulls areas toward the viewer, in front of the map (1)
        // and ground (2).
        GLES20.glPolygonOffset(-1.0f, -1.0f)
        shapeList.forEach {
            it.draw(view.camera.modelMatrix)
        }
    }

    /**
     * update
     */
    fun update(areaInfoList: List<AreaInfo>) {
        this.areaInfoList = areaInfoList
        areaInfoList.toString().logd()
        shapeList.clear()
        isReady = true
    }

    /**
     *
     * Functional region 1 corridor 2 restricted region 3 virtual wall
     */
    private fun getColor(type: Int): FloatArray {
        // Corridors are white; forbidden areas and virtual walls share red; any other type is
        // magenta.
        return when (type) {
            1 -> floatArrayOf(1f, 1f, 1f, 1f)
            2 -> floatArrayOf(1f, 0f, 0f, 1f)
            3 -> floatArrayOf(1f, 0f, 0f, 1f)
            else -> floatArrayOf(1f, 0f, 1f, 1f)
        }
    }
}
