/*
 * Posts feedback text and a user id through the user service, then reports the outcome to its
 * view. Each call first signals the start of the request, and the reply handler signals that it
 * finished before looking at the result. The result is given as a flag, 0 for success and 1 for
 * any other code, and a success also triggers onFeedbackSuccess.
 */
package com.widget.Setting.feedback;

import android.content.Context;

import com.app.activity.persenter.Presenter;
import com.app.api.DataCallback;
import com.app.api.ServiceFactory;
import com.app.api.UserApi;
import com.app.model.protocol.FeedBackB;
import com.app.ui.BaseView;

/**
 * 类描述：意见反馈的Presenter
 *
 */
public class FeedbackPresenter extends Presenter {
	private FeedbackView view = null;
	private UserApi service;
	private DataCallback<FeedBackB> callback = null;

	public FeedbackPresenter(FeedbackView view) {
		this.view = view;
		service = ServiceFactory.getUserApi();
	}

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public BaseView getIView() {
		return view;
	}

	public void submitFeedback(String content, String uid) {
		view.startRequestData();
		// The callback field is replaced on each submission, so it only ever holds the callback
		// for the latest request.
		callback = new DataCallback<FeedBackB>(){

			@Override
			public void dataCallback(FeedBackB obj) {
				handleResult(obj);
			}
			
			public void handleResult(FeedBackB r)
			{
				view.requestDataFinish();
				// The error code is compared as the string "0"; any other value, "00" for example,
				// is reported as flag 1.
				if(r .getError_code()
						.equals("0")) {
					view.showResult(0);
					view.onFeedbackSuccess();
				} else {
					view.showResult(1);
				}
			}
		
		};
	
		service.postFeedback(content, uid, callback);
	}

}
