/*
 * Keeps one carpet outline as a flat array of x, y display coordinates and turns it into GL vertex
 * buffers for a textured fill, a closed border and two corner icons. initFromServer converts
 * logical points to display units with the carpet's resolution and GlobalView.mScreenResolution,
 * and getLogicPose converts them back. Edit gestures arrive in display units: isInCircle picks the
 * delete icon or the resize handle, detectPressPoint tests a press against the outline, and
 * dragAreaMap or dragCorner build a new point array. Every change of points goes through
 * changePose, which rebuilds the buffers; the draw methods only bind them with the texture ids
 * passed in.
 */
package com.mivevo.main;

import android.content.Context;
import android.opengl.GLES20;

import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * An editable carpet outline (material type 1550). The outline is kept in display units; it is
 * filled with the carpet tile, and while edited shows its border, a delete icon at the top-left
 * of its bounding box and a resize handle at the bottom-right. Textures are made by the renderer
 * and passed in.
 */
public class CarpetMap {
    /**
     * Handle ids that isInCircle returns and mEditCornerId stores.
     */
    public static final int CORNER_ID_DELETE = 0;
    public static final int CORNER_ID_DEFAULT = -1;
    public static final int CORNER_ID_BOTTOM_RIGHT = 2;
    /**
     * Hit radius, in display units, around the two bounding-box corners.
     */
    private static final float TOUCH_SIZE = 0.05f;
    /**
     * Size of one carpet tile in logical units; changePose converts it to display units for the
     * texture coordinates.
     */
    private static final float TILE_SIZE = 0.2f;
    /**
     * Half the side of each icon square, in display units.
     */
    private static final float ICON_SIZE = 0.02f;
    /**
     * Smallest width or height dragCorner allows, so dragging past the opposite side cannot mirror
     * the outline.
     */
    private static final float MIN_SIZE = 0.01f;
    private static final float[] LINE_COLOR = {0.114f, 0.349f, 0.761f, 1};
    private static final float LINE_WIDTH = 2.95f;

