/*
 * Builds and draws a batch of lit boxes with one GLES 2.0 shader program. Callers get one box's
 * interleaved position/normal vertices from getCubeArray, append them with updateData, and draw
 * renders everything appended so far in a single glDrawArrays call. The FloatBuffer is built on
 * the first draw that finds data and is then reused until clearCube drops it, so vertices appended
 * after that draw are not uploaded until the next clearCube. Each draw uploads view×model,
 * projection×view×model, a normal matrix, a light matrix, material colours from colorArray and
 * fixed light intensities.
 */
package com.quadanex.map.shapes

import android.opengl.GLES20
import android.opengl.Matrix
import android.renderscript.Matrix4f
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil
import java.nio.FloatBuffer

class LightCubeShape(view: VisualizationView) : BaseShape(view) {

    private val vertexShaderCode = OpenGLUtil.getShaderFromResources(
        view.context,
        R.raw.light_casters_directional_vertex
    )


    private val fragmentShaderCode = OpenGLUtil.getShaderFromResources(
        view.context,
        R.raw.light_casters_directional_fragment
    )

    private val mMVPMatrix = FloatArray(16)
    private val mTempMatrix = FloatArray(16)
    /**
     * Sent unchanged on every draw as the light.position uniform.
     */
    private val lightDirection = floatArrayOf(
        0f, 0f, -3f
    )

