/*
 * Lists the Bluetooth LE devices found by a scan, one row per device showing its name. A tap on a
 * row's image view passes the device and its position to the listener. Devices without a name get
 * a row with no tap handler. addData and delAllData edit the caller's list in place and tell
 * RecyclerView what changed.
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

import com.clj.fastble.data.BleDevice;
import com.quadanex.cleanrobot.R;

import java.util.List;

public class ScanDevicesAdp extends RecyclerView.Adapter<ScanDevicesAdp.ScanDevicesViewHolder> {


    public LayoutInflater mInflater;
    /**
     * Stored by reference, so the caller's list and this adapter's rows change together. Direct
     * edits by the caller need a notify call to show.
     */
    private final List<BleDevice> mDataList;
    public OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A non-negative pos inserts there and rebinds every row from pos to the end so the captured
     * positions shift. For example, inserting at 0 into 2 items rebinds 3 rows. A negative pos
     * appends and redraws all rows. A pos larger than the size makes List.add throw.
     */
    public void addData(int pos, BleDevice obj) {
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
     * This also empties the list the caller passed in.
     */
    public void delAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public ScanDevicesAdp(Context context, List<BleDevice> dataList) {
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ScanDevicesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.recycle_scan_dev_add, parent, false);
        return new ScanDevicesViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ScanDevicesViewHolder holder, int position) {
        if (mDataList.size() <= 0) return;
        String name = mDataList.get(position).getName();
        // Devices with no name show an empty row that takes no clicks.
        if (TextUtils.isEmpty(name)) {
            holder.tvScanName.setText(name);
            // Clearing the handler matters because holders are reused. Without it, a row recycled
            // from a named device would keep that device's tap handler.
            holder.ivScanImg.setOnClickListener(null);
            return;
        }
        holder.tvScanName.setText(name);
        setUpItemEvent(holder, position, mDataList.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private void setUpItemEvent(@NonNull ScanDevicesViewHolder holder, int position, BleDevice devInfo) {
        if (mListener != null) {
            // Only the image view takes taps, not the whole row. The handler keeps the device and
            // position from this bind.
            holder.ivScanImg.setOnClickListener(v -> mListener.onItemClick(devInfo, position));
        }
    }

    static class ScanDevicesViewHolder extends RecyclerView.ViewHolder {

        TextView tvScanName;
        ImageView ivScanImg;

        ScanDevicesViewHolder(@NonNull View itemView) {
            super(itemView);
            tvScanName = itemView.findViewById(R.id.tv_recycle_scan_adp);
            ivScanImg = itemView.findViewById(R.id.iv_recycle_scan_adp);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BleDevice devInfo, int position);
    }
}
