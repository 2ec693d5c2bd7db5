// Stand-in for FastBle's BleNotifyCallback (com.clj.fastble; not served by any registry): the outcome of enabling notifications and the data they bring.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
