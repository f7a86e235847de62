/*
 * Stand-in for the small-video-record library's DeviceUtils (not served), under the member name
 * the app calls: e() tells whether the device is a ZTE phone, whose storage lives under
 * /sdcard-ext. This stand-in runs on no such device.
 */
package mabeijianxi.camera.a;

public class a_2 {

	public static boolean e() {
		return false;
	}
}
