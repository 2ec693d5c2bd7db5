/*
 * Shows and edits the robot's do-not-disturb window and the separate pause-air-dry option, and
 * sends each change to the device through RobotApplication.getMasterRequest(). Times are kept as
 * start and end hour/minute fields and travel as minutes since midnight (22:00 is 1320). onResume
 * draws the window from SharedPreferences under "cleanRobot", and device push messages then
 * overwrite the fields, views and cache. A set_quiet_time reply makes the activity ask for the
 * quiet mode again, and that get_quiet_time reply is what updates the screen. In the same way, a
 * successful set_preference reply makes it ask for preferences, and the get_preference reply sets
 * the air-dry switch.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 勿扰模式
 */
public class ActivityNotDisturb extends BaseActivity {

    private static final String TAG = "ActivityNotDisturb";

    /**
     * 勿扰模式
     */
    private RelativeLayout mSettingQuietSwitchLayout;
    private Switch mQuietSwitch;
    private LinearLayout mQuietTimeLayout;
    private RelativeLayout mQuiethLayout;
    private RelativeLayout mTimeStartLayout;
    private RelativeLayout mTimeEndLayout;
    private TextView mTimeStartText;
    private TextView mTimeEndText;
    private TextView mTitleName;
    private ImageView mTitleBack;
    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;
    private boolean mIsSetStart;
    /**
     * These start as a 22:00 to 07:00 window, used until the cache or the device supplies values.
     * Every send in setQuietModeEnable uses them, and updateView, the get_quiet_time handler and
     * both pickers rewrite them.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;
    /**
     * Copy of the device's open flag (is_open == 1). setQuietMode sends its negation, so the
     * switch row toggles against the last value the device reported, not against the switch
     * widget.
     */
    private boolean isNotDisturb;
    private Switch scAirDry;  //暂停风干开关
    /**
     * Last quiet_pause_airdry value from a get_preference reply; setPauseAirDry sends the opposite
     * value.
     */
    private int pauseAirDryValue; //暂停风干开关值

