/*
 * Hosts the gift shop widget, which reads this screen's ProfileInfo parameter through
 * getParamForm. The widget's reloadData callback simply closes the screen.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.GiftShop.GiftShopBaseView;
import com.widget.GiftShop.GiftShopWidget;

public class GiftShopActivity extends YFBaseActivity implements GiftShopBaseView {
    GiftShopWidget giftShopWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_gifyshop_txt);
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected BaseWidget onCreateWidget() {
        giftShopWidget = (GiftShopWidget) findViewById(R.id.widget_giftshop);
        giftShopWidget.setWidgetView(this);
        giftShopWidget.initWidget();
        return giftShopWidget;
    }

    @Override
    public ProfileInfo getParamForm() {
        ProfileInfo paramForm = (ProfileInfo) getParam();
        // Without a parameter, finish is requested but null is still returned, so the caller must
        // cope with a null form.
        if (paramForm == null) {
            finish();
        }
        return paramForm;
    }

    @Override
    public void reloadData() {
        finish();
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
