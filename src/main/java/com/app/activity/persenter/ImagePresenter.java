/*
 * Forwards image display, loading, rounding and blurring requests to an ImageService fetched from
 * ServiceFactory by controller id. The four public display overloads all funnel into displayImage,
 * differing only in the disk-cache flag and whether a callback is passed. onDestroy clears the
 * service reference, so no method may be called after it. openNetwork is overridden to do nothing
 * and getIView returns null, unlike the base class.
 */
package com.app.activity.persenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.api.DataCallback;
import com.app.api.ImageService;
import com.app.api.ServiceFactory;
import com.app.ui.BaseView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ImagePresenter extends Presenter {

	private ImageService imgController = null;

	/**
	 * The service is fetched once here and reused for every later call.
	 */
	public ImagePresenter(int controllerId) {
		imgController = ServiceFactory.getChatController(controllerId);
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestroy() {
		imgController = null;
	}

	public void displayImageWithCacheable(String imgUrl, ImageView view) {
		// Cacheable overloads pass true for disk caching, no-cache overloads pass false; the short
		// forms pass a null callback.
		displayImage(imgUrl, view, true, null);
	}

	public void displayImageWithCacheable(String imgUrl, ImageView view,
			DataCallback<Boolean> dataCallback) {
		displayImage(imgUrl, view, true, dataCallback);
	}

	public void displayImageWithNoCache(String imgUrl, ImageView view) {
		displayImage(imgUrl, view, false, null);
	}

	public void displayImageWithNoCache(String imgUrl, ImageView view,
			DataCallback<Boolean> dataCallback) {
		displayImage(imgUrl, view, false, dataCallback);
	}

	private void displayImage(String imgUrl, ImageView view,
			boolean cacheOnDisk, DataCallback<Boolean> dataCallback) {
		imgController.displayImage(imgUrl, view, cacheOnDisk, dataCallback);
	}

	/**
	 * Returns the bitmap directly, unlike the overload below, which hands the result to the
	 * callback.
	 */
	public Bitmap loadBitmap(String imgUrl) {
		return imgController.loadImageSync(imgUrl);
	}

	public void loadBitmap(String imgUrl, DataCallback<Bitmap> dataCallback) {
		imgController.loadImage(imgUrl, dataCallback);
	}

	public void displayImageRound(String imgUrl, ImageView view,
			int rid, DataCallback<Boolean> dataCallback) {
		imgController.displayRoundedImage(imgUrl, view, rid, dataCallback);

	}

	@Override
	public void openNetwork() {
	}

	@Override
	public BaseView getIView() {
		return null;
	}

	public Bitmap blur(Context context, Bitmap bkg, int radius) {
		return imgController.blurBitmap(context, bkg, radius);
	}

	/**
	 * Universal Image Loader's listener pauses loading while the list scrolls or flings; both
	 * flags are true here. It replaces any scroll listener already set on the list, and a null
	 * list is ignored.
	 */
	public void pauseOnScroll(final ListView lv) {
		if (lv != null) {
			boolean pauseOnScroll = true;
			boolean pauseOnFling = true;
			PauseOnScrollListener listener = new PauseOnScrollListener(
					imgController.getImageLoader(), pauseOnScroll, pauseOnFling);
			lv.setOnScrollListener(listener);
		}
	}

	/**
	 * Passes true as the third argument to displayImageIfMatches.
	 */
	public void loadImageWhithCache(String imgUrl, ImageView view) {
		imgController.displayImageIfMatches(imgUrl, view, true);
	}
}
