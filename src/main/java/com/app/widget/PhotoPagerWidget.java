/*
 * Full-screen photo pager that shows an album in a ViewPager. initData gets the album request from
 * the host PhotoView2, asks AlbumPresenter to load it, fills a PhotoPagerAdapter backed by that
 * presenter, and jumps to the requested photo. Page changes and the "index of total" counter go
 * back to the host view. The presenter is created by getPresenter and used directly in initData,
 * so getPresenter must run first.
 */
package com.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.app.activity.persenter.Presenter;
import com.app.model.state.AlbumPhotoList;
import com.app.photo.R;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

public class PhotoPagerWidget extends BaseWidget implements ExtendedPhotoView {

    private ViewPager viewPager = null;
    private AlbumPresenter presenter = null;
    private PhotoView2 widgetView = null;
    private PhotoPagerAdapter adapter = null;
    private AlbumPhotoList photoForm = null;
    
    public PhotoPagerWidget(Context context) {
        super(context);
    }
    
    public PhotoPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PhotoPagerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.widget_photo_pager);
        viewPager = (ViewPager) findViewById(R.id.vp_wdiget_photo_page);
    }

    @Override
    public void setWidgetView(BaseView baseView) {
        widgetView = (PhotoView2) baseView;
    }

    @Override
    protected void initData() {
        // The presenter loads the photos before the adapter is built, so the refresh and the count
        // checks below see the loaded album.
        photoForm = getPhotoForm();
        presenter.loadPhotos(photoForm);
        
        adapter = new PhotoPagerAdapter(getContext(), presenter);
        viewPager.setAdapter(adapter);
        adapter.refresh();
        
        int index = photoForm.getIndex();
        // The requested index is used only when it falls within [0, page count). For example,
        // index 5 in a three-photo album leaves the pager on page 0 and shows the counter at 0.
        if (index > -1 && index < adapter.getCount()) {
            viewPager.setCurrentItem(index);
            showPhotoCount(index, presenter.getPhotoCount());
        } else {
            showPhotoCount(0, presenter.getPhotoCount());
        }
    }

    @Override
    protected void initListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            // Only page selection is handled. The scroll callbacks are empty because the counter
            // changes only once a page is settled.
            @Override
            public void onPageSelected(int index) {
                widgetView.showPhotoCount(index, presenter.getPhotoCount());
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    @Override
    public Presenter getPresenter() {
        if (null == presenter) {
            presenter = new AlbumPresenter(this);
        }
        return presenter;
    }

    @Override
    public void netUnable() {
        widgetView.netUnable();
    }

    @Override
    public void netUnablePrompt() {
        widgetView.netUnablePrompt();
    }

    @Override
    public void startRequestData() {
        widgetView.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        widgetView.requestDataFinish();
    }

    @Override
    public void requestDataFail(String message) {
        widgetView.requestDataFail(message);
    }

    @Override
    public void showPhotoCount(int index, int total) {
        widgetView.showPhotoCount(index, total);
    }

    @Override
    public AlbumPhotoList getPhotoForm() {
        return widgetView.getPhotoForm();
    }
    
    @Override
    public void release() {
        // Removes the pager and its pages so the views are dropped when the widget is released.
        super.release();
        this.removeAllViews();
    }

}
