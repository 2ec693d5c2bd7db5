/*
 * Keeps one process-wide manager for a TCP link carried by the bound TcpService. init creates the
 * instance once from a context and an address, later init calls leave it as it is, and getInstance
 * returns null before init. start binds the service, passing ip and port as intent extras, and
 * registers a Wi-Fi state receiver. Once binding completes, a background thread retries connect
 * every second and calls the listener on success. sendCmd, isConnect and the retry loop all read
 * the shared tcpService field, which stop or a service disconnect clears.
 */
package com.quadanex.cleanrobot.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

public class TcpController {

    private static final String TAG = "TcpController";
    private static TcpController instance;
    private String ip;
    private int port;
    private Context context;
    private OnConnectedListener onConnectedListener;
    private BroadcastReceiver wifiConnectBroadcastReceiver;

    private TcpService tcpService;

    private Thread tcpthread;

    private TcpController(Context context, String ip, int port) {
        this.context = context;
        this.ip = ip;
        this.port = port;
    }

    public static void init(Context context, String ip, int port) {
        if (instance == null) {
            synchronized (TcpController.class) {
                if (instance == null) {
                    instance = new TcpController(context, ip, port);
                }
            }
        }
    }

    public static TcpController getInstance() {
        return instance;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TcpService.TcpServiceBinder binder = (TcpService.TcpServiceBinder) service;
            tcpService = binder.getService();
            // The service gets the listener that is set when binding completes; a listener set
            // later reaches only the controller's own callback in connect.
            tcpService.setOnConnectedListener(onConnectedListener);
            connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            tcpService = null;
        }
    };

    private void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Retries once a second until a connect succeeds or tcpService turns null through
                // stop or onServiceDisconnected, which ends the loop. It runs on a new thread so
                // the binding callback, delivered on the main thread, is not blocked.
                while (tcpService != null && !tcpService.connect()) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The listener is called on this background thread, not on the main thread.
                if (tcpService != null && tcpService.isConnect()) {
                    if (onConnectedListener != null)
                        onConnectedListener.onConnected();
                }
            }
        }).start();
    }

    public void start() {
        Intent intent = new Intent(context, TcpService.class);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        // bindService is called inside the log argument, so the binding happens as part of this
        // statement, and its boolean result is only logged.
        Log.i(TAG,"GetDeviceSSIDIP->start:" + ip + ":" + port + ", bind:" +
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE));

        /*
         * WIFI连接监听广播
         */
        if (wifiConnectBroadcastReceiver == null) {
            // Registered once per start/stop cycle; when Wi-Fi reports CONNECTED while the link is
            // down, a new retry thread starts.
            wifiConnectBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                            if (!isConnect())
                                connect();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiConnectBroadcastReceiver, intentFilter);
        }
    }

    public void stop() {
        // Does nothing until the service has connected. The receiver is unregistered and the
        // service unbound together, and clearing the field lets the next start register again.
        if (tcpService != null) {
            tcpService.close();
            tcpService = null;

            if (wifiConnectBroadcastReceiver != null) {
                context.unregisterReceiver(wifiConnectBroadcastReceiver);
                context.unbindService(serviceConnection);
                wifiConnectBroadcastReceiver = null;
            }
        }
    }

    public boolean isConnect() {
        if(tcpService!=null) {
            return tcpService.isConnect();
        } else {
            return false;
        }

    }

    public void setOnConnectedListener(OnConnectedListener listener) {
        onConnectedListener = listener;
    }

    /**
     * These values are only stored, so they take effect through a later start, which puts them
     * into the bind intent.
     */
    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * If the link is down, connect is called directly on the caller's thread and false is returned
     * even if it succeeds; the command is not sent, and the caller must try again.
     */
    public boolean sendCmd(String cmd) {
        if (tcpService == null)
            return false;

        if (!isConnect()) {
            tcpService.connect();
            return false;
        }
        return tcpService.sendData(cmd);
    }
}
