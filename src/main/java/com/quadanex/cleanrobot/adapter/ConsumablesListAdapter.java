/*
 * Shows each consumable's icon, name, remaining percentage and remaining time in a ListView, and
 * computes the last two from total and used time each time a row is bound. The computed values are
 * also written back into the ConsumablesInfo objects of the list given at construction.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;

import java.util.List;

public class ConsumablesListAdapter extends BaseAdapter {
    private static final String TAG = "ConsumablesListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ConsumablesInfo> mList;

    public ConsumablesListAdapter(Context context, List<ConsumablesInfo> list) {
        this.mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
            convertView = mInflater.inflate(R.layout.item_consumables_list, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.item_consumables_image);
            holder.mPercentageText = (TextView) convertView.findViewById(R.id.item_consumables_percentage_text);
            holder.mNameText = (TextView) convertView.findViewById(R.id.item_consumables_name_text);
            holder.mRemainingTimeText = (TextView) convertView.findViewById(R.id.item_consumables_summery_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConsumablesInfo info = mList.get(position);
        int totalTime = info.getTotalTime();
        int useTime = info.getUsageTime();
        // Remaining time is clamped at 0, so overuse shows 0% instead of a negative value.
        int remainingTime = totalTime - useTime;
        if (remainingTime <= 0) {
            remainingTime = 0;
        }
        // Float division rounded to a whole percent, e.g. total 150 and used 30 give remaining 120
        // and round(0.8 * 100) = 80%; a total of 0 with nothing remaining makes 0/0 = NaN, which
        // Math.round turns into 0.
        int percentage = Math.round(((float)remainingTime / ((float) totalTime)) * 100);
        // Written back on each bind, so these stored values exist only for rows that have been
        // shown at least once.
        info.setRemainingTime(remainingTime);
        info.setPercentage(percentage);
        holder.mImageView.setImageResource(info.getResId());
        holder.mNameText.setText(info.getName());
        holder.mPercentageText.setText(percentage + "%");
        holder.mRemainingTimeText.setText(mContext.getString(R.string.consumables_remaining_time, remainingTime));

        return convertView;
    }

    class ViewHolder {
        TextView mNameText;
        TextView mPercentageText;
        TextView mRemainingTimeText;
        ImageView mImageView;
    }
}
