/*
 * Wraps an order delete command for Gson: a DeleteOrder holding the control word and an order id
 * sits under "data", next to clientType, which defaults to ROBOT. toString gives the JSON form.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;

public class OrderDeleteReq implements Serializable {

    /**
     * clientType : ROBOT
     * data : {"control":"CORE_ORDERS_DEL","orderid":"8503391"}
     */

    private String clientType = "ROBOT";
    private OrderDeleteReq.DeleteOrder data;

    public OrderDeleteReq(OrderDeleteReq.DeleteOrder data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // There is no targets field here, so the JSON has only the clientType and data keys.
        return new Gson().toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public OrderDeleteReq.DeleteOrder getData() {
        return data;
    }

    public void setData(OrderDeleteReq.DeleteOrder data) {
        this.data = data;
    }

    public static class DeleteOrder {

        /**
         * control : CORE_ORDERS_DEL
         * orderid : 8503391
         */

        private String control;
        /**
         * An int, so Gson writes it as a bare number, for example "orderid":8503391.
         */
        private int orderid;

        public DeleteOrder(String control, int orderid) {
            this.control = control;
            this.orderid = orderid;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }
    }
}
