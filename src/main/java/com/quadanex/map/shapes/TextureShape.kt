/*
 * Draws a square textured with an image given as ARGB ints. update stores the pixels in a bitmap
 * and deletes any current texture. The next draw uploads that bitmap, recycles it and reuses the
 * texture until update runs again. Each draw feeds position and texture coordinates from one
 * interleaved buffer built at construction, then renders two indexed triangles.
 */
package com.quadanex.map.shapes

import android.graphics.Bitmap
import android.opengl.GLES20
import com.quadanex.map.R
import com.quadanex.map.VisualizationView
import com.quadanex.map.utils.OpenGLUtil
import com.quadanex.map.utils.logd
import java.nio.FloatBuffer

class TextureShape(view: VisualizationView) : BaseShape(view) {

    private var vertexShaderCode = OpenGLUtil.getShaderFromResources(view.context, R.raw.texture_shader_vertex)
    private var fragmentShaderCode = OpenGLUtil.getShaderFromResources(view.context, R.raw.texture_shader_fragment)

    // attribute vec3 aPosition; attribute vec2 aTexCoord;
    // uniform mat4 uMVPMatrix; uniform sampler2D ourTexture;
    private val vertices = floatArrayOf(
        // aPosition   //aTexCoord
        1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
        1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
        -1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
        -1.0f, 1.0f, 0.0f, 0.0f, 0.0f
    )
    /**
     * Corners run top-right, bottom-right, bottom-left, top-left; the two triangles share the
     * diagonal from corner 0 to corner 2 and together fill the square.
     */
    private val indices = shortArrayOf(
        0, 1, 2,  // 第一个三角形
        2, 3, 0   // 第二个三角形
    )

    private var shaderProgram: Int
    private val vertexBuffer: FloatBuffer

    /**
     * 0 means no texture exists yet; GL never names a generated texture 0, so draw uses this value
     * to decide when to upload.
     */
    private var textureId: Int = 0
    private var bitmapFront: Bitmap? = null

    init {
        shaderProgram = OpenGLUtil.createProgram(vertexShaderCode, fragmentShaderCode)
        vertexBuffer = OpenGLUtil.createFloatBuffer(vertices)
    }

    fun update(colorArray: IntArray, width: Int, height: Int) {
        logd("colorArray:${colorArray.size}, width:$width, height:$height")
        bitmapFront = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmapFront?.setPixels(colorArray, 0, width, 0, 0, width, height)
        // Deleting the texture makes the next draw upload the new bitmap instead of reusing stale
        // pixels.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0) //回收纹理
            textureId = 0
        }
    }

    override fun draw(modelMatrix: FloatArray) {
        if (bitmapFront == null) {
            return
        }
        GLES20.glUseProgram(shaderProgram)

        if (textureId == 0) { //重建纹理资源
            textureId = OpenGLUtil.createTextureNormal(bitmapFront!!)
            // The recycled bitmap stays non-null, so later draws pass the early return and reuse
            // textureId without reading it again.
            bitmapFront?.recycle()
        }

        vertexBuffer.position(0)
        val positionAttrLocation = GLES20.glGetAttribLocation(shaderProgram, "aPosition")
        GLES20.glEnableVertexAttribArray(positionAttrLocation)
        // Stride is 20 bytes, which is 5 floats × 4 bytes per vertex (3 position, 2 texture), and
        // it applies to both attributes.
        GLES20.glVertexAttribPointer(positionAttrLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer)

        val modelViewProjectionMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix")
        GLES20.glUniformMatrix4fv(modelViewProjectionMatrixHandle, 1, false, view.camera.getFinalMatrix(modelMatrix), 0)

        // Starting at float 3 points the texture-coordinate attribute at the first vertex's u;
        // vertices at y = 1 sample v = 0 and those at y = -1 sample v = 1.
        vertexBuffer.position(3)
        val texCoordAttrLocation = GLES20.glGetAttribLocation(shaderProgram, "aTexCoord")
        GLES20.glEnableVertexAttribArray(texCoordAttrLocation)
        GLES20.glVertexAttribPointer(texCoordAttrLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer)

        val textureUniformHandle = GLES20.glGetUniformLocation(shaderProgram, "ourTexture")
        OpenGLUtil.bindTexture(textureUniformHandle, textureId, 0)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.size, GLES20.GL_UNSIGNED_SHORT, OpenGLUtil.createShortBuffer(indices))
        GLES20.glDisableVertexAttribArray(positionAttrLocation)
        GLES20.glDisableVertexAttribArray(texCoordAttrLocation)
    }

}
