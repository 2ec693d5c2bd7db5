/*
 * Draws a cylinder at the robot's converted position. update stores the converted x and y and
 * raises isReady. draw applies size, height and position only after each update, then draws every
 * frame with polygon offset 0,0.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LightCylinderShape

class RobotPositionLayer : DefaultLayer() {
    private var cylinderShape: LightCylinderShape? = null
    private var glx: Float = 0f
    private var gly: Float = 0f

    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            // Radius-like size is half of the converted 0.23, and height is the converted 0.1.
            cylinderShape?.size = getOpenGLSize(0.23f) / 2.0f
            cylinderShape?.height = getOpenGLSize(0.1f)
            cylinderShape?.setPosition(glx, gly)
        }
        GLES20.glPolygonOffset(0.0f, 0.0f)
        cylinderShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (cylinderShape == null) {
            cylinderShape = LightCylinderShape(view)
        }
    }

    fun update(x: Float, y: Float) {
        glx = getOpenGLSize(x)
        // The false flag is used for y, as in the other layers.
        gly = getOpenGLSize(y, false)
        isReady = true
    }
}
