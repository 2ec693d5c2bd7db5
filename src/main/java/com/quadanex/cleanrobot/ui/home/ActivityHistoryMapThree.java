/*
 * Shows the device's saved maps in a list and a three-page guide for creating a new map. onResume
 * builds the list adapter, the guide pager and its indicator dots, then requests the map list. The
 * answer comes back either as a "get_map_list_info" push or through the map-info listener
 * callback. Both paths refill the shared mapListHistory and hand it to updateView, which copies it
 * into the adapter's list on the UI thread and switches between the list and the empty layout. The
 * create button is a two-step flow driven by config: the first press opens the guide, and a later
 * press starts mapping. Back leaves the guide and returns to the list.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryMapListThreeAdapter;
import com.quadanex.cleanrobot.adapter.MapListPageAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.bean.MapBean;
import com.quadanex.cleanrobot.bean.MapListBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew3D;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.quadanex.robotsdk.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多地图列表界面
 */
public class ActivityHistoryMapThree extends BaseActivity implements OnBinaryDataListener, RobotMapApi.MapInfoListener {
    private static final String TAG = "ActivityHistoryMapThree";
    /**
     * Backing list owned by the list adapter; updateView refills it in place, so it must never be
     * reassigned or the adapter would keep showing the old list.
     */
    private ArrayList<HistoryMapInfo> mInfoList;
    private HistoryMapListThreeAdapter mHistoryMapListAdapter;
    private RelativeLayout mNoneLayout;
    private ListView mListView;
    private RelativeLayout mHistoryLayout;
    private RelativeLayout mMaplListViewPageLayout;
    private RelativeLayout mHistoryMapTitleLayout;
    private int chargeStatus;
    /**
     * Filled from the status JSON field "map_head_id"; zero means no current map and is not passed
     * to the adapter.
     */
    private long mMapHeadIdCurrent;//当前正在使用状态的地图

    /**
     * 新建地图引导页的图片
     */
    private int[] map_list_pic;
    /**
     * Pages of the new-map guide; initViewPager clears and rebuilds it on every resume, so
     * repeated resumes keep three pages instead of growing to six, nine and so on.
     */
    public List<MapListBean> mapBeansList = new LinkedList<>();
    //轮播点的父亲布局
    private LinearLayout mPointLayout;
    //保存所有的轮播点
    private LinkedList<ImageView> mPointImageList;
    private TextView mHistoryMapCreateButton;
    private ViewPager mHistoryMapViewPage;
    /**
     * onClick reads this to decide whether a create press opens the guide or starts mapping;
     * onBackPressed and onResume set it back to 1.
     */
    private int config;// 1：地图列表 2：新建地图引导
    private RobotMapApi mRobotMapApi;
    private LinearLayout mCreateMapLayout;
    private TextView mCreateMapText;
    /**
     * Staging list that both result paths overwrite before calling updateView; its size is also
     * the map count checked against the limit of five in onClick, and it is 0 until the first
     * result arrives.
     */
    private List<HistoryMapInfo> mapListHistory = new ArrayList<>();

