/*
 * Full-screen photo pager with a black title bar. The widget pulls its album from the screen
 * parameter through getPhotoForm and reports each page change to showPage, which writes a position
 * title. Back, from either the title button or the hardware key, closes the screen.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Photo.user.PhotoPagerIView;
import com.widget.Photo.user.UserPhotoPagerWidget;

public class UserPhotoPagerActivity extends YFBaseActivity implements PhotoPagerIView {
	private UserPhotoPagerWidget pagerWidget = null;
    private AlbumPhotoList photoForm = null;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		this.setTitleTextSize(14.0f, false);
		setTitleBackgroundResource(R.drawable.title_bg_black);
		this.showLeftBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
	protected BaseWidget onCreateWidget() {
		pagerWidget = (UserPhotoPagerWidget)findViewById(R.id.widget_usert_photo_pager);
		pagerWidget.setWidgetView(this);
		pagerWidget.initWidget();
		return pagerWidget;
	}

	@Override
	public void showPage(int pageIndex, int total) {
		// For an album titled "Trip", pageIndex 2 and total 5 give "Trip (3/5)"; without an album
		// the title is just "3/5". pageIndex is zero-based, hence the +1.
		StringBuffer buffer = new StringBuffer();
        // This reads the cached field directly, so the album name appears only after getPhotoForm
        // has run once.
        if(this.photoForm!=null) {
            buffer.append(this.photoForm.getTitle());
            buffer.append(" (");
        }
		buffer.append(pageIndex + 1);
		buffer.append("/");
		buffer.append(total);
        if(this.photoForm!=null) {
            buffer.append(")");
        }
		setTitle(buffer.toString());
	}

    @Override
    public AlbumPhotoList getPhotoForm() {
        // The parameter is read on first use and cached. If it is null, it is read again on the
        // next call.
        if(this.photoForm==null) {
            this.photoForm = (AlbumPhotoList)this.getParam();
        }
        return this.photoForm;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the key-down action of back is consumed; every other key event goes to the base
		// handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
