/*
 * Lists vibration-mop options as rows in an AdapterView, each showing a bean's status text, with a
 * check mark and blue text when that bean is checked. The adapter reads the caller's list
 * directly, so changes to a bean's checked flag appear once the list view redraws. getView
 * recycles rows through a ViewHolder stored in each row's tag.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.VibrationInfo;

import java.util.List;

/**
 * 震动拖地adapter
 */
public class VibrationMopAdapter extends BaseAdapter {

    private static final String TAG = "Robot/SelectListAdapter";

    private Activity mActivity;
    private List<VibrationInfo> mList;
    private LayoutInflater mInflater;

    public VibrationMopAdapter(Activity mActivity, List<VibrationInfo> mList) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if (mList == null) {
            return 0;
        }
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
        // Only new rows are inflated and searched for child views; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_virbation_mop, null);
            holder.mItemLayout = (LinearLayout) view.findViewById(R.id.item_mop_rl_layout);
            holder.mNameText = (TextView) view.findViewById(R.id.item_mop_name_text);
            holder.mCheckImage = (ImageView) view.findViewById(R.id.iv_mop_select);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // 设置名称显示、选中状态显示
        holder.mNameText.setText(mList.get(position).getStatus());
        // Both branches set the image and the text colour because a recycled row still carries the
        // previous row's state; resource 0 clears the check mark.
        if (mList.get(position).isChecked()) {
            holder.mCheckImage.setImageResource(R.drawable.picker);
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
        } else {
            holder.mCheckImage.setImageResource(0);
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.black));
        }
        return view;
    }

    class ViewHolder {
        TextView mNameText;
        ImageView mCheckImage;
        LinearLayout mItemLayout;
    }
}
