/*
 * Binds NameAreaBean entries to rows. A checked entry's name is blue and its icon is visible;
 * otherwise the name is gray and the icon is removed. Rows are recycled through a ViewHolder in
 * the view's tag.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.NameAreaBean;

import java.util.List;

/**
 * 区域名称选择列表的Adapter
 */
public class NameAreaAdapter extends BaseAdapter {

    private static final String TAG = "Robot/SelectListAdapter";

    private List<NameAreaBean> mList;

    private LayoutInflater mInflater;

    private Activity mActivity;

    /**
     * Keeps the caller's list by reference; a null list yields an empty adapter.
     */
    public NameAreaAdapter(Activity context, List<NameAreaBean> list) {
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
        // Gives back the position rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only new rows are inflated and looked up; recycled views return their holder from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_area_rename, null);
            holder.ivRenameItem = (ImageView) convertView.findViewById(R.id.iv_rename_item);
            holder.mNameText = (TextView) convertView.findViewById(R.id.item_rename_text);
            holder.mLlSoundVoiceItem = (RelativeLayout) convertView.findViewById(R.id.ll_sound_voice_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string turns whatever getNameArea returns into text; a null
        // reference would show as the word null.
        holder.mNameText.setText("" + mList.get(position).getNameArea());

        // Both branches reset the color and the visibility, since a recycled row keeps the state
        // of the item it showed before.
        if (mList.get(position).isChecked()) {
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
            holder.ivRenameItem.setVisibility(View.VISIBLE);
        } else {
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.text_gray_title));
            holder.ivRenameItem.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mLlSoundVoiceItem;
        TextView mNameText;
        ImageView ivRenameItem;
    }
}
