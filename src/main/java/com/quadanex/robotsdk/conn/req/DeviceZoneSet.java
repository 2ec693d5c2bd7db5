/*
 * Holds a local time zone and timestamp together with a device time zone and timestamp, all set
 * through setters. toString hand-builds JSON from clientType, control, timezone, time and targets;
 * the two device values are read through getDeviceTimezone and getDeviceTime.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceZoneSet {
	private String clientType;
	private int[] targets;

	private String control;
	// local_time_zone
	private int timezone;
	// local_timestamp
	private long time;
	// device time_zone
	private int deviceTimezone;
	// device timestamp
	private long deviceTime;

	@Override
	public String toString() {
		// Example: control "x", timezone 8 and time 1000 give
		// "data":{"control":"x","timezone":8,"time":1000}.
		return "{" +
				"\"clientType\":\"" + clientType + "\"" +
				",\"data\":{\"control\":\"" + control + "\"" +
				",\"timezone\":" + timezone +
				",\"time\":" + time + "}" +
				",\"targets\":" + Arrays.toString(targets) +
				"}";
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getController() {
		return control;
	}

	public void setController(String control) {
		this.control = control;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	/**
	 * getTimesec and setTimesec access the time field, which the JSON writes under the key time.
	 */
	public long getTimesec() {
		return time;
	}

	public void setTimesec(long time) {
		this.time = time;
	}

	public int[] getTargets() {
		return targets;
	}

	public void setTargets(int[] targets) {
		this.targets = targets;
	}

	public long getDeviceTime() {
		return deviceTime;
	}

	public void setDeviceTime(long deviceTime) {
		this.deviceTime = deviceTime;
	}

	public int getDeviceTimezone() {
		return deviceTimezone;
	}

	public void setDeviceTimezone(int deviceTimezone) {
		this.deviceTimezone = deviceTimezone;
	}
}
