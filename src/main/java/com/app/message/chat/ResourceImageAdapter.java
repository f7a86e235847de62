/*
 * Grid or list adapter that shows one image per drawable resource id in the array it is given.
 * Each row is a selector_view_item layout whose image is forced to 30 dp square.
 */
package com.app.message.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.chatwidget.R;
import com.app.model.ViewFinder;
import com.app.util.CommonUtils2;

public class ResourceImageAdapter extends BaseAdapter {
	private int[] resourceIds;

	Context context;

	LayoutInflater inflater;

	public ResourceImageAdapter(Context context, int[] resourceIds) {
		this.resourceIds = resourceIds;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count is the array length, so a null array throws here.
		return resourceIds.length;
	}

	/**
	 * Rows are addressed only by position; no item object or stable id is exposed.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and only a null convertView inflates a new layout.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.selector_view_item, null);
		ImageView icon = (ImageView) ViewFinder.findViewCached(convertView,
				R.id.iv_seletor_item);
		// The 30 dp size is reapplied on every bind, so it overrides whatever the layout declared.
		icon.setLayoutParams(new LinearLayout.LayoutParams(
				(int) CommonUtils2.dipToPx(context, 30),
				(int) CommonUtils2.dipToPx(context, 30)));
		icon.setImageResource(resourceIds[position]);

		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return convertView;
	}
}