    private val shaderProgram: Int = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)

    private var vertexBuffer: FloatBuffer? = null

    /**
     * Flat list with six floats per vertex: position x, y, z, then the normal; draw divides its
     * size by 6 to get the vertex count.
     */
    private var cubeVertex: ArrayList<Float> = arrayListOf()

    /**
     * With cubeVertex emptied, draw returns early until new data arrives, and the null buffer
     * makes that next draw rebuild it from the new list.
     */
    fun clearCube() {
        cubeVertex.clear()
        vertexBuffer?.clear()
        vertexBuffer = null
    }

    /**
     * Returns 36 vertices (6 faces × 2 triangles × 3), 216 floats: bottom at z=0 with normal -Z,
     * top at z=height with +Z, then the -X, +X, -Y and +Y sides. The centre is shifted by 0.00125
     * in x and y; with pointX=1 and size=0.5 the box spans x from 0.50125 to 1.50125.
     */
    fun getCubeArray(pointX: Float, pointY: Float): ArrayList<Float> {
        val x = pointX + 1.25f * 0.001f
        val y = pointY + 1.25f * 0.001f
        return arrayListOf<Float>(
            //X   Y  Z  A  B  C
            x - size, y - size, 0f, 0f, 0f, -1f,
            x + size, y - size, 0f, 0f, 0f, -1f,
            x + size, y + size, 0f, 0f, 0f, -1f,
            x + size, y + size, 0f, 0f, 0f, -1f,
            x - size, y + size, 0f, 0f, 0f, -1f,
            x - size, y - size, 0f, 0f, 0f, -1f,
            x - size, y - size, height, 0f, 0f, 1f,
            x + size, y - size, height, 0f, 0f, 1f,
            x + size, y + size, height, 0f, 0f, 1f,
            x + size, y + size, height, 0f, 0f, 1f,
            x - size, y + size, height, 0f, 0f, 1f,
            x - size, y - size, height, 0f, 0f, 1f,
            x - size, y + size, height, -1f, 0f, 0f,
            x - size, y + size, 0f, -1f, 0f, 0f,
            x - size, y - size, 0f, -1f, 0f, 0f,
            x - size, y - size, 0f, -1f, 0f, 0f,
            x - size, y - size, height, -1f, 0f, 0f,
            x - size, y + size, height, -1f, 0f, 0f,
            x + size, y + size, height, 1f, 0f, 0f,
            x + size, y + size, 0f, 1f, 0f, 0f,
            x + size, y - size, 0f, 1f, 0f, 0f,
            x + size, y - size, 0f, 1f, 0f, 0f,
            x + size, y - size, height, 1f, 0f, 0f,
            x + size, y + size, height, 1f, 0f, 0f,
            x - size, y - size, 0f, 0f, -1f, 0f,
            x + size, y - size, 0f, 0f, -1f, 0f,
            x + size, y - size, height, 0f, -1f, 0f,
            x + size, y - size, height, 0f, -1f, 0f,
            x - size, y - size, height, 0f, -1f, 0f,
            x - size, y - size, 0f, 0f, -1f, 0f,
            x - size, y + size, 0f, 0f, 1f, 0f,
            x + size, y + size, 0f, 0f, 1f, 0f,
            x + size, y + size, height, 0f, 1f, 0f,
            x + size, y + size, height, 0f, 1f, 0f,
            x - size, y + size, height, 0f, 1f, 0f,
            x - size, y + size, 0f, 0f, 1f, 0f
        )
    }

    /**
     * Only appends; if draw has already built vertexBuffer, these floats are not drawn until
     * clearCube resets it.
     */
    fun updateData(cubeList: ArrayList<Float>) {
        cubeVertex.addAll(cubeList)
    }

    override fun draw(modelMatrix: FloatArray) {
        // An empty list would give a zero-vertex draw and an empty buffer, so nothing is set up.
        if (cubeVertex.size <= 0) {
            return
        }
        GLES20.glUseProgram(shaderProgram)
        val positionHandle: Int = GLES20.glGetAttribLocation(shaderProgram, "aPosition").also {
            GLES20.glEnableVertexAttribArray(it)
            if (vertexBuffer == null) {
                vertexBuffer = OpenGLUtil.createFloatBuffer(cubeVertex)
            }
            vertexBuffer?.position(0)
            // Stride 24 bytes is six 4-byte floats; the attribute reads the first three floats of
            // each vertex, starting at buffer position 0.
            GLES20.glVertexAttribPointer(it, 3, GLES20.GL_FLOAT, false, 24, vertexBuffer)
        }
        val normalHandle: Int = GLES20.glGetAttribLocation(shaderProgram, "aNormal").also {
            GLES20.glEnableVertexAttribArray(it)
            // The pointer call takes the buffer's current position, so it must be moved to float 3
            // (the normal) before this call, after the position pointer was set.
            vertexBuffer?.position(3)
            GLES20.glVertexAttribPointer(it, 3, GLES20.GL_FLOAT, false, 24, vertexBuffer)
        }
        val mvLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVMatrix")
        val mvpMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")
        val normalLocation = GLES20.glGetUniformLocation(shaderProgram, "normalMatrix")
        val lightLocation = GLES20.glGetUniformLocation(shaderProgram, "lightMatrix")
        // Pass the projection and view transformation to the shader
        Matrix.multiplyMM(mMVPMatrix, 0, view.camera.viewMatrix, 0, modelMatrix, 0)
        // mMVPMatrix holds view × model here. It must be uploaded as uMVMatrix before the next
        // lines overwrite it with projection × view × model.
        GLES20.glUniformMatrix4fv(mvLocation, 1, false, mMVPMatrix, 0)
        // multiplyMM's result must not overlap its inputs, so the product goes to mTempMatrix and
        // is copied back.
        Matrix.multiplyMM(mTempMatrix, 0, view.camera.projectionMatrix, 0, mMVPMatrix, 0)
        mTempMatrix.copyInto(mMVPMatrix)
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mMVPMatrix, 0)
        // The normal matrix is the inverse transpose of view×model, which keeps normals
        // perpendicular to faces under non-uniform scaling.
        val matrix = Matrix4f()
        matrix.loadMultiply(Matrix4f(view.camera.viewMatrix), Matrix4f(modelMatrix));
        //inverse转置
        matrix.inverse()
        matrix.transpose()
        GLES20.glUniformMatrix4fv(normalLocation, 1, false, matrix.array, 0)
        // Built from the view matrix alone, so model transforms do not affect the light.
        val lightMatrix = Matrix4f(view.camera.viewMatrix)
        //inverse转置
        lightMatrix.inverse()
        lightMatrix.transpose()
        GLES20.glUniformMatrix4fv(lightLocation, 1, false, lightMatrix.array, 0)

        val materialAmbientLocation = GLES20.glGetUniformLocation(shaderProgram, "material.ambient")
        val materialDiffuseLocation = GLES20.glGetUniformLocation(shaderProgram, "material.diffuse")
        val materialSpecularLocation =
            GLES20.glGetUniformLocation(shaderProgram, "material.specular")
        val materialShininessLocation =
            GLES20.glGetUniformLocation(shaderProgram, "material.shininess")
        // The same colorArray colour is used for ambient, diffuse and specular, so all three
        // material terms share one hue.
        GLES20.glUniform3f(
            materialAmbientLocation,
            colorArray[0],
            colorArray[1],
            colorArray[2]
        )
        GLES20.glUniform3f(
            materialDiffuseLocation,
            colorArray[0],
            colorArray[1],
            colorArray[2]
        )
        GLES20.glUniform3f(
            materialSpecularLocation,
            colorArray[0],
            colorArray[1],
            colorArray[2]
        )
        // A high exponent gives a small, tight specular highlight.
        GLES20.glUniform1f(materialShininessLocation, 255.0f)
        val lightPositionLocation = GLES20.glGetUniformLocation(shaderProgram, "light.position")
        val lightAmbientLocation = GLES20.glGetUniformLocation(shaderProgram, "light.ambient")
        val lightDiffuseLocation = GLES20.glGetUniformLocation(shaderProgram, "light.diffuse")
        val lightSpecularLocation = GLES20.glGetUniformLocation(shaderProgram, "light.specular")
        GLES20.glUniform3f(lightPositionLocation, lightDirection[0], lightDirection[1], lightDirection[2])
        // Light intensities per RGB channel are fixed here rather than taken from fields.
        GLES20.glUniform3f(lightAmbientLocation, 0.5f, 0.5f, 0.5f)
        GLES20.glUniform3f(lightDiffuseLocation, 0.7f, 0.7f, 0.7f)
        GLES20.glUniform3f(lightSpecularLocation, 0.8f, 0.8f, 0.8f)
        // Draw the cubes
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, cubeVertex.size / 6)
        // Disabling both arrays leaves no attribute enabled for later draws that use other
        // programs.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(normalHandle)
    }

}
