/*
 * Keeps one process-wide controller that binds TcpService, opens its socket from a dedicated
 * Looper thread, and routes integer commands onto that thread. start binds the service and
 * registers a Wi-Fi state receiver. When the binding completes, onServiceConnected hands the
 * listener to the service and calls connect. connect spawns a thread that retries the socket once
 * a second, reports success through OnAiConnectedListener, and then loops handling posted
 * commands. sendRequestCMD queues a command for that thread, which calls sendInt, so socket writes
 * never run on the caller's thread. init must run before getInstance returns anything but null.
 */
package com.quadanex.cleanrobot.ui.train.socket;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quadanex.robotsdk.utils.LogUtils;
import com.quadanex.robotsdk.utils.WeakHandler;

public class TcpController {
    private final static String TAG ="TcpController";
    /**
     * Message.what value that marks a command posted by sendRequestCMD; the looper callback
     * ignores any other what.
     */
    private final static int WHAT_CMD = 450;
    private TcpService tcpService;
    private Context context;
    private String ip;
    private int port;
    private OnAiConnectedListener onConnectedListener;
    private BroadcastReceiver wifiConnectBroadcastReceiver;
    /**
     * Identifies the newest command thread. Each spawned thread compares itself against this
     * field, so a thread replaced by a later connect stops retrying and does not install its
     * handler. It is volatile so the unlocked retry loop sees the replacement.
     */
    private volatile Thread tcpthread;
    /**
     * Looper of the current command thread, kept so the next connect can quit it before starting a
     * replacement.
     */
    private Looper cmdLooper;
    /**
     * Stays null until the first command thread has prepared its Looper; until then sendRequestCMD
     * drops commands.
     */
    private WeakHandler weakHandler;
    private static TcpController instance;

    private  TcpController(Context context, String ip, int port){
        this.context = context;
        this.ip = ip;
        this.port = port;
    }

    /**
     * Creates the singleton only on the first call; later calls with another ip or port are
     * ignored, so setAddress is the way to change the target.
     */
    public static void init(Context context, String ip, int port) {
        if (instance == null) {
            synchronized (TcpController.class) {
                if (instance == null){
                    instance = new TcpController(context, ip, port);
                }
            }
        }
    }

    public static TcpController getInstance(){
        return instance;
    }

