/*
 * Base for the map layers. It keeps the view handed over by the surface callbacks, ignores touches
 * and converts metre values to OpenGL units. Subclasses call super.draw first, set isReady when
 * new data arrives, and clear it in draw after rebuilding their shapes.
 */
package com.quadanex.map.layer

import android.view.MotionEvent
import com.quadanex.map.VisualizationView

abstract class DefaultLayer : Layer {

    protected var isReady = false

    protected var mapView: VisualizationView? = null

    override fun draw(view: VisualizationView) {
        view.camera.multiplyModelMatrix()
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        mapView = view
    }

    override fun onSurfaceChanged(view: VisualizationView, width: Int, height: Int) {
        mapView = view
    }

    override fun onShutdown(view: VisualizationView?) {}

    override fun onTouchEvent(view: VisualizationView, event: MotionEvent): Boolean {
        return false
    }

    protected fun toOpenGLCoord(value: Float, size: Int, isWidth: Boolean): Float {
        // Maps 0..size onto -1..1, with y flipped: value 25 and size 100 give -0.5 for width and
        // 0.5 for height.
        return if (isWidth) value / size * 2 - 1 else -((value / size) * 2 - 1)
    }

    /**
     * Convert measured values to OpenGL coordinates
     */
    protected fun getOpenGLSize(size: Float, isWidth: Boolean = true): Float {
        val length = if (isWidth) mapView?.mapInfo!!.mapWidth else mapView?.mapInfo!!.mapHeight
        // Half the map extent in metres becomes one unit: 200 px at 0.05 m/px is 10 m, so 1 m
        // gives 0.2. Throws if mapView or its mapInfo is null.
        return size / (length * mapView?.mapInfo!!.resolution / 2f)
    }
}
