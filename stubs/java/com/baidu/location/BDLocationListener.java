/*
 * Stand-in for the Baidu location SDK's listener (the SDK is not served), under the member names
 * the app calls: a = a location fix, b = points of interest.
 */
package com.baidu.location;

public interface BDLocationListener {

	void a(BDLocation location);

	void b(BDLocation location);
}
