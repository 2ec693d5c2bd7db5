/*
 * Shows sound options as text rows, tinting the checked bean's label blue and the others gray.
 * Rows are recycled through a ViewHolder kept in each row's tag. The caller's list is read on each
 * getView call, so changing a bean's checked flag takes effect once the list redraws.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.SoundBean;

import java.util.List;

public class VoiceSoundAdapter extends BaseAdapter {

    private static final String TAG = "Robot/SelectListAdapter";

    private Activity mActivity;
    private List<SoundBean> mList;
    private LayoutInflater mInflater;

    public VoiceSoundAdapter(Activity mActivity, List<SoundBean> mList) {
        this.mActivity = mActivity;
        mInflater = LayoutInflater.from(mActivity);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        // Only new rows are inflated and searched for child views; recycled ones take the holder
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_voice_clean, null);
            holder.mNameText = (TextView) view.findViewById(R.id.item_voice_name_text);
            holder.mLlSoundVoiceItem = (LinearLayout) view.findViewById(R.id.ll_sound_voice_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Appending an empty string makes the value a String, so the CharSequence overload of
        // setText runs; an int passed directly would be read as a string resource id.
        holder.mNameText.setText(mList.get(position).getSound()+"");
        if (mList.get(position).isChecked()) {
            holder.mNameText
                .setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
        } else {
            holder.mNameText.setTextColor(
                mActivity.getResources().getColor(R.color.text_gray_title));
        }
        return view;
    }

    class ViewHolder {
        TextView mNameText;
        LinearLayout mLlSoundVoiceItem;
    }
}
