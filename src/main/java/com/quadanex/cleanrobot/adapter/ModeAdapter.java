/*
 * Binds ModeInfo cleaning modes to list rows. Each row shows the mode's enabled or disabled icon
 * and color, a dimmed look when the entry is disabled, an optional new-version badge and a name
 * taken from a string resource. Views are reused through a ViewHolder kept in the tag.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ModeInfo;

import java.util.List;

public class ModeAdapter extends BaseAdapter {

    private Context mContext;

    private List<ModeInfo> mList;

    public ModeAdapter(Context context, List<ModeInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Only swaps the reference; the list redraws once the caller calls notifyDataSetChanged.
     */
    public void setList(List<ModeInfo> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters alongside it, this returns the ModeInfo itself.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null) {
            // Inflation uses a LayoutInflater fetched from the context; a recycled view skips this
            // and reads its holder from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_clean_mode, null);
            holder = new ViewHolder();
            holder.mLayout = (RelativeLayout)convertView.findViewById(R.id.clean_mode_layout);
            holder.modeImage = (ImageView)convertView.findViewById(R.id.clean_mode_image);
            holder.modeName = (TextView)convertView.findViewById(R.id.clean_mode_text);
            holder.modeNewVersion = (ImageView)convertView.findViewById(R.id.clean_mode_new_version);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ModeInfo info = mList.get(position);

        // isEnable chooses the icon and text color, while isDisable, read separately below,
        // chooses the transparency, so the two flags act independently.
        if(info.isEnable()){
            holder.modeImage.setImageResource(mList.get(position).getEnableImageResId());
            holder.modeName.setTextColor(mContext.getResources().getColor(R.color.theme_color));
        }else{
            holder.modeImage.setImageResource(mList.get(position).getDisableImageResId());
            holder.modeName.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }

        // Alpha is set to 0.35 for disabled rows and back to 1 otherwise.
        if(info.isDisable()){
            holder.modeImage.setAlpha(0.35f);
            holder.modeName.setAlpha(0.35f);
        }else{
            holder.modeImage.setAlpha(1f);
            holder.modeName.setAlpha(1f);
        }

        // GONE rather than INVISIBLE, so a recycled row without the badge frees its space.
        if(info.isNewVersion()) {
            holder.modeNewVersion.setVisibility(View.VISIBLE);
        }else {
            holder.modeNewVersion.setVisibility(View.GONE);
        }

        // getTextResId is passed to setText as a string resource id.
        holder.modeName.setText(mList.get(position).getTextResId());

        return convertView;
    }

    static class ViewHolder{
        RelativeLayout mLayout;
        ImageView modeImage;//清扫模式图标
        TextView modeName;//清扫模式名称
        ImageView modeNewVersion;
    }
}
