/*
 * Supplies GLSurfaceView with EGL contexts for the OpenGL ES client version passed to the
 * constructor, and destroys them, logging when destruction reports failure.
 */
package com.quadanex.map.helper

import android.opengl.GLSurfaceView
import com.quadanex.map.utils.logd
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay

class ContextFactory(private val version: Int) : GLSurfaceView.EGLContextFactory {

    companion object {
        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098
    }

    override fun createContext(
        egl: EGL10?,
        display: EGLDisplay?,
        eglConfig: EGLConfig?
    ): EGLContext? {
        // The attribute list is key/value pairs ended by EGL_NONE, so version 2 gives
        // [client-version key, 2, EGL_NONE]; EGL_NO_CONTEXT means the new context shares no
        // objects with another context.
        val attrib_list = intArrayOf(EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE)
        // The egl argument is asserted non-null, so a null here throws instead of returning null.
        return egl!!.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list)
    }

    override fun destroyContext(egl: EGL10?, display: EGLDisplay?, context: EGLContext?) {
        val result = egl!!.eglDestroyContext(display, context)
        if (!result) {
            "destroyContext false".logd()
        }
    }
}
