package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {
    private int mCurrentMapId, mCurrentPosition;
    private ViewPager mMapViewPager;
    private MapManagePagerAdapter mMapPagerAdapter;
    private RobotMapApi mRobotMapApi;
    private RelativeLayout mMapDropLayout,mMapTitleLayout, mMapNoneLayout;
    private TextView mMapText, mMapNameText;
    private ImageView mAddMapImage, mDelMapImage, mMapLineImage;
    private LinearLayout mMapPointLayout;
    private Button mMapCompleteButton,mMapEditButton;
    private ArrayList<MemoryMap> mMemoryMapList;
    private boolean isForPosition;
    private boolean mClickMapManage;
    private String mMapName;
    private ImageView mPlanImage;

    /**
     * A null plan is sent as an empty name with id -1, which marks a new plan rather than an edit
     * of an existing one.
     */
    private void startCleanPlanActivity(String mapName,CleanPlanInfo.RoomCleanPlan plan,byte[] data){
        LogUtils.i("Robot/ActivityHome","startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name",mapName);
        if(plan != null){
            intent.putExtra("plan_name",plan.getPlanName());
            intent.putExtra("plan_id",plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name","");
            intent.putExtra("plan_id",-1);
        }
        intent.putExtra("global_data",data);
        startActivity(intent);
    }

    /**
     * Builds the prompt shown when no maps exist. It reuses the list layout with only the "new"
     * row visible, and tapping that row opens the history map screen.
     */
    private void initNewMapDialog() {
        final View view;
        final LinearLayout dialogLayout;
        final RelativeLayout mapNewLayout;
        final LinearLayout mapListLayout;
        view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        mapNewLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
        mapListLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
        mapNewLayout.setVisibility(View.VISIBLE);
        mapListLayout.setVisibility(View.GONE);
        // Fixes the dialog width to a dimension resource, since the content is inflated without a
        // parent and would otherwise lose its width.
        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(param);

        mapNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMapDialog();
                startActivity(new Intent(mContext,ActivityHistoryMap.class));
            }
        });
        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private MapListAdapter mMapListAdapter;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private Dialog mMapManageDialog,mMoreMapDialog,mNewMapDialog;

    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);
        final View view;
        view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mapListView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView mapCountText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        final LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        final LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        final LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        final LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        mapCountText.setVisibility(View.GONE);
        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(param);
        mapListView.setAdapter(mMapListAdapter);
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(position);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
                ctrlLayout.setVisibility(View.VISIBLE);
                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // The device is allowed at most 5 maps; at 5 or more, or when the list is null, a
                // limit message is shown instead of opening the history screen.
                if (list != null && list.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    dismissMapDialog();
                    startActivity(new Intent(mContext, ActivityHistoryMap.class));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
        mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // The adapter list can change while the dialog is open, so the position is
                // range-checked before use.
                if (list != null && position < list.size()) {
                    final int mapHeadId = list.get(position).getMapHeadId();
                    list.get(position).getMapName();
                    // In edit mode a tap leaves edit mode and opens the full plan screen for the
                    // current map name. Otherwise it asks the device to select that map's plan and
                    // shows a loading dialog until the reply arrives.
                    if (mMapListAdapter.getIsEdit()) {
                        editLayout.setVisibility(View.VISIBLE);
                        ctrlLayout.setVisibility(View.GONE);
                        mMapListAdapter.setEdit(false);
                        mMapListAdapter.notifyDataSetChanged();
                        startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                    } else {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did,mapHeadId,0,1);
                    }
                } else {
                    LogUtils.e("Robot/ActivityHome", "onItemClick SelectMap Error ! position : " + position);
                }
            }
        });
        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        // Cancelling by back or an outside touch also resets edit mode, matching the done button,
        // so the list never reopens half-edited.
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * With at least one map the list dialog is shown; with a null or empty list the new-map prompt
     * is shown instead. The isShowing checks stop a second show of an already visible dialog.
     */
    private void showMoreMapDialog() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHome", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            if (!mMoreMapDialog.isShowing()) mMoreMapDialog.show();
        } else {
            if (!mNewMapDialog.isShowing()) mNewMapDialog.show();
        }
    }

    /**
     * Posted to the UI thread because it is also reached from device callbacks; both dialogs are
     * null-checked since either may not have been created yet.
     */
    private void dismissMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNewMapDialog != null && mNewMapDialog.isShowing()) mNewMapDialog.dismiss();
                if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) mMoreMapDialog.dismiss();
            }
        });
    }

    private void initMapManageDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        mMapDropLayout = (RelativeLayout) view.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout) view.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout) view.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) view.findViewById(R.id.map_manage_map_name);
        mMapLineImage = (ImageView) view.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView) view.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView) view.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) view.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) view.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (Button) view.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button) view.findViewById(R.id.map_manage_edit_button);

        // 点击事件
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);
        // 创建Dialog
        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        // The width and height are set on the window attributes so the dialog fills the screen;
        // the padding on the decor view is cleared for the same reason.
        WindowManager.LayoutParams lp = mMapManageDialog.getWindow().getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissMapManageDialog();
            }
        });

        LogUtils.i("Robot/ActivityHome", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);

        // The adapter receives the list held at init time; later reloads of mMemoryMapList only
        // notify it, so the adapter's own list is what the pager shows.
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps mCurrentMapId in step with the visible page. The adapter list is read
                // rather than mMemoryMapList, because showMapManageDialog reassigns that field
                // without handing the new list to the adapter.
                mCurrentMapId = ((MemoryMap) mMapPagerAdapter.getMList().get(i)).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Called with no argument, so mCurrentPosition is left unchanged and only the titles and
        // dots are refreshed.
        updateView();
    }



    /**
     * Reloads the stored map list from disk every time, so the manage dialog reflects maps saved
     * since the last open. The starting page is chosen only on the first call; later opens keep
     * whatever page the user last swiped to.
     */
    private void showMapManageDialog() {
        mMemoryMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext,"memoryMap");
        if(!isForPosition){
            isForPosition = true;
            if(mMemoryMapList!=null){
                // No break: if several stored maps share the robot's current map head id, the last
                // match wins. If none match, mCurrentPosition keeps its previous value, which
                // starts at 0.
                for (int i = 0; i < mMemoryMapList.size(); i++) {
                    if(mMemoryMapList.get(i).getmMapId() == mRobotMapApi.getMapHeadId()){
                        mCurrentPosition = i;
                    }
                }
            }
        }
        // mMapPagerAdapter is dereferenced here before the null check a few lines below, so
        // initMapManageDialog must have run before this method is called.
        Log.i("Robot/ActivityHome", "showMapManageDialog: "+mMapPagerAdapter.getMemoryMaplist());
        updateView();
        if (mMapPagerAdapter != null) mMapPagerAdapter.notifyDataSetChanged();
        // When switching maps requires stopping the robot, the user must confirm first; both
        // branches then either show the pager or, with no stored maps, request all memory maps
        // from the device and wait up to 20000 ms.
        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this).builder().setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok)).setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    stopClean(ActivityHomeTHA.this);
                                    if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                                        mMapPagerAdapter.notifyDataSetChanged();
                                        if (mMapManageDialog != null && !mMapManageDialog.isShowing())
                                            mMapManageDialog.show();
                                    } else {
                                        // mClickMapManage marks that the map request came from
                                        // this button, so the reply handler can tell it apart from
                                        // other map updates; dismissMapManageDialog clears it
                                        // again.
                                        mClickMapManage = true;
                                        mPlanImage.setImageResource(R.drawable.home_map);
                                        RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                                        showTimeOutLoadingDialog(20000);
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        } else {
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mMapPagerAdapter.notifyDataSetChanged();
                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                    mMapManageDialog.show();
                }
            } else {
                mClickMapManage = true;
                mPlanImage.setImageResource(R.drawable.home_map);
                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                showTimeOutLoadingDialog(20000);
            }
        }
    }


    /**
     * Besides closing the dialog, this resets the map-manage state and greys the plan icon, so
     * every cancel path ends in the same idle state.
     */
    private void dismissMapManageDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                    mMapManageDialog.dismiss();
                }
                mClickMapManage = false;
                mPlanImage.setImageResource(R.drawable.home_map_gray);
            }
        });
    }

    /**
     * Varargs let callers refresh without moving the selection; passing a position also makes it
     * current, for example updateView(2) selects the third dot.
     */
    private void updateView(Integer... pos) {
        if (pos != null && pos.length > 0)
            mCurrentPosition = pos[0];
        LogUtils.i("Robot/ActivityHome", "updateView mMapList : " + mMemoryMapList);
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
            if(mMemoryMapList!=null && mMemoryMapList.size() > 0){
                // Guards against a stale position after the list shrank; in that case mMapName
                // keeps the previous map's name instead of throwing.
                if(mCurrentPosition<mMemoryMapList.size()){
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                // Maps without a name fall back to the generic map label.
                if(TextUtils.isEmpty(mMapName)){
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        updatePointLayout();
    }

    /**
     * Rebuilds one indicator dot per stored map; with a null or empty list the layout is simply
     * cleared. The dot at mCurrentPosition gets the selected drawable.
     */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int listSize = mMemoryMapList == null ? 0 : mMemoryMapList.size();
        for (int index = 0; index < listSize; index++) {
            ImageView view = new ImageView(this);
            int sizePx = (int) getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int marginPx = (int) getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            // Both branches size the dot the same way; only the background differs, so the
            // selected dot is marked by color, not size.
            if (index == mCurrentPosition) {
                view.setLayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                view.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
                view.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            params.leftMargin = marginPx;
            params.rightMargin = marginPx;
            mMapPointLayout.addView(view, params);
        }
    }

    /**
     * Sends request code 3005 through the native caller with no payload; the result arrives
     * asynchronously rather than being returned here.
     */
    private void getHistoryInfo(){
        LogUtils.i("Robot/ActivityHome","getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, 3005, null);
    }

}
