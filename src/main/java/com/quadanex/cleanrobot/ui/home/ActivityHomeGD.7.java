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
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WorkMode;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeGD extends HomeBaseActivity implements NetChangeBroadcast.NetEvent, GlobalView.RoomListener, OnConnectedListener {

    //For MapList
    private Dialog mMoreMapDialog;
    private Dialog mNewMapDialog;
    private MapListAdapter mMapListAdapter;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private TextView mMapText;
    private ImageView mPlanImage;

    //For MapManage
    private RelativeLayout mMapNoneLayout;
    private RelativeLayout mMapDropLayout;
    private RelativeLayout mMapTitleLayout;
    private TextView mMapNameText;
    private ImageView mMapLineImage;
    private ImageView mAddMapImage;
    private ImageView mDelMapImage;
    private LinearLayout mMapPointLayout;
    private ViewPager mMapViewPager;
    private Button mMapCompleteButton;
    private Button mMapEditButton;
    private Dialog mMapManageDialog;

    //MapPagerAdapter
    private MapManagePagerAdapter mMapPagerAdapter;

    //CurrentPosition
    private int mCurrentPosition;

    private ArrayList<MemoryMap> mMemoryMapList;

    private int mCurrentMapId;

    private boolean mClickMapManage;

    private String mMapName;

    private boolean isForPosition;

    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        final ListView listView = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView allText = (TextView) view.findViewById(R.id.dialog_clean_all_text);

        final LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        final LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        final LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        allText.setVisibility(View.GONE);

        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams paramsDialog = new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(paramsDialog);

        listView.setAdapter(mMapListAdapter);
        //delete list
        mMapListAdapter.setOnDeleteClickListener(new MapListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int mapId) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                showDeleteMapDialog(mapId);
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissMapDialog();
                List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
                if (list == null || position >= list.size()) {
                    LogUtils.e("Robot/ActivityHomeGD", "onItemClick SelectMap Error ! position : " + position);
                    return;
                }
                int mapId = list.get(position).getMapHeadId();
                String mapName = list.get(position).getMapName();
                if (mMapListAdapter.getIsEdit()) {
                    editLayout.setVisibility(View.VISIBLE);
                    ctrlLayout.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            }

        });
        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                dismissMapDialog();
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showMoreMapDialog() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        LogUtils.i("Robot/ActivityHomeGD", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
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

    private void dismissMapDialog() {
        if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
            mNewMapDialog.dismiss();
        }
        if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
            mMoreMapDialog.dismiss();
        }
    }


    /**-----  对MapManage事件操作  -----*/
    private void initMapManageDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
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

        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);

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

        LogUtils.i("Robot/ActivityHomeGD", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //获取当前点击地图位置信息
                mCurrentMapId = ((MemoryMap) mMapPagerAdapter.getMList().get(position)).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateView();
    }

    /**
     * 显示 Map Manage Dialog
     */

    private void showMapManageDialog() {
        mMemoryMapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        if (!isForPosition) {
            isForPosition = true;
            if (mMemoryMapList != null) {
                for (int i = 0; i < mMemoryMapList.size(); i++) {
                    MemoryMap memoryMap = mMemoryMapList.get(i);
                }
            }
        }
        Log.i("Robot/ActivityHomeGD", "showMapManageDialog: " + mMapPagerAdapter.getMemoryMaplist());
        updateView();
        if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
        }

        if (isChangeMapAndStopRobot()) {
            new RobotDialog(this).builder()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopClean(ActivityHomeGD.this);
                            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                                mMapPagerAdapter.notifyDataSetChanged();
                                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                                    mMapManageDialog.show();
                                }
                                return;
                            }
                            mClickMapManage = true;
                            mPlanImage.setImageResource(R.drawable.home_map);
                            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                            showTimeOutLoadingDialog(20000);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

        } else {
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                mMapPagerAdapter.notifyDataSetChanged();
                if (mMapManageDialog != null && !mMapManageDialog.isShowing()) {
                    mMapManageDialog.show();
                }
                return;
            }
            mClickMapManage = true;
            mPlanImage.setImageResource(R.drawable.home_map);
            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            showTimeOutLoadingDialog(20000);
        }

    }

    private void dismissMapManageDialog() {
        if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
            mMapManageDialog.dismiss();
        }
        mClickMapManage = false;
        mPlanImage.setImageResource(R.drawable.home_map_gray);
    }

    private void updateView(Integer... args) {
        if (args != null && args.length > 0) {
            mCurrentPosition = args[0];
        }
        LogUtils.i("Robot/ActivityHomeGD", "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            //无地图,隐藏title栏
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        }else {
            //有地图显示title栏
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                if (mCurrentPosition < mMemoryMapList.size()) {
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        /**有无地图,底部点更新*/
        updatePointLayout();
    }

    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int size = mMemoryMapList == null ? 0 : mMemoryMapList.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            int selectedPx = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int deviceMarginPx = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams marginParam;
            if (i == mCurrentPosition) {
                //选中状态
                imageView.setLayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                marginParam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                imageView.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                //未选中状态
                imageView.setLayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                marginParam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(selectedPx, selectedPx));
                imageView.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            marginParam.leftMargin = deviceMarginPx;
            marginParam.rightMargin = deviceMarginPx;

            //把小圆点的视图添加到容器中
            mMapPointLayout.addView(imageView, marginParam);
        }
    }

    /**-----  点击有无地图事件操作  -----*/

    private void getHistoryInfo() {
        LogUtils.i("Robot/ActivityHomeGD", "getHistoryInfo");
        NativeCallerImpl.getInstance().invokeNative(mContext, 3005, null);
    }

    private void clickMapManageAddImage() {
        List<CleanPlanInfo.MapInfo> list = mMapListAdapter.getList();
        if (mMemoryMapList != null && mMemoryMapList.size() < 5) {
            if (isChangeMapAndStopRobot()) {
                showChangeMapToHistoryDialog();
            } else {
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
            dismissMapManageDialog();
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
        }
    }

    //切换地图时设备有状态的话提示用户停止
    private boolean isChangeMapAndStopRobot() {
        return (RobotStatus.getInstance().workMode == WorkMode.AUTO
                || RobotStatus.getInstance().workMode == WorkMode.CORNERS_CLEAN
                || RobotStatus.getInstance().workMode == WorkMode.MOPPING_CLEAN
                || RobotStatus.getInstance().workMode == WorkMode.AREA_CLEAN
                || RobotStatus.getInstance().workMode == WorkMode.NAVIGATION);
    }

    private void clickMapManageDeleteImage() {
        int currentId = ((CleanPlanInfo.MapInfo) mMapListAdapter.getList().get(mCurrentPosition)).getMapHeadId();
        showDeleteMapDialog(currentId);
    }

    //点击启用地图
    private void clickMapManageEnable() {
        Log.i("Robot/ActivityHomeGD", "clickMapManageEnable: 点击点击  "+ mMemoryMapList.size());
        if (mMemoryMapList.size()< 1) {
            clickMapManageAddImage();
            return;
        }
        if (isChangeMapAndStopRobot()) {
            //提示当前状态,用户是否确定切换
            showChangeMapDialog();
        } else {
            showTimeOutLoadingDialog();
            int mapId = mMapList.get(mCurrentPosition).getMapHeadId();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
        }
    }

    private void showChangeMapDialog() {
        new RobotDialog(this).builder().setTitle(mContext.getString(R.string.note))
                .setMessage(mContext.getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeGD.this);
                        int mapId = mMapList.get(mCurrentPosition).getMapHeadId();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

}
