/*
 * Shows robot models as tappable cards in a RecyclerView, where each entry is an integer type
 * code. The code picks the card's product name and image. Tapping a card passes the code and the
 * row position to the registered listener. The adapter works directly on the list given to its
 * constructor, so addData and delAllData change that list and then tell RecyclerView what changed.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class RobotListAdp extends RecyclerView.Adapter<RobotListAdp.RobotListViewHolder> {

    private final Context mContext;
    public LayoutInflater mInflater;
    /**
     * Stored by reference, not copied, so edits made here change the caller's list. Edits the
     * caller makes directly only show after a notify call.
     */
    private final List<Integer> mDataList;
    public OnItemClickListener mListener;

    /**
     * The listener is attached while rows are bound, so only rows bound after this call respond to
     * taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A non-negative pos inserts at that index, and List.add throws if pos is larger than the
     * size. Rows from pos to the end are then rebound so their tap handlers pick up their new
     * positions. For example, with 3 items, inserting at 1 gives 4 items and rebinds positions 1
     * to 3 (count 4 - 1 = 3). A negative pos appends and redraws every row.
     */
    public void addData(int pos, Integer obj) {
        if (pos >= 0) {
            mDataList.add(pos, obj);
            notifyItemInserted(pos);
            notifyItemRangeChanged(pos, mDataList.size() - pos);
        } else {
            mDataList.add(obj);
            notifyDataSetChanged();
        }
    }

    /**
     * The caller's list is emptied too, since it is the same object.
     */
    public void delAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public RobotListAdp(Context context, List<Integer> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RobotListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.recycler_robot_list, parent, false);
        return new RobotListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RobotListViewHolder holder, int position) {
        if (mDataList.size() <= 0) return;

        Integer code = mDataList.get(position);
        // Robot type code selects the product name and image
        switch (code) {
            // A code other than the three listed here sets neither the name nor the image.
            case 4:
                holder.tvItem.setText("TG50 Pro");
                holder.ivItem.setImageResource(R.drawable.device_200s);
                break;
            case 41:
                holder.tvItem.setText("H10+");
                holder.ivItem.setImageResource(R.mipmap.img_robot_260s);
                break;
            case 24:
                holder.tvItem.setText("H9 / H9+");
                holder.ivItem.setImageResource(R.drawable.device_350);
                break;
        }

        setUpItemEvent(holder, position, code);

    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private void setUpItemEvent(@NonNull RobotListViewHolder holder, int position, Integer code) {
        if (mListener != null) {
            // The lambda keeps the code and position from this bind, so the position stays correct
            // only if the row is rebound after earlier rows are inserted.
            holder.cvItem.setOnClickListener(v -> mListener.onItemClick(code, position));
        }
    }

    static class RobotListViewHolder extends RecyclerView.ViewHolder {

        CardView cvItem;
        ImageView ivItem;
        TextView tvItem;

        RobotListViewHolder(@NonNull View itemView) {
            super(itemView);
            cvItem = itemView.findViewById(R.id.cv_item_robot_list);
            ivItem = itemView.findViewById(R.id.iv_item_robot_list);
            tvItem = itemView.findViewById(R.id.tv_item_robot_list);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Integer code, int position);
    }
}
