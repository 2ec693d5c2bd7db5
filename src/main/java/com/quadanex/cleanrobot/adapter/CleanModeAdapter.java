/*
 * Lists the clean mode labels given at construction and colours the row at mCurrentPosition with
 * the theme colour, all others black. setCurrentPosition only stores the index, so the caller must
 * refresh the list for the change to show.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import java.util.List;

/**
 * 清扫模式列表
 */
public class CleanModeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mList;
    /**
     * Starts at 0, so the first mode is highlighted until setCurrentPosition is called; an index
     * outside the list highlights no row.
     */
    private int mCurrentPosition;


    public CleanModeAdapter(Context context, List<String> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, because size() is called on it
        // directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_clean_mode_list, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_clean_mode_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mList.get(position));
        if (mCurrentPosition == position) {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.text_theme));
        } else {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView textView;
    }
}
