/*
 * Manual movement request that holds a direction and, with the four-argument constructor, an
 * angle; the three-argument constructor leaves angle at 0. toString hand-builds JSON with control
 * and direction under data, clientType ROBOT and targets from Arrays.toString.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceManualCtrl {
	private String clientType = "ROBOT";
	private int[] targets;

	private String control;
	private int direction;
	private float angle;

	public DeviceManualCtrl(int[] targets, String control, int direction) {
		this.targets = targets;
		this.control = control;
		this.direction = direction;
	}

	public DeviceManualCtrl(int[] targets, String control, int direction, float angle) {
		this.targets = targets;
		this.control = control;
		this.direction = direction;
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public String getController() {
		return control;
	}

	public void setController(String control) {
		this.control = control;
	}

	/**
	 * getDirect and setDirect read and write the direction field; the JSON key is still direction.
	 */
	public int getDirect() {
		return direction;
	}

	public void setDirect(int direction) {
		this.direction = direction;
	}

	@Override
	public String toString() {
		// Example: targets {3}, control "x" and direction 2 give
		// {"clientType":"ROBOT","data":{"control":"x","direction":2},"targets":[3]}.
		return "{" +
				"\"clientType\":\"" + clientType + "\"" +
				",\"data\":{\"control\":\"" + control + "\"" +
				",\"direction\":" + direction + "}" +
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
}