    /**
     * Built once in onCreate as dialog pickers showing only the hour and minute columns; onClick
     * calls setDate and show on them.
     */
    private TimePickerView pvStartTime;
    private TimePickerView pvEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_disturb);

        setTitleName(R.string.setting_quiet_disturb_setting);

        mSettingQuietSwitchLayout = (RelativeLayout) findViewById(R.id.setting_quiet_switch_layout);
        mQuietSwitch = (Switch) findViewById(R.id.setting_quiet_switch);
        mQuietTimeLayout = (LinearLayout) findViewById(R.id.setting_quiet_time_layout);
        mQuiethLayout = (RelativeLayout) findViewById(R.id.setting_quiet_layout);
        mTimeStartLayout = (RelativeLayout) findViewById(R.id.setting_quiet_time_start_layout);
        mTimeEndLayout = (RelativeLayout) findViewById(R.id.setting_quiet_time_end_layout);
        mTimeStartText = (TextView) findViewById(R.id.setting_quiet_time_start_text);
        mTimeEndText = (TextView) findViewById(R.id.setting_quiet_time_end_text);
        scAirDry = (Switch) findViewById(R.id.sc_not_air_dry_disturb);

        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        // Taps on the row, not the switch widget, drive setPauseAirDry; the switch only changes
        // when refreshData applies a device reply.
        findViewById(R.id.setting_not_air_dry_disturb_switch_layout).setOnClickListener(this);
        mTimeStartLayout.setOnClickListener(this);
        mTimeStartLayout.setOnClickListener(this);
        mTimeEndLayout.setOnClickListener(this);
        mSettingQuietSwitchLayout.setOnClickListener(this);

        mTitleBack.setOnClickListener(this);
        mTitleName.setOnClickListener(this);

        // Both pickers must exist before any click, because onClick dereferences pvStartTime and
        // pvEndTime without null checks.
        initStartTimePicker();
        initEndTimePicker();

        // The air-dry row is made visible only when AppCache.deviceType is 41; otherwise it keeps
        // whatever visibility the layout gives it.
        if (41 == AppCache.deviceType) {
            findViewById(R.id.setting_not_air_dry_disturb).setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The request answers asynchronously as a get_preference push handled by refreshData;
        // meanwhile updateView fills the screen from the cache.
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
        updateView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.setting_quiet_switch_layout:
                // Every branch except back returns without acting when isFastClick() is true.
                if (isFastClick()) {
                    return;
                }
                setQuietMode();
                break;
            case R.id.setting_quiet_time_start_layout:
                if (isFastClick()) {
                    return;
                }
                // mIsSetStart is read only by showSetTimeDialog and its listener; the wheel
                // pickers have their own callbacks.
                mIsSetStart = true;

                // The picker is seeded from the shown text, so it opens at the start time
                // currently on screen.
                Calendar startCalendars = Utils.getCalendar(mTimeStartText.getText().toString());
                pvStartTime.setDate(startCalendars);
                pvStartTime.show(view);
                break;
            case R.id.setting_quiet_time_end_layout:
                if (isFastClick()) {
                    return;
                }
                mIsSetStart = false;

                // 去掉"次日"前缀后再解析时间
                String endTime = mTimeEndText.getText().toString();
                // The end label may carry the nextDay prefix added by updateView or the end
                // picker, so only the time part reaches Utils.getCalendar, e.g. the prefix plus
                // 07:00 becomes 07:00.
                if (endTime.contains(getString(R.string.nextDay))) {
                    endTime = endTime.substring(getString(R.string.nextDay).length());
                }
                Calendar endCalendars = Utils.getCalendar(endTime);
                LogUtils.d(TAG, "TTT_Calendars222-->" + endCalendars);
                pvEndTime.setDate(endCalendars);

                pvEndTime.show(view);
                break;
           case R.id.setting_not_air_dry_disturb_switch_layout:
               if (isFastClick()) {
                   return;
               }
               setPauseAirDry();
               break;
            default:
                break;
        }
    }

    @Override
    public void onPushMessage(String method, String msg) {
        super.onPushMessage(method, msg);
        Log.e("TTT", "onPushMessege: --->>tag ; " + method + " , " + msg);
        // A message is ignored when its did is not AppCache.did, or when it cannot be read as a
        // JSON object with an integer did.
        try {
            //判断消息是不是当前设备
            int did = new JsonParser().parse(msg).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Dispatch by method name: lock_device is only logged, the two set_ replies lead to fresh
        // reads, and the two get replies update the screen.
        if (TextUtils.equals(method, "lock_device")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + msg);
        } else if (TextUtils.equals(method, "get_quiet_time")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_DEVICE_GET_QUIET_TIME " + msg);
            getQuietTimeResponseJava(msg);

        } else if (TextUtils.equals(method, "set_quiet_time")) {
            setQuietTimeResponseJava(msg);

        } else if (TextUtils.equals(method, "set_preference")) {
            getResultPreferences(msg);
        } else if(TextUtils.equals(method, "get_preference")){
            refreshData(msg);
        }
    }

    /**
     * Handles the set_preference reply. Result 0 means the device accepted the change, so
     * preferences are requested again and the loading dialog stays until refreshData gets the
     * get_preference reply. Any other result dismisses the dialog and shows the set_failed toast
     * on the UI thread, and a parse failure only dismisses the dialog.
     */
    private void getResultPreferences(String msg) {
        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean dataBean = gson.fromJson(msg, DeviceCtrl.DataBean.class);
            if(dataBean.getResult() == 0){
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
            }else{
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    RobotToast.getInstance(ActivityNotDisturb.this).show(mContext.getString(R.string.set_failed));
                });
            }
        } catch (Exception e){
            dismissLoadingDialog();
        }
    }

    /**
     * The loading dialog is dismissed before parsing, so it closes even when the reply cannot be
     * read; the field and the switch are updated in a runnable posted to the UI thread.
     */
    private void refreshData(String msg) {
        dismissLoadingDialog();
        try {
            Gson gson = new Gson();
            PreferenceRsp dataBean = gson.fromJson(msg, PreferenceRsp.class);
            runOnUiThread(()->{
                pauseAirDryValue = dataBean.getQuiet_pause_airdry();
                // The switch is checked only for value 1; 0 or any other value unchecks it.
                scAirDry.setChecked(1 == pauseAirDryValue);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置勿扰模式下暂停风干
     */
    private void setPauseAirDry() {
        // The switch is disabled while a request is outstanding, so a tap within the 1000 ms
        // window below does nothing.
        if(!scAirDry.isEnabled()) {
            return;
        }
        String currentLog = "$$$$点击设置勿扰模式下的暂停风干";
        EventBus.getDefault().post(new LogMessage("run_log_message", currentLog));
        showTimeOutLoadingDialog();
        scAirDry.setEnabled(false);
        // Sends the opposite of the cached value: 1 becomes 0, and anything else becomes 1. The
        // switch is not flipped here; it follows the device once the get_preference reply arrives.
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did,20, pauseAirDryValue != 1 ? 1 : 0);
        // The switch is re-enabled after 1000 ms whether or not the device has answered.
        new Handler().postDelayed(() -> scAirDry.setEnabled(true),1000);
    }

    private void setQuietMode() {
        LogUtils.i("TTT", "setQuietMode");
        // Only the enable flag changes; the current start and end fields are sent with it.
        setQuietModeEnable(!isNotDisturb);
    }

    /**
     * Sends the enable flag with start and end as minutes since midnight, e.g. 22:00 and 07:30
     * give 1320 and 450. Both picker callbacks and showSetTimeDialog pass true, so confirming a
     * time also turns the mode on. The list gets the same three values as strings, in the order
     * flag, start, end.
     */
    private void setQuietModeEnable(boolean enable) {
        List list = NativeCallerImpl.getInstance().getListParams();
        if (enable) {
            list.add("" + 1);
        } else {
            list.add("" + 0);
        }
        list.add(mStartHour * 60 + mStartMinute + "");
        list.add(mEndHour * 60 + mEndMinute + "");
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setQuietMode(AppCache.did, enable,
                mStartHour * 60 + mStartMinute, mEndHour * 60 + mEndMinute);
    }

    private void updateView() {
        // When the cache has no entries, enable defaults to 0, which hides the time rows until the
        // device reports, and start and end default to the current fields (1320 and 420 on first
        // use).
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 0);
        int quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        int quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
        mQuietSwitch.setChecked((quietEnable == 1));
        isNotDisturb = (quietEnable == 1);
        if (quietEnable == 1) {
            mQuietTimeLayout.setVisibility(View.VISIBLE);
        } else {
            mQuietTimeLayout.setVisibility(View.GONE);
        }

        // Minutes are split back into hour and minute, e.g. 450 gives 7 and 30.
        mStartHour = quietStart / 60;
        mStartMinute = quietStart % 60;
        mEndHour = quietEnd / 60;
        mEndMinute = quietEnd % 60;
        mTimeStartText.setText(Utils.getFormatTime(this, mStartHour, mStartMinute));
        String time = Utils.getFormatTime(this, mEndHour, mEndMinute);
        // An end hour at or before the start hour means the window crosses midnight, so the label
        // gets the nextDay prefix, e.g. 22:00 to 07:00 is prefixed but 08:00 to 18:00 is not; only
        // hours are compared.
        if (mEndHour <= mStartHour) {
            String nextDay = getResources().getString(R.string.nextDay);
            time = nextDay + time;
        }

        mTimeEndText.setText(time);
        // Writing the values back means the cache holds the defaults after the first visit.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
    }


    /**
     * Handles the get_quiet_time reply. is_open is cached at once on the calling thread, and the
     * fields, views and start/end cache entries are updated in a runnable posted to the UI thread.
     * A parse failure is only logged and leaves the loading dialog showing.
     */
    private void getQuietTimeResponseJava(String msg) {
        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean dataBean = gson.fromJson(msg, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + dataBean.getBegin_time() + "===" + dataBean.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", dataBean.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked((dataBean.getIs_open() == 1));
                    isNotDisturb = (dataBean.getIs_open() == 1);


                    if (dataBean.getIs_open() == 1) {
                        mQuietTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mQuietTimeLayout.setVisibility(View.GONE);
                    }
                    // begin_time and end_time are minutes since midnight, split the same way
                    // updateView does it.
                    mStartHour = (dataBean.getBegin_time() / 60);
                    mStartMinute = (dataBean.getBegin_time() % 60);
                    mEndHour = ((int) (dataBean.getEnd_time() / 60));
                    mEndMinute = ((int) (dataBean.getEnd_time() % 60));
                    mTimeStartText.setText(Utils.getFormatTime(ActivityNotDisturb.this, mStartHour, mStartMinute));
                    String time = Utils.getFormatTime(ActivityNotDisturb.this, mEndHour, mEndMinute);
                    // The nextDay rule here matches updateView and the end picker, so all three
                    // produce the same label for the same window.
                    if (mEndHour <= mStartHour) {
                        String nextDay = getResources().getString(R.string.nextDay);
                        time = nextDay + time;
                    }
                    mTimeEndText.setText(time);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
                }
            });
            // Runs on the calling thread right after the UI update is posted, not inside the
            // runnable.
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }


    /**
     * Handles the set_quiet_time reply. The quiet mode is requested again before parsing, so even
     * when the result is nonzero or unreadable, the get_quiet_time reply resyncs the screen with
     * the device and dismisses the loading dialog. A nonzero result also shows the set_failed
     * toast.
     */
    private void setQuietTimeResponseJava(final String msg) {
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(msg).getAsJsonObject();
            int result = obj.get("result").getAsInt();
            Log.i("TTT", "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) {
                        RobotToast.getInstance(ActivityNotDisturb.this).show(mContext.getString(R.string.set_failed));
                    }

                }
            });

        } catch (Exception e) {
            Log.e("TTT", "setQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Shows a bottom, full-width dialog holding a platform TimePicker in 24-hour mode, created on
     * the first call and reused after that. It is seeded from the start or end fields according to
     * mIsSetStart, and each wheel change writes straight into those fields. OK dismisses the
     * dialog and sends with the mode enabled, while cancel only detaches the change listener.
     */
    private void showSetTimeDialog() {
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(1);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = ((TimePicker) mSetTimeDialog.findViewById(R.id.set_time_picker));
            mTimePicker.setIs24HourView(true);
            mTimePicker.setDescendantFocusability(393216);

            Window window = mSetTimeDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layout = window.getAttributes();
            layout.gravity = Gravity.BOTTOM;
            layout.width = WindowManager.LayoutParams.MATCH_PARENT;
            layout.horizontalMargin = 0;
            window.setAttributes(layout);
        }

        if (mIsSetStart) {
            // setHour and setMinute exist from API 23; older releases only have setCurrentHour and
            // setCurrentMinute.
            if (Build.VERSION.SDK_INT >= 23) {
                mTimePicker.setHour(mStartHour);
                mTimePicker.setMinute(mStartMinute);
            } else {
                mTimePicker.setCurrentHour(mStartHour);
                mTimePicker.setCurrentMinute(mStartMinute);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                mTimePicker.setHour(mEndHour);
                mTimePicker.setMinute(mEndMinute);
            } else {
                mTimePicker.setCurrentHour(mEndHour);
                mTimePicker.setCurrentMinute(mEndMinute);
            }
        }

        Utils.setTimePickerDividerColor(mContext, mTimePicker);

        // A new listener replaces the old one on every call, so it always writes into the side
        // chosen by the current mIsSetStart.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                if (mIsSetStart) {
                    mStartHour = hour;
                    mStartMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged start");
                } else {
                    mEndHour = hour;
                    mEndMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged end");
                }
            }
        });

        Button button = (Button) mSetTimeDialog.findViewById(R.id.dialog_ok_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    mSetTimeDialog.dismiss();
                }
                // The listener is detached before sending, so later wheel movement cannot change
                // the fields that were just sent.
                mTimePicker.setOnTimeChangedListener(null);
                setQuietModeEnable(true);

            }
        });
        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mTimePicker.setOnTimeChangedListener(null);
            }
        });

        // Showing is skipped when the dialog is already visible or the activity is finishing.
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }

    }


    /**
     * On confirm, the chosen start is checked against the current end. Equal times are rejected,
     * and so is a window over 18 hours measured in whole hours. Start 23 with end 7 gives
     * 24-23+7=8 and passes, start 12 with end 7 gives 24-12+7=19 and fails, and start 0 with end
     * 23 gives |23-0|=23 and fails. Only when every check passes are the fields, label and device
     * updated.
     */
    private void initStartTimePicker() {
        //时间选择器
        pvStartTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, int position) {//选中事件回调

                int hours = date.getHours();
                int minutes = date.getMinutes();

                if (mEndHour == hours && minutes == mEndMinute) {
                    RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                    return;
                }
                if (hours > mEndHour) {
                    if (24 - hours + mEndHour > 18) {
                        RobotToast.getInstance(ActivityNotDisturb.this).show(ActivityNotDisturb.this.getResources().getString(R.string.start_end_time_18));
                        return;
                    }
                } else {
                    if (Math.abs(mEndHour - hours) > 18) {
                        RobotToast.getInstance(ActivityNotDisturb.this).show(ActivityNotDisturb.this.getResources().getString(R.string.start_end_time_18));
                        return;
                    }
                }

                // The fields change only after validation, so a rejected choice leaves the
                // previous window in place.
                mStartHour = date.getHours();
                mStartMinute = date.getMinutes();
                // The start label never gets the nextDay prefix; it is plain HH:mm.
                String startTime = getTime(date);

                mTimeStartText.setText(startTime);
                setQuietModeEnable(true);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setTextBold(false)
                .setTitleText(getResources().getString(R.string.setting_quiet_time_start))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(18)
                .setTitleSize(18)
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_black))
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)
                .setTextColorOut(getResources().getColor(R.color.text_error_gray))
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .build();

        // The picker runs in dialog mode. Its container is stretched to full width at the bottom
        // with no side margins, and its window slides from the bottom and dims what is behind it
        // by 0.4.
        final Dialog mDialog = pvStartTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvStartTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示

                dialogWindow.setDimAmount(0.4f);
            }
        }
    }

    /**
     * Mirrors the start picker with the roles swapped, checking the chosen end against the current
     * start. Start 22 with end 8 gives 24-22+8=10 and passes, start 5 with end 0 gives 24-5+0=19
     * and fails, and start 3 with end 23 gives |23-3|=20 and fails.
     */
    private void initEndTimePicker() {
        //时间选择器
        pvEndTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, int position) {//选中事件回调
                int hours = date.getHours();
                int minutes = date.getMinutes();
                if (hours == mStartHour && mStartMinute == minutes) {
                    RobotToast.getInstance(ActivityNotDisturb.this).show(getResources().getString(R.string.Start_end_time_same));
                    return;
                }

                if (mStartHour > hours) {

                    if (24 - mStartHour + hours > 18) {
                        RobotToast.getInstance(ActivityNotDisturb.this).show(ActivityNotDisturb.this.getResources().getString(R.string.start_end_time_18));
                        return;
                    }
                } else {
                    if (Math.abs(hours - mStartHour) > 18) {
                        RobotToast.getInstance(ActivityNotDisturb.this).show(ActivityNotDisturb.this.getResources().getString(R.string.start_end_time_18));
                        return;
                    }
                }


                mEndHour = date.getHours();
                mEndMinute = date.getMinutes();
                String endTime = getTime(date);

                // This uses the same midnight rule as updateView, e.g. start 22:00 with end 06:00
                // shows the nextDay prefix before 06:00.
                if (mEndHour <= mStartHour) {
                    String nextDay = getResources().getString(R.string.nextDay);
                    endTime = nextDay + endTime;
                }
                mTimeEndText.setText(endTime);

                // Confirming an end time turns the mode on and resends the full window, start
                // included.
                setQuietModeEnable(true);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setTextBold(false)
                .setTitleText(getResources().getString(R.string.setting_quiet_time_end))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(18)
                .setTitleSize(18)
                .setDividerColor(getResources().getColor(R.color.theme_transparent))
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(getResources().getColor(R.color.theme_black))
                .setTitleColor(getResources().getColor(R.color.theme_black))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setType(new boolean[]{false, false, false, true, true, false})
                .isDialog(true)
                .setTextColorOut(getResources().getColor(R.color.text_error_gray))
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .build();

        final Dialog mDialog = pvEndTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvEndTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示

                dialogWindow.setDimAmount(0.4f);
            }
        }
    }

    /**
     * Formats as 24-hour HH:mm, e.g. 7:05 becomes 07:05, with a new formatter each call in the
     * default time zone, which matches the Date.getHours values read by the picker callbacks.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

}
