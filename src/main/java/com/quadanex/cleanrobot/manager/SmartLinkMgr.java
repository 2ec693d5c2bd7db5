/*
 * Broadcasts Wi-Fi credentials to the robot through a smart-link task and, on success, starts the
 * bind_confirm poll inherited from BaseLinkMgr. link takes the encoded password and the bind key
 * from the same PwdProcessMgr, then runs a SmartLinkTask with this object as its listener.
 * onSmartLink reports the outcome to the callback before any polling starts.
 */
package com.quadanex.cleanrobot.manager;

import android.content.Context;

import com.quadanex.robotsdk.utils.WeakHandler;
import com.quadanex.robotsdk.utils.LogUtils;
import com.dortenia.smart.rockhome.LinkEncoder;
import com.dortenia.smart.rockhome.SmartLinkTask;

public class SmartLinkMgr extends BaseLinkMgr implements SmartLinkTask.OnSmartLinkListener {
    private SmartLinkTask task;
    private SmartLinkCallback callback;
    /**
     * This field is separate from BaseLinkMgr's private one; it is handed to bindConfirm, which
     * stores it there for retries.
     */
    private WeakHandler mHandler;

    public SmartLinkMgr(Context context, int uid) {
        super(context, uid);
    }

    @Override
    public void onSmartLink(boolean success) {
        LogUtils.i(TAG, "配网广播成功==" + success);
        if (callback != null) {
            callback.onSmartLink(success);
        }
        if (!success) {
            return;
        }
        if (!stopConnectServer){
            // uid is the int field turned into a string; init true starts retryCount at 0.
            bindConfirm(uid+"",true,mHandler);
        }
    }

    public void link(String wifiSSID, String pwd, WeakHandler mHandler, SmartLinkCallback callback) {
        this.callback = callback;
        this.mHandler = mHandler;

        PwdProcessMgr pwdProcessMgr = new PwdProcessMgr();
        String pasManager = pwdProcessMgr.process(uid, pwd);
        bindKey = pwdProcessMgr.getBindKey();
        LinkEncoder encoder = new LinkEncoder(wifiSSID, pasManager);
        task = new SmartLinkTask(context, encoder);
        task.addListener(this);
        task.execute();
    }

    public void cancelLink() {
        // Does nothing if link was never called.
        if(task==null){
            return;
        }
        task.cancelLink();
    }

    public void setStopConnectServer(boolean stopConnectServer) {
        this.stopConnectServer = stopConnectServer;
    }

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public interface SmartLinkCallback {
        void onSmartLink(boolean success);
    }
}
