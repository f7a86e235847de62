/*
 * Stand-in for android-wheel's text adapter (the library is not served), under the member names
 * the app calls: a() is the item count, b(int) the id of the text view inside the item layout.
 * Each item is the given layout with getItemText(index) in that text view (or the layout itself
 * when it is a TextView and no id is given).
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/** Sets the id of the text view that shows the item text. */
	public void b(int textViewResource) {
		itemTextResource = textViewResource;
	}

	/** Number of items. */
	public abstract int a();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= a()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView textView = itemTextResource == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResource);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return view;
	}
}
