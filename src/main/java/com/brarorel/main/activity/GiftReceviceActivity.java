/*
 * Shows the received-gifts widget and uses its callbacks for navigation. showMessage opens
 * GiftShopActivity with the message carried in the bio field of a ProfileInfo. showLoading opens
 * UserAccountsInfoActivity with no parameter.
 */
package com.brarorel.main.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.YFBaseActivity;
import com.app.model.state.ProfileInfo;
import com.app.ui.BaseWidget;
import com.brarorel.main.R;
import com.widget.GiftMine.GiftMineBaseView;
import com.widget.GiftMine.GiftReceiveWidget;

public class GiftReceviceActivity extends YFBaseActivity implements GiftMineBaseView {
    GiftReceiveWidget giftWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.usermain_mygift_txt);
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected BaseWidget onCreateWidget() {
        // The widget is bound to this activity as its GiftMineBaseView and initialised before it
        // is returned.
        giftWidget = (GiftReceiveWidget) findViewById(R.id.widget_giftreceive);
        giftWidget.setWidgetView(this);
        giftWidget.initWidget();
        return giftWidget;
    }


    @Override
    public void showMessage(String message) {
        ProfileInfo profileInfo = new ProfileInfo();
        profileInfo.setBio(message);
        goTo(GiftShopActivity.class, profileInfo);
    }

    @Override
    public void showLoading() {
        goTo(UserAccountsInfoActivity.class, null);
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
    public void requestDataFail(String message) {
        // Failure only shows a toast; the base requestDataFail is not called.
        showToast(message);
    }
}
