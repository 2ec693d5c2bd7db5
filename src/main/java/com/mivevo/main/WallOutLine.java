/*
 * Builds a four-vertex outline at a fixed depth and draws it with OpenGL ES 2.0 in grey, white or
 * blue, one colour set per draw method. processPose logs its input and fills the BaseMap position
 * buffer. Each draw method first rebuilds the colour buffer from its constant and then calls
 * drawMap, so processPose has to run before any draw.
 */
package com.mivevo.main;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * 描述： 地图边界线（外轮廓，默认）
 */
public class WallOutLine extends BaseMap {

    private static final String TAG = "RobotM/WallOutLine";

    /**
     * One RGBA quadruple per vertex for four vertices; drawMap reads four floats per vertex with
     * no gaps, so each array needs exactly 16 entries.
     */
    private static final float[] WALL_COLOR = new float[]{
            207 / 255f, 210 / 255f , 214/255f, 1, // 点1的颜色：R、G、B、A
            207/255f, 210 / 255f , 214/255f, 1, // 点2的颜色：R、G、B、A
            207 / 255f, 210 / 255f , 214/255f, 1, // 点3的颜色：R、G、B、A
            207 / 255f, 210 / 255f , 214/255f, 1, // 点4的颜色：R、G、B、A
    };

    private static final float[] AREA_COLOR = new float[]{
            1, 1, 1, 1, // 点1的颜色：R、G、B、A
            1, 1, 1, 1, // 点2的颜色：R、G、B、A
            1, 1, 1, 1, // 点3的颜色：R、G、B、A
            1, 1, 1, 1, // 点4的颜色：R、G、B、A
    };

    private static final float[] CLEANED_COLOR = new float[]{
            0.114f, 0.349f, 0.761f, 1, // 点1的颜色：R、G、B、A
            0.114f, 0.349f, 0.761f, 1, // 点2的颜色：R、G、B、A
            0.114f, 0.349f, 0.761f, 1, // 点3的颜色：R、G、B、A
            0.114f, 0.349f, 0.761f, 1, // 点4的颜色：R、G、B、A
    };

    private FloatBuffer mColorBuffer;

    /**
     * Width in map units; at 20 pixels per unit, drawMap sets a 59-pixel GL line and passes 29.5
     * to the width uniform.
     */
    private static final float WIDTH = 2.95f;

    private static final float WALL_LINE_Z = 0.1f;

    /**
     * @param context the app context
     */
    WallOutLine(Context context) {
        super(context);

        updateWallColor(WALL_COLOR);
    }

    public void updateWallColor(float[] wallColor) {

        // Size in bytes is four per float; native order and position(0) let GL read the floats
        // from the start.
        ByteBuffer colorBB = ByteBuffer.allocateDirect(
                wallColor.length * 4);
        colorBB.order(ByteOrder.nativeOrder());
        mColorBuffer = colorBB.asFloatBuffer();
        mColorBuffer.put(wallColor);
        mColorBuffer.position(0);
    }

    @Override
    public void processPose(float[] pos) {

        // Expects four x,y pairs (8 floats) and writes three floats per vertex with z fixed at
        // WALL_LINE_Z; missing pairs stay at zero.
        mPosition = new float[12];

        int index = 0;
        Log.i(TAG, "processPose: " + Arrays.toString(pos));
        for (int i = 0; i < pos.length; i += 2) {
            mPosition[index] = pos[i];
            mPosition[index + 1] = pos[i + 1];
            mPosition[index + 2] = WALL_LINE_Z;

            index += 3;
        }

        ByteBuffer bb = ByteBuffer.allocateDirect(mPosition.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mPositionBuffer = bb.asFloatBuffer();
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
    }

    public void drawNormalMap(int mPositionHandle, int mColorHandle, int mLineWidthHandle, float pixelsPerMeter) {

        // Every draw method replaces mColorBuffer before drawing, so the last colour chosen stays
        // in place until the next draw call.
        updateWallColor(WALL_COLOR);
        drawMap(mPositionHandle, mColorHandle, mLineWidthHandle, pixelsPerMeter);
    }

    public void drawAreaMap(int mPositionHandle, int mColorHandle, int mLineWidthHandle, float pixelsPerMeter) {

        updateWallColor(AREA_COLOR);
        drawMap(mPositionHandle, mColorHandle, mLineWidthHandle, pixelsPerMeter);
    }

    public void drawCleanedMap(int mPositionHandle, int mColorHandle, int mLineWidthHandle, float pixelsPerMeter) {

        updateWallColor(CLEANED_COLOR);

        drawMap(mPositionHandle, mColorHandle, mLineWidthHandle, pixelsPerMeter);
    }

    private void drawMap(int mPositionHandle, int mColorHandle, int mLineWidthHandle, float pixelsPerMeter) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // With every alpha at 1, this premultiplied-alpha blend draws the colour opaquely over the
        // layers beneath.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Pass in the position information
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glEnableVertexAttribArray(mColorHandle);

        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mPositionBuffer);
        // A stride of 0 means tightly packed RGBA per vertex; positions use an explicit 12-byte
        // stride for x, y, z.
        GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, mColorBuffer);

        GLES20.glLineWidth(WIDTH * pixelsPerMeter);
        GLES20.glUniform1f(mLineWidthHandle, (WIDTH / 2) * pixelsPerMeter);

        // LINE_LOOP closes the outline from vertex 3 back to vertex 0; the POINTS pass then
        // redraws the four corners using the half-width uniform.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mColorHandle);

        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
