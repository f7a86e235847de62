/*
 * Supplies ViewPager pages for the photo list held by PhotoPagerPresenter, loading each photo's
 * big URL into its page's image view through Universal Image Loader. Each image view carries its
 * page's progress bar as its tag, so one shared loading listener can show the bar when a load
 * starts and hide it when the load ends, with a toast on failure. Count and photos are read from
 * the presenter on each call, so refresh must follow any change to its list.
 */
package com.widget.Photo.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.commonwidget.R;
import com.app.widget.ClipImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片分页适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater = null ;
	private ImageLoader imageLoader = null ;
	private DisplayImageOptions displayOptions;
	private Context context = null ;
	private PhotoPagerPresenter presenter = null ;
	private SimpleImageLoadingListener loadingListener = null ;
	public PhotoPagerAdapter(Context context , PhotoPagerPresenter presenter) {
		 inflater = LayoutInflater.from(context) ;
		 imageLoader = ImageLoader.getInstance() ;
		 // RGB_565 takes two bytes per pixel instead of four, and the error drawable stands in
		 // both for an empty URI and for a failed load.
		 displayOptions = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.img_loading_error)
		        .showImageOnFail(R.drawable.img_loading_error)
		        .resetViewBeforeLoading(true)
		        .cacheOnDisk(true)
		        .imageScaleType(ImageScaleType.EXACTLY)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .considerExifParams(true)
		        .build();
		 this.context = context ;
		 this.presenter = presenter ;
		 initLoadingListener() ;
	}
	
	@Override
	public int getCount() {
		return presenter.getPhotoCount() ;
	}
	
	public void refresh(){
		this.notifyDataSetChanged() ;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so a page matches only its own
		// view.
		return arg0.equals(arg1);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object) ;
		
	}

	 
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.photo_pager_item, container , false);
		// getPhoto gives null when no list is loaded or the position is past its end; the page is
		// then still added, but no image is loaded into it.
		if(presenter.getPhoto(position) != null)
		{
			ClipImageView img = (ClipImageView) v.findViewById(R.id.img_widget_photo_page) ;
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The progress bar is kept on the image view's tag because the shared listener
			// receives only the view.
			img.setTag((ProgressBar)v.findViewById(R.id.pgb_widget_photo_loading)) ;
			imageLoader.displayImage(presenter.getPhoto(position).getBig_url(), img , displayOptions , loadingListener);
		}
		 container.addView(v, 0);
		 return v;
	}
	
	private void initLoadingListener(){
		if(loadingListener == null){
			loadingListener = new SimpleImageLoadingListener() {
				 @Override
					 public void onLoadingStarted(String imageUri, View view) {
					 ((View) view.getTag()).setVisibility(View.VISIBLE) ;
				 }

				 @Override
				 public void onLoadingFailed(String imageUri, View view,
				  FailReason failReason) {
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
				   
				  }
				  // The toast uses the context given to the constructor, and the progress bar is
				  // then hidden, as it is on success.
				  Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				  ((View) view.getTag()).setVisibility(View.GONE) ;
				 }

				  @Override
					 public void onLoadingComplete(String imageUri, View view,
				   Bitmap loadedImage) {
					  Object obj =  view.getTag()  ;
					  if(obj != null)
						  ((View) obj).setVisibility(View.GONE) ;
				 }
			 

			};
		}
	}
	//避免notifyDataSetChanged失效
	@Override   
	public int getItemPosition(Object object) {   
		// POSITION_NONE makes ViewPager treat every page as gone on each notifyDataSetChanged, so
		// refresh rebuilds all pages from the presenter's current list.
		return POSITION_NONE;   
	} 
}
