/*
 * Shows the photos picked so far, read from the static list ImageCompressor.selectedImages, plus
 * an extra "add" cell while there is room. update() loads the missing thumbnails on a worker
 * thread. It then refreshes the grid and calls onPhotoAdded on the main thread. Subclasses decide
 * what happens on delete and after a load.
 */
package com.app.selectphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.model.dao.bean.SelectImageItem;
import com.app.util.ImageCompressor;
import com.brarorel.main.R;

import java.util.ArrayList;

/**
 * The post-feed photo grid: a thumbnail with a delete mark for each picked photo
 * (ImageCompressor.selectedImages), then one "add" cell while fewer than ActivityStack.maxCount
 * are picked.
 */
public abstract class SelectPhotoGridAdapter extends BaseAdapter {

	/**
	 * The smallest width and height, in pixels, that a subsampled thumbnail keeps.
	 */
	private static final int THUMB_SIZE = 200;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public SelectPhotoGridAdapter(Context context) {
		this.context = context;
	}

	/** Called on the main thread once update() has loaded the thumbnails. */
	public abstract void onPhotoAdded();

	public abstract void onDeleteClick(int position, View view);

	/** Loads the missing thumbnails off the main thread, then refreshes and calls onPhotoAdded. */
	public void update() {
		// Copying the list lets the worker walk a fixed list. The item objects themselves are
		// shared, so their bitmaps become visible to getView.
		final ArrayList<SelectImageItem> items = new ArrayList<SelectImageItem>(ImageCompressor.selectedImages);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (SelectImageItem item : items) {
					// Items that already have a bitmap or have no path are skipped, so repeated
					// calls decode only new photos.
					if (item.getBitmap() == null && !TextUtils.isEmpty(item.getImagePath())) {
						item.setBitmap(loadThumbnail(item.getImagePath()));
					}
				}
				// notifyDataSetChanged must run on the main thread, hence the post through the
				// main looper handler.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
						onPhotoAdded();
					}
				});
			}
		}).start();
	}

	private static Bitmap loadThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while both halved sides stay at least 200. For example,
		// 1600x1200 goes to sample 2 and then 4; at 8 the height would be 150, so it stops at 4
		// and decodes about 400x300.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// If the file cannot be read, the size stays unknown, the loop never runs and this returns
		// null, so the item keeps no bitmap.
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public int getCount() {
		int size = ImageCompressor.selectedImages.size();
		// One extra cell for "add" while below the limit. With a limit of 9, three photos give 4
		// cells and nine photos give 9.
		return size < ActivityStack.maxCount ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// The "add" cell has no item and returns null.
		return position < ImageCompressor.selectedImages.size() ? ImageCompressor.selectedImages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cells are recycled, so both branches below set the image, the delete visibility and the
		// listener. Otherwise an old cell's state would show through.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_photo_grid, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.iv_select_photo);
		final View delete = convertView.findViewById(R.id.iv_select_photo_delete);
		if (position < ImageCompressor.selectedImages.size()) {
			photo.setImageBitmap(ImageCompressor.selectedImages.get(position).getBitmap());
			delete.setVisibility(View.VISIBLE);
			// The listener captures the position at bind time, which stays right because deleting
			// refreshes the grid.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteClick(position, delete);
				}
			});
		} else {
			photo.setImageResource(R.drawable.select_photo_bg);
			delete.setVisibility(View.GONE);
			// Clearing the listener keeps a recycled photo cell's delete action off the "add"
			// cell.
			delete.setOnClickListener(null);
		}
		return convertView;
	}
}
