/*
 * Callbacks for parsed binary data: log text, and each finished BinaryBean that MapParseCommon
 * delivers.
 */
package com.quadanex.cleanrobot.atha2.common;

import com.quadanex.cleanrobot.atha2.model.bean.BinaryBean;

public interface ParseBinaryDataListener {
    void showBinaryLog(String message);
    void onBinaryTransmissionCompleted(BinaryBean bean);
}
