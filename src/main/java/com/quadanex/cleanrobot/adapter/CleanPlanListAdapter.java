/*
 * Lists room clean plans in a ListView, highlighting the current plan and, in edit mode, showing a
 * delete icon on every row. setList, setCurrentPlanId and setEdit only store their values and
 * trigger no refresh, so the caller must notify the list afterwards. A tap on a row's delete icon
 * reports that row's plan id to the listener set through setOnDeleteClickListener.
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

/**
 * 清扫计划列表
 */
public class CleanPlanListAdapter extends BaseAdapter {
    private static final String TAG = "CleanPlanListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CleanPlanInfo.RoomCleanPlan> mList;
    /**
     * Compared with each plan's id at bind time; it is 0 until set.
     */
    private int mCurrentCleanPlanId;
    private boolean mIsEdit;
    private OnDeleteClickListener mOnClickListener;

    public CleanPlanListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<CleanPlanInfo.RoomCleanPlan> list, int currentCleanPlanId) {
        this.mList = list;
        this.mCurrentCleanPlanId = currentCleanPlanId;
    }

    public List<CleanPlanInfo.RoomCleanPlan> getList() {
        return mList;
    }

    public void setCurrentPlanId(int currentCleanPlanId) {
        this.mCurrentCleanPlanId = currentCleanPlanId;
    }

    public void setEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; the plan objects are reachable through getList.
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CleanPlanInfo.RoomCleanPlan item = mList.get(position);
        // Plan id 1 and a null entry both get the fixed home_clean_plan_all label instead of a
        // plan name.
        if (item == null || item.getRoomCleanPlanId() == 1) {
            holder.mTextView.setText(mContext.getString(R.string.home_clean_plan_all));
        } else {
            holder.mTextView.setText(item.getPlanName());
        }
        if (mIsEdit) {
            holder.mImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mImageView.setVisibility(View.GONE);
        }
        // A null entry is always drawn in the theme colour, as if it were the current plan.
        if (item == null || item.getRoomCleanPlanId() == mCurrentCleanPlanId) {
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_theme));
        } else {
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
        // A new listener is set on every bind, so a recycled icon reports the position it now
        // shows, not the one it was inflated for.
        holder.mImageView.setOnClickListener(v -> deleteCleanPlan(position));
        return convertView;
    }

    private void deleteCleanPlan(int position) {
        LogUtils.i(TAG, "deleteCleanPlan : " + position);
        // With no listener set, the tap is only logged; otherwise the id of the plan at that
        // position, not the position, is passed on.
        if (mOnClickListener != null) {
            CleanPlanInfo.RoomCleanPlan item = mList.get(position);
            mOnClickListener.onDeleteClick(item.getRoomCleanPlanId());
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.mOnClickListener = listener;
    }

    class ViewHolder {
        public TextView mTextView;
        public ImageView mImageView;
    }

    public interface OnDeleteClickListener {
        /**
         * 删除清扫计划
         * @param cleanPlanId cleanPlanId
         */
        void onDeleteClick(int cleanPlanId);
    }
}
