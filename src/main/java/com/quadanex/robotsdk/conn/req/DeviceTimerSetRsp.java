/*
 * Carries a control string and an order id together with clientType and targets. No constructor is
 * declared, so fields are filled through setters. toString hand-builds JSON with control and
 * orderid under data, and unset values print as null or 0.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceTimerSetRsp {
	private String clientType;
	private int[] targets;

	private String control;
	private int orderid;

	@Override
	public String toString() {
		return "{" +
				"\"clientType\":\"" + clientType + "\"" +
				",\"data\":{\"control\":\"" + control + "\"" +
				",\"orderid\":" + orderid + "}" +
				",\"targets\":" + Arrays.toString(targets) +
				"}";
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public int[] getTargets() {
		return targets;
	}

	public void setTargets(int[] targets) {
		this.targets = targets;
	}

	public String getController() {
		return control;
	}

	public void setController(String control) {
		this.control = control;
	}

	public int getorderid() {
		return orderid;
	}

	public void setorderid(int orderid) {
		this.orderid = orderid;
	}
}
