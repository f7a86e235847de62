/*
 * What a presenter calls on its screen around a request: start, finish, failure with a message,
 * and two network-unavailable signals.
 */
package com.app.ui;

/**
 * The screen side of a presenter: network state and request progress.
 */
public interface BaseView {

	void startRequestData();

	void requestDataFinish();

	void requestDataFail(String msg);

	void netUnable();

	void netUnablePrompt();
}
