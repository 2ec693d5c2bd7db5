/*
 * Contract through which a VisualizationView hands each layer its surface lifecycle, touch events
 * and per-frame drawing.
 */
package com.quadanex.map.layer

import android.view.MotionEvent
import com.quadanex.map.VisualizationView

interface Layer {

    /**
     * Surface creation callback
     */
    fun onSurfaceCreated(view: VisualizationView)

    /**
     * Surface change collbak
     */
    fun onSurfaceChanged(view: VisualizationView, width: Int, height: Int)

    /**
     * close surface
     */
    fun onShutdown(view: VisualizationView?)

    /**
     * DefaultLayer returns false here, so its layers leave touches unhandled.
     */
    fun onTouchEvent(view: VisualizationView, event: MotionEvent): Boolean

    /**
     * draw layer
     */
    fun draw(view: VisualizationView)
}
