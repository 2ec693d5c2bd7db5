/*
 * Ten consecutive event identifiers, 0x00 through 0x09, written as hexadecimal literals and used
 * as the int id of an EventMsg.
 */
package com.quadanex.cleanrobot.bean;

public class EventId {

    public static final int REFRESH_SWEEP_RECORD = 0x00;
    public static final int CONTROL_TIMEOUT = 0x01;
    public static final int LOOP_BIND_KEY_TIMEOUT = 0x02;
    public static final int LOOP_BIND_KEY_SUCCESS = 0x03;
    public static final int LOOP_BIND_KEY_RESULT = 0x04;
    public static final int LOOP_SSID = 0x05;
    public static final int CONNECT_DEVICE_SSID = 0x06;
    public static final int LOOP_BIND_KEY_NETWORK_EXCEPT = 0x07;
    public static final int LOOP_REQUEST_INFO = 0x08;
    public static final int LOOP_BIND_SEND_DATA_INFO = 0x09;

}
