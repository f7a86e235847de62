/*
 * Shows the like list widget, which gets the user id it works with from getUid. getUid reads that
 * id from the bio field of the ProfileInfo passed as this screen's parameter.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.likeList.BaseLikeView;
import com.app.likeList.LikeListWidget;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class LikeListActivity extends YFBaseActivity implements BaseLikeView{
	private LikeListWidget likeListWidget;
	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.txt_likelist_title);
		showLeftBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected BaseWidget onCreateWidget() {
		likeListWidget = (LikeListWidget) findViewById(R.id.widget_like_list);
		likeListWidget.setWidgetView(this);
		likeListWidget.initWidget();
		return likeListWidget;
	}

	@Override
	public String getUid() {
        ProfileInfo info = (ProfileInfo) getParam();
		// A null or empty bio both come back as null, so the widget sees one form of no id; a
		// missing parameter makes info null and this line throw NullPointerException.
		return  (info.getBio()==null||info.getBio().equals(""))?null:info.getBio();
	}

	@Override
	public void requestDataFail(String message) {
		// Failure only shows a toast; the base requestDataFail is not called.
		showToast(message);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

}
