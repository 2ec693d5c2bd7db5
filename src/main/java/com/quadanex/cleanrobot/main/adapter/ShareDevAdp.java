/*
 * Lists the user's devices for sharing. Each row shows the device nickname, a product image chosen
 * by device type code, and a share status. The status comes from scanning the shared-device list
 * held statically by BaseActivity for an entry whose inviter id and robot id equal the device's
 * user id and robot id. Tapping anywhere on the row passes the device and its position to the
 * listener. addData and delAllData edit the caller's list in place and notify RecyclerView.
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
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

public class ShareDevAdp extends RecyclerView.Adapter<ShareDevAdp.ShareDevViewHolder> {


    public LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Stored by reference, so inserts and clears here also change the caller's list.
     */
    private final List<DeviceInfo> mDataList;
    public OnItemClickListener mListener;

    /**
     * The listener is attached during binding, so set it before rows are bound for every row to
     * respond.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A non-negative pos inserts there and rebinds rows pos to the end so their captured positions
     * shift. For example, with 5 items, inserting at 2 rebinds 6 - 2 = 4 rows. A negative pos
     * appends and redraws everything, and a pos larger than the size makes List.add throw.
     */
    public void addData(int pos, DeviceInfo obj) {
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

    public ShareDevAdp(Context context, List<DeviceInfo> dataList) {

        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ShareDevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.recycle_share_dev, parent, false);
        return new ShareDevViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ShareDevViewHolder holder, int position) {
        if (mDataList.size() <= 0) return;
        DeviceInfo devInfo = mDataList.get(position);
        holder.tvName.setText(devInfo.getNickname());
        // Each non-matching entry sets the "undone" text. The first matching entry sets the theme
        // color and the "done" text, then ends the loop. So a match anywhere in the shared list
        // wins over the entries before it. The work per row grows with the length of that shared
        // list.
        for (ShareDevListBean.ResultBean resultBean : BaseActivity.getShareDevicesList()) {
            if (devInfo.getUserId() == resultBean.getInviterId() && devInfo.getRobotId() == resultBean.getRobotId()) {
                holder.tvShare.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                holder.tvShare.setText(mContext.getResources().getString(R.string.setting_share_devices_done));
                break;
            } else {
                holder.tvShare.setText(mContext.getResources().getString(R.string.setting_share_devices_undone));
            }
        }

        // Device type code selects the product image
        switch (devInfo.getDeviceType()) {
            // Some codes share an image, such as 4 with 9 and 3 with 12. Any code not listed falls
            // to the default device image.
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

    private void setUpItemEvent(@NonNull ShareDevViewHolder holder, int position, DeviceInfo devInfo) {
        if (mListener != null) {
            // The whole ConstraintLayout row takes taps. The position is captured at bind time,
            // which is why addData rebinds the shifted rows.
            holder.clItem.setOnClickListener(v -> mListener.onItemClick(devInfo, position));
        }
    }

    static class ShareDevViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout clItem;
        ImageView ivItem;
        TextView tvName;
        TextView tvShare;

        ShareDevViewHolder(@NonNull View itemView) {
            super(itemView);
            clItem = itemView.findViewById(R.id.cl_item_share_dev);
            ivItem = itemView.findViewById(R.id.iv_item_share_dev);
            tvName = itemView.findViewById(R.id.tv_name_share_dev);
            tvShare = itemView.findViewById(R.id.tv_status_share_dev);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceInfo devInfo, int position);
    }
}
