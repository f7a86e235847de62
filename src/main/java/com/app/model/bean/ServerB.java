/*
 * A new ServerB has an empty url and a time of 0 until it is filled in.
 */
package com.app.model.bean;

/**
 * A server address and its ping time in milliseconds.
 */
public class ServerB {
	public long time = 0;
	public String url = "";
}
