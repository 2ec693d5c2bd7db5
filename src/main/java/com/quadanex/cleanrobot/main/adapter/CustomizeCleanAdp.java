/*
 * Lists rooms for a custom clean. Each row shows a check mark, the room name, once or twice
 * cleaning, and a summary of mode, suction and water level. The row tap and the check-area tap are
 * sent to one listener, which tells them apart by view id. An empty list still yields one row:
 * getItemCount reports 1 and onBindViewHolder switches that row to a placeholder. Because of this,
 * every bind must set the visibility of both the placeholder and the room views, since holders are
 * recycled between the two states.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.mivevo.bean.CustomCleanBean;

import java.util.List;

public class CustomizeCleanAdp extends RecyclerView.Adapter<CustomizeCleanAdp.CustomizeCleanViewHolder> {

    private final Context mContext;
    /**
     * The caller's list object itself. addData and delData change it directly.
     */
    private final List<CustomCleanBean.RoomPerBean> mDataList;
    private final LayoutInflater mInflater;
    public OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(CustomCleanBean.RoomPerBean data, int position, int viewId);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 添加数据
     */
    public void addData(int position, CustomCleanBean.RoomPerBean data) {
        if(position >= 0){
            boolean wasEmpty = mDataList.isEmpty();
            mDataList.add(position,data);
            // While the list was empty, the single placeholder row was shown. Adding the first
            // room keeps the count at 1, so an insert notice would wrongly promise 2 rows. A full
            // refresh replaces the placeholder instead.
            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(position);
                notifyItemRangeChanged(position, mDataList.size()-position);
            }
        } else {
            mDataList.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除位置
     */
    public void delData(int position) {
        // The position must be within the list, or List.remove throws. The full refresh rebinds
        // every row, so the positions held by click handlers are brought up to date. Removing the
        // last room brings back the placeholder.
        mDataList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public CustomizeCleanAdp(Context mContext, List<CustomCleanBean.RoomPerBean> dataList) {
        this.mContext = mContext;
        this.mDataList = dataList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public CustomizeCleanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycle_customize_clean,parent,false);
        return new CustomizeCleanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomizeCleanViewHolder holder, int position) {
        if (mDataList.size() <= 0) {
            // In the placeholder state, the room views are made INVISIBLE so they keep their
            // layout space. Both click handlers are cleared so a tap cannot report a room that is
            // no longer there.
            holder.llEmpty.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.INVISIBLE);
            holder.tvTimes.setVisibility(View.INVISIBLE);
            holder.ivEnter.setVisibility(View.INVISIBLE);
            holder.tvRoom.setVisibility(View.INVISIBLE);
            holder.tvCleanText.setVisibility(View.INVISIBLE);
            holder.clItem.setOnClickListener(null);
            holder.clCheck.setOnClickListener(null);
            return;
        } else {
            // These views are shown again in case this holder last served as the placeholder.
            holder.llEmpty.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.tvTimes.setVisibility(View.VISIBLE);
            holder.ivEnter.setVisibility(View.VISIBLE);
            holder.tvRoom.setVisibility(View.VISIBLE);
            holder.tvCleanText.setVisibility(View.VISIBLE);
        }
        CustomCleanBean.RoomPerBean roomBean = mDataList.get(position);
        //设置是否选择
        holder.ivCheck.setImageResource(roomBean.getChoose()==1 ? R.mipmap.img_check_circle_blue:R.mipmap.img_un_check_circle);
        // A null or empty room name falls back to the generic room label.
        holder.tvRoom.setText(TextUtils.isEmpty(roomBean.getRoom_name()) ? mContext.getString(R.string.customize_text_room):roomBean.getRoom_name());
        holder.tvTimes.setText(roomBean.getTwiceclean()==1 ? R.string.history_clean_twice_new:R.string.history_clean_once_new);

        String mode;
        switch (roomBean.getSweep_mode()) {
            case 0:
                mode = mContext.getString(R.string.sweep_floor);
                break;
            case 1:
                mode = mContext.getString(R.string.moping);
                break;
            case 2:
                mode = mContext.getString(R.string.Single_drag);
                break;
            default:
                mode = "";
                break;
        }

        String windPower;
        // Suction is added only for modes 0 and 1, and water level only for modes 1 and 2. Each
        // part starts with " | ". Example: mode 1, windpower 3 and waterlevel 12 give mopping |
        // strong | second gear, while mode 2 drops the suction part.
        if (roomBean.getSweep_mode() == 0 || 1 == roomBean.getSweep_mode()) {
            switch (roomBean.getWindpower()) {
                case 0:
                    windPower = " | " + mContext.getString(R.string.suction_quiet);
                    break;
                case 1:
                    windPower = " | " + mContext.getString(R.string.home_mode_normal);
                    break;
                case 2:
                    windPower = " | " + mContext.getString(R.string.mid_range);
                    break;
                case 3:
                    windPower = " | " + mContext.getString(R.string.suction_strong);
                    break;
                default:
                    windPower = "";
                    break;
            }
        } else {
            windPower = "";
        }

        String waterLevel;
        if (1 == roomBean.getSweep_mode() || 2 == roomBean.getSweep_mode()) {
            // Water level codes 11, 12 and 13 are the three gears; any other code adds nothing.
            switch (roomBean.getWaterlevel()) {
                case 11:
                    waterLevel = " | " + mContext.getString(R.string.frist_gear);
                    break;
                case 12:
                    waterLevel = " | " + mContext.getString(R.string.Second_gear);
                    break;
                case 13:
                    waterLevel = " | " + mContext.getString(R.string.third_gear);
                    break;
                default:
                    waterLevel = "";
                    break;
            }
        } else {
            waterLevel = "";
        }
        String sweepText;
        // Device type 41 never shows the water level, even in a mode that has one.
        if (AppCache.deviceType == 41){
            sweepText = mode + windPower ;
        } else {
            sweepText = mode + windPower + waterLevel;
        }
        holder.tvCleanText.setText(sweepText);
        // Select -1 hides the check area; any other value shows it again on a recycled holder.
        if (-1 == roomBean.getSelect()) {
            holder.clCheck.setVisibility(View.GONE);
        } else {
            holder.clCheck.setVisibility(View.VISIBLE);
        }

        setUpItemEvent(holder, position, roomBean);
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, so the placeholder can be drawn.
        if (mDataList == null || mDataList.size()<1) {
            return 1;
        } else {
            return mDataList.size();
        }
    }

    private void setUpItemEvent(@NonNull CustomizeCleanViewHolder holder, final int pos, CustomCleanBean.RoomPerBean data) {
        if (mListener != null) {
            // Both handlers report the same room and bind position, plus the id of the view that
            // was tapped. This lets the listener tell a row tap from a check tap.
            holder.clItem.setOnClickListener(v -> mListener.onItemClick(data, pos, holder.clItem.getId()));
            holder.clCheck.setOnClickListener(v -> mListener.onItemClick(data, pos, holder.clCheck.getId()));
        }
    }

    static class CustomizeCleanViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llEmpty;
        ConstraintLayout clCheck;
        ImageView ivCheck;
        ConstraintLayout clItem;
        TextView tvRoom;
        TextView tvTimes;
        TextView tvCleanText;
        ImageView ivEnter;

        CustomizeCleanViewHolder(@NonNull View itemView) {
            super(itemView);
            llEmpty = itemView.findViewById(R.id.ll_empty_customize);
            clCheck = itemView.findViewById(R.id.cl_item_check_customize_adp);
            ivCheck = itemView.findViewById(R.id.iv_check_customize_adp);
            clItem = itemView.findViewById(R.id.cl_item_customize_adp);
            tvRoom = itemView.findViewById(R.id.tv_room_name_customize_clean);
            tvTimes = itemView.findViewById(R.id.tv_times_customize_clean);
            tvCleanText = itemView.findViewById(R.id.tv_customize_clean);
            ivEnter = itemView.findViewById(R.id.iv_into_customize);
        }
    }
}
