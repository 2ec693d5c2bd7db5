/*
 * Map editor for a cleaning robot. It shows the global map and lets the user rename the map, merge
 * neighbouring rooms, split a room along a drawn line, name rooms, set floor material and save the
 * clean plan. initViews picks one of two layouts by AppCache.deviceType. initMap or initMap300V
 * then builds a RobotMapApi, and the CleanPlanInfo it parses is the model that every selection,
 * naming and save path reads and edits. mMode (20 map name, 22 merge, 23 split, 24 room naming)
 * decides what taps and buttons do. Merge and split requests end in push replies that clear
 * selections and fetch the map again.
 */
package com.quadanex.cleanrobot.ui.home;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.AreaEditAdapter;
import com.quadanex.cleanrobot.adapter.RoomListAdapter;
import com.quadanex.cleanrobot.adapter.interfaceAdapter.onSwipeListener;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.bean.PlanRoomInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.RoomClassBean;
import com.quadanex.cleanrobot.atha2.dialog.CustomRoomDialog;
import com.quadanex.cleanrobot.dialog.RenameSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RoomClassDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtil;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.NewSplitUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.conn.rsp.SaveCleaPlanRsp.SetPlanData;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp6090.SelectMapPlan;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanPlanInfo.CleanRoom;
import com.mivevo.bean.CleanPlanInfo.MapInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.quadanex.robotsdk.utils.ButtonUtil;
import com.quadanex.robotsdk.utils.LogUtils;
import com.mivevo.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.quadanex.robotsdk.conn.network.BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED;

/**
 * The activity takes parsed-map events from RobotMapApi, binary map packets from the master
 * request, and item clicks from the material list adapter. The status and AI-object callbacks it
 * implements are left empty.
 */
public class ActivityCleanPlan extends BaseActivity implements OnBinaryDataListener, RobotMapApi.MapListener, RobotMapApi.StatusListener, GlobalView.OnAiObjectListener, onSwipeListener {
    public static final int MODE_MAP_EDIT = 1;
    public static final int MODE_PLAN_EDIT = 2;
    public static final int REQUEST_CODE = 2;
    /**
     * CLEAN_MODE_PLAN_SELECT (26) is handled like mode 24 by toModeView. It is also the mode that
     * the plan-name step in toSelectRoomView() sets on the map.
     */
    public static final int CLEAN_MODE_PLAN_EDIT = 25;
    public static final int CLEAN_MODE_PLAN_SELECT = 26;
    private static final String TAG = "Robot/ActCleanPlan";
    /**
     * onMemoryMapList posts this message code once per memory map, with the MemoryMap in obj. The
     * handler renders that map into the hidden layout.
     */
    private static final int MSG_CREATE_MEMORY_MAP = 1;
    /**
     * Current editing mode. Values used here are 20 (map name), 22 (merge), 23 (split) and 24
     * (room naming). It starts at 20 and may be replaced by the "mode" intent extra. toModeView,
     * the mode views and the area-editor merge and split senders rewrite it.
     * mergeAndSplitResponseJava reads it to decide which operation a reply belongs to.
     */
    private int mMode = 20;
    private FrameLayout mPlanMapLayout;
    private FrameLayout mPlanMapLayoutHide;
    private EditText mNameEdit;
    private ImageView mDeleteImage;
    private ImageView mMaskImage;
    private TextView mNextText;
    /**
     * Plan id sent by savePlan2. initData replaces any value of zero or below with
     * MapUtils.getRandomId(). The default -1 therefore stays only when there is no intent.
     */
    private int mPlanId = -1;
    private String mPlanName = "new plan";
    private String mMapName;
    private String mName;
    /**
     * Merge groups: each set holds the room ids merged together. linkSelect selects a whole group
     * when one member is tapped, and the merge paths union new selections into it. It is emptied
     * whenever new map data replaces the rooms.
     */
    private List<HashSet<Byte>> mRoomList;
    private RobotMapApi mRobotMapApi;
    private InputMethodManager mInputMethodManager;
    private PopupWindow mPopupWindow;
    private RelativeLayout mMergeLayout;
    private RelativeLayout mSplitLayout;
    private Button mMergeDoneButton;
    private ImageView mMergeImage;
    private ImageView mSplitImage;
    private TextView mMergeText;
    private TextView mSplitText;
    private TextView mTitleText;
    private TextView mTipText;
    private RelativeLayout mNameEditLayout;
    /**
     * Room ids selected while the map's clean mode is 22 or 23, kept by setRoomSelect. The merge,
     * split, rename and material actions check its size. resetRoomSelect, map packets and a
     * successful merge or split reply all empty it.
     */
    private List<Byte> mRoomSelectList;
    /**
     * Selection kept by the area-editor room listener, in tap order and without duplicates.
     * savePlan300V takes its first entry as the room to rename and clears the list after sending.
     */
    private List<Byte> mRoomIDSelectList;
    /**
     * Last room id passed to setRoomSelect. It is the room a split line is sent for and the rename
     * target in showRoomNameDialog. It is also the id whose type the material confirm step copies.
     */
    byte room_id = 10;
    /**
     * Touch start and end of the drawn split line, in overlay view pixels. The touch listener in
     * drawSplitLine sets them.
     */
    float split_start_x;
    float split_start_y;
    float split_end_x;
    float split_end_y;
    private ImageView mDrawImage;
    private Canvas mCanvas;
    private Paint mPaint;
    private Bitmap mBaseBitmap;
    /**
     * Split line ends in map coordinates. They are filled only when NewSplitUtil finds a valid
     * cut. resetRoomSelect sets them back to zero, and saveSplitRoom treats zero start x and end x
     * as "no line drawn".
     */
    float map_start_x = 0.0f;
    float map_start_y = 0.0f;
    float map_end_x = 0.0f;
    float map_end_y = 0.0f;
    /**
     * Split line ends as map grid cells (column, row), returned by NewSplitUtil or found by
     * findLinePoint. drawSplitLine converts them to map coordinates.
     */
    int target_start_point_x;
    int target_start_point_y;
    int target_end_point_x;
    int target_end_point_y;
    private LinearLayout llMerge;
    private LinearLayout llSplit;
    private LinearLayout llName, llMaterial, llFunctionArea;
    /**
     * Raw global map bytes passed in the "global_data" extra. initMap parses them on an io thread
     * through updateGlobalDataMapView.
     */
    private byte[] mGlobalData;
    private View mAllSelectViewRl, mSelectList, mEmptyView;
    private LRecyclerView mRvList;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private AreaEditAdapter mAreaEditAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<AreaEdit> list;
    /**
     * Adapter position of the chosen floor material, set by onClickItem. The confirm button reads
     * the entry at this position.
     */
    private int selectPosition = 0;
    private int mRoomType;
    private List<RoomClassBean> mRoomDatas;
    private String mRoomName;
    private byte mRoomId = 0;
    private int panelHeight;
    private List<PlanRoomInfo> mRoomInfoList;
    /**
     * These flags are set while a merge or split result is pending. NetBinaryMessage reparses map
     * packets only while one of them is set. On devices outside the area editor and type 4,
     * onBinaryData clears them when a complete map arrives.
     */
    private boolean mSaveMergeData = false;
    private boolean mSaveSplitData = false;
    /**
     * True until the first complete map packet arrives on devices outside the area editor and type
     * 4. That packet also closes the loading dialog.
     */
    private boolean mIsInitMap = true;
    /**
     * True for device types 21, 24, 30 and 41. These use the area-editor layout (merge, split,
     * rename and material buttons) instead of the step-by-step name, merge and split layout.
     */
    private boolean Type_300V;
    private MemoryMapListCache memoryMapListCache;
    /**
     * The message code MSG_CREATE_MEMORY_MAP carries a MemoryMap in obj, which is drawn into the
     * hidden map layout. The same handler also runs the delayed relocate and panel-hide tasks.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CREATE_MEMORY_MAP:
                    initMapImage(mPlanMapLayoutHide, (MemoryMap) msg.obj);
                    break;
            }
            return false;
        }
    });
    /**
     * True for device types 4 and 23. On these, tapping a room in mode 20 or 24 opens the
     * room-name popup, and the tip asks for a map name.
     */
    private boolean isTypeDefault;
    /**
     * Collects the render subscriptions created by initMapImage.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * Set to true on every onResume. On the area-editor and type 4 path, the first complete map
     * packet after that schedules one relocate and closes the loader.
     */
    private boolean isFirstLoadMap;
    private LinearLayout llSplitFunction;
    private ImageView ivSplitCancel, ivSplitOk;
    /**
     * Room last tapped in the area-editor listener. The material confirm sends the chosen material
     * for this room and ignores ids of zero or below.
     */
    private byte selectRoomId;

    /**
     * Finds all views, shows a timed loading dialog, reads the intent, then builds the layout for
     * the device type. initData must follow the view lookups because it writes the map name into
     * mNameEdit. initMap must follow initData because it reads mGlobalData and mPlanId.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_clean_plan);

        mPlanMapLayoutHide = findViewById(R.id.clean_plan_map_hide);
        mPlanMapLayout = findViewById(R.id.clean_plan_map);
        mNameEdit = findViewById(R.id.clean_plan_name_edit);
        mDeleteImage = findViewById(R.id.clean_plan_name_delete_image);
        mNextText = findViewById(R.id.clean_plan_next_text);
        mNameEditLayout = findViewById(R.id.clean_plan_name_edit_layout);
        mMergeLayout = findViewById(R.id.clean_plan_merge_layout);
        mSplitLayout = findViewById(R.id.clean_plan_split_layout);
        mMergeImage = findViewById(R.id.clean_plan_merge_image);
        mMergeDoneButton = findViewById(R.id.clean_plan_merge_done_button);
        mSplitImage = findViewById(R.id.clean_plan_split_image);
        mDrawImage = findViewById(R.id.clean_plan_iv_draw);
        mTitleText = findViewById(R.id.clean_plan_title_text);
        mTipText = findViewById(R.id.clean_plan_tip_text);
        mMergeText = findViewById(R.id.clean_plan_merge_text);
        mSplitText = findViewById(R.id.clean_plan_split_text);
        mMaskImage = findViewById(R.id.clean_plan_mask_image);
        llFunctionArea = findViewById(R.id.ll_area_function);
        llMerge = findViewById(R.id.ll_merge_area);
        llSplit = findViewById(R.id.ll_split_area);
        llName = findViewById(R.id.ll_rename_area);
        llMaterial = findViewById(R.id.ll_material_area);
        mAllSelectViewRl = findViewById(R.id.rl_all_select_area);
        mSelectList = findViewById(R.id.rl_list_select_area);
        mEmptyView = findViewById(R.id.view_empty_area);
        mCancelTv = findViewById(R.id.tv_cancel_area);
        mConfirmTv = findViewById(R.id.tv_confirm_area);
        mRvList = findViewById(R.id.list_selet_material);
        mAreaEditAdapter = new AreaEditAdapter(this);
        llSplitFunction = findViewById(R.id.ll_split_function);
        ivSplitCancel = findViewById(R.id.iv_split_cancel);
        ivSplitOk = findViewById(R.id.iv_split_ok);
        // onBinaryData closes this timed dialog once the first complete map arrives.
        showTimeOutLoadingDialog();

        // This call also creates the selection and room lists that later listeners use.
        initData();
        // Area-editor devices show only the title, the function bar and the material list. Their
        // map starts in merge-selection mode, and the floor types from AreaEdit fill the adapter.
        // Pull-to-refresh and load-more are turned off because the list is fixed.
        if (AppCache.deviceType == 21 || AppCache.deviceType == 24 || AppCache.deviceType == 30 || AppCache.deviceType == 41) {
            Type_300V = true;
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.setting_Area_editor);
            llFunctionArea.setVisibility(View.VISIBLE);
            mSplitLayout.setVisibility(View.GONE);
            mMergeLayout.setVisibility(View.GONE);
            mNameEditLayout.setVisibility(View.GONE);
            mNextText.setVisibility(View.GONE);
            mTipText.setVisibility(View.GONE);
            initMap300V();
            mRvList.setHeaderViewColor(R.color.white, R.color.text_black, R.color.text_black, 1);
            mRvList.setFooterViewColor(R.color.white, R.color.text_black, R.color.text_black, 1);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAreaEditAdapter);
            mRvList.setAdapter(mLRecyclerViewAdapter);
            mRvList.setLayoutManager(new LinearLayoutManager(this));
            mRvList.refreshComplete(0);
            mRvList.setPullRefreshEnabled(false);
            mRvList.setLoadMoreEnabled(false);
            // The list of floor types is also what the confirm button indexes with selectPosition.
            list = AreaEdit.getFlooorType(this);
            mAreaEditAdapter.setDataList(list);
        } else {
            // All other devices get the step layout with merge and split buttons and the initMap
            // setup.
            if (AppCache.deviceType == 4 || AppCache.deviceType == 23) {
                isTypeDefault = true;
            } else {
                isTypeDefault = false;
            }
            llFunctionArea.setVisibility(View.GONE);
            mSplitLayout.setVisibility(View.VISIBLE);
            mMergeLayout.setVisibility(View.VISIBLE);
            Type_300V = false;
            initMap();
        }
        // Device type 41 uses the area editor but without the material button.
        if (AppCache.deviceType == 41) {
            llMaterial.setVisibility(View.GONE);
        }
    }

    /**
     * Each return to the screen fetches the whole map again and re-arms the first-load relocate in
     * onBinaryData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFirstLoadMap = true;
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        if (isTypeDefault) {
            mTipText.setText(R.string.clean_plan_input_map_name);
        }
    }

    /**
     * Every button of both layouts routes to onClick, and the material adapter gets this activity
     * as its click listener.
     */
    @Override
    protected void setListeners() {
        mDeleteImage.setOnClickListener(this);
        mNextText.setOnClickListener(this);
        mMergeLayout.setOnClickListener(this);
        mMergeDoneButton.setOnClickListener(this);
        mSplitLayout.setOnClickListener(this);
        llMerge.setOnClickListener(this);
        llSplit.setOnClickListener(this);
        llName.setOnClickListener(this);
        llMaterial.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mAreaEditAdapter.setOnClicksListener(this);
        ivSplitCancel.setOnClickListener(this);
        ivSplitOk.setOnClickListener(this);
    }

