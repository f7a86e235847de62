/*
 * Loads the photos of an album form into a ViewPager and reports the visible page to an outer
 * view. The form comes from the view given to setWidgetView, so that call must come before
 * initData. initData also needs getPresenter to have created the presenter, since the field starts
 * null. Every BaseView callback is forwarded to that outer view.
 */
package com.widget.Photo.user;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class UserPhotoPagerWidget extends BaseWidget implements PhotoPagerView{

	
    private ViewPager pager = null ;
    private PhotoPagerPresenter presenter = null;
    private PhotoPagerIView view = null;
    
    private PhotoPagerAdapter adapter = null ;
    
    private AlbumPhotoList photoForm = null;
    
	public UserPhotoPagerWidget(Context context) {
		super(context);
	}

	public UserPhotoPagerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserPhotoPagerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.photo_pager_widget) ;
		pager = (ViewPager) findViewById(R.id.vp_wdiget_photo_page) ;
	}

	@Override
	protected void initData() {
		photoForm = getPhotoForm() ;
		presenter.loadPhotos(photoForm) ;
		adapter = new PhotoPagerAdapter(getContext() , presenter) ;
		pager.setAdapter(adapter) ;
		adapter.refresh() ;
		// An out-of-range index falls back to page 0: with 5 photos, index 3 opens page 3 and
		// reports (3, 5), while index 5 or -1 reports (0, 5) without moving the pager.
		int index = photoForm.getIndex() ;
		if(index > -1 && index < adapter.getCount()){
			pager.setCurrentItem(index) ;
			showPage(index , presenter.getPhotoCount()) ;
		}else{
			showPage(0 , presenter.getPhotoCount()) ;
		}
	}

	@Override
	protected void initListeners() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reports each newly selected page with the current photo count, e.g. (2, 5) on
				// reaching the third of five photos.
				view.showPage(position , presenter.getPhotoCount()) ;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		}) ;
	}

	@Override
	public Presenter getPresenter() {
		if(presenter == null){
			presenter = new PhotoPagerPresenter(this) ;
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView view) {
		// The cast fails at runtime unless the given view implements PhotoPagerIView.
		this.view = (PhotoPagerIView) view ;
	}

	@Override
	public void netUnable() {
		view.netUnable() ; 
	}

	@Override
	public void netUnablePrompt() {
		view.netUnablePrompt() ;
	}

	@Override
	public void startRequestData() {
		view.startRequestData() ;
	}

	@Override
	public void requestDataFinish() {
		view.requestDataFinish() ;
	}

	@Override
	public void requestDataFail(String error) {
		view.requestDataFail(error) ;
	}

	@Override
	public void showPage(int index , int count) {
		view.showPage(index ,count) ;
	}

	@Override
	public AlbumPhotoList getPhotoForm() {
		return view.getPhotoForm();
	}

	@Override
	public void release() {
		super.release() ;
		removeAllViews() ;
	}

    
}
