/*
 * Draws a list of points as separate segments or as one connected polyline, using the base colour
 * shader. update stores the points as a flat x, y, z array. draw builds vertexBuffer from that
 * array on first use and keeps reusing it until clearData nulls both, so new points reach the GPU
 * only after clearData has run.
 */
package com.quadanex.map.shapes

import android.opengl.GLES20

import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil

import java.nio.FloatBuffer

class LineShape(view: VisualizationView) : BaseShape(view) {
    private var isContinuous = false

    private var pointArray: FloatArray? = null

    private var vertexBuffer: FloatBuffer? = null
    private var vertexShaderCode = OpenGLUtil.getShaderFromResources(
        view.context,
        R.raw.base_shader_vertex
    )

    private var fragmentShaderCode =
        OpenGLUtil.getShaderFromResources(
            view.context,
            R.raw.base_shader_fragment
        )

    private var shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)

    fun clearData() {
        pointArray = null
        vertexBuffer?.clear()
        vertexBuffer = null
    }

    fun update(
        points: List<Float>,
        isContinuous: Boolean
    ) {
        this.isContinuous = isContinuous
        pointArray = points.toFloatArray()
    }

    override fun draw(modelMatrix: FloatArray) {
        if (pointArray == null) {
            return
        }
        GLES20.glUseProgram(shaderProgram)

        val positionHandle = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        GLES20.glEnableVertexAttribArray(positionHandle)
        // The buffer is created only when absent; otherwise the buffer from an earlier draw is
        // reused.
        vertexBuffer ?: run {
            vertexBuffer = OpenGLUtil.createFloatBuffer(pointArray!!)
        }
        GLES20.glVertexAttribPointer(
            positionHandle,
            3,
            GLES20.GL_FLOAT,
            false,
            0,
            vertexBuffer
        )

        val colorHandle =
            GLES20.glGetUniformLocation(shaderProgram, "vColor")
        GLES20.glUniform4fv(colorHandle, 1, colorArray, 0)
        GLES20.glUniformMatrix4fv(
            GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix"),
            1,
            false,
            view.camera.getFinalMatrix(modelMatrix),
            0
        )

        // size sets the line width.
        GLES20.glLineWidth(size)
        // Each vertex takes three floats. GL_LINES joins the points in pairs, while GL_LINE_STRIP
        // joins each point to the next; for example, 12 floats give 4 vertices, which make 2
        // segments or 3.
        GLES20.glDrawArrays(
            if (isContinuous) GLES20.GL_LINE_STRIP else GLES20.GL_LINES,
            0,
            pointArray!!.size / 3
        )
        GLES20.glDisableVertexAttribArray(positionHandle)
    }


}
