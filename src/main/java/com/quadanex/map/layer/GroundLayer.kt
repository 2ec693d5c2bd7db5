/*
 * Draws a fixed square grid of lines spanning -1..1 in x and y at z 0. update fills groundCoords
 * with vertex triples and sets isReady, and the next draw sends them to the LineShape once; later
 * frames only redraw it.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.LineShape
import java.math.BigDecimal

/**
 * ground layer
 */
class GroundLayer : DefaultLayer() {

    private var lineShape: LineShape? = null
    private val groundCoords = ArrayList<Float>()

    /**
     * A decimal string keeps each BigDecimal step exact, so after 40 steps inset reaches exactly 1
     * with no float drift.
     */
    private val size = "0.05"

    /**
     * draw ground
     */
    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            lineShape?.colorArray = floatArrayOf(0f, .5f, .5f, 1f)
            lineShape?.size = 1f
            lineShape?.update(groundCoords, false)
        }
        GLES20.glPolygonOffset(2.0f, 2.0f)
        lineShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (lineShape == null) {
            lineShape = LineShape(view)
        }
        // The line data is rebuilt on every surface creation, while the LineShape object is
        // created only once.
        update()
    }

    /**
     * update ground
     */
    fun update() {
        lineShape?.clearData()
        groundCoords.clear()
        var inset = BigDecimal("-1")

        // 0..40 is 41 lines at -1, -0.95, ... 1. Each line is two xyz vertices (6 floats), so both
        // loops give 82 lines and 492 floats.
        for (i in 0..40) {
            groundCoords.add(-1f)
            groundCoords.add(inset.toFloat())
            groundCoords.add(0f)

            groundCoords.add(1f)
            groundCoords.add(inset.toFloat())
            groundCoords.add(0f)
            inset = inset.add(BigDecimal(size))
        }

        // The second loop reuses the same steps for vertical lines by swapping x and y.
        inset = BigDecimal("-1")
        for (i in 0..40) {
            groundCoords.add(inset.toFloat())
            groundCoords.add(-1f)
            groundCoords.add(0f)

            groundCoords.add(inset.toFloat())
            groundCoords.add(1f)
            groundCoords.add(0f)
            inset = inset.add(BigDecimal(size))
        }
        isReady = true
    }
}
