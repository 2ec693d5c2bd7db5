/*
 * Shows each DeviceInfo as a ViewPager page, inflating and binding a fresh view each time the
 * pager asks for a position, with no view cache. Each page shows a tinted name, the online state
 * and a device picture chosen by device type. Its delete icon reports the page position through
 * OnDelClickListener. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds
 * all pages, which also renews the positions captured by the delete listeners after the list
 * changes.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

public class DevicesHomeAdapter extends PagerAdapter {

    /**
     * The caller's list, kept by reference; a null list gives zero pages.
     */
    private final List<DeviceInfo> mDeviceList;
    private final LayoutInflater mInflater;

    private final Context context;

    public interface OnDelClickListener {

        void onDeleteClick(int position);

    }

    public DevicesHomeAdapter(Context context, List<DeviceInfo> deviceInfoList) {
        this.context = context;
        this.mDeviceList = deviceInfoList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For a null or empty list, or an out-of-range position, no view is added and null is
        // returned.
        if (mDeviceList == null || mDeviceList.size() < 1 || position >= mDeviceList.size()) {
            return null;
        }
        ConstraintLayout inflate = (ConstraintLayout) mInflater.inflate(R.layout.item_devices_home, null);
        TextView tvName = inflate.findViewById(R.id.tv_item_devices_home);
        TextView tvStatus = inflate.findViewById(R.id.tv_status_item_devices_home);
        ImageView ivDevice = inflate.findViewById(R.id.iv_item_devices_home);
        ImageView ivDel = inflate.findViewById(R.id.iv_del_item_devices_home);
        ImageView ivStatus = inflate.findViewById(R.id.iv_status_item_devices_home);
        View llStatusContent = inflate.findViewById(R.id.ll_status_content);
        // The position is captured when the page is built. It only stays current because
        // POSITION_NONE forces pages to be rebuilt on refresh.
        ivDel.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                mOnClickListener.onDeleteClick(position);
            }
        });
        // The status row is hidden when the type that VersionUtil derives from getModeType is 13,
        // 16 or 17, and shown otherwise. This type is separate from getDeviceType, which picks the
        // picture below.
        if (17 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType()) || 16 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())
                || 13 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())) {
            llStatusContent.setVisibility(View.GONE);
        } else {
            llStatusContent.setVisibility(View.VISIBLE);
        }
        DeviceInfo deviceInfo = mDeviceList.get(position);
        String spString = context.getString(R.string.device_list_name);
        tvName.setText(getSpannerString(spString + deviceInfo.getNickname()));
        // Only status 1 counts as online.
        boolean isOnline = deviceInfo.getStatus() == 1;
        tvStatus.setText(isOnline ? context.getString(R.string.devices_list_status_on) : context.getString(R.string.devices_list_status_off));
        ivStatus.setImageResource(isOnline ? R.mipmap.img_devices_online : R.mipmap.img_devices_offline);
        // 按设备类型显示对应图片
        switch (deviceInfo.getDeviceType()) {
            case 3:
            case 12:
                ivDevice.setImageResource(R.drawable.device_200a);
                break;
            case 4:
            case 9:
                ivDevice.setImageResource(R.drawable.device_200s);
                break;
            case 10:
                ivDevice.setImageResource(R.drawable.device_200g);
                break;
            case 11:
                ivDevice.setImageResource(R.drawable.device_200v);
                break;
            case 13:
                ivDevice.setImageResource(R.drawable.device_200gd);
                break;
            case 15:
                ivDevice.setImageResource(R.drawable.device_260);
                break;
            case 16:
                ivDevice.setImageResource(R.drawable.device_200vd);
                break;
            case 17:
                ivDevice.setImageResource(R.drawable.device_200gd2);
                break;
            case 20:
                ivDevice.setImageResource(R.drawable.device_300);
                break;
            case 21:
            case 24:
                ivDevice.setImageResource(R.drawable.device_350);
                break;
            case 23:
                ivDevice.setImageResource(R.drawable.device_300s);
                break;
            case 30:
                ivDevice.setImageResource(R.drawable.device_400);
                break;
            case 41:
                ivDevice.setImageResource(R.mipmap.img_robot_260s);
                break;
            default:
                ivDevice.setImageResource(R.mipmap.img_device_default);
                break;
        }
        // The page must be added to the container before it is returned, as the PagerAdapter
        // contract requires.
        container.addView(inflate);
        return inflate;
    }

    /**
     * 需要添加颜色字符串的extraString需要和title中extraString的位置对应
     */
    private SpannableString getSpannerString(String title) {
        // Tints from the prefix length to the end, so the title must begin with the
        // device_list_name text. Here it is always built as that prefix plus the nickname.
        String spanString = context.getString(R.string.device_list_name);
        //大标题变色
        SpannableString spanText = new SpannableString(title);
        int themeColor = context.getResources().getColor(R.color.theme_color);
        spanText.setSpan(new ForegroundColorSpan(themeColor), spanString.length(), title.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * Null until setOnDelClickListener is called; while it is null, delete taps are ignored.
     */
    private OnDelClickListener mOnClickListener;

    public void setOnDelClickListener(OnDelClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
