/*
 * Lets the user pick one saved map and rooms on it for a cleaning plan, then returns the choice to
 * the caller. onCreate loads the maps either from AppCache or from the A2 local cache, depending
 * on AppCache.deviceType. It names each map from its plan info, marks the requested map and rooms,
 * and feeds one of two ViewPager adapters. mCurrentPosition is shared by pager swipes, the left
 * and right arrows and the save button. Each page change refreshes the title and the dot
 * indicator, and saving needs at least one selected room.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.PlanMapSelectPagerAdapter;
import com.quadanex.cleanrobot.atha2.adapter.PlanMapSelectPagerAdapterA2;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityPlanMapSelect extends BaseActivity {

    private static final String TAG = "ActivityPlanMapSelect";

    private TextView mMapNameText;
    private TextView mMapSaveText;

    private ViewPager mMapViewPager;
    private PlanMapSelectPagerAdapter mMapSelectAdapter;
    private PlanMapSelectPagerAdapterA2 mMapSelectAdapterA2;

    /**
     * Only one of the two lists is filled per run, chosen in onCreate by deviceType; the other
     * stays null, and later code tells the two modes apart by which list is null.
     */
    private List<MemoryMap> mMemoryMapList;
    private List<com.mivevo.bean.MemoryMap> mMemoryMapListA2;
    private RobotMapApi mRobotMapApi;
    private String mMapName;
    /**
     * Index of the shown map in whichever list is in use; it is written by onCreate, the page
     * listeners and the arrow buttons, and read by the save button, updateView and
     * updatePointLayout.
     */
    private int mCurrentPosition = 0;
    private LinearLayout mMapPointLayout;
    private ImageView mMapLeftImage;
    private ImageView mMapRightImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // device type 12 uses the A2 map cache
        if (AppCache.deviceType != 12) {
            mMemoryMapList = AppCache.mMemoryMapList;
        } else {
            mMemoryMapListA2 = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(ActivityPlanMapSelect.this);
        }
        // No saved map in either list: nothing to pick from, so the screen says so and closes.
        if ((mMemoryMapList == null || mMemoryMapList.isEmpty()) && mMemoryMapListA2 == null) {
            RobotToast.getInstance(ActivityPlanMapSelect.this).show(getString(R.string.home_complete_clean));
            finish();
            return;
        }
        Intent intent = getIntent();
        // Stays 0 when there is no intent or no "MapId" extra; then the loops below match only a
        // map whose id is 0, and otherwise the pager opens at index 0.
        int mapId = 0;
        if (intent != null) {
            mapId = intent.getIntExtra("MapId", 0);
        }
        // Room ids arrive under "SelectRoomsId" as a List<Byte>; if the extra is missing this is
        // null and the set below stays empty.
        List<Byte> roomList = (List<Byte>) intent.getExtras().get("SelectRoomsId");

        Log.i(TAG, "onCreate:MapId " + mapId + " , SelectRoomsId: " + roomList);

        // Copying into a set drops duplicate room ids, so a list such as [2, 5, 2] becomes {2, 5}.
        Set<Byte> roomSet = new HashSet<>();
        if (roomList != null) {
            for (int m = 0; m < roomList.size(); m++) {
                roomSet.add(roomList.get(m));
            }
        }

        // A2 path. Each map whose id equals mapId becomes the start page and receives the
        // requested rooms; if several maps share that id, the last match wins.
        if (mMemoryMapList == null) {
            for (int i = 0; i < mMemoryMapListA2.size(); i++) {
                com.mivevo.bean.MemoryMap map = mMemoryMapListA2.get(i);
                if (mapId == map.getmMapId()) {
                    mCurrentPosition = i;
                    map.setmRoomSet(roomSet);
                }
                // The plan-info entry whose head id equals the map's own id supplies the name. For
                // example, a map with id 3 and entries for head ids 1 and 3 takes the name from
                // the second entry. An empty name falls back to home_map_name, and with no
                // matching entry the name is left unchanged.
                List<CleanPlanInfo.MapInfo> mapInfoList = map.getCleanPlanInfo().getMapList();
                for (int j = 0; j < mapInfoList.size(); j++) {
                    if (mapInfoList.get(j).getMapHeadId() == map.getmMapId()) {
                        String mapName = mapInfoList.get(j).getMapName();
                        if (TextUtils.isEmpty(mapName)) {
                            map.setMapName(getString(R.string.home_map_name));
                        } else {
                            map.setMapName(mapName);
                        }
                        break;
                    }
                }
            }

            mMapSelectAdapterA2 = new PlanMapSelectPagerAdapterA2(ActivityPlanMapSelect.this);
            mMapSelectAdapterA2.setList(mCurrentPosition, mMemoryMapListA2);
            // mMapViewPager is assigned only in initViews, so that method must have run before
            // this point.
            mMapViewPager.setAdapter(mMapSelectAdapterA2);
            mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the shared index in step with swipes, redraws the title and dots, then
                    // asks the A2 adapter to clear the room list for the page now shown.
                    mCurrentPosition = position;
                    updateView();
                    mMapSelectAdapterA2.clearRoomList(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Non-A2 path, with the same matching and naming steps as above but on
        // AppCache.mMemoryMapList and the non-A2 adapter.
        if (mMemoryMapList != null) {
            for (int i = 0; i < mMemoryMapList.size(); i++) {
                MemoryMap map = mMemoryMapList.get(i);
                if (mapId == map.getmMapId()) {
                    mCurrentPosition = i;
                    map.setmRoomSet(roomSet);
                }
                List<com.mivevo.bean.CleanPlanInfo.MapInfo> mapInfoList = map.getCleanPlanInfo().getMapList();
                for (int j = 0; j < mapInfoList.size(); j++) {
                    if (mapInfoList.get(j).getMapHeadId() == map.getmMapId()) {
                        String mapName = mapInfoList.get(j).getMapName();
                        if (TextUtils.isEmpty(mapName)) {
                            map.setMapName(getString(R.string.home_map_name));
                        } else {
                            map.setMapName(mapName);
                        }
                        break;
                    }
                }
            }
            Log.e(TAG, "onCreate: mMemoryMapList-->>" + ".mMemoryMapList " + mMemoryMapList.size() + ",  " + mMemoryMapList);
            mMapSelectAdapter = new PlanMapSelectPagerAdapter(ActivityPlanMapSelect.this);
            mMapSelectAdapter.setList(mCurrentPosition, mMemoryMapList);
            mMapViewPager.setAdapter(mMapSelectAdapter);
            mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Same handling as the A2 listener, applied to mMapSelectAdapter.
                    mCurrentPosition = position;
                    updateView();
                    mMapSelectAdapter.clearRoomList(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // A null mMapSelectAdapter means the A2 path ran. The start index, mapId and the raw
        // roomList, not the de-duplicated set, are handed to the adapter after setList, and then
        // the pager is told to refresh.
        if (mMapSelectAdapter == null) {
            mMapSelectAdapterA2.setCurrentMapRoomSet(mCurrentPosition, mapId, roomList);
            mMapSelectAdapterA2.notifyDataSetChanged();
        } else {
            mMapSelectAdapter.setCurrentMapRoomSet(mCurrentPosition, mapId, roomList);
            mMapSelectAdapter.notifyDataSetChanged();
        }
        // Draws the title and dots for the start page directly, then moves the pager to it.
        updateView();
        mMapViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    protected void initViews() {
        // Inflates the layout and binds the views that onCreate, onClick and the update methods
        // use.
        setContentView(R.layout.activity_plan_map_select);
        mMapNameText = findViewById(R.id.map_select_name_text);
        mMapSaveText = findViewById(R.id.plan_map_save_text);

        mMapViewPager = findViewById(R.id.plan_map_view_pager);
        mMapPointLayout = findViewById(R.id.plan_map_point_layout);
        mMapLeftImage = findViewById(R.id.plan_map_left_imageview);
        mMapRightImage = findViewById(R.id.plan_map_right_imageview);
    }

    @Override
    protected void setListeners() {
        mMapSaveText.setOnClickListener(this);
        mMapLeftImage.setOnClickListener(this);
        mMapRightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_map_save_text:
                Intent intent = new Intent();
                ArrayList<Byte> mRoomList;
                // Here the adapter is chosen by deviceType, while updateView chooses its list by
                // whether mMemoryMapList is null or empty.
                if (AppCache.deviceType == 12)
                    mRoomList = mMapSelectAdapterA2.getRoomSelectList(mCurrentPosition);
                else
                    mRoomList = mMapSelectAdapter.getRoomSelectList(mCurrentPosition);

                // With no room selected, the screen stays open and shows a toast, so the caller
                // only receives result code 1 when at least one room is chosen.
                if (mRoomList.size() == 0) {
                    RobotToast.getInstance(ActivityPlanMapSelect.this).show(getString(R.string.home_room_at_least));
                    return;
                }
                Log.e(TAG, "onClick: " + mRoomList);
                // "SelectRoom" carries the room ids as an ArrayList<Byte>, and "Position" carries
                // the index of the chosen map in the list, not its map id.
                intent.putExtra("SelectRoom", mRoomList);
                intent.putExtra("Position", mCurrentPosition);
                setResult(1, intent);
                finish();
                break;
            case R.id.plan_map_left_imageview:
                // Clamps at the first page: from 0 the index drops to -1 and is reset to 0.
                mCurrentPosition--;
                if (mCurrentPosition < 0) {
                    mCurrentPosition = 0;
                }
                mMapViewPager.setCurrentItem(mCurrentPosition);
                break;
            case R.id.plan_map_right_imageview:
                // Clamps to the last index of whichever list is non-null; with 3 maps, position 2
                // becomes 3 and is reset to 2. Moving to a different page fires onPageSelected,
                // which refreshes the view and clears that page's rooms.
                mCurrentPosition++;
                if (mMemoryMapListA2 != null) {
                    if (mCurrentPosition > mMemoryMapListA2.size() - 1) {
                        mCurrentPosition = mMemoryMapListA2.size() - 1;
                    }
                }
                if (mMemoryMapList != null) {
                    if (mCurrentPosition > mMemoryMapList.size() - 1) {
                        mCurrentPosition = mMemoryMapList.size() - 1;
                    }
                }
                mMapViewPager.setCurrentItem(mCurrentPosition);
                break;
        }
    }

    /**
     * Shows the name of the map at mCurrentPosition and redraws the dots, using the A2 list
     * whenever the other list is null or empty.
     */
    private void updateView() {
        LogUtils.i(TAG, "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            mMapName = mMemoryMapListA2.get(mCurrentPosition).getMapName();
            mMapNameText.setText(mMapName);
            updatePointLayout();
        } else {
            mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
            mMapNameText.setText(mMapName);
            updatePointLayout();
        }
    }

    /**
     * Rebuilds the indicator from scratch on each call and adds one dot per map. The dot at
     * mCurrentPosition gets the selected drawable and the rest get the unselected one. Each dot is
     * a square of device_list_point_size with device_list_layout_margin on both sides.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int mapSize;
        if (AppCache.deviceType == 12) {
            mapSize = mMemoryMapListA2.size();
        } else {
            mapSize = mMemoryMapList.size();
        }
        for (int position = 0; position < mapSize; position++) {
            ImageView point;
            LinearLayout.LayoutParams params;
            point = new ImageView(this);
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            if (position == mCurrentPosition) {
                point.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                point.setBackgroundResource(R.drawable.shape_tip_selected);
            } else {
                point.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                point.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            params.leftMargin = pointMargin;
            params.rightMargin = pointMargin;
            mMapPointLayout.addView(point, params);
        }
    }
}
