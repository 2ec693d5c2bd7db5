package com.mivevo.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Size label of an area or wall being edited; walls and areas use different text colours. The
 * label shrinks as the map is zoomed in, so it keeps its size on screen.
 */
public class SizeTexture extends BaseMap {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mScale = 1f;

    public SizeTexture(Context context) {
        super(context);
    }

    public void setPaintColor(boolean isWall) {
        mPaint.setColor(isWall ? Color.RED : Color.BLUE);
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    @Override
    public void processPose(float[] pose) {
        // The marker shrinks as the zoom grows: scale 2 gives 0.2. mScale must not be 0.
        processPose(pose, 0.4f / mScale);
    }
}
