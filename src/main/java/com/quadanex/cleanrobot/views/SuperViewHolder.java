/*
 * Caches view lookups per row. getView searches the row's item view for an id on the first call
 * and keeps the result in a sparse array, so later binds of a recycled row skip findViewById. The
 * cast to T is unchecked.
 */
package com.quadanex.cleanrobot.views;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that finds each of its views once.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
