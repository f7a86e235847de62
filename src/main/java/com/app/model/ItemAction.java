/*
 * Base for items that report readiness; onStateChanged does nothing unless overridden.
 */
package com.app.model;

public abstract class ItemAction {

	public void onStateChanged(int type) {
	}

	public abstract boolean isReady();

}
