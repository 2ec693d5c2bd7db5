/*
 * Turns a ListView into a three-row picker. An adapter pads the labels with a blank row at each
 * end, and onMeasure fixes the height to three rows. A scroll listener fades rows by their
 * distance from the middle; once scrolling stops, it either snaps the nearest row to the top or
 * reports that row through select. Because of the leading blank row, the adapter position at the
 * top equals the label index shown in the middle row, so mSelection and the list's own selection
 * share one numbering.
 */
package com.quadanex.cleanrobot.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of labels, three rows high: the middle row is the selection. It snaps to a row when the
 * scrolling stops and reports a new selection; rows fade by alphaGradual a row away from it.
 */
public class CycleWheelView extends ListView {
    /**
     * Row height in pixels, 40dp converted once. The snap arithmetic, the fade arithmetic and
     * onMeasure all rely on every row having this height, which getView sets on each row.
     */
    private final int mItemHeight;
    private final List<String> mLabels = new ArrayList<>();
    private float mAlphaGradual = 0.7f;
    /**
     * Label index currently in the middle row. select compares against it, so a stop on the same
     * row fires no callback.
     */
    private int mSelection;
    private WheelItemSelectedListener mListener;

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    View first = getChildAt(0);
                    // At rest the first visible row is at or above the top edge. If more than half
                    // of it has scrolled off, the next row is the one to bring up: with 40px rows,
                    // a top of -25 is below -20, so the target is the first visible position plus
                    // 1.
                    int top = getFirstVisiblePosition() + (first.getTop() < -mItemHeight / 2 ? 1 : 0);
                    // A top of 0 or exactly -mItemHeight means the list already rests on a row
                    // boundary; any other offset is snapped with a smooth scroll instead of being
                    // reported.
                    if (first.getTop() != 0 && first.getTop() != -mItemHeight) {
                        smoothScrollToPositionFromTop(top, 0);
                    } else {
                        select(top);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // The middle row's top sits one row height down, so this is the row's distance
                    // from the middle in rows. With alpha 0.7, the middle row gets 1, a row one
                    // away 0.7 and a row two away 0.49.
                    float rowsFromMiddle = Math.abs(child.getTop() - mItemHeight) / (float) mItemHeight;
                    child.setAlpha((float) Math.pow(mAlphaGradual, rowsFromMiddle));
                }
            }
        });
    }

    public void setLabels(List<String> labels) {
        mLabels.clear();
        mLabels.addAll(labels);
        // A new adapter rebuilds the padded rows. The stored selection is reapplied through super,
        // so the same index stays in the middle when the labels are replaced.
        setAdapter(new WheelAdapter());
        super.setSelection(mSelection);
    }

    /**
     * Puts the label at position in the middle row.
     */
    @Override
    public void setSelection(int position) {
        mSelection = position;
        super.setSelection(position);
    }

    public void setAlphaGradual(float alphaGradual) {
        mAlphaGradual = alphaGradual;
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        // Out-of-range indices are ignored, which also covers an empty label list.
        if (position != mSelection && position >= 0 && position < mLabels.size()) {
            mSelection = position;
            if (mListener != null) {
                mListener.onItemSelected(position, mLabels.get(position));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly three rows whatever the parent allows, leaving one row above
        // and one below the middle.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * 3, MeasureSpec.EXACTLY));
    }

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    /**
     * The labels with an empty row before and after, so the first and last can reach the middle.
     */
    private class WheelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Two blank padding rows, so with no labels the wheel still shows two empty rows.
            return mLabels.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 || position > mLabels.size() ? "" : mLabels.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView != null ? (TextView) convertView : new TextView(getContext());
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            text.setGravity(Gravity.CENTER);
            text.setText((String) getItem(position));
            return text;
        }
    }
}
