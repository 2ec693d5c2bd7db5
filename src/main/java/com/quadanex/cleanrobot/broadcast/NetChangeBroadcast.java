/*
 * Listens for connectivity broadcasts and compares the network type from NetworkUtil with the last
 * one seen. When the type differs, it asks RobotHandler to upload local logs and pushes the type,
 * SSID and IP to NativeCaller.SetNetStatus. The registered NetEvent listener, if any, is told the
 * current type on every connectivity broadcast, whether or not it changed.
 */
package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.quadanex.cleanrobot.database.RobotHandler;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.robotsdk.utils.LogUtils;

public class NetChangeBroadcast extends BroadcastReceiver {

    private static final String TAG = NetChangeBroadcast.class.getSimpleName();
    /**
     * Starts at 0, so a first broadcast that reports type 0 counts as no change and skips
     * SetNetStatus.
     */
    private int mCurrentType = 0;
    private NetworkUtil mNetworkUtil;
    private NetEvent mNetEvent;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.i(TAG, "onReceive -> action : " + action);
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Created once from the first receiving context and reused after that.
            if (mNetworkUtil == null) {
                mNetworkUtil = new NetworkUtil(context);
            }
            int type = mNetworkUtil.getNetworkType();
            if (mCurrentType != type) {
                mCurrentType = type;
                RobotHandler.getInstance(context).sendUploadLocalLog();
                NativeCaller.SetNetStatus(mCurrentType, mNetworkUtil.getSSID(), NetworkUtil.intToIp(mNetworkUtil.getIPAddress()));
                LogUtils.i(TAG, "SetNetStatus : " + mCurrentType);
            }
            if (mNetEvent != null) {
                mNetEvent.onNetChange(mCurrentType);
            }

        }
    }


    public void setNetEventListener(NetEvent event) {
        this.mNetEvent = event;
    }

    public interface NetEvent {
        void onNetChange(int netMobile);
    }


}
