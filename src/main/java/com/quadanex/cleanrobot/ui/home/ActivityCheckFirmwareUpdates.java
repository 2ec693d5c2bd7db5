/*
 * Shows the robot's current firmware version and, when the cached "newVersion" flag is 1, offers
 * an upgrade that runs as a small state machine. The upgrade button checks charging state and asks
 * for confirmation, then sets mIsUpdating and sends the upgrade request. A "ctrlUpgrade" push with
 * result 0 clears the flag, arms a two-minute timeout, sends a lock request, shows a blocking
 * dialog and starts lock polling after 45 s. A matching "lock_device" push with result 0 reports
 * success and cancels every timer. mIsUpdating is the shared state that gates both the handler's
 * polling and the push handling.
 */
package com.quadanex.cleanrobot.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.utils.WeakHandler;

import org.json.JSONObject;

public class ActivityCheckFirmwareUpdates extends BaseActivity {


    /**
     * Handler message codes: MSG_GET_LOCKED repeats the lock request, MSG_GET_USER_BIND repeats
     * the device-list request, and MSG_GET_LOCKED_TIMEOUT ends a stalled upgrade.
     */
    private static final int MSG_GET_LOCKED = 4;
    private static String TAG = ActivityCheckFirmwareUpdates.class.getSimpleName();
    private static final int MSG_GET_USER_BIND = 3;
    private static final int MSG_GET_LOCKED_TIMEOUT = 5;

    private TextView upgradeImmediately;
    private ImageView titleBack;
    private TextView titleName;
    private TextView backFirmware;
    private TextView mTvFirmwareVersion;
    private TextView tvNewVersion;
    private Dialog mUpgradingDialog;


