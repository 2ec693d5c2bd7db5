/*
 * Holds a voice setting request and writes it as hand-built JSON in toString, with control, voice
 * and volume nested under data and targets written by Arrays.toString. clientType comes from the
 * caller, and a null one is written as the quoted text null.
 */
package com.quadanex.robotsdk.conn.req;

import java.util.Arrays;

public class DeviceCtrlVoice {
	
	private String clientType;
	private int[] targets;
	private String control;
	private int voice;
	private int volume;

	public DeviceCtrlVoice(String clientType, int[] targets, String control, int voice, int volume) {
		this.clientType = clientType;
		this.targets = targets;
		this.control = control;
		this.voice = voice;
		this.volume = volume;
	}

	public String getController() {
		return control;
	}

	public void setController(String control) {
		this.control = control;
	}

	public int getVoice() {
		return voice;
	}

	public void setVoice(int voice) {
		this.voice = voice;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	@Override
	public String toString() {
		// Example: clientType "ROBOT", targets {2}, control "x", voice 1 and volume 50 give
		// {"clientType":"ROBOT","data":{"control":"x","voice":1,"volume":50},"targets":[2]}.
		return "{" +
				"\"clientType\":\"" + clientType + "\"" +
				",\"data\":{\"control\":\"" + control + "\"" +
				",\"voice\":" + voice +
				",\"volume\":" + volume + "}" +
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
