/*
 * Pages through the device list in a ViewPager, keeping one inflated page view per DeviceInfo in
 * mViewList with a ViewHolder stored as each view's tag. updateViewList rebuilds those views from
 * the device list and reuses the holder of any device that equals one already shown.
 * instantiateItem hands the prebuilt view for a position to the pager. notifyDataSetChanged only
 * passes through while the scroll state given to setState is idle, and getItemPosition returning
 * POSITION_NONE rebuilds every page on each refresh. After changing the list, callers need to call
 * updateViewList before notifyDataSetChanged, or the pager keeps showing the old views.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class DevicePageAdapter extends PagerAdapter {

    private static final String TAG = "DevicePageAdapter";
    /**
     * Set by setOnDeleteClickListener and may stay null, so the delete tap checks it before
     * calling.
     */
    private OnDeleteClickListener mOnClickListener;
    private List<View> mViewList;
    /**
     * The caller's list, kept by reference without a copy: getCount reads its size live, but the
     * page views only follow it after updateViewList.
     */
    private List<DeviceInfo> mDeviceList;
    private Activity mActivity;

    /**
     * Last scroll state passed to setState. It starts at 0, which equals
     * ViewPager.SCROLL_STATE_IDLE, so refreshes go through before any setState call.
     */
    private int mState;

    public DevicePageAdapter(Activity activity, List<DeviceInfo> deviceList) {
        mActivity = activity;
        mDeviceList = deviceList;
        // 初始化一个空的ViewList
        mViewList = new LinkedList<>();
        // Builds the views up front so instantiateItem has pages to return on the first layout.
        updateViewList();
    }

    public void setState(int state) {
        mState = state;
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtils.i(TAG, "notifyDataSetChanged mState : " + mState);
        //只有停止滑动时才刷新
        if (mState == ViewPager.SCROLL_STATE_IDLE) {
            try {
                super.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.e(TAG, "notifyDataSetChanged Exception : " + e);
            }
        }
    }

    /**
     * Re-inflates a page for every device. When the list is null or empty the whole block is
     * skipped, so mViewList keeps its previous views.
     */
    public void updateViewList() {
        //按需更新数据
        LogUtils.i(TAG, "updateViewList");
        //已获取到设备列表信息时才进行初始化
        if (mDeviceList != null && mDeviceList.size() > 0) {
            //因更新了数据，所以需要重新初始化
            //保留原holder的数据
            List<ViewHolder> holderList = new LinkedList<>();
            // Holders are collected before the clear because the view tags are the only reference
            // to them.
            for (View view : mViewList) {
                holderList.add((ViewHolder) view.getTag());
            }
            //保存holder数据之后再清空ViewList
            mViewList.clear();
            LogUtils.i(TAG, "mDeviceList : " + mDeviceList.size());
            for (DeviceInfo deviceInfo : mDeviceList) {
                // A fresh view is inflated for each device on every call, even when its holder is
                // reused; initPager then re-binds that holder's widget fields to the new view.
                View v = mActivity.getLayoutInflater().inflate(R.layout.device_list_pager, null);
                LogUtils.i(TAG, "holderList : " + holderList.size());
                boolean contain = false;
                for (ViewHolder holder : holderList) {
                    // Matching relies on DeviceInfo.equals. The holder's device is then replaced
                    // with the new object so that an updated nickname, image or status is shown.
                    if (deviceInfo.equals(holder.mDevice)) {
                        contain = true;
                        //复用已有的holder并同步设备信息
                        holder.setDevice(deviceInfo);
                        holder.initPager(v);
                        v.setTag(holder);
                        mViewList.add(v);
                        break;
                    }
                }
                if (!contain) {
                    ViewHolder viewHolder = new ViewHolder();
                    viewHolder.setDevice(deviceInfo);
                    viewHolder.initPager(v);
                    v.setTag(viewHolder);
                    mViewList.add(v);
                }
            }
            LogUtils.i(TAG, "mViewList : " + mViewList.size());
        }
    }

    /**
     * Counts from mDeviceList rather than mViewList; instantiateItem guards positions that
     * mViewList does not reach.
     */
    @Override
    public int getCount() {
        //页数取设备列表的数量，而不是ViewList的数量
        return mDeviceList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        return arg0 == arg1;
    }

    //初始化position位置的界面
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Returns the prebuilt view itself as the page key, which isViewFromObject compares by
        // identity.
        if (mViewList.size() > 0) {
            if (position < mViewList.size()) {
                View view = mViewList.get(position);
                container.addView(view);
                return view;
            }
        }
        return null;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on each refresh, so
        // the views rebuilt by updateViewList replace the old ones.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * 需要添加颜色字符串的extraString需要和title中extraString的位置对应
     */
    private SpannableString getSpannerString(String title) {
        // The span starts at the length of the device_list_name prefix and runs to the end, so
        // only the nickname is tinted: with a 5-character prefix and a title of length 12 it
        // covers indices 5 to 11. The title must begin with that prefix, which the only caller
        // here ensures by concatenation.
        String spanString = mActivity.getString(R.string.device_list_name);
        //大标题变色
        SpannableString spanText = new SpannableString(title);
        int themeColor = mActivity.getResources().getColor(R.color.theme_color);
        spanText.setSpan(new ForegroundColorSpan(themeColor), spanString.length(), title.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnDeleteClickListener {

        void onDeleteClick();

        void onClickItem();

    }

    /**
     * Holds a device and the widgets of the page view it is bound to. It outlives updateViewList
     * calls while its device stays in the list.
     */
    class ViewHolder {
        private DeviceInfo mDevice;
        private TextView mNameText;
        private ImageView mDeviceImage, mDeleteImage, ivStatus;
        private TextView tvStatus;
        private View mRlDevice;

        private void setDevice(DeviceInfo device) {
            mDevice = device;
        }

        /**
         * Must run after setDevice, because it reads mDevice to fill the name, image and status.
         */
        private void initPager(View v) {
            mRlDevice = v.findViewById(R.id.rl_device);
            mNameText = v.findViewById(R.id.device_list_name_text);
            mDeviceImage = v.findViewById(R.id.device_list_image);
            mDeleteImage = v.findViewById(R.id.device_list_delete_image);
            tvStatus = v.findViewById(R.id.tv_device_status);
            ivStatus = v.findViewById(R.id.iv_device_status);
            // The delete tap reports no index, so the listener has to find the device in question
            // by other means.
            mDeleteImage.setOnClickListener(view -> {
                if (mOnClickListener != null) {
                    mOnClickListener.onDeleteClick();
                }
            });
            mNameText.setText(getSpannerString(mActivity.getString(R.string.device_list_name) + mDevice.getNickname()));
            mDeviceImage.setImageResource(mDevice.getImageRes());
            // Status 1 is shown as online; every other value, including 0, is shown as offline.
            boolean isOnline = mDevice.getStatus() == 1;
            tvStatus.setText(
                    isOnline ? mActivity.getString(R.string.devices_list_status_on) : mActivity.getString(R.string.devices_list_status_off));
            ivStatus.setImageResource(
                    isOnline ? R.mipmap.img_devices_online : R.mipmap.img_devices_offline);
        }
    }
}
