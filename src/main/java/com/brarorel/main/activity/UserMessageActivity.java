/*
 * Message reminder settings screen that saves the settings when the user leaves. The back arrow
 * and the hardware back key both call saveSettings on the widget, and finishPage closes the
 * screen.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Setting.remind.MessageSettingView;
import com.widget.Setting.remind.UserSettingMessageWidget;

public class UserMessageActivity extends YFBaseActivity implements
		MessageSettingView {

	private UserSettingMessageWidget userSettingMessageWidget;

	@Override
	protected BaseWidget onCreateWidget() {
		userSettingMessageWidget = (UserSettingMessageWidget) findViewById(R.id.user_setting_message_widget);
		userSettingMessageWidget.setWidgetView(this);
		userSettingMessageWidget.initWidget();
		return userSettingMessageWidget;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		setTitle(R.string.string_txt_user_setting_main_tixing);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow does not finish the screen itself; the screen closes only when
				// finishPage is called.
				userSettingMessageWidget.saveSettings();
			}
		});
	}

	@Override
	public void netUnablePrompt() {
		super.netUnablePrompt();
		showToast(R.string.string_user_net_error);
	}

	@Override
	public void finishPage() {
		finish();
	}

	@Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        userSettingMessageWidget.saveSettings();
                }
                // After saving, the key still goes to the base handling, so back proceeds as
                // usual. Saving happens on the key press, not on its release.
                return super.onKeyDown(keyCode, event);
        }
}
