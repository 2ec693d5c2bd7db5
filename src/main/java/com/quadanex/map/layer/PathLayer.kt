/*
 * Keeps a path as a flat list of vertex floats and hands it to a line shape on the draw after each
 * change. addPath, setPath and clearPath edit the list and raise the inherited isReady flag. draw
 * rebuilds the line only when that flag is set, then draws it every frame. The shape is only made
 * in onSurfaceCreated, so draws before that show nothing.
 */
package com.quadanex.map.layer

import android.opengl.GLES20
import com.quadanex.map.VisualizationView
import com.quadanex.map.bean.Point
import com.quadanex.map.shapes.LineShape
import com.quadanex.map.utils.logd

class PathLayer : DefaultLayer() {
    private var lineShape: LineShape? = null
    /**
     * Three floats per point: x and y converted by getOpenGLSize (y with the false flag), each
     * plus 0.00125, then a fixed z of 0.0005.
     */
    private var pointList = ArrayList<Float>()
    override fun draw(view: VisualizationView) {
        super.draw(view)
        if (isReady) {
            isReady = false
            lineShape?.clearData()
            lineShape?.size = 5f
            lineShape?.update(pointList, true)
        }
        // The path uses offset -1,-1, while the robot and wall layers set 0,0 before their own
        // draws.
        GLES20.glPolygonOffset(-1.0f, -1.0f)
        lineShape?.draw(view.camera.modelMatrix)
    }

    override fun onSurfaceCreated(view: VisualizationView) {
        super.onSurfaceCreated(view)
        if (lineShape == null) {
            lineShape = LineShape(view)
        }
    }

    fun addPath(point: Point) {
        pointList.add(getOpenGLSize(point.x) + 0.00125f)
        pointList.add(getOpenGLSize(point.y, false) + 0.00125f)
        pointList.add(0.0005f)
        isReady = true
    }

    fun setPath(points: List<Point>) {
        logd("路径点数：" + points.size)
        pointList.clear()
        for (p in points) {
            pointList.add(getOpenGLSize(p.x) + 0.00125f)
            pointList.add(getOpenGLSize(p.y, false) + 0.00125f)
            pointList.add(0.0005f)
        }
        isReady = true
    }

    /**
     * Counts floats, not points; for example, four points give 12.
     */
    fun getPathSize(): Int {
        return pointList.size
    }

    fun clearPath() {
        // isReady is still raised so that the next draw pushes the empty list to the shape.
        pointList.clear()
        isReady = true
    }

}
