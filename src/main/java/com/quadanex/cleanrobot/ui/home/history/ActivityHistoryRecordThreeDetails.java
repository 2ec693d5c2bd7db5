/*
 * Shows one saved cleaning record: its area and clean-rate values as text, and its map, which is
 * downloaded as a binary file and parsed by RobotMapApi into a frame container. The record arrives
 * through a static field that getHistoryIntent sets, and initViews then runs initData, which fills
 * the text and starts the download. RobotMapApi calls back with lists of detected objects and with
 * their moves. The activity keeps mAiObjectList in step with those callbacks, holding one
 * ImageView marker per object id in the same FrameLayout. Deleting asks for confirmation, sends a
 * delete request, and finishes the activity when onResponse reports success.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.RoomHistoryBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史清扫记录单条信息查看类。
 */

public class ActivityHistoryRecordThreeDetails extends BaseActivity implements GlobalView.OnAiObjectListener {
    
    private static String TAG = "Robot/ActivityHistoryDetailThree";
    
    private ImageView titleBack;                                        //返回
    
    private FrameLayout mHistoryDetailValueLlayout;                     // 地图容器
    private TextView mTimeText;                                         // 清扫时间
    private TextView mAreaText;                                         // 清扫面积
    private ImageView mDeletRecordIV;                                   // 删除记录
    
