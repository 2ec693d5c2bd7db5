/*
 * Holds a control string, a device id and an array of PlanTimeInfo entries passed in at
 * construction. toString gives a debug text, not JSON, and lists the array through
 * Arrays.toString, which calls each entry's own toString; a null array prints as null.
 */
package com.quadanex.robotsdk.conn.req;

import com.quadanex.robotsdk.conn.req.bean.PlanTimeInfo;

import java.util.Arrays;

public class DeviceTimerGet {
	private String control;
	private int devid;
	private PlanTimeInfo[] orderlist;

	public DeviceTimerGet(String control, int devid, PlanTimeInfo[] orderlist) {
		this.control = control;
		this.devid = devid;
		this.orderlist = orderlist;
	}

	public String getController() {
		return control;
	}

	public void setController(String control) {
		this.control = control;
	}

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public PlanTimeInfo[] getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(PlanTimeInfo[] orderlist) {
		this.orderlist = orderlist;
	}

	@Override
	public String toString() {
		return "DeviceTimerGet{" +
				"control='" + control + '\'' +
				", devid=" + devid +
				", orderlist=" + Arrays.toString(orderlist) +
				'}';
	}
}
