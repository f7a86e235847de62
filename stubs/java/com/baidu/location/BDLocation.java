/*
 * Stand-in for the Baidu location SDK's fix (the SDK is not served), under the member names the
 * app calls, filled from an android.location.Location. Address fields stay empty: no geocoder.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	/** latitude */
	public double a() {
		return location.getLatitude();
	}

	/** longitude */
	public double b() {
		return location.getLongitude();
	}

	/** altitude */
	public double c() {
		return location.getAltitude();
	}

	/** speed */
	public float d() {
		return location.getSpeed();
	}

	/** radius (accuracy) */
	public float e() {
		return location.getAccuracy();
	}

	/** coordinate type */
	public String f() {
		return "wgs84";
	}

	/** direction */
	public float h() {
		return location.getBearing();
	}

	/** points of interest */
	public String i() {
		return "";
	}

	/** province */
	public String j() {
		return "";
	}

	/** city */
	public String k() {
		return "";
	}

	/** city code */
	public String l() {
		return "";
	}

	/** district */
	public String m() {
		return "";
	}

	/** street */
	public String n() {
		return "";
	}
}
