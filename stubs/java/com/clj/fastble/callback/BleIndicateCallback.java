// Stand-in for FastBle's BleIndicateCallback (com.clj.fastble; not served by any registry): the outcome of enabling indications and the data they bring.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleIndicateCallback {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
