/*
 * Builds a four-vertex outline at a fixed depth and draws it with OpenGL ES 2.0 in one of two
 * constant colours. processPose must run first to fill the position buffer inherited from BaseMap.
 * Each draw call then rebuilds the colour buffer and hands both buffers to drawMap, which draws a
 * closed line loop and then the same vertices as points.
 */
package com.mivevo.main;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 描述： 地图边界线
 */
public class WallLine extends BaseMap {

    /**
     * One RGBA quadruple per vertex for four vertices, matching the four positions drawMap draws;
     * every alpha is 1.
     */
    private static final float[] WALL_COLOR = new float[]{
            125 / 255f, 125 / 255f, 125 / 255f, 1, // 点1的颜色：R、G、B、A
            125 / 255f, 125 / 255f, 125 / 255f, 1, // 点2的颜色：R、G、B、A
            125 / 255f, 125 / 255f, 125 / 255f, 1, // 点3的颜色：R、G、B、A
            125 / 255f, 125 / 255f, 125 / 255f, 1, // 点4的颜色：R、G、B、A
    };

    private static final float[] CLEANED_COLOR = new float[]{
            0.114f, 0.349f, 0.761f, 1, // 点1的颜色：R、G、B、A
            0.114f, 0.349f, 0.761f, 1, // 点2的颜色：R、G、B、A
            0.114f, 0.349f, 0.761f, 1, // 点3的颜色：R、G、B、A
            0.114f, 0.349f, 0.761f, 1, // 点4的颜色：R、G、B、A
    };

    private static final float[] WHITE_COLOR = new float[]{
            1, 1, 1, 1, // 点1的颜色：R、G、B、A
            1, 1, 1, 1, // 点2的颜色：R、G、B、A
            1, 1, 1, 1, // 点3的颜色：R、G、B、A
            1, 1, 1, 1, // 点4的颜色：R、G、B、A
    };

    private FloatBuffer mColorBuffer;

    /**
     * Width in map units that drawMap multiplies by pixelsPerMeter; at 10 pixels per unit the GL
     * line is 29.5 pixels wide.
     */
    private static final float WIDTH = 2.95f;

    private static final float WALL_LINE_Z = 0.1f;

    /**
     * @param context the app context
     */
    WallLine(Context context) {
        super(context);

        updateWallColor(WALL_COLOR);
    }

    public void updateWallColor(float[] wallColor) {

        // Four bytes per float, direct and in native byte order so GL can read it; position(0)
        // undoes the advance made by put.
        ByteBuffer colorBB = ByteBuffer.allocateDirect(
                wallColor.length * 4);
        colorBB.order(ByteOrder.nativeOrder());
        mColorBuffer = colorBB.asFloatBuffer();
        mColorBuffer.put(wallColor);
        mColorBuffer.position(0);
    }

    @Override
    public void processPose(float[] pos) {

        // pos is read as at most four x,y pairs (8 floats), giving 12 floats of x, y, z; fewer
        // pairs leave the trailing vertices at the origin.
        mPosition = new float[12];

        int index = 0;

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

        // The colour buffer is rebuilt on every draw, so a colour set earlier through
        // updateWallColor lasts only until the next draw call.
        updateWallColor(WALL_COLOR);
        drawMap(mPositionHandle, mColorHandle, mLineWidthHandle, pixelsPerMeter);
    }

    public void drawPointMapLine(int mPositionHandle, int mColorHandle, int mLineWidthHandle, float pixelsPerMeter) {

        updateWallColor(WHITE_COLOR);

        drawMap(mPositionHandle, mColorHandle, mLineWidthHandle, pixelsPerMeter);
    }

    private void drawMap(int mPositionHandle, int mColorHandle, int mLineWidthHandle, float pixelsPerMeter) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending; with the alpha of 1 used here the line colour replaces
        // what lies beneath.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Pass in the position information
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glEnableVertexAttribArray(mColorHandle);

        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mPositionBuffer);
        GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, mColorBuffer);

        GLES20.glLineWidth(WIDTH * pixelsPerMeter);
        GLES20.glUniform1f(mLineWidthHandle, (WIDTH / 2) * pixelsPerMeter);

        // LINE_LOOP joins vertex 3 back to vertex 0, closing the outline; the POINTS pass that
        // follows draws each vertex again with the half-width uniform set above.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mColorHandle);

        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
