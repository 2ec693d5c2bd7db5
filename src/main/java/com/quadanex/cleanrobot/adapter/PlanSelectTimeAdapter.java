/*
 * Supplies list rows for choosing plan times. Each PlanTimeInfoThree entry becomes a row showing
 * its time value and a check image chosen by its checked flag. Rows are recycled through a
 * ViewHolder stored in the view tag, so only new rows inflate the layout and look up their
 * children.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.List;

/**
 * @ Description: 计划时间选择适配器
 */

public class PlanSelectTimeAdapter extends BaseAdapter {
    private static final String TAG = "Robot/SelectListAdapter";

    private LayoutInflater mInflater;
    private List<PlanTimeInfoThree> mList;
    private Context mContext;
    private Activity mActivity;

    public PlanSelectTimeAdapter(Activity activity, List<PlanTimeInfoThree> list){
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Shows an empty list when the adapter was built with null.
        return mList == null ? 0 :mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the PlanTimeInfoThree; callers read the entry from their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // A recycled row already carries its holder in its tag, so only a null convertView
        // inflates the layout.
        if(convertView == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_plan_map_select_list, null);
            holder.mItemLayout = (RelativeLayout)view.findViewById(R.id.item_select_rl_layout);
            holder.mNameText = (TextView)view.findViewById(R.id.item_select_name_text);
            holder.mCheckImage = (ImageView)view.findViewById(R.id.item_select_check_image);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
            view = convertView;
        }
        PlanTimeInfoThree info = mList.get(position);

        int time =info.getTime();
        holder.mNameText.setText(time);
        // Both branches set the image, so a recycled row never keeps the previous item's check
        // state.
        if(info.isChecked()){
            holder.mCheckImage.setImageResource(R.drawable.select_plan_set);
        }else{
            holder.mCheckImage.setImageResource(R.drawable.select_plan_set_nono);
        }

        return view;
    }

    class ViewHolder {
        RelativeLayout mItemLayout;
        TextView mNameText;
        ImageView mCheckImage;
    }
}
