/*
 * Profile edit screen that routes the widget's requests to the right sub-screen and passes their
 * results back to it. showValue, showUserInfo, showError and showOptions each pack their arguments
 * into a ProfileInfo or InterestForm. They then open CustomTagActivity, NewInterestActivity, the
 * nickname or monologue screen, or ShowInterestActivity. onActivityResult hands every result to
 * the widget. Both the back arrow and the save text save through the presenter and then close the
 * screen.
 */
package com.brarorel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.activity.YFBaseActivity;
import com.app.model.protocol.ItemoptionB;
import com.app.model.protocol.UserEditeBackB;
import com.app.model.state.ProfileInfo;
import com.app.newinterest.InterestForm;
import com.app.ui.BaseWidget;
import com.app.userinfowidget.UserInfoBaseView;
import com.app.userinfowidget.UserInfoPresenter;
import com.app.userinfowidget.UserInfoWidget;
import com.brarorel.main.R;

public class UserInfoActivity extends YFBaseActivity implements UserInfoBaseView {

	private UserInfoWidget	userInfoWidget;

	@Override
	protected BaseWidget onCreateWidget() {
		userInfoWidget = (UserInfoWidget) findViewById(R.id.user_info_widget);
		userInfoWidget.setWidgetView(this);
		userInfoWidget.initWidget();
		return userInfoWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);

		setTitle(R.string.string_user_set_title_info);
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});

		setRightText(getResources().getString(R.string.txt_info_save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void requestDataFail(String message) {
		super.requestDataFail(message);
	}

	@Override
	public void netUnablePrompt() {
		super.netUnablePrompt();
		showToast(R.string.string_user_net_error, Toast.LENGTH_LONG);
	}

	@Override
	public void startRequestData() {
		super.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
	}

	/**
	 * 保存资料
	 */
	private void saveUserInfo() {

		((UserInfoPresenter) userInfoWidget.getPresenter()).saveUserInfo();

		// The screen closes right after asking the presenter to save, without waiting for any
		// result here.
		finish();

	}

	@Override
	public void showValue(String mInterest, int requestCode) {
		ProfileInfo profileInfo = new ProfileInfo();
		// ProfileInfo acts as a carrier here: the avatar field holds the given string and the
		// level field holds the request code.
		profileInfo.setAvatar(mInterest);
		profileInfo.setLevel(requestCode);
		this.goToForResult(CustomTagActivity.class, profileInfo);
	}

	@Override
	public void showUserInfo(UserEditeBackB mData, String[] interestgas, String[] rightChooseItems) {
		InterestForm form = new InterestForm();
		form.setData(mData);
		form.setItemIds(interestgas);
		form.setTagValues(rightChooseItems);
		// This screen is opened with goTo rather than for a result, unlike the other sub-screens.
		goTo(NewInterestActivity.class, form);
	}

	@Override
	public void showError(String messageStr, int requestCode) {
		InterestForm form = new InterestForm();
		form.setPosition(requestCode);
		form.setExtra(messageStr);
		// Request code 2 opens the nickname screen, whose result comes back with code 2; any other
		// code opens the monologue screen. Both screens get the code as position and the message
		// as extra.
		if (requestCode == 2) {
			goToForResult(UserChangeNicknameActivity.class, form);
		} else {
			goToForResult(UserMonologueActivity.class, form);
		}
	}

	@Override
	public ProfileInfo getForm() {
		Object mInterest = getParam();
		if (mInterest == null) {
			// Unlike the other screens, a missing parameter here just returns null without
			// finishing.
			return null;
		}
		return (ProfileInfo) mInterest;
	}

	@Override
	public void showOptions(ItemoptionB optionB, String itemId,
			String singleChoice, String dialogTitle) {

		InterestForm form = new InterestForm();
		form.setData(optionB);
		form.setExtra(itemId);
		form.setSubtitle(singleChoice);
		form.setTitle(dialogTitle);
		goToForResult(ShowInterestActivity.class, form);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		userInfoWidget.handleActivityResult(requestCode, resultCode, data);
	}

}
