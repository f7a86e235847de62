/*
 * Abstract only so callers subclass it; HTTPCaller uses a bare anonymous instance when it is given
 * none.
 */
package com.app.model;

/**
 * Upload progress listener handed to the file uploads; ProgressRequestBody reports the bytes sent
 * so far after each chunk. Does nothing unless overridden.
 */
public abstract class PostApi {

	public void onProgress(int current, int total) {
	}
}
