/*
 * Stand-in for the Baidu location SDK's options (the SDK is not served), under the member names
 * the app calls. Only the scan span and the GPS switch matter to the stand-in LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;

	/** open GPS */
	public void a(boolean openGps) {
		this.openGps = openGps;
	}

	/** coordinate type */
	public void a(String coorType) {
	}

	/** scan span in ms */
	public void a(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** poi distance */
	public void a(float distance) {
	}

	/** address type */
	public void b(String addrType) {
	}

	/** poi number */
	public void b(int number) {
	}

	/** poi extra info */
	public void b(boolean extra) {
	}

	/** disable the cache */
	public void c(boolean disable) {
	}
}
