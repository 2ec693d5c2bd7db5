/*
 * Lists mop options from PlanTimeInfoThree entries, with two text lines per row. A checked entry
 * gets the picker image and a blue first line; the others get no image and black text. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.List;

public class MopCleanAdapter extends BaseAdapter {

    private static final String TAG = "Robot/SelectListAdapter";

    private List<PlanTimeInfoThree> mList;

    private LayoutInflater mInflater;

    private Activity mActivity;

    /**
     * The list is held by reference; getCount returns 0 while it is null.
     */
    public MopCleanAdapter(Activity context, List<PlanTimeInfoThree> list) {
        mActivity = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        if(mList == null){
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MopCleanAdapter.ViewHolder holder;
        // Inflation and view lookup happen only for new rows; recycled ones reuse the cached
        // holder.
        if (convertView == null) {
            holder = new MopCleanAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mop_clean, null);
            holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.item_mop_rl_layout);
            holder.mNameText = (TextView) convertView.findViewById(R.id.item_mop_name_text);
            holder.mNameText2 = (TextView) convertView.findViewById(R.id.item_mop_name_text2);
            holder.mCheckImage = (ImageView) convertView.findViewById(R.id.iv_mop_select);
            convertView.setTag(holder);
        } else {
            holder = (MopCleanAdapter.ViewHolder) convertView.getTag();
        }

        holder.mNameText.setText(mList.get(position).getMop());
        // getMopText fills the second line; only the first line changes color with selection.
        holder.mNameText2.setText(mList.get(position).getMopText());

        // Both branches set the image and the color because recycled rows carry the previous
        // item's state; setImageResource(0) clears the image.
        if (mList.get(position).isChecked()) {
            holder.mCheckImage.setImageResource(R.drawable.picker);
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
        } else {
            holder.mCheckImage.setImageResource(0);
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout mItemLayout;
        TextView mNameText;
        TextView mNameText2;
        ImageView mCheckImage;
    }
}
