/*
 * Full-screen pager over images. The intent extra "position" picks the mode. Mode 3 loads the
 * serialized "img_list" by URL and hides the OK button and bottom bar. Any other value shows the
 * bitmaps in ImageCompressor.selectedImages and enables OK. Pages are built into pageViews before
 * the adapter is made, so the page count is fixed at creation. The result code tells the caller
 * how the screen closed: 1 with the starting intent from OK, or 3 from back outside modes 1 and 2.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.persenter.ImagePresenter;
import com.app.selectphoto.ActivityStack;
import com.app.selectphoto.ImageItem;
import com.app.selectphoto.PhotoView;
import com.app.selectphoto.ViewPagerFixed;
import com.app.util.ImageCompressor;
import com.brarorel.main.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements View.OnClickListener {
	private Intent intent = null;
	private Button topLeftButton = null;
	private Button okButton = null;
	private TextView pageText = null;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Updated on every page change by pageChangeListener.
	 */
	private int currentPage = 0;
	private ArrayList<View> pageViews = null;
	private ViewPagerFixed viewPager = null;
	private PhotoPagerAdapter pagerAdapter = null;
	public List<String> selectedPaths = new ArrayList<String>();
	public List<String> selectedUrls = new ArrayList<String>();
	private int mode;
	private ArrayList<ImageItem> mList = null;
	private RelativeLayout rel_bot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		// Adds this screen to the shared ActivityStack.activityList.
		ActivityStack.activityList.add(this);
		topLeftButton = (Button) findViewById(R.id.btn_top_left);
		okButton = (Button) findViewById(R.id.btn_ok_gallery);
		viewPager = (ViewPagerFixed) findViewById(R.id.viewpagerfixed_gallery);
		pageText = (TextView) findViewById(R.id.txt_top_center);
		topLeftButton.setVisibility(View.VISIBLE);
		viewPager.setOnPageChangeListener(pageChangeListener);
		rel_bot = (RelativeLayout) findViewById(R.id.rel_btom_gallery);
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// "position" must be a numeric string; a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		mode = Integer.parseInt(intent.getStringExtra("position"));
		if (mode == 3) {
			mList = (ArrayList<ImageItem>) bundle.getSerializable("img_list");
			// An empty list adds no pages, so pageViews stays null and the adapter reports 0
			// pages.
			if (mList.size() != 0) {
				// The denominator is maxCount, not the list size: 2 images with a maximum of
				// 9 show "1/9".
				pageText.setText("1/" + ActivityStack.maxCount);
				okButton.setVisibility(View.GONE);
				rel_bot.setVisibility(View.GONE);
				for (int i = 0; i < mList.size(); i++) {
					addUrlPage(mList.get(i).getUrl());
				}
			}
		} else {
			okButton.setOnClickListener(this);
			// Sets the counter and the OK button state from the current selection before the pages
			// are built.
			refreshSelection();
			for (int i = 0; i < ImageCompressor.selectedImages.size(); i++) {
				addBitmapPage(ImageCompressor.selectedImages.get(i).getBitmap());
			}
		}

		// The adapter keeps this list, so pages added later would not change its count.
		pagerAdapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(10);
		// The "ID" extra picks the first page shown, defaulting to 0.
		int id = intent.getIntExtra("ID", 0);
		viewPager.setCurrentItem(id);
		topLeftButton.setOnClickListener(this);
	}

	/**
	 * Serves the prebuilt page views, mapping each position onto the list with modulo.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private int count;
		private ArrayList<View> views;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			// The count is taken once here; a null list counts as 0 pages.
			this.count = this.views == null ? 0 : this.views.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Any exception from adding the view is ignored, and the same view is still returned;
			// with 3 views, position 4 maps to view 1.
			try {
				((ViewPagerFixed) container).addView(views.get(position % count), 0);
			} catch (Exception e) {
			}
			return views.get(position % count);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(views.get(position % count));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
			// and rebuild it.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	// 添加显示位图的页面
	private void addBitmapPage(Bitmap bitmap) {
		// The list is created by whichever add method runs first.
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		PhotoView photoView = new PhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		photoView.setImageBitmap(bitmap);
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pageViews.add(photoView);
	}

	// 添加按地址加载图片的页面
	private void addUrlPage(String url) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		PhotoView photoView = new PhotoView(this);
		photoView.setBackgroundColor(Color.BLACK);
		// The URL is loaded into the view through ImagePresenter, with avatar_default as the
		// placeholder image.
		new ImagePresenter(R.drawable.avatar_default).displayImageWithCacheable(url, photoView);
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pageViews.add(photoView);
	}

	public void refreshSelection() {
		// With 2 selected and a maximum of 9, the counter reads "2/9" and the button reads the
		// finish text followed by "(2/9)".
		if (ImageCompressor.selectedImages.size() > 0) {
			pageText.setText(ImageCompressor.selectedImages.size() + "/" + ActivityStack.maxCount);
			okButton.setText(getResources().getString(R.string.txt_finish_feed) + "(" + ImageCompressor.selectedImages.size() + "/" + ActivityStack.maxCount + ")");

			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
		} else {
			// With nothing selected, OK is greyed and not clickable, and the counter keeps its
			// layout text.
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			// Position 0 shows "1/" followed by maxCount, so the denominator is again the maximum
			// rather than the page count.
			pageText.setText((position + 1) + "/" + ActivityStack.maxCount);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed because true is always returned; back sets result 3 only when the
		// mode is neither 1 nor 2.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == 1) {
				finish();
			} else if (mode == 2) {
				finish();
			} else {
				setResult(3);
				finish();
			}

		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			if (mode == 1) {
				finish();
			} else if (mode == 2) {
				finish();
			} else {
				setResult(3);
				finish();
			}
			break;
		case R.id.btn_ok_gallery:
			// Returns the starting intent unchanged with result code 1.
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
