/*
 * Holds the photo list for an album pager and answers count and per-position lookups on it.
 * loadPhotos must run before the list holds anything, and the view passed in is what getIView
 * returns.
 */
package com.app.widget;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

public class AlbumPresenter extends Presenter {

	private List<AlbumPhotoB> photos = null;
	private ExtendedPhotoView photoView = null;
	
	public AlbumPresenter(ExtendedPhotoView v) {
		this.photoView = v;
		this.photos = new ArrayList<AlbumPhotoB>();
	}
	
	@Override
	public void onCreate(Context context) {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public BaseView getIView() {
		return photoView;
	}
	
	/**
	 * Replaces the list with the value the app controller holds under the state's label. A null
	 * result makes the count 0 and every lookup return null.
	 */
	public List<AlbumPhotoB> loadPhotos(AlbumPhotoList state){
		photos = (List<AlbumPhotoB>) getAppController().takeExtra(state.getLabel(),true);
		return photos;
	}
	
	public int getPhotoCount(){
		return photos==null?0:photos.size();
	}
	
	public AlbumPhotoB getPhoto(int position){
		return photos!=null&&photos.size()>position?photos.get(position):null;
	}

}
