/*
 * Draws a base circle and, if a drawable is set, a button at the finger's offset from the centre.
 * Every touch event recomputes that offset, clamps it to the base circle, redraws and reports
 * angle, strength and direction. Up and cancel return the button to the centre and report strength
 * 0 with direction 0.
 */
package com.quadanex.cleanrobot.views.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round stick: its button follows the finger inside the base circle and springs back on release.
 * Each move reports the angle (degrees counter-clockwise from the right, 0..359), the strength
 * (0..100 of the radius) and the direction: 0 in the centre, else 1..8 clockwise from forward
 * (1 forward, 2 forward right, 3 right, ... 8 forward left).
 */
public class JoystickView extends View {
    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mButtonDrawable;
    private OnMoveListener mOnMoveListener;
    private float mButtonX;
    private float mButtonY;
    private boolean mTouched;

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBasePaint.setColor(0x33000000);
    }

    public void setButtonDrawable(Drawable drawable) {
        mButtonDrawable = drawable;
        invalidate();
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    private float baseRadius() {
        // Example: a 200x300 view gives a half-size of 100 and a radius of 75.
        return Math.min(getWidth(), getHeight()) / 2f * 0.75f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, baseRadius(), mBasePaint);
        if (mButtonDrawable != null) {
            // The button's half-size is a third of the base radius, so its width is two thirds of
            // the radius.
            int half = (int) (baseRadius() / 3);
            int x = (int) (cx + (mTouched ? mButtonX : 0));
            int y = (int) (cy + (mTouched ? mButtonY : 0));
            mButtonDrawable.setBounds(x - half, y - half, x + half, y + half);
            mButtonDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float radius = baseRadius();
        double distance = Math.hypot(dx, dy);
        // A finger outside the circle is scaled back onto the edge along the same line, so
        // strength never exceeds 100.
        if (distance > radius) {
            dx *= radius / distance;
            dy *= radius / distance;
            distance = radius;
        }
        mTouched = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        mButtonX = dx;
        mButtonY = dy;
        invalidate();
        if (mOnMoveListener != null) {
            // Strength is truncated, so a finger within 1% of the radius from the centre already
            // reports direction 0.
            int strength = mTouched && radius > 0 ? (int) (100 * distance / radius) : 0;
            // Screen y grows downward, so dy is negated to make angles counter-clockwise. Adding
            // 360 before the remainder maps atan2's -180..180 range onto 0..359; a finger straight
            // above the centre gives 90.
            int angle = (int) ((Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360);
            mOnMoveListener.onMove(angle, strength, strength == 0 ? 0 : direction(angle));
        }
        return true;
    }

    /**
     * 1..8 clockwise from forward (90°), each covering 45° around its own direction.
     */
    private static int direction(int angle) {
        // Converts to clockwise degrees from forward, and adds 22 so each 45° sector is centred on
        // its direction. Angle 0 (right) gives 472 % 360 = 112, 112 / 45 = 2, so direction 3;
        // angle 100 gives 12, so direction 1.
        int clockwiseFromForward = (90 - angle + 360 + 22) % 360;
        return clockwiseFromForward / 45 + 1;
    }

    public interface OnMoveListener {
        void onMove(int angle, int strength, int direction);
    }
}
