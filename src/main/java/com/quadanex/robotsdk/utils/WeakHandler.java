/*
 * Forwards each post, send, query and remove call to one private ExecHandler on the chosen Looper.
 * When a message comes due, ExecHandler fetches the callback through its WeakReference and ignores
 * the message if the callback has been collected; the strong mCallback field here prevents that
 * while this object is reachable.
 */
package com.quadanex.robotsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler wrapper whose queued messages reach the callback only through a weak reference, so a
 * pending message does not keep the owner (an Activity or a manager) alive. The owner holds this
 * object, and this object holds the callback.
 */
public class WeakHandler {

    private final Handler.Callback mCallback;
    private final Handler mExec;

    /** On the calling thread's Looper, like new Handler(callback). */
    public WeakHandler(Handler.Callback callback) {
        // Looper.myLooper() is null on a thread without a Looper, and the Handler constructor then
        // throws.
        this(Looper.myLooper(), callback);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(looper, new WeakReference<>(callback));
    }

    /**
     * Runnables run through Handler's own dispatch, not through handleMessage, so the queue holds
     * them strongly and they run even once the callback is gone.
     */
    public final boolean post(Runnable r) {
        return mExec.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mExec.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mExec.removeCallbacks(r);
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mExec.sendMessageDelayed(msg, delayMillis);
    }

    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * uptimeMillis is on the SystemClock.uptimeMillis() clock, not wall time.
     */
    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return mExec.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mExec.obtainMessage(what, obj);
    }

    public final void removeMessages(int what) {
        mExec.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return mExec.hasMessages(what);
    }

    /**
     * A null token removes every pending Runnable and message of this handler.
     */
    public final void removeCallbacksAndMessages(Object token) {
        mExec.removeCallbacksAndMessages(token);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
