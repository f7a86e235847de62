/*
 * Photo viewer screen: PhotoPagerWidget pages through the AlbumPhotoList start parameter and
 * reports its position through showPhotoCount, which writes it into a small black title bar.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.AlbumPhotoList;
import com.app.ui.BaseWidget;
import com.app.widget.PhotoPagerWidget;
import com.app.widget.PhotoView2;
import com.brarorel.main.R;

/**
 * Description: 相册
 */
public class PhotoActivity extends YFBaseActivity implements PhotoView2 {
	private PhotoPagerWidget pagerWidget = null;
	private AlbumPhotoList photoForm = null;
	
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setTitleTextSize(14, false);
		setTitleBackgroundResource(R.drawable.title_bg_black);
		showLeftBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected BaseWidget onCreateWidget() {
		pagerWidget = (PhotoPagerWidget) findViewById(R.id.widget_photo_pager);
		pagerWidget.setWidgetView(this);
		pagerWidget.initWidget();
		return pagerWidget;
	}


	@Override
	public void showPhotoCount(int pos, int count) {
		// pos is zero-based and shown one-based: pos 2 of 10 in an album titled "Trip" gives "Trip
		// (3/10)", and with no form just "3/10". photoForm is set only after getPhotoForm has run,
		// so the album title is left out before that.
		StringBuffer buffer = new StringBuffer();
		if (photoForm != null) {
			buffer.append(photoForm.getTitle());
			buffer.append(" (");
		}
		buffer.append(++pos);
		buffer.append("/");
		buffer.append(count);
		if (photoForm != null) {
			buffer.append(")");
		}
		setTitle(buffer.toString());
	}
	
	@Override
	public AlbumPhotoList getPhotoForm() {
		// Reads the parameter once and caches it for later calls.
		if (photoForm == null) {
			photoForm = (AlbumPhotoList)getParam();
		}
		return photoForm;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the down event of BACK finishes the screen and is consumed; everything else goes to
		// the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				finish();
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
