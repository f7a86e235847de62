/*
 * Grid adapter that reads the presenter's photoList on each call and shows each photo's small
 * image over a default placeholder, adding checkboxes when the presenter's selectionMode is on.
 * checkedStates is static, keyed by position and shared by all instances; resetSelection creates
 * and fills it, and the presenter's delete and the widget's release set it to null. In selection
 * mode, a cell click flips that position's state, reports all states to the presenter and redraws.
 */
package com.widget.MyPhoto;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.app.activity.persenter.ImagePresenter;
import com.app.commonwidget.R;
import com.app.util.Logger;

public class PhotoAdapter extends BaseAdapter implements View.OnClickListener {
	ViewHolder holder = null;
	private LayoutInflater inflater;
	public static SparseArray<Boolean> checkedStates;
	private CenterPhotoPresenter presenter;
	private ImagePresenter imagePresenter;

	public PhotoAdapter(Context context, CenterPhotoPresenter presenter) {
		this.inflater = LayoutInflater.from(context);
		this.presenter = presenter;
		imagePresenter = new ImagePresenter(R.drawable.avatar_default);
	}

	public class ViewHolder {
		ImageView image;
		CheckBox checkBox;
		int position;
	}

	@Override
	public int getCount() {
		return presenter.getPhotoList().size() == 0 ? 0 : presenter.getPhotoList()
				.size();
	}

	@Override
	public Object getItem(int position) {
		return presenter.getPhotoList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call inflates a new cell, and the holder field keeps
		// only the last one built.
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_myphoto, parent, false);

		holder.image = (ImageView) convertView.findViewById(R.id.img_center_photo);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_selector_pic);
		convertView.setTag(holder);

		holder.image.setImageResource(R.drawable.avatar_default);
		// The image loads only when the small url is non-empty; otherwise the placeholder set
		// above stays.
		if (!TextUtils.isEmpty(presenter.getPhotoList().get(position).getSmall_url())) {
			imagePresenter.displayImageWithCacheable(presenter.getPhotoList().get(position).getSmall_url(), holder.image);
		}
		holder.position = position;

		if (presenter.selectionMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (checkedStates != null) {
				// resetSelection may not have stored this position yet. A missing key reads as
				// unchecked.
				holder.checkBox.setChecked((checkedStates.get(position, false)));
			} else {
				holder.checkBox.setChecked(false);
			}
			// The click listener is attached only while selecting; cells built after selection
			// ends are new and carry no listener.
			convertView.setOnClickListener(this);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = null;
		boolean isFlag = false;
		Object tag = v.getTag();
		if (tag != null) {
			holder = (ViewHolder) v.getTag();
			isFlag = holder.checkBox.isChecked();
		}
		// Both branches store !isFlag, so the new state is always the opposite of what the
		// checkbox shows, e.g. a checked box stores false.
		if (checkedStates.get(holder.position) == isFlag) {
			checkedStates.put(holder.position, !isFlag);
		} else {
			checkedStates.put(holder.position, isFlag ? false : true);
		}
		presenter.reportSelectedIds(checkedStates);
		notifyDataSetChanged();
	}

	public void resetSelection() {
		// Puts false for positions 0 to size-1 and creates the array only when there is at least
		// one photo; an empty list leaves checkedStates as it was.
		if (presenter.getPhotoList() != null) {
			for (int i = 0; i < presenter.getPhotoList().size(); i++) {
				if (checkedStates == null) {
					checkedStates = new SparseArray<Boolean>();
				}
				checkedStates.put(i, false);
			}
			Logger.info("is_Selector", "iii:" + checkedStates);
		}
	}

}
