package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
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
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.view.HomeViewImp;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeThreeHVNew3D extends BaseActivity implements NetChangeBroadcast.NetEvent, OnConnectedListener, OnBinaryDataListener, HomeViewImp {

    //地图相关设置
    private List<CleanPlanInfo.MapInfo> mMapList; //地图列表
    private ArrayList<MemoryMap> mMemoryMapList;
    private String mMapName;              //当前地图名称
    private TextView mMapText;
    private MapListAdapter mMapListAdapter;  //更多地图列表 Adapter
    private Dialog mMoreMapDialog;           //切换地图 Dialog
    private Dialog mMapManageDialog;         //地图管理 Dialog
    private Dialog mNewMapDialog;            //新建地图 Dialog
    //地图管理 Dialog控件
    private RelativeLayout mMapDropLayout;   //弹出地图选项
    private RelativeLayout mMapNoneLayout;   //新建地图
    private RelativeLayout mMapTitleLayout;  //有地图
    private TextView mMapNameText;           //当前地图名称
    private ImageView mMapLineImage;         //名称隔段
    private ImageView mAddMapImage;          //添加地图
    private ImageView mDelMapImage;          //删除地图
    private LinearLayout mMapPointLayout;    //滚动条
    private ViewPager mMapViewPager;                   //地图列表
    private Button mMapCompleteButton;                 //立即使用
    private Button mMapEditButton;                     //编辑地图

    private int mCurrentMapId;                                    //当前地图ID
    private MapManagePagerAdapter mMapPagerAdapter;

    private int mCurrentPosition;  //当前地图

    private boolean mClickMapManage = false; //点击地图管理按钮
    private int mCurrentWorkStatus;

    private int mCurrentMode;   //当前模式
    private boolean mMapCreateSuccess;     //地图创建成功

    private RobotDialog mSaveMapDialog;    //地图保存
    private boolean mSaveMapFlag = false;  //保存地图


    private void showSaveMapDialog() {
        // These flags are set before the save request is sent, so a reply that arrives quickly
        // already finds them set. This method does not show mSaveMapDialog itself; it only shows
        // the loading dialog.
        mMapCreateSuccess = true;
        mSaveMapFlag = true;
        //开启
        showTimeOutLoadingDialog();
        // Asks the robot to save its current map. The true argument is passed as given to the save
        // request.
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
        LogUtils.d("showSaveMapDialog : ",  "" +  mCurrentMode);
    }
    private void dismissSaveMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭地图保存Dialog
                if (null != mSaveMapDialog) {
                    if (mSaveMapDialog.isShowing()) {
                        mSaveMapDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * The mCurrentWorkStatus parameter hides the field of the same name, so the value sent as
     * "mode" is the argument. The whole-map plan always uses plan_id 1.
     */
    private void startCleanPlanAllActivity(String mapName, int mCurrentWorkStatus) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mCurrentWorkStatus);
        intent.putExtra("map_name", mapName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        startActivity(intent);
    }

    private void startCleanPlanActivity2(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        // With no room plan, the screen receives an empty name and plan_id -1.
        if (null != roomCleanPlan) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (null != roomCleanPlan) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        startActivity(intent);
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan roomCleanPlan, byte[] globalData) {
        LogUtils.i("Robot/ActivityHome", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (null != roomCleanPlan) {
            intent.putExtra("plan_name", roomCleanPlan.getPlanName());
            intent.putExtra("plan_id", roomCleanPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        // The raw map bytes are passed in the Intent extras. The data can be large, so its size is
        // limited by the Binder transaction size.
        intent.putExtra("global_data", globalData);
        startActivity(intent);
    }

    private void initNewMapDialog() {
        //new Map
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout mapLinearLayout = dialogView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout cleanPlanFixLayout = (RelativeLayout)dialogView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout cleanPlanListLayout = (LinearLayout)dialogView.findViewById(R.id.dialog_clean_list_layout);
        cleanPlanFixLayout.setVisibility(View.VISIBLE);
        cleanPlanListLayout.setVisibility(View.GONE);
        int screenWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        mapLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,  ViewGroup.LayoutParams.WRAP_CONTENT));
        cleanPlanFixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMapDialog();
                //直接跳转到地图建立
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
        });

        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(dialogView);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);   //地图列表
        //新建View.编辑Map
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mapListView = (ListView)dialogView.findViewById(R.id.dialog_clean_list);
        TextView allCleanPlanText = (TextView)dialogView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout mapLinearLayout = (LinearLayout )dialogView.findViewById(R.id.dialog_clean_layout);

        LinearLayout editLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout editCtrlLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_add_layout);
        LinearLayout editDoneLayout = (LinearLayout)dialogView.findViewById(R.id.home_clean_done_layout);
        allCleanPlanText.setVisibility(View.GONE);

        int screenWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        mapLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,  ViewGroup.LayoutParams.WRAP_CONTENT));

        mapListView.setAdapter(mMapListAdapter);
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Edit mode is left before the list dialog closes, so the next time it opens it
                // starts in normal mode. The delete confirmation then takes over.
                editLayout.setVisibility(View.VISIBLE);
                editCtrlLayout.setVisibility(View.GONE);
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
                editCtrlLayout.setVisibility(View.VISIBLE);

                mMapListAdapter.setEdit(true);
                mMapListAdapter.notifyDataSetChanged();
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // At most five maps are allowed. A new map may only be started while the adapter
                // list holds fewer than 5 entries. A null list is treated like a full one and
                // shows the limit toast.
                if (null != list && list.size() < 5) {
                    editLayout.setVisibility(View.VISIBLE);
                    editCtrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();

                    dismissMapDialog();
                    //直接跳转到地图建立
                    Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                    startActivity(intent);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
                }

            }
        });

        editDoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.VISIBLE);
                editCtrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });

        mapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissMapDialog();
                //切换地图
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                // The position is checked against the list size because the list can change while
                // the dialog is open. Out-of-range taps are only logged.
                if (null != list && position < list.size()) {
                    int mapId = list.get(position).getMapHeadId();
                    String mapName = list.get(position).getMapName();

                    // In edit mode, tapping a row does not switch maps. It leaves edit mode and
                    // opens the whole-map clean plan for the name currently shown, with mode 1.
                    if (mMapListAdapter.getIsEdit()) {
                        editLayout.setVisibility(View.VISIBLE);
                        editCtrlLayout.setVisibility(View.GONE);
                        mMapListAdapter.setEdit(false);
                        mMapListAdapter.notifyDataSetChanged();

                        startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                    } else {
                        // The switch is asked of the robot by map id. The loading dialog with a
                        // timeout stays up until a reply arrives or the timeout passes.
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                    }

                } else {
                    LogUtils.e("Robot/ActivityHome", "onItemClick SelectMap Error ! position : " + position);
                }
            }
        });

        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(dialogView);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        // Cancelling by back press or by an outside touch also resets edit mode, so the dialog
        // never reopens with delete controls visible.
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editLayout.setVisibility(View.VISIBLE);
                editCtrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showMoreMapDialog() {

        // With at least one map the list dialog opens in normal mode. With a null or empty list,
        // the "new map" dialog is shown instead.
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHome", "showMoreMapDialog -> list : " + list);
        if (null != list && list.size() > 0) {
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            if (!mMoreMapDialog.isShowing()) {
                mMoreMapDialog.show();
            }
        } else {
            if (!mNewMapDialog.isShowing()) {
                mNewMapDialog.show();
            }
        }

    }

    /**
     * Both dismiss helpers post to the UI thread, so they can be called from network or
     * binary-data callbacks. Each dialog is null-checked because it may not have been created yet.
     */
    private void dismissMapDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mNewMapDialog) {
                    if (mNewMapDialog.isShowing()) {
                        mNewMapDialog.dismiss();
                    }
                }
                if (null != mMoreMapDialog) {
                    if (mMoreMapDialog.isShowing()) {
                        mMoreMapDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     *  初始化"地图管理"的Dialog及点击事件
     */
    private void initMapManageDialog() {
        //View
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        //Layout
        mMapDropLayout = (RelativeLayout)dialogView.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout)dialogView.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout)dialogView.findViewById(R.id.map_manage_title_layout);
        //TextView
        mMapNameText = (TextView)dialogView.findViewById(R.id.map_manage_map_name);
        //ImageView
        mMapLineImage = (ImageView)dialogView.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView)dialogView.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView)dialogView.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout)dialogView.findViewById(R.id.map_manage_point_layout);
        //ViewPager
        mMapViewPager = (ViewPager)dialogView.findViewById(R.id.map_manage_view_pager);
        //Button
        mMapCompleteButton = (Button)dialogView.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button)dialogView.findViewById(R.id.map_manage_edit_button);
        //Click
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        //AlertDialog
        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(dialogView);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        //setWindow Style
        WindowManager.LayoutParams lp = mMapManageDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });

        //View
        LogUtils.i("Robot/ActivityHome", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        // The pager adapter is built from the mMemoryMapList reference at the time of this call. A
        // later replacement of that field is not seen by the adapter unless it is rebuilt.
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        //获取Pager当前显示所对应的MapId
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // mCurrentMapId is taken from the pager adapter's own list, not from
                // mMemoryMapList, so it follows whatever list the adapter holds for the selected
                // page. The position passed to updateView keeps the title and the dot row on the
                // same page.
                mCurrentMapId = mMapPagerAdapter.getMList().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateView();
    }

    private void dismissMapManageDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mMapManageDialog) {
                    if (mMapManageDialog.isShowing()) {
                        mMapManageDialog.dismiss();
                    }
                }

                // Clearing the flag lets the map manage button open the dialog again.
                mClickMapManage = false;
            }
        });
    }

    /**
     * The optional first argument sets mCurrentPosition. With no argument the last selected
     * position is kept, which is how initMapManageDialog refreshes the view without moving the
     * selection.
     */
    private void updateView(Integer... params) {
        if (null != params && params.length > 0)
            mCurrentPosition = params[0];

        LogUtils.i("Robot/ActivityHome", "updateView mMapList : " + mMemoryMapList);
        // A null or empty map list switches the dialog to its "new map" state. The edit button and
        // the divider are hidden, and the main button is relabelled as "new map".
        if (null == mMemoryMapList || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);               //新建地图
            mMapTitleLayout.setVisibility(View.GONE);                //有地图
            mMapEditButton.setVisibility(View.GONE);                  //编辑地图
            mMapCompleteButton.setText(R.string.home_new_map);    //新建地图
            mMapLineImage.setVisibility(View.GONE);                  //下划线
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);               //有地图
            mMapNoneLayout.setVisibility(View.GONE);                  //新建地图
            mMapEditButton.setVisibility(View.VISIBLE);                //编辑地图
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);  //立即使用
            mMapLineImage.setVisibility(View.VISIBLE);               //下划线

            int positionSize = mMemoryMapList.size();
            if (null != mMemoryMapList && positionSize > 0) {
                // If mCurrentPosition is past the end of the list, for example after maps were
                // removed, mMapName keeps its old value and that name stays on screen. The dot row
                // then marks no dot as selected.
                if (mCurrentPosition < mMemoryMapList.size())
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();

                // An empty or null name falls back to the generic home_map_name string, so the
                // title is never blank.
                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }

        }

        updatePointLayout();
    }

    /**
     * 点的图片根据用户的页数进行变化
     */
    public void updatePointLayout() {
        //每次更新前将上次设置的图片都移除掉
        mMapPointLayout.removeAllViews();
        // This method reads mMemoryMapList.size() with no null check. It is only safe to call once
        // the list has been set. updateView reaches it even on the null branch.
        int position = mMemoryMapList.size();
        for(int i = 0; i < position; i ++){
            ImageView point = new ImageView(this);
            int ivSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int ivMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams params;
            // The selected and unselected dots share the same size and margins and differ only in
            // background. With 3 maps and mCurrentPosition 1, the row shows unselected, selected,
            // unselected.
            if(i == mCurrentPosition) {
                point.setLayoutParams(new ViewGroup.LayoutParams(ivSize, ivSize));
                params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ivSize, ivSize));
                point.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                point.setLayoutParams(new ViewGroup.LayoutParams(ivSize, ivSize));
                params = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ivSize, ivSize));
                point.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            params.leftMargin = ivMargin;
            params.rightMargin = ivMargin;
            mMapPointLayout.addView(point, params);
        }
    }

    //向底层请求历史信息
    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHome", "getHistoryInfo");
        // Request 3005 to the native layer fetches the history data. No argument is passed.
        NativeCallerImpl.getInstance().invokeNative(mContext, 3005, null);
    }

    /**
     * 点击add图标事件
     */
    private void clickMapManageAddImage() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        // The same five-map limit is checked here against mMemoryMapList, not the adapter list
        // fetched above. A null mMemoryMapList is treated as full.
        if (null != mMemoryMapList && mMemoryMapList.size() < 5) {
            // While the robot is in one of the work states listed in isChangeMapAndStopRobot, the
            // user is asked first instead of going straight to the map history screen. The manage
            // dialog is closed in both cases.
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                Intent intent = new Intent(mContext, ActivityHistoryMap.class);
                startActivity(intent);
            }
            dismissMapManageDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    /**
     * 是否切换地图 & 停止
     * @return boolean
     */
    private boolean isChangeMapAndStopRobot() {
        // These work status codes decide whether a map change must stop the robot first. Any other
        // status, including the initial 0, lets the map change go ahead directly.
        if (mCurrentWorkStatus == 1 ||
                mCurrentWorkStatus == 25 ||
                mCurrentWorkStatus == 36 ||
                mCurrentWorkStatus == 30 ||
                mCurrentWorkStatus == 7) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换地图提示
     */
    private void showChangeMapDialog() {
        new RobotDialog(ActivityHomeThreeHVNew3D.this)
                .builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //停止清扫
                        stopClean(ActivityHomeThreeHVNew3D.this);
                        // mCurrentPosition indexes mMapList here, while the pager and the dot row
                        // index mMemoryMapList. The two lists must stay in the same order for the
                        // selected map to match.
                        int mapHeadId = mMapList.get(mCurrentPosition).getMapHeadId();
                        showTimeOutLoadingDialog();
                        // The cleaning is stopped before the map is selected. A loading dialog
                        // with a timeout covers the wait for the robot's reply.
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapHeadId, 0, 1);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }
}
