/*
 * Shows a list of room names, one TextView per row, with each row's text taken from the string at
 * that index in the constructor's list. Rows reuse their views through a ViewHolder in the view
 * tag, so only new rows inflate the layout.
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
 * @ Description: 房间列表适配器
 */

public class RoomListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mList;
    private Context mContext;

    public RoomListAdapter(Context context, List<String> list){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, since its size is read directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the room name.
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
        if(convertView == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_room_list, null);
            holder.view = view.findViewById(R.id.item_room);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        // Text is set on reused rows too, so a recycled view never shows the previous name.
        holder.view.setText(mList.get(position));
        return view;
    }

    class ViewHolder {
        public TextView view;
    }
}
