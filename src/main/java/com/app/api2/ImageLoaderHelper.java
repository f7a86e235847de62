/*
 * Wraps the shared Universal Image Loader singleton, with one helper per placeholder drawable; the
 * res id chosen picks the placeholder that each display call shows while loading, for an empty uri
 * and on failure. initImageLoader must run once before loading, and only the first helper to call
 * it sets the global configuration. It also carries a two-pass box blur that works on plain pixel
 * arrays.
 */
package com.app.api2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.app.api.DataCallback;
import com.app.api.ImageService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

/**
 * Image loading on Universal Image Loader; one instance per default (placeholder) image.
 */
public class ImageLoaderHelper implements ImageService {

	/**
	 * Keyed by placeholder res id; 0 stands for no placeholder, and getInstance() returns that
	 * helper.
	 */
	private static final HashMap<Integer, ImageLoaderHelper> instances = new HashMap<Integer, ImageLoaderHelper>();

	private final int defaultImageRes;

	private ImageLoaderHelper(int defaultImageRes) {
		this.defaultImageRes = defaultImageRes;
	}

	public static ImageLoaderHelper getInstance() {
		return getInstanceWithResId(0);
	}

	public static synchronized ImageLoaderHelper getInstanceWithResId(int defaultImageRes) {
		ImageLoaderHelper helper = instances.get(defaultImageRes);
		if (helper == null) {
			helper = new ImageLoaderHelper(defaultImageRes);
			instances.put(defaultImageRes, helper);
		}
		return helper;
	}

	public void initImageLoader(Context context) {
		// Later calls do nothing, so the default display options stay those of the first helper
		// that initialised the loader.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(3).denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(options(true)).build();
			ImageLoader.getInstance().init(config);
		}
	}

	private DisplayImageOptions.Builder builder(boolean cacheOnDisk) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(cacheOnDisk).considerExifParams(true);
		// With res id 0 no placeholder is set, so the view keeps whatever it showed before.
		if (defaultImageRes != 0) {
			builder.showImageOnLoading(defaultImageRes).showImageForEmptyUri(defaultImageRes)
					.showImageOnFail(defaultImageRes);
		}
		return builder;
	}

	private DisplayImageOptions options(boolean cacheOnDisk) {
		return builder(cacheOnDisk).build();
	}

	/**
	 * Maps the loader's outcome to true on success and false on failure; a cancelled load reports
	 * nothing.
	 */
	private static SimpleImageLoadingListener listener(final DataCallback<Boolean> dataCallback) {
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (dataCallback != null) {
					dataCallback.dataCallback(true);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (dataCallback != null) {
					dataCallback.dataCallback(false);
				}
			}
		};
	}

	@Override
	public void loadImage(String url, final DataCallback<Bitmap> dataCallback) {
		// The bitmap goes to the callback on success, null on failure, so the callback must handle
		// null.
		ImageLoader.getInstance().loadImage(url, options(true), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (dataCallback != null) {
					dataCallback.dataCallback(loadedImage);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (dataCallback != null) {
					dataCallback.dataCallback(null);
				}
			}
		});
	}

	@Override
	public void displayImage(String imgUrl, ImageView view, boolean cacheOnDisk, DataCallback<Boolean> dataCallback) {
		ImageLoader.getInstance().displayImage(imgUrl, view, options(cacheOnDisk), listener(dataCallback));
	}

	/** Shows the image only while the view still stands for that url (its tag), as list rows are reused. */
	@Override
	public void displayImageIfMatches(String imgUrl, ImageView view, boolean cacheOnDisk) {
		// A view with no tag is always loaded; one tagged with another url is skipped.
		if (view.getTag() == null || view.getTag().equals(imgUrl)) {
			ImageLoader.getInstance().displayImage(imgUrl, view, options(cacheOnDisk));
		}
	}

	@Override
	public void displayRoundedImage(String imgUrl, ImageView view, int radius, DataCallback<Boolean> dataCallback) {
		// Same caching as other displays, with corners rounded to radius pixels when drawn.
		ImageLoader.getInstance().displayImage(imgUrl, view,
				builder(true).displayer(new RoundedBitmapDisplayer(radius)).build(), listener(dataCallback));
	}

	/** A box blur of the given radius over a copy of the bitmap. */
	@Override
	public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// A radius of 0 or less becomes 1, i.e. a three-pixel window.
		int r = Math.max(1, radius);
		int[] out = new int[w * h];
		// Pass 0 averages along rows and pass 1 along columns over the result of pass 0, which
		// together give a square box blur at far less cost.
		for (int pass = 0; pass < 2; pass++) {
			boolean horizontal = pass == 0;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int a = 0, rr = 0, g = 0, b = 0, n = 0;
					// Neighbours outside the bitmap are left out, so edge pixels average fewer
					// values: at x = 0 with r = 1 the window holds 2 pixels, not 3. The centre is
					// always in range, so n is at least 1.
					for (int k = -r; k <= r; k++) {
						int xx = horizontal ? x + k : x, yy = horizontal ? y : y + k;
						if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
							continue;
						}
						int c = pix[yy * w + xx];
						// An unsigned shift for alpha, since the sign bit of an opaque pixel would
						// otherwise make the sum negative.
						a += c >>> 24;
						rr += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
					// Integer division truncates: reds 10, 20 and 31 give 61 / 3 = 20.
					out[y * w + x] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
				}
			}
			// Swapping makes the next pass read this pass's output; every cell of out is written
			// each pass, so the old values left in it do no harm.
			int[] t = pix;
			pix = out;
			out = t;
		}
		// The input bitmap is left unchanged; the blur is a new ARGB_8888 bitmap.
		return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Bitmap loadImageSync(String url) {
		// Blocks the calling thread until the image is loaded or fails.
		return ImageLoader.getInstance().loadImageSync(url, options(true));
	}

	@Override
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}
}
