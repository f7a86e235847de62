/*
 * Immutable request parameter. HTTPCaller skips any pair whose name or value is null when it
 * builds a body.
 */
package com.app.model.net;

/**
 * A request parameter: a name and its value (the value may be null).
 */
public class NameValuePair {

	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
