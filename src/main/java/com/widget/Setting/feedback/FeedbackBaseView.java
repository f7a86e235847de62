/*
 * Callbacks a feedback screen receives: success and a numeric result flag.
 */
package com.widget.Setting.feedback;

import com.app.ui.BaseView;

public interface FeedbackBaseView extends BaseView{
	public void onFeedbackSuccess() ;
	

    /**
     * 展示返回结果
     */
    public void showResult(int flag);
}
