/*
 * Query request with no declared constructor: callers fill control, userid and targets through
 * setters. toString writes them as hand-built JSON, with control and userid under data and
 * clientType defaulting to ROBOT. An unset userid is written as 0 and unset targets as null.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceInfoGet {

	private String clientType = "ROBOT";
	private int[] targets;

	private String control;
	private int userid;

	@Override
	public String toString() {
		return "{" +
				"\"clientType\":\"" + clientType + "\"" +
				",\"data\":{\"control\":\"" + control + "\"" +
				",\"userid\":" + userid + "}" +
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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
