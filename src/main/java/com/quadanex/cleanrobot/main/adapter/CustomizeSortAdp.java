/*
 * Shows rooms in cleaning order and lets the user reorder them by dragging. Each row shows a
 * number, the room name and the floor material. Touching a row's handle asks OnStartDragListener
 * to start a drag. The ItemTouchHelperAdp callbacks then swap entries in the caller's list and
 * pass the new order to the move listener. When the drag ends, a full refresh renumbers the rows.
 * The view holder changes its background while it is being dragged and restores it on release.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.callback.ItemTouchHelperAdp;
import com.quadanex.cleanrobot.callback.ItemTouchHelperViewHolder;
import com.quadanex.cleanrobot.callback.OnStartDragListener;
import com.mivevo.bean.CustomCleanBean;

import java.util.Collections;
import java.util.List;

public class CustomizeSortAdp extends RecyclerView.Adapter<CustomizeSortAdp.CustomizeSortViewHolder> implements ItemTouchHelperAdp {

    private final Context mContext;
    private final List<CustomCleanBean.RoomPerBean> mDataList;
    private final LayoutInflater mInflater;
    /**
     * onItemMove calls this without a null check, so it must be set before any drag happens.
     */
    public OnItemMoveListener mListener;
    public OnItemClickListener mItemListener;
    private final OnStartDragListener mDragStartListener;

    public interface OnItemMoveListener{
        void onMoveItemClick(List<CustomCleanBean.RoomPerBean> data);
    }

    public void setMoveListener(OnItemMoveListener mListener) {
        this.mListener = mListener;
    }

    public interface OnItemClickListener{
        void onItemClick(CustomCleanBean.RoomPerBean data, int position, int viewId);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mItemListener = mListener;
    }

    public CustomizeSortAdp(Context mContext, List<CustomCleanBean.RoomPerBean> dataList,
                            OnStartDragListener dragStartListener) {
        this.mContext = mContext;
        this.mDataList = dataList;
        this.mDragStartListener = dragStartListener;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public CustomizeSortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_customize_sort,parent,false);
        return new CustomizeSortViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull CustomizeSortViewHolder holder, int position) {
        if(mDataList.size() <= 0) {
            return;
        }
        CustomCleanBean.RoomPerBean data = mDataList.get(position);
        // Numbers start at 1, so position 0 shows "1.". After moves, the numbers stay stale until
        // onItemClearOver redraws the list.
        String num = (position+1) + ".";
        holder.tvNum.setText(num);
        holder.tvRoom.setText(data.getRoom_name());
        String material;
        // Material 2 is tiles and 3 is wood; any other value is shown as smooth.
        switch (data.getMaterial_type()) {
            case 2:
                material = mContext.getString(R.string.material_tiles);
                break;
            case 3:
                material = mContext.getString(R.string.material_wood);
                break;
            default:
                material = mContext.getString(R.string.material_smooth);
                break;
        }
        holder.tvFloor.setText(material);

        // The drag starts as soon as the handle is pressed, without waiting for a long press.
        // Returning false leaves the touch event for other handlers.
        holder.ivSort.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
            }
            return false;
        });

        setUpItemEvent(holder, position, data);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping the entries in the caller's list keeps the list's order the same as the
        // displayed order. The listener gets that same list after every step.
        Collections.swap(mDataList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        mListener.onMoveItemClick(mDataList);
        return true;
    }

    @Override
    public void onItemClearOver() {
        // notifyItemMoved only moves rows without rebinding them. This full refresh after release
        // rebinds every row, so the "1.", "2." labels match the new order.
        notifyDataSetChanged();
    }

    private void setUpItemEvent(@NonNull CustomizeSortViewHolder holder, final int pos, CustomCleanBean.RoomPerBean data) {

    }

    static class CustomizeSortViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        ConstraintLayout clItem;
        TextView tvNum;
        TextView tvRoom;
        TextView tvFloor;
        ImageView ivSort;

        CustomizeSortViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num_customize_sort);
            tvRoom = itemView.findViewById(R.id.tv_room_customize_sort);
            tvFloor = itemView.findViewById(R.id.tv_floor_customize_sort);
            ivSort = itemView.findViewById(R.id.iv_num_customize_sort);
        }

        @Override
        public void onItemSelected() {
            //拖拽状态下的背景
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            //拖动松手的背景
            itemView.setBackgroundColor(0);
        }
    }
}
