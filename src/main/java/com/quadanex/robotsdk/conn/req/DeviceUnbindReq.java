/*
 * Wraps one robot id; toString writes it as JSON, so for example 7 gives {"robotId":7}.
 */
package com.quadanex.robotsdk.conn.req;

public class DeviceUnbindReq {
	private int robotId;

	public DeviceUnbindReq(int robotId) {
		this.robotId = robotId;
	}

	@Override
	public String toString() {
		return "{" +
				"\"robotId\":" + robotId +
				"}";
	}
}
