/*
 * Binds each image of a folder to a grid cell, showing whether its path is in the selected list.
 * The adapter only reads that list; the OnItemSelectListener changes it, and the grid reflects the
 * change the next time rows are bound. Rows are reused, so every bind resets the image, the toggle
 * state, the check mark and the click handler.
 */
package com.app.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.app.activity.persenter.ImagePresenter;
import com.app.model.dao.bean.SelectImageItem;
import com.brarorel.main.R;

import java.util.ArrayList;

/**
 * The album grid: every local image with a toggle over it and a check mark on the selected ones.
 * A tap on the toggle goes to the OnItemSelectListener, which decides about the selection.
 */
public class AlbumAdapter extends BaseAdapter {

	public interface OnItemSelectListener {
		void onItemSelected(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	private final Context context;
	private final ArrayList<SelectImageItem> items;
	/**
	 * Kept as given, not copied, so the listener's changes to this list show on the next bind.
	 */
	private final ArrayList<SelectImageItem> selected;
	private final ImagePresenter imagePresenter = new ImagePresenter(R.drawable.plugin_camera_no_pictures);
	private OnItemSelectListener listener;

	public AlbumAdapter(Context context, ArrayList<SelectImageItem> items, ArrayList<SelectImageItem> selected) {
		this.context = context;
		this.items = items;
		this.selected = selected;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_photo, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_album_photo);
		final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggle_album_photo);
		final Button choose = (Button) convertView.findViewById(R.id.btn_album_choose);
		String path = items.get(position).getImagePath();
		imagePresenter.displayImageWithCacheable("file://" + path, image);
		boolean isSelected = isSelected(path);
		// Set on every bind, since a reused row would otherwise keep the toggle state of the image
		// it showed before.
		toggle.setChecked(isSelected);
		choose.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		// A new listener per bind captures this row's position, so a reused row never reports the
		// position it had earlier.
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// A ToggleButton flips its state before the click listener runs, so
					// isChecked() is the state the user just asked for; the listener may set it
					// back if it refuses.
					listener.onItemSelected(toggle, position, toggle.isChecked(), choose);
				}
			}
		});
		return convertView;
	}

	private boolean isSelected(String path) {
		// Matched by path, not by object, so items from a fresh album load still count as
		// selected; the cost is one pass over the selection per row.
		for (SelectImageItem item : selected) {
			if (path.equals(item.getImagePath())) {
				return true;
			}
		}
		return false;
	}
}
