/*
 * Maps the seven SettingTipsB flags one to one onto checkboxes. showSettings copies them in when
 * the presenter's load succeeds, and saveSettings reads them back into a new object for the
 * presenter to send. initData uses the presenter field directly, so getPresenter must have created
 * it first. finishPage and the BaseView callbacks are passed on to the host given in
 * setWidgetView.
 */
package com.widget.Setting.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.protocol.bean.SettingTipsB;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

/**
 * 类描述：设置-消息提醒界面. One switch per reminder; saveSettings sends them and then the host
 * closes the page.
 */
public class UserSettingMessageWidget extends BaseWidget implements BaseView {
	/**
	 * Host screen, null until setWidgetView; every relay method dereferences it.
	 */
	private MessageSettingView view = null;
	private MessageSettingPresenter presenter = null;
	private CheckBox soundCheck = null;
	private CheckBox vibrateCheck = null;
	private CheckBox visitCheck = null;
	private CheckBox followerCheck = null;
	private CheckBox chatCheck = null;
	private CheckBox feedLikeCheck = null;
	private CheckBox feedCommentCheck = null;

	public UserSettingMessageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingMessageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserSettingMessageWidget(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_setting_message);
		soundCheck = (CheckBox) findViewById(R.id.cb_message_sound);
		vibrateCheck = (CheckBox) findViewById(R.id.cb_message_vibrate);
		visitCheck = (CheckBox) findViewById(R.id.cb_message_new_visit);
		followerCheck = (CheckBox) findViewById(R.id.cb_message_new_follower);
		chatCheck = (CheckBox) findViewById(R.id.cb_message_new_chat);
		feedLikeCheck = (CheckBox) findViewById(R.id.cb_message_new_feed_like);
		feedCommentCheck = (CheckBox) findViewById(R.id.cb_message_new_feed_comment);
	}

	@Override
	protected void initData() {
		// Until the reply arrives, the boxes keep whatever state the layout gives them.
		presenter.loadSettings();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	public Presenter getPresenter() {
		if (presenter == null) {
			presenter = new MessageSettingPresenter(this);
		}
		return presenter;
	}

	@Override
	public void setWidgetView(BaseView baseView) {
		// The host must implement MessageSettingView, or this cast throws.
		view = (MessageSettingView) baseView;
	}

	public void showSettings(SettingTipsB settings) {
		soundCheck.setChecked(settings.sound);
		vibrateCheck.setChecked(settings.vibrate);
		visitCheck.setChecked(settings.new_visit);
		followerCheck.setChecked(settings.new_follower);
		chatCheck.setChecked(settings.new_chat);
		feedLikeCheck.setChecked(settings.new_feed_like);
		feedCommentCheck.setChecked(settings.new_feed_comment);
	}

	public void saveSettings() {
		// Built anew from the boxes on each call; if no load has succeeded, the presenter does not
		// send it and just closes the page.
		SettingTipsB settings = new SettingTipsB();
		settings.sound = soundCheck.isChecked();
		settings.vibrate = vibrateCheck.isChecked();
		settings.new_visit = visitCheck.isChecked();
		settings.new_follower = followerCheck.isChecked();
		settings.new_chat = chatCheck.isChecked();
		settings.new_feed_like = feedLikeCheck.isChecked();
		settings.new_feed_comment = feedCommentCheck.isChecked();
		presenter.saveSettings(settings);
	}

	/**
	 * Called by the presenter after a save attempt, or at once when nothing was loaded to save.
	 */
	public void finishPage() {
		view.finishPage();
	}

	/**
	 * This and the methods below pass network and loading signals to the host unchanged.
	 */
	@Override
	public void netUnable() {
		view.netUnable();
	}

	@Override
	public void netUnablePrompt() {
		view.netUnablePrompt();
	}

	@Override
	public void startRequestData() {
		view.startRequestData();
	}

	@Override
	public void requestDataFinish() {
		view.requestDataFinish();
	}

	@Override
	public void requestDataFail(String error) {
		view.requestDataFail(error);
	}
}
