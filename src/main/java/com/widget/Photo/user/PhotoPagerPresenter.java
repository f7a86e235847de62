/*
 * Holds the photo list taken from an album form and answers the count and per-position lookups for
 * the pager adapter.
 */
package com.widget.Photo.user;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.bean.AlbumPhotoB;
import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseView;

import java.util.List;

public class PhotoPagerPresenter extends Presenter{

	private PhotoPagerView view = null ;
	private UserApi manager = null;
	public List<AlbumPhotoB> photos ;
	public PhotoPagerPresenter(PhotoPagerView view){
		this.view = view ;
		manager = ServiceFactory.getUserApi();
	}
	@Override
	public void onCreate(Context context) {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public BaseView getIView() {
		return view;
	}
	
	/**
	 * Keeps the form's list by reference and returns it; the count and lookups read it afterwards.
	 */
	public List<AlbumPhotoB> loadPhotos(AlbumPhotoList photoForm){
		this.photos = photoForm.getPhotos() ;
		return this.photos ;
	}
	public int getPhotoCount(){
		// Zero while no list is loaded.
		return photos == null ? 0 : photos.size() ;
	}
	public AlbumPhotoB getPhoto(int position){
		// Null when no list is loaded or when position is at or past its size.
		return (photos != null && photos.size() > position)? photos.get(position) : null;
	}
}
