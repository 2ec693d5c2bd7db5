/*
 * Shows one stored cleaning map, and lets the user make it the current map, delete it or rename
 * it. onCreate reads the map id from the intent, attaches a RobotMapApi view and registers for
 * binary packets, then asks the robot for the full map list and for this map. Replies come back as
 * push messages through onPushMessage. The list reply fills infoList and mapName and refreshes the
 * buttons; the select/delete and rename replies report the result, and a successful select or
 * delete closes the screen. Binary packets are parsed into the map view until the full plan map
 * arrives, after which isBreak blocks further parsing until onPause clears it.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.bean.MapBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.common.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多地图重命名和选择当前地图界面
 */
public class ActivityMapListThreeDetails extends BaseActivity implements OnBinaryDataListener {
    private static final String TAG = "Robot/" + ActivityMapListThreeDetails.class.getSimpleName();

    private FrameLayout mPlanHistoryMapDetails;
    private RobotMapApi mRobotMapApi;
    private ImageView mTitleBack;
    private TextView mHistoryMapCurrentText;
    private TextView mHistoryMapReNameText;
    private TextView titleText;
    private ImageView mPlanMapDeleteIv;
    private String mapName;
    /**
     * Id of the stored map shown here, taken from the "mapMemoryID" extra; it stays 0 when there
     * is no intent.
     */
    private long mapID;
    private int isCurrent;
    /**
     * Operation code of the last request sent through upDateHistoryMap: 1 for set current, 2 for
     * delete. setHistoryMap reads it to choose the success message and whether to update the
     * current map.
     */
    private int isDelete;
    private int isDeleteClick;
    /**
     * Written only by the status push; optInt leaves it 0 when the key is missing.
     */
    private int chargeStatus;
    private int config;
    /**
     * Names and ids of all maps from the list reply; reNameMap checks new names against it for
     * duplicates.
     */
    private List<HistoryMapInfo> infoList;
    /**
     * True when this map is the robot's current map; updateBtnStatus uses it to disable the
     * set-current button.
     */
    private boolean isCurrentMap;
    /**
     * Set once the full plan map packet has been parsed, so onBinaryData drops every later packet;
     * onPause clears it so parsing can start again.
     */
    private boolean isBreak;
    private int taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_map_detail);

        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mPlanHistoryMapDetails = (FrameLayout) findViewById(R.id.history_map_details_frameLayout);
        mHistoryMapCurrentText = (TextView) findViewById(R.id.history_map_current_text);
        mHistoryMapReNameText = (TextView) findViewById(R.id.history_map_reName_text);
        titleText = (TextView) findViewById(R.id.plan_map_save_text);
        mPlanMapDeleteIv = (ImageView) findViewById(R.id.plan_map_delete_iv);

        Intent intent = getIntent();
        if (intent != null) {
            // Default 0 is used if the extra is absent.
            mapID = intent.getLongExtra("mapMemoryID", 0);
        }
        infoList = new ArrayList<>();
        initMap();
        setListener();
        // Dismissed when the map list reply arrives in onPushMessage.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getMapList(AppCache.did);//全部地图
        // This request asks only about mapID, while the one above covers every map.
        RobotApplication.getMasterRequest().getAllMemoryMapByID(mapID, AppCache.did);//指定的地图信息
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume, so a change made to AppCache.mCurrentMapId on another screen
        // is picked up when the user returns.
        isCurrentMap = (mapID == AppCache.mCurrentMapId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting here lets map packets be parsed again after the screen comes back from a
        // pause.
        isBreak = false;
    }

    private void setListener() {
        mTitleBack.setOnClickListener(this);
        mHistoryMapCurrentText.setOnClickListener(this);
        mHistoryMapReNameText.setOnClickListener(this);
        mPlanMapDeleteIv.setOnClickListener(this);
    }

    private void updateBtnStatus() {
        // Posted to the UI thread because it is called from the push callback. A current map gets
        // a disabled, half-transparent button with a different label.
        runOnUiThread(() -> {
            titleText.setText(mapName);
            if (isCurrentMap) {
                mHistoryMapCurrentText.setClickable(false);
                mHistoryMapCurrentText.setAlpha(0.5f);
                mHistoryMapCurrentText.setText(getResources().getString(R.string.Set_to_current_map));
            } else {
                mHistoryMapCurrentText.setClickable(true);
                mHistoryMapCurrentText.setAlpha(1.0f);
                mHistoryMapCurrentText.setText(getResources().getString(R.string.Set_current_map));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.plan_map_delete_iv: {
                // The code is stored before the request is sent, so the reply handler can tell a
                // delete from a set-current.
                isDelete = 2;
                upDateHistoryMap(2);
            }
            break;
            case R.id.history_map_reName_text: {
                reNameMap();
            }
            break;
            case R.id.history_map_current_text: {
                isDelete = 1;
                upDateHistoryMap(1);
            }
            break;
        }
    }

    /**
     * 对地图进行重命名
     */
    private void reNameMap() {
        RobotDialogThree historyMapDialog = new RobotDialogThree(this).builder();
        // Input is capped at 12 characters by the dialog itself.
        historyMapDialog.setTitle(getString(R.string.history_rename_title)).setLengthFilter(12).setEditTextHint(getString(R.string.clean_plan_input_map_name_three)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String historyMapName = historyMapDialog.getEditText();
                if (!TextUtils.isEmpty(historyMapName)) {
                    // A name is accepted only if stringFilter leaves it unchanged. For example,
                    // "abc " trims to "abc", which differs from the input, so it is rejected with
                    // the not-supported toast.
                    if (historyMapName.equals(stringFilter(historyMapName))) {
                        // The comparison is exact and case-sensitive, and the list includes this
                        // map's own name, so renaming to the current name counts as a duplicate.
                        for (HistoryMapInfo info : infoList) {
                            String existingMapName = info.getmMapName();
                            LogUtils.d(TAG, "TTT_mapNameList--->" + existingMapName + ",,,historyMapName-->" + historyMapName);
                            if (historyMapName.equals(existingMapName)) {
                                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.Duplicate_name));
                                // Returning here skips the dismiss below, so the dialog stays open
                                // for another try.
                                return;
                            }
                        }
                        // The new name is stored before the reply arrives so that setMapNameStatus
                        // can show it in the title on success.
                        mapName = historyMapName;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().saveMemoryMapName(mapID, historyMapName, AppCache.did);
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.setting_map_name_not_support));
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.dialog_house_name_not_empty));
                }
                if (historyMapDialog != null) {
                    historyMapDialog.dismiss();
                }
            }
        }, false).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Removes every character that is not in the class below, then trims the result. The caller
     * compares the output with the input to detect characters that are not allowed.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;'\\,\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}\u3010\u3011‘；：”“’。，、？\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private void upDateHistoryMap(int i) {
        showTimeOutLoadingDialog();
        LogUtils.i(TAG, "DeviceSetHistoryMap -> mapId: " + mapID + ", i : " + i);
        // The reply comes back as the "selectMapPlan" push and is handled by setHistoryMap.
        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did,mapID,0,i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPushMessage(String cmd, String msg) {
        super.onPushMessage(cmd, msg);
        if (TextUtils.equals(cmd, "selectMapPlan")) {//设置当前地图
            setHistoryMap(msg);
        } else if (TextUtils.equals(cmd, "status")) {//获取当前状态和地图Id
            getDeviceStatus(msg);
        } else if (TextUtils.equals(cmd, "setMapName")) {//修改指定地图名称
            setMapNameStatus(msg);
        } else if (TextUtils.equals(cmd, "get_map_list_info")) {//获取全部地图
            // Closes the loading dialog opened in onCreate.
            dismissLoadingDialog();
            Gson gson = new Gson();
            MapBean mapBean = gson.fromJson(msg, MapBean.class);
            // Gson returns null for empty JSON input, so nothing is updated in that case.
            if (null == mapBean) {
                return;
            }
            List<MapBean.MapsInfo> mapsInfo = mapBean.getMapsInfo();
            for (MapBean.MapsInfo info1 : mapsInfo) {
                HistoryMapInfo historyMapInfo = new HistoryMapInfo();
                historyMapInfo.setmMapName(info1.getMapName());
                historyMapInfo.setmMapHeadId(info1.getMapID());
                // Entries are appended without clearing the list first, so every list reply adds
                // to it.
                infoList.add(historyMapInfo);
                // Picks the display name of the map this screen shows.
                if (mapID == info1.getMapID()) {
                    mapName = info1.getMapName();
                }
            }
            updateBtnStatus();
        }
    }

    private void setHistoryMap(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                LogUtils.d(TAG, "TTT_Update-->" + msg);
                // The reply must hold an integer "result"; 0 means success and any other value
                // means failure.
                int result = new JsonParser().parse(msg).getAsJsonObject().get("result").getAsInt();
                if (result == 0) {
                    if (isDelete == 2) {
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.delete_success));
                    } else {
                        // Both the order info and the app-wide cache get the new current map id,
                        // so other screens see the change.
                        mOrderExtInfo.setMapid(mapID);
                        AppCache.mCurrentMapId = mapID;
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));
                    }
                    // The screen closes only on success, so after a failure the user can try
                    // again.
                    finish();
                } else {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    private void setMapNameStatus(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                int result = new JsonParser().parse(msg).getAsJsonObject().get("result").getAsInt();
                if (result == 0) {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));
                    // Shows mapName, which reNameMap already set to the new name.
                    titleText.setText(mapName);
                } else {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    private void getDeviceStatus(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ;  , " + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only the charge status is kept from the status message.
                    chargeStatus = jsonObject.optInt("chargeStatus");
                    jsonObject.optInt("map_head_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        // The map is drawn inside the frame layout from the layout file.
        mRobotMapApi.initMapView(this.mContext, this.mPlanHistoryMapDetails);
        // Without this registration, map packets would not reach onBinaryData.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        // Waits 500 ms on an io thread, then continues on the main thread to clear the map
        // background. reLocation runs after a further 1000 ms.
        Observable.create(emitter -> {
            sleepCurrentThread(500);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            try {
                this.mRobotMapApi.setBackground(null);
                // The Handler is created on the main thread because subscribe observes on the main
                // thread, so reLocation also runs there.
                new Handler().postDelayed(() -> mRobotMapApi.reLocation(), 1000);
            } catch (Exception e) {
                Log.e(TAG, "accept: Exception ---> " + e);
            }
        });
    }

    private void sleepCurrentThread(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryDataMapHis: --->>" + binaryBean.toString());
        if (isBreak) return;
        // Packets from any other device are ignored.
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] binaryDataType = binaryBean.getBinaryDataTypes();
        // The first type gives the packet kind and the second gives the transfer state. Data is
        // parsed only once a transfer is reported complete.
        switch (binaryDataType[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + binaryDataType[1]);
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 0);
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + binaryDataType[1]);
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                if (binaryDataType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "PACK_TYPE_MAP_DATA_PLAN_ALL onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成" + ",mapID-->" + mapID);
                    // Set before parsing, so every packet that arrives after this one is dropped
                    // until onPause.
                    isBreak = true;
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                }
                break;
        }
    }
}
