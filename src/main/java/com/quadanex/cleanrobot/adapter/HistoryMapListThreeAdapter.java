/*
 * Feeds a ListView with saved map entries, one row per HistoryMapInfo, showing each map's name and
 * marking the row whose head id matches AppCache.mCurrentMapId with the current-map label. getView
 * inflates a row only when no recycled view is given, keeps its two text views in a ViewHolder
 * stored as the view's tag, and rebinds them on every call. The list is held by reference, so
 * callers change it and then notify the adapter themselves.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;

public class HistoryMapListThreeAdapter extends BaseAdapter{

    private static final String TAG = "HistoryMapListAdapter";
    private Context mContext;
    private ArrayList<HistoryMapInfo> mList;
    private long mMapId;
    /**
     * 构造
     * @param context
     */
    public HistoryMapListThreeAdapter(Context context, ArrayList<HistoryMapInfo> list){
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
        // a row is first inflated.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_map_list_item_three,null);

            viewHolder.currentStatusText = (TextView) convertView.findViewById(R.id.history_tem_current_status_text);
            viewHolder.itemNameText = (TextView) convertView.findViewById(R.id.history_map_item_name_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HistoryMapInfo info = mList.get(position);

        long mapId = info.getmMapHeadId();

        viewHolder.itemNameText.setText(info.getmMapName());
        LogUtils.d(TAG, "TTT_mMapId--->" + mMapId);

        if(AppCache.mCurrentMapId == mapId){
            viewHolder.currentStatusText.setText(mContext.getResources().getString(R.string.Current_map));
        }else{
            // Clearing is needed because a recycled row may still show the label from an earlier
            // row that was the current map.
            viewHolder.currentStatusText.setText("");
        }

        return convertView;
    }

    class ViewHolder{
        TextView itemNameText;
        TextView currentStatusText;
    }

    public void setMapId(long mapId){
        mMapId = mapId;
    }
}
