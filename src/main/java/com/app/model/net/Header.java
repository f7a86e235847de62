/*
 * Immutable header pair used in both directions; name and value are fixed when the header is
 * built.
 */
package com.app.model.net;

/**
 * An HTTP header: request headers for HTTPCaller, response headers handed to HttpResponseHandler.
 */
public class Header {

	private final String name;
	private final String value;

	public Header(String name, String value) {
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
