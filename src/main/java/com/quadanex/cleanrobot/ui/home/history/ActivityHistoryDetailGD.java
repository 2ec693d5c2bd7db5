/*
 * Shows the cleaning records of one day, one ViewPager page per record, and fills the text fields
 * below the pager for whichever page is selected. A caller hands over the records through a static
 * list before this activity starts. Each record's map file is then downloaded on an I/O thread and
 * parsed into a bitmap keyed by task ID, and the pager is rebuilt on the UI thread after each one
 * arrives. Deleting sends a request to the robot; only a success reply removes the record, from
 * both the list and the bitmap map, and re-binds the pager and dot indicator.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapPagerAdapterGD;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.FileIOUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.cleanrobot.views.ViewPagerHelper;
import com.quadanex.networkmqtt.bean.MQTTMessage;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.quadanex.robotsdk.utils.UtilTool;
import com.mivevo.bean.MapInfo;
import com.mivevo.crl200gd.map.MapProcessUtil;
import com.mivevo.crl200gd.map.MapView;
import com.mivevo.crl200gd.map.PositionInfo;
import com.quadanex.robotsdk.utils.LogUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityHistoryDetailGD extends BaseActivity {
    private static final String TAG = "Robot/" + ActivityHistoryDetail.class.getSimpleName();
    /**
     * Shared static hand-off list, written by getHistoryIntent and set to null in onDestroy.
     * Pages, text fields, downloads and deletion all index into this same list, so pager positions
     * equal list indices.
     */
    private static List<SweepRecord> mInfoList;
    private ImageView mDeleteImage;
    private CustomViewPager mViewPager;
    private TextView mTimeText;
    private TextView tvTotalSweepArea;
    private TextView mCleanModeText;
    private TextView mPowerText;
    private TextView mCleanPowerText;
    private TextView mWaterPowerText;
    private TextView mWaterPowerName;
    private View mHistoryLayout;
    private TextView mCleanMapText;
    private TextView mCleanPlanText;
    private MagicIndicator mMagicIndicator;
    private MapPagerAdapterGD mPagerAdapter;
    private List<ImageView> mPointImageList;
    /**
     * Map bitmaps keyed by task ID, not by page position. A null value means the record has no
     * usable map. Written from the download callbacks through create() and handed to the adapter
     * inside runOnUiThread.
     */
    private HashMap<Integer, Bitmap> mBitmapMap;
    private Dialog mLoadingDialog;
    /**
     * Record and page index of the visible page, set by onPageSelected and again by the delete
     * dialog; deleteBitmap relies on both.
     */
    private SweepRecord mCurrentInfo;
    private int mCurrentPosition;
    /**
     * Private "map" directory that downloads are saved into. It is set on the first download and
     * read back in onDestroy.
     */
    private String mapFilePath;
    private CircleNavigator circleNavigator;
    private int bgR = 0xFFF9F9F9;
    private int coverR = 0xFFD5F0E8;
    private int wallR = 0xFF25C7AE;


    /**
     * The order matters here. initViewPager creates mBitmapMap and the adapter before
     * getHistoryInfo starts downloads that write into that map. The dot navigator is sized from
     * the list length after both have run.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_transparent));
        setContentView(R.layout.activity_history_detial_gd);
        setTitleName(getTitleString());
        mDeleteImage = (ImageView) findViewById(R.id.history_detail_delete_image);
        mViewPager = (CustomViewPager) findViewById(R.id.history_detail_view_pager);
        mTimeText = (TextView) findViewById(R.id.history_detail_time_text);
        tvTotalSweepArea = (TextView) findViewById(R.id.history_detail_area_text);
        mCleanModeText = (TextView) findViewById(R.id.history_detail_clean_mode_text);
        mPowerText = (TextView) findViewById(R.id.history_detail_power_text);
        mWaterPowerText = (TextView) findViewById(R.id.history_water_power_text);
        mWaterPowerName = (TextView) findViewById(R.id.history_water_power_name);
        mHistoryLayout = findViewById(R.id.history_water_layout);
        mCleanPowerText = (TextView) findViewById(R.id.history_clean_power_text);
        mCleanMapText = (TextView) findViewById(R.id.history_detail_clean_map_text);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mCleanPlanText = (TextView) findViewById(R.id.history_detail_clean_plan_text);
        initViewPager();
        getHistoryInfo();
        circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(mInfoList.size());
        circleNavigator.setCircleSpacing(18);
        circleNavigator.setRadius(8);
        circleNavigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_blue));
        circleNavigator.setUnselectCircleColor(ContextCompat.getColor(this, R.color.text_gray));
        mMagicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Starts the detail screen for a result and passes the records through the static field rather
     * than the Intent. initViews reads mInfoList, so the field must hold the list by the time the
     * new activity is created.
     */
    public static void getHistoryIntent(Activity activity, ArrayList<SweepRecord> info, int Requestcode) {
        activity.startActivityForResult(new Intent(activity, ActivityHistoryDetailGD.class), Requestcode);
        mInfoList = info;
    }

    /**
     * Builds the title from the first record's start time, which is in seconds and is multiplied
     * by 1000 for Date. The pattern "MM-dd" turns, for example, a start on the 5th of March into
     * "03-05". A null list gives an empty title.
     */
    private String getTitleString() {
        if (mInfoList == null) {
            return "";
        }
        LogUtils.d(TAG, "mInfoList.length = " + mInfoList.size());
        long getCleantime = mInfoList.get(0).getBeginTime();
        Date date = new Date(getCleantime * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Builds the adapter over the shared list and bitmap map. It also forwards scroll events to
     * the dot indicator and refreshes the text fields when a page is selected.
     */
    private void initViewPager() {
        mPointImageList = new ArrayList<>();
        mBitmapMap = new HashMap<>();
        Log.i(TAG, "initViewPager:---> " + mInfoList);
        mPagerAdapter = new MapPagerAdapterGD(this, mInfoList, mBitmapMap);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so neighbouring map
        // images are not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        // The margin is negated, so adjacent pages overlap the current one by the
        // device_page_margin dimension instead of being spaced apart.
        int pageMargin = -getResources().getDimensionPixelSize(R.dimen.device_page_margin);
        mViewPager.setPageMargin(pageMargin);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mMagicIndicator != null) {
                    mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            // Turns the page index into the current record and shows its details. The indicator is
            // told of the selection only when that record is non-null.
            @Override
            public void onPageSelected(int position) {
                if (mInfoList != null) {
                    mCurrentInfo = mInfoList.get(position);
                    mCurrentPosition = position;
                    if (mCurrentInfo != null) {
                        updateTextView(mCurrentInfo);
                        mMagicIndicator.onPageSelected(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mMagicIndicator != null) {
                    mMagicIndicator.onPageScrollStateChanged(state);
                }
            }
        };
        mViewPager.addOnPageChangeListener(listener);
        // ViewPager does not report the initial page as selected. Calling the listener by hand
        // fills the text fields for record 0 before any swipe.
        listener.onPageSelected(0);
    }

    /**
     * Runs the download loop on an RxJava I/O thread. The observable emits nothing and is
     * subscribed without an observer, so it only serves to move the loop off the UI thread. An
     * empty or null list starts no downloads.
     */
    private void getHistoryInfo() {
        LogUtils.d(TAG, "get History   -> mInfoList : " + mInfoList);
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList> emitter) throws Exception {
                //下载历史地图信息
                if (mInfoList == null || mInfoList.isEmpty()) {
                    return;
                }
                // Starts one asynchronous download per record. Results arrive in any order and are
                // matched back to records by task ID, not by loop index.
                for (int i = 0; i < mInfoList.size(); i++) {
                    SweepRecord sweepRecord = mInfoList.get(i);
                    final int mTaskId = sweepRecord.getTaskId();
                    LogUtils.d(TAG, "get History Map -> taskId : " + mTaskId);
                    getImageBitmap(sweepRecord.getSweepMapUrl(), mTaskId, i);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Downloads one record's map file and hands its bytes to create(). An empty URL stores a null
     * bitmap for that task immediately. A failed download is only logged and leaves no entry for
     * the task.
     */
    private void getImageBitmap(String url, final int taskId, final int position) {
        LogUtils.d(TAG, "get History url : " + url);
        if (TextUtils.isEmpty(url)) {
            mBitmapMap.put(taskId, null);
            return;
        }
        // getDir creates the private "map" directory if needed. Every file is named
        // "<taskId>.txt", so downloading the same task again overwrites its earlier file.
        String mMapPath = mContext.getDir("map", Context.MODE_PRIVATE).getAbsolutePath();

        File file = new File(mMapPath);
        mapFilePath = file.getPath();
        EasyHttp.downLoad(url)
                .savePath(mapFilePath)
                .saveName(taskId + ".txt")
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    // The task ID is recovered from the saved file name rather than from the
                    // captured variable. For example, ".../map/57.txt" splits to "57.txt",
                    // dropping the last four characters gives "57", and that parses to 57. Any
                    // read or parse failure is caught and logged, and create() is then not called.
                    @Override
                    public void onComplete(String path) {
                        try {
                            Log.i(TAG, "requestImageMap: ---- " + path);
                            byte[] dataByte = FileIOUtils.readFile2BytesByChannel(path);
                            String[] pathSplit = path.split("/");
                            String taskIds = pathSplit[pathSplit.length - 1];
                            int pathIds = Integer.parseInt(taskIds.substring(0, taskIds.length() - 4));
                            Log.e(TAG, "onComplete: " + dataByte.length);
                            LogUtils.d(TAG, "dataByte.length : " + (pathIds));
                            create(dataByte, pathIds);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "bitmap decodeByteArray ", e);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e(TAG, "ApiException== " + e.getMessage());
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                    }
                });
    }

    /**
     * Parses a downloaded map file into PositionInfo points, turns them into a bitmap stored under
     * taskId, and then rebuilds the pager on the UI thread. The file is a sequence of blocks, each
     * preceded by a two-byte length read with UtilTool.getUnsignedShort: the total length at bytes
     * 2–3, then feature points, data points and the map-info text.
     */
    private void create(byte[] dataByte, int taskId) {
        long mAllMapLength;
        MapInfo mapInfo = null;
        List<PositionInfo> positionInfoList = new ArrayList<>();
        try {
            // Preference deciding whether MapView.getBeauteMap applies its beautified rendering;
            // it defaults to true when nothing is stored.
            boolean beauMap = SharedPreferenceUtil.getFromCache(ActivityHistoryDetailGD.this, "beau_map", "beau_map", true);
            //长度
            byte[] lenghtDataByte = new byte[4];
            // The four reversed header bytes in lenghtByte are not read later; the total length
            // below is read straight from bytes 2 and 3.
            System.arraycopy(dataByte, 0, lenghtDataByte, 0, 4);
            byte[] lenghtByte = new byte[lenghtDataByte.length];
            for (int i = 0; i < lenghtByte.length; i++) {
                lenghtByte[i] = lenghtDataByte[lenghtDataByte.length - i - 1];
            }
            //1,全部数据的长度
            mAllMapLength = UtilTool.getUnsignedShort(dataByte[3], dataByte[2]);
            Log.e("info", "1allDataLen==" + mAllMapLength);
            //头+长度的偏移量
            int headOffsetLength = (int) (mAllMapLength + 4);
            //2,获取要素点集合数据
            int pointNumLength = UtilTool.getUnsignedShort(dataByte[5], dataByte[4]);
            // Feature-point block: its length n comes from bytes 4–5 and its data starts at byte
            // 6.
            byte[] pointNumDataByte = new byte[pointNumLength];
            System.arraycopy(dataByte, 6, pointNumDataByte, 0, pointNumLength);
            //3,获取数据点集合数据,先获取长度
            int pointDataLength = UtilTool.getUnsignedShort(dataByte[pointNumLength + 7], dataByte[pointNumLength + 6]);
            // Data-point block: its length m is stored at bytes 6+n and 7+n, and its data starts
            // at 8+n. For example, with n = 10 the length is at bytes 16–17 and the data starts at
            // 18.
            byte[] pointDataByte = new byte[pointDataLength];
            System.arraycopy(dataByte, 8 + pointNumLength, pointDataByte, 0, pointDataLength);
            //4,获取地图配置信息数据,先获取长度 MapInfoDataByte
            int mapInfoDataLength = UtilTool.getUnsignedShort(dataByte[pointNumLength + 9 + pointDataLength], dataByte[pointNumLength + 8 + pointDataLength]);
            // Map-info block: its length is at bytes 8+n+m and 9+n+m, and its text starts at
            // 10+n+m. With n = 10 and m = 20 the length is at 38–39 and the text starts at 40.
            byte[] mapInfoDataByte = new byte[mapInfoDataLength];
            System.arraycopy(dataByte, 10 + pointNumLength + pointDataLength, mapInfoDataByte, 0, mapInfoDataLength);
            //解析mapInfoData 2500,700,-140,-231,20.0,2
            String mapInfoDataText = UtilTool.byteToString(mapInfoDataByte);
            Log.i("info", "1mapInfoDataText==" + mapInfoDataText);
            // Fallbacks used when the map-info text has fewer than six fields or fails to parse:
            // no offset, compression type 2, a 300×300 pixel grid and a null mapInfo.
            int minX = 0;
            int minY = 0;
            double radio = 0;
            int mPixel = 2;
            int pixelWidth = 300, pixelHeight = 300;

            int COMPENTS_INDEX_FEATURE_MAP = 2;
            // The compressed grid is everything after the first headOffsetLength bytes, meaning
            // the 4-byte header plus the total length read from bytes 2–3.
            byte[] decompDataByte = new byte[dataByte.length - headOffsetLength];
            System.arraycopy(dataByte, headOffsetLength, decompDataByte, 0, dataByte.length - headOffsetLength);
            try {
                String[] wallData = mapInfoDataText.split(",");
                // The six comma-separated fields are width, height, minX, minY, ratio and
                // compression type. For the sample "2500,700,-140,-231,20.0,2", the pixel width is
                // rint(2500/20.0) = 125 and the pixel height is rint(700/20.0) = 35. That pixel
                // grid size then drives the parsers below.
                if (wallData.length >= 6) {
                    int mapWidth = Integer.parseInt(wallData[0]);
                    int mapHeight = Integer.parseInt(wallData[1]);
                    minX = Integer.parseInt(wallData[2]);
                    minY = Integer.parseInt(wallData[3]);
                    radio = Float.parseFloat(wallData[4]);
                    mPixel = Integer.parseInt(wallData[5]);
                    double pixelW = (double) mapWidth / radio;
                    pixelW = Math.rint(pixelW);
                    pixelWidth = (int) (pixelW);

                    double pixelH = (double) mapHeight / radio;
                    pixelH = Math.rint(pixelH);
                    pixelHeight = (int) (pixelH);
                    Log.i("info", "1转成 List<PositionInfo>后长度111:" + pixelWidth);

                    mapInfo = new MapInfo();
                    mapInfo.setWidth(mapWidth);
                    mapInfo.setHeight(mapHeight);
                    mapInfo.setMinX(minX);
                    mapInfo.setMinY(minY);
                    mapInfo.setRadio(radio);
                    mapInfo.setCompressIndex(mPixel);
                    mapInfo.setPixelWidth(pixelWidth);
                    mapInfo.setPixelHeight(pixelHeight);
                    // Also stored through the static MapInfo.setMapInfo, in addition to the local
                    // mapInfo later passed to createCacheMapBitmap.
                    MapInfo.setMapInfo(mapInfo);
                }
            } catch (Exception e) {
                Log.i("info", "转成 List<PositionInfo>解压后报错:" + e.getMessage());

            }


            // Compression type 2 is decompressed with decCombyte before it is parsed. Type 3 is
            // parsed directly by the 3600 variant. Any other type leaves positionInfoList as the
            // empty list created at the top, which ends in a null bitmap.
            try {
                //压缩类型 2
                if (COMPENTS_INDEX_FEATURE_MAP == mPixel) {
                    byte[] byteMapData = MapProcessUtil.decCombyte(decompDataByte);
                    List<PositionInfo> beauteMap1 = MapProcessUtil.parseGlobalMapData(byteMapData, pixelHeight, pixelWidth);
                    positionInfoList = MapView.getBeauteMap(beauteMap1, beauMap);
                } else {
                    //压缩类型 3
                    if (COMPENTS_INDEX_FEATURE_MAP + 1 == mPixel) {
                        List<PositionInfo> beauteMap1 = MapProcessUtil.parseGlobalMapData3600(decompDataByte, pixelHeight, pixelWidth);
                        positionInfoList = MapView.getBeauteMap(beauteMap1, beauMap);
                    }
                }
            } catch (Exception e) {
                Log.i("info", "转成 List<PositionInfo>解压后报错11:" + e.getMessage());
            }

        } catch (Exception e) {
            Log.i("info", "转成 List<PositionInfo>解压后报错11:" + e.getMessage());

        }


        // Three outcomes are possible. If at least one point has type 1, the real map is drawn. If
        // points exist but none has type 1, the empty_map placeholder is shown. If there are no
        // points at all, null is stored.
        if (positionInfoList != null && positionInfoList.size() > 0) {
            int size = positionInfoList.size();
            int mapDataCount = 0;
            // The loop stops at the first type-1 point, so mapDataCount is only ever 0 or 1.
            for (int i = 0; i < size; i++) {
                PositionInfo positionInfo = positionInfoList.get(i);
                int type = positionInfo.getType();
                if (type == 1) {
                    mapDataCount += 1;
                    break;
                }
            }
            if (mapDataCount > 0) {
                Bitmap bmt = MapProcessUtil.createCacheMapBitmap(positionInfoList, mapInfo);
                mBitmapMap.put(taskId, bmt);
                Log.e(TAG, "getMqttMessage222:------ taskId=" + taskId + " ," + bmt);
            } else {
                // The placeholder drawable is scaled to exactly 200×200 by zoomImg, whatever its
                // own size.
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.empty_map);
                mBitmapMap.put(taskId, zoomImg(bitmap, 200, 200));
            }

        } else {
            mBitmapMap.put(taskId, null);
        }
        // This runs once per finished download, so the pager is rebuilt as each map arrives. It
        // also dismisses any loading dialog each time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBitmapMap != null && mInfoList != null && mPagerAdapter != null) {
                    mPagerAdapter.setHistoryBitmap(mBitmapMap);
                    int currentItem = mViewPager.getCurrentItem();
                    // Setting the same adapter again makes ViewPager drop and rebuild its pages,
                    // so they pick up new bitmaps. Doing that resets the position, so the saved
                    // item is restored afterwards without animation.
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.setCurrentItem(currentItem, false);
                    mPagerAdapter.notifyDataSetChanged();
                    dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        mDeleteImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_detail_delete_image:
                showDeleteDialog();
                break;

        }
    }

    /**
     * Handles messages on the base class's JSON channel. For pubtype 3006, a response result of 0
     * removes the current record through deleteBitmap. mResponse is filled in by the base class
     * before this runs.
     */
    @Override
    public void NetJsonMessage(int pubtype, String topic) {
        super.NetJsonMessage(pubtype, topic);
        if (mResponse == null) {
            return;
        }
        switch (pubtype) {
            case 3006:
                if (mResponse.getResult() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteBitmap();
                        }
                    });
                }
                break;

        }
    }

    /**
     * Removes the current record once the robot confirms deletion. The bitmap is removed by task
     * ID and the record by object, then an EventMsg(0) is posted on EventBus. The activity
     * finishes if no records remain.
     */
    private void deleteBitmap() {
        runOnUiThread(() -> {
            try {
                mBitmapMap.remove(mCurrentInfo.getTaskId());
                mInfoList.remove(mCurrentInfo);
                EventBus.getDefault().post(new EventMsg(0));
                if (mInfoList.isEmpty()) {
                    finish();
                    return;
                }
                // If the deleted page was the last one, the index steps back one. For example,
                // with three records, deleting index 2 leaves a size of 2, so the index becomes 1.
                // Otherwise the next record slides into the same index.
                if (mCurrentPosition == mInfoList.size()) {
                    mCurrentPosition -= 1;
                }
                // Re-setting the adapter forces the pages to rebuild from the shortened list
                // before the position is restored. The text fields and mCurrentInfo are then
                // pointed at the record now at that index.
                mViewPager.setAdapter(mPagerAdapter);
                mViewPager.setCurrentItem(mCurrentPosition);
                updateTextView(mInfoList.get(mCurrentPosition));
                mCurrentInfo = mInfoList.get(mCurrentPosition);
                // The dot navigator keeps its own count, so it is resized and re-bound to the
                // pager after each removal.
                circleNavigator.setCircleCount(mInfoList.size());
                mMagicIndicator.setNavigator(circleNavigator);
                ViewPagerHelper.bind(mMagicIndicator, mViewPager);
                mPagerAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                LogUtils.e(TAG, "deleteBitmap Exception", e);
            }
        });
    }

    /**
     * Copies one record's fields into the detail views. The area is stored in hundredths, so 1234
     * is shown as "12.3" with one decimal place.
     */
    private void updateTextView(SweepRecord info) {
        mTimeText.setText(info.getCleanTime() + "");
        tvTotalSweepArea.setText(new DecimalFormat("#0.0").format((float) info.getTotalArea() / 100));
        mCleanModeText.setText(getCleanMode(info));
        mPowerText.setText(getPower(info));
        mWaterPowerText.setText(getWaterPower(info));
        mCleanMapText.setText(info.getMapName());
        mCleanPlanText.setText(info.getPlanName());
    }

    /**
     * Clean type 3 maps to edge, 4 to spot, and 1 or any other value to auto.
     */
    private String getCleanMode(SweepRecord info) {
        if ((1 == info.getCleanType())) {
            return getString(R.string.home_mode_auto);
        } else if ((3 == info.getCleanType())) {
            return getString(R.string.home_mode_edge);
        } else if (4 == info.getCleanType()) {
            return getString(R.string.home_mode_spot);
        } else {
            return getString(R.string.home_mode_auto);
        }
    }

    private String getCleanMode2(SweepRecord info) {
        if ((1 == info.getCleanType())) {
            return getString(R.string.home_mode_auto);
        } else if ((3 == info.getCleanType())) {
            return getString(R.string.home_mode_spot);
        } else if (4 == info.getCleanType()) {
            return getString(R.string.history_reservation_failure_low_power);
        } else if (5 == info.getCleanType()) {
            return getString(R.string.home_mode_spot);
        } else if (6 == info.getCleanType()) {
            return getString(R.string.home_mode_spiral);
        } else if (7 == info.getCleanType()) {
            return getString(R.string.home_mode_edge);
        } else if (8 == info.getCleanType()) {
            return getString(R.string.home_mode_scrubbing);
        } else if (9 == info.getCleanType()) {
            return getString(R.string.home_mode_area);
        } else {
            return getString(R.string.home_mode_auto);
        }
    }

    /**
     * Converts the suction setting into a label.
     */
    private String getPower(SweepRecord info) {
        // The value is read as an unsigned byte and any value of 128 or more has 128 subtracted,
        // removing the top-bit flag. Values 0–2 and 10–12 map to mute, eco and normal, and every
        // other value maps to turbo. For example, 139 becomes 11, which is eco.
        int perfer = UtilTool.getUnsignedByte((byte) info.getCleanPerfer());
        if (perfer >= 128) {
            perfer -= 128;
        }
        Log.i(TAG, "getCleanPerfer:-->> " + perfer);
        if (perfer < 10) {
            if (perfer == 0) {
                return getString(R.string.home_mode_mute);
            } else if (perfer == 1) {
                return getString(R.string.home_mode_eco);
            } else if (perfer == 2) {
                return getString(R.string.home_mode_normal);
            } else {
                return getString(R.string.home_mode_turbo);
            }
        } else {
            if (perfer == 10) {
                return getString(R.string.home_mode_mute);
            } else if (perfer == 11) {
                return getString(R.string.home_mode_eco);
            } else if (perfer == 12) {
                return getString(R.string.home_mode_normal);
            } else {
                return getString(R.string.home_mode_turbo);
            }
        }
    }

    /**
     * Converts the water setting into a label and, as a side effect, shows or hides the water row.
     */
    private String getWaterPower(SweepRecord info) {
        int perfer1 = UtilTool.getUnsignedByte((byte) info.getWaterCtrl());
        Log.i(TAG, "getCleanPerfer1:-->> " + perfer1);
        // The top bit of the unsigned byte alone decides whether the water row is visible. The
        // label is chosen after that bit is cleared, using the same 0–2 / 10–12 mapping as
        // getPower. For example, 130 shows the row and reads medium, while 2 also reads medium but
        // hides the row.
        if (perfer1 >= 128) {
            perfer1 -= 128;
            mHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            mHistoryLayout.setVisibility(View.GONE);
        }

        if (perfer1 < 10) {
            if (perfer1 == 0) {
                return getString(R.string.home_mode_water_close);
            } else if (perfer1 == 1) {
                return getString(R.string.home_mode_water_low);
            } else if (perfer1 == 2) {
                return getString(R.string.home_mode_water_medium);
            } else {
                return getString(R.string.home_mode_water_high);
            }
        } else {
            if (perfer1 == 10) {
                return getString(R.string.home_mode_water_close);
            } else if (perfer1 == 11) {
                return getString(R.string.home_mode_water_low);
            } else if (perfer1 == 12) {
                return getString(R.string.home_mode_water_medium);
            } else {
                return getString(R.string.home_mode_water_high);
            }
        }
    }


    /**
     * Asks for confirmation before deleting. Confirming only sends the request; removal happens
     * later in onResponse or NetJsonMessage when a success reply arrives.
     */
    private void showDeleteDialog() {
        RobotDialog dialog = new RobotDialog(this);
        dialog.builder().setTitle(getResources().getString(R.string.note)).setCancelable(true)
                .setMessage(getResources().getString(R.string.history_sure_delete))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the pager at click time instead of trusting
                        // mCurrentPosition, then refreshes mCurrentInfo to match it.
                        mCurrentPosition = mViewPager.getCurrentItem();
                        if (mInfoList.size() <= 0) {
                            return;
                        }
                        mCurrentInfo = mInfoList.get(mCurrentPosition);
                        LogUtils.d(TAG, "delete taskId : " + (mCurrentInfo.getTaskId()));
                        // The loading dialog stays up until a success reply dismisses it, either
                        // in onResponse or after a rebuild in create().
                        showTimeOutLoadingDialog();
                        // The deletion request is sent with the device ID, the record's task ID,
                        // two zero values and the stored user token.
                        RobotApplication.getMasterCaller().DeleteSweepingInfo(AppCache.did, mCurrentInfo.getTaskId(), 0L, 0L, SharedPrefUtil.getFromCache(ActivityHistoryDetailGD.this, "user_info", "token"));
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    /**
     * Releases everything the screen created before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        // Recycles every non-null bitmap still held for the pages. Null entries and bitmaps that
        // were already recycled are skipped.
        final Collection<Bitmap> values = mBitmapMap.values();
        for (Bitmap info : values) {
            if (info != null && !info.isRecycled()) {
                info.recycle();
            }
        }
        // Clears the static hand-off so the records are not kept after the screen closes.
        mInfoList = null;
        if (!TextUtils.isEmpty(mapFilePath)) {
            File filePath = new File(mapFilePath);
            if (filePath.exists() && filePath.isDirectory()) {
                filePath.delete();
            }
        }
        super.onDestroy();
    }

    /**
     * Reply path for the deletion request sent by the dialog. A code of 0 for
     * CMD_DELETE_SWEEPING_INFO removes the current record and closes the loading dialog.
     */
    @Override
    public void onResponse(int requestCode, int code, String msg) {
        super.onResponse(requestCode, code, msg);
        if (requestCode == MasterRequest.CMD_DELETE_SWEEPING_INFO && code == 0) {
            deleteBitmap();
            dismissLoadingDialog();
        }
    }

    /**
     * Receives MQTT messages from EventBus on the main thread, but only logs them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MQTTMessage msg) {
        Log.i(TAG, "getMqttMessage: ---->>>" + msg.getMessage());
    }

    /**
     * Scales a bitmap to exactly newWidth by newHeight, with a separate factor for each axis, so
     * the aspect ratio is not kept. For example, a 400×100 source gets factors 0.5 and 2.0.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The filter flag true asks createBitmap for a smoothed result when scaling.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

}
