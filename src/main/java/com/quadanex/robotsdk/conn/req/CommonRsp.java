/*
 * Status fields with no accessors; only reflection, such as a JSON library, can fill them.
 */
package com.quadanex.robotsdk.conn.req;

public class CommonRsp {
	private int result;
	private String control;
	private int mode;
	private int voice;
	private int direct;
	private int pref;
	private int fault;
	private int battary;
	private int water;
}
