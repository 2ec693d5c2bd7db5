/*
 * Starts out fitted with FIT_CENTER. The first touch copies that fitted matrix and switches to
 * MATRIX, and from then on every zoom and move is posted onto mMatrix. Pinches keep the total zoom
 * between 1x and 4x of the fitted size. One-finger drags move the picture by the change since the
 * last event.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A fitted image that two fingers zoom (up to 4x, around the fingers) and one finger moves.
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Total zoom relative to the fitted picture, kept within [1, MAX_SCALE].
     */
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;

    public PinchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The per-event factor is chosen so the total stays in range. For example, with
                // mScale 3 and a gesture factor of 2, the target 6 clamps to 4, giving a factor of
                // 4/3. With mScale 1.5 and 0.5, the target 0.75 clamps to 1, giving a factor of
                // 1/1.5.
                float factor = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor())) / mScale;
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the first touch takes over the fitted picture's placement
        if (getScaleType() != ScaleType.MATRIX) {
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(mMatrix);
        }
        // The detector sees every event first, so isInProgress reflects this event.
        mScaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // ACTION_DOWN is not a move, so it only records the start point and the first drag
                // does not jump.
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                setImageMatrix(mMatrix);
            }
            mLastX = event.getX();
            mLastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // While the lifted finger is still counted, the other finger's index is 1 if index 0
            // lifted, else 0. Its position becomes the new reference so the next one-finger move
            // does not jump.
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            mLastX = event.getX(remaining);
            mLastY = event.getY(remaining);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
