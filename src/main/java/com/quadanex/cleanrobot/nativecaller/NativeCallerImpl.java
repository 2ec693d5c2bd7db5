/*
 * Turns app requests, each an rsp code plus a list of string parameters, into NativeCaller calls,
 * guarding each with a main-thread timeout and a modal loading dialog. invokeNative checks
 * connectivity and drops a repeat of the pending rsp. startTimer then queues a delayed CMD_TIMEOUT
 * and posts processThread to show the dialog, and the switch parses the parameters and makes the
 * native call. A CMD_NOT_TIMEOUT message on the shared handler cancels pending timeouts and closes
 * the dialog; an expired timeout either toasts or, for rsp 3015, resends. mIsStarted,
 * mPreviousRsp, mContext and mProgressDialog are shared by all these steps through one lazily
 * created instance.
 */
package com.quadanex.cleanrobot.nativecaller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DeviceRsp;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeCallerImpl {
    private static final String TAG = "NativeCallerImpl";

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static NativeCallerImpl sInstance = null;
    //超时消息
    private final int CMD_TIMEOUT = 12;
    //未接收到回调
    private final int CMD_NOT_TIMEOUT = 13;
    /**
     * Milliseconds between arming a request and its CMD_TIMEOUT firing.
     */
    private final int DELAY_MILLIS = 8000;
    private final int CTRL_DEVICE_TIMES = 5;
    private Context mContext;
    private Dialog mProgressDialog;
    /**
     * True from startTimer until a response, a timeout or a resend clears it; with mPreviousRsp it
     * makes invokeNative ignore a repeat of the pending request.
     */
    private boolean mIsStarted = false;
    /**
     * Last rsp dispatched by invokeNative; read only by the duplicate check.
     */
    private int mPreviousRsp = -9999;
    /**
     * Counts rsp 3015 timeouts; it is reset only when the limit is reached, not when a response
     * arrives.
     */
    private int mCurrentCtrlDeviceTimes = 0;

    /**
     * One list reused by every getListParams caller, so parameters built for one request are wiped
     * by the next call.
     */
    private ArrayList<String> mListParams = new ArrayList<>();

    private NativeCallerImpl(){}

    public static NativeCallerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new NativeCallerImpl();
        }
        return sInstance;
    }

    //超时机制
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so timeouts, resends and dialog changes happen on the UI thread
        // whichever thread queued the message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //消息传送超时处理
            if (msg.what == CMD_TIMEOUT) {
                int timedOutRsp = msg.arg1;
                LogUtils.i(TAG, "handleMessage mrsp = " + timedOutRsp);
                // Only rsp 3015 is retried. The counter is post-incremented before the compare, so
                // values 0 to 4 each trigger a resend and the sixth timeout in a row, seeing 5,
                // gives up: counter reset, request marked finished, no toast and no dialog change.
                if (timedOutRsp != 3015) {
                    timeoutHandle(timedOutRsp);
                } else if (mCurrentCtrlDeviceTimes++ >= CTRL_DEVICE_TIMES) {
                    LogUtils.i(TAG, "showWarn mCurrentCtrlDeviceTimes = " + mCurrentCtrlDeviceTimes);
                    mCurrentCtrlDeviceTimes = 0;
                    mIsStarted = false;
                } else {
                    LogUtils.i(TAG, "devCtrlTimeoutHandle mCurrentCtrlDeviceTimes = " + mCurrentCtrlDeviceTimes);
                    devCtrlTimeoutHandle();
                }
            }

            if (msg.what == CMD_NOT_TIMEOUT) {
                notTimeoutHandle();
            }
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Callers fill the returned list and pass it to invokeNative; since the same object comes back
     * each time, it must not be kept across another call.
     */
    public synchronized ArrayList<String> getListParams() {
        mListParams.clear();
        return mListParams;
    }

    /**
     * Reads param by fixed position for each code; a missing position throws
     * IndexOutOfBoundsException and a non-numeric one NumberFormatException. A code reaching the
     * default branch makes no native call but still gets a timer and dialog.
     */
    public void invokeNative(Context context, int rsp, List<String> param) {
        // Offline, only an Activity context gets the toast and early return; any other context
        // sends the request anyway.
        if (!NativeCaller.NetConnctStatus() && context instanceof Activity) {
            RobotToast.getInstance(context).show(
                    context.getString(R.string.fault_check_net_available));
            return;
        }

        // Drops a second request with the same rsp while one is pending, except 0xA0. A different
        // rsp passes and the earlier CMD_TIMEOUT stays queued, so each fires with its own arg1
        // unless a CMD_NOT_TIMEOUT removes them first.
        if ((mIsStarted && rsp != 0xA0) && (mPreviousRsp == rsp)) {
            LogUtils.i(TAG, "is started!!!!!!!还有请求正在等待回应 mPreviousRsp = " + mPreviousRsp);
            return;
        }

        // The timeout is queued before the native call, so a CMD_NOT_TIMEOUT sent in answer to
        // that call finds it and removes it.
        startTimer(context, rsp);
        // A null param works only for cases that read no parameter, such as UserSyncProperty or
        // UserLogout; others throw NullPointerException on param.get.
        if (param != null) {
            LogUtils.secureI(TAG, "rsp = " + rsp + " invokeNative ----params = " + param.toString());
        } else {
            LogUtils.i(TAG, "rsp = " + rsp + " invokeNative ----params =  mMinuts = ");
        }
        mPreviousRsp = rsp;
        switch (rsp) {
            case 1001:
                NativeCaller.SetUserInfo(AppCache.uid, AppCache.sessionId);
                break;
            // Needs five entries: three strings then two integers; the last native argument is
            // always true.
            case DeviceRsp.UserRegister: // 注册
                NativeCaller.UserRegister(param.get(0), param.get(1), param.get(2),
                        Integer.parseInt(param.get(3)), Integer.parseInt(param.get(4)), true);
                break;
            case DeviceRsp.UserLoginAuthCode:
            case DeviceRsp.UserResetPwdAuthCode:
            case DeviceRsp.UserRegisterAuthCode:
                //获取手机验证码
                NativeCaller.UserGetAuthcode(param.get(0), Integer.parseInt(param.get(1)),
                        Integer.parseInt(param.get(2)), Integer.parseInt(param.get(3)));
                break;
            case DeviceRsp.UserModifyProperty: // 更新用户资料
                NativeCaller.UserModifyPropertyInfo(Integer.parseInt(param.get(0)), param.get(1));
                break;
            case DeviceRsp.UserSyncProperty: // 查询用户资料
                NativeCaller.UserGetPropertyInfo();
                break;
            case DeviceRsp.UserChangePwd: // 修改用户密码
                NativeCaller.UserChangePassword(param.get(0), param.get(1));
                break;
            case DeviceRsp.UserResetPwd: // 重置用户密码
                NativeCaller.UserResetPassword(param.get(0), param.get(1), param.get(2),
                        Integer.parseInt(param.get(3)));
                break;
            case DeviceRsp.UserLogin: // 用户登录
                // Index 2 goes through parseBoolean, so anything but "true" in any case becomes
                // false.
                NativeCaller.UserLogin(param.get(0),
                        param.get(1), Boolean.parseBoolean(param.get(2)), Integer.parseInt(param.get(3)));
                break;
            case DeviceRsp.UserLogout: // 用户注销
                NativeCaller.UserLogout();
                break;
            case DeviceRsp.DeviceSyncWlanInfo: // 获取家庭路由信息
                NativeCaller.DeviceGetWlanInfo();
                break;
            case DeviceRsp.UserSyncDeviceList: // 获取设备列表
                NativeCaller.UserGetDeviceLists(Integer.parseInt(param.get(0)));
                break;
            case DeviceRsp.UserSharingAsking: // 群发共享设备请求
                NativeCaller.UserDeviceSharingAsking(Integer.parseInt(param.get(0)), param.get(1));
                break;
            case 2013: // 共享设备应答
                NativeCaller.UserDeviceSharingAskingConfirmReply(Integer.parseInt(param.get(0)), Boolean.parseBoolean(param.get(1)), Long.parseLong(param.get(2)));
                break;
            case DeviceRsp.UserDeleteDevice: // 删除设备
                NativeCaller.UserDeleteDevice(Integer.parseInt(param.get(0)));
                break;
            case DeviceRsp.UserModifyDeviceName: // 修改设备昵称
                NativeCaller.ModifyDeviceNickname(Integer.parseInt(param.get(0)), param.get(1));
                break;
            case DeviceRsp.UserSharingRemove:
                NativeCaller.UserDeviceSharingRemoving(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.UserSharingAdminGetUserlist:
                NativeCaller.UserDeviceSharingAdminGetUserLis(Integer.parseInt(param.get(0)));
                break;
            case DeviceRsp.UserSetDefaultOptionDevice: // 设置默认设备
                NativeCaller.UserSetDefaultOptdevice(Integer.parseInt(param.get(0)));
                break;
            case DeviceRsp.UserGetLanguage: // 获取当前语言
                NativeCaller.UserGetLanguageParams();
                break;
            case DeviceRsp.UserSetLanguage: // UI设置当前语言参数
                NativeCaller.UserSetLanguageParams(Integer.parseInt(param.get(0)));
                break;
            case DeviceRsp.DeviceUpdate: // 请求升级
                NativeCaller.DeviceEnableUpGrade();
                break;
            case DeviceRsp.DeviceModifyCtrlInfo: // 系統參數設置
                NativeCaller.DeviceParamsSetting(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceSetTime:
                NativeCaller.UserSetDeviceTime(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)), Boolean.parseBoolean(param.get(2)));
                break;
            case DeviceRsp.DeviceGetTime:
                NativeCaller.UserGetDeviceTime();
                break;
            // The parameter list is ignored here and for DeviceConfReset; both pass the constant
            // 1.
            case DeviceRsp.DeivceZeroCalibration:
                NativeCaller.DeviceZeroCalibration(1);
                break;
            case DeviceRsp.DeviceConfReset:
                NativeCaller.DeviceResetDefaultSetting(1);
                break;
            case DeviceRsp.DeviceGlobalInfo:
                NativeCaller.GetdeviceGlobalInfo(Integer.parseInt(param.get(0)));
                break;
            case DeviceRsp.DeviceQueryCleanRecords: // 获取清扫记录
                NativeCaller.GetdeviceCleanRecords();
                break;
            case DeviceRsp.DeviceDeleteCleanRecords: // 清扫记录删除指令
                // Index 0 picks the mode: 0 deletes by the task id in index 1, any other value
                // deletes by the two values in indices 1 and 2. Example: ["0","7"] deletes task 7.
                if (Integer.parseInt(param.get(0)) == 0) {
                    NativeCaller.DeleteCleanRecordByTaskid(Integer.parseInt(param.get(1)));
                } else {
                    NativeCaller.DeleteCleanRecordByTime(Integer.parseInt(param.get(1)), Integer.parseInt(param.get(2)));
                }
                break;
            case DeviceRsp.DeviceBackCharge: // 充电
                NativeCaller.DeviceBackCharge(Integer.parseInt(param.get(0)), Boolean.parseBoolean(param.get(1)));
                break;
            // Needs four entries; the native call gets a fixed 1 second and 0.0F last, with
            // indices 2 and 3 parsed as floats.
            case DeviceRsp.DeviceCleanNavi: // 移动
                NativeCaller.DeviceNavigateMove(Integer.parseInt(param.get(0)), 1,
                        Integer.parseInt(param.get(1)), Float.parseFloat(param.get(2)),
                        Float.parseFloat(param.get(3)), 0.0F);
                break;
            case DeviceRsp.DeivceSetQuietHours: // 设置指定时间工作
                NativeCaller.DeviceQuietHours(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)), Integer.parseInt(param.get(2)));
                break;
            case DeviceRsp.DeviceSetCleanPreference:
                NativeCaller.DeviceSetCleanPerferenceInfo(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceExploreClean:
                NativeCaller.DeviceExploreClean(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceCleanAuto: // 清扫
                NativeCaller.DeviceAutoClean(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceCleanArea:// 局域清扫
                NativeCaller.DeviceAreaClean(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceCleanPoint:
                NativeCaller.DevicePointClean(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceBorderClean: // 沿边清扫
                NativeCaller.DeviceBorderClean(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceScrewClean: // 螺旋式清扫
                NativeCaller.DeviceScrewCleanInfo(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeviceMopfloorClean: // 地拖清扫
                NativeCaller.DeviceMopFloorClean(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            case DeviceRsp.DeivceSeekLocaltion: // 寻机
                NativeCaller.DeviceSeekLocaltion(Integer.parseInt(param.get(0)));
                break;
            case DeviceRsp.DeviceCtrlLock: // 获取控制权
                NativeCaller.SelectedDeviceId(Integer.parseInt(param.get(0)));
                break;

            case DeviceRsp.DeviceSetOrderList:
                // UI设置预约数据
                int taskid = Integer.parseInt(param.get(0));
                int type = Integer.parseInt(param.get(1));
                // Boolean.valueOf gives true only for "true" ignoring case, so "1" here means
                // false.
                boolean isOpen = Boolean.valueOf(param.get(2));
                boolean isCycled = Boolean.valueOf(param.get(3));
                int workmod = Integer.parseInt(param.get(4));
                int weekDate = Integer.parseInt(param.get(5));
                NativeCaller.UserSetdeviceOrderRecord(taskid, type, isOpen, isCycled, workmod, weekDate);
                break;
            case DeviceRsp.DeviceDeleteOrder:
                // UI删除预约数据
                NativeCaller.UserDeletedeviceOrderRecord(Integer.parseInt(param.get(0)), Integer.parseInt(param.get(1)));
                break;
            default:
                break;
        }
    }

    /**
     * removeMessages drops every queued CMD_TIMEOUT, not only the latest, then the pending flag
     * and dialog are cleared; the 3015 retry counter is left as it is.
     */
    public void notTimeoutHandle() {
        if (mHandler.hasMessages(CMD_TIMEOUT)) {
            LogUtils.i(TAG, "NOT_TIMEOUT");
            mHandler.removeMessages(CMD_TIMEOUT);
        }
        mIsStarted = false;
        removeDialog();
    }

    /**
     * The toast uses the context saved by the last startTimer, which may belong to a later request
     * than the one that timed out.
     */
    public void timeoutHandle(int rsp) {
        LogUtils.i(TAG, "Please check network");
        if (mContext != null) {
            Toast.makeText(mContext, mContext.getString(R.string.please_check_net),
                    Toast.LENGTH_SHORT).show();
        }
        mIsStarted = false;
        removeDialog();
    }

    /**
     * mIsStarted is cleared first because mPreviousRsp is still 3015 and the duplicate check would
     * otherwise drop the resend. The resend carries AppCache.did as its only parameter and arms a
     * fresh timeout without a dialog; if invokeNative's offline check stops it for an Activity
     * context, no timeout is armed and the retries end.
     */
    public void devCtrlTimeoutHandle() {
        LogUtils.i(TAG, "devCtrlTimeoutHandle");
        mIsStarted = false;
        ArrayList<String> listParams = getListParams();
        listParams.add("" + AppCache.did);
        invokeNative(mContext, 3015,
                listParams);
    }

    /**
     * A failed dismiss is logged and the field keeps the old dialog, which processThread tries to
     * dismiss again before building a new one.
     */
    private void removeDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "removeDialog: " + e.getMessage());
        }
    }

    /**
     * Every rsp except 0xA0 gets a delayed CMD_TIMEOUT and every rsp except 3015 gets a dialog:
     * 0xA0 shows a dialog but never times out, while 3015 times out without one.
     */
    private void startTimer(final Context context, final int rsp) {
        LogUtils.i(TAG, "startTimer rsp = " + rsp);
        // kept for the timeout's toast and the 3015 resend
        mContext = context;
        mIsStarted = true;
        // arg1 tells handleMessage which rsp timed out.
        Message msg = Message.obtain();
        msg.what = CMD_TIMEOUT;
        msg.arg1 = rsp;
        if (rsp != 0xA0) {
            mHandler.sendMessageDelayed(msg, DELAY_MILLIS);
        }
        if (rsp != 3015) {
            // Posting builds the dialog on the main thread after the current message finishes,
            // even when startTimer runs on another thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    processThread(context, rsp);
                }
            });
        }
    }

    /**
     * Keeps at most one dialog: any previous one is dismissed and dropped before a new one is
     * built.
     */
    private void processThread(Context context, final int rsp) {
        LogUtils.i(TAG, "processThread");
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e(TAG, "mProgressDialog dismiss Exception", e);
            }
            mProgressDialog = null;
        }
        if (null == context) {
            LogUtils.i(TAG, "mContext is null");
            return;
        }

        LogUtils.i(TAG, "show ProgressDialog");
        mProgressDialog = new Dialog(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.loading,
                null);
        ImageView proImg = (ImageView) view.findViewById(R.id.loading_image);
        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.loading_anim);
        proImg.startAnimation(anim);
        mProgressDialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Not cancelable, so only removeDialog or the next processThread closes it.
        mProgressDialog.setCancelable(false);
        // A dialog built for a non-Activity or finishing Activity context is kept in
        // mProgressDialog but never shown; removeDialog later dismisses it.
        if (!(context instanceof Activity)) return;
        if (((Activity) context).isFinishing())  return;
        // show can throw when the Activity's window is no longer valid; the error is logged and
        // the dialog stays unshown.
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            LogUtils.e(TAG, "show Dialog Exception", e);
        }
    }

}
