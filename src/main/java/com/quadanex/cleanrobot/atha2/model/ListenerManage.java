/*
 * Keeps one shared MapManageListener in a public static field, null until assigned.
 */
package com.quadanex.cleanrobot.atha2.model;

public class ListenerManage {

    public static MapManageListener mapManageListener;

}
