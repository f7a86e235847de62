/*
 * Stand-in for the Baidu location SDK's client (the SDK is not served), under the member names the
 * app calls. It hands on to Android's own LocationManager: GPS or network fixes go to the
 * registered listeners as BDLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation fix = new BDLocation(location);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.a(fix);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** is started */
	public boolean b() {
		return started;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** register a listener */
	public void b(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** unregister a listener */
	public void c(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** start */
	public void c() {
		started = true;
		String provider = option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			manager.requestLocationUpdates(provider, option.scanSpan, 0, androidListener, Looper.getMainLooper());
		} catch (SecurityException | IllegalArgumentException e) {
			started = false;
		}
	}

	/** stop */
	public void d() {
		started = false;
		manager.removeUpdates(androidListener);
	}
}
