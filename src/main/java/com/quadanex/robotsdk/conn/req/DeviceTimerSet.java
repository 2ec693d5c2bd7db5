/*
 * Describes one timer entry for a device: enable, repeat, order id, weekday, time of day, mode,
 * water and pref are nested under data in hand-built JSON from toString, beside clientType and
 * targets. Callers either pass all eleven values to the full constructor or start empty and use
 * the setters.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceTimerSet {
	private String clientType;
	private int[] targets;

	private String control;
	private int enable;
	private int repeat;
	private int orderid;
	private int weekday;
	private int day_time;
	private int mode;
	private int water;
	private int pref;

	@Override
	public String toString() {
		// Example: clientType "ROBOT", targets {4}, control "x", enable 1, repeat 0, orderid 2,
		// weekday 3, day_time 600, mode 1, water 2 and pref 1 give data
		// {"control":"x","enable":1,"repeat":0,"orderid":2,"weekday":3,"day_time":600,"mode":1,"water":2,"pref":1}
		// followed by "targets":[4].
		return "{" +
				"\"clientType\":\"" + clientType + "\"" +
				",\"data\":{\"control\":\"" + control + "\"" +
				",\"enable\":" + enable +
				",\"repeat\":" + repeat +
				",\"orderid\":" + orderid +
				",\"weekday\":" + weekday +
				",\"day_time\":" + day_time +
				",\"mode\":" + mode +
				",\"water\":" + water +
				",\"pref\":" + pref +
				"}" +
				",\"targets\":" + Arrays.toString(targets) +
				"}";
	}

	/**
	 * Leaves every field at its default, so clientType and targets print as null and each int
	 * prints as 0 until set; clientType has no ROBOT default in this class.
	 */
	public DeviceTimerSet() {
	}

	public DeviceTimerSet(String clientType, int[] targets, String control, int enable, int repeat, int orderid, int weekday, int day_time, int mode, int water, int pref) {
		this.clientType = clientType;
		this.targets = targets;
		this.control = control;
		this.enable = enable;
		this.repeat = repeat;
		this.orderid = orderid;
		this.weekday = weekday;
		this.day_time = day_time;
		this.mode = mode;
		this.water = water;
		this.pref = pref;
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

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getWeekday() {
		return weekday;
	}

	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}

	public int getDay_time() {
		return day_time;
	}

	public void setDay_time(int day_time) {
		this.day_time = day_time;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getWater() {
		return water;
	}

	public void setWater(int water) {
		this.water = water;
	}

	public int getPref() {
		return pref;
	}

	public void setPref(int pref) {
		this.pref = pref;
	}
}
