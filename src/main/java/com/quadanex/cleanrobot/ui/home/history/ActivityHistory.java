/*
 * Shows a robot's cleaning history and lets the user delete old records. onResume calls
 * getHistoryInfoJava, which asks the robot for its sweeping records; onResponse routes the reply
 * to getHistoryInfoResponseJava. That method parses the reply, sorts the records newest first,
 * totals area and time, and builds one flat list of month header rows (flag 1) and day rows (flag
 * 0) that each hold that day's records. updateView copies the list on the UI thread into
 * mInfoList, which the adapter shares. The delete dialog sends a cutoff time, and any delete reply
 * triggers a fresh fetch.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.RecordListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.SweepInfoRsp;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityHistory extends BaseActivity {
    private final static String TAG = "Robot/ActivityHistory";

    private ImageView mTitleBackgroundImage;
    private RelativeLayout mHistoryLayout;
    private RelativeLayout mNoneLayout;
    private ImageView mDeleteImage;
    private TextView mAreaTotalText;
    private TextView mTimeTotalText;
    private ListView mListView;

    /**
     * Renders mInfoList; because the adapter holds that same list object, the list must be changed
     * in place and the adapter notified, never swapped for a new list.
     */
    private RecordListAdapter mRecordListAdapter;
    private List<SweepRecord> mInfoList;
    /**
     * Sum of every record's raw totalArea from the last fetch; setHasHistory shows it divided by
     * 100.
     */
    private int mAreaTotal;
    /**
     * Sum of every record's cleanTime from the last fetch, where a cleanTime of 0 counts as 1.
     */
    private int mTimeTotal;

    private Dialog mHistoryDeleteDialog;
    /**
     * Holds the dialog's three radio buttons in a fixed order (3 days, 30 days, all); the positive
     * button reads them by index 0 to 2.
     */
    private ArrayList<RadioButton> mCheckBoxList;

    private static final int REQUEST_CODE = 1;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_history);
        setTitleName(R.string.history_title);
        mTitleBackgroundImage = (ImageView) findViewById(R.id.history_title_background_image);
        mHistoryLayout = (RelativeLayout) findViewById(R.id.history_layout);
        mNoneLayout = (RelativeLayout) findViewById(R.id.history_none_layout);
        mDeleteImage = (ImageView) findViewById(R.id.history_delete_image);
        mAreaTotalText = (TextView) findViewById(R.id.history_area_text);
        mTimeTotalText = (TextView) findViewById(R.id.history_time_text);
        mListView = (ListView) findViewById(R.id.history_list_view);

        // Created once here and then only cleared and refilled, so the reference given to the
        // adapter on the next lines stays valid.
        mInfoList = new ArrayList<>();
        mCheckBoxList = new ArrayList<>();
        mRecordListAdapter = new RecordListAdapter(mContext, mInfoList);
        mListView.setAdapter(mRecordListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so the list also refreshes after returning from a detail
        // screen.
        getHistoryInfoJava();
    }

    @Override
    protected void setListeners() {
        mDeleteImage.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i(TAG, "onItemClick: --->>> " + mInfoList);
                // Guards positions outside the current data, such as footer or header views the
                // ListView may add.
                if(i >= mInfoList.size()) {
                    return;
                }
                SweepRecord historyInfo = mInfoList.get(i);
                // Month header rows have no records of their own, so tapping one does nothing.
                if(historyInfo.getFlag() == 1) { //表示为时间标题
                    return;
                }
                Log.i(TAG, "onItemClick:222 --->>> " + historyInfo);
                // Device types 13 and 16 get a different detail screen; both receive only the
                // tapped day's records.
                if(AppCache.deviceType == 13 || AppCache.deviceType == 16){
                    ActivityHistoryDetailGD.getHistoryIntent(ActivityHistory.this, historyInfo.getInfoList(), 1);
                } else {
                    ActivityHistoryDetail.getHistoryIntent(ActivityHistory.this, historyInfo.getInfoList(), 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_delete_image:
                showHistoryDeleteDialog();
                break;
        }
    }

    @Override
    public void NetMessage(int type, int signalStrength, String name, byte[] buffer, int result) {
        super.NetMessage(type, signalStrength, name, buffer, result);
        switch (type) {
            case 3005:
                // mResponse is the inherited parsed response; result 0 means success.
                if (mResponse.getResult() == 0) {
                    try {
                        // Caches the returned info text under the key "historyMap"; a failure is
                        // only logged.
                        SerializUtil.serializ(mResponse.getInfo().toString(), mContext, "historyMap");
                    } catch (Exception e) {
                        LogUtils.e(TAG, "clean info Exception : ", e);
                    }

                }
                break;
            case 3006:
                // On success a new fetch replaces the shown list; on failure the toast goes
                // through runOnUiThread because this callback may not run on the main thread.
                if (mResponse.getResult() == 0) {
                    getHistoryInfoJava();

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
                        }
                    });
                }
                break;
        }
    }

    /**
     * 初始化缓存数据
     */
    private void initDataFromCache() {
        LogUtils.i(TAG, "initDataFromCache");
        try {
            // A missing cache, a value that is not a String, or text that is not a JSON object all
            // throw, and the catch below only logs them.
            String jsonText = (String) SerializUtil.derializObject(mContext, "historyMap");
            JsonParser jsonParser = new JsonParser();
            jsonParser.parse(jsonText).getAsJsonObject();
        } catch (Exception e) {
            LogUtils.e(TAG, "initDataFromCache Exception : ", e);
        }
    }

    /**
     * 更新历史信息页面状态
     */
    private void updateView(List<SweepRecord> list) {
        // Runs on the UI thread because the adapter's list and the views may only be touched
        // there, while the network reply may arrive on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "updateView: " + list);
                // Clears and refills the same list object so the adapter keeps seeing the current
                // data.
                mInfoList.clear();
                mInfoList.addAll(list);
                // sortData sorts in place and returns the same object, so this assignment keeps
                // the adapter's list.
                mInfoList = sortData(mInfoList);
                if (mInfoList != null && mInfoList.size() > 0) {
                    setHasHistory();
                } else {
                    setNoneHistory();
                }
            }
        });
    }

    /**
     * 设置有记录的历史信息页面
     */
    private void setHasHistory() {
        LogUtils.i(TAG, "setHasHistory " + mAreaTotal);
        mTitleBackgroundImage.setVisibility(View.VISIBLE);
        mHistoryLayout.setVisibility(View.VISIBLE);
        mNoneLayout.setVisibility(View.GONE);
        mDeleteImage.setVisibility(View.VISIBLE);
        mTimeTotalText.setText(String.valueOf(mTimeTotal));
        // mAreaTotal is scaled by 0.01 and shown with one decimal place; for example 1234 becomes
        // 12.34, which prints as "12.3".
        String area = new DecimalFormat("#0.0").format(mAreaTotal * 0.01);
        mAreaTotalText.setText(area);
        // Needed because updateView changed the adapter's list in place.
        mRecordListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置无记录的历史信息页面
     */
    private void setNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        mTitleBackgroundImage.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        mNoneLayout.setVisibility(View.VISIBLE);
        mDeleteImage.setVisibility(View.GONE);
    }

    /**
     * 显示删除历史记录dialog
     */
    private void showHistoryDeleteDialog() {
        // The dialog and its listeners are built only on first use, so mCheckBoxList is filled
        // exactly once and later shows reuse the same instance.
        if (mHistoryDeleteDialog == null) {
            mHistoryDeleteDialog = new Dialog(this);
            mHistoryDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mHistoryDeleteDialog.setContentView(R.layout.dialog_history_delete);
            mHistoryDeleteDialog.setCanceledOnTouchOutside(false);
            LinearLayout layout = (LinearLayout) mHistoryDeleteDialog.findViewById(R.id.dialog_history_delete_layout);
            Button positiveButton = (Button) mHistoryDeleteDialog.findViewById(R.id.dialog_positive_button);
            Button negativeButton = (Button) mHistoryDeleteDialog.findViewById(R.id.dialog_negative_button);
            RadioButton threeRadioButton = (RadioButton) mHistoryDeleteDialog.findViewById(R.id.dialog_checkbox_del_days);
            RadioButton thirtyRadioButton = (RadioButton) mHistoryDeleteDialog.findViewById(R.id.dialog_checkbox_del_month);
            RadioButton allRadioButton = (RadioButton) mHistoryDeleteDialog.findViewById(R.id.dialog_checkbox_del_all);
            int width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            // Adding order sets the index meaning used by the positive button loop below.
            mCheckBoxList.add(threeRadioButton);
            mCheckBoxList.add(thirtyRadioButton);
            mCheckBoxList.add(allRadioButton);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first checked button is acted on, and each branch breaks out. If
                    // none is checked, no request is sent and the dialog still closes.
                    for(int i = 0; i <3; i++) {
                        if(mCheckBoxList.get(i).isChecked()) {
                            // Cutoffs are epoch milliseconds: index 0 is now minus 3 days, index 1
                            // is now minus 30 days, and index 2 is the current time. The request
                            // sends mode 0 and begin time 0 with the cutoff as the end time.
                            if(i == 0) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date());
                                calendar.add(Calendar.DATE, -3);
                                long time = calendar.getTime().getTime();
                                deleteHistoryInfoJava(0, 0, time);
                                break;

                            } else if(i == 1) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date());
                                calendar.add(Calendar.DATE, -30);
                                long time = calendar.getTime().getTime();
                                deleteHistoryInfoJava(0, 0, time);
                                break;

                            } else if(i == 2) {
                                long time = System.currentTimeMillis();
                                deleteHistoryInfoJava(0, 0, time);
                                break;
                            }

                        }
                    }


                    if (mHistoryDeleteDialog != null) {
                        mHistoryDeleteDialog.dismiss();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHistoryDeleteDialog != null) {
                        mHistoryDeleteDialog.dismiss();
                    }
                }
            });
        }
        mHistoryDeleteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only for a successful result from a screen started with REQUEST_CODE.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                getHistoryInfoJava();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, so Android does not report a leaked
        // dialog window.
        if (mHistoryDeleteDialog != null) {
            mHistoryDeleteDialog.dismiss();
            mHistoryDeleteDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int reqType, int rst, String respData) {
        super.onResponse(reqType, rst, respData);
        // Each reply is matched to its handler by the request command.
        Log.e(TAG, "onResponse: cmd: " + reqType + " , result: " + rst + ", " + respData);
        switch (reqType) {
            case MasterRequest.CMD_GET_SWEEPING_INFO:
                getHistoryInfoResponseJava(rst, respData);
                break;
            case MasterRequest.CMD_DELETE_SWEEPING_INFO:
                deleteHistoryInfoResponseJava(rst, respData);
                break;
        }
    }

    /**
     * 查询历史记录请求
     */
    private void getHistoryInfoJava() {
        // The loading dialog stays up until the handler for CMD_GET_SWEEPING_INFO dismisses it.
        showTimeOutLoadingDialog();
        // The result arrives later through onResponse, not as a return value.
        RobotApplication.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    /**
     * 获取历史记录回调,按天分组并缓存结果
     */
    private void getHistoryInfoResponseJavaBake(int code, String body) {
        // Builds a list grouped by full date (yyyy-MM-dd). Each new date gets one header row with
        // flag 1 that carries only the date, and that date's records follow it directly. The raw
        // body is also cached under "historyMap". Any exception is logged and the view is left
        // unchanged.
        Log.i(TAG, "getHistoryInfoResponseJava: -->>> ");
        try {
            if (code == 0) {
                dismissLoadingDialog();

            SweepInfoRsp sweep = new Gson().fromJson(body, SweepInfoRsp.class);
            if(sweep == null) return;
            SweepInfoRsp.SweepingInfoResult sweepingInfoResult = sweep.getResult();
            if(sweepingInfoResult == null) return;

                List<SweepRecord> cacheInfoList = sortData(sweepingInfoResult.getData());

                List<SweepRecord> infoList = new ArrayList<>();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    for (SweepRecord sr : cacheInfoList) {
                        // beginTime is in epoch seconds. Casting to long before multiplying by
                        // 1000 avoids int overflow; for example 1,700,000,000 × 1000 exceeds the
                        // int range.
                        long beginTime = (long) sr.getBeginTime() * 1000;
                        date.setTime(beginTime);
                        sr.setDataTime(sdf.format(date));
                        infoList.add(sr);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "query device clean info Exception : ", e);
                }

                List<SweepRecord> list = new ArrayList<>();
                String lastDataTime = "";
                for (SweepRecord sr : infoList) {
                    // The input is sorted newest first, so equal dates are adjacent and a header
                    // is added only when the date changes.
                    if (!TextUtils.equals(lastDataTime, sr.getDataTime())) {
                        lastDataTime = sr.getDataTime();
                        SweepRecord his = new SweepRecord();
                        his.setDataTime(lastDataTime);
                        his.setFlag(1);
                        list.add(his);
                    }
                    list.add(sr);
                }
                SerializUtil.serializ(body, mContext, "historyMap");
                updateView(list);
            } else {
                dismissLoadingDialog();
            }
        } catch (Exception e) {
            Log.e(TAG, "getHistoryInfoResponseJava: --->>>" + e);
        }
    }

    /**
     * 获取历史记录回调,按月份标题和天分组,并统计总面积与总时长
     */
    private void getHistoryInfoResponseJava(int code, String body) {
        // The loading dialog is dismissed whatever the result. A null response or result returns
        // early after that, leaving the previous list shown.
        if (code == 0) {
            dismissLoadingDialog();

            // Parses the body with Gson. A body that is not valid JSON throws out of this method,
            // because no try block covers the parse.
            SweepInfoRsp sweep = new Gson().fromJson(body, SweepInfoRsp.class);
            if(sweep == null) return;
            SweepInfoRsp.SweepingInfoResult sweepingInfoResult = sweep.getResult();
            if(sweepingInfoResult == null) return;
            // Sorts the returned records in place, newest begin time first, so months and days
            // come out in descending order.
            List<SweepRecord> cacheInfoList = sortData(sweepingInfoResult.getData());

            List<SweepRecord> infoList = new ArrayList<>();
            // The totals are reset before each rebuild, so they always reflect only this reply.
            mTimeTotal = 0;
            mAreaTotal = 0;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("MM-dd");
                Date date = new Date();
                for(SweepRecord sr: cacheInfoList){
                    // Each record gets a "yyyy-MM" month key for headers and an "MM-dd" day key
                    // for day groups.
                    long beginTime = (long)sr.getBeginTime() * 1000;
                    date.setTime(beginTime);
                    String titleTime = sdf.format(date);
                    String dataTime = sdfDay.format(date);
                    sr.setTitleTime(titleTime);
                    sr.setDataTime(dataTime);
                    long endTime = sr.getEndTime();
                    // cleanRate is the elapsed seconds divided by 60 and truncated; for example
                    // begin 1000 and end 1450 give 450 / 60 = 7.
                    sr.setCleanRate((int)(endTime - sr.getBeginTime())/60);
                    infoList.add(sr);
                    // A failure partway through keeps the records and totals gathered so far; the
                    // catch below only logs it.
                    mAreaTotal += sr.getTotalArea();
                    mTimeTotal += (sr.getCleanTime() == 0) ? 1 : sr.getCleanTime();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "query device clean info Exception : ", e);
            }

            List<SweepRecord> list = new ArrayList<>();
            String lastTitleTime = "";
            String lastDataTime = "";
            // The flat list alternates like this: a month header, then one row per day. Each day
            // row keeps its records in infoList for the detail screen.
            for (SweepRecord sr : infoList) {
                LogUtils.i(TAG, "parseInfo -> historyInfo : " + sr);
                // When the month key changes, a header row with flag 1 and only the month key is
                // added.
                if (!TextUtils.equals(lastTitleTime, sr.getTitleTime())) {
                    lastTitleTime = sr.getTitleTime();
                    // 新的月份标题后必须开始新的一天分组
                    lastDataTime = "";
                    SweepRecord his = new SweepRecord();
                    his.setTitleTime(lastTitleTime);
                    his.setFlag(1);
                    list.add(his);
                }
                // Because records are sorted, the same month and day only repeat in a row, so
                // comparing with the previous key is enough to group them.
                if (!TextUtils.equals(lastDataTime, sr.getDataTime())) {
                    lastDataTime = sr.getDataTime();
                    SweepRecord historyInfo = new SweepRecord();
                    ArrayList<SweepRecord> infoList1 = new ArrayList<>();
                    infoList1.add(sr);
                    historyInfo.setInfoList(infoList1);
                    // The day's area and cleanRate start from the new row's own values plus the
                    // first record's. A cleanRate of 0 counts as 1 minute.
                    historyInfo.setTotalArea(historyInfo.getTotalArea() + sr.getTotalArea());
                    historyInfo.setCleanRate(historyInfo.getCleanRate() + ((sr.getCleanRate() == 0) ? 1 : sr.getCleanRate()));
                    historyInfo.setDataTime(lastDataTime);
                    historyInfo.setFlag(0);
                    // cleanTime comes from the day's first record only, falling back to elapsed
                    // seconds / 60 when it is 0. Later records on the same day add only to area
                    // and cleanRate.
                    historyInfo.setCleanTime((sr.getCleanTime() == 0) ? (int)(sr.getEndTime() - sr.getBeginTime())/60: sr.getCleanTime());
                    list.add(historyInfo);

                } else {
                    // The last row here is always the current day's row, never a header, because a
                    // header resets lastDataTime.
                    SweepRecord historyInfo = list.get(list.size() - 1);
                    List<SweepRecord> infoList1 = historyInfo.getInfoList();
                    infoList1.add(sr);
                    // Later records on the same day add their cleanRate (0 counted as 1) and area
                    // to the row.
                    historyInfo.setCleanRate(historyInfo.getCleanRate() + ((sr.getCleanRate() == 0) ? 1 : sr.getCleanRate()));
                    historyInfo.setTotalArea(historyInfo.getTotalArea() + sr.getTotalArea());
                }
            }
            Log.i(TAG, "getHistoryInfoResponseJava: " + list);
            updateView(list);
        } else {
            // A non-zero result (e.g. the robot no longer this user's) ends the loading; asking
            // again at once would get the same answer without end.
            dismissLoadingDialog();
        }
    }

    /**
     * 删除指定时间之前的历史记录
     */
    private void deleteHistoryInfoJava(int mode, long beginTime, long endTime) {
        // Loading stays up until the reply reaches deleteHistoryInfoResponseJava through
        // onResponse.
        showTimeOutLoadingDialog();
        // Records older than endTime are targeted; the dialog always passes mode 0 and beginTime
        // 0.
        RobotApplication.getMasterRequest().deleteSweepingInfo(AppCache.did, mode, beginTime, endTime);
    }

    private void deleteHistoryInfoResponseJava(int code, String body) {
        Log.i(TAG, "deleteHistoryInfoResponseJava: -->>> ");
        try {
            // The result code and body are ignored; the history is fetched again whatever the
            // delete result.
            getHistoryInfoJava();
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "deleteHistoryInfoResponseJava: --->>>" + e);
        }
    }

    /**
     * 按时间降序排列
     */
    private List<SweepRecord> sortData(List<SweepRecord> list) {
        // Sorts the given list in place and returns it. The comparator returns 1 when the first
        // record began earlier, so newer records come first; for example begin times 100 and 200
        // sort as 200, 100. Equal times compare as 0, and Collections.sort keeps such records in
        // their original order.
        Collections.sort(list, new Comparator<SweepRecord>() {
            @Override
            public int compare(SweepRecord o1, SweepRecord o2) {
                Date date1 = stringToDate(o1.getBeginTime());
                Date date2 = stringToDate(o2.getBeginTime());
                if (date1.before(date2)) {
                    return 1;
                }
                if (date1.after(date2)) {
                    return -1;
                }
                return 0;
            }
        });

        return list;
    }

    private Date stringToDate(int dateStr) {
            // The int argument is epoch seconds. Multiplying by the long literal 1000L does the
            // math in long, which keeps large second counts from overflowing.
            return new Date(dateStr * 1000L);
    }
}
