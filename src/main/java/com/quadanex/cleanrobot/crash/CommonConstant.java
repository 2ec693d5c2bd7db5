/*
 * Holds the Intent extra key under which CrashInfoActivity reads the crash text.
 */
package com.quadanex.cleanrobot.crash;

//公共变量类
public class CommonConstant {
    public static final String EXCEPTION_MESSAGE = "EXCEPTION_MESSAGE";//页面跳转值
}
