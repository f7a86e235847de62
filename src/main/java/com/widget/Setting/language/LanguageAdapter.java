/*
 * List adapter that shows one row per language label and marks the row at selectedIndex with a
 * check-mark drawable on its right. Rows are recycled through a ViewHolder kept in each row's tag.
 * The selected index is fixed when the adapter is built, and the adapter's position index is also
 * used as both item and id.
 */
package com.widget.Setting.language;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.commonwidget.R;

public class LanguageAdapter extends BaseAdapter {

	private String[] labels = null;
	/**
	 * Position of the row that gets the check mark; if it matches no position, no row is marked.
	 */
	private int selectedIndex;
	private Context context;

	public LanguageAdapter(Context context, String[] labels, int selectedIndex) {
		this.context = context;
		this.labels = labels;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the label string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_language_list, parent, false);
			holder.label = (TextView) convertView
					.findViewById(R.id.txt_set_lang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.label.setText(labels[position]);
		if (selectedIndex == position) {
			holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null,
					loadDrawable(R.drawable.iv_item_true), null);
			holder.label.setCompoundDrawablePadding(10);
		} else {
			// The drawable has to be cleared explicitly because a recycled row may still carry the
			// check mark from the selected position.
			holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		return convertView;
	}

	public Drawable loadDrawable(int res){
		return context.getResources().getDrawable(res)	;
	}
	private class ViewHolder {
		private TextView label;
	}

}
