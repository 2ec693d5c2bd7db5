/*
 * Lists share messages. Each row shows a robot name, a product image chosen by model type code,
 * and a status area driven by the message's status value. Status 0 shows the tvStatus view, which
 * is the only tap target and passes the message and its position to the listener. Statuses 1 and 2
 * show a fixed text in tvStatusDone instead. addData and delAllData edit the caller's list in
 * place and notify RecyclerView.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

public class ShareMsgAdp extends RecyclerView.Adapter<ShareMsgAdp.ShareMsgViewHolder> {


    private final Context mContext;
    public LayoutInflater mInflater;
    /**
     * Stored by reference, so inserts and clears here also change the caller's list.
     */
    private final List<ShareDevListBean.ResultBean> mDataList;
    public OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A non-negative pos inserts there and rebinds rows pos to the end so their captured positions
     * shift. For example, inserting at 1 into 4 items rebinds 5 - 1 = 4 rows. A negative pos
     * appends and redraws all rows, and a pos larger than the size makes List.add throw.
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
     * This empties the caller's list as well, since it is the same object.
     */
    public void delAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public ShareMsgAdp(Context context, List<ShareDevListBean.ResultBean> dataList) {

        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ShareMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.recycle_share_msg, parent, false);
        return new ShareMsgViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ShareMsgViewHolder holder, int position) {
        if (mDataList.size() <= 0) return;
        ShareDevListBean.ResultBean devInfo = mDataList.get(position);
        // When the nickname is null or empty, the robot id is shown instead, converted with
        // String.valueOf.
        holder.tvName.setText(TextUtils.isEmpty(devInfo.getRobotNickName()) ? String.valueOf(devInfo.getRobotId()) : devInfo.getRobotNickName());
        // Both status views are hidden before the status check so a reused row does not keep views
        // shown for its earlier message. A status other than 0, 1 or 2 leaves both hidden.
        holder.tvStatus.setVisibility(View.GONE);
        holder.tvStatusDone.setVisibility(View.GONE);
        // Status 0 shows only the tappable view. Statuses 1 and 2 share tvStatusDone and differ
        // only in the string set.
        if (devInfo.getStatus() == 0) {
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else if (1 == devInfo.getStatus()) {
            holder.tvStatusDone.setVisibility(View.VISIBLE);
            holder.tvStatusDone.setText(mContext.getResources().getString(R.string.setting_share_devices_msg_y));
        } else if (2 == devInfo.getStatus()) {
            holder.tvStatusDone.setVisibility(View.VISIBLE);
            holder.tvStatusDone.setText(mContext.getResources().getString(R.string.setting_share_devices_msg_n));
        }
        // Model type code selects the product image
        switch (devInfo.getModeType()) {
            // Codes 4 and 9 share an image, as do 3 and 12. Any unlisted code gets the default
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

    private void setUpItemEvent(@NonNull ShareMsgViewHolder holder, int position, ShareDevListBean.ResultBean devInfo) {
        if (mListener != null) {
            // The handler is on tvStatus, which is visible only for status 0. A GONE view receives
            // no touches, so rows with other statuses cannot fire the listener.
            holder.tvStatus.setOnClickListener(v -> mListener.onItemClick(devInfo, position));
        }
    }

    static class ShareMsgViewHolder extends RecyclerView.ViewHolder {

        ImageView ivItem;
        TextView tvName;
        TextView tvStatus;
        TextView tvStatusDone;

        ShareMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.iv_item_share_msg);
            tvName = itemView.findViewById(R.id.tv_name_share_msg);
            tvStatus = itemView.findViewById(R.id.tv_status_share_msg);
            tvStatusDone = itemView.findViewById(R.id.tv_status_done_share_msg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ShareDevListBean.ResultBean devInfo, int position);
    }
}
