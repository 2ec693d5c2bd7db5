/*
 * Shows the map as a texture. update turns the raw map bytes into colour ints with
 * MapUtils.resetMapColor, using the current map width and height, and sets isReady. The next draw
 * uploads them to TextureShape with those dimensions, and every frame draws the texture.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.shapes.TextureShape
import com.quadanex.map.utils.MapUtils

/**
 * map layer
 */
class Map2DLayer : DefaultLayer() {

    /**
     * Holds the colours between update and the next draw; they are copied to an IntArray when
     * uploaded.
     */
    private val colorArray = ArrayList<Int>()

    private var textureShape: TextureShape? = null

    /**
     * draw map
     */
    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            textureShape?.update(
                colorArray.toIntArray(),
                mapView!!.mapInfo!!.mapWidth,
                mapView!!.mapInfo!!.mapHeight
            )
        }
        // With polygon offset enabled, 1 places the map behind areas (-1) and in front of the
        // ground (2).
        GLES20.glPolygonOffset(1.0f, 1.0f)
        textureShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (textureShape == null) {
            textureShape = TextureShape(view)
        }
    }

    /**
     * update map
     */
    fun update(mapData: ByteArray) {
        // Clearing first makes each update replace the previous map.
        colorArray.clear()
        // Reads mapView and mapInfo, so update must follow onSurfaceCreated and the map info must
        // be set.
        colorArray.addAll(
            MapUtils.resetMapColor(
                mapData,
                mapView!!.mapInfo!!.mapWidth,
                mapView!!.mapInfo!!.mapHeight
            )
        )
        isReady = true
    }
}
