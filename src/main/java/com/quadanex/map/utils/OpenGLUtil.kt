/*
 * Wraps GLES20 calls for map shapes. It reads shader text from raw resources, compiles and links
 * it into a program, copies vertex and index arrays into direct native-order buffers, and uploads
 * and binds bitmap textures. Every GL call here needs a current GL context on the calling thread,
 * such as inside the GLSurfaceView renderer callbacks. A compile or link failure is logged through
 * logd and returned as 0, a name GL never gives a real shader or program.
 */
package com.quadanex.map.utils

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import androidx.annotation.RawRes
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * Shader, buffer and texture helpers of the 3D map shapes.
 */
object OpenGLUtil {

    fun getShaderFromResources(context: Context, @RawRes resId: Int): String {
        // Reads the whole resource as UTF-8 text and closes the stream through use, even on
        // failure.
        return context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        // A failed shader is deleted before returning 0, so no handle to it is kept; the logged
        // info log is the only record of why it failed.
        if (compiled[0] == 0) {
            "compile shader $type: ${GLES20.glGetShaderInfoLog(shader)}".logd()
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /**
     * Returns the linked program, or 0 if a shader does not compile or the program does not link.
     */
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        val fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        // Either failure returns before any program object is created.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0
        }
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertexShader)
        GLES20.glAttachShader(program, fragmentShader)
        GLES20.glLinkProgram(program)
        val linked = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0)
        if (linked[0] != GLES20.GL_TRUE) {
            "link program: ${GLES20.glGetProgramInfoLog(program)}".logd()
            GLES20.glDeleteProgram(program)
            return 0
        }
        return program
    }

    fun createFloatBuffer(data: FloatArray): FloatBuffer {
        // Four bytes per float: 12 floats take 48 bytes. Direct buffers in native order can be
        // passed straight to GL. put moves the position to the end, so it is reset to 0 for GL to
        // read from the start.
        val buffer = ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(data).position(0)
        return buffer
    }

    fun createFloatBuffer(data: List<Float>): FloatBuffer = createFloatBuffer(data.toFloatArray())

    fun createShortBuffer(data: ShortArray): ShortBuffer {
        // Same pattern with 2 bytes per short, as used for index data.
        val buffer = ByteBuffer.allocateDirect(data.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer()
        buffer.put(data).position(0)
        return buffer
    }

    /**
     * Uploads the bitmap as a 2D texture with linear filtering and edge clamping.
     */
    fun createTextureNormal(bitmap: Bitmap): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        // Linear minification without mipmaps keeps the texture complete without generating mip
        // levels. Clamping to the edge lets ES 2 sample bitmaps whose sizes are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // The new texture stays bound to TEXTURE_2D on the active unit after this returns.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        return textures[0]
    }

    /**
     * Binds the texture to the given unit and points the sampler uniform at that unit.
     */
    fun bindTexture(uniform: Int, textureId: Int, unit: Int) {
        // unit is a zero-based index. The sampler uniform takes that index, not the GL_TEXTUREi
        // enum, and glUniform1i affects only the program currently in use.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(uniform, unit)
    }
}