    /**
     * Static so that getHistoryIntent can hand the record to the activity instance the system
     * creates later; every instance shares it, and it holds the last record passed.
     */
    private static SweepRecord mHistoryInfo;                            // 选中的历史记录单个信息
    int count = 0;
    private RobotMapApi mRobotMapApi;
    /**
     * Objects whose markers are currently in the map container; each bean holds its own ImageView
     * through setImageViewPending, so dropping an object needs both removeView and removal from
     * this list.
     */
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    private int OBJCECT_SIZE = 50;                                      //宽度
    /**
     * Width and height, in pixels, that addImageViewPending gives every object marker.
     */
    private int OBJCECT_PENDING_SIZE = 70;                              //宽度
    
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_history_detial_three);
        
        titleBack = (ImageView) findViewById(R.id.title_back);
        mHistoryDetailValueLlayout = (FrameLayout) findViewById(R.id.fl_map_clean_detail);
        mTimeText = (TextView) findViewById(R.id.history_detail_time_text);
        mAreaText = (TextView) findViewById(R.id.history_detail_area_text);
        mDeletRecordIV = (ImageView) findViewById(R.id.history_detail_delete_image);
        
        // Runs after the views are found, because updateTextView and requestImageMap write into
        // them.
        initData();
    }
    
    /**
     * startActivityForResult only queues the launch, so the record assigned on the next line is in
     * place before the new activity's initViews reads it; requestId returns to the caller with the
     * result.
     */
    public static void getHistoryIntent(Activity context, SweepRecord mHistoryInfo, int requestId) {
        context.startActivityForResult(new Intent(context, ActivityHistoryRecordThreeDetails.class), requestId);
        ActivityHistoryRecordThreeDetails.mHistoryInfo = mHistoryInfo;
    }
    
    /**
     * 当前线程休眠指定时间
     */
    private void sleepCurrentThread(long delayTime) {
        try {
            Thread.sleep(delayTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 更新当前界面时间和面积
     */
    private void updateTextView(SweepRecord mHistoryInfo) {
        double numArea = mHistoryInfo.getTotalArea();
        // totalArea is scaled by one hundredth, e.g. 1234 becomes 12.34, which the formatter below
        // turns into "12.3".
        numArea *= 0.01;
        
        LogUtils.d(TAG, "TTT_numArea" + numArea);
        
        DecimalFormat df = new DecimalFormat("#0.0");
        String areaString = df.format(numArea);
        // Keeps one digit after the point; the contains check matters because, with no "." in the
        // string, indexOf gives -1 and pointIndex 1 would cut the text down to its first
        // character.
        int pointIndex = areaString.indexOf(".") + 2;
        if (areaString.contains(".")) {
            areaString = areaString.substring(0, pointIndex);
        }
        
        int time = mHistoryInfo.getCleanRate();
        // A clean rate of 0 is shown as 1, so the time text never reads zero.
        if (time == 0) {
            time = 1;
        }
        mTimeText.setText(String.valueOf(time));
        
        mAreaText.setText(areaString);
    }
    
    @Override
    protected void setListeners() {
        titleBack.setOnClickListener(this);
        mDeletRecordIV.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
        if (v.getId() == R.id.history_detail_delete_image) {
            final RobotDialogThree dialog = new RobotDialogThree(ActivityHistoryRecordThreeDetails.this).builder();
            dialog.setPositiveButtonColor(getResources().getColor(R.color.red));
            dialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.confirm_delet_the_record))
                    .setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // This loading dialog is closed by onDestroy once onResponse reports
                            // success and finishes the activity.
                            showTimeOutLoadingDialog();
                            // Uses the task id of the static record; success comes back through
                            // onResponse.
                            RobotApplication.getMasterRequest().deleteSweepingInfo(AppCache.did, mHistoryInfo.getTaskId(), 0L, 0L);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Closes any loading dialog still open from requestImageMap or from a delete before the
        // activity goes away.
        dismissLoadingDialog();
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * 读取数据并且更新界面
     */
    private void initData() {
        // Without a record, the text and map stay empty and no request is sent.
        if (mHistoryInfo == null) {
            return;
        }
        // 获取全图并及时更新UI
        int mapId = mHistoryInfo.getMapId();
        // Requests the stored map with this record's map id for the device in AppCache.did.
        RobotApplication.getMasterRequest().getAllMemoryMapByID(mapId, AppCache.did);
        updateTextView(mHistoryInfo);
        
        requestImageMap();
    }
    
    
    private void requestImageMap() {
        showTimeOutLoadingDialog();
        // A new RobotMapApi draws into mHistoryDetailValueLlayout, the same FrameLayout that later
        // receives object markers, so markers added afterwards are drawn above the map.
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, mHistoryDetailValueLlayout);
        mRobotMapApi.setBackground(null);
        
        // The record holds a path that is appended to the server base URL.
        String imageUrl = Constants.HTTP_SERVER_URL + mHistoryInfo.getSweepImgUrl();
        Log.i(TAG, "requestImageMap: " + imageUrl);
        mRobotMapApi.setOnRoomHistoryInfoListener(new RobotMapApi.OnRoomHistoryInfoListener() {
            @Override
            public void onRoomHistory(List<RoomHistoryBean> mRoomHistoryBeanList) {
            
            }
        });
        // Registers this activity so that RobotMapApi delivers object lists, moves and clicks to
        // onObjectList, onMoveUpdate and onObjectClick.
        mRobotMapApi.setOnAiObjectListener(this);
        EasyHttp.downLoad(imageUrl)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Integer percent, e.g. 512 of 2048 bytes gives 25.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.e(progress + "% ");
                        if (done) {
                            HttpLog.e(progress + "% 下载完成");
                        }
                    }
                    
                    @Override
                    public void onStart() {
                    }
                    
                    @Override
                    public void onComplete(String path) {
                        try {
                            Log.i(TAG, "requestImageMap: ---- " + path);
                            // The whole file is read into memory, parsed, and relocated on the
                            // map; the loading dialog is dismissed only after all of these
                            // succeed, and an exception is just logged, leaving the dialog up.
                            byte[] fileRawData = FileIOUtils.readFile2BytesByChannel(path);
                            Log.e(TAG, "onComplete: " + fileRawData.length);
                            Log.e(TAG, "onComplete: " + ByteUtils.toHexString(fileRawData));
                            mRobotMapApi.parseGlobalInfoRecord(fileRawData);
                            mRobotMapApi.reLocation();
                            dismissLoadingDialog();
                        } catch (Exception e) {
                            LogUtils.e(TAG, "bitmap decodeByteArray ", e);
                        }
                    }
                    
                    @Override
                    public void onError(ApiException e) {
                    
                    }
                });
    }
    
    
    @Override
    public void onObjectList(List<AIObjectBean> objectList, int EmptyIndex) {
        // Marker views are changed here, so the work runs on the UI thread.
        runOnUiThread(() -> {
            // Full reset when the incoming list is null or shorter than the tracked one: all
            // markers are removed and the list cleared, so the loop below re-adds every object,
            // e.g. 3 tracked and 2 incoming leave 2 fresh markers.
            if (mAiObjectList != null && (objectList == null || mAiObjectList.size() > objectList.size())) {
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    mHistoryDetailValueLlayout.removeView(mAiObjectList.get(i).getImageViewPending());
                }
                mAiObjectList.clear();
            }
            
            if (objectList != null) {
                // Returns before any marker is added while the map is not initialized; the reset
                // above has already run by then.
                if (!mRobotMapApi.isMapInitialized()) {
                    return;
                }
                for (int i = 0; i < objectList.size(); i++) {
                    boolean isRemovObjectID = true;
                    if (mAiObjectList != null) {
                        for (int j = 0; j < mAiObjectList.size(); j++) {
                            // On an id match the tracked bean takes the new fields; if the type id
                            // changed, e.g. 1001 to 1004, the old marker and bean are dropped and
                            // the incoming bean gets a marker with its new drawable, while an
                            // unchanged type keeps the old marker where it is. remove(j) is
                            // followed by break, so the shifted indices are never walked.
                            if (objectList.get(i).getId() == mAiObjectList.get(j).getId()) {
                                isRemovObjectID = objectList.get(i).getTypeId() != mAiObjectList.get(j).getTypeId();
                                mAiObjectList.get(j).setConfirm(objectList.get(i).getConfirm());
                                mAiObjectList.get(j).setId(objectList.get(i).getId());
                                mAiObjectList.get(j).setImageUrl(objectList.get(i).getImageUrl());
                                mAiObjectList.get(j).setTypeId(objectList.get(i).getTypeId());
                                mAiObjectList.get(j).setCustom_name(objectList.get(i).getCustom_name());
                                if (isRemovObjectID) {
                                    mHistoryDetailValueLlayout.removeView(mAiObjectList.get(j).getImageViewPending());
                                    mAiObjectList.remove(j);
                                }
                                break;
                            }
                        }
                    }
                    // A marker is added when no tracked object matched or the matching step above removed the old view.
                    if (isRemovObjectID) {
                        addImageView(objectList.get(i));
                    }
                }
            }
        });
    }
    
    @Override
    public void onObjectClick(AIObjectBean bean) {
        // A null click is ignored.
        if (bean == null) {
            return;
        }
        Log.i(TAG, "onObjectClick: --->>> 点击物体 " + bean);
        AiObjectInfo info = new AiObjectInfo();
        info.setObject_id(bean.getId());
        info.setObject_type_id(bean.getTypeId());
        info.setUrl(bean.getImageUrl());
        // The object's x and y fill both the x/y and the point_x/point_y pairs.
        info.setX(bean.getX());
        info.setY(bean.getY());
        info.setPoint_x(bean.getX());
        info.setPoint_y(bean.getY());
        info.setConfirm(bean.getConfirm());
        info.setCustom_name(bean.getCustom_name());
        
        Log.i(TAG, "onObjectClick: --->>>   " + info);
    }
    
    
    @Override
    public void onMoveUpdate(List<AIObjectBean> objectList) {
        // A null list is ignored before anything is posted to the UI thread.
        if (objectList == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only ids already tracked move; an unknown id in a move update adds no marker.
                for (int i = 0; i < objectList.size(); i++) {
                    updateImageViewPosition(objectList.get(i));
                }
            }
        });
    }
    
    
    /**
     * Moves the first tracked object with the same id, updating both its stored coordinates and
     * its marker's position.
     */
    private void updateImageViewPosition(AIObjectBean py) {
        if (mAiObjectList == null || py == null) {
            return;
        }
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean currentObject = mAiObjectList.get(i);
            if (currentObject.getId() == py.getId()) {
                currentObject.setX(py.getX());
                currentObject.setY(py.getY());
                currentObject.getImageViewPending().setX(py.getX());
                currentObject.getImageViewPending().setY(py.getY());
                break;
            }
        }
    }
    
    public void addImageView(AIObjectBean py) {
        // An id that is already tracked returns without change, keeping one marker per id; the
        // else branch treats an empty list the same as no match.
        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() == py.getId()) {
                    return;
                }
            }
            addImageViewPending(py);
            mAiObjectList.add(py);
        } else {
            addImageViewPending(py);
            mAiObjectList.add(py);
        }
    }
    
    public void addImageViewPending(AIObjectBean py) {
        ImageView object = new ImageView(mContext);
        // Each known type id picks a drawable; a type id matching none of these leaves the
        // ImageView without an image, but it is still added and tracked.
        if (py.getTypeId() == 1002) {
            object.setImageResource(R.drawable.ic_object_shit);
        }
        if (py.getTypeId() == 1004) {
            object.setImageResource(R.drawable.ic_object_chair);
        }
        if (py.getTypeId() == 1001) {
            object.setImageResource(R.drawable.ic_object_sock);
        }
        if (py.getTypeId() == 1012) {
            object.setImageResource(R.drawable.ic_object_shoe);
        }
        if (py.getTypeId() == 1003) {
            object.setImageResource(R.drawable.ic_object_wire);
        }
        if (py.getTypeId() == 1006) {
            object.setImageResource(R.drawable.ic_object_pets);
        }
        if (py.getTypeId() == 1000) {
            object.setImageResource(R.drawable.ic_object_identify_other);
        }
        if (py.getTypeId() == 1017) {
            object.setImageResource(R.mipmap.img_ai_weight_scale);
        }
        mHistoryDetailValueLlayout.addView(object);
        
        // Read after addView, because the container assigns FrameLayout.LayoutParams to the child
        // when it is added; a fresh ImageView has none before that.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) object.getLayoutParams();
        params.width = OBJCECT_PENDING_SIZE;
        params.height = OBJCECT_PENDING_SIZE;
        object.setLayoutParams(params);
        
        updateImageViewPosition(object, py.getX(), py.getY(), true);
        // The bean keeps its marker so that later removal and moves can reach it.
        py.setImageViewPending(object);
    }
    
    
    /**
     * Both branches set the view's x and y to the given coordinates unchanged.
     */
    private void updateImageViewPosition(ImageView ivPosition, int childX, int childY, boolean isCenter) {
        if (isCenter) {
            ivPosition.setX(childX);
            ivPosition.setY(childY);
        } else {
            ivPosition.setX(childX);
            ivPosition.setY(childY);
        }
    }
    
    
    /**
     * 返回结果方法回调
     *
     * @param event 事件：可以是发送UI层指令、控制、获取当前状态等
     * @param type  对应SDK Constants类型属性
     * @param json  请求接口返回数据
     */
    @Override
    public void onResponse(int event, int type, final String json) {
        // Base handling runs first for every event.
        super.onResponse(event, type, json);
        
        // 删除单条清扫记录成功
        if (event == 215) {
            // Only type 0 counts as success; any other type leaves the activity open with its
            // loading dialog showing. The toast and finish run on the UI thread, and finish hands
            // control back to the caller of startActivityForResult.
            if (type == 0) {
                runOnUiThread(() -> {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.delete_success));
                    finish();
                });
            }
        }
    }
}
