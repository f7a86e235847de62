/*
 * Feed-detail screen for a profile: getForm returns the ProfileInfo passed as the start parameter,
 * and MineDetailsWidget renders from it. When that profile is enabled, the title bar offers a
 * publish button that starts UserWriteFeedsActivity for a result. onActivityResult hands every
 * result to the widget's addPostedFeed, so a newly written feed can be added to the list.
 */
package com.brarorel.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.ProfileInfo;
import com.app.momentdetails.DetailsHostView;
import com.app.momentdetails.MineDetailsWidget;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;

public class MineDetailsActivity extends YFBaseActivity implements DetailsHostView {
    MineDetailsWidget detailsWidget;
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The publish button and the "my feed" title appear only when isEnabled is true; otherwise
        // only the back button is set here.
        if(getForm().isEnabled()){//查看自己
            setRightPic(R.drawable.publish_feeds_main, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToForResult(UserWriteFeedsActivity.class,null);//去写动态
                }
            });
            setTitle(getResString(R.string.txt_my_feed));
        }
    }

    @Override
    protected BaseWidget onCreateWidget() {
        detailsWidget = (MineDetailsWidget) findViewById(R.id.widget_mine_details);
        detailsWidget.setWidgetView(this);
        detailsWidget.initWidget();
        return detailsWidget;
    }

    @Override
    public ProfileInfo getForm() {
        // A start parameter of another type throws ClassCastException here; null passes through.
        return (ProfileInfo) getParam();
    }

    @Override
    public void setTopTitle(String title) {
        setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        detailsWidget.addPostedFeed(requestCode,resultCode,data);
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
        // The error text is shown as a toast exactly as received.
        showToast(error);
    }



}
