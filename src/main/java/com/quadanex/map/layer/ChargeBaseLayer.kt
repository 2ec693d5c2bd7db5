/*
 * Draws the charging station as a yellow cube. update converts the station's metre position to
 * OpenGL units and sets isReady; the next draw rebuilds the cube geometry once, and every draw
 * renders it with the camera's model matrix. update calls getOpenGLSize, so it needs
 * onSurfaceCreated to have run and the view's mapInfo to be set.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LightCubeShape

/**
 * Charging station layer
 */
class ChargeBaseLayer : DefaultLayer() {


    private var glx = 0f
    private var gly = 0f

    private var cubeShape: LightCubeShape? = null

    /**
     * draw charging station
     */
    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            cubeShape?.colorArray = floatArrayOf(1f, 1f, 0f, 1f)
            // Size is half of 0.23 m in OpenGL units: with a 10 m wide map, 0.23 / 5 = 0.046,
            // halved to 0.023.
            cubeShape?.size = getOpenGLSize(0.23f) / 2.0f
            cubeShape?.height = getOpenGLSize(0.23f)
            cubeShape?.updateData(cubeShape!!.getCubeArray(glx, gly))
        }
        // An offset of zero leaves the cube's depth unchanged, unlike the map (1), ground (2) and
        // area (-1) layers.
        GLES20.glPolygonOffset(0.0f, 0.0f)
        cubeShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (cubeShape == null) {
            cubeShape = LightCubeShape(view)
        }
    }

    /**
     * update charging station data
     */
    fun update(x: Float, y: Float) {
        cubeShape?.clearCube()

        glx = getOpenGLSize(x)
        // Passing false scales y by the map height rather than its width.
        gly = getOpenGLSize(y, false)
        isReady = true
    }
}
