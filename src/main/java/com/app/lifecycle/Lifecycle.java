/*
 * Declares three no-argument hooks, start2, stop2 and release, for implementers.
 */
package com.app.lifecycle;

/**
 * 生命周期接口，针对有需要某个生命周期做相应操作
 */
public interface Lifecycle {

	void start2();
	
	void stop2();

	void release();
}
