/*
 * Stand-in for android-wheel's change listener (the library is not served; the app imports it
 * under the package kankan.wheel.widget). Written from the app's one caller, YuanfenWidget.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