    /**
     * True from confirming the upgrade until it succeeds, fails or times out; polling messages
     * stop rescheduling once it is false.
     */
    private boolean mIsUpdating;

    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {

                // Code 0 shares the timeout handling; it also cancels any pending lock poll so no
                // request follows the failure toast.
                case 0:
                case MSG_GET_LOCKED_TIMEOUT:
                    mIsUpdating = false;
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    if (mHandler.hasMessages(MSG_GET_LOCKED))
                        mHandler.removeMessages(MSG_GET_LOCKED);
                    break;



                // While updating, reschedules itself every second; removing the pending copy first
                // keeps at most one queued.
                case MSG_GET_USER_BIND:
                    if (mIsUpdating) {
                        getDeviceListJava();
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 1000);
                    }
                    break;
                // Lock poll: after the first one, repeats every 3 s while updating, again keeping
                // a single queued message.
                case MSG_GET_LOCKED:
                    if (mIsUpdating) {
                        lockAtDeviceJava(true, AppCache.did);
                        if (mHandler.hasMessages(MSG_GET_LOCKED)) {
                            mHandler.removeMessages(MSG_GET_LOCKED);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_LOCKED, 3000);
                    }
                    break;
            }
            // Returning false marks the message as not consumed by this callback.
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_firmware);
        upgradeImmediately = (TextView) findViewById(R.id.btn_upgrade_immediately);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.title_name);
        backFirmware = (TextView) findViewById(R.id.btn_back_firmware);
        mTvFirmwareVersion = (TextView) findViewById(R.id.tv_firmware_version);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        String systemVersion = RobotStatus.getInstance().systemVersion;
        if (systemVersion != null && systemVersion.contains("."))
        {
            String[] versions = systemVersion.split("\\.");
            try {
                mTvFirmwareVersion.setText(getString(R.string.Current_version, versions[0] + "." + versions[1] + "." + versions[2]));
            }catch (Exception e){
                mTvFirmwareVersion.setText(getString(R.string.Current_version, systemVersion));
            }
        }
        else
        {
            mTvFirmwareVersion.setText(getString(R.string.Current_version, systemVersion));
        }

        upgradeImmediately.setOnClickListener(this);
        backFirmware.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleName.setText(getString(R.string.checkFirmware));
        //固件升级检测
        int newVersion = (int) SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion",0);
        String newFirmwareVersion = (String) SharedPreferenceUtil.getFromCache(mContext, "cleanRobot","otaPackageVersion");
        LogUtils.d(TAG,"TTT_newVersion=="+newVersion);
        if (newVersion==1){
            upgradeImmediately.setVisibility(View.VISIBLE);
            if (!newFirmwareVersion.isEmpty()){
                tvNewVersion.setText(getApplicationContext().getString(R.string.new_version,newFirmwareVersion));
            }
        }else {
            upgradeImmediately.setVisibility(View.GONE);
        }

    }



    @Override
    public void onClick(View v) {
        // Both back controls just close the screen.
        switch (v.getId()) {
            case R.id.btn_back_firmware:
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_upgrade_immediately:
                upgradeSystem();
                break;
        }
    }

    @Override
    public void onPushMessage(String action, String value) {
        super.onPushMessage(action, value);
        Log.e(TAG, "onPushMessege: --->>tag ; "+action +" , "+value);
        if (TextUtils.equals(action, "ctrlUpgrade")) {
            upgradeDeviceResponseJava(value);
        }else if (TextUtils.equals(action, "lock_device")) {
            lockAtDeviceResponseJava(value);
        }
    }

    /**
     * 执行系统升级
     */
    private void upgradeSystem() {
        // Refuses to start unless the battery and charging checks pass; a robot that is not
        // charging (chargeStatus 0) is always rejected here.
        if (RobotStatus.getInstance().battery - 100 < 30 && RobotStatus.getInstance().chargeStatus == 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
            return;
        }
        if (RobotStatus.getInstance().chargeStatus == 0){
            RobotToast.getInstance(mContext).show(getString(R.string.setting_notCharging_tip));
            return;
        }
        // Re-reads the flag at click time; if no update is pending, a toast shows the cached
        // systemVersion with the up-to-date message.
        int haveFirmwareUpdates = (int) SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);

        if (haveFirmwareUpdates == 1) {
            showUpgradeSystemDialog();
        } else {
            String systemVersion = (String) SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(systemVersion)) {
                RobotToast.getInstance(mContext).show(systemVersion + getString(R.string.setting_the_latest_version));
            }
        }
    }

    private void showUpgradeSystemDialog() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_upgrade_tip))
                .setPositiveButton(getString(R.string.ok), (v) -> {
                    // Charging state is checked again at confirm time, since it can change while
                    // the dialog is open; mIsUpdating is set before the request so its reply is
                    // not dropped.
                    if (RobotStatus.getInstance().chargeStatus == 1){
                        mIsUpdating = true;
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().upgradeDevice();
                    } else {
                        RobotToast.getInstance(mContext).show(getString(R.string.setting_hasNotEnoughBattey_tip));
                    }

                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Builds the dialog once with a spinning loading image; it cannot be cancelled, so the user
     * stays on this screen while the robot reboots.
     */
    private void showDialogReboot() {
        if (mUpgradingDialog == null) {
            mUpgradingDialog = new Dialog(this);
            mUpgradingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            @SuppressLint("InflateParams")
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            ImageView iv_Loading = dialogView.findViewById(R.id.iv_loading);
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_anim);
            iv_Loading.startAnimation(operatingAnim);

            mUpgradingDialog.setContentView(dialogView);
            mUpgradingDialog.setCancelable(false);
        }
        if (!mUpgradingDialog.isShowing()) {
            mUpgradingDialog.show();
        }
    }

    /**
     * json解析升级结果
     */
    private void upgradeDeviceResponseJava(String value)
    {
        // Ignores upgrade replies unless this screen started an upgrade.
        if (!mIsUpdating) return;
        try {

            JsonObject jsonObject = new JsonParser().parse(value).getAsJsonObject();
            // A result of 0 means the robot accepted the upgrade; any other value is a refusal.
            int upgrade = jsonObject.get("result").getAsInt();
            if(upgrade == 0){//接收升级成功 ，执行升级
                // Clearing the flag hides the upgrade button when the screen is opened again.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
                // 先锁机器
                mHandler.removeMessages(0);
                // 1000*120 = 120000 ms; if no successful lock reply arrives within two minutes,
                // the timeout case reports failure.
                mHandler.sendEmptyMessageDelayed(MSG_GET_LOCKED_TIMEOUT, 1000*120);
                RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, false);
                dismissLoadingDialog();
                runOnUiThread(this::showDialogReboot);
                // The first lock poll waits 45000 ms to give the robot time to reboot; after that
                // it repeats every 3 s.
                mHandler.sendEmptyMessageDelayed(MSG_GET_LOCKED, 45000);
            }else { // 接收升级失败 提示不能升级
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                mIsUpdating = false;
                // The dialog and toast are touched on the UI thread, because a push reply may
                // arrive on another thread.
                runOnUiThread(()->{
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                });
            }
        } catch (Exception e) {
            // A malformed reply is only logged and leaves mIsUpdating unchanged, so the timeout
            // still decides the outcome.
            Log.e("ttt", "getDeviceInfo: --  "+e );
        }
    }


    /**
     * Clearing the field makes the next showDialogReboot build a new dialog.
     */
    private void dismissUpgradingDialog() {
        runOnUiThread(() -> {
            if (mUpgradingDialog != null && mUpgradingDialog.isShowing()) {
                mUpgradingDialog.dismiss();
                mUpgradingDialog = null;
            }
        });
    }

    /**
     * Reads the lock reply; a nonzero result or a parse error schedules another lock request 1 s
     * later, and that request goes out only while updating. Replies for a different did are
     * ignored.
     */
    private void lockAtDeviceResponseJava(String value) {
        try {
            JsonObject jsonObject = new JsonParser().parse(value).getAsJsonObject();
            int lock = jsonObject.get("result").getAsInt();
            Log.v(TAG, "lockAtDeviceResponse: --- 获取控制权回调 " + lock);
            if (lock == 0) {
                final JSONObject item = new JSONObject(value);
                int result = (Integer) item.get("result");
                int didLock = (int) item.get("did");
                if (didLock != AppCache.did) {
                    return;
                }
                Log.i(TAG, "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result);
                // A successful lock means the robot is back online; the follow-up requests refresh
                // quiet mode, device time, preferences and upgrade packet info.
                if (result == 0) { // 在线
                    RobotApplication.getMasterRequest().getQuietMode(AppCache.did);//获取勿扰模式
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);//获取机器时间
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    // 获取系统版本等信息
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
                    // On the UI thread, cancels pending polls, completes the upgrade if one is
                    // running and then cancels the timeout, so no failure toast follows.
                    runOnUiThread(()->{
                        if(mHandler.hasMessages(MSG_GET_LOCKED))
                        {
                            mHandler.removeMessages(MSG_GET_LOCKED);
                        }
                        if(mIsUpdating)
                        {
                            mIsUpdating = false;
                            AppCache.isConnected = true;
                            dismissUpgradingDialog();
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                            upgradeImmediately.setVisibility(View.GONE);
                            String newVersionString = (String) SharedPreferenceUtil.getFromCache(mContext, "cleanRobot","otaPackageVersion");
                            // Shows the version cached as otaPackageVersion as the new firmware
                            // version.
                            mTvFirmwareVersion.setText(getApplicationContext().getString(R.string.new_version,newVersionString));
                        }
                        if(mHandler.hasMessages(MSG_GET_LOCKED_TIMEOUT))
                        {
                            mHandler.removeMessages(MSG_GET_LOCKED_TIMEOUT);
                        }
                    });
                    dismissLoadingDialog();
                }else
                {
                    mHandler.sendEmptyMessageDelayed(MSG_GET_LOCKED, 1000);
                }
            }else
            {
                mHandler.sendEmptyMessageDelayed(MSG_GET_LOCKED,1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(MSG_GET_LOCKED,1000);
        }
    }




}
