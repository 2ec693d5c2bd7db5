/*
 * Fills a RecyclerView with consumables such as brushes, the filter and the mop. While binding
 * each row, it works out the name, icon, description, total lifetime, remaining time and
 * percentage from the item's type and usage time. It writes these values back into the
 * ConsumablesInfo, so the click listener receives a fully filled object. Rows that have not been
 * bound yet keep whatever those fields held before. The list is the caller's own, so addData and
 * delAllData change it directly.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;

import java.util.List;

public class ConsumableListAdp extends RecyclerView.Adapter<ConsumableListAdp.ConsumableListViewHolder> {

    private final Context mContext;
    /**
     * The caller's list object itself. Changes made elsewhere show up only after a notify call on
     * this adapter.
     */
    private final List<ConsumablesInfo> mDataList;
    public LayoutInflater mInflater;
    /**
     * Read at bind time, so it must be set before rows are bound. Rows bound while it is null get
     * no click handler until they are bound again.
     */
    public OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(ConsumablesInfo data, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 添加数据
     */
    public void addData(int position, ConsumablesInfo data) {
        // An index of zero or more inserts at that index. The range-changed notice rebinds every
        // row from there to the end, so the positions captured by their click handlers move up by
        // one. An index above the list size makes List.add throw. A negative index appends and
        // redraws everything.
        if(position >= 0){
            mDataList.add(position,data);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mDataList.size()-position);
        } else {
            mDataList.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void delAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public ConsumableListAdp(Context mContext, List<ConsumablesInfo> dataList) {
        this.mContext = mContext;
        this.mDataList = dataList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ConsumableListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_consumable_list,parent,false);
        return new ConsumableListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConsumableListViewHolder holder, int position) {
        if(mDataList.size() <= 0) {
            return;
        }
        ConsumablesInfo info = mDataList.get(position);
        int useTime = info.getUsageTime();
        int totalTime;
        int remainTime;
        int percent;
        holder.tvTime.setVisibility(View.VISIBLE);
        holder.tvPercent.setVisibility(View.VISIBLE);
        // Types 0, 1 and 2 last 180, 360 and 180 units. Remaining time is total minus used,
        // floored at 0. Example: type 0 with usage 45 leaves 135, and 135 / 180 = 0.75, shown as
        // 75%. Usage 200 gives 0 and 0%.
        switch (info.getType()) {
            case 0:
                holder.ivItem.setImageResource(R.mipmap.img_consumable_side_brush);
                holder.tvItem.setText(R.string.consumables_side_brush);
                info.setName(mContext.getString(R.string.consumables_side_brush));
                info.setResId(R.mipmap.img_consumable_side_brush);
                info.setDescription(mContext.getString(R.string.consumables_side_brush_description_m1s));
                totalTime = 180;
                info.setTotalTime(totalTime);
                remainTime = totalTime - useTime;
                remainTime = remainTime > 0 ? remainTime : 0;
                // The float cast is needed because integer division would give 0 for any remaining
                // time below the total, before multiplying by 100.
                percent = Math.round((float) remainTime / totalTime * 100f);
                info.setRemainingTime(remainTime);
                info.setPercentage(percent);
                break;
            case 1:
                holder.ivItem.setImageResource(R.mipmap.img_consumable_main_brush);
                holder.tvItem.setText(R.string.consumables_main_brush);
                info.setName(mContext.getString(R.string.consumables_main_brush));
                info.setResId(R.mipmap.img_consumable_main_brush);
                info.setDescription(mContext.getString(R.string.consumables_main_brush_description_m1s));
                totalTime = 360;
                info.setTotalTime(totalTime);
                remainTime =  totalTime - useTime;
                remainTime = remainTime > 0 ? remainTime : 0;
                percent = Math.round((float) remainTime / totalTime * 100f);
                info.setRemainingTime(remainTime);
                info.setPercentage(percent);
                break;
            case 2:
                holder.ivItem.setImageResource(R.mipmap.img_consumable_filter);
                holder.tvItem.setText(R.string.consumables_filter_);
                info.setName(mContext.getString(R.string.consumables_filter_));
                info.setResId(R.mipmap.img_consumable_filter);
                info.setDescription(mContext.getString(R.string.consumables_filter_description_m1s));
                totalTime = 180;
                info.setTotalTime(totalTime);
                remainTime = totalTime - useTime;
                remainTime = remainTime > 0 ? remainTime : 0;
                percent = Math.round((float) remainTime / totalTime * 100f);
                info.setRemainingTime(remainTime);
                info.setPercentage(percent);
                break;
            case 3:
                holder.ivItem.setImageResource(R.mipmap.img_consumable_mop);
                holder.tvItem.setText(R.string.consumables_mop);
                // Time and percent are hidden for this type. They are made visible before the
                // switch, so a recycled holder shows them again for the other types.
                holder.tvTime.setVisibility(View.GONE);
                holder.tvPercent.setVisibility(View.GONE);
                info.setName(mContext.getString(R.string.consumables_mop));
                info.setResId(R.mipmap.img_consumable_mop);
                info.setDescription(mContext.getString(R.string.consumables_mop_description_m1s));
                // The mop has no lifetime, so zero is stored for total, remaining time and
                // percentage.
                totalTime = 0;
                info.setTotalTime(totalTime);
                remainTime = 0;
                percent = 0;
                info.setRemainingTime(totalTime);
                info.setPercentage(0);
                break;
            default:
                // For an unknown type the row shows zero time and 0%, and the bean's fields are
                // left unchanged.
                remainTime = 0;
                percent = 0;
                break;
        }
        holder.tvTime.setText(mContext.getString(R.string.consumables_remaining_time, remainTime));
        holder.tvPercent.setText(percent + "%");
        setUpItemEvent(holder, position, info);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private void setUpItemEvent(@NonNull ConsumableListViewHolder holder, final int pos, ConsumablesInfo data) {
        if (mListener != null) {
            // The handler captures the bind position and this bean. It passes the bean that bind
            // just updated, not one read again from the list at click time.
            holder.clItem.setOnClickListener(v -> mListener.onItemClick(data, pos));
        }
    }

    static class ConsumableListViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout clItem;
        ImageView ivItem;
        TextView tvItem;
        TextView tvTime;
        TextView tvPercent;

        ConsumableListViewHolder(@NonNull View itemView) {
            super(itemView);
            clItem = itemView.findViewById(R.id.cl_consumable);
            ivItem = itemView.findViewById(R.id.iv_cons);
            tvItem = itemView.findViewById(R.id.tv_cons_type);
            tvTime = itemView.findViewById(R.id.tv_cons_time);
            tvPercent = itemView.findViewById(R.id.tv_cons_percent);
        }
    }
}
