/*
 * Displays a list of strings one per row, inflating each row once and reusing it through a
 * ViewHolder kept in the row's tag.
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

public class WifiListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private LayoutInflater mInflater;

    public WifiListAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size() is called on it with no check.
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
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // The TextView is looked up once here and reused for every later binding of this row.
            view = mInflater.inflate(R.layout.item_wifi_list, null);
            holder.view = view.findViewById(R.id.item_wifi);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The position must be below the list size, because the string is read straight from the
        // list.
        holder.view.setText(mList.get(position));
        return view;
    }

    class ViewHolder {
        public TextView view;
    }
}
