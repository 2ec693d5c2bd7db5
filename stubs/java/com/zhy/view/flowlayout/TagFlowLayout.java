// Stand-in for TagFlowLayout (com.zhy.view.flowlayout; not served by any registry): a FlowLayout of tags from a TagAdapter that reports taps and the selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A tap goes to the OnTagClickListener first; unless it returns true, the tapped tag becomes the
 * selected one and the OnSelectListener gets the selected positions.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        showTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    void showTags() {
        removeAllViews();
        for (int i = 0; i < adapter.data.size(); i++) {
            View tag = tagView(adapter, i);
            tag.setSelected(adapter.selected.contains(i));
            int position = i;
            tag.setOnClickListener(v -> onTagTapped(v, position));
            addView(tag);
        }
    }

    private static <T> View tagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(adapter.layout, position, adapter.data.get(position));
    }

    private void onTagTapped(View tag, int position) {
        if (tagClickListener != null && tagClickListener.onTagClick(tag, position, this)) {
            return;
        }
        // A tap always makes this the one selected tag here; the library's TagFlowLayout toggles
        // the tag and follows its max_select attribute.
        adapter.selected.clear();
        adapter.selected.add(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (selectListener != null) {
            selectListener.onSelected(new HashSet<>(adapter.selected));
        }
    }
}
