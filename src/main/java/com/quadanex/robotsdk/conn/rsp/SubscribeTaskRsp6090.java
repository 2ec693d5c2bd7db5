/*
 * Gson fills control and orders from the reply; only orders has a getter, and it is null when the
 * reply has no orders key. toString writes the object back out as JSON.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The robot's answer to get_plan_order: its scheduled cleaning orders.
 */
public class SubscribeTaskRsp6090 extends BaseRsp implements Serializable {

    private String control;
    private List<SubscribeTask6090.DataBean.CleanOrder> orders;

    public List<SubscribeTask6090.DataBean.CleanOrder> getOrders() {
        return orders;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
