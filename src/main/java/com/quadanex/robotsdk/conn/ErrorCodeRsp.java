/*
 * Defines the numeric result codes a server response can carry, as shared constants for
 * comparison. Codes 1 to 24 run consecutively, and 500 stands for a server-side failure.
 */
package com.quadanex.robotsdk.conn;

/**
 * CODE_SUCCESS and CODE_SHOW_WINDOW both equal 0, so a check against either also matches the
 * other, and one switch cannot use both as case labels.
 */
public class ErrorCodeRsp {
    /**
     * 最外层成功码统一
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 最外层总是显示码
     */
    public static final int CODE_SHOW_WINDOW = 0;

    public static final int CODE_ILLEGAL_PROTOCOL = 1;
    public static final int CODE_HTTP_ERROR = 2;

    public static final int CODE_NO_LOGIN = 3;

    public static final int CODE_NO_SERVICE = 4;

    public static final int CODE_HAS_BEEN_LOGIN = 5;

    public static final int CODE_ERROR_MANY_TIME = 6;
    public static final int CODE_NO_TRACE_ID = 7;

    public static final int CODE_FORBID_URI = 8;

    public static final int CODE_NO_AUTH = 9;

    /**
     * 签名错误
     */
    public static final int CODE_SECURITY_SIGN_ERROR = 10;

    public static final int CODE_NOT_FOUND_DATA = 11;
    public static final int CODE_PARAM_VALIDATE_FAIL = 12;

    public static final int CODE_SERVICE_ERRO = 13;

    public static final int CODE_CACHE_ERROR = 14;

    /**
     * 非法状态
     */
    public static final int CODE_ILLEGAL_STATE = 15;

    /**
     * 当前服务忙碌
     */
    public static final int CODE_SERVICE_BUSY = 16;

    /**
     * 非法操作
     */
    public static final int CODE_ILLEGAL_OPERATE = 17;

    /**
     * 重复请求
     */
    public static final int CODE_DUPLICATE_DATA = 18;

    public static final int CODE_THIRD_PARTY_ERROR = 19;

    public static final int CODE_USERNAME_PWD_ERROR = 20;

    /**
     * 禁止使用(已实名,未实名,注册失败需提示用户联系客服或实名)
     */
    public static final int CODE_FORBID_USE = 21;

    /**
     * 用户已存在
     */
    public static final int CODE_USER_EXISTS = 22;

    public static final int CODE_USER_NOT_EXISTS = 23;
    public static final int CODE_TOO_OFEN = 24;

    /**
     * CODE_INTERNAL_SERVER_ERROR and CODE_INNER_SERVER_ERROR are both 500, so they are
     * interchangeable in comparisons and cannot both be case labels in one switch.
     */
    public static final int CODE_INTERNAL_SERVER_ERROR = 500;

    public static final int CODE_INNER_SERVER_ERROR = 500;
}
