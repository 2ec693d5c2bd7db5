/*
 * Shows map names in a plain ListView and highlights the row whose map id equals the id passed to
 * setCurrentMapId. setList and setCurrentMapId only store values and call no notify method, so the
 * caller must refresh the list after them. getItem and getItemId both return the position, not the
 * map.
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
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;

import java.util.List;

/**
 * 清扫地图列表
 */
public class CleanMapListAdapter extends BaseAdapter {
    private static final String TAG = "CleanMapListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<OrderTaskRsp.MapInfo> mList;
    /**
     * Defaults to 0 until it is set, so a map with id 0 is highlighted before any call to
     * setCurrentMapId.
     */
    private int mCurrentMapId;

    public CleanMapListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<OrderTaskRsp.MapInfo> list) {
        this.mList = list;
    }

    public List<OrderTaskRsp.MapInfo> getList() {
        return mList;
    }

    public void setCurrentMapId(int currentMapId) {
        this.mCurrentMapId = currentMapId;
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
            convertView = mInflater.inflate(R.layout.item_clean_plan_list, null);
            holder.mTextView = (TextView) convertView.findViewById(R.id.item_clean_plan);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.item_clean_plan_delete);
            // The delete icon of the shared row layout is hidden once at inflation; getView never
            // shows it again, so recycled rows keep it hidden.
            holder.mImageView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderTaskRsp.MapInfo item = mList.get(position);
        // A null entry shows the default map name in black text and is never highlighted.
        if (item == null) {
            holder.mTextView.setText(mContext.getString(R.string.home_map_name));
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        } else {
            holder.mTextView.setText(item.getMapName());
            if (mCurrentMapId == item.getMapId()) {
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            } else {
                holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
        }

        return convertView;
    }

    class ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }
}
