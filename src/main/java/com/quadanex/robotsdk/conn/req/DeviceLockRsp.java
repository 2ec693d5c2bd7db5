/*
 * Holds a control string and an integer result given at construction; toString produces a readable
 * text form with a single-quoted control, not JSON.
 */
package com.quadanex.robotsdk.conn.req;

public class DeviceLockRsp {

	private String control;
	private int result;

	public DeviceLockRsp(String control, int result) {
		this.control = control;
		this.result = result;
	}

	@Override
	public String toString() {
		return "{" +
				"control='" + control + '\'' +
				", result=" + result +
				'}';
	}

	public String getController() {
		return control;
	}

	public void setController(String control) {
		this.control = control;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
