/*
 * Base for RecyclerView adapters over a list of T: subclasses supply a layout id and bind logic,
 * while this class creates SuperViewHolder rows from that layout and keeps mDataList in step with
 * the view through the notify calls in its edit methods. The three-argument bind sends payload
 * updates to a separate hook, and the swipe listener is only stored here for subclasses to use.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.adapter.interfaceAdapter.onSwipeListener;
import com.quadanex.cleanrobot.views.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {


    protected onSwipeListener mOnSwipeListener;
    protected LayoutInflater mInflater;
    protected List<T> mDataList = new ArrayList<>();
    protected Context mContext;

    public ListBaseAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list, so edits made through it skip the notify calls.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Clears before copying, so passing in the list returned by getDataList leaves the adapter
     * empty.
     */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // Notifies only when something was added, starting at the old size: with 3 items, adding 2
        // inserts positions 3 and 4.
        int lastIndex = mDataList.size();
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void remove(int posion) {
        mDataList.remove(posion);
        notifyItemRemoved(posion);
        // Rows after the removed one shift up, so they are rebound to refresh any stored
        // positions: removing index 1 of 5 leaves 4 items and rebinds 3 rows from index 1;
        // removing the last row needs no rebind.
        if (posion != getDataList().size()) {
            notifyItemRangeChanged(posion, mDataList.size() - posion);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder helper, int position);

    public void onBindItemHolder(SuperViewHolder helper, int position, List<Object> payloads) {

    }

    public void setOnClicksListener(onSwipeListener listener) {
        this.mOnSwipeListener = listener;
    }
}
