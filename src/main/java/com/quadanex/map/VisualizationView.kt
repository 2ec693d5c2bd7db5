/*
 * Hosts a GLSurfaceView whose renderer clears the colour and depth buffers and asks each layer in
 * turn to draw, passing this view. Layers also receive the surface lifecycle callbacks and see
 * each touch before the camera does. Pan, pinch and twist gestures only accumulate pending changes
 * in MapCamera and then request a frame. Rendering happens only on request, so any change to
 * layers, camera or tilt must be followed by requestRender.
 */
package com.quadanex.map

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent
import com.quadanex.map.bean.MapInfo
import com.quadanex.map.helper.ContextFactory
import com.quadanex.map.layer.GroundLayer
import com.quadanex.map.layer.Layer
import java.util.concurrent.CopyOnWriteArrayList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * The 3D map: a GL view that draws its layers in list order over a ground grid, renders when
 * asked, and pans (one finger), zooms and turns (two fingers) the map. Layers see each touch
 * first and may consume it.
 */
class VisualizationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GLSurfaceView(context, attrs) {

    var mapInfo: MapInfo? = null

    val camera = MapCamera()

    /**
     * Copy-on-write, so each forEach walks a snapshot, and a replacement from onCreate on the GL
     * thread cannot break an iteration running on the UI thread.
     */
    private val layers = CopyOnWriteArrayList<Layer>()
    /**
     * Zero until the surface has a size; onCreate uses it to decide whether new layers must be set
     * up at once.
     */
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    private var lastX = 0f
    private var lastY = 0f
    private var lastDistance = 0f
    private var lastAngle = 0f

    private val renderer = object : Renderer {
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            GLES20.glClearColor(0.9f, 0.92f, 0.93f, 1f)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
            GLES20.glEnable(GLES20.GL_POLYGON_OFFSET_FILL)
            layers.forEach { it.onSurfaceCreated(this@VisualizationView) }
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            surfaceWidth = width
            surfaceHeight = height
            GLES20.glViewport(0, 0, width, height)
            camera.setProjection(width, height)
            layers.forEach { it.onSurfaceChanged(this@VisualizationView, width, height) }
        }

        override fun onDrawFrame(gl: GL10?) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            layers.forEach { it.draw(this@VisualizationView) }
        }
    }

    init {
        setEGLContextFactory(ContextFactory(2))
        // Requests 8-bit RGBA, no stencil and a 16-bit depth buffer, which the depth test enabled
        // in onSurfaceCreated needs.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        setRenderer(renderer)
        renderMode = RENDERMODE_WHEN_DIRTY
    }

    /**
     * Sets the layers to draw, after the ground grid. On a live surface they are set up on the GL
     * thread before they first draw.
     */
    fun onCreate(layerList: List<Layer>) {
        // Runs on the GL thread, so shutting down and setting up layers happens on the thread that
        // draws them. GroundLayer is always first, so it draws under every supplied layer.
        queueEvent {
            layers.forEach { it.onShutdown(this) }
            layers.clear()
            layers.add(GroundLayer())
            layers.addAll(layerList)
            if (surfaceWidth > 0) {
                layers.forEach {
                    it.onSurfaceCreated(this)
                    it.onSurfaceChanged(this, surfaceWidth, surfaceHeight)
                }
            }
        }
        // GLSurfaceView runs queued events before drawing, so the requested frame already uses the
        // new layers.
        requestRender()
    }

    fun set3DEnable(enable: Boolean) {
        camera.setTilted(enable)
        requestRender()
    }

    override fun onDetachedFromWindow() {
        // Layers are shut down before the superclass detaches and stops its GL thread.
        layers.forEach { it.onShutdown(this) }
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        for (layer in layers) {
            // The first layer that returns true takes the event, and no camera gesture runs for
            // it.
            if (layer.onTouchEvent(this, event)) {
                requestRender()
                return true
            }
        }
        // Movement is divided by the larger view side, and the 1 avoids division by zero before
        // layout. On a 1000px-wide view, a 250px drag pans 0.5; screen y points down, so it is
        // negated.
        val size = maxOf(width, height, 1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            // Two-finger state starts only when the second finger lands; a third finger leaves it
            // unchanged.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                lastDistance = distance(event)
                lastAngle = angle(event)
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1) {
                camera.translate((event.x - lastX) * 2f / size, -(event.y - lastY) * 2f / size)
                lastX = event.x
                lastY = event.y
            } else if (event.pointerCount == 2 && lastDistance > 0f) {
                val distance = distance(event)
                val angle = angle(event)
                camera.scale(distance / lastDistance)
                camera.rotate(lastAngle - angle)
                lastDistance = distance
                lastAngle = angle
            }
            MotionEvent.ACTION_POINTER_UP -> {
                lastDistance = 0f
                // The pan continues from a finger that stays down: index 1 if finger 0 lifted,
                // otherwise index 0. This keeps the map from jumping on the next move.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
        }
        requestRender()
        return true
    }

    private fun distance(event: MotionEvent) =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    private fun angle(event: MotionEvent) = Math.toDegrees(
        atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())
    ).toFloat()
}
