/*
 * Supplies ViewPager pages that each show a cleaning-plan map as a zoomable still image. For each
 * page, initMap puts a PinchImageView in the item frame. On an io thread it loads the map head and
 * clean plan into the GlobalView at the same index of globalViewList and requests a render. Back
 * on the main thread it waits on that view's animation and bitmap callbacks, then copies the
 * rendered bitmap into the image view. Each page keeps its subscription as a view tag, which
 * destroyItem disposes.
 */
package com.quadanex.cleanrobot.atha2.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.views.PinchImageView;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlanMapPagerAdapter extends PagerAdapter {

    Activity mContext;
    private LayoutInflater mInflater;
    private List<MemoryMap> mList;
    /**
     * Read by page position alongside mList, so it must hold a view at every position the pager
     * can show. This adapter never adds these views to a page; it only takes their rendered
     * bitmap.
     */
    private List<GlobalView> globalViewList;

    /**
     * Holds only the latest render subscription; each page also keeps its own subscription as a
     * view tag, which destroyItem disposes.
     */
    private Disposable disposable;

    private static final String TAG = "PlanMapSelectAdapter";

    public PlanMapPagerAdapter(Activity context, List<GlobalView> globalViewList, List<MemoryMap> list) {
        this.mContext = context;
        this.globalViewList = globalViewList;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<MemoryMap> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so each
        // refresh renders the maps again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
        // The tag is the subscription stored by instantiateItem. Disposing it keeps a render that
        // has not yet finished from being delivered for a page that is gone.
        Object tag = view == null ? null : view.getTag(R.id.map_select_layout);
        if(tag instanceof Disposable && !((Disposable) tag).isDisposed()) {
            ((Disposable) tag).dispose();
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LogUtils.d(TAG, "instantiateItem position : " + position);
        // Missing or out-of-range data returns null without adding any view to the container.
        if (mList == null || mList.size() == 0 || position >= mList.size()) {
            LogUtils.e(TAG, "mList : " + mList);
            return null;
        }
        MemoryMap memoryMap = mList.get(position);
        if (memoryMap == null) {
            LogUtils.i(TAG, "info is null");
            return null;
        }

        RelativeLayout mView = (RelativeLayout) mInflater.inflate(R.layout.plan_map_select_list_item, null);

        FrameLayout frameLayout = mView.findViewById(R.id.map_select_layout);
        // Reset first so that a map without head info makes initMap return early and leaves a null
        // tag, not the previous page's subscription.
        disposable = null;
        initMap(frameLayout, position, memoryMap.getMapHeadInfo(), memoryMap.getCleanPlanInfo());
        mView.setTag(R.id.map_select_layout, disposable);

        container.addView(mView);
        return mView;
    }

    private void initMap(FrameLayout parentView, int position, MapHeadInfo mapHeadInfo, CleanPlanInfo cleanPlanInfo) {
        if (mapHeadInfo == null) {
            return;
        }
        PinchImageView imageView = new PinchImageView(mContext);
        ViewGroup.LayoutParams lay = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lay);
        if (parentView.getChildCount() != 0) {
            parentView.removeAllViews();
        }
        parentView.addView(imageView);
        disposable = Observable.create(
                (ObservableEmitter<GlobalView> emitter) -> {

                    // Looked up by position, so globalViewList must follow the same map order as
                    // mList.
                    GlobalView mapView = globalViewList.get(position);
                    mapView.setZOrderOnTop(false);
                    mapView.setZOrderMediaOverlay(false);
                    mapView.setCleanMode(-1, false);
                    mapView.updateGlobalMap(mapHeadInfo);
                    mapView.updateCleanPlan(cleanPlanInfo);
                    mapView.requestRender();
                    emitter.onNext(mapView);

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((GlobalView readyView) -> {
                    // The bitmap and the end of the animation can arrive in either order. If the
                    // bitmap comes first, onAnimationEnd finds tempBitmap set. If the animation
                    // ends first, the bitmap callback sees animationEndFlag and calls
                    // onAnimationEnd itself.
                    readyView.setAnimationListener(new Animation.AnimationListener() {
                        private boolean animationEndFlag;
                        Bitmap tempBitmap = null;

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Each start clears the flag and registers a fresh bitmap callback for
                            // this run of the animation.
                            animationEndFlag = false;
                            readyView.setBitmapReadyCallbacks(cb -> {
                                tempBitmap = cb;
                                if (animationEndFlag) {
                                    onAnimationEnd(null);
                                }

                            });
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animationEndFlag = true;

                            // With no bitmap yet nothing is shown; the bitmap callback calls this
                            // method again once the bitmap arrives.
                            if (tempBitmap != null) {
                                // Posted to the UI thread because this method is also reached from
                                // the bitmap callback, not only from the animation.
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(tempBitmap);
                                        imageView.setClickable(true);
                                    }
                                });
                            }


                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    readyView.setBackground(null);
                    readyView.reLocation();
                });
    }

}
