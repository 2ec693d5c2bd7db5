/*
 * Backs a ListView of maps from a list of CleanPlanInfo.MapInfo, colouring the current map's name
 * and showing a delete icon on each row while edit mode is on. Callers set the list and current id
 * with setList and the mode with setEdit, then notify the adapter themselves. A tap on a delete
 * icon looks up that row's map and hands its head id to the registered OnDeleteClickListener.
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
import com.mivevo.bean.CleanPlanInfo;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.List;

public class MapListAdapter extends BaseAdapter{

    private static final String TAG = "MapListAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private OnDeleteClickListener mOnClickListener;
    private List<CleanPlanInfo.MapInfo> mList;
    private boolean mIsEdit;
    private int mCurrentMapId;
    /**
     * 构造
     * @param context
     */
    public MapListAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Stores the list by reference and does not notify, so the caller must refresh the view
     * afterwards.
     */
    public void setList(List<CleanPlanInfo.MapInfo> list, int mapId){
        mList = list;
        mCurrentMapId = mapId;
    }

    public List<CleanPlanInfo.MapInfo> getList(){
        return mList;
    }

    public void setEdit(boolean isEdit){
        mIsEdit = isEdit;
    }

    public boolean getIsEdit(){
        return mIsEdit;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        if(mList == null){
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // The item is the position itself, boxed as an Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_map_list, null);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_map_name_text);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_map_delete_image);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CleanPlanInfo.MapInfo map = mList.get(position);

        viewHolder.mTextView.setText(map.getMapName());
        // Both branches set a colour, so a recycled row never keeps the highlight of a previous
        // map.
        if(map.getMapHeadId() == mCurrentMapId) {
            viewHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_theme));
        }else {
            viewHolder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }

        // The icon's visibility is set on every bind, so toggling setEdit and notifying shows or
        // hides it on all rows.
        if(mIsEdit){
            viewHolder.mImageView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mImageView.setVisibility(View.GONE);
        }
        // The listener is rebound on every bind so it captures this row's current position, not
        // the position the recycled view first had.
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMap(position);
            }
        });

        return convertView;
    }

    class ViewHolder{
        TextView mTextView;
        ImageView mImageView;
    }

    private void deleteMap(final int position){
        LogUtils.i(TAG, "deleteCleanPlan : " + position);

        // Without a listener the tap does nothing; the map is fetched at tap time, so the id comes
        // from whatever list is set at that moment.
        if(mOnClickListener != null){
            CleanPlanInfo.MapInfo map = mList.get(position);
            mOnClickListener.onDeleteClick(map.getMapHeadId());
        }
    }

    /**
     * 定义点击响应事件
     */
    public interface OnDeleteClickListener{
        void onDeleteClick(int id);
    }
    /**
     * 设置点击回调监听
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener){
        mOnClickListener = listener;
    }

}
