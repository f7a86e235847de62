/*
 * Gets a single platform location fix and passes it on as a latitude/longitude string pair.
 * requestLocation registers this listener on the GPS provider when enabled, else on the network
 * provider, else on none; onLocationChanged unregisters on the first fix, stores the pair in
 * AppManager's request parameters and then calls the stored callback.
 */
package com.app.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.app.api.DataCallback;

public class LocationEngine implements LocationListener {

	private android.location.LocationManager locationManager = null;
	private DataCallback<String[]> callback = null;
	private double invalidLatitude = -99999999;

	public LocationEngine(Context context) {
		this.locationManager = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocation(DataCallback<String[]> callback) {
		this.callback = callback;
		if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			try {
				// Asks for updates every 1000 ms at any distance; an exception here is printed and
				// no callback follows.
				locationManager.requestLocationUpdates(
						android.location.LocationManager.GPS_PROVIDER, 1000, 0, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			try {
				locationManager.requestLocationUpdates(
						android.location.LocationManager.NETWORK_PROVIDER, 1000, 0, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		locationManager.removeUpdates(this);
		String[] coordinate = null;

		// A latitude equal to invalidLatitude is reported as two empty strings.
		if (location.getLatitude() == invalidLatitude) {
			coordinate = new String[] { "", "" };
		} else {
			coordinate = new String[] { location.getLatitude() + "",
					location.getLongitude() + "" };
		}
		AppManager.getInstance().updateLocation(coordinate);
		callback.dataCallback(coordinate);
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