    private final Context mContext;
    private int mId;
    private int mType;
    /**
     * Set only by initFromServer and used by both unit conversions; it is 0 before that call, and
     * getLogicPose then returns all zeros.
     */
    private float mResolution;
    private boolean mIsEdit;
    private boolean mIsChange;
    private int mEditCornerId = CORNER_ID_DEFAULT;
    /**
     * Flat x, y pairs in display units; starts empty so the length checks work before any outline
     * arrives.
     */
    private float[] mPose = new float[0];
    private FloatBuffer mFillBuffer;
    private FloatBuffer mCoordinateBuffer;
    private FloatBuffer mLineBuffer;
    private FloatBuffer mColorBuffer;
    private FloatBuffer mDeleteBuffer;
    private FloatBuffer mDragBuffer;
    /**
     * Texture corners for the icon squares in iconBuffer's vertex order (top-left, bottom-left,
     * top-right, bottom-right), so texture row v = 0 lands on the top edge.
     */
    private final FloatBuffer mIconCoordinateBuffer = floatBuffer(new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f});

    public CarpetMap(Context context) {
        mContext = context;
    }

    /**
     * A direct buffer in native order, as GL attribute pointers need, set back to position 0 so
     * drawing reads from the start.
     */
    private static FloatBuffer floatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public boolean isChange() {
        return mIsChange;
    }

    public void setChange(boolean isChange) {
        mIsChange = isChange;
    }

    public int getEditCornerId() {
        return mEditCornerId;
    }

    public void setEditCornerId(int editCornerId) {
        mEditCornerId = editCornerId;
    }

    /**
     * The outline in logical map units (x, y pairs), as the robot reports it.
     */
    public float[] getLogicPose() {
        // Example with resolution 0.05 and screen resolution 0.01: display 0.4 gives 0.4 * 0.05 /
        // 0.01 = 2.0 back.
        float[] pose = new float[mPose.length];
        for (int i = 0; i < mPose.length; i++) {
            pose[i] = mPose[i] * mResolution / GlobalView.mScreenResolution;
        }
        return pose;
    }

    /**
     * xy: outline points in logical map units, converted to display units like AreaMap's.
     */
    public void initFromServer(int id, float[] xy, float resolution) {
        mId = id;
        mResolution = resolution;
        // Marked unchanged, since the points are exactly what was received.
        mIsChange = false;
        float[] pose = new float[xy.length];
        for (int i = 0; i < xy.length; i++) {
            // Example: 2.0 with resolution 0.05 and screen resolution 0.01 gives 2.0 / 0.05 * 0.01
            // = 0.4 display units.
            pose[i] = xy[i] / resolution * GlobalView.mScreenResolution;
        }
        changePose(pose);
    }

    /** x0, y0 (top-left), x1, y1 (bottom-right) of the outline's bounding box. */
    private float[] getBounds() {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        // i + 1 < length skips a trailing unpaired value. An empty outline leaves the MAX_VALUE
        // seeds in place, which is why callers first check for at least three points.
        for (int i = 0; i + 1 < mPose.length; i += 2) {
            minX = Math.min(minX, mPose[i]);
            maxX = Math.max(maxX, mPose[i]);
            minY = Math.min(minY, mPose[i + 1]);
            maxY = Math.max(maxY, mPose[i + 1]);
        }
        // Top is maxY because y grows upward in GL coordinates.
        return new float[]{minX, maxY, maxX, minY};
    }

    private static FloatBuffer iconBuffer(float x, float y) {
        // Square of side 2 * ICON_SIZE centred on (x, y), ordered as a triangle strip to match
        // mIconCoordinateBuffer.
        return floatBuffer(new float[]{x - ICON_SIZE, y + ICON_SIZE, x - ICON_SIZE, y - ICON_SIZE,
                x + ICON_SIZE, y + ICON_SIZE, x + ICON_SIZE, y - ICON_SIZE});
    }

    private void changePose(float[] pose) {
        mPose = pose;
        // Fewer than three points make no polygon; the points are stored but the buffers are not
        // rebuilt.
        if (pose.length < 6) {
            return;
        }
        float[] bounds = getBounds();
        // Tile size in display units; with resolution 0.05 and screen resolution 0.01 it is 0.2 *
        // 0.01 / 0.05 = 0.04.
        float tile = TILE_SIZE * GlobalView.mScreenResolution / mResolution;
        float[] coordinate = new float[pose.length];
        float[] line = new float[pose.length / 2 * 3];
        float[] color = new float[pose.length / 2 * 4];
        for (int i = 0; i < pose.length / 2; i++) {
            // Texture coordinates count tiles from the bounding box's top-left, u to the right and
            // v downward; with a 0.04 tile, a point 0.08 right of the left edge gets u = 2.
            coordinate[i * 2] = (pose[i * 2] - bounds[0]) / tile;
            coordinate[i * 2 + 1] = (bounds[1] - pose[i * 2 + 1]) / tile;
            line[i * 3] = pose[i * 2];
            line[i * 3 + 1] = pose[i * 2 + 1];
            // Border vertices carry a z of 0.1 as a third component, matching the size 3 used in
            // drawWallLine.
            line[i * 3 + 2] = 0.1f;
            // One copy of LINE_COLOR per vertex, since drawWallLine reads colour as a per-vertex
            // attribute.
            System.arraycopy(LINE_COLOR, 0, color, i * 4, 4);
        }
        mFillBuffer = floatBuffer(pose);
        mCoordinateBuffer = floatBuffer(coordinate);
        mLineBuffer = floatBuffer(line);
        mColorBuffer = floatBuffer(color);
        // Delete icon at the top-left corner and resize handle at the bottom-right, the same
        // points isInCircle tests.
        mDeleteBuffer = iconBuffer(bounds[0], bounds[1]);
        mDragBuffer = iconBuffer(bounds[2], bounds[3]);
    }

    public void createTexture() {
    }

    public void onDestroy() {
    }

    private void drawQuad(int aPositionLocation, int aTextureCoordLocation, FloatBuffer position,
                          FloatBuffer coordinate, int count, int mode, int textureId) {
        // Null until changePose has built buffers from at least three points.
        if (position == null) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // This is premultiplied-alpha blending: the source colour is added unscaled and the
        // destination is scaled by one minus the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glEnableVertexAttribArray(aTextureCoordLocation);
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, position);
        GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, coordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(mode, 0, count);
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTextureCoordLocation);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void drawArea(int aPositionLocation, int aTextureCoordLocation, int textureId) {
        // A triangle fan from the first point, one vertex per point; it covers the outline exactly
        // when every edge is visible from that first point, as in a convex shape.
        drawQuad(aPositionLocation, aTextureCoordLocation, mFillBuffer, mCoordinateBuffer,
                mPose.length / 2, GLES20.GL_TRIANGLE_FAN, textureId);
    }

    public void drawDelete(int aPositionLocation, int aTextureCoordLocation, int textureId) {
        // Four vertices draw the icon square as two triangles.
        drawQuad(aPositionLocation, aTextureCoordLocation, mDeleteBuffer, mIconCoordinateBuffer,
                4, GLES20.GL_TRIANGLE_STRIP, textureId);
    }

    public void drawDragRect(int aPositionLocation, int aTextureCoordLocation, int textureId) {
        drawQuad(aPositionLocation, aTextureCoordLocation, mDragBuffer, mIconCoordinateBuffer,
                4, GLES20.GL_TRIANGLE_STRIP, textureId);
    }

    public void drawWallLine(int aPositionLocation, int aColorLocation, int aSizeLocation, float scale) {
        if (mLineBuffer == null) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glEnableVertexAttribArray(aColorLocation);
        GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, mLineBuffer);
        GLES20.glVertexAttribPointer(aColorLocation, 4, GLES20.GL_FLOAT, false, 0, mColorBuffer);
        // Width is multiplied by the given scale so the border grows and shrinks with the map's
        // zoom; half of it goes to the shader's size uniform.
        GLES20.glLineWidth(LINE_WIDTH * scale);
        GLES20.glUniform1f(aSizeLocation, LINE_WIDTH / 2 * scale);
        // LINE_LOOP joins the last point back to the first, closing the outline.
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, mPose.length / 2);
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aColorLocation);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * -1: no handle hit (or not edited); 0: the delete icon; 2: the resize handle, which then
     * becomes the edited corner.
     */
    public int isInCircle(float x, float y) {
        // Cleared first, so any touch that misses the resize handle ends an earlier corner drag.
        mEditCornerId = CORNER_ID_DEFAULT;
        if (!mIsEdit || mPose.length < 6) {
            return -1;
        }
        float[] bounds = getBounds();
        // Delete is tested first, so on a box smaller than TOUCH_SIZE a touch near both corners
        // deletes. Example: top-left (0.1, 0.3) and touch (0.12, 0.33) are about 0.036 apart,
        // below 0.05, so 0 is returned and editing stops.
        if (Math.hypot(bounds[0] - x, bounds[1] - y) < TOUCH_SIZE) {
            mIsEdit = false;
            return CORNER_ID_DELETE;
        }
        if (Math.hypot(bounds[2] - x, bounds[3] - y) < TOUCH_SIZE) {
            mEditCornerId = CORNER_ID_BOTTOM_RIGHT;
            return mEditCornerId;
        }
        return -1;
    }

    /**
     * Whether (x, y) lies inside the outline (even-odd rule).
     */
    public boolean detectPressPoint(float x, float y) {
        boolean inside = false;
        int count = mPose.length / 2;
        // Ray cast to the right: each edge that crosses the horizontal line through y to the right
        // of x flips inside. An empty outline gives count 0 and false.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            float xi = mPose[i * 2], yi = mPose[i * 2 + 1];
            float xj = mPose[j * 2], yj = mPose[j * 2 + 1];
            // The first test passes only when yi and yj lie on opposite sides of y, so they differ
            // and the division is never by zero; horizontal edges are skipped.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Moves the whole outline by coordinateAfter - coordinateBefore.
     */
    public void dragAreaMap(float[] coordinateBefore, float[] coordinateAfter) {
        float offX = coordinateAfter[0] - coordinateBefore[0];
        float offY = coordinateAfter[1] - coordinateBefore[1];
        // Works on a copy and hands it to changePose, which replaces mPose and rebuilds every
        // buffer.
        float[] pose = mPose.clone();
        for (int i = 0; i + 1 < pose.length; i += 2) {
            pose[i] += offX;
            pose[i + 1] += offY;
        }
        changePose(pose);
    }

    /**
     * Moves the bottom-right of the bounding box by coordinateAfter - coordinateBefore and scales
     * the outline to it, the top-left staying in place.
     */
    public void dragCorner(float[] coordinateBefore, float[] coordinateAfter) {
        // Acts only after isInCircle has selected the resize handle.
        if (mEditCornerId != CORNER_ID_BOTTOM_RIGHT || mPose.length < 6) {
            return;
        }
        float[] bounds = getBounds();
        float width = bounds[2] - bounds[0];
        float height = bounds[1] - bounds[3];
        float newWidth = Math.max(MIN_SIZE, width + coordinateAfter[0] - coordinateBefore[0]);
        // The y change is subtracted because y grows upward, so dragging down (a negative change)
        // makes the box taller.
        float newHeight = Math.max(MIN_SIZE, height - (coordinateAfter[1] - coordinateBefore[1]));
        float[] pose = mPose.clone();
        for (int i = 0; i + 1 < pose.length; i += 2) {
            // Example: a box over x 0..2 and y 0..1 dragged by (0.5, -0.25) gets width 2.5 and
            // height 1.25, and its corner (2, 0) moves to (0 + 2 * 1.25, 1 - 1 * 1.25) = (2.5,
            // -0.25). A zero width or height leaves that axis unscaled.
            pose[i] = bounds[0] + (pose[i] - bounds[0]) * (width == 0 ? 1 : newWidth / width);
            pose[i + 1] = bounds[1] - (bounds[1] - pose[i + 1]) * (height == 0 ? 1 : newHeight / height);
        }
        changePose(pose);
    }

    @Override
    public String toString() {
        return "CarpetMap{" + "mId=" + mId + ", mType=" + mType + ", mIsEdit=" + mIsEdit +
                ", mPose=" + Arrays.toString(mPose) + '}';
    }
}
