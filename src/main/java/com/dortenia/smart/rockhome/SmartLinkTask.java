/*
 * Runs one smart-link attempt: the encoder sends packets on the background thread while a separate
 * thread listens on UDP port 10000 for a reply containing the encoder's random character. When
 * such a reply arrives, the listening thread sets mDone, stops the encoder and reports true to the
 * listener; if the loop ends without one, it reports false. The loop runs until the task's status
 * is FINISHED, so it ends after either onPostExecute or onCancelled. Dismissing a dialog routes to
 * cancelLink, which stops sending and, unless a reply already succeeded, cancels the task.
 */
package com.dortenia.smart.rockhome;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class SmartLinkTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnDismissListener {
    private static final String TAG = "SmartLinkTask";
    private Context mContext;
    private LinkEncoder mLinkEncoder;
    /**
     * Written by the receive thread and read by cancelLink on the caller's thread, hence volatile.
     */
    private volatile boolean mDone = false;
    private static final int PORT = 10000;
    /**
     * Captured once so that every received packet is checked against the same marker the encoder
     * was created with.
     */
    private char mRandomChar;
    private Timer timer;
    private int test_time = 0;
    private TimerTask task;
    /**
     * The receive loop succeeds when the counter exceeds this value, so with 0 a single matching
     * byte in one reply is enough (counter 1 > 0).
     */
    private static final int REPLY_BYTE_CONFIRM_TIMES = 0;
    /**
     * Held while receiving and released after the socket is closed.
     */
    private WifiManager.MulticastLock lock;
    private OnSmartLinkListener linkListener;


    public SmartLinkTask(Context context, LinkEncoder linkEncoder) {
        mContext = context;
        mLinkEncoder = linkEncoder;
        mRandomChar = mLinkEncoder.getRandomChar();
        WifiManager wifi_service = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        lock = wifi_service.createMulticastLock("test wifi");
    }

    @Override
    protected void onPreExecute() {
        timer = new Timer();
        test_time = 0;
        task = new TimerTask() {
            @Override
            public void run() {
                test_time++;
            }
        };
        // Starts immediately and then increments test_time every second; the task and
        // onPostExecute reset it to 0 and cancel the timer.
        timer.schedule(task, 0, 1000);

        // The receive side runs on its own thread because doInBackground is occupied by
        // sendPacket.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] receiveData = new byte[1024];
                try {
                    lock.acquire();
                    DatagramSocket serverSocket = new DatagramSocket(PORT);
                    DatagramPacket receivePacket = new DatagramPacket(receiveData,
                            receiveData.length);
                    //add time out config.
                    serverSocket.setSoTimeout(1000);
                    Log.d(TAG, "start receive packet thread....!");
                    int replyByteCounter = 0;

                    // This is the only exit besides a confirmed reply, so after cancellation or
                    // normal completion the thread stops within about one timeout period.
                    while (getStatus() != Status.FINISHED) {
                        try {
                            serverSocket.receive(receivePacket);
                            byte[] receivedData2 = receivePacket.getData();
                            // The whole buffer is scanned, and every byte equal to mRandomChar
                            // increments replyByteCounter inside the log call.
                            for (byte receivedData1 : receivedData2) {
                                if (receivedData1 == mRandomChar) {
                                    Log.d(TAG, "receive mRandomChar packet" +
                                            " !!!!" + "replyByteCounter:" +
                                            replyByteCounter++
                                            + "remote IP:" +
                                            receivePacket.getAddress());
                                }
                            }

                            String receiveString = new String(receivedData2, "utf-8");

                            //only remote confimed true after receiving more than REPLY_BYTE_CONFIRM_TIMES packet confirms.
                            if (replyByteCounter > REPLY_BYTE_CONFIRM_TIMES) {
                                Log.d(TAG,
                                        "receive all packet connect scuess!!! !>>> "
                                                + receiveString);
                                mDone = true;
                                // Stops sending as soon as the device replies, without waiting for
                                // doInBackground to return.
                                mLinkEncoder.stopPacket();
                                if (linkListener != null)
                                    linkListener.onSmartLink(true);
                                break;
                            }
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            Log.e(TAG, "receive  packet timeout Exception!!! !");
                            // A timeout only means no reply yet; failure is reported once the
                            // attempt has ended without a confirmed reply.
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "receive  packet IOException!!! !");
                            if (linkListener != null)
                                linkListener.onSmartLink(false);
                        }
                    }
                    // Reports failure once, here, when the loop ended without a confirmed reply,
                    // for example after a cancel.
                    if (!mDone && linkListener != null)
                        linkListener.onSmartLink(false);
                    serverSocket.close();
                    lock.release();
                } catch (SocketException e2) {
                    e2.printStackTrace();
                    if (linkListener != null)
                        linkListener.onSmartLink(false);
                }
            }
        }).start();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Blocks this worker thread until the encoder stops or finishes sending; the result is
        // only logged.
        if (mLinkEncoder.sendPacket(PORT)) {
            Log.d(TAG, "sendPacket scuess!");
        }
        return null;
    }

    @Override
    protected void onCancelled(Void nothing) {
        test_time = 0;
        timer.cancel();
        mLinkEncoder.stopPacket();
        Log.d(TAG, "Wifi Smart Config Cancelled.");
    }

    @Override
    protected void onPostExecute(Void nothing) {
        test_time = 0;
        timer.cancel();
        mLinkEncoder.stopPacket();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelLink();
    }

    /**
     * After success, only the encoder is stopped, and the task is left to finish normally.
     * Otherwise cancel(true) also interrupts sendPacket and leads to onCancelled.
     */
    public void cancelLink() {
        if (mDone) {
            mLinkEncoder.stopPacket();
            return;
        }
        mLinkEncoder.stopPacket();
        cancel(true);
    }


    /**
     * Holds a single listener; a later call replaces the previous one, and callbacks run on the
     * receive thread.
     */
    public void addListener(OnSmartLinkListener listener) {
        this.linkListener = listener;
    }

    public static interface OnSmartLinkListener {
        void onSmartLink(boolean success);
    }


}
