/*
 * Backs a ViewPager in which each page draws one stored map with a GlobalView and lets the user
 * pick rooms on it. setList must run before pages are built. It fixes the map list and builds one
 * room-selection set per position, which instantiateItem and initMap then read by index. initMap
 * loads the map into its view on an io thread, finishes on the main thread, and routes the view's
 * room taps back into that page's set. mGlobalViewList links map head ids to drawn views so
 * clearRoomList can restore one map's selection and clear the rest, and getRoomSelectList hands
 * out a copy of a page's set.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：地图列表适配器
 */
public class PlanMapSelectPagerAdapter extends PagerAdapter {
    private static final String TAG = "PlanMapSelectAdapter";
    /**
     * Written only by setCurrentMapRoomSet, which replaces its contents on each non-empty call.
     */
    private Set<Byte> mRoomSet;
    private Context mContext;
    private List<MemoryMap> mList;
    private LayoutInflater mInflater;
    RobotMapApi mRobotMapApi;
    /**
     * Index i holds the selection for mList entry i; setList rebuilds it, and the room listener
     * and getRoomSelectList read it by that same index.
     */
    private List<Set<Byte>> mRoomSetList; //每张地图的房间选中列表，按位置保存
    /**
     * Keyed by map head id, so drawing the same map again replaces the older view; entries are
     * added in initMap and are not removed by this class.
     */
    private Map<Integer, GlobalView> mGlobalViewList; //地图Map列表

    private int mPosition = 0;
    private int mMapId;

