/*
 * Builds and draws a lit, closed cylinder standing at a map point, using one interleaved array of
 * position and normal triples. setPosition must run first: it fills vertexData with the bottom
 * cap, the top cap and the side wall in that order, and wraps the array in vertexBuffer. draw does
 * nothing until vertexData exists. It then binds both attributes from that one buffer, uploads the
 * model-view, MVP, normal and light matrices plus material and light colours, and issues three
 * draw calls whose start offsets and counts come from circleDataCount and cylinderDataCount.
 */
package com.quadanex.map.shapes

import android.opengl.GLES20
import android.opengl.Matrix

import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil

import java.nio.FloatBuffer

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class LightCylinderShape(view: VisualizationView) : BaseShape(view) {
    /**
     * Float count of one cap: a centre vertex plus count + 1 rim vertices, six floats each; with
     * count = 50 that is 52 vertices, or 312 floats.
     */
    private var circleDataCount = 0
    /**
     * Float count of the side wall: two vertices for each of count + 1 angles; with count = 50
     * that is 102 vertices, or 612 floats.
     */
    private var cylinderDataCount = 0
    private var vertexBuffer: FloatBuffer? = null

    private val vertexShaderCode =
        OpenGLUtil.getShaderFromResources(
            view.context,
            R.raw.light_casters_directional_vertex
        )
    private val fragmentShaderCode =
        OpenGLUtil.getShaderFromResources(
            view.context,
            R.raw.light_casters_directional_fragment
        )

    private var shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)
    private lateinit var vertexData: FloatArray

    private val mMVPMatrix = FloatArray(16)
    private val mTempMatrix = FloatArray(16)
    private val lightDirection = floatArrayOf(0.0f, 0.0f, -10.0f)
    /**
     * Number of segments around the circle; the loops run 0..count inclusive, so the last rim
     * vertex repeats the first one at angle 2π and closes the ring.
     */
    private val count = 50

    fun setPosition(pointX: Float, pointY: Float) {
        vertexBuffer?.clear()
        vertexBuffer = null

        // Both coordinates get the same small shift, so the cylinder's axis sits at (pointX +
        // 0.00125, pointY + 0.00125).
        val offset = 0.00125f
        val offsetX = pointX + offset
        val offsetY = pointY + offset
        circleDataCount = (count + 2) * 6
        cylinderDataCount = (count + 1) * 2 * 6
        // Sized for two caps plus the wall: with count = 50, 612 + 2 * 312 = 1236 floats.
        vertexData =
            FloatArray(cylinderDataCount + 2 * circleDataCount)

        var bufferOffset = 0
        // createCircle returns the next free index, so the bottom cap fills floats 0..311, the top
        // cap fills 312..623 and the wall starts at 624; the offsets in draw rely on this layout.
        bufferOffset = createCircle(offsetX, offsetY, 0f, bufferOffset)

        bufferOffset = createCircle(offsetX, offsetY, height, bufferOffset)

        createCylinder(offsetX, offsetY, height, bufferOffset)

        // The buffer is rebuilt from the new array on every call and replaces the previous one.
        vertexBuffer = OpenGLUtil.createFloatBuffer(vertexData)
    }

    /**
     * Writes the wall as a triangle strip: for each angle it writes a vertex at z = 0 and then one
     * at z = height, both with the outward radial normal (cos, sin, 0), so consecutive pairs form
     * the quads around the side; size acts as the radius.
     */
    private fun createCylinder(x: Float, y: Float, height: Float, bufferOffset: Int) {
        var offset = bufferOffset
        val heightTop = height + 0f
        for (i in 0..count) {
            val angle = i.toFloat() / count * (2 * PI).toFloat()
            val leftBottomX = x + size * cos(angle.toDouble()).toFloat()
            val leftBottomY = y + size * sin(angle.toDouble()).toFloat()
            // A
            vertexData[offset++] = leftBottomX
            vertexData[offset++] = leftBottomY
            vertexData[offset++] = 0f
            // The normal is the unit radial direction and is not scaled by size.
            vertexData[offset++] = cos(angle.toDouble()).toFloat()
            vertexData[offset++] = sin(angle.toDouble()).toFloat()
            vertexData[offset++] = 0f

            // C
            vertexData[offset++] = leftBottomX
            vertexData[offset++] = leftBottomY
            vertexData[offset++] = heightTop
            vertexData[offset++] = cos(angle.toDouble()).toFloat()
            vertexData[offset++] = sin(angle.toDouble()).toFloat()
            vertexData[offset++] = 0f
        }
    }

    /**
     * Writes a triangle-fan cap at z = height: the centre first, then count + 1 rim vertices at
     * radius size, all with normal (0, 0, 1). Returns the index just past the last float written,
     * for example 312 for a start of 0 with count = 50.
     */
    private fun createCircle(x: Float, y: Float, height: Float, bufferOffset: Int): Int {
        var offset = bufferOffset
        // A
        vertexData[offset++] = x
        vertexData[offset++] = y
        vertexData[offset++] = height
        vertexData[offset++] = 0f
        vertexData[offset++] = 0f
        vertexData[offset++] = 1f

        for (i in 0..count) {
            val angle = i.toFloat() / count * (2 * PI).toFloat()
            val leftBottomX = x + size * cos(angle.toDouble()).toFloat()
            val leftBottomY = y + size * sin(angle.toDouble()).toFloat()
            // 圆周顶点
            // B
            vertexData[offset++] = leftBottomX
            vertexData[offset++] = leftBottomY
            vertexData[offset++] = height
            vertexData[offset++] = 0f
            vertexData[offset++] = 0f
            vertexData[offset++] = 1f
        }
        return offset
    }

    override fun draw(modelMatrix: FloatArray) {
        // vertexData is assigned only in setPosition, so nothing is drawn before the first call.
        if (!this::vertexData.isInitialized) {
            return
        }
        GLES20.glUseProgram(shaderProgram)

        val aPositionIndex = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        GLES20.glEnableVertexAttribArray(aPositionIndex)
        // The buffer position counts floats; position 0 starts at the first x, and the 24-byte
        // stride skips each vertex's normal.
        vertexBuffer?.position(0)
        GLES20.glVertexAttribPointer(
            aPositionIndex,
            3,
            GLES20.GL_FLOAT,
            false,
            6 * 4,
            vertexBuffer
        )


        val aNormalIndex = GLES20.glGetAttribLocation(shaderProgram, "aNormal")
        GLES20.glEnableVertexAttribArray(aNormalIndex)
        // Starting at float 3 makes this attribute read each vertex's normal triple with the same
        // 24-byte stride.
        vertexBuffer?.position(3)
        GLES20.glVertexAttribPointer(
            aNormalIndex,
            3,
            GLES20.GL_FLOAT,
            false,
            6 * 4,
            vertexBuffer
        )


        // 获取着色器中的矩阵
        val mMVMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVMatrix")
        val mMVPMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")
        val normalMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "normalMatrix")
        val lightMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "lightMatrix")
        Matrix.multiplyMM(
            mMVPMatrix,
            0,
            view.camera.viewMatrix,
            0,
            modelMatrix,
            0
        )
        // At this point mMVPMatrix holds view times model. It must be uploaded as uMVMatrix before
        // the next lines overwrite it with projection times that product.
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0)
        // The result goes to mTempMatrix because Matrix.multiplyMM gives undefined results when
        // the result array overlaps an input.
        Matrix.multiplyMM(mTempMatrix, 0, view.camera.projectionMatrix, 0, mMVPMatrix, 0)
        mTempMatrix.copyInto(mMVPMatrix)
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0)
        // The normal matrix is the inverse transpose of view times model, which keeps normals
        // perpendicular to surfaces under non-uniform scaling.
        val normalMatrix = android.renderscript.Matrix4f()
        normalMatrix.loadMultiply(
            android.renderscript.Matrix4f(view.camera.viewMatrix),
            android.renderscript.Matrix4f(modelMatrix)
        )
        normalMatrix.inverse()
        normalMatrix.transpose()
        GLES20.glUniformMatrix4fv(normalMatrixHandle, 1, false, normalMatrix.array, 0)
        // The inverse transpose of the view matrix alone, passed for the shader to apply to the
        // light.
        val lightMatrix = android.renderscript.Matrix4f(view.camera.viewMatrix)
        lightMatrix.inverse()
        lightMatrix.transpose()
        GLES20.glUniformMatrix4fv(lightMatrixHandle, 1, false, lightMatrix.array, 0)

        val materialAmbientHandle = GLES20.glGetUniformLocation(shaderProgram, "material.ambient")
        val materialDiffuseHandle = GLES20.glGetUniformLocation(shaderProgram, "material.diffuse")
        val materialSpecularHandle = GLES20.glGetUniformLocation(shaderProgram, "material.specular")
        val materialShininessHandle =
            GLES20.glGetUniformLocation(shaderProgram, "material.shininess")

        // All three material colours take the first three entries of colorArray, so the shape
        // colour drives ambient, diffuse and specular alike.
        GLES20.glUniform3f(materialAmbientHandle, colorArray[0], colorArray[1], colorArray[2])
        GLES20.glUniform3f(materialDiffuseHandle, colorArray[0], colorArray[1], colorArray[2])
        GLES20.glUniform3f(materialSpecularHandle, colorArray[0], colorArray[1], colorArray[2])
        GLES20.glUniform1f(materialShininessHandle, 128.0f)

        // 更新着色器中的光照信息
        val lightPosHandle = GLES20.glGetUniformLocation(shaderProgram, "light.position")
        val lightAmbientHandle = GLES20.glGetUniformLocation(shaderProgram, "light.ambient")
        val lightDiffuseHandle = GLES20.glGetUniformLocation(shaderProgram, "light.diffuse")
        val lightSpecularHandle = GLES20.glGetUniformLocation(shaderProgram, "light.specular")

        GLES20.glUniform3f(
            lightPosHandle,
            lightDirection[0], lightDirection[1], lightDirection[2]
        ) // 更新灯的照射方向
        // With count = 50 the three draws below use vertices 0..51 for the bottom fan, 52..103 for
        // the top fan and 104..205 for the side strip.
        GLES20.glUniform3f(lightAmbientHandle, 0.5f, 0.5f, 0.5f)
        GLES20.glUniform3f(lightDiffuseHandle, 0.7f, 0.7f, 0.7f)
        GLES20.glUniform3f(lightSpecularHandle, 1.0f, 1.0f, 1.0f)

        //绘制闭合圆 下底部
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, circleDataCount / 6)

        // 绘制闭合圆 上底部
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_FAN,
            circleDataCount / 6,
            circleDataCount / 6
        )

        // 绘制圆柱的侧面
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_STRIP,
            2 * circleDataCount / 6,
            cylinderDataCount / 6
        )

        // Both attribute arrays are disabled after drawing so they do not stay enabled for later
        // draw calls.
        GLES20.glDisableVertexAttribArray(aPositionIndex)
        GLES20.glDisableVertexAttribArray(aNormalIndex)

    }

}
