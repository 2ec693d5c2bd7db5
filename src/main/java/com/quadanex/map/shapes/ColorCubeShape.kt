/*
 * Draws an AreaInfo area as flat-colored boxes. setUpData must run before the first draw. It
 * shifts every area point by 0.00125. For shapeType 2 it then builds one small box of side size
 * and lists pathNum+1 offsets for repeating it. For other types it builds one box whose corners
 * are the area points. draw creates the vertex and index buffers once, picks the index set by
 * shapeType, and issues one indexed draw per translation matrix.
 */
package com.quadanex.map.shapes

import android.opengl.GLES20
import android.opengl.Matrix
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.bean.AreaInfo
import com.quadanex.map.utils.OpenGLUtil
import com.quadanex.map.utils.logd
import java.nio.FloatBuffer
import java.nio.ShortBuffer

class ColorCubeShape(view: VisualizationView, private val areaInfo: AreaInfo) : BaseShape(view) {
    private val vertexShaderCode: String
    private val fragmentShaderCode: String
    private val shaderProgram: Int
    private var shapeVertex: FloatArray? = null
    /**
     * 24 indices, 8 triangles: the side walls between points 0-3, 1-2, 0-1 and 3-2, with no top or
     * bottom face.
     */
    private val squareIndices = shortArrayOf(
        0, 1, 2, 1, 2, 3,
        4, 5, 6, 5, 6, 7,
        0, 2, 4, 2, 6, 4,
        1, 3, 5, 3, 5, 7
    )
    /**
     * 36 indices: the same walls plus the faces made of vertices 0,1,4,5 at z=height and 2,3,6,7
     * at z=0.
     */
    private val lineSquareIndices = shortArrayOf(
        0, 1, 2, 1, 2, 3,
        4, 5, 6, 5, 6, 7,
        0, 1, 4, 1, 4, 5,
        2, 3, 6, 3, 6, 7,
        0, 2, 4, 2, 6, 4,
        1, 3, 5, 3, 5, 7
    )
    /**
     * One x,y offset per repeated box, filled only for shapeType 2.
     */
    private var cubePositions: ArrayList<FloatArray>? = null
    private var pathNum: Int = 0

    //缓冲
    private var vertexBuffer: FloatBuffer? = null
    private var indicesBuffer: ShortBuffer? = null

    init {
        vertexShaderCode = OpenGLUtil.getShaderFromResources(view.context, R.raw.base_shader_vertex)
        fragmentShaderCode = OpenGLUtil.getShaderFromResources(view.context, R.raw.base_shader_fragment)
        shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)
    }

    fun setUpData() {
        areaInfo.pointList.forEach {
            // Points are changed in place, so each further call shifts them by another 0.00125.
            it.x += 0.00125f
            it.y += 0.00125f
        }
        if (areaInfo.shapeType == 2) {
            // Only the x difference between points 0 and 2 is used. With size 0.00125 and a
            // difference of -0.01, pathNum becomes 8.
            val lineLong: Float = areaInfo.pointList[0].x - areaInfo.pointList[2].x
            logd("线段长度:" + lineLong)
            pathNum = Math.abs((lineLong / size)).toInt()
            logd("总共几段:" + pathNum)
            shapeVertex = floatArrayOf(
                -size / 2, size / 2, height,
                size / 2, size / 2, height,
                -size / 2, size / 2, 0f,
                size / 2, size / 2, 0f,

                -size / 2, -size / 2, height,
                size / 2, -size / 2, height,
                -size / 2, -size / 2, 0f,
                size / 2, -size / 2, 0f
            )
            cubePositions = ArrayList<FloatArray>()
            // 0..pathNum is inclusive, so pathNum+1 boxes are made. Box i sits at x = p0.x +
            // size*(i+1) and y = p0.y*(i+1): box 0 at (p0.x+size, p0.y), box 1 at (p0.x+2*size,
            // 2*p0.y).
            for (i in 0..pathNum) {
                cubePositions?.add(
                    floatArrayOf(
                        areaInfo.pointList[0].x + (size * (i + 1)),
                        (areaInfo.pointList[0].y * (i + 1))
                    )
                )
            }
        } else {
            // Vertices 0 to 3 come from points 0 and 3, and 4 to 7 from points 1 and 2, each with
            // a top copy at height and a bottom copy at 0. The list needs at least four points.
            shapeVertex = floatArrayOf(
                areaInfo.pointList[0].x, areaInfo.pointList[0].y, height,
                areaInfo.pointList[3].x, areaInfo.pointList[3].y, height,
                areaInfo.pointList[0].x, areaInfo.pointList[0].y, 0f,
                areaInfo.pointList[3].x, areaInfo.pointList[3].y, 0f,

                areaInfo.pointList[1].x, areaInfo.pointList[1].y, height,
                areaInfo.pointList[2].x, areaInfo.pointList[2].y, height,
                areaInfo.pointList[1].x, areaInfo.pointList[1].y, 0f,
                areaInfo.pointList[2].x, areaInfo.pointList[2].y, 0f
            )
        }
    }

    override fun draw(modelMatrix: FloatArray) {
        GLES20.glUseProgram(shaderProgram)
        val aPositionHandle = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        GLES20.glEnableVertexAttribArray(aPositionHandle)
        // Built only once from shapeVertex, so later changes to the vertices are not drawn. If
        // setUpData has not run, the !! throws.
        if (vertexBuffer == null) {
            vertexBuffer = OpenGLUtil.createFloatBuffer(shapeVertex!!)
        }
        vertexBuffer?.position(0)
        // Stride 12 is three floats of 4 bytes each.
        GLES20.glVertexAttribPointer(
            aPositionHandle,
            3,
            GLES20.GL_FLOAT,
            false,
            12,
            vertexBuffer
        )
        val vColorHandle = GLES20.glGetUniformLocation(shaderProgram, "vColor")
        GLES20.glUniform4fv(vColorHandle, 1, colorArray, 0)
        val glUniformMatrix = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")

        if (indicesBuffer == null) {
            // Cached like the vertex buffer; its contents follow shapeType at the first draw.
            indicesBuffer = OpenGLUtil.createShortBuffer(if (areaInfo.shapeType == 2) lineSquareIndices else squareIndices)
        }

        val positions = cubePositions
        // shapeType 2 without positions falls back to a single draw with the untranslated model
        // matrix.
        val matrices = if (areaInfo.shapeType == 2 && positions != null) {
            positions.map { translatedMatrix(modelMatrix, it) }
        } else {
            listOf(modelMatrix)
        }
        for (matrix in matrices) {
            GLES20.glUniformMatrix4fv(
                glUniformMatrix, 1, false,
                view.camera.getFinalMatrix(matrix), 0
            )
            // Position is reset before each draw call, because the buffer is read from its current
            // position.
            indicesBuffer?.position(0)
            GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                if (areaInfo.shapeType == 2) lineSquareIndices.size else squareIndices.size,
                GLES20.GL_UNSIGNED_SHORT,
                indicesBuffer
            )
        }
        GLES20.glDisableVertexAttribArray(aPositionHandle)
    }

    private fun translatedMatrix(modelMatrix: FloatArray, position: FloatArray): FloatArray {
        val matrix = FloatArray(16)
        // translateM writes modelMatrix moved by x,y into the new array and leaves modelMatrix as
        // it is, so every box starts from the same base.
        Matrix.translateM(matrix, 0, modelMatrix, 0, position[0], position[1], 0f)
        return matrix
    }

}
