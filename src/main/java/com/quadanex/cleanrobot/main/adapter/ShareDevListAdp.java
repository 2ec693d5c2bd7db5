/*
 * Lists share records. Each row shows the record's getOther text and a product image chosen by its
 * model type code, and a row tap passes the record and its position to the listener. The
 * code-to-image mapping is the same as the one ShareDevAdp uses for device type codes. addData and
 * delAllData edit the caller's list in place and tell RecyclerView what changed.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

public class ShareDevListAdp extends RecyclerView.Adapter<ShareDevListAdp.ShareListViewHolder> {


    public LayoutInflater mInflater;
    /**
     * Stored by reference, so the caller's list and the displayed rows share one object. Direct
     * edits by the caller need a notify call.
     */
    private final List<ShareDevListBean.ResultBean> mDataList;
    public OnItemClickListener mListener;

    /**
     * Rows bound before this call keep whatever handler they had, because handlers are attached
     * only during binding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A non-negative pos inserts at that index and rebinds from pos to the end so each row's
     * captured position moves with it. For example, inserting at 3 into 3 items rebinds 1 row. A
     * negative pos appends and redraws all rows.
     */
    public void addData(int pos, ShareDevListBean.ResultBean obj) {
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
     * This empties the caller's list too.
     */
    public void delAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public ShareDevListAdp(Context context, List<ShareDevListBean.ResultBean> dataList) {
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ShareListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.recycle_share_dev_list, parent, false);
        return new ShareListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ShareListViewHolder holder, int position) {
        if (mDataList.size() <= 0) return;
        ShareDevListBean.ResultBean devInfo = mDataList.get(position);
        holder.tvName.setText(devInfo.getOther());
        // Model type code selects the product image
        switch (devInfo.getModeType()) {
            // Codes 4 and 9 share an image, as do 3 and 12. Any unlisted code shows the default
            // device image.
            case 4:
            case 9:
                holder.ivItem.setImageResource(R.drawable.device_200s);
                break;
            case 10:
                holder.ivItem.setImageResource(R.drawable.device_200g);
                break;
            case 11:
                holder.ivItem.setImageResource(R.drawable.device_200v);
                break;
            case 3:
            case 12:
                holder.ivItem.setImageResource(R.drawable.device_200a);
                break;
            case 13:
                holder.ivItem.setImageResource(R.drawable.device_200gd);
                break;
            case 30:
                holder.ivItem.setImageResource(R.drawable.device_400);
                break;
            case 20:
                holder.ivItem.setImageResource(R.drawable.device_300);
                break;
            case 17:
                holder.ivItem.setImageResource(R.drawable.device_200gd2);
                break;
            case 41:
                holder.ivItem.setImageResource(R.mipmap.img_robot_260s);
                break;
            case 23:
                holder.ivItem.setImageResource(R.drawable.device_300s);
                break;
            case 21:
                holder.ivItem.setImageResource(R.drawable.device_300v);
                break;
            case 16:
                holder.ivItem.setImageResource(R.drawable.device_200vd);
                break;
            case 24:
                holder.ivItem.setImageResource(R.drawable.device_350);
                break;
            case 15:
                holder.ivItem.setImageResource(R.drawable.device_260);
                break;
            default:
                holder.ivItem.setImageResource(R.mipmap.img_device_default);
                break;
        }

        setUpItemEvent(holder, position, devInfo);

    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private void setUpItemEvent(@NonNull ShareListViewHolder holder, int position, ShareDevListBean.ResultBean devInfo) {
        if (mListener != null) {
            // The LinearLayout spanning the row takes taps. The handler keeps the record and
            // position from this bind.
            holder.llItem.setOnClickListener(v -> mListener.onItemClick(devInfo, position));
        }
    }

    static class ShareListViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llItem;
        ImageView ivItem;
        TextView tvName;

        ShareListViewHolder(@NonNull View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.ll_item_share_dev_list);
            ivItem = itemView.findViewById(R.id.iv_item_share_dev_list);
            tvName = itemView.findViewById(R.id.tv_name_share_dev_list);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(ShareDevListBean.ResultBean devInfo, int position);
    }
}