    /**
     * One dispatcher for both layouts. Several buttons change meaning with mMode, so the mode must
     * be current before a click is handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.clean_plan_name_delete_image:
                mNameEdit.setText("");
                break;
            case R.id.clean_plan_next_text:
                // The same text view is "next" in the map-name step and "save" in the room-naming
                // step. Its current label picks the action.
                if (TextUtils.equals(mNextText.getText().toString(), getString(R.string.next))) {
                    toRoomNameView();
                } else {
                    saveCleanPlan();
                }
                break;
            case R.id.clean_plan_merge_layout:
                // In split mode this button is relabelled "complete" and sends the drawn line. In
                // other modes it asks for confirmation and then enters merge mode 22.
                if (mMode == 23) {
                    saveSplitRoomJava();
                } else {
                    showClearScheduleTipDialog(22);
                }
                break;
            case R.id.clean_plan_merge_done_button:
                // Area-editor devices and type 4 check adjacency with the room link map. Other
                // devices use the link lists stored in CleanPlanInfo.
                if (Type_300V || AppCache.deviceType == 4) {
                    mergeRoom300V();
                } else {
                    mergeRoom();
                }
                break;
            case R.id.clean_plan_split_layout:
                // In split mode this button is relabelled as cancel and wipes the line and the
                // selection. Otherwise it asks for confirmation before entering split mode 23.
                if (mMode == 23) {
                    clearDrawLineView();
                } else {
                    showClearScheduleTipDialog(23);
                }
                break;
            case R.id.ll_merge_area:
                mergeRoom300V();
                break;
            case R.id.ll_rename_area:
                // Renaming needs exactly one room in mRoomSelectList and at least one in
                // mRoomIDSelectList, because savePlan300V reads the first id of the latter.
                if (mRoomInfoList == null || mRoomSelectList.size() != 1 || mRoomIDSelectList.size() == 0) {
                    RobotToast.getInstance(this).show(getString(R.string.clean_plan_rename_one_room));
                    return;
                }
                initRoomInfo();
                toRoomNameView300V();
                break;
            case R.id.ll_material_area:
                // The material and split actions both work on exactly one selected room.
                if (mRoomSelectList.size() != 1) {
                    RobotToast.getInstance(this).show(getString(R.string.clean_plan_area_one_room));
                    return;
                }
                initRoomInfo();
                showListView();
                break;
            case R.id.ll_split_area:
                if (mRoomSelectList.size() != 1) {
                    RobotToast.getInstance(this).show(getString(R.string.clean_plan_split_one_room));
                    return;
                }
                // Switching the map to mode 23 opens the touch overlay for the selected room. The
                // split confirm bar replaces the area bar until cancel or ok is pressed.
                mRobotMapApi.setCurrentCleanMode(23, false);
                drawSplitLine(mRoomSelectList.get(0));
                llSplitFunction.setVisibility(View.VISIBLE);
                llFunctionArea.setVisibility(View.GONE);
                break;
            case R.id.iv_split_cancel:
                llSplitFunction.setVisibility(View.GONE);
                llFunctionArea.setVisibility(View.VISIBLE);
                if (mCanvas != null) {
                    clearDrawLine();
                }
                resetRoomSelect();
                mDrawImage.setVisibility(View.GONE);
                break;
            // saveSplitRoomJava reads map_start and map_end before resetRoomSelect sets them to
            // zero, so these calls must stay in this order.
            case R.id.iv_split_ok:
                saveSplitRoomJava();
                llSplitFunction.setVisibility(View.GONE);
                llFunctionArea.setVisibility(View.VISIBLE);
                if (mCanvas != null) {
                    clearDrawLine();
                }
                resetRoomSelect();
                mDrawImage.setVisibility(View.GONE);
                break;
            case R.id.view_empty_area:
            case R.id.tv_cancel_area:
                hideListView();
                break;
            case R.id.tv_confirm_area:
                // Nothing happens while no material row is chosen or the list is empty.
                if (selectPosition == -1 || mAreaEditAdapter.getDataList() == null || mAreaEditAdapter.getDataList().size() <= 0) {
                    return;
                }
                int id = mAreaEditAdapter.getDataList().get(selectPosition).getId();
                if (selectRoomId <= 0 || id <= 0) {
                    return;
                }

                // The material goes both into the map's material list and per room through
                // upRoomMaterial. The local PlanRoomInfo is then updated so that savePlan sends it
                // as RoomMaterialId.
                List<MatericalInfo.Materical> matericalList = new ArrayList<>();
                MatericalInfo.Materical materical = new MatericalInfo.Materical();
                materical.setMatericalId((byte) id);
                materical.setRoomId(selectRoomId);
                matericalList.add(materical);
                mRobotMapApi.updateMatericalInfo(matericalList);
                mRobotMapApi.upRoomMaterial(selectRoomId, id);
                for (PlanRoomInfo room : mRoomInfoList) {
                    if (selectRoomId == room.getmRoomId()) {
                        room.setRoomMaterialId(id);
                        // The type copied here is looked up for room_id, the last room passed to
                        // setRoomSelect, not for selectRoomId.
                        room.setRoomType(getRoomType(room_id));
                    }
                }
                // The whole plan is saved right away. The reply to the save closes the loader that
                // savePlan starts.
                savePlan(mRobotMapApi.getCleanPlanInfo());
                hideListView();
                break;
        }
    }

    /**
     * Replies to JSON requests. For 3505, a zero result shows success and closes the screen. For
     * 3518, a zero result marks the current merge or split as saved and asks the native layer for
     * the full map, which NetBinaryMessage then parses.
     */
    @Override
    public void NetJsonMessage(int msgId, String json) {
        super.NetJsonMessage(msgId, json);
        switch (msgId) {
            case 3505:
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    runOnUiThread(() -> RobotToast.getInstance(this).show(getString(R.string.set_success)));
                    finish();
                } else {
                    runOnUiThread(() -> RobotToast.getInstance(this).show(getString(R.string.set_failed)));
                }
                break;
            case 3518:
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mResponse.getResult() == 0) {
                            LogUtils.i(TAG, "getGlobalMapDatamk : chengong");
                            // In split mode the line and selection are wiped first, because
                            // clearDrawLineView also resets the split icons.
                            if (mMode == 23) {
                                clearDrawLineView();
                                mSaveSplitData = true;
                            } else if (mMode == 22) {
                                mSaveMergeData = true;
                            }
                            LogUtils.i(TAG, "getGlobalMapData : " + RobotMapApi.MAP_DATA_ALL + " "
                                    + Integer.toBinaryString(RobotMapApi.MAP_DATA_ALL));
                            showLoadingDialog();
                            NativeCaller.DeviceMapIDGetGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                        } else {
                            LogUtils.i(TAG, "getGlobalMapDatamk : shibai");
                            RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.set_failed));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Binary replies 4015 and 4016 are parsed only while a merge or split is pending. mRoomList is
     * emptied first because its groups refer to the room ids of the previous map.
     */
    @Override
    public void NetBinaryMessage(int binaryId, byte[] binaryData, int binaryLength) {
        super.NetBinaryMessage(binaryId, binaryData, binaryLength);
        if (binaryId == 4015 || binaryId == 4016) {
            if (mSaveSplitData || mSaveMergeData) {
                mRoomList.clear();
                mRobotMapApi.parseMapData(binaryId, binaryData, 0);
            }
        }
    }

    /**
     * Creates the selection and room lists before anything can touch them, then reads the intent
     * extras. With no intent it returns right after creating the lists, leaving mPlanId at -1,
     * mPlanName at "new plan" and mNameEdit unchanged.
     */
    private void initData() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRoomList = new ArrayList<>();
        mRoomSelectList = new ArrayList<>();
        mRoomIDSelectList = new ArrayList<>();
        mRoomInfoList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mMode = intent.getIntExtra("mode", 20);
        mMapName = intent.getStringExtra("map_name");
        mPlanName = intent.getStringExtra("plan_name");
        mPlanId = intent.getIntExtra("plan_id", -1);
        mGlobalData = intent.getByteArrayExtra("global_data");

        // Missing extras fall back to the plan name "new plan", a random plan id and the localized
        // new-map name. The map name is put in the edit field with the cursor at its end.
        if (TextUtils.isEmpty(mPlanName)) {
            mPlanName = "new plan";
        }
        if (mPlanId <= 0) {
            mPlanId = MapUtils.getRandomId();
        }
        if (TextUtils.isEmpty(mMapName)) {
            mMapName = getString(R.string.home_new_map);
        }

        mNameEdit.setText(mMapName);
        mNameEdit.setSelection(mMapName.length());
    }

    /**
     * Creates the map in mode 20, registers for binary map packets, requests the full map and
     * wires room taps. A background task then parses any map passed in the intent and waits one
     * second. Back on the main thread it clears the background and recentres the view. The local
     * memory-map cache is loaded last.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.initMapView(mContext, mPlanMapLayout);
        mRobotMapApi.setCurrentCleanMode(20, false);

        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void clickRoomRect(int[] rect, byte roomId, int center) {
                // On types 4 and 23, a tap in mode 20 or 24 opens the name popup at the room's
                // rectangle. Other devices only record the room in mRoomId and open the room-class
                // dialog in mode 24.
                if (isTypeDefault) {
                    if (mMode == 20 || mMode == 24) {
                        showRoomPopupWindow(rect, roomId, center);
                    }
                } else {
                    mRoomId = roomId;
                    if (mMode == 24) showRoomClassDialog();
                }
            }

            @Override
            public void setSelect(byte roomId, boolean select) {
                setRoomSelect(roomId, select);

                Log.e(TAG, "setSelect:  roomId " + roomId + " , select； " + select);
                if (mMode == 24) {
                    Log.i(TAG, "setSelect: --->>> " + mMode + " ,roomId " + roomId + " , " + mRoomName);
                    if (select) {
                        mRobotMapApi.setCurrentCleanMode(24, true);
                    } else {
                        mRobotMapApi.setRoomText(getRoomName(roomId));
                    }
                }

                if (mMode == 23) {
                    mRobotMapApi.setCurrentCleanMode(23, false);
                    drawSplitLine(roomId);
                    mMergeImage.setImageResource(R.drawable.ic_split_complete);
                    mSplitImage.setImageResource(R.drawable.ic_split_back);
                }
            }

            @Override
            public void setModeStatus(int mode) {
                toModeView(mode);
            }
        });
        // updateGlobalDataMapView and the one-second sleep both run on an io thread, so the UI
        // thread is not blocked before setBackground and reLocation run.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                updateGlobalDataMapView();
                sleepCurrentThread(1000);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        //reLocation
                        mRobotMapApi.setBackground(null);
                        mRobotMapApi.reLocation();
                    }
                });
        // The merge, split and save paths mark this cache as changed and write it back when it is
        // not null.
        memoryMapListCache = CacheMemoryMapUtil.getInstance().getMemoryMapByLocalCache(this);
    }

    /**
     * Area-editor setup. The map starts in merge-selection mode 22, so taps select rooms, and
     * status and map callbacks come to this activity. It registers for binary packets and requests
     * the full map. The delayed task only recentres the view, because no intent map is parsed
     * here; errors there are caught and logged.
     */
    private void initMap300V() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, mPlanMapLayout);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setCurrentCleanMode(22, true);
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void clickRoomRect(int[] rect, byte roomId, int center) {

            }

            @Override
            public void setSelect(byte roomId, boolean select) {

                // mRoomIDSelectList keeps taps in order without duplicates. mRoomId and
                // selectRoomId follow the last tapped room whether it was selected or deselected.
                // setRoomSelect then updates the clean state and mRoomSelectList.
                if (select) {
                    if (!mRoomIDSelectList.contains((byte) roomId)) {
                        mRoomIDSelectList.add((byte) roomId);
                    }
                } else {
                    // indexOf with the boxed value finds the id itself. Passing the byte straight
                    // to remove would widen it to an int and remove by position instead.
                    int index = mRoomIDSelectList.indexOf((byte) roomId);
                    if (index >= 0 && index < mRoomIDSelectList.size()) {
                        mRoomIDSelectList.remove(index);
                    }
                }
                mRoomId = roomId;
                selectRoomId = roomId;
                ActivityCleanPlan.this.setRoomSelect(roomId, select);
            }

            @Override
            public void setModeStatus(int mode) {
                toModeView(mode);
            }
        });
        mRobotMapApi.setOnAiObjectListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        Observable.create(emitter -> {
                    sleepCurrentThread(1000);
                    emitter.onNext("");
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        mRobotMapApi.setBackground(null);
                        mRobotMapApi.reLocation();
                    } catch (Exception e) {
                        Log.e(TAG, "accept: Exception ---> " + e);
                    }
                });
    }

    /**
     * Parses the intent's map bytes as packet 4015 under mode 20 with the current plan id. It does
     * nothing when no bytes were passed.
     */
    private void updateGlobalDataMapView() {
        if (mGlobalData != null && mGlobalData.length > 0) {
            LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + mGlobalData.length);
            mRobotMapApi.setCurrentCleanMode(20, false);
            mRobotMapApi.setCurrentCleanPlanId(mPlanId);
            mRobotMapApi.parseMapData(4015, mGlobalData, 0);
        }
    }

    /**
     * Writes a room name into the local CleanPlanInfo only, for every entry with that id. Nothing
     * is sent until a save method reads the plan. It does nothing when there is no plan or no
     * room.
     */
    private void setRoomName(String roomName, byte roomId) {
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) {
            return;
        }
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }
        for (CleanRoom room : cleanRoomList) {
            if (room.getRoomId() == roomId) {
                room.setCleanName(roomName);
            }
        }
    }

    /**
     * Stores roomId as room_id and sets the room's clean state to 1 or 0. When the map is in mode
     * 22 or 23, it keeps mRoomSelectList in step and spreads the state to the room's merge group.
     * room_id is set even when the method returns early for a missing plan or empty room list.
     */
    private void setRoomSelect(byte roomId, boolean select) {
        room_id = roomId;
        LogUtils.i(TAG, "setRoomSelect roomId : " + roomId + ", select : " + select);
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) {
            return;
        }
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }
        for (CleanRoom room : cleanRoomList) {
            if (room.getRoomId() == roomId) {
                room.setCleanState((byte) (select ? 1 : 0));

                if (mRobotMapApi.getCleanMode() == 22 || mRobotMapApi.getCleanMode() == 23) {
                    if (select) {
                        if (!mRoomSelectList.contains((byte) roomId)) {
                            mRoomSelectList.add((byte) roomId);
                        }
                    } else {
                        // indexOf boxes the byte to Byte, so the search is by value; remove(index)
                        // then removes by position.
                        int index = mRoomSelectList.indexOf(roomId);
                        if (index >= 0 && index < mRoomSelectList.size()) {
                            mRoomSelectList.remove(index);
                        }
                    }
                    // The state is spread only when merge groups exist.
                    int length = mRoomList.size();
                    if (length > 0) {
                        linkSelect((byte) (select ? 1 : 0), roomId, cleanRoomList);
                    }
                }
            }
        }
        LogUtils.i(TAG, "setRoomSelect mRoomSelectList : " + mRoomSelectList);
    }

    /**
     * Gives every room of each merge group that contains mRoomId the same clean state. Example:
     * with mRoomList [{3,5},{7,8}], selecting 3 sets rooms 3 and 5 to 1 and leaves 7 and 8 alone.
     * The parameter shadows the mRoomId field.
     */
    private void linkSelect(byte flag, byte mRoomId, List<CleanRoom> cleanRoomList) {
        for (HashSet<Byte> integers : mRoomList) {
            if (integers.contains(mRoomId)) {
                LogUtils.i(TAG, "linkSelect -> " + integers);
                for (byte id : integers) {
                    for (CleanRoom room : cleanRoomList) {
                        if (room.getRoomId() == id) {
                            room.setCleanState(flag);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the new mode, then shows the matching view. Modes 24 and 26 both open the room-naming
     * step. Any other value only changes mMode.
     */
    private void toModeView(int mode) {
        Log.i(TAG, "toModeView: --->> mode: " + mode);
        mMode = mode;
        switch (mMode) {
            case 20:
                toMapNameView();
                break;
            case 22:
                toSelectRoomView(mMode);
                break;
            case 23:
                toSelectRoomView(mMode);
                break;
            case 24:
            case CLEAN_MODE_PLAN_SELECT:
                toRoomNameView();
                break;
            default:
                break;
        }
    }

    /**
     * Returns to map-name editing. It wipes any split line and the selection and restores the
     * merge and split labels and icons. clearDrawLineView leaves the map in mode 23, so the last
     * call must put the map back into mMode (20 when reached through toModeView).
     */
    private void toMapNameView() {
        clearDrawLineView();
        mNextText.setText(R.string.next);
        mMergeImage.setImageResource(R.drawable.home_merge);
        mMergeText.setText(R.string.home_mode_merge);
        mSplitImage.setImageResource(R.drawable.home_split);
        mSplitText.setText(R.string.home_mode_split);
        mMergeLayout.setVisibility(View.VISIBLE);
        mSplitLayout.setVisibility(View.VISIBLE);
        mMergeDoneButton.setVisibility(View.GONE);
        mNameEditLayout.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.GONE);
        mDrawImage.setVisibility(View.GONE);

        if (isTypeDefault) {
            mTipText.setText(R.string.clean_plan_input_map_name);
        } else {
            mTipText.setText(getString(R.string.clean_plan_tip));
        }
        mMergeImage.setImageResource(R.drawable.home_merge);
        mRobotMapApi.setCurrentCleanMode(mMode, true);
    }

    /**
     * Checks the map name, then lays out merge mode (22) or split mode (23). mMode is set before
     * the checks, so an empty or too-long name still leaves mMode at the requested value while the
     * view stays as it was.
     */
    private void toSelectRoomView(int mode) {
        mMapName = mNameEdit.getText().toString();
        mMode = mode;
        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_input_map_name));
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);

        // getBytes uses the default charset, which on Android is UTF-8. A 12-character name made
        // of 3-byte characters is 36 bytes and is refused, while 32 ASCII characters pass.
        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(this).show(getString(R.string.name_length_limit));
            return;
        }

        // Merge layout: marks the cached memory map as changed and asks the native layer for map
        // data with argument 4096. It hides everything except the done button and shows the map
        // name as the title.
        if (mode == 22) {
            mMergeLayout.setVisibility(View.GONE);
            if (memoryMapListCache != null) {
                memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
                CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(this, memoryMapListCache);
            }

            NativeCaller.DeviceMapIDGetGlobalMapData(4096);

            llFunctionArea.setVisibility(View.GONE);
            mMergeDoneButton.setVisibility(View.VISIBLE);
            mSplitLayout.setVisibility(View.GONE);
            mNameEditLayout.setVisibility(View.GONE);
            mNextText.setText("");
            mTitleText.setText(mMapName);
            mTitleText.setVisibility(View.VISIBLE);
            mDrawImage.setVisibility(View.GONE);

            mTipText.setText(getString(R.string.clean_plan_tip_merge));
            mMergeImage.setImageResource(R.drawable.home_merge);
            mMergeText.setText(R.string.home_mode_merge);
            mSplitImage.setImageResource(R.drawable.home_split);
            mSplitText.setText(R.string.home_mode_split);
            mRobotMapApi.setCurrentCleanMode(mode, true);
        } else if (mode == 23) {
            llFunctionArea.setVisibility(View.GONE);
            mMergeLayout.setVisibility(View.VISIBLE);
            mSplitLayout.setVisibility(View.VISIBLE);
            mMergeDoneButton.setVisibility(View.GONE);
            mNameEditLayout.setVisibility(View.GONE);
            mNextText.setText("");

            mTitleText.setText(mMapName);
            mTitleText.setVisibility(View.VISIBLE);
            mMergeImage.setImageResource(R.drawable.ic_split_complete_gray);
            mMergeText.setText(R.string.complete);
            mSplitImage.setImageResource(R.drawable.ic_split_back_gray);
            mSplitText.setText(R.string.clean_plan_split_cancle);
            mTipText.setText(getString(R.string.clean_plan_tip_split));
            mRobotMapApi.setCurrentCleanMode(mode, false);
        }
    }

    /**
     * Area-editor rename: switches the map to mode 23 and opens the rename dialog.
     */
    private void toRoomNameView300V() {
        mRobotMapApi.setCurrentCleanMode(23, false);
        showRoomNameDialog();
    }

    /**
     * Room-naming step. It checks the trimmed map name against the same 32-byte limit and swaps
     * the name field for the title. It labels the next button "save", wipes any split line and
     * builds mRoomInfoList through initRoomClassData, which may open the room-class dialog for the
     * first unnamed room. mMode is 24 even when the checks fail.
     */
    private void toRoomNameView() {
        mMode = 24;
        mMapName = mNameEdit.getText().toString().trim();
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);

        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_input_map_name));
            return;
        }

        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(this).show(getString(R.string.name_length_limit));
            return;
        }
        mNameEditLayout.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        mNextText.setText(getString(R.string.save));
        clearDrawLine();
        initRoomClassData();
        mDrawImage.setVisibility(View.GONE);
        mTitleText.setText(mMapName);
        mTipText.setText(getString(R.string.clean_plan_tip_room_name));
        mMergeLayout.setVisibility(View.GONE);
        mSplitLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(24, false);
    }

    /**
     * Rename dialog for the area editor. The name reaches mName through the map-select callback;
     * picking the custom entry closes this dialog and opens the free-text one with type 999 for
     * room_id. On confirm, positions 0 to 5 map to 2006, 2001, 2003, 2005, 2007 and 2020, and
     * position 5 also renames the room "other". A position of -1, or any position outside 0 to 5,
     * keeps type 0, which savePlan300V does not apply. The name is then shown, written to the
     * model and saved at once.
     */
    public void showRoomNameDialog() {
        if (mRobotMapApi.getCleanPlanInfo() == null){
            return;
        }
        RenameSetDialog dialog = new RenameSetDialog(this);
        dialog.show();
        dialog.setOnMapSelectListener(roomName -> {
            mName = roomName;
            if (mName.equals(getString(R.string.clean_plan_custom))) {
                dialog.dismiss();
                showCustomRoomDialog300V(room_id, 999);
            }
        });
        dialog.setOnNegativeListener(dialog::dismiss);
        dialog.setOnPositiveListener(selectPosition -> {
            int typeId = 0;
            if (selectPosition != -1) {
                switch (selectPosition) {
                    case 0:
                        typeId = 2006;
                        break;
                    case 1:
                        typeId = 2001;
                        break;
                    case 2:
                        typeId = 2003;
                        break;
                    case 3:
                        typeId = 2005;
                        break;
                    case 4:
                        typeId = 2007;
                        break;
                    case 5:
                        typeId = 2020;
                        mName = getString(R.string.clean_plan_other);
                        break;
                }
            }
            dialog.dismiss();
            mRobotMapApi.setRoomText(mName);
            setRoomName(mName, room_id);
            savePlan300V(mRobotMapApi.getCleanPlanInfo(), mName, room_id, typeId);
        });
    }

    /**
     * Merge for the step layout. It collects rooms with a clean state above zero, needs at least
     * two, and needs each one linked to another selected room through getLinkRoomList. Example:
     * selected rooms 2, 3 and 7 with links 2→[3], 3→[2] and 7→[9] give mSelectRoom {2,3}. Room 7
     * is missing, so the merge-error toast is shown. A valid set becomes the merge group that
     * saveMergeRoomJava sends.
     */
    private void mergeRoom() {
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) {
            return;
        }
        // Because the list is cleared here, mRoomList holds only this merge's group when
        // saveMergeRoomJava reads it.
        mRoomList.clear();
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        List<CleanRoom> cleanList = new ArrayList<>();
        for (int j = 0; j < cleanRoomList.size(); j++) {
            CleanRoom room = cleanRoomList.get(j);
            if (room.getCleanState() > 0) {
                cleanList.add(room);
            }
        }
        // mRoomSelectList must also be non-empty, because the log below reads its last entry.
        if (cleanList.size() < 2 || mRoomSelectList.size() == 0) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_single));
            return;
        }

        LogUtils.i(TAG, "mergeRoom Select end roomId : " + mRoomSelectList.get(mRoomSelectList.size() - 1));
        // A room enters the set only when it has a selected neighbour, and that neighbour enters
        // with it. An isolated selection therefore stays out and fails the check below.
        HashSet<Byte> mSelectRoom = new HashSet<>();
        for (CleanRoom room : cleanList) {
            List<Byte> value = room.getLinkRoomList();
            LogUtils.i(TAG, "mergeRoom room1 : " + room.getRoomId() + ", linkList : " + value);
            for (CleanRoom room1 : cleanList) {
                if (room.getRoomId() == room1.getRoomId()) {
                    continue;
                }
                if (value != null) {
                    for (byte b : value) {
                        if (b == room1.getRoomId()) {
                            mSelectRoom.add(room.getRoomId());
                            mSelectRoom.add(b);
                        }
                    }
                }
            }
        }
        boolean allRoomsSelected = true;
        for (CleanRoom room : cleanList) {
            if (!mSelectRoom.contains(room.getRoomId())) {
                allRoomsSelected = false;
                break;
            }
        }
        if (!allRoomsSelected) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_error));
            return;
        }

        // A set that shares any id with an existing group is unioned into that group. Otherwise
        // the set becomes a new group.
        boolean isFound = false;
        for (HashSet<Byte> selects : mRoomList) {
            for (Byte select : mSelectRoom) {
                if (selects.contains(select)) {
                    isFound = true;
                    selects.addAll(mSelectRoom);
                }
            }
        }

        if (!isFound) {
            mRoomList.add(mSelectRoom);
        }
        // After the unions, two groups may be equal. The later copy is removed and the inner loop
        // moves on to the next i.
        for (int i = 0; i < mRoomList.size(); i++) {
            for (int k = i + 1; k < mRoomList.size(); k++) {
                HashSet<Byte> select = mRoomList.get(i);
                HashSet<Byte> select1 = mRoomList.get(k);
                if (select.equals(select1)) {
                    LogUtils.w(TAG, "mRoomList remove : " + select1);
                    mRoomList.remove(k);
                    break;
                }
            }
        }
        LogUtils.i(TAG, "mergeRoom mRoomList : " + mRoomList.size() + ", " + mRoomList);
        saveMergeRoomJava();
    }

    /**
     * Merge for the area editor. The selection is deduplicated, sorted and checked with
     * getRoomLinkMap: each selected room not yet paired must neighbour another selected room.
     * Example: selection [2,4,6] with 2→[4], 4→[2] and 6→[8]. Room 2 pairs with 4, room 4 is
     * skipped as already paired, and room 6 finds no neighbour, so the adjacency toast is shown.
     * Passing sets join mRoomList, mergeRoomData joins overlapping groups, and one mergeRooms
     * request is sent under a 20-second loader.
     */
    private void mergeRoom300V() {
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) {
            return;
        }
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        if (cleanRoomList == null || mRoomSelectList == null) {
            return;
        }
        // setData stays null when nothing is selected; the size check below then returns before it
        // is used.
        HashSet<Byte> setData = null;
        if (mRoomSelectList.size() > 0) {
            setData = new HashSet<>(mRoomSelectList);
            mRoomSelectList.clear();
            mRoomSelectList.addAll(setData);
            Collections.sort(mRoomSelectList);
        }
        // At least two rooms must exist and two distinct rooms must be selected. Because of the
        // deduplication above, tapping one room twice counts once.
        if (cleanRoomList.size() < 2 || mRoomSelectList.size() < 2) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_single));
            return;
        }
        List<Byte> flagList = new ArrayList<>();
        Map<Byte, List<Byte>> map = mRobotMapApi.getRoomLinkMap();
        boolean flag = false;
        for (byte b : mRoomSelectList) {
            if (flagList.size() > 0) {
                if (flagList.contains(b)) {
                    continue;
                }
            }
            List<Byte> bs = map.get(b);
            List<Byte> flagChildList = new ArrayList<>();
            for (byte b1 : mRoomSelectList) {
                if (b == b1) {
                    continue;
                }
                if (bs.contains(b1)) {
                    flagChildList.add(b1);
                    if (!flagChildList.contains(b)) {
                        flagChildList.add(b);
                    }
                    flagList.add(b);
                    flagList.add(b1);
                }
            }
            // flagChildList holds the room plus its selected neighbours, so a size of one or less
            // means the room has no neighbour. Any such room stops the whole check as a failure.
            if (flagChildList.size() <= 1) {
                flag = false;
                break;
            } else {
                flag = true;
            }
        }
        if (!flag) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_merge_adjecent));
            return;
        }

        boolean isFound = false;
        for (HashSet<Byte> selects : mRoomList) {
            for (Byte select : setData) {
                if (selects.contains(select)) {
                    isFound = true;
                    selects.addAll(setData);
                }
            }
        }

        if (!isFound) {
            mRoomList.add(setData);
        }
        for (int i = 0; i < mRoomList.size(); i++) {
            for (int k = i + 1; k < mRoomList.size(); k++) {
                if (mRoomList.get(i).equals(mRoomList.get(k))) {
                    mRoomList.remove(k);
                    break;
                }
            }
        }
        // The HashSets become lists so that mergeRoomData can join groups sharing a room. Each
        // list then becomes one byte array in the request.
        List<List<Byte>> listArray = new ArrayList<>();
        for (HashSet<Byte> array : mRoomList) {
            List<Byte> byteList = new ArrayList<>();
            for (Byte b : array) {
                byteList.add(b);
            }
            listArray.add(byteList);
        }
        List<List<Byte>> list = mergeRoomData(listArray);

        List<byte[]> byteArrayList = new ArrayList<>();
        for (int kk = 0; kk < list.size(); kk++) {
            List<Byte> value = list.get(kk);
            byte[] bytes = new byte[value.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = value.get(i);
            }
            byteArrayList.add(bytes);
        }
        // mMode 22 tells mergeAndSplitResponseJava to treat the reply as a merge.
        mMode = 22;
        showTimeOutLoadingDialog(20000);
        RobotApplication.getMasterRequest().mergeRooms(AppCache.did, mRobotMapApi.getMapHeadId(), byteArrayList);
    }

    /**
     * Native merge request. The payload is the group count, then for each group its size followed
     * by its ids in set iteration order. Example: groups {2,3} and {5,6,7} give [2, 2, 2, 3, 3, 5,
     * 6, 7], up to the order inside each set. mSaveMergeData is set so that the next map packets
     * are reparsed.
     */
    private void saveMergeRoom() {
        LogUtils.i(TAG, "saveMergeRoom");
        int mapId = mRobotMapApi.getMapHeadId();
        List<Byte> roomData = new ArrayList<>();
        roomData.add((byte) mRoomList.size());
        for (HashSet<Byte> integer : mRoomList) {
            roomData.add((byte) integer.size());
            for (int id : integer) {
                roomData.add((byte) id);
            }
        }
        final byte[] bytes = new byte[roomData.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = roomData.get(i);
        }
        LogUtils.i(TAG, "saveMergeRoom roomData : " + Arrays.toString(bytes));
        showLoadingDialog();
        mSaveMergeData = true;
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(this, memoryMapListCache);
        }
        NativeCaller.DeviceArrageRoom(mapId, 0, bytes.length, bytes);
    }

    /**
     * Native split request for room_id along the line in map_start and map_end. A selected room
     * and a line are both required; x values of zero at both ends count as no line. The 19-byte
     * buffer is three header bytes followed by four floats (3 + 4 × 4 = 19) and is only logged.
     * DeviceSplitRoom is given the same floats and the length 19 as separate arguments.
     */
    private void saveSplitRoom() {
        LogUtils.i(TAG, "saveSplitRoom");
        if (mRoomSelectList.size() <= 0) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_split_save));
            return;
        }

        if (map_start_x == 0 && map_end_x == 0) {
            RobotToast.getInstance(this).show(getString(R.string.home_room_split_line));
            return;
        }
        int mapId = mRobotMapApi.getMapHeadId();
        ByteBuffer byteBuffer = ByteBuffer.allocate(19);
        byteBuffer.put((byte) 0x01);
        byteBuffer.put((byte) 0x01);
        byteBuffer.put((byte) 2);
        byteBuffer.putFloat(map_start_x);
        byteBuffer.putFloat(map_start_y);
        byteBuffer.putFloat(map_end_x);
        byteBuffer.putFloat(map_end_y);
        byteBuffer.flip();
        byte[] array = conver(byteBuffer);
        showLoadingDialog();
        mSaveSplitData = true;
        LogUtils.i(TAG, "saveSplitRoom roomData : " + Arrays.toString(array));
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(this, memoryMapListCache);
        }
        NativeCaller.DeviceSplitRoom(mapId, 0x01, room_id, 19, map_start_x, map_start_y, map_end_x, map_end_y);
    }

    /**
     * Copies the bytes between position and limit into a new array; after flip() on the split
     * buffer, that is 19 bytes. It returns null for a read-only buffer and otherwise moves the
     * buffer's position to its limit.
     */
    public static byte[] conver(ByteBuffer buffer) {
        byte[] byteArray = new byte[buffer.limit() - buffer.position()];
        if (buffer.isReadOnly()) {
            return null;
        }
        buffer.get(byteArray);
        return byteArray;
    }

    /**
     * Save for the step layout. It checks the map name again and builds byte records for the rooms
     * and areas. It marks the cached memory map as changed, then sends the plan with savePlan on
     * device type 21 or savePlan2 on all others.
     */
    private void saveCleanPlan() {
        mMapName = mNameEdit.getText().toString();
        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_input_map_name));
            return;
        }
        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(this).show(getString(R.string.name_length_limit));
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) {
            return;
        }
        planInfo.getMapHeadId();
        planInfo.getCleanRoomNumber();
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        byte[] cleanRoomByte = new byte[cleanRoomList.size() * 35];

        for (int k = 0; k < cleanRoomList.size(); k++) {
            CleanRoom room = cleanRoomList.get(k);
            byte roomId = room.getRoomId();
            String roomName = room.getCleanName();
            byte flag = room.getCleanState();
            byte[] roomNameByte = roomName.getBytes();
            // Names longer than 32 bytes are cut to 32, keeping them clear of the state byte at
            // offset 34. Example: "room1" is 5 bytes. The record is the id, then 5, then the five
            // letters at offsets 2 to 6, zeros up to offset 33, and the state byte.
            int changdu = Math.min(roomNameByte.length, 32);
            // 每个房间占35字节：id、名字长度、名字、清扫状态在末位
            int index = k * 35;
            cleanRoomByte[index] = roomId;
            cleanRoomByte[index + 1] = (byte) changdu;
            System.arraycopy(roomNameByte, 0, cleanRoomByte, index + 2, changdu);
            cleanRoomByte[index + 34] = flag;
        }

        List<AreaByteInfo> wallInfoList = mRobotMapApi.getAreaByteInfo();
        int areaCount = wallInfoList.size();
        LogUtils.e(TAG, "saveCleanPlan wallInfoList : " + wallInfoList);
        // The buffer reserves 92 bytes per area. Records are written back to back, and wallIndex
        // advances by the length of each encoded id, type, count and point value.
        byte[] wallByte = new byte[areaCount * 92];

        int wallIndex = 0;
        for (int kk = 0; kk < areaCount; kk++) {
            AreaByteInfo areaByteInfo = wallInfoList.get(kk);
            int areaId = areaByteInfo.getId();
            int type = areaByteInfo.getType();
            int count = areaByteInfo.getCount();
            byte[] bid = ByteUtils.getByteArray(areaId);
            System.arraycopy(bid, 0, wallByte, wallIndex, bid.length);
            wallIndex += bid.length;
            byte[] btype = ByteUtils.getByteArray(type);
            System.arraycopy(btype, 0, wallByte, wallIndex, btype.length);
            wallIndex += btype.length;
            byte[] bcount = ByteUtils.getByteArray(count);
            System.arraycopy(bcount, 0, wallByte, wallIndex, bcount.length);
            wallIndex += bcount.length;
            float[] point = areaByteInfo.getPoint();
            for (int i = 0; i < point.length; i++) {
                byte[] byPoint = ByteUtils.getByteArray(point[i]);
                System.arraycopy(byPoint, 0, wallByte, wallIndex, byPoint.length);
                wallIndex += byPoint.length;
            }
        }
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(this, memoryMapListCache);
        }
        if (AppCache.deviceType == 21) {
            savePlan(planInfo);
        } else {
            savePlan2(planInfo);
        }
    }

    /**
     * Area-editor version of saveCleanPlan, without the name checks. It ends in savePlan300V with
     * mMapName, mRoomId and type -1, so no room type is changed.
     */
    private void saveCleanPlan300V() {
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) {
            return;
        }
        planInfo.getMapHeadId();
        planInfo.getCleanRoomNumber();
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        byte[] cleanRoomByte = new byte[cleanRoomList.size() * 35];

        for (int k = 0; k < cleanRoomList.size(); k++) {
            CleanRoom room = cleanRoomList.get(k);
            byte roomId = room.getRoomId();
            String roomName = room.getCleanName();
            byte flag = room.getCleanState();
            byte[] roomNameByte = roomName.getBytes();
            int changdu = roomNameByte.length;
            int index = k * 35;
            cleanRoomByte[index] = roomId;
            cleanRoomByte[index + 1] = (byte) changdu;
            System.arraycopy(roomNameByte, 0, cleanRoomByte, index + 2, changdu);
            cleanRoomByte[index + 34] = flag;
        }

        List<AreaByteInfo> areaByteInfo = mRobotMapApi.getAreaByteInfo();
        int areaCount = areaByteInfo.size();
        LogUtils.e(TAG, "saveCleanPlan wallInfoList : " + areaByteInfo);
        byte[] wallByte = new byte[areaCount * 92];

        int wallIndex = 0;
        for (int kk = 0; kk < areaCount; kk++) {
            AreaByteInfo info = areaByteInfo.get(kk);
            int areaId = info.getId();
            int type = info.getType();
            int count = info.getCount();
            byte[] bid = ByteUtils.getByteArray(areaId);
            System.arraycopy(bid, 0, wallByte, wallIndex, bid.length);
            wallIndex += bid.length;
            byte[] btype = ByteUtils.getByteArray(type);
            System.arraycopy(btype, 0, wallByte, wallIndex, btype.length);
            wallIndex += btype.length;
            byte[] bcount = ByteUtils.getByteArray(count);
            System.arraycopy(bcount, 0, wallByte, wallIndex, bcount.length);
            wallIndex += bcount.length;
            float[] point = info.getPoint();
            for (int i = 0; i < point.length; i++) {
                byte[] byPoint = ByteUtils.getByteArray(point[i]);
                System.arraycopy(byPoint, 0, wallByte, wallIndex, byPoint.length);
                wallIndex += byPoint.length;
            }
        }
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(this, memoryMapListCache);
        }
        savePlan300V(mRobotMapApi.getCleanPlanInfo(), mMapName, mRoomId, -1);
    }

    /**
     * Builds the area-editor save request. The target room is the first id in mRoomIDSelectList,
     * so at least one room must be selected. The map name comes from the plan's map entry for
     * AppCache.mCurrentMapId. Every room gets its clean state and material copied. Only the target
     * room gets typeId, when it is above zero, and the given name, when it is not empty. Virtual
     * walls come from getAreaByteInfo, and the selection is cleared before sending.
     */
    private void savePlan300V(CleanPlanInfo planInfo, String name, int tag, int typeId) {
        byte roomId = mRoomIDSelectList.get(0);
        List<MapInfo> mapList = planInfo.getMapList();
        for (int i = 0; i < mapList.size(); i++) {
            MapInfo mapInfo = mapList.get(i);
            if (AppCache.mCurrentMapId == mapInfo.getMapHeadId()) {
                mMapName = mapInfo.getMapName();
                break;
            }
        }
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        List<AreaByteInfo> areaByteInfo = mRobotMapApi.getAreaByteInfo();
        List<SelectMapPlan.RoomInfo> roomInfoList = new ArrayList<>();
        List<SelectMapPlan.Virwall> virwallList = new ArrayList<>();

        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanRoom room = cleanRoomList.get(i);
            SelectMapPlan.RoomInfo roomInfo = new SelectMapPlan.RoomInfo();
            roomInfo.setCleanStatus(room.getCleanState());
            if (room.getRoomId() == roomId && typeId > 0) {
                roomInfo.setRoomTypeId(typeId);
            }

            if (roomId != 0 && room.getRoomId() == roomId) {
                roomInfo.setRoomID(roomId);
            } else {
                roomInfo.setRoomID((int) room.getRoomId());
            }

            if (!TextUtils.isEmpty(name) && room.getRoomId() == roomId) {
                roomInfo.setRoomName(name);
            } else {
                roomInfo.setRoomName(room.getCleanName());
            }

            // Material comes from mRoomInfoList, so initRoomInfo or initRoomClassData must have
            // built that list for the current rooms.
            for (PlanRoomInfo planRoomInfo : mRoomInfoList) {
                if (room.getRoomId() == planRoomInfo.getmRoomId()) {
                    roomInfo.setRoomMaterialId(planRoomInfo.getRoomMaterialId());
                }
            }
            roomInfoList.add(roomInfo);
        }

        for (int i = 0; i < areaByteInfo.size(); i++) {
            AreaByteInfo info = areaByteInfo.get(i);
            SelectMapPlan.Virwall virwall;
            float[] point = info.getPoint();
            virwall = new SelectMapPlan.Virwall();
            List<SelectMapPlan.Virwall.Point> virwallPoints = new ArrayList<>();
            virwall.setID(info.getId());
            virwall.setType(info.getType());
            virwall.setCount(info.getCount());
            virwall.setName("");
            virwall.setCenter(new SelectMapPlan.Virwall.Point(0, 0));
            float x = 0, y = 0;
            // point holds x,y pairs, and each pass reads two values. Example: [1.5, 2.0, 3.0, 4.5]
            // gives the points (1.5, 2.0) and (3.0, 4.5).
            for (int k = 0; k < point.length; k++) {
                x = point[k];
                k += 1;
                y = point[k];
                if (k > point.length) {
                    break;
                }
                SelectMapPlan.Virwall.Point virPoint = new SelectMapPlan.Virwall.Point(x, y);
                virwallPoints.add(virPoint);
            }
            virwall.setPointList(virwallPoints);
            virwallList.add(virwall);
        }
        showTimeOutLoadingDialog();
        mRoomIDSelectList.clear();
        RobotApplication.getMasterRequest().saveCleanPlan300V(AppCache.did, AppCache.mCurrentMapId, mMapName, virwallList, roomInfoList);
    }

    /**
     * Plan save through saveCleanPlan6090. Each room sends its clean state, id, name and type from
     * getRoomType, plus its material from mRoomInfoList. Virtual walls are sent as point lists
     * read in x,y pairs.
     */
    private void savePlan(CleanPlanInfo planInfo) {
        Log.i(TAG, "saveCleanPlan: new Server 新服务器的");
        planInfo.getMapHeadId();
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        List<AreaByteInfo> areaByteInfo = mRobotMapApi.getAreaByteInfo();
        List<SelectMapPlan.RoomInfo> roomInfoList = new ArrayList<>();
        List<SelectMapPlan.Virwall> virwallList = new ArrayList<>();

        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanRoom room = cleanRoomList.get(i);
            SelectMapPlan.RoomInfo roomInfo = new SelectMapPlan.RoomInfo();

            roomInfo.setCleanStatus(room.getCleanState());
            roomInfo.setRoomID((int) room.getRoomId());
            roomInfo.setRoomName(room.getCleanName());
            // getRoomType returns 0 for rooms that are not in mRoomInfoList.
            roomInfo.setRoomTypeId(getRoomType(room.getRoomId()));

            for (PlanRoomInfo planRoomInfo : mRoomInfoList) {
                if (room.getRoomId() == planRoomInfo.getmRoomId()) {
                    roomInfo.setRoomMaterialId(planRoomInfo.getRoomMaterialId());
                    roomInfo.setRoomTypeId(getRoomType(room.getRoomId()));
                }
            }
            roomInfoList.add(roomInfo);
        }

        for (int i = 0; i < areaByteInfo.size(); i++) {
            AreaByteInfo info = areaByteInfo.get(i);
            SelectMapPlan.Virwall virwall;
            float[] point = info.getPoint();
            virwall = new SelectMapPlan.Virwall();
            List<SelectMapPlan.Virwall.Point> virwallPoints = new ArrayList<>();
            virwall.setID(info.getId());
            virwall.setType(info.getType());
            virwall.setCount(info.getCount());
            virwall.setName("");
            virwall.setCenter(new SelectMapPlan.Virwall.Point(0, 0));
            float x = 0, y = 0;
            for (int k = 0; k < point.length; k++) {
                x = point[k];
                k += 1;
                y = point[k];
                if (k > point.length) {
                    break;
                }
                SelectMapPlan.Virwall.Point virPoint = new SelectMapPlan.Virwall.Point(x, y);
                virwallPoints.add(virPoint);
            }
            virwall.setPointList(virwallPoints);
            virwallList.add(virwall);
        }
        showTimeOutLoadingDialog();
        // The map name sent is the plan's name for the current map head id when one matches.
        // Otherwise mMapName keeps its last value.
        List<MapInfo> mapList = mRobotMapApi.getCleanPlanInfo().getMapList();
        if (mapList != null) {
            for (int i = 0; i < mapList.size(); i++) {
                if (mapList.get(i).getMapHeadId() == mRobotMapApi.getMapHeadId()) {
                    mMapName = mapList.get(i).getMapName();
                    break;
                }
            }
        }
        RobotApplication.getMasterRequest().saveCleanPlan6090(AppCache.did, mRobotMapApi.getMapHeadId(), mMapName, virwallList, roomInfoList);
    }

    /**
     * Plan save through saveCleanPlan with the plan id and plan name. It sends one MapRoomInfo
     * (id, name, clean state) per room and one RobotAreaDataInfo (id, type, count, route points)
     * per area.
     */
    private void savePlan2(CleanPlanInfo planInfo) {
        Log.i(TAG, "saveCleanPlan: new Server 新服务器的");
        int mapId = planInfo.getMapHeadId();
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        List<AreaByteInfo> areaByteInfo = mRobotMapApi.getAreaByteInfo();
        List<SetPlanData.MapRoomInfo> roomInfoList = new ArrayList<>();

        for (int k = 0; k < cleanRoomList.size(); k++) {
            CleanRoom room = cleanRoomList.get(k);
            byte roomId = room.getRoomId();
            String roomName = room.getCleanName();
            byte flag = room.getCleanState();
            roomInfoList.add(new SetPlanData.MapRoomInfo(roomId, roomName, flag));
        }
        List<SetPlanData.RobotAreaDataInfo> robotAreaDataInfoList = new ArrayList<>();

        for (int i = 0; i < areaByteInfo.size(); i++) {
            AreaByteInfo info = areaByteInfo.get(i);
            int areaId = info.getId();
            int type = info.getType();
            int count = info.getCount();
            float[] point = info.getPoint();
            List<SetPlanData.RobotAreaDataInfo.RobotRouteData> routeDataList = new ArrayList<>();

            float x = 0, y = 0;
            // Reads the points as x,y pairs, the same way as savePlan300V.
            for (int k = 0; k < point.length; k++) {
                x = point[k];
                k += 1;
                y = point[k];
                SetPlanData.RobotAreaDataInfo.RobotRouteData routeData = new SetPlanData.RobotAreaDataInfo.RobotRouteData(x, y);
                if (k > point.length) {
                    break;
                }
                routeDataList.add(routeData);
            }
            robotAreaDataInfoList.add(new SetPlanData.RobotAreaDataInfo(areaId, type, count, routeDataList));
        }
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().saveCleanPlan(AppCache.did, mapId, mPlanId, mPlanName, mMapName, roomInfoList, robotAreaDataInfoList);
    }

    /**
     * Returns to editing the map name. It stores the current field text as the plan name, refills
     * the field with the map name and enables it. It also hides the mask and opens the keyboard
     * after a delay.
     */
    private void toEditPlanNameView() {
        mPlanName = mNameEdit.getText().toString();
        showSoftInput();
        mMaskImage.setVisibility(View.GONE);
        mTipText.setText(getString(R.string.clean_plan_tip));
        mNextText.setText(getString(R.string.next));
        mNameEdit.setText(mMapName);
        mNameEdit.setSelection(mMapName.length());
        mNameEdit.setEnabled(true);
        mDeleteImage.setVisibility(View.VISIBLE);
        mRobotMapApi.setCurrentCleanMode(20, false);
    }

    /**
     * Plan-name step. After the usual name checks it shows the mask and the wall tip, labels the
     * button "save" and puts the plan name in the field. Plan id 1 cannot be renamed, so the field
     * and its clear button are disabled for it.
     */
    private void toSelectRoomView() {
        mMapName = mNameEdit.getText().toString();
        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(this).show(getString(R.string.clean_plan_input_map_name));
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(this).show(getString(R.string.name_length_limit));
            return;
        }
        mMaskImage.setVisibility(View.VISIBLE);
        mTipText.setText(getString(R.string.clean_plan_tip_add_wall));
        mNextText.setText(getString(R.string.save));
        mNameEdit.setText(mPlanName);
        mNameEdit.setSelection(mPlanName.length());
        if (mPlanId == 1) {
            mNameEdit.setEnabled(false);
            mDeleteImage.setVisibility(View.GONE);
        } else {
            mNameEdit.setEnabled(true);
            mDeleteImage.setVisibility(View.VISIBLE);
        }
        mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_SELECT, true);
    }

    /**
     * Clears every room's clean state, the map view's selection, mRoomSelectList and the split
     * line ends. It needs a loaded CleanPlanInfo. mRoomIDSelectList is left unchanged.
     */
    private void resetRoomSelect() {
        List<CleanRoom> cleanRoomList = mRobotMapApi.getCleanPlanInfo().getCleanRoomList();
        for (int k = 0; k < cleanRoomList.size(); k++) {
            CleanRoom room = cleanRoomList.get(k);
            room.setCleanState((byte) 0);
        }
        mRobotMapApi.resetSelectRoom(false);
        mRoomSelectList.clear();
        map_start_x = 0.0f;
        map_start_y = 0.0f;
        map_end_x = 0.0f;
        map_end_y = 0.0f;
    }

    /**
     * Opens a transparent drawing overlay on the map for splitting roomId. The bitmap takes the
     * map layout's size, so the layout must already be measured, because createBitmap rejects zero
     * sizes. On release, the two ends become grid cells and NewSplitUtil fits a wall-to-wall cut
     * inside the room. On success the freehand stroke is replaced by that straight line, and
     * map_start and map_end hold it for the split request.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void drawSplitLine(int roomId) {
        mPaint = new Paint();
        mPaint.setStrokeWidth(5.0F);
        mPaint.setColor(Color.RED);
        mBaseBitmap = Bitmap.createBitmap(mPlanMapLayout.getWidth(), mPlanMapLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBaseBitmap);
        mCanvas.drawColor(getResources().getColor(R.color.white_a));
        mDrawImage.setVisibility(View.VISIBLE);
        mDrawImage.setOnTouchListener(new View.OnTouchListener() {
            float startX;
            float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touch down fixes the line's start for both the stroke and the split.
                        startX = event.getX();
                        split_start_x = startX;
                        startY = event.getY();
                        split_start_y = startY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move draws a short segment from the last point, so the stroke
                        // follows the finger. Only the down and up points are used for the split.
                        float stopX = event.getX();
                        float stopY = event.getY();
                        mCanvas.drawLine(startX, startY, stopX, stopY, mPaint);
                        startX = event.getX();
                        startY = event.getY();
                        mDrawImage.setImageBitmap(mBaseBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        split_end_x = event.getX();
                        split_end_y = event.getY();
                        // coverDrawPoint turns view pixels into map coordinates.
                        float[] start = mRobotMapApi.coverDrawPoint(split_start_x, split_start_y);
                        float[] end = mRobotMapApi.coverDrawPoint(split_end_x, split_end_y);

                        if (start != null && end != null && mRobotMapApi != null) {
                            MapHeadInfo mMapHeadInfo = mRobotMapApi.getMapInfo();
                            if (mMapHeadInfo != null) {
                                // Map coordinates become grid cells as (value − min) / resolution,
                                // truncated. Example: minX −5.0, resolution 0.05 and x −4.0 give
                                // 1.0 / 0.05 = cell 20.
                                int drawStartX = (int) ((start[0] - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
                                int drawStartY = (int) ((start[1] - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());
                                int drawEndX = (int) ((end[0] - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
                                int drawEndY = (int) ((end[1] - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());
                                // The room's own x,y, converted the same way, is passed to
                                // NewSplitUtil with the drawn cells. If the room is not found, it
                                // stays at 0,0 before conversion.
                                List<CleanRoom> cleanRoomList = mRobotMapApi.getCleanPlanInfo().getCleanRoomList();
                                float foreach_x = 0;
                                float foreach_y = 0;
                                if (cleanRoomList != null) {
                                    for (CleanRoom room : cleanRoomList) {
                                        if (roomId == room.getRoomId()) {
                                            foreach_x = room.getX();
                                            foreach_y = room.getY();
                                        }
                                    }
                                }
                                int room_x = (int) ((foreach_x - mMapHeadInfo.getMinX()) / mMapHeadInfo.getResolution());
                                int room_y = (int) ((foreach_y - mMapHeadInfo.getMinY()) / mMapHeadInfo.getResolution());

                                NewSplitUtil.TPoint param;
                                List<NewSplitUtil.TPoint> new_point_array = new ArrayList<NewSplitUtil.TPoint>();
                                // The chosen room's chain points become TPoints. Values above 50
                                // or below 0 are passed as 88.
                                List<CleanRoomChain.OneRoomChain> mChainList = mRobotMapApi.getCleanRoomChain().getmChainList();
                                List<CleanRoomChain.ChainPoint> foreach_point_array = null;
                                if (mChainList != null) {
                                    for (CleanRoomChain.OneRoomChain chain : mChainList) {
                                        if (roomId == chain.getmRoomId()) {
                                            foreach_point_array = chain.getmPointList();
                                            break;
                                        }
                                    }
                                }
                                if (foreach_point_array != null) {
                                    for (CleanRoomChain.ChainPoint point : foreach_point_array) {
                                        byte value = point.getValue();
                                        if (value > 50) {
                                            value = 88;
                                        }
                                        if (value < 0) {
                                            value = 88;
                                        }
                                        param = new NewSplitUtil.TPoint(point.getX(), point.getY(), value);
                                        new_point_array.add(param);
                                    }
                                }

                                // Finds the cut ends on the grid. isFlag tells whether a valid cut
                                // was found.
                                NewSplitUtil.TResult result = new NewSplitUtil().findContourLineT(mMapHeadInfo.getSizeX(), mMapHeadInfo.getSizeY(), drawStartX, drawStartY, drawEndX, drawEndY, 1, new_point_array, room_x, room_y);
                                target_start_point_x = result.getLeft_x();
                                target_start_point_y = result.getLeft_y();
                                target_end_point_x = result.getRight_x();
                                target_end_point_y = result.getRight_y();

                                if (result.isFlag()) {
                                    // Grid cells are turned back into map coordinates as min +
                                    // cell × resolution, the reverse of the step above. Cell 20
                                    // with minX −5.0 and resolution 0.05 gives −4.0.
                                    map_start_x = mMapHeadInfo.getMinX() + target_start_point_x * mMapHeadInfo.getResolution();
                                    map_start_y = mMapHeadInfo.getMinY() + target_start_point_y * mMapHeadInfo.getResolution();
                                    map_end_x = mMapHeadInfo.getMinX() + target_end_point_x * mMapHeadInfo.getResolution();
                                    map_end_y = mMapHeadInfo.getMinY() + target_end_point_y * mMapHeadInfo.getResolution();
                                    float[] map_start = mRobotMapApi.coverDrawViewPoint(map_start_x, map_start_y);
                                    float[] map_end = mRobotMapApi.coverDrawViewPoint(map_end_x, map_end_y);
                                    // The bitmap is wiped and only the fitted straight line is
                                    // drawn, converted back into view pixels.
                                    mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    mCanvas.drawLine(map_start[0], map_start[1], map_end[0], map_end[1], mPaint);
                                    mDrawImage.setImageBitmap(mBaseBitmap);
                                } else {
                                    clearDrawLine();
                                }
                            }
                        }
                        break;
                }
                // Returning true consumes every touch, so the map under the overlay receives none
                // while splitting.
                return true;
            }
        });

    }

    /**
     * Wipes the overlay bitmap. It does nothing until drawSplitLine has created mCanvas.
     */
    private void clearDrawLine() {
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mDrawImage.setImageBitmap(mBaseBitmap);
        }
    }

    /**
     * Full reset of the split state. It wipes the line, greys the complete and cancel icons, and
     * clears the selection and line ends. It leaves the map in mode 23 and hides the overlay.
     */
    private void clearDrawLineView() {
        if (mCanvas != null) {
            clearDrawLine();
        }
        mMergeImage.setImageResource(R.drawable.ic_split_complete_gray);
        mSplitImage.setImageResource(R.drawable.ic_split_back_gray);
        resetRoomSelect();
        mRobotMapApi.setCurrentCleanMode(23, false);
        mDrawImage.setVisibility(View.GONE);
    }

    //从分割线中点向两边寻找墙，找到两边就停下来
    private boolean findLinePoint(byte[] data, int map_size_x, int map_size_y, int draw_room_start_x, int draw_room_start_y, int draw_room_end_x, int draw_room_end_y, int room_value) {
        // Grid search for the split cut. Starting at the drawn segment's midpoint, it walks both
        // ways along the line's slope and succeeds only when both walks reach a cell of value 0 or
        // 1. A walk continues over cells equal to room_value or below 10, and fails on any other
        // value or at the grid edge. Shallow lines (|k| ≤ 1) step one column at a time; steep
        // lines step one row at a time using the inverse slope. The ends found go into
        // target_start and target_end.
        boolean flag_left = false, flag_right = false;
        Log.i(TAG, "findLinePoint: ");
        int draw_middle_x = (draw_room_start_x + draw_room_end_x) / 2;
        int draw_middle_y = (draw_room_start_y + draw_room_end_y) / 2;
        // When both ends are the same cell, 0.0/0.0 is NaN, which fails both slope tests, so the
        // method returns false. A vertical line gives an infinite k and takes the steep branch,
        // where the inverse slope is 0.
        double k = (double) (draw_room_end_y - draw_room_start_y) / (double) (draw_room_end_x - draw_room_start_x);
        double x_next, y_next;
        if (Math.abs(k) <= 1.0) {  //斜率<=1 ,希望画出来的分割线横坐标是连续的
            y_next = draw_middle_y;
            x_next = draw_middle_x;
            //向右寻找墙的位置
            while (x_next < map_size_x) {
                // Example: start (10,10) and end (30,20) give the midpoint (20,15) and k 0.5. The
                // first step right lands at x 21, y 15.5, rounded to row 16.
                int target_y_next = (int) Math.round(y_next);
                if (target_y_next >= map_size_y || target_y_next <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                } else {
                    int index = target_y_next * map_size_x + (int) x_next;
                    int matrix_value = (int) data[index];
                    // Values of 60 and above are reduced by 50 before comparison, so 62 is
                    // compared as 12.
                    if (matrix_value >= 60) {
                        matrix_value -= 50;
                    }
                    if ((matrix_value == room_value) || (matrix_value < 10)//未知区域增加结束点
                    ) {
                        if (matrix_value == 0 || matrix_value == 1) {
                            Log.i(TAG, "find the target end point");
                            target_end_point_x = (int) x_next;
                            target_end_point_y = target_y_next;
                            Log.i(TAG, "find target_end_point_x :   " + target_end_point_x + "   target_end_point_y :  " + target_end_point_y);
                            flag_right = true;
                            break;
                        }
                        x_next = x_next + 1.0;
                        y_next = y_next + k;
                    } else {
                        flag_right = false;
                        break;
                    }

                }
            }

            //向左寻找墙的位置
            y_next = draw_middle_y;
            x_next = draw_middle_x;
            while (x_next >= 0) {
                int target_y_next = (int) Math.round(y_next);
                if (target_y_next >= map_size_y || target_y_next <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                } else {
                    int index = target_y_next * map_size_x + (int) x_next;
                    int matrix_value = (int) data[index];
                    if (matrix_value >= 60) {
                        matrix_value -= 50;
                    }
                    if (matrix_value == room_value || matrix_value < 10) {
                        if (matrix_value == 0 || matrix_value == 1) {
                            Log.i(TAG, "find the target start point");
                            target_start_point_x = (int) x_next;
                            target_start_point_y = target_y_next;
                            Log.i(TAG, "find target_start_point_x :   " + target_start_point_x + "   target_start_point_y :  " + target_start_point_y);
                            flag_left = true;
                            break;
                        }
                        x_next = x_next - 1.0;
                        y_next = y_next - k;
                    } else {
                        flag_left = false;
                        break;
                    }
                }
            }
        } else if (Math.abs(k) > 1.0) {   //斜率>1 ,希望画出来的分割线纵坐标是连续的
            // In the steep branch k becomes dx/dy, so x moves by k for each one-row step.
            k = (double) (draw_room_end_x - draw_room_start_x) / (double) (draw_room_end_y - draw_room_start_y);
            y_next = draw_middle_y;
            x_next = draw_middle_x;
            //向下寻找墙的位置
            while (y_next < map_size_y) {
                int target_x_next = (int) Math.round(x_next);
                if (target_x_next >= map_size_x || target_x_next <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                } else {
                    int index = (int) y_next * map_size_x + target_x_next;
                    int matrix_value = (int) data[index];
                    if (matrix_value >= 60) {
                        matrix_value -= 50;
                    }
                    if (matrix_value == room_value || matrix_value < 10) {
                        if (matrix_value == 0 || matrix_value == 1) {
                            Log.i(TAG, "find the target end point");
                            target_end_point_x = target_x_next;
                            target_end_point_y = (int) y_next;
                            Log.i(TAG, "find target_end_point_x :   " + target_end_point_x + "   target_end_point_y :  " + target_end_point_y);
                            flag_right = true;
                            break;
                        }
                        y_next = y_next + 1;
                        x_next = x_next + k;
                    } else {
                        flag_right = false;
                        break;
                    }
                }
            }

            //向上寻找墙的位置
            y_next = draw_middle_y;
            x_next = draw_middle_x;
            while (y_next >= 0) {
                int target_x_next = (int) Math.round(x_next);
                if (target_x_next >= map_size_x || target_x_next <= 0) {
                    flag_left = false;
                    Log.i(TAG, "error, beyond");
                    break;
                } else {
                    int index = (int) y_next * map_size_x + target_x_next;
                    int matrix_value = (int) data[index];
                    if (matrix_value >= 60) {
                        matrix_value -= 50;
                    }
                    if (matrix_value == room_value || matrix_value < 10) {
                        if (matrix_value == 0 || matrix_value == 1) {
                            Log.i(TAG, "find the target start point");
                            target_start_point_x = target_x_next;
                            target_start_point_y = (int) y_next;
                            Log.i(TAG, "find target_start_point_x :   " + target_start_point_x + "   target_start_point_y :  " + target_start_point_y);
                            flag_left = true;
                            break;
                        }
                        y_next = y_next - 1;
                        x_next = x_next - k;
                    } else {
                        flag_left = false;
                        break;
                    }
                }
            }
        }

        // Both walks must have found a wall end.
        if (flag_left == false || flag_right == false) {
            return false;
        }
        return flag_left && flag_right;
    }

    /**
     * Checks whether the midpoint of the drawn segment lies in the room. Its grid cell, after the
     * same rule of subtracting 50 from values of 60 and above, must equal room_value. Example:
     * ends (10,10) and (30,20) test cell (20,15), at index 15 × map_size_x + 20.
     */
    private boolean drawLineFindRoom(byte[] data, int map_size_x, int map_size_y, int draw_room_start_x, int draw_room_start_y, int draw_room_end_x, int draw_room_end_y, int room_value) {
        int middle_x = (draw_room_start_x + draw_room_end_x) / 2;
        int middle_y = (draw_room_start_y + draw_room_end_y) / 2;

        int index = middle_y * map_size_x + middle_x;
        boolean midpointInRoom = false;
        Log.i(TAG, " 2222 the middle value -->>middle_x:" + middle_x + " ,middle_y: " + middle_y + " , " + index + ", Matrix is " + data[index] + " ,room_value :" + room_value);
        int matrix_value = data[index];
        if (matrix_value >= 60) matrix_value = matrix_value - 50;
        if (matrix_value == room_value) {
            Log.i(TAG, "find the middle value");
            midpointInRoom = true;
        } else {
            midpointInRoom = false;
        }
        return midpointInRoom;
    }

    /**
     * Runs drawLineFindRoom and then findLinePoint. It returns true only when the midpoint lies in
     * the room and both wall ends are found, leaving the ends in target_start and target_end.
     */
    private boolean findContourLine(byte[] data, int map_size_x, int map_size_y, int room_value, int draw_room_start_x, int draw_room_start_y, int draw_room_end_x, int draw_room_end_y) {
        boolean flag_ok = false;
        flag_ok = drawLineFindRoom(data, map_size_x, map_size_y, draw_room_start_x, draw_room_start_y, draw_room_end_x, draw_room_end_y, room_value);
        if (flag_ok) {    //能找到房间
            Log.i(TAG, "find the room");
            if (findLinePoint(data, map_size_x, map_size_y, draw_room_start_x, draw_room_start_y, draw_room_end_x, draw_room_end_y, room_value)) {
                flag_ok = true;
            } else {
                flag_ok = false;
            }
            return flag_ok;
        } else {
            Log.i(TAG, "error, can not find the room");
            return false;
        }
    }

    // 设置房间名的Popupwindow
    private void showRoomPopupWindow(int[] roomRect, byte roomId, int center) {
        // Room-name popup for the step layout. It lists the preset names plus a custom entry and
        // is placed at roomRect[0], roomRect[1], shifted by the map layout's screen position. With
        // center 1 it moves up by five list rows; for example, 40-pixel rows lift a top of 600 to
        // 400. The local mRoomList here is the list of names and shadows the merge-group field.
        LogUtils.i(TAG, "showRoomPopupWindow rect : " + Arrays.toString(roomRect));
        String[] roomList = getResources().getStringArray(R.array.room_name);
        List<String> mRoomList = new ArrayList<>(Arrays.asList(roomList));

        RoomListAdapter adapter = new RoomListAdapter(this, mRoomList);

        View convertView = View.inflate(this, R.layout.layout_room_list, null);
        TextView mCustomText = convertView.findViewById(R.id.clean_plan_custom_text);
        ListView mRoomListView = convertView.findViewById(R.id.clean_plan_room_list);
        mRoomListView.setAdapter(adapter);
        mCustomText.setOnClickListener(v -> {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            showCustomRoomDialog(roomId);
        });

        mRoomListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            mRobotMapApi.setRoomText(mRoomList.get(position));
            setRoomName(mRoomList.get(position), roomId);
        });

        mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true); // 获取焦点
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setTouchable(true);

        int[] location = new int[2];
        mPlanMapLayout.getLocationOnScreen(location);
        if (center == 1) {
            roomRect[1] -= 5 * getResources().getDimensionPixelSize(R.dimen.room_item_height);
        }
        mPopupWindow.showAtLocation(mRobotMapApi.getGlobalView(), Gravity.NO_GRAVITY, roomRect[0] + location[0], roomRect[1] + location[1]);
    }

    /**
     * Free-text room name for the step layout. It refuses empty names and names over 32 bytes,
     * then shows the name on the map and writes it into the local plan only.
     */
    private void showCustomRoomDialog(byte roomId) {
        CustomRoomDialog customRoomDialog = new CustomRoomDialog(this).builder();
        customRoomDialog.setButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName = customRoomDialog.getEditText();
                Log.i("RoomDebug", "onClick: ----" + TextUtils.isEmpty(roomName) + " / " + roomName.length());
                if (TextUtils.isEmpty(roomName)) {
                    RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_input_rename));
                    return;
                }
                if (roomName.getBytes().length > 32) {
                    RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                    return;
                }
                customRoomDialog.dismiss();
                mRobotMapApi.setRoomText(roomName);
                setRoomName(roomName, roomId);
            }
        });
        customRoomDialog.show();
    }

    /**
     * 自定义Name
     */
    private void showCustomRoomDialog300V(byte roomId, int typeId) {
        // Area-editor version: the trimmed name only has to be non-empty. The plan is saved at
        // once with typeId as the room's type.
        CustomRoomDialog customRoomDialog = new CustomRoomDialog(this).builder();
        customRoomDialog.setButton(v -> {
            String roomName = customRoomDialog.getEditText().trim();
            if (roomName.isEmpty()) {
                RobotToast.getInstance(this).show(getString(R.string.clean_plan_input_rename));
                return;
            }
            customRoomDialog.dismiss();
            mRobotMapApi.setRoomText(roomName);
            // The typed name is written to the local model and goes into the save request.
            setRoomName(roomName, roomId);
            savePlan300V(mRobotMapApi.getCleanPlanInfo(), roomName, roomId, typeId);       //自定义的名字
        });
        customRoomDialog.show();
    }

    /**
     * Confirmation before entering merge mode (22) or split mode (23). OK calls toModeView with
     * that mode, and cancel does nothing. Any other mode shows an empty message.
     */
    private void showClearScheduleTipDialog(final int mode) {
        String message = "";
        if (mode == 22) {
            message = mContext.getString(R.string.clean_plan_clear_merge_tip);
        } else if (mode == 23) {
            message = mContext.getString(R.string.clean_plan_clear_split_tip);
        }
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toModeView(mode);
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Focus and the forced keyboard are applied 500 ms later, from the decor view's queue.
     */
    private void showSoftInput() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNameEdit.setFocusable(true);
                mNameEdit.requestFocus();
                mInputMethodManager.showSoftInput(mNameEdit, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }

    // 沉睡线程
    private void sleepCurrentThread(long milliSeconds) {
        // Blocks the calling thread. An interrupt is printed and swallowed, so the thread's
        // interrupt flag stays cleared.
        try {
            Thread.sleep(milliSeconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back finishes the activity directly, whatever mMode is.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Removes the map views and releases RobotMapApi before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        mPlanMapLayout.removeAllViews();
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }

    /**
     * Server pushes. setSaveMap only closes the loader. setPlan and setPlanData6090 read an
     * integer "result", where zero means success. splitRooms and mergeRooms go to
     * mergeAndSplitResponseJava.
     */
    @Override
    public void onPushMessage(String funcName, String json) {
        super.onPushMessage(funcName, json);
        LogUtils.w(TAG, "onPushMessege -> tag : " + funcName + ", content : " + json);
        JsonObject result;
        int errorcode;
        if (TextUtils.equals(funcName, "setSaveMap")) {    //保存地图
            dismissLoadingDialog();
        } else if (TextUtils.equals(funcName, "setPlan")) {    //保存清扫计划
            result = new JsonParser().parse(json).getAsJsonObject();
            errorcode = result.get("result").getAsInt();
            dismissLoadingDialog();
            runOnUiThread(() -> {
                if (errorcode == 0) {
                    RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
                    finish();
                } else {
                    RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
                }
            });
        } else if (TextUtils.equals(funcName, "setPlanData6090")) { //保存清扫计划
            result = new JsonParser().parse(json).getAsJsonObject();
            errorcode = result.get("result").getAsInt();
            dismissLoadingDialog();
            runOnUiThread(() -> {
                if (errorcode == 0) {
                    RobotToast.getInstance(this).show(mContext.getString(R.string.set_success));
                    // After a successful plan save the step layout closes, while the area-editor
                    // layout stays open.
                    if (!(Type_300V) || AppCache.deviceType == 4) {
                        finish();
                    }
                } else {
                    RobotToast.getInstance(this).show(mContext.getString(R.string.set_failed));
                }
            });
        } else if (TextUtils.equals(funcName, "splitRooms") || TextUtils.equals(funcName, "mergeRooms")) { //分割和合并
            mergeAndSplitResponseJava(json);
        }
    }

    /**
     * BinaryDataListener
     */
    @Override
    public void onBinaryData(BinaryBean result) {
        // Binary packets from the master request; packets for other devices are dropped. types[0]
        // is the packet kind and types[1] its transfer state. Only packets marked
        // PACK_DATA_TRANSMISSION_COMPLETED are parsed. Area-editor and type 4 devices parse with a
        // last argument of 1, the others with 0.
        if (result == null) {
            return;
        }

        int devId = result.getDeviceID();
        if (devId != AppCache.did) {
            return;
        }

        BinaryDataType[] types = result.getBinaryDataTypes();
        BinaryDataType type = types[0];
        switch (type) {
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "onBinaryData  packType  1：地图数据  packNO 0 当前数据传输完成  " + types[1]);
                // A new map replaces all rooms, so the selection and merge groups are dropped
                // before parsing.
                if (Type_300V || AppCache.deviceType == 4) {
                    mRoomSelectList.clear();
                    mRoomList.clear();
                    if (types[1] == PACK_DATA_TRANSMISSION_COMPLETED) {
                        mRobotMapApi.parseMapData(4016, result.getBinaryData(), 1);
                        if (isFirstLoadMap) {
                            isFirstLoadMap = false;
                            // The first complete map after onResume recentres the view and closes
                            // the loader one second later. This is skipped when
                            // ButtonUtil.isFastSecondClick with this key returns true.
                            mHandler.postDelayed(() -> {
                                if (ButtonUtil.getInstance().isFastSecondClick(353415)) {
                                    return;
                                }
                                mRobotMapApi.reLocation();
                                dismissLoadingDialog();
                            }, 1000);
                        }
                    }
                } else {
                    if (types[1] == PACK_DATA_TRANSMISSION_COMPLETED) {
                        mRobotMapApi.parseGlobalInfo(result.getBinaryData());
                        // The loader is closed only for the first map or after a merge or split.
                        // All three flags and add_new_plan are reset together, after a two-second
                        // sleep on the calling thread.
                        if (mIsInitMap || mSaveSplitData || mSaveMergeData) {
                            mSaveSplitData = false;
                            mSaveMergeData = false;
                            mIsInitMap = false;
                            mRobotMapApi.add_new_plan = false;
                            sleepCurrentThread(2000);
                            mHandler.removeMessages(0);
                            dismissLoadingDialog();
                        }
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.e(TAG, "  onBinaryData== binary:  PACK_TYPE_MAP_DATA_PLAN_ALL   " + types[1]);
                if (Type_300V || AppCache.deviceType == 4) {
                    if (types[1] == PACK_DATA_TRANSMISSION_COMPLETED) {
                        // Plan packets are parsed as 4022, using the same per-device last argument
                        // as map packets.
                        mRobotMapApi.parseMapData(4022, result.getBinaryData(), 1);
                    }
                } else {
                    if (types[1] == PACK_DATA_TRANSMISSION_COMPLETED) {
                        mRobotMapApi.parseMapData(4022, result.getBinaryData(), 0);
                    }
                }
                break;
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, " onBinaryData== ：机器人位置信息 " + types[1]);
                // Location packets are parsed as 4017; only device type 4 uses a last argument of
                // 1 here.
                if (types[1] == PACK_DATA_TRANSMISSION_COMPLETED) {
                    if (AppCache.deviceType == 4) {
                        mRobotMapApi.parseMapData(4017, result.getBinaryData(), 1);
                    } else {
                        mRobotMapApi.parseMapData(4017, result.getBinaryData(), 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接收json和binary混合传输的消息
     *
     * @param msgId  消息ID
     * @param json   json数据
     * @param binary 二进制数据
     * @param size   二进制数据长度
     */
    @Override
    public void NetJsonBinaryMessage(int msgId, String json, byte[] binary, int size) {
        // For the area editor only: reads "taskid" from the response's info and decodes the binary
        // part as a bitmap, logging the task id and length. Any parse error is caught and logged.
        super.NetJsonBinaryMessage(msgId, json, binary, size);
        if (Type_300V) {
            try {
                Response response = new Gson().fromJson(json, Response.class);
                int taskId = response.getInfo().get("taskid").getAsInt();
                BitmapFactory.decodeByteArray(binary, 0, size);
                LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + size);
            } catch (Exception e) {
                LogUtils.e(TAG, "get Map Exception", e);
            }
        }
    }

    @Override
    public void onStatusListener(StatusInfo info) {

    }

    /**
     * For each memory map, takes its name from the plan's map entry with the same id, then posts
     * the map to mHandler for off-screen rendering. The whole list is then serialized under
     * "memoryMap". A null list is ignored.
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapList) {
        if (memoryMapList != null) {
            Log.e(TAG, "onMemoryMapList: " + memoryMapList.size() + " , " + memoryMapList);
            for (int i = 0; i < memoryMapList.size(); i++) {
                MemoryMap memoryMap = memoryMapList.get(i);
                CleanPlanInfo planInfo = memoryMap.getCleanPlanInfo();
                if (planInfo != null) {
                    List<MapInfo> mapLists = planInfo.getMapList();
                    if (mapLists != null) {
                        for (int i1 = 0; i1 < mapLists.size(); i1++) {
                            if (mapLists.get(i1).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(mapLists.get(i1).getMapName());
                                break;
                            }
                        }
                    }
                }
                Message message = new Message();
                message.obj = memoryMap;
                message.what = MSG_CREATE_MEMORY_MAP;
                mHandler.sendMessage(message);
            }
            SerializUtil.serializ(memoryMapList, this, "memoryMap");
        }
    }

    /**
     * Renders one memory map into a new GlobalView added to the hidden layout. The view is set up
     * with the map header and plan on an io thread. Back on the main thread, a bitmap callback
     * stores the image through ImageLoader under AppCache.devId and the map id. Maps without a
     * header are skipped.
     */
    private void initMapImage(FrameLayout framLayout, MemoryMap memoryMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (memoryMap.getMapHeadInfo() == null){
                    return;
                }
                GlobalView globalView2 = new GlobalView(mContext);
                framLayout.addView(globalView2);
                Log.i(TAG, "initMapImage: addView" + memoryMap.getMapHeadInfo());
                Disposable disposable = Observable.create((ObservableOnSubscribe<GlobalView>) emitter -> {
                    globalView2.onDestroy();
                    globalView2.setZOrderOnTop(false);
                    globalView2.setCleanMode(20, false);
                    Log.i(TAG, "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
                    globalView2.updateGlobalMap(memoryMap.getMapHeadInfo());
                    globalView2.updateCleanPlan(memoryMap.getCleanPlanInfo());
                    globalView2.requestRender();
                    globalView2.reLocationDefault();
                    emitter.onNext(globalView2);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(globalView2WithBitmap -> {
                            globalView2WithBitmap.setBitmapReadyCallbacks(bitmap -> {
                                Log.i(TAG, "onBitmapReady: ----- " + bitmap);
                                if (bitmap != null) {
                                    ImageLoader imageLoader = new ImageLoader(ActivityCleanPlan.this);
                                    imageLoader.saveMemoryBitmap(AppCache.devId, memoryMap.getmMapId(), bitmap);
                                } else {
                                    Log.i(TAG, "onBitmapReady: bitmap null----- " + bitmap);
                                }
                            });
                        }, e -> {
                            Log.d(TAG, "" + e.getMessage());
                        });
                disposableList.add(disposable);
            }
        });
    }

    /**
     * Handles merge and split replies by their "result". Zero sets the save flag that matches
     * mMode, shows success, clears the selection and groups, and fetches the global map and all
     * memory maps again. -1 and 111101 show the room-too-small message. 111102 shows failure and
     * fetches the map again. Any other code shows failure.
     */
    private void mergeAndSplitResponseJava(String json) {
        dismissLoadingDialog();

        JsonObject result = new JsonParser().parse(json).getAsJsonObject();
        int errorcode = result.get("result").getAsInt();
        runOnUiThread(() -> {
            if (errorcode == 0) {
                if (mMode == 23) {
                    clearDrawLineView();
                    mSaveSplitData = true;
                    RobotToast.getInstance(this).show(mContext.getString(R.string.edit_map_split_success));
                } else if (mMode == 22) {
                    mSaveMergeData = true;
                    RobotToast.getInstance(this).show(mContext.getString(R.string.edit_map_merge_success));
                }
                mRoomSelectList.clear();
                mRoomList.clear();
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            } else if (errorcode == -1 || errorcode == 111101) {   //房间太小
                RobotToast.getInstance(this).show(getString(R.string.setting_split_room_small));
            } else if (errorcode == 111102) {
                RobotToast.getInstance(this).show(getString(R.string.set_failed));
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.set_failed)); //合并分割失败
            }
        });
    }

    /**
     * 分割
     */
    private void saveSplitRoomJava() {
        // Split request through the master request for room_id, with one line taken from map_start
        // and map_end. mMode is set to 23 so the reply is read as a split, and mSaveSplitData
        // marks the next map as replacing the old one. The loader times out after 20 s.
        LogUtils.i(TAG, "saveSplitRoom");
        mSaveSplitData = true;
        int mapId = mRobotMapApi.getMapHeadId();
        List<SplitLineDataRsp.SplitLineData.LineBean> lineBeans = new ArrayList<>();
        SplitLineDataRsp.SplitLineData.LineBean lineBean = new SplitLineDataRsp.SplitLineData.LineBean();
        lineBean.setStartX(map_start_x);
        lineBean.setStartY(map_start_y);
        lineBean.setEndX(map_end_x);
        lineBean.setEndY(map_end_y);
        lineBeans.add(lineBean);
        LogUtils.i(TAG, "saveSplitRoom data : " + mMode);
        mMode = 23;
        showTimeOutLoadingDialog(20000);
        RobotApplication.getMasterRequest().splitRooms(AppCache.did, mapId, room_id, lineBeans);
    }

    /**
     * 合并
     */
    private void saveMergeRoomJavabake() {
        // Sends the current mRoomSelectList as one merge group in selection order, then clears the
        // selection. Exceptions are caught and logged.
        LogUtils.i(TAG, "saveMergeRoom");
        try {
            mSaveMergeData = true;

            List<List<Byte>> newList = new ArrayList<>();
            Log.e(TAG, "saveMergeRoom:   newList = " + newList.size() + " , " + newList);

            List<byte[]> mergeRoom = new ArrayList<>();
            int mapId = mRobotMapApi.getMapHeadId();
            final byte[] bytes = new byte[mRoomSelectList.size()];
            for (int i = 0; i < mRoomSelectList.size(); i++) {
                bytes[i] = mRoomSelectList.get(i);
            }
            mRoomSelectList.clear();
            mergeRoom.add(bytes);
            LogUtils.i(TAG, "saveMergeRoom roomData : " + mergeRoom);
            showTimeOutLoadingDialog(20000);
            RobotApplication.getMasterRequest().mergeRooms(AppCache.did, mapId, mergeRoom);
        } catch (Exception e) {
            Log.e(TAG, "saveMergeRoom: Exception: --->>" + e.getMessage());
        }
    }

    /**
     * 合并
     */
    private void saveMergeRoomJava() {
        // Turns the merge groups into byte arrays, one per group after mergeRoomData joins groups
        // that share a room. It marks the cached memory map as changed and sends all groups in one
        // mergeRooms request under a 20-second loader.
        LogUtils.i(TAG, "saveMergeRoom----" + mRoomList);
        mSaveMergeData = true;

        List<byte[]> mergeRoom = new ArrayList<>();
        List<List<Byte>> map = new ArrayList<>();
        for (HashSet<Byte> integer : mRoomList) {
            List<Byte> data = new ArrayList<>();
            for (int id : integer) {
                data.add((byte) id);
            }
            map.add(data);
        }
        List<List<Byte>> newList = mergeRoomData(map);
        Log.e(TAG, "saveMergeRoom:   newList = " + newList.size() + " , " + newList);

        int mapId = mRobotMapApi.getMapHeadId();
        for (int i = 0; i < newList.size(); i++) {
            List<Byte> data1 = newList.get(i);
            final byte[] bytes = new byte[data1.size()];
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = data1.get(j);
            }
            mergeRoom.add(bytes);
            LogUtils.i(TAG, "saveMergeRoom roomData : " + Arrays.toString(bytes));
        }
        showTimeOutLoadingDialog(20000);
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(this, memoryMapListCache);
        }
        RobotApplication.getMasterRequest().mergeRooms(AppCache.did, mapId, mergeRoom);

    }

    //合并房间处理数据方法
    public List<List<Byte>> mergeRoomData(List<List<Byte>> map) {
        // Joins groups that share a room id, changing the given list and returning it. For each
        // group i it looks for a later group k that shares one of its values; when several values
        // match, the match found for the last of them is used. The two groups are joined with
        // heBing, both are removed and the result goes first. Example: [[1,2],[3,4],[2,8]] becomes
        // [[1,2,8],[3,4]] at i = 0, and at i = 1 the group [3,4] has no later match.
        Log.e("mergedebug", "saveMergeRoom:   map = " + map.size() + " , " + map);
        for (int i = 0; i < map.size(); i++) {
            List<Byte> temp = map.get(i);
            int index = -1;
            for (int j = 0; j < temp.size(); j++) {
                int val = temp.get(j);
                for (int k = i + 1; k < map.size(); k++) {
                    if (hasVal(val, map.get(k))) {
                        Log.i("mergedebug", "saveMergeRoom:    k: " + k + ", i = " + i);
                        index = k;
                        break;
                    }
                }
            }
            if (index >= 0) {
                List<Byte> newList = heBing(temp, map.get(index));
                Log.i("mergedebug", "saveMergeRoom:    index: " + index + ", i = " + i + " , newList: " + newList);
                // Index k is removed before temp. Since k > i, this does not shift temp, and
                // remove(temp) then drops it by equality.
                map.remove(index);
                map.remove(temp);
                map.add(0, newList);
            }
        }
        Log.e("mergedebug", "saveMergeRoom: new  map = " + map.size() + " , " + map);
        return map;
    }

    //合并数值，数组  例如：[1,2]和 [8,2]合并后为[1,2,8]
    public List<Byte> heBing(List<Byte> temp, List<Byte> otherList) {
        // Keeps temp's order and appends, in their own order, the values of otherList that temp
        // lacks. A value repeated in otherList but absent from temp is appended each time.
        List<Byte> newList = new ArrayList<>(temp);
        for (int i = 0; i < otherList.size(); i++) {
            if (!hasVal(otherList.get(i), temp)) {
                newList.add(otherList.get(i));
            }
        }
        return newList;
    }

    //判断一个数组里包不包含某个值
    public boolean hasVal(int val, List<Byte> data) {
        // Each Byte is unboxed and compared with the int value.
        for (int i = 0; i < data.size(); i++) {
            if (val == data.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the eight room classes in the order positionToRoomType expects: bedroom 2001 through
     * balcony 2007, then other 2020. It rebuilds mRoomInfoList from the plan with any AI room
     * type, then opens the class dialog for the first room that still has a default name. Finally,
     * every room with a default name gets the label of its type, with "other" for type 0 and
     * unknown types. mRoomInfoList is emptied even when there is no plan.
     */
    private void initRoomClassData() {
        mRoomDatas = new ArrayList<>();
        mRoomInfoList.clear();
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_bedroom), R.drawable.ic_bedroom_white, false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_dining_room), R.drawable.ic_diningroom_white, false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_bathroom), R.drawable.ic_bathroom_white, false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_hall), R.drawable.ic_hall_white, false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_kitchen), R.drawable.ic_kitchen_white, false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_living_room), R.drawable.ic_livingroom_white, false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_balcony), R.drawable.ic_balcony_white, false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.dialog_room_class_room_other), R.drawable.ic_room_white, false));

        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) return;
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) return;

        for (CleanRoom room : cleanRoomList) {
            String name = room.getCleanName();
            PlanRoomInfo planRoomInfo = new PlanRoomInfo();
            planRoomInfo.setRoomId(room.getRoomId());
            planRoomInfo.setRoomName(room.getCleanName());
            planRoomInfo.setCleanState(room.getCleanState());
            // AI room types, when present, are stored on the PlanRoomInfo and pushed to the map
            // through setRoomType.
            if (mRobotMapApi.getAIRelationInfo() != null) {
                List<AIRelationInfo.RoomTypeRef> roomType = mRobotMapApi.getAIRelationInfo().getmRoomTypeRefList();
                if (roomType != null) {
                    for (int i = 0; i < roomType.size(); i++) {
                        AIRelationInfo.RoomTypeRef roomRef = roomType.get(i);
                        if (room.getRoomId() == roomType.get(i).getRoom_id()) {
                            int type = roomType.get(i).getRoom_type_id();
                            planRoomInfo.setmRoomType(type);
                            mRobotMapApi.setRoomType(type, room.getRoomId());
                            break;
                        }
                    }
                }
            }
            mRoomInfoList.add(planRoomInfo);
            Log.i(TAG, "initRoomClassData: ---- " + mRoomInfoList);
        }

        // Only the first room with a default name opens the dialog, and its id becomes mRoomId for
        // that dialog.
        for (CleanRoom room : cleanRoomList) {
            String name = room.getCleanName();
            boolean isRoomName = matchRoomName(name);
            Log.i(TAG, "initRoomClassData: ---->>>" + name + ",," + isRoomName);
            if (isRoomName) {
                mRoomId = room.getRoomId();
                List<Integer> data = new ArrayList<>();
                data.add((int) mRoomId);
                showRoomClassDialog();
                break;
            }
        }

        for (PlanRoomInfo planRoom : mRoomInfoList) {
            String name = planRoom.getmRoomName();
            boolean isRoomName = matchRoomName(name);
            Log.i(TAG, "initRoomClassData: ---->>>" + name + ",," + isRoomName + "  " + planRoom.getmRoomType());

            if (isRoomName) {
                String roomName = "";
                switch (planRoom.getmRoomType()) {
                    case 2001:  //卧室
                        roomName = getString(R.string.clean_plan_bedroom);
                        break;
                    case 2002://餐厅
                        roomName = getString(R.string.clean_plan_dining_room);
                        break;
                    case 2003:
                        roomName = getString(R.string.clean_plan_bathroom);
                        break;
                    case 2004:
                        roomName = getString(R.string.clean_plan_hall);
                        break;
                    case 2005:
                        roomName = getString(R.string.clean_plan_kitchen);
                        break;
                    case 2006:
                        roomName = getString(R.string.clean_plan_living_room);
                        break;
                    case 2007:
                        roomName = getString(R.string.clean_plan_balcony);
                        break;
                    default:
                        roomName = getString(R.string.dialog_room_class_room_other);
                }
                mRobotMapApi.setRoomText(roomName);
                setRoomName(roomName, planRoom.getmRoomId());
            }
        }
    }

    /**
     * Treats an empty name, or a name that is exactly "room" followed by one or more digits, as a
     * default name. "room3" and "room12" match; "Room3", "room" and "myroom3" do not.
     */
    private boolean matchRoomName(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        String regex = "room[0-9]\\d*$";
        Pattern r = Pattern.compile(regex);
        Matcher m = r.matcher(name);
        return m.matches();
    }

    /**
     * Room-class dialog for mRoomId. It preselects the position of the room's current type and
     * fills the name field with its name, or with a name derived from its type. Choosing a class
     * sets mRoomType, names the room after the class and tags it. Pressing done on the keyboard
     * applies the typed name with the current mRoomType and refuses an empty name.
     */
    private void showRoomClassDialog() {
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        RoomClassDialog dialog = new RoomClassDialog(this, mRoomDatas, roomTypeToPosition(getRoomType(mRoomId)));
        dialog.setOnDismissListener(dialog1 -> {
            mTipText.setText(mContext.getString(R.string.dialog_room_class_is_bedroom, getRoomName(mRoomId)));
        });
        EditText nameEditText = dialog.getNameEditText();
        mTipText.setText(mContext.getString(R.string.dialog_room_class_is_bedroom, getRoomName(mRoomId)));
        String name = getRoomName(mRoomId);
        if (TextUtils.isEmpty(name)) {
            name = setDefaultRoomName(getRoomType(mRoomId));
        }
        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
            nameEditText.setSelection(name.length());
        }
        String finalName = name;
        dialog.setNoOnClickListener(view -> {
        }).setYesOnClickListener(view -> {
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, finalName).setOnRoomItemClickListener(position -> {
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
            }
            positionToRoomType(position);
            mRoomName = mRoomDatas.get(position).getName();
            mRobotMapApi.setRoomText(mRoomName);
            mRobotMapApi.setRoomType(mRoomType, mRoomId);
            setRoomName(mRoomName, mRoomId);
        }).show();

        nameEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mRoomName = nameEditText.getText().toString();
                if (TextUtils.isEmpty(mRoomName)) {
                    RobotToast.getInstance(this).show(getString(R.string.dialog_house_name_not_empty));
                } else {
                    if (mInputMethodManager.isActive()) {
                        mInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    mRobotMapApi.setRoomText(mRoomName);
                    mRobotMapApi.setRoomType(mRoomType, mRoomId);
                    setRoomName(mRoomName, mRoomId);
                    dialog.dismiss();
                }
            }
            return false;
        });
    }

    /**
     * Returns the room's name from CleanPlanInfo, or "" when there is no plan, no room list or no
     * match.
     */
    private String getRoomName(byte roomId) {
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) return "";
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) return "";

        for (CleanRoom room : cleanRoomList) {
            if (room.getRoomId() == roomId) {
                return room.getCleanName();
            }
        }
        return "";
    }

    /**
     * Returns the type from mRoomInfoList, or 0 when the room is absent. roomTypeToPosition turns
     * 0 into position 7, "other".
     */
    private int getRoomType(int roomId) {
        if (mRoomInfoList != null) {
            for (PlanRoomInfo info : mRoomInfoList) {
                if (info.getRoomId() == roomId) {
                    return info.getRoomType();
                }
            }
        }
        return 0;
    }

    /**
     * Shows the material panel and slides it up from its own height. The layout listener removes
     * itself, so the height is read once, after measuring.
     */
    public void showListView() {
        mAllSelectViewRl.setVisibility(View.VISIBLE);
        mSelectList.setVisibility(View.VISIBLE);
        mSelectList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mSelectList
                                .getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        panelHeight = mSelectList
                                .getHeight();
                        //这里获取到了控件的高度
                        ObjectAnimator.ofFloat(mSelectList, "translationY", panelHeight, 0).
                                setDuration(500).start();
                    }
                });
    }

    /**
     * Slides the panel down over 300 ms by the height measured in showListView, then hides it 500
     * ms later, after the animation.
     */
    public void hideListView() {
        ObjectAnimator.ofFloat(mSelectList, "translationY", 0, panelHeight).
                setDuration(300).start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelectList.setVisibility(View.GONE);
                mAllSelectViewRl.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Maps positions 0 to 7 to types 2001 to 2007 and 2020, then updates the matching entry in
     * mRoomInfoList. Any other position keeps the previous mRoomType.
     */
    private void positionToRoomType(int position) {
        switch (position) {
            case 0:
                mRoomType = 2001;
                break;
            case 1:
                mRoomType = 2002;
                break;
            case 2:
                mRoomType = 2003;
                break;
            case 3:
                mRoomType = 2004;
                break;
            case 4:
                mRoomType = 2005;
                break;
            case 5:
                mRoomType = 2006;
                break;
            case 6:
                mRoomType = 2007;
                break;
            case 7:
                mRoomType = 2020;
                break;
        }
        for (int i = 0; i < mRoomInfoList.size(); i++) {
            if (mRoomId == mRoomInfoList.get(i).getRoomId()) {
                mRoomInfoList.get(i).setmRoomType(mRoomType);
            }
        }
    }

    /**
     * Inverse of positionToRoomType. Any type not listed, including 2020 and 0, gives position 7.
     */
    private int roomTypeToPosition(int roomType) {
        int index = 0;
        switch (roomType) {
            case 2001:
                index = 0;
                break;
            case 2002:
                index = 1;
                break;
            case 2003:
                index = 2;
                break;
            case 2004:
                index = 3;
                break;
            case 2005:
                index = 4;
                break;
            case 2006:
                index = 5;
                break;
            case 2007:
                index = 6;
                break;
            default:
                index = 7;
        }
        return index;
    }

    /**
     * Returns the name for a type code, using the same mapping as initRoomClassData; other codes
     * give "other".
     */
    private String setDefaultRoomName(int roomType) {
        String roomName = "";
        switch (roomType) {
            case 2001:  //卧室
                roomName = getString(R.string.clean_plan_bedroom);
                break;
            case 2002://餐厅
                roomName = getString(R.string.clean_plan_dining_room);
                break;
            case 2003:
                roomName = getString(R.string.clean_plan_bathroom);
                break;
            case 2004:
                roomName = getString(R.string.clean_plan_hall);
                break;
            case 2005:
                roomName = getString(R.string.clean_plan_kitchen);
                break;
            case 2006:
                roomName = getString(R.string.clean_plan_living_room);
                break;
            case 2007:
                roomName = getString(R.string.clean_plan_balcony);
                break;
            default:
                roomName = getString(R.string.dialog_room_class_room_other);
        }
        return roomName;
    }

    /**
     * Rebuilds mRoomInfoList from the plan with each room's name, clean state, type and material,
     * then writes any AI room type through setmRoomType. Without a plan the list is left as it
     * was.
     */
    private void initRoomInfo() {
        CleanPlanInfo planInfo = mRobotMapApi.getCleanPlanInfo();
        if (planInfo == null) return;
        mRoomInfoList.clear();
        List<CleanRoom> cleanRoomList = planInfo.getCleanRoomList();
        for (CleanRoom room : cleanRoomList) {
            PlanRoomInfo planRoomInfo = new PlanRoomInfo();
            planRoomInfo.setRoomId(room.getRoomId());
            planRoomInfo.setRoomName(room.getCleanName());
            planRoomInfo.setCleanState(room.getCleanState());
            planRoomInfo.setRoomType(room.getRoomTypeId());
            planRoomInfo.setRoomMaterialId(room.getMaterialId());

            if (mRobotMapApi.getAIRelationInfo() != null) {
                List<AIRelationInfo.RoomTypeRef> roomType = mRobotMapApi.getAIRelationInfo().getmRoomTypeRefList();
                if (roomType != null) {
                    for (int i = 0; i < roomType.size(); i++) {
                        AIRelationInfo.RoomTypeRef roomRef = roomType.get(i);
                        if (room.getRoomId() == roomType.get(i).getRoom_id()) {
                            int type = roomType.get(i).getRoom_type_id();
                            planRoomInfo.setmRoomType(type);
                            break;
                        }
                    }
                }
            }
            mRoomInfoList.add(planRoomInfo);
        }
    }

    /**
     * From here to the end, only onClickItem has a body; the other callbacks are required by the
     * implemented interfaces.
     */
    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onRoomEnableInfo(int mapHeadId, int roomCount, HashSet<Byte> roomIdList) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int i) {

    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {

    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {

    }

    /**
     * Single choice: marks only the clicked row as selected, redraws the list and stores the
     * position for the confirm button.
     */
    @Override
    public void onClickItem(int position) {
        for (int i = 0; i < mAreaEditAdapter.getDataList().size(); i++) {
            mAreaEditAdapter.getDataList().get(i).setSelect(i == position);
        }
        mAreaEditAdapter.notifyDataSetChanged();
        selectPosition = position;
    }

    @Override
    public void onDelete(int position, SuperViewHolder holder) {

    }

    @Override
    public void onItemChange(OrderTaskRsp.TaskList taskList) {

    }

    @Override
    public void onUpdateCleanPlanList(int currentCleanPlanId, List<CleanPlanInfo.RoomCleanPlan> data) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> data) {

    }
}
