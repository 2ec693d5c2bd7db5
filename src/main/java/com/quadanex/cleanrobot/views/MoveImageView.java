/*
 * An image view that shows as a clipped thumbnail inside a 4:3 area whose width is the parent's
 * width. It can be dragged within that area, grows to fill the area on a double tap, and shrinks
 * back on a single tap while it is full size. onMeasure records the view's size and, on the first
 * valid pass, places it at the bottom-left of the area. onTouchEvent drives dragging and two
 * ValueAnimators, which resize the view through AbsoluteLayout params, and onDraw clips to a
 * circle or rounded rectangle while the view is narrower than the area. The position, size, radius
 * and zoomOut fields are shared by all of these, and touches are ignored while an animation has
 * the view disabled.
 */
package com.quadanex.cleanrobot.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsoluteLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class MoveImageView extends AppCompatImageView {


    private int width;
    private int height;
    /**
     * Last left, top, right and bottom of the view inside the area; set by the first measure and
     * by each drag, and used as the start or end point of the size animations.
     */
    int l;
    int t;
    int r;
    int b;
    /**
     * Bounds of the area: maxWidth is the parent's measured width and maxHeight is three quarters
     * of it, so a parent 800 px wide gives 800 by 600.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Stays -1 until the first measure with non-zero sizes, which lets the one-time placement in
     * onMeasure run only once.
     */
    private float oldRadius = -1;
    /**
     * Current clip radius: the grow animation shrinks it to 0, and onDraw resets it to half the
     * shorter side whenever it draws a circle.
     */
    private float radius = -1;
    /**
     * Size captured when the grow animation starts; both animations interpolate between it and the
     * area size.
     */
    private int oldWidth;
    private int oldHeight;
    private boolean isDrag = false;
    /**
     * True from the start of the grow animation until the start of the shrink animation; it
     * selects the rounded-rectangle clip over the circle in onDraw.
     */
    private boolean zoomOut = false;
    private float downX;
    private float downY;
    /**
     * Copies of the last down and up events, made with obtain because the platform reuses
     * MotionEvent objects; they feed the double-tap test.
     */
    private MotionEvent mPreviousUpEvent;
    private MotionEvent mCurrentDownEvent;
    /**
     * Largest gap in milliseconds between an up and the next down for the pair to count as a
     * double tap.
     */
    private final int DOUBLE_TAP_TIMEOUT = 200;
    private Context context;

    public MoveImageView(Context context) {
        super(context);
        this.context = context;

    }

    public boolean isDrag() {
        return isDrag;
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass, so width and height follow each layout-param change the
        // animations make.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The area's height is derived only from the parent's width, at a ratio of 4:3.
        maxWidth = ((ViewGroup) getParent()).getMeasuredWidth();
        maxHeight = (int) (maxWidth / 4f * 3);

        // One-time placement: with height 200 and a parent 800 wide, oldRadius becomes 114 and the
        // view goes to left 0, top 400, flush with the bottom-left corner of the 800 by 600 area.
        if (oldRadius < 0 && width > 0 && height > 0 && maxWidth > 0 && maxHeight > 0) {
            oldRadius = height / 2f * 1.14f;
            radius = oldRadius;
            l = 0;
            t = maxHeight - height;
            r = width;
            b = maxHeight;
            setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, l, t));
            layout(l, t, r, b);
        }
    }

    public int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform status bar height in pixels by its resource name.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public int getNavigationBarHeight() {

        int result = 0;
        // The result stays 0 when the platform defines no config_showNavigationBar resource;
        // otherwise it is the navigation_bar_height dimension.
        int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool",
                "android");
        if (resourceId != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen",
                    "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still sees every event; a disabled view, as during either animation, then
        // reports the event unhandled.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down can be the second tap only once an earlier down and up have been stored;
                // a match starts the grow animation.
                if (mPreviousUpEvent != null && mCurrentDownEvent != null
                        && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setDuration(context.getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // Size moves from oldWidth by oldHeight to the full area and position
                            // from l, t to 0, 0, while the radius falls to 0 and alpha rises from
                            // 0.5 to 1; at value 0.5 with oldWidth 300 and maxWidth 800 the width
                            // is 550.
                            radius = oldRadius * (1 - value);
                            setAlpha(0.5f + 0.5f * (value / 1f));
                            setLayoutParams(new AbsoluteLayout.LayoutParams((int) (oldWidth +
                                    (maxWidth - oldWidth) * value),
                                    (int) (oldHeight + (maxHeight - oldHeight) * value),
                                    (int) (l - l * value),
                                    (int) (t - t * value)));
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            zoomOut = true;
                            setEnabled(false);
                            // Size is captured before any update frame, because each frame changes
                            // width through a new measure.
                            oldWidth = width;
                            oldHeight = height;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnabled(true);
                        }
                    });
                    animator.start();
                }

                // Stored after the double-tap test, so that test compares against the previous tap
                // and not this one.
                mCurrentDownEvent = MotionEvent.obtain(event);
                isDrag = false;
                downX = event.getX();
                downY = event.getY();

                break;
            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // Drags only while the view is smaller than the area and once the finger has moved
                // more than 3 px on either axis from the down point; smaller moves clear isDrag.
                if (width < maxWidth && (Math.abs(moveX) > 3 || Math.abs(moveY) > 3)) {
                    // getX and getY are relative to a view that earlier moves have already
                    // shifted, so the offset from the down point is added to the current left and
                    // top.
                    l = (int) (getLeft() + moveX);
                    r = l + width;
                    t = (int) (getTop() + moveY);
                    b = t + height;

                    // Clamps into the area while keeping the size: width 300, maxWidth 800 and a
                    // new left of 600 give right 900, which is pulled back to 800 with left 500.
                    if (l < 0) {
                        l = 0;
                        r = l + width;
                    } else if (r > maxWidth) {
                        r = maxWidth;
                        l = r - width;
                    }

                    if (t < 0) {
                        t = 0;
                        b = t + height;
                    } else if (b > maxHeight) {
                        b = maxHeight;
                        t = b - height;
                    }

                    layout(l, t, r, b);
                    isDrag = true;
                } else {
                    isDrag = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no drag while the view fills the area runs the same interpolation
                // backwards, shrinking it to oldWidth by oldHeight at l, t, with alpha ending at
                // 0.5.
                if (!isDrag && width >= maxWidth) {
                    ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                    animator.setDuration(context.getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            setAlpha(0.5f + 0.5f * (value / 1f));
                            setLayoutParams(new AbsoluteLayout.LayoutParams((int) (oldWidth +
                                    (maxWidth - oldWidth) * value),
                                    (int) (oldHeight + (maxHeight - oldHeight) * value),
                                    (int) (l - l * value),
                                    (int) (t - t * value)));
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Clearing zoomOut here makes onDraw clip to a circle for the whole
                            // shrink.
                            zoomOut = false;
                            setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setEnabled(true);
                        }
                    });
                    animator.start();

                }
                // Kept as the earlier up for the next double-tap test.
                mPreviousUpEvent = MotionEvent.obtain(event);
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once the view is as wide as the area, it is drawn without clipping.
        if (width < maxWidth) {
            Path path = new Path();
            if (zoomOut) {
                // Rounded rectangle whose corners are quadratic curves of size radius, so the
                // corners get squarer as the grow animation shrinks radius.
                path.moveTo(radius, 0);
                path.lineTo(width - radius, 0);
                path.quadTo(width, 0, width, radius);
                path.lineTo(width, height - radius);
                path.quadTo(width, height, width - radius, height);
                path.lineTo(radius, height);
                path.quadTo(0, height, 0, height - radius);
                path.lineTo(0, radius);
                path.quadTo(0, 0, radius, 0);
            } else {
                // Circle with the largest diameter that fits, which also overwrites radius.
                radius = Math.min(width, height) / 2f;
                path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW);
            }

            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }

    /**
     * A second down counts when it comes within DOUBLE_TAP_TIMEOUT ms of the previous up and less
     * than 100 px from it: deltaX 60 and deltaY 80 give 10000, which is not below 10000, so that
     * pair fails.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
                                          MotionEvent secondDown) {

        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            return false;
        }

        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < 10000);
    }


}
