/*
 * Turns a byte grid into a batch of tall thin cubes, one for each cell whose byte reads -1. update
 * rebuilds the float list from mapData, using the width and height in mapView's mapInfo. draw
 * hands the list to the cube shape once per update. update needs mapView and mapInfo set, and it
 * needs the shape made by onSurfaceCreated once any -1 cell is found.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LightCubeShape
import kotlin.math.abs

class Wall3DLayer : DefaultLayer() {
    private var cubeShape: LightCubeShape? = null
    private val cubeList = ArrayList<Float>()

    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            cubeShape?.updateData(cubeList)
        }
        GLES20.glPolygonOffset(0.0f, 0.0f)
        cubeShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (cubeShape == null) {
            cubeShape = LightCubeShape(view)
        }
    }

    fun update(mapData: ByteArray) {
        cubeList.clear()
        cubeShape?.clearCube()
        val width = mapView?.mapInfo!!.mapWidth
        val height = mapView?.mapInfo!!.mapHeight

        // Rows run from height down to 0 inclusive. Row height yields indices at or past
        // width*height, which the check below skips: with width 4 and height 3, row 3 gives cells
        // 12 to 15.
        for (i in height downTo 0) {
            for (j in 0 until width) {
                val cell = i * width + j
                if (cell < width * height) {
                    if (mapData[cell].toInt() == -1) {
                        val lineX = toOpenGLCoord(j.toFloat(), width, true)
                        // abs(i - height) flips rows: with height 3, row 0 maps to 3 and row 2
                        // maps to 1.
                        val lineY = toOpenGLCoord(abs(i.toFloat() - height), height, false)
                        // Size and height are set before each getCubeArray call for the cell.
                        cubeShape?.size = getOpenGLSize(0.05f) / 2.0f
                        cubeShape?.height = getOpenGLSize(1.5f)
                        cubeList.addAll(cubeShape!!.getCubeArray(lineX, lineY))
                    }
                }
            }
        }
        isReady = true
    }
}
