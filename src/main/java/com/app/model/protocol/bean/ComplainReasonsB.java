/*
 * One report reason offered to the user: its id, display name, explanatory text and a type flag.
 */
package com.app.model.protocol.bean;

/**
 * 举报原因; type 1 asks for a screenshot.
 */
public class ComplainReasonsB {
	public String id;
	public String name;
	public String reason;
	public int type;
}
