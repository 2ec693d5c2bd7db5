/*
 * Shows a swipeable detail screen for a list of sweep records handed over through a static list,
 * with one page per record and a dot indicator under the pager. initViews builds the pager and
 * starts the image load; each page change writes that record's time, area, mode, power and map or
 * plan names into the text fields. Map images arrive either as HTTP responses or as binary robot
 * messages keyed by task id, and a loading dialog stays up until enough of them have come in or a
 * 10-second timeout fires. Deleting asks for confirmation, sends a request with the current task
 * id, and on success removes the record and rebuilds the pager and dots.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapPagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.cleanrobot.views.ViewPagerHelper;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.LogUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ActivityHistoryDetail extends BaseActivity {
    private static final String TAG = "Robot/" + ActivityHistoryDetail.class.getSimpleName();

    private MagicIndicator mMagicIndicator;
    /**
     * Maps task id to its map bitmap; the same map is handed to MapPagerAdapter, so entries put
     * here are what the pages draw. A key may hold null as a placeholder.
     */
    private HashMap<Integer, Bitmap> mBitmapMap;

    /**
     * Static, so it is shared by every instance of this screen and survives until replaced by
     * getHistoryIntent; initViews and every pager callback read it.
     */
    private static ArrayList<SweepRecord> mInfoList;
    private MapPagerAdapter mPagerAdapter;
    private CircleNavigator circleNavigator;
    private List<ImageView> mPointImageList;
    private CustomViewPager mViewPager;
    private TextView mTimeText;
    private TextView mAreaText;
    private TextView mCleanModeText;
    private TextView mPowerText;
    private TextView mCleanPlanText;
    private TextView mCleanMapText;
    private ImageView mDeleteImage;
    private SweepRecord mCurrentInfo;
    private TextView mCleanPowerText;
    private Dialog mLoadingDialog;
    /**
     * Index of the page being shown, kept in step with mCurrentInfo so deleteBitmap knows which
     * page to land on after removal.
     */
    private int mCurrentPosition;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(com.quadanex.cleanrobot.R.color.theme_transparent));
        setContentView(com.quadanex.cleanrobot.R.layout.activity_history_detial);
        setTitleName(getTitleString());

        mDeleteImage = (ImageView) findViewById(com.quadanex.cleanrobot.R.id.history_detail_delete_image);
        mViewPager = (CustomViewPager) findViewById(com.quadanex.cleanrobot.R.id.history_detail_view_pager);
        mTimeText = (TextView) findViewById(com.quadanex.cleanrobot.R.id.history_detail_time_text);
        mAreaText = (TextView) findViewById(com.quadanex.cleanrobot.R.id.history_detail_area_text);
        mCleanModeText = (TextView) findViewById(com.quadanex.cleanrobot.R.id.history_detail_clean_mode_text);
        mPowerText = (TextView) findViewById(com.quadanex.cleanrobot.R.id.history_detail_power_text);
        mCleanPowerText = (TextView) findViewById(R.id.history_clean_power_text);
        mMagicIndicator = (MagicIndicator) findViewById(com.quadanex.cleanrobot.R.id.magic_indicator);
        mCleanMapText = (TextView) findViewById(R.id.history_detail_clean_map_text);
        mCleanPlanText = (TextView) findViewById(R.id.history_detail_clean_plan_text);

        RelativeLayout map = (RelativeLayout) findViewById(R.id.rl_hist_d_map);
        RelativeLayout plan = (RelativeLayout) findViewById(R.id.rl_hist_d_plan);
        RelativeLayout mode = (RelativeLayout) findViewById(R.id.rl_hist_d_mode);
        RelativeLayout power = (RelativeLayout) findViewById(R.id.rl_hist_d_power);
        RelativeLayout water = (RelativeLayout) findViewById(R.id.history_water_layout);

        // Device type 13 shows the mode, power and water rows and hides the map and plan rows;
        // other types keep the layout's default visibility.
        if (AppCache.deviceType == 13) {
            mode.setVisibility(View.VISIBLE);
            power.setVisibility(View.VISIBLE);
            water.setVisibility(View.VISIBLE);
            map.setVisibility(View.GONE);
            plan.setVisibility(View.GONE);
        }

        // The pager must exist before getHistoryInfo starts loading, because image callbacks put
        // into mBitmapMap, which initViewPager creates.
        initViewPager();
        getHistoryInfo();
        //点导航
        circleNavigator = new CircleNavigator(this);
        //圆点数量
        circleNavigator.setCircleCount(mInfoList.size());
        //圆点间的距离
        circleNavigator.setCircleSpacing(18);
        //圆点半径
        circleNavigator.setRadius(8);
        circleNavigator.setCircleColor(ContextCompat.getColor(ActivityHistoryDetail.this, R.color.theme_blue));
        circleNavigator.setUnselectCircleColor(ContextCompat.getColor(ActivityHistoryDetail.this, R.color.text_gray));
        mMagicIndicator.setNavigator(circleNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    public static void getHistoryIntent(Activity activity, ArrayList<SweepRecord> recordList, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivityHistoryDetail.class), requestCode);
        // initViews reads this static list, so it must hold the records by the time the new screen
        // builds its views.
        mInfoList = recordList;
    }


    private String getTitleString() {
        // With no list the title is empty; otherwise it is the first record's start day.
        if (mInfoList == null) {
            return "";
        }
        LogUtils.d(TAG, "mInfoList.length = " + mInfoList.size());
        long beginTime = mInfoList.get(0).getBeginTime();
        // getBeginTime is in seconds, so it is scaled to milliseconds for Date and then shown as
        // month-day in the device's time zone.
        Date date = new Date(beginTime * 1000);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(date);
    }

    private void initViewPager() {
        mPointImageList = new ArrayList<>();
        mBitmapMap = new HashMap<>();

        Log.i("info", "initViewPager:---> " + mInfoList);

        mPagerAdapter = new MapPagerAdapter(this, mInfoList, mBitmapMap);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby map pages are
        // not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        // A negative margin pulls neighbouring pages into view beside the current one.
        mViewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mMagicIndicator != null) {
                    mMagicIndicator.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mMagicIndicator != null) {
                    mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // Selecting a page copies its record and index into the fields used by delete,
                // then refreshes the text and moves the indicator.
                if (mInfoList != null) {
                    mCurrentInfo = mInfoList.get(position);
                    mCurrentPosition = position;
                    if (mCurrentInfo != null) {
                        updateTextView(mCurrentInfo);
                        mMagicIndicator.onPageSelected(position);
                    }
                }
            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // ViewPager does not report the first page as selected, so this call fills the text fields
        // for record 0 before any swipe.
        pageChangeListener.onPageSelected(0);
    }

    private void getHistoryInfo() {
        // The dialog is dismissed by whichever comes first: the image callbacks reaching their
        // threshold, or the delayed check below.
        showTimeOutLoadingDialog();

        NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout acts only if the dialog is still up, so a load that already finished
                // shows no network toast.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    dismissLoadingDialog();
                    RobotToast.getInstance(mContext).show(getResources().getString(com.quadanex.cleanrobot.R.string.please_check_net));
                }
            }
        }, 10 * 1000);

        LogUtils.d(TAG, "get History   -> mInfoList : " + mInfoList);
        if (mInfoList != null && !mInfoList.isEmpty()) {
            // Each record starts its own image request; results arrive asynchronously and in any
            // order.
            for (SweepRecord historyMapInfo : mInfoList) {
                LogUtils.d(TAG, "get History Map -> taskId : " + historyMapInfo.getTaskId());
                getImage(historyMapInfo);
            }
        }
    }

    /**
     * Number of records that had no image URL; they count as done when deciding whether to dismiss
     * the loading dialog.
     */
    int count = 0;

    private void getImage(SweepRecord historyMapInfo) {
        String url = historyMapInfo.getSweepImgUrl();
        if (TextUtils.isEmpty(url)) {
            count++;
            return;
        }
        // URLs without an http or https scheme, checked without regard to case, are treated as
        // paths on the app's server and prefixed with its base address.
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            url = Constants.HTTP_SERVER_URL + url;
        }
        Log.i("info", "initData: SweepImgUrl: " + url);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();//创建Request
        Call call = client.newCall(request);//创建Call对象
        //进行异步请求,即不占用主线程的Looper，onResponse，onFailure不在主线程
        call.enqueue(new Callback() {
            // A failed request adds nothing to the map, so the loading dialog then closes only
            // through the timeout or the binary-message path.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records a null entry under this task id, which marks the record as
                        // answered; a duplicate task id overwrites the same key and counts once.
                        mBitmapMap.put(historyMapInfo.getTaskId(), null);
                        Log.i("info", "initData: SweepImgUrl --bitmap" + mBitmapMap.size());
                        // Example: 5 records, one without a URL (count 1); the dialog closes once
                        // 3 responses are in, since 3 + 1 >= 5 - 1.
                        if (mBitmapMap.size() + count >= mInfoList.size() - 1) {
                            // This already runs on the UI thread, so runOnUiThread executes the
                            // inner block at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    if (mBitmapMap != null && mInfoList != null && mPagerAdapter != null) {
                                        Log.i("info", "initData: SweepImgUrl --bitmap");
                                    }
                                }
                            });
                        }
                    }
                });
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

            default:
                break;
        }
    }

    @Override
    public void NetJsonMessage(int userId, String s) {
        super.NetJsonMessage(userId, s);

        // mResponse is expected to be filled by the superclass call above; without it the message
        // is ignored.
        if (mResponse == null) {
            return;
        }

        // Message 3006 with result 0 triggers the same removal as a successful delete response,
        // run on the UI thread because it changes views.
        if (userId == 3006 && mResponse.getResult() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deleteBitmap();
                }
            });
        }
    }

    @Override
    public void NetJsonBinaryMessage(int userId, String json, byte[] data, int len) {
        super.NetJsonBinaryMessage(userId, json, data, len);
        try {
            Gson gson = new Gson();
            // The JSON header carries the task id in its info object; the binary payload is the
            // image itself.
            com.quadanex.cleanrobot.bean.Response response = gson.fromJson(json, com.quadanex.cleanrobot.bean.Response.class);
            // Only the first len bytes are decoded; decodeByteArray returns null for data it
            // cannot decode, and that null is stored like any bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, len);
            // save image
            int taskId = response.getInfo().get("taskid").getAsInt();
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskId +
                    ", length : " + len);
            // Replaces any null placeholder from the HTTP path with the decoded bitmap for this
            // task.
            mBitmapMap.put(taskId, bitmap);
            // Same threshold as the HTTP path but without the no-URL count: with 4 records, the
            // third distinct task id closes the dialog.
            if (mBitmapMap.size() >= mInfoList.size() - 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (mBitmapMap != null && mInfoList != null && mPagerAdapter != null) {
                            // Setting the adapter again makes the pager rebuild its pages so they
                            // draw the bitmaps now in the map.
                            mViewPager.setAdapter(mPagerAdapter);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    private void deleteBitmap() {
        try {
            // Removes by equality on the record object; mCurrentInfo must point at the deleted
            // record before this runs.
            mInfoList.remove(mCurrentInfo);

            // Deleting the last remaining record closes the screen instead of showing an empty
            // pager.
            if (mInfoList.isEmpty()) {
                finish();
                return;
            }
            // If the last page was deleted, step back one: with 3 records at position 2, the list
            // shrinks to 2 and the position becomes 1.
            if (mCurrentPosition == mInfoList.size()) {
                mCurrentPosition--;
            }

            // Resetting the adapter forces the pager to drop pages built for the old list before
            // jumping to the kept position.
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(mCurrentPosition);
            updateTextView(mInfoList.get(mCurrentPosition));
            mCurrentInfo = mInfoList.get(mCurrentPosition);
            //重是否Navigator
            circleNavigator.setCircleCount(mInfoList.size());
            mMagicIndicator.setNavigator(circleNavigator);
            ViewPagerHelper.bind(mMagicIndicator, mViewPager);
            mPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteBitmap Exception", e);
        }
    }

    private void updateTextView(SweepRecord historyMapInfo) {
        // Area is scaled by 0.01 and shown with two decimals: a total area of 1234 shows as 12.34.
        String area = new DecimalFormat("#0.00").format(historyMapInfo.getTotalArea() * 0.01);
        int cleanTime = historyMapInfo.getCleanTime();
        // A clean time of 0 is shown as 1, so the time field never reads zero.
        if (cleanTime == 0) {
            cleanTime = 1;
        }
        mTimeText.setText(String.valueOf(cleanTime));
        mAreaText.setText(area);
        mCleanModeText.setText(getCleanMode(historyMapInfo));
        mPowerText.setText(getPower(historyMapInfo));

        String mapName = historyMapInfo.getMapName();
        // An empty map or plan name leaves the text view unchanged rather than clearing it.
        if (!TextUtils.isEmpty(mapName)) {
            mCleanMapText.setText(mapName);
        }
        String planName = historyMapInfo.getPlanName();
        if (!TextUtils.isEmpty(planName)) {
            mCleanPlanText.setText(planName);
        }
    }

    private String getCleanMode(SweepRecord historyMapInfo) {
        String str;
        // Type 1 joins the plan label and the auto label with a comma; types 3 and 5 both show
        // spot; any type not listed falls back to auto.
        if (1 == historyMapInfo.getCleanType()) {//计划
            str = getString(com.quadanex.cleanrobot.R.string.history_clean_mode_plan) + "," + getString(com.quadanex.cleanrobot.R.string.home_mode_auto);
        } else if (3 == historyMapInfo.getCleanType()) {//定点
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_spot);
        } else if (4 == historyMapInfo.getCleanType()) {//预约
            str = getString(com.quadanex.cleanrobot.R.string.history_reservation_failure_low_power);
        } else if (5 == historyMapInfo.getCleanType()) {//定点
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_spot);
        } else if (6 == historyMapInfo.getCleanType()) {//螺旋
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_spiral);
        } else if (7 == historyMapInfo.getCleanType()) {//沿边
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_edge);
        } else if (8 == historyMapInfo.getCleanType()) {//洗地
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_scrubbing);
        } else if (9 == historyMapInfo.getCleanType()) {//划区
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_area);
        } else if (10 == historyMapInfo.getCleanType()) {//随机
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_random);
        } else {//自动
            str = getString(com.quadanex.cleanrobot.R.string.home_mode_auto);
        }
        return str;
    }

    private String getPower(SweepRecord historyMapInfo) {
        String str = "";
        int cleanPrefer = historyMapInfo.getCleanPerfer();
        // Values below 10 are read as suction levels and values from 10 up as water levels, and
        // the row label is switched to match.
        if (cleanPrefer < 10) {
            mCleanPowerText.setText(getString(R.string.history_clean_power));

            //0-关闭 1-节电 2-正常 3-强劲
            if (3 == cleanPrefer) {//强劲
                str = getString(com.quadanex.cleanrobot.R.string.home_mode_turbo);
            } else if (2 == cleanPrefer) {//正常
                str = getString(com.quadanex.cleanrobot.R.string.home_mode_normal);
            } else if (1 == cleanPrefer) {//节电
                str = getString(com.quadanex.cleanrobot.R.string.home_mode_eco);
            } else {// 关闭:0
                str = getString(com.quadanex.cleanrobot.R.string.home_mode_close);
            }
        } else {
            mCleanPowerText.setText(getString(R.string.history_water_power));
            //11-弱 12-中 13-强
            if (11 == cleanPrefer) {//弱
                str = getString(R.string.home_mode_water_low);
            } else if (12 == cleanPrefer) {//中
                str = getString(R.string.home_mode_water_medium);
            } else if (13 == cleanPrefer) {//强
                // A water value of 10 or above 13 matches none of these branches and leaves the
                // text empty.
                str = getString(R.string.home_mode_water_high);
            }
        }

        // A repeat flag of 1 appends the twice text: value 2 with repeat gives the normal label
        // followed by it.
        if (1 == historyMapInfo.getRepeatClean()) {
            str += getString(com.quadanex.cleanrobot.R.string.history_clean_twice);
        }

        return str;
    }

    private void showDeleteDialog() {
        new RobotDialog(this).builder().setTitle(getResources().getString(com.quadanex.cleanrobot.R.string.note)).setCancelable(true)
                .setMessage(getResources().getString(com.quadanex.cleanrobot.R.string.history_sure_delete)).
                setPositiveButton(getResources().getString(com.quadanex.cleanrobot.R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the page actually shown at confirm time rather than relying on
                        // mCurrentPosition, which may lag behind a swipe.
                        mCurrentPosition = mViewPager.getCurrentItem();
                        if (mInfoList.size() <= 0) {
                            return;
                        }
                        mCurrentInfo = mInfoList.get(mCurrentPosition);
                        LogUtils.d(TAG, "delete taskId : " + mCurrentInfo.getTaskId());
                        List listparams = NativeCallerImpl.getInstance().getListParams();
                        listparams.add("0");
                        listparams.add(mCurrentInfo.getTaskId() + "");
                        // The dialog stays up until onResponse reports success or the dialog is
                        // dismissed elsewhere.
                        showTimeOutLoadingDialog();
                        // The delete request is keyed by the device id in AppCache and this
                        // record's task id; the list is only changed once the reply arrives.
                        RobotApplication.getMasterRequest().deleteSweepingInfo(AppCache.did, mCurrentInfo.getTaskId(), 0L, 0L);
                    }
                }).setNegativeButton(getResources().getString(com.quadanex.cleanrobot.R.string.cancel), null).show();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        // Recycles every decoded bitmap still held; null placeholders from the HTTP path are
        // skipped by the null check.
        Collection<Bitmap> values = mBitmapMap.values();
        for (Bitmap bitmap : values) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int cmd, int result, String results) {
        super.onResponse(cmd, result, results);
        // Only a successful delete reply changes the list; a nonzero result leaves the record and
        // the loading dialog as they are.
        if (cmd == MasterRequest.CMD_DELETE_SWEEPING_INFO) {
            if (result == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because deleteBitmap resets the adapter, pager
                        // position and dot navigator.
                        deleteBitmap();
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

}
