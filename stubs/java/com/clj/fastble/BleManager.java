// Stand-in for FastBle's BleManager (com.clj.fastble; not served by any registry): no Bluetooth device, so a scan finds nothing and every operation fails through its callback.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;

/**
 * Callbacks arrive on the main thread. Settings are kept only where this stand-in acts on them
 * (the scan timeout); there is no radio to reconnect, time out or log.
 */
public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private BleScanCallback scanCallback;
    private final Runnable finishScan = this::cancelScan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        return this;
    }

    public BleManager setConnectOverTime(long timeoutMillis) {
        return this;
    }

    public BleManager setOperateTimeout(int timeoutMillis) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    /** Starts a scan that sees no device and ends, empty, after the rule's timeout. */
    public void scan(BleScanCallback callback) {
        // A second scan in this stub cancels the running one and starts anew, reporting a start
        // even with Bluetooth off, while FastBle answers both cases with onScanStarted(false) and
        // leaves any running scan alone.
        mainHandler.post(() -> {
            cancelScan();
            scanCallback = callback;
            callback.onScanStarted(true);
            mainHandler.postDelayed(finishScan, scanRuleConfig.getScanTimeOut());
        });
    }

    /** Ends a running scan at once; its callback hears that no device was found. */
    public void cancelScan() {
        mainHandler.removeCallbacks(finishScan);
        BleScanCallback callback = scanCallback;
        scanCallback = null;
        if (callback != null) {
            callback.onScanFinished(new ArrayList<>());
        }
    }

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        mainHandler.post(() -> {
            callback.onStartConnect();
            callback.onConnectFail(device, notFound(device));
        });
        return null;
    }

    public boolean isConnected(BleDevice device) {
        return false;
    }

    public void disconnect(BleDevice device) {
    }

    public void disconnectAllDevice() {
    }

    public void destroy() {
        mainHandler.removeCallbacks(finishScan);
        scanCallback = null;
    }

    /**
     * Does nothing in this stub, while FastBle asks the Bluetooth adapter to switch on.
     */
    public void enableBluetooth() {
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        mainHandler.post(() -> callback.onNotifyFailure(notFound(device)));
    }

    public void indicate(BleDevice device, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        mainHandler.post(() -> callback.onIndicateFailure(notFound(device)));
    }

    /**
     * Always false in this stub, since there is no indication to stop, while FastBle returns true
     * when stopping succeeds.
     */
    public boolean stopIndicate(BleDevice device, String serviceUuid, String characteristicUuid) {
        return false;
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        write(device, serviceUuid, characteristicUuid, data, true, callback);
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        mainHandler.post(() -> callback.onWriteFailure(notFound(device)));
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        mainHandler.post(() -> callback.onReadFailure(notFound(device)));
    }

    public void readRssi(BleDevice device, BleRssiCallback callback) {
        mainHandler.post(() -> callback.onRssiFailure(notFound(device)));
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        mainHandler.post(() -> callback.onSetMTUFailure(notFound(device)));
    }

    private static BleException notFound(BleDevice device) {
        return new BleException("device not found: " + (device == null ? null : device.getMac()));
    }
}
