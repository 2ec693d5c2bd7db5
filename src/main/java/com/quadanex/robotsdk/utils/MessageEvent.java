/*
 * Wraps an Event value given at construction, with an optional second Event attached afterwards
 * through setCode.
 */
package com.quadanex.robotsdk.utils;

public class MessageEvent {

    public enum Event{

        LOADING,// loading加载框
        DIS_LOADING,// 关闭loading加载框
        NETWORK_TIME_OUT, //服务器连接超时
        // token服务系列
        SERVICE_NOT_ACCEPT_BEAT_HEART,
        NOT_LOGIN, // 未登录
        USER_KICK_OUT, // 用户被踢出
        SERVICE_NOT_SESSION, // session失效

        //连接竞争系列
        CONNECTIONS_HAS_BEEN_REPLACED_INERTIA, // Ws链接在被别的设备惯性挤掉
        CONNECTIONS_HAS_BEEN_REPLACED_AT_ONCE, // Ws链接在被别的设备直接挤掉

        //升级缓存的保存与读取
        SERVICE_UPGRADE_CACHE_SAVE,
        SERVICE_UPGRADE_CACHE_GET,
        //重新初始化webSocket链接
        WEB_SOCKET_INIT

    }
    /**
     * 构造方法
     *
     * @param event
     */
    public MessageEvent(Event event) {
        this.event = event;
    }

    /**
     * 事件类型
     */
    private Event event;

    /**
     * 单独存放code值
     */
    private Event code;



    /**
     * Private, so every instance must be built through the constructor that takes an event.
     */
    private MessageEvent() {

    }

    public Event getEvent() {
        return event;
    }

    /**
     * 设置code值，返回自身以便链式调用
     *
     * @param code
     * @return
     */
    public MessageEvent setCode(Event code) {
        // Code stays null unless set here. Returning this lets construction and setCode be written
        // as one expression.
        this.code = code;
        return this;
    }

    public Event getCode() {
        return code;
    }
}
