/*
 * Callback that receives one message delivered as a plain string.
 */
package com.quadanex.networkmqtt.callback;

public interface IMessageCallBack {
     void onMessage(String message);
}
