/*
 * Callback with a single no-argument method, appStart, returning nothing.
 */
package com.app.model;

public interface AppStartListener {

	void appStart();

}
