/*
 * Drives pairing with a cleaning robot over Bluetooth LE, then polls a web service for the bind
 * result. initBle must run first: it configures BleManager, sets the scan filter and builds
 * apiService. A scan fills two parallel lists and hands the device list to the view. connectDevice
 * then goes through connect, enabling notifications and an MTU request before telling the view the
 * device is connected, and currentBleDevice is shared by every later GATT call. sendMessage writes
 * a string and, once it is fully written, polls the read characteristic for a reply, while
 * getBindResult separately polls the server until it returns a result or times out.
 */
package com.quadanex.cleanrobot.presenter;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.model.ApiService;
import com.quadanex.cleanrobot.view.DeviceConnectViewImp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class DeviceConnectPresenter {
    private final DeviceConnectViewImp view;
    private static final String TAG = "DeviceConnectPresenter";
    /**
     * The service UUID both filters the scan and addresses every notify, write and read; the three
     * characteristic UUIDs below are only ever used together with it.
     */
    private final UUID serviceUUID = UUID.fromString("000a00a-0000-1000-8000-00805f9b34fb");
    private final UUID readUUID = UUID.fromString("000b001-0000-1000-8000-00805f9b34fb");
    private final UUID writeUUID = UUID.fromString("000b002-0000-1000-8000-00805f9b34fb");
    private final UUID notifyUUID = UUID.fromString("000b003-0000-1000-8000-00805f9b34fb");
    /**
     * Set in onScanStarted and cleared in onScanFinished; callers read it through isScanning().
     */
    private boolean isScanning = false;
    private final List<BleDevice> bleDeviceList = new ArrayList<>();
    private final List<String> deviceNameList = new ArrayList<>();
    /**
     * Kept so onDestroy can stop the bind-result poll.
     */
    private Disposable bindResultDisposable;
    /**
     * Kept so onDestroy can stop the read poll, and so startReadMessage can cancel a running poll
     * before starting a new one.
     */
    private Disposable readMessageDisposable;
    /**
     * Set once the bind poll has delivered a result or an error, so the completion handler can
     * tell a timeout apart from a finished poll.
     */
    private boolean isDone = false;

    private ApiService apiService;
    /**
     * Set when a connection attempt starts and cleared on disconnect; notify, MTU, write, read and
     * disconnect all use this field instead of taking a device argument.
     */
    private BleDevice currentBleDevice;

    public DeviceConnectPresenter(DeviceConnectViewImp view) {
        this.view = view;
    }

    public void initBle() {
        // Reconnects once after 5000 ms, gives up a connection attempt after 20 s, and times out
        // each GATT operation after 5 s.
        BleManager.getInstance().enableLog(false)
                .setReConnectCount(1, 5000)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);

        // Only devices that advertise serviceUUID and pass the LetGo_ name rule are reported, and
        // each scan ends after 5 s.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{serviceUUID})
                .setDeviceName(true, "LetGo_")
                .setScanTimeOut(5000)
                .build();

        BleManager.getInstance().initScanRule(scanRuleConfig);
        // apiService is used only by getBindResult, so initBle must have run before any bind poll.
        apiService = HttpMgr.getInstance().retrofit.create(ApiService.class);
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void startScan() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean b) {
                isScanning = true;
                // Both lists are cleared on a new scan so they stay the same length.
                bleDeviceList.clear();
                deviceNameList.clear();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.d(TAG, "onScanning: " + bleDevice.getName() + ", mac:  " + bleDevice.getMac());
                // Index i of bleDeviceList and index i of deviceNameList refer to the same device,
                // so a choice made from the name list can be looked up in the device list.
                bleDeviceList.add(bleDevice);
                deviceNameList.add(bleDevice.getName());
            }

            @Override
            public void onScanFinished(List<BleDevice> list) {
                isScanning = false;
                // The view gets this presenter's own list, not the library's list argument, so it
                // holds the same object that getDeviceList returns, and the next scan clears it.
                view.onScanResult(bleDeviceList);
            }
        });
    }

    public void connectDevice(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                Log.d(TAG, "onStartConnect: " + bleDevice.getMac());
                // Stored before the connection succeeds because startNotify and setMtu read the
                // field instead of receiving the device.
                currentBleDevice = bleDevice;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.d(TAG, "onConnectFail: " + exception.toString());
                view.onConnectFail();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
                Log.d(TAG, "onConnectSuccess: ");
                startNotify();
            }

            @Override
            public void onDisConnected(boolean b, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
                Log.d(TAG, "onDisConnected: ");
                currentBleDevice = null;
            }
        });
    }

    private void startNotify() {
        BleManager.getInstance().notify(currentBleDevice,
                serviceUUID.toString(),
                notifyUUID.toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.d(TAG, "onNotifySuccess: ");
                        // The MTU is requested only after notifications are enabled, and the view
                        // hears about the connection once the MTU request ends; a notify failure
                        // is reported as a connect failure.
                        setMtu(currentBleDevice, 512);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.d(TAG, "onNotifyFailure: ");
                        view.onConnectFail();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] bytes) {
                        Log.d(TAG, "onCharacteristicChanged: " + Arrays.toString(bytes));
                    }
                });
    }

    private void setMtu(BleDevice bleDevice, int mtu) {
        // Both outcomes of the MTU request report the device as connected; a failure is only
        // logged before the same report.
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.d(TAG, "onsetMTUFailure" + exception.toString());
                view.onDeviceConnect();
            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.d(TAG, "onMtuChanged: " + mtu);
                view.onDeviceConnect();
            }
        });
    }

    public void sendMessage(String message) {
        // getBytes encodes the message with the platform default charset.
        Log.d(TAG, "onWrite: " + message);
        BleManager.getInstance().write(currentBleDevice,
                serviceUUID.toString(),
                writeUUID.toString(),
                message.getBytes(),
                false,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d(TAG, "onWriteSuccess: current: " + current + " total:" + total);
                        // For a message sent as 3 packets, 1/3 and 2/3 give 0 and 3/3 gives 1, so
                        // reading starts only after the last packet has been written.
                        if (current / total == 1) {
                            startReadMessage();
                        }
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // A failed write is only logged: no read poll starts and the view is not
                        // told.
                        Log.d(TAG, "onWriteFailure: ");
                    }
                });
    }

    private void readMessage() {
        BleManager.getInstance().read(currentBleDevice,
                serviceUUID.toString(),
                readUUID.toString(),
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // Empty reads are ignored so the poll keeps trying. The first non-empty
                        // reply stops the poll and reaches the view as a string decoded with the
                        // platform charset.
                        if (data.length > 0) {
                            readMessageDisposable.dispose();
                            Log.d(TAG, "收到信息：" + new String(data));
                            view.onMessageReceive(new String(data));
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        // A failed read is only logged; the next tick of the poll tries again.
                        Log.d(TAG, "onReadFailure: ");
                    }
                });
    }

    private void startReadMessage() {
        // Cancelling the previous poll keeps at most one read poll running.
        if (readMessageDisposable != null) readMessageDisposable.dispose();
        // Reads every 500 ms, at most 10 times, so a reply has about 5 s to appear. If every read
        // comes back empty or fails, the view is never told.
        readMessageDisposable = Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .take(10)
                .map(it -> {
                    readMessage();
                    return it;
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void onDestroy() {
        // Drops all connections and tears down BleManager, then stops both polls.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        if (bindResultDisposable != null) bindResultDisposable.dispose();
        if (readMessageDisposable != null) readMessageDisposable.dispose();
    }

    public List<BleDevice> getDeviceList() {
        return bleDeviceList;
    }

    public List<String> getDeviceNameList() {
        return deviceNameList;
    }

    /**
     * Builds a string of length characters, each one a letter or a digit with equal chance; a
     * letter is uppercase from base 65 or lowercase from base 97. For length 4 it might return
     * "a7Qz", and length 0 gives an empty string.
     */
    public String getStringRandom(int length) {
        StringBuilder val = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int letterBase = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val.append((char) (random.nextInt(26) + letterBase));
            } else {
                val.append(random.nextInt(10));
            }
        }
        return val.toString();
    }

    /**
     * Polls the bind-result endpoint once a second, up to 100 times, passing the current time in
     * milliseconds as a fresh argument on each call. takeUntil lets the first response with a
     * non-null result through and then stops the poll, and an error ends it at once. If none of
     * the 100 responses has a result, onComplete runs with isDone still false and the view gets a
     * timeout error.
     */
    public void getBindResult(String userId, String deviceSN, int bindCode, String key) {
        isDone = false;
        bindResultDisposable = Observable
                .interval(1000, TimeUnit.MILLISECONDS)
                .take(100)
                .flatMap(it -> apiService.getBindResult(
                        userId,
                        String.valueOf(System.currentTimeMillis()),
                        deviceSN,
                        String.valueOf(bindCode),
                        key
                ))
                .takeUntil(it -> it.getResult() != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bindResult -> {
                            if (bindResult.getResult() != null) {
                                Log.d(TAG, "绑定成功");
                                view.bindSuccess(bindResult.getResult());
                                isDone = true;
                            }
                        },
                        throwable -> {
                            Log.e(TAG, "绑定设备出错", throwable);
                            view.bindError("Network error");
                            isDone = true;
                        },
                        () -> {
                            if (!isDone) view.bindError("Bind device time out");
                        }
                );
    }

    public void disconnectDevice() {
        // Once the disconnect completes, onDisConnected clears currentBleDevice.
        BleManager.getInstance().disconnect(currentBleDevice);
    }
}
