/*
 * Pager adapter that shows one full-size photo per page. It takes the count and photos from
 * AlbumPresenter and loads each photo's big URL with Universal Image Loader. Each page's image
 * view carries its progress spinner as a tag, which the shared loading listener shows on start and
 * hides on completion or failure. Pages are inflated fresh per position and removed on destroy.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.photo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PhotoPagerAdapter extends PagerAdapter {
	
	private LayoutInflater inflater = null;
	private ImageLoader imageLoader = null;
	private AlbumPresenter presenter = null;
	private Context context = null;
	private SimpleImageLoadingListener loadingListener = null;
	private DisplayImageOptions displayOptions;
	
	
	public PhotoPagerAdapter(Context context,AlbumPresenter presenter) {
		
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Empty URLs and failures show the error image. The view is cleared before each load, and
		// files are cached on disk, scaled exactly, decoded as RGB_565 at 2 bytes per pixel and
		// rotated by EXIF data.
		this.displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.mipmap.img_loading_error)
		.showImageOnFail(R.mipmap.img_loading_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		this.context = context;
		this.presenter = presenter;
		initLoadingListener();
	}

	@Override
	public int getCount() {
		return presenter.getPhotoCount();
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object handed to the pager is the inflated layout itself, so identity is a
		// plain equality check.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = inflater.inflate(R.layout.photo_pager_item, container, false);
		// A position with no photo gets an empty page and no load.
		if(presenter.getPhoto(position)!=null){
			ClipImageView imageView = (ClipImageView) imageLayout.findViewById(R.id.img_widget_photo_page);
			ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.pgb_widget_photo_loading);
			// The spinner travels as the tag so the listener can reach it from the view alone.
			imageView.setTag(spinner);
			imageLoader.displayImage(presenter.getPhoto(position).getBig_url(), imageView, displayOptions, loadingListener);
		}
		container.addView(imageLayout, 0);
		return imageLayout;
	}
	
	private void initLoadingListener(){
		if(loadingListener==null){
			loadingListener = new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					((View)view.getTag()).setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A reason type not covered by the switch leaves the message null.
					String message = null;
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						default:
							break;
					}
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					((View)view.getTag()).setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Object tag = view.getTag();
					if(tag != null){
						((View)tag).setVisibility(View.GONE);
					}
				}
			};
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every page makes the pager rebuild all pages on refresh, so
		// a new photo list from the presenter shows at once.
		return POSITION_NONE;
	}
	
}
