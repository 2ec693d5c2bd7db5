/*
 * Supplies ViewPager pages that each show a map in a GlobalView where rooms can be selected, and
 * keeps one set of selected room ids per page. setList must run first; it builds mRoomSetList and
 * seeds only the chosen page with its map's saved rooms. Each created page gets a new GlobalView,
 * registered by map head id. The view is loaded with the map, plan and selection on an io thread,
 * then relocated on the main thread. Room taps edit the page's set, clearRoomList re-applies a set
 * across views, and getRoomSelectList reads it back.
 */
package com.quadanex.cleanrobot.atha2.adapter;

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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlanMapSelectPagerAdapterA2 extends PagerAdapter {

    private static final String TAG = "PlanMapSelectAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MemoryMap> mList;
    private Set<Byte> mRoomSet;
    /**
     * One set per entry of mList, in the same order. initMap hands each page's set to its
     * GlobalView, and the room listener edits that same set object.
     */
    private List<Set<Byte>> mRoomSetList;

    /**
     * Keyed by map head id, so a page re-created for the same map replaces the earlier view.
     * destroyItem does not remove entries.
     */
    private Map<Integer, GlobalView> mGlobalViewList;

    RobotMapApi mRobotMapApi;
    private int mMapId, mPosition;


    public PlanMapSelectPagerAdapterA2(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRoomSet = new HashSet<>();
        mRoomSetList = new ArrayList<>();
        mGlobalViewList = new HashMap<>();
    }

    /**
     * Expects a non-null list. For example, three maps with position 1 give [{}, copy of map 1's
     * saved rooms, {}], and a null saved set leaves that entry empty. Copying keeps later taps
     * from changing the MemoryMap's own set.
     */
    public void setList(int position, List<MemoryMap> list) {
        mList = list;
        mRoomSetList.clear();
        for (int i = 0; i < list.size(); i++) {
            Set<Byte> roomSet = new HashSet<>();
            Set<Byte> temRoomSet = null;

            if (i == position) {
                temRoomSet = mList.get(position).getmRoomSet();
            }
            Log.e(TAG, "initMap: 11 setList  ---- " + temRoomSet + " , " + position);
            if (temRoomSet != null) {

                for (Byte temByte : temRoomSet) {
                    roomSet.add(temByte);
                }
            }
            mRoomSetList.add(roomSet);
        }
        Log.i(TAG, "initMap setList: " + mRoomSetList);
    }

    public void setCurrentMapRoomSet(int position, int mapId, List<Byte> roomSet) {
        Log.e(TAG, "setCurrentMapRoomSet: " + roomSet + " ,mapId " + mapId);
        // A null or empty list is ignored, so the previous set, map id and position stay as they
        // were.
        if (roomSet == null || roomSet.size() < 1) {
            return;
        }
        mRoomSet.clear();
        for (int i = 0; i < roomSet.size(); i++) {
            mRoomSet.add(roomSet.get(i));
        }
        mMapId = mapId;
        mPosition = position;
    }

    /**
     * Re-applies the saved selection of the given page to the view of that page's map and clears
     * all other views.
     */
    public void clearRoomList(int position) {
        if (mRoomSetList.size() < 1) {
            return;
        }
        int mapId = mList.get(position).getmMapId();
        Log.e(TAG, "clearRoomList: --- mRoomSetList " + mRoomSetList);
        Log.e(TAG, "clearRoomList: --------------position " + position + " ,mMapId  " + mMapId);
        // Views are matched by map id because they are stored by map head id. The view for this
        // page's map gets the page's set, and every other registered view has its selection reset.
        for (int temMapId : mGlobalViewList.keySet()) {
            Log.e(TAG, "clearRoomList: " + temMapId);
            if (temMapId == mapId) {
                ((GlobalView) mGlobalViewList.get(temMapId)).setMapSelectRoom(mRoomSetList.get(position));
            } else {
                ((GlobalView) mGlobalViewList.get(temMapId)).resetSelectRoom(false);
            }
        }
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
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LogUtils.d(TAG, "instantiateItem position : " + position);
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
        initMap(frameLayout, position, memoryMap.getMapHeadInfo(), memoryMap.getCleanPlanInfo());

        container.addView(mView);
        return mView;
    }

    private void initMap(FrameLayout parentView, int position, MapHeadInfo mapHeadInfo, CleanPlanInfo cleanPlanInfo) {

        mRobotMapApi = new RobotMapApi();
        if (mapHeadInfo == null) {
            return;
        }

        GlobalView mGlobalView = new GlobalView(mContext);
        if (parentView.getChildCount() != 0) {
            parentView.removeAllViews();
        }
        parentView.addView(mGlobalView);
        // Registered at once, before the io work finishes, so clearRoomList can already reach this
        // view.
        mGlobalViewList.put(mapHeadInfo.getMapHeadId(), mGlobalView);
        // Indexed by page position, so setList must have run with this list first.
        Set<Byte> roomSet = mRoomSetList.get(position);
        Log.e(TAG, "initMap: 333 " + "  ---- roomSet: " + roomSet);
        Observable.create(
                (ObservableEmitter<String> emitter) -> {
                    mGlobalView.setCleanMode(28);
                    mGlobalView.updateGlobalMap(mapHeadInfo);
                    mGlobalView.updateCleanPlan(cleanPlanInfo);
                    mGlobalView.setMapSelectRoom(roomSet);
                    mGlobalView.requestRender();
                    // Delays the emission, so reLocation runs on the main thread about 2000 ms
                    // after the render request.
                    sleepCurrentThread(2000);
                    emitter.onNext("");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((String str) -> {
                    mGlobalView.setBackground(null);
                    mGlobalView.reLocation();
                });
        Log.e(TAG, "initMap: ------------------ " + roomSet);
        mGlobalView.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void clickRoomRect(int[] ints, byte b, int i) {

            }

            @Override
            public void setSelect(byte b, boolean b1) {
                Log.e(TAG, "setSelect:  roomId " + b + " , select； " + b1);


                // Keeps the page's set in step with taps on the view, so getRoomSelectList returns
                // the current selection. The byte id is boxed to Byte for add and remove.
                if (b1) {
                    mRoomSetList.get(position).add(b);
                    Log.e(TAG, "setSelect: true " + String.valueOf(roomSet));
                } else {
                    mRoomSetList.get(position).remove(b);
                }

            }

            @Override
            public void setModeStatus(int i) {

            }
        });
        Log.i(TAG, "initMap: mRoomSetList " + mRoomSetList);
    }

    public ArrayList<Byte> getRoomSelectList(int position) {
        Log.e(TAG, "getRoomSelectList:11 --- " + " postion " + position + " ," + mRoomSetList);
        // Returns null before setList has run. Otherwise it returns a new list copied from the
        // page's set, in HashSet iteration order.
        if (mRoomSetList.size() < 1) {
            return null;
        }
        ArrayList<Byte> roomList = new ArrayList<>();
        for (Byte temByte : mRoomSetList.get(position))
            roomList.add(temByte);
        return roomList;
    }


    @Override
    public int getItemPosition(Object object) {
        // Every notifyDataSetChanged re-creates all pages, and each one gets a new GlobalView that
        // replaces the entry for its map id.
        return POSITION_NONE;
    }

    private void sleepCurrentThread(long time) {
        try {
            // An interrupt is only logged, and the emission still follows without the full wait.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
