/*
 * Lists sweep records in a ListView, one recycled row per SweepRecord. Each row shows a time taken
 * from the task id, the cleaned area, the clean rate and a map picture loaded with Glide. Tapping
 * a row's picture opens a full-screen dialog with the bitmap that ImageLoader returns for the
 * current device and that task id. The row button reports its position through OnClickListener.
 * One Date and one SimpleDateFormat are shared by all rows, so getView must stay on a single
 * thread, as ListView keeps it on the UI thread.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryMapListAdapter extends BaseAdapter {

    private static final String TAG = "HistoryMapListAdapter";

    /**
     * The caller's list, kept by reference; getCount and getView read it live.
     */
    private ArrayList<SweepRecord> mList;
    private ImageLoader mImageLoader;
    private OnClickListener mListener;

    /**
     * Reused for every row instead of allocating a Date per bind; its time is overwritten before
     * each format.
     */
    private Date mDate;
    private SimpleDateFormat mDateFormat;
    private Context mContext;

    /**
     * The dialog fields are created lazily on the first image tap and reused afterwards.
     */
    private View mDialogView;
    private ImageView mDialogImage;
    private Dialog mMapDialog;

    public HistoryMapListAdapter(Context context, ArrayList<SweepRecord> list, ImageLoader imageLoader) {
        mContext = context;
        mList = list;
        mImageLoader = imageLoader;

        // 时间格式化类
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDate = new Date(0);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class ViewHolder {
        //显示地图镜像
        ImageView mImageView;
        //显示地图名字
        TextView mTitleText;
        //显示面积
        TextView mAreaText;
        //显示清扫时间
        TextView mTimeText;
        //底部操作按钮
        Button mButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_map_list_item,
                    null);
            //图片
            viewHolder.mImageView = convertView
                    .findViewById(R.id.history_map_item_map_image);
            //名字
            viewHolder.mTitleText = convertView
                    .findViewById(R.id.history_map_item_name_text);
            //面积
            viewHolder.mAreaText = convertView
                    .findViewById(R.id.history_map_item_clean_area_text);
            //清扫时间
            viewHolder.mTimeText = convertView
                    .findViewById(R.id.history_map_item_clean_time_text);
            viewHolder.mButton = convertView
                    .findViewById(R.id.history_map_item_enable_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SweepRecord record = mList.get(position);
        //清扫面积,乘以0.01换算单位
        final double area = record.getTotalArea();
        // Multiplies the area by 0.01 and keeps two decimals: a total area of 1234 becomes
        // "12.34", and 5 becomes "0.05" because of the leading 0 in the pattern.
        String cleanAreaText = new DecimalFormat("#0.00").format(area * 0.01);
        //用任务ID 返回的是秒 需要进行转化
        long taskId = record.getTaskId();
        final int cleanTime = record.getCleanRate();

        // The task id is a value in seconds, so it is scaled to milliseconds: a task id of 60 sets
        // the date to 60000 ms after the epoch. taskId is a long, so the product is computed as a
        // long.
        mDate.setTime(taskId * 1000);
        String timeText = mDateFormat.format(mDate);
        viewHolder.mTitleText.setText(timeText);
        viewHolder.mAreaText.setText(cleanAreaText);
        // The clean rate is shown as plain integer text in the time field.
        viewHolder.mTimeText.setText(String.valueOf(cleanTime));

        mImageLoader.getBitmap(AppCache.did, taskId);
        String sweepImageUrl = record.getSweepImgUrl();
        // With a null or empty URL, Glide is not called, so a recycled row keeps whatever picture
        // it last showed.
        if (!TextUtils.isEmpty(sweepImageUrl)) {
            if (!sweepImageUrl.toLowerCase().startsWith("http://") && !sweepImageUrl.toLowerCase().startsWith("https://")) {
                sweepImageUrl = Constants.HTTP_SERVER_URL + sweepImageUrl;
            }
            Log.i(TAG, "HistoryDetail: imageUrl -->> " + sweepImageUrl);
            Glide.with(mContext)
                    .load(sweepImageUrl)
                    .into(viewHolder.mImageView);
        }
        // Listeners are set again on every bind so that a recycled row reports its current
        // position, not the one it was first created for.
        setListener(viewHolder, position);

        return convertView;
    }

    private void setListener(ViewHolder viewHolder, final int position) {
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogImage(position);
            }
        });
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEnableClick(position);
                }
            }
        });
    }

    private void showDialogImage(int position) {
        // Created once with R.style.Theme_Light_Dialog and reused on later taps.
        if (mMapDialog == null) {
            mMapDialog = new AlertDialog.Builder(mContext,
                    R.style.Theme_Light_Dialog).create();
        }
        // A tap while the dialog is already showing does nothing, so the first image stays.
        if (!mMapDialog.isShowing()) {
            mMapDialog.show();
            // The content view is inflated again on each opening and set on the window after
            // show(). The window is then stretched to fill the screen.
            mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
            mMapDialog.getWindow().setContentView(mDialogView);
            WindowManager.LayoutParams layoutParams = mMapDialog.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMapDialog.getWindow().setAttributes(layoutParams);
            mDialogImage = mDialogView.findViewById(R.id.iv_dialog_image);
            mMapDialog.setCancelable(true);
            // Tapping the image closes the dialog; setCancelable also lets the back key close it.
            mDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMapDialog != null) {
                        mMapDialog.dismiss();
                    }
                }
            });
            long taskId = mList.get(position).getTaskId();
            LogUtils.i(TAG, "taskId : " + taskId);
            // The bitmap comes from ImageLoader by device id and task id, not from the URL Glide
            // used for the row. A null result leaves the image empty.
            Bitmap bitmap = mImageLoader.getBitmap(AppCache.did, taskId);
            mDialogImage.setImageBitmap(bitmap);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    public interface OnClickListener {
        /**
         * Receives the list position of the row whose button was tapped.
         */
        void onEnableClick(int position);
    }
}
