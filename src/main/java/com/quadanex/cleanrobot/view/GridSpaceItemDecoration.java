/*
 * Offsets RecyclerView grid items so that each column gap is split between neighbouring items and
 * every item in a row gives up the same width; rows after the first also get a top offset.
 */
package com.quadanex.cleanrobot.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mRowSpacing;
    private final int mColumnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.mSpanCount = spanCount;
        this.mRowSpacing = rowSpacing;
        this.mColumnSpacing = columnSpacing;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childPosition = parent.getChildAdapterPosition(view);
        //每个item左侧的偏移量
        int itemColumnSpace = (childPosition % mSpanCount) * mColumnSpacing / mSpanCount;
        //右侧的偏移量
        int itemRightSpace = mColumnSpacing - (childPosition % mSpanCount + 1) * mColumnSpacing / mSpanCount;

        outRect.left = itemColumnSpace;
        outRect.right = itemRightSpace;
        // 不是第一行
        if (childPosition >= mSpanCount) {
            outRect.top = mRowSpacing;
        }
    }
}
