// Stand-in for LRecyclerView (com.github.jdsjlzx, a fork; not served by any registry): a RecyclerView that refreshes when pulled down at its top.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Its adapter is an LRecyclerViewAdapter, whose first row is the refresh header: hidden (height 0)
 * until the list, scrolled to its top, is dragged down. Released past the refresh height it calls
 * the OnRefreshListener and stays open until refreshComplete. No load-more listener is ever set,
 * so no load-more footer is drawn.
 */
public class LRecyclerView extends RecyclerView {

    final LinearLayout refreshHeader;
    private final ProgressBar progress;
    private final TextView hint;
    private final int refreshHeight;
    private OnRefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean refreshing;
    private float lastY = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        progress = new ProgressBar(context);
        hint = new TextView(context);
        refreshHeader.addView(progress, new LinearLayout.LayoutParams(refreshHeight / 2, refreshHeight / 2));
        refreshHeader.addView(hint);
    }

    /** The three colours are colour resources; the fork's fourth value (1 at every call) is not used. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor, int style) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), indicatorColor)));
        hint.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        refreshHeader.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    /** There is no load-more footer to colour. */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor, int style) {
    }

    /** One progress style only. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** No load-more listener is set, so there is nothing to turn on or off. */
    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends a refresh: the header closes. The page size only matters to load-more. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pullRefreshEnabled && refreshListener != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = lastY < 0 ? 0 : (e.getRawY() - lastY) / 2;
                    lastY = e.getRawY();
                    int height = refreshHeader.getLayoutParams().height;
                    if (headerShown() && (dy > 0 || height > 0)) {
                        setHeaderHeight(Math.max(0, height + (int) dy));
                        hint.setText(height + dy >= refreshHeight ? "Release to refresh" : "Pull to refresh");
                        if (height + dy > 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        hint.setText("Refreshing");
                        refreshListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /** The header row is laid out at the top, so the list shows its beginning. */
    private boolean headerShown() {
        return getChildCount() > 0 && getChildAt(0) == refreshHeader && refreshHeader.getTop() >= getPaddingTop();
    }

    private void setHeaderHeight(int height) {
        refreshHeader.getLayoutParams().height = height;
        refreshHeader.requestLayout();
    }
}
