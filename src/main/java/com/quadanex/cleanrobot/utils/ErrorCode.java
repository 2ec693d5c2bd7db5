/*
 * Holds the integer result codes used to report the outcome of an operation. Zero means success
 * and one an unknown failure. The rest fall into four blocks of a thousand: user account, login,
 * session and verification-code problems sit in the 10000s; online state and server availability
 * in the 11000s; device lookup and connection state in the 12000s; and request, database and
 * message-sending failures in the 13000s. Every constant is a plain int, so callers compare codes
 * with == or switch on them.
 */
package com.quadanex.cleanrobot.utils;

/**
 * Every field is public static final int and initialised with a literal, so Java copies its value
 * into each class that uses it; changing a number here does not reach callers that were already
 * compiled until they are rebuilt. No two values are the same, so all of them can be case labels
 * in one switch. The block a code sits in gives its category: integer division by 1000 yields 10,
 * 11, 12 or 13, for example 12006 / 1000 = 12. The device block is written before the availability
 * block, but its numbers are higher. ERR_USER_SESSION_EXPIRED (10006) and
 * ERR_USER_SESSION_HAS_EXPIRED (10019) are different values, so a check against one does not match
 * the other.
 */
public class ErrorCode {
    /**
     * 成功
     */
    public static final int ERR_SUCCESS = 0;

    /**
     * 未知错误
     */
    public static final int ERR_UNKNOWN = 1;
    //----------------------[10000~10999] 用户接口错误-----------------------
    /**
     * 用户名长度不合法
     */
    public static final int   ERR_USER_NAME_LENGTH_INVALID = 10001;
    /**
     * 用户名或密码不正确
     */
    public static final int   ERR_USER_NAME_OR_PASSWORD_INCORRECT = 10002;
    /**
     * 登录用户密码不正确
     */
    public static final int ERR_USER_PASSWORD_INCORRECT = 10003;
    /**
     * 指定用户名已存在，请重新输入一个新的用户名
     */
    public static final int ERR_USER_NAME_EXISTS = 10004;

    /**
     * 用户名称不存在
     */
    public static final int ERR_USER_NAME_NOT_EXISTS = 10005;
    /**
     * 会话过期
     */
    public static final int ERR_USER_SESSION_EXPIRED = 10006;

    /**
     * 用户未登录
     */
    public static final int ERR_USER_NOT_LOGIN = 10007;
    /**
     * 用户不存在
     */
    public static final int ERR_USER_NOT_EXISTS = 10008;

    /**
     * 用户被系统管理员锁定(帐号禁用)
     */
    public static final int ERR_USER_LOCKED_BY_ADMIN = 10009;

    /**
     * 用户尝试输入错误过多次，已被锁定
     */
    public static final int ERR_USER_LOCKED_BY_TRY_MORE_TIMES = 10010;

    /**
     * 验证码错误或已过期
     */
    public static final int ERR_USER_AUTHCODE_WRONG_OR_EXPIRED = 10011;

    /**
     * 验证码错误或验证码不存在
     */
    public static final int ERR_USER_AUTHCODE_WRONG_OR_NOT_EXISTS = 10012;

    /**
     * 设备已与用户关联，不能重复关联
     */
    public static final int ERR_USER_DEVICE_ALREADY_EXISTS = 10013;
    /**
     * 远程设备不存在与用户的关联
     */
    public static final int ERR_USER_DEVICE_NOT_EXISTS = 10014;
    /**
     * 用户被踢出
     */
    public static final int ERR_USER_KICKOUT = 10015;
    /**
     * 接口请求方法不合法
     */
    public static final int ERR_AUTOCODE_REQUEST_METHOD_INVALID = 10016;
    /**
     * 用户短信验证码或邮箱验证码1分钟内不能重复发送
     */
    public static final int ERR_USER_CANNOT_SEND_AUTHCODE_IN_MINUTE_AGAIN = 10017;
    /**
     * 用户权限不够
     */
    public static final int ERR_USER_PERMISSION_DENIED = 10018;
    /**
     * 用户会话已过期
     */
    public static final int ERR_USER_SESSION_HAS_EXPIRED = 10019;

    /**
     * 验证码发送次数超出限制
     */
    public static final int ERR_USER_CANNOT_SEND_AUTHCODE_LIMIT = 10020;




    //----------------------[12000~12999] 设备接口错误----------------------

    /**
     * 传入的序列号格式不正确
     */
    public static final int ERR_DEVICE_SN_INVALID = 12001;
    /**
     * 设备未注册
     */
    public static final int ERR_DEVICE_NOT_REGISTERED = 12002;
    /**
     * 序列号在设备表里没找到
     */
    public static final int ERR_DEVICE_SN_NOT_EXISTS = 12003;
    /**
     * 设备清洁任务未找到
     */
    public static final int ERR_DEVICE_CLEANTASK_NOT_EXISTS = 12004;

    /**
     * 设备已经在线，未掉线
     */
    public static final int ERR_DEVICE_ALREADY_ONLINE = 12005;
    /**
     * 设备已经离线或心跳超时
     */
    public static final int ERR_DEVICE_OFFLINE_OR_TIMEOUT = 12006;


    //----------------------[11000~11999] 在线状态及服务可用性错误----------------------

    /**
     * 移动端不在线
     */
    public static final int ERR_MOBIAPP_NOT_ONLINE = 11001;
    /**
     * 设备不在线
     */
    public static final int ERR_DEVICE_NOT_ONLINE = 11002;
    /**
     * DAS服务器不可用
     */
    public static final int ERR_DAS_SERVER_NOT_AVAILABLE = 11003;
    /**
     * FAS服务器不可用
     */
    public static final int ERR_FAS_SERVER_NOT_AVAILABLE = 11004;
    /**
     * DQS服务器不可用
     */
    public static final int ERR_DQS_SERVER_NOT_AVAILABLE = 11005;
    /**
     * UDMS服务器不可用
     */
    public static final int ERR_UDMS_SERVER_NOT_AVAILABLE = 11006;



    //----------------------[13000~13999] 其它错误----------------------

    /**
     * 客户端请求不合法
     */
    public static final int ERR_INVALID_CLIENT_REQUEST = 13001;

    /**
     * 请求参数格式不正确
     */
    public static final int ERR_INVALID_REQUEST_PARAMETER = 13002;
    /**
     * 执行数据库相关操作错误
     */
    public static final int ERR_DATABASE_ERROR = 13003;
    /**
     * 通过短信发送验证码失败
     */
    public static final int ERR_SEND_AUTHCODE_BY_SMS_FAILED = 13004;

    /**
     * 通过邮箱发送验证码失败
     */
    public static final int ERR_SEND_AUTHCODE_BY_EMAIL_FAILED = 13005;



}
