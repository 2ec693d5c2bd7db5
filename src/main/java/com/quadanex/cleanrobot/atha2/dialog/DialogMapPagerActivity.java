/*
 * Shows the locally cached memory maps as a swipeable pager, with a name title and one indicator
 * dot per map, and lets the user add, delete, edit or enable the current map. onCreate loads the
 * list from CacheMemoryMapUtilA2, fills in each map's display name from its clean plan and
 * attaches PlanMapPagerAdapter; each page change updates mCurrentPosition and redraws the title
 * and dots. Button clicks are passed to the MapManageListener held in ListenerManage, and most
 * paths then finish the activity. A null list makes the activity finish as soon as the dots are
 * drawn.
 */
package com.quadanex.cleanrobot.atha2.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.adapter.PlanMapPagerAdapter;
import com.quadanex.cleanrobot.atha2.model.ListenerManage;
import com.quadanex.cleanrobot.atha2.model.MapManageListener;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;

import java.util.List;

public class DialogMapPagerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ActivityPlanMapSelect";

    private View mMapDropLayout;
    private View mMapEditButton;
    private View mMapNoneLayout;
    private View mMapTitleLayout;
    private TextView mMapNameText;
    private View mMapLineImage;
    private View mAddMapImage;
    private View mDelMapImage;
    private LinearLayout mMapPointLayout;
    private ViewPager mMapViewPager;
    private TextView mMapCompleteButton;

    /**
     * This is the list given to the adapter; updateView and updatePointLayout read this field,
     * while onClick reads the adapter's list.
     */
    private List<MemoryMap> mMemoryMapList;
    private PlanMapPagerAdapter mMapSelectAdapter;
    /**
     * Index of the page on screen; it starts at 0 and only onPageSelected changes it.
     */
    private int mCurrentPosition = 0;
    /**
     * Read once from a static field in onCreate; when it is null, the add, edit and enable clicks
     * do nothing, but confirming a delete still writes the cache.
     */
    private MapManageListener mapManageListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_map_manage);
        mMapDropLayout = findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) findViewById(R.id.map_manage_map_name);
        mMapLineImage = findViewById(R.id.map_manage_line_image);
        mAddMapImage = findViewById(R.id.map_manage_add_image);
        mDelMapImage = findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (TextView) findViewById(R.id.map_manage_enable_button);
        mMapEditButton = findViewById(R.id.map_manage_edit_button);

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mapManageListener = ListenerManage.mapManageListener;
        // A null result skips the pager setup below, and the activity later finishes inside
        // updatePointLayout.
        List<MemoryMap> planMapList = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(this);
        mMemoryMapList = planMapList;

        if (mMemoryMapList != null) {
            for (int i = 0; i < mMemoryMapList.size(); i++) {
                MemoryMap memoryMap = mMemoryMapList.get(i);
                // Names each map from the MapInfo in its clean plan whose head id equals the map's
                // own id, and the first match wins. For example, a map with id 7 whose plan lists
                // head ids 3 and 7 takes the name of entry 7, or the default home map name if that
                // name is empty; with no match, the map's name is left as it was.
                List<CleanPlanInfo.MapInfo> mapList = memoryMap.getCleanPlanInfo().getMapList();
                for (int j = 0; j < mapList.size(); j++) {
                    if (mapList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                        String mapName = mapList.get(j).getMapName();
                        if (TextUtils.isEmpty(mapName)) {
                            memoryMap.setMapName(getString(R.string.home_map_name));
                        } else {
                            memoryMap.setMapName(mapName);
                        }
                        break;
                    }
                }
            }
            Log.e(TAG, "onCreate: mMemoryMapList-->>" + ".mMemoryMapList " + mMemoryMapList.size() + ",  " + mMemoryMapList);
            mMapSelectAdapter = new PlanMapPagerAdapter(this, null, mMemoryMapList);
            mMapViewPager.setAdapter(mMapSelectAdapter);
            // Keeps five pages on each side of the current one in memory, so with up to six maps
            // no page is recreated while swiping.
            mMapViewPager.setOffscreenPageLimit(5);
            mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPosition = position;
                    updateView();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // The title and dots for the starting page are drawn directly, because this must also run
        // when the list is null or empty and no page listener was added.
        mMapViewPager.setCurrentItem(mCurrentPosition);
        updateView();
    }

    @Override
    public void onClick(View v) {
        // Reads the adapter's list rather than mMemoryMapList; mCurrentPosition must be a valid
        // index into it whenever the list is not empty.
        List<MemoryMap> memoryMaps = mMapSelectAdapter.getList();
        // No map to read an id from when the list is empty
        int userMapId = memoryMaps.isEmpty() ? 0
                : memoryMaps.get(mCurrentPosition).getMapHeadInfo().getMapHeadId();

        switch (v.getId()) {
            case R.id.map_manage_add_image:
                if (mapManageListener != null) {
                    // Adding is refused once five maps exist: a toast explains the limit and the
                    // activity stays open.
                    if (memoryMaps.size() >= 5) {
                        RobotToast.getInstance(this).show(getString(R.string.home_map_size_limit));
                        return;
                    }
                    mapManageListener.clickMapManageAddImage();
                    finish();
                }
                break;
            case R.id.map_manage_delete_image:
                // Deleting goes through a confirmation dialog and does not finish this activity.
                showDeleteMapDialog(userMapId);
                break;
            case R.id.map_manage_drop_layout:
                finish();
                break;
            case R.id.map_manage_edit_button:
                if (mapManageListener != null) {
                    // With no maps there is nothing to edit, so the click is ignored.
                    if (memoryMaps.size() < 1) {
                        return;
                    }
                    // Passes the selected map's head id with the fixed values 0 and 1; the delete
                    // path passes 2 in the same position.
                    mapManageListener.clickMapManageEdit(userMapId, 0, 1);
                    finish();
                }
                break;
            case R.id.map_manage_enable_button:
                if (mapManageListener != null) {
                    // With no maps, this button carries the new-map label set in updateView, so it
                    // starts adding a map instead and the activity stays open.
                    if (memoryMaps.size() < 1) {
                        mapManageListener.clickMapManageAddImage();
                    } else {
                        // Passes the selected map's head id and then closes the activity.
                        mapManageListener.isChangeMapAndStopRobot(0, userMapId);
                        finish();
                    }
                }
                break;
        }
    }

    private void updateView() {
        // Null and empty lists share the no-map layout, with the title, edit button and divider
        // line hidden.
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            String mapName = "";
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                // Guards the index; if it is out of range, the name stays empty and the default
                // home map name is shown.
                if (mCurrentPosition < mMemoryMapList.size()) {
                    mapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                if (TextUtils.isEmpty(mapName)) {
                    mMapNameText.setText(getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mapName);
                }
            }
        }
        // The dots are rebuilt on every update, so the selected dot follows the current page.
        updatePointLayout();
    }

    public void updatePointLayout() {
        // A null list ends the activity here, which is how a null result in onCreate closes the
        // screen.
        if (mMemoryMapList == null) {
            finish();
            return;
        }
        // Old dots are cleared before one dot per map is added, so the dot count always matches
        // the list size.
        mMapPointLayout.removeAllViews();
        int size = mMemoryMapList.size();
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(this);
            int height = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int widthMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams layoutParams;
            // Both branches build the same square of device_list_point_size and differ only in
            // background; with three maps and position 1, the middle dot is drawn selected.
            if (i == mCurrentPosition) {
                img.setLayoutParams(new ViewGroup.LayoutParams(height, height));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(height, height));
                img.setBackgroundResource(R.drawable.shape_tip_selected);
            } else {
                img.setLayoutParams(new ViewGroup.LayoutParams(height, height));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(height, height));
                img.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = widthMargin;
            layoutParams.rightMargin = widthMargin;
            mMapPointLayout.addView(img, layoutParams);
        }
    }

    /**
     * The changes run only from the positive button; cancel closes the dialog and does nothing
     * else.
     */
    private void showDeleteMapDialog(int userMapId) {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), view -> {
                    MemoryMapListCacheA2 listCacheA2 = new MemoryMapListCacheA2();
                    // The list is written back to the local cache, marked MapChange, before the
                    // listener is checked, so the cache is updated even when mapManageListener is
                    // null.
                    listCacheA2.setList(mMemoryMapList);
                    listCacheA2.setMapChange(MemoryMapListCacheA2.MapStatus.MapChange);
                    CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(this, listCacheA2);
                    if (mapManageListener != null) {
                        // userMapId was captured when the delete icon was clicked, not when the
                        // dialog was confirmed.
                        mapManageListener.UserSelectMapPlan(userMapId, 0, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
