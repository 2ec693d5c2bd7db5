/*
 * Lays out child 0 across the full width and the remaining children side by side just past one
 * edge, then reveals them by scrolling the whole group horizontally: positive scrollX for a left
 * swipe, negative for a right swipe. Interception decides when a horizontal drag takes the gesture
 * from the children. onTouchEvent then moves the scroll within the menu width and, on release,
 * animates to fully open or closed. mMenuWidth, computed in onMeasure, bounds both the layout and
 * every scroll.
 */
package com.quadanex.cleanrobot.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is its content and whose other children form a menu (a delete
 * button) hidden beside it: a swipe (to the left with leftSwipe, else to the right) opens the menu,
 * more than half of it stays open. In iOS style a tap on the content of an open row only closes it.
 */
public class SwipeMenuView extends ViewGroup {
    private final int mTouchSlop;
    private boolean mIos = true;
    private boolean mLeftSwipe = true;
    /**
     * Sum of the menu children's measured widths. With only a content child it is 0, and the row
     * cannot open.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        mIos = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        mLeftSwipe = leftSwipe;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Menu children get an unspecified width so they take their natural size, while the
            // content takes the row's own width spec.
            measureChild(child, i == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // The menu starts at the right edge for a left swipe, or one menu width left of 0 for a
        // right swipe, so scrolling by mMenuWidth either way brings it exactly into view.
        int left = mLeftSwipe ? r - l : -mMenuWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.layout(0, 0, r - l, height);
            } else {
                child.layout(left, 0, left + child.getMeasuredWidth(), height);
                left += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down records the start point for both the slop test and the incremental scroll.
                mDownX = mLastX = event.getX();
                mDragging = false;
                // an open row takes the tap on its content for itself, to close
                return mIos && getScrollX() != 0 && isOnContent(event.getX());
            case MotionEvent.ACTION_MOVE:
                // A move past the touch slop from the down point starts a drag and takes the rest
                // of the gesture from the children; smaller moves stay with them.
                mDragging = Math.abs(event.getX() - mDownX) > mTouchSlop;
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A leftward finger lowers x and raises scrollX. Example: at scroll 30, a 20px
                // leftward move gives 50, then clamped to 0..mMenuWidth for a left swipe or
                // -mMenuWidth..0 otherwise.
                int scroll = (int) (getScrollX() + mLastX - event.getX());
                scrollTo(mLeftSwipe ? Math.max(0, Math.min(mMenuWidth, scroll)) : Math.min(0, Math.max(-mMenuWidth, scroll)), 0);
                mLastX = event.getX();
                // Keeps an enclosing list from taking the gesture once the row is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release opens fully only after a real drag past half the menu; an intercepted
                // tap on an open row has no drag, so it closes. Example: with a 160px menu, scroll
                // 90 opens and 70 closes.
                if (mDragging && Math.abs(getScrollX()) > mMenuWidth / 2) {
                    smoothScrollTo(mLeftSwipe ? mMenuWidth : -mMenuWidth);
                } else {
                    smoothClose();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void smoothClose() {
        smoothScrollTo(0);
    }

    private boolean isOnContent(float x) {
        // Children are offset by the scroll, so adding scrollX converts the touch into content
        // coordinates. A value inside 0..width means the finger landed on the content, not on the
        // revealed menu.
        float xInContent = x + getScrollX();
        return xInContent >= 0 && xInContent < getWidth();
    }

    private void smoothScrollTo(int x) {
        // Cancelling the running animation first keeps two animators from writing scrollX at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        mAnimator.addUpdateListener(animation -> scrollTo((int) animation.getAnimatedValue(), 0));
        mAnimator.start();
    }
}
