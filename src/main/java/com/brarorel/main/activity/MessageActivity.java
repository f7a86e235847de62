/*
 * Private-message list screen that gives itself to PrivateMessageWidget as the widget's view and
 * answers the widget's callbacks by starting other screens. Opening a chat passes the chosen
 * ChatUserB to ChatActivity, and the title bar's right icon leads to FriendListActivity.
 */
package com.brarorel.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.message.sixinlist.PrivateMessageBaseView;
import com.app.message.sixinlist.PrivateMessageWidget;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

/**
  * @ClassName: MessageActivity.java
  * @Description: 私信消息页面
  */
public class MessageActivity extends YFBaseActivity implements
		PrivateMessageBaseView {
	private PrivateMessageWidget messageWidget = null;

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.message_title);
		setRightPic(R.drawable.iv_message_top_right, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageActivity.this.goTo(FriendListActivity.class, null);
			}
		});
	}


	/**
	 * 状态栏
	 */
	@Override
	protected void setStatusBarMain() {

	}

	@Override
	protected BaseWidget onCreateWidget() {
		// setWidgetView comes before initWidget, so the widget already has its host when it
		// initializes.
		messageWidget = (PrivateMessageWidget) findViewById(R.id.widget_message);
		messageWidget.setWidgetView(this);
		messageWidget.initWidget();
		return messageWidget;
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void openChat(ChatUserB user) {
		goTo(ChatActivity.class, user);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	@Override
	public void refreshList() {
		// Builds a ProfileInfo with only its avatar field set and passes it to UserInfoActivity as
		// the start parameter.
		ProfileInfo profileI = new ProfileInfo();
		profileI.setAvatar("2");
		goTo(UserInfoActivity.class, profileI);

	}


}
