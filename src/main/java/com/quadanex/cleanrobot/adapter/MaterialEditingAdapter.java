/*
 * Fills a list with material rows, each showing a MaterialInfo's name and image resource, with the
 * name drawn blue when the entry is checked and black otherwise. Rows are recycled through a
 * ViewHolder stored in each view's tag.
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
import com.quadanex.cleanrobot.bean.MaterialInfo;

import java.util.List;

public class MaterialEditingAdapter extends BaseAdapter{
    private Context mContext;
    private List<MaterialInfo> mList;
    private LayoutInflater mInflater;

    private Activity mActivity;

    /**
     * The list is kept by reference, not copied, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    public MaterialEditingAdapter(Activity context, List<MaterialInfo> list){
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
        // Returns the position itself rather than the MaterialInfo, so callers look the entry up
        // in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MaterialEditingAdapter.ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its views are looked up once
        // and cached in the holder.
        if(convertView == null){
            holder = new MaterialEditingAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.item_material_editing, null);
            holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_select_rl_layout);
            holder.mNameText = (TextView) convertView.findViewById(R.id.item_select_name_text);
            holder.mMaterialImage =  (ImageView) convertView.findViewById(R.id.item_material_image);
            holder.mCheckImage = (ImageView) convertView.findViewById(R.id.item_select_check_image);
            convertView.setTag(holder);
        }else{
            holder = (MaterialEditingAdapter.ViewHolder) convertView.getTag();
        }

        MaterialInfo info = mList.get(position);

        holder.mNameText.setText(info.getMame());
        holder.mMaterialImage.setImageResource(info.getMaterialId());

        // Both branches set a color because a recycled row keeps whatever color its previous item
        // left.
        if(info.isChecked()){
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
        }else{
            holder.mNameText.setTextColor(mActivity.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mItemLayout;
        TextView mNameText;
        ImageView mMaterialImage;//织物材料
        ImageView mCheckImage;
    }
}
