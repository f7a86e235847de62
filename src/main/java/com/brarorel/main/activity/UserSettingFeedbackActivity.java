/*
 * Feedback form screen. The widget posts the feedback, reports the outcome code to showResult for
 * a toast, and calls onFeedbackSuccess to close the screen. Title and back arrow are set while the
 * widget is created.
 */
package com.brarorel.main.activity;

import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.Setting.feedback.FeedbackBaseView;
import com.widget.Setting.feedback.UserSettingFeedbackWidget;

public class UserSettingFeedbackActivity extends YFBaseActivity implements FeedbackBaseView {
    private UserSettingFeedbackWidget feedbackWidget = null;

    @Override
    protected BaseWidget onCreateWidget() {
        feedbackWidget = (UserSettingFeedbackWidget) findViewById(R.id.user_setting_feedback_widget);
        feedbackWidget.setWidgetView(this);
        feedbackWidget.initWidget();
        setTitle(R.string.string_user_set_title_opinion);
        setLeftPic(R.drawable.back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return feedbackWidget;
    }

    @Override
    public void requestDataFail(String message) {
        // Only the base handling runs; no toast is shown here for a failure.
        super.requestDataFail(message);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void onFeedbackSuccess() {
        finish();
    }

    @Override
    public void showResult(int result) {
        // Only 0 counts as success; any other value, negative ones included, shows the failure
        // toast.
        if (result == 0) {
            showToast(R.string.string_user_post_success);
        } else {
            showToast(R.string.string_user_post_fail);
        }
    }
}
