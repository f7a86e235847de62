/*
 * Backs the language picker list: each row shows one name from the array passed as speaks, and the
 * row whose index equals selectedPosition gets a check-mark image. The widget changes the
 * selection with setSelectedPosition and then calls notifyDataSetChanged so the rows are redrawn.
 */
package com.app.message.translate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatwidget.R;
import com.app.model.ViewFinder;

public class LanguageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;
	public int selectedPosition;

	public LanguageAdapter(Context context, String[] speaks,
			String[] languageCodes, int selectedPosition) {
		super();
		this.items = speaks;
		this.inflater = LayoutInflater.from(context);
		this.selectedPosition = selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView when one is given. A recycled row may still carry another row's check
	 * mark, so every row sets its image explicitly: the selected index gets iv_item_true and every
	 * other row gets a transparent colour resource.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.translate_speak_item, null);
		}
		TextView speakName = (TextView) ViewFinder.findViewCached(convertView,
				R.id.txt_item_speak);
		ImageView speakImage = (ImageView) ViewFinder.findViewCached(
				convertView, R.id.iv_seletor_speak);
		speakName.setText(items[position]);
		if (selectedPosition == position) {
			speakImage.setImageResource(R.drawable.iv_item_true);
		} else {
			speakImage.setImageResource(R.color.transparent);
		}
		return convertView;
	}
}
