/*
 * Draws a circular progress ring: a full circle in the line color with a clockwise arc in the
 * theme color drawn over it, starting at the top. onMeasure derives the centre, radius and arc
 * bounds from the measured size. setProgress turns a value clamped to 0..100 into the sweep angle
 * that onDraw uses, then requests a redraw.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quadanex.cleanrobot.R;

public class CircleProgressBar extends View {
    private int mThumbWidth = 0;
    private int mThumbHeight = 0;
    private int mMax = 0;
    private Paint mBackgroundPaint = null;
    private Paint mProgressPaint = null;
    private Drawable mThumbDrawable;
    private RectF mArcRectF = null;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mSize = 0;
    private int mRadius = 0;
    private int mCenterX = 0;
    private int mCenterY = 0;
    private float mThumbLeft = 0;
    private float mThumbTop = 0;
    /**
     * Sweep angle from 0 to 360, kept so onMeasure can place the thumb again after a size change.
     */
    private float mDegree = 0;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewAttrs();
    }

    private void initViewAttrs() {
        mArcRectF = new RectF();
        mThumbDrawable = this.getResources().getDrawable(R.drawable.circle_seek_bar_thumb);

        mThumbWidth = mThumbDrawable.getIntrinsicWidth();
        mThumbHeight = mThumbDrawable.getIntrinsicHeight();
        float lineStroke = getResources().getDimensionPixelOffset(R.dimen.circle_progress_bar_width);
        int lineBackgroundColor = getResources().getColor(R.color.theme_line);
        int lineProgressColor = getResources().getColor(R.color.theme_color);
        // The maximum is fixed at 100, so setProgress takes a percentage.
        mMax = 100;

        mProgressPaint = new Paint();
        mBackgroundPaint = new Paint();
        mProgressPaint.setColor(lineProgressColor);
        mBackgroundPaint.setColor(lineBackgroundColor);
        mProgressPaint.setAntiAlias(true);
        mBackgroundPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(lineStroke);
        mBackgroundPaint.setStrokeWidth(lineStroke);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        mSize = mViewWidth > mViewHeight ? mViewHeight : mViewWidth;
        mCenterX = mViewWidth / 2;
        mCenterY = mViewHeight / 2;
        // The radius is half the shorter side minus half the thumb width, which keeps a thumb
        // centred on the ring inside the view; a 200x300 view with a 20 px thumb gives centre
        // (100, 150) and radius 90.
        mRadius = mSize / 2 - mThumbWidth / 2;

        mArcRectF.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        setThumbPosition(Math.toRadians(mDegree - 90));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mBackgroundPaint);

        // A start angle of -90 is the top of the circle and a positive sweep runs clockwise, so 25
        // progress (90 degrees) fills from the top to the right.
        canvas.drawArc(mArcRectF, -90, mDegree, false, mProgressPaint);
        super.onDraw(canvas);
    }

    private void drawThumbBitmap(Canvas canvas) {
        if (mThumbDrawable != null) {
            mThumbDrawable.setBounds((int) mThumbLeft, (int) mThumbTop, (int) (mThumbLeft + mThumbWidth), (int) (mThumbTop + mThumbHeight));
            mThumbDrawable.draw(canvas);
        }
    }

    /**
     * Angles are measured from the positive x axis, hence the caller's minus 90, which puts zero
     * progress at the top; subtracting half the thumb size turns the centre point into the
     * drawable's top-left corner.
     */
    private void setThumbPosition(double radian) {
        mThumbLeft = (float) (mCenterX + mRadius * Math.cos(radian) - mThumbWidth / 2);
        mThumbTop = (float) (mCenterY + mRadius * Math.sin(radian) - mThumbHeight / 2);
    }

    public void setProgress(float progress) {
        if (progress > mMax) {
            progress = mMax;
        }

        if (progress < 0) {
            progress = 0;
        }

        // For example, 50 gives 180 degrees; 150 is clamped to 100 and gives 360, and -5 is
        // clamped to 0 and gives 0.
        mDegree = 360 * progress / mMax;

        setThumbPosition(Math.toRadians(mDegree - 90));
        this.invalidate();
    }
}
