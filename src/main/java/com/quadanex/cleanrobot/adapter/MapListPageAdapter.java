/*
 * Drives a ViewPager that shows one page per MapListBean, each page holding the map's text and
 * image. updateViewList builds a fresh inflated view for every bean and attaches a ViewHolder,
 * reusing an earlier holder when its bean equals the new one; instantiateItem then hands out those
 * prebuilt views by position. Because getItemPosition always answers POSITION_NONE, a data-set
 * change makes the pager drop and re-add every page. setState feeds in the scroll state, so that
 * such changes are passed on only while the pager is idle.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MapListBean;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MapListPageAdapter extends PagerAdapter {

    private static final String TAG = "DevicePageAdapter";

    private OnDeleteClickListener mOnClickListener;

    private List<MapListBean> mapList;

    private List<View> mViewList;

    private Activity mActivity;

    private int mState;

    public MapListPageAdapter(Activity activity, List<MapListBean> ds) {
        super();
        mActivity = activity;
        mapList = ds;
        mViewList = new LinkedList<>();
        updateViewList();
    }

    /**
     * Expects a ViewPager scroll-state constant, such as one reported to a page-change listener;
     * notifyDataSetChanged compares it with SCROLL_STATE_IDLE.
     */
    public void setState(int state) {
        mState = state;
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtils.i(TAG, "notifyDataSetChanged"
                + " mState : " + mState);
        // Notifications that arrive while dragging or settling are dropped, not queued, so the
        // caller must notify again once idle; exceptions from the base class are logged and
        // swallowed.
        if (mState == ViewPager.SCROLL_STATE_IDLE) {
            try {
                super.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.e(TAG, "notifyDataSetChanged Exception : " + e);
            }
        }
    }


    public void updateViewList() {
        LogUtils.i(TAG, "updateViewList");
        // Collects the holders of the current views before the list is cleared, so they can be
        // matched against the new beans.
        List<ViewHolder> holderList = new LinkedList<>();
        for (View view : mViewList) {
            ViewHolder pager = (ViewHolder) view.getTag();
            holderList.add(pager);

        }
        mViewList.clear();
        LogUtils.i(TAG, "mDeviceList : " + mapList.size());
        MapListBean ds = null;
        boolean selectedFlag;
        for (Iterator<MapListBean> it = mapList.iterator(); it.hasNext(); ) {
            ds = it.next();
            View devicepager = mActivity.getLayoutInflater().inflate(R.layout.map_list_pager, null);
            selectedFlag = false;

            LogUtils.i(TAG, "holderList : " + holderList.size());
            for (Iterator<ViewHolder> hit = holderList.iterator(); hit.hasNext(); ) {
                ViewHolder holder = (ViewHolder) hit.next();
                // Matching relies on MapListBean.equals; a matched holder is pointed at the new
                // bean and rebinds its widgets to the new view, since the old view is discarded.
                if (ds.equals(holder.mDevice)) {
                    selectedFlag = true;
                    holder.setDevice(ds);
                    holder.initPager(devicepager);
                    devicepager.setTag(holder);
                    mViewList.add(devicepager);
                    break;
                }
            }
            if (!selectedFlag) {
                ViewHolder holder = new ViewHolder();

                holder.setDevice(ds);
                holder.initPager(devicepager);
                devicepager.setTag(holder);
                mViewList.add(devicepager);
            }

        }
        LogUtils.i(TAG, "mViewList : " + mViewList.size());
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and re-instantiated on each change, so the views
        // rebuilt by updateViewList replace the old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // getCount reads mapList while views come from mViewList; if the beans changed without a
        // call to updateViewList, positions past the end of the view list yield null here.
        if (mViewList.size() <= 0 || position >= mViewList.size()) {
            return null;
        }
        View view = mViewList.get(position);
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    private SpannableString getSpannerString(String state) {
        String prefix = mActivity.getString(R.string.device_list_name);

        SpannableString mSpannableString = new SpannableString(state);

        int mColor = mActivity.getResources().getColor(R.color.theme_color);

        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(mColor);
        // Colours from the end of the prefix to the end of state: with a 4-character prefix and an
        // 8-character state, characters 4 to 7 get the theme colour; state must be at least as
        // long as the prefix.
        mSpannableString.setSpan(mForegroundColorSpan, prefix.length(), state.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return mSpannableString;
    }


    /**
     * 定义点击响应事件
     */
    public interface OnDeleteClickListener {

        void onDeleteClick();
    }

    /**
     * 设置点击回调监听
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnClickListener = listener;
    }

    class ViewHolder {
        private MapListBean mDevice;
        private TextView mNameText;
        private ImageView mDeviceImage;

        private void setDevice(MapListBean device) {
            this.mDevice = device;
        }

        /**
         * Needs setDevice first, since it reads the bean to fill the name and image of the given
         * pager.
         */
        private void initPager(View pager) {
            mNameText = (TextView) pager.findViewById(R.id.map_list_name_text);
            mDeviceImage = (ImageView) pager.findViewById(R.id.map_list_image);

            mNameText.setText(String.valueOf(mDevice.getMapText()));
            mDeviceImage.setImageResource(mDevice.getImageRes());

        }
    }


}
