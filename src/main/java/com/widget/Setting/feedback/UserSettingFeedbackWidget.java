/*
 * Feedback screen: a text box and a commit button that sends the text through a FeedbackPresenter
 * along with the uid of the user AppManager holds. Start, finish, success and result callbacks
 * from the presenter are forwarded to the outer view set by setWidgetView. netUnable,
 * netUnablePrompt and requestDataFail do nothing here. getPresenter must have created the
 * presenter before the button is pressed, because the click handler uses the field directly.
 */
package com.widget.Setting.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.activity.persenter.Presenter;
import com.app.commonwidget.R;
import com.app.model.AppManager;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;

/**
 * 类描述：设置-反馈界面
 * 
 * 
 */
public class UserSettingFeedbackWidget extends BaseWidget implements  FeedbackView{
	private FeedbackBaseView view = null;
	private EditText contentEdit = null;
	private Button commitButton = null;
	private FeedbackPresenter presenter = null;
	public UserSettingFeedbackWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public UserSettingFeedbackWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserSettingFeedbackWidget(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		inflateLayout(R.layout.widget_setting_feedback);
		contentEdit = (EditText)findViewById(R.id.edt_usersetting_feedback_context);
		commitButton = (Button)findViewById(R.id.btn_usersetting_feedback_commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty string is blocked, so text made only of spaces is still
				// submitted. An empty field sends nothing and shows nothing.
				if (!contentEdit.getText().toString().equals("")) {
					presenter.submitFeedback(
							contentEdit.getText().toString(), AppManager
									.getInstance().getUser().getUid());
				}
			}
		});
	}

	@Override
	public void setWidgetView(BaseView view) {
		this.view = (FeedbackBaseView) view;

	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	public Presenter getPresenter() {
		if (presenter == null) {
			presenter = new FeedbackPresenter(this);
		}
		return presenter;
	}

	/**
	 * This callback, netUnablePrompt and requestDataFail are empty, so the outer view never hears
	 * about network problems or failed requests from this widget.
	 */
	@Override
	public void netUnable() {
		
	}

	@Override
	public void netUnablePrompt() {
		
		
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
		
	}

	@Override
	public void onFeedbackSuccess() {
		view.onFeedbackSuccess();
		
	}

	@Override
	public void showResult(int flag) {
		view.showResult(flag);
	
	}



}
