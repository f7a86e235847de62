/*
 * Subclasses must implement onSuccess, which receives the status, every response header and the
 * whole body as bytes.
 */
package com.app.model.net;

/**
 * Raw response handler of HTTPCaller. Called on the worker thread that ran the request; a failed
 * request (no answer, or a status above 299) goes to onFailure, which does nothing unless overridden.
 */
public abstract class HttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/**
	 * statusCode is -1 with a null body when no response arrived at all.
	 */
	public void onFailure(int statusCode, byte[] responseBody) {
	}
}
