package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeTHA extends BaseActivity implements
        NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener,
        RobotMapApi.MapListener,
        GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener {

    private FrameLayout mHomeMapLayout;

    private RobotMapApi mRobotMapApi;

    private int mCurrentMode;

    //上一个模式
    private int mPreviousMode;

    private int mAiEnable;

    private RelativeLayout mNotificationTipLayout;

    private List<AIObjectBean> mAiObjectList;

    private AiObjectInfo mAiObjectInfo;

    private WeakHandler mHandler;

    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;
    private ImageView mAiObjectImageView;

    /**
     * 设置区域
     */
    private void saveAreaMapJava() {
        LogUtils.i("Robot/ActivityHome", "saveAreaMap isAuto : ");
        if (mRobotMapApi.getGlobalView() == null) return;
        // Event mode 1 is logged as a drag, and nothing is saved while it is active.
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("Robot/ActivityHome", "getEventMode is EVENT_DRAG");
            return;
        }
        // In mode 4 at least one area must exist before anything is sent; the same toast is shown
        // again further down when the area data comes back empty.
        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) return;
        LogUtils.w("Robot/ActivityHome", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> wallAndAreaList = new ArrayList<>();
            for (float[] areaData : wallArray) {
                int j = 0;
                float id = areaData[j++];
                float type = areaData[j++];
                float count = areaData[j++];

                WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallAndAreaBean.setID((int) id);
                wallAndAreaBean.setType((int) type);
                wallAndAreaBean.setCount((int) count);

                // This pair buffer is reused for every point, which works because each value is
                // copied into a String before the next pair overwrites it.
                float[] points = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
                // Each record is laid out as [id, type, count, x0, y0, x1, y1, ...], so the points
                // start at index 3 and span count*2 floats; e.g. count 4 reads indices 3..10 as
                // four (x, y) pairs. A record shorter than 3 + count*2 floats throws out of
                // bounds.
                for (int i = 3; i < 3 + count * 2; ) {
                    points[0] = areaData[i++];
                    points[1] = areaData[i++];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean point = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    point.setPointX(String.valueOf(points[0]));
                    point.setPointY(String.valueOf(points[1]));
                    pointList.add(point);
                    if (i >= 3 + count * 2) break;
                }
                wallAndAreaBean.setPointList(pointList);
                wallAndAreaList.add(wallAndAreaBean);
            }
            showLoadingDialog();
            // Message 0 is posted 10 seconds out so the handler can act if no reply arrives; the
            // loading dialog shown just before stays up until then or until a response.
            mHandler.sendEmptyMessageDelayed(0, 10000L);
            // Mode 4 sends false and every other mode sends true as the second argument; the area
            // list, map head id and 0 are the same in both calls.
            if (mCurrentMode == 4) {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            } else {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, mRobotMapApi.getMapHeadId(), 0, wallAndAreaList);
            }
        } else {
            // With no area data, mode 4 only shows a toast, while mode 13 with zero areas returns
            // to the previous mode and starts cleaning.
            if (mCurrentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));

            } else if (mCurrentMode == 13 && mRobotMapApi.getAreaNumber(false) == 0) {
                mCurrentMode = mPreviousMode;
                startClean(mContext);
            }
        }
    }

    /**
     * 获取固件OTA升级包信息
     */
    private void getUpgradePacketInfoResponseJava(String upgradePacketInfoResponseString) {
        try {
            JsonParser parser = new JsonParser();
            final JsonObject object = parser.parse(upgradePacketInfoResponseString).getAsJsonObject();
            // A missing field makes get return null and throw; the catch below logs it and stops,
            // so ctrlVersion is not updated.
            int newVersion = object.get("newVersion").getAsInt();
            int forceUpgrade = object.get("forceUpgrade").getAsInt();
            String systemVersion = object.get("systemVersion").getAsString();
            String otaPackageVersion = object.get("otaPackageVersion").getAsString();
            String ctrlVersion = object.get("ctrlVersion").getAsString();
            AppCache.ctrlVersion = ctrlVersion;
            Log.e("Robot/ActivityHome", "getUpgradePacketInfoResponseJava: ");

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }

            });

        } catch (Exception e) {
            Log.e("Robot/ActivityHome", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    public void addImageView(AIObjectBean objectBean) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        mHomeMapLayout.addView(imageView);
        // Layout params can only be cast to FrameLayout.LayoutParams once the view is in
        // mHomeMapLayout, so addView has to come first.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.height = OBJCECT_SIZE;
        params.width = OBJCECT_SIZE;
        imageView.setLayoutParams(params);
        int x = objectBean.getX();
        int y = objectBean.getY();
        updateImageViewPosition(imageView, x, y, false);
        objectBean.setImageView(imageView);
        addImageViewPending(objectBean);

        // The bean is appended as soon as any stored entry has a different id, so an id that is
        // already present can still be added again; it is skipped only when every stored entry
        // shares its id.
        if (mAiObjectList.size() > 0) {
            for (int i = 0; i < mAiObjectList.size(); i++) {
                if (mAiObjectList.get(i).getId() != objectBean.getId()) {
                    mAiObjectList.add(objectBean);
                    return;
                }
            }
        } else {
            mAiObjectList.add(objectBean);
        }
    }

    public void addImageViewPending(AIObjectBean objectBean) {
        ImageView imageView = new ImageView(mContext);
        // Confirm 0, 1 and 2 each pick an icon; any other value leaves the badge with no image.
        if (objectBean.getConfirm() == 0) {
            imageView.setImageResource(R.drawable.ic_object_pending_question);
        }
        if (objectBean.getConfirm() == 1) {
            imageView.setImageResource(R.drawable.ic_object_reviewed);
        }
        if (objectBean.getConfirm() == 2) {
            imageView.setImageResource(R.drawable.ic_object_pending);
        }

        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.height = OBJCECT_PENDING_SIZE;
        params.width = OBJCECT_PENDING_SIZE;
        imageView.setLayoutParams(params);
        int x = objectBean.getX();
        int y = objectBean.getY();
        updateImageViewPosition(imageView, x, y, true);
        objectBean.setImageViewPending(imageView);
        // 添加点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmed state held in mAiObjectList wins over the captured bean, so a
                // badge created before the object was confirmed still opens as confirmed.
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("Robot/ActivityHome", "onClick: ---" + mAiObjectList.get(i));
                    if (mAiObjectList.get(i).getId() == objectBean.getId()) {
                        if (mAiObjectList.get(i).getConfirm() == 1) {
                            objectBean.setConfirm(1);
                        }
                    }
                }
                onObjectClick(objectBean);
            }
        });
    }

    /**
     * Pending badges are centred horizontally on the object icon and placed fully above it: with
     * OBJCECT_SIZE 40 and OBJCECT_PENDING_SIZE 60, an object at (100, 200) puts the badge at (90,
     * 140). The offset uses integer division, so an odd size difference is rounded down.
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean moveY) {
        if (moveY) {
            // 设置ImageView的位置
            imageView.setX(x - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With the AI switch off, every marker is removed and the list is cleared whatever
                // the incoming list holds. Removal is posted to the layout while the list is
                // cleared at once; this works because each lambda captures its bean rather than
                // the list.
                if (mAiEnable == 0) {//开关未打开
                    for (AIObjectBean objectBean : mAiObjectList) {
                        // Views are removed by their current index, found when the post runs, so
                        // an index shifted by an earlier removal does no harm, and a view that is
                        // already gone is skipped.
                        mHomeMapLayout.post(() -> {
                            int pendingIndex = mHomeMapLayout.indexOfChild(objectBean.getImageViewPending());
                            if (pendingIndex > -1) {
                                mHomeMapLayout.removeViewAt(pendingIndex);
                            }
                            int objectIndex = mHomeMapLayout.indexOfChild(objectBean.getImageView());
                            if (objectIndex > -1) {
                                mHomeMapLayout.removeViewAt(objectIndex);
                            }
                            mHomeMapLayout.requestLayout();
                        });
                    }
                    mAiObjectList.clear();

                } else {
                    Log.i("Robot/ActivityHome", "onObjectList: list " + list);
                    Log.i("Robot/ActivityHome", "onObjectList: mAiObjectList " + mAiObjectList);

                    //物体数量变少，清除已有物体
                    if (mAiObjectList != null && (list == null || (mAiObjectList.size() > list.size()))) {
                        for (int i = 0; i < mAiObjectList.size(); i++) {
                            if (mNotificationTipLayout.getVisibility() == View.VISIBLE) {
                                if (mAiObjectInfo != null && mAiObjectInfo.getObject_id() == mAiObjectList.get(i).getId() &&
                                        mAiObjectInfo.getConfirm() == 0) {
                                    mNotificationTipLayout.setVisibility(View.GONE);
                                }
                            }
                            mHomeMapLayout.removeView(mAiObjectList.get(i).getImageView());
                            mHomeMapLayout.removeView(mAiObjectList.get(i).getImageViewPending());
                        }
                        mAiObjectList.clear();
                    }

                    if (list != null) {
                        // Without an initialized map the coordinates cannot be placed, so the new
                        // list is dropped, including the markers that were just cleared.
                        if (!mRobotMapApi.isMapInitialized()) return;

                        for (int i = 0; i < list.size(); i++) {
                            boolean noExist = true;
                            boolean reload = false;
                            Log.i("Robot/ActivityHome", "onObjectList: " + list.get(i));
                            if (mAiObjectList != null) {
                                for (int j = 0; j < mAiObjectList.size(); j++) {
                                    if (list.get(i).getId() == mAiObjectList.get(j).getId()) {
                                        noExist = false;
                                        mAiObjectList.get(j).setConfirm(list.get(i).getConfirm());
                                        mAiObjectList.get(j).setId(list.get(i).getId());
                                        mAiObjectList.get(j).setImageUrl(list.get(i).getImageUrl());
                                        mAiObjectList.get(j).setTypeId(list.get(i).getTypeId());
                                        mAiObjectList.get(j).setCustom_name(list.get(i).getCustom_name());
                                        // Both sides of this comparison read the same element, so
                                        // it is never true and reload always stays false.
                                        if (list.get(i).getTypeId() != list.get(i).getTypeId()) {//List中id相同 但是type不同 需要重新加载
                                            mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                            mHomeMapLayout.removeView(mAiObjectList.get(j).getImageViewPending());
                                            reload = true;
                                        }
                                        break;
                                    }
                                }
                            }

                            if (noExist || reload) {
                                addImageView(list.get(i));
                            }
                        }

                        // After merging, confirmed objects switch their badge to the reviewed
                        // icon; getImageViewPending must not be null here, which holds for beans
                        // added through addImageView.
                        if (mAiObjectList != null) {
                            for (int i = 0; i < mAiObjectList.size(); i++) {
                                if (mAiObjectList.get(i).getConfirm() == 1) {
                                    mAiObjectList.get(i).getImageViewPending().setImageResource(R.drawable.ic_object_reviewed);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {
        if (aiObjectBean == null) {
            return;
        }
        Log.i("Robot/ActivityHome", "onObjectClick: --->>> 点击物体 " + aiObjectBean);
        AiObjectInfo objectInfo = new AiObjectInfo();
        objectInfo.setObject_id(aiObjectBean.getId());
        objectInfo.setObject_type_id(aiObjectBean.getTypeId());
        objectInfo.setUrl(aiObjectBean.getImageUrl());
        objectInfo.setX(aiObjectBean.getX());
        objectInfo.setY(aiObjectBean.getY());
        objectInfo.setPoint_x(aiObjectBean.getX());
        objectInfo.setPoint_y(aiObjectBean.getY());
        objectInfo.setConfirm(aiObjectBean.getConfirm());
        objectInfo.setCustom_name(aiObjectBean.getCustom_name());
        Log.i("Robot/ActivityHome", "onObjectClick: --->>>   " + objectInfo);
        startAiObjectFoundFragment(objectInfo);
    }

    private void startAiObjectFoundFragment(AiObjectInfo objectInfo) {
        Intent intent = new Intent(ActivityHomeTHA.this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", objectInfo);
        startActivity(intent);
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
        if (list == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    /**refresh ObjectPosition*/
                    updateImageViewPosition(list.get(i));
                }
            }
        });
    }

    //更新物体位置
    private void updateImageViewPosition(AIObjectBean aiObjectBean) {
        if (mAiObjectList == null || aiObjectBean == null) return;
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean objectBean = mAiObjectList.get(i);
            if (objectBean.getId() == aiObjectBean.getId()) {
                objectBean.setX(aiObjectBean.getX());
                objectBean.setY(aiObjectBean.getY());
                objectBean.getImageView().setX(aiObjectBean.getX());
                objectBean.getImageView().setY(aiObjectBean.getY());
                // These offsets must stay the same as the moveY branch of
                // updateImageViewPosition(ImageView, ...), or badges drift away from their icons
                // after a move.
                objectBean.getImageViewPending().setX(aiObjectBean.getX() - (OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2);
                objectBean.getImageViewPending().setY(aiObjectBean.getY() - OBJCECT_PENDING_SIZE);
                break;
            }

        }
    }

    private void getAiStateResponse(final String msgCallBack) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(msgCallBack);
                    // Casting to int throws ClassCastException if the field comes in as a
                    // non-integer number, and only JSONException is caught.
                    int result = (int) jsonObject.get("result");
                    int ai_enable = (int) jsonObject.get("ai_enable");

                    mAiEnable = ai_enable;
                    dismissLoadingDialog();
                    Log.i("Robot/ActivityHome", "onMsgCallBack:  getAiStateResponse 开关状态" +
                            " ai_enable: " + ai_enable + " , result: " + result);

                    // A non-zero result asks for the AI state again instead of changing anything
                    // on screen.
                    if (result == 0) {
                        if (ai_enable == 1) {
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            // Turning the switch off removes every marker and then requests all
                            // map data again.
                            for (AIObjectBean objectBean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int pendingIndex = mHomeMapLayout.indexOfChild(objectBean.getImageViewPending());
                                    if (pendingIndex > -1) {
                                        mHomeMapLayout.removeViewAt(pendingIndex);
                                    }
                                    int objectIndex = mHomeMapLayout.indexOfChild(objectBean.getImageView());
                                    if (objectIndex > -1) {
                                        mHomeMapLayout.removeViewAt(objectIndex);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_show);
                            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        }
                    } else {
                        RobotApplication.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setAiStateResponse(final String msgCallBack) {
        try {
            JSONObject jsonObject = new JSONObject(msgCallBack);
            int result = (int) jsonObject.get("result");
            Log.i("Robot/ActivityHome", "onMsgCallBack:  setAiStateResponse 开关状态" +
                    "  result: " + result);
            // On success, both the switch state and the full map are fetched again, so the screen
            // picks up the new switch value.
            if (result == 0) {
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseObjectFindData(String data) {
        try {
            if (TextUtils.isEmpty(data)) return;
            Gson gson = new Gson();
            // Gson is given the raw Response class, so getInfo must hold the inner JSON as a
            // string for the second parse to work.
            Response<String> response = gson.fromJson(data, Response.class);
            String info = response.getInfo();
            mAiObjectInfo = gson.fromJson(info, AiObjectInfo.class);
            // confirm 固定赋0
            mAiObjectInfo.setConfirm(0);
            Log.e("Robot/ActivityHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            // Any pending message 6 is removed before re-posting, so only the latest found object
            // counts down its 8 seconds.
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8000);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "parseObjectFindData: ", e);
        }
    }

    /**
     * 设置勿扰时段
     */
    private void setQuietHours() {


    }

    @Override
    public void setModeStatus(int status) {
    }

    @Override
    public void clickRoomRect(int[] rect, byte type, int id) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }


}
