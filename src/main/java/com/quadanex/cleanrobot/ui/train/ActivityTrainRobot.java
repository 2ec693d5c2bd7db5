/*
 * Screen that links the phone directly to a robot over TCP for taking photos, naming them and
 * starting AI recognition. On entry it requests a lock on the device and starts a 20-second
 * loading dialog plus a timeout message. Push messages for the current device id are queued on the
 * handler as message 102, and onPushMessageHandler reacts to status, lock, device-info and photo
 * replies. When the device reports the same Wi-Fi name as the phone, a TcpController connects to
 * the device IP on port 6888. Its callbacks then update the preview image and the photo and
 * recognition layouts.
 */
package com.quadanex.cleanrobot.ui.train;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.train.socket.OnAiConnectedListener;
import com.quadanex.cleanrobot.ui.train.socket.TcpController;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.views.ImageToastAi;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.rsp.GetDeviceInfo;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTrainRobot extends TrainRobotBaseActivity
        implements OnAiConnectedListener, OnConnListener {

    /**
     * Created once and reused for the same-network notice; onDestroy dismisses it so it is not
     * left showing after the activity is gone.
     */
    private RobotDialog logoutDialog;

    /**
     * Set by the first failed lock reply, so the lock request is resent at most once for each
     * instance of this screen.
     */
    private boolean mLockRetried;


    @Override
    protected void initData(int dIsConnectState) {
        SharedPreferenceUtil.saveToCache(mContext,
                "appConfigue", "firstTrainRobot", 1);
        // The loading dialog and message 401 are both timed to 20000 ms, the overall limit on the
        // lock and connect steps that follow.
        showTimeOutLoadingDialog(20000);
        mHandler.sendEmptyMessageDelayed(401, 20000L);
        // The reply arrives as a "lock_device" push and is handled in case 2 of
        // onPushMessageHandler.
        RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only sets mManualCurrent to 10 and calls
        // stopManualClean.
        mManualCurrent = 10;
        stopManualClean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }

    /**
     * 重写 Push message method
     */
    @Override
    public void onPushMessage(String method, String message) {
        super.onPushMessage(method, message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Messages for any other device id are dropped. A message that is not JSON or has no
            // "did" throws JSONException and is only printed.
            int did = jsonObject.getInt("did");
            if (did != AppCache.did)
                return;
            // Wrapped with its method name and sent as message 102, so it is handled later on the
            // handler's thread rather than in this callback.
            MessageData data = new MessageData(method, message);
            Message msg = mHandler.obtainMessage(102, data);
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPushMessageHandler(String method, String result) {
        Gson gson = new Gson();
        if (TextUtils.isEmpty(method))
            return;
        // Maps the method name to a case index; unknown names keep -1 and match no case below.
        int gen = -1;
        switch (method) {
            case "status":
                gen = 0;
                break;
            case "get_status":
                gen = 1;
                break;
            case "lock_device":
                gen = 2;
                break;
            case "get_device_info":
                gen = 3;
                break;
            case "setTakePhoto":
                gen = 4;
                break;
                default:
                    break;
        }
        switch (gen) {
            case 0:
            case 1:
                // Both the pushed "status" and the "get_status" reply are parsed into the same
                // DeviceCurrentStatus shape.
                DeviceCurrentStatus status = gson.fromJson(result, DeviceCurrentStatus.class);
                if (status == null) {
                    return;
                }

                try {
                    mWorkMode = status.getWorkMode();
                    // Any work mode other than 2 ends the screen. The listener is cleared first,
                    // so no further connection callbacks reach this finishing activity.
                    if (mWorkMode != 2) {
                        RobotApplication.getMasterRequest().setOnConnListener(null);
                        LogUtils.i(TAG, "syncDeviceStatus -> finish activity : " + mWorkMode);
                        finish();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "syncDeviceStatus", e);
                }
                break;
            case 2: //锁定设备的返回值
                JsonParser paser = new JsonParser();
                JsonElement resultJson = paser.parse(result);
                JsonObject object = resultJson.getAsJsonObject();
                // Result 0 means the lock succeeded. Message 101 is then timed for 8 seconds, and
                // onConnected cancels it once the TCP link is up.
                int mResult = object.get("result").getAsInt();
                Log.i(TAG, "onMsgCallBack: " + "---- METHOD_LOCK_DEVICE>>>" + mResult);
                if (mResult == 0) {//0是成功
                    mHandler.sendEmptyMessageDelayed(101, 8000L);
                } else {
                    // A failed lock is retried once straight away. After that the 20-second timeout
                    // bounds the wait.
                    if (!mLockRetried) {
                        mLockRetried = true;
                        RobotApplication.getMasterRequest().lockAtDevice(AppCache.uid, AppCache.did, true);
                    }
                }
                break;
            case 3://物理地址，获取到App连接AI的网络
                try {
                    // The loading dialog closes as soon as device info arrives, before the network
                    // check.
                    dismissLoadingDialog();
                    GetDeviceInfo info = new Gson().fromJson(result, GetDeviceInfo.class);
                    if (info == null) {
                        return;
                    }
                    LogUtils.d(TAG, "获得Wifi信息成功——DeviceSyncWlanInfo" + info.toString());

                    String wifiSsid = info.getWifi_ssid();

                    // Nothing happens when either the device or the phone SSID is empty. A TCP
                    // link is tried only when both report the same network name; otherwise the
                    // user is asked to join the same network.
                    if (!TextUtils.isEmpty(wifiSsid)) {
                        NetworkUtil network = new NetworkUtil(mContext);
                        String mCurrentSsid = network.getSSID();
                        LogUtils.d(TAG, "获得Wifi信息成功——DeviceSyncWlanInfo，手机当前-GetDeviceSSIDIP->mCurrentSsid" + mCurrentSsid);
                        if (!TextUtils.isEmpty(mCurrentSsid)) {
                            if (wifiSsid.equals(mCurrentSsid)) {
                                String ipaddr = info.getIpaddr();
                                LogUtils.d(TAG, "获得Wifi信息成功——DeviceSyncWlanInfoIP" + ipaddr + "    port6888");
                                // The first matching reply creates the shared controller with the
                                // device IP and port 6888 and registers this activity for connect
                                // events. Later replies restart it with the new address only when
                                // it is not connected, so a live link is left alone.
                                if (tcpController == null) {//第一次初始化
                                    TcpController.init(this, ipaddr, 6888);
                                    tcpController = TcpController.getInstance();
                                    tcpController.setOnConnectedListener(this);
                                    tcpController.start(this);
                                } else if (!tcpController.isConnect()) {//已经要求重新连接
                                    tcpController.setAddress(ipaddr, 6888);
                                    tcpController.start(this);
                                }
                                LogUtils.i(TAG, "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                            } else {
                                showSameNetworkTripDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 4://拍照上传
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(result);
                JsonObject obj = element.getAsJsonObject();
                int takeResult = obj.get("result").getAsInt();
                // On success the UI steps run on the main thread: the keyboard hides, a toast
                // shows, a new loading dialog opens and command 2003 goes to the device over TCP.
                // On any other result only the dialog closes.
                if (takeResult == 0) {
                    runOnUiThread(() -> {
                        showKeyboard(imageNameEdit, false);
                        dismissLoadingDialog();
                        new ImageToastAi(ActivityTrainRobot.this).show();
                        showTimeOutLoadingDialog();
                        tcpController.sendRequestCMD(2003);
                    });

                } else {
                    dismissLoadingDialog();
                }

                break;
        }
    }

    @Override
    public void onConnected() {
        //收到连接成功的通知
        mHandler.removeMessages(101);
        // Removing message 101 just above stops the 8-second wait started by a successful lock.
        dismissLoadingDialog();
        LogUtils.i(TAG, "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        //收到断开连接的通知
        LogUtils.e(TAG, "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] data, int what) {
        //收到AI设备发送过来的数据
        Log.i(TAG, "onReceiveData: " + what);

        // 1002 carries an encoded image frame for the preview. Bytes that BitmapFactory cannot
        // decode give null and are only logged.
        if (what == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                LogUtils.e(TAG, "GetDeviceSSIDIP->bitmap:" + Arrays.toString(data));
                bitmapSurfaceView.setBitmap(bitmap);
            } else {
                LogUtils.e(TAG, "GetDeviceSSIDIP->bitmap:" + bitmap + Arrays.toString(data));
            }
        }
        if (what == 1003) {
            // 1003 carries text, decoded with the platform default charset and passed to the
            // handler as message 4.
            String string = new String(data, 0, data.length);
            LogUtils.e(TAG, "GetDeviceSSIDIP->string:" + string);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = string;
            mHandler.sendMessage(msg);
        }
        // 2002 is the photo-taken reply: the name field is cleared and the naming layout is shown
        // on the main thread.
        if (what == 2002) {
            LogUtils.e(TAG, "GetDeviceSSIDIP->string:拍照回调" + what);
            runOnUiThread(() -> {
                dismissLoadingDialog();
                //清空编辑的对象
                imageNameEdit.setText("");
                showNamePhotoLayout();

            });
        }
        // 2004 starts recognition: the photo view comes back, the delete tag is reset and each of
        // the edit and step layouts listed below is hidden.
        if (what == 2004) {
            LogUtils.e(TAG, "GetDeviceSSIDIP->string:开始Ai识别" + what);
            runOnUiThread(() -> {
                dismissLoadingDialog();
                showTakePhoto();
                mIsDeletePhotoTag = false;
                edit_layout_three.setVisibility(View.GONE);
                stepFourBg.setVisibility(View.GONE);
                bgStepFourTop.setVisibility(View.GONE);
                mNameEditLayout.setVisibility(View.GONE);
                stepThreeBg.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.GONE);
            });
        }
    }

    private void showSameNetworkTripDialog() {
        // Built once. The positive button only dismisses it, and it is shown again only when not
        // already visible, so repeated network mismatches do not stack dialogs.
        if (logoutDialog == null) {
            logoutDialog = new RobotDialog(this).builder();
        }
        if (!logoutDialog.isShowing()) {
            logoutDialog
                    .setTitle(mContext.getString(R.string.note))
                    .setMessage(getResources().getString(R.string.ai_same_network_trip))
                    .setPositiveButton(mContext.getResources().getString(R.string.ok),  v -> logoutDialog.dismiss())
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the permission settings screen asks for location permission again;
        // coming back from GPS settings calls openGPSSettings again.
        if (requestCode == 1) {//权限设置
            requestLocationPermission();
        } else if (requestCode == 2) {//GPS设置
            openGPSSettings();
        }
    }

    /**
     * 按要求授权后回调执行
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        LogUtils.i(TAG, "onRequest -> requestCode : " + requestCode + ", permissions : " + Arrays
                .toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        // Only a reply for request 1 whose first permission is PERMISSIONS[0] is checked here; any
        // other reply shows the permission dialog.
        if (requestCode == 1 && permissions.length > 0 && TextUtils.equals(permissions[0], PERMISSIONS[0])) {
            // When grantResults is empty, neither the denied nor the granted check matches, and
            // the GPS settings open instead.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // 权限被拒绝，走自己的操作
                showPermissionDialog();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限通过，开始对应的操作
                checkShowLoadFirstTrainRobot();
            } else {
                // 取消授权，启动设置
                openGPSSettings();
            }
        }else {
            showPermissionDialog();
        }

    }

}
