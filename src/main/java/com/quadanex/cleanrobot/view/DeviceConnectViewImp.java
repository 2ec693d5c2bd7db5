/*
 * Callback interface through which a view receives BLE scan results, connection success or
 * failure, incoming messages and device-binding outcomes.
 */
package com.quadanex.cleanrobot.view;

import com.clj.fastble.data.BleDevice;
import com.quadanex.cleanrobot.bean.BindDeviceResult;

import java.util.List;

public interface DeviceConnectViewImp {

    void onScanResult(List<BleDevice> bleDeviceList);

    void onDeviceConnect();

    void onConnectFail();

    void onMessageReceive(String msg);

    void bindSuccess(BindDeviceResult.ResultData data);

    void bindError(String message);
}
