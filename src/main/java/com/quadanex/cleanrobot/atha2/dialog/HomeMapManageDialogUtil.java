/*
 * Builds and runs a full-screen map management dialog. It shows a pager of stored maps with page
 * dots and a title holding the selected map's name, and offers add, delete, enable and edit
 * actions. It also owns a new-map dialog and a save-map confirmation. showMapManagerDialog must
 * run before any button can act, because it builds the dialog on first use, fills mMemoryMapList,
 * gives the pager its data and writes the list to the local cache. currentPosition follows page
 * changes and picks the map each button acts on, and all results go out through MapManageListener
 * callbacks.
 */
package com.quadanex.cleanrobot.atha2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.atha2.adapter.PlanMapPagerAdapter;
import com.quadanex.cleanrobot.atha2.model.MapManageListener;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeMapManageDialogUtil implements View.OnClickListener {
    /**
     * The Activity is used to inflate layouts, read resources, build dialogs and start
     * ActivityHistoryMap.
     */
    private Activity mContext;
    //地图管理
    private Dialog mapManagerDialog;
    private View mMapDropLayout;
    private View mMapNoneLayout;
    private View mMapTitleLayout;
    private TextView mMapNameText;
    private View mMapLineImage;
    private View mAddMapImage;
    private View mDelMapImage;
    private LinearLayout mMapPointLayout;
    private ViewPager mMapViewPager;
    private TextView mMapCompleteButton;
    private View mMapEditButton;
    private PlanMapPagerAdapter mMapPagerAdapter;
    /**
     * This one instance is handed to PlanMapPagerAdapter at construction, so updates clear and
     * refill it instead of assigning a new list.
     */
    private List<MemoryMap> mMemoryMapList = new ArrayList<>();
    /**
     * Index of the selected pager page, starting at 0. It is not reset when the list changes, so
     * it can point past the end, and updateView and onClick both guard against that.
     */
    private int currentPosition;
    //新建地图弹框
    private Dialog mNewMapDialog;
    //保存地图提示弹框
    private RobotDialog mSaveMapDialog;
    private MapManageListener mapManageListener;

    public HomeMapManageDialogUtil(Activity activity) {
        this.mContext = activity;
        // Only the new-map dialog is built here; the manager dialog waits for the GlobalView list
        // passed to showMapManagerDialog.
        initNewMapDialog();
    }

    /**
     * Runs its body only once. Later calls return at once, so the adapter keeps the globalViewList
     * from the first call.
     */
    private void initManagerDialog(List<GlobalView> globalViewList) {
        if (mapManagerDialog != null) return;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = contentView.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = contentView.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = contentView.findViewById(R.id.map_manage_title_layout);
        mMapNameText = contentView.findViewById(R.id.map_manage_map_name);
        mMapLineImage = contentView.findViewById(R.id.map_manage_line_image);
        mAddMapImage = contentView.findViewById(R.id.map_manage_add_image);
        mDelMapImage = contentView.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = contentView.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = contentView.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = contentView.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = contentView.findViewById(R.id.map_manage_edit_button);
        // On device type 12 the add icon and the enable/new-map button are hidden, which leaves
        // delete and edit as the only actions.
        if (AppCache.deviceType==12){
            mAddMapImage.setVisibility(View.GONE);
            mMapCompleteButton.setVisibility(View.GONE);
        }
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mapManagerDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mapManagerDialog.setContentView(contentView);
        mapManagerDialog.setCanceledOnTouchOutside(true);
        mapManagerDialog.setCancelable(true);
        // requireNonNull throws if the dialog has no window. The width and height are set to
        // MATCH_PARENT and the decor padding is removed so the layout can fill the screen.
        WindowManager.LayoutParams params = Objects.requireNonNull(mapManagerDialog.getWindow()).getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mapManagerDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Cancelling by back press or an outside touch closes the dialog through dismiss, which
        // also fires the dismiss listener below.
        mapManagerDialog.setOnCancelListener(dialog -> {
            if (mapManagerDialog != null && mapManagerDialog.isShowing()) {
                mapManagerDialog.dismiss();
            }
        });

        mMapPagerAdapter = new PlanMapPagerAdapter(mContext, globalViewList, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        // Keeps up to five pages alive on each side of the current one. While the add button's
        // five-map cap holds, every map page stays built.
        mMapViewPager.setOffscreenPageLimit(5);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Stores the new page index first, so that updateView reads the right map name and
                // highlights the right dot.
                currentPosition = i;
                updateView();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Tells the listener false on every dismiss; showMapManagerDialog sends true after
        // showing, so the listener can follow visibility.
        mapManagerDialog.setOnDismissListener(dialog -> {
            if (mapManageListener != null) {
                mapManageListener.mapManagerDialogDismiss(false);
            }
        });
    }

    /**
     * Refreshes the pager from the data it already holds and does nothing until the manager dialog
     * has been built.
     */
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList,int currentMapId) {
        if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示地图管理
     */
    public void showMapManagerDialog(List<MemoryMap> list, List<GlobalView> globalViewList) {
        // Builds the dialog on the first call; the list is filled after show, and the pager and
        // views are refreshed at the end.
        initManagerDialog(globalViewList);
        mapManagerDialog.show();
        //更新地图列表
        mMemoryMapList.clear();
        mMemoryMapList.addAll(list);
        // The new list is cached flagged MapUnChange; confirming a delete later stores it again
        // flagged MapChange.
        CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(mContext
                ,new MemoryMapListCacheA2(mMemoryMapList, MemoryMapListCacheA2.MapStatus.MapUnChange));
        // Names each map from its clean plan: the first MapInfo whose head id equals the map's id
        // supplies the name, or the default string if that name is empty. For example, a map with
        // id 3 whose plan lists ids 1 and 3 takes the second entry's name. With no match the name
        // is left as it was.
        for (int i = 0; i < mMemoryMapList.size(); i++) {
            MemoryMap memoryMap=mMemoryMapList.get(i);
            List<CleanPlanInfo.MapInfo> mapInfoList=memoryMap.getCleanPlanInfo().getMapList();
            for (int j=0;j<mapInfoList.size();j++){
                if (mapInfoList.get(j).getMapHeadId()!=memoryMap.getmMapId())
                    continue;
                String mapName=mapInfoList.get(j).getMapName();
                if (TextUtils.isEmpty(mapName)){
                    memoryMap.setMapName(mContext.getResources().getString(R.string.home_map_name));
                }else {
                    memoryMap.setMapName(mapName);
                }
                break;
            }
        }
        // Pager, title and dots are refreshed only after the names are set, so the title shows the
        // resolved name.
        mMapPagerAdapter.notifyDataSetChanged();
        updateView();
        if (mapManageListener != null) {
            mapManageListener.mapManagerDialogDismiss(true);
        }
    }

    /**
     * Switches between the empty and filled layouts. With no maps the enable button is relabelled
     * as new map, which matches onClick sending that button to the add flow when the list is
     * empty.
     */
    private void updateView() {
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            //没有地图
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        } else {
            //有地图
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                // Guards a stale index: if 3 maps shrink to 1 while currentPosition is 2, name is
                // empty and the default map name is shown.
                String name= currentPosition < mMemoryMapList.size()?mMemoryMapList.get(currentPosition).getMapName():"";
                if (TextUtils.isEmpty(name)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                }else {
                    mMapNameText.setText(name);
                }
            }
        }
        updatePointLayout();
    }

    /**
     * Rebuilds the dot row from scratch on each call, one dot per map. Both branches use the same
     * size, so only the drawable marks the dot at currentPosition. With an empty list the row is
     * left empty.
     */
    private void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int len = mMemoryMapList.size();
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(mContext);
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams layoutParams;
            if (i == currentPosition) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            // The same margin on both sides gives a gap of twice the margin between neighbouring
            // dots.
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            mMapPointLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * Does nothing if the manager dialog has not been built or is already hidden.
     */
    public void dismissMapManageDialog() {
        if (mapManagerDialog != null && mapManagerDialog.isShowing()) {
            mapManagerDialog.dismiss();
        }
    }

    /**
     * 初始化新建地图弹框
     */
    private void initNewMapDialog() {
        // Builds only once; the constructor is the only caller shown.
        if (mNewMapDialog != null) return;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout layout = contentView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = contentView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = contentView.findViewById(R.id.dialog_clean_list_layout);
        // This layout is shared with a list view, so the list part is hidden and only the new-map
        // row is shown.
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        int viewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        layout.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before ActivityHistoryMap starts, so it does not stay over
                // the activity's return.
                dismissMapDialog();
                mContext.startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });

        mNewMapDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(contentView);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    /**
     * 关闭新建历史地图弹框
     */
    private void dismissMapDialog() {
        if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
            mNewMapDialog.dismiss();
        }
    }

    /**
     * 删除地图编号dialog
     */
    private void showDeleteMapDialog(int mapId) {
        // Confirming does not change the list here. It stores the current list flagged MapChange
        // and then passes the map id with 0 and 2 to UserSelectMapPlan. Cancel only closes the
        // prompt.
        new RobotDialog(mContext).builder()
                .setTitle(mContext.getString(R.string.note)).setMessage(mContext.getString(R.string.home_delete_map))
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    MemoryMapListCacheA2 memoryMapListCache = new MemoryMapListCacheA2();
                    memoryMapListCache.setList(mMemoryMapList);
                    memoryMapListCache.setMapChange(MemoryMapListCacheA2.MapStatus.MapChange);
                    CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(mContext,
                            memoryMapListCache);
                    if (mapManageListener != null)
                        mapManageListener.UserSelectMapPlan(mapId, 0, 2);
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }


    /**
     * 显示保存地图提示弹窗
     */
    public void showSaveMapDialog() {
        // One RobotDialog is reused; its title, message and buttons are applied again on each
        // call, so the click handlers always use the current listener.
        if (mSaveMapDialog == null) {
            mSaveMapDialog = new RobotDialog(mContext)
                    .builder();
        }
        // setCancelable(false) makes the user choose; each button dismisses and then reports true
        // for ok or false for cancel.
        mSaveMapDialog.setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.home_map_save_map_tip)).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), v -> {
                    mSaveMapDialog.dismiss();
                    if (mapManageListener != null) {
                        mapManageListener.isSaveMemoryMapClick(true);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), v -> {
            mSaveMapDialog.dismiss();
            if (mapManageListener != null) {
                mapManageListener.isSaveMemoryMapClick(false);
            }
        });
        // Showing only when hidden avoids a second show if this is called while the prompt is
        // already open.
        if (!mSaveMapDialog.isShowing()) mSaveMapDialog.show();
    }

    /**
     * 关闭保存地图提示弹窗
     */
    public void dismissSaveMapDialog() {
        // Dismisses without checking isShowing, unlike the manager dialog.
        if (mSaveMapDialog != null) {
            mSaveMapDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Resolves the selected map's head id before any branch, keeping -1 when the list is null
        // or the index is out of range. For example, with 2 maps and currentPosition 2, 1 >= 2
        // fails and the id stays -1.
        List<MemoryMap> list = mMapPagerAdapter.getList();
        int currentMapId = -1;
        if (list != null && list.size() - 1 >= currentPosition)
            currentMapId = list.get(currentPosition).getMapHeadInfo().getMapHeadId();
        switch (v.getId()) {
            case R.id.map_manage_drop_layout:
                dismissMapManageDialog();
                break;
            // Adding is capped at five maps. At the cap a toast is shown and the manager dialog
            // stays open; with no listener, nothing happens.
            case R.id.map_manage_add_image:
                //add map
                if (mapManageListener != null) {
                    //判断当前地图数量是否达到5
                    if (list != null && list.size() >= 5) {
                        RobotToast.getInstance(mContext).show(mContext.getString(R.string.home_map_size_limit));
                        return;
                    }
                    dismissMapManageDialog();
                    mapManageListener.clickMapManageAddImage();
                }
                break;
            case R.id.map_manage_delete_image:
                //delete map
                if (currentMapId != -1) {
                    // Delete needs a resolved id; with -1 the click does nothing.
                    showDeleteMapDialog(currentMapId);
                }
                break;
            case R.id.map_manage_enable_button:
                //enable map
                dismissMapManageDialog();
                // With no maps the button reads as new map, so it starts the add flow instead of
                // enabling a map.
                if (list == null || list.size() < 1) {
                    //新建地图
                    mapManageListener.clickMapManageAddImage();
                    return;
                }
                // Otherwise passes 0 and the selected map's id to isChangeMapAndStopRobot.
                mapManageListener.isChangeMapAndStopRobot(0, currentMapId);
                break;
            case R.id.map_manage_edit_button:
                //edit map
                dismissMapManageDialog();
                // The dialog is closed even when editing is skipped because there are no maps.
                if (mapManageListener != null) {
                    if (list == null || list.size() < 1)
                        return;
                    mapManageListener.clickMapManageEdit(currentMapId, 0,
                            1);
                }
                break;
        }
    }

    /**
     * Returns this so it can be chained after the constructor. Until a listener is set, the
     * guarded callbacks are skipped.
     */
    public HomeMapManageDialogUtil setMapManageListener(MapManageListener mapManageListener) {
        this.mapManageListener = mapManageListener;
        return this;
    }
}
