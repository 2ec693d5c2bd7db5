/*
 * Shows the robot's cleaning history. onResume asks the master request object for the sweeping
 * records of AppCache.did, and onResponse routes the reply to getHistoryInfoResponseJava. That
 * handler sorts the records newest first, stamps time strings on each, sums area and time into
 * fields, and passes the list to updateView. updateView refills mInfoList on the UI thread; since
 * the adapter was built on that same list, notifying it redraws the rows. The delete icon opens a
 * dialog whose choice sends a delete request for a time range, and the delete reply triggers a
 * fresh fetch. Tapping a row opens the detail screen unless the row's flag is 1.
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
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.RecordListThreeAdapter;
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

public class ActivityHistoryThree extends BaseActivity {

    private static final String TAG = "Robot/ActivityHistory";

    private static final int REQUEST_CODE = 1;

    private ImageView mTitleBackgroundImage;
    private RelativeLayout mHistoryLayout;
    private RelativeLayout mNoneLayout;

    private ImageView mDeleteImage;
    private TextView mHistoryCumulativeTimesText;
    private TextView mAreaTotalText;
    private TextView mTimeTotalText;

    /**
     * The same instance is handed to RecordListThreeAdapter in initViews and is only cleared and
     * refilled, never reassigned, so the adapter always sees the current records.
     */
    private List<SweepRecord> mInfoList;
    private RecordListThreeAdapter mRecordListAdapter;
    private ListView mListView;

    private Dialog mHistoryDeleteDialog;

    /**
     * Filled once, when the delete dialog is first built, in the fixed order three days, thirty
     * days, all; the confirm handler relies on these indices.
     */
    private ArrayList<RadioButton> mCheckBoxList;
    /**
     * Sum of getTotalArea over the last fetched records, reset to 0 before each sum; setHasHistory
     * divides it by 100 for display.
     */
    private int mAreaTotal;
    /**
     * A boxed Double that stays null until the first successful fetch resets it. setHasHistory
     * unboxes it, so it must only run after getHistoryInfoResponseJava has set it.
     */
    private Double mTimeTotal;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_history_three);

        setTitleName(R.string.history_title);
        mTitleBackgroundImage = findViewById(R.id.history_title_background_image);
        mHistoryLayout = (RelativeLayout) findViewById(R.id.history_layout);
        mNoneLayout = (RelativeLayout) findViewById(R.id.history_none_layout);
        mDeleteImage = (ImageView) findViewById(R.id.history_delete_image);
        mAreaTotalText = (TextView) findViewById(R.id.history_area_text);
        mTimeTotalText = (TextView) findViewById(R.id.history_time_text);
        mListView = (ListView) findViewById(R.id.history_list_view);
        mHistoryCumulativeTimesText = (TextView) findViewById(R.id.history_Cumulative_times_text);

        mInfoList = new ArrayList<>();
        mCheckBoxList = new ArrayList<>();
        // The adapter keeps a reference to mInfoList, which is why updateView mutates that list
        // rather than building a new one.
        mRecordListAdapter = new RecordListThreeAdapter(mContext, mInfoList);
        mListView.setAdapter(mRecordListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so coming back from the detail screen or another activity
        // always reloads the list from the robot.
        getHistoryInfoJava();
    }

    @Override
    protected void setListeners() {
        mDeleteImage.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemClick: --->>> " + mInfoList);
                // Guards against a click arriving for a row index the list no longer holds, for
                // example right after a refill with fewer records.
                if (position >= mInfoList.size()){
                    return;
                };
                SweepRecord info = mInfoList.get(position);
                // Rows whose flag is 1 are not opened; only other rows start the detail screen.
                if (info.getFlag() == 1) {
                    return;
                }
                Log.i(TAG, "onItemClick:222 --->>> " + info);
                Log.i(TAG, "onItemClick:333 --->>> " + info.getInfoList());
                ActivityHistoryRecordThreeDetails.getHistoryIntent(ActivityHistoryThree.this, info, 1);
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
    public void NetMessage(int RequestId, int result, String message, byte[] bytes, int resultSize) {
        super.NetMessage(RequestId, result, message, bytes, resultSize);
        switch (RequestId) {
            case 3005:
                // Only a zero result is stored. The info's string form is written under the key
                // "historyMap", and a failure to write is logged and otherwise ignored.
                if (mResponse.getResult() == 0) {
                    try {
                        SerializUtil.serializ(mResponse.getInfo().toString(), mContext, "historyMap");
                    } catch (Exception e) {
                        LogUtils.e(TAG, "clean info Exception : ", e);
                    }
                }
                break;

            case 3006:
                // On success the list is fetched again so the screen reflects the change. On
                // failure the toast is posted to the UI thread, since this callback may arrive on
                // another thread.
                if (mResponse.getResult() == 0) {
                    getHistoryInfoJava();

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(ActivityHistoryThree.this).show(getString(R.string.delete_failed));
                        }
                    });
                }
                break;
        }
    }

    private void updateView(List<SweepRecord> list) {
        // Response handlers may run off the main thread, so both the list change and the view
        // updates are posted to the UI thread together, which keeps the adapter from seeing a
        // half-filled list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "updateView: " + list);
                // Clear then addAll keeps the adapter's list instance; an empty input leads to the
                // no-history layout.
                mInfoList.clear();
                mInfoList.addAll(list);
                if (null == mInfoList || mInfoList.size() <= 0) { //无历史记录
                    setNoneHistory();
                } else {
                    setHasHistory();
                }
            }
        });
    }

    private void setHasHistory() {
        LogUtils.i(TAG, "setHasHistory");
        mTitleBackgroundImage.setVisibility(View.VISIBLE);
        mHistoryLayout.setVisibility(View.VISIBLE);
        mNoneLayout.setVisibility(View.GONE);
        // mTimeTotal is divided by 60 and shown with one decimal. For example, a sum of 45 gives
        // 0.75, shown as "0.8", while a sum of 3 gives 0.05, which is raised to 0.1 so a nonzero
        // history never reads "0.0".
        double timeTotal = mTimeTotal / 60;
        if (timeTotal < 0.1) {
            timeTotal = 0.1;
        }
        String timeString = new DecimalFormat("#0.0").format(timeTotal);
        mTimeTotalText.setText(timeString);
        // Area is stored in hundredths, so a total of 1234 is shown as "12.3".
        mAreaTotalText.setText(new DecimalFormat("#0.0").format(mAreaTotal / 100f));
        mRecordListAdapter.notifyDataSetChanged();
    }

    private void setNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        mTitleBackgroundImage.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        mNoneLayout.setVisibility(View.VISIBLE);
        // Only this path changes the delete icon's visibility.
        mDeleteImage.setVisibility(View.GONE);
    }

    private void showHistoryDeleteDialog() {
        // The dialog is built once and reused; later opens skip straight to show(), so the
        // listeners and mCheckBoxList are set up only once.
        if (mHistoryDeleteDialog == null) {
            mHistoryDeleteDialog = new Dialog(this);
            mHistoryDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mHistoryDeleteDialog.setContentView(R.layout.dialog_history_delete);
            mHistoryDeleteDialog.setCanceledOnTouchOutside(false);

            LinearLayout mLayout = mHistoryDeleteDialog.findViewById(R.id.dialog_history_delete_layout);
            Button mPositiveButton = mHistoryDeleteDialog.findViewById(R.id.dialog_positive_button);
            Button mNegativeButton = mHistoryDeleteDialog.findViewById(R.id.dialog_negative_button);
            RadioButton checkbox3Day = mHistoryDeleteDialog.findViewById(R.id.dialog_checkbox_del_days);
            RadioButton checkboxMonth = mHistoryDeleteDialog.findViewById(R.id.dialog_checkbox_del_month);
            RadioButton checkboxAll = mHistoryDeleteDialog.findViewById(R.id.dialog_checkbox_del_all);

            int width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayout.setLayoutParams(params);

            mCheckBoxList.add(checkbox3Day);
            mCheckBoxList.add(checkboxMonth);
            mCheckBoxList.add(checkboxAll);

            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first checked button wins and the loop breaks after sending one request.
                    // If nothing is checked, no request is sent and the dialog just closes.
                    for (int i = 0; i < 3; i++) {
                        if (!mCheckBoxList.get(i).isChecked()) {
                            continue;
                        }
                        if (i == 0) {
                            Calendar calendar = Calendar.getInstance();
                            Date myDate = new Date();
                            calendar.setTime(myDate);
                            // Sends the range from 0 up to the moment three days before now; the
                            // thirty-day branch does the same with thirty days. The type argument
                            // is always 0.
                            calendar.add(Calendar.DATE, -3);

                            Date da = calendar.getTime();
                            final long startTime = da.getTime();
                            deleteHistoryInfoJava(0, 0, startTime);
                            break;
                        } else if (i == 1) {
                            Calendar calendar = Calendar.getInstance();
                            Date myDate = new Date();
                            calendar.setTime(myDate);
                            calendar.add(Calendar.DATE, -30);

                            Date da = calendar.getTime();
                            final long startTime = da.getTime();
                            deleteHistoryInfoJava(0, 0, startTime);
                            break;
                        } else if (i == 2) {
                            // For the all option, the end of the range is the current time, so the
                            // range runs from 0 to now.
                            final long startTime = System.currentTimeMillis();
                            deleteHistoryInfoJava(0, 0, startTime);
                            break;
                        }
                    }
                    // The dialog is closed whether or not a request was sent.
                    if (null != mHistoryDeleteDialog) {
                        mHistoryDeleteDialog.dismiss();
                    }
                }
            });

            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mHistoryDeleteDialog) {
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
        // Only a RESULT_OK reply to request code 1 triggers a reload; other results leave the list
        // as it is.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                getHistoryInfoJava();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity is destroyed avoids Android's leaked-window
        // error.
        if (null != mHistoryDeleteDialog) {
            mHistoryDeleteDialog.dismiss();
            mHistoryDeleteDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(int method, int ret, String msg) {
        super.onResponse(method, ret, msg);
        Log.e(TAG, "onResponse: cmd: " + method + " , result: " + ret + ", " + msg);
        // Replies are matched by command constant; all other commands are left to the base class.
        switch (method) {
            case MasterRequest.CMD_GET_SWEEPING_INFO: //清扫记录
                getHistoryInfoResponseJava(ret, msg);
                break;
            case MasterRequest.CMD_DELETE_SWEEPING_INFO: //清扫记录 --删除
                deleteHistoryInfoResponseJava(ret, msg);
                break;

        }
    }

    /**
     * 获取历史记录
     */
    private void getHistoryInfoJava() {
        // The loading dialog stays up until a reply arrives or its timeout ends it.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().getSweepingInfo(AppCache.did);
    }

    private void getHistoryInfoResponseJavaBake(int ret, String msg) {
        Log.i(TAG, "getHistoryInfoResponseJava: -->>> ");
        try {
            // Builds a day-grouped list: before the first record of each new yyyy-MM-dd day, it
            // inserts a bare SweepRecord that carries only that day string. For example, two
            // records from one day and one from the next give header, record, record, header,
            // record. It also stores the raw reply under "historyMap".
            if (ret == 0) {
                dismissLoadingDialog();
                SweepInfoRsp sweepInfoRsp = new Gson().fromJson(msg, SweepInfoRsp.class);
                if (sweepInfoRsp == null) {
                    return;
                }
                SweepInfoRsp.SweepingInfoResult sweepingInfoResult = sweepInfoRsp.getResult();
                if (sweepingInfoResult == null) {
                    return;
                }
                ArrayList<SweepRecord> data = sortData(sweepingInfoResult.getData());
                List<SweepRecord> localInfoList = new ArrayList<>();
                try {
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    for (SweepRecord localRecord : data) {
                        // Begin times are in seconds. Multiplying by the long 1000L does the
                        // arithmetic in long, so the milliseconds value does not overflow int.
                        date.setTime(localRecord.getBeginTime() * 1000L);
                        String day_s = day.format(date);
                        localRecord.setDataTime(day_s);
                        localInfoList.add(localRecord);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "query device clean info Exception : ", e);
                }

                List<SweepRecord> infoListWithDay = new ArrayList<SweepRecord>();

                String tmpDate = "";

                for (SweepRecord record : localInfoList) {
                    if (!TextUtils.equals(tmpDate, record.getDataTime())) {
                        tmpDate = record.getDataTime();
                        SweepRecord recordBase = new SweepRecord();
                        recordBase.setDataTime(tmpDate);
                        infoListWithDay.add(recordBase);
                    }
                    infoListWithDay.add(record);
                }
                SerializUtil.serializ(msg, mContext, "historyMap");
                updateView(infoListWithDay);
            } else {
                // As in the live handler, a non-zero ret ends the loading instead of asking again.
                dismissLoadingDialog();
            }
        } catch (Exception e) {
            Log.e(TAG, "getHistoryInfoResponseJava: --->>>" + e);
        }
    }


    /**
     * 获取历史记录 --处理回调数据
     */
    private void getHistoryInfoResponseJava(int ret, String msg) {
        // Only ret 0 is parsed. A missing body or result returns with the loading dialog already
        // dismissed and the list unchanged.
        if (ret == 0) {
            dismissLoadingDialog();
            SweepInfoRsp sweepInfoRsp = new Gson().fromJson(msg, SweepInfoRsp.class);
            if (sweepInfoRsp == null) {
                return;
            }
            if (sweepInfoRsp.getResult() == null) {
                return;
            }
            ArrayList<SweepRecord> data = sortData(sweepInfoRsp.getResult().getData());
            // The robot's reported total is shown as the cumulative count, separate from the
            // number of records in data.
            final int total = sweepInfoRsp.getResult().getTotal();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHistoryCumulativeTimesText.setText(String.valueOf(total));
                }
            });
            List<SweepRecord> localInfoList = new ArrayList<>();
            List<SweepRecord> infoListWithDay = new ArrayList<SweepRecord>();
            // Both totals restart at zero, so each fetch replaces the sums rather than adding to
            // the previous ones.
            mTimeTotal = 0.0;
            mAreaTotal = 0;
            try {
                SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
                // Each record gets a "yyyy-MM" title string and an "MM-dd HH:mm" time string, both
                // from its begin time and formatted in the device's default time zone.
                SimpleDateFormat day = new SimpleDateFormat("MM-dd HH:mm");
                Date date = new Date();
                LogUtils.d(TAG, "TTT_SweepInfoRsp--->" + data.toString());
                for (SweepRecord record : data) {
                    date.setTime(record.getBeginTime() * 1000L);
                    String month_s = month.format(date);
                    String day_s = day.format(date);

                    record.setTitleTime(month_s);
                    record.setDataTime(day_s);
                    // cleanRate is copied from cleanTime, and the time total then reads cleanRate.
                    record.setCleanRate(record.getCleanTime());
                    localInfoList.add(record);
                    mAreaTotal += record.getTotalArea();
                    // A record with a clean time of 0 still counts as 1 in the time total. For
                    // example, clean times 0 and 5 add up to 6.
                    mTimeTotal += record.getCleanRate() == 0 ? 1 : record.getCleanRate();
                }
            } catch (Exception e) {
                // If a record throws, records after it are not stamped or counted, but the whole
                // list is still shown below with the partial totals.
                LogUtils.e(TAG, "query device clean info Exception : ", e);
            }
            // The list goes to the UI only once the loop has filled in the totals and time strings.
            updateView(data);
        } else {
            // A non-zero result (e.g. the robot no longer this user's) ends the loading; asking
            // again at once would get the same answer without end.
            dismissLoadingDialog();
        }
    }

    /**
     * 删除清扫记录
     * @param type      删除类型
     * @param beginTime 起始时间
     * @param endTime   结束时间
     */
    private void deleteHistoryInfoJava(int type, long beginTime, long endTime) {
        showTimeOutLoadingDialog();
        // The reply comes back through onResponse as CMD_DELETE_SWEEPING_INFO.
        RobotApplication.getMasterRequest().deleteSweepingInfo(AppCache.did, type, beginTime, endTime);
    }

    /**
     * 删除结果回调
     */
    private void deleteHistoryInfoResponseJava(int ret, String msg) {
        Log.i(TAG, "deleteHistoryInfoResponseJava: -->>> ");
        try {
            // The list is refetched whatever ret says, so the screen shows what the robot holds
            // after the attempt.
            getHistoryInfoJava();
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "deleteHistoryInfoResponseJava: --->>>" + e);
        }
    }

    private ArrayList<SweepRecord> sortData(ArrayList<SweepRecord> infoList) {
        // 按开始时间倒序排列
        Collections.sort(infoList, new Comparator<SweepRecord>() {
            @Override
            public int compare(SweepRecord o1, SweepRecord o2) {
                // Both begin times are turned into Dates, and the earlier one sorts later. For
                // example, begin times 200 and 100 keep 200 first.
                if (stringToDate(o1.getBeginTime()).before(stringToDate(o2.getBeginTime()))) {
                    return 1;
                }
                if (stringToDate(o1.getBeginTime()).after(stringToDate(o2.getBeginTime()))) {
                    return -1;
                }
                return 0;
            }
        });
        return infoList;
    }

    private Date stringToDate(int timestamp) {
        // The int timestamp is read as seconds and widened to long before the multiplication, so
        // large values do not wrap.
        return new Date(timestamp * 1000L);
    }
}