    /**
     * Views must be looked up after setContentView; mInfoList is created here so onResume can hand
     * the same instance to each new adapter.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map_three);
        setTitleName(R.string.setting_map_list);
        mHistoryLayout = findViewById(R.id.history_map_layout);
        mCreateMapLayout = findViewById(R.id.create_map_layout);
        mNoneLayout = findViewById(R.id.history_map_none_layout);
        mHistoryMapCreateButton = findViewById(R.id.history_map_create_button);
        mHistoryMapViewPage = findViewById(R.id.history_map_viewPage);
        mHistoryMapTitleLayout = findViewById(R.id.history_map_title_layout);
        mMaplListViewPageLayout = findViewById(R.id.map_list_viewPage_layout);
        mPointLayout = findViewById(R.id.map_list_point_layout);
        mCreateMapText = findViewById(R.id.create_map_text);
        mListView = (ListView) findViewById(R.id.history_map_list_view);
        mInfoList = new ArrayList<HistoryMapInfo>();
    }


    /**
     * Everything here is rebuilt on each resume, so returning from the details or mapping screen
     * shows a fresh list and resets the guide to page 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showTimeOutLoadingDialog();
        mHistoryMapListAdapter = new HistoryMapListThreeAdapter(ActivityHistoryMapThree.this, mInfoList);
        mListView.setAdapter(mHistoryMapListAdapter);
        // The bounds check drops clicks on rows whose position no longer exists after the list was
        // refilled; otherwise the row's map id is sent to the details screen as a long under
        // "mapMemoryID".
        mListView.setOnItemClickListener((adapterView, view, position, l) -> {
            //点击
            if (!mInfoList.isEmpty() && position < mInfoList.size()) {
                HistoryMapInfo info = mInfoList.get(position);
                long mapId = info.getmMapHeadId();
                info.getmMapName();
                info.getmTaskId();
                Intent intent = new Intent(getApplicationContext(), ActivityMapListThreeDetails.class);
                intent.putExtra("mapMemoryID", mapId);
                startActivity(intent);

            }
        });
        // Returning to 1 means the next create press shows the guide again.
        config = 1;
        initViewPager();
        updatePointLayout(0);//默认选中第一页
        //添加点击事件
        setListener();
        //请求地图列表信息
        RobotApplication.getMasterRequest().getMapList(AppCache.did);

    }

    /**
     * 切换地图
     *
     * @param position 所在position
     * @param mapId    mapId 地图id
     * @param flag     传给userSelectMapPlan的最后一个参数
     */
    private void clickMapItem(int position, int mapId, int flag) {
        // Rejects a position past the end of mInfoList before any request is sent; flag and the
        // fixed 0 are passed through to userSelectMapPlan unchanged.
        if (mInfoList == null || position >= mInfoList.size()) {
            LogUtils.e(TAG, "onItemClick SelectMap Error ! position : " + position);
            return;
        }
        Log.i(TAG, "clickMapItem: 切换地图 mCurrentMapId： " + mapId);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.devId, mapId, 0, flag);
    }


    //点击创建地图
    private void setListener() {
        // The activity is its own click listener, so presses land in onClick below.
        mHistoryMapCreateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_map_create_button:
                // With five or more maps already listed, only a toast is shown and no mode change
                // or mapping happens.
                if (mapListHistory.size() >= 5) {
                    RobotToast.getInstance(this).show(getString(R.string.new_map_quickly_full));
                    break;
                }
                // First press in list mode shows the guide instead of starting; config becomes 2,
                // so the next press falls through to the charge check.
                if (config == 1) {
                    mMaplListViewPageLayout.setVisibility(View.VISIBLE);
                    mCreateMapLayout.setVisibility(View.GONE);
                    setTitleName(R.string.home_new_map);
                    config = 2;
                    mHistoryMapViewPage.setCurrentItem(0);//默认显示ViewPage的第一页
                    break;
                }
                // Mapping starts only when the shared RobotStatus charge status equals 1. The
                // clean-mode command goes out first, and the mapping screen opens 500 ms later on
                // mHandler, after which this screen finishes.
                if (RobotStatus.getInstance().chargeStatus == 1) {
                    RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                    mHandler.postDelayed(() -> {
                        Intent intent = new Intent(getApplicationContext(), ActivityHomeThreeHVNew3D.class);
                        startActivity(intent);//首次建图跳转
                        finish();
                    }, 500);
                } else {
                    // When the charge status is not 1, only an informational dialog is shown; both
                    // buttons simply close it and config stays 2.
                    RobotDialogThree dialogb = new RobotDialogThree(ActivityHistoryMapThree.this).builder();
                    dialogb.showPositiveButton();
                    dialogb.setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.home_first_clean_3))
                            .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogb.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), null).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In guide mode, back restores the list-mode title, text and button label that
        // onPageSelected changed on the last page, instead of closing the screen.
        if (2 == config) {
            config = 1;
            mMaplListViewPageLayout.setVisibility(View.GONE);
            mCreateMapLayout.setVisibility(View.VISIBLE);
            setTitleName(R.string.setting_map_list);
            mCreateMapText.setText(getString(R.string.recommended_single_users));
            mHistoryMapCreateButton.setText(getString(R.string.Create_map));
        } else {
            super.onBackPressed();
        }
    }

    //初始化ViewPager
    private void initViewPager() {
        //创建地图的提示文字
        map_list_pic = new int[]{R.mipmap.img_new_map_guide1, R.mipmap.img_new_map_guide2, R.mipmap.img_new_map_guide3};
        String[] map_list_text = new String[3];
        map_list_text[0] = getString(R.string.map_list_tip_text1);
        map_list_text[1] = getString(R.string.map_list_tip_text2);
        // Only the third page's text depends on the device type.
        if (AppCache.deviceType == 41) {
            map_list_text[2] = getString(R.string.map_list_tip_text3_m1s);

        } else {
            map_list_text[2] = getString(R.string.map_list_tip_text3);
        }
        mapBeansList.clear();//请注意清空已经设置的数据
        for (int i = 0; i < map_list_pic.length; i++) {
            MapListBean mapListBean = new MapListBean();
            mapListBean.setImageRes(map_list_pic[i]);
            mapListBean.setMapText(map_list_text[i]);
            mapBeansList.add(mapListBean);
        }
        //创建适配器对象
        MapListPageAdapter adapter = new MapListPageAdapter(this, mapBeansList);
        mHistoryMapViewPage.setAdapter(adapter);
        //缓存页面限制
        mHistoryMapViewPage.setOffscreenPageLimit(3);
        //页与页之间里面间距
        mHistoryMapViewPage.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));
        //保存轮播点的集合
        mPointImageList = new LinkedList<>();
        //viewPage滚动改变监听
        mHistoryMapViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "state--->" + position);
                updatePointLayout(position);
                // Only the last page (index 2) shows the create layout and relabels the button as
                // the start-mapping action; swiping back hides it again.
                if (position == 2) {
                    mCreateMapLayout.setVisibility(View.VISIBLE);
                    mCreateMapText.setText(getString(R.string.startMapping));
                    mHistoryMapCreateButton.setText(getString(R.string.Start_building));
                } else {
                    mCreateMapLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every indicator dot from scratch on each call, one per guide image, with only the
     * dot at position using the selected drawable. For example, position 1 with three images gives
     * unselected, selected, unselected. With fewer than two images no dots are drawn.
     */
    public void updatePointLayout(int position) {
        mPointLayout.removeAllViews();
        int len = map_list_pic.length;
        if (len < 2) {
            return;
        }
        //动态初始化轮播的指示器点，每页一个点
        for (int i = 0; i < len; i++) {
            ImageView pointImage = new ImageView(this);
            int tip_size = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);//底部点的大小
            int tip_margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);//设置每一个View之间的左边距
            LinearLayout.LayoutParams params;
            if (position == i) {
                // Both branches use the same size; the params passed to addView below replace
                // these layout params.
                pointImage.setLayoutParams(new ViewGroup.LayoutParams(tip_size, tip_size));
                pointImage.setBackgroundResource(R.drawable.shape_tip_selected);//选中
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(tip_size, tip_size));
            } else {
                pointImage.setLayoutParams(new ViewGroup.LayoutParams(tip_size, tip_size));
                pointImage.setBackgroundResource(R.drawable.shape_tip_no_selected);//未选中
                params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(tip_size, tip_size));
            }
            // Each call appends its new dots here; the list is only replaced when initViewPager
            // runs.
            mPointImageList.add(pointImage);
            /* 点与点之间的间隙*/
            // 设置左边距
            params.leftMargin = tip_margin;
            //设置右边的间距
            params.rightMargin = tip_margin;
            //添加到线性布局中
            mPointLayout.addView(pointImage, params);
        }
    }

    /**
     * Posts to the UI thread because the push and listener callbacks may run elsewhere. Both
     * callers pass mapListHistory itself, so the copy reflects its contents at the moment the
     * Runnable runs.
     */
    private void updateView(List<HistoryMapInfo> infoList) {
        runOnUiThread(() -> {
            mInfoList.clear();
            mInfoList.addAll(infoList);
            if (mInfoList != null && mInfoList.size() > 0) {
                setHasHistory();
            } else {
                setNoneHistory();
            }
        });
    }

    private void setHasHistory() {
        LogUtils.i(TAG, "setHasHistory");
        mListView.setVisibility(View.VISIBLE);
        mNoneLayout.setVisibility(View.GONE);
        // Only the non-empty branch notifies the adapter; the empty branch hides the list, so its
        // stale rows are not seen.
        mHistoryMapListAdapter.notifyDataSetChanged();
    }

    private void setNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        mListView.setVisibility(View.GONE);
        mNoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //收到push 消息，进行处理
    @Override
    public void onPushMessage(String tag, String content) {
        // Pushes for another device id are ignored. If content has no numeric "did" or is not a
        // JSON object, the exception is only printed and the message is still processed.
        super.onPushMessage(tag, content);
        try {
            if (new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt() != AppCache.did) {//设备id校验
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //地图列表
        if (TextUtils.equals(tag, "get_map_list_info")) {//地图列表
            dismissLoadingDialog();
            MapBean mapBean = new Gson().fromJson(content, MapBean.class);
            if (mapBean != null) {
                mapListHistory.clear();
                for (MapBean.MapsInfo mapsInfo : mapBean.getMapsInfo()) {
                    HistoryMapInfo historyMapInfo = new HistoryMapInfo();
                    historyMapInfo.setmMapName(mapsInfo.getMapName());
                    historyMapInfo.setmMapHeadId(mapsInfo.getMapID());
                    mapListHistory.add(historyMapInfo);
                }
                updateView(mapListHistory);
            }
        }
    }

    /**
     * optInt and optLong return 0 for missing keys, so a status without "map_head_id" leaves the
     * adapter's highlighted map unchanged.
     */
    private void getDeviceStatus(String content) {
        runOnUiThread(() -> {
            try {
                Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ;  , " + content);
                JSONObject jsonObject = new JSONObject(content);
                chargeStatus = jsonObject.optInt("chargeStatus");
                mMapHeadIdCurrent = jsonObject.optLong("map_head_id");
                if (mMapHeadIdCurrent != 0) {
                    mHistoryMapListAdapter.setMapId(mMapHeadIdCurrent);
                }
                LogUtils.d(TAG, "TTT_mMapHeadId--->" + mMapHeadIdCurrent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Creates the map API, registers this activity for map-info results and binary map data, and
     * clears the map background on the main thread after a 2-second wait on an io thread.
     * onBinaryData dereferences mRobotMapApi, so this must run before any binary data arrives.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        //地图UI初始化
        mRobotMapApi.initMapView(mContext);

        mRobotMapApi.setMapInfoListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            sleepCurrentThread(2000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    //地图背景设置
                    mRobotMapApi.setBackground(null);
                });
    }

    /**
     * Blocks the calling thread; an interrupt is only logged and ends the wait early.
     */
    private void sleepCurrentThread(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryDataMapHis: --->>" + binaryBean.toString());
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // Cleared on every packet accepted for this device, before the packet type is checked.
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] type = binaryBean.getBinaryDataTypes();
        switch (type[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA://0
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息" + "type_1=" + type[1]);
                if (type[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//机器人位置信息 当前数据传输完成
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA://1
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_1=" + type[1]);
                if (type[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {//地图数据 当前数据传输完成
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 地图历史结果回调
     *
     * @param mapInfos 地图信息
     */
    @Override
    public void onMapInfoListenerList(List<CleanPlanInfo.MapInfo> mapInfos) {
        Log.e(TAG, "TTT_Map_History_getHistoryInfo: --->>>" + mapInfos.toString());
        mapListHistory.clear();
        for (int i = 0; i < mapInfos.size(); i++) {
            int mapHeadId = mapInfos.get(i).getMapHeadId();
            String mapName = mapInfos.get(i).getMapName();

            HistoryMapInfo historyMapInfo = new HistoryMapInfo();
            historyMapInfo.setmMapName(mapName);
            historyMapInfo.setmMapHeadId(mapHeadId);
            mapListHistory.add(historyMapInfo);
        }
        //获取到了数据做UI更新
        updateView(mapListHistory);
    }

}
