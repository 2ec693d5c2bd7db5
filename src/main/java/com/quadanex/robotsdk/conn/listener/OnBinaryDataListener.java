/*
 * Receives one BinaryBean; MapParseCommon calls it for each completed pack sequence.
 */
package com.quadanex.robotsdk.conn.listener;

import com.quadanex.robotsdk.conn.network.BinaryBean;

public interface OnBinaryDataListener {
    void onBinaryData(BinaryBean binaryBean);
}
