/*
 * Draws page-indicator dots for a pager; each setter stores a value and invalidates, and onDraw
 * lays the dots out from the current fields.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one a page, centred; the current page's dot in the circle colour, the others in
 * the unselected one. Radius and spacing are in dp.
 */
public class CircleNavigator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mCircleCount;
    private int mCircleSpacing;
    private int mRadius;
    private int mCircleColor;
    private int mUnselectCircleColor;
    private int mCurrentIndex;

    public CircleNavigator(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
        // Keeps the selected index inside the new count: index 4 with a count of 3 becomes 2, and
        // a count of 0 gives 0.
        mCurrentIndex = Math.min(mCurrentIndex, Math.max(circleCount - 1, 0));
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        mCircleSpacing = circleSpacing;
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }

    public void setUnselectCircleColor(int unselectCircleColor) {
        mUnselectCircleColor = unselectCircleColor;
        invalidate();
    }

    public void onPageSelected(int position) {
        // Not clamped: a position outside 0..count-1 leaves every dot unselected.
        mCurrentIndex = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mRadius * mDensity;
        float step = 2 * radius + mCircleSpacing * mDensity;
        // Centres the row. With radius 3 dp, spacing 8 dp, density 2, three dots and width 200,
        // the radius is 6 px and the step 28 px. The row is then 3 x 28 - 16 = 68 px wide, so the
        // centres fall at 72, 100 and 128.
        float x = (getWidth() - (mCircleCount * step - mCircleSpacing * mDensity)) / 2 + radius;
        for (int i = 0; i < mCircleCount; i++, x += step) {
            mPaint.setColor(i == mCurrentIndex ? mCircleColor : mUnselectCircleColor);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
        }
    }
}
