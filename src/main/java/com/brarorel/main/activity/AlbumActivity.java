/*
 * Photo picker grid over all images from every album folder the album manager returns. The
 * selection starts as a copy of the shared ImageCompressor.selectedImages list and is edited in a
 * local working list while the user toggles items. Only the confirm button writes that list back
 * to the shared one, sets result code 2 and closes; the back button just finishes. The confirm
 * label shows the selected count over ActivityStack.maxCount. A broadcast on
 * "data.broadcast.action" makes the grid redraw, and preview opens GalleryActivity.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.album.AlbumAdapter;
import com.app.album.AlbumFolder;
import com.app.album.AlbumManager;
import com.app.model.dao.bean.SelectImageItem;
import com.app.selectphoto.ActivityStack;
import com.app.util.ImageCompressor;
import com.app.widget.StatusBarUtils;
import com.brarorel.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册主界面
 */
public class AlbumActivity extends Activity {

	private Button topLeftButton = null;
	private TextView titleView = null;
	private TextView emptyView = null;
	private GridView photoGrid = null;
	private Button confirmButton = null;
	private Intent intent = null;

	private Button previewButton = null;
	/**
	 * Public and static, and reassigned each time initViews runs.
	 */
	public static List<AlbumFolder> albumList = null;
	private Context context = null;
	private AlbumAdapter adapter;
	private ArrayList<SelectImageItem> items = null;
	private AlbumManager albumManager = null;
	/**
	 * Working selection; edits here reach ImageCompressor.selectedImages only when the confirm
	 * button copies them over.
	 */
	private ArrayList<SelectImageItem> selectedImages = new ArrayList<SelectImageItem>();
	public static Bitmap noPicturesBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plugin_camera_album);
		// On API 19 and later the root content view is set to fit system windows, so it is padded
		// clear of the status bar, which is then tinted with the main colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
			View mContentView = contentView.getChildAt(0);
			if (mContentView != null) {
				if (Build.VERSION.SDK_INT >= 19) {
					mContentView.setFitsSystemWindows(true);
				}
			}
			StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.mainColor));
		}

		ActivityStack.activityList.add(this);

		context = AlbumActivity.this;
		// 选择图片界面广播监听
		IntentFilter photoIntent = new IntentFilter("data.broadcast.action");
		// Registered here and unregistered in onDestroy; each broadcast only refreshes the grid
		// adapter.
		this.registerReceiver(refreshReceiver, photoIntent);
		noPicturesBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.plugin_camera_no_pictures);

		// Copies the shared selection element by element into this screen's own list, so removals
		// made here leave the shared list untouched until confirm.
		if (ImageCompressor.selectedImages != null
				&& ImageCompressor.selectedImages.size() != 0) {
			for (int i = 0; i < ImageCompressor.selectedImages.size(); i++) {
				selectedImages.add(ImageCompressor.selectedImages
						.get(i));
			}
		}

		initViews();
		bindListeners();
		updateGlobalButtons();

	}

	private void initViews() {
		albumManager = AlbumManager.getInstance();
		albumManager.init(getApplicationContext());
		albumList = albumManager.getAlbumList(true);
		items = new ArrayList<SelectImageItem>();
		// Flattens every folder's images into one list; the adapter positions passed to the select
		// listener index into this list.
		for (int i = 0; i < albumList.size(); i++) {
			items.addAll(albumList.get(i).images);
		}
		topLeftButton = (Button) findViewById(R.id.btn_top_left);
		titleView = (TextView) findViewById(R.id.txt_top_center);
		topLeftButton.setOnClickListener(new CloseClickListener());
		previewButton = (Button) findViewById(R.id.btn_preview_album);

		topLeftButton.setBackgroundResource(R.drawable.back_arrow);
		topLeftButton.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.album));
		previewButton.setOnClickListener(new PreviewClickListener());
		intent = getIntent();
		intent.getExtras();
		photoGrid = (GridView) findViewById(R.id.gv_photo_album);
		// The adapter is given the shared selection list, not the working copy.
		adapter = new AlbumAdapter(AlbumActivity.this, items,ImageCompressor.selectedImages);
		photoGrid.setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.txt_nophoto_album);
		photoGrid.setEmptyView(emptyView);

		confirmButton = (Button) findViewById(R.id.btn_ok_album);
		// If maxCount were 9 and two images were already chosen, the label would read the finish
		// text followed by (2/9).
		confirmButton.setText(getResources().getString(R.string.txt_finish_feed)
				+ "(" + ImageCompressor.selectedImages.size() + "/"
				+ ActivityStack.maxCount + ")");
	}

	private void bindListeners() {
		adapter.setOnItemSelectListener(new AlbumAdapter.OnItemSelectListener() {
			@Override
			public void onItemSelected(ToggleButton toggleButton,
					int position, boolean isChecked, Button chooseBt) {

				// At the limit any toggle is undone: the toggle is forced off and its marker
				// hidden. If the tapped image was selected, it is removed; otherwise a toast says
				// no more may be chosen. With maxCount 9 and nine selected, tapping a selected
				// image deselects it, while tapping a new one only shows the toast.
				if (selectedImages.size() >= ActivityStack.maxCount) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!removeSelected(items.get(position))) {
						Toast.makeText(
								AlbumActivity.this,
								getResources()
										.getString(R.string.only_choose_num),
								Toast.LENGTH_LONG).show();
					}
				} else {

					if (isChecked) {

						// The file is decoded to read its size. A file that fails to decode is
						// ignored without feedback, and an image under 300 px on either side is
						// rejected with a toast; for example, 1200 by 250 fails on height.
						Bitmap decodeAbleBitmap = BitmapFactory.decodeFile(
								items.get(position).imagePath);
						if (decodeAbleBitmap != null) {
							float width = decodeAbleBitmap.getWidth();
							float height = decodeAbleBitmap.getHeight();
							Log.i("val", "width...." + width + "....." + "height"
									+ height);
							if (width < 300 || height < 300) {
								Toast.makeText(
										AlbumActivity.this,
										getResources().getString(
												R.string.txt_photo_small),
										Toast.LENGTH_LONG).show();

							} else {
								chooseBt.setVisibility(View.VISIBLE);
								selectedImages.add(items.get(position));
								confirmButton.setText(getResources().getString(
										R.string.txt_finish_feed)
										+ "("
										+ selectedImages.size()
										+ "/"
										+ ActivityStack.maxCount + ")");
								updateSelectedButtons();
							}
						}

					} else {
						// Matches by image path rather than object identity. If several entries
						// share the path, the last match wins and only that one is removed.
						int selectItem = -1;
						for (int i = 0; i < selectedImages.size(); i++) {
							if (selectedImages.get(i)
									.getImagePath()
									.equals(items.get(position).getImagePath())) {
								selectItem = i;
							}
						}
						// -1 means the path was not in the working list, so nothing is removed,
						// but the label and buttons are still refreshed.
						if (selectItem >= 0) {
							selectedImages.remove(selectItem);
						}

						chooseBt.setVisibility(View.GONE);

						confirmButton.setText(getResources().getString(
								R.string.txt_finish_feed)
								+ "(" + selectedImages.size() + "/"
								+ ActivityStack.maxCount + ")");
						updateSelectedButtons();
					}
				}

			}
		});

		confirmButton.setOnClickListener(new ConfirmClickListener());
	}

	/**
	 * Removes by equals; returns true only when the item was present, which tells the caller to
	 * skip the limit toast.
	 */
	private boolean removeSelected(SelectImageItem item) {
		boolean ret = false;
		if (selectedImages.contains(item)) {
			selectedImages.remove(item);
			confirmButton.setText(getResources().getString(
					R.string.txt_finish_feed)
					+ "("
					+ selectedImages.size()
					+ "/"
					+ ActivityStack.maxCount + ")");
			ret = true;
		}
		return ret;
	}

	private class ConfirmClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			AlbumActivity.this.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			// The shared list is cleared and refilled from the working list, so it ends as a copy
			// of it in the same order.
			if (ImageCompressor.selectedImages != null
					&& ImageCompressor.selectedImages.size() != 0) {
				ImageCompressor.selectedImages.clear();
			}
			for (int j = 0; j < selectedImages.size(); j++) {
				ImageCompressor.selectedImages.add(selectedImages.get(j));
			}
			// Returns result code 2 with the intent this screen was started with.
			setResult(2, intent);
			finish();
		}
	}

	private class CloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	private class PreviewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Preview opens only when the shared list is non-empty. It reuses the launching
			// intent, retargeted at GalleryActivity with the extra position set to "1".
			if (ImageCompressor.selectedImages.size() > 0) {
				intent.putExtra("position", "1");
				intent.setClass(AlbumActivity.this, GalleryActivity.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * Styles the buttons from the shared list's size, whereas updateSelectedButtons uses the
	 * working list. An empty list makes both buttons unclickable and greys their text.
	 */
	public void updateGlobalButtons() {
		if (ImageCompressor.selectedImages.size() > 0) {
			confirmButton.setText(getResources().getString(
					R.string.txt_finish_feed)
					+ "(" + ImageCompressor.selectedImages.size() + "/"
					+ ActivityStack.maxCount + ")");
			previewButton.setPressed(true);
			confirmButton.setPressed(true);
			previewButton.setClickable(true);
			confirmButton.setClickable(true);
			confirmButton.setTextColor(Color.WHITE);
			previewButton.setTextColor(Color.WHITE);
		} else {
			confirmButton.setText(getResources().getString(
					R.string.txt_finish_feed)
					+ "(" + ImageCompressor.selectedImages.size() + "/"
					+ ActivityStack.maxCount + ")");
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			confirmButton.setPressed(false);
			confirmButton.setClickable(false);
			confirmButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	public void updateSelectedButtons() {
		if (selectedImages.size() > 0) {
			confirmButton.setText(getResources().getString(
					R.string.txt_finish_feed)
					+ "(" + selectedImages.size() + "/" + ActivityStack.maxCount + ")");
			previewButton.setPressed(true);
			confirmButton.setPressed(true);
			previewButton.setClickable(true);
			confirmButton.setClickable(true);
			confirmButton.setTextColor(Color.WHITE);
			previewButton.setTextColor(Color.WHITE);
		} else {
			confirmButton.setText(getResources().getString(
					R.string.txt_finish_feed)
					+ "(" + selectedImages.size() + "/" + ActivityStack.maxCount + ")");
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			confirmButton.setPressed(false);
			confirmButton.setClickable(false);
			confirmButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	protected void onRestart() {
		// On return to this screen the buttons are restyled from the shared list rather than the
		// working one.
		updateGlobalButtons();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);

	}

	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};
}
