/*
 * Stand-in for android-wheel's WheelView (the library is not served), with the members the app
 * calls. A working replacement, not a drum: a list that shows the adapter's items and makes the
 * tapped one the current item; the current item is marked selected and each change goes to the
 * changing listeners with the old and the new index.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.AbstractWheelTextAdapter;

public class WheelView extends ListView {

	private AbstractWheelTextAdapter viewAdapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem = 0;
	private int visibleItems = 5;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return viewAdapter.a();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return viewAdapter.getItem(position, convertView, parent);
			}
		});
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes are ignored, as is setting the item that is already current. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.a() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		setItemChecked(index, true);
		setSelection(index);
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** Tall enough for visibleItems rows of the first item's height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = getChildAt(0).getMeasuredHeight() * visibleItems;
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}
}
