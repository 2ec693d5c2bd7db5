package com.quadanex.map

import android.opengl.Matrix

/**
 * Model, view and projection matrices of the 3D map. Gestures add a pending pan, zoom and turn;
 * multiplyModelMatrix folds them into the model matrix once, before the layers draw.
 */
class MapCamera {
    val modelMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    val viewMatrix = FloatArray(16)
    val projectionMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    private val finalMatrix = FloatArray(16)
    private val tempMatrix = FloatArray(16)

    private var pendingX = 0f
    private var pendingY = 0f
    private var pendingScale = 1f
    private var pendingAngle = 0f

    init {
        setTilted(false)
    }

    /**
     * Looks straight down on the map, or from the front and above when tilted.
     */
    fun setTilted(tilted: Boolean) {
        if (tilted) {
            Matrix.setLookAtM(viewMatrix, 0, 0f, -2f, 1.8f, 0f, 0f, 0f, 0f, 1f, 0f)
        } else {
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 2.5f, 0f, 0f, 0f, 0f, 1f, 0f)
        }
    }

    fun setProjection(width: Int, height: Int) {
        // 45° vertical field of view, drawing only between 0.1 and 100 units from the eye.
        Matrix.perspectiveM(projectionMatrix, 0, 45f, width.toFloat() / height, 0.1f, 100f)
    }

    fun translate(x: Float, y: Float) {
        pendingX += x
        pendingY += y
    }

    fun scale(scale: Float) {
        pendingScale *= scale
    }

    fun rotate(angle: Float) {
        pendingAngle += angle
    }

    fun multiplyModelMatrix() {
        // With nothing pending, the model matrix stays as it is.
        if (pendingX == 0f && pendingY == 0f && pendingScale == 1f && pendingAngle == 0f) {
            return
        }
        Matrix.setIdentityM(tempMatrix, 0)
        Matrix.translateM(tempMatrix, 0, pendingX, pendingY, 0f)
        Matrix.rotateM(tempMatrix, 0, pendingAngle, 0f, 0f, 1f)
        Matrix.scaleM(tempMatrix, 0, pendingScale, pendingScale, pendingScale)
        // The pending step multiplies from the left, so pan, turn and zoom act about the world
        // origin, not along the map's already turned axes. Within the step, scale comes first,
        // then turn, then pan.
        Matrix.multiplyMM(finalMatrix, 0, tempMatrix, 0, modelMatrix, 0)
        // The product goes through finalMatrix because multiplyMM needs its result to be separate
        // from its inputs.
        System.arraycopy(finalMatrix, 0, modelMatrix, 0, 16)
        // Reset so that each gesture is folded in only once.
        pendingX = 0f
        pendingY = 0f
        pendingScale = 1f
        pendingAngle = 0f
    }

    /**
     * projection x view x model.
     */
    fun getFinalMatrix(modelMatrix: FloatArray): FloatArray {
        Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(finalMatrix, 0, projectionMatrix, 0, tempMatrix, 0)
        // Returns a copy because finalMatrix is reused by the next call and by
        // multiplyModelMatrix.
        return finalMatrix.copyOf()
    }
}
