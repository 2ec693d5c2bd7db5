/*
 * Feeds a list view one row per String[] entry. It inflates item_help_list only when no recycled
 * row is passed in, then puts element 1 of the entry into the row's item_help text.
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
 * List of object types a found object can be confirmed as; each row is {code, label} and shows
 * the label.
 */
public class ObjectTypeListAdapter extends BaseAdapter {

    private List<String[]> mList;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference, so later changes to it show after the adapter is notified.
     * Each entry needs at least two elements, or getView throws.
     */
    public ObjectTypeListAdapter(Context context, List<String[]> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_help_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_help)).setText(mList.get(position)[1]);
        return convertView;
    }
}
