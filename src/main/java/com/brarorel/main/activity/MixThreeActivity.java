/*
 * Hosts MixThreeWidget, which reads the UserFrom start parameter through getFrom and supplies the
 * screen title.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.activity.form.UserFrom;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.MixThree.MixThreeBaseView;
import com.widget.MixThree.MixThreeWidget;

public class MixThreeActivity extends YFBaseActivity implements MixThreeBaseView{

    private MixThreeWidget mixThreeWidget;



    @Override
    protected BaseWidget onCreateWidget() {
        mixThreeWidget = (MixThreeWidget)findViewById(R.id.widget_mixthree);
        mixThreeWidget.setWidgetView(this);
        mixThreeWidget.initWidget();
        return mixThreeWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Reads the title from mixThreeWidget, so onCreateWidget must already have assigned it
        // when this runs.
        setTitle(mixThreeWidget.getTitle());
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public UserFrom getFrom() {
        // With no parameter the activity finishes but still returns null, so callers can receive
        // null.
        UserFrom userFrom = (UserFrom) getParam();
        if (userFrom == null){finish();}
        return userFrom;
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
    }
}
