/*
 * Hosts a Wi-Fi setup screen whose connect button passes a fixed number and string to a
 * PwdProcessMgr. It also defines an AsyncTask that runs a LinkEncoder send while a separate thread
 * listens for a reply from the device. onPreExecute shows a progress dialog, starts a one-second
 * tick counter and spawns a UDP listener on the same port the encoder sends to, and doInBackground
 * then runs the send. The listener and the UI callbacks share the volatile mDone flag: the
 * listener sets it when a received packet holds the encoder's random char, and onPostExecute reads
 * it to choose a success or timeout message.
 */
package com.dortenia.smart.rockhome.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortenia.smart.rockhome.LinkEncoder;
import com.dortenia.smart.rockhome.R;
import com.quadanex.cleanrobot.manager.PwdProcessMgr;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class AirKissFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so a single value is shared by every instance of this class; it is assigned only in
     * newInstance.
     */
    private static ContentFragment mContentFragment;
    private static final String TAG = "AirKissFragment";
    private EditText mSSIDEditText;
    private EditText mPasswordEditText;
    private Button connet;

    /**
     * Stores the given fragment in the static field before building the new fragment, which gets
     * no arguments bundle.
     */
    public static AirKissFragment newInstance(ContentFragment contentFragment){
        mContentFragment = contentFragment;
        return new AirKissFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three view fields stay null until this runs, and the fragment itself handles clicks
        // on the connect button.
        View view = inflater.inflate(R.layout.fragment_activity_rockhome_airkiss, container, false);
        mSSIDEditText = (EditText) view.findViewById(R.id.sidEditText);
        mPasswordEditText = (EditText) view.findViewById(R.id.passEditText);
        connet = (Button) view.findViewById(R.id.connect);
        connet.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
            // The SSID and password fields are not read here; each click builds a fresh manager
            // and passes it the same literal arguments.
            PwdProcessMgr mgr = new PwdProcessMgr();
            mgr.process(49431,"app34567890");

    }


    /**
     * Registers itself as the dismiss listener of its own progress dialog, so closing that dialog
     * can stop the run.
     */
    private class LinkTask extends AsyncTask<Void, Void, Void> implements
            DialogInterface.OnDismissListener {

        public LinkTask(Activity context, LinkEncoder encoder) {
            this.mContext = context;
            this.mDialog = new ProgressDialog(this.mContext);
            this.mDialog.setOnDismissListener(this);
            this.mLinkEncoder = encoder;
            // Read once so that the listener thread compares received bytes against one fixed
            // value for the whole run.
            this.mRandomChar = this.mLinkEncoder.getRandomChar();
            WifiManager manager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // The lock is acquired by the listener thread so the Wi-Fi stack hands it broadcast
            // and multicast UDP traffic while it waits.
            lock = manager.createMulticastLock("test wifi");
        }

        /**
         * Zero means the first matching byte is enough, because the check is replyByteCounter > 0.
         */
        private static final int REPLY_BYTE_CONFIRM_TIMES = 0;
        private Context mContext;
        private ProgressDialog mDialog;
        private LinkEncoder mLinkEncoder;
        /**
         * Counts whole seconds since onPreExecute and is reported in the success message.
         */
        private int test_time = 0;
        private char mRandomChar;
        private Timer timer;
        private TimerTask task;

        /**
         * Volatile because it is written on the listener thread and read on the UI thread.
         */
        private volatile boolean mDone = false;
        private static final int PORT = 10000;

        private WifiManager.MulticastLock lock;

        @Override
        protected void onPreExecute() {
            mDialog.setMessage("Connecting ...");
            mDialog.show();
            this.timer = new Timer();
            this.test_time = 0;
            this.task = new TimerTask(){
                public void run() {
                    LinkTask.this.test_time += 1;
                }
            };
            // The delay is 0 and the period is 1000 ms, so the first tick happens at once: after
            // 3.5 s, test_time is 4.
            this.timer.schedule(this.task, 0, 1000);

            // Listens for the device's reply bytes carrying the random char
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] message = new byte[1024];

                        lock.acquire();
                        DatagramSocket datagramSocket = new DatagramSocket(
                                PORT);
                        DatagramPacket datagramPacket = new DatagramPacket(
                                message, message.length);
                        // The one-second timeout makes receive return regularly, so the loop can
                        // see the task reach FINISHED instead of blocking forever on a silent
                        // network.
                        datagramSocket.setSoTimeout(1000);
                        int replyByteCounter = 0;
                        Log.d(TAG, "start receive packet thread....!");
                        while (true) {
                            if (getStatus() == Status.FINISHED) {
                                break;
                            }
                            try {
                                datagramSocket.receive(datagramPacket);

                                byte[] data = datagramPacket.getData();

                                // Each byte in the buffer that equals mRandomChar increments
                                // replyByteCounter, so one packet can count more than once.
                                for (byte ip_ele : data) {


                                    if (ip_ele == mRandomChar) {
                                        // The post-increment sits inside the log argument, so the
                                        // value logged is the count before this match.
                                        Log.d(TAG,
                                                "receive mRandomChar packet !!!!replyByteCounter:"
                                                        + (replyByteCounter++)
                                                        + "remote IP:"
                                                        + datagramPacket
                                                        .getAddress());
                                    }
                                }
                                if (replyByteCounter > REPLY_BYTE_CONFIRM_TIMES) {
                                    Log.d(TAG,
                                            "receive all packet connect scuess!!! !");
                                    // Set before the encoder is stopped and the loop is left, so
                                    // onPostExecute can report success if it runs afterwards.
                                    mDone = true;
                                    mLinkEncoder.stopPacket();
                                    break;
                                }

                            } catch (SocketTimeoutException e) {
                                e.printStackTrace();
                                Log.e(TAG,
                                        "receive  packet timeout Exception!!! !");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e(TAG, "receive  packet IOException!!! !");
                            }
                        }
                        // Reached only after a break, either on success or once the task has
                        // finished.
                        datagramSocket.close();
                        lock.release();
                    } catch (SocketException e) {
                        e.printStackTrace();

                    }
                }
            }).start();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Uses the same PORT that the listener binds to.
            if (mLinkEncoder.sendPacket(PORT)) {
                Log.d(TAG, "sendPacket scuess!");
            }
            return null;
        }

        @Override
        protected void onCancelled(Void result) {
            // Runs instead of onPostExecute after cancellation, and stops the tick timer and the
            // encoder in the same way.
            this.test_time = 0;
            this.timer.cancel();
            mLinkEncoder.stopPacket();
            String message = "Wifi Smart Config Cancelled.";
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                    .show();

        }

        @Override
        protected void onPostExecute(Void result) {
            if (mDialog.isShowing())
                mDialog.dismiss();

            String message = "Wifi Smart Config Timeout.";
            // If mDone was set after 5 ticks, the message reads "Wifi Smart Config Successfully
            // Done!time = 5".
            if (mDone) {
                message = "Wifi Smart Config Successfully Done!";
                message = message + "time = "
                        + String.valueOf(this.test_time);
            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                    .show();
            this.test_time = 0;
            this.timer.cancel();
            mLinkEncoder.stopPacket();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

            // Both branches stop the encoder, but only a dismissal before success also cancels the
            // task with interruption.
            if (mDone) {
                mLinkEncoder.stopPacket();
            } else {
                mLinkEncoder.stopPacket();
                this.cancel(true);
            }
        }

    }
}
