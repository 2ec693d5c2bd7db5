package com.quadanex.robotsdk.conn.network;

public enum WsStatus {
    CONNECT_SUCCESS,//连接成功
    CONNECT_FAIL,//连接失败
    CONNECTING//连接中
}
