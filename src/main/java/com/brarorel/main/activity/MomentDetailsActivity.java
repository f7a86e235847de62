/*
 * Moment-detail screen that hosts MomentDetailsWidget. It gives the widget the ProfileInfo start
 * parameter through getForm, lets it set the title through setTopTitle, and shows its request
 * errors as toasts.
 */
package com.brarorel.main.activity;

import com.app.activity.YFBaseActivity;
import com.app.feeddetails.MomentDetailsWidget;
import com.app.model.state.ProfileInfo;
import com.app.momentdetails.DetailsHostView;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class MomentDetailsActivity extends YFBaseActivity  implements DetailsHostView {

    MomentDetailsWidget detailsWidget;

    @Override
    protected BaseWidget onCreateWidget() {
        detailsWidget = (MomentDetailsWidget)findViewById(R.id.widget_moment_details);
        detailsWidget.setWidgetView(this);
        detailsWidget.initWidget();
        return detailsWidget;
    }

    @Override
    public ProfileInfo getForm() {
        // A start parameter of another type throws ClassCastException; null passes through to the
        // widget.
        return (ProfileInfo) getParam();
    }

    @Override
    public void setTopTitle(String title){
        setTitle(title);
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
    public void requestDataFail(String error) {
        showToast(error);
    }
}