    public PlanMapSelectPagerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRoomSet = new HashSet<>();
        mRoomSetList = new ArrayList<>();
        mGlobalViewList = new HashMap<>();
    }

    /**
     * 设置列表
     *
     * @param list
     */
    public void setList(int position, List<MemoryMap> list) {
        // Only the entry at position starts with that map's stored rooms; the others start empty.
        // For three maps where position 1 stores {2, 5}, mRoomSetList becomes [{}, {2, 5}, {}],
        // and a position outside the list seeds nothing.
        this.mList = list;
        // Cleared first so a repeated call does not append behind the old sets and shift the
        // indices.
        mRoomSetList.clear();
        for (int i = 0; i < list.size(); i++) {
            // A fresh set per map, so room taps edit this set and not the one held by the
            // MemoryMap.
            Set<Byte> roomSet = new HashSet<>();

            Set<Byte> byteSet=null;
            if (i == position) {
                byteSet = mList.get(position).getmRoomSet();
            }
            Log.e(TAG, "initMap: 11 setList  ---- " + byteSet+ " , " +position);
            if (byteSet != null) {
                for (Byte object : byteSet) {
                    roomSet.add((byte) object);
                }
            }
            mRoomSetList.add(roomSet);
        }
        Log.i(TAG, "initMap setList: " + mRoomSetList);
    }

    /**
     * 给当前地图设备房间选中列表
     *
     * @param list
     */
    public void setCurrentMapRoomSet(int position, int mapId, List<Byte> list) {
        Log.e(TAG, "setCurrentMapRoomSet: " + list + " ,mapId " + mapId);
        // A null or empty list returns early and keeps the previous rooms, map id and position.
        if (list == null || list.size() < 1) {
            return;
        }
        // Cleared before refilling so the set holds exactly the latest list.
        mRoomSet.clear();
        for (int i = 0; i < list.size(); i++) {
            mRoomSet.add((byte) list.get(i));
        }
        this.mMapId = mapId;
        this.mPosition = position;
    }

    /**
     * 重置列表数据
     */
    public void clearRoomList(int postion) {
        // Guards a call made before setList; once sets exist, postion must be a valid index into
        // both mList and mRoomSetList.
        if (mRoomSetList.size() < 1) {
            return;
        }
        // The page's long map id is compared numerically against the int head-id keys below.
        long mapId = mList.get(postion).getmMapId();
        Log.e(TAG, "clearRoomList: --- mRoomSetList " + mRoomSetList);
        Log.e(TAG, "clearRoomList: --------------position " + postion + " ,mMapId  " + mMapId);
        for (int key : mGlobalViewList.keySet()) {
            Log.e(TAG, "clearRoomList: " + key);
            // Only the view whose key matches this page's map id gets the page's saved selection
            // back; every other drawn map has its selection reset.
            if (key == mapId) {
                mGlobalViewList.get(key).setMapSelectRoom(mRoomSetList.get(postion));
            } else {
                mGlobalViewList.get(key).resetSelectRoom(true);
            }
        }
    }

    @Override
    public int getCount() {
        // Zero until setList supplies a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the page key, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged, so
        // visible pages are destroyed and rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LogUtils.d(TAG, "instantiateItem position : " + position);
        // For a missing list, an out-of-range position or a null entry, no view is added and null
        // becomes the page key.
        if (mList == null || mList.size() == 0 || position >= mList.size()) {
            LogUtils.e(TAG, "mList : " + mList);
            return null;
        }
        MemoryMap info = mList.get(position);
        if (info == null) {
            LogUtils.i(TAG, "info is null");
            return null;
        }
        RelativeLayout mLayout = (RelativeLayout) mInflater.inflate(R.layout.plan_map_select_list_item, null);
        FrameLayout mMapLayout = mLayout.findViewById(R.id.map_select_layout);
        // initMap fills the inner frame with the map view; if the map has no head info the frame
        // stays empty.
        initMap(mMapLayout, position, info.getMapHeadInfo(), info.getCleanPlanInfo());
        container.addView(mLayout);
        return mLayout;
    }

    /**
     * 初始化地图
     *
     * @param mapLayout
     * @param position
     * @param info
     * @param planInfo
     */
    private void initMap(FrameLayout mapLayout, final int position, final MapHeadInfo info, final CleanPlanInfo planInfo) {
        mRobotMapApi = new RobotMapApi();
        // Without head info there is nothing to draw and no id to register the view under.
        if (info == null) {
            return;
        }
        final GlobalView mGlobalView = new GlobalView(mContext);

        // Removes an earlier map view so the frame holds only the new one.
        if (mapLayout.getChildCount() != 0) {
            mapLayout.removeAllViews();
        }
        mapLayout.addView(mGlobalView);
        // Registering here is what lets clearRoomList reach this view later.
        mGlobalViewList.put(info.getMapHeadId(), mGlobalView);
        // The same set object stored in mRoomSetList goes to the view and is later edited by the
        // listener below; setList must already have built an entry for this position.
        Set<Byte> roomSet = mRoomSetList.get(position);
        Log.e(TAG, "initMap: 333   ---- roomSet: " + roomSet);
        //rxjava子线程数据加载
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                mGlobalView.setCleanMode(28);
                mGlobalView.updateGlobalMap(info);
                mGlobalView.updateCleanPlan(planInfo);
                mGlobalView.setMapSelectRoom(roomSet);
                mGlobalView.requestRender();
                // Holds the background thread for two seconds before onNext, so the main-thread
                // step below runs at least that long after the load calls.
                sleepCurrentThread(2000);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                //主线程消息更新
                mGlobalView.setBackground(null);
                //重新定位
                mGlobalView.reLocation();
            }
        });
        Log.e(TAG, "initMap: ------------------ " + roomSet);
        // The listener captures position, so taps on this view edit that page's set in
        // mRoomSetList; the other two callbacks do nothing.
        mGlobalView.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte roomId, boolean select) {
                Log.e(TAG, "setSelect:  roomId " + roomId + " , select； " + select);
                // Adding a room already present or removing one that is absent leaves the set
                // unchanged.
                if (select) {
                    mRoomSetList.get(position).add(roomId);
                    Log.e(TAG, "setSelect: true " + roomSet);
                } else {
                    mRoomSetList.get(position).remove(roomId);
                }
            }

            @Override
            public void clickRoomRect(int[] vertexInt, byte roomId, int navCount) {

            }

            @Override
            public void setModeStatus(int cleanMode) {

            }
        });
        Log.i(TAG, "initMap: mRoomSetList " + mRoomSetList);
    }

    /**
     * 获取房间列表
     *
     * @return
     */
    public ArrayList<Byte> getRoomSelectList(int postion) {
        Log.e(TAG, "getRoomSelectList:11 ---  postion " + postion + " ," + mRoomSetList);
        // Returns null, not an empty list, before setList or after it was given an empty map list.
        if (mRoomSetList.size() < 1) {
            return null;
        }
        // A new list, so callers can change it without touching the adapter's set; its order
        // follows HashSet iteration and is not sorted.
        ArrayList<Byte> shadowList = new ArrayList<>();
        for (Byte object : mRoomSetList.get(postion)) {
            shadowList.add((byte) object);
        }
        return shadowList;
    }

    /**
     * 当前线程休眠
     *
     * @param mills
     */
    private void sleepCurrentThread(long mills) {
        try {
            // On interrupt the stack trace is printed and the method returns early; the thrown
            // exception clears the thread's interrupt flag.
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
