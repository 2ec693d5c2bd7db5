/*
 * Lists past cleaning runs that have a map image and lets the user restore one of those maps. On
 * start it binds the list adapter, asks the robot for sweeping info and registers for binary map
 * data. The sweeping-info reply comes back through onResponse, where the records are stamped with
 * a day string, filtered and posted to the list. Tapping a row sends useHistoryMap. The matching
 * "useHistoryMap" push asks for all map data, and when that map data has fully arrived
 * (onBinaryData or cmd 4016) the clean plan screen opens with the raw bytes and this screen
 * finishes.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryMapListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityHistoryMap extends BaseActivity implements OnBinaryDataListener {
    private static final String TAG = "ActivityHistoryMap";

    private RelativeLayout mHistoryLayout;
    private RelativeLayout mNoneLayout;
    private ListView mListView;
    private HistoryMapListAdapter mHistoryMapListAdapter;
    /**
     * This is the instance handed to the adapter; updateView clears and refills it in place rather
     * than assigning a new list.
     */
    private ArrayList<SweepRecord> mInfoList;
    private ImageLoader mImageLoader;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map);
        setTitleName(R.string.history_map_title);

        mHistoryLayout = (RelativeLayout) findViewById(R.id.history_map_layout);
        mNoneLayout = (RelativeLayout) findViewById(R.id.history_map_none_layout);
        mListView = (ListView) findViewById(R.id.history_map_list_view);

        mImageLoader = new ImageLoader(mContext);

        mInfoList = new ArrayList<>();
        mHistoryMapListAdapter = new HistoryMapListAdapter(this, mInfoList, mImageLoader);
        mListView.setAdapter(mHistoryMapListAdapter);
        // The bounds check drops clicks whose position no longer fits the list, for example one
        // made just after updateView shrank it. The loading dialog stays up until the
        // "useHistoryMap" push arrives in onPushMessage.
        mHistoryMapListAdapter.setOnClickListener(position -> {
            if (!mInfoList.isEmpty() && position < mInfoList.size()) {
                SweepRecord recod = mInfoList.get(position);
                int mapID = recod.getMapId();
                int taskID = recod.getTaskId();

                showTimeOutLoadingDialog();

                LogUtils.i(TAG, "DeviceSetHistoryMap -> mapId: " + mapID + ", taskId : " + taskID);
                RobotApplication.getMasterRequest().useHistoryMap(AppCache.did, mapID, taskID);
            }
        });

        initDataFromCache();
        getHistoryInfo();
        // Registers for the binary map data requested in onPushMessage; onBinaryData turns it into
        // the clean plan screen.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
    }

    @Override
    public void NetMessage(int cmd, int result, String info, byte[] data, int length) {
        super.NetMessage(cmd, result, info, data, length);
        switch (cmd) {
            case 3005:
                // mResponse is filled by the base class; on success the info payload is saved as a
                // string under "historyMap", the same key initDataFromCache reads back.
                if (mResponse.getResult() == 0) {
                    try {
                        String strInfo = mResponse.getInfo().toString();
                        SerializUtil.serializ(strInfo, mContext, "historyMap");
                    } catch (Exception e) {
                        LogUtils.e(TAG, "clean info Exception : ", e);
                    }
                }
                break;
            case 3507:
                if (mResponse.getResult() == 0) {
                }
                break;
        }
    }

    @Override
    public void NetBinaryMessage(int cmd, byte[] data, int length) {
        super.NetBinaryMessage(cmd, data, length);
        LogUtils.w(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        switch (cmd) {
            // The binary payload is map data, so the clean plan screen opens with no map name and
            // no plan, which puts plan_name "" and plan_id -1 into the intent.
            case 4016:
                dismissLoadingDialog();
                startCleanPlanActivity("", null, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void NetJsonBinaryMessage(int cmd, String Json, byte[] jsonBinary, int binaryLength) {
        super.NetJsonBinaryMessage(cmd, Json, jsonBinary, binaryLength);
        long taskid;
        try {
            Gson gson = new Gson();
            Response response = gson.fromJson(Json, Response.class);
            // A reply without a "taskid" field throws here, so the catch below skips saving the
            // bitmap and skips the list refresh.
            taskid = response.getInfo().get("taskid").getAsInt();

            Bitmap bitmap = BitmapFactory.decodeByteArray(jsonBinary, 0, binaryLength);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskid + ", length : " + binaryLength);
            mImageLoader.saveBitmap(AppCache.did, taskid, bitmap);

            // This callback may run off the main thread, and adapter changes have to be made on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHistoryMapListAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    /**
     * Also called again whenever the sweeping-info reply has a non-zero result, so a failing
     * request is re-sent with no retry limit.
     */
    private void getHistoryInfo() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    private void initDataFromCache() {
        LogUtils.i(TAG, "initDataFromCache");
        try {
            String strJson = (String) SerializUtil.derializObject(mContext, "historyMap");
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(strJson).getAsJsonObject();
        } catch (Exception e) {
            LogUtils.e(TAG, "initDataFromCache Exception : ", e);
        }
    }

    private void updateView(List<SweepRecord> list) {
        // Both the list change and the choice of layout run on the UI thread, so the adapter never
        // sees the list half refilled.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mInfoList.clear();

                mInfoList.addAll(list);

                if (null != mInfoList && mInfoList.size() > 0) {
                    setHasHistory();

                } else {
                    setNoneHistory();
                }
            }
        });
    }

    /**
     * Passing a null plan gives plan_name "" and plan_id -1. global_data carries the raw map bytes
     * that the clean plan screen is given.
     */
    private void startCleanPlanActivity(String name, CleanPlanInfo.RoomCleanPlan data, byte[] baseBean) {
        LogUtils.i(TAG, "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", name);

        if (data != null) {
            intent.putExtra("plan_name", data.getPlanName());
            intent.putExtra("plan_id", data.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        intent.putExtra("global_data", baseBean);
        startActivity(intent);
    }

    private void setHasHistory() {
        LogUtils.i(TAG, "setHasHistory");
        mHistoryLayout.setVisibility(View.VISIBLE);
        mNoneLayout.setVisibility(View.GONE);

        mHistoryMapListAdapter.notifyDataSetChanged();
    }

    private void setNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        mHistoryLayout.setVisibility(View.GONE);
        mNoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onDestroy() {
        // The image loader is released before the base class tears the activity down.
        mImageLoader.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResponse(int type, int id, String msg) {
        super.onResponse(type, id, msg);
        Log.e(TAG, "onResponse: cmd: " + type + " , result: " + id + ", " + msg);
        switch (type) {
            // Only the sweeping-info reply is handled here; every other type is only logged.
            case MasterRequest.CMD_GET_SWEEPING_INFO:
                getHistoryInfoResponseJava(id, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPushMessage(String cmd, String result) {
        super.onPushMessage(cmd, result);
        // The history map has been applied on the robot, so the full map data is requested next;
        // it arrives through onBinaryData.
        if (TextUtils.equals(cmd, "useHistoryMap")) {
            dismissLoadingDialog();
            RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        }
    }

    private void getHistoryInfoResponseJava(int id, String msg) {
        Log.i(TAG, "getHistoryInfoResponseJava: -->>> ");
        try {
            // id 0 means success; any other value re-sends the request through getHistoryInfo.
            if (0 == id) {
                dismissLoadingDialog();

                Gson gson = new Gson();
                SweepInfoRsp historyLogInfo = gson.fromJson(msg, SweepInfoRsp.class);
                // An empty or unparsable reply returns here with the dialog already dismissed and
                // the list left as it was.
                if (historyLogInfo == null) {
                    return;
                }
                SweepInfoRsp.SweepingInfoResult data = historyLogInfo.getResult();
                if (data == null) {
                    return;
                }
                List<SweepRecord> dataList = data.getData();

                List<SweepRecord> recordsListTemp = new ArrayList<>();
                String lastTime = "";
                try {
                    // One formatter and one Date are reused for every record, with setTime moving
                    // the Date each time. The formatter uses the device's default time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date currentDate = new Date();

                    // A null data list throws inside this try and is caught below. recordsListTemp
                    // then stays empty, and updateView shows the no-history layout. A failure
                    // partway through keeps only the records that were stamped before it.
                    for (SweepRecord info : dataList) {
                        // Begin time is in seconds and Date expects milliseconds. The cast to long
                        // happens before the multiply, so a large seconds value does not overflow
                        // int arithmetic.
                        currentDate.setTime((long) info.getBeginTime() * 1000);
                        String dateString = dateFormat.format(currentDate);
                        info.setDataTime(dateString);
                        recordsListTemp.add(info);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "query device clean info Exception : ", e);
                }

                // Keep only records that have a map image
                List<SweepRecord> recordsList = new ArrayList<>();
                for (SweepRecord info : recordsListTemp) {
                    String url = info.getSweepMapUrl();
                    if (!TextUtils.isEmpty(url) && !url.isEmpty()) {
                        if (!TextUtils.equals(lastTime, info.getDataTime())) {
                            lastTime = info.getDataTime();
                            SweepRecord dayTitle = new SweepRecord();
                            dayTitle.setDataTime(lastTime);
                            dayTitle.setFlag(1);
                        }
                        recordsList.add(info);
                    }
                }
                // Drops records whose map id is zero or negative. Stepping i back after each
                // removal rechecks the element that shifted into that slot. With map ids [5, 0, 0,
                // 7], i=1 removes one 0 to give [5, 0, 7], i returns to 1 and removes the other 0
                // to give [5, 7], then i=1 checks 7.
                for (int i = 0; i < recordsList.size(); i++) {
                    if (recordsList.get(i).getMapId() <= 0) {
                        recordsList.remove(i);
                        i--;
                    }
                }
                // Records keep the order in which the server returned them.
                updateView(recordsList);
            } else {
                getHistoryInfo();
            }
        } catch (Exception e) {
            Log.e(TAG, "getHistoryInfoResponseJava: --->>>" + e);
        }
    }

    @Override
    public void onBinaryData(BinaryBean bean) {
        if (bean == null) {
            return;
        }
        // Binary data for any device other than the one in AppCache.did is ignored.
        if (bean.getDeviceID() != AppCache.did) {
            return;
        }
        BinaryDataType[] types = bean.getBinaryDataTypes();

        // Only the all-map-data pack type is acted on, and only once types[1] marks the transfer
        // as complete. Earlier packets fall through with nothing done.
        if (types[0] == BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL) {
            Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据");
            // Open the clean plan screen once the whole map has arrived
            if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");

                // From here on this follows the same path as cmd 4016 in NetBinaryMessage: dismiss
                // the dialog, open the clean plan screen with the bytes, and close this screen.
                dismissLoadingDialog();

                startCleanPlanActivity("", null, bean.getBinaryData());
                finish();
            }
        }
    }
}
