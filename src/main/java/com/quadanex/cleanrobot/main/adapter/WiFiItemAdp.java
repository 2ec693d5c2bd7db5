/*
 * Shows a list of strings in a RecyclerView, one text row per entry. A tap on a row's text is
 * reported to an optional listener, along with the string and its position. The adapter keeps the
 * caller's list object itself, so changes to that list only appear after the caller notifies the
 * adapter.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class WiFiItemAdp extends RecyclerView.Adapter<WiFiItemAdp.WiFiItemViewHolder> {

    private final List<String> dataList;
    private final LayoutInflater inflater;
    /**
     * Read only at bind time. Set it before rows are bound, because rows bound while it is null
     * get no tap handler.
     */
    public OnItemClickListener mListener;

    public WiFiItemAdp(Context context, List<String> list) {
        this.dataList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public WiFiItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_wifi_item, parent, false);
        return new WiFiItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WiFiItemViewHolder holder, int position) {
        if (dataList.size() <= 0) return;
        String item = dataList.get(position);
        holder.tvItem.setText(item);
        setUpItemEvent(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class WiFiItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvItem;

        WiFiItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tv_item_rv_wifi_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String wifiName, int position);
    }


    /**
     * The position is fixed when the row is bound, and the string is looked up in the list only
     * when the row is tapped.
     */
    private void setUpItemEvent(@NonNull WiFiItemViewHolder holder, final int position) {

        if (mListener != null) {
            holder.tvItem.setOnClickListener(v -> mListener.onItemClick(dataList.get(position), position));
        }
    }
}
