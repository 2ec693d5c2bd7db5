/*
 * Reports a request's success with a result object, or its failure with text.
 */
package com.quadanex.robotsdk.conn.listener;

public interface OnSettinglistener {
    /**
     * 成功回调
     */
    void onSuccess(int requestID, Object object);

    void onFailure(int requestID, String errString);
}
