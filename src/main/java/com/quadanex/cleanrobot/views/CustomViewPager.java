package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the device cards and of the cleaning-record maps.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Only the attribute-set constructor exists, so it is inflated from layouts.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