    /**
     * Returns without sending when no command thread has built the handler yet, for example before
     * the service binds. The result of the actual send is only logged.
     */
    public void sendRequestCMD(int cmd) {
        Log.e(TAG, "sendRequestCMD: socket.getInputStream  "+cmd );
        if (weakHandler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = WHAT_CMD ;
        msg.arg1 = cmd;
        weakHandler.sendMessage(msg);
    }

    /**
     * The binder is the service's TcpServiceBinder, which gives a direct reference to the service
     * object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TcpService.TcpServiceBinder binder = (TcpService.TcpServiceBinder) service;
            tcpService = binder.getService();
            // The listener current at bind time is pushed into the service; a listener set later
            // through setOnConnectedListener does not reach the service's receive path until the
            // next bind.
            tcpService.setOnConnectedListener(onConnectedListener);
            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With tcpService null, the retry loop exits and sendCmd and sendInt return false.
            tcpService = null;
        }
    };

    /**
     * Replaces any previous command thread. Under the controller lock it quits the old Looper and
     * publishes the new thread in tcpthread, so only one thread owns weakHandler and the retry
     * loop.
     */
    private void connect(){
        LogUtils.d("TrainRobotBaseActivity", "connect  tcpService "+ tcpService);

        //在独立的 Looper 线程中处理命令字发送，并循环尝试连接
       synchronized (this) {
           // Quitting ends the old thread's Looper.loop. A thread still inside its retry loop is
           // stopped instead by the tcpthread check.
           if (cmdLooper != null) {
               cmdLooper.quit();
               cmdLooper = null;
           }
       tcpthread = new Thread(new Runnable() {
           @Override
           public void run() {
               // The Looper must be prepared before Looper.myLooper can return it and before the
               // handler is created on this thread.
               Looper.prepare();
               synchronized (TcpController.this) {
                   // A thread from an earlier connect can arrive here after a newer one replaced
                   // it; it leaves without touching cmdLooper or weakHandler.
                   if (Thread.currentThread() != tcpthread) {
                       return;
                   }
                   cmdLooper = Looper.myLooper();
               weakHandler = new WeakHandler(new Handler.Callback() {
                   @Override
                   public boolean handleMessage(Message msg) {
                       if (msg.what == WHAT_CMD) {
                           int mCmd = msg.arg1;
                           boolean isSend = sendInt(mCmd);
                           Log.e(TAG, "ReceiveSocketDataHandler  isSend: " + isSend + "  , cmd:" + mCmd);
                       }
                       return false;
                   }
               });
               }
               // Retries every second while the service is bound, this thread is still current,
               // and TcpService.connect reports false. Each attempt may itself block for the
               // service's connect timeout.
               while (tcpService != null && Thread.currentThread() == tcpthread && !tcpService.connect()){
                   try {
                       Thread.sleep(1000);
                   } catch (Exception e){
                       e.printStackTrace();
                   }
               }
               // Success is announced only when the loop ended on a live connection. If it ended
               // because the service went away or the thread was replaced, nothing is reported.
               if(tcpService != null && tcpService.isConnect() && onConnectedListener != null){
                   onConnectedListener.onConnected();
               }
               // Blocks for the rest of the thread's life dispatching WHAT_CMD messages until a
               // later connect quits this Looper.
               Looper.loop();

           }
       });
       tcpthread.start();
       }

    }

    /**
     * The connection attempt starts in onServiceConnected, not here. The Wi-Fi receiver is
     * registered only when none is held, so repeated start calls register it once.
     */
    public void start(final Context context){
        Intent intent = new Intent(context, TcpService.class);
        intent.putExtra(TcpService.ARG_IP, ip);
        intent.putExtra(TcpService.ARG_PORT, port);
        boolean isBind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG,"GetDeviceSSIDIP->start:"+ip+":"+port+", bind:"+isBind);

        if(wifiConnectBroadcastReceiver == null){
            wifiConnectBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        // When Wi-Fi reaches CONNECTED with no socket up, connect starts a fresh
                        // command thread. If the service is not bound yet, that thread skips
                        // retrying and only serves commands.
                        if(networkInfo.getState().equals(NetworkInfo.State.CONNECTED) && !isConnect()){
                            connect();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiConnectBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Acts only while a service is bound: it closes the socket and drops the reference. It then
     * unregisters the receiver and unbinds, and unbinding happens only when a receiver is held. A
     * failure in either step is logged and does not stop the other.
     */
    public void stop(final Context context){
        if(tcpService != null){
            LogUtils.i("TrainRobotBaseActivity", "tcpService stop");
            tcpService.close();
            tcpService = null;

            if(wifiConnectBroadcastReceiver != null){
                try {
                    context.unregisterReceiver(wifiConnectBroadcastReceiver);

                }catch (Exception e){
                    e.printStackTrace();
                }try {
                    context.unbindService(serviceConnection);
                }catch (Exception e){
                    e.printStackTrace();
                }
                wifiConnectBroadcastReceiver = null;
            }


        }

    }

    /**
     * False whenever no service is bound.
     */
    public boolean isConnect() {
        if(tcpService != null){
            return tcpService.isConnect();
        }
        return false;
    }

    public void setOnConnectedListener(OnAiConnectedListener onConnectedListener) {
        this.onConnectedListener = onConnectedListener;
    }

    /**
     * Takes effect on the next start call, whose intent carries these values.
     */
    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * When not connected, it makes a blocking reconnect attempt on the caller's thread and returns
     * false even if that attempt succeeds, so callers must send again. Text is written only over
     * an existing connection.
     */
    public boolean sendCmd(String cmd) {
        if (tcpService == null) return false;
        if (!isConnect()) {
            LogUtils.d("ReceiveSocketDataHandler  sendCmd isConnect() ",""+isConnect());
            tcpService.connect();
            return false;
        }else{
            return tcpService.sendData(cmd);
        }
    }

    /**
     * Same contract as sendCmd for an int command. It runs on the command thread, so a blocking
     * reconnect here delays every command queued behind it.
     */
    public boolean sendInt(int cmd) {
        if (tcpService == null) return false;
        if (!isConnect()) {
            LogUtils.d("TrainRobotBaseActivity  sendCmd isConnect() ",""+isConnect());
            tcpService.connect();
            return false;
        }else{
            return tcpService.sendDataInt(cmd);
        }
    }

}
