/*
 * Lists plain help strings in a ListView, one TextView row per entry, recycling row views through
 * a ViewHolder kept in each view's tag.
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

public class HelpAdapter extends BaseAdapter {

	private List<String> mList;
	private LayoutInflater mInflater;
	
	public HelpAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the string at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// attached. A recycled row reuses the holder from its tag and only gets new text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_help_list, null);
			viewHolder.text = convertView.findViewById(R.id.item_help);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.text.setText(mList.get(position));
		return convertView;
	}
	
	class ViewHolder {
		TextView text;
	}

}
