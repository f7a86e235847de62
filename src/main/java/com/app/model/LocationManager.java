/*
 * Uses the Baidu LocationClient to get one location fix and report it as a list of named values.
 * startLocation creates the client on first use and, when its b() check is false, applies a
 * LocationClientOption and passes this object to the client. The callback a(BDLocation) handles
 * the first non-null fix, calls stopLocation, stores a comma-joined pair in the shared
 * LaunchConfig.locationText and hands the list to the stored callback.
 */
package com.app.model;

import android.content.Context;

import com.app.api.DataCallback;
import com.app.model.net.NameValuePair;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationManager implements BDLocationListener {

	public LocationClient locationClient = null;
	public BDLocationListener listener = null;
	private Context context = null;
	private DataCallback<List<NameValuePair>> callback = null;
	private boolean locating = false;

	public LocationManager(Context context) {
		this.context = context;
	}

	public void startLocation(DataCallback<List<NameValuePair>> callback) {

		// Only the latest callback is kept, and locating is reset to false only inside the b()
		// branch, which is what lets a(BDLocation) accept a new fix.
		this.callback = callback;
		try {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
			}
			if (!locationClient.b()) {
				locating = false;
				LocationClientOption option = new LocationClientOption();
				option.a(true);
				option.b("all");
				option.a("bd09ll");
				option.a(30000);
				option.c(true);
				option.b(5);
				option.a(1000.0f);
				option.b(true);
				locationClient.setLocOption(option);
				locationClient.b(this);
				locationClient.c();
			}
		} catch (Exception e) {
			// Any exception during setup is printed, and no callback follows.
			e.printStackTrace();
		}
	}

	/**
	 * Needs a client, so it must follow startLocation.
	 */
	public void stopLocation() {
		locationClient.d();
		locationClient.c(this);
	}

	@Override
	public void a(BDLocation location) {
		// only the first fix is reported, then updates stop
		if (location != null && !locating) {
			stopLocation();
			locating = true;
			AppManager.getInstance().getConfig().locationText = location.b()
					+ "," + location.a();
			// Values are text: doubles and floats go through toString, the rest are passed as the
			// client returns them.
			List<NameValuePair> list = new ArrayList<>();
			list.add(new NameValuePair("latitude", Double.toString(location
					.a())));
			list.add(new NameValuePair("longitude", Double.toString(location
					.b())));
			list.add(new NameValuePair("province", location.j()));
			list.add(new NameValuePair("city", location.k()));
			list.add(new NameValuePair("citycode", location.l()));
			list.add(new NameValuePair("coortype", location.f()));
			list.add(new NameValuePair("district", location.m()));
			list.add(new NameValuePair("street", location.n()));
			list.add(new NameValuePair("poi", location.i()));
			list.add(new NameValuePair("altitude", Double.toString(location
					.c())));
			list.add(new NameValuePair("derect", Float.toString(location.h())));
			list.add(new NameValuePair("radius", Float.toString(location.e())));
			list.add(new NameValuePair("speed", Float.toString(location.d())));
			callback.dataCallback(list);
		}
	}

	@Override
	public void b(BDLocation location) {

	}

}
