package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows a pager's position through its navigator (a CircleNavigator); ViewPagerHelper.bind passes
 * the pager's events on.
 */
public class MagicIndicator extends FrameLayout {
    private CircleNavigator mNavigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier navigator, which fills the whole indicator.
     */
    public void setNavigator(CircleNavigator navigator) {
        removeAllViews();
        mNavigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // the circles move by whole pages
    }

    /**
     * Selection is the only event passed on; before setNavigator is called, it is dropped.
     */
    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        // the circles move by whole pages
    }
}
